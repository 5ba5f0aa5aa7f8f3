// Stand-in for the cocos2d engine's type (not the engine itself): a pair of grid coordinates.
package org.cocos2d.types;

public class CCGridSize {
	public int x;
	public int y;

	public static CCGridSize ccg(int x, int y) {
		CCGridSize g = new CCGridSize();
		g.x = x;
		g.y = y;
		return g;
	}
}
