// Stand-in for the cocos2d engine's FadeTransition (not the engine itself; it draws nothing): the
// Director lets its scene enter at once and finish entering when the duration has passed.
package org.cocos2d.transitions;

import org.cocos2d.nodes.Scene;

public class FadeTransition extends Scene {
	private final float duration;
	private final Scene inScene;

	protected FadeTransition(float duration, Scene scene) {
		this.duration = duration;
		inScene = scene;
	}

	public static FadeTransition transition(float duration, Scene scene) {
		return new FadeTransition(duration, scene);
	}

	public float getDuration() {
		return duration;
	}

	public Scene getInScene() {
		return inScene;
	}
}
