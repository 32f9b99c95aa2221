/*
 * Starts tweens by writing into an entity's MBEasingComponent slots, with slots 0 and 1 for x and
 * y and slot 2 for scale. Each call sets that slot's time back to zero, so the tween restarts from
 * its begin value.
 */
package obtaria.game.mb.core;

import braravan.Entity;

import obtaria.game.mb.components.MBEasingComponent;

public class MBEntityUtils {
	public static void tweeningPosition(Entity e, float beginX, float beginY, float changeX, float changeY, float delayX,
			float delayY, float durationX, float durationY, MBEasingComponent.Type easingX, MBEasingComponent.Type easingY) {
		MBEasingComponent easing = e.getComponent(MBEasingComponent.class);
		// Entities without an easing component are skipped silently.
		if (easing != null) {
			easing.types[0] = easingX;
			easing.types[1] = easingY;

			easing.times[0] = 0f;
			easing.times[1] = 0f;

			easing.begins[0] = beginX;
			easing.begins[1] = beginY;

			easing.changes[0] = changeX;
			easing.changes[1] = changeY;

			easing.delays[0] = delayX;
			easing.delays[1] = delayY;

			easing.durations[0] = durationX;
			easing.durations[1] = durationY;
		}
	}
	
	public static void tweeningCard(Entity e, float beginScale, float changeScale, float delay, float duration,
			MBEasingComponent.Type easing) {
		// Has no null check, so the entity must carry an easing component with at least three
		// slots, as MBEntityFactory builds.
		MBEasingComponent eas = e.getComponent(MBEasingComponent.class);
		
		eas.types[2] = easing;

		eas.times[2] = 0f;

		eas.begins[2] = beginScale;

		eas.changes[2] = changeScale;

		eas.delays[2] = delay;

		eas.durations[2] = duration;
	}
}
