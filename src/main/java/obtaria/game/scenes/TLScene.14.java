package obtaria.game.scenes;

import braravan.Entity;
import java.util.LinkedList;
import java.util.List;
import obtaria.game.components.UserComponent;
import obtaria.game.objects.CardSet;

public class TLScene extends Scene {

    @Override
    public int getMySeat() {
        return seat;
    }

    @Override
    public void onChangeMoney(long money) {
        // Sets the absolute balance of this client's own seat; a negative seat or an empty slot
        // leaves everything unchanged.
        if (seat < 0 || users[seat] == null) {
            return;
        }
        UserComponent user = users[seat].getComponent(UserComponent.class);
        if (user == null) {
            return;
        }
        user.money = money;
    }

    @Override
    public void onBonusMoney(int seat, long money) {
        // Adds to the given seat's balance rather than replacing it; a negative seat or an empty
        // slot is ignored.
        if (seat < 0 || users[seat] == null) {
            return;
        }
        UserComponent user = users[seat].getComponent(UserComponent.class);
        if (user == null) {
            return;
        }
        user.money += money;
    }

    /**
     * The outcome depends only on how many sets each filterTwoPhom split of setCommon returns.
     */
    private List<CardSet> filterThreePhomMustShowSetCommonAndOneDuplicate(CardSet setCommon, CardSet setMustShow, CardSet setRemain) {
        List<CardSet> listResults = new LinkedList<>();
        List<CardSet> result1 = filterTwoPhom(setCommon, setRemain);
        List<CardSet> result2 = filterTwoPhom(setCommon, setMustShow);

        if (result1.size() == 1 && result2.size() >= 2) {
            listResults.addAll(result2);
        } else if (result1.size() == 2 && result2.size() >= 2) {
            listResults.addAll(result1);
        } else if (result1.size() == 3 && result2.size() == 3) {
            CardSet setRemainInResult2 = null;
            for (CardSet set : result2) {
                if (set.getGroup() == 1) {
                    setRemainInResult2 = set;
                    break;
                }
            }
            // When the group-1 set has setCommon's type, the cards shared with both other sets are
            // taken out of setCommon; if nothing can be extracted, setCommon is returned whole.
            if (setRemainInResult2.getType() == setCommon.getType()) {
                List<Integer> listRemoves = new LinkedList<>();
                listRemoves.add(setCommon.duplicateNotChange(setMustShow));
                listRemoves.add(setCommon.duplicateNotChange(setRemain));

                CardSet setExtract = setCommon.extractSetAfterRemove(listRemoves);
                if (setExtract != null) {
                    listResults.add(setExtract);
                    listResults.add(setMustShow);
                    listResults.add(setRemain);
                } else {
                    listResults.add(setCommon);
                }
            } else {
                result2.remove(setRemainInResult2);
                listResults.addAll(result2);
            }
        }
        // For a two-set result the group-1 set is dropped, the group-3 set is relabelled group 1,
        // and new group-3 copies of setMustShow and setRemain are appended; setGroup acts only on
        // the new objects, so the originals keep their groups.
        if (listResults.size() == 2) {
            for (CardSet set : listResults) {
                if (set.getGroup() == 1) {
                    listResults.remove(set);
                }
            }
            for (CardSet set : listResults) {
                if (set.getGroup() == 3) {
                    set.setGroup(1);
                }
            }
            CardSet setMustShowCopy = new CardSet(setMustShow.getListCards(), setMustShow.getType());
            CardSet setRemainCopy = new CardSet(setRemain.getListCards(), setRemain.getType());
            setMustShowCopy.setGroup(3);
            setRemainCopy.setGroup(3);
            listResults.add(setMustShowCopy);
            listResults.add(setRemainCopy);
            return listResults;
        }
        return listResults;
    }

    private List<CardSet> filterThreePhomMustShowTwoDuplicate(CardSet setCommon, CardSet setDuplicate1, CardSet setDuplicate2) {
        List<CardSet> listResults = new LinkedList<>();
        List<CardSet> result1 = filterTwoPhom(setCommon, setDuplicate1);
        List<CardSet> result2 = filterTwoPhom(setCommon, setDuplicate2);
        // Extraction is tried only when both splits give exactly two sets; otherwise, or if
        // extraction yields null, the duplicates are returned with setDuplicate2 first.
        if (result1.size() == 2 && result2.size() == 2) {
            List<Integer> listRemoves = new LinkedList<>();
            listRemoves.add(setCommon.duplicateNotChange(setDuplicate1));
            listRemoves.add(setCommon.duplicateNotChange(setDuplicate2));

            CardSet setExtract = setCommon.extractSetAfterRemove(listRemoves);
            if (setExtract != null) {
                listResults.add(setExtract);
                listResults.add(setDuplicate1);
                listResults.add(setDuplicate2);
            }
        }
        if (listResults.size() == 0) {
            listResults.add(setDuplicate2);
            listResults.add(setDuplicate1);
        }
        return listResults;
    }

    /**
     * Returns every card reordered: each same-rank group with its nearest loose same-suit cards
     * around it, then same-suit runs, then the rest by ascending rank.
     */
    public List<Integer> sortPairPriorityForPhom(List<Integer> listCards) {
        int numberCards = listCards.size();
        int[] cardIds = new int[numberCards];

        for (int i = 0; i < numberCards; ++i) {
            cardIds[i] = listCards.get(i);
        }

        List<Integer> newOrders = new LinkedList<>();

        List<CardSet> pairSet = extractAllPairForPhom(cardIds, 1);
        for (CardSet set : pairSet) {
            newOrders.addAll(set.getListCards());
        }

        // Runs are searched only among cards outside same-rank groups, so no card lands in two
        // sets.
        int[] remainCard = getRemainCard(cardIds, newOrders);
        List<CardSet> flushPair = extractAllPairFlushForPhom(remainCard, 1);

        for (CardSet set : flushPair) {
            newOrders.addAll(set.getListCards());
        }

        // remainCard now holds only loose cards; a chosen neighbour is marked -1 so it is placed
        // only once.
        remainCard = getRemainCard(cardIds, newOrders);

        List<Integer> finalSort = new LinkedList<>();

        // Place the nearest same-suit remaining card before the first and after the second card of each pair
        for (CardSet set : pairSet) {
            int rankCard1 = set.getCardId(0) % 13;
            int cardNearRank = -1;
            // Only same-suit cards within two ranks qualify, and ties keep the first found.
            // Example: a pair card of rank 5 with loose same-suit ranks 3 and 6 takes rank 6
            // (distance 1).
            int minNearRank = 3;
            int chooseIndex = -1;
            for (int i = 0, l = remainCard.length; i < l; ++i) {
                if (remainCard[i] != -1 && remainCard[i] / 13 == set.getCardId(0) / 13) {
                    int rankCardRemain = remainCard[i] % 13;
                    if (Math.abs(rankCard1 - rankCardRemain) < minNearRank) {
                        minNearRank = Math.abs(rankCard1 - rankCardRemain);
                        chooseIndex = i;
                    }
                }
            }

            if (chooseIndex >= 0) {
                cardNearRank = remainCard[chooseIndex];
                remainCard[chooseIndex] = -1;
            }

            if (cardNearRank != -1) {
                finalSort.add(cardNearRank);
            }
            finalSort.add(set.getCardId(0));

            int rankCard2 = set.getCardId(1) % 13;
            cardNearRank = -1;
            minNearRank = 3;
            chooseIndex = -1;
            for (int i = 0, l = remainCard.length; i < l; ++i) {
                if (remainCard[i] != -1 && remainCard[i] / 13 == set.getCardId(1) / 13) {
                    int rankCardRemain = remainCard[i] % 13;
                    if (Math.abs(rankCard2 - rankCardRemain) < minNearRank) {
                        minNearRank = Math.abs(rankCard2 - rankCardRemain);
                        chooseIndex = i;
                    }
                }
            }

            if (chooseIndex >= 0) {
                cardNearRank = remainCard[chooseIndex];
                remainCard[chooseIndex] = -1;
            }

            finalSort.add(set.getCardId(1));

            if (cardNearRank != -1) {
                finalSort.add(cardNearRank);
            }
        }

        for (CardSet set : flushPair) {
            finalSort.addAll(set.getListCards());
        }

        // Recomputed against finalSort, so cards already placed as neighbours are not repeated.
        remainCard = getRemainCard(cardIds, finalSort);

        for (int i = 0; i < remainCard.length - 1; ++i) {
            for (int j = i + 1; j < remainCard.length; ++j) {
                if (remainCard[i] % 13 > remainCard[j] % 13) {
                    int temp = remainCard[i];
                    remainCard[i] = remainCard[j];
                    remainCard[j] = temp;
                }
            }
        }

        for (int i = 0; i < remainCard.length; ++i) {
            if (remainCard[i] != -1) {
                finalSort.add(remainCard[i]);
            }
        }

        return finalSort;
    }

    private List<CardSet> extractAllPairForPhom(int[] listCards, int pairSize) {
        List<CardSet> list = new LinkedList<>();
        int numberCards = listCards.length;
        // Sorts the caller's array in place by rank, so cardIds in sortPairPriorityForPhom is
        // rank-ordered after this call.
        for (int i = 0; i < numberCards; i++) {
            for (int j = i + 1; j < numberCards; j++) {
                if (listCards[i] % 13 > listCards[j] % 13) {
                    int temp = listCards[j];
                    listCards[j] = listCards[i];
                    listCards[i] = temp;
                }
            }
        }
        // After the sort, equal ranks are adjacent; step is the group size minus one, capped at 3
        // (four cards). Example: ranks 3, 3, 3, 7 give step 2, a three-card set, and i moves past
        // the third 3.
        for (int i = 0; i < numberCards; i++) {
            int cardId = listCards[i];
            for (int j = i + 1; j < numberCards; j++) {
                if (cardId % 13 == listCards[j] % 13) {
                    int step = 1;
                    if (j < numberCards - 1 && cardId % 13 == listCards[j + 1] % 13) { // 3 cay
                        if (j < numberCards - 2 && cardId % 13 == listCards[j + 2] % 13) {// 4 cay
                            step = 3;
                        } else {
                            step = 2;
                        }
                    } else {
                        step = 1;
                    }

                    int[] pair = new int[step + 1]; // 2 hoac 3 + 1 cay

                    for (int k = i; k <= i + step; k++) {
                        pair[k - i] = listCards[k];
                    }

                    // Groups with fewer than pairSize + 1 cards are not kept but are still
                    // skipped.
                    if (step >= pairSize) {
                        CardSet pairSet = new CardSet(pair, 2);
                        list.add(pairSet);
                    }
                    i = i + step;
                    // Ends the inner search; the outer i++ then lands on the first card after the
                    // group.
                    j = numberCards;
                }
            }
        }

        return list;
    }

    /**
     * Expects every id in listRemoves to occur exactly once in cardIds, since the result length is
     * cardIds.length minus listRemoves.size(); kept cards stay in cardIds order.
     */
    public int[] getRemainCard(int[] cardIds, List<Integer> listRemoves) {
        int[] remainCards = new int[cardIds.length - listRemoves.size()];
        int count = 0;
        for (Integer id : cardIds) {
            boolean isAdd = true;
            for (Integer cardRemove : listRemoves) {
                if (cardRemove == id) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                remainCards[count] = id;
                ++count;
            }
        }

        return remainCards;
    }

    /**
     * Groups same-suit runs where each next card is one or two ranks above the previous one, so a
     * single missing rank is tolerated at every step. Example: ranks 2, 4 and 6 of one suit end
     * with step 2 and deltaStep 2, forming one three-card set.
     */
    private List<CardSet> extractAllPairFlushForPhom(int[] listCards, int flushSize) {
        List<CardSet> listCardSets = new LinkedList<>();
        int numberCards = listCards.length;
        // Sorts the caller's array in place by suit descending, then rank ascending, so cards of
        // one suit sit together in rank order.
        for (int i = 0; i < numberCards; i++) {
            for (int j = i + 1; j < numberCards; j++) {
                if (listCards[i] / 13 < listCards[j] / 13) {
                    swap(i, j, listCards);
                } else if (listCards[i] / 13 == listCards[j] / 13
                        && listCards[i] % 13 > listCards[j] % 13) {
                    swap(i, j, listCards);
                }
            }
        }

        for (int i = 0; i < numberCards; i++) {
            int step = 0;
            int cardId = listCards[i];
            int deltaStep = 0;
            for (int j = i + 1; j < numberCards; j++) {
                if (cardId % 13 + (j - i) + deltaStep == listCards[j] % 13
                        && cardId / 13 == listCards[j] / 13) {
                    step++;
                } else {
                    if (cardId % 13 + (j - i + 1) + deltaStep == listCards[j] % 13
                            && cardId / 13 == listCards[j] / 13) {
                        step++;
                        deltaStep++;
                    } else {
                        j = numberCards;
                    }
                }
            }

            // A lone card gives step 0 and produces nothing; a run shorter than flushSize + 1
            // cards is dropped, but its cards are still jumped over.
            if (step != 0) {
                int[] flush = new int[step + 1];

                for (int k = i; k <= i + step; k++) {
                    flush[k - i] = listCards[k];
                }

                if (step >= flushSize) {
                    CardSet flushSet = new CardSet(flush, 1);
                    listCardSets.add(flushSet);
                }
                i += step;
            }
        }
        return listCardSets;
    }

    private int seat;
    private Entity[] users;
    private String id = "";
}
