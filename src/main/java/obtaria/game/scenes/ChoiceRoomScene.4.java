package obtaria.game.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.text.NumberFormat;
import java.util.List;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.ScrollPane;
import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;
import obtaria.input.InputType;
import obtaria.ui.CButton;

/**
 * Scene for choosing a room. Each widget is created only on the first call, while its field is
 * null. Later calls reuse it and add it to its stage again. In scene2d, addActor first removes the
 * actor from any current parent, so repeated calls do not duplicate widgets.
 */
public class ChoiceRoomScene extends ChoiceScene {
	// Scene buffer
	private Label popupLabel;
	private Button popupOkButton;
	private Table popupBoard;
	private Table helpBoard;

	// Top bar buffer
	private Image adImage;
	private Label gameNameLabel;
	private Label usernameLabel;
	private Image iconMoneyLabel;
	private Label moneyLabel;
	private CButton helpButton;
	private CButton exitButton;
	private CButton mailButton;
	private Button quicklyPlayButton;
	private Image bottomBar;
	private Button userInfoButton;

	// Avatar buffer
	private Image vipImage;
	private List<Button> allSmsButton;
	TextureRegion avatarBackgroundBound;
	private Image backAvatar;

	private Button settingButton;
	private Button coinButton;
	private Button exchangeGiftButton;

	private ImageDownloader avatarDownloader;

	private TextureRegionDrawable avatarDefault;

	private Image avatar;

	private Button fanpageButton;

	// Content buffer
	private BitmapFont font20;
	private Table settingBoard;

	// Mail dialog buffer
	private Table paymentBoard;
	private Table mailBoard;
	private Table newMail;
	private Table publicMailContainer;
	private ScrollPane publicMailScroll;
	private Table privateMailContainer;
	private ScrollPane privateMailScroll;
	private Label mailLoadingLabel;
	private Table exchangeGiftBoard;

	private void initFunctionButtons() {
		// ------------------------------------- Button question Listener ---------------------------------------------
		if (helpButton == null) {
			TextureRegion help = loader.assignRegion("help_button_up");
			helpButton = new CButton(Game.VIRTUAL_WIDTH - Math.abs(help.getRegionWidth()) - 10, 15f);
			helpButton.setBackground(help);
			helpButton.setPressedListener(new CButton.OnPressedListener() {
				@Override
				public void onPressed() {
					// The ordinary marquee is switched on only while the alert marquee is hidden.
					if (!alertMarquee.isVisible()) {
						marquee.setVisible(true);
					}
					// Clearing first stops a half-played close animation from running alongside
					// this one. The board opens by scaling to 1 over 0.4 s with a swingOut
					// overshoot while fading to full alpha over 0.6 s.
					helpBoard.clearActions();
					helpBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
					}
			});
		}
		// Clears any pressed state left from an earlier visit, then registers the button for
		// motion input again on each call.
		helpButton.setPressed(false);
		register(helpButton, InputType.MOTION);

		// ------------------------------------- Button exit Listener ---------------------------------------------
		if (exitButton == null) {
			TextureRegion exit = loader.assignRegion("exit_button_up");
			exitButton = new CButton(15f, 15f);
			exitButton.setBackground(exit);
			exitButton.setPressedListener(new CButton.OnPressedListener() {
				@Override
				public void onPressed() {
					onBackPressed();
				}
			});
		}
		exitButton.setPressed(false);
		register(exitButton, InputType.MOTION);

		// ----------------------------------- Button play now Listener ---------------------------------------------
		if (quicklyPlayButton == null) {
			TextureRegion region = loader.assignRegion("quik_play_game");
			ButtonStyle quickButtonStyle = new ButtonStyle();
			quickButtonStyle.up = new TextureRegionDrawable(region);
			quickButtonStyle.down = new TextureRegionDrawable(region);
			quicklyPlayButton = new Button(quickButtonStyle);
			quicklyPlayButton.setPosition(665, 78);
			quicklyPlayButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					// Only the primary button (0) returns true. ClickListener sends touchUp only
					// after touchDown returns true, so other buttons never trigger the quick-play
					// request.
					if(button == 0){
						quicklyPlayButton.getColor().a = 0.5f;
						return true;
					}
					return false;
				}
				// The quick-play request is sent on any release after a primary press, including a
				// release outside the button.
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					quicklyPlayButton.getColor().a = 1;
					ISFSObject params = new SFSObject();
					params.putInt("game_id", Data.GameID);
					connector.send("lobby.quick_play", params, true);
				}
			});
		}
		frontStage.addActor(quicklyPlayButton);

		// ---------------------------------------- Button message Listener ---------------------------------------------
		if (mailButton == null) {
			TextureRegion mail = loader.assignRegion("mail_button_up");
			// Sits to the right of the exit button with a 10-unit gap, for example 15 + 60 + 10 =
			// 85 for a 60-wide exit button. The exit button must therefore exist before this line.
			mailButton = new CButton(15 + exitButton.getWidth() + 10, 15f);
			mailButton.setBackground(mail);
			mailButton.setPressedListener(new CButton.OnPressedListener() {
				@Override
				public void onPressed() {
					if (!alertMarquee.isVisible()) {
						marquee.setVisible(true);
					}
					mailBoard.clearActions();
					mailBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
					newMail.setVisible(false);
					// Reset Content
					privateMailContainer.clear();
					publicMailContainer.clear();
					privateMailScroll.setVisible(false);
					publicMailScroll.setVisible(false);
					mailLoadingLabel.setVisible(true);
					connector.send("lobby.get_admin_message", new SFSObject(), true);
					ISFSObject params = new SFSObject();
					params.putUtfString("user_name", Data.USER_NAME);
					connector.send("lobby.get_user_message", params, true);
				}
			});

		}
		mailButton.setPressed(false);
		register(mailButton, InputType.MOTION);

		// ----------------------------------------- Bottom bar -----------------------------------------------
		if (bottomBar == null) {
			bottomBar = new Image(new TextureRegionDrawable(loader.assignRegion("bottom_bar")));
			// Centred horizontally, with y chosen so the bar's far edge meets VIRTUAL_HEIGHT.
			bottomBar.setPosition((Game.VIRTUAL_WIDTH - bottomBar.getWidth()) / 2, Game.VIRTUAL_HEIGHT - bottomBar.getHeight());
		}
		backStage.addActor(bottomBar);
		// ------------------------------------ Exchange gift button Listener ---------------------------------------------
		if (exchangeGiftButton == null) {
			ButtonStyle styleExhangeGiftButton = new ButtonStyle();
			styleExhangeGiftButton.up = new TextureRegionDrawable(loader.assignRegion("doi_thuong"));
			styleExhangeGiftButton.down = new TextureRegionDrawable(loader.assignRegion("doi_thuong"));
			exchangeGiftButton = new Button(styleExhangeGiftButton);
			// Placed relative to bottomBar, so the bottom bar must be created before this button.
			// The centre lands at bottomBar.getX() + 606 (477 + 129), less half the button width.
			exchangeGiftButton.setPosition(bottomBar.getX() + 477 + 129 - exchangeGiftButton.getWidth() / 2,
					bottomBar.getY() + exchangeGiftButton.getHeight() - 15);
			exchangeGiftButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					// The press is accepted only when payment is both enabled and permitted.
					// Otherwise touchUp never runs and the board never opens, whatever the
					// button's visibility.
					return button == 0 && (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION);
				}

				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					if (!alertMarquee.isVisible()) {
						marquee.setVisible(true);
					}
					exchangeGiftBoard.clearActions();
					exchangeGiftBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
					connector.send("lobby.get_gift_info", new SFSObject(), true);
				}
			});
		}
		frontStage.addActor(exchangeGiftButton);
		// Visibility follows the same two payment flags that gate the press.
		if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
			exchangeGiftButton.setVisible(true);
		}else {
			exchangeGiftButton.setVisible(false);
		}
		// ------------------------------------ Setting button Listener ---------------------------------------------
		if (settingButton == null) {
			ButtonStyle settingStyleButton = new ButtonStyle();
			settingStyleButton.up = new TextureRegionDrawable(loader.assignRegion("setting_button_up"));
			settingStyleButton.down = new TextureRegionDrawable(loader.assignRegion("setting_button_up"));
			settingButton = new Button(settingStyleButton);
			settingButton.setPosition(bottomBar.getX() + 735 + 34 - settingButton.getWidth() / 2, bottomBar.getY() + settingButton.getHeight());
			settingButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					return (button == 0);
				}

				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					if (!alertMarquee.isVisible()) {
						marquee.setVisible(true);
					}
					settingBoard.clearActions();
					settingBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
					}
			});
		}
		frontStage.addActor(settingButton);

		// ------------------------------------ Add coin button Listener ---------------------------------------------
		if (coinButton == null) {
			ButtonStyle styleCoinButton = new ButtonStyle();
			styleCoinButton.up = new TextureRegionDrawable(loader.assignRegion("add_coins"));
			styleCoinButton.down = new TextureRegionDrawable(loader.assignRegion("add_coins"));
			coinButton = new Button(styleCoinButton);
			coinButton.setPosition(bottomBar.getX() + 274 + 101 - coinButton.getWidth() / 2, bottomBar.getY() + coinButton.getHeight() - 15);
			coinButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					if (button == 0) {
						if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
						}
					}
					// Returns true for every mouse button, so any button press leads to touchUp
					// and opens the payment board.
					return true;
				}

				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					if (!alertMarquee.isVisible()) {
						marquee.setVisible(true);
					}
					// Every SMS button is reset to opaque white before the board opens. This is
					// skipped while the list is null.
					if (allSmsButton != null) for (int i = 0; i < allSmsButton.size(); i++) {
						allSmsButton.get(i).setColor(1, 1, 1, 1);
					}
					paymentBoard.clearActions();
					paymentBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
				}
			});
		}
		frontStage.addActor(coinButton);
		if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
			coinButton.setVisible(true);
		}else {
			coinButton.setVisible(false);
		}
		// ------------------------------------ Top bar label ---------------------------------------------
		// Username label
		if (usernameLabel == null) {
			LabelStyle style = new LabelStyle(FontFactory.getFont20(), Colors.colorCobanIdol);
			usernameLabel = new Label("", style);
			usernameLabel.setBounds(100, 415, 120, 35);
			usernameLabel.setAlignment(Align.left);
		}
		// The 120 passed here matches the label's width of 120.
		usernameLabel.setText(checkLengthOfString(Data.USER_NAME, FontFactory.getFont20(), 120));
		frontStage.addActor(usernameLabel);
		// Money label
		if (moneyLabel == null) {
			LabelStyle style = new LabelStyle(FontFactory.getFont20(), Color.YELLOW);
			moneyLabel = new Label("", style);
		}
		// Bounds are set on every call, unlike the username label, whose bounds are set only when
		// it is created.
		moneyLabel.setBounds(100, 440, 120, 35);
		// Grouping follows the default locale, for example 1234567 becomes "1,234,567" under a US
		// locale.
		moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY) + "");
		frontStage.addActor(moneyLabel);
		// Icon money
		if (iconMoneyLabel == null) {
			iconMoneyLabel = new Image(new TextureRegionDrawable(loader.assignRegion("icon_coin")));
			// Centred vertically on y = 457, which is the middle of the money label (440 + 35 / 2
			// = 457.5).
			iconMoneyLabel.setPosition(220, 457 - iconMoneyLabel.getHeight() / 2);
		}
		frontStage.addActor(iconMoneyLabel);

		// ------------------------------------- Fan page label ---------------------------------------------
		if (fanpageButton == null) {
			fanpageButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon_facebook")), null);
			fanpageButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					if (button == 0) {
						fanpageButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					fanpageButton.setColor(1, 1, 1, 1);
					// The link opens only when FANPAGE is non-null and longer than 5 characters.
					if (Config.FANPAGE != null && Config.FANPAGE.length() > 5) {
						Gdx.net.openURI(Config.FANPAGE);
					}
				}
			});
			fanpageButton.setPosition(680, 15);
		}
		frontStage.addActor(fanpageButton);
		if (Config.VERIFY_APPSTORE) {
			fanpageButton.setVisible(false);
		}

		// ------------------------------------ Avatar panel ---------------------------------------------
		if (avatarDefault == null) {
			avatarDefault = new TextureRegionDrawable(loader.assignRegion("avatar_default"));
		}

		// The avatar download starts only when the image is first created. Later calls keep
		// whatever was loaded.
		if (avatar == null) {
			avatar = new Image(loader.assignRegion("avatar_default"));
			avatar.addListener(new ClickListener() {
				public void clicked (InputEvent event, float x, float y) {
					// Clicks do nothing while VERIFY_APPSTORE is set. The info board opens even
					// when Data.ID is null, but statistics are requested only for a non-null ID.
					if (!Config.VERIFY_APPSTORE) {
						if (!alertMarquee.isVisible()) {
							marquee.setVisible(true);
						}
						showUserInfoBoard();
						ISFSObject params = new SFSObject();
						// The "user_name" key carries Data.ID, not Data.USER_NAME.
						if(Data.ID != null){
							params.putUtfString("user_name", Data.ID);
							connector.send("lobby.get_user_statistic", params, true);
						}
					}
				}
			});
			avatar.setPosition(12, 400);
			avatarDownloader.download(Data.URL_AVATAR, avatar);
		}
		// Recreated on every call at the same position as the avatar (12, 400).
		backAvatar = new Image(loader.assignRegion("avatar_background"));
		backAvatar.setPosition(12, 400);

		avatarBackgroundBound = loader.assignRegion("avatar_background_bound");
		// ------------------------------ VIP badge ---------------------------------

		if (vipImage == null) {
			vipImage = new Image(loader.assignRegion("vip"));
			// Uses the avatar's bounds, so the avatar must be created first. The badge overhangs
			// the avatar's right edge by 5 and sits 10 below its y.
			vipImage.setPosition(avatar.getX() + avatar.getWidth() - vipImage.getWidth() + 5, avatar.getY() - 10);
		}
		// Refreshed on every call from Data.VIP.
		vipImage.setVisible(Data.VIP);
		frontStage.addActor(vipImage);
		if (userInfoButton == null) {
			userInfoButton = new Button(new TextureRegionDrawable(loader.assignRegion("info_ava")), null);
			userInfoButton.setPosition(0, 387);
			userInfoButton.addListener(new ClickListener() {
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					if (button == 0) {
						userInfoButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					userInfoButton.setColor(1, 1, 1, 1);
					if (!Config.VERIFY_APPSTORE) {
						if (!alertMarquee.isVisible()) {
							marquee.setVisible(true);
						}
						showUserInfoBoard();
						String name = Data.ID;
						if (name != null) {
							ISFSObject params = new SFSObject();
							params.putUtfString("user_name", name);
							connector.send("lobby.get_user_statistic", params, true);
						}
					}
				}
			});
		}
		frontStage.addActor(userInfoButton);
		// ------------------------------------ Advertisement image ------------------------------
		if (adImage == null) {
			adImage = new Image(loader.assignRegion("top_notification"));
			adImage.setPosition((Game.VIRTUAL_WIDTH - adImage.getWidth()) / 2, 20);
		}
		frontStage.addActor(adImage);
		// Game name label
		if (gameNameLabel == null) {
			gameNameLabel = new Label("", new LabelStyle(FontFactory.getIciel22p0(), Color.ORANGE));
		}
		// An ID not listed here leaves the label's previous text in place, which is empty on the
		// first call.
		if(Data.GameID == 3){
			gameNameLabel.setText("Ba Cây");
		}else if(Data.GameID == 9){
			gameNameLabel.setText("Chắn");
		}else if(Data.GameID == 6){
			gameNameLabel.setText("Liêng");
		}else if(Data.GameID == 8){
			gameNameLabel.setText("Mậu Binh");
		}else if(Data.GameID == 4){
			gameNameLabel.setText("Poker");
		}else if(Data.GameID == 7){
			gameNameLabel.setText("Sâm");
		}else if(Data.GameID == 0){
			gameNameLabel.setText("Tá Lả");
		}else if(Data.GameID == 2){
			gameNameLabel.setText("Tiến lên đếm lá");
		}else if(Data.GameID == 5){
			gameNameLabel.setText("Xì Tố");
		}else if(Data.GameID == 10){
			gameNameLabel.setText("Tiến lên miền nam");
		}else if(Data.GameID == 11){
			gameNameLabel.setText("Xóc Đĩa");
		}else if(Data.GameID == 12){
			gameNameLabel.setText("Tài xỉu");
		}
		// Packing first makes width and height match the new text before the label is centred on
		// the ad image.
		gameNameLabel.pack();
		gameNameLabel.setPosition(adImage.getX() + (adImage.getWidth() - gameNameLabel.getWidth()) / 2, adImage.getY() + (adImage.getHeight() - gameNameLabel.getHeight()) / 2);
		frontStage.addActor(gameNameLabel);
	}

	// ----------------------------------------------------- POP UP BOARD ---------------------------------------------------------
	private void initPopupBoard() {
		if (popupBoard == null)
		{
			popupBoard = new Table();
			// Transform must be on for the scale actions to affect a Table.
			popupBoard.setTransform(true);
			// Claims every press on the board.
			popupBoard.addListener(new ClickListener() {
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});
			Image backImage = new Image(loader.assignRegion("dialog"));
			popupBoard.addActor(backImage);
			popupBoard.setPosition((Game.VIRTUAL_WIDTH - backImage.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - backImage.getHeight()) / 2);
			// The origin at the centre makes the scale animation grow from and shrink toward the
			// middle.
			popupBoard.setOrigin(backImage.getWidth() / 2, backImage.getHeight() / 2);

			popupLabel = new Label("", new LabelStyle(font20, Color.WHITE));
			popupBoard.addActor(popupLabel);
			popupOkButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
			popupOkButton.setPosition((backImage.getWidth() - popupOkButton.getWidth()) / 2, backImage.getHeight() - popupOkButton.getHeight() - 10);
			popupOkButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					if (button == 0) {
						popupOkButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					popupOkButton.setColor(1, 1, 1, 1);
					// OK hides the alert marquee, then shrinks the board to scale 0 with swingIn
					// while it fades out.
					alertMarquee.setVisible(false);
					popupBoard.clearActions();
					popupBoard.addAction(parallel(scaleTo(0.f, 0f, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			popupBoard.addActor(popupOkButton);
		}
		// Each call cancels pending animations and resets the popup to its closed state (scale 0).
		// Opening it means animating the scale back to 1.
		popupBoard.clearActions();
		popupBoard.setScale(0);
		frontStage.addActor(popupBoard);
	}


}
