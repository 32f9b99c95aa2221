/*
 * Eases the alpha of number entities over time, using slot 2 of the entity's easing arrays; the
 * position tweening system uses slots 0 and 1 of the same component. Each frame it advances the
 * slot's clock by the world delta and waits out the delay. It then evaluates the chosen curve,
 * writes the result to mAlpha, and clears the slot once delay plus duration has passed.
 */
package obtaria.game.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.components.EasingComponent;
import obtaria.game.components.NumberComponent;
import obtaria.utils.Animation;

public class NumbersTweeningSystem extends EntityProcessingSystem {

    ComponentMapper<NumberComponent> numberMapper;
    ComponentMapper<EasingComponent> easingMapper;

    public NumbersTweeningSystem() {
        super(Filter.allComponents(NumberComponent.class, EasingComponent.class));
    }

    @Override
    public void initialize() {
        numberMapper = world.getMapper(NumberComponent.class);
        easingMapper = world.getMapper(EasingComponent.class);

    }

    @Override
    protected void process(Entity e) {
        if (easingMapper.has(e) && numberMapper.has(e)) {

            NumberComponent number = numberMapper.get(e);
            EasingComponent easing = easingMapper.get(e);

            // A change of zero marks the slot as idle, so a tween whose change is 0 never runs;
            // writing nonzero values into slot 2 starts a new one.
            if (easing.changes[2] != 0) {
                easing.times[2] += world.getDelta();
                if (easing.times[2] >= easing.delays[2]) {
                    // Clamping makes the final frame evaluate at exactly t equal to the duration.
                    // Example: with delay 0.5 and duration 1, a time of 1.6 is cut to 1.5, so the
                    // t passed is 1.
                    if (easing.times[2] > easing.durations[2] + easing.delays[2]) {
                        easing.times[2] = easing.durations[2] + easing.delays[2];
                    }
                    number.mAlpha = twenning(easing.types[2], easing.times[2] - easing.delays[2], easing.begins[2], easing.changes[2], easing.durations[2]);
                    // After the final value is written, every field is zeroed. This makes the slot
                    // idle and leaves mAlpha at its last eased value.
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
     * Calls the Animation curve chosen by type. t is the time elapsed after the delay, b the begin
     * value, c the change and d the duration. A type with no case here returns 0.
     */
    private float twenning(EasingComponent.Type type, float t, float b, float c, float d) {
        float v = 0;
        switch (type) {
            case EaseInQuad:
                v = Animation.easeInQuad(t, b, c, d);
                break;
            case EaseOutQuad:
                v = Animation.easeOutQuad(t, b, c, d);
                break;
            case EaseInOutQuad:
                v = Animation.easeInOutQuad(t, b, c, d);
                break;
            case EaseInCubic:
                v = Animation.easeInCubic(t, b, c, d);
                break;
            case EaseOutCubic:
                v = Animation.easeOutCubic(t, b, c, d);
                break;
            case EaseInOutCubic:
                v = Animation.easeInOutCubic(t, b, c, d);
                break;
            case EaseInQuart:
                v = Animation.easeInQuart(t, b, c, d);
                break;
            case EaseOutQuart:
                v = Animation.easeOutQuart(t, b, c, d);
                break;
            case EaseInOutQuart:
                v = Animation.easeInOutQuart(t, b, c, d);
                break;
            case EaseOutBack:
                v = Animation.easeOutBack(t, b, c, d);
                break;
            case EaseInElastic:
                v = Animation.easeInElastic(t, b, c, d);
                break;
            case EaseOutElastic:
                v = Animation.easeOutElastic(t, b, c, d);
                break;
            case EaseInOutElastic:
                v = Animation.easeInOutElastic(t, b, c, d);
                break;
            case Linear:
                v = Animation.easeLinear(t, b, c, d);
                break;

        }
        return v;
    }


}
