package com.callato;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

/**
 * The game's start screen: a row a chapter with its status mark, title, percentage and
 * components. Interface fills it each time it resumes.
 */
public class ChapterMenu extends BaseActivity {

	public static final int theColorMarkUnlocked = Color.parseColor("#ffe4ac00");
	public static final int theColorMarkLocked = Color.parseColor("#ff333333");
	public static final int theColorMarkComplete = Color.parseColor("#ff0fd70f");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chapter_menu);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.hide();
		findViewById(R.id.txtChapterMenuUser).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!getCallaTo().isSignedIn())
					theInterface.onClickShowSignIn();
			}
		});
		getCallaTo().getActivityManager().onCreateChapterMenu(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateSignedIn();
		getCallaTo().getActivityManager().onResumeChapterMenu(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getCallaTo().getActivityManager().onPauseChapterMenu(this);
	}

	/**
	 * Removes the chapters' rows, before Interface adds them anew.
	 */
	public void clearChapters() {
		((LinearLayout) findViewById(R.id.linChapters)).removeAllViews();
	}

	/**
	 * Adds a chapter's row; status 0 is locked, 3 complete, and the others in play.
	 */
	public void addChapter(final int chapterId, int status, String title, int percentage, int[] components, int[] componentsColor) {
		View row = getLayoutInflater().inflate(R.layout.chapter_view, null);
		row.findViewById(R.id.linMark).setBackgroundColor(status == 0 ? theColorMarkLocked : status == 3 ? theColorMarkComplete : theColorMarkUnlocked);
		((TextView) row.findViewById(R.id.txtTitle)).setText(title);
		((TextView) row.findViewById(R.id.txtPercentage)).setText(CallaTo.EMPTY_RES + percentage + CallaTo.NO_RES(" %"));
		populateComponents(theCallaTo, (LinearLayout) row.findViewById(R.id.linComponents), components, componentsColor);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				theInterface.onGameNavigationEvent(CallaTo.GAME_NAVIGATION_EVENT_OPEN_CHAPTER, String.valueOf(chapterId));
			}
		});
		((LinearLayout) findViewById(R.id.linChapters)).addView(row);
	}

	/**
	 * Adds a 24 dp icon for each component, tinted flat in its colour.
	 */
	public static void populateComponents(CallaTo callaTo, LinearLayout container, int[] components, int[] componentsColor) {
		container.removeAllViews();
		for (int i = 0; i < components.length; i++) {
			ImageView icon = new ImageView(container.getContext());
			icon.setImageResource(callaTo.getImageResource(components[i]));
			icon.setLayoutParams(new LinearLayout.LayoutParams(CallaTo.dip(24), CallaTo.dip(24)));
			icon.setColorFilter(new LightingColorFilter(Color.BLACK, componentsColor[i]));
			container.addView(icon);
		}
	}

	/**
	 * Shows the signed-in user's name, or the way to sign in.
	 */
	public void updateSignedIn() {
		((TextView) findViewById(R.id.txtChapterMenuUser)).setText(getCallaTo().isSignedIn() ? getCallaTo().getUsername() : theCallaTo.OS_RES("Sign in"));
	}
}
