package com.callato;

/**
 * A user's public profile as the profile screens show it.
 */
public class User {
	public String theUserId = CallaTo.EMPTY_RES;
	public String theUsername = CallaTo.EMPTY_RES;
	public String theAbout = CallaTo.EMPTY_RES;
	public String theWebsite = CallaTo.EMPTY_RES;
	public long theDateCreated;
	public int theOccupation = -1;
}
