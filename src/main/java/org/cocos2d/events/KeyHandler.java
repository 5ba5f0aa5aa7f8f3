/*
 * Wraps a KeyDelegate with a mutable priority used for ordering by KeyDispatcher. With a null
 * delegate, both callbacks return false, so dispatch moves on to the next handler.
 */
package org.cocos2d.events;

import android.view.KeyEvent;

public class KeyHandler implements KeyDelegate {
	public KeyDelegate getDelegate() { return delegate_; }
	private KeyDelegate delegate_;
	
	public int getPriority() { return priority_; }
	/**
	 * Setting this alone does not reorder the dispatcher's list.
	 */
	public void setPriority(int newPrio) { priority_ = newPrio; }
	private int priority_;
	
	public KeyHandler(KeyDelegate delegate, int priority) {
		delegate_ = delegate;
		priority_ = priority;
	}
	
	public boolean ccKeysDown(int keyCode, KeyEvent event) {
		return delegate_ != null ? delegate_.ccKeysDown(keyCode, event) : false;
	}

	public boolean ccKeysUp(int keyCode, KeyEvent event) {
		return delegate_ != null ? delegate_.ccKeysUp(keyCode, event) : false;
	}
}
