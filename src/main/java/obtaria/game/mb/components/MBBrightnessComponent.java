/*
 * Holds an entity's brightness multiplier, which starts at 1.0 and returns to 1.0 on reset.
 */
package obtaria.game.mb.components;

import braravan.Component;

public class MBBrightnessComponent implements Component {

	public float value;

	public MBBrightnessComponent() {

		value = 1.0f;
	}

	@Override
	public void reset() {
		value = 1.0f;

	}

}
