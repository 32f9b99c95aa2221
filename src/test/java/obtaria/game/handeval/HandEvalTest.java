/*
 * Checks the hand evaluator against poker order: cards() turns short names such as "Kd" into the
 * scenes' card ids, rank() keeps only the packed value HandEval.eval returns first, and list()
 * gives the same ids as a List for the Mậu binh calls. Most tests compare these values with each
 * other rather than with fixed numbers, except where the hex packing itself is pinned down.
 * PokerCombinator, TexasHoldemHandResult and StraightDetect all take the same ids, so they all
 * share one card numbering.
 */
package obtaria.game.handeval;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import obtaria.game.mb.core.PokerCombinator;

public class HandEvalTest {
	/** Cards as MBScene numbers them: suit * 13 + rank, where card % 13 == 0 is the ace. */
	private static int[] cards(String hand) {
		String[] names = hand.split(" ");
		int[] result = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			// The index runs from 0 for the deuce up to 12 for the ace.
			int rank = "23456789TJQKA".indexOf(names[i].charAt(0));
			int suit = "hdsc".indexOf(names[i].charAt(1));
			// Adding one and wrapping moves the ace to 0 and the deuce to 1: Ah is 0 + (12 + 1) %
			// 13 = 0, Kd is 13 + 12 = 25, and 2c is 39 + 1 = 40.
			result[i] = suit * 13 + (rank + 1) % 13;
		}
		return result;
	}

	private static int rank(String hand) {
		// Index 0 of eval's result is the packed strength that is compared across hands; index 1
		// is the type number the scenes read.
		return HandEval.eval(cards(hand))[0];
	}

	private static List<Integer> list(String hand) {
		List<Integer> result = new ArrayList<Integer>();
		for (int card : cards(hand)) {
			result.add(card);
		}
		return result;
	}

	@Test
	public void combPicksTheBestFiveOfSeven() {
		PokerCombinator combinator = new PokerCombinator();
		int[] seven = cards("Kh Ks 9d 7d 2d Qd 4d");
		// The order of comb's result is not checked, so both sides are sorted before they are
		// compared.
		int[] best = combinator.comb(5, 7, seven);
		Arrays.sort(best);
		int[] flush = cards("9d 7d 2d Qd 4d");
		Arrays.sort(flush);
		// Five diamonds beat the pair of kings, so the flush is the answer.
		assertArrayEquals(flush, best);

		// Two pairs out of three: the top two pairs and the best kicker left, here the third pair.
		best = combinator.comb(5, 7, cards("4h 4s 8d 8c Jh Js 2c"));
		assertEquals(rank("Jh Js 8d 8c 4h"), HandEval.eval(best)[0]);
		// The seven-card evaluator on all seven cards must agree with eval on the five cards that
		// comb picked.
		assertEquals(HandEval.hand7Eval(HandEval.encode(cards("4h 4s 8d 8c Jh Js 2c"))), HandEval.eval(best)[0]);
		// Asking for more cards than are given returns null.
		assertNull(combinator.comb(6, 5, cards("2h 3h 4h 5h 6h")));
	}

	@Test
	public void handClassesRankInPokerOrder() {
		// Index i is the class: high card, pair, two pair, trips, straight, flush, full house,
		// quads, straight flush.
		String[] ascending = { "Ah Qs 9d 7c 3h", "2h 2s 9d 7c 3h", "2h 2s 3d 3c 4h", "2h 2s 2d 7c 3h", "2h 3s 4d 5c 6h",
				"2h 3h 4h 5h 7h", "2h 2s 2d 3c 3h", "2h 2s 2d 2c 3h", "2h 3h 4h 5h 6h" };
		for (int i = 0; i < ascending.length; i++) {
			int[] result = HandEval.eval(cards(ascending[i]));
			assertEquals(ascending[i], i, result[1]);
			// The class sits in the top byte of the packed value, so the class alone orders hands
			// of different classes.
			assertEquals(ascending[i], i, result[0] >> 24);
			if (i > 0) {
				assertTrue(ascending[i], result[0] > rank(ascending[i - 1]));
			}
		}
		// The weakest hand of a class still beats the strongest of the class below.
		assertTrue(rank("2h 2s 3d 4c 5h") > rank("Ah Ks Qd Jc 9h"));
		assertTrue(rank("2h 3h 4h 5h 7h") > rank("Th Js Qd Kc Ah"));
		assertTrue(rank("2h 2s 2d 3c 3h") > rank("Ah Kh Qh Jh 9h"));
	}

	@Test
	public void tiesAreBrokenByKickers() {
		// Both hands hold a pair of kings; the ace kicker decides.
		assertTrue(rank("Kh Ks Ad 7c 3h") > rank("Kd Kc Qd Jc 9h"));
		// Only the last kicker differs, 4 against 3.
		assertTrue(rank("Kh Ks 9d 7c 4h") > rank("Kd Kc 9h 7d 3h"));
		// The two pairs are the same, so the kicker 9 beats 8; on the next line a higher second
		// pair beats any kicker.
		assertTrue(rank("Jh Js 5d 5c 9h") > rank("Jd Jc 5h 5s 8h"));
		assertTrue(rank("Jh Js 6d 6c 2h") > rank("Jd Jc 5h 5s Ah"));
		assertTrue(rank("Ah Qh 9h 7h 4h") > rank("As Qs 9s 7s 3s"));
		assertTrue(rank("Ah Qs 9d 7c 3h") > rank("Ad Qc 9h 7d 2h"));
		// A full house is decided by its three cards first, so threes over deuces beat deuces over
		// aces.
		assertTrue(rank("3h 3s 3d 2c 2h") > rank("2d 2s 2c Ac Ah"));
		// Quads of the same rank fall back to the kicker.
		assertTrue(rank("5h 5s 5d 5c 3h") > rank("5h 5s 5d 5c 2h"));
		// Suits never enter the value.
		assertEquals(rank("Ah Qs 9d 7c 3h"), rank("As Qd 9c 7h 3s"));
		// Same packing from the length-specific evaluators MBScene.rankWithIndex calls.
		assertEquals(rank("Ah Qs 9d 7c 3h"), HandEval.hand5Eval(HandEval.encode(cards("Ah Qs 9d 7c 3h"))));
		// Two cards pack the same way: class 0, then the ace's index 12 (0xc), then the seven's
		// index 5; two aces give class 1 followed by 0xc.
		assertEquals(0xc5000, HandEval.hand2Eval(HandEval.encode(cards("Ah 7c"))));
		assertEquals(0x10c0000, HandEval.hand2Eval(HandEval.encode(cards("Ah As"))));
	}

	@Test
	public void aceLowStraightIsTheLowestStraightButAMauBinhTypeOfItsOwn() {
		// Class 4 is in the top byte, then 3, the five's index in the rank string, as the top
		// card; 0x40c0000 below carries the ace's 12 instead.
		assertEquals(0x4030000, rank("Ah 2s 3d 4c 5h"));
		assertTrue(rank("Ah 2s 3d 4c 5h") < rank("2h 3s 4d 5c 6h"));
		// It still beats trips, as every straight does.
		assertTrue(rank("Ah 2s 3d 4c 5h") > rank("Ah As Ad 4c 5h"));
		assertEquals(0x40c0000, rank("Th Js Qd Kc Ah"));
		// K A 2 3 4 does not wrap around into a straight and is only a high card, type 0.
		assertEquals(0, HandEval.eval(cards("Kh As 2d 3c 4h"))[1]);
		// Types MBScene reads: 14 and 15 for the ace-low and ace-high straights, 10 and 11 for the
		// same straight flushes, whose values it tells apart as 8030000 and 80c0000.
		assertEquals(14, HandEval.eval(cards("Ah 2s 3d 4c 5h"))[1]);
		assertEquals(15, HandEval.eval(cards("Th Js Qd Kc Ah"))[1]);
		// A straight that is neither ace-low nor ace-high keeps type 4, the class itself.
		assertEquals(4, HandEval.eval(cards("9h Ts Jd Qc Kh"))[1]);
		int[] wheel = HandEval.eval(cards("Ad 2d 3d 4d 5d"));
		assertEquals(10, wheel[1]);
		assertEquals("8030000", Integer.toHexString(wheel[0]));
		int[] royal = HandEval.eval(cards("Ts Js Qs Ks As"));
		assertEquals(11, royal[1]);
		assertEquals("80c0000", Integer.toHexString(royal[0]));
		// With a sixth card the higher straight wins.
		assertEquals(0x4040000, HandEval.hand6Eval(HandEval.encode(cards("Ah 2s 3d 4c 5h 6h"))));
	}

	@Test
	public void rowsOfMauBinhCompareAcrossThreeAndFiveCards() {
		TexasHoldemHandResult result = new TexasHoldemHandResult();
		// rankForMauBinh takes a List of ids and returns a HandInfo with type and rank; three aces
		// are trips, type 3, with the ace's index placed as in a five-card value.
		HandInfo aces = result.rankForMauBinh(list("Ah As Ad"));
		assertEquals(3, aces.type);
		assertEquals("30c0000", Integer.toHexString(aces.rank));
		// Three suited, running cards are only a high card in the front row.
		HandInfo run = result.rankForMauBinh(list("4h 5h 6h"));
		assertEquals(0, run.type);
		HandInfo pair = result.rankForMauBinh(list("9h 9s 2d"));
		assertEquals(1, pair.type);
		assertTrue(aces.rank > pair.rank && pair.rank > run.rank);
		// A valid hand needs back >= middle >= front.
		assertTrue(result.rankForMauBinh(list("9d 9c 3h 4s 5d")).rank > pair.rank);
		assertTrue(result.rankForMauBinh(list("8d 8c Ah Ks Qd")).rank < pair.rank);
		// A five-card flush beats trip aces.
		assertTrue(result.rankForMauBinh(list("2h 3h 4h 5h 7h")).rank > result.rankForMauBinh(list("Ad Ac Ah Ks Qd")).rank);
	}

	@Test
	public void straightDetectSplitsThirteenCardsIntoThreeStraights() {
		// Thirteen ids that form A-5, 9-K and 6-8, with one card of each rank.
		StraightFound found = StraightDetect.detect(cards("Ah 2s 3d 4c 5h 9h Ts Jd Qc Kh 6d 7d 8s"));
		assertNotNull(found);
		assertEquals(5, found.getBranch1().size());
		assertEquals(5, found.getBranch2().size());
		assertEquals(3, found.getBranch3().size());
		List<Integer> all = new ArrayList<Integer>(found.getBranch1());
		all.addAll(found.getBranch2());
		all.addAll(found.getBranch3());
		// Together the branches use all thirteen ids, each of them once.
		assertEquals(13, new HashSet<Integer>(all).size());
		for (List<Integer> branch : Arrays.asList(found.getBranch1(), found.getBranch2())) {
			int type = new TexasHoldemHandResult().rankForMauBinh(branch).type;
			assertTrue(type == 4 || type == 14 || type == 15);
		}
		// The ace-low five ranks above the others but the ace-high one, so it goes first here.
		assertEquals(14, new TexasHoldemHandResult().rankForMauBinh(StraightDetect.detect(
				cards("Ah 2s 3d 4c 5h 8h 9s Td Jc Qh Js Qd Kc")).getBranch1()).type);
		// Swapping the 8 for a second 9 leaves no split into three straights, so detect returns
		// null.
		assertNull(StraightDetect.detect(cards("Ah 2s 3d 4c 5h 9h Ts Jd Qc Kh 6d 7d 9s")));
	}
}
