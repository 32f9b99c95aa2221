/*
 * Runs MBScene's rule methods on a Bare instance: special thirteen-card hands through
 * checkSetSpecialMB with the label from checkDisplaySpecialMaubinh, and rankWithIndex on five
 * cards. The constructor sets the scene's comparator field by hand, because the skipped scene
 * constructor never sets it, and it does so before any rule method runs.
 */
package obtaria.game.scenes;

import static obtaria.game.scenes.Bare.cards;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Constructor;

import obtaria.game.handeval.HandInfo;

import org.junit.Test;

/** Mậu binh: ids are suit * 13 + rank, rank 0 the ace; suits 0 and 1 red, 2 and 3 black. */
public class MauBinhTest {

	final Bare s;

	public MauBinhTest() throws Exception {
		s = new Bare(MBScene.class);
		// the scene's card order, an inner class of the scene
		Constructor<?> order = Class.forName(MBScene.class.getName() + "$1").getDeclaredConstructors()[0];
		order.setAccessible(true);
		s.set("comparator", order.newInstance(s.scene));
	}

	/** The special hand of thirteen cards, told by its name, as the scene passes them: back three, middle, front. */
	private String special(Integer... c) throws Exception {
		int code = s.call("checkSetSpecialMB", cards(c[10], c[11], c[12]), cards(c[5], c[6], c[7], c[8], c[9]),
				cards(c[0], c[1], c[2], c[3], c[4]));
		// trim removes the padding around the label; a hand with no special combination gives the
		// empty string.
		return ((String) s.call("checkDisplaySpecialMaubinh", code)).trim();
	}

	@Test
	public void thirteenCardsMakeTheSpecialHands() throws Exception {
		// Ids 0 to 12 are all thirteen ranks of suit 0.
		assertEquals("Mậu binh rồng cuốn x 78", special(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12));
		// 18 is rank 5 of suit 1, so the ranks still run A to K, but not in one suit.
		assertEquals("Mậu binh sảnh rồng x 39", special(0, 1, 2, 3, 4, 18, 6, 7, 8, 9, 10, 11, 12));
		// Six pairs of ranks 0, 1, 2, 4, 6 and 8 across suits 0 and 2, plus 49, which is rank 10.
		assertEquals("Mậu binh lục phé bôn x 6", special(0, 26, 1, 27, 2, 28, 4, 30, 6, 32, 8, 34, 49));
		// 47 is rank 8, which turns the pair 8 and 34 into three of a kind.
		assertEquals("Mậu binh 5 đôi 1 xám x 8", special(0, 26, 1, 27, 2, 28, 4, 30, 6, 32, 8, 34, 47));
		// Pairs of ranks 3 to 7 run in a row.
		assertEquals("Mậu binh 5 đôi thông x 6", special(3, 29, 4, 30, 5, 31, 6, 32, 7, 33, 9, 24, 51));
		// Twelve black cards count before the six pairs they hold.
		assertEquals("Mậu binh 12 lá đen x 18", special(26, 39, 27, 40, 28, 41, 29, 42, 30, 43, 31, 44, 12));
		assertEquals("Mậu binh 13 lá đỏ x 26", special(0, 13, 1, 14, 2, 15, 3, 16, 4, 17, 5, 18, 7));
		// The even ids 0-8 are suit 0, 27-34 are suit 2 and 48-50 are suit 3: three flushes of
		// five, five and three cards.
		assertEquals("Mậu binh 3 thùng x 6", special(0, 2, 4, 6, 8, 27, 29, 31, 33, 34, 48, 49, 50));
		// Ranks 0-4, 2-6 and 7-9 make three straights.
		assertEquals("Mậu binh 3 sảnh x 6", special(0, 14, 28, 42, 4, 2, 16, 30, 44, 6, 20, 34, 48));
		// Putting 5 in place of 4 and 51 in place of 48 breaks the first and the last straight.
		assertEquals("", special(0, 14, 28, 42, 5, 2, 16, 30, 44, 6, 20, 34, 51));
	}

	@Test
	public void handRankListsItsDecidingCardsFirst() throws Exception {
		HandInfo two = s.call("rankWithIndex", new int[] { 8, 17, 12, 43, 38 });
		assertEquals(2, two.type);
		// 8, 17, 12, 43 and 38 are ranks 8, 4, 12, 4 and 12: the kings at indices 2 and 4 come
		// first, then the fives at 1 and 3, then the kicker at 0.
		assertArrayEquals(new int[] { 2, 4, 1, 3, 0 }, two.highestCard);
		HandInfo wheel = s.call("rankWithIndex", new int[] { 0, 14, 28, 42, 4 });
		assertEquals(4, wheel.type);
		// Ranks 0-4 run from the ace to the five; the five at index 4 leads, the ace at index 0
		// comes last, and the type here is 4.
		assertArrayEquals(new int[] { 4, 3, 2, 1, 0 }, wheel.highestCard);
	}
}
