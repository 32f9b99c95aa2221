// STAND-IN game server, not the real one: the Texas hold'em table (PKScene) and, through its
// subclasses, the other tables that bet in rounds (see GameServer). The stand-in seats its own
// players, who only check or call.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import obtaria.game.handeval.HandEval;
import standin.GameServer.Client;
import standin.GameServer.Room;

/**
 * One room's table: seats taken with a buy-in, then matches while a user plays: blinds, two hole
 * cards from a shuffled deck, a betting round before the flop and after the flop, turn and river,
 * and the pot (with side pots for all-in players) to the best hand by HandEval, or to the last
 * player left when the others fold. Chips at the table are part of the user's money, which
 * changes by each match's result.
 */
public class PokerTable {

	/** Milliseconds: a user's turn, a stand-in player's thinking, new_match to the deal, results. */
	public static int betTime = 20000, botTime = 800, prepareTime = 3000, resultTime = 5000;
	/** Stand-in players seated at each new table. */
	public static int bots = 2;

	static final Timer TIMER = new Timer("tables", true);
	protected static final Random RANDOM = new Random();

	/** A taken seat; user is null for a stand-in player. */
	protected static class Seat {
		final int seat;
		final Client user;
		final String nick;
		long chips, roundBet, totalBet;
		boolean folded, acted;
		final List<Integer> cards = new ArrayList<Integer>();

		Seat(int seat, Client user, String nick, long chips) {
			this.seat = seat;
			this.user = user;
			this.nick = nick;
			this.chips = chips;
		}
	}

	/** Puts the betting tables (poker, xì tố, liêng, xóc đĩa) on the room list's rooms of their games. */
	public static void attach(GameServer server) {
		for (Room r : new ArrayList<Room>(server.rooms.values())) {
			if (r.gameId == 4)
				new PokerTable(server, r);
			else if (r.gameId == 5)
				new XitoTable(server, r);
			else if (r.gameId == 6)
				new LiengTable(server, r);
			else if (r.gameId == 11)
				new XocdiaTable(server, r);
		}
	}

	protected final GameServer server;
	protected final Room room;
	protected final long fee;
	protected final Seat[] seats;
	/** The players of the running match, leavers included (their bets stay in the pot). */
	protected final List<Seat> hand = new ArrayList<Seat>();
	protected final List<Integer> deck = new ArrayList<Integer>();
	protected final List<Integer> board = new ArrayList<Integer>();
	/** playing: from new_match to reset_match; running: from the deal to the result. */
	protected boolean playing, running;
	protected long pot, roundMax, minRaise;
	protected int dealer = -1, turn = -1;
	protected int turns, matches;
	private boolean opened;

	public PokerTable(GameServer server, Room room) {
		this.server = server;
		this.room = room;
		this.fee = Math.max(room.fee, 2);
		this.seats = new Seat[room.maxPlayer];
		for (int i = 0; i < bots; i++) {
			int s = (2 * i + 1) % seats.length;
			seats[s] = new Seat(s, null, "Máy " + (i + 1), fee * 100);
		}
		room.players = () -> {
			int n = 0;
			for (Seat p : seats)
				if (p != null && (p.user == null || p.user.room == room))
					n++;
			return n;
		};
		room.standinMoney = id -> {
			for (Seat p : seats)
				if (p != null && p.user == null && p.nick.equals(id))
					return p.chips;
			return null;
		};
		on("game.get_table_info", (c, p) -> server.send(c, "table_info", tableInfo(c)));
		on("game.choose_seat", (c, p) -> chooseSeat(c, p.getInt("seat")));
		on("game.request_exchange_money", (c, p) -> {
			ISFSObject o = new SFSObject();
			o.putLong("min_money", room.minJoin);
			o.putLong("max_money", Math.min(fee * 100, c.account.money - chips(c)));
			server.send(c, "request_exchange_money", o);
		});
		on("game.player_seat", (c, p) -> sit(c, p.getInt("seat"), p.getLong("money")));
		on("game.exchange_money", (c, p) -> topUp(seatOf(c), p.getLong("money")));
		on("game.player_bet", (c, p) -> {
			if (turn >= 0 && turn == seatOf(c))
				bet(turn, p.getLong("bet_money"));
		});
		on("game.stand_up", (c, p) -> leave(seatOf(c), 3));
		on("game.leave_room", (c, p) -> {
			leave(seatOf(c), 1);
			server.leaveRoom(c);
		});
	}

	protected interface Action {
		void run(Client user, ISFSObject params);
	}

	/** A room command; seats whose users left the room are freed first. */
	protected void on(String cmd, final Action a) {
		room.handlers.put(cmd, (c, r, p) -> {
			purge();
			a.run(c, p);
		});
	}

	/** Runs r under the server's lock after ms milliseconds. */
	protected void later(int ms, final Runnable r) {
		TIMER.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (server) {
					purge();
					r.run();
				}
			}
		}, ms);
	}

	private void purge() {
		for (Seat p : seats)
			if (p != null && p.user != null && p.user.room != room)
				leave(p.seat, 1);
	}

	protected int seatOf(Client c) {
		for (Seat p : seats)
			if (p != null && p.user == c)
				return p.seat;
		return -1;
	}

	private long chips(Client c) {
		int s = seatOf(c);
		return s < 0 ? 0 : seats[s].chips;
	}

	protected void broadcast(String cmd, ISFSObject params) {
		for (Client c : room.users)
			server.send(c, cmd, params);
	}

	protected ISFSObject tableInfo(Client c) {
		ISFSObject o = new SFSObject();
		o.putBool("is_playing", running);
		o.putInt("table_fee", (int) fee);
		ISFSObject me = new SFSObject();
		me.putUtfString("nick_name", c.account.nick);
		me.putUtfString("user_id", c.account.name);
		me.putUtfString("avatar_img", c.account.avatar);
		me.putInt("is_vip", c.account.vip);
		o.putSFSObject("player_info", me);
		ISFSArray list = new SFSArray();
		for (Seat p : seats) {
			if (p == null)
				continue;
			ISFSObject e = new SFSObject();
			e.putInt("state", state(p));
			e.putInt("seat", p.seat);
			e.putLong("money", p.chips);
			e.putUtfString("nick", p.nick);
			e.putUtfString("user_id", p.user == null ? p.nick : p.user.account.name);
			e.putUtfString("avatar", p.user == null ? "" : p.user.account.avatar);
			e.putInt("is_vip", p.user == null ? 0 : p.user.account.vip);
			list.addSFSObject(e);
		}
		o.putSFSArray("list_players", list);
		if (running)
			o.putSFSObject("match_info", matchInfo());
		return o;
	}

	protected ISFSObject matchInfo() {
		ISFSObject o = new SFSObject();
		o.putLong("pot", pot);
		o.putIntArray("community_cards", board);
		o.putInt("dealer", Math.max(dealer, 0));
		ISFSArray bets = new SFSArray();
		for (Seat p : hand) {
			if (seats[p.seat] != p)
				continue;
			ISFSObject b = new SFSObject();
			b.putInt("seat", p.seat);
			b.putLong("bet_money", p.roundBet);
			b.putBool("is_fold", p.folded);
			bets.addSFSObject(b);
		}
		o.putSFSArray("list_bet", bets);
		return o;
	}

	private int state(Seat p) {
		return playing && hand.contains(p) ? 1 : 0;
	}

	private void chooseSeat(Client c, int s) {
		ISFSObject o = new SFSObject();
		boolean free = s >= 0 && s < seats.length && seats[s] == null && seatOf(c) < 0;
		o.putInt("can_seat", free ? 1 : 0);
		if (!free)
			o.putUtfString("des", "Ghế này đã có người ngồi");
		server.send(c, "choose_seat", o);
	}

	private void sit(Client c, int s, long money) {
		ISFSObject o = new SFSObject();
		String refusal = s < 0 || s >= seats.length || seats[s] != null || seatOf(c) >= 0 ? "Ghế này đã có người ngồi"
				: money < room.minJoin || money > c.account.money ? "Bạn không đủ tiền để vào bàn" : null;
		o.putInt("can_seat", refusal == null ? 1 : 0);
		if (refusal != null) {
			o.putUtfString("des", refusal);
			server.send(c, "player_seat", o);
			return;
		}
		Seat p = seats[s] = new Seat(s, c, c.account.nick, Math.min(money, fee * 100));
		o.putInt("seat", s);
		o.putInt("state", 0);
		o.putLong("total_money", p.chips);
		server.send(c, "player_seat", o);
		ISFSObject n = new SFSObject();
		n.putInt("player_state", 0);
		n.putInt("player_seat", s);
		n.putLong("player_money", p.chips);
		n.putUtfString("player_avatar", c.account.avatar);
		n.putUtfString("name", p.nick);
		n.putUtfString("user_id", c.account.name);
		n.putInt("is_vip", c.account.vip);
		for (Client other : room.users)
			if (other != c)
				server.send(other, "new_player", n);
		maybeStart();
	}

	/** More chips from the user's money, between matches or after folding. */
	private void topUp(int s, long money) {
		if (s < 0 || money <= 0 || playing && hand.contains(seats[s]) && !seats[s].folded)
			return;
		Seat p = seats[s];
		p.chips += Math.min(money, p.user.account.money - p.chips);
		ISFSObject o = new SFSObject();
		o.putInt("seat", s);
		o.putLong("new_money", p.chips);
		broadcast("update_money", o);
		maybeStart();
	}

	/** Frees seat s (reason as player_leave reads it); a player in the match folds first. */
	protected void leave(int s, int reason) {
		if (s < 0)
			return;
		Seat p = seats[s];
		if (running && hand.contains(p) && !p.folded)
			fold(p);
		seats[s] = null;
		ISFSObject o = new SFSObject();
		o.putInt("seat", s);
		o.putInt("reason", reason);
		broadcast("player_leave", o);
		if (running && live().size() == 1)
			finishByFold();
		else if (running && s == turn)
			turnFrom(s + 1);
	}

	private void fold(Seat p) {
		p.folded = true;
		p.acted = true;
		ISFSObject o = new SFSObject();
		o.putInt("seat", p.seat);
		o.putLong("bet_money", -1);
		o.putLong("money", p.chips);
		broadcast("player_bet", o);
	}

	/** Starts a match once a user and another player can pay the table's fee. */
	protected void maybeStart() {
		if (playing || players() < 2)
			return;
		playing = true;
		hand.clear();
		broadcast("new_match", new SFSObject());
		final int match = ++matches;
		later(prepareTime, () -> {
			if (match == matches && hand.isEmpty())
				begin();
		});
	}

	private int players() {
		int n = 0;
		boolean user = false;
		for (Seat p : seats)
			if (p != null && p.chips >= fee) {
				n++;
				user |= p.user != null;
			}
		return user ? n : 0;
	}

	private void begin() {
		if (players() < 2) {
			playing = false;
			broadcast("reset_match", new SFSObject());
			return;
		}
		ISFSArray states = new SFSArray();
		for (Seat p : seats) {
			if (p == null)
				continue;
			if (p.chips >= fee) {
				hand.add(p);
				p.cards.clear();
				p.roundBet = p.totalBet = 0;
				p.folded = p.acted = false;
			}
			ISFSObject e = new SFSObject();
			e.putInt("state", state(p));
			e.putInt("seat", p.seat);
			e.putLong("money", p.chips);
			states.addSFSObject(e);
		}
		ISFSObject o = new SFSObject();
		o.putSFSArray("update_player_state", states);
		broadcast("update_state", o);
		deck.clear();
		for (int i = 0; i < 52; i++)
			deck.add(i);
		Collections.shuffle(deck, RANDOM);
		board.clear();
		pot = roundMax = 0;
		minRaise = fee;
		opened = false;
		running = true;
		deal();
	}

	/** Blinds, two hole cards each, and the first betting round from the seat after the big blind. */
	protected void deal() {
		dealer = next(dealer);
		int small = hand.size() == 2 ? dealer : next(dealer), big = next(small);
		put(seats[small], fee / 2);
		put(seats[big], fee);
		ISFSObject o = new SFSObject();
		o.putInt("dealer", dealer);
		o.putInt("small_blind", small);
		o.putInt("big_blind", big);
		o.putLong("small_blind_money", seats[small].roundBet);
		o.putLong("big_blind_money", seats[big].roundBet);
		broadcast("player_role", o);
		for (Seat p : hand)
			draw(p, 2);
		dealCards();
		roundMax = fee;
		turnFrom(big + 1);
	}

	/** deal_card to everyone in the room, with the cards to each player in the match. */
	protected void dealCards() {
		for (Client c : room.users) {
			ISFSObject o = new SFSObject();
			int s = seatOf(c);
			if (s >= 0 && hand.contains(seats[s]))
				o.putIntArray("cards", seats[s].cards);
			server.send(c, "deal_card", o);
		}
	}

	protected void draw(Seat p, int n) {
		for (int i = 0; i < n; i++)
			p.cards.add(deck.remove(deck.size() - 1));
	}

	/** The next seat after s with a player in the match. */
	protected int next(int s) {
		for (int i = 1; i <= seats.length; i++) {
			Seat p = seats[(s + i + seats.length) % seats.length];
			if (p != null && hand.contains(p))
				return p.seat;
		}
		return -1;
	}

	protected void put(Seat p, long money) {
		money = Math.min(money, p.chips);
		p.chips -= money;
		p.roundBet += money;
		p.totalBet += money;
	}

	protected List<Seat> live() {
		List<Seat> l = new ArrayList<Seat>();
		for (Seat p : hand)
			if (!p.folded)
				l.add(p);
		return l;
	}

	/** Gives the turn to the first player from seat s who still has to act; none ends the round. */
	protected void turnFrom(int s) {
		int able = 0;
		for (Seat p : live())
			if (p.chips > 0)
				able++;
		turn = -1;
		for (int i = 0; i < seats.length && turn < 0; i++) {
			Seat p = seats[(s + i) % seats.length];
			if (p != null && hand.contains(p) && !p.folded && p.chips > 0 && (!p.acted || p.roundBet < roundMax)
					&& (able > 1 || p.roundBet < roundMax))
				turn = p.seat;
		}
		if (turn < 0) {
			endRound();
			return;
		}
		final Seat p = seats[turn];
		ISFSObject o = new SFSObject();
		o.putInt("seat", turn);
		o.putInt("bet_time", betTime);
		o.putLong("min_raise", minRaise);
		broadcast("bet_turn", o);
		final int id = ++turns;
		later(p.user == null ? botTime : betTime, () -> {
			if (id == turns && turn == p.seat)
				bet(p.seat, p.user == null ? Math.min(roundMax - p.roundBet, p.chips) : p.roundBet < roundMax ? -1 : 0);
		});
	}

	/**
	 * A bet of seat s: below 0 folds, less than the call calls (all-in when short), a raise below
	 * the minimum calls.
	 */
	protected void bet(int s, long money) {
		Seat p = seats[s];
		turn = -1;
		turns++;
		if (money < 0) {
			fold(p);
			if (live().size() == 1)
				finishByFold();
			else
				turnFrom(s + 1);
			return;
		}
		long call = roundMax - p.roundBet;
		if (money < call || money > call && money < p.chips && money - call < minRaise)
			money = call;
		money = Math.min(money, p.chips);
		put(p, money);
		if (p.roundBet > roundMax) {
			minRaise = Math.max(minRaise, p.roundBet - roundMax);
			roundMax = p.roundBet;
			for (Seat other : hand)
				other.acted = false;
		}
		p.acted = true;
		ISFSObject o = new SFSObject();
		o.putInt("seat", s);
		o.putLong("bet_money", money);
		o.putLong("money", p.chips);
		broadcast("player_bet", o);
		turnFrom(s + 1);
	}

	/** The bets go to the pot, then the next round starts. */
	private void endRound() {
		for (Seat p : hand) {
			pot += p.roundBet;
			p.roundBet = 0;
			p.acted = false;
		}
		roundMax = 0;
		minRaise = fee;
		nextRound();
	}

	/** Flop, turn, river (the hands are opened first when no more bets can come), then showdown. */
	protected void nextRound() {
		if (board.size() == 5) {
			showdown();
			return;
		}
		openWhenAllIn();
		List<Integer> cards = new ArrayList<Integer>();
		for (int i = board.isEmpty() ? 3 : 1; i > 0; i--)
			cards.add(deck.remove(deck.size() - 1));
		board.addAll(cards);
		ISFSObject o = new SFSObject();
		o.putIntArray("cards", cards);
		broadcast("new_round", o);
		for (Seat p : live()) {
			if (p.user == null)
				continue;
			List<Integer> all = new ArrayList<Integer>(p.cards);
			all.addAll(board);
			ISFSObject h = new SFSObject();
			h.putIntArray("cards", best(all, 5));
			server.send(p.user, "card_hint", h);
		}
		turnFrom(dealer + 1);
	}

	protected void openWhenAllIn() {
		int able = 0;
		for (Seat p : live())
			if (p.chips > 0)
				able++;
		if (able > 1 || opened)
			return;
		opened = true;
		for (Seat p : live()) {
			ISFSObject o = new SFSObject();
			o.putInt("seat", p.seat);
			o.putIntArray("cards", p.cards);
			broadcast("open_card", o);
		}
	}

	/** The n cards among the given ones that make the best hand. */
	protected static List<Integer> best(List<Integer> cards, int n) {
		List<Integer> best = cards;
		int bestValue = -1;
		for (int mask = 0; mask < 1 << cards.size() && cards.size() > n; mask++) {
			if (Integer.bitCount(mask) != n)
				continue;
			List<Integer> pick = new ArrayList<Integer>();
			for (int i = 0; i < cards.size(); i++)
				if ((mask & 1 << i) != 0)
					pick.add(cards.get(i));
			int value = value(pick);
			if (value > bestValue) {
				bestValue = value;
				best = pick;
			}
		}
		return best;
	}

	protected static int value(List<Integer> cards) {
		int[] a = new int[cards.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = cards.get(i);
		return HandEval.eval(a)[0];
	}

	/** A player's hand at the showdown. */
	protected int handValue(Seat p) {
		List<Integer> all = new ArrayList<Integer>(p.cards);
		all.addAll(board);
		return value(all);
	}

	/**
	 * Each pot level (the bets up to an all-in player's total) goes to the best hands among the
	 * players who paid up to it, shared evenly.
	 */
	protected void showdown() {
		long[] won = new long[seats.length];
		long paid = 0;
		while (true) {
			long level = Long.MAX_VALUE;
			for (Seat p : live())
				if (p.totalBet > paid)
					level = Math.min(level, p.totalBet);
			if (level == Long.MAX_VALUE)
				break;
			long amount = 0;
			for (Seat p : hand)
				amount += Math.max(0, Math.min(p.totalBet, level) - paid);
			List<Seat> winners = new ArrayList<Seat>();
			int top = -1;
			for (Seat p : live()) {
				if (p.totalBet < level)
					continue;
				int v = handValue(p);
				if (v > top)
					winners.clear();
				if (v >= top) {
					top = v;
					winners.add(p);
				}
			}
			for (Seat p : winners)
				won[p.seat] += amount / winners.size();
			won[winners.get(0).seat] += amount % winners.size();
			paid = level;
		}
		ISFSArray results = new SFSArray();
		for (Seat p : live()) {
			p.chips += won[p.seat];
			ISFSObject r = new SFSObject();
			r.putInt("seat", p.seat);
			r.putIntArray("cards", p.cards);
			r.putLong("money_change", won[p.seat] - p.totalBet);
			r.putLong("total_money", p.chips);
			results.addSFSObject(r);
		}
		ISFSObject o = new SFSObject();
		o.putSFSArray("game_result", results);
		broadcast("finish_match", o);
		end(won);
	}

	private void finishByFold() {
		Seat winner = live().get(0);
		long all = pot;
		for (Seat p : hand)
			all += p.roundBet;
		winner.chips += all;
		long[] won = new long[seats.length];
		won[winner.seat] = all;
		ISFSObject o = new SFSObject();
		o.putInt("seat", winner.seat);
		o.putLong("win_money", all - winner.totalBet);
		o.putLong("total_money", winner.chips);
		broadcast("finish_by_fold", o);
		end(won);
	}

	/** Each user's result goes to their money; after resultTime the table is reset. */
	private void end(long[] won) {
		running = false;
		turn = -1;
		turns++;
		for (Seat p : hand)
			if (p.user != null) {
				long change = won[p.seat] - p.totalBet;
				p.user.account.addResult(room.gameId, Long.signum(change), change);
			}
		later(resultTime, () -> {
			playing = false;
			hand.clear();
			broadcast("reset_match", new SFSObject());
			for (Seat p : seats) {
				if (p == null || p.chips >= fee)
					continue;
				if (p.user == null)
					p.chips = fee * 100;
				else
					server.send(p.user, "out_of_money", new SFSObject());
			}
			maybeStart();
		});
	}
}
