/*
 * Writes tween parameters into an entity's easing arrays; systems such as PKNumbersTweeningSystem
 * advance them each frame.
 */
package obtaria.game.pk.core;

import braravan.Entity;

import obtaria.game.pk.components.PKEasingComponent;

/**
 * Starts tweens on the easing slots of a PKEntityFactory entity: 0 for x, 1 for y, 2 for the
 * animation scale or the number alpha.
 */
public class PKEntityUtils {
	public static void tweeningPosition(Entity e, float beginX, float beginY, float changeX, float changeY, float delayX, float delayY,
			float durationX, float durationY, PKEasingComponent.Type easingX, PKEasingComponent.Type easingY) {
		tween(e, 0, beginX, changeX, delayX, durationX, easingX);
		tween(e, 1, beginY, changeY, delayY, durationY, easingY);
	}

	public static void tweeningAnimation(Entity e, float beginScale, float changeScale, float delay, float duration, PKEasingComponent.Type easing) {
		tween(e, 2, beginScale, changeScale, delay, duration, easing);
	}

	public static void tweeningNumbers(Entity e, float beginAlpha, float changeAlpha, float delay, float duration, PKEasingComponent.Type easing) {
		tween(e, 2, beginAlpha, changeAlpha, delay, duration, easing);
	}

	/**
	 * The entity must already carry a PKEasingComponent with arrays of at least three slots, as
	 * PKEntityFactory makes.
	 */
	private static void tween(Entity e, int slot, float begin, float change, float delay, float duration, PKEasingComponent.Type type) {
		PKEasingComponent easing = e.getComponent(PKEasingComponent.class);
		easing.types[slot] = type;
		// Time restarts at 0, so a new tween replaces one still running in the slot; e.g.
		// tweeningNumbers(e, 1, -1, 0.5f, 1, type) fades alpha from 1 to 0 over one second after
		// half a second.
		easing.times[slot] = 0;
		easing.begins[slot] = begin;
		easing.changes[slot] = change;
		easing.delays[slot] = delay;
		easing.durations[slot] = duration;
	}
}
