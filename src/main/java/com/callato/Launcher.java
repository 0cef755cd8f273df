/*
 * Forwards each launch to ExternalLauncher with the caller's extras plus an integer "bonus" taken
 * from the caller string, then finishes itself.
 */
package com.callato;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Launcher extends Activity {
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        // ExternalLauncher opens the app; the caller's extras go along so that it records the launcher type.
        Intent myIntent = new Intent(this, ExternalLauncher.class);
        myIntent.putExtras(getIntent());

        Bundle myBundle = new Bundle();
        myBundle.putInt("bonus", getBonus());
        // Put after the copied extras, so this value overrides any "bonus" the caller sent.
        myIntent.putExtras(myBundle);
        startActivity(myIntent);
        finish();
    }
    
	private int getBonus(){
        Intent theirIntent = getIntent();
        int bonus=0;
        Bundle theirBundle = theirIntent.getExtras();

        if (theirBundle!=null){
        	String caller = theirBundle.getString("caller");
        	// Only these two exact, case-sensitive strings give 1 or 2; any other caller, no
        	// "caller" key or no extras yields 0.
        	if ("electrodroid free".equals(caller))
        		bonus=1;
        	if ("electrodroid paid".equals(caller))
        		bonus=2;
        }
        return bonus;
	}
    
    
}
