/*
 * Shows another user's profile read-only by reusing the own-profile layout. onCreate removes the
 * save, license and terms views, disables the about, link and occupation controls, registers the
 * screen with the app's activity manager and asks the interface to fetch the named user. When a
 * user is handed to update, it fills the name, join date, about, website and occupation buttons,
 * and ignores any user other than the one this screen was opened for. onResume and onPause report
 * to the activity manager, and the refresh menu item mirrors the sync state through
 * updateSyncState.
 */
package com.callato;

import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Another user's profile, read-only: the profile layout with editing off.
 */
public class UserActivity extends BaseActivity {

	/**
	 * Intent extra key for the user name to show; onCreate reads it into theUsername, which titles
	 * the action bar and filters what update accepts.
	 */
	public static final String EXTRA_USERNAME = CallaTo.NO_RES("username");

	private String theUsername;
	private MenuItem theMenuItemRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		theUsername = getIntent().getStringExtra(EXTRA_USERNAME);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(theUsername);
		actionBar.setDisplayHomeAsUpEnabled(true);
		BitmapDrawable bg = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.tile));
		bg.setTileModeX(Shader.TileMode.REPEAT);
		actionBar.setBackgroundDrawable(bg);

		// GONE takes these own-profile views out of the layout entirely instead of leaving blank
		// space where they were.
		int[] hidden = {R.id.buttonSave, R.id.txtProfileLicenseMessage, R.id.txtProfileGoPremium, R.id.txtProfileLicenseKey, R.id.txtProfileTerms};
		for (int id : hidden)
			findViewById(id).setVisibility(View.GONE);
		int[] readOnly = {R.id.txtProfileAbout, R.id.txtProfileLink, R.id.buttonStudent, R.id.buttonEnthusiast, R.id.buttonTeacher, R.id.buttonProfessional};
		for (int id : readOnly)
			findViewById(id).setEnabled(false);

		getCallaTo().getActivityManager().onCreateUserActivity(this);
		// Starts the fetch right away, so the fields stay empty until the fetched user is passed
		// to update; the refresh menu item repeats this same call.
		theInterface.onClickRefreshUser(theUsername);
	}

	@Override
	public void onResume() {
		super.onResume();
		getCallaTo().getActivityManager().onResumeUserActivity(this);
		updateSyncState();
	}

	@Override
	public void onPause() {
		super.onPause();
		getCallaTo().getActivityManager().onPauseUserActivity(this);
	}

	public void update(User user) {
		// Answers for other user names are dropped, so a fetch for someone else cannot overwrite
		// this screen.
		if (!user.theUsername.equals(theUsername))
			return;
		getCallaTo().setUsernameStyle(user.theUsername, (TextView) findViewById(R.id.txtProfileUsername));
		((TextView) findViewById(R.id.txtProfileDateJoined)).setText(theCallaTo.OS_RES("joined") + CallaTo.NO_RES(" ") +
				CallaTo.formatDateTimePassed(user.theDateCreated, true));
		((EditText) findViewById(R.id.txtProfileAbout)).setText(user.theAbout);
		((EditText) findViewById(R.id.txtProfileLink)).setText(user.theWebsite);
		int[] occupations = {R.id.buttonStudent, R.id.buttonEnthusiast, R.id.buttonTeacher, R.id.buttonProfessional};
		// theOccupation is an index into this array: for example 2 gives the selected style to
		// buttonTeacher only, and a value outside 0 to 3 leaves all four unselected.
		for (int i = 0; i < occupations.length; i++)
			CallaTo.setRadioButtonStyle((Button) findViewById(occupations[i]), user.theOccupation == i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.profile_menu, menu);
		theMenuItemRefresh = menu.findItem(R.id.menu_item_refresh);
		updateSyncState();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home, which onCreate enabled as an up arrow, just closes this screen; refresh fetches
		// the same user again; anything else falls through to BaseActivity.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_item_refresh:
			theInterface.onClickRefreshUser(theUsername);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void updateSyncState() {
		// Called from both onResume and onCreateOptionsMenu, so the refresh item matches the sync
		// state whichever of the two runs last.
		theCallaTo.setRefreshMenuItemStyle(theMenuItemRefresh);
	}
}
