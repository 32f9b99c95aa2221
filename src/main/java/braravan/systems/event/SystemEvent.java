/*
 * Base type for events that entity systems post. Instances come from libGDX's shared Pools, keyed
 * by class, and return there through free. reset clears the shared fields and then calls the
 * subclass's resetForPooling.
 */
package braravan.systems.event;

import braravan.systems.EntitySystem;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

/** Basic EntitySystem event */
public abstract class SystemEvent implements Pool.Poolable {
	public EntitySystem sender;
	public int eventId;
	public boolean handled = false;
	
	@Override
	public final void reset() {
		eventId = -1;
		sender = null;
		this.handled = false;
		resetForPooling();
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends SystemEvent> T createEvent(Class<T> clazz) {
		return Pools.obtain(clazz);
	}
	
	public static void free(SystemEvent event) {
		Pools.free(event);
	}
	
	public static void free(Array<SystemEvent> events) {
		Pools.freeAll(events);
	}
	
	/**
	 * Equality and hash use only eventId, so distinct events with the same id compare equal. Every
	 * event holds id -1 after reset.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null &&
				obj instanceof SystemEvent &&
				eventId == ((SystemEvent)obj).eventId;
	}
	
	@Override
	public int hashCode() {
		return eventId;
	}
	
	protected abstract void resetForPooling();
}
