/*
 * Checks XTScene's seat mapping and hidden-card choice. The seat cases match (first − second + 5)
 * mod 5, so a first argument of 0 with a second of 3 gives 2.
 */
package obtaria.game.scenes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XTSceneTest {

	@Test
	public void seatsTurnFromThePlayerOverTheFivePlaces() {
		assertEquals(0, XTScene.seatIndex(3, 3, 5));
		assertEquals(1, XTScene.seatIndex(4, 3, 5));
		assertEquals(2, XTScene.seatIndex(0, 3, 5));
		assertEquals(4, XTScene.seatIndex(2, 3, 5));
	}

	@Test
	public void theCardNotShownStaysHidden() {
		assertEquals(40, XTScene.hiddenCard(new int[] { 7, 40 }, 7));
		assertEquals(7, XTScene.hiddenCard(new int[] { 7, 40 }, 40));
	}
}
