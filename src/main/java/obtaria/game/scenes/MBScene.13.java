package obtaria.game.scenes;

import braravan.Entity;
import braravan.managers.GroupManager;

import com.badlogic.gdx.utils.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import obtaria.game.core.TalaConstants;
import obtaria.game.mb.components.MBCardInfoComponent;
import obtaria.game.mb.components.MBEasingComponent;
import obtaria.game.mb.components.MBPositionComponent;
import obtaria.game.mb.core.MBEntityFactory;
import obtaria.game.mb.core.MBEntityUtils;
import obtaria.game.pk.components.PKAnimationComponent;
import obtaria.game.pk.components.PKEasingComponent;
import obtaria.game.pk.core.PKEntityFactory;
import obtaria.game.pk.core.PKEntityUtils;

public class MBScene extends Scene {

	private WeakHashMap<Integer, Entity> cardByValue;

	private float[] positionXCards = new float[13];

	private Entity[] cardsWhenSortDone = new Entity[13];
	private Entity[] cardsWhenSortTime = new Entity[13];
	private List<Integer> cardValues = new ArrayList<>();
	private int oldSeat;
	private int seat;

	private void showCardInHand(List<Integer> cardInHand, int index, int end) {
		int count = 0;
		// Slot i of cardValues also picks positionXCards[i] and cardsWhenSortDone[i], so
		// cardValues can hold at most 13 values. Cards are laid out in cardValues order, not
		// cardInHand order.
		for (int i = 0; i < cardValues.size(); i++) {
			for (int j = 0; j < cardInHand.size(); j++) {
				if (cardValues.get(i) == cardInHand.get(j)) {
					// Create card rise hand
					Entity tempcardOut = MBEntityFactory.createCard(world, positionXCards[i], 380, cardValues.get(i),
							false, index * 5 + 5 - 0.6f, index * 5, 0.7f, MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
					tempcardOut.addToWorld();
					// Scale goes from 0.7 down to about 0.6, because 0.099999964 is 0.7f - 0.6f in
					// float.
					MBEntityUtils.tweeningCard(tempcardOut, 0.7f, -0.099999964f, index * 5, 0.3f,
							MBEasingComponent.Type.EaseOutCubic);
					// Row 2 starts at x 340 and the others at 310. That one 30-pixel step centres
					// a row two cards shorter on the same midpoint.
					if (index == 2) {
						// The card drops 90 to y 290 and ends at x base + count * 30.
						MBEntityUtils.tweeningPosition(tempcardOut, positionXCards[i], 380, 340 + count * 30 - positionXCards[i], -90, index * 5,
								index * 5, 0.3f, 0.3f, MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);
					} else {
						MBEntityUtils.tweeningPosition(tempcardOut, positionXCards[i], 380, 310 + count * 30 - positionXCards[i], -90, index * 5,
								index * 5, 0.3f, 0.3f, MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);
					}

					// Create card out hand
					float posX;
					if (index == 2) {
						posX = 340 + count * 50;
					} else {
						posX = 310 + count * 50;
					}
					// The times passed to the five cards made for one match chain end to start, so
					// one card always takes over from the last. For index 1 the windows run 0 to
					// 5, 5 to 9.4, 9.4 to 9.7, 9.7 to 15, then 15 to end.
					Entity tempcardIn = MBEntityFactory.createCard(world, posX, 290, cardValues.get(i), false,
							index * 5 + 5 - 0.3f, index * 5 + 5 - 0.6f, 0.8f, MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
					tempcardIn.addToWorld();
					// Scale goes from 0.6 back up to about 0.7.
					MBEntityUtils.tweeningCard(tempcardIn, 0.6f, 0.099999964f, index * 5 + 5 - 0.6f, 0.3f,
							MBEasingComponent.Type.EaseOutCubic);

					if (index == 2) {
						// The card starts in the lower row and moves back up to its hand slot at y
						// 380.
						MBEntityUtils.tweeningPosition(tempcardIn, 340 + count * 50, 290, positionXCards[i] - 340 - count * 50, 90,
								index * 5 + 5 - 0.6f, index * 5 + 5 - 0.6f, 0.3f, 0.3f, MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);
					} else {
						MBEntityUtils.tweeningPosition(tempcardIn, 310 + count * 50, 290, positionXCards[i] - 310 - count * 50, 90,
								index * 5 + 5 - 0.6f, index * 5 + 5 - 0.6f, 0.3f, 0.3f, MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);
					}

					// create stand card
					if (index != 0) {
						Entity cardstand = MBEntityFactory.createCard(world, positionXCards[i], 380, cardValues.get(i),
								false, index * 5, 0, 0.7f, MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
						cardstand.addToWorld();
					}

					// create cry hand card
					Entity cardAfter = MBEntityFactory.createCard(world, positionXCards[i], 380, cardValues.get(i), false,
							end, 15, 0.7f, MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
					cardAfter.addToWorld();
					MBEntityUtils.tweeningCard(cardAfter, 0.7f, -0.099999964f, 15, 0.3f, MBEasingComponent.Type.EaseOutCubic);
					MBPositionComponent pos = cardAfter.getComponent(MBPositionComponent.class);
					if (index == 2) {
						MBEntityUtils.tweeningPosition(cardAfter, pos.x, pos.y, 340 + count * 30 - pos.x,
								10 + (220 - pos.y), 15, 15, 0.3f, 0.3f, MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);
					} else {
						// The card ends at y 300 - index * 35: 300 for index 0, 265 for index 1.
						// Row 2 uses y 230 instead.
						MBEntityUtils.tweeningPosition(cardAfter, pos.x, pos.y, 310 + count * 30 - pos.x,
								10 + (290 - index * 35 - pos.y), 15, 15, 0.3f, 0.3f, MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);
					}

					// map the card value to its shown card
					cardByValue.put(cardValues.get(i), cardAfter);
					// The card shown at this slot for the sorted hand is removed. Nulling the slot
					// makes later checks skip it, so it is not deleted twice.
					if (cardsWhenSortDone[i] != null) {
						cardsWhenSortDone[i].deleteFromWorld();
						cardsWhenSortDone[i] = null;
					}

					// create card of mine hand
					Entity cardOfMine = MBEntityFactory.createCard(world, positionXCards[i], 380, cardValues.get(i), false,
							15, index * 5 + 5 - 0.3f, 0.7f, MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
					cardOfMine.addToWorld();

					// count grows once per match, so a value listed twice in cardInHand makes two
					// sets of cards and takes two layout steps. Only the last card stays in
					// cardByValue.
					count++;

				}
			}
		}
	}

	/**
	 * Show text phai manh
	 * @param special special hand type code, -1 for binh lung
	 */
	private void showSetSpecialText(int seat, int special, int s, int e) {

		int localSeat;
		// The seat is turned so this player is local seat 0. For example, with this.seat 2 and
		// seat 1, (1 - 2 + 4) % 4 = 3. With no current seat, oldSeat is used. If both are
		// negative, the seat is kept as given.
		if (this.seat >= 0){
			localSeat = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0){
			localSeat = (seat - oldSeat + 4) % 4;
		} else {
			localSeat = seat;
		}

		if (localSeat == 0) {

			// Only codes 1 to 12 choose a name. A special of 0, or below -1, shows nothing.
			if (special > 0) {
				float position = 178;
				String specialName = "";
				if (special == 2) {
					specialName = "mb_sanh_rong_small";
				} // rong
				else if (special == 1) {
					specialName = "mb_rongcuon_small";
				} // rong
				else if (special == 3) {
					specialName = "mb_1_sam_small";
				} // 1
				// sam
				else if (special == 4) {
					specialName = "mb_lucphebon_small";
				} // luc
				// phe

				else if (special == 6) {
					specialName = "mb_ba_sanh_small";
				} // ba
				// sanh

				else if (special == 5) {
					specialName = "mb_ba_thung_small";
				} // ba
				// thung

				else if (special == 7) {
					specialName = "mb_muoihai_do";
				} // muoihai Do

				else if (special == 8) {
					specialName = "mb_muoihai_den";
				} // muoihai Den

				else if (special == 9) {
					specialName = "mb_muoiba_do";
				} // muoiba Do

				else if (special == 10) {
					specialName = "mb_muoiba_den";
				} // muoiba Den
				else if (special == 11) {
					specialName = "mb_mot_xam";
				}
				else if (special == 12) {
					specialName = "mb_5doithong";
				}


				// x is PREPARING_SEAT_X0 + 36 - 89, that is PREPARING_SEAT_X0 - 53.
				Entity animationSpecial = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X0 + 36 - position / 2f, 406f, specialName, 1,
						PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s, e, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationSpecial.addToWorld();
			} else if (special == -1) {
				float position = 178;
				String specialName = "mb_binh_lung";
				// The timing arguments are each 5 less than for a special hand.
				Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X0 + 36 - position / 2f, 406f,
						specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s - 5, e - 5, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationLostAllBranch.addToWorld();
			}

		} // tao anhr phai manh
		else if (localSeat == 1) {
			if (special > 0) {
				float position = 178;

				String specialName = "";
				if (special == 2) {
					specialName = "mb_sanh_rong_small";
				} // rong
				else if (special == 1) {
					specialName = "mb_rongcuon_small";
				} // rong
				else if (special == 3) {
					specialName = "mb_1_sam_small";
				} // 1
				// sam
				else if (special == 4) {
					specialName = "mb_lucphebon_small";
				} // luc
				// phe

				else if (special == 6) {
					specialName = "mb_ba_sanh_small";
				} // ba
				// sanh

				else if (special == 5) {
					specialName = "mb_ba_thung_small";
				} // ba
				// thung

				else if (special == 7) {
					specialName = "mb_muoihai_do";
				} // muoihai Do

				else if (special == 8) {
					specialName = "mb_muoihai_den";
				} // muoihai Den

				else if (special == 9) {
					specialName = "mb_muoiba_do";
				} // muoiba Do

				else if (special == 10) {
					specialName = "mb_muoiba_den";
				} // muoiba Den
				else if (special == 11) {
					specialName = "mb_mot_xam";
				}
				else if (special == 12) {
					specialName = "mb_5doithong";
				}

				// x is 739 - 89 = 650.
				Entity animationSpecial = PKEntityFactory.createAnimation(world, 739f - position / 2f, 216f, specialName, 1,
						PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s, e, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationSpecial.addToWorld();

			} else if (special == -1) {
				float position = 178;
				String specialName = "mb_binh_lung";

				Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, 739f - position / 2f, 216f,
						specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s - 5, e - 5, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationLostAllBranch.addToWorld();
			}

		} // tao anhr phai manh
		else if (localSeat == 2) {
			if (special > 0) {
				float position = 178;

				String specialName = "";
				if (special == 2) {
					specialName = "mb_sanh_rong_small";
				} // rong
				else if (special == 1) {
					specialName = "mb_rongcuon_small";
				} // rong
				else if (special == 3) {
					specialName = "mb_1_sam_small";
				} // 1
				// sam
				else if (special == 4) {
					specialName = "mb_lucphebon_small";
				} // luc
				// phe

				else if (special == 6) {
					specialName = "mb_ba_sanh_small";
				} // ba
				// sanh

				else if (special == 5) {
					specialName = "mb_ba_thung_small";
				} // ba
				// thung

				else if (special == 7) {
					specialName = "mb_muoihai_do";
				} // muoihai Do

				else if (special == 8) {
					specialName = "mb_muoihai_den";
				} // muoihai Den

				else if (special == 9) {
					specialName = "mb_muoiba_do";
				} // muoiba Do

				else if (special == 10) {
					specialName = "mb_muoiba_den";
				} // muoiba Den
				else if (special == 11) {
					specialName = "mb_mot_xam";
				}
				else if (special == 12) {
					specialName = "mb_5doithong";
				}

				Entity animationSpecial = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X2 + 36 - position / 2f, 21f, specialName, 1,
						PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s, e, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationSpecial.addToWorld();

			} else if (special == -1) {
				float position = 178;
				String specialName = "mb_binh_lung";

				Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X2 + 36 - position / 2f, 21f,
						specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s - 5, e - 5, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationLostAllBranch.addToWorld();
			}

		} // tao anhr phai manh
		else if (localSeat == 3) {
			if (special > 0) {
				float position = 178;

				String specialName = "";
				if (special == 2) {
					specialName = "mb_sanh_rong_small";
				} // rong
				else if (special == 1) {
					specialName = "mb_rongcuon_small";
				} // rong
				else if (special == 3) {
					specialName = "mb_1_sam_small";
				} // 1
				// sam
				else if (special == 4) {
					specialName = "mb_lucphebon_small";
				} // luc
				// phe

				else if (special == 6) {
					specialName = "mb_ba_sanh_small";
				} // ba
				// sanh

				else if (special == 5) {
					specialName = "mb_ba_thung_small";
				} // ba
				// thung

				else if (special == 7) {
					specialName = "mb_muoihai_do";
				} // muoihai Do

				else if (special == 8) {
					specialName = "mb_muoihai_den";
				} // muoihai Den

				else if (special == 9) {
					specialName = "mb_muoiba_do";
				} // muoiba Do

				else if (special == 10) {
					specialName = "mb_muoiba_den";
				} // muoiba Den
				else if (special == 11) {
					specialName = "mb_mot_xam";
				}
				else if (special == 12) {
					specialName = "mb_5doithong";
				}

				// x is 61 - 89 = -28.
				Entity animationSpecial = PKEntityFactory.createAnimation(world, 61f - position / 2f, 216f,
						specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s, e, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationSpecial.addToWorld();

			} else if (special == -1) {
				float position = 178;
				String specialName = "mb_binh_lung";

				Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, 61f - position / 2f, 216f,
						specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s - 5, e - 5, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationLostAllBranch.addToWorld();
			}

		} // tao anhr phai manh
	}

	/*
	 * show all cards in hand
	 */
	private void showAllCardInHand(List<Integer> cardInHand, int index, int time) {
		int count = 0;
		for (int i = 0; i < cardValues.size(); i++) {
			for (int j = 0; j < cardInHand.size(); j++) {
				if (cardValues.get(i) == cardInHand.get(j)) {
					// create cry hand card
					Entity cardAfter = MBEntityFactory.createCard(world, positionXCards[i], 380, cardValues.get(i), false, time, 0, 0.7f,
							MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
					cardAfter.addToWorld();
					MBEntityUtils.tweeningCard(cardAfter, 0.7f, -0.099999964f, 0, 0.3f, MBEasingComponent.Type.EaseOutCubic);
					MBPositionComponent pos = cardAfter.getComponent(MBPositionComponent.class);
					if (index == 2) {
						MBEntityUtils.tweeningPosition(cardAfter, pos.x, pos.y, 340 + count * 30 - pos.x, 220 - pos.y + 10, 0, 0, 0.3f,
								0.3f, MBEasingComponent.Type.EaseOutCubic, MBEasingComponent.Type.EaseOutCubic);
					} else {
						// This gives y 300 - index * 35, the same as showCardInHand. Row 2 goes to
						// 230 instead.
						MBEntityUtils.tweeningPosition(cardAfter, pos.x, pos.y, 310 + count * 30 - pos.x, 290 - index * 35 - pos.y + 10, 0, 0,
								0.3f, 0.3f, MBEasingComponent.Type.EaseOutCubic, MBEasingComponent.Type.EaseOutCubic);
					}

					// map the card value to its shown card
					cardByValue.put(cardValues.get(i), cardAfter);

					// The sorted-hand card at this slot is replaced and its slot cleared.
					if (cardsWhenSortDone[i] != null) {
						cardsWhenSortDone[i].deleteFromWorld();
						cardsWhenSortDone[i] = null;
					}
					count++;
				}
			}
		}
	}

	/**
	 * This removes every entity in group "cards_6h" and each card still held in cardsWhenSortTime.
	 * cardsWhenSortDone is left as it is.
	 */
	private void deleteCardInHand() {
		Array<Entity> cards6h = world.getManager(GroupManager.class).getEntities("cards_6h");
		for (Entity card : cards6h) {
			card.deleteFromWorld();
		}
		for (int i = 0; i < 13; i++) {
			if (cardsWhenSortTime[i] != null) {

				cardsWhenSortTime[i].deleteFromWorld();
				// The slot is cleared so a second call does not delete the same entity again.
				cardsWhenSortTime[i] = null;
			}

		}

	}




}
