// STAND-IN game server part, not the real one: the Tá lả (phỏm, game 0) table, written from what
// TLScene sends and reads.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;

import standin.GameServer.Client;
import standin.GameServer.Room;

/**
 * The first player gets ten cards, the others nine. A turn draws from the pile (or eats the last
 * card played when it makes a phỏm with two in hand) and plays one card; after four plays each,
 * every player in turn lays their phỏm (three or more of a rank, or three or more in a row of a
 * suit; rank = card % 13, the ace low). The fewest points left (card % 13 + 1 each) wins; a player
 * at rank r pays r - 1 fees to the winner, one without phỏm (móm) four.
 */
public class TLTable extends CardTable {

	static final int TIME = 20000, PLAYS = 4;
	/** TLScene shows the hands, then (from 4 s) its result table. */
	static final int RESULT_TIME = 10000;
	int turn, first, lastFighter = -1, lastCard = -1, showing = -1;
	boolean drew;
	int[] plays;
	List<Integer> pile = new ArrayList<Integer>();
	List<List<Integer>> fought, eaten;
	List<List<List<Integer>>> shown;

	TLTable(GameServer server, Room room) {
		super(server, room);
		on("game.draw", (c, p) -> {
			Player me = mine(c);
			if (me != null && !drew && !pile.isEmpty())
				draw(me);
		});
		on("game.eat", (c, p) -> {
			Player me = mine(c);
			if (me != null && !drew && hint(me.hand, lastCard) != null)
				eat(me);
		});
		on("game.fight", this::fight);
		on("game.show_phom", this::showPhom);
	}

	/** The player whose turn it is in the playing phase, if c is theirs. */
	private Player mine(Client c) {
		Player p = player(c);
		return p != null && p.playing && p.seat == turn && showing < 0 ? p : null;
	}

	static boolean isPhom(List<Integer> set) {
		if (set.size() < 3)
			return false;
		List<Integer> s = new ArrayList<Integer>(set);
		Collections.sort(s);
		boolean kind = true, run = true;
		for (int i = 1; i < s.size(); i++) {
			kind &= s.get(i) % 13 == s.get(0) % 13;
			run &= s.get(i) == s.get(i - 1) + 1 && s.get(i) / 13 == s.get(0) / 13;
		}
		return kind || run;
	}

	/** Phỏm in the cards: ranks of three or four first, then runs of a suit in what is left. */
	static List<List<Integer>> phoms(List<Integer> cards) {
		List<List<Integer>> out = new ArrayList<List<Integer>>();
		List<Integer> left = new ArrayList<Integer>(cards);
		for (int r = 0; r < 13; r++) {
			List<Integer> set = new ArrayList<Integer>();
			for (int c : left)
				if (c % 13 == r)
					set.add(c);
			if (set.size() >= 3) {
				out.add(set);
				left.removeAll(set);
			}
		}
		Collections.sort(left);
		List<Integer> run = new ArrayList<Integer>();
		for (int c : left) {
			if (!run.isEmpty() && (c != run.get(run.size() - 1) + 1 || c / 13 != run.get(0) / 13)) {
				if (run.size() >= 3)
					out.add(run);
				run = new ArrayList<Integer>();
			}
			run.add(c);
		}
		if (run.size() >= 3)
			out.add(run);
		return out;
	}

	/** Two cards of the hand that make a phỏm with card, or null. */
	static List<Integer> hint(List<Integer> hand, int card) {
		for (int a : hand)
			for (int b : hand)
				if (a < b && card >= 0 && isPhom(List.of(a, b, card)))
					return List.of(a, b);
		return null;
	}

	private List<Integer> canFight(Player p) {
		List<Integer> l = new ArrayList<Integer>(p.hand);
		l.removeAll(eaten.get(p.seat));
		return l;
	}

	@Override
	void deal() {
		List<Integer> deck = deck();
		fought = new ArrayList<List<Integer>>();
		eaten = new ArrayList<List<Integer>>();
		shown = new ArrayList<List<List<Integer>>>();
		for (int i = 0; i < seats.length; i++) {
			fought.add(new ArrayList<Integer>());
			eaten.add(new ArrayList<Integer>());
			shown.add(new ArrayList<List<Integer>>());
		}
		first = turn = host;
		plays = new int[seats.length];
		for (Player p : inMatch()) {
			int n = p.seat == first ? 10 : 9;
			p.hand.addAll(deck.subList(0, n));
			deck = deck.subList(n, deck.size());
		}
		pile = new ArrayList<Integer>(deck);
		lastFighter = lastCard = showing = -1;
		drew = true;
		for (Client c : new ArrayList<Client>(room.users)) {
			ISFSObject o = times();
			o.putInt("fight_turn", turn);
			o.putInt("number_card_remain", pile.size());
			Player p = player(c);
			o.putIntArray("cards", p != null && p.playing ? p.hand : new ArrayList<Integer>());
			server.send(c, "deal_card", o);
		}
		if (seats[turn].client == null)
			timeOut(seats[turn]);
	}

	private static ISFSObject times() {
		ISFSObject o = obj();
		o.putInt("fight_time", TIME);
		o.putInt("draw_time", TIME);
		o.putInt("show_phom_time", TIME);
		o.putInt("show_deposit_time", TIME);
		return o;
	}

	private void turn() {
		Player p = seats[turn];
		List<Integer> hint = drew ? null : hint(p.hand, lastCard);
		for (Client c : new ArrayList<Client>(room.users)) {
			ISFSObject o = obj();
			o.putInt("fight_turn", turn);
			o.putBool("is_have_more_turn", false);
			o.putInt("can_eat", c == p.client && hint != null ? 1 : 0);
			o.putInt("last_player_fight", lastFighter >= 0 ? lastFighter : turn);
			if (c == p.client) {
				o.putInt("card_draw", drew || pile.isEmpty() ? -1 : pile.get(0));
				o.putIntArray("list_card_can_fight", canFight(p));
				if (hint != null)
					o.putIntArray("card_hint", hint);
			}
			server.send(c, "fight_turn", o);
		}
		if (p.client == null)
			timeOut(p);
	}

	@Override
	void timeOut(Player p) {
		if (p.seat == showing) {
			show(p, phoms(p.hand));
			return;
		}
		if (p.seat != turn || showing >= 0)
			return;
		if (!drew && !pile.isEmpty())
			draw(p);
		List<Integer> free = canFight(p);
		for (List<Integer> ph : phoms(p.hand))
			if (free.size() > ph.size())
				free.removeAll(ph);
		int card = free.get(0);
		for (int c : free)
			if (c % 13 > card % 13)
				card = c;
		fight(p, card);
	}

	private void draw(Player p) {
		int card = pile.remove(0);
		p.hand.add(card);
		drew = true;
		for (Client c : new ArrayList<Client>(room.users)) {
			ISFSObject o = obj();
			o.putInt("seat", p.seat);
			o.putInt("number_card_remain", pile.size());
			if (c == p.client)
				o.putInt("card", card);
			server.send(c, "draw", o);
		}
	}

	private void eat(Player p) {
		p.hand.add(lastCard);
		eaten.get(p.seat).add(lastCard);
		fought.get(lastFighter).remove((Integer) lastCard);
		drew = true;
		for (Client c : new ArrayList<Client>(room.users)) {
			ISFSObject o = obj();
			o.putInt("fight_turn", p.seat);
			o.putInt("card", lastCard);
			o.putInt("last_player_fight", lastFighter);
			if (c == p.client)
				o.putIntArray("list_card_can_fight", canFight(p));
			server.send(c, "player_eat", o);
		}
		lastCard = -1;
	}

	private void fight(Client c, ISFSObject params) {
		Player p = player(c);
		if (p == null || !p.playing)
			return;
		List<Integer> cards = new ArrayList<Integer>(params.getIntArray("cards"));
		if (mine(c) != null && drew && cards.size() == 1 && canFight(p).contains(cards.get(0))) {
			fight(p, cards.get(0));
			return;
		}
		ISFSObject o = obj();
		o.putInt("can_fight", 0);
		o.putInt("seat", p.seat);
		o.putIntArray("cards", cards);
		send(p, "fight", o);
	}

	private void fight(Player p, int card) {
		p.hand.remove((Integer) card);
		fought.get(p.seat).add(card);
		lastFighter = p.seat;
		lastCard = card;
		ISFSObject o = obj();
		o.putInt("can_fight", 1);
		o.putInt("seat", p.seat);
		o.putIntArray("cards", List.of(card));
		broadcast("fight", o);
		plays[p.seat]++;
		turn = next(turn);
		drew = false;
		if (plays[turn] < PLAYS)
			turn();
		else
			requestShow(first);
	}

	private void requestShow(int seat) {
		showing = seat;
		Player p = seats[seat];
		for (Client c : new ArrayList<Client>(room.users)) {
			ISFSObject o = obj();
			o.putInt("seat", seat);
			if (c == p.client) {
				o.putInt("is_more_fight_turn", 0);
				o.putSFSArray("list_phom", intArrays(phoms(p.hand)));
			}
			server.send(c, "request_show_phom", o);
		}
		if (p.client == null)
			timeOut(p);
	}

	private void showPhom(Client c, ISFSObject params) {
		Player p = player(c);
		if (p == null || p.seat != showing)
			return;
		List<Integer> cards = new ArrayList<Integer>(params.getIntArray("phom"));
		List<List<Integer>> found = phoms(cards);
		int n = 0;
		for (List<Integer> ph : found)
			n += ph.size();
		if (p.hand.containsAll(cards) && n == cards.size()) {
			show(p, found);
			return;
		}
		ISFSObject o = obj();
		o.putInt("seat", p.seat);
		o.putInt("can_show_phom", 0);
		o.putUtfString("des", "Phỏm không hợp lệ!");
		send(p, "show_phom", o);
	}

	private void show(Player p, List<List<Integer>> found) {
		if (!found.isEmpty()) {
			for (List<Integer> ph : found)
				p.hand.removeAll(ph);
			shown.get(p.seat).addAll(found);
			ISFSObject o = obj();
			o.putInt("seat", p.seat);
			o.putInt("can_show_phom", 1);
			o.putSFSArray("phom", intArrays(found));
			broadcast("show_phom", o);
		}
		ISFSObject o = obj();
		o.putInt("seat", p.seat);
		broadcast("finish_show_phom", o);
		if (next(p.seat) != first)
			requestShow(next(p.seat));
		else
			end();
	}

	private int points(Player p) {
		int n = 0;
		for (int c : p.hand)
			n += c % 13 + 1;
		return shown.get(p.seat).isEmpty() ? 1000 + n : n;
	}

	private void end() {
		List<Player> order = inMatch();
		order.sort((a, b) -> points(a) - points(b));
		long[] changes = new long[seats.length];
		for (int r = 1; r < order.size(); r++) {
			Player p = order.get(r);
			long pay = fee * (shown.get(p.seat).isEmpty() ? 4 : r);
			changes[p.seat] -= pay;
			changes[order.get(0).seat] += pay;
		}
		finish(changes);
		ISFSArray results = new SFSArray();
		for (int r = 0; r < order.size(); r++) {
			Player p = order.get(r);
			ISFSObject o = result(p, changes[p.seat]);
			o.putInt("is_have_phom", shown.get(p.seat).isEmpty() ? 0 : 1);
			o.putInt("finish_rank", r);
			o.putIntArray("card_remain", p.hand);
			o.putInt("total_point", points(p) % 1000);
			o.putLong("eat_money", 0);
			results.addSFSObject(o);
		}
		ISFSObject o = obj();
		o.putSFSArray("game_result", results);
		o.putInt("pay_for_server", 0);
		broadcast("finish_match", o);
		newMatch(RESULT_TIME);
	}

	@Override
	ISFSObject matchInfo(Client c) {
		ISFSObject m = times();
		ISFSArray states = new SFSArray();
		for (Player p : inMatch()) {
			ISFSObject s = obj();
			s.putIntArray("list_fight_cards", fought.get(p.seat));
			s.putIntArray("eat_cards", eaten.get(p.seat));
			s.putSFSArray("list_phom", intArrays(shown.get(p.seat)));
			s.putInt("seat", p.seat);
			states.addSFSObject(s);
		}
		m.putSFSArray("list_player_state", states);
		m.putInt("fight_turn", showing >= 0 ? showing : turn);
		m.putInt("match_state", showing >= 0 ? 5 : 14);
		m.putInt("number_card_remain", pile.size());
		return m;
	}
}
