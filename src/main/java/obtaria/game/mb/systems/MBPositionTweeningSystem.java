/*
 * Advances per-entity easing tweens on the x and y coordinates each frame. For each entity with
 * both a position and an easing component, slot 0 of the easing arrays drives x and slot 1 drives
 * y, and a nonzero change marks a slot as active. Elapsed time grows by the world delta, waits out
 * the delay, is clamped to delay plus duration, and the chosen Animation curve writes the new
 * coordinate. When the end is reached, the slot is zeroed so it stops running.
 */
package obtaria.game.mb.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.mb.components.MBEasingComponent;
import obtaria.game.mb.components.MBPositionComponent;
import obtaria.utils.Animation;

public class MBPositionTweeningSystem extends EntityProcessingSystem {
	ComponentMapper<MBEasingComponent> em;
	ComponentMapper<MBPositionComponent> pm;
	public MBPositionTweeningSystem() {
		super(Filter.allComponents(MBPositionComponent.class, MBEasingComponent.class));
	}

	@Override
	public void initialize() {
		this.em = this.world.getMapper(MBEasingComponent.class);
		this.pm = this.world.getMapper(MBPositionComponent.class);
	}
	@Override
	protected void process(Entity e) {
		if (this.em.has(e) && this.pm.has(e)) {
			MBPositionComponent position = this.pm.getSafe(e);
			MBEasingComponent easing = this.em.getSafe(e);
			// A zero change marks the x slot idle, and completion zeroes it, so a finished tween
			// is skipped on later frames. Example: delay 0.2, duration 0.5 and deltas of 0.3 give
			// times 0.3, 0.6 and 0.9. The curve sees 0.1, 0.4, then 0.5 after clamping, and the
			// slot is cleared.
			if (easing.changes[0] != 0) {
				easing.times[0] += this.world.getDelta();
				if (easing.times[0] >= easing.delays[0]) {
					// Clamping keeps the curve from being evaluated past its duration when a large
					// frame delta overshoots the end.
					if (easing.times[0] > easing.durations[0] + easing.delays[0]) easing.times[0] = easing.durations[0] + easing.delays[0];
					position.x = tweening(easing.types[0], easing.times[0] - easing.delays[0], easing.begins[0], easing.changes[0], easing.durations[0]);
					if (easing.times[0] >= easing.durations[0] + easing.delays[0]) {
						// Clearing every field frees the slot for a new tween, while the position
						// keeps the last computed value.
						easing.delays[0] = 0;
						easing.times[0] = 0;
						easing.begins[0] = 0;
						easing.changes[0] = 0;
						easing.durations[0] = 0;
					}
				}
			}
			// Same sequence for the y coordinate using slot 1.
			if (easing.changes[1] != 0) {
				easing.times[1] += this.world.getDelta();
				if (easing.times[1] >= easing.delays[1]) {
					if (easing.times[1] > easing.durations[1] + easing.delays[1]) easing.times[1] = easing.durations[1] + easing.delays[1];
					position.y = tweening(easing.types[1], easing.times[1] - easing.delays[1], easing.begins[1], easing.changes[1], easing.durations[1]);
					if (easing.times[1] >= easing.durations[1] + easing.delays[1]) {
						easing.delays[1] = 0;
						easing.times[1] = 0;
						easing.begins[1] = 0;
						easing.changes[1] = 0;
						easing.durations[1] = 0;
					}
				}
			}
		}
	}
	/**
	 * Dispatches to the matching Animation function with time measured from the end of the delay,
	 * the start value, the total change and the duration. A type without a case yields 0.
	 */
	private float tweening(MBEasingComponent.Type type, float time, float begin, float change, float duration) {
		float result = 0;
		switch(type) {
		case EaseInCubic:
			result = Animation.easeInCubic(time, begin, change, duration);
			break;
		case EaseInElastic:
			result = Animation.easeInElastic(time, begin, change, duration);
			break;
		case EaseInOutCubic:
			result = Animation.easeInOutCubic(time, begin, change, duration);
			break;
		case EaseInOutElastic:
			result = Animation.easeInOutElastic(time, begin, change, duration);
			break;
		case EaseInOutQuad:
			result = Animation.easeInOutQuad(time, begin, change, duration);
			break;
		case EaseInOutQuart:
			result = Animation.easeInOutQuart(time, begin, change, duration);
			break;
		case EaseInQuad:
			result = Animation.easeInQuad(time, begin, change, duration);
			break;
		case EaseInQuart:
			result = Animation.easeInQuart(time, begin, change, duration);
			break;
		case EaseOutBack:
			result = Animation.easeOutBack(time, begin, change, duration);
			break;
		case EaseOutCubic:
			result = Animation.easeOutCubic(time, begin, change, duration);
			break;
		case EaseOutElastic:
			result = Animation.easeOutElastic(time, begin, change, duration);
			break;
		case EaseOutQuad:
			result = Animation.easeOutQuad(time, begin, change, duration);
			break;
		case EaseOutQuart:
			result = Animation.easeOutQuart(time, begin, change, duration);
			break;
		case Linear:
			result = Animation.easeLinear(time, begin, change, duration);
			break;
		default:
			break;
		
		}
		return result;
	}

	
}
