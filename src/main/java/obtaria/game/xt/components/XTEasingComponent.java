/*
 * Parallel per-axis tween arrays, index 0 for x and index 1 for y as
 * XTEntityUtils.tweeningPosition fills them; XTEntityFactory allocates each with length 2, and
 * reset sets them all to null.
 */
package obtaria.game.xt.components;

import braravan.Component;

public class XTEasingComponent implements Component{
	public Type types[];
	public float times[];
	public float delays[];
	public float begins[];
	public float changes[];
	public float durations[];
	
	public static enum Type{
		EaseInQuad,
		EaseOutQuad,
		EaseInOutQuad,
		EaseInCubic,
		EaseOutCubic,
		EaseInOutCubic,
		EaseInQuart,
		EaseOutQuart,
		EaseInOutQuart,
		EaseOutBack,
		EaseInElastic,
		EaseOutElastic,
		EaseInOutElastic,
		Linear,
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
