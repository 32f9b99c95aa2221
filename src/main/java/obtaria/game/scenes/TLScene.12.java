package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import obtaria.game.components.CloudComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.NumberComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.TalaConstants;
import obtaria.game.objects.CardSet;
import obtaria.game.objects.Message;
import obtaria.impl.Game;
import obtaria.utils.Utils;

public class TLScene extends Scene {
	private Entity[] users;
	private boolean playing = false;
	private boolean showResult = false;

	private float[] numbersTime;
	private int seat;
	private int oldSeat;

	private String name = "";

	private LinkedList<CardSet> listSetFilter;

	private List<CardSet> listAllSetInHand;
	private List<CardSet> listMainSet;
	private List<CardSet> listSecondarySet;
	private List<CardSet> listMainSetTemp;
	private List<CardSet> listSecondarySetTemp;
	private List<Integer> playerCards;
	private List<Integer> listEatCards;
	private List<Integer> canFightCards;
	private float responseTime;
	private BitmapFont font13;

	int fee;

	private Vector<Message> messageQueue;
	private Vector<Message> newMessages;
	int messageDistance = 30;

	private Table backOptionsTable;



	private void updateMoney(int seat, long deltaMoney, long totalMoney) {
		int index;
		if (this.seat >= 0) {
			// Slot index is the seat relative to the local player. For example, seat 1 seen from
			// seat 3 gives (1 - 3 + 4) % 4 = 2. With no current seat the last held seat is used,
			// and failing that the absolute seat. users stays indexed by the absolute seat.
			index = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			index = (seat - oldSeat + 4) % 4;
		} else {
			index = seat;
		}

		if (users[seat] != null) {
			UserComponent user = users[seat].getComponent(UserComponent.class);
			if (user != null) {
				user.money = totalMoney;
			}
		}
		// A zero change only stores the new total and draws nothing, so the yellow style below
		// never gets zero.
		if (deltaMoney != 0L) {
			String value;
			if (deltaMoney > 0L) {
				value = "+" + String.valueOf(deltaMoney);
			} else {
				value = String.valueOf(deltaMoney);
			}
			String name;
			if (deltaMoney >= 0L) {
				name = "yellow_number";
			} else {
				name = "dark_number";
			}
			if (index == 0) {
				if (this.seat == seat) {
					float change = -80F;
					// A nonzero timer means a number was already shown in this slot, so the new
					// one travels 120 instead of 80 and lands apart from it. Each number adds 2 to
					// the slot's timer.
					if (numbersTime[index] > 0.0F) {
						change = -120F;
					}
					Entity e2;
					// Amounts of 1000 or more are anchored near the screen edge instead of
					// centred, so the longer text stays on screen.
					if (Math.abs(deltaMoney) < 1000L) {
						e2 = EntityFactory.createNumbers(world, 56.0F, TalaConstants.PLAYING_SEAT_Y0 + 45, 2.5F, value, name, NumberComponent.Justification.CENTER);
					} else {
						e2 = EntityFactory.createNumbers(world, 10.0F, TalaConstants.PLAYING_SEAT_Y0 + 45, 2.5F, value,
								name, NumberComponent.Justification.LEFT);
					}
					PositionComponent p = e2.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(e2, p.x, p.y, 0.0F, change, 0.0F, 0.0F, 0.2F, 0.2F,
								EasingComponent.Type.Linear, EasingComponent.Type.Linear);
					EntityUtils.tweeningNumbers(e2, 1.0F, -1.0F, 2.0F, 0.3F,
								EasingComponent.Type.Linear);

					numbersTime[index] += 2.0F;
					e2.addToWorld();
				} else {
					float change = -80F;
					if (numbersTime[index] > 0.0F) {
						change = -120F;
					}
					Entity e2 = EntityFactory.createNumbers(world, 466.0F, 430.0F, 2.5F, value, name, NumberComponent.Justification.CENTER);
					PositionComponent p = e2.getComponent(PositionComponent.class);

					EntityUtils.tweeningPosition(e2, p.x, p.y, 0.0F, change, 0.0F, 0.0F, 0.2F, 0.2F,
								EasingComponent.Type.Linear,
								EasingComponent.Type.Linear);

					EntityUtils.tweeningNumbers(e2, 1.0F, -1.0F, 2.0F, 0.3F,
								EasingComponent.Type.Linear);

					numbersTime[index] += 2.0F;
					e2.addToWorld();
				}
			} else if (index == 1) {
				float change = -80F;
				if (numbersTime[index] > 0.0F) {
					change = -120F;
				}
				Entity e2;
				if (Math.abs(deltaMoney) < 1000L) {
					e2 = EntityFactory.createNumbers(world, TalaConstants.PLAYING_SEAT_X1 + 36, 240.0F, 2.5F, value,
								name, NumberComponent.Justification.CENTER);
				} else {
					e2 = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240.0F, 2.5F, value, name,
								NumberComponent.Justification.RIGHT);
				}
				PositionComponent p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0.0F, change, 0.0F, 0.0F, 0.2F, 0.2F,
							EasingComponent.Type.Linear, EasingComponent.Type.Linear);

				EntityUtils.tweeningNumbers(e2, 1.0F, -1.0F, 2.0F, 0.3F,
							EasingComponent.Type.Linear);

				numbersTime[index] += 2.0F;
				e2.addToWorld();
			} else if (index == 2) {
				// This slot's number moves toward positive y, while the other slots move toward
				// negative y.
				float change = 55F;
				if (numbersTime[index] > 0.0F) {
					change = 95F;
				}
				Entity e2 = EntityFactory.createNumbers(world, 466.0F, 45.0F, 2.5F, value, name, NumberComponent.Justification.CENTER);
				PositionComponent p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0.0F, change, 0.0F, 0.0F, 0.2F, 0.2F,
							EasingComponent.Type.Linear, EasingComponent.Type.Linear);

				EntityUtils.tweeningNumbers(e2, 1.0F, -1.0F, 2.0F, 0.3F,
							EasingComponent.Type.Linear);

				numbersTime[index] += 2.0F;
				e2.addToWorld();
			} else if (index == 3) {
				float change = -80F;
				if (numbersTime[index] > 0.0F) {
					change = -120F;
				}
				Entity e2;
				if (Math.abs(deltaMoney) < 1000L) {
					e2 = EntityFactory.createNumbers(world, 46.0F, 240.0F, 2.5F, value, name,
								NumberComponent.Justification.CENTER);
				} else {
					e2 = EntityFactory.createNumbers(world, 10.0F, 240.0F, 2.5F, value, name,
								NumberComponent.Justification.LEFT);
				}
				PositionComponent p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0.0F, change, 0.0F, 0.0F, 0.2F, 0.2F,
							EasingComponent.Type.Linear, EasingComponent.Type.Linear);

				EntityUtils.tweeningNumbers(e2, 1.0F, -1.0F, 2.0F, 0.3F,
							EasingComponent.Type.Linear);

				numbersTime[index] += 2.0F;
				e2.addToWorld();
			}
		}
	}




	private void drawPreviewChat(SpriteBatch batch) {

		// Flushing first keeps already batched sprites from being clipped. Flushing again before
		// the pop makes the chat text clipped.
		batch.flush();
		Rectangle scissor = new Rectangle();
		Rectangle bound = new Rectangle(575, 10, 165, 35);
		ScissorStack.calculateScissors(parent.getCamera(), parent.getViewPort().x, parent.getViewPort().y,
					parent.getViewPort().width, parent.getViewPort().height, batch.getTransformMatrix(), bound,
					scissor);
		ScissorStack.pushScissors(scissor);



		for (int i = 0; i < messageQueue.size(); i++) {
			font13.setColor(0.007843138F, 0.7921569F, 0.6901961F, 1.0F);
			// The sender is drawn in teal with a colon, then the content is offset by the sender's
			// width plus 5.
			BitmapFont.TextBounds textBound = font13.getBounds(messageQueue.get(i).sender);
			font13.draw(batch, messageQueue.get(i).sender + ":", messageQueue.get(i).x, messageQueue.get(i).y);
			font13.setColor(Color.WHITE);
			font13.draw(batch, messageQueue.get(i).content, messageQueue.get(i).x + textBound.width + 5,
						messageQueue.get(i).y);
		}
		batch.flush();
		ScissorStack.popScissors();
	}


	private String checkDisplayMoney(long money) {
		if (money >= 1000L) {
			String unit = null;
			double temp = money;
			// Each pass divides by 1000 and moves to the next unit. For example, 1,234,567 becomes
			// 1.234567 and gives 1.23M.
			do {

				temp /= 1000.0D;
				if (unit == null) {
					unit = "K";
				} else if (unit.equals("K")) {
					unit = "M";
				} else if (unit.equals("M")) {
					unit = "B";
				}
			} while (temp >= 1000.0D);




			String result = String.format("%.2f", new Object[] { Double.valueOf(temp) });
			// Trailing zeros are trimmed: 1,500 formats as 1.50 and gives 1.5K, and 2,000 formats
			// as 2.00 and gives 2K.
			if (result.endsWith("00")) {
				result = result.substring(0, result.length() - 3);
			} else if (result.endsWith("0")) {
				result = result.substring(0, result.length() - 1);
			}
			return result + unit;
		}
		return Long.toString(money);
	}


	private void turnOnButton(Button button) {
		button.setVisible(true);
		button.setDisabled(false);
		button.getColor().a = 1.0F;
	}

	private void turnOffButton(Button button) {
		// The button stays visible; it is only disabled and dimmed to 20% opacity.
		button.setDisabled(true);
		button.getColor().a = 0.2F;
	}


	private void choiceSeat(int seat) {
		ISFSObject params = new SFSObject();
		params.putInt("seat", seat);
		connector.sendUDP("game.choose_seat", params, false);
		responseTime = 0.0F;
	}

	private String checkLengthOfString(String userName, BitmapFont font, float width) {
		char[] ch = userName.toCharArray();
		String result = "";
		String temp = "";
		float off = font.getBounds("...").width;
		for (int i = 0; i < ch.length; i++) {
			temp = temp + ch[i];
			BitmapFont.TextBounds bound = font.getBounds(temp);
			// The ellipsis width is reserved for every prefix, so a name that fits width but not
			// width minus the ellipsis is still cut. An empty name returns an empty string.
			if (bound.width > width - off) {
				break;
			}
			result = result + ch[i];
		}
		if (result.length() != userName.length()) {
			result = result + "...";
		}
		return result;
	}

	@Override
	public void onChangeAvatar(String url) {
		// Only the local player's avatar is changed, and only while seated.
		if ((seat >= 0) && (users[seat] != null)) {
			CloudComponent cloud = users[seat].getComponent(CloudComponent.class);
			if (cloud != null) {
				cloud.mUrl = url;
			}
		}
	}

	@Override
	protected void onBackPressed() {
		// Scale 0 means the options are hidden, so each press toggles them. clearActions stops a
		// running show or hide before the opposite one starts.
		if (backOptionsTable.getScaleX() == 0.0F) {
			if ((playing) && (!showResult) && (seat >= 0)) {
				// The warning quotes four times the fee and appears only while seated, playing and
				// before the result is shown.
				toast("Đứng lên hoặc thoát game khi đang chơi\nbạn sẽ mất "
											+ NumberFormat.getInstance().format(fee * 4));
			}
			backOptionsTable.clearActions();
			backOptionsTable
						.addAction(Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.4F, Interpolation.swingOut),
									Actions.alpha(1.0F, 0.6F, Interpolation.fade)));
		} else {
			backOptionsTable.clearActions();
			backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0.0F, 0.0F, 0.4F, Interpolation.swingIn),
						Actions.alpha(0.0F, 0.6F, Interpolation.fade)));
		}
	}

	@Override
	protected synchronized void onChatHandle(String sender, String content) {
		if (messageQueue.size() > 0) {
			// Each message sits messageDistance above the previous one: 23, 53, 83 and so on.
			// newMessages gets the content wrapped to 490 minus the sender's width.
			messageQueue.add(new Message(sender, content, 580.0F, messageQueue.lastElement().y + messageDistance));
		} else {
			messageQueue.add(new Message(sender, content, 580.0F, 23.0F));
		}

		String s = Utils.alignString(content, 490.0F - font13.getBounds(sender).width, font13);
		newMessages.add(new Message(sender, s, 0.0F, 0.0F));
	}

	private boolean checkFightCard(int card) {
		for (int i = 0; i < canFightCards.size(); i++) {
			// card is an int, so the Integer is unboxed and compared by value.
			if (canFightCards.get(i) == card) {
				return true;
			}
		}
		return false;
	}


	private void generateListPhom() {

		listAllSetInHand = extracPhom(playerCards);




		listSetFilter.clear();
		for (CardSet set : listAllSetInHand) {
			// Copies are taken before filterPhom regroups the sets and may replace the contents of
			// listAllSetInHand.
			listSetFilter.add(new CardSet(set.getListCards(), set.getType()));
		}
		filterPhom(listAllSetInHand, listEatCards);



		listMainSetTemp.clear();
		listSecondarySetTemp.clear();

		boolean isHaveSeconryList = false;

		// Group 0 goes into both lists, group 3 only into main, and group 1 only into secondary.
		for (CardSet set : listAllSetInHand) {
			if (set.getGroup() == 0) {
				listMainSetTemp.add(set);
				listSecondarySetTemp.add(set);
			}
			if (set.getGroup() == 3) {
				listMainSetTemp.add(set);
			} else if (set.getGroup() == 1) {
				listSecondarySetTemp.add(set);
				isHaveSeconryList = true;
			}
		}

		// listMainSet now refers to the same list object as listMainSetTemp, so the clear at the
		// start of the next call empties it too. The same holds for listSecondarySet once
		// assigned.
		listMainSet = listMainSetTemp;

		if (!isHaveSeconryList) {
			listSecondarySet.clear();
		} else {
			listSecondarySet = listSecondarySetTemp;
		}
	}

	private List<CardSet> extracPhom(List<Integer> listCardForExtract) {
		List<CardSet> listResults = new LinkedList();
		int numberCards = listCardForExtract.size();
		int[] listCards = new int[numberCards];


		// listCards is a separate array, so the in-place sorting done by both extractors leaves
		// the caller's list order unchanged.
		for (int i = 0; i < numberCards; i++) {
			listCards[i] = listCardForExtract.get(i).intValue();
		}

		listResults.clear();


		List<CardSet> listFlush = extractFlush(listCards);

		listResults.addAll(listFlush);


		List<CardSet> listPair = extractPair(listCards);

		listResults.addAll(listPair);

		return listResults;
	}

	private List<CardSet> extractFlush(int[] listCards) {
		int numberCards = listCards.length;
		List<CardSet> sets = new LinkedList();


		// A card id gives suit as id / 13 and rank as id % 13. This sorts the array in place by
		// suit, then rank.
		for (int i = 0; i < numberCards; i++) {
			for (int j = i + 1; j < numberCards; j++)
				if ((listCards[i] / 13 > listCards[j] / 13) || ((listCards[i] / 13 == listCards[j] / 13)
							&& (listCards[i] % 13 > listCards[j] % 13)))
					swap(i, j, listCards);
		}
		for (int i = 0; i < numberCards; i++) {
			int step = 0;
			for (int j = i + 1; j < numberCards; j++) {
				int cardId = listCards[i];
				// A run continues only while ids rise by exactly one within one suit, e.g. 16, 17,
				// 18. Setting j to numberCards ends the scan.
				if (((j - i) + cardId != listCards[j]) || (cardId / 13 != listCards[j] / 13)) {
					j = numberCards;
				} else {
					step++;
				}
			}
			if (step != 0) {
				int[] flsush = new int[step + 1];
				for (int k = i; k <= i + step; k++) {
					flsush[(k - i)] = listCards[k];
				}
				// Runs of two are skipped but still jumped over. Only three or more cards make a
				// type-1 set.
				if (step >= 2) {
					CardSet flushSet = new CardSet(flsush, 1);


					sets.add(flushSet);
				}
				i += step;
			}
		}
		return sets;
	}

	private List<CardSet> extractPair(int[] listCards) {
		List<CardSet> sets = new LinkedList();

		int numberCards = listCards.length;

		for (int i = 0; i < numberCards; i++) {
			for (int j = i + 1; j < numberCards; j++) {
				// The same array is re-sorted by rank only, so equal ranks from different suits
				// sit together.
				if (listCards[i] % 13 > listCards[j] % 13) {
					int temp = listCards[j];
					listCards[j] = listCards[i];
					listCards[i] = temp;
				}
			}
		}
		for (int i = 0; i < numberCards; i++) {
			int step = 0;
			int cardId = listCards[i];
			for (int j = i + 1; j < numberCards; j++) {
				if (cardId % 13 == listCards[j] % 13) {
					// step counts the extra cards of the same rank: 1 for two, 2 for three, 3 for
					// four. Only three or four become a type-2 set.
					if ((j < numberCards - 1) && (cardId % 13 == listCards[(j + 1)] % 13)) {
						if ((j < numberCards - 2) && (cardId % 13 == listCards[(j + 2)] % 13)) {
							step = 3;
						} else {
							step = 2;
						}
					} else {
						step = 1;
					}
					int[] pair = new int[step + 1];
					for (int k = i; k <= i + step; k++) {
						pair[(k - i)] = listCards[k];
					}
					if (step >= 2) {
						CardSet pairSet = new CardSet(pair, 2);

						sets.add(pairSet);
					}
					j = numberCards;
					i += step;
				}
			}
		}
		return sets;
	}

	private void swap(int i, int j, int[] listCards) {
		int temp = listCards[j];
		listCards[j] = listCards[i];
		listCards[i] = temp;
	}

	private void filterPhom(List<CardSet> listSetForFilter, List<Integer> listCardMustShow) {
		for (CardSet s : listSetForFilter) {
			// Sets holding an eaten card are marked must-show first. Only 2 to 6 sets are
			// filtered; any other count stays as extracted.
			if (s.containEatCard(listCardMustShow)) {
				s.isMustShow = true;
			}
		}
		int numberSets = listSetForFilter.size();
		if (numberSets == 2) {
			filterTwoPhom(listSetForFilter);
		} else if (numberSets == 3) {
			filterThreePhom(listSetForFilter);
		} else if (numberSets == 4) {
			filterFourPhom(listSetForFilter);
		} else if (numberSets == 5) {
			filterFivePhom(listSetForFilter);
		} else if (numberSets == 6) {
			filterSixPhom(listSetForFilter);
		}
	}

	public void filterTwoPhom(List<CardSet> listAllSetInHand) {
		List<CardSet> listResul = filterTwoPhom(listAllSetInHand.get(0), listAllSetInHand.get(1));

		listAllSetInHand.clear();

		listAllSetInHand.addAll(listResul);
	}

	private void filterThreePhom(List<CardSet> listAllSetInHand) {
		List<CardSet> listResul = filterThreePhomNotChangeMainSet(listAllSetInHand);

		listAllSetInHand.clear();

		listAllSetInHand.addAll(listResul);
	}

	private List<CardSet> filterTwoPhomMustShowOneSet(CardSet setMustShow, CardSet setRemain, int cardDuplicate) {
		List<CardSet> listResult = new LinkedList();
		boolean isChooseSetRemain = false;
		setMustShow.setGroup(3);
		CardSet setExtract;
		// Here the other set is a rank group, so the must-show set is a run. The run is split
		// around the shared card, and the split is kept only if it still holds every eaten card.
		// The run then drops to secondary while the split and the other set are main, which gives
		// three sets.
		if (setRemain.getType() == 2) {
			setExtract = extractSetFromFlushSet(setMustShow, cardDuplicate);
			if (setExtract != null) {
				List<Integer> eatCardInSet = setMustShow.getListEatCards();
				if ((eatCardInSet.size() > 0) && (!setExtract.containAll(eatCardInSet))) {
					setExtract = null;
				}
				if (setExtract != null) {
					setMustShow.setGroup(1);
					setExtract.setGroup(3);
					setRemain.setGroup(3);


					isChooseSetRemain = true;
				}
			}
		} else {
			// Otherwise the other set is the run that gets split. The must-show set stays main
			// either way.
			setExtract = extractSetFromFlushSet(setRemain, cardDuplicate);
		}
		listResult.add(setMustShow);
		if (setExtract != null) {
			setExtract.setGroup(3);
			listResult.add(setExtract);
		}
		if (isChooseSetRemain) {
			listResult.add(setRemain);
		}
		return listResult;
	}

	public List<CardSet> filterTwoPhom(CardSet set1, CardSet set2) {
		List<CardSet> listResults;
		if (set1.getType() != set2.getType()) {
			int cardDuplicate = set1.duplicateChange(set2);
			// duplicateChange returns -1 when the two sets share no card, and then both are kept
			// as main. Two sets of the same type are always both kept.
			if (cardDuplicate != -1) {
				if ((set1.isMustShow) && (!set2.isMustShow)) {
					listResults = filterTwoPhomMustShowOneSet(set1, set2, cardDuplicate);
				} else if ((!set1.isMustShow) && (set2.isMustShow)) {
					listResults = filterTwoPhomMustShowOneSet(set2, set1, cardDuplicate);
				} else {
					listResults = filterTwoPhomEqualRole(set1, set2, cardDuplicate);
				}
			} else {
				listResults = new LinkedList();

				set1.setGroup(3);
				set2.setGroup(3);

				listResults.add(set1);
				listResults.add(set2);
			}
		} else {
			listResults = new LinkedList();

			set1.setGroup(3);
			set2.setGroup(3);

			listResults.add(set1);
			listResults.add(set2);
		}
		return listResults;
	}

	private List<CardSet> filterTwoPhomEqualRole(CardSet set1, CardSet set2, int cardDuplicate) {
		List<CardSet> result2;


		// Both calls set groups on the same set1 and set2 objects, so the second call's groups
		// overwrite the first's.
		List<CardSet> result1 = filterTwoPhomMustShowOneSet(set1, set2, cardDuplicate);



		result2 = filterTwoPhomMustShowOneSet(set2, set1, cardDuplicate);



		// A three-set result keeps both original sets, so it wins when only one side reaches it.
		if ((result1.size() == 3) && (result2.size() != 3)) {
			return result1;
		}
		if ((result2.size() == 3) && (result1.size() != 3)) {
			return result2;
		}


		List<CardSet> listResults = new LinkedList();

		// Otherwise the larger result's main sets stay main and the other's main sets become
		// secondary. On equal sizes result2 leads.
		if (result1.size() > result2.size()) {
			for (CardSet set : result1) {
				if (set.getGroup() == 3) {
					listResults.add(set);
				}
			}
			for (CardSet set : result2) {
				if (set.getGroup() == 3) {
					set.setGroup(1);
					listResults.add(set);
				}
			}
		} else {
			for (CardSet set : result2) {
				if (set.getGroup() == 3) {
					listResults.add(set);
				}
			}
			for (CardSet set : result1) {
				if (set.getGroup() == 3) {
					set.setGroup(1);
					listResults.add(set);
				}
			}
		}
		return listResults;
	}
}
