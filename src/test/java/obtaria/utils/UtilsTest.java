/*
 * Tests text wrapping, money labels and the natural cubic spline. fixedFont() is also the font of
 * the fields in VirtualKeyboardTest.
 */
package obtaria.utils;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class UtilsTest {

	/** A font without texture whose ASCII and Vietnamese glyphs are 10 units wide. */
	public static BitmapFont fixedFont() {
		BitmapFontData data = new BitmapFontData();
		BitmapFont font = new BitmapFont(data, new TextureRegion(), false);
		for (char c = ' '; c <= '\u1ef9'; c++) {
			Glyph g = new Glyph();
			g.xadvance = 10;
			g.width = 10;
			data.setGlyph(c, g);
		}
		return font;
	}

	@Test
	public void alignStringWrapsAtSpacesAndCutsLongWords() {
		BitmapFont font = fixedFont();
		// At 10 units a character, 60 fits six. aaa bb is exactly six and stays on one line.
		// abcdefghij is cut after abcdef, and the newline in the input is kept.
		assertEquals("aaa bb\ncc dd", Utils.alignString("aaa bb cc dd", 60, font));
		assertEquals("x\nabcdef\nghij", Utils.alignString("x\nabcdefghij", 60, font));
		assertEquals("1.5K", Utils.checkDisplayMoney(1500));
		assertEquals("2M", Utils.checkDisplayMoney(2000000));
		assertEquals("-5", Utils.checkDisplayMoney(-5));
	}

	@Test
	public void splinePassesThroughItsPoints() {
		NatCubicSpline s = new NatCubicSpline();
		s.addPoint(0, 0);
		s.addPoint(50, 20);
		s.addPoint(100, 0);
		List<Point> points = s.generatePoints();
		// 25 points over two segments put the given points at indexes 0, 12 and 24.
		assertEquals(25, points.size());
		assertPoint(0, 0, points.get(0));
		assertPoint(50, 20, points.get(12));
		assertPoint(100, 0, points.get(24));
		// symmetric curve: its top is the middle point
		for (Point p : points)
			assertTrue(p.y <= 20 && p.y >= 0);
		s.reset();
		s.addPoint(10, 10);
		// Two points with the same x give a vertical curve, every point at x 10.
		s.addPoint(10, 70);
		for (Point p : s.generatePoints())
			assertEquals(10, p.x);
	}

	private static void assertPoint(int x, int y, Point p) {
		assertEquals(x, p.x);
		assertEquals(y, p.y);
	}
}
