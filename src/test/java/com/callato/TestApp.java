package com.callato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuWrapper;

import com.callato.backend.Backend;
import com.callato.store.Store;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app as the tests and the start command host it: before it starts, a fresh backend
 * replacement listens on a free localhost port and the server setting points at it.
 */
public class TestApp extends CallaTo {

	public static Backend backend;

	@Override
	public void onCreate() {
		try {
			if (backend != null)
				backend.stop();
			Store.clearPurchases();
			backend = new Backend(Backend.load(Backend.DATA_FILE));
			setPreferenceString(Cloud.PREFERENCE_SERVER_URL, backend.start(0));
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		super.onCreate();
	}

	/**
	 * Signs in through Interface, as the sign-in form does, and waits for the answer.
	 */
	public static void signIn(String email, String password) {
		((CallaTo) RuntimeEnvironment.getApplication()).getInterface().onSignIn(email, password);
		waitForCloud();
	}

	/**
	 * The options menu that ActionBarSherlock built for a screen, as the action bar shows it.
	 */
	public static Menu menu(Activity activity) throws Exception {
		java.lang.reflect.Method getSherlock = SherlockFragmentActivity.class.getDeclaredMethod("getSherlock");
		getSherlock.setAccessible(true);
		Object sherlock = getSherlock.invoke(activity);
		java.lang.reflect.Field menu = sherlock.getClass().getDeclaredField("mMenu");
		menu.setAccessible(true);
		return ((MenuWrapper) menu.get(sherlock)).unwrap();
	}

	/**
	 * Runs the main looper until no backend call is pending and no message waits.
	 */
	public static void waitForCloud() {
		CallaTo app = (CallaTo) RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + 10000;
		do {
			try {
				Thread.sleep(5);
			}
			catch (InterruptedException e) {
				return;
			}
			ShadowLooper.idleMainLooper();
		} while ((app.getSyncState() || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
	}
}
