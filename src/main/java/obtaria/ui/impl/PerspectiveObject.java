/*
 * An abstract base whose only member is a protected draw that takes the batch.
 */
package obtaria.ui.impl;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Something a state draws in its own perspective; drawing is left to the owner.
 */
public abstract class PerspectiveObject {

	protected abstract void draw(SpriteBatch batch);
}
