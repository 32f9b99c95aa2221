/*
 * Delay value, added by the factory only when the delay is positive.
 */
package obtaria.game.xt.components;

import braravan.Component;

public class XTExpiresComponent implements Component{
	public float delay = 0;
	@Override
	public void reset() {
		delay = 0;
	}
	
}
