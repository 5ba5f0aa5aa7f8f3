// Stand-in for the cocos2d engine's MenuItem (not the engine itself; it draws nothing): a button
// that calls its target's method, named by its selector, when activated.
package org.cocos2d.menus;

import org.cocos2d.nodes.CocosNode;

public class MenuItem extends CocosNode {
	protected boolean isEnabled_ = true;
	protected boolean isSelected_;
	private CocosNode target;
	private String selector;

	protected MenuItem(CocosNode target, String selector) {
		this.target = target;
		this.selector = selector;
		setAnchorPoint(0.5f, 0.5f);
	}

	public void setIsEnabled(boolean enabled) {
		isEnabled_ = enabled;
	}

	public boolean isEnabled() {
		return isEnabled_;
	}

	public void selected() {
		isSelected_ = true;
	}

	public void unselected() {
		isSelected_ = false;
	}

	public void activate() {
		if (isEnabled_ && target != null && selector != null) {
			perform(target, selector);
		}
	}
}
