/*
 * Shows the dialog that appears once a puzzle is solved. It layers a translucent color layer and a
 * dialog image behind a single continue button, and setMoveCount later adds a banner, star image
 * and message chosen by the puzzle's rank. The layer claims every touch, so nothing beneath it
 * reacts while it is up. Pressing continue detaches the layer from its parent, which must be a
 * GameLayer, and then asks that layer to change level.
 */
package com.jalberix.unblockme.gameplay;

import android.view.MotionEvent;

import com.jalberix.unblockme.menu.MenuItemImageZoom;
import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.layers.ColorLayer;
import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCSize;

public class PuzzleClearedLayer extends Layer {

	public PuzzleClearedLayer() {

		CCSize gameSize = Director.sharedDirector().winSize();

		isTouchEnabled_ = true;

		ColorLayer cl = ColorLayer.node();
		cl.setAnchorPoint(0.5f, 0.5f);
		cl.setPosition(gameSize.width / 2.0f, gameSize.height / 2.0f);
		addChild(cl);
		// An opacity of 200 out of 255 leaves the board underneath faintly visible.
		cl.setOpacity(200);

		Sprite dlg = Sprite.sprite("dialog.png");
		dlg.setPosition(gameSize.width / 2.0f, gameSize.height / 2.0f);
		addChild(dlg, 0);

		MenuItemImageZoom cont = MenuItemImageZoom.zoomItem("continue1.png", "continue2.png", this, "continueGame");
		Menu menu = Menu.menu(cont);
		menu.setPosition(gameSize.width / 2.0f, gameSize.height / 2.0f);
		// The menu is centred on the window, so the button sits 100 units below the window centre.
		cont.setPosition(0.0f, -100.0f);
		addChild(menu, 1);

	}

	/**
	 * Began, moved and ended all return true, so this layer swallows touches.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return true;
	}

	public void continueGame() {
		// The cast assumes the layer was added directly to a GameLayer; any other parent throws
		// ClassCastException.
		GameLayer game = (GameLayer) getParent();
		// Passing true also stops the dialog's actions and scheduled selectors as it is removed.
		game.removeChild(this, true);
		game.levelWillChange();
	}

	public void setMoveCount(int moveCount) {

		AppGlobals ag = AppGlobals.sharedAppGlobals();
		int packNo = ag.getCurrentPack();
		int puzzleNo = ag.getCurrentPuzzle();

		int rank = ag.getPuzzleRank(packNo, puzzleNo);
		Sprite spr, star;
		Label label;

		// The rank picks the images. For example, rank 2 loads star2.png and well_done.png, and
		// any rank other than 2 or 3 falls through to good.png.
		star = Sprite.sprite("star" + rank + ".png");

		if (rank == 3) {
			spr = Sprite.sprite("puzzle_master.png");
			label = Label.label("You found the best solution.", "Verdana-Bold", 12);
			Label moves = Label.label("Moves: " + moveCount, "Verdana-Bold", 12);
			// Only rank 3 gets a separate moves label, at y 200 below the message at y 220.
			moves.setPosition(160, 200);
			addChild(moves, 5);
		} else {
			if (rank == 2) {
				spr = Sprite.sprite("well_done.png");
			} else {
				spr = Sprite.sprite("good.png");
			}

			label = Label.label("You solved this puzzle in " + moveCount + " moves.", "Verdana-Bold", 12);
		}

		spr.setPosition(160, 305);
		addChild(spr, 5);

		star.setPosition(160, 275);
		addChild(star, 5);

		label.setPosition(160, 220);
		addChild(label, 5);
	}
}
