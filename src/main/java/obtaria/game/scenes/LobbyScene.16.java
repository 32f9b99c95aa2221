package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import obtaria.connect.ISFSConnector;
import obtaria.game.core.Constants;
import obtaria.game.core.GameBai;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ManualState;
import obtaria.utils.Utils;

public class LobbyScene extends ManualState {

    // resource loader
    private SceneLoader loader = new SceneLoader(parent,
            new String[]{"atlas/_eee.atlas", "atlas/_kkk.atlas", "atlas/_mmm.atlas"});
    // background
    private TextureRegion background;
    // marquee
    private StretchImage marquee;
    // dialog
    private Table alertBoard;
    private Label alertLabel;
    private StretchImage alertMarquee;
    private float dialogWidth;
    private float dialogHeight;
    Button okButton;
    // advertisement
    private String adString = "";
    private Image adImage;
    private float adPosX;
    private float adPosY;
    private float adTime;
    private float adWaitingTime;
    // change password
    private Table changePassBoard;
    Button okChangePassButton;
    Button closeChangePassBoard;
    private TextField oldPassField;
    private TextField newPassField;
    private TextField confirmPassField;
    // top rich
    private Table topRichBoard;
    Button closeTopRichBoard;
    private ScrollPane topRichScroll;
    private Table topRichContainer;
    private Label topRichLoadingLabel;
    // top reset
    private Table topResetBoard;
    Button closeTopResetBoard;
    private ScrollPane topResetScroll;
    private Table topResetContainer;
    private Label topResetLoadingLabel;
    // fonts
    private BitmapFont font15;
    private BitmapFont font20;
    private BitmapFont font30;
    // toast
    private Table toast;
    // front stage
    private Stage frontStage;
    // connector
    private ISFSConnector connector;

    /**
     * The board is built only on the first call. Every call then clears pending actions, collapses
     * it to scale 0 and re-adds it to the front stage. It stays invisible until an action scales
     * it back up.
     */
    private void initChangePassBoard() {
        if (this.changePassBoard == null) {
            this.changePassBoard = new Table();
            // Returning true swallows touches on the board's empty areas so they do not reach
            // actors behind it.
            this.changePassBoard.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            // Transform must stay on, otherwise the Table ignores its scale when drawing and the
            // open and close animations would not show.
            this.changePassBoard.setTransform(true);
            final Image background = new Image(loader.assignRegion("board_background"));
            this.changePassBoard.addActor(background);
            this.changePassBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2f, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2f + 5);
            // A centred origin makes the scale animation grow and shrink around the middle of the
            // board.
            this.changePassBoard.setOrigin(background.getWidth() / 2f, background.getHeight() / 2f);
            this.closeChangePassBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            this.closeChangePassBoard.setPosition(540, 0);
            this.closeChangePassBoard.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean handled;
                    // Only the primary button starts a press. For other buttons false is returned,
                    // so touchUp is never delivered to this listener.
                    if (button == 0) {
                        LobbyScene.this.closeChangePassBoard.setColor(0.8f, 0.8f, 0.8f, 1);
                        handled = true;
                    } else handled = false;
                    return handled;
                }

                @Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    LobbyScene.this.closeChangePassBoard.setColor(1, 1, 1, 1);
                    LobbyScene.this.marquee.setVisible(false);
                    LobbyScene.this.changePassBoard.clearActions();
                    // Closing scales to 0 in 0.4 s while fading out over 0.6 s. The board stays in
                    // the stage, only collapsed and transparent.
                    LobbyScene.this.changePassBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
            });
            this.changePassBoard.addActor(this.closeChangePassBoard);
            final Image imgChangePass = new Image(loader.assignRegion("doi_mat_khau"));
            imgChangePass.setPosition((background.getWidth() - imgChangePass.getWidth()) / 2.0f, 20);
            this.changePassBoard.addActor(imgChangePass);
            final TextureRegion upRegion = loader.assignRegion("edittext");
            final TextField.TextFieldStyle txfStyle = new TextField.TextFieldStyle();
            txfStyle.font = FontFactory.getFont20();
            txfStyle.fontColor = Color.WHITE;
            txfStyle.background = new TextureRegionDrawable(upRegion);
            txfStyle.background.setLeftWidth(10);
            // A cursor drawable is set only on desktop.
            if (GameBai.platform == GameBai.Platform.Desktop) txfStyle.cursor = new TextureRegionDrawable(loader.assignRegion("cursor"));
            this.oldPassField = new TextField("", txfStyle);
            // getRegionWidth() / 2 is integer division. With an odd width such as 301, the field
            // sits 0.5 px off centre.
            this.oldPassField.setPosition(background.getWidth() / 2.0f - upRegion.getRegionWidth() / 2, 90);
            this.oldPassField.setWidth(upRegion.getRegionWidth());
            this.oldPassField.setHeight(upRegion.getRegionHeight());
            this.oldPassField.setMessageText("Mật khẩu cũ");
            this.oldPassField.setPasswordMode(true);
            this.oldPassField.setPasswordCharacter('*');
            this.oldPassField.setOnscreenKeyboard(this.parent.getVirtualKeyboard());
            this.oldPassField.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    LobbyScene.this.parent.getVirtualKeyboard().registerTextField(LobbyScene.this.oldPassField, 2, 0);
                    return true;
                }
            });
            this.changePassBoard.addActor(this.oldPassField);
            this.newPassField = new TextField("", txfStyle);
            // Each field sits one region height plus 20 px past the previous one. With a height of
            // 50 the fields land at 90, 160 and 230, and OK at 300.
            this.newPassField.setPosition(background.getWidth() / 2.0f - upRegion.getRegionWidth() / 2, this.oldPassField.getY() + upRegion.getRegionHeight() + 20);
            this.newPassField.setWidth(upRegion.getRegionWidth());
            this.newPassField.setHeight(upRegion.getRegionHeight());
            this.newPassField.setMessageText("Mật khẩu mới");
            this.newPassField.setPasswordMode(true);
            this.newPassField.setPasswordCharacter('*');
            this.newPassField.setOnscreenKeyboard(this.parent.getVirtualKeyboard());
            this.newPassField.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    LobbyScene.this.parent.getVirtualKeyboard().registerTextField(LobbyScene.this.newPassField, 2, 0);
                    return true;
                }
            });
            this.changePassBoard.addActor(this.newPassField);
            this.confirmPassField = new TextField("", txfStyle);
            this.confirmPassField.setPosition(background.getWidth() / 2.0f - upRegion.getRegionWidth() / 2, this.newPassField.getY() + upRegion.getRegionHeight() + 20);
            this.confirmPassField.setWidth(upRegion.getRegionWidth());
            this.confirmPassField.setHeight(upRegion.getRegionHeight());
            this.confirmPassField.setMessageText("Nhập lại mật khẩu");
            this.confirmPassField.setPasswordMode(true);
            this.confirmPassField.setPasswordCharacter('*');
            this.confirmPassField.setOnscreenKeyboard(this.parent.getVirtualKeyboard());
            this.confirmPassField.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    LobbyScene.this.parent.getVirtualKeyboard().registerTextField(LobbyScene.this.confirmPassField, 2, 0);
                    return true;
                }
            });
            this.changePassBoard.addActor(this.confirmPassField);
            this.okChangePassButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
            this.okChangePassButton.setPosition(background.getWidth() / 2.0f - this.okChangePassButton.getWidth() / 2.0f, this.confirmPassField.getY() + upRegion.getRegionHeight() + 20);
            this.okChangePassButton.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean handled;
                    if (button == 0) {
                        LobbyScene.this.okChangePassButton.setColor(0.8f, 0.8f, 0.8f, 1);
                        handled = true;
                    } else handled = false;
                    return handled;
                }

                @Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    LobbyScene.this.okChangePassButton.setColor(1, 1, 1, 1);
                    final String oldPass = LobbyScene.this.oldPassField.getText();
                    final String newPass = LobbyScene.this.newPassField.getText();
                    final String confPass = LobbyScene.this.confirmPassField.getText();
                    // The fields are checked in order: old, new, confirm. Only the first empty one
                    // gets a toast, and null counts as empty. The mismatch check runs only when
                    // all three are filled. Only the old and new passwords are sent.
                    if (oldPass != null && oldPass.length() > 0) if (newPass != null && newPass.length() > 0) if (confPass != null && confPass.length() > 0) if (!confPass.equals(newPass)) LobbyScene.this.toast("Xác nhận mật khẩu mới không chính xác!"); else {
                        // The board closes before the request is sent, so the result has to be
                        // reported elsewhere.
                        LobbyScene.this.marquee.setVisible(false);
                        LobbyScene.this.changePassBoard.clearActions();
                        LobbyScene.this.changePassBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
                        final ISFSObject params = new SFSObject();
                        params.putUtfString("old_password", oldPass);
                        params.putUtfString("new_password", newPass);
                        LobbyScene.this.connector.send("lobby.change_pass", params, true);
                    } else LobbyScene.this.toast("Chưa xác nhận mật khẩu mới!"); else LobbyScene.this.toast("Chưa nhập mật khẩu mới!"); else LobbyScene.this.toast("Chưa nhập mật khẩu cũ!");
                }
            });
            this.changePassBoard.addActor(this.okChangePassButton);
        }
        this.changePassBoard.clearActions();
        this.changePassBoard.setScale(0f);
        this.frontStage.addActor(this.changePassBoard);
    }

    private void initTopRichBoard() {
        if (this.topRichBoard == null) {
            this.topRichBoard = new Table();
            this.topRichBoard.setTransform(true);
            // This swallows touches on the board so actors underneath are not triggered.
            this.topRichBoard.addListener(new InputListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            final Image background = new Image(loader.assignRegion("bigbg"));
            this.topRichBoard.addActor(background);
            this.topRichBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2f, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2f + 10);
            this.topRichBoard.setOrigin(background.getWidth() / 2f, background.getHeight() / 2f);
            this.closeTopRichBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            // The close button is aligned to the right edge of the background and hangs 5 px
            // beyond it.
            this.closeTopRichBoard.setPosition(background.getWidth() - this.closeTopRichBoard.getWidth() + 5, 0);
            this.closeTopRichBoard.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean handled;
                    if (button == 0) {
                        LobbyScene.this.closeTopRichBoard.setColor(0.8f, 0.8f, 0.8f, 1);
                        handled = true;
                    } else handled = false;
                    return handled;
                }

                @Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    LobbyScene.this.closeTopRichBoard.setColor(1, 1, 1, 1);
                    LobbyScene.this.marquee.setVisible(false);
                    LobbyScene.this.topRichBoard.clearActions();
                    LobbyScene.this.topRichBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
            });
            this.topRichBoard.addActor(this.closeTopRichBoard);
            final Image backgroundContent = new Image(loader.assignRegion("bigInnerbg"));
            // The inner background is anchored 30 px in from the far edges of the outer one on
            // both axes.
            backgroundContent.setPosition(background.getWidth() - backgroundContent.getWidth() - 30, background.getHeight() - backgroundContent.getHeight() - 30);
            this.topRichBoard.addActor(backgroundContent);
            final Image titleTopRichContent = new Image(loader.assignRegion("toptab"));
            titleTopRichContent.setPosition(background.getWidth() / 2.0f - titleTopRichContent.getWidth() / 2.0f - 3, 83);
            this.topRichBoard.addActor(titleTopRichContent);
            final Image title = new Image(loader.assignRegion("top_money"));
            title.setPosition((background.getWidth() - title.getWidth()) / 2.0f, 30);
            this.topRichBoard.addActor(title);
            final Image titleContentLabelTop = new Image(loader.assignRegion("toplabel"));
            final Image titleContentLabelName = new Image(loader.assignRegion("ten_dai_gia"));
            final Image titleContentLabelCoin = new Image(loader.assignRegion("so_xu"));
            // The column headers sit 20, 150 and 500 px from the tab's left edge and are each
            // centred vertically on it.
            titleContentLabelTop.setPosition(titleTopRichContent.getX() + 20, titleTopRichContent.getY()
                    + titleTopRichContent.getHeight() / 2.0f - titleContentLabelTop.getHeight() / 2.0f);
            this.topRichBoard.addActor(titleContentLabelTop);
            titleContentLabelName.setPosition(titleTopRichContent.getX() + 150, titleTopRichContent.getY()
                    + titleTopRichContent.getHeight() / 2.0f - titleContentLabelName.getHeight() / 2.0f);
            this.topRichBoard.addActor(titleContentLabelName);
            titleContentLabelCoin.setPosition(titleTopRichContent.getX() + 500, titleTopRichContent.getY()
                    + titleTopRichContent.getHeight() / 2.0f - titleContentLabelCoin.getHeight() / 2.0f);
            this.topRichBoard.addActor(titleContentLabelCoin);
            this.topRichContainer = new Table();
            // 4 is Align.bottom, so rows gather at that edge when they are shorter than the pane.
            this.topRichContainer.align(4);
            this.topRichScroll = new ScrollPane(this.topRichContainer);
            // Horizontal scrolling is disabled; the list only scrolls vertically.
            this.topRichScroll.setScrollingDisabled(true, false);
            this.topRichScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            // The list spans the tab width plus 10 px on each side, starts 1 px past the tab and
            // is 270 px tall.
            this.topRichScroll.setBounds(titleTopRichContent.getX() - 10, titleTopRichContent.getY() + titleTopRichContent.getHeight() + 1,
                    titleTopRichContent.getWidth() + 20, 270);
            this.topRichBoard.addActor(this.topRichScroll);
            this.topRichLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(this.font20, Color.WHITE));
            this.topRichLoadingLabel.setPosition((background.getWidth() - this.topRichLoadingLabel.getWidth()) / 2.0f, 200);
            this.topRichBoard.addActor(this.topRichLoadingLabel);
        }
        this.topRichBoard.clearActions();
        this.topRichBoard.setScale(0f);
        this.frontStage.addActor(this.topRichBoard);
    }

    private void initTopResetBoard() {
        if (this.topResetBoard == null) {
            this.topResetBoard = new Table();
            this.topResetBoard.setTransform(true);
            this.topResetBoard.addListener(new InputListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            final Image background = new Image(loader.assignRegion("board_background"));
            this.topResetBoard.addActor(background);
            this.topResetBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2f, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2f + 5);
            this.topResetBoard.setOrigin(background.getWidth() / 2f, background.getHeight() / 2f);
            this.closeTopResetBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            this.closeTopResetBoard.setPosition(540, 0);
            this.closeTopResetBoard.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean handled;
                    if (button == 0) {
                        LobbyScene.this.closeTopResetBoard.setColor(0.8f, 0.8f, 0.8f, 1);
                        handled = true;
                    } else handled = false;
                    return handled;
                }

                @Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    LobbyScene.this.closeTopResetBoard.setColor(1, 1, 1, 1);
                    LobbyScene.this.marquee.setVisible(false);
                    LobbyScene.this.topResetBoard.clearActions();
                    LobbyScene.this.topResetBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
            });
            this.topResetBoard.addActor(this.closeTopResetBoard);
            final Label title = new Label("TOP PHÁ SẢN", new Label.LabelStyle(this.font30, new Color(1, 1, 1, 0.5f)));
            title.setPosition((background.getWidth() - title.getWidth()) / 2.0f, 25);
            this.topResetBoard.addActor(title);
            this.topResetContainer = new Table();
            this.topResetContainer.align(4);
            this.topResetScroll = new ScrollPane(this.topResetContainer);
            this.topResetScroll.setScrollingDisabled(true, false);
            this.topResetScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            this.topResetScroll.setBounds(10, 75, 550, 270);
            this.topResetBoard.addActor(this.topResetScroll);
            this.topResetLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(this.font15, Color.WHITE));
            this.topResetLoadingLabel.setPosition((background.getWidth() - this.topResetLoadingLabel.getWidth()) / 2.0f, 180);
            this.topResetBoard.addActor(this.topResetLoadingLabel);
        }
        this.topResetBoard.clearActions();
        this.topResetBoard.setScale(0f);
        this.frontStage.addActor(this.topResetBoard);
    }

    @Override
	public void onErrorDispatched(String message) {
        // The message is wrapped to the dialog width less 40 px, measured with the 22 px font.
        final String s = Utils.alignString(message, this.dialogWidth - 40, FontFactory.getFont22());
        this.alertLabel.setText(s);
        this.alertLabel.pack();
        // The label is centred across the dialog and vertically in the space above the OK button
        // and a 10 px gap. For example, with height 300, button 60 and label 40, y = (300 - 60 -
        // 10 - 40) / 2 = 95.
        this.alertLabel.setPosition((this.dialogWidth - this.alertLabel.getWidth()) / 2.0f, (this.dialogHeight - this.okButton.getHeight()
                        - 10 - this.alertLabel.getHeight()) / 2.0f);
        // This removes every listener on the button, including the press-state listener that
        // Button adds itself. After an error the only action left on OK is quitting the app.
        this.okButton.clearListeners();
        this.okButton.addListener(new ClickListener() {
            @Override
			public void clicked(InputEvent event, float x, float y) {
                Gdx.app.exit();
            }
        });
        this.alertBoard.clearActions();
        this.alertBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));
        // Only one marquee is shown at a time: the lobby marquee is hidden and the alert one takes
        // over.
        if (this.marquee.isVisible()) this.marquee.setVisible(false);
        this.alertMarquee.setVisible(true);
    }

    @Override
	public void load() {
        this.loader.load();
    }

    @Override
	public void unload() {
        this.loader.unload();
    }

    private void drawAdvertisement(final SpriteBatch batch) {
        final BitmapFont.TextBounds textBound = FontFactory.getFont20().getBounds(this.adString);
        this.adPosX = this.adImage.getX() + 5;
        this.adPosY = this.adImage.getY() + (this.adImage.getHeight() - textBound.height) / 2.0f - 2;
        // A negative adTime means the scroll is paused. While running, the text moves left by
        // ADVERTISEMENT_SPEED * adTime until it has travelled its width plus the 80 px gap. For
        // example, at speed 50 and width 320 the cycle ends once adTime passes 8. The position is
        // then set so the second copy sits exactly where the first one began, so the pause shows
        // no jump.
        if (this.adTime >= 0) if (Constants.ADVERTISEMENT_SPEED * this.adTime > textBound.width + 80) {
            this.adPosX -= textBound.width + 80;
            this.adTime = -1;
            this.adWaitingTime = 0;
        } else this.adPosX -= Constants.ADVERTISEMENT_SPEED * this.adTime;
        // The batch is flushed before the clip is pushed, so sprites already queued are not cut by
        // it. It is flushed again before the pop, so the two text draws are rendered while the
        // clip is still active.
        batch.flush();
        final Rectangle scissor = new Rectangle();
        // The clip rectangle is the ad image inset by 5 px on the left and right. Text that
        // scrolls past either side is hidden.
        final Rectangle bound = new Rectangle(this.adImage.getX() + 5, this.adImage.getY(), this.adImage.getWidth() - 10,
                this.adImage.getHeight());
        // This converts the local rectangle to screen pixels through the scene camera, the
        // viewport offset and the batch transform. The scissor therefore follows any letterboxing.
        ScissorStack.calculateScissors(this.parent.getCamera(), this.parent.getViewPort().x, this.parent.getViewPort().y, this.parent.getViewPort().width,
                this.parent.getViewPort().height, batch.getTransformMatrix(), bound, scissor);
        ScissorStack.pushScissors(scissor);
        FontFactory.getFont20().setColor(Color.WHITE);
        FontFactory.getFont20().draw(batch, this.adString, this.adPosX, this.adPosY);
        // The second copy trails the first by the text width plus 80 px, so the strip wraps
        // without an empty stretch while scrolling.
        FontFactory.getFont20().draw(batch, this.adString, this.adPosX + textBound.width + 80, this.adPosY);
        batch.flush();
        ScissorStack.popScissors();
    }

    // Cuts the name so it fits the width, appending "..." when shortened.
    private String checkLengthOfString(final String userName, final BitmapFont font, final float width) {
        final char[] ch = userName.toCharArray();
        String result = "";
        String temp = "";
        // This is the width reserved for the ellipsis.
        final float off = font.getBounds("...").width;
        for (int i = 0; i < ch.length; i++) {
            temp = temp + ch[i];
            final BitmapFont.TextBounds bound = font.getBounds(temp);
            if (bound.width > width - off) break;
            result = result + ch[i];
        }
        // The ellipsis is appended only when at least one character was dropped.
        if (result.length() != userName.length()) result = result + "...";
        return result;
    }

}
