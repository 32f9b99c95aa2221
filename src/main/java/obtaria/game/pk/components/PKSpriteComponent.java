/*
 * Describes a sprite by its image name, index, x and y scale, rotation, r, g, b and a color
 * factors, and a draw layer.
 */
package obtaria.game.pk.components;

import braravan.Component;

public class PKSpriteComponent implements Component {

    /**
     * Render sprite image name
     */
    public String name = "";

    /**
     * index defaults to -1, and reset sets it back to -1.
     */
    public int index = -1;

    public float scaleX = 1f;

    public float scaleY = 1f;

    public float rotation = 0f;

    public float r = 1f;

    public float g = 1f;

    public float b = 1f;

    public float a = 1f;

    public Layer layer = Layer.DEFAULT;

    public enum Layer {
        DEFAULT, BACKGROUND, TABLE, CHAIR, DEALER
    }

    /**
     * reset does not touch layer, so a reused component keeps the layer it last had.
     */
    @Override
    public void reset() {
        name = "";
        index = -1;
        scaleX = 1f;
        scaleY = 1f;
        rotation = 0f;
        r = 1f;
        g = 1f;
        b = 1f;
        a = 1f;
    }
}
