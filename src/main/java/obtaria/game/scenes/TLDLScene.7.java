package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import obtaria.game.components.CardComponent;
import obtaria.game.components.TouchComponent;
import obtaria.game.core.EntityFactory;
import obtaria.game.objects.Message;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.game.utils.SystemObserver;
import obtaria.utils.Utils;

/**
 * Cards are ints: value % 13 is the rank and value / 13 the suit. In the suggestion code, rank 1
 * is never used to grow a straight or consecutive pairs, and rank 0 follows rank 12 at the top of
 * a sequence.
 */
public class TLDLScene extends Scene {

    private Table backOptionsTable;
    private TextButton standButton;

    private boolean iPlaying;
    private BitmapFont font13;

    private int seat;

    private Entity[] seats;

    private int[] cardRemain;
    private Label[] cardRemainLabel;
    private Entity[] charCard;

    private TouchedCardHandlerSystem cardHandlerSystem;
    private SystemObserver cardObserver;
    private List<Integer> listCardSelected, listFightCard;
    private List<Integer> cardRemainEntity;

    private boolean notSuggest;

    private int caculateSeat;

    private Vector<Message> messageQueue;
    private int messageDistance;
    private Vector<Message> newMessages;
    private List<Entity> result;
    List<Integer> temp;

    /**
     * goi y bai danh khi nguoi choi bam vao mot la bai
     */
    private void showSuggestFight() {

        // Only one click observer is kept. The previous one is removed first; otherwise each call
        // would add another suggestion on every click.
        if (cardObserver != null) {
            cardHandlerSystem.removeClickedObserver(cardObserver);
        }
        // No observer is registered when cardRemainEntity is empty, so nothing is suggested.
        if (cardRemainEntity.size() > 0) {
            cardObserver = new SystemObserver() {

                @Override
                public void notify(Entity[] entities) {
                    if (entities == null || entities.length <= 0)
                        return;
                    CardComponent card = entities[0].getComponent(CardComponent.class);
                    TouchComponent touch = entities[0].getComponent(TouchComponent.class);

                    // Only clicks on card entities trigger a suggestion. touch is read without a
                    // null check, so card entities are expected to carry a TouchComponent.
                    if ((card != null) && (touch.state == TouchComponent.State.CLICK)) {
                        listCardSelected = cardHandlerSystem.getSelectedCards();
                        suggetsSelectedCard(listCardSelected, card.mValue);
                    }
                }

            };
            cardHandlerSystem.registerClickedObserver(cardObserver);
        }

    }

    /**
     * check doi thong
     */
    private List<Integer> checkDoiThong(List<Integer> selectedCard) {
        // Grows the selection into consecutive pairs by alternation. With an odd count, the next
        // card must match the last card's rank in another suit. With an even count, it must be one
        // rank above, and 12 to 0 is allowed. Each pass adds the first match in cardRemainEntity
        // order. Returns the list once it is even and at least 6 long, e.g. three pairs, and
        // returns null as soon as a pass adds nothing.
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < selectedCard.size(); i++)
            result.add(selectedCard.get(i));
        while (true) {
            int sizeMask = result.size();
            for (int j = 0; j < cardRemainEntity.size(); j++) {
                if (cardRemainEntity.get(j) % 13 == 1)
                    continue;
                if (result.size() % 2 == 1) {
                    if ((cardRemainEntity.get(j) % 13 == (result.get(result.size() - 1) % 13))
                            && ((cardRemainEntity.get(j) / 13) != (result.get(result.size() - 1) / 13))) {
                        result.add(cardRemainEntity.get(j));
                        break;
                    }
                } else {
                    if (((cardRemainEntity.get(j) % 13 == 0 && result.get(result.size() - 1) % 13 == 12)
                            || (cardRemainEntity.get(j) % 13 - 1 == (result.get(result.size() - 1) % 13)))) {
                        result.add(cardRemainEntity.get(j));
                        break;
                    }
                }

            }

            if (result.size() >= 6) {
                if (result.size() % 2 == 0)
                    return result;

            }

            // tiep tuc tim khi vua them duoc dung mot la
            if (result.size() - sizeMask != 1)
                return null;
        }
    }

    /**
     * check venh ba
     */
    private List<Integer> checkVenh3(List<Integer> selectedCard) {
        // Completes three of a kind from one or two selected cards, taking other cards of the
        // first card's rank from cardRemainEntity. Any other selection size, or too few matches,
        // gives null.
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < selectedCard.size(); i++)
            result.add(selectedCard.get(i));
        if (selectedCard.size() == 1) {
            for (int i = 0; i < cardRemainEntity.size(); i++) {
                if (cardRemainEntity.get(i) % 13 == selectedCard.get(0) % 13) {
                    if (cardRemainEntity.get(i) != selectedCard.get(0))
                        result.add(cardRemainEntity.get(i));
                }
                if (result.size() == 3)
                    return result;
            }
        }
        if (selectedCard.size() == 2) {
            for (int i = 0; i < cardRemainEntity.size(); i++) {
                if (cardRemainEntity.get(i) % 13 == selectedCard.get(0) % 13
                        && cardRemainEntity.get(i) != selectedCard.get(0)
                        && cardRemainEntity.get(i) != selectedCard.get(1)) {
                    result.add(cardRemainEntity.get(i));
                    if (result.size() == 3)
                        return result;
                } else {
                    continue;
                }
            }
        }
        result = null;
        return result;
    }

    /**
     * check doi
     */
    private List<Integer> checkDoi(List<Integer> selectedCard) {
        // Pairs the first selected card with the first remaining card of the same rank in another
        // suit, or gives null. An empty selection throws.
        List<Integer> result = new ArrayList<Integer>();
        result.add(selectedCard.get(0));
        for (int i = 0; i < cardRemainEntity.size(); i++) {
            if ((cardRemainEntity.get(i) % 13 == selectedCard.get(0) % 13)
                    && (cardRemainEntity.get(i) / 13 != selectedCard.get(0) / 13)) {
                result.add(cardRemainEntity.get(i));

                return result;
            }

        }
        result = null;
        return result;
    }

    /**
     * Check Day
     */
    private List<Integer> checkDay(List<Integer> selectedCard, int length, int cardNew) {
        // length is the exact size wanted, or -1 for any straight of three or more. cardNew picks
        // the end to grow: downward if it is the lowest card, upward if it is the highest,
        // otherwise either end.
        List<Integer> result = new ArrayList<Integer>();
        List<Integer> list = sortListCard(selectedCard);

        for (int i = 0; i < list.size(); i++) {
            result.add(list.get(i));
        }
        // The selected cards must already be consecutive in rank, otherwise there is no
        // suggestion.
        for (int i = 0; i < result.size() - 1; i++) {
            if ((Math.abs(result.get(i) % 13 - result.get(i + 1) % 13) != 1)) {
                return null;

            }
        }
        // A straight ending on rank 0 cannot grow upward, so it is returned as it is when long
        // enough.
        if (result.get(result.size() - 1) % 13 == 0) {
            if ((result.size() >= 3 && length == -1) || (result.size() == length)) {
                return result;

            }
        }
        // Two cards of ranks 12 and 0 (difference 12) need a rank 11 card below them to make
        // three.
        if (list.size() == 2 && length == 3) {
            if (Math.abs(result.get(0) % 13 - result.get(1) % 13) == 12) {
                for (int i = 0; i < cardRemainEntity.size(); i++) {
                    if (cardRemainEntity.get(i) % 13 == 11) {
                        result.add(cardRemainEntity.get(i));
                        return result;
                    }
                }
            }
        }
        for (int i = 0; i < cardRemainEntity.size(); i++) {
            if ((cardRemainEntity.get(i) % 13 != result.get(result.size() - 1) % 13)
                    && (cardRemainEntity.get(i) % 13 != 1)) {

                if (cardRemainEntity.get(i) % 13 == 0) {
                    if (result.get(result.size() - 1) % 13 == 12) {
                        result.add(cardRemainEntity.get(i));
                    }
                } else {
                    if (cardNew == result.get(0) && result.size() > 1) {
                        if ((result.get(0) % 13 - 1 == cardRemainEntity.get(i) % 13)) {

                            result.add(cardRemainEntity.get(i));
                        }
                    } else {
                        if (cardNew == result.get(result.size() - 1) && result.size() > 1) {
                            if ((result.get(result.size() - 1) % 13 + 1 == cardRemainEntity.get(i) % 13)) {
                                result.add(cardRemainEntity.get(i));
                            }
                        } else {
                            if (((result.get(result.size() - 1) % 13 + 1 == cardRemainEntity.get(i) % 13)
                                    && (cardRemainEntity.get(i) % 13 > result.get(0) % 13))
                                    || ((result.get(0) % 13 - 1 == cardRemainEntity.get(i) % 13)
                                    && (cardRemainEntity.get(i) % 13 < result.get(result.size() - 1) % 13))) {
                                result.add(cardRemainEntity.get(i));
                            }
                        }

                    }
                }
                // Re-sorting after each addition keeps the first and last cards as the ends tested
                // for the next card.
                result = sortListCard(result);
                if (result.size() == length) {
                    return result;
                }

            }
        }
        if (length == -1 && (result.size() >= 3)) {

            return result;
        } else
            return null;
    }

    /**
     * ham kiem tra xem bai moi chon co phu hop ko?
     */
    private boolean testSelectedCard(List<Integer> selectedCard, int newCard) {
        // Returns whether the selection, with newCard in it, can still form a play against
        // listFightCard, where an empty list means a free lead. A selection of one card or none is
        // always accepted. It may replace the selection and set notSuggest as a side effect.
        int size = selectedCard.size();
        boolean check = true;
        if (size > 1) {
            List<Integer> list = sortListCard(selectedCard);

            // In a longer mixed selection, a newCard whose rank is already present is a duplicate.
            // When the duplicate can be dropped without breaking an end, the older card of that
            // rank is removed and the selection is replaced by the rest.
            if (size > 3 && list.get(0) % 13 != list.get(size - 1) % 13) {
                if ((size == 6 || size == 8)
                        && (checkDoiThong(size / 2, list.get(0) % 13, -1) != null)) {
                    return true;
                }
                for (int i = 0; i < size; i++) {
                    if (newCard % 13 == list.get(i) % 13 && newCard != list.get(i)) {
                        check = false;
                        if (newCard % 13 == list.get(0) % 13 && list.get(size - 1) % 13 != list.get(size - 2) % 13) {
                            check = true;
                        } else if (newCard % 13 == list.get(size - 1) % 13 && list.get(0) % 13 != list.get(1) % 13) {
                            check = true;
                        } else if ((list.get(0) % 13 != list.get(1) % 13)
                                && list.get(size - 1) % 13 != list.get(size - 2) % 13) {
                            check = true;
                        }

                        if (check) {
                            List<Integer> temp = new ArrayList<Integer>();
                            temp = cardHandlerSystem.getSelectedCards();
                            list.remove(list.get(i));
                            cardHandlerSystem.unselectCards(temp);
                            cardHandlerSystem.selectCards(list);

                            notSuggest = true;
                            return true;
                        }

                    }
                }
            }

            // A single rank-1 card on the table is beaten by three or four of a kind. A pair of
            // rank-1 cards accepts any selection of 3, 4 or 6 or more cards.
            switch (size) {
                case 2:
                    return (list.get(0) % 13 == list.get(1) % 13)
                            || (Math.abs(list.get(0) % 13 - list.get(1) % 13) == 1)
                            || (Math.abs(list.get(0) % 13 - list.get(1) % 13)) == 12;
                case 3:
                    if ((listFightCard.size() == 1) && (listFightCard.get(0) % 13 == 1)
                            && (list.get(0) % 13 == list.get(1) % 13) && (list.get(2) % 13 == list.get(1) % 13)) {
                        return true;
                    }
                    if ((listFightCard.size() == 2) && listFightCard.get(0) % 13 == 1) {
                        return true;
                    }
                    // On a free lead or against a longer play, three cards pass if they form a
                    // triple, or a pair followed by the next rank (the start of consecutive pairs,
                    // rank 1 excluded).
                    if ((listFightCard.size() >= 3 || listFightCard.size() == 0)
                            && (list.get(0) % 13 == list.get(1) % 13)) {
                        if (list.get(2) % 13 == list.get(1) % 13) {
                            return true;
                        }
                        if (list.get(2) % 13 - 1 == list.get(1) % 13 && list.get(2) % 13 != 1) {
                            return true;
                        }
                    }
                    break;
                case 4:
                    if (listFightCard.size() == 2 && listFightCard.get(0) % 13 == 1) {
                        return true;
                    }
                    if (listFightCard.size() == 1 && (listFightCard.get(0) % 13 == 1)
                            && (list.get(0) % 13 == list.get(1) % 13)
                            && (list.get(2) % 13 == list.get(1) % 13) && (list.get(2) % 13 == list.get(3) % 13)) {
                        return true;
                    }
                    if ((listFightCard.size() >= 4 || listFightCard.size() == 0)
                            && (list.get(0) % 13 == list.get(1) % 13) && (list.get(2) % 13 == list.get(1) % 13)
                            && (list.get(2) % 13 == list.get(3) % 13)) {
                        return true;
                    }
                    break;

                default:
                    if (size >= 6) {
                        if (listFightCard.size() == 2 && listFightCard.get(0) % 13 == 1) {
                            return true;
                        }
                        // With an odd count of consecutive pairs, the new card must start a pair
                        // one rank below or one rank above the top.
                        if (size % 2 == 1) {
                            if ((list.get(1) % 13 == list.get(2) % 13) && (newCard % 13 == list.get(1) % 13 - 1)) {
                                return true;
                            }
                            if (list.get(1) % 13 == list.get(0) % 13
                                    && ((newCard % 13 == list.get(size - 2) % 13 + 1)
                                    || (newCard % 13 == 0 && list.get(size - 2) % 13 == 12))) {
                                return true;
                            }
                        } else if ((newCard % 13 == list.get(1) % 13)
                                || (newCard % 13 == list.get(size - 2) % 13)) {
                            return true;
                        }
                    }
                    break;
            }
            // Fallback: the selection must be a straight no longer than the table play, and a top
            // card of rank 0 must sit on rank 12.
            if (listFightCard.size() == 2 && listFightCard.get(0) % 13 == 1) {
                check = true;
            } else if (!(listFightCard.size() >= size || listFightCard.size() == 0)) {
                check = false;
            } else {
                if (list.get(size - 1) % 13 == 0) {
                    if (list.get(size - 2) % 13 != 12) {
                        return false;
                    }
                    for (int i = 1; i < list.size() - 1; i++) {
                        if (list.get(i) % 13 - list.get(i - 1) % 13 != 1) {
                            return false;
                        }
                    }
                } else {
                    for (int i = 1; i < list.size(); i++) {
                        if (list.get(i) % 13 - list.get(i - 1) % 13 != 1) {
                            return false;
                        }
                    }
                }
                check = true;
            }
        }
        return check;
    }

    private void suggetsSelectedCard(List<Integer> selectedCard, int cardNew) {
        // Chooses a suggestion by the size of the table play, or by the selection size on a free
        // lead. A null result from a helper leaves the selection unchanged.
        List<Integer> resultSugest = new ArrayList<Integer>();
        List<Integer> list = sortListCard(selectedCard);

        if (listFightCard.size() > 0 && list.size() > 0) {
            switch (listFightCard.size()) {
                // Against a single rank-1 card, suggest four of a kind of the selected rank or,
                // from two cards, consecutive pairs.
                case 1:
                    if (listFightCard.get(0) % 13 == 1) {
                        // check tu quy
                        resultSugest = checkTuquy(list.get(0) % 13, true);
                        if (resultSugest == null && list.size() == 2) {
                            resultSugest = checkDoiThong(list);

                        }
                    }

                    break;
                case 2:
                    if (list.size() == 1) {
                        resultSugest = checkDoi(list);

                    }
                    break;
                case 3:
                    if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13) {
                        resultSugest = checkVenh3(list);
                    } else if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13 - 1) {
                        resultSugest = checkDay(list, 3, cardNew);
                    }
                    break;
                case 4:
                    if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13) {
                        resultSugest = checkTuquy(listFightCard.get(0) % 13, true);
                    } else if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13 - 1) {
                        resultSugest = checkDay(list, 4, cardNew);
                    }

                    break;
                case 6:
                case 8:
                    if (list.size() == 2) {
                        if (list.get(0) % 13 == list.get(1) % 13) {
                            resultSugest = checkDoiThong(list);
                        } else if (list.get(0) % 13 == list.get(1) % 13 - 1) {
                            resultSugest = checkDay(list, listFightCard.size(), cardNew);
                        }
                    }
                    break;

                default:

                    resultSugest = checkDay(list, listFightCard.size(), cardNew);
                    break;
            }
        } else if (list.size() > 1) {
            switch (list.size()) {
                case 2:
                    if (list.get(0) % 13 == list.get(1) % 13) {
                        resultSugest = checkVenh3(list);
                    } else if ((Math.abs(list.get(0) % 13 - list.get(1) % 13) == 1)
                            || (Math.abs(list.get(0) % 13 - list.get(1) % 13)) == 12) {
                        resultSugest = checkDay(list, 3, cardNew);

                    }
                    break;
                case 3:
                    if ((list.get(0) % 13 == list.get(1) % 13)
                            && list.get(1) % 13 == list.get(2) % 13 - 1) {
                        resultSugest = checkDoiThong(list);

                    } else if (list.get(0) % 13 == list.get(1) % 13) {
                        resultSugest = checkTuquy(list.get(0) % 13, true);
                    } else {
                        List<Integer> list1 = sortListCard(list);
                        if (list1.get(2) % 13 == list1.get(1) % 13 + 1) {

                            resultSugest = checkDay(list1, 4, cardNew);
                        }
                    }

                    break;
                // Seven selected cards are one short of four consecutive pairs or an eight-card
                // straight.
                case 7:
                    if ((list.get(0) % 13 == list.get(1) % 13)
                            && list.get(1) % 13 == list.get(2) % 13 - 1) {
                        resultSugest = checkDoiThong(list);

                    } else {
                        List<Integer> list1 = sortListCard(list);
                        if (list1.get(2) % 13 == list1.get(1) % 13 + 1) {
                            resultSugest = checkDay(list1, 8, cardNew);
                        }
                    }

                    break;

                default:
                    if (list.get(2) % 13 == list.get(1) % 13 + 1 && list.size() > 0) {

                        // Otherwise suggest a straight one card longer than the selection.
                        resultSugest = checkDay(list, list.size()+1, cardNew);
                    }
                    break;
            }

        }
        if (resultSugest != null) {
            cardHandlerSystem.selectCards(resultSugest);
        }

    }

    private void showPlayGame(int seat, int cardRemain) {
        // Converts the seat to a screen slot relative to caculateSeat, and +4 keeps it
        // non-negative. E.g. seat 1 with caculateSeat 3 gives (1 - 3 + 4) % 4 = 2.
        int newSeat = (seat - caculateSeat + 4) % 4;
        movePlayerToPlayingSeat(seat);

        int posX = 0;
        int posY = 0;

        this.cardRemain[newSeat] = cardRemain;
        cardRemainLabel[newSeat].setText("" + cardRemain);

        // Xóa entity cũ ở ghế này (nếu có)
        if (seats[newSeat] != null) {
            seats[newSeat].deleteFromWorld();    // Hủy entity trong thế giới game
            seats[newSeat] = null;                   // Xóa tham chiếu đến entity
        }
        switch (newSeat) {
            case 0:
                // A two-digit count is moved 10 px left to make room for the wider text.
                if (cardRemain < 10) {
                    cardRemainLabel[newSeat].setPosition(368, 425);
                } else {
                    cardRemainLabel[newSeat].setPosition(358, 425);
                }

                posX = 330;
                posY = 375;
                break;

            case 1:
                if (cardRemain < 10) {
                    cardRemainLabel[newSeat].setPosition(642, 230);
                } else {
                    cardRemainLabel[newSeat].setPosition(632, 230);
                }

                posX = 605;
                posY = 185;
                break;
            case 2:
                if (cardRemain < 10) {
                    cardRemainLabel[newSeat].setPosition(368, 30);
                } else {
                    cardRemainLabel[newSeat].setPosition(358, 30);
                }
                posX = 330;
                posY = -10;
                break;
            case 3:
                if (cardRemain < 10) {
                    cardRemainLabel[newSeat].setPosition(135, 230);
                } else {
                    cardRemainLabel[newSeat].setPosition(125, 230);
                }

                posX = 98;
                posY = 185;
                break;
        }
        // With no cards left no card back is drawn, and the label keeps its previous visibility.
        if (cardRemain > 0) {
            cardRemainLabel[newSeat].setVisible(true);
            Entity e = EntityFactory.createCard(world, posX, posY, 52, false, 0.0f, 0.7f, CardComponent.Group.BAI_TREN_TAY);
            e.addToWorld();
            charCard[newSeat] = e;
        }

    }

    /**
     * Below 1000 the plain number is returned. Above it, the value is divided by 1000 per step
     * with suffix K, M, then B, and trailing zeros of the two decimals are trimmed: 1,250,000
     * gives 1.25M, 1,500 gives 1.5K, 2,000 gives 2K.
     */
    private String checkDisplayMoney(long money) {
        String playerGold = null;
        if (money >= 1000) {
            String[] mags = {"K", "M", "B"};
            String mag = null;
            double temp = money;
            do {
                temp /= 1000;
                if (mag == null) {
                    mag = mags[0];
                } else if (mag.equals(mags[0])) {
                    mag = mags[1];
                } else if (mag.equals(mags[1])) {
                    mag = mags[2];
                }
            } while (temp >= 1000);
            playerGold = String.format("%.2f", temp);
            if (playerGold.endsWith("00")) {
                // Removes the decimal separator together with both zeros.
                playerGold = playerGold.substring(0, playerGold.length() - 3);
            } else if (playerGold.endsWith("0")) {
                playerGold = playerGold.substring(0, playerGold.length() - 1);
            }
            playerGold += mag;

        } else {
            playerGold = Long.toString(money);
        }
        return playerGold;
    }

    @Override
    protected void onBackPressed() {
        if (iPlaying)
            toast("Đứng lên hoặc thoát bàn khi đang chơi\nbạn sẽ mất " + NumberFormat.getInstance().format(checkQuitMoney()));
        // Clearing running actions lets a quick second press reverse the current animation instead
        // of queuing behind it.
        backOptionsTable.clearActions();

        // Scale 0 means the options table is hidden, so this branch shows it and the other shrinks
        // it away.
        if (backOptionsTable.getScaleX() == 0) {
            // The stand button is dimmed when the player holds no seat.
            if (seat == -1)
                standButton.setColor(1, 1, 1, 0.2f);
            else
                standButton.setColor(1, 1, 1, 1);

            backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));
        } else
            backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(1, 0.6f, Interpolation.fade)));

    }

    @Override
    protected synchronized void onChatHandle(String userName, String content) {
        // Each message is placed messageDistance below the previous one, and the first starts at y
        // 23.
        if (messageQueue.size() > 0) {
            messageQueue.add(new Message(userName, content, 580, messageQueue.lastElement().y + messageDistance));
        } else {
            messageQueue.add(new Message(userName, content, 580, 23));
        }
        // Only newMessages gets the wrapped text, and the queued message keeps the original. Width
        // 490 minus the name's width leaves room for the name on the same line.
        content = Utils.alignString(content, 490 - font13.getBounds(userName).width, font13);
        newMessages.add(new Message(userName, content, 0, 0));
    }

}
