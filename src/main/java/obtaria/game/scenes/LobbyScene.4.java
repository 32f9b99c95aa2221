package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import obtaria.connect.ISFSConnector;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ManualState;
import obtaria.utils.Utils;

public class LobbyScene extends ManualState {

    private Table registerNameGameBoard;
    private StretchImage marquee;
    private BitmapFont font20;
    private Label label;
    private StretchImage alertMarquee;
    private Table toast;
    Table notifyBoard;
    Table notifyButtonContainer;
    Label notifyContent;
    TextButton notifyLink;
    ButtonGroup<TextButton> buttonTabNotify;
    private TextField nameGameTextField;
    Button okRegisterNameGameButton, closeNotifyGame;
    private ISFSConnector connector;
    private SceneLoader loader = new SceneLoader(parent, new String[]{"atlas/_eee.atlas", "atlas/_kkk.atlas", "atlas/_mmm.atlas"});
    private TextureRegion background;
    private Stage frontStage;


    /**
     * Builds the name dialog on the first call only and reuses it afterwards. Each call leaves it
     * collapsed on frontStage.
     */
    private void initRegisterNameGameBoard() {
        if (registerNameGameBoard == null) {
            registerNameGameBoard = new Table();

            registerNameGameBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // consume touches on the board
                    return true;
                }
            });

            // Without transform, scene2d ignores this table's scale when drawing children, so the
            // scale-in and scale-out actions would have no visible effect.
            registerNameGameBoard.setTransform(true);

            Image background = new Image(loader.assignRegion("dialog"));
            registerNameGameBoard.addActor(background);

            registerNameGameBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2f, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2f);
            // A centred origin makes the scale animations grow and shrink from the middle of the
            // dialog.
            registerNameGameBoard.setOrigin(background.getWidth() / 2f, background.getHeight() / 2f);

            String message = "Bạn vui lòng nhập tên hiển thị mong muốn (tối thiểu 4 ký tự và tối đa 20 ký tự):";
            message = Utils.alignString(message, background.getWidth() - 30, font20);

            Label.LabelStyle labelStyle = new Label.LabelStyle(font20, Color.WHITE);
            Label label = new Label(message, labelStyle);
            label.setPosition((background.getWidth() - label.getWidth()) / 2f, 40);
            registerNameGameBoard.addActor(label);

            Image phonenumber = new Image(loader.assignRegion("phone_number"));
            phonenumber.setPosition(38, 140);
            registerNameGameBoard.addActor(phonenumber);

            TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
            txtFieldStyle.font = FontFactory.getFont20();
            txtFieldStyle.fontColor = Color.WHITE;
            txtFieldStyle.messageFont = FontFactory.getFont20();
            txtFieldStyle.messageFontColor = new Color(1, 1, 1, 0.3f);

            nameGameTextField = new TextField("", txtFieldStyle);
            nameGameTextField.setMessageText("Tên hiển thị");
            nameGameTextField.setBounds(45, 145, 283, 30);
            nameGameTextField.setOnscreenKeyboard(parent.getVirtualKeyboard());
            nameGameTextField.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The text field is registered with the virtual keyboard again on each touch.
                    parent.getVirtualKeyboard().registerTextField(nameGameTextField, 0, 0);
                    return true;
                }
            });
            registerNameGameBoard.addActor(nameGameTextField);

            okRegisterNameGameButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
            okRegisterNameGameButton.setPosition(background.getWidth() / 2 - okRegisterNameGameButton.getWidth() / 2, 185);
            okRegisterNameGameButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only button 0 is claimed. Returning false for other buttons means no touchUp
                    // follows for them.
                    if (button == 0) {
                        okRegisterNameGameButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // touchUp arrives wherever the pointer is released once touchDown returned
                    // true, so the tint is always restored here.
                    okRegisterNameGameButton.setColor(1f, 1f, 1f, 1f);

                    String phone = nameGameTextField.getText();
                    // Accepted lengths are 4 to 20 inclusive, so 3 characters are rejected and 20
                    // are accepted. The length is checked on the text as typed.
                    if (phone == null || phone.length() < 4) {
                        toast("Tên hiển thị phải chứa tối thiểu 4 ký tự!");
                    } else if (phone.length() > 20) {
                        toast("Tên hiển thị chỉ được chứa tối đa 20 ký tự!");
                    } else {
                        marquee.setVisible(false);

                        // Clear any running open animation so it cannot fight the close.
                        registerNameGameBoard.clearActions();
                        // Scaling finishes in 0.4 s and fading in 0.6 s. The board stays on the
                        // stage at scale 0 afterwards.
                        registerNameGameBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0, 0.6f, Interpolation.fade)));

                        ISFSObject params = new SFSObject();
                        params.putUtfString("new_nick", nameGameTextField.getText().trim());
                        connector.send("lobby.change_nick", params, true);
                    }
                }
            });

            registerNameGameBoard.addActor(okRegisterNameGameButton);
        }

        // Each call resets the board to scale 0 and re-adds it to frontStage, so it starts
        // collapsed. Adding it again moves it above the stage's other actors.
        registerNameGameBoard.setScale(0);
        frontStage.addActor(registerNameGameBoard);
    }

    private void showPopUpMiniGame() {
    }

    private void showNotifyGame() {
        // The marquee is shown only while alertMarquee is hidden.
        if (!alertMarquee.isVisible()) {
            marquee.setVisible(true);
        }
        notifyBoard.setVisible(true);
        notifyBoard.clearActions();
        // This mirrors the close animation: scale back to 1 over 0.4 s and alpha to 1 over 0.6 s.
        notifyBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));
    }


    /**
     * Builds the notification board on the first call only. Every call then resets it to hidden
     * and empties its tab list.
     */
    private void initNotifyGame() {
        if (notifyBoard == null) {
            notifyBoard = new Table();

            notifyBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // consume touches on the board
                    return true;
                }
            });

            // Transform must stay on for the scaleTo actions on this board to show.
            notifyBoard.setTransform(true);

            Image background = new Image(loader.assignRegion("bigbg"));
            notifyBoard.background(background.getDrawable());
            notifyBoard.addActor(background);

            notifyBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2f, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2f + 5);
            // A centred origin makes the board scale about its middle.
            notifyBoard.setOrigin(background.getWidth() / 2f, background.getHeight() / 2f);

            closeNotifyGame = new Button(new TextureRegionDrawable(loader.assignRegion("x_button_up")), null);
            closeNotifyGame.setPosition(background.getWidth() - closeNotifyGame.getWidth() + 5, 0);
            closeNotifyGame.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (button == 0) {
                        closeNotifyGame.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    closeNotifyGame.setColor(1f, 1f, 1f, 1f);

                    marquee.setVisible(false);
                    notifyBoard.clearActions();
                    notifyBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
            });

            notifyBoard.addActor(closeNotifyGame);


            // This is the x where the tab column ends and the content column begins. The tab pane
            // spans 279 - 244 = 35 to 279, and the content pane starts at 10 + 279 = 289.
            float positionDivide = 279;

            Image backgroundContent = new Image(loader.assignRegion("bigInnerbg"));
            backgroundContent.setPosition((background.getWidth() - backgroundContent.getWidth()) / 2f, background.getHeight() - backgroundContent.getHeight() - 30);
            notifyBoard.addActor(backgroundContent);

            notifyButtonContainer = new Table();
            notifyButtonContainer.align(Align.bottom);

            ScrollPane notifyButtonScrollPane = new ScrollPane(notifyButtonContainer);

            notifyButtonScrollPane.setBounds(positionDivide - 244, backgroundContent.getY() + 15, 244, backgroundContent.getHeight() - 30);
            // Only vertical scrolling is allowed in the tab column.
            notifyButtonScrollPane.setScrollingDisabled(true, false);

            notifyBoard.addActor(notifyButtonScrollPane);

            Image imgTitleNotify = new Image(loader.assignRegion("notification"));
            imgTitleNotify.setPosition(background.getWidth() / 2f - imgTitleNotify.getWidth() / 2f, 30);
            notifyBoard.addActor(imgTitleNotify);

            Label.LabelStyle styleContent = new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE);
            notifyContent = new Label("", styleContent);
            // The label width matches its scroll pane's width, so wrapping breaks at the content
            // column's edge.
            notifyContent.setWidth(backgroundContent.getWidth() - positionDivide - 20);
            notifyContent.setAlignment(Align.topLeft);
            notifyContent.setWrap(true);

            ScrollPane notifyContentScrollPane = new ScrollPane(notifyContent);
            notifyContentScrollPane.setBounds(10 + positionDivide, backgroundContent.getY() + 20, backgroundContent.getWidth() - positionDivide - 20, backgroundContent.getHeight() - 30);

            notifyLink = new TextButton("", new TextButton.TextButtonStyle(null, null, null, FontFactory.getFont20()));
            notifyLink.getLabel().getStyle().fontColor = Color.ORANGE;
            notifyLink.setWidth(backgroundContent.getWidth() - positionDivide - 20);
            notifyLink.getLabel().setAlignment(Align.center);
            notifyLink.getLabel().setWrap(true);
            // This centres the link in the content column: its centre x is 279 + (width - 279) /
            // 2, and it sits 30 above the inner background's height.
            notifyLink.setPosition((backgroundContent.getWidth() - positionDivide) / 2f + positionDivide - notifyLink.getWidth() / 2f, backgroundContent.getHeight() + 30);
            notifyLink.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Empty link text opens nothing. Otherwise the button's text itself is passed
                    // as the URI.
                    if (notifyLink != null && !notifyLink.getText().equals("")) {
                        Gdx.net.openURI(notifyLink.getText().toString());
                    }
                }
            });


            notifyBoard.addActor(notifyContentScrollPane);
            notifyBoard.addActor(notifyLink);

            buttonTabNotify = new ButtonGroup<>();
        }
        // This runs on every call, so tab buttons are emptied even when the board is reused.
        notifyButtonContainer.clear();

        // Reset to a collapsed, hidden state. showNotifyGame makes it visible and scales it back
        // to 1.
        notifyBoard.clearActions();
        notifyBoard.setScale(0);
        notifyBoard.setVisible(false);

        frontStage.addActor(notifyBoard);
    }
}
