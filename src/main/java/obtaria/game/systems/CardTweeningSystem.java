/*
 * Animates each card's scale from the third channel of its EasingComponent; the card handler reads
 * the first two channels as position motion. Each frame the elapsed time grows by the world delta,
 * and nothing changes until the delay has passed. After that, the eased value for the clamped time
 * is written to mScale. When time reaches delay plus duration the channel is zeroed, and a zero
 * change is skipped, so the card is left alone until a new scale tween is set.
 */
package obtaria.game.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.components.CardComponent;
import obtaria.game.components.EasingComponent;
import obtaria.utils.Animation;

public class CardTweeningSystem extends EntityProcessingSystem {
	ComponentMapper<CardComponent> cm;
	ComponentMapper<EasingComponent> em;

	@SuppressWarnings("unchecked")
	public CardTweeningSystem() {
		super(Filter.allComponents(CardComponent.class, EasingComponent.class));
	}

	@Override
	public void initialize() {
		cm = world.getMapper(CardComponent.class);
		em = world.getMapper(EasingComponent.class);
	}

	@Override
	protected void process(Entity entity) {
		if (em.has(entity) && cm.has(entity) ) {

			CardComponent card = cm.get(entity);
			EasingComponent easing = em.get(entity);

			// A zero change marks the scale channel as idle.
			if (easing.changes[2] != 0) {
				easing.times[2] += world.getDelta();
				if (easing.times[2] >= easing.delays[2]) {

					// Clamping makes the last step land on the curve's end, e.g. delay 0.1 and
					// duration 0.3 with time 0.45 clamps to 0.4, so the easing runs at t = 0.3.
					if (easing.times[2] > easing.delays[2] + easing.durations[2]) {
						easing.times[2] = easing.delays[2] + easing.durations[2];
					}
					card.mScale = twenning(easing.types[2], easing.times[2] - easing.delays[2], easing.begins[2], easing.changes[2],
							easing.durations[2]);

					if (easing.times[2] >= easing.durations[2] + easing.delays[2]) {
						// Zeroing every field ends the tween, because the changes[2] check then
						// skips this entity.
						easing.delays[2] = easing.times[2] = easing.begins[2] = easing.changes[2] = easing.durations[2] = 0;
					}
				}
			}

		}
	}

	/**
	 * Passes the same arguments to the Animation function matching the type; a type with no case
	 * here returns 0, which would set the scale to 0.
	 */
	private float twenning(EasingComponent.Type type, float time, float begin, float change, float duration) {
		float result = 0;

		switch (type) {
		case EaseInQuad:
			result = Animation.easeInQuad(time, begin, change, duration);
			break;
		case EaseOutQuad:
			result = Animation.easeOutQuad(time, begin, change, duration);
			break;
		case EaseInOutQuad:
			result = Animation.easeInOutQuad(time, begin, change, duration);
			break;
		case EaseInCubic:
			result = Animation.easeInCubic(time, begin, change, duration);
			break;
		case EaseOutCubic:
			result = Animation.easeOutCubic(time, begin, change, duration);
			break;
		case EaseInOutCubic:
			result = Animation.easeInOutCubic(time, begin, change, duration);
			break;
		case EaseInQuart:
			result = Animation.easeInQuart(time, begin, change, duration);
			break;
		case EaseOutQuart:
			result = Animation.easeOutQuart(time, begin, change, duration);
			break;
		case EaseInOutQuart:
			result = Animation.easeInOutQuart(time, begin, change, duration);
			break;
		case EaseOutBack:
			result = Animation.easeOutBack(time, begin, change, duration);
			break;
		case EaseInElastic:
			result = Animation.easeInElastic(time, begin, change, duration);
			break;
		case EaseOutElastic:
			result = Animation.easeOutElastic(time, begin, change, duration);
			break;
		case EaseInOutElastic:
			result = Animation.easeInOutElastic(time, begin, change, duration);
			break;
		case Linear:
			result = Animation.easeLinear(time, begin, change, duration);
			break;
		}
		return result;
	}

}
