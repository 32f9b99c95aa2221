/*
 * Holds a player's avatar, name, timing, level, money, host flag and playing or viewing state; the
 * constructor and reset set the same defaults (empty strings, zeros, not host, VIEWING), so a new
 * field must be cleared in both places.
 */
package obtaria.game.mb.components;

import braravan.Component;

public class MBUserInfoComponent implements Component {
	public String avatar;
	public String name;
	public float time;
	public float duration;
	public int level;
	public long money;
	public boolean isHost;
	public State state;

	public MBUserInfoComponent() {
		avatar = "";
		name = "";
		time = 0;
		duration = 0;
		level = 0;
		money = 0;
		isHost = false;
		state = State.VIEWING;
	}
	
	public static enum State {
		PLAYING, VIEWING;
	}

	@Override
	public void reset() {
		avatar = "";
		name = "";
		time = 0;
		duration = 0;
		level = 0;
		money = 0;
		isHost = false;
		state = State.VIEWING;
	}
}
