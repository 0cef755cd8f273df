/*
 * Opens three dialogs on a fresh Explorer through their show methods and checks each button or
 * link in them. Robolectric shadows supply the latest shown dialog, the last toast and the next
 * activity the Explorer started, so every check reads the effects right after the click that
 * caused them.
 */
package com.callato;

import static com.callato.AccountTest.app;
import static com.callato.ExplorerTest.openExplorer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The dialogs that nothing in the code opens work when called.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

	@Test
	public void whatsNewButtonDismissesIt() {
		Explorer explorer = openExplorer();
		explorer.showWhatsNewDialog();
		// getLatestDialog returns the most recently shown dialog, so it is read right after the
		// show call and before anything else can open another.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.buttonDismiss).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void wishListChecksTheWishRatesAndKeepsTheLastAnswer() {
		Explorer explorer = openExplorer();
		explorer.showWishListDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A submit with the wish text still empty is refused with a toast, and the dialog stays up
		// for the second attempt below.
		dialog.findViewById(R.id.buttonSubmit).performClick();
		assertEquals("Wish list is empty", ShadowToast.getTextOfLatestToast());
		((TextView) dialog.findViewById(R.id.txtWish)).setText("Transformers");
		// Ticking the rate box makes the submit also start the app's store page, which is checked
		// on the Explorer's next started activity.
		dialog.findViewById(R.id.checkRate).performClick();
		dialog.findViewById(R.id.buttonSubmit).performClick();
		// The -1 default would reveal that the wish event was never written; a rated submit stores
		// 1.
		assertEquals(1, app().getPreferenceInt(Interface.PREFERENCE_WISH_EVENT, -1));
		assertEquals("Transformers", app().getPreferenceString(Interface.PREFERENCE_WISH, ""));
		assertEquals("market://details?id=com.callato", shadowOf(explorer).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());

		explorer.showWishListDialog();
		// Cancelling instead of submitting stores 0. The main looper is idled so that the dialog
		// callbacks queued by cancel run before the check.
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(0, app().getPreferenceInt(Interface.PREFERENCE_WISH_EVENT, -1));
	}

	@Test
	public void webDialogOpensStoreAndMailLinksAndCloses() {
		Explorer explorer = openExplorer();
		explorer.showWebDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = (WebView) dialog.findViewById(R.id.dialogWebView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The client handles store, mail and close links itself and returns true for each. A store
		// web address is rewritten to the market scheme with the same id.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=com.circuitjam"));
		assertEquals("market://details?id=com.circuitjam", shadowOf(explorer).getNextStartedActivity().getDataString());
		// A mailto link becomes an ACTION_SEND intent whose EXTRA_EMAIL array holds the address
		// found before the query part.
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com?subject=Hi"));
		Intent mail = shadowOf(explorer).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The close scheme dismisses the dialog. A second dialog is then opened to check that the
		// close button does the same.
		assertTrue(client.shouldOverrideUrlLoading(web, "close:"));
		assertFalse(dialog.isShowing());

		explorer.showWebDialog();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.buttonWebClose).performClick();
		assertFalse(dialog.isShowing());
	}
}
