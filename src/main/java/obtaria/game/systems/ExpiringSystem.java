/*
 * Counts down each matching entity's remaining delay by the frame delta and deletes the entity
 * from the world once that delay reaches zero or below.
 */
package obtaria.game.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.components.ExpiresComponent;

public class ExpiringSystem extends EntityProcessingSystem{
	
	ComponentMapper<ExpiresComponent> em ;
	
	public ExpiringSystem() {
		super(Filter.allComponents(ExpiresComponent.class));
	}

	@Override
	public void initialize() {
		em = world.getMapper(ExpiresComponent.class);
	}

	@Override
	protected void process(Entity e) {
		
		if(em.has(e)) {
			ExpiresComponent expires = em.get(e);
			expires.mDelay -= world.getDelta();
			
			// A delay of 0.5 with a delta of 0.2 goes 0.3, 0.1, then -0.1, so the entity is
			// deleted on the third pass.
			if(expires.mDelay <= 0) {
				e.deleteFromWorld();
			}
		}
	}

}
