package org.cocos2d.events;

import android.view.KeyEvent;

/**
 * Receives the key presses that KeyDispatcher hands on; true means the key was handled.
 */
public interface KeyDelegate {
	public boolean ccKeysDown(int keyCode, KeyEvent event);

	public boolean ccKeysUp(int keyCode, KeyEvent event);
}
