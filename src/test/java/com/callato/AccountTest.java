/*
 * Robolectric tests of signing in, registering, buying the license, the own Profile screen and
 * license keys, all driven through Explorer's menu and the dialogs it opens against the backend
 * that TestApp holds. The static helpers here are imported by the other test classes. Tests that
 * hold the lock on TestApp.backend check the screen before a request's answer arrives, then
 * release the lock and wait for the cloud to finish. Store.setPurchase decides whether a later
 * purchase answer succeeds or is cancelled, and whether a purchase is already owned at startup.
 */
package com.callato;

import static com.callato.CommunityTest.item;
import static com.callato.CommunityTest.text;
import static com.callato.CommunityTest.title;
import static com.callato.ExplorerTest.openExplorer;
import static com.callato.ExplorerTest.row;
import static com.callato.ExplorerTest.showTab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callato.backend.Backend;
import com.callato.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The running application cast to CallaTo, so tests can read its state through getPrivileges,
	 * isSignedIn and getSyncState.
	 */
	static CallaTo app() {
		return (CallaTo) RuntimeEnvironment.getApplication();
	}

	/** Fills the form's fields and presses its submit button. */
	static void submit(Dialog dialog, String... fields) {
		// Three values mean the register form (user name, e-mail, password); any other count is
		// taken as the sign-in form (e-mail, password). For example submit(form, "zed", "",
		// "secret") sets txtUsername to "zed", txtEmail to "" and txtPassword to "secret"; values
		// beyond the chosen ids are ignored.
		int[] ids = fields.length == 3 ? new int[] {R.id.txtUsername, R.id.txtEmail, R.id.txtPassword} : new int[] {R.id.txtEmail, R.id.txtPassword};
		for (int i = 0; i < ids.length; i++)
			((TextView) dialog.findViewById(ids[i])).setText(fields[i]);
		dialog.findViewById(R.id.buttonSubmit).performClick();
	}

	/**
	 * Waits for pending cloud work first, so a toast raised by a server answer is already there;
	 * toasts from local field checks are read directly instead.
	 */
	static String toast() {
		TestApp.waitForCloud();
		return ShadowToast.getTextOfLatestToast();
	}

	static Explorer signInFromTheMenu() throws Exception {
		Explorer explorer = openExplorer();
		// The sign-in item opens a choice dialog; its positive button leads to the sign-in form,
		// and idling the main looper lets that form show before it is read.
		shadowOf(explorer).clickMenuItem(R.id.menu_item_sign_in);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return explorer;
	}

	@Test
	public void signInChecksItsFieldsCancelsAndFillsTheUsersTabs() throws Exception {
		Explorer explorer = signInFromTheMenu();
		Dialog form = ShadowDialog.getLatestDialog();
		// Empty fields are refused locally with a toast, and no sync is started.
		submit(form, "", "");
		assertEquals("Enter your e-mail and password", ShadowToast.getTextOfLatestToast());
		assertFalse(app().getSyncState());

		submit(form, "ada@example.com", "wrong");
		assertEquals("Signing in", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtMessage));
		assertEquals("Wrong e-mail or password", toast());

		// While the backend lock is held the sign-in cannot finish, so the progress dialog is
		// cancelled before the answer comes; the late answer must then leave the user signed out
		// and the form still open.
		synchronized (TestApp.backend) {
			submit(form, "ada@example.com", "lovelace1");
			ShadowDialog.getLatestDialog().cancel();
			ShadowLooper.idleMainLooper();
		}
		TestApp.waitForCloud();
		assertFalse(app().isSignedIn());
		assertTrue(form.isShowing());

		submit(form, "ada@example.com", "lovelace1");
		TestApp.waitForCloud();
		assertFalse(form.isShowing());
		assertEquals("ada", item(explorer, R.id.menu_item_sign_in).getTitle());
		ListView mine = showTab(explorer, Explorer.EXPLORER_TAB_CIRCUITS);
		assertEquals(6, mine.getAdapter().getCount());
		assertEquals(View.VISIBLE, row(mine, 0).findViewById(R.id.linNewCircuit).getVisibility());
		View sketch = row(mine, 1);
		assertEquals("Private sketch", text(sketch, R.id.txtTitle));
		assertEquals(View.VISIBLE, sketch.findViewById(R.id.linPrivate).getVisibility());
		// The user's own circuits show the user name in the self color.
		assertEquals(app().getResources().getColor(R.color.mm_username_self), ((TextView) sketch.findViewById(R.id.txtUsername)).getCurrentTextColor());
		assertEquals("Old attempt", title(showTab(explorer, Explorer.EXPLORER_TAB_TRASH), 0));
	}

	@Test
	public void registerChecksItsFieldsAndSignsTheNewUserIn() throws Exception {
		Explorer explorer = openExplorer();
		shadowOf(explorer).clickMenuItem(R.id.menu_item_sign_in);
		// The negative button of the same choice dialog leads to the register form instead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Dialog form = ShadowDialog.getLatestDialog();
		// Local checks come first: a missing field, then a malformed e-mail; only a taken user
		// name needs the server, hence toast() there.
		submit(form, "zed", "", "secret");
		assertEquals("Fill in every field", ShadowToast.getTextOfLatestToast());
		submit(form, "zed", "zed@example", "secret");
		assertEquals("Enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
		submit(form, "bob", "zed@example.com", "secret");
		assertEquals("This user name is taken", toast());
		submit(form, "zed", "zed@example.com", "secret");
		TestApp.waitForCloud();
		assertTrue(app().isSignedIn());
		assertEquals("zed", item(explorer, R.id.menu_item_sign_in).getTitle());
	}

	@Test
	public void registerSignInDialogShowsAgainAfterItWasLeft() throws Exception {
		Explorer explorer = openExplorer();
		shadowOf(explorer).clickMenuItem(R.id.menu_item_sign_in);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling must not leave a stale dialog to be reused: the second click builds and shows
		// a new one.
		first.cancel();
		ShadowLooper.idleMainLooper();
		shadowOf(explorer).clickMenuItem(R.id.menu_item_sign_in);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);
		assertTrue(second.isShowing());
	}

	static Dialog seePlans(Explorer explorer) {
		shadowOf(explorer).clickMenuItem(R.id.menu_item_see_plans);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void unpaidUserIsWelcomedOnceAndSeesPlansWithAPrice() throws Exception {
		Explorer explorer = openExplorer();
		assertEquals(CallaTo.LICENSE_TYPE_NONE, app().getPrivileges());
		// A user without a license is greeted with the welcome dialog as soon as the explorer
		// opens.
		assertEquals("Welcome!", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertTrue(item(explorer, R.id.menu_item_see_plans).isVisible());
		Dialog pricing = seePlans(explorer);
		assertEquals("Affordable for anyone", shadowOf(pricing).getTitle());
		assertEquals("Buy $4.99", text(pricing.getWindow().getDecorView(), R.id.dialogButtonBuy));
		showTab(explorer, Explorer.EXPLORER_TAB_CLOUD);
		// Switching tabs opens no further dialog, so the latest is still the pricing dialog.
		assertSame(pricing, ShadowDialog.getLatestDialog());
	}

	/** Buys through the pricing dialog; the store stand-in's screen answers for the result. */
	static void buy(BaseActivity screen, Dialog pricing) {
		// Expects the buy button to launch the purchase flow, lets GameTest answer it for the
		// screen, and checks that the flow is no longer marked as launched, whatever the answer
		// was.
		pricing.findViewById(R.id.dialogButtonBuy).performClick();
		assertTrue(screen.getPurchaseFlowLaunched());
		GameTest.answerPurchase(screen);
		assertFalse(screen.getPurchaseFlowLaunched());
	}

	static void buy(Explorer explorer) {
		buy(explorer, seePlans(explorer));
	}

	@Test
	public void purchaseIsCancelledUnlessTheStoreHasItThenLiftsTheLimits() throws Exception {
		Explorer explorer = openExplorer();
		// With no purchase registered in Store the answer is a cancellation, so privileges stay
		// NONE and the plans item stays visible.
		buy(explorer);
		assertEquals(CallaTo.LICENSE_TYPE_NONE, app().getPrivileges());
		assertTrue(item(explorer, R.id.menu_item_see_plans).isVisible());
		Store.setPurchase("com.callato.basic");
		buy(explorer);
		assertEquals(CallaTo.LICENSE_TYPE_PERPETUAL, app().getPrivileges());
		assertFalse(item(explorer, R.id.menu_item_see_plans).isVisible());
		assertTrue(app().getInterface().isPaid());
	}

	@Test
	public void ownedPurchaseIsRestoredAtStartWithoutAWelcome() throws Exception {
		// A purchase already owned before startup is picked up when the explorer opens, and no
		// welcome dialog is shown at all.
		Store.setPurchase("com.callato.basic");
		Explorer explorer = openExplorer();
		assertEquals(CallaTo.LICENSE_TYPE_PERPETUAL, app().getPrivileges());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(item(explorer, R.id.menu_item_see_plans).isVisible());
	}

	static Profile openProfile(Explorer explorer) {
		shadowOf(explorer).clickMenuItem(R.id.menu_item_sign_in);
		// When signed in, the sign-in item starts Profile; the activity is built from the recorded
		// intent, and the wait lets the user's data arrive.
		Profile profile = Robolectric.buildActivity(Profile.class, shadowOf(explorer).getNextStartedActivity()).setup().get();
		TestApp.waitForCloud();
		return profile;
	}

	@Test
	public void profileShowsTheUserAndSavesWhatIsReadBack() throws Exception {
		Explorer explorer = openExplorer();
		TestApp.signIn("ada@example.com", "lovelace1");
		Profile profile = openProfile(explorer);
		View root = profile.getWindow().getDecorView();
		assertEquals("ada", text(root, R.id.txtProfileUsername));
		assertEquals("Analog designer.", text(root, R.id.txtProfileAbout));
		assertEquals("This is a limited version", text(root, R.id.txtProfileLicenseMessage));
		((TextView) profile.findViewById(R.id.txtProfileAbout)).setText("Builds filters.");
		profile.findViewById(R.id.buttonTeacher).performClick();
		profile.findViewById(R.id.buttonSave).performClick();
		assertEquals("Profile saved", toast());

		root = openProfile(explorer).getWindow().getDecorView();
		assertEquals("Builds filters.", text(root, R.id.txtProfileAbout));
		// Occupation buttons show white text when selected and grey otherwise, so after the save
		// teacher is selected and professional is not.
		assertEquals(0xffffffff, ((TextView) root.findViewById(R.id.buttonTeacher)).getCurrentTextColor());
		assertEquals(0xff888888, ((TextView) root.findViewById(R.id.buttonProfessional)).getCurrentTextColor());
		root.findViewById(R.id.txtProfileGoPremium).performClick();
		assertEquals("Affordable for anyone", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void profileShowsSaveOnlyOnceTheUserCame() throws Exception {
		Explorer explorer = openExplorer();
		TestApp.signIn("ada@example.com", "lovelace1");
		Profile profile;
		// Inside the lock the user has not arrived yet, so save must still be hidden; it appears
		// only once the cloud answer lands.
		synchronized (TestApp.backend) {
			shadowOf(explorer).clickMenuItem(R.id.menu_item_sign_in);
			profile = Robolectric.buildActivity(Profile.class, shadowOf(explorer).getNextStartedActivity()).setup().get();
			assertFalse(profile.findViewById(R.id.buttonSave).isShown());
		}
		TestApp.waitForCloud();
		assertTrue(profile.findViewById(R.id.buttonSave).isShown());
	}

	@Test
	public void openProfileFollowsAPurchaseAtOnce() throws Exception {
		Explorer explorer = openExplorer();
		TestApp.signIn("ada@example.com", "lovelace1");
		Profile profile = openProfile(explorer);
		Store.setPurchase("com.callato.basic");
		profile.findViewById(R.id.txtProfileGoPremium).performClick();
		// Buying from the Profile screen must update it at once: the premium message shows and the
		// go-premium and license-key entries disappear.
		buy(profile, ShadowDialog.getLatestDialog());
		assertEquals("You've got the premium version", text(profile.getWindow().getDecorView(), R.id.txtProfileLicenseMessage));
		assertEquals(View.GONE, profile.findViewById(R.id.txtProfileGoPremium).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.txtProfileLicenseKey).getVisibility());
	}

	@Test
	public void signInGoesWithASessionOfTheServerTheSettingNames() throws Exception {
		Explorer explorer = openExplorer();
		// Starts a second backend loaded from the same data file and points the server setting at
		// the URL its start returns; sign-in must then succeed against that server.
		Backend other = new Backend(Backend.load(Backend.DATA_FILE));
		try {
			shadowOf(explorer).clickMenuItem(R.id.menu_item_settings);
			Preferences settings = Robolectric.buildActivity(Preferences.class, shadowOf(explorer).getNextStartedActivity()).setup().get();
			((EditTextPreference) settings.findPreference(Cloud.PREFERENCE_SERVER_URL)).setText(other.start(0));
			TestApp.signIn("ada@example.com", "lovelace1");
			assertTrue(app().isSignedIn());
		}
		finally {
			// Stopped in finally so a failing assertion does not leave the second server running.
			other.stop();
		}
	}

	@Test
	public void licenseKeyIsRefusedAndTheDialogStays() throws Exception {
		Explorer explorer = openExplorer();
		TestApp.signIn("ada@example.com", "lovelace1");
		openProfile(explorer).findViewById(R.id.txtProfileLicenseKey).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An empty key is refused locally; a wrong one is refused by the server, and the dialog
		// stays open with privileges unchanged.
		dialog.findViewById(R.id.buttonSubmit).performClick();
		assertEquals("Enter a license key", ShadowToast.getTextOfLatestToast());
		((TextView) dialog.findViewById(R.id.txtLicenseKey)).setText("ABCD-1234");
		dialog.findViewById(R.id.buttonSubmit).performClick();
		assertEquals("The license key is not valid", toast());
		assertTrue(dialog.isShowing());
		assertEquals(CallaTo.LICENSE_TYPE_NONE, app().getPrivileges());
	}
}
