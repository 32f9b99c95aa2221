/*
 * Holds a set's cards, the eaten cards it contains, its type, its filing group and a duplicate
 * counter. Callers change the set through the live lists, the removal checks and the overlap
 * methods. The overlap methods reconcile two sets that share a card, removing it from whichever
 * can spare it. The extract methods derive new sets instead, leaving this one unchanged. Runs are
 * checked on raw card ids, so a run is expected to be consecutive ids within one suit.
 */
package obtaria.game.objects;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * One set (phom) of a Ta La hand: type 1 is a run of one suit, type 2 three or four cards of one
 * rank. Card ids are suit * 13 + rank. The group says where TLScene files the set: 0 not filtered
 * yet (main and secondary), 3 main, 1 secondary, 2 set aside.
 */
public class CardSet {
	/**
	 * Set by extractSetAfterRemove when the derived set still holds an eaten card.
	 */
	public boolean isMustShow;

	private List<Integer> cards;
	/**
	 * Starts empty and only grows; nothing here removes entries.
	 */
	private List<Integer> eatCards = new LinkedList<Integer>();
	private int type;
	private int group;
	private int numberDuplicate;

	/**
	 * The cards are copied, so later changes to either list leave the other alone.
	 */
	public CardSet(List<Integer> cards, int type) {
		this.cards = new LinkedList<Integer>(cards);
		this.type = type;
	}

	public CardSet(int[] cards, int type) {
		this.cards = new LinkedList<Integer>();
		for (int card : cards)
			this.cards.add(card);
		this.type = type;
	}

	/**
	 * Returns the live list, so callers' edits change the set directly.
	 */
	public List<Integer> getListCards() {
		return cards;
	}

	public List<Integer> getListEatCards() {
		return eatCards;
	}

	public int getCardId(int index) {
		return cards.get(index);
	}

	public int getSetSize() {
		return cards.size();
	}

	public int getType() {
		return type;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public int getNumberDuplicate() {
		return numberDuplicate;
	}

	public void setNumberDuplicate(int numberDuplicate) {
		this.numberDuplicate = numberDuplicate;
	}

	public void moreDuplicate() {
		numberDuplicate++;
	}

	/**
	 * Unlike containEatCard, this adds without checking for cards already listed.
	 */
	public void addEatCard(List<Integer> cards) {
		eatCards.addAll(cards);
	}

	public boolean containAll(List<Integer> cards) {
		return this.cards.containsAll(cards);
	}

	/**
	 * Records which of the eaten cards this set holds; true if it holds any.
	 */
	public boolean containEatCard(List<Integer> eaten) {
		boolean found = false;
		for (Integer card : eaten) {
			if (cards.contains(card)) {
				// The check keeps each eaten card listed once, even when it is called repeatedly.
				if (!eatCards.contains(card))
					eatCards.add(card);
				found = true;
			}
		}
		return found;
	}

	/**
	 * Whether the set is still a set without this card: any card of a four-card rank set, or an
	 * end card of a run of four or more.
	 */
	public boolean checkCanRemove(int card) {
		// A set of three cannot spare any card. In a run of ids 2 to 5, ids 2 or 5 may go but 3
		// and 4 may not, since either would split the run.
		if (!cards.contains(card) || cards.size() < 4)
			return false;
		// A four-card rank set may lose any card; a run only its lowest or highest id.
		return type == 2 || card == Collections.min(cards) || card == Collections.max(cards);
	}

	/**
	 * The first card this set shares with the other, or -1; neither set changes.
	 */
	public int duplicateNotChange(CardSet other) {
		for (int card : cards)
			if (other.cards.contains(card))
				return card;
		return -1;
	}

	/**
	 * Settles a shared card: this set gives it up if it can, else the other does. Returns -1 when
	 * nothing is shared any more, or the card both still need.
	 */
	public int duplicateChange(CardSet other) {
		int card = duplicateNotChange(other);
		if (card == -1)
			return -1;
		// This set gives up the card first, so the call order of two sets decides which one
		// shrinks.
		if (checkCanRemove(card)) {
			// Integer.valueOf makes remove act on the value rather than on a list index.
			cards.remove(Integer.valueOf(card));
			return -1;
		}
		if (other.checkCanRemove(card)) {
			other.cards.remove(Integer.valueOf(card));
			return -1;
		}
		return card;
	}

	public CardSet extractSetAfterRemove(int card) {
		List<Integer> removes = new LinkedList<Integer>();
		removes.add(card);
		return extractSetAfterRemove(removes);
	}

	/**
	 * The set left without these cards: the rest of a rank set, or the longest run of three or
	 * more that remains of a run; null if none. This set is not changed.
	 */
	public CardSet extractSetAfterRemove(List<Integer> removes) {
		List<Integer> rest = new LinkedList<Integer>(cards);
		// removeAll drops every occurrence of each listed card.
		rest.removeAll(removes);
		List<Integer> best = null;
		// A rank set survives only with three or more cards left; any three remaining cards are
		// kept as they are.
		if (type == 2) {
			if (rest.size() >= 3)
				best = rest;
		} else {
			// Sorting splits what is left into consecutive runs: removing 5 from ids 3 to 7 leaves
			// 3,4 and 6,7, so the result is null, while removing 3 leaves 4 to 7.
			Collections.sort(rest);
			List<Integer> run = new LinkedList<Integer>();
			for (int card : rest) {
				if (!run.isEmpty() && card != run.get(run.size() - 1) + 1)
					run = new LinkedList<Integer>();
				run.add(card);
				// A strictly longer run is needed to replace the best, so among equal lengths the
				// lower run wins.
				if (run.size() >= 3 && (best == null || run.size() > best.size()))
					best = run;
			}
		}
		if (best == null)
			return null;
		CardSet set = new CardSet(best, type);
		// The new set's eaten cards are those of this set's eaten cards that it still holds.
		set.isMustShow = set.containEatCard(eatCards);
		return set;
	}
}
