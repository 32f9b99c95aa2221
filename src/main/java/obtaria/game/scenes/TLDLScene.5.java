package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import obtaria.game.components.AnimationComponent;
import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.CardComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.core.Config;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.TLenConstants;
import obtaria.impl.Game;

public class TLDLScene extends Scene {
	private List<Integer> cardRemainEntity;
	private WeakHashMap<Integer, Entity> cardFight;
	private Entity[] users, charCard;
	private Image arrow;
	private WeakHashMap<Integer, Entity> cardByValue;
	private Label[] cardRemainLabel;
	private int[] cardRemain, soBaiDanh;
	private int turn, seat, caculateSeat;
	private TextButton boluotButton, danhButton;
	private List<Entity> result;
	private int playingDuration;
	private List<Integer> listFightCard;
	private Sound fightCardSound, winGame, lostGame, lowestSound;

	/**
	 * Lays the played cards onto the pile in front of the seat's table position. Every card
	 * already on the table is dimmed to half brightness first so only the newest play stands out.
	 */
	private void fightCard(List<Integer> cards, int seat) {
		Iterator<Map.Entry<Integer, Entity>> iterator = cardFight.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Entity> pairs = iterator.next();
			CardComponent c = pairs.getValue().getComponent(
					CardComponent.class);
			if (c != null)
				c.mBrightness = 0.5f;
		}

		if (Config.SOUND)
			fightCardSound.play();

		// table position of the seat as seen from the local player
		int index = (seat - caculateSeat + 4) % 4;
		if (index == 0) {
			if (this.seat == seat) {
				for (int i = 0; i < cards.size(); i++) {
					Entity e = cardByValue.get(cards.get(i));
					// Values missing from cardByValue are skipped and do not advance soBaiDanh, so
					// the pile has no gaps.
					if (e != null) {
						PositionComponent p = e
								.getComponent(PositionComponent.class);
						Entity en = EntityFactory.createCard(world, p.x, p.y,
								(int) cards.get(i), false, -1, 1,
								CardComponent.Group.BAI_DANH);
						PositionComponent po = en
								.getComponent(PositionComponent.class);
						CardComponent ca = en
								.getComponent(CardComponent.class);
						// Tween deltas are relative to the start, so the card lands at x =
						// soBaiDanh[0] * 20 + 310, y = 250; the third card on the pile lands at 2
						// * 20 + 310 = 350.
						EntityUtils.tweeningPosition(en, po.x, po.y,
								soBaiDanh[0] * 20 + 310 - po.x, 250 - po.y, 0,
								0, 0.08f, 0.08f, TLenConstants.TWEENING1,
								TLenConstants.TWEENING1);
						EntityUtils.tweeningCard(en, ca.mScale,
								0.6f - ca.mScale, 0, 0.08f,
								TLenConstants.TWEENING1);
						// The hand entity is removed and a new BAI_DANH card is created at its
						// position, so the card appears to fly from the hand to the pile.
						deleteCard((int) cards.get(i));
						en.addToWorld();
						// Keyed by card value; a later entry with the same value replaces the
						// stored entity.
						cardFight.put(cards.get(i), en);
						soBaiDanh[0]++;

						// cards.get(i) is an Integer, so this calls remove(Object) and drops that
						// card value; passing an int would remove by position instead.
						cardRemainEntity.remove(cards.get(i));
					}
				}
			} else {
				cardRemain[index] -= cards.size();
				cardRemainLabel[index].setText("" + cardRemain[index]);
				// Single-digit counts get their own label position.
				if (cardRemain[index] < 10) {
					cardRemainLabel[index].setPosition(368, 425);
				}
				for (int i = 0; i < cards.size(); i++) {
					Entity e = EntityFactory.createCard(world, 340, 425,
							(int) cards.get(i), false, -1, 0.6f,
							CardComponent.Group.BAI_DANH);
					PositionComponent p = e
							.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(e, p.x, p.y,
							soBaiDanh[0] * 20 + 310 - p.x, 250 - p.y, 0, 0,
							0.08f, 0.08f, TLenConstants.TWEENING1,
							TLenConstants.TWEENING1);
					e.addToWorld();
					cardFight.put(cards.get(i), e);
					soBaiDanh[0]++;
				}
			}
		} else if (index == 1) {
			cardRemain[index] -= cards.size();
			cardRemainLabel[index].setText("" + cardRemain[index]);
			if (cardRemain[index] < 10) {
				cardRemainLabel[index].setPosition(642, 230);
			}
			for (int i = 0; i < cards.size(); i++) {
				Entity e = EntityFactory.createCard(world, 630, 195,
						(int) cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
				PositionComponent p = e.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[1] * 20
						+ 410 - p.x, 195 - p.y, 0, 0, 0.08f, 0.08f,
						TLenConstants.TWEENING1, TLenConstants.TWEENING1);
				e.addToWorld();
				cardFight.put(cards.get(i), e);
				soBaiDanh[1]++;
			}
		} else if (index == 2) {
			cardRemain[index] -= cards.size();
			cardRemainLabel[index].setText("" + cardRemain[index]);
			if (cardRemain[index] < 10) {
				cardRemainLabel[index].setPosition(368, 30);
			}
			for (int i = 0; i < cards.size(); i++) {
				Entity e = EntityFactory.createCard(world, 340, 0,
						(int) cards.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_DANH);
				PositionComponent p = e
						.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y,
						soBaiDanh[2] * 20 + 305 - p.x, 125 - p.y, 0, 0, 0.08f,
						0.08f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
				e.addToWorld();
				cardFight.put(cards.get(i), e);
				soBaiDanh[2]++;
			}
		} else if (index == 3) {
			cardRemain[index] -= cards.size();
			cardRemainLabel[index].setText("" + cardRemain[index]);
			if (cardRemain[index] < 10) {
				cardRemainLabel[index].setPosition(135, 230);
			}
			for (int i = 0; i < cards.size(); i++) {
				Entity e = EntityFactory.createCard(world, 95, 195,
						(int) cards.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_DANH);
				PositionComponent p = e
						.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y,
						soBaiDanh[3] * 20 + 180 - p.x, 195 - p.y, 0, 0, 0.08f,
						0.08f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
				e.addToWorld();
				cardFight.put(cards.get(i), e);
				soBaiDanh[3]++;
			}
		}

		// A seat with no cards left loses its count label and card back; the local player's avatar
		// also slides to x = VIRTUAL_WIDTH / 2 - 36.
		if (cardRemain[index] == 0) {
			cardRemainLabel[index].setVisible(false);
			if (charCard[index] != null) {
				charCard[index].deleteFromWorld();
				charCard[index] = null;
			}

			if (seat == this.seat) {
				// users is indexed by absolute seat, while cardRemain, cardRemainLabel and
				// charCard use the relative table index.
				PositionComponent p = users[seat]
						.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, Game.VIRTUAL_WIDTH / 2 - 36 - p.x, 0, 0, 0, 0.08f,
						0.08f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			}
		}
	}

	private void nextTurn(int newTurn, int canSkip) {
		// The play button is dimmed on every turn change and only re-lit when the new turn is the
		// local seat.
		danhButton.setColor(1, 1, 1, 0.2f);
		if (users[newTurn] != null) {
			// Every timer is cleared before the new one starts, so at most one countdown runs. If
			// users[newTurn] is null, turn is left unchanged.
			for (int i = 0; i < 4; i++)
				setTimerToPlayer(i, 0);
			setTimerToPlayer(newTurn, playingDuration);

			turn = newTurn;
			if (seat == newTurn) {
				// canSkip 1 enables skipping and suggests cards against listFightCard; otherwise
				// listFightCard is cleared and an open suggestion is shown.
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
	 * typeLost 0 picks the "thuacong" artwork and lowestSound; any other value picks the plain
	 * loss artwork and lostGame.
	 */
	private void showResult(int seat, long deltaMoney, long total_money,
			List<Integer> listCardRemain, int typeLost) {
		arrow.setVisible(false);
		// Same seat-to-table mapping as in fightCard; the +4 keeps the result non-negative, e.g.
		// seat 1 with caculateSeat 3 gives (1 - 3 + 4) % 4 = 2.
		int index = (seat - caculateSeat + 4) % 4;

		cardRemainLabel[index].setVisible(false);
		if (charCard[index] != null) {
			charCard[index].deleteFromWorld();
			charCard[index] = null;
		}

		setTimerToPlayer(seat, 0);
		setMoneyToPlayer(seat, total_money);
		float x = 0, y = 0;
		String name = "";
		if (index == 0) {
			if (this.seat == caculateSeat) {
				x = 10;
				y = 370;
			} else {
				x = 430;
				y = 390;
			}
		} else if (index == 1) {
			x = 710;
			y = 210;
		} else if (index == 2) {
			if (listCardRemain.size() > 0)
				x = Game.VIRTUAL_WIDTH / 2 + 80 + 36 - 36;
			else
				x = 430;
			y = 10;
		} else if (index == 3) {
			x = 20;
			y = 210;
		}

		if (deltaMoney > 0) {
			if (Config.SOUND && seat == this.seat)
				winGame.play();
			name = "thang_small";
		} else if (deltaMoney < 0) {
			if (typeLost == 0) {
				name = "thuacong_small";
				if (Config.SOUND && seat == this.seat)
					lowestSound.play();
			} else {
				name = "thua_small";
				if (Config.SOUND && seat == this.seat)
					lostGame.play();
			}
		}
		if (users[seat] != null && deltaMoney < 0)
			users[seat].getComponent(BrightnessComponent.class).value = 0.2f;

		Entity e = EntityFactory.createAnimation(world,
				x - (name.equals("thang_small") || name.equals("thua_small") ? 22 :0), y, name, 1, AnimationComponent.Type.NORMAL,
				AnimationComponent.Layer.ACTOR_3, 1f, 5f);
		AnimationComponent animation = e
				.getComponent(AnimationComponent.class);
		animation.mScale = 0;
		// Starts at scale 0 and springs to 0.9 with an elastic ease.
		EntityUtils.tweeningAnimation(e, animation.mScale, 0.9f, 0, 1,
				EasingComponent.Type.EaseOutElastic);
		e.addToWorld();

		// Kept in result; the background glow t is not added to it.
		result.add(e);

		String value;
		if (deltaMoney > 0)
			value = "+" + String.valueOf(deltaMoney);
		else
			value = String.valueOf(deltaMoney);
		createNumberResult(index, deltaMoney, value);

		int width = 0, height = 0;
		// The large centred banner is shown only to the local player seated at caculateSeat, and
		// never for a zero result.
		if (index == 0 && deltaMoney != 0 && this.seat == caculateSeat) {
			if (deltaMoney > 0) {
				name = "thang";
				width = 231;
				height = 92;
			} else if (deltaMoney < 0) {
				if (typeLost == 0) {
					name = "thuacong_big";
					width = 356;
					height = 71;
				} else {
					name = "thua";
					width = 236;
					height = 94;
				}
			}
			Entity en = EntityFactory.createAnimation(world,
					Game.VIRTUAL_WIDTH / 2 - width / 2, Game.VIRTUAL_HEIGHT / 2 - height / 2, name, 1,
					AnimationComponent.Type.NORMAL,
					AnimationComponent.Layer.ACTOR_3, 1f, 3f);
			AnimationComponent an = en
					.getComponent(AnimationComponent.class);
			an.mScale = 0;
			EntityUtils.tweeningAnimation(en, an.mScale, 1f, 0, 1,
					EasingComponent.Type.EaseOutElastic);
			en.addToWorld();

			result.add(en);

			Entity t = EntityFactory.createAnimation(world,
					Game.VIRTUAL_WIDTH / 2 - 88, Game.VIRTUAL_HEIGHT / 2 - 88, (deltaMoney > 0 ? "light_back"
							: "dark_back"), 1, AnimationComponent.Type.NORMAL,
					AnimationComponent.Layer.ACTOR_1, 1f, 3f);
			AnimationComponent a = t
					.getComponent(AnimationComponent.class);
			a.mScale = 0;
			EntityUtils.tweeningAnimation(t, a.mScale, 1f, 0, 1,
					EasingComponent.Type.EaseOutElastic);
			t.addToWorld();
		}

		// Other players' leftover hands are revealed face up; the local hand is already visible.
		if (listCardRemain.size() > 0 && seat != this.seat) {
			if (index == 0) {
				for (int i = 0; i < listCardRemain.size(); i++) {
					Entity c = EntityFactory.createCard(world, 340, 425,
							listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
					PositionComponent p = c
							.getComponent(PositionComponent.class);
					// Top and bottom rows run right to left from VIRTUAL_WIDTH / 2 + 5, 20 apart.
					EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 5 - i * 20
							- p.x, 425 - p.y - 37, 0, 0, 0.1f, 0.1f,
							EasingComponent.Type.Linear, EasingComponent.Type.Linear);
					EntityUtils.tweeningPosition(users[seat],
							p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 80 - p.x, 0, 0, 0, 0.2f,
							0.2f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);
					c.addToWorld();
				}
			} else if (index == 1) {
				for (int i = 0; i < listCardRemain.size(); i++) {
					Entity c = EntityFactory.createCard(world, 650, 180,
							listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
					PositionComponent p = c
							.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(c, p.x, p.y, 630 - p.x,
							(13 - listCardRemain.size()) * 20 / 2 + 50 - p.y
									+ i * 25, 0, 0, 0.1f, 0.1f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);
					c.addToWorld();
				}
			} else if (index == 2) {
				for (int i = 0; i < listCardRemain.size(); i++) {
					Entity c = EntityFactory.createCard(world, 340, 5,
							listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
					PositionComponent p = c
							.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 5 - i * 20
							- p.x, -4 - p.y, 0, 0, 0.1f, 0.1f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);
					EntityUtils.tweeningPosition(users[seat],
							p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 80 - p.x, 0, 0, 0, 0.2f,
							0.2f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);
					c.addToWorld();
				}
			} else if (index == 3) {
				for (int i = 0; i < listCardRemain.size(); i++) {
					Entity c = EntityFactory.createCard(world, 60, 180,
							listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
					PositionComponent p = c
							.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(c, p.x, p.y, 90 - p.x,
							(13 - listCardRemain.size()) * 20 / 2 + 50 - p.y
									+ i * 25, 0, 0, 0.1f, 0.1f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);
					c.addToWorld();
				}
			}
			showCountCard(seat, listCardRemain.size());
		}
	}

	private void showResultSpecial(int seat, long deltaMoney,
			long total_money, int type) {
		arrow.setVisible(false);
		int index = (seat - caculateSeat + 4) % 4;

		cardRemainLabel[index].setVisible(false);
		if (charCard[index] != null) {
			charCard[index].deleteFromWorld();
			charCard[index] = null;
		}
		setTimerToPlayer(seat, 0);
		setMoneyToPlayer(seat, total_money);
		if (users[seat] != null && deltaMoney < 0)
			users[seat].getComponent(BrightnessComponent.class).value = 0.2f;

		float x = 0, y = 0;
		String name = "";

		if (index == 0) {
			if (this.seat == caculateSeat)
				x = -4;
			else
				x = 416;
			y = 370;
		} else if (index == 1) {
			x = 696;
			y = 205;
		} else if (index == 2) {
			x = 416;
			y = 20;
		} else if (index == 3) {
			x = 6;
			y = 205;
		}

		if (deltaMoney > 0) {
			if (Config.SOUND && seat == this.seat)
				winGame.play();
			// Types 3 and 6 share the same artwork.
			if (type == 3 || type == 6)
				name = "tuquy_small";
			else if (type == 2)
				name = "5doithong_small";
			else if (type == 4)
				name = "3doithong_small";
			else if (type == 5)
				name = "6_doi_small";
			else if (type == 1)
				name = "sanhrong_small";
			else if (type == 7)
				name = "cung_mau";
		} else if (deltaMoney < 0) {
			if (Config.SOUND && seat == this.seat)
				lowestSound.play();
			name = "thuatrang_small";
		}

		Entity e = EntityFactory.createAnimation(world,
				x + (name.equals("thuatrang_small") ? 10 : 0), y - (name.equals("thuatrang_small") ? 0 : 20), name, 1,
				AnimationComponent.Type.NORMAL,
				AnimationComponent.Layer.ACTOR_3, 1f, 4f);
		AnimationComponent animation = e
				.getComponent(AnimationComponent.class);
		animation.mScale = 0;
		EntityUtils.tweeningAnimation(e, animation.mScale, 0.9f, 0, 1,
				EasingComponent.Type.EaseOutElastic);
		e.addToWorld();

		result.add(e);

		String value;
		if (deltaMoney > 0)
			value = "+" + String.valueOf(deltaMoney);
		else
			value = String.valueOf(deltaMoney);
		createNumberResult(index, deltaMoney, value);

		if (index == 0 && this.seat == caculateSeat) {
			if (deltaMoney > 0) {
				if (type == 3 || type == 6)
					name = "tuquy_big";
				else if (type == 2)
					name = "5doithong_big";
				else if (type == 4)
					name = "3doithong_big";
				else if (type == 5)
					name = "6_doi";
				else if (type == 1)
					name = "sanhrong_big";
				else if (type == 7)
					name = "cung_mau_small";
			} else {
				name = "thuatrang_big";
			}

			Entity en = EntityFactory.createAnimation(world,
					Game.VIRTUAL_WIDTH / 2 - 175, Game.VIRTUAL_HEIGHT / 2 - 100, name, 1,
					AnimationComponent.Type.NORMAL,
					AnimationComponent.Layer.ACTOR_3, 1f, 4f);
			AnimationComponent an = en
					.getComponent(AnimationComponent.class);
			an.mScale = 0;
			EntityUtils.tweeningAnimation(en, an.mScale, 1f, 0, 1,
					EasingComponent.Type.EaseOutElastic);
			en.addToWorld();

			result.add(en);

			Entity t = EntityFactory.createAnimation(world,
					Game.VIRTUAL_WIDTH / 2 - 175 + 87, Game.VIRTUAL_HEIGHT / 2 - 100 - 45, (deltaMoney > 0 ? "light_back"
							: "dark_back"), 1, AnimationComponent.Type.NORMAL,
					AnimationComponent.Layer.ACTOR_1, 1f, 4f);
			AnimationComponent a = t
					.getComponent(AnimationComponent.class);
			a.mScale = 0;
			EntityUtils.tweeningAnimation(t, a.mScale, 1f, 0, 1,
					EasingComponent.Type.EaseOutElastic);
			t.addToWorld();

		}
	}

	/**
	 * Cards start at scale 0 and grow to 1 while moving from (357, 164) to y 220. The target is x
	 * = VIRTUAL_WIDTH / 2 - n * 20 + i * 35, so with 4 cards the first sits 80 left of centre and
	 * each next one 35 further right.
	 */
	private void showSpecialCard(List<Integer> specialCard) {
		for (int i = 0; i < specialCard.size(); i++) {
			Entity c = EntityFactory.createCard(world, 357, 164,
					specialCard.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
			PositionComponent p = c.getComponent(PositionComponent.class);
			CardComponent card = c.getComponent(CardComponent.class);
			card.mScale = 0;
			EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2
					- specialCard.size() * 20 + i * 35 - p.x, 220 - p.y, 0, 0,
					0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningCard(c, card.mScale,
					1 - card.mScale, 0, 0.2f, TLenConstants.TWEENING1);
			c.addToWorld();
		}
	}
}
