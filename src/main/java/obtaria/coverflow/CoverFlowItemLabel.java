/*
 * Draws a text label centered at an offset from a CoverFlowItem's center, with the offset scaled
 * by that item. Each draw reads the parent's current scale and recomputes the position, so setX,
 * setY and setScale only hold until the next draw. The BitmapFont is shared state: draw sets its
 * scale and colour, draws, then restores only the scale to 1.
 */
package obtaria.coverflow;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class CoverFlowItemLabel {
	public CoverFlowItemLabel(String text, float deltaXFromParentCenter,
			float deltaYFromParentCenter, BitmapFont font, Color color,
			float scale, CoverFlowItem parent) {
		this._text = text;
		this._deltaX = deltaXFromParentCenter;
		this._deltaY = deltaYFromParentCenter;
		this._color = color;
		this._scale = scale;
		this._parent = parent;
		this._font = font;
		TextBounds bound = _font.getBounds(_text);
		_pos = new Vector2();
		// Centers the text on the scaled offset point: parent center x 100, scale 2, deltaX 10 and
		// text width 40 give 100 + 20 - 20 = 100.
		_pos.x = _parent.getXCenter() + (_scale * _deltaX) - bound.width / 2;
		_pos.y = _parent.getYCenter() + (_scale * _deltaY) - bound.height / 2;
	}

	public float getDeltaX() {
		return this._deltaX;
	}

	public float getDeltaY() {
		return this._deltaY;
	}

	private String _text;

	public void setScale(float newScale) {
		_scale = newScale;
	}

	private float _scale = 1.0f;
	private float _deltaX, _deltaY;
	private Color _color;
	private CoverFlowItem _parent;
	private BitmapFont _font;
	private Vector2 _pos;

	public void setX(float x) {
		this._pos.x = x;
	}

	public void setY(float y) {
		this._pos.y = y;
	}
	private NinePatch _background;

	public void setBackground(NinePatch patch) {
		this._background = patch;
	}

	public float getWidth() {
		TextBounds bound = _font.getBounds(_text);
		return bound.width;
	}

	public float getHeight() {
		TextBounds bound = _font.getBounds(_text);
		return bound.height;
	}

	public void draw(SpriteBatch sp) {
		setScale(_parent.getScale());
		_font.setScale(_scale);
		_font.setColor(_color);
		TextBounds bound = _font.getBounds(_text);
		_pos.x = _parent.getXCenter() + (_scale * _deltaX) - bound.width / 2;
		_pos.y = _parent.getYCenter() + (_scale * _deltaY) - bound.height / 2;
		if (_background != null) {
			// The background pads the text by 5 scaled units on every side, hence the extra 10 on
			// width and height.
			_background.draw(sp, _pos.x - _scale * 5, _pos.y - _scale * 5,
					bound.width + _scale * 10, bound.height + _scale * 10);
		}
		_font.draw(sp, _text, _pos.x, _pos.y);
		_font.setScale(1.0f);
	}

	public void dispose() {
		// Only the reference is cleared; draw, getWidth and getHeight need the font and can't run
		// after this.
		_font = null;

	}

}
