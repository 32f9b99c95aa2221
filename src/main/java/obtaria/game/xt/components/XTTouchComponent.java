/*
 * Touch state, NORMAL or CLICK; createCard adds it only for touchable cards.
 */
package obtaria.game.xt.components;

import braravan.Component;

public class XTTouchComponent implements Component{
	public State state = State.NORMAL;
	
	@Override
	public void reset() {
		state = State.NORMAL;
	}
	
	public static enum State{
		NORMAL,
		CLICK,
	}
	
}
