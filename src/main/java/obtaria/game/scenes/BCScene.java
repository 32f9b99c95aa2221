/*
 * Runs the client side of a six-seat, three-card table game. It turns server commands into entity,
 * sound and scene2d changes, and it sends the player's actions back over the connector. Server
 * messages arrive in onUpdateResponseQueue, which dispatches by command name to handlers that seat
 * players, place bets, deal and open cards, and show results. Button listeners send game.*
 * requests, and the replies come back through that same dispatcher. Every screen position is
 * chosen by a slot, (seat - caculateSeat + 6) % 6, so the seat held in caculateSeat is drawn at
 * slot 0 and the others rotate around it. onUpdate scrolls chat and runs timers each frame,
 * onRender draws the layers in a fixed order, and initialize must run before any handler because
 * it builds the arrays, systems and widgets they all touch.
 */
package obtaria.game.scenes;

import braravan.Entity;
import braravan.managers.GroupManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Slider.SliderStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import obtaria.game.components.AnimationComponent;
import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.CardComponent;
import obtaria.game.components.CloudComponent;
import obtaria.game.components.EasingComponent.Type;
import obtaria.game.components.NumberComponent.Justification;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.SpriteComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.GameBai;
import obtaria.game.core.TLenConstants;
import obtaria.game.objects.Message;
import obtaria.game.objects.ProgressBar;
import obtaria.game.objects.ProgressBar.ProgressBarStyle;
import obtaria.game.systems.AnimationRenderSystem;
import obtaria.game.systems.AnimationTweeningSystem;
import obtaria.game.systems.AvatarDownloaderSystem;
import obtaria.game.systems.BacayCardHandlerSystem;
import obtaria.game.systems.CardRenderSystem;
import obtaria.game.systems.CardTweeningSystem;
import obtaria.game.systems.ChipRenderSystem;
import obtaria.game.systems.ExpiringSystem;
import obtaria.game.systems.NumbersRenderSystem;
import obtaria.game.systems.NumbersTweeningSystem;
import obtaria.game.systems.PositionTweeningSystem;
import obtaria.game.systems.SceneRenderSystem;
import obtaria.game.systems.UserHandlerSystem;
import obtaria.game.systems.UserRenderSystem;
import obtaria.game.systems.ZIndexCardHandlerSystem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.game.utils.SystemObserver;
import obtaria.impl.Game;
import obtaria.input.keyboard.VirtualKeyboard.OnDoneListener;
import obtaria.utils.Utils;

public class BCScene extends Scene {

	/**
	 * The render systems below are registered in initWorld with the extra true argument and are
	 * stepped by hand in onRender, one after another, so their call order is the draw order.
	 */
	private SceneRenderSystem sceneRenderSystem;
	private UserRenderSystem userRenderSystem;
	private UserHandlerSystem userHandlerSystem;
	private CardRenderSystem cardRenderSystem;
	private NumbersRenderSystem numbersRenderSystem;
	private ChipRenderSystem chipRenderSystem;
	private AnimationRenderSystem animationRenderSystem;
	/**
	 * Handles card input as part of the input chain built in initialize, and calls the observer
	 * that dealCards registers for the viewer's own cards.
	 */
	private BacayCardHandlerSystem cardHandlerSystem;
	private SystemObserver cardObserver;

	/**
	 * Player entities indexed by server seat number, not by screen slot; an entry is null while
	 * that seat is empty.
	 */
	private Entity[] users;
	private Image[] userSeat; // image of seat (for select and resit)
	/**
	 * Indexed by server seat, but positioned by slot through setPositionSelectSeat, so a button's
	 * spot moves when caculateSeat changes.
	 */
	private Button[] selectSeatButton;
	/**
	 * chipImage and labelTextMoney are indexed by screen slot; a chip image is created lazily in
	 * betMoney and set back to null in deletePlayer so the next bet recreates it.
	 */
	private Image[] chipImage;
	private Label[] labelTextMoney;

	/**
	 * Seconds left on the pre-match countdown run by startCountDown, decremented once per second
	 * until it reaches 0.
	 */
	private int countDown;
	private Table backOptionsTable;
	private TextButton standupButton;
	private TextButton backButton;
	private TextButton closeOptions;
	private Button quitButton;
	private Button chatButton;
	private Button closeButton;
	private Button sendButton;
	private Table chatBoard;
	private TextField chatField;
	private TextButton mobaiButton;
	private TextButton cuocButton;
	private Table selectMoneyTable;
	private Slider selectMoneySlider;
	private Image bgSlider;
	private Label moneyChooseLabel;
	private Label minMoneyLabel;
	private Label maxMoneyLabel;
	private Label countBetTimeLabel;
	private Table resultTable;
	private Button okButton;
	private Label dangxemLabel;
	private Label ten1;
	private Label money1;
	private Label comment1;
	private Label point1;
	private Label ten2;
	private Label money2;
	private Label comment2;
	private Label point2;
	private Label ten3;
	private Label money3;
	private Label comment3;
	private Label point3;
	private Label ten4;
	private Label money4;
	private Label comment4;
	private Label point4;
	private Label ten5;
	private Label money5;
	private Label comment5;
	private Label point5;
	private Label ten6;
	private Label money6;
	private Label comment6;
	private Label point6;
	private Table countdownBetTime;
	private Image cuocBackground;
	private Image bgCountDown;
	private Image bgTimeCountDown;
	private Image knobCountDown;
	private Image preparingPlayImage;
	private Label countDownLabel;
	private Image arrow;
	private Button startButton;
	/**
	 * The viewer's own card ids from deal_card, stored only when the viewer is seated with an
	 * up-to-date rotation; both the open-cards button and the deal observer sum points from this
	 * list.
	 */
	private List<Integer> cardRemainEntity;

	private Table messageContainer;
	private ScrollPane messageScroll;
	/**
	 * messageQueue feeds the scrolling one-line preview next to the chat button; newMessages holds
	 * wrapped lines waiting to enter the chat board; messages is the board's full history, newest
	 * first.
	 */
	private Vector<Message> messageQueue;
	private Vector<Message> newMessages;
	private Vector<Message> messages;
	/**
	 * Vertical gap between preview lines, and also the exact distance one scroll step in onUpdate
	 * moves them.
	 */
	private int messageDistance = 30;
	private Image mobaiBackground;

	private BitmapFont font13;
	private ISFSArray listPlayersState;

	private HashMap<String, AtlasRegion> regionsChip;
	private Table tableTextMoney;
	private List<Entity> resultEntity;
	/**
	 * Indexed by server seat; set true once that seat's cards have been shown, so later show_cards
	 * and finish_match messages do not open them a second time.
	 */
	private Boolean[] isOpenCard;
	/**
	 * Card entities drawn for each slot, stored at slot * 3 + card position, so 18 entries cover
	 * six slots of three cards each.
	 */
	private Entity[] charCard;
	/**
	 * Point label tables indexed by slot, created lazily by createPointTable and reused across
	 * matches.
	 */
	private Table[] pointTable;
	/**
	 * While true, onUpdate refreshes the bet readout from the slider every frame; the bet button
	 * and resetWord turn it off.
	 */
	private boolean isUpdateSlider;
	private boolean isPlaying;

	/**
	 * Server seat of the table host, or -1 before table_info arrives.
	 */
	private int host;
	/**
	 * The viewer's server seat, or -1 while the viewer is only watching; getMySeat returns it as
	 * is.
	 */
	private int seat;
	/**
	 * The seat drawn at slot 0. It changes only when the viewer sits down outside a match, or when
	 * a new match starts after the viewer's seat changed.
	 */
	private int caculateSeat;
	/**
	 * Seat picked by the last select-seat click, kept until the server's choose_seat reply says
	 * whether to request it.
	 */
	private int seatSelect;
	private long maxMoneySelect;
	private long minMoneySelect;
	/**
	 * delayPreviewMessage counts down the pause between preview scroll steps; time accumulates the
	 * progress of the current 0.5 s step.
	 */
	private float delayPreviewMessage;
	private float time;
	/**
	 * Whole seconds shown in the timer label for the card-showing and betting phases, or -1 when
	 * idle.
	 */
	int countTimeShowCard;
	int countTimeNotify;

	/**
	 * Wall-clock milliseconds when results were shown; onUpdate hides the point labels 3000 ms
	 * later and then sets this back to -1.
	 */
	private long timeSetPoint;
	/**
	 * Field initializers run after the Scene constructor returns, so parent here is whatever value
	 * that constructor left in it.
	 */
	private SceneLoader loader = new SceneLoader(parent, new String[] { "atlas/_kkk.atlas", "atlas/_eee.atlas" });
	private SceneLoader sceneLoader = new SceneLoader(parent, new String[] { "atlas/_ggg.atlas" });

	private int table_fee;

	// Keep user information
	private String user_name = "";

	private String user_id = "";

	private String avatarUrl = "";

	/**
	 * Index of the last filled result row; it is reset to -1 so that the first showResultTable
	 * call fills row 1.
	 */
	private int countSeat;

	private ProgressBar selectMoneyProgressbar;

	private Table cuopChuong;
	private TextureRegion background;

	private Sound dealCardSound;
	private Sound fightCardSound;
	private Sound startGame;
	private Sound lostGame;
	private Sound winGame;
	private Sound sortCardSound;
	private Sound lowestSound;
	private Sound chatQuanSound;
	private Sound countDownSound;
	private Sound thangSamSound;

	public BCScene(Game game) {
		super(game);
	}

	/**
	 * Toggles the options panel between scale 0 and scale 1; its scale, not its visibility, tells
	 * whether it is open. The stand-up button is dimmed to alpha 0.2 when the viewer has no seat,
	 * and its click handler acts only at alpha 1, so dimming it also disables it. Both branches
	 * fade alpha to 1; only the scale animation and its easing differ.
	 */
	@Override
	protected void onBackPressed() {
		// Cleared first so a new toggle cancels any half-finished open or close, and the scale
		// check then sees the value that animation had reached.
		backOptionsTable.clearActions();
		if (backOptionsTable.getScaleX() == 0) {
			if (seat == -1)
				standupButton.setColor(1, 1, 1, 0.2f);
			else
				standupButton.setColor(1, 1, 1, 1f);
			backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions
					.alpha(1, 0.6f, Interpolation.fade)));
		} else {
			backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions
					.alpha(1, 0.6f, Interpolation.fade)));
		}
	}

	/**
	 * Builds state in a fixed order. The arrays come first because initUI fills labelTextMoney and
	 * userSeat, and initWorld fills regionsChip through assignResourceChip. Then come systems,
	 * widgets and sounds, and finally the seat, host and timer fields are set to their idle
	 * values.
	 */
	@Override
	protected void initialize() {

		users = new Entity[6];
		selectSeatButton = new Button[6];
		chipImage = new Image[6];
		labelTextMoney = new Label[6];
		charCard = new Entity[18];

		messageQueue = new Vector<Message>();
		newMessages = new Vector<Message>();
		messages = new Vector<Message>();

		regionsChip = new HashMap<String, AtlasRegion>();
		resultEntity = new ArrayList<Entity>();
		// Boolean objects start out null, so each entry is set to false here because later
		// handlers compare the entries with false.
		isOpenCard = new Boolean[6];
		for (int i = 0; i < 6; i++)
			isOpenCard[i] = false;
		pointTable = new Table[6];

		font13 = FontFactory.getFont15();

		// Kept from any earlier initialize call; the region comes from the atlas loaded by
		// sceneLoader.
		if (background == null)
			background = sceneLoader.assignRegion("background");

		initWorld();
		initUI();
		initSound();
		resetSeat();
		seat = -1;
		caculateSeat = 0;
		host = -1;
		countSeat = -1;
		countTimeNotify = -1;
		countTimeShowCard = -1;

		// InputMultiplexer hands each event to its processors in this order and stops at the first
		// that handles it, so the virtual keyboard and front-stage panels see touches before the
		// card handler, the avatar handler and the back stage.
		final InputMultiplexer inputs = new InputMultiplexer(parent.getVirtualKeyboard(), frontStage, cardHandlerSystem, userHandlerSystem, backStage);
		Gdx.input.setInputProcessor(inputs);
	}

	@Override
	protected void onResume() {
	}

	/**
	 * Called each frame before rendering. It scrolls the chat preview, moves at most one new
	 * message into the chat board, refreshes the bet readout, hides point labels after results,
	 * and places the invite button.
	 */
	@Override
	protected void onUpdate(float deltaT) {
		// With two or more queued previews, lines slide down by messageDistance over 0.5 s at v =
		// 30 / 0.5 = 60 units per second. The oldest line is then dropped and the next slide waits
		// 3 s. A single line stays put and keeps the delay at zero, so a second arrival starts
		// sliding at once.
		if (messageQueue.size() > 1) {
			if (delayPreviewMessage <= 0) {

				// Move old message
				float v = messageDistance / 0.5f;
				time += deltaT;
				if (time >= 0.5f) {
					// Trims the final step so the whole slide covers exactly 0.5 s of motion. With
					// time at 0.45 and deltaT 0.1, time becomes 0.55 and deltaT 0.05, moving 3
					// units, for a total of 30.
					deltaT += 0.5f - time;
					delayPreviewMessage = 3f;
					messageQueue.remove(0);
					time = 0;
				}
				for (int i = 0; i < messageQueue.size(); i++) {
					Message message = messageQueue.get(i);
					message.y -= v * deltaT;
				}
			} else
				delayPreviewMessage -= deltaT;
		} else
			delayPreviewMessage = 0;

		// Runs only while the chat board's alpha is 1, which holds from creation until the first
		// close and again after an open fade ends. Each such frame moves one waiting message into
		// the history and rebuilds every row from scratch.
		if (newMessages.size() > 0 && chatBoard.getColor().a == 1) {

			messages.insertElementAt(newMessages.remove(0), 0);

			messageContainer.clearChildren();

			LabelStyle sStyle = new LabelStyle(font13, new Color(2f / 255, 202f / 255, 176f / 255, 1f));
			LabelStyle cStyle = new LabelStyle(font13, Color.WHITE);

			// A blank first row leaves space above the newest message.
			messageContainer.add(new Label("    ", cStyle));
			messageContainer.row();

			for (Message message : messages) {
				Label sLabel = new Label(message.sender + ":", sStyle);
				Label cLabel = new Label(message.content, cStyle);

				messageContainer.add(sLabel).left().padBottom(5);
				messageContainer.add(cLabel).padLeft(5).left().padBottom(5);
				messageContainer.row();
			}
			messageContainer.pack();

			// The scroll pane grows with its content up to 510 by 260 and is placed so that its
			// top edge, y plus height, stays at 270 as it grows.
			messageScroll.setWidth(Math.min(510, messageContainer.getWidth()));
			messageScroll.setHeight(Math.min(260, messageContainer.getHeight()));
			messageScroll.setPosition(20, 320 - messageScroll.getHeight() - 50);
		}

		if (isUpdateSlider)
			updateMoneySlider();

		// Uses System.currentTimeMillis rather than deltaT, so the 3 s delay is wall time; -1
		// means no result is pending.
		if (timeSetPoint > -1 && (System.currentTimeMillis() - timeSetPoint) >= 3000) {
			this.setInviAllPoint();
			timeSetPoint = -1;
		}

		// The invite button is lowered to y 380 while the bet button's background is showing, and
		// sits at 422 otherwise.
		if (cuocBackground.isVisible())
			inviteButton.setY(380);
		else
			inviteButton.setY(422);
	}

	/**
	 * AssetManager.get throws if an asset was not loaded first, so these sound files must already
	 * be loaded before this scene initializes.
	 */
	private void initSound() {
		AssetManager asset = parent.getAssetManager();
		dealCardSound = asset.get("data/sound/tala/ChiaBai.mp3", Sound.class);
		fightCardSound = asset.get("data/sound/tala/DanhBai.mp3", Sound.class);
		startGame = asset.get("data/sound/tala/BatDauGame.mp3", Sound.class);
		lostGame = asset.get("data/sound/tala/Bet.mp3", Sound.class);
		winGame = asset.get("data/sound/tala/Nhat.mp3", Sound.class);
		sortCardSound = asset.get("data/sound/tala/XepBai.mp3", Sound.class);
		lowestSound = asset.get("data/sound/tala/Mom.mp3", Sound.class);
		chatQuanSound = asset.get("data/sound/tala/AnBaiRac.mp3", Sound.class);
		countDownSound = asset.get("data/sound/tala/DemGio.mp3", Sound.class);
		thangSamSound = asset.get("data/sound/tala/U.mp3", Sound.class);

	}

	/**
	 * Systems added without the true flag run inside world.process; the others are kept in fields
	 * and processed in onRender. world.initialize follows every setSystem call and comes before
	 * any entity is created.
	 */
	private void initWorld() {

		// Add systems
		world.setSystem(new PositionTweeningSystem());
		world.setSystem(new AnimationTweeningSystem());
		world.setSystem(new CardTweeningSystem());
		world.setSystem(new ExpiringSystem());
		world.setSystem(new ZIndexCardHandlerSystem());
		world.setSystem(new NumbersTweeningSystem());
		world.setSystem(new AvatarDownloaderSystem(parent.getPlatformResolver()));

		animationRenderSystem = world.setSystem(new AnimationRenderSystem(), true);
		cardHandlerSystem = world.setSystem(new BacayCardHandlerSystem(parent.getCamera(), parent.getViewPort()));
		sceneRenderSystem = world.setSystem(new SceneRenderSystem(), true);
		userRenderSystem = world.setSystem(new UserRenderSystem(((GameBai) parent).getShaderManager(), parent.getViewPort()), true);
		userHandlerSystem = world.setSystem(new UserHandlerSystem(parent.getCamera(), parent.getViewPort(), this));
		cardRenderSystem = world.setSystem(new CardRenderSystem(), true);
		numbersRenderSystem = world.setSystem(new NumbersRenderSystem(), true);
		chipRenderSystem = world.setSystem(new ChipRenderSystem(), true);

		world.initialize();

		// Setup texture atlas for systems
		AssetManager asset = parent.getAssetManager();
		sceneRenderSystem.assignResource(asset.get("atlas/_ggg.atlas", TextureAtlas.class));
		userRenderSystem.assignResource(asset.get("atlas/_mmm.atlas", TextureAtlas.class));
		cardRenderSystem.assignResource(asset.get("atlas/_bbb.atlas", TextureAtlas.class));
		animationRenderSystem.assignResource(asset.get("atlas/_aaa.atlas", TextureAtlas.class));
		numbersRenderSystem.assignResource(asset.get("atlas/_fff.atlas", TextureAtlas.class));
		chipRenderSystem.assignResource(asset.get("atlas/_ccc.atlas", TextureAtlas.class));

		// Create background
		if (Data.RoomVip)
			EntityFactory.createSprite(world, 100, 80, "table1_vip", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
		else
			EntityFactory.createSprite(world, 100, 80, "table1", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();

		EntityFactory.createSprite(world, 25, 5, "info_back", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();

		// The chip atlas is also indexed into regionsChip by name and index, which betMoney uses
		// for its scene2d chip images.
		assignResourceChip(asset.get("atlas/_ccc.atlas", TextureAtlas.class));
	}

	/**
	 * Builds every widget once. Within a stage, actors added later draw over earlier ones, so the
	 * call order here sets the overlap.
	 */
	private void initUI() {
		createCuopChuongTable();

		createMoneySlider();
		initBackOptions();
		createButton();

		createResultTable();

		createMoneyPatch();

		dangxemLabel = new Label("Đang xem...", new LabelStyle(FontFactory.getFont22(), new Color(1, 1, 1, 0.3f)));

		LabelStyle labelStyle = new LabelStyle(FontFactory.getIciel22p0(), Colors.colorPinkIdol);
		Label gameTitle = new Label("BA CÂY", labelStyle);
		gameTitle.setPosition(Config.positionLabelName, 60);
		backStage.addActor(gameTitle);

		userSeat = new Image[6];
		for (int i = 0; i < 6; i++)
			createSeat(i);

		dangxemLabel.setPosition(10, 450);
		backStage.addActor(dangxemLabel);

		// Shown to non-hosts during the pre-match countdown and hidden when betting starts or too
		// few players remain.
		preparingPlayImage = new Image(loader.assignRegion("begin_text"));
		preparingPlayImage.setVisible(false);
		preparingPlayImage.setPosition(Game.VIRTUAL_WIDTH / 2 - 153, Game.VIRTUAL_HEIGHT / 2 - 17 + 80);
		frontStage.addActor(preparingPlayImage);

		TextureRegion upRegion = loader.assignRegion("button_start_up");
		startButton = new Button(new TextureRegionDrawable(upRegion), null);
		startButton.setPosition(Game.VIRTUAL_WIDTH / 2 - startButton.getWidth() / 2, Game.VIRTUAL_HEIGHT / 2 - startButton.getHeight() / 2 - 20);
		// Only the primary button starts a press. touchUp then sends game.ready for the viewer's
		// seat and hides the button; onNewMatch and updateHost show it again for a host viewer.
		startButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					startButton.setColor(0.8f, 0.8f, 0.8f, 1);
					return true;
				} else
					return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				startButton.setColor(1, 1, 1, 1);
				SFSObject params = new SFSObject();
				params.putInt("seat", seat);
				connector.sendUDP("game.ready", params, false);
				startButton.setVisible(false);

			}
		});

		startButton.setVisible(false);
		backStage.addActor(startButton);
		LabelStyle style = new LabelStyle();
		style.font = FontFactory.getFont30();
		countDownLabel = new Label("", style);
		// Its text stays empty. startCountDown uses this label only as the holder of the repeating
		// countdown action, which clearActions in several handlers cancels.
		countDownLabel.setScale(4);
		countDownLabel.setVisible(false);
		countDownLabel.setPosition(385, 205);
		frontStage.addActor(countDownLabel);

		arrow = new Image(loader.assignRegion("arrow"));
		arrow.setVisible(false);
		frontStage.addActor(arrow);

		upRegion = loader.assignRegion("button_quit_up");
		quitButton = new Button(new TextureRegionDrawable(upRegion), null);
		quitButton.setPosition(5, 2);
		// Pressing quit toggles the options panel through onBackPressed, the same path as the back
		// key.
		quitButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					quitButton.setColor(0.8f, 0.8f, 0.8f, 1);
					return true;
				} else
					return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				onBackPressed();

			}
		});
		backStage.addActor(quitButton);

		createCountBetTime();

		createChatBox();

		initUserInfoBoard();
		// Timers and counters start idle at -1, the same values resetWord restores after a match.
		countSeat = -1;
		timeSetPoint = -1;
		countTimeNotify = -1;
		countTimeShowCard = -1;
	}

	/**
	 * Puts the viewer back to watching with the unrotated layout, where seat 0 is slot 0.
	 */
	private void resetSeat() {
		seat = -1;
		caculateSeat = 0;
	}

	/**
	 * Clears a finished or aborted match: widgets first, then entities and counters, then any
	 * sound still playing.
	 */
	private void reset() {
		resetUI();
		resetWord();
		resetSound();
	}

	/**
	 * Dispatches by command name; an unknown command is ignored. Handlers read the keys the server
	 * sends and expect those keys to be present.
	 */
	@Override
	protected void onUpdateResponseQueue(String cmd, ISFSObject params) {

		if (cmd.equals("table_info")) {

			onTableInfo(params);
		} else if (cmd.equals("choose_seat")) {

			onChoseSeat(params);
		} else if (cmd.equals("ask_vip")) {

			onAskVip(params);
		} else if (cmd.equals("player_seat")) {

			onPlayerSeat(params);
		} else if (cmd.equals("new_player")) {

			onNewPlayer(params);
		} else if (cmd.equals("player_leave")) {

			onPlayerLeave(params);
		} else if (cmd.equals("update_master")) {

			onUpdateMaster(params);
		} else if (cmd.equals("update_host")) {
			int host = params.getInt("host_id");
			boolean isPlaying = params.getBool("is_playing");
			this.updateHost(host, isPlaying);
		} else if (cmd.equals("new_match")) {

			onNewMatch(params);
		} else if (cmd.equals("start_bet_money")) {

			onStartBetMoney(params);
		} else if (cmd.equals("deal_card")) {

			onDealCards(params);
		} else if (cmd.equals("bet_master")) {

			onBetMaster(params);
		} else if (cmd.equals("show_cards")) {

			onShowCards(params);
		} else if (cmd.equals("reset_match")) {

			onResetMatch(params);
		} else if (cmd.equals("update_host")) {

			int host = params.getInt("host_id");
			boolean isPlaying = params.getBool("is_playing");
			this.updateHost(host, isPlaying);
		} else if (cmd.equals("finish_match")) {
			onFinishMatch(params);
		} else if (cmd.equals("new_level")) {
			onNewLevel(params);
		}

	}

	/**
	 * The level-up effect is placed at the user's position component offset by 36 and 45, near the
	 * avatar centre used by createSmallEff.
	 */
	private void onNewLevel(ISFSObject params) {
		int seat = params.getInt("seat");
		int level = params.getInt("new_level");
		if (users[seat] != null) {
			PositionComponent p = users[seat].getComponent(PositionComponent.class);
			if (p != null)
				showLevelUp(p.x + 36, p.y + 45, level);
		}
	}

	/**
	 * The order here matters. clearResultLabel empties the rows before showResultTable refills
	 * them in result order, and the seated panels stop before any cards open. A seat whose cards
	 * are still hidden is opened with the server's card list, then money, floating numbers and a
	 * result row follow. timeSetPoint is stamped on each result, so the 3 s point timer counts
	 * from the last one.
	 */
	@SuppressWarnings("unchecked")
	private void onFinishMatch(ISFSObject params) {
		clearResultLabel();

		inviTimecount();
		setVisibleAllButton(false);
		ISFSArray results = params.getSFSArray("game_result");
		for (int i = 0; i < results.size(); i++) {
			ISFSObject result = results.getSFSObject(i);
			long money_change = result.getLong("money_change");
			long total_money = result.getLong("total_money");
			int seat = result.getInt("seat");
			int point = result.getInt("total_point");

			// A seat of -1 still reaches setVisiblechip below but skips every per-seat step.
			if (seat != -1 && isOpenCard[seat] != null) {
				if (isOpenCard[seat] == false) {
					List<Integer> cards = (List<Integer>) result.getIntArray("cards");
					openCard(cards, seat, point);
				}
			}

			setVisiblechip(false);
			if (seat != -1)
				showResult(seat, money_change, total_money);
			timeSetPoint = System.currentTimeMillis();
			// Create result table
			if (seat != -1 && users[seat] != null)
				showResultTable(users[seat].getComponent(UserComponent.class), seat, money_change, point);

		}
		// Bet labels are hidden only after every result has been processed.
		for (int i = 0; i < 6; i++) {
			if (labelTextMoney[i] != null)
				labelTextMoney[i].setVisible(false);
		}
		actionShowResultTable();

	}

	/**
	 * A host viewer gets the lock button back, and the start button and countdown action are
	 * withdrawn until the next new_match.
	 */
	private void onResetMatch(ISFSObject params) {
		reset();
		if (seat >= 0 && seat == host)
			showLockButton(true);
		startButton.setVisible(false);
		countDownLabel.clearActions();

	}

	/**
	 * Opens another seat's cards (or the viewer's, echoed back) only if they are not already open.
	 */
	@SuppressWarnings("unchecked")
	private void onShowCards(ISFSObject params) {
		int seat = params.getInt("seat");
		int point = params.getInt("total_points");
		List<Integer> cards = (List<Integer>) params.getIntArray("cards");

		if (isOpenCard[seat] != null && isOpenCard[seat] == false)
			openCard(cards, seat, point);
	}

	/**
	 * can_bet 1 accepts the bet and shows the chip at that seat with sound; any other value only
	 * shows a toast.
	 */
	private void onBetMaster(ISFSObject params) {
		int can_bet = params.getInt("can_bet");
		if (can_bet == 1) {
			int seat = params.getInt("seat");
			long money = params.getLong("bet_money");

			betMoney(seat, money, true);
		} else {
			toast("Bạn đặt cược không hợp lệ");
		}

	}

	/**
	 * time_show_card is in milliseconds and is truncated to whole seconds, so 15500 becomes 15.
	 * The viewer's cards are kept only when seat equals caculateSeat, so a viewer who sat down
	 * mid-match is dealt like any other slot.
	 */
	@SuppressWarnings("unchecked")
	private void onDealCards(ISFSObject params) {
		countTimeShowCard = ((int) params.getInt("time_show_card")) / 1000;
		inviSelectMoney();
		showInviteButton(false);
		if (seat == caculateSeat && seat != -1) {
			List<Integer> listCards = (List<Integer>) params.getIntArray("cards");
			cardRemainEntity = listCards;
		}

		// A PLAYING viewer gets both buttons, with betting dimmed and opening enabled, because the
		// dim alpha is what disables a button.
		if (seat == caculateSeat && users[seat] != null) {
			UserComponent user = users[seat].getComponent(UserComponent.class);
			if (user.state == UserComponent.State.PLAYING) {
				setVisibleAllButton(true);
				cuocButton.setColor(1, 1, 1, 0.2f);
				mobaiButton.setColor(1, 1, 1, 1);
			}
		}

		// dealCards reads cardRemainEntity for the viewer's slot, so the list must be stored
		// first.
		dealCards();
		createActionOpenCard();
	}

	/**
	 * Opens the betting phase. The limits are stored for the slider, bet_time is converted from
	 * milliseconds to whole seconds, and every seated player except the host is marked PLAYING
	 * with a silent minimum-bet chip. If the viewer is the host, the bet button stays dimmed.
	 */
	private void onStartBetMoney(ISFSObject params) {
		startButton.setVisible(false);
		preparingPlayImage.setVisible(false);
		cuocButton.setColor(1, 1, 1, 1);
		countDownLabel.clearActions();

		cuocButton.setColor(1, 1, 1, 1);
		minMoneySelect = params.getLong("bet_min");
		maxMoneySelect = params.getLong("bet_max");
		countTimeNotify = ((int) params.getInt("bet_time")) / 1000;
		createActionBetMoney();
		if (Config.SOUND)
			chatQuanSound.play();

		showLockButton(false);
		for (int i = 0; i < 6; i++) {
			if (users[i] != null && i != host) {
				UserComponent user = users[i].getComponent(UserComponent.class);
				user.state = UserComponent.State.PLAYING;
				betMoney(i, minMoneySelect, false);
			}
		}
		if (seat == caculateSeat) {
			setVisibleAllButton(true);
			if (seat == host)
				cuocButton.setColor(1, 1, 1, 0.2f);
		}

	}

	/**
	 * If the viewer sat down during a match, seat differs from caculateSeat, so the layout is
	 * rotated here before the new match draws anything. For example, sitting in seat 4 while
	 * caculateSeat is 0 leaves the viewer at slot 4 until this runs and moves them to slot 0.
	 */
	private void onNewMatch(ISFSObject params) {
		if (seat != -1 && seat != caculateSeat) {
			caculateSeat = seat;
			reseating();
			setPositionSelectSeat();
		}

		if (seat >= 0) {
			showInviteButton(true);
		}

		reset();
		if (seat >= 0 && seat == host) {
			startButton.setVisible(true);
			showLockButton(true);
		}
		// Runs after reset so the countdown starts from a cleared table.
		this.startCountDown();

	}

	/**
	 * Moves the host flag without the reset and button work that updateHost does, then shows the
	 * host-taken label at the new host.
	 */
	private void onUpdateMaster(ISFSObject params) {
		int host = params.getInt("host_id");
		boolean isPlaying = params.getBool("is_playing");
		this.updateMaster(host, isPlaying);
		showCuopChuong(host);
	}

	/**
	 * While the viewer is watching, a seat that just emptied becomes selectable again, so every
	 * empty seat's select button is re-shown.
	 */
	private void onPlayerLeave(ISFSObject params) {
		int seat = params.getInt("seat");
		int reason = params.getInt("reason");
		this.playerLeave(seat, reason);
		if (this.seat == -1) {
			for (int i = 0; i < 6; i++) {
				if (users[i] == null) {
					setOnSelectSeatButton(selectSeatButton[i]);
				}
			}
		}
	}

	/**
	 * The slot is computed from the current rotation. After the entity is drawn, game.draw_user is
	 * sent for the new seat, and that seat's select button and chair image are hidden.
	 */
	private void onNewPlayer(ISFSObject params) {
		int playerState = params.getInt("player_state");
		int playerSeat = params.getInt("player_seat");
		long playerMoney = params.getLong("player_money");
		String playerAvatar = params.getUtfString("player_avatar");
		String playerName = params.getUtfString("name");
		String playerId = params.getUtfString("user_id");

		boolean z = params.getInt("is_vip") == 1;
		this.host = params.getInt("host_id");

		int index = (playerSeat - caculateSeat + 6) % 6;
		this.createNewPlayer(playerName, playerId, playerAvatar, playerMoney, playerSeat, playerState, z);
		if (users[host] != null)
			users[host].getComponent(UserComponent.class).isHost = true;

		ISFSObject param = new SFSObject();
		param.putInt("seat", playerSeat);
		connector.sendUDP("game.draw_user", param, false);
		setOffSelectSeatButton(selectSeatButton[playerSeat]);
		setVisibleSeat(index, false);
	}

	/**
	 * can_seat 1 makes the viewer a seated player. Outside a match, the rotation switches at once
	 * to put the viewer at slot 0; during a match, the viewer is drawn at their slot under the old
	 * rotation and onNewMatch rotates later. The watching label is hidden whatever the reply.
	 */
	private void onPlayerSeat(ISFSObject params) {
		int canSeat = params.getInt("can_seat");
		dangxemLabel.setVisible(false);
		if (canSeat == 1) {
			// You can seat -> Show table

			host = params.getInt("host_id");
			isPlaying = params.getBool("is_playing");
			int state = params.getInt("state");
			long money = params.getLong("total_money");
			seat = params.getInt("seat");

			showInviteButton(true);
			if (!isPlaying) {
				caculateSeat = seat;
				this.createNewPlayer(user_name, user_id, avatarUrl, money, seat, state, Data.VIP);
				this.reseating();
				setPositionSelectSeat();
				if (seat >= 0 && seat == host)
					showLockButton(true);
				if (Config.SOUND)
					startGame.play();

			} else {
				this.createNewPlayer(user_name, user_id, avatarUrl, money, seat, state, Data.VIP);
			}

			if (users[host] != null)
				users[host].getComponent(UserComponent.class).isHost = true;

			// After a rotation, each occupied seat's chair image is hidden at its new slot.
			for (int i = 0; i < 6; i++) {
				int index = (i - caculateSeat + 6) % 6;
				if (users[i] != null) {
					if (userSeat[index].isVisible())
						setVisibleSeat(index, false);
				}

			}

		}
	}

	private void onAskVip(ISFSObject params) {
		int level = params.getInt("level");
		showRequestVIPBoard(level);

	}

	/**
	 * Reply to game.choose_seat. A refusal shows the server's text and re-shows the select buttons
	 * of empty seats, which were all hidden on click. An acceptance sends game.player_seat for the
	 * seat stored in seatSelect.
	 */
	private void onChoseSeat(ISFSObject params) {
		int canSeat = params.getInt("can_seat");
		if (canSeat == 0) {
			String des = params.getUtfString("des");
			toast(des);

			// Show select seat
			for (int i = 0; i < 6; i++) {
				if (users[i] == null) {
					setOnSelectSeatButton(selectSeatButton[i]);
				}
			}
		} else if (canSeat == 1) {

			// Request seat
			ISFSObject param = new SFSObject();
			param.putInt("seat", seatSelect);
			connector.sendUDP("game.player_seat", param, false);

		}
	}

	/**
	 * First message on entering the table. It records host, match state and fee, builds the fee
	 * label and select buttons, and stores the viewer's own name, id and avatar for onPlayerSeat.
	 * Then it draws everyone already seated. If a match is running, bets are redrawn without the
	 * bet sound, and once dealing has happened every slot is dealt as a non-viewer slot, since the
	 * viewer has no seat yet.
	 */
	private void onTableInfo(ISFSObject params) {
		if (listPlayersState != null) {
			for (int i = 0; i < listPlayersState.size(); i++)
				listPlayersState.removeElementAt(i);
		}

		// Host ID
		this.host = params.getInt("host_id");

		// Is playing?
		this.isPlaying = params.getBool("is_playing");

		// Table fee
		this.table_fee = params.getInt("table_fee");

		// Create information table
		this.createInfoTable();

		// Create select seat
		this.createSelectSeatButton();
		// User info
		ISFSObject playerInfo = params.getSFSObject("player_info");
		user_name = playerInfo.getUtfString("nick_name");
		user_id = playerInfo.getUtfString("user_id");
		avatarUrl = playerInfo.getUtfString("avatar_img");
		Data.VIP = playerInfo.getInt("is_vip") == 1;

		// List of players
		ISFSArray listPlayers = params.getSFSArray("list_players");
		for (int i = 0; i < listPlayers.size(); i++) {
			ISFSObject player = listPlayers.getSFSObject(i);
			int state = player.getInt("state");
			int seat = player.getInt("seat");
			long money = player.getLong("money");
			String nick = player.getUtfString("nick");
			String id = player.getUtfString("user_id");
			String avatar = player.getUtfString("avatar");
			boolean vip = player.getInt("is_vip") == 1;
			this.createNewPlayer(nick, id, avatar, money, seat, state, vip);
			this.setOffSelectSeatButton(selectSeatButton[seat]);

		}
		// Data.RoomCapacity decides which toast appears: an invitation to sit while there is room,
		// otherwise a full-table notice.
		if (listPlayers.size() < Data.RoomCapacity)
			toast("Hãy ngồi xuống để bắt đầu chơi!");
		else
			toast("Bàn chơi đã đầy!");

		if (isPlaying) {

			ISFSObject matchInfo = params.getSFSObject("match_info");
			ISFSArray betMoneyInfo = matchInfo.getSFSArray("bet_money_info");
			boolean isDealCard = matchInfo.getBool("is_deal_card");

			if (Config.SOUND)
				chatQuanSound.play();
			for (int i = 0; i < betMoneyInfo.size(); i++) {
				ISFSObject playerBet = betMoneyInfo.getSFSObject(i);
				int seat = playerBet.getInt("seat");
				long moneyBet = playerBet.getLong("money_bet");
				betMoney(seat, moneyBet, false);
			}

			if (isDealCard)
				dealCards();
		}

		if (host != -1) {
			if (users[host] != null)
				users[host].getComponent(UserComponent.class).isHost = true;
		}
	}

	@Override
	protected void onChatHandle(String sender, String content) {
		if (messageQueue.size() > 0)
			messageQueue.add(new Message(sender, content, 580, messageQueue.lastElement().y + messageDistance));
		else
			messageQueue.add(new Message(sender, content, 580, 23));

		String s = Utils.alignString(content, 490 - font13.getBounds(sender).width, font13);
		newMessages.add(new Message(sender, s, 0, 0));

	}

	@Override
	protected void onPause() {
	}

	/** Render everything. */
	@Override
	protected void onRender(SpriteBatch batch) {

		// Update system manager
		world.process();

		// Clear the screen
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		// Draw static background
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// The background covers the whole window. The viewport is widened to the full back buffer,
		// blending is off for the opaque image, and flush sends it before the viewport is narrowed
		// back to the game viewport for everything else.
		batch.disableBlending();
		batch.draw(background, 0, 0);
		batch.enableBlending();
		batch.flush();
		Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width, (int) parent.getViewPort().height);
		batch.setColor(1, 1, 1, 1);
		sceneRenderSystem.setSpriteBatch(batch);
		sceneRenderSystem.process();

		userRenderSystem.setSpriteBatch(batch, parent.getShaderBatch());
		userRenderSystem.process();

		// The batch is ended around each stage draw so the stage's drawing comes after the sprites
		// already queued. This gives the layer order scene, users, back stage, cards, numbers,
		// animations, chips, chat preview, front stage. The method expects the batch to be begun
		// on entry and leaves it begun.
		batch.end();
		backStage.draw();
		batch.begin();

		batch.setColor(1, 1, 1, 1);
		cardRenderSystem.setSpriteBatch(batch);
		cardRenderSystem.process();

		numbersRenderSystem.setSpriteBatch(batch);
		numbersRenderSystem.process();

		animationRenderSystem.setSpriteBatch(batch);
		animationRenderSystem.process();

		chipRenderSystem.setSpriteBatch(batch);
		chipRenderSystem.process();

		drawPreviewChat(batch);

		batch.end();
		frontStage.draw();
		batch.begin();

	}

	@Override
	public void load() {
	}

	@Override
	public void unload() {
	}

	/**
	 * Builds the preview strip and the chat board. The board starts at scale 0 and opens or closes
	 * by scale and alpha animations around origin 560,10. Both the send button and the keyboard's
	 * done callback send non-blank text under Data.USER_NAME and then empty the field.
	 */
	private void createChatBox() {

		Image chatBoxImage = new Image(loader.assignRegion("chat_box"));
		chatBoxImage.setPosition(570, 2);
		backStage.addActor(chatBoxImage);

		TextureRegion upRegion = loader.assignRegion("button_chat_up");
		chatButton = new Button(new TextureRegionDrawable(upRegion), null);
		chatButton.setPosition(742, 2);
		chatButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					chatButton.setColor(0.8f, 0.8f, 0.8f, 1);
					return true;
				} else
					return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				chatButton.setColor(1, 1, 1, 1);
				chatBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));
			}
		});
		backStage.addActor(chatButton);

		chatBoard = new Table();
		chatBoard.setTransform(true);
		chatBoard.setPosition(Game.VIRTUAL_WIDTH - 600 - 5, 5);
		Image backImage = new Image(loader.assignRegion("chat_board"));
		chatBoard.addActor(backImage);

		// close button
		upRegion = loader.assignRegion("x_button_up");
		closeButton = new Button(new TextureRegionDrawable(upRegion), null);
		closeButton.setPosition(585 - closeButton.getWidth() - 5, 5);
		closeButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					closeButton.setColor(0.8f, 0.8f, 0.8f, 1);
					return true;
				} else
					return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				closeButton.setColor(1, 1, 1, 1);
				chatBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
			}
		});
		chatBoard.addActor(closeButton);

		// Send button
		upRegion = loader.assignRegion("button_send_up");
		sendButton = new Button(new TextureRegionDrawable(upRegion), null);
		sendButton.setPosition(585 - sendButton.getWidth() - 5, 342 - sendButton.getHeight() - 5);
		sendButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					sendButton.setColor(0.8f, 0.8f, 0.8f, 1);
					return true;
				} else
					return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				sendButton.setColor(1, 1, 1, 1);
				String message = chatField.getText();
				// Whitespace-only text is not sent, but the field and keyboard buffer are still
				// cleared.
				if (message.trim().length() > 0) {
					connector.sendChatMessage(chatField.getText(), Data.USER_NAME);
				}
				parent.getVirtualKeyboard().flush();
				chatField.setText("");

			}
		});
		chatBoard.addActor(sendButton);

		TextFieldStyle textStyle = new TextFieldStyle();
		textStyle.font = FontFactory.getFont22();
		textStyle.fontColor = Color.WHITE;
		chatField = new TextField("", textStyle);
		chatField.setBounds(25, 288, 420, 40);
		parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
		parent.getVirtualKeyboard().setDoneListener(new OnDoneListener() {
			@Override
			public void done() {
				String message = chatField.getText();
				if (message.trim().length() > 0) {
					connector.sendChatMessage(chatField.getText(), Data.USER_NAME);
				}
				parent.getVirtualKeyboard().clear();
				chatField.setText("");
			}
		});
		chatBoard.addActor(chatField);

		// Re-registering on every touch hands the virtual keyboard this field; returning true
		// claims the touch.
		chatField.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
				return true;
			}
		});

		messageContainer = new Table();
		messageScroll = new ScrollPane(messageContainer);
		// Horizontal scrolling is turned off and vertical scrolling stays on, so long histories
		// scroll up and down only.
		messageScroll.setScrollingDisabled(true, false);
		messageScroll.setPosition(20, 10);
		chatBoard.addActor(messageScroll);

		chatBoard.setOrigin(560, 10);
		chatBoard.setScale(0);
		frontStage.addActor(chatBoard);

	}

	/**
	 * Options panel with three rows at y 10, 65 and 130, each 200 by 65. It starts at scale 0 and
	 * onBackPressed toggles it.
	 */
	private void initBackOptions() {
		TextButtonStyle styleTextButton = new TextButtonStyle();
		backOptionsTable = new Table();
		// Claiming every touch-down on the panel stops those touches from reaching the card and
		// avatar handlers further down the input chain.
		backOptionsTable.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				return true;
			}
		});
		backOptionsTable.setTransform(true);
		backOptionsTable.setPosition(5, 55);
		Image background = new Image(loader.assignRegion("back_options"));
		backOptionsTable.addActor(background);

		styleTextButton.font = FontFactory.getFont22();
		styleTextButton.fontColor = Color.WHITE;
		standupButton = new TextButton("Đứng lên", styleTextButton);
		standupButton.setBounds(0, 10, 200, 65);
		standupButton.setColor(1, 1, 1, 0.2f);
		standupButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Alpha 1 is the enabled state; onBackPressed sets 0.2 while the viewer has no
				// seat.
				if (standupButton.getColor().a == 1) {
					ISFSObject params = new SFSObject();
					params.putInt("seat", seat);
					connector.sendUDP("game.stand_up", params, false);
					backOptionsTable.clearActions();
					backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingOut),
							Actions.alpha(1, 0.6f, Interpolation.fade)));
				}
			}
		});
		backOptionsTable.addActor(standupButton);
		backButton = new TextButton("Ra chọn bàn", styleTextButton);
		backButton.setBounds(0, 65, 200, 65);
		backButton.setColor(1, 1, 1, 1f);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A seated viewer asks the server to leave, and the player_leave reply then moves
				// to the room list through playerLeave. A watcher leaves directly.
				if (backButton.getColor().a == 1) {
					if (seat >= 0)
						connector.sendUDP("game.leave_room", new SFSObject(), false);
					else
						parent.changeState("ChoiceRoomState");
				}
			}
		});
		backOptionsTable.addActor(backButton);

		closeOptions = new TextButton("Đóng", styleTextButton);
		closeOptions.setBounds(0, 130, 200, 65);
		closeOptions.setColor(1, 1, 1, 1);
		closeOptions.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (closeOptions.getColor().a == 1) {
					backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
							Actions.alpha(1, 0.6f, Interpolation.fade)));
				}
			}
		});
		backOptionsTable.addActor(closeOptions);
		backOptionsTable.setScale(0);
		frontStage.addActor(backOptionsTable);
	}

	/**
	 * Creates the chair image for one slot the first time, with rotations stepping by 60 degrees
	 * around the table, then adds it to the back stage.
	 */
	private void createSeat(int index) {
		if (index == 0) {
			if (userSeat[0] == null) {
				userSeat[0] = new Image(sceneLoader.assignRegion("ghe"));
				userSeat[0].setPosition(TLenConstants.seat_0_x, 405);
			}

		} else if (index == 1) {
			if (userSeat[1] == null) {
				userSeat[1] = new Image(sceneLoader.assignRegion("ghe"));
				userSeat[1].setRotation(-60);
				userSeat[1].setPosition(660, 375);
			}
		} else if (index == 2) {
			if (userSeat[2] == null) {
				userSeat[2] = new Image(sceneLoader.assignRegion("ghe"));
				userSeat[2].setRotation(-120);
				userSeat[2].setPosition(700, 185);
			}
		} else if (index == 3) {
			if (userSeat[3] == null) {
				userSeat[3] = new Image(sceneLoader.assignRegion("ghe"));
				userSeat[3].setRotation(-180);
				userSeat[3].setPosition(TLenConstants.seat_3_x, 75);
			}
		} else if (index == 4) {
			if (userSeat[4] == null) {
				userSeat[4] = new Image(sceneLoader.assignRegion("ghe"));
				userSeat[4].setRotation(120);
				userSeat[4].setPosition(140, 115);
			}
		} else if (index == 5) {
			if (userSeat[5] == null) {
				userSeat[5] = new Image(sceneLoader.assignRegion("ghe"));
				userSeat[5].setRotation(60);
				userSeat[5].setPosition(95, 315);
			}
		}
		backStage.addActor(userSeat[index]);
	}

	/**
	 * Takes a slot, not a server seat.
	 */
	private void setVisibleSeat(int index, boolean isVisible) {
		userSeat[index].setVisible(isVisible);
	}

	/**
	 * Draws the queued preview lines clipped to the 165 by 35 strip at 575,10. The first flush
	 * sends earlier sprites before the scissor applies so they are not clipped; the second flush
	 * sends the text while the scissor is still on.
	 */
	private void drawPreviewChat(SpriteBatch batch) {
		batch.flush();
		Rectangle scissor = new Rectangle();
		Rectangle bound = new Rectangle(575, 10, 165, 35);
		ScissorStack.calculateScissors(parent.getCamera(), parent.getViewPort().x, parent.getViewPort().y, parent.getViewPort().width,
				parent.getViewPort().height, batch.getTransformMatrix(), bound, scissor);
		ScissorStack.pushScissors(scissor);
		for (int i = 0; i < messageQueue.size(); i++) {
			font13.setColor(2f / 255, 202f / 255, 176f / 255, 1f);
			TextBounds textBound = font13.getBounds(messageQueue.get(i).sender);
			font13.draw(batch, messageQueue.get(i).sender + ":", messageQueue.get(i).x, messageQueue.get(i).y);
			font13.setColor(Color.WHITE);
			// Content starts 5 units after the width of the sender text, which is measured without
			// the colon.
			font13.draw(batch, messageQueue.get(i).content, 5 + messageQueue.get(i).x + textBound.width, messageQueue.get(i).y);
		}
		batch.flush();
		ScissorStack.popScissors();
	}

	private void createInfoTable() {

		LabelStyle labelStyle = new LabelStyle(font13, Color.WHITE);
		Label betLabel = new Label("Bàn " + Data.RoomTitle + ": " + checkDisplayMoney(this.table_fee), labelStyle);
		betLabel.setPosition(60, 10);
		backStage.addActor(betLabel);
	}

	/**
	 * Shortens amounts of 1000 or more by dividing by 1000 until below 1000 and adding K, M or B.
	 * For example, 1500 becomes 1.5K, 2000000 becomes 2M, and 999 stays 999.
	 */
	private String checkDisplayMoney(long money) {
		String s;
		if (money >= 1000) {
			String unit = null;
			double temp = money;
			do {
				temp = temp / 1000;
				if (unit == null)
					unit = "K";
				else if (unit.equals("K"))
					unit = "M";
				else if (unit.equals("M"))
					unit = "B";
			} while (temp >= 1000);

			// Two decimals, then trailing zeros are dropped: 2.00 loses .00, 1.50 loses its last
			// 0, and 1.25 is kept.
			String result = String.format("%.2f", temp);
			if (result.endsWith("00"))
				result = result.substring(0, result.length() - 3);
			else if (result.endsWith("0"))
				result = result.substring(0, result.length() - 1);
			s = result + unit;
		} else {
			s = Long.toString(money);
		}
		return s;
	}

	/**
	 * Buttons are made once, guarded by slot 0 still being null. Later calls only reset positions
	 * to the unrotated layout, as if caculateSeat were 0.
	 */
	private void createSelectSeatButton() {
		TextureRegion upRegion = loader.assignRegion("seatdown");
		if (selectSeatButton[0] == null) {
			for (int i = 0; i < 6; i++) {
				// Create final temporary variable for button listener
				final int t = i;

				selectSeatButton[i] = new Button(new TextureRegionDrawable(upRegion), new TextureRegionDrawable(upRegion));
				selectSeatButton[i].addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						// The chosen seat is kept for onChoseSeat, and every button is hidden
						// until the server answers.
						BCScene.this.seatSelect = t;

						SFSObject params = new SFSObject();
						params.putInt("seat", seatSelect);
						connector.sendUDP("game.choose_seat", params, false);

						for (int j = 0; j < 6; j++) {
							setOffSelectSeatButton(selectSeatButton[j]);
						}
					}
				});
				backStage.addActor(selectSeatButton[i]);
				selectSeatButton[i].setVisible(true);
			}
		}

		selectSeatButton[0].setPosition(TLenConstants.seat_0_x, 405);
		selectSeatButton[1].setPosition(675, 330);
		selectSeatButton[2].setPosition(685, 107);
		selectSeatButton[3].setPosition(TLenConstants.seat_3_x - 60, 10);
		selectSeatButton[4].setPosition(60, 95);
		selectSeatButton[5].setPosition(55, 325);
	}

	private void setOffSelectSeatButton(Button button) {
		if (button != null)
			button.setVisible(false);
	}

	/**
	 * Replaces any entity already on that seat, hides the slot's chair, and creates the user
	 * entity at the slot's avatar spot; the coordinates match those in reseating. For example,
	 * seat 1 with caculateSeat 4 gives slot (1 - 4 + 6) % 6 = 3.
	 */
	private void createNewPlayer(String name, String id, final String avatar, long money, int seat, int state, boolean vip) {
		int index = (seat - caculateSeat + 6) % 6;

		if (users[seat] != null) {
			users[seat].deleteFromWorld();
			users[seat] = null;
		}
		setVisibleSeat(index, false);
		if (index == 0) {
			users[seat] = EntityFactory.createUser(world, TLenConstants.player_00_x, 385, name, id, money, state, vip, avatar);
			users[seat].addToWorld();

		} else if (index == 1) {
			users[seat] = EntityFactory.createUser(world, 700, 295, name, id, money, state, vip, avatar);
			users[seat].addToWorld();
		} else if (index == 2) {
			users[seat] = EntityFactory.createUser(world, 700, 105, name, id, money, state, vip, avatar);
			users[seat].addToWorld();
		} else if (index == 3) {
			users[seat] = EntityFactory.createUser(world, TLenConstants.player_03_x, 0, name, id, money, state, vip, avatar);
			users[seat].addToWorld();
		} else if (index == 4) {
			users[seat] = EntityFactory.createUser(world, 20, 105, name, id, money, state, vip, avatar);
			users[seat].addToWorld();
		} else if (index == 5) {
			users[seat] = EntityFactory.createUser(world, 20, 295, name, id, money, state, vip, avatar);
			users[seat].addToWorld();

		}
	}

	/**
	 * Handles someone leaving. For another player, it withdraws the countdown when at most one
	 * player is left. For the viewer, it either switches to watching or leaves the room, and shows
	 * a toast chosen by reason.
	 */
	private void playerLeave(int seat, int reason) {
		deletePlayer(seat);

		if (seat != this.seat) {

			int numberRemain = 0;
			for (int i = 0; i < users.length; i++) {
				if (users[i] != null)
					numberRemain++;
			}

			// With one or no players left, the pre-match image, the countdown action and the start
			// button are withdrawn.
			if (numberRemain <= 1) {
				preparingPlayImage.setVisible(false);
				countDownLabel.clearActions();
				startButton.setVisible(false);
			}
		} else {
			// Reasons 3 and 4 keep the viewer in the room as a watcher with seat -1; every other
			// reason leaves to the room list, and reason 6 also queues a message for the next
			// state.
			if (reason == 3 || reason == 4) {
				this.seat = -1;
				dangxemLabel.setVisible(true);
				preparingPlayImage.setVisible(false);
				countDownLabel.clear();
				setVisibleAllButton(false);
				startButton.setVisible(false);
				showLockButton(false);
				showInviteButton(false);

			} else {
				parent.changeState("ChoiceRoomState");
			}
			switch (reason) {

			case 0:
				toast("Bạn rời bàn do không thao tác");
				break;

			case 4:
				toast("Bạn không đủ tiền để tiếp tục chơi");
				break;
			case 6:
				((GameBai) parent).addChangeStateMessage("Bạn bị đẩy ra khỏi bàn chơi vì kết nối mạng không ổn định!");
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Removes the entity and gives the slot an empty look: chair shown, chip dropped so betMoney
	 * makes a new one, and bet label hidden. When the viewer is the one leaving, the action
	 * buttons also hide.
	 */
	private void deletePlayer(int seat) {
		int index = (seat - caculateSeat + 6) % 6;

		if (seat == this.seat) {
			setVisibleAllButton(false);
		}

		if (users[seat] != null) {
			users[seat].deleteFromWorld();
			users[seat] = null;
			setVisibleSeat(index, true);

			if (chipImage[index] != null) {
				chipImage[index].setVisible(false);
				chipImage[index] = null;
			}
			if (labelTextMoney[index].isVisible())
				labelTextMoney[index].setVisible(false);
		}
	}

	/**
	 * Applies the current caculateSeat to players already drawn by moving their position
	 * components to their new slots. All chairs are shown first, then each occupied slot's chair
	 * is hidden again.
	 */
	private void reseating() {

		for (int i = 0; i < 6; i++) {
			setVisibleSeat(i, true);
		}

		for (int i = 0; i < users.length; i++) {
			if (users[i] != null) {

				PositionComponent p = users[i].getComponent(PositionComponent.class);
				int index = (i - caculateSeat + 6) % 6;
				if (index == 0) {
					p.x = TLenConstants.player_00_x;
					p.y = 385;
				} else if (index == 1) {
					p.x = 700;
					p.y = 295;
				} else if (index == 2) {
					p.x = 700;
					p.y = 105;
				} else if (index == 3) {
					p.x = TLenConstants.player_03_x;
					p.y = 0;
				} else if (index == 4) {
					p.x = 20;
					p.y = 105;
				} else if (index == 5) {
					p.x = 20;
					p.y = 295;
				}
				PositionComponent component = users[i].getComponent(PositionComponent.class);
				setVisibleSeat(index, false);

			}

		}

	}

	/**
	 * Moves each seat's select button to its slot under the current rotation. With caculateSeat 2,
	 * for example, seat 2's button goes to the slot-0 spot and seat 1's to slot 5.
	 */
	private void setPositionSelectSeat() {
		for (int i = 0; i < 6; i++) {
			int x = 0;
			int y = 0;
			int index = (i - caculateSeat + 6) % 6;
			switch (index) {
			case 0:
				x = TLenConstants.seat_0_x;
				y = 405;
				break;
			case 1:
				x = 675;
				y = 330;
				break;
			case 2:
				x = 685;
				y = 107;
				break;
			case 3:
				x = TLenConstants.seat_3_x - 60;
				y = 10;
				break;
			case 4:
				x = 60;
				y = 95;
				break;
			case 5:
				x = 55;
				y = 325;
				break;

			default:
				break;
			}
			selectSeatButton[i].setPosition(x, y);

		}

	}

	private void setOnSelectSeatButton(Button button) {
		if (button != null)
			button.setVisible(true);
	}

	/**
	 * Vertical bet slider inside a transform table that starts at scale (1, 0); cuocButton treats
	 * a scaleY above 0 as open. The progress bar behind the knob shows the chosen amount as a
	 * fraction.
	 */
	private void createMoneySlider() {

		selectMoneyTable = new Table();
		TextureRegionDrawable bgMoneySlider = new TextureRegionDrawable(loader.assignRegion("raise_background"));
		TextureRegionDrawable knobMoneySlider = new TextureRegionDrawable(loader.assignRegion("raise_board_slider_knob"));
		knobMoneySlider.setTopHeight(12);
		knobMoneySlider.setBottomHeight(12);
		bgSlider = new Image(loader.assignRegion("raise_board_background"));
		bgSlider.setSize(160, 380);
		SliderStyle selectMoneyStyle = new SliderStyle();
		selectMoneyStyle.background = bgMoneySlider;
		selectMoneyStyle.knob = knobMoneySlider;
		// prepareSelectMoney replaces this range and step with the bet limits before the slider is
		// shown.
		selectMoneySlider = new Slider(0, 1, 0.01f, true, selectMoneyStyle);
		selectMoneySlider.setHeight(340);

		LabelStyle moneyStyle = new LabelStyle();
		moneyStyle.font = FontFactory.getFont20();
		moneyStyle.fontColor = Color.WHITE;

		moneyChooseLabel = new Label("", moneyStyle);
		minMoneyLabel = new Label("", moneyStyle);
		maxMoneyLabel = new Label("", moneyStyle);

		TextureRegion background = loader.assignRegion("vprogressbar_background");
		NinePatch progress = loader.assignPatch("vslider_knob");
		ProgressBarStyle pbStyle = new ProgressBarStyle(new TextureRegionDrawable(background), new NinePatchDrawable(progress));
		selectMoneyProgressbar = new ProgressBar(0, 1, 0.01f, true, pbStyle);
		selectMoneyProgressbar.setHeight(340);
		selectMoneyProgressbar.setX(42);
		selectMoneyProgressbar.setY(20);

		selectMoneyTable.addActor(bgSlider);
		selectMoneyTable.addActor(selectMoneyProgressbar);
		selectMoneyTable.addActor(selectMoneySlider);
		selectMoneyTable.addActor(moneyChooseLabel);
		selectMoneyTable.addActor(minMoneyLabel);
		selectMoneyTable.addActor(maxMoneyLabel);

		selectMoneySlider.setPosition(-30, 20);
		moneyChooseLabel.setPosition(80, 185);
		bgSlider.setPosition(0, 0);
		selectMoneyTable.setPosition(640, 50);
		selectMoneyTable.setTransform(true);
		frontStage.addActor(selectMoneyTable);

		selectMoneyTable.setScale(1, 0);
		selectMoneyTable.setOrigin(720, 400);
	}

	/**
	 * With bet_min 100 and bet_max 1000, a slider value of 1000 gives 100 and a value of 100 gives
	 * 1000. The bar fraction adds 5% of the distance to the maximum and has a floor of 0.05. So
	 * 100 gives 0.05, 550 gives (550 + 22.5 - 100) / 900 = 0.525, and 1000 gives 1.
	 */
	private void updateMoneySlider() {

		// The slider is vertical and inverted: the top end is the minimum bet
		long selectMoney = (int) (maxMoneySelect + minMoneySelect - selectMoneySlider.getValue());
		moneyChooseLabel.setText(checkDisplayMoney(selectMoney));

		selectMoneyProgressbar.setValue(Math.max((selectMoney + (1.0f * (maxMoneySelect - selectMoney) * 0.05f) - minMoneySelect) * 1.0f
				/ (maxMoneySelect - minMoneySelect), 0.05f));
	}

	/**
	 * Runs on the first bet-button press. The step equals the minimum bet, and starting at
	 * maxMoneySelect selects the minimum bet. The max label sits at y 42 and the min label at y
	 * 347, matching the inverted mapping.
	 */
	private void prepareSelectMoney() {
		selectMoneySlider.setStepSize(minMoneySelect);
		selectMoneySlider.setRange(minMoneySelect, maxMoneySelect);
		selectMoneySlider.setValue(maxMoneySelect);

		minMoneyLabel.setText(checkDisplayMoney(minMoneySelect));
		maxMoneyLabel.setText(checkDisplayMoney(maxMoneySelect));

		maxMoneyLabel.setPosition(80, 42);
		minMoneyLabel.setPosition(80, 347);
		selectMoneyTable.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions
				.alpha(1, 0.6f, Interpolation.fade)));

	}

	/**
	 * Collapses the slider table to scaleY 0, which is what makes cuocButton treat it as closed
	 * again.
	 */
	private void inviSelectMoney() {
		selectMoneyTable.addAction(Actions.parallel(Actions.scaleTo(1, 0, 0.4f, Interpolation.swingIn), Actions.alpha(1, 0.6f, Interpolation.fade)));
	}

	/**
	 * Deletes every entity in the cards and animation groups, plus any tracked card slots. It
	 * marks all seated users PLAYING again, clears the opened flags, and sets counters and timers
	 * back to -1, so the next showResultTable starts at row 1.
	 */
	private void resetWord() {
		Array<Entity> cards = world.getManager(GroupManager.class).getEntities("cards");
		for (Entity card : cards)
			card.deleteFromWorld();

		Array<Entity> animations = world.getManager(GroupManager.class).getEntities("animation");
		for (Entity animation : animations)
			animation.deleteFromWorld();

		for (int i = 0; i < 6; i++) {
			if (users[i] != null) {
				UserComponent user = users[i].getComponent(UserComponent.class);
				user.state = UserComponent.State.PLAYING;
			}
		}
		for (int i = 0; i < 6; i++) {
			isOpenCard[i] = false;
		}
		for (int i = 0; i < charCard.length; i++) {
			if (charCard[i] != null) {
				charCard[i].deleteFromWorld();
				charCard[i] = null;
			}
		}

		isUpdateSlider = false;
		countSeat = -1;
		timeSetPoint = -1;
		countTimeNotify = -1;
		countTimeShowCard = -1;
	}

	/**
	 * Restores widgets for a new round: both action buttons dimmed and hidden, full brightness for
	 * every user, bet labels, chips, slider, timer panel and point labels hidden.
	 */
	private void resetUI() {
		arrow.setVisible(false);
		cuocButton.setColor(1, 1, 1, 0.2f);
		mobaiButton.setColor(1, 1, 1, 0.2f);

		for (int i = 0; i < 6; i++) {
			if (users[i] != null)
				users[i].getComponent(BrightnessComponent.class).value = 1f;
			labelTextMoney[i].setVisible(false);
		}

		setVisiblechip(false);
		setVisibleAllButton(false);
		inviSelectMoney();
		inviTimecount();
		setInviAllPoint();
	}

	/**
	 * Moves the host flag as updateMaster does. Between matches, it resets the table for a viewer
	 * who became host, shows the lock button only to a host viewer whose invite button is visible,
	 * and offers the start button when at least two players are seated.
	 */
	private void updateHost(int newHost, boolean isPlaying) {
		// Remove host if it exist
		if (host != -1 && users[host] != null && users[host].getComponent(UserComponent.class) != null)
			users[host].getComponent(UserComponent.class).isHost = false;

		// Update new host

		host = newHost;
		if (host != -1 && users[host] != null && users[host].getComponent(UserComponent.class) != null)
			users[host].getComponent(UserComponent.class).isHost = true;

		if (isPlaying == false && seat == host) {
			reset();
			preparingPlayImage.setVisible(false);
			countDownLabel.clearActions();

		}

		if (inviteButton.isVisible() && seat >= 0 && seat == host) {
			showLockButton(true);

		} else
			showLockButton(false);

		int numberRemain = 0;
		for (int i = 0; i < users.length; i++) {
			if (users[i] != null)
				numberRemain++;
		}
		if (isPlaying == false && host >= 0 && seat == host && numberRemain > 1)
			startButton.setVisible(true);

	}

	/**
	 * Clears the flag on the old host's entity before setting it on the new one, so at most one
	 * entity is marked host.
	 */
	private void updateMaster(int newHost, boolean isPlaying) {
		// Remove host if it exist
		if (host != -1 && users[host] != null && users[host].getComponent(UserComponent.class) != null)
			users[host].getComponent(UserComponent.class).isHost = false;

		// Update new host

		host = newHost;
		if (host != -1 && users[host] != null && users[host].getComponent(UserComponent.class) != null)
			users[host].getComponent(UserComponent.class).isHost = true;
	}

	/**
	 * The host sees the start button. Everyone else gets a 15 s countdown: each second a number
	 * entity with the remaining count is spawned and tweened, until 0 hides the preparing image.
	 * The action repeats forever, doing nothing after 0, until countDownLabel's actions are
	 * cleared.
	 */
	private void startCountDown() {

		// Start countdown
		if (seat == host && seat != -1) {
			startButton.setVisible(true);
		} else {
			countDown = 15;

			preparingPlayImage.setVisible(true);
			countDownLabel.clearActions();
			countDownLabel.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
				@Override
				public void run() {
					if (countDown > 0) {
						if (Config.SOUND)
							countDownSound.play();
						String value = String.valueOf(countDown);
						Entity e = EntityFactory.createNumbers(world, 394, 212, 0, value, "big_numbers", Justification.CENTER);
						EntityUtils.tweeningNumbers(e, 1, -1, 0, 0.5f, Type.Linear);
						e.addToWorld();
						countDown--;
					} else
						preparingPlayImage.setVisible(false);
				}
			}), Actions.delay(1))));
		}
	}

	/**
	 * Timer panel shared by the betting and card-showing phases: a background, a bar whose knob
	 * shrinks, and a label. It stays hidden until one of the action methods shows it.
	 */
	private void createCountBetTime() {
		countdownBetTime = new Table();
		countdownBetTime.setTransform(true);

		bgCountDown = new Image(loader.assignRegion("background_choose_card"));
		bgCountDown.setScale(1.667f, 0.65f);
		bgTimeCountDown = new Image(loader.assignRegion("nentime"));

		knobCountDown = new Image(loader.assignRegion("time"));

		LabelStyle labelStyle = new LabelStyle();
		labelStyle.font = FontFactory.getFont22();
		countBetTimeLabel = new Label("", labelStyle);
		countdownBetTime.addActor(bgCountDown);
		countdownBetTime.addActor(bgTimeCountDown);
		countdownBetTime.addActor(knobCountDown);
		countdownBetTime.addActor(countBetTimeLabel);

		countBetTimeLabel.setPosition(45, 25);
		bgTimeCountDown.setPosition(40, 45);
		knobCountDown.setPosition(44, 50);
		countdownBetTime.setOrigin(Game.VIRTUAL_WIDTH / 2, Game.VIRTUAL_HEIGHT / 2);
		countdownBetTime.setPosition(Game.VIRTUAL_WIDTH / 2 - 200, Game.VIRTUAL_HEIGHT / 2 - 49);
		backStage.addActor(countdownBetTime);

		countdownBetTime.setVisible(false);
	}

	/**
	 * The panel fades in, stays 20 s whatever bet_time is, and fades out; the knob shrinks in x
	 * from 1 to 0 over the same 20 s. The label shows countTimeNotify and then decrements it each
	 * second, so bet_time 10000 shows 10 down to 1 and then stops changing.
	 */
	private void createActionBetMoney() {
		countdownBetTime.setVisible(true);
		countdownBetTime.clearActions();
		countdownBetTime.addAction(Actions.sequence(Actions.alpha(1, 0.5f, Interpolation.fade), Actions.delay(20), Actions.alpha(0, 0.3f,
				Interpolation.fade)));

		countBetTimeLabel.clearActions();
		countBetTimeLabel.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {

			@Override
			public void run() {

				if (countTimeNotify > 0) {
					countBetTimeLabel.setText("Thời gian đặt cược còn " + countTimeNotify + " giây");
					countTimeNotify--;
				}
			}
		}), Actions.delay(1))));
		knobCountDown.clearActions();
		knobCountDown.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.0f), Actions.scaleTo(0, 1, 20)));

	}

	/**
	 * Same timer driven by the card-showing time. The delays read countTimeShowCard when the
	 * actions are built, before the label's runnable starts decrementing it.
	 */
	private void createActionOpenCard() {
		countdownBetTime.setVisible(true);
		countdownBetTime.clearActions();
		countdownBetTime.addAction(Actions.sequence(Actions.alpha(1, 0.5f, Interpolation.fade), Actions.delay(countTimeShowCard), Actions.alpha(
				0, 0.3f, Interpolation.fade)));
		knobCountDown.clearActions();
		knobCountDown.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.0f), Actions.scaleTo(0, 1, countTimeShowCard)));
		countBetTimeLabel.clearActions();
		countBetTimeLabel.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {

			@Override
			public void run() {

				if (countTimeShowCard > 0) {
					countBetTimeLabel.setText("Thời gian nặn bài còn " + countTimeShowCard + " giây");
					countTimeShowCard--;
				}
			}
		}), Actions.delay(1))));
	}

	/**
	 * Stops the label updates and the panel fade, then hides the panel; the knob's action is left
	 * as it is.
	 */
	private void inviTimecount() {
		countBetTimeLabel.clearActions();
		countdownBetTime.clearActions();
		countdownBetTime.setVisible(false);

	}

	/**
	 * Builds the open-cards and bet buttons, each over its own background image. Both start hidden
	 * and dimmed, and the handlers use alpha 1 as the enabled state.
	 */
	private void createButton() {

		mobaiBackground = new Image(loader.assignRegion("button_bacay"));
		mobaiBackground.setVisible(false);
		mobaiBackground.setPosition(0, Game.VIRTUAL_HEIGHT - mobaiBackground.getHeight());
		backStage.addActor(mobaiBackground);

		TextButtonStyle styleTextButton = new TextButtonStyle();
		styleTextButton.font = FontFactory.getFont22();
		mobaiButton = new TextButton("Mở bài", styleTextButton);
		mobaiButton.getLabelCell();
		mobaiButton.setBounds(0, Game.VIRTUAL_HEIGHT - mobaiBackground.getHeight(), mobaiBackground.getWidth(), mobaiBackground.getHeight());
		mobaiButton.setColor(1, 1, 1, 0.2f);
		mobaiButton.setVisible(false);
		// Sums card ranks as id % 13 + 1 and keeps the last digit, counting 0 as 10. Ids 0, 21 and
		// 25 give 1 + 9 + 13 = 23, so 3; a sum of 20 gives 10. The cards open locally at once, and
		// game.show_cards tells the server.
		mobaiButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (mobaiButton.getColor().a == 1) {
					mobaiButton.setColor(1, 1, 1, 0.2f);
					int point = 0;
					for (int i = 0; i < cardRemainEntity.size(); i++) {
						point += (cardRemainEntity.get(i) % 13) + 1;
					}
					if (point % 10 == 0)
						point = 10;
					else
						point = point % 10;
					openCard(cardRemainEntity, seat, point);
					SFSObject params = new SFSObject();
					params.putInt("seat", seat);
					connector.sendUDP("game.show_cards", params, false);
					setVisibleAllButton(false);

				}
			}
		});
		backStage.addActor(mobaiButton);

		cuocBackground = new Image(loader.assignRegion("button_bacay"));
		cuocBackground.setVisible(false);
		cuocBackground.setPosition(Game.VIRTUAL_WIDTH - cuocBackground.getWidth(), Game.VIRTUAL_HEIGHT - cuocBackground.getHeight());
		backStage.addActor(cuocBackground);

		cuocButton = new TextButton("Đặt cược", styleTextButton);
		cuocButton.getLabelCell();
		cuocButton.setBounds(Game.VIRTUAL_WIDTH - cuocBackground.getWidth(), Game.VIRTUAL_HEIGHT - cuocBackground.getHeight(),
				cuocBackground.getWidth(), cuocBackground.getHeight());
		cuocButton.setColor(1, 1, 1, 0.2f);
		cuocButton.setVisible(false);
		// A two-press control. The first press opens the slider and starts the per-frame readout;
		// the second closes it and sends the chosen amount as an int, using the same inverted
		// mapping as updateMoneySlider.
		cuocButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (cuocButton.getColor().a == 1) {
					if (selectMoneyTable.getScaleY() > 0) {
						isUpdateSlider = false;
						inviSelectMoney();

						SFSObject params = new SFSObject();
						params.putInt("seat", seat);
						params.putInt("bet_money", (int) (maxMoneySelect + minMoneySelect - selectMoneySlider.getValue()));

						connector.sendUDP("game.bet_master", params, false);

					} else {
						prepareSelectMoney();
						isUpdateSlider = true;
					}
				}
			}
		});
		backStage.addActor(cuocButton);
	}

	/**
	 * The buttons and their backgrounds always change together, so onUpdate can read
	 * cuocBackground's visibility to place the invite button.
	 */
	private void setVisibleAllButton(boolean isVisible) {
		cuocButton.setVisible(isVisible);
		mobaiButton.setVisible(isVisible);
		cuocBackground.setVisible(isVisible);
		mobaiBackground.setVisible(isVisible);
	}

	/**
	 * Animates a deal from 362,172 to each PLAYING user's slot spot; users in any other state get
	 * nothing.
	 */
	private void dealCards() {

		for (int j = 0; j < 6; j++) {
			if (users[j] != null) {
				UserComponent user = users[j].getComponent(UserComponent.class);
				if (user.state == UserComponent.State.PLAYING) {
					int index = (j - caculateSeat + 6) % 6;
					int x = 0;
					int y = 0;

					switch (index) {
					case 0:
						x = 360;
						y = 260;
						break;
					case 1:
						x = 530;
						y = 270;
						break;
					case 2:
						x = 530;
						y = 110;
						break;
					case 3:
						x = 350;
						y = 90;
						break;
					case 4:
						x = 160;
						y = 110;
						break;
					case 5:
						x = 160;
						y = 270;
						break;

					default:
						break;
					}

					// Viewer's own slot: for each of three cards, one entity with the real id and
					// one with id 52 at z 700 fly together, staggered by 0.05 s per card and
					// scaled toward 0.8. Only the first entity is stored in charCard.
					if (index == 0 && seat == caculateSeat) {

						for (int i = 0; i < 3; i++) {

							Entity e1 = EntityFactory.createCard(world, 362, 172, cardRemainEntity.get(i), true, -1, 0.7f,
									CardComponent.Group.BAI_NGUOI_CHOI);
							Entity e2 = EntityFactory.createCard(world, 362, 172, 52, false, 0.08f + 0.05f * i, 0.7f,
									CardComponent.Group.BAI_NGUOI_CHOI);
							PositionComponent position1 = e1.getComponent(PositionComponent.class);
							PositionComponent position2 = e2.getComponent(PositionComponent.class);
							CardComponent card1 = e1.getComponent(CardComponent.class);
							CardComponent card2 = e2.getComponent(CardComponent.class);
							position2.z = 700;
							EntityUtils.tweeningPosition(e1, position1.x, position1.y, x - position1.x, y - position1.y, 0.05f * i, 0.05f * i,
									0.08f, 0.5f, Type.EaseOutCubic, Type.EaseOutCubic);
							EntityUtils.tweeningCard(e1, card1.mScale, 0.8f - card1.mScale, 0.05f * i, 0.5f, Type.Linear);
							EntityUtils.tweeningPosition(e2, position2.x, position2.y, x - position2.x, y - position2.y, 0.05f * i, 0.05f * i,
									0.08f, 0.5f, Type.EaseOutCubic, Type.EaseOutCubic);
							EntityUtils.tweeningCard(e2, card2.mScale, 0.8f - card2.mScale, 0.05f * i, 0.5f, Type.EaseOutCubic);
							e1.addToWorld();
							e2.addToWorld();
							charCard[index * 3 + i] = e1;
						}

						// When the card handler reports completion, the viewer's point is computed
						// as in the open button and shown at the centre spot for slot 0. The timer
						// stops and game.show_cards is sent.
						cardObserver = new SystemObserver() {
							@Override
							public void notify(Entity[] es) {

								int point = 0;

								for (int i = 0; i < cardRemainEntity.size(); i++) {
									point += (cardRemainEntity.get(i) % 13 + 1);
								}
								if (point % 10 == 0)
									point = 10;
								else
									point = point % 10;

								isOpenCard[seat] = true;

								createPointTable(0, point, true, checkSap(cardRemainEntity));
								inviTimecount();

								SFSObject params = new SFSObject();
								params.putInt("seat", seat);
								connector.sendUDP("game.show_cards", params, false);
								setVisibleAllButton(false);

							}

						};

						cardHandlerSystem.registerFinishObserver(cardObserver);
					} else {

						// Other slots get three id-52 entities spaced 20 units apart, staggered
						// 0.08 s and scaled toward 0.5. They are stored at slot * 3 + i so
						// openCard can remove them; slot 2, for example, uses entries 6, 7 and 8.
						for (int i = 0; i < 3; i++) {
							Entity c = EntityFactory.createCard(world, 362, 172, 52, false, -1, 0.7f, CardComponent.Group.BAI_DANH);
							PositionComponent p = c.getComponent(PositionComponent.class);
							EntityUtils.tweeningPosition(c, p.x, p.y, i * 20 + x - p.x, y - p.y, 0.08f * i, 0.08f * i, 0.08f, 0.5f,
									Type.EaseOutCubic, Type.EaseOutCubic);
							CardComponent card1 = c.getComponent(CardComponent.class);
							EntityUtils.tweeningCard(c, card1.mScale, 0.5f - card1.mScale, 0.05f * i, 0.5f, Type.Linear);
							c.addToWorld();
							charCard[index * 3 + i] = c;
						}
					}

				}
			}
		}

	}

	/**
	 * Replaces a slot's dealt entities with entities for the given card ids and shows the point
	 * label. The viewer's own slot uses 40-unit spacing and scale 0.7, other slots 25 and 0.5.
	 * isOpenCard is set so later messages skip this seat.
	 */
	private void openCard(List<Integer> listCard, int seat, int total_point) {
		int index = (seat - caculateSeat + 6) % 6;

		createPointTable(index, total_point, false, checkSap(listCard));

		isOpenCard[seat] = true;
		int x = 0;
		int y = 0;

		switch (index) {
		case 0:
			x = 340;
			y = 260;
			break;
		case 1:
			x = 530;
			y = 270;
			break;
		case 2:
			x = 530;
			y = 110;
			break;
		case 3:
			x = 350;
			y = 90;
			break;
		case 4:
			x = 160;
			y = 110;
			break;
		case 5:
			x = 160;
			y = 270;
			break;

		default:
			break;
		}

		for (int i = 0; i < listCard.size(); i++) {

			// Only entries tracked in charCard are deleted here.
			if (charCard[index * 3 + i] != null) {
				charCard[index * 3 + i].deleteFromWorld();
				charCard[index * 3 + i] = null;
			}
			if (index == 0 && caculateSeat == this.seat) {
				Entity c = EntityFactory.createCard(world, i * 40 + x, y, listCard.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
				c.addToWorld();
			} else {
				Entity c = EntityFactory.createCard(world, i * 25 + x, y, listCard.get(i), false, -1, 0.5f, CardComponent.Group.BAI_DANH);
				c.addToWorld();
			}

		}

	}

	/**
	 * True only for exactly three cards of one rank, taking rank as id % 13; ids 4, 17 and 30 all
	 * give 4. The point label then shows the Sáp text instead of a number.
	 */
	private boolean checkSap(List<Integer> listCard) {
		if (listCard.size() == 3) {
			if ((listCard.get(0) % 13 == listCard.get(1) % 13) && (listCard.get(2) % 13 == listCard.get(1) % 13))
				return true;
		}
		return false;
	}

	/**
	 * Applies one player's result. It sets the total money, dims a loser to brightness 0.3, floats
	 * the signed change, and pops a small result animation at the slot. Positive values get a +,
	 * negative ones already carry a -. The viewer's own nonzero result also plays a sound and
	 * shows a large centred animation over a light or dark glow.
	 */
	private void showResult(int seat, long deltaMoney, long total_money) {
		int index = (seat - caculateSeat + 6) % 6;
		setMoneyToPlayer(seat, total_money);

		if (users[seat] != null && deltaMoney < 0)
			users[seat].getComponent(BrightnessComponent.class).value = 0.3f;
		String value;
		if (deltaMoney > 0)
			value = "+" + String.valueOf(deltaMoney);
		else
			value = String.valueOf(deltaMoney);

		createNumberResult(index, deltaMoney, value);

		String name = "";
		int width = 0;
		int height = 0;

		if (deltaMoney > 0) {
			name = "thang_small";
			width = 120;
			height = 48;
		} else if (deltaMoney < 0) {
			name = "thua_small";
			width = 120;
			height = 48;
		}
		Entity e = createSmallEff(index, width, height, name);
		AnimationComponent animation = e.getComponent(AnimationComponent.class);
		animation.mScale = 0;
		EntityUtils.tweeningAnimation(e, animation.mScale, 1, 0, 1, Type.EaseOutElastic);
		e.addToWorld();
		resultEntity.add(e);

		if (index == 0) {
			if (deltaMoney != 0)
				if (this.seat == caculateSeat) {
					if (deltaMoney > 0) {
						if (Config.SOUND)
							winGame.play();
						name = "thang";
						width = 231;
						height = 92;
					} else if (deltaMoney < 0) {
						if (Config.SOUND)
							lowestSound.play();

						name = "thua";
						width = 236;
						height = 94;
					}

					// Centring subtracts half the art size with integer division; the 231-wide art
					// starts at VIRTUAL_WIDTH / 2 - 115.
					Entity en = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - width / 2, Game.VIRTUAL_HEIGHT / 2 - height / 2,
							name, 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1f, 3f);
					AnimationComponent an = en.getComponent(AnimationComponent.class);
					an.mScale = 0;
					EntityUtils.tweeningAnimation(en, an.mScale, 1, 0, 1, Type.EaseOutElastic);
					en.addToWorld();
					resultEntity.add(en);

					Entity t = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 88, Game.VIRTUAL_HEIGHT / 2 - 88,
							deltaMoney > 0 ? "light_back" : "dark_back", 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1f, 3f);
					AnimationComponent a = t.getComponent(AnimationComponent.class);
					a.mScale = 0;
					EntityUtils.tweeningAnimation(t, a.mScale, 1, 0, 1, Type.EaseOutElastic);
					t.addToWorld();
				}
		}
	}

	private void setMoneyToPlayer(int seat, long money) {
		if (users[seat] != null) {
			UserComponent user = users[seat].getComponent(UserComponent.class);
			if (user != null)
				user.money = money;
		}

	}

	/**
	 * Floats the money change at a slot: yellow for gains, dark for losses, nothing for zero. Slot
	 * 0 starts at y 420 and moves -75, slot 3 moves +65, and side slots move -35. On side slots a
	 * magnitude of 1000 or more is anchored 10 units from the screen edge, right- or
	 * left-justified, instead of centred at 746 or 56.
	 */
	private void createNumberResult(int index, long deltaMoney, String value) {
		int x = 0;
		int y = 0;

		switch (index) {
		case 0:
			x = 390;
			y = 260;
			break;
		case 1:
			x = 530;
			y = 270;
			break;
		case 2:
			x = 530;
			y = 110;
			break;
		case 3:
			x = 350;
			y = 90;
			break;
		case 4:
			x = 160;
			y = 110;
			break;
		case 5:
			x = 160;
			y = 270;
			break;

		default:
			break;
		}

		if (deltaMoney != 0) {
			String name;
			if (deltaMoney > 0)
				name = "yellow_number";
			else
				name = "dark_number";

			if (index == 0) {
				Entity e2 = EntityFactory.createNumbers(world, x, 420, 3, value, name, Justification.CENTER);
				PositionComponent p = e2.getComponent(PositionComponent.class);
				if (p != null) {
					if (e2 != null) {
						EntityUtils.tweeningPosition(e2, p.x, p.y, 0, -75, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
						EntityUtils.tweeningNumbers(e2, 1, -1, 2, 0.5f, Type.Linear);
						e2.addToWorld();
					}
				}
			} else if (index == 1 || index == 2) {
				Entity e2;
				if (Math.abs(deltaMoney) < 1000)
					e2 = EntityFactory.createNumbers(world, 746, y, 3, value, name, Justification.CENTER);
				else
					e2 = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, y, 3, value, name, Justification.RIGHT);
				PositionComponent p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0, -35, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(e2, 1, -1, 2, 0.5f, Type.Linear);
				e2.addToWorld();
			} else if (index == 3) {
				Entity e2 = EntityFactory.createNumbers(world, 480, y, 3, value, name, Justification.CENTER);
				PositionComponent p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0, 65, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(e2, 1, -1, 2, 0.5f, Type.Linear);
				e2.addToWorld();
			} else {
				Entity e2;
				if (Math.abs(deltaMoney) < 1000)
					e2 = EntityFactory.createNumbers(world, 56, y, 3, value, name, Justification.CENTER);
				else
					e2 = EntityFactory.createNumbers(world, 10, y, 3, value, name, Justification.LEFT);
				PositionComponent p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0, -35, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(e2, 1, -1, 2, 0.5f, Type.Linear);
				e2.addToWorld();
			}
		}
	}

	/**
	 * Centres an animation of the given size on the slot's avatar point; slot 1 with width 120
	 * gives x = 736 - 60 = 676. The caller adds it to the world.
	 */
	private Entity createSmallEff(int index, int width, int height, String string) {
		int x = 0;
		int y = 0;
		if (index == 0) {
			x = TLenConstants.player_00_x + 36 - width / 2;
			y = 430 - height / 2;
		} else if (index == 1) {
			x = 736 - width / 2;
			y = 340 - height / 2;

		} else if (index == 2) {
			x = 736 - width / 2;
			y = 150 - height / 2;

		} else if (index == 3) {
			x = TLenConstants.player_03_x + 36 - width / 2;
			y = 45 - height / 2;
		} else if (index == 4) {
			x = 56 - width / 2;
			y = 150 - height / 2;

		} else if (index == 5) {
			x = 56 - width / 2;
			y = 340 - height / 2;

		}

		Entity e = EntityFactory.createAnimation(world, x, y, string, 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1f, 5f);

		return e;
	}

	/**
	 * Shows a bet at a slot. A temporary chip moves from the avatar point (x, y) to the table spot
	 * (a, b) in 0.1 s while shrinking and fading. A persistent 0.7-scale chip, made once per slot,
	 * stays at that spot with a label of the formatted amount, so 25000 reads 25K.
	 */
	private void betMoney(int seat, long money, boolean isSound) {
		int index = (seat - caculateSeat + 6) % 6;

		if (isSound && Config.SOUND)
			chatQuanSound.play();
		// The key is the region name plus its atlas index, as built by assignResourceChip.
		Image tempImage = new Image(regionsChip.get("coin_1"));
		int x = 0;
		int y = 0;
		int a = 0;
		int b = 0;
		switch (index) {
		case 0:
			x = TLenConstants.player_00_x + 15;
			y = 400;
			a = 380;
			b = 355;
			break;
		case 1:
			x = 715;
			y = 310;
			a = 642;
			b = 305;
			break;
		case 2:
			x = 715;
			y = 120;

			a = 642;
			b = 165;
			break;
		case 3:
			x = TLenConstants.player_03_x + 15;
			y = 15;
			a = TLenConstants.chip_3_x;
			b = 95;
			break;
		case 4:
			x = 35;
			y = 120;
			a = 140;
			b = 150;
			break;
		case 5:
			x = 35;
			y = 310;
			a = 135;
			b = 305;
			break;

		default:
			break;
		}
		tempImage.setPosition(x, y);
		tempImage.addAction(Actions.parallel(Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.swingIn),
				Actions.alpha(0, 0.6f, Interpolation.fade), Actions.moveTo(a, b, 0.1f)));
		backStage.addActor(tempImage);

		if (chipImage[index] == null) {
			chipImage[index] = new Image(regionsChip.get("coin_1"));
			chipImage[index].setPosition(a, b);
			chipImage[index].setScale(0.7f);
			backStage.addActor(chipImage[index]);
		}

		chipImage[index].setVisible(true);
		labelTextMoney[index].setVisible(true);
		labelTextMoney[index].setText(checkDisplayMoney(money));
		labelTextMoney[index].pack();
		// For slots 0 and 3 the label sits 20 units along x from the chip; for the side slots, 20
		// units along y.
		if (index == 0 || index == 3)
			labelTextMoney[index].setPosition(a + 20, b + 2);
		else
			labelTextMoney[index].setPosition(a - 2, b + 20);
	}

	/**
	 * Builds the hidden result board: four column tables for names, money, points and comments,
	 * each with rows ten6 down to ten1 and then a title row, laid over the grid image. It starts
	 * at scale 0; the close button and actionShowResultTable animate it.
	 */
	private void createResultTable() {
		resultTable = new Table();
		Image board = new Image(loader.assignRegion("board"));
		resultTable.addActor(board);

		Image grid = new Image(loader.assignRegion("tablenew3"));
		grid.setPosition(28, 80);
		resultTable.addActor(grid);

		TextureRegion upRegion = loader.assignRegion("close_messenger");
		okButton = new Button(new TextureRegionDrawable(upRegion), null);
		okButton.setPosition(board.getWidth() - okButton.getWidth() + 10, -5);
		okButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					okButton.setColor(0.8f, 0.8f, 0.8f, 1);
					return true;
				} else
					return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				okButton.setColor(1, 1, 1, 1);
				resultTable.clearActions();
				resultTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
			}
		});
		resultTable.addActor(okButton);

		// Head
		LabelStyle labelStyle = new LabelStyle();
		labelStyle.font = FontFactory.getFont18();

		float height = 52f;
		float padding_dity = 17;
		// Centres text vertically in a 52-unit row using a font's cap height.
		float distanceY = (height - FontFactory.getFont14().getCapHeight()) / 2;

		Table nameTable = new Table();
		// In libGDX, align 5 is Align.center (1) combined with Align.bottom (4).
		nameTable.align(5);
		nameTable.setBounds(35, 77 + distanceY, 144, 212);
		ten6 = new Label("", labelStyle);
		nameTable.add(ten6).padTop(padding_dity);
		nameTable.row();

		ten5 = new Label("", labelStyle);
		nameTable.add(ten5).padTop(padding_dity);
		nameTable.row();

		ten4 = new Label("", labelStyle);
		nameTable.add(ten4).padTop(padding_dity);
		nameTable.row();

		ten3 = new Label("", labelStyle);
		nameTable.add(ten3).padTop(padding_dity);
		nameTable.row();

		ten2 = new Label("", labelStyle);
		nameTable.add(ten2).padTop(padding_dity);
		nameTable.row();

		ten1 = new Label("", labelStyle);
		nameTable.add(ten1).padTop(padding_dity);
		nameTable.row();

		Label nameTableTitle = new Label("Người chơi", labelStyle);
		nameTable.add(nameTableTitle).padTop(padding_dity);

		// MONEY TABLE
		Table moneyTable = new Table();
		moneyTable.align(5);
		moneyTable.setBounds(195, 77 + distanceY, 114, 212);
		money6 = new Label("", labelStyle);
		moneyTable.add(money6).padTop(padding_dity);
		moneyTable.row();

		money5 = new Label("", labelStyle);
		moneyTable.add(money5).padTop(padding_dity);
		moneyTable.row();

		money4 = new Label("", labelStyle);
		moneyTable.add(money4).padTop(padding_dity);
		moneyTable.row();

		money3 = new Label("", labelStyle);
		moneyTable.add(money3).padTop(padding_dity);
		moneyTable.row();

		money2 = new Label("", labelStyle);
		moneyTable.add(money2).padTop(padding_dity);
		moneyTable.row();

		money1 = new Label("", labelStyle);
		moneyTable.add(money1).padTop(padding_dity);
		moneyTable.row();

		Label moneyLabelTitle = new Label("Tiền", labelStyle);
		moneyTable.add(moneyLabelTitle).padTop(padding_dity);

		// POIN TABLE
		Table pointTable = new Table();
		pointTable.align(5);
		pointTable.setBounds(315, 77 + distanceY, 52, 212);
		point6 = new Label("", labelStyle);
		pointTable.add(point6).padTop(padding_dity);
		pointTable.row();

		point5 = new Label("", labelStyle);
		pointTable.add(point5).padTop(padding_dity);
		pointTable.row();

		point4 = new Label("", labelStyle);
		pointTable.add(point4).padTop(padding_dity);
		pointTable.row();

		point3 = new Label("", labelStyle);
		pointTable.add(point3).padTop(padding_dity);
		pointTable.row();

		point2 = new Label("", labelStyle);
		pointTable.add(point2).padTop(padding_dity);
		pointTable.row();

		point1 = new Label("", labelStyle);
		pointTable.add(point1).padTop(padding_dity);
		pointTable.row();

		Label pointLabelTitle = new Label("Điểm", labelStyle);
		pointTable.add(pointLabelTitle).padTop(padding_dity);

		// COMMENT TABLE
		Table commentTable = new Table();
		commentTable.align(5);
		commentTable.setBounds(380, 77 + distanceY, 162, 212);
		comment6 = new Label("", labelStyle);
		commentTable.add(comment6).padTop(padding_dity);
		commentTable.row();

		comment5 = new Label("", labelStyle);
		commentTable.add(comment5).padTop(padding_dity);
		commentTable.row();

		comment4 = new Label("", labelStyle);
		commentTable.add(comment4).padTop(padding_dity);
		commentTable.row();

		comment3 = new Label("", labelStyle);
		commentTable.add(comment3).padTop(padding_dity);
		commentTable.row();

		comment2 = new Label("", labelStyle);
		commentTable.add(comment2).padTop(padding_dity);
		commentTable.row();

		comment1 = new Label("", labelStyle);
		commentTable.add(comment1).padTop(padding_dity);
		commentTable.row();

		Label commentLabelTitle = new Label("Ghi chú", labelStyle);
		commentTable.add(commentLabelTitle).padTop(padding_dity);

		resultTable.addActor(nameTable);
		resultTable.addActor(pointTable);
		resultTable.addActor(moneyTable);
		resultTable.addActor(commentTable);

		frontStage.addActor(resultTable);
		resultTable.setPosition((Game.VIRTUAL_WIDTH - 500) / 2, (Game.VIRTUAL_HEIGHT - 332) / 2);
		resultTable.setTransform(true);
		resultTable.setScale(0);
		resultTable.setOrigin(220, 166);
	}

	/**
	 * Empties all 24 result cells so rows left over from a larger previous table do not show.
	 */
	private void clearResultLabel() {
		ten1.setText("");
		ten2.setText("");
		ten3.setText("");
		ten4.setText("");
		ten5.setText("");
		ten6.setText("");
		comment1.setText("");
		comment2.setText("");
		comment3.setText("");
		comment4.setText("");
		comment5.setText("");
		comment6.setText("");
		money1.setText("");
		money2.setText("");
		money3.setText("");
		money4.setText("");
		money5.setText("");
		money6.setText("");
		point1.setText("");
		point2.setText("");
		point3.setText("");
		point4.setText("");
		point5.setText("");
		point6.setText("");
	}

	/**
	 * Fills the next result row. countSeat, reset to -1 before a match ends, picks row 1 for the
	 * first result and row 2 for the second, up to row 6; any further results are dropped. Host
	 * and non-host rows use different comment texts, each chosen by the sign of money_change. The
	 * viewer's own row is yellow, and names are cut to 130 pixels.
	 */
	private void showResultTable(UserComponent user, int seat, long money_change, int total_point) {
		countSeat++;

		String name = new String();
		Color color = Color.WHITE;
		BitmapFont font = FontFactory.getFont18();
		if (seat == this.seat && this.seat != -1) {
			color = Color.YELLOW;
		}
		String comment = null;
		if (seat == this.host) {
			if (money_change > 0) {
				comment = "Thắng";
			} else if (money_change == 0)
				comment = "Hòa";
			else {
				comment = "Thua";
			}
		} else {
			if (money_change > 0) {
				comment = "Thắng chương";
			} else if (money_change == 0)
				comment = "Hòa";
			else {
				comment = "Thua chương";
			}
		}
		if (countSeat == 0) {
			name = checkLengthOfString(user.name, font, 130);
			ten1.setText(name);
			money1.setText("" + money_change);
			comment1.setText(comment);
			point1.setText("" + total_point);

			ten1.pack();
			money1.pack();
			comment1.pack();
			point1.pack();

			ten1.setColor(color);
			money1.setColor(color);
			comment1.setColor(color);
			point1.setColor(color);

		} else if (countSeat == 1) {
			name = checkLengthOfString(user.name, font, 130);
			ten2.setText(name);
			money2.setText("" + money_change);
			comment2.setText(comment);
			point2.setText("" + total_point);

			ten2.pack();
			money2.pack();
			comment2.pack();
			point2.pack();

			ten2.setColor(color);
			money2.setColor(color);
			comment2.setColor(color);
			point2.setColor(color);

		} else if (countSeat == 2) {
			name = checkLengthOfString(user.name, font, 130);
			ten3.setText(name);
			money3.setText("" + money_change);
			comment3.setText(comment);
			point3.setText("" + total_point);

			ten3.pack();
			money3.pack();
			comment3.pack();
			point3.pack();

			ten3.setColor(color);
			money3.setColor(color);
			comment3.setColor(color);
			point3.setColor(color);

		} else if (countSeat == 3) {
			name = checkLengthOfString(user.name, font, 130);
			ten4.setText(name);
			money4.setText("" + money_change);
			comment4.setText(comment);
			point4.setText("" + total_point);

			ten4.pack();
			money4.pack();
			comment4.pack();
			point4.pack();

			ten4.setColor(color);
			money4.setColor(color);
			comment4.setColor(color);
			point4.setColor(color);
		} else if (countSeat == 4) {
			name = checkLengthOfString(user.name, font, 130);
			ten5.setText(name);
			money5.setText("" + money_change);
			comment5.setText(comment);
			point5.setText("" + total_point);

			ten5.pack();
			money5.pack();
			comment5.pack();
			point5.pack();

			ten5.setColor(color);
			money5.setColor(color);
			comment5.setColor(color);
			point5.setColor(color);

		} else if (countSeat == 5) {
			name = checkLengthOfString(user.name, font, 130);
			ten6.setText(name);
			money6.setText("" + money_change);
			comment6.setText(comment);
			point6.setText("" + total_point);

			ten6.pack();
			money6.pack();
			comment6.pack();
			point6.pack();

			ten6.setColor(color);
			money6.setColor(color);
			comment6.setColor(color);
			point6.setColor(color);

		}

	}

	/**
	 * Keeps characters while the prefix fits within width minus the width of "...", then appends
	 * "..." only if something was cut. With width 130 and "..." 15 wide, the name is cut where the
	 * prefix would pass 115. Each step measures the whole prefix, so the work grows with the
	 * square of the name length.
	 */
	private String checkLengthOfString(String userName, BitmapFont font, float width) {
		char[] ch = userName.toCharArray();
		String result = "";
		String temp = "";
		float off = font.getBounds("...").width;
		for (int i = 0; i < ch.length; i++) {
			temp += ch[i];
			TextBounds bound = font.getBounds(temp);
			if (bound.width > width - off)
				break;
			result += ch[i];
		}

		if (result.length() != userName.length())
			result += "...";
		return result;
	}

	/**
	 * After 3 s the board pops in over 0.4 s, stays 4 s, then pops out. clearActions comes first
	 * so a new result restarts this timeline; the point labels hide earlier, at 3 s, through
	 * timeSetPoint.
	 */
	private void actionShowResultTable() {
		resultTable.clearActions();
		resultTable.addAction(Actions.sequence(Actions.delay(3), Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
				Actions.alpha(1, 0.6f, Interpolation.fade)), Actions.delay(4), Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
				Actions.alpha(0, 0.6f, Interpolation.fade))));
	}

	/**
	 * Keeps one label table per slot, created at scale 0 and reused. Each call clears it, writes
	 * the point or the Sáp text, fades it in over 0.2 s, then scales it to 1. isCenter affects
	 * only slot 0, moving it from 385,250 to 390,300 for the viewer's own early reveal.
	 */
	private void createPointTable(int index, int point, boolean isCenter, boolean is_three_of_kind) {

		int x = 0;
		int y = 0;

		switch (index) {
		case 0:
			if (isCenter) {
				x = 390;
				y = 300;
			} else {
				x = 385;
				y = 250;
			}
			break;
		case 1:
			x = 555;
			y = 270;
			break;
		case 2:
			x = 555;
			y = 110;
			break;
		case 3:
			x = 470;
			y = 125;
			break;
		case 4:
			x = 185;
			y = 110;
			break;
		case 5:
			x = 185;
			y = 270;
			break;

		default:
			break;
		}

		Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.BLACK);
		labelStyle.background = new NinePatchDrawable(loader.assignPatch("white_patch"));

		if (pointTable[index] == null) {
			pointTable[index] = new Table();
			pointTable[index].setTransform(true);
			pointTable[index].setScale(0);
			backStage.addActor(pointTable[index]);
		}
		pointTable[index].clear();
		pointTable[index].setVisible(true);
		Label pointTableLabel;
		if (is_three_of_kind) {
			pointTableLabel = new Label("Sáp", labelStyle);
			pointTable[index].setPosition(x + 15, y);
		} else {
			pointTableLabel = new Label(point + "điểm", labelStyle);
			pointTable[index].setPosition(x, y);
		}

		pointTable[index].addActor(pointTableLabel);

		// Origin at the label's centre so the scale-in grows from the middle.
		pointTable[index].setOrigin(pointTableLabel.getWidth() / 2.0f, pointTableLabel.getHeight() / 2.0f);

		pointTable[index].clearActions();
		pointTable[index].addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f,
				Interpolation.swingOut)));
	}

	/**
	 * Hides the labels but keeps the tables, which createPointTable reuses.
	 */
	private void setInviAllPoint() {
		for (int i = 0; i < 6; i++) {
			if (pointTable[i] != null)
				pointTable[i].setVisible(false);
		}
	}

	/**
	 * Six bet labels, one per slot, in a shared transform table on the back stage. Each has a
	 * nine-patch background trimmed to 2 units top and bottom; betMoney fills and places them.
	 */
	private void createMoneyPatch() {
		NinePatch patch = loader.assignPatch("nine_patch");
		patch.setTopHeight(2);
		patch.setBottomHeight(2);
		LabelStyle labelStyle = new LabelStyle();
		labelStyle.background = new NinePatchDrawable(patch);
		labelStyle.font = FontFactory.getFont18();
		labelStyle.fontColor = Color.WHITE;
		tableTextMoney = new Table();
		tableTextMoney.setTransform(true);
		for (int i = 0; i < labelTextMoney.length; i++) {
			labelTextMoney[i] = new Label("   ", labelStyle);
			labelTextMoney[i].setVisible(false);
			labelTextMoney[i].setAlignment(0);
			labelTextMoney[i].pack();
			tableTextMoney.addActor(labelTextMoney[i]);
		}
		backStage.addActor(tableTextMoney);
	}

	/**
	 * Skips slots whose chip has not been created or was dropped by deletePlayer.
	 */
	private void setVisiblechip(boolean isVisible) {
		for (int i = 0; i < 6; i++) {
			if (chipImage[i] != null)
				chipImage[i].setVisible(isVisible);
		}
	}

	/**
	 * A single shared label, created at scale 0 with its origin at its centre; showCuopChuong
	 * moves and animates it.
	 */
	private void createCuopChuongTable() {
		Label.LabelStyle labeStyle = new Label.LabelStyle();
		cuopChuong = new Table();
		cuopChuong.setTransform(true);

		Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.BLACK);
		labelStyle.background = new NinePatchDrawable(loader.assignPatch("white_patch"));
		Label boluotLabel = new Label("Cướp chương", labelStyle);

		cuopChuong.addActor(boluotLabel);
		cuopChuong.setScale(0);
		cuopChuong.setOrigin(boluotLabel.getWidth() / 2.0f, boluotLabel.getHeight() / 2.0f);
		backStage.addActor(cuopChuong);

	}

	/**
	 * Moves the shared label to the new host's avatar, at y + 100 for slot 3 and y - 20 elsewhere.
	 * It then fades in over 0.2 s, grows to 1, holds 4 s and fades out over 0.3 s; the final
	 * scaleBy(-1, -1) takes the scale back to 0 for the next show.
	 */
	private void showCuopChuong(int seat) {

		int index = (seat - caculateSeat + 6) % 6;

		if (seat >= 0 && users[seat] != null) {

			if (users[seat].getComponent(PositionComponent.class) != null) {

				float x;
				float y;

				if (index == 3) {
					x = users[seat].getComponent(PositionComponent.class).x - 8;
					y = users[seat].getComponent(PositionComponent.class).y + 100;
				} else {
					x = users[seat].getComponent(PositionComponent.class).x - 8;
					y = users[seat].getComponent(PositionComponent.class).y - 20;
				}

				cuopChuong.setPosition(x, y);
				cuopChuong.clearActions();
				cuopChuong.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f,
						Interpolation.swingOut), Actions.delay(4), Actions.alpha(1), Actions.alpha(0, 0.3f, Interpolation.fade), Actions.scaleBy(-1,
						-1)));
			}
		}
	}

	/**
	 * Registers every atlas region under "name_index" with linear filtering. Regions not yet
	 * flipped in y are flipped, and the isFlipY check keeps a repeat call from flipping them back.
	 * libGDX gives index -1 to regions that have none.
	 */
	public void assignResourceChip(TextureAtlas resource) {
		for (AtlasRegion r : resource.getRegions()) {
			r.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			if (!r.isFlipY())
				r.flip(false, true);
			regionsChip.put(r.name + "_" + r.index, r);
		}
	}

	/**
	 * Stops every loaded sound so nothing from the last round keeps playing into the next.
	 */
	private void resetSound() {
		sortCardSound.stop();
		dealCardSound.stop();
		fightCardSound.stop();
		startGame.stop();
		lostGame.stop();
		winGame.stop();
		lowestSound.stop();
		chatQuanSound.stop();
		countDownSound.stop();
		thangSamSound.stop();
	}

	/**
	 * Sets the URL on the viewer's own CloudComponent; nothing happens while watching.
	 */
	@Override
	public void onChangeAvatar(String url) {
		// Change avatar
		if (this.seat >= 0 && this.users[this.seat] != null) {
			CloudComponent cloud = users[this.seat].getComponent(CloudComponent.class);
			if (cloud != null)
				cloud.mUrl = url;
		}
	}

	/**
	 * Sets the viewer's money to an absolute value, unlike onBonusMoney, which adds to any seat's
	 * money.
	 */
	@Override
	public void onChangeMoney(long money) {
		if (this.seat >= 0 && this.users[this.seat] != null) {
			UserComponent user = users[this.seat].getComponent(UserComponent.class);
			if (user != null)
				user.money = money;
		}
	}

	/**
	 * Takes a server seat and adds the amount to that player's money; an empty or negative seat is
	 * ignored.
	 */
	@Override
	public void onBonusMoney(int seat, long money) {
		if (seat >= 0 && users[seat] != null) {
			UserComponent user = users[seat].getComponent(UserComponent.class);
			if (user != null)
				user.money += money;
		}
	}

	/**
	 * Returns the server seat, not the slot, and -1 while the viewer is watching.
	 */
	@Override
	public int getMySeat() {
		return seat;
	}

}
