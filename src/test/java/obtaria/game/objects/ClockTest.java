/*
 * Drives Clock through a Batch made as a Proxy that records the region passed to each draw call,
 * so the test can see which digit images a countdown draws without any GL. getColor returns a
 * fresh Color, and every other call returns null. The clock draws nothing until start, and nothing
 * once it has run out or been stopped.
 */
package obtaria.game.objects;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class ClockTest {

	@Test
	public void countsDownInWholeSecondsAndEndsAtZero() {
		Array<TextureRegion> digits = new Array<TextureRegion>();
		for (int i = 0; i < 10; i++)
			digits.add(new TextureRegion());
		List<Object> drawn = new ArrayList<Object>();
		Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] { Batch.class },
				(proxy, method, args) -> {
					if (method.getName().equals("draw"))
						drawn.add(args[0]);
					return method.getName().equals("getColor") ? new Color() : null;
				});
		// Region i is the image for digit i, as the assertions read them.
		Clock clock = new Clock(400, 226, digits);
		clock.setDuration(15);
		clock.draw(batch);
		assertTrue("nothing before start", drawn.isEmpty());

		clock.start();
		clock.draw(batch);
		// With 15 s left, the clock draws the digit 1 and then 5.
		assertEquals(List.of(digits.get(1), digits.get(5)), drawn);

		drawn.clear();
		clock.update(14.5f);
		clock.draw(batch);
		// With 0.5 s left the clock shows 1, because part of a second counts as a whole one.
		assertEquals(List.of(digits.get(1)), drawn);

		drawn.clear();
		clock.update(1f);
		clock.draw(batch);
		clock.update(1f);
		clock.draw(batch);
		// Neither frame past the end draws anything.
		assertTrue("ended at zero", drawn.isEmpty());

		clock.start();
		clock.stop();
		clock.draw(batch);
		assertTrue("stopped", drawn.isEmpty());
	}
}
