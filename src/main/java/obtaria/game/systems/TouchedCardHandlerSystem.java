/*
 * Keeps a row of card entities spaced left to right and turns pointer input into click, drag and
 * release actions on them. The input callbacks only set flags and store the unprojected pointer
 * position. processEntities reads those flags once per frame, after it applies queued entity
 * insertions and removals, and it applies queued select and unselect requests at the end. Layout
 * state kept across frames (startX, startY, distanceX, insertPoint) comes from the first two
 * sorted cards and is used both to re-space the row and to give a dragged card its drop slot.
 * process moves each card between NORMAL, CLICK and DRAG, and observers hear of each card that
 * enters CLICK through a click.
 */
package obtaria.game.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntitySystem;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import obtaria.game.components.CardComponent;
import obtaria.game.components.DimensionComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.TouchComponent;
import obtaria.game.core.EntityUtils;
import obtaria.game.utils.SystemObserver;

public class TouchedCardHandlerSystem extends EntitySystem implements InputProcessor {

	/**
	 * In SINGLE_CHOICE, a click first lowers every card already in CLICK state and then raises the
	 * new card; MULTIPLE_CHOICE leaves other raised cards where they are.
	 */
	public enum MODE {
		SINGLE_CHOICE, MULTIPLE_CHOICE
	}

	@SuppressWarnings("rawtypes")
	ComponentMapper<PositionComponent> positionMapper;
	
	@SuppressWarnings("rawtypes")
	ComponentMapper<TouchComponent> touchMapper;
	
	@SuppressWarnings("rawtypes")
	ComponentMapper<DimensionComponent> dimensionMapper;

	Camera camera;
	Rectangle viewport;
	/**
	 * Set on a primary touch-down and cleared once the pointer moves more than 10 pixels away, so
	 * if it is still set at touch-up the gesture counts as a click.
	 */
	boolean justTouched;
	boolean isClicked;
	boolean isDragged;
	boolean isReleased;
	/**
	 * Set when a card enters DRAG, so no other card can start dragging until touchUp clears it.
	 */
	boolean draggedFlag;
	/**
	 * Pointer position in world units, unprojected through the camera into the viewport rectangle.
	 */
	Vector3 mousePos;
	/**
	 * Slot the dragged card tweens to on release; its x follows the slot index while the other
	 * cards are re-spaced.
	 */
	Vector2 insertPoint;

	List<Entity> sortedEntities;
	/**
	 * inserted and removed only queue entities, and processEntities drains these queues first, so
	 * sortedEntities changes in one place only.
	 */
	Vector<Entity> insertedQueue;
	Vector<Entity> removedQueue;
	Vector<Entity> tweeningEntites;
	Vector<SystemObserver> observers;
	/**
	 * CardComponent.mValue values to raise or lower on the next frame in which no card is
	 * tweening.
	 */
	Vector<Integer> selectedQueue;
	Vector<Integer> unselectedQueue;

	boolean recalculateX;
	boolean recalculateZ;
	/**
	 * Gap between the first two sorted cards, measured while it is still zero; a card's target x
	 * is startX + index * distanceX.
	 */
	float distanceX;
	float startX;
	float startY;
	float touchedX;
	float touchedY;
	/**
	 * Amount subtracted from startY for a card in CLICK state, set to a fifth of the height of the
	 * card process handled last.
	 */
	float clickedJumping;
	/**
	 * True while any tracked card has a nonzero x change in its EasingComponent; when it turns
	 * false again, the layout is refreshed.
	 */
	boolean tweening;
	/**
	 * When true, touchDragged ignores movement, so cards can only be clicked.
	 */
	boolean onlyChoice;

	MODE mode = MODE.SINGLE_CHOICE;

	@SuppressWarnings("unchecked")
	Comparator<Entity> comparator = new Comparator<Entity>() {
		@Override
		public int compare(Entity arg0, Entity arg1) {
			int rt = 0;
			if (positionMapper.has(arg0) && positionMapper.has(arg1)) {
				PositionComponent p0 = positionMapper
						.getSafe(arg0);
				PositionComponent p1 = positionMapper
						.getSafe(arg1);
				if (p0.x > p1.x) {
					rt = 1;
				} else if (p0.x < p1.x) {
					rt = -1;
				}
			}
			return rt;
		}
	};

	@SuppressWarnings("unchecked")
	public TouchedCardHandlerSystem(Camera camera, Rectangle viewport) {
		super(Filter.allComponents(PositionComponent.class,
				TouchComponent.class, DimensionComponent.class));
		this.camera = camera;
		this.viewport = viewport;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initialize() {
		// The mappers and queues are created here, so inserted and the public queue methods depend
		// on initialize having run.
		positionMapper = world.getMapper(PositionComponent.class);
		touchMapper = world.getMapper(TouchComponent.class);
		dimensionMapper = world.getMapper(DimensionComponent.class);
		mousePos = new Vector3();
		insertPoint = new Vector2();
		sortedEntities = new ArrayList<Entity>();
		insertedQueue = new Vector<Entity>();
		removedQueue = new Vector<Entity>();
		tweeningEntites = new Vector<Entity>();
		selectedQueue = new Vector<Integer>();
		unselectedQueue = new Vector<Integer>();
		observers = new Vector<SystemObserver>();
	}

	@Override
	public boolean keyDown(int arg0) {
		return false;
	}

	@Override
	public boolean keyTyped(char arg0) {
		return false;
	}

	@Override
	public boolean keyUp(int arg0) {
		return false;
	}

	@Override
	public boolean mouseMoved(int arg0, int arg1) {
		return false;
	}

	@Override
	public boolean scrolled(int arg0) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// A gesture starts only on the first pointer and the primary button, but touchUp does not
		// check either one.
		if (button == 0 && pointer == 0) {
			justTouched = true;
			isReleased = false;
			touchedX = screenX;
			touchedY = screenY;
			mousePos.set(screenX, screenY, 0);
			camera.unproject(mousePos, viewport.x, viewport.y, viewport.width,
					viewport.height);
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer == 0 && !this.onlyChoice) {
			// Movement of up to 10 pixels on both axes still counts as a press; for example, a
			// 6-pixel wobble leaves justTouched set, so touch-up gives a click.
			if (Math.abs(touchedX - screenX) > 10
					|| Math.abs(touchedY - screenY) > 10) {
				justTouched = false;
				isDragged = true;
				mousePos.set(screenX, screenY, 0);
				camera.unproject(mousePos, viewport.x, viewport.y,
						viewport.width, viewport.height);
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int arg0, int arg1, int arg2, int arg3) {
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
	@SuppressWarnings("unchecked")
	protected void processEntities(Array<Entity> entities) {
		for (Entity e : removedQueue) {
			sortedEntities.remove(e);
			recalculateX = true;
			recalculateZ = true;
		}

		if (removedQueue.size() > 0) {
			removedQueue.clear();
		}

		for (Entity e : insertedQueue) {
			sortedEntities.add(e);
			recalculateX = true;
			recalculateZ = true;
		}

		if (insertedQueue.size() > 0) {
			insertedQueue.clear();
		}

		// delta sums the absolute x change of every card that has an EasingComponent, including
		// cards whose easing is still in its delay.
		float delta = 0.0f;
		if (tweeningEntites.size() > 0) {
			tweeningEntites.clear();
		}

		for (int i = 0; i < sortedEntities.size(); i++) {
			Entity e = sortedEntities.get(i);
			EasingComponent easing = e.getComponent(EasingComponent.class);
			if (positionMapper.has(e) && easing != null) {
				// A card joins tweeningEntites only once its x change is nonzero and its delay has
				// passed.
				if (easing.changes[0] != 0
						&& easing.times[0] >= easing.delays[0]) {
					tweeningEntites.add(e);
				}
				delta += Math.abs(easing.changes[0]);
			}
		}

		// While any x easing is in flight, pending click and drag input is dropped. In the first
		// frame after the easing stops, refresh re-lays the row.
		if (delta != 0) {
			isClicked = false;
			isDragged = false;
			tweening = true;
		} else if (tweening) {
			tweening = false;
			refresh();
		}

		if (tweening) {
			// Moving cards get z from size+600 upward in x order, so they draw over resting cards,
			// which are numbered from 600.
			int index = sortedEntities.size() + 600;
			Collections.sort(tweeningEntites, comparator);
			for (int i = 0; i < tweeningEntites.size(); i++) {
				Entity e = tweeningEntites.get(i);
				if (positionMapper.has(e)) {
					PositionComponent p = positionMapper.getSafe(e);
					p.z = index++;
				}
			}
		}

		if (!tweening && recalculateZ) {
			recalculateZ = false;
			// Resting cards get z from 600 upward in x order; for example, three cards get 600,
			// 601 and 602. A card picked up for dragging gets 601+size (604 here), above them all.
			int index = 100 + 500;
			Collections.sort(sortedEntities, comparator);
			for (int i = 0; i < sortedEntities.size(); i++) {
				Entity e = sortedEntities.get(i);
				if (positionMapper.has(e)) {
					PositionComponent p = positionMapper.getSafe(e);
					p.z = index++;
				}
			}

			// Measured only once: startX and startY come from the leftmost card, and the spacing
			// is the x distance to the second card.
			if (distanceX == 0 && sortedEntities.size() > 1) {
				Entity e0 = sortedEntities.get(0);
				Entity e1 = sortedEntities.get(1);
				if (positionMapper.has(e0) && positionMapper.has(e1)) {
					startX = positionMapper.get(e0).x;
					startY = positionMapper.get(e0).y;
					distanceX = positionMapper.get(e1).x
							- positionMapper.get(e0).x;
				}
			}
		}

		if (!tweening && recalculateX) {
			recalculateX = false;
			for (int i = 0; i < sortedEntities.size(); i++) {
				Entity e = sortedEntities.get(i);
				if (positionMapper.has(e) && touchMapper.has(e)) {
					PositionComponent p = positionMapper
							.getSafe(e);
					TouchComponent t = touchMapper.get(e);

					// Each card that is not being dragged tweens its x to its slot over 0.2 and
					// has its y snapped to its row height. With startX 100 and distanceX 40, index
					// 2 targets 180. A dragged card only moves insertPoint.x.
					if (t.state != TouchComponent.State.DRAG) {
						EntityUtils
								.tweeningPosition(e, p.x, p.y, startX + i
										* distanceX - p.x, 0, 0, 0, 0.2f, 0.2f,
										EasingComponent.Type.Linear,
										EasingComponent.Type.Linear);
						if (t.state == TouchComponent.State.CLICK) {
							p.y = startY - clickedJumping;
						} else {
							p.y = startY;
						}
					} else {
						insertPoint.x = startX + i * distanceX;
					}
				}
			}
		}

		// Cards are tested from the end of sortedEntities, and the loop stops at the first card
		// whose process returns 0 or 1, so one gesture acts on at most one card.
		if (isClicked || isDragged || isReleased) {
			for (int i = sortedEntities.size() - 1; i >= 0; i--) {
				int result = process(sortedEntities.get(i));
				if (result >= 0) {
					// While a card follows the pointer, the row is re-sorted by the dragged card's
					// current x and the other cards snap into their slots. For example, dragging
					// the card at index 0 past the card at index 1 moves that card to slot 0 and
					// sets insertPoint.x to slot 1.
					if (result == 1) {
						// dragging
						Entity dragged = sortedEntities.get(i);
						Collections.sort(sortedEntities, comparator);
						for (int j = 0; j < sortedEntities.size(); j++) {
							if (sortedEntities.get(j) != dragged) {
								Entity en = sortedEntities.get(j);
								if (positionMapper.has(en)) {
									PositionComponent p = positionMapper
											.getSafe(en);
									p.x = startX + j * distanceX;
								}
							} else {
								insertPoint.x = startX + j * distanceX;
							}
						}
					}
					break;
				}
			}
		}
		// A click that hits no card is discarded here rather than carried into the next frame.
		isClicked = false;
		isDragged = false;

		// queued selections are applied only while nothing is tweening
		if (delta != 0)
			return;

		// Each queued value raises the first card that has that mValue, and only if the card is
		// NORMAL. The search stops at that first match either way.
		for (Integer selected : selectedQueue) {
			for (int j = 0; j < sortedEntities.size(); j++) {
				Entity en = sortedEntities.get(j);
				CardComponent c = en.getComponent(CardComponent.class);
				if (positionMapper.has(en) && touchMapper.has(en) && c != null
						&& c.mValue == selected) {
					PositionComponent p = positionMapper
							.getSafe(en);
					TouchComponent t = touchMapper.get(en);
					if (t.state == TouchComponent.State.NORMAL) {
						EntityUtils.tweeningPosition(en, p.x, p.y, 0,
								startY - clickedJumping - p.y, 0, 0, 0.1f,
								0.1f, EasingComponent.Type.Linear,
								EasingComponent.Type.Linear);
						t.state = TouchComponent.State.CLICK;
					}
					break;
				}
			}
		}

		if (selectedQueue.size() > 0) {
			selectedQueue.clear();
		}

		// Each queued value lowers the first card with that mValue back to startY, and only if the
		// card is in CLICK state.
		for (Integer unselected : unselectedQueue) {
			for (int j = 0; j < sortedEntities.size(); j++) {
				Entity en = sortedEntities.get(j);
				CardComponent c = en.getComponent(CardComponent.class);
				if (positionMapper.has(en) && touchMapper.has(en) && c != null
						&& c.mValue == unselected) {
					PositionComponent p = positionMapper
							.getSafe(en);
					TouchComponent t = touchMapper.get(en);
					if (t.state == TouchComponent.State.CLICK) {
						EntityUtils.tweeningPosition(en, p.x, p.y, 0, startY
								- p.y, 0, 0, 0.1f, 0.1f,
								EasingComponent.Type.Linear,
								EasingComponent.Type.Linear);
						t.state = TouchComponent.State.NORMAL;
					}
					break;
				}
			}
		}

		if (unselectedQueue.size() > 0) {
			unselectedQueue.clear();
		}
	}

	/**
	 * @param e
	 * @return: rt == 1 is running in dragging e; rt == 0 is working with e ;
	 *          rt == -1 is nothing
	 */
	@SuppressWarnings("unchecked")
	protected int process(Entity e) {

		// Entities missing any of the three required components return -1 and are skipped.
		if (!positionMapper.has(e) || !dimensionMapper.has(e)
				|| !touchMapper.has(e)) {
			return -1;
		}

		PositionComponent p = positionMapper.getSafe(e);
		DimensionComponent d = dimensionMapper.get(e);
		TouchComponent t = touchMapper.get(e);
		// For example, a card 100 units tall gives a clickedJumping of 20.
		this.clickedJumping = d.mHeight / 5.0f;
		int rt = -1;
		switch (t.state) {
		// A drag event centres the card on the pointer and returns 1. A release tweens the card to
		// insertPoint over 0.2, returns it to NORMAL and marks z for recomputation.
		case DRAG:
			if (isDragged) {
				p.x = mousePos.x - d.mWidth / 2.0f;
				p.y = mousePos.y - d.mHeight / 2.0f;
				isDragged = false;
				rt = 1;
			} else if (isReleased) {
				EntityUtils.tweeningPosition(e, p.x, p.y, insertPoint.x - p.x,
						insertPoint.y - p.y, 0, 0, 0.2f, 0.2f,
						EasingComponent.Type.Linear, EasingComponent.Type.Linear);
				t.state = TouchComponent.State.NORMAL;
				recalculateZ = true;
				isReleased = false;
				draggedFlag = false;
				rt = 0;
			}
			break;
		case NORMAL:
			// The hit box includes its edges, from (p.x, p.y) to (p.x+mWidth, p.y+mHeight).
			// Clearing isClicked stops cards visited later from also reacting.
			if (isClicked) {
				if (mousePos.x >= p.x && mousePos.x <= p.x + d.mWidth
						&& mousePos.y >= p.y && mousePos.y <= p.y + d.mHeight) {
					isClicked = false;
					if (mode == MODE.SINGLE_CHOICE) {
						for (int i = 0; i < sortedEntities.size(); i++) {
							Entity en = sortedEntities.get(i);
							PositionComponent otherPosition = positionMapper.getSafe(en);
							TouchComponent otherTouch = touchMapper.get(en);
							if (otherTouch != null && otherPosition != null
									&& otherTouch.state == TouchComponent.State.CLICK) {
								EntityUtils.tweeningPosition(en, otherPosition.x, otherPosition.y, 0,
										startY - otherPosition.y, 0, 0, 0.1f, 0.1f,
										EasingComponent.Type.Linear,
										EasingComponent.Type.Linear);
								otherTouch.state = TouchComponent.State.NORMAL;
							}
						}
					}
					EntityUtils.tweeningPosition(e, p.x, p.y, 0, startY
							- clickedJumping - p.y, 0, 0, 0.1f, 0.1f,
							EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);
					t.state = TouchComponent.State.CLICK;
					// Each observer receives a one-element array holding the clicked card.
					for (SystemObserver observer : observers) {
						observer.notify(new Entity[] { e });
					}
					rt = 0;
				}
			} else if (isDragged && !draggedFlag) {
				if (mousePos.x >= p.x && mousePos.x <= p.x + d.mWidth
						&& mousePos.y >= p.y && mousePos.y <= p.y + d.mHeight) {
					p.z = 100 + sortedEntities.size() + 1 + 500; // bring to
																	// foreground first
					insertPoint.set(p.x, p.y);
					t.state = TouchComponent.State.DRAG;
					isDragged = false;
					draggedFlag = true;
					rt = 0;
				}

			}
			break;
		case CLICK:
			// Clicking a raised card lowers it to startY, and observers are not notified.
			if (isClicked) {
				if (mousePos.x >= p.x && mousePos.x <= p.x + d.mWidth
						&& mousePos.y >= p.y && mousePos.y <= p.y + d.mHeight) {
					isClicked = false;
					EntityUtils.tweeningPosition(e, p.x, p.y, 0, startY - p.y,
							0, 0, 0.1f, 0.1f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);
					t.state = TouchComponent.State.NORMAL;
					rt = 0;
				}
			} else if (isDragged && !draggedFlag) {
				if (mousePos.x >= p.x && mousePos.x <= p.x + d.mWidth
						&& mousePos.y >= p.y && mousePos.y <= p.y + d.mHeight) {
					// identifier as dragging
					p.z = 100 + sortedEntities.size() + 1 + 500; // bring to
																	// foreground first
					insertPoint.set(p.x, p.y + clickedJumping);
					t.state = TouchComponent.State.DRAG;
					isDragged = false;
					draggedFlag = true;
					rt = 0;
				}

			}
			break;
		default:
			break;
		}
		return rt;
	}

	@Override
	protected void inserted(Entity entity) {
		insertedQueue.add(entity);
	}

	@Override
	protected void removed(Entity entity) {
		removedQueue.add(entity);
	}

	@Override
	protected boolean checkProcessing() {
		// The system runs every frame, so queued changes and tweening checks happen even without
		// input.
		return true;
	}

	public void setMode(MODE mode) {
		this.mode = mode;
	}

	public void setOnlyChoice(boolean onlyChoice) {
		this.onlyChoice = onlyChoice;
	}

	/**
	 * The recomputation runs on the next processEntities in which nothing is tweening.
	 */
	public void refresh() {
		recalculateX = true;
		recalculateZ = true;
	}

	/**
	 * Matching values are removed from unselectedQueue, so the latest request for a value wins.
	 * The backward loop keeps indices still to be visited valid while items are removed.
	 */
	public void selectCards(List<Integer> list) {
		selectedQueue.addAll(list);
		for (int i = unselectedQueue.size() - 1; i >= 0; i--) {
			for (int j = 0; j < list.size(); j++) {
				if (Objects.equals(unselectedQueue.get(i), list.get(j))) {
					unselectedQueue.remove(i);
					break;
				}
			}
		}
	}

	public void unselectCards(List<Integer> list) {
		unselectedQueue.addAll(list);
		for (int i = selectedQueue.size() - 1; i >= 0; i--) {
			for (int j = 0; j < list.size(); j++) {
				if (Objects.equals(selectedQueue.get(i), list.get(j))) {
					selectedQueue.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Reads the current card states in sortedEntities order, so requests still waiting in the
	 * queues are not included.
	 */
	public List<Integer> getSelectedCards() {
		List<Integer> cards = new ArrayList<Integer>();
		for (int i = 0; i < sortedEntities.size(); i++) {
			Entity en = sortedEntities.get(i);
			TouchComponent touchCom = en.getComponent(TouchComponent.class);
			CardComponent cardCom = en.getComponent(CardComponent.class);
			if (touchCom != null && cardCom != null && touchCom.state == TouchComponent.State.CLICK) {
				cards.add(cardCom.mValue);
			}
		}
		return cards;
	}

	public int sizeContaining() {
		return sortedEntities.size();
	}
	
	public void registerClickedObserver(SystemObserver val) {
		observers.add(val);
	}

	public void removeClickedObserver(SystemObserver val) {
		observers.remove(val);
	}
}
