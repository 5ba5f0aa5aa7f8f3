/*
 * Plays a looping demo of blocks sliding over a board picture with help text. onEnter starts
 * move0, which puts four block sprites back at their start spots and schedules move1 half a second
 * later. move1 to move3 each wait one second, move one block, and chain to the next step through a
 * CallFunc. move4 slides block 0 off to the right, waits three seconds and calls move0 again. The
 * back button and back key return to the instructions screen.
 */
package com.jalberix.unblockme.menu;

import android.view.KeyEvent;

import com.jalberix.unblockme.scene.MenuScene;
import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.interval.DelayTime;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.menus.Menu;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCPoint;

public class HelpLayer extends MenuLayer {
	/**
	 * The four demo sprites, indexed in the order the move steps refer to them.
	 */
	private Sprite[] block = new Sprite[4];

	public HelpLayer() {
		System.gc();

		isKeyEnabled_ = true;

		Sprite board = Sprite.sprite("gamebg.png");
		board.setPosition(0, 40);
		fxNode.addChild(board, 0);

		Sprite helptext = Sprite.sprite("help_text.png");
		helptext.setPosition(0, 214.5f);
		fxNode.addChild(helptext, 0);

		// demo blocks
		block[0] = Sprite.sprite("b02110.png");
		fxNode.addChild(block[0], 0);
		block[1] = Sprite.sprite("b02000.png");
		fxNode.addChild(block[1], 0);
		block[2] = Sprite.sprite("b03000.png");
		fxNode.addChild(block[2], 0);
		block[3] = Sprite.sprite("b03010.png");
		fxNode.addChild(block[3], 0);

		// buttons
		MenuItemImageZoom back = MenuItemImageZoom.zoomItem("mback1.png", "mback2.png", this, "onBack");
		back.setPosition(0, -174);

		// menu
		menu = Menu.menu(back);
		menu.setPosition(2, 0);

		fxNode.addChild(menu, 1);

		// The slide direction is copied from the shared setting kept in AppGlobals.
		direction = AppGlobals.sharedAppGlobals().getMainMenuDir();

	}

	@Override
	public void onEnter() {
		super.onEnter();

		move0();
	}

	@Override
	public void onExit() {
		super.onExit();

		// Cancels move1 if the layer is left within the half second after move0 scheduled it.
		unschedule("move1");
	}

	public void move0() {
		CCPoint pos = CCPoint.zero();

		// Positions are written as screen points around the centre (160, 200) and then shifted by
		// that centre into fxNode coordinates. For example, block 0 at (60, 233) becomes (-100,
		// 33).
		pos.x = 160 - 100;
		pos.y = 200 + 33;
		pos.x -= 160;
		pos.y -= 200;
		block[0].setPosition(pos);
		// Stopping actions cancels any move still running from the previous loop, so the reset
		// position holds.
		block[0].stopAllActions();

		pos.x = 160 + 75;
		pos.y = 200 + 58;
		pos.x -= 160;
		pos.y -= 200;
		block[1].setPosition(pos);
		block[1].stopAllActions();

		pos.x = 160 + 125;
		pos.y = 200 + 83;
		pos.x -= 160;
		pos.y -= 200;
		block[2].setPosition(pos);
		block[2].stopAllActions();

		pos.x = 160 + 75;
		pos.y = 200 - 17;
		pos.x -= 160;
		pos.y -= 200;
		block[3].setPosition(pos);
		block[3].stopAllActions();

		// The first move starts after a 0.5 second timer.
		this.schedule("move1", 0.5f);
	}

	public void move1(float delta) {
		// move1 unschedules itself at once, so the timer fires only once per loop.
		this.unschedule("move1");

		CCPoint pos = CCPoint.zero();
		pos.x = 160 + 75;
		pos.y = 200 + 108;
		pos.x -= 160;
		pos.y -= 200;
		// Block 1 rises from y 58 to y 108, a 50 unit move, over 0.5 seconds after a 1 second
		// pause, and then chains to move2.
		block[1].runAction(Sequence.actions(DelayTime.action(1f), MoveTo.action(0.5f, pos), CallFunc.action(this,
		        "move2")));
	}

	public void move2() {
		CCPoint pos = CCPoint.zero();
		pos.x = 160 - 75;
		pos.y = 200 - 17;
		pos.x -= 160;
		pos.y -= 200;
		// Block 3 moves from x 75 to x -75, sliding 150 units left, and then chains to move3.
		block[3].runAction(Sequence.actions(DelayTime.action(1f), MoveTo.action(0.5f, pos), CallFunc.action(this,
		        "move3")));
	}

	public void move3() {
		CCPoint pos = CCPoint.zero();
		pos.x = 160 + 125;
		pos.y = 200 - 67;
		pos.x -= 160;
		pos.y -= 200;
		// Block 2 moves from y 83 to y -67, dropping 150 units, and then chains to move4.
		block[2].runAction(Sequence.actions(DelayTime.action(1f), MoveTo.action(0.5f, pos), CallFunc.action(this,
		        "move4")));
	}

	public void move4() {
		CCPoint pos = CCPoint.zero();
		pos.x = 160 + 250;
		pos.y = 200 + 33;
		pos.x -= 160;
		pos.y -= 200;
		// Block 0 moves from x -100 to x 250, 350 units right and out of the board, then pauses 3
		// seconds before move0 restarts the loop.
		block[0].runAction(Sequence.actions(DelayTime.action(1f), MoveTo.action(0.5f, pos), DelayTime.action(3f),
		        CallFunc.action(this, "move0")));
	}

	public void switchToMenuInstructions() {
		MenuScene.switchTo(AppGlobals.kMenuInstructions);
	}

	public void onBack() {
		AppGlobals.sharedAppGlobals().playSound(AppGlobals.kSfxClick);

		disableMenu();
		animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200), CCPoint.ccp(AppGlobals.kRightPosition, 200), this, "switchToMenuInstructions");
		// The direction is set to leftward after the slide has started.
		direction = AppGlobals.kMenuDirToLeft;
	}

	/*
	 * Back key returns to the instructions.
	 */
	@Override
	public boolean ccKeysDown(int keyCode, KeyEvent event) {
		boolean isProcessed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBack();
			isProcessed = true;
		}

		return isProcessed;
	}
}
