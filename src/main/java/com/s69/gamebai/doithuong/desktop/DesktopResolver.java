/*
 * Implements the game's platform interface for desktop. loadFont turns the charset file into a
 * string of distinct characters and lets FreeType render that set from the TTF file at the given
 * size. The other methods wrap String.format, libGDX Pixmap decoding, the default locale, and the
 * user and host names.
 */
package com.s69.gamebai.doithuong.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.UUID;

import obtaria.impl.IPlatformResolver;

/**
 * The desktop platform services: fonts through gdx-freetype, images decoded by libGDX, and the
 * language, id and name of this computer.
 */
public class DesktopResolver implements IPlatformResolver {

	@Override
	public String format(String format, Object... args) {
		return String.format(format, args);
	}

	/**
	 * Builds the font from a TTF file for the characters of the charset file, flipped for the
	 * game's y-down camera.
	 */
	@Override
	public BitmapFont loadFont(String filename, String charsetFilename, int size) {
		// FreeType refuses a character given twice, so the charset keeps the first of each.
		LinkedHashSet<Character> chars = new LinkedHashSet<Character>();
		for (char c : Gdx.files.internal(charsetFilename).readString("UTF-8").toCharArray()) {
			if (c != '\n' && c != '\r')
				chars.add(c);
		}
		StringBuilder characters = new StringBuilder();
		for (Character c : chars)
			characters.append(c);

		// The generator is needed only while rendering, so disposing it after generateFont frees
		// the FreeType face while the returned font keeps its own textures.
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(filename));
		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
		parameter.size = size;
		parameter.characters = characters.toString();
		parameter.flip = true;
		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();
		return font;
	}

	@Override
	public Pixmap formatBitmap(InputStream stream) {
		try {
			byte[] bytes = StreamUtils.copyStreamToByteArray(stream);
			return new Pixmap(bytes, 0, bytes.length);
		} catch (IOException e) {
			// A stream that fails to read gives null rather than an exception.
			return null;
		}
	}

	@Override
	public String getDefaultLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** The same id on every start for this user on this computer. */
	@Override
	public String getDeviceId() {
		// A name-based UUID hashes the user@host string, so the id depends only on the user name
		// and the host name.
		return UUID.nameUUIDFromBytes((System.getProperty("user.name") + "@" + hostName()).getBytes()).toString();
	}

	@Override
	public String getDeviceName() {
		return hostName() + " (" + System.getProperty("os.name") + " " + System.getProperty("os.version") + ")";
	}

	private static String hostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			// A failed lookup falls back to a fixed name, so the device id and device name are
			// still produced.
			return "localhost";
		}
	}
}
