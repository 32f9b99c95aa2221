/*
 * Adds up World.getDelta() on each check and processes when the sum reaches the interval, keeping
 * the remainder.
 */
package braravan.systems;

import braravan.Filter;

/**
 * Processes its entities once each time the world's deltas add up to the interval.
 */
public abstract class IntervalEntitySystem extends EntitySystem {
	private final float interval;
	private float acc;

	public IntervalEntitySystem(Filter filter, float interval) {
		super(filter);
		this.interval = interval;
	}

	@Override
	protected boolean checkProcessing() {
		acc += world.getDelta();
		if (acc >= interval) {
			// Subtracting rather than zeroing keeps the overshoot: an interval of 1.0 and a sum of
			// 1.25 leave 0.25 toward the next run.
			acc -= interval;
			return true;
		}
		return false;
	}
}
