/*
 * Routes every screen event to the backend and back: screens report their creation, resumption and
 * clicks here, and the calls go out to Cloud and BillingManager. Finished tasks return through
 * notifyMainThreadTaskStatus, which dispatches them by task type. Each Explorer tab keeps its
 * rows, next-page token, in-flight task id and last loading event, so populateTab can rebuild a
 * list that is created later. Details reads theClickedCircuit and the comment list, and the Editor
 * reads theEditorCircuit and theEditorLevel, which openEditor and openLevel set before the Editor
 * screen starts. In the game app, levels read from a raw JSON resource get their done, open or
 * locked status from preferences and purchases through updateLevelStatus. Paid-only actions pass
 * through checkPaid, and a change in paid state or in the signed-in user re-decorates every listed
 * row.
 */
package com.callato;

import android.content.Intent;
import android.os.SystemClock;

import com.appspot.mmcloudone.everycircuitapi.model.ApplicationDetailsBackend;
import com.appspot.mmcloudone.everycircuitapi.model.SessionBackend;
import com.appspot.mmcloudone.everycircuitapi.model.UserBackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The controller: it keeps each tab's circuits, answers every click of the screens and routes the
 * backend's results to them.
 */
public class Interface {

	/**
	 * Sizes every per-tab array and list; Explorer tab ids index them directly, so each tab id
	 * passed in must be between 0 and 4.
	 */
	private static final int NUM_TABS = 5;

	/** The functionality codes of BaseActivity.showLimitedVersionDialog. */
	public static final int FUNCTIONALITY_WELCOME = 1;
	public static final int FUNCTIONALITY_SEEPRICING = 2;
	public static final int FUNCTIONALITY_SIMULATE = 3;
	public static final int FUNCTIONALITY_DOCUMENT_SAVE = 5;

	/** An unpaid user simulates circuits of at most this many components. */
	public static final int MAX_FREE_COMPONENTS = 5;
	public static final int FUNCTIONALITY_DOCUMENT_COPY = 6;
	public static final int FUNCTIONALITY_DOCUMENT_TRASH = 7;
	public static final int FUNCTIONALITY_DOCUMENT_UNTRASH = 8;
	public static final int FUNCTIONALITY_DOCUMENT_DELETE = 9;
	public static final int FUNCTIONALITY_DOCUMENT_BOOKMARK = 10;
	public static final int FUNCTIONALITY_DOCUMENT_UNBOOKMARK = 11;
	public static final int FUNCTIONALITY_LIST_BOOKMARKS = 12;
	public static final int FUNCTIONALITY_INSERT_COMMENT = 14;
	public static final int FUNCTIONALITY_DELETE_COMMENT = 15;

	/** The items of a circuit's menu: ids and indexes of the titles given to CallaTo. */
	public static final int MENU_COPY = 0;
	public static final int MENU_TRASH = 1;
	public static final int MENU_RESTORE = 2;
	public static final int MENU_DELETE = 3;
	public static final int MENU_BOOKMARK = 4;
	public static final int MENU_UNBOOKMARK = 5;

	/** What Details shows of the comments: none, to read, to read and post. */
	private static final int COMMENTS_NO = 0;
	private static final int COMMENTS_SEE = 1;
	private static final int COMMENTS_POST = 2;

	/** The rows of BaseActivity.showGameDialog. */
	private static final int GAME_DIALOG_INFO = 0;
	private static final int GAME_DIALOG_BUTTON_OK = 1;
	private static final int GAME_DIALOG_BUTTON_BUY = 2;
	private static final int GAME_DIALOG_BUTTON_NEXT = 3;
	private static final int GAME_DIALOG_BUTTON_REPEAT = 4;
	private static final int GAME_DIALOG_ACHIEVEMENT_COMPONENT_UNLOCKED = 5;
	private static final int GAME_DIALOG_ACHIEVEMENT_SECTION_UNLOCKED = 7;
	private static final int GAME_DIALOG_ACHIEVEMENT_CHAPTER_UNLOCKED = 8;
	private static final int GAME_DIALOG_LEVEL_COMPLETE = 9;
	private static final int GAME_DIALOG_BUTTON_RATE = 10;
	private static final int GAME_DIALOG_BUTTON_CALLATO = 11;
	private static final int GAME_DIALOG_BUTTON_CIRCUITJAM = 12;
	private static final int GAME_DIALOG_BUTTON_SANDBOX = 14;
	private static final int GAME_DIALOG_INSTRUCTION_FADE_IN = 15;
	private static final int GAME_DIALOG_ACHIEVEMENT_GAME_COMPLETE = 16;
	/** The ids that the level dialog's NEXT and REPEAT rows hand to onClick. */
	public static final int ID_NEXT_LEVEL = 32;
	public static final int ID_REPEAT_LEVEL = 33;
	/**
	 * Packed ARGB ints; components() puts one of the two in its second row for each component,
	 * chosen by isUnlocked.
	 */
	private static final int COLOR_COMPONENT_LOCKED = 0xff555555;
	private static final int COLOR_COMPONENT_UNLOCKED = 0xffe4ac00;
	/**
	 * Joined with a level's local id to form the key of that level's boolean done flag; solveLevel
	 * sets it and isDone reads it, so progress outlives this object.
	 */
	private static final String PREFERENCE_LEVEL_DONE = CallaTo.NO_RES("level_done_");

	/** A chapter of the game: its sections of levels, and whether it must be bought. */
	private static class Chapter {
		String theTitle;
		boolean theNeedsPurchase;
		/**
		 * theLevels repeats the sections' levels in order across the whole chapter, so chapterOf,
		 * status and percentage can work without walking the sections.
		 */
		List<Section> theSections = new ArrayList<Section>();
		List<Circuit> theLevels = new ArrayList<Circuit>();
	}

	/**
	 * The same Circuit object sits in its section, its chapter and the game-wide list, so a status
	 * that updateLevelStatus sets shows in all three.
	 */
	private static class Section {
		String theTitle;
		String theDescription;
		List<Circuit> theLevels = new ArrayList<Circuit>();
	}

	/** The preferences that keep the wish list's last answer. */
	public static final String PREFERENCE_WISH_EVENT = CallaTo.NO_RES("wish_event");
	public static final String PREFERENCE_WISH = CallaTo.NO_RES("wish");

	/** The license codes of BaseActivity.showLimitedVersionDialog. */
	private static final int USER_LICENSE_FREE = 0;
	private static final int USER_LICENSE_TRIAL = 1;
	private static final int USER_LICENSE_PAID = 3;

	/** The tags of a user's profile: for the user page or for the own profile. */
	private static final int USER_FOR_PAGE = 0;
	private static final int USER_FOR_PROFILE = 1;

	private CallaTo theCallaTo;
	private Graphics theGraphics;
	private Cloud theCloud;
	private BillingManager theBillingManager;
	/**
	 * Kept and handed back as given; no other member of this class reads it.
	 */
	private int theLauncher;

	/**
	 * Guards start so that only the first Explorer or ChapterMenu to be created starts the store
	 * and backend work.
	 */
	private boolean theStarted = false;
	/**
	 * Empty until start reads it from the billing manager; onPurchase marks bought entries, and
	 * the dialogs and solveLevel read prices and entries from it.
	 */
	private Feature[] theFeatures = new Feature[0];
	/**
	 * Last privileges from a session, sign-in or licence-key answer; updatePrivileges passes them
	 * on unless thePurchased overrides them.
	 */
	private int theSessionPrivileges = CallaTo.LICENSE_TYPE_UNDEFINED;
	private boolean thePurchased = false;
	/**
	 * Makes the welcome dialog appear at most once per Interface, on the first session answer that
	 * finds the user unpaid while a screen is resumed.
	 */
	private boolean theWelcomed = false;
	/**
	 * Set by onClickDetails and replaced by onCircuitChanged when the backend sends it anew;
	 * Details, its comments and the no-argument onClickDocument all read it.
	 */
	private Circuit theClickedCircuit;
	/** The comments Details shows, newest first, and the token of the next page. */
	private final List<Comment> theComments = new ArrayList<Comment>();
	private String theCommentsPageToken;
	/**
	 * Id of the comments page load in flight, or -1; onCommentsLoaded drops any result whose task
	 * id differs, so a page for an earlier circuit cannot land in the list.
	 */
	private int theCommentsTask = -1;
	/** The circuit open in the Editor, whether it is new, and since when it is open. */
	private Circuit theEditorCircuit;
	/**
	 * theEditorNew marks a circuit from onClickNewDocument, which is saved on leaving;
	 * theSaveRefused records that an unpaid user was already refused once.
	 */
	private boolean theEditorNew;
	private boolean theSaveRefused;
	/**
	 * SystemClock.elapsedRealtime milliseconds at the Editor's creation; onClickLeaveEditor
	 * subtracts it to report the seconds spent.
	 */
	private long theEditorOpenedAt;
	/** The game's chapters, all its levels in order, and its components' names. */
	private final List<Chapter> theChapters = new ArrayList<Chapter>();
	private final List<Circuit> theLevels = new ArrayList<Circuit>();
	private String[] theComponentNames = new String[0];
	/**
	 * Index into theChapters, set from the chapter menu's navigation event and read by
	 * onResumeLevelMenu.
	 */
	private int theOpenChapter;
	/** The level open in the Editor, or null for a circuit. */
	private Circuit theEditorLevel;
	/** The circuit that waits for the confirmation of its deletion. */
	private String thePendingDeleteId;
	/** The sign-in or register call in flight, or -1 once it ended or was cancelled. */
	private int theSignInTask = -1;

	/**
	 * One list per tab, filled in the constructor; a row's position here is the item id given to
	 * the tab's ContentList.
	 */
	private final List<List<Circuit>> theTabCircuits = new ArrayList<List<Circuit>>();
	/**
	 * Null until Explorer creates the tab's list; tabEvent and populateTab skip null entries, so
	 * results can arrive before the list exists.
	 */
	private final ContentList[] theContentLists = new ContentList[NUM_TABS];
	/** The token of each tab's next page, null when there is none. */
	private final String[] theTabPageTokens = new String[NUM_TABS];
	/** The page load in flight for each tab, or -1. A result of another task is stale. */
	private final int[] theTabTasks = new int[NUM_TABS];
	/** Each tab's last loading event (4, 5 or 6), replayed to a new list. */
	private final int[] theTabStatus = new int[NUM_TABS];
	/**
	 * Shared by every community page load, first or next, until onClickTabFilter replaces them.
	 */
	private String theCloudQuery = CallaTo.EMPTY_RES;
	private int theCloudSortOrder = 0;

	public Interface(CallaTo callaTo, Graphics graphics, Cloud cloud, BillingManager billingManager) {
		theCallaTo = callaTo;
		theGraphics = graphics;
		theCloud = cloud;
		theBillingManager = billingManager;
		// Each tab gets its list here before anything indexes it, and -1 marks no load in flight,
		// which notifyLastDocumentDisplayed requires before it asks for a next page.
		for (int i = 0; i < NUM_TABS; i++) {
			theTabCircuits.add(new ArrayList<Circuit>());
			theTabTasks[i] = -1;
		}
	}

	public void init() {
		// The titles go in the order of the MENU_ constants, 0 to 5, because decorate stores those
		// constants as menu ids.
		theCallaTo.createMenuItems(new String[] {theCallaTo.OS_RES("Copy"), theCallaTo.OS_RES("Move to trash"),
				theCallaTo.OS_RES("Restore from trash"), theCallaTo.OS_RES("Delete forever"),
				theCallaTo.OS_RES("Bookmark"), theCallaTo.OS_RES("Remove bookmark")});
		loadExamples();
		// Only the game app loads levels and starts in game mode; examples are loaded for every
		// app type.
		if (theCallaTo.getAppType() == CallaTo.APP_GOOGLE_CIRCUITJAM) {
			theCallaTo.setMode(CallaTo.MODE_GAME);
			loadLevels();
		}
	}

	public void close() {
		theCloud.close();
	}

	/**
	 * The first screen starts the work with the store and the backend: the purchases, the
	 * session, the app details and the community's first page.
	 */
	private void start() {
		// Both onCreateExplorer and onCreateChapterMenu call this, so a second call returns at
		// once.
		if (theStarted)
			return;
		theStarted = true;
		// Without a billing manager the features stay empty and no purchases are restored.
		if (theBillingManager != null) {
			theFeatures = theBillingManager.getFeatures();
			theBillingManager.restorePurchases();
		}
		theCloud.insertSession();
		// For the examples tab loadTab only asks for the app details, whose answer then refreshes
		// the ad.
		loadTab(Explorer.EXPLORER_TAB_EXAMPLES, true);
		loadTab(Explorer.EXPLORER_TAB_CLOUD, true);
	}

	public void onUpdateLauncher(int launcher) {
		theLauncher = launcher;
	}

	public int getLauncher() {
		return theLauncher;
	}

	/**
	 * The examples ship as the raw resource examples.json: an array of objects with a title, a
	 * description and a netlist, one component a line.
	 */
	private void loadExamples() {
		// Any parse failure is logged and stops the loop, keeping the examples added before it.
		List<Circuit> examples = theTabCircuits.get(Explorer.EXPLORER_TAB_EXAMPLES);
		try {
			JSONArray array = new JSONArray(readRaw(theCallaTo, R.raw.examples));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Circuit circuit = new Circuit(0);
				// Each example gets a fresh local id, which findCircuit later matches clicks
				// against.
				circuit.theLocalId = theCallaTo.generateUUID();
				circuit.theLabel = 0;
				circuit.theTitle = item.getString("title");
				circuit.theDescription = item.getString("description");
				circuit.theNetlist = lines(item.getJSONArray("netlist"));
				// Decorating gives each example the examples tab's menu and its too-large label.
				decorate(Explorer.EXPLORER_TAB_EXAMPLES, circuit);
				examples.add(circuit);
			}
		}
		catch (Exception e) {
			MMLog.e("examples: " + e);
		}
	}

	private static String readRaw(CallaTo callaTo, int id) throws java.io.IOException {
		InputStream stream = callaTo.getResources().openRawResource(id);
		try {
			// The delimiter \A matches only at the start of input, so the single token next()
			// returns is the whole stream; an empty stream makes next() throw, which the callers'
			// catch logs.
			return new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
		}
		finally {
			// The stream closes even when reading fails.
			stream.close();
		}
	}

	/**
	 * The levels ship as the raw resource levels.json: the components' drawables and names, and
	 * the chapters with their sections of levels (title, description, difficulty, component,
	 * netlist).
	 */
	private void loadLevels() {
		// Any JSON error is logged and ends loading; chapters whose parsing finished stay in
		// place.
		try {
			JSONObject game = new JSONObject(readRaw(theCallaTo, R.raw.levels));
			JSONArray drawables = game.getJSONArray("components");
			JSONArray names = game.getJSONArray("componentNames");
			String[] resources = new String[drawables.length()];
			theComponentNames = new String[names.length()];
			// Drawables and names are read at the same index, so componentNames needs at least as
			// many entries as components.
			for (int i = 0; i < resources.length; i++) {
				resources[i] = drawables.getString(i);
				theComponentNames[i] = names.getString(i);
			}
			theCallaTo.setImageResources(resources);
			JSONArray chapters = game.getJSONArray("chapters");
			for (int c = 0; c < chapters.length(); c++) {
				Chapter chapter = new Chapter();
				chapter.theTitle = chapters.getJSONObject(c).getString("title");
				chapter.theNeedsPurchase = chapters.getJSONObject(c).getBoolean("purchase");
				JSONArray sections = chapters.getJSONObject(c).getJSONArray("sections");
				for (int s = 0; s < sections.length(); s++) {
					Section section = new Section();
					section.theTitle = sections.getJSONObject(s).getString("title");
					section.theDescription = sections.getJSONObject(s).getString("description");
					JSONArray levels = sections.getJSONObject(s).getJSONArray("levels");
					for (int l = 0; l < levels.length(); l++) {
						JSONObject item = levels.getJSONObject(l);
						Circuit level = new Circuit(0);
						// Ids take the form level-c-s-l from the loop indexes, for example
						// level-1-0-2 for the third level of the first section of the second
						// chapter; this makes them unique and keys their done preference.
						level.theLocalId = CallaTo.NO_RES("level-") + c + "-" + s + "-" + l;
						level.theTitle = item.getString("title");
						level.theDescription = item.getString("description");
						level.theGameLevelDifficulty = item.getInt("difficulty");
						level.theGameLevelComponent = item.getInt("component");
						level.theNetlist = lines(item.getJSONArray("netlist"));
						// One object goes into three lists; see Section above.
						section.theLevels.add(level);
						chapter.theLevels.add(level);
						theLevels.add(level);
					}
					chapter.theSections.add(section);
				}
				theChapters.add(chapter);
			}
		}
		catch (Exception e) {
			MMLog.e("levels: " + e);
		}
	}

	/**
	 * Joins a JSON array of strings with a newline after each; for example ["R1","C1"] gives R1,
	 * newline, C1, newline, and an empty array gives an empty string.
	 */
	private static String lines(JSONArray array) throws org.json.JSONException {
		StringBuilder lines = new StringBuilder();
		for (int j = 0; j < array.length(); j++)
			lines.append(array.getString(j)).append('\n');
		return lines.toString();
	}

	/////////////////////////////////////////////////////////////////////////////
	// EXPLORER
	/////////////////////////////////////////////////////////////////////////////
	public void onCreateExplorer(Explorer explorer) {
		// Starting here makes the store and backend work begin with the first Explorer.
		start();
		explorer.addTab(Explorer.EXPLORER_TAB_EXAMPLES, theCallaTo.OS_RES("Examples"));
		explorer.addTab(Explorer.EXPLORER_TAB_CIRCUITS, theCallaTo.OS_RES("My circuits"));
		explorer.addTab(Explorer.EXPLORER_TAB_CLOUD, theCallaTo.OS_RES("Community"));
		explorer.addTab(Explorer.EXPLORER_TAB_BOOKMARKS, theCallaTo.OS_RES("Bookmarks"));
		explorer.addTab(Explorer.EXPLORER_TAB_TRASH, theCallaTo.OS_RES("Trash"));
	}

	/**
	 * A new tab list is cleared, which gives it its placeholder row, and gets the tab's rows.
	 */
	public void onCreateExplorerTab(int tabId, ContentList list) {
		// The list is remembered before populating, so later tabEvent calls reach it too.
		theContentLists[tabId] = list;
		populateTab(tabId);
	}

	/**
	 * Sends the tab's rows to its list anew. The ad goes in while the list is empty, so that it
	 * stands first.
	 */
	private void populateTab(int tabId) {
		ContentList list = theContentLists[tabId];
		if (list == null)
			return;
		// Clearing first makes a rebuild replace the rows instead of adding to them.
		list.handleItemEvent(0, Explorer.TabItemEvent.EVENT_CLEAR, null);
		if (tabId == Explorer.EXPLORER_TAB_EXAMPLES)
			list.onUpdateAd();
		List<Circuit> circuits = theTabCircuits.get(tabId);
		for (int i = 0; i < circuits.size(); i++)
			list.handleItemEvent(i, Explorer.TabItemEvent.EVENT_INSERT, circuits.get(i));
		// A status of 0 means clearTab reset it and no loading event came since, so nothing is
		// replayed.
		if (theTabStatus[tabId] != 0)
			list.handleItemEvent(0, theTabStatus[tabId], null);
	}

	private void tabEvent(int tabId, int itemId, int eventId, Circuit circuit) {
		// Only the loading-state events are stored for replay; row events are not, since
		// populateTab rebuilds the rows from theTabCircuits.
		if (eventId >= Explorer.TabItemEvent.EVENT_LOADING)
			theTabStatus[tabId] = eventId;
		if (theContentLists[tabId] != null)
			theContentLists[tabId].handleItemEvent(itemId, eventId, circuit);
	}

	private void clearTab(int tabId) {
		theTabCircuits.get(tabId).clear();
		// Reset so a later populateTab does not replay a loading state from the cleared list.
		theTabStatus[tabId] = 0;
		tabEvent(tabId, 0, Explorer.TabItemEvent.EVENT_CLEAR, null);
	}

	/**
	 * Asks for the tab's first page (after clearing it) or its next one. The examples ship with
	 * the app; for them only the app details, with the ad, are asked for again.
	 */
	private void loadTab(int tabId, boolean first) {
		// Examples come from the app itself, so refreshing them re-asks only for the app details.
		if (tabId == Explorer.EXPLORER_TAB_EXAMPLES) {
			theCloud.getApplicationDetails();
			return;
		}
		// Every tab but the community lists the signed-in user's own circuits or bookmarks, so for
		// a signed-out user those tabs do not load.
		boolean own = tabId != Explorer.EXPLORER_TAB_CLOUD;
		if (own && !theCallaTo.isSignedIn())
			return;
		// The first page drops the rows and the token; a next page reuses the token left by
		// onPageLoaded.
		if (first) {
			clearTab(tabId);
			theTabPageTokens[tabId] = null;
		}
		// The returned task id is stored so that onPageLoaded can drop answers to any earlier load
		// of this tab.
		if (tabId == Explorer.EXPLORER_TAB_BOOKMARKS)
			theTabTasks[tabId] = theCloud.listBookmarks(tabId, theTabPageTokens[tabId]);
		else if (own)
			theTabTasks[tabId] = theCloud.listOwnCircuits(tabId, theTabPageTokens[tabId]);
		else
			theTabTasks[tabId] = theCloud.listCircuits(tabId, theCloudQuery, theCloudSortOrder, theTabPageTokens[tabId]);
		// Stored by tabEvent, so a list created while this load runs still shows that it is
		// loading.
		tabEvent(tabId, 0, Explorer.TabItemEvent.EVENT_LOADING, null);
	}

	private void onPageLoaded(Cloud.Task task) {
		int tabId = task.theTag;
		// The task's tag holds the tab id; a result whose id is not the tab's current task belongs
		// to a replaced load and is dropped.
		if (task.theId != theTabTasks[tabId])
			return;
		theTabTasks[tabId] = -1;
		// A failed page ends the loading state without touching the token, so the last good token
		// stays.
		if (task.theError != null) {
			tabEvent(tabId, 0, Explorer.TabItemEvent.EVENT_DONE, null);
			return;
		}
		Cloud.Page page = (Cloud.Page) task.theResult;
		List<Circuit> circuits = theTabCircuits.get(tabId);
		for (Circuit circuit : page.theCircuits) {
			decorate(tabId, circuit);
			circuits.add(circuit);
			// Each row is announced at its final index, which is the list's size minus one after
			// the add.
			tabEvent(tabId, circuits.size() - 1, Explorer.TabItemEvent.EVENT_INSERT, circuit);
		}
		theTabPageTokens[tabId] = page.theNextPageToken;
		// A null token means the last page arrived; otherwise the tab waits for the user to reach
		// its last row.
		tabEvent(tabId, 0, page.theNextPageToken == null ? Explorer.TabItemEvent.EVENT_DONE : Explorer.TabItemEvent.EVENT_WAITING, null);
	}

	/**
	 * Reaching the last row of a tab that has more pages loads the next one.
	 */
	public void notifyLastDocumentDisplayed(int tabId, int itemId) {
		// All three must hold: no load in flight, a next page exists, and the shown row is the
		// last or later; with 20 rows, item 19 loads the next page and item 18 does not.
		if (theTabTasks[tabId] == -1 && theTabPageTokens[tabId] != null && itemId >= theTabCircuits.get(tabId).size() - 1)
			loadTab(tabId, false);
	}

	public void onClickTabFilter(int tabId, String query, int sortOrder) {
		// The filter is kept so that next pages of the community use the same query and order.
		theCloudQuery = query;
		theCloudSortOrder = sortOrder;
		loadTab(tabId, true);
	}

	public void onClickRefresh(int tabId) {
		// Refreshing the bookmarks is paid-only; every other tab refreshes freely.
		if (tabId != Explorer.EXPLORER_TAB_BOOKMARKS || checkPaid(FUNCTIONALITY_LIST_BOOKMARKS))
			loadTab(tabId, true);
	}

	/**
	 * Gives a circuit the menu of its tab: examples and the community copy, the community and the
	 * bookmarks also bookmark other users' circuits, My circuits trash, the trash restores and
	 * deletes.
	 */
	private void decorate(int tabId, Circuit circuit) {
		// A circuit is the user's own only while signed in and when its owner matches the current
		// user name.
		boolean own = theCallaTo.isSignedIn() && circuit.theUsername.equals(theCallaTo.getUsername());
		int bookmark = circuit.isBookmarkedBySelf() ? MENU_UNBOOKMARK : MENU_BOOKMARK;
		// The label depends on the paid state, so redecorateTabs reruns this when that state
		// changes.
		setTooLarge(circuit);
		switch (tabId) {
		case Explorer.EXPLORER_TAB_EXAMPLES:
			circuit.theMenuItems = new int[] {MENU_COPY};
			break;
		case Explorer.EXPLORER_TAB_CIRCUITS:
			circuit.theMenuItems = new int[] {MENU_COPY, MENU_TRASH};
			break;
		case Explorer.EXPLORER_TAB_TRASH:
			circuit.theMenuItems = new int[] {MENU_RESTORE, MENU_DELETE};
			break;
		// The community and bookmark tabs land here; the user's own circuits there get only Copy.
		default:
			circuit.theMenuItems = own ? new int[] {MENU_COPY} : new int[] {MENU_COPY, bookmark};
		}
	}

	/**
	 * For an unpaid user, a circuit over the free size carries the "large" label.
	 */
	private void setTooLarge(Circuit circuit) {
		// For example, 7 components and an unpaid user give 1; the same circuit gives 0 once
		// isPaid holds.
		circuit.theTooLarge = !isPaid() && circuit.getComponents().length > MAX_FREE_COMPONENTS ? 1 : 0;
	}

	private Circuit findCircuit(int tabId, String localId) {
		// Matches by local id, which clicks carry; null when the row is no longer in the tab.
		for (Circuit circuit : theTabCircuits.get(tabId))
			if (circuit.theLocalId.equals(localId))
				return circuit;
		return null;
	}

	private void insertIntoTab(int tabId, Circuit circuit) {
		decorate(tabId, circuit);
		// New rows go first and are announced at index 0, matching the newest-first order of the
		// tab.
		theTabCircuits.get(tabId).add(0, circuit);
		tabEvent(tabId, 0, Explorer.TabItemEvent.EVENT_INSERT, circuit);
	}

	private void removeFromTabs(String globalId, int... tabIds) {
		for (int tabId : tabIds) {
			List<Circuit> circuits = theTabCircuits.get(tabId);
			// Walking backwards keeps the earlier indexes valid while rows are removed, and each
			// delete event names the row's index at the time of removal.
			for (int i = circuits.size() - 1; i >= 0; i--)
				if (circuits.get(i).theGlobalId.equals(globalId)) {
					circuits.remove(i);
					tabEvent(tabId, i, Explorer.TabItemEvent.EVENT_DELETE, null);
				}
		}
	}

	/**
	 * A circuit that the backend sent anew replaces its rows in every tab and, when it is the
	 * one shown, Details.
	 */
	private void onCircuitChanged(Circuit changed) {
		for (int tabId = 0; tabId < NUM_TABS; tabId++) {
			List<Circuit> circuits = theTabCircuits.get(tabId);
			for (int i = 0; i < circuits.size(); i++)
				if (circuits.get(i).theGlobalId.equals(changed.theGlobalId)) {
					// Every tab gets its own copy because decorate sets tab-specific menus on it.
					Circuit row = Cloud.copy(changed);
					decorate(tabId, row);
					circuits.set(i, row);
					tabEvent(tabId, i, Explorer.TabItemEvent.EVENT_UPDATE, row);
				}
		}
		// Details keeps the backend's object itself and redraws with it.
		if (theClickedCircuit != null && theClickedCircuit.theGlobalId.equals(changed.theGlobalId)) {
			theClickedCircuit = changed;
			updateDetails();
		}
	}

	public void onClickExplorerMenuItem(int tabId, int item, String globalId, String localId, String bookmarkId) {
		// A stale click whose circuit has left the tab does nothing.
		Circuit circuit = findCircuit(tabId, localId);
		if (circuit == null)
			return;
		switch (item) {
		case MENU_COPY:
			if (checkPaid(FUNCTIONALITY_DOCUMENT_COPY)) {
				Circuit copy = Cloud.copy(circuit);
				// The copy needs its own local id so that findCircuit does not confuse it with its
				// source.
				copy.theLocalId = theCallaTo.generateUUID();
				theCloud.insertCircuit(copy);
			}
			break;
		case MENU_TRASH:
			if (checkPaid(FUNCTIONALITY_DOCUMENT_TRASH))
				theCloud.updateCircuitLabel(globalId, Cloud.LABEL_TRASHED);
			break;
		case MENU_RESTORE:
			if (checkPaid(FUNCTIONALITY_DOCUMENT_UNTRASH))
				theCloud.updateCircuitLabel(globalId, Cloud.LABEL_KEPT);
			break;
		case MENU_DELETE:
			if (checkPaid(FUNCTIONALITY_DOCUMENT_DELETE)) {
				// The id is kept until the confirmation answers; onClickDialogConfirmationPositive
				// sends the deletion.
				thePendingDeleteId = globalId;
				getActivity().showConfirmationDialog(theCallaTo.OS_RES("Delete forever"),
						theCallaTo.OS_RES("The circuit will be deleted for good."), theCallaTo.OS_RES("Delete"), theCallaTo.OS_RES("Cancel"));
			}
			break;
		case MENU_BOOKMARK:
		case MENU_UNBOOKMARK:
			bookmark(circuit);
			break;
		}
	}

	public void onClickDialogConfirmationPositive() {
		// The pending id is cleared after each confirmation, so a second confirmation sends
		// nothing.
		if (thePendingDeleteId != null)
			theCloud.deleteCircuit(thePendingDeleteId);
		thePendingDeleteId = null;
	}

	private void bookmark(Circuit circuit) {
		boolean bookmarked = circuit.isBookmarkedBySelf();
		// The functionality code checked follows the current bookmark state; the same backend call
		// is made for bookmarking and unbookmarking.
		if (checkPaid(bookmarked ? FUNCTIONALITY_DOCUMENT_UNBOOKMARK : FUNCTIONALITY_DOCUMENT_BOOKMARK))
			theCloud.bookmark(circuit.theGlobalId, circuit.theBookmarkId);
	}

	/////////////////////////////////////////////////////////////////////////////
	// DETAILS
	/////////////////////////////////////////////////////////////////////////////
	public void onClickDetails(int tabId, String globalId, String localId) {
		// Details opens only when the circuit is still in the tab.
		theClickedCircuit = findCircuit(tabId, localId);
		if (theClickedCircuit != null)
			theCallaTo.getActivityManager().getExplorer().showDetails();
	}

	public Circuit getClickedDocDetails() {
		return theClickedCircuit;
	}

	public void onCreateDetails(Details details) {
		updateDetails();
		// Each new Details starts with the first page of comments; loadComments does nothing for
		// examples.
		loadComments(true);
	}

	/**
	 * An example has no bookmark and no comments; a circuit from the server shows its comments,
	 * and to a signed-in user takes a bookmark and new comments.
	 */
	private void updateDetails() {
		Details details = theCallaTo.getActivityManager().getDetails();
		if (details == null || theClickedCircuit == null)
			return;
		// An empty global id marks a circuit that never came from the server, such as an example.
		boolean cloud = theClickedCircuit.theGlobalId.length() != 0;
		details.update(theClickedCircuit, cloud && theCallaTo.isSignedIn(),
				!cloud ? COMMENTS_NO : theCallaTo.isSignedIn() ? COMMENTS_POST : COMMENTS_SEE);
	}

	public void onClickRefreshDetails() {
		// Only server circuits can be fetched again; the fresh copy arrives as a TASK_GET_CIRCUIT
		// result.
		if (theClickedCircuit == null || theClickedCircuit.theGlobalId.length() == 0)
			return;
		theCloud.getCircuit(theClickedCircuit.theGlobalId);
		loadComments(true);
	}

	public void onClickBookmark() {
		bookmark(theClickedCircuit);
	}

	private void commentEvent(int itemId, int eventId, Comment comment) {
		Details details = theCallaTo.getActivityManager().getDetails();
		if (details != null)
			details.commentItemEvent(itemId, eventId, comment);
	}

	/**
	 * Asks for the latest comments (after clearing them) or the next older page.
	 */
	private void loadComments(boolean first) {
		// Comments exist only for server circuits, so nothing loads for an example or when no
		// circuit is clicked.
		if (theClickedCircuit == null || theClickedCircuit.theGlobalId.length() == 0)
			return;
		if (first) {
			theComments.clear();
			theCommentsPageToken = null;
			commentEvent(0, Explorer.TabItemEvent.EVENT_CLEAR, null);
		}
		// The new task id replaces any earlier one, so onCommentsLoaded drops an answer from an
		// earlier circuit or page.
		theCommentsTask = theCloud.listComments(theClickedCircuit.theGlobalId, theClickedCircuit.theUsername, theCommentsPageToken);
		commentEvent(0, Explorer.TabItemEvent.EVENT_LOADING, null);
	}

	private void commentsStatus() {
		commentEvent(0, theCommentsPageToken == null ? Explorer.TabItemEvent.EVENT_DONE : Explorer.TabItemEvent.EVENT_WAITING, null);
	}

	private void onCommentsLoaded(Cloud.Task task) {
		if (task.theId != theCommentsTask)
			return;
		theCommentsTask = -1;
		// A failed page keeps the earlier token, so commentsStatus still offers the same next
		// page.
		if (task.theError == null) {
			Cloud.Page page = (Cloud.Page) task.theResult;
			for (Comment comment : page.theComments) {
				theComments.add(comment);
				commentEvent(theComments.size() - 1, Explorer.TabItemEvent.EVENT_INSERT, comment);
			}
			theCommentsPageToken = page.theNextPageToken;
		}
		commentsStatus();
	}

	/**
	 * Load more: the older comments above the oldest shown.
	 */
	public void notifyLastCommentDisplayed(int commentId) {
		// No second page load starts while one runs or when no older page is left.
		if (theCommentsTask == -1 && theCommentsPageToken != null)
			loadComments(false);
	}

	public void onClickInsertComment(String text) {
		// The comment goes to the clicked circuit; its result is put first in the list when
		// TASK_INSERT_COMMENT returns.
		if (checkPaid(FUNCTIONALITY_INSERT_COMMENT))
			theCloud.insertComment(theClickedCircuit.theGlobalId, theClickedCircuit.theUsername, text);
	}

	public void onClickDeleteComment(String commentId) {
		if (checkPaid(FUNCTIONALITY_DELETE_COMMENT))
			theCloud.deleteComment(commentId);
	}

	/////////////////////////////////////////////////////////////////////////////
	// EDITOR
	/////////////////////////////////////////////////////////////////////////////
	public void onClickDocument(int tabId, String globalId, String localId) {
		// A missing circuit makes openEditor return without starting the Editor.
		openEditor(findCircuit(tabId, localId), false);
	}

	public void onClickDocument() {
		openEditor(theClickedCircuit, false);
	}

	public void onClickDocument(String localId) {
		// Opens only when the local id still names the clicked circuit.
		if (theClickedCircuit != null && theClickedCircuit.theLocalId.equals(localId))
			openEditor(theClickedCircuit, false);
	}

	public void onClickNewDocument() {
		Circuit circuit = new Circuit(0);
		// A fresh local id and the isNew flag make onClickLeaveEditor save this circuit into My
		// circuits.
		circuit.theLocalId = theCallaTo.generateUUID();
		circuit.theTitle = theCallaTo.OS_RES("New circuit");
		openEditor(circuit, true);
	}

	private void openEditor(Circuit circuit, boolean isNew) {
		if (circuit == null)
			return;
		theEditorCircuit = circuit;
		// Each opening clears any level, so openLevel must set theEditorLevel after this call.
		theEditorLevel = null;
		theEditorNew = isNew;
		// A refusal belongs to one editing session only.
		theSaveRefused = false;
		theCallaTo.getActivityManager().startActivity(Editor.class, null, null);
	}

	/**
	 * A level opens with its instructions.
	 */
	public void onCreateEditor(Editor editor) {
		// Stamped at creation, so the time reported on leaving covers this screen only.
		theEditorOpenedAt = SystemClock.elapsedRealtime();
		editor.update(theEditorCircuit);
		if (theEditorLevel != null) {
			// The instruction fade-in, the level's description and the OK button go to the dialog
			// in that order.
			editor.showGameDialog(GAME_DIALOG_INSTRUCTION_FADE_IN, 0, CallaTo.EMPTY_RES);
			editor.showGameDialog(GAME_DIALOG_INFO, 0, theEditorLevel.theDescription);
			editor.showGameDialog(GAME_DIALOG_BUTTON_OK, 0, CallaTo.EMPTY_RES);
		}
	}

	/**
	 * Leaving a circuit from the server reports the time spent on it. A new circuit is saved
	 * into My circuits; an unpaid user is shown why not, and leaves without saving at the next
	 * try.
	 */
	public void onClickLeaveEditor() {
		Editor editor = theCallaTo.getActivityManager().getEditor();
		if (editor == null)
			return;
		// First try by an unpaid user with a new circuit: checkPaid shows the dialog and the
		// Editor stays open; the flag makes the next try leave.
		if (theEditorNew && !theSaveRefused && !checkPaid(FUNCTIONALITY_DOCUMENT_SAVE)) {
			theSaveRefused = true;
			return;
		}
		// Reached for a paid user, or after a refusal, when the insertion is skipped.
		if (theEditorNew && !theSaveRefused)
			theCloud.insertCircuit(theEditorCircuit);
		// Only circuits with a global id get a session report; a new circuit still has the id it
		// was opened with.
		if (theEditorCircuit.theGlobalId.length() != 0) {
			CircuitSession session = new CircuitSession();
			session.theCircuitId = theEditorCircuit.theGlobalId;
			session.theDateCreated = System.currentTimeMillis();
			// Integer division truncates to whole seconds; opened at 10000 ms and left at 73500 ms
			// gives 63.
			session.theTimeSpent = (SystemClock.elapsedRealtime() - theEditorOpenedAt) / 1000;
			theCloud.insertCircuitSession(session);
		}
		// The Editor closes in every case that gets this far.
		editor.finish();
	}

	public void onClick(int id) {
		Editor editor = theCallaTo.getActivityManager().getEditor();
		switch (id) {
		case Editor.ID_SIMULATE:
			if (theEditorLevel != null)
				solveLevel(editor);
			else
				simulate();
			break;
		case ID_NEXT_LEVEL:
		case ID_REPEAT_LEVEL:
			// NEXT picks the next open level and may find none; REPEAT reopens the same level.
			Circuit level = id == ID_NEXT_LEVEL ? nextLevel(theEditorLevel) : theEditorLevel;
			// The Editor closes before the level reopens, so one Editor is shown at a time;
			// without a next level the user just leaves.
			editor.finish();
			if (level != null)
				openLevel(level);
			break;
		}
	}

	/**
	 * The simulation is a stand-in: it counts the components. An unpaid user simulates circuits
	 * of at most five.
	 */
	private void simulate() {
		Editor editor = theCallaTo.getActivityManager().getEditor();
		int components = theEditorCircuit.getComponents().length;
		// The check runs only above the free size, so a five-component circuit simulates without a
		// dialog for any user.
		if (components > MAX_FREE_COMPONENTS && !checkPaid(FUNCTIONALITY_SIMULATE))
			return;
		editor.showStatus(theCallaTo.OS_RES("Simulated") + CallaTo.NO_RES(" ") + components + CallaTo.NO_RES(" ")
				+ theCallaTo.OS_RES("components"));
	}

	/////////////////////////////////////////////////////////////////////////////
	// GAME
	/////////////////////////////////////////////////////////////////////////////
	public void onCreateChapterMenu(ChapterMenu chapterMenu) {
		// The chapter menu also starts the store and backend work; start runs once.
		start();
	}

	private boolean isDone(Circuit level) {
		// Absent preferences read as false, so a level is not done until solveLevel marks it.
		return theCallaTo.getPreferenceBoolean(PREFERENCE_LEVEL_DONE + level.theLocalId, false);
	}

	private Chapter chapterOf(Circuit level) {
		for (Chapter chapter : theChapters)
			if (chapter.theLevels.contains(level))
				return chapter;
		return null;
	}

	/**
	 * A level is done (2), open (1) or locked (0). The first level is open, and so is each level
	 * after a done one, unless its chapter must be bought first; a bought chapter opens its first
	 * level.
	 */
	private void updateLevelStatus() {
		// Runs before every read of statuses, since done flags and purchases change between reads.
		for (int i = 0; i < theLevels.size(); i++) {
			Circuit level = theLevels.get(i);
			Chapter chapter = chapterOf(level);
			// A paid chapter stays locked until bought, whatever was done before it.
			boolean open = !chapter.theNeedsPurchase || thePurchased;
			// First covers the game's very first level and the first level of any paid chapter.
			boolean first = i == 0 || (chapter.theNeedsPurchase && chapter.theLevels.get(0) == level);
			// For i of 0, first is true, so the previous level is never looked up. Example: a free
			// chapter with A and B and a paid chapter with C; A done gives A 2 and B 1, and C is 1
			// only once bought.
			level.theGameLevelStatus = isDone(level) ? 2 : open && (first || isDone(theLevels.get(i - 1))) ? 1 : 0;
		}
	}

	/** 0 all locked, 3 all done, 2 some done, 1 open. */
	private static int status(List<Circuit> levels) {
		int done = 0;
		int locked = 0;
		for (Circuit level : levels) {
			done += level.theGameLevelStatus == 2 ? 1 : 0;
			locked += level.theGameLevelStatus == 0 ? 1 : 0;
		}
		// Example: statuses 2, 1, 0 and 0 give 2 locked of 4 and 1 done, so 2; an empty list
		// counts as all locked and gives 0.
		return locked == levels.size() ? 0 : done == levels.size() ? 3 : done > 0 ? 2 : 1;
	}

	private static int percentage(List<Circuit> levels) {
		int done = 0;
		for (Circuit level : levels)
			done += level.theGameLevelStatus == 2 ? 1 : 0;
		// Integer division rounds down; 2 done of 3 gives 66.
		return done * 100 / levels.size();
	}

	/** A component is unlocked once a level of it is done. */
	private boolean isUnlocked(int component) {
		// Needs fresh statuses, so callers run updateLevelStatus first.
		for (Circuit level : theLevels)
			if (level.theGameLevelComponent == component && level.theGameLevelStatus == 2)
				return true;
		return false;
	}

	/** The chapter's components in order, and their colours. */
	private int[][] components(Chapter chapter) {
		List<Integer> found = new ArrayList<Integer>();
		// Component -1 is skipped, and each component appears once in first-seen order; levels
		// with 2, 2, -1 and 4 give 2 and 4.
		for (Circuit level : chapter.theLevels)
			if (level.theGameLevelComponent != -1 && !found.contains(level.theGameLevelComponent))
				found.add(level.theGameLevelComponent);
		// Row 0 holds the component ids and row 1 their colours, at matching indexes.
		int[][] components = new int[2][found.size()];
		for (int i = 0; i < found.size(); i++) {
			components[0][i] = found.get(i);
			components[1][i] = isUnlocked(found.get(i)) ? COLOR_COMPONENT_UNLOCKED : COLOR_COMPONENT_LOCKED;
		}
		return components;
	}

	public void onResumeChapterMenu(ChapterMenu chapterMenu) {
		updateLevelStatus();
		chapterMenu.clearChapters();
		for (int i = 0; i < theChapters.size(); i++) {
			Chapter chapter = theChapters.get(i);
			int[][] components = components(chapter);
			// The chapter's index is its id, which GAME_NAVIGATION_EVENT_OPEN_CHAPTER parses back.
			chapterMenu.addChapter(i, status(chapter.theLevels), chapter.theTitle, percentage(chapter.theLevels), components[0], components[1]);
		}
	}

	public void onResumeLevelMenu(LevelMenu levelMenu) {
		updateLevelStatus();
		Chapter chapter = theChapters.get(theOpenChapter);
		int[][] components = components(chapter);
		// The menu is cleared, then gets the title, the unlock button for an unbought paid
		// chapter, each section with its levels, and a closing DONE instruction.
		levelMenu.update(LevelMenu.GAME_INSTRUCTION_CLEAR, 0, null, null, null, 0, null, null);
		levelMenu.update(LevelMenu.GAME_INSTRUCTION_SHOW_CHAPTER_TITLE, status(chapter.theLevels), chapter.theTitle, null, null,
				percentage(chapter.theLevels), components[0], components[1]);
		if (chapter.theNeedsPurchase && !thePurchased)
			levelMenu.update(LevelMenu.GAME_INSTRUCTION_SHOW_UNLOCK_BUTTON, 0, null, null, null, 0, null, null);
		for (Section section : chapter.theSections)
			levelMenu.update(LevelMenu.GAME_INSTRUCTION_SHOW_SECTION, status(section.theLevels), section.theTitle, section.theDescription,
					section.theLevels.toArray(new Circuit[0]), 0, null, null);
		levelMenu.update(LevelMenu.GAME_INSTRUCTION_DONE, 0, null, null, null, 0, null, null);
	}

	public void onGameNavigationEvent(int event, String id) {
		switch (event) {
		case CallaTo.GAME_NAVIGATION_EVENT_OPEN_CHAPTER:
			// The id is the chapter index sent by onResumeChapterMenu.
			theOpenChapter = Integer.parseInt(id);
			theCallaTo.getActivityManager().startActivity(LevelMenu.class, null, null);
			break;
		case CallaTo.GAME_NAVIGATION_EVENT_OPEN_LEVEL:
			// Statuses are refreshed first, so a locked level (status 0) never opens; ids are
			// unique, so at most one level opens.
			updateLevelStatus();
			for (Circuit level : theLevels)
				if (level.theLocalId.equals(id) && level.theGameLevelStatus != 0)
					openLevel(level);
			break;
		case CallaTo.GAME_NAVIGATION_EVENT_UNLOCK_CHAPTER:
		case CallaTo.GAME_NAVIGATION_EVENT_BUY:
			// Both unlocking a chapter and buying start the purchase of the basic feature.
			onClickFeature(Feature.FEATURE_BASIC);
			break;
		case CallaTo.GAME_NAVIGATION_EVENT_OPEN_SANDBOX:
			// The sandbox leaves any open level and shows the Explorer in the normal mode.
			Editor editor = theCallaTo.getActivityManager().getEditor();
			if (editor != null)
				editor.finish();
			theCallaTo.setMode(CallaTo.MODE_CALLATO);
			theCallaTo.getActivityManager().startActivity(Explorer.class, null, null);
			break;
		}
	}

	private void openLevel(Circuit level) {
		openEditor(level, false);
		// Set after openEditor because that call clears it; the Editor reads it when created.
		theEditorLevel = level;
	}

	/**
	 * The first open level after the given one, or null.
	 */
	private Circuit nextLevel(Circuit level) {
		// Starts after the given level and returns the first open one, skipping done and locked
		// ones.
		for (int i = theLevels.indexOf(level) + 1; i < theLevels.size(); i++)
			if (theLevels.get(i).theGameLevelStatus == 1)
				return theLevels.get(i);
		return null;
	}

	/**
	 * The simulation of a level is a stand-in that reports it solved: the level is done, the next
	 * opens, and the level dialog tells what was achieved and where to go next.
	 */
	private void solveLevel(Editor editor) {
		Circuit level = theEditorLevel;
		updateLevelStatus();
		// Read before the level is marked done: true when no done level has unlocked this
		// component yet.
		boolean componentUnlocked = !isUnlocked(level.theGameLevelComponent);
		// Each chapter's status is followed by its sections' statuses; the loop below reads them
		// back in the same order.
		List<Integer> before = new ArrayList<Integer>();
		for (Chapter chapter : theChapters) {
			before.add(status(chapter.theLevels));
			for (Section section : chapter.theSections)
				before.add(status(section.theLevels));
		}
		theCallaTo.setPreferenceBoolean(PREFERENCE_LEVEL_DONE + level.theLocalId, true);
		// The statuses now include this level, so the next one opens.
		updateLevelStatus();

		// Difficulty 1 passes 1 to the dialog; any other difficulty passes 3.
		editor.showGameDialog(GAME_DIALOG_LEVEL_COMPLETE, level.theGameLevelDifficulty == 1 ? 1 : 3, level.theTitle);
		if (componentUnlocked)
			editor.showGameDialog(GAME_DIALOG_ACHIEVEMENT_COMPONENT_UNLOCKED, level.theGameLevelComponent, theComponentNames[level.theGameLevelComponent]);
		int i = 0;
		for (Chapter chapter : theChapters) {
			// A chapter or section was unlocked by this level when it was all locked before and is
			// not now.
			boolean chapterUnlocked = before.get(i++) == 0 && status(chapter.theLevels) != 0;
			for (Section section : chapter.theSections)
				if (before.get(i++) == 0 && status(section.theLevels) != 0)
					editor.showGameDialog(GAME_DIALOG_ACHIEVEMENT_SECTION_UNLOCKED, 0, section.theTitle);
			if (chapterUnlocked)
				editor.showGameDialog(GAME_DIALOG_ACHIEVEMENT_CHAPTER_UNLOCKED, 0, chapter.theTitle);
		}
		// Status 3 of all levels means the game is done, and the dialog offers no next or repeat
		// rows.
		if (status(theLevels) == 3) {
			editor.showGameDialog(GAME_DIALOG_ACHIEVEMENT_GAME_COMPLETE, 0, CallaTo.EMPTY_RES);
			editor.showGameDialog(GAME_DIALOG_BUTTON_RATE, 0, CallaTo.EMPTY_RES);
			editor.showGameDialog(GAME_DIALOG_BUTTON_CALLATO, 2500, CallaTo.EMPTY_RES);
			return;
		}
		if (nextLevel(level) != null)
			editor.showGameDialog(GAME_DIALOG_BUTTON_NEXT, 0, CallaTo.EMPTY_RES);
		else {
			// Without features the price is left empty; otherwise it is the first feature's price.
			editor.showGameDialog(GAME_DIALOG_BUTTON_BUY, 0, theFeatures.length == 0 ? CallaTo.EMPTY_RES : theFeatures[0].thePrice);
			editor.showGameDialog(GAME_DIALOG_BUTTON_CIRCUITJAM, 0, CallaTo.EMPTY_RES);
		}
		editor.showGameDialog(GAME_DIALOG_BUTTON_REPEAT, 0, CallaTo.EMPTY_RES);
		editor.showGameDialog(GAME_DIALOG_BUTTON_SANDBOX, 0, CallaTo.EMPTY_RES);
	}

	/////////////////////////////////////////////////////////////////////////////
	// DIALOGS
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * Keeps the wish list's last answer.
	 */
	public void onWishListEvent(int event, String wish) {
		// Each answer overwrites the last event and wish.
		theCallaTo.setPreferenceInt(PREFERENCE_WISH_EVENT, event);
		theCallaTo.setPreferenceString(PREFERENCE_WISH, wish);
	}

	/////////////////////////////////////////////////////////////////////////////
	// RESULTS FROM THE BACKEND
	/////////////////////////////////////////////////////////////////////////////
	public void notifyMainThreadEvent(int eventType) {
	}

	/**
	 * A failed call shows its error; every task then ends its loading state.
	 */
	public void notifyMainThreadTaskStatus(int threadId, int taskId, int status) {
		// Taking removes the task, so a repeated status for the same id finds null and is ignored.
		Cloud.Task task = theCloud.takeTask(taskId);
		if (task == null)
			return;
		if (task.theType == Cloud.TASK_SIGN_IN) {
			// A sign-in that was cancelled or replaced is dropped whole, error message included.
			if (task.theId != theSignInTask)
				return;
			theSignInTask = -1;
			// The background-job dialog closes whether the sign-in succeeded or failed.
			if (getActivity() != null)
				getActivity().hideBackgroundJobDialog();
		}
		// Every failed call shows its error here, before the switch, whatever its type.
		if (status != Cloud.STATUS_OK)
			theCallaTo.flashMessage(task.theError);
		switch (task.theType) {
		case Cloud.TASK_APPLICATION_DETAILS:
			if (task.theError == null) {
				// The broadcast message becomes the ad; a null message clears it, and the examples
				// tab is rebuilt to show it.
				String message = ((ApplicationDetailsBackend) task.theResult).getBroadcastMessage();
				theCallaTo.setDisplayAd(message == null ? CallaTo.EMPTY_RES : message);
				populateTab(Explorer.EXPLORER_TAB_EXAMPLES);
			}
			break;
		case Cloud.TASK_LIST_CIRCUITS:
			onPageLoaded(task);
			break;
		case Cloud.TASK_GET_USER:
			UserActivity userActivity = theCallaTo.getActivityManager().getUserActivity();
			Profile profile = theCallaTo.getActivityManager().getProfile();
			// The tag tells which screen asked, so an answer reaches only the page or profile that
			// requested it, and only while that screen exists.
			if (task.theError != null)
				break;
			if (task.theTag == USER_FOR_PAGE && userActivity != null)
				userActivity.update((User) task.theResult);
			if (task.theTag == USER_FOR_PROFILE && profile != null)
				profile.update((User) task.theResult, theFeatures);
			break;
		case Cloud.TASK_SESSION:
			if (task.theError == null) {
				theSessionPrivileges = ((SessionBackend) task.theResult).getPrivileges();
				updatePrivileges();
				// The welcome dialog needs a resumed screen; without one it waits for a later
				// session answer.
				if (!isPaid() && !theWelcomed && getActivity() != null) {
					theWelcomed = true;
					showLimitedVersionDialog(FUNCTIONALITY_WELCOME);
				}
			}
			break;
		case Cloud.TASK_SIGN_IN:
			if (task.theError == null)
				onSignedIn((UserBackend) task.theResult);
			break;
		case Cloud.TASK_UPDATE_USER:
			if (task.theError == null && theCallaTo.getActivityManager().getProfile() != null) {
				theCallaTo.getActivityManager().getProfile().update((User) task.theResult, theFeatures);
				theCallaTo.flashMessage(theCallaTo.OS_RES("Profile saved"));
			}
			break;
		case Cloud.TASK_GET_CIRCUIT:
		case Cloud.TASK_BOOKMARK:
			if (task.theError == null) {
				onCircuitChanged((Circuit) task.theResult);
				// Bookmarking changes the bookmark list, so a paid user's bookmarks tab reloads
				// from its first page.
				if (task.theType == Cloud.TASK_BOOKMARK && isPaid())
					loadTab(Explorer.EXPLORER_TAB_BOOKMARKS, true);
			}
			break;
		case Cloud.TASK_INSERT_CIRCUIT:
			if (task.theError == null)
				insertIntoTab(Explorer.EXPLORER_TAB_CIRCUITS, (Circuit) task.theResult);
			break;
		case Cloud.TASK_UPDATE_CIRCUIT:
			if (task.theError == null) {
				Circuit circuit = (Circuit) task.theResult;
				// The tag carries the label sent; trashing moves the circuit from My circuits to
				// the trash, and restoring moves it back.
				boolean trashed = task.theTag == Cloud.LABEL_TRASHED;
				removeFromTabs(circuit.theGlobalId, trashed ? Explorer.EXPLORER_TAB_CIRCUITS : Explorer.EXPLORER_TAB_TRASH);
				insertIntoTab(trashed ? Explorer.EXPLORER_TAB_TRASH : Explorer.EXPLORER_TAB_CIRCUITS, circuit);
			}
			break;
		case Cloud.TASK_DELETE_CIRCUIT:
			if (task.theError == null)
				removeFromTabs((String) task.theResult, Explorer.EXPLORER_TAB_TRASH);
			break;
		case Cloud.TASK_LIST_COMMENTS:
			onCommentsLoaded(task);
			break;
		case Cloud.TASK_INSERT_COMMENT:
			if (task.theError == null) {
				// Comments run newest first, so a posted comment goes to index 0.
				theComments.add(0, (Comment) task.theResult);
				commentEvent(0, Explorer.TabItemEvent.EVENT_INSERT, (Comment) task.theResult);
				commentsStatus();
				if (theCallaTo.getActivityManager().getDetails() != null)
					theCallaTo.getActivityManager().getDetails().clearCommentInput();
			}
			break;
		case Cloud.TASK_DELETE_COMMENT:
			// The removal index goes with the delete event, so Details drops the matching row.
			for (int i = 0; task.theError == null && i < theComments.size(); i++)
				if (theComments.get(i).theCommentId.equals(task.theResult)) {
					theComments.remove(i);
					commentEvent(i, Explorer.TabItemEvent.EVENT_DELETE, null);
					commentsStatus();
				}
			break;
		case Cloud.TASK_LICENSE_KEY:
			if (task.theError == null) {
				// A licence key answers with session privileges, used like a session's.
				theSessionPrivileges = ((SessionBackend) task.theResult).getPrivileges();
				updatePrivileges();
				if (getActivity() != null)
					getActivity().leaveLicenseKeyDialog();
			}
			break;
		}
	}

	/**
	 * The resumed screen, or null while none is.
	 */
	private BaseActivity getActivity() {
		return (BaseActivity) theCallaTo.getActivityManager().getActivity();
	}

	/////////////////////////////////////////////////////////////////////////////
	// ACCOUNTS
	/////////////////////////////////////////////////////////////////////////////
	public void onClickShowRegisterSignInDialog() {
		// The account dialogs assume a resumed screen.
		getActivity().showRegisterSignInDialog(CallaTo.EMPTY_RES,
				theCallaTo.OS_RES("Sign in or register to save your circuits and join the community."));
	}

	public void onClickLeaveRegisterSignInDialog() {
		if (getActivity() != null)
			getActivity().hideRegisterSignInDialog();
	}

	public void onClickShowSignIn() {
		getActivity().showSignInDialog();
	}

	public void onClickShowRegister() {
		getActivity().showRegisterDialog();
	}

	public void onSignIn(String email, String password) {
		startSignIn(null, email, password);
	}

	public void onRegister(String username, String email, String password) {
		startSignIn(username, email, password);
	}

	private void startSignIn(String username, String email, String password) {
		getActivity().showBackgroundJobDialog(theCallaTo.OS_RES("Signing in"));
		// The id is kept so that notifyMainThreadTaskStatus ignores answers after a cancel or a
		// newer try; registering passes a user name and signing in passes null.
		theSignInTask = theCloud.signIn(username, email, password);
	}

	/**
	 * The answer of a cancelled sign-in is ignored.
	 */
	public void onClickCancelBackgroundJob() {
		// Resetting the id makes the sign-in's answer fail the id check and be dropped.
		theSignInTask = -1;
	}

	private void onSignedIn(UserBackend user) {
		if (getActivity() != null)
			getActivity().leaveAccountDialog();
		theCallaTo.onSignIn(user.getUsername(), user.getEmail());
		// Ownership depends on the user name, so every row is re-decorated before the user's own
		// tabs load.
		redecorateTabs();
		theSessionPrivileges = user.getPrivilege();
		updatePrivileges();
		loadTab(Explorer.EXPLORER_TAB_CIRCUITS, true);
		loadTab(Explorer.EXPLORER_TAB_TRASH, true);
		// Bookmarks are paid-only, so an unpaid user's tab stays empty.
		if (isPaid())
			loadTab(Explorer.EXPLORER_TAB_BOOKMARKS, true);
	}

	public void onCreateProfile(Profile profile) {
		theCloud.getUser(theCallaTo.getUsername(), USER_FOR_PROFILE);
	}

	public void onClickSaveProfile(String about, String website, int occupation) {
		// The saved profile returns through TASK_UPDATE_USER, which refreshes Profile and flashes
		// a message.
		theCloud.updateUser(about, website, occupation);
	}

	public void onEnterLicenseKey(String licenseKey) {
		theCloud.enterLicenseKey(licenseKey);
	}

	/////////////////////////////////////////////////////////////////////////////
	// LICENCE AND PURCHASES
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * A purchase of the basic feature makes the licence perpetual; otherwise the session's
	 * privileges hold.
	 */
	private void updatePrivileges() {
		// The paid state is read before and after the change, so rows are re-decorated only when
		// it flips.
		boolean paid = isPaid();
		theCallaTo.setPrivileges(thePurchased ? CallaTo.LICENSE_TYPE_PERPETUAL : theSessionPrivileges, CallaTo.EMPTY_RES, 0);
		if (paid != isPaid())
			redecorateTabs();
	}

	/**
	 * Gives the listed rows the menus and labels of the user and privileges that hold now.
	 */
	private void redecorateTabs() {
		// Each tab's rows are decorated again and its list rebuilt, so menus and labels show at
		// once.
		for (int tabId = 0; tabId < NUM_TABS; tabId++) {
			for (Circuit circuit : theTabCircuits.get(tabId))
				decorate(tabId, circuit);
			populateTab(tabId);
		}
	}

	/**
	 * A trial, a subscription and a bought licence all open the whole app.
	 */
	public boolean isPaid() {
		// Paid is read from CallaTo's privileges, set through updatePrivileges, not from the
		// fields here.
		return theCallaTo.getPrivileges() >= 0;
	}

	private void showLimitedVersionDialog(int functionality) {
		int privileges = theCallaTo.getPrivileges();
		// Trial privileges are checked first, ahead of isPaid; any other paid privileges map to
		// paid, the rest to free.
		int license = privileges == CallaTo.LICENSE_TYPE_TRIAL ? USER_LICENSE_TRIAL : isPaid() ? USER_LICENSE_PAID : USER_LICENSE_FREE;
		getActivity().showLimitedVersionDialog(CallaTo.EMPTY_RES, license, functionality, 0, theFeatures);
	}

	/**
	 * Shows the limited-version dialog unless the user is paid; returns whether the user is.
	 */
	boolean checkPaid(int functionality) {
		// The dialog shows only to unpaid users; callers go on only when this returns true.
		if (!isPaid())
			showLimitedVersionDialog(functionality);
		return isPaid();
	}

	public void onClickSeePlansFromMainGUI() {
		showLimitedVersionDialog(FUNCTIONALITY_SEEPRICING);
	}

	public void onClickFeature(int featureId) {
		// The purchase is tied to the current user name and the resumed screen; the result returns
		// through onPurchase.
		theBillingManager.launchPurchaseFlow(getActivity(), featureId, theCallaTo.getUsername());
	}

	public void onPurchase(String sku) {
		// Each feature with the bought SKU is marked, and any match marks the app as purchased; an
		// unknown SKU changes nothing.
		for (Feature feature : theFeatures)
			if (feature.theSku.equals(sku)) {
				feature.thePurchased = true;
				thePurchased = true;
			}
		updatePrivileges();
		// After a purchase the bookmarks of a signed-in user reload, and a shown game menu is
		// rebuilt with the chapters that just opened.
		if (theCallaTo.isSignedIn())
			loadTab(Explorer.EXPLORER_TAB_BOOKMARKS, true);
		if (getActivity() instanceof LevelMenu)
			onResumeLevelMenu((LevelMenu) getActivity());
		if (getActivity() instanceof ChapterMenu)
			onResumeChapterMenu((ChapterMenu) getActivity());
	}

	/////////////////////////////////////////////////////////////////////////////
	// USERS
	/////////////////////////////////////////////////////////////////////////////
	public void onClickUser(String username) {
		// Clicks on an empty user name open nothing.
		if (username.length() != 0)
			theCallaTo.getActivityManager().startActivity(UserActivity.class, UserActivity.EXTRA_USERNAME, username);
	}

	public void onClickRefreshUser(String username) {
		theCloud.getUser(username, USER_FOR_PAGE);
	}

	/**
	 * Leaving the game's sandbox returns to the chapters in game mode.
	 */
	public void onClickLeaveExplorer() {
		Explorer explorer = theCallaTo.getActivityManager().getExplorer();
		if (explorer == null)
			return;
		// In the game app leaving goes back to the chapters, and FLAG_ACTIVITY_CLEAR_TOP reuses an
		// existing ChapterMenu instead of stacking a new one; the Explorer then closes for every
		// app type.
		if (theCallaTo.getAppType() == CallaTo.APP_GOOGLE_CIRCUITJAM) {
			theCallaTo.setMode(CallaTo.MODE_GAME);
			explorer.startActivity(new Intent(explorer, ChapterMenu.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		explorer.finish();
	}
}
