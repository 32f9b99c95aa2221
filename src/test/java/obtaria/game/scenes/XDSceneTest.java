/*
 * Checks XDScene.isWin for every door against each count of red faces from 0 to 4, writing one
 * digit per door in a string.
 */
package obtaria.game.scenes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XDSceneTest {

	@Test
	public void doorsWinByTheRedCount() {
		// For 0 to 4 red faces: even, odd, four red, four white, three red, three white.
		String[] winners = { "100100", "010001", "100000", "010010", "101000" };
		// Red 4 gives 101000: only even and four red win.
		for (int red = 0; red <= 4; red++) {
			StringBuilder wins = new StringBuilder();
			for (int door = 0; door < XDScene.DOOR_NAMES.length; door++)
				wins.append(XDScene.isWin(door, red) ? '1' : '0');
			assertEquals("red " + red, winners[red], wins.toString());
		}
	}
}
