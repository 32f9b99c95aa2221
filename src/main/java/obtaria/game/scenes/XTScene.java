/*
 * Runs a five-seat card table on top of BetScene: server commands reach onTableResponse and the
 * deal, show and open handlers, which create card and coin entities in an entity world, place them
 * by seat and tween them in from the dealer's point or the pot. A server seat maps to a screen
 * place through placeOf, which rotates the seats so caculateSeat lands at place 0.
 * cards[seat][slot] keeps the one live entity of each slot, and createCard deletes any card it
 * replaces. Each frame, renderBack and renderFront drive the passive render systems in a fixed
 * order, and drawCards draws the cards itself with their turn-over animation.
 */
package obtaria.game.scenes;

import braravan.Entity;
import braravan.managers.GroupManager;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.pk.components.PKUserInfoComponentComponent;
import obtaria.game.xt.components.XTBoundComponent;
import obtaria.game.xt.components.XTBrightnessComponent;
import obtaria.game.xt.components.XTCardInfoComponent;
import obtaria.game.xt.components.XTCoinInfoComponent;
import obtaria.game.xt.components.XTCoinWinComponent;
import obtaria.game.xt.components.XTDimensionComponent;
import obtaria.game.xt.components.XTEasingComponent;
import obtaria.game.xt.components.XTPositionComponent;
import obtaria.game.xt.components.XTSpriteComponent;
import obtaria.game.xt.components.XTTouchComponent;
import obtaria.game.xt.components.XTUserInfoComponent;
import obtaria.game.xt.components.XTUserInfoComponent.Action;
import obtaria.game.xt.core.XTCmd;
import obtaria.game.xt.core.XTConfig;
import obtaria.game.xt.core.XTEntityFactory;
import obtaria.game.xt.core.XTEntityUtils;
import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;
import obtaria.utils.Utils;
import obtaria.xito.systems.XitoCoinRenderSystem;
import obtaria.xito.systems.XitoCoinWinRenderSystem;
import obtaria.xito.systems.XitoExpiringSystem;
import obtaria.xito.systems.XitoPositionTweeningSystem;
import obtaria.xito.systems.XitoSpriteRenderSystem;
import obtaria.xito.systems.XitoUserHandlerSystem;

/**
 * Xì tố table (Config.GAME_XITO), five seats. Players sit with a buy-in as in poker and pay the
 * initial bet; each gets two cards and picks the one to show, then a betting round follows each
 * new open card up to five cards, and the best hand or the last player left takes the pot. Bets go
 * out as in BetScene. LScene plays on these parts with its own seats and cards.
 */
public class XTScene extends BetScene {

	/**
	 * Registered as passive, so they run only when renderBack or renderFront calls process, which
	 * fixes the draw order.
	 */
	private XitoSpriteRenderSystem spriteRenderSystem;
	private XitoCoinRenderSystem coinRenderSystem;
	private XitoCoinWinRenderSystem coinWinRenderSystem;

	/**
	 * Indexed by screen place (the result of placeOf), not by server seat; place 0 is the local
	 * player's place at the bottom.
	 */
	private static final float[] SEAT_X = { XTConfig.SEAT_CHAIR_X_0, XTConfig.SEAT_CHAIR_X_1, XTConfig.SEAT_CHAIR_X_2,
			XTConfig.SEAT_CHAIR_X_3, XTConfig.SEAT_CHAIR_X_4 };
	private static final float[] SEAT_Y = { XTConfig.SEAT_CHAIR_Y_0, XTConfig.SEAT_CHAIR_Y_1, XTConfig.SEAT_CHAIR_Y_2,
			XTConfig.SEAT_CHAIR_Y_3, XTConfig.SEAT_CHAIR_Y_4 };
	/**
	 * One x per card slot; its length gives the hand size this table passes to the protected
	 * constructor, and myCardX reads it by slot.
	 */
	private static final float[] DEAL_X = { XTConfig.POSITION_X_DEALCARD_1, XTConfig.POSITION_X_DEALCARD_2,
			XTConfig.POSITION_X_DEALCARD_3, XTConfig.POSITION_X_DEALCARD_4, XTConfig.POSITION_X_DEALCARD_5 };
	/**
	 * Depth per card slot, used by drawCards' sort; openCard resets a card to its slot's entry,
	 * which replaces Z_CARD_CHOOSE on a picked card.
	 */
	private static final int[] Z_CARD = { XTConfig.Z_CARD_1, XTConfig.Z_CARD_2, XTConfig.Z_CARD_3, XTConfig.Z_CARD_4,
			XTConfig.Z_CARD_5 };
	/**
	 * Group tag per slot; a card dealt for picking gets CARD_CHOOSE instead, until openCard gives
	 * it the group of its slot.
	 */
	private static final XTCardInfoComponent.Group[] CARD_GROUP = { XTCardInfoComponent.Group.CARD_1,
			XTCardInfoComponent.Group.CARD_2, XTCardInfoComponent.Group.CARD_3, XTCardInfoComponent.Group.CARD_4,
			XTCardInfoComponent.Group.CARD_5 };
	/**
	 * Card art size in atlas/_bbb (card 52 is the back).
	 */
	private static final float CARD_WIDTH = 86;
	private static final float CARD_HEIGHT = 116;
	/**
	 * Coins fly here with bets and from here to winners; cardX also compares a seat's x with POT_X
	 * to tell a seat on the left from one on the right.
	 */
	private static final float POT_X = 390;
	private static final float POT_Y = 190;

	/**
	 * Cards a hand, the first of the Z_CARD and CARD_GROUP slots.
	 */
	protected final int cardCount;

	/**
	 * One result label per server seat; showResult fills, moves and fades it.
	 */
	private Label[] resultLabels;
	/**
	 * The cards at each server seat; a card value of 52 is a card lying face down.
	 */
	private Entity[][] cards;

	/**
	 * The local player's two dealt cards while the one to show is picked; null otherwise.
	 */
	private int[] chooseCards;

	/**
	 * Indexed by card value, with 52 as the back; filled once in initWorld.
	 */
	private AtlasRegion[] cardRegions;

	/**
	 * Its visibility also gates chooseCardHandler: hiding it on the first pick keeps a second tap
	 * from sending another card.
	 */
	private Label chooseLabel;

	public XTScene(Game game) {
		// The last argument is the table title shown by BetScene.
		this(game, XTConfig.XITO_MAX_USERS, SEAT_X, SEAT_Y, DEAL_X.length, "XÌ TỐ");
	}

	/**
	 * maxPlayer must not exceed seatX's length, since placeOf returns values below maxPlayer that
	 * index seatX and seatY.
	 */
	protected XTScene(Game game, int maxPlayer, float[] seatX, float[] seatY, int cardCount, String title) {
		super(game, seatX, seatY, POT_X, POT_Y, title, "Tổng: ", XTConfig.FOLD, XTConfig.CHECK, XTConfig.CALL + " ",
				XTConfig.RAISE, XTConfig.ALL_IN, XTConfig.CHECK_OR_FOLD, XTConfig.CALL_ANY);
		this.maxPlayer = maxPlayer;
		this.cardCount = cardCount;
	}

	@Override
	protected void initialize() {
		// Created before super.initialize, because this class's label and seat hooks write into
		// these arrays; chooseCards is cleared so that no pick survives a rebuilt scene.
		resultLabels = new Label[maxPlayer];
		cards = new Entity[maxPlayer][cardCount];
		chooseCards = null;
		super.initialize();
	}

	@Override
	protected void initWorld() {
		world.setSystem(new XitoPositionTweeningSystem());
		world.setSystem(new XitoExpiringSystem());
		// The multiplexer offers each touch to chooseCardHandler first and passes it on to the
		// user handler system only when the handler returns false.
		tableInput = new InputMultiplexer(chooseCardHandler, world.setSystem(new XitoUserHandlerSystem(parent.getCamera(),
				parent.getViewPort(), this)));

		// Render systems are passive; onRender drives them in draw order.
		spriteRenderSystem = world.setSystem(new XitoSpriteRenderSystem(), true);
		coinRenderSystem = world.setSystem(new XitoCoinRenderSystem(), true);
		coinWinRenderSystem = world.setSystem(new XitoCoinWinRenderSystem(), true);

		// Every system is registered before world.initialize, and the atlases are only handed to
		// the render systems after it.
		world.initialize();

		AssetManager asset = parent.getAssetManager();
		spriteRenderSystem.assignResource(asset.get("atlas/_ggg.atlas", TextureAtlas.class));
		spriteRenderSystem.assignResource(asset.get("atlas/_mmm.atlas", TextureAtlas.class));
		coinRenderSystem.assignResource(asset.get("atlas/_ccc.atlas", TextureAtlas.class));
		coinWinRenderSystem.assignResource(asset.get("atlas/_ccc.atlas", TextureAtlas.class));

		// Cards are drawn here from "card" 0-52, flipped like every region the systems draw.
		TextureAtlas cardAtlas = asset.get("atlas/_bbb.atlas", TextureAtlas.class);
		// 53 regions: faces 0 to 51 plus the back at 52. findRegion with an index looks up the
		// indexed region named "card".
		cardRegions = new AtlasRegion[53];
		for (int i = 0; i < cardRegions.length; i++) {
			cardRegions[i] = cardAtlas.findRegion("card", i);
			// The linear filter smooths the cards drawn at 0.4 and 0.6 scale. The isFlipY check
			// flips each region only once: the atlas comes from the shared AssetManager, so a
			// rebuilt scene sees regions that are already flipped and would otherwise flip them
			// back.
			cardRegions[i].getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			if (!cardRegions[i].isFlipY())
				cardRegions[i].flip(false, true);
		}

		// A VIP room draws a different table sprite.
		Entity table = XTEntityFactory.createSprite(world, 100, 80, 0, Data.RoomVip ? "table1_vip" : "table1",
				XTSpriteComponent.Layer.TABLE);
		table.getComponent(XTPositionComponent.class).z = XTConfig.Z_INDEX_SCENE_TABLE;
		table.addToWorld();
		Entity info = XTEntityFactory.createSprite(world, 25, 5, 0, "info_back", XTSpriteComponent.Layer.BACKGROUND);
		info.getComponent(XTPositionComponent.class).z = XTConfig.Z_INDEX_SCENE_BG;
		info.addToWorld();
	}

	@Override
	protected void initTableLabels() {
		potLabel.setPosition(POT_X - 20, POT_Y + 30);
		// The hand name sits just off the local player's first card.
		handLabel.setPosition(myCardX(0), myCardY() - 22);

		// Placed near the first deal position and hidden until onDealCard brings the local
		// player's two cards.
		chooseLabel = new Label("Chọn lá bài để mở", new LabelStyle(FontFactory.getFont22(), Color.YELLOW));
		chooseLabel.setPosition(XTConfig.POSITION_X_DEALCARD_1, XTConfig.POSITION_Y_DEALCARD - 50);
		chooseLabel.setVisible(false);
		frontStage.addActor(chooseLabel);

		// Labels start empty; showResult positions each one when it is needed.
		for (int i = 0; i < maxPlayer; i++) {
			resultLabels[i] = new Label("", new LabelStyle(FontFactory.getFont22(), Color.WHITE));
			frontStage.addActor(resultLabels[i]);
		}
	}

	/**
	 * The XTConfig place of a server seat: 0 is the local player's place at the bottom, the others
	 * follow in seat order.
	 */
	static int seatIndex(int seat, int caculateSeat, int maxPlayer) {
		// Adding maxPlayer keeps the dividend non-negative, since Java's % keeps the sign. For
		// example, seat 3 with caculateSeat 1 on five seats gives (3-1+5)%5 = 2, and seat 0 gives
		// (0-1+5)%5 = 4.
		return (seat - caculateSeat + maxPlayer) % maxPlayer;
	}

	/**
	 * The card a player keeps face down once the other of the two dealt ones is shown.
	 */
	static int hiddenCard(int[] dealt, int shown) {
		// dealt must hold at least two cards; if shown matches neither, dealt[0] comes back. With
		// dealt {12, 40} and shown 40 the result is 12.
		return dealt[0] == shown ? dealt[1] : dealt[0];
	}

	@Override
	protected int placeOf(int seat) {
		return seatIndex(seat, caculateSeat, maxPlayer);
	}

	@Override
	protected void placeSeat(int i, int index) {
		// i is a server seat and index its screen place; the avatar, its 72x72 touch bounds, its
		// chips and all its cards move together to the new place.
		float x = seatX[index];
		float y = seatY[index];
		if (users[i] != null) {
			XTPositionComponent p = users[i].getComponent(XTPositionComponent.class);
			p.x = x;
			p.y = y;
			users[i].getComponent(XTBoundComponent.class).value.set(x, y, 72, 72);
		}
		if (chips[i] != null) {
			XTPositionComponent p = chips[i].getComponent(XTPositionComponent.class);
			p.x = betX(index);
			p.y = betY(index);
		}
		for (int c = 0; c < cardCount; c++) {
			if (cards[i][c] != null)
				placeCard(cards[i][c], i, c);
		}
	}

	private boolean isMyPlace(int seat) {
		// True only when the seat is the local player's and the rotation puts it at place 0; a
		// spectator's seat never matches a real seat.
		return seat == this.seat && seat == caculateSeat;
	}

	/**
	 * Where the local player's cards lie: the XTConfig deal positions.
	 */
	protected float myCardX(int c) {
		return DEAL_X[c];
	}

	protected float myCardY() {
		return XTConfig.POSITION_Y_DEALCARD;
	}

	/**
	 * The local player's cards lie at myCardX and myCardY; other players' cards lie in a row beside
	 * their avatar, on the table's side (on the outer side in the bottom place's row, clear of the
	 * local player), drawn smaller.
	 */
	private float cardX(int seat, int c) {
		if (isMyPlace(seat))
			return myCardX(c);
		int index = placeOf(seat);
		float x = seatX[index];
		boolean outer = index != 0 && seatY[index] == seatY[0];
		// A seat left of the pot puts its row to the right of the avatar (x + 78, clearing the
		// 72-wide avatar); a seat on the right puts it to the left (x - 112, so five 0.4-scale
		// cards of 34.4 width spaced 18 apart end about 6 short of x). outer flips the side. For
		// example, a seat at x = 100 that is not outer puts slot 2 at 178 + 36 = 214.
		return (x < POT_X != outer ? x + 78 : x - 112) + c * 18;
	}

	private float cardY(int seat) {
		if (isMyPlace(seat))
			return myCardY();
		// Other players' cards keep one row, 14 off the avatar's y.
		return seatY[placeOf(seat)] + 14;
	}

	private float cardScale(int seat) {
		// The same scale sets the card's drawn size in drawCards and its hit box through
		// createCard's dimension.
		return isMyPlace(seat) ? 0.6f : 0.4f;
	}

	private void placeCard(Entity card, int seat, int c) {
		XTPositionComponent p = card.getComponent(XTPositionComponent.class);
		// Only the slot position changes; the card keeps its face, scale and depth.
		p.x = cardX(seat, c);
		p.y = cardY(seat);
	}

	/**
	 * A card flying from the dealer's place to its slot at a seat, turning face up (or showing its
	 * back, for 52) when it lands.
	 */
	protected Entity createCard(int seat, int c, int value, float delay, boolean choose) {
		// The card starts at the dealer's point and, after delay, tweens over 0.4 s to its slot,
		// while drawCards keeps it hidden until its render delay runs out.
		float scale = cardScale(seat);
		float x = cardX(seat, c);
		float y = cardY(seat);
		Entity e = XTEntityFactory.createCard(world, XTConfig.SEAT_INIT_DEAL_CARD_X, XTConfig.SEAT_INIT_DEAL_CARD_Y, value,
				choose, 0, delay, scale, -scale, choose ? XTCardInfoComponent.Group.CARD_CHOOSE : CARD_GROUP[c]);
		e.getComponent(XTPositionComponent.class).z = choose ? XTConfig.Z_CARD_CHOOSE : Z_CARD[c];
		XTDimensionComponent d = e.getComponent(XTDimensionComponent.class);
		// The scaled size is the hit box chooseCardHandler tests.
		d.width = CARD_WIDTH * scale;
		d.height = CARD_HEIGHT * scale;
		XTEntityUtils.tweeningPosition(e, XTConfig.SEAT_INIT_DEAL_CARD_X, XTConfig.SEAT_INIT_DEAL_CARD_Y,
				x - XTConfig.SEAT_INIT_DEAL_CARD_X, y - XTConfig.SEAT_INIT_DEAL_CARD_Y, delay, delay, 0.4f, 0.4f,
				XTEasingComponent.Type.EaseOutQuad, XTEasingComponent.Type.EaseOutQuad);
		// A card dealt to a folded seat starts dimmed, matching foldCards.
		if (folded[seat])
			e.getComponent(XTCardInfoComponent.class).brightness = 0.5f;
		e.addToWorld();
		// The old entity is deleted so each slot holds exactly one card in the world.
		if (cards[seat][c] != null)
			cards[seat][c].deleteFromWorld();
		cards[seat][c] = e;
		return e;
	}

	/**
	 * Turns a seat's card in slot c over to the given face where it lies.
	 */
	private void openCard(int seat, int c, int value) {
		// With no card in the slot, for example after a join, a new one flies in instead.
		if (cards[seat][c] == null) {
			createCard(seat, c, value, 0, false);
			return;
		}
		XTCardInfoComponent info = cards[seat][c].getComponent(XTCardInfoComponent.class);
		// Setting scaleX to -MAX_SCALE replays the turn in drawCards: the back shows until scaleX
		// passes zero, then the new face. An unchanged value leaves the card as it lies.
		if (info.value != value) {
			info.value = value;
			info.scaleX = -info.MAX_SCALE;
		}
		// The group and depth go back to the slot's own values, which ends a picked card's
		// CARD_CHOOSE role.
		info.group = CARD_GROUP[c];
		cards[seat][c].getComponent(XTPositionComponent.class).z = Z_CARD[c];
	}

	/**
	 * Cards in draw order, each hidden until its render delay has run out and turning over while
	 * its scaleX is still below MAX_SCALE: the back shows while scaleX is negative.
	 */
	private void drawCards(SpriteBatch batch) {
		float delta = world.getDelta();
		// Sorted by z every frame, since the group manager's order says nothing about depth.
		List<Entity> sorted = new ArrayList<Entity>();
		for (Entity e : world.getManager(GroupManager.class).getEntities(XTConfig.Group.CARDS))
			sorted.add(e);
		Collections.sort(sorted, zOrder);
		for (Entity e : sorted) {
			XTCardInfoComponent info = e.getComponent(XTCardInfoComponent.class);
			XTPositionComponent p = e.getComponent(XTPositionComponent.class);
			if (info.delayRenderer > 0) {
				info.delayRenderer -= delta;
				continue;
			}
			// Growth of 4 x MAX_SCALE per second means a full turn from -MAX_SCALE to MAX_SCALE
			// takes 0.5 s.
			if (info.scaleX < info.MAX_SCALE)
				info.scaleX = Math.min(info.MAX_SCALE, info.scaleX + delta * 4 * info.MAX_SCALE);
			// The value is clamped to 0 to 52 so an odd value draws as a face or the back instead
			// of indexing past the array.
			AtlasRegion region = cardRegions[info.scaleX < 0 ? 52 : Math.min(Math.max(info.value, 0), 52)];
			float lift = info.state == XTCardInfoComponent.State.MARK ? -10 : 0;
			// Brightness tints the batch, so dimmed cards of folded seats draw at half grey.
			batch.setColor(info.brightness, info.brightness, info.brightness, 1);
			// Turning narrows the card about its middle.
			float x = p.x + CARD_WIDTH * (info.MAX_SCALE - Math.abs(info.scaleX)) / 2;
			batch.draw(region, x, p.y + lift, 0, 0, CARD_WIDTH, CARD_HEIGHT, Math.abs(info.scaleX), info.scaleY, 0);
		}
		// The batch is reset to white so that later draws are not tinted.
		batch.setColor(1, 1, 1, 1);
	}

	private final Comparator<Entity> zOrder = new Comparator<Entity>() {
		public int compare(Entity e1, Entity e2) {
			// Ascending z: lower cards are drawn first and higher ones lie on top.
			return Float.compare(e1.getComponent(XTPositionComponent.class).z, e2.getComponent(XTPositionComponent.class).z);
		}
	};

	/**
	 * Picks the card to show: a tap on one of the local player's two touchable cards sends it.
	 */
	private final InputAdapter chooseCardHandler = new InputAdapter() {
		private final Vector3 touch = new Vector3();

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			// The label goes with the first pick, so a card is sent once.
			if (chooseCards == null || seat == -1 || !chooseLabel.isVisible())
				return false;
			Rectangle v = parent.getViewPort();
			touch.set(screenX, screenY, 0);
			// Turns the screen point into world coordinates through the viewport, the same space
			// as the card positions.
			parent.getCamera().unproject(touch, v.x, v.y, v.width, v.height);
			// Only the two dealt slots can be picked.
			for (int c = 0; c < 2; c++) {
				Entity e = cards[seat][c];
				// Cards with no touch component cannot be picked.
				if (e == null || e.getComponent(XTTouchComponent.class) == null)
					continue;
				XTPositionComponent p = e.getComponent(XTPositionComponent.class);
				XTDimensionComponent d = e.getComponent(XTDimensionComponent.class);
				// Hit test against the card's current position, its scaled size from createCard.
				if (touch.x >= p.x && touch.x <= p.x + d.width && touch.y >= p.y && touch.y <= p.y + d.height) {
					e.getComponent(XTTouchComponent.class).state = XTTouchComponent.State.CLICK;
					// MARK lifts the card in drawCards until onShowOneCard sets it back to NORMAL.
					e.getComponent(XTCardInfoComponent.class).state = XTCardInfoComponent.State.MARK;
					SFSObject params = new SFSObject();
					params.putInt("seat", seat);
					params.putInt("card", e.getComponent(XTCardInfoComponent.class).value);
					// The card stays put until the server answers with SHOW_ONE_CARD, which
					// onShowOneCard handles.
					connector.sendUDP(XTCmd.REQUEST_SHOW_ONE_CARD, params, false);
					chooseLabel.setVisible(false);
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * The name of a hand, or null for too few cards.
	 */
	protected String handOf(List<Integer> cards) {
		// An empty or one-card list gives null, which updateHandName shows as a blank label.
		return cards.size() > 1 ? PKScene.handName(cards) : null;
	}

	protected void updateHandName() {
		List<Integer> mine = new ArrayList<Integer>();
		// Spectators (seat below 0) and folded players get an empty list; face-down cards (52) are
		// left out.
		if (seat >= 0 && !folded[seat]) {
			for (Entity e : cards[seat]) {
				if (e != null && e.getComponent(XTCardInfoComponent.class).value < 52)
					mine.add(e.getComponent(XTCardInfoComponent.class).value);
			}
		}
		String hand = handOf(mine);
		handLabel.setText(hand != null ? hand : "");
	}

	@Override
	protected Entity createUser(String name, String id, String avatar, long money, int seat, int state, boolean vip, float x,
			float y) {
		Entity e = XTEntityFactory.createUser(world, x, y, name, id, money, avatar, seat, state, vip);
		// The avatar url is stored for putAvatar and later updates, while the sprite starts as the
		// default image.
		e.getComponent(XTUserInfoComponent.class).avatar = avatar;
		// Avatars sit on the table's edge, so they are drawn over it.
		e.getComponent(XTPositionComponent.class).z = XTConfig.Z_INDEX_SCENE_TABLE + XTConfig.Z_INDEX_SCENE_CHAIR;
		e.getComponent(XTBoundComponent.class).value.set(x, y, 72, 72);
		// The default avatar sprite sits on the CHAIR layer, which spriteRenderSystem draws.
		XTSpriteComponent sprite = world.createComponent(XTSpriteComponent.class);
		sprite.name = "avatar_default";
		sprite.layer = XTSpriteComponent.Layer.CHAIR;
		e.addComponent(sprite);
		e.addToWorld();
		return e;
	}

	@Override
	protected void showState(int seat, int state) {
		setBrightness(seat);
	}

	private XTUserInfoComponent info(int seat) {
		return users[seat].getComponent(XTUserInfoComponent.class);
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
		return info(seat).state == XTUserInfoComponent.State.PLAYING;
	}

	/**
	 * The bet's action as BetScene reads it, in this table's terms.
	 */
	@Override
	protected void putAction(int seat, PKUserInfoComponentComponent.Action action) {
		// Converts by constant name, so both enums must share names, or valueOf throws
		// IllegalArgumentException.
		info(seat).action = Action.valueOf(action.name());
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
			// Any state other than playing counts as viewing.
			info(seat).state = state == XTConfig.STATE_USER_PLAYING ? XTUserInfoComponent.State.PLAYING
					: XTUserInfoComponent.State.VIEW;
			setBrightness(seat);
		}
	}

	/**
	 * Spectators and folded players are drawn dimmed.
	 */
	protected void setBrightness(int seat) {
		if (users[seat] == null)
			return;
		XTBrightnessComponent b = users[seat].getComponent(XTBrightnessComponent.class);
		// Both a fold and a non-playing state dim to 0.5; the sprite colour copies the value so
		// the avatar is drawn dimmed.
		b.value = folded[seat] || users[seat].getComponent(XTUserInfoComponent.class).state != XTUserInfoComponent.State.PLAYING ? 0.5f : 1f;
		XTSpriteComponent s = users[seat].getComponent(XTSpriteComponent.class);
		s.r = s.g = s.b = b.value;
	}

	@Override
	protected void deleteCards(int seat) {
		// Slots are cleared as well as deleted, so createCard and openCard see them as empty.
		for (int c = 0; c < cardCount; c++) {
			if (cards[seat][c] != null) {
				cards[seat][c].deleteFromWorld();
				cards[seat][c] = null;
			}
		}
	}

	/**
	 * A coin flying from (x, y) to (toX, toY), gone once it lands.
	 */
	private void flyCoin(float x, float y, float toX, float toY, float delay) {
		// The coin starts moving after delay and the tween takes 0.5 s.
		Entity coin = XTEntityFactory.createCoin(world, x, y, 1, delay + 0.5f, delay, XTCoinInfoComponent.Group.FLY);
		coin.getComponent(XTPositionComponent.class).z = XTConfig.COIN_FLY;
		XTEntityUtils.tweeningPosition(coin, x, y, toX - x, toY - y, delay, delay, 0.5f, 0.5f, XTEasingComponent.Type.EaseOutQuad,
				XTEasingComponent.Type.EaseOutQuad);
		coin.addToWorld();
	}

	@Override
	protected Entity createChips(int index) {
		// A standing coin at the seat's bet spot, kept in chips by BetScene.
		Entity coin = XTEntityFactory.createCoin(world, betX(index), betY(index), 1, 0, 0.5f, XTCoinInfoComponent.Group.STAND);
		coin.getComponent(XTPositionComponent.class).z = XTConfig.COIN_STAND;
		coin.addToWorld();
		return coin;
	}

	@Override
	protected void chipsToPot(int seat) {
		XTPositionComponent p = chips[seat].getComponent(XTPositionComponent.class);
		// The chip entity itself stays; only a flying coin crosses to the pot.
		flyCoin(p.x, p.y, POT_X, POT_Y, 0);
	}

	@Override
	protected void chipsToBet(int seat) {
		int index = placeOf(seat);
		// +36 is the centre of the 72x72 avatar box.
		flyCoin(seatX[index] + 36, seatY[index] + 36, betX(index), betY(index), 0);
	}

	@Override
	protected void forgetMyCards() {
		// Dropping chooseCards and the prompt ends any pending pick, so chooseCardHandler stops
		// taking taps.
		chooseCards = null;
		chooseLabel.setVisible(false);
	}

	@Override
	protected void resetMatch() {
		// Chips and cards go through the one reference kept to each; flying coins expire.
		super.resetMatch();
		// Brightness is recomputed for every seat from the folded flags and states as they stand
		// after super.resetMatch.
		for (int i = 0; i < maxPlayer; i++)
			setBrightness(i);
	}

	@Override
	protected void onTableResponse(String cmd, ISFSObject params) {
		// Commands not listed here are ignored.
		if (cmd.equals(XTCmd.INIT_BET)) {
			onInitialBet(params);
		} else if (cmd.equals(XTCmd.SHOW_ONE_CARD)) {
			onShowOneCard(params);
		} else if (cmd.equals(XTCmd.NEW_CARD_OPEN)) {
			onNewCardOpen(params);
		} else if (cmd.equals(XTCmd.CARD_HINT)) {
			// Lifts the local player's cards that make the best hand.
			Collection<Integer> hint = params.getIntArray("cards");
			// The seat check in the loop condition skips the hint for a spectator; contains
			// compares boxed card values.
			for (int c = 0; seat >= 0 && c < cardCount; c++) {
				if (cards[seat][c] != null) {
					XTCardInfoComponent info = cards[seat][c].getComponent(XTCardInfoComponent.class);
					info.state = hint.contains(info.value) ? XTCardInfoComponent.State.MARK : XTCardInfoComponent.State.NORMAL;
				}
			}
		}
	}

	@Override
	protected void openCards(int seat, List<Integer> hand) {
		// hand fills slots from 0 and must have no more than cardCount entries.
		for (int c = 0; c < hand.size(); c++)
			openCard(seat, c, hand.get(c));
	}

	@Override
	protected void joinMatch(ISFSObject matchInfo) {
	}

	/**
	 * Each player's face-down card and open cards.
	 */
	@Override
	protected void joinSeat(int s, ISFSObject bet) {
		// Slot 0 is always the face-down card, even for the local player, whose face is not in the
		// data; the open cards follow from slot 1, so open_cards holds at most cardCount - 1
		// entries.
		setBrightness(s);
		createCard(s, 0, 52, 0, false);
		int c = 1;
		for (int card : bet.getIntArray("open_cards"))
			createCard(s, c++, card, 0, false);
	}

	/**
	 * The initial bet each playing seat puts straight into the pot.
	 */
	protected void onInitialBet(ISFSObject params) {
		// No chip entity is made: the initial bet goes straight to the pot total and one coin
		// flies there from the avatar's centre.
		int s = params.getInt("seat");
		long betMoney = params.getLong("bet_money");
		setMoney(s, params.getLong("money"));
		setPot(pot + betMoney);
		int index = placeOf(s);
		flyCoin(seatX[index] + 36, seatY[index] + 36, POT_X, POT_Y, 0);
		play(postBetSound);
	}

	/**
	 * Deals count cards to every playing seat, face down but the local player's own (mine), which
	 * can be picked when choose is set.
	 */
	protected void dealCards(int count, int[] mine, boolean choose) {
		// Deals one slot at a time round the table, each card 0.1 s after the last; with three
		// playing seats and two cards the delays run 0, 0.1 up to 0.5.
		float delay = 0;
		for (int c = 0; c < count; c++) {
			for (int s = 0; s < maxPlayer; s++) {
				if (users[s] != null && isPlaying(s)) {
					// mine must hold count cards; without it every card, including the local
					// player's, is dealt face down.
					boolean own = s == seat && mine != null;
					createCard(s, c, own ? mine[c] : 52, delay, own && choose);
					delay += 0.1f;
				}
			}
		}
	}

	/**
	 * The local player's dealt cards, if the reply has them.
	 */
	protected static int[] dealt(ISFSObject params) {
		// A reply without the key means no cards for this client, for example a spectator, and
		// returns null.
		if (!params.containsKey("cards"))
			return null;
		Collection<Integer> dealt = params.getIntArray("cards");
		int[] mine = new int[dealt.size()];
		int i = 0;
		for (int card : dealt)
			mine[i++] = card;
		return mine;
	}

	/**
	 * Two cards to every playing seat; the local player's come face up and wait for the pick.
	 */
	@Override
	protected void onDealCard(ISFSObject params) {
		// chooseCards is set before dealCards, which reads it for the local player's faces.
		preparingPlayImage.setVisible(false);
		chooseCards = dealt(params);
		dealCards(2, chooseCards, true);
		// The prompt shows only when this client got cards and is seated.
		chooseLabel.setVisible(chooseCards != null && seat >= 0);
		updateHandName();
		play(newCardSound);
	}

	/**
	 * A player's shown card lies face up in the second slot, the other face down in the first (the
	 * local player still sees its face).
	 */
	private void onShowOneCard(ISFSObject params) {
		int s = params.getInt("seat");
		int card = params.getInt("card");
		// The hidden card is worked out before chooseCards is cleared. For example, with
		// chooseCards {12, 40} and card 40, slot 0 shows 12 and slot 1 shows 40; other seats get
		// the back in slot 0.
		if (s == seat && chooseCards != null) {
			openCard(s, 0, hiddenCard(chooseCards, card));
			chooseCards = null;
			chooseLabel.setVisible(false);
		} else {
			openCard(s, 0, 52);
		}
		openCard(s, 1, card);
		// Clears the MARK the pick put on a card, so neither card stays lifted.
		for (int c = 0; c < 2; c++) {
			if (cards[s][c] != null)
				cards[s][c].getComponent(XTCardInfoComponent.class).state = XTCardInfoComponent.State.NORMAL;
		}
		updateHandName();
	}

	/**
	 * A new betting round: the bets go to the pot and every player still in gets one more open
	 * card.
	 */
	private void onNewCardOpen(ISFSObject params) {
		// Bets go to the pot before the new cards fly in.
		collectBets();
		ISFSArray list = params.getSFSArray("list_cards");
		float delay = 0;
		for (int i = 0; i < list.size(); i++) {
			ISFSObject item = list.getSFSObject(i);
			int s = item.getInt("seat");
			int c = 0;
			// Takes the first empty slot, capped at the last one; with slots 0 to 2 filled, c is
			// 3, and a full hand replaces its last card through createCard.
			while (c < cardCount - 1 && cards[s][c] != null)
				c++;
			createCard(s, c, item.getInt("card"), delay, false);
			delay += 0.1f;
		}
		updateHandName();
		play(newCardSound);
	}

	@Override
	protected void foldCards(int seat) {
		// Cards dim to the same 0.5 that createCard gives a folded seat's new cards.
		setBrightness(seat);
		for (Entity card : cards[seat]) {
			if (card != null)
				card.getComponent(XTCardInfoComponent.class).brightness = 0.5f;
		}
	}

	@Override
	protected String openHand(int s, List<Integer> hand) {
		openCards(s, hand);
		// Cards are opened even for a folded seat, but it gets no hand name.
		return folded[s] ? null : handOf(hand);
	}

	@Override
	protected void endMatch() {
		// A pending pick is dropped before super.endMatch.
		forgetMyCards();
		super.endMatch();
	}

	/**
	 * Money won or lost with the hand's name when shown, beside the seat's cards: under them, or
	 * over them where that would reach the local player's cards, and over the local player's; a
	 * winner's coins fly to it from the pot.
	 */
	@Override
	protected void showResult(int seat, long moneyChange, String hand) {
		int index = placeOf(seat);
		// The label's two lines stand about 22 above and below its y.
		float y = cardY(seat) + 70;
		if (isMyPlace(seat))
			y = myCardY() - 66;
		else if (y + 22 > myCardY() && y - 22 < myCardY() + CARD_HEIGHT * 0.6f)
			y = cardY(seat) - 28;
		resultLabels[seat].setPosition(cardX(seat, 0), y);
		// Zero and gains get a "+" prefix, and the hand name, when there is one, goes on a second
		// line.
		String text = (moneyChange >= 0 ? "+" : "") + Utils.checkDisplayMoney(moneyChange) + (hand != null ? "\n" + hand : "");
		resultLabels[seat].setText(text);
		// Clearing actions stops an earlier fade from cutting this label short; it stays 4 s, then
		// fades over 1 s.
		resultLabels[seat].clearActions();
		resultLabels[seat].setColor(moneyChange > 0 ? Color.YELLOW : Color.LIGHT_GRAY);
		resultLabels[seat].addAction(Actions.sequence(Actions.delay(4), Actions.fadeOut(1)));
		if (moneyChange > 0) {
			// Five coins leave the pot 0.1 s apart and land near the seat's avatar.
			for (int i = 0; i < 5; i++) {
				Entity coin = XTEntityFactory.createCoinWin(world, POT_X, POT_Y, 1, i * 0.1f + 0.6f, i * 0.1f,
						XTCoinWinComponent.Group.FLY);
				XTEntityUtils.tweeningPosition(coin, POT_X, POT_Y, seatX[index] + 20 - POT_X, seatY[index] + 20 - POT_Y,
						i * 0.1f, i * 0.1f, 0.5f, 0.5f, XTEasingComponent.Type.EaseOutQuad, XTEasingComponent.Type.EaseOutQuad);
				coin.addToWorld();
			}
			play(moveChipSound);
		}
	}

	@Override
	protected void renderBack(SpriteBatch batch) {
		// Table and avatars, then the widgets, then chips, cards and the results.
		spriteRenderSystem.setSpriteBatch(batch);
		spriteRenderSystem.process();
	}

	@Override
	protected void renderFront(SpriteBatch batch) {
		// Coins are drawn before cards, so cards lie over chips.
		coinRenderSystem.setSpriteBatch(batch);
		coinRenderSystem.process();
		coinWinRenderSystem.setSpriteBatch(batch);
		coinWinRenderSystem.process();
		drawCards(batch);
	}
}
