package obtaria.game.scenes;

import braravan.Entity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import obtaria.game.components.UserComponent;
import obtaria.game.handeval.HandEval;
import obtaria.game.handeval.HandInfo;
import obtaria.game.mb.components.MBEasingComponent;
import obtaria.game.mb.components.MBPositionComponent;
import obtaria.game.mb.core.MBEntityUtils;
import obtaria.game.mb.core.PokerCombinator;
import obtaria.game.mb.systems.MBTouchedCardHandlerSystem;
import obtaria.game.objects.Message;
import obtaria.game.utils.FontFactory;
import obtaria.utils.Utils;

public class MBScene extends Scene {
	protected MBTouchedCardHandlerSystem cardHandleSystem;
	private Entity[] users;
	private int seat;
	private Vector<Message> messageQueue;
	
	private Vector<Message> newMessages;
	
	int messageDistance = 30;
	
	Comparator<Integer> comparatorWithIndex;
	
	private List<Integer> sortCardsWithPriority(int[] cards) {
		PokerCombinator pcObj = new PokerCombinator();
		// Expects exactly 13 cards: picks 5 of the 13, then 5 of the other 8, and leaves the last
		// 3 in remainCards.
		int[] tl3 = pcObj.comb(5, 13, cards);
		int[] bo5 = filterRemain(cards, tl3);
		int[] thung = pcObj.comb(5, 8, bo5);
		int[] remainCards = filterRemain(bo5, thung);
		List<Integer> resultCards = new ArrayList<Integer>();
		
		HandInfo tlInfo = rankWithIndex(tl3);
		HandInfo thungInfo = rankWithIndex(thung);
		int i;
		// For these two type pairs the five picked second are placed before the five picked first;
		// otherwise the first five lead.
		if (tlInfo.type == 8 && thungInfo.type == 10) {
			for (i = 0; i < thung.length; i++) {
				resultCards.add(thung[i]);
			}
			for (i = 0; i < tl3.length; i++) {
				resultCards.add(tl3[i]);
			}
		} else if (tlInfo.type == 4 && thungInfo.type == 14) {
			for (i = 0; i < thung.length; i++) {
				resultCards.add(thung[i]);
			}
			for (i = 0; i < tl3.length; i++) {
				resultCards.add(tl3[i]);
			}
		} else {
			// highestCard holds positions into tl3 and thung, not card values. If it does not hold
			// exactly 5 positions, those five slots stay 0.
			int[] tlHighest = tlInfo.highestCard;
			int[] thungHighest = thungInfo.highestCard;
			
			int[] tlBestHand = new int[5];
			int[] thungBestHand = new int[5];
			
			if (tlHighest.length == 5) {
				for (i = 0; i < 5; i++) {
					tlBestHand[i] = tl3[tlHighest[i]];
				}
			}
			
			if (thungHighest.length == 5) {
				for (i = 0; i < 5; i++) {
					thungBestHand[i] = thung[thungHighest[i]];
				}
			}
			
			for (i = 0; i < tlBestHand.length; i++) {
				resultCards.add(tlBestHand[i]);
			}
			
			for (i = 0; i < thungBestHand.length; i++) {
				resultCards.add(thungBestHand[i]);
			}
		}
		
		// Only the first three remaining cards are reordered, so remainCards must have exactly 3
		// entries.
		List<Integer> listRemain = new ArrayList<>(Arrays.asList(remainCards[0], remainCards[1], remainCards[2]));
		Collections.sort(listRemain, comparatorWithIndex);
		remainCards[0] = listRemain.get(0);
		remainCards[1] = listRemain.get(1);
		remainCards[2] = listRemain.get(2);
		
		for (i = 0; i < remainCards.length; i++) {
			resultCards.add(remainCards[i]);
		}
		
		return resultCards;
	}
	
	/**
	 * Repeatedly takes every remaining card of the suit with the most cards, so bigger suit groups
	 * come first. Ties go to Co, then Zo, then Bich, then Tep. Cards keep their input order within
	 * a suit. The input list is emptied. For example, 3 Tep, 3 Co and 1 Zo give the Co group, then
	 * Tep, then Zo.
	 */
	private List<Integer> sortCardsIncrement(List<Integer> listCards) {
		List<Integer> result = new ArrayList<>();
		int countZo, countCo, countBich, countTep, indexZo, indexCo, indexBich, indexTep, i, j;
		while (listCards.size() != 0) {
			countZo = countCo = countBich = countTep = 0;
			// suit of a card is its value divided by 13
			for (i = 0; i < listCards.size(); i++) {
				// Only suits 0 to 3 are counted. A value outside 0 to 51 falls into no group.
				int suit = listCards.get(i) / 13;
				switch (suit) {
				case 0:
					countCo++;
					break;
				case 1:
					countZo++;
					break;
				case 2:
					countTep++;
					break;
				case 3:
					countBich++;
					break;
				default:
					break;
				}
			}
			int[] cardZo = new int[countZo];
			int[] cardCo = new int[countCo];
			int[] cardBich = new int[countBich];
			int[] cardTep = new int[countTep];
			indexZo = indexCo = indexBich = indexTep = 0;
			for (i = 0; i < listCards.size(); i++) {
				int suit = listCards.get(i) / 13;
				switch (suit) {
				case 0:
					cardCo[indexCo] = listCards.get(i);
					indexCo++;
					break;
				case 1:
					cardZo[indexZo] = listCards.get(i);
					indexZo++;
					break;
				case 2:
					cardTep[indexTep] = listCards.get(i);
					indexTep++;
					break;
				case 3:
					cardBich[indexBich] = listCards.get(i);
					indexBich++;
					break;
				default:
					break;
				}
			}
			
			int max = Math.max(Math.max(countCo, countZo), Math.max(countBich, countTep));
			
			if (max == countCo) {
				for (i = 0; i < cardCo.length; i++) {
					result.add(cardCo[i]);
					for (j = 0; j < listCards.size(); j++) {
						if (cardCo[i] == listCards.get(j)) {
							listCards.remove(j);
						}
					}
				}
			} else if (max == countZo) {
				for (i = 0; i < cardZo.length; i++) {
					result.add(cardZo[i]);
					for (j = 0; j < listCards.size(); j++) {
						if (cardZo[i] == listCards.get(j)) {
							listCards.remove(j);
						}
					}
				}
			} else if (max == countBich) {
				for (i = 0; i < cardBich.length; i++) {
					result.add(cardBich[i]);
					for (j = 0; j < listCards.size(); j++) {
						if (cardBich[i] == listCards.get(j)) {
							listCards.remove(j);
						}
					}
				}
			} else if (max == countTep) {
				for (i = 0; i < cardTep.length; i++) {
					result.add(cardTep[i]);
					for (j = 0; j < listCards.size(); j++) {
						if (cardTep[i] == listCards.get(j)) {
							listCards.remove(j);
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Puts the best single-suit five first, then a second such five from the rest if one exists,
	 * then the leftovers grouped by suit. With no such five, the whole hand is only grouped by
	 * suit.
	 */
	private List<Integer> sortCardsWithStraight(int[] cards) {
		List<Integer> result = new ArrayList<>();
		int i;
		
		for (i = 0; i < cards.length; i++) {
			result.add(cards[i]);
		}
		
		int[] maxStraight = getMaxCardsStraight(cards);
		if (maxStraight != null) {
			int[] remainMax = filterRemain(cards, maxStraight);
			int[] remainStraight = getMaxCardsStraight(remainMax);
			
			if (remainStraight != null) {
				result.clear();
				
				int[] remainCards = filterRemain(remainMax, remainStraight);
				
				int[] max1 = HandEval.eval(maxStraight);
				int[] max2 = HandEval.eval(remainStraight);
				
				// Index 1 of eval is compared as a type. For this pair the second five go first.
				if (max1[1] == 8 && max2[1] == 10) {
					for (i = 0; i < remainStraight.length; i++) {
						result.add(remainStraight[i]);
					}
					for (i = 0; i < maxStraight.length; i++) {
						result.add(maxStraight[i]);
					}
				} else {
					for (i = 0; i < maxStraight.length; i++) {
						result.add(maxStraight[i]);
					}
					for (i = 0; i < remainStraight.length; i++) {
						result.add(remainStraight[i]);
					}
				}
				
				List<Integer> listRemain = new ArrayList<>();
				for (i = 0; i < remainCards.length; i++) {
					listRemain.add(remainCards[i]);
				}
				result.addAll(sortCardsIncrement(listRemain));
			} else {
				result.clear();
				for (i = 0; i < maxStraight.length; i++) {
					result.add(maxStraight[i]);
				}
				
				List<Integer> listRemain = new ArrayList<>();
				for (i = 0; i < remainMax.length; i++) {
					listRemain.add(remainMax[i]);
				}
				result.addAll(sortCardsIncrement(listRemain));
			}
		} else {
			result = sortCardsIncrement(result);
		}
		
		return result;
	}
	
	/**
	 * Returns the highest-ranked five from any suit with at least 5 cards, using index 0 of eval
	 * as the rank. Ties go to Zo, Co, Tep, then Bich. Returns null when no suit reaches 5 cards or
	 * every rank is 0 or below.
	 */
	private int[] getMaxCardsStraight(int[] cards) {
		int[] result = null, cardZo, cardCo, cardBich, cardTep, bestCardZo, bestCardCo, bestCardTep, bestCardBich;
		PokerCombinator pcObj = new PokerCombinator();
		int countZo = 0, countCo = 0, countBich = 0, countTep = 0, indexZo, indexCo, indexBich, indexTep, i, max;
		
		for (i = 0; i < cards.length; i++) {
			int suit = cards[i] / 13;
			switch (suit) {
			case 0:
				countCo++;
				break;
			case 1:
				countZo++;
				break;
			case 2:
				countTep++;
				break;
			case 3:
				countBich++;
				break;
			default:
				break;
			}
		}
		
		cardZo = new int[countZo];
		cardCo = new int[countCo];
		cardBich = new int[countBich];
		cardTep = new int[countTep];
		
		indexZo = indexCo = indexBich = indexTep = 0;
		for (i = 0; i < cards.length; i++) {
			int suit = cards[i] / 13;
			switch (suit) {
			case 0:
				cardCo[indexCo] = cards[i];
				indexCo++;
				break;
			case 1:
				cardZo[indexZo] = cards[i];
				indexZo++;
				break;
			case 2:
				cardTep[indexTep] = cards[i];
				indexTep++;
				break;
			case 3:
				cardBich[indexBich] = cards[i];
				indexBich++;
				break;
			default:
				break;
			}
		}
		
		bestCardZo = new int[5];
		bestCardCo = new int[5];
		bestCardTep = new int[5];
		bestCardBich = new int[5];
		
		int rankZo = 0, rankCo = 0, rankTep = 0, rankBich = 0;
		
		if (countZo >= 5) {
			bestCardZo = pcObj.comb(5, countZo, cardZo);
			rankZo = HandEval.eval(bestCardZo)[0];
		}
		
		if (countCo >= 5) {
			bestCardCo = pcObj.comb(5, countCo, cardCo);
			rankCo = HandEval.eval(bestCardCo)[0];
		}
		
		if (countTep >= 5) {
			bestCardTep = pcObj.comb(5, countTep, cardTep);
			rankTep = HandEval.eval(bestCardTep)[0];
		}
		
		if (countBich >= 5) {
			bestCardBich = pcObj.comb(5, countBich, cardBich);
			rankBich = HandEval.eval(bestCardBich)[0];
		}
		
		int[] listRank = new int[4];
		max = Math.max(Math.max(rankZo, rankCo), Math.max(rankBich, rankTep));
		// Every branch breaks, so this runs at most once. The array length only bounds the loop.
		for (i = 0; i < listRank.length; i++) {
			if (max <= 0) {
				result = null;
				break;
			} else if (max == rankZo) {
				result = bestCardZo;
				break;
			} else if (max == rankCo) {
				result = bestCardCo;
				break;
			} else if (max == rankTep) {
				result = bestCardTep;
				break;
			} else if (max == rankBich) {
				result = bestCardBich;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * preCard and sortedEntities must share indices. Each matching card entity is tweened from its
	 * current spot to the slot matching its new index i, with target minus current as the offset.
	 */
	private void sort(List<Integer> cards) {
		List<Integer> preCard = cardHandleSystem.getListCards();
		for (int i = 0; i < cards.size(); i++) {
			for (int j = 0; j < preCard.size(); j++) {
				if (cards.get(i) == preCard.get(j)) {
					Entity e = cardHandleSystem.sortedEntities.get(j);
					if (e != null) {
						MBPositionComponent pos = e.getComponent(MBPositionComponent.class);
						MBEntityUtils.tweeningPosition(e, pos.x, pos.y, cardHandleSystem.positionXCards[i] - pos.x, cardHandleSystem.positionYCards[i] - pos.y, 0,  0, 
								0.08f, 0.08f, MBEasingComponent.Type.Linear, MBEasingComponent.Type.Linear);
					}
				}
			}
		}
		cardHandleSystem.refresh();
	}

	@Override
	protected void onChatHandle(String pName, String data) {
		// Each new line sits messageDistance (30) below the previous one. The first starts at y
		// 23.
		if (messageQueue.size() > 0) {
			messageQueue.add(new Message(pName, data, 580, messageQueue.lastElement().y + messageDistance));
		} else {
			messageQueue.add(new Message(pName, data, 580, 23));
		}

		// Wrap width is 490 minus the sender name's width. For example, a name 60 wide leaves 430
		// for the text.
		String s = Utils.alignString(data, 490 - FontFactory.getFont15().getBounds(pName).width,
				FontFactory.getFont15());
		newMessages.add(new Message(pName, s, 0, 0));
	}
	
	@Override
	public void onBonusMoney(int id, long money) {
		// A negative id is ignored. The amount is added as given, so a negative amount lowers the
		// balance.
		if (id >= 0 && users[id] != null) {
			UserComponent u = users[id].getComponent(UserComponent.class);
			if (u != null)
				u.money += money;
		}
	}

	@Override
	public int getMySeat() {
		return seat;
	}
}
