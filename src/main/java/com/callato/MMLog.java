/*
 * Passes info, error and debug messages to Android's Log under a fixed tag, only while theEnabled
 * is true; eD logs errors under a second tag.
 */
package com.callato;

import android.util.Log;

// wraps calls to Log 
public class MMLog {
	
	static boolean theEnabled = false;
	
	public static void i(String str) {
		if (theEnabled)
		  Log.i(CallaTo.NO_RES("MuseMaze"), str);
	}
	
	public static void e(String str) {
		if (theEnabled)
		  Log.e(CallaTo.NO_RES("MuseMaze"), str);
	}
	
	public static void d(String str) {
		if (theEnabled)
		  Log.d(CallaTo.NO_RES("MuseMaze"), str);
	}
	
	public static void eD(String str) {
		if (theEnabled)
		  Log.e(CallaTo.NO_RES("MuseMaze.D"), str);
	}
}
