/*
 * Stores a single delay in mDelay, which is zero when created and after reset.
 */
package obtaria.game.components;

import braravan.Component;

public class ExpiresComponent implements Component {
  public float mDelay;

  {
    mDelay = 0.f;
  }

  @Override
  public void reset() {
    mDelay = 0.f;
  }
}
