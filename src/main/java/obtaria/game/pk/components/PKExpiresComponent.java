/*
 * Holds one lifespan delay, which is zero initially and zero again after reset.
 */
package obtaria.game.pk.components;

import braravan.Component;

public class PKExpiresComponent implements Component {
    /**
     * The total lifespan.
     */
    public float delay = 0f;

    @Override
    public void reset() {
        delay = 0f;
    }
}
