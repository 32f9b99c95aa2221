/*
 * Describes how a sprite is drawn: name, index, scale, rotation, four colour channels and layer.
 * reset restores the initializer's values, with index -1 and every channel at 1.
 */
package obtaria.game.components;

import braravan.Component;

public class SpriteComponent implements Component {
  public enum Layer {
    DEFAULT,
    BACKGROUND,
    ACTORS_1,
    ACTORS_2,
    ACTORS_3;

    /**
     * Layer ids follow declaration order, from DEFAULT 0 through ACTORS_3 4.
     */
    public int getLayerId() { return ordinal(); }
  }

  public String mName;
  public int mIndex;
  public float mScaleX;
  public float mScaleY;
  public float mRotation;
  public float r, g, b, a;
  public Layer mLayer;

  {
    mName = "";
    mIndex = -1;
    mScaleX = 1.f;
    mScaleY = 1.f;
    mRotation = 0.f;
    r = g = b = a = 1.f;
    mLayer = Layer.DEFAULT;
  }

  @Override
  public void reset() {
    mName = "";
    mIndex = -1;
    mScaleX = 1.f;
    mScaleY = 1.f;
    mRotation = 0.f;
    r = g = b = a = 1.f;
    mLayer = Layer.DEFAULT;
  }
}
