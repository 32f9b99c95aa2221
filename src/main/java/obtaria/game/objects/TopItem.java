/*
 * Lays out a fixed row once: icon, avatar and text column 10 pixels apart, each centred on the
 * background's height.
 */
package obtaria.game.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A row of a top list: rank icon and avatar on the left of the background, the player's name
 * above the value on the right.
 */
public class TopItem extends Group {

	public TopItem(Image background, Image icon, Image avatar, Label name, Label content) {
		setSize(background.getWidth(), background.getHeight());
		float h = getHeight();
		// Icon and avatar are centred vertically: a 40-high icon in a 60-high row sits at y 10.
		icon.setPosition(10, (h - icon.getHeight()) / 2);
		avatar.setPosition(icon.getX() + icon.getWidth() + 10, (h - avatar.getHeight()) / 2);
		float x = avatar.getX() + avatar.getWidth() + 10;
		// y grows downward: the name takes the upper half, the value the lower.
		name.setPosition(x, h / 2 - name.getHeight());
		content.setPosition(x, h / 2);
		// The background is added first so the others draw over it.
		addActor(background);
		addActor(icon);
		addActor(avatar);
		addActor(name);
		addActor(content);
	}
}
