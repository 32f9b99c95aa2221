package obtaria.game.objects;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A scroll pane with the plain style; scenes set its knobs through getStyle().
 */
public class ScrollPane extends com.badlogic.gdx.scenes.scene2d.ui.ScrollPane {

	public ScrollPane(Actor widget) {
		super(widget);
	}
}
