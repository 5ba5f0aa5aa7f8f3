// Stand-in for the cocos2d engine's MultiplexLayer (not the engine itself): of its layers only
// the chosen one is its child.
package org.cocos2d.layers;

public class MultiplexLayer extends Layer {
	private Layer[] layers;
	private int enabledLayer;

	public static MultiplexLayer node(Layer... layers) {
		MultiplexLayer m = new MultiplexLayer();
		m.layers = layers;
		m.addChild(layers[0]);
		return m;
	}

	public void switchTo(int n) {
		removeChild(layers[enabledLayer], false);
		enabledLayer = n;
		addChild(layers[n]);
	}
}
