// Stand-in for the cocos2d engine (not the engine itself; it draws nothing): a node of the scene
// tree with its position, scale, anchor, children, actions and timers.
package org.cocos2d.nodes;

import org.cocos2d.actions.base.Action;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCSize;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CocosNode {
	protected boolean visible_ = true;
	private float positionX;
	private float positionY;
	private float scale = 1;
	private float anchorX;
	private float anchorY;
	private CCSize contentSize = new CCSize(0, 0);
	private int tag;
	private int zOrder;
	private CocosNode parent;
	private boolean running;
	private List<CocosNode> children = new ArrayList<CocosNode>();
	private List<Action> actions = new ArrayList<Action>();
	private Map<String, Timer> timers = new LinkedHashMap<String, Timer>();

	private static class Timer {
		final float interval;
		float elapsed;

		Timer(float interval) {
			this.interval = interval;
		}
	}

	/** Calls target's public method name with args, as the engine calls selectors. */
	public static void perform(Object target, String name, Object... args) {
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = float.class;
		}
		try {
			Method m = target.getClass().getMethod(name, types);
			m.setAccessible(true);
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static CocosNode node() {
		return new CocosNode();
	}

	public CocosNode addChild(CocosNode child) {
		return addChild(child, 0, child.tag);
	}

	public CocosNode addChild(CocosNode child, int z) {
		return addChild(child, z, child.tag);
	}

	public CocosNode addChild(CocosNode child, int z, int tag) {
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z) {
			i++;
		}
		child.zOrder = z;
		child.tag = tag;
		child.parent = this;
		children.add(i, child);
		if (running) {
			child.onEnter();
		}
		return this;
	}

	public void removeChild(CocosNode child, boolean cleanup) {
		if (!children.remove(child)) {
			return;
		}
		if (running) {
			child.onExit();
		}
		if (cleanup) {
			child.cleanup();
		}
		child.parent = null;
	}

	public void removeChild(int tag, boolean cleanup) {
		for (CocosNode child : children) {
			if (child.tag == tag) {
				removeChild(child, cleanup);
				return;
			}
		}
	}

	public List<CocosNode> getChildren() {
		return children;
	}

	public CocosNode getParent() {
		return parent;
	}

	public int getTag() {
		return tag;
	}

	public boolean isRunning() {
		return running;
	}

	public void setPosition(float x, float y) {
		positionX = x;
		positionY = y;
	}

	public void setPosition(CCPoint p) {
		setPosition(p.x, p.y);
	}

	public float getPositionX() {
		return positionX;
	}

	public float getPositionY() {
		return positionY;
	}

	public void setScale(float s) {
		scale = s;
	}

	public float getScale() {
		return scale;
	}

	public void setAnchorPoint(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public void setVisible(boolean v) {
		visible_ = v;
	}

	public boolean isVisible() {
		return visible_;
	}

	public CCSize getContentSize() {
		return contentSize;
	}

	protected void setContentSize(float width, float height) {
		contentSize = new CCSize(width, height);
	}

	/** A screen point in this node's own space: (0,0) at the bottom-left corner of its content. */
	public CCPoint convertToNodeSpace(float x, float y) {
		// Only position, one scale and the anchor are undone here, with no rotation or separate x
		// and y scale, unlike the cocos2d engine, whose node transform includes rotation.
		CCPoint p = parent != null ? parent.convertToNodeSpace(x, y) : CCPoint.ccp(x, y);
		p.x = (p.x - positionX) / scale + anchorX * contentSize.width;
		p.y = (p.y - positionY) / scale + anchorY * contentSize.height;
		return p;
	}

	public void onEnter() {
		running = true;
		for (CocosNode child : new ArrayList<CocosNode>(children)) {
			child.onEnter();
		}
	}

	public void onEnterTransitionDidFinish() {
		for (CocosNode child : new ArrayList<CocosNode>(children)) {
			child.onEnterTransitionDidFinish();
		}
	}

	public void onExit() {
		running = false;
		for (CocosNode child : new ArrayList<CocosNode>(children)) {
			child.onExit();
		}
	}

	/** Drops the actions and timers of this node and its children. */
	public void cleanup() {
		stopAllActions();
		timers.clear();
		for (CocosNode child : children) {
			child.cleanup();
		}
	}

	public Action runAction(Action action) {
		action.start(this);
		actions.add(action);
		return action;
	}

	public void stopAction(int tag) {
		for (Action a : new ArrayList<Action>(actions)) {
			if (a.getTag() == tag) {
				actions.remove(a);
			}
		}
	}

	public void stopAllActions() {
		actions.clear();
	}

	public void schedule(String name) {
		schedule(name, 0);
	}

	public void schedule(String name, float seconds) {
		timers.put(name, new Timer(seconds));
	}

	public void unschedule(String name) {
		timers.remove(name);
	}

	/** Advances this node's actions and timers by dt seconds, while it is on stage. */
	void tick(float dt) {
		for (Action a : new ArrayList<Action>(actions)) {
			if (!running || !actions.contains(a)) {
				continue;
			}
			a.step(dt);
			if (a.isDone()) {
				actions.remove(a);
			}
		}
		for (Map.Entry<String, Timer> e : new ArrayList<Map.Entry<String, Timer>>(timers.entrySet())) {
			Timer t = e.getValue();
			if (!running || timers.get(e.getKey()) != t) {
				continue;
			}
			t.elapsed += dt;
			if (t.elapsed >= t.interval) {
				float elapsed = t.elapsed;
				t.elapsed = 0;
				perform(this, e.getKey(), elapsed);
			}
		}
	}

	/** Adds this node and all below it to list, parents first. */
	void collect(List<CocosNode> list) {
		list.add(this);
		for (CocosNode child : children) {
			child.collect(list);
		}
	}
}
