package obtaria.game.scenes;

import braravan.Entity;
import braravan.managers.GroupManager;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.List;
import java.util.WeakHashMap;
import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Data;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.input.keyboard.VirtualKeyboard;

/**
 * Table scene for up to four seats. Seat indices run from 0 to 3, and -1 in seat, waitingSeat or
 * host means none. The chat board, result board and back menu are hidden at scale 0 and are opened
 * and closed by scaling.
 */
public class TLScene extends Scene {
    private Label an1;
    private Label an2;
    private Label an3;
    private Label an4;
    private Button anButton;
    private TextButton anTextButton;
    private Image arrow1;
    private Image arrow2;
    private Table backOptionsTable;
    private TextButton backTextButton;
    private float boardWidth;
    private Sound bocSound;
    private TextButton bocTextButton1;
    private TextButton bocTextButton2;
    private WeakHashMap<Integer, Entity> cardByValue;
    private TouchedCardHandlerSystem cardHandlerSystem;
    private Table chatBoard;
    private TextField chatField;
    private Button closeBoard;
    private Button closeButton;
    private int count;
    private TextButton danhTextButton;
    private Sound dealerSound;
    private float dealerTime;
    private Sound depositSound;
    private Sound downPhomSound;
    private int drawCard;
    private List<Integer> eatCards0;
    private List<Integer> eatCards1;
    private List<Integer> eatCards2;
    private List<Integer> eatCards3;
    private Sound eatSound;
    private Sound fightSound;
    private Sound firstSound;
    private BitmapFont font;
    private TextButton haTextButton;
    private int host;
    private List<Integer> listEatCards;
    private List<Integer> listFightCards;
    private Sound lowestSound;
    private Table messageContainer;
    private ScrollPane messageScroll;
    private Sound momSound;
    private float[] numbersTime;
    private int oldSeat;
    private float outTime;
    private List<Integer> phom1;
    private List<Integer> phom2;
    private List<Integer> phom3;
    private List<Integer> playerCards;
    private Table point12h;
    private Table point3h;
    private Table point6h;
    private Table point9h;
    private float responseTime;
    private int resultTime;
    private int seat;
    private Sound secondSound;
    private Button sendButton;
    private int[] soBaiAn;
    private int[] soBaiDanh;
    private int[] soBaiPhom1;
    private int[] soBaiPhom2;
    private int[] soBaiPhom3;
    private Sound sortSound;
    private TextButton standupTextButton;
    private Button startButton;
    private Sound startSound;
    private Table sumTable;
    private Table tailuot;
    private Entity[] tempCards;
    private Label ten1;
    private Label ten2;
    private Label ten3;
    private Label ten4;
    private Sound thirdSound;
    private Label tongket1;
    private Label tongket2;
    private Label tongket3;
    private Label tongket4;
    private Sound turnSound;
    private Sound uSound;
    private Entity[] users;
    private Image waitingImage;
    private int waitingSeat;
    private TextButton xepTextButton;
    private Label xephang1;
    private Label xephang2;
    private Label xephang3;
    private Label xephang4;
    private boolean playing = false;
    private boolean showResult = false;
    private SceneLoader loader = new SceneLoader(parent, new String[]{"atlas/_kkk.atlas", "atlas/_eee.atlas"});

    /**
     * Builds the chat pop-up: background, close and send buttons, input field and a scrolling
     * message list. It starts at scale 0 and is shown by scaling it up.
     */
    private void initChat() {
        chatBoard = new Table();
        chatBoard.setTransform(true);
        // Places the 600-wide board 5 units from the right and bottom edges. With a virtual width
        // of 1280, for example, x = 675.
        chatBoard.setPosition(Game.VIRTUAL_WIDTH - 600 - 5, 5);

        Image backImage = new Image(loader.assignRegion("chat_board"));
        chatBoard.addActor(backImage);

        TextureRegion region = loader.assignRegion("x_button_up");
        closeButton = new Button(new TextureRegionDrawable(region), null);
        // Puts the button in the top-left corner's opposite, 5 units inside the 585-wide content
        // area, at the bottom.
        closeButton.setPosition(585 - closeButton.getWidth() - 5, 5);
        closeButton.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only a left press is claimed. Returning false for other buttons means touchUp is
                // never called for them.
                if (button == Input.Buttons.LEFT) {
                    closeButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                closeButton.setColor(1f, 1f, 1f, 1f);
                chatBoard.clearActions();
                // Clearing first stops a running open animation from fighting the close. The scale
                // finishes in 0.4 s, before the 0.6 s fade ends.
                chatBoard.addAction(Actions.parallel(
                        Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        Actions.alpha(0, 0.6f, Interpolation.fade)
                ));
            }
        });
        chatBoard.addActor(closeButton);

        region = loader.assignRegion("button_send_up");
        sendButton = new Button(new TextureRegionDrawable(region), null);
        // Puts the send button 5 units inside the top-right of the 585 × 342 content area.
        sendButton.setPosition(585 - sendButton.getWidth() - 5, 342 - sendButton.getHeight() - 5);
        sendButton.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    sendButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                sendButton.setColor(1f, 1f, 1f, 1f);
                String message = chatField.getText();
                // Whitespace-only text is not sent, but the field is still cleared. The untrimmed
                // text is what gets sent.
                if (message.trim().length() > 0) {
                    connector.sendChatMessage(chatField.getText(), Data.USER_NAME);
                }
                //flush message
                parent.getVirtualKeyboard().flush();
                chatField.setText("");
            }
        });
        chatBoard.addActor(sendButton);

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
                    connector.sendChatMessage(chatField.getText(), Data.USER_NAME);
                }
                chatField.setText("");
                parent.getVirtualKeyboard().clear();
            }
        });
        chatBoard.addActor(chatField);

        // Re-registers the field on every touch so the virtual keyboard types into chat again
        // after another field took it. Returning true claims the touch.
        chatField.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
                return true;
            }
        });

        messageContainer = new Table();
        messageScroll = new ScrollPane(messageContainer);

        chatBoard.addActor(messageScroll);

        // The origin near the bottom-right corner makes the board open and close toward that
        // corner.
        chatBoard.setOrigin(560, 10);
        chatBoard.setScale(0);
        frontStage.addActor(chatBoard);
    }

    /**
     * Builds the end-of-game board with four columns: name, eaten cards, rank and summary. Each
     * column has one label per seat and a title. The field `font` must already be assigned,
     * because a label style without a font makes the Label constructor throw. The board starts at
     * scale 0 and stays hidden until something scales it up.
     */
    private void initResultTable() {
        sumTable = new Table();
        sumTable.setTransform(true);

        Image back = new Image(loader.assignRegion("board"));
        sumTable.addActor(back);
        sumTable.setPosition(Game.VIRTUAL_WIDTH / 2 - back.getWidth() / 2,
                Game.VIRTUAL_HEIGHT / 2 - back.getHeight() / 2);

        Image grid = new Image(loader.assignRegion("tablenew"));
        grid.setPosition(28, 80);
        sumTable.addActor(grid);

        boardWidth = back.getWidth();

        Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont14(), Color.WHITE);

        float height = 60;
        float distanceY = 30f;
        // Centers a line of text in a 60-unit row. For example, with a cap height of 14 the offset
        // is (60 - 14) / 2 = 23.
        float offsetY = (height - FontFactory.getFont14().getCapHeight()) / 2;

        // column alignment: center | bottom
        Table nameTable = new Table();
        nameTable.align(5);
        // Rows are added in the same order in all four columns, so each seat's name, eaten cards,
        // rank and summary line up across the row.
        nameTable.setBounds(35, 77 + offsetY, 144, 152);
        Label.LabelStyle labelStyle1 = new Label.LabelStyle(font, Color.WHITE);
        ten4 = new Label("", labelStyle1);
        nameTable.add(ten4).padTop(distanceY);
        nameTable.row();
        ten3 = new Label("", labelStyle1);
        nameTable.add(ten3).padTop(distanceY);
        nameTable.row();
        ten2 = new Label("", labelStyle1);
        nameTable.add(ten2).padTop(distanceY);
        nameTable.row();
        ten1 = new Label("", labelStyle1);
        nameTable.add(ten1).padTop(distanceY);
        nameTable.row();
        Label.LabelStyle labelStyle2 = new Label.LabelStyle(font, Color.WHITE);
        Label nameTableTitle = new Label("Tên", labelStyle2);
        nameTable.add(nameTableTitle).padTop(distanceY);

        Table anBaiTable = new Table();
        anBaiTable.align(5);
        anBaiTable.setBounds(190, 77 + offsetY, 80, 152);
        an4 = new Label("", labelStyle2);
        anBaiTable.add(an4).padTop(distanceY);
        anBaiTable.row();
        an3 = new Label("", labelStyle2);
        anBaiTable.add(an3).padTop(distanceY);
        anBaiTable.row();
        an2 = new Label("", labelStyle2);
        anBaiTable.add(an2).padTop(distanceY);
        anBaiTable.row();
        an1 = new Label("", labelStyle2);
        anBaiTable.add(an1).padTop(distanceY);
        anBaiTable.row();
        Label.LabelStyle labelStyle3 = new Label.LabelStyle(font, Color.WHITE);
        Label anBaiTaLabelTitle = new Label("Ăn bài", labelStyle3);
        anBaiTable.add(anBaiTaLabelTitle).padTop(distanceY);

        Table xepHangTable = new Table();
        xepHangTable.align(5);
        xepHangTable.setBounds(270, 77 + offsetY, 144, 152);
        xephang4 = new Label("", labelStyle3);
        xepHangTable.add(xephang4).padTop(distanceY);
        xepHangTable.row();
        xephang3 = new Label("", labelStyle3);
        xepHangTable.add(xephang3).padTop(distanceY);
        xepHangTable.row();
        xephang2 = new Label("", labelStyle3);
        xepHangTable.add(xephang2).padTop(distanceY);
        xepHangTable.row();
        xephang1 = new Label("", labelStyle3);
        xepHangTable.add(xephang1).padTop(distanceY);
        xepHangTable.row();
        Label.LabelStyle labelStyle4 = new Label.LabelStyle(font, Color.WHITE);
        Label xepHangTableTitle = new Label("Xếp hạng", labelStyle4);
        xepHangTable.add(xepHangTableTitle).padTop(distanceY);

        Table tongKetTable = new Table();
        tongKetTable.align(5);
        tongKetTable.setBounds(435, 77 + offsetY, 105, 152);
        tongket4 = new Label("", labelStyle4);
        tongKetTable.add(tongket4).padTop(distanceY);
        tongKetTable.row();
        tongket3 = new Label("", labelStyle4);
        tongKetTable.add(tongket3).padTop(distanceY);
        tongKetTable.row();
        tongket2 = new Label("", labelStyle4);
        tongKetTable.add(tongket2).padTop(distanceY);
        tongKetTable.row();
        tongket1 = new Label("", labelStyle4);
        tongKetTable.add(tongket1).padTop(distanceY);
        tongKetTable.row();
        Label.LabelStyle labelStyle5 = new Label.LabelStyle(font, Color.WHITE);
        Label tongKetTableTitle = new Label("Tổng kết", labelStyle5);
        tongKetTable.add(tongKetTableTitle).padTop(distanceY);

        TextureRegion region = loader.assignRegion("close_messenger");
        closeBoard = new Button(new TextureRegionDrawable(region), null);
        // Lets the close button overhang the board by 10 units on the right and 5 below.
        // boardWidth must be set before this line.
        closeBoard.setPosition(boardWidth - closeBoard.getWidth() + 10, -5);
        closeBoard.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    closeBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                closeBoard.setColor(1f, 1f, 1f, 1f);
                sumTable.clearActions();
                sumTable.addAction(Actions.parallel(
                        Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        Actions.alpha(0, 0.6f, Interpolation.fade)
                ));
            }
        });
        sumTable.addActor(closeBoard);

        sumTable.addActor(nameTable);
        sumTable.addActor(anBaiTable);
        sumTable.addActor(xepHangTable);
        sumTable.addActor(tongKetTable);

        sumTable.setScale(0);
        // Scaling around the center makes the board grow and shrink from its middle.
        sumTable.setOrigin(back.getWidth() / 2, back.getHeight() / 2);

        frontStage.addActor(sumTable);
    }

    /**
     * Builds the back menu with three 65-tall buttons stacked at y = 10, 65 and 130.
     */
    private void initBackOptions() {
        backOptionsTable = new Table();
        backOptionsTable.setTransform(true);
        backOptionsTable.setPosition(5, 55);

        Image background = new Image(loader.assignRegion("back_options"));
        backOptionsTable.addActor(background);

        TextButton.TextButtonStyle textBtStytle = new TextButton.TextButtonStyle();
        textBtStytle.font = FontFactory.getFont22();
        textBtStytle.fontColor = Color.WHITE;

        standupTextButton = new TextButton("Đứng lên", textBtStytle);
        standupTextButton.setBounds(0, 10, 200, 65);
        // Starts turned off.
        turnOffButton(standupTextButton);
        standupTextButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The listener fires even on a disabled button, so the request is sent only while
                // the button is on. The menu closes either way.
                if (!standupTextButton.isDisabled()) {
                    turnOffButton(standupTextButton);
                    connector.sendUDP("game.stand_up", new SFSObject(), false);
                }
                backOptionsTable.clearActions();
                backOptionsTable.addAction(Actions.parallel(
                        Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        Actions.alpha(0, 0.6f, Interpolation.fade)
                ));
            }
        });
        backOptionsTable.addActor(standupTextButton);

        backTextButton = new TextButton("Ra chọn bàn", textBtStytle);
        backTextButton.setBounds(0, 65, 200, 65);
        backTextButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (!backTextButton.isDisabled()) {
                    // With no seat and no waiting seat, the player leaves locally without a server
                    // request. Otherwise the server is asked, and the button is turned off until
                    // it answers.
                    if (seat < 0 && waitingSeat < 0) {
                        parent.changeState("ChoiceRoomState");
                    } else {
                        turnOffButton(backTextButton);
                        connector.sendUDP("game.leave_room", new SFSObject(), false);
                    }
                }
                backOptionsTable.clearActions();
                backOptionsTable.addAction(Actions.parallel(
                        Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        Actions.alpha(0, 0.6f, Interpolation.fade)
                ));
            }
        });
        backOptionsTable.addActor(backTextButton);

        TextButton closeOptions = new TextButton("Đóng", textBtStytle);
        closeOptions.setBounds(0, 130, 200, 65);
        closeOptions.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                backOptionsTable.clearActions();
                backOptionsTable.addAction(Actions.parallel(
                        Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        Actions.alpha(0, 0.6f, Interpolation.fade)
                ));
            }
        });
        backOptionsTable.addActor(closeOptions);

        // No origin is set, so the menu scales from its lower-left corner.
        backOptionsTable.setScale(0);
        frontStage.addActor(backOptionsTable);
    }

    private void initSound() {
        AssetManager asset = parent.getAssetManager();
        // AssetManager.get throws if the file has not been loaded, so every path here must be
        // loaded before initSound runs.
        startSound = asset.get("data/sound/tala/BatDauGame.mp3", Sound.class);

        uSound = asset.get("data/sound/tala/U.mp3", Sound.class);

        firstSound = asset.get("data/sound/tala/Nhat.mp3", Sound.class);

        secondSound = asset.get("data/sound/tala/Ba.mp3", Sound.class);

        thirdSound = asset.get("data/sound/tala/Ba.mp3", Sound.class);

        lowestSound = asset.get("data/sound/tala/Bet.mp3", Sound.class);

        sortSound = asset.get("data/sound/tala/XepBai.mp3", Sound.class);

        eatSound = asset.get("data/sound/tala/AnBaiRac.mp3", Sound.class);

        turnSound = asset.get("data/sound/tala/DemGio.mp3", Sound.class);

        downPhomSound = asset.get("data/sound/tala/HaPhom.mp3", Sound.class);

        fightSound = asset.get("data/sound/tala/DanhBai.mp3", Sound.class);

        depositSound = asset.get("data/sound/tala/GuiBai.mp3", Sound.class);

        momSound = asset.get("data/sound/tala/Mom.mp3", Sound.class);

        bocSound = asset.get("data/sound/tala/BocBai.mp3", Sound.class);

        dealerSound = asset.get("data/sound/tala/ChiaBai.mp3", Sound.class);
    }

    /**
     * Reset scene
     */
    private void reset() {
        // resetUI runs before resetWorld, so the start-button check in resetUI sees the seat as it
        // was before any pending waiting seat is applied in resetWorld.
        playing = false;

        resetUI();
        resetWorld();
        resetSounds();
    }

    /**
     * Reset UI
     */
    private void resetUI() {
        //hide start button
        startButton.setVisible(false);

        //invisible boc button
        bocTextButton1.setVisible(false);

        //turn off other buttons
        turnOffButton(xepTextButton);
        turnOffButton(danhTextButton);
        turnOffButton(haTextButton);
        turnOffButton(bocTextButton2);
        turnOffButton(anTextButton);

        anButton.setVisible(false);
        arrow1.setVisible(false);
        arrow2.setVisible(false);
        waitingImage.setVisible(false);

        tailuot.clearActions();
        tailuot.setScale(0);

        //reset time control
        point12h.clearActions();
        point12h.setScale(0);
        point3h.clearActions();
        point3h.setScale(0);
        point6h.clearActions();
        point6h.setScale(0);
        point9h.clearActions();
        point9h.setScale(0);

        //result table
        ten1.setText("");
        ten2.setText("");
        ten3.setText("");
        ten4.setText("");

        an1.setText("");
        an2.setText("");
        an3.setText("");
        an4.setText("");

        xephang1.setText("");
        xephang2.setText("");
        xephang3.setText("");
        xephang4.setText("");

        tongket1.setText("");
        tongket2.setText("");
        tongket3.setText("");
        tongket4.setText("");

        // Closing uses the same animation as the board's own close button.
        sumTable.clearActions();
        sumTable.addAction(Actions.parallel(
                Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                Actions.alpha(0, 0.6f, Interpolation.fade)
        ));

        // count and showResult restart for the next round.
        count = 0;
        
        //flag show result false
        showResult = false;

        int numberRemain = 0;
        for (int i = 0; i < users.length; i++) {
            if (users[i] != null) {
                numberRemain++;
            }
        }
        //turn on startButton for host
        if (host >= 0 && seat == host && numberRemain > 1) {
            startButton.setVisible(true);
        }
    }

    /**
     * Reset world with cards, animation, timer...
     */
    private void resetWorld() {
        //reset world
        Array<Entity> cards = world.getManager(GroupManager.class).getEntities("cards");
        Array<Entity> animations = world.getManager(GroupManager.class).getEntities("animation");
        for (Entity card : cards) {
            card.deleteFromWorld();
        }
        for (Entity animation : animations) {
            animation.deleteFromWorld();
        }
        // Cleared together with the card entities so no value still maps to a deleted card.
        cardByValue.clear();

        //reset players and per-seat counters
        for (int i = 0; i < 4; i++) {
            if (users[i] != null) {
                UserComponent user = users[i].getComponent(UserComponent.class);
                user.duration = 0;
                // Every occupied seat goes back to PLAYING at full brightness, whatever state it
                // ended the last round in.
                user.state = UserComponent.State.PLAYING;
                users[i].getComponent(BrightnessComponent.class).value = 1f;
            }
            soBaiDanh[i] = 0;
            soBaiAn[i] = 0;
            soBaiPhom1[i] = 0;
            soBaiPhom2[i] = 0;
            soBaiPhom3[i] = 0;
            numbersTime[i] = 0;
            tempCards[i] = null;
        }
        playerCards.clear();
        listFightCards.clear();
        listEatCards.clear();
        phom1.clear();
        phom2.clear();
        phom3.clear();
        eatCards0.clear();
        eatCards1.clear();
        eatCards2.clear();
        eatCards3.clear();

        // Card selection goes back to single-choice mode for the new round.
        cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.SINGLE_CHOICE);

        //exchange seat if exist in reseat
        if (waitingSeat >=0) {
            seat = waitingSeat;
            oldSeat = waitingSeat;
            waitingSeat = -1;
            reseating();
        }

        //reset timer
        drawCard = -1;
        // -1 marks each timer and the drawn card as inactive until a new round sets them.
        dealerTime = -1f; responseTime = -1f; outTime = -1f; resultTime = -1;

        // This runs after the seat swap and the counter reset, so it works with the updated seat.
        movePlayerToPreparingSeat();
    }

    /**
     * Reset all sound to stop.
     */
    private void resetSounds() {
        // Sound.stop() stops every playing instance of that sound, not just the latest one.
        startSound.stop();
        uSound.stop();
        firstSound.stop();
        secondSound.stop();
        thirdSound.stop();
        lowestSound.stop();
        dealerSound.stop();
        sortSound.stop();
        eatSound.stop();
        turnSound.stop();
        downPhomSound.stop();
        fightSound.stop();
        depositSound.stop();
        momSound.stop();
        bocSound.stop();
    }
}
