package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.ArrayList;
import java.util.List;
import obtaria.game.components.CloudComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;

public class TLDLScene extends Scene {
	private Table backOptionsTable;
	private Entity[] users;
	private SceneLoader loader;
	private Label ten1;
	private Label ten2;
	private Label ten3;
	private Label ten4;
	private Label money1;
	private Label money2;
	private Label money3;
	private Label money4;
	private Label comment1;
	private Label comment2;
	private Label comment3;
	private Label comment4;
	private int countSeat;
	private int seat; // cho biết thứ tự người chơi trên bàn
	private int[] cardRemain; // thu tu index
	private int table_fee; // cho biết phí bàn chơi
	private int caculateSeat;
	private List<Integer> cardRemainEntity;
	private TextButton standButton;
	private TextButton dongButton;
	private TextButton chonBanButton;
	List<Integer> temp;

	private void showResultTable(UserComponent user, int seat, long money_change, int numbercardRemain,
	        List<Integer> twoCard, List<Integer> threePair, List<Integer> fourKind, boolean threecard, String note) {
		countSeat++;
		String s = new String();
		Color color = Color.WHITE;
		BitmapFont font = FontFactory.getFont18();
		// The own row is highlighted only for a seated player; seat -1 never matches.
		if (seat == this.seat && this.seat != -1) {
			color = Color.YELLOW;
		}
		String comment;
		if (money_change > 0) {
			comment = "Thắng";
		} else {
			comment = "Còn " + numbercardRemain + " lá";
			if (twoCard != null && twoCard.size() > 0) {
				comment += ", thối " + twoCard.size() + " heo";
			}
			if (threecard) {
				comment += ", thối 3 bích";
			}
			if (fourKind != null && fourKind.size() > 0) {
				// fourKind holds four entries per set, so 8 entries report 2; threePair is counted
				// as size / 2.
				comment += ", thối " + fourKind.size() / 4 + " tứ quý";
			}
			if (threePair != null && threePair.size() > 0) {
				comment += ", thối " + threePair.size() / 2 + " đôi thông";
			}
		}
		if (note != null && !note.equals("")) {
			comment += ". " + note;
		}
		// countSeat is incremented before this check, so it must start at -1 for the first result
		// to fill row 1; a fifth call in one round fills no row.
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

	private List<Integer> sortListCard(List<Integer> listCard) {
		List<Integer> trans = new ArrayList<Integer>();
		List<Integer> mid = new ArrayList<Integer>();
		for (int i = 0; i < listCard.size(); i++) {
			// rank in play order, with card % 13 == 1 highest
			trans.add((listCard.get(i) % 13 - 2 + 13) % 13);
			mid.add(listCard.get(i));
		}
		for (int i = 0; i < trans.size() - 1; i++) {
			for (int j = i + 1; j < trans.size(); j++) {
				// Equal ranks are ordered by card / 13 descending. The input list is left
				// unchanged and a reordered copy is returned.
				if (trans.get(i) > trans.get(j) || trans.get(i) == trans.get(j) && mid.get(i) / 13 < mid.get(j) / 13) {
					Integer temp = trans.get(i);
					trans.set(i, trans.get(j));
					trans.set(j, temp);
					Integer h = mid.get(i);
					mid.set(i, mid.get(j));
					mid.set(j, h);
				}
			}
		}
		return mid;
	}

	private String checkLengthOfString(String s, BitmapFont font, float maxWidth) {
		char[] ch = s.toCharArray();
		String realName = "";
		String subName = "";
		// The width of "..." is reserved first so the shortened name plus the ellipsis still fits
		// in maxWidth.
		float off = font.getBounds("...").width;
		for (int j = 0; j < ch.length; j++) {
			subName += ch[j];
			BitmapFont.TextBounds b = font.getBounds(subName);
			if (b.width > maxWidth - off) {
				break;
			} else {
				realName += ch[j];
			}
		}
		// The ellipsis is added only when some characters were dropped; an empty name stays empty.
		if (realName.length() != s.length()) {
			realName += "...";
		}
		return realName;

	}

	private void createBackOptionTable() {
		TextButton.TextButtonStyle bs = new TextButton.TextButtonStyle();
		backOptionsTable = new Table();
		backOptionsTable.addListener(new InputListener() {
			// Returning true consumes touches on the panel so they do not reach actors behind it.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});
		backOptionsTable.setTransform(true);
		backOptionsTable.setPosition(5, 55);
		Image background = new Image(loader.assignRegion("back_options"));
		backOptionsTable.addActor(background);

		TextButton.TextButtonStyle textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = FontFactory.getFont22();
		textBtStytle.fontColor = Color.WHITE;
		standButton = new TextButton("Đứng lên", textBtStytle);
		standButton.setBounds(0, 10, 200, 65);
		standButton.setColor(1, 1, 1, 0.2f);
		standButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Alpha 1 marks a button as active; the stand button starts at 0.2, so its clicks
				// do nothing until its alpha is set to 1.
				if (standButton.getColor().a == 1) {
					ISFSObject params = new SFSObject();
					params.putInt("seat", seat);
					connector.sendUDP("game.stand_up", params, false);

					backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingOut),
					        Actions.alpha(1, 0.6f, Interpolation.fade)));
				}
			}
		});
		backOptionsTable.addActor(standButton);

		chonBanButton = new TextButton("Ra chọn bàn", textBtStytle);
		chonBanButton.setBounds(0, 65, 200, 65);
		chonBanButton.setColor(1, 1, 1, 1);
		chonBanButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (chonBanButton.getColor().a == 1) {
					// A seated player leaves through the server; a player without a seat changes
					// state directly.
					if (seat >= 0) {
						connector.sendUDP("game.leave_room", new SFSObject(), false);
					} else {
						parent.changeState("ChoiceRoomState");
					}
				}

			}
		});
		backOptionsTable.addActor(chonBanButton);

		dongButton = new TextButton("Đóng", textBtStytle);
		dongButton.setBounds(0, 130, 200, 65);
		dongButton.setColor(1, 1, 1, 1);
		dongButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (dongButton.getColor().a == 1) {
					backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
					        Actions.alpha(1, 0.6f, Interpolation.fade)));
				}
			}
		});
		backOptionsTable.addActor(dongButton);

		// The panel starts at scale 0, hidden, and the buttons hide it again by scaling back to 0.
		backOptionsTable.setScale(0);

		frontStage.addActor(backOptionsTable);
	}

	@Override
	public void onChangeAvatar(String url) {
		if (seat >= 0 && users[seat] != null) {
			CloudComponent cloud = users[seat].getComponent(CloudComponent.class);
			if (cloud != null) {
				cloud.mUrl = url;
			}
		}
	}

	@Override
	public void onChangeMoney(long money) {
		if (seat >= 0 && users[seat] != null) {
			UserComponent user = users[seat].getComponent(UserComponent.class);
			if (user != null) {
				user.money = money;
			}
		}
	}

	@Override
	public void onBonusMoney(int seat, long money) {
		// This seat parameter hides the field, so the bonus goes to the given seat, not the own
		// seat.
		if (seat >= 0 && users[seat] != null) {
			UserComponent user = users[seat].getComponent(UserComponent.class);
			if (user != null) {
				user.money += money;
			}
		}
	}

	@Override
	public int getMySeat() {
		return seat;
	}

	private boolean checkThreeCub(List<Integer> cardRemains) {
		for (int i = 0; i < cardRemains.size(); ++i) {
			if (cardRemains.get(i) == 41) {
				return true;
			}
		}
		return false;
	}

	private long checkQuitMoney() {

		long s = 0;
		// One table_fee per card still held, e.g. 5 cards at fee 100 give 500 before the extras
		// below.
		s += cardRemainEntity.size() * table_fee;
		for (int i = 0; i < cardRemainEntity.size(); ++i) {
			if (cardRemainEntity.get(i) % 13 == 1) {
				// Extra charge for each card with card % 13 == 1 falls with card / 13: 0 → 8, 1 →
				// 6, 2 → 4, 3 → 2 times table_fee.
				s += (8 - cardRemainEntity.get(i) / 13 * 2) * table_fee;
			}
		}
		if (checkTuquy(-1, false) != null) {
			s += table_fee * 12;
		}
		// The two checkDoiThong charges are exclusive, so a hand matching both pays only the
		// 16-fee one.
		if (checkDoiThong(4, 2, -1) != null) {
			s += table_fee * 16;
		} else if (checkDoiThong(3, 2, -1) != null) {
			s += table_fee * 10;
		}

		if (cardRemainEntity.size() == 13) {
			s += table_fee * 13;
		}
		if (checkThreeCub(cardRemainEntity)) {
			// count seated players who have already played a card
			int count = 0;
			for (int i = 0; i < 4; ++i) {
				if (users[i] != null) {
					// cardRemain is indexed by seat relative to caculateSeat, e.g. caculateSeat 1
					// and i 0 give index 3.
					int seat = (i - caculateSeat + 4) % 4;
					if (cardRemain[seat] != 13) {
						count++;
					}
				}
			}
			// The card-41 charge is 26 fees only while no seated player has played a card;
			// otherwise it charges one more fee per remaining card.
			if (count == 0) {
				s += table_fee * 26;
			} else {
				s += cardRemainEntity.size() * table_fee;
			}
		}
		return s;
	}

}
