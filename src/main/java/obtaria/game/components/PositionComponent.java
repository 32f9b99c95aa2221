/*
 * Holds x, y and z coordinates, all zero at creation and after reset.
 */
package obtaria.game.components;

import braravan.Component;

public class PositionComponent implements Component {
  public float x;
  public float y;
  public float z;

  {
    x = 0.f;
    y = 0.f;
    z = 0.f;
  }

  @Override
  public void reset() {
    x = 0.f;
    y = 0.f;
    z = 0.f;
  }
}
