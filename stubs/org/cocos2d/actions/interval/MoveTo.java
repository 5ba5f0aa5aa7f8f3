// Stand-in for the cocos2d engine's MoveTo (not the engine itself): moves a node in a straight
// line from where it is when the action starts.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCPoint;

public class MoveTo extends IntervalAction {
	private final float endX;
	private final float endY;
	private float startX;
	private float startY;

	protected MoveTo(float duration, float x, float y) {
		super(duration);
		endX = x;
		endY = y;
	}

	public static MoveTo action(float duration, CCPoint pos) {
		return new MoveTo(duration, pos.x, pos.y);
	}

	public static MoveTo action(float duration, float x, float y) {
		return new MoveTo(duration, x, y);
	}

	@Override
	public void start(CocosNode target) {
		super.start(target);
		startX = target.getPositionX();
		startY = target.getPositionY();
	}

	@Override
	protected void update(float t) {
		target.setPosition(startX + (endX - startX) * t, startY + (endY - startY) * t);
	}
}
