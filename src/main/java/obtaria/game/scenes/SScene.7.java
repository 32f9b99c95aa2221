package obtaria.game.scenes;

import braravan.Entity;
import java.util.ArrayList;
import java.util.List;
import obtaria.game.components.CardComponent;
import obtaria.game.components.TouchComponent;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.game.utils.SystemObserver;

/**
 * Scene that proposes card selections when a card is clicked. A card's rank is its value % 13 and
 * its suit is value / 13. Rank 0 may follow rank 12 in a run, and rank 1 never joins a run. Per
 * the comments below, rank 0 is the A and rank 1 is the heo.
 */
public class SScene extends Scene {
    private List<Integer> cardRemainEntity;
    private List<Integer> listCardSelected;
    private List<Integer> listFightCard;
    private boolean notSuggest;
    private SystemObserver cardObserver;
    private TouchedCardHandlerSystem cardHandlerSystem;
    List<Integer> temp;


    // check tứ quý
    private List<Integer> checkTuquy(int cardMask, boolean standardCard) {
        List<Integer> resultCheckCards = new ArrayList<Integer>();
        int so = -1;
        int countTuQuy;
        if (cardRemainEntity.size() >= 4)
            for (int i = 0; i < cardRemainEntity.size() - 1; i++) {
                // A candidate that failed its rank test leaves its first card here, so the list is
                // cleared before each new i.
                if (resultCheckCards != null && resultCheckCards.size() > 0)
                    resultCheckCards.clear();
                // Only cards after i are counted, so only the first card of a rank in list order
                // reaches 4. Example: 3, 16, 29, 42 all have rank 3, so the count reaches 4 at the
                // 3.
                countTuQuy = 1;
                for (int j = i + 1; j < cardRemainEntity.size(); j++)
                    if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13)
                        countTuQuy++;
                if (countTuQuy == 4)
                    if (cardMask == so) {
                        resultCheckCards.add(cardRemainEntity.get(i));
                        for (int j = i + 1; j < cardRemainEntity.size(); j++)
                            if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13)
                                resultCheckCards.add(cardRemainEntity.get(j));
                        return resultCheckCards;
                    } else if (!standardCard) {
                        resultCheckCards.add(cardRemainEntity.get(i));
                        if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0 || cardRemainEntity.get(i) % 13 > cardMask) {
                            for (int j = i + 1; j < cardRemainEntity.size(); j++)
                                if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13)
                                    resultCheckCards.add(cardRemainEntity.get(j));
                            return resultCheckCards;
                        }
                    } else if (standardCard) {
                        resultCheckCards.add(cardRemainEntity.get(i));
                        if (cardRemainEntity.get(i) % 13 == cardMask) {
                            for (int j = i + 1; j < cardRemainEntity.size(); j++)
                                if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13)
                                    resultCheckCards.add(cardRemainEntity.get(j));
                            return resultCheckCards;
                        }
                    }

            }
        return null;
    }

    //check đôi thông
    private List<Integer> checkDoiThong(int typeMask, int cardMax) {
        return null;
    }

    //check vênh 3
    private List<Integer> checkVenh3(int minCard) {
        List<Integer> resultCheckCards = new ArrayList<Integer>();
        int so = 0;
        int so1 = 1;
        if (cardRemainEntity.size() >= 3)
            for (int i = 0; i < cardRemainEntity.size(); i++) {
                if (resultCheckCards.size() > 0) resultCheckCards.clear();
                if (minCard == so1)
                    return null;
                if (minCard == so) {
                    if (cardRemainEntity.get(i) % 13 == 1) {
                        resultCheckCards.add(cardRemainEntity.get(i));
                        for (int j = 0; j < cardRemainEntity.size(); j++) {
                            // j starts at 0 and skips i, so matches before i count too; the first
                            // three found are returned.
                            if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13 && j != i)
                                resultCheckCards.add(cardRemainEntity.get(j));

                            if (resultCheckCards.size() == 3)
                                return resultCheckCards;
                        }
                    }
                } else {
                    if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0 || cardRemainEntity.get(i) % 13 > minCard) {
                        resultCheckCards.add(cardRemainEntity.get(i));
                        for (int j = 0; j < cardRemainEntity.size(); j++) {
                            if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13 && j != i)
                                resultCheckCards.add(cardRemainEntity.get(j));

                            if (resultCheckCards.size() == 3)
                                return resultCheckCards;
                        }
                    }
                }
            }

        return null;
    }

    // check đôi
    private List<Integer> checkDoi(int minCard) {
        int so = 0;
        int so1 = 1;
        List<Integer> resultCheckCards = new ArrayList<Integer>();
        if (minCard == so1) {
            resultCheckCards = null;
        } else {
            if (minCard == so) {
                if (resultCheckCards != null && resultCheckCards.size() > 0)
                    resultCheckCards.clear();
                // With minCard 0, the first two rank-1 cards in list order form the pair.
                for (int i = 0; i < cardRemainEntity.size(); i++) {
                    if (cardRemainEntity.get(i) % 13 == 1) {
                        resultCheckCards.add(cardRemainEntity.get(i));
                        if (resultCheckCards.size() == 2) {
                            return resultCheckCards;

                        }
                    }
                }
            } else if (cardRemainEntity.size() >= 2) {
                for (int i = 0; i < cardRemainEntity.size() - 1; i++)
                    if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0 || cardRemainEntity.get(i) % 13 > minCard) {
                        if (resultCheckCards != null && resultCheckCards.size() > 0)
                            resultCheckCards.clear();
                        resultCheckCards.add(cardRemainEntity.get(i));
                        for (int j = 0; j < cardRemainEntity.size(); j++)
                            if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13 && i != j)
                                if (cardRemainEntity.get(i) % 13 == 0 || cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 > minCard) {
                                    resultCheckCards.add(cardRemainEntity.get(j));
                                    return resultCheckCards;
                                }
                    }
            }
            resultCheckCards = null;
        }
        return resultCheckCards;
    }


    // check dãy
    private List<Integer> checkDay(int dayArrays, int cardMask, int cardMax) {
        List<Integer> resultCheckCards = new ArrayList<Integer>();
        if (cardRemainEntity.size() >= dayArrays)
            for (int i = 0; i < cardRemainEntity.size(); i++) {
                if (resultCheckCards != null && resultCheckCards.size() > 0)
                    resultCheckCards.clear();
                if (cardRemainEntity.get(i) % 13 > cardMask) {
                    resultCheckCards.add(cardRemainEntity.get(i));
                    for (int j = 0; j < cardRemainEntity.size(); j++)
                        if (cardRemainEntity.get(j) % 13 != 1) {
                            if (i != j) {
                                // Rank 0 extends a run ending at rank 12, as in 10, 11, 12, 0.
                                if (cardRemainEntity.get(j) % 13 == 0 && resultCheckCards.get(resultCheckCards.size() - 1) % 13 == 12)
                                    resultCheckCards.add(cardRemainEntity.get(j));
                                else if (resultCheckCards.get(resultCheckCards.size() - 1) % 13 + 1 == cardRemainEntity.get(j) % 13)
                                    resultCheckCards.add(cardRemainEntity.get(j));
                            }
                            // This size check also runs when j == i, so a dayArrays of 1 returns
                            // the lone start card.
                            if (resultCheckCards.size() == dayArrays)
                                return resultCheckCards;
                        }

                }
            }

        return null;
    }

    private List<Integer> checkDoiThong(List<Integer> selectedCards) {
        return null;
    }

    //check vênh 3
    private List<Integer> checkVenh3(List<Integer> selectedCards) {
        List<Integer> resultSugest = new ArrayList<Integer>();
        for (int i = 0; i < selectedCards.size(); i++)
            resultSugest.add(selectedCards.get(i));
        if (selectedCards.size() == 1) {
            for (int i = 0; i < cardRemainEntity.size(); i++) {
                if (cardRemainEntity.get(i) % 13 == selectedCards.get(0) % 13 && cardRemainEntity.get(i) != selectedCards.get(0)) {
                    resultSugest.add(cardRemainEntity.get(i));
                }
                if (resultSugest.size() == 3)
                    return resultSugest;
            }
        }
        if (selectedCards.size() == 2) {
            for (int i = 0; i < cardRemainEntity.size(); i++) {
                if (cardRemainEntity.get(i) % 13 == selectedCards.get(0) % 13 && cardRemainEntity.get(i) != selectedCards.get(0) && cardRemainEntity.get(i) != selectedCards.get(1)) {
                    resultSugest.add(cardRemainEntity.get(i));
                    if (resultSugest.size() == 3)
                        return resultSugest;
                }
            }
        }
        return null;
    }

    /**
     * Pairs the first selected card with a remaining card of the same rank but a different suit.
     * Example: 3 and 16 both have rank 3, in suits 0 and 1.
     */
    private List<Integer> checkDoi(List<Integer> selectedCards) {
        List<Integer> resultSugest = new ArrayList<Integer>();
        resultSugest.add(selectedCards.get(0));
        for (int i = 0; i < cardRemainEntity.size(); i++)
            if (cardRemainEntity.get(i) % 13 == selectedCards.get(0) % 13)
                if (cardRemainEntity.get(i) / 13 != selectedCards.get(0) / 13) {
                    resultSugest.add(cardRemainEntity.get(i));
                    return resultSugest;
                }
        resultSugest = null;
        return resultSugest;
    }

    //	 check dãy
    private List<Integer> checkDay(List<Integer> selectedCards, int dayArrays, int cardNew) {
        List<Integer> resultSugest = new ArrayList<Integer>();
        List<Integer> temp = sortDay(selectedCards);
        for (int i = 0; i < temp.size(); i++)
            resultSugest.add(temp.get(i));
        for (int i = 0; i < resultSugest.size() - 1; i++)
            if (Math.abs(resultSugest.get(i) % 13 - resultSugest.get(i + 1) % 13) != 1)
                return null;
        // Ends 12 apart mean the run already wraps to rank 0, so it is returned as is once its
        // length fits.
        if (Math.abs(resultSugest.get(resultSugest.size() - 1) % 13 - resultSugest.get(0) % 13) == 12) {
            if (resultSugest.size() >= 3 && dayArrays == -1 || resultSugest.size() == dayArrays)
                return resultSugest;
        }
        // Two selected cards of rank 12 and rank 0 need rank 11 to make a run of three.
        if (temp.size() == 2 && dayArrays == 3) {
            if (Math.abs(resultSugest.get(0) % 13 - resultSugest.get(1) % 13) == 12) {
                for (int i = 0; i < cardRemainEntity.size(); i++) {
                    if (cardRemainEntity.get(i) % 13 == 11) {
                        resultSugest.add(cardRemainEntity.get(i));
                        return resultSugest;
                    }
                }
            }
        }
        for (int i = 0; i < cardRemainEntity.size(); i++) {
            if (cardRemainEntity.get(i) % 13 != resultSugest.get(resultSugest.size() - 1) % 13) {
                if (cardRemainEntity.get(i) % 13 == 0 && resultSugest.get(resultSugest.size() - 1) % 13 == 12)         // th1 thêm A vào dãy cuối
                {
                    // Rank 0 is added at the top only when the run does not already start with
                    // rank 0.
                    if (resultSugest.get(0) % 13 != 0)
                        resultSugest.add(cardRemainEntity.get(i));
                } else {                                                                                                // th3 thêm búa ở đầu dãy
                    // When the clicked card sits at one end, the run grows only away from it.
                    // Otherwise it may grow at either end.
                    if (cardNew == resultSugest.get(0) && resultSugest.size() > 1) {
                        if (resultSugest.get(0) % 13 - 1 == cardRemainEntity.get(i) % 13)
                            resultSugest.add(cardRemainEntity.get(i));
                    } else if (cardNew == resultSugest.get(resultSugest.size() - 1) && resultSugest.size() > 1) {
                        if (resultSugest.get(resultSugest.size() - 1) % 13 + 1 == cardRemainEntity.get(i) % 13)
                            resultSugest.add(cardRemainEntity.get(i));
                    } else {              //th2 thêm bình thường
                        if (resultSugest.get(resultSugest.size() - 1) % 13 + 1 == cardRemainEntity.get(i) % 13 ||
                                resultSugest.get(0) % 13 - 1 == cardRemainEntity.get(i) % 13)
                            resultSugest.add(cardRemainEntity.get(i));
                    }
                }
                // Re-sorting after each addition keeps index 0 as the low end and the last index
                // as the high end, which the next iteration's end checks rely on.
                temp = sortDay(resultSugest);
                resultSugest = temp;
                if (resultSugest.size() == dayArrays)
                    return resultSugest;
                if (resultSugest.get(0) % 13 == 1) {
                    for (int j = 0; j < cardRemainEntity.size(); j++)
                        if (cardRemainEntity.get(j) % 13 == 0) {
                            resultSugest.add(cardRemainEntity.get(j));
                            break;
                        }
                }
                temp = sortDay(resultSugest);
                resultSugest = temp;
                if (resultSugest.size() == dayArrays)
                    return resultSugest;
            }
        }
        // Only an open-length request may return a run shorter than the target.
        return dayArrays == -1 && resultSugest.size() >= 3 ? resultSugest : null;
    }

    /**
     * Returns whether the selection, with cardNew just clicked, forms a playable set against
     * listFightCard. Selections of zero or one card pass.
     */
    private boolean testSelectedCard(List<Integer> selectedCard, int cardNew) {
        boolean isAddCard = true;
        final int cardVenh3 = 3;
        boolean checkChot = true;
        int numberCard = selectedCard.size();
        if (numberCard > 1) {
            List<Integer> result = sortListCard(selectedCard);
            // With more than three cards, a click on a rank already held replaces the other card
            // of that rank when it is not part of a pair at either end. The new selection is then
            // pushed to cardHandlerSystem.
            if (numberCard > cardVenh3 && result.get(0) % 13 != result.get(numberCard - 1) % 13) {
                for (int i = 0; i < numberCard; i++)
                    if (cardNew % 13 == result.get(i) % 13 && cardNew != result.get(i)) {
                        if (cardNew % 13 == result.get(0) % 13) {
                            if (result.get(numberCard - 1) % 13 != result.get(numberCard - 2) % 13)
                                isAddCard = true;
                            else isAddCard = false;
                        } else if (cardNew % 13 == result.get(numberCard - 1) % 13) {
                            if (result.get(0) % 13 != result.get(1) % 13)
                                isAddCard = true;
                            else isAddCard = false;
                        } else if (result.get(0) % 13 != result.get(1) % 13 && result.get(numberCard - 1) % 13 != result.get(numberCard - 2) % 13)
                            isAddCard = true;
                        else isAddCard = false;
                        if (isAddCard) {
                            List<Integer> temp = new ArrayList<Integer>();
                            temp = cardHandlerSystem.getSelectedCards();
                            // Passing an Integer calls remove(Object), so the first equal value is
                            // removed, not the element at that index.
                            result.remove(result.get(i));
                            cardHandlerSystem.unselectCards(temp);
                            cardHandlerSystem.selectCards(result);
                            // Set so that the reselection just made is not followed by a
                            // suggestion.
                            notSuggest = true;
                            return true;
                        }
                    }
            }
            switch (numberCard) {
                case 2:
                    // Two cards pass as a pair, as adjacent ranks, or as ranks 12 apart.
                    return result.get(0) % 13 == result.get(1) % 13
                            || Math.abs(result.get(0) % 13 - result.get(1) % 13) == 1
                            || Math.abs(result.get(0) % 13 - result.get(1) % 13) == 12;
                case cardVenh3:
                    // A triple is not checked when the fight holds one or two cards or the first
                    // two ranks differ. The straight check below decides instead.
                    if ((listFightCard.size() < 3 && listFightCard.size() != 0) || result.get(0) % 13 != result.get(1) % 13) {
                        break;
                    } else {
                        if (result.get(2) % 13 == result.get(1) % 13)     //th ve 3 so nhau(3 đinh)
                            return true;
                        else if (result.get(2) % 13 - 1 == result.get(1) % 13 && result.get(2) % 13 != 1)    //ve 3 canh
                            return true;
                    }
                    break;
                case 4:
                    // Four of a kind may answer a single rank-1 card, a fight of four or more
                    // cards, or an empty fight.
                    if (((listFightCard.size() == 1 && listFightCard.get(0) % 13 == 1) || listFightCard.size() >= 4 || listFightCard.size() == 0)
                            && result.get(0) % 13 == result.get(1) % 13 && result.get(2) % 13 == result.get(1) % 13
                            && result.get(2) % 13 == result.get(3) % 13)             //th tứ quý (chặt heo)
                        return true;
                    break;
                default:
                    // Six or more cards: an odd count means one card is still missing from a chain
                    // of pairs. That card must be one rank below the low pair, or one above the
                    // high pair, where 12 is followed by 0.
                    if (numberCard >= 6) {
                        if (numberCard % 2 == 1) {
                            if (result.get(1) % 13 == result.get(2) % 13) {
                                if (cardNew % 13 == result.get(1) % 13 - 1)
                                    return true;
                            } else if (result.get(1) % 13 == result.get(0) % 13) {
                                if (cardNew % 13 == result.get(numberCard - 2) % 13 + 1 || (cardNew % 13 == 0 && result.get(numberCard - 2) % 13 == 12))
                                    return true;
                            }
                        } else {
                            if (cardNew % 13 == result.get(1) % 13 || cardNew % 13 == result.get(numberCard - 2) % 13)
                                return true;
                        }
                    }
                    break;
            }
            // Run check: the selection may be no longer than the fight, unless the fight is empty.
            if ((listFightCard.size() >= numberCard) || listFightCard.size() == 0) {
                // A run ending in rank 0 must hold rank 12 just before it, with every earlier step
                // exactly 1.
                if (result.get(numberCard - 1) % 13 == 0) {
                    if (result.get(numberCard - 2) % 13 == 12) {
                        for (int i = 1; i < result.size() - 1; i++) {
                            int a = result.get(i) % 13 - result.get(i - 1) % 13;
                            if (a != 1) {
                                checkChot = false;
                                break;
                            }
                        }
                    } else {
                        checkChot = false;
                    }
                } else if (result.get(numberCard - 1) % 13 != 1) {
                    for (int i = 1; i < result.size(); i++) {
                        int a = result.get(i) % 13 - result.get(i - 1) % 13;
                        if (a != 1) {
                            checkChot = false;
                            break;
                        }
                    }
                } else {
                    // Top card rank 1: the run is only checked when it starts at rank 2.
                    if (result.get(numberCard - 2) % 13 != 0) {
                        if (result.get(0) % 13 == 2) {
                            for (int i = 1; i < result.size() - 1; i++) {
                                int a = result.get(i) % 13 - result.get(i - 1) % 13;
                                if (a != 1) {
                                    checkChot = false;
                                    break;
                                }
                            }
                        }
                    } else {
                        if (result.get(0) % 13 == 2) {
                            for (int i = 1; i < result.size() - 2; i++) {
                                int a = result.get(i) % 13 - result.get(i - 1) % 13;
                                if (a != 1) {
                                    checkChot = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                checkChot = false;
            }
        }
        return checkChot;
    }

    /**
     * Selects a suggested completion of the clicked selection. When a fight is on the table, the
     * fight's size picks the pattern. Otherwise the selection's own size does. A null result
     * selects nothing.
     */
    private void suggetsSelectedCard(List<Integer> selectedCard, int cardNew) {
        List<Integer> resultSugest = new ArrayList<Integer>();
        if (listFightCard.size() > 0 && selectedCard.size() > 0) {
            switch (listFightCard.size()) {
                case 1:
                    // A single rank-1 fight card is answered by four of a kind of the clicked
                    // card's rank.
                    if (listFightCard.get(0) % 13 == 1)
                        resultSugest = checkTuquy(selectedCard.get(0) % 13, true);
                    break;
                case 2:                //check đôi
                    if (selectedCard.size() == 1)
                        resultSugest = checkDoi(selectedCard);
                    break;
                case 3:                //check vênh 3
                    if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13)
                        resultSugest = checkVenh3(selectedCard);
                    else if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13 - 1)
                        resultSugest = checkDay(selectedCard, 3, cardNew);
                    break;
                case 4:
                    if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13)    // check tứ quý
                        resultSugest = checkTuquy(listFightCard.get(0) % 13, true);
                    else                                                                //check 4 dãy
                        if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13 - 1)
                            resultSugest = checkDay(selectedCard, 4, cardNew);
                    break;
                case 6:
                case 8:
                    if (selectedCard.size() == 2) {
                        if (selectedCard.get(0) % 13 == selectedCard.get(1) % 13) // check đôi thông
                            resultSugest = checkDoiThong(selectedCard);
                        else                                                        // check dãy
                            if (selectedCard.get(0) % 13 == selectedCard.get(1) % 13 - 1)
                                resultSugest = checkDay(selectedCard, listFightCard.size(), cardNew);
                    }
                    break;
                default:                                                            //check dãy
                    // Any other fight size is treated as a run of that length.
                    resultSugest = checkDay(selectedCard, listFightCard.size(), cardNew);
                    break;
            }

        } else if (selectedCard.size() > 1) {
            switch (selectedCard.size()) {
                case 2:                  // check vênh 3
                    if (selectedCard.get(0) % 13 == selectedCard.get(1) % 13)
                        resultSugest = checkVenh3(selectedCard);
                    else
                    {// vì khi chọn 2 búa  chọn ngược vẫn gợi ý 3 dãy nên check th abs =12
                        if (Math.abs(selectedCard.get(0) % 13 - selectedCard.get(1) % 13) == 1 || Math.abs(selectedCard.get(0) % 13 - selectedCard.get(1) % 13) == 12)
                            resultSugest = checkDay(selectedCard, 3, cardNew);
                    }
                    break;
                case 3:             // check đôi thông ban đầu và check dãy 4
                    // Two of a rank followed by the next rank starts a chain of pairs; two of a
                    // rank alone starts four of a kind.
                    if (selectedCard.get(0) % 13 == selectedCard.get(1) % 13 && selectedCard.get(1) % 13 == selectedCard.get(2) % 13 - 1)
                        resultSugest = checkDoiThong(selectedCard);
                    else if (selectedCard.get(0) % 13 == selectedCard.get(1) % 13)
                        resultSugest = checkTuquy(selectedCard.get(0) % 13, true);
                    else {
                        List<Integer> temp = sortListCard(selectedCard);
                        if (temp.get(2) % 13 == temp.get(1) % 13 + 1)
                            resultSugest = checkDay(temp, 4, cardNew);
                    }
                    break;
                case 7:         // check đôi thông Lần 2 và check dãy 8
                    if (selectedCard.get(0) % 13 == selectedCard.get(1) % 13 && selectedCard.get(1) % 13 == selectedCard.get(2) % 13 - 1)
                        resultSugest = checkDoiThong(selectedCard);
                    else {
                        List<Integer> temp = sortListCard(selectedCard);
                        if (temp.get(2) % 13 == temp.get(1) % 13 + 1)
                            resultSugest = checkDay(temp, 8, cardNew);
                    }
                    break;
                default: {    //  check dãy lần 3 trở đi
                    List<Integer> temp = sortListCard(selectedCard);
                    // From the third step on, each click asks for a run one card longer than the
                    // selection.
                    if (temp.get(2) % 13 == temp.get(1) % 13 + 1)
                        if (temp.size() > 0)
                            resultSugest = checkDay(temp, temp.size() + 1, cardNew);
                }
                break;
            }
        }
        if (resultSugest != null) {
            cardHandlerSystem.selectCards(resultSugest);
        }

    }

    /**
     * Swaps the click observer for a new one, so at most one is registered. Nothing is registered
     * when no cards remain.
     */
    private void showSuggestFight() {
        if (cardObserver != null) {
            cardHandlerSystem.removeClickedObserver(cardObserver);
        }
        if (cardRemainEntity.size() > 0) {
            cardObserver = new SystemObserver() {
                @Override
                public void notify(Entity[] entities) {
                    if (entities != null && entities.length > 0) {
                        CardComponent cardComp = entities[0].getComponent(CardComponent.class);
                        TouchComponent tc = entities[0].getComponent(TouchComponent.class);
                        // Only a click on a card entity triggers a suggestion; the current
                        // selection is read fresh each time.
                        if (cardComp != null && tc.state == TouchComponent.State.CLICK) {
                            listCardSelected = cardHandlerSystem.getSelectedCards();
                            suggetsSelectedCard(listCardSelected, cardComp.mValue);
                        }
                    }
                }
            };
            cardHandlerSystem.registerClickedObserver(cardObserver);

        }
    }
}
