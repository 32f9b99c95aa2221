/*
 * Stores tween state as parallel arrays indexed by channel; the constructor leaves them null, so
 * the creator must allocate them (MBEntityFactory uses length 3), and reset sets them back to
 * null.
 */
package obtaria.game.mb.components;

import braravan.Component;

public class MBEasingComponent implements Component {
	public Type[] types;
	public float[] times;
	public float[] begins;
	public float[] changes;
	public float[] delays;
	public float[] durations;

	public MBEasingComponent() {

	}

	public static enum Type {
		EaseInQuad, EaseOutQuad, EaseInOutQuad, EaseInCubic, EaseOutCubic, EaseInOutCubic, EaseInQuart, EaseOutQuart
		, EaseInOutQuart, EaseOutBack,EaseInElastic,EaseOutElastic,EaseInOutElastic,Linear;
	}

	@Override
	public void reset() {
		types = null;
		times = null;
		delays = null;
		begins = null;
		changes = null;
		durations = null;
	}
}
