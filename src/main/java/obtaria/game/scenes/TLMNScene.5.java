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

/**
 * Table scene for four seats. Arrays that are indexed by screen slot use (seat - caculateSeat + 4)
 * % 4, where slot 0 is the bottom of the screen. The users array is indexed by the raw seat number
 * instead.
 */
public class TLMNScene extends Scene {

    private int playingDuration;    // thoi gian danh bai
    private List<Integer> listFightCard; // danh sach card choice, card dc su' dung trong 1 lan danh bai
    private List<Entity> result;

    /**
     * charCard is indexed by screen slot; users is indexed by raw seat.
     */
    private Entity[] charCard, users;
    private Label[] cardRemainLabel;
    /**
     * Both arrays are indexed by screen slot. soBaiDanh also sets the x offset of the next played
     * card in that slot's row.
     */
    private int[] cardRemain, soBaiDanh; // card tai xuat phat, so bai ma nguoi choi da danh
    /**
     * Keyed by card value. A value that is played again replaces the older entity under the same
     * key.
     */
    private WeakHashMap<Integer, Entity> cardFight;
    private int caculateSeat; // seat neu minh in dau tien
    /**
     * Keyed by card value, and used to find this client's own hand entities.
     */
    private WeakHashMap<Integer, Entity> cardByValue;
    private Sound fightCardSound, winGame, lostGame, lowestSound;
    private TextButton boluotButton, danhButton;
    private int turn, seat;
    private List<Integer> cardRemainEntity;
    private Image arrow;

    /**
     * Lays out one play by the given seat. Cards played earlier are dimmed first, so only the
     * newest play stays at full brightness.
     */
    private void fightCard(List<Integer> cards, int seat) {
        Iterator<Map.Entry<Integer, Entity>> iterator = cardFight.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Entity> entry = iterator.next();
            CardComponent c = entry.getValue().getComponent(CardComponent.class);
            if (c != null)
                c.mBrightness = 0.5f;
        }
        if (Config.SOUND) {
            fightCardSound.play();
        }
        // Adding 4 keeps the result non-negative for seats 0..3. For example, seat 1 with
        // caculateSeat 3 gives (1 - 3 + 4) % 4 = 2.
        int index = (seat - caculateSeat + 4) % 4;

        if (index == 0) {
            // The local player's own play moves the real hand entities. A play by another seat in
            // slot 0 is built from scratch at the top instead.
            if (this.seat == seat) {
                for (int i = 0; i < cards.size(); i++) {
                    Entity e = cardByValue.get(cards.get(i));
                    if (e != null) {
                        PositionComponent p = e.getComponent(PositionComponent.class);
                        Entity en = EntityFactory.createCard(world, p.x, p.y, cards.get(i), false, -1, 1f, CardComponent.Group.BAI_DANH);
                        PositionComponent po = en.getComponent(PositionComponent.class);
                        CardComponent ca = en.getComponent(CardComponent.class);
                        // The tween targets are passed as offsets from the current position. Each
                        // card steps 20 px right, so the third card (soBaiDanh[0] = 2) lands at x
                        // = 350, y = 250.
                        EntityUtils.tweeningPosition(en, po.x, po.y, soBaiDanh[0] * 20 + 310 - po.x, 250f - po.y, 0f, 0f, 0.08f, 0.08f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                        EntityUtils.tweeningCard(en, ca.mScale, 0.6f - ca.mScale, 0, 0.08f, TLenConstants.TWEENING1);
                        // The hand entity is deleted here, and the copy created above takes its
                        // place in cardFight.
                        deleteCard(cards.get(i));
                        en.addToWorld();
                        cardFight.put(cards.get(i), en);

                        soBaiDanh[0]++;
                        // cards.get(i) is an Integer, so this removes by value, not by position.
                        // Unboxing it would change which overload is called.
                        cardRemainEntity.remove(cards.get(i));
                    }
                }
            } else {
                // Only other players' counts are decremented here. The local player's own branch
                // above leaves cardRemain untouched.
                cardRemain[index] -= cards.size();
                cardRemainLabel[index].setText("" + cardRemain[index]);
                // Once the count is a single digit, the label moves to a fixed spot for this slot.
                if (cardRemain[index] < 10) {
                    cardRemainLabel[index].setPosition(368f, 425f);
                }
                for (int i = 0; i < cards.size(); i++) {
                    Entity e = EntityFactory.createCard(world, 340f, 425f, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                    PositionComponent p = e.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[0] * 20 + 310 - p.x, 250f - p.y, 0f, 0f, 0.08f, 0.08f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                    e.addToWorld();
                    cardFight.put(cards.get(i), e);
                    soBaiDanh[0]++;
                }
            }
        } else if (index == 1) {
            cardRemain[index] -= cards.size();
            cardRemainLabel[index].setText("" + cardRemain[index]);
            if (cardRemain[index] < 10) {
                cardRemainLabel[index].setPosition(642f, 230f);
            }
            for (int i = 0; i < cards.size(); i++) {
                Entity e = EntityFactory.createCard(world, 630f, 195f, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[1] * 20 + 410 - p.x, 195f - p.y, 0f, 0f, 0.08f, 0.08f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                e.addToWorld();
                cardFight.put(cards.get(i), e);
                soBaiDanh[1]++;
            }
        } else if (index == 2) {
            cardRemain[index] -= cards.size();
            cardRemainLabel[index].setText("" + cardRemain[index]);
            if (cardRemain[index] < 10) {
                cardRemainLabel[index].setPosition(368f, 30f);
            }
            for (int i = 0; i < cards.size(); i++) {
                Entity e = EntityFactory.createCard(world, 340f, 0f, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[2] * 20 + 305 - p.x, 125f - p.y, 0f, 0f, 0.08f, 0.08f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                e.addToWorld();
                cardFight.put(cards.get(i), e);
                soBaiDanh[2]++;
            }
        } else if (index == 3) {
            cardRemain[index] -= cards.size();
            cardRemainLabel[index].setText("" + cardRemain[index]);
            if (cardRemain[index] < 10) {
                cardRemainLabel[index].setPosition(135f, 230f);
            }
            for (int i = 0; i < cards.size(); i++) {
                Entity e = EntityFactory.createCard(world, 95f, 195f, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[3] * 20 + 180 - p.x, 195f - p.y, 0f, 0f, 0.08f, 0.08f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                e.addToWorld();
                cardFight.put(cards.get(i), e);
                soBaiDanh[3]++;
            }
        }
        // A player with no cards left loses the count label and the card-back entity. If that
        // player is the local one, the avatar also slides to the horizontal centre, 36 px left of
        // it.
        if (cardRemain[index] == 0) {
            cardRemainLabel[index].setVisible(false);
            if (charCard[index] != null) {
                charCard[index].deleteFromWorld();
                charCard[index] = null;
            }
            if (seat == this.seat) {
                PositionComponent p = users[seat].getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(users[seat], p.x, p.y, Game.VIRTUAL_WIDTH / 2 - 36 - p.x, 0, 0, 0, 0.08f, 0.08f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            }
        }
    }

    /**
     * Passes the turn to newTurn. If no user sits there, nothing changes, and turn keeps its old
     * value.
     */
    private void nextTurn(int newTurn, int canSkip) {
        // Dimmed for everyone, and brought back to full opacity only when the turn is this
        // client's.
        danhButton.setColor(1, 1, 1, 0.2f);
        if (users[newTurn] != null) {
            // All four timers are cleared first, so only the new player's countdown runs.
            for (int i = 0; i < 4; i++) {
                setTimerToPlayer(i, 0);
            }
            setTimerToPlayer(newTurn, playingDuration);
            turn = newTurn;
            if (seat == newTurn) {
                // canSkip == 1 means there is a play to beat, so suggestions are built against
                // listFightCard. Otherwise the list is cleared and any opening play is suggested.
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
     * Shows one seat's end-of-game rank badge, money change and leftover cards. rank takes 1, 2 or
     * 3, or -1 or -2. Any other rank leaves the small badge name empty.
     */
    private void showResult(int seat, long deltaMoney, long total_money, List<Integer> listCardRemain, int typeLost, int rank) {
        arrow.setVisible(false);
        int index = (seat - caculateSeat + 4) % 4;
        cardRemainLabel[index].setVisible(false);
        if (charCard[index] != null) {
            charCard[index].deleteFromWorld();
            charCard[index] = null;
        }
        setTimerToPlayer(seat, 0);
        setMoneyToPlayer(seat, total_money);
        float x = 0f;
        float y = 0f;
        String name = "";
        if (index == 0) {
            // Slot 0 has two badge positions, depending on whether the local seat is the one shown
            // at the bottom.
            if (this.seat == caculateSeat) {
                x = -29;
                y = 370f;
            } else {
                x = 391;
                y = 380f;
            }
        } else if (index == 1) {
            x = 671f;
            y = 220f;
        } else if (index == 2) {
            x = 391;
            y = 20f;
        } else if (index == 3) {
            x = -19f;
            y = 220f;
        }
        // Sounds play only for the local seat. A gain plays winGame. A loss or zero change plays
        // lostGame for ranks 1 to 3, and lowestSound for -1 and -2.
        if (deltaMoney > 0) {
            if (Config.SOUND && seat == this.seat) {
                winGame.play();
            }
            if (rank == 1) {
                name = "first_small";
            } else if (rank == 2) {
                name = "second_small";
            } else if (rank == 3) {
                name = "third_small";
            } else if (rank == -1) {
                name = "lowest_small";
            } else if (rank == -2) {
                name = "thuacong_small";
            }
        } else if (deltaMoney <= 0) {
            if (rank == 1) {
                name = "first_small";
                if (Config.SOUND && seat == this.seat) {
                    lostGame.play();
                }
            } else if (rank == 2) {
                name = "second_small";
                if (Config.SOUND && seat == this.seat) {
                    lostGame.play();
                }
            } else if (rank == 3) {
                name = "third_small";
                if (Config.SOUND && seat == this.seat) {
                    lostGame.play();
                }
            } else if (rank == -1) {
                if (Config.SOUND && seat == this.seat) {
                    lowestSound.play();
                }
                name = "lowest_small";
            } else if (rank == -2) {
                if (Config.SOUND && seat == this.seat) {
                    lowestSound.play();
                }
                name = "thuacong_small";
            }
        }
        // The rank -2 badge is shifted 35 px right of the other badges.
        if (rank == -2)
            x += 35f;
        // Only a real loss dims the avatar. A zero change leaves it at full brightness.
        if (users[seat] != null && deltaMoney < 0) {
            users[seat].getComponent(BrightnessComponent.class).value = 0.2f;
        }

        Entity e = EntityFactory.createAnimation(world, x, y, name, 1, AnimationComponent.Type.NORMAL,
                AnimationComponent.Layer.ACTOR_3, 1, 5);
        AnimationComponent animation = e.getComponent(AnimationComponent.class);
        animation.mScale = 0;
        EntityUtils.tweeningAnimation(e, animation.mScale, 0.9f, 0, 1f, EasingComponent.Type.EaseOutElastic);
        e.addToWorld();
        result.add(e);

        String value;
        // Negative values already carry their minus sign from String.valueOf, so only gains get a
        // "+". A zero change shows no number.
        if (deltaMoney > 0) {
            value = "+" + String.valueOf(deltaMoney);
        } else {
            value = String.valueOf(deltaMoney);
        }
        if (deltaMoney != 0)
            createNumberResult(index, deltaMoney, value);
        int width = 0;
        int height = 0;

        // The large centred banner appears only for the local player's own result. Any rank not
        // listed keeps the small badge name and a size of 0 × 0.
        if (index == 0 && this.seat == caculateSeat) {
            if (rank == 1) {
                name = "first";
                width = 192;
                height = 60;
            } else if (rank == 2) {
                name = "second";
                width = 192;
                height = 60;
            } else if (rank == 3) {
                name = "third";
                width = 192;
                height = 60;
            } else if (rank == -1) {
                name = "lowest";
                width = 192;
                height = 60;
            } else if (rank == -2) {
                name = "thuacong_big";
                width = 356;
                height = 71;
            }
            // Centred by half its size. For example, 192 × 60 shifts it 96 px left and 30 px down
            // from the centre.
            Entity bigEntity = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - width / 2, Game.VIRTUAL_HEIGHT / 2 - height / 2, name, 1, AnimationComponent.Type.NORMAL,
                    AnimationComponent.Layer.ACTOR_3, 1, 3);
            AnimationComponent bigAnimation = bigEntity.getComponent(AnimationComponent.class);
            bigAnimation.mScale = 0;
            EntityUtils.tweeningAnimation(bigEntity, bigAnimation.mScale, 1f, 0, 1f, EasingComponent.Type.EaseOutElastic);
            bigEntity.addToWorld();
            result.add(bigEntity);

            Entity backEntity = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 88, Game.VIRTUAL_HEIGHT / 2 - 88, (deltaMoney > 0) ? "light_back" : "dark_back", 1, AnimationComponent.Type.NORMAL,
                    AnimationComponent.Layer.ACTOR_1, 1, 3);
            AnimationComponent backAnimation = backEntity.getComponent(AnimationComponent.class);
            backAnimation.mScale = 0;
            EntityUtils.tweeningAnimation(backEntity, backAnimation.mScale, 1f, 0, 1f, EasingComponent.Type.EaseOutElastic);
            backEntity.addToWorld();
        }

        // show the remaining cards of the other players
        if (seat != this.seat) {
            if (index == 0) {
                // Top and bottom slots lay leftover cards out right to left, 20 px apart.
                for (int i = 0; i < listCardRemain.size(); i++) {
                    Entity c = EntityFactory.createCard(world, 340f, 425f, listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
                    PositionComponent p = c.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 5 - i * 20 - p.x, 425f - p.y - 37, 0f, 0f, 0.1f, 0.1f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    EntityUtils.tweeningPosition(users[seat], p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 80 - p.x, 0f, 0f, 0f, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    c.addToWorld();
                }
            } else if (index == 1) {
                for (int i = 0; i < listCardRemain.size(); i++) {
                    Entity c = EntityFactory.createCard(world, 650f, 180f, listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
                    PositionComponent p = c.getComponent(PositionComponent.class);
                    // Side slots stack cards 25 px apart, starting lower by 10 px for each card
                    // below 13. For example, 5 cards start at y = (13 - 5) * 20 / 2 + 50 = 130.
                    EntityUtils.tweeningPosition(c, p.x, p.y, 630 - p.x, i * 25 + ((13 - listCardRemain.size()) * 20 / 2 + 50 - p.y), 0f, 0f, 0.1f, 0.1f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    c.addToWorld();
                }
            } else if (index == 2) {
                for (int i = 0; i < listCardRemain.size(); i++) {
                    Entity c = EntityFactory.createCard(world, 340f, 5f, listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
                    PositionComponent p = c.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 5 - i * 20 - p.x, -4 - p.y, 0f, 0f, 0.1f, 0.1f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    EntityUtils.tweeningPosition(users[seat], p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 80 - p.x, 0f, 0f, 0f, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    c.addToWorld();
                }
            } else if (index == 3) {
                for (int i = 0; i < listCardRemain.size(); i++) {
                    Entity c = EntityFactory.createCard(world, 60f, 180f, listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
                    PositionComponent p = c.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(c, p.x, p.y, 90f - p.x, i * 25 + ((13 - listCardRemain.size()) * 20 / 2 + 50 - p.y), 0f, 0f, 0.1f, 0.1f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    c.addToWorld();
                }
            }
        }

    }

    /**
     * Shows a special-hand win or loss, chosen by type. Types 3 and 6 share the same badge. A zero
     * deltaMoney leaves the name empty and plays no sound.
     */
    private void showResultSpecial(int seat, long deltaMoney, long total_money, int type) {
        arrow.setVisible(false);
        int index = (seat - caculateSeat + 4) % 4;
        cardRemainLabel[index].setVisible(false);
        if (charCard[index] != null) {
            charCard[index].deleteFromWorld();
            charCard[index] = null;
        }
        setTimerToPlayer(seat, 0);
        setMoneyToPlayer(seat, total_money);
        // Only a loss dims the avatar, the same as in showResult.
        if (users[seat] != null && deltaMoney < 0) {
            users[seat].getComponent(BrightnessComponent.class).value = 0.2f;
        }
        float x = 0f;
        float y = 0f;
        String name = "";
        if (index == 0) {
            if (this.seat == caculateSeat) {
                x = -4;
            } else {
                x = 416;
            }
            y = 370;
        } else if (index == 1) {
            x = 696f;
            y = 205f;
        } else if (index == 2) {
            x = 416f;
            y = 20f;
        } else if (index == 3) {
            x = 6f;
            y = 205f;
        }
        if (deltaMoney > 0) {
            if (Config.SOUND && seat == this.seat) {
                winGame.play();
            }
            if (type == 3 || type == 6) {
                name = "tuquy_small";
            } else if (type == 2) {
                name = "5doithong_small";
            } else if (type == 4) {
                name = "3doithong_small";
            } else if (type == 5) {
                name = "6_doi_small";
            } else if (type == 1) {
                name = "sanhrong_small";
            } else if (type == 7) {
                name = "cung_mau";
            }
        } else if (deltaMoney < 0) {
            if (Config.SOUND && seat == this.seat) {
                lowestSound.play();
            }
            name = "thuatrang_small";
        }

        // The loss badge moves 10 px right. Every other badge moves 20 px down.
        Entity e = EntityFactory.createAnimation(world, x + ((name.equals("thuatrang_small")) ? 10 : 0), y - ((!name.equals("thuatrang_small")) ? 20 : 0), name, 1, AnimationComponent.Type.NORMAL,
                AnimationComponent.Layer.ACTOR_3, 1, 4);
        AnimationComponent animation = e.getComponent(AnimationComponent.class);
        animation.mScale = 0;
        EntityUtils.tweeningAnimation(e, animation.mScale, 0.9f, 0, 1f, EasingComponent.Type.EaseOutElastic);
        e.addToWorld();
        result.add(e);

        String value;
        if (deltaMoney > 0) {
            value = "+" + String.valueOf(deltaMoney);
        } else {
            value = String.valueOf(deltaMoney);
        }
        if (deltaMoney != 0)
            createNumberResult(index, deltaMoney, value);

        // The big banner is again shown only for the local player. It sits at a fixed offset of
        // 175 × 100 from the centre, with the backdrop 87 px right and 45 px lower.
        if (index == 0 && this.seat == caculateSeat) {
            if (deltaMoney > 0) {
                if (type == 3 || type == 6) {
                    name = "tuquy_big";
                } else if (type == 2) {
                    name = "5doithong_big";
                } else if (type == 4) {
                    name = "3doithong_big";
                } else if (type == 5) {
                    name = "6_doi";
                } else if (type == 1) {
                    name = "sanhrong_big";
                } else if (type == 7) {
                    name = "cung_mau_small";
                }
            } else {
                name = "thuatrang_big";
            }
            Entity bigEntity = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 175, Game.VIRTUAL_HEIGHT / 2 - 100, name, 1, AnimationComponent.Type.NORMAL,
                    AnimationComponent.Layer.ACTOR_3, 1, 4);
            AnimationComponent bigAnimation = bigEntity.getComponent(AnimationComponent.class);
            bigAnimation.mScale = 0;
            EntityUtils.tweeningAnimation(bigEntity, bigAnimation.mScale, 1f, 0, 1f, EasingComponent.Type.EaseOutElastic);
            bigEntity.addToWorld();
            result.add(bigEntity);

            Entity backEntity = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 175 + 87, Game.VIRTUAL_HEIGHT / 2 - 100 - 45, (deltaMoney > 0) ? "light_back" : "dark_back", 1, AnimationComponent.Type.NORMAL,
                    AnimationComponent.Layer.ACTOR_1, 1, 4);
            AnimationComponent backAnimation = backEntity.getComponent(AnimationComponent.class);
            backAnimation.mScale = 0;
            EntityUtils.tweeningAnimation(backEntity, backAnimation.mScale, 1f, 0, 1f, EasingComponent.Type.EaseOutElastic);
            backEntity.addToWorld();
        }
    }

    /**
     * Fans the special-hand cards out from a shared start point while they grow from scale 0 to 1.
     */
    private void showSpecialCard(List<Integer> specialCard) {
        for (int i = 0; i < specialCard.size(); i++) {
            Entity c = EntityFactory.createCard(world, 357f, 164f, specialCard.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
            PositionComponent p = c.getComponent(PositionComponent.class);
            CardComponent card = c.getComponent(CardComponent.class);
            card.mScale = 0;
            // Cards are 35 px apart, but the row start moves back only 20 px per card. For
            // example, 4 cards start at W/2 - 80 and end at W/2 + 25.
            EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2 - specialCard.size() * 20 + i * 35 - p.x, 220 - p.y, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            EntityUtils.tweeningCard(c, card.mScale, 1 - card.mScale, 0, 0.2f, TLenConstants.TWEENING1);
            c.addToWorld();
        }
    }
}
