package obtaria.game.pk.components;

import braravan.Component;

/**
 * name must match a region on the atlas. "card_dealing" is both the initial and the reset value.
 */
public class PKCardDealingComponent implements Component {

    /**
     * Card name on atlas
     */
    public String name = "card_dealing";

    /**
     * Dealing card delay when show on screen
     */
    public float delayRender = 0f;

    /**
     * This logical component will be recalculate rotation
     */
    public boolean setRotation = true;

    /**
     * Dealing card rotation
     */
    public float rotation = 0f;

    public float originY = 0f;

    public float alpha = 0.7f;

    public Group group = Group.DEFAULT;

    @Override
    public void reset() {
        name = "card_dealing";
        delayRender = 0f;
        // setRotation is true again after reset, so rotation is worked out again for a reused
        // component.
        setRotation = true;
        rotation = 0f;
        alpha = 0.7f;
        group = Group.DEFAULT;
    }

    public enum Group {
        DEFAULT, ONE, TWO, THREE
    }
}
