/*
 * Copies a list of card ids into a new HandInfo and fills rank and type from HandEval.eval;
 * highestCard and numOfSignificantCards stay at their defaults.
 */
package obtaria.game.handeval;

import java.util.List;

public class TexasHoldemHandResult {
	/**
	 * Ranks one Mau binh row (chi) of 3 or 5 cards: rank is the HandEval value, type the Mau binh
	 * type from HandEval.eval.
	 */
	public HandInfo rankForMauBinh(List<Integer> cards) {
		HandInfo info = new HandInfo();
		info.hand = new int[cards.size()];
		for (int i = 0; i < info.hand.length; i++) {
			info.hand[i] = cards.get(i);
		}
		int[] result = HandEval.eval(info.hand);
		info.rank = result[0];
		info.type = result[1];
		return info;
	}
}
