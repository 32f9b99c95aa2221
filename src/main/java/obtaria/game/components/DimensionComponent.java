/*
 * Stores a width and a height, both zero when created and set back to zero by reset.
 */
package obtaria.game.components;

import braravan.Component;

public class DimensionComponent implements Component {
  public float mWidth;
  public float mHeight;

  {
    mWidth = 0.f;
    mHeight = 0.f;
  }

  @Override
  public void reset() {
    mHeight = 0.f;
    mWidth = 0.f;
  }
}
