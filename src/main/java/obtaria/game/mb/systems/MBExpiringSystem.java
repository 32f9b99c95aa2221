/*
 * Counts down each expiring entity's delay by the frame delta and deletes the entity from the
 * world once the delay reaches zero or below.
 */
package obtaria.game.mb.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import obtaria.game.mb.components.MBExpiresComponent;

public class MBExpiringSystem extends EntityProcessingSystem {
    ComponentMapper<MBExpiresComponent> expiresMapper;

    @SuppressWarnings("unchecked")
    public MBExpiringSystem() {
        super(Filter.allComponents(MBExpiresComponent.class));
    }

    @Override
    public void initialize() {
        expiresMapper = world.getMapper(MBExpiresComponent.class);
    }

    @Override
    protected void process(Entity e) {
        if (!expiresMapper.has(e)) return;
        MBExpiresComponent expires = expiresMapper.get(e);
        // A delay of 0.5 with deltas of 0.016 reaches zero on about the 32nd frame; a delay
        // already at 0 is deleted on its first processed frame.
        expires.delay -= world.getDelta();
        if (expires.delay <= 0)
            e.deleteFromWorld();
    }
}
