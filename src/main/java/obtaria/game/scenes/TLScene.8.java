package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import java.util.List;
import java.util.WeakHashMap;
import obtaria.game.components.CardComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Config;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.TalaConstants;
import obtaria.game.objects.Clock;

/**
 * Table scene. Per-position arrays and the eatCards lists are indexed by screen position (0 is the
 * local view, then 1 to 3), while users, host and seat use server seat numbers.
 */
public class TLScene extends Scene {

    //information of controller
    private int host, seat, oldSeat;
    /**
     * Indexed by seat number; an empty seat holds null.
     */
    private Entity[] users;

    private Button startButton;

    private Sound fightSound;
    private Sound downPhomSound;

    //information of game
    private boolean playing = false;

    private int soBaiAn[];
    /**
     * Count of discards already shown at each screen position; each new discard is placed 20 px to
     * the right of the previous one.
     */
    private int soBaiDanh[];

    /**
     * Cards shown in the first meld row per screen position. Row layout uses the loop index, not
     * these counters.
     */
    private int soBaiPhom1[];
    private int soBaiPhom2[];
    private int soBaiPhom3[];

    private Clock clock;

    //card value - entity
    private WeakHashMap<Integer, Entity> cardByValue;

    private List<Integer> playerCards;

    //eaten card values per seat
    private List<Integer> eatCards0, eatCards1, eatCards2, eatCards3;

    private List<Integer> canFightCards;
    private List<Integer> listFightCards;

    /**
     * Moves the host flag from the current host's user entity to newHost. Does nothing if either
     * host or newHost is negative, so a negative host is never replaced here.
     */
    private void updateHost(int newHost, boolean isPlaying) {
        if(host < 0 || newHost < 0) return;
        if(users[host] != null) {
            UserComponent sou_u = users[host].getComponent(UserComponent.class);
            sou_u.isHost = false;
        }
        host = newHost;
        if(users[host] != null) {
            UserComponent des_u = users[host].getComponent(UserComponent.class);
            des_u.isHost = true;
        }
        // Counts occupied seats; the start button needs at least two players.
        int numberRemain = 0;
        for(int i = 0; i<users.length; i++) {
            if(users[i] != null) numberRemain++;
        }
        // The start button appears only between games, when the local player is host and someone
        // else is seated. Showing it also stops the clock.
        if(!isPlaying &&
                host >= 0 &&
                seat == host && numberRemain > 1) {
            startButton.setVisible(true);
            clock.stop();
        }
        // Lock button visibility follows the playing field, while the start button above follows
        // the isPlaying argument.
        if(!playing && inviteButton.isVisible() &&
                seat >= 0 &&
                seat == host) {
            showLockButton(true);
        } else {
            showLockButton(false);
        }
    }

    /**
     * Shows the cards played by the given seat, sliding them onto that seat's discard pile.
     */
    private void fightCard(List<Integer> cards, int seat) {
        int index;
        if(this.seat >= 0) {
            // Converts a seat number to a screen position so the local player is always 0. The +4
            // keeps the result non-negative because Java's % keeps the sign of the left operand.
            // Example: local seat 2, playing seat 1 gives (1 - 2 + 4) % 4 = 3. A viewer without a
            // seat uses oldSeat, and with neither, the raw seat number.
            index = (seat - this.seat + 4)%4;
        } else if (oldSeat >= 0) {
            index = (seat - this.oldSeat + 4)%4;
        } else {
            index = seat;
        }

        // Position 0 with this.seat != seat happens only when the viewer has no seat (this.seat <
        // 0) and the cards come from oldSeat.
        if(index == 0) {
            //mycard
            if(this.seat == seat) {
                for (int i = 0; i < cards.size(); i++) {
                    // Cards already in listFightCards are skipped, so a repeated play message does
                    // not move or count the card twice.
                    if (!listFightCards.contains(cards.get(i))) {
                        if (Config.SOUND)
                            fightSound.play();
                        // A card with no entity is skipped and not counted.
                        Entity e = cardByValue.get(cards.get(i));
                        if (e != null) {
                            PositionComponent p = e.getComponent(PositionComponent.class);
                            // The hand card is redrawn as a new discard entity at the same spot
                            // and scale 1, then shrunk to 0.6 while it moves. Example: with 2
                            // discards already, it lands at x = 465 + 2 * 20 = 505, y = 250.
                            Entity en = EntityFactory.createCard(world, p.x, p.y, cards.get(i), false, -1, 1, CardComponent.Group.BAI_DANH);
                            PositionComponent po = en.getComponent(PositionComponent.class);
                            CardComponent ca = en.getComponent(CardComponent.class);
                            EntityUtils.tweeningPosition(en, po.x, po.y, 465 + soBaiDanh[0] * 20 - po.x, 250 - po.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                            EntityUtils.tweeningCard(en, ca.mScale, 0.6f - ca.mScale, 0.0f, 0.1f, EasingComponent.Type.Linear);
                            // The old hand entity is removed before the map entry is overwritten,
                            // so no entity for this value is left without a map entry.
                            deleteCard(cards.get(i));
                            playerCards.remove(cards.get(i));
                            en.addToWorld();
                            cardByValue.put(cards.get(i), en);
                            listFightCards.add(cards.get(i));
                            soBaiDanh[0]++;
                        }
                    }
                }
                // Any cards marked as playable are cleared once the local player has played.
                canFightCards.clear();
                return;
            }

            // For other viewers the sound plays once per call; in the local branch above it plays
            // once per card.
            if (Config.SOUND)
                fightSound.play();

            for (int i = 0; i < cards.size(); i++) {
                // Cards from other players start at a fixed point for that screen position,
                // already at scale 0.6.
                Entity e = EntityFactory.createCard(world, 360, 385, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 465 + soBaiDanh[0] * 20 - p.x, 250 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards.get(i), e);
                soBaiDanh[0]++;
            }
        } else if(index == 1) {
            if (Config.SOUND)
                fightSound.play();
            for (int i = 0; i < cards.size(); i++) {
                Entity e = EntityFactory.createCard(world, 650, 195, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 465 + soBaiDanh[1] * 20 - p.x, 90 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards.get(i), e);
                soBaiDanh[1]++;
            }
        } else if(index == 2) {
            if (Config.SOUND)
                fightSound.play();
            for (int i = 0; i < cards.size(); i++) {
                Entity e = EntityFactory.createCard(world, 360, 0, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 195 + soBaiDanh[2] * 20 - p.x, 90 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards.get(i), e);
                soBaiDanh[2]++;
            }
        } else if(index == 3) {
            if (Config.SOUND)
                fightSound.play();
            for (int i = 0; i < cards.size(); i++) {
                Entity e = EntityFactory.createCard(world, 75, 195, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 195 + soBaiDanh[3] * 20 - p.x, 250 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards.get(i), e);
                soBaiDanh[3]++;
            }
        }
    }

    /**
     * Shows up to three melds laid down by a seat, one row each, then clears that seat's eaten
     * cards.
     */
    private void downCards(List<Integer> cards1, List<Integer> cards2, List<Integer> cards3, int seat) {
        if(Config.SOUND)
            downPhomSound.play();

        int index;
        if(this.seat >= 0) {
            index = (seat - this.seat + 4)%4;
        } else if (oldSeat >= 0) {
            index = (seat - this.oldSeat + 4)%4;
        } else {
            index = seat;
        }

        if(index == 0) {
            // Rows are 35 px apart. If all three melds are present the first row starts at y =
            // 200, so the rows are at 200, 235 and 270; otherwise at 235, 270 and 305. Row offsets
            // are fixed even when an earlier meld is empty.
            int yStart = 235;
            if(cards1.size() > 0 && cards2.size() > 0 && cards3.size() > 0)
                yStart = 200;
            //mycard
            if(this.seat == seat) {
                // The local player's meld cards come from the hand. Each one is redrawn as a meld
                // entity at its hand position and shrunk from scale 1 to 0.6. Cards without an
                // entity are skipped and not counted.
                for (int i = 0; i < cards1.size(); i++) {
                    Entity e = cardByValue.get(cards1.get(i));
                    if(e != null) {
                        PositionComponent p = e.getComponent(PositionComponent.class);
                        Entity en = EntityFactory.createCard(world, p.x, p.y, cards1.get(i), false, -1, 1, CardComponent.Group.BAI_PHOM);
                        PositionComponent po = en.getComponent(PositionComponent.class);
                        CardComponent ca = en.getComponent(CardComponent.class);
                        // x comes from the loop index, so each meld starts at x = 325 whatever is
                        // already shown. Example: third card at x = 365.
                        EntityUtils.tweeningPosition(en, po.x, po.y, 325 + i * 20 - po.x, yStart - po.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                        EntityUtils.tweeningCard(en, ca.mScale, 0.6f - ca.mScale, 0.0f, 0.1f, EasingComponent.Type.Linear);
                        deleteCard(cards1.get(i));
                        playerCards.remove(cards1.get(i));
                        en.addToWorld();
                        cardByValue.put(cards1.get(i), en);
                        soBaiPhom1[0]++;
                    }
                }

                for(int i = 0; i < cards2.size(); i++) {
                    Entity e = cardByValue.get(cards2.get(i));
                    if(e != null) {
                        PositionComponent p = e.getComponent(PositionComponent.class);
                        Entity en = EntityFactory.createCard(world, p.x, p.y, cards2.get(i), false, -1, 1, CardComponent.Group.BAI_PHOM);
                        PositionComponent po = en.getComponent(PositionComponent.class);
                        CardComponent ca = en.getComponent(CardComponent.class);
                        EntityUtils.tweeningPosition(en, po.x, po.y, 325 + i * 20 - po.x, yStart + 35 - po.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                        EntityUtils.tweeningCard(en, ca.mScale, 0.6f - ca.mScale, 0.0f, 0.1f, EasingComponent.Type.Linear);
                        deleteCard(cards2.get(i));
                        playerCards.remove(cards2.get(i));
                        en.addToWorld();
                        cardByValue.put(cards2.get(i), en);
                        soBaiPhom2[0]++;
                    }
                }

                for(int i = 0; i < cards3.size(); i++) {
                    Entity e = cardByValue.get(cards3.get(i));
                    if(e != null) {
                        PositionComponent p = e.getComponent(PositionComponent.class);
                        Entity en = EntityFactory.createCard(world, p.x, p.y, cards3.get(i), false, -1, 1, CardComponent.Group.BAI_PHOM);
                        PositionComponent po = en.getComponent(PositionComponent.class);
                        CardComponent ca = en.getComponent(CardComponent.class);
                        EntityUtils.tweeningPosition(en, po.x, po.y, 325 + i * 20 - po.x, yStart + 70 - po.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                        EntityUtils.tweeningCard(en, ca.mScale, 0.6f - ca.mScale, 0.0f, 0.1f, EasingComponent.Type.Linear);
                        deleteCard(cards3.get(i));
                        playerCards.remove(cards3.get(i));
                        en.addToWorld();
                        cardByValue.put(cards3.get(i), en);
                        soBaiPhom3[0]++;
                    }
                }
            } else {
                // Any existing entity for the value is removed first, then the card is drawn again
                // from this position's fixed starting point.
                for(int i = 0; i < cards1.size(); i++) {
                    deleteCard(cards1.get(i));
                    Entity e = EntityFactory.createCard(world, 360, 385, cards1.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                    PositionComponent p = e.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(e, p.x, p.y, 325 + i * 20 - p.x, yStart - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                    e.addToWorld();
                    cardByValue.put(cards1.get(i), e);
                    soBaiPhom1[0]++;
                }

                for(int i = 0; i < cards2.size(); i++) {
                    deleteCard(cards2.get(i));
                    Entity e = EntityFactory.createCard(world, 360, 385, cards2.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                    PositionComponent p = e.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(e, p.x, p.y, 325 + i * 20 - p.x, yStart + 35 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                    e.addToWorld();
                    cardByValue.put(cards2.get(i), e);
                    soBaiPhom2[0]++;
                }

                for(int i = 0; i < cards3.size(); i++) {
                    deleteCard(cards3.get(i));
                    Entity e = EntityFactory.createCard(world, 360, 385, cards3.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                    PositionComponent p = e.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(e, p.x, p.y, 325 + i * 20 - p.x, yStart + 70 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                    e.addToWorld();
                    cardByValue.put(cards3.get(i), e);
                    soBaiPhom3[0]++;
                }
            }
            // Eaten cards for this position are reset after melding, both the count and the list.
            soBaiAn[0] = 0;
            eatCards0.clear();
        } else if(index == 1) {
            for(int i = 0; i < cards1.size(); i++) {
                deleteCard(cards1.get(i));
                Entity e = EntityFactory.createCard(world, 650, 195, cards1.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 475 + i * 20 - p.x, 150 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards1.get(i), e);
                soBaiPhom1[1]++;
            }

            for(int i = 0; i < cards2.size(); i++) {
                deleteCard(cards2.get(i));
                Entity e = EntityFactory.createCard(world, 650, 195, cards2.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 475 + i * 20 - p.x, 185 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards2.get(i), e);
                soBaiPhom2[1]++;
            }

            for(int i = 0; i < cards3.size(); i++) {
                deleteCard(cards3.get(i));
                Entity e = EntityFactory.createCard(world, 650, 195, cards3.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 475 + i * 20 - p.x, 220 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards3.get(i), e);
                soBaiPhom3[1]++;
            }
            soBaiAn[1] = 0;
            eatCards1.clear();
        } else if(index == 2) {
            for(int i = 0; i < cards1.size(); i++) {
                deleteCard(cards1.get(i));
                Entity e = EntityFactory.createCard(world, 360, 0, cards1.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 325 + i * 20 - p.x, 75 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards1.get(i), e);
                soBaiPhom1[2]++;
            }

            for(int i = 0; i < cards2.size(); i++) {
                deleteCard(cards2.get(i));
                Entity e = EntityFactory.createCard(world, 360, 0, cards2.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 325 + i * 20 - p.x, 110 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards2.get(i), e);
                soBaiPhom2[2]++;
            }

            for(int i = 0; i < cards3.size(); i++) {
                deleteCard(cards3.get(i));
                Entity e = EntityFactory.createCard(world, 360, 0, cards3.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 325 + i * 20 - p.x, 145 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards3.get(i), e);
                soBaiPhom3[2]++;
            }
            soBaiAn[2] = 0;
            eatCards2.clear();
        } else if(index == 3) {
            for(int i = 0; i < cards1.size(); i++) {
                deleteCard(cards1.get(i));
                Entity e = EntityFactory.createCard(world, 75, 195, cards1.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 165 + i * 20 - p.x, 150 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards1.get(i), e);
                soBaiPhom1[3]++;
            }

            for(int i = 0; i < cards2.size(); i++) {
                deleteCard(cards2.get(i));
                Entity e = EntityFactory.createCard(world, 75, 195, cards2.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 165 + i * 20 - p.x, 185 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards2.get(i), e);
                soBaiPhom2[3]++;
            }

            for(int i = 0; i < cards3.size(); i++) {
                deleteCard(cards3.get(i));
                Entity e = EntityFactory.createCard(world, 75, 195, cards3.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 165 + i * 20 - p.x, 220 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards3.get(i), e);
                soBaiPhom3[3]++;
            }
            soBaiAn[3] = 0;
            eatCards3.clear();
        }
    }

    /**
     * Moves one discarded card from one seat's discard pile to another's. Seats are converted to
     * screen positions as in fightCard.
     */
    private void shiftCard(int card, int seatSrc, int seatDest) {
        int indexSrc, indexDest;
        if(seat >= 0) {
            indexSrc = (seatSrc - seat + 4)%4;
            indexDest = (seatDest - seat + 4)%4;
        } else if(oldSeat >= 0) {
            indexSrc = (seatSrc - oldSeat + 4)%4;
            indexDest = (seatDest - oldSeat + 4)%4;
        } else {
            indexSrc = seatSrc;
            indexDest = seatDest;
        }

        Entity e = cardByValue.get(card);
        // An unknown card is ignored and neither pile count changes.
        if(e != null) {
            PositionComponent p = e.getComponent(PositionComponent.class);
            float x = p.x, y = p.y;
            // Base points match the discard piles in fightCard, so the card lands where the next
            // discard of the destination seat would go.
            if(indexDest == 0) {
                x = 465;
                y = 250;
            } else if(indexDest == 1) {
                x = 465;
                y = 90;
            } else if(indexDest == 2) {
                x = 195;
                y = 90;
            } else if(indexDest == 3) {
                x = 195;
                y = 250;
            }

            // The destination count is read before it is incremented. Example: destination 1 with
            // 3 discards gives x = 465 + 3 * 20 = 525, y = 90.
            EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiDanh[indexDest] * 20 - p.x, y - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
            soBaiDanh[indexSrc]--;
            soBaiDanh[indexDest]++;
        }

    }
}
