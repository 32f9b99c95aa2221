/*
 * Holds a string, a font and a position and draws the string only while visible. setDeltaX and
 * setDeltaY add offsets to the position instead of setting it, and the bubbling calls only switch
 * visibility.
 */
package obtaria.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A text drawn on a CButton. It moves with the button and, like the button, disappears while the
 * button's bubbling is stopped and shows again when it starts.
 */
public class CTextField {
	private String _text;
	private BitmapFont _font;
	private float _x, _y;
	private boolean _visible = true;

	public CTextField(String text, BitmapFont font, float x, float y) {
		_text = text;
		_font = font;
		_x = x;
		_y = y;
	}

	public void draw(SpriteBatch batch) {
		if (_visible)
			_font.draw(batch, _text, _x, _y);
	}

	public void setDeltaX(float deltaX) {
		_x += deltaX;
	}

	public void setDeltaY(float deltaY) {
		_y += deltaY;
	}

	public void startBubbling() {
		_visible = true;
	}

	public void stopBubbling() {
		_visible = false;
	}
}
