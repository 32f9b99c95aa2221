/*
 * Maps each group key to a list of entities, with at most one copy of an entity per list. World
 * calls added and deleted for every entity change it applies; added does nothing here, and deleted
 * removes the entity from every group.
 */
package braravan.managers;

import braravan.Entity;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Keeps entities in groups by key. An entity leaves every group when it is deleted from the world.
 */
public class GenericGroupManager<G> {
	private final ObjectMap<G, Array<Entity>> entitiesByGroup = new ObjectMap<G, Array<Entity>>();

	public void add(Entity e, G group) {
		Array<Entity> entities = getEntities(group);
		if (!entities.contains(e, true)) {
			entities.add(e);
		}
	}

	/** The live list of a group; an unknown group gives a new empty one. */
	public Array<Entity> getEntities(G group) {
		Array<Entity> entities = entitiesByGroup.get(group);
		if (entities == null) {
			entities = new Array<Entity>();
			// Storing the new empty list makes the returned list the live one, so later adds to it
			// are kept.
			entitiesByGroup.put(group, entities);
		}
		return entities;
	}

	public void added(Entity e) {
	}

	public void deleted(Entity e) {
		for (Array<Entity> entities : entitiesByGroup.values()) {
			entities.removeValue(e, true);
		}
	}
}
