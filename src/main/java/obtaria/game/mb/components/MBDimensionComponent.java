/*
 * Holds an entity's width and height; both are zero at creation and after reset, and the factory
 * adds it without setting them.
 */
package obtaria.game.mb.components;

import braravan.Component;

public class MBDimensionComponent implements Component{
	public float width;
	public float height;
	
	public MBDimensionComponent() {
		width=0;
		height=0;
	}

	@Override
	public void reset() {
		width=0;
		height=0;		
	}
}
