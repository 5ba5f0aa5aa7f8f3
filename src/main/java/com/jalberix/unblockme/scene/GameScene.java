/*
 * Game screen: a background sprite centered in the window, with a GameLayer above it at z-order 1,
 * tagged kTagLayerGame so it can be looked up by that tag.
 */
package com.jalberix.unblockme.scene;

import com.jalberix.unblockme.gameplay.GameLayer;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCSize;

public class GameScene extends Scene
{
	public final static int	kTagLayerGame = 0x4001;
	public final static int kTagLayerPuzzleCleared = 0x4002;
	
	
	public GameScene()
	{	
		CCSize s = Director.sharedDirector().winSize();
		
		Sprite spriteBG = Sprite.sprite("gamebg.png");
		spriteBG.setPosition(s.width/2, s.height/2);
		this.addChild(spriteBG);
		
		GameLayer gl = new GameLayer();
		this.addChild(gl, 1, kTagLayerGame);
	}
}
