package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import obtaria.game.components.CardComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Config;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.TalaConstants;
import obtaria.game.objects.CardSet;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.impl.Game;

public class TLScene extends Scene {
	private int seat;
	private int oldSeat;
	private int waitingSeat;
	private Entity[] users;
	private Entity[] seats;
	private Entity[] tempCards;
	private Button startButton;
	private Button anButton;
	private Button seat6h;
	private Button seat3h;
	private Button seat12h;
	private Button seat9h;
	private TextButton standupTextButton;
	private Label dangxemLabel;
	private Image waitingImage;
	private TextButton danhTextButton;
	private TextButton bocTextButton1;
	private TextButton bocTextButton2;
	private TextButton anTextButton;
	private TextButton haTextButton;
	private TextButton xepTextButton;
	private Image arrow1;
	private Image arrow2;
	private Label tailuotLabel;
	private Table tailuot;
	private Table controlTable;
	private Sound turnSound;
    private Sound sortSound;

	private boolean playing = false;
	private float turnTime;
	private float outTime;
	private float turnDuration;
	private int turn;

	private int fightTime;
	private int drawTime;
	private int showPhomTime;

	private WeakHashMap<Integer, Entity> cardByValue;
	
	private boolean displayXepButton = false;

	private int[] soBaiDanh;
	private int[] soBaiPhom1;
	private int[] soBaiPhom2;
	private int[] soBaiPhom3;
	private int[] soBaiAn;

	private TouchedCardHandlerSystem cardHandlerSystem;
	private List<Integer> eatHints;
	private List<Integer> newOrder;
	private List<CardSet> listMainSet;
	private List<Integer> phom1, phom2, phom3;
	private List<Integer> playerCards;

    private void standUp(int seat){

		if(this.seat == seat && playing){
			// Remove the player's own hand cards
			Iterator it = (Iterator) cardByValue.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry pairs = (Map.Entry)it.next();
				Entity e = (Entity) pairs.getValue();
				CardComponent card = e.getComponent(CardComponent.class);
				if(card!=null && card.mGroup == CardComponent.Group.BAI_NGUOI_CHOI){
					e.deleteFromWorld();
					it.remove();
				}
			}

			controlTable.clearActions();
			// Slides the control bar up to VIRTUAL_HEIGHT, above the view; clearActions cancels
			// any slide still running.
			controlTable.addAction(Actions.moveTo(0, Game.VIRTUAL_HEIGHT, 0.2f, Interpolation.fade));
		}

		// Display seat inviting
		for(int i=0; i< seats.length; i++){
			// Index order maps seats 0..3 to the 6h, 3h, 12h and 9h buttons, matching relative
			// positions 0..3.
			if(i == 0 && seats[0]!=null){
				seat6h.setVisible(true);
			} else if( i == 1 && seats[1]!=null){
				seat3h.setVisible(true);
			} else if(i==2 && seats[2]!=null){
				seat12h.setVisible(true);
			} else if( i==3 && seats[3]!=null){
				seat9h.setVisible(true);
			}
		}
		// oldSeat is taken from the parameter before this.seat is cleared. It only changes when no
		// seat request is pending, so a spectator keeps the orientation of the last seat taken.
		if(waitingSeat<0) oldSeat = seat;
		this.seat = -1;
		waitingSeat = -1;
		dangxemLabel.setVisible(true);
		waitingImage.setVisible(false);
		startButton.setVisible(false);
		anButton.setVisible(false);

		arrow1.setVisible(false);
		arrow2.setVisible(false);
		turnOffButton(standupTextButton);
		
		showInviteButton(false);
		showLockButton(false);
	}

	/**
	 * Removes both the entity and its map entry; an unknown id is a no-op.
	 */
	private void deleteCard(int id){
		if(cardByValue.get(id)!=null){
			cardByValue.get(id).deleteFromWorld();
			cardByValue.remove(id);
		}
	}

	private void setTimerToPlayer(int seat, int duration){
		// outTime is reset even when the seat is empty. A zero duration only stops that player's
		// clock; only a positive one moves the turn and restarts turnTime.
		outTime = -1;
		if(users[seat]==null) return;
		UserComponent user = users[seat].getComponent(UserComponent.class);
		user.time = 0;
		user.duration = duration;
		if(duration>0) {
			turnTime = 0;
			turnDuration = duration;
			turn = seat;
		}
	}

	private void createTaiLuot(int s) {
		float x = 0, y = 0;
		int t = 0;
		if(seat >= 0)
			t = (s - seat + 4) % 4;
		else if(oldSeat >=0)
			t = (s - oldSeat + 4) % 4;
		else t = s;
		if (t == 0) {
			// Relative seat 0 is the viewer's own spot when seated. For a spectator it is the
			// oldSeat player, whose label sits at the upper seat position.
			if(seat == s){
				x = 56 - tailuotLabel.getWidth()/2;
				y = TalaConstants.PLAYING_SEAT_Y0 - tailuotLabel.getHeight() - 8f;
			} else {
				x = 466 - tailuotLabel.getWidth()/2;
				y = 385 - tailuotLabel.getHeight() - 8f;
			}
			
		} else if (t == 1) {
			x = TalaConstants.PLAYING_SEAT_X1 + 36 - tailuotLabel.getWidth()/2;
			y = 195 - tailuotLabel.getHeight() - 8f;
		} else if (t == 2) {
			x = 466 - tailuotLabel.getWidth()/2;
			y = 98;
		} else if (t == 3) {
			x = 46 - tailuotLabel.getWidth()/2;
			y = 195 - tailuotLabel.getHeight() - 8f;
		} 
		
		tailuot.setPosition(x, y);
		tailuot.clearActions();
		// The origin is centred so the scale pop grows from the middle. The sequence fades in,
		// scales to 1, holds 3 s, fades out, then scaleBy(-1,-1) takes it back to 0 for the next
		// show.
		tailuot.setOrigin(tailuotLabel.getWidth()/2, tailuotLabel.getHeight()/2);
		tailuot.addAction(Actions.sequence(Actions.alpha(0),Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
				Actions.delay(3f), Actions.alpha(1), Actions.alpha(0, 0.3f, Interpolation.fade), Actions.scaleBy(-1, -1)));
	}
	
	private void createTraceCards(int seat, List<Integer> fightCards, List<Integer> eatCards, List<Integer> phom1, List<Integer> phom2, List<Integer> phom3){
		int t;
		// Same rotation as createTaiLuot. It must match the layout that nextTurn uses to place the
		// eat arrow.
		if(this.seat >= 0)
			t = (seat - this.seat + 4) % 4;
		else if(oldSeat >=0)
			t = (seat - oldSeat + 4) % 4;
		else 
			t = seat;
		if(users[seat]==null)
			return;
		
		UserComponent user = users[seat].getComponent(UserComponent.class);
		PositionComponent position = users[seat].getComponent(PositionComponent.class);
		if(t==0){
			if(playing){
				if(user.state == UserComponent.State.PLAYING){
					position.x = 430;
					position.y = 385;
					// The placeholder card is created once per relative seat and then only moved.
					// Later calls reuse it, so it is not duplicated.
					if(tempCards[0] == null){
						tempCards[0] = EntityFactory.createCard(world, 0, 0, 52, false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						tempCards[0].addToWorld();
					}
					PositionComponent po = tempCards[0].getComponent(PositionComponent.class);
					po.x = 360;
					po.y = 385;
				}
			}
			
			int i;
			for(i=0; i<fightCards.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 465, 250, fightCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_DANH);
				e.addToWorld();
				// Each card value maps to one entity, and a repeated value replaces the mapping.
				// The soBai* counters store the count per relative seat, and nextTurn reads
				// soBaiDanh from them.
				cardByValue.put(fightCards.get(i), e);
			}
			soBaiDanh[0] = fightCards.size();
			
			
			int y = 235;
			// With all three phom present, the rows start lower so they fit: 200, 235, 270 instead
			// of 235, 270, 305.
			if(phom1.size()>0 && phom2.size()>0 && phom3.size()>0)
				y=200;
			
			for(i=0; i<phom1.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 325, y, phom1.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom1.get(i), e);
			}
			y+=35;
			soBaiPhom1[0] = phom1.size();
			
			for(i=0; i<phom2.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 325, y, phom2.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom2.get(i), e);
			}
			y+=35;
			soBaiPhom2[0] = phom2.size();

			for(i=0; i<phom3.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 325, y, phom3.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom3.get(i), e);
			}
			
			soBaiPhom3[0] = phom3.size();
			
			// Eaten cards are drawn here only for another player in relative seat 0. soBaiAn[0]
			// keeps its previous value for the viewer's own seat.
			if(this.seat != seat) {
				for(i=0; i<eatCards.size(); i++){
					// Eaten cards grow leftward from x = 360: 340, 320, 300 and so on.
					Entity e = EntityFactory.createCard(world, 360-(i+1)*20, 385, eatCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
					e.addToWorld();
					cardByValue.put(eatCards.get(i), e);
				}
				soBaiAn[0] = eatCards.size();
			}

		} else if(t==1){
			if(playing){
				if(user.state == UserComponent.State.PLAYING){
					position.x = TalaConstants.PLAYING_SEAT_X1;
					position.y = 195;
					if(tempCards[1] == null){
						tempCards[1] = EntityFactory.createCard(world, 0, 0, 52, false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						tempCards[1].addToWorld();
					}
					PositionComponent po = tempCards[1].getComponent(PositionComponent.class);
					po.x = 650;
					po.y = 195;
				}
			}			
			
			for(int i=0; i<fightCards.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 465, 90, fightCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_DANH);
				e.addToWorld();
				cardByValue.put(fightCards.get(i), e);
			}
			soBaiDanh[1] = fightCards.size();
			
			for(int i=0; i<eatCards.size(); i++){
				// Eaten cards for a side seat stack downward from y = 195: 159, 123 and so on.
				Entity e = EntityFactory.createCard(world, 650, 195 - (i+1)*36, eatCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_AN);
				e.addToWorld();
				cardByValue.put(eatCards.get(i), e);
			}
			soBaiAn[1] = eatCards.size();		
			
			for(int i=0; i<phom1.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 475, 150, phom1.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom1.get(i), e);
			}
			soBaiPhom1[1] = phom1.size();
			
			for(int i=0; i<phom2.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 475, 185, phom2.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom2.get(i), e);
			}
			soBaiPhom2[1] = phom2.size();

			for(int i=0; i<phom3.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 475, 220, phom3.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom3.get(i), e);
			}
			soBaiPhom3[1] = phom3.size();
		} else if(t==2){
			if(playing){
				if(user.state == UserComponent.State.PLAYING){
					position.x = 430;
					position.y = 0;
					if(tempCards[2] == null){
						tempCards[2] = EntityFactory.createCard(world, 0, 0, 52, false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						tempCards[2].addToWorld();
					}
					PositionComponent po = tempCards[2].getComponent(PositionComponent.class);
					po.x = 360;
					po.y = 0;
				}
			}			
			
			int i;
			for(i=0; i<fightCards.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 195, 90, fightCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_DANH);
				e.addToWorld();
				cardByValue.put(fightCards.get(i), e);
			}
			soBaiDanh[2] = fightCards.size();
			
			for(i=0; i<eatCards.size(); i++){
				Entity e = EntityFactory.createCard(world, 360-(i+1)*20, 0, eatCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_AN);
				e.addToWorld();
				cardByValue.put(eatCards.get(i), e);
			}
			soBaiAn[2] = eatCards.size();			

			for(i=0; i<phom1.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 325, 75, phom1.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom1.get(i), e);
			}
			soBaiPhom1[2] = phom1.size();
			
			for(i=0; i<phom2.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 325, 110, phom2.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom2.get(i), e);
			}
			soBaiPhom2[2] = phom2.size();

			for(i=0; i<phom3.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 325, 145, phom3.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom3.get(i), e);
			}
			soBaiPhom3[2] = phom3.size();
		} else if(t==3){
			if(playing){
				if(user.state == UserComponent.State.PLAYING){
					position.x = 10;
					position.y = 195;
					if(tempCards[3] == null){
						tempCards[3] = EntityFactory.createCard(world, 0, 0, 52, false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						tempCards[3].addToWorld();
					}
					PositionComponent po = tempCards[3].getComponent(PositionComponent.class);
					po.x = 75;
					po.y = 195;
				}
			}			
			
			for(int i=0; i<fightCards.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 195, 250, fightCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_DANH);
				e.addToWorld();
				cardByValue.put(fightCards.get(i), e);
			}
			soBaiDanh[3] = fightCards.size();
			
			for(int i=0; i<eatCards.size(); i++){
				Entity e = EntityFactory.createCard(world, 75, 195 - (i+1)*36, eatCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_AN);
				e.addToWorld();
				cardByValue.put(eatCards.get(i), e);
			}
			soBaiAn[3] = eatCards.size();
			
			for(int i=0; i<phom1.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 165, 165, phom1.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom1.get(i), e);
			}
			soBaiPhom1[3] = phom1.size();
			
			for(int i=0; i<phom2.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 165, 185, phom2.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom2.get(i), e);
			}
			soBaiPhom2[3] = phom2.size();

			for(int i=0; i<phom3.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 165, 220, phom3.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom3.get(i), e);
			}
			soBaiPhom3[3] = phom3.size();
		}
	}

    private void sort(){

		generateListPhom();

        newOrder.clear();
        // Works on a copy so removals do not touch playerCards.
        List<Integer> listCardIds= new LinkedList<>();
        listCardIds.addAll(playerCards);

        for(CardSet set : listMainSet){
            // A set is placed only if its first card is still in hand. Sets keep listMainSet
            // order, and leftover cards follow in pair-priority order.
            if (listCardIds.contains(set.getListCards().get(0))){
                newOrder.addAll(set.getListCards());
				listCardIds.removeAll(set.getListCards());
            }
        }
        List<Integer> newOrdesRemain= sortPairPriorityForPhom(listCardIds);
        newOrder.addAll(newOrdesRemain);
        sortCard(newOrder);
    }

	private void sortCard(List<Integer> values){
		//Play sound
		if (Config.SOUND)
			sortSound.play();
		// Target x is i*65 + 100, e.g. slot 2 goes to 230; the tween takes the offset from the
		// current x. A value with no entity is skipped but still uses its slot.
		for(int i=0; i< values.size(); i++){
			Entity e = cardByValue.get(values.get(i));
			if(e!=null){
				PositionComponent p = e.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y, i*65 + 100 - p.x, 0, 0, 0, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);				
			}				
		}	
		// Runs after the cards are repositioned so touch handling matches the new order.
		cardHandlerSystem.refresh();
	}
	
	private void nextTurn(int newTurn, int lastTurn, int canEat, int type){
		turnOffButton(danhTextButton);
		turnOffButton(haTextButton);
		turnOffButton(bocTextButton2);
		turnOffButton(anTextButton);
		anButton.setVisible(false);
		bocTextButton1.setDisabled(true);
		// The sort button reappears on every turn change only while displayXepButton is set.
		if(displayXepButton)
			turnOnButton(xepTextButton);
		arrow1.setVisible(false);
			arrow2.setVisible(false);
		
		if(newTurn == seat && Config.SOUND)
			turnSound.play();
		
		// The old timer is cleared before the new one is set. When lastTurn equals newTurn, the
		// new duration therefore survives. Any type other than 0 or 1 leaves the new player with
		// no timer.
		setTimerToPlayer(lastTurn, 0);
		if(type == 0)
			setTimerToPlayer(newTurn, drawTime + fightTime);
		else if(type == 1)
			setTimerToPlayer(newTurn, showPhomTime);
		
		// Eat hints belong to the viewer's previous turn and are dropped once that turn ends.
		if(lastTurn == seat && eatHints.size()>0){
			cardHandlerSystem.unselectCards(eatHints);
			eatHints.clear();
		}
			
		if(seat == newTurn){
			if( type == 0){
				turnOnButton(bocTextButton2);
				bocTextButton1.setDisabled(false);
				arrow2.setVisible(true);
				if(canEat == 1){
					// Relative seat of the player who just discarded, as seen from this viewer.
					// Only 1, 2 and 3 get an eat arrow; for example seat 0 viewing lastTurn 3
					// gives (3 - 0 + 4) % 4 = 3.
					int t = (lastTurn - seat + 4)%4;
					if(t==1){
						// Points at the last discarded card of that seat. createTraceCards lays
						// those cards out at x = 465 + i*20, y = 90, so with 3 cards the slot
						// starts at 505 and the arrow is centred within 86 units from there.
						arrow1.setPosition(465+(soBaiDanh[1]-1)*20 + (86 - arrow1.getWidth())/2, 90 - arrow1.getHeight()*0.6f);
						arrow1.clearActions();
						// The bounce captures getX/getY at this moment, so setPosition must run
						// first. clearActions stops an older loop from stacking with this one.
						arrow1.addAction(Actions.forever(Actions.sequence(Actions.moveTo(arrow1.getX(), arrow1.getY() + 10, 0.15f), Actions.delay(0.1f),
								Actions.moveTo(arrow1.getX(), arrow1.getY(), 0.15f), Actions.delay(0.1f))));
						arrow1.setVisible(true);

						anButton.setPosition(465+(soBaiDanh[1]-1)*20 + (86 - anButton.getWidth())/2, 90+(116 - anButton.getHeight())/2);
						anButton.setVisible(true);
							turnOnButton(anTextButton);
					} else if(t==2) {
						arrow1.setPosition(195+(soBaiDanh[2]-1)*20 + (86 - arrow1.getWidth())/2, 90 - arrow1.getHeight()*0.6f);
						arrow1.clearActions();
						arrow1.addAction(Actions.forever(Actions.sequence(Actions.moveTo(arrow1.getX(), arrow1.getY() + 10, 0.15f), Actions.delay(0.1f),
								Actions.moveTo(arrow1.getX(), arrow1.getY(), 0.15f), Actions.delay(0.1f))));
						arrow1.setVisible(true);
						
						anButton.setPosition(195+(soBaiDanh[2]-1)*20 + (86 - anButton.getWidth())/2, 90+(116 - anButton.getHeight())/2);
						anButton.setVisible(true);
							turnOnButton(anTextButton);
					} else if(t==3){
						arrow1.setPosition(195+(soBaiDanh[3]-1)*20 + (86 - arrow1.getWidth())/2, 250 - arrow1.getHeight()*0.6f);	
						arrow1.clearActions();
						arrow1.addAction(Actions.forever(Actions.sequence(Actions.moveTo(arrow1.getX(), arrow1.getY() + 10, 0.15f), Actions.delay(0.1f),
								Actions.moveTo(arrow1.getX(), arrow1.getY(), 0.15f), Actions.delay(0.1f))));
						arrow1.setVisible(true);
						
						anButton.setPosition(195+(soBaiDanh[3]-1)*20 + (86 - anButton.getWidth())/2, 250+(116 - anButton.getHeight())/2);
						anButton.setVisible(true);
							turnOnButton(anTextButton);
					}
				}
			}
			else if(type == 1){
				turnOnButton(haTextButton);
			}
		}
	}

}
