/*
 * Tests the per-row menu in Explorer's lists: which items a row offers on each tab, before and
 * after sign-in and with or without a purchase, and how copy, trash, restore, delete and bookmark
 * move circuits between tabs and change the test backend. Every action goes through pick, which
 * opens a row's menu, records the offered titles, clicks the chosen one and waits for the cloud.
 */
package com.callato;

import static com.callato.AccountTest.app;
import static com.callato.CommunityTest.title;
import static com.callato.ExplorerTest.openExplorer;
import static com.callato.ExplorerTest.row;
import static com.callato.ExplorerTest.showTab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.callato.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CircuitMenuTest {

	/** Opens the row's menu and picks the item with the title; returns the titles offered. */
	static String pick(Explorer explorer, int tabId, int position, String choice) {
		ListView list = showTab(explorer, tabId);
		row(list, position).findViewById(R.id.imgMenu).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		// Titles are joined with ", " in menu order, so the result compares as one string such as
		// "Copy, Move to trash".
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			String title = items.getAdapter().getItem(i).toString();
			titles.append(i == 0 ? "" : ", ").append(title);
			// Every title equal to the choice is clicked; a null choice matches nothing, so the
			// menu is only read.
			if (title.equals(choice))
				items.performItemClick(null, i, 0);
		}
		TestApp.waitForCloud();
		return titles.toString();
	}

	@Test
	public void unpaidUserMeetsTheLimitedVersionDialog() throws Exception {
		Explorer explorer = openExplorer();
		TestApp.signIn("ada@example.com", "lovelace1");
		// An unpaid user's copy is stopped by the limited-version dialog, and the circuits tab
		// keeps its 6 rows.
		assertEquals("Copy", pick(explorer, Explorer.EXPLORER_TAB_EXAMPLES, 1, "Copy"));
		assertEquals("Organize your circuits", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertEquals(6, showTab(explorer, Explorer.EXPLORER_TAB_CIRCUITS).getAdapter().getCount());
	}

	@Test
	public void rowsListedBeforeSignInTakeTheUsersMenus() throws Exception {
		Explorer explorer = openExplorer();
		// Rows listed while signed out must follow the user who signs in later: this row's circuit
		// is ada's own, so after signing in as ada, Bookmark is no longer offered.
		assertEquals("Copy, Bookmark", pick(explorer, Explorer.EXPLORER_TAB_CLOUD, 0, null));
		TestApp.signIn("ada@example.com", "lovelace1");
		assertEquals("Copy", pick(explorer, Explorer.EXPLORER_TAB_CLOUD, 0, null));
	}

	@Test
	public void copyTrashRestoreAndDeleteMoveCircuitsBetweenTabs() throws Exception {
		Store.setPurchase("com.callato.basic");
		Explorer explorer = openExplorer();
		TestApp.signIn("ada@example.com", "lovelace1");
		pick(explorer, Explorer.EXPLORER_TAB_EXAMPLES, 1, "Copy");
		assertEquals("Voltage divider", title(showTab(explorer, Explorer.EXPLORER_TAB_CIRCUITS), 1));

		// Trashing the copy moves it to the head of the trash tab, and the next circuit moves up
		// into position 1.
		assertEquals("Copy, Move to trash", pick(explorer, Explorer.EXPLORER_TAB_CIRCUITS, 1, "Move to trash"));
		assertEquals("Private sketch", title(showTab(explorer, Explorer.EXPLORER_TAB_CIRCUITS), 1));
		assertEquals("Voltage divider", title(showTab(explorer, Explorer.EXPLORER_TAB_TRASH), 0));

		assertEquals("Restore from trash, Delete forever", pick(explorer, Explorer.EXPLORER_TAB_TRASH, 0, "Restore from trash"));
		assertEquals("Voltage divider", title(showTab(explorer, Explorer.EXPLORER_TAB_CIRCUITS), 1));
		assertEquals("Old attempt", title(showTab(explorer, Explorer.EXPLORER_TAB_TRASH), 0));

		pick(explorer, Explorer.EXPLORER_TAB_TRASH, 0, "Delete forever");
		// Delete forever asks for confirmation: circuit 14 stays in the backend until the positive
		// button is pressed.
		assertTrue(TestApp.backend.theCircuits.containsKey(14L));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitForCloud();
		assertFalse(TestApp.backend.theCircuits.containsKey(14L));
		ListView trash = showTab(explorer, Explorer.EXPLORER_TAB_TRASH);
		// With the trash empty the list keeps a single row, the no-trash info row.
		assertEquals(1, trash.getAdapter().getCount());
		assertEquals(View.VISIBLE, row(trash, 0).findViewById(R.id.linNoTrashInfo).getVisibility());
	}

	@Test
	public void bookmarkAndRemoveBookmarkFromTheRows() throws Exception {
		Store.setPurchase("com.callato.basic");
		Explorer explorer = openExplorer();
		TestApp.signIn("bob@example.com", "builder22");
		// Bob bookmarks ada's circuit from the community tab; removing it from the bookmarks tab
		// leaves only the info row, and the community row offers Bookmark again.
		assertEquals("Copy, Bookmark", pick(explorer, Explorer.EXPLORER_TAB_CLOUD, 0, "Bookmark"));
		assertEquals("Astable multivibrator", title(showTab(explorer, Explorer.EXPLORER_TAB_BOOKMARKS), 0));
		assertEquals("Copy, Remove bookmark", pick(explorer, Explorer.EXPLORER_TAB_BOOKMARKS, 0, "Remove bookmark"));
		assertEquals(View.VISIBLE, row(showTab(explorer, Explorer.EXPLORER_TAB_BOOKMARKS), 0).findViewById(R.id.linNoBookmarksInfo).getVisibility());
		assertEquals("Copy, Bookmark", pick(explorer, Explorer.EXPLORER_TAB_CLOUD, 0, null));
		assertTrue(app().getInterface().isPaid());
	}
}
