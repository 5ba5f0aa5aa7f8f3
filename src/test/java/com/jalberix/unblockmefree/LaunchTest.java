/*
 * Follows the app from launch: the splash scene, then the menu scene, the back key's exit dialog,
 * the ad view, the clock stopping while paused, and the settings and records that closing or
 * stopping writes and a later launch reads back. Each relaunch goes through newProcess, which
 * clears the static singletons, so anything that survives must have come from the files.
 */
package com.jalberix.unblockmefree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.jalberix.audio.SoundManager;
import com.jalberix.unblockme.menu.MainMenuLayer;
import com.jalberix.unblockme.scene.MenuScene;
import com.jalberix.unblockme.scene.SplashScene;

import org.cocos2d.nodes.Director;
import org.junit.Test;

public class LaunchTest extends GameTestBase {
	@Test
	public void launchGoesThroughSplashToMainMenu() {
		// Clearing the sound manager shows that it is built only once the splash ends, between 1.9
		// s and 2.2 s after launch.
		SoundManager.singleton = null;
		launch();
		assertNotNull(view);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof SplashScene);
		advanceToSinceLaunch(1.9f);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof SplashScene);
		assertNull(SoundManager.singleton);

		advanceToSinceLaunch(2.2f);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof MenuScene);
		assertNotNull(SoundManager.singleton);
		assertTrue(activity.getDatabasePath("freepuzzles.db").exists());
		assertEquals(30, globals().getMaxPuzzle());
		// No version file was written, so this launch counts as the first one.
		assertTrue(globals().getFirstLaunch());
		assertEquals(1, globals().getCfgSoundFX());
		assertTrue(screen() instanceof MainMenuLayer);
		System.out.println("Reached: " + screen().getClass().getSimpleName());
	}

	@Test
	public void backOnSplashAndMainMenuAsksToExit() {
		// The back key already works on the splash, and answering No leaves the activity running.
		launch();
		back();
		assertEquals("Exit", dialogTitle());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		advance(3f);
		assertTrue(screen() instanceof MainMenuLayer);
		back();
		assertEquals("Exit", dialogTitle());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		// Yes on the splash closes the activity before the level pack is opened.
		controller.pause().stop().destroy();
		// A second launch checks that Yes on the splash also finishes the activity.
		newProcess();
		launch();
		back();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void adFadesInWithTheMenuSceneAndOutWhenAGameStarts() throws Exception {
		writeVersion();
		launch();
		View ad = activity.findViewById(R.id.ad);
		assertEquals(View.INVISIBLE, ad.getVisibility());
		// The ad is still hidden 2.5 s in and is shown by 3.5 s, after the menu scene's fade.
		advanceToSinceLaunch(2.5f);
		assertFalse(AppGlobals.adVisible);
		advanceToSinceLaunch(3.5f);
		assertTrue(AppGlobals.adVisible);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertNotNull(ad.getAnimation());

		// The old animation is cleared, so the animation found after starting a game must be a new
		// one that hides the ad.
		ad.clearAnimation();
		tap(162, 280);
		tap(162, 280);
		assertFalse(AppGlobals.adVisible);
		assertNotNull(ad.getAnimation());
	}

	@Test
	public void pauseStopsTheClockAndResumeRestartsIt() {
		launch();
		controller.pause();
		// While paused, five seconds of looper time do not move the game past its two-second
		// splash.
		advance(5f);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof SplashScene);
		controller.resume();
		advance(3.5f);
		assertTrue(screen() instanceof MainMenuLayer);
	}

	@Test
	public void closingSavesAndTheNextLaunchComesBack() throws Exception {
		launchToMenu();
		AppGlobals g = globals();
		// This record is set in the default challenge mode, so it is read back below after
		// switching to that mode.
		g.setSavedMoves(3, 30);
		g.setCfgThemes(AppGlobals.kThemeOriginal);
		g.setCfgSoundFX((byte) 0);
		g.setGameMode(AppGlobals.kRelaxMode);
		g.setGamePack(AppGlobals.kIntermediatePack);
		g.setPuzzle(7);
		g.setSavedMoves(7, 24);
		g.setFirstLaunch(false);

		relaunchToMenu();
		g = globals();
		assertFalse(g.getFirstLaunch());
		assertEquals(AppGlobals.kThemeOriginal, g.getCfgThemes());
		assertEquals(0, g.getCfgSoundFX());
		assertEquals(AppGlobals.kRelaxMode, g.getGameMode());
		assertEquals(AppGlobals.kIntermediatePack, g.getCurrentPack());
		assertEquals(7, g.getCurrentPuzzle());
		assertEquals(24, g.getSavedMoves(7));
		g.setGameMode(AppGlobals.kChallengeMode);
		assertEquals(30, g.getSavedMoves(0, 3));
		for (String f : new String[] { "game.sav", "relax.mvs", "challenge.mvs", "game.cfg", "version.dat" }) {
			assertTrue(f, activity.getFileStreamPath(f).exists());
		}
		// Bytes 1 and 3 of game.cfg hold the sound setting and the theme, as MenuTest also reads
		// them.
		assertArrayEquals(new byte[] { 1, 0, 0, 1 }, java.nio.file.Files.readAllBytes(activity.getFileStreamPath("game.cfg").toPath()));
	}

	@Test
	public void stoppingSavesWhenTheProcessIsKilledWithoutDestroy() throws Exception {
		startGame(AppGlobals.kRelaxMode);
		// Without destroy the state still comes back, so the game must save when it is stopped.
		controller.pause().stop();
		newProcess();
		launchToMenu();
		assertEquals(AppGlobals.kRelaxMode, globals().getGameMode());
		assertFalse(globals().getFirstLaunch());
	}
}
