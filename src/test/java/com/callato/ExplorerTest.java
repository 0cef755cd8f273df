/*
 * Checks the launch path into the Explorer and its tabs and rows, and provides the openExplorer,
 * showTab and row helpers used by the other test classes. showTab measures and lays out the tab's
 * list at a fixed 480 by 2000 pixels, so the list has a real size before its rows are read or
 * clicked. row asks the adapter for a freshly built view, so a row can be inspected without being
 * one of the list's children.
 */
package com.callato;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {

	static Explorer openExplorer() {
		// setup drives the activity through creation to a resumed state. waitForCloud then lets
		// the initial cloud loads fill the lists before a test reads them.
		Explorer explorer = Robolectric.buildActivity(Explorer.class).setup().get();
		TestApp.waitForCloud();
		return explorer;
	}

	static ListView showTab(Explorer explorer, int tabId) {
		explorer.showTab(tabId);
		TestApp.waitForCloud();
		// Every tab fragment used here is expected to be a ContentList. A tab id without a list
		// would fail on this cast.
		ListView list = ((ContentList) explorer.getFragment(tabId)).getListView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	static View row(ListView list, int position) {
		// With a null convertView the adapter builds a new view on each call, so reading or
		// clicking it leaves the list's own children untouched.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void launcherRecordsItsCallerAndOpensExplorer() {
		// The array index is the launcher type the interface should record: no caller extra gives
		// 0, and the two caller strings give 1 and 2.
		String[] callers = {null, "electrodroid free", "electrodroid paid"};
		for (int type = 0; type < callers.length; type++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalLauncher.class);
			if (callers[type] != null)
				intent.putExtra("caller", callers[type]);
			// Only create runs. The launcher starts the Explorer and finishes within that step.
			ExternalLauncher launcher = Robolectric.buildActivity(ExternalLauncher.class, intent).create().get();
			assertTrue(launcher.isFinishing());
			assertEquals(Explorer.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
			assertEquals(type, ((CallaTo) launcher.getApplication()).getInterface().getLauncher());
		}
		// With activity checking on, starting an activity that the manifest does not declare
		// throws. The Launcher to ExternalLauncher hop below therefore also proves that both are
		// registered.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Launcher.class).putExtra("caller", "electrodroid paid");
		// Launcher passes the caller extra on, so ExternalLauncher records type 2 just as when it
		// is called directly.
		Intent next = shadowOf(Robolectric.buildActivity(Launcher.class, intent).create().get()).getNextStartedActivity();
		ExternalLauncher launcher = Robolectric.buildActivity(ExternalLauncher.class, next).create().get();
		assertEquals(Explorer.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, ((CallaTo) launcher.getApplication()).getInterface().getLauncher());
	}

	@Test
	public void explorerShowsTheFiveTabsInIdOrder() {
		Explorer explorer = openExplorer();
		ActionBar bar = explorer.getSupportActionBar();
		String[] labels = {"Examples", "My circuits", "Community", "Bookmarks", "Trash"};
		assertEquals(labels.length, bar.getTabCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], bar.getTabAt(i).getText());
			// Tab ids equal their positions 0 to 4, and showing each tab must create its fragment.
			showTab(explorer, i);
			assertNotNull(explorer.getFragment(i));
		}
	}

	@Test
	public void tabsShowExamplesAndTheirPlaceholderRows() {
		TestApp.backend.theDetails.setBroadcastMessage("");
		Explorer explorer = openExplorer();
		ListView examples = showTab(explorer, Explorer.EXPLORER_TAB_EXAMPLES);
		assertEquals(3, examples.getAdapter().getCount());
		View example = row(examples, 0);
		assertEquals("Voltage divider", ((TextView) example.findViewById(R.id.txtTitle)).getText().toString());
		TextView description = (TextView) example.findViewById(R.id.txtDescription);
		// Example rows allow up to five description lines and hide the username, date and
		// statistics parts of the row.
		assertEquals(5, description.getMaxLines());
		assertTrue(description.getText().length() > 0);
		assertEquals(View.GONE, example.findViewById(R.id.txtUsername).getVisibility());
		assertEquals(View.GONE, example.findViewById(R.id.txtDate).getVisibility());
		assertEquals(View.GONE, example.findViewById(R.id.linStatistics).getVisibility());

		// Each pair holds a tab id and the view that the tab's single row must show while the
		// signed-out user has nothing there.
		int[][] placeholders = {{Explorer.EXPLORER_TAB_CIRCUITS, R.id.linNewCircuit},
				{Explorer.EXPLORER_TAB_BOOKMARKS, R.id.linNoBookmarksInfo}, {Explorer.EXPLORER_TAB_TRASH, R.id.linNoTrashInfo}};
		for (int[] placeholder : placeholders) {
			ListView list = showTab(explorer, placeholder[0]);
			assertEquals(1, list.getAdapter().getCount());
			assertEquals(View.VISIBLE, row(list, 0).findViewById(placeholder[1]).getVisibility());
		}
	}

	@Test
	public void backLeavesTheApp() {
		Explorer explorer = openExplorer();
		// Back on the Explorer finishes it outright. In game mode it instead returns to the
		// chapters, as GameTest checks.
		explorer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(explorer.isFinishing());
	}
}
