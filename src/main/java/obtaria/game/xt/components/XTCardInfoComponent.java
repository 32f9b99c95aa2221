/*
 * Per-card state: value, display group, scale, render delay, brightness and mark state. reset
 * restores every field to its declared default, and XTEntityFactory.createCard overwrites value,
 * group, delayRenderer, scaleX, MAX_SCALE and scaleY.
 */
package obtaria.game.xt.components;

import braravan.Component;

public class XTCardInfoComponent implements Component{
	public int value = 0;
	public Group group = Group.DEFAULT;
	public float scaleX = -0.6f;
	public float scaleY = 0.6f;
	public String name = "card"; 
	public float delayRenderer = 0f;
	public float MAX_SCALE = 1f;
	public float brightness = 1f;
	public State state = State.NORMAL;
	
	public static enum Group{
		DEFAULT,
		CARD_1,
		CARD_2,
		CARD_3,
		CARD_4,
		CARD_5,
		FLY,
		CARD_CHOOSE,
	}
	
	public static enum State{
		NORMAL,
		MARK,
	}
	
	@Override
	public void reset() {
		value = 0;
		group = Group.DEFAULT;
		name = "card";
		scaleX = -0.6f;
		scaleY = 0.6f;
		delayRenderer = 0f;
		MAX_SCALE = 1f;
		brightness = 1f;
		state = State.NORMAL;
	}
	
}
