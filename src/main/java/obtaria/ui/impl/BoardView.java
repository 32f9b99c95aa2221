/*
 * An abstract contract with no state or code of its own, the passive counterpart of BoardItem: it
 * has floating calls instead of bubbling ones and no click state.
 */
package obtaria.ui.impl;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A passive element of a CBoard (an image). The board moves it by deltas while it tweens and lets
 * it float when it comes to rest; it draws below the board's items.
 */
public abstract class BoardView {

	public abstract boolean contains(float x, float y, float viewportX, float viewportY, float viewportWidth,
			float viewportHeight);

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

	public abstract void startFloating();

	public abstract void stopFloating();

	public abstract void enableFloating();

	public abstract void disableFloating();

	public abstract void dispose();
}
