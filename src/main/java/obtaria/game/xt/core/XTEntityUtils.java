/*
 * Starts a position tween by writing x and y parameters into an entity's existing
 * XTEasingComponent arrays.
 */
package obtaria.game.xt.core;

import braravan.Entity;

import obtaria.game.xt.components.XTEasingComponent;

public class XTEntityUtils {
	/**
	 * Writes x values to index 0 and y to index 1 and zeroes both elapsed times, so calling again
	 * restarts the tween; an entity without an easing component is left unchanged.
	 */
	public static void tweeningPosition(Entity e,float beginX,float beginY,
			float changeX,float changeY,
			float delayX,
			float delayY,
			float durationX,
			float durationY,
			XTEasingComponent.Type easingTypeX,
			XTEasingComponent.Type easingTypeY){
		XTEasingComponent easingComp = e.getComponent(XTEasingComponent.class);
		if(easingComp != null){
			easingComp.types[0] = easingTypeX;
			easingComp.types[1] = easingTypeY;
			easingComp.times[0] = 0;
			easingComp.times[1] = 0;
			easingComp.begins[0] = beginX;
			easingComp.begins[1] = beginY;
			easingComp.changes[0] = changeX;
			easingComp.changes[1] = changeY;
			easingComp.delays[0] = delayX;
			easingComp.delays[1] = delayY;
			easingComp.durations[0] = durationX;
			easingComp.durations[1] = durationY;
		}
	}
}
