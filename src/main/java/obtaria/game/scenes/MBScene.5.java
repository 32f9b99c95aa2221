package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.ArrayList;
import java.util.List;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.components.UserComponent.Action;
import obtaria.game.components.UserComponent.State;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.objects.Clock;
import obtaria.impl.Game;

/**
 * Client-side scene for a four-seat table. Seat indexes run from 0 to 3, and -1 in seat means this
 * client is not seated.
 */
public class MBScene extends Scene {

	private Label tableFee;
	private Table readyContainer;
	private Clock clock;
	private Image waitingImage;
	private Image beginImage;
	private TextButton standupButton;
	private Button startButton;
	private Table layerSortTimeBoard;
	private Image bgButtonSortAgain;
	private TextButton buttonSortAgain;
	private TextButton buttonSortDone;
	private TextButton buttonDoichi;
	private TextButton buttonSortAuto;
	private Table rectangeTable;
	private Image bgButtonControl;
	private Button buttonBao;
	private List<Integer> cardArrBao;
	private Entity[] seats;
	private Entity[] users;
	private Label[] readyLabels;

	private boolean playing = false;
	private int host;
	private int seat;
	private int waitingSeat;

	private Label dangxemLabel;
	private boolean isSendRequestShowCard = false;
	private int fee;
	private boolean isSorting = false;
	private List<Integer> listDealCard = new ArrayList<Integer>();
	private int countSort = 0;

	private String name = "";
	private String id = "";
	private String avatarUrl = "";

	private float sortTime = 0;
	private float timeDelayMoveSeatToPreparePlay = 0;
	private boolean isMoveSeatToPreparePlay = false;

	private Entity[] tempCards = new Entity[4];

	private float delayShowA = 0;

	private List<Integer> cardsA;
	private int setSpecial = 0;
	private boolean isShowA = false;

	private Table tableChi12h;
	private Table tableChi6h;
	private Table tableChi3h;
	private Table tableChi9h;

	private Button seat12h;
	private Button seat6h;
	private Button seat3h;
	private Button seat9h;

	private boolean isShowNumberChiCenter = false;

	private int delayTimeUpdateMoney = 0;
	private int[][] typeHint;
	private int[] seatTypeHint;

	private int[] seatTypeSet;

	private int[][] numberChiEachRound;

	private float delayChi1;
	private float delayChi2;
	private float delayChi3;
	private float delayChiA;
	private float delaySumary;

	private float timeHint;
	private boolean isShowHint;
	private boolean isShowHintOfMine;
	private float timeDelayHintOfMine;

	private float timeDelayUpdateMoneyUnderAvar;
	private boolean isDelayUpdateMoneyUnderAvar;
	private int[] seatUpdateMoneyUnderAvar;
	private long[] moneyUnderAvar;

	private float dealerTime;
	private float compareTime1;
	private float compareTime2;
	private float compareTime3;
	private float sumaryTime;
	private int kindSumarySound;

	private boolean isQuitPenalty;

	@Override
	protected void onUpdateResponseQueue(String cmd, ISFSObject params) {
		if (cmd.equals("table_info")) {
			playing = params.getBool("is_playing");
			host = params.getInt("host_id");
			fee = params.getInt("table_fee");
			tableFee.setText("Bàn " + Data.RoomTitle + ": " + checkDisplayMoney(fee));

			ISFSObject playerInfo = params.getSFSObject("player_info");
			name = playerInfo.getUtfString("nick_name");
			id = playerInfo.getUtfString("user_id");
			avatarUrl = playerInfo.getUtfString("avatar_img");

			ISFSObject matchInfo = params.getSFSObject("match_info");
			ISFSArray listPlayers = params.getSFSArray("list_players");

			seat6h.setVisible(true);
			seat3h.setVisible(true);
			seat12h.setVisible(true);
			seat9h.setVisible(true);

			for (int i = 0; i < listPlayers.size(); i++) {
				ISFSObject player = listPlayers.getSFSObject(i);

				int state = player.getInt("state");
				// This local seat shadows the field. Inside this loop it is the listed player's
				// seat, not this client's.
				int seat = player.getInt("seat");
				long money = player.getLong("money");

				String nick = player.getUtfString("nick");
				// This local id shadows the field, which keeps this client's own user id from
				// player_info.
				String id = player.getUtfString("user_id");
				String avatar = player.getUtfString("avatar");

				createNewPlayer(nick, id, avatar, money, seat, state, false);

				if (state == 3) {
					showReadyState(seat, 1);
				}
			}

			readyContainer.setVisible(!playing);

			if (listPlayers.size() < Data.RoomCapacity) {
				toast("Bạn hãy ngồi xuống để bắt đầu chơi game");
			} else {
				toast("Bàn chơi đã đầy!");
			}

			// A negative host_id means no host. The guard also covers an empty host seat.
			if (host >= 0 && users[host] != null) {
				users[host].getComponent(UserComponent.class).isHost = true;
			}

			// Without match_info no match is running, so the clock and per-seat actions are left
			// alone.
			if (matchInfo == null) {
				return;
			}

			int gameState = matchInfo.getInt("game_state");
			long timeWait = matchInfo.getLong("time_wait");

			clock.setVisible(true);
			// time_wait is in milliseconds and integer division truncates, so 14500 gives a
			// 14-second clock.
			clock.setDuration((int) (timeWait / 1000));
			clock.start();
			ISFSArray listStateInfo = matchInfo.getSFSArray("state_info");

			for (int i = 0; i < listStateInfo.size(); i++) {

				ISFSObject stateInfo = listStateInfo.getSFSObject(i);

				int seat = stateInfo.getInt("seat");
				int playState = stateInfo.getInt("play_state");

				// In game state 0, play_state 0 becomes SORTING and 2 becomes SORT_DONE, and other
				// values leave the action unchanged. Only users already PLAYING are touched.
				if (gameState == 0) {
					if (users[seat] != null && users[seat].getComponent(UserComponent.class).state == State.PLAYING) {
						if (playState == 0) {
							users[seat].getComponent(UserComponent.class).action = Action.SORTING;
						} else if (playState == 2) {
							users[seat].getComponent(UserComponent.class).action = Action.SORT_DONE;
						}
					}

				} else if (gameState == 1) {
					if (users[seat] != null && users[seat].getComponent(UserComponent.class).state == State.PLAYING) {
						users[seat].getComponent(UserComponent.class).action = Action.DEFAULT;
					}
				}
			}

		} else if (cmd.equals("choose_seat")) {

			int canSeat = params.getInt("can_seat");
			int seat = params.getInt("seat");
			// can_seat 1 means the server accepted, and the client confirms the same seat over
			// UDP.
			if (canSeat == 1) {
				ISFSObject p = new SFSObject();
				p.putInt("seat", seat);
				connector.sendUDP("game.player_seat", p, false);
			} else {
				String des = params.getUtfString("des");
				// Index to button mapping: 0 is 6h, 1 is 3h, 2 is 12h, 3 is 9h. Only buttons for
				// non-null seats entries are shown again after a refused seat.
				if (seats[0] != null) {
					seat6h.setVisible(true);
				}
				if (seats[1] != null) {
					seat3h.setVisible(true);
				}
				if (seats[2] != null) {
					seat12h.setVisible(true);
				}
				if (seats[3] != null) {
					seat9h.setVisible(true);
				}
				toast(des);
			}

		} else if (cmd.equals("player_seat")) {

			host = params.getInt("host_id");
			int canSeat = params.getInt("can_seat");
			if (canSeat == 1) {
				int state = params.getInt("state");
				int seat = params.getInt("seat");
				// While a match runs, the new seat goes to waitingSeat and this.seat keeps its old
				// value. player_leave checks both fields for this reason.
				if (playing) {
					waitingSeat = seat;
				} else {
					this.seat = seat;
				}
				long money = params.getLong("total_money");
				// Uses the name, id and avatar stored by table_info, so table_info must arrive
				// before player_seat.
				createNewPlayer(name, id, avatarUrl, money, seat, state, false);
				if (host == seat) {
					users[seat].getComponent(UserComponent.class).isHost = true;
				}
				seat6h.setVisible(false);
				seat3h.setVisible(false);
				seat12h.setVisible(false);
				seat9h.setVisible(false);
				dangxemLabel.setVisible(false);

				turnOnButton(standupButton);

				if (playing) {
					waitingImage.setVisible(true);
				} else {
					reseating();
					waitingImage.setVisible(false);
				}

				if (playing == false && this.seat >= 0 && this.seat == host) {
					showLockButton(true);
				} else {
					showLockButton(false);
				}
				if (playing == false && this.seat >= 0) {
					showInviteButton(true);
				}
			}

		} else if (cmd.equals("new_player")) {

			int playerState = params.getInt("player_state");
			int playerSeat = params.getInt("player_seat");
			long playerMoney = params.getLong("player_money");
			String playerAvatar = params.getUtfString("player_avatar");
			String playerName = params.getUtfString("name");
			String playerId = params.getUtfString("user_id");
			createNewPlayer(playerName, playerId, playerAvatar, playerMoney, playerSeat, playerState, false);
			// The start button appears only for the idle host with at least two occupied seats.
			if (!playing && host >= 0 && host == seat) {
				int numberRemain = 0;
				for (int i = 0; i < users.length; i++) {
					if (users[i] != null) {
						numberRemain++;
					}
				}
				if (numberRemain > 1) {
					startButton.setVisible(true);
				}
			}

		} else if (cmd.equals("deal_card")) {
			readyContainer.setVisible(false);

			playing = true;
			isQuitPenalty = true;

			beginImage.setVisible(false);
			startButton.setVisible(false);

			showInviteButton(false);
			showLockButton(false);

			clock.stop();

			dealerTime = 0;

			movePlayerToPlayingSeat();

			List<Integer> listCards = (List<Integer>) params.getIntArray("cards");
			// Integer division happens before widening to float, so 45500 ms becomes 45.0 seconds.
			sortTime = params.getInt("sort_time") / 1000;

			/**
			 * Xap xep lai mang bai
			 */
			listDealCard = swapList(listCards);

			countSort = 0;

			dealCards(listDealCard);

			for (int i = 0; i < 4; i++) {
				if (users[i] != null && users[i].getComponent(UserComponent.class) != null) {
					users[i].getComponent(UserComponent.class).action = Action.SORTING;
				}
			}

			// A seat of -1 means this client is not seated, so the sorting controls stay hidden.
			if (this.seat != -1) {
				bgButtonSortAgain.setVisible(false);
				bgButtonControl.setVisible(true);
				turnOnButton(buttonSortDone);
				turnOnButton(buttonDoichi);
				turnOnButton(buttonSortAuto);
				turnOffButton(buttonSortAgain);
				isSendRequestShowCard = true;
				isShowHintOfMine = true;
				isSorting = true;
				timeDelayHintOfMine = 0;
				// The board waits 1 second, then fades in over 1 second. Its y is -VIRTUAL_HEIGHT
				// / 2 + 20, so a height of 720 gives -340.
				layerSortTimeBoard.addAction(Actions.sequence(Actions.delay(1), Actions.alpha(1f, 1, Interpolation.fade)));
				layerSortTimeBoard.setPosition(0, -Game.VIRTUAL_HEIGHT / 2f + 20);
				rectangeTable.setVisible(true);
			}

		} else if (cmd.equals("finish_match")) {

			/**
			 * Table da xong game
			 */
			isQuitPenalty = false;

			timeDelayUpdateMoneyUnderAvar = 0;
			isDelayUpdateMoneyUnderAvar = true;

			rectangeTable.setVisible(false);
			isShowNumberChiCenter = false;

			// Columns 0 to 2 hold each branch's chi, column 3 the ace money divided by fee, and
			// column 4 the signed total.
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 5; j++) {
					numberChiEachRound[i][j] = 0;
				}
			}

			// A value of -1 marks a delay as not scheduled. Results below set the ones that apply.
			delayChi1 = -1;
			delayChi2 = -1;
			delayChi3 = -1;
			delayChiA = -1;
			delaySumary = -1;

			clock.stop();
			clock.setVisible(false);

			bgButtonSortAgain.setVisible(false);
			bgButtonControl.setVisible(false);

			turnOffButton(buttonSortAgain);
			turnOffButton(buttonSortDone);
			turnOffButton(buttonDoichi);
			turnOffButton(buttonSortAuto);
			turnOffButton(buttonBao);

			timeHint = 0;
			isShowHint = true;
			isShowHintOfMine = false;

			for (int i = 0; i < 4; i++) {
				if (users[i] != null) {
					users[i].getComponent(UserComponent.class).action = Action.DEFAULT;
				}
			}

			if (layerSortTimeBoard.getColor().a == 1) {
				layerSortTimeBoard.getColor().a = 0;
			}

			movePlayerToPreparingSeatOther();

			for (int i = 0; i < 4; i++) {
				if (tempCards[i] != null) {
					tempCards[i].deleteFromWorld();
					tempCards[i] = null;
				}
				// Stays -1 for seats without a result. Line 478 stores the seat index for seats
				// that have one.
				seatUpdateMoneyUnderAvar[i] = -1;
			}

			if (layerSortTimeBoard.getColor().a == 1) {
				layerSortTimeBoard.addAction(Actions.alpha(0, 1, Interpolation.fade));
			}

			// -2 marks a branch with no hint type. Only non-special results overwrite it, at line
			// 555.
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 3; j++) {
					typeHint[i][j] = -2;
				}
			}

			// The first pass only counts, because the timing chosen for every seat depends on
			// totals across all results.
			int countSpecial = 0;
			int sizeResults = 0;
			int sizeMoneyAPos = 0;

			List<Integer> listPlayerLeave = (List<Integer>) params.getIntArray("player_leave");

			ISFSArray results = params.getSFSArray("game_result");
			for (int i = 0; i < results.size(); i++) {
				ISFSObject result = results.getSFSObject(i);
				int specialSet = result.getInt("special_set");
				int moneyA = result.getInt("money_ace");
				if (specialSet != 0) {
					countSpecial++;
				}
				sizeResults++;
				if (moneyA > 0) {
					sizeMoneyAPos++;
				}
			}

			if (sizeMoneyAPos > 0) {
				isShowA = true;
			}

			// Filled only when this client holds a seat present in the results. Otherwise both
			// lists stay null when passed to the summary.
			List<Integer> listBatSap = null;
			for (int i = 0; i < results.size(); i++) {
				ISFSObject result = results.getSFSObject(i);
				int seat = result.getInt("seat");

				if (this.seat >= 0 && this.seat == seat) {
					listBatSap = (List<Integer>) result.getIntArray("list_bat_sap");
				}

			}

			List<Integer> listBiSap = null;
			for (int i = 0; i < results.size(); i++) {
				ISFSObject result = results.getSFSObject(i);
				int seat = result.getInt("seat");

				if (this.seat >= 0 && this.seat == seat) {
					listBiSap = (List<Integer>) result.getIntArray("list_bi_sap");
				}

			}

			for (int i = 0; i < results.size(); i++) {

				ISFSObject result = results.getSFSObject(i);

				int specialSet = result.getInt("special_set");

				int seat = result.getInt("seat");
				long moneyChange = result.getLong("money_change");
				int numberchi = result.getInt("number_chi");
				boolean isLostAllBranch = result.getBool("is_lost_all_branch");

				int moneyA = result.getInt("money_ace");

				seatUpdateMoneyUnderAvar[seat] = seat;
				long totalMoney = result.getLong("total_money");
				moneyUnderAvar[seat] = totalMoney;

				// The normal timeline runs only when at least two results have no special set.
				// With 4 results and 2 special, 2 < 3 gives the staged reveal; with 4 results and
				// 3 special, or 2 results and 1 special, everything takes the short timeline
				// below.
				if (countSpecial < sizeResults - 1) {
					showMoneyAndAnimAtWhenFinish(seat, moneyA, 16, 20);
					delayShowA = 16;
					delayChiA = 16;
					// Integer division, so moneyA 3000 with fee 1000 gives 3 and remainders are
					// dropped. A fee of 0 from table_info throws ArithmeticException here.
					numberChiEachRound[seat][3] = moneyA / fee;
					if (isShowA) {
						delayTimeUpdateMoney = 21;
					} else {
						delayTimeUpdateMoney = 16;
					}

				} else {
					showMoneyAndAnimAtWhenFinish(seat, moneyA, 1, 4);
					delayShowA = 1;
					delayChiA = 1;
					numberChiEachRound[seat][3] = moneyA / fee;
					if (isShowA) {
						delayTimeUpdateMoney = 6;
					} else {
						delayTimeUpdateMoney = 2;
					}
				}

				ISFSArray branchsInfo = result.getSFSArray("branch_info");

				for (int j = 0; j < branchsInfo.size(); j++) {
					ISFSObject branchInfo = branchsInfo.getSFSObject(j);

					List<Integer> cards = (List<Integer>) branchInfo.getIntArray("cards");
					int money = branchInfo.getInt("money_result");
					int type = branchInfo.getInt("type");
					int number = branchInfo.getInt("number_chi");

					if (moneyA > 0) {
						for (int k = 0; k < cards.size(); k++) {
							// Cards whose code is a multiple of 13 (0, 13, 26, 39) are gathered
							// into cardsA, only for results with positive money_ace. The list is
							// not cleared here, so it accumulates across branches and results.
							if (cards.get(k) % 13 == 0) {
								cardsA.add(cards.get(k));
							}
						}
					}

					if (countSpecial < sizeResults - 1) {

						// Without a special set the three branches are revealed 5 seconds apart,
						// at 0.7, 5.7 and 10.7. Cards stay shown for 30 when any result has ace
						// money, otherwise 25.
						if (specialSet == 0) {
							if (j == 0) {
								delayChi1 = 0.7f;
								numberChiEachRound[seat][0] = number;
							} else if (j == 1) {
								delayChi2 = 5.7f;
								numberChiEachRound[seat][1] = number;
							} else if (j == 2) {
								delayChi3 = 10.7f;
								numberChiEachRound[seat][2] = number;
							}

							if (this.seat >= 0 && this.seat == seat) {
								timeDelayMoveSeatToPreparePlay = 15;
								isMoveSeatToPreparePlay = true;
								if (sizeMoneyAPos > 0) {
									showCardInHand(cards, j, 30);
								} else {
									showCardInHand(cards, j, 25);
								}
								showMoneyAndAnimationWhenFinish(money, this.seat, j);
							} else {
								if (sizeMoneyAPos > 0) {
									showOppnentCards(cards, seat, j, 30);
								} else {
									showOppnentCards(cards, seat, j, 25);
								}
								showMoneyAndAnimationWhenFinish(money, seat, j);
							}

							typeHint[seat][j] = type;
							seatTypeHint[seat] = seat;
							seatTypeSet[seat] = specialSet;

						} else {

							if (this.seat >= 0 && this.seat == seat) {
								timeDelayMoveSeatToPreparePlay = 0.1f;
								isMoveSeatToPreparePlay = true;
								isShowNumberChiCenter = true;
								if (sizeMoneyAPos > 0) {
									showAllCardInHand(cards, j, 30);
								} else {
									showAllCardInHand(cards, j, 25);
								}
							} else {
								if (sizeMoneyAPos > 0) {
									showAllOppnentCards(cards, seat, j, 30);
								} else {
									showAllOppnentCards(cards, seat, j, 25);
								}
							}
							if (sizeMoneyAPos > 0) {
								showSetSpecialText(seat, specialSet, 0, 20);
							} else {
								showSetSpecialText(seat, specialSet, 0, 15);
							}
						}
					} else {

						timeDelayMoveSeatToPreparePlay = 0.1f;
						isMoveSeatToPreparePlay = true;

						if (this.seat >= 0 && this.seat == seat) {
							if (sizeMoneyAPos > 0) {
								showAllCardInHand(cards, j, 15);
							} else {
								showAllCardInHand(cards, j, 10);
							}
						} else {
							if (sizeMoneyAPos > 0) {
								showAllOppnentCards(cards, seat, j, 15);
							} else {
								showAllOppnentCards(cards, seat, j, 10);
							}
						}
					}
				}

				// Summary windows are 21 to 30 or 16 to 25 on the normal timeline, and 5 to 15 or
				// 0 to 10 on the short one. Column 4 gets numberchi signed by moneyChange. A zero
				// change leaves it at 0 and does not set delaySumary.
				if (countSpecial < sizeResults - 1) {
					compareTime1 = 0;
					compareTime2 = 0;
					compareTime3 = 0;
					sumaryTime = 0;
					sortTime = 0;
					if (sizeMoneyAPos > 0) {
						showSumaryMatch(moneyChange, seat, totalMoney, specialSet, listBatSap, listBiSap, 21, 30);
						if (this.seat >= 0) {
							if (users[this.seat] != null
									&& users[this.seat].getComponent(UserComponent.class).state == State.PLAYING) {
								showSuphamPlayerLeave(listPlayerLeave, 1, 30);
							}
						}
						if (moneyChange > 0) {
							delaySumary = 21;
							numberChiEachRound[seat][4] = numberchi;
						} else if (moneyChange < 0) {
							delaySumary = 21;
							numberChiEachRound[seat][4] = -numberchi;
						}
					} else {
						showSumaryMatch(moneyChange, seat, totalMoney, specialSet, listBatSap, listBiSap, 16, 25);
						if (this.seat >= 0) {
							if (users[this.seat] != null
									&& users[this.seat].getComponent(UserComponent.class).state == State.PLAYING) {
								showSuphamPlayerLeave(listPlayerLeave, 1, 25);
							}
						}
						if (moneyChange > 0) {
							delaySumary = 16;
							numberChiEachRound[seat][4] = numberchi;
						} else if (moneyChange < 0) {
							delaySumary = 16;
							numberChiEachRound[seat][4] = -numberchi;
						}
					}
				} else {
					sumaryTime = 15;
					sortTime = 0;
					if (sizeMoneyAPos > 0) {
						showAllSumaryMatch(moneyChange, seat, totalMoney, specialSet, listBatSap, listBiSap, 5, 15);
						if (this.seat >= 0) {
							if (users[this.seat] != null
									&& users[this.seat].getComponent(UserComponent.class).state == State.PLAYING) {
								showSuphamPlayerLeave(listPlayerLeave, 1, 15);
							}
						}
						if (moneyChange > 0) {
							delaySumary = 5;
							numberChiEachRound[seat][4] = numberchi;
						} else if (moneyChange < 0) {
							delaySumary = 5;
							numberChiEachRound[seat][4] = -numberchi;
						}
						showSetSpecialText(seat, specialSet, 5, 13);
					} else {
						showAllSumaryMatch(moneyChange, seat, totalMoney, specialSet, listBatSap, listBiSap, 0, 10);
						if (this.seat >= 0) {
							if (users[this.seat] != null
									&& users[this.seat].getComponent(UserComponent.class).state == State.PLAYING) {
								showSuphamPlayerLeave(listPlayerLeave, 1, 10);
							}
						}
						if (moneyChange > 0) {
							delaySumary = 0.5f;
							numberChiEachRound[seat][4] = numberchi;
						} else if (moneyChange < 0) {
							delaySumary = 0.5f;
							numberChiEachRound[seat][4] = -numberchi;
						}
						showSetSpecialText(seat, specialSet, 0, 8);
					}
				}

				// The sound is chosen only for this client's own result: special set 4, win 2,
				// losing all branches 3, any other loss 1. A 3 already set is not lowered to 1.
				if (this.seat >= 0 && this.seat == seat) {
					if (specialSet != 0) {
						kindSumarySound = 4;
					} else if (specialSet == 0) {
						if (moneyChange > 0) {
							kindSumarySound = 2;
						} else if (moneyChange < 0) {
							if (isLostAllBranch) {
								kindSumarySound = 3;
							} else {
								if (kindSumarySound != 3) {
									kindSumarySound = 1;
								}
							}
						}
					}
				}
			}

		} else if (cmd.equals("finish_match_remain_one")) {

			isQuitPenalty = true;

			for (int i = 0; i < 4; i++) {
				if (users[i] != null) {
					users[i].getComponent(UserComponent.class).action = Action.DEFAULT;
				}
			}

			// Pending actions are cleared first so a running fade cannot raise the alpha again
			// after it is forced to 0.
			layerSortTimeBoard.clearActions();
			if (layerSortTimeBoard.getColor().a != 0) {
				layerSortTimeBoard.getColor().a = 0;
			}
			bgButtonSortAgain.setVisible(false);
			bgButtonControl.setVisible(false);
			rectangeTable.setVisible(false);

			turnOffButton(buttonSortAgain);
			turnOffButton(buttonSortDone);
			turnOffButton(buttonDoichi);
			turnOffButton(buttonSortAuto);
			turnOffButton(buttonBao);
			isShowHintOfMine = false;
			deleteCardInHand();
			movePlayerToPreparingSeatOther();

			int seat = params.getInt("seat");
			long money = params.getLong("money_change");
			long updateMoney = params.getLong("update_money");

			List<Integer> listPlayerLeave = (List<Integer>) params.getIntArray("player_leave");

			if (this.seat >= 0) {
				if (users[this.seat] != null
						&& users[this.seat].getComponent(UserComponent.class).state == State.PLAYING) {
					showSuphamPlayerLeave(listPlayerLeave, 0, 5);
				}
			}

			showAnimationWhenFinishRemainOne(money, seat, updateMoney);

			timeDelayMoveSeatToPreparePlay = 0.1f;
			isMoveSeatToPreparePlay = true;

		} else if (cmd.equals("ready")) {

			// "ready" needs no handling in this scene

		} else if (cmd.equals("update_host")) {

			// This local host shadows the field. updateHost receives the new value.
			int host = params.getInt("host_id");
			boolean isPlaying = params.getBool("is_playing");
			updateHost(host, isPlaying);

		} else if (cmd.equals("new_match")) {

			readyContainer.setVisible(true);

			_resetMatch();

			// Everyone except the host, spectators included, gets a 15-second clock. The host gets
			// the start button instead.
			if (this.seat != host) {
				clock.setVisible(true);
				clock.setDuration(15);
				clock.start();
				beginImage.setVisible(true);
			}

			int numberRemain = 0;
			for (int i = 0; i < users.length; i++) {
				if (users[i] != null) {
					numberRemain++;
				}
			}
			if (host >= 0 && this.seat == host && numberRemain > 1) {
				startButton.setVisible(true);
			}

			if (this.seat >= 0 && this.seat == host) {
				showLockButton(true);
			} else {
				showLockButton(false);
			}
			if (this.seat >= 0) {
				showInviteButton(true);
			}
		} else if (cmd.equals("reset_match")) {

			_resetMatch();

			timeDelayMoveSeatToPreparePlay = 0.1f;
			isMoveSeatToPreparePlay = true;

			delayChi1 = -1;
			delayChi2 = -1;
			delayChi3 = -1;
			delayChiA = -1;
			delaySumary = -1;

			// Actions are cleared before zeroing alpha so a queued fade does not bring a chi table
			// back.
			tableChi6h.clearActions();
			tableChi12h.clearActions();
			tableChi9h.clearActions();
			tableChi3h.clearActions();

			tableChi6h.getColor().a = 0;
			tableChi12h.getColor().a = 0;
			tableChi9h.getColor().a = 0;
			tableChi3h.getColor().a = 0;

			if (this.seat >= 0 && this.seat == host) {
				showLockButton(true);
			} else {
				showLockButton(false);
			}
			if (this.seat >= 0) {
				showInviteButton(true);
			}

		} else if (cmd.equals("player_leave")) {

			int seat = params.getInt("seat");
			int reason = params.getInt("reason");

			deletePlayer(seat);

			// Reasons 3 and 4 only stand the player up. Reasons 0, 6, 9 and any other code send
			// the client back to ChoiceRoomState.
			if (this.seat == seat || waitingSeat == seat) {
				if (reason == 0) {
					((GameBai) parent)
							.addChangeStateMessage("B\u1ea1n \u0111\u00e3 b\u1ecb \u0111\u00e1 kh\u1ecfi ph\u00f2ng v\u00ec th\u1eddi gian time out qu\u00e1 l\u00e2u");
					parent.changeState("ChoiceRoomState");
				} else if (reason == 4) {
					toast("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 ti\u1ebfp t\u1ee5c ch\u01a1i!");
					standUp(seat);
				} else if (reason == 3) {
					standUp(seat);
				} else if (reason == 6) {
					((GameBai) parent)
							.addChangeStateMessage("B\u1ea1n b\u1ecb \u0111\u1ea9y ra kh\u1ecfi b\u00e0n ch\u01a1i v\u00ec k\u1ebft n\u1ed1i m\u1ea1ng kh\u00f4ng \u1ed5n \u0111\u1ecbnh!");
					parent.changeState("ChoiceRoomState");
				} else if (reason == 9) {
					((GameBai) parent)
							.addChangeStateMessage("B\u1ea1n b\u1ecb k\u00edch b\u1edfi ch\u1ee7 b\u00e0n"
									+ (readyLabels[seat].isVisible() ? "!" : " v\u00ec kh\u00f4ng s\u1eb5n s\u00e0ng!"));
					parent.changeState("ChoiceRoomState");
				} else {
					parent.changeState("ChoiceRoomState");
				}
			} else {
				// With one user or none left, the start countdown and start button are withdrawn.
				int numberRemain = 0;
				for (int i = 0; i < users.length; i++) {
					if (users[i] != null) {
						numberRemain++;
					}
				}
				if (numberRemain <= 1) {
					clock.stop();
					beginImage.setVisible(false);
					startButton.setVisible(false);
				}
			}
			// Hidden only after the kick message above has read this label's visibility. Hiding it
			// first would change that message.
			readyLabels[seat].setVisible(false);

		} else if (cmd.equals("update_state")) {

			ISFSArray newListPlayers = params.getSFSArray("update_player_state");
			for (int i = 0; i < newListPlayers.size(); i++) {
				ISFSObject player = newListPlayers.getSFSObject(i);

				int state = player.getInt("state");
				int seat = player.getInt("seat");
				long money = player.getLong("money");

				if (users[seat] != null) {
					UserComponent user = users[seat].getComponent(UserComponent.class);
					// State 1 becomes PLAYING and 2 becomes VIEWING. For any other state only the
					// money is updated.
					if (state == 1) {
						user.state = State.PLAYING;
					} else if (state == 2) {
						user.state = State.VIEWING;
					}
					user.money = money;
				}
			}

		} else if (cmd.equals("show_cards")) {

			int seat = params.getInt("seat");

			if (users[seat] != null) {
				users[seat].getComponent(UserComponent.class).action = Action.SORT_DONE;
			}

		} else if (cmd.equals("sort_again")) {

			int seat = params.getInt("seat");

			if (users[seat] != null) {
				users[seat].getComponent(UserComponent.class).action = Action.SORT_AGAIN;
			}

		} else if (cmd.equals("new_level")) {
			int seat = params.getInt("seat");
			int level = params.getInt("new_level");
			if (users[seat] != null) {
				PositionComponent p = users[seat].getComponent(PositionComponent.class);
				if (p != null) {

					showLevelUp(p.x + 36f, p.y + 45f, level);
				}
			}

		} else if (cmd.equals("show_bao")) {
			// The old list is cleared and then replaced by the server's list. The bao button
			// becomes active only while this client is sorting.
			cardArrBao.clear();
			setSpecial = params.getInt("type");
			if (isSorting) {
				turnOnButton(buttonBao);
			}
			cardArrBao = (List<Integer>) params.getIntArray("card");
		}
	}
}
