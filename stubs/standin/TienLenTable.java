// STAND-IN game server part, not the real one: Tiến lên đếm lá (game 2), Tiến lên miền Nam (10)
// and Sâm (7) tables, written from what TLDLScene, TLMNScene and SScene send and read.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;

import standin.GameServer.Client;
import standin.GameServer.Room;

/**
 * Plays single cards, pairs, threes, fours and straights (three or more ranks in a row, no 2) over
 * the same kind with a higher top card; rank % 13 orders 3..K, A (0), 2 (1) and a lower suit wins
 * a tie (in Sâm suits do not count). A skip sits out the round; when all others skipped the last
 * player leads a new one. Đếm lá and Sâm end when a hand empties: the others pay the fee per card
 * left. Miền Nam ranks the players as they go out and ends when one is left (rank r pays r - 1
 * fees). Sâm deals ten and opens a window to declare sâm: the declarer leads, wins 20 fees from
 * each if no one beats them and pays 20 fees to each if someone does.
 */
public class TienLenTable extends CardTable {

	static final int SAM_FEES = 20;
	/** The scenes show the hands, then from 3 s to 6.2 s their result table. */
	static final int RESULT_TIME = 7000;
	final int game;
	int turn, last = -1, ranks;
	List<Integer> table = new ArrayList<Integer>();
	boolean[] skip;
	int[] rank;
	boolean samWindow;
	int samSeat = -1;
	final HashSet<Player> answered = new HashSet<Player>();

	TienLenTable(GameServer server, Room room) {
		super(server, room);
		game = room.gameId;
		on("game.fight", this::fight);
		on("game.skip", (c, p) -> {
			Player me = player(c);
			if (me != null && me.playing && !samWindow && me.seat == turn && !table.isEmpty())
				skip(me);
			else if (me != null) {
				ISFSObject o = obj();
				o.putInt("id", me.seat);
				o.putInt("can_skip", 0);
				send(me, "skip", o);
			}
		});
		on("game.sam", this::sam);
	}

	static int order(int card) {
		return (card % 13 + 11) % 13;
	}

	int strength(int card) {
		return game == 7 ? order(card) : order(card) * 4 + 3 - card / 13;
	}

	/** 1..4 for that many of a rank, 10 + length for a straight, -1 for no combination. */
	static int kind(List<Integer> cards) {
		List<Integer> o = new ArrayList<Integer>();
		for (int c : cards)
			o.add(order(c));
		Collections.sort(o);
		if (o.isEmpty())
			return -1;
		if (o.get(0).equals(o.get(o.size() - 1)))
			return o.size() <= 4 ? o.size() : -1;
		for (int i = 1; i < o.size(); i++)
			if (o.get(i) != o.get(i - 1) + 1)
				return -1;
		return o.size() >= 3 && o.get(o.size() - 1) < 12 ? 10 + o.size() : -1;
	}

	int top(List<Integer> cards) {
		int t = -1;
		for (int c : cards)
			t = Math.max(t, strength(c));
		return t;
	}

	boolean beats(List<Integer> cards, List<Integer> on) {
		int k = kind(cards);
		return k > 0 && (on.isEmpty() || k == kind(on) && top(cards) > top(on));
	}

	/** The stand-in's move: the lowest card to lead, else the lowest combination that beats. */
	List<Integer> choose(List<Integer> hand) {
		List<Integer> h = new ArrayList<Integer>(hand);
		h.sort((a, b) -> strength(a) - strength(b));
		if (table.isEmpty())
			return h.subList(0, 1);
		int k = kind(table);
		for (int r = 0; r < 13; r++) {
			List<Integer> combo = new ArrayList<Integer>();
			for (int i = r; i < (k <= 4 ? r + 1 : r + k - 10); i++) {
				int best = -1;
				for (int c : h)
					if (order(c) == i) {
						if (k <= 4)
							combo.add(c);
						best = c;
					}
				if (k > 4 && best >= 0)
					combo.add(best);
			}
			if (k <= 4)
				combo = combo.subList(Math.max(0, combo.size() - k), combo.size());
			if (combo.size() == table.size() && beats(combo, table))
				return combo;
		}
		return null;
	}

	@Override
	void deal() {
		List<Integer> deck = deck();
		int n = game == 7 ? 10 : 13, lowest = 99;
		skip = new boolean[seats.length];
		rank = new int[seats.length];
		table.clear();
		last = -1;
		ranks = 0;
		samSeat = -1;
		samWindow = game == 7;
		answered.clear();
		for (Player p : inMatch()) {
			p.hand.addAll(deck.subList(0, n));
			deck = deck.subList(n, deck.size());
			for (int c : p.hand)
				if (order(c) * 4 + 3 - c / 13 < lowest) {
					lowest = order(c) * 4 + 3 - c / 13;
					turn = p.seat;
				}
		}
		for (Client c : new ArrayList<Client>(room.users)) {
			ISFSObject o = obj();
			o.putInt("fight_turn", turn);
			o.putInt("time_wait_sam", 10000);
			Player p = player(c);
			if (p != null && p.playing)
				o.putIntArray("cards", p.hand);
			server.send(c, "deal_card", o);
		}
		if (samWindow)
			later(10000, () -> {
				if (samWindow)
					endSam(-1);
			});
		else
			play();
	}

	private void sam(Client c, ISFSObject params) {
		Player p = player(c);
		if (p == null || !p.playing || !samWindow)
			return;
		int notify = params.getInt("notify");
		ISFSObject o = obj();
		o.putInt("seat", p.seat);
		o.putInt("notify", notify);
		broadcast("sam", o);
		answered.add(p);
		boolean all = true;
		for (Player q : inMatch())
			all &= q.client == null || answered.contains(q);
		if (notify == 1)
			endSam(p.seat);
		else if (all)
			endSam(-1);
	}

	private void endSam(int seat) {
		samWindow = false;
		samSeat = seat;
		if (seat >= 0)
			turn = seat;
		ISFSObject o = obj();
		o.putInt("fight_turn", turn);
		o.putInt("player_sam_id", seat);
		broadcast("finish_sam", o);
		play();
	}

	/** Lets the stand-in move when the turn is one of its seats. */
	private void play() {
		Player p = seats[turn];
		if (p.client == null)
			timeOut(p);
	}

	@Override
	void timeOut(Player p) {
		if (p.seat != turn || samWindow)
			return;
		List<Integer> c = choose(p.hand);
		if (c == null)
			skip(p);
		else
			fight(p, new ArrayList<Integer>(c));
	}

	private void fight(Client c, ISFSObject params) {
		Player p = player(c);
		if (p == null || !p.playing)
			return;
		List<Integer> cards = new ArrayList<Integer>(params.getIntArray("cards"));
		int reason = samWindow || p.seat != turn ? 1
				: !p.hand.containsAll(cards) || new HashSet<Integer>(cards).size() < cards.size() ? 2
						: !beats(cards, table) ? 3 : 0;
		if (reason == 0) {
			fight(p, cards);
			return;
		}
		ISFSObject o = obj();
		o.putInt("can_fight", 0);
		o.putInt("reason", reason);
		send(p, "fight", o);
	}

	private void fight(Player p, List<Integer> cards) {
		p.hand.removeAll(cards);
		table = cards;
		last = p.seat;
		ISFSObject o = obj();
		o.putInt("can_fight", 1);
		o.putInt("player_fight", p.seat);
		o.putIntArray("cards", cards);
		o.putBool("notify_one_card", p.hand.size() == 1);
		broadcast("fight", o);
		if (samSeat >= 0 && p.seat != samSeat) {
			long[] changes = new long[seats.length];
			for (Player q : inMatch())
				if (q.seat != samSeat) {
					changes[q.seat] = SAM_FEES * fee;
					changes[samSeat] -= SAM_FEES * fee;
				}
			finish(changes);
			ISFSArray results = new SFSArray();
			for (Player q : inMatch()) {
				ISFSObject r = result(q, changes[q.seat]);
				r.putIntArray("card_remains", q.hand);
				results.addSFSObject(r);
			}
			ISFSObject f = obj();
			f.putSFSArray("game_result", results);
			broadcast("finish_by_penalty_sam", f);
			newMatch(RESULT_TIME);
			return;
		}
		if (p.hand.isEmpty()) {
			p.done = true;
			rank[p.seat] = ++ranks;
			if (game == 10) {
				o = obj();
				o.putInt("rank", ranks);
				o.putInt("seat", p.seat);
				broadcast("fight_all_card", o);
			}
			if (game != 10 || next(p.seat) == next(next(p.seat))) {
				end();
				return;
			}
		}
		turn();
	}

	private void skip(Player p) {
		skip[p.seat] = true;
		ISFSObject o = obj();
		o.putInt("id", p.seat);
		o.putInt("can_skip", 1);
		broadcast("skip", o);
		turn();
	}

	/** The next seat that has not skipped; back at the last player, a new round. */
	private void turn() {
		for (int i = 1; i <= seats.length; i++) {
			int s = (turn + i) % seats.length;
			if (s == last) {
				java.util.Arrays.fill(skip, false);
				table = new ArrayList<Integer>();
				last = -1;
				turn = seats[s].done ? next(s) : s;
				broadcast("new_round", obj());
				break;
			}
			Player q = seats[s];
			if (q != null && q.playing && !q.done && !skip[s]) {
				turn = s;
				break;
			}
		}
		ISFSObject o = obj();
		o.putInt("fight_turn", turn);
		o.putInt("can_skip", table.isEmpty() ? 0 : 1);
		broadcast("fight_turn", o);
		play();
	}

	/** Settles the match once a hand is empty (Miền Nam: once one player is left). */
	private void end() {
		List<Player> players = inMatch();
		long[] changes = new long[seats.length];
		int winner = -1;
		for (Player q : players)
			if (rank[q.seat] == 1)
				winner = q.seat;
		for (Player q : players) {
			if (q.seat == winner)
				continue;
			if (game == 10 && rank[q.seat] == 0) {
				rank[q.seat] = -1;
				ISFSObject o = obj();
				o.putInt("rank", -1);
				o.putInt("seat", q.seat);
				broadcast("fight_all_card", o);
			}
			long pay = fee * (game == 10 ? (rank[q.seat] > 0 ? rank[q.seat] : players.size()) - 1
					: samSeat >= 0 ? SAM_FEES : q.hand.size());
			changes[q.seat] -= pay;
			changes[winner] += pay;
		}
		finish(changes);
		ISFSArray results = new SFSArray();
		for (Player q : players) {
			ISFSObject r = result(q, changes[q.seat]);
			List<Integer> twos = new ArrayList<Integer>();
			for (int c : q.hand)
				if (c % 13 == 1)
					twos.add(c);
			r.putIntArray("card_remains", q.hand);
			r.putIntArray("list_two_card", twos);
			r.putIntArray("list_three_pair", new ArrayList<Integer>());
			r.putIntArray("list_four_of_kind", new ArrayList<Integer>());
			r.putBool("remain_three_cub", false);
			r.putUtfString("note", q.hand.size() == (game == 7 ? 10 : 13) ? "Cóng" : "");
			r.putLong("money_change_in_table", changes[q.seat]);
			r.putInt("rank", rank[q.seat]);
			results.addSFSObject(r);
		}
		ISFSObject f = obj();
		f.putSFSArray("game_result", results);
		f.putInt("penalty_notify_one", -1);
		f.putInt("match_type", samSeat >= 0 ? 1 : 0);
		f.putInt("penalty_fight_two", -1);
		broadcast("finish_match", f);
		newMatch(RESULT_TIME);
	}

	@Override
	ISFSObject matchInfo(Client c) {
		ISFSObject m = obj();
		ISFSArray states = new SFSArray();
		for (Player p : inMatch()) {
			ISFSObject s = obj();
			s.putInt("number_remains_cards", p.hand.size());
			s.putInt("seat", p.seat);
			s.putInt("rank", rank[p.seat]);
			states.addSFSObject(s);
		}
		m.putSFSArray("list_player_state", states);
		m.putInt("fight_turn", turn);
		m.putInt("last_fight_turn", last);
		m.putIntArray("card_on_table", table);
		return m;
	}
}
