/*
 * Splash screen that shows one image for two seconds after its enter transition, then initializes
 * sound, opens the level pack and fades to a new MenuScene. A key-enabled inner layer turns the
 * back key into an exit confirmation.
 */
package com.jalberix.unblockme.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jalberix.unblockmefree.AppGlobals;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.transitions.FadeTransition;
import org.cocos2d.types.CCSize;

public class SplashScene extends Scene
{
	public SplashScene()
	{
		CCSize size = Director.sharedDirector().winSize();
		Sprite spr = Sprite.sprite("splash.png");

		spr.setPosition(size.width / 2, size.height / 2);
		this.addChild(spr);

		SplashLayer sl = new SplashLayer();
		this.addChild(sl);
	}

	private class SplashLayer extends Layer
	{
		public SplashLayer()
		{
			// receive key events
			this.isKeyEnabled_ = true;
		}

		public boolean ccKeysDown(int keyCode, KeyEvent event)
		{
			boolean r = false;

			// Yes finishes the activity and No only closes the dialog; the key is reported as
			// handled either way.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// crear el dialogo
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Director.sharedDirector().getActivity());
				builder.setTitle("Exit");
				builder.setMessage("Are you sure you want to exit Unblock Me Free?");
				builder.setCancelable(false);

				// Config dialogo
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Director.sharedDirector().getActivity()
										.finish();
							}
						});

				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// do nothing
							}
						});

				AlertDialog alert = builder.create();
				alert.show();

				r = true;
			}

			return r;
		}
	}

	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();

		// This is scheduled every 2 seconds, but OnChangeScene unschedules itself first, so the
		// scene switch happens once.
		this.schedule("OnChangeScene", 2);
	}

	public void OnChangeScene(float dt) {
		this.unschedule("OnChangeScene");
		// Sound and the level pack are set up before the MenuScene constructor builds all the menu
		// pages.
		AppGlobals.sharedAppGlobals().initSound();
		AppGlobals.sharedAppGlobals().openLevelPack();
		Director.sharedDirector().replaceScene(FadeTransition.transition(AppGlobals.sceneTransitionDuration, new MenuScene()));
	}
}
