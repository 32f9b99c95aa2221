/*
 * Drives a three-item CoverFlow through gesture events and update calls. It checks item positions
 * and scales via the private _items list, and the clicks recorded by each item's listener. The
 * test drags, lets frame updates settle the flow, taps several points and finally hides the flow.
 */
package obtaria.coverflow;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import obtaria.impl.Game;
import obtaria.input.InputAction;
import obtaria.input.InputEvent;
import obtaria.input.InputType;

public class CoverFlowTest {

	private final List<String> clicked = new ArrayList<String>();

	/** Lays items out as LobbyScene does: 100 wide, 28% of the screen apart. */
	private CoverFlow flow(String... names) {
		CoverFlow flow = new CoverFlow();
		// Taps are only taken inside this area; the tap at y = 50 below falls outside it.
		flow.setTouchedArea(0, 90, Game.VIRTUAL_WIDTH, 290);
		flow.setViewport(0, 0, Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT);
		flow.init(names.length);
		for (int i = 0; i < names.length; i++) {
			TextureRegion region = new TextureRegion() {
				// Overriding the size getters gives 100 by 100 regions without loading a texture.
				public int getRegionWidth() { return 100; }
				public int getRegionHeight() { return 100; }
			};
			// Copied to a final local so each listener records its own item's name rather than the
			// value passed to onClick.
			final String name = names[i];
			CoverFlowItem item = new CoverFlowItem(region, 0, 0);
			// Item i starts i spacings right of a centred slot. With the 400 centre and 224
			// spacing asserted below, the spacing is 0.28 * 800 = 224.
			item.setPosition((Game.VIRTUAL_WIDTH - 100) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH, 140);
			item.setListener(new CoverFlowItem.OnItemClicked() {
				public void onClick(String regionName) {
					clicked.add(name);
				}
			});
			flow.addItem(item);
		}
		return flow;
	}

	private static InputEvent event(InputAction action, float x, float y, float deltaX) {
		InputEvent e = new InputEvent(InputType.GESTURE, action);
		e.x = x;
		e.y = y;
		e.deltaX = deltaX;
		return e;
	}

	@Test
	public void dragSettlesOnTheNearestItemAndTapCallsTheItemUnderIt() {
		CoverFlow flow = flow("icon-tala", "icon-tldl", "icon-bacay");
		// Centring index 1 repositions every item so tldl sits at x = 400.
		flow.setCenterIndex(1);
		// tldl is in the centre at full size, its neighbours smaller either side
		CoverFlowItem[] items = items(flow);
		assertEquals(400, items[1].getXCenter(), 0.01f);
		assertEquals(1f, items[1].getScale(), 0.01f);
		assertTrue(items[0].getXCenter() < 400 && items[2].getXCenter() > 400);
		assertTrue(items[0].getScale() < 1f && items[2].getScale() < 1f);

		// dragging left by 60% of the spacing, then letting go, settles on bacay
		assertTrue(flow.dispatch(event(InputAction.ACTION_DOWN, 400, 200, 0)));
		// A pan of 0.6 spacing goes past halfway toward the next item, so the release settles
		// forward on bacay instead of back.
		assertTrue(flow.dispatch(event(InputAction.ACTION_PAN, 350, 200, -0.6f * 224)));
		assertTrue(flow.dispatch(event(InputAction.ACTION_PANSTOP, 350, 200, 0)));
		// Sixty updates of 1/30 s give the settling motion two simulated seconds.
		for (int i = 0; i < 60; i++)
			flow.update(1 / 30f);
		assertEquals(400, items[2].getXCenter(), 0.01f);

		// a tap on the centre item, on its left neighbour, outside the area and between items
		assertTrue(flow.dispatch(event(InputAction.ACTION_TAP, 400, 190, 0)));
		assertTrue(flow.dispatch(event(InputAction.ACTION_TAP, 400 - 224, 190, 0)));
		assertFalse(flow.dispatch(event(InputAction.ACTION_TAP, 400, 50, 0)));
		// 112 is half the spacing, so a point midway between two items hits neither.
		assertFalse(flow.dispatch(event(InputAction.ACTION_TAP, 400 - 112, 190, 0)));
		assertEquals(List.of("icon-bacay", "icon-tldl"), clicked);

		// a hidden flow takes no input
		flow.setVisible(false);
		assertFalse(flow.dispatch(event(InputAction.ACTION_TAP, 400, 190, 0)));
	}

	private static CoverFlowItem[] items(CoverFlow flow) {
		try {
			java.lang.reflect.Field f = CoverFlow.class.getDeclaredField("_items");
			f.setAccessible(true);
			// Reflection is used because the list is private; a failure surfaces as an
			// AssertionError.
			return ((List<?>) f.get(flow)).toArray(new CoverFlowItem[0]);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
