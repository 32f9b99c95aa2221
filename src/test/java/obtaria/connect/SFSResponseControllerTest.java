/*
 * Checks the queue rules of SFSResponseController using a proxy connector that records each object
 * passed to free. obtain returns the head without consuming it, remove drops the head and hands it
 * to free, and hasNext turns false once everything has been removed.
 */
package obtaria.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SFSResponseControllerTest {

	@Test
	public void repliesComeOutInOrderAndAreFreedOnRemove() {
		final List<Object> freed = new ArrayList<Object>();
		// Every other connector method returns null; only free is observed.
		ISFSConnector connector = (ISFSConnector) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ISFSConnector.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("free"))
							freed.add(args[0]);
						return null;
					}
				});
		SFSResponseController controller = new SFSResponseController(connector);
		SFSResponse first = new SFSResponse();
		SFSResponse second = new SFSResponse();
		controller.add(first);
		controller.add(second);

		assertTrue(controller.hasNext());
		assertSame(first, controller.obtain());
		// A repeated obtain returns the same reply and frees nothing.
		assertSame(first, controller.obtain());
		assertTrue(freed.isEmpty());
		controller.remove();
		assertEquals(Arrays.asList((Object) first), freed);
		assertSame(second, controller.obtain());
		controller.remove();
		assertFalse(controller.hasNext());
		// Replies are freed in the order they were removed.
		assertEquals(Arrays.asList((Object) first, second), freed);
	}
}
