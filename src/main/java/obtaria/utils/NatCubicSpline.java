/*
 * Builds a smooth curve through the points added so far. generatePoints copies the coordinates
 * into int arrays and solves one natural-cubic system for x and one for y. It then samples each
 * segment at STEPS evenly spaced parameter values and rounds the results to whole units. The point
 * list is the only state: addPoint appends, reset empties it, and every generatePoints call
 * recomputes from scratch.
 */
package obtaria.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A natural cubic spline through the added points, x and y each a cubic of the point index.
 * Two points give a straight line.
 */
public class NatCubicSpline {
	/** Points generated per segment between two added points. */
	private static final int STEPS = 12;

	private List<Point> _points = new ArrayList<Point>();

	public void addPoint(int x, int y) {
		_points.add(new Point(x, y));
	}

	public void reset() {
		_points.clear();
	}

	/**
	 * The curve from the first added point to the last, both included, STEPS points per segment.
	 */
	public List<Point> generatePoints() {
		List<Point> result = new ArrayList<Point>();
		// n is the number of segments: no points give an empty list, and one point gives a single
		// copy of it.
		int n = _points.size() - 1;
		if (n < 0)
			return result;
		if (n == 0) {
			result.add(new Point(_points.get(0).x, _points.get(0).y));
			return result;
		}
		int[] xs = new int[n + 1];
		int[] ys = new int[n + 1];
		for (int i = 0; i <= n; i++) {
			xs[i] = _points.get(i).x;
			ys[i] = _points.get(i).y;
		}
		float[][] cx = calcNaturalCubic(n, xs);
		float[][] cy = calcNaturalCubic(n, ys);
		// The first point is added once here, and each segment then adds u = 1/STEPS up to 1, so
		// shared joints are not repeated; three points give 1 + 2 * 12 = 25 points.
		result.add(new Point(xs[0], ys[0]));
		for (int i = 0; i < n; i++) {
			for (int j = 1; j <= STEPS; j++) {
				float u = j / (float) STEPS;
				result.add(new Point(Math.round(eval(cx[i], u)), Math.round(eval(cy[i], u))));
			}
		}
		return result;
	}

	/**
	 * Horner form of c[0] + c[1]u + c[2]u² + c[3]u³.
	 */
	private static float eval(float[] c, float u) {
		return ((c[3] * u + c[2]) * u + c[1]) * u + c[0];
	}

	/**
	 * Coefficients {a, b, c, d} of a + b*u + c*u^2 + d*u^3 for each of the n segments, with zero
	 * second derivative at both ends (tridiagonal system solved for the first derivatives D).
	 */
	private static float[][] calcNaturalCubic(int n, int[] v) {
		float[] gamma = new float[n + 1];
		float[] delta = new float[n + 1];
		float[] D = new float[n + 1];

		// Forward sweep of the tridiagonal system whose diagonal is 2, 4, ..., 4, 2. gamma holds
		// the reciprocal pivots and delta the right-hand side eliminated so far. D is then found
		// by back substitution.
		gamma[0] = 1.0f / 2.0f;
		for (int i = 1; i < n; i++)
			gamma[i] = 1 / (4 - gamma[i - 1]);
		gamma[n] = 1 / (2 - gamma[n - 1]);

		delta[0] = 3 * (v[1] - v[0]) * gamma[0];
		for (int i = 1; i < n; i++)
			delta[i] = (3 * (v[i + 1] - v[i - 1]) - delta[i - 1]) * gamma[i];
		delta[n] = (3 * (v[n] - v[n - 1]) - delta[n - 1]) * gamma[n];

		D[n] = delta[n];
		for (int i = n - 1; i >= 0; i--)
			D[i] = delta[i] - gamma[i] * D[i + 1];

		float[][] c = new float[n][];
		for (int i = 0; i < n; i++) {
			c[i] = new float[] { v[i], D[i], 3 * (v[i + 1] - v[i]) - 2 * D[i] - D[i + 1],
					2 * (v[i] - v[i + 1]) + D[i] + D[i + 1] };
		}
		return c;
	}
}
