package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import java.util.List;

import obtaria.game.components.AnimationComponent;
import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.CardComponent.Group;
import obtaria.game.components.EasingComponent.Type;
import obtaria.game.components.NumberComponent.Justification;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Config;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

/**
 * Draws end-of-round results for up to four seats, placed by slot relative to caculateSeat.
 */
public class SScene extends Scene {

	private Image				arrow;
	private BitmapFont			font13;
	private Table[]				countCard;
	private Label[]				cardRemainLabel;
	private Entity[]			charCard;

	private Sound				thangSamSound;
	private Sound				lostGame;
	private Sound				lowestSound;
	private Sound				winGame;
	private Entity[]			users;
	private SceneLoader			loader;
	private List<Entity>		resultEntity;
	private int					caculateSeat;
	private int					seat;

	/**
	 * Shows a player's result for a normal round: the small effect, the money change, an optional
	 * centre banner, and any cards still left in hand.
	 */
	private void showResultSam(int seat, long deltaMoney, long total_money, List<Integer> list_card_remain) {

		arrow.setVisible(false);

		// Maps an absolute seat to a screen slot relative to caculateSeat; the +4 keeps the result
		// non-negative because Java's % keeps the sign of a negative left side. Example: seat 1,
		// caculateSeat 3 gives (1 - 3 + 4) % 4 = 2. Seats must lie in 0..3.
		int index = ((seat - caculateSeat) + 4) % 4;

		cardRemainLabel[index].setVisible(false);
		if (charCard[index] != null) {
			charCard[index].deleteFromWorld();
			charCard[index] = null;
		}
		// Stops the player's turn timer before the result is drawn.
		setTimerToPlayer(seat, 0);

		// The displayed money is set to the new total, not to the delta.
		setMoneyToPlayer(seat, total_money);

		String name = "";
		int width = 0;
		int height = 0;
		if (deltaMoney > 0) {
			if (Config.SOUND) {
				winGame.play();
			}
			name = "thang_sam_small";
			width = 100;
			height = 70;

		} else if (deltaMoney < 0) {
			name = "thuasam_smallandroid";
			if (Config.SOUND) {
				lowestSound.play();
			}
			width = 72;
			height = 48;
		}
		if (users[seat] != null) {
			if (deltaMoney < 0) {
				// Losers are dimmed to 0.2 brightness.
				users[seat].getComponent(BrightnessComponent.class).value = 0.2f;
			}
		}

		Entity e = createSmallEff(index, width, height, name, list_card_remain);
		AnimationComponent animation = e.getComponent(AnimationComponent.class);
		// Scale is zeroed before the tween, so the effect starts collapsed and pops in with an
		// elastic ease.
		animation.mScale = 0;
		EntityUtils.tweeningAnimation(e, animation.mScale, 1, 0, 1.0f, Type.EaseOutElastic);
		e.addToWorld();
		resultEntity.add(e);

		String value;
		if (deltaMoney > 0) {
			// Negatives already carry their "-", so only gains get an explicit "+".
			value = "+" + String.valueOf(deltaMoney);
		} else {
			value = String.valueOf(deltaMoney);
		}
		createNumberResult(index, deltaMoney, value);

		// The large centre banner only appears when the viewer sits in the reference seat and the
		// change is not zero.
		if (index == 0 && deltaMoney != 0 && this.seat == caculateSeat) {
			if (deltaMoney > 0) {
				name = "thang_sam";
				width = 294;
				height = 70;
			} else if (deltaMoney < 0) {
				name = "thuasam";
				width = 329;
				height = 58;
			}

			Entity en = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - width / 2, Game.VIRTUAL_HEIGHT / 2 - height / 2, name, 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1f, 3f);
			AnimationComponent an = en.getComponent(AnimationComponent.class);
			an.mScale = 0;
			EntityUtils.tweeningAnimation(en, an.mScale, 1, 0, 1.0f, Type.EaseOutElastic);
			en.addToWorld();
			resultEntity.add(en);

			// The backdrop goes on ACTOR_1, beneath the banner on ACTOR_3.
			Entity t = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 88, Game.VIRTUAL_HEIGHT / 2 - 88, deltaMoney > 0 ? "light_back" : "dark_back", 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1f, 3f);
			AnimationComponent a = t.getComponent(AnimationComponent.class);
			a.mScale = 0;
			EntityUtils.tweeningAnimation(t, a.mScale, 1, 0, 1.0f, Type.EaseOutElastic);
			t.addToWorld();
		}

		if (list_card_remain.size() > 0) {
			// Remaining cards are only revealed for players other than this.seat.
			if (seat != this.seat) {
				// In this variant slot 0 shows another player's cards only when this.seat is -1.
				if (index == 0 && this.seat == -1) {
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 340, 425, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 5 - i * 20 - p.x, 425 - p.y - 37, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						EntityUtils.tweeningPosition(users[seat], p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 80 - p.x, 0 - 0, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				} else if (index == 1) {
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 650, 180, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						// Targets are passed as offsets from the spawn point. The column is
						// centred for up to 13 cards with integer math. Example: 5 cards gives (13
						// - 5) * 20 / 2 + 50 = 130, so card i lands at y = 130 + 25 * i.
						EntityUtils.tweeningPosition(c, p.x, p.y, 630 - p.x, (13 - list_card_remain.size()) * 20 / 2 + 50 + i * 25 - p.y, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				} else if (index == 2) {
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 340, 5, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 5 - i * 20 - p.x, -4 - p.y, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						EntityUtils.tweeningPosition(users[seat], p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 80 - p.x, 0 - 0, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				} else if (index == 3) {
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 60, 180, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, 90 - p.x, (13 - list_card_remain.size()) * 20 / 2 + 50 + i * 25 - p.y, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				}
				// A count badge is shown only here, not in the penalty result.
				showCountCard(seat, list_card_remain.size());
			}
		}
	}

	/**
	 * Same flow as showResultSam for a penalty round, with a distinct draw case when deltaMoney is
	 * zero.
	 */
	private void showResultPenalty(int seat, long deltaMoney, long total_money, List<Integer> list_card_remain) {

		arrow.setVisible(false);

		int index = ((seat - caculateSeat) + 4) % 4;
		cardRemainLabel[index].setVisible(false);
		if (charCard[index] != null) {
			charCard[index].deleteFromWorld();
			charCard[index] = null;
		}
		setTimerToPlayer(seat, 0);
		setMoneyToPlayer(seat, total_money);

		String name;
		int width;
		int height;
		if (deltaMoney > 0) {
			if (Config.SOUND) {
				thangSamSound.play();
			}
			name = "thang_sam_small";
			width = 100;
			height = 70;
		} else if (deltaMoney < 0) {
			name = "phat_sam_small";
			if (Config.SOUND) {
				lostGame.play();
			}
			width = 75;
			height = 64;
		} else {
			name = "hoa_small";
			width = 78;
			height = 35;
		}
		if (users[seat] != null) {
			if (deltaMoney < 0) {
				users[seat].getComponent(BrightnessComponent.class).value = 0.2f;
			}
		}
		Entity e = createSmallEff(index, width, height, name, list_card_remain);
		AnimationComponent animation = e.getComponent(AnimationComponent.class);
		animation.mScale = 0;
		EntityUtils.tweeningAnimation(e, animation.mScale, 1, 0, 1.0f, Type.EaseOutElastic);
		e.addToWorld();
		resultEntity.add(e);

		String value;
		if (deltaMoney > 0) {
			value = "+" + String.valueOf(deltaMoney);
		} else {
			value = String.valueOf(deltaMoney);
		}

		createNumberResult(index, deltaMoney, value);
		// Unlike the normal result, a zero change also gets a banner ("hoa"), but only when
		// this.seat is not -1.
		if (index == 0 && this.seat == caculateSeat && this.seat != -1) {

			if (deltaMoney > 0) {
				name = "thang_sam";
				width = 294;
				height = 70;
			} else if (deltaMoney < 0) {
				name = "phat_sam";
				width = 246;
				height = 57;
			} else {
				name = "hoa";
				width = 149;
				height = 67;
			}

			Entity en = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - width / 2, Game.VIRTUAL_HEIGHT / 2 - height / 2, name, 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1f, 3f);
			AnimationComponent an = en.getComponent(AnimationComponent.class);
			an.mScale = 0;
			EntityUtils.tweeningAnimation(en, an.mScale, 1, 0, 1.0f, Type.EaseOutElastic);
			en.addToWorld();
			resultEntity.add(en);

			Entity t = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 88, Game.VIRTUAL_HEIGHT / 2 - 88, deltaMoney > 0 ? "light_back" : "dark_back", 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1f, 3f);
			AnimationComponent a = t.getComponent(AnimationComponent.class);
			a.mScale = 0;
			EntityUtils.tweeningAnimation(t, a.mScale, 1, 0, 1.0f, Type.EaseOutElastic);
			t.addToWorld();
		}

		if (list_card_remain.size() > 0) {
			if (seat != this.seat)
			{
				// Here slot 0 reveals the cards without the this.seat == -1 condition used in
				// showResultSam.
				if (index == 0)
				{
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 340, 425, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 5 - i * 20 - p.x, 425 - p.y - 37, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						EntityUtils.tweeningPosition(users[seat], p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 80 - p.x, 0 - 0, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				}
				else if (index == 1)
				{
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 650, 180, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, 630 - p.x, (13 - list_card_remain.size()) * 20 / 2 + 50 + i * 25 - p.y, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				}
				else if (index == 2) {
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 340, 5, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 5 - i * 20 - p.x, -4 - p.y, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						EntityUtils.tweeningPosition(users[seat], p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 80 - p.x, 0 - 0, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				} else if (index == 3) {
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 60, 180, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, 90 - p.x, (13 - list_card_remain.size()) * 20 / 2 + 50 + i * 25 - p.y, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				}
			}
		}
	}

	/**
	 * Does nothing if the seat has no entity or no UserComponent.
	 */
	private void setMoneyToPlayer(int seat, long money) {
		if (users[seat] != null) {
			UserComponent user = users[seat].getComponent(UserComponent.class);
			if (user != null) {
				user.money = money;
			}
		}
	}

	private void createNumberResult(int index, long deltaMoney, String value) {
		// A zero change draws no number at all.
		if (deltaMoney != 0) {
			Entity e2;
			PositionComponent p;
			String name;
			if (deltaMoney > 0) {
				name = "yellow_number";
			} else {
				name = "dark_number";
			}
			if (index == 0) {
				if (seat == caculateSeat) {
					// Values under 1000 are centred. Longer ones are anchored at 10 from the
					// screen edge, so the text grows inward.
					if (Math.abs(deltaMoney) < 1000) {
						e2 = EntityFactory.createNumbers(world, 46, 420, 3f, value, name, Justification.CENTER);
					} else {
						e2 = EntityFactory.createNumbers(world, 10, 420, 3f, value, name, Justification.LEFT);
					}
				} else {
					e2 = EntityFactory.createNumbers(world, 480, 420, 3f, value, name, Justification.CENTER);
				}

				p = e2.getComponent(PositionComponent.class);
				if (p != null && e2 != null) {
					EntityUtils.tweeningPosition(e2, p.x, p.y, 0, -90, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
					EntityUtils.tweeningNumbers(e2, 1, -1, 2, 0.5f, Type.Linear);
					e2.addToWorld();
				}
			} else if (index == 1) {
				if (Math.abs(deltaMoney) < 1000) {
					e2 = EntityFactory.createNumbers(world, 746, 240, 3f, value, name, Justification.CENTER);
				} else {
					// On the right-hand slot the long value is right-justified against the edge
					// instead.
					e2 = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 3f, value, name, Justification.RIGHT);
				}

				p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0, -90, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(e2, 1, -1, 2, 0.5f, Type.Linear);
				e2.addToWorld();
			} else if (index == 2) {
				e2 = EntityFactory.createNumbers(world, 480, 43, 3f, value, name, Justification.CENTER);
				p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0, 55, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(e2, 1, -1, 2, 0.5f, Type.Linear);
				e2.addToWorld();
			} else if (index == 3) {
				if (Math.abs(deltaMoney) < 1000) {
					e2 = EntityFactory.createNumbers(world, 56, 240, 3f, value, name, Justification.CENTER);
				} else {
					e2 = EntityFactory.createNumbers(world, 10, 240, 3f, value, name, Justification.LEFT);
				}
				p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0, -90, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(e2, 1, -1, 2, 0.5f, Type.Linear);
				e2.addToWorld();
			}
		}
	}

	/**
	 * Shows a temporary "N lá" badge beside a player's remaining cards. Slot 0 gets no position
	 * and stays at (0, 0).
	 */
	private void showCountCard(int seat, int cardRemain) {
		int index = ((seat - caculateSeat) + 4) % 4;
		float x = 0;
		float y = 0;
		if (index == 1) {
			x = 660;
			// Places the count label 65 below the last card of the column built the same way on
			// the side slots. Example: 5 cards gives 80 + 50 + 125 + 65 = 320.
			y = (13 - cardRemain) * 20 / 2 + 50 + cardRemain * 25 + 65;
		} else if (index == 2) {
			// Cards in this row step 20 to the left from centre + 5, so shifting by cardRemain *
			// 10 puts the label under the middle of the row.
			x = Game.VIRTUAL_WIDTH / 2 + 5 - cardRemain * 10;
			y = 0;
		} else if (index == 3) {
			x = 115;
			y = (13 - cardRemain) * 20 / 2 + 50 + cardRemain * 25 + 65;
		}

		final LabelStyle labelStyle = new Label.LabelStyle(font13, Color.BLACK);
		labelStyle.background = new NinePatchDrawable(loader.assignPatch("white_patch"));
		// The table is emptied so it only ever holds one count label.
		countCard[index].clear();
		Label countCardLabel = new Label(cardRemain + " l\u00e1", labelStyle);
		countCard[index].setPosition(x, y);
		countCard[index].addActor(countCardLabel);
		// A centred origin makes the scale actions pivot on the middle of the label.
		countCard[index].setOrigin(countCardLabel.getWidth() / 2, countCardLabel.getHeight() / 2);

		// Clearing first stops a running sequence from an earlier call fighting the new one.
		countCard[index].clearActions();
		// Fades in, swings up to full scale, holds 3 seconds, then fades out. The closing
		// scaleBy(-1, -1) takes a scale of 1 down to 0, so the next call's scaleTo(1, 1) grows it
		// back in.
		countCard[index].addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut), Actions.delay(3), Actions.alpha(1), Actions.alpha(0, 0.3f, Interpolation.fade), Actions.scaleBy(-1, -1)));
	}

}
