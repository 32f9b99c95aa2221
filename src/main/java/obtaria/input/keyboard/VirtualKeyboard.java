/*
 * Draws a panel of keys at the bottom of the virtual screen and turns touches on them into edits
 * of one registered TextField. touchDown marks the pressed key, and touchUp runs press() only if
 * the finger is released on that same key. press() builds the new text and hands it to a
 * FieldObserver, whose dispatch writes it into the field or calls the field's done listener.
 * layout() rebuilds the key list and the panel top whenever the mode, page or field changes;
 * draw() and the touch handlers both read that state. applyTone and vowel work on text alone.
 */
package obtaria.input.keyboard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;

/**
 * The on-screen keyboard. A screen registers the TextField it types into; that field (when this is
 * its onscreen keyboard) or showHardcore shows it. Its keys edit the field's text; the Vietnamese
 * row adds the Vietnamese letters and puts a tone mark on the last word. It is the first input
 * processor of every state: while showing it takes the touches that land on it, and Enter from a
 * hardware or system keyboard in the registered single-line field counts as its done key.
 */
public class VirtualKeyboard implements TextField.OnscreenKeyboard, InputProcessor {

	public interface OnDoneListener {
		public void done();
	}

	public interface OnKeyBoardHide {
		public void hide();
	}

	/**
	 * Key kinds: press() and label() switch on them, and draw() picks colours by them.
	 */
	static final int CHAR = 0, TONE = 1, SHIFT = 2, BACKSPACE = 3, SWITCH = 4, SPACE = 5, DONE = 6, NEWLINE = 7,
			HIDE = 8;

	private static final float KEY_HEIGHT = 44;
	private static final float GAP = 4;
	/**
	 * Height of the text preview strip at the top of the panel, above the first key row.
	 */
	private static final float PREVIEW_HEIGHT = 40;

	/**
	 * Each entry: a vowel without tone, then with huyền, sắc, hỏi, ngã, nặng. Lower case first, the
	 * upper case of entry i is entry i + 12.
	 */
	private static final String[] VOWELS = { "aàáảãạ", "ăằắẳẵặ", "âầấẩẫậ", "eèéẻẽẹ", "êềếểễệ", "iìíỉĩị", "oòóỏõọ",
			"ôồốổỗộ", "ơờớởỡợ", "uùúủũụ", "ưừứửữự", "yỳýỷỹỵ", "AÀÁẢÃẠ", "ĂẰẮẲẴẶ", "ÂẦẤẨẪẬ", "EÈÉẺẼẸ", "ÊỀẾỂỄỆ",
			"IÌÍỈĨỊ", "OÒÓỎÕỌ", "ÔỒỐỔỖỘ", "ƠỜỚỞỠỢ", "UÙÚỦŨỤ", "ƯỪỨỬỮỰ", "YỲÝỶỸỴ" };
	/** Vowels carrying a hat, breve or horn: the tone goes on them. */
	private static final String MARKED = "ăâêôơưĂÂÊÔƠƯ";
	private static final String VIET_LETTERS = "ăâđêôơư";
	/** Tone keys in keyboard order: sắc, huyền, hỏi, ngã, nặng. */
	private static final int[] TONES = { 2, 1, 3, 4, 5 };
	private static final String[] LETTER_ROWS = { "qwertyuiop", "asdfghjkl", "zxcvbnm" };
	private static final String[] SYMBOL_ROWS = { "1234567890", "@#$%&*-+()", "!\"':;/?,." };

	/**
	 * kind decides what press() does, text is the typed character (null for control keys), tone is
	 * the VOWELS index of a TONE key, and weight is the width in layout units; layout() sets bound
	 * in virtual coordinates, y down.
	 */
	static class Key {
		final int kind;
		final String text;
		final int tone;
		final float weight;
		final Rectangle bound = new Rectangle();

		Key(int kind, String text, int tone, float weight) {
			this.kind = kind;
			this.text = text;
			this.tone = tone;
			this.weight = weight;
		}
	}

	/**
	 * Puts the registered field's limits and hint in front of the keyboard and applies its events.
	 */
	class FieldObserver implements KeyboardObserver {
		private final TextField _field;
		private final int _mode;
		private final int _type;
		/**
		 * The last event dispatched, returned by getLatestEvent; null until the first one.
		 */
		private Event _latest;

		FieldObserver(TextField field, int mode, int type) {
			_field = field;
			_mode = mode;
			_type = type;
		}

		@Override
		public int getMode() {
			return _mode;
		}

		@Override
		public int getType() {
			return _type;
		}

		@Override
		public int getMaxLength() {
			return _field.getMaxLength();
		}

		@Override
		public int getMaxLine() {
			// 0 means no line limit in type(), so only single-line fields are capped, at one line.
			return _type == KeyboardConfig.MULTI_LINE ? 0 : 1;
		}

		@Override
		public String getHint() {
			return _field.getMessageText();
		}

		@Override
		public void dispatch(Event event) {
			_latest = event;
			switch (event.action) {
			case EDIT:
				_field.setText(event.text);
				// The cursor goes to the end because every edit made here appends or removes at
				// the end.
				_field.setCursorPosition(event.text.length());
				break;
			case DONE:
				// Looked up when done fires, so a listener set after registration still runs; a
				// field with no listener does nothing on done.
				OnDoneListener listener = doneListeners.get(_field);
				if (listener != null)
					listener.done();
				break;
			}
		}

		@Override
		public Event getLatestEvent() {
			return _latest;
		}
	}

	private Game parent;
	private ShapeRenderer renderer;
	private BitmapFont font;

	private boolean vietKey = true;
	private boolean showing;
	/**
	 * While true, touches above the panel do not hide it; hide() clears it.
	 */
	private boolean hardcore;
	private boolean shift;
	private boolean symbols;
	/**
	 * Seconds since show(); it drives the blink of the preview cursor.
	 */
	private float time;

	private TextField field;
	private FieldObserver observer;
	/** Each field's own done listener, so done in one field runs nothing set for another. */
	private final Map<TextField, OnDoneListener> doneListeners = new HashMap<TextField, OnDoneListener>();
	private OnKeyBoardHide hideListener;

	/**
	 * Rebuilt by layout() and read by draw() and keyAt(); package visible.
	 */
	final Array<Key> keys = new Array<Key>();
	/**
	 * The key under the current touch; null when there is none or the finger slid off it.
	 */
	private Key pressed;
	/** Top of the keyboard panel in virtual coordinates (y grows downward). */
	private float top;
	/**
	 * Output of toVirtual, reused so that no touch event allocates.
	 */
	private final float[] point = new float[2];
	private final Matrix4 projection = new Matrix4();

	public VirtualKeyboard(Game parent) {
		this.parent = parent;
	}

	/**
	 * Drops the Vietnamese row; call before load().
	 */
	public void disableVietKey() {
		vietKey = false;
	}

	/**
	 * Takes the game's font (again after a resume, when fonts are rebuilt) and lays out the keys.
	 */
	public void load() {
		font = FontFactory.getFont22();
		layout();
	}

	/**
	 * The font belongs to FontFactory, which disposes it.
	 */
	public void unload() {
		font = null;
	}

	public void init(ShapeRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * mode is KeyboardConfig.NORMAL, NUMBER or PASSWORD; type is SINGLE_LINE or MULTI_LINE. The keyboard
	 * does not show by this alone.
	 */
	public void registerTextField(TextField textField, int mode, int type) {
		field = textField;
		observer = new FieldObserver(textField, mode, type);
		shift = false;
		symbols = false;
		// The layout depends on the mode (number pad) and the type (Enter key), so it is rebuilt
		// for each registration.
		layout();
	}

	/**
	 * The done listener of the registered field; registering the field again keeps it.
	 */
	public void setDoneListener(OnDoneListener listener) {
		// The key is the field registered at this moment, so call this after registerTextField.
		doneListeners.put(field, listener);
	}

	public void setHideListener(OnKeyBoardHide listener) {
		hideListener = listener;
	}

	/**
	 * true shows the keyboard now, and only its own keys hide it until it hides.
	 */
	public void showHardcore(boolean flag) {
		// false only clears the flag and leaves the keyboard showing if it already is.
		hardcore = flag;
		if (flag)
			show(true);
	}

	@Override
	public void show(boolean visible) {
		if (visible) {
			showing = true;
			// Resetting time makes the cursor visible at once.
			time = 0;
		} else {
			// hide() returns early when the keyboard is already hidden, so the hide listener runs
			// only on a real change.
			hide();
		}
	}

	public boolean isShowing() {
		return showing;
	}

	/**
	 * Ends the current input: shift off, back to the letters.
	 */
	public void flush() {
		shift = false;
		pressed = null;
		// The keys are rebuilt only when the page actually changes back to letters.
		if (symbols) {
			symbols = false;
			layout();
		}
	}

	/**
	 * flush() and empties the registered field.
	 */
	public void clear() {
		flush();
		if (observer != null)
			observer.dispatch(new Event(Action.EDIT, ""));
	}

	/**
	 * Forgets the field and the listeners and hides without telling anyone, for a state starting
	 * again.
	 */
	public void reset() {
		field = null;
		observer = null;
		doneListeners.clear();
		hideListener = null;
		showing = false;
		hardcore = false;
		flush();
		// Needed even when flush() did not lay out, because without an observer the layout returns
		// from a number pad to letters.
		layout();
	}

	public void update(float deltaT) {
		time += deltaT;
	}

	/**
	 * Called between begin() and end() of the game's batch, which it leaves begun with its
	 * projection as it was. Draws over the game's viewport, y down when the font is flipped, else
	 * y up.
	 */
	public void draw() {
		SpriteBatch batch = parent.getSpriteBatch();
		// Copied because setProjectionMatrix below overwrites the batch's own matrix object.
		Matrix4 old = batch.getProjectionMatrix().cpy();
		// The batch and the shape renderer are not begun together, so the batch ends here and
		// begins again after the shapes.
		batch.end();
		boolean down = font.isFlipped();
		// With a flipped font y grows downward, as the layout does; otherwise box() and text()
		// convert y themselves.
		projection.setToOrtho(0, Game.VIRTUAL_WIDTH, down ? Game.VIRTUAL_HEIGHT : 0, down ? 0 : Game.VIRTUAL_HEIGHT, 0, 1);
		Rectangle viewport = parent.getViewPort();
		// Drawing is limited to the game's viewport, so the virtual size covers the same area as
		// the game.
		Gdx.gl.glViewport((int) viewport.x, (int) viewport.y, (int) viewport.width, (int) viewport.height);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		renderer.setProjectionMatrix(projection);
		renderer.begin(ShapeType.Filled);
		renderer.setColor(0.12f, 0.12f, 0.14f, 0.95f);
		// Panel background from top to the bottom of the screen, then the preview strip inset by
		// GAP on every side.
		box(0, top, Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT - top);
		renderer.setColor(0.95f, 0.95f, 0.95f, 1f);
		box(GAP, top + GAP, Game.VIRTUAL_WIDTH - 2 * GAP, PREVIEW_HEIGHT - 2 * GAP);
		for (Key key : keys) {
			if (key == pressed)
				renderer.setColor(0.6f, 0.6f, 0.65f, 1f);
			else if (key.kind == DONE)
				renderer.setColor(0.1f, 0.5f, 0.2f, 1f);
			else if (key.kind == CHAR || key.kind == TONE)
				renderer.setColor(0.32f, 0.32f, 0.36f, 1f);
			else
				renderer.setColor(0.2f, 0.28f, 0.45f, 1f);
			box(key.bound.x, key.bound.y, key.bound.width, key.bound.height);
		}
		renderer.end();
		batch.setProjectionMatrix(projection);
		batch.begin();

		// The shared font's colour is saved and put back at the end.
		Color color = font.getColor().cpy();
		font.setColor(Color.WHITE);
		for (Key key : keys) {
			String label = label(key);
			BitmapFont.TextBounds bounds = font.getBounds(label);
			// Labels are centred across the key by their measured width and down the key by the
			// cap height.
			text(batch, label, key.bound.x + (key.bound.width - bounds.width) / 2,
					key.bound.y + (key.bound.height - font.getCapHeight()) / 2);
		}
		String text = field == null ? "" : field.getText();
		// Masked when either the keyboard's mode or the field itself asks for a password.
		if (observer != null && (observer.getMode() == KeyboardConfig.PASSWORD || field.isPasswordMode()))
			text = text.replaceAll(".", "*");
		// Newlines are shown as spaces so a multi-line text stays on the one preview line.
		text = text.replace('\n', ' ');
		float y = top + (PREVIEW_HEIGHT - font.getCapHeight()) / 2;
		if (text.length() == 0 && observer != null && observer.getHint() != null) {
			font.setColor(Color.GRAY);
			text(batch, observer.getHint(), 3 * GAP, y);
		} else {
			// time * 2 changes parity every half second, so the cursor is shown for 0.5 s, then
			// hidden for 0.5 s.
			if (((int) (time * 2)) % 2 == 0)
				text += "|";
			// the end of a long text stays in sight
			while (text.length() > 1 && font.getBounds(text).width > Game.VIRTUAL_WIDTH - 6 * GAP)
				text = text.substring(1);
			font.setColor(Color.BLACK);
			text(batch, text, 3 * GAP, y);
		}
		font.setColor(color);
		batch.setProjectionMatrix(old);
	}

	/** A filled box given in virtual coordinates (y down). */
	private void box(float x, float y, float width, float height) {
		// With y up, the box's bottom is VIRTUAL_HEIGHT - y - height; for a virtual height H, a
		// box at y 0 that is 40 high is drawn from H - 40.
		renderer.rect(x, font.isFlipped() ? y : Game.VIRTUAL_HEIGHT - y - height, width, height);
	}

	/** Text whose top is at y in virtual coordinates (y down). */
	private void text(SpriteBatch batch, String text, float x, float y) {
		font.draw(batch, text, x, font.isFlipped() ? y : Game.VIRTUAL_HEIGHT - y);
	}

	private String label(Key key) {
		switch (key.kind) {
		case CHAR:
			return shift ? key.text.toUpperCase() : key.text;
		case TONE:
			// Shows the plain a with that tone, so tone 2 labels its key á.
			return VOWELS[0].substring(key.tone, key.tone + 1);
		case SHIFT:
			return "Shift";
		case BACKSPACE:
			return "Del";
		case SWITCH:
			return symbols ? "ABC" : "?123";
		case DONE:
			return "OK";
		case NEWLINE:
			return "Enter";
		case HIDE:
			return "Hide";
		default:
			return "";
		}
	}

	/**
	 * Builds the rows for the registered field's mode and the current page and places them at the
	 * bottom of the virtual screen, each row centred, keys one unit wide times their weight.
	 */
	private void layout() {
		keys.clear();
		Array<Array<Key>> rows = new Array<Array<Key>>();
		// Before any field is registered, the letter layout is used.
		int mode = observer == null ? KeyboardConfig.NORMAL : observer.getMode();
		// The number pad has no shift, switch or tone keys, so the symbols page and shift never
		// apply to it.
		if (mode == KeyboardConfig.NUMBER) {
			rows.add(chars("1234567890"));
			Array<Key> row = new Array<Key>();
			row.add(new Key(BACKSPACE, null, 0, 2));
			row.add(new Key(HIDE, null, 0, 2));
			row.add(new Key(DONE, null, 0, 2));
			rows.add(row);
		} else {
			// The Vietnamese row appears only on the letter page: its seven letters followed by
			// the five tone keys.
			if (!symbols && vietKey) {
				Array<Key> row = chars(VIET_LETTERS);
				for (int tone : TONES)
					row.add(new Key(TONE, null, tone, 1));
				rows.add(row);
			}
			String[] charRows = symbols ? SYMBOL_ROWS : LETTER_ROWS;
			for (int i = 0; i < charRows.length; i++) {
				Array<Key> row = chars(charRows[i]);
				if (i == charRows.length - 1) {
					if (!symbols)
						row.insert(0, new Key(SHIFT, null, 0, 1.5f));
					row.add(new Key(BACKSPACE, null, 0, 1.5f));
				}
				rows.add(row);
			}
			Array<Key> row = new Array<Key>();
			row.add(new Key(SWITCH, null, 0, 1.5f));
			if (observer != null && observer.getType() == KeyboardConfig.MULTI_LINE)
				row.add(new Key(NEWLINE, null, 0, 1.5f));
			row.add(new Key(SPACE, " ", 0, 4));
			row.add(new Key(HIDE, null, 0, 1.5f));
			row.add(new Key(DONE, null, 0, 1.5f));
			rows.add(row);
		}

		// The panel height is the preview strip, each row with its gap, and one last gap: with
		// five rows (Vietnamese, three letter rows, bottom row) that is 40 + 5 * 48 + 4 = 284
		// units; the number pad gives 140.
		top = Game.VIRTUAL_HEIGHT - (PREVIEW_HEIGHT + rows.size * (KEY_HEIGHT + GAP) + GAP);
		float y = top + PREVIEW_HEIGHT;
		for (Array<Key> row : rows) {
			float weights = 0;
			for (Key key : row)
				weights += key.weight;
			// unit is a tenth of the width less one gap, and it shrinks only when a row weighs
			// more than 10; the Vietnamese row weighs 12, so its keys narrow to (width - 4) / 12.
			float unit = Math.min((Game.VIRTUAL_WIDTH - GAP) / 10f, (Game.VIRTUAL_WIDTH - GAP) / weights);
			// Centres the row: the left and right margins both come to (width - unit * weights +
			// GAP) / 2.
			float x = (Game.VIRTUAL_WIDTH - unit * weights - GAP) / 2 + GAP;
			for (Key key : row) {
				// Each key is GAP narrower than its step, which leaves the gap after it.
				key.bound.set(x, y, unit * key.weight - GAP, KEY_HEIGHT);
				x += unit * key.weight;
				keys.add(key);
			}
			y += KEY_HEIGHT + GAP;
		}
	}

	/**
	 * One CHAR key of weight 1 per character, whose text is that single character.
	 */
	private Array<Key> chars(String s) {
		Array<Key> row = new Array<Key>();
		for (int i = 0; i < s.length(); i++)
			row.add(new Key(CHAR, s.substring(i, i + 1), 0, 1));
		return row;
	}

	private void press(Key key) {
		switch (key.kind) {
		case CHAR:
			// Shift lasts for one letter; symbols come out unchanged by toUpperCase.
			type(shift ? key.text.toUpperCase() : key.text);
			shift = false;
			break;
		case TONE:
			if (observer != null) {
				// The tone acts on the field's current text, including text not typed here; null
				// means the last word has no vowel, and nothing changes.
				String toned = applyTone(field.getText(), key.tone);
				if (toned != null)
					observer.dispatch(new Event(Action.EDIT, toned));
			}
			break;
		case SHIFT:
			shift = !shift;
			break;
		case BACKSPACE:
			if (observer != null && field.getText().length() > 0) {
				String text = field.getText();
				observer.dispatch(new Event(Action.EDIT, text.substring(0, text.length() - 1)));
			}
			break;
		case SWITCH:
			symbols = !symbols;
			shift = false;
			layout();
			break;
		case SPACE:
			type(" ");
			break;
		case NEWLINE:
			type("\n");
			break;
		case DONE:
			done();
			break;
		case HIDE:
			hide();
			break;
		}
	}

	/**
	 * Appends s unless the field's filter, length or line limit refuses it.
	 */
	private void type(String s) {
		if (observer == null)
			return;
		// Only the first character is checked, because every key types a single character.
		TextField.TextFieldFilter filter = field.getTextFieldFilter();
		if (filter != null && !filter.acceptChar(field, s.charAt(0)))
			return;
		String text = field.getText() + s;
		// A maxLength of 0 or less sets no limit here.
		if (observer.getMaxLength() > 0 && text.length() > observer.getMaxLength())
			return;
		// split with -1 keeps trailing empty strings, so "ab\n" counts as 2 lines and is refused
		// in a single-line field.
		if (observer.getMaxLine() > 0 && text.split("\n", -1).length > observer.getMaxLine())
			return;
		observer.dispatch(new Event(Action.EDIT, text));
	}

	private void done() {
		if (observer != null)
			observer.dispatch(new Event(Action.DONE, field.getText()));
		hide();
	}

	private void hide() {
		if (!showing)
			return;
		showing = false;
		hardcore = false;
		shift = false;
		pressed = null;
		if (hideListener != null)
			hideListener.hide();
	}

	/**
	 * The text with tone (1 huyền .. 5 nặng) on the vowel of its last word where Vietnamese spelling
	 * puts it, replacing the word's tone; the same tone again removes it. null when the last word
	 * has no vowel.
	 */
	static String applyTone(String text, int tone) {
		// The last word starts after the last space or newline; with neither, -1 + 1 gives 0.
		int start = Math.max(text.lastIndexOf(' '), text.lastIndexOf('\n')) + 1;
		String word = text.substring(start).toLowerCase();
		Array<Integer> vowels = new Array<Integer>();
		int current = 0;
		// vowels collects the text indexes of the word's vowels; current keeps the tone of the
		// last toned vowel seen.
		for (int i = start; i < text.length(); i++) {
			int[] v = vowel(text.charAt(i));
			if (v == null)
				continue;
			// the u of "qu" and the i of "gi" before another vowel belong to the consonant
			int at = i - start;
			// In "gia" the i is at offset 1 and followed by the vowel a, so only a counts; in "gi"
			// alone the word is 2 long and the i stays a vowel.
			if (at == 1 && (word.startsWith("qu") || word.startsWith("gi")) && word.length() > 2
					&& vowel(word.charAt(2)) != null)
				continue;
			vowels.add(i);
			if (v[1] != 0)
				current = v[1];
		}
		if (vowels.size == 0)
			return null;
		// Every vowel is first reset to its toneless form, so the new tone replaces an old one
		// wherever it was.
		StringBuilder sb = new StringBuilder(text);
		for (int i : vowels)
			sb.setCharAt(i, VOWELS[vowel(text.charAt(i))[0]].charAt(0));
		// Giving the same tone again returns the stripped text, which turns the tone off.
		if (current == tone)
			return sb.toString();

		int pos = -1;
		// When several vowels are marked the last one wins, so in ươ the ơ takes the tone.
		for (int i : vowels)
			if (MARKED.indexOf(sb.charAt(i)) >= 0)
				pos = i;
		if (pos < 0) {
			int last = vowels.get(vowels.size - 1);
			// With one vowel, or a consonant after the last vowel, the last vowel takes it: "toan"
			// puts the tone on a.
			if (vowels.size == 1 || last < text.length() - 1) {
				pos = last;
			} else if (vowels.size == 2) {
				String pair = sb.substring(vowels.get(0), last + 1).toLowerCase();
				pos = pair.equals("oa") || pair.equals("oe") || pair.equals("uy") ? last : vowels.get(0);
			} else {
				// Three vowels or more ending the word: the second one, so in "ngoai" (o, a, i)
				// the a.
				pos = vowels.get(1);
			}
		}
		// Re-reads the vowel's toneless entry from sb and takes its letter at index tone.
		sb.setCharAt(pos, VOWELS[vowel(sb.charAt(pos))[0]].charAt(tone));
		return sb.toString();
	}

	/** {entry in VOWELS, tone} of c, or null when c is no vowel. */
	private static int[] vowel(char c) {
		// A linear search over the 24 entries; an entry index under 12 means lower case.
		for (int i = 0; i < VOWELS.length; i++) {
			int tone = VOWELS[i].indexOf(c);
			if (tone >= 0)
				return new int[] { i, tone };
		}
		return null;
	}

	private void toVirtual(int screenX, int screenY) {
		Rectangle viewport = parent.getViewPort();
		// Both axes are scaled from the viewport's size to the virtual size: on a viewport 960 px
		// wide, 480 px past its left edge maps to half the virtual width.
		point[0] = (screenX - viewport.x) * Game.VIRTUAL_WIDTH / viewport.width;
		point[1] = (screenY - viewport.y) * Game.VIRTUAL_HEIGHT / viewport.height;
	}

	private Key keyAt(float x, float y) {
		for (Key key : keys)
			if (key.bound.contains(x, y))
				return key;
		return null;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (!showing)
			return false;
		toVirtual(screenX, screenY);
		// A touch above the panel hides the keyboard unless hardcore, and returns false so the
		// game beneath still gets it.
		if (point[1] < top) {
			if (!hardcore)
				hide();
			return false;
		}
		// Touches inside the panel are always consumed, even between keys, where pressed becomes
		// null.
		pressed = keyAt(point[0], point[1]);
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (!showing)
			return false;
		toVirtual(screenX, screenY);
		// Sliding off a key cancels it; sliding back onto it does not restore it.
		if (pressed != null && !pressed.bound.contains(point[0], point[1]))
			pressed = null;
		return point[1] >= top;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (!showing)
			return false;
		toVirtual(screenX, screenY);
		Key key = pressed;
		// pressed is cleared before the checks, so any release ends the press.
		pressed = null;
		if (point[1] < top)
			return false;
		// A key fires only when released on the same key it was pressed on.
		if (key != null && key.bound.contains(point[0], point[1]))
			press(key);
		return true;
	}

	@Override
	public boolean keyDown(int keycode) {
		// The Back key hides a showing keyboard and is consumed; other keys pass through.
		if (keycode == Input.Keys.BACK && showing) {
			hide();
			return true;
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	/**
	 * Enter typed into the registered single-line field while it has the keyboard focus is the done
	 * key.
	 */
	@Override
	public boolean keyTyped(char character) {
		// A field not on a stage has no keyboard focus, so Enter does nothing for it here.
		if ((character == '\r' || character == '\n') && observer != null
				&& observer.getType() == KeyboardConfig.SINGLE_LINE && field.getStage() != null
				&& field.getStage().getKeyboardFocus() == field) {
			done();
			return true;
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
