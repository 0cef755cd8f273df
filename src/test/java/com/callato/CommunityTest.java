/*
 * Robolectric tests of Explorer's examples and community tabs: the broadcast ad row, the paged
 * community list with its statistics and placeholder icons, search and sort, refresh and its
 * spinner, opening a user's read-only page, and the server URL setting. The title, text and item
 * helpers are imported by the other test classes. Tests that hold the lock on TestApp.backend
 * check the spinner while a refresh is still pending.
 */
package com.callato;

import static com.callato.ExplorerTest.openExplorer;
import static com.callato.ExplorerTest.row;
import static com.callato.ExplorerTest.showTab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	static String title(ListView list, int position) {
		// Reads the title of the row at this position, as built by ExplorerTest.row.
		return ((TextView) row(list, position).findViewById(R.id.txtTitle)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static MenuItem item(android.app.Activity activity, int id) throws Exception {
		// Looks the item up in the menu that TestApp.menu returns for the activity, so visibility,
		// titles and action views can be checked.
		return TestApp.menu(activity).findItem(id);
	}

	@Test
	public void broadcastMessageShowsTheAdRowThatOpensTheStore() throws Exception {
		Explorer explorer = openExplorer();
		ListView examples = showTab(explorer, Explorer.EXPLORER_TAB_EXAMPLES);
		assertEquals(4, examples.getAdapter().getCount());
		View ad = row(examples, 0);
		assertEquals(View.VISIBLE, ad.findViewById(R.id.linAd).getVisibility());
		// The ad row comes first, and its description is the broadcast message from the backend's
		// details.
		assertEquals(TestApp.backend.theDetails.getBroadcastMessage(), text(ad, R.id.txtAdDescription));
		// Tapping the ad opens the store page through an ACTION_VIEW intent with a market URI.
		examples.performItemClick(ad, 0, 0);
		Intent store = shadowOf(explorer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.circuitjam", store.getDataString());
	}

	@Test
	public void communityListsPublicCircuitsNewestFirstAPageAtATime() throws Exception {
		Explorer explorer = openExplorer();
		ListView list = showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		// One page of circuits plus a trailing loading row at index PAGE_SIZE.
		assertEquals(Cloud.PAGE_SIZE + 1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, row(list, Cloud.PAGE_SIZE).findViewById(R.id.linLoading).getVisibility());
		View first = row(list, 0);
		assertEquals("Astable multivibrator", text(first, R.id.txtTitle));
		assertEquals("Two transistors take turns, blinking two LEDs.", text(first, R.id.txtDescription));
		assertEquals("ada", text(first, R.id.txtUsername));
		assertTrue(text(first, R.id.txtDate).endsWith("ago"));
		assertEquals("12", text(first, R.id.txtBookmarkCount));
		assertEquals("3", text(first, R.id.txtCommentCount));
		assertEquals("250", text(first, R.id.txtViewCount));
		assertEquals("01:06:40", text(first, R.id.txtTimeSpentCount));
		// Statistic icons use their half-size drawables.
		assertEquals(R.drawable.symbol_bookmarkgold_half, shadowOf(((ImageView) first.findViewById(R.id.imgBookmark)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.symbol_comment_half, shadowOf(((ImageView) first.findViewById(R.id.imgComment)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.symbol_eyedark_half, shadowOf(((ImageView) row(list, 1).findViewById(R.id.imgView)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, first.findViewById(R.id.linPrivate).getVisibility());

		// the last row was shown: the next page follows, and it is the last
		list = showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		// The loading row is gone, and showing the tab again fetches nothing more, because the
		// last page had no next token.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("Schmitt trigger", title(list, 11));
		list = showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void searchAndSortFilterTheCommunity() throws Exception {
		Explorer explorer = openExplorer();
		showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		SearchView search = (SearchView) ((ViewGroup) item(explorer, R.id.menu_item_search).getActionView()).getChildAt(0);
		// The query is matched in any case against title, description and user name, the rules
		// CloudTest checks.
		search.setQuery("BOB", true);
		ListView list = showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Full-wave rectifier", title(list, 0));

		IcsSpinner sort = (IcsSpinner) item(explorer, R.id.menu_item_sort_order).getActionView();
		// Calling the listener directly with position 1 selects the popular order, the same sort
		// order 1 that CloudTest uses.
		sort.getOnItemSelectedListener().onItemSelected(sort, null, 1, 1);
		list = showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		assertEquals("Current mirror", title(list, 0));

		search.setQuery("nothing like this", true);
		list = showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		// A query with no match leaves an empty list, without even a loading row.
		assertEquals(0, list.getAdapter().getCount());

		// Collapsing the search drops the query, so a full page and its loading row come back.
		item(explorer, R.id.menu_item_search).collapseActionView();
		list = showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		assertEquals(Cloud.PAGE_SIZE + 1, list.getAdapter().getCount());
		assertEquals("Common emitter amplifier", title(list, 0));
	}

	@Test
	public void refreshReloadsTheTabWithTheSpinnerWhilePending() throws Exception {
		Explorer explorer = openExplorer();
		showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		// Circuit 1 is removed straight from the backend, so only a real reload can bring
		// Full-wave rectifier to the top.
		TestApp.backend.theCircuits.remove(1L);
		// Holding the backend keeps the refresh pending, so the menu item shows a ProgressBar;
		// once it is released and done, the action view is cleared again.
		synchronized (TestApp.backend) {
			shadowOf(explorer).clickMenuItem(R.id.menu_item_refresh);
			ShadowLooper.idleMainLooper();
			assertTrue(item(explorer, R.id.menu_item_refresh).getActionView() instanceof ProgressBar);
		}
		ListView list = showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		assertEquals("Full-wave rectifier", title(list, 0));
		assertNull(item(explorer, R.id.menu_item_refresh).getActionView());
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp")
	public void refreshSpinnerStandsInAPhonesActionBarOnEveryTab() throws Exception {
		Explorer explorer = openExplorer();
		synchronized (TestApp.backend) {
			shadowOf(explorer).clickMenuItem(R.id.menu_item_refresh);
			// On a phone-sized screen, the spinner must stay visible in the action bar on each tab
			// from the first through the trash tab while the refresh is held.
			for (int tabId = 0; tabId <= Explorer.EXPLORER_TAB_TRASH; tabId++) {
				explorer.showTab(tabId);
				ShadowLooper.idleMainLooper();
				assertTrue(item(explorer, R.id.menu_item_refresh).getActionView().isShown());
			}
		}
		// Lets the held refresh finish, so no cloud work is left running after the test.
		TestApp.waitForCloud();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void statisticsAndTheMenuButtonHavePlaceholdersOfTheirOwn() throws Exception {
		// Zeroing circuit 1's statistics makes its row show placeholder icons; native graphics
		// give real pixels, and Bitmap.sameAs must find every pair of the five images different.
		TestApp.backend.theCircuits.get(1L).setNumBookmarks(0L).setNumCommentsEarned(0L).setNumViews(0L).setTimeEarned(0L);
		View row = row(showTab(openExplorer(), Explorer.EXPLORER_TAB_CLOUD), 0);
		int[] ids = {R.id.imgBookmark, R.id.imgComment, R.id.imgView, R.id.imgTimeSpent, R.id.imgMenu};
		for (int i = 0; i < ids.length; i++)
			for (int j = i + 1; j < ids.length; j++)
				assertFalse(GameTest.image(row.findViewById(ids[i])).sameAs(GameTest.image(row.findViewById(ids[j]))));
	}

	@Test
	public void userNameOpensTheReadOnlyUserPage() throws Exception {
		Explorer explorer = openExplorer();
		ListView list = showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		// Row 1 belongs to bob; tapping the user name starts UserActivity for that name.
		row(list, 1).findViewById(R.id.txtUsername).performClick();
		Intent intent = shadowOf(explorer).getNextStartedActivity();
		UserActivity page = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		TestApp.waitForCloud();
		synchronized (TestApp.backend) {
			shadowOf(page).clickMenuItem(R.id.menu_item_refresh);
			ShadowLooper.idleMainLooper();
			assertTrue(item(page, R.id.menu_item_refresh).getActionView() instanceof ProgressBar);
		}
		TestApp.waitForCloud();
		assertEquals("bob", text(page.getWindow().getDecorView(), R.id.txtProfileUsername));
		assertEquals("Student of electronics.", text(page.getWindow().getDecorView(), R.id.txtProfileAbout));
		// The page is read only: the about field is disabled and save is gone.
		assertFalse(page.findViewById(R.id.txtProfileAbout).isEnabled());
		assertEquals(View.GONE, page.findViewById(R.id.buttonSave).getVisibility());
	}

	@Test
	public void serverSettingDirectsTheCalls() throws Exception {
		Explorer explorer = openExplorer();
		shadowOf(explorer).clickMenuItem(R.id.menu_item_settings);
		Intent intent = shadowOf(explorer).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
		Preferences settings = Robolectric.buildActivity(Preferences.class, intent).setup().get();
		android.preference.EditTextPreference server = (android.preference.EditTextPreference) settings.findPreference(Cloud.PREFERENCE_SERVER_URL);
		String url = server.getText();
		// The loopback address on port 1 gets no answer, so refresh fails with a toast and an
		// empty list; restoring the saved URL brings the listing back.
		server.setText("http://127.0.0.1:1/");
		showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		shadowOf(explorer).clickMenuItem(R.id.menu_item_refresh);
		ListView list = showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Cannot reach the server"));
		assertEquals(0, list.getAdapter().getCount());
		server.setText(url);
		shadowOf(explorer).clickMenuItem(R.id.menu_item_refresh);
		list = showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		assertEquals("Astable multivibrator", title(list, 0));
	}
}
