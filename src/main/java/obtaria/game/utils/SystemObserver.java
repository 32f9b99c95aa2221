/*
 * Callback with one method that receives the entity array a system passes to it.
 */
package obtaria.game.utils;

import braravan.Entity;

/**
 * Registered by a scene on a card-handler system, which calls it with the cards the player
 * touched, dragged or finished with.
 */
public interface SystemObserver {

	public void notify(Entity[] entities);
}
