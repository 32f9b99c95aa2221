package obtaria.game.scenes;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import obtaria.connect.ISFSConnector;
import obtaria.game.core.Data;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ManualState;

/**
 * Lobby state that builds two modal boards on demand, the free-coin board and the confirm dialog,
 * and shows them on frontStage. Each board is built once and reused; later calls only reset it.
 */
public class LobbyScene extends ManualState {

    /**
     * Every region name passed to assignRegion below is looked up through this loader, so those
     * names must exist in these atlases.
     */
    private SceneLoader loader = new SceneLoader(parent, new String[]{"atlas/_eee.atlas", "atlas/_kkk.atlas", "atlas/_mmm.atlas"});
    private StretchImage marquee;
    private StretchImage alertMarquee;
    private Stage frontStage;
    private ISFSConnector connector;
    private Table freeCoinBoard;
    private Table confirmTable;
    private float boardHeight;
    private float boardWidth;
    Button closeFreeCoinBoard;
    private Label freecoinLabel;
    Button likeFbButton;
    Button shareFbButton;
    Button rateButton;
    Button inviteFbButton;
    Button downloadButton;
    private Label labelShareDescription;
    private Label labelLikeDescription;
    private Label labelInviteDescription;
    private Label confirmLabel;
    Button okConfirmButton;
    Button cancelConfirmButton;
    private BitmapFont font20;

    /**
     * Builds the free-coin board on the first call only. Every call, including the first, resets
     * button visibility, stops any running animation, collapses the board to zero scale and puts
     * it on top of frontStage.
     */
    private void initFreeCoinBoard() {
        if (freeCoinBoard == null) {
            freeCoinBoard = new Table();
            // Transform must be on, or the scale actions used to open and close the board would
            // not apply to its children.
            freeCoinBoard.setTransform(true);
            // The event is only marked handled, not stopped, so listeners on the board's own
            // buttons still receive the touch.
            freeCoinBoard.addCaptureListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    return true;// don't forward the touch event to below
                }
            });
            Image backImage = new Image(loader.assignRegion("board_background"));
            freeCoinBoard.addActor(backImage);
            // Centres the board in the virtual screen. For example, an 800 wide screen and a 600
            // wide background give x = 100.
            freeCoinBoard.setPosition((Game.VIRTUAL_WIDTH - backImage.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - backImage.getHeight()) / 2);
            // Scaling happens around this origin, so the board grows and shrinks from its centre.
            freeCoinBoard.setOrigin(backImage.getWidth() / 2, backImage.getHeight() / 2);
            this.boardWidth = backImage.getWidth();
            this.boardHeight = backImage.getHeight();
            closeFreeCoinBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_messenger")), null);
            // Sits 10 px past the background's right edge and 5 px below the board's origin.
            closeFreeCoinBoard.setPosition(backImage.getWidth() - closeFreeCoinBoard.getWidth() + 10.0f, -5.0f);
            closeFreeCoinBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean handled = false;
                    // Only the left button is taken. Returning true is what makes this listener
                    // receive the matching touchUp.
                    if (button == Input.Buttons.LEFT) {
                        closeFreeCoinBoard.setColor(.8f, .8f, .8f, 1f);
                        handled = true;
                    }
                    return handled;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    // This override skips the click-area check, so releasing anywhere after a
                    // press closes the board.
                    closeFreeCoinBoard.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    freeCoinBoard.clearActions();
                    // Closing only shrinks and fades the board; it stays attached to frontStage at
                    // zero scale.
                    freeCoinBoard.addAction(Actions.parallel(
                            Actions.scaleTo(0.0f, 0.0f, 0.4f,
                                    Interpolation.swingIn),
                            Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                    marquee.setVisible(false);
                }
            });
            freeCoinBoard.addActor(closeFreeCoinBoard);
            // font20 is read here, so it must be assigned before the first call.
            freecoinLabel = new Label("", new LabelStyle(font20, Color.WHITE));
            freeCoinBoard.addActor(freecoinLabel);
            shareFbButton = new Button(new TextureRegionDrawable(loader.assignRegion("share_button")), null);
            shareFbButton.setPosition((backImage.getWidth() - shareFbButton.getWidth()) / 2, 150.0f);
            shareFbButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean handled = false;
                    // After a release sets alpha to 0.5, further presses are ignored until the
                    // alpha is set back to 1. The same gate guards the like, invite, rate and
                    // download buttons.
                    if (button == Input.Buttons.LEFT && shareFbButton.getColor().a == 1.0f) {
                        shareFbButton.setColor(.8f, .8f, .8f, 1f);
                        handled = true;
                    }
                    return handled;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    shareFbButton.setColor(1.0f, 1.0f, 1.0f, .5f);
                }
            });
            likeFbButton = new Button(new TextureRegionDrawable(loader.assignRegion("like_button")), null);
            // Like and invite get this spot beside share for now; both are placed again once they
            // are moved into their tab groups.
            likeFbButton.setPosition(shareFbButton.getX() - 10.0f - likeFbButton.getWidth(), shareFbButton.getY());
            likeFbButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean handled = false;
                    if (button == Input.Buttons.LEFT && likeFbButton.getColor().a == 1.0f) {
                        likeFbButton.setColor(.8f, .8f, .8f, 1f);
                        handled = true;
                    }
                    return handled;
                }


                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    likeFbButton.setColor(1.0f, 1.0f, 1.0f, .5f);
                }
            });
            inviteFbButton = new Button(new TextureRegionDrawable(loader.assignRegion("invite_fb_button")), null);
            inviteFbButton.setPosition(shareFbButton.getX() - 10.0f - inviteFbButton.getWidth(), shareFbButton.getY());
            inviteFbButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean handled = false;
                    if (button == Input.Buttons.LEFT && inviteFbButton.getColor().a == 1.0f) {
                        inviteFbButton.setColor(.8f, .8f, .8f, 1f);
                        handled = true;
                    }
                    return handled;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    inviteFbButton.setColor(1.0f, 1.0f, 1.0f, .5f);
                }
            });
            rateButton = new Button(new TextureRegionDrawable(loader.assignRegion("rate_button")), null);
            // Rate and download read share's position from the first setPosition call. They must
            // stay before share is moved into its tab, or they would follow share's new place.
            rateButton.setPosition(shareFbButton.getX() + shareFbButton.getWidth() + 10.0f, shareFbButton.getY());
            rateButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean handled = false;
                    if (button == Input.Buttons.LEFT && rateButton.getColor().a == 1.0f) {
                        rateButton.setColor(.8f, .8f, .8f, 1f);
                        handled = true;
                    }
                    return handled;
                }


                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    rateButton.setColor(1.0f, 1.0f, 1.0f, .5f);
                    ISFSObject params = SFSObject.newInstance();
                    params.putInt("type", 1);
                    // Rate requests bonus type 1; download requests type 2.
                    connector.send("lobby.get_bonus", params, true);
                }
            });
            downloadButton = new Button(new TextureRegionDrawable(loader.assignRegion("down_button")), null);
            // In scene2d y grows upward, so this puts download 5 px above share.
            downloadButton.setPosition(shareFbButton.getX(), shareFbButton.getY() + shareFbButton.getHeight() + 5.0f);
            downloadButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean handled = false;
                    if (button == Input.Buttons.LEFT && downloadButton.getColor().a == 1.0f) {
                        downloadButton.setColor(.8f, .8f, .8f, 1f);
                        handled = true;
                    }
                    return handled;
                }


                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    downloadButton.setColor(1.0f, 1.0f, 1.0f, .5f);
                    ISFSObject params = SFSObject.newInstance();
                    params.putInt("type", 2);
                    connector.send("lobby.get_bonus", params, true);
                }
            });

            Table tbInvite = new Table();
            tbInvite.align(12);
            ScrollPane scrollPane1 = new ScrollPane(tbInvite);
            scrollPane1.setBounds(30.0f, 75.0f, 520.0f, 280.0f);
            scrollPane1.setScrollingDisabled(true, false);
            freeCoinBoard.addActor(scrollPane1);

            LabelStyle labelStyle = new LabelStyle(FontFactory.getFont22(), Color.WHITE);
            LabelStyle labelStyle15 = new LabelStyle(FontFactory.getFont15(), Color.YELLOW);
            Group share = new Group();
            Image imShare = new Image(new TextureRegionDrawable(loader.assignRegion("tab_sms_on")));
            share.addActor(imShare);
            share.addActor(this.shareFbButton);
            // Right-aligns the button 20 px in from the tab edge and centres it vertically. For
            // example, a tab 80 high and a button 40 high give y = 20.
            this.shareFbButton.setPosition(imShare.getWidth() - this.shareFbButton.getWidth() - 20.0f, (imShare.getHeight() / 2) - (this.shareFbButton.getHeight() / 2));
            Label labelTitle = new Label("2. Chia sẻ bài VIP trên Facebook", labelStyle);
            // The title sits at y = 10 with the reward line above it at y = 40.
            labelTitle.setPosition(10.0f, 10.0f);

            share.addActor(labelTitle);

            labelShareDescription = new Label("Mức thưởng: <coin> Xu", labelStyle15);
            labelShareDescription.setPosition(10.0f, 40.0f);
            share.addActor(labelShareDescription);

            Group like = new Group();
            Image imlike = new Image(new TextureRegionDrawable(loader.assignRegion("tab_sms_on")));
            like.addActor(imlike);
            like.addActor(this.likeFbButton);
            this.likeFbButton.setPosition(imlike.getWidth() - this.likeFbButton.getWidth() - 20.0f, (imlike.getHeight() / 2) - (this.likeFbButton.getHeight() / 2));
            Label labelTitlelike = new Label("1. Like Fanpage", labelStyle);
            labelTitlelike.setPosition(10.0f, 10.0f);

            like.addActor(labelTitlelike);

            labelLikeDescription = new Label("Mức thưởng: <coi> Xu", labelStyle15);
            labelLikeDescription.setPosition(10.0f, 40.0f);
            like.addActor(labelLikeDescription);

            Group invite = new Group();
            Image imInvite = new Image(new TextureRegionDrawable(loader.assignRegion("tab_sms_on")));
            invite.addActor(imInvite);
            invite.addActor(this.inviteFbButton);
            this.inviteFbButton.setPosition(imInvite.getWidth() - this.inviteFbButton.getWidth() - 20.0f, (imInvite.getHeight() / 2) - (this.inviteFbButton.getHeight() / 2));
            Label labelInvite = new Label("3. Mời bạn bè tham gia", labelStyle);
            labelInvite.setPosition(10.0f, 10.0f);
            invite.addActor(labelInvite);

            labelInviteDescription = new Label("Mức thưởng: <coin> Xu", labelStyle15);
            labelInviteDescription.setPosition(10.0f, 40.0f);
            invite.addActor(labelInviteDescription);

            // A Group has no preferred size of its own, so each tab is given its background's size
            // before being added. Otherwise its table cell would be laid out with the wrong size.
            like.setSize(imlike.getWidth(), imlike.getHeight());
            share.setSize(imShare.getWidth(), imShare.getHeight());
            invite.setSize(imInvite.getWidth(), imInvite.getHeight());
            // Rows stack top to bottom in the order invite, share, like.
            tbInvite.add(invite).padTop(5);
            tbInvite.row();
            tbInvite.add(share).padTop(5);
            tbInvite.row();
            tbInvite.add(like).padTop(5);
        }
        int loginType = Data.LOGIN_TYPE;
        shareFbButton.setVisible(true);
        likeFbButton.setVisible(true);
        rateButton.setVisible(true);
        inviteFbButton.setVisible(true);
        downloadButton.setVisible(true);
        // Stops a close animation that is still running, so it cannot shrink the board again after
        // it reopens.
        freeCoinBoard.clearActions();
        // The board opens collapsed and only becomes visible once something scales it up.
        freeCoinBoard.setScale(0.0f);
        // Adding an actor that already has a parent detaches it first, so this brings the board
        // back to the top of the stage.
        frontStage.addActor(freeCoinBoard);

    }

    /**
     * Same build-once, reset-every-call pattern as the free-coin board, using the dialog
     * background.
     */
    private void initConfirmBoard() {
        if (confirmTable == null) {
            confirmTable = new Table();
            confirmTable.setTransform(true);
            // As with the free-coin board, buttons on the dialog still get the touch because the
            // event is not stopped.
            confirmTable.addCaptureListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    return true;// don't forward the touch event to below
                }
            });
            Image backImage = new Image(loader.assignRegion("dialog"));
            confirmTable.addActor(backImage);
            confirmTable.setPosition((Game.VIRTUAL_WIDTH - backImage.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - backImage.getHeight()) / 2);
            confirmTable.setOrigin(backImage.getWidth() / 2, backImage.getHeight() / 2);
            confirmLabel = new Label("", new LabelStyle(font20, Color.WHITE));
            confirmTable.addActor(confirmLabel);
            okConfirmButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_yes_up")), null);
            // Both buttons are placed relative to the dialog background's origin, with yes on the
            // right and no on the left.
            okConfirmButton.setPosition(212.0f, 186.0f);
            confirmTable.addActor(okConfirmButton);
            cancelConfirmButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
            cancelConfirmButton.setPosition(40.0f, 186.0f);
            cancelConfirmButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean handled = false;
                    if (button == Input.Buttons.LEFT) {
                        cancelConfirmButton.setColor(.8f, .8f, .8f, 1f);
                        handled = true;
                    }
                    return handled;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    cancelConfirmButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    confirmTable.clearActions();
                    confirmTable.addAction(Actions.parallel(
                            Actions.scaleTo(0.0f, 0.0f, 0.4f,
                                    Interpolation.swingIn),
                            Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                    // alertMarquee is read here, so it must be set before the dialog is first
                    // cancelled.
                    alertMarquee.setVisible(false);
                }
            });
            confirmTable.addActor(cancelConfirmButton);
        }
        confirmTable.clearActions();
        confirmTable.setScale(0.0f);
        frontStage.addActor(confirmTable);
    }

}
