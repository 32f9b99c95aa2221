/*
 * Holds an ordered list of CButtons and forwards drawing, updating, moves and bubbling calls to
 * each of them. On a down event it finds the first button under the point. In SINGLE_CHOICE mode
 * it presses that button and sends every other button a synthetic up event; in MULTI_CHOICE mode
 * it toggles just that button. The group has no position or size of its own: the getters return 0,
 * setX and setY do nothing, and only the delta setters move it.
 */
package obtaria.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Vector;

import obtaria.input.InputAction;
import obtaria.input.InputEvent;
import obtaria.input.InputObserver;
import obtaria.input.InputType;
import obtaria.ui.impl.BoardItem;

/**
 * CButtonGroup class provides features to manage a group of buttons. (radio group, check box group) 
 * */

public class CButtonGroup extends BoardItem implements InputObserver {
	public enum Type {
		SINGLE_CHOICE, MULTI_CHOICE,
	}
	private Vector<CButton> _buttons = new Vector<CButton>();
	private boolean _visible = true;
	/**
	 * Gates startBubbling and stopBubbling for the whole group.
	 */
	private boolean _floating;
	private Type _type = Type.SINGLE_CHOICE;

	@Override
	public boolean contains(float x, float y, float viewportX, float viewportY, float viewportWidth,
			float viewportHeight) {
		for (CButton button : _buttons) {
			if (button.contains(x, y, viewportX, viewportY, viewportWidth, viewportHeight) == true) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void startBubbling() {
		if (_floating == false)
			return;
		
		for (CButton button : _buttons) {
			button.startBubbling();
		}
	}

	@Override
	public void stopBubbling() {
		if (_floating == false)
			return;
		
		for (CButton button : _buttons) {
			button.stopBubbling();
		}
	}

	@Override
	public void enableBubbling() {
		_floating = true;
		// Only buttons already added are enabled; buttons added later keep their own setting.
		for (CButton button : _buttons) {
			button.enableBubbling();
		}
	}

	@Override
	public void disableBubbling() {
		_floating = false;
		for (CButton button : _buttons) {
			button.disableBubbling();
		}
	}

	@Override
	public void update(double deltaT) {
		// Hiding the group skips updates, so the children's queued press and release listeners
		// wait until the group is shown again.
		if (_visible == false)
			return;
		
		for (CButton button : _buttons) {
			button.update(deltaT);
		}
	}

	@Override
	public void draw(SpriteBatch batch) {
		if (_visible == false)
			return;
		
		for (CButton button : _buttons) {
			button.draw(batch);
		}
	}

	@Override
	public void setX(float x) {

	}

	@Override
	public void setY(float y) {

	}

	@Override
	public void setDeltaX(float deltaX) {
		for (CButton button : _buttons) {
			button.setDeltaX(deltaX);
		}
	}

	@Override
	public void setDeltaY(float deltaY) {
		for (CButton button : _buttons) {
			button.setDeltaY(deltaY);
		}
	}

	@Override
	public float getX() {
		return 0;
	}

	@Override
	public float getY() {
		return 0;
	}

	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public float getHeight() {
		return 0;
	}

	@Override
	public void setVisible(boolean flag) {
		_visible = flag;
	}

	/** Dispose all buttons */
	@Override
	public void dispose() {
		// Unlike clear, disposes each button before dropping it.
		for (CButton button : _buttons) {
			button.dispose();
		}
		_buttons.clear();
	}

	@Override
	public void setClicked(boolean clicked) {
	}

	/** Clear all buttons */
	public void clear() {
		// Drops the buttons without disposing them.
		_buttons.clear();
	}
	
	public void setType(Type type) {
		_type = type;
	}

	public void addButton(CButton button) {
		_buttons.add(button);
	}

	public int size() {
		return _buttons.size();
	}

	@Override
	public boolean dispatch(InputEvent event) {
		InputAction action = event.action();
		if (action == InputAction.ACTION_DOWN) {
			return _touchDown(event);
		}
		return false;
	}

	private boolean _touchDown(InputEvent event) {
		if (_visible == false)
			return false;

		// Stops at the first button that contains the point, so among overlapping buttons the
		// earliest added one wins.
		for (int i = 0; i < this._buttons.size(); i++) {
			if (_type == Type.SINGLE_CHOICE
					&& this._buttons.get(i).contains(event.x, event.y, event.viewportX, event.viewportY, 
							event.viewportWidth, event.viewportHeight)) {
				// set checked current button, clear other checked buttons
				for (int j = 0; j < this._buttons.size(); j++) {
					if (i == j) {
						this._buttons.get(j).dispatch(event);
					} else {
						// CButton's up handling ignores coordinates, so this unpresses the button
						// and queues its release listener.
						InputEvent e = new InputEvent(InputType.MOTION, InputAction.ACTION_UP);
						this._buttons.get(j).dispatch(e);
					}
				}
				return true;
			} else if (_type == Type.MULTI_CHOICE
					&& this._buttons.get(i).contains(event.x, event.y, event.viewportX, event.viewportY, 
							event.viewportWidth, event.viewportHeight)) {
				// toggle checked current button
				if (this._buttons.get(i).isPressed()) {
					// An already pressed button gets an up event that unpresses it; otherwise the
					// real down event presses it.
					InputEvent e = new InputEvent(InputType.MOTION, InputAction.ACTION_UP);
					this._buttons.get(i).dispatch(e);
				} else {
					this._buttons.get(i).dispatch(event);
				}
				return true;
			}
		}

		// If no button is hit, their states stay unchanged and the event is reported as not
		// consumed.
		return false;
	}

}
