/*
 * An actor that draws a badge with the level as centred digit regions and a particle burst at its
 * centre; show() runs the whole fade sequence, and act() advances both the actions and the effect.
 */
package obtaria.game.objects;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * The level-up badge: the new level in yellow digits on the badge, with a burst of stars. show()
 * fades it in, keeps it a moment and fades it out.
 */
public class LevelUp extends Actor {
	private TextureRegion badge;
	private TextureRegion[] numbers;
	private ParticleEffect effect = new ParticleEffect();
	private String level = "";

	public LevelUp(TextureRegion badge, FileHandle effectFile, FileHandle imagesDir, TextureRegion[] numbers) {
		this.badge = badge;
		this.numbers = numbers;
		// The digit regions may be shared; checking isFlipY keeps a second user from flipping them
		// back.
		for (TextureRegion r : numbers)
			if (!r.isFlipY())
				r.flip(false, true);
		effect.load(effectFile, imagesDir);
		// The camera is y-down, so the effect is turned over to go the way it was made.
		effect.flipY();
		// Sized to the badge, which is drawn stretched to the actor's size.
		setSize(badge.getRegionWidth(), badge.getRegionHeight());
	}

	public void setLevel(int level) {
		this.level = String.valueOf(level);
	}

	public void show() {
		// Cleared so calling show() again restarts from alpha 0 instead of stacking sequences; the
		// whole run lasts 2.8 seconds.
		clearActions();
		setVisible(true);
		effect.start();
		addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.3f), Actions.delay(2f),
				Actions.fadeOut(0.5f), Actions.visible(false)));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		effect.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(badge, getX(), getY(), getWidth(), getHeight());
		float width = 0;
		for (int i = 0; i < level.length(); i++)
			width += numbers[level.charAt(i) - '0'].getRegionWidth();
		// Centres the row: for level 12 with digit widths 20 and 18 the row is 38 wide and starts
		// (width - 38) / 2 in.
		float x = getX() + (getWidth() - width) / 2;
		for (int i = 0; i < level.length(); i++) {
			TextureRegion digit = numbers[level.charAt(i) - '0'];
			batch.draw(digit, x, getY() + (getHeight() - digit.getRegionHeight()) / 2);
			x += digit.getRegionWidth();
		}
		// Reset to white for whatever the batch draws next.
		batch.setColor(Color.WHITE);
		effect.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2);
		effect.draw(batch);
	}
}
