/*
 * Builds a World with a GroupManager and the expiring, position, number and animation tweening
 * systems, with Gdx.graphics replaced by a Proxy so that every frame lasts 0.25 s. Entities come
 * from PKEntityFactory, get their tweens through PKEntityUtils and join the world with addToWorld.
 * Each world.process() then runs the systems once, so the number of process calls is elapsed time:
 * two calls are 0.5 s and four are 1 s. The first test follows the seat groups and expiry, and the
 * second follows the values the tweens reach.
 */
package obtaria.game.pk;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;

import braravan.Entity;
import braravan.World;
import braravan.managers.GroupManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.utils.Array;

import obtaria.game.pk.components.PKAnimationComponent;
import obtaria.game.pk.components.PKNumberComponent;
import obtaria.game.pk.components.PKEasingComponent;
import obtaria.game.pk.components.PKPositionComponent;
import obtaria.game.pk.core.PKEntityFactory;
import obtaria.game.pk.core.PKEntityUtils;
import obtaria.game.pk.systems.PKAnimationTweeningSystem;
import obtaria.game.pk.systems.PKExpiringSystem;
import obtaria.game.pk.systems.PKNumbersTweeningSystem;
import obtaria.game.pk.systems.PKPositionTweeningSystem;

public class PKEntityFactoryTest {
	private World world;

	/** Every frame lasts 0.25 s. */
	@Before
	public void setUp() {
		// Only getDeltaTime gets an answer; every other Graphics call returns null, because the
		// systems here read only the frame time.
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(),
				new Class<?>[] { Graphics.class }, (proxy, method, args) ->
						method.getName().equals("getDeltaTime") ? 0.25f : null);
		world = new World();
		world.setManager(new GroupManager());
		world.setSystem(new PKExpiringSystem());
		world.setSystem(new PKPositionTweeningSystem());
		world.setSystem(new PKNumbersTweeningSystem());
		world.setSystem(new PKAnimationTweeningSystem());
		world.initialize();
	}

	@Test
	public void seatGroupsHoldTheEntitiesUntilTheyExpire() {
		// As MBScene shows a result: the animation lives until 0.6 s, the number has no end.
		Entity animation = PKEntityFactory.createAnimation(world, 10, 20, "win", 1, PKAnimationComponent.Type.NORMAL,
				PKAnimationComponent.Layer.ACTOR_1, 3, 0.6f, 0.25f, false, 1);
		Entity number = PKEntityFactory.createNumbers(world, 30, 40, 0, 0.25f, "+100", "yellow_number", 1,
				PKNumberComponent.Justification.LEFT, 0);
		// This number has a 0.1 s life and a seat that has no group.
		Entity unseated = PKEntityFactory.createNumbers(world, 30, 40, 0.1f, 0, "-5", "dark_number", 1,
				PKNumberComponent.Justification.LEFT, 7);
		animation.addToWorld();
		number.addToWorld();
		unseated.addToWorld();
		GroupManager groups = world.getManager(GroupManager.class);
		Array<Entity> seat1 = groups.getEntities("animation_3h");
		Array<Entity> seat0 = groups.getEntities("animation_6h");

		// After one frame, 0.25 s, both seated entities are in their groups and the other groups
		// are empty.
		world.process();
		assertTrue(seat1.contains(animation, true));
		assertTrue(seat0.contains(number, true));
		for (String group : new String[] { "animation_12h", "animation_9h" }) {
			assertEquals(0, groups.getEntities(group).size);
		}
		world.process();
		assertTrue(seat1.contains(animation, true));
		// By four frames, 1 s, the 0.6 s animation has expired: it has left its group and lost its
		// component, and so has the 0.1 s number, while the number with no end keeps its value.
		world.process();
		world.process();
		assertEquals(0, seat1.size);
		assertNull(animation.getComponent(PKAnimationComponent.class));
		assertNull(unseated.getComponent(PKNumberComponent.class));
		assertTrue(seat0.contains(number, true));
		assertEquals("+100", number.getComponent(PKNumberComponent.class).value);
	}

	@Test
	public void numberRisesAndFadesAndAnimationGrowsThroughTheirTweens() {
		// As MBScene does: the number moves up 80 after its delay, then fades out; the animation
		// grows from nothing.
		Entity number = PKEntityFactory.createNumbers(world, 30, 40, 0, 0.25f, "+100", "yellow_number", 1,
				PKNumberComponent.Justification.LEFT, 0);
		// The asserts below fit a y change of -80 run over 0.5 s after a 0.25 s delay: at 0.5 s it
		// is half done, 40 - 40 = 0, and at 1 s it ends at -40, while x stays at 30.
		PKEntityUtils.tweeningPosition(number, 30, 40, 0, -80, 0.25f, 0.25f, 0.5f, 0.5f, PKEasingComponent.Type.Linear,
				PKEasingComponent.Type.Linear);
		// Alpha starts at 1 and falls by 1 over 0.5 s after a 0.5 s delay, so it is still 1 at 0.5
		// s and reaches 0 at 1 s.
		PKEntityUtils.tweeningNumbers(number, 1, -1, 0.5f, 0.5f, PKEasingComponent.Type.Linear);
		number.addToWorld();
		Entity animation = PKEntityFactory.createAnimation(world, 10, 20, "win", 1, PKAnimationComponent.Type.NORMAL,
				PKAnimationComponent.Layer.ACTOR_1, 3, 0, 0, false, 0);
		// Scale grows from 0 by 1 over 0.5 s after 0.25 s, so it is 0.5 at 0.5 s and 1 from 0.75 s
		// on.
		PKEntityUtils.tweeningAnimation(animation, 0, 1, 0.25f, 0.5f, PKEasingComponent.Type.Linear);
		animation.addToWorld();
		PKPositionComponent position = number.getComponent(PKPositionComponent.class);
		PKNumberComponent digits = number.getComponent(PKNumberComponent.class);

		world.process();
		world.process();
		assertEquals(0, position.y, 1e-4);
		assertEquals(1, digits.alpha, 1e-4);
		assertEquals(0.5f, animation.getComponent(PKAnimationComponent.class).scale, 1e-4);
		world.process();
		world.process();
		assertEquals(30, position.x, 1e-4);
		assertEquals(-40, position.y, 1e-4);
		assertEquals(0, digits.alpha, 1e-4);
		assertEquals(1, animation.getComponent(PKAnimationComponent.class).scale, 1e-4);
		PKEasingComponent easing = number.getComponent(PKEasingComponent.class);
		// Once the tweens are done, the easing component's three change values are all back to
		// zero.
		assertArrayEquals(new float[3], easing.changes, 0);
	}
}
