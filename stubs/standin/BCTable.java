// STAND-IN game server part, not the real one: the Ba cây table (game 3), written from what
// BCScene sends and reads.
package standin;

import java.util.ArrayList;
import java.util.List;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;

import standin.GameServer.Client;
import standin.GameServer.Room;

/**
 * The host is the banker; every other player bets between the fee and twenty fees (no more than
 * their money; the minimum when they do not choose), gets three cards and opens them. Points are
 * the sum of card % 13 + 1, mod 10 (0 counts 10); a player with more points than the banker wins
 * their bet from the banker, otherwise the banker wins it.
 */
public class BCTable extends CardTable {

	static final int TIME = 15000;
	/** BCScene shows the opened hands for 3 s, then the result table for 4 s. */
	static final int RESULT_TIME = 8000;
	long[] bets;
	boolean dealt;

	BCTable(GameServer server, Room room) {
		super(server, room);
		on("game.bet_master", this::bet);
		on("game.show_cards", (c, params) -> {
			Player p = player(c);
			if (p != null && p.playing && dealt && !p.done)
				timeOut(p);
		});
	}

	static int points(List<Integer> cards) {
		int n = 0;
		for (int c : cards)
			n += c % 13 + 1;
		return n % 10 == 0 ? 10 : n % 10;
	}

	@Override
	void deal() {
		bets = new long[seats.length];
		dealt = false;
		ISFSObject o = obj();
		o.putLong("bet_min", fee);
		o.putLong("bet_max", fee * 20L);
		o.putInt("bet_time", TIME);
		broadcast("start_bet_money", o);
		for (Player p : inMatch())
			if (p.client == null && p.seat != host)
				bet(p, fee);
		later(TIME, this::cards);
		if (!dealt && allBet())
			cards();
	}

	private boolean allBet() {
		for (Player p : inMatch())
			if (p.seat != host && bets[p.seat] == 0)
				return false;
		return true;
	}

	private void bet(Client c, ISFSObject params) {
		Player p = player(c);
		long money = params.getInt("bet_money");
		if (p == null || !p.playing || dealt || p.seat == host || money < fee || money > fee * 20L || money > p.money()) {
			ISFSObject o = obj();
			o.putInt("can_bet", 0);
			server.send(c, "bet_master", o);
			return;
		}
		bet(p, money);
		if (allBet())
			cards();
	}

	private void bet(Player p, long money) {
		bets[p.seat] = money;
		ISFSObject o = obj();
		o.putInt("can_bet", 1);
		o.putInt("seat", p.seat);
		o.putLong("bet_money", money);
		broadcast("bet_master", o);
	}

	private void cards() {
		if (dealt)
			return;
		dealt = true;
		List<Integer> deck = deck();
		for (Player p : inMatch()) {
			p.hand.addAll(deck.subList(0, 3));
			deck = deck.subList(3, deck.size());
			if (p.seat != host && bets[p.seat] == 0)
				bets[p.seat] = fee;
		}
		for (Client c : new ArrayList<Client>(room.users)) {
			ISFSObject o = obj();
			o.putInt("time_show_card", TIME);
			Player p = player(c);
			if (p != null && p.playing)
				o.putIntArray("cards", p.hand);
			server.send(c, "deal_card", o);
		}
		for (Player p : inMatch())
			if (p.client == null)
				timeOut(p);
		later(TIME, this::end);
	}

	/** Opens the player's cards. */
	@Override
	void timeOut(Player p) {
		if (!dealt || p.done)
			return;
		p.done = true;
		ISFSObject o = obj();
		o.putInt("seat", p.seat);
		o.putInt("total_points", points(p.hand));
		o.putIntArray("cards", p.hand);
		broadcast("show_cards", o);
		for (Player q : inMatch())
			if (!q.done)
				return;
		end();
	}

	private void end() {
		List<Player> players = inMatch();
		long[] changes = new long[seats.length];
		int bank = points(seats[host].hand);
		for (Player p : players)
			if (p.seat != host) {
				long d = points(p.hand) > bank ? bets[p.seat] : -bets[p.seat];
				changes[p.seat] += d;
				changes[host] -= d;
			}
		finish(changes);
		ISFSArray results = new SFSArray();
		for (Player p : players) {
			ISFSObject o = result(p, changes[p.seat]);
			o.putInt("total_point", points(p.hand));
			o.putIntArray("cards", p.hand);
			results.addSFSObject(o);
		}
		ISFSObject o = obj();
		o.putSFSArray("game_result", results);
		broadcast("finish_match", o);
		// A new match number drops the show timer; the next match opens after the results.
		match++;
		later(RESULT_TIME, this::newMatch);
	}

	@Override
	ISFSObject matchInfo(Client c) {
		ISFSObject m = obj();
		ISFSArray list = new SFSArray();
		for (Player p : inMatch()) {
			ISFSObject b = obj();
			b.putInt("seat", p.seat);
			b.putLong("money_bet", bets[p.seat]);
			list.addSFSObject(b);
		}
		m.putSFSArray("bet_money_info", list);
		m.putBool("is_deal_card", dealt);
		return m;
	}
}
