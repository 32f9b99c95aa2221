package obtaria.game.scenes;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.Vector;

import obtaria.connect.ISFSConnector;
import obtaria.connect.SFSResponseController;
import obtaria.game.core.CloudTextureStorage;
import obtaria.game.core.Colors;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.objects.FlipPane;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ITelephone;
import obtaria.impl.IUploader;

/**
 * Base class for game screens. resume, render and pause are final and hand off to onResume,
 * onRender and onPause, so every subclass gets the same connector wiring, loading screen and
 * texture-cache trimming.
 */
public abstract class Scene extends obtaria.impl.State {

    public enum State {Loading, Running}

    private SceneLoader stateLoader;
    private SFSResponseController responseController;
    private Vector<String> changeStateMessages;
    private float messageTime = -1f;
    private Table infoBoard;
    private Table commerceHistoryBoard;
    private Table mailBoard;
    private Table topResetBoard;
    private Table topRichBoard;
    private boolean setPass;
    private ImageDownloader avatarDownloader;
    private Image avatarInfo;
    private TextureRegionDrawable avatarDefault;
    private Image vipInfoImage;
    protected State state;

    private Sprite loadingSp;
    private TextureRegion loading1;
    private Vector2 loadingPos;
    protected Stage frontStage;
    protected ISFSConnector connector;
    protected ITelephone telephone;
    protected IUploader uploader;
    private StretchImage marquee;

    private Button addFriendButton;
    private Button closeInfoButton;
    private Button buttonInfo1;
    private Button buttonInfo2;
    private Button buttonInfo3;
    private Button buttonInfo4;
    private FlipPane flipPane;
    private Label loadingInfoLabel;
    private Label idUserLabel;
    private Label nameLabel;
    private Label resetAcLabel;
    private Label moneyInfoLabel;
    private Label topDaiGiaLabel;
    private Label topPhasanLabel;
    private Label mailLabel;
    private Label historyLabel;
    private Label topResetLoadingLabel;
    private ScrollPane topResetScroll;
    private Label topRichLoadingLabel;
    private ScrollPane topRichScroll;

    private boolean loadTopRich = false;
    private boolean loadTopReset = false;
    private String addFriendID = "";
    public boolean getTableInfo = true;

    @Override
    public final void resume() {

        // Every resume starts back in Loading, even if the scene was Running before it was paused.
        state = State.Loading;
        messageTime = -1f;
        setPass = false;
        connector = ((GameBai) parent).getConnector();
        telephone = ((GameBai) parent).getTelephone();
        uploader = ((GameBai) parent).getUploader();
        // The listener passes sender first and message second to onChatHandle, which is the
        // reverse of the order the connector delivers them in.
        connector.registerChatListener(new SfsChatListener());
        responseController = ((GameBai) parent).getResponseController();
        changeStateMessages = ((GameBai) parent).getChangeStateMessages();
        avatarDownloader = ((GameBai) parent).getImageDownloader();
        // The UDP controller is reset before the table-info request below, so that request goes
        // out through the fresh controller.
        connector.resetUDPController();


        loadTopReset = false;
        loadTopRich = false;


        // This is a public flag, so a subclass or caller can clear it before resume to skip the
        // table-info request.
        if (getTableInfo) {
            connector.sendUDP("game.get_table_info", new SFSObject(), false);
        }

        // Runs after connector, telephone, uploader, responseController and the avatar downloader
        // are assigned, so onResume can use all of them.
        onResume();


        // Keep only the user's own avatar in the texture cache
        Pixmap pixmap = CloudTextureStorage.cache.get(Data.URL_AVATAR);
        // Both entries are read before the clears below. Reading them afterwards would lose the
        // user's avatar along with everything else.
        Texture texture = CloudTextureStorage.storage.get(Data.URL_AVATAR);
        CloudTextureStorage.cache.clear();
        CloudTextureStorage.storage.clear();
        CloudTextureStorage.cache.put(Data.URL_AVATAR, pixmap);
        CloudTextureStorage.storage.put(Data.URL_AVATAR, texture);


    }

    private class SfsChatListener implements ISFSConnector.OnChatListener {
        @Override
        public void response(String message, String sender) {
            onChatHandle(sender, message);
        }
    }


    @Override
    public final void render() {
        SpriteBatch batch = parent.getSpriteBatch();

        // While the state is Loading, only the loading art is drawn and onRender is skipped. A
        // subclass must switch state to Running or its own content never appears.
        if (state == State.Loading) {
            batch.draw(loading1, loadingPos.x, loadingPos.y);
            loadingSp.draw(batch);
            return;
        }


        onRender(batch);
    }

    @Override
    public final void pause() {
        onPause();
    }

    /**
     * Builds the info board and its overlay once, on the first call. Every call re-adds them to
     * frontStage, hides the overlay, rewrites the button layout and leaves the board at scale 0.
     * Calling it twice does not create duplicates.
     */
    protected void initUserInfoBoard() {

        if (marquee == null) {
            marquee = new StretchImage(stateLoader.assignPatch("marquee"));
            // The full-screen overlay takes every touchDown, so while it is visible, taps never
            // reach actors that lie behind it.
            marquee.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            marquee.setWidth(Game.VIRTUAL_WIDTH);
            marquee.setHeight(Game.VIRTUAL_HEIGHT);
        }
        marquee.setVisible(false);
        // Added before infoBoard, so infoBoard is drawn on top of the overlay. Re-adding an actor
        // moves it to the end of its parent's children, and this order is kept on every call.
        frontStage.addActor(marquee);

        // The listeners below open topRichBoard, topResetBoard, mailBoard and commerceHistoryBoard
        // and use the top-rich and top-reset labels and scrolls. Those fields must be set before
        // any info button is released.
        initMailBoard();
        initSms();
        initCommerceHistoryBoard();
        initRoomPassSettingBoard();
        initInviteBoard();
        initTopResetBoard();
        initTopRichBoard();

        initVipBoard();
        initPaymentBoard();
        if (infoBoard == null) {
            infoBoard = new Table();
            infoBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            // Transform must be on for the scale and alpha actions to affect the whole table and
            // its children.
            infoBoard.setTransform(true);


            TextureRegion region = stateLoader.assignRegion("user_info_back");
            Image background = new Image(region);
            infoBoard.addActor(background);
            // Centres the board on the virtual screen. For example, a background 800 wide on a
            // 1280-wide screen gives x = (1280 - 800) / 2 = 240.
            infoBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2.0f, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2.0f);
            // Scaling happens about the origin, so the board grows and shrinks from its centre.
            infoBoard.setOrigin(background.getWidth() / 2.0f, background.getHeight() / 2.0f);


            region = stateLoader.assignRegion("close_board");
            closeInfoButton = new Button(new TextureRegionDrawable(region), null);
            closeInfoButton.setPosition(715, -5);
            closeInfoButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    boolean consume = false;
                    // Only a left-button press is consumed. ClickListener delivers touchUp only
                    // when touchDown returned true, so other buttons never trigger the action. The
                    // 0.8 tint is the pressed look, and touchUp restores it to white.
                    if (button == Buttons.LEFT) {
                        closeInfoButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                        consume = true;
                    }
                    return consume;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    marquee.setVisible(false);
                    closeInfoButton.setColor(1f, 1f, 1f, 1f);

                    // Pending actions are cleared first so an unfinished open animation cannot
                    // compete with this close. The board stays on the stage at scale 0 rather than
                    // being removed.
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(
                            scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
                            alpha(0.0f, 0.6f, Interpolation.fade)
                    ));
                }
            });
            infoBoard.addActor(closeInfoButton);


            flipPane = new FlipPane();
            flipPane.setBounds(330, 80, 380, 350);
            infoBoard.addActor(flipPane);

            loadingInfoLabel = new Label("Đang tải dữ liệu...", new LabelStyle(FontFactory.getFont20(), Color.WHITE));
            // Centres the text on x = 420, using the label width measured at construction.
            loadingInfoLabel.setPosition(420 - loadingInfoLabel.getWidth() / 2f, 210);
            infoBoard.addActor(loadingInfoLabel);


            idUserLabel = new Label("", new Label.LabelStyle(FontFactory.getFont18(), Colors.colorCobanIdol));
            idUserLabel.setPosition(130, 130);
            infoBoard.addActor(idUserLabel);

            nameLabel = new Label("", new Label.LabelStyle(FontFactory.getFont20(), Colors.colorCobanIdol));
            nameLabel.setPosition(130, 110);
            infoBoard.addActor(nameLabel);


            region = stateLoader.assignRegion("add_friend_button");
            addFriendButton = new Button(new TextureRegionDrawable(region), null);
            addFriendButton.setPosition(65, 265);
            addFriendButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean consume = false;

                    if (button == Buttons.LEFT) {
                        addFriendButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                        consume = true;
                    }

                    return consume;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    addFriendButton.setColor(1, 1, 1, 1);

                    ISFSObject params = SFSObject.newInstance();
                    // addFriendID starts as an empty string until something else sets it.
                    params.putUtfString("friend", addFriendID);
                    connector.send("game.make_friend", params, false);
                    // Hidden after sending, so one open board cannot send the same friend request
                    // twice.
                    addFriendButton.setVisible(false);
                }
            });

            resetAcLabel = new Label("()", new LabelStyle(FontFactory.getFont14(), new Color(1, 1, 1, 0.5f)));
            resetAcLabel.setPosition(130, 120);
            resetAcLabel.setVisible(false);
            infoBoard.addActor(resetAcLabel);

            moneyInfoLabel = new Label("", new Label.LabelStyle(FontFactory.getFont20(), Colors.colorYellowIdol));
            moneyInfoLabel.setPosition(160, 140);
            infoBoard.addActor(moneyInfoLabel);


            region = stateLoader.assignRegion("top_daigia");
            buttonInfo1 = new Button(new TextureRegionDrawable(region), null);
            buttonInfo1.setPosition(20, 210);
            buttonInfo1.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    boolean consume = false;

                    if (button == Buttons.LEFT) {
                        buttonInfo1.setColor(0.8f, 0.8f, 0.8f, 1f);
                        consume = true;
                    }

                    return consume;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo1.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    // Each shortcut closes this board and opens its target with the mirrored
                    // animation: scale 0.4 s with swingOut, alpha 0.6 s.
                    infoBoard.addAction(parallel(
                            scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
                            alpha(0.0f, 0.6f, Interpolation.fade)
                    ));
                    topRichBoard.clearActions();
                    topRichBoard.addAction(parallel(
                            scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
                            alpha(1.0f, 0.6f, Interpolation.fade)
                    ));

                    connector.send("lobby.top_rich", SFSObject.newInstance(), true);
                    // The loading label shows and the list stays hidden until the top-rich
                    // response arrives. The same pattern is used for top-reset below.
                    topRichLoadingLabel.setVisible(true);
                    topRichScroll.setVisible(false);
                }
            });
            LabelStyle buttonLabelStyle = new LabelStyle(FontFactory.getFont18(), Colors.colorYellowIdol);

            infoBoard.addActor(buttonInfo1);

            topDaiGiaLabel = new Label("Top đại gia", buttonLabelStyle);
            // Centres the caption over its button, 2 units above the button's top edge. For a
            // button at x 20, width 60, and a caption 80 wide, x = 20 + 30 - 40 = 10.
            topDaiGiaLabel.setPosition(
                    buttonInfo1.getX() + buttonInfo1.getWidth() / 2 - topDaiGiaLabel.getWidth() / 2,
                    buttonInfo1.getY() + buttonInfo1.getHeight() + 2
            );
            infoBoard.addActor(topDaiGiaLabel);


            region = stateLoader.assignRegion("top_phasan");
            buttonInfo2 = new Button(new TextureRegionDrawable(region), null);
            buttonInfo2.setPosition(95, 210);
            buttonInfo2.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean consume = false;

                    if (button == Buttons.LEFT) {
                        buttonInfo2.setColor(0.8f, 0.8f, 0.8f, 1f);
                        consume = true;
                    }

                    return consume;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo2.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(
                            scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
                            alpha(0.0f, 0.6f, Interpolation.fade)
                    ));
                    topResetBoard.clearActions();
                    topResetBoard.addAction(parallel(
                            scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
                            alpha(1.0f, 0.6f, Interpolation.fade)
                    ));

                    connector.send("lobby.top_reset", SFSObject.newInstance(), true);
                    topResetLoadingLabel.setVisible(true);
                    topResetScroll.setVisible(false);
                }
            });

            infoBoard.addActor(buttonInfo2);

            topPhasanLabel = new Label("Top phá sản", buttonLabelStyle);
            topPhasanLabel.setPosition(
                    buttonInfo2.getX() + buttonInfo2.getWidth() / 2 - topPhasanLabel.getWidth() / 2,
                    buttonInfo2.getY() + buttonInfo2.getHeight() + 2
            );
            infoBoard.addActor(topPhasanLabel);

            region = stateLoader.assignRegion("mail");
            buttonInfo3 = new Button(new TextureRegionDrawable(region), null);
            buttonInfo3.setPosition(45, 295);
            buttonInfo3.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean consume = false;

                    if (button == Buttons.LEFT) {
                        buttonInfo3.setColor(0.8f, 0.8f, 0.8f, 1f);
                        consume = true;
                    }

                    return consume;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo3.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(
                            scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
                            alpha(0.0f, 0.6f, Interpolation.fade)
                    ));
                    mailBoard.clearActions();
                    mailBoard.addAction(parallel(
                            scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
                            alpha(1.0f, 0.6f, Interpolation.fade)
                    ));

                    // Mail needs two requests: the admin messages and the messages for
                    // Data.USER_NAME.
                    connector.send("lobby.get_admin_message", new SFSObject(), true);

                    ISFSObject params = new SFSObject();
                    params.putUtfString("user_name", Data.USER_NAME);
                    connector.send("lobby.get_user_message", params, true);
                }
            });

            infoBoard.addActor(buttonInfo3);

            mailLabel = new Label("Hộp thư", buttonLabelStyle);
            mailLabel.setPosition(
                    buttonInfo3.getX() + buttonInfo3.getWidth() / 2 - mailLabel.getWidth() / 2,
                    buttonInfo3.getY() + buttonInfo3.getHeight() + 2
            );
            infoBoard.addActor(mailLabel);

            region = stateLoader.assignRegion("icon_history_deal");
            buttonInfo4 = new Button(new TextureRegionDrawable(region), null);
            buttonInfo4.setPosition(145, 295);
            buttonInfo4.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean consume = false;
                    if (button == Buttons.LEFT) {
                        buttonInfo4.setColor(0.8f, 0.8f, 0.8f, 1f);
                        consume = true;
                    }

                    return consume;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo4.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(
                            scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
                            alpha(0.0f, 0.6f, Interpolation.fade)
                    ));
                    commerceHistoryBoard.clearActions();
                    commerceHistoryBoard.addAction(parallel(
                            scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
                            alpha(1.0f, 0.6f, Interpolation.fade)
                    ));

                    connector.send("lobby.get_transaction_log", new SFSObject(), true);

                }
            });

            infoBoard.addActor(buttonInfo4);

            historyLabel = new Label("Lịch sử giao dịch", buttonLabelStyle);
            historyLabel.setPosition(
                    buttonInfo4.getX() + buttonInfo4.getWidth() / 2 - historyLabel.getWidth() / 2,
                    buttonInfo4.getY() + buttonInfo4.getHeight() + 2
            );
            infoBoard.addActor(historyLabel);

            avatarDefault = new TextureRegionDrawable(stateLoader.assignRegion("avatar_default"));
            avatarInfo = new Image(avatarDefault);
            avatarInfo.setPosition(40, 97);
            infoBoard.addActor(avatarInfo);


            vipInfoImage = new Image(stateLoader.assignRegion("vip"));
            // Puts the VIP badge's right edge 5 units past the avatar's right edge and 10 units
            // below the avatar's bottom.
            vipInfoImage.setPosition(
                    avatarInfo.getX() + avatarInfo.getWidth() - vipInfoImage.getWidth() + 5,
                    avatarInfo.getY() - 10
            );
            infoBoard.addActor(vipInfoImage);

        }

        // This layout runs on every call, after the creation block, and overrides the positions
        // set there. The captions sit 5 units above their buttons instead of 2.
        buttonInfo1.setPosition(70, 210);
        buttonInfo1.setVisible(true);
        topDaiGiaLabel.setPosition(
                buttonInfo1.getX() + buttonInfo1.getWidth() / 2 - topDaiGiaLabel.getWidth() / 2,
                buttonInfo1.getY() + buttonInfo1.getHeight() + 5
        );
        topDaiGiaLabel.setVisible(true);

        // The top-reset button and its caption are always hidden once this method finishes.
        buttonInfo2.setVisible(false);
        topPhasanLabel.setVisible(false);

        buttonInfo3.setPosition(210, 210);
        buttonInfo3.setVisible(true);
        mailLabel.setPosition(
                buttonInfo3.getX() + buttonInfo3.getWidth() / 2 - mailLabel.getWidth() / 2,
                buttonInfo3.getY() + buttonInfo3.getHeight() + 5
        );
        mailLabel.setVisible(true);

        buttonInfo4.setPosition(70, 310);
        buttonInfo4.setVisible(true);
        historyLabel.setPosition(
                buttonInfo4.getX() + buttonInfo4.getWidth() / 2 - historyLabel.getWidth() / 2,
                buttonInfo4.getY() + buttonInfo4.getHeight() + 5
        );
        historyLabel.setVisible(true);

        // The board starts closed at scale 0. The open actions scale it to 1, and clearing first
        // stops a leftover animation from reopening it.
        infoBoard.clearActions();
        infoBoard.setScale(0f);
        frontStage.addActor(infoBoard);
    }
}
