package obtaria.game.scenes;

import braravan.World;
import braravan.managers.GroupManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import obtaria.connect.ISFSConnector;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.objects.LevelUp;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

public abstract class Scene extends obtaria.impl.State {

    protected ISFSConnector connector;

    protected World world;

    protected Stage backStage;

    protected Stage frontStage;

    private SceneLoader stateLoader;

    private Label timeLabel;

    private SimpleDateFormat sdf;

    private BitmapFont font15;

    private BitmapFont font20;

    private BitmapFont font30;

    private LevelUp levelUp;

    private StretchImage marquee;

    private Image signalImage;

    private Table popupBoard;

    private Table topResetBoard;

    private Table topRichBoard;

    private Table infoBoard;

    private Label label;

    private Label alertLabel;

    private Table inviteContainer;

    private Table confirmTable;

    private Button cancelConfirmButton;

    private Button okConfirmButton;

    private Label confirmLabel;

    private Label inviteLabel;

    private Table toast;

    private NinePatch patch;

    private Table mailBoard;

    private Table inviteBoard;

    private Table passSettingBoard;

    private Label foreRestartAlertLabel;

    private float dialogWidth;

    private int keycode;

    private float dialogHeight;

    private boolean setPass;

    private StretchImage alertMarquee;
    private Button okButton;
    private Table alertBoard;

    private TextureRegionDrawable lockImage;
    private TextureRegionDrawable unlockImage;
    protected Button lockButton;
    protected Button inviteButton;

    private TextureRegionDrawable[] wifiSignal;

    private TextureRegionDrawable[] mobiSignal;

    public enum State {
        Loading, Running
    }

    @Override
    public final void assignResources() {
        // Each load gets a fresh World, and its GroupManager is registered before initialize()
        // runs.
        world = new World();

        // Stage.clear also removes the root's listeners, so adding the key listener below on every
        // call does not stack copies. Cached actors are re-added after this.
        frontStage.clear();
        backStage.clear();

        font15 = FontFactory.getFont18();
        font20 = FontFactory.getFont22();
        font30 = FontFactory.getFont30();

        world.setManager(new GroupManager());

        frontStage.addListener(new InputListener() {

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                boolean keyBack = false;
                // BACK acts only when its release matches the last key pressed in this stage, so a
                // release whose press went elsewhere is ignored. Resetting to -1 stops one press
                // from acting twice.
                if (keycode == Keys.BACK
                        && Scene.this.keycode == keycode) {
                    Scene.this.keycode = -1;
                    keyBack = true;
                    // popups
                    if (alertBoard.getScaleX() > 0f) {
                        // While the alert is showing, BACK is consumed without closing it or
                        // reaching onBackPressed.
                        return keyBack;
                    }
                    
                    if (popupBoard.getScaleX() > 0f) {
                        alertMarquee.setVisible(false);
                        popupBoard.clearActions();
                        popupBoard.addAction(Actions.parallel(Actions.scaleTo(0f,
                                0f, 0.4f, Interpolation.swingIn), Actions.alpha(0f,
                                0.6f, Interpolation.fade)));
                        return keyBack;
                    }
                    if (confirmTable.getScaleX() > 0f) {
                        alertMarquee.setVisible(false);
                        confirmTable.clearActions();
                        confirmTable.addAction(Actions.parallel(Actions.scaleTo(
                                0f, 0f, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0f, 0.6f, Interpolation.fade)));
                        return keyBack;
                    }
                    if (inviteBoard.getScaleX() > 0f) {
                        marquee.setVisible(false);
                        inviteBoard.clearActions();
                        inviteBoard.addAction(Actions.parallel(Actions.scaleTo(
                                0f, 0f, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0f, 0.6f, Interpolation.fade)));
                        return keyBack;
                    }
                    if (passSettingBoard.getScaleX() > 0f) {
                        marquee.setVisible(false);
                        passSettingBoard.clearActions();
                        passSettingBoard.addAction(Actions.parallel(Actions
                                .scaleTo(0f, 0f, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0f, 0.6f, Interpolation.fade)));
                        return keyBack;
                    }
                    if (mailBoard.getScaleX() > 0f) {
                        marquee.setVisible(false);
                        mailBoard.clearActions();
                        mailBoard.addAction(Actions.parallel(Actions.scaleTo(0f,
                                0f, 0.4f, Interpolation.swingIn), Actions.alpha(0f,
                                0.6f, Interpolation.fade)));
                        return keyBack;
                    }
                    if (infoBoard.getScaleX() > 0f) {
                        marquee.setVisible(false);
                        infoBoard.clearActions();
                        infoBoard
                                .addAction(Actions.parallel(Actions.scaleTo(0f,
                                        0f, 0.4f, Interpolation.swingIn),
                                        Actions.alpha(0f, 0.6f,
                                                Interpolation.fade)));
                        return keyBack;
                    }
                    if (topRichBoard.getScaleX() > 0f) {
                        marquee.setVisible(false);
                        topRichBoard.clearActions();
                        topRichBoard.addAction(Actions.parallel(Actions.scaleTo(
                                0f, 0f, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0f, 0.6f, Interpolation.fade)));
                        return keyBack;
                    }
                    if (topResetBoard.getScaleX() > 0f) {
                        marquee.setVisible(false);
                        topResetBoard.clearActions();
                        topResetBoard.addAction(Actions.parallel(Actions.scaleTo(
                                0f, 0f, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0f, 0.6f, Interpolation.fade)));
                        return keyBack;
                    }
                    
                    // Reached only when none of the tracked boards is open.
                    onBackPressed();
                }
                return keyBack;
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Every key press is recorded for the BACK check in keyUp, but only BACK is
                // claimed.
                Scene.this.keycode = keycode;
                if (keycode == Keys.BACK) {
                    return true;
                }
                return false;
            }

        });

        // Subclass content is added before the shared overlays, so the level-up, dialogs, toast
        // and alert draw above it.
        initialize();

        // Set after initialize(), so a subclass still sees the previous value while initializing.
        Data.RoomJoinReal = Data.RoomName;

        // Built once and reused, and each load only clears its actions and hides it. The
        // yellow_number regions are copied out in atlas order.
        if (levelUp == null) {
            TextureRegion lvNormal = stateLoader.assignRegion("level_up");
            Array<TextureAtlas.AtlasRegion> lvNumberRegions = parent.getAssetManager()
                    .get("atlas/_fff.atlas", TextureAtlas.class)
                    .findRegions("yellow_number");
            TextureRegion[] lvNumber = new TextureRegion[lvNumberRegions.size];
            int i = 0;
            for (TextureRegion t : lvNumberRegions) {
                lvNumber[i++] = t;
            }
            levelUp = new LevelUp(lvNormal, Gdx.files.internal("effect/star.p"),
                    Gdx.files.internal("effect"), lvNumber);
        }
        levelUp.clearActions();
        levelUp.setVisible(false);
        frontStage.addActor(levelUp);

        if (alertMarquee == null) {
            alertMarquee = new StretchImage(stateLoader.assignPatch("marquee"));
            alertMarquee.addListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                        int pointer, int button) {
                    return true;
                }
            });

            // Covers the whole virtual screen, and its touch-down returns true, so presses on it
            // are taken here.
            alertMarquee.setWidth(Game.VIRTUAL_WIDTH);
            alertMarquee.setHeight(Game.VIRTUAL_HEIGHT);
            alertMarquee.setVisible(false);
        }
        frontStage.addActor(alertMarquee);

        if (confirmTable == null) {
            confirmTable = new Table();
            // A Table must have transform on to draw its scale, and the open and close animations
            // depend on that. The origin at the dialog centre makes it grow and shrink from the
            // middle.
            confirmTable.setTransform(true);
            // Every touch-down inside the dialog is reported handled during the capture phase.
            confirmTable.addCaptureListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                        int pointer, int button) {
                    return true;
                }
            });

            Image backImage = new Image(stateLoader.assignRegion("dialog"));
            confirmTable.addActor(backImage);
            confirmTable.setPosition(
                    (Game.VIRTUAL_WIDTH - backImage.getWidth()) / 2f,
                    (Game.VIRTUAL_HEIGHT - backImage.getHeight()) / 2f);
            confirmTable.setOrigin(backImage.getWidth() / 2f,
                    backImage.getHeight() / 2f);

            confirmLabel = new Label("", new Label.LabelStyle(font20,
                    Color.WHITE));
            confirmTable.addActor(confirmLabel);

            okConfirmButton = new Button(new TextureRegionDrawable(
                    stateLoader.assignRegion("button_yes_up")), null);
            okConfirmButton.setPosition(212f, 186f);
            confirmTable.addActor(okConfirmButton);

            cancelConfirmButton = new Button(new TextureRegionDrawable(
                    stateLoader.assignRegion("button_no_up")), null);
            cancelConfirmButton.setPosition(40f, 186f);
            cancelConfirmButton.addListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                        int pointer, int button) {
                    // Only the left button starts a press, and the grey tint marks it until
                    // release.
                    if (button == Buttons.LEFT) {
                        cancelConfirmButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                        int pointer, int button) {
                    // touchUp follows any accepted press, even one released off the button, so the
                    // dialog closes either way.
                    cancelConfirmButton.setColor(Color.WHITE);
                    confirmTable.clearActions();
                    confirmTable.addAction(Actions.parallel(Actions.scaleTo(0f,
                            0f, 0.4f, Interpolation.swingIn), Actions.alpha(0f,
                            0.6f, Interpolation.fade)));
                    alertMarquee.setVisible(false);
                }
            });
            confirmTable.addActor(cancelConfirmButton);

        }
        // Every load starts with the dialog closed, which is the state the BACK handler tests for.
        confirmTable.setScale(0f);
        frontStage.addActor(confirmTable);

        initPopupBoard();

        initAskReset();

        if (foreRestartAlertLabel == null) {
            foreRestartAlertLabel = new Label("", new Label.LabelStyle(
                    font30, new Color(1f, 1f, 0f, 0.7f)));
        }
        // Hidden on each load until something shows it.
        foreRestartAlertLabel.setVisible(false);
        frontStage.addActor(foreRestartAlertLabel);

        if (toast == null) {
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.background = new NinePatchDrawable(patch);
            labelStyle.font = FontFactory.getFont18();
            labelStyle.fontColor = Color.WHITE;

            label = new Label("", labelStyle);
            label.setAlignment(0);
            toast = new Table();
            toast.setTransform(true);
            toast.addActor(label);
        }
        // The toast also starts hidden at scale 0. Its label uses the shared patch as background.
        toast.setScale(0f);
        frontStage.addActor(toast);

        if (alertBoard == null) {
            alertBoard = new Table();
            alertBoard.setTransform(true);
            // Every event passing through the alert board is marked handled in the capture phase.
            alertBoard.addCaptureListener(new EventListener() {

                @Override
                public boolean handle(Event event) {
                    return true;
                }

            });

            TextureRegion gradDialog = stateLoader.assignRegion("dialog");
            Image backImage = new Image(gradDialog);
            // Set only when the alert board is first created, and kept across later loads.
            dialogWidth = backImage.getWidth();
            dialogHeight = backImage.getHeight();
            alertBoard.addActor(backImage);
            alertBoard.setPosition(
                    (Game.VIRTUAL_WIDTH - dialogWidth) / 2f,
                    (Game.VIRTUAL_HEIGHT - dialogHeight) / 2f);
            alertBoard.setOrigin(dialogWidth / 2f, dialogHeight / 2f);

            TextureRegion okBtUp = stateLoader.assignRegion("button_ok_up");
            okButton = new Button(new TextureRegionDrawable(okBtUp), null);
            // Centred across the dialog and inset 20 units from its far edge. A 400-wide dialog
            // with a 100-wide button gives x = 150.
            okButton.setPosition((dialogWidth - okButton.getWidth()) / 2f,
                    dialogHeight - okButton.getHeight() - 20f);
            alertBoard.addActor(okButton);

            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = FontFactory.getFont22();
            labelStyle.fontColor = Color.WHITE;
            alertLabel = new Label("", labelStyle);
            alertLabel.setAlignment(0);
            alertBoard.addActor(alertLabel);
        }

        // The alert starts closed each load, so the BACK handler's first check passes until it is
        // opened.
        alertBoard.setScale(0f);
        frontStage.addActor(alertBoard);

        if (timeLabel == null) {
            Calendar cal = Calendar.getInstance();
            // The Calendar only supplies its zone to the formatter.
            TimeZone tz = TimeZone.getTimeZone("Asia/Ho_Chi_Minh");
            cal.setTimeZone(tz);

            // "HH" gives a 24-hour clock with the marker trailing it, e.g. 14:05 PM. The time is
            // always shown in the fixed zone, not the device's.
            sdf = new SimpleDateFormat("HH:mm aa");
            sdf.setTimeZone(cal.getTimeZone());

            Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont14(),
                    new Color(1f, 1f, 1f, 0.3f));

            timeLabel = new Label("", labelStyle);
            timeLabel.setPosition(60f, 40f);

        }
        backStage.addActor(timeLabel);

        if (lockImage == null) {
            lockImage = new TextureRegionDrawable(stateLoader.assignRegion("lock_button"));
        }
        if (unlockImage == null) {
            unlockImage = new TextureRegionDrawable(stateLoader.assignRegion("unlock_button"));
        }
        if (lockButton == null) {
            lockButton = new Button(lockImage, null);
            lockButton.addListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                        int pointer, int button) {
                    if (button == Buttons.LEFT) {
                        lockButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                        int pointer, int button) {
                    lockButton.setColor(1f, 1f, 1f, 1f);
                    // When a password is set, a press sends an empty one instead of opening the
                    // board.
                    if (setPass) {
                        ISFSObject params = new SFSObject();
                        params.putUtfString("pass", "");
                        connector.send("game.set_room_pass", params, false);
                        return;
                    }
                    // The dark marquee is shown only when the alert's own backdrop is not already
                    // up, so two backdrops never stack.
                    if (!alertMarquee.isVisible()) {
                        marquee.setVisible(true);
                    }
                    passSettingBoard.clearActions();
                    passSettingBoard.addAction(Actions.parallel(Actions.scaleTo(1f, 1f, 0.4f,
                            Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)));

                }
            });
        }
        // Each load resets the icon to the locked image. Both buttons stay hidden until something
        // shows them.
        lockButton.getStyle().up = lockImage;
        lockButton.setPosition(690, 422);
        lockButton.setVisible(false);
        backStage.addActor(lockButton);

        if (inviteButton == null) {
            inviteButton = new Button(new TextureRegionDrawable(
                    stateLoader.assignRegion("invite_button")), null);
            inviteButton.addListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                        int pointer, int button) {
                    if (button == Buttons.LEFT) {
                        inviteButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                        int pointer, int button) {
                    inviteButton.setColor(1f, 1f, 1f, 1f);
                    if (!alertMarquee.isVisible()) {
                        marquee.setVisible(true);
                    }
                    inviteBoard.clearActions();
                    inviteBoard.addAction(Actions.parallel(Actions.scaleTo(1f, 1f, 0.4f,
                            Interpolation.swingOut), Actions.alpha(1f, 0.6f,
                            Interpolation.fade)));
                    // The list is emptied and a loading text shown before the request goes out, so
                    // old entries are not seen while waiting.
                    inviteLabel.setText("Đang tải dữ liệu...");
                    inviteLabel.pack();
                    inviteLabel.setVisible(true);
                    inviteContainer.clear();
                    connector.send("game.get_list_invite", new SFSObject(), false);

                }
            });
        }
        inviteButton.setPosition(748, 428);
        inviteButton.setVisible(false);
        backStage.addActor(inviteButton);

        if (mobiSignal == null) {
            mobiSignal = new TextureRegionDrawable[4];

            TextureAtlas uiAtlas = parent.getAssetManager().get("atlas/_kkk.atlas",
                    TextureAtlas.class);

            for (int i = 0; i < mobiSignal.length; i++) {
                TextureRegion region = uiAtlas.findRegion("mobi_signal", i);
                // Atlas regions come from the asset manager and outlive this scene. Flipping only
                // unflipped ones stops a repeat load from flipping them back. Indices 0 to 3 must
                // all exist in the atlas.
                if (!region.isFlipY()) {
                    region.flip(false, true);
                }
                mobiSignal[i] = new TextureRegionDrawable(region);
            }
        }

        if (wifiSignal == null) {
            wifiSignal = new TextureRegionDrawable[4];

            TextureAtlas uiAtlas = parent.getAssetManager().get("atlas/_kkk.atlas",
                    TextureAtlas.class);

            for (int i = 0; i < wifiSignal.length; i++) {
                TextureRegion region = uiAtlas.findRegion("wifi_signal", i);
                if (!region.isFlipY()) {
                    region.flip(false, true);
                }
                wifiSignal[i] = new TextureRegionDrawable(region);
            }
        }

        if (signalImage == null) {
            if (GameBai.network == GameBai.Network.MobiData) {
                // Starts at the full-strength icon. The network type is read only when the image
                // is first built.
                signalImage = new Image(mobiSignal[3]);
            } else {
                signalImage = new Image(wifiSignal[3]);
            }
            signalImage.setPosition(140, 25);
        }
        backStage.addActor(signalImage);

    }

}
