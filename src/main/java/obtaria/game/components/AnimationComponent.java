/*
 * Holds per-entity animation settings, and reset restores the same defaults the instance
 * initializer sets. A reset instance therefore starts out like a new one, except that mIndex keeps
 * its last value.
 */
package obtaria.game.components;

import braravan.Component;

public class AnimationComponent implements Component {
  public enum Layer {
    ACTOR_1,
    ACTOR_2,
    ACTOR_3;

    /**
     * Ids come from declaration order, so reordering the constants changes every layer's id.
     */
    public int getId() { return ordinal(); }
  }

  public enum Type {
    NORMAL,
    REVERSED,
    LOOP_NORMAL,
    LOOP_REVERSED,
    LOOP_RANDOM,
    LOOP_PINGPONG,
  }

  public String mName;
  public int mIndex;
  public int mNumberFrames;
  public float mTime;
  public float mDuration;
  public float mScale;
  public float mRotation;
  public Layer eLayer;
  public Type eType;

  {
    mName = "";
    mTime = 0.f;
    mDuration = 0.f;
    mScale = 1.f;
    mRotation = 0.f;
    eType = Type.NORMAL;
    eLayer = Layer.ACTOR_1;
  }

  @Override
  public void reset() {
    mName = "";
    mNumberFrames = 0;
    mTime = 0.f;
    mDuration = 0.f;
    mScale = 1.f;
    mRotation = 0.f;
    eType = Type.NORMAL;
    eLayer = Layer.ACTOR_1;
  }
}
