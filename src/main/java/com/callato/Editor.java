package com.callato;

import android.os.Bundle;

/**
 * The circuit screen.
 */
public class Editor extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getCallaTo().getActivityManager().onCreateEditor(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getCallaTo().getActivityManager().onDestroyEditor(this);
	}
}
