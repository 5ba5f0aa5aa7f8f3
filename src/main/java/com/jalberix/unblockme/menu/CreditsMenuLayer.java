/*
 * Credits screen: a title sign with the credits word, a board with five text labels, and a back
 * button. All of these are children of fxNode, so one slide moves them together. The back button
 * and the back key both disable the menu, slide fxNode out to the right, and open the options menu
 * when the slide finishes.
 */
package com.jalberix.unblockme.menu;

import android.view.KeyEvent;

import com.jalberix.unblockme.scene.MenuScene;
import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.menus.Menu;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCPoint;

public class CreditsMenuLayer extends MenuLayer {
	public CreditsMenuLayer() {
		System.gc();

		// Key input must be enabled for ccKeysDown to receive the back key.
		isKeyEnabled_ = true;

		Sprite spr0 = Sprite.sprite("credits.png");
		spr0.setPosition(AppGlobals.kMenuWordX, AppGlobals.kMenuWordY);

		// title sprite
		this.title = Sprite.sprite("topsign.png");
		title.setPosition(AppGlobals.kMenuTitleX, AppGlobals.kMenuTitleY);
		title.addChild(spr0, 0);

		// buttons
		MenuItemImageZoom back = MenuItemImageZoom.zoomItem("mback1.png", "mback2.png", this, "onBack");

		// menu
		menu = Menu.menu(back);
		menu.setPosition(2, 0);
		// The back button uses the same shared y constant as the other menus.
		back.setPosition(0, AppGlobals.kBackButtonY);

		// credits board and text
		Sprite board = Sprite.sprite("credits_board.png");
		board.setPosition(0, -5);
		// The board is drawn at z 0, the title and menu at 1, and the labels at 2, so the text
		// draws above the board.
		fxNode.addChild(board, 0);

		Label name = Label.label("Unblock Me Free For Android v1.0.3","Helvetica-Bold",16);
		name.setPosition(0, 60);
		fxNode.addChild(name, 2);
		Label developer = Label.label("Developed by Example Studio", "Helvetica-Bold", 14);
		developer.setPosition(0, 30);
		fxNode.addChild(developer, 2);
		Label webpage = Label.label("Website: http://www.studio.example", "Helvetica-Bold", 14);
		webpage.setPosition(0, 10);
		fxNode.addChild(webpage, 2);
		Label followUs = Label.label("Follow Us: http://twitter.com/examplestudio", "Helvetica-Bold", 14);
		followUs.setPosition(0, -10);
		fxNode.addChild(followUs, 2);
		Label support = Label.label("Support: support@studio.example", "Helvetica-Bold", 14);
		support.setPosition(0, -30);
		fxNode.addChild(support, 2);

		fxNode.addChild(title, 1);
		fxNode.addChild(menu, 1, AppGlobals.kTagCreditsMenu);

		direction = AppGlobals.kMenuDirToLeft;
	}

	/**
	 * Passed by its name string as the animation callback in onBack, so it must stay public and
	 * keep this name.
	 */
	public void switchToOptionsMenu() {
		MenuScene.switchTo(AppGlobals.kMenuOptions);
	}

	public void onBack() {
		disableMenu();
		// fxNode slides from the centre to x 480, off to the right, and then the options open.
		animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200), CCPoint.ccp(AppGlobals.kRightPosition, 200), this, "switchToOptionsMenu");
	}

	/*
	 * Back key returns to the options menu.
	 */
	@Override
	public boolean ccKeysDown(int keyCode, KeyEvent event) {
		boolean isProcessed = false;

		// Only the back key is handled; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBack();
			isProcessed = true;
		}

		return isProcessed;
	}
}
