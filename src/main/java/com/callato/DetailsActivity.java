/*
 * Shows a read-only details screen for the circuit returned by the shared interface's
 * getClickedDocDetails. It reuses the save layout, disables editing and hides its buttons.
 * onCreate makes the window fullscreen, styles the action bar and fetches the interface from the
 * application before populateData fills the views. Tapping the thumbnail closes this screen and
 * passes the circuit's local id to the interface to open it.
 */
package com.callato;

import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class DetailsActivity extends SherlockFragmentActivity
{	
	/**
	 * Set in onCreate before populateData runs; populateData and the thumbnail listener both read
	 * it.
	 */
	private Interface theInterface;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);			
		setupWindow();
		setContentView(R.layout.circuit_saver);
		
		ActionBar bar=getSupportActionBar();
		
		bar.setTitle("Circuit Details");
		bar.setDisplayHomeAsUpEnabled(true);
		
		// Only the X tile mode is set, so the tile repeats across the bar's width.
		BitmapDrawable d = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.tile));
		d.setTileModeX(Shader.TileMode.REPEAT);
        bar.setBackgroundDrawable(d);
		
		// Must come before populateData, which reads the clicked circuit from this interface.
		theInterface = getCallaTo().getInterface();		
		
		populateData();
	}

	private void setupWindow()
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
    	// The method returns true for every item, so any selection counts as handled, but only
    	// home closes the screen.
    	int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
               finish();
               break;
            default:
               break;
        }    
        return true;
    } 
	
	private void populateData()
	{
		final EditText circuitNameEditText = (EditText) findViewById(R.id.txtTitleSave);
		final EditText circuitDescriptionEditText = (EditText) findViewById(R.id.txtDescriptionSave);
		final TextView circuitDateCreatedEditText = (TextView) findViewById(R.id.txtDateCreatedSave);
		final TextView circuitDateModifiedEditText = (TextView) findViewById(R.id.txtDateModifiedSave);
		final ImageView thumbnailView = (ImageView) findViewById(R.id.imgIconSave);
		Button saveButton = (Button) findViewById(R.id.buttonSave);
		Button cancelButton = (Button) findViewById(R.id.buttonCancel);	

		// Declared final so the click listener below can capture it.
		final Circuit circuit= theInterface.getClickedDocDetails();		

		// Has to run before theBitmap, theTitle and the other fields are read below.
		circuit.createBitmapAndStrings(getCallaTo());

		// A circuit with no bitmap shows the app icon instead.
		if (circuit.theBitmap != null)
		{
			thumbnailView.setImageBitmap(circuit.theBitmap);
		}
		else
		{
			thumbnailView.setImageResource(R.drawable.icon);
		}
 
		circuitNameEditText.setText(circuit.theTitle);
		circuitDescriptionEditText.setText(circuit.theDescription);
		circuitDateCreatedEditText.setText("Created : " + getCallaTo().formatDate(circuit.theDateCreated));
		circuitDateModifiedEditText.setText("Modified : " + getCallaTo().formatDate(circuit.theDateModified));
		
		thumbnailView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
		    public void onClick(View v) 
		    {
				finish();
				// finish only marks the activity to close, so this call still runs after it.
				theInterface.onClickDocument(circuit.theLocalId);
		    }
		});	
		
		// The hints show whenever the title or description text is empty.
		circuitNameEditText.setHint("No title");
		circuitDescriptionEditText.setHint("No description");
		
		// The layout is shared with saving; disabling both fields makes this screen read-only.
		circuitNameEditText.setEnabled(false);
		circuitDescriptionEditText.setEnabled(false);
		
		saveButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
	}

	private CallaTo getCallaTo()
	{
		// Casts the application object to CallaTo; any other Application class would throw
		// ClassCastException here.
		return (CallaTo) getApplication();
	}
}
