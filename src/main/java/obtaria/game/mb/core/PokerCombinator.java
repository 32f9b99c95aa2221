/*
 * Finds the best c-card hand among the first n cards. It tries every n-bit mask with exactly c set
 * bits, turns each mask into card indices and keeps the hand with the highest first value from
 * HandEval.eval.
 */
package obtaria.game.mb.core;

import java.util.ArrayList;

import obtaria.game.handeval.HandEval;

public class PokerCombinator {
	public MBCombinator bitprint(int u) {
		MBCombinator c = new MBCombinator();
		// Adds each set bit's index from lowest upward, e.g. 5 (101) gives 0 and 2.
		for (int n = 0; u > 0; u >>= 1, ++n) {
			if ((u & 1) > 0) {
				c.add(n);
			}

		}
		return c;
	}

	public int bitcount(int u) {
		int n;
		// Each step clears the lowest set bit, e.g. 6 (110) becomes 4 and then 0, giving a count
		// of 2.
		for (n = 0; u > 0; u &= u - 1) {
			n++;
		}
		return n;
	}

	public int[] comb(int c, int n, int[] cardArr) {
		int maxRank = -1;
		int[] chooseHand = null;
		for (int u = 0; u < (1 << n); u++) {
			if (bitcount(u) == c) {
				MBCombinator combinator = bitprint(u);
				ArrayList<Integer> list = combinator.getList();

				int[] hand = new int[list.size()];

				for (int i = 0; i < hand.length; i++) {
					hand[i] = cardArr[list.get(i)];
				}

				int rankEval = HandEval.eval(hand)[0];

				// Strict greater-than keeps the earliest mask on ties, and null is returned when
				// no mask has c bits, e.g. when c is greater than n.
				if (rankEval > maxRank) {
					chooseHand = hand;
					maxRank = rankEval;
				}
			}
		}
		return chooseHand;
	}
}
