/*
 * Advances a scale tween on each entity that has a deal-card component and an easing component,
 * writing the eased value into the scale that MBDealCardRenderSystem draws with. Slot 2 of the
 * easing arrays holds this tween, and a non-zero change marks it as active. The time counted
 * includes a starting delay. When the duration has run out, the slot's numeric fields are reset to
 * 0, so the tween stops until something sets it again.
 */
package obtaria.game.mb.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.mb.components.MBDealCardComponent;
import obtaria.game.mb.components.MBEasingComponent;
import obtaria.utils.Animation;

public class MBDealCardTweeningSystem extends EntityProcessingSystem {
    ComponentMapper<MBDealCardComponent> dealCardMapper;
    ComponentMapper<MBEasingComponent> easingMapper;

    @SuppressWarnings("unchecked")
    public MBDealCardTweeningSystem() {
        super(Filter.allComponents(MBDealCardComponent.class, MBEasingComponent.class));
    }

    @Override
    public void initialize() {
        dealCardMapper = world.getMapper(MBDealCardComponent.class);
        easingMapper = world.getMapper(MBEasingComponent.class);
    }

    @Override
    protected void process(Entity e) {
        if (!easingMapper.has(e) || !dealCardMapper.has(e)) return;
        MBDealCardComponent cardInfo = dealCardMapper.get(e);
        MBEasingComponent easing = easingMapper.get(e);
        
        // tween scale, which uses index 2
        if (easing.changes[2] != 0) {
            // A tween with change 0 never runs, so its begins[2] is never applied. The time kept
            // in times includes the delay: with a delay of 0.3, nothing changes until 0.3 seconds
            // of deltas have built up.
            easing.times[2] += world.getDelta();
            if (easing.times[2] >= easing.delays[2]) {
                // The clamp makes the final frame read the curve at its exact end. With delay 0.3
                // and duration 0.4, a times of 0.75 becomes 0.7, so the elapsed time passed in
                // equals the duration of 0.4.
                if (easing.times[2] > easing.durations[2] + easing.delays[2]) easing.times[2] = easing.durations[2] + easing.delays[2];
                cardInfo.scale = twenning(easing.types[2], easing.times[2] - easing.delays[2], easing.begins[2], easing.changes[2], easing.durations[2]);
                
                // The reset runs only after the final value has been written to scale; types[2] is
                // not cleared.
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
     * Passes elapsed time, start value, change and duration straight to the Animation function
     * named by the type. A type with no case leaves the result at 0.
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
