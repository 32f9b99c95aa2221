/*
 * Stores a brightness value that starts at 1 and goes back to 1 on reset.
 */
package obtaria.game.components;

import braravan.Component;

public class BrightnessComponent implements Component {
  public float value;

  {
    value = 1.f;
  }

  @Override
  public void reset() {
    value = 1.f;
  }
}
