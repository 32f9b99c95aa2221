package braravan;

import com.badlogic.gdx.utils.Array;

/**
 * Allows retrieving components from an entity. To use, define a field in your system:
 *
 * <code>ComponentMapper<ComponentA> mCompAMapper;</code>
 *
 * then initialize it in system constructor:
 *
 * <code>mCompAMapper = new ComponentMapper<ComponentA>(ComponentA.class, world);</code>
 *
 * and use get method to receive components:
 *
 * <code>ComponentA compA = mCompAMapper.get(Entity entity)</code>
 *
 *
 */
public class ComponentMapper<A extends Component> {
	/**
	 * Set once in the constructor from the component manager; every lookup indexes it by entity
	 * id.
	 */
	private Array<A> components;

	public ComponentMapper(Class<A> type, World world) {
		components = world.getComponentManager().getComponents(type);
	}

	/**
	 * Fast but unsafe, retrieve a component from an entity by direct access.
	 *
	 * <br><br>
	 * To be used along with {@link #has(Entity)} check.
	 */
	public A get(Entity e) {
		// libGDX Array.get throws when e.id is at or past the array size, so call has() first.
		return components.get(e.id);
	}

	/**
	 * Fast and safe retrieve a component from an entity by direct access.
	 *
	 * <br>
	 * <b>returns null safely if component was not found</b>
	 */
	public A getSafe(Entity e) {
		// An id past the end gives null instead of an exception. A slot inside the range may still
		// hold null.
		if (e.id < components.size) {
			return components.get(e.id);
		}

		return null;
	}

	public boolean has(Entity e) {
		// True only when the slot for e.id exists and is non-null.
		return getSafe(e) != null;
	}
}
