/*
 * Sets up a nine-seat, three-card table on top of XTScene. The constructor passes the seat layout
 * and card count. The overrides fill XTScene's hooks: joinSeat and onDealCard place card entities,
 * onTableResponse handles the two table commands this scene adds, and handOf/handName name the
 * local player's hand. myCardX and myCardY say where the local player's own cards lie.
 */
package obtaria.game.scenes;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Collection;
import java.util.List;

import obtaria.game.pk.core.PKConfig;
import obtaria.game.xt.core.XTCmd;
import obtaria.game.xt.core.XTConfig;
import obtaria.impl.Game;

/**
 * Liêng table (Config.GAME_LIENG), nine seats, on the xì tố parts. Players sit with a buy-in and
 * pay the initial bet; each gets three cards face down (the local player sees its own), betting
 * rounds follow, and at the showdown the best hand or the last player left takes the pot. Bets go
 * out as in BetScene.
 */
public class LScene extends XTScene {

	private static final float[] SEAT_X = { XTConfig.LIENG_SEAT_CHAIR_X_0, XTConfig.LIENG_SEAT_CHAIR_X_1,
			XTConfig.LIENG_SEAT_CHAIR_X_2, XTConfig.LIENG_SEAT_CHAIR_X_3, XTConfig.LIENG_SEAT_CHAIR_X_4,
			XTConfig.LIENG_SEAT_CHAIR_X_5, XTConfig.LIENG_SEAT_CHAIR_X_6, XTConfig.LIENG_SEAT_CHAIR_X_7,
			XTConfig.LIENG_SEAT_CHAIR_X_8 };
	private static final float[] SEAT_Y = { XTConfig.LIENG_SEAT_CHAIR_Y_0, XTConfig.LIENG_SEAT_CHAIR_Y_1,
			XTConfig.LIENG_SEAT_CHAIR_Y_2, XTConfig.LIENG_SEAT_CHAIR_Y_3, XTConfig.LIENG_SEAT_CHAIR_Y_4,
			XTConfig.LIENG_SEAT_CHAIR_Y_5, XTConfig.LIENG_SEAT_CHAIR_Y_6, XTConfig.LIENG_SEAT_CHAIR_Y_7,
			XTConfig.LIENG_SEAT_CHAIR_Y_8 };
	/**
	 * Forty above the PKConfig deal line, the same y that PKScene.cardY gives its local player's
	 * cards.
	 */
	private static final float MY_CARD_Y = PKConfig.POSITION_Y_DEALCARD - 40;

	public LScene(Game game) {
		// Three cards a hand.
		super(game, XTConfig.LIENG_MAX_USERS, SEAT_X, SEAT_Y, 3, "LIÊNG");
	}

	/**
	 * The local player's cards lie where PKScene puts its own, at this seat's place, spaced as
	 * there.
	 */
	@Override
	protected float myCardX(int c) {
		// Card c lies c gaps past DEALCARD_1, a gap being DEALCARD_2 minus DEALCARD_1: card 0 at
		// DEALCARD_1, card 1 at DEALCARD_2, card 2 one more gap beyond.
		return PKConfig.POSITION_X_DEALCARD_1 + c * (PKConfig.POSITION_X_DEALCARD_2 - PKConfig.POSITION_X_DEALCARD_1);
	}

	@Override
	protected float myCardY() {
		return MY_CARD_Y;
	}

	/**
	 * Name of a three-card hand (0-51, rank card % 13 with 0 the ace), highest first: three of a
	 * kind (sáp), a run with the ace low or high (liêng), three of J, Q, K (ảnh), else the points,
	 * ace 1, 2 to 9 as marked, tens and faces 0, summed modulo 10.
	 */
	static String handName(Collection<Integer> cards) {
		// One pass copies the cards into an array and tallies points and faces. The checks below
		// read hand[0] to hand[2], so exactly three cards are expected; handOf only calls here
		// once cardCount cards are there.
		int[] hand = new int[cards.size()];
		int i = 0;
		int points = 0;
		boolean faces = true;
		for (int card : cards) {
			hand[i++] = card;
			// Example: cards 0, 14 and 22 have ranks 0, 1 and 9, giving 1 + 2 + 0 = 3 points.
			points += card % 13 < 9 ? card % 13 + 1 : 0;
			// faces starts true and stays true only while every rank is 10, 11 or 12.
			faces &= card % 13 >= 10;
		}
		// Order sets priority: three J's match here first and read Sáp, never Ảnh.
		if (hand[0] % 13 == hand[1] % 13 && hand[1] % 13 == hand[2] % 13)
			return "Sáp";
		if (MBScene.checkLieng(hand))
			return "Liêng";
		if (faces)
			return "Ảnh";
		return points % 10 + " điểm";
	}

	@Override
	protected String handOf(List<Integer> cards) {
		// Null while fewer than cardCount cards are known.
		return cards.size() < cardCount ? null : handName(cards);
	}

	@Override
	protected void onTableResponse(String cmd, ISFSObject params) {
		if (cmd.equals(XTCmd.INIT_BET)) {
			onInitialBet(params);
		} else if (cmd.equals(XTCmd.NEW_ROUND)) {
			// A betting round is over: the bets go to the pot.
			collectBets();
		}
	}

	/**
	 * Each player's three face-down cards.
	 */
	@Override
	protected void joinSeat(int s, ISFSObject bet) {
		setBrightness(s);
		// Each seat gets one back per slot, value 52.
		for (int c = 0; c < cardCount; c++)
			createCard(s, c, 52, 0, false);
	}

	/**
	 * Three cards to every playing seat, face down; the local player's come face up.
	 */
	@Override
	protected void onDealCard(ISFSObject params) {
		preparingPlayImage.setVisible(false);
		dealCards(cardCount, dealt(params), false);
		// Refreshed after the deal so the label reflects the cards just dealt.
		updateHandName();
		play(newCardSound);
	}
}
