package obtaria.game.scenes;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import obtaria.game.core.Colors;
import obtaria.game.core.Data;
import obtaria.game.objects.FlipPane;
import obtaria.game.objects.ScrollPane;
import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;

/**
 * Scene that builds the user info panel and the boards it opens (top lists, mail, transaction
 * history, password change, friends).
 */
public class ChoiceRoomScene extends ChoiceScene{
    private TextureRegion background;

    private Table infoBoard;
    private Button closeInfoButton;
    private Image avatarInfo;
    private Label idUserLabel, nameLabel, resetAcLabel, moneyInfoLabel, loadingInfoLabel;
    private Button buttonInfo1, buttonInfo2, buttonInfo3, buttonInfo4, buttonInfo5, buttonInfo6;
    private Button editAvatarButton;
    private Image vipInfoImage;
    private TextureRegionDrawable avatarDefault;
    private FlipPane flipPane;

    private Label topDaiGiaLabel;
    private Label topPhasanLabel;
    private Label mailLabel;
    private Label historyLabel;
    private Label changePassLabel;
    private Label friendsLabel;


    //top dai gia
    private Table topRichBoard;
    private ScrollPane topRichScroll;
    private Label topRichLoadingLabel;

    //top Phasan
    private Table topResetBoard;
    private ScrollPane topResetScroll;
    private Label topResetLoadingLabel;

    //mail_board
    private Table mailBoard;
    private Table commerceHistoryBoard;
    private Table changePassBoard;
    private Table friendsBoard;

    private Table friendsContact;
    private TextButton friendsContactTab;
    private Table friendsInbox;
    private ScrollPane friendsMailScroll;
    private Table friendsMailContent;
    private Label loadFriendLabel, loadFriendMessageLabel;


    /**
     * Builds the info panel once and reuses it after that. Every call re-applies the button layout
     * for the current Data.LOGIN_TYPE, resets the scale to 0 and re-adds the panel to frontStage.
     * The panel stays collapsed until something scales it up again.
     */
    private void initUserInfoBoard() {
        if(infoBoard == null) {
            infoBoard = new Table();
            // Returning true marks every touch on the panel as handled. Taps on empty areas of the
            // panel are consumed instead of passing through to whatever lies behind it.
            infoBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            // The scaleTo animations only affect the children when the group draws with a
            // transform. Without this the panel would pop in and out instead of shrinking.
            infoBoard.setTransform(true);
            TextureRegion textureRegion = loader.assignRegion("user_info_back");
            Image background = new Image(textureRegion);
            infoBoard.addActor(background);
            // Centres the panel on the virtual screen and lifts it 15 units. For example, a
            // 700-wide background on an 800-wide screen sits at x = 50.
            infoBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 15f);
            // Scaling happens around this origin, so open and close animations grow and shrink
            // from the panel's centre rather than its corner.
            infoBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

            textureRegion = loader.assignRegion("close_board");
            closeInfoButton = new Button(new TextureRegionDrawable(textureRegion), null);
            closeInfoButton.setPosition(715, -5);
            // Only the left button is accepted. touchDown must return true for touchUp to be
            // delivered, and the 0.8 tint is the pressed look that touchUp undoes. touchUp is
            // overridden without an isOver check, so releasing anywhere after a press still closes
            // the panel.
            closeInfoButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        closeInfoButton.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    marquee.setVisible(false);
                    closeInfoButton.setColor(1, 1, 1, 1);
                    // Clears any running open animation first, so the two animations don't fight
                    // over scale and alpha.
                    infoBoard.clearActions();
                    // Closing only shrinks and fades the panel; it stays on the stage. Scale
                    // finishes at 0.4 s and alpha at 0.6 s.
                    infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn)
                            , alpha(0, 0.6f, Interpolation.fade)));
                }
            });
            infoBoard.addActor(closeInfoButton);

            flipPane = new FlipPane();
            flipPane.setBounds(330f, 80f, 380f, 350f);
            infoBoard.addActor(flipPane);

            // Centred horizontally on x = 420 from its measured width.
            loadingInfoLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
            loadingInfoLabel.setPosition(420f - loadingInfoLabel.getWidth() / 2, 210f);
            infoBoard.addActor(loadingInfoLabel);

            idUserLabel = new Label("", new Label.LabelStyle(FontFactory.getFont18(), Colors.colorCobanIdol));
            idUserLabel.setPosition(130f, 130f);
            infoBoard.addActor(idUserLabel);

            nameLabel = new Label("", new Label.LabelStyle(FontFactory.getFont20(), Colors.colorCobanIdol));
            nameLabel.setPosition(130f, 110f);
            infoBoard.addActor(nameLabel);

            // Hidden at creation; only its style and placeholder text are set here.
            resetAcLabel = new Label("()", new Label.LabelStyle(FontFactory.getFont14(), new Color(1, 1, 1, 0.5f)));
            resetAcLabel.setPosition(130, 120f);
            resetAcLabel.setVisible(false);
            infoBoard.addActor(resetAcLabel);

            moneyInfoLabel = new Label("", new Label.LabelStyle(FontFactory.getFont20(), Colors.colorYellowIdol));
            moneyInfoLabel.setPosition(160f, 140f);
            infoBoard.addActor(moneyInfoLabel);

            textureRegion = loader.assignRegion("top_daigia");
            buttonInfo1 = new Button(new TextureRegionDrawable(textureRegion), null);
            // These starting positions are overwritten by the LOGIN_TYPE layout at the end of
            // every call.
            buttonInfo1.setPosition(20f, 210);
            // Every panel button uses this same pattern: press tint on the left button, then on
            // release collapse the info panel, open the target board and request its data.
            buttonInfo1.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        buttonInfo1.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo1.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn)
                            , alpha(0, 0.6f, Interpolation.fade)));

                    topRichBoard.clearActions();
                    topRichBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut)
                            , alpha(1, 0.6f, Interpolation.fade)));
                    // The rich list is requested fresh on each open. The loading label replaces
                    // the scroll until the scroll is made visible again.
                    connector.send("lobby.top_rich", SFSObject.newInstance(), true);
                    topRichLoadingLabel.setVisible(true);
                    topRichScroll.setVisible(false);
                }
            });
            Label.LabelStyle styleInfoButtonLabel = new Label.LabelStyle(FontFactory.getFont18(), Colors.colorYellowIdol);
            infoBoard.addActor(buttonInfo1);
            topDaiGiaLabel = new Label("Top đại gia", styleInfoButtonLabel);
            // Centres the label over its button, 2 units above the top edge. With a button at x 20
            // and width 60 and a label 80 wide, the label sits at x = 20 + 30 − 40 = 10.
            topDaiGiaLabel.setPosition(buttonInfo1.getX() + buttonInfo1.getWidth() / 2f - topDaiGiaLabel.getWidth() / 2f, buttonInfo1.getY() + buttonInfo1.getHeight() + 2);
            infoBoard.addActor(topDaiGiaLabel);

            textureRegion = loader.assignRegion("top_phasan");
            buttonInfo2 = new Button(new TextureRegionDrawable(textureRegion), null);
            buttonInfo2.setPosition(95f, 210);
            buttonInfo2.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        buttonInfo2.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo2.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn)
                            , alpha(0, 0.6f, Interpolation.fade)));

                    topResetBoard.clearActions();
                    topResetBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut)
                            , alpha(1, 0.6f, Interpolation.fade)));
                    connector.send("lobby.top_reset", SFSObject.newInstance(), true);
                    topResetLoadingLabel.setVisible(true);
                    topResetScroll.setVisible(false);
                }
            });
            infoBoard.addActor(buttonInfo2);
            topPhasanLabel = new Label("Top phá sản", styleInfoButtonLabel);
            topPhasanLabel.setPosition(buttonInfo2.getX() + buttonInfo2.getWidth() / 2f - topPhasanLabel.getWidth() / 2f, buttonInfo2.getY() + buttonInfo2.getHeight() + 2);
            infoBoard.addActor(topPhasanLabel);

            textureRegion = loader.assignRegion("mail");
            buttonInfo3 = new Button(new TextureRegionDrawable(textureRegion), null);
            buttonInfo3.setPosition(170f, 210);
            buttonInfo3.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        buttonInfo3.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo3.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn)
                            , alpha(0, 0.6f, Interpolation.fade)));

                    mailBoard.clearActions();
                    mailBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut)
                            , alpha(1, 0.6f, Interpolation.fade)));
                    // Mail needs two requests, admin messages and the user's own messages. The
                    // second request carries Data.USER_NAME as user_name.
                    connector.send("lobby.get_admin_message", new SFSObject(), true);
                    ISFSObject data = new SFSObject();
                    data.putUtfString("user_name", Data.USER_NAME);
                    connector.send("lobby.get_user_message", data, true);
                }
            });
            infoBoard.addActor(buttonInfo3);
            mailLabel = new Label("Hộp thư", styleInfoButtonLabel);
            mailLabel.setPosition(buttonInfo3.getX() + buttonInfo3.getWidth() / 2f - mailLabel.getWidth() / 2f, buttonInfo3.getY() + buttonInfo3.getHeight() + 2);
            infoBoard.addActor(mailLabel);

            textureRegion = loader.assignRegion("icon_history_deal");
            buttonInfo4 = new Button(new TextureRegionDrawable(textureRegion), null);
            buttonInfo4.setPosition(20f, 295);
            buttonInfo4.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        buttonInfo4.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo4.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn)
                            , alpha(0, 0.6f, Interpolation.fade)));

                    commerceHistoryBoard.clearActions();
                    commerceHistoryBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut)
                            , alpha(1, 0.6f, Interpolation.fade)));
                    connector.send("lobby.get_transaction_log", new SFSObject(), true);
                }
            });
            infoBoard.addActor(buttonInfo4);
            historyLabel = new Label("Lịch sử giao dịch", styleInfoButtonLabel);
            historyLabel.setPosition(buttonInfo4.getX() + buttonInfo4.getWidth() / 2f - historyLabel.getWidth() / 2f, buttonInfo4.getY() + buttonInfo4.getHeight() + 2);
            infoBoard.addActor(historyLabel);

            textureRegion = loader.assignRegion("icon_change_password");
            buttonInfo5 = new Button(new TextureRegionDrawable(textureRegion), null);
            buttonInfo5.setPosition(95f, 295);
            buttonInfo5.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        buttonInfo5.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo5.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn)
                            , alpha(0, 0.6f, Interpolation.fade)));

                    changePassBoard.clearActions();
                    changePassBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut)
                            , alpha(1, 0.6f, Interpolation.fade)));
                }
            });
            infoBoard.addActor(buttonInfo5);
            changePassLabel = new Label("Đổi mật khẩu", styleInfoButtonLabel);
            changePassLabel.setPosition(buttonInfo5.getX() + buttonInfo5.getWidth() / 2f - changePassLabel.getWidth() / 2f, buttonInfo5.getY() + buttonInfo5.getHeight()  + 2);
            infoBoard.addActor(changePassLabel);

            textureRegion = loader.assignRegion("icon_friend");
            buttonInfo6 = new Button(new TextureRegionDrawable(textureRegion), null);
            // Never given a position, and never added to infoBoard in this method.
            buttonInfo6.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        buttonInfo6.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo6.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn)
                            , alpha(0, 0.6f, Interpolation.fade)));

                    friendsBoard.clearActions();
                    friendsBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut)
                            , alpha(1, 0.6f, Interpolation.fade)));
                    // The friend list and the friend messages are requested separately. Both
                    // loading labels are reset first, so stale text from a previous open is not
                    // shown.
                    connector.send("lobby.get_list_friend", SFSObject.newInstance(), true);

                    // Each open starts on the contact tab with the mail content hidden, whatever
                    // tab was left open before.
                    friendsContactTab.setChecked(true);
                    friendsContact.setVisible(true);
                    friendsInbox.setVisible(false);
                    friendsMailContent.setVisible(false);
                    friendsMailScroll.setVisible(true);
                    loadFriendLabel.setText("Đang tải dữ liệu...");
                    loadFriendLabel.setVisible(true);

                    loadFriendMessageLabel.setText("Đang tải dữ liệu...");
                    loadFriendMessageLabel.setVisible(true);

                    connector.send("lobby.get_friend_message", SFSObject.newInstance(), true);
                }
            });
            // Created but not added to infoBoard here; the layout below only toggles its
            // visibility.
            friendsLabel = new Label("Bạn bè", styleInfoButtonLabel);

            avatarInfo = new Image(avatarDefault);
            avatarInfo.setPosition(40f, 97f);
            // Tapping the avatar opens the same image chooser and upload as the edit button.
            // Nothing happens while Data.USER_NAME is null.
            avatarInfo.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if(Data.USER_NAME != null)
                        uploader.choiceImageAndUploadToServer(avatarUploadListener);
                }
            });
            infoBoard.addActor(avatarInfo);

            vipInfoImage = new Image(loader.assignRegion("vip"));
            // Places the VIP badge at the avatar's bottom-right corner, 5 units past its right
            // edge and 10 below its bottom.
            vipInfoImage.setPosition(avatarInfo.getX() + avatarInfo.getWidth() - vipInfoImage.getWidth() + 5, avatarInfo.getY() - 10);
            infoBoard.addActor(vipInfoImage);

            editAvatarButton = new Button(new TextureRegionDrawable(loader.assignRegion("setting_ava")), null);
            editAvatarButton.setPosition(80f, 85f);
            editAvatarButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        editAvatarButton.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    editAvatarButton.setColor(1, 1, 1, 1);
                    // Same null guard as the avatar tap: no upload without a user name.
                    if(Data.USER_NAME != null)
                        uploader.choiceImageAndUploadToServer(avatarUploadListener);
                }
            });

            infoBoard.addActor(editAvatarButton);
        }

        // LOGIN_TYPE 0 gets a two-by-two grid: top list and mail on the lower row, history and
        // password change on the upper row. Labels sit 5 units above their buttons here, not 2 as
        // at creation.
        if(Data.LOGIN_TYPE == 0) {
            buttonInfo1.setPosition(70f, 210);
            buttonInfo1.setVisible(true);
            topDaiGiaLabel.setPosition(buttonInfo1.getX() + buttonInfo1.getWidth() / 2f - topDaiGiaLabel.getWidth() / 2f, buttonInfo1.getY() + buttonInfo1.getHeight() + 5);
            topDaiGiaLabel.setVisible(true);
            buttonInfo3.setPosition(210f, 210);
            buttonInfo3.setVisible(true);
            mailLabel.setPosition(buttonInfo3.getX() + buttonInfo3.getWidth() / 2f - mailLabel.getWidth() / 2f, buttonInfo3.getY() + buttonInfo3.getHeight() + 5);
            mailLabel.setVisible(true);
            buttonInfo4.setPosition(70, 310);
            buttonInfo4.setVisible(true);
            historyLabel.setPosition(buttonInfo4.getX() + buttonInfo4.getWidth() / 2f - historyLabel.getWidth() / 2f, buttonInfo4.getY() + buttonInfo4.getHeight() + 5);
            historyLabel.setVisible(true);
            buttonInfo5.setPosition(210, 310);
            buttonInfo5.setVisible(true);
            changePassLabel.setPosition(buttonInfo5.getX() + buttonInfo5.getWidth() / 2f - changePassLabel.getWidth() / 2f, buttonInfo5.getY() + buttonInfo5.getHeight() + 5);
            changePassLabel.setVisible(true);

            buttonInfo2.setVisible(false);
            topPhasanLabel.setVisible(false);

            buttonInfo6.setVisible(false);
            friendsLabel.setVisible(false);
        } else {
            buttonInfo1.setPosition(70f, 210);
            buttonInfo1.setVisible(true);
            topDaiGiaLabel.setPosition(buttonInfo1.getX() + buttonInfo1.getWidth() / 2f - topDaiGiaLabel.getWidth() / 2f, buttonInfo1.getY() + buttonInfo1.getHeight() + 5);
            topDaiGiaLabel.setVisible(true);
            buttonInfo3.setPosition(210f, 210);
            buttonInfo3.setVisible(true);
            mailLabel.setPosition(buttonInfo3.getX() + buttonInfo3.getWidth() / 2f - mailLabel.getWidth() / 2f, buttonInfo3.getY() + buttonInfo3.getHeight() + 5);
            mailLabel.setVisible(true);
            buttonInfo4.setPosition(70, 310);
            buttonInfo4.setVisible(true);
            historyLabel.setPosition(buttonInfo4.getX() + buttonInfo4.getWidth() / 2f - historyLabel.getWidth() / 2f, buttonInfo4.getY() + buttonInfo4.getHeight() + 5);
            historyLabel.setVisible(true);

            // buttonInfo2 and buttonInfo6 are hidden in both layouts.
            buttonInfo2.setVisible(false);
            topPhasanLabel.setVisible(false);
            buttonInfo5.setVisible(false);
            changePassLabel.setVisible(false);
            buttonInfo6.setVisible(false);
            friendsLabel.setVisible(false);
        }

        // The edit button is shown for every login type except 1. The avatar tap itself is not
        // gated by login type.
        editAvatarButton.setVisible(Data.LOGIN_TYPE != 1);
        vipInfoImage.setVisible(Data.VIP);

        // Clears any leftover close animation before collapsing, so it can't re-scale the panel
        // after this reset.
        infoBoard.clearActions();
        infoBoard.setScale(0f);

        // addActor detaches the panel from its current parent first. Calling this again moves the
        // same panel to the top of frontStage instead of duplicating it.
        frontStage.addActor(infoBoard);
    }

}
