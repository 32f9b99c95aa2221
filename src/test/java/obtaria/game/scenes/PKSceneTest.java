/*
 * Checks three static helpers of PKScene: seatIndex places a server seat on screen relative to the
 * player's own seat, betAction names the action a bet amount means, and handName names the best
 * five-card hand among two to seven ids.
 */
package obtaria.game.scenes;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import obtaria.game.pk.components.PKUserInfoComponentComponent.Action;

import org.junit.Test;

public class PKSceneTest {

	@Test
	public void seatsTurnClockwiseFromThePlayer() {
		assertEquals(0, PKScene.seatIndex(5, 5, 9));
		assertEquals(1, PKScene.seatIndex(6, 5, 9));
		// With nine seats the place is (seat - own seat + 9) % 9: (0 - 5 + 9) % 9 = 4, and (4 - 5
		// + 9) % 9 = 8.
		assertEquals(4, PKScene.seatIndex(0, 5, 9));
		assertEquals(8, PKScene.seatIndex(4, 5, 9));
		// Five seats take every other place of the nine.
		assertEquals(3, PKScene.seatIndex(2, 0, 5));
		// Offsets 2 and 4 out of five land on places 3 and 7 of the nine.
		assertEquals(7, PKScene.seatIndex(3, 4, 5));
	}

	@Test
	public void betAmountTellsTheAction() {
		// -1 folds, whatever the call is.
		assertEquals(Action.FOLD, PKScene.betAction(-1, 100, 1000));
		assertEquals(Action.CHECK, PKScene.betAction(0, 0, 1000));
		assertEquals(Action.CALL, PKScene.betAction(100, 100, 1000));
		// A bet above the call of 100 but below the 1000 chips is a raise; the whole 1000 is
		// all-in.
		assertEquals(Action.RAISE, PKScene.betAction(300, 100, 1000));
		assertEquals(Action.ALL_IN, PKScene.betAction(1000, 100, 1000));
		// Calling with fewer chips than the call is all-in too.
		assertEquals(Action.ALL_IN, PKScene.betAction(50, 100, 50));
	}

	@Test
	public void handNameIsTheBestFiveOfTheCards() {
		// card % 13 is the rank (0 ace), card / 13 the suit.
		assertEquals("Đôi", PKScene.handName(Arrays.asList(0, 13)));
		// Ranks 0, 1, 3, 6 and 9 in mixed suits make nothing.
		assertEquals("Mậu thầu", PKScene.handName(Arrays.asList(0, 14, 29, 45, 22)));
		// Five of the seven cards are suit 0.
		assertEquals("Thùng", PKScene.handName(Arrays.asList(0, 2, 4, 6, 8, 14, 27)));
		// Three cards of rank 1, with pairs of ranks 5 and 4.
		assertEquals("Cù lũ", PKScene.handName(Arrays.asList(1, 14, 27, 5, 18, 30, 43)));
	}
}
