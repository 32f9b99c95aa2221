/*
 * Implements a touchable button drawn from a normal texture, an optional pressed texture and an
 * optional CTextField label, all placed in virtual game coordinates. Input arrives through
 * dispatch: a down event inside the scaled hit area marks the button pressed and queues a press,
 * and any up event clears the press and queues a release. The queued flags become
 * OnPressedListener and OnReleaseListener calls only in the next update while the button is
 * visible, so update must run each frame. Moves made with setX, setY or the delta setters are
 * passed on to the label so the two stay aligned.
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

public class CButton extends BoardItem implements InputObserver {
	public enum Type {
		STATIC, DYNAMIC
	}

	protected TextureRegion _background = null;
	protected TextureRegion _backgroundClicked;
	protected boolean _displayPress = false;
	protected boolean _visible = true;
	protected boolean _bubbling = false;
	protected float _rotationBegin, _beginX, _changeX, _beginY, _changeY, _rotation;
	protected int _dirX, _dirY;
	protected float _scaleX = 1.0f, _scaleY = 1.0f;
	protected double _aniTime, _aniDuration = 0.5;
	protected boolean _tweening;
	
	private boolean _warning;
	private int _warningCount;
	
	protected Type _type = Type.DYNAMIC;
	protected Vector2 _pos;
	protected Rectangle _bound;
	protected float _width, _height;

	protected OnPressedListener _listener;
	protected OnReleaseListener _listener1;
	private CTextField _textField;
	/**
	 * Optional hit area in virtual coordinates; when set, it replaces the drawn bounds for hit
	 * testing, so the touchable region can differ from the texture.
	 */
	protected Rectangle _touchedArea;

	/**
	 * Pending-event flags set by dispatch and consumed, then cleared, by update, so listeners run
	 * from update and not from dispatch.
	 */
	protected boolean _touchPress;
	protected boolean _touchRelease;
	
	public interface OnPressedListener {
		public void onPressed();
	}

	public interface OnReleaseListener {
		public void onRelease();
	}

	public CButton(float x, float y) {
		_pos = new Vector2(x, y);
		_bound = new Rectangle();
	}

	public CButton(float x, float y, String text, TextureRegion background) {
		_background = background;
		_pos = new Vector2(x, y);
		_bound = new Rectangle();
		// Size comes from the texture region; Math.abs keeps it non-negative whatever the region
		// reports.
		_width = Math.abs(_background.getRegionWidth());
		_height = Math.abs(_background.getRegionHeight());
	}
	
	/**
	 * Sets the warning flag and restarts the counter that draw tests with _warningCount % 10.
	 */
	public void warn() {
		_warning = true;
		_warningCount = 0;
	}

	@Override
	public boolean contains(float x, float y, float viewportX, float viewportY, float viewportWidth,
			float viewportHeight) {
		// Scales the virtual rectangle by viewport size over virtual size and shifts it by the
		// viewport origin. For example, in a viewport twice the virtual width at viewportX 10, x
		// 100 and width 50 map to screen x 210 to 310. _bound is reused as scratch space and
		// overwritten on each call.
		if (_touchedArea == null) {
			_bound.x = _pos.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX;
			_bound.y = _pos.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY;
			_bound.width = _width * viewportWidth / Game.VIRTUAL_WIDTH;
			_bound.height = _height * viewportHeight / Game.VIRTUAL_HEIGHT;
			return _bound.contains(x, y);
		} else {
			_bound.x = _touchedArea.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX;
			_bound.y = _touchedArea.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY;
			_bound.width = _touchedArea.width * viewportWidth / Game.VIRTUAL_WIDTH;
			_bound.height = _touchedArea.height * viewportHeight / Game.VIRTUAL_HEIGHT;
			return _bound.contains(x, y);
		}
	}

	public void setPressedListener(OnPressedListener listener) {
		_listener = listener;
	}

	public void setReleaseListener(OnReleaseListener listener) {
		_listener1 = listener;
	}

	public void setPressed(boolean flag) {
		_displayPress = flag;
	}
	
	public boolean isPressed() {
		return _displayPress;
	}

	public void setType(Type type) {
		_type = type;
	}

	public void setTextField(CTextField text) {
		_textField = text;
	}

	public CTextField getTextField() {
		return _textField;
	}

	public boolean isVisible() {
		return _visible;
	}

	@Override
	public void setVisible(boolean flag) {
		_visible = flag;
	}

	public void setBackground(TextureRegion background) {
		_background = background;
		// A null background keeps the previous width and height, so the hit area stays as it was.
		if (background != null) {
			_width = Math.abs(_background.getRegionWidth());
			_height = Math.abs(_background.getRegionHeight());
		}
	}

	public void setBackgroundClicked(TextureRegion backgroundClicked) {
		_backgroundClicked = backgroundClicked;
	}

	@Override
	public void draw(SpriteBatch batch) {
		if (_visible == false)
			return;

		// The normal texture is used only when the button is unpressed, the warning counter is a
		// multiple of 10 and a background exists; otherwise the pressed look is drawn. The origin
		// at half size makes scale and rotation pivot on the centre.
		if (_displayPress == false && _warningCount % 10 == 0 && _background != null) {
			batch.draw(_background, _pos.x, _pos.y, _width / 2, _height / 2, _width, _height, _scaleX, _scaleY,
					_rotation);
		} else {
			if (_backgroundClicked != null) {
				batch.draw(_backgroundClicked, _pos.x, _pos.y, _width / 2, _height / 2, _width, _height, _scaleX,
						_scaleY, _rotation);
			} else if (_background != null) {
				// no pressed texture: darken the normal one
				batch.setColor(0.7f, 0.7f, 0.7f, 1f);
				batch.draw(_background, _pos.x, _pos.y, _width / 2, _height / 2, _width, _height, _scaleX, _scaleY,
						_rotation);
				// Restores the white tint so sprites drawn after this one are not darkened.
				batch.setColor(1, 1, 1, 1);
			}
		}
		if (_textField != null)
			_textField.draw(batch);
	}

	@Override
	public void update(double deltaT) {
		if (_visible == false)
			return;
		
		// Each queued press or release is delivered once and then cleared; a button hidden before
		// update keeps its flags until it is visible again.
		if (this._touchPress) {
			this._touchPress = false;
			if (_listener != null) {
				_listener.onPressed();
			}
		}

		if (this._touchRelease == true) {
			this._touchRelease = false;
			if (_listener1 != null) {
				_listener1.onRelease();
			}
		}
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
	public void setX(float x) {
		// Turns the absolute position into a delta so setDeltaX moves the label by the same
		// amount.
		float deltaX = x - _pos.x;
		setDeltaX(deltaX);
	}

	@Override
	public void setY(float y) {
		float deltaY = y - _pos.y;
		setDeltaY(deltaY);
	}

	@Override
	public void startBubbling() {
		// Does nothing unless bubbling is enabled and the button is visible; otherwise it records
		// the start scales, sets rotation 10 and forwards the call to the label.
		if (_bubbling == false || _visible == false)
			return;
		_beginX = _scaleX;
		_beginY = _scaleY;
		_changeX = (1 - _beginX);
		_changeY = (1 - _beginY);
		_rotation = 10;
		_rotationBegin = 10;
		_aniTime = 0;
		_tweening = true;
		if (_textField != null)
			_textField.startBubbling();
	}

	@Override
	public void stopBubbling() {
		if (_bubbling == false || _visible == false)
			return;
		_tweening = false;
		// Zero scale makes draw render the button at no size until the scales are set again.
		_scaleX = 0;
		_scaleY = 0;
		_aniTime = 0;
		if (_textField != null)
			_textField.stopBubbling();
	}

	@Override
	public void dispose() {
		_background = null;
		_backgroundClicked = null;
	}

	@Override
	public void enableBubbling() {
		_bubbling = true;
	}

	@Override
	public void disableBubbling() {
		_bubbling = false;
	}

	@Override
	public float getWidth() {
		return _width;
	}

	@Override
	public float getHeight() {
		return _height;
	}

	public void setScaleX(float scaleX) {
		_scaleX = scaleX;
	}

	public void setScaleY(float scaleY) {
		_scaleY = scaleY;
	}

	@Override
	public void setDeltaX(float deltaX) {
		_pos.x += deltaX;
		if (_textField != null) {
			_textField.setDeltaX(deltaX);
		}
	}

	@Override
	public void setDeltaY(float deltaY) {
		_pos.y += deltaY;
		if (_textField != null) {
			_textField.setDeltaY(deltaY);
		}
	}

	@Override
	public void setClicked(boolean clicked) {
		setPressed(clicked);
	}

	@Override
	public boolean dispatch(InputEvent event) {
		InputAction action = event.action();
		if (action == InputAction.ACTION_DOWN) {
			// Only a down event inside the hit area reports true; up events always report the
			// event as not consumed.
			return _touchDown(event.x, event.y, event.viewportX, event.viewportY, 
					event.viewportWidth, event.viewportHeight);
		} else if (action == InputAction.ACTION_UP) {
			_touchUp();
		}
		return false;
	}

	public void setTouchedArea(float x, float y, float width, float height) {
		_touchedArea = new Rectangle(x, y, width, height);
	}

	/**
	 * Rebuilds the screen-space bound the same way contains does, then tests the point against it.
	 */
	private boolean _touchDown(float x, float y, float viewportX,
			float viewportY, float viewportWidth, float viewportHeight) {
		boolean result = true;
		if (_touchedArea == null) {
			_bound.x = _pos.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX;
			_bound.y = _pos.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY;
			_bound.width = _width * viewportWidth / Game.VIRTUAL_WIDTH;
			_bound.height = _height * viewportHeight / Game.VIRTUAL_HEIGHT;
		} else {
			_bound.x = _touchedArea.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX;
			_bound.y = _touchedArea.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY;
			_bound.width = _touchedArea.width * viewportWidth / Game.VIRTUAL_WIDTH;
			_bound.height = _touchedArea.height * viewportHeight / Game.VIRTUAL_HEIGHT;
		}
		
		if (_visible == true && _bound.contains(x, y)) {
			// The press is queued only on the change from unpressed, so repeated downs while the
			// button is held queue a single press.
			if (_displayPress == false) {
				_touchPress = true;
			}
			_displayPress = true;
		} else {
			result = false;
		}
		return result;
	}

	private void _touchUp() {
		// Any up event while visible queues a release, even if the down landed elsewhere, because
		// coordinates are not checked here.
		if (_visible == true) {
			_displayPress = false;
			_touchRelease = true;
		}
	}
}
