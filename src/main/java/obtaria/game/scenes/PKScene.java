/*
 * Fills BetScene's hooks for hold'em, relying on it for seats, bets and money. Each seat's avatar,
 * chips and two hole cards are entities in an entity world whose systems tween, expire and draw
 * them. Server seat numbers index users, chips and holeCards, while seatIndex maps a seat to one
 * of nine screen places so that the reference seat sits at place 0. The reply handlers keep
 * communityCards, myCards and dealer in step and refresh the hand label through HandEval.
 * initialize sizes the arrays before the base initialize, and resetMatch clears the board before
 * BetScene's reset.
 */
package obtaria.game.scenes;

import braravan.Entity;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.handeval.HandEval;
import obtaria.game.pk.components.PKAnimationComponent;
import obtaria.game.pk.components.PKAnimationFrontComponent;
import obtaria.game.pk.components.PKBoundComponent;
import obtaria.game.pk.components.PKEasingComponent;
import obtaria.game.pk.components.PKExpiresComponent;
import obtaria.game.pk.components.PKNumberComponent;
import obtaria.game.pk.components.PKPositionComponent;
import obtaria.game.pk.components.PKSpriteComponent;
import obtaria.game.pk.components.PKTextInfoComponent;
import obtaria.game.pk.components.PKUserInfoComponentComponent;
import obtaria.game.pk.components.PKUserInfoComponentComponent.Action;
import obtaria.game.pk.core.PKCmd;
import obtaria.game.pk.core.PKConfig;
import obtaria.game.pk.core.PKEntityFactory;
import obtaria.game.pk.core.PKEntityUtils;
import obtaria.game.pk.systems.PKAnimationFrontRenderSystem;
import obtaria.game.pk.systems.PKAnimationRenderSystem;
import obtaria.game.pk.systems.PKAnimationTweeningSystem;
import obtaria.game.pk.systems.PKExpiringSystem;
import obtaria.game.pk.systems.PKNumbersRenderSystem;
import obtaria.game.pk.systems.PKNumbersTweeningSystem;
import obtaria.game.pk.systems.PKPositionTweeningSystem;
import obtaria.game.pk.systems.PKSpriteRenderSystem;
import obtaria.game.pk.systems.PKTextRenderSystem;
import obtaria.game.pk.systems.PKUserHandlerSystem;
import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;

/**
 * Texas hold'em table (Config.GAME_POKER), up to nine seats. Players sit with a buy-in, the server
 * runs blinds, dealing and betting rounds; the client shows them and sends the local player's bets
 * as BetScene does.
 */
public class PKScene extends BetScene {

	/**
	 * Render systems kept so that renderBack and renderFront can run them in a fixed order.
	 */
	private PKSpriteRenderSystem spriteRenderSystem;
	private PKAnimationRenderSystem animationRenderSystem;
	private PKAnimationFrontRenderSystem animationFrontRenderSystem;
	private PKNumbersRenderSystem numbersRenderSystem;
	private PKTextRenderSystem textRenderSystem;

	/**
	 * Indexed by screen place 0 to 8, the value of seatIndex, never by server seat.
	 */
	private static final float[] SEAT_X = { PKConfig.SEAT_CHAIR_X_0, PKConfig.SEAT_CHAIR_X_1, PKConfig.SEAT_CHAIR_X_2,
			PKConfig.SEAT_CHAIR_X_3, PKConfig.SEAT_CHAIR_X_4, PKConfig.SEAT_CHAIR_X_5, PKConfig.SEAT_CHAIR_X_6,
			PKConfig.SEAT_CHAIR_X_7, PKConfig.SEAT_CHAIR_X_8 };
	private static final float[] SEAT_Y = { PKConfig.SEAT_CHAIR_Y_0, PKConfig.SEAT_CHAIR_Y_1, PKConfig.SEAT_CHAIR_Y_2,
			PKConfig.SEAT_CHAIR_Y_3, PKConfig.SEAT_CHAIR_Y_4, PKConfig.SEAT_CHAIR_Y_5, PKConfig.SEAT_CHAIR_Y_6,
			PKConfig.SEAT_CHAIR_Y_7, PKConfig.SEAT_CHAIR_Y_8 };
	/**
	 * Five board places; addCommunityCards ignores any card past the fifth.
	 */
	private static final float[] COMMUNITY_X = { PKConfig.POSITION_X_COMMNUNITY_CARD_1, PKConfig.POSITION_X_COMMNUNITY_CARD_2,
			PKConfig.POSITION_X_COMMNUNITY_CARD_3, PKConfig.POSITION_X_COMMNUNITY_CARD_4, PKConfig.POSITION_X_COMMNUNITY_CARD_5 };
	/**
	 * Where each place shows its result (the badge's corner; the money rises over it, the hand's
	 * name lies under it): beside or above the avatar, towards the table, so the cards opened on
	 * the avatar stay in sight.
	 */
	private static final float[] RESULT_X = { 300, 176, 120, 112, 286, 406, 556, 580, 616 };
	private static final float[] RESULT_Y = { 292, 292, 218, 124, 26, 26, 100, 226, 380 };
	/**
	 * Indexed by the bits from 24 up of HandEval's result, see handName.
	 */
	private static final String[] HAND_NAMES = { "Mậu thầu", "Đôi", "Thú", "Xám", "Sảnh", "Thùng", "Cù lũ", "Tứ quý",
			"Thùng phá sảnh" };

	/**
	 * The hole cards shown at each server seat.
	 */
	private Entity[][] holeCards;

	/**
	 * Parallel lists: entry i is a board card's value and its entity, and onCardHint relies on the
	 * same index in both.
	 */
	private List<Integer> communityCards;
	private List<Entity> communityEntities;
	/**
	 * Null while the local player holds no known cards. onDealCard sets it; foldCards and
	 * forgetMyCards clear it.
	 */
	private int[] myCards;
	/**
	 * -1 means no dealer yet; reseating re-places the label only when it is 0 or more.
	 */
	private int dealer;

	private Label dealerLabel;

	public PKScene(Game game) {
		super(game, SEAT_X, SEAT_Y, 370, 200, "POKER", "Pot: ", PKConfig.FOLD, PKConfig.CHECK, PKConfig.CALL, PKConfig.RAISE,
				PKConfig.ALL_IN, PKConfig.CHECK_OR_FOLD, PKConfig.CALL_ANY);
	}

	@Override
	public void load() {
		super.load();
		AssetManager assetManager = parent.getAssetManager();
		// Queued here and read in initWorld, so the world must be built after the asset manager
		// has finished loading.
		assetManager.load("atlas/_fff.atlas", TextureAtlas.class);
		assetManager.load("atlas/_aaa.atlas", TextureAtlas.class);
	}

	@Override
	protected void initialize() {
		// The room capacity is capped at nine: capacity 6 gives 6, capacity 12 gives 9, and 0
		// falls back to the game's default.
		maxPlayer = Data.RoomCapacity > 0 ? Math.min(Data.RoomCapacity, PKConfig.POKER_MAX_USERS)
				: Config.getDefaultMaxPlayer(Config.GAME_POKER);
		// Sized from maxPlayer before super.initialize() runs.
		holeCards = new Entity[maxPlayer][2];
		communityCards = new ArrayList<Integer>();
		communityEntities = new ArrayList<Entity>();
		myCards = null;
		dealer = -1;
		super.initialize();
	}

	@Override
	protected void initWorld() {
		world.setSystem(new PKPositionTweeningSystem());
		world.setSystem(new PKAnimationTweeningSystem());
		world.setSystem(new PKNumbersTweeningSystem());
		world.setSystem(new PKExpiringSystem());
		// The input system hit-tests touches through the parent's camera and viewport, calling
		// back into this scene.
		tableInput = world.setSystem(new PKUserHandlerSystem(parent.getCamera(), parent.getViewPort(), this));

		// Render systems are passive; onRender drives them in draw order.
		spriteRenderSystem = world.setSystem(new PKSpriteRenderSystem(), true);
		animationRenderSystem = world.setSystem(new PKAnimationRenderSystem(), true);
		animationFrontRenderSystem = world.setSystem(new PKAnimationFrontRenderSystem(), true);
		numbersRenderSystem = world.setSystem(new PKNumbersRenderSystem(), true);
		textRenderSystem = world.setSystem(new PKTextRenderSystem(), true);

		// Initialized only after every system is set, and before the render systems get their
		// atlases.
		world.initialize();

		AssetManager asset = parent.getAssetManager();
		spriteRenderSystem.assignResource(asset.get("atlas/_ggg.atlas", TextureAtlas.class));
		spriteRenderSystem.assignResource(asset.get("atlas/_mmm.atlas", TextureAtlas.class));
		spriteRenderSystem.assignResource(asset.get("atlas/_ccc.atlas", TextureAtlas.class));
		// Cards are one-frame animations: card v is the region "card_v" ("card" for 0).
		animationRenderSystem.assignResource(asset.get("atlas/_bbb.atlas", TextureAtlas.class));
		animationFrontRenderSystem.assignResource(asset.get("atlas/_aaa.atlas", TextureAtlas.class));
		numbersRenderSystem.assignResource(asset.get("atlas/_fff.atlas", TextureAtlas.class));

		// The table sprite, the VIP variant in a VIP room.
		createSprite(100, 80, Data.RoomVip ? "table1_vip" : "table1", PKSpriteComponent.Layer.TABLE, 0);
		createSprite(25, 5, "info_back", PKSpriteComponent.Layer.BACKGROUND, 0);
	}

	/**
	 * An entity with a position and a named sprite on the given layer, with z passed through; it
	 * is added to the world only after both components are attached.
	 */
	private Entity createSprite(float x, float y, String name, PKSpriteComponent.Layer layer, float z) {
		Entity e = world.createEntity();
		PKPositionComponent position = world.createComponent(PKPositionComponent.class);
		position.x = x;
		position.y = y;
		position.z = z;
		e.addComponent(position);
		PKSpriteComponent sprite = world.createComponent(PKSpriteComponent.class);
		sprite.name = name;
		sprite.layer = layer;
		e.addComponent(sprite);
		e.addToWorld();
		return e;
	}

	@Override
	protected void initTableLabels() {
		potLabel.setPosition(360, 130);
		handLabel.setPosition(PKConfig.POSITION_X_DEALCARD_1, PKConfig.POSITION_Y_DEALCARD - 22);

		dealerLabel = new Label("D", new LabelStyle(FontFactory.getFont22(), Color.ORANGE));
		dealerLabel.setVisible(false);
		backStage.addActor(dealerLabel);
	}

	/**
	 * The PKConfig place of a server seat: 0 is the local player's place at the bottom, the others
	 * follow clockwise in seat order, spread over the nine places when the table has fewer seats.
	 */
	static int seatIndex(int seat, int caculateSeat, int maxPlayer) {
		// Adding maxPlayer keeps the difference non-negative, and the scaling is integer. Example
		// with six seats and caculateSeat 2: seat 2 maps to 0, and seat 1 gives (1 - 2 + 6) % 6 =
		// 5, then 5 * 9 / 6 = 7.
		return (seat - caculateSeat + maxPlayer) % maxPlayer * PKConfig.POKER_MAX_USERS / maxPlayer;
	}

	/**
	 * Name of the best poker hand among the cards (0-51), from obtaria.game.handeval.
	 */
	static String handName(Collection<Integer> cards) {
		int[] hand = new int[cards.size()];
		int i = 0;
		for (int card : cards)
			hand[i++] = card;
		// The cards are encoded and evaluated by HandEval, and the result shifted right 24 picks
		// the name.
		return HAND_NAMES[HandEval.hand7Eval(HandEval.encode(hand)) >> 24];
	}

	@Override
	protected int placeOf(int seat) {
		return seatIndex(seat, caculateSeat, maxPlayer);
	}

	@Override
	protected void placeSeat(int i, int index) {
		// Each part is moved only if it exists, as empty or idle seats have no avatar, chips or
		// cards.
		if (users[i] != null) {
			PKPositionComponent p = users[i].getComponent(PKPositionComponent.class);
			p.x = SEAT_X[index];
			p.y = SEAT_Y[index];
			// The 72 by 72 touch bounds move with the avatar, matching the size set in createUser.
			users[i].getComponent(PKBoundComponent.class).value.set(SEAT_X[index], SEAT_Y[index], 72, 72);
		}
		if (chips[i] != null) {
			PKPositionComponent p = chips[i].getComponent(PKPositionComponent.class);
			p.x = betX(index);
			p.y = betY(index);
		}
		for (int c = 0; c < 2; c++) {
			if (holeCards[i][c] != null) {
				PKPositionComponent p = holeCards[i][c].getComponent(PKPositionComponent.class);
				p.x = cardX(i, c);
				p.y = cardY(i);
			}
		}
	}

	@Override
	protected void reseating() {
		super.reseating();
		// The dealer label follows the dealer seat to its new place.
		if (dealer >= 0)
			setDealer(dealer);
	}

	/**
	 * The local player's cards lie at the PKConfig deal positions; other players' cards sit on
	 * their avatar, drawn smaller.
	 */
	private float cardX(int seat, int c) {
		// Own cards are drawn large only when the local seat is also the reference place 0. Other
		// seats' two cards start 10 left of the avatar, 18 apart: x - 10 and x + 8.
		if (seat == this.seat && seat == caculateSeat)
			return c == 0 ? PKConfig.POSITION_X_DEALCARD_1 : PKConfig.POSITION_X_DEALCARD_2;
		return SEAT_X[seatIndex(seat, caculateSeat, maxPlayer)] + c * 18 - 10;
	}

	private float cardY(int seat) {
		if (seat == this.seat && seat == caculateSeat)
			return PKConfig.POSITION_Y_DEALCARD - 40;
		return SEAT_Y[seatIndex(seat, caculateSeat, maxPlayer)] - 20;
	}

	private float cardScale(int seat) {
		// Own cards at 0.6 scale, other seats' at 0.4.
		return seat == this.seat && seat == caculateSeat ? 0.6f : 0.4f;
	}

	private void setDealer(int dealer) {
		this.dealer = dealer;
		int index = seatIndex(dealer, caculateSeat, maxPlayer);
		// Left of the local player's avatar, under the turn timer, as their cards lie on its right.
		if (dealer == seat && index == 0)
			dealerLabel.setPosition(SEAT_X[index] - 20, SEAT_Y[index] + 30);
		else
			dealerLabel.setPosition(SEAT_X[index] + 74, SEAT_Y[index]);
		dealerLabel.setVisible(dealer >= 0);
	}

	private static String cardName(int card) {
		// Values above 52 clamp to 52, the back; 0 and negatives use "card". For example, 7 gives
		// "card_7".
		return card > 0 ? "card_" + Math.min(card, 52) : "card";
	}

	/**
	 * A card flying from the dealer's place to (x, y); 52 draws the back.
	 */
	private Entity createCard(int card, float x, float y, float scale, float delay) {
		// The card starts at the dealing point on layer ACTOR_2 and moves to (x, y) over 0.4 s
		// once delay has passed.
		Entity e = PKEntityFactory.createAnimation(world, PKConfig.SEAT_INIT_DEAL_CARD_X, PKConfig.SEAT_INIT_DEAL_CARD_Y,
				cardName(card), 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, 0, 0, delay, false, -1);
		e.getComponent(PKAnimationComponent.class).scale = scale;
		PKEntityUtils.tweeningPosition(e, PKConfig.SEAT_INIT_DEAL_CARD_X, PKConfig.SEAT_INIT_DEAL_CARD_Y,
				x - PKConfig.SEAT_INIT_DEAL_CARD_X, y - PKConfig.SEAT_INIT_DEAL_CARD_Y, delay, delay, 0.4f, 0.4f,
				PKEasingComponent.Type.EaseOutQuad, PKEasingComponent.Type.EaseOutQuad);
		e.addToWorld();
		return e;
	}

	/**
	 * Replaces a seat's cards with the given faces where they lie.
	 */
	@Override
	protected void openCards(int seat, List<Integer> cards) {
		// At most two cards per seat. Each old entity is deleted before its face replaces it, on
		// layer ACTOR_1 and with no delay, so the face appears at once.
		for (int c = 0; c < 2 && c < cards.size(); c++) {
			if (holeCards[seat][c] != null)
				holeCards[seat][c].deleteFromWorld();
			Entity e = PKEntityFactory.createAnimation(world, cardX(seat, c), cardY(seat), cardName(cards.get(c)), 1,
					PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 0, 0, 0, false, -1);
			e.getComponent(PKAnimationComponent.class).scale = cardScale(seat);
			e.addToWorld();
			holeCards[seat][c] = e;
		}
	}

	private void dealHoleCards(int seat, float delay) {
		for (int c = 0; c < 2; c++) {
			// The local seat shows its faces when known; every other seat gets backs, value 52.
			int card = seat == this.seat && myCards != null ? myCards[c] : 52;
			// The second card follows the first by 0.3 s.
			holeCards[seat][c] = createCard(card, cardX(seat, c), cardY(seat), cardScale(seat), delay + c * 0.3f);
		}
	}

	private void addCommunityCards(Collection<Integer> cards) {
		for (int card : cards) {
			// i is the board's size so far. The flop deals places 0 to 2 with delays 0, 0.15 and
			// 0.3; the turn at place 3 has delay 0, the river at place 4 delay 0.15.
			int i = communityCards.size();
			if (i >= COMMUNITY_X.length)
				break;
			communityCards.add(card);
			communityEntities.add(createCard(card, COMMUNITY_X[i], PKConfig.POSITION_Y_COMMNUNITY_CARD, 0.75f, (i % 3) * 0.15f));
		}
		updateHandName();
	}

	private void updateHandName() {
		if (myCards == null) {
			handLabel.setText("");
			return;
		}
		// Evaluated on the board plus the local player's own cards.
		List<Integer> cards = new ArrayList<Integer>(communityCards);
		for (int card : myCards)
			cards.add(card);
		handLabel.setText(handName(cards));
	}

	@Override
	protected Entity createUser(String name, String id, String avatar, long money, int seat, int state, boolean vip, float x,
			float y) {
		// The avatar sits on the CHAIR layer at z 1, with 72 by 72 touch bounds.
		Entity e = createSprite(x, y, "avatar_default", PKSpriteComponent.Layer.CHAIR, 1);
		PKUserInfoComponentComponent user = world.createComponent(PKUserInfoComponentComponent.class);
		user.name = name;
		user.id = id;
		user.avatar = avatar;
		user.money = money;
		user.seat = seat;
		user.isVIP = vip;
		e.addComponent(user);
		PKBoundComponent bound = world.createComponent(PKBoundComponent.class);
		bound.value.set(x, y, 72, 72);
		e.addComponent(bound);
		return e;
	}

	@Override
	protected void showState(int seat, int state) {
		setState(seat, state);
	}

	private PKUserInfoComponentComponent info(int seat) {
		// Callers pass a seat that has a user entity.
		return users[seat].getComponent(PKUserInfoComponentComponent.class);
	}

	@Override
	protected long getMoney(int seat) {
		return info(seat).money;
	}

	@Override
	protected void putMoney(int seat, long money) {
		info(seat).money = money;
	}

	@Override
	protected boolean isPlaying(int seat) {
		return info(seat).state == PKUserInfoComponentComponent.State.PLAYING;
	}

	@Override
	protected void putAction(int seat, Action action) {
		info(seat).action = action;
	}

	@Override
	protected boolean isAllIn(int seat) {
		return info(seat).action == Action.ALL_IN;
	}

	@Override
	protected void putAvatar(int seat, String url) {
		info(seat).avatar = url;
	}

	@Override
	protected void setState(int seat, int state) {
		if (users[seat] != null) {
			PKUserInfoComponentComponent user = info(seat);
			// Only state 1 counts as playing; any other value makes a watcher.
			user.state = state == 1 ? PKUserInfoComponentComponent.State.PLAYING : PKUserInfoComponentComponent.State.VIEW;
			// Watching players are drawn dimmed.
			PKSpriteComponent sprite = users[seat].getComponent(PKSpriteComponent.class);
			sprite.r = sprite.g = sprite.b = state == 1 ? 1f : 0.5f;
		}
	}

	@Override
	protected void deleteCards(int seat) {
		for (int c = 0; c < 2; c++) {
			if (holeCards[seat][c] != null) {
				holeCards[seat][c].deleteFromWorld();
				holeCards[seat][c] = null;
			}
		}
	}

	@Override
	protected Entity createChips(int index) {
		return createSprite(betX(index), betY(index), "phinh", PKSpriteComponent.Layer.DEFAULT, 2);
	}

	@Override
	protected void forgetMyCards() {
		myCards = null;
	}

	@Override
	protected void resetMatch() {
		// Each card is deleted once, through the one reference kept to it, as replies may come
		// before the world has taken the card in.
		for (Entity card : communityEntities)
			card.deleteFromWorld();
		communityCards.clear();
		communityEntities.clear();
		dealerLabel.setVisible(false);
		dealer = -1;
		super.resetMatch();
	}

	@Override
	protected void onTableResponse(String cmd, ISFSObject params) {
		if (cmd.equals(PKCmd.PLAYER_ROLE)) {
			onPlayerRole(params);
		} else if (cmd.equals(PKCmd.NEW_ROUND)) {
			// Bets go to the pot first; the reply's cards are appended to the board.
			collectBets();
			addCommunityCards(params.getIntArray("cards"));
			play(newCardSound);
		} else if (cmd.equals(PKCmd.CARD_HINT)) {
			onCardHint(params);
		}
	}

	@Override
	protected void joinMatch(ISFSObject matchInfo) {
		// A player joining mid-match gets the current board and dealer.
		addCommunityCards(matchInfo.getIntArray("community_cards"));
		setDealer(matchInfo.getInt("dealer"));
	}

	@Override
	protected void joinSeat(int seat, ISFSObject bet) {
		// Backs for the players still in the hand.
		if (!folded[seat])
			dealHoleCards(seat, 0);
	}

	private void onPlayerRole(ISFSObject params) {
		setDealer(params.getInt("dealer"));
		int small = params.getInt("small_blind");
		int big = params.getInt("big_blind");
		long smallMoney = params.getLong("small_blind_money");
		long bigMoney = params.getLong("big_blind_money");
		// Both blinds are shown as bets. The round's highest bet becomes the larger blind, and
		// each blind leaves its player's money: 1000 with a blind of 10 leaves 990. An empty
		// seat's money is set to 0.
		setBet(small, smallMoney);
		setAction(small, Action.SMALL_BLIND, smallMoney);
		setBet(big, bigMoney);
		setAction(big, Action.BIG_BLIND, bigMoney);
		roundMaxBet = Math.max(smallMoney, bigMoney);
		setMoney(small, users[small] != null ? getMoney(small) - smallMoney : 0);
		setMoney(big, users[big] != null ? getMoney(big) - bigMoney : 0);
		play(postBetSound);
	}

	@Override
	protected void onDealCard(ISFSObject params) {
		preparingPlayImage.setVisible(false);
		// myCards is replaced only when the reply carries cards.
		if (params.containsKey("cards")) {
			Collection<Integer> cards = params.getIntArray("cards");
			myCards = new int[cards.size()];
			int i = 0;
			for (int card : cards)
				myCards[i++] = card;
			updateHandName();
		}
		// Every playing seat gets its cards in turn, starting left of the dealer.
		float delay = 0;
		for (int i = 1; i <= maxPlayer; i++) {
			// Dealing goes round from the seat after the dealer to the dealer itself. With nine
			// seats and dealer 7: 8, 0, 1, and so on up to 7. Each playing seat starts 0.1 s after
			// the previous one.
			int s = (dealer + i + maxPlayer) % maxPlayer;
			if (users[s] != null && isPlaying(s)) {
				dealHoleCards(s, delay);
				delay += 0.1f;
			}
		}
		play(newCardSound);
	}

	@Override
	protected void foldCards(int seat) {
		deleteCards(seat);
		if (seat == this.seat)
			myCards = null;
	}

	/**
	 * Lifts the local player's cards that make the best hand.
	 */
	private void onCardHint(ISFSObject params) {
		Collection<Integer> hint = params.getIntArray("cards");
		for (int i = 0; i < communityEntities.size(); i++) {
			// Board cards in the hint are lifted 10.
			if (hint.contains(communityCards.get(i)))
				communityEntities.get(i).getComponent(PKPositionComponent.class).y = PKConfig.POSITION_Y_COMMNUNITY_CARD - 10;
		}
		// The local player's cards are checked only when they are known and a seat is held; seat
		// >= 0 guards the array index.
		if (myCards != null && seat >= 0) {
			for (int c = 0; c < 2; c++) {
				if (holeCards[seat][c] != null && hint.contains(myCards[c]))
					holeCards[seat][c].getComponent(PKPositionComponent.class).y = cardY(seat) - 10;
			}
		}
	}
	@Override
	protected String openHand(int seat, List<Integer> cards) {
		openCards(seat, cards);
		// The caller's list gains the board cards; openCards has already used its first two
		// entries.
		cards.addAll(communityCards);
		return handName(cards);
	}

	/**
	 * Money won or lost, the win or lose badge, and the hand's name when shown, at the seat's
	 * result place.
	 */
	@Override
	protected void showResult(int seat, long moneyChange, String hand) {
		int index = seatIndex(seat, caculateSeat, maxPlayer);
		float x = RESULT_X[index];
		float y = RESULT_Y[index];
		// Zero prints as "+0" in yellow, but its badge is "thua_small", since only a gain above 0
		// gets "thang_small".
		String text = (moneyChange >= 0 ? "+" : "") + moneyChange;
		Entity number = PKEntityFactory.createNumbers(world, x + 60, y + 4, 5, 0, text, moneyChange >= 0 ? "yellow_number"
				: "dark_number", 1, PKNumberComponent.Justification.CENTER, -1);
		// The number rises 30 over 1 s.
		PKEntityUtils.tweeningPosition(number, x + 60, y + 4, 0, -30, 0, 0, 1, 1, PKEasingComponent.Type.Linear,
				PKEasingComponent.Type.EaseOutQuad);
		number.addToWorld();

		Entity badge = world.createEntity();
		PKPositionComponent position = world.createComponent(PKPositionComponent.class);
		position.x = x;
		position.y = y;
		badge.addComponent(position);
		PKAnimationFrontComponent animation = world.createComponent(PKAnimationFrontComponent.class);
		animation.name = moneyChange > 0 ? "thang_small" : "thua_small";
		animation.numberFrames = 1;
		badge.addComponent(animation);
		PKExpiresComponent expires = world.createComponent(PKExpiresComponent.class);
		// The badge and the hand text both carry expiry delay 5 for PKExpiringSystem.
		expires.delay = 5;
		badge.addComponent(expires);
		badge.addToWorld();

		if (hand != null) {
			Entity label = world.createEntity();
			PKPositionComponent p = world.createComponent(PKPositionComponent.class);
			p.x = x;
			// The hand's name lies 50 below the badge's corner.
			p.y = y + 50;
			label.addComponent(p);
			PKTextInfoComponent info = world.createComponent(PKTextInfoComponent.class);
			info.text = hand;
			label.addComponent(info);
			PKExpiresComponent e = world.createComponent(PKExpiresComponent.class);
			e.delay = 5;
			label.addComponent(e);
			label.addToWorld();
		}
	}

	@Override
	protected void renderBack(SpriteBatch batch) {
		// Table, avatars and chips, then the widgets, then cards, numbers, badges and texts.
		spriteRenderSystem.setSpriteBatch(batch);
		spriteRenderSystem.process();
	}

	@Override
	protected void renderFront(SpriteBatch batch) {
		// Order sets overlap: cards first, then numbers, then badges, then texts on top.
		animationRenderSystem.setSpriteBatch(batch);
		animationRenderSystem.process();
		numbersRenderSystem.setSpriteBatch(batch);
		numbersRenderSystem.process();
		animationFrontRenderSystem.setSpriteBatch(batch);
		animationFrontRenderSystem.process();
		textRenderSystem.setSpriteBatch(batch);
		textRenderSystem.process();
	}
}
