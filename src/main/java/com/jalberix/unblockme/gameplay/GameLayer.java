/*
 * Runs one sliding-block puzzle screen. It builds the on-screen labels, stars, seal and buttons,
 * and decodes the current puzzle from AppGlobals into Block sprites and an occupancy grid
 * (gBoard). Touch handling works in three steps: ccTouchesBegan records the grabbed block,
 * ccTouchesMoved drags it only as far as free cells allow, and ccTouchesEnded snaps it to a cell,
 * updates gBoard and counts the move. A goal block that reaches the right edge sets isWin. After
 * its slide-out animation doWin records the result, and levelWillChange then clearBlocks slides
 * the board away and loads the following puzzle, pack or menu.
 */
package com.jalberix.unblockme.gameplay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jalberix.unblockme.menu.MenuItemImageZoom;
import com.jalberix.unblockme.scene.GameScene;
import com.jalberix.unblockme.scene.MenuScene;
import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.actions.interval.ScaleTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItem;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCGridSize;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;
import org.cocos2d.types.CCSize;

public class GameLayer extends Layer {
	/**
	 * Sprite for one puzzle block, carrying its grid state alongside its on-screen position.
	 */
	@SuppressWarnings("unused")
	private class Block extends Sprite {
		/**
		 * Column of the block's leftmost cell; only updated when a drag ends, so during a drag it
		 * still holds the starting column.
		 */
		public int gridPosX;
		/**
		 * Row of the block's topmost cell; row 0 is drawn at kFieldStartY and rows grow downward
		 * on screen.
		 */
		public int gridPosY;		
		/**
		 * 0 means the block slides vertically, 1 horizontally, as decoded from bit 3 of the packed
		 * level value.
		 */
		public int orient;
		/**
		 * 1 marks the block that must reach the right edge to solve the puzzle.
		 */
		public int goal;
		public int length;		
		/**
		 * Index in levelObjs, written by itemForTouch when the block is hit.
		 */
		public int idx;
		/**
		 * Touch point in cocos2d coordinates, written by itemForTouch.
		 */
		public CCPoint touchLocation;
		
		public Block(String filename) {
			super(filename);
			touchLocation = CCPoint.zero();
		}
	}
	
	/**
	 * A block's tag is kTagObjPlayer, ORed with one of the move flags below, plus its creation
	 * index + 1. The index stays far below 0x100 while levelObjs holds 20 blocks, so the & tests
	 * on the move flags are not disturbed.
	 */
	private static final int kTagObjPlayer = 0x100;
	private static final int kTagObjUI = 0x200;
	private static final int kTagObjUIMenu = 0x201;
	private static final int kTagMoveVertical = 0x1000;
	private static final int kTagMoveHorizontal = 0x2000;	
	
	private static final int kBeginnerPack = 0;
	private static final int kIntermediatePack = 1;
	private static final int kBonusPack = 2;	
	
	/**
	 * The block created with goal == 1 (the last one if several). It is animated out and hidden on
	 * a win, then cleared by doWin.
	 */
	private Block goalItem;
	
	/**
	 * Parent of every block sprite, so a single MoveTo slides the whole board off or on screen
	 * when the puzzle changes.
	 */
	private CocosNode blocksNode;
	
	/**
	 * Indexed [column][row], and each cell is kGridBlank or kGridFilled. createBlock, doMove and
	 * resetLevel keep it in step with the blocks' grid positions, and canMove reads it to limit
	 * drags.
	 */
	private char[][] gBoard = new char[AppGlobals.kGridNumCols][AppGlobals.kGridNumRows];
	private Block touchedItem;
	/**
	 * Finger position at touch start; drag limits are measured from this point.
	 */
	private CCPoint touchedPoint = CCPoint.zero();
	/**
	 * Block centre minus finger position, so the block keeps its grip point instead of centring
	 * under the finger.
	 */
	private CCPoint touchedOffset = CCPoint.zero();		
	/**
	 * Set by checkWin during a drag. While true it freezes further dragging, ccTouchesEnded reads
	 * it, and doWin clears it.
	 */
	private boolean isWin;	
	/**
	 * Counts releases that changed a block's cell. A non-zero count triggers the leave-puzzle
	 * dialogs and enables the reset button.
	 */
	private int moveCount;
	// Block list
	private int numObjs;
	/**
	 * Filled from index 0 in level order with no gaps. itemForTouch relies on this to stop at the
	 * first null, and resetLevel to pair index i with level.objs[i].
	 */
	private Block[] levelObjs = new Block[20];
	
	private Sprite topui;
	private Sprite[] stars = new Sprite[3];
	private Sprite seal;	
	private MenuItemImageZoom larrow;
	private MenuItemImageZoom rarrow;
	private MenuItemImage menuButton;
	private MenuItemImage levelsButton;
	private MenuItemImage resetButton;
	private Menu menuList;
	private Label labelMove;
	private Label labelMoveCount;
	private Label labelBestMove;
	private Label labelLevel;
	private Label labelLevelNumber;
	private Label labelDifficulty;
	// Grid position of the touched block when the touch began
	private CCGridSize orgGrid = CCGridSize.ccg(0, 0);
	
	/**
	 * Creates every UI node in its free-play layout (onEnter moves them for challenge mode), then
	 * loads the current puzzle. The load has to stay last because loadLevel writes to the stars,
	 * seal, labels, arrows and reset button built here.
	 */
	public GameLayer() {
		super();
		
		System.gc();
		this.isKeyEnabled_ = true;
		this.setIsTouchEnabled(true);
		
		CCSize winsize = Director.sharedDirector().winSize();
		
		// Added at z 10 so the blocks draw above the challenge top bar (z 0).
		this.blocksNode = CocosNode.node();
		this.addChild(this.blocksNode, 10);
		// TopUI
		this.topui = Sprite.sprite("challengeui.png");
		this.topui.setPosition(winsize.width/2, 423);
		this.topui.setVisible(false);
		this.addChild(this.topui, 0, kTagObjUI);
		// Completion seal
		this.seal = Sprite.sprite("completed.png");
		this.seal.setPosition(winsize.width/2, winsize.height-67);
		this.seal.setVisible(false);
		this.addChild(this.seal, 1, kTagObjUI);
		
		// The three star sprites share one spot; loadLevel and doWin show at most one, chosen by
		// the puzzle's rank.
		for (int i=0; i<3; i++) {
			this.stars[i] = Sprite.sprite("smstar"+(i+1)+".png");
			this.stars[i].setPosition(winsize.width/2, winsize.height-88);
			this.stars[i].setVisible(false);
			this.addChild(this.stars[i], 1, kTagObjUI);
		}
		// Game menu		
		this.larrow = MenuItemImageZoom.zoomItem("llarrow1.png", "llarrow2.png", this, "onPrev");
		this.rarrow = MenuItemImageZoom.zoomItem("lrarrow1.png", "lrarrow2.png", this, "onNext");
		this.larrow.setPosition(-100, 392);
		this.rarrow.setPosition(100, 392);
		
		this.menuButton = MenuItemImage.item("btn_menu1.png", "btn_menu2.png", this, "onMenu");
		this.levelsButton = MenuItemImage.item("btn_levels1.png", "btn_levels2.png", this, "onLevels");
		this.resetButton = MenuItemImage.item("btn_reset1.png", "btn_reset2.png", "btn_reset3.png", this, "onReset");
		this.menuButton.setPosition(-120, 0);
		this.levelsButton.setPosition(0, 0);
		this.resetButton.setPosition(120, 0);

		this.menuList = Menu.menu(this.menuButton, this.levelsButton, this.resetButton, this.larrow, this.rarrow);
		this.menuList.setPosition(winsize.width/2, AppGlobals.kBottomMenuY);
		addChild(this.menuList, 2, kTagObjUIMenu);

		// Initial label
		this.labelMove = Label.label("Moves", "Helvetica-Bold", 22);		
		this.labelMove.setPosition(267, winsize.height-40);
		this.labelMove.setVisible(false);
		this.addChild(this.labelMove, 2, kTagObjUI);
		// The "%d" text is only a placeholder; loadLevel replaces it through setMoveCountText.
		this.labelMoveCount = Label.label("%d", "Helvetica-Bold", 34);
		this.labelMoveCount.setPosition(267, winsize.height-66);
		this.labelMoveCount.setVisible(false);
		this.addChild(this.labelMoveCount, 2, kTagObjUI);
		this.labelBestMove = Label.label("Record: --", "Helvetica-Bold", 12);
		this.labelBestMove.setPosition(267, winsize.height-100);
		this.labelBestMove.setVisible(false);
		this.addChild(this.labelBestMove, 2, kTagObjUI);
		// Level label
		this.labelLevel = Label.label("Puzzle", "Helvetica-Bold", 22);
		this.labelLevel.setPosition(winsize.width/2, winsize.height-40);
		this.addChild(this.labelLevel, 2, kTagObjUI);
		this.labelLevelNumber = Label.label("%d", "Helvetica-Bold", 34);
		this.labelLevelNumber.setPosition(winsize.width/2, winsize.height-66);
		this.addChild(this.labelLevelNumber, 2, kTagObjUI);
		this.labelDifficulty = Label.label("Beginner", "Helvetica-Bold", 12);
		this.labelDifficulty.setPosition(winsize.width/2, winsize.height-100);
		this.addChild(this.labelDifficulty, 2, kTagObjUI);
		// Load level
		this.numObjs = 0;
		for (int i=0; i<this.levelObjs.length; i++) {
			this.levelObjs[i] = null;
		}		
		AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
		loadLevel(appGlobals.getCurrentPuzzle());		
	}
	
	/**
	 * Marks every cell blank; callers then re-fill the cells of each block.
	 */
	private void resetBoard() {
		for (int x=0; x<AppGlobals.kGridNumCols; x++) {
			for (int y=0; y<AppGlobals.kGridNumRows; y++) {
				this.gBoard[x][y] = AppGlobals.kGridBlank;
			}
		}
	}
	
	private void setBoard(int x, int y, char val) {
		// Cells outside the grid are silently ignored, so callers can write past the edges without
		// a check.
		if (x < 0 || y < 0 || x >= AppGlobals.kGridNumCols || y >= AppGlobals.kGridNumRows) return;
		this.gBoard[x][y] = val;
	}
	
	private boolean canMove(int x, int y) {
		boolean result = false;
		// Off-grid cells count as blocked, which makes the free-space scans in ccTouchesMoved stop
		// at the board edge.
		if (x < 0 || y < 0 || x >= AppGlobals.kGridNumCols || y >= AppGlobals.kGridNumRows) return false;
		if (this.gBoard[x][y] == AppGlobals.kGridBlank) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Moves a block's occupied cells in gBoard by dx columns or dy rows, with the other delta
	 * zero. When both deltas are zero nothing changes.
	 */
	private void doMove(int x, int y, int dx, int dy, int length) {
		if (dy == 0) { // Horizontal move
			if (dx > 0) {
				// Walks from the new leading cell backwards, filling each cell and clearing the
				// one dx behind it. Example: x=1, length=2, dx=1 visits xo=3 (fill 3, clear 2),
				// then xo=2 (fill 2, clear 1), leaving cells 2 and 3 filled. Walking the other way
				// would finish by clearing cell 2, which the block still covers.
				for (int xo=x+length+dx-1; xo>x+dx-1; xo--) {
					setBoard(xo, y, AppGlobals.kGridFilled);
					setBoard(xo-dx, y, AppGlobals.kGridBlank);
				}
			} else if (dx < 0) {
				// For a negative delta the walk starts at the trailing cell instead. Example: x=2,
				// length=2, dx=-1 fills 1 and clears 2, then fills 2 and clears 3.
				for (int xo=x; xo<x+length; xo++) {
					setBoard(xo+dx, y, AppGlobals.kGridFilled);
					setBoard(xo, y, AppGlobals.kGridBlank);
				}
			}
		} else if (dx == 0) { // Vertical move
			if (dy > 0) {
				for (int yo=y+length+dy-1; yo>y+dy-1; yo--) {
					setBoard(x, yo, AppGlobals.kGridFilled);
					setBoard(x, yo-dy, AppGlobals.kGridBlank);
				}
			} else if (dy < 0) {
				for (int yo=y; yo<y+length; yo++) {
					setBoard(x, yo+dy, AppGlobals.kGridFilled);
					setBoard(x, yo, AppGlobals.kGridBlank);
				}
			}
		}
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		
		CCSize winsize = Director.sharedDirector().winSize();
		
		// Undoes any offset left by a slide animation on blocksNode.
		this.blocksNode.setPosition(0, 0);
		
		// Challenge mode shows the move counter column at x=267, so the level labels, stars and
		// seal shift to x=113 to make room.
		if (AppGlobals.sharedAppGlobals().getGameMode() == AppGlobals.kChallengeMode) {			
			this.topui.setVisible(true);
			this.labelMove.setVisible(true);
			this.labelMoveCount.setVisible(true);
			this.labelBestMove.setVisible(true);
			this.stars[0].setPosition(113, winsize.height-88);
			this.stars[1].setPosition(113, winsize.height-88);
			this.stars[2].setPosition(113, winsize.height-88);
			this.seal.setPosition(113, winsize.height-67);
			// Menu
			this.larrow.setPosition(-130, 392);
			this.rarrow.setPosition(35, 392);
			// Label
			this.labelLevel.setPosition(113, winsize.height-40);
			this.labelLevelNumber.setPosition(113, winsize.height-66);
			this.labelDifficulty.setPosition(113, winsize.height-100);
		} else {
			this.topui.setVisible(false);
			this.labelMove.setVisible(false);
			this.labelMoveCount.setVisible(false);
			this.labelBestMove.setVisible(false);
			this.stars[0].setPosition(winsize.width/2, winsize.height-88);
			this.stars[1].setPosition(winsize.width/2, winsize.height-88);
			this.stars[2].setPosition(winsize.width/2, winsize.height-88);
			this.seal.setPosition(winsize.width/2, winsize.height-67);
			// Menu
			this.larrow.setPosition(-100, 392);
			this.rarrow.setPosition(100, 392);
			// Label			
			this.labelLevel.setPosition(winsize.width/2, winsize.height-40);
			this.labelLevelNumber.setPosition(winsize.width/2, winsize.height-66);
			this.labelDifficulty.setPosition(winsize.width/2, winsize.height-100);
		}
	}
	
	/**
	 * Touches only visible items, so an arrow hidden by loadLevel at either end of the pack keeps
	 * its state and is not turned back on by enableMenu.
	 */
	public void disableMenu() {
		// When page turning disable menu
		if (this.menuList != null) {
			for (int i = 0; i < this.menuList.getChildren().size(); i++) {
				MenuItem item = (MenuItem) this.menuList.getChildren().get(i);
				if (item.isVisible() == true) item.setIsEnabled(false);
			} 
		}
	}
	
	public void enableMenu() {
		// After page turning enable menu
		if (this.menuList != null) {
			for (int i = 0; i < this.menuList.getChildren().size(); i++) {
				MenuItem item = (MenuItem) this.menuList.getChildren().get(i);
				if (item.isVisible() == true) item.setIsEnabled(true);
			} 
		}
	}
	
	// Buttons event ---------------------------------------------------------------------------------
	
	public void onPrev() {
		// Leaving a puzzle with moves made asks first. Without moves it steps straight to the
		// previous puzzle. loadLevel falls back to puzzle 0 if the index leaves the pack's range.
		if (this.moveCount > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Director.sharedDirector().getActivity());
			builder.setTitle("Puzzle in progress");
			builder.setMessage("Do you want to leave the current puzzle?")
				   .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {           
			           public void onClick(DialogInterface dialog, int id) {
			        	   AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
				       		appGlobals.setPreviousPuzzle();
				        	loadLevel(appGlobals.getCurrentPuzzle());  
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {           
			           public void onClick(DialogInterface dialog, int id) {}
			       });
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
			appGlobals.setPreviousPuzzle();
			loadLevel(appGlobals.getCurrentPuzzle());
		}
	}
	
	public void onNext() {
		// Same flow as onPrev, but steps forward through AppGlobals.setNextPuzzle.
		if (this.moveCount > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Director.sharedDirector().getActivity());
			builder.setTitle("Puzzle in progress");
			builder.setMessage("Do you want to leave the current puzzle?")
				   .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {           
			           public void onClick(DialogInterface dialog, int id) {
			        	   AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
				       		appGlobals.setNextPuzzle();
				        	loadLevel(appGlobals.getCurrentPuzzle());  
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {           
			           public void onClick(DialogInterface dialog, int id) {}
			       });
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
			appGlobals.setNextPuzzle();
			loadLevel(appGlobals.getCurrentPuzzle());
		}
	}
	
	/**
	 * Opens the level list. The game state is saved and back-to-game is set to true first, so the
	 * menu scene can come back to this game. A confirmation is needed only if moves were made.
	 */
	public void onLevels() {
		AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
		appGlobals.playSound(AppGlobals.kSfxClick);
		if (this.moveCount > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Director.sharedDirector().getActivity());
			builder.setTitle("Puzzle in progress");
			builder.setMessage("Do you want to leave the current puzzle?")
				   .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {           
			           public void onClick(DialogInterface dialog, int id) {
			        	   AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
			        	   appGlobals.setStartMenu(AppGlobals.kMenuLevels);
			        	   appGlobals.saveGameState();
			        	   appGlobals.setBackToGame(true);
			        	   Director.sharedDirector().replaceScene(new MenuScene());
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {           
			           public void onClick(DialogInterface dialog, int id) {}
			       });
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			appGlobals.setStartMenu(AppGlobals.kMenuLevels);
			appGlobals.saveGameState();
			appGlobals.setBackToGame(true);
			Director.sharedDirector().replaceScene(new MenuScene());
		}
	}
		
	/**
	 * Always asks before quitting. On Yes it writes the game to file, clears back-to-game and
	 * opens the main menu sliding left.
	 */
	public void onMenu() {
		AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
		appGlobals.playSound(AppGlobals.kSfxClick);
		AlertDialog.Builder builder = new AlertDialog.Builder(Director.sharedDirector().getActivity());
		builder.setTitle("Quit to Main Menu");
		builder.setMessage("Do you really want to quit to the main menu?")
			   .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {           
		           public void onClick(DialogInterface dialog, int id) {
		        	   AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
		        	   appGlobals.setStartMenu(AppGlobals.kMenuMain);
		        	   appGlobals.setMainMenuDir(AppGlobals.kMenuDirToLeft);
		        	   appGlobals.setBackToGame(false);
		        	   appGlobals.saveGameToFile();
		        	   Director.sharedDirector().replaceScene(new MenuScene());
		           }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() {           
		           public void onClick(DialogInterface dialog, int id) {}
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Puts all blocks back where the current puzzle starts them, without rebuilding the sprites.
	 */
	public void onReset() {
		AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
		appGlobals.playSound(AppGlobals.kSfxClick);
		
		resetLevel();
	}
	
	/**
	 * Returns the first block, in levelObjs order, whose sprite contains the touch, or null. The
	 * touch is converted into each block's local space and tested against the rectangle from (0,0)
	 * to the content size. The block's index and touch point are stored on the block for
	 * ccTouchesBegan.
	 */
	public Block itemForTouch(MotionEvent event) {
		CCPoint touchLocation = Director.sharedDirector().convertCoordinate(event.getX(), event.getY());
		for (int i=0; i<this.levelObjs.length; i++) {
			Block item = this.levelObjs[i];
			if (item == null) break;
			CCPoint local = item.convertToNodeSpace(touchLocation.x, touchLocation.y);
			CCSize s = item.getContentSize();
			CCRect r = CCRect.make(item.getPositionX()-s.width/2, item.getPositionY()-s.height/2, s.width, s.height);
			r.origin = CCPoint.zero();
			if (CCRect.containsPoint(r, local)) {
				item.idx = i;
				item.touchLocation = touchLocation;
				return item;
			}			
		}
		return null;
	}
	
	/**
	 * Returns true only when a block was hit; that grabbed block then drives ccTouchesMoved and
	 * ccTouchesEnded until release.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean isTouched = false;
		Block item = this.itemForTouch(event);
		if (item != null) {
			this.touchedItem = item;
			this.touchedPoint = item.touchLocation;
			this.touchedOffset.x = item.getPositionX() - item.touchLocation.x;
			this.touchedOffset.y = item.getPositionY() - item.touchLocation.y;
			this.orgGrid.x = item.gridPosX;
			this.orgGrid.y = item.gridPosY;
			isTouched = true;
		}
		return isTouched;
	}
	
	public boolean ccTouchesMoved(MotionEvent event) {
		boolean isTouched = false;
		if (this.touchedItem != null && !this.isWin) {
			CCPoint convertedLocation = Director.sharedDirector().convertCoordinate(event.getX(), event.getY());
			// The board still marks the block's own cells as filled, so the scans below start just
			// outside the block and count free cells up to the first blocked one.
			if ((this.touchedItem.getTag() & kTagMoveHorizontal) == kTagMoveHorizontal) { // Horizontal block
				int lmax = 0;
				int rmax = 0;
				for (int lstartx=this.touchedItem.gridPosX-1; lstartx>=0; lstartx--) {
					if (canMove(lstartx, this.touchedItem.gridPosY)) {
						lmax += AppGlobals.kGridSize;
					} else {
						break;
					}
				}
				for (int rstartx=this.touchedItem.gridPosX+this.touchedItem.length; rstartx<AppGlobals.kGridNumCols; rstartx++) {
					if (canMove(rstartx, this.touchedItem.gridPosY)) {
						rmax += AppGlobals.kGridSize;
					} else {
						break;
					}
				}
				
				// Caps the finger's travel to the free space. Example: with two blank cells to the
				// left, lmax is 2*kGridSize, so a drag of three cells left is held at two cells
				// from touchedPoint.
				if (this.touchedPoint.x - convertedLocation.x > lmax) {
					convertedLocation.x = this.touchedPoint.x - lmax;
				}
				if (convertedLocation.x - this.touchedPoint.x > rmax) {
					convertedLocation.x = this.touchedPoint.x + rmax;
				}
				
				this.touchedItem.setPosition(convertedLocation.x + this.touchedOffset.x, this.touchedItem.getPositionY());
				// Checked on every horizontal move, so the goal block wins as soon as it reaches
				// the edge, even before release.
				this.isWin = checkWin();
			} else if ((this.touchedItem.getTag() & kTagMoveVertical) == kTagMoveVertical) { // Vertical block
				int tmax, bmax;
				tmax = bmax = 0;
				// tmax counts free cells above the block (lower row numbers) and bmax counts those
				// below.
				for (int tstarty=this.touchedItem.gridPosY-1; tstarty>=0; tstarty--) {
					if (canMove(this.touchedItem.gridPosX, tstarty)) {
						tmax += AppGlobals.kGridSize;
					} else {
						break;
					}
				}
				for (int bstarty=this.touchedItem.gridPosY+this.touchedItem.length; bstarty<AppGlobals.kGridNumRows; bstarty++) {
					if (canMove(this.touchedItem.gridPosX, bstarty)) {
						bmax += AppGlobals.kGridSize;
					} else {
						break;
					}
				}
				// Screen y grows upward while rows grow downward. A downward drag (touchedPoint.y
				// minus finger y) is therefore capped by bmax, and an upward drag by tmax.
				if (this.touchedPoint.y - convertedLocation.y > bmax) {
					convertedLocation.y = this.touchedPoint.y - bmax;
				}				
				if (convertedLocation.y - this.touchedPoint.y > tmax) {
					convertedLocation.y = this.touchedPoint.y + tmax;
				}
				
				this.touchedItem.setPosition(this.touchedItem.getPositionX(), convertedLocation.y+this.touchedOffset.y);
			}
			isTouched = true;
		}
		
		return isTouched;
	}
	
	/**
	 * Snaps the released block to the nearest cell, updates gBoard and the move count, then either
	 * animates the win or slides the block to its cell centre. Touch state is cleared afterwards.
	 */
	public boolean ccTouchesEnded(MotionEvent event) {
		boolean isTouched = false;
		CCPoint movePoint = CCPoint.zero();
		if (this.touchedItem != null) {			
			if ((this.touchedItem.getTag() & kTagMoveHorizontal) == kTagMoveHorizontal) {
				// Converts the sprite centre back to its left column and rounds it. The centre
				// sits length*kGridHalfSize to the right of the left edge, so subtracting that and
				// adding 0.5 before floor rounds to the nearest cell. Example: a left edge 1.6
				// cells from kFieldStartX gives floor(2.1) = 2.
				int posx = (int)Math.floor((this.touchedItem.getPositionX() - AppGlobals.kFieldStartX - this.touchedItem.length*AppGlobals.kGridHalfSize)/AppGlobals.kGridSize + 0.5f);
				doMove(this.touchedItem.gridPosX, this.touchedItem.gridPosY, posx-this.touchedItem.gridPosX, 0, this.touchedItem.length);
				this.touchedItem.gridPosX = posx;
				movePoint.x = this.touchedItem.gridPosX*AppGlobals.kGridSize+AppGlobals.kFieldStartX+this.touchedItem.length*AppGlobals.kGridHalfSize;
				movePoint.y = AppGlobals.kFieldStartY - this.touchedItem.gridPosY*AppGlobals.kGridSize-AppGlobals.kGridHalfSize;
			} else if ((this.touchedItem.getTag() & kTagMoveVertical) == kTagMoveVertical) {
				int posy = (int)Math.floor((AppGlobals.kFieldStartY - this.touchedItem.getPositionY() - this.touchedItem.length*AppGlobals.kGridHalfSize)/AppGlobals.kGridSize + 0.5f);
				doMove(this.touchedItem.gridPosX, this.touchedItem.gridPosY, 0, posy-this.touchedItem.gridPosY, this.touchedItem.length);
				this.touchedItem.gridPosY = posy;
				movePoint.x = this.touchedItem.gridPosX*AppGlobals.kGridSize+AppGlobals.kFieldStartX+AppGlobals.kGridHalfSize;
				movePoint.y = AppGlobals.kFieldStartY - this.touchedItem.gridPosY*AppGlobals.kGridSize-this.touchedItem.length*AppGlobals.kGridHalfSize;				
			}
			// Update move count
			if (this.touchedItem.gridPosX != this.orgGrid.x || this.touchedItem.gridPosY != this.orgGrid.y) {
				this.moveCount++;
				setMoveCountText(this.moveCount);
				AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
				appGlobals.playSound(AppGlobals.kSfxBlockTouch);
			}
			// Check Win
			if (this.isWin) {
				if (this.goalItem != null) {
					if ((this.goalItem.getTag() & kTagMoveHorizontal) == kTagMoveHorizontal) {
						movePoint.x = this.goalItem.gridPosX*AppGlobals.kGridSize+AppGlobals.kFieldStartX+(this.goalItem.length*75+25);
						movePoint.y = AppGlobals.kFieldStartY - this.goalItem.gridPosY*AppGlobals.kGridSize-AppGlobals.kGridHalfSize;
					} else if ((this.goalItem.getTag() & kTagMoveVertical) == kTagMoveVertical) {
						movePoint.x = this.goalItem.gridPosX*AppGlobals.kGridSize+AppGlobals.kFieldStartX+AppGlobals.kGridHalfSize;
						movePoint.y = AppGlobals.kFieldStartY - this.goalItem.gridPosY*AppGlobals.kGridSize-(this.goalItem.length*75-25);
					}					
					this.goalItem.runAction(Sequence.actions(
							MoveTo.action(0.1f, movePoint),
							CallFunc.action(this, "doWin")));
				}
			} else {
				this.touchedItem.stopAllActions();
				this.touchedItem.runAction(MoveTo.action(0.08f, movePoint));				
			}
			
			this.touchedItem = null;
			this.touchedPoint.x = 0;
			this.touchedPoint.y = 0;
			this.touchedOffset.x = 0;
			this.touchedOffset.y = 0;
			// Reset button enable disable
			if (this.moveCount == 0) {
				this.resetButton.setIsEnabled(false);
			} else {
				this.resetButton.setIsEnabled(true);
			}
			isTouched = true;
		}		
		
		return isTouched;
	}
	
	/**
	 * Restores the current puzzle's start layout. levelObjs[i] must still hold the sprite built
	 * from level.objs[i], as loadLevel creates them in that order.
	 */
	public void resetLevel() {
		AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
		AppGlobals.Level level = appGlobals.getPuzzleData(appGlobals.getCurrentPuzzle());		
		
		resetBoard();
		this.resetButton.setIsEnabled(false);
		this.moveCount = 0;
		setMoveCountText(this.moveCount);
		
		for (int i=0; i<level.numObj; i++) {
			// Packed block layout: bits 8-11 column, bits 4-7 row, bit 3 orientation, bit 2 goal,
			// bits 0-1 length. Example: 0x21B decodes to column 2, row 1, horizontal, not goal,
			// length 3.
			int posx = (level.objs[i] >> 8) & 0x0f;
			int posy = (level.objs[i] >> 4) & 0x0f;
			int orient = (level.objs[i] >> 3) & 0x01;
			int goal = (level.objs[i] >> 2) & 0x01;
			int length = (level.objs[i] >> 0) & 0x03;
			Block b = this.levelObjs[i];
			
			if (b != null) {
				setBoard(posx, posy, AppGlobals.kGridFilled);
				if (orient == 0) {
					for (int y=posy+1; y<posy+length; y++) {
						setBoard(posx, y, AppGlobals.kGridFilled);
					}
				} else {
					for (int x=posx+1; x<posx+length; x++) {
						setBoard(x, posy, AppGlobals.kGridFilled);
					}
				}
				
				// Only blocks that moved are animated back, using the same centre formula as
				// createBlock, over 0.15 s.
				if (b.gridPosX != posx || b.gridPosY != posy) {
					CCPoint pos = CCPoint.zero();
					pos.x = posx*AppGlobals.kGridSize+AppGlobals.kFieldStartX;
					pos.y = AppGlobals.kFieldStartY-posy*AppGlobals.kGridSize;
					setBoard(posx, posy, AppGlobals.kGridFilled);
					if (orient == 0) {
						pos.x += AppGlobals.kGridHalfSize;
						pos.y -= length*AppGlobals.kGridHalfSize;						
					} else {
						pos.x += length*AppGlobals.kGridHalfSize;
						pos.y -= AppGlobals.kGridHalfSize;						
					}
					b.gridPosX = posx;
					b.gridPosY = posy;					
					b.runAction(MoveTo.action(0.15f, pos));
				}
			}
		}				
	}
	
	/**
	 * Replaces the current blocks with those of levelNumber and refreshes stars, seal, record
	 * text, arrows, labels and the reset button. Always returns true.
	 */
	public boolean loadLevel(int levelNumber) {
		AppGlobals appGlobals = AppGlobals.sharedAppGlobals();		
		// An out-of-range number quietly loads puzzle 0.
		if (levelNumber < 0 || levelNumber >= appGlobals.getMaxPuzzle()) levelNumber = 0;		
		
		// Kill objects
		for (int i=0; i<this.numObjs; i++) {
			Block b = this.levelObjs[i];
			if (b != null) {
				blocksNode.removeChild(b, true);
				this.levelObjs[i] = null;
			}
		}
		this.numObjs = 0;
		System.gc();
		
		int savedMoves = appGlobals.getSavedMoves(levelNumber);
		this.stars[0].setVisible(false);
		this.stars[1].setVisible(false);
		this.stars[2].setVisible(false);
		// A saved move count above zero means the puzzle has been solved before. In challenge
		// mode, the rank (1 to 3 as used here) picks which star sprite to show.
		if (savedMoves > 0) {
			if (appGlobals.getGameMode() == AppGlobals.kChallengeMode) {
				int packNo = appGlobals.getCurrentPack();
				int rank = appGlobals.getPuzzleRank(packNo, levelNumber);
				this.stars[rank-1].setVisible(true);
			}			
			this.seal.setVisible(true);			
			this.labelBestMove.setString("Record: "+savedMoves);
		} else {
			this.seal.setVisible(false);
			this.labelBestMove.setString("Record: --");
		}
		int mp = appGlobals.getMaxPuzzle();
		// The left arrow is hidden on the first puzzle and the right arrow on the last, so neither
		// can step outside the pack.
		if (levelNumber > 0) this.larrow.setVisible(true); else this.larrow.setVisible(false);
		if (levelNumber < mp-1) this.rarrow.setVisible(true); else this.rarrow.setVisible(false);
		this.resetButton.setIsEnabled(false);
		// Clear board and move count
		resetBoard();
		this.moveCount = 0;
		// Level and Move count
		setLevelText(levelNumber);		
		setMoveCountText(this.moveCount);
		setDifficultyText(appGlobals.getPuzzleDifficulty(levelNumber));
		
		AppGlobals.Level level = appGlobals.getPuzzleData(levelNumber);
		for (int i=0; i<level.numObj; i++) {
			int posx = (level.objs[i] >> 8) & 0x0f;
			int posy = (level.objs[i] >> 4) & 0x0f;
			int orient = (level.objs[i] >> 3) & 0x01;
			int goal = (level.objs[i] >> 2) & 0x01;
			int length = (level.objs[i] >> 0) & 0x03;
			createBlock(posx, posy, orient, goal, length);
		}
		
		return true;
	}
	
	/**
	 * Creates one block sprite, marks its cells in gBoard, tags it with its move direction and
	 * appends it to levelObjs. Always returns true.
	 */
	public boolean createBlock(int x, int y, int orient, int goal, int length) {
		String resName;
		if (AppGlobals.sharedAppGlobals().getCfgThemes() == 0) {
			// The image name is built from the theme setting, length, goal flag and orientation.
			resName = "b0"+length+goal+orient+"0.png";
		} else {
			resName = "b1"+length+goal+orient+"0.png";
		}
		Block block = new Block(resName);
				
		int tagVal = kTagObjPlayer;
		CCPoint pos = CCPoint.zero();
		// Sprites are positioned by their centre. Start from the top-left corner of cell (x, y),
		// then add half the block's extent on each axis.
		pos.x = x*AppGlobals.kGridSize+AppGlobals.kFieldStartX;
		pos.y = AppGlobals.kFieldStartY - y*AppGlobals.kGridSize;
		setBoard(x, y, AppGlobals.kGridFilled);
		
		if (orient == 0) {
			tagVal |= kTagMoveVertical;
			pos.x += AppGlobals.kGridHalfSize;
			pos.y -= length*AppGlobals.kGridHalfSize;
			for (int y0=y+1; y0<y+length; y0++) {
				setBoard(x, y0, AppGlobals.kGridFilled);
			}
		} else {
			tagVal |= kTagMoveHorizontal;
			pos.x += length*AppGlobals.kGridHalfSize;
			pos.y -= AppGlobals.kGridHalfSize;
			for (int x0=x+1; x0<x+length; x0++) {
				setBoard(x0, y, AppGlobals.kGridFilled);
			}
		}
		
		// Adds the block's 1-based creation index to the tag.
		tagVal += (this.numObjs+1);
		block.gridPosX = x;
		block.gridPosY = y;
		block.orient = orient;
		block.goal = goal;
		block.length = length;
		if (goal == 1) {
			this.goalItem = block;
		}
		block.setPosition(pos.x, pos.y);		
		blocksNode.addChild(block, 10, tagVal);
		this.levelObjs[this.numObjs] = block;
		this.numObjs++;
		
		return true;
	}
	
	/**
	 * Tells whether the dragged block is the goal and its rounded column puts its right end at or
	 * past the last column, that is posx + length >= kGridNumCols. On a win it also snaps the
	 * block into its row. It is called only from the horizontal drag branch.
	 */
	public boolean checkWin() {
		boolean isWin = false;
		if (this.touchedItem != null && this.touchedItem.goal == 1) {
			int posx = (int)Math.floor((this.touchedItem.getPositionX() - AppGlobals.kFieldStartX - this.touchedItem.length*AppGlobals.kGridHalfSize)/AppGlobals.kGridSize + 0.5f);
			if (this.touchedItem.length + posx >= AppGlobals.kGridNumCols) {
				CCPoint movePoint = CCPoint.zero();
				isWin = true;
				movePoint.x = posx*AppGlobals.kGridSize+AppGlobals.kFieldStartX+this.touchedItem.length*AppGlobals.kGridHalfSize;
				movePoint.y = AppGlobals.kFieldStartY - this.touchedItem.gridPosY*AppGlobals.kGridSize-AppGlobals.kGridHalfSize;
				this.touchedItem.stopAllActions();
				this.touchedItem.runAction(MoveTo.action(0.08f, movePoint));
			}
		}
		
		return isWin;
	}
	
	/**
	 * Runs after the goal block's exit animation. The menu stays disabled while the page turns.
	 */
	public void doWin() {
		AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
		
		int puzzleNo = appGlobals.getCurrentPuzzle();
		int savedMoves = appGlobals.getSavedMoves(puzzleNo);
		
		disableMenu(); // Disable menu when page turning
		// Hide goal item after win
		this.goalItem.setVisible(false);		
		// Play win sound
		appGlobals.playSound(AppGlobals.kSfxResolved);		
		
		// Example: a record of 12 and a solve in 14 moves is not a new record, so nothing is saved
		// and the page simply turns. A first solve (saved value 0 or less) or a lower count is
		// stored.
		if (savedMoves > 0 && this.moveCount >= savedMoves) {
			levelWillChange();
		} else {
			if (savedMoves <= 0) { // First solve the puzzle
				// On the first solve the seal appears at four times its size and shrinks to normal
				// over 0.5 s.
				this.seal.setScale(4.0f);
				this.seal.setVisible(true);
				this.seal.runAction(ScaleTo.action(0.5f, 1.0f));			
			}
			appGlobals.setSavedMoves(puzzleNo, this.moveCount);
			// In challenge mode a new record shows PuzzleClearedLayer instead of turning the page,
			// so this method does not re-enable the menu disabled above.
			if (appGlobals.getGameMode() == AppGlobals.kChallengeMode) {			
				// Add star
				int packNo = appGlobals.getCurrentPack();
				int rank = appGlobals.getPuzzleRank(packNo, puzzleNo);
				this.stars[rank-1].setScale(4.0f);
				this.stars[rank-1].setVisible(true);
				this.stars[rank-1].runAction(ScaleTo.action(0.5f, 1.0f));			
				// Alert		
				PuzzleClearedLayer pcl = new PuzzleClearedLayer();
				pcl.setMoveCount(this.moveCount);			
				this.addChild(pcl, 20, GameScene.kTagLayerPuzzleCleared);
			} else {
				levelWillChange();
			}			
		}
		// Cleared so the next puzzle starts with no win pending and no stale goal block.
		this.isWin = false;
		this.goalItem = null;
	}
	
	/**
	 * Called after the board has slid out. It removes the blocks, then moves on: past the last
	 * bonus-pack puzzle it returns to the main menu, after the last puzzle of another pack it
	 * opens puzzle 0 of the next pack, and otherwise it opens the next puzzle.
	 */
	public void clearBlocks() {		
		// Kill objects
		for (int i=0; i<this.numObjs; i++) {
			Block b = this.levelObjs[i];
			if (b != null) {
				blocksNode.removeChild(b, true);
				this.levelObjs[i] = null;
			}
		}
		this.numObjs = 0;
		blocksNode.setPosition(0, 0);
		
		AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
		int puzzleNo = appGlobals.getCurrentPuzzle();
		int packNo = appGlobals.getCurrentPack();
		int maxPuzzle = appGlobals.getMaxPuzzle();
		
		if (puzzleNo == maxPuzzle-1 && packNo == kBonusPack) {
			appGlobals.setStartMenu(AppGlobals.kMenuMain);
			appGlobals.restartGameMode();
			appGlobals.setMainMenuDir(AppGlobals.kMenuDirToRight);
        	appGlobals.setBackToGame(false);
			Director.sharedDirector().replaceScene(new MenuScene());
		} else if (puzzleNo == maxPuzzle-1) {
			// New blocks are created inside blocksNode while it sits one screen (320) to the
			// right, then slide in. This matches levelWillChange sliding the old ones out to -320.
			this.blocksNode.setPosition(320, 0);
			appGlobals.setGamePack(packNo+1);
			appGlobals.setPuzzle(0);
			loadLevel(appGlobals.getCurrentPuzzle());
			this.blocksNode.runAction(MoveTo.action(0.5f, CCPoint.zero()));
		} else {
			this.blocksNode.setPosition(320, 0);
			appGlobals.setNextPuzzle();
			loadLevel(appGlobals.getCurrentPuzzle());
			this.blocksNode.runAction(MoveTo.action(0.5f, CCPoint.zero()));
		}
	}
	
	public void levelWillChange() {
		// clearBlocks runs only after the slide-out finishes. The menu is enabled just before it,
		// while the arrows are shown as they were when doWin disabled it, so they can't turn the
		// page during the slide.
		this.blocksNode.runAction(Sequence.actions(
        		MoveTo.action(0.5f, CCPoint.ccp(-320, 0)),
        		CallFunc.action(this, "enableMenu"),
        		CallFunc.action(this, "clearBlocks")));
	}
	
	public void setMoveCountText(int m) {
		this.labelMoveCount.setString(String.valueOf(m));
	}
	
	/**
	 * Puzzle numbers are 0-based internally, so n + 1 is shown.
	 */
	public void setLevelText(int n) {
		this.labelLevelNumber.setString(String.valueOf(n+1));
	}
	
	public void setDifficultyText(String difficult) {
		this.labelDifficulty.setString(difficult);
	}
	
	/**
	 * The back key opens the quit-to-menu dialog and is consumed. The menu key and all other keys
	 * return false, so they are not handled here.
	 */
	public boolean ccKeysDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			this.onMenu();
			isHandle = true;
			break;
		}		
		case KeyEvent.KEYCODE_MENU: {
			isHandle = false;
			break;
		}
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}
}
