/*
 * Drives TouchedCardHandlerSystem directly. Three cards 100 wide are put in a world at x 0, 50 and
 * 100. A touch lands on card 0 and is dragged right, and world.process() after each drag lets the
 * system move the cards. Gdx.graphics answers 0.25f to every call, and the camera leaves points as
 * they are, so screen and world coordinates match.
 */
package obtaria.game.systems;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import braravan.Entity;
import braravan.World;
import braravan.managers.GroupManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import obtaria.game.components.CardComponent;
import obtaria.game.components.DimensionComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.core.EntityFactory;

/** A hand of overlapping cards 100 wide, 50 apart, as the Tá lả table lays them out. */
public class TouchedCardHandlerSystemTest {

	@Test
	public void aCardDraggedPastItsNeighbourFollowsThePointerAndTheNeighbourTakesItsSlot() {
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] { Graphics.class },
				(proxy, method, args) -> 0.25f);
		// Screen and world coordinates are the same here: Matrix4's math is native.
		Camera camera = new Camera() {
			@Override
			public void update() {
			}

			@Override
			public void update(boolean updateFrustum) {
			}

			@Override
			public Vector3 unproject(Vector3 screen, float x, float y, float width, float height) {
				return screen;
			}
		};
		World world = new World();
		world.setManager(new GroupManager());
		TouchedCardHandlerSystem hand = world.setSystem(new TouchedCardHandlerSystem(camera, new Rectangle(0, 0, 800, 480)));
		world.initialize();
		Entity[] cards = new Entity[3];
		for (int i = 0; i < 3; i++) {
			cards[i] = EntityFactory.createCard(world, i * 50, 300, i, true, 0, 1f, CardComponent.Group.DEFAULT);
			DimensionComponent d = cards[i].getComponent(DimensionComponent.class);
			d.mWidth = 100;
			d.mHeight = 140;
			cards[i].addToWorld();
		}
		world.process();

		// x 25 lies only on card 0, since card 1 starts at 50. The short drag to 40 comes first,
		// then the long one to 130.
		hand.touchDown(25, 350, 0, 0);
		hand.touchDragged(40, 350, 0);
		world.process();
		hand.touchDragged(130, 350, 0);
		world.process();
		// The dragged card ends at 80, half a card width left of the pointer at 130. Card 1 takes
		// card 0's old slot at 0, and card 2 stays at 100.
		assertEquals(80, cards[0].getComponent(PositionComponent.class).x, 0);
		assertEquals(0, cards[1].getComponent(PositionComponent.class).x, 0);
		assertEquals(100, cards[2].getComponent(PositionComponent.class).x, 0);
	}
}
