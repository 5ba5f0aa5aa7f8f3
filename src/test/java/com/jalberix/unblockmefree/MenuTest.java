/*
 * Drives each menu screen by tapping its column of buttons and its back button. It checks which
 * layer the menu scene shows, what AppGlobals holds afterwards, and what reaches game.cfg, the
 * .mvs records and game.sav. screen() finds the layer on stage, and visible and icon read its
 * fields by name. Most tests write the version file first, so that Play skips the theme chooser.
 */
package com.jalberix.unblockmefree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;

import com.jalberix.audio.SoundManager;
import com.jalberix.unblockme.menu.ChooseThemesLayer;
import com.jalberix.unblockme.menu.CreditsMenuLayer;
import com.jalberix.unblockme.menu.HelpLayer;
import com.jalberix.unblockme.menu.InstructionsLayer;
import com.jalberix.unblockme.menu.LevelsListLayer;
import com.jalberix.unblockme.menu.LevelsMenuLayer;
import com.jalberix.unblockme.menu.MainMenuLayer;
import com.jalberix.unblockme.menu.OptionsMenuLayer;
import com.jalberix.unblockme.menu.PlayMenuLayer;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Label;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

/** The menu screens; buttons are tapped at their logical centres. */
public class MenuTest extends GameTestBase {
	/**
	 * Only direct children are searched.
	 */
	private static boolean hasTag(CocosNode node, int tag) {
		for (CocosNode n : node.getChildren()) {
			if (n.getTag() == tag) {
				return true;
			}
		}
		return false;
	}

	/** Taps the menu row i of a screen's column of buttons (0 at the top). */
	private void row(int i) {
		// Rows are 40 units apart with row 0 at y 280, so row(2) taps y 200.
		tap(162, 280 - 40 * i);
	}

	private void backButton() {
		tap(162, 40);
	}

	/**
	 * Reads the field from the layer now on screen, not from the game.
	 */
	private boolean visible(String field) {
		return ((CocosNode) get(screen(), field)).isVisible();
	}

	@Test
	public void mainMenuSwapsTheTitleAndOpensPlayLevelsAndOptions() throws Exception {
		writeVersion();
		launch();
		// 2.1 s in, the main menu shows a tagged title child; half a second later that child is
		// gone and the layer's own title node is visible.
		advanceToSinceLaunch(2.1f);
		CocosNode main = screen();
		assertTrue(main instanceof MainMenuLayer);
		assertTrue(hasTag(main, AppGlobals.kTagMainMenuTitle));
		advance(0.5f);
		assertFalse(hasTag(main, AppGlobals.kTagMainMenuTitle));
		assertTrue(visible("title"));

		row(0);
		assertTrue(screen() instanceof PlayMenuLayer);
		back();
		row(1);
		assertTrue(screen() instanceof LevelsMenuLayer);
		back();
		row(2);
		assertTrue(screen() instanceof OptionsMenuLayer);
		back();
		assertTrue(screen() instanceof MainMenuLayer);
	}

	@Test
	public void firstPlayChoosesATheme() throws Exception {
		// With no version file this is a first launch, so Play opens the theme chooser, which has
		// no back button this time.
		launchToMenu();
		row(0);
		assertTrue(screen() instanceof ChooseThemesLayer);
		assertFalse(visible("back"));
		// Choosing a theme sets the theme, clears the first-launch flag and writes game.cfg and
		// version.dat before the play menu opens.
		tap(242, 200);
		assertTrue(screen() instanceof PlayMenuLayer);
		assertFalse(globals().getFirstLaunch());
		assertEquals(AppGlobals.kThemeOriginal, globals().getCfgThemes());
		assertEquals(AppGlobals.kThemeOriginal, readFile("game.cfg")[3]);
		assertTrue(activity.getFileStreamPath("version.dat").exists());
		ShadowOpenedAssets.opened.clear();
		row(0);
		// The game's block images follow the chosen theme, as the names of the opened assets show.
		assertTrue(ShadowOpenedAssets.opened.contains("b12110.png"));
		assertFalse(ShadowOpenedAssets.opened.contains("b02110.png"));

		tap(40, 20);
		answer(AlertDialog.BUTTON_POSITIVE);
		row(2);
		row(1);
		assertTrue(screen() instanceof ChooseThemesLayer);
		assertTrue(visible("back"));
		// Opened from the options menu, the chooser has a back button, and choosing a theme
		// returns there.
		tap(82, 200);
		assertEquals(AppGlobals.kThemeNewer, globals().getCfgThemes());
		assertTrue(screen() instanceof OptionsMenuLayer);
		row(1);
		back();
		assertTrue(screen() instanceof OptionsMenuLayer);
	}

	@Test
	public void playMenuStartsEachModeAndGoesBack() throws Exception {
		writeVersion();
		launchToMenu();
		row(0);
		row(0);
		assertNotNull(game());
		assertEquals(AppGlobals.kRelaxMode, globals().getGameMode());

		// The relaunch lets the next part start from a fresh process.
		controller.pause().stop().destroy();
		newProcess();
		launchToMenu();
		row(0);
		backButton();
		assertTrue(screen() instanceof MainMenuLayer);
		row(0);
		back();
		assertTrue(screen() instanceof MainMenuLayer);
		row(0);
		row(1);
		assertNotNull(game());
		assertEquals(AppGlobals.kChallengeMode, globals().getGameMode());
	}

	@Test
	public void packMenuOpensEachListAndBackRestoresTheState() throws Exception {
		writeVersion();
		launchToMenu();
		row(1);
		// The packs are opened out of order so that each list must show its own header and set the
		// current pack.
		for (int pack : new int[] { 2, 0, 1 }) {
			row(pack);
			assertTrue(screen() instanceof LevelsListLayer);
			assertTrue(((CocosNode[]) get(screen(), "head"))[pack].isVisible());
			assertEquals(pack, globals().getCurrentPack());
			back();
			assertTrue(screen() instanceof LevelsMenuLayer);
		}
		back();
		assertTrue(screen() instanceof MainMenuLayer);
		// After the menus close, the current pack is beginner again, even though pack 1 was opened
		// last.
		assertEquals(AppGlobals.kBeginnerPack, globals().getCurrentPack());
	}

	/**
	 * Turns one part of a level icon into text: a label gives its string, a single node gives its
	 * visibility, and a star array gives the 1-based number of the first visible star, or "0" when
	 * none is; stars[2] visible gives "3".
	 */
	private String icon(int i, String field) {
		Object icon = ((Object[]) get(screen(), "icons"))[i];
		Object part = get(icon, field);
		if (part instanceof Label) {
			return ((Label) part).getString();
		}
		if (part instanceof CocosNode) {
			return String.valueOf(((CocosNode) part).isVisible());
		}
		CocosNode[] stars = (CocosNode[]) part;
		for (int s = 0; s < stars.length; s++) {
			if (stars[s].isVisible()) {
				return String.valueOf(s + 1);
			}
		}
		return "0";
	}

	@Test
	public void levelListPagesShowsRecordsSwitchesModeAndStartsAPuzzle() throws Exception {
		writeVersion();
		launchToMenu();
		AppGlobals g = globals();
		// Puzzle 0 at its best solution ranks 3, puzzle 1 one move over ranks 2, and puzzle 26 at
		// 99 moves ranks 1.
		g.setSavedMoves(0, g.getBestSolution(0));
		g.setSavedMoves(1, g.getBestSolution(1) + 1);
		g.setSavedMoves(26, 99);
		row(1);
		row(0);
		assertEquals("1", icon(0, "label"));
		assertEquals("true", icon(0, "seal"));
		assertEquals("3", icon(0, "stars"));
		assertEquals("2", icon(1, "stars"));
		assertEquals("false", icon(2, "seal"));
		assertFalse(visible("larrow"));

		// The next page starts at puzzle 26, so its second icon is puzzle index 26 with one star.
		tap(292, 200);
		assertEquals("26", icon(0, "label"));
		assertEquals("1", icon(1, "stars"));
		assertTrue(visible("larrow"));
		assertFalse(visible("rarrow"));
		tap(32, 200);
		assertEquals("1", icon(0, "label"));
		assertEquals("3", icon(0, "stars"));
		assertEquals("2", icon(1, "stars"));

		// The mode switch shows relax records, where puzzle 1 has no seal, and leaving the list
		// restores challenge mode.
		tap(160, 347);
		assertEquals(AppGlobals.kRelaxMode, g.getGameMode());
		assertEquals("false", icon(0, "seal"));
		backButton();
		assertEquals(AppGlobals.kChallengeMode, g.getGameMode());

		row(0);
		tap(160, 347);
		// In relax mode, this icon starts puzzle 8.
		tap(160, 240);
		advance(1f);
		assertNotNull(game());
		assertEquals(AppGlobals.kRelaxMode, g.getGameMode());
		assertEquals("8", label("labelLevelNumber"));
	}

	@Test
	public void soundEffectsToggleIsSavedAtOnceAndSilencesTheGame() throws Exception {
		writeVersion();
		launchToMenu();
		ShadowAssetSoundPool pool = Shadow.extract(SoundManager.singleton.getSoundPool());
		row(2);
		// Turning sound off is written to byte 1 of game.cfg straight away, not only when the app
		// closes.
		row(0);
		assertEquals(0, globals().getCfgSoundFX());
		assertEquals(0, readFile("game.cfg")[1]);
		pool.clearPlayed();
		// The credits screen and its back button play no sound while sound is off.
		row(3);
		backButton();
		assertTrue(pool.played().isEmpty());
		// Turning sound back on plays the click at once.
		row(0);
		assertEquals(1, readFile("game.cfg")[1]);
		assertFalse(pool.played().isEmpty());
	}

	@Test
	public void resetStatisticsAsksThenClearsEveryRecord() throws Exception {
		writeVersion();
		launchToMenu();
		globals().setSavedMoves(3, 12);
		row(2);
		// Row 4 of the options menu asks before resetting; No leaves the record as it was.
		row(4);
		assertEquals("Reset Statistics", dialogTitle());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(12, globals().getSavedMoves(3));

		row(4);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Your statistics have been reset.", shadowOf(dialog()).getMessage().toString());
		assertEquals(0, globals().getSavedMoves(3));
		// Both record files are rewritten as 4800 zero bytes, and game.sav is rewritten to begin
		// with the int 1.
		assertArrayEquals(new byte[4800], readFile("challenge.mvs"));
		assertArrayEquals(new byte[4800], readFile("relax.mvs"));
		assertArrayEquals(new byte[] { 0, 0, 0, 1 }, java.util.Arrays.copyOf(readFile("game.sav"), 4));
	}

	@Test
	public void creditsGoBackToOptionsByButtonAndKey() throws Exception {
		writeVersion();
		launchToMenu();
		row(2);
		row(3);
		assertTrue(screen() instanceof CreditsMenuLayer);
		backButton();
		assertTrue(screen() instanceof OptionsMenuLayer);
		row(3);
		back();
		assertTrue(screen() instanceof OptionsMenuLayer);
	}

	/**
	 * Distance the instructions image has scrolled from its resting y of 214.
	 */
	private float textOffset() {
		return ((CocosNode) get(screen(), "imgInstructions")).getPositionY() - 214;
	}

	@Test
	public void instructionsScrollFlingAndLeadToTheHelpDemo() throws Exception {
		writeVersion();
		launchToMenu();
		row(2);
		row(2);
		assertTrue(screen() instanceof InstructionsLayer);
		advance(0.5f);
		assertFalse(AppGlobals.adVisible);

		// Dragging 100 units scrolls the text 100; the scrollbar moves 100/674 of its 232-unit
		// track, to about 214 - 34.4 = 179.6.
		touch(MotionEvent.ACTION_DOWN, 160, 100);
		touch(MotionEvent.ACTION_MOVE, 160, 200);
		assertEquals(100, textOffset(), 0.5f);
		assertEquals(214 - 100 / 674f * 232, ((CocosNode) get(screen(), "imgScrollbar")).getPositionY(), 0.5f);
		// Scrolling stops at 0 at the start and at 673 at the end, however far the finger goes.
		touch(MotionEvent.ACTION_MOVE, 160, -50);
		assertEquals(0, textOffset(), 0);
		touch(MotionEvent.ACTION_MOVE, 160, 900);
		assertEquals(673, textOffset(), 0);
		// After holding still for 0.6 s, the release starts no fling, so the offset stays at 673.
		advance(0.6f);
		touch(MotionEvent.ACTION_UP, 160, 900);
		advance(0.5f);
		assertEquals(673, textOffset(), 0);

		// A quick 100-unit drag released at once keeps scrolling the same way for more than 50
		// units, but stops above 100.
		touch(MotionEvent.ACTION_DOWN, 160, 300);
		touch(MotionEvent.ACTION_MOVE, 160, 200);
		touch(MotionEvent.ACTION_UP, 160, 200);
		float released = textOffset();
		advance(1f);
		assertTrue(textOffset() < released - 50);
		assertTrue(textOffset() > 100);

		tap(280, 30);
		CocosNode help = screen();
		assertTrue(help instanceof HelpLayer);
		CocosNode block = ((CocosNode[]) get(help, "block"))[1];
		float start = block.getPositionY();
		// The demo block moves 50 units by 2.5 s and is back at its start by 10 s.
		advance(2.5f);
		assertEquals(start + 50, block.getPositionY(), 0.5f);
		advance(7.5f);
		assertEquals(start, block.getPositionY(), 0.5f);
		// Both the help screen's button and the back key return to the instructions.
		tap(162, 26);
		assertTrue(screen() instanceof InstructionsLayer);
		tap(280, 30);
		back();
		assertTrue(screen() instanceof InstructionsLayer);

		// Leaving the instructions shows the ad again.
		back();
		assertTrue(screen() instanceof OptionsMenuLayer);
		assertTrue(AppGlobals.adVisible);
	}
}
