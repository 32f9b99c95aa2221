/*
 * Mutable event record built by the input adapters. Type and action are fixed at construction; the
 * public fields are filled according to the action, and the rest keep their defaults.
 */
package obtaria.input;

import com.badlogic.gdx.math.Vector2;

public final class InputEvent {

	/**
	 * The adapters shown tag events with InputType rather than these int constants.
	 */
	public static final int MOTION_EVENT  = 0;
	public static final int KEY_EVENT     = 1;
	public static final int GESTURE_EVENT = 2;
	
	private InputType _type;
	private InputAction _action;
	
	public int keycode;
	public char character;
	public int amount;
	
	public Vector2 pointer1;
	public Vector2 pointer2;
	
	public Vector2 initialPointer1;
	public Vector2 initialPointer2;
	
	public float initialDistance;
	
	public float distance;
	
	public float velocityX;
	public float velocityY;
	
	public int count;
	
	public float deltaX;
	public float deltaY;
	
	public int pointer;
	public int button;
	
	public float x;
	public float y;
	
	public float viewportX;
	public float viewportY;
	
	/**
	 * 屏幕的宽度
	 */
	public float viewportWidth;
	
	/**
	 * 屏幕的高度
	 */
	public float viewportHeight;
	
	public InputEvent(InputType type, InputAction action){
		_type = type;
		_action = action;
	}
	
	public InputType type(){
		return _type;
	}
	
	public InputAction action(){
		return _action;
	}
}
