package braravan.systems;

import braravan.Entity;
import braravan.Filter;

import com.badlogic.gdx.utils.Array;

/**
 * If you need to process entities at a given interval. That interval can be
 * milliseconds or seconds, it is up to you.
 * 
 * 
 */
public abstract class IntervalEntityProcessingSystem extends
		IntervalEntitySystem {

	/**
	 * The interval uses whatever unit the caller's delta uses, seconds or milliseconds.
	 */
	public IntervalEntityProcessingSystem(Filter filter, float interval) {
		super(filter, interval);
	}

	protected abstract void process(Entity e);

	@Override
	protected void processEntities(Array<Entity> entities) {
		// The size is read once, so entities appended during processing are skipped this pass.
		for (int i = 0, s = entities.size; s > i; i++) {
			process(entities.get(i));
		}
	}

}
