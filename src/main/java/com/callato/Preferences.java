package com.callato;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Its values live in the default shared preferences.
 */
public class Preferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
