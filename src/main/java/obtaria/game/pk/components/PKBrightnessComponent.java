/*
 * Holds a brightness factor whose initial and reset value is 1.
 */
package obtaria.game.pk.components;

import braravan.Component;

public class PKBrightnessComponent implements Component {

    public float value = 1f;

    @Override
    public void reset() {
        value = 1f;
    }
}
