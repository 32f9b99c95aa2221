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
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.core.R;
import obtaria.game.pk.core.PKConfig;
import obtaria.game.xt.components.XTBoundComponent;
import obtaria.game.xt.components.XTBrightnessComponent;
import obtaria.game.xt.components.XTCardInfoComponent;
import obtaria.game.xt.components.XTCoinInfoComponent;
import obtaria.game.xt.components.XTCoinWinComponent;
import obtaria.game.xt.components.XTDimensionComponent;
import obtaria.game.xt.components.XTEasingComponent;
import obtaria.game.xt.components.XTPositionComponent;
import obtaria.game.xt.components.XTSpriteComponent;
import obtaria.game.xt.components.XTUserInfoComponent;
import obtaria.game.xt.components.XTUserInfoComponent.Action;
import obtaria.game.xt.core.XTCmd;
import obtaria.game.xt.core.XTConfig;
import obtaria.game.xt.core.XTEntityFactory;
import obtaria.game.xt.core.XTEntityUtils;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.input.keyboard.VirtualKeyboard.OnDoneListener;
import obtaria.utils.Utils;
import obtaria.xito.systems.XitoCoinRenderSystem;
import obtaria.xito.systems.XitoCoinWinRenderSystem;
import obtaria.xito.systems.XitoExpiringSystem;
import obtaria.xito.systems.XitoPositionTweeningSystem;
import obtaria.xito.systems.XitoSpriteRenderSystem;
import obtaria.xito.systems.XitoUserHandlerSystem;

/**
 * Liêng table (Config.GAME_LIENG), nine seats, on the xì tố parts. Players sit with a buy-in and
 * pay the initial bet; each gets three cards face down (the local player sees its own), betting
 * rounds follow, and at the showdown the best hand or the last player left takes the pot. Bets go
 * out as one amount, as in XTScene: -1 folds, 0 checks, the amount to call calls, more raises.
 */
public class LScene extends Scene {

	private XitoSpriteRenderSystem spriteRenderSystem;
	private XitoCoinRenderSystem coinRenderSystem;
	private XitoCoinWinRenderSystem coinWinRenderSystem;
	private XitoUserHandlerSystem userHandlerSystem;

	private static final float[] SEAT_X = { XTConfig.LIENG_SEAT_CHAIR_X_0, XTConfig.LIENG_SEAT_CHAIR_X_1,
			XTConfig.LIENG_SEAT_CHAIR_X_2, XTConfig.LIENG_SEAT_CHAIR_X_3, XTConfig.LIENG_SEAT_CHAIR_X_4,
			XTConfig.LIENG_SEAT_CHAIR_X_5, XTConfig.LIENG_SEAT_CHAIR_X_6, XTConfig.LIENG_SEAT_CHAIR_X_7,
			XTConfig.LIENG_SEAT_CHAIR_X_8 };
	private static final float[] SEAT_Y = { XTConfig.LIENG_SEAT_CHAIR_Y_0, XTConfig.LIENG_SEAT_CHAIR_Y_1,
			XTConfig.LIENG_SEAT_CHAIR_Y_2, XTConfig.LIENG_SEAT_CHAIR_Y_3, XTConfig.LIENG_SEAT_CHAIR_Y_4,
			XTConfig.LIENG_SEAT_CHAIR_Y_5, XTConfig.LIENG_SEAT_CHAIR_Y_6, XTConfig.LIENG_SEAT_CHAIR_Y_7,
			XTConfig.LIENG_SEAT_CHAIR_Y_8 };
	/**
	 * Three cards a hand.
	 */
	private static final int[] Z_CARD = { XTConfig.Z_CARD_1, XTConfig.Z_CARD_2, XTConfig.Z_CARD_3 };
	private static final XTCardInfoComponent.Group[] CARD_GROUP = { XTCardInfoComponent.Group.CARD_1,
			XTCardInfoComponent.Group.CARD_2, XTCardInfoComponent.Group.CARD_3 };
	private static final int[] CONTROL_X = { XTConfig.CONTROL_X1, XTConfig.CONTROL_X2, XTConfig.CONTROL_X3, XTConfig.CONTROL_X4,
			XTConfig.CONTROL_X5 };
	/**
	 * Card art size in atlas/_bbb (card 52 is the back).
	 */
	private static final float CARD_WIDTH = 86;
	private static final float CARD_HEIGHT = 116;
	private static final float POT_X = 390;
	private static final float POT_Y = 190;
	private static final float MY_CARD_Y = PKConfig.POSITION_Y_DEALCARD - 40;

	private final int maxPlayer = XTConfig.LIENG_MAX_USERS;

	/**
	 * Player entities by server seat; null means the seat is empty.
	 */
	private Entity[] users;
	private Label[] nameLabels;
	private Label[] moneyLabels;
	private Label[] actionLabels;
	private Label[] betLabels;
	private Label[] resultLabels;
	private Button[] selectSeatButton;
	/**
	 * Chips bet this round, the chip pile and the cards at each server seat; a card value of 52 is
	 * a card lying face down.
	 */
	private long[] roundBet;
	private Entity[] chips;
	private Entity[][] cards;
	private boolean[] folded;

	private long pot;
	private long roundMaxBet;
	private long minRaise;

	/**
	 * Local player's server seat, or -1 while watching; the view is turned so that caculateSeat
	 * sits at XTConfig seat 0.
	 */
	private int seat;
	private int caculateSeat;
	private int seatSelect;
	private int turnSeat;
	private float turnTime;

	private String user_name = "";
	private String user_id = "";
	private String avatarUrl = "";

	private SceneLoader loader = new SceneLoader(parent, new String[] { "atlas/_kkk.atlas", "atlas/_eee.atlas" });
	private SceneLoader sceneLoader = new SceneLoader(parent, new String[] { "atlas/_ggg.atlas" });
	private TextureRegion background;
	private AtlasRegion[] cardRegions;

	private Label infoLabel;
	private Label dangxemLabel;
	private Label potLabel;
	private Label handLabel;
	private Label timeLabel;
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

	public LScene(Game game) {
		super(game);
	}

	@Override
	public void load() {
		AssetManager assetManager = parent.getAssetManager();
		assetManager.load("atlas/_bbb.atlas", TextureAtlas.class);
		assetManager.load("atlas/_ggg.atlas", TextureAtlas.class);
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
		users = new Entity[maxPlayer];
		nameLabels = new Label[maxPlayer];
		moneyLabels = new Label[maxPlayer];
		actionLabels = new Label[maxPlayer];
		betLabels = new Label[maxPlayer];
		resultLabels = new Label[maxPlayer];
		selectSeatButton = new Button[maxPlayer];
		roundBet = new long[maxPlayer];
		chips = new Entity[maxPlayer];
		cards = new Entity[maxPlayer][Z_CARD.length];
		folded = new boolean[maxPlayer];
		chatLines = new Vector<String>();
		if (background == null)
			background = sceneLoader.assignRegion("background");

		seat = -1;
		caculateSeat = 0;
		turnSeat = -1;

		initWorld();
		initUI();
		initSound();

		final InputMultiplexer inputs = new InputMultiplexer(parent.getVirtualKeyboard(), frontStage, userHandlerSystem,
				backStage);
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
		world.setSystem(new XitoPositionTweeningSystem());
		world.setSystem(new XitoExpiringSystem());
		userHandlerSystem = world.setSystem(new XitoUserHandlerSystem(parent.getCamera(), parent.getViewPort(), this));

		// Render systems are passive; onRender drives them in draw order.
		spriteRenderSystem = world.setSystem(new XitoSpriteRenderSystem(), true);
		coinRenderSystem = world.setSystem(new XitoCoinRenderSystem(), true);
		coinWinRenderSystem = world.setSystem(new XitoCoinWinRenderSystem(), true);

		world.initialize();

		AssetManager asset = parent.getAssetManager();
		spriteRenderSystem.assignResource(asset.get("atlas/_ggg.atlas", TextureAtlas.class));
		spriteRenderSystem.assignResource(asset.get("atlas/_mmm.atlas", TextureAtlas.class));
		coinRenderSystem.assignResource(asset.get("atlas/_ccc.atlas", TextureAtlas.class));
		coinWinRenderSystem.assignResource(asset.get("atlas/_ccc.atlas", TextureAtlas.class));

		// Cards are drawn here from "card" 0-52, flipped like every region the systems draw.
		TextureAtlas cardAtlas = asset.get("atlas/_bbb.atlas", TextureAtlas.class);
		cardRegions = new AtlasRegion[53];
		for (int i = 0; i < cardRegions.length; i++) {
			cardRegions[i] = cardAtlas.findRegion("card", i);
			cardRegions[i].getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			if (!cardRegions[i].isFlipY())
				cardRegions[i].flip(false, true);
		}

		Entity table = XTEntityFactory.createSprite(world, 100, 80, 0, Data.RoomVip ? "table1_vip" : "table1",
				XTSpriteComponent.Layer.TABLE);
		table.getComponent(XTPositionComponent.class).z = XTConfig.Z_INDEX_SCENE_TABLE;
		table.addToWorld();
		Entity info = XTEntityFactory.createSprite(world, 25, 5, 0, "info_back", XTSpriteComponent.Layer.BACKGROUND);
		info.getComponent(XTPositionComponent.class).z = XTConfig.Z_INDEX_SCENE_BG;
		info.addToWorld();
	}

	private void initUI() {
		LabelStyle titleStyle = new LabelStyle(FontFactory.getIciel22p0(), Colors.colorPinkIdol);
		Label gameTitle = new Label("LIÊNG", titleStyle);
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
		potLabel.setPosition(POT_X - 20, POT_Y + 30);
		backStage.addActor(potLabel);

		handLabel = new Label("", yellow);
		handLabel.setPosition(PKConfig.POSITION_X_DEALCARD_1, MY_CARD_Y - 22);
		backStage.addActor(handLabel);

		timeLabel = new Label("", new LabelStyle(FontFactory.getFont22(), Color.YELLOW));
		timeLabel.setVisible(false);
		backStage.addActor(timeLabel);

		for (int i = 0; i < maxPlayer; i++) {
			nameLabels[i] = new Label("", style);
			moneyLabels[i] = new Label("", yellow);
			actionLabels[i] = new Label("", new LabelStyle(FontFactory.getFont15(), Color.CYAN));
			betLabels[i] = new Label("", yellow);
			resultLabels[i] = new Label("", new LabelStyle(FontFactory.getFont22(), Color.WHITE));
			backStage.addActor(nameLabels[i]);
			backStage.addActor(moneyLabels[i]);
			backStage.addActor(actionLabels[i]);
			backStage.addActor(betLabels[i]);
			frontStage.addActor(resultLabels[i]);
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

		foldButton = createControlButton(XTConfig.FOLD, 0);
		foldButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sendBet(-1);
			}
		});
		callButton = createControlButton(XTConfig.CHECK, 1);
		callButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sendBet(Math.min(toCall(), myChips()));
			}
		});
		raiseButton = createControlButton(XTConfig.RAISE, 2);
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
		allInButton = createControlButton(XTConfig.ALL_IN, 3);
		allInButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sendBet(myChips());
			}
		});
		// Pre-actions chosen while another player is betting; applied when the turn comes.
		checkOrFoldButton = createControlButton(XTConfig.CHECK_OR_FOLD, 0);
		checkOrFoldButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				checkOrFoldButton.setChecked(!checkOrFoldButton.isChecked());
				callAnyButton.setChecked(false);
				updatePreActions();
			}
		});
		callAnyButton = createControlButton(XTConfig.CALL_ANY, 1);
		callAnyButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				callAnyButton.setChecked(!callAnyButton.isChecked());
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
				&& users[seat].getComponent(XTUserInfoComponent.class).state == XTUserInfoComponent.State.PLAYING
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
			callButton.setText(call == 0 ? XTConfig.CHECK : XTConfig.CALL + " " + Utils.checkDisplayMoney(Math.min(call, myChips())));
			// A raise must leave chips behind; otherwise only all-in is left.
			raiseButton.setColor(1, 1, 1, call + minRaise < myChips() ? 1f : 0.2f);
		}
		updatePreActions();
	}

	private long myChips() {
		return seat >= 0 && users[seat] != null ? users[seat].getComponent(XTUserInfoComponent.class).money : 0;
	}

	private long toCall() {
		return seat >= 0 ? roundMaxBet - roundBet[seat] : 0;
	}

	private void sendBet(long betMoney) {
		SFSObject params = new SFSObject();
		params.putInt("seat", seat);
		params.putLong("bet_money", betMoney);
		connector.sendUDP(XTCmd.REQUEST_PLAYER_BET, params, false);
		turnSeat = -1;
		showControls();
	}

	/**
	 * Name of a three-card hand (0-51, rank card % 13 with 0 the ace), highest first: three of a
	 * kind (sáp), a run with the ace low or high (liêng), three of J, Q, K (ảnh), else the points,
	 * ace 1, 2 to 9 as marked, tens and faces 0, summed modulo 10.
	 */
	static String handName(Collection<Integer> cards) {
		int[] hand = new int[cards.size()];
		int i = 0;
		int points = 0;
		boolean faces = true;
		for (int card : cards) {
			hand[i++] = card;
			points += card % 13 < 9 ? card % 13 + 1 : 0;
			faces &= card % 13 >= 10;
		}
		if (hand[0] % 13 == hand[1] % 13 && hand[1] % 13 == hand[2] % 13)
			return "Sáp";
		if (MBScene.checkLieng(hand))
			return "Liêng";
		if (faces)
			return "Ảnh";
		return points % 10 + " điểm";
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
					connector.sendUDP(XTCmd.REQUEST_PLAYER_SEAT, params, false);
				} else {
					params.putInt("seat", seat);
					connector.sendUDP(XTCmd.EXCHANGE_MONEY, params, false);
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
					LScene.this.seatSelect = t;
					SFSObject params = new SFSObject();
					params.putInt("seat", seatSelect);
					connector.sendUDP(XTCmd.REQUEST_CHOOSE_SEAT, params, false);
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
			int index = XTScene.seatIndex(i, caculateSeat, maxPlayer);
			float x = SEAT_X[index];
			float y = SEAT_Y[index];
			selectSeatButton[i].setPosition(x, y);
			nameLabels[i].setPosition(x, y + 72);
			moneyLabels[i].setPosition(x, y + 88);
			actionLabels[i].setPosition(x, y - 18);
			betLabels[i].setPosition(betX(index) + 30, betY(index));
			resultLabels[i].setPosition(x, y + 20);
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
			for (int c = 0; c < Z_CARD.length; c++) {
				if (cards[i][c] != null)
					placeCard(cards[i][c], i, c);
			}
		}
		showEmptySeats();
	}

	// Bets lie on the way from the seat to the pot.
	private float betX(int index) {
		return SEAT_X[index] + (POT_X - SEAT_X[index]) * 0.4f + 20;
	}

	private float betY(int index) {
		return SEAT_Y[index] + (POT_Y - SEAT_Y[index]) * 0.4f + 20;
	}

	private boolean isMyPlace(int seat) {
		return seat == this.seat && seat == caculateSeat;
	}

	/**
	 * The local player's cards lie where PKScene puts its own, at this seat's place, spaced as
	 * there; other players' cards lie in a row beside their avatar, on the table's side, drawn
	 * smaller.
	 */
	private float cardX(int seat, int c) {
		if (isMyPlace(seat))
			return PKConfig.POSITION_X_DEALCARD_1 + c * (PKConfig.POSITION_X_DEALCARD_2 - PKConfig.POSITION_X_DEALCARD_1);
		float x = SEAT_X[XTScene.seatIndex(seat, caculateSeat, maxPlayer)];
		return (x < POT_X ? x + 78 : x - 112) + c * 18;
	}

	private float cardY(int seat) {
		if (isMyPlace(seat))
			return MY_CARD_Y;
		return SEAT_Y[XTScene.seatIndex(seat, caculateSeat, maxPlayer)] + 14;
	}

	private float cardScale(int seat) {
		return isMyPlace(seat) ? 0.6f : 0.4f;
	}

	private void placeCard(Entity card, int seat, int c) {
		XTPositionComponent p = card.getComponent(XTPositionComponent.class);
		p.x = cardX(seat, c);
		p.y = cardY(seat);
	}

	/**
	 * A card flying from the dealer's place to its slot at a seat, turning face up (or showing its
	 * back, for 52) when it lands.
	 */
	private Entity createCard(int seat, int c, int value, float delay) {
		float scale = cardScale(seat);
		float x = cardX(seat, c);
		float y = cardY(seat);
		Entity e = XTEntityFactory.createCard(world, XTConfig.SEAT_INIT_DEAL_CARD_X, XTConfig.SEAT_INIT_DEAL_CARD_Y, value,
				false, 0, delay, scale, -scale, CARD_GROUP[c]);
		e.getComponent(XTPositionComponent.class).z = Z_CARD[c];
		XTDimensionComponent d = e.getComponent(XTDimensionComponent.class);
		d.width = CARD_WIDTH * scale;
		d.height = CARD_HEIGHT * scale;
		XTEntityUtils.tweeningPosition(e, XTConfig.SEAT_INIT_DEAL_CARD_X, XTConfig.SEAT_INIT_DEAL_CARD_Y,
				x - XTConfig.SEAT_INIT_DEAL_CARD_X, y - XTConfig.SEAT_INIT_DEAL_CARD_Y, delay, delay, 0.4f, 0.4f,
				XTEasingComponent.Type.EaseOutQuad, XTEasingComponent.Type.EaseOutQuad);
		if (folded[seat])
			e.getComponent(XTCardInfoComponent.class).brightness = 0.5f;
		e.addToWorld();
		if (cards[seat][c] != null)
			cards[seat][c].deleteFromWorld();
		cards[seat][c] = e;
		return e;
	}

	/**
	 * Turns a seat's card in slot c over to the given face where it lies.
	 */
	private void openCard(int seat, int c, int value) {
		if (cards[seat][c] == null) {
			createCard(seat, c, value, 0);
			return;
		}
		XTCardInfoComponent info = cards[seat][c].getComponent(XTCardInfoComponent.class);
		if (info.value != value) {
			info.value = value;
			info.scaleX = -info.MAX_SCALE;
		}
		info.group = CARD_GROUP[c];
		cards[seat][c].getComponent(XTPositionComponent.class).z = Z_CARD[c];
	}

	/**
	 * Cards in draw order, each hidden until its render delay has run out and turning over while
	 * its scaleX is still below MAX_SCALE: the back shows while scaleX is negative.
	 */
	private void drawCards(SpriteBatch batch) {
		float delta = world.getDelta();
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
			if (info.scaleX < info.MAX_SCALE)
				info.scaleX = Math.min(info.MAX_SCALE, info.scaleX + delta * 4 * info.MAX_SCALE);
			AtlasRegion region = cardRegions[info.scaleX < 0 ? 52 : Math.min(Math.max(info.value, 0), 52)];
			float lift = info.state == XTCardInfoComponent.State.MARK ? -10 : 0;
			batch.setColor(info.brightness, info.brightness, info.brightness, 1);
			// Turning narrows the card about its middle.
			float x = p.x + CARD_WIDTH * (info.MAX_SCALE - Math.abs(info.scaleX)) / 2;
			batch.draw(region, x, p.y + lift, 0, 0, CARD_WIDTH, CARD_HEIGHT, Math.abs(info.scaleX), info.scaleY, 0);
		}
		batch.setColor(1, 1, 1, 1);
	}

	private final Comparator<Entity> zOrder = new Comparator<Entity>() {
		public int compare(Entity e1, Entity e2) {
			return Float.compare(e1.getComponent(XTPositionComponent.class).z, e2.getComponent(XTPositionComponent.class).z);
		}
	};

	private void updateHandName() {
		List<Integer> mine = new ArrayList<Integer>();
		if (seat >= 0 && !folded[seat]) {
			for (Entity e : cards[seat]) {
				if (e != null && e.getComponent(XTCardInfoComponent.class).value < 52)
					mine.add(e.getComponent(XTCardInfoComponent.class).value);
			}
		}
		handLabel.setText(mine.size() == Z_CARD.length ? handName(mine) : "");
	}

	private void createNewPlayer(String name, String id, String avatar, long money, int seat, int state, boolean vip) {
		if (users[seat] != null)
			users[seat].deleteFromWorld();
		int index = XTScene.seatIndex(seat, caculateSeat, maxPlayer);
		Entity e = XTEntityFactory.createUser(world, SEAT_X[index], SEAT_Y[index], name, id, money, avatar, seat, state, vip);
		e.getComponent(XTUserInfoComponent.class).avatar = avatar;
		// Avatars sit on the table's edge, so they are drawn over it.
		e.getComponent(XTPositionComponent.class).z = XTConfig.Z_INDEX_SCENE_TABLE + XTConfig.Z_INDEX_SCENE_CHAIR;
		e.getComponent(XTBoundComponent.class).value.set(SEAT_X[index], SEAT_Y[index], 72, 72);
		XTSpriteComponent sprite = world.createComponent(XTSpriteComponent.class);
		sprite.name = "avatar_default";
		sprite.layer = XTSpriteComponent.Layer.CHAIR;
		e.addComponent(sprite);
		e.addToWorld();
		users[seat] = e;
		setBrightness(seat);

		nameLabels[seat].setText(name);
		setMoney(seat, money);
		actionLabels[seat].setText("");
		selectSeatButton[seat].setVisible(false);
	}

	private void setMoney(int seat, long money) {
		if (users[seat] != null) {
			users[seat].getComponent(XTUserInfoComponent.class).money = money;
			moneyLabels[seat].setText(Utils.checkDisplayMoney(money));
		}
	}

	private void setState(int seat, int state) {
		if (users[seat] != null) {
			users[seat].getComponent(XTUserInfoComponent.class).state = state == XTConfig.STATE_USER_PLAYING ? XTUserInfoComponent.State.PLAYING
					: XTUserInfoComponent.State.VIEW;
			setBrightness(seat);
		}
	}

	/**
	 * Spectators and folded players are drawn dimmed.
	 */
	private void setBrightness(int seat) {
		if (users[seat] == null)
			return;
		XTBrightnessComponent b = users[seat].getComponent(XTBrightnessComponent.class);
		b.value = folded[seat] || users[seat].getComponent(XTUserInfoComponent.class).state != XTUserInfoComponent.State.PLAYING ? 0.5f : 1f;
		XTSpriteComponent s = users[seat].getComponent(XTSpriteComponent.class);
		s.r = s.g = s.b = b.value;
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
		clearCards(seat);
	}

	private void clearCards(int seat) {
		for (int c = 0; c < Z_CARD.length; c++) {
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
		Entity coin = XTEntityFactory.createCoin(world, x, y, 1, delay + 0.5f, delay, XTCoinInfoComponent.Group.FLY);
		coin.getComponent(XTPositionComponent.class).z = XTConfig.COIN_FLY;
		XTEntityUtils.tweeningPosition(coin, x, y, toX - x, toY - y, delay, delay, 0.5f, 0.5f, XTEasingComponent.Type.EaseOutQuad,
				XTEasingComponent.Type.EaseOutQuad);
		coin.addToWorld();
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
		betLabels[seat].setText(Utils.checkDisplayMoney(money));
		if (chips[seat] == null) {
			int index = XTScene.seatIndex(seat, caculateSeat, maxPlayer);
			chips[seat] = XTEntityFactory.createCoin(world, betX(index), betY(index), 1, 0, 0.5f, XTCoinInfoComponent.Group.STAND);
			chips[seat].getComponent(XTPositionComponent.class).z = XTConfig.COIN_STAND;
			chips[seat].addToWorld();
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
		potLabel.setText(pot > 0 ? "Tổng: " + Utils.checkDisplayMoney(pot) : "");
	}

	/**
	 * End of a betting round: every bet goes to the pot.
	 */
	private void collectBets() {
		long total = pot;
		for (int i = 0; i < maxPlayer; i++) {
			if (chips[i] != null) {
				XTPositionComponent p = chips[i].getComponent(XTPositionComponent.class);
				flyCoin(p.x, p.y, POT_X, POT_Y, 0);
			}
			total += roundBet[i];
			clearBet(i);
		}
		if (total > pot)
			play(moveChipSound);
		setPot(total);
		roundMaxBet = 0;
		for (int i = 0; i < maxPlayer; i++) {
			if (users[i] != null && !folded[i] && users[i].getComponent(XTUserInfoComponent.class).action != Action.ALL_IN)
				actionLabels[i].setText("");
		}
	}

	private void setAction(int seat, Action action, long money) {
		if (users[seat] != null)
			users[seat].getComponent(XTUserInfoComponent.class).action = action;
		String text = "";
		switch (action) {
		case FOLD:
			text = XTConfig.FOLD;
			break;
		case CHECK:
			text = XTConfig.CHECK;
			break;
		case CALL:
			text = XTConfig.CALL + " " + Utils.checkDisplayMoney(money);
			break;
		case RAISE:
			text = XTConfig.RAISE + " " + Utils.checkDisplayMoney(money);
			break;
		case ALL_IN:
			text = XTConfig.ALL_IN;
			break;
		default:
			break;
		}
		actionLabels[seat].setText(text);
	}

	private void resetMatch() {
		// Chips and cards go through the one reference kept to each; flying coins expire.
		for (int i = 0; i < maxPlayer; i++) {
			clearBet(i);
			clearCards(i);
			folded[i] = false;
			setBrightness(i);
			actionLabels[i].setText("");
			if (users[i] != null)
				users[i].getComponent(XTUserInfoComponent.class).action = Action.DEFAULT;
		}
		handLabel.setText("");
		setPot(0);
		roundMaxBet = 0;
		turnSeat = -1;
		timeLabel.setVisible(false);
		preparingPlayImage.setVisible(false);
		showControls();
	}

	@Override
	protected void onUpdateResponseQueue(String cmd, ISFSObject params) {
		if (cmd.equals(XTCmd.TABLE_INFO)) {
			onTableInfo(params);
		} else if (cmd.equals(XTCmd.CHOOSE_SEAT)) {
			onChooseSeat(params);
		} else if (cmd.equals(XTCmd.EXCHANGE)) {
			onRequestExchangeMoney(params);
		} else if (cmd.equals(XTCmd.PLAYER_SEAT)) {
			onPlayerSeat(params);
		} else if (cmd.equals(XTCmd.NEW_PLAYER)) {
			createNewPlayer(params.getUtfString("name"), params.getUtfString("user_id"), params.getUtfString("player_avatar"),
					params.getLong("player_money"), params.getInt("player_seat"), params.getInt("player_state"),
					params.getInt("is_vip") == 1);
		} else if (cmd.equals(XTCmd.PLAYER_LEAVE)) {
			onPlayerLeave(params);
		} else if (cmd.equals(XTCmd.NEW_MATCH)) {
			resetMatch();
			preparingPlayImage.setVisible(true);
		} else if (cmd.equals(XTCmd.UPDATE_STATE)) {
			ISFSArray states = params.getSFSArray("update_player_state");
			for (int i = 0; i < states.size(); i++) {
				ISFSObject state = states.getSFSObject(i);
				setState(state.getInt("seat"), state.getInt("state"));
				setMoney(state.getInt("seat"), state.getLong("money"));
			}
		} else if (cmd.equals(XTCmd.INIT_BET)) {
			onInitialBet(params);
		} else if (cmd.equals(XTCmd.DEAL_CARD)) {
			onDealCard(params);
		} else if (cmd.equals(XTCmd.BET_TURN)) {
			onBetTurn(params);
		} else if (cmd.equals(XTCmd.PLAYER_BET)) {
			onPlayerBet(params);
		} else if (cmd.equals(XTCmd.NEW_ROUND)) {
			// A betting round is over: the bets go to the pot.
			collectBets();
		} else if (cmd.equals(XTCmd.OPEN_CARD)) {
			int s = params.getInt("seat");
			int c = 0;
			for (int card : params.getIntArray("cards"))
				openCard(s, c++, card);
		} else if (cmd.equals(XTCmd.FINISH_BY_FOLD)) {
			collectBets();
			int winner = params.getInt("seat");
			showResult(winner, params.getLong("win_money"), null);
			setMoney(winner, params.getLong("total_money"));
			endMatch();
		} else if (cmd.equals(XTCmd.FINISH_MATCH)) {
			onFinishMatch(params);
		} else if (cmd.equals(XTCmd.UPDATE_MONEY)) {
			setMoney(params.getInt("seat"), params.getLong("new_money"));
		} else if (cmd.equals(XTCmd.OUT_OF_MONEY)) {
			toast("Bạn hết tiền trên bàn, hãy mang thêm tiền vào");
			SFSObject param = new SFSObject();
			param.putInt("seat", seat);
			connector.sendUDP(XTCmd.REQUEST_EXCHANGE_MONEY, param, false);
		} else if (cmd.equals(XTCmd.RESET_MATCH)) {
			resetMatch();
		}
	}

	private void onTableInfo(ISFSObject params) {
		for (int i = 0; i < maxPlayer; i++)
			deletePlayer(i);
		resetMatch();

		infoLabel.setText("Cược: " + Utils.checkDisplayMoney(params.getInt("table_fee")));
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

		// Joining a running hand: each player's three face-down cards, the pot and this round's
		// bets.
		if (params.getBool("is_playing")) {
			ISFSObject matchInfo = params.getSFSObject("match_info");
			setPot(matchInfo.getLong("pot"));
			ISFSArray bets = matchInfo.getSFSArray("list_bet");
			for (int i = 0; i < bets.size(); i++) {
				ISFSObject bet = bets.getSFSObject(i);
				int s = bet.getInt("seat");
				folded[s] = bet.getBool("is_fold");
				setBrightness(s);
				setBet(s, bet.getLong("bet_money"));
				roundMaxBet = Math.max(roundMaxBet, roundBet[s]);
				for (int c = 0; c < Z_CARD.length; c++)
					createCard(s, c, 52, 0);
			}
		}
	}

	private void onChooseSeat(ISFSObject params) {
		if (params.getInt("can_seat") == 1) {
			// The seat is free: ask how much may be brought to it.
			SFSObject param = new SFSObject();
			param.putInt("seat", seatSelect);
			connector.sendUDP(XTCmd.REQUEST_EXCHANGE_MONEY, param, false);
		} else {
			if (params.containsKey("des"))
				toast(params.getUtfString("des"));
			showEmptySeats();
		}
	}

	private void onRequestExchangeMoney(ISFSObject params) {
		long minExchange = params.getLong("min_money");
		long maxExchange = params.getLong("max_money");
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
			// The view turns to the new seat at once; a running hand is redrawn around it.
			caculateSeat = seat;
			createNewPlayer(user_name, user_id, avatarUrl, params.getLong("total_money"), seat, params.getInt("state"), Data.VIP);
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

	/**
	 * The initial bet each playing seat puts straight into the pot.
	 */
	private void onInitialBet(ISFSObject params) {
		int s = params.getInt("seat");
		long betMoney = params.getLong("bet_money");
		setMoney(s, params.getLong("money"));
		setPot(pot + betMoney);
		int index = XTScene.seatIndex(s, caculateSeat, maxPlayer);
		flyCoin(SEAT_X[index] + 36, SEAT_Y[index] + 36, POT_X, POT_Y, 0);
		play(postBetSound);
	}

	/**
	 * Three cards to every playing seat, face down; the local player's come face up.
	 */
	private void onDealCard(ISFSObject params) {
		preparingPlayImage.setVisible(false);
		List<Integer> mine = params.containsKey("cards") ? new ArrayList<Integer>(params.getIntArray("cards")) : null;
		float delay = 0;
		for (int c = 0; c < Z_CARD.length; c++) {
			for (int s = 0; s < maxPlayer; s++) {
				if (users[s] != null
						&& users[s].getComponent(XTUserInfoComponent.class).state == XTUserInfoComponent.State.PLAYING) {
					createCard(s, c, s == seat && mine != null ? mine.get(c) : 52, delay);
					delay += 0.1f;
				}
			}
		}
		updateHandName();
		play(newCardSound);
	}

	private void onBetTurn(ISFSObject params) {
		turnSeat = params.getInt("seat");
		turnTime = params.getInt("bet_time") / 1000f;
		minRaise = params.getLong("min_raise");
		int index = XTScene.seatIndex(turnSeat, caculateSeat, maxPlayer);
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
		Action action = XTScene.betAction(betMoney, toCall, money + Math.max(0, betMoney));
		if (action == Action.FOLD) {
			folded[seat] = true;
			setBrightness(seat);
			for (Entity card : cards[seat]) {
				if (card != null)
					card.getComponent(XTCardInfoComponent.class).brightness = 0.5f;
			}
			if (seat == this.seat)
				handLabel.setText("");
			play(foldSound);
		} else {
			if (betMoney > 0) {
				int index = XTScene.seatIndex(seat, caculateSeat, maxPlayer);
				flyCoin(SEAT_X[index] + 36, SEAT_Y[index] + 36, betX(index), betY(index), 0);
				play(postBetSound);
			}
			setBet(seat, roundBet[seat] + betMoney);
			roundMaxBet = Math.max(roundMaxBet, roundBet[seat]);
		}
		setAction(seat, action, betMoney);
		setMoney(seat, money);
		if (turnSeat == seat) {
			turnSeat = -1;
			timeLabel.setVisible(false);
		}
		showControls();
	}

	private void onFinishMatch(ISFSObject params) {
		collectBets();
		ISFSArray results = params.getSFSArray("game_result");
		for (int i = 0; i < results.size(); i++) {
			ISFSObject result = results.getSFSObject(i);
			int s = result.getInt("seat");
			List<Integer> hand = new ArrayList<Integer>(result.getIntArray("cards"));
			for (int c = 0; c < hand.size(); c++)
				openCard(s, c, hand.get(c));
			showResult(s, result.getLong("money_change"), folded[s] || hand.size() < Z_CARD.length ? null : handName(hand));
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
	 * Money won or lost over the seat with the hand's name when shown; a winner's coins fly to it
	 * from the pot.
	 */
	private void showResult(int seat, long moneyChange, String hand) {
		int index = XTScene.seatIndex(seat, caculateSeat, maxPlayer);
		String text = (moneyChange >= 0 ? "+" : "") + Utils.checkDisplayMoney(moneyChange) + (hand != null ? "\n" + hand : "");
		resultLabels[seat].setText(text);
		resultLabels[seat].clearActions();
		resultLabels[seat].setColor(moneyChange > 0 ? Color.YELLOW : Color.LIGHT_GRAY);
		resultLabels[seat].addAction(Actions.sequence(Actions.delay(4), Actions.fadeOut(1)));
		if (moneyChange > 0) {
			for (int i = 0; i < 5; i++) {
				Entity coin = XTEntityFactory.createCoinWin(world, POT_X, POT_Y, 1, i * 0.1f + 0.6f, i * 0.1f,
						XTCoinWinComponent.Group.FLY);
				XTEntityUtils.tweeningPosition(coin, POT_X, POT_Y, SEAT_X[index] + 20 - POT_X, SEAT_Y[index] + 20 - POT_Y,
						i * 0.1f, i * 0.1f, 0.5f, 0.5f, XTEasingComponent.Type.EaseOutQuad, XTEasingComponent.Type.EaseOutQuad);
				coin.addToWorld();
			}
			play(moveChipSound);
		}
	}

	@Override
	protected void onUpdate(float deltaT) {
		if (timeLabel.isVisible()) {
			turnTime = Math.max(0, turnTime - deltaT);
			timeLabel.setText(Integer.toString((int) Math.ceil(turnTime)));
		}
		if (raiseTable.isVisible())
			raiseLabel.setText(XTConfig.RAISE + " " + Utils.checkDisplayMoney((long) raiseSlider.getValue()));
		if (buyInBoard.isVisible())
			buyInLabel.setText(Utils.checkDisplayMoney((long) buyInSlider.getValue()));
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

		// Table and avatars, then the widgets, then chips, cards and the results.
		spriteRenderSystem.setSpriteBatch(batch);
		spriteRenderSystem.process();

		batch.end();
		backStage.draw();
		batch.begin();

		batch.setColor(1, 1, 1, 1);
		coinRenderSystem.setSpriteBatch(batch);
		coinRenderSystem.process();
		coinWinRenderSystem.setSpriteBatch(batch);
		coinWinRenderSystem.process();
		drawCards(batch);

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
			users[seat].getComponent(XTUserInfoComponent.class).avatar = url;
	}

	@Override
	public void onChangeMoney(long money) {
		// The seat shows the chips brought to the table, not the account's money.
	}

	@Override
	public void onBonusMoney(int seat, long money) {
		if (seat >= 0 && seat < maxPlayer && users[seat] != null)
			setMoney(seat, users[seat].getComponent(XTUserInfoComponent.class).money + money);
	}

	@Override
	public int getMySeat() {
		return seat;
	}
}
