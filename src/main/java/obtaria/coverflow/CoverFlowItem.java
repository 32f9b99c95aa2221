/*
 * Holds one picture's home position, size, current scroll shift and scale. The owning flow sets
 * shift and scale through place. Drawing and hit testing use the same box, scaled about the
 * shifted centre. Only x follows the scroll, and y never moves.
 */
package obtaria.coverflow;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * One picture of a CoverFlow. Its position is where it stands when the flow is scrolled to the
 * first item; the flow shifts it by the scroll and scales it by its distance from the centre.
 */
public class CoverFlowItem {

	public interface OnItemClicked {
		/**
		 * name is the picture's atlas region name, or null.
		 */
		public void onClick(String name);
	}

	private TextureRegion _region;
	private float _x, _y;
	private float _width, _height;
	private float _shift;
	private float _scale = 1f;
	private OnItemClicked _listener;

	public CoverFlowItem(TextureRegion region, float x, float y) {
		_region = region;
		_x = x;
		_y = y;
		_width = Math.abs(region.getRegionWidth());
		_height = Math.abs(region.getRegionHeight());
	}

	public void setPosition(float x, float y) {
		_x = x;
		_y = y;
	}

	public void setListener(OnItemClicked listener) {
		_listener = listener;
	}

	public float getScale() {
		return _scale;
	}

	/** Centre as drawn now, in virtual units. */
	public float getXCenter() {
		// Subtracts the scroll, so a larger offset moves the item left.
		return _x + _width / 2 - _shift;
	}

	public float getYCenter() {
		return _y + _height / 2;
	}

	/**
	 * Ignores the scroll, which makes it the basis for CoverFlow's centring offsets.
	 */
	float getHomeXCenter() {
		return _x + _width / 2;
	}

	void place(float shift, float scale) {
		_shift = shift;
		_scale = scale;
	}

	boolean contains(float x, float y) {
		// The hit box is the scaled size around the centre: a width of 100 at scale 0.5 accepts
		// points within 25 of the centre horizontally.
		return Math.abs(x - getXCenter()) <= _width * _scale / 2 && Math.abs(y - getYCenter()) <= _height * _scale / 2;
	}

	void click() {
		if (_listener != null)
			_listener.onClick(_region instanceof AtlasRegion ? ((AtlasRegion) _region).name : null);
	}

	void draw(SpriteBatch batch) {
		float w = _width * _scale;
		float h = _height * _scale;
		// Draws scaled about the centre, so shrinking keeps the item centred rather than anchored
		// at a corner.
		batch.draw(_region, getXCenter() - w / 2, getYCenter() - h / 2, w, h);
	}
}
