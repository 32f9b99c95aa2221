/*
 * Runs SScene's suggestion and quit-cost rules on Bare instances. The touch system is also a Bare,
 * with picked as its selectedQueue, so the cards the scene selects through it land in picked.
 * hand() stores the hand after the scene's own sortListCard, so the stored hand is in the order
 * the scene keeps. answer() resets resultSuggest before each suggestionCard call, so each result
 * holds only that call's answer.
 */
package obtaria.game.scenes;

import static obtaria.game.scenes.Bare.cards;
import static obtaria.game.scenes.TienLenTest.C;
import static obtaria.game.scenes.TienLenTest.D;
import static obtaria.game.scenes.TienLenTest.H;
import static obtaria.game.scenes.TienLenTest.S;
import static obtaria.game.scenes.TienLenTest.c;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import obtaria.game.systems.TouchedCardHandlerSystem;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** Sâm: suits never break a tie, and the two may start a run after the ace (A 2 3). */
public class SamTest {

	/**
	 * A Vector, the type given to the touch system's queues here.
	 */
	final List<Integer> picked = new Vector<Integer>();
	final Bare s;

	public SamTest() throws Exception {
		Bare touch = new Bare(TouchedCardHandlerSystem.class).set("observers", new Vector<Object>())
				.set("selectedQueue", picked).set("unselectedQueue", new Vector<Integer>());
		// Fields that the tested methods may reach are given values here, because the scene's
		// constructor never ran.
		s = new Bare(SScene.class).set("cardHandlerSystem", touch.scene).set("arrow", new Image())
				.set("listFightCard", new ArrayList<Integer>());
	}

	private void hand(Integer... ids) throws Exception {
		s.set("cardRemainEntity", s.call("sortListCard", cards(ids)));
	}

	private List<Integer> answer(Integer... fight) throws Exception {
		s.set("resultSuggest", new ArrayList<Integer>()).call("suggestionCard", cards(fight));
		return s.get("resultSuggest");
	}

	@Test
	public void onlyAHigherRankBeatsThePlay() throws Exception {
		hand(c(5, S), c(6, C), c(6, S), c(8, C), c(8, S), c(9, S), c(10, S), c(14, H), c(15, H));
		assertEquals(cards(c(6, S)), answer(c(5, H)));
		assertEquals(cards(c(15, H)), answer(c(14, S)));
		// A pair is answered with the higher pair the hand holds.
		assertEquals(cards(c(8, S), c(8, C)), answer(c(6, H), c(6, D)));
		// A play that the hand cannot top gives an empty answer.
		assertTrue(answer(c(8, H), c(8, D)).isEmpty());
		assertEquals(cards(c(8, S), c(9, S), c(10, S)), answer(c(5, H), c(6, H), c(7, H)));
		assertTrue(answer(c(8, H), c(9, H), c(10, H)).isEmpty());
		hand(c(7, S), c(7, C), c(7, D), c(7, H), c(9, S));
		// Here the whole four of a kind is the answer, all four cards.
		assertEquals(4, answer(c(15, S)).size());
	}

	@Test
	public void selectionGrowsIntoARunFromTheAceUp() throws Exception {
		hand(c(3, D), c(9, C), c(9, S), c(9, H), c(14, S), c(15, H));
		// The last argument is the card just touched; selecting two cards of a run makes the scene
		// pick the card that completes it, in run order.
		s.call("suggetsSelectedCard", cards(c(15, H), c(3, D)), c(3, D));
		assertEquals(cards(c(14, S), c(15, H), c(3, D)), picked);
		picked.clear();
		// Two of the three cards of one rank grow to all three.
		s.call("suggetsSelectedCard", cards(c(9, C), c(9, S)), c(9, S));
		assertEquals(3, picked.size());
	}

	@Test
	public void leavingCostsTwentyFeesWithAFullHandAndFifteenPerTwo() throws Exception {
		s.set("table_fee", 100).set("seat", 1).set("player_sam_id", -1);
		s.set("cardRemainEntity", cards(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
		// A full hand of ten cards costs twenty fees, 2000, plus fifteen fees, 1500.
		assertEquals(2000L + 1500, (long) s.call("checkQuitMoney"));
		s.set("cardRemainEntity", cards(c(15, S), c(5, H)));
		// Two cards cost one fee each, 200, plus the same 1500.
		assertEquals(200L + 1500, (long) s.call("checkQuitMoney"));
	}

	/** The table left without a host (-1), then the local player's turn ended by their own play. */
	@Test
	public void noHostAndAStoppedTurnAreTakenQuietly() throws Exception {
		// TienLenTest's shared helper runs its checks against this scene's Bare.
		TienLenTest.noHostAndAStoppedTurn(s);
	}
}
