/*
 * Plays the game screen through the GameTestBase helpers: each test starts a game from the play
 * menu, moves blocks by board cells and reads block positions, labels, dialogs, saved records and
 * sounds through reflection on the running GameLayer. BOARD0 and SOLVE0 describe the first
 * beginner puzzle and a two-move solution of it, and RulesTest reuses BOARD0. Every test relies on
 * the base class clearing the static singletons first, so the game always opens on pack 0, puzzle
 * 0 with no records.
 */
package com.jalberix.unblockmefree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.jalberix.audio.SoundManager;
import com.jalberix.unblockme.gameplay.PuzzleClearedLayer;
import com.jalberix.unblockme.menu.LevelsMenuLayer;
import com.jalberix.unblockme.menu.MainMenuLayer;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.MenuItem;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Label;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool.Playback;

/** The game screen: pack 0, puzzle 0 is "2,2,1,1,2 1,1,0,0,3 4,2,0,0,2 4,1,1,0,2 2,1,1,0,2 1,4,0,0,2 4,5,1,0,2". */
public class GameTest extends GameTestBase {
	/**
	 * Space-separated blocks of five comma fields, listed in the same order as levelObjs; the
	 * tests read field 0 as the column, field 1 as the row from the top, field 2 equal to "1" as
	 * lying across, and field 4 as the length.
	 */
	static final String BOARD0 = "2,2,1,1,2 1,1,0,0,3 4,2,0,0,2 4,1,1,0,2 2,1,1,0,2 1,4,0,0,2 4,5,1,0,2";
	/**
	 * The vertical block in column 4, row 2 steps down one row, then the block at (2, 2) slides to
	 * column 4, which is the right edge for a length of 2.
	 */
	static final String SOLVE0 = "4,2>4,3 2,2>4,2";

	/**
	 * Reads a GameLayer field by name, so renaming that field breaks the test at run time rather
	 * than at compile time.
	 */
	boolean shown(String field) {
		return ((CocosNode) get(game(), field)).isVisible();
	}

	/**
	 * Null when no cleared layer is on stage; the tests use this to check that the layer closed or
	 * was never opened.
	 */
	PuzzleClearedLayer cleared() {
		for (CocosNode n : game().getChildren()) {
			if (n instanceof PuzzleClearedLayer) {
				return (PuzzleClearedLayer) n;
			}
		}
		return null;
	}

	@Test
	public void boardShowsThePuzzleWhereTheDatabasePlacesIt() throws Exception {
		startGame(AppGlobals.kChallengeMode);
		String[] items = BOARD0.split(" ");
		for (int i = 0; i < items.length; i++) {
			String[] v = items[i].split(",");
			// The expected centre of a block is its cell corner plus half its extent; "2,2,1,1,2"
			// gives x = 10 + 100 + 50 = 160 and y = 358 - 100 - 25 = 233.
			int x = Integer.parseInt(v[0]), y = Integer.parseInt(v[1]), len = Integer.parseInt(v[4]);
			boolean across = v[2].equals("1");
			assertEquals(items[i], 10 + 50 * x + (across ? 25 * len : 25), blocks()[i].getPositionX(), 0);
			assertEquals(items[i], 358 - 50 * y - (across ? 25 : 25 * len), blocks()[i].getPositionY(), 0);
		}
		// levelObjs has more slots than the puzzle has blocks, and the slot after the last block
		// stays null.
		assertNull(blocks()[items.length]);
		assertEquals("1", label("labelLevelNumber"));
		assertEquals("Beginner", label("labelDifficulty"));
		assertTrue(shown("labelMoveCount"));
		assertEquals("0", label("labelMoveCount"));
		assertTrue(shown("labelBestMove"));
		assertEquals("Record: --", label("labelBestMove"));
	}

	@Test
	public void blocksFollowTheDragStopAtBlocksAndEdgesAndReset() throws Exception {
		startGame(AppGlobals.kRelaxMode);
		MenuItem reset = get(game(), "resetButton");
		assertFalse(reset.isEnabled());
		// The block above (4, 1) stops this upward slide, so neither the move count nor the reset
		// button changes.
		slide(4, 2, 0, -1);
		assertEquals("0", label("labelMoveCount"));
		// A drag of three rows stops after one row, because the block lying across row 5 fills
		// column 4; its centre y is 358 - 150 - 50 = 158.
		slide(4, 2, 0, 3);
		assertEquals(358 - 50 * 3 - 50, blocks()[2].getPositionY(), 0);
		assertEquals("1", label("labelMoveCount"));
		assertTrue(reset.isEnabled());
		// Both slides are refused: column 1 of row 2 is filled, and the block at (4, 5) already
		// touches the right edge.
		slide(2, 2, -2, 0);
		slide(4, 5, 2, 0);
		assertEquals("1", label("labelMoveCount"));
		// The vertical block in column 1 stops this slide at column 2, one cell short of the three
		// asked for; the centre x is 10 + 100 + 50 = 160.
		slide(4, 5, -3, 0);
		assertEquals(10 + 50 * 2 + 50, blocks()[6].getPositionX(), 0);
		assertEquals("2", label("labelMoveCount"));

		// Reset puts both blocks back where BOARD0 places them, clears the count and turns its own
		// button off again.
		tap(280, 20);
		assertEquals(358 - 50 * 2 - 50, blocks()[2].getPositionY(), 0);
		assertEquals(10 + 50 * 4 + 50, blocks()[6].getPositionX(), 0);
		assertEquals("0", label("labelMoveCount"));
		assertFalse(reset.isEnabled());
	}

	@Test
	public void solvingSavesTheRecordAndSlidesInTheNextPuzzle() throws Exception {
		startGame(AppGlobals.kRelaxMode);
		play(SOLVE0);
		assertTrue(shown("seal"));
		assertEquals(2, globals().getSavedMoves(0));
		// The record file stores the move count as a big-endian int, so a count of 2 appears as
		// these four bytes.
		assertArrayEquals(new byte[] { 0, 0, 0, 2 }, java.util.Arrays.copyOf(readFile("relax.mvs"), 4));
		advance(1f);
		assertEquals(1, globals().getCurrentPuzzle());
		assertEquals("2", label("labelLevelNumber"));
		assertFalse(shown("seal"));
	}

	/**
	 * This needs a cleared layer on stage; cleared() returning null would throw here.
	 */
	private List<String> clearedTexts() {
		List<String> texts = new ArrayList<String>();
		for (CocosNode n : cleared().getChildren()) {
			if (n instanceof Label) {
				texts.add(((Label) n).getString());
			}
		}
		return texts;
	}

	@Test
	public void challengeRecordShowsItsRankAndClearedDialog() throws Exception {
		startGame(AppGlobals.kChallengeMode);
		CocosNode[] stars = get(game(), "stars");
		ShadowOpenedAssets.opened.clear();
		// Two moves match the puzzle's best solution, so the top star and the master image appear.
		play(SOLVE0);
		assertTrue(stars[2].isVisible());
		assertTrue(ShadowOpenedAssets.opened.contains("puzzle_master.png"));
		assertTrue(clearedTexts().contains("You found the best solution."));
		assertTrue(clearedTexts().contains("Moves: 2"));
		tap(160, 140);
		advance(1f);
		assertNull(cleared());
		assertEquals("2", label("labelLevelNumber"));

		// This five-move solution of the second puzzle earns the middle star and the other image.
		String fiveMoves = "3,1>2,1 2,1>1,1 4,2>4,1 4,1>4,0 0,2>4,2";
		ShadowOpenedAssets.opened.clear();
		play(fiveMoves);
		assertTrue(stars[1].isVisible());
		assertTrue(ShadowOpenedAssets.opened.contains("well_done.png"));
		assertTrue(clearedTexts().contains("You solved this puzzle in 5 moves."));
		tap(160, 140);
		advance(1f);
		assertEquals("3", label("labelLevelNumber"));

		// The left arrow goes back to puzzle 2, whose saved record is now 5.
		tap(30, 412);
		assertEquals("2", label("labelLevelNumber"));
		assertEquals("Record: 5", label("labelBestMove"));
		// A solution that only equals the saved record opens no cleared layer, yet the game still
		// moves on to the next puzzle.
		play(fiveMoves);
		assertNull(cleared());
		advance(1f);
		assertEquals("3", label("labelLevelNumber"));
	}

	@Test
	public void arrowsStepThroughThePackAskingWhenMovesWereMade() throws Exception {
		startGame(AppGlobals.kRelaxMode);
		assertFalse(shown("larrow"));
		assertTrue(shown("rarrow"));
		// With no moves made, the right arrow changes puzzle without asking.
		tap(260, 412);
		assertEquals("2", label("labelLevelNumber"));
		assertTrue(shown("larrow"));
		slide(3, 1, -2, 0);
		// After a move the arrow asks first: No keeps the puzzle and Yes changes it.
		tap(60, 412);
		assertEquals("Puzzle in progress", dialogTitle());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("2", label("labelLevelNumber"));
		tap(60, 412);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("1", label("labelLevelNumber"));
		assertFalse(shown("larrow"));
		slide(4, 2, 0, 1);
		tap(260, 412);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("1", label("labelLevelNumber"));
	}

	@Test
	public void menuButtonAndBackKeyAskBeforeQuitting() throws Exception {
		startGame(AppGlobals.kRelaxMode);
		tap(40, 20);
		assertEquals("Quit to Main Menu", dialogTitle());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(game());
		back();
		assertEquals("Quit to Main Menu", dialogTitle());
		// The file is deleted before the answer, so its existence afterwards shows that quitting
		// writes it.
		activity.getFileStreamPath("game.sav").delete();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen() instanceof MainMenuLayer);
		assertTrue(activity.getFileStreamPath("game.sav").exists());
	}

	@Test
	public void levelsButtonOpensThePackMenuAndBackReturnsToTheSameGame() throws Exception {
		startGame(AppGlobals.kRelaxMode);
		tap(160, 20);
		assertTrue(screen() instanceof LevelsMenuLayer);
		// Row 1 opens the intermediate list; the two back-button taps return to the pack menu and
		// then to the game, which restores the beginner pack it was playing.
		tap(162, 240);
		assertEquals(AppGlobals.kIntermediatePack, globals().getCurrentPack());
		tap(162, 40);
		tap(162, 40);
		advance(1f);
		assertNotNull(game());
		assertEquals(AppGlobals.kBeginnerPack, globals().getCurrentPack());
		assertEquals(AppGlobals.kRelaxMode, globals().getGameMode());
		assertEquals("1", label("labelLevelNumber"));

		slide(4, 2, 0, 1);
		tap(160, 20);
		assertEquals("Puzzle in progress", dialogTitle());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(game());
		tap(160, 20);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen() instanceof LevelsMenuLayer);
	}

	@Test
	public void clicksMovesAndWinsPlayTheirSounds() throws Exception {
		// Without a version file the first Play would open the theme chooser instead of the play
		// menu.
		writeVersion();
		launchToMenu();
		int[] ids = SoundManager.singleton.getSoundIds();
		assertArrayEquals(new int[] { 1, 2, 3 }, ids);
		ShadowAssetSoundPool pool = Shadow.extract(SoundManager.singleton.getSoundPool());
		String[] files = { "click.ogg", "btouch.ogg", "resolved.ogg" };
		for (int i = 0; i < files.length; i++) {
			assertEquals(activity.getAssets().openFd(files[i]).getLength(), (long) pool.loadedLengths.get(ids[i] - 1));
		}
		tap(162, 280);
		assertEquals(ids[AppGlobals.kSfxClick], pool.played().get(0).soundId);
		tap(162, 280);
		pool.clearPlayed();
		slide(4, 2, 0, 1);
		tap(280, 20);
		tap(40, 20);
		answer(AlertDialog.BUTTON_NEGATIVE);
		// In the expected list, the first slide, the reset tap and the menu tap come first; the No
		// answer plays nothing; the two moves of SOLVE0 and the win sound follow.
		play(SOLVE0);
		List<Integer> played = new ArrayList<Integer>();
		for (Playback p : pool.played()) {
			played.add(p.soundId);
		}
		assertEquals(java.util.Arrays.asList(ids[1], ids[0], ids[0], ids[1], ids[1], ids[2]), played);
	}
}
