package braravan.systems.event;

import braravan.systems.EntitySystem;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Carries SystemEvents between EntitySystems. Implementations release what they hold in dispose.
 */
public interface EventDeliverySystem extends Disposable{

	void initialize();
	/**
	 * Called by posting EntitySystem, and delivers event to observers.
	 * 
	 * @see EntitySystem
	 * @see SystemEvent
	 */
	void postEvent(EntitySystem sender, SystemEvent event);
	
	void update();

	<T extends SystemEvent> void getEvents(EntitySystem sender, Class<T> eventType, Array<T> events);
	
}
