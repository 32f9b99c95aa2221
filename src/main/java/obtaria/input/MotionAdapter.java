/*
 * Converts raw touch and mouse callbacks into MOTION InputEvents carrying screen coordinates and
 * the current viewport bounds, offered to observers newest first. Down, drag and move stop at the
 * first observer that returns true and report that consumption to the multiplexer. Touch-up goes
 * to every observer and is never reported as consumed. Key and scroll callbacks do nothing and
 * return false.
 */
package obtaria.input;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Rectangle;

import java.util.Vector;

public class MotionAdapter extends InputAdapter implements InputProcessor {

	private Rectangle _viewport;
	
	public MotionAdapter(Rectangle viewport){
		_viewport = viewport;
		observers = new Vector<InputObserver>();
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		InputEvent event = new InputEvent(InputType.MOTION, InputAction.ACTION_DOWN);
		// Raw libGDX screen pixels with y measured from the top; nothing here converts them to
		// viewport or world coordinates.
		event.x = screenX;
		event.y = screenY;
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
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		InputEvent event = new InputEvent(InputType.MOTION, InputAction.ACTION_UP);
		event.x = screenX;
		event.y = screenY;
		event.pointer = pointer;
		event.button = button;
		event.viewportX = _viewport.x;
		event.viewportY = _viewport.y;
		event.viewportWidth = _viewport.width;
		event.viewportHeight = _viewport.height;
		
		// 抬起事件分发给所有观察者，不被消费
		for(int i = observers.size() - 1; i >= 0; --i){
			observers.get(i).dispatch(event);
		}
		
		// Returning false lets later processors in the multiplexer, such as the gesture detector,
		// also receive the release.
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		InputEvent event = new InputEvent(InputType.MOTION, InputAction.ACTION_DRAG);
		event.x = screenX;
		event.y = screenY;
		// Drag has no button, so button stays 0.
		event.pointer = pointer;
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
	public boolean mouseMoved(int screenX, int screenY) {
		// libGDX reports moves only while a mouse hovers with no button pressed, so pointer and
		// button stay 0.
		InputEvent event = new InputEvent(InputType.MOTION, InputAction.ACTION_MOVE);
		event.x = screenX;
		event.y = screenY;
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
	public boolean scrolled(int amount) {
		return false;
	}

}
