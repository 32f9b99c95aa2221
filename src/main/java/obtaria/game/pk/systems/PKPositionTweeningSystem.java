/*
 * Moves entities along eased paths each frame, for every entity that holds both a position and an
 * easing component. Slot 0 of the easing arrays drives x and slot 1 drives y, and each slot runs
 * on its own timer fed by the world's frame delta. A slot is active only while its change is
 * non-zero. Its elapsed time first waits out the delay, is then clamped to delay plus duration,
 * and is passed, minus the delay, to the curve chosen by tweening, whose value overwrites the
 * coordinate. When a slot reaches its end, every numeric field of that slot except its type is
 * zeroed, so it stays idle until new values are written into it.
 */
package obtaria.game.pk.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.pk.components.PKEasingComponent;
import obtaria.game.pk.components.PKPositionComponent;
import obtaria.utils.Animation;

public class PKPositionTweeningSystem extends EntityProcessingSystem {
    ComponentMapper<PKEasingComponent> em;
    ComponentMapper<PKPositionComponent> pm;

    public PKPositionTweeningSystem() {
        // only process entities having those two components
        super(Filter.allComponents(PKPositionComponent.class, PKEasingComponent.class));
    }

    @Override
    public void initialize() {
        // process reads both mappers, so this must have run before the first frame.
        em = world.getMapper(PKEasingComponent.class);
        pm = world.getMapper(PKPositionComponent.class);
    }

    @Override
    protected void process(Entity e) {
        if (em.has(e) && pm.has(e)) {
            PKPositionComponent position = pm.getSafe(e);
            PKEasingComponent easing = em.getSafe(e);
            // A changes[0] of zero marks slot 0 as idle, so an x tween with zero change never
            // starts and never accumulates time.
            if (easing.changes[0] != 0) {
                // Time counts from the start of the delay; with delay 0.5 and duration 1, x starts
                // moving once times[0] reaches 0.5 and finishes at 1.5.
                easing.times[0] += this.world.getDelta();
                
                if (easing.times[0] >= easing.delays[0]) {
                    // Clamping stops the last frame from overshooting: with delay 0.5, duration 1
                    // and times 1.6, time is cut to 1.5, so the curve is evaluated at exactly 1.0,
                    // its full duration.
                    if (easing.times[0] > easing.durations[0] + easing.delays[0])
                        easing.times[0] = easing.durations[0] + easing.delays[0];
                    position.x = tweening(easing.types[0], easing.times[0] - easing.delays[0], easing.begins[0], easing.changes[0], easing.durations[0]);
                    // The end value has already been written to x in this frame before the slot is
                    // reset, and zeroing changes is what keeps later frames from touching x.
                    if (easing.times[0] >= easing.durations[0] + easing.delays[0]) {
                        easing.delays[0] = 0;
                        easing.times[0] = 0;
                        easing.begins[0] = 0;
                        easing.changes[0] = 0;
                        easing.durations[0] = 0;
                    }
                }
            }

            // Same steps for y in slot 1; its delay and duration are independent of slot 0, so x
            // and y tweens may start and end at different times.
            if (easing.changes[1] != 0) {
                easing.times[1] += this.world.getDelta();
                
                if (easing.times[1] >= easing.delays[1]) {
                    if (easing.times[1] > easing.durations[1] + easing.delays[1])
                        easing.times[1] = easing.durations[1] + easing.delays[1];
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
     * Maps the easing type to the matching Animation curve, passing the time since the delay
     * ended, the start value, the total change and the duration through unchanged; a type matching
     * no case leaves the result at 0.
     */
    private float tweening(PKEasingComponent.Type type, float time, float begin, float change,
            float duration) {
        float result = 0;
        switch(type) {
            case EaseInQuad : {
                result = Animation.easeInQuad(time, begin, change, duration);
                break;
            }
        
            case EaseOutQuad : {
                result = Animation.easeOutQuad(time, begin, change, duration);
                break;
            }
        
            case EaseInOutQuad : {
                result = Animation.easeInOutQuad(time, begin, change, duration);
                break;
            }
        
            case EaseInCubic : {
                result = Animation.easeInCubic(time, begin, change, duration);
                break;
            }
        
            case EaseOutCubic : {
                result = Animation.easeOutCubic(time, begin, change, duration);
                break;
            }
        
            case EaseInOutCubic : {
                result = Animation.easeInOutCubic(time, begin, change, duration);
                break;
            }
        
            case EaseInQuart : {
                result = Animation.easeInQuart(time, begin, change, duration);
                break;
            }
        
            case EaseOutQuart : {
                result = Animation.easeOutQuart(time, begin, change, duration);
                break;
            }
        
            case EaseInOutQuart : {
                result = Animation.easeInOutQuart(time, begin, change, duration);
                break;
            }    
            
            case EaseOutBack : {
                result = Animation.easeOutBack(time, begin, change, duration);
                break;
            }
            
            case EaseInElastic : {
                result = Animation.easeInElastic(time, begin, change, duration);
                break;
            }
            
            case EaseOutElastic : {
                result = Animation.easeOutElastic(time, begin, change, duration);
                break;
            }
            
            case EaseInOutElastic : {
                result = Animation.easeInOutElastic(time, begin, change, duration);
                break;
            }
            
            case Linear : {
                result = Animation.easeLinear(time, begin, change, duration);
                break;
            }
        }
        return result;
    }
}
