package obtaria.game.scenes;

import java.util.LinkedList;
import java.util.List;
import obtaria.game.objects.CardSet;

/**
 * Filters and arranges the card sets (phom) of a hand, including how duplicate
 * cards are exchanged between sets.
 */
public class TLScene extends Scene {

    /**
     * Filter trong trường hợp có 4 phỏm
     *
     * @param listSets
     */
    private void filterFourPhom(List<CardSet> listSets) {
        // Counts, for each set, how many sets of the other type share a card with it. Sets of the
        // same type are never compared, so two type-2 sets sharing a card do not count.
        int numberOneDuplicate = 0;
        int numberZeroDuplicate = 0;
        for (int i = 0; i < listSets.size(); i++) {
            CardSet set1 = listSets.get(i);
            // The count is reset here because the sets keep it between calls, and the branches
            // below read it.
            set1.setNumberDuplicate(0);
            for (int j = 0; j < listSets.size(); j++) {
                CardSet set2 = listSets.get(j);
                if (set1.getType() == set2.getType()) {
                    continue;
                }
                int result = set1.duplicateNotChange(set2);
                // duplicateNotChange returns -1 when the two sets share no card; any other value
                // is the shared card.
                if(result != -1) {
                    set1.moreDuplicate();
                }
            }
        }
        for (CardSet set : listSets) {
            if (set.getNumberDuplicate() == 1) {
                numberOneDuplicate++;
            } else if (set.getNumberDuplicate() == 0) {
                numberZeroDuplicate++;
            }
        }
        // A set sharing no card stands on its own. The other sets go through filterThreePhom, and
        // the free set is put first in the rebuilt list.
        if(numberZeroDuplicate > 0) {
            //Co 1 list khong trung card
            //Nen filter List bang filter 3 Pom
            CardSet setNotDuplicate = null;
            List<CardSet> listSetToFilter = new LinkedList<CardSet>();
            for (CardSet set : listSets) {                
                if(set.getNumberDuplicate() == 0) {
                    setNotDuplicate = set;
                } else {
                    listSetToFilter.add(set);
                }
            }
            
            filterThreePhom(listSetToFilter);
            // The caller's list is rebuilt in place with the free set first, then the filtered
            // sets.
            listSets.clear();
            listSets.add(setNotDuplicate);
            listSets.addAll(listSetToFilter);
        } else if(numberOneDuplicate > 0) {
            List<CardSet> listSetToFilter = new LinkedList<CardSet>();
            for (CardSet set1 : listSets) {
                if(set1.getType() != 2) {
                    continue;
                }
                for (CardSet set2 : listSets) {
                    if (set2.getType() != 1) {
                        continue;
                    }
                    if(set1.duplicateNotChange(set2) != -1) {
                        List<CardSet> result = filterTwoPhom(set1, set2);
                        listSetToFilter.addAll(result);
                    }
                }
            }
            
            listSets.clear();
            listSets.addAll(listSetToFilter);
        } else {
            // Here every set shares cards with at least two sets of the other type, so the choice
            // falls to the must-show counts.
            List<CardSet> listSetToFilter = filterFourPhomAllEqualRole(listSets);
            listSets.clear();
            listSets.addAll(listSetToFilter);
        }
    }
    
    /**
     * Xu ly 5 phom
     * @param listSets
     */
    private void filterFivePhom(List<CardSet> listSets) {
        // Counts type-2 sets against all others; only a three-way split on one side changes
        // anything.
        int numberPairs = 0;
        int numberFlush = 0;
        for (CardSet set : listSets) {
            if (set.getType() == 2) {
                numberPairs++;
            } else {
                numberFlush++;
            }
        }

        // Example: three type-2 sets and two type-1 sets mark the two type-1 sets as group 2. A
        // 4/1 or 5/0 split leaves every group unchanged.
        if (numberPairs == 3) {
            for (CardSet set : listSets) {
                if (set.getType() == 1) {
                    set.setGroup(2);
                }
            }
        } else if (numberFlush == 3) {
            for (CardSet set : listSets) {
                if (set.getType() == 2) {
                    set.setGroup(2);
                }
            }
        }
    }
    
    private void filterSixPhom(List<CardSet> listSets) {
        // With six sets, every type-2 set is marked group 2 whatever the type-1 sets hold.
        for (CardSet set : listSets) {
            if (set.getType() == 2) {
                set.setGroup(2);
            }
        }
    }
    
    private List<CardSet> filterFourPhomAllEqualRole(List<CardSet> listSets) {
        List<CardSet> listResult = new LinkedList<CardSet>();
        int flustMustShow = 0;
        int pairMustShow = 0;

        // Only sets flagged isMustShow are counted; the type with more of them wins.
        for (CardSet set : listSets) {
            if (!set.isMustShow) {
                continue;
            }

            if (set.getType() == 2) {
                pairMustShow++;
            } else {
                flustMustShow++;
            }
        }

        // Example: two type-1 must-show sets against one type-2 set returns only the type-1 sets,
        // with groups untouched.
        if (flustMustShow > pairMustShow) {
            for (CardSet set : listSets) {
                if (set.getType() == 1) {
                    listResult.add(set);
                }
            }

            return listResult;
        }

        if (flustMustShow < pairMustShow) {
            //Chi filter 2 Doi
            for (CardSet set : listSets) {
                if (set.getType() == 2) {
                    listResult.add(set);
                }
            }
        } else {
            //Lay ca hai
            for (CardSet set : listSets) {
                // Reached on a tie, including no must-show sets on either side. Every set is
                // returned, type-1 sets as group 3 and the rest as group 1.
                if (set.getType() == 1) {
                    set.setGroup(3);
                } else {
                    set.setGroup(1);
                }
                listResult.add(set);
            }
        }

        return listResult;
        
    }
    
    
    /**
     * extract from flush set, after removing a card
     * @param set
     * @param cardDuplicate
     * @return 
     */
    private CardSet extractSetFromFlushSet(CardSet set, int cardDuplicate) {
        // Sets under five cards return null without trying extractSetAfterRemove.
        if(set.getSetSize() < 5) {
            return null;
        }
        CardSet set1 = set.extractSetAfterRemove(cardDuplicate);
        if(set1 != null) {
            return set1;
        }
        return null;
    }
    
    /**
     * 
     * @param listSets
     * @return 
     */
    private List<CardSet> filterThreePhomNotChangeMainSet(List<CardSet> listSets) {
        List<CardSet> listResults = new LinkedList<CardSet>();

        boolean isHaveDuplicateTwo = false;
        boolean isSetDuplicate = false;
        // Same counting as in filterFourPhom: only between sets of different type, and never a set
        // with itself.
        for (int i = 0; i < listSets.size(); i++) {
            CardSet set1 = listSets.get(i);
            set1.setNumberDuplicate(0);
            int cardDuplicate = -1;
            for (int j = 0; j < listSets.size(); j++) {
                CardSet set2 = listSets.get(j);
                if (i != j) {
                    cardDuplicate = set1.duplicateNotChange(set2);
                }
                if (set1.getType() != set2.getType()) {
                    // cardDuplicate keeps the previous pair's value when i == j, so the i != j
                    // test is needed to stop a set counting against itself.
                    if (cardDuplicate != -1 && i != j) {
                        set1.moreDuplicate();
                        isSetDuplicate = true;
                    }
                }
            }

            // A set sharing with two or more others becomes the common set for
            // filterThreePhomAllSetDuplicate.
            if (set1.getNumberDuplicate() >= 2) {
                isHaveDuplicateTwo = true;
            }
        }
               
        // With no overlap at all, the sets are returned unchanged in a new list.
        if(!isSetDuplicate) {
            listResults.addAll(listSets);
            return listResults;
        }
        CardSet setNotDuplicate = null;
        List<CardSet> listSetDuplicate = new LinkedList<CardSet>();
        for(int i=0; i<listSets.size(); i++) {
            CardSet set1 = listSets.get(i);
            // When some set has a count of two or more, only the first such set is handled.
            // setNotDuplicate then stays null, so the block after the loop is skipped.
            if(isHaveDuplicateTwo) {
                if(set1.getNumberDuplicate() >= 2) {
                    for(int j=0; j<listSets.size(); j++) {
                        CardSet set2 = listSets.get(j);
                        if(i != j && set2.getNumberDuplicate() == 1) {
                            listSetDuplicate.add(set2);
                        }
                    }

                    // Needs at least two other sets with a count of exactly one, since get(0) and
                    // get(1) index into listSetDuplicate.
                    CardSet setDuplicate1 = listSetDuplicate.get(0);
                    CardSet setDuplicate2 = listSetDuplicate.get(1);

                    listResults = filterThreePhomAllSetDuplicate(set1, setDuplicate1, setDuplicate2);
                    break;
                }
            } else {
                if(set1.getNumberDuplicate() == 1) {
                    listSetDuplicate.add(set1);
                } else {
                    setNotDuplicate = set1;
                }
            }
        }
        
        // Reached only without a count-two set. The one-count sets are filtered together and the
        // free set is appended after them.
        if(setNotDuplicate != null) {
            filterTwoPhom(listSetDuplicate);
            listSetDuplicate.add(setNotDuplicate);
            listResults.addAll(listSetDuplicate);
        }
            
        return listResults;
    }
    
    /**
     * 
     * @param setCommon           - set chung
     * @param setDuplicate1       - set phom trung1
     * @param setDuplicate2       - set pho trung2
     * @return 
     */
    private List<CardSet> filterThreePhomAllSetDuplicate(CardSet setCommon, CardSet setDuplicate1, CardSet setDuplicate2) {
        List<CardSet> listResults = new LinkedList<CardSet>();
            
        // Trial exchanges run on new CardSet objects built from each set's cards, type, must-show
        // flag and eaten cards; only their return values are read.
        CardSet setDuplicateCopy1 = new CardSet(setDuplicate1.getListCards(), setDuplicate1.getType());
        setDuplicateCopy1.isMustShow = setDuplicate1.isMustShow;
        setDuplicateCopy1.addEatCard(setDuplicate1.getListEatCards());
        CardSet setCommonCopy = new CardSet(setCommon.getListCards(), setCommon.getType());
        setCommonCopy.isMustShow = setCommon.isMustShow;
        setCommonCopy.addEatCard(setCommon.getListEatCards());        
        int cardDuplicateChange1 = setCommonCopy.duplicateChange(setDuplicateCopy1);

        // A second copy of setCommon is built because the first trial may already have changed
        // setCommonCopy.
        CardSet setCommonCopy1 = new CardSet(setCommon.getListCards(), setCommon.getType());
        setCommonCopy1.isMustShow  = setCommon.isMustShow;
        setCommonCopy1.addEatCard(setCommon.getListEatCards());
        CardSet setDuplicateCopy2 = new CardSet(setDuplicate2.getListCards(), setDuplicate2.getType());
        setDuplicateCopy2.isMustShow = setDuplicate2.isMustShow;
        setDuplicateCopy2.addEatCard(setDuplicate2.getListEatCards());
        int cardDuplicateChange2 = setCommonCopy1.duplicateChange(setDuplicateCopy2);
        
        // Both trials returned -1, so the shared cards are found with duplicateNotChange and the
        // decision rests on checkCanRemove.
        if(cardDuplicateChange1 == -1 && cardDuplicateChange2 == -1) {
            int cardDuplicate1 = setCommon.duplicateNotChange(setDuplicate1);
            int cardDuplicate2 = setCommon.duplicateNotChange(setDuplicate2);

            boolean setCommonCanRemoveCard1 = setCommon.checkCanRemove(cardDuplicate1);
            boolean setCommonCanRemoveCard2 = setCommon.checkCanRemove(cardDuplicate2);
            
            // setCommon can drop both shared cards; what follows depends on which duplicate sets
            // can drop theirs.
            if(setCommonCanRemoveCard1 && setCommonCanRemoveCard2) {
                boolean removeFromSet1 = setDuplicate1.checkCanRemove(cardDuplicate1);
                boolean removeFromSet2 = setDuplicate2.checkCanRemove(cardDuplicate2);
                if(!removeFromSet1 && !removeFromSet2) {
                    listResults = filterThreePhomChangeSetCommon(cardDuplicate1, cardDuplicate2, setCommon, setDuplicate1, setDuplicate2);
                } else if(removeFromSet1 && !removeFromSet2) {                    
                    //setDuplicate1 nhuong card cho setCommon, filter lai
                    setDuplicate1.duplicateChange(setCommon);
                    // After setDuplicate1.duplicateChange(setCommon), setCommon is filtered
                    // against setDuplicate2 and setDuplicate1 is appended.
                    listResults = filterTwoPhom(setCommon, setDuplicate2);
                    listResults.add(setDuplicate1);
                } else if(!removeFromSet1 && removeFromSet2) {                    
                    //setDuplicate2 nhuong card cho setCommon, filter lai
                    setDuplicate2.duplicateChange(setCommon);
                    listResults = filterTwoPhom(setCommon, setDuplicate1);
                    listResults.add(setDuplicate2);                
                } else {                    
                    setDuplicate1.duplicateChange(setCommon);
                    setDuplicate2.duplicateChange(setCommon);

                    // After both exchanges setCommon may fall below three cards. It is then marked
                    // group 1 and both duplicate sets group 3.
                    if(setCommon.getSetSize() >= 3) {
                        listResults.add(setCommon);
                        listResults.add(setDuplicate1);
                        listResults.add(setDuplicate2);
                    } else {
                        setDuplicate1.setGroup(3);
                        setDuplicate2.setGroup(3);
                        setCommon.setGroup(1);
                        listResults.add(setCommon);
                        listResults.add(setDuplicate1);
                        listResults.add(setDuplicate2);
                    }
                }
            } else {                
                // setCommon cannot drop both shared cards, so it exchanges with each duplicate
                // set, set 1 first.
                setCommon.duplicateChange(setDuplicate1);
                setCommon.duplicateChange(setDuplicate2);
                listResults.add(setCommon);
                listResults.add(setDuplicate1);
                listResults.add(setDuplicate2);
            }
        } else if(cardDuplicateChange1 == -1 && cardDuplicateChange2 != -1) {
            // The set whose trial returned -1 is passed as setDuplicateShow, and the other as
            // setDuplicateRemain.
            listResults = filterThreePhomCanShowOneDuplicateAndCommon(setCommon, setDuplicate1, setDuplicate2);
        } else if(cardDuplicateChange1 != -1 && cardDuplicateChange2 ==-1) {
            listResults = filterThreePhomCanShowOneDuplicateAndCommon(setCommon, setDuplicate2, setDuplicate1);
        } else {
            // Both trials returned a card, so the choice goes by the must-show flags.
            listResults = filterThreePhomAllDuplicate(setCommon, setDuplicate1, setDuplicate2);
            
        }

        return listResults;
    }
    
    /**
     * 
     * @param cardDuplicate1 - lá trùng giữa setCommon và set 1
     * @param cardDuplicate2 - lá trùng giữa setCommon và set 2
     * @param setCommon
     * @param setDuplicate1
     * @param setDuplicate2
     * @return 
     */
    private List<CardSet> filterThreePhomChangeSetCommon(int cardDuplicate1, int cardDuplicate2, CardSet setCommon, CardSet setDuplicate1, CardSet setDuplicate2) {
        // Removes both shared cards from setCommon at once. If a set can still be extracted, it
        // takes setCommon's place next to both duplicate sets.
        List<CardSet> listResults = new LinkedList<CardSet>();
        List<Integer> listRemoves = new LinkedList<Integer>();
        listRemoves.add(cardDuplicate1);
        listRemoves.add(cardDuplicate2);
        
        CardSet setExtract = setCommon.extractSetAfterRemove(listRemoves);
        if(setExtract != null) {
            listResults.add(setExtract);
            listResults.add(setDuplicate1);
            listResults.add(setDuplicate2);
        } else {
            //Not extract success
            if(setCommon.isMustShow) {
                // setCommon stays, plus exactly one duplicate set chosen below.
                listResults.add(setCommon);
                boolean chooseSet1 = false;
                boolean chooseSet2 = false;
                if(setDuplicate1.isMustShow) {
                    // A must-show set needs at least one eaten card here, or get(0) throws; the
                    // Integer cast unboxes the first eaten card.
                    int cardEat1 = (Integer) setDuplicate1.getListEatCards().get(0);
                    if(cardEat1 != cardDuplicate1) {
                        chooseSet1 = true;
                    }
                }
                if(setDuplicate2.isMustShow) {
                    int cardEat2 = (Integer) setDuplicate2.getListEatCards().get(0);
                    if(cardEat2 != cardDuplicate2) {
                        chooseSet2 = true;
                    }
                }
                // A must-show duplicate set is preferred only if its first eaten card is not the
                // shared card; set 1 is checked first.
                if(setDuplicate1.isMustShow && chooseSet1) {
                    setCommon.duplicateChange(setDuplicate1);                    
                    listResults.add(setDuplicate1);
                } else if(setDuplicate2.isMustShow && chooseSet2) {
                    setCommon.duplicateChange(setDuplicate2);
                    listResults.add(setDuplicate2);
                } else {
                    // Otherwise the larger set is kept; on equal sizes setDuplicate2 is kept.
                    if(setDuplicate1.getSetSize() > setDuplicate2.getSetSize()) {
                        setCommon.duplicateChange(setDuplicate1);
                        listResults.add(setDuplicate1);
                    } else {
                        setCommon.duplicateChange(setDuplicate2);
                        listResults.add(setDuplicate2);
                    }
                }
            } else {
            
                // setCommon is dropped and both duplicate sets are kept, set 2 first.
                if(setDuplicate1.isMustShow || setDuplicate2.isMustShow) {
                    //setCommon khong du size de extract set -> setDuplicate must show
                    listResults.add(setDuplicate2);
                    listResults.add(setDuplicate1);
                } else {
                    // With no flags at all, all three are kept: setCommon as group 1 and the
                    // duplicate sets as group 3.
                    setCommon.setGroup(1);
                    setDuplicate1.setGroup(3);
                    setDuplicate2.setGroup(3);
                    listResults.add(setDuplicate2);
                    listResults.add(setDuplicate1);
                    listResults.add(setCommon);
                }
            }
        }
            
        return listResults;
    }
    
    /**
     * 
     * @param setCommon
     * @param setDuplicateShow
     * @param setDuplicateRemain
     * @return 
     */
    private List<CardSet> filterThreePhomCanShowOneDuplicateAndCommon(CardSet setCommon, CardSet setDuplicateShow, CardSet setDuplicateRemain) {
        // The exchange must come before filterTwoPhom, so the pair is filtered with setCommon as
        // it stands after the exchange; setDuplicateShow is listed first.
        List<CardSet> listResult = new LinkedList<CardSet>();
        setCommon.duplicateChange(setDuplicateShow);
        List<CardSet> listFilter = filterTwoPhom(setCommon, setDuplicateRemain);
        listResult.add(setDuplicateShow);
        listResult.addAll(listFilter);
        return listResult;
    }
    
    
    private List<CardSet> filterThreePhomAllDuplicate(CardSet setCommon, CardSet setDuplicate1, CardSet setDuplicate2) {        
        // Dispatches on the three isMustShow flags, reordering arguments so the must-show
        // duplicate set is passed second. All three flagged gets the same handling as none
        // flagged.
        if(!setCommon.isMustShow && !setDuplicate1.isMustShow && !setDuplicate2.isMustShow) {
            //ca 3 deu ngang nhau
            return filterThreePhomAllEqualRole(setCommon, setDuplicate1, setDuplicate2);
        } else if(!setCommon.isMustShow && setDuplicate1.isMustShow && !setDuplicate2.isMustShow) {            
            return filterThreeMustShowOneDuplicateSet(setCommon, setDuplicate1, setDuplicate2);
        } else if(!setCommon.isMustShow && !setDuplicate1.isMustShow && setDuplicate2.isMustShow) {
            return filterThreeMustShowOneDuplicateSet(setCommon, setDuplicate2, setDuplicate1);
        } else if(setCommon.isMustShow && !setDuplicate1.isMustShow && !setDuplicate2.isMustShow) {            
            return filterThreePhomMustShowSetCommon(setCommon, setDuplicate1, setDuplicate2);
        } else if(setCommon.isMustShow && !setDuplicate1.isMustShow && setDuplicate2.isMustShow) {            
            return filterThreePhomMustShowSetCommonAndOneDuplicate(setCommon, setDuplicate2, setDuplicate1);
        } else if(setCommon.isMustShow && setDuplicate1.isMustShow && !setDuplicate2.isMustShow) { 
            return filterThreePhomMustShowSetCommonAndOneDuplicate(setCommon, setDuplicate1, setDuplicate2);
        } else if(!setCommon.isMustShow && setDuplicate1.isMustShow && setDuplicate2.isMustShow) { 
            return filterThreePhomMustShowTwoDuplicate(setCommon, setDuplicate1, setDuplicate2);
        } else {
            return filterThreePhomAllEqualRole(setCommon, setDuplicate1, setDuplicate2);
        }
    }
    
    /**
     * 
     * @param setCommon
     * @param setDuplicate1
     * @param setDuplicate2
     * @return 
     */
    private List<CardSet> filterThreePhomAllEqualRole(CardSet setCommon, CardSet setDuplicate1, CardSet setDuplicate2) {
        // Both pairings start from the same setCommon and are compared by result size.
        List<CardSet> listResult = new LinkedList<CardSet>();
        List<CardSet> result1 = filterTwoPhom(setCommon, setDuplicate1);
        List<CardSet> result2 = filterTwoPhom(setCommon, setDuplicate2);
        
        // The larger result has its group-3 sets relabelled as group 1.
        if(result1.size() > result2.size()) {
            for (CardSet set : result1) {
                if(set.getGroup() == 3) {
                    set.setGroup(1);
                }
            }
        } else if(result1.size() < result2.size()) {
            for (CardSet set : result2) {
                if(set.getGroup() == 3) {
                    set.setGroup(1);
                }
            }
        } else {
            //Size ngang nhau, can check nhau lan nua
            if(result1.size() == 3 && result2.size() == 3) {
                //Check truong hop dac biet
                CardSet setRemainOfResult1 = null;
                // Equal sizes of three: takes the first group-1 set of result1, which must exist
                // because getType is called on it without a null check.
                for (CardSet set : result1) {
                    if(set.getGroup() == 1) {
                        setRemainOfResult1 = set;
                        break;
                    }
                }
                // If that set has setCommon's type, setCommon is tried with both shared cards
                // removed; otherwise result1's group-3 sets become group 1.
                if(setRemainOfResult1.getType() == setCommon.getType()) {
                    int cardDuplicate1 = setCommon.duplicateNotChange(setDuplicate1);
                    int cardDuplicate2 = setCommon.duplicateNotChange(setDuplicate2);
                    List<Integer> listRemoves = new LinkedList<Integer>();
                    listRemoves.add(cardDuplicate1);
                    listRemoves.add(cardDuplicate2);

                    CardSet setExtract = setCommon.extractSetAfterRemove(listRemoves);
                    if(setExtract != null) {
                        listResult.clear();
                        listResult.add(setExtract);
                        listResult.add(setDuplicate1);
                        listResult.add(setDuplicate2);
                    } else {
                        for (CardSet set : result2) {
                            if(set.getGroup() == 3) {
                                set.setGroup(1);
                                listResult.add(set);
                            }
                        }
                    }
                }else {
                    for (CardSet set : result1) {
                        if(set.getGroup() == 3) {
                            set.setGroup(1);
                            listResult.add(set);
                        }
                    }
                }
                
                // On this path both duplicate sets are always appended again as new group-3
                // CardSets, built from cards and type only, without must-show flag or eaten cards.
                CardSet setDuplicateCopy1 = new CardSet(setDuplicate1.getListCards(), setDuplicate1.getType());
                CardSet setDuplicateCopy2 = new CardSet(setDuplicate2.getListCards(), setDuplicate2.getType());
                setDuplicateCopy1.setGroup(3);
                setDuplicateCopy2.setGroup(3);

                listResult.add(setDuplicateCopy1);
                listResult.add(setDuplicateCopy2);
                return listResult;
            }

            // Equal sizes other than three each: setCommon becomes group 1 and both duplicate sets
            // group 3.
            setCommon.setGroup(1);
            setDuplicate1.setGroup(3);
            setDuplicate2.setGroup(3);
            listResult.add(setCommon);
            listResult.add(setDuplicate1);
            listResult.add(setDuplicate2);
        }
        
        return listResult;
    }
    /**
     * 
     * @param setCommon
     * @param setMustShow - chac suat hien trong listresult
     * @param setRemain
     * @return 
     */
    private List<CardSet> filterThreeMustShowOneDuplicateSet(CardSet setCommon, CardSet setMustShow, CardSet setRemain) {
        List<CardSet> listResult = new LinkedList<CardSet>();
        List<CardSet> result1 = filterTwoPhom(setCommon, setMustShow);
        List<CardSet> result2 = filterTwoPhom(setCommon, setRemain);
        
        // Example: the must-show pairing yields 2 sets and the other yields 3. setCommon is then
        // tried with both shared cards removed; if extraction fails, only the copies below are
        // added.
        if (result1.size() == 2 && result2.size() == 3)
        {   
            int cardDuplicate1 = setCommon.duplicateNotChange(setMustShow);
            int cardDuplicate2 = setCommon.duplicateNotChange(setRemain);
            List<Integer> listRemoves = new LinkedList<Integer>();
            listRemoves.add(cardDuplicate1);
            listRemoves.add(cardDuplicate2);

            CardSet setExtract = setCommon.extractSetAfterRemove(listRemoves);
            if(setExtract != null) { 
                listResult.clear();
                listResult.add(setExtract);
                listResult.add(setMustShow);
                listResult.add(setRemain);
            }
            
        } else {
            // A result1 of at least two sets contributes its group-3 sets, relabelled as group 1.
            if (result1.size() >= 2) {
                for (CardSet set : result1) {
                    if (set.getGroup() == 3) {
                        set.setGroup(1);
                        listResult.add(set);
                    }
                }
            }
        }


        // Both inputs are always appended as new group-3 CardSets built from cards and type only.
        CardSet setMustShowCopy = new CardSet(setMustShow.getListCards(), setMustShow.getType());
        CardSet setRemainCopy = new CardSet(setRemain.getListCards(), setRemain.getType());
        setMustShowCopy.setGroup(3);
        setRemainCopy.setGroup(3);

        listResult.add(setMustShowCopy);
        listResult.add(setRemainCopy);

        return listResult;
    }
    
    /**
     * 
     * @param setCommon
     * @param setDuplicate1
     * @param setDuplicate2
     * @return 
     */
    private List<CardSet> filterThreePhomMustShowSetCommon(CardSet setCommon, CardSet setDuplicate1, CardSet setDuplicate2) {
        List<CardSet> listResults = new LinkedList<CardSet>();        
        List<CardSet> result1 = filterTwoPhom(setCommon, setDuplicate1);
        List<CardSet> result2 = filterTwoPhom(setCommon, setDuplicate2);
        // A one-set result loses to a result of two or more; if both have one set, result1 is
        // used.
        if (result1.size() == 1 && result2.size() == 1) {
            listResults.addAll(result1);
        } else if (result1.size() == 1 && result2.size() >= 2) {
            listResults.addAll(result2);
        } else if (result2.size() == 1 && result1.size() >= 2) {
            listResults.addAll(result1);
        } else if (result1.size() == 2 && result2.size() == 3) {
            listResults.addAll(result1);
        } else if (result2.size() == 2 && result1.size() == 3) {
            listResults.addAll(result1);
        } else if (result1.size() == 3 && result2.size() == 3) {
            // Three and three: setCommon without both shared cards is tried, and on failure only
            // setCommon is returned.
            List<Integer> listRemoves = new LinkedList<Integer>();
            listRemoves.add(setCommon.duplicateNotChange(setDuplicate1));
            listRemoves.add(setCommon.duplicateNotChange(setDuplicate2));
            
            CardSet setExtract = setCommon.extractSetAfterRemove(listRemoves);
            if(setExtract != null) {
                listResults.add(setExtract);
                listResults.add(setDuplicate1);
                listResults.add(setDuplicate2);
            } else {
                listResults.add(setCommon);
            }
        }

        // Size pairs not matched above, such as two and two, return an empty list.
        return listResults;
    }
 
}
