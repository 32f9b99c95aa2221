package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import obtaria.game.handeval.HandEval;

/** The betting tables played through the client by one user against one stand-in player. */
public class BetTablesTest extends ClientCase {

	private Person p;
	private String room;

	@Before
	@Override
	public void start() throws Exception {
		PokerTable.bots = 1;
		PokerTable.botTime = PokerTable.prepareTime = PokerTable.resultTime = 0;
		super.start();
		p = person("an", null);
	}

	private ISFSObject reply(String cmd) throws InterruptedException {
		ISFSObject o = p.next();
		assertEquals(cmd, o.getUtfString("cmd"));
		return o;
	}

	/** Joins the table room, sits at seat 0 with a buy-in of 1000 and returns table_info. */
	private ISFSObject sit(String roomName) throws InterruptedException {
		assertTrue(p.join(room = roomName, ""));
		p.sendUDP("game.get_table_info");
		ISFSObject info = reply("table_info");
		p.sendUDP("game.choose_seat", "seat", 0);
		assertEquals(1, (int) reply("choose_seat").getInt("can_seat"));
		p.sendUDP("game.request_exchange_money", "seat", 0);
		assertTrue(reply("request_exchange_money").getLong("min_money") <= 1000);
		p.sendUDP("game.player_seat", "seat", 0, "money", 1000L);
		assertEquals(1000, (long) reply("player_seat").getLong("total_money"));
		return info;
	}

	private static List<Integer> list(ISFSObject o, String key) {
		return new ArrayList<Integer>(o.getIntArray(key));
	}

	private ISFSObject last;
	private List<Integer> mine;
	private final List<Integer> board = new ArrayList<Integer>();

	/**
	 * Plays seat 0 until the reply end: shows the first card dealt, calls or checks each turn.
	 * Returns the reply names in order, a run of one name once, bet_turn and card_hint left out.
	 */
	private List<String> play(String end) throws InterruptedException {
		List<String> order = new ArrayList<String>();
		long[] roundBet = new long[9];
		long max = 0;
		do {
			last = p.next();
			String cmd = last.getUtfString("cmd");
			if (cmd.equals("player_role")) {
				roundBet[last.getInt("small_blind")] = last.getLong("small_blind_money");
				roundBet[last.getInt("big_blind")] = max = last.getLong("big_blind_money");
			} else if (cmd.equals("deal_card")) {
				mine = list(last, "cards");
				if (room.startsWith("Ban 5-"))
					p.sendUDP("game.show_one_card", "seat", 0, "card", mine.get(0));
			} else if (cmd.equals("new_round") || cmd.equals("new_card_open")) {
				if (last.containsKey("cards")) {
					board.addAll(list(last, "cards"));
					cmd += last.getIntArray("cards").size();
				}
				roundBet = new long[9];
				max = 0;
			} else if (cmd.equals("player_bet")) {
				roundBet[last.getInt("seat")] += last.getLong("bet_money");
				max = Math.max(max, roundBet[last.getInt("seat")]);
			} else if (cmd.equals("bet_turn") && last.getInt("seat") == 0) {
				p.sendUDP("game.player_bet", "seat", 0, "bet_money", max - roundBet[0]);
			}
			if (!cmd.equals("bet_turn") && !cmd.equals("card_hint") && (order.isEmpty() || !order.get(order.size() - 1).equals(cmd)))
				order.add(cmd);
		} while (!last.getUtfString("cmd").equals(end));
		return order;
	}

	/**
	 * Two hands of distinct cards; the better one (by HandEval with the board, when byHandEval) wins
	 * what the other loses; the user's chips (a buy-in of 1000) follow.
	 */
	private void checkResult(int distinctCards, boolean byHandEval) {
		ISFSArray result = last.getSFSArray("game_result");
		assertEquals(2, result.size());
		int[] value = new int[2];
		long[] change = new long[2];
		HashSet<Integer> cards = new HashSet<Integer>(board);
		for (int i = 0; i < 2; i++) {
			ISFSObject r = result.getSFSObject(i);
			List<Integer> all = list(r, "cards");
			cards.addAll(all);
			change[i] = r.getLong("money_change");
			if (r.getInt("seat") == 0) {
				assertEquals(new HashSet<Integer>(mine), new HashSet<Integer>(all.subList(0, mine.size())));
				assertEquals(1000 + change[i], (long) r.getLong("total_money"));
			}
			all.addAll(board);
			value[i] = HandEval.eval(all.stream().mapToInt(Integer::intValue).toArray())[0];
		}
		assertEquals(distinctCards, cards.size());
		assertEquals(0, change[0] + change[1]);
		if (byHandEval)
			assertEquals(Integer.signum(value[0] - value[1]), Long.signum(change[0]));
	}

	/** Folding at the first turn of the next match gives the other player the pot. */
	private void foldEndsTheMatch() throws InterruptedException {
		reply("reset_match");
		reply("new_match");
		while (!((last = p.next()).getUtfString("cmd").equals("bet_turn") && last.getInt("seat") == 0))
			if (last.getUtfString("cmd").equals("deal_card") && last.containsKey("cards") && room.startsWith("Ban 5-"))
				p.sendUDP("game.show_one_card", "seat", 0, "card", list(last, "cards").get(1));
		p.sendUDP("game.player_bet", "seat", 0, "bet_money", -1L);
		assertEquals(-1, (long) reply("player_bet").getLong("bet_money"));
		last = reply("finish_by_fold");
		assertTrue(last.getInt("seat") != 0 && last.getLong("win_money") > 0);
	}

	@Test
	public void pokerPlaysBlindsFlopTurnRiverShowdownAndAFoldEndsAHand() throws Exception {
		assertEquals(1, sit("Ban 4-1").getSFSArray("list_players").size());
		assertEquals("[new_match, update_state, player_role, deal_card, player_bet, new_round3, player_bet, new_round1,"
				+ " player_bet, new_round1, player_bet, finish_match]", play("finish_match").toString());
		checkResult(9, true);
		foldEndsTheMatch();
	}

	@Test
	public void xitoShowsACardThenBetsEachOpenCardToFive() throws Exception {
		sit("Ban 5-1");
		assertEquals("[new_match, update_state, initial_bet, deal_card, show_one_card, player_bet, new_card_open, player_bet,"
				+ " new_card_open, player_bet, new_card_open, player_bet, finish_match]", play("finish_match").toString());
		checkResult(10, true);
		foldEndsTheMatch();
	}

	/** The others have shown their card when the last to pick stands up: the betting starts. */
	@Test
	public void xitoBetsOnceTheLastToShowStandsUp() throws Exception {
		PokerTable.bots = 2;
		GameServer.Room r = server.createRoom("Ban 5-0", "");
		r.gameId = 5;
		r.fee = 100;
		r.minJoin = 1000;
		r.maxPlayer = 5;
		new XitoTable(server, r);
		sit("Ban 5-0");
		for (String cmd : new String[] { "new_match", "update_state", "initial_bet", "initial_bet", "initial_bet", "deal_card",
				"show_one_card", "show_one_card" })
			reply(cmd);
		p.sendUDP("game.stand_up", "seat", 0);
		assertEquals(-1, (long) reply("player_bet").getLong("bet_money"));
		reply("player_leave");
		assertTrue(reply("bet_turn").getInt("seat") != 0);
	}

	@Test
	public void liengBetsTwoRoundsOnThreeCardsThenShowsDown() throws Exception {
		sit("Ban 6-1");
		assertEquals("[new_match, update_state, initial_bet, deal_card, player_bet, new_round, player_bet, finish_match]",
				play("finish_match").toString());
		checkResult(6, false);
		foldEndsTheMatch();
	}

	@Test
	public void xocdiaTakesBetsThenShakesAndSettlesThem() throws Exception {
		XocdiaTable.betTime = 1000;
		XocdiaTable.showTime = 0;
		assertTrue(p.join(room = "Ban 11-1", ""));
		p.sendUDP("xocdia.xocdia_get_table_info");
		assertEquals(1, (long) reply("xocdia_new_match").getLong("im"));
		ISFSObject info = reply("xocdia_get_table_info");
		assertTrue(info.getBool("imp"));
		long money = info.getLong("m");
		p.send("xocdia.xocdia_bet", "money", 1000L, "type", 0);
		ISFSObject bet = reply("xocdia_bet");
		assertTrue(bet.getBool("is"));
		assertEquals(money - 1000, (long) bet.getLong("mr"));
		assertEquals(1000, (long) reply("xocdia_update_match").getSFSArray("ds").getSFSObject(0).getLong("tb"));
		p.send("xocdia.xocdia_bet", "money", money, "type", 1);
		assertTrue(!reply("xocdia_bet").getBool("is"));
		int red = 0;
		for (int coin : reply("xocdia_result_match").getIntArray("c"))
			red += coin;
		ISFSObject finish = reply("xocdia_finish_match");
		long change = red % 2 == 0 ? 1000 : -1000;
		assertEquals(Math.max(change, 0), (long) finish.getLong("mw"));
		assertEquals(Math.max(-change, 0), (long) finish.getLong("ml"));
		assertEquals(money + change, (long) finish.getLong("m"));
		assertEquals(2, (long) reply("xocdia_new_match").getLong("im"));
	}
}
