// Stand-in for the cocos2d engine (not the engine itself; it draws nothing): a text node that
// keeps its text.
package org.cocos2d.nodes;

import org.cocos2d.types.CCColor3B;

public class Label extends CocosNode {
	private String string;

	protected Label(String text) {
		setAnchorPoint(0.5f, 0.5f);
		string = text;
	}

	public static Label label(String text, String fontName, float fontSize) {
		return new Label(text);
	}

	public void setString(String text) {
		string = text;
	}

	public String getString() {
		return string;
	}

	public void setColor(CCColor3B color) {
		// Nothing is drawn, so the colour is not kept.
	}
}
