// Stand-in for the cocos2d engine's Menu (not the engine itself; it draws nothing): a layer of
// menu items that a touch selects, and activates when it is lifted on the same item.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;

public class Menu extends Layer {
	private MenuItem selectedItem;
	private boolean tracking;

	/**
	 * Unlike cocos2d, whose Menu places itself at the centre of the window when it is made, this
	 * stub leaves the menu at the position CocosNode gives it, so item positions are read
	 * unchanged.
	 */
	public static Menu menu(MenuItem... items) {
		Menu m = new Menu();
		m.isTouchEnabled_ = true;
		for (MenuItem item : items) {
			m.addChild(item);
		}
		return m;
	}

	private MenuItem itemForTouch(MotionEvent event) {
		CCPoint p = Director.sharedDirector().convertCoordinate(event.getX(), event.getY());
		for (CocosNode child : getChildren()) {
			MenuItem item = (MenuItem) child;
			CCPoint local = item.convertToNodeSpace(p.x, p.y);
			CCRect r = CCRect.make(0, 0, item.getContentSize().width, item.getContentSize().height);
			if (item.isVisible() && item.isEnabled() && CCRect.containsPoint(r, local)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		selectedItem = itemForTouch(event);
		tracking = selectedItem != null;
		if (tracking) {
			selectedItem.selected();
		}
		return tracking;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (!tracking) {
			return false;
		}
		MenuItem item = itemForTouch(event);
		if (item != selectedItem) {
			if (selectedItem != null) {
				selectedItem.unselected();
			}
			selectedItem = item;
			if (item != null) {
				item.selected();
			}
		}
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (!tracking) {
			return false;
		}
		tracking = false;
		MenuItem item = selectedItem;
		selectedItem = null;
		if (item != null) {
			item.unselected();
			if (item == itemForTouch(event)) {
				item.activate();
			}
		}
		return true;
	}

	@Override
	public void onExit() {
		super.onExit();
		tracking = false;
		selectedItem = null;
	}
}
