/*
 * Builds every font of the game once through the platform resolver, from one of two font files at
 * a fixed pixel size, and hands them out through static getters. load must run before any getter
 * is used, since the fields stay null until then. dispose frees every font and sets the fields
 * back to null, so load can build a fresh set later.
 */
package obtaria.game.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import obtaria.impl.Game;
import obtaria.impl.IPlatformResolver;

/**
 * Every font of the game, built once by load() through the platform's font loader (a font file
 * plus the file of characters to put in it) and shared by all screens until dispose().
 */
public class FontFactory {
	private static final String FONT = "font/font.ttf";
	private static final String ICIEL = "font/iciel.ttf";
	private static final String CHARSET = "font/charset.txt";

	private static BitmapFont font12, font14, font15, font18, font20, font22, font26, font30, font40;
	private static BitmapFont iciel18p0, iciel20p0, iciel22p0, iciel24p0;
	private static BitmapFont numberFontYellow, numberFontDark;

	public static void load() {
		// The application listener must be the Game, or the cast fails, so load can only run once
		// the application is running.
		IPlatformResolver resolver = ((Game) Gdx.app.getApplicationListener()).getPlatformResolver();
		// All fonts use the same character file, so any text outside its characters is missing
		// from every font.
		font12 = resolver.loadFont(FONT, CHARSET, 12);
		font14 = resolver.loadFont(FONT, CHARSET, 14);
		font15 = resolver.loadFont(FONT, CHARSET, 15);
		font18 = resolver.loadFont(FONT, CHARSET, 18);
		font20 = resolver.loadFont(FONT, CHARSET, 20);
		font22 = resolver.loadFont(FONT, CHARSET, 22);
		font26 = resolver.loadFont(FONT, CHARSET, 26);
		font30 = resolver.loadFont(FONT, CHARSET, 30);
		font40 = resolver.loadFont(FONT, CHARSET, 40);
		iciel18p0 = resolver.loadFont(ICIEL, CHARSET, 18);
		iciel20p0 = resolver.loadFont(ICIEL, CHARSET, 20);
		iciel22p0 = resolver.loadFont(ICIEL, CHARSET, 22);
		iciel24p0 = resolver.loadFont(ICIEL, CHARSET, 24);
		// The win/lose amounts of Tai Xiu ("+N", "-N").
		numberFontYellow = resolver.loadFont(FONT, CHARSET, 36);
		// A second font object, built at the same size as numberFontYellow.
		numberFontDark = resolver.loadFont(FONT, CHARSET, 36);
	}

	public static void dispose() {
		// The null check lets dispose run before load or a second time without failing.
		for (BitmapFont font : new BitmapFont[] { font12, font14, font15, font18, font20, font22, font26, font30,
				font40, iciel18p0, iciel20p0, iciel22p0, iciel24p0, numberFontYellow, numberFontDark })
			if (font != null)
				font.dispose();
		// Nulling the fields makes the getters return null after dispose instead of a disposed
		// font.
		font12 = font14 = font15 = font18 = font20 = font22 = font26 = font30 = font40 = null;
		iciel18p0 = iciel20p0 = iciel22p0 = iciel24p0 = numberFontYellow = numberFontDark = null;
	}

	/**
	 * Returns null before load and after dispose, like every getter here.
	 */
	public static BitmapFont getFont12() {
		return font12;
	}

	public static BitmapFont getFont14() {
		return font14;
	}

	public static BitmapFont getFont15() {
		return font15;
	}

	public static BitmapFont getFont18() {
		return font18;
	}

	public static BitmapFont getFont20() {
		return font20;
	}

	public static BitmapFont getFont22() {
		return font22;
	}

	public static BitmapFont getFont26() {
		return font26;
	}

	public static BitmapFont getFont30() {
		return font30;
	}

	public static BitmapFont getFont40() {
		return font40;
	}

	public static BitmapFont getIciel18p0() {
		return iciel18p0;
	}

	public static BitmapFont getIciel20p0() {
		return iciel20p0;
	}

	public static BitmapFont getIciel22p0() {
		return iciel22p0;
	}

	public static BitmapFont getIciel24p0() {
		return iciel24p0;
	}

	public static BitmapFont getNumberFontYellow() {
		return numberFontYellow;
	}

	public static BitmapFont getNumberFontDark() {
		return numberFontDark;
	}
}
