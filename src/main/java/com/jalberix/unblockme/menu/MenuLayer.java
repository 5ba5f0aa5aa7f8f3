/*
 * Base for the sliding menu pages: all content goes under fxNode, which onEnter slides from an
 * off-screen side to the center in 0.2 seconds while the menu items are disabled. Subclasses fill
 * menu and title, set direction, and reuse animateNode to slide out before a handler named by
 * string runs.
 */
package com.jalberix.unblockme.menu;

import com.jalberix.unblockme.scene.MenuScene;
import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItem;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCPoint;

public class MenuLayer extends Layer
{
	protected Menu menu;
	protected Sprite title;
	
	/**
	 * Container for every visible child, so a single move slides the whole page.
	 */
	protected CocosNode fxNode;
	protected int direction;
	protected boolean skipEffect;
	
	protected MenuLayer()
	{
		fxNode = CocosNode.node();
		this.addChild(fxNode);
		
		direction = 0;
		skipEffect = false;
	}
	
	@Override
	public void onEnter()
	{
		super.onEnter();
		
		if (!skipEffect)
		{
			// kMenuDirToLeft makes the page enter from kRightPosition; any other value makes it
			// enter from kLeftPosition.
			int x1 = (direction == AppGlobals.kMenuDirToLeft ? AppGlobals.kRightPosition : AppGlobals.kLeftPosition);
			int x2 = AppGlobals.kCenterPosition;
			disableMenu();
			animateNode(fxNode, CCPoint.ccp(x1, 200.0f), CCPoint.ccp(x2, 200.0f), this, "enableMenu");
		}
	}
	
	public void animateNode(CocosNode node, CCPoint srcPoint, CCPoint dstPoint,
			Object target, String method)
	{
		node.setPosition(srcPoint.x, srcPoint.y);
		// CallFunc calls the method by its string name on target once the move ends, so renaming a
		// handler means changing every string that names it.
		node.runAction(
			Sequence.actions(
				MoveTo.action(0.2f, dstPoint.x, dstPoint.y),
				CallFunc.action(target, method)				
			)
		);
	}
	
	
	public void disableMenu()
	{
		if (menu != null)
		{
			for (int i = 0; i < menu.getChildren().size(); i++)
			{
				MenuItem mi = (MenuItem)menu.getChildren().get(i);
				// Only visible items are touched, so an item hidden by a subclass keeps its own
				// enabled state.
				if (mi.isVisible())
				{
					//disable
					mi.setIsEnabled(false);
				}			
			}
		}
	}

	public void enableMenu()
	{
		if (menu != null)
		{
			for (int i = 0; i < menu.getChildren().size(); i++)
			{
				MenuItem mi = (MenuItem)menu.getChildren().get(i);
				if (mi.isVisible())
				{
					//enable
					mi.setIsEnabled(true);
				}			
			}
		}
	}
	
	public void switchToMainMenu()
	{
		MenuScene.switchTo(AppGlobals.kMenuMain);
	}
}
