/*
 * Describes a number drawn as text by its string value, a name, scale, alpha, render delay and
 * left, center or right justification.
 */
package obtaria.game.pk.components;

import braravan.Component;

public class PKNumberComponent implements Component {

    public String value = "";

    public String name = "";

    public float scale = 1f;

    public float alpha = 1f;

    public float delayRender = 0f;

    public Justification justification = Justification.CENTER;

    /**
     * reset restores scale and alpha to 1 and justification to CENTER.
     */
    @Override
    public void reset() {
        value = "";
        name = "";
        scale = 1f;
        alpha = 1f;
        delayRender = 0f;
        justification = Justification.CENTER;
    }

    public enum Justification {
        LEFT, CENTER, RIGHT
    }
}
