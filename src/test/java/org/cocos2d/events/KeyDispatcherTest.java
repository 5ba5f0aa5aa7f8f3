/*
 * Tests KeyDispatcher with delegates that log each call and give a fixed answer: events go by
 * ascending priority, newest first among equals, until one returns true; changed priorities,
 * removal, disabled dispatch and bad calls are checked too.
 */
package org.cocos2d.events;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class KeyDispatcherTest {
	private final KeyDispatcher dispatcher = new KeyDispatcher();
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Both callbacks log and return handles, which decides whether dispatch stops at this
	 * delegate.
	 */
	private KeyDelegate delegate(final String name, final boolean handles) {
		return new KeyDelegate() {
			public boolean ccKeysDown(int keyCode, KeyEvent event) {
				calls.add(name + " down");
				return handles;
			}

			public boolean ccKeysUp(int keyCode, KeyEvent event) {
				calls.add(name + " up");
				return handles;
			}
		};
	}

	@Test
	public void keysGoLowestPriorityFirstUntilOneHandlesThem() {
		KeyDelegate a = delegate("a", false);
		KeyDelegate b = delegate("b", true);
		KeyDelegate c = delegate("c", false);
		dispatcher.addDelegate(b, 5);
		dispatcher.addDelegate(a, 1);
		dispatcher.addDelegate(c, 9);
		assertTrue(dispatcher.keysDown(KeyEvent.KEYCODE_BACK, null));
		// Order a(1), b(5), c(9): b returns true, so c is never asked.
		assertEquals(asList("a down", "b down"), calls);

		calls.clear();
		// b moves to 10, behind c, so all three are asked and b answers true last.
		dispatcher.setPriority(10, b);
		assertTrue(dispatcher.keysUp(KeyEvent.KEYCODE_BACK, null));
		assertEquals(asList("a up", "c up", "b up"), calls);

		calls.clear();
		dispatcher.removeDelegate(b);
		// Without b nobody handles the key, so keysDown returns false.
		assertFalse(dispatcher.keysDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(asList("a down", "c down"), calls);

		calls.clear();
		dispatcher.setDispatchEvents(false);
		// Disabled, the dispatcher reports true without calling any delegate.
		assertTrue(dispatcher.keysDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(calls.isEmpty());
	}

	@Test
	public void equalPrioritiesGoLastAddedFirstAndBadCallsAreRefused() {
		KeyDelegate a = delegate("a", false);
		KeyDelegate b = delegate("b", false);
		dispatcher.addDelegate(a, 0);
		dispatcher.addDelegate(b, 0);
		dispatcher.keysDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(asList("b down", "a down"), calls);

		// Adding a delegate twice, or setting the priority of an unknown or null one, must throw a
		// RuntimeException.
		for (Runnable bad : new Runnable[] {
				() -> dispatcher.addDelegate(a, 3),
				() -> dispatcher.setPriority(1, delegate("unknown", false)),
				() -> dispatcher.setPriority(1, null) }) {
			try {
				bad.run();
				fail();
			} catch (RuntimeException expected) {
			}
		}
		calls.clear();
		dispatcher.keysDown(KeyEvent.KEYCODE_BACK, null);
		// The refused calls leave the order as before.
		assertEquals(asList("b down", "a down"), calls);
	}
}
