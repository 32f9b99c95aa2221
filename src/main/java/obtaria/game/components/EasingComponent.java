/*
 * Groups six arrays of easing inputs, with one Type per entry; none of them are allocated here.
 */
package obtaria.game.components;

import braravan.Component;

public class EasingComponent implements Component {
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
    Linear,
  }

  public float[] begins;
  public float[] changes;
  public Type[] types;
  public float[] times;
  public float[] delays;
  public float[] durations;

  @Override
  public void reset() {
    // Every array is null both when created and after reset, so readers must check before
    // indexing; nothing here keeps their lengths equal.
    types = null;
    times = null;
    delays = null;
    begins = null;
    changes = null;
    durations = null;
  }
}
