// Stand-in for the cocos2d engine's Layer (not the engine itself; it draws nothing): a node that
// takes touches from the game view and keys from the game's KeyDispatcher while it is on stage.
package org.cocos2d.layers;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2d.events.KeyDelegate;
import org.cocos2d.events.KeyDispatcher;
import org.cocos2d.nodes.CocosNode;

import java.util.concurrent.CopyOnWriteArrayList;

public class Layer extends CocosNode implements KeyDelegate {
	/** Touch-enabled layers on stage, the last registered first. */
	private static final CopyOnWriteArrayList<Layer> touchLayers = new CopyOnWriteArrayList<Layer>();

	protected boolean isTouchEnabled_;
	protected boolean isKeyEnabled_;

	/** Hands a touch of the game view to the registered layers until one handles it. */
	public static boolean dispatchTouch(MotionEvent event) {
		for (Layer layer : touchLayers) {
			boolean handled;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				handled = layer.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				handled = layer.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				handled = layer.ccTouchesEnded(event);
				break;
			default:
				handled = false;
			}
			if (handled) {
				return true;
			}
		}
		return false;
	}

	public void setIsTouchEnabled(boolean enabled) {
		if (enabled != isTouchEnabled_ && isRunning()) {
			if (enabled) {
				touchLayers.add(0, this);
			} else {
				touchLayers.remove(this);
			}
		}
		isTouchEnabled_ = enabled;
	}

	@Override
	public void onEnter() {
		if (isTouchEnabled_) {
			touchLayers.add(0, this);
		}
		if (isKeyEnabled_) {
			KeyDispatcher.sharedDispatcher().addDelegate(this, 0);
		}
		super.onEnter();
	}

	@Override
	public void onExit() {
		touchLayers.remove(this);
		KeyDispatcher.sharedDispatcher().removeDelegate(this);
		super.onExit();
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccKeysDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean ccKeysUp(int keyCode, KeyEvent event) {
		return false;
	}
}
