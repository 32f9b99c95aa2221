package obtaria.game.scenes;

import braravan.Entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Slider.SliderStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.core.R;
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
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.input.keyboard.VirtualKeyboard.OnDoneListener;

/**
 * Texas hold'em table (Config.GAME_POKER), up to nine seats. Players sit with a buy-in, the server
 * runs blinds, dealing and betting rounds; the client shows them and sends the local player's bets
 * as one amount: -1 folds, 0 checks, the amount to call calls, more raises, all chips is all-in.
 */
public class PKScene extends Scene {

	private PKSpriteRenderSystem spriteRenderSystem;
	private PKAnimationRenderSystem animationRenderSystem;
	private PKAnimationFrontRenderSystem animationFrontRenderSystem;
	private PKNumbersRenderSystem numbersRenderSystem;
	private PKTextRenderSystem textRenderSystem;
	private PKUserHandlerSystem userHandlerSystem;

	private static final float[] SEAT_X = { PKConfig.SEAT_CHAIR_X_0, PKConfig.SEAT_CHAIR_X_1, PKConfig.SEAT_CHAIR_X_2,
			PKConfig.SEAT_CHAIR_X_3, PKConfig.SEAT_CHAIR_X_4, PKConfig.SEAT_CHAIR_X_5, PKConfig.SEAT_CHAIR_X_6,
			PKConfig.SEAT_CHAIR_X_7, PKConfig.SEAT_CHAIR_X_8 };
	private static final float[] SEAT_Y = { PKConfig.SEAT_CHAIR_Y_0, PKConfig.SEAT_CHAIR_Y_1, PKConfig.SEAT_CHAIR_Y_2,
			PKConfig.SEAT_CHAIR_Y_3, PKConfig.SEAT_CHAIR_Y_4, PKConfig.SEAT_CHAIR_Y_5, PKConfig.SEAT_CHAIR_Y_6,
			PKConfig.SEAT_CHAIR_Y_7, PKConfig.SEAT_CHAIR_Y_8 };
	private static final float[] COMMUNITY_X = { PKConfig.POSITION_X_COMMNUNITY_CARD_1, PKConfig.POSITION_X_COMMNUNITY_CARD_2,
			PKConfig.POSITION_X_COMMNUNITY_CARD_3, PKConfig.POSITION_X_COMMNUNITY_CARD_4, PKConfig.POSITION_X_COMMNUNITY_CARD_5 };
	private static final int[] CONTROL_X = { PKConfig.CONTROL_X1, PKConfig.CONTROL_X2, PKConfig.CONTROL_X3, PKConfig.CONTROL_X4,
			PKConfig.CONTROL_X5 };
	private static final String[] HAND_NAMES = { "Mậu thầu", "Đôi", "Thú", "Xám", "Sảnh", "Thùng", "Cù lũ", "Tứ quý",
			"Thùng phá sảnh" };

	private int maxPlayer;

	/**
	 * Player entities by server seat; null means the seat is empty.
	 */
	private Entity[] users;
	private Label[] nameLabels;
	private Label[] moneyLabels;
	private Label[] actionLabels;
	private Label[] betLabels;
	private Button[] selectSeatButton;
	/**
	 * Chips bet this round and the hole cards shown at each server seat.
	 */
	private long[] roundBet;
	private Entity[] chips;
	private Entity[][] holeCards;
	private boolean[] folded;

	private List<Integer> communityCards;
	private List<Entity> communityEntities;
	private int[] myCards;
	private long pot;
	private long roundMaxBet;
	private long minRaise;

	/**
	 * Local player's server seat, or -1 while watching; the view is turned so that caculateSeat
	 * sits at PKConfig seat 0.
	 */
	private int seat;
	private int caculateSeat;
	private int seatSelect;
	private int dealer;
	private int turnSeat;
	private float turnTime;

	private long minExchange;
	private long maxExchange;

	private String user_name = "";
	private String user_id = "";
	private String avatarUrl = "";

	private SceneLoader loader = new SceneLoader(parent, new String[] { "atlas/_kkk.atlas", "atlas/_eee.atlas" });
	private SceneLoader sceneLoader = new SceneLoader(parent, new String[] { "atlas/_ggg.atlas" });
	private TextureRegion background;

	private Label infoLabel;
	private Label dangxemLabel;
	private Label potLabel;
	private Label handLabel;
	private Label timeLabel;
	private Label dealerLabel;
	private Image preparingPlayImage;

	private TextButton foldButton;
	private TextButton callButton;
	private TextButton raiseButton;
	private TextButton allInButton;
	private TextButton checkOrFoldButton;
	private TextButton callAnyButton;
	private Image[] controlBackground;
	private Table raiseTable;
	private Slider raiseSlider;
	private Label raiseLabel;

	private Table buyInBoard;
	private Slider buyInSlider;
	private Label buyInLabel;

	private Table backOptionsTable;
	private TextButton standupButton;
	private Table chatBoard;
	private TextField chatField;
	private Label chatLabel;
	private Label chatPreview;
	private Vector<String> chatLines;

	private Sound moveChipSound;
	private Sound newCardSound;
	private Sound foldSound;
	private Sound turnSound;
	private Sound postBetSound;

	public PKScene(Game game) {
		super(game);
	}

	@Override
	public void load() {
		AssetManager assetManager = parent.getAssetManager();
		assetManager.load("atlas/_bbb.atlas", TextureAtlas.class);
		assetManager.load("atlas/_ggg.atlas", TextureAtlas.class);
		assetManager.load("atlas/_fff.atlas", TextureAtlas.class);
		assetManager.load("atlas/_aaa.atlas", TextureAtlas.class);
		assetManager.load("atlas/_ccc.atlas", TextureAtlas.class);
		assetManager.load("atlas/_mmm.atlas", TextureAtlas.class);
		assetManager.load(R.AUDIO.POKER_MOVE_CHIP, Sound.class);
		assetManager.load(R.AUDIO.POKER_NEW_CARD, Sound.class);
		assetManager.load(R.AUDIO.POKER_FOLD, Sound.class);
		assetManager.load(R.AUDIO.POKER_PLAYER_TURN, Sound.class);
		assetManager.load(R.AUDIO.POKER_POST_BET, Sound.class);
		loader.load();
		sceneLoader.load();
	}

	@Override
	public void unload() {
	}

	@Override
	protected void initialize() {
		maxPlayer = Data.RoomCapacity > 0 ? Math.min(Data.RoomCapacity, PKConfig.POKER_MAX_USERS)
				: Config.getDefaultMaxPlayer(Config.GAME_POKER);
		users = new Entity[maxPlayer];
		nameLabels = new Label[maxPlayer];
		moneyLabels = new Label[maxPlayer];
		actionLabels = new Label[maxPlayer];
		betLabels = new Label[maxPlayer];
		selectSeatButton = new Button[maxPlayer];
		roundBet = new long[maxPlayer];
		chips = new Entity[maxPlayer];
		holeCards = new Entity[maxPlayer][2];
		folded = new boolean[maxPlayer];
		communityCards = new ArrayList<Integer>();
		communityEntities = new ArrayList<Entity>();
		chatLines = new Vector<String>();
		myCards = null;

		if (background == null)
			background = sceneLoader.assignRegion("background");

		seat = -1;
		caculateSeat = 0;
		dealer = -1;
		turnSeat = -1;

		initWorld();
		initUI();
		initSound();

		final InputMultiplexer inputs = new InputMultiplexer(parent.getVirtualKeyboard(), frontStage, userHandlerSystem, backStage);
		Gdx.input.setInputProcessor(inputs);
	}

	private void initSound() {
		AssetManager asset = parent.getAssetManager();
		moveChipSound = asset.get(R.AUDIO.POKER_MOVE_CHIP, Sound.class);
		newCardSound = asset.get(R.AUDIO.POKER_NEW_CARD, Sound.class);
		foldSound = asset.get(R.AUDIO.POKER_FOLD, Sound.class);
		turnSound = asset.get(R.AUDIO.POKER_PLAYER_TURN, Sound.class);
		postBetSound = asset.get(R.AUDIO.POKER_POST_BET, Sound.class);
	}

	private void play(Sound sound) {
		if (Config.SOUND)
			sound.play();
	}

	private void initWorld() {
		world.setSystem(new PKPositionTweeningSystem());
		world.setSystem(new PKAnimationTweeningSystem());
		world.setSystem(new PKNumbersTweeningSystem());
		world.setSystem(new PKExpiringSystem());
		userHandlerSystem = world.setSystem(new PKUserHandlerSystem(parent.getCamera(), parent.getViewPort(), this));

		// Render systems are passive; onRender drives them in draw order.
		spriteRenderSystem = world.setSystem(new PKSpriteRenderSystem(), true);
		animationRenderSystem = world.setSystem(new PKAnimationRenderSystem(), true);
		animationFrontRenderSystem = world.setSystem(new PKAnimationFrontRenderSystem(), true);
		numbersRenderSystem = world.setSystem(new PKNumbersRenderSystem(), true);
		textRenderSystem = world.setSystem(new PKTextRenderSystem(), true);

		world.initialize();

		AssetManager asset = parent.getAssetManager();
		spriteRenderSystem.assignResource(asset.get("atlas/_ggg.atlas", TextureAtlas.class));
		spriteRenderSystem.assignResource(asset.get("atlas/_mmm.atlas", TextureAtlas.class));
		spriteRenderSystem.assignResource(asset.get("atlas/_ccc.atlas", TextureAtlas.class));
		// Cards are one-frame animations: card v is the region "card_v" ("card" for 0).
		animationRenderSystem.assignResource(asset.get("atlas/_bbb.atlas", TextureAtlas.class));
		animationFrontRenderSystem.assignResource(asset.get("atlas/_aaa.atlas", TextureAtlas.class));
		numbersRenderSystem.assignResource(asset.get("atlas/_fff.atlas", TextureAtlas.class));

		createSprite(100, 80, Data.RoomVip ? "table1_vip" : "table1", PKSpriteComponent.Layer.TABLE, 0);
		createSprite(25, 5, "info_back", PKSpriteComponent.Layer.BACKGROUND, 0);
	}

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

	private void initUI() {
		LabelStyle titleStyle = new LabelStyle(FontFactory.getIciel22p0(), Colors.colorPinkIdol);
		Label gameTitle = new Label("POKER", titleStyle);
		gameTitle.setPosition(Config.positionLabelName, 60);
		backStage.addActor(gameTitle);

		LabelStyle style = new LabelStyle(FontFactory.getFont15(), Color.WHITE);
		LabelStyle yellow = new LabelStyle(FontFactory.getFont15(), Color.YELLOW);
		infoLabel = new Label("", style);
		infoLabel.setPosition(Config.positionLabelName, 35);
		backStage.addActor(infoLabel);

		dangxemLabel = new Label("Đang xem...", new LabelStyle(FontFactory.getFont22(), new Color(1, 1, 1, 0.3f)));
		dangxemLabel.setPosition(10, 450);
		backStage.addActor(dangxemLabel);

		potLabel = new Label("", yellow);
		potLabel.setPosition(360, 130);
		backStage.addActor(potLabel);

		handLabel = new Label("", yellow);
		handLabel.setPosition(PKConfig.POSITION_X_DEALCARD_1, PKConfig.POSITION_Y_DEALCARD - 22);
		backStage.addActor(handLabel);

		timeLabel = new Label("", new LabelStyle(FontFactory.getFont22(), Color.YELLOW));
		timeLabel.setVisible(false);
		backStage.addActor(timeLabel);

		dealerLabel = new Label("D", new LabelStyle(FontFactory.getFont22(), Color.ORANGE));
		dealerLabel.setVisible(false);
		backStage.addActor(dealerLabel);

		for (int i = 0; i < maxPlayer; i++) {
			nameLabels[i] = new Label("", style);
			moneyLabels[i] = new Label("", yellow);
			actionLabels[i] = new Label("", new LabelStyle(FontFactory.getFont15(), Color.CYAN));
			betLabels[i] = new Label("", yellow);
			backStage.addActor(nameLabels[i]);
			backStage.addActor(moneyLabels[i]);
			backStage.addActor(actionLabels[i]);
			backStage.addActor(betLabels[i]);
		}

		preparingPlayImage = new Image(loader.assignRegion("begin_text"));
		preparingPlayImage.setVisible(false);
		preparingPlayImage.setPosition(Game.VIRTUAL_WIDTH / 2 - 153, Game.VIRTUAL_HEIGHT / 2 - 17 + 80);
		frontStage.addActor(preparingPlayImage);

		final Button quitButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_quit_up")), null);
		quitButton.setPosition(5, 2);
		quitButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onBackPressed();
			}
		});
		backStage.addActor(quitButton);

		createSelectSeatButton();
		createControls();
		createBuyInBoard();
		initBackOptions();
		createChatBox();
		initUserInfoBoard();
	}

	private TextButton createControlButton(String text, int cell) {
		TextButtonStyle styleTextButton = new TextButtonStyle();
		styleTextButton.font = FontFactory.getFont22();
		styleTextButton.fontColor = Color.WHITE;
		TextButton button = new TextButton(text, styleTextButton);
		button.setBounds(CONTROL_X[cell], Game.VIRTUAL_HEIGHT - 50, 160, 50);
		button.setVisible(false);
		backStage.addActor(button);
		return button;
	}

	private void createControls() {
		controlBackground = new Image[CONTROL_X.length];
		for (int i = 0; i < CONTROL_X.length; i++) {
			controlBackground[i] = new Image(loader.assignRegion("cell_control"));
			controlBackground[i].setBounds(CONTROL_X[i], Game.VIRTUAL_HEIGHT - 50, 160, 50);
			controlBackground[i].setVisible(false);
			backStage.addActor(controlBackground[i]);
		}

		foldButton = createControlButton(PKConfig.FOLD, 0);
		foldButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sendBet(-1);
			}
		});
		callButton = createControlButton(PKConfig.CHECK, 1);
		callButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sendBet(Math.min(toCall(), myChips()));
			}
		});
		raiseButton = createControlButton(PKConfig.RAISE, 2);
		raiseButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (raiseButton.getColor().a == 1) {
					// The first press opens the slider, the second sends the chosen amount.
					if (raiseTable.isVisible()) {
						sendBet((long) raiseSlider.getValue());
					} else {
						long min = toCall() + minRaise;
						raiseSlider.setRange(min, myChips());
						raiseSlider.setStepSize(Math.max(1, minRaise));
						raiseSlider.setValue(min);
						raiseTable.setVisible(true);
					}
				}
			}
		});
		allInButton = createControlButton(PKConfig.ALL_IN, 3);
		allInButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sendBet(myChips());
			}
		});
		// Pre-actions chosen while another player is betting; applied when the turn comes.
		checkOrFoldButton = createControlButton(PKConfig.CHECK_OR_FOLD, 0);
		checkOrFoldButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The button has already toggled itself.
				callAnyButton.setChecked(false);
				updatePreActions();
			}
		});
		callAnyButton = createControlButton(PKConfig.CALL_ANY, 1);
		callAnyButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				checkOrFoldButton.setChecked(false);
				updatePreActions();
			}
		});

		raiseTable = new Table();
		raiseTable.setBounds(CONTROL_X[2], Game.VIRTUAL_HEIGHT - 110, 320, 60);
		Image raiseBack = new Image(loader.assignRegion("raise_board_background"));
		raiseBack.setSize(320, 60);
		raiseTable.addActor(raiseBack);
		raiseSlider = new Slider(0, 1, 1, false, sliderStyle());
		raiseSlider.setBounds(10, 25, 300, 30);
		raiseTable.addActor(raiseSlider);
		raiseLabel = new Label("", new LabelStyle(FontFactory.getFont15(), Color.WHITE));
		raiseLabel.setPosition(10, 2);
		raiseTable.addActor(raiseLabel);
		raiseTable.setVisible(false);
		frontStage.addActor(raiseTable);
	}

	private SliderStyle sliderStyle() {
		SliderStyle sliderStyle = new SliderStyle();
		sliderStyle.background = new TextureRegionDrawable(loader.assignRegion("raise_background"));
		sliderStyle.knob = new TextureRegionDrawable(loader.assignRegion("raise_board_slider_knob"));
		return sliderStyle;
	}

	private void updatePreActions() {
		checkOrFoldButton.setColor(1, 1, 1, checkOrFoldButton.isChecked() ? 1f : 0.5f);
		callAnyButton.setColor(1, 1, 1, callAnyButton.isChecked() ? 1f : 0.5f);
	}

	/**
	 * Shows the bet controls on the local player's turn, the pre-actions while another playing
	 * seat bets, and nothing otherwise.
	 */
	private void showControls() {
		boolean playing = seat >= 0 && users[seat] != null && !folded[seat]
				&& users[seat].getComponent(PKUserInfoComponentComponent.class).state == PKUserInfoComponentComponent.State.PLAYING
				&& myChips() > 0;
		boolean myTurn = playing && turnSeat == seat;
		boolean waiting = playing && turnSeat >= 0 && turnSeat != seat;

		foldButton.setVisible(myTurn);
		callButton.setVisible(myTurn);
		raiseButton.setVisible(myTurn);
		allInButton.setVisible(myTurn);
		checkOrFoldButton.setVisible(waiting);
		callAnyButton.setVisible(waiting);
		for (int i = 0; i < controlBackground.length; i++)
			controlBackground[i].setVisible(myTurn ? i < 4 : waiting && i < 2);
		if (!myTurn)
			raiseTable.setVisible(false);
		if (!playing) {
			checkOrFoldButton.setChecked(false);
			callAnyButton.setChecked(false);
		}
		if (myTurn) {
			long call = toCall();
			callButton.setText(call == 0 ? PKConfig.CHECK : PKConfig.CALL + checkDisplayMoney(Math.min(call, myChips())));
			// A raise must leave chips behind; otherwise only all-in is left.
			raiseButton.setColor(1, 1, 1, call + minRaise < myChips() ? 1f : 0.2f);
		}
		updatePreActions();
	}

	private long myChips() {
		return seat >= 0 && users[seat] != null ? users[seat].getComponent(PKUserInfoComponentComponent.class).money : 0;
	}

	private long toCall() {
		return seat >= 0 ? roundMaxBet - roundBet[seat] : 0;
	}

	private void sendBet(long betMoney) {
		SFSObject params = new SFSObject();
		params.putInt("seat", seat);
		params.putLong("bet_money", betMoney);
		connector.sendUDP(PKCmd.REQUEST_PLAYER_BET, params, false);
		turnSeat = -1;
		showControls();
	}

	/**
	 * The action a bet amount stands for: below 0 folds, all remaining chips is all-in, 0 checks,
	 * up to the amount to call calls, more raises.
	 */
	static Action betAction(long betMoney, long toCall, long chips) {
		if (betMoney < 0)
			return Action.FOLD;
		if (betMoney > 0 && betMoney >= chips)
			return Action.ALL_IN;
		if (betMoney == 0)
			return Action.CHECK;
		if (betMoney <= toCall)
			return Action.CALL;
		return Action.RAISE;
	}

	/**
	 * The PKConfig place of a server seat: 0 is the local player's place at the bottom, the others
	 * follow clockwise in seat order, spread over the nine places when the table has fewer seats.
	 */
	static int seatIndex(int seat, int caculateSeat, int maxPlayer) {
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
		return HAND_NAMES[HandEval.hand7Eval(HandEval.encode(hand)) >> 24];
	}

	private void createBuyInBoard() {
		buyInBoard = new Table();
		buyInBoard.setTransform(true);
		buyInBoard.setBounds(200, 130, 400, 200);
		buyInBoard.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});
		Image back = new Image(loader.assignRegion("board"));
		back.setSize(400, 200);
		buyInBoard.addActor(back);
		Label title = new Label("Mang tiền vào bàn", new LabelStyle(FontFactory.getFont22(), Color.WHITE));
		title.setPosition(20, 15);
		buyInBoard.addActor(title);
		buyInSlider = new Slider(0, 1, 1, false, sliderStyle());
		buyInSlider.setBounds(20, 60, 360, 30);
		buyInBoard.addActor(buyInSlider);
		buyInLabel = new Label("", new LabelStyle(FontFactory.getFont22(), Color.YELLOW));
		buyInLabel.setPosition(20, 100);
		buyInBoard.addActor(buyInLabel);

		TextButtonStyle styleTextButton = new TextButtonStyle();
		styleTextButton.font = FontFactory.getFont22();
		styleTextButton.fontColor = Color.WHITE;
		TextButton okButton = new TextButton("Đồng ý", styleTextButton);
		okButton.setBounds(40, 140, 140, 50);
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A spectator sits down with the amount; a seated player tops up.
				SFSObject params = new SFSObject();
				params.putLong("money", (long) buyInSlider.getValue());
				if (seat == -1) {
					params.putInt("seat", seatSelect);
					connector.sendUDP(PKCmd.REQUEST_PLAYER_SEAT, params, false);
				} else {
					params.putInt("seat", seat);
					connector.sendUDP(PKCmd.EXCHANGE_MONEY, params, false);
				}
				buyInBoard.setVisible(false);
			}
		});
		buyInBoard.addActor(okButton);
		TextButton cancelButton = new TextButton("Hủy", styleTextButton);
		cancelButton.setBounds(220, 140, 140, 50);
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				buyInBoard.setVisible(false);
				if (seat == -1)
					showEmptySeats();
			}
		});
		buyInBoard.addActor(cancelButton);
		buyInBoard.setVisible(false);
		frontStage.addActor(buyInBoard);
	}

	private void createSelectSeatButton() {
		TextureRegion upRegion = loader.assignRegion("seatdown");
		for (int i = 0; i < maxPlayer; i++) {
			final int t = i;
			selectSeatButton[i] = new Button(new TextureRegionDrawable(upRegion), new TextureRegionDrawable(upRegion));
			selectSeatButton[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					PKScene.this.seatSelect = t;
					SFSObject params = new SFSObject();
					params.putInt("seat", seatSelect);
					connector.sendUDP(PKCmd.REQUEST_CHOOSE_SEAT, params, false);
					// Hidden until the server answers; a refusal shows the empty ones again.
					for (int j = 0; j < maxPlayer; j++)
						selectSeatButton[j].setVisible(false);
				}
			});
			backStage.addActor(selectSeatButton[i]);
		}
		reseating();
	}

	private void showEmptySeats() {
		for (int i = 0; i < maxPlayer; i++)
			selectSeatButton[i].setVisible(seat == -1 && users[i] == null);
	}

	/**
	 * Places everything drawn per seat after caculateSeat changes.
	 */
	private void reseating() {
		for (int i = 0; i < maxPlayer; i++) {
			int index = seatIndex(i, caculateSeat, maxPlayer);
			float x = SEAT_X[index];
			float y = SEAT_Y[index];
			selectSeatButton[i].setPosition(x, y);
			nameLabels[i].setPosition(x, y + 72);
			moneyLabels[i].setPosition(x, y + 88);
			actionLabels[i].setPosition(x, y - 18 < 0 ? y + 104 : y - 18);
			betLabels[i].setPosition(betX(index) + 30, betY(index));
			if (users[i] != null) {
				PKPositionComponent p = users[i].getComponent(PKPositionComponent.class);
				p.x = x;
				p.y = y;
				users[i].getComponent(PKBoundComponent.class).value.set(x, y, 72, 72);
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
		if (dealer >= 0)
			setDealer(dealer);
		showEmptySeats();
	}

	// Bets lie on the way from the seat to the table centre.
	private float betX(int index) {
		return SEAT_X[index] + (370 - SEAT_X[index]) * 0.4f + 20;
	}

	private float betY(int index) {
		return SEAT_Y[index] + (200 - SEAT_Y[index]) * 0.4f + 20;
	}

	/**
	 * The local player's cards lie at the PKConfig deal positions; other players' cards sit on
	 * their avatar, drawn smaller.
	 */
	private float cardX(int seat, int c) {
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
		return seat == this.seat && seat == caculateSeat ? 0.6f : 0.4f;
	}

	private void setDealer(int dealer) {
		this.dealer = dealer;
		int index = seatIndex(dealer, caculateSeat, maxPlayer);
		dealerLabel.setPosition(SEAT_X[index] + 74, SEAT_Y[index]);
		dealerLabel.setVisible(dealer >= 0);
	}

	private static String cardName(int card) {
		return card > 0 ? "card_" + Math.min(card, 52) : "card";
	}

	/**
	 * A card flying from the dealer's place to (x, y); 52 draws the back.
	 */
	private Entity createCard(int card, float x, float y, float scale, float delay) {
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
	private void openCards(int seat, List<Integer> cards) {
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
			int card = seat == this.seat && myCards != null ? myCards[c] : 52;
			holeCards[seat][c] = createCard(card, cardX(seat, c), cardY(seat), cardScale(seat), delay + c * 0.3f);
		}
	}

	private void addCommunityCards(Collection<Integer> cards) {
		for (int card : cards) {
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
		List<Integer> cards = new ArrayList<Integer>(communityCards);
		for (int card : myCards)
			cards.add(card);
		handLabel.setText(handName(cards));
	}

	private void createNewPlayer(String name, String id, String avatar, long money, int seat, int state, boolean vip) {
		if (users[seat] != null)
			users[seat].deleteFromWorld();
		int index = seatIndex(seat, caculateSeat, maxPlayer);
		Entity e = createSprite(SEAT_X[index], SEAT_Y[index], "avatar_default", PKSpriteComponent.Layer.CHAIR, 1);
		PKUserInfoComponentComponent user = world.createComponent(PKUserInfoComponentComponent.class);
		user.name = name;
		user.id = id;
		user.avatar = avatar;
		user.money = money;
		user.seat = seat;
		user.isVIP = vip;
		e.addComponent(user);
		PKBoundComponent bound = world.createComponent(PKBoundComponent.class);
		bound.value.set(SEAT_X[index], SEAT_Y[index], 72, 72);
		e.addComponent(bound);
		users[seat] = e;

		nameLabels[seat].setText(name);
		setState(seat, state);
		setMoney(seat, money);
		actionLabels[seat].setText("");
		selectSeatButton[seat].setVisible(false);
	}

	private void setMoney(int seat, long money) {
		if (users[seat] != null) {
			users[seat].getComponent(PKUserInfoComponentComponent.class).money = money;
			moneyLabels[seat].setText(checkDisplayMoney(money));
		}
	}

	private void setState(int seat, int state) {
		if (users[seat] != null) {
			PKUserInfoComponentComponent user = users[seat].getComponent(PKUserInfoComponentComponent.class);
			user.state = state == 1 ? PKUserInfoComponentComponent.State.PLAYING : PKUserInfoComponentComponent.State.VIEW;
			// Watching players are drawn dimmed.
			PKSpriteComponent sprite = users[seat].getComponent(PKSpriteComponent.class);
			sprite.r = sprite.g = sprite.b = state == 1 ? 1f : 0.5f;
		}
	}

	private void deletePlayer(int seat) {
		if (users[seat] != null) {
			users[seat].deleteFromWorld();
			users[seat] = null;
		}
		nameLabels[seat].setText("");
		moneyLabels[seat].setText("");
		actionLabels[seat].setText("");
		clearBet(seat);
		deleteCards(seat);
	}

	private void deleteCards(int seat) {
		for (int c = 0; c < 2; c++) {
			if (holeCards[seat][c] != null) {
				holeCards[seat][c].deleteFromWorld();
				holeCards[seat][c] = null;
			}
		}
	}

	/**
	 * Shows a seat's chips for this round; a new amount replaces the old.
	 */
	private void setBet(int seat, long money) {
		roundBet[seat] = money;
		if (money <= 0) {
			clearBet(seat);
			return;
		}
		betLabels[seat].setText(checkDisplayMoney(money));
		if (chips[seat] == null) {
			int index = seatIndex(seat, caculateSeat, maxPlayer);
			chips[seat] = createSprite(betX(index), betY(index), "phinh", PKSpriteComponent.Layer.DEFAULT, 2);
		}
	}

	private void clearBet(int seat) {
		roundBet[seat] = 0;
		betLabels[seat].setText("");
		if (chips[seat] != null) {
			chips[seat].deleteFromWorld();
			chips[seat] = null;
		}
	}

	private void setPot(long pot) {
		this.pot = pot;
		potLabel.setText(pot > 0 ? "Pot: " + checkDisplayMoney(pot) : "");
	}

	/**
	 * End of a betting round: every bet goes to the pot.
	 */
	private void collectBets() {
		long total = pot;
		for (int i = 0; i < maxPlayer; i++) {
			total += roundBet[i];
			clearBet(i);
		}
		if (total > pot)
			play(moveChipSound);
		setPot(total);
		roundMaxBet = 0;
		for (int i = 0; i < maxPlayer; i++) {
			if (users[i] != null && !folded[i] && actionLabels[i].getText().length() > 0
					&& users[i].getComponent(PKUserInfoComponentComponent.class).action != Action.ALL_IN)
				actionLabels[i].setText("");
		}
	}

	private void setAction(int seat, Action action, long money) {
		if (users[seat] != null)
			users[seat].getComponent(PKUserInfoComponentComponent.class).action = action;
		String text = "";
		switch (action) {
		case FOLD:
			text = PKConfig.FOLD;
			break;
		case CHECK:
			text = PKConfig.CHECK;
			break;
		case CALL:
			text = PKConfig.CALL + checkDisplayMoney(money);
			break;
		case RAISE:
			text = PKConfig.RAISE + " " + checkDisplayMoney(money);
			break;
		case ALL_IN:
			text = PKConfig.ALL_IN;
			break;
		case SMALL_BLIND:
			text = "Small blind";
			break;
		case BIG_BLIND:
			text = "Big blind";
			break;
		default:
			break;
		}
		actionLabels[seat].setText(text);
	}

	private void resetMatch() {
		// Each card is deleted once, through the one reference kept to it, as replies may come
		// before the world has taken the card in.
		for (Entity card : communityEntities)
			card.deleteFromWorld();
		for (int i = 0; i < maxPlayer; i++) {
			clearBet(i);
			deleteCards(i);
			folded[i] = false;
			actionLabels[i].setText("");
			if (users[i] != null)
				users[i].getComponent(PKUserInfoComponentComponent.class).action = Action.DEFAULT;
		}
		communityCards.clear();
		communityEntities.clear();
		myCards = null;
		handLabel.setText("");
		setPot(0);
		roundMaxBet = 0;
		turnSeat = -1;
		timeLabel.setVisible(false);
		dealerLabel.setVisible(false);
		dealer = -1;
		preparingPlayImage.setVisible(false);
		showControls();
	}

	@Override
	protected void onUpdateResponseQueue(String cmd, ISFSObject params) {
		if (cmd.equals(PKCmd.TABLE_INFO)) {
			onTableInfo(params);
		} else if (cmd.equals(PKCmd.CHOOSE_SEAT)) {
			onChooseSeat(params);
		} else if (cmd.equals(PKCmd.EXCHANGE)) {
			onRequestExchangeMoney(params);
		} else if (cmd.equals(PKCmd.PLAYER_SEAT)) {
			onPlayerSeat(params);
		} else if (cmd.equals(PKCmd.NEW_PLAYER)) {
			createNewPlayer(params.getUtfString("name"), params.getUtfString("user_id"), params.getUtfString("player_avatar"),
					params.getLong("player_money"), params.getInt("player_seat"), params.getInt("player_state"),
					params.getInt("is_vip") == 1);
		} else if (cmd.equals(PKCmd.PLAYER_LEAVE)) {
			onPlayerLeave(params);
		} else if (cmd.equals(PKCmd.NEW_MATCH)) {
			onNewMatch();
		} else if (cmd.equals(PKCmd.UPDATE_STATE)) {
			ISFSArray states = params.getSFSArray("update_player_state");
			for (int i = 0; i < states.size(); i++) {
				ISFSObject state = states.getSFSObject(i);
				setState(state.getInt("seat"), state.getInt("state"));
				setMoney(state.getInt("seat"), state.getLong("money"));
			}
		} else if (cmd.equals(PKCmd.PLAYER_ROLE)) {
			onPlayerRole(params);
		} else if (cmd.equals(PKCmd.DEAL_CARD)) {
			onDealCard(params);
		} else if (cmd.equals(PKCmd.BET_TURN)) {
			onBetTurn(params);
		} else if (cmd.equals(PKCmd.PLAYER_BET)) {
			onPlayerBet(params);
		} else if (cmd.equals(PKCmd.NEW_ROUND)) {
			collectBets();
			addCommunityCards(params.getIntArray("cards"));
			play(newCardSound);
		} else if (cmd.equals(PKCmd.OPEN_CARD)) {
			openCards(params.getInt("seat"), new ArrayList<Integer>(params.getIntArray("cards")));
		} else if (cmd.equals(PKCmd.CARD_HINT)) {
			onCardHint(params);
		} else if (cmd.equals(PKCmd.FINISH_BY_FOLD)) {
			onFinishByFold(params);
		} else if (cmd.equals(PKCmd.FINISH_MATCH)) {
			onFinishMatch(params);
		} else if (cmd.equals(PKCmd.UPDATE_MONEY)) {
			setMoney(params.getInt("seat"), params.getLong("new_money"));
		} else if (cmd.equals(PKCmd.OUT_OF_MONEY)) {
			toast("Bạn hết tiền trên bàn, hãy mang thêm tiền vào");
			SFSObject param = new SFSObject();
			param.putInt("seat", seat);
			connector.sendUDP(PKCmd.REQUEST_EXCHANGE_MONEY, param, false);
		} else if (cmd.equals(PKCmd.RESET_MATCH)) {
			resetMatch();
		}
	}

	private void onTableInfo(ISFSObject params) {
		resetMatch();
		for (int i = 0; i < maxPlayer; i++)
			deletePlayer(i);

		infoLabel.setText("Cược: " + checkDisplayMoney(params.getInt("table_fee")));
		ISFSObject playerInfo = params.getSFSObject("player_info");
		user_name = playerInfo.getUtfString("nick_name");
		user_id = playerInfo.getUtfString("user_id");
		avatarUrl = playerInfo.getUtfString("avatar_img");
		Data.VIP = playerInfo.getInt("is_vip") == 1;

		ISFSArray listPlayers = params.getSFSArray("list_players");
		for (int i = 0; i < listPlayers.size(); i++) {
			ISFSObject player = listPlayers.getSFSObject(i);
			createNewPlayer(player.getUtfString("nick"), player.getUtfString("user_id"), player.getUtfString("avatar"),
					player.getLong("money"), player.getInt("seat"), player.getInt("state"), player.getInt("is_vip") == 1);
		}
		showEmptySeats();
		if (listPlayers.size() < maxPlayer)
			toast("Hãy ngồi xuống để bắt đầu chơi!");
		else
			toast("Bàn chơi đã đầy!");

		// Joining a running hand: backs for the players still in it, the board, the pot and
		// this round's bets.
		if (params.getBool("is_playing")) {
			ISFSObject matchInfo = params.getSFSObject("match_info");
			setPot(matchInfo.getLong("pot"));
			addCommunityCards(matchInfo.getIntArray("community_cards"));
			ISFSArray bets = matchInfo.getSFSArray("list_bet");
			for (int i = 0; i < bets.size(); i++) {
				ISFSObject bet = bets.getSFSObject(i);
				int s = bet.getInt("seat");
				folded[s] = bet.getBool("is_fold");
				setBet(s, bet.getLong("bet_money"));
				roundMaxBet = Math.max(roundMaxBet, roundBet[s]);
				if (!folded[s])
					dealHoleCards(s, 0);
			}
			setDealer(matchInfo.getInt("dealer"));
		}
	}

	private void onChooseSeat(ISFSObject params) {
		if (params.getInt("can_seat") == 1) {
			// The seat is free: ask how much may be brought to it.
			SFSObject param = new SFSObject();
			param.putInt("seat", seatSelect);
			connector.sendUDP(PKCmd.REQUEST_EXCHANGE_MONEY, param, false);
		} else {
			if (params.containsKey("des"))
				toast(params.getUtfString("des"));
			showEmptySeats();
		}
	}

	private void onRequestExchangeMoney(ISFSObject params) {
		minExchange = params.getLong("min_money");
		maxExchange = params.getLong("max_money");
		if (maxExchange < minExchange) {
			toast("Bạn không đủ tiền để vào bàn");
			if (seat == -1)
				showEmptySeats();
			return;
		}
		buyInSlider.setRange(minExchange, maxExchange);
		buyInSlider.setStepSize(1);
		buyInSlider.setValue(maxExchange);
		buyInBoard.setVisible(true);
	}

	private void onPlayerSeat(ISFSObject params) {
		if (params.getInt("can_seat") == 1) {
			dangxemLabel.setVisible(false);
			seat = params.getInt("seat");
			int state = params.getInt("state");
			long money = params.getLong("total_money");
			// The view turns to the new seat at once; a running hand is redrawn around it.
			caculateSeat = seat;
			createNewPlayer(user_name, user_id, avatarUrl, money, seat, state, Data.VIP);
			reseating();
			showInviteButton(true);
		} else {
			if (params.containsKey("des"))
				toast(params.getUtfString("des"));
			showEmptySeats();
		}
	}

	private void onPlayerLeave(ISFSObject params) {
		int seat = params.getInt("seat");
		int reason = params.getInt("reason");
		deletePlayer(seat);
		if (seat == this.seat) {
			// Reasons 3 (stood up) and 4 (no money) keep the local player watching; any other
			// reason returns to the room list.
			if (reason == 3 || reason == 4) {
				this.seat = -1;
				myCards = null;
				handLabel.setText("");
				dangxemLabel.setVisible(true);
				buyInBoard.setVisible(false);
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
		if (turnSeat == seat)
			timeLabel.setVisible(false);
		showEmptySeats();
		showControls();
	}

	private void onNewMatch() {
		resetMatch();
		preparingPlayImage.setVisible(true);
	}

	private void onPlayerRole(ISFSObject params) {
		setDealer(params.getInt("dealer"));
		int small = params.getInt("small_blind");
		int big = params.getInt("big_blind");
		long smallMoney = params.getLong("small_blind_money");
		long bigMoney = params.getLong("big_blind_money");
		setBet(small, smallMoney);
		setAction(small, Action.SMALL_BLIND, smallMoney);
		setBet(big, bigMoney);
		setAction(big, Action.BIG_BLIND, bigMoney);
		roundMaxBet = Math.max(smallMoney, bigMoney);
		setMoney(small, users[small] != null ? users[small].getComponent(PKUserInfoComponentComponent.class).money - smallMoney : 0);
		setMoney(big, users[big] != null ? users[big].getComponent(PKUserInfoComponentComponent.class).money - bigMoney : 0);
		play(postBetSound);
	}

	private void onDealCard(ISFSObject params) {
		preparingPlayImage.setVisible(false);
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
			int s = (dealer + i + maxPlayer) % maxPlayer;
			if (users[s] != null
					&& users[s].getComponent(PKUserInfoComponentComponent.class).state == PKUserInfoComponentComponent.State.PLAYING) {
				dealHoleCards(s, delay);
				delay += 0.1f;
			}
		}
		play(newCardSound);
	}

	private void onBetTurn(ISFSObject params) {
		turnSeat = params.getInt("seat");
		turnTime = params.getInt("bet_time") / 1000f;
		minRaise = params.getLong("min_raise");
		int index = seatIndex(turnSeat, caculateSeat, maxPlayer);
		timeLabel.setPosition(SEAT_X[index] + 74, SEAT_Y[index] + 30);
		timeLabel.setVisible(true);
		if (turnSeat == seat) {
			play(turnSound);
			// A pre-action chosen while waiting answers at once.
			if (checkOrFoldButton.isChecked()) {
				checkOrFoldButton.setChecked(false);
				sendBet(toCall() == 0 ? 0 : -1);
				return;
			}
			if (callAnyButton.isChecked()) {
				callAnyButton.setChecked(false);
				sendBet(Math.min(toCall(), myChips()));
				return;
			}
		}
		showControls();
	}

	private void onPlayerBet(ISFSObject params) {
		int seat = params.getInt("seat");
		long betMoney = params.getLong("bet_money");
		long money = params.getLong("money");
		long toCall = roundMaxBet - roundBet[seat];
		Action action = betAction(betMoney, toCall, money + Math.max(0, betMoney));
		if (action == Action.FOLD) {
			folded[seat] = true;
			deleteCards(seat);
			if (seat == this.seat) {
				myCards = null;
				handLabel.setText("");
			}
			play(foldSound);
		} else {
			setBet(seat, roundBet[seat] + betMoney);
			roundMaxBet = Math.max(roundMaxBet, roundBet[seat]);
			if (betMoney > 0)
				play(postBetSound);
		}
		setAction(seat, action, betMoney);
		setMoney(seat, money);
		if (turnSeat == seat) {
			turnSeat = -1;
			timeLabel.setVisible(false);
		}
		showControls();
	}

	/**
	 * Lifts the local player's cards that make the best hand.
	 */
	private void onCardHint(ISFSObject params) {
		Collection<Integer> hint = params.getIntArray("cards");
		for (int i = 0; i < communityEntities.size(); i++) {
			if (hint.contains(communityCards.get(i)))
				communityEntities.get(i).getComponent(PKPositionComponent.class).y = PKConfig.POSITION_Y_COMMNUNITY_CARD - 10;
		}
		if (myCards != null && seat >= 0) {
			for (int c = 0; c < 2; c++) {
				if (holeCards[seat][c] != null && hint.contains(myCards[c]))
					holeCards[seat][c].getComponent(PKPositionComponent.class).y = cardY(seat) - 10;
			}
		}
	}

	private void onFinishByFold(ISFSObject params) {
		collectBets();
		int winner = params.getInt("seat");
		long winMoney = params.getLong("win_money");
		showResult(winner, winMoney, null);
		setMoney(winner, params.getLong("total_money"));
		endMatch();
	}

	private void onFinishMatch(ISFSObject params) {
		collectBets();
		ISFSArray results = params.getSFSArray("game_result");
		for (int i = 0; i < results.size(); i++) {
			ISFSObject result = results.getSFSObject(i);
			int s = result.getInt("seat");
			List<Integer> cards = new ArrayList<Integer>(result.getIntArray("cards"));
			openCards(s, cards);
			cards.addAll(communityCards);
			showResult(s, result.getLong("money_change"), handName(cards));
			setMoney(s, result.getLong("total_money"));
		}
		endMatch();
	}

	private void endMatch() {
		setPot(0);
		turnSeat = -1;
		timeLabel.setVisible(false);
		showControls();
	}

	/**
	 * Money won or lost over the seat, the win or lose badge, and the hand's name when shown.
	 */
	private void showResult(int seat, long moneyChange, String hand) {
		int index = seatIndex(seat, caculateSeat, maxPlayer);
		float x = SEAT_X[index];
		float y = SEAT_Y[index];
		String text = (moneyChange >= 0 ? "+" : "") + moneyChange;
		Entity number = PKEntityFactory.createNumbers(world, x + 36, y + 30, 5, 0, text, moneyChange >= 0 ? "yellow_number"
				: "dark_number", 1, PKNumberComponent.Justification.CENTER, -1);
		PKEntityUtils.tweeningPosition(number, x + 36, y + 30, 0, -30, 0, 0, 1, 1, PKEasingComponent.Type.Linear,
				PKEasingComponent.Type.EaseOutQuad);
		number.addToWorld();

		Entity badge = world.createEntity();
		PKPositionComponent position = world.createComponent(PKPositionComponent.class);
		position.x = x - 24;
		position.y = y + 10;
		badge.addComponent(position);
		PKAnimationFrontComponent animation = world.createComponent(PKAnimationFrontComponent.class);
		animation.name = moneyChange > 0 ? "thang_small" : "thua_small";
		animation.numberFrames = 1;
		badge.addComponent(animation);
		PKExpiresComponent expires = world.createComponent(PKExpiresComponent.class);
		expires.delay = 5;
		badge.addComponent(expires);
		badge.addToWorld();

		if (hand != null) {
			Entity label = world.createEntity();
			PKPositionComponent p = world.createComponent(PKPositionComponent.class);
			p.x = x;
			p.y = y + 60;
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
	protected void onUpdate(float deltaT) {
		if (timeLabel.isVisible()) {
			turnTime = Math.max(0, turnTime - deltaT);
			timeLabel.setText(Integer.toString((int) Math.ceil(turnTime)));
		}
		if (raiseTable.isVisible())
			raiseLabel.setText(PKConfig.RAISE + " " + checkDisplayMoney((long) raiseSlider.getValue()));
		if (buyInBoard.isVisible())
			buyInLabel.setText(checkDisplayMoney((long) buyInSlider.getValue()));
	}

	@Override
	protected void onRender(SpriteBatch batch) {
		world.process();

		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.disableBlending();
		batch.draw(background, 0, 0);
		batch.enableBlending();
		batch.flush();
		Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width,
				(int) parent.getViewPort().height);
		batch.setColor(1, 1, 1, 1);

		// Table, avatars and chips, then the widgets, then cards, numbers, badges and texts.
		spriteRenderSystem.setSpriteBatch(batch);
		spriteRenderSystem.process();

		batch.end();
		backStage.draw();
		batch.begin();

		batch.setColor(1, 1, 1, 1);
		animationRenderSystem.setSpriteBatch(batch);
		animationRenderSystem.process();
		numbersRenderSystem.setSpriteBatch(batch);
		numbersRenderSystem.process();
		animationFrontRenderSystem.setSpriteBatch(batch);
		animationFrontRenderSystem.process();
		textRenderSystem.setSpriteBatch(batch);
		textRenderSystem.process();

		batch.end();
		frontStage.draw();
		batch.begin();
	}

	@Override
	protected void onBackPressed() {
		backOptionsTable.clearActions();
		if (backOptionsTable.getScaleX() == 0) {
			standupButton.setColor(1, 1, 1, seat == -1 ? 0.2f : 1f);
			backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
		} else {
			backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
		}
	}

	private void initBackOptions() {
		TextButtonStyle styleTextButton = new TextButtonStyle();
		styleTextButton.font = FontFactory.getFont22();
		styleTextButton.fontColor = Color.WHITE;
		backOptionsTable = new Table();
		backOptionsTable.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});
		backOptionsTable.setTransform(true);
		backOptionsTable.setPosition(5, 55);
		backOptionsTable.addActor(new Image(loader.assignRegion("back_options")));

		standupButton = new TextButton("Đứng lên", styleTextButton);
		standupButton.setBounds(0, 10, 200, 65);
		standupButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (standupButton.getColor().a == 1) {
					ISFSObject params = new SFSObject();
					params.putInt("seat", seat);
					connector.sendUDP("game.stand_up", params, false);
					onBackPressed();
				}
			}
		});
		backOptionsTable.addActor(standupButton);
		TextButton backButton = new TextButton("Ra chọn bàn", styleTextButton);
		backButton.setBounds(0, 65, 200, 65);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A seated player asks the server to leave; a spectator goes straight back.
				if (seat >= 0)
					connector.sendUDP("game.leave_room", new SFSObject(), false);
				else
					parent.changeState("ChoiceRoomState");
			}
		});
		backOptionsTable.addActor(backButton);
		TextButton closeOptions = new TextButton("Đóng", styleTextButton);
		closeOptions.setBounds(0, 130, 200, 65);
		closeOptions.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onBackPressed();
			}
		});
		backOptionsTable.addActor(closeOptions);
		backOptionsTable.setScale(0);
		frontStage.addActor(backOptionsTable);
	}

	private void sendChat() {
		String message = chatField.getText();
		if (message.trim().length() > 0)
			connector.sendChatMessage(message, Data.USER_NAME);
		parent.getVirtualKeyboard().clear();
		chatField.setText("");
	}

	private void createChatBox() {
		Image chatBoxImage = new Image(loader.assignRegion("chat_box"));
		chatBoxImage.setPosition(570, 2);
		backStage.addActor(chatBoxImage);
		chatPreview = new Label("", new LabelStyle(FontFactory.getFont15(), Color.WHITE));
		chatPreview.setPosition(580, 15);
		backStage.addActor(chatPreview);

		Button chatButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_chat_up")), null);
		chatButton.setPosition(742, 2);
		chatButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				chatBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
						Actions.alpha(1, 0.6f, Interpolation.fade)));
			}
		});
		backStage.addActor(chatButton);

		chatBoard = new Table();
		chatBoard.setTransform(true);
		chatBoard.setPosition(Game.VIRTUAL_WIDTH - 600 - 5, 5);
		chatBoard.addActor(new Image(loader.assignRegion("chat_board")));

		Button closeButton = new Button(new TextureRegionDrawable(loader.assignRegion("x_button_up")), null);
		closeButton.setPosition(585 - closeButton.getWidth() - 5, 5);
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				chatBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
						Actions.alpha(0, 0.6f, Interpolation.fade)));
			}
		});
		chatBoard.addActor(closeButton);

		Button sendButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_send_up")), null);
		sendButton.setPosition(585 - sendButton.getWidth() - 5, 342 - sendButton.getHeight() - 5);
		sendButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sendChat();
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
				sendChat();
			}
		});
		chatField.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
				return true;
			}
		});
		chatBoard.addActor(chatField);

		chatLabel = new Label("", new LabelStyle(FontFactory.getFont15(), Color.WHITE));
		chatLabel.setPosition(20, 20);
		chatBoard.addActor(chatLabel);

		chatBoard.setOrigin(560, 10);
		chatBoard.setScale(0);
		frontStage.addActor(chatBoard);
	}

	@Override
	protected void onChatHandle(String sender, String content) {
		// The board keeps the last ten lines, newest last.
		chatLines.add(sender + ": " + content);
		if (chatLines.size() > 10)
			chatLines.remove(0);
		StringBuilder text = new StringBuilder();
		for (String line : chatLines)
			text.append(line).append('\n');
		chatLabel.setText(text);
		chatPreview.setText(sender + ": " + content);
	}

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

	@Override
	protected void onResume() {
	}

	@Override
	protected void onPause() {
	}

	@Override
	public void onChangeAvatar(String url) {
		avatarUrl = url;
		if (seat >= 0 && users[seat] != null)
			users[seat].getComponent(PKUserInfoComponentComponent.class).avatar = url;
	}

	@Override
	public void onChangeMoney(long money) {
		// The seat shows the chips brought to the table, not the account's money.
	}

	@Override
	public void onBonusMoney(int seat, long money) {
		if (seat >= 0 && seat < maxPlayer && users[seat] != null)
			setMoney(seat, users[seat].getComponent(PKUserInfoComponentComponent.class).money + money);
	}

	@Override
	public int getMySeat() {
		return seat;
	}
}
