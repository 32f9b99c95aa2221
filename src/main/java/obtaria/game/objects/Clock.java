/*
 * Keeps a countdown in float seconds that update() lowers by frame time and draw() renders as a
 * row of digit regions. start() must come after setDuration(), since it copies the duration in.
 */
package obtaria.game.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * A turn countdown drawn in big digits centred on (x, y). start() counts down from the duration
 * in whole seconds shown; at zero the clock ends by itself and is no longer drawn.
 */
public class Clock {
	private int x, y;
	private Array<? extends TextureRegion> numbers;
	private int duration;
	/**
	 * Seconds left, counted down by update() from duration to 0.
	 */
	private float time;
	private boolean running;
	private boolean visible = true;

	/**
	 * numbers holds the digits 0 to 9; the shared atlas regions are flipped for the y-down camera
	 * unless another user has done it already.
	 */
	public Clock(int x, int y, Array<? extends TextureRegion> numbers) {
		this.x = x;
		this.y = y;
		this.numbers = numbers;
		for (TextureRegion r : numbers)
			if (!r.isFlipY())
				r.flip(false, true);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void start() {
		time = duration;
		// A duration of 0 or less never starts, so nothing is drawn.
		running = time > 0;
	}

	public void stop() {
		running = false;
	}

	public void update(float deltaT) {
		if (!running)
			return;
		time -= deltaT;
		if (time <= 0) {
			time = 0;
			running = false;
		}
	}

	public void draw(Batch batch) {
		if (!running || !visible)
			return;
		// Rounded up, so 14.2 seconds left shows 15; the clock stops before a 0 could be drawn.
		String digits = String.valueOf((int) Math.ceil(time));
		float width = 0;
		for (int i = 0; i < digits.length(); i++)
			width += numbers.get(digits.charAt(i) - '0').getRegionWidth();
		// Half the digits' total width is taken off so the row is centred on x; each digit is also
		// centred on y.
		float left = x - width / 2;
		for (int i = 0; i < digits.length(); i++) {
			TextureRegion digit = numbers.get(digits.charAt(i) - '0');
			batch.draw(digit, left, y - digit.getRegionHeight() / 2f);
			left += digit.getRegionWidth();
		}
	}
}
