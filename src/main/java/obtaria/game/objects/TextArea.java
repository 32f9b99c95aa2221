/*
 * A scene2d text area made from a text field style, with nothing added.
 */
package obtaria.game.objects;

import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;

/**
 * A multi-line text field (chat and transfer messages).
 */
public class TextArea extends com.badlogic.gdx.scenes.scene2d.ui.TextArea {

	public TextArea(String text, TextFieldStyle style) {
		super(text, style);
	}
}
