package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import java.util.List;
import java.util.WeakHashMap;
import obtaria.game.components.CardComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.core.Config;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.TalaConstants;
import obtaria.game.systems.TouchedCardHandlerSystem;

/**
 * Seat-indexed arrays here use the relative seat from drawCard, eatCard and offerCard (0 is this
 * view, 1 right, 2 top, 3 left), not the server node.
 */
public class TLScene extends Scene {
	private int[] soBaiDanh;// so bai danh
	private int[] soBaiAn;// so bai da an
	private int[] soBaiPhom1;// so bai o phom thu 1
	private int[] soBaiPhom2;// phom thu 2
	private int seat;
	private List<Integer> canFightCards;
	private Sound eatSound;
	private Sound depositSound;
	private Sound bocSound;
	private TouchedCardHandlerSystem cardHandlerSystem;
	private TextButton bocTextButton1;
	private TextButton bocTextButton2;
	private TextButton danhTextButton;
	private TextButton anTextButton;
	private Button anButton;
	private Image arrow1;
	private Image arrow2;
	private float eatTime;
	private List<Integer> playerCards;
	private List<Integer> eatHints;// goi y an
	private List<Integer> eatCards0;// cards nguoi choi 0 an
	private List<Integer> eatCards1;
	private List<Integer> eatCards2;
	private List<Integer> eatCards3;
	private List<Integer> listEatCards;
	private int drawCard;
	private int oldSeat;// node cu
	/**
	 * Holds one entity per card value; each put replaces the entity that showed the card before.
	 */
	private WeakHashMap<Integer, Entity> cardByValue;

	/**
	 * Rut 1 la bai
	 */
	@SuppressWarnings("unused")
	private void drawCard(int node, int value) {
		int id;
		if (seat >= 0) {
			// Turns an absolute node into a relative seat; the +4 keeps it non-negative because
			// Java's % keeps the sign. With seat 2, node 1 gives (1 - 2 + 4) % 4 = 3, the left
			// side.
			id = (node - seat + 4) % 4;
		} else if (oldSeat >= 0) {
			// With no current seat, oldSeat is used as the viewpoint; with neither, the node is
			// used as is.
			id = (node - oldSeat + 4) % 4;
		} else {
			id = node;
		}
		if (id == 0) {
			// With seat >= 0, id 0 means node == seat, so the else branch only runs when seat is
			// negative.
			if (seat == node) { // ban than rut
				// A value that already has an entity is ignored, so a repeated draw adds nothing
				// and plays no sound.
				if (cardByValue.get(value) == null) {// xem neu thay ko ton tai card
					if (Config.SOUND) {
						bocSound.play();
					}
					Entity e0 = EntityFactory.createCard(world, 357, 164, value, true, -1, 0.6f,
							CardComponent.Group.BAI_NGUOI_CHOI);
					// A second, face-down card goes to the same slot with z 700. The 52/false pair
					// is what every other seat uses for a hidden card.
					Entity e1 = EntityFactory.createCard(world, 357, 164, 52, false, 0.1f, 0.6f,
							CardComponent.Group.BAI_NGUOI_CHOI);
					PositionComponent p0 = e0.getComponent(PositionComponent.class);
					PositionComponent p1 = e1.getComponent(PositionComponent.class);
					CardComponent c0 = e0.getComponent(CardComponent.class);
					CardComponent c1 = e1.getComponent(CardComponent.class);
					p1.z = 700;
					int size = cardHandlerSystem.sizeContaining();
					// The new card goes to the next hand slot at 100 + size * 65; with 3 cards
					// held that is x = 265.
					EntityUtils.tweeningPosition(e0, p0.x, p0.y, 100 + size * 65 - p0.x, TalaConstants.BAI_TREN_TAY_Y0 - p0.y,
							0, 0, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					EntityUtils.tweeningCard(e0, c0.mScale, 1 - c0.mScale, 0, 0.1f, EasingComponent.Type.Linear);

					EntityUtils.tweeningPosition(e1, p1.x, p1.y, 100 + size * 65 - p1.x, TalaConstants.BAI_TREN_TAY_Y0 - p1.y,
							0, 0, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					EntityUtils.tweeningCard(e1, c1.mScale, 1 - c1.mScale, 0, 0.1f, EasingComponent.Type.Linear);

					e0.addToWorld();
					e1.addToWorld();

					cardByValue.put(value, e0);
					playerCards.add(value);

					canFightCards.add(value);

					// Drawing cancels any eat suggestion, so highlighted hint cards are unselected
					// before the list is cleared.
					if (eatHints.size() > 0) {
						cardHandlerSystem.unselectCards(eatHints);
						eatHints.clear();
					}

					turnOnButton(danhTextButton);
					turnOffButton(bocTextButton2);
					turnOffButton(anTextButton);
					bocTextButton1.setDisabled(true);
					anButton.setVisible(false);
					arrow1.setVisible(false);
					arrow2.setVisible(false);
				}
			} else { // player 0 other rut
				if (Config.SOUND) {
					bocSound.play();
				}
				float x = 357;
				float y = 164;

				Entity e = EntityFactory.createCard(world, x, y, 52, false, 0.1f, 0.6f,
						CardComponent.Group.BAI_TREN_TAY);
				PositionComponent p = e.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y, 360 - p.x, 385 - p.y, 0, 0, 0.1f, 0.1f,
						TalaConstants.TWEENING1, TalaConstants.TWEENING1);
				e.addToWorld();
			}
		} else if (id == 1) {
			if (Config.SOUND) {
				bocSound.play();
			}
			float x = 357;
			float y = 164;

			Entity e = EntityFactory.createCard(world, x, y, 52, false, 0.1f, 0.6f,
					CardComponent.Group.BAI_TREN_TAY);
			PositionComponent p = e.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition(e, p.x, p.y, 650 - p.x, 195 - p.y, 0, 0, 0.1f, 0.1f,
					TalaConstants.TWEENING1, TalaConstants.TWEENING1);
			e.addToWorld();
		} else if (id == 2) {
			if (Config.SOUND) {
				bocSound.play();
			}
			float x = 357;
			float y = 164;

			Entity e = EntityFactory.createCard(world, x, y, 52, false, 0.1f, 0.6f,
					CardComponent.Group.BAI_TREN_TAY);
			PositionComponent p = e.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition(e, p.x, p.y, 360 - p.x, 0 - p.y, 0, 0, 0.1f, 0.1f,
					TalaConstants.TWEENING1, TalaConstants.TWEENING1);
			e.addToWorld();
		} else if (id == 3) {
			if (Config.SOUND) {
				bocSound.play();
			}
			float x = 357;
			float y = 164;

			Entity e = EntityFactory.createCard(world, x, y, 52, false, 0.1f, 0.6f,
					CardComponent.Group.BAI_TREN_TAY);
			PositionComponent p = e.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition(e, p.x, p.y, 75 - p.x, 195 - p.y, 0, 0, 0.1f, 0.1f,
					TalaConstants.TWEENING1, TalaConstants.TWEENING1);
			e.addToWorld();
		}
	}

	/**
	 * An 1 la bai
	 */
	private void eatCard(int node, int prevNode, int value) {
		// The sound plays even if the value has no entity and nothing else happens.
		if (Config.SOUND) {
			eatSound.play();
		}
		int id;
		int idPrev;
		float tempX = 0;
		if (seat >= 0) {
			id = (node - seat + 4) % 4;
			idPrev = (prevNode - seat + 4) % 4;
		} else if (oldSeat >= 0) {
			id = (node - oldSeat + 4) % 4;
			idPrev = (prevNode - oldSeat + 4) % 4;
		} else {
			id = node;
			idPrev = prevNode;
		}
		// The eaten card must already be on screen; its position is where the new entity starts.
		Entity e = cardByValue.get(value);
		if (e != null) {
			PositionComponent p = e.getComponent(PositionComponent.class);
			if (id == 0) {
				if (seat == node) {
					Entity en = EntityFactory.createCard(world, p.x, p.y, value, true, -1, 0.6f,
							CardComponent.Group.BAI_NGUOI_CHOI);
					PositionComponent po = en.getComponent(PositionComponent.class);
					CardComponent ca = en.getComponent(CardComponent.class);
					ca.mState = CardComponent.State.MARK;
					po.z = 700;
					int size = cardHandlerSystem.sizeContaining();
					if (eatHints.size() > 0) {
						// The eaten card lands on the first hinted card's x, so it sits beside the
						// cards it matches. Without a hint, or if that card has no entity, it
						// takes the next free slot.
						Entity eatEn = cardByValue.get(eatHints.get(0));
						if (eatEn != null) {
							tempX = eatEn.getComponent(PositionComponent.class).x;
						} else {
							tempX = 100 + size * 65;
						}
					} else {
						tempX = 100 + size * 65;
					}
					EntityUtils.tweeningPosition(en, po.x, po.y, tempX - po.x, TalaConstants.BAI_TREN_TAY_Y0 - po.y, 0, 0, 0.1f,
							0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					EntityUtils.tweeningCard(en, ca.mScale, 1 - ca.mScale, 0, 0.1f, TalaConstants.TWEENING1);
					// The position p was read before deleteCard, and the map entry is replaced
					// right after.
					deleteCard(value);
					en.addToWorld();
					playerCards.add(value);
					listEatCards.add(value);
					cardByValue.put(value, en);

					// The discarder is indexed by its relative seat idPrev, not by the eater.
					soBaiDanh[idPrev]--;

					turnOnButton(danhTextButton);
					if (eatHints.size() > 0) {
						cardHandlerSystem.unselectCards(eatHints);
						eatHints.clear();
					}
					// Resets the eat timer only after the local player's own eat.
					eatTime = 0;
				} else {
					Entity en = EntityFactory.createCard(world, p.x, p.y, value, false, -1, 0.6f,
							CardComponent.Group.BAI_AN);
					PositionComponent po = en.getComponent(PositionComponent.class);
					// Eaten cards at the top seat stack leftward 20 apart: with 2 already eaten
					// the card goes to 360 - 3 * 20 = 300.
					EntityUtils.tweeningPosition(en, po.x, po.y, 360 - (soBaiAn[0] + 1) * 20 - po.x, 385 - po.y, 0, 0,
							0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					deleteCard(value);
					en.addToWorld();
					cardByValue.put(value, en);

					soBaiAn[0]++;
					soBaiDanh[idPrev]--;
				}
				// Counted for seat 0 in both branches, whether this view or the shown seat 0 ate.
				eatCards0.add(value);
			} else if (id == 1) {

				Entity en = EntityFactory.createCard(world, p.x, p.y, value, false, -1, 0.6f,
						CardComponent.Group.BAI_AN);
				PositionComponent po = en.getComponent(PositionComponent.class);
				// Side seats stack eaten cards upward 36 apart: the third goes to y = 195 - 3 * 36
				// = 87.
				EntityUtils.tweeningPosition(en, po.x, po.y, 650 - po.x, 195 - (soBaiAn[1] + 1) * 36 - po.y, 0, 0,
						0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
				deleteCard(value);
				en.addToWorld();
				cardByValue.put(value, en);

				soBaiAn[1]++;
				soBaiDanh[idPrev]--;
				eatCards1.add(value);
			} else if (id == 2) {
				Entity en = EntityFactory.createCard(world, p.x, p.y, value, false, -1, 0.6f,
						CardComponent.Group.BAI_AN);
				PositionComponent po = en.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(en, po.x, po.y, 360 - (soBaiAn[2] + 1) * 20 - po.x, 0 - po.y, 0, 0,
						0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
				deleteCard(value);
				en.addToWorld();
				cardByValue.put(value, en);

				soBaiAn[2]++;
				soBaiDanh[idPrev]--;
				eatCards2.add(value);
			} else if (id == 3) {
				Entity en = EntityFactory.createCard(world, p.x, p.y, value, false, -1, 0.6f,
						CardComponent.Group.BAI_AN);
				PositionComponent po = en.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(en, po.x, po.y, 75 - po.x, 195 - (soBaiAn[3] + 1) * 36 - po.y, 0, 0,
						0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
				deleteCard(value);
				en.addToWorld();
				cardByValue.put(value, en);

				soBaiAn[3]++;
				soBaiDanh[idPrev]--;
				eatCards3.add(value);
			}
		}

	}

	/**
	 * gui bai vao phom
	 */
	private void offerCard(int fromNode, int toNode, int idPhom, List<Integer> array) {
		if (Config.SOUND) {
			depositSound.play();
		}
		int id;
		int idTo;
		float x = 0;
		float y = 0;
		if (seat >= 0) {
			id = (fromNode - seat + 4) % 4;
			idTo = (toNode - seat + 4) % 4;
		} else if (oldSeat >= 0) {
			id = (fromNode - oldSeat + 4) % 4;
			idTo = (toNode - oldSeat + 4) % 4;
		} else {
			id = fromNode;
			idTo = toNode;
		}
		/*
		 * lay toa do phom cua thang duoc gui
		 */
		if (idTo == 0) {
			x = 325;
			// Each meld row sits 35 below the one before, so idPhom 1 is 35 lower than idPhom 0.
			y = 235 + idPhom * 35;
		} else if (idTo == 1) {
			x = 475;
			y = 150 + idPhom * 35;
		} else if (idTo == 2) {
			x = 325;
			y = 75 + idPhom * 35;
		} else if (idTo == 3) {
			x = 165;
			y = 150 + idPhom * 35;
		}
		if (id == 0) {
			for (int i = 0; i < array.size(); i++) {
				// Only the local player's own cards come from real hand entities. All other seats'
				// cards are new entities starting at that seat's spot.
				if (seat == fromNode) {
					// lay vi tri trong bo bai
					Entity e = cardByValue.get(array.get(i));
					// A value with no hand entity is skipped whole: no card, no counter change, no
					// removal from playerCards.
					if (e != null) {
						PositionComponent p = e.getComponent(PositionComponent.class);
						Entity en = EntityFactory.createCard(world, p.x, p.y, array.get(i), false, -1,
								1f, CardComponent.Group.BAI_PHOM);
						// card di chuyen
						PositionComponent po = e.getComponent(PositionComponent.class);
						CardComponent ca = e.getComponent(CardComponent.class);
						// Only idPhom 0 or 1 moves the card and advances a counter. Any other
						// value leaves the card at its start.
						if (idPhom == 0) {
							EntityUtils.tweeningPosition(en, po.x, po.y,
									x + soBaiPhom1[idTo] * 20 - po.x, y - po.y, 0, 0, 0.1f, 0.1f,
									TalaConstants.TWEENING1, TalaConstants.TWEENING1);
							soBaiPhom1[idTo]++;
						} else if (idPhom == 1) {
							EntityUtils.tweeningPosition(en, po.x, po.y,
									x + soBaiPhom2[idTo] * 20 - po.x, y - po.y, 0, 0, 0.1f, 0.1f,
									TalaConstants.TWEENING1, TalaConstants.TWEENING1);
							soBaiPhom2[idTo]++;
						}
						// The card is created at scale 1 but tweens from the hand card's scale to
						// 0.6, the size of meld cards elsewhere.
						EntityUtils.tweeningCard(en, ca.mScale, 0.6f - ca.mScale, 0, 0.1f,
								EasingComponent.Type.Linear);

						deleteCard(array.get(i));
						en.addToWorld();
						// array.get returns an Integer, so this removes by value, not by index.
						playerCards.remove(array.get(i));
						cardByValue.put(array.get(i), en);
					}
				} else {
					Entity e = EntityFactory.createCard(world, 360, 385, array.get(i), false, -1, 0.6f,
							CardComponent.Group.BAI_PHOM);
					PositionComponent p = e.getComponent(PositionComponent.class);

					if (idPhom == 0) {
						EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom1[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f,
								0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
						soBaiPhom1[idTo]++;
					} else if (idPhom == 1) {
						EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom2[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f,
								0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
						soBaiPhom2[idTo]++;
					}

					e.addToWorld();
					cardByValue.put(array.get(i), e);
				}
			}
		} else if (id == 1) {
			for (int i = 0; i < array.size(); i++) {
				Entity e = EntityFactory.createCard(world, 650, 195, array.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_PHOM);
				PositionComponent p = e.getComponent(PositionComponent.class);
				if (idPhom == 0) {
					EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom1[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f, 0.1f,
							TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					soBaiPhom1[idTo]++;
				} else if (idPhom == 1) {
					EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom2[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f, 0.1f,
							TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					soBaiPhom2[idTo]++;
				}
				e.addToWorld();
				cardByValue.put(array.get(i), e);
			}
		} else if (id == 2) {
			for (int i = 0; i < array.size(); i++) {
				Entity e = EntityFactory.createCard(world, 360, 0, array.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_PHOM);
				PositionComponent p = e.getComponent(PositionComponent.class);
				if (idPhom == 0) {
					EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom1[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f, 0.1f,
							TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					soBaiPhom1[idTo]++;
				} else if (idPhom == 1) {
					EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom2[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f, 0.1f,
							TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					soBaiPhom2[idTo]++;
				}
				e.addToWorld();
				cardByValue.put(array.get(i), e);
			}
		} else if (id == 3) {
			for (int i = 0; i < array.size(); i++) {
				Entity e = EntityFactory.createCard(world, 75, 195, array.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_PHOM);
				PositionComponent p = e.getComponent(PositionComponent.class);
				if (idPhom == 0) {
					EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom1[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f, 0.1f,
							TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					soBaiPhom1[idTo]++;
				} else if (idPhom == 1) {
					EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom2[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f, 0.1f,
							TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					soBaiPhom2[idTo]++;
				}
				e.addToWorld();
				cardByValue.put(array.get(i), e);
			}
		}
	}
}
