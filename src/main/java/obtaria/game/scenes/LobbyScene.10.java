package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.badlogic.gdx.utils.Align;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Documents;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ManualState;

public class LobbyScene extends ManualState {

    private Stage frontStage;

    private TextureRegion background;

    /**
     * Built during field initialisation, so it uses whatever parent holds at that moment.
     */
    private SceneLoader loader = new SceneLoader(parent,
            new String[]{"atlas/_eee.atlas", "atlas/_kkk.atlas", "atlas/_mmm.atlas"});

    private BitmapFont font15;
    private BitmapFont font20;

    Button closeExchangeGiftBoard;
    private TextButton scratchCardExTab, itemExTab, exRegulationTab;
    private ScrollPane scratchCardExScroll, itemExScroll, regulationScroll; // Tab đổi qua

    private Table scratchCardExContainer, itemExContainer; // scroll tab

    private Table exchangeGiftBoard, scratchCardHistory, itemHistory;

    private Table scratchCardHisContainer, itemHisContainer; // scroll cho tab lịch sử
    Button closeCommerceHisBoardButton;
    private TextButton scratchCardHisTab, itemHisTab;
    private Label loadingItemsLabel;

    private Table exchangeBoard, commerceHistoryBoard;

    private StretchImage marquee;

    private void initCommerceHistoryBoard() {

        if (commerceHistoryBoard == null) {
            commerceHistoryBoard = new Table();
            // Transform must stay on, or the scale animations would not be applied to the
            // children.
            commerceHistoryBoard.setTransform(true);
            // Returning true marks touches on the board as handled, so the stage reports them as
            // consumed. Table is childrenOnly-touchable by default, so this fires only when a
            // child such as the background image is hit.
            commerceHistoryBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });

            Image background = new Image(loader.assignRegion("board_background"));
            commerceHistoryBoard.addActor(background);
            // The background is centred on the virtual screen and raised by 5. For example, an
            // 800-wide screen and a 600-wide background give x = 100.
            commerceHistoryBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 5);
            // The origin is at the background's centre so the board grows and shrinks around the
            // middle of the panel, not its bottom-left corner.
            commerceHistoryBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

            // Button đóng
            closeCommerceHisBoardButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            // This position is relative to the board, since the button is its child.
            closeCommerceHisBoardButton.setPosition(540, 0);

            closeCommerceHisBoardButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only a left press tints the button and returns true. Returning false for
                    // other buttons means no touchUp is delivered, so they cannot close the board.
                    if (button == Input.Buttons.LEFT) {
                        closeCommerceHisBoardButton.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // touchUp arrives for any release of a touch that began here, even outside the
                    // button, so the board closes on release wherever the pointer ends up.
                    closeCommerceHisBoardButton.setColor(1f, 1f, 1f, 1);

                    // marquee must already exist whenever this board can be closed.
                    marquee.setVisible(false);
                    // Any running open animation is dropped first so it cannot fight the close.
                    commerceHistoryBoard.clearActions();
                    // Scale reaches 0 after 0.4s and alpha after 0.6s. The board stays on the
                    // stage and is only shrunk and faded.
                    commerceHistoryBoard.addAction(
                            Actions.parallel(
                            Actions.scaleTo(0f, 0f, 0.4f, Interpolation.swingIn),
                            Actions.alpha(0f, 0.6f, Interpolation.fade))
                    );
                }
            });
            commerceHistoryBoard.addActor(closeCommerceHisBoardButton);

            // Tab Thẻ cào, đổi tiền
            TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();

            txtBtStyle.font = FontFactory.getIciel24p0();
            txtBtStyle.fontColor = Colors.colorCobanIdol;

            txtBtStyle.up = new TextureRegionDrawable(loader.assignRegion("small_tab_unselect"));
            txtBtStyle.checked = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            // down uses the same region as checked, so a pressed tab already looks selected.
            txtBtStyle.down = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));


            scratchCardHisTab = new TextButton("", txtBtStyle);
            Image imgScratchCardHis = new Image(loader.assignRegion("nap_tien_text"));
            // The text image is centred using the tab's size at creation. For example, a 170-wide
            // tab with a 90-wide image puts it at x = 85 - 45 = 40.
            imgScratchCardHis.setPosition(scratchCardHisTab.getWidth() / 2 - imgScratchCardHis.getWidth() / 2,
                    scratchCardHisTab.getHeight() / 2 - imgScratchCardHis.getHeight() / 2);
            scratchCardHisTab.addActor(imgScratchCardHis);
            scratchCardHisTab.setPosition(12, 14);

            // The checked tab must match the initial visibility: scratchCardHistory shown and
            // itemHistory hidden.
            scratchCardHisTab.setChecked(true);
            scratchCardHisTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Both tables are created further down. These handlers only run on click,
                    // after construction has finished.
                    itemHistory.setVisible(false);
                    scratchCardHistory.setVisible(true);
                }
            });
            commerceHistoryBoard.addActor(scratchCardHisTab);


            itemHisTab = new TextButton("", txtBtStyle);
            Image imgItemHis = new Image(loader.assignRegion("doi_thuong_text"));
            imgItemHis.setPosition(itemHisTab.getWidth() / 2 - imgItemHis.getWidth() / 2,
                    itemHisTab.getHeight() / 2 - imgItemHis.getHeight() / 2);
            itemHisTab.addActor(imgItemHis);
            itemHisTab.setPosition(192, 14);

            itemHisTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    itemHistory.setVisible(true);
                    scratchCardHistory.setVisible(false);
                }
            });
            commerceHistoryBoard.addActor(itemHisTab);

            // Group tab
            new ButtonGroup<TextButton>(scratchCardHisTab, itemHisTab);


            scratchCardHistory = new Table();
            scratchCardHistory.setPosition(0, 55);
            commerceHistoryBoard.addActor(scratchCardHistory);

            // Tab Nạp tiền
            Label time = new Label("Thời gian", new Label.LabelStyle(font20, Color.WHITE));
            time.setPosition(30, 15);
            scratchCardHistory.addActor(time);

            Label type = new Label("Loại", new Label.LabelStyle(font20, Color.WHITE));
            type.setPosition(200, 15);
            scratchCardHistory.addActor(type);

            Label deal = new Label("Chi tiết", new Label.LabelStyle(font20, Color.WHITE));
            deal.setPosition(320, 15);
            scratchCardHistory.addActor(deal);
            scratchCardHisContainer = new Table();

            // Rows stay anchored bottom-left when they take less room than the 520x270 view.
            scratchCardHisContainer.align(Align.bottomLeft);
            ScrollPane scrollPane = new ScrollPane(scratchCardHisContainer);
            scrollPane.setBounds(35, 50, 520, 270);
            scrollPane.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            scratchCardHistory.addActor(scrollPane);


            itemHistory = new Table();
            itemHistory.setPosition(0, 55);
            // Hidden at start to agree with scratchCardHisTab being the checked tab.
            itemHistory.setVisible(false);
            commerceHistoryBoard.addActor(itemHistory);


            Label timeReal = new Label("Thời gian", new Label.LabelStyle(font20, Color.WHITE));
            timeReal.setPosition(30, 15);
            itemHistory.addActor(timeReal);

            Label realType = new Label("Loại", new Label.LabelStyle(font20, Color.WHITE));
            realType.setPosition(200, 15);
            itemHistory.addActor(realType);

            Label realDeal = new Label("Chi tiết", new Label.LabelStyle(font20, Color.WHITE));
            realDeal.setPosition(320, 15);
            itemHistory.addActor(realDeal);

            itemHisContainer = new Table();
            itemHisContainer.align(Align.bottomLeft);
            ScrollPane scrollRealPane = new ScrollPane(itemHisContainer);
            scrollRealPane.setBounds(30, 50, 520, 270);
            scrollRealPane.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            itemHistory.addActor(scrollRealPane);
        }

        // Each call reuses the board built once above. It cancels any running close animation and
        // leaves it at scale 0, so it stays invisible until something scales it up.
        commerceHistoryBoard.clearActions();
        commerceHistoryBoard.setScale(0f, 0f);
        // Re-adding an actor that is already on the stage detaches it first and appends it on top,
        // so a reopened board always sits above everything else on frontStage.
        frontStage.addActor(commerceHistoryBoard);
    }


    private void initExchangeGiftBoard() {
        if (exchangeGiftBoard == null) {

            exchangeGiftBoard = new Table();
            // Touches on the board's children bubble up here and are marked handled. The board
            // itself is childrenOnly-touchable, so empty areas do not trigger this.
            exchangeGiftBoard.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    return true;
                }
            });
            exchangeGiftBoard.setTransform(true);

            Image background = new Image(loader.assignRegion("bigbg"));
            background.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2,
                    (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2);
            exchangeGiftBoard.addActor(background);

            // The full virtual-screen bounds must be set before the close button is placed,
            // because its x is computed from the board's width. For example, a width of 800 and a
            // button 60 wide gives x = 800 - 60 - 20 = 720.
            exchangeGiftBoard.setBounds(0, 0, Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT);
            // Scaling pivots on the screen centre, which is also where the background is centred.
            exchangeGiftBoard.setOrigin(Game.VIRTUAL_WIDTH / 2, Game.VIRTUAL_HEIGHT / 2);

            // Button đóng
            closeExchangeGiftBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_messenger")), null);
            closeExchangeGiftBoard.setPosition(exchangeGiftBoard.getWidth() - closeExchangeGiftBoard.getWidth() - 20, 15);

            closeExchangeGiftBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (button == Input.Buttons.LEFT) {
                        closeExchangeGiftBoard.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (button == Input.Buttons.LEFT) {
                        closeExchangeGiftBoard.setColor(1f, 1f, 1f, 1);
                        // marquee must already exist whenever this board can be closed.
                        marquee.setVisible(false);

                        exchangeGiftBoard.clearActions();
                        exchangeGiftBoard.addAction(
                                Actions.parallel(Actions.scaleTo(0f, 0f, 0.4f, Interpolation.swingIn),
                                        Actions.alpha(0f, 0.6f, Interpolation.fade))
                        );
                    }
                }
            });


            // Tab Thẻ cào, đổi tiền
            TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
            txtBtStyle.font = font15;
            txtBtStyle.fontColor = new Color(1, 1, 1, 1);
            txtBtStyle.checked = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
            txtBtStyle.down = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
            txtBtStyle.up = new TextureRegionDrawable(loader.assignRegion("large_tab_unselect"));
            txtBtStyle.checkedFontColor = Color.WHITE;

            scratchCardExTab = new TextButton("", txtBtStyle);
            Image imgScratchCardEx = new Image(loader.assignRegion("the_cao"));
            imgScratchCardEx.setPosition(scratchCardExTab.getWidth() / 2 - imgScratchCardEx.getWidth() / 2,
                    scratchCardExTab.getHeight() / 2 - imgScratchCardEx.getHeight() / 2);
            scratchCardExTab.addActor(imgScratchCardEx);
            scratchCardExTab.setPosition(43, 44);

            // The initial check must agree with the visibility set on the three scroll panes
            // below.
            scratchCardExTab.setChecked(true);
            scratchCardExTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    scratchCardExScroll.setVisible(true);
                    itemExScroll.setVisible(false);
                    regulationScroll.setVisible(false);

                }
            });
            exchangeGiftBoard.addActor(scratchCardExTab);


            itemExTab = new TextButton("", txtBtStyle);
            Image imgItemEx = new Image(loader.assignRegion("vat_pham"));
            imgItemEx.setPosition(itemExTab.getWidth() / 2 - imgItemEx.getWidth() / 2,
                    itemExTab.getHeight() / 2 - imgItemEx.getHeight() / 2);
            itemExTab.addActor(imgItemEx);
            itemExTab.setPosition(281, 44);

            itemExTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    scratchCardExScroll.setVisible(false);
                    itemExScroll.setVisible(true);
                    regulationScroll.setVisible(false);

                }
            });

            exRegulationTab = new TextButton("", txtBtStyle);
            Image imgExRegulation = new Image(loader.assignRegion("quy_dinh"));
            imgExRegulation.setPosition(exRegulationTab.getWidth() / 2 - imgExRegulation.getWidth() / 2,
                    exRegulationTab.getHeight() / 2 - imgExRegulation.getHeight() / 2);
            exRegulationTab.addActor(imgExRegulation);
            exRegulationTab.setPosition(281, 44);

            exRegulationTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    scratchCardExScroll.setVisible(false);
                    itemExScroll.setVisible(false);
                    regulationScroll.setVisible(true);
                    loadingItemsLabel.setVisible(false);

                }
            });
            exchangeGiftBoard.addActor(exRegulationTab);



            // Group tab
            new ButtonGroup<TextButton>(scratchCardExTab, itemExTab, exRegulationTab);

            // Tab Thẻ cào, đổi tiền
            scratchCardExContainer = new Table();
            scratchCardExScroll = new ScrollPane(scratchCardExContainer);
            scratchCardExScroll.setBounds(45, 100, 720, 330);
            // Only vertical scrolling is allowed, so content wider than 720 is not scrollable
            // sideways.
            scratchCardExScroll.setScrollingDisabled(true, false);
            exchangeGiftBoard.addActor(scratchCardExScroll);

            // Tab Vật phẩm
            itemExContainer = new Table();

            itemExScroll = new ScrollPane(itemExContainer);
            itemExScroll.setBounds(45, 100, 720, 330);
            itemExScroll.setScrollingDisabled(true, false);
            exchangeGiftBoard.addActor(itemExScroll);


            // Tab Quy dinh
            Table regulationContainer = new Table();

            Button fanpage = new Button(new TextureRegionDrawable(loader.assignRegion("icon_facebook")), null);
            fanpage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The link opens only when FANPAGE is non-null and longer than 5 characters.
                    // Otherwise the click does nothing.
                    if (Config.FANPAGE != null && Config.FANPAGE.length() > 5) {

                        Gdx.net.openURI(Config.FANPAGE);
                    }

                }
            });
            regulationContainer.add(fanpage).padBottom(10).padTop(30);
            regulationContainer.row();
            regulationContainer.add(new Label("Mọi thắc mắc xin vui lòng liên hệ", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE))).padBottom(50).padTop(10);
            regulationContainer.row();
            Label regulationLabel = new Label(Documents.getExchangeRegulation(), new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE)); // lay tu ban document
            regulationLabel.setAlignment(Align.topLeft);
            // Width and wrap are set before pack so the computed height is for text wrapped at
            // 680, which fits inside the 720-wide pane.
            regulationLabel.setWidth(680);
            regulationLabel.setWrap(true);
            regulationLabel.pack();
            // The cell width matches the label width so the table does not re-wrap the text at a
            // different width.
            regulationContainer.add(regulationLabel).width(680);


            regulationScroll = new ScrollPane(regulationContainer);
            regulationScroll.setBounds(45, 100, 720, 330);
            regulationScroll.setScrollingDisabled(true, false);
            exchangeGiftBoard.addActor(regulationScroll);

            scratchCardExScroll.setVisible(true);
            itemExScroll.setVisible(false);
            regulationScroll.setVisible(false);



            /*
             * Label thông báo khi chưa load được dữ liệu đổi quà
            */
            loadingItemsLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(FontFactory.getFont20(), Color.DARK_GRAY));
            loadingItemsLabel.setPosition((exchangeBoard.getWidth() - loadingItemsLabel.getWidth()) / 2,(exchangeBoard.getHeight() - loadingItemsLabel.getHeight()) / 2 + 30);
            exchangeGiftBoard.addActor(loadingItemsLabel);

            // The close button is added last, so it draws above the scroll panes and the loading
            // label and gets hit first where they overlap.
            exchangeGiftBoard.addActor(closeExchangeGiftBoard);

        }
        // As with the history board, the board is built once and then reset to scale 0 and brought
        // to the top of frontStage on every call.
        exchangeGiftBoard.clearActions();
        exchangeGiftBoard.setScale(0f, 0f);
        frontStage.addActor(exchangeGiftBoard);
    }


}
