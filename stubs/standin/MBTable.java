// STAND-IN game server part, not the real one: the Mậu binh table (game 8), written from what
// MBScene sends and reads.
package standin;

import java.util.ArrayList;
import java.util.List;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;

import obtaria.game.handeval.HandEval;
import standin.GameServer.Client;
import standin.GameServer.Room;

/**
 * Thirteen cards each, arranged in a front row of three (branch1), a middle (branch2) and a back
 * row of five (branch3), the back at least as strong as the middle and the middle as the front
 * (HandEval), else the hand is "lủng" and loses every row. Each pair of players compares row by
 * row, one chi a row; winning all three against a player (sập) doubles. A chi is worth the fee.
 */
public class MBTable extends CardTable {

	static final int SORT_TIME = 60000;
	/** The scene compares the rows and shows the sums for 25 s after finish_match. */
	static final int RESULT_TIME = 25000;
	List<List<List<Integer>>> rows;
	/** Whether the rows are compared (the results show), and when the sorting or showing ends. */
	boolean compared;
	long deadline;

	MBTable(GameServer server, Room room) {
		super(server, room);
		on("game.player_sort", (c, p) -> arrange(player(c), p, false));
		on("game.show_cards", (c, p) -> arrange(player(c), p, true));
		on("game.sort_again", (c, params) -> {
			Player p = player(c);
			if (p != null && p.playing && p.done && !compared) {
				p.done = false;
				ISFSObject o = obj();
				o.putInt("seat", p.seat);
				broadcast("sort_again", o);
			}
		});
	}

	/** The stand-in's rows: strongest five at the back, next five in the middle. */
	static List<List<Integer>> plain(List<Integer> hand) {
		List<Integer> h = new ArrayList<Integer>(hand);
		h.sort((a, b) -> (b + 12) % 13 - (a + 12) % 13);
		List<List<Integer>> r = new ArrayList<List<Integer>>();
		r.add(new ArrayList<Integer>(h.subList(10, 13)));
		r.add(new ArrayList<Integer>(h.subList(5, 10)));
		r.add(new ArrayList<Integer>(h.subList(0, 5)));
		if (value(r.get(1)) > value(r.get(2)))
			r.add(1, r.remove(2));
		return r;
	}

	static int[] eval(List<Integer> row) {
		int[] a = new int[row.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = row.get(i);
		return HandEval.eval(a);
	}

	static int value(List<Integer> row) {
		return eval(row)[0];
	}

	static boolean broken(List<List<Integer>> r) {
		return value(r.get(0)) > value(r.get(1)) || value(r.get(1)) > value(r.get(2));
	}

	@Override
	void deal() {
		List<Integer> deck = deck();
		rows = new ArrayList<List<List<Integer>>>();
		compared = false;
		deadline = System.currentTimeMillis() + SORT_TIME;
		for (int i = 0; i < seats.length; i++)
			rows.add(null);
		for (Player p : inMatch()) {
			p.hand.addAll(deck.subList(0, 13));
			deck = deck.subList(13, deck.size());
			rows.set(p.seat, plain(p.hand));
		}
		for (Client c : new ArrayList<Client>(room.users)) {
			ISFSObject o = obj();
			Player p = player(c);
			o.putIntArray("cards", p != null && p.playing ? p.hand : new ArrayList<Integer>());
			o.putInt("sort_time", SORT_TIME);
			server.send(c, "deal_card", o);
		}
		for (Player p : inMatch())
			if (p.client == null)
				timeOut(p);
		later(SORT_TIME + 5000, this::end);
	}

	private void arrange(Player p, ISFSObject params, boolean show) {
		if (p == null || !p.playing || p.done)
			return;
		List<List<Integer>> r = new ArrayList<List<Integer>>();
		List<Integer> all = new ArrayList<Integer>();
		for (int i = 1; i <= 3; i++) {
			r.add(new ArrayList<Integer>(params.getIntArray("branch" + i)));
			all.addAll(r.get(i - 1));
		}
		boolean ok = r.get(0).size() == 3 && r.get(1).size() == 5 && r.get(2).size() == 5 && all.containsAll(p.hand)
				&& p.hand.containsAll(all);
		if (ok)
			rows.set(p.seat, r);
		if (show && ok)
			timeOut(p);
		else if (show) {
			ISFSObject o = obj();
			o.putInt("seat", p.seat);
			send(p, "sort_again", o);
		}
	}

	@Override
	void timeOut(Player p) {
		if (p.done)
			return;
		p.done = true;
		ISFSObject o = obj();
		o.putInt("seat", p.seat);
		broadcast("show_cards", o);
		for (Player q : inMatch())
			if (!q.done)
				return;
		end();
	}

	private void end() {
		List<Player> players = inMatch();
		int n = seats.length;
		int[][] chi = new int[n][3];
		List<List<Integer>> scooped = new ArrayList<List<Integer>>(), scoopedBy = new ArrayList<List<Integer>>();
		for (int i = 0; i < n; i++) {
			scooped.add(new ArrayList<Integer>());
			scoopedBy.add(new ArrayList<Integer>());
		}
		for (Player a : players)
			for (Player b : players) {
				if (a.seat >= b.seat)
					continue;
				List<List<Integer>> ra = rows.get(a.seat), rb = rows.get(b.seat);
				int[] s = new int[3];
				int sum = 0;
				for (int k = 0; k < 3; k++) {
					s[k] = broken(ra) || broken(rb) ? Boolean.compare(broken(rb), broken(ra))
							: Integer.signum(value(ra.get(k)) - value(rb.get(k)));
					sum += s[k];
				}
				int mult = Math.abs(sum) == 3 ? 2 : 1;
				if (sum == 3) {
					scooped.get(a.seat).add(b.seat);
					scoopedBy.get(b.seat).add(a.seat);
				} else if (sum == -3) {
					scooped.get(b.seat).add(a.seat);
					scoopedBy.get(a.seat).add(b.seat);
				}
				for (int k = 0; k < 3; k++) {
					chi[a.seat][k] += s[k] * mult;
					chi[b.seat][k] -= s[k] * mult;
				}
			}
		long[] changes = new long[n];
		for (Player p : players)
			changes[p.seat] = (long) fee * (chi[p.seat][0] + chi[p.seat][1] + chi[p.seat][2]);
		finish(changes);
		ISFSArray results = new SFSArray();
		for (Player p : players) {
			ISFSObject o = result(p, changes[p.seat]);
			// Broken rows (binh lủng) are -1, which MBScene shows as mb_binh_lung.
			o.putInt("special_set", broken(rows.get(p.seat)) ? -1 : 0);
			o.putInt("money_ace", 0);
			o.putIntArray("list_bat_sap", scooped.get(p.seat));
			o.putIntArray("list_bi_sap", scoopedBy.get(p.seat));
			// A count: MBScene signs it from money_change.
			o.putInt("number_chi", Math.abs(chi[p.seat][0] + chi[p.seat][1] + chi[p.seat][2]));
			o.putBool("is_lost_all_branch", broken(rows.get(p.seat)));
			ISFSArray branches = new SFSArray();
			for (int k = 2; k >= 0; k--) {
				List<Integer> row = rows.get(p.seat).get(k);
				ISFSObject b = obj();
				b.putIntArray("cards", row);
				b.putInt("money_result", fee * chi[p.seat][k]);
				b.putInt("type", eval(row)[1]);
				b.putInt("number_chi", chi[p.seat][k]);
				branches.addSFSObject(b);
			}
			o.putSFSArray("branch_info", branches);
			results.addSFSObject(o);
		}
		ISFSObject o = obj();
		o.putIntArray("player_leave", new ArrayList<Integer>());
		o.putSFSArray("game_result", results);
		broadcast("finish_match", o);
		// A new match number drops the sort timer; the next match opens after the results.
		match++;
		compared = true;
		deadline = System.currentTimeMillis() + RESULT_TIME;
		later(RESULT_TIME, this::newMatch);
	}

	@Override
	ISFSObject matchInfo(Client c) {
		ISFSObject m = obj();
		m.putInt("game_state", compared ? 1 : 0);
		m.putLong("time_wait", Math.max(0, deadline - System.currentTimeMillis()));
		ISFSArray states = new SFSArray();
		for (Player p : inMatch()) {
			ISFSObject s = obj();
			s.putInt("seat", p.seat);
			s.putInt("play_state", p.done ? 2 : 0);
			states.addSFSObject(s);
		}
		m.putSFSArray("state_info", states);
		return m;
	}
}
