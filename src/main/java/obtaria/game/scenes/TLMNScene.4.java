package obtaria.game.scenes;

import braravan.Entity;
import braravan.managers.GroupManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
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

public class TLMNScene extends Scene {
    private TextButton boluotButton;
    private TextButton danhButton;
    private Image buttonBackground;
    private Button startButton;

    private Image arrow;
    
    private Label countDownLabel;
    private Sound countDownSound;

    private long countSoundDealCard;
    private Entity[] charCard;
    private int[] cardRemain;
    private Label[] cardRemainLabel;
    private int countSeat;

    private List<Integer> listCardSelected;

    private List<Integer> resultSuggest;

    private int host;
    private Entity[] seats;
    private Entity[] users;
    // Vị trí người chơi mình
    private int seat;

    // Index người được đi
    private int turn;

    private boolean isSendTimeOut;

    private int caculateSeat;

    private List<Entity> result;


    private int countDown;

    private Image preparingPlayImage;

    private Sound startGame;
    private Sound lostGame;
    private Sound winGame;
    private Sound dealCardSound;
    private Sound sortCardSound;
    private Sound fightCardSound;
    private Sound lowestSound;
    private Sound chatQuanSound;

    private List<Integer> cardRemainEntity;

    private WeakHashMap<Integer, Entity> cardByValue;

    private TouchedCardHandlerSystem cardHandlerSystem;

    private List<Integer> listFightCard;

    private WeakHashMap<Integer, Entity> cardFight;

    private int[] soBaiDanh;

    /**
     * Order matters here: resetWorld ends by tweening players back to their preparing seats, so
     * this runs after the UI has been hidden.
     */
    private void reset() {
        resetUI();
        resetWorld();
        resetSound();
        resetRankLabel();
    }

    /**
     * Loop counters serve both users (server seat) and charCard (screen index); this is fine only
     * because all four slots are visited.
     */
    private void resetUI() {
        arrow.setVisible(false);
        setVisibleAllButton(false);
        setVisibleCardRemain(false);

        for (int i = 0; i < 4; i++) {
            // Every player starts from a full hand of 13 cards.
            cardRemain[i] = 13;
            cardRemainLabel[i].setText("13");
            if (users[i] != null) {
                // Restores full brightness for every seated player.
                users[i].getComponent(BrightnessComponent.class).value = 1;
            }
            if (charCard[i] != null) {
                charCard[i].deleteFromWorld();
                charCard[i] = null;
            }
        }
    }

    /**
     * A seated host gets the start button and no countdown; everyone else watches a 15 second
     * countdown. A seat of -1 means this client has no seat.
     */
    private void startCountDown() {
        if (seat == host && seat != -1) {
            startButton.setVisible(true);
            return;
        } else {
            countDown = 15;
        }
        preparingPlayImage.setVisible(true);

        countDownLabel.clearActions();

        // Fires once per second forever, drawing one number per tick (15, 14, ... 1); once
        // countDown hits 0 every later tick just keeps the preparing image hidden. The action
        // lives on countDownLabel, so clearActions on that label is the only way to stop it.
        RepeatAction repeatAction = Actions.forever(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (countDown > 0) {
                    if (Config.SOUND) {
                        countDownSound.play();
                    }
                    String value = String.valueOf(countDown);
                    Entity e = EntityFactory.createNumbers(world, 394f, 212f, 0f, value, "big_numbers",
                            NumberComponent.Justification.CENTER);
                    EntityUtils.tweeningNumbers(e, 1f, -1, 0f, 0.5f, EasingComponent.Type.Linear);
                    e.addToWorld();
                    countDown--;
                } else {
                    preparingPlayImage.setVisible(false);
                }
            }
        }), Actions.delay(1.0f)));
        countDownLabel.addAction(repeatAction);
    }

    private void resetWorld() {
        Array<Entity> cards = world.getManager(GroupManager.class)
                .getEntities("cards");
        for (Entity e : cards) {
            e.deleteFromWorld();
        }
        cardByValue.clear();
        cardFight.clear();
        // -1 marks that no deal-card sound timing is in progress; dealCards stores the start time
        // here.
        countSoundDealCard = -1;
        countSeat = -1;
        for (int i = 0; i < 4; i++) {
            setTimerToPlayer(i, 0);
            if (users[i] != null) {
                UserComponent user = users[i].getComponent(UserComponent.class);
                user.state = UserComponent.State.PLAYING;
            }
        }
        // soBaiDanh is expected to hold 13 entries, one per card in a full hand.
        for (int i = 0; i < 13; i++) {
            soBaiDanh[i] = 0;
        }

        Array<Entity> animations = world.getManager(GroupManager.class)
                .getEntities("animation");
        for (Entity e : animations) {
            e.deleteFromWorld();
        }
        result.clear();
        listFightCard.clear();
        cardRemainEntity.clear();
        listCardSelected.clear();
        resultSuggest.clear();

        isSendTimeOut = false;
        // Card touching goes back to multiple choice for the next hand.
        cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);
        movePlayerToPreparingSeat();
    }
    private void setVisibleAllButton(boolean isVisible) {
        danhButton.setVisible(isVisible);
        boluotButton.setVisible(isVisible);
        buttonBackground.setVisible(isVisible);
    }

    private void resetSound() {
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

    /**
     * users is indexed by server seat, while the screen slot comes from index. Any entity already
     * in that seat is deleted first so a repeated join does not leave two avatars.
     */
    private void createNewPlayer(String name, String id, String avatar, long money,
                                int seat, int state, boolean vip) {
        // Maps a server seat to a screen slot relative to caculateSeat; the +4 keeps the result
        // non-negative. Example: seat 1 with caculateSeat 3 gives (1 - 3 + 4) % 4 = 2.
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {
            users[seat].deleteFromWorld();
            users[seat] = null;
        }
        if (index == 0) {
            users[seat] = EntityFactory.createUser(world,
                    TLenConstants.player_0_x, 380f, name, id,
                    money,  state, vip, avatar);
            users[seat].addToWorld();
        } else if (index == 1) {
            users[seat] = EntityFactory.createUser(world, 710f, 200f, name, id,
                    money, state, vip, avatar);
            users[seat].addToWorld();
        } else if (index == 2) {
            users[seat] = EntityFactory.createUser(world, TLenConstants.player_2_x, 0f, name, id,
                    money, state, vip, avatar);
            users[seat].addToWorld();
        } else if (index == 3) {
            users[seat] = EntityFactory.createUser(world, 20f, 200f, name, id,
                    money, state, vip, avatar);
            users[seat].addToWorld();
        }
    }

    /**
     * users, keyed by server seat, and charCard and cardRemainLabel, keyed by screen slot, use
     * different indices. An empty seat is redrawn in the freed slot.
     */
    private void deletePlayer(int seat) {
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {
            users[seat].deleteFromWorld();
            users[seat] = null;
            createSeat(index);
            if (charCard[index] != null) {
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

    /**
     * The tween takes a start point and a distance, so each target is written as target minus
     * current position. Slots 1 and 3 keep the x used when the user was created, so only slots 0
     * and 2 visibly move.
     */
    private void movePlayerToPlayingSeat(int seat) {
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {
            PositionComponent p = users[seat].getComponent(PositionComponent.class);
            if (index == 0) {
                // A seated player in slot 0 moves to (10, 338). Without a seat, only x changes, to
                // 430, the same x used for slot 2.
                if (this.seat != -1) {
                    EntityUtils.tweeningPosition(users[seat], p.x, p.y,
                            10f - p.x, 338f - p.y, 0, 0, 0.3f,
                            0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                } else {
                    EntityUtils.tweeningPosition(users[seat], p.x, p.y,
                            430 - p.x, 0, 0, 0, 0.3f,
                            0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                }
            } else if (index == 1) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y,710 -
                        p.x, 0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear,
                        EasingComponent.Type.Linear);
            } else if (index == 2) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y,
                        430 - p.x, 0, 0, 0, 0.3f,
                        0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            } else if (index == 3) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y,
                        20 - p.x, 0, 0, 0, 0.3f,
                        0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            }
        }
    }

    /**
     * Only slots 0 and 2 have different preparing and playing positions; slots 1 and 3 stay put.
     */
    private void movePlayerToPreparingSeat(int seat) {
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {
            PositionComponent p = users[seat].getComponent(PositionComponent.class);
            if (index == 0) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y,
                        TLenConstants.player_0_x - p.x, 380f - p.y, 0, 0, 0.3f,
                        0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            } else if (index == 2) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y,
                        TLenConstants.player_2_x - p.x, 0, 0, 0, 0.3f,
                        0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            }
        }
    }

    private void movePlayerToPreparingSeat() {
        for (int i = 0; i < users.length; i++) {
            if (users[i] != null) {
                movePlayerToPreparingSeat(i);
            }
        }
        if (seat >= 0 && seat == host) {
            showLockButton(true);
        }

    }

    /**
     * The old host flag is cleared before host is replaced. host may still be -1 here, hence the
     * guard.
     */
    private void updateHost(int newHost, boolean isPlaying) {
        if (host >= 0 && users[host] != null && users[host].getComponent(UserComponent.class) != null) {
            users[host].getComponent(UserComponent.class).isHost = false;
        }
        host = newHost;
        if (users[host] != null && users[host].getComponent(UserComponent.class) != null) {
            users[host].getComponent(UserComponent.class).isHost = true;
        }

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
        // A game needs at least two seated players, so the start button stays hidden for a host
        // sitting alone.
        if (!isPlaying && host >= 0 && seat == host && numberRemain > 1) {
            startButton.setVisible(true);
        }

    }

    /**
     * Positions are set directly with no tween, and empty seats are redrawn in all four slots
     * first; the loops then remove the seat graphics that are not needed.
     */
    private void reseating() {
        for (int i = 0; i < 4; i++) {
            createSeat(i);
        }
        int numberPlayers = 0;
        int s = 0;

        for (int i = 0; i < users.length; i++) {
            if (users[i] != null) {
                numberPlayers ++;
                // Ends as the highest occupied seat; it matters only when exactly one player is
                // present.
                s = i;
            }
        }
        for (int i = 0; i < users.length; i++) {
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
            } else {
                // In a two-seat room, every empty seat is hidden once two players sit. With one
                // player, only the seat opposite is kept, at (s + 2) % 4: a player in seat 1
                // leaves seat 3 open.
                if (Data.RoomCapacity == 2) {
                    if (numberPlayers >= 2){
                        int index = (i - caculateSeat + 4) % 4;
                        if (seats[index] != null) {
                            seats[index].deleteFromWorld();
                            seats[index] = null;
                        }
                    } else {
                        if (numberPlayers == 1) {
                            if (i != (s+2)%4) {
                                int index = (i - caculateSeat + 4) % 4;
                                if (seats[index] != null) {
                                    seats[index].deleteFromWorld();
                                    seats[index] = null;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * values is this client's own hand. Opponents get six face-down cards each as a stack graphic,
     * not one per card.
     */
    private void dealCards(List<Integer> values) {
        if (Config.SOUND) {
            dealCardSound.loop();
        }
        countSoundDealCard = System.currentTimeMillis();
        for (int j = 0; j < 4; j++) {
            if (users[j] == null) {
                continue;
            }
            int index = (j - caculateSeat + 4) % 4;
            cardRemain[index] = 13;
            cardRemainLabel[index].setText("13");
            if (index == 0) {
                /** Bài của người chơi */
                Entity card, back;
                // Cards fan out at x = i * 50 + 100, so 13 cards span x 100 to 700, each starting
                // 0.05 s after the previous one.
                for (int i = 0; i < values.size(); i++) {
                    card = EntityFactory.createCard(world, 357f, 164f,
                            values.get(i), true, -1, 0.7f,
                            CardComponent.Group.BAI_NGUOI_CHOI);
                    // A face-down card (value 52) at z 700 sits on top of each face-up card while
                    // it flies in. Only the face-up card goes into cardByValue, so deleteCard and
                    // sortCard never touch the back.
                    back = EntityFactory.createCard(world, 357f, 164f,
                            52, false, 0.1f + 0.05f * i, 0.7f, CardComponent.Group.BAI_NGUOI_CHOI);

                    PositionComponent position1 = card.getComponent(PositionComponent.class);
                    PositionComponent position2 = back.getComponent(PositionComponent.class);
                    CardComponent card1 = card.getComponent(CardComponent.class);
                    CardComponent card2 = back.getComponent(CardComponent.class);

                    position2.z = 700;
                    EntityUtils.tweeningPosition(card, position1.x, position1.y, i * 50 + 100 - position1.x, 320 - position1.y,
                            0.05f * i, 0.05f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                    EntityUtils.tweeningCard(card, card1.mScale, 1 - card1.mScale, i * 0.05f, 0.1f, EasingComponent.Type.Linear);
                    EntityUtils.tweeningPosition(back, position2.x, position2.y, i * 50 + 100 - position2.x, 320 - position2.y,
                            0.05f * i, 0.05f * i, 0.1f, 0.1f,TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                    EntityUtils.tweeningCard(back, card2.mScale, 1 - card2.mScale, i * 0.05f, 0.1f, TLenConstants.TWEENING1);

                    card.addToWorld();
                    back.addToWorld();
                    cardByValue.put(values.get(i), card);
                }
            } else if (index == 1) {
                /** Bài trên tay của người chơi bên phải */
                Entity backCard;
                for (int i = 0; i < 6; i++) {
                    float delay;
                    // The first card gets delay -1 and is the one kept in charCard; the others use
                    // 0.5 + 0.08 * i, which is 0.58 s for i = 1 up to 0.9 s for i = 5.
                    if (i == 0) {
                        delay = -1;
                    } else {
                        delay = 0.5f + 0.08f * i;
                    }
                    backCard = EntityFactory.createCard(world, 357f, 164f,
                            52, false, delay, 0.7f, CardComponent.Group.BAI_TREN_TAY);
                    PositionComponent position = backCard.getComponent(PositionComponent.class) ;
                    EntityUtils.tweeningPosition(backCard, position.x, position.y, 605 - position.x, 185 - position.y,
                            0.08f * i, 0.08f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                    backCard.addToWorld();
                    if (delay < 0) {
                        charCard[index] = backCard;
                    }
                }
                cardRemainLabel[index].setPosition(632f, 230f);
                cardRemainLabel[index].setVisible(true);
            } else if (index == 2) {
                /** Bài trên tay của người chơi phía trước */
                Entity backCard;
                for (int i = 0; i < 6; i++) {
                    float delay;
                    if (i == 0) {
                        delay = -1;
                    } else {
                        delay = 0.5f + 0.08f * i;
                    }
                    backCard = EntityFactory.createCard(world, 357f, 164f,
                            52, false, delay, 0.7f, CardComponent.Group.BAI_TREN_TAY);
                    PositionComponent position = backCard.getComponent(PositionComponent.class) ;
                    EntityUtils.tweeningPosition(backCard, position.x, position.y, 330 - position.x, -10 - position.y,
                            0.08f * i, 0.08f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                    backCard.addToWorld();
                    if (delay < 0) {
                        charCard[index] = backCard;
                    }
                }
                cardRemainLabel[index].setPosition(358f, 30f);
                cardRemainLabel[index].setVisible(true);
            } else if (index == 3) {
                /** Bài trên tay của người chơi bên trái */
                Entity backCard;
                for (int i = 0; i < 6; i++) {
                    float delay;
                    if (i == 0) {
                        delay = -1;
                    } else {
                        delay = 0.5f + 0.08f * i;
                    }
                    backCard = EntityFactory.createCard(world, 357f, 164f,
                            52, false, delay, 0.7f, CardComponent.Group.BAI_TREN_TAY);
                    PositionComponent position = backCard.getComponent(PositionComponent.class) ;
                    EntityUtils.tweeningPosition(backCard, position.x, position.y, 98 - position.x, 185 - position.y,
                            0.08f * i, 0.08f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                    backCard.addToWorld();
                    if (delay < 0) {
                        charCard[index] = backCard;
                    }
                }
                cardRemainLabel[index].setPosition(125f, 230f);
                cardRemainLabel[index].setVisible(true);
            }
        }
    }

    /**
     * Removing the entry also drops the card from later sortCard layouts.
     */
    private void deleteCard(int value) {
        if (cardByValue.get(value) != null) {
            cardByValue.get(value).deleteFromWorld();
            cardByValue.remove(value);
        }
    }

    /**
     * Only x changes; each card slides to i * 50 + 100 in the new order. Values with no entity are
     * skipped, so cardRemainEntity holds only cards still on screen, in display order.
     */
    private void sortCard(List<Integer> values) {
        if (Config.SOUND) {
            sortCardSound.play();
        }
        cardRemainEntity.clear();
        Entity card;
        for (int i = 0; i < values.size(); i++) {
            card = cardByValue.get(values.get(i));
            if (card != null) {
                PositionComponent p = card.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(card, p.x, p.y, i * 50 + 100 - p.x, 0, 0, 0, 0.2f, 0.2f,
                        TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                cardRemainEntity.add(values.get(i));
            }
        }

        // The touch handler is refreshed after the layout changes. Suggestions appear only when it
        // is this player's turn.
        cardHandlerSystem.refresh();
        if (seat == turn) {
            showSuggestFight();
        }
    }

}
