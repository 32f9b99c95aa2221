/*
 * Brightness multiplier defaulting to 1, which reset restores for reuse.
 */
package obtaria.game.xt.components;

import braravan.Component;

public class XTBrightnessComponent implements Component{
	public float value = 1;
	
	@Override
	public void reset() {
		value = 1;
	}
	
}
