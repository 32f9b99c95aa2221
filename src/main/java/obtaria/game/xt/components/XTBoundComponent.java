/*
 * Holds an entity's Rectangle bound; reset zeroes its position and size for reuse.
 */
package obtaria.game.xt.components;

import braravan.Component;

import com.badlogic.gdx.math.Rectangle;

public class XTBoundComponent implements Component{
	public Rectangle value = new Rectangle();
	
	@Override
	public void reset() {
		value.set(0, 0, 0, 0);
	}
	
}
