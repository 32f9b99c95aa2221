/*
 * Turns keyboard and scroll callbacks into KEY InputEvents and sends each one to every registered
 * observer, in registration order. Observer results are ignored and each method returns false, so
 * the multiplexer keeps passing these events on to later processors. In ManualState the next
 * processor is the gesture detector. Touch and mouse callbacks do nothing.
 */
package obtaria.input;

import com.badlogic.gdx.InputProcessor;

import java.util.Vector;

public class KeyAdapter extends InputAdapter implements InputProcessor{

	public KeyAdapter(){
		observers = new Vector<InputObserver>();
	}

	@Override
	public boolean keyDown(int keycode) {
		InputEvent event = new InputEvent(InputType.KEY, InputAction.ACTION_KEYDOWN);
		event.keycode = keycode;

		for(InputObserver observer: observers){
			observer.dispatch(event);
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		InputEvent event = new InputEvent(InputType.KEY, InputAction.ACTION_KEYUP);
		event.keycode = keycode;

		for(InputObserver observer: observers){
			observer.dispatch(event);
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		InputEvent event = new InputEvent(InputType.KEY, InputAction.ACTION_KEYTYPE);
		event.character = character;
		
		for(InputObserver observer: observers){
			observer.dispatch(event);
		}
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		// Mouse-wheel scrolling is tagged KEY, not MOTION, so observers registered for KEY receive
		// it with amount set.
		InputEvent event = new InputEvent(InputType.KEY, InputAction.ACTION_SCROLL);
		event.amount = amount;

		for(InputObserver observer: observers){
			observer.dispatch(event);
		}
		return false;
	}

}
