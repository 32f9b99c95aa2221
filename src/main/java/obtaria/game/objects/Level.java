/*
 * Holds where a level badge goes and the level number it shows.
 */
package obtaria.game.objects;

/**
 * A level-up waiting its turn: where the badge goes and the level it shows.
 */
public class Level {
	public float x, y;
	public int level;

	public Level(float x, float y, int level) {
		this.x = x;
		this.y = y;
		this.level = level;
	}
}
