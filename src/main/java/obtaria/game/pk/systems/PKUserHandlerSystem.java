package obtaria.game.pk.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import obtaria.game.pk.components.PKBoundComponent;
import obtaria.game.pk.components.PKUserInfoComponentComponent;
import obtaria.game.scenes.Scene;

/**
 * Hit-tests clickable entities against the last press position, only on frames after a completed
 * click. It is also an InputProcessor, so it must be registered to receive input.
 */
public class PKUserHandlerSystem extends EntityProcessingSystem implements InputProcessor {

	ComponentMapper<PKUserInfoComponentComponent> um;
	ComponentMapper<PKBoundComponent> bm;
	
	private Camera camera;
	private Scene game;

	private Rectangle viewport;
	private boolean justTouched;
    private Vector3 mousePos;
    private boolean isClicked;

	public PKUserHandlerSystem(Camera camera, Rectangle viewport, Scene game) {
		super(Filter.allComponents(PKUserInfoComponentComponent.class, PKBoundComponent.class));
		this.camera = camera;
		this.viewport = viewport;
		this.game = game;
	}

	@Override
	public void initialize() {
		um = world.getMapper(PKUserInfoComponentComponent.class);
		bm = world.getMapper(PKBoundComponent.class);
		justTouched = false;
		isClicked = false;
        mousePos = new Vector3();
	}

	@Override
	protected void process(Entity e) {
		// Bounds are compared in world coordinates, the space mousePos is unprojected into.
		PKBoundComponent bound = bm.get(e);

		// The press position is tested, not the release position. Every entity whose bounds
		// contain it sends a request and shows a board, so overlapping bounds fire several times.
		if (bound.value.contains(mousePos.x, mousePos.y)) {
			//show user info helper view
			PKUserInfoComponentComponent user = um.get(e);
			this.game.sendUserInfoRequest(user.id);
			this.game.showUserInfoBoard(user.name, user.id, user.avatar, user.isVIP);
		}
		
	}

	@Override
	protected void end() {
		// Clearing after the pass makes each click handled only once.
		isClicked = false;
	}
	
	@Override
	protected boolean checkProcessing() {
		// Skips the whole pass unless a press and release pair has completed since the last run.
		return isClicked;
	}

	/** Called when a key was pressed
	 * 
	 * @param keycode
	 *            one of the constants in {@link Input.Keys}
	 * @return whether the input was processed */
	public boolean keyDown(int keycode) {
		return false;
	}

	/** Called when a key was released
	 * 
	 * @param keycode
	 *            one of the constants in {@link Input.Keys}
	 * @return whether the input was processed */
	public boolean keyUp(int keycode) {
		return false;
	}

	/** Called when a key was typed
	 * 
	 * @param character
	 *            The character
	 * @return whether the input was processed */
	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * Called when the screen was touched or a mouse button was pressed.
	 * 
	 * @param screenX
	 *            The x coordinate, origin is in the upper left corner
	 * @param screenY
	 *            The y coordinate, origin is in the upper left corner
	 * @param pointer
	 *            the pointer for the event.
	 * @param button
	 *            the button
	 * @return whether the input was processed
	 */
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Only the first pointer's left button starts a click. Resetting isClicked drops a pending
		// click that has not been processed yet.
		if (pointer == 0 && button == Input.Buttons.LEFT) {
			this.justTouched = true;
			this.isClicked = false;
			this.mousePos.set(screenX, screenY, 0);
			this.camera.unproject(this.mousePos, this.viewport.x,
					this.viewport.y, this.viewport.width, this.viewport.height);
		}
		// Returns false so other input processors still receive the event.
		return false;
	}

	/**
	 * Called when a finger was lifted or a mouse button was released.
	 * 
	 * @param screenX
	 *            The x coordinate, origin is in the upper left corner
	 * @param screenY
	 *            The y coordinate, origin is in the upper left corner
	 * @param pointer
	 *            the pointer for the event.
	 * @param button
	 *            the button
	 * @return whether the input was processed
	 */
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Any release after a qualifying press completes the click, whatever its pointer or
		// button.
		if (this.justTouched) {
			this.justTouched = false;
			this.isClicked = true;
		}
		return false;
	}

	/**
	 * Called when a finger or the mouse was dragged.
	 * 
	 * @param screenX
	 *            The x coordinate, origin is in the upper left corner
	 * @param screenY
	 *            The y coordinate, origin is in the upper left corner
	 * @param pointer
	 *            the pointer for the event.
	 * @return whether the input was processed
	 */
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	/**
	 * Called when the mouse was moved without any buttons being pressed.
	 * 
	 * @param screenX
	 *            The x coordinate, origin is in the upper left corner
	 * @param screenY
	 *            The y coordinate, origin is in the upper left corner
	 * @return whether the input was processed
	 */
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/**
	 * Called when the mouse wheel was scrolled.
	 * 
	 * @param amount
	 *            the scroll amount
	 * @return whether the input was processed.
	 */
	public boolean scrolled(int amount) {
		return false;
	}
}
