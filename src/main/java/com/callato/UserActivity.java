package com.callato;

/**
 * Another user's profile, read-only.
 */
public class UserActivity extends BaseActivity {

	public void updateSyncState() {
	}
}
