package braravan;

/**
 * Implementors are notified of change/add/delete/enable/disable of entities.
 * 
 */
public interface EntityObserver {
	/**
	 * One callback for each kind of entity lifecycle change.
	 */
	void added(Entity e);

	void changed(Entity e);

	void deleted(Entity e);

	void enabled(Entity e);

	void disabled(Entity e);
}
