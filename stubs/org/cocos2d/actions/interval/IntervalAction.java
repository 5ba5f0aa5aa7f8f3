// Stand-in for the cocos2d engine's IntervalAction (not the engine itself): an action that lasts
// a given time and is told how far along it is, from 0 to 1.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

public abstract class IntervalAction extends Action {
	private final float duration;
	private float elapsed;

	protected IntervalAction(float duration) {
		this.duration = duration;
	}

	@Override
	public void start(CocosNode target) {
		super.start(target);
		elapsed = 0;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}

	protected void update(float t) {
	}
}
