package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.List;
import java.util.Vector;

import obtaria.connect.ISFSConnector;
import obtaria.connect.SFSResponse;
import obtaria.connect.SFSResponseController;
import obtaria.coverflow.CoverFlow;
import obtaria.coverflow.CoverFlowItem;
import obtaria.game.core.Config;
import obtaria.game.core.Constants;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.objects.FlipPane;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.PopupMessage;
import obtaria.game.objects.Present;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.objects.TextArea;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ITelephone;
import obtaria.impl.IUploader;
import obtaria.impl.ManualState;
import obtaria.ui.CButton;
import obtaria.utils.Utils;

/**
 * Lobby scene: it shows a loading spinner until its assets finish loading, then runs the lobby UI
 * and handles server responses and popups.
 */
public class LobbyScene extends ManualState {
	public static enum State {
		Loading, Running
	}

	public static final int SIZE_MINIGAME_BUTTON = 150;
	public static final float fDistanceCoverFlowItem = 0.28f;
	private Image adImage;
	private float adPosX, adPosY;
	private float adTime, adWaitingTime;
	private Table alertBoard;
	private Label alertLabel;
	private StretchImage alertMarquee;
	private List<Button> allFriends;
	private List<Button> allSmsButton;
	private Image avatar;
	TextureRegion avatarBackgroundBound;
	private TextureRegionDrawable avatarDefault;
	private ImageDownloader avatarDownloader;
	private Image avatarInfo;
	private CoverFlowItem bacay;
	Button bacayRuleButton;
	private Image backAvatar;
	private Table backOptionsTable;
	private TextureRegion background;
	Image bgRuleSelect;
	private float boardHeight, boardWidth;
	private String[] bonusDownSplit;
	private String[] bonusLikeSplit;
	private String[] bonusRateSplit;
	private String[] bonusShareSplit;
	private Image bottomBar;
	private int buttonID;
	Button buttonInfo1, buttonInfo2, buttonInfo3, buttonInfo4, buttonInfo5, buttonInfo6;
	ButtonGroup<TextButton> buttonTabNotify;
	Button cancelConfirmButton;
	Button cancelPopupLinkButton;
	Button cancelPresentConfirmTable;
	Button cancelQuitButton;
	Button cancelUpdateButton;
	private Table changePassBoard;
	private Label changePassLabel;
	private List<Button> cheapSmsButton;
	Image checkedButtonRule;
	private Label clauseContentLabel;
	private TextButton clausesTab;
	private Table clausesTable;
	Button closeChangePassBoard;
	Button closeCommerceHisBoardButton;
	Button closeExchangeGiftBoard;
	Button closeFreeCoinBoard;
	Button closeFriendMessageEditorButton;
	Button closeFriendsButton;
	Button closeFriendsMailButton;
	Button closeHelpButton;
	Button closeInfoButton;
	Button closeMailBt;
	Button closeMailButton;
	Button closeNotifyGame;
	Button closePaymentButton;
	Button closeSettingBt;
	Button closeTopResetBoard;
	Button closeTopRichBoard;
	Button coinButton;
	private TextArea commentContentArea;
	private TextField commentSubjectField;
	Button commentsOkButton;
	private TextButton commentsTab;
	private Table commentsTable;
	private Table commerceHistoryBoard;
	private Label confirmLabel;
	private TextField confirmPassField;
	private Table confirmTable;
	private ISFSConnector connector;
	private Label contentMailLabel;
	private ScrollPane contentMailScroll;
	private CoverFlow coverFlow;
	private TextButton creditCardTab;
	private Table creditCardTable;
	Button deleteFriendMailButton;
	private float dialogHeight, dialogWidth;
	Button downloadButton;
	Button editAvatarButton;
	private Label emptyMailLabel;
	private TextButton exRegulationTab;
	private TextureRegion exRow1, exRow2;
	private Table exchangeBoard;
	private Table exchangeGiftBoard;
	Button exchangeGiftButton;
	private Table exchangeRateContainer;
	private TextButton exchangeRateTab;
	private CButton exitButton;
	private TextButton exitTextButton;
	Button fanpageButton;
	private FlipPane flipPane;
	private BitmapFont font15, font20, font30;
	private Label foreRestartAlertLabel;
	private Table freeCoinBoard;
	private Label freecoinLabel;
	private List<Image> friendAvatars;
	private List<String> friendContentMails;
	private Table friendMailEditor;
	private int friendMailID;
	private List<Button> friendMails;
	private TextArea friendMessageArea;
	private Label friendName;
	private TextField friendSearchField;
	private Table friendsBoard;
	private Table friendsContact;
	private TextButton friendsContactTab;
	private Table friendsContainer;
	private Table friendsDetail;
	private Table friendsInbox;
	private TextButton friendsInboxTab;
	private Label friendsLabel;
	private Table friendsMailContainer;
	private Table friendsMailContent;
	private Table friendsMailContentContainer;
	private Label friendsMailLabel;
	private ScrollPane friendsMailScroll;
	private Label gameRuleContentLabel;
	private Label gameRuleTitleLabel;
	private TextButton gameRulesTab;
	private Table gameRulesTable;
	Button giftcodeButton;
	private TextureRegionDrawable giftcodeImage;
	private Label giftcodeLabel;
	private Table guideTable;
	private Table helpBoard;
	private CButton helpButton;
	private Label historyLabel;
	Button hopepayButton;
	private TextureRegionDrawable hopepayImage;
	private Label hopepayLabel;
	private float iconGameHeight, iconGameWidth;
	private Image iconMoneyLabel;
	private Label idUserLabel;
	private Table infoBoard;
	Button inviteFbButton;
	private Table itemExContainer;
	private ScrollPane itemExScroll;
	private TextButton itemExTab;
	private Table itemHisContainer;
	private TextButton itemHisTab;
	private Table itemHistory;
	private int keycode;
	private Label label;
	private Label labelInviteDescription;
	private Label labelLikeDescription;
	private Label labelShareDescription;
	private CoverFlowItem lieng;
	Button liengRuleButton;
	Button likeFbButton;
	private Table listRuleButtonsContainer;
	private Label loadFriendLabel;
	private Label loadFriendMessageLabel;
	private TextureRegion loading;
	private Label loadingInfoLabel;
	private Label loadingItemsLabel;
	private Label loadingLabel;
	private Vector2 loadingPos;
	private Sprite loadingSp;
	private Image logoGame;
	private TextButton logoutTextButton;
	private Table mailBoard;
	private CButton mailButton;
	private Table mailContent;
	private Table mailContentContainer;
	private Label mailLabel;
	private Label mailLoadingLabel;
	private StretchImage marquee;
	private CoverFlowItem maubinh;
	Button maubinhRuleButton;
	Button mobiButton;
	private TextureRegionDrawable mobiImage;
	private Label mobiLabel;
	private Label moneyInfoLabel;
	private Label moneyLabel;
	private TextField nameGameTextField;
	private Label nameLabel;
	private Table newMail;
	private Image newMailImage;
	private Label newMailLabel;
	private TextField newPassField;
	Button noPayCardButton;
	Button noResetButton;
	Table notifyBoard;
	Table notifyButtonContainer;
	private CheckBox notifyCheckbox;
	Label notifyContent;
	TextButton notifyLink;
	private TextureRegionDrawable offlineImage;
	Button okButton;
	Button okChangePassButton;
	Button okConfirmButton;
	Button okPopupLinkButton;
	Button okPresentConfirmTable;
	Button okQuitButton;
	Button okRegisterNameGameButton;
	Button okRegisterPhonenumberButton;
	Button okResetButton;
	Button okUpdateButton;
	private TextField oldPassField;
	private TextureRegionDrawable onlineImage;
	private NinePatch patch;
	private TextField payCodeField;
	private Image payCodeImage;
	private Image payIcon;
	private Label payLabel;
	private TextField paySeriField;
	private Image paySeriImage;
	private Table paymentBoard;
	private Table paymentEditBoard;
	private TextField phonenumberTextField;
	private CoverFlowItem poker;
	Button pokerRuleButton;
	private Table popupBoard;
	private Label popupLabel;
	private Table popupLinkBoard;
	private Label popupLinkLabel;
	Button popupOkButton;
	private Vector<PopupMessage> popupQueues;
	private Label presentConfirmLabel;
	private Table presentConfirmTable;
	private int presentId;
	private ImageDownloader presentImgDownloader;
	private List<Present> presents;
	private List<String> privateContentMails;
	private Table privateMailContainer;
	private ScrollPane privateMailScroll;
	private TextButton privateMailTab;
	private List<Button> privateMails;
	private List<String> publicContentMails;
	private Table publicMailContainer;
	private ScrollPane publicMailScroll;
	private TextButton publicMailTab;
	private List<Button> publicMails;
	private Table quitBoard;
	Button rateButton;
	private Table registerNameGameBoard;
	private Table registerPhonenubmerBoard;
	private ScrollPane regulationScroll;
	Button removeFriendsButton;
	Button replyFriendMailButton;
	private Label resetAcLabel;
	private Table resetBoard;
	private SFSResponseController responseController;
	private CoverFlowItem sam;
	Button samRuleButton;
	private Table scratchCardExContainer;
	private ScrollPane scratchCardExScroll;
	private TextButton scratchCardExTab;
	private Table scratchCardHisContainer;
	private TextButton scratchCardHisTab;
	private Table scratchCardHistory;
	private TextButton scratchCardTab;
	private Table scratchCardTable;
	Button sendFriendMessageButton;
	Button sendFriendsMessageButton;
	private Table settingBoard;
	Button settingButton;
	Button shareFbButton;
	private Table smsContainer;
	private TextButton smsTab;
	private Table smsTable;
	private CheckBox soundCheckbox;
	private CoverFlowItem taixiu;
	Button taixiuButton;
	Button taixiuRuleButton;
	private CoverFlowItem tala;
	Button talaRuleButton;
	private ITelephone telephone;
	private CoverFlowItem tldl;
	Button tldlRuleButton;
	private CoverFlowItem tlmn;
	Button tlmnRuleButton;
	private Table toast;
	private Label topDaiGiaLabel;
	private Label topPhasanLabel;
	private Table topResetBoard;
	private Table topResetContainer;
	private Label topResetLoadingLabel;
	private ScrollPane topResetScroll;
	private Table topRichBoard;
	private Table topRichContainer;
	private Label topRichLoadingLabel;
	private ScrollPane topRichScroll;
	private Table updateBoard;
	private Label updateLabel;
	Button userInfoButton;
	private Label usernameLabel;
	private CheckBox vibrateCheckbox;
	Button viettelButton;
	private TextureRegionDrawable viettelImage;
	private Label viettelLabel;
	Button vinaButton;
	private TextureRegionDrawable vinaImage;
	private Label vinaLabel;
	private Image vipImage;
	private Image vipInfoImage;
	int xPosMask;
	private CoverFlowItem xito;
	Button xitoRuleButton;
	private CoverFlowItem xocdia;
	Button xocdiaButton;
	Button xocdiaRuleButton;
	int yPosMask;
	Button yesPayCardButton;
	Button yesPopupLinkButton;
	Button yesUpdateButton;
	private int nspType = 0;
	private String adString = "";
	private String avatarUrl = "";
	private String updateUrl = "";
	private String popupLinkUrl = "";
	private String username = "";
	private String friendID = "";
	private boolean loadTopRich = false;
	private boolean loadTopReset = false;

	// Handles the server reply after an avatar upload
	IUploader.ResponseListener avatarUploadListener = new IUploader.ResponseListener() {
		@Override
		public void response(String response) {
			// A null response is ignored without any message to the user.
			if (response != null) {
				Json json = new Json();
				ObjectMap<String, Object> map = json.fromJson(ObjectMap.class, response);
				String result = (String) map.get("result");
				String message = (String) map.get("message");
				// Only a result of "1" counts as success; any other result shows the server's
				// message instead.
				if (result.equals("1")) {
					String url = (String) map.get("url");
					if (url != null) {
						// The global avatar URL and this scene's copy are both updated before the
						// images reload, so they stay in step.
						Data.URL_AVATAR = url;
						avatarUrl = new String(Data.URL_AVATAR);
						avatarDownloader.download(url, avatar);
						avatarDownloader.download(url, avatarInfo);
						ISFSObject params = new SFSObject();
						params.putUtfString("avatar", url);
						// The server is told about the new avatar only after a URL came back from
						// the upload.
						connector.send("lobby.change_avatar", params, true);
					} else {
						// An upload that succeeded but returned no URL is reported to the user as
						// an upload error.
						toast("L\u1ed7i t\u1ea3i \u1ea3nh l\u00ean!");
					}
				} else {
					toast(message);
				}
			}
		}
	};

	private State state = State.Loading;
	/**
	 * Field initializers run after super(game), so parent is already set when this loader is
	 * created.
	 */
	private SceneLoader loader = new SceneLoader(parent,
			new String[] { "atlas/_eee.atlas", "atlas/_kkk.atlas", "atlas/_mmm.atlas" });

	AssetManager assetManager;
	private Viewport viewport;
	private Stage frontStage;
	private Stage backStage;
	private IUploader uploader;
	private ShapeRenderer shapeCircle;

	public LobbyScene(final Game game) {
		super(game);
		assetManager = game.getAssetManager();
		viewport = new FitViewport(Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT,
				parent.getCamera());
		// The viewport is sized to the current screen before either stage is created on top of it.
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// Both stages share one viewport and the parent's sprite batch, so they use the same
		// camera and coordinates.
		frontStage = new Stage(viewport, parent.getSpriteBatch());
		backStage = new Stage(viewport, parent.getSpriteBatch());
		// frontStage goes in at index 1, so whatever sits at index 0 keeps first pick of input,
		// and backStage, appended last, only sees events the front stage and earlier processors
		// pass on.
		input.getProcessors().insert(1, frontStage);
		input.getProcessors().add(backStage);

		avatarUrl = new String(Data.URL_AVATAR);

		// UPLOAD
		uploader = ((GameBai) parent).getUploader();
		initLoading();
		shapeCircle = parent.getShapeRenderer();
	}

	private void initLoading() {
		AssetManager asset = parent.getAssetManager();

		// Loading is synchronous here because the loading screen itself needs this atlas on the
		// very first frame.
		if (!asset.isLoaded("atlas/_ddd.atlas", TextureAtlas.class)) {
			asset.load("atlas/_ddd.atlas", TextureAtlas.class);
			asset.finishLoading();
		}
		// The "loading" region and the "rotating" region both come from this atlas and are set up
		// once here.
		TextureAtlas atlas = asset.get("atlas/_ddd.atlas", TextureAtlas.class);
		loading = atlas.findRegion("loading");
		TextureRegion rotating = atlas.findRegion("rotating");

		loading.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		rotating.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Atlas regions are shared through the asset manager, so flipping unconditionally would
		// undo the flip whenever this scene is built again on the same loaded atlas.
		if (!loading.isFlipY()) loading.flip(false, true);
		if (!rotating.isFlipY()) rotating.flip(false, true);

		loadingPos = new Vector2();
		// Math.abs keeps the centring from using a signed region size. For example, a 200 wide
		// region on an 800 wide screen lands at x = 300.
		loadingPos.x = (Game.VIRTUAL_WIDTH - Math.abs(loading.getRegionWidth())) / 2;
		loadingPos.y = (Game.VIRTUAL_HEIGHT - Math.abs(loading.getRegionHeight())) / 2;

		loadingSp = new Sprite(rotating);
		loadingSp.flip(false, true);
		// The origin is set to the centre so rotate() spins the sprite in place.
		loadingSp.setOrigin(loadingSp.getWidth() / 2, loadingSp.getHeight() / 2);
		// The spinner is placed 28 units left of the screen centre, not exactly centred.
		loadingSp.setPosition((Game.VIRTUAL_WIDTH - loadingSp.getWidth()) / 2 - 28, (Game.VIRTUAL_HEIGHT - loadingSp.getHeight()) / 2);

		// The toast nine-patch comes from the same atlas, so it is ready before the other scene
		// assets load.
		patch = atlas.createPatch("toast");
	}

	@Override
	protected void onUpdate(float deltaT) {
		if (state == State.Loading) {
			// The spinner turns at 500 degrees per second, so its speed does not depend on frame
			// rate.
			loadingSp.rotate(500 * deltaT);

			// update() returns true only once every queued asset is loaded. assignResources runs
			// before the switch to Running, because the Running branch uses widgets and
			// downloaders that are set up there.
			if (parent.getAssetManager().update()) {
				assignResources();
				state = State.Running;
			}
		} else {
			// While VERIFY_APPSTORE is set, the mail and help buttons and all lobby popups are
			// skipped.
			if (!Config.VERIFY_APPSTORE) {
				mailButton.update(deltaT);
				helpButton.update(deltaT);
			}
			exitButton.update(deltaT);
			coverFlow.update(deltaT);
			avatarDownloader.update();
			presentImgDownloader.update();
			// A negative timer is stopped. adWaitingTime counts up to ADVERTISEMENT_DURATION, then
			// it stops at -1 and adTime starts from 0.
			if (adTime >= 0) adTime += deltaT;
			if (adWaitingTime >= 0) adWaitingTime += deltaT;
			if (adWaitingTime >= Constants.ADVERTISEMENT_DURATION) {
				adWaitingTime = -1;
				adTime = 0;
			}
			// At most one server response is handled per frame; later ones wait in the queue for
			// following frames.
			if (responseController.hasNext()) {
				SFSResponse response = responseController.obtain();
				String cmd = response.cmd;
				ISFSObject params = response.params;
				responseController.remove();
				if (Config.DEBUG)
					System.out.println(LobbyScene.class.getSimpleName() + ":: " + cmd);

				onUpdateResponseQueue(cmd, params);
			}
			if (!Config.VERIFY_APPSTORE) {
				// Popups are checked in a fixed priority order: the notify board, then a hold
				// while the phone number board is open, then queued messages, then the reset
				// question, then the mini game. Only one of them starts per frame.
				if (Data.showNotifyBoard) {
					showNotifyGame();
					Data.showNotifyBoard = false;
					} else if (registerPhonenubmerBoard.getScaleX() > 0 && notifyBoard.getScaleX() <= 0) {
						// No popup while the phone number board is open
					} else if (popupQueues.size() > 0) {
						// Queued popups are taken one at a time and only while popupBoard is
						// hidden, so a message stays queued until the previous plain popup is
						// closed.
						if (!popupBoard.isVisible()) {
							PopupMessage popMessage = popupQueues.remove(0);
							String content = popMessage.message;
							popupLinkUrl = popMessage.link;
							// Text is wrapped to the dialog width minus 60, then centred
							// horizontally and placed 50 units above the board's bottom edge.
							String str = Utils.alignString(content, dialogWidth - 60, font20);
							// A non-empty link sends the message to the link board; a null or
							// empty link uses the plain popup board.
							if (popupLinkUrl != null && !popupLinkUrl.equals("")) {
								popupLinkLabel.setText(str);
								popupLinkLabel.pack();
								popupLinkLabel.setPosition((dialogWidth - popupLinkLabel.getWidth()) / 2, 50);
								// Pending actions are cleared first so an unfinished show or hide
								// animation cannot fight the new one.
								popupLinkBoard.clearActions();
								popupLinkBoard.setVisible(true);
								popupLinkBoard.addAction(Actions.parallel(Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)));
								alertMarquee.setVisible(true);
							} else {
								popupLabel.setText(str);
								popupLabel.pack();
								popupLabel.setPosition((dialogWidth - popupLabel.getWidth()) / 2, 50);
								popupBoard.clearActions();
								popupBoard.setVisible(true);
								popupBoard.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade))));
								popupBoard.setVisible(true);
								alertMarquee.setVisible(true);
							}
						}
					} else if (Data.showAskRequest && !popupBoard.isVisible() && registerPhonenubmerBoard.getScaleX() <= 0) {
						showAskResetBoard();
						// Each flag is cleared right after its board is shown, so each request is
						// shown only once.
						Data.showAskRequest = false;
					} else if (Data.showMiniGame && !popupBoard.isVisible() 
							&& resetBoard.getScaleX() <= 0
							&& registerPhonenubmerBoard.getScaleX() <= 0) {
						showPopUpMiniGame();
						Data.showMiniGame = false;
					}
			}
			// The stages act after all responses and popups for this frame are handled, so new
			// board actions start in the same frame.
			frontStage.act(deltaT);
			backStage.act(deltaT);
		}
	}

	@Override
	protected void onRender() {
		final SpriteBatch batch = parent.getSpriteBatch();
		// The batch colour is reset to opaque white so a tint left by earlier drawing does not
		// carry into this scene.
		batch.setColor(1, 1, 1, 1);

		if (state == State.Loading) {
			batch.draw(loading, loadingPos.x, loadingPos.y);
			loadingSp.draw(batch);
		} else {
			drawGame(batch);
		}
	}

}
