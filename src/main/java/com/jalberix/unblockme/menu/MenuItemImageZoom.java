/*
 * Image menu item that scales to 1.1 over 0.1 s when pressed and back to 1 on release, and plays
 * sound 0 when activated. The item overloads forward to zoomItem, so callers of those static
 * factories on this class get the zooming subclass. Every zoomItem form ends in the five-argument
 * one that builds the sprites. onEnter resets the scale, so an item left mid-zoom shows at normal
 * size when its scene is entered again.
 */
package com.jalberix.unblockme.menu;

import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.interval.ScaleTo;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Sprite;

/*
 * zoom in/out on selection
 */
public class MenuItemImageZoom extends MenuItemImage {

	protected MenuItemImageZoom(Sprite normal,Sprite selected,Sprite disabled,CocosNode target,String selector) {
		super(normal,selected,disabled,target,selector);
	}

	/**
	 * Static methods hide rather than override, so these apply only when called on
	 * MenuItemImageZoom; the return type stays MenuItemImage.
	 */
	public static MenuItemImage item(String normalImage,String selectedImage) {
		return(MenuItemImageZoom.zoomItem(normalImage,selectedImage));
	}
	
	public static MenuItemImage item(String normalImage,String selectedImage,String disabledImage) {
		return(MenuItemImageZoom.zoomItem(normalImage,selectedImage,disabledImage));
	}
	
	public static MenuItemImage item(String normalImage,String selectedImage,String disabledImage,CocosNode target,String selector) {
		return(MenuItemImageZoom.zoomItem(normalImage,selectedImage,disabledImage,target,selector));
	}
	
	// does not pass a disabled image
	public static MenuItemImage item(String normalImage,String selectedImage,CocosNode target,String selector) {
		return(MenuItemImageZoom.zoomItem(normalImage,selectedImage,target,selector));
	}

	public static MenuItemImageZoom zoomItem(String normalImage,String selectedImage) {
		// Every factory ends in the five-argument zoomItem. A null disabled image creates no
		// disabled sprite.
		return(MenuItemImageZoom.zoomItem(normalImage,selectedImage,null,null,null));
	}

	public static MenuItemImageZoom zoomItem(String normalImage,String selectedImage,CocosNode target,String selector) {
		return(MenuItemImageZoom.zoomItem(normalImage,selectedImage,null,target,selector));
	}

	public static MenuItemImageZoom zoomItem(String normalImage,String selectedImage,String disabledImage) {
		return(MenuItemImageZoom.zoomItem(normalImage,selectedImage,disabledImage,null,null));
	}
	
	public static MenuItemImageZoom zoomItem(String normalImage,String selectedImage,String disabledImage,CocosNode target,String selector) {
		return(new MenuItemImageZoom(Sprite.sprite(normalImage),Sprite.sprite(selectedImage),disabledImage==null?null:Sprite.sprite(disabledImage),target,selector));
	}
	
	/*
	 * MenuItemImage methods
	 */
	
	private static final int kTagZoomAction=-1;
	
	@Override
	public void selected() {
		// isSelected_ is read before super.selected() runs, so the zoom starts only on a change
		// from unselected while enabled.
		if (isEnabled_==true && isSelected_==false) {
			this.stopAction(kTagZoomAction);
			Action zoomAction=ScaleTo.action(0.1f,1.1f);
			zoomAction.setTag(kTagZoomAction);
			this.runAction(zoomAction);
		}
		super.selected();
	}
	
	@Override
	public void unselected() {
		// Shrinks only an enabled item that is currently selected; super.unselected() is called in
		// every case.
		if (isEnabled_==true && isSelected_==true) {
			this.stopAction(kTagZoomAction);
			Action zoomAction=ScaleTo.action(0.1f,1);
			zoomAction.setTag(kTagZoomAction);
			this.runAction(zoomAction);				
		}
		super.unselected();
	}
	
	@Override
	public void activate() {
		// Sound plays only for an enabled, visible item; super.activate() runs regardless.
		if (isEnabled_==true && visible_==true)
			AppGlobals.sharedAppGlobals().playSound(0);

		super.activate();
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		// Cancels any zoom still running and snaps the scale back to 1.
		this.stopAction(kTagZoomAction);		
		this.setScale(1);
	}
}
