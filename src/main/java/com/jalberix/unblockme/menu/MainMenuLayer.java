/*
 * Main menu with play, levels and options buttons. Each button disables the menu, slides fxNode
 * left, and at the end of the slide switches MenuScene to the matching menu. On first start the
 * usual title is hidden and a separate one is shown; enableMenu swaps them back and clears the
 * first-start flag. The back key asks for confirmation in an Android AlertDialog and finishes the
 * activity on Yes.
 */
package com.jalberix.unblockme.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jalberix.unblockme.scene.MenuScene;
import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.menus.Menu;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCColor3B;
import org.cocos2d.types.CCPoint;

public class MainMenuLayer extends MenuLayer {
	
	public MainMenuLayer() {
		System.gc();
		isKeyEnabled_=true;

		title=Sprite.sprite("title.png");
		title.setPosition(AppGlobals.kMenuTitleX,AppGlobals.kMenuTitleY);
		
		// On first start, a separate title under kTagMainMenuTitle is added higher up, at y 376,
		// directly on the layer rather than in fxNode. enableMenu removes it and shows the normal
		// title.
		if (AppGlobals.sharedAppGlobals().getFirstStart()) {
			title.setVisible(false);
			Sprite firstTitle=Sprite.sprite("title.png");
			firstTitle.setPosition(AppGlobals.kLoadingTitleX,AppGlobals.kLoadingTitleY);
			this.addChild(firstTitle,1,AppGlobals.kTagMainMenuTitle);
		}
		
		MenuItemImageZoom play=MenuItemImageZoom.zoomItem("mmplay1.png", "mmplay2.png", this, "onPlay");
		MenuItemImageZoom levels=MenuItemImageZoom.zoomItem("mmlevels1.png", "mmlevels2.png", this, "onLevels");
		MenuItemImageZoom options=MenuItemImageZoom.zoomItem("mmoptions1.png", "mmoptions2.png", this, "onOptions");
		
		menu=Menu.menu(play,levels,options);
		menu.setPosition(2,0);
		
		/*menu things*/
		int starty=80;
		// Buttons sit at y 80, 40 and 0, 40 apart.
		play.setPosition(0,starty);
		starty-=40;
		levels.setPosition(0,starty);
		starty-=40;
		options.setPosition(0,starty);

		// Black text at the bottom of fxNode, so it slides with the menu.
		Label label=Label.label("Copyright \u00a9 2010 Example Studio. All Rights Reserved.","DroidSans",12);
		label.setPosition(0,-180);
		label.setColor(new CCColor3B(0,0,0));
		fxNode.addChild(label,2);
		
		// Unlike the other menu layers, which set a constant, the slide direction comes from
		// AppGlobals.
		direction=AppGlobals.sharedAppGlobals().getMainMenuDir();
		
		fxNode.addChild(title,1);
		fxNode.addChild(menu,1,AppGlobals.kTagMainMenu);
	}

	@Override
	public boolean ccKeysDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// The dialog is built on the director's activity, which the Yes handler also finishes.
			AlertDialog.Builder builder=new AlertDialog.Builder(Director.sharedDirector().getActivity());
			builder.setTitle("Exit");
			builder.setMessage("Are you sure you want to exit Unblock Me Free?");
			// Not cancelable, so the back key or an outside tap cannot dismiss it; only Yes or No
			// close it.
			builder.setCancelable(false);
			builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Director.sharedDirector().getActivity().finish();
				}
			});
			builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
				// No does nothing beyond the dialog's own dismissal, leaving the menu as it was.
				@Override
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			builder.create().show();
			return(true);
		}
		return(false);
	}
	
	@Override
	public void enableMenu() {
		super.enableMenu();
		// The swap happens once: clearing the flag makes later enableMenu calls skip it.
		if (AppGlobals.sharedAppGlobals().getFirstStart()) {
			// Removed by its tag with cleanup, since it was added to the layer itself rather than
			// to fxNode.
			removeChild(AppGlobals.kTagMainMenuTitle,true);
			title.setVisible(true);
			AppGlobals.sharedAppGlobals().setFirstStart(false);
		}
	}
	/*
	 * methods to call from the menus
	 */
	public void switchToPlayMenu() {
		// Opens the themes on first launch and the play menu otherwise.
		if (AppGlobals.sharedAppGlobals().getFirstLaunch()==true)
			MenuScene.switchTo(AppGlobals.kMenuThemes);
		else
			MenuScene.switchTo(AppGlobals.kMenuPlay);
	}
	
	public void switchToLevelsMenu() {
		MenuScene.switchTo(AppGlobals.kMenuLevels);
	}
	
	public void switchToOptionsMenu() {
		MenuScene.switchTo(AppGlobals.kMenuOptions);
	}
	
	public void onPlay() {
		this.disableMenu();
		animateNode(this.fxNode,CCPoint.ccp(AppGlobals.kCenterPosition,200),CCPoint.ccp(AppGlobals.kLeftPosition,200),this,"switchToPlayMenu");
		direction=AppGlobals.kMenuDirToRight;
	}
	
	public void onLevels() {
		// Saved here so LevelsMenuLayer.onBack can restore it after browsing.
		AppGlobals.sharedAppGlobals().saveGameState();
		this.disableMenu();
		animateNode(this.fxNode,CCPoint.ccp(AppGlobals.kCenterPosition,200),CCPoint.ccp(AppGlobals.kLeftPosition,200),this,"switchToLevelsMenu");
		direction=AppGlobals.kMenuDirToRight;
	}
	
	public void onOptions() {
		this.disableMenu();
		animateNode(this.fxNode,CCPoint.ccp(AppGlobals.kCenterPosition,200),CCPoint.ccp(AppGlobals.kLeftPosition,200),this,"switchToOptionsMenu");
		// Every button sets direction to kMenuDirToRight after starting its slide.
		direction=AppGlobals.kMenuDirToRight;
	}
}
