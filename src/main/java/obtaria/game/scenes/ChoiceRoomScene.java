package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.List;
import obtaria.game.core.CloudTextureStorage;
import obtaria.game.core.Config;
import obtaria.game.core.Constants;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.objects.FlipPane;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Present;
import obtaria.game.objects.ProgressBar;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.TextArea;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.IUploader;
import obtaria.ui.CButton;

public class ChoiceRoomScene extends ChoiceScene {
	private Image bottomBar, avatar, avatarInfo, backAvatar;

	int xPosMask, yPosMask;

	private Image vipImage, vipInfoImage;
	private TextureRegionDrawable onlineImage, offlineImage;
	private Image refreshImage;
	private Image iconMoneyLabel;
	private TextureRegionDrawable vinaImage, viettelImage, mobiImage, giftcodeImage,
			hopepayImage;

	private boolean updateRoom, online, joinLockedRoom, loadTopRich, loadTopReset;
	private ImageDownloader avatarDownloader;
	private ImageDownloader presentImgDownloader;

	private int keycode;

	private BitmapFont font18, font20, font30;
	private BitmapFont numberFont;
	private TextureRegion[] numbers;
	private String adString = "", roomNameInvite = "", roomTitleInvite = "";
	private String username = "", friendID = "";
	private float adTime, adPosX, adPosY, adWaitingTime;
	private boolean lockedRoomInvite;

	private String avatarUrl;

	// info menu
	private Table infoBoard;
	private Button userInfoButton;
	private Button fanpageButton;
	private CButton helpButton;
	private Button settingButton, coinButton;
	private CButton mailButton;
	private CButton exitButton;
	private Button closeInfoButton;
	private Button buttonInfo1, buttonInfo2, buttonInfo3, buttonInfo4, buttonInfo5, buttonInfo6;
	private Label idUserLabel;
	private Label usernameLabel;
	private Label nameLabel;
	private Label moneyLabel;
	private Label foreRestartAlertLabel;

	// room popup
	private Table popupBoard, helpBoard;
	private Label popupLabel;
	private Button popupOkButton, closeHelpButton;
	private ScrollPane regulationScroll;

	// room choice
	private Table listRuleButtonsContainer;
	private Image bgRuleSelect, checkedButtonRule;
	private Button taixiuRuleButton;
	private Button maubinhRuleButton;
	private Button pokerRuleButton;
	private Button liengRuleButton;
	private Button talaRuleButton;
	private Button tlmnRuleButton;
	private Button samRuleButton;
	private Button tldlRuleButton;
	private Button bacayRuleButton;
	private Button xocdiaRuleButton;
	private Button xitoRuleButton;
	private Table roomBoard;
	private int roomLevel, roomType;
	private Label roomTypeLabel;
	private Table roomTypePopUpTable;
	private List<Button> allRooms;
	private List<Image> roomStateImages;
	private List<Image> roomLockedImages;
	private List<Label> roomStateLabels;
	private ScrollPane roomScrollPane;
	private Table roomContainer;
	private Table roomTypeButton;

	private Label roomLevelLabel;
	private ScrollPane roomLevelScroll;
	private Table roomLevelContainer;
	private Table roomLevelButton;
	private Label roomStateLabel, roomMoneyFeeLabel;

	private Table guideTable;
	private Table roomPassBoard;
	private Table roomTitleTable;
	private Table roomRefreshButton;

	private Table newMail;
	private Image newMailImage;
	private Label newMailLabel;

	// room pass
	private TextField roomPassField;
	private Button okRoomPassButton, closeRoomPassButton, cancelInviteButton;
	private CheckBox dontShowInviteButton;

	private TextureRegionDrawable avatarDefault;
	private Button editAvatarButton;
	private Image payIcon;

	private Table inviteBoard;

	// invite
	private int roomMaxPlayerInvite;
	private int roomTypeInvite;
	private Label inviteLabel;

	private Table settingBoard;
	private Button closeSettingBt;
	private CheckBox vibrateCheckbox, notifyCheckbox, soundCheckbox;

	private Table mailBoard, commerceHistoryBoard, itemHistory;
	private Button closeMailBt, closeMailButton, closeTopRichBoard, closeTopResetBoard, closeCommerceHisBoardButton;
	private Button closeExchangeGiftBoard;
	private Label mailLabel, loadingItemsLabel;

	// friends message
	private Table friendsBoard, friendMailEditor;
	private Table friendsContainer, friendsInbox, friendsContact, friendsDetail, friendsMailContent;
	private Table mailContent, mailContentContainer;
	private Table friendsMailContainer;
	private List<Button> allFriends, friendMails;
	private List<Image> friendAvatars;
	private List<String> friendContentMails;
	private int friendMailID;
	private Label friendName;
	private Table exchangeGiftBoard;
	private Table topRichBoard;
	private Table topResetBoard;

	private TextButton exRegulationTab, exchangeRateTab, coinTransferMainTab, coinTransferHelpTab;

	private TextButton friendsInboxTab, friendsContactTab, smsTab, creditCardTab, itemExTab, itemHisTab,
			scratchCardTab, scratchCardExTab, scratchCardHisTab,
			commentsTab, clausesTab;

	private Label topPhasanLabel, topDaiGiaLabel;

	private Table smsContainer, smsTable;
	private List<Button> allSmsButton, cheapSmsButton;

	private Table scratchCardTable, scratchCardHistory, scratchCardExContainer, scratchCardHisContainer;
	private ScrollPane scratchCardExScroll;

	private Table creditCardTable;

	private Table exchangeBoard, exchangeRateContainer, coinTransferMainCointainer, itemExContainer,

			itemHisContainer, topRichContainer, topResetContainer, commentsTable;
	private ScrollPane itemExScroll, topRichScroll, topResetScroll;

	private Label emptyMailLabel, loadFriendMessageLabel, loadFriendLabel, friendsLabel, payLabel,
			friendsMailLabel, resetAcLabel, mailLoadingLabel, topRichLoadingLabel, topResetLoadingLabel,
			mobiLabel, vinaLabel, viettelLabel, hopepayLabel, giftcodeLabel, gameNameLabel, historyLabel,
			loadingInfoLabel;

	private Label moneyInfoLabel, gameRuleTitleLabel, gameRuleContentLabel,
			clauseContentLabel, coinTransferLoadingHelpLabel, coinTransferLoadingLabel,
			coinTransferHelpLabel;

	private Table clausesTable;

	private Table coinTransferBoard, coinTransferMain, coinTransferHelp;

	private Table gameRulesTable;
	private Table paymentBoard, askPaymentBoard;
	private Button closePaymentButton;

	private Table privateMailContainer, publicMailContainer;
	private Button privateMailTab, publicMailTab;
	private List<Button> privateMails, publicMails;
	private List<String> privateContentMails, publicContentMails;
	private Button replyFriendMailButton, removeFriendsButton, deleteFriendMailButton, sendFriendMessageButton,
			sendFriendsMessageButton,
			closeFriendMessageEditorButton, closeFriendsMailButton;

	private TextArea commentContentArea, friendMessageArea;
	private TextField commentSubjectField;
	private Button commentsOkButton;
	private Button giftcodeButton, hopepayButton, quicklyPlayButton;
	private Button mobiButton, vinaButton, viettelButton;
	private Button closeFriendsButton, closeCoinTransferBoard;
	private Table changePassBoard;
	private Label changePassLabel;
	private Button closeChangePassBoard, okChangePassButton;
	private TextField paySeriField, payCodeField, confirmPassField, newPassField, oldPassField,
			friendSearchField;
	private int buttonID, nspType;

	private Table paymentEditBoard;
	private Button okPayButton, noPayButton;
	private Button yesPayCardButton, noPayCardButton;
	private Table friendsMailContentContainer;

	private TextButton gameRulesTab;
	private Button exchangeGiftButton;

	// presents
	private List<Present> presents;
	private Table presentConfirmTable;
	private Label presentConfirmLabel;
	private Button okPresentConfirmTable, cancelPresentConfirmTable;

	private Image payCodeImage, paySeriImage;
	private Table roomStateButton;
	private TextField coinTransferCoinField, coinTransferContentField, coinTransferIdField;
	private Button coinTransferButton;
	private FlipPane flipPane;
	private TextureRegion background;
	private BitmapFont font15;

	private ScrollPane privateMailScroll, publicMailScroll, friendsMailScroll, contentMailScroll;
	private Label contentMailLabel;
	private Image adImage;
	private ShapeRenderer shapeCircle;
	TextureRegion avatarBackgroundBound;
	
	private Button okInviteButton;
	
	private Table roomPopUpTable;
	
	private Slider sliderCoinTransfer;
	private ProgressBar progressBarCoinTransfer; 

	public ChoiceRoomScene(Game game) {
		super(game);

		loader = new SceneLoader(parent, new String[] {
				"atlas/_eee.atlas",
				"atlas/_kkk.atlas",
				"atlas/_mmm.atlas"
		});

		avatarDownloader = ((GameBai) parent).getImageDownloader();
		avatarUrl = new String(Data.URL_AVATAR);
		shapeCircle = parent.getShapeRenderer();
	}

	@Override
	protected void onUpdate(float deltaT) {
		super.onUpdate(deltaT);

		// When VERIFY_APPSTORE is set, the mail and help buttons are neither updated nor drawn.
		if (!Config.VERIFY_APPSTORE) {
			mailButton.update(deltaT);
			helpButton.update(deltaT);
		}
		exitButton.update(deltaT);

		avatarDownloader.update();
		// presentImgDownloader is only assigned in onResume, so onResume must run before the first
		// update.
		presentImgDownloader.update();

		// A negative adTime or adWaitingTime means that timer is stopped. When the wait reaches
		// ADVERTISEMENT_DURATION, the wait timer stops and adTime starts counting from 0.
		if (adTime >= 0)
			adTime += deltaT;

		if (adWaitingTime >= 0)
			adWaitingTime += deltaT;
		if (adWaitingTime >= Constants.ADVERTISEMENT_DURATION) {
			adWaitingTime = -1;
			adTime = 0;
		}

	}

	/**
	 * Called with the batch begun, and returns with it begun again. The batch is ended around each
	 * stage draw and around drawAvatar.
	 */
	@Override
	protected void drawGame(SpriteBatch batch) {
		// While connecting, the batch drawing is dimmed to 40% brightness.
		if (connecting)
			batch.setColor(0.4f, 0.4f, 0.4f, 1);
		else
			batch.setColor(1.0f, 1.0f, 1.0f, 1);

		// The current blend factors are saved because drawAvatar replaces them. They are restored
		// before the front stage draws.
		int dst = batch.getBlendDstFunc();
		int src = batch.getBlendSrcFunc();

		// The background is drawn over the whole window, not just the game viewport, so the area
		// outside the viewport is filled too.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// The background is opaque, so it is drawn without blending. It is flushed before the
		// viewport changes so it lands under the full-window viewport.
		batch.disableBlending();
		batch.draw(background, 0, 0);
		batch.enableBlending();
		batch.flush();

		// Puts back the game viewport for everything drawn after the background.
		Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y,
				(int) parent.getViewPort().width, (int) parent.getViewPort().height);
		batch.end();

		backStage.draw();

		batch.begin();

		if (!Config.VERIFY_APPSTORE) {
			mailButton.draw(batch);
			helpButton.draw(batch);
		}
		exitButton.draw(batch);

		// xPosMask and yPosMask are only set in drawAvatar, which runs after this, so the ring
		// uses the avatar position from the previous frame.
		batch.draw(avatarBackgroundBound, xPosMask + avatar.getWidth() / 2
				- avatarBackgroundBound.getRegionWidth()
				/ 2, yPosMask + avatar.getHeight() / 2
				- avatarBackgroundBound.getRegionHeight()
				/ 2);
		batch.end();

		drawAvatar(batch);

		batch.setBlendFunction(src, dst);

		frontStage.draw();

		batch.begin();

		if (connecting)
			connecting(batch);
	}

	/**
	 * Must be called with the batch ended. It returns with the batch ended, after the mask and the
	 * avatar have been drawn between them.
	 */
	private void drawAvatar(SpriteBatch batch) {
		batch.begin();

		// vi tri cua avatar
		xPosMask = (int) avatar.getX();
		yPosMask = (int) avatar.getY();

		int w = (int) avatar.getWidth();
		int h = (int) avatar.getHeight();

		// This blend function weights the avatar by the alpha already in the framebuffer. drawGame
		// puts back the saved src/dst afterwards.
		batch.enableBlending();
		batch.setBlendFunction(GL20.GL_DST_ALPHA,
				GL20.GL_ONE_MINUS_DST_ALPHA);

		// ve foreground sau
		drawAlphaMask(batch, xPosMask, yPosMask, w, h);
		drawForeground(batch, xPosMask, yPosMask, w, h);

		batch.end();
	}

	// ve avatar hinh tron
	private void drawAlphaMask(SpriteBatch batch, float x, float y, float width, float height) {
		batch.end();

		shapeCircle.setProjectionMatrix(batch.getProjectionMatrix());
		shapeCircle.setTransformMatrix(batch.getTransformMatrix());

		// The depth buffer is cleared before the circle is drawn, so only this frame's circle can
		// pass the later GL_EQUAL test.
		Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);

		Gdx.gl.glClearDepthf(1f);
		Gdx.gl.glDepthFunc(GL20.GL_LESS);

		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.gl.glDepthMask(true);

		// With colour writes off, the circle changes depth values but nothing visible.
		Gdx.gl.glColorMask(false, false, false, false);

		shapeCircle.begin(ShapeRenderer.ShapeType.Filled);
		// The circle fills the avatar's bounds, centred on them with radius width / 2 and 40
		// segments. A 100x100 avatar at (10, 20) gives centre (60, 70) and radius 50.
		shapeCircle.circle(x + width / 2, y + height / 2, width / 2, 40);
		shapeCircle.end();

	}

	/**
	 * Draws the avatar only where its depth equals the circle's, which gives a round avatar.
	 * Colour writes must come back on first, or nothing shows.
	 */
	private void drawForeground(SpriteBatch batch, int x, int y, int width,
			int height) {
		batch.begin();

		Gdx.gl.glColorMask(true, true, true, true);
		Gdx.gl.glDepthFunc(GL20.GL_EQUAL);

		avatar.draw(batch, 1);
		batch.flush();

		// Depth testing is turned off again so later stage and batch drawing is not clipped by the
		// circle.
		Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Each resume asks the server for the full table list and shows the connecting state until it
	 * answers. Room filters and room widgets are reset so the old list is not shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		ISFSObject objOut = new SFSObject();

		objOut.putInt("game_id", Data.GameID);
		connector.send("lobby.get_full_list_table",
				objOut, true);
		connecting = true;

		updateRoom = false;
		online = false;
		joinLockedRoom = false;
		loadTopReset = false;
		loadTopRich = false;

		// The downloaders are fetched from the parent again on every resume.
		avatarDownloader = ((GameBai) parent).getImageDownloader();
		presentImgDownloader = ((GameBai) parent).getPresentImgDownloader();

		// Starts the ad cycle: the wait timer runs from 0 and the ad timer stays stopped until the
		// wait ends.
		adWaitingTime = 0;
		adTime = -1;
		adString = Data.AD_MESSAGE;

		// -1 means no room level or room type is selected yet.
		roomLevel = -1;
		roomType = -1;
		
		if (roomContainer != null) {
			roomContainer.clear();
		}

		if (allRooms != null) {
			allRooms.clear();
		}
		if (roomStateLabels != null) {
			roomStateLabels.clear();
		}
		if (roomStateImages != null) {
			roomStateImages.clear();
		}
		if (roomLockedImages != null) {
			roomLockedImages.clear();
		}
		if (roomLevelContainer != null) {
			roomLevelContainer.clear();
		}
		
		// Empties both texture caches but keeps the entries for the current avatar URL, so the
		// player's avatar does not have to be fetched again.
		Pixmap p = CloudTextureStorage.cache.get(Data.URL_AVATAR);
		Texture t = CloudTextureStorage.storage.get(Data.URL_AVATAR);
		CloudTextureStorage.cache.clear();
		CloudTextureStorage.storage.clear();
		CloudTextureStorage.cache.put(Data.URL_AVATAR, p);
		CloudTextureStorage.storage.put(Data.URL_AVATAR, t);

	}

	/**
	 * Handles the server's answer to an avatar upload. A null response is ignored. A result of "1"
	 * with a url updates both avatar images and tells the lobby about the new avatar. Any other
	 * outcome shows an error toast.
	 */
	IUploader.ResponseListener avatarUploadListener = new IUploader.ResponseListener() {

		@Override
		public void response(String response) {
			if (response != null) {
				Json json = new Json();
				@SuppressWarnings("unchecked")
				ObjectMap<String, Object> map = json.fromJson(ObjectMap.class, response);
				String result = (String) map.get("result");
				String s = (String) map.get("message");

				// A result of "1" without a url is handled as a failure.
				if (result.equals("1")) {
					String url = (String) map.get("url");
					if (url != null) {
						Data.URL_AVATAR = url;
						avatarUrl = new String(Data.URL_AVATAR);
						avatarDownloader.download(url, avatar);
						avatarDownloader.download(url, avatarInfo);

						ISFSObject params = new SFSObject();
						params.putUtfString("avatar", url);
						connector.send("lobby.change_avatar", params, true);
					}
					else {
						toast("L\u1ed7i t\u1ea3i \u1ea3nh l\u00ean!");
					}
				} else {
					toast("L\u1ed7i t\u1ea3i \u1ea3nh l\u00ean!");
				}
			}
		}
	};

	/**
	 * Going back to the lobby also puts RoomName back to the room that was really joined.
	 */
	@Override
	public void onBackPressed()
	{
		parent.changeState("LobbyState");

		if(!Data.RoomName.equals(Data.RoomJoinReal))
			Data.RoomName=Data.RoomJoinReal;
	}
}
