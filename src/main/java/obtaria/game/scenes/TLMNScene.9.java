package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;
import obtaria.game.components.CloudComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

public class TLMNScene extends Scene {

    private Button okButton;
    private Table backOptionsTable;
    private Label[] cardRemainLabel;
    private Table resultTable;
    private Label ten1;
    private Label ten2;
    private Label ten3;
    private Label ten4;
    private Label comment1;
    private Label comment2;
    private Label comment3;
    private Label comment4;
    private TextButton standButton;
    private TextButton chonBanButton;
    private TextButton dongButton;
    private Label money1;
    private Label money2;
    private Label money3;
    private Label money4;
    private int countSeat;
    Label.LabelStyle labelStyle;
    private int seat;
    private Entity[] users;
    List<Integer> temp;  
    private SceneLoader loader;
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
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				okButton.setColor(1, 1, 1, 1);
				resultTable.clearActions();
				// The fade drives alpha to 0, so anything that reopens the board has to restore
				// alpha as well as scale.
				resultTable.addAction(Actions.parallel(Actions.scaleTo(0.0f,
						0.0f, 0.4f, Interpolation.swingIn), Actions.alpha(0,
						0.6f, Interpolation.fade)));
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				// Only a left press is claimed, so touchUp and the close animation follow left
				// presses only. Other buttons return false and get no tint.
				if (button == Buttons.LEFT) {

					okButton.setColor(0.8f, 0.8f, 0.8f, 1);
					return true;
				}

				return false;
			}
		});
		resultTable.addActor(okButton);
		float height = 60;
		labelStyle = new Label.LabelStyle();
		labelStyle.font = FontFactory.getFont20();
		labelStyle.fontColor = Color.WHITE;

		float distanceY = 30;
		float offsetY = (height - FontFactory.getFont14().getCapHeight()) / 2;
		Table nameTable = new Table();
		// 5 is Align.center | Align.bottom, so the rows sit at the bottom of the 152-high bounds.
		nameTable.align(5);
		nameTable.setBounds(45, 77 + offsetY, 144, 152);
		// Rows are added from 4 down to 1 and laid out top to bottom, so row 4 is on top, row 1
		// sits just above the title, and the title is last.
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
		commentTable.setBounds(285, 77 + offsetY - 2.5f, 260, 152);

		comment4 = new Label("", labelStyle);
		commentTable.add(comment4).width(265).height(45);
		comment4.setWidth(265);
		// 3 is Align.center | Align.top. It combines with wrap and the fixed 265 width so long
		// notes flow onto several lines inside the 45-high cell.
		comment4.setAlignment(3);
		comment4.setWrap(true);
		commentTable.row();
		comment3 = new Label("", labelStyle);
		commentTable.add(comment3).width(265).height(45);
		comment3.setWidth(265);
		comment3.setAlignment(3);
		comment3.setWrap(true);
		commentTable.row();
		comment2 = new Label("", labelStyle);
		commentTable.add(comment2).width(265).height(45);
		comment2.setWidth(265);
		comment2.setAlignment(3);
		comment2.setWrap(true);
		commentTable.row();
		comment1 = new Label("", labelStyle);
		commentTable.add(comment1).width(265).height(45);
		comment1.setWidth(265);
		comment1.setAlignment(3);
		comment1.setWrap(true);
		commentTable.row();
		Label commentLabelTitle = new Label("Ghi chú", labelStyle);
		commentTable.add(commentLabelTitle).padTop(distanceY);
		resultTable.addActor(nameTable);
		resultTable.addActor(moneyTable);
		resultTable.addActor(commentTable);

		frontStage.addActor(resultTable);
		// Centres a 500 x 332 board in the virtual screen.
		resultTable.setPosition((Game.VIRTUAL_WIDTH - 500) / 2,
				(Game.VIRTUAL_HEIGHT - 332) / 2);
		// Transform must be on, or the group's scale would not apply to its children. Starting at
		// scale 0 keeps the board hidden until something scales it up, and it scales around (220,
		// 166).
		resultTable.setTransform(true);
		resultTable.setScale(0.0f);
		resultTable.setOrigin(220, 166);
	}

	/**
	 * Clears text only. Colours and countSeat keep their values.
	 */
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

    private void setVisibleCardRemain(boolean isVisible) {
        // Requires cardRemainLabel to hold at least 4 labels.
        for (int i = 0; i < 4; i++) {
            cardRemainLabel[i].setVisible(isVisible);
        }
    }

    private void showResultTable(UserComponent user, int seat, long money_change, int numbercardRemain,
                                 List<Integer> twoCard, List<Integer> threePair, List<Integer> fourKind, boolean threecard, String note, int rank) {
        countSeat += 1;
        String comment = new String();
        Color color = Color.WHITE;
        BitmapFont font = FontFactory.getFont18();
        // Only the viewer's own row is yellow. A seat of -1 is never highlighted, even when both
        // values are -1.
        if (seat == this.seat) {
            if (this.seat != -1)
                color = Color.YELLOW;
        }
        // Ranks other than -2, -1, 1, 2 and 3 leave the comment empty, so appended parts then
        // start with ", ".
        switch (rank) {
            case -2:
                comment = "Thua Công";
                break;
            case -1:
                comment = "Bét";
                break;
            case 1:
                comment = "Nhất";
                break;
            case 2:
                comment = "Nhì";
                break;
            case 3:
                comment = "Ba";
                break;
        }
        if (twoCard != null && twoCard.size() > 0) {
            comment += ", thối " + twoCard.size() + " heo";
        }
        if (threecard) {
            comment += ", thối 3 bích";
        }
        if (fourKind != null && fourKind.size() > 0) {
            // Integer division turns the card count into a set count: 8 cards give 2 sets. The
            // pair list below is halved the same way, so 6 cards give 3.
            comment += ", thối " + fourKind.size() / 4 + " tứ quý";
        }
        if (threePair != null && threePair.size() > 0) {
            comment += ", thối " + threePair.size() / 2 + " đôi thông";
        }
        if (note != null && !note.equals("")) {
            comment += ". " + note;
        }

        // The row is picked by countSeat after the increment on the first line: 0 fills row 1 and
        // 3 fills row 4. Any other value updates no label.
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

    /**
     * Exchange sort, O(n²). It returns a new list and leaves listCard untouched. An empty or
     * one-card list comes back as an unsorted copy.
     */
    private List<Integer> sortListCard(List<Integer> listCard) {
        List<Integer> transList = new ArrayList<Integer>();
        List<Integer> resultList = new ArrayList<Integer>();
        for (int i = 0; i < listCard.size(); i++) {
            // Sort key per card: (card % 13 - 2 + 13) % 13, so remainder 2 maps to 0 and sorts
            // lowest, remainder 12 maps to 10, and remainders 0 and 1 map to 11 and 12 and sort
            // highest. Example: 14 has remainder 1, so its key is 12.
            transList.add((listCard.get(i) % 13 - 2 + 13) % 13);
            resultList.add(listCard.get(i));
        }
        for (int i = 0; i < transList.size() - 1; i++) {
            for (int j = i + 1; j < transList.size(); j++) {
                // Equal keys are ordered by card / 13 descending, so 40 (group 3) comes before 1
                // (group 0). For non-negative cards the keys stay in 0..12, which Java caches as
                // boxed Integers, so == compares them by value.
                if (transList.get(i) > transList.get(j)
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

    private String checkLengthOfString(String userName, BitmapFont font,
                                       float width) {
        char[] ch = userName.toCharArray();
        String result = "";
        String temp = "";
        // Room for "..." is reserved up front, so the kept prefix plus the ellipsis never exceeds
        // width. Each step measures the prefix including the next char and stops before adding the
        // char that would overflow.
        float off = font.getBounds("...").width;
        for (int i = 0; i < ch.length; i++) {
            temp += ch[i];
            BitmapFont.TextBounds bound = font.getBounds(temp);
            if (bound.width > width - off)
                break;
            result += ch[i];
        }
        // The ellipsis is appended only when at least one char was dropped. An empty name returns
        // "".
        if (result.length() != userName.length())
            result += "...";
        return result;
    }

    /**
     * tao bang quit ban
     */
    private void createBackOptionTable() {
        TextButton.TextButtonStyle textBtStytle = new TextButton.TextButtonStyle();
        backOptionsTable = new Table();
        backOptionsTable.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // Claiming every press on the panel makes the stage treat touches on it as
                // handled.
                return true;
            }
        });
        backOptionsTable.setTransform(true);
        backOptionsTable.setPosition(5, 55);
        Image background = new Image(loader
                .assignRegion("back_options"));
        backOptionsTable.addActor(background);

        textBtStytle = new TextButton.TextButtonStyle();
        textBtStytle.font = FontFactory.getFont22();
        textBtStytle.fontColor = Color.WHITE;
        standButton = new TextButton("Đứng lên", textBtStytle);
        // The three buttons are stacked 65 apart from the bottom: stand, leave table, close.
        standButton.setBounds(0, 10, 200, 65);
        standButton.setColor(1, 1, 1, 0.2f);
        standButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // An alpha of exactly 1 acts as the enabled flag. This button starts at 0.2 and
                // does nothing until something sets its alpha to 1.
                if (standButton.getColor().a == 1) {

                    ISFSObject params = new SFSObject();
                    params.putInt("seat", seat);
                    connector.sendUDP("game.stand_up", params, false);
                    // Alpha is faded to 1 while scaling to 0, so the panel stays fully opaque for
                    // its next opening.
                    backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(
                            0.0f, 0.0f, 0.4f, Interpolation.swingOut),
                            Actions.alpha(1.0f, 0.6f, Interpolation.fade)));
                }

            }
        });
        backOptionsTable.addActor(standButton);

        chonBanButton = new TextButton("Ra chọn bàn", textBtStytle);
        chonBanButton.setBounds(0, 65, 200, 65);
        chonBanButton.setColor(1, 1, 1, 1);
        chonBanButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (chonBanButton.getColor().a == 1) {
                    // A negative seat means the viewer is not seated, so the state changes
                    // locally. A seated player asks the server to leave instead.
                    if (seat < 0) {

                        parent.changeState("ChoiceRoomState");

                    } else {

                        connector.sendUDP("game.leave_room",
                                new SFSObject(), false);
                    }
                }
            }
        });
        backOptionsTable.addActor(chonBanButton);
        dongButton = new TextButton("Đóng", textBtStytle);
        dongButton.setBounds(0, 130, 200, 65);
        dongButton.setColor(1, 1, 1, 1);
        dongButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (dongButton.getColor().a == 1) {

                    backOptionsTable.addAction(Actions.parallel(Actions
                                    .scaleTo(0.0f, 0.0f, 0.4f,
                                            Interpolation.swingIn),
                            Actions.alpha(1.0f, 0.6f, Interpolation.fade)));
                }
            }
        });
        backOptionsTable.addActor(dongButton);
        backOptionsTable.setScale(0.0f);
        frontStage.addActor(backOptionsTable);
    }

    @Override
    public void onChangeAvatar(String url) {
        // Assumes seat is below users.length. Only negative seats and empty slots are skipped.
        if (seat >= 0 && users[seat] != null) {
            CloudComponent cloud = users[seat]
                    .getComponent(CloudComponent.class);
            if (cloud != null)
                cloud.mUrl = url;
        }

    }

    @Override
    public void onChangeMoney(long money) {
        if (seat >= 0 && users[seat] != null) {
            UserComponent user = users[seat].getComponent(UserComponent.class);
            if (user != null)
                user.money = money;
        }

    }

    @Override
    public void onBonusMoney(int seat, long money) {
        // The seat parameter hides the field, so this updates the given seat, not the viewer's.
        // The bonus is added, not assigned.
        if (seat >= 0 && users[seat] != null) {
            UserComponent user = users[seat].getComponent(UserComponent.class);
            if (user != null)
                user.money += money;
        }
    }

    @Override
    public int getMySeat() {
        return seat;
    }

    /**
     * True if any card equals 41. An empty list gives false.
     */
    private boolean checkThreeCub(List<Integer> cardRemains) {
        for (int i = 0; i < cardRemains.size(); i++) {
            if (cardRemains.get(i) == 41)
                return true;
        }
        return false;
    }

    private long checkQuitMoney() {
        return 0;
    }
}
