package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.NumberComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.SpriteComponent;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.objects.Message;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

/**
 * Scene for a four-seat card table: chairs, seat-choice buttons, the turn marker, card counts,
 * money popups, a chat preview and the result board.
 */
public class TLDLScene extends Scene {
    
    private SceneLoader loader;
    private BitmapFont font13;
    private Sound chatQuanSound;
    Label.LabelStyle labelStyle;

    private List<Integer> cardRemainEntity;
    private Vector<Message> messageQueue;


    private int seat;
    private Entity[] users;
    private Entity[] seats;
    private Table[] countCard;

    private Table boluot;

    private Label[] cardRemainLabel;

    private Button[] selectSeatButton;
    private int seatSelect;
    private int caculateSeat;

    private Button okButton;

    private int table_fee;

    private Table resultTable;
    private Label ten1;
    private Label ten2;
    private Label ten3;
    private Label ten4;
    private Label money1;
    private Label money2;
    private Label money3;
    private Label money4;
    private Label comment1;
    private Label comment2;
    private Label comment3;
    private Label comment4;
    private void drawPreviewChat(SpriteBatch batch) {
        // This flush draws what is already batched without the clip. The flush at the end draws
        // the chat text before the scissor is popped.
        batch.flush();
        Rectangle scissor = new Rectangle();
        // Only text inside this 165 by 35 box at (575, 10) shows; anything outside it is clipped.
        Rectangle bound = new Rectangle(575, 10 + 0, 165, 35);
        ScissorStack.calculateScissors(parent.getCamera(), parent.getViewPort().x,
                                        parent.getViewPort().y, parent.getViewPort().width,
                                        parent.getViewPort().height, batch.getTransformMatrix(), bound, scissor);
        ScissorStack.pushScissors(scissor);
        for (int i = 0; i < messageQueue.size(); i++) {
            font13.setColor(0.00784313725f, 0.792156863f, 0.690196078f, 1);
            BitmapFont.TextBounds textBound = font13.getBounds(messageQueue.get(i).sender);
            font13.draw(batch, messageQueue.get(i).sender + ":", messageQueue.get(i).x, messageQueue.get(i).y);
            font13.setColor(Color.WHITE);
            // Content starts 5 pixels past the sender's width, and the ":" is drawn into that gap.
            font13.draw(batch, messageQueue.get(i).content, messageQueue.get(i).x + textBound.width + 5, messageQueue.get(i).y);
        }
        batch.flush();
        ScissorStack.popScissors();
    }

    private void createInfoTable() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.WHITE);
        // Reads table_fee, so it must be set before this is called.
        Label betLabel = new Label("Bàn " + Data.RoomTitle + ": " + checkDisplayMoney(table_fee), labelStyle);
        betLabel.setPosition(60, 10);
        backStage.addActor(betLabel);
    }

    private void updateMoney(int seat, long new_money, long deltaMoney) {
        // Maps an absolute seat to its screen spot relative to caculateSeat: 0 top, 1 right, 2
        // bottom, 3 left, matching the chairs in createSeat. Adding 4 keeps the operand
        // non-negative for seats 0 to 3, e.g. seat 1 with caculateSeat 3 gives (1 - 3 + 4) % 4 =
        // 2.
        int index = (seat - caculateSeat + 4) % 4;
        // The sound plays even when seat is -1 or the seat is empty; only the balance update is
        // skipped then.
        if (Config.SOUND)
            chatQuanSound.play();
        if (seat != -1 && users[seat] != null) {
            setMoneyToPlayer(seat, new_money);
        }
        String value;
        String name;
        // Zero gets no sign and uses dark_number, the same as a loss.
        if (deltaMoney > 0)
            value = "+" + String.valueOf(deltaMoney);
        else
            value = String.valueOf(deltaMoney);
        if (deltaMoney > 0)
            name = "yellow_number";
        else
            name = "dark_number";

        if (index == 0) {
            Entity e2;
            // For the top spot, the popup position differs when caculateSeat is this player's own
            // seat.
            if(caculateSeat == this.seat)
                e2 = EntityFactory.createNumbers(world, 46 , 420f, 3, value, name, NumberComponent.Justification.CENTER);
            else
                e2 = EntityFactory.createNumbers(world, 480 , 435f, 3, value, name, NumberComponent.Justification.CENTER);
            PositionComponent p = e2.getComponent(PositionComponent.class);
            EntityUtils.tweeningPosition(e2,p.x,p.y,0 ,-90,0,0,0.2f,0.2f,EasingComponent.Type.Linear,EasingComponent.Type.Linear);
            EntityUtils.tweeningNumbers(e2 , 1, -1, 2, 0.5f,EasingComponent.Type.Linear);
            e2.addToWorld();
        } else if (index == 1) {
            Entity e2;
            // Every negative delta is below 1000, so losses always use the centred spot; only
            // gains of 1000 or more are anchored to the right edge with RIGHT justification.
            if (deltaMoney < 1000) {
                e2 = EntityFactory.createNumbers(world, 746, 240, 3, value, name, NumberComponent.Justification.CENTER);
            } else {
                e2 = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 3, value, name, NumberComponent.Justification.RIGHT);
            }
            PositionComponent p = e2.getComponent(PositionComponent.class);
            EntityUtils.tweeningPosition(e2,p.x,p.y,0 ,-90,0,0,0.2f,0.2f,EasingComponent.Type.Linear,EasingComponent.Type.Linear);
            EntityUtils.tweeningNumbers(e2 , 1, -1, 2, 0.5f,EasingComponent.Type.Linear);
            e2.addToWorld();
        } else if (index == 2) {
            Entity e2 = EntityFactory.createNumbers(world, 480, 43, 3, value, name, NumberComponent.Justification.CENTER);
            PositionComponent p = e2.getComponent(PositionComponent.class);
            // The bottom popup starts at y 43, so it floats up by 55; moving down by 90 like the
            // others would take it below zero.
            EntityUtils.tweeningPosition(e2,p.x,p.y,0 ,55,0,0,0.2f,0.2f,EasingComponent.Type.Linear,EasingComponent.Type.Linear);
            EntityUtils.tweeningNumbers(e2 , 1, -1, 2, 0.5f,EasingComponent.Type.Linear);
            e2.addToWorld();
        } else if (index == 3) {
            Entity e2;
            // As on the right side, only gains of 1000 or more are anchored to the left edge.
            if (deltaMoney < 1000) {
                e2 = EntityFactory.createNumbers(world, 56, 240, 3, value, name, NumberComponent.Justification.CENTER);
            } else {
                e2 = EntityFactory.createNumbers(world, 10, 240, 3, value, name, NumberComponent.Justification.LEFT);
            }
            PositionComponent p = e2.getComponent(PositionComponent.class);
            EntityUtils.tweeningPosition(e2,p.x,p.y,0 ,-90,0,0,0.2f,0.2f,EasingComponent.Type.Linear,EasingComponent.Type.Linear);
            EntityUtils.tweeningNumbers(e2 , 1, -1, 2, 0.5f,EasingComponent.Type.Linear);
            e2.addToWorld();
        }
    }

    private void createSeat(int index) {
        // Each chair is created only once; a call for a seat that already has one does nothing.
        if (index == 0 && seats[0] == null) {
            seats[0] = EntityFactory.createSprite(world, 370, 400, "ghe", SpriteComponent.Layer.ACTORS_1, 0);
            seats[0].addToWorld();
        } else if (index == 1 && seats[1] == null) {
            seats[1] = EntityFactory.createSprite(world, 700, 215, "ghe", SpriteComponent.Layer.ACTORS_1, -90);
            seats[1].addToWorld();
        } else if (index == 2 && seats[2] == null) {
            seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe", SpriteComponent.Layer.ACTORS_1, 180);
            seats[2].addToWorld();
        } else if (index == 3 && seats[3] == null) {
            seats[3] = EntityFactory.createSprite(world, 28, 215, "ghe", SpriteComponent.Layer.ACTORS_1, 90);
            seats[3].addToWorld();
        }
    }

    private void createButtonSelectSeat(boolean isSelect) {
        TextureRegion upRegion = loader.assignRegion("seatdown");
        // Buttons are built only on the first call. Later calls only reset positions, so isSelect
        // sets visibility on the first call only.
        if (selectSeatButton[0] == null) {
            for (int i = 0; i < 4; i++) {
                final int t = i;
                selectSeatButton[i] = new Button(new TextureRegionDrawable(upRegion), new TextureRegionDrawable(upRegion));
                selectSeatButton[i].addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        seatSelect = t;
                        ISFSObject params;
                        params = new SFSObject();
                        params.putInt("seat", seatSelect);
                        connector.sendUDP("game.choose_seat", params, false);
                        // Any click hides all four buttons, so only one choose_seat request goes
                        // out until they are shown again.
                        for (int j = 0; j < 4; j++) {
                            setOffSelectSeatButton(selectSeatButton[j]);
                        }
                    }
                });
                backStage.addActor(selectSeatButton[i]);
                selectSeatButton[i].setVisible(isSelect);
            }
        }
        // Fixed positions for seats 0 to 3; setPositionSelectSeat places them with the
        // caculateSeat rotation instead.
        selectSeatButton[0].setPosition(370, 400);
        selectSeatButton[1].setPosition(700, 215);
        selectSeatButton[2].setPosition(372, 11);
        selectSeatButton[3].setPosition(32, 215);
    }

    /**
     * Picks a play in this order: four consecutive pairs, three consecutive pairs, a sequence, a
     * triple, a pair, then one single card. Returns null for an empty hand and a non-empty list
     * otherwise.
     */
    private List<Integer> quickSelectCard() {
        List<Integer> selectedCard = null;
        if (cardRemainEntity.size() > 0) {
            selectedCard = new ArrayList<Integer>();
            if (checkDoiThong(4, 2, -1) != null) {
                selectedCard = checkDoiThong(4, 2, -1);
            } else if (checkDoiThong(3, 2, -1) != null) {
                selectedCard = checkDoiThong(3, 2, -1);
            } else {
                for (int i = 0; i < cardRemainEntity.size(); i++) {
                    // selectedCard is reused as a one-card seed for each check.
                    selectedCard.clear();
                    selectedCard.add(cardRemainEntity.get(i));
                    // A card with value % 13 == 1 is never used to start a sequence.
                    if (cardRemainEntity.get(i) % 13 != 1) {
                        if (checkDay(selectedCard, -1, cardRemainEntity.get(i)) != null)
                            return checkDay(selectedCard, -1, cardRemainEntity.get(i));
                    }
                }

                for (int i = 0; i < cardRemainEntity.size(); i++) {
                    selectedCard.clear();
                    selectedCard.add(cardRemainEntity.get(i));
                    if (checkVenh3(selectedCard) != null)
                        return checkVenh3(selectedCard);
                }

                for (int i = 0; i < cardRemainEntity.size(); i++) {
                    selectedCard.clear();
                    selectedCard.add(cardRemainEntity.get(i));
                    if (checkDoi(selectedCard) != null)
                        return checkDoi(selectedCard);
                }
                // 77 means no card has been picked yet
                int tempResult = 77;
                // Single-card choice. Among ranks (value % 13) 2 to 12, the lower rank wins, and a
                // tie goes to the higher value / 13; e.g. 28 (rank 2) beats 16 (rank 3). A rank 0
                // card only replaces a held rank 1 card. A rank 1 card only replaces a rank 1 card
                // with a lower value / 13. Ranks 2 to 12 never replace a held rank 0 or rank 1
                // card.
                for (int i = 0; i < cardRemainEntity.size(); i++) {
                    if (tempResult == 77)
                        tempResult = cardRemainEntity.get(i);
                    else {
                        if (cardRemainEntity.get(i) % 13 == 1) {
                            if (tempResult % 13 == 1) {
                                if (tempResult / 13 < cardRemainEntity.get(i) / 13) {
                                    tempResult = cardRemainEntity.get(i);
                                }
                            }
                        } else if (cardRemainEntity.get(i) % 13 == 0) {
                            if (tempResult % 13 == 1) {
                                tempResult = cardRemainEntity.get(i);
                            }
                        } else {
                            if (cardRemainEntity.get(i) % 13 < tempResult % 13) {
                                tempResult = cardRemainEntity.get(i);
                            } else if (cardRemainEntity.get(i) % 13 == tempResult % 13 && cardRemainEntity.get(i) / 13 > tempResult / 13) {
                                tempResult = cardRemainEntity.get(i);
                            }
                        }
                    }
                }
                selectedCard.clear();
                selectedCard.add(tempResult);
                return selectedCard;
            }
        }
        return selectedCard;
    }

    private void showBoluot(int seat) {
        int index = (seat - caculateSeat + 4) % 4;

        // Nothing is shown unless the user exists and has a position.
        if (users[seat] != null && users[seat].getComponent(PositionComponent.class) != null) {
            float x, y;
            // The bottom seat shows the marker 100 above the avatar; other seats show it 20 below.
            if (index == 2) {
                x = users[seat].getComponent(PositionComponent.class).x + 8;
                y = users[seat].getComponent(PositionComponent.class).y + 100;
            } else {
                x = users[seat].getComponent(PositionComponent.class).x + 8;
                y = users[seat].getComponent(PositionComponent.class).y - 20;
            }
            boluot.setPosition(x, y);
            // Clearing first restarts the sequence when a new turn arrives mid-animation.
            boluot.clearActions();
            // The closing scaleBy(-1, -1) takes the scale from 1 back to 0, so the next scaleTo(1,
            // 1) pops it in again.
            boluot.addAction(Actions.sequence(Actions.alpha(0),
                Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
                Actions.delay(2), Actions.alpha(1), Actions.alpha(0, 0.3f, Interpolation.fade), Actions.scaleBy(-1, -1)));
        }
    }

    private void showCountCard(int seat, int cardRemain) {
        int index = (seat - caculateSeat + 4) % 4;
        // Index 0 matches no branch below, so its table is placed at (0, 0).
        float x = 0, y = 0;

        if (index == 1) {
            x = 660;
            // For side seats, 13 cards give 0 + 50 + 325 + 65 = 440 and 5 cards give 80 + 50 + 125
            // + 65 = 320. (13 - cardRemain) * 20 is always even, so the integer halving is exact.
            y = ((13 - cardRemain) * 20) / 2 + 50 + cardRemain * 25 + 65;
        } else if (index == 2) {
            // Starts 5 right of centre and moves 10 left per remaining card.
            x = Game.VIRTUAL_WIDTH / 2 + 5 - cardRemain * 10;
            y = 0;
        } else if (index == 3) {
            x = 115;
            y = ((13 - cardRemain) * 20) / 2 + 50 + cardRemain * 25 + 65;
        }

        Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.BLACK);
        labelStyle.background = new NinePatchDrawable(loader.assignPatch("white_patch"));
        // The old label is removed so only one count shows.
        countCard[index].clear();
        Label countCardLabel = new Label(cardRemain + " lá", labelStyle);
        countCard[index].setPosition(x, y);
        countCard[index].addActor(countCardLabel);
        // Origin at the label's centre so the scale animation grows from the middle.
        countCard[index].setOrigin(countCardLabel.getWidth() / 2, countCardLabel.getHeight() / 2);
        countCard[index].clearActions();
        countCard[index].addAction(Actions.sequence(Actions.alpha(0),
            Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
            Actions.delay(3), Actions.alpha(1), Actions.alpha(0, 0.3f, Interpolation.fade), Actions.scaleBy(-1, -1)));
    }

    private void setOffSelectSeatButton(Button button) {
        if (button != null) {
            button.setVisible(false);
        }
    }

    private void setOnSelectSeatButton(Button button) {
        if (button != null) {
            button.setVisible(true);
        }
    }
    
    private void setPositionSelectSeat() {
		for(int i = 0; i <4; i++){
			int index = (i + 4 - caculateSeat) % 4;
			int x=0, y=0;
			switch(index) {
			case 0:
				x = 370;
				y = 400;
				break;
			case 1:
				x = 700;
				y = 215;
				break;
			case 2:
				x = 372;
				y = 11;
				break;
			case 3:
				x = 32;
				y = 215;
				break;
			}
			selectSeatButton[i].setPosition(x, y);
		}
    }

    private void createResultTable() {
    	resultTable = new Table();
		Image board = new Image(loader.assignRegion("board"));
		resultTable.addActor(board); 
		
		Image grid = new Image(loader.assignRegion("tablenew2"));
		grid.setPosition(28, 80);
		resultTable.addActor(grid); 
		
		final TextureRegion upRegion = loader.assignRegion("close_messenger");
		okButton = new Button(new TextureRegionDrawable(upRegion), null); 
		okButton.setPosition(board.getWidth() - okButton.getWidth() + 10, -5);
		okButton.addListener(new ClickListener(){
		   	@Override
		    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		    	// Only button 0 is consumed; returning false for other buttons means touchUp is
		    	// never called for them.
		    	if (button == 0) {
		    		okButton.setColor(0.8f, 0.8f, 0.8f, 1);
		    		return true;
		    	}
		    	else 
		   			return false;
		   	}
		   	@Override
		   	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		   		okButton.setColor(1, 1, 1, 1);
		   		// Hides the board by scaling it to 0 while fading; it stays on the stage for
		   		// reuse.
		   		resultTable.clearActions();
		   		resultTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
		   	}
		});
		resultTable.addActor(okButton);
		
		labelStyle = new Label.LabelStyle();
        labelStyle.font = FontFactory.getFont20();
        labelStyle.fontColor = Color.WHITE;
		
		float height = 60;
        float distanceY = 30;                                                                    
        // Half the space left in a 60-high row after font14's cap height; all three columns are
        // raised by this amount.
        float offsetY = (height - FontFactory.getFont14().getCapHeight()) / 2;
        
		Table nameTable = new Table();
		// 5 is bottom plus centre alignment, so the rows sit at the bottom of the 152-high box.
		// From the top they read 4, 3, 2, 1, with the title last.
		nameTable.align(5);
		nameTable.setBounds(45, 77 + offsetY, 144, 152);
		
		ten4 = new Label("", labelStyle);
		nameTable.add(ten4).padTop(distanceY);
		nameTable.row();
		ten3 = new Label("", labelStyle);
		nameTable.add(ten3).padTop(distanceY);
		nameTable.row();
		ten2 = new Label("", labelStyle);
		nameTable.add(ten2).padTop(distanceY);
		nameTable.row();
		ten1 = new Label("", labelStyle);
		nameTable.add(ten1).padTop(distanceY);
		nameTable.row();
		Label nameTableTitle = new Label("Người chơi", labelStyle);
		nameTable.add(nameTableTitle).padTop(distanceY);
		
		Table moneyTable = new Table();
		moneyTable.align(5);
		moneyTable.setBounds(190, 77 + offsetY, 80, 152);
		
		money4 = new Label("", labelStyle);
		moneyTable.add(money4).padTop(distanceY);
		moneyTable.row();
		money3 = new Label("", labelStyle);
		moneyTable.add(money3).padTop(distanceY);
		moneyTable.row();
		money2 = new Label("", labelStyle);
		moneyTable.add(money2).padTop(distanceY);
		moneyTable.row();
		money1 = new Label("", labelStyle);
		moneyTable.add(money1).padTop(distanceY);
		moneyTable.row();
		Label moneyLabelTitle = new Label("Tiền", labelStyle);
		moneyTable.add(moneyLabelTitle).padTop(distanceY);
		
		Table commentTable = new Table();
		commentTable.align(5);
		commentTable.setBounds(285, 77 + offsetY - 2.5f, 260, 152);
		
		comment4 = new Label("", labelStyle);
		commentTable.add(comment4).width(265).height(45);
		comment4.setWidth(265);
		// 3 is top plus centre alignment; wrapping keeps long notes inside the 265 by 45 cell.
		comment4.setAlignment(3);
		comment4.setWrap(true);
		commentTable.row();
		comment3 = new Label("", labelStyle);
		commentTable.add(comment3).width(265).height(45);
		comment3.setWidth(265);
		comment3.setAlignment(3);
		comment3.setWrap(true);
		commentTable.row();
		comment2 = new Label("", labelStyle);
		commentTable.add(comment2).width(265).height(45);
		comment2.setWidth(265);
		comment2.setAlignment(3);
		comment2.setWrap(true);
		commentTable.row();
		comment1 = new Label("", labelStyle);
		commentTable.add(comment1).width(265).height(45);
		comment1.setWidth(265);
		comment1.setAlignment(3);
		comment1.setWrap(true);
		commentTable.row();		
		Label commentLabelTitle = new Label("Ghi chú", labelStyle);
		commentTable.add(commentLabelTitle).padTop(distanceY);
		
		resultTable.addActor(nameTable);
		resultTable.addActor(moneyTable);
		resultTable.addActor(commentTable);
		
		frontStage.addActor(resultTable);
		
		// Centres a 500 by 332 board on the virtual screen. Origin (220, 166) is the pivot for the
		// open and close scaling, and 166 is half of 332.
		resultTable.setPosition((Game.VIRTUAL_WIDTH - 500)/2, (Game.VIRTUAL_HEIGHT - 332)/2);
		// Transform must be on for the scale to affect children; starting at scale 0 keeps the
		// board hidden until it is scaled up.
		resultTable.setTransform(true);
		resultTable.setScale(0);
		resultTable.setOrigin(220, 166);
    }
    
    /**
     * Requires createResultTable to have run first, since every label is used without a null
     * check.
     */
    private void clearResultLabel() {
    	ten1.setText("");
    	ten2.setText("");
    	ten3.setText("");
    	ten4.setText("");
    	comment1.setText("");
    	comment2.setText("");
    	comment3.setText("");
    	comment4.setText("");
    	money1.setText("");
    	money2.setText("");
    	money3.setText("");
    	money4.setText("");
    }
    
    private void setVisibleCardRemain(boolean isVisible) {
        // Requires all four cardRemainLabel entries to exist.
        for (int i = 0; i < 4; i++)
            cardRemainLabel[i].setVisible(isVisible);
    }
}
