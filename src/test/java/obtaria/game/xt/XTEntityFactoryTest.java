/*
 * Runs a card and a coin through XitoPositionTweeningSystem and XitoExpiringSystem with every
 * frame 0.25 s long, so each world.process() advances time by a quarter second. Both get the same
 * tween. The test steps the world and reads the card's position and the two groups after each
 * step.
 */
package obtaria.game.xt;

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

import obtaria.game.xt.components.XTCardInfoComponent;
import obtaria.game.xt.components.XTCoinInfoComponent;
import obtaria.game.xt.components.XTEasingComponent;
import obtaria.game.xt.components.XTPositionComponent;
import obtaria.game.xt.core.XTConfig;
import obtaria.game.xt.core.XTEntityFactory;
import obtaria.game.xt.core.XTEntityUtils;
import obtaria.xito.systems.XitoExpiringSystem;
import obtaria.xito.systems.XitoPositionTweeningSystem;

public class XTEntityFactoryTest {
	private World world;

	/** Every frame lasts 0.25 s. */
	@Before
	public void setUp() {
		// Any Graphics call other than getDeltaTime returns null.
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(),
				new Class<?>[] { Graphics.class }, (proxy, method, args) ->
						method.getName().equals("getDeltaTime") ? 0.25f : null);
		world = new World();
		world.setManager(new GroupManager());
		world.setSystem(new XitoPositionTweeningSystem());
		world.setSystem(new XitoExpiringSystem());
		world.initialize();
	}

	@Test
	public void dealtCardLandsAndStaysWhileAFlyingCoinLandsAndGoes() {
		// As XTScene deals: the card flies after a 0.25 s delay for 0.5 s and has no expiry; the
		// coin flies the same way and is gone after 1 s.
		Entity card = XTEntityFactory.createCard(world, 380, 80, 52, false, 0, 0.25f, 0.4f, -0.4f,
				XTCardInfoComponent.Group.CARD_1);
		Entity coin = XTEntityFactory.createCoin(world, 380, 80, 1, 1f, 0.25f, XTCoinInfoComponent.Group.FLY);
		for (Entity e : new Entity[] { card, coin }) {
			// Moves from (380, 80) by (-100, 40): a 0.25 s wait, then 0.5 s of movement on each
			// axis.
			XTEntityUtils.tweeningPosition(e, 380, 80, -100, 40, 0.25f, 0.25f, 0.5f, 0.5f, XTEasingComponent.Type.Linear,
					XTEasingComponent.Type.Linear);
			e.addToWorld();
		}
		// These Array objects are read again after later steps, so they must show the groups as
		// they change.
		Array<Entity> cards = world.getManager(GroupManager.class).getEntities(XTConfig.Group.CARDS);
		Array<Entity> coins = world.getManager(GroupManager.class).getEntities(XTConfig.Group.COINS);
		XTPositionComponent p = card.getComponent(XTPositionComponent.class);

		// Step 1 (0.25 s) only uses up the delay. Step 2 is halfway: 380 − 50 = 330 and 80 + 20 =
		// 100. Step 3 reaches the end at 280 and 120.
		world.process();
		assertEquals(380, p.x, 1e-4);
		world.process();
		assertEquals(330, p.x, 1e-4);
		assertEquals(100, p.y, 1e-4);
		world.process();
		assertEquals(280, p.x, 1e-4);
		assertEquals(120, p.y, 1e-4);
		// A finished x tween reads a change of 0, and step five still finds the card at 280.
		assertEquals(0, card.getComponent(XTEasingComponent.class).changes[0], 0);
		assertTrue(coins.contains(coin, true));
		world.process();
		assertTrue(coins.contains(coin, true));
		// Deleted in the fourth step, it leaves the group as the next one starts.
		world.process();
		assertEquals(0, coins.size);
		assertEquals(280, p.x, 1e-4);
		assertTrue(cards.contains(card, true));
	}
}
