/*
 * Tries every choice of three cards for the short row, then every split of the other ten into two
 * fives, and returns at the first split where all three rows pass isStraight. The two fives are
 * ordered with strength, which uses HandEval's packed value.
 */
package obtaria.game.handeval;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a split of 13 cards into three straights (Mau binh "3 sanh"): a run of three ranks (A-2-3
 * up to Q-K-A) and two runs of five. The ace plays low or high.
 */
public class StraightDetect {
	/**
	 * Returns the first split found, or null when there is none.
	 */
	public static StraightFound detect(int[] cards) {
		if (cards.length != 13) {
			return null;
		}
		// Covers all 286 three-card choices in index order, which decides which split is found
		// first.
		for (int a = 0; a < 13; a++) {
			for (int b = a + 1; b < 13; b++) {
				for (int c = b + 1; c < 13; c++) {
					List<Integer> three = new ArrayList<Integer>();
					List<Integer> rest = new ArrayList<Integer>();
					for (int i = 0; i < 13; i++) {
						(i == a || i == b || i == c ? three : rest).add(cards[i]);
					}
					if (!isStraight(three)) {
						continue;
					}
					// rest.get(0) always goes to the first five, so each split is tried once.
					for (int u = 1; u < (1 << 10); u += 2) {
						if (Integer.bitCount(u) != 5) {
							continue;
						}
						List<Integer> five1 = new ArrayList<Integer>();
						List<Integer> five2 = new ArrayList<Integer>();
						for (int i = 0; i < 10; i++) {
							((u & (1 << i)) != 0 ? five1 : five2).add(rest.get(i));
						}
						if (isStraight(five1) && isStraight(five2)) {
							if (strength(five1) >= strength(five2)) {
								return new StraightFound(five1, five2, three);
							}
							return new StraightFound(five2, five1, three);
						}
					}
				}
			}
		}
		return null;
	}

	private static boolean isStraight(List<Integer> cards) {
		int n = cards.size();
		int mask = 0;
		for (int card : cards) {
			// Same rank mapping as HandEval, with the deuce at 0 and the ace at 12.
			mask |= 1 << ((card + 12) % 13);
		}
		// A repeated rank leaves fewer bits than cards, so the row cannot be a straight.
		if (Integer.bitCount(mask) != n) {
			return false;
		}
		int run = (1 << n) - 1;
		// Either the bits form one contiguous block, or they are the low run with the ace: for
		// three cards that is ace-2-3, for five A-2-3-4-5.
		return mask == run << Integer.numberOfTrailingZeros(mask) || mask == (run >> 1 | 1 << 12);
	}

	/**
	 * Orders five-card straights as Mau binh does: a straight flush above a straight, and within
	 * each the ace-high run first, then the ace-low run, then by top rank.
	 */
	private static int strength(List<Integer> five) {
		int[] hand = new int[5];
		for (int i = 0; i < 5; i++) {
			hand[i] = five.get(i);
		}
		int rank = HandEval.eval(hand)[0];
		int top = (rank >> 16) & 0xF;
		// Type times 32 puts straight flushes (256 and up) over straights (128 and up). Within a
		// type, ace-high scores 24, ace-low 23 and king-high 22.
		return (rank >> 24) * 32 + (top == 3 ? 23 : 2 * top);
	}
}
