/*
 * Animates each chip's alpha from the easing data in slot 2 of the entity's EasingComponent
 * arrays, advancing that slot's clock by the world delta every frame. Nothing changes during the
 * delay. After it, the time past the delay, capped at the duration, is passed with begin, change
 * and duration to the Animation curve chosen by the slot's type. A non-zero change marks the slot
 * as active, and when the tween ends the slot's numbers are zeroed, which stops updates until new
 * values are written.
 */
package obtaria.game.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.components.ChipComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.EasingComponent.Type;
import obtaria.utils.Animation;

public class ChipTweeningSystem extends EntityProcessingSystem {

	ComponentMapper<ChipComponent> cm;
	ComponentMapper<EasingComponent> em;

	@SuppressWarnings("unchecked")
	public ChipTweeningSystem() {
		super(Filter.allComponents(ChipComponent.class, EasingComponent.class));
	}

	@Override
	public void initialize() {
		cm = world.getMapper(ChipComponent.class);
		em = world.getMapper(EasingComponent.class);
	}

	@Override
	protected void process(Entity e) {
		if (em.has(e) && cm.has(e)) {
			ChipComponent chip = cm.get(e);
			EasingComponent easing = em.get(e);
			
			// slot 2 of the easing arrays drives the chip's alpha
			if (easing.changes[2] != 0) {
				// Worked example: delay 0.5, duration 1 and delta 0.2 per frame. Times of 0.2 and
				// 0.4 have no effect, 0.6 gives an elapsed time of 0.1, and at 1.6 the clamp sets
				// times to 1.5, so the last curve call gets an elapsed time of exactly 1.
				easing.times[2] += world.getDelta();
				if (easing.times[2] >= easing.delays[2]) {
					if (easing.times[2] > easing.durations[2] + easing.delays[2]) {
						easing.times[2] = easing.durations[2] + easing.delays[2];
					}
					chip.alpha = twenning(easing.types[2], easing.times[2] - easing.delays[2], easing.begins[2], easing.changes[2], easing.durations[2]);
					// Only the numbers are reset and the type is left as it is. Because change is
					// the activity flag, a tween written with a change of zero never runs at all.
					if (easing.times[2] >= easing.durations[2] + easing.delays[2]) {
						easing.delays[2] = 0;
						easing.times[2] = 0;
						easing.begins[2] = 0;
						easing.changes[2] = 0;
						easing.durations[2] = 0;
					}
				}
			}
		}
	}
	
	/**
	 * Any type without a case here falls to default and returns 0, which sets the chip's alpha to
	 * 0.
	 */
	private float twenning(Type type, float time, float begin, float change, float duration) {
		float result = 0;
		switch (type) {
		case EaseInQuad:
			result = Animation.easeInQuad(
					time, begin, change, duration);
			break;
			
		case EaseOutQuad:
			result = Animation.easeOutQuad(
					time, begin, change, duration);
			break;
			
		case EaseInOutQuad:
			result = Animation.easeInOutQuad(
					time, begin, change, duration);
			break;
			
		case EaseInCubic:
			result = Animation.easeInCubic(
					time, begin, change, duration);
			break;
			
		case EaseOutCubic:
			result = Animation.easeOutCubic(
					time, begin, change, duration);
			break;
			
		case EaseInOutCubic:
			result = Animation.easeInOutCubic(
					time, begin, change, duration);
			break;
			
		case EaseInQuart:
			result = Animation.easeInQuart(
					time, begin, change, duration);
			break;
			
		case EaseOutQuart:
			result = Animation.easeOutQuart(
					time, begin, change, duration);
			break;
			
		case EaseInOutQuart:
			result = Animation.easeInOutQuart(
					time, begin, change, duration);
			break;
			
		case EaseOutBack:
			result = Animation.easeOutBack(
					time, begin, change, duration);
			break;
			
		case EaseInElastic:
			result = Animation.easeInElastic(
					time, begin, change, duration);
			break;
			
		case EaseOutElastic:
			result = Animation.easeOutElastic(
					time, begin, change, duration);
			break;
			
		case EaseInOutElastic:
			result = Animation.easeInOutElastic(
					time, begin, change, duration);
			break;
		case Linear:
			result = Animation.easeLinear(
					time, begin, change, duration);
			break;
		default:
			break;
		}
		
		return result;
	}
}
