/*
 * Moves entities along x and y with easing curves, each axis run on its own: index 0 of the easing
 * component's parallel arrays drives x and index 1 drives y. Each frame adds the delta to the
 * axis's elapsed time and waits out its delay. It then clamps the time to delay plus duration and
 * writes the value from the selected Animation curve into the position. When a tween ends, all of
 * that axis's fields are set back to zero, and a zero change marks the axis as idle.
 */
package obtaria.xito.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.xt.components.XTEasingComponent;
import obtaria.game.xt.components.XTPositionComponent;
import obtaria.utils.Animation;

public class XitoPositionTweeningSystem extends EntityProcessingSystem {

	ComponentMapper<XTEasingComponent> em;
	ComponentMapper<XTPositionComponent> pm;

	public XitoPositionTweeningSystem() {
		super(Filter.allComponents(XTPositionComponent.class,
				XTEasingComponent.class));
	}

	@Override
	public void initialize() {
		em = world.getMapper(XTEasingComponent.class);
		pm = world.getMapper(XTPositionComponent.class);
	}

	protected void process(Entity e) {
		if (em.has(e) && pm.has(e)) {
			XTPositionComponent position = pm.getSafe(e);
			XTEasingComponent easing = em.getSafe(e);

			// A change of zero means no tween is running on x, so its time does not advance.
			if (easing.changes[0] != 0) {
				easing.times[0] += world.getDelta();
				// Until the delay has passed, only the elapsed time grows and the position is left
				// alone.
				if (easing.times[0] >= easing.delays[0]) {
					// Clamping keeps the time passed to the curve from going past duration, so a
					// late frame evaluates the curve at its end.
					if (easing.times[0] > easing.durations[0]
							+ easing.delays[0]) {
						easing.times[0] = easing.durations[0]
								+ easing.delays[0];
					}

					// Curve time is counted from the end of the delay: with delay 0.5, duration 1
					// and elapsed 0.75, the curve gets 0.25.
					position.x = tweening(easing.types[0], easing.times[0]
							- easing.delays[0], easing.begins[0],
							easing.changes[0], easing.durations[0]);

					// Clearing the axis after its final value has been written stops further
					// updates; a new tween on this axis needs a nonzero change written again.
					if (easing.times[0] >= easing.durations[0]
							+ easing.delays[0]) {
						easing.delays[0] = 0;
						easing.times[0] = 0;
						easing.begins[0] = 0;
						easing.changes[0] = 0;
						easing.durations[0] = 0;
					}
				}
			}

			// Same steps as x, using index 1 for y.
			if (easing.changes[1] != 0) {
				easing.times[1] += world.getDelta();
				if (easing.times[1] >= easing.delays[1]) {
					if (easing.times[1] > easing.durations[1]
							+ easing.delays[1]) {
						easing.times[1] = easing.durations[1]
								+ easing.delays[1];
					}

					position.y = tweening(easing.types[1], easing.times[1]
							- easing.delays[1], easing.begins[1],
							easing.changes[1], easing.durations[1]);

					if (easing.times[1] >= easing.durations[1]
							+ easing.delays[1]) {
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
	 * Picks the Animation function for the given type; a type with no case here yields 0.
	 */
	private float tweening(XTEasingComponent.Type type, float time, float begin, float change,
			float duration) {
		float result = 0.0f;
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

		default:
			break;
		}

		return result;
	}
}
