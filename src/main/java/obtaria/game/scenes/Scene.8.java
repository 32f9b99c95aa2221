package obtaria.game.scenes;
import com.badlogic.gdx.Input.Buttons;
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
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.List;

import obtaria.connect.ISFSConnector;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

/**
 * Base scene that owns the lazily built payment board and the connector the recharge requests are
 * sent through.
 */
public abstract class Scene extends obtaria.impl.State {
  
  
  
  private Table 					paymentBoard;
  private Button					closePaymentButton;
  private StretchImage marquee;
  private TextureRegionDrawable viettelImage, vinaImage, mobiImage, giftcodeImage;
  private TextField payCodeField, paySeriField;
  private Image payIcon, payCodeImage, paySeriImage;
  private Button viettelButton, vinaButton, mobiButton, giftcodeButton;
  private Label viettelLabel, vinaLabel, mobiLabel, giftcodeLabel;
  private Button yesPayCardButton, noPayCardButton;
  private TextButton smsTab, creditCardTab, exchangeRateTab, scratchCardTab;
  private Table smsTable, creditCardTable;
  private List<Button> allSmsButton;
  private Table paymentEditBoard;
  private Table smsContainer;
  private Label payLabel;
  private Table scratchCardTable;
  private float boardWidth, boardHeight;
  private int nspType;
  private Table exchangeBoard;
  private Table exchangeRateContainer;
  private BitmapFont font20, font15;
  protected ISFSConnector connector;
  
  /**
   * Builds the payment board once, then resets it on every call: the scratch-card tab is selected,
   * the card chooser is showing, the entry form is hidden and the scale is 0. After this call the
   * board stays invisible until something scales it up.
   */
  private void initPaymentBoard() {
    if(paymentBoard == null) {
      paymentBoard = new Table();
      // Returning true marks every touch that reaches the board, or bubbles up from a child, as
      // handled by it.
      paymentBoard.addListener(new InputListener() {
        
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          return true;
        }
        
      });
      // Transform must be on for the scaleTo open and close animations to scale the children as
      // well. Without it the table ignores its own scale when drawing.
      paymentBoard.setTransform(true);
      final Image background = new Image(stateLoader.assignRegion("board_background"));
      
      paymentBoard.addActor(background);
      paymentBoard.setPosition((Game.VIRTUAL_WIDTH-background.getWidth())/2f, (Game.VIRTUAL_HEIGHT-background.getHeight())/2f + 5);
      // The origin is the board centre, so scaling to 0 shrinks the board into its middle rather
      // than into a corner.
      paymentBoard.setOrigin(background.getWidth()/2f, background.getHeight()/2f);
      boardWidth = background.getWidth();
      boardHeight = background.getHeight();
      // The down drawable is null, so press feedback comes from the grey tint in touchDown
      // instead.
      closePaymentButton = new Button(new TextureRegionDrawable(stateLoader.assignRegion("close_board")), null);
      closePaymentButton.setPosition(540, 0);
      closePaymentButton.addListener(new ClickListener() {
        
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          // Only the left button is claimed. Returning false for other buttons means touchUp never
          // fires for them, so they do nothing.
          if(button == Buttons.LEFT) {
            closePaymentButton.setColor(0.8f, 0.8f, 0.8f, 1);
            return true;
          }
          return false;
        }
        
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          closePaymentButton.setColor(1, 1, 1, 1);
          marquee.setVisible(false);
          paymentBoard.clearActions();
          // clearActions first, so an opening animation still in progress does not run alongside
          // this one. The board stays on the stage at scale 0 and alpha 0 instead of being
          // removed.
          paymentBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
        }
        
      });
      paymentBoard.addActor(closePaymentButton);
      
      TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
      txtBtStyle.font = FontFactory.getIciel20p0();
      // Unchecked tabs use 30% white text, and checked tabs switch to checkedFontColor.
      txtBtStyle.fontColor = new Color(1,1,1,0.3f);
      txtBtStyle.checked = new TextureRegionDrawable(stateLoader.assignRegion("small_tab_select"));
      txtBtStyle.down = new TextureRegionDrawable(stateLoader.assignRegion("small_tab_select"));
      txtBtStyle.up = new TextureRegionDrawable(stateLoader.assignRegion("small_tab_unselect"));
      txtBtStyle.checkedFontColor = Colors.colorCobanIdol;
      scratchCardTab = new TextButton("THẺ CÀO", txtBtStyle);
      scratchCardTab.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          scratchCardTable.setVisible(true);
          smsTable.setVisible(false);
          exchangeBoard.setVisible(false);
          creditCardTable.setVisible(false);
        }
      });
      scratchCardTab.setPosition(30, 0);
      scratchCardTab.setChecked(true);
      
      paymentBoard.addActor(scratchCardTab);
      
      
      smsTab = new TextButton("SMS", txtBtStyle);
      smsTab.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          // The container is rebuilt on every click so it reflects the current allSmsButton list,
          // which must be non-null by then. Rows are added last to first: for [a, b, c] the rows
          // read c, b, a.
          smsContainer.clear();
          for(int i = allSmsButton.size() - 1; i >= 0; i--) {
            smsContainer.add(allSmsButton.get(i)).padTop(2);
            smsContainer.row();
          }
          scratchCardTable.setVisible(false);
          smsTable.setVisible(true);
          exchangeBoard.setVisible(false);
          creditCardTable.setVisible(false);
        }
      });
      smsTab.setPosition(190, 0);
      
      paymentBoard.addActor(smsTab);
      
      creditCardTab = new TextButton("TÍN DỤNG", txtBtStyle);
      creditCardTab.setPosition(350, 0);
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
      
      exchangeRateTab = new TextButton("TỶ GIÁ", txtBtStyle);
      exchangeRateTab.setPosition(350, 13);
      exchangeRateTab.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          scratchCardTable.setVisible(false);
          smsTable.setVisible(false);
          exchangeBoard.setVisible(true);
          creditCardTable.setVisible(false);
        }
      });
      
      // The group allows one checked tab at a time and keeps one checked, so the highlighted tab
      // follows the visible panel.
      ButtonGroup<Button> tabGroup = new ButtonGroup<Button>(scratchCardTab, smsTab, creditCardTab, exchangeRateTab);
      
      scratchCardTable = new Table();
      // All four panels share the same bounds, 590x344 at y 13. Each tab listener shows exactly
      // one of them and hides the rest.
      scratchCardTable.setBounds(0, 13, 590 ,344);
      
      paymentBoard.addActor(scratchCardTable);
      
      
      smsTable = new Table();
      smsTable.setBounds(0, 13, 590 ,344);
      smsTable.setVisible(false);
      paymentBoard.addActor(smsTable);
      
      creditCardTable = new Table();
      creditCardTable.setBounds(0, 13, 590 ,344);
      creditCardTable.setVisible(false);
      paymentBoard.addActor(creditCardTable);
      
      exchangeBoard = new Table();
      exchangeBoard.setBounds(0, 13, 590 ,344);
      exchangeBoard.setVisible(false);
      paymentBoard.addActor(exchangeBoard);
      
      Image exTitleImage = new Image(stateLoader.assignRegion("exchange_title"));
      exTitleImage.setPosition((590 - exTitleImage.getWidth())/2, 50);
      
      exchangeBoard.addActor(exTitleImage);
      
      Label exLabel1 = new Label("Mệnh giá", new Label.LabelStyle(FontFactory.getFont18(), Color.WHITE));
      // Each column label is centred across the title strip's height, offset 20 and 200 from its
      // left edge.
      exLabel1.setPosition(exTitleImage.getX() + 20, exTitleImage.getY() + (exTitleImage.getHeight() - exLabel1.getHeight())/2);
      exchangeBoard.addActor(exLabel1);
      
      Label exLabel2 = new Label("Tiền quy đổi", new Label.LabelStyle(FontFactory.getFont18(), Color.WHITE));
      exLabel2.setPosition(exTitleImage.getX() + 200, exTitleImage.getY() + (exTitleImage.getHeight() - exLabel2.getHeight())/2);
      exchangeBoard.addActor(exLabel2);
      
      exchangeRateContainer = new Table();
      
      ScrollPane exScroll = new ScrollPane(exchangeRateContainer);
      // The list starts at the far edge of the title strip (y + height), matches its width and is
      // 250 tall.
      exScroll.setBounds(exTitleImage.getX(), exTitleImage.getY() + exTitleImage.getHeight(), exTitleImage.getWidth(), 250);
      exScroll.setScrollingDisabled(true, false);
      exchangeBoard.addActor(exScroll);
      // Sent to the back so the title image and column labels draw over the scrolling rows.
      exScroll.toBack();
      
      int spaceCard = 30;
      
      viettelImage = new TextureRegionDrawable(stateLoader.assignRegion("card_viettel"));
      
      
      
      viettelButton = new Button(viettelImage, null);
      viettelButton.setSize(125.6f, 98.4f);
      // Three cards sit in a row with 30 between them. Vinaphone is centred, Viettel is one width
      // plus 30 to its left, and Mobifone is half a width plus 30 past centre. With a width of
      // 125.6: W/2-218.4, W/2-62.8 and W/2+92.8.
      viettelButton.setPosition(background.getWidth()/2 - (3 * viettelButton.getWidth()/2) - spaceCard, 70);
      
      // set listener to this button
      viettelButton.addListener(new ClickListener() {
        
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          if(button == Buttons.LEFT) {
            viettelButton.setColor(0.8f, 0.8f, 0.8f, 1);
            return true;
          }
          return false;
        }
        
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          // nspType tells the OK button what to send. Values 1, 2 and 3 go out as card_type, and 7
          // switches to the gift-code request with no serial.
          nspType = 1;
          viettelButton.setColor(1, 1, 1, 1);
          payIcon.setDrawable(viettelImage);
          payLabel.setText("Viettel");

          // Choosing a card swaps the chooser for the entry form. The OK button, the NO button or
          // initPaymentBoard swaps it back.
          paymentEditBoard.setVisible(true);
          
          viettelButton.setVisible(false);
          vinaButton.setVisible(false);
          mobiButton.setVisible(false);
          giftcodeButton.setVisible(false);
          viettelLabel.setVisible(false);
          vinaLabel.setVisible(false);
          mobiLabel.setVisible(false);
          giftcodeLabel.setVisible(false);
          smsTable.setVisible(false);
          scratchCardTable.setVisible(true);
          payCodeField.setMessageText("Mã số thẻ");
          paySeriField.setVisible(true);
          paySeriImage.setVisible(true);
        }
        
      });
      scratchCardTable.addActor(viettelButton);
      
      Label.LabelStyle labelStyle = new Label.LabelStyle(font15, Color.WHITE);
      viettelLabel = new Label("Viettel", labelStyle);
      viettelLabel.setAlignment(Align.center);
      viettelLabel.setBounds(viettelButton.getX(), viettelButton.getY() + viettelButton.getHeight(), viettelButton.getWidth(), 20);
      scratchCardTable.addActor(viettelLabel);
      
      
      
      
      vinaImage = new TextureRegionDrawable(stateLoader.assignRegion("card_vinaphone"));
      
      
      
      vinaButton = new Button(vinaImage, null);
      vinaButton.setSize(125.6f, 98.4f);
      vinaButton.setPosition(background.getWidth()/2 - (vinaButton.getWidth()/2), 70);
      vinaButton.addListener(new ClickListener() {
        
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          if(button == Buttons.LEFT) {
            vinaButton.setColor(0.8f, 0.8f, 0.8f, 1);
            return true;
          }
          return false;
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
          giftcodeButton.setVisible(false);
          viettelLabel.setVisible(false);
          vinaLabel.setVisible(false);
          mobiLabel.setVisible(false);
          giftcodeLabel.setVisible(false);
          smsTable.setVisible(false);
          scratchCardTable.setVisible(true);
          payCodeField.setMessageText("Mã số thẻ");
          paySeriField.setVisible(true);
          paySeriImage.setVisible(true);
        }
        
      });
      scratchCardTable.addActor(vinaButton);
      
      vinaLabel = new Label("Vinaphone", labelStyle);
      vinaLabel.setAlignment(Align.center);
      vinaLabel.setBounds(vinaButton.getX(), vinaButton.getY() + vinaButton.getHeight(), vinaButton.getWidth(), 20);
      scratchCardTable.addActor(vinaLabel);
      
      
      
      mobiImage = new TextureRegionDrawable(stateLoader.assignRegion("card_mobifone"));
      
      
      
      mobiButton = new Button(mobiImage, null);
      mobiButton.setSize(125.6f, 98.4f);
      mobiButton.setPosition(background.getWidth()/2 + (mobiButton.getWidth()/2) + spaceCard, 70);
      mobiButton.addListener(new ClickListener() {
        
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          if(button == Buttons.LEFT) {
            mobiButton.setColor(0.8f, 0.8f, 0.8f, 1);
            return true;
          }
          return false;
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
          giftcodeButton.setVisible(false);
          viettelLabel.setVisible(false);
          vinaLabel.setVisible(false);
          mobiLabel.setVisible(false);
          giftcodeLabel.setVisible(false);
          smsTable.setVisible(false);
          scratchCardTable.setVisible(true);
          payCodeField.setMessageText("Mã số thẻ");
          paySeriField.setVisible(true);
          paySeriImage.setVisible(true);
        }
        
      });
      scratchCardTable.addActor(mobiButton);
      
      mobiLabel = new Label("Mobifone", labelStyle);
      mobiLabel.setAlignment(Align.center);
      mobiLabel.setBounds(mobiButton.getX(), mobiButton.getY() + mobiButton.getHeight(), mobiButton.getWidth(), 20);
      scratchCardTable.addActor(mobiLabel);
      
      
      
      
      giftcodeImage = new TextureRegionDrawable(stateLoader.assignRegion("card_giftcode"));
      
      
      
      giftcodeButton = new Button(giftcodeImage, null);
      giftcodeButton.setSize(125.6f, 98.4f);
      // The gift-code card is centred in a second row at 80 + 98.4 + 30 = 208.4.
      giftcodeButton.setPosition(background.getWidth()/2 - (giftcodeButton.getWidth()/2), 80 + giftcodeButton.getHeight() + spaceCard);
      
      // set listener to this button
      giftcodeButton.addListener(new ClickListener() {
        
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          if(button == Buttons.LEFT) {
            giftcodeButton.setColor(0.8f, 0.8f, 0.8f, 1);
            return true;
          }
          return false;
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
          giftcodeButton.setVisible(false);
          viettelLabel.setVisible(false);
          vinaLabel.setVisible(false);
          mobiLabel.setVisible(false);
          giftcodeLabel.setVisible(false);
          smsTable.setVisible(false);
          scratchCardTable.setVisible(true);
          // Gift codes have no serial, so the serial field and its frame are hidden and the code
          // hint changes.
          payCodeField.setMessageText("Gift code");
          paySeriField.setVisible(false);
          paySeriImage.setVisible(false);
        }
        
      });
      scratchCardTable.addActor(giftcodeButton);
      
      giftcodeLabel = new Label("Gift code", labelStyle);
      giftcodeLabel.setAlignment(Align.center);
      giftcodeLabel.setBounds(giftcodeButton.getX(), giftcodeButton.getY() + giftcodeButton.getHeight(), giftcodeButton.getWidth(), 20);
      scratchCardTable.addActor(giftcodeLabel);
      
      
      
      
      // The form sits inside scratchCardTable, so switching to another tab hides it along with the
      // chooser.
      paymentEditBoard = new Table();
      paymentEditBoard.setBounds(0, 30, 588, 348);
      paymentEditBoard.setOrigin(588/2, 348/2);
      paymentEditBoard.setVisible(false);
      scratchCardTable.addActor(paymentEditBoard);
      
      
      payIcon = new Image(viettelImage);
      // getWidth and getHeight ignore scale, so the label bounds below multiply them by 0.5 to
      // match the drawn icon.
      payIcon.setScale(0.5f);
      payIcon.setPosition(33, 67);
      
      paymentEditBoard.addActor(payIcon);
      
      
      payLabel = new Label("Viettel", labelStyle);
      payLabel.setAlignment(Align.center);
      payLabel.setBounds(payIcon.getX(), payIcon.getY() + payIcon.getHeight() * 0.5f +5, payIcon.getWidth() * 0.5f, 20);
      paymentEditBoard.addActor(payLabel);
      
      
      
      payCodeImage = new Image(stateLoader.assignRegion("number_seri"));
      payCodeImage.setPosition(144, 67);
      paymentEditBoard.addActor(payCodeImage);
      
      paySeriImage = new Image(stateLoader.assignRegion("number_seri"));
      paySeriImage.setPosition(144, 149);
      paymentEditBoard.addActor(paySeriImage);
      
      
      
      TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
      txtFieldStyle.font = font20;
      // Typed text and the hint share the same 30% white, matching the unchecked tab font.
      txtFieldStyle.fontColor = new Color(1,1,1,0.3f);
      txtFieldStyle.messageFontColor = new Color(1,1,1,0.3f);
      payCodeField = new TextField("", txtFieldStyle);
      payCodeField.setMessageText("Mã số thẻ");
      payCodeField.setBounds(160, 68, 320, 50);
      payCodeField.setOnscreenKeyboard(parent.getVirtualKeyboard());
      payCodeField.addListener(new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          // The field is registered with the virtual keyboard on each touch, so typed input goes
          // to the field that was touched.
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
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          parent.getVirtualKeyboard().registerTextField(paySeriField, 0, 0);
          return true;
        }
      });
      
      paymentEditBoard.addActor(paySeriField);
      
      
      
      yesPayCardButton = new Button(new TextureRegionDrawable(stateLoader.assignRegion("button_ok_up")), null);
      yesPayCardButton.setPosition(370, 250);
      yesPayCardButton.addListener(new ClickListener() {
        
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          if(button == Buttons.LEFT) {
            yesPayCardButton.setColor(0.8f, 0.8f, 0.8f, 1);
            return true;
          }
          return false;
        }
        
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          yesPayCardButton.setColor(1, 1, 1, 1);
          // An empty field returns early and leaves the form open, so the user can correct it. The
          // message depends on whether a gift code or a card is being entered.
          if(payCodeField.getText() == null || payCodeField.getText().length() <= 0) {
            if(nspType == 7) {
              toast("Chưa nhập gift code!");
            } else {
              toast("Chưa nhập mã số thẻ!");
            }
            return;
          }
          
          // gift codes have no serial number
          if(nspType != 7) {
            if(paySeriField.getText() == null || paySeriField.getText().length() <= 0) {
              toast("Chưa nhập số serial!");
              return;
            }
          }
          
          // Gift codes go to "lobby.recharge_code" with only "code". Cards go to
          // "lobby.recharge_card" with code, serial, ref_code "0" and the nspType as card_type.
          if(nspType == 7) {
            ISFSObject params = SFSObject.newInstance();
            String code = payCodeField.getText();
            params.putUtfString("code", code);
            connector.send("lobby.recharge_code", params, true);
          } else {
            ISFSObject params = new SFSObject();
            String cardCode = payCodeField.getText();
            String cardSeri = paySeriField.getText();
            params.putUtfString("card_code", cardCode);
            params.putUtfString("card_serial", cardSeri);
            params.putUtfString("ref_code", "0");
            params.putInt("card_type", nspType);
            connector.send("lobby.recharge_card", params, true);
          }

          // This is only reached after validation passes. The form then resets and the board
          // closes the same way the close button does. The closing toast only says the request was
          // sent, because no server reply is handled here.
          noPayCardButton.setColor(1, 1, 1, 1);
          paymentEditBoard.setVisible(false);
          
          viettelButton.setVisible(true);
          vinaButton.setVisible(true);
          mobiButton.setVisible(true);
          giftcodeButton.setVisible(true);
          viettelLabel.setVisible(true);
          vinaLabel.setVisible(true);
          mobiLabel.setVisible(true);
          giftcodeLabel.setVisible(true);
          exchangeRateTab.setVisible(true);
          // The gift-code choice replaced the code hint, so both hints are restored here and the
          // typed text is cleared before the next card is picked.
          paySeriField.setMessageText("Số seri");
          payCodeField.setMessageText("Mã số thẻ");
          paySeriField.setText("");
          payCodeField.setText("");
          
          marquee.setVisible(false);
          paymentBoard.clearActions();
          paymentBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
          
          toast("Yêu cầu đã được gửi. Vui lòng chờ hệ thống xử lý!");

        }
        
      });
      paymentEditBoard.addActor(yesPayCardButton);
      
      
      
      noPayCardButton = new Button(new TextureRegionDrawable(stateLoader.assignRegion("button_no_up")), null);
      noPayCardButton.setPosition(144, 250);
      noPayCardButton.addListener(new ClickListener() {
        
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          if(button == Buttons.LEFT) {
            noPayCardButton.setColor(0.8f, 0.8f, 0.8f, 1);
            return true;
          }
          return false;
        }
        
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          // Goes back to the card chooser without clearing the fields, so text already typed is
          // still there if a card is picked again.
          noPayCardButton.setColor(1, 1, 1, 1);
          paymentEditBoard.setVisible(false);
          
          viettelButton.setVisible(true);
          vinaButton.setVisible(true);
          mobiButton.setVisible(true);
          giftcodeButton.setVisible(true);
          viettelLabel.setVisible(true);
          vinaLabel.setVisible(true);
          mobiLabel.setVisible(true);
          giftcodeLabel.setVisible(true);
          exchangeRateTab.setVisible(true);
        }
        
      });
      paymentEditBoard.addActor(noPayCardButton);
      
      
      
      smsContainer = new Table();
      
      // Rows are packed at the bottom of the container when they do not fill the pane.
      smsContainer.align(Align.bottom);
      ScrollPane smsScrollPane = new ScrollPane(smsContainer);
      
      // x = (590 - 540) / 2 = 25 inside smsTable, with a width of 520.
      smsScrollPane.setBounds((smsTable.getWidth()-540)/2, 70, 520, 260);
      smsScrollPane.setScrollingDisabled(true, false);
      smsTable.addActor(smsScrollPane);
      
    }
    paymentEditBoard.setVisible(false);
    smsTable.setVisible(false);
    exchangeBoard.setVisible(false);
    scratchCardTable.setVisible(true);
    scratchCardTab.setChecked(true);
    
    viettelButton.setVisible(true);
    vinaButton.setVisible(true);
    mobiButton.setVisible(true);
    giftcodeButton.setVisible(true);
    viettelLabel.setVisible(true);
    vinaLabel.setVisible(true);
    mobiLabel.setVisible(true);
    giftcodeLabel.setVisible(true);
    exchangeRateTab.setVisible(true);
    
    // Clears any close animation still running, so it cannot fight the next open from scale 0.
    paymentBoard.clearActions();
    paymentBoard.setScale(0);
    // The SMS tab appears only when Config.USE_SMS is set. Without it, the exchange tab moves to x
    // 200 to take its place.
    smsTab.setVisible(Config.USE_SMS);
    if(Config.USE_SMS) {
      exchangeRateTab.setPosition(350, 13);
    }else {
      exchangeRateTab.setPosition(200, 13);
    }
    // Adding an actor that already has a parent moves it, so calling this again keeps one board
    // and brings it to the front of frontStage.
    frontStage.addActor(paymentBoard);
  }
  
  
  public static enum State {
    Loading,
    Running,
  }
  
  private SceneLoader stateLoader;
  
  protected Stage frontStage;
  
  private Table toast;
  
  
  
}
