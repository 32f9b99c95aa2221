/*
 * Exercises CardSet, a group of card ids with a type, which these tests use as 1 for a run and 2
 * for cards of one rank. The tests cover three things: how two sets settle a card they share, how
 * a set splits when cards are taken out, and whether a set built from another set's list stays
 * apart from it. duplicateNotChange only reports the shared id, and duplicateChange may move it
 * from one set to the other. extractSetAfterRemove returns a new set, or null, and leaves the set
 * it is called on as it was.
 */
package obtaria.game.objects;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Card ids are suit * 13 + rank; spades 3..7 are ids 3..7, the sevens are 7, 20, 33, 46. */
public class CardSetTest {

	@Test
	public void sharedCardIsGivenUpBySetThatStaysASet() {
		CardSet run = new CardSet(new int[] { 4, 5, 6, 7 }, 1);
		CardSet sevens = new CardSet(new int[] { 7, 20, 33 }, 2);
		assertEquals(7, run.duplicateNotChange(sevens));
		// The run can lose its end card 7 and still be 4-5-6, but losing 5 would break it in two.
		assertTrue(run.checkCanRemove(7));
		assertFalse(run.checkCanRemove(5));
		// the run gives its end card to the rank set; nothing is shared any more
		assertEquals(-1, sevens.duplicateChange(run));
		assertEquals(Arrays.asList(4, 5, 6), run.getListCards());
		assertEquals(Arrays.asList(7, 20, 33), sevens.getListCards());
		assertEquals(-1, run.duplicateNotChange(sevens));

		// neither a three-card run nor a three-card rank set can give up 5: it stays shared
		CardSet shortRun = new CardSet(new int[] { 3, 4, 5 }, 1);
		CardSet fives = new CardSet(new int[] { 5, 18, 31 }, 2);
		// Neither side can give up 5, so the shared id is returned and both sets keep three cards.
		assertEquals(5, shortRun.duplicateChange(fives));
		assertEquals(3, shortRun.getSetSize());
		assertEquals(3, fives.getSetSize());
	}

	@Test
	public void extractKeepsLongestRunAndEatenCards() {
		CardSet run = new CardSet(Arrays.asList(3, 4, 5, 6, 7, 8), 1);
		// Of the two ids offered, only 7 is in the run, so only 7 is recorded as eaten.
		assertTrue(run.containEatCard(Arrays.asList(7, 40)));
		assertEquals(Arrays.asList(7), run.getListEatCards());
		// Taking out 4 leaves 3 alone and 5-8, so the longer part comes back as a new run; that
		// part also holds the eaten 7 and has isMustShow set.
		CardSet rest = run.extractSetAfterRemove(4);
		assertEquals(Arrays.asList(5, 6, 7, 8), rest.getListCards());
		assertEquals(1, rest.getType());
		assertTrue(rest.isMustShow);
		// The set that was split still has all six cards.
		assertEquals(6, run.getSetSize());
		// Taking out 5 and 7 leaves 3-4, 6 and 8, none of them three cards long, so the result is
		// null.
		assertNull(run.extractSetAfterRemove(Arrays.asList(5, 7)));
		// From 3-7, taking out 5 leaves two parts of two cards each, so this is null too.
		assertNull(new CardSet(new int[] { 3, 4, 5, 6, 7 }, 1).extractSetAfterRemove(5));

		CardSet four = new CardSet(new int[] { 7, 20, 33, 46 }, 2);
		assertTrue(four.checkCanRemove(33));
		assertEquals(Arrays.asList(7, 20, 46), four.extractSetAfterRemove(33).getListCards());
		// Two sevens are too few to make a rank set.
		assertNull(four.extractSetAfterRemove(Arrays.asList(7, 20)));
	}

	@Test
	public void copiesKeepTheirOwnCards() {
		CardSet run = new CardSet(new int[] { 4, 5, 6, 7 }, 1);
		CardSet copy = new CardSet(run.getListCards(), run.getType());
		run.duplicateChange(new CardSet(new int[] { 7, 20, 33 }, 2));
		assertEquals(Arrays.asList(4, 5, 6, 7), copy.getListCards());
		// A set built this way starts in group 0.
		assertEquals(0, copy.getGroup());
	}
}
