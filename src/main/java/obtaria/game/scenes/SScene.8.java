package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.util.ArrayList;
import java.util.List;

import obtaria.game.components.AnimationComponent;
import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.CardComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.TouchComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Config;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.game.utils.SystemObserver;
import obtaria.impl.Game;

public class SScene extends Scene {

	private Entity[] charCard;

	private Label cardRemainLabel[];

	private int seat;
	private int caculateSeat;
	private List<Integer> listCardSelected;
	private List<Integer> cardRemainEntity;

	private Table resultTable;
	private Label ten1;
	private Label ten2;

	private Label comment1;
	private Label comment2;
	private Label comment3;
	private Label comment4;

	private Sound lowestSound;
	private Label ten3;
	private Label ten4;
	private Label money1;
	private Label money2;

	private Image arrow;
	private Label money3;
	private Label money4;
	private Button okButton;
	private int countSeat;
	private int penalty_notify_one;
	private int penalty_fight_two;
	private Sound lostGame;

	private List<Entity> resultEntity;
	private Sound winGame;

	private TouchedCardHandlerSystem cardHandlerSystem;
	private SystemObserver cardObserver;
	private List<Integer> resultSuggest;

	private Entity[] users;
	private SceneLoader loader;

	private List<Integer> quickSelectCard() {
		List<Integer> list;
		if (cardRemainEntity.size() > 0) {
			list = new ArrayList<Integer>();
		} else {
			// With no cards left, callers get null rather than an empty list.
			return null;
		}
		// 77 marks that no card has been picked yet
		int tempResult = 77;
		for (int i = 0; i < cardRemainEntity.size(); i++) {
			list.clear();
			list.add(cardRemainEntity.get(i));
			// Each pattern is tried with every remaining card as the seed, and the first seed that
			// gives a result wins. The order is checkDay, then checkVenh3, then checkDoi, then a
			// single card.
			if (checkDay(list, -1, cardRemainEntity.get(i)) != null) {
				return checkDay(list, -1, -1);
			}
		}
		for (int i = 0; i < cardRemainEntity.size(); i++) {
			list.clear();
			list.add(cardRemainEntity.get(i));
			// The check runs a second time to build the return value, so it must give the same
			// result for the same list.
			if (checkVenh3(list) != null) {
				return checkVenh3(list);
			}
		}
		for (int i = 0; i < cardRemainEntity.size(); i++) {
			list.clear();
			list.add(cardRemainEntity.get(i));
			if (checkDoi(list) != null) {
				return checkDoi(list);
			}
		}
		// Cards compare by value % 13, with ties going to the larger value / 13. A residue-1 card
		// replaces only a residue-1 pick with a larger quotient, so 27 replaces 14. A residue-0
		// card replaces only a residue-1 pick. Residues 2 to 12 never displace a residue-0 or
		// residue-1 pick, because the test is a plain less-than.
		for (int i = 0; i < cardRemainEntity.size(); i++) {
			if (tempResult == 77) {
				tempResult = cardRemainEntity.get(i);
			} else {
				if (cardRemainEntity.get(i) % 13 == 1) {
					if (tempResult % 13 == 1) {
						if (tempResult / 13 < cardRemainEntity.get(i) / 13) {
							tempResult = cardRemainEntity.get(i);
						}
					}
				} else if (cardRemainEntity.get(i) % 13 == 0) {
					if (tempResult % 13 == 1) {
						tempResult = cardRemainEntity.get(i);
					}
				} else if (cardRemainEntity.get(i) % 13 < tempResult % 13) {
					tempResult = cardRemainEntity.get(i);

				} else if (cardRemainEntity.get(i) % 13 == tempResult % 13) {
					if (cardRemainEntity.get(i) / 13 > tempResult / 13) {
						tempResult = cardRemainEntity.get(i);
					}
				}
			}
		}
		list.clear();
		list.add(tempResult);
		return list;
	}

	private void showSuggest() {
		if (cardObserver != null) {
			// Only one observer is registered at a time. When no cards remain, the old one is
			// removed and none replaces it.
			cardHandlerSystem.removeClickedObserver(cardObserver);
		}
		if (cardRemainEntity.size() > 0) {
			cardObserver = new SystemObserver() {
				@Override
				public void notify(Entity[] value) {
					if (value != null && value.length > 0) {
						CardComponent card = value[0].getComponent(CardComponent.class);
						TouchComponent touch = value[0].getComponent(TouchComponent.class);
						if (card != null && touch.state == TouchComponent.State.CLICK) {
							listCardSelected = cardHandlerSystem.getSelectedCards();
							if (resultSuggest != null && resultSuggest.size() > 0) {
								int count = 0;
								for (int i = 0; i < listCardSelected.size(); i++) {
									if (resultSuggest.contains(listCardSelected.get(i))) {
										count++;
									}
								}
								// If every selected card belongs to the pending suggestion, the
								// whole suggestion is selected at once and then cleared, so the
								// next click starts a new suggestion. An empty selection also
								// passes, since 0 equals 0.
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

	private void createResultTable() {
		resultTable = new Table();
		Image board = new Image(loader.assignRegion("board"));
		resultTable.addActor(board);
		Image grid = new Image(loader.assignRegion("tablenew2"));
		grid.setPosition(28, 80);
		resultTable.addActor(grid);

		TextureRegion upRegion = loader.assignRegion("close_messenger");
		okButton = new Button(new TextureRegionDrawable(upRegion), null);
		okButton.setPosition(board.getWidth() - okButton.getWidth() + 10, -5);
		okButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only button 0 starts the press, and returning true is what lets touchUp be
				// delivered.
				if (button == 0) {
					okButton.setColor(0.8f, 0.8f, 0.8f, 1f);
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				okButton.setColor(1f, 1f, 1f, 1f);
				// Clearing pending actions keeps an unfinished animation from fighting the close.
				// The scale-down takes 0.4 s and the fade 0.6 s, running together.
				resultTable.clearActions();
				resultTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
						Actions.alpha(0f, 0.6f, Interpolation.fade)));

			}
		});
		resultTable.addActor(okButton);

		Label.LabelStyle labelStyle = new Label.LabelStyle();
		float height = 60;
		float distanceY = 30;
		float offsetY = (height - FontFactory.getFont14().getCapHeight()) / 2;
		labelStyle.font = FontFactory.getFont18();

		Table nameTable = new Table();
		// 5 is Align.center | Align.bottom, so rows pack toward the bottom of the bounds. The
		// title, added last, is the lowest row, and ten1, filled first, sits just above it.
		nameTable.align(5);
		nameTable.setBounds(45, 77 + offsetY, 144, 152);
		ten4 = new Label("", labelStyle);
		nameTable.add(ten4).padTop(distanceY);
		nameTable.row();
		ten3 = new Label("", labelStyle);
		nameTable.add(ten3).padTop(distanceY);
		nameTable.row();
		ten2 = new Label("", labelStyle);
		nameTable.add(ten2).padTop(distanceY);
		nameTable.row();
		ten1 = new Label("", labelStyle);
		nameTable.add(ten1).padTop(distanceY);
		nameTable.row();
		Label nameTableTitle = new Label("Người chơi", labelStyle);
		nameTable.add(nameTableTitle).padTop(distanceY);

		Table moneyTable = new Table();
		moneyTable.align(5);
		moneyTable.setBounds(190, 77 + offsetY, 80, 152);
		money4 = new Label("", labelStyle);
		moneyTable.add(money4).padTop(distanceY);
		moneyTable.row();
		money3 = new Label("", labelStyle);
		moneyTable.add(money3).padTop(distanceY);
		moneyTable.row();
		money2 = new Label("", labelStyle);
		moneyTable.add(money2).padTop(distanceY);
		moneyTable.row();
		money1 = new Label("", labelStyle);
		moneyTable.add(money1).padTop(distanceY);
		moneyTable.row();
		Label moneyLabelTitle = new Label("Tiền", labelStyle);
		moneyTable.add(moneyLabelTitle).padTop(distanceY);

		Table commentTable = new Table();
		commentTable.align(5);
		commentTable.setBounds(270, 77 + offsetY, 247, 152);
		comment4 = new Label("", labelStyle);
		commentTable.add(comment4).padTop(distanceY);
		commentTable.row();
		comment3 = new Label("", labelStyle);
		commentTable.add(comment3).padTop(distanceY);
		commentTable.row();
		comment2 = new Label("", labelStyle);
		commentTable.add(comment2).padTop(distanceY);
		commentTable.row();
		comment1 = new Label("", labelStyle);
		commentTable.add(comment1).padTop(distanceY);
		commentTable.row();
		Label commentLabelTitle = new Label("Ghi chú", labelStyle);
		commentTable.add(commentLabelTitle).padTop(distanceY);

		resultTable.addActor(nameTable);
		resultTable.addActor(moneyTable);
		resultTable.addActor(commentTable);

		frontStage.addActor(resultTable);

		resultTable.setPosition((Game.VIRTUAL_WIDTH - 500) / 2, (Game.VIRTUAL_HEIGHT - 332) / 2);
		// Transform must be on for the scale to reach the children. At scale 0 the table stays
		// invisible until an action scales it up.
		resultTable.setTransform(true);
		resultTable.setScale(0f);
		resultTable.setOrigin(220, 166);
	}

	private void clearResultLabel() {
		ten1.setText("");
		ten2.setText("");
		ten3.setText("");
		ten4.setText("");

		comment1.setText("");
		comment2.setText("");
		comment3.setText("");
		comment4.setText("");
		money1.setText("");
		money2.setText("");
		money3.setText("");
		money4.setText("");
	}

	private void showResultTable(UserComponent user, int seat, long money_change, int numbercardRemain,
			List<Integer> twoCard, List<Integer> threePair, List<Integer> fourKind, boolean isPenaltySam) {
		// The counter goes up before it is used, so the first row (ten1) is filled only if
		// countSeat starts at -1. A fifth call in a round writes no row.
		countSeat = countSeat + 1;
		String comment = new String();
		Color color = Color.WHITE;
		BitmapFont font = FontFactory.getFont18();
		if (seat == this.seat && this.seat != -1) {
			color = Color.YELLOW;
		}
		// A seat charged for the final 2 gets this comment whatever its money change.
		if (penalty_fight_two != -1 && seat == penalty_fight_two) {
			comment = "Thối 2 cuối";
		} else {
			if (money_change > 0) {
				if (isPenaltySam) {
					comment = "Thắng sâm";
				} else {
					comment = "Thắng";
				}
			} else if (money_change == 0 && penalty_notify_one == -1) {
				comment = "Hòa";
			} else {
				if (isPenaltySam) {
					comment = "Phạt sâm";
				} else {
					comment = "Còn " + numbercardRemain + " lá";
					if (twoCard != null && twoCard.size() > 0) {
						comment += ", thối " + twoCard.size() + " heo";
					}
					if (fourKind != null && fourKind.size() > 0) {
						// The lists hold single cards, so 8 entries in fourKind report 2, and 6
						// entries in threePair report 3.
						comment += ", thối " + fourKind.size() / 4 + " tứ quý";
					}
					if (threePair != null && threePair.size() > 0) {
						comment += ", thối " + threePair.size() / 2 + " đôi thông";
					}
				}
			}
		}
		if (countSeat == 0) {
			ten1.setText(checkLengthOfString(user.name, font, 130));
			money1.setText("" + money_change);
			comment1.setText(comment);
			ten1.pack();
			money1.pack();
			comment1.pack();
			ten1.setColor(color);
			money1.setColor(color);
			comment1.setColor(color);
		} else if (countSeat == 1) {
			ten2.setText(checkLengthOfString(user.name, font, 130));
			money2.setText("" + money_change);
			comment2.setText(comment);
			ten2.pack();
			money2.pack();
			comment2.pack();
			ten2.setColor(color);
			money2.setColor(color);
			comment2.setColor(color);
		} else if (countSeat == 2) {
			ten3.setText(checkLengthOfString(user.name, font, 130));
			money3.setText("" + money_change);
			comment3.setText(comment);
			ten3.pack();
			money3.pack();
			comment3.pack();
			ten3.setColor(color);
			money3.setColor(color);
			comment3.setColor(color);
		} else if (countSeat == 3) {
			ten4.setText(checkLengthOfString(user.name, font, 130));
			money4.setText("" + money_change);
			comment4.setText(comment);
			ten4.pack();
			money4.pack();
			comment4.pack();
			ten4.setColor(color);
			money4.setColor(color);
			comment4.setColor(color);
		}
	}

	private String checkLengthOfString(String userName, BitmapFont font, float width) {
		char[] ch = userName.toCharArray();
		String result = "";
		String temp = "";
		// The ellipsis width is reserved up front so the cut name plus "..." still fits. With
		// width 130 and "..." 20 wide, the name keeps its longest prefix within 110 pixels. An
		// empty name comes back empty.
		float off = font.getBounds("...").width;
		for (int i = 0; i < ch.length; i++) {
			temp += ch[i];
			BitmapFont.TextBounds bound = font.getBounds(temp);
			if (bound.width > width - off) {
				break;
			}
			result += ch[i];
		}
		// A shorter result means the loop broke early, so the name was cut.
		if (result.length() != userName.length()) {
			result += "...";
		}
		return result;
	}

	private void showResult(int seat, long deltaMoney, long total_money, List<Integer> listCardRemain, int typeLost,
			int penalty_notify_one) {
		arrow.setVisible(false);
		// Turns the absolute seat into a position relative to caculateSeat. For example, seat 1
		// with caculateSeat 3 gives (1 - 3 + 4) % 4 = 2. The +4 keeps the result non-negative for
		// seats 0 to 3.
		int index = (seat - caculateSeat + 4) % 4;
		cardRemainLabel[index].setVisible(false);
		if (charCard[index] != null) {
			charCard[index].deleteFromWorld();
			charCard[index] = null;
		}
		setTimerToPlayer(seat, 0);
		setMoneyToPlayer(seat, total_money);
		String name = "";
		int width = 0, height = 0;
		// With deltaMoney 0 none of these branches runs. No sound plays, and the small effect gets
		// an empty name and a 0 by 0 size.
		if (deltaMoney > 0) {
			if (Config.SOUND) {
				winGame.play();
			}
			name = "thang_small";
			width = 120;
			height = 48;
		} else if (deltaMoney < 0) {
			if (typeLost == 0) {
				name = "thuacong_small";
				if (Config.SOUND) {
					lowestSound.play();
				}
				width = 80;
				height = 53;
			} else {
				// Here penalty_notify_one is the parameter, which hides the field of the same
				// name, while penalty_fight_two is the field.
				if (penalty_notify_one == seat || penalty_fight_two == seat) {
					name = "den_lang_small";
					width = 70;
					height = 78;
				} else {
					name = "thua_small";
					width = 120;
					height = 48;
				}
				if (Config.SOUND) {
					lostGame.play();
				}
			}
		}
		// Losers are dimmed to brightness 0.3, and a missing user entity is skipped.
		if (users[seat] != null && deltaMoney < 0) {
			users[seat].getComponent(BrightnessComponent.class).value = 0.3f;
		}
		Entity e = createSmallEff(index, width, height, name, listCardRemain);
		AnimationComponent animation = e.getComponent(AnimationComponent.class);
		animation.mScale = 0f;
		EntityUtils.tweeningAnimation(e, animation.mScale, 1f, 0.f, 1f, EasingComponent.Type.EaseOutElastic);
		e.addToWorld();
		resultEntity.add(e);
		String value;
		// Only gains get an explicit plus. Negatives already carry their minus sign, and zero
		// shows as "0".
		if (deltaMoney > 0) {
			value = "+" + String.valueOf(deltaMoney);
		} else {
			value = String.valueOf(deltaMoney);
		}
		createNumberResult(index, deltaMoney, value);
		// The large centred banner appears only at position 0, for a nonzero result, and only when
		// this.seat equals caculateSeat.
		if (index == 0 && deltaMoney != 0 && this.seat == caculateSeat) {
			if (deltaMoney > 0) {
				name = "thang";
				width = 231;
				height = 92;
			} else if (deltaMoney < 0) {
				if (typeLost == 0) {
					name = "thuacong_big";
					width = 356;
					height = 71;
				} else {
					if (seat == penalty_notify_one || penalty_fight_two == seat) {
						name = "den_lang_big";
						width = 340;
						height = 84;
					} else {
						name = "thua";
						width = 236;
						height = 94;
					}
				}
			}
			Entity en = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2
					- width / 2, Game.VIRTUAL_HEIGHT / 2
					- height / 2, name, 1,
					AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1f, 3f);
			AnimationComponent an = en.getComponent(AnimationComponent.class);
			an.mScale = 0f;
			EntityUtils.tweeningAnimation(en, an.mScale, 1f, 0.f, 1f, EasingComponent.Type.EaseOutElastic);
			en.addToWorld();
			resultEntity.add(en);
			Entity t = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2
					- 88, Game.VIRTUAL_HEIGHT / 2
					- 88, deltaMoney > 0 ? "light_back" : "dark_back", 1,
					AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1f, 3f);
			AnimationComponent a = t.getComponent(AnimationComponent.class);
			a.mScale = 0f;
			EntityUtils.tweeningAnimation(t, a.mScale, 1f, 0.f, 1f, EasingComponent.Type.EaseOutElastic);
			t.addToWorld();

		}
		if (listCardRemain.size() > 0) {
			// Leftover cards are laid out only for other players, never for this.seat.
			if (seat != this.seat) {
				if (index == 0) {
					for (int i = 0; i < listCardRemain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 340, 425, listCardRemain.get(i), false, -1, 0.7f,
								CardComponent.Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						// Moves are passed as target minus current position. Cards step 20 pixels
						// left per index from VIRTUAL_WIDTH / 2 + 5.
						EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 5 - i * 20 - p.x,
								425 - p.y - 37, 0, 0, 0.1f, 0.1f, EasingComponent.Type.Linear,
								EasingComponent.Type.Linear);
						EntityUtils.tweeningPosition(users[seat], p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 80 - p.x, 0, 0, 0,
								0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
						c.addToWorld();
					}
				} else if (index == 1) {
					for (int i = 0; i < listCardRemain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 650, 180, listCardRemain.get(i), false, -1, 0.7f,
								CardComponent.Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						// Side columns step 25 pixels per card from a start that shrinks as more
						// cards remain. With 3 cards, (13 - 3) * 20 / 2 + 50 = 150, so the cards
						// land at y 150, 175 and 200.
						EntityUtils.tweeningPosition(c, p.x, p.y, 630 - p.x,
								i * 25 + ((13 - listCardRemain.size()) * 20 / 2 + 50 - p.y), 0, 0, 0.1f, 0.1f,
								EasingComponent.Type.Linear, EasingComponent.Type.Linear);
						c.addToWorld();
					}
				} else if (index == 2) {
					for (int i = 0; i < listCardRemain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 340, 5, listCardRemain.get(i), false, -1, 0.7f,
								CardComponent.Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 5 - i * 20 - p.x, -4 - p.y,
								0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
						EntityUtils.tweeningPosition(users[seat], p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 80 - p.x, 0, 0, 0,
								0.1f, 0.1f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
						c.addToWorld();
					}
				} else if (index == 3) {
					for (int i = 0; i < listCardRemain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 60, 180, listCardRemain.get(i), false, -1, 0.7f,
								CardComponent.Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, 90 - p.x,
								i * 25 + ((13 - listCardRemain.size()) * 20 / 2 + 50 - p.y), 0, 0, 0.1f, 0.1f,
								EasingComponent.Type.Linear, EasingComponent.Type.Linear);
						c.addToWorld();
					}
				}
				showCountCard(seat, listCardRemain.size());
			}

		}

	}

}
