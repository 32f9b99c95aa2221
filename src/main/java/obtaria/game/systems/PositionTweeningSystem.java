/*
 * Moves entities by easing their x and y positions independently, using slots 0 and 1 of the
 * EasingComponent arrays; the number tweening system reads slot 2 of the same component for alpha.
 * Each slot runs its own clock: world delta builds up in times, and nothing happens until the
 * delay has passed. After that, the eased value overwrites the coordinate each frame, and when
 * time reaches delay plus duration the slot is zeroed. Because the result is absolute, any other
 * change to x or y during an active tween is replaced on the next frame.
 */
package obtaria.game.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.components.EasingComponent;
import obtaria.game.components.PositionComponent;
import obtaria.utils.Animation;

public class PositionTweeningSystem extends EntityProcessingSystem {

    ComponentMapper<PositionComponent> positionMapper;
    ComponentMapper<EasingComponent> easingMapper;

    public PositionTweeningSystem() {
        super(Filter.allComponents(PositionComponent.class, EasingComponent.class));
    }

    @Override
    public void initialize() {
        easingMapper = world.getMapper(EasingComponent.class);
        positionMapper = world.getMapper(PositionComponent.class);

    }

    @Override
    protected void process(Entity e) {
        if (easingMapper.has(e) && positionMapper.has(e)) {

            PositionComponent position = positionMapper.get(e);
            EasingComponent easing = easingMapper.get(e);

            // Slot 0 drives x; a change of zero means the slot is idle and is skipped.
            if (easing.changes[0] != 0) {
                easing.times[0] += world.getDelta();
                // During the delay, time builds up but x is left untouched.
                if (easing.times[0] >= easing.delays[0]) {
                    // Clamp example: with delay 0 and duration 2, a time of 2.03 becomes 2, so the
                    // curve is evaluated at its end.
                    if (easing.times[0] > easing.durations[0] + easing.delays[0]) {
                        easing.times[0] = easing.durations[0] + easing.delays[0];
                    }
                    position.x = twenning(easing.types[0], easing.times[0] - easing.delays[0], easing.begins[0], easing.changes[0], easing.durations[0]);
                    // Zeroing all fields ends the tween, and x keeps its final eased value.
                    if (easing.times[0] >= easing.durations[0] + easing.delays[0]) {
                        easing.delays[0] = 0;
                        easing.times[0] = 0;
                        easing.begins[0] = 0;
                        easing.changes[0] = 0;
                        easing.durations[0] = 0;
                    }
                }
            }

            // Slot 1 drives y by the same steps but with its own delay and duration, so x and y
            // tweens can start and end at different times.
            if (easing.changes[1] != 0) {
                easing.times[1] += world.getDelta();
                if (easing.times[1] >= easing.delays[1]) {
                    if (easing.times[1] > easing.durations[1] + easing.delays[1]) {
                        easing.times[1] = easing.durations[1] + easing.delays[1];
                    }
                    position.y = twenning(easing.types[1], easing.times[1] - easing.delays[1], easing.begins[1], easing.changes[1], easing.durations[1]);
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
     * Same mapping as in the number tweening system: type selects the Animation curve, with
     * elapsed time t, begin b, change c and duration d; a type with no case yields 0.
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
