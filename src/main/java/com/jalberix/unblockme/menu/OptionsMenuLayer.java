/*
 * Options page with a sound toggle that is saved at once. Other items slide the page off to the
 * left and then switch the shared menu multiplexer to themes, help or credits, or slide it off to
 * the right back to the main menu. Resetting statistics goes through a confirmation dialog. Each
 * exit handler sets direction so that the next onEnter slides the page in from the side it left
 * by.
 */
package com.jalberix.unblockme.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jalberix.unblockme.scene.MenuScene;
import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemToggle;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCPoint;

public class OptionsMenuLayer extends MenuLayer
{
	private MenuItemToggle sound;
	private MenuItemImageZoom themes;
	
	public OptionsMenuLayer()
	{
		System.gc();
		
		this.isKeyEnabled_ = true;
		
		Sprite spr = Sprite.sprite("options.png");
		spr.setPosition(AppGlobals.kMenuWordX, AppGlobals.kMenuWordY);
		
		title = Sprite.sprite("topsign.png");
		title.setPosition(AppGlobals.kMenuTitleX, AppGlobals.kMenuTitleY);
		title.addChild(spr, 0);
	

		sound = MenuItemToggle.item(this, "onSoundFX",
				MenuItemImageZoom.zoomItem("omsfx1.png", "omsfx2.png"),
				MenuItemImageZoom.zoomItem("omsfx3.png", "omsfx4.png"));

		themes = MenuItemImageZoom.zoomItem("omblockthemes1.png", "omblockthemes2.png", this, "onThemes");
		MenuItemImageZoom help = MenuItemImageZoom.zoomItem("mmhelp1.png", "mmhelp2.png", this, "onHelp");
		MenuItemImageZoom credits = MenuItemImageZoom.zoomItem("mmcredits1.png", "mmcredits2.png", this, "onCredits");
		MenuItemImageZoom reset = MenuItemImageZoom.zoomItem("omresetstats1.png", "omresetstats2.png", this, "onResetStats");
		
		MenuItemImageZoom back = MenuItemImageZoom.zoomItem("mback1.png", "mback2.png", this, "onBack");

		AppGlobals ag = AppGlobals.sharedAppGlobals();
		if (ag != null)
		{
			// A stored value above zero selects index 1, the second image pair; otherwise the
			// toggle stays on index 0.
			if (ag.getCfgSoundFX() > 0)
				sound.setSelectedIndex(1);
		} 
		
		menu = Menu.menu(sound, themes, help, credits, reset, back);
		menu.setPosition(2, 0);
		
		// Items stack 40 units apart starting at y 80, giving 80, 40, 0, -40 and -80; the back
		// button uses its own fixed height.
		int starty = 80;
		sound.setPosition(0, starty);
		starty -= 40;
		themes.setPosition(0, starty);
		starty -= 40;
		help.setPosition(0, starty);
		starty -= 40;
		credits.setPosition(0, starty);
		starty -= 40;
		reset.setPosition(0, starty);
		back.setPosition(0, AppGlobals.kBackButtonY);
		
		fxNode.addChild(title, 1);
		fxNode.addChild(menu, 1, AppGlobals.kTagOptionsMenu);
		// The first slide-in side comes from the direction the main menu recorded.
		this.direction = AppGlobals.sharedAppGlobals().getMainMenuDir();
	}
	
	
	@Override
	public void onEnter()
	{
		// This is set before super.onEnter runs the slide-in: enableMenu only re-enables visible
		// items, so on first launch the hidden themes item stays disabled after the slide.
		if (AppGlobals.sharedAppGlobals().getFirstLaunch() == true)
		{		
			themes.setIsEnabled(false);
		    themes.setVisible(false);
		} 
		else 
		{
			themes.setIsEnabled(true);
		    themes.setVisible(true);
		}
	    
		super.onEnter();
	}
	
	public void switchToHelpScene()
	{
		MenuScene.switchTo(AppGlobals.kMenuInstructions);
	}
	
	public void switchToCreditsMenu()
	{
		MenuScene.switchTo(AppGlobals.kMenuCredits);
	}
	
	public void switchToThemesMenu()
	{
		MenuScene.switchTo(AppGlobals.kMenuThemes);
	}
	
	//Sound On/Off
	public void onSoundFX()
	{
		AppGlobals ag = AppGlobals.sharedAppGlobals();	
		// The toggle index, 0 or 1, is stored directly as the sound setting and written to the
		// config file right away.
		ag.setCfgSoundFX((byte)sound.selectedIndex());
		ag.saveConfigToFile();
		ag.playSound(AppGlobals.kSfxClick);
	}
	
	//Themes Menu
	public void onThemes() {
		disableMenu();
		animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200.0f), CCPoint.ccp(AppGlobals.kLeftPosition, 200.0f), this, "switchToThemesMenu");
		// When the page is entered again from themes, it slides in from kLeftPosition, the side it
		// left by.
		direction = AppGlobals.kMenuDirToRight;    
	}
	
	//Help
	public void onHelp() {
		disableMenu();
		animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200.0f), CCPoint.ccp(AppGlobals.kLeftPosition, 200.0f), this, "switchToHelpScene");
		direction = AppGlobals.kMenuDirToRight;
		AppGlobals.hideAds();
	}
	
	//Credits
	public void onCredits()
	{
		disableMenu();
		animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200.0f), CCPoint.ccp(AppGlobals.kLeftPosition, 200.0f), this, "switchToCreditsMenu");
		direction = AppGlobals.kMenuDirToRight;
	}
	
	/**
	 * The dialog cannot be dismissed without picking a button, and only Yes changes anything.
	 */
	public void onResetStats() {
		// crear dialogo
		AlertDialog.Builder builder = new AlertDialog.Builder(Director.sharedDirector().getActivity());
		builder.setTitle("Reset Statistics");
		builder.setMessage("Do you really want to reset your statistics?\nAll your records will be removed.")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
						// The cleared statistics are written to the game, relax-moves and
						// challenge-moves files before a second dialog confirms the reset.
						AppGlobals.sharedAppGlobals().resetStatistics();
						AppGlobals.sharedAppGlobals().saveGameToFile();
						AppGlobals.sharedAppGlobals().saveRelaxMovesToFile();
						AppGlobals.sharedAppGlobals().saveChallengeMovesToFile();
						
						//crear otro dialogo
						AlertDialog.Builder builder = new AlertDialog.Builder(Director.sharedDirector().getActivity());
						builder.setTitle("Reset Statistics");
						builder.setMessage("Your statistics have been reset.")
								.setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id)
									{
										// do nothing
									}
								});
						
						AlertDialog alert = builder.create();
				        alert.show();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
						//do nothing
					}
				});

		
		AlertDialog alert = builder.create();
        alert.show();
	}

	//Back
	public void onBack() {	
		disableMenu();
		animateNode(fxNode, CCPoint.ccp(AppGlobals.kCenterPosition, 200.0f), CCPoint.ccp(AppGlobals.kRightPosition, 200.0f), this, "switchToMainMenu");
		// The next time this page is entered, it slides in from kRightPosition.
		direction = AppGlobals.kMenuDirToLeft;
	}

	@Override
	public boolean ccKeysDown(int keyCode, KeyEvent event)
	{
		boolean r = false;
		
		// The back key does the same as the Back item and is reported as handled; every other key
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onBack();
			r = true;
		}
		
		return r;
	}
	

}
