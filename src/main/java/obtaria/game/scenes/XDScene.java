/*
 * Runs one xóc đĩa table screen, driven by server replies that onUpdateResponseQueue sorts by
 * command name. onResume asks for the table's info. Each reply then moves stateGame between its
 * three states and refreshes the labels, clock, coins and history. A bet is built locally: a door
 * tap in chooseDoor, chips that add to pendingMoney, then confirmBet sends it. After
 * "xocdia_result_match" the bowl shakes and onUpdate counts TIME_SHOW_RESULT seconds down to
 * showResult. The won and lost amounts from "xocdia_finish_match" show once both that reply and
 * the reveal have happened, in whichever order they come.
 */
package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import obtaria.game.core.Colors;
import obtaria.game.core.Data;
import obtaria.game.objects.ClockActor;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.utils.Utils;

/**
 * Xóc đĩa table (Config.GAME_XOCDIA), laid out as TXScene: the dealer shakes four coins, red on
 * one side and white on the other, under the bowl; while the countdown runs the players bet on
 * the doors, then the bowl lifts, the winning doors flash and the money won or lost shows. The
 * server runs the rounds and settles the bets; replies are named as TXScene's, with "xocdia_".
 */
public class XDScene extends Scene {

	/**
	 * Doors in the order of the "type" sent with a bet and of the "ds" lists: even and odd count
	 * the red faces, the others stand for one count of red faces.
	 */
	static final String[] DOOR_NAMES = { "CHẴN", "LẺ", "4 ĐỎ", "4 TRẮNG", "3 ĐỎ 1 TRẮNG", "3 TRẮNG 1 ĐỎ" };
	/**
	 * Seconds from the "xocdia_result_match" reply to the reveal; onUpdate counts
	 * timeBeforeShowResult down from this.
	 */
	public static final int TIME_SHOW_RESULT = 4;
	/**
	 * Chip values, one green button each, left to right.
	 */
	private static final long[] CHIPS = { 1000L, 10000L, 100000L, 1000000L };
	private static final float DOOR_WIDTH = 140;
	/**
	 * Indexed like DOOR_NAMES. Doors 0 and 1 sit at y 180 near the left and right edges. Doors 2
	 * to 5 form a row at y 320, 150 apart, so the 140-wide buttons keep a 10-unit gap.
	 */
	private static final float[] DOOR_X = { 60, 600, 105, 255, 405, 555 };
	private static final float[] DOOR_Y = { 180, 180, 320, 320, 320, 320 };

	/**
	 * Kept across initialize calls and drawn full screen in onRender.
	 */
	private TextureRegion background;
	private SceneLoader loader;
	private StateXocDia stateGame;
	/**
	 * Seconds left before showResult; only read while stateGame is FINISH_MATCH and the result is
	 * not yet shown.
	 */
	private float timeBeforeShowResult;
	/**
	 * isShowResult and finishMatch together decide which of showResult and the finish reply calls
	 * showMoney, so the money effect plays once a round.
	 */
	private boolean isShowResult;
	private boolean finishMatch;
	private long currentSession;
	/**
	 * One entry per coin, 1 for red and 0 for white, filled by setCoins and summed in showResult.
	 */
	private int[] coins = new int[4];
	/**
	 * Amounts from the finish reply; newRound zeroes them so effectMoney skips a round with no
	 * settlement.
	 */
	private long moneyWin, moneyLose;
	/**
	 * The door chosen for the pending bet, -1 for none, and the amount the chips add up to.
	 */
	private int chosenDoor = -1;
	private long pendingMoney;

	private Label idGameLabel, playerMoneyLabel, resultLabel, winMoneyLabel, loseMoneyLabel;
	private ClockActor clockGame;
	private Image plate, bowl;
	private Image[] coinImages;
	private Vector2 positionCenterBowl;
	private TextButton[] doorButtons;
	private Label[] totalBetLabels, myBetLabels;
	private Group groupButtonBet, groupHistory;
	/**
	 * Parallel to historyMarkers: the entry at an index is the session whose marker sits at the
	 * same index.
	 */
	private List<Long> historySessions;
	private List<Image> historyMarkers;

	/**
	 * The constructor only names the atlases; nothing loads until load runs.
	 */
	public XDScene(Game context) {
		super(context);
		getTableInfo = false;
		loader = new SceneLoader(parent, new String[] { "atlas/_kkk.atlas", "atlas/_hhh.atlas", "atlas/_eee.atlas" });
	}

	/**
	 * Queues the loader's atlases and "atlas/_fff.atlas". initBoard fetches the latter with get,
	 * which needs it fully loaded before initialize runs.
	 */
	@Override
	public void load() {
		loader.load();
		parent.getAssetManager().load("atlas/_fff.atlas", TextureAtlas.class);
	}

	@Override
	public void unload() {
	}

	/**
	 * Builds the board, doors and chip panel in that order, so later actors draw above earlier
	 * ones, then routes input to the scene.
	 */
	@Override
	protected void initialize() {
		historySessions = new ArrayList<Long>();
		historyMarkers = new ArrayList<Image>();
		chosenDoor = -1;
		pendingMoney = 0;
		// Only the first initialize looks the region up; later calls reuse it.
		if (background == null)
			background = loader.assignRegion("background");
		initBoard();
		initDoors();
		initChips();

		// The multiplexer offers each event to the virtual keyboard first, then the front stage,
		// then the back stage, and stops at the first that handles it.
		InputMultiplexer inputs = new InputMultiplexer(parent.getVirtualKeyboard(), frontStage, backStage);
		Gdx.input.setInputProcessor(inputs);
	}

	private void initBoard() {
		Image board = new Image(loader.assignRegion("bg-taixiu"));
		// Centred on the virtual screen, then raised 10 units.
		board.setPosition((Game.VIRTUAL_WIDTH - board.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - board.getHeight()) / 2 + 10);
		frontStage.addActor(board);

		Label title = new Label("XÓC ĐĨA", new LabelStyle(FontFactory.getIciel22p0(), Colors.colorPinkIdol));
		title.setPosition(20, 8);
		frontStage.addActor(title);
		idGameLabel = new Label("", new LabelStyle(FontFactory.getFont20(), Color.WHITE));
		idGameLabel.setPosition(20, 36);
		frontStage.addActor(idGameLabel);
		playerMoneyLabel = new Label("", new LabelStyle(FontFactory.getFont26(), Color.YELLOW));
		playerMoneyLabel.setBounds(Game.VIRTUAL_WIDTH / 2 - 150, 8, 300, 30);
		playerMoneyLabel.setAlignment(Align.center);
		frontStage.addActor(playerMoneyLabel);

		// Even results are marked white and odd ones red, newest last.
		groupHistory = new Group();
		frontStage.addActor(groupHistory);

		// Plate, coins, bowl, result label, clock and money labels are all placed from this point.
		positionCenterBowl = new Vector2(Game.VIRTUAL_WIDTH / 2, 200);
		plate = new Image(loader.assignRegion("plate"));
		plate.setPosition(positionCenterBowl.x - plate.getWidth() / 2, positionCenterBowl.y - plate.getHeight() / 2);
		bowl = new Image(loader.assignRegion("bowl"));
		bowl.setPosition(positionCenterBowl.x - bowl.getWidth() / 2, positionCenterBowl.y - bowl.getHeight() / 2);
		frontStage.addActor(plate);
		// The coins lie two by two on the plate, drawn under the bowl.
		coinImages = new Image[coins.length];
		TextureRegion coin = loader.assignRegion("white-icon");
		for (int i = 0; i < coinImages.length; i++) {
			coinImages[i] = new Image(coin);
			coinImages[i].setSize(36, 36);
			// Offsets -42 and +6 with 36-wide coins give a 2×2 grid from -42 to +42 about the
			// centre: coin 0 bottom-left, 1 bottom-right, 2 top-left, 3 top-right.
			coinImages[i].setPosition(positionCenterBowl.x - 42 + i % 2 * 48, positionCenterBowl.y - 42 + i / 2 * 48);
			coinImages[i].setVisible(false);
			frontStage.addActor(coinImages[i]);
		}
		// Added after the coins, so it covers them until bowlAction or showResult hides it.
		frontStage.addActor(bowl);

		resultLabel = new Label("", new LabelStyle(FontFactory.getFont22(), Color.YELLOW));
		resultLabel.setBounds(positionCenterBowl.x - 150, 90, 300, 20);
		resultLabel.setAlignment(Align.center);
		frontStage.addActor(resultLabel);

		TextureAtlas atlas = parent.getAssetManager().get("atlas/_fff.atlas", TextureAtlas.class);
		Array<TextureAtlas.AtlasRegion> numbers = atlas.findRegions("big_numbers");
		// The clock is drawn at the bowl's centre, but onUpdate shows it only while bets are open.
		clockGame = new ClockActor((int) positionCenterBowl.x, positionCenterBowl.y, numbers);
		clockGame.setFixAlpha(true);
		frontStage.addActor(clockGame);

		winMoneyLabel = new Label("", new LabelStyle(FontFactory.getFont30(), Color.YELLOW));
		loseMoneyLabel = new Label("", new LabelStyle(FontFactory.getFont30(), Color.LIGHT_GRAY));
		winMoneyLabel.setBounds(positionCenterBowl.x - 150, 230, 300, 30);
		loseMoneyLabel.setBounds(positionCenterBowl.x - 150, 262, 300, 30);
		winMoneyLabel.setAlignment(Align.center);
		loseMoneyLabel.setAlignment(Align.center);
		winMoneyLabel.setVisible(false);
		loseMoneyLabel.setVisible(false);
		frontStage.addActor(winMoneyLabel);
		frontStage.addActor(loseMoneyLabel);

		// Leaving only sends the request; the scene changes when "xocdia_leave_room" comes back.
		Button closeButton = new Button(new ButtonStyle(new TextureRegionDrawable(loader.assignRegion("x_button_up")), null, null));
		closeButton.setPosition(730, 20);
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				connector.send("xocdia.xocdia_leave_room", new SFSObject(), false);
			}
		});
		frontStage.addActor(closeButton);
	}

	/**
	 * Each door is a button with the door's name (the pending amount while it is chosen), the
	 * table's total on it above and the local player's bet below.
	 */
	private void initDoors() {
		TextButtonStyle doorStyle = new TextButtonStyle();
		doorStyle.up = new TextureRegionDrawable(loader.assignRegion("frame-2"));
		doorStyle.font = FontFactory.getFont18();
		doorStyle.fontColor = Color.WHITE;
		LabelStyle totalStyle = new LabelStyle(FontFactory.getFont20(), Color.YELLOW);
		LabelStyle myStyle = new LabelStyle(FontFactory.getFont20(), Color.WHITE);
		doorButtons = new TextButton[DOOR_NAMES.length];
		totalBetLabels = new Label[DOOR_NAMES.length];
		myBetLabels = new Label[DOOR_NAMES.length];
		for (int i = 0; i < DOOR_NAMES.length; i++) {
			final int door = i;
			doorButtons[i] = new TextButton(DOOR_NAMES[i], doorStyle);
			doorButtons[i].setBounds(DOOR_X[i], DOOR_Y[i], DOOR_WIDTH, 40);
			doorButtons[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					chooseDoor(door);
				}
			});
			totalBetLabels[i] = new Label("0", totalStyle);
			totalBetLabels[i].setBounds(DOOR_X[i], DOOR_Y[i] - 22, DOOR_WIDTH, 20);
			totalBetLabels[i].setAlignment(Align.center);
			myBetLabels[i] = new Label("0", myStyle);
			myBetLabels[i].setBounds(DOOR_X[i], DOOR_Y[i] + 42, DOOR_WIDTH, 20);
			myBetLabels[i].setAlignment(Align.center);
			frontStage.addActor(doorButtons[i]);
			frontStage.addActor(totalBetLabels[i]);
			frontStage.addActor(myBetLabels[i]);
		}
	}

	/**
	 * The chip panel under the doors: chips add to the pending amount, OK sends it, Cancel drops
	 * it. It shows only while a door is chosen.
	 */
	private void initChips() {
		groupButtonBet = new Group();
		TextButtonStyle chipStyle = new TextButtonStyle();
		chipStyle.up = new TextureRegionDrawable(loader.assignRegion("btn-green"));
		chipStyle.font = FontFactory.getFont22();
		chipStyle.fontColor = Color.WHITE;
		for (int i = 0; i < CHIPS.length; i++) {
			final long value = CHIPS[i];
			TextButton chip = new TextButton(Utils.checkDisplayMoney(value), chipStyle);
			chip.setBounds(40 + i * 125, 395, 120, 44);
			chip.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					pendingMoney += value;
					// The door's label turns into the running total: one tap on 1000 and one on
					// 10000 shows 11,000 in the default locale. The panel is visible only while a
					// door is chosen, so chosenDoor is a valid index here.
					doorButtons[chosenDoor].setText(NumberFormat.getInstance().format(pendingMoney));
				}
			});
			groupButtonBet.addActor(chip);
		}
		Button okButton = new Button(new ButtonStyle(new TextureRegionDrawable(loader.assignRegion("button_dongy")), null, null));
		okButton.setBounds(560, 395, 110, 44);
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				confirmBet();
			}
		});
		groupButtonBet.addActor(okButton);
		Button cancelButton = new Button(new ButtonStyle(new TextureRegionDrawable(loader.assignRegion("button_huy")), null, null));
		cancelButton.setBounds(680, 395, 110, 44);
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				resetPendingBet();
			}
		});
		groupButtonBet.addActor(cancelButton);
		groupButtonBet.setVisible(false);
		frontStage.addActor(groupButtonBet);
	}

	/**
	 * Bets are taken only while the countdown runs; choosing a door drops the amount pending on
	 * another.
	 */
	private void chooseDoor(int door) {
		if (stateGame != StateXocDia.MATCH_PLAYING)
			return;
		// Restores the old door's name and hides the panel before it is shown again for the new
		// door.
		resetPendingBet();
		chosenDoor = door;
		doorButtons[door].setText("0");
		groupButtonBet.setVisible(true);
	}

	private void resetPendingBet() {
		if (chosenDoor >= 0)
			doorButtons[chosenDoor].setText(DOOR_NAMES[chosenDoor]);
		chosenDoor = -1;
		pendingMoney = 0;
		groupButtonBet.setVisible(false);
	}

	/**
	 * The labels change only when the "xocdia_bet" reply comes.
	 */
	private void confirmBet() {
		// The amount is sent only when a door is chosen and at least one chip was tapped. OK with
		// nothing pending just closes the panel.
		if (chosenDoor >= 0 && pendingMoney > 0) {
			ISFSObject params = new SFSObject();
			params.putLong("money", pendingMoney);
			params.putInt("type", chosenDoor);
			connector.send("xocdia.xocdia_bet", params, false);
		}
		// Runs whether or not anything was sent, so the door shows its name again at once.
		resetPendingBet();
	}

	/**
	 * Whether a door wins when the given number of the four coins show red.
	 */
	static boolean isWin(int door, int red) {
		// A result can win two doors. With red = 4, doors 0 and 2 win; with 0, doors 0 and 3; with
		// 3, doors 1 and 4; with 1, doors 1 and 5. With red = 2, only door 0 wins. Any door index
		// above 4 falls to the red == 1 case.
		switch (door) {
		case 0:
			return red % 2 == 0;
		case 1:
			return red % 2 == 1;
		case 2:
			return red == 4;
		case 3:
			return red == 0;
		case 4:
			return red == 3;
		default:
			return red == 1;
		}
	}

	/**
	 * Coins are 1 for red, 0 for white.
	 */
	private void setCoins(Collection<Integer> values) {
		// Values are copied in the collection's iteration order, so the first value goes to coin
		// 0, the bottom-left one.
		int i = 0;
		for (int value : values)
			coins[i++] = value;
	}

	/**
	 * Entry i of the array updates door i's total from its "tb" long; doors beyond the array's
	 * size keep their text.
	 */
	private void setTotals(ISFSArray doors) {
		for (int i = 0; i < doors.size(); i++)
			totalBetLabels[i].setText(NumberFormat.getInstance().format(doors.getSFSObject(i).getLong("tb")));
	}

	/**
	 * The bowl and plate shake together for 0.6 s, then the bowl fades out, about when the
	 * result shows.
	 */
	private void bowlAction() {
		plate.setPosition(positionCenterBowl.x - plate.getWidth() / 2, positionCenterBowl.y - plate.getHeight() / 2);
		bowl.setPosition(positionCenterBowl.x - bowl.getWidth() / 2, positionCenterBowl.y - bowl.getHeight() / 2);
		bowl.clearActions();
		bowl.setVisible(true);
		bowl.getColor().a = 1f;
		SequenceAction shakePlate = Actions.sequence();
		SequenceAction shakeBowl = Actions.sequence();
		// Thirty random offsets of up to 10 units at 0.02 s each give the 0.6 s shake. Plate and
		// bowl get the same offset, so they move as one.
		for (int i = 0; i < 30; i++) {
			float x = MathUtils.random(-10, 10);
			float y = MathUtils.random(-10, 10);
			shakePlate.addAction(Actions.moveTo(plate.getX() + x, plate.getY() + y, 0.02f));
			shakeBowl.addAction(Actions.moveTo(bowl.getX() + x, bowl.getY() + y, 0.02f));
		}
		shakePlate.addAction(Actions.moveTo(plate.getX(), plate.getY()));
		shakeBowl.addAction(Actions.moveTo(bowl.getX(), bowl.getY()));
		plate.addAction(shakePlate);
		// Shake 0.6 s, then 2.8 s delay and 0.5 s fade: the bowl is gone after 3.9 s, just before
		// showResult at 4 s hides it outright.
		bowl.addAction(Actions.sequence(shakeBowl, Actions.delay(2.8f), Actions.fadeOut(0.5f), Actions.visible(false)));
	}

	/**
	 * Runs once per round: the coins show, the winning doors flash and the round joins the
	 * history.
	 */
	private void showResult() {
		isShowResult = true;
		bowl.setVisible(false);
		int red = 0;
		for (int i = 0; i < coins.length; i++) {
			// The coin region is tinted red or left white, and red counts the red faces, 0 to 4.
			coinImages[i].setColor(coins[i] == 1 ? Color.RED : Color.WHITE);
			coinImages[i].setVisible(true);
			red += coins[i];
		}
		// Shows even or odd by name, then the red count, such as a 3 result giving DOOR_NAMES[1] +
		// " - 3 ĐỎ".
		resultLabel.setText((red % 2 == 0 ? DOOR_NAMES[0] : DOOR_NAMES[1]) + " - " + red + " ĐỎ");
		for (int door = 0; door < DOOR_NAMES.length; door++) {
			// Each winning door fades out and in 20 times at 0.1 s a step, 4 s in all; newRound
			// clears this and restores full alpha.
			if (isWin(door, red)) {
				SequenceAction blink = Actions.sequence();
				for (int i = 0; i < 20; i++) {
					blink.addAction(Actions.alpha(0f, 0.1f));
					blink.addAction(Actions.alpha(1f, 0.1f));
				}
				doorButtons[door].addAction(blink);
			}
		}
		// If the session is already in the history, as when the table info listed it,
		// addNewHistory skips it and the row stays the same.
		addNewHistory(currentSession, red);
		updateHistory();
		// When the finish reply came first, its money shows now; otherwise that reply shows it on
		// arrival.
		if (finishMatch)
			showMoney();
	}

	/**
	 * Data.MONEY holds the balance from the finish reply by the time this runs.
	 */
	private void showMoney() {
		playerMoneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
		effectMoney(winMoneyLabel, moneyWin, "+");
		effectMoney(loseMoneyLabel, moneyLose, "-");
	}

	private void effectMoney(Label label, long money, String sign) {
		// A zero or negative amount shows nothing, so a round with no loss shows no "-0" line.
		if (money <= 0)
			return;
		label.setText(sign + NumberFormat.getInstance().format(money));
		label.clearActions();
		// Alpha starts at 0 so the fade-in begins from invisible. The label shows for 0.2 + 1.5 +
		// 1 = 2.7 s.
		label.getColor().a = 0f;
		label.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.2f), Actions.delay(1.5f),
				Actions.fadeOut(1f), Actions.visible(false)));
	}

	/**
	 * One marker a session, at most 20; the oldest is reused for the newest.
	 */
	private void addNewHistory(long session, int red) {
		// Sessions are matched by value, so the same session is never marked twice.
		if (historySessions.contains(session))
			return;
		Image marker;
		if (historyMarkers.size() < 20) {
			marker = new Image(loader.assignRegion("white-icon"));
			groupHistory.addActor(marker);
		} else {
			// With 20 markers the oldest marker and its session leave the front of both lists
			// together, keeping them parallel.
			marker = historyMarkers.remove(0);
			historySessions.remove(0);
		}
		marker.setColor(red % 2 == 0 ? Color.WHITE : Color.RED);
		historyMarkers.add(marker);
		historySessions.add(session);
	}

	private void updateHistory() {
		// Centres the row: with 4 markers, left is half the width minus 60, and markers sit at
		// -60, -30, 0 and +30 from the centre.
		float left = Game.VIRTUAL_WIDTH / 2 - historyMarkers.size() * 15;
		for (int i = 0; i < historyMarkers.size(); i++)
			historyMarkers.get(i).setPosition(left + i * 30, 60);
	}

	/**
	 * Clears everything shown for the last round but leaves the history row and the session label
	 * alone.
	 */
	private void newRound() {
		resetPendingBet();
		isShowResult = false;
		finishMatch = false;
		moneyWin = 0;
		moneyLose = 0;
		// Stops a fade still running from bowlAction so the bowl stays fully opaque.
		bowl.clearActions();
		bowl.getColor().a = 1f;
		bowl.setVisible(true);
		resultLabel.setText("");
		for (Image coin : coinImages)
			coin.setVisible(false);
		for (int i = 0; i < DOOR_NAMES.length; i++) {
			doorButtons[i].clearActions();
			doorButtons[i].getColor().a = 1f;
			totalBetLabels[i].setText("0");
			myBetLabels[i].setText("0");
		}
	}

	/**
	 * The table-info reply sets the real state; INIT keeps clicks on doors ignored until then.
	 */
	@Override
	protected void onResume() {
		stateGame = StateXocDia.INIT;
		connector.sendUDP("xocdia.xocdia_get_table_info", new SFSObject(), false);
	}

	@Override
	protected void onPause() {
	}

	@Override
	protected void onUpdate(float deltaT) {
		// The countdown shows only while bets are open.
		clockGame.setVisible(stateGame == StateXocDia.MATCH_PLAYING);
		// The check on isShowResult makes showResult run once a round, even though this runs every
		// frame.
		if (stateGame == StateXocDia.FINISH_MATCH && !isShowResult) {
			timeBeforeShowResult -= deltaT;
			if (timeBeforeShowResult <= 0)
				showResult();
		}
	}

	@Override
	protected void onRender(SpriteBatch batch) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// The background is drawn opaque with the full-window viewport, then flushed before the
		// viewport switches back to the game's.
		batch.disableBlending();
		batch.draw(background, 0f, 0f);
		batch.enableBlending();
		batch.flush();
		Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width,
				(int) parent.getViewPort().height);
		batch.setColor(1f, 1f, 1f, 1f);
		// The batch is ended around the stage draw and begun again, so the caller gets it back
		// still begun.
		batch.end();
		frontStage.draw();
		batch.begin();
	}

	/**
	 * Replies come by command name. Unknown names fall through every branch and are ignored.
	 */
	@Override
	protected void onUpdateResponseQueue(String cmd, ISFSObject params) {
		if (cmd.equals("xocdia_leave_room")) {
			parent.changeState("ChoiceRoomState");
		} else if (cmd.equals("xocdia_get_table_info")) {
			// Table info rebuilds the whole view: round state, history, session, balance, door
			// totals and the player's own bets from each "mb".
			newRound();
			historySessions.clear();
			historyMarkers.clear();
			groupHistory.clear();
			// The "im" value becomes the current session; showResult files it in the history under
			// this number.
			currentSession = params.getLong("im");
			idGameLabel.setText("#" + currentSession);
			Data.MONEY = params.getLong("m");
			playerMoneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
			ISFSArray doors = params.getSFSArray("ds");
			setTotals(doors);
			for (int i = 0; i < doors.size(); i++)
				myBetLabels[i].setText(NumberFormat.getInstance().format(doors.getSFSObject(i).getLong("mb")));
			ISFSArray history = params.getSFSArray("hs");
			for (int i = 0; i < history.size(); i++)
				addNewHistory(history.getSFSObject(i).getLong("mi"), history.getSFSObject(i).getInt("r"));
			updateHistory();
			// Between rounds the coins of the last one show at once.
			if (params.getBool("imp")) {
				stateGame = StateXocDia.MATCH_PLAYING;
				clockGame.setDuration(params.getInt("tr"));
				clockGame.start();
			} else {
				stateGame = StateXocDia.FINISH_MATCH;
				setCoins(params.getIntArray("c"));
				showResult();
			}
		} else if (cmd.equals("xocdia_update_match")) {
			setTotals(params.getSFSArray("ds"));
		} else if (cmd.equals("xocdia_bet")) {
			// On success the balance and the bet door's own-bet label come from the reply. On
			// failure its "r" text shows as a toast and the labels stay as they were.
			if (params.getBool("is")) {
				Data.MONEY = params.getLong("mr");
				playerMoneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				myBetLabels[params.getInt("t")].setText(NumberFormat.getInstance().format(params.getLong("tmb")));
			} else {
				toast(params.getUtfString("r"));
			}
		} else if (cmd.equals("xocdia_result_match")) {
			// A second result for the same round is ignored, as is a result that comes after table
			// info has already revealed one.
			if (stateGame != StateXocDia.FINISH_MATCH) {
				// A half-built bet is dropped, since bets close with the result.
				resetPendingBet();
				setTotals(params.getSFSArray("ds"));
				setCoins(params.getIntArray("c"));
				stateGame = StateXocDia.FINISH_MATCH;
				timeBeforeShowResult = TIME_SHOW_RESULT;
				bowlAction();
			}
		} else if (cmd.equals("xocdia_finish_match")) {
			moneyWin = params.getLong("mw");
			moneyLose = params.getLong("ml");
			Data.MONEY = params.getLong("m");
			finishMatch = true;
			// If the reveal already happened, the money shows now; otherwise showResult will show
			// it because finishMatch is set.
			if (isShowResult)
				showMoney();
		} else if (cmd.equals("xocdia_new_match")) {
			// The new round's clock takes its length from "t", while the table-info branch uses
			// "tr".
			newRound();
			stateGame = StateXocDia.MATCH_PLAYING;
			currentSession = params.getLong("im");
			idGameLabel.setText("#" + currentSession);
			clockGame.setDuration(params.getInt("t"));
			clockGame.start();
		}
	}

	@Override
	protected void onBackPressed() {
	}

	@Override
	protected void onChatHandle(String from, String message) {
	}

	@Override
	public void onChangeAvatar(String url) {
	}

	/**
	 * Only the label changes; Data.MONEY is not touched here.
	 */
	@Override
	public void onChangeMoney(long money) {
		playerMoneyLabel.setText(NumberFormat.getInstance().format(money));
	}

	@Override
	public void onBonusMoney(int seat, long money) {
	}

	@Override
	public int getMySeat() {
		return 0;
	}

	/**
	 * INIT until the first table info; MATCH_PLAYING while bets are open; FINISH_MATCH from the
	 * result until the next round.
	 */
	public enum StateXocDia {
		INIT, MATCH_PLAYING, FINISH_MATCH
	}
}
