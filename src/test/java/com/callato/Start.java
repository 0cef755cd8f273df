/*
 * Resolves the package's MAIN/LAUNCHER activity through the package manager, builds it, then keeps
 * building each activity the previous one started until one starts nothing, waiting for backend
 * calls after every follow-on activity. The last activity's decor view is walked for shown texts,
 * then drawn into an ARGB bitmap saved as PNG.
 */
package com.callato;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its launcher would: the manifest's launcher activity, then the screen it
 * opens. Prints that screen's visible texts and saves a screenshot under target/. Run it with the
 * README's start commands; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Start {

	@Test
	public void start() throws Exception {
		CallaTo app = (CallaTo) RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first match is taken; a package with no launcher activity makes get(0) throw.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcherClass, main).setup().get();
		Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		// The chain ends at the first activity whose next started intent is null.
		while (next != null) {
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// Waiting before asking for the next intent lets a start that follows a backend answer
			// be seen.
			TestApp.waitForCloud();
			next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		}
		System.out.println("== " + app.getPackageName() + " opened " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// A zero-sized root would make createBitmap throw, so the layout must have run.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative, so target/ must exist in the working directory or the stream
		// throws.
		String path = "target/" + app.getPackageName() + "-start.png";
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + path);
	}

	private static void printTexts(View view) {
		// isShown also checks ancestors, so a hidden container skips its whole subtree.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() != 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
