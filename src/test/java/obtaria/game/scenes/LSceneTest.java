/*
 * Checks LScene.handName on three-card hands; a hand with no named combination scores its points,
 * where tens and face cards count 0, the ace 1 and the rest their number, summed modulo 10.
 */
package obtaria.game.scenes;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class LSceneTest {

	@Test
	public void handNameRanksThreeCards() {
		// card % 13 is the rank (0 ace), card / 13 the suit.
		assertEquals("Sáp", LScene.handName(Arrays.asList(0, 13, 26)));
		assertEquals("Liêng", LScene.handName(Arrays.asList(0, 14, 28)));
		// Q K A: 11, 25 % 13 = 12 and 26 % 13 = 0.
		assertEquals("Liêng", LScene.handName(Arrays.asList(11, 25, 26)));
		// J Q K is a run before it is three faces.
		assertEquals("Liêng", LScene.handName(Arrays.asList(10, 24, 38)));
		assertEquals("Ảnh", LScene.handName(Arrays.asList(10, 23, 12)));
		// K A 2 does not run: 0 + 1 + 2.
		assertEquals("3 điểm", LScene.handName(Arrays.asList(12, 13, 27)));
		// Two nines and a four: 9 + 9 + 4 = 22, which leaves 2.
		assertEquals("2 điểm", LScene.handName(Arrays.asList(8, 21, 3)));
		// The ten and the jack count 0, which leaves the five.
		assertEquals("5 điểm", LScene.handName(Arrays.asList(9, 10, 4)));
	}
}
