/*
 * Runs the app in game mode. Here ExternalLauncher, started without extras, leads to ChapterMenu,
 * and tests move from a chapter to its LevelMenu and then to a level in the Editor. Game dialogs
 * are tables of rows: rows reads each row's caption and message, and clickRow taps the rows
 * matching a message. Level progress lives in preferences named level_done_ plus a level id, which
 * markDone writes directly so a test can skip ahead. Purchases are set on Store and then answered
 * through StoreActivity by answerPurchase, or announced through onPurchase.
 */
package com.callato;

import static com.callato.AccountTest.app;
import static com.callato.CommunityTest.text;
import static com.callato.EditorTest.openEditor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.callato.store.Store;
import com.callato.store.StoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The game app, started as com.circuitjam (the game execution of the build).
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * The launcher must start ChapterMenu here. The menu is built from that exact intent, and
	 * cloud loading is awaited before returning.
	 */
	static ChapterMenu start() {
		Activity launcher = Robolectric.buildActivity(ExternalLauncher.class).create().get();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ChapterMenu.class.getName(), intent.getComponent().getClassName());
		ChapterMenu menu = Robolectric.buildActivity(ChapterMenu.class, intent).setup().get();
		TestApp.waitForCloud();
		return menu;
	}

	static LevelMenu openChapter(ChapterMenu menu, int chapter) {
		((ViewGroup) menu.findViewById(R.id.linChapters)).getChildAt(chapter).performClick();
		return Robolectric.buildActivity(LevelMenu.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/** The level's view in the section row's grid. */
	static View level(LevelMenu levels, int row, int position) {
		// The sections table has one child per section, each holding its own level grid. Position
		// indexes within that grid.
		GridView grid = (GridView) ((ViewGroup) levels.findViewById(R.id.sections_table)).getChildAt(row).findViewById(R.id.gridLevels);
		// With no convertView the adapter returns a new view that is detached from the grid, and
		// clicks on it still reach the adapter's listeners.
		return grid.getAdapter().getView(position, null, grid);
	}

	static Editor openLevel(LevelMenu levels, int row, int position) {
		// The thumbnail is the tap target. For a locked level the tap starts nothing, so
		// openEditor would fail.
		level(levels, row, position).findViewById(R.id.imgThumbnail).performClick();
		return openEditor(levels);
	}

	/** The texts of the game dialog's rows, caption and message. */
	static List<String> rows() {
		TableLayout table = (TableLayout) ShadowDialog.getLatestDialog().findViewById(R.id.dialogTable);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++)
			rows.add((text(table.getChildAt(i), R.id.txtCaption) + " " + text(table.getChildAt(i), R.id.txtMessage)).trim());
		return rows;
	}

	static void clickRow(String message) {
		TableLayout table = (TableLayout) ShadowDialog.getLatestDialog().findViewById(R.id.dialogTable);
		for (int i = 0; i < table.getChildCount(); i++)
			if (text(table.getChildAt(i), R.id.txtMessage).equals(message))
				table.getChildAt(i).findViewById(R.id.linContainer).performClick();
		ShadowLooper.idleMainLooper();
	}

	static List<String> simulate(Editor editor) {
		// The OK click first closes a dialog that is already showing, such as a level's
		// instructions. The result dialog of the simulation is then read.
		clickRow("OK");
		editor.findViewById(R.id.buttonSimulate).performClick();
		return rows();
	}

	static void markDone(String... levels) {
		// Marks levels finished by writing their preferences directly, without playing them.
		for (String level : levels)
			app().setPreferenceBoolean("level_done_" + level, true);
	}

	@Test
	public void gameStartsInGameModeOnTheChapters() {
		ChapterMenu menu = start();
		// Game mode is on after start, and the chapter menu is fixed to portrait.
		assertTrue(app().isGameMode());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, menu.getRequestedOrientation());
		ViewGroup chapters = (ViewGroup) menu.findViewById(R.id.linChapters);
		assertEquals(3, chapters.getChildCount());
		assertEquals("First steps", text(chapters.getChildAt(0), R.id.txtTitle));
		// No level is done yet, so the first chapter shows 0 %.
		assertEquals("0 %", text(chapters.getChildAt(0), R.id.txtPercentage));
		assertEquals(2, ((ViewGroup) chapters.getChildAt(2).findViewById(R.id.linComponents)).getChildCount());
		// The user label shows the sign-in prompt until an account signs in, then the account's
		// user name.
		assertEquals("Sign in", text(menu.getWindow().getDecorView(), R.id.txtChapterMenuUser));
		TestApp.signIn("ada@example.com", "lovelace1");
		assertEquals("ada", text(menu.getWindow().getDecorView(), R.id.txtChapterMenuUser));
	}

	static Bitmap image(View view) {
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	/**
	 * Native graphics give the bitmaps real pixels, so sameAs compares the actual images.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chapterShowsItsSectionsAndLevels() {
		LevelMenu levels = openChapter(start(), 0);
		// Idling lets the grid lay out its children, so getChildAt(0) exists and has a size.
		ShadowLooper.idleMainLooper();
		View tile = ((GridView) levels.findViewById(R.id.gridLevels)).getChildAt(0).findViewById(R.id.imgThumbnail);
		// Level tiles are 100 dp square, converted with the app's own dip helper.
		assertEquals(CallaTo.dip(100), tile.getWidth());
		assertEquals(CallaTo.dip(100), tile.getHeight());
		assertFalse(image(levels.findViewById(R.id.imgBack)).sameAs(image(levels.findViewById(R.id.imgUnlock))));
		assertEquals("First steps", text(levels.getWindow().getDecorView(), R.id.txtChapterTitle));
		ViewGroup table = (ViewGroup) levels.findViewById(R.id.sections_table);
		assertEquals(2, table.getChildCount());
		assertEquals("1. Light it up", text(table.getChildAt(0), R.id.txtTitle));
		// The first level is open and shows its box, while the second stays behind a curtain. The
		// free first chapter shows no unlock button.
		assertEquals(View.VISIBLE, level(levels, 0, 0).findViewById(R.id.linBoxTLH).getVisibility());
		assertEquals(View.VISIBLE, level(levels, 0, 1).findViewById(R.id.linCurtain).getVisibility());
		assertEquals(View.GONE, levels.findViewById(R.id.imgUnlock).getVisibility());
	}

	@Test
	public void openLevelShowsItsInstructionsAndLockedLevelsStayShut() {
		LevelMenu levels = openChapter(start(), 0);
		// Tapping a locked level must start no activity.
		level(levels, 0, 1).findViewById(R.id.imgThumbnail).performClick();
		assertNull(shadowOf(levels).getNextStartedActivity());
		Editor editor = openLevel(levels, 0, 0);
		assertEquals("Closed loop", text(editor.getWindow().getDecorView(), R.id.txtEditorTitle));
		// A level opens with its instructions dialog, and its OK row closes it.
		assertTrue(rows().contains("Connect the battery to the lamp."));
		Dialog instructions = ShadowDialog.getLatestDialog();
		clickRow("OK");
		assertFalse(instructions.isShowing());
	}

	@Test
	public void solvedLevelsOpenTheNextAndTellTheAchievements() {
		LevelMenu levels = openChapter(start(), 0);
		Editor editor = openLevel(levels, 0, 0);
		// Solving the first level lists its title, a newly unlocked sandbox component and three
		// choices. NEXT finishes this Editor and starts the next level from it.
		assertEquals(List.of("Well done! Closed loop", "Sandbox component unlocked Resistor", "NEXT", "REPEAT", "SANDBOX"), simulate(editor));
		clickRow("NEXT");
		assertTrue(editor.isFinishing());
		editor = openEditor(editor);
		assertEquals("Limit the current", text(editor.getWindow().getDecorView(), R.id.txtEditorTitle));
		// Solving the second level unlocks the next section. REPEAT restarts the same level.
		assertTrue(simulate(editor).contains("Next section unlocked Store charge"));
		clickRow("REPEAT");
		assertEquals("Limit the current", text(openEditor(editor).getWindow().getDecorView(), R.id.txtEditorTitle));

		// Pressing back on the result dialog, instead of picking a row, finishes the Editor.
		Editor again = openLevel(openChapter(start(), 0), 1, 0);
		simulate(again);
		ShadowDialog.getLatestDialog().onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(again.isFinishing());

		Store.setPurchase("com.circuitjam.levels");
		app().getInterface().onPurchase("com.circuitjam.levels");
		// With the levels product bought and every other level marked done, solving the last level
		// ends the game. RATE and CALLATO open the store pages of the two apps.
		markDone("level-0-1-1", "level-1-0-0", "level-2-0-0", "level-2-0-1", "level-2-1-0");
		Editor last = openLevel(openChapter(start(), 2), 1, 1);
		assertEquals(List.of("Well done! Gain", "Congratulations! GAME COMPLETE", "RATE", "CALLATO"), simulate(last));
		clickRow("RATE");
		assertEquals("market://details?id=com.circuitjam", shadowOf(last).getNextStartedActivity().getDataString());
		clickRow("CALLATO");
		assertEquals("market://details?id=com.callato", shadowOf(last).getNextStartedActivity().getDataString());
	}

	/** Answers the purchase flow that the screen started with the store stand-in's screen. */
	static void answerPurchase(Activity screen) {
		// The for-result intent the screen started is run through StoreActivity's create. Its
		// result code and data are fed back as the result for that same intent, and idling lets
		// the screen finish handling it.
		Intent buy = shadowOf(screen).getNextStartedActivityForResult().intent;
		Activity store = Robolectric.buildActivity(StoreActivity.class, buy).create().get();
		shadowOf(screen).receiveResult(buy, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void lockedChapterIsBoughtThroughTheStore() {
		ChapterMenu menu = start();
		LevelMenu levels = openChapter(menu, 2);
		assertEquals(View.VISIBLE, levels.findViewById(R.id.imgUnlock).getVisibility());
		levels.findViewById(R.id.imgUnlock).performClick();
		// With no purchase set, the answer leaves the chapter locked and the curtain in place.
		// Setting the purchase before the second tap makes the same flow unlock it.
		answerPurchase(levels);
		assertEquals(View.VISIBLE, level(levels, 0, 0).findViewById(R.id.linCurtain).getVisibility());

		Store.setPurchase("com.circuitjam.levels");
		levels.findViewById(R.id.imgUnlock).performClick();
		answerPurchase(levels);
		// Once the chapter is bought, the unlock button goes away, the first level opens, and the
		// percentage and components rows are shown.
		assertEquals(View.GONE, levels.findViewById(R.id.imgUnlock).getVisibility());
		assertEquals(View.VISIBLE, level(levels, 0, 0).findViewById(R.id.linBoxTLH).getVisibility());
		assertEquals("0 %", text(levels.getWindow().getDecorView(), R.id.txtPercentage));
		assertTrue(levels.findViewById(R.id.txtPercentage).isShown());
		assertTrue(levels.findViewById(R.id.linComponents).isShown());
	}

	@Test
	public void purchaseRestoredAtStartOpensTheChapterOnScreen() {
		Store.setPurchase("com.circuitjam.levels");
		View chapter = ((ViewGroup) start().findViewById(R.id.linChapters)).getChildAt(2);
		// A purchase already present at start colours the third chapter's mark as unlocked on
		// first display.
		assertEquals(ChapterMenu.theColorMarkUnlocked, ((ColorDrawable) chapter.findViewById(R.id.linMark).getBackground()).getColor());
	}

	@Test
	public void finishedChapterUnlocksTheNextAndTheLastFreeLevelOffersToBuyTheRest() {
		ChapterMenu menu = start();
		// With the three earlier levels done, solving the last one in the chapter unlocks the next
		// chapter. That chapter's first level is the last free one, so its result offers a $1.99
		// purchase in place of NEXT.
		markDone("level-0-0-0", "level-0-0-1", "level-0-1-0");
		Editor editor = openLevel(openChapter(menu, 0), 1, 1);
		assertTrue(simulate(editor).contains("Next chapter unlocked Combine"));
		clickRow("NEXT");
		editor = openEditor(editor);
		assertEquals("Half the voltage", text(editor.getWindow().getDecorView(), R.id.txtEditorTitle));
		List<String> rows = simulate(editor);
		// Passing the rows as the message prints every row if the check fails.
		assertTrue(rows.toString(), rows.contains("$1.99 BUY") && rows.contains("BUY  ALL  LEVELS") && !rows.contains("NEXT"));
		clickRow("BUY");
		// BUY starts StoreActivity for a result rather than as a plain start.
		assertEquals(StoreActivity.class.getName(), shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void sandboxOpensTheExplorerAndBackReturnsToTheChapters() {
		Editor editor = openLevel(openChapter(start(), 0), 0, 0);
		simulate(editor);
		// SANDBOX leaves game mode and starts the Explorer. Back there turns game mode on again,
		// starts ChapterMenu and finishes the Explorer.
		clickRow("SANDBOX");
		assertFalse(app().isGameMode());
		Explorer explorer = Robolectric.buildActivity(Explorer.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		explorer.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(app().isGameMode());
		assertEquals(ChapterMenu.class.getName(), shadowOf(explorer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(explorer.isFinishing());
	}
}
