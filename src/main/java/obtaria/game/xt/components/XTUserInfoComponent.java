/*
 * Player data: name, id, avatar, VIP flag, money as a long, level, seat, play state, last action
 * and timing values. XTEntityFactory.createUser fills name, id, money, seat and isVIP and maps its
 * int state code to PLAYING or VIEW.
 */
package obtaria.game.xt.components;

import braravan.Component;

public class XTUserInfoComponent implements Component{
	public String avatar = "";
	public State state = State.DEFAULT;
	public Action action = Action.DEFAULT;
	public String name = "";
	public float time;
	public float timeRendererAfterAction = 0;
	public float duration;
	public String id = "";
	public int level;
	public long money;
	public int seat;
	public boolean isVIP = false;
	
	@Override
	public void reset() {
		state = State.DEFAULT;
		action = Action.DEFAULT;
		avatar = "";
		name = "";
		time = 0f;
		timeRendererAfterAction = 0;
		duration = 0f;
		level = 0;
		money = 0l;
		seat = 0;
		isVIP = false;
	}
	
	public static enum State{
		DEFAULT,
		VIEW,
		PLAYING,
	}
	
	public static enum Action{
		DEFAULT,
		FOLD,
		RAISE,
		CALL,
		CHECK,
		ALL_IN,
	}
}
