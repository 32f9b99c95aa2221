/*
 * Implements the game's platform interface on Android. loadFont builds a BMFont at runtime: it
 * collects the charset's distinct characters and measures each with an Android Paint. It packs
 * their boxes left to right into rows on a page PAGE_WIDTH wide and draws them onto a bitmap. It
 * writes the PNG and the .fnt text to local storage before libGDX loads them. The other methods
 * wrap String.format, libGDX Pixmap decoding, the default locale and Android's device settings.
 */
package com.s69.gamebai.doithuong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Locale;

import obtaria.impl.IPlatformResolver;

/**
 * The Android platform services: fonts drawn by Android from the TTF asset, images decoded by
 * libGDX, and the language, id and name of the device.
 */
public class AndroidResolver implements IPlatformResolver {

	private static final int PAGE_WIDTH = 1024;
	private final Context context;

	public AndroidResolver(Context context) {
		this.context = context;
	}

	@Override
	public String format(String format, Object... args) {
		return String.format(format, args);
	}

	/**
	 * Draws each character of the charset file with the TTF asset onto one page, white on clear,
	 * writes the page and its BMFont description to local storage and loads them, flipped for the
	 * game's y-down camera.
	 */
	@Override
	public BitmapFont loadFont(String filename, String charsetFilename, int size) {
		// A character given twice would get two glyphs, so the charset keeps the first of each.
		LinkedHashSet<Character> chars = new LinkedHashSet<Character>();
		for (char c : Gdx.files.internal(charsetFilename).readString("UTF-8").toCharArray()) {
			// Line breaks in the charset file only lay it out and get no glyph.
			if (c != '\n' && c != '\r')
				chars.add(c);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.createFromAsset(context.getAssets(), filename));
		paint.setTextSize(size);
		paint.setColor(Color.WHITE);
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// lineHeight spans ascent to descent for line spacing. base is the distance from the line
		// top to the baseline, since ascent is negative. rowHeight uses top to bottom, the font's
		// extreme extent, plus the two padding pixels.
		int lineHeight = metrics.descent - metrics.ascent;
		int base = -metrics.ascent;
		int rowHeight = metrics.bottom - metrics.top + 2;

		// Each glyph gets its own box with a pixel around it, in rows that fit the font's tallest.
		String name = filename.substring(filename.lastIndexOf('/') + 1, filename.lastIndexOf('.')) + "-" + size;
		StringBuilder fnt = new StringBuilder();
		Rect[] bounds = new Rect[chars.size()];
		int[] xs = new int[chars.size()], ys = new int[chars.size()];
		int i = 0, x = 0, y = 0;
		for (Character c : chars) {
			String s = String.valueOf(c);
			Rect b = bounds[i] = new Rect();
			paint.getTextBounds(s, 0, 1, b);
			// A glyph that would pass the page's right edge starts a new row: with x at 1000 and a
			// glyph 30 pixels wide, 1000 + 30 + 2 exceeds 1024, so x returns to 0 and y moves down
			// one row.
			if (x + b.width() + 2 > PAGE_WIDTH) {
				x = 0;
				y += rowHeight;
			}
			xs[i] = x;
			ys[i] = y;
			fnt.append("char id=" + (int) c + " x=" + x + " y=" + y + " width=" + (b.width() + 2) + " height="
					+ (b.height() + 2) + " xoffset=" + (b.left - 1) + " yoffset=" + (base + b.top - 1) + " xadvance="
					+ Math.round(paint.measureText(s)) + " page=0\n");
			x += b.width() + 2;
			i++;
		}
		// The page ends one row below the last row's top, so its height is always a multiple of
		// rowHeight.
		int pageHeight = y + rowHeight;
		Bitmap page = Bitmap.createBitmap(PAGE_WIDTH, pageHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(page);
		i = 0;
		for (Character c : chars) {
			// Subtracting the bounds' left and top and adding the padding pixel puts each glyph's
			// ink one pixel inside its box.
			canvas.drawText(String.valueOf(c), xs[i] - bounds[i].left + 1, ys[i] - bounds[i].top + 1, paint);
			i++;
		}

		FileHandle png = Gdx.files.local("fonts/" + name + ".png");
		OutputStream out = png.write(false);
		page.compress(Bitmap.CompressFormat.PNG, 100, out);
		StreamUtils.closeQuietly(out);
		page.recycle();
		FileHandle file = Gdx.files.local("fonts/" + name + ".fnt");
		file.writeString("info face=\"" + name + "\" size=" + size + "\ncommon lineHeight=" + lineHeight + " base=" + base
				+ " scaleW=" + PAGE_WIDTH + " scaleH=" + pageHeight + " pages=1\npage id=0 file=\"" + png.name()
				+ "\"\nchars count=" + chars.size() + "\n" + fnt, false, "UTF-8");
		return new BitmapFont(file, true);
	}

	@Override
	public Pixmap formatBitmap(InputStream stream) {
		try {
			byte[] bytes = StreamUtils.copyStreamToByteArray(stream);
			return new Pixmap(bytes, 0, bytes.length);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public String getDefaultLanguage() {
		return Locale.getDefault().getLanguage();
	}

	@Override
	public String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
	}
}
