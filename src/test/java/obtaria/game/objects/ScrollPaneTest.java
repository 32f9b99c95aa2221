/*
 * Checks this project's ScrollPane under a scene2d layout: each addRow adds a 200 by 50 row, so
 * three rows make 150 of content in a pane 100 high, and maxY is 150 - 100 = 50. The pane is
 * validated once while empty and again after rows are added, and maxY and scrollY are read after
 * each validate.
 */
package obtaria.game.objects;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class ScrollPaneTest {

	private static void addRow(Table list) {
		Actor row = new Actor();
		row.setSize(200, 50);
		list.add(row);
		list.row();
	}

	/**
	 * Under the y-down camera a list's first row is at the low-y end of its content. scene2d draws
	 * the content at y = -(maxY - scrollY), so that end is in view when scrollY is maxY.
	 */
	@Test
	public void opensAtTheLowYEndAndKeepsThePlayersPlaceAsTheListGrows() {
		Table list = new Table();
		ScrollPane pane = new ScrollPane(list);
		pane.setBounds(0, 0, 200, 100);
		pane.validate();
		for (int i = 0; i < 3; i++)
			addRow(list);
		pane.validate();
		assertEquals(50, pane.getMaxY(), 0);
		assertEquals(pane.getMaxY(), pane.getScrollY(), 0);

		// Dragged 30 px on, the list keeps that place when rows come in, and the drawn place too.
		pane.setScrollY(pane.getMaxY() - 30);
		addRow(list);
		pane.validate();
		assertEquals(100, pane.getMaxY(), 0);
		// Scrolled to 20, which is 30 short of the old maxY of 50; after the fourth row maxY is
		// 100 and scrollY is 100 - 30 = 70. The visual scroll matches at once, with no easing.
		assertEquals(70, pane.getScrollY(), 0);
		assertEquals(70, pane.getVisualScrollY(), 0);
	}
}
