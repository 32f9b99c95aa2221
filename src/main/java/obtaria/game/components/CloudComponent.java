/*
 * Holds one string field, mUrl, which starts empty and is emptied again by reset.
 */
package obtaria.game.components;

import braravan.Component;

public class CloudComponent implements Component {
  public String mUrl;

  {
    mUrl = "";
  }

  @Override
  public void reset() {
    mUrl = "";
  }
}
