/*
 * Adapts scene2d's progress bar to a style built from a background and a nine-patch fill.
 */
package obtaria.game.objects;

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * A bar whose nine-patch fill grows over its background with the value.
 */
public class ProgressBar extends com.badlogic.gdx.scenes.scene2d.ui.ProgressBar {

	public ProgressBar(float min, float max, float stepSize, boolean vertical, ProgressBarStyle style) {
		super(min, max, stepSize, vertical, style);
	}

	public static class ProgressBarStyle extends com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle {

		public ProgressBarStyle(TextureRegionDrawable background, NinePatchDrawable fill) {
			// No knob: the fill is drawn from the start up to the value.
			super(background, null);
			// knobBefore is drawn from the bar's start to the value's position, so a value halfway
			// between min and max fills half the background.
			knobBefore = fill;
		}
	}
}
