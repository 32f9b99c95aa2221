// STAND-IN game server, not the real one: the liêng table (LScene), played as PokerTable plays
// poker (see GameServer).
package standin;

import java.util.Arrays;

import com.smartfoxserver.v2.entities.data.SFSObject;

import standin.GameServer.Room;

/**
 * Every player pays the table's fee as the initial bet and gets three cards face down; ROUNDS
 * betting rounds (new_round between them) from the seat after the dealer, then the best hand takes
 * the pot: three of a kind (sáp), then a run (liêng, the ace low or high), then three faces J, Q,
 * K (ảnh), then the points (ace 1, tens and faces 0, modulo 10); a tie goes to the highest card.
 */
public class LiengTable extends XitoTable {

	static final int ROUNDS = 2;
	private int round;

	public LiengTable(GameServer server, Room room) {
		super(server, room);
	}

	@Override
	protected void deal() {
		ante();
		for (Seat p : hand)
			draw(p, 3);
		dealCards();
		round = 1;
		dealer = next(dealer);
		turnFrom(dealer + 1);
	}

	@Override
	protected void nextRound() {
		if (round++ == ROUNDS) {
			showdown();
			return;
		}
		broadcast("new_round", new SFSObject());
		turnFrom(dealer + 1);
	}

	@Override
	protected int handValue(Seat p) {
		// Ranks with the ace high (0 the deuce), sorted.
		int[] r = new int[3];
		int points = 0;
		boolean faces = true;
		for (int i = 0; i < 3; i++) {
			int card = p.cards.get(i);
			r[i] = (card + 12) % 13;
			points += card % 13 < 9 ? card % 13 + 1 : 0;
			faces &= card % 13 >= 10;
		}
		Arrays.sort(r);
		if (r[0] == r[2])
			return 3 << 8 | r[2];
		if (r[1] == r[0] + 1 && r[2] == r[1] + 1)
			return 2 << 8 | r[2];
		if (r[0] == 0 && r[1] == 1 && r[2] == 12)
			return 2 << 8 | 1;
		if (faces)
			return 1 << 8 | r[2];
		return points % 10 << 4 | r[2];
	}
}
