/*
 * Tracks the screen that is in the foreground and the latest instance of each kind of screen. Each
 * screen calls these hooks from its own create, resume and pause; the hooks record the instance
 * and pass creation, and some resumes, on to Interface. theActivity is set on resume and cleared
 * on pause only if the pausing screen is still the recorded one. startActivity starts from that
 * screen when one is resumed, and otherwise from the application.
 */
package com.callato;

import android.app.Activity;
import android.content.Intent;

/**
 * Follows the life of every screen: it hands each one to Interface, keeps the one that is resumed,
 * and starts screens.
 */
public class ActivityManager {

	private CallaTo theCallaTo;
	/**
	 * Holds the resumed screen of any kind, while the fields below keep the latest instance of
	 * each kind even after it pauses.
	 */
	private Activity theActivity;
	private Explorer theExplorer;
	private Details theDetails;
	private Profile theProfile;
	private UserActivity theUserActivity;
	private Editor theEditor;
	private ChapterMenu theChapterMenu;

	public ActivityManager(CallaTo callaTo) {
		theCallaTo = callaTo;
	}

	private Interface getInterface() {
		return theCallaTo.getInterface();
	}

	/**
	 * The resumed screen, or null while none is.
	 */
	public Activity getActivity() {
		return theActivity;
	}

	public Explorer getExplorer() {
		return theExplorer;
	}

	public Details getDetails() {
		return theDetails;
	}

	public Profile getProfile() {
		return theProfile;
	}

	public UserActivity getUserActivity() {
		return theUserActivity;
	}

	public Editor getEditor() {
		return theEditor;
	}

	public ChapterMenu getChapterMenu() {
		return theChapterMenu;
	}

	private void onResume(Activity activity) {
		theActivity = activity;
	}

	private void onPause(Activity activity) {
		// The identity check means a late pause from screen A leaves a screen B that resumed in
		// the meantime in place.
		if (theActivity == activity)
			theActivity = null;
	}

	/**
	 * Starts a screen from the resumed one, or as a new task from the application.
	 */
	public void startActivity(Class<?> screen, String extraName, String extraValue) {
		Intent intent = new Intent(theCallaTo, screen);
		if (extraName != null)
			intent.putExtra(extraName, extraValue);
		// With no resumed screen, the intent starts from the application context, and Android
		// requires FLAG_ACTIVITY_NEW_TASK for that.
		if (theActivity == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			theCallaTo.startActivity(intent);
		}
		else
			theActivity.startActivity(intent);
	}

	public void onCreateLauncher(Activity launcher, int launcherType) {
		theCallaTo.setLauncher(launcherType);
		// The launcher opens the chapter menu in game mode and the explorer otherwise, then
		// finishes so Back does not return to it.
		launcher.startActivity(new Intent(launcher, theCallaTo.isGameMode() ? ChapterMenu.class : Explorer.class));
		launcher.finish();
	}

	public void onCreateExplorer(Explorer explorer) {
		theExplorer = explorer;
		getInterface().onCreateExplorer(explorer);
	}

	public void onResumeExplorer(Explorer explorer) {
		theExplorer = explorer;
		onResume(explorer);
	}

	public void onPauseExplorer(Explorer explorer) {
		onPause(explorer);
	}

	public void onCreateExplorerTab(int tabId, ContentList list, Explorer explorer) {
		getInterface().onCreateExplorerTab(tabId, list);
	}

	/**
	 * Tab resume and pause need no tracking; only creation reaches Interface.
	 */
	public void onResumeExplorerTab(int tabId, ContentList list, Explorer explorer) {
	}

	public void onPauseExplorerTab(int tabId, ContentList list) {
	}

	public void onCreateDetails(Details details) {
		theDetails = details;
		getInterface().onCreateDetails(details);
	}

	public void onResumeDetails(Details details) {
		theDetails = details;
		onResume(details);
	}

	public void onPauseDetails(Details details) {
		onPause(details);
	}

	public void onCreateProfile(Profile profile) {
		theProfile = profile;
		getInterface().onCreateProfile(profile);
	}

	public void onResumeProfile(Profile profile) {
		theProfile = profile;
		onResume(profile);
	}

	public void onPauseProfile(Profile profile) {
		onPause(profile);
	}

	public void onCreateUserActivity(UserActivity userActivity) {
		theUserActivity = userActivity;
	}

	public void onResumeUserActivity(UserActivity userActivity) {
		theUserActivity = userActivity;
		onResume(userActivity);
	}

	public void onPauseUserActivity(UserActivity userActivity) {
		onPause(userActivity);
	}

	public void onCreateEditor(Editor editor) {
		theEditor = editor;
		getInterface().onCreateEditor(editor);
	}

	/**
	 * Unlike the other screens, resume does not replace theEditor; it is set on create and cleared
	 * on destroy.
	 */
	public void onResumeEditor(Editor editor) {
		onResume(editor);
	}

	public void onPauseEditor(Editor editor) {
		onPause(editor);
	}

	public void onDestroyEditor(Editor editor) {
		// A second editor created before the first is destroyed stays recorded when the first one
		// goes away.
		if (theEditor == editor)
			theEditor = null;
	}

	public void onCreateChapterMenu(ChapterMenu chapterMenu) {
		theChapterMenu = chapterMenu;
		getInterface().onCreateChapterMenu(chapterMenu);
	}

	public void onResumeChapterMenu(ChapterMenu chapterMenu) {
		theChapterMenu = chapterMenu;
		// Recording the menu first means getActivity already returns it while Interface refills
		// its rows.
		onResume(chapterMenu);
		getInterface().onResumeChapterMenu(chapterMenu);
	}

	public void onPauseChapterMenu(ChapterMenu chapterMenu) {
		onPause(chapterMenu);
	}

	/**
	 * Level menus keep no field, so only their resume and pause are tracked.
	 */
	public void onCreateLevelMenu(LevelMenu levelMenu) {
	}

	public void onResumeLevelMenu(LevelMenu levelMenu) {
		onResume(levelMenu);
		getInterface().onResumeLevelMenu(levelMenu);
	}

	public void onPauseLevelMenu(LevelMenu levelMenu) {
		onPause(levelMenu);
	}
}
