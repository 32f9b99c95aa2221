/*
 * Exercises the entity World with a GroupManager. Systems are registered with setSystem before
 * initialize, and entities built by EntityFactory are then added. Each world.process() call
 * advances one frame, whose delta comes from a proxied Gdx.graphics. The Recorder system logs the
 * entities it processes, receives and loses, so the tests can check when membership changes reach
 * systems, how filters match, how passive and interval systems run, and when ExpiringSystem
 * removes a card.
 */
package braravan;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;

import braravan.managers.GroupManager;
import braravan.systems.EntityProcessingSystem;
import braravan.systems.IntervalEntityProcessingSystem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.utils.Array;

import obtaria.game.components.CardComponent;
import obtaria.game.components.ExpiresComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.SpriteComponent;
import obtaria.game.core.EntityFactory;
import obtaria.game.systems.ExpiringSystem;

public class WorldTest {
	private World world;

	/** Every frame lasts 0.25 s. */
	@Before
	public void setUp() {
		// Gdx.graphics is a dynamic proxy in which getDeltaTime returns 0.25 and every other
		// method returns null, so only delta-time readers may use it.
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(),
				new Class<?>[] { Graphics.class }, (proxy, method, args) ->
						method.getName().equals("getDeltaTime") ? 0.25f : null);
		// A fresh World is built for each test. The GroupManager is set before any system or
		// entity so the "cards" group can be looked up.
		world = new World();
		world.setManager(new GroupManager());
	}

	static class Recorder extends EntityProcessingSystem {
		final Array<Entity> seen = new Array<Entity>();
		final Array<Entity> inserted = new Array<Entity>();
		final Array<Entity> removed = new Array<Entity>();

		@SafeVarargs
		Recorder(Class<? extends Component>... types) {
			// Matches only entities that hold every one of the given component types.
			super(Filter.allComponents(types));
		}

		@Override
		protected void process(Entity e) {
			seen.add(e);
		}

		@Override
		protected void inserted(Entity e) {
			inserted.add(e);
		}

		@Override
		protected void removed(Entity e) {
			removed.add(e);
		}
	}

	@Test
	public void expiringSystemDeletesTheFactoryCardOnceItsDelayRunsOut() {
		world.setSystem(new ExpiringSystem());
		world.initialize();
		// The assertion below expects 0.6 - 2 * 0.25 = 0.1 after two frames, so the 0.6f argument
		// is the delay being counted down.
		Entity card = EntityFactory.createCard(world, 10, 20, 7, false, 0.6f, 1f, CardComponent.Group.DEFAULT);
		card.addToWorld();
		// The test keeps this Array and re-reads it after later frames to see the current members.
		Array<Entity> cards = world.getManager(GroupManager.class).getEntities("cards");

		world.process();
		world.process();
		assertEquals(0.1f, card.getComponent(ExpiresComponent.class).mDelay, 1e-5);
		// After this third frame the delay has passed zero, yet the card is still in the group. A
		// fourth frame is needed before it leaves the group and loses its ExpiresComponent.
		world.process();
		assertTrue(cards.contains(card, true));
		world.process();
		assertEquals(0, cards.size);
		assertNull(card.getComponent(ExpiresComponent.class));
	}

	@Test
	public void filterPicksEntitiesHoldingEveryType() {
		Recorder sprites = world.setSystem(new Recorder(PositionComponent.class, SpriteComponent.class));
		world.initialize();
		// Only the sprite is expected to match; the card added next must be filtered out.
		Entity sprite = EntityFactory.createSprite(world, 0, 0, "table", SpriteComponent.Layer.values()[0], 0);
		sprite.addToWorld();
		EntityFactory.createCard(world, 0, 0, 1, false, 0, 1f, CardComponent.Group.DEFAULT).addToWorld();

		world.process();
		assertEquals(1, sprites.seen.size);
		assertSame(sprite, sprites.seen.first());
	}

	@Test
	public void addAndDeleteReachSystemsAtTheNextProcessAndPassiveSystemsWaitForTheirOwner() {
		Recorder active = world.setSystem(new Recorder(PositionComponent.class));
		// Passing true makes this a passive system. It is skipped by world.process() but still
		// receives insertions, and it runs only when its own process() is called.
		Recorder passive = world.setSystem(new Recorder(PositionComponent.class), true);
		world.initialize();
		Entity e = EntityFactory.createSprite(world, 0, 0, "a", SpriteComponent.Layer.values()[0], 0);
		e.addToWorld();
		// addToWorld alone notifies no system; insertions reach systems inside the next process().
		assertEquals(0, active.inserted.size);

		world.process();
		assertEquals(1, active.inserted.size);
		assertEquals(1, active.seen.size);
		assertEquals(1, passive.inserted.size);
		assertEquals(0, passive.seen.size);
		passive.process();
		assertEquals(1, passive.seen.size);

		e.deleteFromWorld();
		world.process();
		assertEquals(1, active.removed.size);
		assertEquals(1, active.seen.size);
		// Once the deletion has been applied, the next created entity reuses the freed id.
		assertEquals("a deleted id is handed out again", e.id, world.createEntity().id);
	}

	@Test
	public void intervalSystemFiresEachTimeTheDeltasReachItsInterval() {
		final int[] runs = { 0 };
		// An interval of 0.5 s against frames of 0.25 s means the accumulated delta reaches the
		// interval every second frame, so the run count goes 0, 1, then 2 after four frames.
		world.setSystem(new IntervalEntityProcessingSystem(Filter.allComponents(PositionComponent.class), 0.5f) {
			@Override
			protected void process(Entity e) {
				runs[0]++;
			}
		});
		world.initialize();
		EntityFactory.createSprite(world, 0, 0, "a", SpriteComponent.Layer.values()[0], 0).addToWorld();

		world.process();
		assertEquals(0, runs[0]);
		world.process();
		assertEquals(1, runs[0]);
		world.process();
		world.process();
		assertEquals(2, runs[0]);
	}
}
