/*
 * x, y and z coordinates; the factory sets x and y, leaving z at 0.
 */
package obtaria.game.xt.components;

import braravan.Component;

public class XTPositionComponent implements Component{
	public float x = 0;
	public float y = 0;
	public float z = 0;
	@Override
	public void reset() {
		x = 0;
		y = 0;
		z = 0;
	}
	
}
