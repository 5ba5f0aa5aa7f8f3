// Stand-in for the cocos2d engine's MenuItemImage (not the engine itself; it draws nothing): a
// menu item with normal, selected and disabled images, as large as its normal image.
package org.cocos2d.menus;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Sprite;

public class MenuItemImage extends MenuItem {
	protected MenuItemImage(Sprite normal, Sprite selected, Sprite disabled, CocosNode target, String selector) {
		super(target, selector);
		setContentSize(normal.getContentSize().width, normal.getContentSize().height);
	}

	public static MenuItemImage item(String normalImage, String selectedImage) {
		return item(normalImage, selectedImage, null, null, null);
	}

	public static MenuItemImage item(String normalImage, String selectedImage, CocosNode target, String selector) {
		return item(normalImage, selectedImage, null, target, selector);
	}

	public static MenuItemImage item(String normalImage, String selectedImage, String disabledImage,
			CocosNode target, String selector) {
		return new MenuItemImage(Sprite.sprite(normalImage), Sprite.sprite(selectedImage),
				disabledImage == null ? null : Sprite.sprite(disabledImage), target, selector);
	}
}
