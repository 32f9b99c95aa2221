/*
 * A mutable pair of integer coordinates, used as the input and output unit of NatCubicSpline.
 */
package obtaria.utils;

/**
 * A point on whole units, as NatCubicSpline takes and gives them.
 */
public class Point {
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
