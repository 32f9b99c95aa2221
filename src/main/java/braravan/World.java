/*
 * World owns the entity id pool, the component store, the group managers keyed by class and the
 * systems. createEntity and createComponent hand out ids and pooled components, while addToWorld
 * and deleteFromWorld only fill the added and deleted queues. process() first tells managers and
 * then systems of additions. It then tells systems and then managers of deletions, before freeing
 * the components and returning the id, and finally runs the active systems with the frame's delta.
 */
package braravan;

import braravan.managers.GenericGroupManager;
import braravan.systems.EntitySystem;
import braravan.utils.IdentifierPool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;

/**
 * Holds entities, their components, the managers and the systems. Entities added or deleted
 * reach the systems at the start of the next process(), so a system may delete while it iterates.
 */
public class World {
	private final ComponentManager componentManager = new ComponentManager();
	private final IdentifierPool identifierPool = new IdentifierPool();
	private final ObjectMap<Class<?>, GenericGroupManager<?>> managers = new ObjectMap<Class<?>, GenericGroupManager<?>>();
	private final Array<EntitySystem> systems = new Array<EntitySystem>();
	private final Array<Entity> added = new Array<Entity>();
	private final Array<Entity> deleted = new Array<Entity>();
	private float delta;

	public ComponentManager getComponentManager() {
		return componentManager;
	}

	public void setManager(GenericGroupManager<?> manager) {
		// Managers are keyed by their concrete class, so getManager needs that exact class, and a
		// second manager of the same class replaces the first.
		managers.put(manager.getClass(), manager);
	}

	@SuppressWarnings("unchecked")
	public <T> T getManager(Class<T> type) {
		return (T) managers.get(type);
	}

	public <T extends EntitySystem> T setSystem(T system) {
		return setSystem(system, false);
	}

	/** A passive system is skipped by process(); its owner calls its process() itself. */
	public <T extends EntitySystem> T setSystem(T system, boolean passive) {
		system.setWorld(this);
		system.setPassive(passive);
		systems.add(system);
		return system;
	}

	/** Systems must all be registered before this is called. */
	public void initialize() {
		for (EntitySystem system : systems) {
			system.initialize();
		}
	}

	public Entity createEntity() {
		return new Entity(this, identifierPool.checkOut());
	}

	public <T extends Component> T createComponent(Class<T> type) {
		return Pools.obtain(type);
	}

	public <T extends Component> ComponentMapper<T> getMapper(Class<T> type) {
		return new ComponentMapper<T>(type, this);
	}

	public float getDelta() {
		return delta;
	}

	void addEntity(Entity e) {
		added.add(e);
	}

	void deleteEntity(Entity e) {
		// Deleting an entity that is still queued for addition drops it from that queue, so the
		// systems never see it. A second delete of the same entity before the next process() is
		// ignored.
		added.removeValue(e, true);
		if (!deleted.contains(e, true)) {
			deleted.add(e);
		}
	}

	/** Takes the frame time, applies pending additions and deletions, then runs every active system. */
	public void process() {
		delta = Gdx.graphics.getDeltaTime();

		for (Entity e : added) {
			for (GenericGroupManager<?> manager : managers.values()) {
				manager.added(e);
			}
			for (EntitySystem system : systems) {
				system.added(e);
			}
		}
		added.clear();

		// Systems and managers drop the entity before its components are freed and its id is
		// reused, so removed callbacks can still read the components.
		for (Entity e : deleted) {
			for (EntitySystem system : systems) {
				system.deleted(e);
			}
			for (GenericGroupManager<?> manager : managers.values()) {
				manager.deleted(e);
			}
			componentManager.removeComponents(e);
			identifierPool.checkIn(e.id);
		}
		deleted.clear();

		for (EntitySystem system : systems) {
			if (!system.isPassive()) {
				system.process();
			}
		}
	}
}
