/*
 * A Filter is built only through allComponents and tested with matches, which looks up each listed
 * class on the entity and fails at the first one that is absent.
 */
package braravan;

import com.badlogic.gdx.utils.Array;

/**
 * Picks the entities a system sees: those that hold every one of the given component types.
 */
public class Filter {
	private final Array<Class<? extends Component>> all = new Array<Class<? extends Component>>();

	private Filter() {
	}

	@SafeVarargs
	public static Filter allComponents(Class<? extends Component>... types) {
		Filter filter = new Filter();
		filter.all.addAll(types);
		return filter;
	}

	public boolean matches(Entity e) {
		for (Class<? extends Component> type : all) {
			if (e.getComponent(type) == null) {
				return false;
			}
		}
		// A filter with no types matches every entity.
		return true;
	}
}
