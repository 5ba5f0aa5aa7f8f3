/*
 * Game mode page: choosing relax or challenge slides the page off to the left, stores the mode in
 * the shared globals and fades to a new GameScene. Back slides the page off to the right and then
 * shows the main menu. Direction is set to kMenuDirToLeft and is not changed here, so the page
 * enters from the right.
 */
package com.jalberix.unblockme.menu;

import android.view.KeyEvent;

import com.jalberix.unblockme.scene.GameScene;
import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.menus.Menu;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.transitions.FadeTransition;
import org.cocos2d.types.CCPoint;

public class PlayMenuLayer extends MenuLayer
{
	public PlayMenuLayer()
	{
		System.gc();
		
		this.isKeyEnabled_ = true;
		
		Sprite spr = Sprite.sprite("gamemode.png");
		spr.setPosition(AppGlobals.kMenuWordX, AppGlobals.kMenuWordY);
		
		title = Sprite.sprite("topsign.png");
		title.setPosition(AppGlobals.kMenuTitleX, AppGlobals.kMenuTitleY);
		title.addChild(spr);

		MenuItemImageZoom relax = MenuItemImageZoom.zoomItem("pmrelax1.png", "pmrelax2.png", this, "onPlayRelax");
		MenuItemImageZoom challenge = MenuItemImageZoom.zoomItem("pmchallenge1.png", "pmchallenge2.png", this, "onPlayChalenge");
		MenuItemImageZoom back = MenuItemImageZoom.zoomItem("mback1.png", "mback2.png", this, "onBack");
		
		menu = Menu.menu(relax, challenge, back);
		menu.setPosition(2, 0);
		
		// Relax sits at y 80 and challenge at 40; back uses the shared back-button height.
		int starty = 80;
		relax.setPosition(0, starty);
		starty -= 40;
		challenge.setPosition(0, starty);
		starty -= 40;
		back.setPosition(0, AppGlobals.kBackButtonY);
		
		fxNode.addChild(title, 1);
		fxNode.addChild(menu, 1, AppGlobals.kTagPlayMenu);
		this.direction = AppGlobals.kMenuDirToLeft;
	}
	
	
	public void playRelaxMode()
	{
		// The mode is stored before the new GameScene, and the GameLayer it builds, are
		// constructed.
		AppGlobals.sharedAppGlobals().setGameMode(AppGlobals.kRelaxMode);
		// Setting skipEffect stops onEnter from replaying the slide-in if this layer is entered
		// again.
		skipEffect = true;
		
		Director.sharedDirector().replaceScene(
			FadeTransition.transition(AppGlobals.sceneTransitionDuration, new GameScene())
		);
	}
	
	public void playChallengeMode()
	{
		AppGlobals.sharedAppGlobals().setGameMode(AppGlobals.kChallengeMode);
		skipEffect = true;
		
		Director.sharedDirector().replaceScene(
			FadeTransition.transition(AppGlobals.sceneTransitionDuration, new GameScene())
		);
	}

	
	//Relax
	public void onPlayRelax()
	{
		disableMenu();
		// Items stay disabled during the 0.2-second slide, so a second tap cannot start another
		// transition.
		animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200.0f), CCPoint.ccp(AppGlobals.kLeftPosition, 200.0f), this, "playRelaxMode");
	}
	
	//Challenge
	public void onPlayChalenge()
	{
		disableMenu();
		animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200.0f), CCPoint.ccp(AppGlobals.kLeftPosition, 200.0f), this, "playChallengeMode");
	}
	
	//Back
	public void onBack()
	{
		disableMenu();
		animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200.0f), CCPoint.ccp(AppGlobals.kRightPosition, 200.0f), this, "switchToMainMenu");
	}

	@Override
	public boolean ccKeysDown(int keyCode, KeyEvent event)
	{
		boolean r = false;
		
		// The back key does the same as the Back item and is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onBack();
			r = true;
		}
		
		return r;
	}
}
