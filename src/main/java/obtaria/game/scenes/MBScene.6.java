package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import obtaria.game.components.UserComponent;
import obtaria.game.core.TalaConstants;
import obtaria.game.objects.Clock;
import obtaria.game.pk.components.PKAnimationComponent;
import obtaria.game.pk.components.PKEasingComponent;
import obtaria.game.pk.components.PKNumberComponent;
import obtaria.game.pk.components.PKPositionComponent;
import obtaria.game.pk.core.PKEntityFactory;
import obtaria.game.pk.core.PKEntityUtils;
import obtaria.impl.Game;

public class MBScene extends Scene {

	private Label hint12h;
	private Label hint6h;
	private Label hint3h;
	private Label hint9h;
	private Image beginImage;
	private Button startButton;
	private Clock clock;
	private int seat;
	private int oldSeat;
	private int host;
	private Entity[] users;
	private Label[] readyLabels;
	private int typeHint[][];
	private int seatTypeHint[];
	private int seatTypeSet[];

	private float timeDelayUpdateMoneyUnderAvar;
	private boolean isDelayUpdateMoneyUnderAvar;
	private int seatUpdateMoneyUnderAvar[];
	private long moneyUnderAvar[];
	private int delayTimeUpdateMoney = 0;

	private int posXHint12h, posYHint12h;
	private int posXHint6h, posYHint6h;
	private int posXHint3h, posYHint3h;
	private int posXHint9h, posYHint9h;

	private float timeHint;
	private boolean isShowHint;

	private void updateHost(int host, boolean isPlaying) {
		// When either the current host or the requested host is negative, nothing changes, so a
		// host of -1 cannot be replaced through this method.
		if (this.host < 0 || host < 0)
			return;

		// The old host's flag is cleared before the index is overwritten, so at most one user
		// keeps isHost set.
		if (users[this.host] != null)
			users[this.host].getComponent(UserComponent.class).isHost = false;

		this.host = host;
		if (users[this.host] != null)
			users[this.host].getComponent(UserComponent.class).isHost = true;

		int numberRemain = 0;
		for (int i = 0; i < users.length; i++)
			if (users[i] != null)
				numberRemain++;
		// The start button appears only between rounds, when the local player is the new host and
		// at least two seats are occupied. This branch never hides it.
		if (!isPlaying && host >= 0 && seat == host && numberRemain > 1) {
			startButton.setVisible(true);
			beginImage.setVisible(false);
			clock.stop();
		}
	}

	private void showHint(int pos, int typeSet, int type, int i) {
		// seat index relative to the local player's view
		int seat = -1;
		// Maps the absolute seat to a view slot with the local player at 0: slot = (pos -
		// this.seat + 4) % 4; for example, this.seat = 2 and pos = 1 give slot 3. The +4 keeps the
		// result non-negative because Java's % keeps the dividend's sign. oldSeat is the fallback,
		// and the raw seat is used when neither is set.
		if (this.seat >= 0)
			seat = (pos - this.seat + 4) % 4;
		else if (this.oldSeat >= 0)
			seat = (pos - this.oldSeat + 4) % 4;
		else
			seat = pos;
		// Only values below -1 are rejected. A type of -1 still reaches the label when its seat's
		// set type is 0.
		if (type < -1) {
			return;
		} else {
			// Relative slot 0 uses hint6h, slot 1 uses hint3h, slot 2 uses hint12h and slot 3 uses
			// hint9h. Empty seats show nothing.
			if (seat == 0 && users[pos] != null) {
				hint6h.setVisible(true);
				hint6h.pack();
				// With typeSet 0, row i selects the mapping from type to checkDisplaySetSpecial.
				// The same type maps differently per row; for example, 7 gives 5 in row 1 and 1 in
				// row 2. Any non-zero typeSet replaces the per-row text entirely.
				if (typeSet == 0) {
					if (i == 0) {
						if (type == 3) {
							hint6h.setText(checkDisplaySetSpecial(6));
						} else if (type == 12) {
							hint6h.setText(checkDisplaySetSpecial(11));
						} else {
							hint6h.setText(checkDisplayCardHint(type));
						}
					} else if (i == 1) {
						if (type == 6) {
							hint6h.setText(checkDisplaySetSpecial(3));
						} else if (type == 7) {
							hint6h.setText(checkDisplaySetSpecial(5));
						} else if (type == 8) {
							hint6h.setText(checkDisplaySetSpecial(4));
						} else if (type == 10) {
							hint6h.setText(checkDisplaySetSpecial(10));
						} else if (type == 11) {
							hint6h.setText(checkDisplaySetSpecial(9));
						} else if (type == 13) {
							hint6h.setText(checkDisplaySetSpecial(13));
						} else {
							hint6h.setText(checkDisplayCardHint(type));
						}

					} else if (i == 2) {
						if (type == 7) {
							hint6h.setText(checkDisplaySetSpecial(1));
						} else if (type == 8) {
							hint6h.setText(checkDisplaySetSpecial(2));
						} else if (type == 10) {
							hint6h.setText(checkDisplaySetSpecial(8));
						} else if (type == 11) {
							hint6h.setText(checkDisplaySetSpecial(7));
						} else if (type == 13) {
							hint6h.setText(checkDisplaySetSpecial(12));
						} else {
							hint6h.setText(checkDisplayCardHint(type));
						}

					}
				} else {
					hint6h.setText(checkDisplaySpecialMaubinh(typeSet));
				}

				// x is offset by half of the label's width as measured by the earlier pack().
				hint6h.setPosition(posXHint6h - hint6h.getWidth() / 2,
						posYHint6h);
			} else if (seat == 1 && users[pos] != null) {
				hint3h.setVisible(true);
				hint3h.pack();
				if (typeSet == 0) {
					if (i == 0) {
						if (type == 3) {
							hint3h.setText(checkDisplaySetSpecial(6));
						} else if (type == 12) {
							hint3h.setText(checkDisplaySetSpecial(11));
						} else {
							hint3h.setText(checkDisplayCardHint(type));
						}
					} else if (i == 1) {
						if (type == 6) {
							hint3h.setText(checkDisplaySetSpecial(3));
						} else if (type == 7) {
							hint3h.setText(checkDisplaySetSpecial(5));
						} else if (type == 8) {
							hint3h.setText(checkDisplaySetSpecial(4));
						} else if (type == 10) {
							hint3h.setText(checkDisplaySetSpecial(10));
						} else if (type == 11) {
							hint3h.setText(checkDisplaySetSpecial(9));
						} else if (type == 13) {
							hint3h.setText(checkDisplaySetSpecial(13));
						} else {
							hint3h.setText(checkDisplayCardHint(type));
						}
					} else if (i == 2) {
						if (type == 7) {
							hint3h.setText(checkDisplaySetSpecial(1));
						} else if (type == 8) {
							hint3h.setText(checkDisplaySetSpecial(2));
						} else if (type == 10) {
							hint3h.setText(checkDisplaySetSpecial(8));
						} else if (type == 11) {
							hint3h.setText(checkDisplaySetSpecial(7));
						} else if (type == 13) {
							hint3h.setText(checkDisplaySetSpecial(12));
						} else {
							hint3h.setText(checkDisplayCardHint(type));
						}
					}
				} else {
					hint3h.setText(checkDisplaySpecialMaubinh(typeSet));
				}
				hint3h.setPosition(posXHint3h - hint3h.getWidth() / 2,
						posYHint3h);
			}

			else if (seat == 2 && users[pos] != null) {
				hint12h.setVisible(true);
				hint12h.pack();
				if (typeSet == 0) {
					if (i == 0) {
						if (type == 3) {
							hint12h.setText(checkDisplaySetSpecial(6));
						} else if (type == 12) {
							hint12h.setText(checkDisplaySetSpecial(11));
						} else {
							hint12h.setText(checkDisplayCardHint(type));
						}
					} else if (i == 1) {
						if (type == 6) {
							hint12h.setText(checkDisplaySetSpecial(3));
						} else if (type == 7) {
							hint12h.setText(checkDisplaySetSpecial(5));
						} else if (type == 8) {
							hint12h.setText(checkDisplaySetSpecial(4));
						} else if (type == 10) {
							hint12h.setText(checkDisplaySetSpecial(10));
						} else if (type == 11) {
							hint12h.setText(checkDisplaySetSpecial(9));
						} else if (type == 13) {
							hint12h.setText(checkDisplaySetSpecial(13));
						} else {
							hint12h.setText(checkDisplayCardHint(type));
						}
					} else if (i == 2) {
						if (type == 7) {
							hint12h.setText(checkDisplaySetSpecial(1));
						} else if (type == 8) {
							hint12h.setText(checkDisplaySetSpecial(2));
						} else if (type == 10) {
							hint12h.setText(checkDisplaySetSpecial(8));
						} else if (type == 11) {
							hint12h.setText(checkDisplaySetSpecial(7));
						} else if (type == 13) {
							hint12h.setText(checkDisplaySetSpecial(12));
						} else {
							hint12h.setText(checkDisplayCardHint(type));
						}
					}
				} else {
					hint12h.setText(checkDisplaySpecialMaubinh(typeSet));
				}
				hint12h.setPosition(posXHint12h - hint12h.getWidth() / 2,
						posYHint12h);
			}

			else if (seat == 3 && users[pos] != null) {
				hint9h.setVisible(true);
				hint9h.pack();
				if (typeSet == 0) {
					if (i == 0) {
						if (type == 3) {
							hint9h.setText(checkDisplaySetSpecial(6));
						} else if (type == 12) {
							hint9h.setText(checkDisplaySetSpecial(11));
						} else {
							hint9h.setText(checkDisplayCardHint(type));
						}
					} else if (i == 1) {
						if (type == 6) {
							hint9h.setText(checkDisplaySetSpecial(3));
						} else if (type == 7) {
							hint9h.setText(checkDisplaySetSpecial(5));
						} else if (type == 8) {
							hint9h.setText(checkDisplaySetSpecial(4));
						} else if (type == 10) {
							hint9h.setText(checkDisplaySetSpecial(10));
						} else if (type == 11) {
							hint9h.setText(checkDisplaySetSpecial(9));
						} else if (type == 13) {
							hint9h.setText(checkDisplaySetSpecial(13));
						} else {
							hint9h.setText(checkDisplayCardHint(type));
						}
					} else if (i == 2) {
						if (type == 7) {
							hint9h.setText(checkDisplaySetSpecial(1));
						} else if (type == 8) {
							hint9h.setText(checkDisplaySetSpecial(2));
						} else if (type == 10) {
							hint9h.setText(checkDisplaySetSpecial(8));
						} else if (type == 11) {
							hint9h.setText(checkDisplaySetSpecial(7));
						} else if (type == 13) {
							hint9h.setText(checkDisplaySetSpecial(12));
						} else {
							hint9h.setText(checkDisplayCardHint(type));
						}
					}
				} else {
					hint9h.setText(checkDisplaySpecialMaubinh(typeSet));
				}
				hint9h.setPosition(posXHint9h - hint9h.getWidth() / 2,
						posYHint9h);
			}

		}

	}

	private void _updateShowHint() {
		if (isShowHint) {
			timeHint += world.getDelta();
			// Timeline while isShowHint holds: 0.2-4 s shows column 0 as row i=2, 5-9 s shows
			// column 1 as row 1, and 10-14 s shows column 2 as row 0. The gaps (4-5 s, 9-10 s) and
			// everything after 14 s hide all four labels. timeHint is never reset here.
			if (timeHint >= 0.2 && timeHint <= 4) {
				for (int i = 0; i < 4; i++) {
					// A seat is shown when its set type is 0 (per-row hints), or when that
					// column's type is not -1. seatTypeHint[i] holds the absolute seat passed as
					// pos.
					if (seatTypeSet[i] == 0 || typeHint[i][0] != -1) {
						showHint(seatTypeHint[i], seatTypeSet[i],
								typeHint[i][0], 2);

					}

				}
			} else if (timeHint >= 5 && timeHint <= 9) {
				for (int i = 0; i < 4; i++) {
					if (seatTypeSet[i] == 0 || typeHint[i][1] != -1) {
						showHint(seatTypeHint[i], seatTypeSet[i],
								typeHint[i][1], 1);
					}
				}

			} else if (timeHint >= 10 && timeHint <= 14) {

				for (int i = 0; i < 4; i++) {
					if (seatTypeSet[i] == 0 || typeHint[i][2] != -1) {
						showHint(seatTypeHint[i], seatTypeSet[i],
								typeHint[i][2], 0);
					}
				}
			} else {
				hint9h.setVisible(false);
				hint3h.setVisible(false);
				hint6h.setVisible(false);
				hint12h.setVisible(false);
			}
		} else {
			hint9h.setVisible(false);
			hint3h.setVisible(false);
			hint6h.setVisible(false);
			hint12h.setVisible(false);
		}
	}

	private void _updateMoneyUnderAvar() {
		// One-shot delayed money update: the delay accumulates until delayTimeUpdateMoney is
		// reached, then the stored amounts are applied once and the flag is cleared. With the
		// initial delay of 0, they apply on the first call where the flag is set.
		if (timeDelayUpdateMoneyUnderAvar < delayTimeUpdateMoney) {
			timeDelayUpdateMoneyUnderAvar += world.getDelta();
		} else if (isDelayUpdateMoneyUnderAvar) {
			isDelayUpdateMoneyUnderAvar = false;
			for (int i = 0; i < 4; i++) {
				// Only seats marked with a non-negative entry that are still occupied receive the
				// stored amount.
				if (seatUpdateMoneyUnderAvar[i] >= 0 && users[i] != null) {
					users[i].getComponent(UserComponent.class).money = moneyUnderAvar[i];
				}
			}
		}
	}

	private void showReadyState(int seat, int state) {
		if (seat < 0 || seat >= 4)
			return;
		if (users[seat] == null)
			return;

		// readyLabels is indexed by absolute seat, but the screen position comes from the relative
		// slot.
		int pos = -1;
		if (this.seat >= 0)
			pos = (seat - this.seat + 4) % 4;
		else if (this.oldSeat >= 0)
			pos = (seat - this.oldSeat + 4) % 4;
		else
			pos = seat;

		float x = 0, y = 0;
		if (pos == 0) {
			// In slot 0, the anchor x depends on whether the local player occupies the seat or is
			// only viewing.
			if (this.seat == seat) {
				x = TalaConstants.PREPARING_SEAT_X0 + 36 - readyLabels[seat].getWidth() / 2;
				y = 385;
			} else {
				x = TalaConstants.PREPARING_SEAT_X0_VIEW + 36 - readyLabels[seat].getWidth() / 2;
				y = 385;
			}
			// Places the label its own height plus 5 px below the anchor y. Slot 2 uses a fixed y
			// of 95 instead.
			y = y - (readyLabels[seat].getHeight() + 5);
		} else if (pos == 1) {
			x = 739 - readyLabels[seat].getWidth() / 2;
			y = 195;
			y = y - (readyLabels[seat].getHeight() + 5);
		} else if (pos == 2) {
			x = TalaConstants.PREPARING_SEAT_X2 + 36 - readyLabels[seat].getWidth() / 2;
			y = 0;
			y = y + 95;
		} else if (pos == 3) {
			x = 61 - readyLabels[seat].getWidth() / 2;
			y = 195;
			y = y - (readyLabels[seat].getHeight() + 5);
		}
		readyLabels[seat].setPosition(x, y);
		// Any state other than 1 hides the label.
		readyLabels[seat].setVisible(state == 1 ? true : false);
	}

	private void showAnimationWhenFinishRemainOne(long money, int seat, long updateMoney) {
		String text;
		// Only positive amounts get a "+"; zero prints as "0" and uses the yellow style, the same
		// as winnings.
		if (money > 0)
			text = "+" + String.valueOf(money);
		else
			text = String.valueOf(money);

		String color;
		if (money >= 0)
			color = "yellow_number";
		else
			color = "dark_number";

		int pos = -1;
		if (this.seat >= 0)
			pos = (seat - this.seat + 4) % 4;
		else if (this.oldSeat >= 0)
			pos = (seat - this.oldSeat + 4) % 4;
		else
			pos = seat;

		// Only a positive amount creates entities. Zero and losses show nothing here.
		if (money > 0) {
			Entity winMoney;
			Entity thangIcon;
			Entity blingAnimation;
			if (pos == 0) {
				float endY = -80.0f;
				// Each entity is fully configured with its tweens before addToWorld, the same
				// pattern used for every slot below.
				winMoney = PKEntityFactory.createNumbers(world,
						TalaConstants.PREPARING_SEAT_X0 + 72 + 20.0f + 40.0f,
						497, 5, 1, text, color, 1, PKNumberComponent.Justification.LEFT, seat);

				PKPositionComponent position = winMoney
						.getComponent(PKPositionComponent.class);
				PKEntityUtils.tweeningPosition(winMoney, position.x, position.y,
						0, endY, 1, 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);

				PKEntityUtils.tweeningNumbers(winMoney, 1.0f, -1.0f, 4.5f, 0.5f, PKEasingComponent.Type.Linear);

				winMoney.addToWorld();
				thangIcon = PKEntityFactory.createAnimation(world,
						TalaConstants.PREPARING_SEAT_X0 - 30, 406,
						"thang_small", 1, PKAnimationComponent.Type.NORMAL,
						PKAnimationComponent.Layer.ACTOR_1, 4, 5, 1, false,
						seat);
				PKEntityUtils.tweeningAnimation(thangIcon, 5, -4, 1.0f, 0.5f,
						PKEasingComponent.Type.EaseOutCubic);
				thangIcon.addToWorld();

				// The light sprite sits 22 px left of and 64 px below the win icon, and this
				// offset is repeated for every slot.
				blingAnimation = PKEntityFactory.createAnimation(world,
						TalaConstants.PREPARING_SEAT_X0 - 52, 406 - 64,
						"light_back", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, 4, 5, 1,
						true, seat);

				blingAnimation.addToWorld();

			} else if (pos == 1) {
				if (money == 0)
					return;
				float endY = -80.0f;
				// Amounts of 1000 or more in slot 1 are right-justified 10 px inside
				// Game.VIRTUAL_WIDTH instead of centred at x 739.
				if (Math.abs(money) < 1000)
					winMoney = PKEntityFactory.createNumbers(world, 739, 240, 5, 1,
							text, color, 1, PKNumberComponent.Justification.CENTER, seat);
				else
					winMoney = PKEntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 25, 16,
							text, color, 1, PKNumberComponent.Justification.RIGHT, seat);
				PKPositionComponent position = winMoney
						.getComponent(PKPositionComponent.class);
				PKEntityUtils.tweeningPosition(winMoney, position.x, position.y,
						0, endY, 1, 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);

				PKEntityUtils.tweeningNumbers(winMoney, 1.0f, -1.0f, 4.5f, 0.5f,
						PKEasingComponent.Type.Linear);

				winMoney.addToWorld();

				thangIcon = PKEntityFactory.createAnimation(world,
						673, 216, "thang_small", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 4, 5, 1, false,
						seat);
				PKEntityUtils.tweeningAnimation(thangIcon, 5, -4, 1.0f, 0.5f,
						PKEasingComponent.Type.EaseOutCubic);
				thangIcon.addToWorld();

				blingAnimation = PKEntityFactory.createAnimation(world, 651,
						216 - 64, "light_back", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, 4, 5, 1,
						true, seat);

				blingAnimation.addToWorld();
			} else if (pos == 2) {
				float endY = -80.0f;
				winMoney = PKEntityFactory.createNumbers(world, 
						TalaConstants.PREPARING_SEAT_X2 + 72 + 20.0f + 40.0f,
						112, 5, 1, text, color, 1, PKNumberComponent.Justification.LEFT, seat);
				PKPositionComponent position = winMoney
						.getComponent(PKPositionComponent.class);
				PKEntityUtils.tweeningPosition(winMoney, position.x, position.y,
						0, endY, 1, 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);

				PKEntityUtils.tweeningNumbers(winMoney, 1.0f, -1.0f, 4.5f, 0.5f,
						PKEasingComponent.Type.Linear);

				winMoney.addToWorld();
				thangIcon = PKEntityFactory.createAnimation(world, 
						TalaConstants.PREPARING_SEAT_X2 - 30, 21, "thang_small", 1,
						PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 4, 5, 1, false, seat);
				PKEntityUtils.tweeningAnimation(thangIcon, 5, -4, 1.0f, 0.5f,
						PKEasingComponent.Type.EaseOutCubic);
				thangIcon.addToWorld();

				blingAnimation = PKEntityFactory.createAnimation(world, 
						TalaConstants.PREPARING_SEAT_X2 - 52, -43, "light_back", 1,
						PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, 4, 5, 1, true, seat);

				blingAnimation.addToWorld();
			} else if (pos == 3) {
				float endY = -80.0f;
				// In slot 3, amounts of 1000 or more are left-justified at (10, 70) instead of
				// centred at (61, 240).
				if (Math.abs(money) < 1000)
					winMoney = PKEntityFactory.createNumbers(world, 61, 240, 5, 1,
							text, color, 1, PKNumberComponent.Justification.CENTER, seat);
				else
					winMoney = PKEntityFactory.createNumbers(world, 10, 70, 5, 1,
							text, color, 1, PKNumberComponent.Justification.LEFT, seat);
				PKPositionComponent position = winMoney
						.getComponent(PKPositionComponent.class);
				PKEntityUtils.tweeningPosition(winMoney, position.x, position.y,
						0, endY, 1, 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);

				PKEntityUtils.tweeningNumbers(winMoney, 1.0f, -1.0f, 4.5f, 0.5f,
						PKEasingComponent.Type.Linear);

				winMoney.addToWorld();
				thangIcon = PKEntityFactory.createAnimation(world, 
						-5, 216, "thang_small", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 4, 5, 1, false,
						seat);
				PKEntityUtils.tweeningAnimation(thangIcon, 5, -4, 1.0f, 0.5f,
						PKEasingComponent.Type.EaseOutCubic);
				thangIcon.addToWorld();

				blingAnimation = PKEntityFactory.createAnimation(world, 
						-27, 216 - 64, "light_back", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, 4, 5, 1,
						true, seat);

				blingAnimation.addToWorld();
			}
		}

	}
}
