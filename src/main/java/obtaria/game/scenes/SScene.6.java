package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import obtaria.game.components.CardComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.core.Config;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.TLenConstants;
import obtaria.game.utils.SceneLoader;

public class SScene extends Scene {
	private Entity[] users;
	
	private Table boluot;
	private TextButton danhButton;
	
	private Table[] countCard;
	private Table[] huySamTable;
	private Table baoSamTable;
	private Table baoTable;

	private BitmapFont font13;

	private int seat;
	private int caculateSeat;
	private int turn;
	private int playingDuration;
	private List<Integer> listFightCard;
	private Entity[] charCard;
	private Label[] cardRemainLabel;
	private int[] cardRemain;
	private List<Integer> cardRemainEntity;
	private Image arrow;
	private WeakHashMap<Integer, Entity> cardByValue;
	private List<Integer> resultSuggest;
	private Sound fightCardSound;
	private int[] soBaiDanh;
	private WeakHashMap<Integer, Entity> cardFight;
	private TextButton boluotButton;

	private SceneLoader loader;
	private void fightCard(List<Integer> cards, int seat) {
		// Dim the cards already on the table
		Iterator<Map.Entry<Integer, Entity>> it = cardFight.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Entity> pairs = it.next();
			CardComponent c = pairs.getValue()
					.getComponent(CardComponent.class);
			if (c != null)
				c.mBrightness = 0.5f;
		}
		if(Config.SOUND)
			fightCardSound.play();

		// Maps an absolute seat to a screen slot relative to caculateSeat; the +4 keeps the result
		// non-negative for seats 0 to 3. Example: seat 1 with caculateSeat 3 gives (1 - 3 + 4) % 4
		// = 2.
		int index = (seat - caculateSeat + 4) % 4;

		if (index == 0) {
			if (this.seat == seat) {
				cardRemain[index] = cardRemain[index] - cards.size();
				for (int i = 0; i < cards.size(); i++) {
					Entity e = cardByValue.get(cards.get(i));
					if (e != null) {
						PositionComponent p = e
								.getComponent(PositionComponent.class);
						// The played card is a new entity made at the hand card's position at
						// scale 1, then shrunk to 0.6 to match cards from other slots. The
						// position must be read before deleteCard removes the hand card.
						Entity en = EntityFactory.createCard(world, p.x, p.y,
								cards.get(i), false, -1, 1,
								CardComponent.Group.BAI_DANH);
						PositionComponent po = en
								.getComponent(PositionComponent.class);
						CardComponent ca = en.getComponent(CardComponent.class);
						// Tween arguments are deltas from the current position. The target x is
						// 310 plus 20 per card this slot has already played, and y is 250.
						// Example: with soBaiDanh[0] = 2 the card lands at x 350.
						EntityUtils.tweeningPosition(en, po.x, po.y,
								soBaiDanh[0] * 20 + 310 - po.x, 250 - po.y,
								0, 0, 0.08f, 0.08f,
								TLenConstants.TWEENING1,
								TLenConstants.TWEENING1);
						EntityUtils.tweeningCard(en, ca.mScale, 0.6f
								- ca.mScale, 0, 0.08f,
								TLenConstants.TWEENING1);
						deleteCard(cards.get(i));
						en.addToWorld();
						// cardFight is keyed by card value, and it holds the cards the loop at the
						// top dims on the next play.
						cardFight.put(cards.get(i), en);
						soBaiDanh[0]++;
						// cards.get(i) is an Integer, so this calls remove(Object) and drops the
						// card value; an int argument would remove by position instead.
						cardRemainEntity.remove(cards.get(i));
					}
				}
			} else {
				cardRemain[index] = cardRemain[index] - cards.size();
				cardRemainLabel[index].setText("" + cardRemain[index]);
				if (cardRemain[index] < 10) {
					cardRemainLabel[index].setPosition(368, 425);
				}

				for (int i = 0; i < cards.size(); i++) {
					Entity e = EntityFactory.createCard(world, 340, 425,
							cards.get(i), false, -1, 0.6f,
							CardComponent.Group.BAI_DANH);
					PositionComponent p = e
							.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(e, p.x, p.y,
							soBaiDanh[0] * 20 + 310 - p.x, 250 - p.y, 0, 0,
							0.08f, 0.08f, TLenConstants.TWEENING1,
							TLenConstants.TWEENING1);
					e.addToWorld();
					// Each slot keeps its own soBaiDanh count, so each slot's row of played cards
					// grows independently.
					cardFight.put(cards.get(i), e);
					soBaiDanh[0]++;
				}
			}
		} else if (index == 1) {
			cardRemain[index] = cardRemain[index] - cards.size();
			cardRemainLabel[index].setText("" + cardRemain[index]);
			if (cardRemain[index] < 10) {
				cardRemainLabel[index].setPosition(642, 230);
			}
			for (int i = 0; i < cards.size(); i++) {
				Entity e = EntityFactory.createCard(world, 630, 195,
						cards.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_DANH);
				PositionComponent p = e.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[1] * 20
						+ 410 - p.x, 195 - p.y, 0, 0, 0.08f, 0.08f,
						TLenConstants.TWEENING1, TLenConstants.TWEENING1);
				e.addToWorld();
				cardFight.put(cards.get(i), e);
				soBaiDanh[1]++;
			}
		} else if (index == 2) {
			cardRemain[index] = cardRemain[index] - cards.size();
			cardRemainLabel[index].setText("" + cardRemain[index]);
			if (cardRemain[index] < 10) {
				cardRemainLabel[index].setPosition(368, 30);
			}
			for (int i = 0; i < cards.size(); i++) {
				Entity e = EntityFactory.createCard(world, 340, 0,
						cards.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_DANH);
				PositionComponent p = e.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[2] * 20
						+ 305 - p.x, 125 - p.y, 0, 0, 0.08f, 0.08f,
						TLenConstants.TWEENING1, TLenConstants.TWEENING1);
				e.addToWorld();
				cardFight.put(cards.get(i), e);
				soBaiDanh[2]++;
			}
		} else if (index == 3) {
			cardRemain[index] = cardRemain[index] - cards.size();
			cardRemainLabel[index].setText("" + cardRemain[index]);
			if (cardRemain[index] < 10) {
				cardRemainLabel[index].setPosition(135, 230);
			}
			for (int i = 0; i < cards.size(); i++) {
				Entity e = EntityFactory.createCard(world, 95, 195,
						cards.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_DANH);
				PositionComponent p = e.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[3] * 20
						+ 180 - p.x, 195 - p.y, 0, 0, 0.08f, 0.08f,
						TLenConstants.TWEENING1, TLenConstants.TWEENING1);
				e.addToWorld();
				cardFight.put(cards.get(i), e);
				soBaiDanh[3]++;
			}

		}
		// Once a slot has no cards left, its count label is hidden and its card entity removed.
		// The null check keeps a later call from deleting the entity twice.
		if (cardRemain[index] == 0) {
			cardRemainLabel[index].setVisible(false);
			if (charCard[index] != null) {
				charCard[index].deleteFromWorld();
				charCard[index] = null;
			}
		}
	}

	/**
	 * The play button is dimmed for everyone and brightened again only when the new turn is the
	 * local player's. If the seat is empty, nothing else changes.
	 */
	private void nextTurn(int newTurn, int canSkip) {
		danhButton.setColor(1, 1, 1, 0.2f);

		if (users[newTurn] != null) {
			// All four timers are cleared so only newTurn's timer runs.
			for (int i = 0; i < 4; i++)
				setTimerToPlayer(i, 0);

			setTimerToPlayer(newTurn, playingDuration);
			this.turn = newTurn;
			if (this.seat == newTurn) {
				// With canSkip 1 the skip button is lit and suggestions are built against
				// listFightCard; otherwise listFightCard is emptied first.
				if (canSkip == 1) {
					boluotButton.setColor(1, 1, 1, 1);
					suggestionCard(listFightCard);
				} else {
					listFightCard.clear();
					showSuggestFight();
				}
				danhButton.setColor(1, 1, 1, 1);
			}
		}

	}

	/**
	 * Does nothing for a value with no entity.
	 */
	private void deleteCard(int value) {

		if (cardByValue.get(value) != null) {
			cardByValue.get(value).deleteFromWorld();
			cardByValue.remove(value);
		}
	}

	private void showBoluot(int seat) {
		int index = (seat - caculateSeat + 4) % 4;
		float x, y;
		if (users[seat] != null)
			if (users[seat].getComponent(PositionComponent.class) != null) {
				// Slot 2 places the bubble 100 above the avatar; other slots place it 20 below.
				if (index == 2) {
					x = users[seat].getComponent(PositionComponent.class).x + 8;
					y = users[seat].getComponent(PositionComponent.class).y + 100;

				} else {
					x = users[seat].getComponent(PositionComponent.class).x + 8;
					y = users[seat].getComponent(PositionComponent.class).y - 20;
				}
				boluot.setPosition(x, y);
				boluot.clearActions();
				// Pops from scale 0 to 1, holds, and fades. scaleBy(-1, -1) then returns the scale
				// to 0 so the next call pops again. clearActions drops a sequence still running.
				boluot.addAction(Actions.sequence(Actions.alpha(0),
						Actions.alpha(1f, 0.2f, Interpolation.fade),
						Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
						Actions.delay(2.0f), Actions.alpha(1),
						Actions.alpha(0, 0.3f, Interpolation.fade),
						Actions.scaleBy(-1, -1)));
			}
	}

	private void showBao(int seat) {
		int index = (seat - caculateSeat + 4) % 4;
		float x, y;
		if (users[seat] != null)
			if (users[seat].getComponent(PositionComponent.class) != null) {
				if (index == 2) {
					x = users[seat].getComponent(PositionComponent.class).x + 16;
					y = users[seat].getComponent(PositionComponent.class).y + 100;

				} else {
					x = users[seat].getComponent(PositionComponent.class).x + 16;
					y = users[seat].getComponent(PositionComponent.class).y - 20;
				}
				baoTable.setPosition(x, y);
				baoTable.clearActions();
				// Same animation as showBoluot, but held for 4 seconds.
				baoTable.addAction(Actions.sequence(Actions.alpha(0),
						Actions.alpha(1f, 0.2f, Interpolation.fade),
						Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
						Actions.delay(4.0f), Actions.alpha(1),
						Actions.alpha(0, 0.3f, Interpolation.fade),
						Actions.scaleBy(-1, -1)));
			}
	}

	private void showHuySam(int seat) {
		int index = (seat - caculateSeat + 4) % 4;
		float x = 0, y = 0;
		if (users[seat] != null)
			if (users[seat].getComponent(PositionComponent.class) != null) {
				if (index == 0) {
					if (this.seat == caculateSeat) {
						x = 16;
						y = 318;
					} else {
						x = TLenConstants.player_0_x + 6;
						y = 360;
					}
				} else if (index == 1) {
					x = 718;
					y = 180;
				} else if (index == 3) {
					x = 17;
					y = 180;
				} else if (index == 2) {
					x = TLenConstants.player_2_x + 66;
					y = 100;
				}
				// This bubble has no fade-out; it stays until inviHuySam hides it.
				huySamTable[index].setVisible(true);

				huySamTable[index].setPosition(x, y);
				huySamTable[index].clearActions();
				huySamTable[index].addAction(Actions.sequence(Actions.alpha(0),
						Actions.alpha(1f, 0.2f, Interpolation.fade),
						Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)));
			}
	}

	private void inviHuySam(int seat) {
		huySamTable[seat].setVisible(false);
	}

	private void showBaoSam(int seat) {
		int index = (seat - caculateSeat + 4) % 4;
		float x = 0, y = 0;
		if (users[seat] != null)
			if (users[seat].getComponent(PositionComponent.class) != null) {
				if (index == 0) {
					if (this.seat == caculateSeat) {
						x = 16;
						y = 318;
					} else {
						x = TLenConstants.player_0_x + 6;
						y = 360;
					}
				} else if (index == 1) {
					x = 710;
					y = 180;
				} else if (index == 3) {
					x = 20;
					y = 180;
				} else if (index == 2) {
					x = TLenConstants.player_2_x + 6;
					y = 100;
				}
				baoSamTable.setPosition(x, y);
				baoSamTable.clearActions();
				baoSamTable.addAction(Actions.sequence(Actions.alpha(0),
						Actions.alpha(1f, 0.2f, Interpolation.fade),
						Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
						Actions.delay(2.0f), Actions.alpha(1),
						Actions.alpha(0, 0.3f, Interpolation.fade),
						Actions.scaleBy(-1, -1)));
			}
	}

	private void createBoluotTable() {
		Label.LabelStyle style = new Label.LabelStyle();
		boluot = new Table();
		// Transform must be on for the table's scale and origin to apply. Scale 0 keeps it hidden
		// until shown, and the origin at the label centre makes it grow from the middle.
		boluot.setTransform(true);
		Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.BLACK);
		labelStyle.background = new NinePatchDrawable(
				loader.assignPatch("white_patch"));
		Label boluotLabel = new Label("Bỏ lượt", labelStyle);
		boluot.addActor(boluotLabel);
		boluot.setScale(0);
		boluot.setOrigin(boluotLabel.getWidth() / 2,
				boluotLabel.getHeight() / 2);
		frontStage.addActor(boluot);
	}

	private void createBaoTable() {
		Label.LabelStyle style = new Label.LabelStyle();
		baoTable = new Table();
		baoTable.setTransform(true);
		Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.BLACK);
		labelStyle.background = new NinePatchDrawable(
				loader.assignPatch("white_patch"));
		Label boluotLabel = new Label("Báo 1", labelStyle);
		baoTable.addActor(boluotLabel);
		baoTable.setScale(0);
		baoTable.setOrigin(boluotLabel.getWidth() / 2,
				boluotLabel.getHeight() / 2);
		frontStage.addActor(baoTable);
	}

	private void createHuySamTable() {
		Label.LabelStyle style = new Label.LabelStyle();
		Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.BLACK);
		labelStyle.background = new NinePatchDrawable(
				loader.assignPatch("white_patch"));
		// One table per screen slot. Each needs its own Label because an actor has only one
		// parent, while the style is shared.
		for (int i = 0; i < 4; i++) {
			Label boluotLabel = new Label("Hủy sâm", labelStyle);
			huySamTable[i] = new Table();
			huySamTable[i].setTransform(true);
			huySamTable[i].addActor(boluotLabel);
			huySamTable[i].setScale(0);
			huySamTable[i].setOrigin(boluotLabel.getWidth() / 2,
					boluotLabel.getHeight() / 2);
			frontStage.addActor(huySamTable[i]);

		}

	}

	private void createCountCardTable() {
		// countCard must already be allocated with four entries.
		for (int i = 0; i < 4; i++) {
			countCard[i] = new Table();
			countCard[i].setTransform(true);
			countCard[i].setScale(0);
			frontStage.addActor(countCard[i]);
		}

	}

	private void createBaoSamTable() {
		Label.LabelStyle style = new Label.LabelStyle();
		baoSamTable = new Table();
		baoSamTable.setTransform(true);
		Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.BLACK);
		labelStyle.background = new NinePatchDrawable(
				loader.assignPatch("white_patch"));
		Label baoSamLabel = new Label("Báo sâm", labelStyle);
		baoSamTable.addActor(baoSamLabel);
		baoSamTable.setScale(0);
		baoSamTable.setOrigin(baoSamLabel.getWidth() / 2,
				baoSamLabel.getHeight() / 2);
		frontStage.addActor(baoSamTable);
	}

	private void suggestionCard(List<Integer> cardsFight) {
		List<Integer> resultSuggets = new ArrayList<Integer>();
		switch (cardsFight.size()) {
		case 1:
			// Rank is value % 13. Ranks 0 and 1 rank above every other rank here, and 1 ranks
			// above 0.
			switch (cardsFight.get(0) % 13) {
			case 0:
				for (int i = 0; i < cardRemainEntity.size(); i++) {
					if (cardRemainEntity.get(i) % 13 == 1) {
						resultSuggets.add(cardRemainEntity.get(i));
						break;
					}
				}
				break;
			case 1:
				if (checkTuquy(-1, false) != null) {
					resultSuggets = checkTuquy(-1, false);
				} else {
					if (checkDoiThong(3, 4) != null) {
						resultSuggets = checkDoiThong(3, 4);
					}
				}
				break;
			// Picks the lowest rank above the fought rank, skipping ranks 0 and 1. If there is
			// none, it falls back to a rank 0 card, then to a rank 1 card. Among equal ranks the
			// first card found is kept. This relies on 77 never being a value in cardRemainEntity.
			default:
				// 77 marks that no card has been picked yet
				int tempResult = 77;
				for (int i = 0; i < cardRemainEntity.size(); i++) {
					if (cardRemainEntity.get(i) % 13 == 1) {
						if (tempResult == 77)
							tempResult = cardRemainEntity.get(i);
						continue;
					} else if (cardRemainEntity.get(i) % 13 == 0) {
						if (tempResult == 77 || tempResult % 13 == 1)
							tempResult = cardRemainEntity.get(i);
						continue;
					} else if (cardRemainEntity.get(i) % 13 > cardsFight.get(0)
							% 13) {
						if (tempResult == 77) {
							tempResult = cardRemainEntity.get(i);
							continue;
						} else if (tempResult % 13 == 0
								|| tempResult % 13 == 1) {
							tempResult = cardRemainEntity.get(i);
							continue;
						} else if (tempResult % 13 > cardRemainEntity.get(i)
								% 13) {
							tempResult = cardRemainEntity.get(i);
							continue;
						}

					}
				}
				if (tempResult != 77)
					resultSuggets.add(tempResult);
				break;
			}
			break;
		case 2:
			switch (cardsFight.get(0) % 13) {
			case 1:
				if (checkTuquy(-1, false) != null) {
					resultSuggets = checkTuquy(-1, false);
				} else {
					if (checkDoiThong(4, 6) != null) {
						resultSuggets = checkDoiThong(4, 6);

					}
				}
				break;
			default:
				resultSuggets = checkDoi(cardsFight.get(0) % 13);
			}
			break;
		case 3:
			// Assumes cardsFight is ordered so equal ranks sit together. Matching first two ranks
			// means a triple; otherwise it is a run bounded by the first and last cards.
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13)
				resultSuggets = checkVenh3(cardsFight.get(0) % 13);
			else
				resultSuggets = checkDay(3, cardsFight.get(0) % 13,
						cardsFight.get(2) % 13);
			break;
		case 4:
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
				if (checkTuquy(cardsFight.get(0) % 13, false) != null) {
					resultSuggets = checkTuquy(cardsFight.get(0) % 13, false);
				} else {
					resultSuggets = checkDoiThong(4, 5);
				}
			} else {
				resultSuggets = checkDay(4, cardsFight.get(0) % 13,
						cardsFight.get(3) % 13);
			}
			break;
		case 6:
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
				if (checkTuquy(-1, false) != null) {
					resultSuggets = checkTuquy(-1, false);
				} else {
					if (checkDoiThong(3, cardsFight.get(5) % 13) != null) {
						resultSuggets = checkDoiThong(3,
								cardsFight.get(5) % 13);
					} else {
						resultSuggets = checkDoiThong(4, 5);
					}
				}
			} else {
				resultSuggets = checkDay(6, cardsFight.get(0) % 13,
						cardsFight.get(5) % 13);
			}
			break;
		case 8:
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
				resultSuggets = checkDoiThong(4, cardsFight.get(7) % 13);
			} else {
				resultSuggets = checkDay(8, cardsFight.get(0) % 13,
						cardsFight.get(7) % 13);
			}
			break;

		default:
			// An empty cardsFight leaves the suggestion empty, which falls through to the arrow
			// below.
			if (cardsFight.size() > 0)
				resultSuggets = checkDay(cardsFight.size(),
						cardsFight.get(0) % 13,
						cardsFight.get(cardsFight.size() - 1) % 13);
			break;
		}
		if (resultSuggets != null && resultSuggets.size() > 0) {
			resultSuggest = resultSuggets;
		} else {
			// The moveTo targets read getX and getY after setPosition, so the arrow swings between
			// y 405 and 415. clearActions keeps repeated calls from stacking forever loops.
			arrow.setVisible(true);
			arrow.setPosition(65, 405);
			arrow.clearActions();
			arrow.addAction(Actions.forever(Actions.sequence(
					Actions.moveTo(arrow.getX(), arrow.getY() + 10, 0.15f),
					Actions.delay(0.1f), Actions.moveTo(arrow.getX(),
							arrow.getY(), 0.15f), Actions.delay(0.1f))));
		}
		showSuggest();
	}

}
