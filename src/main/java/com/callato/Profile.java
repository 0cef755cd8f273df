/*
 * Lets the user choose an occupation, edit their about text and link, and see their license state.
 * Lifecycle calls go to the activity manager, which supplies the user and features through
 * update(), and update then refreshes every view from theUser. The four occupation buttons act as
 * one radio group through setOccupation, which also stores the choice in theUser. Save, license
 * key and premium taps are handed to theInterface or to a dialog. The refresh menu item is
 * restyled by updateSyncState both on resume and when the options menu is created.
 */
package com.callato;

import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class Profile extends BaseActivity {

	private Feature[] theFeatures;
	/**
	 * Starts as an empty User so setOccupation can store a choice before update supplies the real
	 * one.
	 */
	private User theUser = new User();
	
	Button theStudentButton;
	Button theEnthusiastButton;
	Button theTeacherButton;
	Button theProfessionalButton;
	Button theSaveButton;
	
	private MenuItem theMenuItemRefresh;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MMLog.i("[Profile] -------- on create");
		setupWindow();
		setContentView(R.layout.profile);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(theCallaTo.OS_RES("Edit Profile"));
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		
		// The tile bitmap repeats horizontally across the action bar background.
		BitmapDrawable bg = new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.tile));
		bg.setTileModeX(Shader.TileMode.REPEAT);
		actionBar.setBackgroundDrawable(bg);
		
		setupViews();
		
		// -1 matches none of the occupation codes 0 to 3, and it is the value Save sends if no
		// button was tapped and update has not replaced the user.
		theUser.theOccupation = -1;
		
		// Forwarded after the buttons exist, so an update call from the manager can style them.
		getCallaTo().getActivityManager().onCreateProfile(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MMLog.i("[Profile] -------- on resume");
		getCallaTo().getActivityManager().onResumeProfile(this);
		// The refresh item is restyled on every resume and again in onCreateOptionsMenu, so the
		// styling holds whichever of the two runs last.
		updateSyncState();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MMLog.i("[Profile] -------- on pause");
		getCallaTo().getActivityManager().onPauseProfile(this);
	}
	
	private void setupWindow() {
	    // Keeps the keyboard hidden when the screen opens, even though it holds edit fields.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * Only the home item does something (it closes the screen), but every item is reported as
	 * handled.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
    			finish();
                break;
		default:
        }
        
    	return true;
    }

	private void setupViews() {
		theStudentButton = (Button)findViewById(R.id.buttonStudent);
		theEnthusiastButton = (Button)findViewById(R.id.buttonEnthusiast);
		theTeacherButton = (Button)findViewById(R.id.buttonTeacher);
		theProfessionalButton = (Button)findViewById(R.id.buttonProfessional);
		theSaveButton = (Button)findViewById(R.id.buttonSave);
		final TextView termsOfUseTextView = (TextView)findViewById(R.id.txtProfileTerms);
		final TextView goPremiumTextView = (TextView)findViewById(R.id.txtProfileGoPremium);
		final TextView licenseKeyTextView = (TextView)findViewById(R.id.txtProfileLicenseKey);
		// Makes links inside the terms text respond to taps.
		termsOfUseTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		theStudentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Occupation codes by button: 0 student, 1 enthusiast, 2 teacher, 3 professional.
				setOccupation(0);
			}
		});
		theEnthusiastButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOccupation(1);
			}
		});
		theTeacherButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOccupation(2);
			}
		});
		theProfessionalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOccupation(3);
			}
		});
		
		theSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The keyboard is hidden only when some view has focus, because
					// getCurrentFocus can return null.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					final View currentView = getCurrentFocus();
					if(currentView != null){
						imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
										
					
			        // The fields are read at tap time, so edits that have not been saved are sent.
			        // The occupation comes from theUser, which setOccupation keeps current.
			        EditText aboutEditText = (EditText)findViewById(R.id.txtProfileAbout);
			        String about = aboutEditText.getText().toString();
			        EditText linkEditText = (EditText)findViewById(R.id.txtProfileLink);
			        String link = linkEditText.getText().toString();			        
			        
			        theInterface.onClickSaveProfile(about, link, theUser.theOccupation);
				}
		});
		
		licenseKeyTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLicenseKeyDialog();
			}
		});
		goPremiumTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				theInterface.onClickSeePlansFromMainGUI();
			}
		});
	}

	/**
	 * Replaces theUser entirely, so an occupation tapped but not saved gives way to the one in the
	 * new user.
	 */
	public void update(User user, Feature[] features) {
		theUser = user;
		theFeatures = features;
		updateViews();
	}
	
	void updateViews(){
		TextView usernameView = (TextView) findViewById(R.id.txtProfileUsername);
		TextView dateJoinedView = (TextView) findViewById(R.id.txtProfileDateJoined);
		
		EditText aboutView = (EditText) findViewById(R.id.txtProfileAbout);
		EditText linkView = (EditText) findViewById(R.id.txtProfileLink);
		
		TextView licenseMessageView = (TextView)findViewById(R.id.txtProfileLicenseMessage);
		final TextView goPremiumView = (TextView)findViewById(R.id.txtProfileGoPremium);
		TextView licenseKeyView = (TextView)findViewById(R.id.txtProfileLicenseKey);
		
		// Selects the button matching the user's occupation; a value outside 0 to 3 leaves every
		// button unselected.
		setOccupation(theUser.theOccupation);
		
		getCallaTo().setUsernameStyle(theUser.theUsername, usernameView);
		
		String licenseMessage;
		// Privileges -1 means the limited version and 1 means a trial showing its remaining time;
		// any other value is treated as premium.
		if (getCallaTo().getPrivileges() == -1)
		{
			licenseMessage = theCallaTo.OS_RES("This is a limited version");
		} else if (getCallaTo().getPrivileges() == 1) {
			
			licenseMessage = getCallaTo().getGuiTrialTimeRemainingStr();
		} else { // premium
			licenseMessage = theCallaTo.OS_RES("You've got the premium version");
		}
		licenseMessageView.setText(licenseMessage);
		// For premium (neither -1 nor 1) the premium and license key links are hidden; otherwise
		// both are shown.
		if (getCallaTo().getPrivileges() != -1 
				&& getCallaTo().getPrivileges() != 1
		  )
		{
			goPremiumView.setVisibility(View.GONE);
			licenseKeyView.setVisibility(View.GONE);
			
			
		} else {
			goPremiumView.setVisibility(View.VISIBLE);
			licenseKeyView.setVisibility(View.VISIBLE);
			
		}
		
		// A non-empty user id fills the join date, about and link fields and shows Save. Without
		// one, Save is INVISIBLE, so it keeps its place in the layout.
		if (theUser.theUserId.length() != 0){
			dateJoinedView.setText(theCallaTo.OS_RES("joined") + CallaTo.NO_RES(" ") + 
					CallaTo.formatDateTimePassed(theUser.theDateCreated, true));
			aboutView.setText(theUser.theAbout);
			linkView.setText(theUser.theWebsite);
			theSaveButton.setVisibility(View.VISIBLE);
						
		}
		else {
			theSaveButton.setVisibility(View.INVISIBLE);
		}
			
	}
	
	/**
	 * Stores the code in theUser and styles each button as selected only when its code matches.
	 */
	private void setOccupation(int occupation) {
		theUser.theOccupation = occupation;
		CallaTo.setRadioButtonStyle(theStudentButton, occupation == 0);
		CallaTo.setRadioButtonStyle(theEnthusiastButton, occupation == 1);
		CallaTo.setRadioButtonStyle(theTeacherButton, occupation == 2);
		CallaTo.setRadioButtonStyle(theProfessionalButton, occupation == 3);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.profile_menu, menu);
        // Kept so that later updateSyncState calls can restyle this item.
        theMenuItemRefresh = menu.findItem(R.id.menu_item_refresh);
        updateSyncState();
        return true;
    }
	
	public void updateSyncState(){
		theCallaTo.setRefreshMenuItemStyle(theMenuItemRefresh);
	}
	
}
