/*
 * Tracks whether an entity is untouched, clicked or dragged, starting at NORMAL and returning to
 * it on reset.
 */
package obtaria.game.components;

import braravan.Component;

public class TouchComponent implements Component {
  public enum State {
    NORMAL,
    CLICK,
    DRAG,
  }

  public State state;

  {
    state = State.NORMAL;
  }

  @Override
  public void reset() {
    state = State.NORMAL;
  }
}
