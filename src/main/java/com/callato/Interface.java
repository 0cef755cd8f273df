package com.callato;

import com.appspot.mmcloudone.everycircuitapi.model.ApplicationDetailsBackend;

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

	private static final int NUM_TABS = 5;

	private CallaTo theCallaTo;
	private Graphics theGraphics;
	private Cloud theCloud;
	private BillingManager theBillingManager;
	private int theLauncher;

	private boolean theStarted = false;

	private final List<List<Circuit>> theTabCircuits = new ArrayList<List<Circuit>>();
	private final ContentList[] theContentLists = new ContentList[NUM_TABS];
	/** The token of each tab's next page, null when there is none. */
	private final String[] theTabPageTokens = new String[NUM_TABS];
	/** The page load in flight for each tab, or -1. A result of another task is stale. */
	private final int[] theTabTasks = new int[NUM_TABS];
	/** Each tab's last loading event (4, 5 or 6), replayed to a new list. */
	private final int[] theTabStatus = new int[NUM_TABS];
	private String theCloudQuery = CallaTo.EMPTY_RES;
	private int theCloudSortOrder = 0;

	public Interface(CallaTo callaTo, Graphics graphics, Cloud cloud, BillingManager billingManager) {
		theCallaTo = callaTo;
		theGraphics = graphics;
		theCloud = cloud;
		theBillingManager = billingManager;
		for (int i = 0; i < NUM_TABS; i++) {
			theTabCircuits.add(new ArrayList<Circuit>());
			theTabTasks[i] = -1;
		}
	}

	public void init() {
		loadExamples();
	}

	public void close() {
		theCloud.close();
	}

	/**
	 * The first screen starts the calls to the backend: the app details and the community's first
	 * page.
	 */
	private void start() {
		if (theStarted)
			return;
		theStarted = true;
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
		List<Circuit> examples = theTabCircuits.get(Explorer.EXPLORER_TAB_EXAMPLES);
		try {
			InputStream stream = theCallaTo.getResources().openRawResource(R.raw.examples);
			JSONArray array = new JSONArray(new Scanner(stream, "UTF-8").useDelimiter("\\A").next());
			stream.close();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Circuit circuit = new Circuit(0);
				circuit.theLocalId = theCallaTo.generateUUID();
				circuit.theLabel = 0;
				circuit.theTitle = item.getString("title");
				circuit.theDescription = item.getString("description");
				JSONArray netlist = item.getJSONArray("netlist");
				StringBuilder lines = new StringBuilder();
				for (int j = 0; j < netlist.length(); j++)
					lines.append(netlist.getString(j)).append('\n');
				circuit.theNetlist = lines.toString();
				examples.add(circuit);
			}
		}
		catch (Exception e) {
			MMLog.e("examples: " + e);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// EXPLORER
	/////////////////////////////////////////////////////////////////////////////
	public void onCreateExplorer(Explorer explorer) {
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
		list.handleItemEvent(0, Explorer.TabItemEvent.EVENT_CLEAR, null);
		if (tabId == Explorer.EXPLORER_TAB_EXAMPLES)
			list.onUpdateAd();
		List<Circuit> circuits = theTabCircuits.get(tabId);
		for (int i = 0; i < circuits.size(); i++)
			list.handleItemEvent(i, Explorer.TabItemEvent.EVENT_INSERT, circuits.get(i));
		if (theTabStatus[tabId] != 0)
			list.handleItemEvent(0, theTabStatus[tabId], null);
	}

	private void tabEvent(int tabId, int itemId, int eventId, Circuit circuit) {
		if (eventId >= Explorer.TabItemEvent.EVENT_LOADING)
			theTabStatus[tabId] = eventId;
		if (theContentLists[tabId] != null)
			theContentLists[tabId].handleItemEvent(itemId, eventId, circuit);
	}

	private void clearTab(int tabId) {
		theTabCircuits.get(tabId).clear();
		theTabStatus[tabId] = 0;
		tabEvent(tabId, 0, Explorer.TabItemEvent.EVENT_CLEAR, null);
	}

	/**
	 * Asks for the tab's first page (after clearing it) or its next one. The examples ship with
	 * the app; for them only the app details, with the ad, are asked for again.
	 */
	private void loadTab(int tabId, boolean first) {
		if (tabId == Explorer.EXPLORER_TAB_EXAMPLES) {
			theCloud.getApplicationDetails();
			return;
		}
		if (tabId != Explorer.EXPLORER_TAB_CLOUD)
			return;
		if (first) {
			clearTab(tabId);
			theTabPageTokens[tabId] = null;
		}
		theTabTasks[tabId] = theCloud.listCircuits(tabId, theCloudQuery, theCloudSortOrder, theTabPageTokens[tabId]);
		tabEvent(tabId, 0, Explorer.TabItemEvent.EVENT_LOADING, null);
	}

	private void onPageLoaded(Cloud.Task task) {
		int tabId = task.theTag;
		if (task.theId != theTabTasks[tabId])
			return;
		theTabTasks[tabId] = -1;
		if (task.theError != null) {
			tabEvent(tabId, 0, Explorer.TabItemEvent.EVENT_DONE, null);
			return;
		}
		Cloud.Page page = (Cloud.Page) task.theResult;
		List<Circuit> circuits = theTabCircuits.get(tabId);
		for (Circuit circuit : page.theCircuits) {
			circuits.add(circuit);
			tabEvent(tabId, circuits.size() - 1, Explorer.TabItemEvent.EVENT_INSERT, circuit);
		}
		theTabPageTokens[tabId] = page.theNextPageToken;
		tabEvent(tabId, 0, page.theNextPageToken == null ? Explorer.TabItemEvent.EVENT_DONE : Explorer.TabItemEvent.EVENT_WAITING, null);
	}

	/**
	 * Reaching the last row of a tab that has more pages loads the next one.
	 */
	public void notifyLastDocumentDisplayed(int tabId, int itemId) {
		if (theTabTasks[tabId] == -1 && theTabPageTokens[tabId] != null && itemId >= theTabCircuits.get(tabId).size() - 1)
			loadTab(tabId, false);
	}

	public void onClickTabFilter(int tabId, String query, int sortOrder) {
		theCloudQuery = query;
		theCloudSortOrder = sortOrder;
		loadTab(tabId, true);
	}

	public void onClickRefresh(int tabId) {
		loadTab(tabId, true);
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
		Cloud.Task task = theCloud.takeTask(taskId);
		if (task == null)
			return;
		if (status != Cloud.STATUS_OK)
			theCallaTo.flashMessage(task.theError);
		switch (task.theType) {
		case Cloud.TASK_APPLICATION_DETAILS:
			if (task.theError == null) {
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
			if (task.theError == null && userActivity != null)
				userActivity.update((User) task.theResult);
			break;
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// USERS
	/////////////////////////////////////////////////////////////////////////////
	public void onClickUser(String username) {
		if (username.length() != 0)
			theCallaTo.getActivityManager().startActivity(UserActivity.class, UserActivity.EXTRA_USERNAME, username);
	}

	public void onClickRefreshUser(String username) {
		theCloud.getUser(username);
	}

	public void onClickLeaveExplorer() {
		Explorer explorer = theCallaTo.getActivityManager().getExplorer();
		if (explorer != null)
			explorer.finish();
	}

	/////////////////////////////////////////////////////////////////////////////
	// NOT YET CONNECTED (the later issues give these their work)
	/////////////////////////////////////////////////////////////////////////////
	public Circuit getClickedDocDetails() { return null; }
	public void notifyLastCommentDisplayed(int commentId) {}
	public void onClick(int id) {}
	public void onClickBookmark() {}
	public void onClickCancelBackgroundJob() {}
	public void onClickDeleteComment(String commentId) {}
	public void onClickDetails(int tabId, String globalId, String localId) {}
	public void onClickDialogConfirmationPositive() {}
	public void onClickDocument() {}
	public void onClickDocument(String localId) {}
	public void onClickDocument(int tabId, String globalId, String localId) {}
	public void onClickExplorerMenuItem(int tabId, int item, String globalId, String localId, String bookmarkId) {}
	public void onClickFeature(int featureId) {}
	public void onClickInsertComment(String text) {}
	public void onClickLeaveEditor() {}
	public void onClickLeaveRegisterSignInDialog() {}
	public void onClickNewDocument() {}
	public void onClickRefreshDetails() {}
	public void onClickSaveProfile(String about, String website, int occupation) {}
	public void onClickSeePlansFromMainGUI() {}
	public void onClickShowRegister() {}
	public void onClickShowRegisterSignInDialog() {}
	public void onClickShowSignIn() {}
	public void onEnterLicenseKey(String licenseKey) {}
	public void onGameNavigationEvent(int event, String id) {}
	public void onPurchase(String sku) {}
	public void onWishListEvent(int event, String wish) {}
}
