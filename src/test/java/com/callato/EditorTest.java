/*
 * Opens the circuit Editor from every place the app offers, namely list rows, the details fragment
 * and the standalone details screen, and checks what leaving and simulating do for unpaid and paid
 * users. Each path ends in openEditor. It consumes the next intent that the calling activity
 * started, so the caller must have triggered exactly that start beforehand. The back and simulate
 * helpers wait on cloud work or read the status line, so assertions see the backend and the screen
 * after the action has settled.
 */
package com.callato;

import static com.callato.AccountTest.app;
import static com.callato.CommunityTest.text;
import static com.callato.DetailsTest.openDetails;
import static com.callato.ExplorerTest.openExplorer;
import static com.callato.ExplorerTest.row;
import static com.callato.ExplorerTest.showTab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callato.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * The next started intent is removed from the caller's shadow, so calling this twice needs two
	 * starts. It fails unless that intent targets Editor.
	 */
	static Editor openEditor(android.app.Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(Editor.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Editor.class, intent).setup().get();
	}

	/**
	 * Showing the tab first gives the list its layout. The row's icon, not the row itself, is what
	 * starts the Editor here.
	 */
	static Editor openFromRow(Explorer explorer, int tabId, int position) {
		ListView list = showTab(explorer, tabId);
		row(list, position).findViewById(R.id.imgIcon).performClick();
		return openEditor(explorer);
	}

	/**
	 * The back key goes through onKeyDown so the Editor's own key handling runs. waitForCloud lets
	 * any upload triggered by leaving finish before the backend is read.
	 */
	static void back(Editor editor) {
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestApp.waitForCloud();
	}

	/**
	 * The status text is empty when a simulation is refused, and that is how the limit test
	 * detects the refusal.
	 */
	static String simulate(Editor editor) {
		editor.findViewById(R.id.buttonSimulate).performClick();
		return text(editor.getWindow().getDecorView(), R.id.txtEditorStatus);
	}

	@Test
	public void rowsDetailsAndDetailsActivityOpenTheCircuit() throws Exception {
		Explorer explorer = openExplorer();
		Editor editor = openFromRow(explorer, Explorer.EXPLORER_TAB_EXAMPLES, 1);
		assertEquals("Voltage divider", text(editor.getWindow().getDecorView(), R.id.txtEditorTitle));
		assertEquals(3, ((ViewGroup) editor.findViewById(R.id.linEditorComponents)).getChildCount());
		// The activity manager must hold the Editor that was opened most recently.
		assertSame(editor, app().getActivityManager().getEditor());

		editor = openFromRow(explorer, Explorer.EXPLORER_TAB_CLOUD, 0);
		assertEquals("Astable multivibrator", text(editor.getWindow().getDecorView(), R.id.txtEditorTitle));
		assertEquals(7, ((ViewGroup) editor.findViewById(R.id.linEditorComponents)).getChildCount());

		Details details = openDetails(explorer, Explorer.EXPLORER_TAB_CLOUD, 1);
		// In the details fragment the thumbnail is the tap target that opens that row's circuit.
		details.findViewById(R.id.imgDetailsThumbnail).performClick();
		assertEquals("Full-wave rectifier", text(openEditor(details).getWindow().getDecorView(), R.id.txtEditorTitle));

		DetailsActivity screen = Robolectric.buildActivity(DetailsActivity.class).setup().get();
		// The standalone details screen finishes itself once its save icon has started the Editor.
		screen.findViewById(R.id.imgIconSave).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("Full-wave rectifier", text(openEditor(screen).getWindow().getDecorView(), R.id.txtEditorTitle));
	}

	@Test
	public void leavingReportsAViewAndTheTimeSpent() throws Exception {
		Explorer explorer = openExplorer();
		Editor editor = openFromRow(explorer, Explorer.EXPLORER_TAB_CLOUD, 0);
		// The 90 seconds spent before back are reported as time on leaving, along with one more
		// view. The totals below are circuit 1 in the backend after that report.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
		back(editor);
		assertTrue(editor.isFinishing());
		assertEquals(251L, (long) TestApp.backend.theCircuits.get(1L).getNumViews());
		assertEquals(4090L, (long) TestApp.backend.theCircuits.get(1L).getTimeEarned());
		// Refresh reloads the cloud list from the backend, so the row shows the new view count
		// rather than the one loaded at start.
		shadowOf(explorer).clickMenuItem(R.id.menu_item_refresh);
		assertEquals("251", text(row(showTab(explorer, Explorer.EXPLORER_TAB_CLOUD), 0), R.id.txtViewCount));
	}

	@Test
	public void newCircuitIsSavedIntoMyCircuitsOnlyForAPaidUser() throws Exception {
		Explorer explorer = openExplorer();
		TestApp.signIn("ada@example.com", "lovelace1");
		ListView mine = showTab(explorer, Explorer.EXPLORER_TAB_CIRCUITS);
		// Row 0 of My circuits is the new-circuit entry, and clicking it opens an empty Editor.
		mine.performItemClick(row(mine, 0), 0, 0);
		Editor editor = openEditor(explorer);
		assertEquals("New circuit", text(editor.getWindow().getDecorView(), R.id.txtEditorTitle));
		// For an unpaid user the first back shows an upgrade dialog instead of leaving. The second
		// back leaves without saving, so the tab still has its 6 rows.
		back(editor);
		assertEquals("Never lose your work", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertFalse(editor.isFinishing());
		back(editor);
		assertTrue(editor.isFinishing());
		assertEquals(6, showTab(explorer, Explorer.EXPLORER_TAB_CIRCUITS).getAdapter().getCount());

		// Once the basic product is recorded and reported through onPurchase, leaving a new
		// circuit saves it. It then shows as row 1, after the new-circuit entry.
		Store.setPurchase("com.callato.basic");
		app().getInterface().onPurchase("com.callato.basic");
		shadowOf(explorer).clickMenuItem(R.id.menu_item_new_document);
		back(openEditor(explorer));
		assertEquals("New circuit", CommunityTest.title(showTab(explorer, Explorer.EXPLORER_TAB_CIRCUITS), 1));
	}

	@Test
	public void simulateIsLimitedToFiveComponentsForAnUnpaidUser() throws Exception {
		Explorer explorer = openExplorer();
		// Cloud row 0, a 7-component circuit, carries the visible "large" label, while row 2 has
		// none.
		View large = row(showTab(explorer, Explorer.EXPLORER_TAB_CLOUD), 0);
		assertEquals(View.VISIBLE, large.findViewById(R.id.txtLabel).getVisibility());
		assertEquals("large", text(large, R.id.txtLabel));
		assertEquals(View.GONE, row(showTab(explorer, Explorer.EXPLORER_TAB_CLOUD), 2).findViewById(R.id.txtLabel).getVisibility());
		Editor editor = openFromRow(explorer, Explorer.EXPLORER_TAB_CLOUD, 0);
		// An unpaid user gets an empty status and an upgrade dialog for 7 components, while the
		// 3-component example simulates. The cut-off therefore lies between those two sizes.
		assertEquals("", simulate(editor));
		assertEquals("Simulate without limits", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertEquals("Simulated 3 components", simulate(openFromRow(explorer, Explorer.EXPLORER_TAB_EXAMPLES, 1)));

		Store.setPurchase("com.callato.basic");
		app().getInterface().onPurchase("com.callato.basic");
		// After the purchase the label is hidden and the same 7-component circuit simulates.
		assertEquals(View.GONE, row(showTab(explorer, Explorer.EXPLORER_TAB_CLOUD), 0).findViewById(R.id.txtLabel).getVisibility());
		assertEquals("Simulated 7 components", simulate(openFromRow(explorer, Explorer.EXPLORER_TAB_CLOUD, 0)));
	}
}
