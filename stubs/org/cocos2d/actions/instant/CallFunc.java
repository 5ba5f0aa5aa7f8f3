// Stand-in for the cocos2d engine's CallFunc (not the engine itself): calls its target's public
// method, named by its selector, once.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

public class CallFunc extends Action {
	private final Object callTarget;
	private final String selector;
	private boolean done;

	protected CallFunc(Object target, String selector) {
		callTarget = target;
		this.selector = selector;
	}

	public static CallFunc action(Object target, String selector) {
		return new CallFunc(target, selector);
	}

	@Override
	public void step(float dt) {
		if (!done) {
			done = true;
			CocosNode.perform(callTarget, selector);
		}
	}

	@Override
	public boolean isDone() {
		return done;
	}
}
