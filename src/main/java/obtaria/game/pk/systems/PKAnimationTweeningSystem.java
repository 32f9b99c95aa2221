/*
 * Tweens the scale of entities carrying both a PKAnimationComponent and a PKEasingComponent,
 * writing into the same scale field the animation renderer draws with. Each update advances the
 * slot's clock and waits out its delay. It then evaluates the chosen easing curve from Animation
 * and, once the duration is reached, zeroes the slot so it stays idle until new values are
 * written.
 */
package obtaria.game.pk.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.pk.components.PKAnimationComponent;
import obtaria.game.pk.components.PKEasingComponent;
import obtaria.utils.Animation;

public class PKAnimationTweeningSystem extends EntityProcessingSystem{
	ComponentMapper<PKAnimationComponent> animationMapper;
	ComponentMapper<PKEasingComponent> easingMapper;
	public PKAnimationTweeningSystem() {
		super(Filter.allComponents(PKAnimationComponent.class, PKEasingComponent.class));
	}
	@Override
	public void initialize() {
		animationMapper = world.getMapper(PKAnimationComponent.class);
		easingMapper = world.getMapper(PKEasingComponent.class);
	}
	@Override
	protected void process(Entity e) {
		if (easingMapper.has(e) && animationMapper.has(e)){
			final PKAnimationComponent animC = animationMapper.get(e);
			final PKEasingComponent    tweenC = easingMapper.get(e);
			// slot 2 of the easing arrays drives the scale
			if (tweenC.changes[2] != 0) {
		        tweenC.times[2] += world.getDelta();
		        if (tweenC.times[2] >= tweenC.delays[2]) {
		        	// Clamping makes the last step evaluate the curve exactly at elapsed time
		        	// equal to duration, even when a frame overshoots: delay 0.5, duration 1 and a
		        	// clock of 1.7 are cut to 1.5, giving elapsed 1.0.
		        	if (tweenC.times[2] > tweenC.durations[2] + tweenC.delays[2])tweenC.times[2] = tweenC.durations[2] + tweenC.delays[2];
		        	// The curve gets time measured from the end of the delay, so scale is
		        	// untouched until the delay has passed.
		        	animC.scale = twenning(tweenC.types[2], tweenC.times[2] - tweenC.delays[2], tweenC.begins[2], tweenC.changes[2], tweenC.durations[2]);
		            // Resetting every field leaves scale at its final value and frees the slot for
		            // a new tween.
		            if (tweenC.times[2] >= tweenC.durations[2] + tweenC.delays[2]) {
		            	tweenC.delays[2] = 0;
		            	tweenC.times[2]  = 0;
		            	tweenC.begins[2] = 0;
		            	tweenC.changes[2]= 0;
		            	tweenC.durations[2]=0;
		            }
		        }
		    }
		}
	}
	/**
	 * Dispatches to the Animation function matching the type, passing elapsed time, start value,
	 * total change and duration unchanged; a type with no case leaves the result at 0.
	 */
	private float twenning(final PKEasingComponent.Type type, final float time ,final float begin, final float change, final float duration){
		float value = 0;
		switch (type) {
            case EaseInCubic:
                value = Animation.easeInCubic(time, begin, change, duration);
                break;
            case EaseInElastic:
                value = Animation.easeInElastic(time, begin, change, duration);
                break;
            case EaseInOutCubic:
                value = Animation.easeInOutCubic(time, begin, change, duration);
                break;
            case EaseInOutElastic:
                value = Animation.easeInOutElastic(time, begin, change, duration);
                break;
            case EaseInOutQuad:
                value = Animation.easeInOutQuad(time, begin, change, duration);
                break;
            case EaseInOutQuart:
                value = Animation.easeInOutQuart(time, begin, change, duration);
                break;
            case EaseInQuad:
                value = Animation.easeInQuad(time, begin, change, duration);
                break;
            case EaseInQuart:
                value = Animation.easeInQuart(time, begin, change, duration);
                break;
            case EaseOutBack:
                value = Animation.easeOutBack(time, begin, change, duration);
                break;
            case EaseOutCubic:
                value = Animation.easeOutCubic(time, begin, change, duration);
                break;
            case EaseOutElastic:
                value = Animation.easeOutElastic(time, begin, change, duration);
                break;
            case EaseOutQuad:
                value = Animation.easeOutQuad(time, begin, change, duration);
                break;
            case EaseOutQuart:
                value = Animation.easeOutQuart(time, begin, change, duration);
                break;
            case Linear:
                value = Animation.easeLinear(time, begin, change, duration);
                break;
            default:
                break;
        }
		return value;
	}
}
