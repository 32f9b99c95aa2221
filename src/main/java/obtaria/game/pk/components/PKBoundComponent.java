/*
 * Stores an entity's bounds as one Rectangle, which reset zeroes in place.
 */
package obtaria.game.pk.components;

import braravan.Component;

import com.badlogic.gdx.math.Rectangle;

public class PKBoundComponent implements Component {

    public Rectangle value = new Rectangle();

    @Override
    public void reset() {
        value.set(0, 0, 0, 0);
    }
}
