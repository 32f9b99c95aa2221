/*
 * Keeps the list of entities that its filter matched when World applied their addition, and hands
 * that list to processEntities on each process(). added checks the filter only once, so a
 * component attached later does not bring in an entity that was already added. deleted removes the
 * entity and calls removed only if the entity had been active.
 */
package braravan.systems;

import braravan.Entity;
import braravan.Filter;
import braravan.World;

import com.badlogic.gdx.utils.Array;

/**
 * Sees the entities of its world that its filter matches, in the order they were added.
 */
public abstract class EntitySystem {
	protected World world;
	private final Filter filter;
	private final Array<Entity> actives = new Array<Entity>();
	private boolean passive;

	public EntitySystem(Filter filter) {
		this.filter = filter;
	}

	/** Called once by World.initialize(), after every system is registered. */
	public void initialize() {
	}

	/** Runs processEntities over the actives when checkProcessing allows it, between begin and end. */
	public void process() {
		if (checkProcessing()) {
			begin();
			processEntities(actives);
			end();
		}
	}

	protected void begin() {
	}

	protected abstract void processEntities(Array<Entity> entities);

	protected void end() {
	}

	protected boolean checkProcessing() {
		return true;
	}

	protected void inserted(Entity e) {
	}

	protected void removed(Entity e) {
	}

	public void added(Entity e) {
		// Membership is by identity, so a second add of an active entity neither duplicates it nor
		// calls inserted again.
		if (filter.matches(e) && !actives.contains(e, true)) {
			actives.add(e);
			inserted(e);
		}
	}

	public void deleted(Entity e) {
		if (actives.removeValue(e, true)) {
			removed(e);
		}
	}

	public void setWorld(World world) {
		this.world = world;
	}

	public boolean isPassive() {
		return passive;
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}
}
