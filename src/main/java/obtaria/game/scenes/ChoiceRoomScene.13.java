package obtaria.game.scenes;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.SFSObject;
import obtaria.game.core.Data;
import obtaria.game.core.Documents;
import obtaria.game.core.GameBai;
import obtaria.game.objects.ProgressBar;
import obtaria.game.objects.ScrollPane;
import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;
import obtaria.input.keyboard.VirtualKeyboard;

/**
 * Scene that, among its parts, builds and shows the coin transfer board on the front stage.
 */
public class ChoiceRoomScene extends ChoiceScene {

    private TextureRegion background;

    private BitmapFont font20;
    private BitmapFont font15;

    private Table coinTransferBoard;
    private TextButton coinTransferMainTab;
    private TextButton coinTransferHelpTab;
    private Button closeCoinTransferBoard;
    private Button coinTransferButton;
    private Table coinTransferMain;
    private TextField coinTransferIdField;
    private TextField coinTransferContentField;
    private Table coinTransferMainCointainer;
    private Table coinTransferHelp;
    private Label coinTransferHelpLabel;
    private Label coinTransferLoadingLabel;
    private Label coinTransferLoadingHelpLabel;
    private Slider sliderCoinTransfer;
    private ProgressBar progressBarCoinTransfer;
    private TextField coinTransferCoinField;



    /**
     * Builds the coin transfer board only on the first call and reuses it afterwards. Every call
     * resets it to scale 0 with the help page hidden and puts it back on the front stage, so it
     * stays invisible until something scales it up.
     */
    private void initCoinTransferBoard(){
        if (coinTransferBoard == null){
            /*** Initial coinBoard ***/
            coinTransferBoard = new Table();
            // Claims every touch that lands on the board, so presses on its empty areas count as
            // handled instead of falling through to whatever lies behind it.
            coinTransferBoard.
                    addListener(new ClickListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            return true;
                        }
                    });
            // Without transform the Group ignores scale for its children, and the open and close
            // scale animations would not shrink the contents.
            coinTransferBoard.setTransform(true);


            // The background image sets the board's size, and most child positions are centered
            // against its width.
            Image backgroundBoardTransfer = new Image(loader.assignRegion("board_background"));
            coinTransferBoard.addActor(backgroundBoardTransfer);
            // set coinBoard position
            coinTransferBoard.setPosition((Game.VIRTUAL_WIDTH - backgroundBoardTransfer.getWidth()) / 2, (Game.VIRTUAL_HEIGHT -  backgroundBoardTransfer.getHeight()) / 2  +5 );
            // Origin at the center, so scaling to 0 collapses the board toward its middle rather
            // than its corner.
            coinTransferBoard.setOrigin(backgroundBoardTransfer.getWidth() / 2, backgroundBoardTransfer.getHeight() / 2);
            // close board
            closeCoinTransferBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            closeCoinTransferBoard.setPosition(540, 0);
            closeCoinTransferBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only button 0 is accepted; returning false for other buttons means touchUp
                    // never fires for them.
                    if (button == 0){
                        closeCoinTransferBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    closeCoinTransferBoard.setColor(1f, 1f, 1f, 1f);
                    marquee.setVisible(false);
                    // Clearing first stops a running animation from fighting the close animation.
                    coinTransferBoard.clearActions();
                    // Closing only hides the board by scaling it to 0 and fading it out; it stays
                    // on the stage. The fade runs 0.6s, longer than the 0.4s scale.
                    coinTransferBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
            });
            coinTransferBoard.addActor(closeCoinTransferBoard);

            // MAIN TAB -> CHUYEN XU
            TextButton.TextButtonStyle txtStyle = new TextButton.TextButtonStyle();
            txtStyle.checked = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            txtStyle.down = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            txtStyle.up = new TextureRegionDrawable(loader.assignRegion("small_tab_unselect"));
            txtStyle.font = font20;
            txtStyle.fontColor = Color.WHITE;

            coinTransferMainTab = new TextButton("Chuyển xu", txtStyle);
            // Main tab starts checked before the group is formed, so the group begins with the
            // main page selected.
            coinTransferMainTab.setChecked(true);
            coinTransferMainTab.setPosition(30, 0);
            coinTransferMainTab.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    coinTransferMain.setVisible(true);
                    coinTransferHelp.setVisible(false);
                }
            });
            coinTransferBoard.addActor(coinTransferMainTab);

            // HELP TAB -> HUONG DAN
            coinTransferHelpTab = new TextButton("Hướng dẫn", txtStyle);
            coinTransferHelpTab.setPosition(190, 0);
            coinTransferHelpTab.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    coinTransferMain.setVisible(false);
                    coinTransferHelp.setVisible(true);
                }
            });
            coinTransferBoard.addActor(coinTransferHelpTab);

            // add group
            new ButtonGroup<TextButton>(coinTransferMainTab, coinTransferHelpTab);

            coinTransferMain = new Table();
            coinTransferMain.setPosition(5, 108);
            coinTransferBoard.addActor(coinTransferMain);

            coinTransferLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font20, Color.WHITE));
            coinTransferLoadingLabel.setWidth(300);
            coinTransferLoadingLabel.setWrap(true);
            coinTransferLoadingLabel.setPosition((backgroundBoardTransfer.getWidth() - coinTransferLoadingLabel.getWidth()) / 2, 100);
            coinTransferLoadingLabel.setVisible(false);
            coinTransferMain.addActor(coinTransferLoadingLabel);


            coinTransferMainCointainer = new Table();
            // txf initial
            TextureRegion upRegion = loader.assignRegion("edittext");
            TextField.TextFieldStyle txfStyle = new TextField.TextFieldStyle();
            txfStyle.font = font15;
            txfStyle.fontColor = Color.BLACK;
            txfStyle.background = new TextureRegionDrawable(upRegion);
            txfStyle.background.setLeftWidth(10);
            // The text cursor drawable is set only on desktop.
            if (GameBai.platform == GameBai.Platform.Desktop)
                txfStyle.cursor = new TextureRegionDrawable(loader.assignRegion("cursor"));

            /* Create user id checkbox */
            CheckBox.CheckBoxStyle styleCheckBox = new CheckBox.CheckBoxStyle(
                    new TextureRegionDrawable(loader.assignRegion("remember password_up")),
                    new TextureRegionDrawable(loader.assignRegion("remember password_down")), FontFactory.getFont18(), Color.BLACK);
            CheckBox checkboxFacebookID = new CheckBox(" Sử dụng ID", styleCheckBox);

            checkboxFacebookID.setPosition(100, 10);
            coinTransferMainCointainer.addActor(checkboxFacebookID);


            coinTransferIdField = new TextField("", txfStyle);
            // Centers the field horizontally: half the board width minus half the field image
            // width.
            coinTransferIdField.setPosition(backgroundBoardTransfer.getWidth() / 2 - upRegion.getRegionWidth() /2, 60);
            coinTransferIdField.setWidth(upRegion.getRegionWidth());
            coinTransferIdField.setHeight(upRegion.getRegionHeight());
            coinTransferIdField.setMessageText("Người nhận");
            coinTransferIdField.setOnscreenKeyboard(parent.getVirtualKeyboard());
            coinTransferIdField.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    parent.getVirtualKeyboard().registerTextField(coinTransferIdField, 0, 0);
                    return true;
                }
            });
            coinTransferMainCointainer.addActor(coinTransferIdField);


            // progress bar
            TextureRegion progressBGRegion = loader.assignRegion("hprogressbar_background");
            NinePatch patch = loader.assignPatch("hslider_knob");
            ProgressBar.ProgressBarStyle pbStyle = new ProgressBar.ProgressBarStyle(new TextureRegionDrawable(progressBGRegion),
                    new NinePatchDrawable(patch));
            // Range 0..1 in 0.01 steps; it shows the chosen amount as a fraction between the
            // minimum and maximum transfer.
            progressBarCoinTransfer = new ProgressBar(0F, 1F, 0.01F, false, pbStyle);
            progressBarCoinTransfer.setWidth(300);
            progressBarCoinTransfer.setHeight(160);
            progressBarCoinTransfer.setPosition(backgroundBoardTransfer.getWidth() / 2 - progressBarCoinTransfer.getWidth() / 2, 90);
            progressBarCoinTransfer.setValue(0.5F);
            coinTransferMainCointainer.addActor(progressBarCoinTransfer);

            // slider over the progress bar
            TextureRegion sliderBGRegion = loader.assignRegion("join_background");
            TextureRegion sliderKnobRegion = loader.assignRegion("join_board_slider_knob");
            Slider.SliderStyle coinTransferSliderStyle = new Slider.SliderStyle();
            coinTransferSliderStyle.background = new TextureRegionDrawable(sliderBGRegion);
            coinTransferSliderStyle.knob = new TextureRegionDrawable(sliderKnobRegion);
            sliderCoinTransfer = new Slider(0F, 1F, 0.01F, false, coinTransferSliderStyle);
            sliderCoinTransfer.setWidth(300);
            sliderCoinTransfer.setValue(0.5f);
            sliderCoinTransfer.setPosition(progressBarCoinTransfer.getX(), progressBarCoinTransfer.getY());
            coinTransferMainCointainer.addActor(sliderCoinTransfer);


            // so tien chuyen
            coinTransferCoinField = new TextField("", txfStyle);
            coinTransferCoinField.setPosition(backgroundBoardTransfer.getWidth() / 2 - upRegion.getRegionWidth() /2, 110);
            coinTransferCoinField.setWidth(upRegion.getRegionWidth());
            coinTransferCoinField.setHeight(upRegion.getRegionHeight());
            coinTransferCoinField.setMessageText("Số tiền chuyển");
            coinTransferCoinField.setOnscreenKeyboard(parent.getVirtualKeyboard());
            coinTransferCoinField.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    parent.getVirtualKeyboard().registerTextField(coinTransferCoinField, 1, 0);
                    // The done listener is replaced each time this field is touched, so it always
                    // refers to this field.
                    parent.getVirtualKeyboard().setDoneListener(new VirtualKeyboard.OnDoneListener() {
                        @Override
                        public void done() {
                            // An empty or unparsable entry, including one too large for a long,
                            // stays 0 and is then clamped like any other value.
                            long coinGame = 0;
                            try{
                                coinGame = Long.parseLong(coinTransferCoinField.getText());
                            }catch (Exception e){

                            }
                            // clamp the entered amount to the allowed range
                            if (coinGame > Data.maxTransferCoin)
                                coinGame = Data.maxTransferCoin;
                            else if (coinGame < Data.minTransferCoin)
                                coinGame = Data.minTransferCoin;
                            coinTransferCoinField.setText(coinGame + "");
                            sliderCoinTransfer.setValue(coinGame);
                            // Maps the amount onto 0..1, e.g. min 1000, max 100000, amount 50000
                            // gives 49000 / 99000 ≈ 0.49. At the minimum the result is 0, so the
                            // floor of 0.05 keeps a sliver of the bar visible. The maximum must
                            // exceed the minimum, or the division yields NaN.
                            progressBarCoinTransfer.setValue(Math.max(0.05f, (1f * (coinGame - Data.minTransferCoin)) / (Data.maxTransferCoin - Data.minTransferCoin)));
                        }
                    });
                    return true;
                }
            });
            coinTransferMainCointainer.addActor(coinTransferCoinField);

            // noi dung chuyen khoan
            coinTransferContentField = new TextField("", txfStyle);
            coinTransferContentField.setPosition(backgroundBoardTransfer.getWidth() / 2 - upRegion.getRegionWidth() /2, 190);
            coinTransferContentField.setWidth(upRegion.getRegionWidth());
            coinTransferContentField.setHeight(upRegion.getRegionHeight());
            coinTransferContentField.setMessageText("Nội dung chuyển");
            coinTransferContentField.setOnscreenKeyboard(parent.getVirtualKeyboard());
            coinTransferContentField.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    parent.getVirtualKeyboard().registerTextField(coinTransferContentField, 0, 0);
                    return true;
                }
            });

            coinTransferMain.addActor(coinTransferMainCointainer);

            // button transfer coin
            Button.ButtonStyle styleButtonTransferCoin = new Button.ButtonStyle();
            styleButtonTransferCoin.up = new TextureRegionDrawable(loader.assignRegion("button_send_up"));
            coinTransferButton = new Button(styleButtonTransferCoin);
            coinTransferButton.setPosition(backgroundBoardTransfer.getWidth() / 2 - coinTransferButton.getWidth() /2, 230);
            coinTransferButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (button == 0){
                        coinTransferButton.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    coinTransferButton.setColor(1f, 1f, 1f, 1);
                    // Only an exactly empty recipient is rejected; whitespace passes.
                    if (coinTransferIdField.getText().equals("")){
                        toast("Bạn chưa nhập người được chuyển xu");
                        return;
                    }
                    long moneyTransfer = 0;
                    try{
                    moneyTransfer = Long.parseLong(coinTransferCoinField.getText());
                    }catch (Exception e){}
                    // Unparsable input also ends up here as 0; values that parse but fall outside
                    // the limits are caught by the next two checks.
                    if (moneyTransfer == 0){
                        toast("Bạn chưa nhập số tiền vào hoặc số tiền nhập không hợp lệ.");
                        return;
                    }else if (moneyTransfer > Data.maxTransferCoin){
                        toast("Số tiền gửi lớn hơn quy định.");
                        return;
                    }else if (moneyTransfer < Data.minTransferCoin){
                        toast("Số tiền gửi nhỏ hơn quy định.");
                        return;
                    }
                    if (coinTransferContentField.getText().equals("")){
                        toast("Bạn chưa nhập vào nội dung chuyển!");
                        return;
                    }
                    // The board closes before the request goes out, using the same animation as
                    // the close button.
                    marquee.setVisible(false);
                    coinTransferBoard.clearActions();
                    coinTransferBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
                    // The toast only reports that the request was sent; this handler receives no
                    // result.
                    toast("Đang thực hiện chuyển tiền...");
                    SFSObject params = new SFSObject();
                     // The flag mirrors the "Sử dụng ID" checkbox, so the server can tell how to
                     // read user_receive.
                     if (checkboxFacebookID.isChecked()){
                         params.putBool("is_use_id", true);
                     }else{
                         params.putBool("is_use_id", false);
                     }
                    params.putUtfString("user_receive", coinTransferIdField.getText());
                    params.putLong("money_transfer", moneyTransfer);
                    params.putUtfString("message", coinTransferContentField.getText());
                    connector.send("lobby.transfer_coin", params, false);
                }
            });

            coinTransferMainCointainer.addActor(coinTransferButton);
            // Added after the send button, so it is drawn above it and gets hits first wherever
            // they overlap.
            coinTransferMainCointainer.addActor(coinTransferContentField);
            // end transfer coin button

            // HELP

            coinTransferHelp = new Table();
            coinTransferHelp.setPosition(5, 150);

            coinTransferBoard.addActor(coinTransferHelp);

            Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont18(), Color.WHITE);
            coinTransferHelpLabel = new Label(Documents.ruleCoinTranfer, labelStyle);
            // 10 is Align.top | Align.left, so wrapped rule text starts at the top-left corner.
            coinTransferHelpLabel.setAlignment
                    (10);
            coinTransferHelpLabel.setWidth(500);
            coinTransferHelpLabel.setWrap(true);
            // scroll pane init
            ScrollPane coinTransferHelpLabelScrollPane = new ScrollPane(coinTransferHelpLabel);
            coinTransferHelpLabelScrollPane.setBounds(50, 0, 500,240);
            // Horizontal scrolling is off because the label wraps at 500, matching the pane width;
            // only vertical scrolling remains.
            coinTransferHelpLabelScrollPane.setScrollingDisabled(true, false);
            coinTransferHelp.addActor(coinTransferHelpLabelScrollPane);

            coinTransferLoadingHelpLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font20, Color.WHITE));
            coinTransferLoadingHelpLabel.setWidth(300);
            coinTransferLoadingHelpLabel.setWrap(true);
            coinTransferLoadingHelpLabel.setPosition((backgroundBoardTransfer.getWidth() - coinTransferLoadingLabel.getWidth()) / 2, 100);
            coinTransferLoadingHelpLabel.setVisible(false);
            coinTransferHelp.addActor(coinTransferLoadingHelpLabel);
        }
        // Stops an unfinished close animation left from an earlier opening.
        coinTransferBoard.clearActions();
        coinTransferBoard.setScale(0);
        coinTransferHelp.setVisible(false);
        // Adding an actor that already has a parent moves it, so repeated calls do not create
        // duplicates and bring the board to the top of the draw order.
        frontStage.addActor(coinTransferBoard);
    }

}
