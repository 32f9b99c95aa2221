package obtaria.game.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import obtaria.connect.ISFSConnector;
import obtaria.game.core.Colors;
import obtaria.game.core.Data;
import obtaria.game.objects.FlipPane;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.IUploader;
import obtaria.impl.ManualState;

/**
 * Lobby scene. The user info board is built lazily and reuses the region loader and connector held
 * here.
 */
public class LobbyScene extends ManualState {
	private ISFSConnector connector;

	private StretchImage marquee;
	private FlipPane flipPane;
	private TextureRegion background;
	private TextureRegionDrawable avatarDefault;

	/**
	 * Field initializers run after the ManualState constructor, so this loader gets whatever
	 * parent that constructor has set by then.
	 */
	private SceneLoader loader = new SceneLoader(parent,
		new String[] {
			"atlas/_eee.atlas",
			"atlas/_kkk.atlas",
			"atlas/_mmm.atlas",
	});

	private Stage frontStage;

	private IUploader uploader;

	private Table
		infoBoard,
		topRichBoard,
		topResetBoard,
		friendsBoard,
		mailBoard,
		commerceHistoryBoard,
		changePassBoard,
		friendsContact,
		friendsInbox,
		friendsMailContent;

	private ScrollPane
		topRichScroll,
		topResetScroll,
		friendsMailScroll;

	private TextButton friendsContactTab;

	Button
		closeInfoButton,
		buttonInfo1,
		buttonInfo2,
		buttonInfo3,
		buttonInfo4,
		buttonInfo5,
		buttonInfo6,
		editAvatarButton;

	private Image
		avatarInfo,
		vipInfoImage;

	private Label
		loadingInfoLabel,
		idUserLabel,
		nameLabel,
		resetAcLabel,
		moneyInfoLabel,
		topDaiGiaLabel,
		topPhasanLabel,
		mailLabel,
		historyLabel,
		changePassLabel,
		friendsLabel,
		topRichLoadingLabel,
		topResetLoadingLabel,
		loadFriendLabel,
		loadFriendMessageLabel;

	/**
	 * Builds the info board only on the first call. Every call then re-lays out the buttons for
	 * Data.LOGIN_TYPE, resets the board to scale 0 and adds it to frontStage. frontStage, loader
	 * and avatarDefault must be set before the first call. connector, uploader and the target
	 * boards must be set before any button is released.
	 */
	private void initUserInfoBoard(){
		// Later calls skip construction, so listeners and actors are never duplicated.
		if(infoBoard == null){
			infoBoard  = new Table();
			// swallow touches so they don't reach actors behind the board
			infoBoard.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
					return true;
				}
			});

			// Without transform the scale and alpha actions would not carry to the children, and
			// the board could not shrink as a whole.
			infoBoard.setTransform(true);

			TextureRegion region = loader.assignRegion("user_info_back");
			Image background = new Image(region);
			infoBoard.addActor(background);
			// Centres the board on the virtual screen, then lifts it 15 units, since scene2d y
			// grows upward. For example, a 760-wide background on an 800-wide screen gives x = 20.
			infoBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth())/2, (Game.VIRTUAL_HEIGHT - background.getHeight())/2 + 15f);
			// Scale actions pivot on the origin, so the board grows and shrinks from its centre,
			// not its bottom-left corner.
			infoBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

			region = loader.assignRegion("close_board");
			closeInfoButton = new Button(new TextureRegionDrawable(region), null);
			closeInfoButton.setPosition(715,-5);
			closeInfoButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
					// Only a left press returns true. A listener only receives touchUp after its
					// touchDown returned true, so other buttons never dim the tint or trigger the
					// action below.
					if(button == Buttons.LEFT){
						closeInfoButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					else
						return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
					marquee.setVisible(false);
					closeInfoButton.setColor(1, 1, 1, 1);

					// Cancels any show or hide still running so two actions do not fight over
					// scale and alpha.
					infoBoard.clearActions();
					// The board stays on the stage at scale 0 and alpha 0; it is hidden, not
					// removed. Scale ends at 0.4 s and alpha at 0.6 s, so the fade outlasts the
					// shrink.
					infoBoard.addAction(parallel(
						scaleTo(0, 0, 0.4f, Interpolation.swingIn),
						alpha(0,0.6f,Interpolation.fade))
					);
				}
			});

			infoBoard.addActor(closeInfoButton);

			flipPane = new FlipPane();
			flipPane.setBounds(330, 80, 380, 350);
			infoBoard.addActor(flipPane);

			loadingInfoLabel = new Label("Đang tải dữ liệu...", new LabelStyle(FontFactory.getFont20(), Color.WHITE));
			loadingInfoLabel.setPosition(420 - loadingInfoLabel.getWidth()/2, 210);
			infoBoard.addActor(loadingInfoLabel);

			idUserLabel = new Label("", new LabelStyle(FontFactory.getFont18(), Colors.colorCobanIdol));
			idUserLabel.setPosition(130, 130);
			infoBoard.addActor(idUserLabel);

			nameLabel = new Label("", new LabelStyle(FontFactory.getFont20(), Colors.colorCobanIdol));
			nameLabel.setPosition(130, 110);
			infoBoard.addActor(nameLabel);

			resetAcLabel = new Label("()", new LabelStyle(FontFactory.getFont14(), new Color(1, 1, 1, 0.5f)));
			resetAcLabel.setPosition(130, 120);
			resetAcLabel.setVisible(false);
			infoBoard.addActor(resetAcLabel);

			moneyInfoLabel = new Label("", new LabelStyle(FontFactory.getFont20(), Colors.colorYellowIdol));
			moneyInfoLabel.setPosition(160, 140);
			infoBoard.addActor(moneyInfoLabel);

			region = loader.assignRegion("top_daigia");
			buttonInfo1 = new Button(new TextureRegionDrawable(region), null);
			buttonInfo1.setPosition(20, 210);
			buttonInfo1.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
					if(button == Buttons.LEFT){
						buttonInfo1.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					else
						return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
					buttonInfo1.setColor(1, 1, 1, 1);

					// hide
					infoBoard.clearActions();
					infoBoard.addAction(parallel(
						scaleTo(0, 0, 0.4f, Interpolation.swingIn),
						alpha(0,0.6f,Interpolation.fade))
					);
					// show
					topRichBoard.clearActions();
					topRichBoard.addAction(parallel(
						scaleTo(1, 1, 0.4f, Interpolation.swingOut),
						alpha(1,0.6f,Interpolation.fade))
					);

					// The loading label is shown and the list hidden here. Both stay that way
					// until other code flips them back.
					connector.send("lobby.top_rich", SFSObject.newInstance(), true);

					topRichLoadingLabel.setVisible(true);
					topRichScroll.setVisible(false);
				}
			});

			LabelStyle styleInfoButtonLabel = new LabelStyle(FontFactory.getFont18(), Colors.colorYellowIdol);
			infoBoard.addActor(buttonInfo1);
			topDaiGiaLabel = new Label("Top đại gia", styleInfoButtonLabel);
			// Centres the caption over the button, 2 units above its top. The layout block below
			// overwrites this with a 5-unit gap on every call.
			topDaiGiaLabel.setPosition(buttonInfo1.getX() + buttonInfo1.getWidth()/2 - topDaiGiaLabel.getWidth()/2, buttonInfo1.getY() + buttonInfo1.getHeight() + 2);
			infoBoard.addActor(topDaiGiaLabel);

			region = loader.assignRegion("top_phasan");
			buttonInfo2 = new Button(new TextureRegionDrawable(region), null);
			buttonInfo2.setPosition(95, 210);
			buttonInfo2.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
					if(button == Buttons.LEFT){
						buttonInfo2.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					else
						return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
					buttonInfo2.setColor(1, 1, 1, 1);

					// hide
					infoBoard.clearActions();
					infoBoard.addAction(parallel(
						scaleTo(0, 0, 0.4f, Interpolation.swingIn),
						alpha(0,0.6f,Interpolation.fade))
					);
					// show
					topResetBoard.clearActions();
					topResetBoard.addAction(parallel(
						scaleTo(1, 1, 0.4f, Interpolation.swingOut),
						alpha(1,0.6f,Interpolation.fade))
					);

					connector.send("lobby.top_reset", SFSObject.newInstance(), true);

					topResetLoadingLabel.setVisible(true);
					topResetScroll.setVisible(false);
				}
			});

			infoBoard.addActor(buttonInfo2);
			topPhasanLabel = new Label("Top phá sản", styleInfoButtonLabel);
			topPhasanLabel.setPosition(buttonInfo2.getX() + buttonInfo2.getWidth()/2 - topPhasanLabel.getWidth()/2, buttonInfo2.getY() + buttonInfo2.getHeight() + 2);
			infoBoard.addActor(topPhasanLabel);


			region = loader.assignRegion("mail");
			buttonInfo3 = new Button(new TextureRegionDrawable(region), null);
			buttonInfo3.setPosition(170, 210);
			buttonInfo3.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
					if(button == Buttons.LEFT){
						buttonInfo3.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					else
						return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
					buttonInfo3.setColor(1, 1, 1, 1);

					// hide
					infoBoard.clearActions();
					infoBoard.addAction(parallel(
						scaleTo(0, 0, 0.4f, Interpolation.swingIn),
						alpha(0,0.6f,Interpolation.fade))
					);
					// show
					mailBoard.clearActions();
					mailBoard.addAction(parallel(
						scaleTo(1, 1, 0.4f, Interpolation.swingOut),
						alpha(1,0.6f,Interpolation.fade))
					);

					// The admin request carries no parameters. The user request carries
					// Data.USER_NAME under "user_name".
					connector.send("lobby.get_admin_message", new SFSObject(), true);

					ISFSObject parameter = new SFSObject();
					parameter.putUtfString("user_name", Data.USER_NAME);
					connector.send("lobby.get_user_message", parameter, true);
				}
			});

			infoBoard.addActor(buttonInfo3);
			mailLabel = new Label("Hộp thư", styleInfoButtonLabel);
			mailLabel.setPosition(buttonInfo3.getX() + buttonInfo3.getWidth()/2 - mailLabel.getWidth()/2, buttonInfo3.getY() + buttonInfo3.getHeight() + 2);
			infoBoard.addActor(mailLabel);


			region = loader.assignRegion("icon_history_deal");
			buttonInfo4 = new Button(new TextureRegionDrawable(region), null);
			buttonInfo4.setPosition(20, 295);
			buttonInfo4.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
					if(button == Buttons.LEFT){
						buttonInfo4.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					else
						return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
					buttonInfo4.setColor(1, 1, 1, 1);

					// hide
					infoBoard.clearActions();
					infoBoard.addAction(parallel(
						scaleTo(0, 0, 0.4f, Interpolation.swingIn),
						alpha(0,0.6f,Interpolation.fade))
					);
					// show
					commerceHistoryBoard.clearActions();
					commerceHistoryBoard.addAction(parallel(
						scaleTo(1, 1, 0.4f, Interpolation.swingOut),
						alpha(1,0.6f,Interpolation.fade))
					);

					connector.send("lobby.get_transaction_log", new SFSObject(), true);
				}
			});
			infoBoard.addActor(buttonInfo4);
			historyLabel = new Label("Lịch sử giao dịch", styleInfoButtonLabel);
			historyLabel.setPosition(buttonInfo4.getX() + buttonInfo4.getWidth()/2 - historyLabel.getWidth()/2, buttonInfo4.getY() + buttonInfo4.getHeight() + 2);
			infoBoard.addActor(historyLabel);


			region = loader.assignRegion("icon_change_password");
			buttonInfo5 = new Button(new TextureRegionDrawable(region), null);
			buttonInfo5.setPosition(95, 295);
			buttonInfo5.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
					if(button == Buttons.LEFT){
						buttonInfo5.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					else
						return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
					buttonInfo5.setColor(1, 1, 1, 1);

					// hide
					infoBoard.clearActions();
					infoBoard.addAction(parallel(
						scaleTo(0, 0, 0.4f, Interpolation.swingIn),
						alpha(0,0.6f,Interpolation.fade))
					);
					// show
					changePassBoard.clearActions();
					changePassBoard.addAction(parallel(
						scaleTo(1, 1, 0.4f, Interpolation.swingOut),
						alpha(1,0.6f,Interpolation.fade))
					);
				}
			});
			infoBoard.addActor(buttonInfo5);
			changePassLabel = new Label("Đổi mật khẩu", styleInfoButtonLabel);
			changePassLabel.setPosition(buttonInfo5.getX() + buttonInfo5.getWidth()/2 - changePassLabel.getWidth()/2, buttonInfo5.getY() + buttonInfo5.getHeight() + 2);
			infoBoard.addActor(changePassLabel);


			region = loader.assignRegion("icon_friend");
			buttonInfo6 = new Button(new TextureRegionDrawable(region), null);
			buttonInfo6.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
					if(button == Buttons.LEFT){
						buttonInfo6.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					else
						return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
					buttonInfo6.setColor(1, 1, 1, 1);

					// hide
					infoBoard.clearActions();
					infoBoard.addAction(parallel(
						scaleTo(0, 0, 0.4f, Interpolation.swingIn),
						alpha(0,0.6f,Interpolation.fade))
					);
					// show
					friendsBoard.clearActions();
					friendsBoard.addAction(parallel(
						scaleTo(1, 1, 0.4f, Interpolation.swingOut),
						alpha(1,0.6f,Interpolation.fade))
					);

					connector.send("lobby.get_list_friend", SFSObject.newInstance(), true);

					// Every opening resets the friends board to the contact tab, with both loading
					// labels showing, before the message request goes out.
					friendsContactTab.setChecked(true);
					friendsContact.setVisible(true);
					friendsInbox.setVisible(false);
					friendsMailContent.setVisible(false);
					friendsMailScroll.setVisible(true);

					loadFriendLabel.setText("Đang tải dữ liệu...");
					loadFriendLabel.setVisible(true);
					loadFriendMessageLabel.setText("Đang tải dữ liệu...");
					loadFriendMessageLabel.setVisible(true);

					connector.send("lobby.get_friend_message", SFSObject.newInstance(), true);
				}
			});
			friendsLabel = new Label("Bạn bè", styleInfoButtonLabel);

			avatarInfo = new Image(avatarDefault);
			avatarInfo.setPosition(40, 97);
			avatarInfo.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Upload is offered only once a user name is known. Both the avatar image and
					// the edit button take this path.
					if(Data.USER_NAME != null){
						uploader.choiceImageAndUploadToServer(avatarUploadListener);
					}
				}
			});
			infoBoard.addActor(avatarInfo);

			vipInfoImage = new Image(loader.assignRegion("vip"));
			// Puts the VIP badge's right edge 5 units past the avatar's right edge and 10 units
			// below its bottom. For example, an 80-wide avatar at x = 40 with a 30-wide badge
			// gives x = 40 + 80 - 30 + 5 = 95.
			vipInfoImage.setPosition(avatarInfo.getX() + avatarInfo.getWidth() - vipInfoImage.getWidth()+5, avatarInfo.getY() - 10);
			infoBoard.addActor(vipInfoImage);

			editAvatarButton = new Button(new TextureRegionDrawable(loader.assignRegion("setting_ava")), null);
			editAvatarButton.setPosition(80 ,85);
			editAvatarButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
					if(button == Buttons.LEFT){
						editAvatarButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					else
						return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
					editAvatarButton.setColor(1, 1, 1, 1);
					if(Data.USER_NAME != null){
						uploader.choiceImageAndUploadToServer(avatarUploadListener);
					}
				}
			});
			infoBoard.addActor(editAvatarButton);
		}

		// layout of the info buttons depends on the login type
		if(Data.LOGIN_TYPE == 0){
			// Both branches place buttons 1, 3 and 4 identically. Only login type 0 also shows the
			// change-password button. Buttons 2 and 6 are hidden either way.
			buttonInfo1.setPosition(70, 210);
			buttonInfo1.setVisible(true);
			topDaiGiaLabel.setPosition(buttonInfo1.getX() + buttonInfo1.getWidth()/2 - topDaiGiaLabel.getWidth()/2, buttonInfo1.getY() + buttonInfo1.getHeight() + 5);
			topDaiGiaLabel.setVisible(true);

			buttonInfo3.setPosition(210, 210);
			buttonInfo3.setVisible(true);
			mailLabel.setPosition(buttonInfo3.getX() + buttonInfo3.getWidth()/2 - mailLabel.getWidth()/2, buttonInfo3.getY() + buttonInfo3.getHeight() + 5);
			mailLabel.setVisible(true);

			buttonInfo4.setPosition(70, 310);
			buttonInfo4.setVisible(true);
			historyLabel.setPosition(buttonInfo4.getX() + buttonInfo4.getWidth()/2 - historyLabel.getWidth()/2, buttonInfo4.getY() + buttonInfo4.getHeight() + 5);
			historyLabel.setVisible(true);

			buttonInfo5.setPosition(210, 310);
			buttonInfo5.setVisible(true);
			changePassLabel.setPosition(buttonInfo5.getX() + buttonInfo5.getWidth()/2 - changePassLabel.getWidth()/2, buttonInfo5.getY() + buttonInfo5.getHeight() + 5);
			changePassLabel.setVisible(true);

			buttonInfo2.setVisible(false);
			topPhasanLabel.setVisible(false);

			buttonInfo6.setVisible(false);
			friendsLabel.setVisible(false);
		}
		else{
			buttonInfo1.setPosition(70, 210);
			buttonInfo1.setVisible(true);
			topDaiGiaLabel.setPosition(buttonInfo1.getX() + buttonInfo1.getWidth()/2 - topDaiGiaLabel.getWidth()/2, buttonInfo1.getY() + buttonInfo1.getHeight() + 5);
			topDaiGiaLabel.setVisible(true);

			buttonInfo3.setPosition(210, 210);
			buttonInfo3.setVisible(true);
			mailLabel.setPosition(buttonInfo3.getX() + buttonInfo3.getWidth()/2 - mailLabel.getWidth()/2, buttonInfo3.getY() + buttonInfo3.getHeight() + 5);
			mailLabel.setVisible(true);

			buttonInfo4.setPosition(70, 310);
			buttonInfo4.setVisible(true);
			historyLabel.setPosition(buttonInfo4.getX() + buttonInfo4.getWidth()/2 - historyLabel.getWidth()/2, buttonInfo4.getY() + buttonInfo4.getHeight() + 5);
			historyLabel.setVisible(true);

			buttonInfo2.setVisible(false);
			topPhasanLabel.setVisible(false);

			buttonInfo5.setVisible(false);
			changePassLabel.setVisible(false);

			buttonInfo6.setVisible(false);
			friendsLabel.setVisible(false);
		}

		// The edit button hides for login type 1. The avatar image keeps its own click listener,
		// so tapping the picture still starts an upload when a user name is set.
		editAvatarButton.setVisible(Data.LOGIN_TYPE != 1);
		vipInfoImage.setVisible(Data.VIP);


		// Drops any leftover animation so the board starts fully collapsed. Until something scales
		// it up, nothing of it is drawn.
		infoBoard.clearActions();
		infoBoard.setScale(0);
		// addActor first detaches the board from its current parent. Re-adding on each call
		// therefore moves it to the top of frontStage's draw order instead of adding it twice.
		frontStage.addActor(infoBoard);
	}
}
