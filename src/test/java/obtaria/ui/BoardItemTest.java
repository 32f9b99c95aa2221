/*
 * Checks touch routing in MotionAdapter. Buttons with 100×50 touch areas are registered and
 * touched, and the pressed counts are read after each item's update. A CButtonGroup registered as
 * one item keeps only its touched button pressed.
 */
package obtaria.ui;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.math.Rectangle;

import obtaria.impl.Game;
import obtaria.input.MotionAdapter;
import obtaria.ui.impl.BoardItem;

public class BoardItemTest {

	private int pressedLow, pressedTop;

	private static CButton button(float x, float y) {
		CButton b = new CButton(x, y);
		b.setTouchedArea(x, y, 100, 50);
		return b;
	}

	@Test
	public void aTouchGoesToTheTopmostItemUnderIt() {
		// the screen is twice the virtual size
		MotionAdapter motion = new MotionAdapter(new Rectangle(0, 0, 2 * Game.VIRTUAL_WIDTH, 2 * Game.VIRTUAL_HEIGHT));
		CButton low = button(100, 100);
		CButton top = button(150, 120);
		low.setPressedListener(new CButton.OnPressedListener() {
			public void onPressed() { pressedLow++; }
		});
		top.setPressedListener(new CButton.OnPressedListener() {
			public void onPressed() { pressedTop++; }
		});
		motion.register(low);
		motion.register(top);
		BoardItem[] items = { low, top };

		// Every coordinate is doubled to match the screen. (160, 130) lies in both buttons and
		// goes to top, (110, 105) lies only in low, and (400, 400) lies in neither.
		assertTrue(motion.touchDown(2 * 160, 2 * 130, 0, 0));
		motion.touchUp(2 * 160, 2 * 130, 0, 0);
		assertTrue(motion.touchDown(2 * 110, 2 * 105, 0, 0));
		assertFalse(motion.touchDown(2 * 400, 2 * 400, 0, 0));
		for (BoardItem item : items)
			item.update(0.1);
		assertEquals(1, pressedTop);
		assertEquals(1, pressedLow);

		// in a single-choice group the touched button is pressed and the others let go
		CButtonGroup group = new CButtonGroup();
		group.addButton(low);
		group.addButton(button(300, 100));
		// This adapter's screen equals the virtual size, so touches are not scaled.
		MotionAdapter groupMotion = new MotionAdapter(new Rectangle(0, 0, Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT));
		groupMotion.register(group);
		assertTrue(groupMotion.touchDown(320, 120, 0, 0));
		assertFalse(low.isPressed());
		assertTrue(groupMotion.touchDown(120, 120, 0, 0));
		assertTrue(low.isPressed());
	}
}
