/*
 * Provides a two-state toggle drawn at its position with one of two textures, each at the
 * texture's own size. A down event inside its scaled bounds while visible flips the checked state
 * and reports the event as consumed. There are no listeners, so callers read isChecked. When
 * bubbling is enabled, startBubbling and stopBubbling show and hide it.
 */
package obtaria.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import obtaria.impl.Game;
import obtaria.input.InputAction;
import obtaria.input.InputEvent;
import obtaria.input.InputObserver;
import obtaria.ui.impl.BoardItem;

public class CCheckBox extends BoardItem implements InputObserver {
	private boolean _checked;
	private TextureRegion _background = null;
	private TextureRegion _checkedBackground = null;
	private Vector2 _pos;
	private float _width, _height;
	/**
	 * Scratch space rebuilt from _pos and the size on each contains call.
	 */
	private Rectangle _bound;
	private boolean _visible;
	private boolean _floating;

	/**
	 * @param x
	 *            x position
	 * @param y
	 *            y position
	 * @param normal
	 *            normal state's texture
	 * @param checked
	 *            checked state's texture
	 * */
	public CCheckBox(float x, float y, TextureRegion normal, TextureRegion checked) {
		_background = normal;
		_checkedBackground = checked;
		_pos = new Vector2(x, y);
		// Both textures must be non-null, since the width is read from the normal one and the
		// height from the checked one.
		_width = Math.abs(_background.getRegionWidth());
		_height = Math.abs(_checkedBackground.getRegionHeight());
		_bound = new Rectangle(x, x, _width, _height);
		_visible = true;
	}

	@Override
	public float getWidth() {
		return _width;
	}

	@Override
	public float getHeight() {
		return _height;
	}

	@Override
	public void setVisible(boolean flag) {
		_visible = flag;
	}

	@Override
	public boolean contains(float x, float y, float viewportX, float viewportY, float viewportWidth,
			float viewportHeight) {
		// Maps the virtual box into the viewport as CButton does. For example, a box at y 40 with
		// height 20, in a viewport half the virtual height starting at viewportY 0, covers screen
		// y 20 to 30.
		_bound.x = _pos.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX;
		_bound.y = _pos.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY;
		_bound.width = _width * viewportWidth / Game.VIRTUAL_WIDTH;
		_bound.height = _height * viewportHeight / Game.VIRTUAL_HEIGHT;
		
		return _bound.contains(x, y);
	}

	/**
	 * There is no timed state, so there is nothing to update.
	 */
	@Override
	public void update(double deltaT) {

	}

	@Override
	public void setX(float x) {
		_pos.x = x;
	}

	@Override
	public void setY(float y) {
		_pos.y = y;
	}

	@Override
	public void setDeltaX(float deltaX) {
		_pos.x += deltaX;
	}

	@Override
	public void setDeltaY(float deltaY) {
		_pos.y += deltaY;
	}

	@Override
	public float getX() {
		return _pos.x;
	}

	@Override
	public float getY() {
		return _pos.y;
	}

	@Override
	public void startBubbling() {
		// Showing and hiding here work only after enableBubbling; otherwise use setVisible.
		if (_floating == false)
			return;
		
		_visible = true;
	}

	@Override
	public void stopBubbling() {
		if (_floating == false)
			return;
		
		_visible = false;
	}

	@Override
	public void enableBubbling() {
		_floating = true;
	}

	@Override
	public void disableBubbling() {
		_floating = false;
	}

	@Override
	public void draw(SpriteBatch batch) {
		if (_visible == false)
			return;
		
		if (_checked) {
			batch.draw(_checkedBackground, _pos.x, _pos.y);
		} else {
			batch.draw(_background, _pos.x, _pos.y);
		}
	}

	@Override
	public void dispose() {
		_checkedBackground = null;
		_background = null;
	}
	
	@Override
	public void setClicked(boolean clicked) {
		setChecked(clicked);
	}

	public void setChecked(boolean checked) {
		_checked = checked;
	}

	public boolean isChecked() {
		return _checked;
	}

	@Override
	public boolean dispatch(InputEvent event) {
		InputAction action = event.action();
		if (action == InputAction.ACTION_DOWN) {
			return _touchDown(event.x, event.y, event.viewportX, event.viewportY, 
					event.viewportWidth, event.viewportHeight);
		} 
		// Up events and other actions are never consumed.
		return false;
	}
	
	private boolean _touchDown(float x, float y, float viewportX,
			float viewportY, float viewportWidth, float viewportHeight) {
		boolean result = true;
		if (_visible && contains(x, y, viewportX, viewportY, viewportWidth, viewportHeight)) {
			// Each down event inside the box flips the state, so a double tap returns it to its
			// original value.
			_checked = _checked == true ? false : true;
		} else {
			result = false;
		}
		return result;
	}

}
