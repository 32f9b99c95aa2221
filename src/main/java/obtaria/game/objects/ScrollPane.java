/*
 * Overrides the layout and wheel input of scene2d's scroll pane to suit the y-down camera.
 */
package obtaria.game.objects;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A scroll pane with the plain style; scenes set its knobs through getStyle().
 * <p>
 * The game draws with a y-down camera, so a list's first row is at the low-y end of its widget.
 * scene2d counts the scroll from the high-y end, which would open every list at its end: here the
 * scroll is kept at the same distance from the low-y end when the widget's size changes, so a
 * list opens at its first row and stays where the player left it.
 */
public class ScrollPane extends com.badlogic.gdx.scenes.scene2d.ui.ScrollPane {

	public ScrollPane(Actor widget) {
		super(widget);
	}

	@Override
	public void layout() {
		// At the first row scrollY equals maxY, so fromStart is 0; if the list grows to maxY 800
		// the scroll becomes 800, still at the first row.
		float fromStart = getMaxY() - getScrollY();
		super.layout();
		setScrollY(getMaxY() - fromStart);
		// Jumps the shown scroll to the new value instead of sliding there.
		updateVisualScroll();
	}

	/** The wheel turned towards the player moves on down the list, as with a y-up camera. */
	@Override
	protected float getMouseWheelY() {
		return -super.getMouseWheelY();
	}
}
