/*
 * Robolectric tests of the Details screen opened from an Explorer row: what it shows for an
 * example versus a community circuit, paged comments, posting and deleting comments, bookmarking,
 * refresh, sharing, and the separate DetailsActivity. openDetails taps the row, builds the
 * activity from the started intent and waits for its cloud loads; the small helpers read views by
 * id. Premium-gated actions are first tried unpaid, where they open an upsell dialog. A purchase
 * is then recorded in Store and reported through onPurchase, and the action is tried again.
 */
package com.callato;

import static com.callato.AccountTest.app;
import static com.callato.AccountTest.toast;
import static com.callato.CommunityTest.item;
import static com.callato.CommunityTest.text;
import static com.callato.CommunityTest.title;
import static com.callato.ExplorerTest.openExplorer;
import static com.callato.ExplorerTest.row;
import static com.callato.ExplorerTest.showTab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callato.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	/** Taps the row of the tab and opens the Details screen that the tap starts. */
	static Details openDetails(Explorer explorer, int tabId, int position) {
		ListView list = showTab(explorer, tabId);
		// The row view is passed with its position, so the list's click listener gets the same
		// arguments as a real tap.
		list.performItemClick(row(list, position), position, 0);
		Details details = Robolectric.buildActivity(Details.class, shadowOf(explorer).getNextStartedActivity()).setup().get();
		TestApp.waitForCloud();
		return details;
	}

	static String text(Details details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	static int visibility(Details details, int id) {
		return details.findViewById(id).getVisibility();
	}

	static ViewGroup comments(Details details) {
		return (ViewGroup) details.findViewById(R.id.linComments);
	}

	static String comment(Details details, int index) {
		// The index counts from the top of the comment list, so 0 is the oldest comment shown.
		return ((TextView) comments(details).getChildAt(index).findViewById(R.id.txtCommentText)).getText().toString();
	}

	@Test
	public void exampleAndServerCircuitShowTheirDetails() throws Exception {
		Explorer explorer = openExplorer();
		Details example = openDetails(explorer, Explorer.EXPLORER_TAB_EXAMPLES, 1);
		assertEquals("Voltage divider", text(example, R.id.txtDetailsTitle));
		assertEquals("Example", text(example, R.id.txtDetailsDateModified));
		// An example has no dates, author, statistics, private area or comments, and its menu
		// offers neither bookmark nor share.
		for (int id : new int[] {R.id.txtDetailsDates, R.id.txtDetailsUsername, R.id.linDetailsStatistics, R.id.linDetailsPrivateArea, R.id.linDetailsCommentsArea})
			assertEquals(View.GONE, visibility(example, id));
		assertFalse(item(example, R.id.menu_item_bookmark).isVisible());
		assertFalse(item(example, R.id.menu_item_share).isVisible());

		Details details = openDetails(explorer, Explorer.EXPLORER_TAB_CLOUD, 0);
		assertEquals("Astable multivibrator", text(details, R.id.txtDetailsTitle));
		assertTrue(text(details, R.id.txtDetailsDateModified).startsWith("modified "));
		assertTrue(text(details, R.id.txtDetailsDates).startsWith("published "));
		assertEquals("ada", text(details, R.id.txtDetailsUsername));
		assertEquals("12", text(details, R.id.txtDetailsNumBookmarks));
		assertEquals("Two transistors take turns, blinking two LEDs.", text(details, R.id.txtDetailsDescription));
		android.graphics.drawable.Drawable thumbnail = ((android.widget.ImageView) details.findViewById(R.id.imgDetailsThumbnail)).getDrawable();
		// The server circuit's thumbnail is decoded into a bitmap; the backend's data gives it a
		// width of 8.
		assertEquals(8, ((android.graphics.drawable.BitmapDrawable) thumbnail).getBitmap().getWidth());
		assertEquals(View.VISIBLE, visibility(details, R.id.linDetailsCommentsArea));
		// Signed out, comments are listed but the bar for writing one is hidden, and bookmarking
		// is not offered.
		assertEquals(View.GONE, visibility(details, R.id.linDetailsCommentBottomBar));
		assertFalse(item(details, R.id.menu_item_bookmark).isVisible());
		details.findViewById(R.id.txtDetailsUsername).performClick();
		// Tapping the author's name starts UserActivity with that name in EXTRA_USERNAME.
		assertEquals("ada", shadowOf(details).getNextStartedActivity().getStringExtra(UserActivity.EXTRA_USERNAME));

		TestApp.signIn("ada@example.com", "lovelace1");
		details = openDetails(explorer, Explorer.EXPLORER_TAB_CLOUD, 0);
		// Signed in as the author, the dates line starts with "created" instead of "published",
		// and the comment bar appears.
		assertTrue(text(details, R.id.txtDetailsDates).startsWith("created "));
		assertEquals(View.VISIBLE, visibility(details, R.id.linDetailsCommentBottomBar));
	}

	@Test
	public void commentsLoadNewestAtTheBottomThenOlderOnesAbove() throws Exception {
		Explorer explorer = openExplorer();
		Details details = openDetails(explorer, Explorer.EXPLORER_TAB_CLOUD, 0);
		// The first load shows one page of the newest comments with the newest last; load more
		// adds the older ones above, 12 in all, and hides its button once none remain.
		assertEquals(Cloud.PAGE_SIZE, comments(details).getChildCount());
		assertEquals("Comment number 12", comment(details, Cloud.PAGE_SIZE - 1));
		assertEquals("LATEST COMMENTS", text(details, R.id.txtDetailsCommentLoadMore));
		assertEquals(View.VISIBLE, visibility(details, R.id.buttonDetailsCommentLoadMore));
		details.findViewById(R.id.buttonDetailsCommentLoadMore).performClick();
		TestApp.waitForCloud();
		assertEquals(12, comments(details).getChildCount());
		assertEquals("Comment number 1", comment(details, 0));
		assertEquals("ALL COMMENTS", text(details, R.id.txtDetailsCommentLoadMore));
		assertEquals(View.GONE, visibility(details, R.id.buttonDetailsCommentLoadMore));

		details = openDetails(explorer, Explorer.EXPLORER_TAB_CLOUD, 1);
		// A circuit with no comments shows an empty list and the NO COMMENTS header.
		assertEquals(0, comments(details).getChildCount());
		assertEquals("NO COMMENTS", text(details, R.id.txtDetailsCommentLoadMore));
	}

	@Test
	public void loadMoreFollowsTheLastCommentShownAfterAPost() throws Exception {
		Store.setPurchase("com.callato.basic");
		Explorer explorer = openExplorer();
		TestApp.signIn("bob@example.com", "builder22");
		Details details = openDetails(explorer, Explorer.EXPLORER_TAB_CLOUD, 0);
		((TextView) details.findViewById(R.id.txtDetailsEnterComment)).setText("Nice blinker");
		details.findViewById(R.id.buttonDetailsSend).performClick();
		TestApp.waitForCloud();
		details.findViewById(R.id.buttonDetailsCommentLoadMore).performClick();
		TestApp.waitForCloud();
		assertEquals(13, comments(details).getChildCount());
		assertEquals("Comment number 2", comment(details, 1));
		assertEquals("Comment number 3", comment(details, 2));
	}

	@Test
	public void postingAndDeletingCommentsAreGatedAndFollowOwnership() throws Exception {
		Explorer explorer = openExplorer();
		TestApp.signIn("bob@example.com", "builder22");
		Details details = openDetails(explorer, Explorer.EXPLORER_TAB_CLOUD, 1);
		TextView input = (TextView) details.findViewById(R.id.txtDetailsEnterComment);
		input.setText("Nice bridge");
		details.findViewById(R.id.buttonDetailsSend).performClick();
		// Unpaid, sending opens the Share knowledge upsell instead of posting.
		assertEquals("Share knowledge", shadowOf(ShadowDialog.getLatestDialog()).getTitle());

		Store.setPurchase("com.callato.basic");
		// Records the purchase in Store and hands it to the interface, the way a store answer
		// would arrive.
		app().getInterface().onPurchase("com.callato.basic");
		TestApp.waitForCloud();
		input.setText("   ");
		// Text of only spaces is not sent, and no sync starts.
		details.findViewById(R.id.buttonDetailsSend).performClick();
		assertFalse(app().getSyncState());
		input.setText("Nice bridge");
		details.findViewById(R.id.buttonDetailsSend).performClick();
		TestApp.waitForCloud();
		assertEquals("Nice bridge", comment(details, 0));
		// The posted comment is shown, the input is cleared, and the header reads ALL COMMENTS.
		assertEquals("", input.getText().toString());
		assertEquals("ALL COMMENTS", text(details, R.id.txtDetailsCommentLoadMore));

		details = openDetails(explorer, Explorer.EXPLORER_TAB_CLOUD, 0);
		ViewGroup list = comments(details);
		// Counting from the bottom, the third comment is bob's own and shows its menu button; the
		// newest belongs to someone else and has none.
		assertEquals(View.VISIBLE, list.getChildAt(list.getChildCount() - 3).findViewById(R.id.imgCommentMenu).getVisibility());
		assertEquals(View.GONE, list.getChildAt(list.getChildCount() - 1).findViewById(R.id.imgCommentMenu).getVisibility());
		View own = list.getChildAt(list.getChildCount() - 3);
		own.findViewById(R.id.imgCommentMenu).performClick();
		// The delete choice goes straight to onContextItemSelected as a RoboMenuItem carrying
		// comment_delete.
		details.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.comment_delete));
		TestApp.waitForCloud();
		assertEquals(Cloud.PAGE_SIZE - 1, comments(details).getChildCount());
		// Comment 109 is gone from the backend, and the list is one shorter.
		assertFalse(TestApp.backend.theComments.containsKey(109L));
		// A long click on another own comment's menu button also leads to delete, and comment 106
		// goes.
		comments(details).getChildAt(4).findViewById(R.id.imgCommentMenu).performLongClick();
		details.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.comment_delete));
		TestApp.waitForCloud();
		assertFalse(TestApp.backend.theComments.containsKey(106L));

		// Asking to delete comment 111, which is not bob's, ends in the server's refusal shown as
		// a toast.
		app().getInterface().onClickDeleteComment("111");
		assertEquals("This comment is not yours to delete", toast());
	}

	@Test
	public void bookmarkTogglesOnTheServerAndFillsTheBookmarksTab() throws Exception {
		Explorer explorer = openExplorer();
		TestApp.signIn("bob@example.com", "builder22");
		Details details = openDetails(explorer, Explorer.EXPLORER_TAB_CLOUD, 0);
		shadowOf(details).clickMenuItem(R.id.menu_item_bookmark);
		// Unpaid, bookmarking opens the Collect masterpieces upsell instead.
		assertEquals("Collect masterpieces", shadowOf(ShadowDialog.getLatestDialog()).getTitle());

		Store.setPurchase("com.callato.basic");
		app().getInterface().onPurchase("com.callato.basic");
		shadowOf(details).clickMenuItem(R.id.menu_item_bookmark);
		TestApp.waitForCloud();
		// The first press takes the count from 12 to 13, switches the icon to the blue bookmark
		// and lists the circuit in the bookmarks tab; the second press undoes all three.
		assertEquals("13", text(details, R.id.txtDetailsNumBookmarks));
		assertEquals(R.drawable.symbol_bookmarkblue, shadowOf(item(details, R.id.menu_item_bookmark).getIcon()).getCreatedFromResId());
		assertEquals("Astable multivibrator", title(showTab(explorer, Explorer.EXPLORER_TAB_BOOKMARKS), 0));

		shadowOf(details).clickMenuItem(R.id.menu_item_bookmark);
		TestApp.waitForCloud();
		assertEquals("12", text(details, R.id.txtDetailsNumBookmarks));
		assertEquals(R.drawable.symbol_bookmark, shadowOf(item(details, R.id.menu_item_bookmark).getIcon()).getCreatedFromResId());
		ListView bookmarks = showTab(explorer, Explorer.EXPLORER_TAB_BOOKMARKS);
		assertEquals(View.VISIBLE, row(bookmarks, 0).findViewById(R.id.linNoBookmarksInfo).getVisibility());
	}

	@Test
	public void refreshReloadsTheCircuitAndItsComments() throws Exception {
		Explorer explorer = openExplorer();
		Details details = openDetails(explorer, Explorer.EXPLORER_TAB_CLOUD, 1);
		// The backend is changed directly, with 77 views and comment 500 copied onto circuit 2, so
		// only a refresh can bring these values to the screen.
		TestApp.backend.theCircuits.get(2L).setNumViews(77L);
		TestApp.backend.theComments.put(500L, TestApp.backend.theComments.get(100L).clone().setTheId(500L).setCircuitId(2L));
		shadowOf(details).clickMenuItem(R.id.menu_item_refresh);
		TestApp.waitForCloud();
		assertEquals("77", text(details, R.id.txtDetailsNumViews));
		assertEquals(1, comments(details).getChildCount());
	}

	@Test
	public void shareOffersTheCircuitLink() throws Exception {
		Explorer explorer = openExplorer();
		Details details = openDetails(explorer, Explorer.EXPLORER_TAB_CLOUD, 0);
		shadowOf(details).clickMenuItem(R.id.menu_item_share);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The link for row 0 ends in its circuit id, 1.
		assertEquals("http://app-host.example/circuit/1", ((TextView) dialog.findViewById(R.id.txtCircuitLink)).getText().toString());
		dialog.findViewById(R.id.buttonShareLink).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		// The share button starts a chooser, and the send intent it wraps carries the link as
		// EXTRA_TEXT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://app-host.example/circuit/1", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void detailsOpenedWithNoCircuitPickedDoesNotCrash() throws Exception {
		// Built with no intent and no circuit clicked, the screen must hide share and survive a
		// refresh without throwing.
		Details details = Robolectric.buildActivity(Details.class).setup().get();
		assertFalse(item(details, R.id.menu_item_share).isVisible());
		shadowOf(details).clickMenuItem(R.id.menu_item_refresh);
	}

	@Test
	public void detailsActivityShowsTheLastClickedCircuitReadOnly() throws Exception {
		Explorer explorer = openExplorer();
		openDetails(explorer, Explorer.EXPLORER_TAB_CLOUD, 0);
		// DetailsActivity is built with no intent and shows the circuit last clicked in the
		// interface, which is why Details is opened first.
		DetailsActivity screen = Robolectric.buildActivity(DetailsActivity.class).setup().get();
		TextView title = (TextView) screen.findViewById(R.id.txtTitleSave);
		assertEquals("Astable multivibrator", title.getText().toString());
		assertFalse(title.isEnabled());
		Circuit circuit = app().getInterface().getClickedDocDetails();
		// The created date is the app's formatDate behind a "Created : " prefix; the title is
		// disabled and save is hidden.
		assertEquals("Created : " + app().formatDate(circuit.theDateCreated), ((TextView) screen.findViewById(R.id.txtDateCreatedSave)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.buttonSave).getVisibility());
	}
}
