/*
 * Drives VirtualKeyboard with synthetic touches on its own key list. setUp registers one text
 * field with a fixed 10-unit font, hooks counters to the done and hide listeners, and shows the
 * keyboard. tap() finds a key by kind, text and tone and presses its centre. Each test then reads
 * the field text, the counters and isShowing().
 */
package obtaria.input.keyboard;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.utils.Logger;

import obtaria.impl.Game;
import obtaria.impl.IPlatformResolver;
import obtaria.utils.UtilsTest;

public class VirtualKeyboardTest {

	/** Screen pixels equal virtual units. */
	static class ScreenGame extends Game {
		/**
		 * The viewport covers the whole virtual size from the origin. Every other member returns
		 * null or does nothing.
		 */
		final Rectangle viewport = new Rectangle(0, 0, Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT);
		public boolean changeState(String args) { return false; }
		public Camera getCamera() { return null; }
		public Rectangle getViewPort() { return viewport; }
		public AssetManager getAssetManager() { return null; }
		public SpriteBatch getSpriteBatch() { return null; }
		public ShapeRenderer getShapeRenderer() { return null; }
		public SpriteBatch getShaderBatch() { return null; }
		public Logger getLogger() { return null; }
		public VirtualKeyboard getVirtualKeyboard() { return null; }
		public void setPlatformResolver(IPlatformResolver resolver) { }
		public IPlatformResolver getPlatformResolver() { return null; }
		public void create() { }
		public void resize(int width, int height) { }
		public void render() { }
		public void pause() { }
		public void resume() { }
		public void dispose() { }
	}

	private VirtualKeyboard keyboard;
	private TextField field;
	/**
	 * Times the done and hide listeners set in setUp have run.
	 */
	private int done, hidden;

	@Before
	public void setUp() {
		// TextField asks the application for its clipboard only
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
				new Class<?>[] { Application.class }, (proxy, method, args) -> null);
		keyboard = new VirtualKeyboard(new ScreenGame());
		TextFieldStyle style = new TextFieldStyle();
		style.font = UtilsTest.fixedFont();
		field = new TextField("", style);
		// NORMAL input on a single line. The tests call registerTextField again to change the
		// field or its kind.
		keyboard.registerTextField(field, KeyboardConfig.NORMAL, KeyboardConfig.SINGLE_LINE);
		keyboard.setDoneListener(new VirtualKeyboard.OnDoneListener() {
			public void done() { done++; }
		});
		keyboard.setHideListener(new VirtualKeyboard.OnKeyBoardHide() {
			public void hide() { hidden++; }
		});
		keyboard.show(true);
	}

	private void tap(int kind, String text, int tone) {
		for (VirtualKeyboard.Key key : keyboard.keys) {
			// A null text matches a key with any text. The first key that fits is pressed, and
			// both the down and the up must be reported as handled.
			if (key.kind == kind && (text == null || text.equals(key.text)) && key.tone == tone) {
				int x = (int) (key.bound.x + key.bound.width / 2), y = (int) (key.bound.y + key.bound.height / 2);
				assertTrue(keyboard.touchDown(x, y, 0, 0));
				assertTrue(keyboard.touchUp(x, y, 0, 0));
				return;
			}
		}
		fail("no key " + kind + " " + text);
	}

	private void type(String letters) {
		for (int i = 0; i < letters.length(); i++)
			tap(letters.charAt(i) == ' ' ? VirtualKeyboard.SPACE : VirtualKeyboard.CHAR, letters.substring(i, i + 1), 0);
	}

	@Test
	public void keysTypeVietnameseIntoTheFieldAndDoneCallsTheListener() {
		// SHIFT before v, with i then typed in lower case, gives Vi: shift lasts for one letter.
		tap(VirtualKeyboard.SHIFT, null, 0);
		type("vi");
		tap(VirtualKeyboard.CHAR, "ê", 0);
		type("t");
		// Tone 5 on Viêt gives Việt.
		tap(VirtualKeyboard.TONE, null, 5);
		assertEquals("Việt", field.getText());
		// the tone goes on the marked vowel; the same tone again takes it off, another replaces it
		type(" ng");
		tap(VirtualKeyboard.CHAR, "ư", 0);
		tap(VirtualKeyboard.CHAR, "ơ", 0);
		type("i");
		tap(VirtualKeyboard.TONE, null, 1);
		assertEquals("Việt người", field.getText());
		type(" qua");
		tap(VirtualKeyboard.TONE, null, 2);
		assertEquals("Việt người quá", field.getText());
		tap(VirtualKeyboard.TONE, null, 2);
		assertEquals("Việt người qua", field.getText());
		// the other page holds the digits and no Vietnamese row
		tap(VirtualKeyboard.SWITCH, null, 0);
		for (VirtualKeyboard.Key key : keyboard.keys)
			assertNotEquals(VirtualKeyboard.TONE, key.kind);
		// BACKSPACE deletes the 1, so only 2 follows qua.
		type("1");
		tap(VirtualKeyboard.BACKSPACE, null, 0);
		type("2");
		assertEquals("Việt người qua2", field.getText());

		// DONE runs the done listener and hides the keyboard, once each. A hidden keyboard no
		// longer takes the touch at (400, 470).
		tap(VirtualKeyboard.DONE, null, 0);
		assertEquals(1, done);
		assertEquals(1, hidden);
		assertFalse(keyboard.isShowing());
		assertFalse(keyboard.touchDown(400, 470, 0, 0));
	}

	@Test
	public void limitsHardcoreAndBack() {
		// The field is registered again as NUMBER, and the length cap is set on the field itself.
		// The third tap is still handled but adds nothing.
		keyboard.disableVietKey();
		keyboard.registerTextField(field, KeyboardConfig.NUMBER, KeyboardConfig.SINGLE_LINE);
		field.setMaxLength(2);
		type("123");
		assertEquals("12", field.getText());
		for (VirtualKeyboard.Key key : keyboard.keys)
			assertTrue(key.kind != VirtualKeyboard.CHAR || Character.isDigit(key.text.charAt(0)));

		// a touch above the keyboard hides it, unless shown hardcore
		keyboard.showHardcore(true);
		assertFalse(keyboard.touchDown(400, 10, 0, 0));
		assertTrue(keyboard.isShowing());
		// BACK hides the keyboard even when it is shown hardcore; this is the first hide counted.
		assertTrue(keyboard.keyDown(Input.Keys.BACK));
		assertFalse(keyboard.isShowing());
		// Shown normally, the same touch above hides it. That is the second hide, and DONE was
		// never pressed.
		keyboard.show(true);
		keyboard.touchDown(400, 10, 0, 0);
		assertFalse(keyboard.isShowing());
		assertEquals(2, hidden);
		assertEquals(0, done);

		keyboard.clear();
		assertEquals("", field.getText());
	}

	@Test
	public void doneRunsOnlyTheListenerOfTheRegisteredField() {
		// a chat field's listener empties the field; done in another field must not run it
		keyboard.setDoneListener(new VirtualKeyboard.OnDoneListener() {
			public void done() { done++; keyboard.clear(); }
		});
		// pass shares field's style and becomes the registered field.
		TextField pass = new TextField("", field.getStyle());
		keyboard.registerTextField(pass, KeyboardConfig.NORMAL, KeyboardConfig.SINGLE_LINE);
		type("abc");
		tap(VirtualKeyboard.DONE, null, 0);
		assertEquals("abc", pass.getText());
		assertEquals(0, done);
		// DONE hid the keyboard, so field is registered and the keyboard shown again before
		// typing. This time the listener runs, and its clear() empties field.
		keyboard.registerTextField(field, KeyboardConfig.NORMAL, KeyboardConfig.SINGLE_LINE);
		keyboard.show(true);
		type("hi");
		tap(VirtualKeyboard.DONE, null, 0);
		assertEquals(1, done);
		assertEquals("", field.getText());
	}
}
