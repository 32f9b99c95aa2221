package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

/** Hands of each card game played through the client, sent as the scenes send them. */
public class CardTableTest extends ClientCase {

	/** A person in a table room, seated at seat as the scenes seat them. */
	private Person seated(String name, String room, int seat) throws Exception {
		Person p = person(name, room);
		p.sendUDP("game.get_table_info");
		assertFalse(p.next("table_info").getBool("is_playing"));
		p.sendUDP("game.choose_seat", "seat", seat);
		assertEquals(1, (int) p.next("choose_seat").getInt("can_seat"));
		p.sendUDP("game.player_seat", "seat", seat);
		assertEquals(seat, (int) p.next("player_seat").getInt("seat"));
		return p;
	}

	/** Checks a finish_match of two: money moves between the players only; seat's total follows. */
	private static void settled(ISFSObject finish, int seat) {
		ISFSArray results = finish.getSFSArray("game_result");
		long sum = 0;
		for (int i = 0; i < results.size(); i++) {
			ISFSObject r = results.getSFSObject(i);
			sum += r.getLong("money_change");
			if (r.getInt("seat") == seat)
				assertEquals(100000 + r.getLong("money_change"), (long) r.getLong("total_money"));
		}
		assertEquals(2, results.size());
		assertEquals(0, sum);
	}

	private static int order(int card) {
		return (card % 13 + 11) % 13 * 4 + 3 - card / 13;
	}

	private static int notHeld(List<Integer> cards) {
		int card = 0;
		while (cards.contains(card))
			card++;
		return card;
	}

	/** Plays a Tiến lên hand: the lowest card to lead, else skip. */
	private void tienLen(int game) throws Exception {
		Person p = seated("an", "Ban " + game + "-1", 0);
		p.sendUDP("game.ready", "seat", 0);
		ISFSObject m = p.next("deal_card");
		List<Integer> hand = new ArrayList<Integer>(m.getIntArray("cards"));
		assertEquals(game == 7 ? 10 : 13, hand.size());
		if (game == 7) {
			p.sendUDP("game.sam", "notify", 0);
			assertEquals(0, (int) p.next("sam").getInt("notify"));
			m = p.next("finish_sam");
		}
		for (int turn = m.getInt("fight_turn"), canSkip = 0;; m = p.next("fight_turn", "fight", "finish_match")) {
			if (m.getUtfString("cmd").equals("finish_match")) {
				settled(m, 0);
				// Seats charged for a last 2 or an unannounced last card; -1: none.
				assertEquals(-1, (int) m.getInt("penalty_fight_two"));
				assertEquals(-1, (int) m.getInt("penalty_notify_one"));
				return;
			}
			if (m.getUtfString("cmd").equals("fight")) {
				if (m.getInt("player_fight") == 0)
					hand.removeAll(m.getIntArray("cards"));
				continue;
			}
			if (m.containsKey("can_skip")) {
				turn = m.getInt("fight_turn");
				canSkip = m.getInt("can_skip");
			}
			if (turn != 0)
				continue;
			if (canSkip == 1)
				p.sendUDP("game.skip", "seat", 0);
			else {
				hand.sort((a, b) -> order(a) - order(b));
				p.sendUDP("game.fight", "seat", 0, "cards", List.of(hand.get(0)));
			}
		}
	}

	@Test
	public void tienLenDemLaHand() throws Exception {
		tienLen(2);
	}

	@Test
	public void tienLenMienNamHand() throws Exception {
		tienLen(10);
	}

	@Test
	public void samHand() throws Exception {
		tienLen(7);
	}

	@Test
	public void playsOutOfTurnOrWithCardsNotHeldAreRefused() throws Exception {
		Person[] people = { seated("an", "Ban 2-1", 0), seated("binh", "Ban 2-1", 2) };
		people[0].sendUDP("game.ready", "seat", 0);
		List<List<Integer>> hands = new ArrayList<List<Integer>>();
		int turn = -1;
		for (Person p : people) {
			ISFSObject deal = p.next("deal_card");
			hands.add(deal.getIntArray("cards").stream().toList());
			turn = deal.getInt("fight_turn");
		}
		while (turn == 1)
			turn = people[0].next("fight_turn").getInt("fight_turn");
		int owner = turn / 2, other = 1 - owner;
		people[other].sendUDP("game.fight", "seat", 2 - turn, "cards", List.of(hands.get(other).get(0)));
		assertEquals(1, (int) fight(people[other], 0).getInt("reason"));
		people[owner].sendUDP("game.fight", "seat", turn, "cards", List.of(hands.get(other).get(0)));
		assertEquals(2, (int) fight(people[owner], 0).getInt("reason"));
		people[owner].sendUDP("game.fight", "seat", turn, "cards", List.of(hands.get(owner).get(0)));
		assertEquals(turn, (int) fight(people[other], 1).getInt("player_fight"));
	}

	/** The next fight reply with can_fight (a refusal, or a play after the stand-in's). */
	private static ISFSObject fight(Person p, int can) throws InterruptedException {
		ISFSObject f = p.next("fight");
		while (f.getInt("can_fight") != can || can == 1 && f.getInt("player_fight") == 1)
			f = p.next("fight");
		return f;
	}

	@Test
	public void taLaHand() throws Exception {
		Person p = seated("an", "Ban 0-1", 0);
		p.sendUDP("game.ready", "seat", 0);
		List<Integer> hand = p.next("deal_card").getIntArray("cards").stream().toList();
		assertEquals(10, hand.size());
		// The first player plays their tenth card with no fight_turn of their own.
		p.sendUDP("game.fight", "seat", 0, "cards", List.of(hand.get(0)));
		assertEquals(1, (int) p.next("fight", "fight_turn").getInt("can_fight"));
		while (true) {
			ISFSObject m = p.next("fight_turn", "request_show_phom", "finish_match");
			String cmd = m.getUtfString("cmd");
			if (cmd.equals("finish_match")) {
				settled(m, 0);
				return;
			}
			if (cmd.equals("fight_turn"))
				assertTrue(m.getInt("last_player_fight") >= 0);
			if (cmd.equals("request_show_phom") && m.getInt("seat") == 0) {
				List<Integer> phom = new ArrayList<Integer>();
				ISFSArray phoms = m.getSFSArray("list_phom");
				for (int i = 0; i < phoms.size(); i++)
					phom.addAll(phoms.getIntArray(i));
				p.sendUDP("game.show_phom", "seat", 0, "phom", phom, "not_show_eat", 0);
			} else if (cmd.equals("fight_turn") && m.getInt("fight_turn") == 0) {
				List<Integer> can = new ArrayList<Integer>(m.getIntArray("list_card_can_fight"));
				assertTrue(m.getInt("card_draw") >= 0);
				p.sendUDP("game.fight", "seat", 0, "cards", List.of(can.get(0)));
				assertEquals(0, (int) p.next("fight").getInt("can_fight"));
				p.sendUDP("game.draw", "seat", 0);
				can.add(p.next("draw").getInt("card"));
				assertEquals(m.getInt("card_draw"), can.get(can.size() - 1));
				p.sendUDP("game.fight", "seat", 0, "cards", List.of(notHeld(can)));
				assertEquals(0, (int) p.next("fight").getInt("can_fight"));
				p.sendUDP("game.fight", "seat", 0, "cards", List.of(can.get(0)));
				assertEquals(1, (int) p.next("fight").getInt("can_fight"));
			}
		}
	}

	@Test
	public void mauBinhHand() throws Exception {
		Person p = seated("an", "Ban 8-1", 0);
		p.sendUDP("game.ready", "seat", 0);
		List<Integer> c = p.next("deal_card").getIntArray("cards").stream().toList();
		assertEquals(13, c.size());
		p.sendUDP("game.show_cards", "seat", 0, "branch1", List.of(notHeld(c), c.get(1), c.get(2)), "branch2", c.subList(3, 8),
				"branch3", c.subList(8, 13), "is_bao", 0);
		assertEquals(0, (int) p.next("sort_again").getInt("seat"));
		p.sendUDP("game.show_cards", "seat", 0, "branch1", c.subList(0, 3), "branch2", c.subList(3, 8), "branch3",
				c.subList(8, 13), "is_bao", 0);
		ISFSObject finish = p.next("finish_match");
		settled(finish, 0);
		assertEquals(3, finish.getSFSArray("game_result").getSFSObject(0).getSFSArray("branch_info").size());
		// Someone coming in while the rows are compared sees the compare state, not the sorting.
		Person w = person("binh", "Ban 8-1");
		w.sendUDP("game.get_table_info");
		assertEquals(1, (int) w.next("table_info").getSFSObject("match_info").getInt("game_state"));
	}

	@Test
	public void baCayHand() throws Exception {
		Person p = seated("an", "Ban 3-1", 0);
		p.sendUDP("game.ready", "seat", 0);
		assertEquals(100, (long) p.next("start_bet_money").getLong("bet_min"));
		assertEquals(3, p.next("deal_card").getIntArray("cards").size());
		p.sendUDP("game.show_cards", "seat", 0);
		ISFSObject shown = p.next("show_cards");
		while (shown.getInt("seat") != 0)
			shown = p.next("show_cards");
		settled(p.next("finish_match"), 0);
	}

	/** The scenes read host_id as a seat: the last person standing up gets no update_host of -1. */
	@Test
	public void lastPersonStandingUpLeavesNoHostMinusOne() throws Exception {
		Person p = seated("an", "Ban 3-1", 0);
		p.sendUDP("game.stand_up", "seat", 0);
		p.next("player_leave");
		p.next("player_leave");
		p.sendUDP("game.player_seat", "seat", 2);
		assertEquals(2, (int) p.next("update_host").getInt("host_id"));
	}

	@Test
	public void taiXiuBetsAboveTheMoneyAreRefused() throws Exception {
		Person p = person("an", LobbyHandlers.TAI_XIU_ROOM);
		p.sendUDP("minigame_taixiu.minigame_taixiu_get_table_info");
		assertTrue(p.next("minigame_taixiu_get_table_info").getBool("imp"));
		p.send("minigame_taixiu.minigame_taixiu_bet", "money", 100001L, "type", 1);
		assertFalse(p.next("minigame_taixiu_bet").getBool("is"));
		p.send("minigame_taixiu.minigame_taixiu_bet", "money", 5000L, "type", 1);
		assertEquals(95000, (long) p.next("minigame_taixiu_bet").getLong("mr"));
		synchronized (server) {
			server.taiXiu.roll();
		}
		ISFSObject f = p.next("minigame_taixiu_finish_match");
		assertEquals(100000 + f.getLong("mw") - f.getLong("ml"), (long) f.getLong("m"));
	}
}
