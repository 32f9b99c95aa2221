/*
 * Lets scene tests run the rule methods of a scene whose constructor cannot run in a unit test.
 * The instance is made without running any constructor, so every field starts as null, 0 or false
 * until set() fills the ones a method needs. call() finds a declared method by its name and
 * argument types and invokes it. set() returns this, so several fields can be set in one chain.
 */
package obtaria.game.scenes;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reaches a scene's own rule methods without its constructor, which needs GL. */
class Bare {

	final Object scene;

	Bare(Class<?> type) throws Exception {
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		// allocateInstance skips every constructor and every field initialiser.
		scene = ((sun.misc.Unsafe) f.get(null)).allocateInstance(type);
	}

	private Field field(String name) throws Exception {
		// The search walks up the superclasses, so fields declared in a base class are found too;
		// the first class that declares the name wins.
		for (Class<?> c = scene.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	Bare set(String name, Object value) throws Exception {
		field(name).set(scene, value);
		return this;
	}

	@SuppressWarnings("unchecked")
	<T> T get(String name) throws Exception {
		return (T) field(name).get(scene);
	}

	/** The method of that name whose parameter types take the arguments. */
	@SuppressWarnings("unchecked")
	<T> T call(String name, Object... args) throws Exception {
		// Only methods declared on the object's own class are searched, not inherited ones, and
		// the first one that fits is invoked; getDeclaredMethods gives no fixed order, so when two
		// overloads fit, which one runs is not set.
		for (Method m : scene.getClass().getDeclaredMethods()) {
			Class<?>[] p = m.getParameterTypes();
			if (!m.getName().equals(name) || p.length != args.length)
				continue;
			boolean fits = true;
			for (int i = 0; i < p.length; i++)
				fits &= args[i] == null || (p[i].isPrimitive() ? box(p[i]) : p[i]).isInstance(args[i]);
			if (fits) {
				m.setAccessible(true);
				return (T) m.invoke(scene, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Class<?> box(Class<?> c) {
		// Only int, long and boolean are boxed; any other primitive type comes back unchanged, and
		// a primitive class matches no object.
		return c == int.class ? Integer.class : c == long.class ? Long.class : c == boolean.class ? Boolean.class : c;
	}

	static List<Integer> cards(Integer... ids) {
		// Returns a growable ArrayList, unlike the fixed-size list that Arrays.asList gives.
		return new ArrayList<Integer>(Arrays.asList(ids));
	}
}
