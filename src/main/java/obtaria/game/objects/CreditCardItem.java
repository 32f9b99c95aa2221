/*
 * Builds a fixed card group: the background at its own size, then two centred labels whose numbers
 * use the default locale's digit grouping.
 */
package obtaria.game.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

import java.text.NumberFormat;

import obtaria.game.utils.FontFactory;

/**
 * An in-app purchase card: its price and the coins it gives, over the card background. id is the
 * product the store is asked for.
 */
public class CreditCardItem extends Group {
	public String id;

	public CreditCardItem(String id, Image background, long fee, long exchange) {
		this.id = id;
		// The group takes the background's size so the labels centre on it.
		setSize(background.getWidth(), background.getHeight());
		addActor(background);
		Label feeLabel = new Label(NumberFormat.getInstance().format(fee) + " VNĐ",
				new LabelStyle(FontFactory.getFont20(), Color.WHITE));
		Label exchangeLabel = new Label(NumberFormat.getInstance().format(exchange) + " Xu",
				new LabelStyle(FontFactory.getFont20(), Color.YELLOW));
		// With the y-down camera the price sits just above the middle line and the coins just
		// below it.
		feeLabel.setPosition((getWidth() - feeLabel.getWidth()) / 2, getHeight() / 2 - feeLabel.getHeight());
		exchangeLabel.setPosition((getWidth() - exchangeLabel.getWidth()) / 2, getHeight() / 2);
		addActor(feeLabel);
		addActor(exchangeLabel);
	}
}
