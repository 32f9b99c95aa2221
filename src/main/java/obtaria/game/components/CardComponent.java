/*
 * Holds a card's value, group, state, scale and brightness, and reset restores the initializer's
 * defaults.
 */
package obtaria.game.components;

import braravan.Component;

public class CardComponent implements Component {
  public enum Group {
    DEFAULT,
    BAI_DANH,
    BAI_PHOM,
    BAI_AN,
    BAI_TREN_TAY,
    BAI_NGUOI_CHOI;

    /**
     * Layer ids follow declaration order, from DEFAULT 0 up to BAI_NGUOI_CHOI 5, and are unrelated
     * to the hundreds-based ints of the same names in Constants.
     */
    public int getLayerId() { return ordinal(); }
  }

  public enum State {
    NORMAL,
    MARK,
    EFFECT,
  }

  public int mValue;
  public Group mGroup;
  public State mState;
  public float mScale;
  public float mBrightness;

  {
    mValue = 0;
    mGroup = Group.DEFAULT;
    mState = State.NORMAL;
    mScale = 1.f;
    mBrightness = 1.f;
  }

  @Override
  public void reset() {
    mValue = 0;
    mGroup = Group.DEFAULT;
    mState = State.NORMAL;
    mScale = 1.f;
    mBrightness = 1.f;
  }
}
