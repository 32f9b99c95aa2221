/*
 * Every colour here is the same Color.WHITE object. final fixes only the reference, so changing
 * one colour's channels changes all of them, and white everywhere.
 */
package obtaria.game.core;

import com.badlogic.gdx.graphics.Color;

public class Colors {
    public final static Color colorVioletIdol = Color.WHITE;
    public final static Color colorYellowIdol = Color.WHITE;
    public final static Color colorCobanIdol = Color.WHITE;
    public final static Color colorPinkIdol = Color.WHITE;

    public final static Color YELLOW = Color.WHITE;
}
