/*
 * Eases an entity's animation scale over time, using slot 2 of its easing component's parallel
 * arrays. Each tick adds the world delta to that slot's elapsed time. Once the delay has passed,
 * the eased value for the time since the delay is written into mScale. When delay plus duration is
 * reached, every field of the slot is zeroed, and the zero change stops further updates until
 * something sets a new one.
 */
package obtaria.game.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.components.AnimationComponent;
import obtaria.game.components.EasingComponent;
import obtaria.utils.Animation;

public class AnimationTweeningSystem extends EntityProcessingSystem
{
	ComponentMapper<AnimationComponent> animationMapper;
	ComponentMapper<EasingComponent> easingMapper;
	
	public AnimationTweeningSystem()
	{
		super(Filter.allComponents(AnimationComponent.class, EasingComponent.class));
	}
	
	@Override
	public void initialize()
	{
		animationMapper = world.getMapper(AnimationComponent.class);
		easingMapper = world.getMapper(EasingComponent.class);
	}
	
	@Override
	protected void process(Entity e)
	{
		if (easingMapper.has(e) && animationMapper.has(e))
		{
			AnimationComponent animation = animationMapper.get(e);
			EasingComponent easing = easingMapper.get(e);
			
			// slot 2 of the easing arrays drives the scale
			if (easing.changes[2] != 0)
			{
				// Time counts from the start of the delay, so the curve is evaluated at times[2]
				// minus delays[2].
				easing.times[2] += world.getDelta();
				
				if (easing.times[2] >= easing.delays[2])
				{
					// Clamps overshoot so the last evaluation happens exactly at the end of the
					// duration: with delay 0.5 and duration 1, a time of 1.6 becomes 1.5 and the
					// curve is evaluated at 1.0.
					if (easing.times[2] > easing.delays[2] + easing.durations[2])
					{
						easing.times[2] = easing.delays[2] + easing.durations[2];
					}
					
					animation.mScale = twenning(easing.types[2], easing.times[2] - easing.delays[2], easing.begins[2],
							easing.changes[2], easing.durations[2]);
					// On completion the slot is cleared; mScale keeps the last eased value, and
					// the zeroed change makes the outer test skip this slot from then on.
					if (easing.times[2] >= easing.delays[2] + easing.durations[2])
					{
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
	 * Selects the Animation function that matches the easing type and passes through time, begin,
	 * change and duration. A type with no case here returns 0, which would then be assigned as the
	 * scale.
	 */
	private float twenning(EasingComponent.Type type, float time, float begin, float change, float duration)
	{
		float result = 0;
		switch (type)
		{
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
