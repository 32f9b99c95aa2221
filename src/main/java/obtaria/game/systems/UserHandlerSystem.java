/*
 * Turns a tap into a user info request. A touch-down from the first pointer and primary button
 * stores the pointer's world position, and the next touch-up sets isClicked. Only while isClicked
 * is set does the system visit entities that have user and bound components. For each entity whose
 * bounds contain that position, it passes the user's data to the scene, and end then clears the
 * flag so each tap is handled in one pass.
 */
package obtaria.game.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import obtaria.game.components.BoundComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.scenes.Scene;

public class UserHandlerSystem extends EntityProcessingSystem implements
		InputProcessor {

	@SuppressWarnings("rawtypes")
	ComponentMapper<UserComponent> userMapper;

	@SuppressWarnings("rawtypes")
	ComponentMapper<BoundComponent> boundMapper;

	private Camera camera;
	private Rectangle viewport;
	private boolean justTouched;
	private boolean isClicked;
	private Vector3 mousePos;
	private Scene game;

	@SuppressWarnings("unchecked")
	public UserHandlerSystem(Camera camera, Rectangle viewport, Scene game) {
		super(Filter.allComponents(UserComponent.class, BoundComponent.class));
		this.camera = camera;
		this.viewport = viewport;
		this.game = game;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initialize() {
		userMapper = world.getMapper(UserComponent.class);
		boundMapper = world.getMapper(BoundComponent.class);
		justTouched = false;
		isClicked = false;
		mousePos = new Vector3();
	}

	@Override
	protected void process(Entity entity) {
		BoundComponent bc = boundMapper.get(entity);

		// Every entity whose bounds hold the point is handled, so where bounds overlap, the scene
		// gets one call pair per matching entity.
		if (bc.value.contains(mousePos.x, mousePos.y)) {
			UserComponent uc = userMapper.get(entity);
			game.sendUserInfoRequest(uc.id);
			game.showUserInfoBoard(uc.name, uc.id, uc.avatar, uc.isVIP);
		}
	}

	@Override
	protected void end() {
		isClicked = false;
	}

	@Override
	protected boolean checkProcessing() {
		// Returning isClicked makes process and end run only in the frame after a tap.
		return isClicked;
	}

	@Override
	public boolean keyDown(int arg0) {
		return false;
	}

	@Override
	public boolean keyUp(int arg0) {
		return false;
	}

	@Override
	public boolean keyTyped(char arg0) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0 && button == 0) {
			justTouched = true;
			// A new touch-down clears any click that has not yet been processed.
			isClicked = false;
			mousePos.set(screenX, screenY, 0);
			camera.unproject(mousePos, viewport.x, viewport.y, viewport.width,
					viewport.height);
		}
		return false;
	}

	@Override
	public boolean touchUp(int arg0, int arg1, int arg2, int arg3) {
		// Any pointer's touch-up completes the tap once a touch-down has set justTouched; dragging
		// in between does not cancel it.
		if (justTouched) {
			justTouched = false;
			isClicked = true;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int arg0, int arg1, int arg2) {
		return false;
	}

	@Override
	public boolean mouseMoved(int arg0, int arg1) {
		return false;
	}

	@Override
	public boolean scrolled(int arg0) {
		return false;
	}
}
