/*
 * Two global maps keyed by String. An entry disappears once its key has no strong references left,
 * and dispose is not called on the Texture or Pixmap it held.
 */
package obtaria.game.core;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.WeakHashMap;

public class CloudTextureStorage {
  public static WeakHashMap<String, Texture> storage = new WeakHashMap<>();
  public static WeakHashMap<String, Pixmap> cache = new WeakHashMap<>();
}
