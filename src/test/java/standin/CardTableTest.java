package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;

/** Hands of each card game against the stand-in server, played as the scenes send them. */
public class CardTableTest {

	private GameServer server;
	private int port;
	private final List<SmartFox> clients = new ArrayList<SmartFox>();

	@Before
	public void start() throws Exception {
		server = new GameServer("BaiF69Zone");
		port = server.start("127.0.0.1", 0);
	}

	@After
	public void stop() throws Exception {
		for (SmartFox c : clients)
			c.disconnect();
		server.stop();
	}

	/** A logged-in person in a room, seated at seat (-1: watching). */
	private class Person {
		final SmartFox sfs = new SmartFox(false);
		final BlockingQueue<BaseEvent> events = new LinkedBlockingQueue<BaseEvent>();
		final String name;
		Room room;
		List<Integer> hand = new ArrayList<Integer>();

		Person(String name, String roomName, int seat) throws Exception {
			this.name = name;
			clients.add(sfs);
			for (String type : new String[] { SFSEvent.CONNECTION, SFSEvent.LOGIN, SFSEvent.ROOM_JOIN, SFSEvent.EXTENSION_RESPONSE })
				sfs.addEventListener(type, events::add);
			sfs.connect("127.0.0.1", port);
			event(SFSEvent.CONNECTION);
			sfs.send(new LoginRequest(name, "pw", "BaiF69Zone", null));
			event(SFSEvent.LOGIN);
			sfs.send(new JoinRoomRequest(roomName, "", null, false));
			room = (Room) event(SFSEvent.ROOM_JOIN).getArguments().get("room");
			if (seat < 0)
				return;
			send("game.get_table_info", "seat", seat);
			assertFalse(next("table_info").getBool("is_playing"));
			send("game.choose_seat", "seat", seat);
			assertEquals(1, (int) next("choose_seat").getInt("can_seat"));
			send("game.player_seat", "seat", seat);
			assertEquals(seat, (int) next("player_seat").getInt("seat"));
		}

		BaseEvent event(String type) throws InterruptedException {
			BaseEvent e = events.poll(5, TimeUnit.SECONDS);
			assertNotNull(e);
			assertEquals(type, e.getType());
			return e;
		}

		void send(String cmd, Object... keyValues) {
			ISFSObject p = new SFSObject();
			for (int i = 0; i < keyValues.length; i += 2)
				if (keyValues[i + 1] instanceof Integer)
					p.putInt((String) keyValues[i], (Integer) keyValues[i + 1]);
				else if (keyValues[i + 1] instanceof Long)
					p.putLong((String) keyValues[i], (Long) keyValues[i + 1]);
				else
					p.putIntArray((String) keyValues[i], (Collection<Integer>) keyValues[i + 1]);
			sfs.send(new ExtensionRequest(cmd, p, room));
		}

		/** The next reply named one of cmds, skipping others. */
		ISFSObject next(String... cmds) throws InterruptedException {
			while (true) {
				BaseEvent e = event(SFSEvent.EXTENSION_RESPONSE);
				for (String cmd : cmds)
					if (cmd.equals(e.getArguments().get("cmd"))) {
						ISFSObject p = (ISFSObject) e.getArguments().get("params");
						p.putUtfString("cmd", cmd);
						return p;
					}
			}
		}

		long money() {
			return server.accounts.get(name).money;
		}
	}

	/** Checks a finish_match: money moves between the players only, and as the server keeps it. */
	private static void settled(Person p, ISFSObject finish, int seat) {
		ISFSArray results = finish.getSFSArray("game_result");
		long sum = 0;
		for (int i = 0; i < results.size(); i++) {
			ISFSObject r = results.getSFSObject(i);
			sum += r.getLong("money_change");
			if (r.getInt("seat") == seat) {
				assertEquals(p.money(), (long) r.getLong("total_money"));
				assertEquals(100000 + r.getLong("money_change"), p.money());
			}
		}
		assertEquals(2, results.size());
		assertEquals(0, sum);
	}

	private static int order(int card) {
		return (card % 13 + 11) % 13 * 4 + 3 - card / 13;
	}

	/** Plays a Tiến lên hand: the lowest card to lead, else skip. */
	private void tienLen(int game) throws Exception {
		Person p = new Person("an", "Ban " + game + "-1", 0);
		p.send("game.ready", "seat", 0);
		ISFSObject m = p.next("deal_card");
		p.hand = new ArrayList<Integer>(m.getIntArray("cards"));
		assertEquals(game == 7 ? 10 : 13, p.hand.size());
		if (game == 7) {
			p.send("game.sam", "notify", 0);
			assertEquals(0, (int) p.next("sam").getInt("notify"));
			m = p.next("finish_sam");
		}
		for (int turn = m.getInt("fight_turn"), canSkip = 0;; m = p.next("fight_turn", "fight", "finish_match")) {
			if (m.getUtfString("cmd").equals("finish_match")) {
				settled(p, m, 0);
				// Seats charged for a last 2 or an unannounced last card; -1: none.
				assertEquals(-1, (int) m.getInt("penalty_fight_two"));
				assertEquals(-1, (int) m.getInt("penalty_notify_one"));
				return;
			}
			if (m.getUtfString("cmd").equals("fight")) {
				if (m.getInt("player_fight") == 0)
					p.hand.removeAll(m.getIntArray("cards"));
				continue;
			}
			if (m.containsKey("can_skip")) {
				turn = m.getInt("fight_turn");
				canSkip = m.getInt("can_skip");
			}
			if (turn != 0)
				continue;
			if (canSkip == 1)
				p.send("game.skip", "seat", 0);
			else {
				p.hand.sort((a, b) -> order(a) - order(b));
				p.send("game.fight", "seat", 0, "cards", List.of(p.hand.get(0)));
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
		Person a = new Person("an", "Ban 2-1", 0), b = new Person("binh", "Ban 2-1", 2);
		a.send("game.ready", "seat", 0);
		Person[] people = { a, b };
		int turn = -1;
		for (Person p : people) {
			ISFSObject deal = p.next("deal_card");
			p.hand = new ArrayList<Integer>(deal.getIntArray("cards"));
			turn = deal.getInt("fight_turn");
		}
		while (turn == 1)
			turn = a.next("fight_turn").getInt("fight_turn");
		Person owner = people[turn / 2], other = people[1 - turn / 2];
		other.send("game.fight", "seat", 2 - turn, "cards", List.of(other.hand.get(0)));
		assertEquals(1, (int) fight(other, 0).getInt("reason"));
		owner.send("game.fight", "seat", turn, "cards", List.of(other.hand.get(0)));
		assertEquals(2, (int) fight(owner, 0).getInt("reason"));
		owner.send("game.fight", "seat", turn, "cards", List.of(owner.hand.get(0)));
		assertEquals(turn, (int) fight(other, 1).getInt("player_fight"));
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
		Person p = new Person("an", "Ban 0-1", 0);
		p.send("game.ready", "seat", 0);
		ISFSObject m = p.next("deal_card");
		p.hand = new ArrayList<Integer>(m.getIntArray("cards"));
		assertEquals(10, p.hand.size());
		// The first player plays their tenth card with no fight_turn of their own.
		p.send("game.fight", "seat", 0, "cards", List.of(p.hand.get(0)));
		assertEquals(1, (int) p.next("fight", "fight_turn").getInt("can_fight"));
		while (true) {
			m = p.next("fight_turn", "request_show_phom", "finish_match");
			if (m.getUtfString("cmd").equals("fight_turn"))
				assertTrue(m.getInt("last_player_fight") >= 0);
			if (m.getUtfString("cmd").equals("finish_match")) {
				settled(p, m, 0);
				return;
			}
			if (m.getUtfString("cmd").equals("request_show_phom") && m.getInt("seat") == 0) {
				List<Integer> phom = new ArrayList<Integer>();
				ISFSArray phoms = m.getSFSArray("list_phom");
				for (int i = 0; i < phoms.size(); i++)
					phom.addAll(phoms.getIntArray(i));
				p.send("game.show_phom", "seat", 0, "phom", phom, "not_show_eat", 0);
			} else if (m.getUtfString("cmd").equals("fight_turn") && m.getInt("fight_turn") == 0) {
				List<Integer> can = new ArrayList<Integer>(m.getIntArray("list_card_can_fight"));
				assertTrue(m.getInt("card_draw") >= 0);
				p.send("game.fight", "seat", 0, "cards", List.of(can.get(0)));
				assertEquals(0, (int) p.next("fight").getInt("can_fight"));
				p.send("game.draw", "seat", 0);
				can.add(p.next("draw").getInt("card"));
				assertEquals(m.getInt("card_draw"), can.get(can.size() - 1));
				int notHeld = 0;
				while (can.contains(notHeld))
					notHeld++;
				p.send("game.fight", "seat", 0, "cards", List.of(notHeld));
				assertEquals(0, (int) p.next("fight").getInt("can_fight"));
				p.send("game.fight", "seat", 0, "cards", List.of(can.get(0)));
				assertEquals(1, (int) p.next("fight").getInt("can_fight"));
			}
		}
	}

	@Test
	public void mauBinhHand() throws Exception {
		Person p = new Person("an", "Ban 8-1", 0);
		p.send("game.ready", "seat", 0);
		List<Integer> c = new ArrayList<Integer>(p.next("deal_card").getIntArray("cards"));
		assertEquals(13, c.size());
		int notHeld = 0;
		while (c.contains(notHeld))
			notHeld++;
		p.send("game.show_cards", "seat", 0, "branch1", List.of(notHeld, c.get(1), c.get(2)), "branch2", c.subList(3, 8),
				"branch3", c.subList(8, 13), "is_bao", 0);
		assertEquals(0, (int) p.next("sort_again").getInt("seat"));
		p.send("game.show_cards", "seat", 0, "branch1", c.subList(0, 3), "branch2", c.subList(3, 8), "branch3",
				c.subList(8, 13), "is_bao", 0);
		ISFSObject finish = p.next("finish_match");
		settled(p, finish, 0);
		assertEquals(3, finish.getSFSArray("game_result").getSFSObject(0).getSFSArray("branch_info").size());
		// Someone coming in while the rows are compared sees the compare state, not the sorting.
		Person w = new Person("binh", "Ban 8-1", -1);
		w.send("game.get_table_info");
		assertEquals(1, (int) w.next("table_info").getSFSObject("match_info").getInt("game_state"));
	}

	@Test
	public void baCayHand() throws Exception {
		Person p = new Person("an", "Ban 3-1", 0);
		p.send("game.ready", "seat", 0);
		assertEquals(100, (long) p.next("start_bet_money").getLong("bet_min"));
		assertEquals(3, p.next("deal_card").getIntArray("cards").size());
		p.send("game.show_cards", "seat", 0);
		ISFSObject shown = p.next("show_cards");
		while (shown.getInt("seat") != 0)
			shown = p.next("show_cards");
		settled(p, p.next("finish_match"), 0);
	}

	/** The scenes read host_id as a seat: the last person standing up gets no update_host of -1. */
	@Test
	public void lastPersonStandingUpLeavesNoHostMinusOne() throws Exception {
		Person p = new Person("an", "Ban 3-1", 0);
		p.send("game.stand_up", "seat", 0);
		p.next("player_leave");
		p.next("player_leave");
		p.send("game.player_seat", "seat", 2);
		assertEquals(2, (int) p.next("update_host").getInt("host_id"));
	}

	@Test
	public void taiXiuBetsAboveTheMoneyAreRefused() throws Exception {
		Person p = new Person("an", LobbyHandlers.TAI_XIU_ROOM, -1);
		p.send("minigame_taixiu.minigame_taixiu_get_table_info");
		assertTrue(p.next("minigame_taixiu_get_table_info").getBool("imp"));
		p.send("minigame_taixiu.minigame_taixiu_bet", "money", 100001L, "type", 1);
		assertFalse(p.next("minigame_taixiu_bet").getBool("is"));
		p.send("minigame_taixiu.minigame_taixiu_bet", "money", 5000L, "type", 1);
		assertEquals(95000, (long) p.next("minigame_taixiu_bet").getLong("mr"));
		synchronized (server) {
			server.taiXiu.roll();
		}
		ISFSObject f = p.next("minigame_taixiu_finish_match");
		assertEquals(p.money(), (long) f.getLong("m"));
		assertEquals(100000 + f.getLong("mw") - f.getLong("ml"), p.money());
	}
}
