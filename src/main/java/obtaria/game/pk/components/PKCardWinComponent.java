/*
 * Holds the same card fields as the card info component, but its Group enum has only DEFAULT and
 * two hole-card slots.
 */
package obtaria.game.pk.components;

import braravan.Component;

public class PKCardWinComponent implements Component {

    /**
     * Card value, default is 0.
     */
    public int value = 0;

    public Group group = Group.DEFAULT;

    /**
     * reset restores scaleX to -0.6, which keeps it opposite in sign to scaleY.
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
        brightness = 1f;
        state = State.NORMAL;
    }

    public enum State {
        NORMAL, MARK
    }

    public enum Group {
        DEFAULT, HOLE_CARD1, HOLE_CARD2
    }

}
