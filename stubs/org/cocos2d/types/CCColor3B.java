// Stand-in for the cocos2d engine's type (not the engine itself): an RGB colour.
package org.cocos2d.types;

public class CCColor3B {
	public int r;
	public int g;
	public int b;

	public CCColor3B(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
}
