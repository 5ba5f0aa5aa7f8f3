/*
 * Keeps one shared list of KeyHandler wrappers, sorted by ascending priority, and hands each
 * key-down or key-up event to them in that order until one reports it handled. A delegate may be
 * registered only once. Changing a priority re-sorts the list by removing the handler and
 * inserting it again. The copy-on-write list lets handlers be added or removed while an event is
 * being dispatched, because each iteration walks a snapshot.
 */
package org.cocos2d.events;

import android.view.KeyEvent;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyDispatcher 
{
	public static final boolean kEventHandled = true;
	public static final boolean kEventIgnored = false;
		
	private boolean dispatchEvents = true;

	private CopyOnWriteArrayList<KeyHandler> keyHandlers = new CopyOnWriteArrayList<KeyHandler>();
	
	public boolean getDispatchEvents() { return dispatchEvents; }
	public void setDispatchEvents(boolean b) { dispatchEvents = b; }
	
	private static KeyDispatcher _sharedDispatcher;
	
	/**
	 * The instance is created lazily, and the lock on the class makes sure only one is ever made.
	 */
	public static KeyDispatcher sharedDispatcher() {
		synchronized(KeyDispatcher.class) {
			if (_sharedDispatcher == null)
				_sharedDispatcher = new KeyDispatcher();
			return _sharedDispatcher;
		}
	}
	
	protected KeyDispatcher() {
	}
	
	private void addHandler(KeyHandler newHandler) {		
		// The list is sorted, so the count of handlers with strictly lower priority is the
		// insertion index. For priorities [0,5,5,10] and a new 5, the index is 1, which puts the
		// new handler ahead of the existing handlers of equal priority. The whole list is scanned
		// before inserting, so a duplicate delegate throws and leaves the list unchanged.
		int i = 0;
		KeyHandler handler;
		// insert after every handler with a lower priority
		for( Iterator<KeyHandler > it = keyHandlers.iterator(); it.hasNext(); ) 
		{
			handler = it.next();
			if( handler.getPriority() < newHandler.getPriority() )
				i++;
			if( handler.getDelegate() == newHandler.getDelegate() ) {
				throw new RuntimeException("Delegate already added to key dispatcher.");
			}
		}		
		keyHandlers.add(i, newHandler);
	}
	
	public void addDelegate(KeyDelegate delegate, int priority) {	
		addHandler(new KeyHandler(delegate, priority));
	}
	
	/**
	 * A null or unregistered delegate is ignored without error; only the first match is removed.
	 */
	public void removeDelegate(KeyDelegate delegate) {
		if( delegate == null ){
			return;
		}
		KeyHandler handler;
		for( Iterator<KeyHandler> it = keyHandlers.iterator(); it.hasNext(); ) 
		{		
			handler = it.next();
			if( handler.getDelegate() == delegate ) {
				keyHandlers.remove(handler);
				return;
			}
		}		
	}
	
	public void removeAllDelegates() {
		keyHandlers.clear();
	}
	
	public void setPriority(int priority, KeyDelegate delegate) {
		if( delegate == null ) {
			throw new RuntimeException("Got null key delegate");
		}
		int i = 0;
		KeyHandler handler;
		// The loop breaks before i is incremented, so i ends as the match's index. If nothing
		// matches, i equals the list size.
		for( Iterator<KeyHandler> it = keyHandlers.iterator(); it.hasNext(); i++ ) 
		{		
			handler = it.next();
			if( handler.getDelegate() == delegate ) {
				break;
			}
		}
		if( i == keyHandlers.size() ) {
			throw new RuntimeException("Key delegate not found");
		}
		KeyHandler h = keyHandlers.get(i);
		if( h.getPriority() != priority ) {
			h.setPriority(priority);
			// The handler is removed before it is re-added, so the duplicate-delegate check in
			// addHandler does not reject it.
			keyHandlers.remove(h);
			addHandler(h);
		}

	}
	
	public boolean keysDown(int keyCode, KeyEvent event) {	
		// While dispatching is off, events are reported as handled without reaching any handler.
		if ( dispatchEvents ) {			
			KeyHandler handler;
			for( Iterator<KeyHandler> it = keyHandlers.iterator(); it.hasNext(); ) 
			{
				handler = it.next();
				// The first handler that returns true stops dispatch, and lower-ordered handlers
				// never see the event.
				if(handler.ccKeysDown(keyCode, event)) {
					return KeyDispatcher.kEventHandled;
				}
			}		
			return KeyDispatcher.kEventIgnored;
		}
		return KeyDispatcher.kEventHandled;
	}

	public boolean keysUp(int keyCode, KeyEvent event) {

		if ( dispatchEvents ) {
			
			KeyHandler handler;
			for( Iterator<KeyHandler> it = keyHandlers.iterator(); it.hasNext(); ) 
			{
				handler = it.next();
				if(handler.ccKeysUp(keyCode, event)) {
					return KeyDispatcher.kEventHandled;
				}
			}		
			return KeyDispatcher.kEventIgnored;
		}
		return KeyDispatcher.kEventHandled;
	}
}
