package obtaria.game.scenes;

import braravan.Entity;
import braravan.managers.GroupManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import java.util.List;
import java.util.WeakHashMap;
import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.CardComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.NumberComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.TLenConstants;
import obtaria.game.systems.TouchedCardHandlerSystem;

/**
 * Table scene for a four-seat card game. Arrays named users are indexed by server seat, while
 * seats, charCard, cardRemain and cardRemainLabel are indexed by screen position, computed as
 * (seat - caculateSeat + 4) % 4.
 */
public class TLDLScene extends Scene {

    private Label countDownLabel;
    private Image arrow;

    private Entity[] users, seats;
    private Entity[] charCard;
    private Label[] cardRemainLabel;
    private int[] cardRemain, soBaiDanh;

    private TextButton danhButton, boluotButton;
    private Button startButton;
	private Image buttonBackground;

    private Sound sortCardSound, dealCardSound, fightCardSound, startGame, lostGame, winGame, lowestSound,
            chatQuanSound, countDownSound;

    private int seat, turn, host;
    private int countSeat, caculateSeat;

    private Image preparingPlayImage;

    private TouchedCardHandlerSystem cardHandlerSystem;

    private WeakHashMap<Integer, Entity> cardByValue;
    private WeakHashMap<Integer, Entity> cardFight;
    private int countDown;
    private List<Entity> result;
    private List<Integer> listFightCard;
    /**
     * List Card that remain entity
     */
    private List<Integer> cardRemainEntity;
    private List<Integer> listCardSelected;
    private List<Integer> resultSuggest;
    private long countSoundDealCard;
    private boolean isSendTimeOut;

    /**
     * The order is UI, then world entities, then sounds. resetWorld ends by moving players back to
     * their preparing seats.
     */
    private void reset(){
        resetUI();
        resetWorld();
        resetSound();
    }

    private void resetUI(){
    	arrow.setVisible(false);

		setVisibleAllButton(false);

		setVisibleCardRemain(false);
        // Every hand starts at 13 cards. The counters and labels are reset here, and dealCards
        // sets them again.
        for (int i = 0; i < 4; ++i) {
            cardRemain[i] = 13;
            cardRemainLabel[i].setText("13");
            if (users[i] != null) {
                users[i].getComponent(BrightnessComponent.class).value = 1;
            }
            // charCard holds the one card-back entity kept per opponent position. It is deleted
            // and nulled so the next deal can refill it.
            if(charCard[i] != null){
                charCard[i].deleteFromWorld();
                charCard[i] = null;
            }
        }
    }

    private void startCountDown() {
        // The host (a real seat, not -1) gets the start button. Every other player sees a 15-tick
        // countdown instead.
        if (seat == host && seat != -1) {
            startButton.setVisible(true);
        } else {
            //Countdown
            countDown = 15;
            preparingPlayImage.setVisible(true);
            // Existing actions are cleared first, so repeated calls never stack several countdowns
            // on the label.
            countDownLabel.clearActions();
            countDownLabel.addAction(
                    Actions.forever(
                            Actions.sequence(
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The action runs forever, once per second. After
                                            // reaching 0 it keeps firing and only re-hides the
                                            // preparing image.
                                            if (countDown > 0) {
                                                if (Config.SOUND) {
                                                    countDownSound.play();
                                                }
                                                String value = String.valueOf(countDown);
                                                Entity e = EntityFactory.createNumbers(world, 394, 212, 0, value, "big_numbers", NumberComponent.Justification.CENTER);
                                                EntityUtils.tweeningNumbers(e, 1, -1, 0, 0.5f, EasingComponent.Type.Linear);
                                                e.addToWorld();
                                                countDown--;
                                            } else {
                                                preparingPlayImage.setVisible(false);
                                            }
                                        }
                                    }),
                                    Actions.delay(1)
                            )
                    ));
        }
    }

    private void resetWorld(){
		Array<Entity> cards = world.getManager(GroupManager.class).getEntities("cards");
		for (Entity card : cards) {
			card.deleteFromWorld();
		}
		cardByValue.clear();
        cardFight.clear();
        // dealCards sets this to the deal start time in milliseconds. A reset puts it back to -1.
        countSoundDealCard = -1;
        countSeat = -1;

        //Reset timer
        for (int i = 0; i < 4; i++) {
            setTimerToPlayer(i, 0);
            if (users[i] != null) {
                UserComponent user = users[i].getComponent(UserComponent.class);
                user.state = UserComponent.State.PLAYING;
            }
        }

        // soBaiDanh has 13 entries, all cleared for the new hand.
        for(int i=0;i<13;i++) soBaiDanh[i] = 0;

		Array<Entity> animations = world.getManager(GroupManager.class).getEntities("animation");
		for (Entity animation : animations) {
			animation.deleteFromWorld();
		}

		result.clear();
        listFightCard.clear();
        cardRemainEntity.clear();
        listCardSelected.clear();
        resultSuggest.clear();

        isSendTimeOut = false;

		//Change mode
		cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);

        //Move player to right seat
		movePlayerToPreparingSeat();
	}

	private void setVisibleAllButton(boolean isVisible){
		danhButton.setVisible(isVisible);
		boluotButton.setVisible(isVisible);

		buttonBackground.setVisible(isVisible);
	}

    private void resetSound(){
        //Stop all sounds
        sortCardSound.stop();
        dealCardSound.stop();
        fightCardSound.stop();
        startGame.stop();
        lostGame.stop();
        winGame.stop();
        lowestSound.stop();
        chatQuanSound.stop();
        countDownSound.stop();
    }

    private void createNewPlayer(String name, String id, String avatar, long money, int seat, int state, boolean vip) {
        // Rotates the server seat into a screen position relative to caculateSeat. The +4 keeps
        // the value non-negative. Example: seat 1 with caculateSeat 3 gives (1 - 3 + 4) % 4 = 2.
        int index = (seat - caculateSeat + 4) % 4;
        // An entity already at this seat is removed first, so re-adding a player never leaves a
        // duplicate in the world.
        if (users[seat] != null) {
            users[seat].deleteFromWorld();
            users[seat] = null;
        }
        if (index == 0) {
            users[seat] = EntityFactory.createUser(world, TLenConstants.player_0_x, 380, name, id, money, state, vip, avatar);
            users[seat].addToWorld();
        } else if (index == 1) {
            users[seat] = EntityFactory.createUser(world, 710, 200, name, id, money, state, vip, avatar);
            users[seat].addToWorld();
        } else if (index == 2) {
            users[seat] = EntityFactory.createUser(world, TLenConstants.player_2_x, 0, name, id, money, state, vip, avatar);
            users[seat].addToWorld();
        } else if (index == 3) {
            users[seat] = EntityFactory.createUser(world, 20, 200, name, id, money, state, vip, avatar);
            users[seat].addToWorld();
        }
    }

    private void deletePlayer(int seat) {
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {
            users[seat].deleteFromWorld();
            users[seat] = null;
            // createSeat and charCard take the screen position, not the server seat.
            createSeat(index);
            if(charCard[index] != null){
                charCard[index].deleteFromWorld();
                charCard[index] = null;
                cardRemainLabel[index].setVisible(false);
            }
        }
    }

    private void movePlayerToPlayingSeat() {
        for (int i = 0; i < users.length; i++) {
            if (users[i] != null) {
                movePlayerToPlayingSeat(i);
            }
        }
        showLockButton(false);
    }

    private void movePlayerToPlayingSeat(int seat) {
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {

            PositionComponent p = users[seat].getComponent(PositionComponent.class);
            if (index == 0) {
                // A seat of -1 means this client holds no seat. Position 0 then only slides
                // horizontally to x 430 instead of moving to 10, 338.
                if (this.seat != -1) {
                    EntityUtils.tweeningPosition(users[seat], p.x, p.y, 10 - p.x, 338 - p.y, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                } else {
                    EntityUtils.tweeningPosition(users[seat], p.x, p.y, 430 - p.x, 0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                }
            } else if (index == 1) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y, 710 - p.x, 0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            } else if (index == 2) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y, 430 - p.x, 0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            } else if (index == 3) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y, 20 - p.x, 0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            }
        }
    }

    private void movePlayerToPreparingSeat(int seat) {
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {

            PositionComponent p = users[seat].getComponent(PositionComponent.class);

            // Only positions 0 and 2 need to move. Positions 1 and 3 use x 710 and 20 in both
            // layouts, and the playing tween never changes their y.
            if (index == 0) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y, TLenConstants.player_0_x - p.x, 380 - p.y, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            } else if (index == 2) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y, TLenConstants.player_2_x - p.x, 0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            }
        }
    }

    private void movePlayerToPreparingSeat() {
        for (int i = 0; i < users.length; i++) {
            if (users[i] != null) {
                movePlayerToPreparingSeat(i);
            }
        }
        // The lock button is offered only when this client is seated and is the host.
        if (seat >= 0 && seat == host) {
            showLockButton(true);
        }
    }

    private void updateHost(int newHost, boolean isPlaying) {
        // The flag is cleared on the previous host before host is overwritten. Otherwise two users
        // would keep isHost set.
        if (host >= 0 && users[host] != null && users[host].getComponent(UserComponent.class) != null) {
            users[host].getComponent(UserComponent.class).isHost = false;
        }
        host = newHost;
        if (users[host] != null && users[host].getComponent(UserComponent.class) != null) {
            users[host].getComponent(UserComponent.class).isHost = true;
        }
        // When this client becomes host outside a game, the table is reset and any running
        // countdown is stopped.
        if (!isPlaying && seat == host) {
            reset();
            preparingPlayImage.setVisible(false);
            countDownLabel.clearActions();
        }
        if (!isPlaying && inviteButton.isVisible() && seat >= 0 && seat == host) {
            showLockButton(true);
        } else {
            showLockButton(false);
        }
        int numberRemain = 0;
        for (int i = 0; i < users.length; i++) {
            if (users[i] != null) {
                numberRemain++;
            }
        }
        // Starting requires this client to be host and at least two occupied seats.
        if (!isPlaying && host >= 0 && seat == host && numberRemain > 1) {
            startButton.setVisible(true);
        }
    }

    private void reseating() {
        int i;
        for (i = 0; i < 4; ++i) {
            createSeat(i);
        }
        int numberPlayers = 0;
        // s ends up as the highest occupied seat. It is used only when exactly one player is
        // present.
        int s = 0;
        for (i = 0; i < users.length; ++i) {
            if (users[i] != null) {
                ++numberPlayers;
                s = i;
            }
        }

        // Occupied seats snap straight to their preparing coordinates, with no tween, and drop the
        // empty-seat entity at that position.
        for (i = 0; i < users.length; ++i) {
            if (users[i] != null) {
                PositionComponent p = users[i].getComponent(PositionComponent.class);
                int index = (i - caculateSeat + 4) % 4;
                if (index == 0) {
                    p.x = TLenConstants.player_0_x;
                    p.y = 380;
                } else if (index == 1) {
                    p.x = 710;
                    p.y = 200;
                } else if (index == 2) {
                    p.x = TLenConstants.player_2_x;
                    p.y = 0;
                } else if (index == 3) {
                    p.x = 20;
                    p.y = 200;
                }
                PositionComponent component = users[i].getComponent(PositionComponent.class);
                if (seats[index] != null) {
                    seats[index].deleteFromWorld();
                    seats[index] = null;
                }
            } else if (Data.RoomCapacity == 2 && (numberPlayers >= 2 || (numberPlayers == 1 && i != (s + 2) % 4))) {
                int index = (i - caculateSeat + 4) % 4;
                if (seats[index] != null) {
                    seats[index].deleteFromWorld();
                    seats[index] = null;
                }
            }
        }
    }

	private void dealCards(List<Integer> values) {
        if (Config.SOUND) {
            dealCardSound.loop();
        }
        countSoundDealCard = System.currentTimeMillis();
        for (int j = 0; j < 4; ++j) {
            if (users[j] != null) {
                int index = (j - caculateSeat + 4) % 4;
                // Remaining-card counts are stored by screen position.
                cardRemain[index] = 13;
                cardRemainLabel[index].setText("13");
                if (index == 0) {
                    for (int i = 0; i < values.size(); ++i) {
                        // Each own card gets a face-up entity kept in cardByValue and a second
                        // entity with value 52. The second one is placed at z 700 and given an
                        // expire value that grows with i.
                        Entity e1 = EntityFactory.createCard(world, 357, 164, values.get(i), true, -1, 0.7f, CardComponent.Group.BAI_NGUOI_CHOI);
                        Entity e2 = EntityFactory.createCard(world, 357, 164, 52, false, 0.1f + 0.05f * i, 0.7f, CardComponent.Group.BAI_NGUOI_CHOI);
                        PositionComponent position1 = e1.getComponent(PositionComponent.class);
                        PositionComponent position2 = e2.getComponent(PositionComponent.class);
                        CardComponent card1 = e1.getComponent(CardComponent.class);
                        CardComponent card2 = e2.getComponent(CardComponent.class);
                        position2.z = 700;
                        // The hand is laid out 50 px apart from x 100, with a 0.05 s stagger per
                        // card. Example: card 12 lands at x 700 after 0.6 s.
                        EntityUtils.tweeningPosition(e1, position1.x, position1.y, i * 50 + 100 - position1.x, 320 - position1.y, 0.05f * i, 0.05f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                        EntityUtils.tweeningCard(e1, card1.mScale, 1 - card1.mScale, i * 0.05f, 0.1f, EasingComponent.Type.Linear);
                        EntityUtils.tweeningPosition(e2, position2.x, position2.y, i * 50 + 100 - position2.x, 320 - position2.y, 0.05f * i, 0.05f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                        EntityUtils.tweeningCard(e2, card2.mScale, 1 - card2.mScale, i * 0.05f, 0.1f, TLenConstants.TWEENING1);
                        e1.addToWorld();
                        e2.addToWorld();

                        cardByValue.put(values.get(i), e1);
                    }
                } else if (index == 1) {
                    // Opponents get six animated card backs. Only the first, with expire -1, is
                    // stored in charCard. The others get 0.5 + 0.08 * i, for example 0.9 for i =
                    // 5.
                    for (int i = 0; i < 6; ++i) {
                        float expire;
                        if (i == 0) {
                            expire = -1f;
                        } else {
                            expire = 0.5f + 0.08f * i;
                        }
                        Entity e = EntityFactory.createCard(world, 357, 164, 52, false, expire, 0.7f, CardComponent.Group.BAI_TREN_TAY);
                        PositionComponent position = e.getComponent(PositionComponent.class);
                        EntityUtils.tweeningPosition(e, position.x, position.y, 605 - position.x, 185 - position.y, 0.08f * i, 0.08f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                        e.addToWorld();
                        if (expire < 0) {
                            charCard[index] = e;
                        }
                    }
                    cardRemainLabel[index].setPosition(632, 230);
                    cardRemainLabel[index].setVisible(true);
                } else if (index == 2) {
                    for (int i = 0; i < 6; ++i) {
                        float expire;
                        if (i == 0) {
                            expire = -1f;
                        } else {
                            expire = 0.5f + 0.08f * i;
                        }
                        Entity e = EntityFactory.createCard(world, 357, 164, 52, false, expire, 0.7f, CardComponent.Group.BAI_TREN_TAY);
                        PositionComponent position = e.getComponent(PositionComponent.class);
                        EntityUtils.tweeningPosition(e, position.x, position.y, 330 - position.x, -10 - position.y, 0.08f * i, 0.08f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                        e.addToWorld();
                        if (expire < 0) {
                            charCard[index] = e;
                        }
                    }
                    cardRemainLabel[index].setPosition(358, 30);
                    cardRemainLabel[index].setVisible(true);
                } else if (index == 3) {
                    for (int i = 0; i < 6; ++i) {
                        float expire;
                        if (i == 0) {
                            expire = -1f;
                        } else {
                            expire = 0.5f + 0.08f * i;
                        }
                        Entity e = EntityFactory.createCard(world, 357, 164, 52, false, expire, 0.7f, CardComponent.Group.BAI_TREN_TAY);
                        PositionComponent position = e.getComponent(PositionComponent.class);
                        EntityUtils.tweeningPosition(e, position.x, position.y, 98 - position.x, 185 - position.y, 0.08f * i, 0.08f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                        e.addToWorld();
                        if (expire < 0) {
                            charCard[index] = e;
                        }
                    }
                    cardRemainLabel[index].setPosition(125, 230);
                    cardRemainLabel[index].setVisible(true);
                }
            }
        }
	}

    private void deleteCard(int value) {
        // The map entry is removed after the entity is deleted, so a later lookup finds nothing
        // rather than a deleted entity.
        if (cardByValue.get(value) != null) {
            cardByValue.get(value).deleteFromWorld();
            cardByValue.remove(value);
        }
    }

    private void sortCard(List<Integer> values) {
        if (Config.SOUND) {
            sortCardSound.play();
        }
        // cardRemainEntity is rebuilt in the order given, listing only values that still have an
        // entity.
        cardRemainEntity.clear();
        for (int i = 0; i < values.size(); ++i) {
            Entity e = cardByValue.get(values.get(i));
            if (e != null) {
                PositionComponent p = e.getComponent(PositionComponent.class);
                // The x position uses the index in values. Only x is tweened, so y stays where
                // each card was.
                EntityUtils.tweeningPosition(e, p.x, p.y, i * 50 + 100 - p.x, 0, 0, 0, 0.2f, 0.2f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                cardRemainEntity.add(values.get(i));
            }
        }
        cardHandlerSystem.refresh();
        // A suggestion is shown only when it is this client's turn.
        if (seat == turn) {
            showSuggestFight();
        }
    }
}
