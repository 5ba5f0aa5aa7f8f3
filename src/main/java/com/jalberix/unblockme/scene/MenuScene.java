/*
 * Menu screen: a background plus one MultiplexLayer that holds every menu page and shows one at a
 * time, starting with the page the globals name. Ads are shown once the enter transition ends and
 * hidden on exit.
 */
package com.jalberix.unblockme.scene;

import com.jalberix.unblockme.menu.ChooseThemesLayer;
import com.jalberix.unblockme.menu.CreditsMenuLayer;
import com.jalberix.unblockme.menu.HelpLayer;
import com.jalberix.unblockme.menu.InstructionsLayer;
import com.jalberix.unblockme.menu.LevelsListLayer;
import com.jalberix.unblockme.menu.LevelsMenuLayer;
import com.jalberix.unblockme.menu.MainMenuLayer;
import com.jalberix.unblockme.menu.OptionsMenuLayer;
import com.jalberix.unblockme.menu.PlayMenuLayer;
import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.layers.MultiplexLayer;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCSize;

public class MenuScene extends Scene
{	
	/**
	 * This is static so menu pages can call switchTo without a scene reference; each new MenuScene
	 * replaces it, and switchTo does nothing until the first one is built.
	 */
	private static MultiplexLayer layers;
	
	public MenuScene()
	{
		System.gc();
		
		CCSize s = Director.sharedDirector().winSize();
		
		Sprite spriteBG = Sprite.sprite("titlebg.png");
		spriteBG.setPosition(s.width/2, s.height/2);
		this.addChild(spriteBG);

		// switchTo picks a page by its position in this list, with MainMenuLayer at index 0.
		layers = MultiplexLayer.node(	new MainMenuLayer(),
									new PlayMenuLayer(),
									new LevelsMenuLayer(),
									new LevelsListLayer(),
									new OptionsMenuLayer(),
									new CreditsMenuLayer(),
									new InstructionsLayer(),
									new ChooseThemesLayer(),
									new HelpLayer());
		
		this.addChild(layers);		
		layers.switchTo(AppGlobals.sharedAppGlobals().getStartMenu());
	}
	
	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
		AppGlobals.showAds();
	}
	
	@Override
	public void onExit() {
		super.onExit();
		AppGlobals.hideAds();
	}

	public static void switchTo(int menuIndex)
	{
		if (layers != null)
		{
			layers.switchTo(menuIndex);
		}
	}
}
