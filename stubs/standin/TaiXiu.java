// STAND-IN game server part, not the real one: the Tài xỉu minigame room, written from what
// TXScene (and the lobby, which reads its payouts) sends and reads.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import standin.GameServer.Client;
import standin.GameServer.Room;

/**
 * Rounds of BET_TIME seconds: each user bets on one side, Tài (1, three dice 11..18) or Xỉu (0);
 * the stand-in's own bettors add to both. Then three dice; the side with more money gets back the
 * part the other side does not cover, in proportion; the winners get their covered stake twice.
 * A new round starts PAUSE seconds after the dice.
 */
public class TaiXiu {

	static final int BET_TIME = 50, PAUSE = 10;
	final GameServer server;
	final Room room;
	long session;
	boolean betting;
	long endsAt;
	int[] dice = { 1, 1, 1 };
	int[] users = new int[2];
	long[] totals = new long[2];
	final Map<Account, long[]> bets = new HashMap<Account, long[]>();
	final List<ISFSObject> history = new ArrayList<ISFSObject>();
	final Map<Account, List<ISFSObject>> logs = new HashMap<Account, List<ISFSObject>>();

	TaiXiu(GameServer server, Room room) {
		this.server = server;
		this.room = room;
		server.taiXiu = this;
		on("minigame_taixiu.minigame_taixiu_get_table_info", (c, r, p) -> server.send(c, "minigame_taixiu_get_table_info", info(c)));
		on("minigame_taixiu.minigame_taixiu_bet", (c, r, p) -> bet(c, p.getLong("money"), p.getInt("type")));
		on("minigame_taixiu.minigame_taixiu_leave_room", (c, r, p) -> server.send(c, "minigame_taixiu_leave_room", new SFSObject()));
		server.zoneHandlers.put("lobby.get_log_taixiu", (c, r, p) -> {
			ISFSArray log = new SFSArray();
			for (ISFSObject o : logs.getOrDefault(c.account, new ArrayList<ISFSObject>()))
				log.addSFSObject(o);
			ISFSObject o = new SFSObject();
			o.putSFSArray("log_taixiu", log);
			server.send(c, "get_log_taixiu", o);
		});
		newRound();
	}

	private void on(String cmd, GameServer.Handler h) {
		room.handlers.put(cmd, h);
	}

	private void later(int seconds, Runnable r) {
		final long s = session;
		CardTable.TIMER.schedule(() -> {
			synchronized (server) {
				if (session == s)
					r.run();
			}
		}, seconds, TimeUnit.SECONDS);
	}

	/** Opens the next round, with the stand-in's bettors on both sides. */
	void newRound() {
		session++;
		betting = true;
		endsAt = System.currentTimeMillis() + BET_TIME * 1000L;
		bets.clear();
		for (int side = 0; side < 2; side++) {
			users[side] = 3 + CardTable.random.nextInt(10);
			totals[side] = users[side] * 1000L * (1 + CardTable.random.nextInt(20));
		}
		ISFSObject o = new SFSObject();
		o.putInt("t", BET_TIME);
		o.putLong("im", session);
		broadcast("minigame_taixiu_new_match", o);
		later(BET_TIME, this::roll);
	}

	private int left() {
		return (int) Math.max(0, (endsAt - System.currentTimeMillis()) / 1000);
	}

	private ISFSObject totals() {
		ISFSObject o = new SFSObject();
		o.putInt("tut", users[1]);
		o.putInt("tux", users[0]);
		o.putLong("tmt", totals[1]);
		o.putLong("tmx", totals[0]);
		return o;
	}

	private ISFSObject info(Client c) {
		ISFSObject o = totals();
		o.putInt("tr", betting ? left() : 0);
		o.putBool("imp", betting);
		long[] mine = bets.get(c.account);
		if (mine != null) {
			o.putLong("tmbt", mine[1]);
			o.putLong("tmbx", mine[0]);
		}
		if (!betting) {
			o.putInt("tf", PAUSE);
			o.putInt("d1", dice[0]);
			o.putInt("d2", dice[1]);
			o.putInt("d3", dice[2]);
		}
		o.putLong("m", c.account.money);
		o.putLong("im", session);
		ISFSArray hs = new SFSArray();
		for (ISFSObject h : history)
			hs.addSFSObject(h);
		o.putSFSArray("hs", hs);
		return o;
	}

	private void bet(Client c, long money, int type) {
		long[] mine = bets.get(c.account);
		String refusal = !betting ? "Đã hết thời gian đặt cược!"
				: money <= 0 || money > c.account.money ? "Bạn không đủ tiền để đặt cược!"
						: type != 0 && type != 1 || mine != null && mine[1 - type] > 0 ? "Bạn chỉ được đặt một cửa!" : null;
		ISFSObject o = new SFSObject();
		o.putBool("is", refusal == null);
		if (refusal != null) {
			o.putUtfString("r", refusal);
			server.send(c, "minigame_taixiu_bet", o);
			return;
		}
		if (mine == null) {
			mine = new long[2];
			bets.put(c.account, mine);
		}
		if (mine[type] == 0)
			users[type]++;
		mine[type] += money;
		totals[type] += money;
		c.account.money -= money;
		o.putLong("tmb", mine[type]);
		o.putLong("mr", c.account.money);
		o.putInt("t", type);
		server.send(c, "minigame_taixiu_bet", o);
		broadcast("minigame_taixiu_update_match", totals());
	}

	/** Ends the betting: dice, payouts, and the next round after a pause. */
	void roll() {
		if (!betting)
			return;
		betting = false;
		int sum = 0;
		for (int i = 0; i < 3; i++)
			sum += dice[i] = 1 + CardTable.random.nextInt(6);
		int won = sum >= 11 ? 1 : 0;
		ISFSObject r = totals();
		r.putInt("d1", dice[0]);
		r.putInt("d2", dice[1]);
		r.putInt("d3", dice[2]);
		broadcast("minigame_taixiu_result_match", r);
		for (Map.Entry<Account, long[]> e : bets.entrySet()) {
			Account a = e.getKey();
			int type = e.getValue()[1] > 0 ? 1 : 0;
			long bet = e.getValue()[type];
			long over = Math.max(0, totals[type] - totals[1 - type]);
			long back = bet * over / totals[type], stake = bet - back;
			a.money += bet;
			a.addResult(LobbyHandlers.TAI_XIU, type == won ? 1 : -1, type == won ? stake : -stake);
			ISFSObject o = new SFSObject();
			o.putInt("bt", type);
			o.putInt("t", type);
			o.putLong("mw", type == won ? stake : 0);
			o.putLong("mr", back);
			o.putLong("ml", type == won ? 0 : stake);
			o.putLong("m", a.money);
			o.putLong("tmb", bet);
			for (Client c : new ArrayList<Client>(server.clients))
				if (c.account == a)
					server.send(c, "minigame_taixiu_finish_match", o);
			ISFSObject l = new SFSObject();
			l.putInt("session", (int) session);
			l.putLong("gen_date", System.currentTimeMillis());
			l.putInt("bet_type", type);
			l.putInt("dice1", dice[0]);
			l.putInt("dice2", dice[1]);
			l.putInt("dice3", dice[2]);
			l.putInt("bet_money", (int) bet);
			l.putInt("return_money", (int) back);
			l.putInt("win_money", type == won ? (int) stake : 0);
			logs.computeIfAbsent(a, k -> new ArrayList<ISFSObject>()).add(0, l);
		}
		ISFSObject h = new SFSObject();
		h.putLong("mi", session);
		h.putInt("t", won);
		history.add(h);
		if (history.size() > 20)
			history.remove(0);
		later(PAUSE, this::newRound);
	}

	private void broadcast(String cmd, ISFSObject params) {
		for (Client c : new ArrayList<Client>(room.users))
			server.send(c, cmd, params);
	}
}
