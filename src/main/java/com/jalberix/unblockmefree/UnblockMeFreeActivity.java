/*
 * Sets up a full-screen activity that hosts a cocos2d GL surface and an ad banner, then starts the
 * game with a splash scene. Saved config and game state are loaded through the shared AppGlobals
 * before the shared Director is configured for a 320x480 portrait window at 60 frames per second.
 * The lifecycle callbacks then drive the same two singletons: pause and resume stop and restart
 * the Director, onStop writes state back through AppGlobals, and onDestroy closes the level pack
 * and ends the Director.
 */
package com.jalberix.unblockmefree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.jalberix.unblockme.scene.SplashScene;

import org.cocos2d.nodes.Director;
import org.cocos2d.opengl.CCGLSurfaceView;

public class UnblockMeFreeActivity extends Activity
{
	private CCGLSurfaceView mGLSurfaceView;
	public static AdView mAd;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Window features must be requested before any content is set, which is why the title and
		// fullscreen calls come first.
		setContentView(R.layout.main);
		
		mGLSurfaceView = findViewById(R.id.glview);

		mAd = findViewById(R.id.ad);
		mAd.setAdListener(new SimpleAdListener() 
		{
			// Both failure callbacks only defer to the base listener, so a failed ad leaves the
			// view's visibility as it was.
			@Override
			public void onFailedToReceiveAd(AdView adv) 
			{
				super.onFailedToReceiveAd(adv);
			}

			@Override
			public void onFailedToReceiveRefreshedAd(AdView adv) 
			{
				super.onFailedToReceiveRefreshedAd(adv);				
			}

			@Override
			public void onReceiveAd(AdView adv) 
			{
				super.onReceiveAd(adv);
				// Visibility follows AppGlobals.adVisible each time an ad arrives; INVISIBLE hides
				// the ad but keeps its layout space, unlike GONE.
				adv.setVisibility(AppGlobals.adVisible ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void onReceiveRefreshedAd(AdView adv) 
			{
				super.onReceiveRefreshedAd(adv);
				adv.setVisibility(AppGlobals.adVisible ? View.VISIBLE : View.INVISIBLE);
			}
		});

		// The Director must be attached to the GL view before its settings are applied and before
		// runWithScene starts drawing.
		Director.sharedDirector().attachInView(mGLSurfaceView);

		AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
		if(appGlobals != null)
		{
			// Config is loaded before game state, and both are loaded before the first scene is
			// created, so the splash scene sees them.
			appGlobals.loadConfigFromFile();
			appGlobals.loadGameFromFile();
		}
		// Portrait mode with a 320x480 window size gives the logical coordinates the scenes are
		// laid out in; 1/60 s is about 16.7 ms per frame.
		Director.sharedDirector().setLandscape(false);
		Director.sharedDirector().setDisplayFPS(false);
		Director.sharedDirector().setAnimationInterval(1.0f/60.0f);
		Director.sharedDirector().setWinSize(320, 480);

		SplashScene splash = new SplashScene();
		Director.sharedDirector().runWithScene(splash);
	}


	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pausing the Director stops frame updates while the activity is not in the foreground;
		// onResume restarts them.
		Director.sharedDirector().pause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Director.sharedDirector().resume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// The system may kill a stopped process without onDestroy, so state is saved here.
		AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
		if(appGlobals != null)
		{
			appGlobals.saveGameToFile();
			appGlobals.saveRelaxMovesToFile();
			appGlobals.saveChallengeMovesToFile();
			appGlobals.saveConfigToFile();
		}
	}

	@Override
	public void onDestroy()
	{
		AppGlobals appGlobals = AppGlobals.sharedAppGlobals();
		if(appGlobals != null)
		{
			// onStop, which always runs before this, has saved the state. The level pack is closed
			// last, after those saves.
			appGlobals.closeLevelPack();
		}

		// The Director is ended after the level pack is closed and before the base class tears
		// down the activity.
		Director.sharedDirector().end();

		super.onDestroy();
	}
}
