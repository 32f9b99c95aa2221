/*
 * Stores each entity's components in one array per component class, with the entity id as the
 * index, so a lookup is a map get plus an array read. addComponent grows the array with null slots
 * up to the id, getComponent reads the slot, and removeComponents frees every filled slot of one
 * id back to the libGDX pools and nulls it. Arrays are created on first request for a class.
 */
package braravan;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;

/**
 * Holds the components of every entity: one Array per component type, indexed by entity id.
 */
public class ComponentManager {
	private final ObjectMap<Class<?>, Array<Component>> byType = new ObjectMap<Class<?>, Array<Component>>();

	@SuppressWarnings("unchecked")
	public <T extends Component> Array<T> getComponents(Class<T> type) {
		if (!byType.containsKey(type)) {
			byType.put(type, new Array<Component>(false, 64, Component.class));
		}
		return (Array<T>) (Array<?>) byType.get(type);
	}

	void addComponent(Entity e, Component component) {
		Array<? extends Component> typed = getComponents(component.getClass());
		@SuppressWarnings("unchecked")
		Array<Component> components = (Array<Component>) typed;
		// Pads with nulls until the id is a valid index: for id 5 in an empty array this adds six
		// nulls, so the size goes from 0 to 6, and then slot 5 is set.
		while (e.id >= components.size) {
			components.add(null);
		}
		components.set(e.id, component);
	}

	<T extends Component> T getComponent(Entity e, Class<T> type) {
		Array<T> components = getComponents(type);
		// Ids beyond the array's size, including ids for classes never stored, give null rather
		// than an index error.
		return e.id < components.size ? components.get(e.id) : null;
	}

	/** Frees each component of the entity back to its pool. */
	void removeComponents(Entity e) {
		for (Array<Component> components : byType.values()) {
			if (e.id < components.size && components.get(e.id) != null) {
				Pools.free(components.get(e.id));
				components.set(e.id, null);
			}
		}
	}
}
