package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.ArrayList;
import java.util.List;
import obtaria.game.components.CardComponent;
import obtaria.game.components.TouchComponent;
import obtaria.game.core.EntityFactory;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.game.utils.SystemObserver;

public class TLMNScene extends Scene{
	private Table backOptionsTable;
	private TextButton standButton;	
	
	private List<Integer> listFightCard;
	List<Integer> temp;
	private int seat, caculateSeat;
	private Entity[] seats, charCard;
	private int[] cardRemain;
	private Label[] cardRemainLabel;
	private boolean iPlaying;
	private TouchedCardHandlerSystem cardHandlerSystem;
	private SystemObserver cardObserver;
	
	private List<Integer> listCardSelected;
	private List<Entity> result;	
	
	private List<Integer> cardRemainEntity;
	private boolean notSuggest;
	
	
	/**
	 * Drops the previous observer first so clicks never trigger more than one suggestion listener.
	 * With an empty hand no new observer is registered.
	 */
	private void showSuggestFight() {

		if (cardObserver != null) {
			cardHandlerSystem.removeClickedObserver(cardObserver);// remove
																	// observer
																	// cũ
		}
		if (cardRemainEntity.size() > 0) {
			cardObserver = new SystemObserver() {

				@Override
				public void notify(Entity[] entities) {
					if (entities != null && entities.length > 0) {
						
						CardComponent card = entities[0].getComponent(CardComponent.class);
						TouchComponent touch = entities[0].getComponent(TouchComponent.class);
						if (card != null && touch.state == TouchComponent.State.CLICK) {							
							listCardSelected = cardHandlerSystem.getSelectedCards();
							suggetsSelectedCard(listCardSelected, card.mValue);
						}
					}
				}
			};
			
			cardHandlerSystem.registerClickedObserver(cardObserver);
		}
	}
	
	/**
	 * Grows the selection into a run of pairs. Card values are read as rank = value % 13 and suit
	 * = value / 13. At odd size the next card must match the last card's rank in another suit; at
	 * even size it must be the next rank, with rank 0 following rank 12. Each addition restarts
	 * the scan. Example: [3, 16] (rank 3, suits 0 and 1) needs a rank 4, its pair, then a rank 5
	 * and its pair. Returns at 6 or more cards with an even count, or null when a pass adds
	 * nothing.
	 */
	private List<Integer> checkDoiThong(List<Integer> selectedCard) {

		List<Integer> result = new ArrayList<Integer>();
		for (int j = 0; j < selectedCard.size(); j++) {
			result.add(selectedCard.get(j));
		}
		result.size();
		// moi lan them duoc mot con thi quet lai tu dau
		boolean added = true;
		while (added) {
			added = false;
			for (int i = 0; i < cardRemainEntity.size(); i++) {

				if (cardRemainEntity.get(i) % 13 == 1) { // A bỏ qua
					continue;
				}

				if (result.size() % 2 == 1) {// đôi

					if (cardRemainEntity.get(i) % 13 == result.get(result.size() - 1)
							% 13
							&& (cardRemainEntity.get(i) / 13 != result
									.get(result.size() - 1) / 13)) {
						result.add(cardRemainEntity.get(i));
						added = true;
						break;
					}
				} else {// con ke tiep
					if ((cardRemainEntity.get(i) % 13 == 0
							&& result.get(result.size() - 1) % 13 == 12)
							|| (cardRemainEntity.get(i) % 13 - 1 == result
									.get(result.size() - 1) % 13)) {
						result.add(cardRemainEntity.get(i));
						added = true;
						break;
					}
				}
			}
			if (result.size() >= 6 && result.size() % 2 == 0) {
				return result;
			}
		}
		return null;
	}
	
	
	/**
	 * Completes three of a kind from one or two selected cards; any other selection size returns
	 * null.
	 */
	private List<Integer> checkVenh3(List<Integer> selectedCard) {

		List<Integer> result = new ArrayList<Integer>();
		for (int j = 0; j < selectedCard.size(); j++) {
			result.add(selectedCard.get(j));
		}
		if (selectedCard.size() == 1) {
			for (int i = 0; i < cardRemainEntity.size(); i++) {
				if (cardRemainEntity.get(i) % 13 == selectedCard.get(0) % 13) {
					if (cardRemainEntity.get(i) != selectedCard.get(0)) {
						result.add(cardRemainEntity.get(i));
					}
				}
				if (result.size() == 3) {
					return result;
				}
			}
		}
		if (selectedCard.size() == 2) {
			for (int i = 0; i < cardRemainEntity.size(); i++) {
				if (cardRemainEntity.get(i) % 13 == selectedCard.get(0) % 13) {
					if (cardRemainEntity.get(i) != selectedCard.get(0)
							&& cardRemainEntity.get(i) != selectedCard.get(1)) {
						result.add(cardRemainEntity.get(i));
						if (result.size() == 3) {
							return result;
						}
					}
				}
			}
		}

		return null;
	}
	
	//check selected card la doi
	private List<Integer> checkDoi(List<Integer> selectedCard) {
		
		//neu bai remain khac bai selected
		List<Integer> result = new ArrayList<Integer>();
		result.add(selectedCard.get(0));
		for (int i = 0; i < cardRemainEntity.size(); i++) {
			if (cardRemainEntity.get(i) % 13 == selectedCard.get(0) % 13
					&& (cardRemainEntity.get(i) / 13 != selectedCard.get(0) / 13)) {
				result.add(cardRemainEntity.get(i));
				return result;
			}
		}
		result = null;
		return result;
	}
	
	/**
	 * Completes a straight from the selection. A length of -1 accepts any result of 3 or more
	 * cards; any other length must be hit exactly. Returns null when the sorted selection's ranks
	 * are not consecutive. This relies on sortListCard ordering cards from lowest to highest.
	 */
	private List<Integer> checkDay(List<Integer> selectedCard, int length, int cardNew) {
		List<Integer> result = new ArrayList<Integer>();
		List<Integer> list = sortListCard(selectedCard);
		for(int i = 0; i < list.size(); i++){
			result.add(list.get(i));
		}
		//Kiem tra tu nho den lon
		for (int i = 0; i < result.size() - 1; i++) {
			if (Math.abs(result.get(i) % 13 - result.get(i + 1) % 13) != 1) {
				return null;
			}
		}
		if (result.get(result.size() - 1) % 13 == 0
				&& ((result.size() >= 3 && length == -1) || result.size() == length)) {
			return result;
		} else if (list.size() == 2 && length == 3
				&& Math.abs(result.get(0) % 13 - result.get(1) % 13) == 12) {
			for (int i = 0; i < cardRemainEntity.size(); i++) {
				if (cardRemainEntity.get(i) % 13 == 11) {
					result.add(cardRemainEntity.get(i));
					return result;
				}
			}
		}
		// A single pass with no restart: a card earlier in the list that fits only after a later
		// card is added is not picked up. Rank 1 is never used in a straight.
		for (int i = 0; i < cardRemainEntity.size(); i++) {
			if (cardRemainEntity.get(i) % 13 == result.get(result.size() - 1) % 13
					|| cardRemainEntity.get(i) % 13 == 1) {// Neu trong tay
															// nguoi choi co bai
															// trung voi cac con
															// trong mang thi bo
															// qua
				continue;
			} else {

				if (cardRemainEntity.get(i) % 13 == 0) {// Neu co A\
					if (result.get(result.size() - 1) % 13 == 12)// thi con
																	// truoc A la
																	// K
					{
						result.add(cardRemainEntity.get(i));
					}
				} else {
					// Lay con moi khac con dang co
					if (cardNew == result.get(0) && result.size() > 1) {
						if (result.get(0) % 13 - 1 == cardRemainEntity.get(i) % 13) {
							result.add(cardRemainEntity.get(i));
						}
					} else if (cardNew == result.get(result.size() - 1)
							&& result.size() > 1) {
						if (result.get(result.size() - 1) % 13 + 1 == cardRemainEntity
								.get(i) % 13) {
							result.add(cardRemainEntity.get(i));
						}
					} else if ((result.get(result.size() - 1) % 13 + 1 == cardRemainEntity
							.get(i) % 13 && cardRemainEntity.get(i) % 13 > result
								.get(0) % 13)
							|| (result.get(0) % 13 - 1 == cardRemainEntity.get(i) % 13 && cardRemainEntity
									.get(i) % 13 < result
									.get(result.size() - 1) % 13)) {
						result.add(cardRemainEntity.get(i));
					}
				}
				// Re-sort after every addition so index 0 and the last index stay the two ends of
				// the straight.
				result = sortListCard(result);
				if (result.size() == length) {
					return result;
				}
			}
		}
		if (length == -1 && result.size() >= 3) {
			return result;
		}
		return null;
	}
		
	/**
	 * Returns whether the selection plus newCard still forms a playable combination. A selection
	 * of 0 or 1 cards always passes.
	 */
	private boolean testSelectedCard(List<Integer> selectedCard, int newCard) {

		boolean check = false;
		int size = selectedCard.size();
		if (size > 1) {
			List<Integer> list = sortListCard(selectedCard);
			if (size > 3 && list.get(0) % 13 != list.get(size - 1) % 13) {
				if (size == 6 || size == 8) {
					List<Integer> checkDoiThong = checkDoiThong(size / 2,
							list.get(0) % 13, -1);
					if (checkDoiThong != null) {
						return true;
					}
				}
				for (int j = 0; j < size; j++) {
					if (newCard % 13 == list.get(j) % 13
							&& newCard != list.get(j)) {
						check = false;
						if (newCard % 13 == list.get(0) % 13
								&& list.get(size - 1) % 13 != list.get(size - 2)
										% 13) {
							check = true;
						} else if (newCard % 13 == list.get(size - 1) % 13
								&& (list.get(0) % 13 != list.get(1) % 13)) {
							check = true;
						} else if ((list.get(0) % 13 != list.get(1) % 13)
								&& (list.get(size - 1) % 13 != list
										.get(size - 2) % 13)) {
							check = true;
						}
						if (check) {
							List<Integer> temp = new ArrayList<Integer>();
							temp = cardHandlerSystem.getSelectedCards();
							// get returns an Integer, so this is remove(Object): it drops the card
							// with that value, not the card at index j. Unselecting everything and
							// reselecting the reduced list lets the duplicate-rank card replace
							// it; notSuggest records that the selection was changed here.
							list.remove(list.get(j));
							cardHandlerSystem.unselectCards(temp);
							cardHandlerSystem.selectCards(list);
							notSuggest = true;
							return true;
						}
					}
				}
			}

			switch (size) {
			case 2:
				return list.get(0) % 13 == list.get(1) % 13
						|| Math.abs(list.get(0) % 13 - list.get(1) % 13) == 1
						|| Math.abs(list.get(0) % 13 - list.get(1) % 13) == 12;
			case 3:
				if (listFightCard.size() == 1
						&& listFightCard.get(0) % 13 == 1
						&& list.get(0) % 13 == list.get(1) % 13
						&& list.get(2) % 13 == list.get(1) % 13) {
					return true;
				} else if (listFightCard.size() == 2
						&& listFightCard.get(0) % 13 == 1) {
					return true;
				} else if (listFightCard.size() < 3
						&& listFightCard.size() != 0) {
				} else {
					if (list.get(0) % 13 == list.get(1) % 13) {
						if (list.get(2) % 13 == list.get(1) % 13) {
							return true;
						} else if ((list.get(2) % 13 - 1 == list.get(1) % 13)
								&& list.get(2) % 13 != 1) {
							return true;
						}
					}
				}
				break;
			case 4:
				if (listFightCard.size() == 2 && listFightCard.get(0) % 13 == 1) {
					return true;
				} else if (listFightCard.size() == 1
						&& listFightCard.get(0) % 13 == 1
						&& list.get(0) % 13 == list.get(1) % 13
						&& list.get(2) % 13 == list.get(1) % 13
						&& list.get(2) % 13 == list.get(3) % 13) {
					return true;
				} else if (listFightCard.size() < 4
						&& listFightCard.size() != 0) {
				} else {
					if (list.get(0) % 13 == list.get(1) % 13
							&& list.get(2) % 13 == list.get(1) % 13
							&& list.get(2) % 13 == list.get(3) % 13) {
						return true;
					}
				}
				break;
			default:
				if (size >= 6) {
					if (listFightCard.size() == 2 && listFightCard.get(0) % 13 == 1) {
						return true;
					}// Kiem tra đôi thong
					if (size % 2 == 1) {
						if(list.get(1) %13 == list.get(2) %13){
							if(newCard % 13 == list.get(1) %13 - 1){
								return true;
							}
						}
						if(list.get(1) %13 == list.get(0) %13){
							if(newCard %13 == list.get(size - 2) %13 + 1){
								return true;
							}else if(newCard %13 == 0 && list.get(size - 2)%13 == 12){
								return true;
							}
						}

					} else {
						if (newCard % 13 == list.get(1) % 13
								|| newCard % 13 == list.get(size - 2) % 13) {
							return true;
						}
					}
				}
				break;
			}

			// When leading, or when the fight has at least as many cards as the selection, the
			// selection must be consecutive ranks. Rank 0 is allowed only on top after rank 12, so
			// ranks 10, 11, 12, 0 pass.
			if (listFightCard.size() == 2 && listFightCard.get(0) % 13 == 1) {
				check = true;
			} else if (listFightCard.size() < size && listFightCard.size() != 0) {
				check = false;
			} else {
				if (list.get(size - 1) % 13 == 0) {
					if (list.get(size - 2) % 13 != 12) {// Theo J Q K A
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
		}else{			
			
			return true;
		}
		return check;
	}
	
	
	/**
	 * When following, the fight size picks the checker; when leading, the selection size does.
	 */
	private void suggetsSelectedCard(List<Integer> selectedCard, int cardNew){
		
		List<Integer> resultSugest = new ArrayList<Integer>();//luu danh sach con bai goi y
		// sort from min to max
		List<Integer> list = sortListCard(selectedCard);
		int length = 0;		
		//chan
		if (listFightCard.size() > 0 && list.size() > 0) {
			switch (listFightCard.size()) {
			case 1:		
				if (listFightCard.get(0) % 13 == 1) {					
					resultSugest = checkTuquy(list.get(0) % 13, true);
					if(resultSugest == null && list.size() == 2){
						resultSugest = checkDoiThong(list);
					}
				}
				break;
			case 2:
				if(list.size() == 1){
					resultSugest = checkDoi(list);
				}
				break;
			case 3:
				if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13) {
					resultSugest = checkVenh3(list);
				} else {
					if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13 - 1) {
						// lay ca con cu
						length = 3;
						resultSugest = checkDay(list, length, cardNew);
					}
				}
				break;
			case 4:
				if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13) {
					resultSugest = checkTuquy(listFightCard.get(0) % 13, true);
				} else {
					if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13 - 1) {
						resultSugest = checkDay(list, 4, cardNew);
					}
				}
				break;
			case 6:
			case 8:
				if (list.size() == 2) {
					if (list.get(0) % 13 == list.get(1) % 13) {
						resultSugest = checkDoiThong(list);
					} else if (list.get(0) % 13 == list.get(1) % 13 - 1) {
						resultSugest = checkDay(list, listFightCard.size(),
								cardNew);
					}
				}
				break;
			default:
				resultSugest = checkDay(list, listFightCard.size(), cardNew);
				break;
			}
		
			// chu
		} else {
			if (list.size() > 1) {
				switch (list.size()) {
				case 2:
					if (list.get(0) % 13 == list.get(1) % 13) {//ven 3
						resultSugest = checkVenh3(list);
					} else if (Math.abs(list.get(0) % 13 - list.get(1) % 13) == 1 || Math.abs(list.get(0) % 13 - list.get(1) % 13) == 12) {
						resultSugest = checkDay(list, 3, cardNew);
					}
					break;
				case 3:
					if (list.get(0) % 13 == list.get(1) % 13 && list.get(1) % 13 == list.get(2) % 13 - 1) {								
						resultSugest = checkDoiThong(list);
					}
					else if (list.get(0) % 13 == list.get(1) % 13) {
						resultSugest = checkTuquy(list.get(0) % 13, true);
					} 
					else {
						List<Integer> list1 = sortListCard(list);
						if (list1.get(2) % 13 == list1.get(1) % 13 + 1) {
							resultSugest = checkDay(list1, 4, cardNew);
						}
					}
					break;
				case 7:
					if (list.get(0) % 13 == list.get(1) % 13 && list.get(1) % 13 == list.get(2) % 13 - 1) {								
						resultSugest = checkDoiThong(list);
					} 
					else {
						List<Integer> list1 = sortListCard(list);
						if (list1.get(2) % 13 == list1.get(1) % 13 + 1) {
							resultSugest = checkDay(list1, 8, cardNew);
						}
					}
					break;
				default:
					// Sizes reaching this branch are 4 to 6 or 8 and up, so index 2 exists. The
					// suggestion asks for one card more than is selected.
					if (list.get(2) % 13 == list.get(1) % 13 + 1 && list.size() > 0) {
						resultSugest = checkDay(list, list.size() + 1, cardNew);
					}
					break;
				}
			}
		}
		// resultSugest starts as an empty list, so an empty selection is still passed on when no
		// branch applies; only a checker returning null skips selectCards.
		if (resultSugest != null) {
			cardHandlerSystem.selectCards(resultSugest);
		}
	}
	
	private void showPlayGame(int seat, int cardRemainOfSeat){
		// Maps the absolute seat to a screen slot relative to caculateSeat, where slot 0 is top, 1
		// right, 2 bottom and 3 left. Adding 4 keeps the modulo non-negative. Example: seat 1 with
		// caculateSeat 3 gives (1 - 3 + 4) % 4 = 2.
		int temp = (seat - caculateSeat + 4) % 4;
		movePlayerToPlayingSeat(seat);
		int posX = 0, posY = 0;
		cardRemain[temp] = cardRemainOfSeat;					
		cardRemainLabel[temp].setText("" + cardRemainOfSeat);
		
		if(seats[temp] != null){//ghe da ngoi
			seats[temp].deleteFromWorld();
			seats[temp] = null;
		}
		
		switch (temp) {
		case 0:
			// A two-digit count is shifted 10 px left so the number stays centred.
			if(cardRemainOfSeat < 10){
				cardRemainLabel[temp].setPosition(368, 425);
			}else{
				cardRemainLabel[temp].setPosition(358, 425);
			}
			posX = 330;
			posY = 375;
			break;
		case 1:
			// right
			if(cardRemainOfSeat < 10){
				cardRemainLabel[temp].setPosition(642, 230);
			}else{
				cardRemainLabel[temp].setPosition(632, 230);
			}
			posX = 605;
			posY = 185;
			break;
		case 2:
			if(cardRemainOfSeat < 10){
				cardRemainLabel[temp].setPosition(368, 30);
			}else{
				cardRemainLabel[temp].setPosition(358, 30);
			}
			posX = 330;
			posY = -10;
			break;
		case 3:
			// left							
			if(cardRemainOfSeat < 10){
				cardRemainLabel[temp].setPosition(135, 230);
			}else{
				cardRemainLabel[temp].setPosition(125, 230);
			}
			posX = 98;
			posY = 185;
			break;
		default:
			break;
		}
		if(cardRemainOfSeat > 0){
			cardRemainLabel[temp].setVisible(true);
			Entity e = EntityFactory.createCard(world, posX, posY, 52,false, 0, 0.7f, CardComponent.Group.BAI_TREN_TAY);
			e.addToWorld();
			charCard[temp] = e;
		}		
	}
	
	/**
	 * Shortens amounts of 1000 or more by dividing by 1000 per step, with suffixes K, M, then B.
	 * Trailing zeros of the 2-decimal form are stripped. Examples: 2000 gives "2.00" and then
	 * "2K"; 1500000 gives "1.50" and then "1.5M". String.format uses the default locale, so the
	 * separator may be a comma; the 3-character cut removes it as well.
	 */
	private String checkDisplayMoney(long money) {
		String result = "";
		if (money >= 1000) {
			String temp = null;
			double dMoney = money;
			do {
				dMoney = dMoney / 1000;
				if (temp == null) {
					temp = "K";
				} else if (temp.equals("K")) {
					temp = "M";
				} else if (temp.equals("M")) {
					temp = "B";
				}
			} while (dMoney >= 1000);
			result = String.format("%.2f", dMoney);
			if (result.endsWith("00")) {
				result = result.substring(0, result.length() - 3);
			} else if (result.endsWith("0")) {
				result = result.substring(0, result.length() - 1);
			}
			return result + temp;
		} else {
			return Long.toString(money);
		}
	}
	
	@Override
	protected void onBackPressed() {

		if(iPlaying){
			if(cardRemainEntity.size() > 0){
				toast("Thoát ra khi ván chơi chưa kết thúc\n bạn sẽ bị tính thua cóng và mất 8 lần tiền cược của bàn!");
			}else{
				toast("Thoát vào thời điểm ván chơi chưa kết thúc\n bạn sẽ không được cộng tiền thắng ván này!");
			}
		}

		// Clear running actions so the new show or hide animation does not compete with a
		// half-finished one. A scale of 0 means the menu is hidden.
		backOptionsTable.clearActions();
		if(backOptionsTable.getScaleX() == 0){
			
			if(seat == -1){
				// seat == -1 means the player is not seated, so standing up is shown dimmed.
				standButton.setColor(1, 1, 1, 0.2f);
			}else{
				standButton.setColor(1, 1, 1, 1f);
			}
			
			backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(1,1,0.4f, Interpolation.swingOut), Actions.alpha(1,0.6f, Interpolation.fade)));
		}else{
			backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0,0,0.4f, Interpolation.swingIn), Actions.alpha(1,0.6f, Interpolation.fade)));
		}
	}
}
