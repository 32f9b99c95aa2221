// STAND-IN game server, not the real one: the xì tố table (XTScene), played as PokerTable plays
// poker (see GameServer).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import standin.GameServer.Room;

/**
 * Every player pays the table's fee as the initial bet and gets two cards, shows one of them
 * (show_one_card; the stand-in's players pick at random, a user who does not pick in time shows
 * the second), then a betting round follows and each new open card (new_card_open) brings another
 * up to five cards; the best open cards speak first. Five cards each: the best hand by HandEval
 * takes the pot.
 */
public class XitoTable extends PokerTable {

	private final Set<Seat> shown = new HashSet<Seat>();
	private boolean showing;

	public XitoTable(GameServer server, Room room) {
		super(server, room);
		on("game.show_one_card", (c, p) -> show(seatOf(c), p.getInt("card")));
	}

	@Override
	protected void deal() {
		ante();
		for (Seat p : hand)
			draw(p, 2);
		dealCards();
		shown.clear();
		showing = true;
		final int match = matches;
		for (final Seat p : hand)
			if (p.user == null)
				later(botTime, () -> {
					if (match == matches)
						show(p.seat, p.cards.get(RANDOM.nextInt(2)));
				});
		later(betTime, () -> {
			for (Seat p : live())
				if (match == matches)
					show(p.seat, p.cards.get(1));
		});
	}

	/** Every player puts the table's fee straight into the pot. */
	protected void ante() {
		for (Seat p : hand) {
			put(p, fee);
			pot += p.roundBet;
			ISFSObject o = new SFSObject();
			o.putInt("seat", p.seat);
			o.putLong("bet_money", p.roundBet);
			o.putLong("money", p.chips);
			p.roundBet = 0;
			broadcast("initial_bet", o);
		}
	}

	/** Seat s shows card. */
	private void show(int s, int card) {
		Seat p = s < 0 ? null : seats[s];
		if (!running || !showing || p == null || !hand.contains(p) || p.folded || shown.contains(p) || !p.cards.contains(card))
			return;
		if (p.cards.get(1) != card)
			Collections.swap(p.cards, 0, 1);
		shown.add(p);
		ISFSObject o = new SFSObject();
		o.putInt("seat", s);
		o.putInt("card", card);
		broadcast("show_one_card", o);
		betOnceShown();
	}

	/** A player leaving may be the last one the others wait for. */
	@Override
	protected void leave(int s, int reason) {
		super.leave(s, reason);
		betOnceShown();
	}

	/** The first betting round starts once every player still in has shown a card. */
	private void betOnceShown() {
		if (running && showing && shown.containsAll(live())) {
			showing = false;
			turnFrom(firstToSpeak());
		}
	}

	/** The seat whose open cards make the best hand. */
	private int firstToSpeak() {
		int first = -1, top = -1;
		for (Seat p : live()) {
			int v = value(p.cards.subList(1, p.cards.size()));
			if (v > top) {
				top = v;
				first = p.seat;
			}
		}
		return first;
	}

	@Override
	protected void nextRound() {
		if (live().get(0).cards.size() == 5) {
			showdown();
			return;
		}
		openWhenAllIn();
		ISFSArray list = new SFSArray();
		for (Seat p : live()) {
			draw(p, 1);
			ISFSObject o = new SFSObject();
			o.putInt("seat", p.seat);
			o.putInt("card", p.cards.get(p.cards.size() - 1));
			list.addSFSObject(o);
		}
		ISFSObject o = new SFSObject();
		o.putSFSArray("list_cards", list);
		broadcast("new_card_open", o);
		turnFrom(firstToSpeak());
	}

	@Override
	protected ISFSObject matchInfo() {
		ISFSObject o = super.matchInfo();
		ISFSArray bets = o.getSFSArray("list_bet");
		for (int i = 0; i < bets.size(); i++) {
			Seat p = seats[bets.getSFSObject(i).getInt("seat")];
			List<Integer> open = new ArrayList<Integer>();
			if (shown.contains(p))
				open.addAll(p.cards.subList(1, p.cards.size()));
			bets.getSFSObject(i).putIntArray("open_cards", open);
		}
		return o;
	}
}
