// Stand-in for the cocos2d engine (not the engine itself; it draws nothing): an image node, sized
// from the width and height in the PNG file's header, anchored at its centre.
package org.cocos2d.nodes;

import java.io.DataInputStream;
import java.io.IOException;

public class Sprite extends CocosNode {
	public Sprite(String filename) {
		setAnchorPoint(0.5f, 0.5f);
		try {
			DataInputStream in = new DataInputStream(Director.sharedDirector().getActivity().getAssets().open(filename));
			try {
				// PNG: an 8-byte signature, the IHDR chunk's length and type, then width and height.
				in.skipBytes(16);
				int width = in.readInt();
				int height = in.readInt();
				setContentSize(width, height);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("Cannot open image " + filename, e);
		}
	}

	public static Sprite sprite(String filename) {
		return new Sprite(filename);
	}
}
