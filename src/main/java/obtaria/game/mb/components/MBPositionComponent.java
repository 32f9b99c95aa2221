/*
 * Holds an entity's x, y and z, all zero at creation and after reset; the factory sets only x and
 * y.
 */
package obtaria.game.mb.components;

import braravan.Component;

public class MBPositionComponent implements Component{
	public float x;
	public float y;
	public float z;
	
	public MBPositionComponent() {
		x=0;
		y=0;
		z=0;
	}

	@Override
	public void reset() {
		x=0; 
		y=0;
		z=0;
	}
}
