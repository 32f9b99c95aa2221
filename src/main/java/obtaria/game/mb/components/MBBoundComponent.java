/*
 * Holds an entity's bounding rectangle; reset zeroes its position and size in place instead of
 * replacing the Rectangle.
 */
package obtaria.game.mb.components;

import braravan.Component;

import com.badlogic.gdx.math.Rectangle;

public class MBBoundComponent implements Component{
	public Rectangle value;
	
	public MBBoundComponent() {
		value=new Rectangle();
	}

	@Override
	public void reset() {
		value.set(0, 0, 0, 0);
	}
}
