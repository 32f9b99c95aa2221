package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import obtaria.game.components.CardComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Config;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.TLenConstants;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

public class SScene extends Scene {

	private Image arrow;
	private TextButton danhButton, boluotButton;
	private TextButton baoSamButton, huySamButton;
	private TouchedCardHandlerSystem cardHandlerSystem;
	private int[] cardRemain;
	private Label[] cardRemainLabel;
	private Entity[] charCard;
	private Entity[] users;
	private SceneLoader loader;
	private Image buttonBackground;
	private long countTimePlayDealCard;
	private boolean isSendTimeOut;
	private Table countDownBaoSam;
	int countTimeNotify;
	private int caculateSeat;
	private int host;
	private int seat;
	private int turn;

	private Sound dealCardSound;
	private Sound sortCardSound;

	private void createButton() {
		buttonBackground = new Image(loader.assignRegion("background_control"));
		buttonBackground.setVisible(false);
		buttonBackground.setPosition(0, Game.VIRTUAL_HEIGHT
				- buttonBackground.getHeight());
		backStage.addActor(buttonBackground);

		TextButton.TextButtonStyle styleTextButton = new TextButton.TextButtonStyle();
		styleTextButton.font = FontFactory.getFont22();
		danhButton = new TextButton("Đánh", styleTextButton);
		danhButton.setBounds(640, buttonBackground.getY(), 160, 60);
		danhButton.getLabelCell().padBottom(10);
		danhButton.setColor(1, 1, 1, 0.2f);
		danhButton.setVisible(false);
		danhButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Alpha 1 is the enabled flag; sending dims the button to 0.2, so further clicks
				// send nothing until something restores alpha 1.
				if (danhButton.getColor().a == 1) {
					// get selected card through cardHandlerSystem
					List<Integer> cars = cardHandlerSystem.getSelectedCards();
					// An empty selection only shows a toast and sends no message.
					if (cars.size() <= 0) {
						toast("Bạn chưa chọn quân bài để đánh");
					} else {
						SFSObject params = new SFSObject();
						params.putInt("seat", seat);
						params.putIntArray("cards", cars);
						connector.sendUDP("game.fight", params, false);
						danhButton.setColor(1, 1, 1, 0.2f);
						arrow.setVisible(false);
					}
				}
			}
		});
		frontStage.addActor(danhButton);
		boluotButton = new TextButton("Bỏ lượt", styleTextButton);
		boluotButton.setBounds(0, buttonBackground.getY(), 160, 60);
		boluotButton.getLabelCell().padBottom(10);
		boluotButton.setColor(1, 1, 1, 0.2f);
		boluotButton.setVisible(false);
		boluotButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (boluotButton.getColor().a == 1) {
					SFSObject params = new SFSObject();
					params.putInt("seat", seat);
					connector.sendUDP("game.skip", params, false);
					boluotButton.setColor(1, 1, 1, 0.2f);
					arrow.setVisible(false);
				}
			}
		});
		frontStage.addActor(boluotButton);
	}

	private void setVisibleAllButton(boolean isVisible) {
		danhButton.setVisible(isVisible);
		boluotButton.setVisible(isVisible);
		buttonBackground.setVisible(isVisible);
	}

	private void createSamButton() {
		TextButton.TextButtonStyle styleTextButton = new TextButton.TextButtonStyle();
		styleTextButton.font = FontFactory.getFont22();
		baoSamButton = new TextButton("Báo sâm", styleTextButton);
		baoSamButton.setBounds(480, buttonBackground.getY(), 160, 60);
		baoSamButton.getLabelCell().padBottom(10);
		baoSamButton.setColor(1, 1, 1, 1);
		baoSamButton.setVisible(false);
		baoSamButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Either choice dims both buttons, so only one notify is sent per showing;
				// setVisibleAllSamButton(true) enables them again.
				if (baoSamButton.getColor().a == 1) {
					SFSObject params = new SFSObject();
					params.putInt("notify", 1);
					connector.sendUDP("game.sam", params, false);
					baoSamButton.setColor(1, 1, 1, 0.2f);
					huySamButton.setColor(1, 1, 1, 0.2f);
				}
			}
		});
		frontStage.addActor(baoSamButton);
		huySamButton = new TextButton("Hủy báo", styleTextButton);
		huySamButton.setBounds(640, buttonBackground.getY(), 160, 60);
		huySamButton.getLabelCell().padBottom(10);
		huySamButton.setColor(1, 1, 1, 1);
		huySamButton.setVisible(false);
		huySamButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (huySamButton.getColor().a == 1) {
					SFSObject params = new SFSObject();
					params.putInt("notify", 0);
					connector.sendUDP("game.sam", params, false);
					baoSamButton.setColor(1, 1, 1, 0.2f);
					huySamButton.setColor(1, 1, 1, 0.2f);
				}
			}
		});
		frontStage.addActor(huySamButton);
	}

	private void setVisibleAllSamButton(boolean isVisible) {
		buttonBackground.setVisible(isVisible);
		if (isVisible) {
			baoSamButton.setColor(1, 1, 1, 1);
			huySamButton.setColor(1, 1, 1, 1);
		}
		baoSamButton.setVisible(isVisible);
		huySamButton.setVisible(isVisible);
	}

	private void clearAllSamInfo() {
		setVisibleAllSamButton(false);
		// The play buttons sit on the same background, so it stays visible while they are shown.
		if (danhButton.isVisible()) {
			buttonBackground.setVisible(true);
		}
		countDownBaoSam.setVisible(false);
		countTimeNotify = 9;
	}

	private List<Integer> sortListCard(List<Integer> listCard) {
		List<Integer> transList = new ArrayList<Integer>();
		List<Integer> resultList = new ArrayList<Integer>();
		int i;
		for (i = 0; i < listCard.size(); i++) {
			// rank shifted so that the 3 ranks lowest and the 2 highest
			transList.add(((listCard.get(i) % 13) - 2 + 13) % 13);
			resultList.add(listCard.get(i));
		}

		// Exchange sort that swaps both lists together so keys stay aligned with values. On equal
		// keys the larger value / 13 goes first. An empty list returns an empty copy, and the
		// input list is never changed.
		for (i = 0; i < transList.size() - 1; i++) {
			for (int j = i + 1; j < transList.size(); j++) {
				if ((transList.get(i) > transList.get(j))
						|| (transList.get(i) == transList.get(j) && (resultList
								.get(i) / 13 < resultList.get(j) / 13))) {
					Integer temp = transList.get(i);
					transList.set(i, transList.get(j));
					transList.set(j, temp);
					Integer temp1 = resultList.get(i);
					resultList.set(i, resultList.get(j));
					resultList.set(j, temp1);
				}
			}
		}

		return resultList;
	}


	List<Integer> temp;

	private List<Integer> sortDay(List<Integer> listCard) {
		List<Integer> transList = new ArrayList<Integer>();
		List<Integer> resultList = new ArrayList<Integer>();
		int i;
		for (i = 0; i < listCard.size(); i++) {
			// Unlike sortListCard, the key is the plain value % 13 with no tie-break, so the order
			// of equal keys is not fixed.
			transList.add(listCard.get(i) % 13);
			resultList.add(listCard.get(i));
		}

		for (i = 0; i < transList.size() - 1; i++) {
			for (int j = i + 1; j < transList.size(); j++) {
				if (transList.get(i) > transList.get(j)) {
					Integer temp = transList.get(i);
					transList.set(i, transList.get(j));
					transList.set(j, temp);
					Integer temp1 = resultList.get(i);
					resultList.set(i, resultList.get(j));
					resultList.set(j, temp1);
				}
			}
		}
		return resultList;
	}

	private void movePlayerToPlayingSeat() {
		for (int i = 0; i < users.length; i++) {
			if (users[i] != null) {
				movePlayerToPlayingSeat(i);
			}
		}
		showLockButton(false);
	}

	private void movePlayerToPlayingSeat(int seat) {
		// Maps an absolute seat to a screen position relative to caculateSeat. Adding 4 keeps the
		// result non-negative, since Java % keeps the sign. Example: seat 1 with caculateSeat 3
		// gives (1 - 3 + 4) % 4 = 2.
		int index = (seat - caculateSeat + 4) % 4;
		if (users[seat] != null) {
			PositionComponent p = users[seat]
					.getComponent(PositionComponent.class);
			if (index == 0) {
				// The move arguments are target minus current, so the tween ends at absolute (10,
				// 338). When this client has no seat (-1), position 0 goes to x 430, the same as
				// position 2.
				if (this.seat != -1) {
					EntityUtils.tweeningPosition(users[seat], p.x, p.y, 10
							- p.x, 338 - p.y, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);
				} else {
					EntityUtils.tweeningPosition(users[seat], p.x, p.y, 430
							- p.x, 0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);

				}
			} else if (index == 1) {
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, 710 - p.x,
						0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			} else if (index == 2) {
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, 430 - p.x,
						0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			} else if (index == 3) {
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, 20 - p.x,
						0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			}
		}
	}

	/**
	 * Only positions 0 and 2 move; 1 and 3 stay put. There is no null check, so callers must pass
	 * an occupied seat.
	 */
	private void movePlayerToPreparingSeat(int seat) {
		int index = (seat - caculateSeat + 4) % 4;
		PositionComponent p = users[seat]
				.getComponent(PositionComponent.class);
		if (index == 0) {

			EntityUtils.tweeningPosition(users[seat], p.x, p.y,
					TLenConstants.player_0_x - p.x, 380 - p.y, 0, 0, 0.3f,
					0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);


		} else if (index == 2) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y,
					TLenConstants.player_2_x - p.x, 0, 0, 0, 0.3f, 0.3f,
					EasingComponent.Type.Linear, EasingComponent.Type.Linear);
		}

	}

	private void movePlayerToPreparingSeat() {
		for (int i = 0; i < users.length; i++) {
			if (users[i] != null) {
				movePlayerToPreparingSeat(i);
			}
		}
		// The lock button appears only when this client holds a seat and that seat is the host.
		if (seat >= 0 && seat == host) {
			showLockButton(true);
		}
	}

	private void setVisibleCardRemain(boolean isVisible) {
		// Marker cards are deleted for all four positions whatever isVisible is; only the labels
		// follow the flag.
		for (int i = 0; i < 4; i++) {
			if (charCard[i] != null) {
				charCard[i].deleteFromWorld();
				charCard[i] = null;
			}
			cardRemainLabel[i].setVisible(isVisible);
		}
	}

	private List<Integer> cardRemainEntity;
	private WeakHashMap<Integer, Entity> cardByValue;

	private void sortCard(List<Integer> values) {
		if (Config.SOUND) {
			sortCardSound.play();
		}
		// The list is rebuilt from values that still map to an entity, so unknown values are
		// dropped. Slot x is i * 60 + 100 (i = 3 gives 280), the same spacing as dealCards.
		cardRemainEntity.clear();
		for (int i = 0; i < values.size(); i++) {
			Entity e = cardByValue.get(values.get(i));
			if (e != null) {
				PositionComponent p = e
						.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y, i * 60 + 100
						- p.x, 0, 0, 0, 0.08f, 0.08f,
						TLenConstants.TWEENING1,
						TLenConstants.TWEENING1);
				cardRemainEntity.add(values.get(i));
			}
		}
		// Refresh runs after the reorder so the handler sees the new order.
		cardHandlerSystem.refresh();
		if (seat == turn) {
			showSuggestFight();
		}
	}

	private void setTimerToPlayer(int seat, int duration) {
		if (users[seat] != null) {
			UserComponent user = users[seat]
					.getComponent(UserComponent.class);
			if (user != null) {
				user.time = 0;
				user.duration = duration;
				// isSendTimeOut is set only for this client's own seat with a positive duration,
				// and nothing here clears it.
				if (duration > 0) {
					if (seat == this.seat) {
						isSendTimeOut = true;
					}
				}
			}
		}
	}

	private void dealCards(List<Integer> values) {
		if (Config.SOUND) {
			dealCardSound.loop();
		}
		// Every occupied position is set to 10 remaining, whatever values.size() is.
		countTimePlayDealCard = System.currentTimeMillis();
		for (int j = 0; j < 4; j++) {
			if (users[j] != null) {
				int index = (j - caculateSeat + 4) % 4;
				cardRemain[index] = 10;
				cardRemainLabel[index].setText("10");
				if (index == 0) {

					for (int i = 0; i < values.size(); i++) {
						Entity e1 = EntityFactory.createCard(world, 357, 164,
								values.get(i), true, -1.0f, 0.7f,
								CardComponent.Group.BAI_NGUOI_CHOI);
						// Each face-up card e1 (expire -1, so it stays) gets a back card (value
						// 52) at z 700 that moves with it and covers it. The backs expire one by
						// one: card 0 at 0.1 s, card 3 at 0.25 s.
						Entity e2 = EntityFactory.createCard(world, 357, 164, 52,
								false, 0.1f + 0.05f * i, 0.7f,
								CardComponent.Group.BAI_NGUOI_CHOI);
						PositionComponent position1 = e1
								.getComponent(PositionComponent.class);
						PositionComponent position2 = e2
								.getComponent(PositionComponent.class);
						CardComponent card1 = e1
								.getComponent(CardComponent.class);
						CardComponent card2 = e2
								.getComponent(CardComponent.class);
						position2.z = 700;
						EntityUtils.tweeningPosition(e1, position1.x, position1.y,
								i * 60 + 100 - position1.x, 320
								- position1.y, i * 0.05f, i * 0.05f,
								0.1f, 0.1f, TLenConstants.TWEENING1,
								TLenConstants.TWEENING1);
						EntityUtils.tweeningCard(e1, card1.mScale, 1
								- card1.mScale, i * 0.05f, 0.1f, EasingComponent.Type.Linear);
						EntityUtils.tweeningPosition(e2, position2.x, position2.y,
								i * 60 + 100 - position2.x, 320
								- position2.y, i * 0.05f, i * 0.05f,
								0.1f, 0.1f, TLenConstants.TWEENING1,
								TLenConstants.TWEENING1);
						EntityUtils.tweeningCard(e2, card2.mScale, 1
								- card2.mScale, i * 0.05f, 0.1f,
								TLenConstants.TWEENING1);
						e1.addToWorld();
						e2.addToWorld();
						// Only the face-up entity is mapped, so sortCard moves faces and not
						// backs. A duplicate value overwrites the earlier entry.
						cardByValue.put(values.get(i), e1);
					}

				} else if (index == 1) {

					// Six backs fly in 0.08 s apart. Card 0 (expire -1) stays as the position's
					// marker in charCard. The rest expire at 0.5 + 0.08 * i, so card 5 is gone at
					// 0.9 s.
					for (int i = 0; i < 6; i++) {
						float expire;
						if (i == 0) {
							expire = -1.0f;
						} else {
							expire = 0.5f + 0.08f * i;
						}
						Entity e = EntityFactory.createCard(world, 357, 164, 52,
								false, expire, 0.7f,
								CardComponent.Group.BAI_TREN_TAY);
						PositionComponent position = e
								.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(e, position.x, position.y,
								605 - position.x, 185 - position.y, 0.08f
								* i, 0.08f * i, 0.1f, 0.1f,
								TLenConstants.TWEENING1,
								TLenConstants.TWEENING1);
						e.addToWorld();
						if (expire < 0) {
							charCard[index] = e;
						}
					}
					cardRemainLabel[index].setPosition(632, 230);
					cardRemainLabel[index].setVisible(true);
				} else if (index == 2) {

					for (int i = 0; i < 6; i++) {
						float expire;
						if (i == 0) {
							expire = -1.0f;
						} else {
							expire = 0.5f + 0.08f * i;
						}
						Entity e = EntityFactory.createCard(world, 357, 164, 52,
								false, expire, 0.7f,
								CardComponent.Group.BAI_TREN_TAY);
						PositionComponent position = e
								.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(e, position.x, position.y,
								330 - position.x, -10 - position.y, 0.08f
								* i, 0.08f * i, 0.1f, 0.1f,
								TLenConstants.TWEENING1,
								TLenConstants.TWEENING1);
						e.addToWorld();
						if (expire < 0) {
							charCard[index] = e;
						}
					}
					cardRemainLabel[index].setPosition(358, 30);
					cardRemainLabel[index].setVisible(true);
				} else if (index == 3) {

					for (int i = 0; i < 6; i++) {
						float expire;
						if (i == 0) {
							expire = -1.0f;
						} else {
							expire = 0.5f + 0.08f * i;
						}
						Entity e = EntityFactory.createCard(world, 357, 164, 52,
								false, expire, 0.7f,
								CardComponent.Group.BAI_TREN_TAY);
						PositionComponent position = e
								.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(e, position.x, position.y,
								98 - position.x, 185 - position.y, 0.08f
								* i, 0.08f * i, 0.1f, 0.1f,
								TLenConstants.TWEENING1,
								TLenConstants.TWEENING1);
						e.addToWorld();
						if (expire < 0) {
							charCard[index] = e;
						}
					}
					cardRemainLabel[index].setPosition(125, 230);
					cardRemainLabel[index].setVisible(true);
				}
			}
		}
	}

}
