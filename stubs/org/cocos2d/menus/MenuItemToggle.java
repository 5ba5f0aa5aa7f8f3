// Stand-in for the cocos2d engine's MenuItemToggle (not the engine itself; it draws nothing): a
// menu item that steps through its items each time it is activated.
package org.cocos2d.menus;

import org.cocos2d.nodes.CocosNode;

public class MenuItemToggle extends MenuItem {
	private MenuItem[] items;
	private int selectedIndex;

	protected MenuItemToggle(CocosNode target, String selector, MenuItem[] items) {
		super(target, selector);
		this.items = items;
		setSelectedIndex(0);
	}

	public static MenuItemToggle item(CocosNode target, String selector, MenuItem... items) {
		return new MenuItemToggle(target, selector, items);
	}

	public int selectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		setContentSize(items[index].getContentSize().width, items[index].getContentSize().height);
	}

	@Override
	public void activate() {
		if (isEnabled_) {
			setSelectedIndex((selectedIndex + 1) % items.length);
		}
		super.activate();
	}
}
