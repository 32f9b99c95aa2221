package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import java.util.List;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.SpriteComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.TalaConstants;
import obtaria.game.mb.components.MBCardInfoComponent;
import obtaria.game.mb.components.MBDealCardComponent;
import obtaria.game.mb.components.MBEasingComponent;
import obtaria.game.mb.components.MBPositionComponent;
import obtaria.game.mb.core.MBEntityFactory;
import obtaria.game.mb.core.MBEntityUtils;
import obtaria.game.objects.Clock;

/**
 * Four-seat table scene. users is indexed by server seat, but chairs, piles and seat buttons are
 * laid out by slot relative to the viewer, with slot 0 being the viewer's own place.
 */
public class MBScene extends Scene {
	/**
	 * One entry per card in the viewer's hand. dealCards indexes these by card position, so a hand
	 * can hold at most 13 cards.
	 */
	private float[] positionXCardsWhenSort = new float[13];
	private float[] positionYCards = new float[13];
	private boolean playing = false;
	private Entity[] cardsWhenSortTime = new Entity[13];
	/**
	 * Pile card left on the table for each slot, indexed by relative slot, not by seat. reseating
	 * deletes and clears all four.
	 */
	private Entity[] tempCards = new Entity[4];
	private boolean isSendRequestShowCard = false;

	private Table rectangeTable;
	private Table layerSortTimeBoard;
	private Label dangxemLabel;

	private TextButton buttonDoichi;
	private TextButton buttonSortAuto;
	private TextButton buttonSortAgain;
	private TextButton buttonSortDone;
	private Button buttonBao;

	private Table tableChi12h;
	private Table tableChi9h;
	private Table tableChi6h;
	private Table tableChi3h;

	private Entity[] users;

	private Label hint6h;
	private Label hintChi1;
	private Label hintChi2;
	private Label hintChi3;
	private Label hintBinhlung;

	private Label[] readyLabels;
	private int oldSeat;
	private int seat;
	private int waitingSeat;
	private Button startButton;
	private Clock clock;

	private Image waitingImage;
	private Image beginImage;
	private Image bgButtonSortAgain;
	private Image bgButtonControl;
	private TextButton standupButton;
	private Button seat6h;
	private Button seat3h;
	private Button seat12h;
	private Button seat9h;

	private Entity[] seats;
	private boolean isShowHint;
	private boolean isShowHintOfMine;
	private float delayChi1;
	private float delayChi2;
	private float delayChi3;
	private float delayChiA;
	private float delaySumary;

	/**
	 * Moves only a player in slot 0 to the preparing spot and leaves other slots alone. A null
	 * users entry is skipped.
	 */
	private void movePlayerToPreparingSeat(final int seat) {
		int indexPos;
		// Slot relative to the viewer. The +4 keeps the remainder non-negative, since Java % takes
		// the sign of the dividend: seat 1 seen from seat 3 gives (1 - 3 + 4) % 4 = 2. After
		// standing up, the last own seat keeps the orientation. With neither, the raw seat number
		// is the slot.
		if (this.seat >= 0) {
			indexPos = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			indexPos = (seat - oldSeat + 4) % 4;
		} else {
			indexPos = seat;
		}
		if (users[seat] != null) {
			PositionComponent p = (PositionComponent) users[seat]
					.getComponent(PositionComponent.class);
			if (indexPos == 0) {
				if (this.seat == seat) {
					// Offsets are passed as target minus current position, so the tween ends on
					// the target whatever the start.
					EntityUtils
							.tweeningPosition(
									users[seat],
									p.x,
									p.y,
									TalaConstants.PREPARING_SEAT_X0 - p.x,
									385 - p.y,
									0f,
									0f,
									0.5f,
									0.5f,
									EasingComponent.Type.EaseOutCubic,
									EasingComponent.Type.EaseOutCubic);
				} else {
					EntityUtils
							.tweeningPosition(
									users[seat],
									p.x,
									p.y,
									TalaConstants.PREPARING_SEAT_X0_VIEW - p.x,
									385 - p.y,
									0f,
									0f,
									0.5f,
									0.5f,
									EasingComponent.Type.EaseOutCubic,
									EasingComponent.Type.EaseOutCubic);
				}

			}
		}
	}

	/**
	 * Unlike movePlayerToPreparingSeat, users[seat] must be non-null here. The no-argument
	 * overload checks that.
	 */
	private void movePlayerToPreparingSeatOther(final int seat) {
		int indexPos;
		if (this.seat >= 0) {
			indexPos = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			indexPos = (seat - oldSeat + 4) % 4;
		} else {
			indexPos = seat;
		}
		PositionComponent p = (PositionComponent) users[seat]
				.getComponent(PositionComponent.class);
		if (indexPos == 1) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y,
					703 - p.x, 195 - p.y, 0f, 0f, 0.5f, 0.5f,
					EasingComponent.Type.EaseOutCubic,
					EasingComponent.Type.EaseOutCubic);
		} else if (indexPos == 2) {
			EntityUtils
					.tweeningPosition(
							users[seat],
							p.x,
							p.y,
							TalaConstants.PREPARING_SEAT_X2 - p.x,
							0 - p.y,
							0f,
							0f,
							0.5f,
							0.5f,
							EasingComponent.Type.EaseOutCubic,
							EasingComponent.Type.EaseOutCubic);
		} else if (indexPos == 3) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y,
					25 - p.x, 195 - p.y, 0f, 0f, 0.5f, 0.5f,
					EasingComponent.Type.EaseOutCubic,
					EasingComponent.Type.EaseOutCubic);
		} else if (indexPos == 0) {
			// In slot 0, only the viewer's own avatar gets the relative nudge. A different player
			// there moves only while the viewer is not seated.
			if (this.seat == seat) {
				// own seat: shift upward by a fixed offset
				EntityUtils
						.tweeningPosition(
								users[seat],
								p.x,
								p.y,
								0,
								55,
								0f,
								0f,
								0.1f,
								0.1f,
								EasingComponent.Type.EaseOutCubic,
								EasingComponent.Type.EaseOutCubic);
			} else if (this.seat < 0) {
				EntityUtils
						.tweeningPosition(
								users[seat],
								p.x,
								p.y,
								TalaConstants.PREPARING_SEAT_X0 - p.x,
								385 - p.y,
								0f,
								0f,
								0.5f,
								0.5f,
								EasingComponent.Type.EaseOutCubic,
								EasingComponent.Type.EaseOutCubic);
			}

		}
	}

	/**
	 * For the viewer's own seat, builds one touchable card and one companion card per value, both
	 * flying to the sort layout. Every other occupied seat gets six table cards flying to its
	 * slot. cardsList must not exceed 13 entries, the size of the layout arrays, or the own-hand
	 * loop throws.
	 */
	private void dealCards(final List<Integer> cardsList) {
		for (int userID = 0; userID < users.length; userID++) {
			if (users[userID] != null) {
				int indexPos;
				if (seat >= 0) {
					indexPos = (userID - seat + 4) % 4;
				} else if (oldSeat >= 0) {
					indexPos = (userID - oldSeat + 4) % 4;
				} else {
					indexPos = userID;
				}
				if (indexPos == 0) {
					if (seat == userID) {
						for (int i = 0; i < cardsList.size(); i++) {

							// Move delays grow 0.05 s per card, so card 12 starts at 0.6 s.
							cardsWhenSortTime[i] = MBEntityFactory
									.createCardTouchable(
											world,
											357,
											164,
											cardsList.get(i),
											-1,
											0,
											0.6f,
											MBCardInfoComponent.Group.BAI_NGUOI_CHOI);
							Entity card = MBEntityFactory.createCard(world,
									357,
									164, 52, false,
									0.1f + 0.05f * i,
									0, 0.6f,
									MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
							MBPositionComponent p = cardsWhenSortTime[i]
									.getComponent(MBPositionComponent.class);
							MBPositionComponent pcard = card
									.getComponent(MBPositionComponent.class);
							MBCardInfoComponent com = cardsWhenSortTime[i]
									.getComponent(MBCardInfoComponent.class);
							MBCardInfoComponent comcard = card
									.getComponent(MBCardInfoComponent.class);
							pcard.z = 5000;
							MBEntityUtils
									.tweeningPosition(
											cardsWhenSortTime[i],
											p.x,
											p.y,
											positionXCardsWhenSort[i] - p.x,
											positionYCards[i] - p.y,
											0.05f * i,
											0.05f * i,
											0.1f,
											0.1f,
											MBEasingComponent.Type.EaseOutCubic,
											MBEasingComponent.Type.EaseOutCubic);
							// Scales from the start value to 0.9. The delta is taken from the
							// current scale, like the position deltas, so 0.6 grows by 0.3.
							MBEntityUtils
									.tweeningCard(
											cardsWhenSortTime[i],
											com.scale,
											0.9f - com.scale,
											0.05f * i,
											0.1f,
											MBEasingComponent.Type.Linear);

							MBEntityUtils
									.tweeningPosition(
											card,
											pcard.x,
											pcard.y,
											positionXCardsWhenSort[i]
													- pcard.x,
											positionYCards[i] - pcard.y,
											0.05f * i,
											0.05f * i,
											0.1f,
											0.1f,
											MBEasingComponent.Type.EaseOutCubic,
											MBEasingComponent.Type.EaseOutCubic);
							MBEntityUtils
									.tweeningCard(
											card,
											comcard.scale,
											0.9f - comcard.scale,
											0.05f * i,
											0.1f,
											MBEasingComponent.Type.Linear);
							cardsWhenSortTime[i].addToWorld();
							card.addToWorld();
						}
					} else {
						// Six cards per opponent. Card 0 gets expiry -1 and becomes the pile. The
						// others get 0.1 + 0.08 * i, so card 5 gets 0.5 while its move starts at
						// 0.4 s.
						for (int i = 0; i < 6; i++) {
							float expired;
							if (i == 0) {
								expired = -1;
							} else {
								expired = 0.1f + 0.08f * i;
							}
							Entity tempCard = MBEntityFactory.createDealCard(
									world, 357,
									164, 52, expired, 0,
									0.6f,
									MBDealCardComponent.Group.BAI_TREN_BAN, 0);

							MBPositionComponent p = tempCard
									.getComponent(MBPositionComponent.class);
							MBEntityUtils
									.tweeningPosition(
											tempCard,
											p.x,
											p.y,
											360
													- p.x,
											385 - p.y,
											(i) * 0.08f,
											(i) * 0.08f,
											0.1f,
											0.1f,
											MBEasingComponent.Type.EaseOutCubic,
											MBEasingComponent.Type.EaseOutCubic);

							tempCard.addToWorld();
							// the card without expiry stays on the table as the seat's pile
							if (expired < 0) {
								tempCards[indexPos] = tempCard;
							}
						}

					}
				} else if (indexPos == 1) {
					// Same six-card fan as the slot 0 branch, aimed at slot 1.
					for (int i = 0; i < 6; i++) {
						float expired;
						if (i == 0) {
							expired = -1;
						} else {
							expired = 0.1f + 0.08f * i;
						}
						Entity tempCard = MBEntityFactory.createDealCard(world,
								357,
								164, 52, expired, 0,
								0.6f,
								MBDealCardComponent.Group.BAI_TREN_BAN, 0);

						MBPositionComponent p = tempCard
								.getComponent(MBPositionComponent.class);
						MBEntityUtils.tweeningPosition(tempCard, p.x, p.y,
								650 - p.x, 195
										- p.y, (i) * 0.08f, (i) * 0.08f, 0.1f,
								0.1f,
								MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);

						tempCard.addToWorld();
						if (expired < 0) {
							tempCards[indexPos] = tempCard;
						}
					}
				} else if (indexPos == 2) {
					for (int i = 0; i < 6; i++) {
						float expired;
						if (i == 0) {
							expired = -1;
						} else {
							expired = 0.1f + 0.08f * i;
						}
						Entity tempCard = MBEntityFactory.createDealCard(world,
								357,
								164, 52, expired, 0,
								0.6f,
								MBDealCardComponent.Group.BAI_TREN_BAN, 0);

						MBPositionComponent p = tempCard
								.getComponent(MBPositionComponent.class);
						MBEntityUtils
								.tweeningPosition(
										tempCard,
										p.x,
										p.y,
										360 - p.x,
										0 - p.y,
										(i) * 0.08f,
										(i) * 0.08f,
										0.1f,
										0.1f,
										MBEasingComponent.Type.EaseOutCubic,
										MBEasingComponent.Type.EaseOutCubic);

						tempCard.addToWorld();
						if (expired < 0) {
							tempCards[indexPos] = tempCard;
						}
					}
				} else if (indexPos == 3) {
					for (int i = 0; i < 6; i++) {
						float expired;
						if (i == 0) {
							expired = -1;
						} else {
							expired = 0.1f + 0.08f * i;
						}
						Entity tempCard = MBEntityFactory.createDealCard(world,
								357,
								164, 52, expired, 0,
								0.6f,
								MBDealCardComponent.Group.BAI_TREN_BAN, 0);

						MBPositionComponent p = tempCard
								.getComponent(MBPositionComponent.class);
						MBEntityUtils.tweeningPosition(tempCard, p.x, p.y, 75
								- p.x, 195 - p.y, (i) * 0.08f, (i) * 0.08f,
								0.1f, 0.1f,
								MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);

						tempCard.addToWorld();
						if (expired < 0) {
							tempCards[indexPos] = tempCard;
						}
					}
				}
			}
		}

	}

	/**
	 * Requires users[seat] non-null. Slots 1 to 3 always move. Slot 0 has separate targets for the
	 * viewer and for another player seen from the old seat.
	 */
	private void movePlayerToPlayingSeat(final int seat) {
		int indexPos;
		if (this.seat >= 0) {
			indexPos = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			indexPos = (seat - oldSeat + 4) % 4;
		} else {
			indexPos = seat;
		}
		PositionComponent p = (PositionComponent) users[seat]
				.getComponent(PositionComponent.class);
		if (indexPos == 0) {
			if (this.seat == seat) {
				EntityUtils
						.tweeningPosition(
								users[seat],
								p.x,
								p.y,
								10 - p.x,
								TalaConstants.PLAYING_SEAT_Y0 - p.y,
								0f,
								0f,
								0.5f,
								0.5f,
								EasingComponent.Type.EaseOutCubic,
								EasingComponent.Type.EaseOutCubic);
			} else {
				EntityUtils
						.tweeningPosition(
								users[seat],
								p.x,
								p.y,
								430 - p.x,
								385 - p.y,
								0f,
								0f,
								0.5f,
								0.5f,
								EasingComponent.Type.EaseOutCubic,
								EasingComponent.Type.EaseOutCubic);
			}

		} else if (indexPos == 1) {
			EntityUtils
					.tweeningPosition(
							users[seat],
							p.x,
							p.y,
							TalaConstants.PLAYING_SEAT_X1 - p.x,
							195 - p.y,
							0f,
							0f,
							0.5f,
							0.5f,
							EasingComponent.Type.EaseOutCubic,
							EasingComponent.Type.EaseOutCubic);
		} else if (indexPos == 2) {
			EntityUtils
					.tweeningPosition(
							users[seat],
							p.x,
							p.y,
							430 - p.x,
							0 - p.y,
							0f,
							0f,
							0.5f,
							0.5f,
							EasingComponent.Type.EaseOutCubic,
							EasingComponent.Type.EaseOutCubic);
		} else if (indexPos == 3) {
			EntityUtils
					.tweeningPosition(
							users[seat],
							p.x,
							p.y,
							10 - p.x,
							195 - p.y,
							0f,
							0f,
							0.5f,
							0.5f,
							EasingComponent.Type.EaseOutCubic,
							EasingComponent.Type.EaseOutCubic);
		}
	}

	private void movePlayerToPlayingSeat() {
		for (int userID = 0; userID < users.length; userID++) {
			if (users[userID] != null) {
				movePlayerToPlayingSeat(userID);
			}
		}
	}

	private void movePlayerToPreparingSeatOther() {
		for (int userID = 0; userID < users.length; userID++) {
			if (users[userID] != null) {
				movePlayerToPreparingSeatOther(userID);
			}
		}
	}

	private void movePlayerToPreparingSeat() {
		for (int userID = 0; userID < users.length; userID++) {
			if (users[userID] != null) {
				movePlayerToPreparingSeat(userID);
			}
		}
	}

	/**
	 * Rebuilds the table for the current seat. All pile cards and chairs are removed first, so the
	 * second loop starts from empty slots and never stacks duplicate chair sprites.
	 */
	private void reseating() {
		int indexPos;
		for (int userID = 0; userID < 4; userID++) {
			if (tempCards[userID] != null) {
				tempCards[userID].deleteFromWorld();
				tempCards[userID] = null;
			}
			if (seats[userID] != null) {
				seats[userID].deleteFromWorld();
				seats[userID] = null;
			}
		}
		for (int userID = 0; userID < users.length; userID++) {
			PositionComponent p;
			if (users[userID] != null) {

				p = (PositionComponent) users[userID]
						.getComponent(PositionComponent.class);
				UserComponent u = (UserComponent) users[userID]
						.getComponent(UserComponent.class);
				indexPos = (userID - seat + 4) % 4;
				if (indexPos == 0) {
					p.x = TalaConstants.PREPARING_SEAT_X0;
					p.y = 385;
					// Centres the ready label on a 72-wide box: a label 40 wide sits at p.x + 16,
					// 5 below p.y minus its height.
					readyLabels[userID].setPosition(
							p.x + (72 - readyLabels[userID].getWidth()) / 2,
							p.y - readyLabels[userID].getHeight() - 5);
				} else if (indexPos == 1) {
					p.x = 703;
					p.y = 195;
					// Slots 1 to 3 take the playing position only while a game runs and this user
					// is in it. Slot 0 always gets the preparing spot.
					if (playing && u.state == UserComponent.State.PLAYING) {
						p.x = TalaConstants.PLAYING_SEAT_X1;
						p.y = 195;
					}
					readyLabels[userID].setPosition(
							p.x + (72 - readyLabels[userID].getWidth()) / 2,
							p.y - readyLabels[userID].getHeight() - 5);

				} else if (indexPos == 2) {
					p.x = TalaConstants.PREPARING_SEAT_X2;
					p.y = 0;
					if (playing && u.state == UserComponent.State.PLAYING) {
						p.x = 430;
						p.y = 0;
					}
					// Slot 2 sits at y 0, so its label goes 90 + 5 the other way instead of below
					// p.y.
					readyLabels[userID].setPosition(
							p.x + (72 - readyLabels[userID].getWidth()) / 2, p.y + 90 + 5);

				} else if (indexPos == 3) {
					p.x = 25;
					p.y = 195;
					if (playing && u.state == UserComponent.State.PLAYING) {
						p.x = 10;
						p.y = 195;
					}
					readyLabels[userID].setPosition(
							p.x + (72 - readyLabels[userID].getWidth()) / 2,
							p.y - readyLabels[userID].getHeight() - 5);

				}
			} else {
				indexPos = (userID - seat + 4) % 4;
				// Chairs are keyed by relative slot. The matching seat button is offered only when
				// the viewer is neither seated nor waiting.
				if (indexPos == 0 && seats[0] == null) {
					seats[0] = EntityFactory.createSprite(world, 370, 400,
							"ghe", SpriteComponent.Layer.ACTORS_1, 0);
					seats[0].addToWorld();
					if (seat < 0 && waitingSeat < 0) {
						seat6h.setVisible(true);
					}
				} else if (indexPos == 1 && seats[1] == null) {
					seats[1] = EntityFactory.createSprite(world, 700, 215,
							"ghe", SpriteComponent.Layer.ACTORS_1, -90);
					seats[1].addToWorld();
					if (seat < 0 && waitingSeat < 0) {
						seat3h.setVisible(true);
					}
				} else if (indexPos == 2 && seats[2] == null) {
					seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe",
							SpriteComponent.Layer.ACTORS_1, 180);
					seats[2].addToWorld();
					if (seat < 0 && waitingSeat < 0) {
						seat12h.setVisible(true);
					}
				} else if (indexPos == 3 && seats[3] == null) {
					seats[3] = EntityFactory.createSprite(world, 28, 215,
							"ghe", SpriteComponent.Layer.ACTORS_1, 90);
					seats[3].addToWorld();
					if (seat < 0 && waitingSeat < 0) {
						seat9h.setVisible(true);
					}
				}
			}
		}

	}

	/**
	 * Clears the viewer's seat. The hand, hint and board teardown runs only when it is the
	 * viewer's own seat during a game. The rest runs for any call.
	 */
	private void standUp(int seat) {
		if (this.seat == seat && playing) {
			layerSortTimeBoard.clearActions();
			// Fades the board only if it is visible, so an already hidden board gets no action.
			if (layerSortTimeBoard.getColor().a != 0) {
				layerSortTimeBoard.addAction(Actions.alpha(0, 0.5f,
						Interpolation.fade));
			}
			deleteCardInHand();
			hint6h.setVisible(false);
			hintChi1.setVisible(false);
			hintChi2.setVisible(false);
			hintChi3.setVisible(false);
			hintBinhlung.setVisible(false);
			isShowHintOfMine = false;
			isSendRequestShowCard = false;
			isShowHint = false;
			tableChi12h.clearActions();
			tableChi9h.clearActions();
			tableChi6h.clearActions();
			tableChi3h.clearActions();

			tableChi6h.getColor().a = 0;
			tableChi9h.getColor().a = 0;
			tableChi12h.getColor().a = 0;
			tableChi3h.getColor().a = 0;

			delayChi1 = -1;
			delayChi2 = -1;
			delayChi3 = -1;
			delayChiA = -1;
			delaySumary = -1;
		}
		// Re-offers a seat button for every slot that currently has a chair sprite.
		for (int i = 0; i < seats.length; i++) {
			if (i == 0 && seats[0] != null) {
				seat6h.setVisible(true);
			} else if (i == 1 && seats[1] != null) {
				seat3h.setVisible(true);
			} else if (i == 2 && seats[2] != null) {
				seat12h.setVisible(true);
			} else if (i == 3 && seats[3] != null) {
				seat9h.setVisible(true);
			}
		}
		// Keeps the seat as table orientation unless it was only a waiting seat. This check must
		// run before waitingSeat is reset below.
		if (waitingSeat < 0) {
			oldSeat = seat;
		}
		this.seat = -1;
		waitingSeat = -1;
		dangxemLabel.setVisible(true);
		waitingImage.setVisible(false);
		startButton.setVisible(false);
		bgButtonSortAgain.setVisible(false);
		bgButtonControl.setVisible(false);

		rectangeTable.setVisible(false);

		turnOffButton(buttonSortAgain);
		turnOffButton(buttonSortDone);
		turnOffButton(buttonDoichi);
		turnOffButton(buttonSortAuto);
		turnOffButton(buttonBao);
		turnOffButton(standupButton);

		showInviteButton(false);
		showLockButton(false);

		// Between games, with at most one user left, the clock stops and the begin image hides.
		if (!playing) {
			int numberRemain = 0;
			for (int i = 0; i < users.length; i++) {
				if (users[i] != null) {
					numberRemain++;
				}
			}
			if (numberRemain <= 1) {
				clock.stop();
				beginImage.setVisible(false);
			}
		}
	}

}
