package obtaria.game.scenes;

import braravan.Entity;
import braravan.managers.GroupManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import java.util.List;

import obtaria.game.components.AnimationComponent;
import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.CardComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.NumberComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Config;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.TalaConstants;
import obtaria.impl.Game;

public class TLScene extends Scene {
	
	private Label ten1, ten2, ten3, ten4;
	private Label an1, an2, an3, an4;
	private Label xephang1, xephang2, xephang3, xephang4;
	private Label tongket1, tongket2, tongket3, tongket4;
	private Button anButton;
	private TextButton xepTextButton, bocTextButton1, bocTextButton2, danhTextButton, haTextButton, anTextButton;
	
	//diem o 4 goc ban choi
	private Table point12h, point9h, point3h, point6h;
	private Label pointLabel12h, pointLabel9h, pointLabel3h, pointLabel6h;
	
	private Image arrow1, arrow2;
	
	private boolean showResult = false;
	private ISFSArray results;
	private int resultTime;
	private float winTime;
	private String name = "";
	private int seat;
	private int oldSeat;
	
	private Sound firstSound;
	private Sound secondSound;
	private Sound thirdSound;
	private Sound momSound;
	private Sound lowestSound;
	
	/**
	 * One counter per relative seat, 0..3, raised by 4 for each floating number shown there.
	 */
	private float numbersTime[];
	
	private Entity[] users;
	private Entity[] tempCards;
	private BitmapFont font;
	
	/**
	 * Shows one seat's end-of-hand result. This fills its summary row, plays badges and sound,
	 * reveals its cards, dims the table, and floats the money change with the point label. It is
	 * called once per seat; rank 0 is first, and 3 or -1 is last.
	 */
	private void showResults(int seat, int rank, int hasPhom, long deltaMoney, long eatMoney, long totalMoney, List<Integer> particularCards, int point) {
		turnOffButton(danhTextButton);
		turnOffButton(haTextButton);
		turnOffButton(xepTextButton);
		turnOffButton(bocTextButton2);
		turnOffButton(anTextButton);
		
		anButton.setVisible(false);
		bocTextButton1.setVisible(false);
		
		arrow1.setVisible(false);
		arrow2.setVisible(false);
		
		// Seats are turned relative to the local seat so index 0 is always the bottom of the
		// screen. For example, local seat 2 and result seat 1 give (1 - 2 + 4) % 4 = 3. The +4
		// keeps the result non-negative while both seats are in 0..3. A spectator falls back to
		// oldSeat, and with neither set the absolute seat is used.
		int seatOfPlayer = -1;
		if(this.seat >= 0)
			seatOfPlayer = (seat - this.seat + 4) % 4;
		else if(oldSeat >=0)
			seatOfPlayer = (seat - oldSeat + 4) % 4;
		else
			seatOfPlayer = seat;
		
		float x = 0;
		float y = 0;
		String nameBig = "";
		String nameSmall = "";
		String back = "";
		Sound sound = null;
		
		// Every call restarts the result display timer.
		showResult = true;
		resultTime = 0;
		float width = 150;
		float height = 47;
		
		// Nothing is shown for a seat with no user entity.
		if(users[seat] != null) {
			
			UserComponent user = users[seat].getComponent(UserComponent.class);
			// The stored money is replaced by the server's total, not adjusted by the deltas.
			user.money = totalMoney;
			
			setTimerToPlayer(seat, 0);
			
			if(seatOfPlayer == 0) {
				if(this.seat == seat) {
					// Positions are corners of a 150 x 47 box centred on the seat. For example, x
					// = 56 - 75 = -19.
					x = 56 - width/2;
					y = (TalaConstants.PLAYING_SEAT_Y0 + 45) - height/2;
				} else {
					x = 466 - width/2;
					y = 430 - height/2;
				}
			} else if(seatOfPlayer == 1) {
				x = TalaConstants.PLAYING_SEAT_X1 + 36 - width/2;
				y = 240 - height/2;
			} else if(seatOfPlayer == 2) {
				x = 466 - width/2;
				y = 45 - height/2;
			} else if(seatOfPlayer == 3) {
				x = 46 - width/2;
				y = 240 - height/2;
			}
			
			if(rank == 0) {
				sound = firstSound;
				nameBig = "first";
				nameSmall = "first_small";
				back = "light_back";
				
				ten1.setText(checkLengthOfString(user.name, font, 130));
				ten1.pack();
				// The local player's own row is yellow and all others are white.
				if(this.seat == seat)
					ten1.setColor(Color.YELLOW);
				else
					ten1.setColor(Color.WHITE);
				an1.setText((eatMoney > 0 ? "+" : "") + eatMoney);
				an1.pack();
				if(this.seat == seat)
					an1.setColor(Color.YELLOW);
				else
					an1.setColor(Color.WHITE);
				xephang1.setText("Nhất: " + (deltaMoney > 0 ? "+" : "") + deltaMoney);
				xephang1.pack();
				if(this.seat == seat)
					xephang1.setColor(Color.YELLOW);
				else
					xephang1.setColor(Color.WHITE);
				// The summary is delta plus eat. For example, -200 and 300 give "+100". A zero
				// total shows "0" with no sign.
				tongket1.setText((deltaMoney + eatMoney > 0 ? "+" : "") + (deltaMoney + eatMoney));
				tongket1.pack();
				if(this.seat == seat)
					tongket1.setColor(Color.YELLOW);
				else
					tongket1.setColor(Color.WHITE);
			} else if(rank == 1) {
				sound = secondSound;
				nameBig = "second";
				nameSmall = "second_small";
				back = "dark_back";
				
				ten2.setText(checkLengthOfString(user.name, font, 130));
				ten2.pack();
				if(this.seat == seat)
					ten2.setColor(Color.YELLOW);
				else
					ten2.setColor(Color.WHITE);
				an2.setText((eatMoney > 0 ? "+" : "") + eatMoney);
				an2.pack();
				if(this.seat == seat)
					an2.setColor(Color.YELLOW);
				else
					an2.setColor(Color.WHITE);
				xephang2.setText("Nhì: " + (deltaMoney > 0 ? "+" : "") + deltaMoney);
				xephang2.pack();
				if(this.seat == seat)
					xephang2.setColor(Color.YELLOW);
				else
					xephang2.setColor(Color.WHITE);
				tongket2.setText((deltaMoney + eatMoney > 0 ? "+" : "") + (deltaMoney + eatMoney));
				tongket2.pack();
				if(this.seat == seat)
					tongket2.setColor(Color.YELLOW);
				else
					tongket2.setColor(Color.WHITE);
			} else if(rank == 2) {
				sound = thirdSound;
				nameBig = "third";
				nameSmall = "third_small";
				back = "dark_back";
				
				ten3.setText(checkLengthOfString(user.name, font, 130));
				ten3.pack();
				if(this.seat == seat)
					ten3.setColor(Color.YELLOW);
				else
					ten3.setColor(Color.WHITE);
				an3.setText((eatMoney > 0 ? "+" : "") + eatMoney);
				an3.pack();
				if(this.seat == seat)
					an3.setColor(Color.YELLOW);
				else
					an3.setColor(Color.WHITE);
				xephang3.setText("Ba: " + (deltaMoney > 0 ? "+" : "") + deltaMoney);
				xephang3.pack();
				if(this.seat == seat)
					xephang3.setColor(Color.YELLOW);
				else
					xephang3.setColor(Color.WHITE);
				tongket3.setText((deltaMoney + eatMoney > 0 ? "+" : "") + (deltaMoney + eatMoney));
				tongket3.pack();
				if(this.seat == seat)
					tongket3.setColor(Color.YELLOW);
				else
					tongket3.setColor(Color.WHITE);
			} else if(rank == 3 || rank == -1) {
				sound = lowestSound;
				nameBig = "lowest";
				nameSmall = "lowest_small";
				back = "dark_back";
				
				String str;
				if(hasPhom == 1)
					str = "Bét: ";
				else
					str = "Móm: ";
				
				// results must already hold this hand's result list before the call, since its
				// size picks the row.
				if(results.size() == 2) {
					ten2.setText(checkLengthOfString(user.name, font, 130));
					ten2.pack();
					if(this.seat == seat)
						ten2.setColor(Color.YELLOW);
					else
						ten2.setColor(Color.WHITE);
					an2.setText((eatMoney > 0 ? "+" : "") + eatMoney);
					an2.pack();
					if(this.seat == seat)
						an2.setColor(Color.YELLOW);
					else
						an2.setColor(Color.WHITE);
					xephang2.setText(str + (deltaMoney > 0 ? "+" : "") + deltaMoney);
					xephang2.pack();
					if(this.seat == seat)
						xephang2.setColor(Color.YELLOW);
					else
						xephang2.setColor(Color.WHITE);
					tongket2.setText((deltaMoney + eatMoney > 0 ? "+" : "") + (deltaMoney + eatMoney));
					tongket2.pack();
					if(this.seat == seat)
						tongket2.setColor(Color.YELLOW);
					else
						tongket2.setColor(Color.WHITE);
				} else if(results.size() == 3) {
					ten3.setText(checkLengthOfString(user.name, font, 130));
					ten3.pack();
					if(this.seat == seat)
						ten3.setColor(Color.YELLOW);
					else
						ten3.setColor(Color.WHITE);
					an3.setText((eatMoney > 0 ? "+" : "") + eatMoney);
					an3.pack();
					if(this.seat == seat)
						an3.setColor(Color.YELLOW);
					else
						an3.setColor(Color.WHITE);
					xephang3.setText(str + (deltaMoney > 0 ? "+" : "") + deltaMoney);
					xephang3.pack();
					if(this.seat == seat)
						xephang3.setColor(Color.YELLOW);
					else
						xephang3.setColor(Color.WHITE);
					tongket3.setText((deltaMoney + eatMoney > 0 ? "+" : "") + (deltaMoney + eatMoney));
					tongket3.pack();
					if(this.seat == seat)
						tongket3.setColor(Color.YELLOW);
					else
						tongket3.setColor(Color.WHITE);
				} else if(results.size() == 4) {
					ten4.setText(checkLengthOfString(user.name, font, 130));
					ten4.pack();
					if(this.seat == seat)
						ten4.setColor(Color.YELLOW);
					else
						ten4.setColor(Color.WHITE);
					an4.setText((eatMoney > 0 ? "+" : "") + eatMoney);
					an4.pack();
					if(this.seat == seat)
						an4.setColor(Color.YELLOW);
					else
						an4.setColor(Color.WHITE);
					xephang4.setText(str + (deltaMoney > 0 ? "+" : "") + deltaMoney);
					xephang4.pack();
					if(this.seat == seat)
						xephang4.setColor(Color.YELLOW);
					else
						xephang4.setColor(Color.WHITE);
					tongket4.setText((deltaMoney + eatMoney > 0 ? "+" : "") + (deltaMoney + eatMoney));
					tongket4.pack();
					if(this.seat == seat)
						tongket4.setColor(Color.YELLOW);
					else
						tongket4.setColor(Color.WHITE);
				}
			}
			
			// Every non-first player without a phom gets the mom sound and badges instead of the
			// rank ones. The background chosen by rank is kept.
			if(rank != 0 && hasPhom == 0) {
				sound = momSound;
				nameBig = "mom";
				nameSmall = "mom_small";
			}
			
			Entity e = EntityFactory.createAnimation(world, x, y, nameSmall, 1, 
					AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1, 8);
			AnimationComponent animation = e.getComponent(AnimationComponent.class);
			// The scale starts at 0 so the elastic tween grows the badge in from nothing.
			animation.mScale = 0.0f;
			EntityUtils.tweeningAnimation(e, animation.mScale, 1, 0, 1, EasingComponent.Type.EaseOutElastic);
			e.addToWorld();
			
			if(rank != 0) {
				if(users[seat] != null) {
					// Non-winners have their avatar dimmed to 0.2.
					users[seat].getComponent(BrightnessComponent.class).value = 0.2f;
					
					// Any non-winning result clamps a negative winTime up to 0.
					if(winTime < 0)
						winTime = 0;
				} 
			}
			
			// The sound and the large centred badge with its background are shown only for the
			// local player's own result.
			if(this.seat == seat) {
				if(sound != null)
					if(Config.SOUND)
						sound.play();
				Entity e1 = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH/2 - 96, Game.VIRTUAL_HEIGHT/2 - 30 - 10, nameBig, 1, 
						AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1, 4);
				AnimationComponent an = e1.getComponent(AnimationComponent.class);
				an.mScale = 0.0f;
				EntityUtils.tweeningAnimation(e1, an.mScale, 1, 0, 1, EasingComponent.Type.EaseOutElastic);
				e1.addToWorld();
				
				Entity e2 = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH/2 - 88, Game.VIRTUAL_HEIGHT/2 - 88 - 10, back, 1, 
						AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1, 4);
				AnimationComponent an1 = e2.getComponent(AnimationComponent.class);
				an1.mScale = 0.0f;
				EntityUtils.tweeningAnimation(e2, an1.mScale, 1, 0, 1, EasingComponent.Type.EaseOutElastic);
				e2.addToWorld();
			}
			
			if(seatOfPlayer == 1) {
				// The seat's tempCards entity is removed first so it does not remain under the
				// revealed hand. tempCards is indexed by relative seat, users by absolute seat.
				if(tempCards[1] != null) {
					tempCards[1].deleteFromWorld();
					tempCards[1] = null;
				}
				
				int yStart;
				// Hands of more than 6 cards start higher so the 36 px column still fits. For
				// example, 9 cards run from y 298 down to 298 - 8*36 = 10, and 6 cards from 195
				// down to 15.
				if(particularCards.size() > 6) 
					yStart = 298;
				else
					yStart = 195;
				for(int i=0; i<particularCards.size(); i++) {
					Entity e3 = EntityFactory.createCard(world, 650, yStart - i*36, particularCards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
					CardComponent card = e3.getComponent(CardComponent.class);
					card.mBrightness = 0.5f;
					e3.addToWorld();
				}
			} else if(seatOfPlayer == 2) {
				if(tempCards[2] != null) {
					tempCards[2].deleteFromWorld();
					tempCards[2] = null;
				}
				
				for(int i=0; i<particularCards.size(); i++) {
					// The top hand runs leftwards from x 360 in 25 px steps.
					Entity e3 = EntityFactory.createCard(world, 360 - i*25, 0, particularCards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
					CardComponent card = e3.getComponent(CardComponent.class);
					card.mBrightness = 0.5f;
					e3.addToWorld();
				}
			} else if(seatOfPlayer == 3) {
				if(tempCards[3] != null) {
					tempCards[3].deleteFromWorld();
					tempCards[3] = null;
				}
				
				int yStart;
				if(particularCards.size() > 6) 
					yStart = 298;
				else
					yStart = 195;
				for(int i=0; i<particularCards.size(); i++) {
					Entity e3 = EntityFactory.createCard(world, 75, yStart - i*36, particularCards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
					CardComponent card = e3.getComponent(CardComponent.class);
					card.mBrightness = 0.5f;
					e3.addToWorld();
				}
			} else {
				// The local player's own seat is redrawn only when spectating. A seated player
				// keeps the hand already on screen.
				if(this.seat < 0 && seatOfPlayer == 0) {
					if(tempCards[0] != null) {
						tempCards[0].deleteFromWorld();
						tempCards[0] = null;
					}
				
					for(int i=0; i<particularCards.size(); i++) {
						Entity e3 = EntityFactory.createCard(world, 360 - i*25, 385, particularCards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						CardComponent card = e3.getComponent(CardComponent.class);
						card.mBrightness = 0.5f;
						e3.addToWorld();
					}
				}
			}
			
			// Every card outside the BAI_PHOM group is dimmed to 0.5, so only phom cards stay at
			// full brightness.
			Array<Entity> allCards = world.getManager(GroupManager.class).getEntities("cards");
			for(int i=0; i<allCards.size; i++) {
				CardComponent card = allCards.get(i).getComponent(CardComponent.class);
				if(card != null && card.mGroup != CardComponent.Group.BAI_PHOM) {
					card.mBrightness = 0.5f;
				}
			}
			
			// A zero change returns here, so no floating number appears and that seat's point
			// label is left untouched.
			if(deltaMoney == 0)
				return;
			
			String value;
			if(deltaMoney > 0)
				value = "+" + String.valueOf(deltaMoney);
			else
				value = String.valueOf(deltaMoney);
			
			String name;
			// Zero has already returned, so here dark means a loss by anyone but the winner. The
			// winner always gets yellow, even if negative.
			if(deltaMoney <= 0 && rank != 0)
				name = "dark_number";
			else 
				name = "yellow_number";
				
			if(seatOfPlayer == 0) {
				if(this.seat == seat) {
					float change = -80;
					// A seat that already has a number showing sends the next one further (-120
					// instead of -80), so the two do not overlap. Each new number adds 4 to the
					// seat's counter.
					if(numbersTime[seatOfPlayer] > 0)
						change = -120;
					
					Entity e1;
					// Numbers of 1000 or more are anchored 10 px from the screen edge with left
					// justification. A wide value then stays on screen instead of being centred on
					// the seat.
					if(Math.abs(deltaMoney) < 1000)
						e1 = EntityFactory.createNumbers(world, 56, TalaConstants.PLAYING_SEAT_Y0 + 45, 
							4.5f, value, name, NumberComponent.Justification.CENTER);
					else
						e1 = EntityFactory.createNumbers(world, 10, TalaConstants.PLAYING_SEAT_Y0 + 45, 
							4.5f, value, name, NumberComponent.Justification.LEFT);
					PositionComponent p = e1.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(e1, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
					EntityUtils.tweeningNumbers(e1, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
					numbersTime[seatOfPlayer] += 4;
					e1.addToWorld();
					
					// Earlier actions are cleared first so an older fade or scale does not run
					// against this sequence.
					point6h.clearActions();
					// Only 1..99 and 100 change the text. Any other point value leaves the
					// previous label text showing.
					if(point > 0 && point < 100)
						pointLabel6h.setText(point + " điểm");
					else if(point == 100)
						pointLabel6h.setText("Móm");
					pointLabel6h.pack();
					// Only the bottom label is moved, and to a different spot for a spectator. The
					// other labels keep their set position.
					point6h.setPosition(145, 430);
					point6h.setOrigin(pointLabel6h.getWidth()/2, pointLabel6h.getHeight()/2);
					// The label is made transparent at once, then faded in over 0.2 s, then scaled
					// to 1 with a swing-out.
					point6h.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)));
					return;
				} else {
					float change = -80;
					if(numbersTime[seatOfPlayer] > 0)
						change = -120;
					
					Entity e1 = EntityFactory.createNumbers(world, 466, 430, 
							4.5f, value, name, NumberComponent.Justification.CENTER);
					PositionComponent p = e1.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(e1, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
					EntityUtils.tweeningNumbers(e1, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
					numbersTime[seatOfPlayer] += 4;
					e1.addToWorld();
					
					point6h.clearActions();
					if(point > 0 && point < 100)
						pointLabel6h.setText(point + " điểm");
					else if(point == 100)
						pointLabel6h.setText("Móm");
					pointLabel6h.pack();
					point6h.setPosition(350, 460);
					point6h.setOrigin(pointLabel6h.getWidth()/2, pointLabel6h.getHeight()/2);
					point6h.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)));
					return;
				}
			} else if(seatOfPlayer == 1) {
				float change = -80;
				if(numbersTime[seatOfPlayer] > 0)
					change = -120;
				
				Entity e1;
				// On the right-hand seat, large numbers are right-justified against VIRTUAL_WIDTH
				// - 10, mirroring the left seat.
				if(Math.abs(deltaMoney) < 1000)
					e1 = EntityFactory.createNumbers(world, TalaConstants.PLAYING_SEAT_X1 + 36, 240, 
							4.5f, value, name, NumberComponent.Justification.CENTER);
				else
					e1 = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 
						4.5f, value, name, NumberComponent.Justification.RIGHT);
				PositionComponent p = e1.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e1, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
				EntityUtils.tweeningNumbers(e1, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
				numbersTime[seatOfPlayer] += 4;
				e1.addToWorld();
				
				point3h.clearActions();
				if(point > 0 && point < 100)
					pointLabel3h.setText(point + " điểm");
				else if(point == 100)
					pointLabel3h.setText("Móm");
				pointLabel3h.pack();
				point3h.setOrigin(pointLabel3h.getWidth()/2, pointLabel3h.getHeight()/2);
				point3h.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)));
				return;
			} else if(seatOfPlayer == 2) {
				// The top seat moves its number with the opposite sign from the other seats (55,
				// or 95 when one is already showing).
				float change = 55;
				if(numbersTime[seatOfPlayer] > 0)
					change = 95;
				
				Entity e1 = EntityFactory.createNumbers(world, 466, 45, 
						4.5f, value, name, NumberComponent.Justification.CENTER);
				PositionComponent p = e1.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e1, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
				EntityUtils.tweeningNumbers(e1, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
				numbersTime[seatOfPlayer] += 4;
				e1.addToWorld();
				
				point12h.clearActions();
				if(point > 0 && point < 100)
					pointLabel12h.setText(point + " điểm");
				else if(point == 100)
					pointLabel12h.setText("Móm");
				pointLabel12h.pack();
				point12h.setOrigin(pointLabel12h.getWidth()/2, pointLabel12h.getHeight()/2);
				point12h.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)));
				return;
			} else if(seatOfPlayer == 3) {
				float change = -80;
				if(numbersTime[seatOfPlayer] > 0)
					change = -120;
				
				Entity e1;
				if(Math.abs(deltaMoney) < 1000)
					e1 = EntityFactory.createNumbers(world, 46, 240, 
						4.5f, value, name, NumberComponent.Justification.CENTER);
				else
					e1 = EntityFactory.createNumbers(world, 10, 240, 
						4.5f, value, name, NumberComponent.Justification.LEFT);
				PositionComponent p = e1.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e1, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
				EntityUtils.tweeningNumbers(e1, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
				numbersTime[seatOfPlayer] += 4;
				e1.addToWorld();
				
				point9h.clearActions();
				if(point > 0 && point < 100)
					pointLabel9h.setText(point + " điểm");
				else if(point == 100)
					pointLabel9h.setText("Móm");
				pointLabel9h.pack();
				point9h.setOrigin(pointLabel9h.getWidth()/2, pointLabel9h.getHeight()/2);
				point9h.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)));
				return;
			}
		} 
	}

}
