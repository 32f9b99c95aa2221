package braravan.systems;

import braravan.Entity;
import braravan.Filter;

import com.badlogic.gdx.utils.Array;

/**
 * A most convenient way of iterating the actives of entities. <br>
 * 
 * You implement the <code>process(Entity e)</code> method and the rest is taken
 * care of. <br>
 * 
 * Use of this system is entirely optional of course.
 * 
 */
public abstract class EntityProcessingSystem extends EntitySystem {
	public EntityProcessingSystem(Filter filter) {
		super(filter);
	}

	/**
	 * Called once for each entity, in list order.
	 */
	protected abstract void process(Entity e);

	@Override
	protected final void processEntities(Array<Entity> entities) {
		// The size is read once, so entities appended during this pass are not visited until the
		// next one.
		for (int i = 0, s = entities.size; s > i; i++) {
			process(entities.get(i));
		}
	}
}
