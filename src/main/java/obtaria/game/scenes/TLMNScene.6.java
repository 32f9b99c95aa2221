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

public class TLMNScene extends Scene {
	private List<Integer> cardRemainEntity;
	private List<Integer> listCardSelected;
	List<Integer> temp;
	private List<Entity> result;
	private List<Integer> resultSuggest;
	private SystemObserver cardObserver;
	private TouchedCardHandlerSystem cardHandlerSystem;
	private Image arrow;
	private int caculateSeat;
	private int seat;

	/**
	 * Picks a slot by index 0 to 3 and shows the amount there; any other index shows nothing.
	 * Positive money uses "yellow_number", zero or negative uses "dark_number".
	 */
	private void createNumberResult(int index, long money, String name) {

		String imageSplit = "yellow_number";
		if (money > 0) {
			imageSplit = "yellow_number";
		} else {
			imageSplit = "dark_number";
		}
		if (index == 0) {
			Entity id;
			// Amounts with an absolute value under 1000 are centred; larger ones are pinned 10
			// units from the screen edge, so longer numbers stay on screen.
			if (seat == caculateSeat) {
				if (Math.abs(money) < 1000) {
					id = EntityFactory.createNumbers(world, 46, 240 + 180, 3, name, imageSplit,
							NumberComponent.Justification.CENTER);
				} else {
					id = EntityFactory.createNumbers(world, 10, 240 + 180, 3, name, imageSplit,
							NumberComponent.Justification.LEFT);
				}
			} else {
				id = EntityFactory.createNumbers(world, 480, 240 + 180, 3, name, imageSplit,
						NumberComponent.Justification.CENTER);
			}

			final PositionComponent position = id.getComponent(PositionComponent.class);
			if (position != null) {
				if (id != null) {
					EntityUtils.tweeningPosition(id, position.x, position.y, // start pos
							0, -90f, // end pos
							0, 0, 0.2f, 0.2f, // duration
							EasingComponent.Type.Linear, EasingComponent.Type.Linear);
					EntityUtils.tweeningNumbers(id, 1, -1, 2, 0.5f, EasingComponent.Type.Linear);
					// Added to the world only after both tweens are attached, so it first appears
					// with its animation already set.
					id.addToWorld();
				}
			}

		} else if (index == 1) {
			Entity id;
			if (Math.abs(money) < 1000) {
				id = EntityFactory.createNumbers(world, 746, 240, 3, name, imageSplit,
						NumberComponent.Justification.CENTER);
			} else {
				id = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 3, name, imageSplit,
						NumberComponent.Justification.RIGHT);
			}
			final PositionComponent position = id.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition(id, position.x, position.y, // start pos
					0, -90f, // end pos
					0, 0, 0.2f, 0.2f, // duration
					EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningNumbers(id, 1, -1, 2, 0.5f, EasingComponent.Type.Linear);
			id.addToWorld();
		} else if (index == 2) {
			Entity id = EntityFactory.createNumbers(world, 480, 43, 3, name, imageSplit,
					NumberComponent.Justification.CENTER);

			final PositionComponent position1 = id.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition(id, position1.x, position1.y, // start
																		// pos
					0, 55, // end pos
					0, 0, 0.2f, 0.2f, // duration
					EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningNumbers(id, 1, -1, 2, 0.5f, EasingComponent.Type.Linear);
			id.addToWorld();

		} else if (index == 3) {
			Entity id;
			if (Math.abs(money) < 1000) {
				id = EntityFactory.createNumbers(world, 56, 240, 3, name, imageSplit,
						NumberComponent.Justification.CENTER);
			} else {
				id = EntityFactory.createNumbers(world, 10, 240, 3, name, imageSplit, NumberComponent.Justification.LEFT);
			}

			final PositionComponent position1 = id.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition(id, position1.x, position1.y, // start
																		// pos
					0, -90, // end pos
					0, 0, 0.2f, 0.2f, // duration
					EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningNumbers(id, 1, -1, 2, 0.5f, EasingComponent.Type.Linear);
			id.addToWorld();

		}
	}

	/**
	 * Expects cardsFight ordered with its lowest value at index 0 and its highest at the last
	 * index, because min, max and the id / 13 tie-break are read from those ends.
	 */
	private void suggestionCard(List<Integer> cardsFight) {
		List<Integer> resultSuggets = new ArrayList<Integer>();
		List<Integer> temp = null;
		// 77 marks that no candidate card has been found yet
		int tempResult = 77;
		switch (cardsFight.size()) {
		case 1:
			// Compares values as id % 13 and breaks ties with id / 13, where the smaller id / 13
			// beats the larger. Values 0 and 1 beat every other value.
			switch (cardsFight.get(0) % 13) {

			case 0:
				for (int i = 0; i < cardRemainEntity.size(); i++) {
					if (cardRemainEntity.get(i) % 13 == 0
							&& cardRemainEntity.get(i) / 13 < cardsFight.get(0) / 13
							|| cardRemainEntity.get(i) % 13 == 1) {
						resultSuggets.add(cardRemainEntity.get(i));
						break;
					}

				}
				break;
			case 1:
				temp = checkTuquy(-1, false);
				if (temp != null) {
					resultSuggets.addAll(temp);
				} else {
					temp = checkDoiThong(3, 2, -1);
					if (temp != null) {
						resultSuggets.addAll(temp);
					} else {
						for (int i = 0; i < cardRemainEntity.size(); i++) {
							if (cardRemainEntity.get(i) % 13 == 1
									&& cardRemainEntity.get(i) / 13 < cardsFight.get(0) / 13) {
								resultSuggets.add(cardRemainEntity.get(i));
								break;
							}

						}
					}
				}
				break;
			default:
				// Keeps the weakest card that still beats the one played: the smallest higher
				// plain value, otherwise a 0, and a 1 only when nothing else fits.
				for (int i = 0; i < cardRemainEntity.size(); i++) {

					if (cardRemainEntity.get(i) % 13 == 1) {
						if (tempResult == 77) {
							tempResult = cardRemainEntity.get(i);
						}
					} else if (cardRemainEntity.get(i) % 13 == 0) {
						if ((tempResult == 77) || (tempResult % 13 == 1)) {
							tempResult = cardRemainEntity.get(i);
						}
					} else if (cardRemainEntity.get(i) % 13 == cardsFight.get(0) % 13) {
						// A card of the same value with a smaller id / 13 replaces any earlier
						// candidate without further comparison.
						if (cardRemainEntity.get(i) / 13 < cardsFight.get(0) / 13) {
							tempResult = cardRemainEntity.get(i);
						}
					} else if (cardRemainEntity.get(i) % 13 > cardsFight.get(0) % 13) {
						if (tempResult == 77)
							tempResult = cardRemainEntity.get(i);
						else if ((tempResult % 13 == 0) || (tempResult % 13 == 1)) {
							tempResult = cardRemainEntity.get(i);
						} else if (tempResult % 13 > cardRemainEntity.get(i) % 13) {
							tempResult = cardRemainEntity.get(i);
						}
					}

				}
				if (tempResult != 77) {
					resultSuggets.add(tempResult);
				}
				break;
			}
			break;
		case 2:
			switch (cardsFight.get(0) % 13) {
			case 1:
				temp = checkDoi(1);
				if (temp != null) {
					resultSuggets.addAll(temp);
				} else {
					temp = checkTuquy(-1, false);
					if (temp != null) {
						resultSuggets.addAll(temp);
					} else {
						temp = checkDoiThong(3, 2, -1);
						if (temp != null) {
							resultSuggets.addAll(temp);

						}
					}
				}
				break;

			default:
				temp = checkDoi(cardsFight.get(0) % 13);
				if (temp != null)
					resultSuggets.addAll(temp);
				break;
			}

			break;
		case 3:
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
				temp = checkVenh3(cardsFight.get(0) % 13);
				if (temp != null)
					resultSuggets.addAll(temp);
			} else {
				temp = checkDay(3, cardsFight.get(0) % 13, cardsFight.get(2) % 13, cardsFight.get(2) / 13);
				if (temp != null)
					resultSuggets.addAll(temp);
			}
			break;
		case 4:
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
				temp = checkTuquy(cardsFight.get(0) % 13, false);
				if (temp != null) {
					resultSuggets.addAll(temp);
				} else {
					temp = checkDoiThong(4, 2, -1);
					if (temp != null)
						resultSuggets.addAll(temp);
				}
			} else {
				temp = checkDay(4, cardsFight.get(0) % 13, cardsFight.get(3) % 13, cardsFight.get(3) / 13);
				if (temp != null)
					resultSuggets.addAll(temp);
			}
			break;
		case 6:
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
				temp = checkTuquy(-1, false);
				if (temp != null) {
					resultSuggets.addAll(temp);
				} else {
					temp = checkDoiThong(3, cardsFight.get(0) % 13, cardsFight.get(5) / 13);
					if (temp != null) {
						resultSuggets.addAll(temp);
					} else {
						temp = checkDoiThong(4, 2, -1);
						if (temp != null)
							resultSuggets.addAll(temp);
					}
				}
			} else {
				temp = checkDay(6, cardsFight.get(0) % 13, cardsFight.get(5) % 13, cardsFight.get(5) / 13);
				if (temp != null)
					resultSuggets.addAll(temp);
			}
			break;
		case 8:
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
				temp = checkDoiThong(4, cardsFight.get(0) % 13, cardsFight.get(7) / 13);
				if (temp != null) {
					resultSuggets.addAll(temp);
				} else {
					temp = checkDay(8, cardsFight.get(0) % 13, cardsFight.get(7) % 13, cardsFight.get(7) / 13);
					if (temp != null)
						resultSuggets.addAll(temp);
				}
			} else {
				temp = checkDay(8, cardsFight.get(0) % 13, cardsFight.get(7) % 13, cardsFight.get(7) / 13);
				if (temp != null)
					resultSuggets.addAll(temp);
			}
			break;
		// Covers the other sizes, such as 5 and 7, as runs. An empty cardsFight matches nothing
		// and ends with the arrow.
		default:
			if (cardsFight.size() > 0) {
				temp = checkDay(cardsFight.size(), cardsFight.get(0) % 13,
						cardsFight.get(cardsFight.size() - 1) % 13, cardsFight.get(cardsFight.size() - 1) / 13);
				if (temp != null)
					resultSuggets.addAll(temp);
			}
			break;
		}
		if (resultSuggets != null && resultSuggets.size() > 0) {
			resultSuggest.clear();
			resultSuggest.addAll(resultSuggets);
		} else {
			arrow.setVisible(true);
			// The moveTo targets read the position just set, so the arrow bobs between y 405 and
			// 415. clearActions stops a second call from stacking another forever action.
			arrow.setPosition(65f, 405f);
			arrow.clearActions();
			arrow.addAction(Actions.forever(Actions.sequence(
					Actions.moveTo(arrow.getX(), arrow.getY() + 10.0f, 0.15f), Actions.delay(0.1f),
					Actions.moveTo(arrow.getX(), arrow.getY(), 0.15f), Actions.delay(0.1f))));
		}
		// Runs even when nothing was found, so the click observer is always re-registered.
		showSuggest();
	}

	/**
	 * mask -1 accepts any value. Otherwise isEqual requires exactly mask, and !isEqual requires
	 * value 1, 0 or above mask.
	 */
	private List<Integer> checkTuquy(int mask, boolean isEqual) {
		List<Integer> result = new ArrayList<Integer>();
		if (cardRemainEntity.size() >= 4) {
			for (int i = 0; i < cardRemainEntity.size() - 1; i++) {
				if (result != null && result.size() > 0) {
					// Cleared each pass because a failed mask test leaves card i in result.
					result.clear();
				}
				int countTuQuy = 1;
				// Counts only later positions, so only the first card of a value can reach 4.
				for (int j = i + 1; j < cardRemainEntity.size(); j++) {
					if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13) {
						countTuQuy++;
					}
				}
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
							if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0
									|| cardRemainEntity.get(i) % 13 > mask) {
								for (int j = i + 1; j < cardRemainEntity.size(); j++) {
									if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13) {
										result.add(cardRemainEntity.get(j));
									}
								}
								return result;
							}
						} else if (isEqual) {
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
	 * Builds count pairs (count * 2 cards). Each pair shares a value with a different id / 13, and
	 * each next pair is one value higher, with 0 following 12.
	 */
	private List<Integer> checkDoiThong(int count, int minCard, int chat) {
		List<Integer> result = new ArrayList<Integer>();
		if (cardRemainEntity.size() >= count * 2) {
			for (int i = 0; i < cardRemainEntity.size(); i++) {
				if (cardRemainEntity.get(i) % 13 != 1 && cardRemainEntity.get(i) >= minCard) {
					if (result != null && result.size() > 0) {
						result.clear();
					}
					// Value 1 never starts a chain. Values above 11 cannot start one either.
					if (cardRemainEntity.get(i) % 13 <= 11) {
						result.add(cardRemainEntity.get(i));
						// j makes a single pass, so a chain is found only when its cards appear in
						// ascending value order in cardRemainEntity.
						for (int j = 0; j < cardRemainEntity.size(); j++) {
							if (result.size() % 2 == 1) {
								if (cardRemainEntity.get(j) % 13 == result.get(result.size() - 1) % 13) {
									if (cardRemainEntity.get(j) / 13 != result.get(result.size() - 1) / 13) {
										result.add(cardRemainEntity.get(j));
									}
								}
							} else {
								if ((cardRemainEntity.get(j) % 13 == 0 && result.get(result.size() - 1) % 13 == 12)
										|| (cardRemainEntity.get(j) % 13 - 1 == result.get(result.size() - 1) % 13)) {
									result.add(cardRemainEntity.get(j));
								}
							}
							if (result.size() == count * 2) {
								// A chain starting exactly at minCard also needs one of its last
								// two cards to have id / 13 == 0, unless chat is -1.
								if (result.get(0) % 13 == minCard) {
									if (result.get(result.size() - 1) / 13 == 0 || result.get(result.size() - 2) / 13 == 0
											|| chat == -1) {
										return result;
									}
								} else
									return result;
							}
						}
					}
				}
			}
		}
		return null;
	}

	private List<Integer> checkVenh3(int mask) {
		List<Integer> result = new ArrayList<Integer>();
		if (cardRemainEntity.size() >= 3) {
			for (int i = 0; i < cardRemainEntity.size(); i++) {
				if (result.size() > 0) {
					result.clear();
				}
				// Nothing can answer mask 1. Only three cards of value 1 can answer mask 0.
				if (mask == 1) {
					return null;
				} else if (mask == 0) {
					if (cardRemainEntity.get(i) % 13 == 1) {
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
				} else if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0
						|| cardRemainEntity.get(i) % 13 > mask) {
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
		return null;
	}

	/**
	 * A pair of the same value as mask must hold a card with id / 13 == 0. mask 0 accepts only
	 * value 1. For mask 1, only a pair of value 1 holding an id / 13 == 0 card is accepted.
	 */
	private List<Integer> checkDoi(int mask) {
		List<Integer> result = new ArrayList<Integer>();
		if (cardRemainEntity.size() >= 2) {
			for (int i = 0; i < cardRemainEntity.size() - 1; i++) {
				if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0
						|| cardRemainEntity.get(i) % 13 >= mask) {
					if (result != null && result.size() > 0) {
						result.clear();
					}
					result.add(cardRemainEntity.get(i));
					for (int j = 0; j < cardRemainEntity.size(); j++) {
						if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13 && i != j) {
							if (cardRemainEntity.get(i) % 13 == mask) {
								if (cardRemainEntity.get(i) / 13 == 0 || cardRemainEntity.get(j) / 13 == 0) {
									result.add(cardRemainEntity.get(j));
									return result;
								}
							} else if (mask == 0) {
								if (cardRemainEntity.get(i) % 13 == 1) {
									result.add(cardRemainEntity.get(j));
									return result;
								}
							} else if (mask != 1) {
								if (cardRemainEntity.get(i) % 13 == 0 || cardRemainEntity.get(i) % 13 == 1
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
	 * Looks for length cards of consecutive values, never using value 1, with 0 following 12.
	 * Example: length 3, minCard 4 can take values 4, 5, 6.
	 */
	private List<Integer> checkDay(int length, int minCard, int maxCard, int chat) {
		List<Integer> result = new ArrayList<Integer>();
		if (cardRemainEntity.size() >= length) {
			for (int i = 0; i < cardRemainEntity.size(); i++) {
				if (result != null && result.size() > 0) {
					result.clear();
				}
				if (cardRemainEntity.get(i) % 13 >= minCard) {
					result.add(cardRemainEntity.get(i));
					for (int j = 0; j < cardRemainEntity.size(); j++) {
						if (cardRemainEntity.get(j) % 13 != 1) {
							if (i != j) {
								if (cardRemainEntity.get(j) % 13 == 0 && result.get(result.size() - 1) % 13 == 12) {
									result.add(cardRemainEntity.get(j));
								} else {
									if (result.get(result.size() - 1) % 13 + 1 == cardRemainEntity.get(j) % 13) {
										result.add(cardRemainEntity.get(j));
									}
								}
							}
							if (result.size() == length) {
								// If the top value ties maxCard, it must have a smaller id / 13
								// than chat. Otherwise the top card is dropped and the scan goes
								// on for another card of that value.
								if (result.get(result.size() - 1) % 13 == maxCard) {
									if (result.get(result.size() - 1) / 13 < chat) {
										return result;
									} else {
										result.remove(result.size() - 1);
									}
								} else if (result.get(result.size() - 1) % 13 == 0
										|| result.get(result.size() - 1) % 13 > maxCard) {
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

	private void showSuggest() {
		if (cardObserver != null) {
			// Removes the previous observer first, so repeated suggestions never register two
			// handlers.
			cardHandlerSystem.removeClickedObserver(cardObserver);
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
							if (resultSuggest != null && resultSuggest.size() > 0) {
								int count = 0;
								for (int i = 0; i < listCardSelected.size(); i++) {
									if (resultSuggest.contains(listCardSelected.get(i))) {
										count++;
									}
								}
								// Also true for an empty selection (0 == 0). A click with nothing
								// selected, or only suggested cards selected, selects the whole
								// suggestion. The suggestion is then cleared, so the next click
								// falls through to suggetsSelectedCard.
								if (count == listCardSelected.size()) {
									cardHandlerSystem.selectCards(resultSuggest);
									resultSuggest.clear();
									return;
								}
							}
							suggetsSelectedCard(listCardSelected, card.mValue);
						}
					}
				}
			};
			cardHandlerSystem.registerClickedObserver(cardObserver);
		}
	}

}
