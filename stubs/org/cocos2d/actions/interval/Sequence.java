// Stand-in for the cocos2d engine's Sequence (not the engine itself): runs its actions one after
// another.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;

public class Sequence extends Action {
	private final Action[] actions;
	private int current;
	private boolean started;

	protected Sequence(Action[] actions) {
		this.actions = actions;
	}

	public static Sequence actions(Action... actions) {
		return new Sequence(actions);
	}

	@Override
	public void step(float dt) {
		while (current < actions.length) {
			Action a = actions[current];
			if (!started) {
				a.start(target);
				started = true;
			}
			a.step(dt);
			if (!a.isDone()) {
				return;
			}
			current++;
			started = false;
			dt = 0;
		}
	}

	@Override
	public boolean isDone() {
		return current >= actions.length;
	}
}
