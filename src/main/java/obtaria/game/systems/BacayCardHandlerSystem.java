/*
 * Lets the player drag up to three cards with the first pointer and snaps each released card into
 * a row of three slots. The libGDX input callbacks only record flags and world positions.
 * processEntities uses them once per frame: it stands down while any card is still easing,
 * re-stacks z by x, then runs process on the cards from the end of the list. When a drag is
 * released with three cards left, that card goes to the right slot. With two left, the released
 * card takes the middle slot, the other takes the left, and the observer gets all three.
 */
package obtaria.game.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntitySystem;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import obtaria.game.components.DimensionComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.TouchComponent;
import obtaria.game.core.EntityUtils;
import obtaria.game.utils.SystemObserver;
import obtaria.impl.Game;

public class BacayCardHandlerSystem extends EntitySystem implements InputProcessor {
	ComponentMapper<PositionComponent> pm;
	ComponentMapper<TouchComponent> tm;
	ComponentMapper<DimensionComponent> dm;

	boolean isClicked;
	boolean isDragged;
	boolean isReleased;
	Vector3 mousePos;
	Vector3 touchedPos;
	boolean justTouched;
	List<Entity> sortedEntities;
	Camera camera;
	Rectangle viewport;
	/**
	 * Holds cards in the order they are placed; index is the next free slot and goes back to 0
	 * after the observer is notified or when the list empties.
	 */
	Entity[] entites;
	int index;
	float anchorX1;
	float anchorX2;
	float anchorX3;
	float anchorY;
	SystemObserver observer;
	/**
	 * Set when a card enters DRAG and cleared on release, so one drag gesture can pick up at most
	 * one card.
	 */
	boolean draggedFlag;
	/**
	 * Set on each release so that the next frame with no easing rebuilds the z order from x
	 * positions.
	 */
	boolean recalculateZ;

	public BacayCardHandlerSystem(Camera camera, Rectangle viewport) {
		super(Filter.allComponents(PositionComponent.class, TouchComponent.class, DimensionComponent.class));
		this.camera = camera;
		this.viewport = viewport;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Only the left button on the first pointer starts a gesture; touchedPos is the drag
		// reference and mousePos the current point, both unprojected into world units.
		if (button == Input.Buttons.LEFT && pointer == 0) {
			justTouched = true;
			isReleased = false;
			touchedPos.set(x, y, 0);
			mousePos.set(x, y, 0);
			camera.unproject(mousePos, viewport.x, viewport.y, viewport.width, viewport.height);
			camera.unproject(touchedPos, viewport.x, viewport.y, viewport.width, viewport.height);
		}
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// Runs for any pointer or button; isClicked is set only if no drag happened since
		// touchDown, because touchDragged clears justTouched.
		isReleased = true;
		if (justTouched) {
			isClicked = true;
		}
		isDragged = false;
		draggedFlag = false;
		justTouched = false;
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		// Just stores the latest world position; the card itself is moved later in process, once
		// per frame.
		if (pointer == 0) {
			justTouched = false;
			isDragged = true;
			mousePos.set(x, y, 0);
			camera.unproject(mousePos, viewport.x, viewport.y, viewport.width, viewport.height);
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	/**
	 * Orders by x ascending, so after sorting the leftmost card gets the lowest z; entities
	 * without a position compare equal.
	 */
	Comparator<Entity> comparator = new Comparator<Entity>() {

		@Override
		public int compare(Entity o1, Entity o2) {
			int ret = 0;

			if (pm.has(o1) && pm.has(o2)) {
				PositionComponent p1 = pm.getSafe(o1);
				PositionComponent p2 = pm.getSafe(o2);
				if (p1.x > p2.x) {
					ret = 1;
				} else if (p1.x < p2.x) {
					ret = -1;
				}
			}
			return ret;
		}
	};

	@Override
	protected void inserted(Entity e) {
		sortedEntities.add(e);

	}

	@Override
	protected void removed(Entity e) {
		sortedEntities.remove(e);
		// Emptying the list also resets the slot counter, so a new hand fills entites from slot 0.
		if (sortedEntities.size() == 0) {
			index = 0;
		}
	}

	@Override
	protected boolean checkProcessing() {

		return true;
	}

	@Override
	public void initialize() {
		sortedEntities = new ArrayList<>();
		pm = world.getMapper(PositionComponent.class);
		tm = world.getMapper(TouchComponent.class);
		dm = world.getMapper(DimensionComponent.class);
		mousePos = new Vector3();
		touchedPos = new Vector3();
		entites = new Entity[3];
		index = 0;
		// Three slots spaced 103.2 world units apart, e.g. with a virtual width of 800 they sit at
		// x 262.4, 365.6 and 468.8.
		anchorX1 = Game.VIRTUAL_WIDTH / 2 - 137.6f;
		anchorX2 = Game.VIRTUAL_WIDTH / 2 - 34.4f;
		anchorX3 = Game.VIRTUAL_WIDTH / 2 + 68.8f;

		anchorY = 205;

	}

	public void registerFinishObserver(SystemObserver observer) {
		this.observer = observer;
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		// The slot logic only covers three cards or fewer, so with more than three the system does
		// nothing that frame.
		if (sortedEntities.size() > 3) {
			return;
		}
		int i;
		float delta = 0;
		for (i = 0; i < sortedEntities.size(); ++i) {
			Entity e = sortedEntities.get(i);
			EasingComponent easing = e.getComponent(EasingComponent.class);
			if (pm.has(e) && easing != null) {
				// A card easing horizontally is raised to size + 600, above the 600-based stack,
				// so it draws over resting cards.
				if (easing.changes[0] != 0) {
					pm.getSafe(e).z = sortedEntities.size() + 600;
				}
				delta += Math.abs(easing.changes[0]) + Math.abs(easing.changes[1]);
			}
		}
		// While anything is still moving, pending clicks and drags are dropped, so a card cannot
		// be grabbed mid-tween.
		if (delta != 0) {
			isClicked = false;
			isDragged = false;
		}
		// Once motion stops after a release, cards get z 600, 601, … from left to right, e.g.
		// three cards become 600, 601, 602.
		if (delta == 0 && recalculateZ && sortedEntities.size() > 1) {
			recalculateZ = false;
			Collections.sort(sortedEntities, comparator);
			i = 600;
			for (int k = 0; k < sortedEntities.size(); ++k) {
				Entity e = sortedEntities.get(k);
				if (pm.has(e)) {
					PositionComponent p = pm.getSafe(e);
					p.z = i++;
				}
			}

		}

		// After the x sort, z rises with list index and CardRenderSystem draws lower z first, so
		// scanning from the end tests the top-drawn card first.
		for (i = sortedEntities.size() - 1; i >= 0; --i) {

			Entity e = sortedEntities.get(i);
			if (process(e)) {
				// First release of three: the card eases to the right slot over 0.3 s and leaves
				// the list, so it can no longer be dragged.
				if (sortedEntities.size() == 3) {
					{
						PositionComponent position = pm.get(e);
						EntityUtils.tweeningPosition(e, position.x, position.y, anchorX3 - position.x, anchorY - position.y, 0, 0,
								0.3f, 0.3f, EasingComponent.Type.EaseOutCubic, EasingComponent.Type.EaseOutCubic);
						entites[index++] = e;
						sortedEntities.remove(i);
					}
					break;
				} else if (sortedEntities.size() == 2) {
					{
						PositionComponent position = pm.get(e);
						EntityUtils.tweeningPosition(e, position.x, position.y, anchorX2 - position.x, anchorY - position.y, 0, 0,
								0.3f, 0.3f, EasingComponent.Type.EaseOutCubic, EasingComponent.Type.EaseOutCubic);
						entites[index++] = e;

						Entity e2 = sortedEntities.get((i + 1) % 2);
						position = pm.get(e2);

						EntityUtils.tweeningPosition(e2, position.x, position.y, anchorX1 - position.x, anchorY - position.y, 0, 0,
								0.3f, 0.3f, EasingComponent.Type.EaseOutCubic, EasingComponent.Type.EaseOutCubic);
						entites[index++] = e2;
					}
					sortedEntities.clear();
					index = 0;
					if (observer != null) {
						observer.notify(entites);
					}
					break;
				}
			}
		}
	}

	// returns true when a dragged card has just been released
	protected boolean process(Entity e) {
		boolean flag = false;

		if (pm.has(e) && dm.has(e) && tm.has(e)) {
			PositionComponent position = pm.getSafe(e);
			DimensionComponent dimension = dm.get(e);
			TouchComponent touch = tm.get(e);

			switch (touch.state) {
			case NORMAL:
				// A card is picked up only if the pointer lies inside its box; clearing isDragged
				// makes cards scanned later in this frame skip this event.
				if (isDragged == true && draggedFlag == false) {
					if (mousePos.x >= position.x && mousePos.x <= (position.x + dimension.mWidth)
							&& mousePos.y >= position.y && mousePos.y <= (position.y + dimension.mHeight)) {
						// size + 601 puts the held card above both the stacked cards and any
						// easing card.
						position.z = sortedEntities.size() + 600 + 1;
						touch.state = TouchComponent.State.DRAG;
						isDragged = false;
						draggedFlag = true;
					}

				}
				break;
			case DRAG:
				if (isDragged) {
					// Moves by the pointer delta since the last reference point, then advances
					// that reference; clearing isDragged makes frames without a new drag event
					// leave the card still.
					position.x += mousePos.x - touchedPos.x;
					position.y += mousePos.y - touchedPos.y;
					touchedPos.x = mousePos.x;
					touchedPos.y = mousePos.y;
					isDragged = false;

				} else if (isReleased) {
					touch.state = TouchComponent.State.NORMAL;
					recalculateZ = true;
					isReleased = false;
					draggedFlag = false;
					flag = true;
				}
				break;

			}
		}
		return flag;
	}

}
