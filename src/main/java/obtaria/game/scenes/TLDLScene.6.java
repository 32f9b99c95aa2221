package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import java.util.ArrayList;
import java.util.List;
import obtaria.game.components.CardComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.NumberComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.TouchComponent;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.game.utils.SystemObserver;
import obtaria.impl.Game;

public class TLDLScene extends Scene {
    private TouchedCardHandlerSystem cardHandlerSystem;
    /**
     * Card values, not entity ids: value % 13 is the rank and value / 13 breaks ties between equal
     * ranks, a lower quotient beating a higher one. For example, 27 has rank 1 and quotient 2.
     * Ranks order as 2 through 12, then 0, then 1 highest.
     */
    private List<Integer> cardRemainEntity;
    private Image arrow;
    private List<Integer> listCardSelected, resultSuggest;
    private int caculateSeat, seat;
    private List<Entity> result;
    List<Integer> temp;

    private SystemObserver cardObserver;

    private void createNumberResult(int status, long money, String type) {
        String path;
        // A zero amount uses the dark digits.
        if (money > 0)
            path = "yellow_number";
        else
            path = "dark_number";

        // Status picks the seat position. Any value other than 0 to 3 creates nothing.
        switch (status) {
            case 0: {
                Entity number = null;
                if (seat == caculateSeat) {
                    // Small amounts are centred. Larger ones are anchored near the screen edge
                    // with LEFT or RIGHT justification, so extra digits grow inward.
                    if (Math.abs(money) < 1000)
                        number = EntityFactory.createNumbers(world, 46, 420, 3, type, path, NumberComponent.Justification.CENTER);
                    else
                        number = EntityFactory.createNumbers(world, 10, 420, 3, type, path, NumberComponent.Justification.LEFT);
                } else {
                    number = EntityFactory.createNumbers(world, 480, 420, 3, type, path, NumberComponent.Justification.CENTER);
                }

                PositionComponent positionComponent = number.getComponent(PositionComponent.class);
                if (positionComponent == null || number == null)
                    return;
                EntityUtils.tweeningPosition(number, (float) positionComponent.x, (float) positionComponent.y, 0f, -90f, 0, 0, .2f, .2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                EntityUtils.tweeningNumbers(number, 1f, -1f, 2f, .5f, EasingComponent.Type.Linear);
                number.addToWorld();
                break;
            }
            case 1: {
                Entity number = null;
                if (Math.abs(money) < 1000) {
                    number = EntityFactory.createNumbers(world, 746, 240, 3, type, path, NumberComponent.Justification.CENTER);
                } else {
                    number = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 3, type, path, NumberComponent.Justification.RIGHT);
                }

                PositionComponent positionComponent = number.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(number, (float) positionComponent.x, (float) positionComponent.y, 0f, -90f, 0, 0, .2f, .2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                EntityUtils.tweeningNumbers(number, 1f, -1f, 2f, .5f, EasingComponent.Type.Linear);
                number.addToWorld();
                break;
            }
            case 2: {
                Entity number = EntityFactory.createNumbers(world, 480, 43, 3, type, path, NumberComponent.Justification.CENTER);
                PositionComponent positionComponent = number.getComponent(PositionComponent.class);
                // This seat floats up by 55, while the others move by -90.
                EntityUtils.tweeningPosition(number, (float) positionComponent.x, (float) positionComponent.y, 0f, 55f, 0, 0, .2f, .2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                EntityUtils.tweeningNumbers(number, 1f, -1f, 2f, .5f, EasingComponent.Type.Linear);
                number.addToWorld();
                break;
            }
            case 3: {
                Entity number = null;
                if (Math.abs(money) < 1000) {
                    number = EntityFactory.createNumbers(world, 56, 240, 3, type, path, NumberComponent.Justification.CENTER);
                } else {
                    number = EntityFactory.createNumbers(world, 10, 240, 3, type, path, NumberComponent.Justification.LEFT);
                }
                PositionComponent positionComponent = number.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(number, (float) positionComponent.x, (float) positionComponent.y, 0f, -90f, 0, 0, .2f, .2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                EntityUtils.tweeningNumbers(number, 1f, -1f, 2f, .5f, EasingComponent.Type.Linear);
                number.addToWorld();
                break;
            }
        }
    }

    /**
     * cardsFight is read as ordered lowest first. Index 0 gives the starting rank, and the last
     * card gives the rank and quotient to beat.
     */
    private void suggestionCard(List<Integer> cardsFight) {
        int tempResult;
        List<Integer> temp;
        List<Integer> resultSuggets = new ArrayList<>();
        switch (cardsFight.size()) {
            case 1:
                switch (cardsFight.get(0) % 13) {
                    case 1:
                        // A single rank 1 card is answered first by four of a kind, then by three
                        // consecutive pairs, and only then by a rank 1 card with a lower quotient.
                        if ((temp = checkTuquy(-1, false)) != null) {
                            resultSuggets.addAll(temp);
                        } else if ((temp = checkDoiThong(3, 2, -1)) != null) {
                            resultSuggets.addAll(temp);
                        } else {
                            for (int i = 0; i < cardRemainEntity.size(); i++) {
                                if (cardRemainEntity.get(i) % 13 == 1 && (cardRemainEntity.get(i) / 13 < cardsFight.get(0) / 13)) {
                                    resultSuggets.add(cardRemainEntity.get(i));
                                    break;
                                }
                            }
                        }
                        break;
                    case 0:
                        for (int i = 0; i < cardRemainEntity.size(); i++) {
                            // Takes the first card in list order that is either rank 0 with a
                            // lower quotient or any rank 1.
                            if ((cardRemainEntity.get(i) % 13 == 0 && cardRemainEntity.get(i) / 13 < cardsFight.get(0) / 13)
                                    || cardRemainEntity.get(i) % 13 == 1) {
                                resultSuggets.add(cardRemainEntity.get(i));
                                break;
                            }
                        }
                        break;
                    default:
                        // 77 means no candidate has been picked yet. Every replacement rule below
                        // and the final add compare against it.
                        tempResult = 77;
                        for (int i = 0; i < cardRemainEntity.size(); i++) {
                            if (cardRemainEntity.get(i) % 13 == 1) {
                                if (tempResult == 77)
                                    tempResult = cardRemainEntity.get(i);
                            } else if (cardRemainEntity.get(i) % 13 == 0) {
                                // A rank 0 card only replaces an empty pick or a rank 1 pick, so
                                // the lowest card that wins is preferred.
                                if (tempResult == 77 || tempResult % 13 == 1)
                                    tempResult = cardRemainEntity.get(i);
                            } else if (cardRemainEntity.get(i) % 13 == cardsFight.get(0) % 13) {
                                // A card of the same rank with a lower quotient replaces whatever
                                // was picked so far.
                                if (cardRemainEntity.get(i) / 13 < cardsFight.get(0) / 13)
                                    tempResult = cardRemainEntity.get(i);
                            } else if (cardRemainEntity.get(i) % 13 > cardsFight.get(0) % 13) {
                                if (tempResult == 77)
                                    tempResult = cardRemainEntity.get(i);
                                else if (tempResult % 13 == 0 || tempResult % 13 == 1)
                                    tempResult = cardRemainEntity.get(i);
                                else if (tempResult % 13 > cardRemainEntity.get(i) % 13)
                                    tempResult = cardRemainEntity.get(i);
                            }
                        }
                        if (tempResult != 77)
                            resultSuggets.add(tempResult);
                        break;
                }
                break;
            case 2:
                switch (cardsFight.get(0) % 13) {
                    case 1:
                        // A rank 1 pair is answered by a higher rank 1 pair, then four of a kind,
                        // then three consecutive pairs.
                        if ((temp = checkDoi(1)) != null) {
                            resultSuggets.addAll(temp);
                        } else if ((temp = checkTuquy(-1, false)) != null) {
                            resultSuggets.addAll(temp);
                        } else if ((temp = checkDoiThong(3, 2, -1)) != null) {
                            resultSuggets.addAll(temp);
                        }
                        break;
                    default:
                        if ((temp = checkDoi(cardsFight.get(0) % 13)) != null) {
                            resultSuggets.addAll(temp);
                        }
                        break;
                }
                break;
            case 3:
                // Equal first two ranks means a triple. Otherwise the cards are a run.
                if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
                    if ((temp = checkVenh3(cardsFight.get(0) % 13)) != null) {
                        resultSuggets.addAll(temp);
                    }
                } else {
                    if ((temp = checkDay(3, cardsFight.get(0) % 13, cardsFight.get(2) % 13, cardsFight.get(2) / 13)) != null) {
                        resultSuggets.addAll(temp);
                    }
                }
                break;
            case 4:
                if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
                    if ((temp = checkTuquy(cardsFight.get(0) % 13, false)) != null) {
                        resultSuggets.addAll(temp);
                    } else if ((temp = checkDoiThong(4, 2, -1)) != null) {
                        resultSuggets.addAll(temp);
                    }
                } else {
                    if ((temp = checkDay(4, cardsFight.get(0) % 13, cardsFight.get(3) % 13, cardsFight.get(3) / 13)) != null) {
                        resultSuggets.addAll(temp);
                    }
                }
                break;
            case 6:
                if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
                    if ((temp = checkTuquy(-1, false)) != null) {
                        resultSuggets.addAll(temp);
                    } else if ((temp = checkDoiThong(3, cardsFight.get(0) % 13, cardsFight.get(5) / 13)) != null) {
                        resultSuggets.addAll(temp);
                    } else if ((temp = checkDoiThong(4, 2, -1)) != null) {
                        resultSuggets.addAll(temp);
                    }
                } else {
                    if ((temp = checkDay(6, cardsFight.get(0) % 13, cardsFight.get(5) % 13, cardsFight.get(5) / 13)) != null) {
                        resultSuggets.addAll(temp);
                    }
                }
                break;
            case 8:
                // The break leaves the switch, skipping the straight fallback below.
                if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
                    if ((temp = checkDoiThong(4, cardsFight.get(0) % 13, cardsFight.get(7) / 13)) != null) {
                        resultSuggets.addAll(temp);
                        break;
                    }
                }
                // no matching pair sequence: fall back to a straight
                if ((temp = checkDay(8, cardsFight.get(0) % 13, cardsFight.get(7) % 13, cardsFight.get(7) / 13)) != null) {
                    resultSuggets.addAll(temp);
                }
                break;
            default:
                // An empty play finds nothing, which leads to the arrow below.
                if (cardsFight.size()>0){
                    if ((temp = checkDay(cardsFight.size(), cardsFight.get(0) % 13,
                            cardsFight.get(cardsFight.size()-1) % 13, cardsFight.get(cardsFight.size()-1) / 13)) != null) {
                        resultSuggets.addAll(temp);
                    }
                }
                break;
        }

        // When nothing can beat the played cards, the earlier suggestion is left as it was and the
        // arrow is shown instead.
        if (resultSuggets == null || resultSuggets.size() <= 0) {
            arrow.setVisible(true);
            arrow.setPosition(215 - 150, 455 - 50);
            // Clearing first keeps repeated calls from stacking bounce loops. The moveTo targets
            // take x and y right after setPosition, so the arrow goes up 10 px and back.
            arrow.clearActions();
            arrow.addAction(Actions.forever(Actions.sequence(Actions.moveTo(arrow.getX(), arrow.getY() + 10, .15f), Actions.delay(.1f), Actions.moveTo(arrow.getX(), arrow.getY(), .15f), Actions.delay(.1f))));
        } else {
            resultSuggest.clear();
            resultSuggest.addAll(resultSuggets);
        }

        // Runs even when nothing was found, so the click observer is always replaced.
        showSuggest();
    }

    /**
     * mask == -1 accepts any four of a kind. Otherwise isEqual chooses between an exact rank match
     * and a rank that beats mask. Returns null when fewer than 4 cards remain or nothing matches.
     */
    private List<Integer> checkTuquy(int mask, boolean isEqual) {
        List<Integer> result = new ArrayList<>();
        if (cardRemainEntity.size() < 4)
            return null;

        int countTuQuy;
        for (int i = 0; i < cardRemainEntity.size() - 1; i++) {
            if (result != null && result.size() > 0) {
                result.clear();
            }
            countTuQuy = 1;
            for (int j = i + 1; j < cardRemainEntity.size(); j++) {
                if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13) {
                    countTuQuy++;
                }
            }

            // The count reaches 4 only at the first card of a rank, since it counts cards after i.
            if (countTuQuy == 4) {
                if (mask == -1) {
                    result.add(cardRemainEntity.get(i));
                    for (int j = i + 1; j < cardRemainEntity.size(); j++) {
                        if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13) {
                            result.add(cardRemainEntity.get(j));
                        }
                    }
                    return result;
                } else {
                    if (!isEqual) {
                        result.add(cardRemainEntity.get(i));
                        if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0 || (cardRemainEntity.get(i) % 13) > mask) {
                            for (int j = i + 1; j < cardRemainEntity.size(); j++) {
                                if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13) {
                                    result.add(cardRemainEntity.get(j));
                                }
                            }
                            return result;
                        }
                    } else {
                        if (isEqual) {
                            result.add(cardRemainEntity.get(i));
                            if (cardRemainEntity.get(i) % 13 == mask) {
                                for (int j = i + 1; j < cardRemainEntity.size(); j++) {
                                    if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13) {
                                        result.add(cardRemainEntity.get(j));
                                    }
                                }

                                return result;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * length counts pairs, so a match holds length * 2 cards. For example, 3 gives 6. Returns null
     * when none is found.
     */
    private List<Integer> checkDoiThong(int length, int min, int chat) {
        List<Integer> result = new ArrayList<>();
        if (cardRemainEntity.size() < length * 2)
            return null;

        for (int i = 0; i < cardRemainEntity.size(); i++) {
            if (cardRemainEntity.get(i) % 13 != 1 && cardRemainEntity.get(i) >= min) {
                if (result != null && result.size() > 0) {
                    result.clear();
                }

                // Rank 1 never starts a run, and a start must be rank 11 or lower.
                if (cardRemainEntity.get(i) % 13 <= 11) {
                    result.add(cardRemainEntity.get(i));
                    // A single pass in list order, so a run is found only if its cards appear in
                    // rising order in cardRemainEntity.
                    for (int j = 0; j < cardRemainEntity.size(); j++) {
                        // The odd/even size picks which link is needed next. Odd means a second
                        // card of the same rank with a different quotient, even means the next
                        // rank, with 12 followed by 0.
                        if (result.size() % 2 == 1) {
                            if (cardRemainEntity.get(j) % 13 == result.get(result.size() - 1) % 13
                                    && cardRemainEntity.get(j) / 13 != result.get(result.size() - 1) / 13) {
                                result.add(cardRemainEntity.get(j));
                            }
                        } else {
                            if (cardRemainEntity.get(j) % 13 == 0 && result.get(result.size() - 1) % 13 == 12 ||
                                    cardRemainEntity.get(j) % 13 - 1 == result.get(result.size() - 1) % 13) {
                                result.add(cardRemainEntity.get(j));
                            }
                        }

                        // With chat == -1 the first complete run is returned. Otherwise it is
                        // returned only if it starts above min or one of its last two cards has
                        // quotient 0.
                        if (result.size() == length * 2) {
                            if (result.get(0) % 13 != min || result.get(result.size() - 1) / 13 == 0
                                    || result.get(result.size() - 2) / 13 == 0 || chat == -1)
                                return result;

                        }
                    }
                }
            }
        }
        return null;
    }

    private List<Integer> checkVenh3(int mask) {
        List<Integer> result = new ArrayList<>();
        if (cardRemainEntity.size() < 3)
            return null;

        for (int i = 0; i < cardRemainEntity.size(); i++) {
            if (result.size() > 0)
                result.clear();

            // Nothing beats three of rank 1.
            if (mask == 1) {
                return null;
            } else {
                if (mask == 0) {
                    if (cardRemainEntity.get(i) % 13 == 1) {
                        result.add(cardRemainEntity.get(i));
                        for (int j = 0; j < cardRemainEntity.size(); j++) {
                            if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13 && j != i) {
                                result.add(cardRemainEntity.get(j));
                            }
                            // Returns the first three cards of one rank, in list order.
                            if (result.size() == 3) {
                                return result;
                            }
                        }
                    }
                } else {
                    if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0 || cardRemainEntity.get(i) % 13 > mask) {
                        result.add(cardRemainEntity.get(i));
                        for (int j = 0; j < cardRemainEntity.size(); j++) {
                            if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13 && j != i) {
                                result.add(cardRemainEntity.get(j));
                            }
                            if (result.size() == 3) {
                                return result;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private List<Integer> checkDoi(int mask) {
        List<Integer> result = new ArrayList<>();
        if (cardRemainEntity.size() < 2) {
            return null;
        }

        // The last card never starts a pair but can still be the partner found by the inner loop.
        for (int i = 0; i < cardRemainEntity.size() - 1; i++) {
            if (cardRemainEntity.get(i) % 13 == 1
                    || cardRemainEntity.get(i) % 13 == 0
                    || cardRemainEntity.get(i) % 13 >= mask) {

                if (result != null && result.size() > 0) {
                    result.clear();
                }

                result.add(cardRemainEntity.get(i));
                for (int j = 0; j < cardRemainEntity.size(); j++) {
                    if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13 && i != j) {
                        // A pair of the same rank as mask beats it only if one card has quotient
                        // 0.
                        if (cardRemainEntity.get(i) % 13 == mask) {
                            if (cardRemainEntity.get(i) / 13 == 0 || cardRemainEntity.get(j) / 13 == 0) {
                                result.add(cardRemainEntity.get(j));
                                return result;
                            }
                        } else {
                            // Only a rank 1 pair beats a rank 0 pair. Against rank 1, only the
                            // same-rank rule above applies.
                            if (mask == 0) {
                                if (cardRemainEntity.get(i) % 13 == 1) {
                                    result.add(cardRemainEntity.get(j));
                                    return result;
                                }
                            } else if (mask != 1) {
                                if (cardRemainEntity.get(i) % 13 == 0
                                        || cardRemainEntity.get(i) % 13 == 1
                                        || cardRemainEntity.get(i) % 13 > mask) {
                                    result.add(cardRemainEntity.get(j));
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * max and chat are the rank and quotient of the highest played card. min is the rank of the
     * lowest.
     */
    private List<Integer> checkDay(int length, int min, int max, int chat) {
        List<Integer> result = new ArrayList<>();
        if (cardRemainEntity.size() < length) {
            return null;
        }

        for (int i = 0; i < cardRemainEntity.size(); i++) {
            if (result != null && result.size() > 0) {
                result.clear();
            }

            if (cardRemainEntity.get(i) % 13 >= min) {
                result.add(cardRemainEntity.get(i));

                // A single pass in list order, with rank 1 never joining. The run grows only when
                // the next rank shows up after the current tail.
                for (int j = 0; j < cardRemainEntity.size(); j++) {
                    if (cardRemainEntity.get(j) % 13 != 1) {
                        if (i != j) {
                            if (cardRemainEntity.get(j) % 13 == 0 && result.get(result.size() - 1) % 13 == 12) {
                                result.add(cardRemainEntity.get(j));
                            }else if (result.get(result.size() - 1) % 13 + 1 == cardRemainEntity.get(j) % 13) {
                                result.add(cardRemainEntity.get(j));
                            }
                        }

                        // A run ending on max wins only with a lower quotient than chat. Otherwise
                        // its tail is dropped and the scan goes on. A run ending on rank 0 or
                        // above max wins outright.
                        if (result.size() == length) {
                            if (result.get(result.size() - 1) % 13 == max) {
                                if (result.get(result.size() - 1) / 13 < chat) {
                                    return result;
                                } else {
                                    result.remove(result.size() - 1);
                                }
                            } else if (result.get(result.size() - 1) % 13 == 0 || result.get(result.size() - 1) % 13 > max)
                                return result;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only one observer is registered at a time. When no cards remain, none is registered.
     */
    private void showSuggest() {
        if (cardObserver != null) {
            cardHandlerSystem.removeClickedObserver(cardObserver);
        }

        if (cardRemainEntity.size() > 0) {
            cardObserver = new SystemObserver() {
                @Override
                public void notify(Entity[] es) {
                    if (es != null && es.length > 0) {
                        CardComponent card = es[0].getComponent(CardComponent.class);
                        TouchComponent touch = es[0].getComponent(TouchComponent.class);
                        if (card != null && touch.state == TouchComponent.State.CLICK) {
                            listCardSelected = cardHandlerSystem.getSelectedCards();
                            if (resultSuggest != null && resultSuggest.size() > 0) {
                                int count = 0;
                                for (int i = 0; i < listCardSelected.size(); i++) {
                                    if (resultSuggest.contains(listCardSelected.get(i))) {
                                        count++;
                                    }
                                }

                                // An empty selection also matches here, since count and size are
                                // both 0. The whole suggestion is then selected once and cleared,
                                // and later clicks go to suggetsSelectedCard.
                                if (count == listCardSelected.size()) {
                                    cardHandlerSystem.selectCards(resultSuggest);
                                    resultSuggest.clear();
                                } else {
                                    suggetsSelectedCard(listCardSelected, card.mValue);
                                }
                            } else
                                suggetsSelectedCard(listCardSelected, card.mValue);
                        }
                    }
                }
            };

            cardHandlerSystem.registerClickedObserver(cardObserver);
        }
    }

}
