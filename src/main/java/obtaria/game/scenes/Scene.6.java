package obtaria.game.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.util.ArrayList;
import java.util.List;
import obtaria.game.core.Colors;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

public abstract class Scene extends obtaria.impl.State {
    private Button closeInviteButton;
    private Button closeMailBt;
    private Button closeMailButton;
    private Label contentMailLabel;
    private ScrollPane contentMailScroll;
    private Label emptyMailLabel;
    private BitmapFont font20;
    private Table inviteBoard;
    private Table inviteContainer;
    private Label inviteLabel;
    private Table mailBoard;
    private Table mailContent;
    private Table mailContentContainer;
    private Label mailLoadingLabel;
    private StretchImage marquee;
    private List<String> privateContentMails;
    private Table privateMailContainer;
    private ScrollPane privateMailScroll;
    private TextButton privateMailTab;
    private List<Button> privateMails;
    private List<String> publicContentMails;
    private Table publicMailContainer;
    private ScrollPane publicMailScroll;
    private TextButton publicMailTab;
    private List<Button> publicMails;

    public enum State {
        Loading,
        Running
    }

    protected Stage frontStage;
    private SceneLoader stateLoader;

    /**
     * Builds the invite board on the first call and reuses it afterwards. frontStage and
     * stateLoader must already be set.
     */
    private void initInviteBoard() {
        if (this.inviteBoard == null) {
            this.inviteBoard = new Table();
            // Without transform the Table would ignore scale, and the open and close scaling would
            // not show.
            this.inviteBoard.setTransform(true);
            // Swallows touches so they do not reach the actors behind the board.
            this.inviteBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            Image background = new Image(this.stateLoader.assignRegion("exchange_board"));
            this.inviteBoard.addActor(background);
            this.inviteBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2.0f, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2.0f);
            // The centred origin makes scaling grow and shrink around the board's middle rather
            // than its corner.
            this.inviteBoard.setOrigin(background.getWidth() / 2.0f, background.getHeight() / 2.0f);
            this.closeInviteButton = new Button(new TextureRegionDrawable(this.stateLoader.assignRegion("close_board")), null);
            // Placed 10 px past the board's right edge, 5 px below its bottom edge.
            this.closeInviteButton.setPosition((background.getWidth() - this.closeInviteButton.getWidth()) + 10.0f, -5.0f);
            this.closeInviteButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only button 0, the primary button or a touch, is accepted. Returning false
                    // means touchUp never arrives for other buttons.
                    if (button != 0) {
                        return false;
                    }
                    // The grey tint is press feedback. touchUp restores white.
                    Scene.this.closeInviteButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // This runs on any release of an accepted press, including one outside the
                    // button.
                    Scene.this.closeInviteButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    Scene.this.marquee.setVisible(false);
                    Scene.this.inviteBoard.clearActions();
                    // The board stays on the stage after closing, only scaled to 0. Scaling takes
                    // 0.4 s while the fade runs 0.6 s in parallel, so the fade outlasts the
                    // shrink.
                    Scene.this.inviteBoard.addAction(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn), Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                }
            });
            this.inviteBoard.addActor(this.closeInviteButton);
            Image imgInvite = new Image(this.stateLoader.assignRegion("invite_play"));
            imgInvite.setPosition((background.getWidth() - imgInvite.getWidth()) / 2.0f, 20.0f);
            this.inviteBoard.addActor(imgInvite);
            this.inviteLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
            this.inviteLabel.setPosition((background.getWidth() - this.inviteLabel.getWidth()) / 2.0f, 100.0f);
            this.inviteBoard.addActor(this.inviteLabel);
            this.inviteContainer = new Table();
            // Align value 4 is bottom, so rows gather at the bottom of the container.
            this.inviteContainer.align(4);
            ScrollPane scrollPane = new ScrollPane(this.inviteContainer);
            scrollPane.setBounds(15.0f, 65.0f, 545.0f, 260.0f);
            scrollPane.setScrollingDisabled(true, false);
            this.inviteBoard.addActor(scrollPane);
        }
        // Runs on every call, not just the first build. Clearing actions stops a close animation
        // still in flight from shrinking the board after it is reopened. Scale 0 makes the board
        // start collapsed.
        this.inviteBoard.clearActions();
        this.inviteBoard.setScale(0.0f);
        // A scene2d actor has only one parent, so re-adding moves the board rather than
        // duplicating it. It also puts the board on top of the stage's draw order.
        this.frontStage.addActor(this.inviteBoard);
    }

    /**
     * Builds the mail board on the first call and reuses it afterwards, then resets and re-adds it
     * like the invite board. frontStage and stateLoader must already be set.
     */
    private void initMailBoard() {
        if (this.mailBoard == null) {
            this.mailBoard = new Table();
            this.mailBoard.setTransform(true);
            // Claims every touch on the board, so taps on empty areas do not reach the actors
            // behind it.
            this.mailBoard.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });

            Image mailBackground = new Image(this.stateLoader.assignRegion("board_background"));
            this.mailBoard.addActor(mailBackground);
            // Sits 5 px higher than an exact vertical centre.
            this.mailBoard.setPosition((Game.VIRTUAL_WIDTH - mailBackground.getWidth()) / 2.0f, (Game.VIRTUAL_HEIGHT - mailBackground.getHeight()) / 2.0f + 5.0f);
            this.mailBoard.setOrigin(mailBackground.getWidth() / 2.0f, mailBackground.getHeight() / 2.0f);
            this.closeMailBt = new Button(new TextureRegionDrawable(this.stateLoader.assignRegion("close_board")), null);
            this.closeMailBt.setPosition((mailBackground.getWidth() - this.closeMailBt.getWidth()) + 10.0f, -5.0f);
            this.closeMailBt.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (button != 0) {
                        return false;
                    }
                    Scene.this.closeMailBt.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    Scene.this.closeMailBt.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    Scene.this.marquee.setVisible(false);
                    Scene.this.mailBoard.clearActions();
                    Scene.this.mailBoard.addAction(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn), Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                    // A mail content panel with scale above 0 counts as open. It is collapsed
                    // together with the board, and the checked tab's list is shown again, as the
                    // content close button also does.
                    if (Scene.this.mailContent.getScaleX() > 0.0f) {
                        Scene.this.mailContent.clearActions();
                        Scene.this.mailContent.addAction(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn), Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                        if (Scene.this.privateMailTab.isChecked()) {
                            Scene.this.privateMailScroll.setVisible(true);
                        } else if (Scene.this.publicMailTab.isChecked()) {
                            Scene.this.publicMailScroll.setVisible(true);
                        }
                    }
                }
            });
            this.mailBoard.addActor(this.closeMailBt);
            Label.LabelStyle labelStyle = new Label.LabelStyle(this.font20, new Color(1.0f, 1.0f, 1.0f, 0.5f));
            this.emptyMailLabel = new Label("Không có thư", labelStyle);
            this.emptyMailLabel.setPosition(240.0f, 165.0f);
            this.emptyMailLabel.setVisible(false);
            this.mailBoard.addActor(this.emptyMailLabel);
            this.mailLoadingLabel = new Label("Đang tải dữ liệu...", labelStyle);
            this.mailLoadingLabel.setPosition(230.0f, 165.0f);
            this.mailLoadingLabel.setVisible(false);
            this.mailBoard.addActor(this.mailLoadingLabel);
            TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
            txtBtStyle.font = FontFactory.getIciel20p0();
            // Unchecked tab text is white at 30 % opacity. Checked tab text uses colorCobanIdol.
            txtBtStyle.fontColor = new Color(1.0f, 1.0f, 1.0f, 0.3f);
            txtBtStyle.checked = new TextureRegionDrawable(this.stateLoader.assignRegion("small_tab_select"));
            txtBtStyle.down = new TextureRegionDrawable(this.stateLoader.assignRegion("small_tab_select"));
            txtBtStyle.up = new TextureRegionDrawable(this.stateLoader.assignRegion("small_tab_unselect"));
            txtBtStyle.checkedFontColor = Colors.colorCobanIdol;
            this.privateMailTab = new TextButton("", txtBtStyle);
            Image imgPrivateMailTab = new Image(this.stateLoader.assignRegion("tin_nhan"));
            this.privateMailTab.addActor(imgPrivateMailTab);
            // The icon is centred on the tab. This uses the tab's size at this point, so resizing
            // the tab later leaves the icon where it is.
            imgPrivateMailTab.setPosition((this.privateMailTab.getWidth() - imgPrivateMailTab.getWidth()) / 2.0f, (this.privateMailTab.getHeight() - imgPrivateMailTab.getHeight()) / 2.0f);
            this.privateMailTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Scene.this.privateMailScroll.setVisible(true);
                    Scene.this.publicMailScroll.setVisible(false);
                    // Emptiness is judged by the content list, not the button list, so both lists
                    // must be kept the same length.
                    if (Scene.this.privateContentMails.size() > 0) {
                        Scene.this.emptyMailLabel.setVisible(false);
                    } else {
                        Scene.this.emptyMailLabel.setVisible(true);
                    }
                    // Switching tabs while a mail is open closes that mail.
                    if (Scene.this.mailContent.getScaleX() > 0.0f) {
                        Scene.this.mailContent.clearActions();
                        Scene.this.mailContent.addAction(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn), Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                    }
                }
            });
            this.privateMailTab.setPosition(192.0f, 14.0f);
            this.mailBoard.addActor(this.privateMailTab);
            TextButton.TextButtonStyle txtBtStyle1 = new TextButton.TextButtonStyle();
            txtBtStyle1.font = FontFactory.getIciel20p0();
            txtBtStyle1.fontColor = new Color(1.0f, 1.0f, 1.0f, 0.3f);
            txtBtStyle1.checked = new TextureRegionDrawable(this.stateLoader.assignRegion("small_tab_select"));
            txtBtStyle1.down = new TextureRegionDrawable(this.stateLoader.assignRegion("small_tab_select"));
            txtBtStyle1.up = new TextureRegionDrawable(this.stateLoader.assignRegion("small_tab_unselect"));
            txtBtStyle1.checkedFontColor = Colors.colorCobanIdol;
            this.publicMailTab = new TextButton("", txtBtStyle1);
            Image imgPublicMailTab = new Image(this.stateLoader.assignRegion("tin_he_thong"));
            this.publicMailTab.addActor(imgPublicMailTab);
            imgPublicMailTab.setPosition((this.publicMailTab.getWidth() - imgPublicMailTab.getWidth()) / 2.0f, (this.publicMailTab.getHeight() - imgPublicMailTab.getHeight()) / 2.0f);
            this.publicMailTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Scene.this.privateMailScroll.setVisible(false);
                    Scene.this.publicMailScroll.setVisible(true);
                    if (Scene.this.publicContentMails.size() > 0) {
                        Scene.this.emptyMailLabel.setVisible(false);
                    } else {
                        Scene.this.emptyMailLabel.setVisible(true);
                    }
                    if (Scene.this.mailContent.getScaleX() > 0.0f) {
                        Scene.this.mailContent.clearActions();
                        Scene.this.mailContent.addAction(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn), Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                    }
                }
            });
            this.publicMailTab.setPosition(12.0f, 14.0f);
            // The public tab is checked before the group exists so that it is the tab the group
            // ends up keeping. The group first checks the private tab, to meet its minimum of one.
            // Adding the already checked public tab then unchecks it.
            this.publicMailTab.setChecked(true);
            this.mailBoard.addActor(this.publicMailTab);
            // The group keeps exactly one tab checked, which the else-if branches below rely on.
            // It is reachable through the buttons, so no field holds it.
            new ButtonGroup<>(this.privateMailTab, this.publicMailTab);
            this.mailContent = new Table();
            this.mailContent.setTransform(true);
            Image mailContentBackground = new Image(this.stateLoader.assignRegion("content_mail"));
            mailContentBackground.setPosition(0.0f, 2.0f);
            this.mailContent.addActor(mailContentBackground);
            // Horizontally centred on the board, 70 px above its bottom edge.
            this.mailContent.setPosition((mailBackground.getWidth() - mailContentBackground.getWidth()) / 2.0f, 70.0f);
            // The content panel starts collapsed. The handlers use its scaleX to tell whether it
            // is open.
            this.mailContent.setScale(0.0f);
            this.mailContent.setOrigin(mailContentBackground.getWidth() / 2.0f, mailContentBackground.getHeight() / 2.0f);
            this.closeMailButton = new Button(new TextureRegionDrawable(this.stateLoader.assignRegion("close_messenger")), null);
            this.closeMailButton.setPosition((mailContentBackground.getWidth() - this.closeMailButton.getWidth()) + 10.0f, -10.0f);
            this.closeMailButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (button != 0) {
                        return false;
                    }
                    Scene.this.closeMailButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    Scene.this.closeMailButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    Scene.this.mailContent.clearActions();
                    Scene.this.mailContent.addAction(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn), Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                    // Reopens the list of whichever tab is checked, since the open mail covers the
                    // list area.
                    if (Scene.this.privateMailTab.isChecked()) {
                        Scene.this.privateMailScroll.setVisible(true);
                    } else if (Scene.this.publicMailTab.isChecked()) {
                        Scene.this.publicMailScroll.setVisible(true);
                    }
                }
            });
            this.mailContent.addActor(this.closeMailButton);
            Label.LabelStyle labelStyle1 = new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE);
            this.contentMailLabel = new Label("", labelStyle1);
            this.mailContentContainer = new Table();
            // Align value 12 is bottom-left.
            this.mailContentContainer.align(12);
            this.mailContentContainer.add(this.contentMailLabel);
            this.contentMailScroll = new ScrollPane(this.mailContentContainer);
            this.contentMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(this.stateLoader.assignPatch("scroll_bar"));
            this.contentMailScroll.getStyle().hScrollKnob = new NinePatchDrawable(this.stateLoader.assignPatch("scroll_bar"));
            this.contentMailScroll.setBounds(20.0f, 35.0f, 500.0f, 225.0f);
            this.mailContent.addActor(this.contentMailScroll);
            this.publicMailContainer = new Table();
            this.publicMailContainer.align(4);
            this.publicMailScroll = new ScrollPane(this.publicMailContainer);
            this.publicMailScroll.setScrollingDisabled(true, false);
            this.publicMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(this.stateLoader.assignPatch("scroll_bar"));
            // Both list panes share these bounds. Visibility alone decides which one shows.
            this.publicMailScroll.setBounds(12.0f, 65.0f, 550.0f, 270.0f);
            this.publicMails = new ArrayList<>();
            this.publicContentMails = new ArrayList<>();
            this.mailBoard.addActor(this.publicMailScroll);
            this.privateMailContainer = new Table();
            this.privateMailContainer.align(4);
            this.privateMailScroll = new ScrollPane(this.privateMailContainer);
            this.privateMailScroll.setScrollingDisabled(true, false);
            this.privateMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(this.stateLoader.assignPatch("scroll_bar"));
            this.privateMailScroll.setBounds(12.0f, 65.0f, 550.0f, 270.0f);
            this.privateMails = new ArrayList<>();
            this.privateContentMails = new ArrayList<>();
            // Starts hidden to match the public tab being checked.
            this.privateMailScroll.setVisible(false);
            this.mailBoard.addActor(this.privateMailScroll);
            // Added last so the mail content draws above both list panes.
            this.mailBoard.addActor(this.mailContent);
        }
        this.mailBoard.clearActions();
        this.mailBoard.setScale(0.0f);
        this.frontStage.addActor(this.mailBoard);
    }
}
