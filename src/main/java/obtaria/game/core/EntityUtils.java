/*
 * Writes tween parameters into the parallel arrays of an entity's EasingComponent, which
 * EntityFactory allocates. Slots 0 and 1 carry the x and y tweens set by tweeningPosition. Slot 2
 * carries a single value set by tweeningCard, tweeningAnimation or tweeningNumbers, which all
 * store the same fields. Each call resets its slot's elapsed time to 0, restarting that tween. The
 * slot-2 methods need an entity whose easing arrays have at least three slots.
 */
package obtaria.game.core;

import braravan.Entity;

import obtaria.game.components.EasingComponent;

public class EntityUtils {


	/**
	 * Sets both axes in one call, overwriting any x or y tween already stored on this entity.
	 */
	public static void tweeningPosition(Entity e, float beginX, float beginY, float changeX,
			float changeY, float delayX, float delayY, float durationX, float durationY, EasingComponent.Type easingTypeX, EasingComponent.Type easingTypeY) {
		
		EasingComponent easing = e.getComponent(EasingComponent.class);
		easing.types[0] = easingTypeX;
		easing.types[1] = easingTypeY;
		easing.times[0] = 0;
		easing.times[1] = 0;
		easing.begins[0] = beginX;
		easing.begins[1] = beginY;
		easing.changes[0] = changeX;
		easing.changes[1] = changeY;
		easing.delays[0] = delayX;
		easing.delays[1] = delayY;
		easing.durations[0] = durationX;
		easing.durations[1] = durationY;
	}

    /**
     * Shares slot 2 with the other two methods below, so calling any of them replaces whichever
     * slot-2 tween was set before.
     */
    public static void tweeningCard(Entity e, float beginScale, float changeScale, float delay, float duration, EasingComponent.Type easingType) {

        EasingComponent easing = e.getComponent(EasingComponent.class);
        easing.types[2] = easingType;
        easing.times[2] = 0;
        easing.begins[2] = beginScale;
        easing.changes[2] = changeScale;
        easing.delays[2] = delay;
        easing.durations[2] = duration;
    }
	public static void tweeningAnimation(Entity e, float beginScale, float changeScale, float delay, float duration, EasingComponent.Type easingType) {

		EasingComponent easing = e.getComponent(EasingComponent.class);
		easing.types[2] = easingType;
		easing.times[2] = 0;
		easing.begins[2] = beginScale;
		easing.changes[2] = changeScale;
		easing.delays[2] = delay;
		easing.durations[2] = duration;
	}
    public static void tweeningNumbers(Entity e, float beginAlpha, float changeAlpha, float delay, float duration, EasingComponent.Type easingType) {

        EasingComponent easing = e.getComponent(EasingComponent.class);
        easing.types[2] = easingType;
        easing.times[2] = 0;
        easing.begins[2] = beginAlpha;
        easing.changes[2] = changeAlpha;
        easing.delays[2] = delay;
        easing.durations[2] = duration;
    }
}
