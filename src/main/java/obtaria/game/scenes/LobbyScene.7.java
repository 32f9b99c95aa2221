package obtaria.game.scenes;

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
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.List;

import obtaria.connect.ISFSConnector;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.GameBai;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ManualState;

/**
 * Lobby scene holding the payment board: a pop-up with tabs for scratch cards, SMS, in-app
 * purchase and an exchange-rate list.
 */
public class LobbyScene extends ManualState {
	
	private Image paySeriImage, payCodeImage;
	private TextField paySeriField, payCodeField;
	private Image payIcon;
	private Label payLabel;

	private BitmapFont font20;
    private TextButton scratchCardTab;
	private TextButton smsTab;
	private TextButton creditCardTab;
    private TextButton exchangeRateTab;
	private Table scratchCardTable;
	private Table smsTable;
	private Table creditCardTable;
	private Table exchangeBoard;

    private List<Button> allSmsButton;
	
    private Table exchangeRateContainer;

    private  TextureRegion exRow1, exRow2;
    private TextureRegion background;
	
	private SceneLoader loader = new SceneLoader(parent, new String[] { "atlas/_eee.atlas",
			"atlas/_kkk.atlas", "atlas/_mmm.atlas" });
	
	Button viettelButton, vinaButton, mobiButton, hopepayButton, giftcodeButton;
	Button yesPayCardButton, noPayCardButton;
	Button closePaymentButton;
	
	private TextureRegionDrawable viettelImage,  vinaImage, mobiImage, hopepayImage, giftcodeImage;
	private Label viettelLabel,  vinaLabel, mobiLabel, hopepayLabel, giftcodeLabel;
	
	private Table paymentBoard;
    private Table toast;
	private float boardWidth, boardHeight;

    private StretchImage marquee;

    // smsContainer holds the SMS buttons; it is cleared and refilled each time the SMS tab is clicked
    private Table smsContainer;

    private Stage frontStage;
	
	private Table paymentEditBoard;

    /**
     * Card type picked in the scratch card tab; 0 until a card is chosen.
     */
    private int nspType = 0;
	
	private ISFSConnector connector;

    private Label label;

    /**
     * Builds the payment board on the first call only and reuses it afterwards. The code after the
     * null check runs on every call: it returns the board to the card list, lays out the tabs for
     * the current config, sets it to scale 0 and puts it on top of frontStage.
     */
    private void initPaymentBoard(){
		if (paymentBoard == null) {
			paymentBoard = new Table();
            // Returning true marks every touch-down on the board as handled, so the stage reports
            // the touch as consumed.
            paymentBoard.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
			// Without transform a Group draws its children unscaled, so setScale(0) and the
			// scaleTo close animation would have no visible effect.
			paymentBoard.setTransform(true);
			Image background = new Image(loader.assignRegion("bigbg"));
			paymentBoard.addActor(background);
			paymentBoard.setPosition((Game.VIRTUAL_WIDTH
					- background.getWidth()) / 2.0F,
					(Game.VIRTUAL_HEIGHT - background.getHeight()) / 2.0F);
			// With the origin at the centre, the scale animations shrink and grow the board around
			// its middle rather than its bottom-left corner.
			paymentBoard.setOrigin(background.getWidth() / 2.0F,
					background.getHeight() / 2.0F);

			exRow1 = loader.assignRegion("exchange_row");
			exRow2 = loader.assignRegion("exchange_row");

			boardWidth = background.getWidth();
			boardHeight = background.getHeight();

			closePaymentButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
			// The close button overhangs the board's right edge by 5.
			closePaymentButton.setPosition(background.getWidth() - closePaymentButton.getWidth() + 5, 0);
			closePaymentButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only button 0 is claimed. For any other button false is returned, so touchUp
                    // never fires and the press does nothing; every button on the board follows
                    // this pattern.
                    if(button==0){
                        closePaymentButton.setColor(0.8f, 0.8f, 0.8f, 1f);

                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    closePaymentButton.setColor(1f, 1f, 1f, 1f);
                    marquee.setVisible(false);
                    // Clearing first stops a still-running open or close action from fighting this
                    // one. Closing only shrinks the board to scale 0 over 0.4 s and fades it to
                    // alpha 0 over 0.6 s; it stays attached to the stage.
                    paymentBoard.clearActions();
                    paymentBoard.addAction(Actions.parallel(Actions.scaleTo(0.0F, 0.0F, 0.4F, Interpolation.swingIn), Actions.alpha(0.0F, 0.6F, Interpolation.fade)));
                }
            });

			TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
			txtBtStyle.font = FontFactory.getIciel20p0();
			txtBtStyle.fontColor = new Color(1f, 1f, 1f, 0.3f);
			txtBtStyle.checked = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
			txtBtStyle.down = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
			txtBtStyle.up = new TextureRegionDrawable(loader.assignRegion("large_tab_unselect"));
            txtBtStyle.checkedFontColor = Colors.colorCobanIdol;

            scratchCardTab = new TextButton("",txtBtStyle);
			Image imgScratchCard = new Image(loader.assignRegion("the_cao"));
			imgScratchCard.setPosition(scratchCardTab.getWidth()/2 - imgScratchCard.getWidth()/2,scratchCardTab.getHeight()/2 - imgScratchCard.getHeight()/2);
			scratchCardTab.addActor(imgScratchCard);
            scratchCardTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // These tab handlers refer to tables built further down. That works only
                    // because clicks arrive after the whole board has been built.
                    scratchCardTable.setVisible(true);
                    smsTable.setVisible(false);
                    exchangeBoard.setVisible(false);
                    creditCardTable.setVisible(false);
                }
            });
			scratchCardTab.setChecked(true);
			paymentBoard.addActor(scratchCardTab);

			smsTab = new TextButton("SMS", txtBtStyle);
            smsTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    smsContainer.clear();
                    // Buttons are added in reverse, so the last list entry sits at the top. With
                    // the container aligned to the bottom, a short list sits at the bottom of the
                    // scroll pane, and an empty list leaves the container empty.
                    for (int i = allSmsButton.size() - 1; i >= 0; i--) {
                        smsContainer.add(allSmsButton.get(i)).padTop(2);
                        smsContainer.row();
                    }
                    scratchCardTable.setVisible(false);
                    smsTable.setVisible(true);
                    exchangeBoard.setVisible(false);
                    creditCardTable.setVisible(false);
                }
            });
			paymentBoard.addActor(smsTab);

            creditCardTab = new TextButton("IAP", txtBtStyle);

            Image imgCreaditCard = new Image(loader.assignRegion("iap"));
            imgCreaditCard.setPosition(creditCardTab.getWidth()/2 - imgCreaditCard.getWidth()/2,creditCardTab.getHeight()/2 - imgCreaditCard.getHeight()/2);
            creditCardTab.addActor(imgCreaditCard);
            creditCardTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    scratchCardTable.setVisible(false);
                    smsTable.setVisible(false);
                    exchangeBoard.setVisible(false);
                    creditCardTable.setVisible(true);
                }
            });
            paymentBoard.addActor(creditCardTab);


            exchangeRateTab = new TextButton("", txtBtStyle);
            Image imgExchangeRate = new Image(loader.assignRegion("ti_gia"));
            imgExchangeRate.setPosition(exchangeRateTab.getWidth()/2 - imgExchangeRate.getWidth()/2,exchangeRateTab.getHeight()/2 - imgExchangeRate.getHeight()/2);
            exchangeRateTab.addActor(imgExchangeRate);
            exchangeRateTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    scratchCardTable.setVisible(false);
                    smsTable.setVisible(false);
                    exchangeBoard.setVisible(true);
                    creditCardTable.setVisible(false);
                }
            });
            paymentBoard.addActor(exchangeRateTab);
			// The group keeps exactly one tab checked. It is not stored anywhere, because each
			// button keeps a reference to its group.
			new ButtonGroup<>(scratchCardTab, smsTab, creditCardTab, exchangeRateTab);
			scratchCardTable = new Table();
			// All four content tables share these bounds and overlap, so the tab handlers keep
			// exactly one of them visible.
			scratchCardTable.setBounds(0, 13, 590, 344);
			paymentBoard.addActor(scratchCardTable);
			
			smsTable = new Table();
			smsTable.setBounds(0, 13, 590, 344);
			smsTable.setVisible(false);
			paymentBoard.addActor(smsTable);
			
			creditCardTable = new Table();
			creditCardTable.setBounds(0,  13, 590, 344);
			creditCardTable.setVisible(false);
			if(GameBai.platform == GameBai.Platform.Android){
				Label.LabelStyle titleStyle = new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE);
				Label purchaseLoadingLabel = new Label("Đang tải dữ liệu...", titleStyle);
				purchaseLoadingLabel.setPosition(creditCardTable.getWidth()/2, creditCardTable.getHeight()/2-purchaseLoadingLabel.getHeight()/2);
				creditCardTable.addActor(purchaseLoadingLabel);
			}else{
				Label.LabelStyle titleStyle = new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE);
				Label label = new Label("Chức năng đang cập nhật!", titleStyle);
				label.setPosition(creditCardTable.getWidth()/2, creditCardTable.getHeight()/2-label.getHeight()/2);
				creditCardTable.addActor(label);
			}

			paymentBoard.addActor(creditCardTable);
			exchangeBoard = new Table();
			exchangeBoard.setBounds(0, 13, 590, 344);
			exchangeBoard.setVisible(false);
			paymentBoard.addActor(exchangeBoard);

			Image bgInner = new Image(loader.assignRegion("bigInnerbg"));
			bgInner.setPosition(background.getWidth() / 2 - bgInner.getWidth()/2, background.getHeight() - bgInner.getHeight() - 40);
			exchangeBoard.addActor(bgInner);

            Image exTitleImage = new Image(loader.assignRegion("exchange_title"));
            exTitleImage.setPosition((background.getWidth() - exTitleImage.getWidth())/2 + 1, 73);
            exchangeBoard.addActor(exTitleImage);

            Label titleStyle = new Label("Mệnh giá", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
            titleStyle.setPosition(exTitleImage.getX() + 120, exTitleImage.getY()+(exTitleImage.getHeight()-titleStyle.getHeight())/2);
            exchangeBoard.addActor(titleStyle);

            Label titleStyle1 = new Label("Tiền quy đổi", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
            titleStyle1.setPosition(exTitleImage.getX() + 450, exTitleImage.getY() + (exTitleImage.getHeight() - titleStyle1.getHeight())/2);
            exchangeBoard.addActor(titleStyle1);

            exchangeRateContainer = new Table();

            ScrollPane exScroll = new ScrollPane(exchangeRateContainer);
            // The scroll pane sits directly above the title strip and matches its width; only
            // vertical scrolling stays enabled.
            exScroll.setBounds(exTitleImage.getX(), exTitleImage.getY() + exTitleImage.getHeight(), exTitleImage.getWidth(), bgInner.getHeight() - 62);
            exScroll.setScrollingDisabled(true, false);

            exchangeBoard.addActor(exScroll);
			
			int spaceCard = 50;
			int offsetCardY = 0;
			
			viettelImage = new TextureRegionDrawable(loader.assignRegion("card_viettel"));
			viettelButton = new Button(viettelImage, null);
			// The first row centres three cards with spaceCard between them, assuming equal
			// widths. With a 700 wide background and 100 wide cards, Viettel lands at 350 - 150 -
			// 50 = 150, Vinaphone at 300 and Mobifone at 450, each 50 apart.
			viettelButton.setPosition(background.getWidth() / 2 - viettelButton.getWidth()*3/2 - spaceCard, 70);
			viettelButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button==0){
                        viettelButton.setColor(0.8f, 0.8f, 0.8f, 1f);

                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // nspType records the chosen card and is sent as card_type. Values 1, 2, 3 and
                    // 6 take the card path; 7 takes the gift code path.
                    nspType = 1;
                    viettelButton.setColor(1f, 1f, 1f, 1f);


                    payIcon.setDrawable(viettelImage);
                    payLabel.setText("Viettel");

                    paymentEditBoard.setVisible(true);
                    // HIDE ALL CARD
                    viettelButton.setVisible(false);
                    vinaButton.setVisible(false);
                    mobiButton.setVisible(false);
                    hopepayButton.setVisible(false);
                    giftcodeButton.setVisible(false);
                    viettelLabel.setVisible(false);
                    vinaLabel.setVisible(false);
                    mobiLabel.setVisible(false);
                    hopepayLabel.setVisible(false);
                    giftcodeLabel.setVisible(false);

                    smsTable.setVisible(false);
                    scratchCardTable.setVisible(true);
                    payCodeField.setMessageText("Mã số thẻ");
                    payCodeField.setText("");
                    paySeriField.setText("");
                    paySeriField.setVisible(true);
                    paySeriImage.setVisible(true);

                }
            });
			scratchCardTable.addActor(viettelButton);

			Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont22(), Color.WHITE);


			viettelLabel = new Label("Viettel", labelStyle);

			viettelLabel.setAlignment(Align.center);
			// Each name label is a 20 high strip directly above its button, with the button's
			// width and centred text.
			viettelLabel.setBounds(viettelButton.getX(), viettelButton.getY()+viettelButton.getHeight(), viettelButton.getWidth(), 20);
			scratchCardTable.addActor(viettelLabel);
			
			vinaImage = new TextureRegionDrawable(loader.assignRegion("card_vinaphone"));
			vinaButton = new Button(vinaImage, null);
			vinaButton.setPosition(background.getWidth() / 2 - vinaButton.getWidth()/2, 70);
			vinaButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button==0){
                        vinaButton.setColor(0.8f,0.8f,0.8f,1f);

                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    nspType = 2;
                    vinaButton.setColor(1f, 1f, 1f, 1f);


                    payIcon.setDrawable(vinaImage);
                    payLabel.setText("Vinaphone");

                    paymentEditBoard.setVisible(true);
                    // HIDE ALL CARD
                    viettelButton.setVisible(false);
                    vinaButton.setVisible(false);
                    mobiButton.setVisible(false);
                    hopepayButton.setVisible(false);
                    giftcodeButton.setVisible(false);
                    viettelLabel.setVisible(false);
                    vinaLabel.setVisible(false);
                    mobiLabel.setVisible(false);
                    hopepayLabel.setVisible(false);
                    giftcodeLabel.setVisible(false);

                    smsTable.setVisible(false);
                    scratchCardTable.setVisible(true);
                    payCodeField.setMessageText("Mã số thẻ");
                    payCodeField.setText("");
                    paySeriField.setText("");
                    paySeriField.setVisible(true);
                    paySeriImage.setVisible(true);

                }
			});
			scratchCardTable.addActor(vinaButton);
			
			vinaLabel = new Label("Vinaphone", labelStyle);
			vinaLabel.setAlignment(Align.center);
			vinaLabel.setBounds(vinaButton.getX(), vinaButton.getY()+vinaButton.getHeight(), vinaButton.getWidth(), 20);
			scratchCardTable.addActor(vinaLabel);
			
			mobiImage = new TextureRegionDrawable(loader.assignRegion("card_mobifone"));
			mobiButton = new Button(mobiImage, null);
			mobiButton.setPosition(background.getWidth() / 2 + mobiButton.getWidth()/2 + spaceCard, 70);
			mobiButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button==0){
                        mobiButton.setColor(0.8f, 0.8f, 0.8f, 1f);

                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    nspType = 3;
                    mobiButton.setColor(1f, 1f, 1f, 1f);


                    payIcon.setDrawable(mobiImage);
                    payLabel.setText("Mobifone");

                    paymentEditBoard.setVisible(true);
                    // HIDE ALL CARD
                    viettelButton.setVisible(false);
                    vinaButton.setVisible(false);
                    mobiButton.setVisible(false);
                    hopepayButton.setVisible(false);
                    giftcodeButton.setVisible(false);
                    viettelLabel.setVisible(false);
                    vinaLabel.setVisible(false);
                    mobiLabel.setVisible(false);
                    hopepayLabel.setVisible(false);
                    giftcodeLabel.setVisible(false);

                    smsTable.setVisible(false);
                    scratchCardTable.setVisible(true);
                    payCodeField.setMessageText("Mã số thẻ");
                    payCodeField.setText("");
                    paySeriField.setText("");
                    paySeriField.setVisible(true);
                    paySeriImage.setVisible(true);
                }
			});
			scratchCardTable.addActor(mobiButton);
			mobiLabel = new Label("Mobifone", labelStyle);
			mobiLabel.setAlignment(Align.center);
			mobiLabel.setBounds(mobiButton.getX(), mobiButton.getY()+mobiButton.getHeight(), mobiButton.getWidth(), 20);
			scratchCardTable.addActor(mobiLabel);
			
			hopepayImage = new TextureRegionDrawable(loader.assignRegion("card_hopepay"));
			hopepayButton = new Button(hopepayImage, null);
			// The second row sits 25 either side of the centre, leaving 50 between Hope Pay and
			// Gift code. Its y is 50 + h + 50 = 100 + h. With equal heights that is 10 above the
			// top of the first row's labels, which end at 70 + h + 20.
			hopepayButton.setPosition((background.getWidth() / 2 - hopepayButton.getWidth()*2/2) - 25, 50 + hopepayButton.getHeight() + spaceCard + offsetCardY);
			hopepayButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button==0){
                        hopepayButton.setColor(0.8f, 0.8f, 0.8f, 1f);

                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    nspType = 6;
                    hopepayButton.setColor(1f, 1f, 1f, 1f);


                    payIcon.setDrawable(hopepayImage);
                    payLabel.setText("Hope Pay");

                    paymentEditBoard.setVisible(true);
                    // HIDE ALL CARD
                    viettelButton.setVisible(false);
                    vinaButton.setVisible(false);
                    mobiButton.setVisible(false);
                    hopepayButton.setVisible(false);
                    giftcodeButton.setVisible(false);
                    viettelLabel.setVisible(false);
                    vinaLabel.setVisible(false);
                    mobiLabel.setVisible(false);
                    hopepayLabel.setVisible(false);
                    giftcodeLabel.setVisible(false);

                    smsTable.setVisible(false);
                    scratchCardTable.setVisible(true);
                    payCodeField.setMessageText("Mã số thẻ");
                    payCodeField.setText("");
                    paySeriField.setText("");
                    paySeriField.setVisible(true);
                    paySeriImage.setVisible(true);
                }
			});

			scratchCardTable.addActor(hopepayButton);
			hopepayLabel = new Label("Hope Pay", labelStyle);
			hopepayLabel.setAlignment(Align.center);
			
			hopepayLabel.setBounds(hopepayButton.getX(), hopepayButton.getY()+hopepayButton.getHeight(), hopepayButton.getWidth(), 20);
			scratchCardTable.addActor(hopepayLabel);
			
			giftcodeImage = new TextureRegionDrawable(loader.assignRegion("card_giftcode"));
			giftcodeButton = new Button(giftcodeImage, null);
			giftcodeButton.setPosition(background.getWidth() / 2 + 25, 50 + giftcodeButton.getHeight() + spaceCard + offsetCardY);
			giftcodeButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button==0){
                        giftcodeButton.setColor(0.8f, 0.8f, 0.8f, 1f);

                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    nspType = 7;
                    giftcodeButton.setColor(1f, 1f, 1f, 1f);


                    payIcon.setDrawable(giftcodeImage);
                    payLabel.setText("Gift Code");

                    paymentEditBoard.setVisible(true);
                    // HIDE ALL CARD
                    viettelButton.setVisible(false);
                    vinaButton.setVisible(false);
                    mobiButton.setVisible(false);
                    hopepayButton.setVisible(false);
                    giftcodeButton.setVisible(false);
                    viettelLabel.setVisible(false);
                    vinaLabel.setVisible(false);
                    mobiLabel.setVisible(false);
                    hopepayLabel.setVisible(false);
                    giftcodeLabel.setVisible(false);

                    smsTable.setVisible(false);
                    scratchCardTable.setVisible(true);
                    // Gift codes have no serial, so the serial field and its frame are hidden, and
                    // the send path skips the serial check.
                    payCodeField.setMessageText("Gift code");
                    payCodeField.setText("");
                    paySeriField.setText("");
                    paySeriField.setVisible(false);
                    paySeriImage.setVisible(false);
                }
			});
			scratchCardTable.addActor(giftcodeButton);
			giftcodeLabel = new Label("Gift code", labelStyle);
			giftcodeLabel.setAlignment(Align.center);
			
			giftcodeLabel.setBounds(giftcodeButton.getX(), giftcodeButton.getY()+giftcodeButton.getHeight(), giftcodeButton.getWidth(), 20);
			scratchCardTable.addActor(giftcodeLabel);

            paymentEditBoard = new Table();
			paymentEditBoard.setBounds(100, 30, 588, 348);
			// The origin is the centre of the 588 x 348 bounds.
			paymentEditBoard.setOrigin(294, 174);
			paymentEditBoard.setVisible(false);
			scratchCardTable.addActor(paymentEditBoard);
			
			payIcon = new Image(viettelImage);
			payIcon.setScale(0.5f);
			payIcon.setPosition(33, 67);
			paymentEditBoard.addActor(payIcon);
			
			payLabel = new Label("Viettel", labelStyle);
			payLabel.setAlignment(Align.center);
			// getWidth and getHeight ignore the 0.5 scale, so halving them matches the drawn icon;
			// the label sits 5 above the icon's visible top.
			payLabel.setBounds(payIcon.getX(), payIcon.getY() + 0.5f*payIcon.getHeight()+5,  0.5f*payIcon.getWidth(), 20);
			paymentEditBoard.addActor(payLabel);
			
			payCodeImage = new Image(loader.assignRegion("number_seri"));
			payCodeImage.setPosition(144, 67);
			paymentEditBoard.addActor(payCodeImage);
			
			paySeriImage = new Image(loader.assignRegion("number_seri"));
			paySeriImage.setPosition(144, 149);
			paymentEditBoard.addActor(paySeriImage);

            TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
            txtFieldStyle.font = font20;
            txtFieldStyle.fontColor = new Color(1f, 1f, 1f, 0.3f);
            txtFieldStyle.messageFontColor = new Color(1f, 1f, 1f, 0.3f);

            payCodeField = new TextField("", txtFieldStyle);
			payCodeField.setMessageText("Mã số thẻ");
			payCodeField.setBounds(160, 68, 320, 50);
			payCodeField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			payCodeField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x,
										 float y, int pointer, int button) {
					// The field is handed to the virtual keyboard on each press, so typing goes to
					// whichever field was touched last.
					parent.getVirtualKeyboard().registerTextField(payCodeField, 0, 0);
					return true;
				}
			});
			paymentEditBoard.addActor(payCodeField);
			
			paySeriField = new TextField("", txtFieldStyle);
			paySeriField.setMessageText("Số seri");
			paySeriField.setBounds(160, 150, 320, 50);
			paySeriField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			paySeriField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x,
										 float y, int pointer, int button) {
					parent.getVirtualKeyboard().registerTextField(paySeriField, 0, 0);
					return true;
				}
			});
			paymentEditBoard.addActor(paySeriField);
			
			yesPayCardButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
			yesPayCardButton.setPosition(365, 250);
			yesPayCardButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button==0){
                        yesPayCardButton.setColor(0.8f, 0.8f, 0.8f, 1f);

                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    yesPayCardButton.setColor(1f, 1f, 1f, 1f);
                    // A field counts as filled only with at least one character. A gift code needs
                    // only the code; every other type needs both code and serial. Each failure
                    // shows a toast and leaves the form open.
                    if(payCodeField.getText() == null || payCodeField.getText().length() <= 0){
                        if(nspType==7){
                            toast("Chưa nhập gift code!");
                            return;
                        }

                        toast("Chưa nhập mã số thẻ!");
                        return;
                    }

                    if(nspType!=7 && (paySeriField.getText() == null || paySeriField.getText().length() <= 0)){
                        toast("Chưa nhập số serial!");
                        return;
                    }

                    // Gift codes go to lobby.recharge_code with only the code. Cards go to
                    // lobby.recharge_card with code, serial, ref_code "0" and nspType as
                    // card_type.
                    if (nspType == 7) {
                        ISFSObject params = SFSObject.newInstance();
                        String code = payCodeField.getText();

                        params.putUtfString("code", code);

                        connector.send("lobby.recharge_code", params, true);
                    }else{
                        ISFSObject params = new SFSObject();
                        String cardCode = payCodeField.getText();
                        String cardSeri = paySeriField.getText();
                        params.putUtfString("card_code", cardCode);
                        params.putUtfString("card_serial", cardSeri);

                        params.putUtfString("ref_code", "0");
                        params.putInt("card_type", nspType);

                        connector.send("lobby.recharge_card", params, true);
                    }

                    noPayCardButton.setColor(1f, 1f, 1f, 1f);

                    // After sending, the form goes back to the card list, placeholders and text
                    // are reset, and the board closes. The toast confirms only that the request
                    // was sent, not its result.
                    paymentEditBoard.setVisible(false);
                    // SHOW ALL CARD
                    viettelButton.setVisible(true);
                    vinaButton.setVisible(true);
                    mobiButton.setVisible(true);
                    hopepayButton.setVisible(true);
                    giftcodeButton.setVisible(true);
                    viettelLabel.setVisible(true);
                    vinaLabel.setVisible(true);
                    mobiLabel.setVisible(true);
                    hopepayLabel.setVisible(true);
                    giftcodeLabel.setVisible(true);

                    exchangeRateTab.setVisible(true);

                    paySeriField.setMessageText("Số seri");
                    payCodeField.setMessageText("Mã số thẻ");
                    paySeriField.setText("");
                    payCodeField.setText("");

                    marquee.setVisible(false);
                    paymentBoard.clearActions();
                    paymentBoard.addAction(Actions.parallel(Actions.scaleTo(0.0F, 0.0F, 0.4F, Interpolation.swingIn), Actions.alpha(0.0F, 0.6F, Interpolation.fade)));

                    toast("Yêu cầu đã được gửi. Vui lòng chờ hệ thống xử lý!");
                }
            });
			paymentEditBoard.addActor(yesPayCardButton);
			
			noPayCardButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
			noPayCardButton.setPosition(140, 250);
			noPayCardButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button==0){
                        noPayCardButton.setColor(0.8f, 0.8f, 0.8f, 1f);

                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    noPayCardButton.setColor(1f, 1f, 1f, 1f);

                    // Cancelling returns to the card list. The typed text stays until the next
                    // card pick clears it.
                    paymentEditBoard.setVisible(false);
                    // SHOW ALL CARD
                    viettelButton.setVisible(true);
                    vinaButton.setVisible(true);
                    mobiButton.setVisible(true);
                    hopepayButton.setVisible(true);
                    giftcodeButton.setVisible(true);
                    viettelLabel.setVisible(true);
                    vinaLabel.setVisible(true);
                    mobiLabel.setVisible(true);
                    hopepayLabel.setVisible(true);
                    giftcodeLabel.setVisible(true);

                    exchangeRateTab.setVisible(true);
                }
            });
			paymentEditBoard.addActor(noPayCardButton);

            smsContainer = new Table();
            smsContainer.align(Align.bottom);

            ScrollPane smsScrollPane = new ScrollPane(smsContainer);
            smsScrollPane.setBounds((smsTable.getWidth() - 540) / 2 + 100, 70, 520, 260);
            smsScrollPane.setScrollingDisabled(true, false);

            smsTable.addActor(smsScrollPane);
		}
		// This reset runs on every call, so reopening always starts on the scratch card list with
		// the edit form hidden.
		paymentEditBoard.setVisible(false);
		smsTable.setVisible(false);
		exchangeBoard.setVisible(false);
		scratchCardTable.setVisible(true);
		scratchCardTab.setChecked(true);
		viettelButton.setVisible(true);
		vinaButton.setVisible(true);
		mobiButton.setVisible(true);
		hopepayButton.setVisible(true);
		giftcodeButton.setVisible(true);
		viettelLabel.setVisible(true);
		vinaLabel.setVisible(true);
		mobiLabel.setVisible(true);
		hopepayLabel.setVisible(true);
		giftcodeLabel.setVisible(true);
		exchangeRateTab.setVisible(true);
		paymentBoard.clearActions();
		// The board starts at scale 0 and stays invisible until something scales it up.
		paymentBoard.setScale(0.0F);

        smsTab.setVisible(Config.USE_SMS && Config.PAYMENT_SMS);
        // The scratch card and exchange rate tabs both follow PAYMENT_CARD.
        scratchCardTab.setVisible(Config.PAYMENT_CARD);
        creditCardTab.setVisible(Config.PAYMENT_IAP);
        exchangeRateTab.setVisible(Config.PAYMENT_CARD);

        // These lines override the flags above: smsTab always ends up hidden and creditCardTab
        // shown, whatever the config says.
        smsTab.setVisible(false);
        creditCardTab.setVisible(true);

        // Lay out the visible tabs left to right and show the table of the first visible one
        int xPosTab = 22, yPosTab = 24;
        boolean tableVisible = false;

        // Slots are 238 apart starting at x 22, so with scratch card, IAP and exchange visible the
        // tabs land at 22, 260 and 498. If no tab is visible, the tables keep the visibility set
        // above.
        if(scratchCardTab.isVisible()){
            scratchCardTab.setPosition(xPosTab, yPosTab);
            xPosTab += 238;

            if(!tableVisible) {
                scratchCardTable.setVisible(true);
                smsTable.setVisible(false);
                exchangeBoard.setVisible(false);
                creditCardTable.setVisible(false);
                tableVisible = true;
            }
        }

        if(smsTab.isVisible()){
            smsTab.setPosition(xPosTab, yPosTab);
            xPosTab += 238;

            if(!tableVisible) {
                scratchCardTable.setVisible(false);
                smsTable.setVisible(true);
                exchangeBoard.setVisible(false);
                creditCardTable.setVisible(false);
                tableVisible = true;
            }
        }

        if(creditCardTab.isVisible()){
            creditCardTab.setPosition(xPosTab, yPosTab);
            xPosTab += 238;

            if(!tableVisible) {
                scratchCardTable.setVisible(false);
                smsTable.setVisible(false);
                exchangeBoard.setVisible(false);
                creditCardTable.setVisible(true);
                tableVisible = true;
            }
        }

        if(exchangeRateTab.isVisible()){
            exchangeRateTab.setPosition(xPosTab, yPosTab);

            if(!tableVisible) {
                scratchCardTable.setVisible(false);
                smsTable.setVisible(false);
                exchangeBoard.setVisible(true);
                creditCardTable.setVisible(false);
            }
        }

		// addActor first detaches an actor from its current parent. Re-adding the close button on
		// each call therefore moves it last, so it draws over the tables; re-adding the board does
		// the same on frontStage.
		paymentBoard.addActor(closePaymentButton);
		frontStage.addActor(paymentBoard);
	}
}
