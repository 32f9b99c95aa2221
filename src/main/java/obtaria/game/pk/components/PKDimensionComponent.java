/*
 * Holds an entity's width and height, both zero initially and after reset.
 */
package obtaria.game.pk.components;

import braravan.Component;

public class PKDimensionComponent implements Component {
    public float width = 0f;

    public float height = 0f;

    @Override
    public void reset() {
        width = 0f;
        height = 0f;
    }
}
