package obtaria.game.scenes;

import braravan.Entity;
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.List;
import obtaria.game.components.PositionComponent;
import obtaria.game.core.Data;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.GameBai;
import obtaria.game.core.TLenConstants;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.input.keyboard.VirtualKeyboard;

public class SScene extends Scene {
    private Label countDownLabel, dangxemLabel;
    private Entity[] users;
    private Entity[] userSeat;
    private Entity[] charCard;
    private Button[] selectSeatButton;
    private List<Integer> cardRemainEntity;
    List<Integer> temp;
    private int seat; // chỗ ngồi của người chơi
    private int caculateSeat;
    private int seatSelect;
    private Button sendButton, chatButton;
    private Button startButton;

    private Button closeButton;
    private TextField chatField;
    private int player_sam_id;
    private int table_fee;
    private boolean iPlaying;
    private ScrollPane messageScroll;
    private Table messageContainer;
    private BitmapFont font13;
    private Table chatBoard;

    private Label[] cardRemainLabel;
    // Table back options
    private Table backOptionsTable;
    private TextButton standButton, backButton, closeOptions;
    private Image arrow;
    private Image preparingPlayImage;
    private Table resultTable;
    private SceneLoader loader;

    private void initBackOptions() {
        backOptionsTable = new Table();
        backOptionsTable.addListener(new InputListener() {
            // Returning true marks every press that reaches the panel as handled.
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                return true;
            }
        });
        // Transform must be on for setScale to affect the children; the show and hide animations
        // rely on it.
        backOptionsTable.setTransform(true);
        backOptionsTable.setPosition(5, 55);

        Image background = new Image(loader.assignRegion("back_options"));
        backOptionsTable.addActor(background);

        TextButton.TextButtonStyle styleTextButton = new TextButton.TextButtonStyle();
        styleTextButton.font = FontFactory.getFont22();
        styleTextButton.fontColor = Color.WHITE;

        standButton = new TextButton("Đứng lên", styleTextButton);
        standButton.setBounds(0, 10, 200, 65);
        standButton.setColor(1, 1, 1, 0.2f);
        standButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Buttons on this panel react only at full opacity. standButton starts at alpha
                // 0.2, so it does nothing until its alpha is raised to 1.
                if (standButton.getColor().a == 1) {
                    ISFSObject params = new SFSObject();
                    params.putInt("seat", seat);
                    connector.sendUDP("game.stand_up", params, false);
                    // The panel is hidden by scaling it to 0. Alpha stays 1, so only its scale
                    // decides whether it shows.
                    backOptionsTable.addAction(Actions.parallel(
                            Actions.scaleTo(0, 0, 0.4f, Interpolation.swingOut),
                            Actions.alpha(1, 0.6f, Interpolation.fade)));
                }
            }

        });
        backOptionsTable.addActor(standButton);

        backButton = new TextButton("Ra chọn bàn", styleTextButton);
        backButton.setBounds(0, 65, 200, 65);

        backButton.setColor(1, 1, 1, 1);

        backButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (backButton.getColor().a == 1) {
                    // A seat of 0 or more means the player is seated, so leaving goes through the
                    // server. Seat -1 (watching) leaves locally.
                    if (seat >= 0) {
                        connector.sendUDP("game.leave_room", new SFSObject(), false);
                    } else {
                        parent.changeState("ChoiceRoomState");
                    }
                }
            }

        });
        backOptionsTable.addActor(backButton);

        closeOptions = new TextButton("Đóng", styleTextButton);
        closeOptions.setBounds(0, 130, 200, 65);
        closeOptions.setColor(1, 1, 1, 1);

        closeOptions.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (closeOptions.getColor().a == 1) {
                    backOptionsTable.addAction(Actions.parallel(
                            Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(1, 0.6f, Interpolation.fade)));
                }
            }

        });
        backOptionsTable.addActor(closeOptions);

        // The panel starts at scale 0, meaning hidden until an action scales it up.
        backOptionsTable.setScale(0);

        frontStage.addActor(backOptionsTable);
    }

    private void createChatBox() {

        Image chatBoxImage = new Image(loader.assignRegion("chat_box"));
        chatBoxImage.setPosition(570, 2);
        backStage.addActor(chatBoxImage);

        TextureRegion upRegion = loader.assignRegion("button_chat_up");
        Drawable drawableUp = new TextureRegionDrawable(upRegion);

        chatButton = new Button(drawableUp, null);
        chatButton.setPosition(742, 2);
        chatButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // Only the primary button starts a press. Returning false means touchUp is never
                // delivered for other buttons.
                if (button == 0) {
                    chatButton.setColor(0.8f, 0.8f, 0.8f, 1);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                // touchUp follows any accepted touchDown, even when released off the button, so
                // the board still opens.
                chatButton.setColor(1, 1, 1, 1);
                chatBoard.addAction(Actions.parallel(
                        Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                        Actions.alpha(1, 0.6f, Interpolation.fade)));
            }
        });
        frontStage.addActor(chatButton);
        // Create table chat board
        chatBoard = new Table();
        chatBoard.setTransform(true);
        chatBoard.setPosition(Game.VIRTUAL_WIDTH - 600 - 5, 5 * 1);

        Image backImage = new Image(loader.assignRegion("chat_board"));
        chatBoard.addActor(backImage);

        upRegion = loader.assignRegion("x_button_up");
        Drawable drawableUpClose = new TextureRegionDrawable(upRegion);

        closeButton = new Button(drawableUpClose, null);

        // Keeps a 5 px gap from the board's right edge at x = 585.
        closeButton.setPosition(585 - closeButton.getWidth() - 5, 5);

        closeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                if (button == 0) {
                    closeButton.setColor(0.8f, 0.8f, 0.8f, 1);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                closeButton.setColor(1, 1, 1, 1);

                chatBoard.addAction(Actions.parallel(
                        Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        Actions.alpha(0, 0.6f, Interpolation.fade)));
            }
        });

        chatBoard.addActor(closeButton);
        // send button

        upRegion = loader.assignRegion("button_send_up");
        Drawable drawableUpSend = new TextureRegionDrawable(upRegion);
        sendButton = new Button(drawableUpSend, null);
        sendButton.setPosition(585 - sendButton.getWidth() - 5, 342
                - sendButton.getHeight() - 5);
        sendButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                if (button == 0) {
                    sendButton.setColor(0.8f, 0.8f, 0.8f, 1);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                sendButton.setColor(1, 1, 1, 1);
                String message = chatField.getText();
                // Blank or whitespace-only messages are not sent, but the field is still cleared.
                // A sent message keeps its untrimmed text.
                if (message.trim().length() > 0) {
                    connector.sendChatMessage(
                            chatField.getText(),
                            Data.USER_NAME);

                }
                parent.getVirtualKeyboard().flush();
                chatField.setText("");
            }
        });

        chatBoard.addActor(sendButton);

        // text field
        TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle();

        textStyle.font = FontFactory.getFont22();
        textStyle.fontColor = Color.WHITE;
        chatField = new TextField("", textStyle);
        chatField.setBounds(25, 288, 420, 40);

        parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
        parent.getVirtualKeyboard().setDoneListener(new VirtualKeyboard.OnDoneListener() {

            @Override
            public void done() {
                String message = chatField.getText();
                if (message.trim().length() > 0) {
                    connector.sendChatMessage(
                            chatField.getText(),
                            Data.USER_NAME);
                }

                chatField.setText("");
                parent.getVirtualKeyboard().clear();

            }
        });
        chatBoard.addActor(chatField);

        chatField.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button) {
                // Re-registers on every touch so the virtual keyboard targets this field again if
                // another field took it.
                parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
                return true;
            }

        });

        // Message panel;

        messageContainer = new Table();
        messageScroll = new ScrollPane(messageContainer);
        // Only vertical scrolling is allowed.
        messageScroll.setScrollingDisabled(true, false);
        messageScroll.setPosition(20, 10);
        chatBoard.addActor(messageScroll);

        // The origin near the board's lower right makes the scale animation grow from and shrink
        // toward the chat button.
        chatBoard.setOrigin(560, 10);
        // The board starts hidden at scale 0.
        chatBoard.setScale(0);

        frontStage.addActor(chatBoard);
    }

    private void createInfoTable() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.WHITE);
        // The fee text is built once here. Later changes to table_fee do not update this label.
        Label betLabel = new Label("Bàn " + Data.RoomTitle + ": "
                + checkDisplayMoney(table_fee), labelStyle);
        betLabel.setPosition(60, 10);
        backStage.addActor(betLabel);
    }

    private String checkDisplayMoney(long money) {
        String display;
        // Divides by 1000 per step and advances the suffix K, M, B. Example: 1500 gives "1.50",
        // then "1.5K"; 2000 gives "2.00", then "2K"; 1234567 gives "1.23M". Values under 1000,
        // including negatives, are printed as plain integers.
        if (money >= 1000) {
            double temp = money;
            String type = null;
            do {
                temp /= 1000;
                if (type == null)
                    type = "K";
                else if (type.equals("K"))
                    type = "M";
                else if (type.equals("M")) {
                    type = "B";
                }

            } while (temp >= 1000);
            String result = String.format("%.2f", temp);
            if (result.endsWith("00")) {
                // Dropping three characters removes the separator and both zeros, whichever
                // decimal separator the default locale gives "%.2f".
                result = result.substring(0, result.length() - 3);
            } else if (result.endsWith("0")) {
                result = result.substring(0, result.length() - 1);
            }
            display = result + type;
        } else {
            display = Long.toString(money);
        }

        return display;
    }

    /*
     * Set action cho table ket qua
     */
    private void actionShowResultTable() {

        // Clearing first makes a new result restart the timeline instead of queuing behind the old
        // one. The timeline is a 3 s wait, about 0.6 s to show, a 2 s hold, then about 0.6 s to
        // hide.
        resultTable.clearActions();
        resultTable.addAction(Actions.sequence(
                Actions.delay(3),
                Actions.parallel(Actions.scaleTo(1, 1, 0.4f,
                        Interpolation.swingOut), Actions.alpha(1, 0.6f,
                        Interpolation.fade)), Actions.delay(2),
                Actions.parallel(Actions.scaleTo(0, 0, 0.4f,
                        Interpolation.swingIn), Actions.alpha(0, 0.6f,
                        Interpolation.fade))));
    }

    private void createSelectSeatButton() {
        TextureRegion upRegion = loader.assignRegion("seatdown");
        // create buttons
        if (selectSeatButton[0] == null) {
            for (int i = 0; i < 4; i++) {
                final int t = i;
                selectSeatButton[i] = new Button(new TextureRegionDrawable(
                        upRegion), new TextureRegionDrawable(
                        upRegion));
                selectSeatButton[i].addListener(new ClickListener() {
                    public void clicked(InputEvent event, float x, float y) {
                        // After a choice is sent, all four buttons hide until something shows them
                        // again.
                        seatSelect = t;
                        // send choose seat
                        ISFSObject params = new SFSObject();
                        params.putInt("seat", seatSelect);
                        connector.sendUDP("game.choose_seat", params, false);
                        // turn off all button
                        for (int j = 0; j < 4; j++) {
                            setOffSelectSeatButton(selectSeatButton[j]);
                        }
                    }
                });

                backStage.addActor(selectSeatButton[i]);
                selectSeatButton[i].setVisible(true);
            }
        }
        selectSeatButton[0].setPosition(370, 400);
        selectSeatButton[1].setPosition(700, 215);
        selectSeatButton[2].setPosition(372, 11);
        selectSeatButton[3].setPosition(32, 215);
    }

    private void setOffSelectSeatButton(Button button) {
        if (button != null)
            button.setVisible(false);
    }

    private void setOnSelectSeatButton(Button button) {
        if (button != null)
            button.setVisible(true);
    }

    private void createNewPlayer(String name, String id, String avatar,
                                 long money, int seat, int state, boolean vip) {

        // create user entity base on seat select
        int index = (seat - this.caculateSeat + 4) % 4;
        // Any entity already in this seat is removed first, so a repeated join replaces it instead
        // of leaving a duplicate.
        if (this.users[seat] != null) {
            this.users[seat].deleteFromWorld();
            this.users[seat] = null;
        }
        // position seat 0 Top , seat 1 Right, seat 2 Bot, seat 3 Left
        if (index == 0) {
            this.users[seat] = EntityFactory.createUser(this.world,
                    TLenConstants.player_0_x, 380, name, id, money, state, vip,
                    avatar);
            this.users[seat].addToWorld();
        } else if (index == 1) {
            this.users[seat] = EntityFactory.createUser(this.world, 710, 200,
                    name, id, money, state, vip, avatar);
            this.users[seat].addToWorld();
        } else if (index == 2) {
            this.users[seat] = EntityFactory.createUser(this.world,
                    TLenConstants.player_2_x, 0,
                    name, id, money, state, vip, avatar);
            this.users[seat].addToWorld();
        } else if (index == 3) {
            this.users[seat] = EntityFactory.createUser(this.world, 20, 200,
                    name, id, money, state, vip, avatar);
            this.users[seat].addToWorld();
        }
    }

    private void deletePlayer(int seat) {
        // delete user and charcard entity
        // if this player is the sam
        if (seat == this.player_sam_id) {
            this.player_sam_id = -1;
        }

        int index = (seat - this.caculateSeat + 4) % 4;
        // The placeholder seat and the card entity are reset only when a user was present. The
        // card and label lookups use the screen slot, not the server seat.
        if (this.users[seat] != null) {
            this.users[seat].deleteFromWorld();
            this.users[seat] = null;
            // create new seat
            this.createSeat(index);
            if (this.charCard[index] != null) {
                this.charCard[index].deleteFromWorld();
                this.charCard[index] = null;
                // set charcard label
                this.cardRemainLabel[index].setVisible(false);
            }
        }

    }

    // change user positions and remove seats that are taken or not needed
    private void reseating() {
        // All four placeholders are rebuilt first, so the loop below only has to remove the ones
        // under seated players or ruled out by room capacity.
        for (int i = 0; i < 4; i++) {
            this.createSeat(i);
        }
        int numberPlayers = 0, s = 0;
        for (int i = 0; i < users.length; i++) {
            if (users[i] != null) {
                numberPlayers += 1;
                s = i;
            }
        }

        for (int i = 0; i < users.length; i++) {

            if (users[i] != null) {
                PositionComponent p = users[i]
                        .getComponent(PositionComponent.class);
                int index = (i - this.caculateSeat + 4) % 4;
                if (index == 0) {
                    p.x = TLenConstants.player_0_x;
                    p.y = 380;
                } else if (index == 1) {
                    p.x = 710;
                    p.y = 200;
                } else if (index == 2) {
                    p.x = TLenConstants.player_2_x;
                    p.y = 0;
                } else if (index == 3) {
                    p.x = 20;
                    p.y = 200;
                }
                PositionComponent component = this.users[i]
                        .getComponent(PositionComponent.class);

                if (this.userSeat[index] != null) {
                    this.userSeat[index].deleteFromWorld();
                    this.userSeat[index] = null;
                }
            } else if (Data.RoomCapacity == 2
                    && (numberPlayers >= 2 || (numberPlayers == 1 && i != ((s + 2) % 4)))) {
                // two-player room: only the seat opposite a lone player stays free
                int index = (i - this.caculateSeat + 4) % 4;
                if (this.userSeat[index] != null) {
                    this.userSeat[index].deleteFromWorld();
                    this.userSeat[index] = null;
                }
            }
        }
    }

    // SetPosition for selectSeatButton
    private void setPositionSelectSeat() {
        // Button i belongs to server seat i and is moved to that seat's rotated screen slot. With
        // caculateSeat 0 this matches the fixed positions in createSelectSeatButton.
        for (int i = 0; i < 4; i++) {
            int index = (i - this.caculateSeat + 4) % 4;
            int x = 0, y = 0;
            switch (index) {

                case 0:
                    x = 370;
                    y = 400;
                    break;
                case 1:
                    x = 700;
                    y = 215;
                    break;
                case 2:
                    x = 372;
                    y = 11;
                    break;
                case 3:
                    x = 32;
                    y = 215;
                    break;

                default:
                    break;
            }

            this.selectSeatButton[i].setPosition(x, y);
        }
    }

    private void playerLeave(int seat, int reason) {
        // delete player and charcard
        deletePlayer(seat);
        // if all players leave then set all stuff for preparing to play
        int i;
        if (seat != this.seat) {
            int numberRemain = 0;
            for (i = 0; i < this.users.length; i++) {
                if (this.users[i] != null) {
                    numberRemain += 1;
                }
            }
            // When at most one player remains, the countdown and start controls are withdrawn.
            if (numberRemain <= 1) {
                this.preparingPlayImage.setVisible(false);
                this.countDownLabel.clearActions();
                this.startButton.setVisible(false);
            }
        } else {
            this.iPlaying = false;
            // Reasons 3 and 4 turn the local player into a watcher (seat -1) who stays at the
            // table. Any other reason returns to room selection.
            if (reason == 3 || reason == 4) {
                this.seat = -1;// dang xem
                this.dangxemLabel.setVisible(true);
                // turn off
                this.preparingPlayImage.setVisible(false);
                this.countDownLabel.clear();
                this.setVisibleAllButton(false);
                this.showInviteButton(false);
                this.showLockButton(false);
                // hide arrow to rotate
                this.arrow.setVisible(false);
                for (int i1 = 0; i1 < this.cardRemainEntity.size(); i1++) {
                    this.deleteCard(this.cardRemainEntity.get(i1));
                }
            } else {
                this.parent.changeState("ChoiceRoomState");
            }
            // Reason 0 and reason 4 each show a toast. Reason 6 instead queues a message for the
            // parent to show on the state change.
            switch (reason) {
                case 0:
                    this.toast("Bạn rời bàn do không thao tác");
                    break;
                case 4:
                    this.toast("Bạn không đủ tiền để tiếp tục chơi");
                    break;
                case 6:
                    ((GameBai)this.parent).addChangeStateMessage("Bạn bị đẩy ra khỏi bàn chơi vì kết nối mạng không ổn định!");
                    break;
            }
        }
        // tim xem cho nao trong, edit lai select seat
        if (this.seat == -1) {
            for (i = 0; i < 4; i++) {
                int index = (i - this.caculateSeat + 4) % 4;
                if (this.users[i] == null && this.userSeat[index] != null) {
                    this.setOnSelectSeatButton(this.selectSeatButton[i]);
                }
            }
        }
    }

}
