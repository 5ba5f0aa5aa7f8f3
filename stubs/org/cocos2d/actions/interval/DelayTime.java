// Stand-in for the cocos2d engine's DelayTime (not the engine itself): waits.
package org.cocos2d.actions.interval;

public class DelayTime extends IntervalAction {
	protected DelayTime(float duration) {
		super(duration);
	}

	public static DelayTime action(float duration) {
		return new DelayTime(duration);
	}
}
