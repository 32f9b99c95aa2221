package obtaria.game.scenes;

import braravan.Entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import obtaria.game.handeval.HandInfo;
import obtaria.game.handeval.StraightDetect;
import obtaria.game.handeval.StraightFound;
import obtaria.game.mb.components.MBCardInfoComponent;
import obtaria.game.mb.components.MBEasingComponent;
import obtaria.game.mb.core.MBEntityFactory;
import obtaria.game.mb.core.MBEntityUtils;
import obtaria.game.mb.systems.MBCardRenderSystem;
import obtaria.game.mb.systems.MBDealCardRenderSystem;
import obtaria.game.mb.systems.MBTouchedCardHandlerSystem;
import obtaria.game.mb.systems.MBUserRenderSystem;
import obtaria.game.mb.systems.MBZIndexCardHandlerSystem;
import obtaria.game.objects.Clock;
import obtaria.game.pk.systems.PKAnimationRenderSystem;
import obtaria.game.pk.systems.PKNumbersRenderSystem;
import obtaria.game.systems.SceneRenderSystem;

public class MBScene extends Scene {

	protected MBCardRenderSystem cardRenderSystem;
	private SceneRenderSystem sceneRenderSystem;
	private MBUserRenderSystem userRenderSystem;
	protected MBTouchedCardHandlerSystem cardHandleSystem;
	private PKNumbersRenderSystem numbersRenderSystem;
	protected MBDealCardRenderSystem dealCardRenderSystem;
	protected MBZIndexCardHandlerSystem zIndexCardHandlerSystem;
	private PKAnimationRenderSystem animationRenderSystem;

	private TextureRegion background;

	private Label hintBinhlung;
	private Label hintChi1;
	private Label hintChi2;
	private Label hintChi3;

	private Clock clock;

	
	private WeakHashMap<Integer, Entity> cardByValue;

	private float[] positionXCards = new float[13];
	private float[] positionXCardsWhenSort = new float[13];
	private float[] positionYCards = new float[13];
	
	private boolean isSorting = false;
	private Entity[] cardsWhenSortDone = new Entity[13];
	private Entity[] cardsWhenSortTime = new Entity[13];

	private List<Integer> cardValues = new ArrayList<Integer>();

	private boolean isTouchBaoButton = false;

	private float delayShowA = 0;
	private int setSpecial = 0;
	private List<Integer> cardsA;
	private boolean isShowA = false;

	private Button buttonBao;

	private float delayChi1;
	private float delayChi2;
	private float delayChi3;
	private float delayChiA;
	private float delaySumary;

	private boolean isShowHintOfMine;
	private float timeDelayHintOfMine;
	
	private int[][] numberChiEachRound;

	Comparator<Integer> comparator;
	Comparator<Integer> comparatorWithIndex;


	/**
	 * Rebuilds the finished hand only when exactly 13 cards are held; any other count leaves
	 * cardValues and the card entities untouched. Cards 0-4, 5-9 and 10-12 form the three
	 * branches.
	 */
	private void createCardWhenSortDone(int i_Bao) {
		List<Integer> cards = cardHandleSystem.getListCards();
		if (cards.size() == 13) {
			cardValues.clear();
			int[] branch1 = new int[5];
			int[] branch2 = new int[5];
			int[] branch3 = new int[3];
			for (int i = 0; i < 5; i++) {
				branch1[i] = cards.get(i);
			}
			for (int i = 5; i < 10; i++) {
				branch2[i - 5] = cards.get(i);
			}
			for (int i = 10; i < 13; i++) {
				branch3[i - 10] = cards.get(i);
			}
			if (i_Bao == 1) {
				List<Integer> card1 = new ArrayList<Integer>();
				List<Integer> card2 = new ArrayList<Integer>();
				List<Integer> card3 = new ArrayList<Integer>();
				for (int i = 0; i < 5; i++) {
					card1.add(cards.get(i));
				}
				for (int i = 5; i < 10; i++) {
					card2.add(cards.get(i));
				}
				for (int i = 10; i < 13; i++) {
					card3.add(cards.get(i));
				}
				// This local shadows the field setSpecial, so the field read by _updateCheckRank
				// is not changed here. The branches are passed in reverse order, the 3-card group
				// first.
				int setSpecial = checkSetSpecialMB(card3, card2, card1);

				if (setSpecial == 6) {
					int[] allCard = new int[13];
					int[] pbranch1 = new int[3];
					int[] pbranch2 = new int[5];
					int[] pbranch3 = new int[5];

					card1.clear();
					card2.clear();
					card3.clear();

					for (int i = 0; i < 5; i++) {
						card1.add(cards.get(i));
					}
					for (int i = 5; i < 10; i++) {
						card2.add(cards.get(i));
					}
					for (int i = 10; i < 13; i++) {
						card3.add(cards.get(i));
					}

					for (int i = 0; i < 5; i++) {
						if (i < 3) {
							pbranch1[i] = card3.get(i);
						}
						pbranch2[i] = card2.get(i);
						pbranch3[i] = card1.get(i);
					}
					// allCard is laid out in reverse branch order: the three cards from 10-12,
					// then 5-9, then 0-4.
					for (int i = 0; i < 13; i++) {
						if (i < 3) {
							allCard[i] = pbranch1[i];
						} else if (i < 8) {
							allCard[i] = pbranch2[i - 3];
						} else {
							allCard[i] = pbranch3[i - 8];
						}
					}

					StraightFound found = StraightDetect.detect(allCard);
					// When no straight is found, cardValues stays empty from the clear above, so
					// no cards are created below.
					if (found != null) {
						card1.clear();
						card2.clear();
						card3.clear();
						card1 = found.getBranch1();
						card2 = found.getBranch2();
						card3 = found.getBranch3();

						cardValues.clear();
						cardValues.addAll(card1);
						cardValues.addAll(card2);
						cardValues.addAll(card3);

					}
				} else if (setSpecial == 5) {
					// Sorts the list returned by getListCards in place before copying it out.
					Collections.sort(cards, comparator);

					int[] cardArr = new int[cards.size()];
					for (int i = 0; i < cardArr.length; i++) {
						cardArr[i] = cards.get(i);
					}

					cardValues.clear();
					// cardValues now refers to the list returned by sortCardsWithStraight, not the
					// one cleared above.
					cardValues = sortCardsWithStraight(cardArr);
				} else {
					cardValues.clear();
					cardValues.addAll(cards);
				}
			} else {
				// highestCard holds indices into the branch, so each 5-card branch is rewritten in
				// that index order. A result without exactly 5 indices adds five zeros for that
				// branch.
				HandInfo info1 = rankWithIndex(branch1);
				HandInfo info2 = rankWithIndex(branch2);

				int[] highestCard1 = info1.highestCard;
				int[] highestCard2 = info2.highestCard;

				int[] tempBranch1 = new int[5];
				int[] tempBranch2 = new int[5];

				if (highestCard1.length == 5) {
					for (int i = 0; i < 5; i++) {
						tempBranch1[i] = branch1[highestCard1[i]];
					}
				}
				if (highestCard2.length == 5) {
					for (int i = 0; i < 5; i++) {
						tempBranch2[i] = branch2[highestCard2[i]];
					}
				}

				for (int i = 0; i < 5; i++) {
					cardValues.add(tempBranch1[i]);
				}
				for (int i = 0; i < 5; i++) {
					cardValues.add(tempBranch2[i]);
				}
				
				List<Integer> listBranch3 = new ArrayList<Integer>(Arrays.asList(branch3[0], branch3[1], branch3[2]));
				Collections.sort(listBranch3, comparatorWithIndex);

				branch3[0] = listBranch3.get(0);
				branch3[1] = listBranch3.get(1);
				branch3[2] = listBranch3.get(2);

				for (int i = 0; i < branch3.length; i++) {
					cardValues.add(branch3[i]);
				}
			}
			// Both layouts are removed first, so only one set of hand entities exists at a time.
			for (int i = 0; i < 13; i++) {
				if (cardsWhenSortTime[i] != null) {
					cardsWhenSortTime[i].deleteFromWorld();
					cardsWhenSortTime[i] = null;
				}
				if (cardsWhenSortDone[i] != null) {
					cardsWhenSortDone[i].deleteFromWorld();
					cardsWhenSortDone[i] = null;
				}
			}
			for (int i = 0; i < cardValues.size(); i++) {
				// Finished cards sit in one row at y 380, scale 0.7, and are created through
				// createCard rather than createCardTouchable.
				cardsWhenSortDone[i] = MBEntityFactory.createCard(world, positionXCards[i], 380.0F,
						cardValues.get(i), false, -1, 0, 0.7F, MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
				cardsWhenSortDone[i].addToWorld();
			}
		}
	}

	/**
	 * Rebuilds the hand as touchable cards at their per-card sorting positions, in the current
	 * cardValues order.
	 */
	private void createCardWhenSortAgain() {
		for (int i = 0; i < 13; i++) {
			if (cardsWhenSortTime[i] != null) {
				cardsWhenSortTime[i].deleteFromWorld();
				cardsWhenSortTime[i] = null;
			}
			if (cardsWhenSortDone[i] != null) {
				cardsWhenSortDone[i].deleteFromWorld();
				cardsWhenSortDone[i] = null;
			}
		}
		for (int i = 0; i < cardValues.size(); i++) {
			cardsWhenSortTime[i] = MBEntityFactory.createCardTouchable(world, positionXCardsWhenSort[i], positionYCards[i],
					cardValues.get(i), -1, 0, 0.9F, MBCardInfoComponent.Group.BAI_NGUOI_CHOI);
			cardsWhenSortTime[i].addToWorld();
		}
	}

	@Override
	protected void onRender(SpriteBatch batch) {
		// State updates run before world.process so systems see this frame's changes.
		_update();
		world.process();

		// The background covers the whole window. Blending is off because it is drawn opaque.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		batch.disableBlending();
		batch.draw(background, 0f, 0f);
		batch.enableBlending();

		// Flush before switching viewport, otherwise the queued background would be drawn with the
		// parent viewport.
		batch.flush();

		Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width,
				(int) parent.getViewPort().height);

		batch.setColor(1f, 1f, 1f, 1f);
		sceneRenderSystem.setSpriteBatch(batch);
		sceneRenderSystem.process();
		clock.draw(batch);

		userRenderSystem.setSpriteBatch(batch, parent.getShaderBatch());
		userRenderSystem.process();

		batch.setColor(1f, 1f, 1f, 1f);
		dealCardRenderSystem.setSpriteBatch(batch);
		dealCardRenderSystem.process();

		// The batch is ended around each stage draw. backStage lands between dealt cards and the
		// player's cards, and frontStage over everything.
		batch.end();

		backStage.draw();

		batch.begin();

		batch.setColor(1f, 1f, 1f, 1f);
		cardRenderSystem.setSpriteBatch(batch);
		cardRenderSystem.process();

		numbersRenderSystem.setSpriteBatch(batch);
		numbersRenderSystem.process();

		animationRenderSystem.setSpriteBatch(batch);
		animationRenderSystem.process();

		drawPreviewChat(batch);

		batch.end();

		frontStage.draw();

		// Leaves the batch begun, as it was on entry.
		batch.begin();
	}

	private void _update() {
		_updateSortTimeBoard();
		_updateMoveSeatToPreparePlay();
		_updateShowHint();
		_updateCheckRank();
		_updateMoneyUnderAvar();
		_updateShowA();
		_updateShowNumberChi();
	}

	/**
	 * numberChiEachRound[seat][k]: columns 0-2 are the three branches, 3 is the A result and 4 the
	 * summary. Each column is shown once after its own delay runs out, then reset to 0. A value of
	 * 0 means nothing to show.
	 */
	private void _updateShowNumberChi() {

		if (delaySumary > 0) {
			delaySumary -= world.getDelta();
		} else {
			for (int i = 0; i < 4; i++) {
				if (numberChiEachRound[i][4] != 0) {
					showNumberChi(i, 8, numberChiEachRound[i][4] + " CHI", 4);
					numberChiEachRound[i][4] = 0;
				}
			}
		}

		if (delayChiA > 0) {
			delayChiA -= world.getDelta();
		} else {
			for (int i = 0; i < 4; i++) {
				if (numberChiEachRound[i][3] != 0) {
					showNumberChi(i, 3, numberChiEachRound[i][3] + " CHI", 3);
					numberChiEachRound[i][3] = 0;
				}
			}
		}

		if (delayChi1 > 0) {
			delayChi1 -= world.getDelta();
		} else {
			for (int i = 0; i < 4; i++) {
				if (numberChiEachRound[i][0] != 0) {
					showNumberChi(i, 3, numberChiEachRound[i][0] + " CHI", 0);
					numberChiEachRound[i][0] = 0;
				}
			}
		}

		if (delayChi2 > 0) {
			delayChi2 -= world.getDelta();
		} else {
			for (int i = 0; i < 4; i++) {
				if (numberChiEachRound[i][1] != 0) {
					showNumberChi(i, 3, numberChiEachRound[i][1] + " CHI", 1);
					numberChiEachRound[i][1] = 0;
				}
			}
		}

		if (delayChi3 > 0) {
			delayChi3 -= world.getDelta();
		} else {
			for (int i = 0; i < 4; i++) {
				if (numberChiEachRound[i][2] != 0) {
					showNumberChi(i, 3, numberChiEachRound[i][2] + " CHI", 2);
					numberChiEachRound[i][2] = 0;
				}
			}
		}
	}

	// Dims all cards and highlights the ones in cardsA for a few seconds, then restores them.
	private void _updateShowA() {
		if (isShowA) {
			if (delayShowA > 0) {
				delayShowA -= world.getDelta();
			} else {
				// After delayShowA reaches 0 it keeps counting down. Until it passes -4, about
				// four seconds, the dim and highlight are reapplied every frame.
				if (delayShowA > -4) {
					delayShowA -= world.getDelta();
					// cardByValue is a WeakHashMap, so entries can disappear and values are
					// null-checked.
					Iterator<Map.Entry<Integer, Entity>> it = cardByValue.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<Integer, Entity> pairs = it.next();
						Entity e = pairs.getValue();
						if (e != null) {
							MBCardInfoComponent card = e.getComponent(MBCardInfoComponent.class);
							if (card != null) {
								card.brightness = 0.2F;
							}
						}
					}

					for (int i = 0; i < cardsA.size(); i++) {
						Entity e = cardByValue.get(cardsA.get(i));
						if (e != null) {
							MBCardInfoComponent card = e.getComponent(MBCardInfoComponent.class);
							if (card != null) {
								card.brightness = 1;
								// The enlarge tween starts only while the scale equals exactly
								// 0.6.
								if (card.scale == 0.6F) {
									MBEntityUtils.tweeningCard(e, 0.6F, 0.19999999F, 0, 0.2F,
											MBEasingComponent.Type.Linear);
								}
								card.group = MBCardInfoComponent.Group.BAI_TREN_BAN;
								zIndexCardHandlerSystem.recalculateZ = true;
							}
						}
					}
				} else {
					isShowA = false;
					Iterator<Map.Entry<Integer, Entity>> it = cardByValue.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<Integer, Entity> pairs = it.next();
						Entity e = pairs.getValue();
						if (e != null) {
							MBCardInfoComponent card = e.getComponent(MBCardInfoComponent.class);
							if (card != null) {
								card.brightness = 1;
								card.group = MBCardInfoComponent.Group.BAI_NGUOI_CHOI;
							}
						}
					}

					zIndexCardHandlerSystem.recalculateZ = true;

					for (int i = 0; i < cardsA.size(); i++) {
						Entity e = cardByValue.get(cardsA.get(i));
						if (e != null) {
							MBEasingComponent easing = e.getComponent(MBEasingComponent.class);
							if (easing != null) {

								// The restore tween runs only on cards that carry an easing
								// component.
								MBEntityUtils.tweeningCard(e, 0.8F, -0.19999999F, 0, 0.2F,
										MBEasingComponent.Type.Linear);
							}
						}
					}
				}

			}
		}
	}

	private void _updateCheckRank() {
		if (isShowHintOfMine) {
			// The hint is evaluated only after one second of accumulated delta. The timer is not
			// reset here.
			if (timeDelayHintOfMine < 1) {
				timeDelayHintOfMine += world.getDelta();
			} else {
				if (setSpecial == 0) {
					_checkRankNothing();
					turnOffButton(buttonBao);
				} else {
					if (isSorting) {
						turnOnButton(buttonBao);
						_checkRankNothing();
					} else if (isTouchBaoButton) {
						_checkRank();
					} else {
						_checkRankNothing();
					}
				}
			}
		} else {
			// Hint labels are hidden on every frame while isShowHintOfMine is false.
			hintBinhlung.setVisible(false);
			hintChi1.setVisible(false);
			hintChi2.setVisible(false);
			hintChi3.setVisible(false);
		}
	}
}
