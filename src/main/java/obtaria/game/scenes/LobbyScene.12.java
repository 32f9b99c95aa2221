package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.Vector;

import obtaria.connect.ISFSConnector;
import obtaria.game.objects.PopupMessage;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ITelephone;
import obtaria.impl.ManualState;
import obtaria.utils.Utils;

public class LobbyScene extends ManualState {

	private ISFSConnector connector;
	private ITelephone telephone;
	/**
	 * This initializer runs after the ManualState constructor, so the loader gets whatever value
	 * of parent the superclass set by then.
	 */
	private SceneLoader loader = new SceneLoader(parent,
			new String[]{"atlas/_eee.atlas", "atlas/_kkk.atlas", "atlas/_mmm.atlas"});
	
	private Stage frontStage;
	
	
	/**
	 * popup board
	 */	
	Button popupOkButton;
	private BitmapFont font20;
	private Vector<PopupMessage> popupQueues;
	private Table popupBoard;
	private Label popupLabel;
	
	
	private NinePatch patch;
	private Label label;
	private Table toast;
	
	//alert board
	private float dialogWidth;
	private float dialogHeight;
	private Table alertBoard;
	Button okButton;
	private Label alertLabel;
	
	//update board
	Button okUpdateButton;
	Button yesUpdateButton;
	Button cancelUpdateButton;
	private Table updateBoard;
	private StretchImage marquee;
	private Label updateLabel;
	
	
	//popup link board
	Button yesPopupLinkButton;
	Button okPopupLinkButton;
	Button cancelPopupLinkButton;
	private Table popupLinkBoard;
	private Label popupLinkLabel;
	
	
	
	private Table registerPhonenubmerBoard;
	private TextField phonenumberTextField;
	
	Button okRegisterPhonenumberButton;
	
	private String updateUrl = "";
	private String popupLinkUrl = "";
	
	private TextureRegion background;
	
	private StretchImage alertMarquee;
	
	/**
	 * Builds the update dialog once and reuses it. Every call resets it to scale 0 and re-attaches
	 * it to frontStage, so it stays hidden until an opening action scales it up.
	 */
	private void initUpdateBoard(){
		if (updateBoard==null) {
			
						
			updateBoard = new Table();
			// Transform must be on, or the scale and origin used by the open and close animations
			// would not apply to the dialog's children.
			updateBoard.setTransform(true);
			// swallow touches so they do not reach actors behind the dialog
			updateBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			Image image1 = new Image(loader.assignRegion("dialog"));
			updateBoard.addActor(image1);
			updateBoard.setPosition(
					(Game.VIRTUAL_WIDTH-image1.getWidth())/2.0f, 
					(Game.VIRTUAL_HEIGHT-image1.getHeight())/2.0f);
			updateBoard.setOrigin(image1.getWidth()/2.0f, image1.getHeight()/2.0f);
			
			
			updateLabel = new Label("", new Label.LabelStyle(font20, Color.WHITE));
			updateBoard.addActor(updateLabel);
			
			okUpdateButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
			// The board starts with only the centred OK button showing. The yes and no buttons are
			// built hidden and must be made visible elsewhere for the two-choice layout.
			okUpdateButton.setPosition((image1.getWidth()-okUpdateButton.getWidth())/2.0f, 195);
			okUpdateButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Only the primary button claims the touch. Returning false for other buttons
					// means this listener never gets their touchUp, so the tint and the action run
					// only for the primary button.
					if (button==0) {
						// The button is tinted darker while pressed, and touchUp restores full
						// colour.
						okUpdateButton.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					okUpdateButton.setColor(1f, 1f, 1f, 1f);
					if(telephone!=null){
						telephone.openBrowser(updateUrl, null);
					}
					// The app exits even when telephone is null, so without a phone bridge OK just
					// closes the game. updateUrl starts as "" rather than null.
					Gdx.app.exit();
				}
			});
			
			updateBoard.addActor(okUpdateButton);
			
			yesUpdateButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_yes_up")), null);
			yesUpdateButton.setPosition(image1.getWidth()-yesUpdateButton.getWidth()-40, 195);
			yesUpdateButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button==0) {
						yesUpdateButton.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					yesUpdateButton.setColor(1f, 1f, 1f, 1f);
					if(telephone!=null){
						telephone.openBrowser(updateUrl, null);
					}
					Gdx.app.exit();
				}
			});
			// Both yes and OK open updateUrl and exit, so they behave the same however the buttons
			// are shown.
			yesUpdateButton.setVisible(false);
			updateBoard.addActor(yesUpdateButton);
			
			
			cancelUpdateButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
			cancelUpdateButton.setPosition(40, 195);
			cancelUpdateButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button==0) {
						cancelUpdateButton.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					cancelUpdateButton.setColor(1f, 1f, 1f, 1f);
					
					//close dialoge
					alertMarquee.setVisible(false);
					// Clearing first stops any opening animation still running. Otherwise it would
					// fight the closing scale.
					updateBoard.clearActions();
					// Scale takes 0.4s and fade takes 0.6s in parallel, so the board is fully gone
					// after 0.6s. Unlike the link board, it is not set invisible afterwards.
					updateBoard.addAction(Actions.parallel(
						Actions.scaleTo(0.0f, 0.0f, 0.4f,Interpolation.swingIn),
						Actions.alpha(0, 0.6f, Interpolation.fade)
					));
				}
			});
			cancelUpdateButton.setVisible(false);
			updateBoard.addActor(cancelUpdateButton);
		}
		updateBoard.clearActions();
		updateBoard.setScale(0);
		frontStage.addActor(updateBoard);
	}
	
	/**
	 * This has the same build-once pattern as the update board. The inverse default layout applies
	 * here: yes and no are shown and OK is hidden.
	 */
	private void initPopupLinkBoard(){
		if (popupLinkBoard==null) {
						
			popupLinkBoard = new Table();
			popupLinkBoard.setTransform(true);
			// Claiming every touchDown on the board keeps taps on empty dialog space from reaching
			// anything behind it.
			popupLinkBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			Image image1 = new Image(loader.assignRegion("dialog"));
			popupLinkBoard.addActor(image1);
			popupLinkBoard.setPosition(
					(Game.VIRTUAL_WIDTH-image1.getWidth())/2.0f, 
					(Game.VIRTUAL_HEIGHT-image1.getHeight())/2.0f);
			popupLinkBoard.setOrigin(image1.getWidth()/2.0f, image1.getHeight()/2.0f);
			
			
			popupLinkLabel = new Label("", new Label.LabelStyle(font20, Color.WHITE));
			popupLinkBoard.addActor(popupLinkLabel);
			
			okPopupLinkButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
			okPopupLinkButton.setPosition((image1.getWidth()-okPopupLinkButton.getWidth())/2.0f, 195);
			okPopupLinkButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button==0) {
						okPopupLinkButton.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					okPopupLinkButton.setColor(1f, 1f, 1f, 1f);
					// Both the phone bridge and the link must be non-null before opening. Either
					// way the dialog still closes.
					if(telephone!=null && popupLinkUrl!=null){
						telephone.openBrowser(popupLinkUrl, null);
					}
					
					//close dialoge
					alertMarquee.setVisible(false);
					popupLinkBoard.clearActions();
					// setVisible(false) is chained after the parallel animation, so it runs only
					// once the longer 0.6s fade has ended.
					popupLinkBoard.addAction(Actions.sequence(
							Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f,Interpolation.swingIn),
							Actions.alpha(0, 0.6f, Interpolation.fade)), Actions.run(new Runnable() {
								public void run() {
									popupLinkBoard.setVisible(false);
								}
							})));
				}
			});
			okPopupLinkButton.setVisible(false);
			popupLinkBoard.addActor(okPopupLinkButton);
			
			yesPopupLinkButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_yes_up")), null);
			yesPopupLinkButton.setPosition(image1.getWidth()-yesPopupLinkButton.getWidth()-40, 195);
			yesPopupLinkButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button==0) {
						yesPopupLinkButton.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					yesPopupLinkButton.setColor(1f, 1f, 1f, 1f);
					if(telephone!=null && popupLinkUrl!=null){
						telephone.openBrowser(popupLinkUrl, null);
					}
					
					//close dialoge
					alertMarquee.setVisible(false);
					popupLinkBoard.clearActions();
					popupLinkBoard.addAction(Actions.sequence(
						Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f,Interpolation.swingIn),
						Actions.alpha(0, 0.6f, Interpolation.fade)), Actions.run(new Runnable() {
							public void run() {
								popupLinkBoard.setVisible(false);
							}
						})));
				}
			});
			yesPopupLinkButton.setVisible(true);
			popupLinkBoard.addActor(yesPopupLinkButton);
			
			
			cancelPopupLinkButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
			cancelPopupLinkButton.setPosition(40, 195);
			cancelPopupLinkButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button==0) {
						cancelPopupLinkButton.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					cancelPopupLinkButton.setColor(1f, 1f, 1f, 1f);
					
					//close dialoge
					alertMarquee.setVisible(false);
					popupLinkBoard.clearActions();
					popupLinkBoard.addAction(Actions.parallel(
							Actions.scaleTo(0.0f, 0.0f, 0.4f,Interpolation.swingIn),
							Actions.alpha(0, 0.6f, Interpolation.fade)
						));
				}
			});
			cancelPopupLinkButton.setVisible(true);
			popupLinkBoard.addActor(cancelPopupLinkButton);
		}
		popupLinkBoard.clearActions();
		popupLinkBoard.setScale(0);
		frontStage.addActor(popupLinkBoard);
	}
	
	/**
	 * Builds the phone-number prompt once. Later calls only reset it to scale 0 and re-attach it.
	 */
	private void initRegisterPhoneNumberBoard(){
		
		if (registerPhonenubmerBoard==null) {
			registerPhonenubmerBoard = new Table();
			registerPhonenubmerBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			
			
			registerPhonenubmerBoard.setTransform(true);
			
			Image image1 = new Image(loader.assignRegion("dialog"));
			registerPhonenubmerBoard.addActor(image1);
			
			registerPhonenubmerBoard.setPosition(
					(Game.VIRTUAL_WIDTH-image1.getWidth())/2.0f, 
					(Game.VIRTUAL_HEIGHT-image1.getHeight())/2.0f);
			
			registerPhonenubmerBoard.setOrigin(image1.getWidth()/2.0f, image1.getHeight()/2.0f);
			
			String str;
			
			str = "Bạn vui lòng nhập số điện thoại di động đang sử dụng. Số điện thoại dùng trong trường hợp quên mật khẩu.";
			// The prompt text is sized against 30 units less than the dialog width before the
			// label is created, so the label measures the processed string.
			str = Utils.alignString(str, image1.getWidth()-30.0f, font20);
			
			Label	label = new Label(str, new Label.LabelStyle(font20, Color.WHITE));
			
			label.setPosition((image1.getWidth()-label.getWidth())/2.0f, 20.0f);
				
			
			
			registerPhonenubmerBoard.addActor(label);
					
			Image image2 = new Image(loader.assignRegion("phone_number"));
			image2.setPosition(38, 143);
			registerPhonenubmerBoard.addActor(image2);
					
			TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
			txtFieldStyle.font = FontFactory.getFont22();
			txtFieldStyle.fontColor = Color.WHITE;
			txtFieldStyle.messageFont = FontFactory.getFont22();
			// The hint text uses the same white at 30% alpha so it reads as a placeholder, not as
			// entered text.
			txtFieldStyle.messageFontColor = new Color(1f, 1f, 1f, 0.3f);
			phonenumberTextField = new TextField("", txtFieldStyle);
			phonenumberTextField.setMessageText("Số điện thoại");
			phonenumberTextField.setBounds(45, 150, 283, 30);
			phonenumberTextField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			
			
			phonenumberTextField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					
					// Each tap on the field re-registers it with the shared virtual keyboard, so
					// input goes to this field.
					parent.getVirtualKeyboard().registerTextField(phonenumberTextField, 1,0);
					
					return true;
				}
			});
			
			registerPhonenubmerBoard.addActor(phonenumberTextField);
			
			
					
			okRegisterPhonenumberButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
			okRegisterPhonenumberButton.setPosition(image1.getWidth()/2.0f-okRegisterPhonenumberButton.getWidth()/2.0f, 188);
			okRegisterPhonenumberButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button==0) {
						okRegisterPhonenumberButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					okRegisterPhonenumberButton.setColor(1, 1, 1, 1);
					
					String str = phonenumberTextField.getText();
					
					// An empty entry shows a toast and returns before the close animation, so the
					// dialog stays open for another try.
					if(str==null || str.length()<=0){
						toast("Chưa nhập số điện thoại");
						
						return;
					}
					
					//close dialog
					marquee.setVisible(false);
					registerPhonenubmerBoard.clearActions();
					registerPhonenubmerBoard.addAction(Actions.parallel(
						Actions.scaleTo(0.0f, 0.0f, 0.4f,Interpolation.swingIn),
						Actions.alpha(0, 0.6f, Interpolation.fade)
					));
										
					// The request is sent only after the non-empty check. The text is read again
					// here rather than reusing str, so it is the field's value at send time.
					ISFSObject objOut = new SFSObject();
					objOut.putUtfString("phone", phonenumberTextField.getText());
					connector.send("lobby.register_phone", objOut, true);
				}
			});
				
			
			registerPhonenubmerBoard.addActor(okRegisterPhonenumberButton);
		}
		
		
		registerPhonenubmerBoard.clearActions();
		registerPhonenubmerBoard.setScale(0);		
		frontStage.addActor(registerPhonenubmerBoard);
	}
	
	/**
	 * init toast msg
	 */
	private void initToast(){
		// Each call builds a fresh label and table and adds them to frontStage. Scale 0 keeps the
		// toast hidden until it is animated in.
		Label.LabelStyle style = new Label.LabelStyle();
		style.background = new NinePatchDrawable(patch);
		style.font = FontFactory.getFont18();
		style.fontColor = Color.WHITE;	
		
		label = new Label("", style);
		label.setAlignment(0);
		toast = new Table();
		toast.setTransform(true);
		toast.addActor(label);
		
		toast.setScale(0);
		frontStage.addActor(toast);
	}
	
	
	/**
	 * init alert board
	 */
	private void initAlertBoard(){
		// Built once. The dialog size is kept in dialogWidth and dialogHeight, and the board is
		// centred on the virtual screen from those values.
		if (alertBoard==null) {			
			alertBoard = new Table();
			
			alertBoard.setTransform(true);
			// capture every event so nothing passes through the alert
			alertBoard.addCaptureListener(new EventListener() {
				
				@Override
				public boolean handle(Event event) {
					return true;
				}
			});
			
			Image backImage = new Image(loader.assignRegion("dialog"));

			// The background image's size defines the dialog bounds used to position the board,
			// its origin and the OK button.
			dialogWidth = backImage.getWidth();
			dialogHeight = backImage.getHeight();
			alertBoard.addActor(backImage);
			
			
			//position alert dialog
			alertBoard.setPosition(
					(Game.VIRTUAL_WIDTH-dialogWidth)/2.0f, 
					(Game.VIRTUAL_HEIGHT-dialogHeight)/2.0f);
			
			alertBoard.setOrigin(dialogWidth/2.0f, dialogHeight/2.0f);
	
			//add button ok to alert dialog
			TextureRegion region = loader.assignRegion("button_ok_up");
	
			okButton = new Button(new TextureRegionDrawable(region), null);
			//position button ok
			okButton.setPosition(
					(dialogWidth - okButton.getWidth())/2.0f, 
					dialogHeight - okButton.getHeight() - 20.0f);
			
			alertBoard.addActor(okButton);
	
			//add label to alert dialog
			Label.LabelStyle style = new Label.LabelStyle();
			style.font = FontFactory.getFont22();
			style.fontColor = Color.WHITE;
			
			alertLabel = new Label("", style);
			alertLabel.setAlignment(0);
			alertBoard.addActor(alertLabel);
		}
		
		// Reset state on every call: pending actions are dropped and scale is 0 until an opening
		// animation runs.
		alertBoard.clearActions();
		alertBoard.setScale(0);
		
		frontStage.addActor(alertBoard);
	}
	
	
	/**
	 * popup board action
	 */
	private void initPopupBoard(){
		if (popupBoard==null) {
			// The queue is created together with the board, so it exists only after the first call
			// of this method.
			popupQueues = new Vector<PopupMessage>();
			
			popupBoard = new Table();
			
			popupBoard.setTransform(true);
			popupBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			
			Image backImage = new Image(loader.assignRegion("dialog"));

			popupBoard.addActor(backImage);
			
			popupBoard.setPosition(
					(Game.VIRTUAL_WIDTH-backImage.getWidth())/2.0f, 
					(Game.VIRTUAL_HEIGHT-backImage.getHeight())/2.0f);
			popupBoard.setOrigin(backImage.getWidth()/2.0f, backImage.getHeight()/2.0f);
			
			popupLabel = new Label("", new Label.LabelStyle(font20, Color.WHITE));
			popupBoard.addActor(popupLabel);
			
	
			popupOkButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
			popupOkButton.setPosition(
					(backImage.getWidth() - popupOkButton.getWidth())/2.0f, 
					backImage.getHeight() - popupOkButton.getHeight() - 10.0f);
			
			// Pressing OK hides the shared alertMarquee and animates the board out, then makes it
			// invisible.
			popupOkButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button==0) {
						popupOkButton.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					popupOkButton.setColor(1f, 1f, 1f, 1f);
					
					alertMarquee.setVisible(false);
					popupBoard.clearActions();
					popupBoard.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f,Interpolation.swingIn),
							Actions.alpha(0, 0.6f, Interpolation.fade)), Actions.run(new Runnable() {
								
								@Override
								public void run() {
									popupBoard.setVisible(false);
								}
							})));
					
				}
			});
			
			popupBoard.addActor(popupOkButton);
		}
		// Every call empties the queue, so popup messages still waiting are dropped when the board
		// is re-initialised.
		popupQueues.clear();
		popupBoard.clearActions();
		popupBoard.setScale(0);
		// Unlike the other boards, this one also starts invisible. Showing it needs
		// setVisible(true) as well as scaling up.
		popupBoard.setVisible(false);
		frontStage.addActor(popupBoard);
	}
	
}
