/*
 * Added to cards created as touchable, it tracks a NORMAL or CLICK state, starting and resetting
 * to NORMAL.
 */
package obtaria.game.mb.components;

import braravan.Component;

public class MBTouchComponent implements Component{
	public State state;

	public MBTouchComponent() {

		state = State.NORMAL;
	}

	public static enum State {
		NORMAL, CLICK;
	}

	@Override
	public void reset() {

		state = State.NORMAL;
	}
}
