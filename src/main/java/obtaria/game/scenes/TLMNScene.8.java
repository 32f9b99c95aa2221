package obtaria.game.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import braravan.Entity;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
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
import obtaria.game.components.EasingComponent.Type;
import obtaria.game.components.NumberComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.SpriteComponent.Layer;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.objects.Message;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.utils.Utils;

public class TLMNScene extends Scene {
	private Label[] rankLabel;
	private BitmapFont font13;
	private Sound chatQuanSound;
	
	private int seat;

	private int caculateSeat;
	
	private Entity[] seats;
	private Table[] countCard;
	private List<Integer> cardRemainEntity;
	private Button[] selectSeatButton;
	private int seatSelect;
	private int table_fee;

	private Entity[] users;

	private Vector<Message> newMessages;
	private Vector<Message> messageQueue;
	private int messageDistance;
	
	private SceneLoader loader;

	private Table boluot;
	
	@Override
	protected synchronized void onChatHandle(final String sender,final String content) {
		// Messages stack messageDistance apart from the previous one, and the first starts at y 23
		// inside the clip box. x 580 sits just inside its left edge at 575.
		if (messageQueue.size() > 0)
			messageQueue.add(new Message(sender, content, 580, messageQueue.lastElement().y + messageDistance));
		else
			messageQueue.add(new Message(sender, content, 580, 23));
		// Wraps the content into the width left after the sender name.
		String alignedContent = Utils.alignString(content, 490 - font13.getBounds(sender).width, font13);
		newMessages.add(new Message(sender, alignedContent, 0, 0));
	}

	private void drawPreviewChat(SpriteBatch batch) {
		// Flush before pushing the clip so sprites already batched are not clipped. The flush at
		// the end draws the chat while the clip is still active.
		batch.flush();
		Rectangle scissors = new Rectangle();
		// Only text inside this box shows. Messages whose y falls outside 10..45 are hidden, not
		// removed.
		Rectangle clipBounds = new Rectangle(575, 10, 165, 35);
		ScissorStack.calculateScissors(parent.getCamera(), parent.getViewPort().x, parent.getViewPort().y,
				parent.getViewPort().width, parent.getViewPort().height, batch.getTransformMatrix(), clipBounds, scissors);
		ScissorStack.pushScissors(scissors);
		for (int i = 0; i < messageQueue.size(); i++) {
			font13.setColor(2 / 255f, 202 / 255f, 176 / 255f, 1);
			TextBounds textBound = font13.getBounds(messageQueue.get(i).sender);
			font13.draw(batch, messageQueue.get(i).sender + ":", messageQueue.get(i).x, messageQueue.get(i).y);
			font13.setColor(Color.WHITE);
			font13.draw(batch, messageQueue.get(i).content, messageQueue.get(i).x + textBound.width + 5,
					messageQueue.get(i).y);
		}
		batch.flush();
		ScissorStack.popScissors();
	}

	private void createInfoTable() {
		LabelStyle textLabelStyle = new LabelStyle(font13, Color.WHITE);
		Label labelBan = new Label("Bàn " + Data.RoomTitle + ": " + checkDisplayMoney(table_fee), textLabelStyle);
		labelBan.setPosition(60, 10);
		backStage.addActor(labelBan);
	}
	
	private void updateMoney(int seat,long new_money,long deltaMoney){
		// Maps a server seat to a screen position relative to caculateSeat; the +4 keeps the value
		// non-negative because Java's % keeps the dividend's sign. With caculateSeat 1, seat 0
		// gives (0-1+4)%4 = 3. A seat of -1 still lands in 0..3 when caculateSeat is 0..3.
		int i = (seat - caculateSeat + 4) % 4;
		
		if(Config.SOUND) chatQuanSound.play();
		// A seat of -1 skips the balance update but can still show the floating number.
		if (seat != -1 && users[seat] != null) {
			setMoneyToPlayer(seat, new_money);
		}
		String strMoney;
		if (deltaMoney > 0) {
			strMoney = "+" + String.valueOf(deltaMoney);
		} else {
			strMoney = String.valueOf(deltaMoney);
		}
		String color;
		if (deltaMoney > 0) {
			color = "yellow_number";
		} else {
			color = "dark_number";
		}
		// A zero change shows no number, but the sound above has already played.
		if (deltaMoney != 0) {
			if (i == 0) {
				Entity number;
				if (caculateSeat == this.seat) {
					number = EntityFactory.createNumbers(world, 46, 420, 3, strMoney, color,
							NumberComponent.Justification.CENTER);
					} else {
					number = EntityFactory.createNumbers(world, 480, 435, 3, strMoney, color,
							NumberComponent.Justification.CENTER);
				}
				PositionComponent p = number.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(number, p.x, p.y, 0, -90, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(number, 1, -1, 2, 0.5f, Type.Linear);
				number.addToWorld();
			} else if (i == 1) {
				Entity number;
				// Amounts under 1000, which includes every negative amount, are centred. Larger
				// ones are anchored to the screen edge and justified inward so the longer text
				// stays on screen.
				if (deltaMoney < 1000) {
					number = EntityFactory.createNumbers(world, 746, 240, 3, strMoney, color,
							NumberComponent.Justification.CENTER);
				} else {
					number = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 3, strMoney, color,
							NumberComponent.Justification.RIGHT);
					}
				PositionComponent p = number.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(number, p.x, p.y, 0, -90, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(number, 1, -1, 2, 0.5f, Type.Linear);
				number.addToWorld();
			} else if (i == 2) {
				Entity number = EntityFactory.createNumbers(world, 480, 43, 3, strMoney, color,
						NumberComponent.Justification.CENTER);
				PositionComponent p = number.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(number, p.x, p.y, 0, 55, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(number, 1, -1, 2, 0.5f, Type.Linear);
				number.addToWorld();
			} else if (i == 3) {
				Entity number;
				if (deltaMoney < 1000) {
					number = EntityFactory.createNumbers(world, 20 + 36, 240, 3, strMoney, color,
							NumberComponent.Justification.CENTER);
				} else {
					number = EntityFactory.createNumbers(world, 10, 240, 3, strMoney, color, NumberComponent.Justification.LEFT);
					}
				PositionComponent p = number.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(number, p.x, p.y, 0, -90, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(number, 1, -1, 2, 0.5f, Type.Linear);
				number.addToWorld();
			}
		}
	}
	private void createSeat(int seat){
		// A slot is filled only while it is null, so repeat calls never add a second chair. Each
		// chair is rotated toward the table centre.
		if (seat == 0 && seats[0] == null) {
			seats[0] = EntityFactory.createSprite(world, 370, 400, "ghe", Layer.ACTORS_1,
					0);
			this.seats[0].addToWorld();

		} else if (seat == 1 && seats[1] == null) {
			seats[1] = EntityFactory.createSprite(world, 700, 215,
					"ghe", Layer.ACTORS_1, -90);
			this.seats[1].addToWorld();
		} else if (seat == 2 && seats[2] == null) {
			seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe", Layer.ACTORS_1,
					180);
			this.seats[2].addToWorld();

		} else if (seat == 3 && seats[3] == null) {
			this.seats[3] = EntityFactory.createSprite(world, 28, 215, "ghe", Layer.ACTORS_1, 90);
			this.seats[3].addToWorld();
		}
	}
	private void createButtonSelectSeat(boolean visible){
        TextureRegion seatDownRegion = loader.assignRegion("seatdown");
        // Buttons are created only once, checked through slot 0, so visible applies only on that
        // first call. Positions are reset on every call.
        if (selectSeatButton[0] == null) {

            for (int i = 0; i < 4; i++) {
                final int j = i;
                selectSeatButton[i] = new Button(new TextureRegionDrawable(seatDownRegion),new TextureRegionDrawable(seatDownRegion));
                selectSeatButton[i].addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Sends the choice to the server and hides all four buttons until they are
                        // shown again.
                        seatSelect = j;
                        ISFSObject obj = new SFSObject();
                        obj.putInt("seat", seatSelect);
                        connector.sendUDP("game.choose_seat", obj, false);
                        for (int k = 0; k < 4; k++) {
                            setOffSelectSeatButton(selectSeatButton[k]);
                        }
                    }
                });
                backStage.addActor(selectSeatButton[i]);
                selectSeatButton[i].setVisible(visible);
            }
        }

        // These positions are fixed by index. setPositionSelectSeat rotates them around
        // caculateSeat.
        selectSeatButton[0].setPosition(370, 400);
        selectSeatButton[1].setPosition(700, 215);
        selectSeatButton[2].setPosition(372, 11);
        selectSeatButton[3].setPosition(32, 215);
    }


	private void createRankLabel(){
		LabelStyle rankLabelStyle = new LabelStyle(FontFactory.getFont18(), Color.BLACK);
		rankLabelStyle.background = new NinePatchDrawable(loader.assignPatch("white_patch"));
		for (int i = 0; i < 4; i++) {
			rankLabel[i] = new Label("", rankLabelStyle);
			// 1 is the centre value of libGDX Align.
			rankLabel[i].setAlignment(1);
			rankLabel[i].setVisible(false);
			frontStage.addActor(rankLabel[i]);
		}
		rankLabel[0].setPosition(370, 365);
		rankLabel[1].setPosition(700, 180);
		rankLabel[2].setPosition(370, 83);
		rankLabel[3].setPosition(28, 180);
	}
	/**
	 * Returns null when the hand is empty. Otherwise it tries checkDoiThong with 4 and then 3,
	 * then checkDay (never from a card with %13 == 1), then checkVenh3, then checkDoi, and finally
	 * a single card picked by the loop below.
	 */
	private List<Integer> quickSelectCard() {
		List<Integer> quickResult = null;
		
		if (cardRemainEntity.size() > 0) {
			List<Integer> quickResult2 = new ArrayList<Integer>();
			if (checkDoiThong(4, 2, -1) != null)
				quickResult = checkDoiThong(4, 2, -1);
			else if (checkDoiThong(3, 2, -1) != null)
				quickResult = checkDoiThong(3, 2, -1);
			else {
				for (int i = 0; i < cardRemainEntity.size(); i++) {
					quickResult2.clear();
					quickResult2.add(cardRemainEntity.get(i));
					if (cardRemainEntity.get(i) % 13 != 1 && checkDay(quickResult2, -1, cardRemainEntity.get(i)) != null)
						return checkDay(quickResult2, -1, cardRemainEntity.get(i));
				}
				for (int i = 0; i < cardRemainEntity.size(); i++) {
					quickResult2.clear();
					quickResult2.add(cardRemainEntity.get(i));
					if (checkVenh3(quickResult2) != null)
						return checkVenh3(quickResult2);
				}
				for (int i = 0; i < cardRemainEntity.size(); i++) {
					quickResult2.clear();
					quickResult2.add(cardRemainEntity.get(i));
					if (checkDoi(quickResult2) != null)
						return checkDoi(quickResult2);
				}
				// 77 marks that no card has been picked yet
				int lowestCard = 77;
				// Cards are compared by value % 13 and, on a tie, by value / 13.
				for (int i = 0; i < cardRemainEntity.size(); i++) {
					if (lowestCard == 77) {
						lowestCard = cardRemainEntity.get(i);
					} else if (cardRemainEntity.get(i) % 13 == 1) {
						// co 2
						if (lowestCard % 13 == 1 && lowestCard / 13 < cardRemainEntity.get(i) / 13)
							lowestCard = cardRemainEntity.get(i);
					} else if (cardRemainEntity.get(i) % 13 == 0) {
						if (lowestCard % 13 == 1)
							lowestCard = cardRemainEntity.get(i);
					} else if (cardRemainEntity.get(i) % 13 < lowestCard % 13) {
						lowestCard = cardRemainEntity.get(i);
					} else if ((cardRemainEntity.get(i) % 13 == lowestCard % 13) && (cardRemainEntity.get(i) / 13 > lowestCard / 13)) {
						lowestCard = cardRemainEntity.get(i);
					}
				}

				quickResult2.clear();
				quickResult2.add(lowestCard);
				quickResult = quickResult2;

			}
		}
		return quickResult;
	}
	
	private void showBoluot(int seat){
		int i = (seat - caculateSeat + 4) % 4;
		float distance = 0;
		float x, y;
		if (users[seat] == null || users[seat].getComponent(PositionComponent.class) == null)
			return;
		// The bottom position puts the badge 100 above the avatar. The other positions put it 20
		// below.
		if (i == 2) {
			distance = 100;
			x = users[seat].getComponent(PositionComponent.class).x + 8;
			y = users[seat].getComponent(PositionComponent.class).y + distance;
		} else {
			distance = 20;
			x = users[seat].getComponent(PositionComponent.class).x + 8;
			y = users[seat].getComponent(PositionComponent.class).y - distance;
		}
		boluot.setPosition(x, y);
		boluot.clearActions();
		// Starts invisible, fades in, holds 2 s, then fades out. The final scaleBy(-1, -1) takes
		// scale 1 down to 0, so the next scaleTo(1, ...) pops it up again. clearActions first
		// restarts a running animation.
		boluot.addAction(sequence(alpha(0), //
				alpha(1, 0.2f, Interpolation.fade), //
				scaleTo(1, 1, 0.2f, Interpolation.swingOut), //
				delay(2), //
				alpha(1), //
				alpha(0, 0.3f, Interpolation.fade), //
				scaleBy(-1, -1) //
				));
	}
	private void showRankLabel(int seat, String rank) {
		// A null or empty rank leaves the label unchanged.
		if (rank != null && !rank.equals("")) {
			int i = (seat - caculateSeat + 4) % 4;
			float distance = 0;
			float x, y;
			if (users[seat] == null || users[seat].getComponent(PositionComponent.class) == null)
				return;
			if (i == 2) {
				distance = 100;
				x = users[seat].getComponent(PositionComponent.class).x + 8;
				y = users[seat].getComponent(PositionComponent.class).y + distance;
			} else {
				distance = 20;
				x = users[seat].getComponent(PositionComponent.class).x + 8;
				y = users[seat].getComponent(PositionComponent.class).y - distance;
			}

			// This rank text is shifted 10 left to sit under the avatar.
			if(rank.equals("THUA CÓNG")) x = x-10;

			rankLabel[i].setVisible(true);
			rankLabel[i].setText(rank);
			// Pack sizes the label to the new text before it is positioned.
			rankLabel[i].pack();
			rankLabel[i].setPosition(x, y);

		}
	}
	private void showCountCard(int seat, int remainCard) {
		int i = (seat - caculateSeat + 4) % 4;
		float x = 0;
		float y = 0;
		if (i == 1) {
			x = 660;
			// Integer arithmetic: with 5 cards, (13-5)*20/2 + 50 + 5*25 + 65 = 320.
			y = (13 - remainCard) * 20 / 2 + 50 + remainCard * 25 + 65;
		} else if (i == 2) {
			x = Game.VIRTUAL_WIDTH / 2 + 5 - remainCard * 10;
			y = 0;
		} else if (i == 3) {
			x = 115;
			y = (13 - remainCard) * 20 / 2 + 50 + remainCard * 25 + 65;
		}
		LabelStyle rankLabelStyle = new LabelStyle(font13, Color.BLACK);
		rankLabelStyle.background = new NinePatchDrawable(loader.assignPatch("white_patch"));
		// Clears the old label so only the current count is shown.
		countCard[i].clear();
		Label countCardLabel = new Label(String.valueOf(remainCard) + " lá", rankLabelStyle);
		countCard[i].setPosition(x, y);
		countCard[i].addActor(countCardLabel);
		// The origin is the label centre, so the scale animation grows from the middle.
		countCard[i].setOrigin(countCardLabel.getWidth() / 2, countCardLabel.getHeight() / 2);
		countCard[i].clearActions();
		countCard[i].addAction(sequence(alpha(0), //
				alpha(1, 0.2f, Interpolation.fade), //
				scaleTo(1, 1, 0.2f, Interpolation.swingOut), //
				delay(3), //
				alpha(1), //
				alpha(0, 0.3f, Interpolation.fade), //
				scaleBy(-1, -1) //
				));
	}
	private void setOffSelectSeatButton(Button btn){
	    if(btn != null)
		    btn.setVisible(false);
	}
	private void setOnSelectSeatButton(Button btn){
	    if(btn != null)
	    	btn.setVisible(true);
	}
	private void setPositionSelectSeat(){
		int i;
		for (int j = 0; j < 4; j++){
			// Same mapping as elsewhere; the coordinates match those in createButtonSelectSeat.
			// The buttons must already exist.
			i = (j - caculateSeat + 4) % 4;
			int x = 0;
			int y = 0;
			switch (i) {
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
			selectSeatButton[j].setPosition(x, y);
		}
	}
}
