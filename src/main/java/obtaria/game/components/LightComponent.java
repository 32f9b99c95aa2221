/*
 * Describes a light's type, radius, position and colour, all restored by reset.
 */
package obtaria.game.components;

import braravan.Component;

import com.badlogic.gdx.graphics.Color;

public class LightComponent implements Component {
  public enum Type {
    POINT,
    CONE,
  }

  public float mRadius;
  public float x;
  public float y;
  public Type eType;
  public Color mColor;

  {
    eType = Type.POINT;
    // This is the shared Color.WHITE instance, so changing its channels in place changes white
    // everywhere; assign a new Color instead.
    mColor = Color.WHITE;
  }

  @Override
  public void reset() {
    eType = Type.POINT;
    mRadius = 0.f;
    mColor = Color.WHITE;
    x = 0.f;
    y = 0.f;
  }
}
