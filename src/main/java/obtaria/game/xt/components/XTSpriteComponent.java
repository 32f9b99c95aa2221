/*
 * Sprite draw state: a name, an index defaulting to -1, scale, rotation, RGBA channels each
 * defaulting to 1, and a layer. reset restores all ten fields; createSprite sets only name, layer
 * and rotation.
 */
package obtaria.game.xt.components;

import braravan.Component;

public class XTSpriteComponent implements Component{
	public String name = "";
	public int index = -1;
	public float scaleX = 1f;
	public float scaleY = 1f;
	public float rotation = 0;
	public float r = 1f;
	public float g = 1f;
	public float b = 1f;
	public float a = 1f;
	public Layer layer = Layer.DEFAULT;
	
	public static enum Layer{
		DEFAULT,
		BACKGROUND,
		TABLE,
		CHAIR
	}
	
	@Override
	public void reset() {
		this.name = "";
		this.index = -1;
		this.scaleX = 1f;
		this.scaleY = 1f;
		this.rotation = 0f;
		this.r = 1f;
		this.g = 1f;
		this.b = 1f;
		this.a = 1f;
		this.layer = Layer.DEFAULT;
	}
	
}
