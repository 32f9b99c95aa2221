/*
 * Converts GestureDetector callbacks into GESTURE InputEvents stamped with the current viewport
 * bounds and offers each to observers, newest first. The first observer whose dispatch returns
 * true consumes the event and stops the loop. The result tells the detector, and through it the
 * multiplexer, whether the gesture was handled. The viewport rectangle is held by reference, so
 * changes the Game makes to it show up in later events.
 */
package obtaria.input;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.Vector;

public class GestureAdapter extends InputAdapter implements GestureDetector.GestureListener{

	/**
	 * Read field by field on every event rather than captured at construction, so it always
	 * reflects the current viewport.
	 */
	private Rectangle _viewport;
	
	public GestureAdapter(Rectangle viewport){
		_viewport = viewport;
		observers = new Vector<InputObserver>();
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		// Touch-down fills position, pointer and button; every other field keeps its Java default
		// of 0 or null.
		InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_DOWN);
		event.x = x;
		event.y = y;
		event.pointer = pointer;
		event.button = button;
		event.viewportX = _viewport.x;
		event.viewportY = _viewport.y;
		event.viewportWidth = _viewport.width;
		event.viewportHeight = _viewport.height;
		
		boolean consume = false;
		// Walks from the last registered observer to the first: with A then B registered, B sees
		// the event first and A only if B returns false; an empty list returns false.
		for(int i = observers.size() - 1; i >= 0; --i){
			if(observers.get(i).dispatch(event)){
				consume = true;
				break;
			}
		}
		
		return consume;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_TAP);
		event.x = x;
		event.y = y;
		// count is the number of consecutive taps the detector counted at this spot.
		event.count = count;
		event.button = button;
		event.viewportX = _viewport.x;
		event.viewportY = _viewport.y;
		event.viewportWidth = _viewport.width;
		event.viewportHeight = _viewport.height;
		
		boolean consume = false;
		for(int i = observers.size() - 1; i >= 0; --i){
			if(observers.get(i).dispatch(event)){
				consume = true;
				break;
			}
		}
		
		return consume;
	}

	@Override
	public boolean longPress(float x, float y) {
		// Long-press carries only the position; pointer and button stay 0.
		InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_LONGPRESS);
		event.x = x;
		event.y = y;
		event.viewportX = _viewport.x;
		event.viewportY = _viewport.y;
		event.viewportWidth = _viewport.width;
		event.viewportHeight = _viewport.height;
		
		boolean consume = false;
		for(int i = observers.size() - 1; i >= 0; --i){
			if(observers.get(i).dispatch(event)){
				consume = true;
				break;
			}
		}
		
		return consume;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		// Fling has no position, so x and y stay 0; only the velocities and the button are set.
		InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_FLING);
		event.velocityX = velocityX;
		event.velocityY = velocityY;
		event.button = button;
		event.viewportX = _viewport.x;
		event.viewportY = _viewport.y;
		event.viewportWidth = _viewport.width;
		event.viewportHeight = _viewport.height;
		
		boolean consume = false;
		for(int i = observers.size() - 1; i >= 0; --i){
			if(observers.get(i).dispatch(event)){
				consume = true;
				break;
			}
		}
		
		return consume;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_PAN);
		event.x = x;
		event.y = y;
		// deltaX and deltaY are the movement since the previous pan callback, not since the pan
		// began.
		event.deltaX = deltaX;
		event.deltaY = deltaY;
		event.viewportX = _viewport.x;
		event.viewportY = _viewport.y;
		event.viewportWidth = _viewport.width;
		event.viewportHeight = _viewport.height;
		
		boolean consume = false;
		for(int i = observers.size() - 1; i >= 0; --i){
			if(observers.get(i).dispatch(event)){
				consume = true;
				break;
			}
		}
		
		return consume;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_PANSTOP);
		event.x = x;
		event.y = y;
		event.pointer = pointer;
		event.button = button;
		event.viewportX = _viewport.x;
		event.viewportY = _viewport.y;
		event.viewportWidth = _viewport.width;
		event.viewportHeight = _viewport.height;
		
		boolean consume = false;
		for(int i = observers.size() - 1; i >= 0; --i){
			if(observers.get(i).dispatch(event)){
				consume = true;
				break;
			}
		}
		
		return consume;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		// Both values are distances between two pointers; distance / initialDistance gives the
		// scale, for example 300 / 200 = 1.5.
		InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_ZOOM);
		event.initialDistance = initialDistance;
		event.distance = distance;
		event.viewportX = _viewport.x;
		event.viewportY = _viewport.y;
		event.viewportWidth = _viewport.width;
		event.viewportHeight = _viewport.height;
		
		boolean consume = false;
		for(int i = observers.size() - 1; i >= 0; --i){
			if(observers.get(i).dispatch(event)){
				consume = true;
				break;
			}
		}
		
		return consume;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
			Vector2 pointer1, Vector2 pointer2) {
		InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_PINCH);
		// The four vectors are stored as given, without copying.
		event.initialPointer1 = initialPointer1;
		event.initialPointer2 = initialPointer2;
		event.pointer1 = pointer1;
		event.pointer2 = pointer2;
		event.viewportX = _viewport.x;
		event.viewportY = _viewport.y;
		event.viewportWidth = _viewport.width;
		event.viewportHeight = _viewport.height;
		
		boolean consume = false;
		for(int i = observers.size() - 1; i >= 0; --i){
			if(observers.get(i).dispatch(event)){
				consume = true;
				break;
			}
		}
		
		return consume;
	}

}
