package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import obtaria.game.components.CloudComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.handeval.HandEval;
import obtaria.game.handeval.HandInfo;
import obtaria.game.handeval.StraightDetect;
import obtaria.game.handeval.StraightFound;
import obtaria.game.objects.Message;
import obtaria.game.utils.FontFactory;

public class MBScene extends Scene {

	
	private Vector<Message> messageQueue;
	private Entity[] users;
	private int seat;

	private List<Integer> cardValues = new ArrayList<>();
	
	Comparator<Integer> comparator;

	
	/**
	 * Returns an empty string for any code outside 1-12.
	 */
	private String checkDisplaySpecialMaubinh(int value) {
		String result = "";
		switch (value) {
		case 1:
			result = " M\u1eadu binh r\u1ed3ng cu\u1ed1n x 78 ";
			break;
		case 2:
			result = " M\u1eadu binh s\u1ea3nh r\u1ed3ng x 39 ";
			break;
		case 3:
			result = " M\u1eadu binh 5 \u0111\u00f4i 1 x\u00e1m x 8 ";
			break;
		case 4:
			result = " M\u1eadu binh l\u1ee5c ph\u00e9 b\u00f4n x 6 ";
			break;
		case 5:
			result = " M\u1eadu binh 3 th\u00f9ng x 6  ";
			break;
		case 6:
			result = " M\u1eadu binh 3 s\u1ea3nh x 6 ";
			break;
		case 7:
			result = " M\u1eadu binh 12 l\u00e1 \u0111\u1ecf x 18 ";
			break;
		case 8:
			result = " M\u1eadu binh 12 l\u00e1 \u0111en x 18 ";
			break;
		case 9:
			result = " M\u1eadu binh 13 l\u00e1 \u0111\u1ecf x 26 ";
			break;
		case 10:
			result = " M\u1eadu binh 13 l\u00e1 \u0111en x 26 ";
			break;
		case 11:
			result = " M\u1eadu binh x\u00e1m c\u00f4 duy nh\u1ea5t x 12 ";
			break;
		case 12:
			result = " M\u1eadu binh 5 \u0111\u00f4i th\u00f4ng x 6 ";
			break;


		}
		return result;
	}

	/**
	 * Returns an empty string for any code outside 1-13.
	 */
	private String checkDisplaySetSpecial(int value) {
		String result = "";
		switch (value) {
		case 1:
			result = " T\u1ee9 qu\u00fd chi cu\u1ed1i x 4 ";
			break;
		case 2:
			result = " Th\u00f9ng ph\u00e1 s\u1ea3nh chi cu\u1ed1i x 5 ";
			break;
		case 3:
			result = " C\u00f9 l\u0169 chi gi\u1eefa x 2 ";
			break;
		case 4:
			result = " Th\u00f9ng ph\u00e1 s\u1ea3nh chi gi\u1eefa x 10 ";
			break;
		case 5:
			result = " T\u1ee9 qu\u00fd chi gi\u1eefa x 8  ";
			break;
		case 6:
			result = " X\u00e1m chi \u0111\u1ea7u x 3 ";
			break;
		case 7:
			result = " Th\u00f9ng ph\u00e1 s\u1ea3nh th\u01b0\u1ee3ng chi cu\u1ed1i x 10 ";
			break;
		case 8:
			result = " Th\u00f9ng ph\u00e1 s\u1ea3nh h\u1ea1 chi cu\u1ed1i x 7 ";
			break;
		case 9:
			result = " Th\u00f9ng ph\u00e1 s\u1ea3nh th\u01b0\u1ee3ng chi gi\u1eefa x 20 ";
			break;
		case 10:
			result = " Th\u00f9ng ph\u00e1 s\u1ea3nh h\u1ea1 chi gi\u1eefa x 14 ";
			break;
		case 11:
			result = " X\u00e1m chi A x 9 ";
			break;
		case 12:
			result = " T\u1ee9 qu\u00fd A chi cu\u1ed1i x 16 ";
			break;
		case 13:
			result = " T\u1ee9 qu\u00fd A chi gi\u1eefa x 32 ";
			break;

		}
		return result;
	}

	private void drawPreviewChat(SpriteBatch batch) {
		// Flushes before pushing the scissor, so draws already batched are not clipped.
		batch.flush();
		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle(575, 10, 165, 35);
		ScissorStack.calculateScissors(parent.getCamera(), parent.getViewPort().x, parent.getViewPort().y,
				parent.getViewPort().width, parent.getViewPort().height, batch.getTransformMatrix(), clipBounds,
				scissors);
		ScissorStack.pushScissors(scissors);

		for (int i = 0; i < messageQueue.size(); i++) {
			FontFactory.getFont15().setColor(2f / 255f, 202f / 255f, 176f / 255f, 1);
			BitmapFont.TextBounds sender = FontFactory.getFont15().getBounds(messageQueue.get(i).sender);
			FontFactory.getFont15().draw(batch, messageQueue.get(i).sender + ":", messageQueue.get(i).x,
					messageQueue.get(i).y);
			FontFactory.getFont15().setColor(Color.WHITE);
			// The content starts 5 pixels after the sender name. The width is measured without the
			// colon.
			FontFactory.getFont15().draw(batch, messageQueue.get(i).content, messageQueue.get(i).x + sender.width + 5,
					messageQueue.get(i).y);
		}
		// Flushes again so the messages are drawn while the clip is active, before it is popped.
		batch.flush();
		ScissorStack.popScissors();
	}


	private int getRankForBacay(int cardId) {
		// Adding 13 keeps the result non-negative for id 0, which maps to rank 12.
		return (cardId - 1 + 13) % 13;
	}

	public int checkSetSpecialMB(List<Integer> firstPart, List<Integer> secondPart, List<Integer> thirdPart) {
		int[] allCard = new int[13];
		int[] firstCard = new int[3];
		int[] secondCard = new int[5];
		int[] thirdCard = new int[5];
		for (int i = 0; i < 5; i++) {
			if (i < 3)
				firstCard[i] = firstPart.get(i);
			secondCard[i] = secondPart.get(i);
			thirdCard[i] = thirdPart.get(i);
		}
		for (int i = 0; i < 13; i++) {
			if (i < 3) {
				allCard[i] = firstCard[i];
			} else if (i < 8) {
				allCard[i] = secondCard[i - 3];
			} else {
				allCard[i] = thirdCard[i - 8];
			}
		}

		// Sorts by (id - 1) % 13, so id 1 gives rank 0 and ids 13 and 26 give rank 12.
		for (int i = 0; i < 12; i++) {
			for (int j = i + 1; j < 13; j++) {
				if (getRankForBacay(allCard[i]) > getRankForBacay(allCard[j])) {
					int temp = allCard[i];
					allCard[i] = allCard[j];
					allCard[j] = temp;
				}
			}
		}

		// --------------- Sanh Rong-----------------
		int startCardId = allCard[0];
		boolean isSameColor = true;
		int countConsecutive = 0;
		for (int i = 0; i < 13; i++) {
			// Because allCard is sorted by rank, this reaches 13 only when the ranks run 0 through
			// 12 without a gap.
			if (getRankForBacay(startCardId) == getRankForBacay(allCard[i]) - countConsecutive) {
				if (startCardId / 13 != allCard[i] / 13)
					isSameColor = false;
				countConsecutive++;
			}
		}
		if (countConsecutive == 13) {
			if (isSameColor)
				return 1;
			else
				return 2;
		}

		// -------------- end Sanh Rong

		// -------------- 2 -> 6 Doi

		int countTwoPair = 0;
		int countThreeOfKind = 0;
		ArrayList<Integer> listRanks = new ArrayList<>();
		for (int i = 0; i < 13; i++) {
			int cardId = allCard[i];
			for (int j = i + 1; j < 13; j++) {
				// Equal ranks sit next to each other after the sort. count is 1 for a pair, 2 for
				// three of a kind and 3 for four of a kind, and four of a kind counts as two
				// pairs.
				if (cardId % 13 == allCard[j] % 13) {
					int count = 1;
					if (j < 12 && cardId % 13 == allCard[j + 1] % 13) {
						count++;
						if(j < 11 && cardId % 13 == allCard[j+2] % 13) {
							count ++;
						}
					}

					if (count >= 1) {
						if (count == 1) {
							// listRanks receives pair ranks in ascending order, which the
							// five-pair run check below relies on.
							listRanks.add(getRankForBacay(cardId));
							countTwoPair++;
						} else if (count == 2) {
							countThreeOfKind++;
						} else if (count == 3) {
							countTwoPair+=2;
						}
					}
					// Skips the matched cards. Setting j to 13 ends the inner scan.
					i = i + count;
					j = 13;
				}
			}
		}
		// -----------------thung rong ------
		int countNumberHeart = 0, countNumberDiamon = 0, countNumberSpade = 0, countNumberCub = 0;
		for (int i = 0; i < 13; i++) {
			int suit = allCard[i] / 13;
			if (suit == 0)
				countNumberHeart++;
			else if (suit == 1)
				countNumberDiamon++;
			else if (suit == 2) {
				countNumberSpade++;
			} else
				countNumberCub++;
		}
		// These checks run in order, so a 12- or 13-card split over suits 2 and 3 returns before
		// the pair codes are tested.
		if (countNumberCub + countNumberSpade == 12) {
			return 8;
		} else if (countNumberCub + countNumberSpade == 13) {
			return 10;
		} else if (countNumberHeart + countNumberDiamon == 12) {
			return 7;
		} else if (countNumberHeart + countNumberDiamon == 13) {
			return 9;
		} else if (countThreeOfKind == 1 && countTwoPair == 0 && countNumberDiamon < 5 && countNumberHeart < 5
				&& countNumberCub < 5 && countNumberSpade < 5) {
			boolean flag = true;
			for (int i = 0; i < 13; i++) {
				if(allCard[i] % 13 == 4 || allCard[i] % 13 == 9) {
					flag = false ;
				}
			}
			if(flag == true) {
				return 11;
			}
			
		} else if (countTwoPair == 6) {
			return 4;
		} else if (countTwoPair == 5 && countThreeOfKind == 1) {
			return 3;
		} else if(countTwoPair == 5) {
			countConsecutive = 0;
			int startRank = listRanks.get(0);
			for(Integer rank : listRanks) {
				if(rank == startRank + countConsecutive) {
					countConsecutive++;
				}
			}
			if(countConsecutive == 5) {
				return 12;
			}else if(countConsecutive == 4) {
				int lastRank = listRanks.get(listRanks.size() - 1);
				if(startRank == 0 && lastRank == 12) {
					return 12;
				}
			}
		}
		// -----------------end thung rong ------

		// --------------- Check 3 thung ---------
		boolean threeFlush = checkThreeFlush(firstPart, secondPart, thirdPart);
		if (threeFlush) {
			return 5;
		}
		StraightFound found = StraightDetect.detect(allCard);
		if(found != null){
			return 6;
		}

		return 0;
	}


	// Rearranges the three parts in place (5, 5, 3 cards) before checking them for flushes.
	private boolean checkThreeFlush(List<Integer> firstPart, List<Integer> secondPart, List<Integer> thirdPart) {
		List<Integer> preSort = new ArrayList<>();
		preSort.addAll(firstPart);
		preSort.addAll(secondPart);
		preSort.addAll(thirdPart);
		// A null comparator makes this fall back to natural Integer order.
		Collections.sort(preSort, comparator);
		int[] cardArr = new int[preSort.size()];
		for (int i = 0; i < cardArr.length; i++) {
			cardArr[i] = preSort.get(i);
		}
		List<Integer> sortCard = sortCardsWithStraight(cardArr);
		firstPart.clear();
		secondPart.clear();
		thirdPart.clear();
		for(int i = 0 ; i < 5 ; i++){
			firstPart.add(sortCard.get(i));
		}
		for(int i = 5 ; i < 10 ; i++){
			secondPart.add(sortCard.get(i));
		}
		for(int i = 10 ; i < 13 ; i++){
			thirdPart.add(sortCard.get(i));
		}
		
		int[] first = new int[5];
		int[] second = new int[5];
		for (int i = 0; i < 5; i++) {
			first[i] = firstPart.get(i);
		}
		for (int i = 0; i < 5; i++) {
			second[i] = secondPart.get(i);
		}

		int firstType = HandEval.eval(first)[1];
		int secondType = HandEval.eval(second)[1];
		if (firstType == 5 && secondType == 5) {
			if (thirdPart.get(0) / 13 == thirdPart.get(1) / 13 && thirdPart.get(0) / 13 == thirdPart.get(2) / 13) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * Returns a new reversed list and leaves the input unchanged.
	 */
	private List<Integer> swapList(List<Integer> list) {
		List<Integer> result = new ArrayList<>();

		for (int i = list.size() - 1; i >= 0; i--) {
			result.add(list.get(i));
		}

		return result;
	}

	private boolean checkLieng(int[] cardValues) {
		int[] sortCardValue = new int[3];
		sortCardValue[0] = Math.min(Math.min(cardValues[0], cardValues[1]), cardValues[2]);
		sortCardValue[2] = Math.max(Math.max(cardValues[0], cardValues[1]), cardValues[2]);
		// The middle value is the sum minus the min and the max. This holds for three values even
		// with duplicates.
		sortCardValue[1] = cardValues[0] + cardValues[1] + cardValues[2] - sortCardValue[0] - sortCardValue[2];
		int[] tempValue = new int[3];
		int[] value = new int[3];
		tempValue[0] = sortCardValue[0] % 13;
		tempValue[1] = sortCardValue[1] % 13;
		tempValue[2] = sortCardValue[2] % 13;
		value[0] = Math.min(Math.min(tempValue[0], tempValue[1]), tempValue[2]);
		value[2] = Math.max(Math.max(tempValue[0], tempValue[1]), tempValue[2]);
		value[1] = tempValue[0] + tempValue[1] + tempValue[2] - value[0] - value[2];
		if (value[2] == value[1] + 1 && value[1] == value[0] + 1) {
			return true;
		} else if (value[0] == 0 && value[1] == 11 && value[2] == 12) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean checkThreeStraight(int typeFirst, int typeSecond, List<Integer> firstPart) {
		boolean hasThreeStraight = false;
		int[] cards = { firstPart.get(0), firstPart.get(1), firstPart.get(2) };
		boolean isLieng = checkLieng(cards);
		// True only when both five-card parts have type 4 and the first three cards of firstPart
		// form a run under checkLieng.
		if (typeFirst == 4 && typeSecond == 4) {
			if (isLieng) {
				hasThreeStraight = true;
			}
		}
		return hasThreeStraight;
	}

	@Override
	public void onChangeAvatar(String url){
		// Quietly ignored when there is no seat, no user in it, or no component.
		if(seat < 0 ) return;
		if(users[this.seat] == null) return;
		CloudComponent cc = users[this.seat].getComponent(CloudComponent.class);
		if(cc == null) return;
		cc.mUrl = url;
	}
	
	@Override
	public void onChangeMoney(long money){
		if(seat < 0 ) return;
		if(users[this.seat] == null) return;
		UserComponent cc = users[this.seat].getComponent(UserComponent.class);
		if(cc == null) return;
		cc.money = money;
	}
	
	private static int[] filterRemain(int[] cardArr , int[] remove){
		// Assumes each value in remove occurs exactly once in cardArr, because the result is sized
		// from remove.length.
		int[] cardArrRemain = new int[cardArr.length - remove.length];
		int count = 0;
		for(int i = 0 ; i < cardArr.length ; i++){
			boolean isRemain = true;
			for(int j = 0 ; j < remove.length ; j++ ){
				if(cardArr[i] == remove[j]){
					isRemain = false;
					break;
				}
			}
			if(isRemain){
				cardArrRemain[count] = cardArr[i];
				count++;
			}
		}
		return cardArrRemain;
	}

	
	public HandInfo rankWithIndex(int[] hand){
		HandInfo handInfo = new HandInfo();
		int rank ;
		int[] highest5Card = new int[5];
		
		int type;
		int[] evaluatedCards = new int[5];
		int numOfSignificantCards = 0;

		// Only 2-, 5-, 6- and 7-card hands are accepted. Any other length throws.
		if(hand.length == 2){
			rank = HandEval.hand2Eval(HandEval.encode(hand));
		}else if(hand.length == 5){
			rank = HandEval.hand5Eval(HandEval.encode(hand));
		}else if(hand.length == 6){
			rank = HandEval.hand6Eval(HandEval.encode(hand));
		}else if(hand.length == 7){
			rank = HandEval.hand7Eval(HandEval.encode(hand));
		}else{
			throw new IllegalArgumentException("Length of hand is not valid: " + hand.length);
		}

		// The rank packs the hand type in bits 24-27 and five 4-bit ranks below it, first rank
		// highest. For i = 0 the mask is 0xF << 16.
		type = (rank & 0xF000000) >> 24;
		for (int i = 0; i < 5; i++) {
			evaluatedCards[i] = (rank & (0xF << (4 - i) * 4)) >> ((4 - i) * 4);
		}
		// highest5Card stores indexes into hand, because search returns positions, not card ids.
		int suidFind = 0;
		switch (type) {
		
		case 0:{
			for(int i = 0 ; i < 5 ; i ++){
				highest5Card[i] = search(evaluatedCards[i],hand)[0];
			}
			numOfSignificantCards = 1 ;
			break;
		}
		case 1: {
			int[] pair = search(evaluatedCards[0],hand);
			highest5Card[0] = pair[0];
			highest5Card[1] = pair[1];
			
			for(int i = 1 ; i < 4 ; i ++){
				highest5Card[i+1] = search(evaluatedCards[i],hand)[0];
			}
			numOfSignificantCards = 2 ;
			break;
		}
		case 2: {
			int[] pair = search(evaluatedCards[0],hand);
			highest5Card[0] = pair[0];
			highest5Card[1] = pair[1];
			
			pair = search(evaluatedCards[1],hand);
			highest5Card[2] = pair[0];
			highest5Card[3] = pair[1];
			
			highest5Card[4] = search(evaluatedCards[2],hand)[0]; 
			
			numOfSignificantCards = 4;
			break;
		}
		case 3: {
			int[] triple = search(evaluatedCards[0],hand);
			for(int i = 0 ; i < 3 ; i++){
				highest5Card[i] = triple[i];
			}
			highest5Card[3] = search(evaluatedCards[1],hand)[0]; 
			highest5Card[4] = search(evaluatedCards[2],hand)[0]; 
			numOfSignificantCards = 3; 
			break;
		}
		case 4:
		
		case 8:{
			for(int i = 0 ; i < 5 ; i++){
				// Straights walk down from the top rank with wraparound. A top rank of 3 gives 3,
				// 2, 1, 0, 12.
				highest5Card[i] = search((evaluatedCards[0] - i + 13)%13,hand)[0];
			}
			numOfSignificantCards = 5; 
			break;
		}
	
		case 5:{
			// The flush suit is taken from the first evaluated rank that occurs only once in hand,
			// so pairs of another suit cannot pick the wrong card.
			for(int i = 0 ; i < evaluatedCards.length ; i++){
				int[] cardPos = search(evaluatedCards[i],hand);	
				if(cardPos.length == 1){
					suidFind = hand[cardPos[0]]/13;
					break;
				}
			}
			for(int i = 0 ; i < 5 ; i ++){
				highest5Card[i] = search(evaluatedCards[i],hand,suidFind)[0];
			}
			
			numOfSignificantCards = 5 ;
			break;
		}
		case 6: {
			int[] triple = search(evaluatedCards[0],hand);
			for(int i = 0 ; i < 3 ; i++){
				highest5Card[i] = triple[i];
			}
			int[] pair = search(evaluatedCards[1],hand);
			highest5Card[3] = pair[0] ;
			highest5Card[4] = pair[1] ; 
			numOfSignificantCards = 5; 
			break;
		}
		case 7: {
			int[] quat = search(evaluatedCards[0],hand);
			for(int i = 0 ; i < 4 ; i++){
				highest5Card[i] = quat[i];
			}
			
			highest5Card[4] = search(evaluatedCards[1],hand)[0];
			numOfSignificantCards = 4; 
			break;
		}
		}

		handInfo.rank = rank;
		handInfo.highestCard = highest5Card;
		handInfo.type = type; 
		handInfo.numOfSignificantCards = numOfSignificantCards;
		handInfo.hand = hand;
		return handInfo;
	}
	
	public int[] search(int rank, int[] cards , int suitfind) {
		// Holds at most five matching indexes, so more than five cards of one rank would overflow
		// save.
		int[] save = new int[5];
		for (int i = 0; i < save.length; i++)
			save[i] = -1;
		int count = 0;
		for (int i = 0; i < cards.length; i++) {
			int rnk = (cards[i]-1 + 13)%13;
			if (rnk == rank && cards[i]/13 == suitfind) {
				save[count] = i;
				count++;
			}
		}
		int[] result = new int[count];
		for (int i = 0; i < count; i++) {
			result[i] = save[i];
		}
		return result;
	}

	/**
	 * Returns the indexes in cards whose rank equals rank, in order, and an empty array when none
	 * match.
	 */
	public int[] search(int rank, int[] cards) {
		int[] save = new int[5];
		for (int i = 0; i < save.length; i++)
			save[i] = -1;
		int count = 0;
		for (int i = 0; i < cards.length; i++) {
			int rnk = (cards[i]-1 +13)%13;
			if (rnk == rank) {
				save[count] = i;
				count++;
			}
		}
		int[] result = new int[count];
		for (int i = 0; i < count; i++) {
			result[i] = save[i];
		}
		return result;
	}

	
}
