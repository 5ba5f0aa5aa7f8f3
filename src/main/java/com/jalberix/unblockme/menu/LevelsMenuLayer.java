/*
 * Levels menu that lets the player pick one of three level packs or go back. Picking a pack stores
 * it in AppGlobals, disables the menu and slides fxNode left, and when the slide ends
 * switchToLevelsList opens the level list. Back restores the game state that
 * MainMenuLayer.onLevels saved, slides right, and then returns to the game or to the main menu
 * depending on getBackToGame.
 */
package com.jalberix.unblockme.menu;

import android.view.KeyEvent;

import com.jalberix.unblockme.scene.GameScene;
import com.jalberix.unblockme.scene.MenuScene;
import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.menus.Menu;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.transitions.FadeTransition;
import org.cocos2d.types.CCPoint;

public class LevelsMenuLayer extends MenuLayer {

	public LevelsMenuLayer() {
		System.gc();
		isKeyEnabled_ = true;

		Sprite spr=Sprite.sprite("levels.png");
		spr.setPosition(AppGlobals.kMenuWordX,AppGlobals.kMenuWordY);
		
		title=Sprite.sprite("topsign.png");
		title.setPosition(AppGlobals.kMenuTitleX,AppGlobals.kMenuTitleY);
		title.addChild(spr,0);
		
		MenuItemImageZoom beginner=MenuItemImageZoom.zoomItem("lmbeginner1.png", "lmbeginner2.png", this, "onBeginnerLevel");
		MenuItemImageZoom intermediate=MenuItemImageZoom.zoomItem("lmintermediate1.png", "lmintermediate2.png", this, "onIntermediateLevel");
		MenuItemImageZoom bonus=MenuItemImageZoom.zoomItem("lmbonus1.png", "lmbonus2.png", this, "onBonusLevel");
		MenuItemImageZoom back=MenuItemImageZoom.zoomItem("mback1.png", "mback2.png", this, "onBack");
		
		menu=Menu.menu(beginner,intermediate,bonus,back);
		menu.setPosition(2,0);
		
		/*
		 * menu things
		 */
		int starty=80;
		beginner.setPosition(0,starty);
		starty-=40;
		intermediate.setPosition(0,starty);
		starty-=40;
		bonus.setPosition(0,starty);
		starty-=40;
		back.setPosition(0,AppGlobals.kBackButtonY);
		
		fxNode.addChild(title,1);
		fxNode.addChild(menu,1,AppGlobals.kTagLevelsMenu);
		
		direction=AppGlobals.kMenuDirToLeft;
	}

	/*
	 * methods to call from the menus
	 */
	public void switchToLevelsList() {
		MenuScene.switchTo(AppGlobals.kMenuLevelsList);
	}
	
	public void switchToGame() {
		AppGlobals.hideAds();
		// skipEffect is cleared before entering the game, whereas the level list sets it.
		skipEffect=false;
		Director.sharedDirector().replaceScene(FadeTransition.transition(AppGlobals.sceneTransitionDuration,new GameScene()));
	}

	public void onBeginnerLevel() {
		// The pack is stored before the slide starts; each pack handler differs only in this
		// constant.
		AppGlobals.sharedAppGlobals().setGamePack(AppGlobals.kBeginnerPack);
		this.disableMenu();
		// Slides the layer from the centre to the left, and switchToLevelsList runs once it ends.
		animateNode(this.fxNode,CCPoint.ccp(AppGlobals.kCenterPosition,200),CCPoint.ccp(AppGlobals.kLeftPosition,200),this,"switchToLevelsList");
		// Leaving toward the list switches direction to kMenuDirToRight; onBack sets it back to
		// kMenuDirToLeft.
		direction=AppGlobals.kMenuDirToRight;
	}
	
	public void onIntermediateLevel() {
		AppGlobals.sharedAppGlobals().setGamePack(AppGlobals.kIntermediatePack);
		this.disableMenu();
		animateNode(this.fxNode,CCPoint.ccp(AppGlobals.kCenterPosition,200),CCPoint.ccp(AppGlobals.kLeftPosition,200),this,"switchToLevelsList");
		direction=AppGlobals.kMenuDirToRight;
	}
	
	public void onBonusLevel() {
		AppGlobals.sharedAppGlobals().setGamePack(AppGlobals.kBonusPack);
		this.disableMenu();
		animateNode(this.fxNode,CCPoint.ccp(AppGlobals.kCenterPosition,200),CCPoint.ccp(AppGlobals.kLeftPosition,200),this,"switchToLevelsList");
		direction=AppGlobals.kMenuDirToRight;
	}
	
	public void onBack() {
		// Restoring first undoes any pack or puzzle choices made while browsing, whichever screen
		// follows.
		AppGlobals.sharedAppGlobals().restoreGameState();
		this.disableMenu();
		// Both branches slide right; only the callback run at the end of the slide differs.
		if (AppGlobals.sharedAppGlobals().getBackToGame())
			animateNode(this.fxNode,CCPoint.ccp(AppGlobals.kCenterPosition,200),CCPoint.ccp(AppGlobals.kRightPosition,200),this,"switchToGame");
		else
			animateNode(this.fxNode,CCPoint.ccp(AppGlobals.kCenterPosition,200),CCPoint.ccp(AppGlobals.kRightPosition,200),this,"switchToMainMenu");
		direction=AppGlobals.kMenuDirToLeft;
	}
	
	@Override
	public boolean ccKeysDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			onBack();
			return(true);
		}
		return(false);
	}
}
