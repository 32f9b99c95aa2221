package obtaria.game.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntitySystem;

import com.badlogic.gdx.Input.Buttons;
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
import java.util.Vector;

import obtaria.game.components.CardComponent;
import obtaria.game.components.DimensionComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.EasingComponent.Type;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.TouchComponent;
import obtaria.game.core.EntityUtils;
import obtaria.game.utils.SystemObserver;

/**
 * Turns pointer input into flags that processEntities consumes once per frame. Cards are kept in
 * sortedEntities, ordered by x, laid out in evenly spaced slots and given z from 600 upward.
 */
public class DragCardHandlerSystem extends EntitySystem implements InputProcessor{

	int id;
	
	public enum MODE {
		SINGLE_CHOICE,
		MULTIPLE_CHOICE
	};
	
	
	// Camera and it's viewport info
	Camera camera;
	Rectangle viewport;
	
	// First touch point x and y
	float touchedX, touchedY;
	
	// mode when touched cards
	MODE mode = MODE.SINGLE_CHOICE;
	
	// first position of all cards;
	float startX; // x co dinh
	float distanceX; // khoang cach giua cac x
	
	// do cao card nhay len khi duoc chon
	float clickedJumping;
	
	// vi tri card insert 
	Vector2 insertPoint;
	
	// vi tri card duoc chon
	Vector2 draggedPoint;
	
	// cac tham bien danh dau trang thai chuot
	boolean justTouched, isClicked, isDragged, isReleased;
	
	// bien tam phuc vu viec chuyen doi toa do - X y Z
	Vector3 mousePos;

	// Components
	ComponentMapper<PositionComponent> pm;
	ComponentMapper<TouchComponent> tm;
	ComponentMapper<DimensionComponent> dm;
	
	// list of existing entities
	List<Entity> sortedEntities; 
	
	// hang doi card add vao
	Vector<Entity> insertedQueue;
	
	// hang doi card remove
	Vector<Entity> removedQueue;
	
	// hang doi card chon / bo chon
	Vector<Integer> selectedQueue;
	Vector<Integer> unselectedQueue;
	
	// so sanh card theo toa do x
	Comparator<Entity> comparator = new Comparator<Entity>(){
		@Override
		public int compare(Entity e1, Entity e2) {
			// Entities without a position compare as equal, so a sort leaves them where they are
			// relative to their neighbours.
			int i = 0;
			
			if(pm.has(e1) && pm.has(e2)) {
				PositionComponent p1 = pm.getSafe(e1);
				PositionComponent p2 = pm.getSafe(e2);
				
				if(p1.x > p2.x) {
					i = 1;
				} else if(p1.x < p2.x) {
					i =-1;
				}
			}
			
			return i;
		}
	};
	
	// co tao lai cac card, thay doi dinh va vi tri chay van
	boolean recalculateZ, recalculateX;
	
	// canh bao chuyen the - KHONG THAY DOI BIEN NAY
	boolean draggedFlag;
	
	/**
	 * Observers are told only when a card goes from NORMAL to CLICK, and they receive a
	 * one-element array holding that card.
	 */
	Vector<SystemObserver> observers;	
	
	public DragCardHandlerSystem(Camera camera, Rectangle viewport) {
		super(Filter.allComponents(PositionComponent.class, TouchComponent.class, DimensionComponent.class));
		
		this.camera = camera;
		this.viewport = viewport;
	}
	
	@Override
	public void initialize() {
		pm = world.getMapper(PositionComponent.class);
		tm = world.getMapper(TouchComponent.class);
		dm = world.getMapper(DimensionComponent.class);
		
		mousePos = new Vector3();
		draggedPoint = new Vector2();
		insertPoint = new Vector2();
		sortedEntities = new ArrayList<Entity>();
		insertedQueue = new Vector<Entity>();	
		removedQueue = new Vector<Entity>();	
		selectedQueue = new Vector<Integer>();
		unselectedQueue = new Vector<Integer>();
		observers = new Vector<SystemObserver>();
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	/***
	 * reset trang thai chuot khi click, kiem tra viec chuot
	 * @see com.badlogic.gdx.InputProcessor#touchDown(int, int, int, int)
	 */
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if(button==Buttons.LEFT) {
			justTouched = true;
			isReleased = false;
			touchedX = screenX;
			touchedY = screenY;
			
			mousePos.set(screenX, screenY, 0);
			camera.unproject(mousePos, viewport.x, viewport.y, viewport.width, viewport.height);
		}
		
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// The pointer must move more than 5 pixels on either axis from touchDown before this
		// counts as a drag. Smaller movements leave justTouched set, so touchUp still reports a
		// click.
		if(Math.abs(touchedX - screenX) > 5 || Math.abs(touchedY - screenY) > 5) {
			justTouched = false;
			isDragged = true;
			
			mousePos.set(screenX, screenY, 0);
			camera.unproject(mousePos, viewport.x, viewport.y, viewport.width, viewport.height);
		}
		
		return false;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		isReleased = true;
		// A release counts as a click only if no drag began since touchDown.
		if(justTouched) {
			isClicked = true;
		} 
		
		isDragged = false;
		justTouched = false;
		
		return false;
	}
	
	/***
	 * kiem tra co tao lai cac card trong mang, thay doi dinh va vi tri
	 * khi co cac lenh chen, xoa, chon, bo chon thi moi xu li du lieu
	 * tam phuc vu viec get dot card
	 */
	
	@Override
	protected void processEntities(Array<Entity> entities) {
		int i;
		
		// Added and removed entities are queued and applied here, so sortedEntities changes only
		// inside processEntities.
		for(i = 0; i < removedQueue.size(); i++) {
			sortedEntities.remove(removedQueue.get(i));
			recalculateX = true;
			recalculateZ = true;
		}
		removedQueue.clear();
		
		for(i = 0; i < insertedQueue.size(); i++) {
			sortedEntities.add(insertedQueue.get(i));
			recalculateX = true;
			recalculateZ = true;
		}
		insertedQueue.clear();
		
		float delta = 0;
		for(i = 0; i < sortedEntities.size(); i++) {
			Entity e = sortedEntities.get(i);
			EasingComponent easing;
			
			easing = e.getComponent(EasingComponent.class);
			
			if(!pm.has(e) || easing == null) { 
				continue; 
			}
			
			// A card still moving in x is raised to z size+600, which is above every slot z, so it
			// draws on top while it slides.
			if(easing.changes[0] != 0) {
				pm.getSafe(e).z = sortedEntities.size() + 600;
			}
			
			delta += Math.abs(easing.changes[0]) + Math.abs(easing.changes[1]);
		}
		
		// While any card is still easing, pending clicks and drags are dropped instead of being
		// queued.
		if(delta != 0) {
			isClicked = false;
			isDragged = false;
		}
		
		// The layout is rebuilt only once all easing has stopped. With 3 cards, they get z 600,
		// 601 and 602 from left to right.
		if(delta == 0 && recalculateZ && sortedEntities.size() > 1) {
			recalculateZ = false;
			Collections.sort(sortedEntities, comparator);
			
			int index = 600;
			for(i = 0; i < sortedEntities.size(); i++) {
				
				Entity e = sortedEntities.get(i);
				if(pm.has(e)) {
					PositionComponent p = pm.getSafe(e);
					p.z = index++;
				}
			}
			
			// Spacing is measured once, from the first two cards after sorting. First card at
			// x=100 and second at x=140 give startX 100 and distanceX 40, so slot i sits at
			// 100+40i.
			if(distanceX == 0) {
				Entity e1 = sortedEntities.get(0);
				Entity e2 = sortedEntities.get(1);
				
				if(pm.has(e1) && pm.has(e2)) {
					startX = pm.get(e1).x;
					distanceX = pm.get(e2).x - startX;
				}
			}
		}
		
		if(delta == 0 && recalculateX) {
			recalculateX = false;
			
			for(i = 0; i < sortedEntities.size(); i++) {
				Entity e = sortedEntities.get(i);
				
				if(pm.has(e) && tm.has(e)) {
					PositionComponent pc = pm.getSafe(e);
					TouchComponent touch = tm.get(e);
					
					// The dragged card is not tweened; only its slot is recorded in insertPoint.
					if(touch.state != TouchComponent.State.DRAG) {
						EntityUtils.tweeningPosition(e, pc.x, pc.y, startX + i * distanceX - pc.x, 0, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
					} else {
						insertPoint.x = (startX + i * distanceX);
					}
				}
			}
		}
		
		// Process card
		for(i = sortedEntities.size() - 1; i >= 0; i--) {
			Entity e = sortedEntities.get(i);
			int result = process(e);
			if(result < 0) { 
				continue; 
			} 
			
			// While a card is dragged, the list is re-sorted by x and the other cards jump
			// straight to their slots without tweening.
			if(result == 1) {
				Collections.sort(sortedEntities, comparator);
				
				for(int j = 0; j < sortedEntities.size(); j++) {
					if(sortedEntities.get(j) != e) {
						Entity en = sortedEntities.get(j);
						
						if(pm.has(en)) {
							PositionComponent pc = pm.getSafe(en);
							pc.x = (startX + j * distanceX);
						}
					} else {
						insertPoint.x = (startX + j * distanceX);
					}
				}
			}
			
			break;
		}
		
		// Input flags last for one frame whether or not a card used them.
		isClicked = false;
		isDragged = false;
		
		// Queued select and unselect requests wait until nothing is moving. A value matches the
		// first card with that mValue only.
		if(delta == 0) {
			for(i = 0; i < selectedQueue.size(); i++) {
				for(int j = 0; j < sortedEntities.size(); j++) {
					Entity e = sortedEntities.get(j);
					CardComponent card = e.getComponent(CardComponent.class);
					
					if(!pm.has(e) || !tm.has(e) || card == null) {
						continue;
					}
					
					if(card.mValue == selectedQueue.get(i)) {
						PositionComponent pc = pm.getSafe(e);
						TouchComponent touch = tm.get(e);
						
						if(touch.state == TouchComponent.State.NORMAL) {
							EntityUtils.tweeningPosition(e, pc.x, pc.y, 0, -clickedJumping, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
							touch.state = TouchComponent.State.CLICK;
						}
						break;
					}
				}
			}
			
			selectedQueue.clear();
			
			for(i = 0; i < unselectedQueue.size(); i++) {
				for(int j = 0; j < sortedEntities.size(); j++) {
					Entity e = sortedEntities.get(j);
					CardComponent card = e.getComponent(CardComponent.class);
					
					if(!pm.has(e) || !tm.has(e) || card == null) {
						continue;
					}
					
					if(card.mValue == unselectedQueue.get(i)) {
						PositionComponent pc = pm.getSafe(e);
						TouchComponent touch = tm.get(e);
						
						if(touch.state == TouchComponent.State.CLICK) {
							EntityUtils.tweeningPosition(e, pc.x, pc.y, 0, clickedJumping, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
							touch.state = TouchComponent.State.NORMAL;
						}
						
						break;
					}
				}
			}
			unselectedQueue.clear();
		}
	}

	/***
	 * xu li mouse nhan vao card
	 * @return 1 khi card dang bi keo, 0 khi da xu li card, -1 neu khong xu li
	 */
	
	protected int process(Entity e) {
		if(!(pm.has(e) && dm.has(e) && tm.has(e))) {
			return -1;
		}
		
		PositionComponent position = pm.getSafe(e);
		DimensionComponent dimension = dm.get(e);
		TouchComponent touch = tm.get(e);
		
		// The lift height is a quarter of the card height, for example 120 gives 30. It is
		// overwritten by whichever card was processed last.
		clickedJumping = dimension.mHeight / 4;
		
		switch(touch.state) {
			case NORMAL: {
				if(isClicked) {
					if(mousePos.x >= position.x && mousePos.x <= position.x + dimension.mWidth && 
						mousePos.y >= position.y && mousePos.y <= position.y + dimension.mHeight) {
						isClicked = false;
						
						// In single-choice mode every other raised card is lowered before this one
						// is raised, so at most one stays in CLICK.
						if(mode == MODE.SINGLE_CHOICE) {
							for(int i = 0; i < sortedEntities.size(); i++) {
								Entity en = sortedEntities.get(i);
								
								PositionComponent p = pm.getSafe(en);
								TouchComponent t = tm.get(en);
								
								if(t != null && p != null && t.state == TouchComponent.State.CLICK) {
									EntityUtils.tweeningPosition(en, p.x, p.y, 0, clickedJumping, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
									t.state = TouchComponent.State.NORMAL;
								}
							}
						}
						
						EntityUtils.tweeningPosition(e, position.x, position.y, 0, -clickedJumping, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						touch.state = TouchComponent.State.CLICK;
						
						for(SystemObserver observer:observers) {
							observer.notify(new Entity[] {e});
						}
						
						return 0;
					} 
				} else if(isDragged && !draggedFlag) {
					if(mousePos.x >= position.x && mousePos.x <= position.x + dimension.mWidth && 
						mousePos.y >= position.y && mousePos.y <= position.y + dimension.mHeight) {
						// size+601 sits above even the z given to sliding cards, so the dragged
						// card draws over everything.
						position.z = sortedEntities.size() + 600 + 1;
						insertPoint.set(position.x, position.y);
						touch.state = TouchComponent.State.DRAG;
						isDragged = false;
						// Only one card can enter DRAG until it is released.
						draggedFlag = true;
						return 0;
					}
				}
				break;
			}
			/***
			 * tren truong hop DA CLICK thi no kich hoat 2 su kien
			 * 1. click vao card do thi bo chon card, ha card xuong
			 * 2. keo card do thi chuyen card sang trang thai DRAG
			 */
			case CLICK: {
				if(isClicked) {
					if(mousePos.x >= position.x && mousePos.x <= position.x + dimension.mWidth && 
						mousePos.y >= position.y && mousePos.y <= position.y + dimension.mHeight) {
						isClicked = false;
						EntityUtils.tweeningPosition(e, position.x, position.y, 0, clickedJumping, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						touch.state = TouchComponent.State.NORMAL;
						return 0;
					}
				} else if(isDragged && !draggedFlag) {
					if(mousePos.x >= position.x && mousePos.x <= position.x + dimension.mWidth && 
						mousePos.y >= position.y && mousePos.y <= position.y + dimension.mHeight) {
						position.z = (sortedEntities.size() + 600 + 1);
						// A raised card sits clickedJumping above its row, so that height is added
						// back to record its resting position.
						insertPoint.set(position.x, position.y + clickedJumping);
						touch.state = TouchComponent.State.DRAG;
						isDragged = false;
						draggedFlag = true;
						
						return 0;
					}
				}
				break;
			}
			/***
			 * truong hop DAGRED se xay ra 2 truong hop
			 * 1. dang keo chuot thi card di theo chuot
			 * 2. tha chuot thi card ve trang thai NORMAL va sap xep lai
			 */
			
			case DRAG: {
				if(isDragged) {
					// The card is centred on the pointer.
					position.x = (mousePos.x - dimension.mWidth / 2.0f);
					position.y = (mousePos.y - dimension.mHeight / 2.0f);
					draggedPoint.set(mousePos.x, mousePos.y);
					isDragged = false;
					return 1;
				} else if(isReleased) {
					position.x = (mousePos.x - dimension.mWidth / 2.0f);
					position.y = (mousePos.y - dimension.mHeight / 2.0f);
					draggedPoint.set(mousePos.x, mousePos.y);
					isDragged = false;
					touch.state = TouchComponent.State.NORMAL;
					recalculateZ = true;
					recalculateX = true;
					isReleased = false;
					draggedFlag = false;
					return 0;
				}
				break;
			}
		}
		
		return -1;
	}

	@Override
	protected void inserted(Entity e) {
		insertedQueue.add(e);
	}

	@Override
	protected void removed(Entity e) {
		removedQueue.add(e);
	}
	
	@Override
	protected boolean checkProcessing() {
		return true;
	}

	/***
	 * set mode cho card
	 * @param mode - vi du select
	 */
	public void setMode(MODE mode) {
		this.mode = mode;
	}
	
	/***
	 * refresh - tinh lai vi tri x va z cua cac card
	 */
	public void refresh() {
		recalculateX = true;
		recalculateZ = true;
	}
	
	public void selectCards(List<Integer> values) {
		selectedQueue.addAll(values);
		
		// A pending unselect for the same value is dropped, so this later call decides the
		// outcome.
		for(int i = unselectedQueue.size() - 1; i >= 0 ; i--) {
			for(int j = 0; j < values.size(); j++) {
				if(unselectedQueue.get(i) == values.get(j)) {
					unselectedQueue.remove(i);
					break;
				}
			}
		}
	}
	
	public void unselectCards(List<Integer> values) {
		unselectedQueue.addAll(values);
		
		// A pending select for the same value is dropped, so this later call decides the outcome.
		for(int i = selectedQueue.size() - 1; i >= 0 ; i--) {
			for(int j = 0; j < values.size(); j++) {
				if(selectedQueue.get(i) == values.get(j)) {
					selectedQueue.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the values of the cards currently raised, in sortedEntities order. Cards without a
	 * CardComponent are skipped.
	 */
	public List<Integer> getSelectedCards(){
		List<Integer> result = new ArrayList<Integer>();
		
		for(int i = 0; i < sortedEntities.size(); i++) {
			Entity e = sortedEntities.get(i);
			TouchComponent touch = e.getComponent(TouchComponent.class);
			CardComponent card =  e.getComponent(CardComponent.class);
			
			if(touch == null || card == null) {
				continue;
			}
			
			if(touch.state == TouchComponent.State.CLICK) {
				result.add(card.mValue);
			}
			
		}
		
		return result;
		
	}
	
	/***
	 * get so card dang quan ly
	 */
	public int sizeContaining() {
		return sortedEntities.size();
	}
	
	public void registerClickedObserver(SystemObserver observer) {
		observers.add(observer);
	}
	
	public void removeClickedObserver(SystemObserver observer) {
		observers.remove(observer);
	}
	
}
