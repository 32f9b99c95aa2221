package obtaria.game.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.util.ArrayList;
import java.util.List;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ManualState;

public class LobbyScene extends ManualState {

    private SceneLoader loader = new SceneLoader(parent, new String[]{
            "atlas/_eee.atlas", "atlas/_kkk.atlas", "atlas/_mmm.atlas"
    });
    private Stage frontStage;

    private Table mailBoard;
    private Table mailContent;
    private Table publicMailContainer;
    private Table privateMailContainer;
    private Table mailContentContainer;

    private Label emptyMailLabel;
    private Label mailLoadingLabel;

    private BitmapFont font15;
    private BitmapFont font20;

    private TextButton privateMailTab;
    private TextButton publicMailTab;
    Button closeMailBt;
    Button closeMailButton;
    Button closeSettingBt;
    private Label contentMailLabel;
    private StretchImage marquee;
    private ScrollPane publicMailScroll;
    private ScrollPane privateMailScroll;
    private ScrollPane contentMailScroll;
    private List<String> publicContentMails;
    private List<String> privateContentMails;
    private List<Button> publicMails;
    private List<Button> privateMails;

    private Table settingBoard;
    private CheckBox vibrateCheckbox;
    private CheckBox soundCheckbox;
    private CheckBox notifyCheckbox;

    private void initSettingBoard() {
        // The board is built only once, and later calls reuse the same actors.
        if (settingBoard == null) {
            settingBoard = new Table();
            // Returning true claims every touch on the board, which marks it handled and makes
            // this listener receive the matching touchUp.
            settingBoard.addListener(new InputListener(){
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                    return true;
                }
            });
            // Without transform the table ignores its scale when drawing, and the open and close
            // scale animations would have no effect.
            settingBoard.setTransform(true);
            Image settingBackground = new Image(loader.assignRegion("setting_background"));
            settingBoard.addActor(settingBackground);
            // Centred on the virtual screen, then raised 5 units. For example, with a 1000-wide
            // screen and a 600-wide background, x is 500 - 300 = 200.
            settingBoard.setPosition(Game.VIRTUAL_WIDTH / 2 - settingBackground.getWidth() / 2,
                    Game.VIRTUAL_HEIGHT / 2 - settingBackground.getHeight() / 2 + 5);
            // Scale animations pivot on the origin, so centring it makes the board shrink toward
            // its middle.
            settingBoard.setOrigin(settingBackground.getWidth() / 2, settingBackground.getHeight() / 2);

            closeSettingBt = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            // Aligns the close button with the background's right edge and lets it stick out by 5
            // units.
            closeSettingBt.setPosition(settingBackground.getWidth() - closeSettingBt.getWidth() + 5, 0);
            closeSettingBt.addListener(new ClickListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                    // Only the left button is accepted. Returning false means touchUp is never
                    // delivered for other buttons, so they cannot close the board.
                    if(button == Input.Buttons.LEFT){
                        // The button dims to 80% while pressed, and touchUp restores full colour.
                        closeSettingBt.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                // This fires on release even if the pointer has left the button, so any completed
                // left press closes the board.
                public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                    closeSettingBt.setColor(1, 1, 1, 1);
                    marquee.setVisible(false);
                    settingBoard.clearActions();
                    // The scale reaches 0 after 0.4s while the fade runs for 0.6s. The board stays
                    // on the stage afterward, only shrunk and transparent.
                    settingBoard.addAction(parallel(
                            scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            alpha(0, 0.6f, Interpolation.fade)
                    ));
                }
            });
            settingBoard.addActor(closeSettingBt);

            new Label.LabelStyle(FontFactory.getIciel24p0(), Colors.colorCobanIdol);

            // Setting icon
            Image imageSetting = new Image(new TextureRegionDrawable(loader.assignRegion("setting")));
            imageSetting.setPosition((settingBackground.getWidth() - imageSetting.getWidth()) / 2, 25);
            settingBoard.addActor(imageSetting);

            // Vibrate checkbox
            Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont22(), Color.WHITE);
            Label label1 = new Label("Rung", labelStyle);
            label1.setPosition(settingBackground.getWidth() / 2 - 140, 125);
            settingBoard.addActor(label1);
            // One style is shared by all three checkboxes, so changing it changes all of them.
            CheckBox.CheckBoxStyle checkBoxStytle = new CheckBox.CheckBoxStyle(
                    new TextureRegionDrawable(loader.assignRegion("button_off")),
                    new TextureRegionDrawable(loader.assignRegion("button_on")),
                    font15,
                    Color.WHITE
            );
            vibrateCheckbox = new CheckBox("", checkBoxStytle);
            vibrateCheckbox.setPosition(settingBackground.getWidth() / 2 - 10, 100);
            // The initial state comes from Config before the listener is attached, so setting it
            // here cannot write back into Config.
            vibrateCheckbox.setChecked(Config.VIBRATE);
            vibrateCheckbox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Every toggle writes straight into the static Config flag; nothing is batched
                    // or confirmed.
                    Config.VIBRATE = vibrateCheckbox.isChecked();
                }
            });
            settingBoard.addActor(vibrateCheckbox);

            // Sound checkbox
            Label label2 = new Label("Âm thanh", labelStyle);
            label2.setPosition(settingBackground.getWidth() / 2 - 140, 205);
            settingBoard.addActor(label2);
            soundCheckbox = new CheckBox("", checkBoxStytle);
            soundCheckbox.setPosition(settingBackground.getWidth() / 2 - 10, 180);
            soundCheckbox.setChecked(Config.SOUND);
            soundCheckbox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Config.SOUND = soundCheckbox.isChecked();
                }
            });
            settingBoard.addActor(soundCheckbox);

            // Notification checkbox
            Label label3 = new Label("Thông báo", labelStyle);
            label3.setPosition(settingBackground.getWidth() / 2 - 140, 285);
            settingBoard.addActor(label3);
            notifyCheckbox = new CheckBox("", checkBoxStytle);
            notifyCheckbox.setPosition(settingBackground.getWidth() / 2 - 10, 260);
            notifyCheckbox.setChecked(Config.NOTIFICATION);
            notifyCheckbox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Config.NOTIFICATION = notifyCheckbox.isChecked();
                }
            });
            settingBoard.addActor(notifyCheckbox);
        }

        // Runs on every call, including the first. It stops a close animation still running and
        // collapses the board to scale 0, so a later action can grow it from nothing. addActor
        // also moves the board to the top of the stage's draw order.
        settingBoard.clearActions();
        settingBoard.setScale(0);
        frontStage.addActor(settingBoard);
    }

    private void initMailBoard() {
        if (mailBoard == null) {
            mailBoard = new Table();
            mailBoard.setTransform(true);
            mailBoard.addListener(new InputListener(){
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                    return true;
                }
            });
            Image mailBackground = new Image(loader.assignRegion("board_background"));
            mailBoard.addActor(mailBackground);
            mailBoard.setPosition((Game.VIRTUAL_WIDTH - mailBackground.getWidth()) / 2,
                    (Game.VIRTUAL_HEIGHT - mailBackground.getHeight()) / 2 + 5);
            mailBoard.setOrigin(mailBackground.getWidth() / 2, mailBackground.getHeight() / 2);

            closeMailBt = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            closeMailBt.setPosition(mailBackground.getWidth() - closeMailBt.getWidth() + 10, -5);
            closeMailBt.addListener(new ClickListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                    if(button == Input.Buttons.LEFT){
                        closeMailBt.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                    closeMailBt.setColor(1, 1, 1, 1);
                    marquee.setVisible(false);
                    mailBoard.clearActions();
                    mailBoard.addAction(parallel(
                            scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            alpha(0, 0.6f, Interpolation.fade)
                    ));
                    // Hide mail content
                    if (mailContent.getScaleX() > 0) {
                        mailContent.clearActions();
                        mailContent.addAction(parallel(
                                scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                                alpha(0, 0.6f, Interpolation.fade)
                        ));
                        if (privateMailTab.isChecked()) {
                            privateMailScroll.setVisible(true);
                        } else if (publicMailTab.isChecked()) {
                            publicMailScroll.setVisible(true);
                        }
                    }
                }
            });
            mailBoard.addActor(closeMailBt);

            final Label.LabelStyle wordInfoStyle = new Label.LabelStyle(font20,
                    new Color(1, 1, 1, 0.5f));
            // Both status labels sit at nearly the same spot and start hidden. Only one of them is
            // meant to be visible at a time.
            emptyMailLabel = new Label("Không có thư", wordInfoStyle);
            emptyMailLabel.setPosition(240, 165);
            emptyMailLabel.setVisible(false);
            mailBoard.addActor(emptyMailLabel);
            mailLoadingLabel = new Label("Đang tải dữ liệu...", wordInfoStyle);
            mailLoadingLabel.setPosition(230, 165);
            mailLoadingLabel.setVisible(false);
            mailBoard.addActor(mailLoadingLabel);

            TextButton.TextButtonStyle privateTabStyle = new TextButton.TextButtonStyle();
            privateTabStyle.font = FontFactory.getIciel20p0();
            privateTabStyle.fontColor = new Color(1, 1, 1, 0.3f);
            privateTabStyle.checked = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            privateTabStyle.down = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            privateTabStyle.up = new TextureRegionDrawable(loader.assignRegion("small_tab_unselect"));
            privateTabStyle.checkedFontColor = Colors.colorCobanIdol;
            privateMailTab = new TextButton("", privateTabStyle);
            Image imgPrivateMailTab = new Image(loader.assignRegion("tin_nhan"));
            privateMailTab.addActor(imgPrivateMailTab);
            // The tab text is empty. The icon is a child actor centred by hand, using the tab's
            // size as it is at this point.
            imgPrivateMailTab.setPosition((privateMailTab.getWidth() - imgPrivateMailTab.getWidth()) / 2,
                    (privateMailTab.getHeight() - imgPrivateMailTab.getHeight()) / 2);
            privateMailTab.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    privateMailScroll.setVisible(true);
                    publicMailScroll.setVisible(false);
                    // Empty state depends on the text list, not the button list, so the two lists
                    // have to be kept the same length.
                    if (privateContentMails.size() > 0) {
                        emptyMailLabel.setVisible(false);
                    } else {
                        emptyMailLabel.setVisible(true);
                    }
                    // Hide mail content
                    if (mailContent.getScaleX() > 0) {
                        mailContent.clearActions();
                        mailContent.addAction(parallel(
                                scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                                alpha(0, 0.6f, Interpolation.fade)
                        ));
                    }
                }
            });
            privateMailTab.setPosition(192, 14);
            mailBoard.addActor(privateMailTab);

            TextButton.TextButtonStyle publicTabStyle = new TextButton.TextButtonStyle();
            publicTabStyle.font = FontFactory.getIciel20p0();
            publicTabStyle.fontColor = new Color(1, 1, 1, 0.3f);
            publicTabStyle.checked = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            publicTabStyle.down = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            publicTabStyle.up = new TextureRegionDrawable(loader.assignRegion("small_tab_unselect"));
            publicTabStyle.checkedFontColor = Colors.colorCobanIdol;
            publicMailTab = new TextButton("", publicTabStyle);
            Image imgPublicMailTab = new Image(loader.assignRegion("tin_he_thong"));
            publicMailTab.addActor(imgPublicMailTab);
            imgPublicMailTab.setPosition((publicMailTab.getWidth() - imgPublicMailTab.getWidth()) / 2,
                    (publicMailTab.getHeight() - imgPublicMailTab.getHeight()) / 2);
            publicMailTab.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    privateMailScroll.setVisible(false);
                    publicMailScroll.setVisible(true);
                    if (publicContentMails.size() > 0) {
                        emptyMailLabel.setVisible(false);
                    } else {
                        emptyMailLabel.setVisible(true);
                    }
                    // Hide mail content
                    if (mailContent.getScaleX() > 0) {
                        mailContent.clearActions();
                        mailContent.addAction(parallel(
                                scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                                alpha(0, 0.6f, Interpolation.fade)
                        ));
                    }
                }
            });
            publicMailTab.setPosition(12, 14);
            // Check this tab before the ButtonGroup is built, so the group keeps it as the
            // selected tab; this matches publicMailScroll being the visible list at start.
            publicMailTab.setChecked(true);
            mailBoard.addActor(publicMailTab);

            // The group allows one checked tab at a time and, by default, never zero, so clicking
            // the checked tab leaves it checked. Because publicMailTab is already checked when it
            // joins, it stays the checked one and privateMailTab ends unchecked. The group needs
            // no variable since each button keeps its own reference to it.
            new ButtonGroup<>(privateMailTab, publicMailTab);

            // Mail content
            mailContent = new Table();
            mailContent.setTransform(true);
            Image mailContentBackground = new Image(loader.assignRegion("content_mail"));
            mailContentBackground.setPosition(0, 2);
            mailContent.addActor(mailContentBackground);
            // The x position centres the content panel horizontally inside the mail board, and y
            // is a fixed 70 from the board's bottom.
            mailContent.setPosition((mailBackground.getWidth() - mailContentBackground.getWidth()) / 2, 70);
            // The content starts collapsed. Every getScaleX() > 0 check in this class relies on
            // scale 0 meaning closed.
            mailContent.setScale(0);
            // The origin sits at the panel's centre, so the content also collapses toward its
            // middle.
            mailContent.setOrigin(mailContentBackground.getWidth() / 2, mailContentBackground.getHeight() / 2);

            closeMailButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_messenger")), null);
            closeMailButton.setPosition(mailContentBackground.getWidth() - closeMailButton.getWidth() + 10, -10);
            closeMailButton.addListener(new ClickListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                    if(button == Input.Buttons.LEFT){
                        closeMailButton.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                    closeMailButton.setColor(1, 1, 1, 1);
                    mailContent.clearActions();
                    mailContent.addAction(parallel(
                            scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            alpha(0, 0.6f, Interpolation.fade)
                    ));
                    // Only the list of the checked tab is shown again. If neither tab were
                    // checked, neither list would reappear.
                    if (privateMailTab.isChecked()) {
                        privateMailScroll.setVisible(true);
                    } else if (publicMailTab.isChecked()) {
                        publicMailScroll.setVisible(true);
                    }
                }
            });
            mailContent.addActor(closeMailButton);

            // Add content to mail content
            final Label.LabelStyle mailContentStyle = new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE);
            contentMailLabel = new Label("", mailContentStyle);
            mailContentContainer = new Table();
            // 12 is Align.top | Align.left (2 + 8), so short mail text sits in the top-left corner
            // of the scroll area.
            mailContentContainer.align(12);
            mailContentContainer.add(contentMailLabel);
            contentMailScroll = new ScrollPane(mailContentContainer);
            contentMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(
                    loader.assignPatch("scroll_bar"));
            contentMailScroll.getStyle().hScrollKnob = new NinePatchDrawable(
                    loader.assignPatch("scroll_bar"));
            contentMailScroll.setBounds(20, 35, 500, 225);
            mailContent.addActor(contentMailScroll);

            // Public mail
            publicMailContainer = new Table();
            // 4 is Align.bottom in libGDX's Align constants.
            publicMailContainer.align(4);
            publicMailScroll = new ScrollPane(publicMailContainer);
            // Only vertical scrolling is allowed for the mail list.
            publicMailScroll.setScrollingDisabled(true, false);
            publicMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            publicMailScroll.setBounds(12, 65, 550, 270);
            publicMails = new ArrayList<Button>();
            publicContentMails = new ArrayList<String>();
            mailBoard.addActor(publicMailScroll);

            // Private mail
            privateMailContainer = new Table();
            privateMailContainer.align(4);
            privateMailScroll = new ScrollPane(privateMailContainer);
            privateMailScroll.setScrollingDisabled(true, false);
            privateMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            privateMailScroll.setBounds(12, 65, 550, 270);
            privateMails = new ArrayList<Button>();
            privateContentMails = new ArrayList<String>();
            // Only the public list is visible at start, matching the initially checked public tab.
            privateMailScroll.setVisible(false);
            mailBoard.addActor(privateMailScroll);

            // Added last, so the content panel draws over the tabs and lists and is hit first by
            // touches.
            mailBoard.addActor(mailContent);
        }

        // Runs on every call. It cancels any pending close animation, collapses the board to scale
        // 0 and re-adds it, so it draws above everything else on the stage.
        mailBoard.clearActions();
        mailBoard.setScale(0);
        frontStage.addActor(mailBoard);
    }
}
