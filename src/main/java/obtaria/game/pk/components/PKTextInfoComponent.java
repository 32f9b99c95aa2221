/*
 * Holds a text string with its font, render delay and velocity.
 */
package obtaria.game.pk.components;

import braravan.Component;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import obtaria.game.utils.FontFactory;

public class PKTextInfoComponent implements Component {

    /**
     * The font is fetched from FontFactory.getFont18 when the component is constructed, and reset
     * leaves it unchanged.
     */
    public BitmapFont font = FontFactory.getFont18();

    public String text = "";

    public float delayRenderer = 0f;

    public float velocity = 0f;

    @Override
    public void reset() {
        text = "";
        delayRenderer = 0f;
        velocity = 0f;
    }
}
