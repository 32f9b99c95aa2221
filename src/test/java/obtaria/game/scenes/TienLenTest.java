/*
 * Checks the tiến lên rules shared by TLMNScene and TLDLScene. JUnit's Parameterized runner builds
 * one TienLenTest per scene class and runs every test on each. Private methods are called through
 * Bare. Suggestions land in resultSuggest, which is the suggest list here. A selection lands in
 * the selectedQueue of the TouchedCardHandlerSystem passed in as cardHandlerSystem, which is
 * picked. hand() must run before answer() or selected(), since it sets cardRemainEntity.
 */
package obtaria.game.scenes;

import static obtaria.game.scenes.Bare.cards;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import obtaria.game.components.UserComponent;
import obtaria.game.systems.TouchedCardHandlerSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import braravan.Entity;
import braravan.World;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** Tiến lên rules of both scenes (miền Nam and đếm lá): ids are suit * 13 + rank, rank 0 the ace, 1 the two. */
@RunWith(Parameterized.class)
public class TienLenTest {

	@Parameters(name = "{0}")
	public static List<Object[]> scenes() {
		return Arrays.asList(new Object[][] { { TLMNScene.class }, { TLDLScene.class } });
	}

	/**
	 * Suit numbers as in the ids. The sort and the beats below rank them spade, club, diamond,
	 * heart, from weakest up.
	 */
	static final int H = 0, D = 1, C = 2, S = 3;

	/** face 3..13 for 3..K, 14 for the ace, 15 for the two. */
	static int c(int face, int suit) {
		// Example: c(3, H) is 2, c(14, S) is 39, and c(15, S) is 3 * 13 + 1 = 40.
		return suit * 13 + (face == 14 ? 0 : face == 15 ? 1 : face - 1);
	}

	final Bare s;
	final List<Integer> suggest = new ArrayList<Integer>(), picked = new Vector<Integer>();

	public TienLenTest(Class<?> type) throws Exception {
		Bare touch = new Bare(TouchedCardHandlerSystem.class).set("observers", new Vector<Object>())
				.set("selectedQueue", picked).set("unselectedQueue", new Vector<Integer>());
		// listFightCard starts empty, so nothing is on the table; the last selection test puts a
		// pair of sevens there.
		s = new Bare(type).set("cardHandlerSystem", touch.scene).set("resultSuggest", suggest).set("arrow", new Image())
				.set("listFightCard", new ArrayList<Integer>());
	}

	private Bare hand(Integer... ids) throws Exception {
		return s.set("cardRemainEntity", s.call("sortListCard", cards(ids)));
	}

	/** What the scene suggests against the cards played. */
	private List<Integer> answer(Integer... fight) throws Exception {
		// suggest is the scene's resultSuggest itself, so the same list comes back every call;
		// check a result before the next answer() clears it.
		suggest.clear();
		s.call("suggestionCard", cards(fight));
		return suggest;
	}

	/** What the scene selects when the player has picked these cards, the last click on clicked. */
	private List<Integer> selected(List<Integer> cards, int clicked) throws Exception {
		// picked is the system's selectedQueue, emptied first so only this call's selection is
		// returned.
		picked.clear();
		s.call("suggetsSelectedCard", cards, clicked);
		return picked;
	}

	@Test
	public void handSortsFromThreeUpToTwoWeakerSuitFirst() throws Exception {
		assertEquals(cards(c(3, S), c(3, H), c(13, H), c(14, H), c(15, H)),
				s.call("sortListCard", cards(c(15, H), c(3, H), c(14, H), c(13, H), c(3, S))));
	}

	@Test
	public void suggestsTheWeakestCombinationThatBeatsThePlay() throws Exception {
		hand(c(4, S), c(5, H), c(6, H), c(7, S), c(7, C), c(7, H), c(9, S), c(9, D), c(9, C), c(14, S));
		// 5S is answered by 5H, same rank in a stronger suit, rather than by any higher card.
		assertEquals(cards(c(5, H)), answer(c(5, S)));
		assertEquals(cards(c(9, S)), answer(c(8, D)));
		// Of the three sevens, the two weakest, spade and club, are offered.
		assertEquals(cards(c(7, S), c(7, C)), answer(c(6, S), c(6, H)));
		assertEquals(cards(c(9, S), c(9, C), c(9, D)), answer(c(8, S), c(8, C), c(8, H)));
		assertEquals(cards(c(4, S), c(5, H), c(6, H)), answer(c(4, D), c(5, D), c(6, D)));
		// Same top card in a weaker suit loses.
		hand(c(4, S), c(5, S), c(6, C));
		assertTrue(answer(c(4, D), c(5, D), c(6, D)).isEmpty());
	}

	@Test
	public void twoIsCutByFourOfAKindOrThreePairsInARun() throws Exception {
		// The only two in hand, 2S, cannot beat 2H, so the four eights are offered, starting with
		// 8S.
		hand(c(5, S), c(8, S), c(8, C), c(8, D), c(8, H), c(15, S));
		assertEquals(4, answer(c(15, H)).size());
		assertEquals(c(8, S), (int) suggest.get(0));
		hand(c(5, S), c(5, H), c(6, S), c(6, H), c(7, S), c(7, H), c(15, S));
		assertEquals(cards(c(5, S), c(5, H), c(6, S), c(6, H), c(7, S), c(7, H)), answer(c(15, D)));
		// Three pairs in a run are beaten only by a higher run of pairs.
		hand(c(4, C), c(4, H), c(5, S), c(5, H), c(6, S), c(6, H), c(9, S));
		assertTrue(answer(c(5, S), c(5, C), c(6, S), c(6, C), c(7, S), c(7, C)).isEmpty());
		hand(c(6, C), c(6, H), c(7, S), c(7, H), c(8, S), c(8, H));
		assertEquals(6, answer(c(5, S), c(5, C), c(6, S), c(6, C), c(7, S), c(7, C)).size());
	}

	@Test
	public void selectionGrowsIntoTheCombinationItStarts() throws Exception {
		// With nothing on the table, a picked start grows to the whole run or triple. Once a pair
		// of sevens is down, a single eight grows only to a pair.
		hand(c(4, S), c(5, H), c(6, H), c(8, S), c(8, C), c(8, H), c(10, D));
		assertEquals(cards(c(4, S), c(5, H), c(6, H)), selected(cards(c(4, S), c(5, H)), c(5, H)));
		assertEquals(cards(c(8, S), c(8, C), c(8, H)), selected(cards(c(8, S), c(8, C)), c(8, C)));
		s.set("listFightCard", cards(c(7, S), c(7, C)));
		assertEquals(cards(c(8, S), c(8, C)), selected(cards(c(8, S)), c(8, S)));
	}

	/** The table left without a host (-1), then the local player's turn ended by their own play. */
	@Test
	public void noHostAndAStoppedTurnAreTakenQuietly() throws Exception {
		noHostAndAStoppedTurn(s);
	}

	/** Shared with the Sâm table, whose host and turn timer work the same way. */
	static void noHostAndAStoppedTurn(Bare s) throws Exception {
		// Only seat 1, the local seat, holds a player entity; the other three seats are null.
		Entity me = new World().createEntity();
		me.addComponent(new UserComponent());
		s.set("users", new Entity[] { null, me, null, null }).set("seat", 1).set("host", 1).set("lockButton", new Button());
		s.call("updateHost", -1, true);
		assertEquals(-1, (int) s.get("host"));
		// A timer of 20 is started for seat 1 and then set to 0; no time-out may be flagged for
		// it.
		s.call("setTimerToPlayer", 1, 20);
		s.call("setTimerToPlayer", 1, 0);
		assertFalse((Boolean) s.get("isSendTimeOut"));
	}
}
