/*
 * Turns a left press and release into a click, then finds entities whose bounds contain the
 * pressed point. touchDown stores the press in world coordinates and marks it pending, and touchUp
 * turns the pending press into a click. checkProcessing lets the system run only while a click is
 * waiting, and end clears it. The system therefore processes once per click, on the next update
 * after the release. For each hit, the scene is asked for that user's info and then shows the info
 * board.
 */
package obtaria.xito.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import obtaria.game.scenes.Scene;
import obtaria.game.xt.components.XTBoundComponent;
import obtaria.game.xt.components.XTUserInfoComponent;

public class XitoUserHandlerSystem extends EntityProcessingSystem implements
		InputProcessor {

	ComponentMapper<XTUserInfoComponent> um;
	ComponentMapper<XTBoundComponent> bm;

	private Scene game;
	private Camera camera;
	private Vector3 mousePos;
	private Rectangle viewport;
	private boolean justTouched;
	private boolean isClicked;

	public XitoUserHandlerSystem(Camera camera, Rectangle viewport, Scene game) {
		super(Filter.allComponents(XTUserInfoComponent.class,
				XTBoundComponent.class));

		this.camera = camera;
		this.viewport = viewport;
		this.game = game;
	}

	@Override
	public void initialize() {
		um = world.getMapper(XTUserInfoComponent.class);
		bm = world.getMapper(XTBoundComponent.class);
		justTouched = isClicked = false;

		mousePos = new Vector3();
	}

	@Override
	protected void process(Entity e) {
		XTBoundComponent b = bm.get(e);
		// Tests the world point stored at press time, not where the pointer was released.
		if (b.value.contains(mousePos.x, mousePos.y)) {
			XTUserInfoComponent user = um.get(e);

			// Request user info from the game
			game.sendUserInfoRequest(user.id);

			// Show user info
			game.showUserInfoBoard(user.name, user.id, user.avatar, user.isVIP);
		}
	}

	@Override
	protected void end() {
		// Clearing the flag after one pass means each click is handled on a single update only.
		isClicked = false;
	}

	@Override
	protected boolean checkProcessing() {
		return isClicked;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Only the first pointer with the left button starts a click; other presses are ignored.
		if (pointer == 0 && button == Buttons.LEFT) {
			justTouched = true;
			isClicked = false;

			mousePos.set(screenX, screenY, 0);
			// Converts the screen point into world coordinates inside the viewport rectangle, so
			// it can be compared with entity bounds.
			camera.unproject(mousePos, viewport.x, viewport.y, viewport.width,
					viewport.height);
		}
		// Returns false so other input processors still receive the event.
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// A release counts only after an accepted press, whichever pointer or button is released.
		if (justTouched) {
			justTouched = false;
			isClicked = true;
		}

		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
