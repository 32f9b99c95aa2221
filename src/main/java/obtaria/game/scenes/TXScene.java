/*
 * Runs a three-dice betting minigame screen: it builds the board and popups, gathers a pending bet
 * from coin buttons or typed amounts, sends it to the server, and redraws itself from server
 * replies. Replies arrive through onUpdateResponseQueue, which moves stateGame between INIT,
 * MATCH_PLAYING and FINISH_MATCH and fills the dice, totals, session id and timers. onUpdate
 * counts down timeRemain and timeBeforeShowResult each frame and calls showResult once the
 * countdown ends. showResult reveals the dice, marks the big or small side and adds a marker to a
 * history strip of at most 20 sessions. initialize must run initParams before initBackground, and
 * initBackground before addlistenerButton, because each later step reads fields the earlier one
 * sets.
 */
package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import obtaria.game.core.Data;
import obtaria.game.core.Documents;
import obtaria.game.objects.ClockActor;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.input.keyboard.VirtualKeyboard;
import obtaria.utils.Utils;

/**
 * Scene for the minigame; stateGame is written only by onResume, resetParams and the response
 * handler, and read by onUpdate, chooseCoinBet and the response handler to decide what is shown
 * and what input is accepted.
 */
public class TXScene extends Scene {

	private TextureRegion background;
	/**
	 * Seconds left in the current match, set from the server's "tr" or "t" values, lowered by
	 * deltaT every onUpdate and shown truncated to an int, so 12.7 shows as "12".
	 */
	float timeRemain;
	/**
	 * Countdown in seconds that runs only while stateGame is FINISH_MATCH and isShowResult is
	 * false; when it reaches zero or below, onUpdate calls showResult.
	 */
	float timeBeforeShowResult;
	/**
	 * Delay used when a result arrives live; bowlAction lasts 0.3 + 0.5 + 30 × 0.02 + 2 + 0.5 =
	 * 3.9 seconds, so after 4 seconds the bowl has faded before the dice are shown.
	 */
	public static final int TIME_SHOW_RESULT = 4;
	StateTaiXiu stateGame;
	Label idGameLabel;
	Label timeLabel;
	Image plate, bowl;
	/**
	 * Shared centre point (VIRTUAL_WIDTH / 2, 205) that plate, bowl and clock are laid out around
	 * and that bowlAction returns them to after shaking.
	 */
	Vector2 positionCenterBowl;

	Button infoButton, cupButton, questionButton, closeButton;
	Button cancelCoinBet, okCoinBet, otherCoinBet;

	/**
	 * Four buttons per colour; index i of buttonGreen adds coinGreen[i] and index i of buttonBlue
	 * adds coinBlue[i] to the pending bet.
	 */
	TextButton[] buttonGreen, buttonBlue;
	Image imgResultDice1, imgResultDice2, imgResultDice3;
	Group groupActionBowl, groupButtonBet, groupMiddle;
	Label gameResultTotalThreeDice, playerMoneyLabel, returnMoneyLabelEffect, winMoneyLabelEffect, loseMoneyLabelEffect;
	ClockActor clockGame;
	/**
	 * Regions named "big_numbers" from a separate atlas, flipped once on Y and handed to
	 * clockGame.
	 */
	Array<TextureAtlas.AtlasRegion> numbers;
	Image cuaXiu, cuaTai;
	TextureRegionDrawable dice1, dice2, dice3, dice4, dice5, dice6;
	TextButton buttonPlayerMoneyBig, buttonPlayerMoneySmall;
	Label labelPlayerBetBig, labelPlayerBetSmall, labelTotalBetBig, labelTotalBetSmall;
	/**
	 * Fixed coin amounts set in initParams; they are both the labels and the increments of the
	 * eight coin buttons.
	 */
	long[] coinGreen, coinBlue;
	/**
	 * Pending amounts not yet sent; chooseCoinBet zeroes both sides when a side is picked, so
	 * through the coin and keyboard paths only the chosen side holds a nonzero value.
	 */
	long moneyExpectedBigBet, moneyExpectedSmallBet;
	Label numberPlayerBig, numberPlayerSmall;
	Group returnEffectGroup, winEffectGroup, loseEffectGroup;
	/**
	 * Amounts from the finish_match reply; each effect method plays its animation only when its
	 * amount is above zero.
	 */
	long moneyReturn, moneyWin, moneyLose;
	Group groupHistoryButton;
	/**
	 * History markers ordered oldest first, capped at 20 by addNewHistory.
	 */
	List<HistoryButton> listResultHistory;
	/**
	 * Side that coin presses and typed amounts apply to; set only in chooseCoinBet.
	 */
	boolean chooseBetBig;
	TextField textField;
	boolean finishSession;
	boolean isShowResult;
	/**
	 * Session id of the match on screen, taken from "im"; used to deduplicate history markers.
	 */
	long currentSession;
	/**
	 * Side of the last accepted bet (1 big, 0 small) or -1 for none; chooseCoinBet uses it to
	 * block betting on the other side for the rest of the match.
	 */
	int sessionType;
	int resultDice1;
	int resultDice2;
	int resultDice3;
	/**
	 * True when the last shown total was above 10; picks which side blinks and the colour of the
	 * new history marker.
	 */
	boolean isLastResultBig;
	/**
	 * Callback the virtual keyboard runs when hidden; created in initBackground and bound in
	 * otherCoinBetChoose so the typed amount is read.
	 */
	VirtualKeyboard.OnKeyBoardHide _keyBoardHide;
	private Button closeHelpBoard;
	private Label historyResultLoadingLabel;
	private Button closeHistoryResultBoard;
	private Table historyResultContainer;
	private Table historyResultBoard;
	/**
	 * Full-window image that swallows touches; it starts hidden and both close buttons hide it
	 * again.
	 */
	private StretchImage marquee;
    private Table helpBoardTaixiu;
	/**
	 * Set to 1 when table info reports a finished match and to 0 when a result arrives live.
	 */
	private int typeFinish;
	private ScrollPane helpScroll;
	private ScrollPane historyResultScroll;
	/**
	 * Resolves region and patch names for this scene from the atlases listed in the constructor.
	 */
	SceneLoader loader;

	/**
	 * Builds the loader over four atlas files; widgets are built later in initialize.
	 */
	public TXScene(Game context) {
		super(context);
		getTableInfo = false;
		loader = new SceneLoader(parent, new String[] { "atlas/_kkk.atlas", "atlas/_hhh.atlas", "atlas/_eee.atlas",
				"atlas/_aaa.atlas" });
		// Sets the default locale for the whole JVM, so every NumberFormat.getInstance() in this
		// class groups digits with dots, e.g. 1234567 shows as "1.234.567"; other code in the same
		// JVM sees the change too.
		Locale.setDefault(Locale.GERMAN);
	}

	/**
	 * Back does nothing here; the scene is left through closeButton and its leave_room reply.
	 */
	@Override
	protected void onBackPressed() {

	}

	/**
	 * Order matters: initParams fills coinGreen and coinBlue, which initBackground reads to label
	 * the coin buttons, and addlistenerButton needs the buttons initBackground creates. Actors
	 * added later draw on top, so the marquee covers the main UI and both popups cover the
	 * marquee.
	 */
	@Override
	protected void initialize() {
		initParams();
		initBackground();
		initMarquee();
		// init all functions.
		addlistenerButton();
		// init popup board history result
		initHistoryResultBoard();
		// Help popup
		initHelpBoard();

		// The virtual keyboard sees input first, then frontStage, then backStage; a processor that
		// reports the event handled stops it from reaching the ones after it.
		InputMultiplexer inputs = new InputMultiplexer(
				parent.getVirtualKeyboard(),
				frontStage,
				backStage
		);
		Gdx.input.setInputProcessor(inputs);
	}

	/**
	 * Creates the marquee once and reuses it; adding it to frontStage again moves it to the top of
	 * the stage's draw order.
	 */
	private void initMarquee() {
		if (marquee == null) {
			marquee = new StretchImage(loader.assignPatch("marquee"));
			// Returning true marks the touch handled, so frontStage reports it consumed and
			// neither the widgets under the marquee nor backStage react.
			marquee.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});
			marquee.setWidth(Game.VIRTUAL_WIDTH);
			marquee.setHeight(Game.VIRTUAL_HEIGHT);
		}
		marquee.setVisible(false);
		frontStage.addActor(marquee);
	}

	/**
	 * Every button here follows one pattern: touchDown accepts only the primary button (0) and
	 * returns true so the same listener gets touchUp, and touchUp runs the action. Because touchUp
	 * is overridden without the click-area check, the action runs even if the finger is released
	 * outside the button.
	 */
	private void addlistenerButton() {
		for (int i = 0; i < 4; i++) {
			final int id = i;
			buttonGreen[i].addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// The alpha check ignores a second press while the button is still dimmed from
					// the first, e.g. from another pointer.
					if (button == 0 && buttonGreen[id].getColor().a == 1f) {
						buttonGreen[id].getColor().a = 0.5f;
						return true;
					}
					return false;
				}

				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					buttonGreen[id].getColor().a = 1f;
					// Adds this button's amount to the chosen side, e.g. buttonGreen[2] adds 5000.
					addCoinNumber(coinGreen[id]);
				}
			});
		}
		for (int i = 0; i < 4; i++) {
			final int id = i;
			buttonBlue[i].addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == 0 && buttonBlue[id].getColor().a == 1f) {
						buttonBlue[id].getColor().a = 0.5f;
						return true;
					}
					return false;
				}

				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					buttonBlue[id].getColor().a = 1f;
					addCoinNumber(coinBlue[id]);
				}
			});
		}
		cancelCoinBet.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					cancelCoinBet.getColor().a = 0.5f;
					return true;
				}
				return false;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				cancelCoinBet.getColor().a = 1f;
				// Clears both pending amounts and hides the bet panel without sending anything.
				resetCoinBet();
			}
		});
		okCoinBet.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					okCoinBet.getColor().a = 0.5f;
					return true;
				}
				return false;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				okCoinBet.getColor().a = 1f;
				// Sends whatever is pending and closes the bet panel.
				confirmBet();
			}
		});
		otherCoinBet.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					otherCoinBet.getColor().a = 0.5f;
					return true;
				}
				return false;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				otherCoinBet.getColor().a = 1f;
				// Opens the virtual keyboard so an exact amount can be typed instead of coin
				// presses.
				otherCoinBetChoose();
			}
		});
		// Side buttons accept touches without dimming; chooseCoinBet decides whether the press is
		// allowed.
		buttonPlayerMoneySmall.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return (button == 0);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				chooseCoinBet(false);
			}
		});
		buttonPlayerMoneyBig.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return (button == 0);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				chooseCoinBet(true);
			}
		});
		// Add history button
		infoButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					infoButton.getColor().a = 0.5f;
					return true;
				}
				return false;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Shows the loading label, pops the history board in, and requests the log; the
				// get_log_taixiu branch of onUpdateResponseQueue fills the rows and hides the
				// label.
				infoButton.getColor().a = 1f;
				historyResultLoadingLabel.setVisible(true);
				historyResultBoard.clearActions();
				// The board rests at scale 0 on the stage, so scaling to 1 with swingOut while
				// fading alpha to 1 is what makes it appear; clearActions stops a close animation
				// still running.
				historyResultBoard.addAction(Actions.sequence(Actions
						.parallel(Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade))));
				connector.send("lobby.get_log_taixiu", new SFSObject(), true);

			}
		});
		// A plain ClickListener only; cupButton is hidden in initBackground.
		cupButton.addListener(new ClickListener());
		questionButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					questionButton.getColor().a = 0.5f;
					return true;
				}
				return false;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				questionButton.getColor().a = 1f;
				// Same open animation as the history board, without a server request since the
				// help text is local.
				helpBoardTaixiu.clearActions();
				helpBoardTaixiu.addAction(Actions.sequence(Actions
						.parallel(Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade))));
			}
		});

	}

	/**
	 * Empties the field, attaches it to the virtual keyboard and sets _keyBoardHide, so hiding the
	 * keyboard triggers hideKeyboardOtherBet to read the typed amount.
	 */
	private void otherCoinBetChoose() {
		textField.setText((""));
		textField.setOnscreenKeyboard(parent.getVirtualKeyboard());
		parent.getVirtualKeyboard().showHardcore(true);
		parent.getVirtualKeyboard().setHideListener(_keyBoardHide);
		if (chooseBetBig) {
			parent.getVirtualKeyboard().registerTextField(textField, 1, 0);
		} else {
			parent.getVirtualKeyboard().registerTextField(textField, 1, 0);
		}

	}

	/**
	 * Reads the typed amount for the chosen side. Empty or non-numeric text throws, shows the
	 * toast and leaves moneyBet at 0, so nothing changes; zero and negative values are ignored
	 * silently. A valid value replaces any coin total, e.g. "2500" sets the pending amount to 2500
	 * and shows "2.500".
	 */
	private void hideKeyboardOtherBet() {
		long moneyBet = 0L;
		try {
			moneyBet = Long.parseLong(textField.getText());
		} catch (Exception e) {
			this.toast("Nhập số không hợp lệ");
		}
		if (moneyBet > 0) {
			if (chooseBetBig) {
				buttonPlayerMoneyBig.setText(("" + NumberFormat.getInstance().format(moneyBet)));
				moneyExpectedBigBet = moneyBet;
			} else {
				buttonPlayerMoneySmall.setText(("" + NumberFormat.getInstance().format(moneyBet)));
				moneyExpectedSmallBet = moneyBet;
			}
		}
		// Cleared so the next keyboard session starts empty.
		textField.setText(("")); // reset number
	}

	/**
	 * Sends up to two bet requests, type 1 for the big side and 0 for the small side, then clears
	 * the pending amounts at once without waiting for a reply; the minigame_taixiu_bet branch
	 * later updates the balance and placed-bet labels.
	 */
	private void confirmBet() {
		if (moneyExpectedBigBet > 0L) {
			ISFSObject params = new SFSObject();
			params.putLong("money", moneyExpectedBigBet);
			params.putInt("type", 1);
			connector.send("minigame_taixiu.minigame_taixiu_bet", params, false);
		}
		if (moneyExpectedSmallBet > 0L) {
			ISFSObject params = new SFSObject();
			params.putLong("money", moneyExpectedSmallBet);
			params.putInt("type", 0);
			connector.send("minigame_taixiu.minigame_taixiu_bet", params, false);
		}
		resetExpectedMoneyBetBig();
		resetExpectedMoneyBetSmall();
		groupButtonBet.setVisible(false);
	}

	/**
	 * Null check is needed because initParams calls this before initBackground has created the
	 * button.
	 */
	private void resetExpectedMoneyBetBig() {
		moneyExpectedBigBet = 0L;
		if (buttonPlayerMoneyBig != null) {
			buttonPlayerMoneyBig.setText(("Đặt tài"));
		}
	}

	/**
	 * Same null guard as the big side, for the same first call from initParams.
	 */
	private void resetExpectedMoneyBetSmall() {
		moneyExpectedSmallBet = 0L;
		if (buttonPlayerMoneySmall != null) {
			buttonPlayerMoneySmall.setText(("Đặt xỉu"));
		}
	}

	/**
	 * Builds the help popup once and reuses it. Each call clears its actions, sets scale 0 so it
	 * is hidden by size rather than by visibility, and moves it to the top of frontStage; the
	 * question button scales it back to 1.
	 */
	private void initHelpBoard() {

		if (helpBoardTaixiu == null) {
			helpBoardTaixiu = new Table();
			// Transform must be on for setScale to affect children; the centred origin makes the
			// board grow and shrink from its middle.
			helpBoardTaixiu.setTransform(true);
			// Swallows touches on the board so widgets beneath it do not react while it is open.
			helpBoardTaixiu.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});

			Image bigbg = new Image(loader.assignRegion("bigbg"));
			helpBoardTaixiu.addActor(bigbg);
			helpBoardTaixiu.setPosition((Game.VIRTUAL_WIDTH - bigbg.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - bigbg.getHeight()) / 2 + 10f);
			helpBoardTaixiu.setOrigin(bigbg.getWidth() / 2f, bigbg.getHeight() / 2f);

			closeHelpBoard = new Button(
					new ButtonStyle(new TextureRegionDrawable(loader.assignRegion("close_board")), null, null));
			closeHelpBoard.setPosition(bigbg.getWidth() - closeHelpBoard.getWidth() + 5f, 0f);
			closeHelpBoard.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == 0) {
						closeHelpBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeHelpBoard.setColor(1f, 1f, 1f, 1f);
					marquee.setVisible(false);
					// remove all actions in group.
					helpBoardTaixiu.clearActions();
					// Shrinks to 0 with swingIn while fading out; the board stays on the stage at
					// scale 0, ready for the next open.
					helpBoardTaixiu.addAction(Actions.parallel(Actions.scaleTo(0f, 0f, 0.4f, Interpolation.swingIn),
							Actions.alpha(0f, 0.6f, Interpolation.fade)));
				}
			});
			helpBoardTaixiu.addActor(closeHelpBoard);

			Image innerBg = new Image(loader.assignRegion("bigInnerbg"));
			// Inner panel sits 30 units in from the far edges of bigbg.
			innerBg.setPosition((bigbg.getWidth() - innerBg.getWidth() - 30), (bigbg.getHeight() - innerBg.getHeight() - 30));
			helpBoardTaixiu.addActor(innerBg);

			Image historyResultTitleTab = new Image(loader.assignRegion("huong-dan"));
			historyResultTitleTab.setPosition(bigbg.getWidth() / 2 - historyResultTitleTab.getWidth() / 2 - 3f, 30);
			helpBoardTaixiu.addActor(historyResultTitleTab);

			LabelStyle styleHelpLabel = new LabelStyle();
			styleHelpLabel.font = FontFactory.getFont22();
			styleHelpLabel.fontColor = Color.WHITE;

			Label labelHelp = new Label(Documents.getHelpTaixiu(), styleHelpLabel);
			labelHelp.setAlignment(Align.topLeft);
			labelHelp.setWidth(660f);
			labelHelp.setWrap(true);

			// Only vertical scrolling is allowed; the label wraps at 660 units so long help text
			// grows downwards.
			helpScroll = new ScrollPane(labelHelp);
			helpScroll.setBounds(45f, 85f, 680f, 310f);
			helpScroll.setScrollingDisabled(true, false);
			helpScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
			helpBoardTaixiu.addActor(helpScroll);
		}

		helpBoardTaixiu.clearActions();
		helpBoardTaixiu.setScale(0f);
		frontStage.addActor(helpBoardTaixiu);
	}

	/**
	 * Builds the history popup once, with the same scale-0 hiding and reuse as initHelpBoard; its
	 * rows are filled only by the get_log_taixiu reply.
	 */
	private void initHistoryResultBoard() {
		if (historyResultBoard == null) {
			historyResultBoard = new Table();
			historyResultBoard.setTransform(true);
			historyResultBoard.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});

			Image bigbg = new Image(loader.assignRegion("bigbg"));
			historyResultBoard.addActor(bigbg);
			historyResultBoard.setPosition((Game.VIRTUAL_WIDTH - bigbg.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - bigbg.getHeight()) / 2 + 10f);
			historyResultBoard.setOrigin(bigbg.getWidth() / 2f, bigbg.getHeight() / 2f);

			closeHistoryResultBoard = new Button(
					new ButtonStyle(new TextureRegionDrawable(loader.assignRegion("close_board")), null, null));
			closeHistoryResultBoard.setPosition(bigbg.getWidth() - closeHistoryResultBoard.getWidth() + 5f, 0f);
			closeHistoryResultBoard.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == 0) {
						closeHistoryResultBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeHistoryResultBoard.setColor(1f, 1f, 1f, 1f);
					marquee.setVisible(false);
					// remove all actions in group.
					historyResultBoard.clearActions();
					historyResultBoard.addAction(Actions.parallel(Actions.scaleTo(0f, 0f, 0.4f, Interpolation.swingIn),
							Actions.alpha(0f, 0.6f, Interpolation.fade)));
				}
			});
			historyResultBoard.addActor(closeHistoryResultBoard);

			Image innerBg = new Image(loader.assignRegion("bigInnerbg"));
			innerBg.setPosition((bigbg.getWidth() - innerBg.getWidth() - 30), (bigbg.getHeight() - innerBg.getHeight() - 30));
			historyResultBoard.addActor(innerBg);

			Image historyResultTitleTab = new Image(loader.assignRegion("result-title"));
			historyResultTitleTab.setPosition(bigbg.getWidth() / 2 - historyResultTitleTab.getWidth() / 2 - 3f, 83f);
			historyResultBoard.addActor(historyResultTitleTab);

			Image title = new Image(loader.assignRegion("lich-su"));
			title.setPosition((bigbg.getWidth() - title.getWidth()) / 2, 30);
			historyResultBoard.addActor(title);

			Image phienTitle = new Image(loader.assignRegion("phien"));
			Image thoigianTitle = new Image(loader.assignRegion("thoi-gian"));
			Image cuadatTitle = new Image(loader.assignRegion("cua-dat"));
			Image ketquaTitle = new Image(loader.assignRegion("ket-qua"));
			Image datTitle = new Image(loader.assignRegion("dat"));
			Image tralaiTitle = new Image(loader.assignRegion("tra-lai"));
			Image nhanTitle = new Image(loader.assignRegion("nhan"));
			// Column centres 42, 140, 240, 348, 450, 548 and 642 from the title tab's left edge
			// match the label offsets in createGroupItemHistoryResult, so headers line up over row
			// cells; change both together.
			phienTitle.setPosition(historyResultTitleTab.getX() + 42 - phienTitle.getWidth() / 2,
					historyResultTitleTab.getY() + historyResultTitleTab.getHeight() / 2 - phienTitle.getHeight() / 2);
			historyResultBoard.addActor(phienTitle);
			thoigianTitle.setPosition(historyResultTitleTab.getX() + 140 - thoigianTitle.getWidth() / 2,
					historyResultTitleTab.getY() + historyResultTitleTab.getHeight() / 2 - thoigianTitle.getHeight() / 2);
			historyResultBoard.addActor(thoigianTitle);
			cuadatTitle.setPosition(historyResultTitleTab.getX() + 240 - cuadatTitle.getWidth() / 2,
					historyResultTitleTab.getY() + historyResultTitleTab.getHeight() / 2 - cuadatTitle.getHeight() / 2);
			historyResultBoard.addActor(cuadatTitle);
			ketquaTitle.setPosition(historyResultTitleTab.getX() + 348 - ketquaTitle.getWidth() / 2,
					historyResultTitleTab.getY() + historyResultTitleTab.getHeight() / 2 - ketquaTitle.getHeight() / 2);
			historyResultBoard.addActor(ketquaTitle);
			datTitle.setPosition(historyResultTitleTab.getX() + 450 - datTitle.getWidth() / 2,
					historyResultTitleTab.getY() + historyResultTitleTab.getHeight() / 2 - datTitle.getHeight() / 2);
			historyResultBoard.addActor(datTitle);
			tralaiTitle.setPosition(historyResultTitleTab.getX() + 548 - tralaiTitle.getWidth() / 2,
					historyResultTitleTab.getY() + historyResultTitleTab.getHeight() / 2 - tralaiTitle.getHeight() / 2);
			historyResultBoard.addActor(tralaiTitle);
			nhanTitle.setPosition(historyResultTitleTab.getX() + 642 - nhanTitle.getWidth() / 2,
					historyResultTitleTab.getY() + historyResultTitleTab.getHeight() / 2 - nhanTitle.getHeight() / 2);
			historyResultBoard.addActor(nhanTitle);

			// add history container
			historyResultContainer = new Table();
			// New rows gather at the bottom of the container while the content is shorter than the
			// scroll pane.
			historyResultContainer.align(Align.bottom);

			historyResultScroll = new ScrollPane(historyResultContainer);
			historyResultScroll.setScrollingDisabled(true, false);
			historyResultScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
			// The scroll area starts just past the title tab, is 10 units wider on each side and
			// 270 units tall.
			historyResultScroll.setBounds(historyResultTitleTab.getX() - 10, historyResultTitleTab.getY() + historyResultTitleTab.getHeight() + 1,
					historyResultTitleTab.getWidth() + 20, 270f);
			historyResultBoard.addActor(historyResultScroll);

			// Shown each time the info button opens the board and hidden when the log reply
			// arrives.
			historyResultLoadingLabel = new Label("Đang tải dữ liệu...", new LabelStyle(FontFactory.getFont22(), Color.WHITE));
			historyResultLoadingLabel.setPosition((bigbg.getWidth() - historyResultLoadingLabel.getWidth()) / 2, 200f);
			historyResultBoard.addActor(historyResultLoadingLabel);
		}

		historyResultBoard.clearActions();
		historyResultBoard.setScale(0f);
		frontStage.addActor(historyResultBoard);
	}

	/**
	 * Builds one log row: a background image sized to the group, and seven labels each centred on
	 * its column x and vertically in the row, e.g. a 60-unit-wide label in the 140 column sits at
	 * x = 110.
	 */
	private Group createGroupItemHistoryResult(String phien, String time, String cua, String ketqua, String dat,
			String tralai, String nhan) {
		Group group = new Group();

		Image bg = new Image(loader.assignRegion("result-tab"));
		group.addActor(bg);
		group.setWidth(bg.getWidth());
		group.setHeight(bg.getHeight());

		LabelStyle style = new LabelStyle();
		style.font = FontFactory.getFont20();
		style.fontColor = Color.WHITE;

		Label labelPhien = new Label(phien, style);
		labelPhien.setPosition(42 - labelPhien.getWidth() / 2, group.getHeight() / 2 - labelPhien.getHeight() / 2);
		group.addActor(labelPhien);

		Label labelTime = new Label(time, style);
		labelTime.setPosition(140 - labelTime.getWidth() / 2, group.getHeight() / 2 - labelTime.getHeight() / 2);
		group.addActor(labelTime);

		Label labelCua = new Label(cua, style);
		labelCua.setPosition(240 - labelCua.getWidth() / 2, group.getHeight() / 2 - labelCua.getHeight() / 2);
		group.addActor(labelCua);

		Label labelKetqua = new Label(ketqua, style);
		labelKetqua.setPosition(348 - labelKetqua.getWidth() / 2, group.getHeight() / 2 - labelKetqua.getHeight() / 2);
		group.addActor(labelKetqua);

		Label labelDat = new Label(dat, style);
		labelDat.setPosition(450 - labelDat.getWidth() / 2, group.getHeight() / 2 - labelDat.getHeight() / 2);
		group.addActor(labelDat);

		Label labelTralai = new Label(tralai, style);
		labelTralai.setPosition(548 - labelTralai.getWidth() / 2, group.getHeight() / 2 - labelTralai.getHeight() / 2);
		group.addActor(labelTralai);

		Label labelNhan = new Label(nhan, style);
		labelNhan.setPosition(642 - labelNhan.getWidth() / 2, group.getHeight() / 2 - labelNhan.getHeight() / 2);
		group.addActor(labelNhan);

		return group;
	}

	/**
	 * First guard: after an accepted bet, sessionType 0 blocks the big side and 1 blocks the small
	 * side; -1 allows both. Second guard: bets are chosen only while a match is playing. The
	 * chosen side's pending amount is zeroed and its text blanked, the other side is reset to its
	 * default text, and the bet panel opens.
	 */
	private void chooseCoinBet(boolean isBig) {
		if ((sessionType == 0 && isBig) || (sessionType == 1 && !isBig)) {
			return;
		}
		if (stateGame != StateTaiXiu.MATCH_PLAYING) {
			return;
		}
		chooseBetBig = isBig;
		if (chooseBetBig) {
			moneyExpectedBigBet = 0L;
			resetExpectedMoneyBetSmall();
			buttonPlayerMoneyBig.setText(("")); // reset number.
		} else {
			moneyExpectedSmallBet = 0L;
			resetExpectedMoneyBetBig();
			buttonPlayerMoneySmall.setText(("")); // reset number
		}
		groupButtonBet.setVisible(true);
	}

	/**
	 * Drops both pending amounts without sending and closes the panel.
	 */
	private void resetCoinBet() {
		resetExpectedMoneyBetBig();
		resetExpectedMoneyBetSmall();
		groupButtonBet.setVisible(false);

	}

	/**
	 * Accumulates onto the chosen side, e.g. pressing 1000 then 5000 leaves 6000 pending, shown
	 * "6.000".
	 */
	private void addCoinNumber(long classValue) {
		if (chooseBetBig) {
			moneyExpectedBigBet += classValue;
			buttonPlayerMoneyBig.setText((NumberFormat.getInstance().format(moneyExpectedBigBet)));
		} else {
			moneyExpectedSmallBet += classValue;
			buttonPlayerMoneySmall.setText((NumberFormat.getInstance().format(moneyExpectedSmallBet)));
		}

	}

	/**
	 * Sets the eight coin amounts that initBackground labels buttons with and the listeners add,
	 * clears pending bets and marks no side as bet.
	 */
	private void initParams() {
		listResultHistory = new ArrayList<>();
		coinGreen = new long[4];
		coinBlue = new long[4];
		coinGreen[0] = 5L;
		coinGreen[1] = 1000L;
		coinGreen[2] = 5000L;
		coinGreen[3] = 10000L;

		coinBlue[0] = 50000L;
		coinBlue[1] = 100000L;
		coinBlue[2] = 500000L;
		coinBlue[3] = 1000000L;
		resetExpectedMoneyBetBig();
		resetExpectedMoneyBetSmall();
		this.sessionType = -1;
	}

	/**
	 * Builds and places every widget of the main board and adds them to frontStage; fields guarded
	 * by null checks are reused if already set, while the plain images are created anew on each
	 * call.
	 */
	private void initBackground() {
		if (background == null) {
			background = loader.assignRegion("background");
		}

		Image bgTaixiu = new Image(loader.assignRegion("bg-taixiu"));
		bgTaixiu.setPosition((Game.VIRTUAL_WIDTH - bgTaixiu.getWidth()) / 2,
				(Game.VIRTUAL_HEIGHT - bgTaixiu.getHeight()) / 2 + 10);

		Image titleTaixiu = new Image(new TextureRegion(loader.assignRegion("title-taixiu")));
		titleTaixiu.setPosition((Game.VIRTUAL_WIDTH - titleTaixiu.getWidth()) / 2, -10f);

		Image elipTaixiu = new Image(new TextureRegion(loader.assignRegion("elip")));
		elipTaixiu.setPosition((Game.VIRTUAL_WIDTH - elipTaixiu.getWidth()) / 2, 100f);

		Image frameTaixiu = new Image(new TextureRegion(loader.assignRegion("frame")));
		frameTaixiu.setPosition((Game.VIRTUAL_WIDTH - frameTaixiu.getWidth()) / 2, 265f);

		cuaTai = new Image(loader.assignRegion("tai"));
		cuaTai.setPosition(((Game.VIRTUAL_WIDTH - cuaTai.getWidth()) / 2) - 200f, 25f);

		cuaXiu = new Image(loader.assignRegion("xiu"));
		cuaXiu.setPosition(((Game.VIRTUAL_WIDTH - cuaTai.getWidth()) / 2) + 200f, 25f);

		Image rightFrame = new Image(loader.assignRegion("right-frame"));
		rightFrame.setPosition((Game.VIRTUAL_WIDTH - rightFrame.getWidth()) / 2 + 315f, 120f);

		Image leftFrame = new Image(loader.assignRegion("left-frame"));
		leftFrame.setPosition((Game.VIRTUAL_WIDTH - leftFrame.getWidth()) / 2 - 315f, 120f);

		Image iconMemberLeft = new Image(loader.assignRegion("member-icon"));
		iconMemberLeft.setPosition((Game.VIRTUAL_WIDTH - iconMemberLeft.getWidth()) / 2 - 345f,
				leftFrame.getY() + 13f);

		Image iconMemberRight = new Image(loader.assignRegion("member-icon"));
		iconMemberRight.setPosition((Game.VIRTUAL_WIDTH - iconMemberRight.getWidth()) / 2 + 345f,
				rightFrame.getY() + 13f);

		TextButtonStyle buttonPlayerMoneyBigStyle;
		buttonPlayerMoneyBigStyle = new TextButtonStyle();
		buttonPlayerMoneyBigStyle.up = new TextureRegionDrawable(loader.assignRegion("frame-2"));
		buttonPlayerMoneyBigStyle.font = FontFactory.getFont18();
		buttonPlayerMoneyBigStyle.fontColor = Color.WHITE;

		groupMiddle = new Group();

		// Runs when the virtual keyboard hides and forwards to hideKeyboardOtherBet.
		_keyBoardHide = new VirtualKeyboard.OnKeyBoardHide() {
			@Override
			public void hide() {
				hideKeyboardOtherBet();
			}
		};

		if (buttonPlayerMoneyBig == null) {
			buttonPlayerMoneyBig = new TextButton(("Đặt tài"), buttonPlayerMoneyBigStyle);
			buttonPlayerMoneyBig.setPosition((Game.VIRTUAL_WIDTH - buttonPlayerMoneyBig.getWidth()) / 2 - 200f, 180f);
		}

		if (buttonPlayerMoneySmall == null) {
			buttonPlayerMoneySmall = new TextButton(("Đặt xỉu"), buttonPlayerMoneyBigStyle);
			buttonPlayerMoneySmall.setPosition((Game.VIRTUAL_WIDTH - buttonPlayerMoneySmall.getWidth()) / 2 + 200f, 180f);
		}

		TextFieldStyle textFieldStyle = new TextFieldStyle();
		textFieldStyle.font = FontFactory.getFont12();
		textFieldStyle.fontColor = Color.WHITE;

		// textField is not added to a stage here; its text is edited through the keyboard
		// registration in otherCoinBetChoose.
		textField = new TextField(("") + "", textFieldStyle);

		LabelStyle labelPlayerBet = new LabelStyle();
		labelPlayerBet.font = FontFactory.getFont22();
		labelPlayerBet.fontColor = Color.WHITE;
		if (labelPlayerBetBig == null) {
			labelPlayerBetBig = new Label("0", labelPlayerBet);
		}
		if (labelPlayerBetSmall == null) {
			labelPlayerBetSmall = new Label("0", labelPlayerBet);
		}
		labelPlayerBetBig.setPosition((Game.VIRTUAL_WIDTH - labelPlayerBetBig.getWidth()) / 2 - 200f, 235f);
		labelPlayerBetBig.setAlignment(Align.center);
		labelPlayerBetSmall.setPosition((Game.VIRTUAL_WIDTH - labelPlayerBetSmall.getWidth()) / 2 + 200f, 235f);
		labelPlayerBetSmall.setAlignment(Align.center);

		LabelStyle labelOtherBet = new LabelStyle();
		labelOtherBet.font = FontFactory.getFont26();
		labelOtherBet.fontColor = Color.YELLOW;
		if (labelTotalBetBig == null) {
			labelTotalBetBig = new Label(("0"), labelOtherBet);
		}
		if (labelTotalBetSmall == null) {
			labelTotalBetSmall = new Label(("0"), labelOtherBet);

		}
		labelTotalBetBig.setPosition((Game.VIRTUAL_WIDTH - labelTotalBetBig.getWidth()) / 2 - 200f, 145f);
		labelTotalBetBig.setAlignment(Align.center);
		labelTotalBetSmall.setPosition((Game.VIRTUAL_WIDTH - labelTotalBetSmall.getWidth()) / 2 + 200f, 145f);
		labelTotalBetSmall.setAlignment(Align.center);

		LabelStyle numberPlayerStyle = new LabelStyle();
		numberPlayerStyle.font = FontFactory.getFont18();
		numberPlayerStyle.fontColor = Color.WHITE;
		if (numberPlayerBig == null) {
			numberPlayerBig = new Label("", numberPlayerStyle);
		}
		if (numberPlayerSmall == null) {
			numberPlayerSmall = new Label("", numberPlayerStyle);
		}
		numberPlayerBig.setPosition((Game.VIRTUAL_WIDTH - numberPlayerBig.getWidth()) / 2 - 333f, leftFrame.getY() + 28);
		numberPlayerBig.setAlignment(Align.left, Align.center);
		numberPlayerSmall.setPosition((Game.VIRTUAL_WIDTH - numberPlayerSmall.getWidth()) / 2 + 333f,
				leftFrame.getY() + 28);
		numberPlayerSmall.setAlignment(Align.right, Align.center);

		if (cupButton == null) {
			cupButton = new Button(
					new ButtonStyle(new TextureRegionDrawable(loader.assignRegion("cup-icon")), null, null));
		}
		cupButton.setVisible(false);
		if (infoButton == null) {
			infoButton = new Button(
					new ButtonStyle(new TextureRegionDrawable(loader.assignRegion("info-icon")), null, null));
		}

		if (questionButton == null) {
			questionButton = new Button(
					new ButtonStyle(new TextureRegionDrawable(loader.assignRegion("question-icon")), null, null));
		}
		cupButton.setPosition((Game.VIRTUAL_WIDTH - cupButton.getWidth()) / 2 - 60f, 350);
		infoButton.setPosition((Game.VIRTUAL_WIDTH - infoButton.getWidth()) / 2 - 35f, 350);
		questionButton.setPosition((Game.VIRTUAL_WIDTH - questionButton.getWidth()) / 2 + 35f, 350);

		Image blackFrame = new Image(loader.assignRegion("black-frame"));
		blackFrame.setPosition((Game.VIRTUAL_WIDTH - blackFrame.getWidth()) / 2, 85f);

		Image iconIdGame = new Image(loader.assignRegion("co-icon"));
		iconIdGame.setPosition((Game.VIRTUAL_WIDTH - iconIdGame.getWidth()) / 2 - 70f, 80f);

		if (idGameLabel == null) {
			idGameLabel = new Label("",
					new LabelStyle(FontFactory.getFont20(), Color.WHITE));
		}
		idGameLabel.setAlignment(Align.center);
		idGameLabel.setPosition((Game.VIRTUAL_WIDTH - idGameLabel.getWidth()) / 2, 102f);

		// Holds the eight coin buttons and the other-amount, confirm and cancel buttons;
		// chooseCoinBet shows it and confirm, cancel, result and resets hide it.
		groupButtonBet = new Group();
		TextButtonStyle butttonCoinStyle = new TextButtonStyle();
		butttonCoinStyle.up = new TextureRegionDrawable(loader.assignRegion("btn-green"));
		butttonCoinStyle.font = FontFactory.getFont22();
		butttonCoinStyle.fontColor = Color.WHITE;

		if (buttonGreen == null) {
			buttonGreen = new TextButton[4];
		}
		if (buttonBlue == null) {
			buttonBlue = new TextButton[4];
		}
		if (buttonGreen[0] == null) {
			buttonGreen[0] = new TextButton("", butttonCoinStyle);
		}
		if (buttonGreen[1] == null) {
			buttonGreen[1] = new TextButton("", butttonCoinStyle);
		}
		if (buttonGreen[2] == null) {
			buttonGreen[2] = new TextButton("", butttonCoinStyle);
		}
		if (buttonGreen[3] == null) {
			buttonGreen[3] = new TextButton("", butttonCoinStyle);
		}

		// Green buttons form a 2×2 grid left of centre at offsets -280 and -160 and y 320 and 370;
		// the blue ones mirror it at +160 and +280.
		buttonGreen[0].setPosition((Game.VIRTUAL_WIDTH - buttonGreen[0].getWidth()) / 2 - 280f, 320f);
		buttonGreen[1].setPosition((Game.VIRTUAL_WIDTH - buttonGreen[1].getWidth()) / 2 - 160f, 320f);
		buttonGreen[2].setPosition((Game.VIRTUAL_WIDTH - buttonGreen[2].getWidth()) / 2 - 280f, 370f);
		buttonGreen[3].setPosition((Game.VIRTUAL_WIDTH - buttonGreen[3].getWidth()) / 2 - 160f, 370f);

		butttonCoinStyle = new TextButtonStyle();
		butttonCoinStyle.up = new TextureRegionDrawable(loader.assignRegion("btn-blue"));
		butttonCoinStyle.font = FontFactory.getFont22();
		butttonCoinStyle.fontColor = Color.WHITE;

		if (buttonBlue[0] == null) {
			buttonBlue[0] = new TextButton("", butttonCoinStyle);
		}
		if (buttonBlue[1] == null) {
			buttonBlue[1] = new TextButton("", butttonCoinStyle);
		}
		if (buttonBlue[2] == null) {
			buttonBlue[2] = new TextButton("", butttonCoinStyle);
		}
		if (buttonBlue[3] == null) {
			buttonBlue[3] = new TextButton("", butttonCoinStyle);
		}
		buttonBlue[0].setPosition((Game.VIRTUAL_WIDTH - buttonBlue[0].getWidth()) / 2 + 160f, 320f);
		buttonBlue[1].setPosition((Game.VIRTUAL_WIDTH - buttonBlue[1].getWidth()) / 2 + 280f, 320f);
		buttonBlue[2].setPosition((Game.VIRTUAL_WIDTH - buttonBlue[2].getWidth()) / 2 + 160f, 370f);
		buttonBlue[3].setPosition((Game.VIRTUAL_WIDTH - buttonBlue[3].getWidth()) / 2 + 280f, 370f);

		// Adds each pair to the bet panel and labels it from the coin array with the same index,
		// which is what keeps label and increment in step.
		int i = 0;
		while (i < 4) {
			groupButtonBet.addActor(buttonGreen[i]);
			groupButtonBet.addActor(buttonBlue[i]);
			buttonGreen[i].setText("" + Utils.checkDisplayMoney(coinGreen[i]));
			buttonBlue[i].setText("" + Utils.checkDisplayMoney(coinBlue[i]));
			++i;
		}
		if (otherCoinBet == null) {
			// above group--> bet group
			ButtonStyle otherCoinStyle = new ButtonStyle();
			otherCoinStyle.up = new TextureRegionDrawable(loader.assignRegion("button_sokhac"));
			otherCoinBet = new Button(otherCoinStyle);
		}
		if (okCoinBet == null) {
			ButtonStyle otherCoinStyle = new ButtonStyle();
			otherCoinStyle.up = new TextureRegionDrawable(loader.assignRegion("button_dongy"));
			okCoinBet = new Button(otherCoinStyle);
		}
		if (cancelCoinBet == null) {
			ButtonStyle otherCoinStyle = new ButtonStyle();
			otherCoinStyle.up = new TextureRegionDrawable(loader.assignRegion("button_huy"));
			cancelCoinBet = new Button(otherCoinStyle);
		}
		otherCoinBet.setPosition((Game.VIRTUAL_WIDTH - otherCoinBet.getWidth()) / 2 - 170f, 410f);
		okCoinBet.setPosition((Game.VIRTUAL_WIDTH - okCoinBet.getWidth()) / 2, 410f);
		cancelCoinBet.setPosition((Game.VIRTUAL_WIDTH - cancelCoinBet.getWidth()) / 2 + 170f, 410f);

		groupButtonBet.addActor(otherCoinBet);
		groupButtonBet.addActor(okCoinBet);
		groupButtonBet.addActor(cancelCoinBet);

		LabelStyle timeLabelStyle = new LabelStyle();
		timeLabelStyle.font = FontFactory.getFont40();
		timeLabelStyle.fontColor = Color.WHITE;

		timeLabel = new Label("", timeLabelStyle);
		timeLabel.setPosition((Game.VIRTUAL_WIDTH - timeLabel.getWidth()) / 2, 210f);
		timeLabel.setAlignment(Align.center);

		dice1 = new TextureRegionDrawable(loader.assignRegion("dice-1"));
		dice2 = new TextureRegionDrawable(loader.assignRegion("dice-2"));
		dice3 = new TextureRegionDrawable(loader.assignRegion("dice-3"));
		dice4 = new TextureRegionDrawable(loader.assignRegion("dice-4"));
		dice5 = new TextureRegionDrawable(loader.assignRegion("dice-5"));
		dice6 = new TextureRegionDrawable(loader.assignRegion("dice-6"));

		imgResultDice1 = new Image(dice1);
		imgResultDice2 = new Image(dice1);
		imgResultDice3 = new Image(dice1);

		plate = new Image(loader.assignRegion("plate"));
		bowl = new Image(loader.assignRegion("bowl"));

		// This atlas comes straight from the asset manager rather than through loader.
		TextureAtlas atlas = (TextureAtlas) parent.getAssetManager().get("atlas/_fff.atlas");
		numbers = atlas.findRegions("big_numbers");
		for (i = 0; i < numbers.size; ++i) {
			// flip toggles, so checking isFlipY makes sure the shared regions are flipped once
			// however often this runs.
			if (!numbers.get(i).isFlipY()) {
				numbers.get(i).flip(false, true);
			}
			numbers.get(i).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		// The clock sits at the same centre as plate and bowl and is shown only during
		// MATCH_PLAYING by onUpdate.
		clockGame = new ClockActor(Game.VIRTUAL_WIDTH / 2, 205f, numbers);
		clockGame.setFixAlpha(true);

		positionCenterBowl = new Vector2(Game.VIRTUAL_WIDTH / 2, 205f);

		plate.setPosition(positionCenterBowl.x - plate.getWidth() / 2, positionCenterBowl.y - plate.getHeight() / 2);
		bowl.setPosition(positionCenterBowl.x - bowl.getWidth() / 2, positionCenterBowl.y - bowl.getHeight() / 2);

		plate.setVisible(false);
		bowl.setVisible(false);

		TextureRegion eclipSpine = loader.assignRegion("yellow-elip");
		LabelStyle gameResultLabelStyle = new LabelStyle();
		gameResultLabelStyle.background = new TextureRegionDrawable(eclipSpine);
		gameResultLabelStyle.font = FontFactory.getFont30();
		gameResultLabelStyle.fontColor = Color.BLACK;

		gameResultTotalThreeDice = new Label("0", gameResultLabelStyle);
		// Sized to the ellipse region so the centred total sits inside its background.
		gameResultTotalThreeDice.setSize(eclipSpine.getRegionWidth(), eclipSpine.getRegionHeight());
		gameResultTotalThreeDice.setAlignment(Align.center);
		gameResultTotalThreeDice
				.setPosition((Game.VIRTUAL_WIDTH - gameResultTotalThreeDice.getWidth()) / 2 + 90f, 110f);

		groupHistoryButton = new Group();

		gameResultTotalThreeDice.setVisible(false);

		imgResultDice1.setVisible(false);
		imgResultDice2.setVisible(false);
		imgResultDice3.setVisible(false);

		LabelStyle playerMoneyLabelStyle = new LabelStyle();
		playerMoneyLabelStyle.font = FontFactory.getFont26();
		playerMoneyLabelStyle.fontColor = Color.YELLOW;
		// Shows the cached balance at build time; replies update Data.MONEY and this label later.
		playerMoneyLabel = new Label("" + NumberFormat.getInstance().format(Data.MONEY), playerMoneyLabelStyle);
		playerMoneyLabel.setAlignment(Align.center);
		playerMoneyLabel.setPosition((Game.VIRTUAL_WIDTH - playerMoneyLabel.getWidth()) / 2, 320f);

		LabelStyle returnMoneyStyle = new LabelStyle();
		returnMoneyStyle.font = FontFactory.getNumberFontYellow();
		returnMoneyStyle.fontColor = Color.WHITE;
		returnMoneyLabelEffect = new Label(("0"), returnMoneyStyle);
		returnMoneyLabelEffect.setPosition((Game.VIRTUAL_WIDTH - returnMoneyLabelEffect.getWidth()) / 2, 210f);
		returnMoneyLabelEffect.setAlignment(Align.center);

		LabelStyle winMoneyStyle = new LabelStyle();
		winMoneyStyle.font = FontFactory.getNumberFontYellow();
		winMoneyStyle.fontColor = Color.WHITE;
		winMoneyLabelEffect = new Label(("0"), winMoneyStyle);
		winMoneyLabelEffect.setPosition((Game.VIRTUAL_WIDTH - winMoneyLabelEffect.getWidth()) / 2, 220f);
		winMoneyLabelEffect.setAlignment(Align.center);

		Image imageWin = new Image(loader.assignRegion("thang_small"));
		imageWin.setPosition((Game.VIRTUAL_WIDTH - imageWin.getWidth()) / 2, 170f);
		winEffectGroup = new Group();
		winEffectGroup.addActor(imageWin);
		winEffectGroup.addActor(winMoneyLabelEffect);

		LabelStyle loseMoneyStyle = new LabelStyle();
		loseMoneyStyle.font = FontFactory.getNumberFontDark();
		loseMoneyStyle.fontColor = Color.WHITE;
		loseMoneyLabelEffect = new Label(("0"), loseMoneyStyle);
		loseMoneyLabelEffect.setPosition((Game.VIRTUAL_WIDTH - loseMoneyLabelEffect.getWidth()) / 2, 220f);
		loseMoneyLabelEffect.setAlignment(Align.center);

		Image imageLose = new Image(loader.assignRegion("thua_small"));
		imageLose.setPosition((Game.VIRTUAL_WIDTH - imageLose.getWidth()) / 2, 170f);
		loseEffectGroup = new Group();
		loseEffectGroup.addActor(imageLose);
		loseEffectGroup.addActor(loseMoneyLabelEffect);

		LabelStyle labelTraloiStyle = new LabelStyle();
		labelTraloiStyle.font = FontFactory.getFont30();
		labelTraloiStyle.fontColor = Color.BLACK;
		// Text is empty, so returnEffectGroup shows only the amount label.
		Label returnLabel = new Label("", labelTraloiStyle);
		returnLabel.setPosition((Game.VIRTUAL_WIDTH - returnLabel.getWidth()) / 2, 180f);
		returnLabel.setAlignment(Align.center);

		returnEffectGroup = new Group();
		returnEffectGroup.addActor(returnLabel);
		returnEffectGroup.addActor(returnMoneyLabelEffect);

		winEffectGroup.setVisible(false);
		returnEffectGroup.setVisible(false);
		loseEffectGroup.setVisible(false);

		// groupMiddle is shifted down 15 units, and its children are positioned relative to that
		// shift.
		groupMiddle.setPosition(0f, -15f);
		groupHistoryButton.addActor(frameTaixiu);

		frontStage.addActor(bgTaixiu);
		frontStage.addActor(titleTaixiu);
		groupMiddle.addActor(elipTaixiu);
		frontStage.addActor(cuaTai);
		frontStage.addActor(cuaXiu);
		frontStage.addActor(rightFrame);
		frontStage.addActor(leftFrame);
		frontStage.addActor(iconMemberLeft);
		frontStage.addActor(iconMemberRight);
		groupMiddle.addActor(blackFrame);
		groupMiddle.addActor(iconIdGame);
		frontStage.addActor(buttonPlayerMoneyBig);
		frontStage.addActor(buttonPlayerMoneySmall);
		frontStage.addActor(labelPlayerBetBig);
		frontStage.addActor(labelPlayerBetSmall);
		frontStage.addActor(labelTotalBetBig);
		frontStage.addActor(labelTotalBetSmall);
		frontStage.addActor(numberPlayerSmall);
		frontStage.addActor(numberPlayerBig);
		frontStage.addActor(groupMiddle);
		groupMiddle.addActor(idGameLabel);

		// Add order is draw order: plate, then the three dice, then bowl over them, so the bowl
		// covers the dice while bowlAction runs; total and clock draw on top.
		groupMiddle.addActor(plate);
		groupMiddle.addActor(imgResultDice1);
		groupMiddle.addActor(imgResultDice2);
		groupMiddle.addActor(imgResultDice3);
		groupMiddle.addActor(bowl);
		groupMiddle.addActor(gameResultTotalThreeDice);
		groupMiddle.addActor(clockGame);

		frontStage.addActor(groupHistoryButton);
		frontStage.addActor(playerMoneyLabel);
		frontStage.addActor(cupButton);
		frontStage.addActor(infoButton);
		frontStage.addActor(questionButton);
		frontStage.addActor(groupButtonBet);
		frontStage.addActor(winEffectGroup);
		frontStage.addActor(returnEffectGroup);
		frontStage.addActor(loseEffectGroup);

		// Close button
		ButtonStyle closeStyle = new ButtonStyle();
		closeStyle.up = new TextureRegionDrawable(loader.assignRegion("x_button_up"));
		closeButton = new Button(closeStyle);
		closeButton.setPosition(730f, 20f);
		frontStage.addActor(closeButton);
		// Only sends the leave request; the minigame_taixiu_leave_room reply switches to the
		// lobby.
		closeButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					closeButton.getColor().a = 0.95f;
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				closeButton.getColor().a = 1f;
				ISFSObject params = new SFSObject();
				connector.send("minigame_taixiu.minigame_taixiu_leave_room", params, false);
			}
		});

		// The bet panel stays hidden until chooseCoinBet opens it.
		groupButtonBet.setVisible(false);
	}

	/**
	 * Clears the board and asks for table info; the get_table_info reply decides whether a match
	 * is playing or finished and refills every label.
	 */
	@Override
	protected void onResume() {
		this.resetParams();
		stateGame = StateTaiXiu.INIT;
		ISFSObject params = new SFSObject();
		connector.sendUDP("minigame_taixiu.minigame_taixiu_get_table_info", params, false);
	}

	/**
	 * Drops the history strip 15 units, then shakes plate and bowl together by the same random
	 * offset in -10..10 per step, 30 steps of 0.02 s (0.6 s), snaps them back to centre, holds 2 s
	 * and fades them out. The last action raises the strip again and returns true so it runs once.
	 */
	private void bowlAction() {
		groupHistoryButton.addAction(Actions.moveTo(0f, 15f, 0.5f));
		plate.setPosition(positionCenterBowl.x - plate.getWidth() / 2, positionCenterBowl.y - plate.getHeight() / 2);
		bowl.setPosition(positionCenterBowl.x - bowl.getWidth() / 2, positionCenterBowl.y - bowl.getHeight() / 2);
		SequenceAction actionMovePlate = Actions.sequence();
		SequenceAction actionMoveBowl = Actions.sequence();

		for (int i = 0; i < 30; i++) {
			// MathUtils.random(int, int) includes both ends, so offsets range over -10..10 whole
			// units.
			float x = MathUtils.random(-10, 10);
			float y = MathUtils.random(-10, 10);
			actionMovePlate.addAction(Actions.moveTo(positionCenterBowl.x - plate.getWidth() / 2 + x,
					positionCenterBowl.y - plate.getHeight() / 2 + y, 0.02f));
			actionMoveBowl.addAction(Actions.moveTo(positionCenterBowl.x - bowl.getWidth() / 2 + x,
					positionCenterBowl.y - bowl.getHeight() / 2 + y, 0.02f));
		}
		// moveTo without a duration snaps instantly, so any offset left by the last step is
		// removed.
		actionMovePlate.addAction(Actions.moveTo(positionCenterBowl.x - plate.getWidth() / 2,
				positionCenterBowl.y - plate.getHeight() / 2));
		actionMoveBowl.addAction(
				Actions.moveTo(positionCenterBowl.x - bowl.getWidth() / 2, positionCenterBowl.y - bowl.getHeight() / 2));
		plate.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.3f), Actions.delay(0.5f),
				actionMovePlate, Actions.delay(2f), Actions.fadeOut(0.5f), Actions.visible(false)));
		bowl.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.3f), Actions.delay(0.5f), actionMoveBowl,
				Actions.delay(2f), Actions.fadeOut(0.5f), Actions.visible(false), new Action() {

					@Override
					public boolean act(float delta) {
						groupHistoryButton.addAction(Actions.moveTo(0f, 0f, 0.5f));

						return true;
					}
				}));
	}

	/**
	 * Null checks let this run before initBackground has created the widgets; clearing
	 * groupHistoryButton also detaches the history marker buttons, whose list is emptied below.
	 */
	private void resetParams() {
		if (groupHistoryButton != null) {
			groupHistoryButton.clear();
		}
		stateGame = StateTaiXiu.INIT;
		if (numberPlayerBig != null) {
			numberPlayerBig.setText(("0"));
		}
		if (numberPlayerSmall != null) {
			numberPlayerSmall.setText(("0"));
		}
		if (labelTotalBetBig != null) {
			labelTotalBetBig.setText(("0"));
		}
		if (labelTotalBetSmall != null) {
			labelTotalBetSmall.setText(("0"));
		}
		if (labelPlayerBetBig != null) {
			labelPlayerBetBig.setText(("0"));
		}
		if (labelPlayerBetSmall != null) {
			labelPlayerBetSmall.setText(("0"));
		}
		if (buttonPlayerMoneyBig != null) {
			buttonPlayerMoneyBig.setText(("0"));
		}
		if (buttonPlayerMoneySmall != null) {
			buttonPlayerMoneySmall.setText(("0"));
		}
		if (idGameLabel != null) {
			idGameLabel.setText(("") + "");
		}
		if (gameResultTotalThreeDice != null) {
			gameResultTotalThreeDice.setVisible(false);
		}
		if (timeLabel != null) {
			timeLabel.setVisible(false);
		}
		if (listResultHistory != null) {
			listResultHistory.clear();
		}
		if (groupButtonBet != null) {
			groupButtonBet.setVisible(false);
		}
	}

	private void hideResult() {
		gameResultTotalThreeDice.setVisible(false);
		imgResultDice1.setVisible(false);
		imgResultDice2.setVisible(false);
		imgResultDice3.setVisible(false);
	}

	/**
	 * Shows the returned amount starting 210 units toward the bet's side and moves it back by 210
	 * while rising 85, so it ends centred horizontally. After about 2.2 s (0.2 fade in, 1 hold, 1
	 * move) the last action writes moneyAfterReturn to the balance label.
	 */
	private void effectReturnMoney(boolean bigBet, final long moneyAfterReturn) {
		if (moneyReturn > 0) {
			returnMoneyLabelEffect.setText(("" + moneyReturn));
			int leftDx = 0;
			if (bigBet) {
				returnEffectGroup.setPosition(-210, 15f);
				leftDx = +210;
			} else {
				returnEffectGroup.setPosition(210, 15f);
				leftDx = -210;
			}
			returnEffectGroup.getColor().a = 0f;
			returnEffectGroup.clearActions();
			returnEffectGroup.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.2f),
					Actions.delay(1f), Actions.parallel(
							Actions.moveBy(leftDx, 85f, 1f),
							Actions.fadeOut(1f)
					),
					Actions.visible(false),
					new Action() {
						@Override
						public boolean act(float delta) {
							playerMoneyLabel.setText(("" + NumberFormat.getInstance().format(moneyAfterReturn)));
							return true;
						}
					}));
		}
	}

	/**
	 * Waits 2 s, fades in over 0.2 s, holds 1.5 s, then moves 80 units down while fading out over
	 * 1 s, about 4.7 s in all; does nothing when moneyLose is 0.
	 */
	private void effectLoseMoney() {
		if (moneyLose > 0) {
			loseMoneyLabelEffect.setText(("-" + moneyLose));
			loseEffectGroup.setPosition(0f, 0f);
			loseEffectGroup.getColor().a = 0f;
			loseEffectGroup.clearActions();
			loseEffectGroup.addAction(Actions.sequence(Actions.delay(2f), Actions.visible(true), Actions.fadeIn(0.2f),
					Actions.delay(1.5f), Actions.parallel(
							Actions.moveBy(0f, -80f, 1f),
							Actions.fadeOut(1f)
					),
					Actions.visible(false)
			));
		}
	}

	/**
	 * Same timeline as effectLoseMoney, with a "+" amount; does nothing when moneyWin is 0.
	 */
	private void effectWinMoney() {
		if (moneyWin > 0) {
			winMoneyLabelEffect.setText(("+" + moneyWin));
			winEffectGroup.setPosition(0f, 0f);
			winEffectGroup.getColor().a = 0f;
			winEffectGroup.clearActions();
			winEffectGroup.addAction(Actions.sequence(Actions.delay(2f), Actions.visible(true), Actions.fadeIn(0.2f),
					Actions.delay(1.5f), Actions.parallel(
							Actions.moveBy(0f, -80f, 1f),
							Actions.fadeOut(1f)
					),
					Actions.visible(false)
			));
		}
	}

	/**
	 * Called from onUpdate; setting isShowResult stops it running again in the same match. A total
	 * above 10 is the big side, e.g. 4+4+3 = 11, while 4+3+3 = 10 is small.
	 */
	private void showResult() {
		effectWinMoney();
		effectLoseMoney();

		isShowResult = true;
		playerMoneyLabel.setText(("" + NumberFormat.getInstance().format(Data.MONEY)));
		gameResultTotalThreeDice.setVisible(true);
		int resultTotal = resultDice1 + resultDice2 + resultDice3;
		gameResultTotalThreeDice.setText(("" + resultTotal));
		imgResultDice1.setVisible(true);
		imgResultDice2.setVisible(true);
		imgResultDice3.setVisible(true);
		if (resultTotal > 10) {
			isLastResultBig = true;
		} else {
			isLastResultBig = false;
		}
		// Adds this session to the strip unless a marker for it already exists.
		addNewHistory(currentSession, isLastResultBig);
		updateHistory();

		// Forty fade-out and fade-in pairs of 0.1 s make the winning side blink for 8 s; the
		// trailing alpha(1f) leaves it opaque.
		SequenceAction actionAlphaResult = Actions.sequence();
		for (int y = 0; y < 40; y++) {
			actionAlphaResult.addAction(Actions.alpha(0f, 0.1f));
			actionAlphaResult.addAction(Actions.alpha(1f, 0.1f));
		}
		if (isLastResultBig) {
			cuaTai.addAction(Actions.sequence(actionAlphaResult, Actions.alpha(1f)));
		} else {
			cuaXiu.addAction(Actions.sequence(actionAlphaResult, Actions.alpha(1f)));
		}

		mapResultImageDice(imgResultDice1, resultDice1);
		mapResultImageDice(imgResultDice2, resultDice2);
		mapResultImageDice(imgResultDice3, resultDice3);
		// Places the dice 120° apart on a 40-unit circle around (VIRTUAL_WIDTH / 2 - 25, 175) from
		// a random starting angle; at angle 0 the offsets are (0, 40), (34.6, -20) and (-34.6,
		// -20), then each gets ±5 jitter and a random rotation.
		float angleDegree = MathUtils.random(0, 360);
		float x1 = Game.VIRTUAL_WIDTH / 2 - 25 + 40 * MathUtils.sinDeg(angleDegree);
		float x2 = Game.VIRTUAL_WIDTH / 2 - 25 + 40 * MathUtils.sinDeg(120 + angleDegree);
		float x3 = Game.VIRTUAL_WIDTH / 2 - 25 + 40 * MathUtils.sinDeg(240 + angleDegree);
		float y1 = 175 + 40 * MathUtils.cosDeg(angleDegree);
		float y2 = 175 + 40 * MathUtils.cosDeg(120 + angleDegree);
		float y3 = 175 + 40 * MathUtils.cosDeg(240 + angleDegree);
		imgResultDice1.setPosition(MathUtils.random(-5, 5) + x1, MathUtils.random(-5, 5) + y1);
		imgResultDice2.setPosition(MathUtils.random(-5, 5) + x2, MathUtils.random(-5, 5) + y2);
		imgResultDice3.setPosition(MathUtils.random(-5, 5) + x3, MathUtils.random(-5, 5) + y3);
		imgResultDice1.setOrigin(Align.center);
		imgResultDice2.setOrigin(Align.center);
		imgResultDice3.setOrigin(Align.center);
		imgResultDice1.setRotation(MathUtils.random(0, 360));
		imgResultDice2.setRotation(MathUtils.random(0, 360));
		imgResultDice3.setRotation(MathUtils.random(0, 360));
	}

	/**
	 * Ignores a session already in the list. Below 20 markers a new button is created and added;
	 * at 20 the oldest entry is taken from the front, reassigned and appended, so the list stays
	 * oldest first and the group keeps exactly 20 buttons.
	 */
	private void addNewHistory(long session, boolean isBig) {
		boolean isDifferent = true;
		for (int j = 0; j < listResultHistory.size(); j++) {
			if (listResultHistory.get(j).idSession == session) {
				isDifferent = false;
				break;
			}
		}
		if (isDifferent) {
			if (listResultHistory.size() < 20) {
				HistoryButton historyButton = new HistoryButton();
				historyButton.setHistory(session, isBig);
				listResultHistory.add(historyButton);
				groupHistoryButton.addActor(historyButton.buttonHistory);
			} else {
				HistoryButton firstHistoryButton = listResultHistory.remove(0);
				firstHistoryButton.setHistory(session, isBig);
				listResultHistory.add(firstHistoryButton);
			}
		}
	}

	/**
	 * Spaces markers 30 units apart around the centre, newest at the right. Integer division in
	 * sizeHistory / 2 plus the 15-unit shift for even counts centres the row: size 3 gives offsets
	 * -30, 0, +30 from VIRTUAL_WIDTH / 2 - 11; size 20 spans VIRTUAL_WIDTH / 2 - 296 to
	 * VIRTUAL_WIDTH / 2 + 274.
	 */
	private void updateHistory() {
		float addition;
		int sizeHistory = listResultHistory.size();
		if (sizeHistory % 2 == 0) {
			addition = 15f;
		} else {
			addition = 0f;
		}
		for (int x = 0; x < sizeHistory; x++) {
			float posX = Game.VIRTUAL_WIDTH / 2 - 11 + addition - (sizeHistory / 2 - x) * 30;
			listResultHistory.get(x).buttonHistory.setPosition(posX, 273);
		}
	}

	/**
	 * Faces 1 to 6 map to their images; any other value leaves the drawable as it was.
	 */
	private void mapResultImageDice(Image img, int result) {
		switch (result) {
		case 1:
			img.setDrawable(dice1);
			break;
		case 2:
			img.setDrawable(dice2);
			break;
		case 3:
			img.setDrawable(dice3);
			break;
		case 4:
			img.setDrawable(dice4);
			break;
		case 5:
			img.setDrawable(dice5);
			break;
		case 6:
			img.setDrawable(dice6);
			break;
		}
	}

	@Override
	protected void onPause() {

	}

	/**
	 * Per-frame tick: the timer text and clock are shown only while a match is playing, and the
	 * result countdown runs only after a finish until the result is shown.
	 */
	@Override
	protected void onUpdate(float deltaT) {
		timeRemain -= deltaT;
		if (stateGame == StateTaiXiu.MATCH_PLAYING) {
			timeLabel.setVisible(true);
			clockGame.setVisible(true);
			timeLabel.setText(("" + (int) timeRemain));
		} else {
			clockGame.setVisible(false);
			timeLabel.setVisible(false);
		}
		if (stateGame == StateTaiXiu.FINISH_MATCH && !isShowResult) {
			timeBeforeShowResult -= deltaT;
			if (timeBeforeShowResult <= 0) {
				showResult();
			}
		}
	}

	/**
	 * Clears the window and draws the background over the full window without blending, flushing
	 * before switching to the parent's viewport so the background keeps the full-window viewport.
	 * The batch is ended around frontStage.draw and begun again, returning it in the begun state
	 * it arrived in.
	 */
	@Override
	protected void onRender(SpriteBatch batch) {
		// Draw background over the full screen.
		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.disableBlending();
		batch.draw(background, 0f, 0f);
		batch.enableBlending();
		batch.flush();

		Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width,
				(int) parent.getViewPort().height);

		batch.setColor(1f, 1f, 1f, 1f);

		batch.end();

		frontStage.draw();

		batch.begin();
	}

	/**
	 * Dispatches server replies by command name; each branch reads its keys and updates fields and
	 * labels directly.
	 */
	@Override
	protected void onUpdateResponseQueue(String cmd, ISFSObject params) {
		if (cmd.equals("minigame_taixiu_leave_room")) {
			parent.changeState("LobbyState");
		} else if (cmd.equals("minigame_taixiu_get_table_info")) {
			int total_user_bet_tai = params.getInt("tut");
			int total_user_bet_xiu = params.getInt("tux");
			long total_money_tai = params.getLong("tmt");
			long total_money_xiu = params.getLong("tmx");
			int time_remain = params.getInt("tr");
			boolean is_match_playing = params.getBool("imp");

			long totalMoneyBetTai = 0L;
			long totalMoneyBetXiu = 0L;
			// Own bet totals are optional keys and default to 0 when absent.
			if (params.containsKey("tmbt")) {
				totalMoneyBetTai = params.getLong("tmbt");
			}
			if (params.containsKey("tmbx")) {
				totalMoneyBetXiu = params.getLong("tmbx");
			}
			if (is_match_playing) {
				stateGame = StateTaiXiu.MATCH_PLAYING;
			} else {
				// Joining after the finish: the dice are taken now, and win, return and lose are
				// zeroed so no money effects play.
				int tf = params.getInt("tf");
				typeFinish=1;
				stateGame = StateTaiXiu.FINISH_MATCH;
				resultDice1 = params.getInt("d1");
				resultDice2 = params.getInt("d2");
				resultDice3 = params.getInt("d3");
				moneyWin=0L;
				moneyReturn=0L;
				moneyLose=0L;
				// If tf minus time_remain is at most 4, that difference becomes the wait before
				// the dice show, e.g. 10 - 8 waits 2; a larger difference, e.g. 20 - 5 = 15, shows
				// them on the next update; a negative difference also shows them at once.
				if (tf - time_remain <= 4) {
					timeBeforeShowResult = tf - time_remain;
				} else {
					timeBeforeShowResult = 0f;
				}
				isShowResult=false;
				groupButtonBet.setVisible(false);
			}
			long money_of_user = params.getLong("m");
			Data.MONEY = money_of_user;
			long im = params.getLong("im");
			currentSession = im;
			idGameLabel.setText(("#") + (im));
			timeRemain = (float) time_remain;
			// Restarts the clock from the remaining time, truncated to whole seconds.
			clockGame.setDuration((int) timeRemain);
			clockGame.start();
			numberPlayerBig.setText("" + (total_user_bet_tai));
			numberPlayerSmall.setText("" + (total_user_bet_xiu));
			labelTotalBetBig.setText(("" + NumberFormat.getInstance().format(total_money_tai)));
			labelTotalBetSmall.setText(("" + NumberFormat.getInstance().format(total_money_xiu)));
			labelPlayerBetBig.setText(("" + NumberFormat.getInstance().format(totalMoneyBetTai)));
			labelPlayerBetSmall.setText(("" + NumberFormat.getInstance().format(totalMoneyBetXiu)));
			ISFSArray arrayHistory = params.getSFSArray("hs");
			for (int i = 0; i < arrayHistory.size(); i++) {
				ISFSObject object = arrayHistory.getSFSObject(i);
				long idSession = object.getLong("mi");
				// While the current session's result is still pending, its marker is skipped so
				// showResult adds it when the dice appear; otherwise addNewHistory drops
				// duplicates.
				if (stateGame == StateTaiXiu.FINISH_MATCH && timeBeforeShowResult > 0 && idSession == currentSession) {
					continue;
				}
				addNewHistory(idSession, object.getInt("t") == 1);
			}
			updateHistory();
		} else if (cmd.equals("minigame_taixiu_update_match")) {
			int tut = params.getInt("tut");
			int tux = params.getInt("tux");
			long tmt = params.getLong("tmt");
			long tmx = params.getLong("tmx");
			numberPlayerBig.setText("" + (tut));
			numberPlayerSmall.setText("" + (tux));
			labelTotalBetBig.setText(("" + NumberFormat.getInstance().format(tmt)));
			labelTotalBetSmall.setText(("" + NumberFormat.getInstance().format(tmx)));

		} else if (cmd.equals("minigame_taixiu_bet")) {
			// On success the balance and this side's placed total come from the reply, and
			// sessionType locks further bets to that side; on failure the reply's "r" text is
			// toasted.
			if (params.getBool("is")) {
				long total_money_bet = params.getLong("tmb");
				long money_remain = params.getLong("mr");
				Data.MONEY = money_remain;
				playerMoneyLabel.setText(("" + NumberFormat.getInstance().format(Data.MONEY)));
				int type = params.getInt("t");
				if (type == 1) {
					labelPlayerBetBig.setText(("" + NumberFormat.getInstance().format(total_money_bet)));
				} else if (type == 0) {
					labelPlayerBetSmall.setText(("" + NumberFormat.getInstance().format(total_money_bet)));
				}
				sessionType = type;
			} else {
				this.toast(params.getUtfString("r"));
			}
		} else if (cmd.equals("minigame_taixiu_result_match")) {
			// Ignored when already FINISH_MATCH, so a repeated message does not restart the bowl
			// or the 4-second countdown.
			if (stateGame != StateTaiXiu.FINISH_MATCH) {
				bowlAction();
				typeFinish=0;
				int tut = params.getInt("tut");
				int tux = params.getInt("tux");
				long tmt = params.getLong("tmt");
				long tmx = params.getLong("tmx");
				numberPlayerBig.setText("" + (tut));
				numberPlayerSmall.setText("" + (tux));
				labelTotalBetBig.setText(("" + NumberFormat.getInstance().format(tmt)));
				labelTotalBetSmall.setText(("" + NumberFormat.getInstance().format(tmx)));
				stateGame = StateTaiXiu.FINISH_MATCH;
				resultDice1 = params.getInt("d1");
				resultDice2 = params.getInt("d2");
				resultDice3 = params.getInt("d3");
				timeBeforeShowResult = TIME_SHOW_RESULT;
				isShowResult=false;
				groupButtonBet.setVisible(false);
			}
		} else if (cmd.equals("minigame_taixiu_finish_match")) {
			int type_bet = params.getInt("bt");
			moneyWin = params.getLong("mw");
			moneyReturn = params.getLong("mr");
			moneyLose = params.getLong("ml");
			long money_of_user = params.getLong("m");
			long total_money_bet = params.getLong("tmb");
			if (type_bet == 1) {
				labelPlayerBetBig.setText((NumberFormat.getInstance().format(total_money_bet - moneyReturn)));
				effectReturnMoney(true, Data.MONEY + moneyReturn);
			} else {
				labelPlayerBetSmall.setText((NumberFormat.getInstance().format(total_money_bet - moneyReturn)));
				effectReturnMoney(false, Data.MONEY + moneyReturn);
			}
			Data.MONEY = money_of_user;
		} else if (cmd.equals("minigame_taixiu_new_match")) {
			cuaTai.clearActions();
			cuaXiu.clearActions();
			cuaTai.getColor().a = 1f;
			cuaXiu.getColor().a = 1f;
			hideResult();
			stateGame = StateTaiXiu.MATCH_PLAYING;
			timeRemain = params.getInt("t");
			long im = params.getLong("im");
			idGameLabel.setText(("#") + (im));
			currentSession = im;
			clockGame.setDuration((int) timeRemain);
			clockGame.start();
			labelPlayerBetBig.setText(("0"));
			labelPlayerBetSmall.setText(("0"));
			resetExpectedMoneyBetBig();
			resetExpectedMoneyBetSmall();
			labelTotalBetBig.setText(("0"));
			labelTotalBetSmall.setText(("0"));
			numberPlayerBig.setText(("0"));
			numberPlayerSmall.setText(("0"));
			sessionType = -1;
		} else if (cmd.equals("get_log_taixiu")) {
			historyResultContainer.clear();
			historyResultLoadingLabel.setVisible(false);

			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy\nHH:mm:ss");

			ISFSArray array = params.getSFSArray("log_taixiu");
			for (int i = array.size() - 1; i >= 0; i--) {
				ISFSObject logObject = array.getSFSObject(i);
				String phien = "#" + logObject.getInt("session");
				// DateFormat.format accepts a Number as milliseconds, and the pattern puts the
				// date and the time on two lines.
				String time = dateFormat.format(logObject.getLong("gen_date"));
				String betSide = (logObject.getInt("bet_type") == 1) ? "Tài" : "Xỉu";

				int d1 = logObject.getInt("dice1"), d2 = logObject.getInt("dice2"), d3 = logObject.getInt("dice3");
				// Shows the three dice and their sum, e.g. 2, 5 and 6 become "2-5-6 13".
				String ketqua = d1 + "-" + d2 + "-" + d3 + " " + (d1 + d2 + d3);

				String dat = NumberFormat.getInstance().format(logObject.getInt("bet_money"));
				String tralai = NumberFormat.getInstance().format(logObject.getInt("return_money"));
				String nhan = NumberFormat.getInstance().format(logObject.getInt("win_money"));

				historyResultContainer.add(createGroupItemHistoryResult(phien, time, betSide, ketqua, dat, tralai, nhan));
				historyResultContainer.row();
			}
		}
	}

	/**
	 * Chat, avatar and money hooks do nothing here; the balance label changes only through the
	 * reply branches above.
	 */
	@Override
	protected void onChatHandle(String from, String message) {

	}

	@Override
	public void onChangeAvatar(String playerAvatarURL) {

	}

	@Override
	public void onChangeMoney(long newMoney) {

	}

	@Override
	public void onBonusMoney(int difMoney, long moneyLeft) {

	}

	/**
	 * Always reports seat 0.
	 */
	@Override
	public int getMySeat() {
		return 0;
	}

	/**
	 * No work here; this scene's atlases are resolved through loader.
	 */
	@Override
	public void load() {

	}

	@Override
	public void unload() {

	}

	/**
	 * One marker in the history strip; it is an inner class so it can use the scene's loader.
	 * "black-icon" marks a big result and "white-icon" a small one.
	 */
	public class HistoryButton {
		public long idSession;
		public boolean resultBig;
		ButtonStyle styleButtonHistory1 = new ButtonStyle();
		ButtonStyle styleButtonHistory2;
		public boolean isVisible;
		public Button buttonHistory;

		public HistoryButton() {
			super();
			styleButtonHistory1.up = new TextureRegionDrawable(loader.assignRegion("black-icon"));
			styleButtonHistory2 = new ButtonStyle();
			styleButtonHistory2.up = new TextureRegionDrawable(loader.assignRegion("white-icon"));
			// Stays false until setHistory assigns a session.
			isVisible = false;
			buttonHistory = new Button(styleButtonHistory1);
		}

		/**
		 * Sets session and side and swaps the style to match, so a recycled marker changes colour
		 * in place. The listener returns false from touchDown, so markers never take touch focus.
		 */
		public void setHistory(long currentSession, boolean isBig) {
			resultBig = isBig;
			idSession = currentSession;
			isVisible = true;
			if (resultBig) {
				this.buttonHistory.setStyle(styleButtonHistory1);
			} else {
				this.buttonHistory.setStyle(styleButtonHistory2);
			}
			buttonHistory.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return false;
				}

				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				}
			});

		}

	}

	// State game.
	public enum StateTaiXiu {
		/**
		 * INIT before table info arrives; MATCH_PLAYING allows betting and shows the clock;
		 * FINISH_MATCH runs the countdown to showResult and blocks betting.
		 */
		INIT, MATCH_PLAYING, FINISH_MATCH
	}

}
