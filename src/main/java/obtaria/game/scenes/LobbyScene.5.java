package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.List;

import obtaria.connect.ISFSConnector;
import obtaria.coverflow.CoverFlow;
import obtaria.coverflow.CoverFlowItem;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ManualState;
import obtaria.input.InputType;
import obtaria.ui.CButton;

public class LobbyScene extends ManualState
        {

    private ISFSConnector connector;
    private SceneLoader loader = new SceneLoader(parent, new String[]{
            "atlas/_eee.atlas", "atlas/_kkk.atlas", "atlas/_mmm.atlas"
    });
    private CoverFlow coverFlow;

    private CButton helpButton;
    private CButton mailButton;
    private CButton exitButton;
    private Image bottomBar;

    private Table helpBoard;
    private Table mailBoard;
    private Table paymentBoard;

    private Label mailLoadingLabel;
    private StretchImage marquee;
    private StretchImage alertMarquee;



    private Image adImage;


    private ScrollPane privateMailScroll;
    private Table privateMailContainer;
    private ScrollPane publicMailScroll;
    private Table publicMailContainer;
    private Table newMail;


    private Label moneyLabel;
    private Label usernameLabel;

    private Image iconMoneyLabel;
    Button exchangeGiftButton;
    Button coinButton;
    Button settingButton;
    private Table settingBoard;
    private List<Button> allSmsButton;
    private CoverFlowItem tala;
    private CoverFlowItem tldl;
    private CoverFlowItem poker;
    private CoverFlowItem xito;
    private CoverFlowItem lieng;
    private CoverFlowItem maubinh;
    private CoverFlowItem sam;
    private CoverFlowItem bacay;
    private CoverFlowItem taixiu;
    private CoverFlowItem tlmn;
    private CoverFlowItem xocdia;
    private float iconGameWidth;
    private float iconGameHeight;
    private Table exchangeGiftBoard;
    private Stage frontStage;
    private Stage backStage;


    /**
     * Builds the lobby buttons, bars and labels the first time, then on every later call reuses
     * them: each widget is created only while its field is null, but it is re-registered or
     * re-added to its stage and has its pressed state, text and visibility reset. The boards and
     * marquees used inside the listeners are not created here and must exist before any button is
     * clicked.
     */
    private void initFunctionButtons() {
        if (helpButton == null) {
            TextureRegion help = loader.assignRegion("help_button_up");
            // Right-aligned with a 10 px margin: the button's left edge sits one icon width plus
            // 10 in from the right edge of the virtual screen.
            helpButton = new CButton(Game.VIRTUAL_WIDTH - Math.abs(help.getRegionWidth()) - 10, 15);
            helpButton.setBackground(help);

            helpButton.setPressedListener(new CButton.OnPressedListener() {

                @Override
                public void onPressed() {
                    // The plain marquee is only brought back while the alert marquee is hidden, so
                    // it never shows over an alert.
                    if (!alertMarquee.isVisible()) {
                        marquee.setVisible(true);
                    }
                    // Stale actions are cleared first so a running tween cannot fight the opening
                    // one. Scale ends at 1 after 0.4 s and alpha at 1 after 0.6 s, so the board is
                    // fully open after 0.6 s.
                    helpBoard.clearActions();
                    helpBoard.addAction(Actions.parallel(
                            Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                            Actions.alpha(1, 0.6f, Interpolation.fade)));


                }

            });
        }

        helpButton.setPressed(false);
        register(helpButton, InputType.MOTION);

        if (exitButton == null) {
            TextureRegion exit = loader.assignRegion("exit_button_up");
            exitButton = new CButton(15, 15);
            exitButton.setBackground(exit);

            exitButton.setPressedListener(new CButton.OnPressedListener() {
                @Override
                public void onPressed() {
                    onBackPressed();
                }

            });
        }

        exitButton.setPressed(false);
        register(exitButton, InputType.MOTION);

        if (mailButton == null) {
            TextureRegion mail = loader.assignRegion("mail_button_up");
            // Placed 10 px right of the exit button, so the exit button must be created before
            // this line runs.
            mailButton = new CButton(15 + exitButton.getWidth() + 10 , 15);
            mailButton.setBackground(mail);

            mailButton.setPressedListener(new CButton.OnPressedListener() {
                @Override
                public void onPressed() {
                    if (!alertMarquee.isVisible()) {
                        marquee.setVisible(true);
                    }
                    mailBoard.clearActions();
                    mailBoard.addAction(Actions.parallel(
                            Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                            Actions.alpha(1, 0.6f, Interpolation.fade)));

                    // Both mail lists are emptied and hidden before the two requests go out, so
                    // entries from the previous opening are not shown while the loading label is
                    // up.
                    newMail.setVisible(false);

                    privateMailContainer.clear();
                    publicMailContainer.clear();
                    privateMailScroll.setVisible(false);
                    publicMailScroll.setVisible(false);

                    mailLoadingLabel.setVisible(true);

                    // Two separate requests: one with an empty payload, and one carrying the
                    // current user name.
                    connector.send("lobby.get_admin_message", new SFSObject(), true);
                    ISFSObject params = new SFSObject();
                    params.putUtfString("user_name", Data.USER_NAME);
                    connector.send("lobby.get_user_message", params, true);
                }
            });
        }

        mailButton.setPressed(false);
        register(mailButton, InputType.MOTION);


        // Must exist before the gift, setting and coin buttons below, which take their positions
        // from this bar. The y value puts the bar's top edge flush with the top of the virtual
        // screen, because stage y grows upward.
        if (bottomBar == null) {
            bottomBar = new Image(new TextureRegionDrawable(loader.assignRegion("bottom_bar")));
            bottomBar.setPosition((Game.VIRTUAL_WIDTH - bottomBar.getWidth()) / 2,
                    Game.VIRTUAL_HEIGHT - bottomBar.getHeight());
        }
        // Adding an actor that is already on the stage moves it rather than duplicating it, so
        // repeated calls are harmless here.
        backStage.addActor(bottomBar);

        if (exchangeGiftButton == null) {
            Button.ButtonStyle styleExhangeGiftButton = new Button.ButtonStyle();
            styleExhangeGiftButton.up = new TextureRegionDrawable(loader.assignRegion("doi_thuong"));
            styleExhangeGiftButton.down = new TextureRegionDrawable(loader.assignRegion("doi_thuong"));
            exchangeGiftButton = new Button(styleExhangeGiftButton);
            // Centres the button at 606 px (477 + 129) along the bar. For a 100 px wide button, x
            // = bar x + 556.
            exchangeGiftButton.setPosition(bottomBar.getX() + 477 + 129 - exchangeGiftButton.getWidth() / 2,
                    bottomBar.getY() + exchangeGiftButton.getHeight() - 15);
            exchangeGiftButton.addListener(new ClickListener() {

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (!alertMarquee.isVisible()) {
                        marquee.setVisible(true);
                    }
                    exchangeGiftBoard.clearActions();
                    exchangeGiftBoard.addAction(Actions.parallel(
                            Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                            Actions.alpha(1, 0.6f, Interpolation.fade)));

                    connector.send("lobby.get_gift_info", new SFSObject(), true);

                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false from touchDown means this listener never receives touchUp.
                    // The gift board therefore opens only for the primary button, and only when
                    // both payment flags are set.
                    return button == 0 && Config.USE_PAYMENT && Config.PAYMENT_PERMISSION;
                }
            });
        }
        frontStage.addActor(exchangeGiftButton);

        // Re-evaluated on every call, including for a button created earlier.
        if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
            exchangeGiftButton.setVisible(true);
        } else {
            exchangeGiftButton.setVisible(false);
        }

        if (settingButton == null) {
            Button.ButtonStyle settingStyleButton = new Button.ButtonStyle();
            settingStyleButton.up = new TextureRegionDrawable(loader.assignRegion("setting_button_up"));
            settingStyleButton.down = new TextureRegionDrawable(loader.assignRegion("setting_button_up"));
            settingButton = new Button(settingStyleButton);
            // Centred at 769 px (735 + 34) along the bar.
            settingButton.setPosition(bottomBar.getX() + 735 + 34 - settingButton.getWidth() / 2,
                    bottomBar.getY() + settingButton.getHeight());
            settingButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the primary button gets through to touchUp.
                    return button == 0;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (!alertMarquee.isVisible()) {
                        marquee.setVisible(true);
                    }

                    settingBoard.clearActions();
                    settingBoard.addAction(Actions.parallel(
                            Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                            Actions.alpha(1, 0.6f, Interpolation.fade)));
                }
            });
        }
        frontStage.addActor(settingButton);

        if (coinButton == null) {
            Button.ButtonStyle styleCoinButton = new Button.ButtonStyle();
            styleCoinButton.up = new TextureRegionDrawable(loader.assignRegion("add_coins"));
            styleCoinButton.down = new TextureRegionDrawable(loader.assignRegion("add_coins"));
            coinButton = new Button(styleCoinButton);
            // Centred at 375 px (274 + 101) along the bar.
            coinButton.setPosition(bottomBar.getX() + 274 + 101 - coinButton.getWidth() / 2,
                    bottomBar.getY() + coinButton.getHeight() - 15);
            coinButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (button == 0 && Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
                    }
                    // Accepts every mouse button. When payments are off, the board stays out of
                    // reach only because the visibility check below hides this button.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (!alertMarquee.isVisible()) {
                        marquee.setVisible(true);
                    }

                    // The SMS buttons may not have been built yet. When they exist, their tint is
                    // reset to opaque white each time the payment board opens.
                    if (allSmsButton != null) {
                        for (int i = 0; i < allSmsButton.size(); i++) {
                            allSmsButton.get(i).setColor(1, 1, 1, 1);
                        }
                    }

                    paymentBoard.clearActions();
                    paymentBoard.addAction(Actions.parallel(
                            Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                            Actions.alpha(1, 0.6f, Interpolation.fade)));
                }
            });
        }

        frontStage.addActor(coinButton);

        if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
            coinButton.setVisible(true);
        } else {
            coinButton.setVisible(false);
        }

        if (usernameLabel == null) {
            Label.LabelStyle style = new Label.LabelStyle(FontFactory.getFont20(), Colors.colorCobanIdol);
            usernameLabel = new Label("", style);
            usernameLabel.setBounds(100, 415, 120, 35);
            usernameLabel.setAlignment(Align.left);
        }
        // The name is fitted against the same 120 px width as the label bounds above.
        usernameLabel.setText(checkLengthOfString(Data.USER_NAME, FontFactory.getFont20(), 120));
        frontStage.addActor(usernameLabel);

        if (moneyLabel == null) {
            Label.LabelStyle style = new Label.LabelStyle(FontFactory.getFont20(), Color.YELLOW);
            moneyLabel = new Label("", style);
        }
        moneyLabel.setBounds(100, 440, 120, 35);
        frontStage.addActor(moneyLabel);

        if (iconMoneyLabel == null) {
            iconMoneyLabel = new Image(new TextureRegionDrawable(loader.assignRegion("icon_coin")));
            // x = 220 is the right edge of the money label (100 + 120). y centres the icon on 457,
            // about the middle of the label's 440 to 475 band.
            iconMoneyLabel.setPosition(220, 457 - iconMoneyLabel.getHeight() / 2);
        }
        frontStage.addActor(iconMoneyLabel);

        if (adImage == null) {
            adImage = new Image(loader.assignRegion("advertisment"));
            // The ad is narrowed by 40 px and only then centred, so the centring uses the reduced
            // width.
            adImage.setWidth(adImage.getWidth() - 40);
            adImage.setPosition((Game.VIRTUAL_WIDTH - adImage.getWidth()) / 2, 20);
        }
        backStage.addActor(adImage);
        // This method only ever hides the ad; it never makes it visible again.
        if (Config.VERIFY_APPSTORE) {
            adImage.setVisible(false);
        }
    }

    private class SFSJoinRoomTaixiuListener implements ISFSConnector.OnResponseListener {

        /**
         * Runs only after the server confirms the join. A failed join shows a maintenance toast
         * and leaves the lobby as it is.
         */
        @Override
        public void success() {
            parent.changeState("TaixiuState");
            Data.RoomName = "Room Tai Xiu";
            Data.RoomJoinReal = "Room Tai Xiu";
        }

        @Override
        public void error() {
            toast("Game tài xỉu hiện tại đang bảo trì!");
        }
    }

    /**
     * Builds the game carousel once, and hides it and registers it for gesture input on every
     * call.
     */
    private void initCoverFlow() {
        if (coverFlow == null) {
            TextureRegion iconTALA = loader.assignRegion("icon-tala");
            TextureRegion iconPOKER = loader.assignRegion("icon-poker");
            TextureRegion iconTLDL = loader.assignRegion("icon-tldl");
            TextureRegion iconBACAY = loader.assignRegion("icon-bacay");
            TextureRegion iconXITO = loader.assignRegion("icon-xito");
            TextureRegion iconLIENG = loader.assignRegion("icon-lieng");
            TextureRegion iconSAM = loader.assignRegion("icon-sam");
            TextureRegion iconMAUBINH = loader.assignRegion("icon-maubinh");
            TextureRegion iconTLMN = loader.assignRegion("icon-tlmn");
            TextureRegion iconTAIXIU = loader.assignRegion("icon-tai-xiu");
            TextureRegion iconXOCDIA = loader.assignRegion("icon-xoc-dia");
            // The size of the tala icon stands for every icon.
            iconGameWidth = Math.abs(iconTALA.getRegionWidth());
            iconGameHeight = Math.abs(iconTALA.getRegionHeight());

            coverFlow = new CoverFlow();
            coverFlow.setInitScale(1f);
            // Touches count only inside the band from y = 90 to y = 380 (90 + 290) in virtual
            // units.
            coverFlow.setTouchedArea(0, 90, Game.VIRTUAL_WIDTH, 290);

            // Scales the virtual screen to the full device width and centres it vertically. With
            // an 800×480 virtual size on a 1280×800 screen, height = 768 and y = 16. On a
            // 1920×1080 screen, height = 1152 and y = -36, so the top and bottom are cropped.
            int width = Gdx.graphics.getWidth();
            int height = Math.round(Game.VIRTUAL_HEIGHT * width * 1.0f / Game.VIRTUAL_WIDTH);
            int x = 0;
            int y = (Gdx.graphics.getHeight() - height) / 2;
            coverFlow.setViewport(x, y, width, height);

            // Items are centred on the screen and then spaced half a virtual width apart in
            // carousel order. With an 800 px width, tala is at the centre offset, poker at +400
            // and xocdia at +4000.
            tala = new CoverFlowItem(iconTALA,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconTALA.getRegionWidth())) / 2,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconTALA.getRegionHeight())) / 2);
            poker = new CoverFlowItem(iconPOKER, (Game.VIRTUAL_WIDTH - Math.abs(iconPOKER.getRegionWidth())) / 2 + 0.5f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconPOKER.getRegionHeight())) / 2);
            tldl = new CoverFlowItem(iconTLDL,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconTLDL.getRegionWidth())) / 2 + 1.0f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconTLDL.getRegionHeight())) / 2);
            bacay = new CoverFlowItem(iconBACAY,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconBACAY.getRegionWidth())) / 2 + 1.5f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconBACAY.getRegionHeight())) / 2);
            xito = new CoverFlowItem(iconXITO,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconXITO.getRegionWidth())) / 2 + 2f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconXITO.getRegionHeight())) / 2);
            lieng = new CoverFlowItem(iconLIENG,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconLIENG.getRegionWidth())) / 2 + 2.5f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconLIENG.getRegionHeight())) / 2);
            sam = new CoverFlowItem(iconSAM,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconSAM.getRegionWidth())) / 2 + 3f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconSAM.getRegionHeight())) / 2);
            maubinh = new CoverFlowItem(iconMAUBINH,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconMAUBINH.getRegionWidth())) / 2 + 3.5f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconMAUBINH.getRegionHeight())) / 2);
            tlmn = new CoverFlowItem(iconTLMN,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconMAUBINH.getRegionWidth())) / 2 + 4f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconMAUBINH.getRegionHeight())) / 2);
            taixiu = new CoverFlowItem(iconTAIXIU,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconTAIXIU.getRegionWidth())) / 2 + 4.5f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconTAIXIU.getRegionHeight())) / 2);
            xocdia = new CoverFlowItem(iconXOCDIA,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconXOCDIA.getRegionWidth())) / 2 + 5f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconXOCDIA.getRegionHeight())) / 2);

            // GameID values are fixed codes, not carousel positions. For example, tldl sits third
            // but uses 2, and the last three items use 12 and 11 out of order.
            tala.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 0;
                    parent.changeState("ChoiceRoomState");
                }
            });

            tldl.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 2;
                    parent.changeState("ChoiceRoomState");
                }
            });

            bacay.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 3;
                    parent.changeState("ChoiceRoomState");
                }
            });

            poker.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 4;
                    parent.changeState("ChoiceRoomState");
                }
            });

            xito.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 5;
                    parent.changeState("ChoiceRoomState");
                }
            });

            lieng.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 6;
                    parent.changeState("ChoiceRoomState");
                }
            });

            sam.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 7;
                    parent.changeState("ChoiceRoomState");
                }
            });

            maubinh.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 8;
                    parent.changeState("ChoiceRoomState");
                }
            });

            tlmn.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 10;
                    parent.changeState("ChoiceRoomState");
                }
            });

            taixiu.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    // Tai xiu skips room choice and joins one fixed room directly. GameID is set
                    // before the join, so it stays changed even when the join fails.
                    Data.GameID = 12;
                    connector.joinRoom("Room Minigame Tai Xiu", "", null, false,
                            new SFSJoinRoomTaixiuListener());
                }
            });

            xocdia.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 11;
                    parent.changeState("ChoiceRoomState");
                }
            });
        }

        // Hidden on every call; something else has to make the carousel visible.
        coverFlow.setVisible(false);
        register(coverFlow, InputType.GESTURE);
    }
}
