/*
 * Shows the current pack's levels as a 5x5 grid of numbered icons, 25 per page, with arrows to
 * page through them, a relax/challenge toggle and a back button. Touch handlers hit-test the icons
 * through itemForTouch and keep the pressed slot in selectedItem. A release over an icon stores
 * that puzzle in AppGlobals and replaces the scene with a new GameScene. resetList, onPrev and
 * onNext share startLevel, relabel every icon from it, mark each one from saved moves and ranks,
 * and show or hide the arrows. The game mode read on entry is kept so onBack can put it back.
 */
package com.jalberix.unblockme.menu;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jalberix.unblockme.scene.GameScene;
import com.jalberix.unblockme.scene.MenuScene;
import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.interval.ScaleTo;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.menus.MenuItemToggle;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.transitions.FadeTransition;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;
import org.cocos2d.types.CCSize;

public class LevelsListLayer extends MenuLayer {
	
	/**
	 * Grid origin: icons sit at x = -80 + col*40 and y = 80 - row*40, so the columns span -80..80
	 * and the rows span 80 down to -80.
	 */
	private static final int kLevelsListStartX=-80;
	private static final int kLevelsListStartY=80;
	/**
	 * Parent of all 25 icons; it is added to fxNode beneath the title and the menu.
	 */
	private CocosNode listNode;
	/**
	 * Slot index is row*5+col, so slot 0 is the top-left icon and slot 24 the bottom-right.
	 */
	private LevelIcon icons[];
	/**
	 * One header per pack, indexed by the current pack number; onEnter makes exactly one visible.
	 */
	private Sprite head[];
	private MenuItemImageZoom larrow;
	private MenuItemImageZoom rarrow;
	private MenuItemToggle gmode;
	/**
	 * Zero-based puzzle index shown in slot 0; callers in this class only set it to 0 or move it
	 * by 25.
	 */
	private int startLevel;
	/**
	 * Slot of the icon currently pressed, or -1 when none is.
	 */
	private int selectedItem;
	/**
	 * Game mode read in onEnter; onBack writes it back, so a mode picked here is dropped on
	 * leaving by back.
	 */
	private int oldGameMode;

	public LevelsListLayer() {
		System.gc();
		isKeyEnabled_ = true;
		icons=new LevelIcon[25];
		head = new Sprite[3];
		// onEnter indexes head by getCurrentPack, so this order maps a pack number to its header
		// image.
		String images[] = { "beginner.png", "intermediate.png", "bonus.png" };
		
		this.setIsTouchEnabled(true);
		this.selectedItem=-1;

		title=Sprite.sprite("topsign.png");
		title.setPosition(AppGlobals.kMenuTitleX,AppGlobals.kMenuTitleY);
		
		for (int i=0;i<head.length;i++) {
			head[i]=Sprite.sprite(images[i]);
			// All headers share one spot on the title; visibility alone picks which one shows.
			head[i].setPosition(AppGlobals.kMenuWordX,AppGlobals.kMenuWordY);
			head[i].setVisible(false);
			title.addChild(head[i],0);
		}

		
		// Toggle index 0 shows the lvrelax image and index 1 the lvchallenge image; onEnter sets
		// the index from the stored mode and onChangeMode stores it back.
		this.gmode=MenuItemToggle.item(this,"onChangeMode",MenuItemImage.item("lvrelax.png","lvrelax.png"),MenuItemImage.item("lvchallenge.png","lvchallenge.png"));
		this.larrow=MenuItemImageZoom.zoomItem("larrow1.png", "larrow2.png", this, "onPrev");
		this.rarrow=MenuItemImageZoom.zoomItem("rarrow1.png", "rarrow2.png", this, "onNext");
		MenuItemImageZoom back=MenuItemImageZoom.zoomItem("mback1.png", "mback2.png", this, "onBack");
		
		int x=kLevelsListStartX;
		int y=kLevelsListStartY;
		
		this.listNode=CocosNode.node();	
		// Example: row 1, column 2 gives position (0, 40), level 8 and slot 7.
		for (int i=0;i<5;i++) {
			for(int j=0;j<5;j++) {
				LevelIcon icon=new LevelIcon("lvicon.png");
				icon.setPosition(x+(j*40), y-(i*40));
				// These labels are only initial; resetList relabels them from startLevel.
				icon.setLevelNumber((i*5+j)+1);
				this.listNode.addChild(icon,0);
				icons[i*5+j]=icon;				
			}
		}
		
		this.menu=Menu.menu(gmode,larrow,rarrow,back);
		this.menu.setPosition(2,0);
		
		/*menu things*/
		this.gmode.setPosition(-2,147);
		this.larrow.setPosition(-130,0);
		this.rarrow.setPosition(130,0);
		back.setPosition(0,AppGlobals.kBackButtonY);

		// The list starts on the first page, so there is no previous page to show an arrow for.
		startLevel=0;
		
		larrow.setVisible(false);
		larrow.setIsEnabled(false);
		
		// Title and menu go at z 2, above the icons at z 0.
		this.fxNode.addChild(listNode,0);
		this.fxNode.addChild(title,2);
		this.fxNode.addChild(menu,2,AppGlobals.kTagLevelsList);
		
		this.direction=AppGlobals.kMenuDirToLeft;
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		/*
		 * reset mode
		 */
		this.oldGameMode=AppGlobals.sharedAppGlobals().getGameMode();
		// The stored mode is used directly as the toggle's index.
		this.gmode.setSelectedIndex(this.oldGameMode);
		/*
		 * show the header of the current pack
		 */
		for (int i=0;i<head.length;i++)
			head[i].setVisible(false);
		// The pack number must be a valid index into head, which has 3 entries.
		head[AppGlobals.sharedAppGlobals().getCurrentPack()].setVisible(true);
		// When skipEffect is set, as ccTouchesEnded does before starting a game, the list is not
		// reset to the first page.
		if (skipEffect==false)
			this.resetList(0);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Pressing an icon zooms it and records its slot; returning true reports the touch as
		// handled.
		LevelIcon item=this.itemForTouch(event);
		if (item!=null) {
			item.selected();
			this.selectedItem=item.idx;
			return(true);
		}
		return(false);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// A release over any icon starts that level, even if the press began on another icon.
		LevelIcon item=this.itemForTouch(event);
		if (item!=null) {
			item.unselected();
			// Labels are 1-based and setPuzzle gets a 0-based index: the icon labelled 27 gives
			// puzzle 26.
			AppGlobals.sharedAppGlobals().setPuzzle(item.getLevelNumber()-1);
			AppGlobals.hideAds();
			skipEffect=true;
			Director.sharedDirector().replaceScene(FadeTransition.transition(AppGlobals.sceneTransitionDuration,new GameScene()));
			return(true);
		} else if (this.selectedItem!=-1) {
			this.icons[this.selectedItem].unselected();
			this.selectedItem=-1;
		}
		return(false);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		LevelIcon item=this.itemForTouch(event);
		if (item!=null) {
			// Handling happens only when the finger crosses onto a different icon; moving within
			// the same icon returns false.
			if (item.idx!=this.selectedItem) {
				if (this.selectedItem!=-1) {
					this.icons[this.selectedItem].unselected();
				}
				item.selected();	
				this.selectedItem=item.idx;
				return(true);
			}
		} else if (this.selectedItem!=-1) {
			this.icons[this.selectedItem].unselected();
			this.selectedItem=-1;
		}
		return(false);
	}
	
	public LevelIcon itemForTouch(MotionEvent event) {
		// Converts the touch's screen coordinates into the scene's coordinate space before
		// testing.
		CCPoint touchLocation=Director.sharedDirector().convertCoordinate(event.getX(),event.getY());
		for (int i=0;i<this.icons.length;i++) {
			LevelIcon item=this.icons[i];
			CCPoint local=item.convertToNodeSpace(touchLocation.x, touchLocation.y);
			CCSize s=item.getContentSize();
			// The rectangle's origin is then zeroed, so the test checks the icon-local point
			// against (0,0)-(width,height) of the icon's own content.
			CCRect r=CCRect.make(item.getPositionX()-s.width/2,item.getPositionY()-s.height/2,s.width,s.height);
			r.origin=CCPoint.zero();
			if (CCRect.containsPoint(r,local)) {
				// idx is how the touch handlers learn the slot; the first matching slot wins.
				item.idx=i;
				return(item);
			}
		}
		return(null);
	}
	
	/*
	 * methods to call from the menus
	 */
	public void switchToLevelsMenu() {
		MenuScene.switchTo(AppGlobals.kMenuLevels);
	}
	
	public void onChangeMode() {
		int packNo=AppGlobals.sharedAppGlobals().getCurrentPack();
		// The toggle index is stored as the game mode as it is; ranks are drawn only in challenge
		// mode.
		AppGlobals.sharedAppGlobals().setGameMode(this.gmode.selectedIndex());
		AppGlobals.sharedAppGlobals().setGamePack(packNo);		
		/*
		 * refresh
		 */
		this.resetList(this.startLevel);
	}

	public void onPrev() {
		AppGlobals ag=AppGlobals.sharedAppGlobals();
		// Moves back a page only if the result stays at 0 or more; for example, 25 becomes 0.
		if (this.startLevel-25>=0) {
			this.startLevel-=25;
			for (int i=0;i<25;i++) {
				icons[i].setLevelNumber(this.startLevel+i+1);
				int moves=ag.getSavedMoves(this.startLevel+i);
				// Clearing the stars first keeps ranks from the previous page from staying on
				// screen.
				icons[i].showRank(0);
				// A saved move count above 0 marks the level as solved with a seal; stars are
				// drawn only in challenge mode.
				if (moves>0) {
					icons[i].setSeal(true);					
					if (ag.getGameMode()==AppGlobals.kChallengeMode) {
						int packNo=ag.getCurrentPack();
						int rank=ag.getPuzzleRank(packNo,this.startLevel+i);
						icons[i].showRank(rank);			
					}
				} else
					icons[i].setSeal(false);
			}
		}
		// Only changes the arrows that stepping back can affect: the left arrow hides at page 0
		// and the right arrow shows if more puzzles follow.
		if (this.startLevel<=0) {
			this.larrow.setVisible(false);
			this.larrow.setIsEnabled(false);
		}
		if (this.startLevel+25<ag.getMaxPuzzle()) {
			this.rarrow.setVisible(true);
			this.rarrow.setIsEnabled(true);
		}
	}
	
	public void onNext() {
		AppGlobals ag=AppGlobals.sharedAppGlobals();
		// Example with 60 puzzles: from startLevel 25, 50 < 60, so it becomes 50 and the page
		// shows 51..75; then 75 >= 60 hides the right arrow.
		if (this.startLevel+25<ag.getMaxPuzzle()) {
			this.startLevel+=25;
			for (int i=0;i<25;i++) {
				icons[i].setLevelNumber(this.startLevel+i+1);
				int moves=ag.getSavedMoves(this.startLevel+i);
				icons[i].showRank(0);
				if (moves>0) {
					icons[i].setSeal(true);					
					if (ag.getGameMode()==AppGlobals.kChallengeMode) {
						int packNo=ag.getCurrentPack();
						int rank=ag.getPuzzleRank(packNo,this.startLevel+i);
						icons[i].showRank(rank);			
					}
				} else
					icons[i].setSeal(false);
			}
		}
		if (this.startLevel>=25) {
			this.larrow.setVisible(true);
			this.larrow.setIsEnabled(true);
		}
		if (this.startLevel+25>=ag.getMaxPuzzle()) {
			this.rarrow.setVisible(false);
			this.rarrow.setIsEnabled(false);
		}
	}
	
	public void onBack() {
		// The mode is restored before the slide, and the menu is disabled so no item fires during
		// it.
		AppGlobals.sharedAppGlobals().setGameMode(this.oldGameMode);
		this.disableMenu();
		// Slides the layer from the centre to the right, and switchToLevelsMenu runs when the
		// slide ends.
		animateNode(this.fxNode,CCPoint.ccp(AppGlobals.kCenterPosition,200),CCPoint.ccp(AppGlobals.kRightPosition,200),this,"switchToLevelsMenu");
	}
	
	/*
	 * draw
	 */
	public void resetList(int start) {
		/*
		 * setup puzzle list
		 */
		AppGlobals ag=AppGlobals.sharedAppGlobals();
		this.startLevel=start;
		
		// Unlike onPrev and onNext, both arrows are set both ways here, so any start value gives
		// consistent arrows.
		if (this.startLevel<=0) {
			this.larrow.setVisible(false);
			this.larrow.setIsEnabled(false);
		} else {
			this.larrow.setVisible(true);
			this.larrow.setIsEnabled(true);
		}
	
		if (this.startLevel+25<ag.getMaxPuzzle()) {
			this.rarrow.setVisible(true);
			this.rarrow.setIsEnabled(true);
		} else {
			this.rarrow.setVisible(false);
			this.rarrow.setIsEnabled(false);
		}
		
		for(int i=0;i<25;i++) {
			icons[i].setLevelNumber(this.startLevel+i+1);
			int moves=ag.getSavedMoves(this.startLevel+i);
			// Each slot's label, seal and stars are all rewritten, so nothing from an earlier page
			// or mode remains.
			icons[i].showRank(0);
			if (moves>0) {
				icons[i].setSeal(true);					

				if (ag.getGameMode()==AppGlobals.kChallengeMode) {
					int packNo=ag.getCurrentPack();
					int rank=ag.getPuzzleRank(packNo,this.startLevel+i);
					icons[i].showRank(rank);			
				}
			} else
				icons[i].setSeal(false);
		}
	}
	
	@Override
	public boolean ccKeysDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			onBack();
			return(true);
		}
		return(false);
	}
	/*
	 * level icon
	 */
	private class LevelIcon extends Sprite {
		/**
		 * Slot index, written by itemForTouch on a hit.
		 */
		public int idx;
		/**
		 * stars[k] is the image for rank k+1; at most one is visible.
		 */
		private Sprite stars[];
		private Label label;
		private Sprite seal;
		private int levNo;
		
		public LevelIcon(String filename) {
			super(filename);
			stars = new Sprite[3];
			this.label=Label.label("0","Helvetica-Bold",16);
			this.seal=Sprite.sprite("completed.png");
			CCSize s=this.getContentSize();
			this.label.setPosition(s.width/2, s.height/2);
			this.seal.setPosition(s.width/2, s.height/2);
			this.seal.setVisible(false);
			// Seal at z 0 under the label at z 1, with the stars above both at z 2.
			this.addChild(this.seal,0);
			this.addChild(this.label,1);
			for (int i=0;i<3;i++) {
				stars[i]=Sprite.sprite("smstar"+(i+1)+".png");
				stars[i].setScale(0.6f);
				// The stars sit 32 units below the icon's top edge, centred horizontally.
				stars[i].setPosition(s.width/2,s.height-32);
				this.addChild(stars[i],2);
			}
			this.showRank(0);
			this.levNo=0;
		}
		
		public void setSeal(boolean flag) {
			this.seal.setVisible(flag);
		}
		
		public void setLevelNumber(int number) {
			// Negative numbers are ignored, leaving the old label.
			if (number>=0) {
				this.levNo=number;
				this.label.setString(String.valueOf(this.levNo));
			}
		}
		
		public int getLevelNumber() {
			return(this.levNo);
		}
		
		/**
		 * Any rank other than 1, 2 or 3, including 0, leaves every star hidden.
		 */
		public void showRank(int rank) {
			stars[0].setVisible(false);
			stars[1].setVisible(false);
			stars[2].setVisible(false);
			switch (rank) {
			case 1:
				stars[0].setVisible(true);
				break;
			case 2:
				stars[1].setVisible(true);
				break;
			case 3:
				stars[2].setVisible(true);
				break;
			}
		}
		
		public void selected() {
			// Stopping the tagged zoom first keeps the new scale from fighting one still running;
			// the icon grows to 1.1 over 0.1 s.
			this.stopAction(AppGlobals.kTagZoomAction);
			Action zoomAction=ScaleTo.action(0.1f,1.1f);
			zoomAction.setTag(AppGlobals.kTagZoomAction);
			this.runAction(zoomAction);
		}
		
		public void unselected() {
			// Same tagged zoom as selected(), back to scale 1.
			this.stopAction(AppGlobals.kTagZoomAction);
			Action zoomAction=ScaleTo.action(0.1f,1);
			zoomAction.setTag(AppGlobals.kTagZoomAction);
			this.runAction(zoomAction);
		}
	}
}
