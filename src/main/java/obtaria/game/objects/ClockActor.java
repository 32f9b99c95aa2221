/*
 * Wraps a Clock in a scene2d actor so the stage's act and draw calls drive it. The clock draws at
 * the x, y given to the constructor, whatever the actor's own position.
 */
package obtaria.game.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * The countdown Clock as a scene2d actor, counting down in act(). With a fixed alpha it is drawn
 * opaque whatever the alpha of its parents.
 */
public class ClockActor extends Actor {
	private Clock clock;
	private boolean fixAlpha;

	public ClockActor(int x, float y, Array<TextureAtlas.AtlasRegion> numbers) {
		clock = new Clock(x, (int) y, numbers);
	}

	public void setDuration(int duration) {
		clock.setDuration(duration);
	}

	public void setFixAlpha(boolean fixAlpha) {
		this.fixAlpha = fixAlpha;
	}

	public void start() {
		clock.start();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		clock.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		// The batch colour tints the digits; fixAlpha ignores the actor's and parents' alpha, so a
		// fading parent leaves the clock opaque.
		batch.setColor(color.r, color.g, color.b, fixAlpha ? 1f : color.a * parentAlpha);
		clock.draw(batch);
		// Reset so later draws in the same batch are not tinted.
		batch.setColor(Color.WHITE);
	}
}
