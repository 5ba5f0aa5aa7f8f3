// Stand-in for the cocos2d engine's type (not the engine itself): a width and a height.
package org.cocos2d.types;

public class CCSize {
	public float width;
	public float height;

	public CCSize(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
