package obtaria.game.scenes;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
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
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.objects.ScrollPane;
import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;

/**
 * Choice scene that also owns the recharge board: scratch cards and gift codes, SMS, IAP and an
 * exchange-rate table, each on its own tab.
 */
public class ChoiceRoomScene extends ChoiceScene {
	/*board recharge up*/
	private BitmapFont font20;
	private Table creditCardTable,exchangeBoard,scratchCardTable,smsTable,paymentBoard;
	private TextButton scratchCardTab,smsTab,exchangeRateTab,creditCardTab;
	private Button closePaymentButton;
	private Label payLabel;
	private Image payCodeImage,paySeriImage,payIcon;	
	private TextureRegionDrawable mobiImage,vinaImage,viettelImage,hopepayImage,giftcodeImage;	
	private Button mobiButton,vinaButton,viettelButton,noPayCardButton,yesPayCardButton,hopepayButton,giftcodeButton;
	private Label mobiLabel,vinaLabel,viettelLabel,hopepayLabel,giftcodeLabel;
	private TextField payCodeField,paySeriField;
	private Table paymentEditBoard;
	private Table exchangeRateContainer; //dinh dang cho bang ty gia
	private List<Button> allSmsButton;	
	private Table smsContainer;
	private int nspType; //1: viettel,2:vina,3:mobi,6:hopepay,7:giftcode
	private TextureRegion background;
	/**
	 * Builds the board only on the first call. Every call then resets it to the card-picker state,
	 * applies the payment flags, lays out the tabs and puts the board on frontStage at scale 0.
	 */
	private void initPaymentBoard() {
		if(paymentBoard == null) {				
			paymentBoard = new Table();	
			// Returning true marks every touch landing on the board or its children as handled, so
			// that touch is not passed on as unhandled.
			paymentBoard.addListener(new InputListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {						
					return true;
				}
			});
			// Tables skip their transform by default. Without this, the scale actions below would
			// not shrink or grow the children.
			paymentBoard.setTransform(true);

			Image background = new Image(loader.assignRegion("bigbg"));
			paymentBoard.addActor(background);

			paymentBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2);
			// Scaling happens around the origin, so the open and close animations grow and shrink
			// from the board's centre.
			paymentBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

			closePaymentButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);			
			// Right-aligned, overhanging the background by 5 units, on the bottom edge (y grows
			// upward).
			closePaymentButton.setPosition(background.getWidth() - closePaymentButton.getWidth() + 5, 0);		
			closePaymentButton.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
					// Only the primary button starts a press. Returning false for any other button
					// means touchUp never runs for it. The same pattern is used by every button
					// below.
					if(button == 0){
						closePaymentButton.setColor(.8f, .8f, .8f, 1);
						return true;
					} else {
						return false;
					}						
				}

				// touchUp runs on any release after an accepted touchDown, even one off the
				// button, because position is not checked here.
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {						
					closePaymentButton.setColor(1, 1, 1, 1);
					marquee.setVisible(false);
					// Clears any running open or close action first so the two cannot fight. The
					// board is only shrunk and faded out; it stays on the stage.
					paymentBoard.clearActions();
					paymentBoard.addAction(Actions.parallel(Actions.scaleTo(0,0, .4f, Interpolation.swingIn), Actions.alpha(0,.6f, Interpolation.fade)));

				}					
			});   
			
			TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
			txtBtStyle.font = FontFactory.getIciel20p0();				
			// Unchecked tabs use white at 30% alpha; the checked tab switches to checkedFontColor.
			txtBtStyle.fontColor = new Color(1, 1, 1, 0.3f);				
			txtBtStyle.checked = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
			txtBtStyle.down = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
			txtBtStyle.up = new TextureRegionDrawable(loader.assignRegion("large_tab_unselect"));
			txtBtStyle.checkedFontColor = Colors.colorCobanIdol;				
			// The tab text is empty. Its caption is the image centred on it, placed using the
			// tab's size at construction time.
			scratchCardTab = new TextButton("", txtBtStyle);			
			
			Image imgScratchCard = new Image(loader.assignRegion("the_cao"));
			imgScratchCard.setPosition(scratchCardTab.getWidth() / 2 - imgScratchCard.getWidth() / 2, scratchCardTab.getHeight() / 2 - imgScratchCard.getHeight() / 2);
			scratchCardTab.addActor(imgScratchCard);
			
			scratchCardTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {				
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
					// Rebuilt on every click, so clear() is needed to avoid adding each button
					// twice. Adding in reverse puts the last list entry at the top.
					smsContainer.clear();
					for(int i = allSmsButton.size() - 1; i >= 0; i --){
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
	    	imgCreaditCard.setPosition(creditCardTab.getWidth() / 2 - imgCreaditCard.getWidth() / 2, creditCardTab.getHeight() / 2 - imgCreaditCard.getHeight() / 2);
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
	    	imgExchangeRate.setPosition(exchangeRateTab.getWidth() / 2 - imgExchangeRate.getWidth() / 2, exchangeRateTab.getHeight() / 2 - imgExchangeRate.getHeight() / 2);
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
	    	
			// The local is never read again, but the buttons still belong to the group, which
			// keeps exactly one tab checked.
			@SuppressWarnings("unused")
			ButtonGroup<TextButton> paymentTabGroup = new ButtonGroup<TextButton>(scratchCardTab, smsTab, creditCardTab, exchangeRateTab);
			
			scratchCardTable = new Table();
			// All four tab tables share these bounds and overlay each other. The tab handlers keep
			// exactly one of them visible.
			scratchCardTable.setBounds(0, 13, 590, 344);																								
			paymentBoard.addActor(scratchCardTable);
			
			smsTable = new Table();
			smsTable.setBounds(0, 13, 590, 344);												
			smsTable.setVisible(false);																	
			paymentBoard.addActor(smsTable);
			
	    	creditCardTable = new Table();
	    	creditCardTable.setBounds(0, 13, 590, 344);				
	    	creditCardTable.setVisible(false);				
			// On Android a loading label sits here until choiceRoomPaymentAddition swaps in the
			// IAP items. Other platforms get a "not available yet" message.
			if(GameBai.platform == GameBai.Platform.Android){
				final Label purchaseLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
		    	purchaseLoadingLabel.setPosition(creditCardTable.getWidth() / 2, creditCardTable.getHeight() / 2 - purchaseLoadingLabel.getHeight() / 2);	    	
		    	creditCardTable.addActor(purchaseLoadingLabel);    	
			} else {
				Label label = new Label("Chức năng đang cập nhật!", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
		    	label.setPosition(creditCardTable.getWidth() / 2, creditCardTable.getHeight() / 2 - label.getHeight() / 2);	    	
		    	creditCardTable.addActor(label);
			}							
					
			paymentBoard.addActor(creditCardTable);		
						
			// EXCHANGE BOARD
			exchangeBoard = new Table();					
			exchangeBoard.setBounds(0, 13, 590, 344);
			exchangeBoard.setVisible(false);
			
			paymentBoard.addActor(exchangeBoard);
			
			Image bgInner = new Image(loader.assignRegion("bigInnerbg"));
			bgInner.setPosition(background.getWidth() / 2 - bgInner.getWidth() / 2, background.getHeight() - bgInner.getHeight() - 40);
			exchangeBoard.addActor(bgInner);		
			
			Image exTitleImage = new Image(loader.assignRegion("exchange_title"));
			exTitleImage.setPosition((background.getWidth() - exTitleImage.getWidth()) / 2 + 1, 73);		
			exchangeBoard.addActor(exTitleImage);
			
			Label exLabel1 = new Label("Mệnh giá", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
			exLabel1.setPosition(exTitleImage.getX() + 120, exTitleImage.getY() + (exTitleImage.getHeight() - exLabel1.getHeight()) / 2);
			exchangeBoard.addActor(exLabel1);
			
			Label exLabel2 = new Label("Tiền quy đổi", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
			exLabel2.setPosition(exTitleImage.getX() + 450, exTitleImage.getY() + (exTitleImage.getHeight() - exLabel2.getHeight()) / 2);
			exchangeBoard.addActor(exLabel2);
			
			exchangeRateContainer = new Table();
			
			ScrollPane exScroll = new ScrollPane(exchangeRateContainer);
			// Fills the inner background below the title bar; 62 units of its height are left
			// unused.
			exScroll.setBounds(exTitleImage.getX(), exTitleImage.getY() + exTitleImage.getHeight(), exTitleImage.getWidth(), bgInner.getHeight() - 62);			
			// Vertical scrolling only.
			exScroll.setScrollingDisabled(true, false);								
			exchangeBoard.addActor(exScroll);
						
			int spaceCard = 50, offsetCardY = 0;
			viettelImage = new TextureRegionDrawable(loader.assignRegion("card_viettel"));
			viettelButton = new Button(viettelImage, null);	
			// The three cards share y = 70, with 50 units between neighbours. For a card width of
			// 120: Viettel starts at centre-230, Vinaphone at centre-60 and Mobifone at
			// centre+110.
			viettelButton.setPosition(background.getWidth() / 2 - viettelButton.getWidth() * 3 / 2 - spaceCard, 70);
			viettelButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
					if(button == 0){
						viettelButton.setColor(.8f, .8f, .8f, 1);
						return true;
					} else {
						return false;
					}						
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {						
					// nspType is read by the OK button: 7 takes the gift-code path, and any other
					// value is sent as card_type.
					nspType = 1;
					viettelButton.setColor(1, 1, 1, 1);
					payIcon.setDrawable(viettelImage);									
	                payLabel.setText("Viettel");
	                // Picking a card swaps the picker (all buttons and labels) for the input form
	                // and clears both fields.
	                paymentEditBoard.setVisible(true);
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
			
			// Shared by all card labels and payLabel.
			Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont22(), Color.WHITE);
			viettelLabel = new Label("Viettel", labelStyle);
			viettelLabel.setAlignment(Align.center);
			viettelLabel.setBounds(viettelButton.getX(), viettelButton.getY() + viettelButton.getHeight(), viettelButton.getWidth(), 20);
			scratchCardTable.addActor(viettelLabel);
			
			vinaImage = new TextureRegionDrawable(loader.assignRegion("card_vinaphone"));
			vinaButton = new Button(vinaImage, null);		
			vinaButton.setPosition(background.getWidth() / 2 - vinaButton.getWidth() / 2, 70);
			vinaButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
					if(button == 0){
						vinaButton.setColor(.8f, .8f, .8f, 1);
						return true;
					} else {
						return false;
					}						
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {						
					nspType = 2;
					vinaButton.setColor(1, 1, 1, 1);
					payIcon.setDrawable(vinaImage);									
	                payLabel.setText("Vinaphone");
	                paymentEditBoard.setVisible(true);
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
			vinaLabel.setBounds(vinaButton.getX(), vinaButton.getY() + vinaButton.getHeight(), vinaButton.getWidth(), 20);
			scratchCardTable.addActor(vinaLabel);
			
			mobiImage = new TextureRegionDrawable(loader.assignRegion("card_mobifone"));
			mobiButton = new Button(mobiImage, null);
			mobiButton.setPosition(background.getWidth() / 2 + mobiButton.getWidth() / 2 + spaceCard, 70);
			mobiButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
					if(button == 0){
						mobiButton.setColor(.8f, .8f, .8f, 1);
						return true;
					} else {
						return false;
					}						
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					nspType = 3;
					mobiButton.setColor(1, 1, 1, 1);
					payIcon.setDrawable(mobiImage);									
	                payLabel.setText("Mobifone");
	                paymentEditBoard.setVisible(true);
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
			mobiLabel.setBounds(mobiButton.getX(), mobiButton.getY() + mobiButton.getHeight(), mobiButton.getWidth(), 20);
			scratchCardTable.addActor(mobiLabel);
			
			hopepayImage = new TextureRegionDrawable(loader.assignRegion("card_hopepay"));
			hopepayButton = new Button(hopepayImage, null);
			// Second row, above the first. Hope Pay ends 25 units left of centre and Gift code
			// starts 25 units right of it, so the gap is 50. Its y is card height + 100 while
			// offsetCardY is 0.
			hopepayButton.setPosition(background.getWidth() / 2 - hopepayButton.getWidth() * 2 / 2 - 25, 50 + hopepayButton.getHeight() + spaceCard + offsetCardY);
			hopepayButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
					if(button == 0){
						hopepayButton.setColor(.8f, .8f, .8f, 1);
						return true;
					} else {
						return false;
					}						
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {						
					nspType = 6;
					hopepayButton.setColor(1, 1, 1, 1);
					payIcon.setDrawable(hopepayImage);									
	                payLabel.setText("Hope Pay");
	                paymentEditBoard.setVisible(true);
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
			hopepayLabel.setBounds(hopepayButton.getX(), hopepayButton.getY() + hopepayButton.getHeight(), hopepayButton.getWidth(), 20);
			scratchCardTable.addActor(hopepayLabel);		
			
			giftcodeImage = new TextureRegionDrawable(loader.assignRegion("card_giftcode"));
			giftcodeButton = new Button(giftcodeImage, null);
			giftcodeButton.setPosition(background.getWidth() / 2 + 25, 50 + giftcodeButton.getHeight() + spaceCard + offsetCardY);
			giftcodeButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
					if(button == 0){
						giftcodeButton.setColor(.8f, .8f, .8f, 1);
						return true;
					} else {
						return false;
					}						
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {						
					nspType = 7;
					giftcodeButton.setColor(1, 1, 1, 1);
					payIcon.setDrawable(giftcodeImage);									
	                payLabel.setText("Gift Code");
	                paymentEditBoard.setVisible(true);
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
	    			
	                // Gift codes are entered without a serial, so the serial field and its frame
	                // are hidden and the hint changes.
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
			giftcodeLabel.setBounds(giftcodeButton.getX(), giftcodeButton.getY() + giftcodeButton.getHeight(), giftcodeButton.getWidth(), 20);
			scratchCardTable.addActor(giftcodeLabel);		
			
			int offset = 30;
			paymentEditBoard = new Table();
			paymentEditBoard.setBounds(offset + 70, 30, 588, 348);
			// Integer division: origin (294, 174), the centre of the 588x348 bounds.
			paymentEditBoard.setOrigin(588 / 2, 348 / 2);
			paymentEditBoard.setVisible(false);										
			scratchCardTable.addActor(paymentEditBoard);
				
			payIcon = new Image(viettelImage);
			// getWidth and getHeight still return the unscaled size, which is why the label bounds
			// below multiply by 0.5 to match the drawn icon.
			payIcon.setScale(0.5f);
			payIcon.setPosition(offset + 3, 67);
			paymentEditBoard.addActor(payIcon);
			
			payLabel = new Label("Viettel", labelStyle);
			payLabel.setAlignment(Align.center);
			// Centred under the half-size icon, 5 units above its drawn top.
			payLabel.setBounds(payIcon.getX(), payIcon.getY() + payIcon.getHeight() * 0.5f + 5, payIcon.getWidth() * 0.5f, 20);
			paymentEditBoard.addActor(payLabel);
			
			payCodeImage = new Image(loader.assignRegion("number_seri"));
			payCodeImage.setPosition(offset + 114, 67);
			paymentEditBoard.addActor(payCodeImage);
			
			paySeriImage = new Image(loader.assignRegion("number_seri"));
			paySeriImage.setPosition(offset + 114, 149);
			paymentEditBoard.addActor(paySeriImage);
			
			TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
			txtFieldStyle.font = font20;
			txtFieldStyle.fontColor = new Color(1, 1, 1, 0.3f);
			txtFieldStyle.messageFontColor = new Color(1, 1, 1, 0.3f);
			
			payCodeField = new TextField("", txtFieldStyle);
			payCodeField.setMessageText("Mã số thẻ");
			payCodeField.setBounds(offset + 130, 68, 320, 50);
			payCodeField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			payCodeField.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {										
					// The field registers with the virtual keyboard on every press, so the
					// keyboard always writes into the field touched last.
					parent.getVirtualKeyboard().registerTextField(payCodeField, 0, 0);
					return true;
				}										
			});
			paymentEditBoard.addActor(payCodeField);
			
			paySeriField = new TextField("", txtFieldStyle);
			paySeriField.setMessageText("Số seri");
			paySeriField.setBounds(offset + 130, 150, 320, 50);
			paySeriField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			paySeriField.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {										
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
	                if (button == 0) {
	                    yesPayCardButton.setColor(.8f, .8f, .8f, 1);
	                    return true;
	                } else {
	                    return false;
	                }
	            }

				@Override
	            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {						
					yesPayCardButton.setColor(1, 1, 1, 1);						            
	                // Checks run in this order: empty code, then empty serial for non-gift types.
	                // A null or empty text fails; whitespace-only text passes.
	                if (payCodeField.getText() != null && payCodeField.getText().length() > 0) {
	                	// gift codes need no serial number
	                	if (nspType == 7 || paySeriField.getText() != null && paySeriField.getText().length() > 0) {
	                        if(nspType == 7){		                        	
			                	// Gift codes send only the code, on their own command.
			                	ISFSObject params = SFSObject.newInstance();
			                	String code = payCodeField.getText();			                	
			                	params.putUtfString("code",code );
			                	connector.send("lobby.recharge_code", params, true);	
	                        } else {	                        	
	                        	ISFSObject params = new SFSObject();
	    		            	String cardCode = payCodeField.getText();
	    		            	String cardSeri = paySeriField.getText();
	    		            	params.putUtfString("card_code", cardCode);
	    		            	params.putUtfString("card_serial",cardSeri);
	    		            	// ref_code is always "0" here. card_type is the nspType picked
	    		            	// from the card button.
	    		            	params.putUtfString("ref_code", "0");
	    		            	params.putInt("card_type", nspType);
	    		            	connector.send("lobby.recharge_card", params, true);	
	                        }	                        
	                        // After sending, the form is reset to the picker with empty fields and
	                        // default hints, and the board closes. The toast only confirms the
	                        // request went out; no reply is awaited here.
	                        noPayCardButton.setColor(1, 1, 1, 1);
	                        paymentEditBoard.setVisible(false);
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
			    			paymentBoard.addAction(Actions.parallel(Actions.scaleTo(0,0, .4f, Interpolation.swingIn), Actions.alpha(0,.6f, Interpolation.fade)));
			                toast("Yêu cầu đã được gửi. Vui lòng chờ hệ thống xử lý!");	                        
	                    } else {
	                    	// Reached only for non-gift types, because nspType 7 skips the serial
	                    	// check.
	                    	toast("Chưa nhập số serial!");
	                    }	                    
	                } else {
	                	// With an empty code the message follows the selected type.
	                	if(nspType == 7){
	                		toast("Chưa nhập gift code!");
	                	} else {
	                		toast("Chưa nhập mã số thẻ!");
	                	}		                	
	                }
	            }
	        });
			paymentEditBoard.addActor(yesPayCardButton);
				
			noPayCardButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
			noPayCardButton.setPosition(140, 250);        
			noPayCardButton.addListener(new ClickListener() {
				@Override
	            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
	                if (button == 0) {
	                    noPayCardButton.setColor(.8f, .8f, .8f, 1);
	                    return true;
	                } else {
	                    return false;
	                }
	            }

				@Override
	            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {						
					// Cancel returns to the picker but leaves the typed text in the fields.
					noPayCardButton.setColor(1, 1, 1, 1);
	                paymentEditBoard.setVisible(false);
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
			// Bottom alignment keeps a short button list at the bottom of the pane.
			smsContainer.align(Align.bottom);

			ScrollPane smsScrollPane = new ScrollPane(smsContainer);
			// x = (590 - 540) / 2 + 100 = 125, with a width of 520 and a height of 260.
			smsScrollPane.setBounds((smsTable.getWidth() - 540) / 2 + 100, 70, 520, 260);
			smsScrollPane.setScrollingDisabled(true, false);
			smsTable.addActor(smsScrollPane);  	
		}
		
    	// Runs on every call, not just the first, so reopening always starts on the card picker
    	// with every card visible.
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
		
		// Drops a close animation still running from the last time the board was shown, so it
		// cannot collapse the reopened board.
		paymentBoard.clearActions();
    	// Starts fully collapsed, so the board is invisible until scaled up.
    	paymentBoard.setScale(0);
    	
    	smsTab.setVisible(Config.USE_SMS && Config.PAYMENT_SMS);
    	scratchCardTab.setVisible(Config.PAYMENT_CARD);
    	creditCardTab.setVisible(Config.PAYMENT_IAP);		
    	exchangeRateTab.setVisible(Config.PAYMENT_CARD);
    	
    	// These two override the Config-driven lines above. SMS stays hidden and IAP stays shown
    	// whatever the flags say; the flags only decide the card and exchange tabs.
    	smsTab.setVisible(false);
    	creditCardTab.setVisible(true);
    	
    	// lay out the visible tabs left to right; the first visible one shows its table
    	int xPos = 22, yPos = 24, spaceTab = 238;    	
    	// Tabs are 238 units apart starting at x = 22. With SMS hidden and the rest shown: card at
    	// 22, IAP at 260, exchange at 498. flag records that the first visible tab's table has
    	// been shown.
    	boolean flag = false;
    	if(scratchCardTab.isVisible()) {
    		scratchCardTab.setPosition(xPos, yPos);
    		xPos += spaceTab;
    		if(!flag) {
    			scratchCardTable.setVisible(true);
    			smsTable.setVisible(false);
    			exchangeBoard.setVisible(false);
    			creditCardTable.setVisible(false);
    			flag = true;
    		}
    	}    	
    	
    	if(smsTab.isVisible()) {
    		smsTab.setPosition(xPos, yPos);
    		xPos += spaceTab;
    		if(!flag) {
    			scratchCardTable.setVisible(false);
    			smsTable.setVisible(true);
    			exchangeBoard.setVisible(false);
    			creditCardTable.setVisible(false);
    			flag = true;
    		}
    	}    	
    	
    	if(creditCardTab.isVisible()) {
    		creditCardTab.setPosition(xPos, yPos);
    		xPos += spaceTab;
    		if(!flag) {
    			scratchCardTable.setVisible(false);
    			smsTable.setVisible(false);
    			exchangeBoard.setVisible(false);
    			creditCardTable.setVisible(true);
    			flag = true;
    		}
    	} 
    	
    	// Last in the row, so xPos is not advanced. If no earlier tab was visible, the exchange
    	// table is shown instead.
    	if(exchangeRateTab.isVisible()) {
    		exchangeRateTab.setPosition(xPos, yPos);
    		
    		if(!flag) {
    			scratchCardTable.setVisible(false);
    			smsTable.setVisible(false);
    			exchangeBoard.setVisible(true);
    			creditCardTable.setVisible(false);
    		}
    	}    	
				
		// Re-adding an actor that is already a child moves it to the end of the child list. This
		// draws the close button above the tabs and tables, and the board above everything else on
		// frontStage, on every call.
		paymentBoard.addActor(closePaymentButton);
		frontStage.addActor(paymentBoard);
	}
		
	/**
	 * Refills the IAP tab and the exchange-rate table from Data. Both are cleared first so
	 * repeated calls do not stack duplicates.
	 */
	private void choiceRoomPaymentAddition() {
		creditCardTable.clear();
		if(GameBai.platform != GameBai.Platform.Android){
			Label label = new Label("Chức năng đang cập nhật!", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
	    	label.setPosition(creditCardTable.getWidth() / 2, creditCardTable.getHeight() / 2 - label.getHeight() / 2);	    	
	    	creditCardTable.addActor(label);
		} else {
			// An empty IAP list shows the loading label again.
			if(Data.itemsPurchaseIAP.size() <= 0) {
				Label label = new Label("Đang tải dữ liệu...", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
		    	label.setPosition(creditCardTable.getWidth() / 2, creditCardTable.getHeight() / 2 - label.getHeight() / 2);	    	
		    	creditCardTable.addActor(label);
			} else {
				for(int i = 0; i < Data.itemsPurchaseIAP.size(); i ++) {
					// Adding the items moves each one under this table, taking it away from any
					// parent it had before.
					creditCardTable.addActor(Data.itemsPurchaseIAP.get(i));
				}
			}
		}
		/*hien thi bang ti gia*/
    	exchangeRateContainer.clear();
    	for(int i = 0; i < Data.exchangeRowTable.size(); i ++) {
    		// Detaches the row from any table it was in before it is added here at its own width
    		// and height. An empty list leaves the table empty.
    		Data.exchangeRowTable.get(i).remove();
    		exchangeRateContainer.add((Group) Data.exchangeRowTable.get(i)).size(Data.exchangeRowTable.get(i).getWidth(), Data.exchangeRowTable.get(i).getHeight());
    		exchangeRateContainer.row();
    	}
	}
}
