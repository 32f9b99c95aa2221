/*
 * Counts each expiring entity's delay down by the frame delta and deletes the entity from the
 * world once the delay reaches zero or less.
 */
package obtaria.xito.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.xt.components.XTExpiresComponent;

public class XitoExpiringSystem extends EntityProcessingSystem {

	ComponentMapper<XTExpiresComponent> em;

	public XitoExpiringSystem() {
		super(Filter.allComponents(XTExpiresComponent.class));
	}

	@Override
	public void initialize() {
		em = world.getMapper(XTExpiresComponent.class);
	}

	protected void process(Entity e) {
		if (em.has(e)) {
			XTExpiresComponent delay = em.get(e);
			delay.delay -= world.getDelta();

			// With a delay of 1.0 and 0.4-second frames the delay goes 0.6, 0.2, -0.2, and the
			// entity is deleted on the third frame.
			if (delay.delay <= 0.0f) {
				e.deleteFromWorld();
			}
		}
	}
}
