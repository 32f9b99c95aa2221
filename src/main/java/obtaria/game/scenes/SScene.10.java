package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import java.util.List;

import obtaria.game.components.AnimationComponent;
import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.CardComponent;
import obtaria.game.components.CloudComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.NumberComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Config;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.TLenConstants;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

public class SScene extends Scene {
	private int player_sam_id;

	private int caculateSeat;
	private Entity[] users;
	private Entity[] userSeat;
	private Entity charCard[];
	private Image arrow;

	private int[] cardRemain;
	private Label[] cardRemainLabel;
	private List<Entity> resultEntity;
	private int seat;
	private List<Integer> cardRemainEntity;

	private Label baoSamLabel;
	private Image bgCountDown;
	private Image bgTimeCountDown;
	private Image knobCountDown;
	private Table countDownBaoSam;
	int countTimeNotify;
	private int table_fee;

	private Sound lowestSound;
	private Sound chatQuanSound;

	private Sound winGame;
	private SceneLoader loader;
	
	private void showPlayGame(int seat,int cardRemain) {
		// position of the seat on screen, relative to the viewing seat
		int index = (seat - caculateSeat + 4) % 4;
		this.movePlayerToPlayingSeat(seat);
		int posX = 0;
		int posY = 0;
		this.cardRemain[index] = cardRemain;
		this.cardRemainLabel[index].setText(cardRemain + "");
		if (userSeat[index] != null) {
			userSeat[index].deleteFromWorld();
			userSeat[index] = null;
		}
		switch (index) {
		case 0:
			// A count of 10 or more has two digits, so the label moves 10 px left to stay over the
			// card.
			if (cardRemain < 10)
				this.cardRemainLabel[index].setPosition(368, 425);
			else
				this.cardRemainLabel[index].setPosition(358, 425);
			posX = 330;
			posY = 375;
			break;
		case 1:
			if (cardRemain < 10)
				this.cardRemainLabel[index].setPosition(642, 230);
			else
				this.cardRemainLabel[index].setPosition(632, 230);
			posX = 605;
			posY = 185;
			break;
		case 2:
			if (cardRemain < 10)
				this.cardRemainLabel[index].setPosition(368, 30);
			else
				this.cardRemainLabel[index].setPosition(358, 30);
			posX = 330;
			posY = -10;
			break;
		case 3:
			if (cardRemain < 10)
				this.cardRemainLabel[index].setPosition(135, 230);
			else
				this.cardRemainLabel[index].setPosition(125, 230);
			posX = 98;
			posY = 185;
			break;
		default:
			break;
		}

		// No card entity is created for an empty hand, so charCard keeps its earlier value.
		if (cardRemain > 0) {
			this.cardRemainLabel[index].setVisible(true);
			Entity e = EntityFactory.createCard(world, posX, posY, 52, false, 0, 0.7f, CardComponent.Group.BAI_TREN_TAY);
			e.addToWorld();
			this.charCard[index] = e;
		}
	}
	
	private void showResultSpecial(int seat, long deltaMoney, long total_money,
			List<Integer> specialCard, int typeSpecial) {
		this.arrow.setVisible(false);
		// The +4 keeps the result non-negative before the modulo. For example, seat 1 seen from
		// caculateSeat 3 gives (1-3+4)%4 = 2.
		int index = (seat - caculateSeat + 4) % 4;
		this.cardRemainLabel[index].setVisible(false);
		if (this.charCard[index] != null) {
			this.charCard[index].deleteFromWorld();
			this.charCard[index] = null;
		}
		this.setTimerToPlayer(seat, 0);
		this.setMoneyToPlayer(seat, total_money);
		// users is indexed by absolute seat, not by the relative index used for the label and card
		// arrays.
		if (this.users[seat] != null && deltaMoney < 0) {
			users[seat].getComponent(BrightnessComponent.class).value = 0.2f;
		}
		// Create eff
		float x = 0, y = 0;
		String name = "";
		int width = 0;
		int height = 0;
		if (deltaMoney > 0) {
			if (Config.SOUND)
				this.winGame.play();
			switch (typeSpecial) {
			case 1:
				name = "sanhrong_small";
				width = 100;
				height = 100;
				break;
			case 2:
				name = "tuquy_small";
				width = 100;
				height = 100;
				break;
			case 3:
				name = "5doi";
				width = 85;
				height = 29;
				break;
			case 4:
				name = "3sam";
				width = 102;
				height = 29;
				break;
			case 5:
				name = "donghoa_smallandroid";
				width = 78;
				height = 55;
				break;
			default:
				break;
			}

		} else if (deltaMoney < 0) {
			if (Config.SOUND)
				this.lowestSound.play();
			name = "thuatrang_small";
			width = 80;
			height = 53;
		}
		// At index 0, the badge has a different anchor when the viewer is the one seated there.
		if (index == 0) {
			if (this.seat == caculateSeat) {
				x = 46 - width / 2;
				y = 420 - 37 - height / 2;
			} else {
				x = 466 - width / 2;
				y = 420 + 5 - height / 2;
			}
		} else if (index == 1) {
			x = 746 - width / 2;
			y = 245 - height / 2;
		} else if (index == 2) {
			x = 466 - width / 2;
			y = 45 - height / 2;
		} else if (index == 3) {
			x = 56 - width / 2;
			y = 245 - height / 2;
		}
		Entity e = EntityFactory.createAnimation(world, x, y, name, 1,
				AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1.0f, 4f);

		AnimationComponent animation = e
				.getComponent(AnimationComponent.class);
		animation.mScale = 0.0f;
		// Winning types above 3 use wide text badges, so they grow only to half size.
		EntityUtils.tweeningAnimation(e, animation.mScale,
				deltaMoney > 0 && typeSpecial > 3 ? 0.5f : 1.0f, 0, (float) 1.0f,
				EasingComponent.Type.EaseOutElastic);
		e.addToWorld();
		this.resultEntity.add(e);
		String value;
		if (deltaMoney > 0)
			value = "+" + String.valueOf(deltaMoney);
		else
			value = String.valueOf(deltaMoney);
		this.createNumberResult(index, deltaMoney, value);

		// Create effect 2
		if (index == 0 && this.seat == caculateSeat) {
			// Any deltaMoney that is not above zero, including zero, gets the losing effect here.
			if (deltaMoney > 0) {
				if (typeSpecial == 1) {
					name = "sanhrong_big";
					width = 350;
				}

				else if (typeSpecial == 2) {
					name = "tuquy_big";
					width = 350;
				} else if (typeSpecial == 5) {
					name = "donghoa";
					width = 293;
				} else if (typeSpecial == 3) {
					width = 169;
				} else if (typeSpecial == 4) {
					name = "donghoa";
					width = 205;
				}
			} else {
				name = "thuatrang_big";
				width = 356;
			}
			Entity en = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH
					/ 2 - width / 2, Game.VIRTUAL_HEIGHT / 2 - 100, name, 1,
					AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1.0f, 4f);
			AnimationComponent an = en.getComponent(AnimationComponent.class);
			an.mScale = 0.0f;
			EntityUtils.tweeningAnimation(en, an.mScale, (float) 1.0f, 0,
					(float) 1.0f, EasingComponent.Type.EaseOutElastic);
			en.addToWorld();
			this.resultEntity.add(en);

			final Entity t = EntityFactory.createAnimation(world,
					Game.VIRTUAL_WIDTH / 2 - 175 + 87, Game.VIRTUAL_HEIGHT / 2 - 100 - 45, (deltaMoney > 0?"light_back":"dark_back"), 1,
					AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1.0f, 4f);
			AnimationComponent a = t.getComponent(AnimationComponent.class);
			a.mScale = 0.0f;
			EntityUtils.tweeningAnimation(t, a.mScale, (float) 1.0f, 0,
					(float) 1.0f, EasingComponent.Type.EaseOutElastic);
			t.addToWorld();
		}

		//Create card result 
		for (int i = 0; i < specialCard.size(); i++) {
			final Entity c = EntityFactory.createCard(world, 362, 172,
					specialCard.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
			PositionComponent p = c.getComponent(PositionComponent.class);
			CardComponent card = c.getComponent(CardComponent.class);
			card.mScale = 0;
			// The tween takes deltas from the start point 362,172, so the target x minus p.x is
			// passed. Cards are spaced 35 px apart in a row that starts size*20 left of centre.
			EntityUtils.tweeningPosition(c, p.x, p.y,
					Game.VIRTUAL_WIDTH / 2 - specialCard.size() * 20 + i * 35
							- p.x, 220 - p.y, 0, 0, 0.2f, 0.2f,
					EasingComponent.Type.Linear,
					EasingComponent.Type.Linear);
			// The delta is 1 - 0, so each card scales from 0 to full size.
			EntityUtils.tweeningCard(c, card.mScale, (1 - card.mScale), 0,
					0.2f, TLenConstants.TWEENING1);
			c.addToWorld();
		}

	}
	
	private void updateMoney(int seat, long new_money, long deltaMoney) {
		int index = (seat - caculateSeat + 4) % 4;
		if (Config.SOUND)
			this.chatQuanSound.play();
		// A seat of -1 skips the money update but still shows the floating number.
		if (seat != -1 && this.users[seat] != null)
			this.setMoneyToPlayer(seat, new_money);
		String value = null;
		if (deltaMoney > 0)
			value = "+" + String.valueOf(deltaMoney);
		else
			value = String.valueOf(deltaMoney);
		String name = null;
		if (deltaMoney > 0)
			name = "yellow_number";
		else
			name = "dark_number";
		if (index == 0) {
			
			Entity e2;
			if (caculateSeat == this.seat) {
				e2 = EntityFactory.createNumbers(world,
						46, 420, 3,
						value, name, NumberComponent.Justification.CENTER);
			} else {
				e2 = EntityFactory.createNumbers(world,
						480, 420 + 15, 3, value,
						name, NumberComponent.Justification.CENTER);
			}
			PositionComponent p = e2.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition( e2,p.x,p.y, 0, -90, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningNumbers(e2, 1.0f, -1f, 2f, 0.5f, EasingComponent.Type.Linear);
			e2.addToWorld();
			

		} else if (index == 1) {
			Entity e2 = null;
			// Every negative delta is below 1000, so losses always use the centred label. Gains of
			// 1000 or more are anchored 10 px from the right edge instead.
			if (deltaMoney < 1000)
				e2 = EntityFactory.createNumbers(world, 746, 240, 3, value, name,
						NumberComponent.Justification.CENTER);
			else
				e2 = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH
						- 10, 240, 3, value, name,
						NumberComponent.Justification.RIGHT);
			PositionComponent p = e2.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition( e2,p.x,p.y, 0, -90, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningNumbers(e2, 1.0f, -1f, 2f, 0.5f, EasingComponent.Type.Linear);
			e2.addToWorld();
		} else if (index == 2) {
			Entity e2 = EntityFactory.createNumbers(world, 480, 40 + 3, 3, value, name,
										NumberComponent.Justification.CENTER);
			PositionComponent p = e2.getComponent(PositionComponent.class);
			// The bottom seat's number moves +55, which is the opposite sign to the other seats.
			EntityUtils.tweeningPosition( e2,p.x,p.y, 0, 55, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningNumbers(e2, 1.0f, -1f, 2f, 0.5f, EasingComponent.Type.Linear);
			e2.addToWorld();
		} else if (index == 3) {
			Entity e2 = null;
			// Same rule as index 1, but large gains are anchored 10 px from the left edge.
			if (deltaMoney < 1000)
				e2 = EntityFactory.createNumbers(world, 56, 240, 3,
						value, name, NumberComponent.Justification.CENTER);
			else
				e2 = EntityFactory
						.createNumbers(world, 10, 240, 3, value, name,
								NumberComponent.Justification.LEFT);
			PositionComponent p = e2.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition( e2,p.x,p.y, 0, -90, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningNumbers(e2, 1.0f, -1f, 2f, 0.5f, EasingComponent.Type.Linear);
			e2.addToWorld();
		}
	}
	
	private Entity createSmallEff(int index, int width, int height,String name,List<Integer>listCardRemain){
		int x = 0, y = 0;
		if (index == 0) {
			if (seat == caculateSeat) {
				x = 46 - width / 2;
				y = 383 - height / 2;
			} else {
				x = 466 - width / 2;
				y = 425 - height / 2;
			}
		} else if (index == 1) {
			x = 746 - width / 2;
			y = 245 - height / 2;
		} else if (index == 2) {
			// The bottom badge moves right of centre when cards remain to be shown.
			if (listCardRemain.size() > 0) {
				x = Game.VIRTUAL_WIDTH / 2 + 80 + 36 - width / 2;
			} else
				x = 466 - width / 2;
			y = 45 - height / 2;
		} else if (index == 3) {
			x = 56 - width / 2;
			y = 245 - height / 2;
		}
		Entity e = EntityFactory.createAnimation(world, x, y,
				name , 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3,
				1.0f, 5f);
		return e;
	}
	private void createCountBaoSam(){
		this.countDownBaoSam = new Table();
		// The table needs transform enabled for its origin and scale to affect its children.
		this.countDownBaoSam.setTransform(true);
		bgCountDown = new Image(this.loader.assignRegion("background_choose_card"));
		bgCountDown.setScale(1.667f, 0.65f);
		bgTimeCountDown = new Image(this.loader.assignRegion("nentime"));
		knobCountDown = new Image(this.loader.assignRegion("time"));
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = FontFactory.getFont22();
		baoSamLabel = new Label("", labelStyle);
		
		countDownBaoSam.addActor(bgCountDown);
		countDownBaoSam.addActor(bgTimeCountDown);
		countDownBaoSam.addActor(knobCountDown);
		countDownBaoSam.addActor(baoSamLabel);
		baoSamLabel.setPosition(45, 25);
		bgTimeCountDown.setPosition(40, 45);
		knobCountDown.setPosition(44, 50);
		countDownBaoSam.setOrigin(Game.VIRTUAL_WIDTH / 2, Game.VIRTUAL_HEIGHT / 2);
		countDownBaoSam.setPosition(Game.VIRTUAL_WIDTH / 2 - 200, Game.VIRTUAL_HEIGHT / 2 - 49);
		this.backStage.addActor(countDownBaoSam);
		// It stays hidden until actionBaoSam shows it.
		this.countDownBaoSam.setVisible(false);
	}
	
	private void actionBaoSam(){
		countDownBaoSam.setVisible(true);
		// Each list of actions is cleared first, so a repeat call restarts the countdown instead
		// of stacking a second one.
		countDownBaoSam.clearActions();
		// The panel stays up for 0.5 + 20 + 0.3 s, whatever countTimeNotify is.
		countDownBaoSam.addAction(Actions.sequence(Actions.alpha(1.0f, 0.5f, Interpolation.fade),Actions.delay(20.0f), Actions.alpha(0.0f, 0.3f, Interpolation.fade)));
		knobCountDown.clearActions();
		// The knob shrinks in x from full to zero over countTimeNotify seconds, read when this
		// call is made.
		knobCountDown.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0f),Actions.scaleTo(0.0f, 1.0f, countTimeNotify)));
		baoSamLabel.clearActions();
		baoSamLabel.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {		
			@Override
			public void run() {
				// The label updates once a second while the count is above zero. After that it
				// keeps showing the last value.
				if(countTimeNotify > 0){
					baoSamLabel.setText("Thời gian báo sâm còn "+countTimeNotify+" giây");
					countTimeNotify -- ;
				}
			}
		}), Actions.delay(1.0f))));
	}
	@Override
	public void onChangeAvatar(String url) {
		// Only the viewer's own seat is updated, and only while seated (seat >= 0).
		if (this.seat >= 0 && this.users[seat] != null) {
			CloudComponent cloud = this.users[seat]
					.getComponent(CloudComponent.class);
			if (cloud != null) {
				cloud.mUrl = url;
			}
		}
	}

	@Override
	public void onChangeMoney(long money) {
		if (this.seat >= 0 && this.users[seat] != null) {
			UserComponent user = this.users[seat]
					.getComponent(UserComponent.class);
			if (user != null) {
				user.money = money;
			}
		}
	}

	@Override
	public void onBonusMoney(int seat, long money) {
		if (seat >= 0 && this.users[seat] != null) {
			UserComponent user = this.users[seat]
					.getComponent(UserComponent.class);
			if (user != null) {
				user.money += money;
			}
		}
	}

	@Override
	public int getMySeat() {
		return this.seat;
	}

	private long checkQuitMoney() {
		long money = 0;
		// When this seat is player_sam_id, the cost is 20 fees for each other playing user. For
		// example, fee 100 with 4 playing gives 100*20*3 = 6000.
		if (this.seat == this.player_sam_id) {
			int numberUser = 0;
			for (int i = 0; i < this.users.length; i++) {
				if (this.users[i] != null
						&& this.users[i].getComponent(UserComponent.class).state == UserComponent.State.PLAYING)
					numberUser++;
			}
			money += this.table_fee * 20 * (numberUser - 1);
			return money;
		}
		// Otherwise, holding exactly 10 cards costs a flat 20 fees, and any other count costs one
		// fee per card.
		if (this.cardRemainEntity.size() == 10) {
			money += this.table_fee * 20;
		} else
			money += this.cardRemainEntity.size() * this.table_fee;
		// Each remaining card whose id mod 13 is 1 adds 15 fees. For example, fee 100 with cards
		// {14, 5, 7} gives 300 + 1500 = 1800.
		for (int i = 0; i < this.cardRemainEntity.size(); i++) {
			if (this.cardRemainEntity.get(i) % 13 == 1)
				money += this.table_fee * 15;
		}
		return money;
	}

}
