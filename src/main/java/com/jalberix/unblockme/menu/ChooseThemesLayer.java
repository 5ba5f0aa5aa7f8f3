/*
 * Lets the player pick one of two block themes, stores the choice in the shared AppGlobals config,
 * then slides the menu node away and opens the next menu. The first-launch flag steers the flow.
 * It hides the back button, makes the slide go left instead of right, and makes switchToPlayMenu
 * open the play menu, save the config and clear the flag. With the flag clear, switchToPlayMenu
 * returns to the options menu. The back key calls onBack even while the button is hidden, so on a
 * first launch it also leads to the play menu.
 */
package com.jalberix.unblockme.menu;

import android.view.KeyEvent;

import com.jalberix.unblockme.scene.MenuScene;
import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.menus.Menu;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCPoint;

public class ChooseThemesLayer extends MenuLayer {
	/**
	 * Kept as a field so onEnter can hide or show it each time the layer is entered.
	 */
	private MenuItemImageZoom back;

	public ChooseThemesLayer() {
		System.gc();
		
		isKeyEnabled_ = true;

		Sprite spr0 = Sprite.sprite("blocks.png");
		spr0.setPosition(AppGlobals.kMenuWordX, AppGlobals.kMenuWordY);

		Sprite spr1 = Sprite.sprite("choosetheme.png");
		spr1.setPosition(AppGlobals.kMenuWordX, 30);

		// title sprite
		this.title = Sprite.sprite("topsign.png");
		title.setPosition(AppGlobals.kMenuTitleX, AppGlobals.kMenuTitleY);
		// The two word sprites are children of the title sign, so they move with it.
		title.addChild(spr0, 0);
		title.addChild(spr1, 0);

		// theme buttons
		MenuItemImageZoom newer = MenuItemImageZoom.zoomItem("blocks11.png", "blocks12.png", this, "onThemeNewer");
		MenuItemImageZoom original = MenuItemImageZoom.zoomItem("blocks21.png", "blocks22.png", this, "onThemeOriginal");
		back = MenuItemImageZoom.zoomItem("mback1.png", "mback2.png", this, "onBack");
		back.setPosition(0, AppGlobals.kBackButtonY);

		menu = Menu.menu(newer, original, back);

		// The two theme buttons sit 80 units either side of the menu origin.
		menu.setPosition(2, 0);
		newer.setPosition(-80, 0);
		original.setPosition(80, 0);

		fxNode.addChild(title, 1);
		fxNode.addChild(menu, 1, AppGlobals.kTagThemesMenu);

		direction = AppGlobals.kMenuDirToLeft;
	}

	@Override
	public void onEnter() {

		AppGlobals ag = AppGlobals.sharedAppGlobals();

		// if game is launched at first time
		if (ag.getFirstLaunch()) {
			// Disabling as well as hiding keeps the invisible button from reacting to taps.
			back.setIsEnabled(false);
			back.setVisible(false);
		} else {
			back.setIsEnabled(true);
			back.setVisible(true);
		}

		super.onEnter();
	}

	public void switchToPlayMenu() {
		AppGlobals ag = AppGlobals.sharedAppGlobals();
		// The first launch goes to the play menu, saves the config and clears the flag. Later visits
		// go to the options.
		if (ag.getFirstLaunch()) {
			// On a first launch the play menu opens before the config is saved and the flag is
			// cleared.
			MenuScene.switchTo(AppGlobals.kMenuPlay);
			ag.saveConfigToFile();
			ag.setFirstLaunch(false);
		} else {
			MenuScene.switchTo(AppGlobals.kMenuOptions);
		}
	}

	public void onThemeOriginal() {
		AppGlobals.sharedAppGlobals().setCfgThemes(AppGlobals.kThemeOriginal);
		// The menu is disabled before the slide starts. The next menu is opened by
		// switchToPlayMenu, which the animation calls by name when it ends.
		disableMenu();

		// Both theme handlers share this choice: a first launch slides left toward the play menu,
		// and a later visit slides right back to the options.
		if (AppGlobals.sharedAppGlobals().getFirstLaunch()) {
			animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200), CCPoint.ccp(AppGlobals.kLeftPosition, 200), this, "switchToPlayMenu");
		} else {
			animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200), CCPoint.ccp(AppGlobals.kRightPosition, 200), this, "switchToPlayMenu");
		}
	}

	public void onThemeNewer() {
		AppGlobals.sharedAppGlobals().setCfgThemes(AppGlobals.kThemeNewer);
		disableMenu();

		if (AppGlobals.sharedAppGlobals().getFirstLaunch()) {
			animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200), CCPoint.ccp(AppGlobals.kLeftPosition, 200), this, "switchToPlayMenu");
		} else {
			animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200), CCPoint.ccp(AppGlobals.kRightPosition, 200), this, "switchToPlayMenu");
		}
	}

	public void onBack() {
		disableMenu();
		// Back always slides right, and it uses the same callback as the theme buttons.
		animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200), CCPoint.ccp(AppGlobals.kRightPosition, 200), this, "switchToPlayMenu");
	}

	/*
	 * Back key leaves this menu.
	 */
	@Override
	public boolean ccKeysDown(int keyCode, KeyEvent event) {
		boolean isProcessed = false;

		// Only the back key is handled; returning false leaves every other key to other handlers.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBack();
			isProcessed = true;
		}

		return isProcessed;
	}
}
