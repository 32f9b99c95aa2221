/*
 * Width and height of an entity, both zero until set elsewhere.
 */
package obtaria.game.xt.components;

import braravan.Component;

public class XTDimensionComponent implements Component{
	public float width = 0f;
	public float height = 0f;
	@Override
	public void reset() {
		width = 0;
		height = 0;
	}
	
}
