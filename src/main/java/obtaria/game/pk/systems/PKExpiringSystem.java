/*
 * Counts each expiring entity's delay down by the world's frame delta and deletes the entity from
 * the world at zero.
 */
package obtaria.game.pk.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.pk.components.PKExpiresComponent;

/**
 * Deletes an entity once its delay, reduced by frame time, reaches zero.
 */
public class PKExpiringSystem extends EntityProcessingSystem {

	ComponentMapper<PKExpiresComponent> em;

	public PKExpiringSystem() {
		super(Filter.allComponents(PKExpiresComponent.class));
	}

	@Override
	public void initialize() {
		em = world.getMapper(PKExpiresComponent.class);
	}

	@Override
	protected void process(Entity e) {
		PKExpiresComponent expires = em.get(e);
		expires.delay -= world.getDelta();
		// Example: a delay of 0.5 at a delta of 0.25 is deleted on the second frame.
		if (expires.delay <= 0) {
			e.deleteFromWorld();
		}
	}
}
