// Stand-in for the cocos2d engine's type (not the engine itself): a rectangle, origin at its
// bottom-left corner.
package org.cocos2d.types;

public class CCRect {
	public CCPoint origin;
	public CCSize size;

	public static CCRect make(float x, float y, float width, float height) {
		CCRect r = new CCRect();
		r.origin = CCPoint.ccp(x, y);
		r.size = new CCSize(width, height);
		return r;
	}

	public static boolean containsPoint(CCRect r, CCPoint p) {
		return p.x >= r.origin.x && p.x < r.origin.x + r.size.width
				&& p.y >= r.origin.y && p.y < r.origin.y + r.size.height;
	}
}
