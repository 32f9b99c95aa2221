/*
 * Standard easing curves that turn elapsed time t, from 0 to d, into a value moving from b toward
 * b + c. Each method first scales t by the duration, or by half of it for the in-out forms, which
 * switch shape at the midpoint. It then applies a polynomial, an overshoot or a damped-sine shape.
 * The methods are static and keep no state, so they can be called every frame with a growing t.
 */
package obtaria.utils;

/**
 * Easing curves: t is the time elapsed, b the start value, c the change and d the duration, so
 * each gives b at t = 0 and b + c at t = d.
 */
public class Animation {

	public static float easeLinear(double t, float b, float c, double d) {
		return (float) (c * t / d + b);
	}

	public static float easeInQuad(float t, float b, float c, float d) {
		// t becomes the fraction of the duration, 0 to 1; for example t = 1 and d = 4 give 0.25,
		// so the result is b + c/16.
		t /= d;
		return c * t * t + b;
	}

	public static float easeOutQuad(float t, float b, float c, float d) {
		t /= d;
		// -t(t - 2) equals 2t - t², which is 0 at the start and 1 at the end with zero slope
		// there; a fraction of 0.5 gives b + 0.75c.
		return -c * t * (t - 2) + b;
	}

	public static float easeInOutQuad(float t, float b, float c, float d) {
		// t is now counted in half-durations, so t < 1 is the first half, easing in up to b + c/2.
		t /= d / 2;
		if (t < 1)
			return c / 2 * t * t + b;
		// The shift puts the second half back on a 0 to 1 scale. At the midpoint t = 0 gives -c/2
		// * (-1) + b = b + c/2, which matches the first half. At the end t = 1 gives b + c.
		t--;
		return -c / 2 * (t * (t - 2) - 1) + b;
	}

	public static float easeInCubic(float t, float b, float c, float d) {
		t /= d;
		return c * t * t * t + b;
	}

	public static float easeOutCubic(float t, float b, float c, float d) {
		// t runs from -1 to 0, so t³ + 1 rises from 0 to 1 and flattens at the end.
		t = t / d - 1;
		return c * (t * t * t + 1) + b;
	}

	public static float easeInOutCubic(float t, float b, float c, float d) {
		t /= d / 2;
		if (t < 1)
			return c / 2 * t * t * t + b;
		// t runs from -1 to 0 here, so t³ + 2 goes from 1 to 2 and the result goes from b + c/2 to
		// b + c.
		t -= 2;
		return c / 2 * (t * t * t + 2) + b;
	}

	public static float easeInQuart(float t, float b, float c, float d) {
		t /= d;
		return c * t * t * t * t + b;
	}

	public static float easeOutQuart(double t, float b, float c, double d) {
		// t runs from -1 to 0, so 1 - t⁴ rises from 0 to 1; the work is done in double and cast
		// once at the end.
		t = t / d - 1;
		return (float) (-c * (t * t * t * t - 1) + b);
	}

	public static float easeInOutQuart(float t, float b, float c, float d) {
		t /= d / 2;
		if (t < 1)
			return c / 2 * t * t * t * t + b;
		t -= 2;
		return -c / 2 * (t * t * t * t - 2) + b;
	}

	/**
	 * Overshoots the end by about 10% and settles back.
	 */
	public static float easeOutBack(double t, float b, float c, double d) {
		double s = 1.70158;
		// At t = 0 the cubic term vanishes and the result is b + c. Just before that, the bracket
		// exceeds 1: t = -0.1 gives about 1.014.
		t = t / d - 1;
		return (float) (c * (t * t * ((s + 1) * t + s) + 1) + b);
	}

	public static float easeInElastic(float t, float b, float c, float d) {
		// The endpoints are returned exactly instead of going through the float sine formula.
		if (t == 0)
			return b;
		t /= d;
		if (t == 1)
			return b + c;
		// The period is 0.3 of the duration, and s is a quarter period, a phase shift that puts
		// the sine at an extreme where the curve meets its endpoint.
		float p = d * 0.3f;
		float s = p / 4;
		// t runs from -1 to 0, so 2^(10t) grows from about 1/1024 to 1 and the swings swell toward
		// the end.
		t -= 1;
		return (float) (-(c * Math.pow(2, 10 * t) * Math.sin((t * d - s) * (2 * Math.PI) / p))) + b;
	}

	public static float easeOutElastic(float t, float b, float c, float d) {
		if (t == 0)
			return b;
		t /= d;
		if (t == 1)
			return b + c;
		float p = d * 0.3f;
		float s = p / 4;
		// At fraction 0 the sine is -1, so c * (-1) + c + b gives b. 2^(-10t) then damps the
		// swings around b + c.
		return (float) (c * Math.pow(2, -10 * t) * Math.sin((t * d - s) * (2 * Math.PI) / p)) + c + b;
	}

	public static float easeInOutElastic(float t, float b, float c, float d) {
		if (t == 0)
			return b;
		// On the half-duration scale t = 2 is the end, and the period is 1.5 times that of the
		// one-sided curves.
		t /= d / 2;
		if (t == 2)
			return b + c;
		float p = d * (0.3f * 1.5f);
		float s = p / 4;
		// After the shift, negative t is the first half, which swells around b at half amplitude,
		// and non-negative t is the second half, which damps around b + c.
		t -= 1;
		if (t < 0)
			return (float) (-0.5f * (c * Math.pow(2, 10 * t) * Math.sin((t * d - s) * (2 * Math.PI) / p))) + b;
		return (float) (c * Math.pow(2, -10 * t) * Math.sin((t * d - s) * (2 * Math.PI) / p) * 0.5f) + c + b;
	}
}
