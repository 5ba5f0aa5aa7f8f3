package com.jalberix.unblockmefree;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.jalberix.audio.SoundManager;
import com.jalberix.unblockme.gameplay.GameLayer;
import com.jalberix.unblockme.scene.MenuScene;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.cocos2d.events.KeyDispatcher;
import org.cocos2d.layers.MultiplexLayer;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the game as a player would: the activity started by Robolectric, time advanced on the
 * main looper, touches at logical points (320 x 480, y upwards) sent to the game view.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<UnblockMeFreeActivity> controller;
	protected UnblockMeFreeActivity activity;
	protected View view;
	private long launchTime;

	@Before
	public void newProcess() {
		// The game keeps its state in static singletons, which a new process would start without.
		Director.sharedDirector().end();
		shadowOf(Looper.getMainLooper()).idle();
		ReflectionHelpers.setStaticField(AppGlobals.class, "_sharedAppGlobals", null);
		ReflectionHelpers.setStaticField(MenuScene.class, "layers", null);
		AppGlobals.adVisible = false;
		KeyDispatcher.sharedDispatcher().removeAllDelegates();
		KeyDispatcher.sharedDispatcher().setDispatchEvents(true);
		SoundManager.mute = false;
	}

	protected void launch() {
		launchTime = SystemClock.uptimeMillis();
		controller = Robolectric.buildActivity(UnblockMeFreeActivity.class).setup();
		activity = controller.get();
		view = activity.findViewById(R.id.glview);
	}

	/** Launches and waits through the splash (2 s) and the menu scene's fade (1 s). */
	protected void launchToMenu() {
		launch();
		advanceToSinceLaunch(3.5f);
	}

	/** Setting up the activity may already take some of the game's time. */
	protected void advanceToSinceLaunch(float seconds) {
		advance((launchTime + seconds * 1000 - SystemClock.uptimeMillis()) / 1000f);
	}

	/** Closes the activity as the system would, then starts the game again in a new process. */
	protected void relaunchToMenu() {
		controller.pause().stop().destroy();
		newProcess();
		launchToMenu();
	}

	protected void advance(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	protected void touch(int action, float x, float y) {
		float px = x * view.getWidth() / 320f;
		float py = (480 - y) * view.getHeight() / 480f;
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, px, py, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps a point and waits for the slides that follow. */
	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		advance(0.5f);
	}

	protected void drag(float x, float y, float dx, float dy) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
		}
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
		advance(0.3f);
	}

	/** Drags the block on board cell (x, y), rows from the top, by dx columns or dy rows. */
	protected void slide(int x, int y, int dx, int dy) {
		drag(35 + 50 * x, 333 - 50 * y, 50 * dx, -50 * dy);
	}

	/** Plays moves given as "fromX,fromY>toX,toY" of each block's top-left cell, rows from the top. */
	protected void play(String moves) {
		for (String m : moves.split(" ")) {
			String[] c = m.split("[,>]");
			int x = Integer.parseInt(c[0]);
			int y = Integer.parseInt(c[1]);
			slide(x, y, Integer.parseInt(c[2]) - x, Integer.parseInt(c[3]) - y);
		}
	}

	protected void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		advance(0.5f);
	}

	protected AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected String dialogTitle() {
		return shadowOf(dialog()).getTitle().toString();
	}

	/** Answers the showing dialog with AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
	protected void answer(int button) {
		assertTrue(dialog().isShowing());
		dialog().getButton(button).performClick();
		advance(0.5f);
	}

	/** The menu screen on stage, or the running scene when it is not the menu scene. */
	protected CocosNode screen() {
		CocosNode scene = Director.sharedDirector().getRunningScene();
		for (CocosNode n : scene.getChildren()) {
			if (n instanceof MultiplexLayer) {
				return n.getChildren().get(0);
			}
		}
		return scene;
	}

	protected GameLayer game() {
		for (CocosNode n : Director.sharedDirector().getRunningScene().getChildren()) {
			if (n instanceof GameLayer) {
				return (GameLayer) n;
			}
		}
		return null;
	}

	protected String label(String field) {
		return ((Label) get(game(), field)).getString();
	}

	@SuppressWarnings("unchecked")
	protected static <T> T get(Object o, String field) {
		return (T) ReflectionHelpers.getField(o, field);
	}

	/** Writes version.dat as an earlier run of this version did, so that the launch is not a first launch. */
	protected static void writeVersion() throws IOException {
		DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("version.dat", 0));
		out.writeLong(AppVersion.APP_VERSION_INT);
		out.close();
	}

	/** Writes a file of big-endian ints, as the game writes game.sav and the .mvs records. */
	protected static void writeInts(String name, int... values) throws IOException {
		DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput(name, 0));
		for (int v : values) {
			out.writeInt(v);
		}
		out.close();
	}

	protected static byte[] readFile(String name) throws IOException {
		return Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath(name).toPath());
	}

	/** Starts relax (mode 0) or challenge (mode 1) from the play menu. */
	protected void startGame(int mode) throws Exception {
		writeVersion();
		launchToMenu();
		tap(162, 280);
		tap(162, 280 - 40 * mode);
		assertNotNull(game());
	}

	protected CocosNode[] blocks() {
		return get(game(), "levelObjs");
	}

	protected static AppGlobals globals() {
		return AppGlobals.sharedAppGlobals();
	}
}
