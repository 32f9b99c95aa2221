/*
 * Stores a number as a string, plus the name, scale, alpha and justification used with it; reset
 * brings every field back to the initializer's values.
 */
package obtaria.game.components;

import braravan.Component;

public class NumberComponent implements Component {
  public enum Justification {
    LEFT,
    CENTER,
    RIGHT,
  }

  public String mValue;
  public String mName;
  public float mScale;
  public float mAlpha;
  public Justification justification;

  {
    mValue = "";
    mName = "";
    mScale = 1.f;
    mAlpha = 1.f;
    justification = Justification.CENTER;
  }

  @Override
  public void reset() {
    mValue = "";
    mName = "";
    mScale = 1.f;
    mAlpha = 1.f;
    justification = Justification.CENTER;
  }
}
