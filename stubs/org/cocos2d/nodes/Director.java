// Stand-in for the cocos2d engine's Director (not the engine itself; it draws nothing): it holds
// the game view and its activity, runs the scenes, and drives the game clock with a Handler on
// the main Looper, advancing the actions and timers of the nodes on stage every frame.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.cocos2d.transitions.FadeTransition;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCSize;

import java.util.ArrayList;
import java.util.List;

public class Director {
	private static Director _sharedDirector;

	private View view;
	private Activity activity;
	private Handler handler;
	private long intervalMillis = 16;
	private long lastTime;
	private boolean clockRunning;
	private CCSize winSize = new CCSize(320, 480);
	private Scene runningScene;
	// A scene that came in through a transition, and the time left until its transition ends.
	private Scene enteringScene;
	private float transitionLeft;

	private final Runnable frame = new Runnable() {
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastTime) / 1000f;
			lastTime = now;
			handler.postDelayed(this, intervalMillis);
			mainLoop(dt);
		}
	};

	public static Director sharedDirector() {
		synchronized (Director.class) {
			if (_sharedDirector == null) {
				_sharedDirector = new Director();
			}
			return _sharedDirector;
		}
	}

	public void attachInView(View view) {
		stopClock();
		this.view = view;
		this.activity = (Activity) view.getContext();
		handler = new Handler(Looper.getMainLooper());
		startClock();
	}

	public Activity getActivity() {
		return activity;
	}

	public void setLandscape(boolean landscape) {
	}

	public void setDisplayFPS(boolean display) {
	}

	public void setAnimationInterval(double seconds) {
		intervalMillis = Math.max(1, (long) (seconds * 1000));
	}

	public void setWinSize(float width, float height) {
		winSize = new CCSize(width, height);
	}

	public CCSize winSize() {
		return new CCSize(winSize.width, winSize.height);
	}

	public Scene getRunningScene() {
		return runningScene;
	}

	public void runWithScene(Scene scene) {
		replaceScene(scene);
	}

	/** The old scene leaves at once; a FadeTransition's scene finishes entering after its duration. */
	public void replaceScene(Scene scene) {
		Scene incoming = scene instanceof FadeTransition ? ((FadeTransition) scene).getInScene() : scene;
		Scene old = runningScene;
		enteringScene = null;
		runningScene = incoming;
		if (old != null) {
			old.onExit();
			old.cleanup();
		}
		incoming.onEnter();
		if (incoming != scene) {
			enteringScene = incoming;
			transitionLeft = ((FadeTransition) scene).getDuration();
		} else {
			incoming.onEnterTransitionDidFinish();
		}
	}

	public void pause() {
		stopClock();
	}

	public void resume() {
		startClock();
	}

	public void end() {
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
		}
		runningScene = null;
		enteringScene = null;
		stopClock();
	}

	/** A point of the game view, in pixels from its top-left, in logical space with y upwards. */
	public CCPoint convertCoordinate(float x, float y) {
		float w = view != null && view.getWidth() > 0 ? view.getWidth() : winSize.width;
		float h = view != null && view.getHeight() > 0 ? view.getHeight() : winSize.height;
		return CCPoint.ccp(x * winSize.width / w, winSize.height - y * winSize.height / h);
	}

	private void startClock() {
		if (!clockRunning && handler != null) {
			clockRunning = true;
			lastTime = SystemClock.uptimeMillis();
			handler.postDelayed(frame, intervalMillis);
		}
	}

	private void stopClock() {
		if (handler != null) {
			handler.removeCallbacks(frame);
		}
		clockRunning = false;
	}

	private void mainLoop(float dt) {
		if (enteringScene != null) {
			transitionLeft -= dt;
			if (transitionLeft <= 0) {
				Scene s = enteringScene;
				enteringScene = null;
				s.onEnterTransitionDidFinish();
			}
		}
		if (runningScene != null) {
			List<CocosNode> nodes = new ArrayList<CocosNode>();
			runningScene.collect(nodes);
			for (CocosNode node : nodes) {
				node.tick(dt);
			}
		}
	}
}
