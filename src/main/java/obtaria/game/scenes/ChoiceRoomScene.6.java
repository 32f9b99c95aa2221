package obtaria.game.scenes;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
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
import com.badlogic.gdx.utils.Align;
import java.util.ArrayList;
import java.util.List;
import obtaria.game.core.Colors;
import obtaria.game.objects.ScrollPane;
import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;

/**
 * Scene with three pop-up boards: mail, rich list and reset list. Each board is built lazily and
 * opened and closed by scaling.
 */
public class ChoiceRoomScene extends ChoiceScene {

    private TextureRegion background;
    private Button closeMailBt;
    private BitmapFont font18;
    private BitmapFont font20;
    private BitmapFont font30;
    private Table mailBoard;
    private Button publicMailTab;
    private Button privateMailTab;
    private Label emptyMailLabel;
    private Label mailLoadingLabel;
    private ScrollPane contentMailScroll;
    private Table mailContent;
    private Button closeMailButton;
    private Table mailContentContainer;
    private Label contentMailLabel;
    private ScrollPane publicMailScroll;

    private List<String> privateContentMails;
    private List<String> publicContentMails;
    private Table privateMailContainer;
    private ScrollPane privateMailScroll;
    private Table publicMailContainer;
    private List<Button> privateMails;
    private List<Button> publicMails;
    private Table topRichBoard;

    private ScrollPane topRichScroll;
    private Label topRichLoadingLabel;
    private Button closeTopRichBoard;
    private Table topRichContainer;
    private Table topResetBoard;

    private ScrollPane topResetScroll;
    private Label topResetLoadingLabel;
    private Button closeTopResetBoard;
    private Table topResetContainer;

    /**
     * Builds the mail board with its two tabbed lists and a content panel once. Later calls only
     * reset and re-add it.
     */
    private void initMailBoard(){
        if(mailBoard == null){
            mailBoard = new Table();
            // Transform must stay on. The open and close animations scale this table, and a Table
            // without transform draws its children unscaled.
            mailBoard.setTransform(true);
            mailBoard.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    // Claims every touch-down that lands on the board, so presses on its
                    // background are handled here.
                    return true;
                }
            });

            /**
             * MAIL BOARD BACKGROUND
             */
            Image mailBackground = new Image(loader.assignRegion("board_background"));
            mailBoard.addActor(mailBackground);
            // Centred on the virtual screen, then raised 5 px.
            mailBoard.setPosition((Game.VIRTUAL_WIDTH - mailBackground.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - mailBackground.getHeight()) / 2 + 5);
            // The origin is the background's centre, so scaling grows and shrinks the board around
            // its middle instead of its bottom-left corner.
            mailBoard.setOrigin(mailBackground.getWidth() / 2, mailBackground.getHeight() / 2);

            /**
             * CLOSE MAIL BUTTON
             */
            closeMailBt = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            // The button overhangs the right edge by 10 px and sits 5 px below the board's bottom.
            closeMailBt.setPosition(mailBackground.getWidth() - closeMailBt.getWidth() + 10, -5);
            closeMailBt.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the left button starts a press. Returning false for other buttons means
                    // touchUp is never called for them.
                    if(button == Input.Buttons.LEFT){
                        closeMailBt.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    closeMailBt.setColor(Color.WHITE);
                    marquee.setVisible(false);
                    // Clears a running open or close animation first so the two never run at once
                    // on the same table.
                    mailBoard.clearActions();
                    // Scale reaches 0 after 0.4 s while alpha fades over 0.6 s, so the parallel
                    // action ends at 0.6 s. The board stays on the stage at scale 0.
                    mailBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(0, 0.6f, Interpolation.fade)));
                    // A scale above 0 is taken to mean the mail content is open or still
                    // animating. It starts at scale 0 below.
                    if(mailContent.getScaleX() > 0){
                        mailContent.clearActions();
                        mailContent.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0, 0.6f, Interpolation.fade)));
                        // As the content closes, the list of whichever tab is checked is shown
                        // again.
                        if(privateMailTab.isChecked()){
                            privateMailScroll.setVisible(true);
                        }
                        else if(publicMailTab.isChecked()){
                            publicMailScroll.setVisible(true);
                        }
                    }
                }
            });
            mailBoard.addActor(closeMailBt);

            /**
             * EMPTY MAILS LABEL
             */
            Label.LabelStyle labelStyle = new Label.LabelStyle(font20, new Color(1, 1, 1, 0.5f));
            // This label and the loading label share one style: white at half opacity.
            emptyMailLabel = new Label("Không có thư", labelStyle);
            emptyMailLabel.setPosition(240, 165);
            emptyMailLabel.setVisible(false);
            mailBoard.addActor(emptyMailLabel);

            /**
             * LOADING MAILS LABEL
             */
            mailLoadingLabel = new Label("Đang tải dữ liệu...", labelStyle);
            mailLoadingLabel.setPosition(230, 165);
            mailLoadingLabel.setVisible(false);
            mailBoard.addActor(mailLoadingLabel);

            /**
             * PRIVATE MAIL TAB
             */
            TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
            txtBtStyle.font = FontFactory.getIciel20p0();
            txtBtStyle.fontColor = new Color(1, 1, 1, 0.3f);
            txtBtStyle.checked = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            txtBtStyle.down = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            txtBtStyle.up = new TextureRegionDrawable(loader.assignRegion("small_tab_unselect"));
            txtBtStyle.checkedFontColor = Colors.colorCobanIdol;
            // The text is empty because the label is the image added as a child.
            privateMailTab = new TextButton("", txtBtStyle);
            Image imgPrivateMailTab = new Image(loader.assignRegion("tin_nhan"));
            privateMailTab.addActor(imgPrivateMailTab);
            // Centres the icon using the button's size at construction. It is not recomputed if
            // the button is resized later.
            imgPrivateMailTab.setPosition((privateMailTab.getWidth() - imgPrivateMailTab.getWidth()) / 2, (privateMailTab.getHeight() - imgPrivateMailTab.getHeight()) / 2);
            privateMailTab.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    privateMailScroll.setVisible(true);
                    publicMailScroll.setVisible(false);
                    // The empty label follows the content list of the tab just selected.
                    if (privateContentMails.size() > 0){
                        emptyMailLabel.setVisible(false);
                    } else {
                        emptyMailLabel.setVisible(true);
                    }
                    // Switching tabs also closes any open mail content.
                    if(mailContent.getScaleX() > 0){
                        mailContent.clearActions();
                        mailContent.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0, 0.6f, Interpolation.fade)));
                    }
                }
            });
            privateMailTab.setPosition(192, 14);
            mailBoard.addActor(privateMailTab);
            /**
             * PUBLIC MAIL TAB
             */
            TextButton.TextButtonStyle txtBtStyle1 = new TextButton.TextButtonStyle();
            txtBtStyle1.font = FontFactory.getIciel20p0();
            txtBtStyle1.fontColor = new Color(1, 1, 1, 0.3f);
            txtBtStyle1.checked = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            txtBtStyle1.down = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            txtBtStyle1.up = new TextureRegionDrawable(loader.assignRegion("small_tab_unselect"));
            txtBtStyle1.checkedFontColor = Colors.colorCobanIdol;
            publicMailTab = new TextButton("", txtBtStyle1);
            Image imgPublicMailTab = new Image(loader.assignRegion("tin_he_thong"));
            publicMailTab.addActor(imgPublicMailTab);
            imgPublicMailTab.setPosition((publicMailTab.getWidth() - imgPublicMailTab.getWidth()) / 2, (publicMailTab.getHeight() - imgPublicMailTab.getHeight()) / 2);
            publicMailTab.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    privateMailScroll.setVisible(false);
                    publicMailScroll.setVisible(true);
                    if (publicContentMails.size() > 0){
                        emptyMailLabel.setVisible(false);
                    } else {
                        emptyMailLabel.setVisible(true);
                    }
                    if(mailContent.getScaleX() > 0){
                        mailContent.clearActions();
                        mailContent.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0, 0.6f, Interpolation.fade)));
                    }
                }
            });
            publicMailTab.setPosition(12, 14);
            // The public tab starts checked, matching the private list being hidden below.
            publicMailTab.setChecked(true);
            mailBoard.addActor(publicMailTab);

            // The group keeps the two tabs exclusive, so one is always checked. It is not stored
            // in a field because the buttons refer to it.
            new ButtonGroup<>(privateMailTab, publicMailTab);

            /**
             * MAIL CONTENT
             */
            mailContent = new Table();
            mailContent.setTransform(true);
            Image mailContentBackground = new Image(loader.assignRegion("content_mail"));
            mailContentBackground.setPosition(0, 2);
            mailContent.addActor(mailContentBackground);
            // Centred horizontally inside the board, 70 px up from its bottom.
            mailContent.setPosition((mailBackground.getWidth() - mailContentBackground.getWidth()) / 2, 70);
            // Scale 0 is the closed state that every scaleX > 0 check relies on.
            mailContent.setScale(0);
            mailContent.setOrigin(mailContentBackground.getWidth() / 2, mailContentBackground.getHeight() / 2);

            /**
             * CLOSE MAIL CONTENT
             */
            closeMailButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_messenger")), null);
            closeMailButton.setPosition(mailContentBackground.getWidth() - closeMailButton.getWidth() + 10, -10);
            closeMailButton.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT){
                        closeMailButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    closeMailButton.setColor(Color.WHITE);
                    mailContent.clearActions();
                    mailContent.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(0, 0.6f, Interpolation.fade)));
                    if(privateMailTab.isChecked()){
                        privateMailScroll.setVisible(true);
                    }
                    else if(publicMailTab.isChecked()){
                        publicMailScroll.setVisible(true);
                    }
                }
            });
            mailContent.addActor(closeMailButton);
            /**
             * MAIL CONTENT LABEL
             */
            Label.LabelStyle labelStyle1 = new Label.LabelStyle(font18, Color.WHITE);
            contentMailLabel = new Label("", labelStyle1);
            mailContentContainer = new Table();
            // Anchors the text at the bottom-left of the scroll area.
            mailContentContainer.align(Align.bottomLeft);
            mailContentContainer.add(contentMailLabel);
            contentMailScroll = new ScrollPane(mailContentContainer);
            contentMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            contentMailScroll.getStyle().hScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            // Leaves a 20 px left margin and 35 px bottom margin inside the content background.
            contentMailScroll.setBounds(20, 35, 500, 225);
            mailContent.addActor(contentMailScroll);

            /**
             * PUBLIC MAILS LIST
             */
            publicMailContainer = new Table();
            publicMailContainer.align(Align.bottom);
            publicMailScroll = new ScrollPane(publicMailContainer);
            // Only vertical scrolling is enabled.
            publicMailScroll.setScrollingDisabled(true, false);
            publicMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            // Both lists share these bounds and overlap. Only the one for the checked tab should
            // be visible.
            publicMailScroll.setBounds(12, 65, 550, 270);
            publicMails = new ArrayList<>();
            // Created with the scroll panes, because the tab handlers read their size.
            publicContentMails = new ArrayList<>();
            mailBoard.addActor(publicMailScroll);

            /**
             * PRIVATE MAILS LIST
             */
            privateMailContainer = new Table();
            privateMailContainer.align(Align.bottom);
            privateMailScroll = new ScrollPane(privateMailContainer);
            privateMailScroll.setScrollingDisabled(true, false);
            privateMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            privateMailScroll.setBounds(12, 65, 550, 270);
            privateMails = new ArrayList<>();
            privateContentMails = new ArrayList<>();
            privateMailScroll.setVisible(false);
            mailBoard.addActor(privateMailScroll);

            /**
             * ADD TO BOARD
             */
            mailBoard.addActor(mailContent);
        }
        // Runs on every call, not only the first. It stops any running animation and leaves the
        // board at scale 0, so it is hidden until something scales it up. Adding it again moves it
        // to the front of frontStage.
        mailBoard.clearActions();
        mailBoard.setScale(0);
        frontStage.addActor(mailBoard);
    }

    /**
     * Builds the rich-list board once and reuses it. Each call resets it to scale 0 and moves it
     * to the front.
     */
    private void initTopRichBoard(){
        if(topRichBoard == null){
            topRichBoard = new Table();
            topRichBoard.setTransform(true);
            topRichBoard.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    return true;
                }
            });

            /**
             * TOP RICH BOARD BACKGROUND
             */
            Image background = new Image(loader.assignRegion("bigbg"));
            topRichBoard.addActor(background);
            // Centred on the virtual screen, then raised 10 px.
            topRichBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 10);
            topRichBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

            /**
             * CLOSE TOP RICH BOARD BUTTON
             */
            closeTopRichBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            // Overhangs the right edge by 5 px.
            closeTopRichBoard.setPosition(background.getWidth() - closeTopRichBoard.getWidth() + 5, 0);
            closeTopRichBoard.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT){
                        closeTopRichBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    closeTopRichBoard.setColor(Color.WHITE);
                    marquee.setVisible(false);
                    topRichBoard.clearActions();
                    topRichBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
            });
            topRichBoard.addActor(closeTopRichBoard);

            /**
             * BACKGROUND CONTENT
             */
            Image backgroundContent = new Image(loader.assignRegion("bigInnerbg"));
            // Places the inner background 30 px in from the board's top-right corner.
            backgroundContent.setPosition(background.getWidth() - backgroundContent.getWidth()- 30, background.getHeight() - backgroundContent.getHeight() - 30);
            topRichBoard.addActor(backgroundContent);

            /**
             * TOP RICH CONTENT TITLE
             */
            Image titleTopRichContent = new Image(loader.assignRegion("toptab"));
            // Centred horizontally, then shifted 3 px left.
            titleTopRichContent.setPosition(background.getWidth() / 2 - titleTopRichContent.getWidth() / 2 - 3, 83);
            topRichBoard.addActor(titleTopRichContent);

            /**
             * TOP RICH TITLE
             */
            Image title = new Image(loader.assignRegion("top_money"));
            title.setPosition((background.getWidth() - title.getWidth()) / 2, 30);
            topRichBoard.addActor(title);

            /**
             * TOP RICH CONTENT TITLE LABEL
             */
            Image titleContentLabelTop = new Image(loader.assignRegion("toplabel"));
            Image titleContentLabelName = new Image(loader.assignRegion("ten_dai_gia"));
            Image titleContentLabelCoin = new Image(loader.assignRegion("so_xu"));
            // The header images sit 20, 150 and 500 px from the header's left edge, each centred
            // vertically on it.
            titleContentLabelTop.setPosition(titleTopRichContent.getX() + 20, titleTopRichContent.getY() + titleTopRichContent.getHeight() / 2 - titleContentLabelTop.getHeight() / 2);
            topRichBoard.addActor(titleContentLabelTop);
            titleContentLabelName.setPosition(titleTopRichContent.getX() + 150, titleTopRichContent.getY() + titleTopRichContent.getHeight() / 2 - titleContentLabelName.getHeight() / 2);
            topRichBoard.addActor(titleContentLabelName);
            titleContentLabelCoin.setPosition(titleTopRichContent.getX() + 500, titleTopRichContent.getY() + titleTopRichContent.getHeight() / 2 - titleContentLabelCoin.getHeight() / 2);
            topRichBoard.addActor(titleContentLabelCoin);

            /**
             * TOP RICH CONTENT
             */
            topRichContainer = new Table();
            topRichContainer.align(Align.bottom);
            topRichScroll = new ScrollPane(topRichContainer);
            topRichScroll.setScrollingDisabled(true, false);
            topRichScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            // Starts 1 px above the header and is 10 px wider on each side, so rows line up under
            // the three header images.
            topRichScroll.setBounds(titleTopRichContent.getX() - 10, titleTopRichContent.getY() + titleTopRichContent.getHeight() + 1, titleTopRichContent.getWidth() + 20, 270);
            topRichBoard.addActor(topRichScroll);

            /**
             * LOADING TOP RICH CONTENT
             */
            topRichLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font20, Color.WHITE));
            // Centred using the label's width at construction.
            topRichLoadingLabel.setPosition((background.getWidth() - topRichLoadingLabel.getWidth()) / 2, 200);
            topRichBoard.addActor(topRichLoadingLabel);
        }
        topRichBoard.clearActions();
        topRichBoard.setScale(0);
        frontStage.addActor(topRichBoard);
    }

    /**
     * Builds the reset-list board once, in the same way as the rich-list board.
     */
    private void initTopResetBoard(){
        if(topResetBoard == null){
            topResetBoard = new Table();
            topResetBoard.setTransform(true);
            topResetBoard.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    return true;
                }
            });

            /**
             * TOP RESET BOARD BACKGROUND
             */
            Image background = new Image(loader.assignRegion("board_background"));
            topResetBoard.addActor(background);
            topResetBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 5);
            topResetBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

            /**
             * CLOSE TOP RESET BUTTON
             */
            closeTopResetBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            // A fixed x of 540 here, where the other boards use the background width.
            closeTopResetBoard.setPosition(540, 0);
            closeTopResetBoard.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT){
                        closeTopResetBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    closeTopResetBoard.setColor(Color.WHITE);
                    marquee.setVisible(false);
                    topResetBoard.clearActions();
                    topResetBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
            });
            topResetBoard.addActor(closeTopResetBoard);

            /**
             * TOP RESET TITLE
             */
            Label.LabelStyle labelStyle = new Label.LabelStyle(font30, new Color(1, 1, 1, 0.5f));
            Label title = new Label("TOP PHÁ SẢN", labelStyle);
            title.setPosition((background.getWidth() - title.getWidth()) / 2, 25);
            topResetBoard.addActor(title);

            /**
             * TOP RESET CONTENT
             */
            topResetContainer = new Table();
            topResetContainer.align(Align.bottom);
            topResetScroll = new ScrollPane(topResetContainer);
            topResetScroll.setScrollingDisabled(true, false);
            topResetScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            // Same size as the mail lists, placed 10 px higher.
            topResetScroll.setBounds(10, 75, 550, 270);
            topResetBoard.addActor(topResetScroll);

            /**
             * LOADING TOP RESET CONTENT
             */
            topResetLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font20, Color.WHITE));
            topResetLoadingLabel.setPosition((background.getWidth() - topResetLoadingLabel.getWidth()) / 2, 180);
            topResetBoard.addActor(topResetLoadingLabel);
        }
        topResetBoard.clearActions();
        topResetBoard.setScale(0);
        frontStage.addActor(topResetBoard);
    }
}
