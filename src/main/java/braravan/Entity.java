/*
 * An entity is an id tied to one world, and its component calls forward to that world's
 * ComponentManager. Adding and deleting only queue the entity in the world, which applies the
 * change during process().
 */
package braravan;

/**
 * An id with components. Components are stored by the world's component manager, indexed by id.
 */
public final class Entity {
	/**
	 * Also the index into every component array; ids are checked out of the world's pool and
	 * returned when a deletion is applied.
	 */
	public final int id;
	private final World world;

	Entity(World world, int id) {
		this.world = world;
		this.id = id;
	}

	public void addComponent(Component component) {
		world.getComponentManager().addComponent(this, component);
	}

	public <T extends Component> T getComponent(Class<T> type) {
		return world.getComponentManager().getComponent(this, type);
	}

	/** The entity reaches the systems at the start of the world's next process(). */
	public void addToWorld() {
		world.addEntity(this);
	}

	/** The entity leaves the systems and groups at the start of the world's next process(). */
	public void deleteFromWorld() {
		world.deleteEntity(this);
	}
}
