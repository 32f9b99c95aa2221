/*
 * An abstract contract with no state or code of its own: a board hit-tests, updates, draws, moves
 * and switches its items through it, and each subclass keeps its own position and flags.
 */
package obtaria.ui.impl;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * An interactive element of a CBoard (button, check box, button group). Positions are in virtual
 * units; contains maps them through the viewport to screen pixels. The board moves its items by
 * deltas while it tweens, and lets them bubble when it comes to rest.
 */
public abstract class BoardItem {

	public abstract boolean contains(float x, float y, float viewportX, float viewportY, float viewportWidth,
			float viewportHeight);

	/**
	 * deltaT is a double here, while the keyboard's update takes a float.
	 */
	public abstract void update(double deltaT);

	public abstract void draw(SpriteBatch batch);

	public abstract float getX();

	public abstract float getY();

	public abstract void setX(float x);

	public abstract void setY(float y);

	public abstract float getWidth();

	public abstract float getHeight();

	public abstract void setDeltaX(float deltaX);

	public abstract void setDeltaY(float deltaY);

	public abstract void setVisible(boolean flag);

	public abstract void setClicked(boolean clicked);

	public abstract void startBubbling();

	public abstract void stopBubbling();

	public abstract void enableBubbling();

	public abstract void disableBubbling();

	public abstract void dispose();
}
