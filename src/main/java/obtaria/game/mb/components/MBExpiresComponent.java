/*
 * Holds the expires delay given to MBEntityFactory, zero at creation and after reset.
 */
package obtaria.game.mb.components;

import braravan.Component;

public class MBExpiresComponent implements Component {
	public float delay;

	public MBExpiresComponent() {
		delay = 0;
	}

	@Override
	public void reset() {
		this.delay = 0;
	}

}
