/*
 * Static text helpers for the UI. One wraps a string to a pixel width using the bounds a libGDX
 * BitmapFont measures. The other shortens large money amounts with a K, M or B suffix. Neither
 * keeps any state.
 */
package obtaria.utils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class Utils {

	/**
	 * Breaks text into lines no wider than width in the given font, at spaces; line breaks already
	 * in the text are kept. A single word wider than width is cut between characters.
	 */
	public static String alignString(String text, float width, BitmapFont font) {
		StringBuilder result = new StringBuilder();
		// The -1 limit keeps trailing empty parts, so a text that ends in a newline still ends in
		// one.
		String[] paragraphs = text.split("\n", -1);
		for (int p = 0; p < paragraphs.length; p++) {
			if (p > 0)
				result.append('\n');
			String line = "";
			// Runs of spaces produce empty words, which are skipped below, so wrapped lines have
			// single spaces.
			for (String word : paragraphs[p].split(" ")) {
				if (word.length() == 0)
					continue;
				String candidate = line.length() == 0 ? word : line + " " + word;
				if (font.getBounds(candidate).width <= width) {
					line = candidate;
					continue;
				}
				if (line.length() > 0) {
					result.append(line).append('\n');
				}
				line = word;
				// cut a word that is wider than the line on its own
				while (line.length() > 1 && font.getBounds(line).width > width) {
					int cut = line.length() - 1;
					// Shortens the head until it fits, but always keeps at least one character.
					// This makes every pass progress even when a single glyph is wider than width.
					while (cut > 1 && font.getBounds(line, 0, cut).width > width)
						cut--;
					result.append(line, 0, cut).append('\n');
					line = line.substring(cut);
				}
			}
			result.append(line);
		}
		return result.toString();
	}

	/**
	 * Money in short form: divided by 1000 per step with unit K, M or B, two decimals with trailing
	 * zeros dropped. 999 gives "999", 1500 gives "1.5K", 2000 gives "2K". Values below 1000,
	 * negatives included, print unchanged.
	 */
	public static String checkDisplayMoney(long money) {
		String s;
		if (money >= 1000) {
			String unit = null;
			double temp = money;
			do {
				// Each division moves up one unit: 2,500,000 becomes 2500 with K, then 2.5 with M.
				temp = temp / 1000;
				if (unit == null)
					unit = "K";
				else if (unit.equals("K"))
					unit = "M";
				else if (unit.equals("M"))
					unit = "B";
			} while (temp >= 1000);

			String result = String.format("%.2f", temp);
			// "%.2f" always gives two decimals. "2.00" drops its last three characters and becomes
			// "2", while "1.50" drops one and becomes "1.5".
			if (result.endsWith("00"))
				result = result.substring(0, result.length() - 3);
			else if (result.endsWith("0"))
				result = result.substring(0, result.length() - 1);
			s = result + unit;
		} else {
			s = Long.toString(money);
		}
		return s;
	}
}
