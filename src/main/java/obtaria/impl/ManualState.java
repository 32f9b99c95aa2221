/*
 * Base for input-driven states whose constructor builds a multiplexer that passes each event in
 * turn to the virtual keyboard, a modal touch adapter, a motion adapter, a key adapter and a
 * gesture detector. Subclasses register observers per input type. Modal observers claim the screen
 * so that the one with the highest z-order receives touches and the back key. assignResources must
 * run before the state gets any input.
 */
package obtaria.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import obtaria.input.GestureAdapter;
import obtaria.input.InputAction;
import obtaria.input.InputEvent;
import obtaria.input.InputObserver;
import obtaria.input.InputType;
import obtaria.input.KeyAdapter;
import obtaria.input.ModalObserver;
import obtaria.input.MotionAdapter;
import obtaria.ui.PerspectiveController;

/**
 * 用于手动触发的状态
 */
public abstract class ManualState extends State{

	protected InputMultiplexer input = null;

	/**
	 * Orders modal observers by ascending z-order, so after sorting the last element has the
	 * highest; ties keep their relative order because Collections.sort is stable.
	 */
	Comparator<ModalObserver> comparator = new Comparator<ModalObserver>() {

		@Override
		public int compare(ModalObserver o1, ModalObserver o2) {
			return o1.getZOrder() > o2.getZOrder() ? 1 : (o1.getZOrder() < o2.getZOrder() ? -1 : 0);
		}
	};

	private Vector<ModalObserver> _modalObjects;
	
	public ManualState(Game parent) {
		super(parent);
		
		_modalObjects = new Vector<ModalObserver>();
		
		_modalCenter = new MotionAdapter(parent.getViewPort());
		_motionCenter = new MotionAdapter(parent.getViewPort());
		_keyCenter = new KeyAdapter();
		_gestureCenter = new GestureAdapter(parent.getViewPort());
		
		GestureDetector gesture = new GestureDetector(_gestureCenter);
		// The focus adapter sits in _modalCenter, ahead of _motionCenter, so while any modal is
		// active it consumes down, drag and move touches; touch-up still passes through because
		// MotionAdapter never reports it as consumed.
		_modalCenter.register(new FocusScreenAdapter());
		
		input = new InputMultiplexer(parent.getVirtualKeyboard(), _modalCenter, _motionCenter, _keyCenter, gesture);
	}

	@Override
	public final void update(float deltaT) {
		onUpdate(deltaT);
	}
	
	@Override
	public final void render() {
		perspectiveController.reset();
		onRender();
	}
	
	@Override
	public final void pause(){
		onPause();
	}
	
	@Override
	public final void resume(){
		// Clears every motion, key and gesture observer, including the back handler added in
		// assignResources, and drops pending modals; _modalCenter is not reset, so the focus
		// adapter stays registered.
		parent.getVirtualKeyboard().reset();
		_motionCenter.reset();
		_gestureCenter.reset();
		_keyCenter.reset();
		_modalObjects.clear();
		onResume();
	}
	
	/**
	 * WINDOW and any other type match no branch and are ignored.
	 */
	protected void register(final InputObserver observer, final InputType type){
		if(type == InputType.MOTION){
			_motionCenter.register(observer);
		}else if(type == InputType.KEY){
			_keyCenter.register(observer);
		}else if(type == InputType.GESTURE){
			_gestureCenter.register(observer);
		}
	}
	
	protected void unregister(final InputObserver observer, final InputType type){
		if(type == InputType.MOTION){
			_motionCenter.unregister(observer);
		}else if(type == InputType.KEY){
			_keyCenter.unregister(observer);
		}else if(type == InputType.GESTURE){
			_gestureCenter.unregister(observer);
		}
	}
	
	protected synchronized void requestFocusScreen(final ModalObserver observer){
		// Requesting focus for an observer already present does nothing, so begin() runs once per
		// activation.
		if(!_modalObjects.contains(observer)){
			_modalObjects.add(observer);
			observer.begin();
		}
	}
	
	protected synchronized void endFocusScreen(final ModalObserver observer){
		// end() is called even when the observer was not in the list.
		_modalObjects.remove(observer);
		observer.end();
	}
	
	protected synchronized void requestKeyboard(TextField textField, 
			int maxSize, 
			int mode){
		parent.getVirtualKeyboard().registerTextField(textField, maxSize, mode);
	}
	

	@Override
	public final void assignResources() {
		
		// Blocks until every queued asset has loaded, so onAssignResources can fetch them.
		parent.getAssetManager().finishLoading();
		
		register(backPressedAdapter, InputType.KEY);
		
		onAssignResources();

		// Installed last, so no input reaches this state's observers until its resources are
		// assigned.
		Gdx.input.setInputProcessor(input);
	}
	
	class FocusScreenAdapter implements InputObserver{
		

		@Override
		public boolean dispatch(InputEvent event) {
			boolean ret = false;
			if(_modalObjects.size() > 0){
				// Sorting on every event lets changed z-orders take effect; with z-orders 1, 5 and
				// 3, the observer with 5 gets the event.
				Collections.sort(_modalObjects, comparator);
				_modalObjects.lastElement().touchHandle(event);
				ret = true;
			}
			return ret;
		}
		
	}
	
	protected abstract void onAssignResources();
	
	protected abstract void onUpdate(float deltaT);
	
	protected abstract void onRender();
	
	protected abstract void onPause();
	
	protected abstract void onResume();
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Perspective controller
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	protected PerspectiveController perspectiveController = new PerspectiveController();
	

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// backPressed
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	protected class BackPressedAdapter implements InputObserver{

		@Override
		public boolean dispatch(InputEvent event) {
			boolean ret = false;
			
			InputAction action = event.action();
			
			// Only a BACK key-down counts as handled; with a modal open, the top modal's
			// backHandle runs instead of onBackPressed.
			if(action == InputAction.ACTION_KEYDOWN 
					&& event.keycode == Input.Keys.BACK){
				if(_modalObjects.size() > 0){
					Collections.sort(_modalObjects, comparator);
					_modalObjects.lastElement().backHandle();
				}else{
					onBackPressed();
				}
				ret = true;
			}
			return ret;
		}
		
	}
	
	private MotionAdapter _modalCenter;
	protected BackPressedAdapter backPressedAdapter = new BackPressedAdapter();

	public abstract void onBackPressed();
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Center
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private MotionAdapter _motionCenter;
	private KeyAdapter _keyCenter;
	private GestureAdapter _gestureCenter;
}
