/*
 * Runs the client side that every betting table shares. initialize() sizes the per-seat arrays,
 * lets the subclass build its world, then makes the widgets, and input goes to the keyboard, front
 * stage, table entities and back stage in that order. Server replies reach onUpdateResponseQueue,
 * which keeps seat, turn, round bets, pot and fold flags and redraws the controls from them with
 * showControls(); unknown replies go to onTableResponse. Sitting down runs the seat button,
 * REQUEST_CHOOSE_SEAT, CHOOSE_SEAT, REQUEST_EXCHANGE_MONEY, EXCHANGE, the buy-in board and
 * REQUEST_PLAYER_SEAT, ending with PLAYER_SEAT.
 */
package obtaria.game.scenes;

import braravan.Entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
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
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.core.R;
import obtaria.game.pk.components.PKUserInfoComponentComponent.Action;
import obtaria.game.pk.core.PKCmd;
import obtaria.game.pk.core.PKConfig;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.input.keyboard.VirtualKeyboard.OnDoneListener;
import obtaria.utils.Utils;

/**
 * What the betting tables (PKScene, XTScene, LScene) share: seats taken with a buy-in, the bet
 * controls with their pre-actions, the pot, the turn timer, the back menu and the chat. Bets go out
 * as one amount: -1 folds, 0 checks, the amount to call calls, more raises, all chips is all-in.
 * The table's own entities, cards and replies are left to the subclass.
 */
public abstract class BetScene extends Scene {

	/**
	 * Left edges of the five control cells along the bottom strip: cell 0 holds fold or
	 * check-or-fold, 1 call or call-any, 2 raise, 3 all-in.
	 */
	private static final int[] CONTROL_X = { PKConfig.CONTROL_X1, PKConfig.CONTROL_X2, PKConfig.CONTROL_X3, PKConfig.CONTROL_X4,
			PKConfig.CONTROL_X5 };

	/**
	 * The places around the table, and its centre, where bets lie on the way to.
	 */
	protected final float[] seatX;
	protected final float[] seatY;
	/**
	 * Bet piles lie between a seat's place and this centre; see betX.
	 */
	private final float centerX;
	private final float centerY;
	/**
	 * Words from the constructor, used as button and action label text.
	 */
	private final String title;
	private final String potText;
	private final String fold;
	private final String check;
	private final String call;
	private final String raise;
	private final String allIn;
	private final String checkOrFold;
	private final String callAny;

	/**
	 * Seats at the table; set by the subclass before initialize() sizes every per-seat array with
	 * it.
	 */
	protected int maxPlayer;

	/**
	 * Player entities by server seat; null means the seat is empty.
	 */
	protected Entity[] users;
	private Label[] nameLabels;
	private Label[] moneyLabels;
	private Label[] actionLabels;
	private Label[] betLabels;
	private Button[] selectSeatButton;
	/**
	 * Chips bet this round and the chip pile at each server seat.
	 */
	private long[] roundBet;
	protected Entity[] chips;
	/**
	 * Set from fold replies and table_info, cleared only by resetMatch().
	 */
	protected boolean[] folded;

	/**
	 * Chips already in the pot, not counting this round's bets.
	 */
	protected long pot;
	/**
	 * Highest round bet at the table; toCall() is this minus the local seat's round bet.
	 */
	protected long roundMaxBet;
	/**
	 * Smallest raise over the call, from the latest BET_TURN.
	 */
	private long minRaise;

	/**
	 * Local player's server seat, or -1 while watching; the view is turned so that caculateSeat
	 * sits at place 0.
	 */
	protected int seat;
	protected int caculateSeat;
	/**
	 * Seat picked on the seat buttons, sent again when the buy-in is confirmed.
	 */
	private int seatSelect;
	/**
	 * Server seat whose turn runs, or -1 between turns.
	 */
	private int turnSeat;
	/**
	 * Seconds left in the turn, counted down in onUpdate().
	 */
	private float turnTime;

	/**
	 * The local player's name, id and avatar from table_info, used when the player sits down.
	 */
	private String user_name = "";
	private String user_id = "";
	private String avatarUrl = "";

	private SceneLoader loader = new SceneLoader(parent, new String[] { "atlas/_kkk.atlas", "atlas/_eee.atlas" });
	private SceneLoader sceneLoader = new SceneLoader(parent, new String[] { "atlas/_ggg.atlas" });
	/**
	 * Loaded once and kept across later initialize() calls.
	 */
	private TextureRegion background;
	/**
	 * The table's entity input (its user handler system), between the stages.
	 */
	protected InputProcessor tableInput;

	private Label infoLabel;
	private Label dangxemLabel;
	protected Label potLabel;
	protected Label handLabel;
	private Label timeLabel;
	/**
	 * Shown on NEW_MATCH and hidden by resetMatch().
	 */
	protected Image preparingPlayImage;

	private TextButton foldButton;
	private TextButton callButton;
	private TextButton raiseButton;
	private TextButton allInButton;
	private TextButton checkOrFoldButton;
	private TextButton callAnyButton;
	private Image[] controlBackground;
	/**
	 * Slider board opened by the first raise press.
	 */
	private Table raiseTable;
	private Slider raiseSlider;
	private Label raiseLabel;

	/**
	 * Buy-in board for sitting down or topping up; its slider runs from the server's min to max.
	 */
	private Table buyInBoard;
	private Slider buyInSlider;
	private Label buyInLabel;

	/**
	 * Back menu shown by scaling: scale 0 means closed.
	 */
	private Table backOptionsTable;
	private TextButton standupButton;
	private Table chatBoard;
	private TextField chatField;
	private Label chatLabel;
	private Label chatPreview;
	private Vector<String> chatLines;

	protected Sound moveChipSound;
	protected Sound newCardSound;
	private Sound foldSound;
	private Sound turnSound;
	protected Sound postBetSound;

	/**
	 * @param words the table's title, the pot's label and the words of the bet controls: fold,
	 *            check, call (up to where the amount follows), raise, all-in, check or fold, call
	 *            any
	 */
	protected BetScene(Game game, float[] seatX, float[] seatY, float centerX, float centerY, String... words) {
		// words must hold at least nine entries in the order of the parameter note, or the array
		// reads fail.
		super(game);
		this.seatX = seatX;
		this.seatY = seatY;
		this.centerX = centerX;
		this.centerY = centerY;
		title = words[0];
		potText = words[1];
		fold = words[2];
		check = words[3];
		call = words[4];
		raise = words[5];
		allIn = words[6];
		checkOrFold = words[7];
		callAny = words[8];
	}

	@Override
	public void load() {
		// Only queues the assets; they must be finished loading before initialize() takes them in
		// initSound().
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

	/**
	 * Subclasses set maxPlayer and their own per-seat arrays first.
	 */
	@Override
	protected void initialize() {
		// All per-seat arrays are indexed by server seat, 0 to maxPlayer - 1.
		users = new Entity[maxPlayer];
		nameLabels = new Label[maxPlayer];
		moneyLabels = new Label[maxPlayer];
		actionLabels = new Label[maxPlayer];
		betLabels = new Label[maxPlayer];
		selectSeatButton = new Button[maxPlayer];
		roundBet = new long[maxPlayer];
		chips = new Entity[maxPlayer];
		folded = new boolean[maxPlayer];
		chatLines = new Vector<String>();

		if (background == null)
			background = sceneLoader.assignRegion("background");

		// Starts as a spectator with the view unturned and no turn running.
		seat = -1;
		caculateSeat = 0;
		turnSeat = -1;

		// initWorld() comes first because initUI() reaches the subclass through placeSeat() and
		// placeOf() while laying out seats.
		initWorld();
		initUI();
		initSound();

		// InputMultiplexer offers each event in this order and stops at the first that handles it,
		// so open boards in the front stage take touches before the table and the back stage.
		final InputMultiplexer inputs = new InputMultiplexer(parent.getVirtualKeyboard(), frontStage, tableInput, backStage);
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

	protected void play(Sound sound) {
		// Sounds play only while the sound setting is on.
		if (Config.SOUND)
			sound.play();
	}

	/**
	 * Sets the world's systems, the table's first sprites and tableInput.
	 */
	protected abstract void initWorld();

	private void initUI() {
		LabelStyle titleStyle = new LabelStyle(FontFactory.getIciel22p0(), Colors.colorPinkIdol);
		Label gameTitle = new Label(title, titleStyle);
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
		backStage.addActor(potLabel);

		handLabel = new Label("", yellow);
		backStage.addActor(handLabel);

		timeLabel = new Label("", new LabelStyle(FontFactory.getFont22(), Color.YELLOW));
		timeLabel.setVisible(false);
		backStage.addActor(timeLabel);

		// The table's labels are added before the seat labels, so the seat labels draw over them.
		initTableLabels();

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

		// The quit button opens the back menu rather than leaving.
		final Button quitButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_quit_up")), null);
		quitButton.setPosition(5, 2);
		quitButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onBackPressed();
			}
		});
		backStage.addActor(quitButton);

		// Seat labels exist by now: createSelectSeatButton() ends with reseating(), which places
		// them.
		createSelectSeatButton();
		createControls();
		createBuyInBoard();
		initBackOptions();
		createChatBox();
		initUserInfoBoard();
	}

	/**
	 * Places the pot and hand labels and adds the table's own labels, before the seats' ones.
	 */
	protected abstract void initTableLabels();

	private TextButton createControlButton(String text, int cell) {
		TextButtonStyle styleTextButton = new TextButtonStyle();
		styleTextButton.font = FontFactory.getFont22();
		styleTextButton.fontColor = Color.WHITE;
		TextButton button = new TextButton(text, styleTextButton);
		// Each control sits in its cell along the bottom strip, hidden until showControls().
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

		foldButton = createControlButton(fold, 0);
		foldButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sendBet(-1);
			}
		});
		callButton = createControlButton(check, 1);
		callButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Capped at the chips left: to call 500 with 300 sends 300, which betAction counts
				// as all-in.
				sendBet(Math.min(toCall(), myChips()));
			}
		});
		raiseButton = createControlButton(raise, 2);
		raiseButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Alpha 1 is the enabled mark set by showControls(); at 0.2 presses do nothing.
				if (raiseButton.getColor().a == 1) {
					// The first press opens the slider, the second sends the chosen amount.
					if (raiseTable.isVisible()) {
						sendBet((long) raiseSlider.getValue());
					} else {
						// Example: to call 200, min raise 100 and 1000 chips give a slider from
						// 300 to 1000 in steps of 100, starting at 300.
						long min = toCall() + minRaise;
						raiseSlider.setRange(min, myChips());
						// Step at least 1 so a min raise of 0 still lets the slider move.
						raiseSlider.setStepSize(Math.max(1, minRaise));
						raiseSlider.setValue(min);
						raiseTable.setVisible(true);
					}
				}
			}
		});
		allInButton = createControlButton(allIn, 3);
		allInButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sendBet(myChips());
			}
		});
		// Pre-actions chosen while another player is betting; applied when the turn comes.
		checkOrFoldButton = createControlButton(checkOrFold, 0);
		checkOrFoldButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The button has already toggled itself.
				callAnyButton.setChecked(false);
				// The two pre-actions exclude each other; whichever was pressed keeps its new
				// state.
				updatePreActions();
			}
		});
		callAnyButton = createControlButton(callAny, 1);
		callAnyButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				checkOrFoldButton.setChecked(false);
				updatePreActions();
			}
		});

		raiseTable = new Table();
		// Sits just above the bottom strip, 320 wide from the raise cell's left edge.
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
		// Checked pre-actions show opaque, unchecked ones half transparent.
		checkOrFoldButton.setColor(1, 1, 1, checkOrFoldButton.isChecked() ? 1f : 0.5f);
		callAnyButton.setColor(1, 1, 1, callAnyButton.isChecked() ? 1f : 0.5f);
	}

	/**
	 * Shows the bet controls on the local player's turn, the pre-actions while another playing
	 * seat bets, and nothing otherwise.
	 */
	protected void showControls() {
		// Playing needs a seat with a user, not folded, playing by the table's state and with
		// chips left; an all-in seat with 0 chips sees no controls.
		boolean playing = seat >= 0 && users[seat] != null && !folded[seat] && isPlaying(seat) && myChips() > 0;
		boolean myTurn = playing && turnSeat == seat;
		boolean waiting = playing && turnSeat >= 0 && turnSeat != seat;

		foldButton.setVisible(myTurn);
		callButton.setVisible(myTurn);
		raiseButton.setVisible(myTurn);
		allInButton.setVisible(myTurn);
		checkOrFoldButton.setVisible(waiting);
		callAnyButton.setVisible(waiting);
		// Cells 0 to 3 back the turn's four buttons, cells 0 and 1 the two pre-actions.
		for (int i = 0; i < controlBackground.length; i++)
			controlBackground[i].setVisible(myTurn ? i < 4 : waiting && i < 2);
		if (!myTurn)
			raiseTable.setVisible(false);
		// Pre-actions are dropped once the player is out of the hand, so none fire in a later one.
		if (!playing) {
			checkOrFoldButton.setChecked(false);
			callAnyButton.setChecked(false);
		}
		if (myTurn) {
			// Example: with 200 to call and a min raise of 100, more than 300 chips keep the raise
			// enabled.
			long toCall = toCall();
			// With nothing to call the button checks; otherwise it shows the call capped at the
			// chips left.
			callButton.setText(toCall == 0 ? check : call + Utils.checkDisplayMoney(Math.min(toCall, myChips())));
			// A raise must leave chips behind; otherwise only all-in is left.
			raiseButton.setColor(1, 1, 1, toCall + minRaise < myChips() ? 1f : 0.2f);
		}
		updatePreActions();
	}

	private long myChips() {
		// 0 while watching or with the seat empty.
		return seat >= 0 && users[seat] != null ? getMoney(seat) : 0;
	}

	private long toCall() {
		// Chips still needed to match the highest bet this round; 0 while watching.
		return seat >= 0 ? roundMaxBet - roundBet[seat] : 0;
	}

	private void sendBet(long betMoney) {
		SFSObject params = new SFSObject();
		params.putInt("seat", seat);
		params.putLong("bet_money", betMoney);
		// The server's PLAYER_BET reply, not this call, updates bets, money and labels.
		connector.sendUDP(PKCmd.REQUEST_PLAYER_BET, params, false);
		// The turn is taken as over at once, hiding every control so a second press cannot send
		// another bet.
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
		// All-in is tested before check and call, so a bet of all remaining chips counts as all-in
		// even when it only calls: betAction(300, 500, 300) is ALL_IN.
		if (betMoney > 0 && betMoney >= chips)
			return Action.ALL_IN;
		if (betMoney == 0)
			return Action.CHECK;
		// Examples with 1000 chips: betAction(200, 200, 1000) is CALL and betAction(400, 200,
		// 1000) is RAISE.
		if (betMoney <= toCall)
			return Action.CALL;
		return Action.RAISE;
	}

	private void createBuyInBoard() {
		buyInBoard = new Table();
		buyInBoard.setTransform(true);
		buyInBoard.setBounds(200, 130, 400, 200);
		// Returning true handles every touch on the board, so it does not fall through to the
		// table or the back stage.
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
				// Cancelling a sit-down shows the free seats again, since choosing one hid them
				// all.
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
					seatSelect = t;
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
		// Seat buttons show only while watching and only on empty seats.
		for (int i = 0; i < maxPlayer; i++)
			selectSeatButton[i].setVisible(seat == -1 && users[i] == null);
	}

	/**
	 * The place (index into seatX and seatY) of a server seat in the turned view.
	 */
	protected abstract int placeOf(int seat);

	/**
	 * Places everything drawn per seat after caculateSeat changes.
	 */
	protected void reseating() {
		for (int i = 0; i < maxPlayer; i++) {
			// Each server seat is drawn at its place in the turned view.
			int index = placeOf(i);
			float x = seatX[index];
			float y = seatY[index];
			selectSeatButton[i].setPosition(x, y);
			nameLabels[i].setPosition(x, y + 72);
			// Below a low avatar the bet controls would cover it: left of the avatar's foot instead.
			boolean low = y + 104 > Game.VIRTUAL_HEIGHT - 50;
			// With H the virtual height, a seat at y = H - 120 is low, since H - 16 passes H - 50;
			// its money then sits right-aligned in an 80-wide box ending 4 left of the avatar, at
			// y + 56.
			moneyLabels[i].setBounds(low ? x - 84 : x, y + (low ? 56 : 88), 80, moneyLabels[i].getHeight());
			moneyLabels[i].setAlignment(low ? Align.right : Align.left);
			// Action text goes 18 above the seat unless that leaves the screen, then 104 below it.
			actionLabels[i].setPosition(x, y - 18 < 0 ? y + 104 : y - 18);
			// Bet labels sit 30 right of the bet pile position.
			betLabels[i].setPosition(betX(index) + 30, betY(index));
			placeSeat(i, index);
		}
		showEmptySeats();
	}

	/**
	 * Moves a seat's entities (and the table's own per-seat labels) to its place.
	 */
	protected abstract void placeSeat(int seat, int index);

	// Bets lie on the way from the seat to the table's centre.
	protected float betX(int index) {
		// 40% of the way to the centre, plus 20: seatX 100 and centerX 400 give 240.
		return seatX[index] + (centerX - seatX[index]) * 0.4f + 20;
	}

	protected float betY(int index) {
		return seatY[index] + (centerY - seatY[index]) * 0.4f + 20;
	}

	/**
	 * The money, state, action and avatar kept on a seat's user entity, in the table's own
	 * components.
	 */
	protected abstract long getMoney(int seat);

	protected abstract void putMoney(int seat, long money);

	protected abstract boolean isPlaying(int seat);

	protected abstract void setState(int seat, int state);

	protected abstract void putAction(int seat, Action action);

	protected abstract boolean isAllIn(int seat);

	protected abstract void putAvatar(int seat, String url);

	/**
	 * A new user entity at (x, y), not yet kept in users.
	 */
	protected abstract Entity createUser(String name, String id, String avatar, long money, int seat, int state, boolean vip,
			float x, float y);

	/**
	 * Draws a newly seated user as its state says.
	 */
	protected abstract void showState(int seat, int state);

	private void createNewPlayer(String name, String id, String avatar, long money, int seat, int state, boolean vip) {
		// An entity already at the seat is deleted first, so a repeated report of the same seat
		// leaves one entity.
		if (users[seat] != null)
			users[seat].deleteFromWorld();
		int index = placeOf(seat);
		users[seat] = createUser(name, id, avatar, money, seat, state, vip, seatX[index], seatY[index]);
		showState(seat, state);

		nameLabels[seat].setText(name);
		setMoney(seat, money);
		actionLabels[seat].setText("");
		selectSeatButton[seat].setVisible(false);
	}

	protected void setMoney(int seat, long money) {
		// Ignored for an empty seat, so no money label shows there.
		if (users[seat] != null) {
			putMoney(seat, money);
			moneyLabels[seat].setText(Utils.checkDisplayMoney(money));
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
		// Clears the seat's bet and cards too, so a player leaving mid-hand leaves nothing at the
		// place.
		clearBet(seat);
		deleteCards(seat);
	}

	/**
	 * Deletes a seat's cards, each through the one reference kept to it.
	 */
	protected abstract void deleteCards(int seat);

	/**
	 * The chip pile for a seat's bet, at its place's bet position.
	 */
	protected abstract Entity createChips(int index);

	/**
	 * Shows a seat's chips for this round; a new amount replaces the old.
	 */
	protected void setBet(int seat, long money) {
		// roundBet holds the seat's total this round, not the last bet; callers add to it.
		roundBet[seat] = money;
		if (money <= 0) {
			clearBet(seat);
			return;
		}
		betLabels[seat].setText(Utils.checkDisplayMoney(money));
		// One chip pile per seat is made and then reused for later bets in the round.
		if (chips[seat] == null)
			chips[seat] = createChips(placeOf(seat));
	}

	private void clearBet(int seat) {
		roundBet[seat] = 0;
		betLabels[seat].setText("");
		if (chips[seat] != null) {
			chips[seat].deleteFromWorld();
			chips[seat] = null;
		}
	}

	protected void setPot(long pot) {
		this.pot = pot;
		// A pot of 0 hides the label.
		potLabel.setText(pot > 0 ? potText + Utils.checkDisplayMoney(pot) : "");
	}

	/**
	 * A seat's chips leave for the pot; nothing is drawn unless the table draws it.
	 */
	protected void chipsToPot(int seat) {
	}

	/**
	 * End of a betting round: every bet goes to the pot.
	 */
	protected void collectBets() {
		// Example: pot 1000 and round bets 200, 200 and 0 make a pot of 1400; the chip sound plays
		// only when something moved.
		long total = pot;
		for (int i = 0; i < maxPlayer; i++) {
			if (chips[i] != null)
				chipsToPot(i);
			total += roundBet[i];
			clearBet(i);
		}
		if (total > pot)
			play(moveChipSound);
		setPot(total);
		// The next round starts with nothing to call.
		roundMaxBet = 0;
		for (int i = 0; i < maxPlayer; i++) {
			// Folded and all-in seats keep their action text between rounds.
			if (users[i] != null && !folded[i] && !isAllIn(i))
				actionLabels[i].setText("");
		}
	}

	protected void setAction(int seat, Action action, long money) {
		// The label is set even for an empty seat; the entity only when a user sits there.
		if (users[seat] != null)
			putAction(seat, action);
		String text = "";
		switch (action) {
		case FOLD:
			text = fold;
			break;
		case CHECK:
			text = check;
			break;
		case CALL:
			// The call word carries its own spacing up to the amount; raise gets a space added.
			text = call + Utils.checkDisplayMoney(money);
			break;
		case RAISE:
			text = raise + " " + Utils.checkDisplayMoney(money);
			break;
		case ALL_IN:
			text = allIn;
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

	/**
	 * Forgets the local player's own cards (the table draws them again from the server's).
	 */
	protected abstract void forgetMyCards();

	protected void resetMatch() {
		// Users stay seated; only their hand state goes.
		for (int i = 0; i < maxPlayer; i++) {
			clearBet(i);
			deleteCards(i);
			folded[i] = false;
			actionLabels[i].setText("");
			if (users[i] != null)
				putAction(i, Action.DEFAULT);
		}
		forgetMyCards();
		handLabel.setText("");
		setPot(0);
		roundMaxBet = 0;
		// No turn runs, so showControls() hides every control.
		turnSeat = -1;
		timeLabel.setVisible(false);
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
			// resetMatch() hides the preparing image, so it is shown after the reset.
			resetMatch();
			preparingPlayImage.setVisible(true);
		} else if (cmd.equals(PKCmd.UPDATE_STATE)) {
			ISFSArray states = params.getSFSArray("update_player_state");
			for (int i = 0; i < states.size(); i++) {
				ISFSObject state = states.getSFSObject(i);
				setState(state.getInt("seat"), state.getInt("state"));
				setMoney(state.getInt("seat"), state.getLong("money"));
			}
		} else if (cmd.equals(PKCmd.DEAL_CARD)) {
			onDealCard(params);
		} else if (cmd.equals(PKCmd.BET_TURN)) {
			onBetTurn(params);
		} else if (cmd.equals(PKCmd.PLAYER_BET)) {
			onPlayerBet(params);
		} else if (cmd.equals(PKCmd.OPEN_CARD)) {
			openCards(params.getInt("seat"), new ArrayList<Integer>(params.getIntArray("cards")));
		} else if (cmd.equals(PKCmd.FINISH_BY_FOLD)) {
			// Bets go to the pot before the winner's result, so the pot is settled first.
			collectBets();
			int winner = params.getInt("seat");
			showResult(winner, params.getLong("win_money"), null);
			setMoney(winner, params.getLong("total_money"));
			endMatch();
		} else if (cmd.equals(PKCmd.FINISH_MATCH)) {
			onFinishMatch(params);
		} else if (cmd.equals(PKCmd.UPDATE_MONEY)) {
			setMoney(params.getInt("seat"), params.getLong("new_money"));
		} else if (cmd.equals(PKCmd.OUT_OF_MONEY)) {
			// The seated player is asked for a top-up: the EXCHANGE reply opens the buy-in board,
			// whose OK sends EXCHANGE_MONEY since seat is not -1.
			toast("Bạn hết tiền trên bàn, hãy mang thêm tiền vào");
			SFSObject param = new SFSObject();
			param.putInt("seat", seat);
			connector.sendUDP(PKCmd.REQUEST_EXCHANGE_MONEY, param, false);
		} else if (cmd.equals(PKCmd.RESET_MATCH)) {
			resetMatch();
		} else {
			// Any other command is the table's own.
			onTableResponse(cmd, params);
		}
	}

	/**
	 * The replies only this table reads.
	 */
	protected abstract void onTableResponse(String cmd, ISFSObject params);

	protected abstract void onDealCard(ISFSObject params);

	/**
	 * Turns a seat's cards over to the given faces where they lie.
	 */
	protected abstract void openCards(int seat, List<Integer> cards);

	/**
	 * The running hand's table state from table_info's match_info, before the seats' bets.
	 */
	protected abstract void joinMatch(ISFSObject matchInfo);

	/**
	 * A seat's cards in the running hand, from its list_bet entry.
	 */
	protected abstract void joinSeat(int seat, ISFSObject bet);

	private void onTableInfo(ISFSObject params) {
		// Every seat and the hand are cleared, so a repeated table_info rebuilds the table from
		// scratch.
		for (int i = 0; i < maxPlayer; i++)
			deletePlayer(i);
		resetMatch();

		infoLabel.setText("Cược: " + Utils.checkDisplayMoney(params.getInt("table_fee")));
		ISFSObject playerInfo = params.getSFSObject("player_info");
		user_name = playerInfo.getUtfString("nick_name");
		user_id = playerInfo.getUtfString("user_id");
		avatarUrl = playerInfo.getUtfString("avatar_img");
		// Data.VIP is global; it also marks the local player when sitting down.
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

		// Joining a running hand: the pot, the table's cards, this round's bets and the cards of
		// the players in it.
		if (params.getBool("is_playing")) {
			ISFSObject matchInfo = params.getSFSObject("match_info");
			setPot(matchInfo.getLong("pot"));
			// setPot and joinMatch run before the seats, so the table state exists when each seat
			// is joined.
			joinMatch(matchInfo);
			ISFSArray bets = matchInfo.getSFSArray("list_bet");
			for (int i = 0; i < bets.size(); i++) {
				ISFSObject bet = bets.getSFSObject(i);
				int s = bet.getInt("seat");
				folded[s] = bet.getBool("is_fold");
				setBet(s, bet.getLong("bet_money"));
				// The highest listed bet becomes the bet to call: bets 100 and 200 make
				// roundMaxBet 200, so the seat at 100 owes 100.
				roundMaxBet = Math.max(roundMaxBet, roundBet[s]);
				joinSeat(s, bet);
			}
		}
	}

	private void onChooseSeat(ISFSObject params) {
		// can_seat 1 means the seat may be taken; anything else is a refusal.
		if (params.getInt("can_seat") == 1) {
			// The seat is free: ask how much may be brought to it.
			SFSObject param = new SFSObject();
			param.putInt("seat", seatSelect);
			// The EXCHANGE reply carries the buy-in range and opens the board.
			connector.sendUDP(PKCmd.REQUEST_EXCHANGE_MONEY, param, false);
		} else {
			if (params.containsKey("des"))
				toast(params.getUtfString("des"));
			showEmptySeats();
		}
	}

	private void onRequestExchangeMoney(ISFSObject params) {
		long minExchange = params.getLong("min_money");
		long maxExchange = params.getLong("max_money");
		// A range with max under min means the account cannot cover the table: min 1000 and max
		// 500 refuse.
		if (maxExchange < minExchange) {
			toast("Bạn không đủ tiền để vào bàn");
			if (seat == -1)
				showEmptySeats();
			return;
		}
		buyInSlider.setRange(minExchange, maxExchange);
		buyInSlider.setStepSize(1);
		// The slider starts at the most that may be brought.
		buyInSlider.setValue(maxExchange);
		buyInBoard.setVisible(true);
	}

	private void onPlayerSeat(ISFSObject params) {
		if (params.getInt("can_seat") == 1) {
			dangxemLabel.setVisible(false);
			seat = params.getInt("seat");
			// The view turns to the new seat at once; a running hand is redrawn around it.
			caculateSeat = seat;
			// createNewPlayer() runs after caculateSeat is set, so its placeOf() already uses the
			// new view; reseating() then moves every other seat.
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
		// This seat shadows the field; the field is this.seat.
		int seat = params.getInt("seat");
		int reason = params.getInt("reason");
		// The seat is cleared before the reason is read, for the local player too.
		deletePlayer(seat);
		if (seat == this.seat) {
			// Reasons 3 (stood up) and 4 (no money) keep the local player watching; any other
			// reason returns to the room list.
			if (reason == 3 || reason == 4) {
				this.seat = -1;
				forgetMyCards();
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
			// Reason 6 has already changed state above; its message goes to GameBai through
			// addChangeStateMessage rather than a toast.
			case 6:
				((GameBai) parent).addChangeStateMessage("Bạn bị đẩy ra khỏi bàn chơi vì kết nối mạng không ổn định!");
				break;
			default:
				break;
			}
		}
		// The turn timer is hidden if the leaving seat was on its turn; turnSeat itself is left.
		if (turnSeat == seat)
			timeLabel.setVisible(false);
		showEmptySeats();
		showControls();
	}

	private void onBetTurn(ISFSObject params) {
		turnSeat = params.getInt("seat");
		// bet_time comes in milliseconds: 15000 gives 15 seconds.
		turnTime = params.getInt("bet_time") / 1000f;
		minRaise = params.getLong("min_raise");
		int index = placeOf(turnSeat);
		// Left of the local player's avatar, as their cards lie on its right.
		if (turnSeat == seat && index == 0)
			timeLabel.setPosition(seatX[index] - 30, seatY[index]);
		else
			timeLabel.setPosition(seatX[index] + 74, seatY[index] + 30);
		timeLabel.setVisible(true);
		if (turnSeat == seat) {
			play(turnSound);
			// A pre-action chosen while waiting answers at once.
			if (checkOrFoldButton.isChecked()) {
				checkOrFoldButton.setChecked(false);
				// Check-or-fold checks when nothing is owed, otherwise sends -1 to fold.
				sendBet(toCall() == 0 ? 0 : -1);
				// sendBet() has already redrawn the controls, so the rest is skipped.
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

	/**
	 * A seat has folded: its cards go or are dimmed.
	 */
	protected abstract void foldCards(int seat);

	/**
	 * A seat's bet leaves its place; nothing is drawn unless the table draws it.
	 */
	protected void chipsToBet(int seat) {
	}

	private void onPlayerBet(ISFSObject params) {
		int seat = params.getInt("seat");
		long betMoney = params.getLong("bet_money");
		long money = params.getLong("money");
		long toCall = roundMaxBet - roundBet[seat];
		// money is the chips left after the bet, so the chips before are money plus the bet: round
		// max 500, round bet 200, bet 300 and money 700 give to call 300, chips 1000, a CALL.
		Action action = betAction(betMoney, toCall, money + Math.max(0, betMoney));
		if (action == Action.FOLD) {
			folded[seat] = true;
			foldCards(seat);
			if (seat == this.seat)
				handLabel.setText("");
			play(foldSound);
		} else {
			if (betMoney > 0) {
				chipsToBet(seat);
				play(postBetSound);
			}
			// Adds to the seat's round total; the highest total becomes the new bet to call.
			setBet(seat, roundBet[seat] + betMoney);
			roundMaxBet = Math.max(roundMaxBet, roundBet[seat]);
		}
		// The label shows this action's amount, not the round total.
		setAction(seat, action, betMoney);
		setMoney(seat, money);
		// Only the seat on turn ends it; bets from other seats leave the timer running.
		if (turnSeat == seat) {
			turnSeat = -1;
			timeLabel.setVisible(false);
		}
		showControls();
	}

	/**
	 * Shows a seat's cards from game_result; the name of its hand, or null where none is shown.
	 */
	protected abstract String openHand(int seat, List<Integer> cards);

	private void onFinishMatch(ISFSObject params) {
		// The last round's bets join the pot before each seat's result and new total are shown.
		collectBets();
		ISFSArray results = params.getSFSArray("game_result");
		for (int i = 0; i < results.size(); i++) {
			ISFSObject result = results.getSFSObject(i);
			int s = result.getInt("seat");
			showResult(s, result.getLong("money_change"), openHand(s, new ArrayList<Integer>(result.getIntArray("cards"))));
			setMoney(s, result.getLong("total_money"));
		}
		endMatch();
	}

	protected void endMatch() {
		// The pot label clears; cards and hand text stay until the next reset.
		setPot(0);
		turnSeat = -1;
		timeLabel.setVisible(false);
		showControls();
	}

	/**
	 * Money won or lost over the seat, with the hand's name when shown.
	 */
	protected abstract void showResult(int seat, long moneyChange, String hand);

	@Override
	protected void onUpdate(float deltaT) {
		if (timeLabel.isVisible()) {
			// Clamped at 0 and rounded up: 14.2 seconds left shows 15.
			turnTime = Math.max(0, turnTime - deltaT);
			timeLabel.setText(Integer.toString((int) Math.ceil(turnTime)));
		}
		// The raise and buy-in labels follow their sliders each frame, as no change listener is
		// set on them.
		if (raiseTable.isVisible())
			raiseLabel.setText(raise + " " + Utils.checkDisplayMoney((long) raiseSlider.getValue()));
		if (buyInBoard.isVisible())
			buyInLabel.setText(Utils.checkDisplayMoney((long) buyInSlider.getValue()));
	}

	@Override
	protected void onRender(SpriteBatch batch) {
		world.process();

		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		// The background fills the whole screen, outside the game viewport too, drawn without
		// blending as an opaque layer.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.disableBlending();
		batch.draw(background, 0, 0);
		batch.enableBlending();
		// Flushed so it is drawn under this viewport before the viewport shrinks back to the
		// game's.
		batch.flush();
		Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width,
				(int) parent.getViewPort().height);
		batch.setColor(1, 1, 1, 1);

		renderBack(batch);

		// The batch is ended around each stage draw so the sprites drawn so far reach the screen
		// under the stage's widgets, and begun again for what follows.
		batch.end();
		backStage.draw();
		batch.begin();

		batch.setColor(1, 1, 1, 1);
		renderFront(batch);

		batch.end();
		frontStage.draw();
		// Left begun, as on entry: the first draw above needs a begun batch.
		batch.begin();
	}

	/**
	 * What the table draws under the widgets (the sprites), then between them and the front stage.
	 */
	protected abstract void renderBack(SpriteBatch batch);

	protected abstract void renderFront(SpriteBatch batch);

	@Override
	protected void onBackPressed() {
		backOptionsTable.clearActions();
		// Scale 0 is the closed state; opening dims stand-up while watching.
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
		// Returning true handles every touch on the menu so it does not reach what lies under it.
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
				// Alpha 1 marks stand-up as enabled; it is dimmed to 0.2 while watching.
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
		// Blank text is not sent, but the field and keyboard are cleared either way.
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
		// The keyboard's done key sends as the send button does.
		parent.getVirtualKeyboard().setDoneListener(new OnDoneListener() {
			@Override
			public void done() {
				sendChat();
			}
		});
		chatField.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Registered again on each touch so the keyboard types into this field.
				parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
				return true;
			}
		});
		chatBoard.addActor(chatField);

		chatLabel = new Label("", new LabelStyle(FontFactory.getFont15(), Color.WHITE));
		chatLabel.setPosition(20, 20);
		chatBoard.addActor(chatLabel);

		// The board grows from and shrinks to this point when opened and closed.
		chatBoard.setOrigin(560, 10);
		// Scale 0 keeps it closed until the chat button is pressed.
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
		// The small preview shows only the latest line.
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
		// Kept so a later sit-down uses the new avatar.
		avatarUrl = url;
		if (seat >= 0 && users[seat] != null)
			putAvatar(seat, url);
	}

	@Override
	public void onChangeMoney(long money) {
		// The seat shows the chips brought to the table, not the account's money.
	}

	@Override
	public void onBonusMoney(int seat, long money) {
		// Out-of-range or empty seats are ignored; the bonus adds to the seat's table chips.
		if (seat >= 0 && seat < maxPlayer && users[seat] != null)
			setMoney(seat, getMoney(seat) + money);
	}

	@Override
	public int getMySeat() {
		// -1 while watching.
		return seat;
	}
}
