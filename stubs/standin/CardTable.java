// STAND-IN game server part, not the real one: a card table of the stand-in server (seats, host,
// ready, stand up, leave), written from what the game scenes send and read. The games' own rules
// are in the subclasses; the seats nobody takes are played plainly by the stand-in.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import standin.GameServer.Client;
import standin.GameServer.Handler;
import standin.GameServer.Room;

/**
 * One table in one room: seats, a host (the seat that starts a match; host_id is a seat), players
 * who sat down during a match wait for the next one. A person who sits alone gets a stand-in
 * player beside them. Leaving or standing up during a match takes effect when it ends.
 */
public abstract class CardTable {

	/** A seated player; a stand-in player (or one whose connection dropped) has no client. */
	public static class Player {
		public Client client;
		public final Account account;
		public final int seat;
		public String nick, id;
		public long botMoney;
		public boolean playing, leaving, done;
		public final List<Integer> hand = new ArrayList<Integer>();
		int leaveReason;

		Player(Client client, Account account, int seat) {
			this.client = client;
			this.account = account;
			this.seat = seat;
		}

		public long money() {
			return account != null ? account.money : botMoney;
		}
	}

	static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "CardTable timer");
		t.setDaemon(true);
		return t;
	});

	public static Random random = new Random();

	final GameServer server;
	final Room room;
	final int fee;
	final Player[] seats;
	int host = -1;
	boolean playing;
	int match;
	private int bots;

	/** Gives every table room of the server its game's table. */
	static void installAll(GameServer server) {
		for (Room r : server.rooms.values()) {
			if (r.gameId == 0)
				new TLTable(server, r);
			else if (r.gameId == 2 || r.gameId == 7 || r.gameId == 10)
				new TienLenTable(server, r);
			else if (r.gameId == 8)
				new MBTable(server, r);
			else if (r.gameId == 3)
				new BCTable(server, r);
			else if (r.gameId == LobbyHandlers.TAI_XIU)
				new TaiXiu(server, r);
		}
	}

	CardTable(GameServer server, Room room) {
		this.server = server;
		this.room = room;
		this.fee = room.fee;
		this.seats = new Player[room.maxPlayer];
		room.players = this::count;
		room.standinMoney = id -> {
			for (Player p : seats)
				if (p != null && p.account == null && p.id.equals(id))
					return p.botMoney;
			return null;
		};
		on("game.get_table_info", (c, p) -> server.send(c, "table_info", tableInfo(c)));
		on("game.choose_seat", this::chooseSeat);
		on("game.player_seat", this::sit);
		on("game.draw_user", (c, p) -> {
		});
		on("game.ready", (c, p) -> {
			Player me = player(c);
			if (me != null && me.seat == host && !playing && count() >= 2)
				start();
		});
		on("game.stand_up", (c, p) -> leave(c, 3));
		on("game.leave_room", (c, p) -> leave(c, 1));
		on("$leave", (c, p) -> {
			Player me = player(c);
			room.users.remove(c);
			if (me != null) {
				me.client = null;
				leave(me, 6);
			}
		});
		on("game.turn_time_out", (c, p) -> {
			Player me = player(c);
			if (me != null && me.playing)
				timeOut(me);
		});
	}

	interface Request {
		void handle(Client c, ISFSObject params);
	}

	void on(String cmd, Request r) {
		room.handlers.put(cmd, (Handler) (c, rm, p) -> r.handle(c, p));
	}

	/** Deals and starts a match: every seated player plays in it. */
	abstract void deal();

	/** The person's turn timer ran out (or they left): the stand-in plays for them. */
	abstract void timeOut(Player p);

	/** The match part of table_info while a match runs; null: none. */
	ISFSObject matchInfo(Client c) {
		return null;
	}

	Player player(Client c) {
		for (Player p : seats)
			if (p != null && p.client == c)
				return p;
		return null;
	}

	int count() {
		int n = 0;
		for (Player p : seats)
			if (p != null)
				n++;
		return n;
	}

	List<Player> inMatch() {
		List<Player> l = new ArrayList<Player>();
		for (Player p : seats)
			if (p != null && p.playing)
				l.add(p);
		return l;
	}

	/** The next seat after seat (going round) whose player plays and is not done. */
	int next(int seat) {
		for (int i = 1; i <= seats.length; i++) {
			Player p = seats[(seat + i) % seats.length];
			if (p != null && p.playing && !p.done)
				return p.seat;
		}
		return -1;
	}

	void broadcast(String cmd, ISFSObject params) {
		for (Client c : new ArrayList<Client>(room.users))
			server.send(c, cmd, params);
	}

	void send(Player p, String cmd, ISFSObject params) {
		if (p.client != null)
			server.send(p.client, cmd, params);
	}

	/** Runs r under the server's lock after ms, unless the match has changed by then. */
	void later(long ms, Runnable r) {
		final int m = match;
		TIMER.schedule(() -> {
			synchronized (server) {
				if (match == m && playing)
					r.run();
			}
		}, ms, TimeUnit.MILLISECONDS);
	}

	static List<Integer> deck() {
		List<Integer> d = new ArrayList<Integer>();
		for (int i = 0; i < 52; i++)
			d.add(i);
		Collections.shuffle(d, random);
		return d;
	}

	static ISFSObject obj() {
		return new SFSObject();
	}

	static ISFSArray intArrays(List<List<Integer>> lists) {
		ISFSArray a = new SFSArray();
		for (List<Integer> l : lists)
			a.addIntArray(l);
		return a;
	}

	ISFSObject tableInfo(Client c) {
		ISFSObject o = obj();
		o.putBool("is_playing", playing);
		o.putInt("host_id", host);
		o.putInt("table_fee", fee);
		o.putInt("min_join_room", room.minJoin);
		ISFSObject me = obj();
		me.putUtfString("nick_name", c.account.nick);
		me.putUtfString("user_id", c.account.name);
		me.putUtfString("avatar_img", c.account.avatar);
		me.putInt("is_vip", c.account.vip);
		o.putSFSObject("player_info", me);
		ISFSArray list = new SFSArray();
		for (Player p : seats) {
			if (p == null)
				continue;
			ISFSObject q = obj();
			q.putInt("state", p.playing ? 1 : 0);
			q.putInt("seat", p.seat);
			q.putLong("money", p.money());
			q.putUtfString("nick", p.nick);
			q.putUtfString("avatar", avatar(p));
			q.putUtfString("user_id", p.id);
			q.putInt("is_vip", p.account != null ? p.account.vip : 0);
			list.addSFSObject(q);
		}
		o.putSFSArray("list_players", list);
		ISFSObject m = playing ? matchInfo(c) : null;
		if (m != null)
			o.putSFSObject("match_info", m);
		return o;
	}

	private static String avatar(Player p) {
		return p.account != null ? p.account.avatar : "";
	}

	private String refusal(Client c, int seat) {
		if (seat < 0 || seat >= seats.length || seats[seat] != null)
			return "Ghế này đã có người ngồi!";
		if (player(c) != null)
			return "Bạn đã ngồi vào bàn!";
		if (c.account.money < room.minJoin)
			return "Bạn không đủ tiền để ngồi vào bàn này!";
		return null;
	}

	private void chooseSeat(Client c, ISFSObject params) {
		int seat = params.getInt("seat");
		String des = refusal(c, seat);
		ISFSObject o = obj();
		o.putInt("can_seat", des == null ? 1 : 0);
		o.putInt("seat", seat);
		if (des != null)
			o.putUtfString("des", des);
		server.send(c, "choose_seat", o);
	}

	private void sit(Client c, ISFSObject params) {
		int seat = params.getInt("seat");
		if (refusal(c, seat) != null) {
			ISFSObject o = obj();
			o.putInt("can_seat", 0);
			o.putInt("host_id", host);
			o.putUtfString("des", refusal(c, seat));
			server.send(c, "player_seat", o);
			return;
		}
		Player p = new Player(c, c.account, seat);
		p.nick = c.account.nick;
		p.id = c.account.name;
		seat(p);
		if (count() < 2)
			for (int s = 0; s < seats.length; s++)
				if (seats[s] == null) {
					Player bot = new Player(null, null, s);
					bot.nick = "Máy " + ++bots;
					bot.id = "standin-" + room.id + "-" + bots;
					bot.botMoney = Math.max(room.minJoin * 10L, 100000);
					seat(bot);
					break;
				}
	}

	private void seat(Player p) {
		seats[p.seat] = p;
		if (host < 0 || seats[host].client == null && p.client != null)
			host = p.seat;
		ISFSObject o = obj();
		o.putInt("can_seat", 1);
		o.putInt("host_id", host);
		o.putBool("is_playing", playing);
		o.putInt("state", 0);
		o.putInt("seat", p.seat);
		o.putLong("total_money", p.money());
		ISFSObject n = obj();
		n.putInt("player_state", 0);
		n.putInt("player_seat", p.seat);
		n.putLong("player_money", p.money());
		n.putUtfString("player_avatar", avatar(p));
		n.putUtfString("name", p.nick);
		n.putUtfString("user_id", p.id);
		n.putInt("is_vip", p.account != null ? p.account.vip : 0);
		n.putInt("host_id", host);
		for (Client c : new ArrayList<Client>(room.users))
			server.send(c, c == p.client ? "player_seat" : "new_player", c == p.client ? o : n);
		updateHost();
	}

	private void updateHost() {
		ISFSObject o = obj();
		o.putInt("host_id", host);
		o.putBool("is_playing", playing);
		broadcast("update_host", o);
	}

	private void leave(Client c, int reason) {
		Player me = player(c);
		if (me == null)
			return;
		leave(me, reason);
	}

	/** Leaves now, or when the match ends for a player in it. */
	void leave(Player p, int reason) {
		if (playing && p.playing) {
			p.leaving = true;
			p.leaveReason = reason;
			ISFSObject o = obj();
			o.putInt("permit", 0);
			send(p, "request_leave", o);
			if (p.client == null)
				timeOut(p);
			return;
		}
		seats[p.seat] = null;
		ISFSObject o = obj();
		o.putInt("seat", p.seat);
		o.putInt("reason", reason);
		broadcast("player_leave", o);
		if (p.client != null && !room.users.contains(p.client))
			server.send(p.client, "player_leave", o);
		boolean people = false;
		for (Player q : seats)
			people |= q != null && q.client != null;
		if (!people)
			for (Player q : seats)
				if (q != null)
					leave(q, 1);
		if (p.seat == host) {
			host = -1;
			for (Player q : seats)
				if (q != null && (host < 0 || q.client != null && seats[host].client == null))
					host = q.seat;
			if (host >= 0)
				updateHost();
		}
	}

	private void start() {
		match++;
		playing = true;
		for (Player p : seats)
			if (p != null) {
				p.playing = true;
				p.done = false;
				p.hand.clear();
			}
		deal();
	}

	/**
	 * Ends the match: moves the money (by seat, changes[seat]), sends it as the game sends its
	 * results, lets the leavers go and opens the next match.
	 */
	void finish(long[] changes) {
		for (Player p : inMatch()) {
			long d = changes[p.seat];
			if (p.account != null)
				p.account.addResult(room.gameId, Long.signum(d), d);
			else
				p.botMoney += d;
		}
	}

	/** After the results were sent: leavers and the broke go, a new match opens. */
	void newMatch() {
		newMatch(0);
	}

	/** As newMatch(), the new match opening ms later, while the scene still shows the results. */
	void newMatch(int ms) {
		playing = false;
		for (Player p : seats)
			if (p != null) {
				p.playing = false;
				if (p.leaving)
					leave(p, p.leaveReason);
				else if (p.money() < room.minJoin) {
					leave(p, p.client == null ? 1 : 4);
					// Too poor for any table: the scene asks whether to reset the account.
					if (p.client != null && p.money() < LobbyHandlers.FEES.get(0) * 10)
						server.send(p.client, "ask_reset", obj());
				}
			}
		final int m = match;
		Runnable open = () -> {
			if (match == m && !playing) {
				broadcast(count() >= 2 ? "new_match" : "reset_match", obj());
				// Again after new_match: a host who sat down during the match has their seat (and
				// the start button) only from new_match on.
				if (host >= 0)
					updateHost();
				// The scenes count 15 s down for all but the host; then the match starts anyway.
				final int n = match;
				if (count() >= 2)
					TIMER.schedule(() -> {
						synchronized (server) {
							if (match == n && !playing && count() >= 2)
								start();
						}
					}, 15, TimeUnit.SECONDS);
			}
		};
		if (ms == 0)
			open.run();
		else
			TIMER.schedule(() -> {
				synchronized (server) {
					open.run();
				}
			}, ms, TimeUnit.MILLISECONDS);
	}

	/** Adds each seat's result to a game_result entry: money_change and total_money. */
	static ISFSObject result(Player p, long change) {
		ISFSObject o = obj();
		o.putInt("seat", p.seat);
		o.putLong("money_change", change);
		o.putLong("total_money", p.money());
		return o;
	}
}
