/*
 * Advances slot 2 of each number entity's easing arrays by frame time and writes the eased value
 * into alpha. A slot with change 0 is idle, so a finished tween stops the system touching the
 * entity.
 */
package obtaria.game.pk.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.pk.components.PKEasingComponent;
import obtaria.game.pk.components.PKNumberComponent;
import obtaria.utils.Animation;

/**
 * Eases PKNumberComponent.alpha using slot 2 of the easing arrays, as NumbersTweeningSystem does.
 */
public class PKNumbersTweeningSystem extends EntityProcessingSystem {

	ComponentMapper<PKNumberComponent> numberMapper;
	ComponentMapper<PKEasingComponent> easingMapper;

	public PKNumbersTweeningSystem() {
		super(Filter.allComponents(PKNumberComponent.class, PKEasingComponent.class));
	}

	@Override
	public void initialize() {
		numberMapper = world.getMapper(PKNumberComponent.class);
		easingMapper = world.getMapper(PKEasingComponent.class);
	}

	@Override
	protected void process(Entity e) {
		PKNumberComponent number = numberMapper.get(e);
		PKEasingComponent easing = easingMapper.get(e);
		// A zero change marks the slot idle, which is also how a finished tween is left.
		if (easing.changes[2] != 0) {
			easing.times[2] += world.getDelta();
			if (easing.times[2] >= easing.delays[2]) {
				// Time is clamped to the end so the last frame lands exactly on begin + change.
				if (easing.times[2] > easing.durations[2] + easing.delays[2]) {
					easing.times[2] = easing.durations[2] + easing.delays[2];
				}
				// Example: begin 0, change 1, delay 0.2, duration 0.5; at time 0.45 t is 0.25 and
				// a linear ease gives alpha 0.5; from time 0.7 alpha is 1 and the slot is cleared.
				number.alpha = tweening(easing.types[2], easing.times[2] - easing.delays[2], easing.begins[2], easing.changes[2], easing.durations[2]);
				if (easing.times[2] >= easing.durations[2] + easing.delays[2]) {
					// types[2] is left as it was; only the numbers are zeroed.
					easing.delays[2] = 0;
					easing.times[2] = 0;
					easing.begins[2] = 0;
					easing.changes[2] = 0;
					easing.durations[2] = 0;
				}
			}
		}
	}

	private float tweening(PKEasingComponent.Type type, float t, float b, float c, float d) {
		switch (type) {
		case EaseInQuad: return Animation.easeInQuad(t, b, c, d);
		case EaseOutQuad: return Animation.easeOutQuad(t, b, c, d);
		case EaseInOutQuad: return Animation.easeInOutQuad(t, b, c, d);
		case EaseInCubic: return Animation.easeInCubic(t, b, c, d);
		case EaseOutCubic: return Animation.easeOutCubic(t, b, c, d);
		case EaseInOutCubic: return Animation.easeInOutCubic(t, b, c, d);
		case EaseInQuart: return Animation.easeInQuart(t, b, c, d);
		case EaseOutQuart: return Animation.easeOutQuart(t, b, c, d);
		case EaseInOutQuart: return Animation.easeInOutQuart(t, b, c, d);
		case EaseOutBack: return Animation.easeOutBack(t, b, c, d);
		case EaseInElastic: return Animation.easeInElastic(t, b, c, d);
		case EaseOutElastic: return Animation.easeOutElastic(t, b, c, d);
		case EaseInOutElastic: return Animation.easeInOutElastic(t, b, c, d);
		// Any other type eases linearly.
		default: return Animation.easeLinear(t, b, c, d);
		}
	}
}
