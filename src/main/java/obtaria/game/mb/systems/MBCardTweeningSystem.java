/*
 * Advances a scale tween on each entity that has card info and an easing component. It writes the
 * eased value into the card's scale, which MBCardRenderSystem uses when drawing. Slot 2 of the
 * easing arrays holds this tween, and a non-zero change marks the slot as active. Elapsed time
 * includes a starting delay. Once the duration has passed, the slot's numeric fields are zeroed,
 * so it stays idle until something sets it again.
 */
package obtaria.game.mb.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.mb.components.MBCardInfoComponent;
import obtaria.game.mb.components.MBEasingComponent;
import obtaria.utils.Animation;

public class MBCardTweeningSystem extends EntityProcessingSystem {
    ComponentMapper<MBCardInfoComponent> cardInfoMapper;
    ComponentMapper<MBEasingComponent> easingMapper;

    @SuppressWarnings("unchecked")
    public MBCardTweeningSystem() {
        super(Filter.allComponents(MBCardInfoComponent.class, MBEasingComponent.class));
    }

    @Override
    public void initialize() {
        cardInfoMapper = world.getMapper(MBCardInfoComponent.class);
        easingMapper = world.getMapper(MBEasingComponent.class);
    }

    @Override
    protected void process(Entity e) {
        if (!easingMapper.has(e) || !cardInfoMapper.has(e)) return;
        MBCardInfoComponent cardInfo = cardInfoMapper.get(e);
        MBEasingComponent easing = easingMapper.get(e);
        
        // tween scale, which uses index 2
        if (easing.changes[2] != 0) {
            // Only a non-zero change runs the tween, so a tween with change 0 never writes
            // begins[2] into scale. times counts from the start of the delay: with a delay of 0.2,
            // the scale first changes once 0.2 seconds have built up.
            easing.times[2] += world.getDelta();
            if (easing.times[2] >= easing.delays[2]) {
                // Clamping times to delay plus duration makes the last frame read the curve
                // exactly at its end. With delay 0.2 and duration 0.5, a times of 0.73 becomes
                // 0.7, so the elapsed time passed in is 0.5.
                if (easing.times[2] > easing.durations[2] + easing.delays[2]) easing.times[2] = easing.durations[2] + easing.delays[2];
                cardInfo.scale = twenning(easing.types[2], easing.times[2] - easing.delays[2], easing.begins[2], easing.changes[2], easing.durations[2]);
                
                // The slot is cleared only after the final value has been written to scale;
                // types[2] keeps its old value.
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
        
    /**
     * Picks the Animation function that matches the easing type and passes it the elapsed time,
     * start value, change and duration unchanged. A type with no case here returns 0.
     */
    private float twenning(MBEasingComponent.Type type, float currentTime, float beginValue, float changeValue, float totalTime) {
        float result = 0;
        switch (type) {
        case EaseInQuad: result = Animation.easeInQuad(currentTime, beginValue, changeValue, totalTime); break;
        case EaseOutQuad: result = Animation.easeOutQuad(currentTime, beginValue, changeValue, totalTime); break;
        case EaseInOutQuad: result = Animation.easeInOutQuad(currentTime, beginValue, changeValue, totalTime); break;
        case EaseInCubic: result = Animation.easeInCubic(currentTime, beginValue, changeValue, totalTime); break;
        case EaseOutCubic: result = Animation.easeOutCubic(currentTime, beginValue, changeValue, totalTime); break;
        case EaseInOutCubic: result = Animation.easeInOutCubic(currentTime, beginValue, changeValue, totalTime); break;
        case EaseInQuart: result = Animation.easeInQuart(currentTime, beginValue, changeValue, totalTime); break;
        case EaseOutQuart: result = Animation.easeOutQuart(currentTime, beginValue, changeValue, totalTime); break;
        case EaseInOutQuart: result = Animation.easeInOutQuart(currentTime, beginValue, changeValue, totalTime); break;
        case EaseOutBack: result = Animation.easeOutBack(currentTime, beginValue, changeValue, totalTime); break;
        case EaseInElastic: result = Animation.easeInElastic(currentTime, beginValue, changeValue, totalTime); break;
        case EaseOutElastic: result = Animation.easeOutElastic(currentTime, beginValue, changeValue, totalTime); break;
        case EaseInOutElastic: result = Animation.easeInOutElastic(currentTime, beginValue, changeValue, totalTime); break;
        case Linear: result = Animation.easeLinear(currentTime, beginValue, changeValue, totalTime); break;
        }
        return result;
    }
}
