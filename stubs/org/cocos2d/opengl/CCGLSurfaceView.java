// Stand-in for the cocos2d engine's game view (not the engine itself; a plain View, no GL): it
// hands touches to the engine's layers and keys to the game's KeyDispatcher.
package org.cocos2d.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.events.KeyDispatcher;
import org.cocos2d.layers.Layer;

public class CCGLSurfaceView extends View {
	public CCGLSurfaceView(Context context) {
		this(context, null);
	}

	public CCGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestFocus();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Layer.dispatchTouch(event);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return KeyDispatcher.sharedDispatcher().keysDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return KeyDispatcher.sharedDispatcher().keysUp(keyCode, event);
	}
}
