/*
 * Holds six arrays for easing: types plus float times, delays, begins, changes and durations. All
 * six start as null until code assigns them.
 */
package obtaria.game.pk.components;

import braravan.Component;

public class PKEasingComponent implements Component {
    public Type[] types;

    public float[] times;

    public float[] delays;

    public float[] begins;

    public float[] changes;

    public float[] durations;

    /**
     * After reset every array is null again, so indexing one before it is reassigned throws a
     * NullPointerException.
     */
    @Override
    public void reset() {
        types = null;
        times = null;
        delays = null;
        begins = null;
        changes = null;
        durations = null;
    }

    public enum Type {
        EaseInQuad,
        EaseOutQuad,
        EaseInOutQuad,
        EaseInCubic,
        EaseOutCubic,
        EaseInOutCubic,
        EaseInQuart,
        EaseOutQuart,
        EaseInOutQuart,
        EaseOutBack,
        EaseInElastic,
        EaseOutElastic,
        EaseInOutElastic,
        Linear
    }
}
