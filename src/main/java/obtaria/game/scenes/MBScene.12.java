package obtaria.game.scenes;

import braravan.Entity;
import java.util.List;
import java.util.WeakHashMap;
import obtaria.game.core.TalaConstants;
import obtaria.game.mb.components.MBCardInfoComponent.Group;
import obtaria.game.mb.components.MBEasingComponent.Type;
import obtaria.game.mb.components.MBPositionComponent;
import obtaria.game.mb.core.MBConfig;
import obtaria.game.mb.core.MBEntityFactory;
import obtaria.game.mb.core.MBEntityUtils;

/**
 * Lays out card entities for other seats around the table. Both methods below share the same "show
 * all" target coordinates, so a layout change in one needs the same change in the other.
 */
public class MBScene extends Scene {
	
	/**
	 * Each card value maps to the last "show all" entity made for it. A later put for the same
	 * value replaces the earlier entry.
	 */
	private WeakHashMap<Integer, Entity>	cardByValue;
	private int								seat;
	private int								oldSeat;

	/**
	 * Each card in cardOppnent gets two entities: one timed by index and one timed by end. An
	 * empty list creates nothing, and a null list throws on size().
	 */
	private void showOppnentCards(List<Integer> cardOppnent, int seat, int index, int end) {
		int localSeat;
		// Rotates the absolute seat so that this scene's own seat becomes 0. For example,
		// this.seat = 3 and seat = 1 give (1 - 3 + 4) % 4 = 2. The +4 keeps the result
		// non-negative for seats 0..3.
		if (this.seat >= 0) {
			localSeat = (seat - this.seat + 4) % 4;
		} else if (this.oldSeat >= 0) {
			localSeat = (seat - this.oldSeat + 4) % 4;
		} else {
			// With no reference seat, the raw seat is used as is. Any value other than 0, 1 or 2
			// falls through to the last branch.
			localSeat = seat;
		}

		// count always equals i, so cards sit 30 px apart in list order. For example, the third
		// card (count 2) targets x = 310 + 60 = 370 in the plain row of seat 0.
		int i, count = -1;
		for (i = 0; i < cardOppnent.size(); i++) {
			count++;
			if (localSeat == 0) {
				Entity cardOpponent = MBEntityFactory.createCard(world, TalaConstants.PREPARING_SEAT_X0,
						TalaConstants.PLAYING_SEAT_Y0, cardOppnent.get(i), false, (index + 1) * 5 - 0.6f, index * 5,
						0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponent.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponent, 0.4f, 0.20000002f, index * 5, 0.3f, Type.EaseOutCubic);
				MBPositionComponent position = cardOpponent.getComponent(MBPositionComponent.class);
				// Row index 2 uses its own x start and y, apart from the rows stacked by index.
				if (index == 2) {
					// Tween offsets are target minus the start position read just above, not
					// absolute coordinates.
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							340 + 30 * count - position.x, 290 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							310 + 30 * count - position.x, 290 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				}

				// Second entity for the same card. It is created at its own start point, and its
				// timing uses end and 15 rather than index.
				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, MBConfig.INIT_POSITION_SHOW_ALLCARDX_0,
						385, cardOppnent.get(i), false, end, 15f, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 15f, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 340 + 30 * count - pos.x,
							220 - pos.y + 10, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					// Rows step 35 px upward by index. Index 0 targets y = 290 + 10 = 300, and
					// index 1 targets 265.
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 310 + 30 * count - pos.x,
							290 - index * 35 - pos.y + 10, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				// The map keeps the "show all" entity, not the one placed just above.
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);

			} else if (localSeat == 1) {
				Entity cardOpponent = MBEntityFactory.createCard(world, TalaConstants.PLAYING_SEAT_X1, 195,
						cardOppnent.get(i), false, (index + 1) * 5 - 0.6f, index * 5, 0.4f, Group.BAI_NGUOI_CHOI,
						localSeat);
				cardOpponent.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponent, 0.4f, 0.20000002f, index * 5, 0.3f, Type.EaseOutCubic);
				MBPositionComponent position = cardOpponent.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							580 + 30 * count - position.x, 195 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							520 + 30 * count - position.x, 195 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				}

				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, 750, 195, cardOppnent.get(i), false, end,
						15f, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 15f, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 580 + 30 * count - 30 - pos.x,
							160 - pos.y, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					// Index 0 targets y = 230 and index 1 targets 195. Index 2 is shifted 30 px
					// left from the count position and placed at y = 160.
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 520 + 30 * count - pos.x,
							195 + (1 - index) * 35 - pos.y, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);

			} else if (localSeat == 2) {
				Entity cardOpponent = MBEntityFactory.createCard(world, TalaConstants.PREPARING_SEAT_X2, 0,
						cardOppnent.get(i), false, (index + 1) * 5 - 0.6f, index * 5, 0.4f, Group.BAI_NGUOI_CHOI,
						localSeat);
				cardOpponent.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponent, 0.4f, 0.20000002f, index * 5, 0.3f, Type.EaseOutCubic);
				MBPositionComponent position = cardOpponent.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							340 + 30 * count - position.x, 70 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							310 + 30 * count - position.x, 70 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				}

				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, MBConfig.INIT_POSITION_SHOW_ALLCARDX_2,
						0, cardOppnent.get(i), false, end, 15f, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 15f, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 340 + 30 * count - pos.x,
							140 - pos.y - 10, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					// This seat's rows step downward instead. Index 0 targets y = 60 and index 1
					// targets 95.
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 310 + 30 * count - pos.x,
							70 + index * 35 - pos.y - 10, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);
			} else {
				// Covers local seat 3, and also any out-of-range raw seat when neither seat field
				// is set. Both entities start at (10, 195).
				Entity cardOpponent = MBEntityFactory.createCard(world, 10, 195, cardOppnent.get(i), false,
						(index + 1) * 5 - 0.6f, index * 5, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponent.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponent, 0.4f, 0.20000002f, index * 5, 0.3f, Type.EaseOutCubic);
				MBPositionComponent position = cardOpponent.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							85 + 30 * count - position.x, 195 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							85 + 30 * count - position.x, 195 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				}

				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, 10, 195, cardOppnent.get(i), false, end,
						15f, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 15f, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					// Index 2 is shifted 30 px right from the count position, mirroring seat 1's
					// 30 px shift left.
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 85 + 30 * count + 30 - pos.x,
							160 - pos.y, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 85 + 30 * count - pos.x,
							195 + (1 - index) * 35 - pos.y, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);
			}
		}
	}

	/**
	 * Creates only the "show all" entity for each card, with the same targets as showOppnentCards.
	 * The delay-like arguments are zero and time replaces end. An empty list creates nothing.
	 */
	private void showAllOppnentCards(List<Integer> cardOppnent, int seat, int index, int time) {
		int localSeat;
		// Same seat rotation as in showOppnentCards. Keep the two in step.
		if (this.seat >= 0) {
			localSeat = (seat - this.seat + 4) % 4;
		} else if (this.oldSeat >= 0) {
			localSeat = (seat - this.oldSeat + 4) % 4;
		} else {
			localSeat = seat;
		}

		int i, count = -1;
		for (i = 0; i < cardOppnent.size(); i++) {
			count++;
			if (localSeat == 0) {
				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, MBConfig.INIT_POSITION_SHOW_ALLCARDX_0,
						385, cardOppnent.get(i), false, time, 0, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 0, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 340 + 30 * count - pos.x,
							220 - pos.y + 10, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 310 + 30 * count - pos.x,
							290 - index * 35 - pos.y + 10, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				// Replaces any entity already mapped to this card value, including one from
				// showOppnentCards.
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);

			} else if (localSeat == 1) {
				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, 750, 195, cardOppnent.get(i), false,
						time, 0f, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 0, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 580 + 30 * count - 30 - pos.x,
							160 - pos.y, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 520 + 30 * count - pos.x,
							195 + (1 - index) * 35 - pos.y, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);

			} else if (localSeat == 2) {
				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, MBConfig.INIT_POSITION_SHOW_ALLCARDX_2,
						0, cardOppnent.get(i), false, time, 0, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 0, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 340 + 30 * count - pos.x,
							140 - pos.y - 10, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 310 + 30 * count - pos.x,
							70 + index * 35 - pos.y - 10, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);
			} else {
				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, 10, 195, cardOppnent.get(i), false, time,
						0, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 0, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 85 + 30 * count + 30 - pos.x,
							160 - pos.y, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 85 + 30 * count - pos.x,
							195 + (1 - index) * 35 - pos.y, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);
			}
		}
	}


}
