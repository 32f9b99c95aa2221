/*
 * Describes a coin entity by its name, value, group and render delay.
 */
package obtaria.game.pk.components;

import braravan.Component;

public class PKCoinInfoComponent implements Component {

    public String name = "coin";

    public int value = 1;

    public Group group = Group.DEFAULT;

    public float delayRenderer = 0f;

    /**
     * reset sets value to 0, not the initial 1, so a reused component differs from a fresh one.
     */
    @Override
    public void reset() {
        group = Group.DEFAULT;
        name = "coin";
        value = 0;
        delayRenderer = 0f;
    }

    public enum Group {
        DEFAULT, FLY, STAND
    }
}
