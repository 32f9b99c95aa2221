/*
 * Draws a texture region stretched into a rectangle that can be moved by deltas or set directly.
 * It never takes input, because contains always returns false. It starts hidden and draws only
 * after setVisible(true) or, with floating enabled, startFloating.
 */
package obtaria.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import obtaria.ui.impl.BoardView;

public class CImageView extends BoardView {
	private TextureRegion _region = null;
	private Rectangle _rect;
	private boolean _floating;
	/**
	 * Defaults to false, so a new view draws nothing until it is made visible.
	 */
	private boolean _visible;

	public CImageView(TextureRegion region, float x, float y, float width,
			float height) {
		super();
		_region = region;
		new Vector2(x, y);
		_rect = new Rectangle(x, y, width, height);
	}

	@Override
	public void setDeltaX(float deltaX) {
		_rect.x += deltaX;
	}

	@Override
	public void setDeltaY(float deltaY) {
		_rect.y += deltaY;
	}

	@Override
	public void startFloating() {
		if (_floating == false)
			return;

		_visible = true;
	}

	@Override
	public void stopFloating() {
		if (_floating == false)
			return;

		_visible = false;
	}

	@Override
	public void enableFloating() {
		_floating = true;
	}

	@Override
	public void disableFloating() {
		_floating = false;
	}

	@Override
	public boolean contains(float x, float y, float viewportX, float viewportY,
			float viewportWidth, float viewportHeight) {
		return false;
	}

	@Override
	public void update(double deltaT) {

	}

	@Override
	public void draw(SpriteBatch batch) {
		// A null region, from dispose or setImageResource, skips drawing instead of failing.
		if (_visible == false || _region == null)
			return;

		batch.draw(_region, _rect.x, _rect.y, _rect.width, _rect.height);
	}

	@Override
	public void setX(float x) {
		_rect.x = x;
	}

	@Override
	public void setY(float y) {
		_rect.y = y;
	}

	@Override
	public float getX() {
		return _rect.x;
	}

	@Override
	public float getY() {
		return _rect.y;
	}

	@Override
	public float getWidth() {
		return _rect.width;
	}

	@Override
	public float getHeight() {
		return _rect.height;
	}

	@Override
	public void setVisible(boolean flag) {
		_visible = flag;
	}

	@Override
	public void dispose() {
		// Only drops the region reference; the texture itself is not released here.
		_region = null;
	}

	public void setImageResource(TextureRegion img) {
		_region = img;
	}

}
