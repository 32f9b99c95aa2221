/*
 * Holds an entity's x, y and z coordinates, all zero initially and after reset.
 */
package obtaria.game.pk.components;

import braravan.Component;

public class PKPositionComponent implements Component {

    public float x = 0f;

    public float y = 0f;

    public float z = 0f;

    @Override
    public void reset() {
        x = 0f;
        y = 0f;
        z = 0f;
    }
}
