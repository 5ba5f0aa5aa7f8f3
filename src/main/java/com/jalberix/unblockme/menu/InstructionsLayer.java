/*
 * Shows a tall instructions image that the player scrolls by dragging inside a fixed rectangle,
 * with a scrollbar sprite tracking the offset. A touch that begins inside the rectangle records
 * the start point, the image offset and the time. Each move sets dirY to the finger's distance
 * from that start and applies it through movePosition, which clamps the offset. On release, if the
 * current drag segment began less than 500 ms earlier, updatePosition is scheduled to keep the
 * image gliding while dirY decays. The Back and Next buttons and the back key slide the node out,
 * to the options or the help screen.
 */
package com.jalberix.unblockme.menu;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jalberix.unblockme.scene.MenuScene;
import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;

public class InstructionsLayer extends MenuLayer {
	/**
	 * Scroll range of the image offset: 499 + 175 = 674, clamped to 0..673.
	 */
	private static final int MaxScroll = (499 + 175);
	/**
	 * Y of the top edge of the image and scrollbar at offset zero, so offset = positionY -
	 * TopPosition.
	 */
	private static final int TopPosition = 214;

	private Sprite imgInstructions;
	private Sprite imgScrollbar;

	private boolean touchDown;

	/**
	 * The start fields anchor the current drag segment, and the last fields hold the previous move
	 * event for re-anchoring.
	 */
	private float startTouchY;
	private float startPositionY;
	private float lastTouchY;
	private float lastPositionY;
	private float dirY;
	private long startTime;
	private long lastTime;
	/**
	 * Absolute dirY from the previous move event, used to spot a drag that shrinks or reverses.
	 */
	private float maxDirY;

	public InstructionsLayer() {
		System.gc();

		isKeyEnabled_ = true;
		this.setIsTouchEnabled(true);

		// background
		Sprite board = Sprite.sprite("helpbg.png");
		board.setPosition(0, 40);
		fxNode.addChild(board, 1);

		// instructions
		imgInstructions = Sprite.sprite("instructions.png");
		// With a top anchor, the position y is the image's top edge.
		imgInstructions.setAnchorPoint(0.5f, 1.0f);
		imgInstructions.setPosition(0, TopPosition);
		fxNode.addChild(imgInstructions, 0);

		// scrollbar
		imgScrollbar = Sprite.sprite("scrollbar.png");
		imgScrollbar.setAnchorPoint(0.5f, 1.0f);
		imgScrollbar.setPosition(142, TopPosition);
		fxNode.addChild(imgScrollbar);

		// buttons
		MenuItemImage backButton = MenuItemImage.item("btn_back1.png", "btn_back2.png", this, "onBack");
		MenuItemImage nextButton = MenuItemImage.item("btn_next1.png", "btn_next2.png", this, "onNext");

		backButton.setPosition(-120, 0);
		nextButton.setPosition(120, 0);

		// menu
		menu = Menu.menu(backButton, nextButton);
		menu.setPosition(0, -170);

		fxNode.addChild(menu, 2);

		direction = AppGlobals.sharedAppGlobals().getMainMenuDir();
	}

	public void switchToOptionsMenu() {
		MenuScene.switchTo(AppGlobals.kMenuOptions);
	}

	public void switchToHelp() {
		MenuScene.switchTo(AppGlobals.kHelp);
	}

	public void onBack() {
		AppGlobals.sharedAppGlobals().playSound(AppGlobals.kSfxClick);
		// Ads are shown only on the way back to the options, not when moving on to help.
		AppGlobals.showAds();

		disableMenu();

		animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200), CCPoint.ccp(AppGlobals.kRightPosition, 200), this, "switchToOptionsMenu");
		direction = AppGlobals.kMenuDirToLeft;
	}

	public void onNext() {
		AppGlobals.sharedAppGlobals().playSound(AppGlobals.kSfxClick);

		disableMenu();

		animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200), CCPoint.ccp(AppGlobals.kLeftPosition, 200), this, "switchToHelp");
		direction = AppGlobals.kMenuDirToRight;
	}

	private boolean movePosition() {
		boolean isChange = false;
		// The new offset is the segment's anchor offset plus the finger's or glide's distance.
		float posy = startPositionY + dirY;

		if (posy < 0) {
			posy = 0;
			isChange = true;
		}

		if (posy >= MaxScroll) {
			// The upper clamp is 673. isChange reports that an end was hit, so the glide stops.
			posy = MaxScroll - 1;
			isChange = true;
		}

		imgInstructions.setPosition(imgInstructions.getPositionX(), posy + TopPosition);
		// The scrollbar travels 232 units down as the offset goes from 0 to 674. For example, an
		// offset of 337 puts it at 214 - 116 = 98.
		imgScrollbar.setPosition(imgScrollbar.getPositionX(), TopPosition - posy / MaxScroll * 232);

		return isChange;
	}

	public void updatePosition(float dt) {
		final float SCROLL_SPEED = 12f;

		// Each frame removes 12 * dt of dirY. At 60 fps that is about 20%, so a dirY of 100 drops
		// to 80.
		float lastDir = dirY * (SCROLL_SPEED * dt);

		// If dt exceeds 1/12 s, the step would pass zero, so the glide is zeroed instead.
		if (Math.abs(dirY) - Math.abs(lastDir) < 0) {
			dirY = 0;
		} else {
			dirY -= lastDir;
		}

		// Short-circuit: movePosition runs only while |dirY| is at least 1. Either a tiny dirY or
		// a clamp at an end ends the glide.
		if (dirY > -1 && dirY < 1 || movePosition()) {
			unschedule("updatePosition");
		} else {
			// Re-anchoring at the current offset makes each frame add the decayed dirY on top, so
			// the glide is a sum of shrinking steps.
			startPositionY = imgInstructions.getPositionY() - TopPosition;
		}
	}

	/*
	 * Back key returns to the options menu.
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

	/*
	 * Starts dragging when the touch is inside the instructions area.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean isProcessed = false;

		CCPoint point = Director.sharedDirector().convertCoordinate(event.getX(), event.getY());

		// The drag area spans x 18 to 302 and y 64 to 414 in converted coordinates.
		CCRect rect = CCRect.make(18, 64, 284, 350);
		if (CCRect.containsPoint(rect, point)) {
			// A new touch stops any glide in progress.
			unschedule("updatePosition");
			isProcessed = true;
			touchDown = true;

			maxDirY = 0;
			dirY = 0;

			lastTouchY = startTouchY = point.y;
			// The anchor offset is relative to TopPosition, matching what movePosition adds dirY
			// to.
			lastPositionY = startPositionY = (imgInstructions.getPositionY() - TopPosition);
			lastTime = startTime = System.currentTimeMillis();
		}

		return isProcessed;
	}

	/*
	 * Ends dragging; a quick swipe keeps scrolling.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		boolean isProcessed = false;

		if (touchDown) {
			touchDown = false;
			isProcessed = true;

			// startTime is moved forward by re-anchoring in ccTouchesMoved, so this checks the age
			// of the last drag segment. The glide carries that segment's dirY.
			if (System.currentTimeMillis() - startTime < 500L) {
				schedule("updatePosition");
			}
		}

		return isProcessed;
	}

	/*
	 * Scrolls the instructions with the touch.
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		boolean isProcessed = false;

		if (touchDown) {
			CCPoint point = Director.sharedDirector().convertCoordinate(event.getX(), event.getY());

			dirY = (point.y - startTouchY);

			movePosition();

			// Re-anchoring happens after 500 ms, or when the distance shrinks because the finger
			// turned back. The new anchor is the previous event, so dirY becomes just the latest
			// step and seeds any glide. movePosition has already run with the old anchor, so the
			// position stays right.
			if ((System.currentTimeMillis() - startTime) > 500L || this.maxDirY > Math.abs(dirY)) {
				startTouchY = lastTouchY;
				startPositionY = lastPositionY;
				startTime = lastTime;
				dirY = (point.y - startTouchY);
			}

			lastTouchY = point.y;
			lastPositionY = imgInstructions.getPositionY() - TopPosition;
			lastTime = System.currentTimeMillis();

			isProcessed = true;
			// Stored after any re-anchoring, so the next event compares against the distance from
			// the current anchor.
			maxDirY = Math.abs(dirY);
		}

		return isProcessed;
	}
}
