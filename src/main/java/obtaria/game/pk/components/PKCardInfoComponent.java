/*
 * Describes a displayed card by its value, group slot, x and y scale, sprite name, render delay,
 * maximum scale, brightness and state, and reset restores each field to its initial value.
 */
package obtaria.game.pk.components;

import braravan.Component;

public class PKCardInfoComponent implements Component {

    /**
     * Card value, default is 0.
     */
    public int value = 0;

    public Group group = Group.DEFAULT;

    /**
     * scaleX starts at -0.6 while scaleY is 0.6, and reset restores this same sign pair.
     */
    public float scaleX = -0.6F;

    public float scaleY = 0.6F;

    public String name = "card";

    public float delayRenderer = 0f;

    public float MAX_SCALE = 1f;

    public float brightness = 1f;

    public State state = State.NORMAL;

    @Override
    public void reset() {
        value = 0;
        group = Group.DEFAULT;
        name = "card";
        scaleX = -0.6F;
        scaleY = 0.6F;
        delayRenderer = 0f;
        MAX_SCALE = 1f;
        brightness =1f;
        state = State.NORMAL;
    }

    public enum State {
        NORMAL, MARK
    }

    public enum Group {
        DEFAULT, HOLE_CARD1, HOLE_CARD2, DOWN_FLOP_CARD, FLOP_CARD, TURN_CARD, RIVER_CARD
    }
}
