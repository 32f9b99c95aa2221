/*
 * Holds the same fields and defaults as MBCardInfoComponent, as a separate type for cards built by
 * createDealCard; its Group has no TOP entry.
 */
package obtaria.game.mb.components;

import braravan.Component;

public class MBDealCardComponent implements Component {
	public int value;
	public Group group;
	public State state;
	public float alpha;
	public float scale;
	public float brightness;
	public float delayRenderer;

	public MBDealCardComponent() {
		value = 0;
		group = Group.DEFAULT;
		state = State.NORMAL;
		alpha = 1.0f;
		scale = 1.0f;
		brightness = 1.0f;
		delayRenderer = 0;
	}

	public static enum Group {
		DEFAULT, BAI_TREN_TAY, BAI_NGUOI_CHOI, BAI_TREN_BAN12H, BAI_TREN_BAN;
		/**
		 * Returns the ordinal, so the ids run from 0 for DEFAULT to 4 for BAI_TREN_BAN.
		 */
		public int getLayerId() {
			return ordinal();
		}
	}

	public static enum State {
		NORMAL, MARK;
	}

	@Override
	public void reset() {
		value = 0;
		alpha = 1.0f;
		delayRenderer = 0;
		group = Group.DEFAULT;
		state = State.NORMAL;
		scale = 1.0f;
		brightness = 1.0f;
	}
}
