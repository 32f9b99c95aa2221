/*
 * Keeps a list of items whose stored positions assume a scroll of zero. One offset shifts them
 * all, and place recomputes each item's scale from its distance to the screen centre. Input drives
 * the offset directly while dragging; on release, a target offset is chosen and update eases the
 * offset toward it every frame. Draw and tap handling both sort a copy of the items by scale.
 * Items must be added before any input arrives, and init must be called before reuse, because
 * offsets come from item indexes.
 */
package obtaria.coverflow;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import obtaria.impl.Game;
import obtaria.input.InputAction;
import obtaria.input.InputEvent;
import obtaria.input.InputObserver;

/**
 * A horizontal carousel of items in the order they are added. Items shrink with their distance
 * from the screen centre; a drag inside the touched area scrolls and, on release, the flow
 * settles on the item nearest the centre; a tap on an item calls its listener. Registered as a
 * GESTURE observer; touches are mapped through the flow's own viewport (screen pixels) into
 * virtual units.
 */
public class CoverFlow implements InputObserver {

	/** An item half a screen away from the centre is drawn at this part of the initial scale. */
	private static final float SIDE_SCALE = 0.5f;
	/** Share of the remaining scroll done per second while settling. */
	private static final float SETTLE_SPEED = 10f;

	private List<CoverFlowItem> _items = new ArrayList<CoverFlowItem>();
	private float _initScale = 1f;
	/**
	 * Defaults to the whole virtual screen, so every touch counts until setTouchedArea narrows it.
	 */
	private Rectangle _touchedArea = new Rectangle(0, 0, Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT);
	/**
	 * While null, each event's own viewport fields are used instead.
	 */
	private Rectangle _viewport;
	private boolean _visible = true;

	/** Scroll in virtual units; 0 puts the first item's home position in place. */
	private float _offset;
	/**
	 * The offset the flow eases toward after a drag; equal to _offset when still.
	 */
	private float _target;
	private boolean _dragging;

	/**
	 * Sorts by ascending scale, so the item nearest the centre, the largest, comes last.
	 */
	private final Comparator<CoverFlowItem> _nearLast = new Comparator<CoverFlowItem>() {
		@Override
		public int compare(CoverFlowItem a, CoverFlowItem b) {
			return Float.compare(a.getScale(), b.getScale());
		}
	};

	/**
	 * Drops every added item; count is only the new list's starting capacity.
	 */
	public void init(int count) {
		_items = new ArrayList<CoverFlowItem>(count);
		_offset = _target = 0;
		_dragging = false;
	}

	public void addItem(CoverFlowItem item) {
		_items.add(item);
		// Placing right away gives the new item its scale before the next update.
		place();
	}

	public void setInitScale(float scale) {
		_initScale = scale;
	}

	public void setTouchedArea(int x, int y, int width, int height) {
		_touchedArea.set(x, y, width, height);
	}

	public void setViewport(int x, int y, int width, int height) {
		_viewport = new Rectangle(x, y, width, height);
	}

	public void setVisible(boolean visible) {
		_visible = visible;
	}

	/**
	 * Scrolls at once so that item index is in the centre.
	 */
	public void setCenterIndex(int index) {
		if (index < 0 || index >= _items.size())
			return;
		// Setting both values makes the jump immediate; update then has nothing to animate.
		_offset = _target = offsetOf(index);
		place();
	}

	public void update(float deltaT) {
		if (!_dragging && _offset != _target) {
			// Each frame covers a share of the remaining distance: at deltaT 0.016, the factor is
			// 0.16, so 100 units left moves 16. Within half a unit, the offset snaps to the
			// target, which ends the easing.
			float step = (_target - _offset) * Math.min(1f, deltaT * SETTLE_SPEED);
			_offset = Math.abs(_target - _offset) < 0.5f ? _target : _offset + step;
		}
		place();
	}

	/**
	 * Items nearer the centre are drawn later, over the others.
	 */
	public void draw(SpriteBatch batch) {
		if (!_visible)
			return;
		List<CoverFlowItem> order = new ArrayList<CoverFlowItem>(_items);
		// A sorted copy is used because offsetOf and nearestIndex rely on _items keeping add
		// order.
		Collections.sort(order, _nearLast);
		for (CoverFlowItem item : order)
			item.draw(batch);
	}

	@Override
	public boolean dispatch(InputEvent event) {
		if (!_visible || _items.isEmpty())
			return false;
		Rectangle vp = _viewport != null ? _viewport
				: new Rectangle(event.viewportX, event.viewportY, event.viewportWidth, event.viewportHeight);
		// Maps screen pixels into virtual units: with a viewport twice the virtual width starting
		// at x 0, a touch at 400 becomes 200.
		float x = (event.x - vp.x) * Game.VIRTUAL_WIDTH / vp.width;
		float y = (event.y - vp.y) * Game.VIRTUAL_HEIGHT / vp.height;
		InputAction action = event.action();

		if (action == InputAction.ACTION_DOWN) {
			// Claims the touch only inside the area, so touches elsewhere fall through to other
			// observers.
			return _touchedArea.contains(x, y);
		} else if (action == InputAction.ACTION_PAN) {
			// A drag must begin inside the area, but once started it keeps scrolling when the
			// finger leaves.
			if (!_dragging && !_touchedArea.contains(x, y))
				return false;
			_dragging = true;
			float first = offsetOf(0);
			float last = offsetOf(_items.size() - 1);
			// A positive deltaX lowers the offset, so the items follow the finger to the right.
			_offset -= event.deltaX * Game.VIRTUAL_WIDTH / vp.width;
			// Clamps between the first and last item's centring offsets. Min and max are used so
			// the clamp works whichever item lies further right.
			_offset = Math.max(Math.min(first, last), Math.min(Math.max(first, last), _offset));
			place();
			return true;
		} else if (action == InputAction.ACTION_PANSTOP) {
			if (!_dragging)
				return false;
			_dragging = false;
			// Release picks the item whose centring offset is closest, and update then eases
			// toward it.
			_target = offsetOf(nearestIndex(_offset));
			return true;
		} else if (action == InputAction.ACTION_TAP) {
			if (!_touchedArea.contains(x, y))
				return false;
			// Tests from the largest item down, so the item drawn on top wins where items overlap.
			List<CoverFlowItem> order = new ArrayList<CoverFlowItem>(_items);
			Collections.sort(order, _nearLast);
			for (int i = order.size() - 1; i >= 0; i--) {
				if (order.get(i).contains(x, y)) {
					order.get(i).click();
					return true;
				}
			}
		}
		return false;
	}

	private float offsetOf(int index) {
		// The offset that puts this item's home centre at the screen centre: with a home centre of
		// 900 and a virtual width of 800, that is 500.
		return _items.get(index).getHomeXCenter() - Game.VIRTUAL_WIDTH / 2f;
	}

	/**
	 * Assumes at least one item, which dispatch guarantees. A tie keeps the lower index.
	 */
	private int nearestIndex(float offset) {
		int best = 0;
		for (int i = 1; i < _items.size(); i++)
			if (Math.abs(offsetOf(i) - offset) < Math.abs(offsetOf(best) - offset))
				best = i;
		return best;
	}

	private void place() {
		for (CoverFlowItem item : _items) {
			float distance = Math.abs(item.getHomeXCenter() - _offset - Game.VIRTUAL_WIDTH / 2f);
			// Scale is 1 at the centre, falls linearly to SIDE_SCALE at half a screen away and
			// stays there. A quarter screen away gives 0.75, which is then multiplied by
			// _initScale.
			float scale = 1f - (1f - SIDE_SCALE) * Math.min(1f, distance / (Game.VIRTUAL_WIDTH / 2f));
			item.place(_offset, _initScale * scale);
		}
	}
}
