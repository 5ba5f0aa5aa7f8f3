// Stand-in for the cocos2d engine's Action (not the engine itself): something a node runs over
// time, advanced by the Director's clock.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CocosNode;

public abstract class Action {
	private int tag = -1;
	protected CocosNode target;

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public void start(CocosNode target) {
		this.target = target;
	}

	public abstract void step(float dt);

	public abstract boolean isDone();
}
