// Stand-in for the cocos2d engine (not the engine itself): the root node of a screen.
package org.cocos2d.nodes;

public class Scene extends CocosNode {
}
