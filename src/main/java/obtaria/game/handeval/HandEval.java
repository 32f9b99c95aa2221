/*
 * Turns card arrays into a 64-bit mask with one 16-bit lane per suit, then ranks the mask from the
 * best hand type down. The first type found returns at once. pack builds the value so that plain
 * integer comparison orders hands. eval adds the Mau binh type on top of the packed value. The
 * hand2Eval through hand7Eval entry points all share rank, because fewer than five cards can only
 * form groups and high cards.
 */
package obtaria.game.handeval;

/**
 * Poker hand ranking for cards 0-51. A card's suit is card / 13 and its rank is (card + 12) % 13,
 * so rank 0 is the deuce and rank 12 the ace (card % 13 == 0). A hand value packs the hand type in
 * bits 24-27 and up to five 4-bit ranks below it, the most significant first (bits 16-19), so a
 * higher value is a better hand. Straights and flushes need five cards; a straight keeps only its
 * top rank, which is 3 for the ace-low straight.
 */
public class HandEval {
	/**
	 * The order is the ranking: a larger constant in bits 24-27 beats every smaller one.
	 */
	private static final int HIGH_CARD = 0, PAIR = 1, TWO_PAIRS = 2, THREE_OF_A_KIND = 3, STRAIGHT = 4, FLUSH = 5,
			FULL_HOUSE = 6, FOUR_OF_A_KIND = 7, STRAIGHT_FLUSH = 8;

	/**
	 * Sets bit suit * 16 + rank for each card.
	 */
	public static long encode(int[] cards) {
		long mask = 0;
		for (int card : cards) {
			// Card 0 is the ace of suit 0 at bit 12, card 1 the deuce at bit 0, and card 13 the
			// ace of suit 1 at bit 28.
			mask |= 1L << (card / 13 * 16 + (card + 12) % 13);
		}
		return mask;
	}

	public static int hand2Eval(long cards) {
		return rank(cards);
	}

	public static int hand5Eval(long cards) {
		return rank(cards);
	}

	public static int hand6Eval(long cards) {
		return rank(cards);
	}

	public static int hand7Eval(long cards) {
		return rank(cards);
	}

	/**
	 * Returns the hand value and its Mau binh type: the packed type, except that the ace-low
	 * straight is 14, the ace-high straight 15, the ace-low straight flush 10 and the ace-high
	 * straight flush 11.
	 */
	public static int[] eval(int[] cards) {
		int rank = rank(encode(cards));
		// Bits 24-27 hold the type; bits 16-19 hold the first packed rank, which for straights is
		// the top rank.
		int type = rank >> 24;
		int top = (rank >> 16) & 0xF;
		if (type == STRAIGHT || type == STRAIGHT_FLUSH) {
			// A straight tops out at 3 only when it is the A-2-3-4-5 run, because straightTop
			// returns 3 only for that case.
			if (top == 3) {
				type = type == STRAIGHT ? 14 : 10;
			} else if (top == 12) {
				type = type == STRAIGHT ? 15 : 11;
			}
		}
		return new int[] { rank, type };
	}

	/**
	 * The value of the best five cards among the given ones (all of them when fewer than five).
	 */
	private static int rank(long cards) {
		int[] count = new int[13];
		int[] suits = new int[4];
		int ranks = 0;
		for (int suit = 0; suit < 4; suit++) {
			// Each suit's 13 rank bits are pulled from its lane; ranks becomes the union of all
			// suits.
			suits[suit] = (int) (cards >> (suit * 16)) & 0x1FFF;
			ranks |= suits[suit];
			for (int r = 0; r < 13; r++) {
				if ((suits[suit] & (1 << r)) != 0) {
					count[r]++;
				}
			}
		}

		// -1 marks that nothing was found, since every packed value is 0 or more.
		int best = -1;
		for (int suit = 0; suit < 4; suit++) {
			int top = straightTop(suits[suit]);
			if (top >= 0) {
				// A straight flush packs only its top rank, so two of them compare by top alone.
				best = Math.max(best, pack(STRAIGHT_FLUSH, 0, 0, top));
			}
		}
		if (best >= 0) {
			return best;
		}

		int quad = highest(count, 4, -1);
		if (quad >= 0) {
			// A quad has one kicker, the highest other rank held.
			return pack(FOUR_OF_A_KIND, ranks & ~(1 << quad), 1, quad);
		}
		int trips = highest(count, 3, -1);
		if (trips >= 0) {
			// The pair may come from a second set of trips: with three kings and three fives among
			// 7 cards, the hand is kings full of fives.
			int pair = Math.max(highest(count, 2, trips), highest(count, 3, trips));
			if (pair >= 0) {
				return pack(FULL_HOUSE, 0, 0, trips, pair);
			}
		}
		for (int suit = 0; suit < 4; suit++) {
			if (Integer.bitCount(suits[suit]) >= 5) {
				// A flush packs the suit's five highest ranks, and the best suit wins when two
				// suits qualify.
				best = Math.max(best, pack(FLUSH, suits[suit], 5));
			}
		}
		if (best >= 0) {
			return best;
		}
		int top = straightTop(ranks);
		if (top >= 0) {
			return pack(STRAIGHT, 0, 0, top);
		}
		if (trips >= 0) {
			return pack(THREE_OF_A_KIND, ranks & ~(1 << trips), 2, trips);
		}
		// Counts of exactly two are sought; a rank held three times is not taken as a pair here,
		// since trips were already handled above.
		int pair = highest(count, 2, -1);
		if (pair >= 0) {
			int second = highest(count, 2, pair);
			if (second >= 0) {
				// The kicker comes from all remaining ranks, so a third pair's rank can serve as
				// the kicker.
				return pack(TWO_PAIRS, ranks & ~(1 << pair) & ~(1 << second), 1, pair, second);
			}
			return pack(PAIR, ranks & ~(1 << pair), 3, pair);
		}
		// With fewer than five distinct ranks, only as many nibbles are filled as there are ranks.
		return pack(HIGH_CARD, ranks, 5);
	}

	/** The highest rank other than skip held exactly n times, or -1. */
	private static int highest(int[] count, int n, int skip) {
		for (int r = 12; r >= 0; r--) {
			if (count[r] == n && r != skip) {
				return r;
			}
		}
		return -1;
	}

	/** Top rank of the best five-rank run in the mask, 3 for A-2-3-4-5, or -1. */
	private static int straightTop(int mask) {
		for (int top = 12; top >= 4; top--) {
			// Slides a five-bit window from the ace down: ranks 8 to 12 (ten to ace) give 12.
			if (((mask >> (top - 4)) & 0x1F) == 0x1F) {
				return top;
			}
		}
		// 0x100F is bits 0-3 plus bit 12, that is deuce to five plus the ace.
		return (mask & 0x100F) == 0x100F ? 3 : -1;
	}

	/**
	 * Packs the type, then the given ranks, then the n highest ranks of the kickers mask, four
	 * bits each from bit 16 down.
	 */
	private static int pack(int type, int kickers, int n, int... ranks) {
		// A pair of eights (rank 6) with ace, king and queen kickers packs to 0x0106CBA0.
		int value = type << 24;
		int shift = 16;
		for (int r : ranks) {
			value |= r << shift;
			shift -= 4;
		}
		for (int r = 12; r >= 0 && n > 0; r--) {
			if ((kickers & (1 << r)) != 0) {
				value |= r << shift;
				shift -= 4;
				n--;
			}
		}
		return value;
	}
}
