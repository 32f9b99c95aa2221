/*
 * An Image showing a nine-patch, so its corners keep their size when it is resized.
 */
package obtaria.game.objects;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * An image of a nine-patch, stretched to whatever size it is given.
 */
public class StretchImage extends Image {

	public StretchImage(NinePatch patch) {
		super(patch);
	}
}
