// STAND-IN game server, not the real one: the xóc đĩa table (XDScene) (see GameServer).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import standin.GameServer.Client;
import standin.GameServer.Room;

/**
 * Rounds run while someone is in the room: betTime to bet on the six doors (XDScene.DOOR_NAMES:
 * even, odd, 4 red, 4 white, 3 red, 1 red), then four coins fall at random (1 red, 0 white),
 * the winning doors pay ODDS times the bet and the bet back, and showTime later the next round
 * starts. A bet is taken from the user's money at once; the result settles it.
 */
public class XocdiaTable {

	/** Milliseconds to bet, and from the result to the next round. */
	public static int betTime = 20000, showTime = 8000;
	static final int[] ODDS = { 1, 1, 12, 12, 3, 3 };

	private final GameServer server;
	private final Room room;
	/** Each user's bets on the six doors in this round. */
	private final Map<Account, long[]> bets = new HashMap<Account, long[]>();
	private final List<ISFSObject> history = new ArrayList<ISFSObject>();
	private final List<Integer> coins = new ArrayList<Integer>();
	private long session, closesAt;
	private boolean running, betting;

	public XocdiaTable(GameServer server, Room room) {
		this.server = server;
		this.room = room;
		for (int i = 0; i < 4; i++)
			coins.add(0);
		room.handlers.put("xocdia.xocdia_get_table_info", (c, r, p) -> tableInfo(c));
		room.handlers.put("xocdia.xocdia_bet", (c, r, p) -> bet(c, p.getLong("money"), p.getInt("type")));
		room.handlers.put("xocdia.xocdia_leave_room", (c, r, p) -> {
			server.send(c, "xocdia_leave_room", new SFSObject());
			server.leaveRoom(c);
		});
	}

	private void later(int ms, final Runnable r) {
		PokerTable.TIMER.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (server) {
					r.run();
				}
			}
		}, ms);
	}

	/** Door totals (tb) and the user's own bets (mb). */
	private ISFSArray doors(Client c) {
		long[] mine = bets.get(c.account);
		ISFSArray ds = new SFSArray();
		for (int d = 0; d < ODDS.length; d++) {
			long total = 0;
			for (long[] b : bets.values())
				total += b[d];
			ISFSObject o = new SFSObject();
			o.putLong("tb", total);
			o.putLong("mb", mine == null ? 0 : mine[d]);
			ds.addSFSObject(o);
		}
		return ds;
	}

	private void tableInfo(Client c) {
		if (!running)
			newMatch();
		ISFSObject o = new SFSObject();
		o.putLong("im", session);
		o.putLong("m", c.account.money);
		o.putSFSArray("ds", doors(c));
		ISFSArray hs = new SFSArray();
		for (ISFSObject h : history)
			hs.addSFSObject(h);
		o.putSFSArray("hs", hs);
		o.putBool("imp", betting);
		o.putInt("tr", (int) Math.max(0, (closesAt - System.currentTimeMillis()) / 1000));
		o.putIntArray("c", coins);
		server.send(c, "xocdia_get_table_info", o);
	}

	private void newMatch() {
		if (room.users.isEmpty()) {
			running = false;
			return;
		}
		running = betting = true;
		session++;
		bets.clear();
		closesAt = System.currentTimeMillis() + betTime;
		ISFSObject o = new SFSObject();
		o.putLong("im", session);
		o.putInt("t", betTime / 1000);
		for (Client c : room.users)
			server.send(c, "xocdia_new_match", o);
		later(betTime, this::result);
	}

	private void bet(Client c, long money, int door) {
		ISFSObject o = new SFSObject();
		String refusal = !betting ? "Đã hết thời gian đặt cược" : money <= 0 || money > c.account.money || door < 0
				|| door >= ODDS.length ? "Bạn không đủ tiền để đặt cược" : null;
		o.putBool("is", refusal == null);
		if (refusal != null) {
			o.putUtfString("r", refusal);
			server.send(c, "xocdia_bet", o);
			return;
		}
		long[] mine = bets.get(c.account);
		if (mine == null)
			bets.put(c.account, mine = new long[ODDS.length]);
		mine[door] += money;
		c.account.money -= money;
		o.putLong("mr", c.account.money);
		o.putInt("t", door);
		o.putLong("tmb", mine[door]);
		server.send(c, "xocdia_bet", o);
		for (Client other : room.users) {
			ISFSObject u = new SFSObject();
			u.putSFSArray("ds", doors(other));
			server.send(other, "xocdia_update_match", u);
		}
	}

	/** The coins fall; every bet is settled. */
	private void result() {
		betting = false;
		int red = 0;
		for (int i = 0; i < 4; i++) {
			coins.set(i, PokerTable.RANDOM.nextInt(2));
			red += coins.get(i);
		}
		ISFSObject h = new SFSObject();
		h.putLong("mi", session);
		h.putInt("r", red);
		history.add(h);
		if (history.size() > 20)
			history.remove(0);
		for (Client c : room.users) {
			ISFSObject o = new SFSObject();
			o.putSFSArray("ds", doors(c));
			o.putIntArray("c", coins);
			server.send(c, "xocdia_result_match", o);
		}
		for (Map.Entry<Account, long[]> e : bets.entrySet()) {
			long won = 0, lost = 0, staked = 0;
			for (int d = 0; d < ODDS.length; d++) {
				staked += e.getValue()[d];
				if (win(d, red))
					won += e.getValue()[d] * ODDS[d];
				else
					lost += e.getValue()[d];
			}
			Account a = e.getKey();
			a.money += staked;
			a.addResult(room.gameId, Long.signum(won - lost), won - lost);
			for (Client c : room.users) {
				if (c.account != a)
					continue;
				ISFSObject o = new SFSObject();
				o.putLong("mw", won);
				o.putLong("ml", lost);
				o.putLong("m", a.money);
				server.send(c, "xocdia_finish_match", o);
			}
		}
		later(showTime, this::newMatch);
	}

	/** Whether a door wins when the given number of the four coins show red. */
	static boolean win(int door, int red) {
		switch (door) {
		case 0:
			return red % 2 == 0;
		case 1:
			return red % 2 == 1;
		case 2:
			return red == 4;
		case 3:
			return red == 0;
		case 4:
			return red == 3;
		default:
			return red == 1;
		}
	}
}
