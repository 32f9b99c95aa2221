/*
 * Runs TLScene's private phỏm search and loose-card sort through Bare, on a scene whose fields are
 * filled by name. phom() loads playerCards, calls generateListPhom and prints listMainSet and
 * listSecondarySet as nested id lists. listEatCards is the one other input the tests change.
 */
package obtaria.game.scenes;

import static obtaria.game.scenes.Bare.cards;
import static org.junit.Assert.assertEquals;

import java.util.LinkedList;
import java.util.List;

import obtaria.game.objects.CardSet;

import org.junit.Test;

/** Tá lả: ids are suit * 13 + rank, rank 0 the ace (low); a phỏm is a run of one suit or three of a rank. */
public class TaLaTest {

	final Bare s;

	public TaLaTest() throws Exception {
		// Each list the search reads or fills starts empty, and cards() with no ids means no card
		// is eaten. JUnit builds a fresh instance for every test, so a listEatCards set in one
		// test never reaches another.
		s = new Bare(TLScene.class).set("listSetFilter", new LinkedList<CardSet>())
				.set("listMainSetTemp", new LinkedList<CardSet>()).set("listSecondarySetTemp", new LinkedList<CardSet>())
				.set("listSecondarySet", new LinkedList<CardSet>()).set("listEatCards", cards());
	}

	/** The main and the secondary phỏm found in the hand, as lists of cards. */
	private String phom(Integer... hand) throws Exception {
		s.set("playerCards", cards(hand)).call("generateListPhom");
		return cardsOf(s.<List<CardSet>> get("listMainSet")) + " / " + cardsOf(s.<List<CardSet>> get("listSecondarySet"));
	}

	private static String cardsOf(List<CardSet> sets) {
		List<List<Integer>> l = new LinkedList<List<Integer>>();
		for (CardSet set : sets)
			l.add(set.getListCards());
		return l.toString();
	}

	@Test
	public void handSplitsIntoRunsAndSetsOfARank() throws Exception {
		// 2, 3 and 4 are suit 0 ranks 2 to 4, and 9, 22 and 35 all have rank 9. 40 and 18 fit
		// nothing and are left out.
		assertEquals("[[2, 3, 4], [22, 35, 9]] / []", phom(40, 22, 3, 9, 18, 2, 35, 4));
		// A run of four gives its end card to the set of that rank.
		assertEquals("[[3, 4, 5], [6, 19, 32]] / []", phom(6, 3, 19, 5, 32, 4));
		// A run of six gives up its middle card when a run of three stays.
		assertEquals("[[3, 4, 5], [2, 15, 28]] / [[0, 1, 2, 3, 4, 5]]", phom(0, 1, 2, 3, 4, 5, 15, 28));
	}

	@Test
	public void sharedCardGoesToThePhomHoldingTheEatenCard() throws Exception {
		// Card 4 is both the end of the run 2, 3, 4 and a member of the set 4, 17, 30, so each
		// result holds one of the two as main and the other as secondary or none.
		assertEquals("[[4, 17, 30]] / [[2, 3, 4]]", phom(2, 3, 4, 17, 30));
		s.set("listEatCards", cards(2));
		assertEquals("[[2, 3, 4]] / []", phom(2, 3, 4, 17, 30));
		s.set("listEatCards", cards(17));
		assertEquals("[[4, 17, 30]] / []", phom(2, 3, 4, 17, 30));
	}

	@Test
	public void looseCardsSortPairsBesideTheirNeighboursThenRuns() throws Exception {
		// Each card of a pair takes the nearest same-suit loose card within two ranks beside it.
		assertEquals(cards(4, 5, 18, 20, 35, 37, 40), s.call("sortPairPriorityForPhom", cards(40, 37, 20, 18, 5, 4, 35)));
	}
}
