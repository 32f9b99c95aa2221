/*
 * Keeps all panes as children but only the current one visible; setPanes() resets to the first,
 * and the gesture listener picks a neighbour by fling direction.
 */
package obtaria.game.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * Shows one of its panes at a time; a horizontal fling turns to the next or previous one.
 */
public class FlipPane extends Group {
	private Group[] panes = new Group[0];
	private int current;

	public FlipPane() {
		addListener(new ActorGestureListener() {
			@Override
			public void fling(InputEvent event, float velocityX, float velocityY, int button) {
				// Only mostly sideways flings count; a leftward one (negative x velocity) goes to
				// the next pane.
				if (Math.abs(velocityX) > Math.abs(velocityY))
					flip(velocityX < 0 ? current + 1 : current - 1);
			}
		});
	}

	public void setPanes(Group[] panes) {
		clearChildren();
		this.panes = panes;
		current = 0;
		for (int i = 0; i < panes.length; i++) {
			panes[i].setVisible(i == 0);
			addActor(panes[i]);
		}
	}

	private void flip(int index) {
		// Out-of-range and same indexes do nothing, including before setPanes().
		if (index < 0 || index >= panes.length || index == current)
			return;
		panes[current].setVisible(false);
		current = index;
		panes[current].setVisible(true);
		// Cleared so a fade still running from an earlier flip does not go on.
		panes[current].clearActions();
		panes[current].addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.3f)));
	}
}
