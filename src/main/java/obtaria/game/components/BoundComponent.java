/*
 * Keeps one Rectangle per instance and zeroes it in place on reset instead of allocating a new
 * one.
 */
package obtaria.game.components;

import braravan.Component;

import com.badlogic.gdx.math.Rectangle;

public class BoundComponent implements Component {
  public Rectangle value;

  {
    value = new Rectangle();
  }

  @Override
  public void reset() {
    value.set(0.f, 0.f, 0.f, 0.f);
  }
}
