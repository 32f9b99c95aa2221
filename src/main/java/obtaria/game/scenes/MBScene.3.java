package obtaria.game.scenes;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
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
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import obtaria.game.core.Colors;
import obtaria.game.core.Data;
import obtaria.game.mb.systems.MBTouchedCardHandlerSystem;
import obtaria.game.objects.Clock;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

/**
 * Table scene for the game: the sorting board, the control bar, seat pickers, start, quit and
 * chat. The flags below follow the sorting phase between Sort again and Done or Bao.
 */
public class MBScene extends obtaria.game.scenes.Scene {
    private int seat;
    private int oldSeat;
    private Button seat12h, seat3h, seat6h;
    private Button buttonBao;
    private Button chatButton;
    private Table chatBoard;
    protected SceneLoader loader;
    private Image waitingImage, beginImage;
    private Button seat9h;
    private Button startButton;
    private Clock clock;
    private Table backOptionsTable;
    private Image rectangeImage;
    private Table rectangeTable;
    protected obtaria.game.mb.systems.MBTouchedCardHandlerSystem cardHandleSystem;
    private TextButton buttonSortDone, buttonSortAgain;
    private TextButton buttonDoichi, buttonSortAuto;

    private Table layerSortTimeBoard;
    private Label dangxemLabel;
    private Image bgButtonSortAgain;
    private Image bgButtonControl;
    Comparator<Integer> comparator;
    private Label tableFee;
    private boolean isSendRequestShowCard = false;
    private boolean isSorting = false;
    /**
     * The dealt order, restored on every third auto-sort press.
     */
    private List<Integer> listDealCard = new ArrayList<Integer>();
    /**
     * Auto-sort press counter; only its value mod 3 matters.
     */
    private int countSort = 0;
    private boolean isTouchBaoButton = false;
    /**
     * Nonzero enables Bao when sorting reopens.
     */
    private int setSpecial = 0;

    /**
     * Builds the whole table UI on the back stage. Panels that read fields set here
     * (backOptionsTable, chatBoard) must exist before the first touch reaches the stage listener.
     */
    private void _initUI() {

        backStage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A scale above 0 means the panel is shown; the close animation runs only then and
                // clearActions stops any opening animation in progress.
                if (backOptionsTable.getScaleX() > 0) {
                    backOptionsTable.clearActions();
                    backOptionsTable.addAction(Actions.parallel(
                            Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(0, 0.6f, Interpolation.fade)));

                }
                if (chatBoard.getScaleX() > 0) {
                    chatBoard.clearActions();
                    chatBoard.addAction(Actions.parallel(
                            Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
                // Returning false leaves the touch unclaimed, so other actors still get it; this
                // listener only closes any open options or chat panel.
                return false;
            }
        });
        initReadyLabels();
        Label.LabelStyle versionLbStyle = new Label.LabelStyle(FontFactory.getIciel22p0(),
                Colors.colorPinkIdol);
        Label tit = new Label("MẬU BINH", versionLbStyle);
        tit.setPosition(40, 55);
        backStage.addActor(tit);

        Label.LabelStyle dleStyle = new Label.LabelStyle(FontFactory.getFont22(), new Color(1, 1, 1,
                0.3f));
        dangxemLabel = new Label("Đang xem...", dleStyle);
        dangxemLabel.setPosition(10, 450);
        backStage.addActor(dangxemLabel);

        //table rectangle
        rectangeTable = new Table();
        rectangeTable.setSize(Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT);

        // Transform is enabled so any scale or rotation set on this table also applies to its
        // children.
        rectangeTable.setTransform(true);

        backStage.addActor(rectangeTable);

        rectangeImage = new StretchImage(loader.assignPatch("marquee"));
        rectangeImage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Claiming every touch-down makes the overlay absorb presses while the sorting
                // board is shown.
                return true;
            }
        });

        rectangeImage.setWidth(Game.VIRTUAL_WIDTH);
        rectangeImage.setHeight(Game.VIRTUAL_HEIGHT);

        TextureRegion region = loader.assignRegion("board_maubinh");
        Image BGChi1 = new Image(new TextureRegionDrawable(region));
        BGChi1.setScaleY(0.95454544f);
        BGChi1.setScaleX(0.975f);
        // The three boards stack from top to bottom at y 321, 213 and 101; the third is scaled
        // narrower (0.62) than the first two (0.975).
        BGChi1.setPosition((Game.VIRTUAL_WIDTH / 2 - (0.98f * BGChi1.getWidth() / 2)) + 4, 321);
        rectangeTable.addActor(BGChi1);

        Image BGChi2 = new Image(new TextureRegionDrawable(region));
        BGChi2.setScaleY(0.95454544f);
        BGChi2.setScaleX(0.975f);
        BGChi2.setPosition((Game.VIRTUAL_WIDTH / 2 - (0.98f * BGChi2.getWidth() / 2)) + 4, 105 + 108);
        rectangeTable.addActor(BGChi2);

        Image BGChi3 = new Image(new TextureRegionDrawable(region));
        BGChi3.setScaleX(0.6200f);
        BGChi3.setScaleY(0.95454544f);
        BGChi3.setPosition((Game.VIRTUAL_WIDTH / 2 - BGChi3.getWidth() * 0.6f / 2), 101);
        rectangeTable.addActor(BGChi3);

        rectangeTable.setVisible(false);
        // The overlay is added after the three boards, so it is drawn on top of them.
        rectangeTable.addActor(rectangeImage);


        createSortTimeBoard();
        createLayerHint();
        //button group

        TextureRegion upRegion = loader.assignRegion("background_control");
        bgButtonControl = new Image(new TextureRegionDrawable(upRegion));
        // Origin at the left edge makes the 1.25 horizontal stretch grow rightward only, keeping
        // the bar flush with x 0.
        bgButtonControl.setOriginX(0);
        bgButtonControl.setScaleX(1.25f);
        bgButtonControl.setPosition(0, Game.VIRTUAL_HEIGHT - bgButtonControl.getHeight());

        backStage.addActor(bgButtonControl);

        TextButton.TextButtonStyle buttonGroupStyle = new TextButton.TextButtonStyle();
        buttonGroupStyle.font = FontFactory.getFont22();
        buttonGroupStyle.fontColor = new Color(1, 1, 1, 1);
        //button doichi
        buttonDoichi = new TextButton("Đổi chi", buttonGroupStyle);
        // The text buttons sit side by side on the bar at x 0, 200 and 400, each 200 wide; Bao is
        // placed separately at x 620.
        buttonDoichi.setBounds(0, Game.VIRTUAL_HEIGHT - bgButtonControl.getHeight(), 200, 60);
        buttonDoichi.getLabelCell().padBottom(10);
        backStage.addActor(buttonDoichi);
        buttonDoichi.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonDoichi.setColor(buttonDoichi.getColor().r, buttonDoichi.getColor().g,
                        buttonDoichi.getColor().b, 0.4f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttonDoichi.setColor(buttonDoichi.getColor().r, buttonDoichi.getColor().g,
                        buttonDoichi.getColor().b, 1f);
                // Swapping is only flagged here; the card handler system acts on it, and nothing
                // happens if that system isn't set yet.
                if (!buttonDoichi.isDisabled() && cardHandleSystem != null) {
                    cardHandleSystem.swap = true;
                }
            }
        });
        //button done
        buttonSortDone = new TextButton("Xong", buttonGroupStyle);
        buttonSortDone.setBounds(400, Game.VIRTUAL_HEIGHT - bgButtonControl.getHeight(), 200, 60);
        buttonSortDone.getLabelCell().padBottom(10);
        backStage.addActor(buttonSortDone);
        buttonSortDone.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonSortDone.setColor(buttonSortDone.getColor().r, buttonSortDone.getColor().g,
                        buttonSortDone.getColor().b, 0.4f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttonSortDone.setColor(buttonSortDone.getColor().r, buttonSortDone.getColor().g,
                        buttonSortDone.getColor().b, 1f);
                if (!buttonSortDone.isDisabled()) {
                    // Disabling first makes repeated taps before the buttons turn off fall through
                    // the isDisabled check.
                    buttonSortDone.setDisabled(true);
                    turnOffButton(buttonSortDone);
                    turnOffButton(buttonSortAuto);
                    turnOffButton(buttonBao);
                    turnOffButton(buttonDoichi);
                    turnOnButton(buttonSortAgain);
                    bgButtonSortAgain.setVisible(true);
                    bgButtonControl.setVisible(false);
                    isSendRequestShowCard = false;
                    isSorting = false;
                    isTouchBaoButton = false;
                    rectangeTable.setVisible(false);
                    // Done and Bao both hide the sorting board and slide the timer board down to y
                    // -40.
                    layerSortTimeBoard.addAction(Actions.moveTo(0, -40f, 0.6f, Interpolation.swing));
                    // Done sends mode 0 and Bao sends mode 1 to sendRequestShowCards; the sorting
                    // flags are cleared before either request goes out.
                    sendRequestShowCards(0);
                    createCardWhenSortDone(0);
                }

            }
        });
        //button bao
        buttonBao = new Button(new TextureRegionDrawable(loader.assignRegion("BTN_Bao_MB")));
        buttonBao.setPosition(620, Game.VIRTUAL_HEIGHT - 80);
        backStage.addActor(buttonBao);
        buttonBao.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonBao.setColor(buttonBao.getColor().r, buttonBao.getColor().g,
                        buttonBao.getColor().b, 0.4f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttonBao.setColor(buttonBao.getColor().r, buttonBao.getColor().g,
                        buttonBao.getColor().b, 1f);
                if (!buttonBao.isDisabled()) {
                    buttonBao.setDisabled(true);
                    turnOffButton(buttonSortDone);
                    turnOffButton(buttonDoichi);
                    turnOffButton(buttonSortAuto);
                    turnOffButton(buttonBao);
                    turnOnButton(buttonSortAgain);
                    isTouchBaoButton = true;
                    bgButtonSortAgain.setVisible(true);
                    bgButtonControl.setVisible(false);
                    isSendRequestShowCard = false;
                    isSorting = false;
                    rectangeTable.setVisible(false);
                    layerSortTimeBoard.addAction(Actions.moveTo(0, -40f, 0.6f, Interpolation.swing));

                    //SHOW BAO or NOT CASE
                    sendRequestShowCards(1);
                    createCardWhenBao();
                }

            }
        });
        //button sort auto
        buttonSortAuto = new TextButton("Tự động binh", buttonGroupStyle);
        buttonSortAuto.setBounds(200, Game.VIRTUAL_HEIGHT - bgButtonControl.getHeight(), 200, 60);
        buttonSortAuto.getLabelCell().padBottom(10);
        backStage.addActor(buttonSortAuto);
        buttonSortAuto.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonSortAuto.setColor(buttonSortAuto.getColor().r, buttonSortAuto.getColor().g,
                        buttonSortAuto.getColor().b, 0.4f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttonSortAuto.setColor(buttonSortAuto.getColor().r, buttonSortAuto.getColor().g,
                        buttonSortAuto.getColor().b, 1f);
                // Auto sort is gated on the Done button, not its own, so it works only while the
                // sorting phase is open (Done enabled).
                if (!buttonSortDone.isDisabled()) {
                    // each press cycles: priority sort, straight sort, then the dealt order
                    countSort++;
                    // Each auto-sort press advances countSort, so presses 1, 2, 3, 4 give
                    // remainders 1, 2, 0, 1: priority sort, then straight sort, then the dealt
                    // order, and the cycle repeats.
                    if (countSort % 3 != 0) {
                        if (countSort % 3 == 1) {
                            List<Integer> preSort = cardHandleSystem.getListCards();
                            int[] arrCards = new int[preSort.size()];
                            for (int i = 0; i < arrCards.length; i++)
                                arrCards[i] = preSort.get(i);
                            List<Integer> cardsAfterSort = sortCardsWithPriority(arrCards);
                            sort(cardsAfterSort);
                            sendRequetSort(cardsAfterSort);
                        } else {
                            List<Integer> preSort = cardHandleSystem.getListCards();
                            // Only the straight path puts the cards in comparator order before
                            // searching; the priority path takes the cards in their current order.
                            Collections.sort(preSort, comparator);
                            int[] arrCards = new int[preSort.size()];
                            for (int i = 0; i < arrCards.length; i++)
                                arrCards[i] = preSort.get(i);
                            List<Integer> cardsAfterSort = sortCardsWithStraight(arrCards);
                            sort(cardsAfterSort);
                            sendRequetSort(cardsAfterSort);

                        }
                    } else {
                        // On every third press the dealt order in listDealCard is restored and
                        // sent, undoing both automatic sorts.
                        sort(listDealCard);
                        sendRequetSort(listDealCard);
                    }
                }
            }
        });
        // All sorting controls start off and the bar hidden; Sort again turns them on when the
        // sorting phase opens.
        turnOffButton(buttonSortAuto);
        turnOffButton(buttonSortDone);
        turnOffButton(buttonDoichi);
        turnOffButton(buttonBao);
        bgButtonControl.setVisible(false);

        //button sort again
        upRegion = loader.assignRegion("cell_control");
        bgButtonSortAgain = new Image(new TextureRegionDrawable(upRegion));
        bgButtonSortAgain.setOriginX(0);
        bgButtonSortAgain.setScaleX(1.1f);
        bgButtonSortAgain.setPosition(0, Game.VIRTUAL_HEIGHT - bgButtonSortAgain.getHeight());
        bgButtonSortAgain.setVisible(false);
        backStage.addActor(bgButtonSortAgain);

        buttonSortAgain = new TextButton("Binh lại", buttonGroupStyle);
        buttonSortAgain.setBounds(0, Game.VIRTUAL_HEIGHT - bgButtonSortAgain.getHeight(), 90, 60);
        buttonSortAgain.getLabelCell().padBottom(10);
        backStage.addActor(buttonSortAgain);
        buttonSortAgain.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonSortAgain.setColor(buttonSortAgain.getColor().r, buttonSortAgain.getColor().g,
                        buttonSortAgain.getColor().b, 0.4f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttonSortAgain.setColor(buttonSortAgain.getColor().r, buttonSortAgain.getColor().g,
                        buttonSortAgain.getColor().b, 1f);
                if (!buttonSortAgain.isDisabled()) {
                    isSendRequestShowCard = true;
                    isSorting = true;
                    buttonSortAgain.setDisabled(true);
                    turnOnButton(buttonSortDone);
                    turnOnButton(buttonSortAuto);
                    turnOnButton(buttonDoichi);
                    // Bao is offered again on re-sort only when setSpecial is nonzero.
                    if (setSpecial != 0)
                        turnOnButton(buttonBao);
                    turnOffButton(buttonSortAgain);
                    bgButtonSortAgain.setVisible(false);
                    bgButtonControl.setVisible(true);

                    // The server is told about the re-sort with the player's seat before the cards
                    // are rebuilt locally.
                    SFSObject data = new SFSObject();
                    data.putInt("seat", seat);
                    connector.sendUDP("game.sort_again", data, false);

                    createCardWhenSortAgain();
                    rectangeTable.setVisible(true);
                    // The sort-time board slides up to half the screen height less 20 during
                    // sorting; Done and Bao slide it back to y -40.
                    layerSortTimeBoard.addAction(Actions.moveTo(0, -Game.VIRTUAL_HEIGHT / 2f + 20f, 0.4f, Interpolation.swing));
                }
            }
        });
        // Sort again also starts off; Done or Bao enables it.
        turnOffButton(buttonSortAgain);
        /**
         * SEAT CONTROL
         */
        upRegion = loader.assignRegion("seatdown");
        seat12h = new Button(new TextureRegionDrawable(upRegion), null);
        seat12h.setPosition(372, 14);
        seat12h.setVisible(false);
        seat12h.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A seat can be chosen only while the player has none (seat < 0); otherwise the
                // tap is rejected with a toast.
                if (seat < 0) {
                    int choice = 2;
                    if (oldSeat >= 0) {
                        // The seat buttons are rotated by the player's previous seat so the picked
                        // position maps to a server seat. For example, with oldSeat 1 the 12h
                        // button picks (2 + 1) % 4 = 3, 3h picks 2, 9h picks 0 and 6h picks 1.
                        // With no previous seat (oldSeat < 0) the picks are fixed: 6h 0, 3h 1, 12h
                        // 2, 9h 3.
                        choice = (2 + oldSeat) % 4;
                    }
                    // All four seat buttons are hidden before choiceSeat so a second pick can't be
                    // made while the first is pending.
                    seat6h.setVisible(false);
                    seat3h.setVisible(false);
                    seat12h.setVisible(false);
                    seat9h.setVisible(false);
                    choiceSeat(choice);
                } else {
                    toast("Thao tác không hợp lệ!");
                }
            }
        });
        backStage.addActor(seat12h);

        seat3h = new Button(new TextureRegionDrawable(upRegion), null);
        seat3h.setPosition(705, 220);
        seat3h.setVisible(false);
        seat3h.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (seat < 0) {
                    int choice = 1;
                    if (oldSeat >= 0) {
                        choice = (1 + oldSeat) % 4;
                    }
                    seat6h.setVisible(false);
                    seat3h.setVisible(false);
                    seat12h.setVisible(false);
                    seat9h.setVisible(false);
                    choiceSeat(choice);
                } else {
                    toast("Thao tác không hợp lệ!");
                }
            }
        });
        backStage.addActor(seat3h);

        seat6h = new Button(new TextureRegionDrawable(upRegion), null);
        seat6h.setPosition(372, 405);
        seat6h.setVisible(false);
        seat6h.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (seat < 0) {
                    int choice = 0;
                    if (oldSeat >= 0) {
                        choice = oldSeat % 4;
                    }
                    seat6h.setVisible(false);
                    seat3h.setVisible(false);
                    seat12h.setVisible(false);
                    seat9h.setVisible(false);
                    choiceSeat(choice);
                } else {
                    toast("Thao tác không hợp lệ!");
                }
            }
        });
        backStage.addActor(seat6h);

        seat9h = new Button(new TextureRegionDrawable(upRegion), null);
        seat9h.setPosition(33, 220);
        seat9h.setVisible(false);
        seat9h.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (seat < 0) {
                    int choice = 3;
                    if (oldSeat >= 0) {
                        choice = (3 + oldSeat) % 4;
                    }
                    seat6h.setVisible(false);
                    seat3h.setVisible(false);
                    seat12h.setVisible(false);
                    seat9h.setVisible(false);
                    choiceSeat(choice);
                } else {
                    toast("Thao tác không hợp lệ!");
                }
            }
        });
        backStage.addActor(seat9h);

        upRegion = loader.assignRegion("button_start_up");
        startButton = new Button(new TextureRegionDrawable(upRegion), null);
        startButton.setPosition(Game.VIRTUAL_WIDTH / 2 - startButton.getWidth() / 2, 150);
        startButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                SFSObject data = new SFSObject();
                data.putInt("seat", seat);
                connector.sendUDP("game.ready", data, false);
                // The start button hides after sending game.ready, so ready is sent once per
                // display.
                startButton.setVisible(false);
            }
        });
        startButton.setVisible(false);
        // The start button lives on the front stage and draws above the back-stage actors.
        frontStage.addActor(startButton);

        upRegion = loader.assignRegion("button_quit_up");
        Button quitButton = new Button(new TextureRegionDrawable(upRegion), null);
        quitButton.setPosition(5, 2);
        quitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onBackPressed();
            }
        });
        backStage.addActor(quitButton);

        Label.LabelStyle titleLbStyle = new Label.LabelStyle(FontFactory.getFont15(), Color.WHITE);
        tableFee = new Label("Bàn " + Data.RoomTitle + ":", titleLbStyle);
        tableFee.setPosition(60, 10);
        backStage.addActor(tableFee);

        upRegion = loader.assignRegion("watting_text");
        waitingImage = new Image(upRegion);
        waitingImage.setPosition((Game.VIRTUAL_WIDTH - upRegion.getRegionWidth()) / 2, 300);
        waitingImage.setVisible(false);
        backStage.addActor(waitingImage);

        upRegion = loader.assignRegion("begin_text");
        beginImage = new Image(upRegion);
        beginImage.setPosition((Game.VIRTUAL_WIDTH - upRegion.getRegionWidth()) / 2, 300);
        beginImage.setVisible(false);
        backStage.addActor(beginImage);

        initBackOptions();

        //chat
        Image chatBoxImage = new Image(loader.assignRegion("chat_box"));
        chatBoxImage.setPosition(570, 2);
        backStage.addActor(chatBoxImage);

        region = loader.assignRegion("button_chat_up");
        chatButton = new Button(new TextureRegionDrawable(region), null);
        chatButton.setPosition(742, 2);
        chatButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean touched = false;
                // Only the left mouse button claims the press; for any other button touchDown
                // returns false, so touchUp never runs and the chat board stays closed.
                if (button == Input.Buttons.LEFT) {
                    chatButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    touched = true;
                }
                return touched;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                chatButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

                chatBoard.clearActions();
                chatBoard.addAction(Actions.parallel(
                        Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                        Actions.alpha(1, 0.6f, Interpolation.fade)));
            }
        });
        backStage.addActor(chatButton);

        // The atlas must already be loaded in the asset manager; AssetManager.get throws if it
        // isn't.
        TextureAtlas atlas = parent.getAssetManager().get("atlas/_fff.atlas");
        com.badlogic.gdx.utils.Array<TextureAtlas.AtlasRegion> regions = atlas.findRegions("big_numbers");
        clock = new Clock(400, 226, regions);
        //chatboard
        initChat();
        //userinfoboard
        initUserInfoBoard();
    }
}
