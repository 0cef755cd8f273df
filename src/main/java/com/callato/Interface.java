package com.callato;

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

	private final List<List<Circuit>> theTabCircuits = new ArrayList<List<Circuit>>();
	private final ContentList[] theContentLists = new ContentList[NUM_TABS];

	public Interface(CallaTo callaTo, Graphics graphics, Cloud cloud, BillingManager billingManager) {
		theCallaTo = callaTo;
		theGraphics = graphics;
		theCloud = cloud;
		theBillingManager = billingManager;
		for (int i = 0; i < NUM_TABS; i++)
			theTabCircuits.add(new ArrayList<Circuit>());
	}

	public void init() {
		loadExamples();
	}

	public void close() {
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
		explorer.addTab(Explorer.EXPLORER_TAB_EXAMPLES, theCallaTo.OS_RES("Examples"));
		explorer.addTab(Explorer.EXPLORER_TAB_CIRCUITS, theCallaTo.OS_RES("My circuits"));
		explorer.addTab(Explorer.EXPLORER_TAB_CLOUD, theCallaTo.OS_RES("Community"));
		explorer.addTab(Explorer.EXPLORER_TAB_BOOKMARKS, theCallaTo.OS_RES("Bookmarks"));
		explorer.addTab(Explorer.EXPLORER_TAB_TRASH, theCallaTo.OS_RES("Trash"));
	}

	/**
	 * A new tab list is cleared, which gives it its placeholder row, and gets the tab's circuits.
	 */
	public void onCreateExplorerTab(int tabId, ContentList list) {
		theContentLists[tabId] = list;
		list.handleItemEvent(0, Explorer.TabItemEvent.EVENT_CLEAR, null);
		List<Circuit> circuits = theTabCircuits.get(tabId);
		for (int i = 0; i < circuits.size(); i++)
			list.handleItemEvent(i, Explorer.TabItemEvent.EVENT_INSERT, circuits.get(i));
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
	public void notifyLastDocumentDisplayed(int tabId, int itemId) {}
	public void notifyMainThreadEvent(int eventType) {}
	public void notifyMainThreadTaskStatus(int threadId, int taskId, int status) {}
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
	public void onClickRefresh(int tabId) {}
	public void onClickRefreshDetails() {}
	public void onClickSaveProfile(String about, String website, int occupation) {}
	public void onClickSeePlansFromMainGUI() {}
	public void onClickShowRegister() {}
	public void onClickShowRegisterSignInDialog() {}
	public void onClickShowSignIn() {}
	public void onClickTabFilter(int tabId, String query, int sortOrder) {}
	public void onClickUser(String username) {}
	public void onEnterLicenseKey(String licenseKey) {}
	public void onGameNavigationEvent(int event, String id) {}
	public void onPurchase(String sku) {}
	public void onWishListEvent(int event, String wish) {}
}
