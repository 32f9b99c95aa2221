/*
 * Stores how a chip is drawn: its name, scale, alpha and justification. reset puts all of them
 * back to the initializer's values, with justification CENTER and scale and alpha 1.
 */
package obtaria.game.components;

import braravan.Component;

public class ChipComponent implements Component {
  public enum Justification {
    LEFT,
    CENTER,
    RIGHT,
  }

  public String name;
  public float scale;
  public float alpha;
  public Justification justification;

  {
    scale = 1.f;
    alpha = 1.f;
    name = "phinh";
    justification = Justification.CENTER;
  }

  @Override
  public void reset() {
    scale = 1.f;
    alpha = 1.f;
    justification = Justification.CENTER;
    name = "phinh";
  }
}
