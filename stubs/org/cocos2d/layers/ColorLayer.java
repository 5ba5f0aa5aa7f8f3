// Stand-in for the cocos2d engine's ColorLayer (not the engine itself; it draws nothing): a
// layer that would be filled with a colour.
package org.cocos2d.layers;

public class ColorLayer extends Layer {
	public static ColorLayer node() {
		return new ColorLayer();
	}

	public void setOpacity(int opacity) {
		// Nothing is drawn, so the opacity is not kept.
	}
}
