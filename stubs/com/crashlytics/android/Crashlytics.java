// Stand-in for the Crashlytics crash-reporting SDK, which no registry serves: the calls the app
// makes, doing nothing.
package com.crashlytics.android;

public class Crashlytics {

	public static void setUserName(String aUsername) {
	}
}
