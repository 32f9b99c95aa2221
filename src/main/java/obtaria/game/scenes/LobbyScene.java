package obtaria.game.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import obtaria.connect.ISFSConnector;
import obtaria.connect.SFSResponse;
import obtaria.connect.SFSResponseController;
import obtaria.coverflow.CoverFlow;
import obtaria.coverflow.CoverFlowItem;
import obtaria.game.core.CloudTextureStorage;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Constants;
import obtaria.game.core.Data;
import obtaria.game.core.Documents;
import obtaria.game.core.GameBai.Platform;
import obtaria.game.core.GameBai;
import obtaria.game.objects.CreditCardItem;
import obtaria.game.objects.FlipPane;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Mail;
import obtaria.game.objects.PopupMessage;
import obtaria.game.objects.Present;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.Sms;
import obtaria.game.objects.StretchImage;
import obtaria.game.objects.TextArea;
import obtaria.game.objects.TopItem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ITelephone;
import obtaria.impl.IUploader;
import obtaria.impl.ManualState;
import obtaria.input.InputType;
import obtaria.input.keyboard.VirtualKeyboard;
import obtaria.ui.CButton;
import obtaria.utils.Utils;

/**
 * Lobby scene: it shows a loading spinner until its assets finish loading, then runs the lobby UI
 * and handles server responses and popups.
 *
 * Lobby state: rebuilds both stages on every resource assignment, creating most widgets once and
 * re-adding them afterwards.
 *
 * Lobby scene holding the payment board: a pop-up with tabs for scratch cards, SMS, in-app
 * purchase and an exchange-rate list.
 *
 * Lobby state that lays out exchangeable presents in two grids of three columns and asks for
 * confirmation before sending an exchange request.
 *
 * Lobby scene. The user info board is built lazily and reuses the region loader and connector held
 * here.
 *
 * Lobby state. It owns the help board, with its rules, clauses and feedback tabs, and it sends
 * feedback through connector.
 *
 * Lobby screen with three pop-up boards (reset, quit, back options). Each is built once, then
 * hidden at scale 0 and re-added to frontStage on every init call.
 *
 * Lobby state that builds two modal boards on demand, the free-coin board and the confirm dialog,
 * and shows them on frontStage. Each board is built once and reused; later calls only reset it.
 *
 * Lobby scene that builds the game-rule tab buttons and the SMS top-up buttons, with a confirm
 * dialog before any SMS is sent.
 *
 * Lobby scene. Server responses arrive here by command name, and each one updates the shared
 * Data/Config values and the lobby widgets that show them.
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
    // dialog
    private Table alertBoard;
	private Label alertLabel;
	private StretchImage alertMarquee;
	private List<Button> allFriends;

	// Object
	private List<Button> allSmsButton;
	private Image avatar;
	TextureRegion avatarBackgroundBound;
	private TextureRegionDrawable avatarDefault;
	private ImageDownloader avatarDownloader;
	private Image avatarInfo;
	private CoverFlowItem bacay;
	Button bacayRuleButton; // Ba cây
	private Image backAvatar;
	private Table backOptionsTable;
    // background
    private TextureRegion background;

	Image bgRuleSelect; // Hình làn trắng chọn rules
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
    // change password
    private Table changePassBoard;
	private Label changePassLabel;
	private List<Button> cheapSmsButton;
	Image checkedButtonRule; // Hình mũi tên chỉ xuống chọn rules
	private Label clauseContentLabel; // nội dung điều khoản
	private TextButton clausesTab; // tab điều khoản
	private Table clausesTable; // Bảng điều khoản
	Button closeChangePassBoard;
	Button closeCommerceHisBoardButton;
	Button closeExchangeGiftBoard;
	Button closeFreeCoinBoard;
	Button closeFriendMessageEditorButton;

	// FRIENDS LIST
	Button closeFriendsButton;
	Button closeFriendsMailButton;
	Button closeHelpButton; // Nút đóng bảng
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
	// Khung nội dung góp ý
	private TextField commentSubjectField;
	Button commentsOkButton;
	private TextButton commentsTab; // tab góp ý
	private Table commentsTable; // Bảng góp ý
	private Table commerceHistoryBoard;

	// Labels
	private Label confirmLabel;
	private TextField confirmPassField;
	private Table confirmTable;
    // connector
    private ISFSConnector connector;
	private Label contentMailLabel;
	private ScrollPane contentMailScroll;
	private CoverFlow coverFlow;
	private TextButton creditCardTab;
	private Table creditCardTable;
	Button deleteFriendMailButton;

	//alert board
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

	// Fonts
    // fonts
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
	private Label gameRuleContentLabel; // Nội dung luật chơi
											// thị rules
	private Label gameRuleTitleLabel; // Tên trò chơi
	// Các tab
	private TextButton gameRulesTab; // tab luật chơi
	private Table gameRulesTable; // Bảng luật chơi
	Button giftcodeButton;
	private TextureRegionDrawable giftcodeImage;
	private Label giftcodeLabel;
	private Table guideTable; // bảng hướng dẫn
	private Table helpBoard; // Bảng hướng dẫn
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
	Button liengRuleButton; // Lieng
	Button likeFbButton;

	// Tables
	// ------ Bảng luật chơi ---------
	private Table listRuleButtonsContainer; // Container của các button hiển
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
	// Alert marquee
    // marquee
    private StretchImage marquee;
	private CoverFlowItem maubinh;

	// --------Nút hiển thị các menu luật chơi---------
	Button maubinhRuleButton;// Mậu binh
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
	
	//update board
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
	Button pokerRuleButton; // Pokerstar
	private Table popupBoard;
	private Label popupLabel;
	private Table popupLinkBoard;
	private Label popupLinkLabel;
	
	
	/**
	 * popup board
	 */	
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
	Button samRuleButton; // Sâm

    // scroll tab
	private Table scratchCardExContainer;

    // Tab đổi qua
	private ScrollPane scratchCardExScroll;
	private TextButton scratchCardExTab;

    // scroll cho tab lịch sử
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

    // smsContainer holds the SMS buttons; it is cleared and refilled each time the SMS tab is clicked
    private Table smsContainer;
	private TextButton smsTab;
	private Table smsTable;
	private CheckBox soundCheckbox;
	private CoverFlowItem taixiu;
	Button taixiuButton;
	Button taixiuRuleButton; // Tài xỉu
	private CoverFlowItem tala;

	// Rule buttons
	Button talaRuleButton; // Tá lả

	// Interface
	private ITelephone telephone;
	private CoverFlowItem tldl;
	Button tldlRuleButton; // Tiến lên đếm lá
	private CoverFlowItem tlmn;
	Button tlmnRuleButton; // Tiến lên
    // toast
    private Table toast;
	private Label topDaiGiaLabel;
	private Label topPhasanLabel;
    // top reset
    private Table topResetBoard;
	private Table topResetContainer;
	private Label topResetLoadingLabel;
	private ScrollPane topResetScroll;
    // top rich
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
	Button xitoRuleButton; // Xì tố
	private CoverFlowItem xocdia;
	Button xocdiaButton;
	Button xocdiaRuleButton; // Xóc đĩa
	int yPosMask;
	Button yesPayCardButton;
	
	
	//popup link board
	Button yesPopupLinkButton;
	Button yesUpdateButton;

    /**
     * Card type picked in the scratch card tab; 0 until a card is chosen.
     */
    private int nspType = 0;
    // advertisement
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

	// Loader
    // resource loader
	/**
	 * Field initializers run after the ManualState constructor, so this loader gets whatever
	 * parent that constructor has set by then.
	 *
     * Every region name passed to assignRegion below is looked up through this loader, so those
     * names must exist in these atlases.
	 */
	private SceneLoader loader = new SceneLoader(parent,
		new String[] {
			"atlas/_eee.atlas",
			"atlas/_kkk.atlas",
			"atlas/_mmm.atlas",
	});

	AssetManager assetManager;
	private Viewport viewport;
    // front stage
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

    private void drawGame(SpriteBatch batch) {
        int dst = batch.getBlendDstFunc();
        int src = batch.getBlendSrcFunc();

        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // The background is drawn opaque across the whole window, ignoring the virtual viewport.
        batch.disableBlending();
        batch.draw(background, 0, 0);
        batch.enableBlending();
        batch.flush();

        Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width,
                (int) parent.getViewPort().height);
        // The batch is ended so its queued sprites are flushed before the stage starts its own
        // drawing.
        batch.end();
        backStage.draw();
        batch.begin();

        if (!Config.VERIFY_APPSTORE) {
            mailButton.draw(batch);
            helpButton.draw(batch);
        }

        exitButton.draw(batch);
        batch.flush();

        int width = Gdx.graphics.getWidth();
        // The cover flow fills the full width at the virtual aspect ratio and is centered
        // vertically. With an 800x480 virtual size on a 1280x800 screen: height = 768, y = 16.
        int height = Math.round(Game.VIRTUAL_HEIGHT * width * 1f / Game.VIRTUAL_WIDTH);
        int x = 0;
        int y = (Gdx.graphics.getHeight() - height) / 2;
        Gdx.gl.glViewport(x, y, width, height);
        coverFlow.draw(batch);
        batch.flush();

        Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width,
                (int) parent.getViewPort().height);

        // xPosMask and yPosMask are only set in drawAvatar, which runs later. This frame uses the
        // previous frame's avatar position, so both are 0 on the first frame.
        batch.draw(avatarBackgroundBound,
                xPosMask + (avatar.getWidth() / 2f) - (avatarBackgroundBound.getRegionWidth() / 2),
                yPosMask + (avatar.getHeight() / 2f) - (avatarBackgroundBound.getRegionHeight() / 2));

        if ((Config.APP_STORE == 0 || Config.USE_PAYMENT) && !Config.VERIFY_APPSTORE) {
            drawAdvertisement(batch);
        }

        batch.end();
        drawAvatar(batch);

        batch.setBlendFunction(src, dst);

        frontStage.draw();
        batch.begin();

    }

    private void drawAvatar(SpriteBatch batch) {
        batch.begin();

        xPosMask = (int) avatar.getX();
        yPosMask = (int) avatar.getY();
        int spriteWidth = (int) avatar.getWidth();
        int spriteHeight = (int) avatar.getHeight();

        batch.enableBlending();
        // Each avatar pixel is weighted by the destination alpha beneath it; drawGame saves the
        // previous blend function and restores it afterwards.
        batch.setBlendFunction(GL20.GL_DST_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA);

        drawAlphaMask(batch, xPosMask, yPosMask, spriteWidth, spriteHeight);
        drawForeground(batch, xPosMask, yPosMask, spriteWidth, spriteHeight);

        batch.end();
    }

    /**
     * Masks the avatar to a circle using the depth buffer. Color writes are off, so the filled
     * circle writes only depth and leaves the screen unchanged. The depth buffer is cleared first
     * so nothing from earlier draws counts as inside the circle.
     */
    private void drawAlphaMask(SpriteBatch batch, float x, float y, float width, float height) {
        batch.end();

        shapeCircle.setProjectionMatrix(batch.getProjectionMatrix());
        shapeCircle.setTransformMatrix(batch.getTransformMatrix());

        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glClearDepthf(1f);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthMask(true);

        Gdx.gl.glColorMask(false, false, false, false);

        shapeCircle.begin(ShapeRenderer.ShapeType.Filled);

        // The radius comes from the width alone, so a non-square avatar is cut to a circle as wide
        // as it is.
        shapeCircle.circle((width / 2f) + x, (height / 2f) + y, width / 2, 40);

        shapeCircle.end();
    }

    private void drawForeground(SpriteBatch batch, int x, int y, int width, int height) {
        batch.begin();

        Gdx.gl.glColorMask(true, true, true, true);
        // GL_EQUAL passes only where the circle wrote depth, because sprites and the circle sit at
        // the same depth. The avatar is clipped to the circle.
        Gdx.gl.glDepthFunc(GL20.GL_EQUAL);

        avatar.draw(batch, 1f);

        // The flush must come before disabling the depth test, or the queued avatar would be drawn
        // unmasked.
        batch.flush();
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onResume() {
        state = State.Loading;

        connector = ((GameBai) parent).getConnector();
        telephone = ((GameBai) parent).getTelephone();
        responseController = ((GameBai) parent).getResponseController();
        avatarDownloader = ((GameBai) parent).getImageDownloader();
        presentImgDownloader = ((GameBai) parent).getPresentImgDownloader();

        adWaitingTime = 0;
        adTime = -1;
        adString = Data.AD_MESSAGE;
        loadTopReset = false;
        loadTopRich = false;

        // The texture caches are emptied except for the current avatar's entry, which is put back.
        Pixmap pixmap = CloudTextureStorage.cache.get(Data.URL_AVATAR);
        Texture texture = CloudTextureStorage.storage.get(Data.URL_AVATAR);
        CloudTextureStorage.cache.clear();
        CloudTextureStorage.storage.clear();
        CloudTextureStorage.cache.put(Data.URL_AVATAR, pixmap);
        CloudTextureStorage.storage.put(Data.URL_AVATAR, texture);

        if(Data.RoomName.equals("The Lobby")){
            SFSObject sendData = new SFSObject();
            sendData.putUtfString("nick_name", Data.USER_NAME);
            sendData.putUtfString("avatar", Data.URL_AVATAR);
            sendData.putUtfString("protocol", connector.getNetworkProtocol() == 0 ? "tcp" : "udp");
            sendData.putUtfString("platform", GameBai.platform + " - " + ((GameBai) parent).getPlatformResolver().getDeviceName());
            sendData.putUtfString("version", Config.VERSION_CODE);
            sendData.putInt("partner_id", Config.PARTNER_ID);
            // Android and any other platform send 2; only iOS sends 3.
            int type = 2;
            if (GameBai.platform == GameBai.Platform.Android) {
                type = 2;
            } else if (GameBai.platform == GameBai.Platform.iOS) {
                type = 3;
            }
            sendData.putInt("type", type);
            sendData.putUtfString("package_game", Config.PACKAGE_GAME);
            connector.send("lobby.user_info", sendData, true);
        }else{
            connector.joinRoom("The Lobby", "", null, false,
                    new SFSJoinRoomListener());
        }
    }

    @Override
    public void onBackPressed() {
        // A scale of 0 means the back options are hidden. Each press toggles between showing and
        // hiding them, dropping any animation still running.
        if (backOptionsTable.getScaleX() == 0) {
            backOptionsTable.clearActions();
            backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));
        } else {
            backOptionsTable.clearActions();
            backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
        }
    }

	/**
	 * Handles the reply to joining the tai xiu room. The state change happens only on success;
	 * failure shows a toast instead.
	 */
	private class SFSJoinRoomTaixiuListener implements
			ISFSConnector.OnResponseListener {

		/**
		 * Runs only after the server confirms the join. A failed join shows a maintenance toast
		 * and leaves the lobby as it is.
		 */
		@Override
		public void success() {
			parent.changeState("TaixiuState");
			Data.RoomName = "Room Tai Xiu";
			Data.RoomJoinReal = "Room Tai Xiu";
		}

		@Override
		public void error() {
			toast("Game tài xỉu hiện tại đang bảo trì!");
		}
	}

	@Override
	protected void onAssignResources() {
		// Both stages are emptied here, so every actor below must be added again on each pass,
		// including the ones kept from an earlier pass.
		frontStage.clear();
		backStage.clear();

		frontStage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int kc) {
				// Records which key went down so keyUp can ignore a BACK release whose press was
				// not seen by this stage.
				keycode = kc;
				// Only BACK is consumed; other keys keep propagating.
				return kc == Keys.BACK;
			}

			@Override
			public boolean keyUp(InputEvent event, int kc) {
				if (kc == Keys.BACK && keycode == kc) {
					// Reset so a second release without a new press does nothing.
					keycode = -1;
					boolean boo = false;

					// the alert and phone registration boards swallow the back key
					if (alertBoard.getScaleX() > 0) {
					} else if (registerPhonenubmerBoard.getScaleX() > 0) {
					} else if (quitBoard.getScaleX() > 0) {
						alertMarquee.setVisible(false);
						// clearActions cancels any opening animation still running, so it cannot
						// fight the close. Scale reaches 0 after 0.4s, and alpha reaches 0 after
						// 0.6s.
						quitBoard.clearActions();
						quitBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (popupBoard.getScaleX() > 0) {
						alertMarquee.setVisible(false);
						popupBoard.clearActions();
						popupBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (presentConfirmTable.getScaleX() > 0) {
						presentConfirmTable.clearActions();
						presentConfirmTable.addAction(parallel(scaleTo(0, 0,
								0.4f, Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (exchangeGiftBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						exchangeGiftBoard.clearActions();
						exchangeGiftBoard.addAction(parallel(scaleTo(0, 0,
								0.4f, Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (exchangeBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						exchangeBoard.clearActions();
						exchangeBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (confirmTable.getScaleX() > 0) {
						alertMarquee.setVisible(false);
						confirmTable.clearActions();
						confirmTable.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (infoBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						infoBoard.clearActions();
						infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (topRichBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						topRichBoard.clearActions();
						topRichBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (changePassBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						changePassBoard.clearActions();
						changePassBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (topResetBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						topResetBoard.clearActions();
						topResetBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (mailBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						mailBoard.clearActions();
						mailBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (settingBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						settingBoard.clearActions();
						settingBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (helpBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						helpBoard.clearActions();
						helpBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else {
						// onBackPressed runs only when no board was open.
						boo = true;
					}
					if (boo)
						onBackPressed();
					return true;
				}
				return false;
			}
		});

		font15 = FontFactory.getFont18();
		font20 = FontFactory.getFont22();
		font30 = FontFactory.getFont30();

		if (background == null) {
			background = loader.assignRegion("background");
		}

		if (logoGame == null) {
			logoGame = new Image(loader.assignRegion("logo"));
			// The logo is drawn at half its region size and centred horizontally. For example, a
			// 400-wide region becomes 200 wide, at x = (VIRTUAL_WIDTH - 200) / 2.
			logoGame.setSize(logoGame.getWidth() / 2, logoGame.getHeight() / 2);
			logoGame.setPosition((Game.VIRTUAL_WIDTH - logoGame.getWidth()) / 2, 90);
		}
		backStage.addActor(logoGame);

		if (fanpageButton == null) {
			fanpageButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon_facebook")), null);
			fanpageButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Only the left button arms the press tint. Returning false means touchUp is
					// not delivered for other buttons.
					if (button == Buttons.LEFT) {
						fanpageButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					fanpageButton.setColor(1, 1, 1, 1);
					// The link is opened only when FANPAGE is set and longer than 5 characters.
					if (Config.FANPAGE != null && Config.FANPAGE.length() > 5) {
						Gdx.net.openURI(Config.FANPAGE);
					}
				}
			});
			fanpageButton.setPosition(680, 15);
		}
		frontStage.addActor(fanpageButton);

		if (Config.VERIFY_APPSTORE)
			fanpageButton.setVisible(false);

		if (loadingLabel == null) {
			Label.LabelStyle style = new Label.LabelStyle(font20, new Color(1,
					1, 1, 0.5f));
			loadingLabel = new Label("Đang tải dữ liệu...", style);
			loadingLabel.setPosition((Game.VIRTUAL_WIDTH - loadingLabel
					.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - loadingLabel
					.getHeight()) / 2);
		}
		loadingLabel.setVisible(true);
		frontStage.addActor(loadingLabel);

		if (avatarDefault == null) {
			avatarDefault = new TextureRegionDrawable(
					loader.assignRegion("avatar_default"));
		}

		if (avatar == null) {
			avatar = new Image(avatarDefault);
			avatar.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!Config.VERIFY_APPSTORE) {
						// The plain marquee is shown only when the alert marquee is not already
						// dimming the screen, so two overlays never stack.
						if (!alertMarquee.isVisible())
							marquee.setVisible(true);
						showUserInfoBoard();
						// Statistics are requested only once a user ID is known.
						if (null != Data.ID) {
							ISFSObject params = new SFSObject();
							params.putUtfString("user_name", Data.ID);
							connector.send("lobby.get_user_statistic", params,
									true);
						}
					}
				}
			});
			avatar.setPosition(12, 400);
		}

		// Recreated on every pass, unlike the lazily kept widgets above.
		backAvatar = new Image(loader.assignRegion("avatar_background"));
		backAvatar.setPosition(12, 400);

		avatarBackgroundBound = loader.assignRegion("avatar_background_bound");

		if (vipImage == null) {
			vipImage = new Image(loader.assignRegion("vip"));
			// Placed relative to avatar, so avatar must already exist at this point.
			vipImage.setPosition(
					avatar.getX() + avatar.getWidth() - vipImage.getWidth()
							+ 5, avatar.getY() - 10);
		}
		vipImage.setVisible(Data.VIP);
		frontStage.addActor(vipImage);
		initFunctionButtons();
		initSpecialGameButton();

		if (userInfoButton == null) {
			userInfoButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("info_ava")), null);

			userInfoButton.setPosition(0, 387);
			userInfoButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Buttons.LEFT) {
						userInfoButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					userInfoButton.setColor(1, 1, 1, 1);
					if (!Config.VERIFY_APPSTORE) {
						if (!alertMarquee.isVisible())
							marquee.setVisible(true);
						showUserInfoBoard();
						String nick = Data.ID;
						if (nick != null) {
							ISFSObject params = new SFSObject();
							params.putUtfString("user_name", nick);
							connector.send("lobby.get_user_statistic", params,
									true);
						}
					}
				}
			});
		}
		frontStage.addActor(userInfoButton);

		if (newMail == null) {
			newMail = new Table();
			newMail.setTransform(true);
			// Positioned from mailButton, which must already be assigned when newMail is first
			// built.
			newMail.setPosition(
					mailButton.getX() + mailButton.getWidth() / 2 + 5,
					mailButton.getY() - mailButton.getHeight() / 2 + 10);

			newMailImage = new Image(loader.assignRegion("numbermail"));
			newMail.addActor(newMailImage);
			newMail.setOrigin(newMailImage.getWidth() / 2,
					newMailImage.getHeight() / 2);

			newMailLabel = new Label("", new Label.LabelStyle(
					FontFactory.getFont14(), Color.WHITE));
			newMailLabel.setPosition(
					newMailImage.getWidth() / 2 - newMailLabel.getWidth() / 2,
					newMailImage.getHeight() / 2 - newMailLabel.getHeight() / 2);
			newMail.addActor(newMailLabel);
		}

		// The mail badge starts hidden on each pass.
		newMail.setVisible(false);
		frontStage.addActor(newMail);

		initCoverFlow();

		if (marquee == null) {
			marquee = new StretchImage(loader.assignPatch("marquee"));
			marquee.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Returning true swallows touches, so actors behind the overlay get none while
					// it is visible.
					return true;
				}
			});
			marquee.setWidth(Game.VIRTUAL_WIDTH);
			marquee.setHeight(Game.VIRTUAL_HEIGHT);
		}
		marquee.setVisible(false);
		// Stacking follows addActor order. This overlay sits above everything added so far and
		// below the boards built after it.
		frontStage.addActor(marquee);
		initBackOptions();
		initSettingBoard();
		initMailBoard();
		presents = new ArrayList<Present>();
		initFreeCoinBoard();
		initPaymentBoard();
		initHelpBoard();
		initCommerceHistoryBoard();
		initUserInfoBoard();
		initTopRichBoard();
		initTopResetBoard();
		initChangePassBoard();
		initFriendsBoard();
		initRegisterPhoneNumberBoard();
		initToast();

		if (foreRestartAlertLabel == null) {
			foreRestartAlertLabel = new Label("", new Label.LabelStyle(font30,
					new Color(1, 1, 0, 0.7f)));
		}
		foreRestartAlertLabel.setVisible(false);
		frontStage.addActor(foreRestartAlertLabel);

		if (alertMarquee == null) {
			alertMarquee = new StretchImage(loader.assignPatch("marquee"));
			alertMarquee.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			alertMarquee.setWidth(Game.VIRTUAL_WIDTH);
			alertMarquee.setHeight(Game.VIRTUAL_HEIGHT);
		}
		alertMarquee.setVisible(false);
		// Added after the first group of boards, so the confirm, quit, alert and popup boards
		// built next draw above it.
		frontStage.addActor(alertMarquee);
		initConfirmBoard();
		initAskReset();
		initQuitBoard();
		initUpdateBoard();
		initExchangeGiftBoard();
		initPresentConfirmBoard();
		initPopupLinkBoard();
		initAlertBoard();
		initPopupBoard();
		initRegisterNameGameBoard();
		initNotifyGame();

		// The avatar is downloaded again only when the URL changed since the last pass. The
		// default image stays shown until the download completes. avatarInfo and avatarDownloader
		// must already exist here.
		if (!avatarUrl.equals(Data.URL_AVATAR)) {
			avatarUrl = new String(Data.URL_AVATAR);
			avatar.setDrawable(avatarDefault);
			avatarInfo.setDrawable(avatarDefault);
			avatarDownloader.download(Data.URL_AVATAR, avatar);
			avatarDownloader.download(Data.URL_AVATAR, avatarInfo);
		}

		// These show flags are cleared every time the lobby is assigned.
		Data.showMiniGame = false;
		Data.showAskRequest = false;
		Data.showNotifyBoard = false;
	}

	/**
	 * Unlike most widgets, these two buttons are rebuilt on every pass. They start hidden.
	 */
	private void initSpecialGameButton() {
		ButtonStyle style1 = new ButtonStyle();
		style1.up = new TextureRegionDrawable(loader.assignRegion("tai-xiu"));
		taixiuButton = new Button(style1);
		// Placed flush against the right edge of the virtual screen.
		taixiuButton.setPosition(
				Game.VIRTUAL_WIDTH - Math.abs(taixiuButton.getWidth()), 62);
		taixiuButton.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (button == Buttons.LEFT) {
					// Half alpha gives press feedback, and it is restored on release.
					taixiuButton.getColor().a = 0.5f;
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				taixiuButton.getColor().a = 1f;
				connector.joinRoom("Room Tai Xiu", "", null, false,
						new SFSJoinRoomTaixiuListener());
			}
		});

		ButtonStyle style2 = new ButtonStyle();
		style2.up = new TextureRegionDrawable(loader.assignRegion("xoc-dia"));
		xocdiaButton = new Button(style2);
		xocdiaButton.setPosition(
				Game.VIRTUAL_WIDTH - Math.abs(xocdiaButton.getWidth()), 127);
		xocdiaButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (button == Buttons.LEFT) {
					xocdiaButton.getColor().a = 0.5f;
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				xocdiaButton.getColor().a = 1f;
				// GameID is set before the state change so that ChoiceRoomState is entered with it
				// already set.
				Data.GameID = 11;
				parent.changeState("ChoiceRoomState");
			}
		});

		taixiuButton.setVisible(false);
		xocdiaButton.setVisible(false);
		frontStage.addActor(taixiuButton);
		frontStage.addActor(xocdiaButton);
	}


    /**
     * Builds the name dialog on the first call only and reuses it afterwards. Each call leaves it
     * collapsed on frontStage.
     */
    private void initRegisterNameGameBoard() {
        if (registerNameGameBoard == null) {
            registerNameGameBoard = new Table();

            registerNameGameBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // consume touches on the board
                    return true;
                }
            });

            // Without transform, scene2d ignores this table's scale when drawing children, so the
            // scale-in and scale-out actions would have no visible effect.
            registerNameGameBoard.setTransform(true);

            Image background = new Image(loader.assignRegion("dialog"));
            registerNameGameBoard.addActor(background);

            registerNameGameBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2f, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2f);
            // A centred origin makes the scale animations grow and shrink from the middle of the
            // dialog.
            registerNameGameBoard.setOrigin(background.getWidth() / 2f, background.getHeight() / 2f);

            String message = "Bạn vui lòng nhập tên hiển thị mong muốn (tối thiểu 4 ký tự và tối đa 20 ký tự):";
            message = Utils.alignString(message, background.getWidth() - 30, font20);

            Label.LabelStyle labelStyle = new Label.LabelStyle(font20, Color.WHITE);
            Label label = new Label(message, labelStyle);
            label.setPosition((background.getWidth() - label.getWidth()) / 2f, 40);
            registerNameGameBoard.addActor(label);

            Image phonenumber = new Image(loader.assignRegion("phone_number"));
            phonenumber.setPosition(38, 140);
            registerNameGameBoard.addActor(phonenumber);

            TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
            txtFieldStyle.font = FontFactory.getFont20();
            txtFieldStyle.fontColor = Color.WHITE;
            txtFieldStyle.messageFont = FontFactory.getFont20();
            txtFieldStyle.messageFontColor = new Color(1, 1, 1, 0.3f);

            nameGameTextField = new TextField("", txtFieldStyle);
            nameGameTextField.setMessageText("Tên hiển thị");
            nameGameTextField.setBounds(45, 145, 283, 30);
            nameGameTextField.setOnscreenKeyboard(parent.getVirtualKeyboard());
            nameGameTextField.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The text field is registered with the virtual keyboard again on each touch.
                    parent.getVirtualKeyboard().registerTextField(nameGameTextField, 0, 0);
                    return true;
                }
            });
            registerNameGameBoard.addActor(nameGameTextField);

            okRegisterNameGameButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
            okRegisterNameGameButton.setPosition(background.getWidth() / 2 - okRegisterNameGameButton.getWidth() / 2, 185);
            okRegisterNameGameButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only button 0 is claimed. Returning false for other buttons means no touchUp
                    // follows for them.
                    if (button == 0) {
                        okRegisterNameGameButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // touchUp arrives wherever the pointer is released once touchDown returned
                    // true, so the tint is always restored here.
                    okRegisterNameGameButton.setColor(1f, 1f, 1f, 1f);

                    String phone = nameGameTextField.getText();
                    // Accepted lengths are 4 to 20 inclusive, so 3 characters are rejected and 20
                    // are accepted. The length is checked on the text as typed.
                    if (phone == null || phone.length() < 4) {
                        toast("Tên hiển thị phải chứa tối thiểu 4 ký tự!");
                    } else if (phone.length() > 20) {
                        toast("Tên hiển thị chỉ được chứa tối đa 20 ký tự!");
                    } else {
                        marquee.setVisible(false);

                        // Clear any running open animation so it cannot fight the close.
                        registerNameGameBoard.clearActions();
                        // Scaling finishes in 0.4 s and fading in 0.6 s. The board stays on the
                        // stage at scale 0 afterwards.
                        registerNameGameBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0, 0.6f, Interpolation.fade)));

                        ISFSObject params = new SFSObject();
                        params.putUtfString("new_nick", nameGameTextField.getText().trim());
                        connector.send("lobby.change_nick", params, true);
                    }
                }
            });

            registerNameGameBoard.addActor(okRegisterNameGameButton);
        }

        // Each call resets the board to scale 0 and re-adds it to frontStage, so it starts
        // collapsed. Adding it again moves it above the stage's other actors.
        registerNameGameBoard.setScale(0);
        frontStage.addActor(registerNameGameBoard);
    }

    private void showPopUpMiniGame() {
    }

    private void showNotifyGame() {
        // The marquee is shown only while alertMarquee is hidden.
        if (!alertMarquee.isVisible()) {
            marquee.setVisible(true);
        }
        notifyBoard.setVisible(true);
        notifyBoard.clearActions();
        // This mirrors the close animation: scale back to 1 over 0.4 s and alpha to 1 over 0.6 s.
        notifyBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));
    }


    /**
     * Builds the notification board on the first call only. Every call then resets it to hidden
     * and empties its tab list.
     */
    private void initNotifyGame() {
        if (notifyBoard == null) {
            notifyBoard = new Table();

            notifyBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // consume touches on the board
                    return true;
                }
            });

            // Transform must stay on for the scaleTo actions on this board to show.
            notifyBoard.setTransform(true);

            Image background = new Image(loader.assignRegion("bigbg"));
            notifyBoard.background(background.getDrawable());
            notifyBoard.addActor(background);

            notifyBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2f, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2f + 5);
            // A centred origin makes the board scale about its middle.
            notifyBoard.setOrigin(background.getWidth() / 2f, background.getHeight() / 2f);

            closeNotifyGame = new Button(new TextureRegionDrawable(loader.assignRegion("x_button_up")), null);
            closeNotifyGame.setPosition(background.getWidth() - closeNotifyGame.getWidth() + 5, 0);
            closeNotifyGame.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (button == 0) {
                        closeNotifyGame.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    closeNotifyGame.setColor(1f, 1f, 1f, 1f);

                    marquee.setVisible(false);
                    notifyBoard.clearActions();
                    notifyBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
            });

            notifyBoard.addActor(closeNotifyGame);


            // This is the x where the tab column ends and the content column begins. The tab pane
            // spans 279 - 244 = 35 to 279, and the content pane starts at 10 + 279 = 289.
            float positionDivide = 279;

            Image backgroundContent = new Image(loader.assignRegion("bigInnerbg"));
            backgroundContent.setPosition((background.getWidth() - backgroundContent.getWidth()) / 2f, background.getHeight() - backgroundContent.getHeight() - 30);
            notifyBoard.addActor(backgroundContent);

            notifyButtonContainer = new Table();
            notifyButtonContainer.align(Align.bottom);

            ScrollPane notifyButtonScrollPane = new ScrollPane(notifyButtonContainer);

            notifyButtonScrollPane.setBounds(positionDivide - 244, backgroundContent.getY() + 15, 244, backgroundContent.getHeight() - 30);
            // Only vertical scrolling is allowed in the tab column.
            notifyButtonScrollPane.setScrollingDisabled(true, false);

            notifyBoard.addActor(notifyButtonScrollPane);

            Image imgTitleNotify = new Image(loader.assignRegion("notification"));
            imgTitleNotify.setPosition(background.getWidth() / 2f - imgTitleNotify.getWidth() / 2f, 30);
            notifyBoard.addActor(imgTitleNotify);

            Label.LabelStyle styleContent = new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE);
            notifyContent = new Label("", styleContent);
            // The label width matches its scroll pane's width, so wrapping breaks at the content
            // column's edge.
            notifyContent.setWidth(backgroundContent.getWidth() - positionDivide - 20);
            notifyContent.setAlignment(Align.topLeft);
            notifyContent.setWrap(true);

            ScrollPane notifyContentScrollPane = new ScrollPane(notifyContent);
            notifyContentScrollPane.setBounds(10 + positionDivide, backgroundContent.getY() + 20, backgroundContent.getWidth() - positionDivide - 20, backgroundContent.getHeight() - 30);

            notifyLink = new TextButton("", new TextButton.TextButtonStyle(null, null, null, FontFactory.getFont20()));
            notifyLink.getLabel().getStyle().fontColor = Color.ORANGE;
            notifyLink.setWidth(backgroundContent.getWidth() - positionDivide - 20);
            notifyLink.getLabel().setAlignment(Align.center);
            notifyLink.getLabel().setWrap(true);
            // This centres the link in the content column: its centre x is 279 + (width - 279) /
            // 2, and it sits 30 above the inner background's height.
            notifyLink.setPosition((backgroundContent.getWidth() - positionDivide) / 2f + positionDivide - notifyLink.getWidth() / 2f, backgroundContent.getHeight() + 30);
            notifyLink.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Empty link text opens nothing. Otherwise the button's text itself is passed
                    // as the URI.
                    if (notifyLink != null && !notifyLink.getText().equals("")) {
                        Gdx.net.openURI(notifyLink.getText().toString());
                    }
                }
            });


            notifyBoard.addActor(notifyContentScrollPane);
            notifyBoard.addActor(notifyLink);

            buttonTabNotify = new ButtonGroup<>();
        }
        // This runs on every call, so tab buttons are emptied even when the board is reused.
        notifyButtonContainer.clear();

        // Reset to a collapsed, hidden state. showNotifyGame makes it visible and scales it back
        // to 1.
        notifyBoard.clearActions();
        notifyBoard.setScale(0);
        notifyBoard.setVisible(false);

        frontStage.addActor(notifyBoard);
    }


    /**
     * Builds the lobby buttons, bars and labels the first time, then on every later call reuses
     * them: each widget is created only while its field is null, but it is re-registered or
     * re-added to its stage and has its pressed state, text and visibility reset. The boards and
     * marquees used inside the listeners are not created here and must exist before any button is
     * clicked.
     */
    private void initFunctionButtons() {
        if (helpButton == null) {
            TextureRegion help = loader.assignRegion("help_button_up");
            // Right-aligned with a 10 px margin: the button's left edge sits one icon width plus
            // 10 in from the right edge of the virtual screen.
            helpButton = new CButton(Game.VIRTUAL_WIDTH - Math.abs(help.getRegionWidth()) - 10, 15);
            helpButton.setBackground(help);

            helpButton.setPressedListener(new CButton.OnPressedListener() {

                @Override
                public void onPressed() {
                    // The plain marquee is only brought back while the alert marquee is hidden, so
                    // it never shows over an alert.
                    if (!alertMarquee.isVisible()) {
                        marquee.setVisible(true);
                    }
                    // Stale actions are cleared first so a running tween cannot fight the opening
                    // one. Scale ends at 1 after 0.4 s and alpha at 1 after 0.6 s, so the board is
                    // fully open after 0.6 s.
                    helpBoard.clearActions();
                    helpBoard.addAction(Actions.parallel(
                            Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                            Actions.alpha(1, 0.6f, Interpolation.fade)));


                }

            });
        }

        helpButton.setPressed(false);
        register(helpButton, InputType.MOTION);

        if (exitButton == null) {
            TextureRegion exit = loader.assignRegion("exit_button_up");
            exitButton = new CButton(15, 15);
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

        if (mailButton == null) {
            TextureRegion mail = loader.assignRegion("mail_button_up");
            // Placed 10 px right of the exit button, so the exit button must be created before
            // this line runs.
            mailButton = new CButton(15 + exitButton.getWidth() + 10 , 15);
            mailButton.setBackground(mail);

            mailButton.setPressedListener(new CButton.OnPressedListener() {
                @Override
                public void onPressed() {
                    if (!alertMarquee.isVisible()) {
                        marquee.setVisible(true);
                    }
                    mailBoard.clearActions();
                    mailBoard.addAction(Actions.parallel(
                            Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                            Actions.alpha(1, 0.6f, Interpolation.fade)));

                    // Both mail lists are emptied and hidden before the two requests go out, so
                    // entries from the previous opening are not shown while the loading label is
                    // up.
                    newMail.setVisible(false);

                    privateMailContainer.clear();
                    publicMailContainer.clear();
                    privateMailScroll.setVisible(false);
                    publicMailScroll.setVisible(false);

                    mailLoadingLabel.setVisible(true);

                    // Two separate requests: one with an empty payload, and one carrying the
                    // current user name.
                    connector.send("lobby.get_admin_message", new SFSObject(), true);
                    ISFSObject params = new SFSObject();
                    params.putUtfString("user_name", Data.USER_NAME);
                    connector.send("lobby.get_user_message", params, true);
                }
            });
        }

        mailButton.setPressed(false);
        register(mailButton, InputType.MOTION);


        // Must exist before the gift, setting and coin buttons below, which take their positions
        // from this bar. The y value puts the bar's top edge flush with the top of the virtual
        // screen, because stage y grows upward.
        if (bottomBar == null) {
            bottomBar = new Image(new TextureRegionDrawable(loader.assignRegion("bottom_bar")));
            bottomBar.setPosition((Game.VIRTUAL_WIDTH - bottomBar.getWidth()) / 2,
                    Game.VIRTUAL_HEIGHT - bottomBar.getHeight());
        }
        // Adding an actor that is already on the stage moves it rather than duplicating it, so
        // repeated calls are harmless here.
        backStage.addActor(bottomBar);

        if (exchangeGiftButton == null) {
            Button.ButtonStyle styleExhangeGiftButton = new Button.ButtonStyle();
            styleExhangeGiftButton.up = new TextureRegionDrawable(loader.assignRegion("doi_thuong"));
            styleExhangeGiftButton.down = new TextureRegionDrawable(loader.assignRegion("doi_thuong"));
            exchangeGiftButton = new Button(styleExhangeGiftButton);
            // Centres the button at 606 px (477 + 129) along the bar. For a 100 px wide button, x
            // = bar x + 556.
            exchangeGiftButton.setPosition(bottomBar.getX() + 477 + 129 - exchangeGiftButton.getWidth() / 2,
                    bottomBar.getY() + exchangeGiftButton.getHeight() - 15);
            exchangeGiftButton.addListener(new ClickListener() {

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (!alertMarquee.isVisible()) {
                        marquee.setVisible(true);
                    }
                    exchangeGiftBoard.clearActions();
                    exchangeGiftBoard.addAction(Actions.parallel(
                            Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                            Actions.alpha(1, 0.6f, Interpolation.fade)));

                    connector.send("lobby.get_gift_info", new SFSObject(), true);

                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false from touchDown means this listener never receives touchUp.
                    // The gift board therefore opens only for the primary button, and only when
                    // both payment flags are set.
                    return button == 0 && Config.USE_PAYMENT && Config.PAYMENT_PERMISSION;
                }
            });
        }
        frontStage.addActor(exchangeGiftButton);

        // Re-evaluated on every call, including for a button created earlier.
        if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
            exchangeGiftButton.setVisible(true);
        } else {
            exchangeGiftButton.setVisible(false);
        }

        if (settingButton == null) {
            Button.ButtonStyle settingStyleButton = new Button.ButtonStyle();
            settingStyleButton.up = new TextureRegionDrawable(loader.assignRegion("setting_button_up"));
            settingStyleButton.down = new TextureRegionDrawable(loader.assignRegion("setting_button_up"));
            settingButton = new Button(settingStyleButton);
            // Centred at 769 px (735 + 34) along the bar.
            settingButton.setPosition(bottomBar.getX() + 735 + 34 - settingButton.getWidth() / 2,
                    bottomBar.getY() + settingButton.getHeight());
            settingButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the primary button gets through to touchUp.
                    return button == 0;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (!alertMarquee.isVisible()) {
                        marquee.setVisible(true);
                    }

                    settingBoard.clearActions();
                    settingBoard.addAction(Actions.parallel(
                            Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                            Actions.alpha(1, 0.6f, Interpolation.fade)));
                }
            });
        }
        frontStage.addActor(settingButton);

        if (coinButton == null) {
            Button.ButtonStyle styleCoinButton = new Button.ButtonStyle();
            styleCoinButton.up = new TextureRegionDrawable(loader.assignRegion("add_coins"));
            styleCoinButton.down = new TextureRegionDrawable(loader.assignRegion("add_coins"));
            coinButton = new Button(styleCoinButton);
            // Centred at 375 px (274 + 101) along the bar.
            coinButton.setPosition(bottomBar.getX() + 274 + 101 - coinButton.getWidth() / 2,
                    bottomBar.getY() + coinButton.getHeight() - 15);
            coinButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (button == 0 && Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
                    }
                    // Accepts every mouse button. When payments are off, the board stays out of
                    // reach only because the visibility check below hides this button.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (!alertMarquee.isVisible()) {
                        marquee.setVisible(true);
                    }

                    // The SMS buttons may not have been built yet. When they exist, their tint is
                    // reset to opaque white each time the payment board opens.
                    if (allSmsButton != null) {
                        for (int i = 0; i < allSmsButton.size(); i++) {
                            allSmsButton.get(i).setColor(1, 1, 1, 1);
                        }
                    }

                    paymentBoard.clearActions();
                    paymentBoard.addAction(Actions.parallel(
                            Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                            Actions.alpha(1, 0.6f, Interpolation.fade)));
                }
            });
        }

        frontStage.addActor(coinButton);

        if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
            coinButton.setVisible(true);
        } else {
            coinButton.setVisible(false);
        }

        if (usernameLabel == null) {
            Label.LabelStyle style = new Label.LabelStyle(FontFactory.getFont20(), Colors.colorCobanIdol);
            usernameLabel = new Label("", style);
            usernameLabel.setBounds(100, 415, 120, 35);
            usernameLabel.setAlignment(Align.left);
        }
        // The name is fitted against the same 120 px width as the label bounds above.
        usernameLabel.setText(checkLengthOfString(Data.USER_NAME, FontFactory.getFont20(), 120));
        frontStage.addActor(usernameLabel);

        if (moneyLabel == null) {
            Label.LabelStyle style = new Label.LabelStyle(FontFactory.getFont20(), Color.YELLOW);
            moneyLabel = new Label("", style);
        }
        moneyLabel.setBounds(100, 440, 120, 35);
        frontStage.addActor(moneyLabel);

        if (iconMoneyLabel == null) {
            iconMoneyLabel = new Image(new TextureRegionDrawable(loader.assignRegion("icon_coin")));
            // x = 220 is the right edge of the money label (100 + 120). y centres the icon on 457,
            // about the middle of the label's 440 to 475 band.
            iconMoneyLabel.setPosition(220, 457 - iconMoneyLabel.getHeight() / 2);
        }
        frontStage.addActor(iconMoneyLabel);

        if (adImage == null) {
            adImage = new Image(loader.assignRegion("advertisment"));
            // The ad is narrowed by 40 px and only then centred, so the centring uses the reduced
            // width.
            adImage.setWidth(adImage.getWidth() - 40);
            adImage.setPosition((Game.VIRTUAL_WIDTH - adImage.getWidth()) / 2, 20);
        }
        backStage.addActor(adImage);
        // This method only ever hides the ad; it never makes it visible again.
        if (Config.VERIFY_APPSTORE) {
            adImage.setVisible(false);
        }
    }

    /**
     * Builds the game carousel once, and hides it and registers it for gesture input on every
     * call.
     */
    private void initCoverFlow() {
        if (coverFlow == null) {
            TextureRegion iconTALA = loader.assignRegion("icon-tala");
            TextureRegion iconPOKER = loader.assignRegion("icon-poker");
            TextureRegion iconTLDL = loader.assignRegion("icon-tldl");
            TextureRegion iconBACAY = loader.assignRegion("icon-bacay");
            TextureRegion iconXITO = loader.assignRegion("icon-xito");
            TextureRegion iconLIENG = loader.assignRegion("icon-lieng");
            TextureRegion iconSAM = loader.assignRegion("icon-sam");
            TextureRegion iconMAUBINH = loader.assignRegion("icon-maubinh");
            TextureRegion iconTLMN = loader.assignRegion("icon-tlmn");
            TextureRegion iconTAIXIU = loader.assignRegion("icon-tai-xiu");
            TextureRegion iconXOCDIA = loader.assignRegion("icon-xoc-dia");
            // The size of the tala icon stands for every icon.
            iconGameWidth = Math.abs(iconTALA.getRegionWidth());
            iconGameHeight = Math.abs(iconTALA.getRegionHeight());

            coverFlow = new CoverFlow();
            coverFlow.setInitScale(1f);
            // Touches count only inside the band from y = 90 to y = 380 (90 + 290) in virtual
            // units.
            coverFlow.setTouchedArea(0, 90, Game.VIRTUAL_WIDTH, 290);

            // Scales the virtual screen to the full device width and centres it vertically. With
            // an 800×480 virtual size on a 1280×800 screen, height = 768 and y = 16. On a
            // 1920×1080 screen, height = 1152 and y = -36, so the top and bottom are cropped.
            int width = Gdx.graphics.getWidth();
            int height = Math.round(Game.VIRTUAL_HEIGHT * width * 1.0f / Game.VIRTUAL_WIDTH);
            int x = 0;
            int y = (Gdx.graphics.getHeight() - height) / 2;
            coverFlow.setViewport(x, y, width, height);

            // Items are centred on the screen and then spaced half a virtual width apart in
            // carousel order. With an 800 px width, tala is at the centre offset, poker at +400
            // and xocdia at +4000.
            tala = new CoverFlowItem(iconTALA,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconTALA.getRegionWidth())) / 2,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconTALA.getRegionHeight())) / 2);
            poker = new CoverFlowItem(iconPOKER, (Game.VIRTUAL_WIDTH - Math.abs(iconPOKER.getRegionWidth())) / 2 + 0.5f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconPOKER.getRegionHeight())) / 2);
            tldl = new CoverFlowItem(iconTLDL,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconTLDL.getRegionWidth())) / 2 + 1.0f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconTLDL.getRegionHeight())) / 2);
            bacay = new CoverFlowItem(iconBACAY,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconBACAY.getRegionWidth())) / 2 + 1.5f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconBACAY.getRegionHeight())) / 2);
            xito = new CoverFlowItem(iconXITO,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconXITO.getRegionWidth())) / 2 + 2f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconXITO.getRegionHeight())) / 2);
            lieng = new CoverFlowItem(iconLIENG,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconLIENG.getRegionWidth())) / 2 + 2.5f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconLIENG.getRegionHeight())) / 2);
            sam = new CoverFlowItem(iconSAM,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconSAM.getRegionWidth())) / 2 + 3f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconSAM.getRegionHeight())) / 2);
            maubinh = new CoverFlowItem(iconMAUBINH,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconMAUBINH.getRegionWidth())) / 2 + 3.5f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconMAUBINH.getRegionHeight())) / 2);
            tlmn = new CoverFlowItem(iconTLMN,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconMAUBINH.getRegionWidth())) / 2 + 4f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconMAUBINH.getRegionHeight())) / 2);
            taixiu = new CoverFlowItem(iconTAIXIU,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconTAIXIU.getRegionWidth())) / 2 + 4.5f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconTAIXIU.getRegionHeight())) / 2);
            xocdia = new CoverFlowItem(iconXOCDIA,
                    (Game.VIRTUAL_WIDTH - Math.abs(iconXOCDIA.getRegionWidth())) / 2 + 5f * Game.VIRTUAL_WIDTH,
                    (Game.VIRTUAL_HEIGHT - Math.abs(iconXOCDIA.getRegionHeight())) / 2);

            // GameID values are fixed codes, not carousel positions. For example, tldl sits third
            // but uses 2, and the last three items use 12 and 11 out of order.
            tala.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 0;
                    parent.changeState("ChoiceRoomState");
                }
            });

            tldl.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 2;
                    parent.changeState("ChoiceRoomState");
                }
            });

            bacay.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 3;
                    parent.changeState("ChoiceRoomState");
                }
            });

            poker.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 4;
                    parent.changeState("ChoiceRoomState");
                }
            });

            xito.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 5;
                    parent.changeState("ChoiceRoomState");
                }
            });

            lieng.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 6;
                    parent.changeState("ChoiceRoomState");
                }
            });

            sam.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 7;
                    parent.changeState("ChoiceRoomState");
                }
            });

            maubinh.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 8;
                    parent.changeState("ChoiceRoomState");
                }
            });

            tlmn.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 10;
                    parent.changeState("ChoiceRoomState");
                }
            });

            taixiu.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    // Tai xiu skips room choice and joins one fixed room directly. GameID is set
                    // before the join, so it stays changed even when the join fails.
                    Data.GameID = 12;
                    connector.joinRoom("Room Minigame Tai Xiu", "", null, false,
                            new SFSJoinRoomTaixiuListener());
                }
            });

            xocdia.setListener(new CoverFlowItem.OnItemClicked() {

                @Override
                public void onClick(String name) {
                    Data.GameID = 11;
                    parent.changeState("ChoiceRoomState");
                }
            });
        }

        // Hidden on every call; something else has to make the carousel visible.
        coverFlow.setVisible(false);
        register(coverFlow, InputType.GESTURE);
    }

    private void initSettingBoard() {
        // The board is built only once, and later calls reuse the same actors.
        if (settingBoard == null) {
            settingBoard = new Table();
            // Returning true claims every touch on the board, which marks it handled and makes
            // this listener receive the matching touchUp.
            settingBoard.addListener(new InputListener(){
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                    return true;
                }
            });
            // Without transform the table ignores its scale when drawing, and the open and close
            // scale animations would have no effect.
            settingBoard.setTransform(true);
            Image settingBackground = new Image(loader.assignRegion("setting_background"));
            settingBoard.addActor(settingBackground);
            // Centred on the virtual screen, then raised 5 units. For example, with a 1000-wide
            // screen and a 600-wide background, x is 500 - 300 = 200.
            settingBoard.setPosition(Game.VIRTUAL_WIDTH / 2 - settingBackground.getWidth() / 2,
                    Game.VIRTUAL_HEIGHT / 2 - settingBackground.getHeight() / 2 + 5);
            // Scale animations pivot on the origin, so centring it makes the board shrink toward
            // its middle.
            settingBoard.setOrigin(settingBackground.getWidth() / 2, settingBackground.getHeight() / 2);

            closeSettingBt = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            // Aligns the close button with the background's right edge and lets it stick out by 5
            // units.
            closeSettingBt.setPosition(settingBackground.getWidth() - closeSettingBt.getWidth() + 5, 0);
            closeSettingBt.addListener(new ClickListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                    // Only the left button is accepted. Returning false means touchUp is never
                    // delivered for other buttons, so they cannot close the board.
                    if(button == Input.Buttons.LEFT){
                        // The button dims to 80% while pressed, and touchUp restores full colour.
                        closeSettingBt.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                // This fires on release even if the pointer has left the button, so any completed
                // left press closes the board.
                public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                    closeSettingBt.setColor(1, 1, 1, 1);
                    marquee.setVisible(false);
                    settingBoard.clearActions();
                    // The scale reaches 0 after 0.4s while the fade runs for 0.6s. The board stays
                    // on the stage afterward, only shrunk and transparent.
                    settingBoard.addAction(parallel(
                            scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            alpha(0, 0.6f, Interpolation.fade)
                    ));
                }
            });
            settingBoard.addActor(closeSettingBt);

            new Label.LabelStyle(FontFactory.getIciel24p0(), Colors.colorCobanIdol);

            // Setting icon
            Image imageSetting = new Image(new TextureRegionDrawable(loader.assignRegion("setting")));
            imageSetting.setPosition((settingBackground.getWidth() - imageSetting.getWidth()) / 2, 25);
            settingBoard.addActor(imageSetting);

            // Vibrate checkbox
            Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont22(), Color.WHITE);
            Label label1 = new Label("Rung", labelStyle);
            label1.setPosition(settingBackground.getWidth() / 2 - 140, 125);
            settingBoard.addActor(label1);
            // One style is shared by all three checkboxes, so changing it changes all of them.
            CheckBox.CheckBoxStyle checkBoxStytle = new CheckBox.CheckBoxStyle(
                    new TextureRegionDrawable(loader.assignRegion("button_off")),
                    new TextureRegionDrawable(loader.assignRegion("button_on")),
                    font15,
                    Color.WHITE
            );
            vibrateCheckbox = new CheckBox("", checkBoxStytle);
            vibrateCheckbox.setPosition(settingBackground.getWidth() / 2 - 10, 100);
            // The initial state comes from Config before the listener is attached, so setting it
            // here cannot write back into Config.
            vibrateCheckbox.setChecked(Config.VIBRATE);
            vibrateCheckbox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Every toggle writes straight into the static Config flag; nothing is batched
                    // or confirmed.
                    Config.VIBRATE = vibrateCheckbox.isChecked();
                }
            });
            settingBoard.addActor(vibrateCheckbox);

            // Sound checkbox
            Label label2 = new Label("Âm thanh", labelStyle);
            label2.setPosition(settingBackground.getWidth() / 2 - 140, 205);
            settingBoard.addActor(label2);
            soundCheckbox = new CheckBox("", checkBoxStytle);
            soundCheckbox.setPosition(settingBackground.getWidth() / 2 - 10, 180);
            soundCheckbox.setChecked(Config.SOUND);
            soundCheckbox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Config.SOUND = soundCheckbox.isChecked();
                }
            });
            settingBoard.addActor(soundCheckbox);

            // Notification checkbox
            Label label3 = new Label("Thông báo", labelStyle);
            label3.setPosition(settingBackground.getWidth() / 2 - 140, 285);
            settingBoard.addActor(label3);
            notifyCheckbox = new CheckBox("", checkBoxStytle);
            notifyCheckbox.setPosition(settingBackground.getWidth() / 2 - 10, 260);
            notifyCheckbox.setChecked(Config.NOTIFICATION);
            notifyCheckbox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Config.NOTIFICATION = notifyCheckbox.isChecked();
                }
            });
            settingBoard.addActor(notifyCheckbox);
        }

        // Runs on every call, including the first. It stops a close animation still running and
        // collapses the board to scale 0, so a later action can grow it from nothing. addActor
        // also moves the board to the top of the stage's draw order.
        settingBoard.clearActions();
        settingBoard.setScale(0);
        frontStage.addActor(settingBoard);
    }

    private void initMailBoard() {
        if (mailBoard == null) {
            mailBoard = new Table();
            mailBoard.setTransform(true);
            mailBoard.addListener(new InputListener(){
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                    return true;
                }
            });
            Image mailBackground = new Image(loader.assignRegion("board_background"));
            mailBoard.addActor(mailBackground);
            mailBoard.setPosition((Game.VIRTUAL_WIDTH - mailBackground.getWidth()) / 2,
                    (Game.VIRTUAL_HEIGHT - mailBackground.getHeight()) / 2 + 5);
            mailBoard.setOrigin(mailBackground.getWidth() / 2, mailBackground.getHeight() / 2);

            closeMailBt = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            closeMailBt.setPosition(mailBackground.getWidth() - closeMailBt.getWidth() + 10, -5);
            closeMailBt.addListener(new ClickListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                    if(button == Input.Buttons.LEFT){
                        closeMailBt.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                    closeMailBt.setColor(1, 1, 1, 1);
                    marquee.setVisible(false);
                    mailBoard.clearActions();
                    mailBoard.addAction(parallel(
                            scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            alpha(0, 0.6f, Interpolation.fade)
                    ));
                    // Hide mail content
                    if (mailContent.getScaleX() > 0) {
                        mailContent.clearActions();
                        mailContent.addAction(parallel(
                                scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                                alpha(0, 0.6f, Interpolation.fade)
                        ));
                        if (privateMailTab.isChecked()) {
                            privateMailScroll.setVisible(true);
                        } else if (publicMailTab.isChecked()) {
                            publicMailScroll.setVisible(true);
                        }
                    }
                }
            });
            mailBoard.addActor(closeMailBt);

            final Label.LabelStyle wordInfoStyle = new Label.LabelStyle(font20,
                    new Color(1, 1, 1, 0.5f));
            // Both status labels sit at nearly the same spot and start hidden. Only one of them is
            // meant to be visible at a time.
            emptyMailLabel = new Label("Không có thư", wordInfoStyle);
            emptyMailLabel.setPosition(240, 165);
            emptyMailLabel.setVisible(false);
            mailBoard.addActor(emptyMailLabel);
            mailLoadingLabel = new Label("Đang tải dữ liệu...", wordInfoStyle);
            mailLoadingLabel.setPosition(230, 165);
            mailLoadingLabel.setVisible(false);
            mailBoard.addActor(mailLoadingLabel);

            TextButton.TextButtonStyle privateTabStyle = new TextButton.TextButtonStyle();
            privateTabStyle.font = FontFactory.getIciel20p0();
            privateTabStyle.fontColor = new Color(1, 1, 1, 0.3f);
            privateTabStyle.checked = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            privateTabStyle.down = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            privateTabStyle.up = new TextureRegionDrawable(loader.assignRegion("small_tab_unselect"));
            privateTabStyle.checkedFontColor = Colors.colorCobanIdol;
            privateMailTab = new TextButton("", privateTabStyle);
            Image imgPrivateMailTab = new Image(loader.assignRegion("tin_nhan"));
            privateMailTab.addActor(imgPrivateMailTab);
            // The tab text is empty. The icon is a child actor centred by hand, using the tab's
            // size as it is at this point.
            imgPrivateMailTab.setPosition((privateMailTab.getWidth() - imgPrivateMailTab.getWidth()) / 2,
                    (privateMailTab.getHeight() - imgPrivateMailTab.getHeight()) / 2);
            privateMailTab.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    privateMailScroll.setVisible(true);
                    publicMailScroll.setVisible(false);
                    // Empty state depends on the text list, not the button list, so the two lists
                    // have to be kept the same length.
                    if (privateContentMails.size() > 0) {
                        emptyMailLabel.setVisible(false);
                    } else {
                        emptyMailLabel.setVisible(true);
                    }
                    // Hide mail content
                    if (mailContent.getScaleX() > 0) {
                        mailContent.clearActions();
                        mailContent.addAction(parallel(
                                scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                                alpha(0, 0.6f, Interpolation.fade)
                        ));
                    }
                }
            });
            privateMailTab.setPosition(192, 14);
            mailBoard.addActor(privateMailTab);

            TextButton.TextButtonStyle publicTabStyle = new TextButton.TextButtonStyle();
            publicTabStyle.font = FontFactory.getIciel20p0();
            publicTabStyle.fontColor = new Color(1, 1, 1, 0.3f);
            publicTabStyle.checked = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            publicTabStyle.down = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            publicTabStyle.up = new TextureRegionDrawable(loader.assignRegion("small_tab_unselect"));
            publicTabStyle.checkedFontColor = Colors.colorCobanIdol;
            publicMailTab = new TextButton("", publicTabStyle);
            Image imgPublicMailTab = new Image(loader.assignRegion("tin_he_thong"));
            publicMailTab.addActor(imgPublicMailTab);
            imgPublicMailTab.setPosition((publicMailTab.getWidth() - imgPublicMailTab.getWidth()) / 2,
                    (publicMailTab.getHeight() - imgPublicMailTab.getHeight()) / 2);
            publicMailTab.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    privateMailScroll.setVisible(false);
                    publicMailScroll.setVisible(true);
                    if (publicContentMails.size() > 0) {
                        emptyMailLabel.setVisible(false);
                    } else {
                        emptyMailLabel.setVisible(true);
                    }
                    // Hide mail content
                    if (mailContent.getScaleX() > 0) {
                        mailContent.clearActions();
                        mailContent.addAction(parallel(
                                scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                                alpha(0, 0.6f, Interpolation.fade)
                        ));
                    }
                }
            });
            publicMailTab.setPosition(12, 14);
            // Check this tab before the ButtonGroup is built, so the group keeps it as the
            // selected tab; this matches publicMailScroll being the visible list at start.
            publicMailTab.setChecked(true);
            mailBoard.addActor(publicMailTab);

            // The group allows one checked tab at a time and, by default, never zero, so clicking
            // the checked tab leaves it checked. Because publicMailTab is already checked when it
            // joins, it stays the checked one and privateMailTab ends unchecked. The group needs
            // no variable since each button keeps its own reference to it.
            new ButtonGroup<>(privateMailTab, publicMailTab);

            // Mail content
            mailContent = new Table();
            mailContent.setTransform(true);
            Image mailContentBackground = new Image(loader.assignRegion("content_mail"));
            mailContentBackground.setPosition(0, 2);
            mailContent.addActor(mailContentBackground);
            // The x position centres the content panel horizontally inside the mail board, and y
            // is a fixed 70 from the board's bottom.
            mailContent.setPosition((mailBackground.getWidth() - mailContentBackground.getWidth()) / 2, 70);
            // The content starts collapsed. Every getScaleX() > 0 check in this class relies on
            // scale 0 meaning closed.
            mailContent.setScale(0);
            // The origin sits at the panel's centre, so the content also collapses toward its
            // middle.
            mailContent.setOrigin(mailContentBackground.getWidth() / 2, mailContentBackground.getHeight() / 2);

            closeMailButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_messenger")), null);
            closeMailButton.setPosition(mailContentBackground.getWidth() - closeMailButton.getWidth() + 10, -10);
            closeMailButton.addListener(new ClickListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                    if(button == Input.Buttons.LEFT){
                        closeMailButton.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                    closeMailButton.setColor(1, 1, 1, 1);
                    mailContent.clearActions();
                    mailContent.addAction(parallel(
                            scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            alpha(0, 0.6f, Interpolation.fade)
                    ));
                    // Only the list of the checked tab is shown again. If neither tab were
                    // checked, neither list would reappear.
                    if (privateMailTab.isChecked()) {
                        privateMailScroll.setVisible(true);
                    } else if (publicMailTab.isChecked()) {
                        publicMailScroll.setVisible(true);
                    }
                }
            });
            mailContent.addActor(closeMailButton);

            // Add content to mail content
            final Label.LabelStyle mailContentStyle = new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE);
            contentMailLabel = new Label("", mailContentStyle);
            mailContentContainer = new Table();
            // 12 is Align.top | Align.left (2 + 8), so short mail text sits in the top-left corner
            // of the scroll area.
            mailContentContainer.align(12);
            mailContentContainer.add(contentMailLabel);
            contentMailScroll = new ScrollPane(mailContentContainer);
            contentMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(
                    loader.assignPatch("scroll_bar"));
            contentMailScroll.getStyle().hScrollKnob = new NinePatchDrawable(
                    loader.assignPatch("scroll_bar"));
            contentMailScroll.setBounds(20, 35, 500, 225);
            mailContent.addActor(contentMailScroll);

            // Public mail
            publicMailContainer = new Table();
            // 4 is Align.bottom in libGDX's Align constants.
            publicMailContainer.align(4);
            publicMailScroll = new ScrollPane(publicMailContainer);
            // Only vertical scrolling is allowed for the mail list.
            publicMailScroll.setScrollingDisabled(true, false);
            publicMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            publicMailScroll.setBounds(12, 65, 550, 270);
            publicMails = new ArrayList<Button>();
            publicContentMails = new ArrayList<String>();
            mailBoard.addActor(publicMailScroll);

            // Private mail
            privateMailContainer = new Table();
            privateMailContainer.align(4);
            privateMailScroll = new ScrollPane(privateMailContainer);
            privateMailScroll.setScrollingDisabled(true, false);
            privateMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            privateMailScroll.setBounds(12, 65, 550, 270);
            privateMails = new ArrayList<Button>();
            privateContentMails = new ArrayList<String>();
            // Only the public list is visible at start, matching the initially checked public tab.
            privateMailScroll.setVisible(false);
            mailBoard.addActor(privateMailScroll);

            // Added last, so the content panel draws over the tabs and lists and is hit first by
            // touches.
            mailBoard.addActor(mailContent);
        }

        // Runs on every call. It cancels any pending close animation, collapses the board to scale
        // 0 and re-adds it, so it draws above everything else on the stage.
        mailBoard.clearActions();
        mailBoard.setScale(0);
        frontStage.addActor(mailBoard);
    }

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
	
	/**
	 * Rebuilds both grids and reorders presents in place. Click handlers read presents by index,
	 * so the list must not change between layout and a click.
	 */
	private void initPresents() {
		scratchCardExContainer.clear();
		itemExContainer.clear();
		
		// Type 0 goes to the scratch-card grid; any other type goes to the item grid.
		int scratchCardCnt = 0;
		int sc = 0;
		int itemCnt = 0;
		int i = 0;
		for (i = 0; i < presents.size(); i++) {
			if (presents.get(i).type == 0) {
				scratchCardCnt++;
			} else {
				itemCnt++;
			}
		}
		
		// reorder presents before laying them out
		int posCntScrath = 0;
		int posCntItem = 0;
		// Whenever a counter sits at 1, 4, 7 and so on, entry i is swapped with the second
		// matching entry found from index posCnt up to that type's count. Both checks run on every
		// index, whatever its type.
		for (i = 0; i < presents.size(); i++) {
			if (presents.get(i).type == 0) {
				posCntScrath++;
			} else {
				posCntItem++;
			}
			if (posCntScrath % 3 == 1) {
				sc = 0;
				if (posCntScrath < scratchCardCnt) {
					for (int j = posCntScrath; j < scratchCardCnt; j++) {
						if (presents.get(j).type == 0) {
							sc++;
							if (sc == 2) {
								Present present = presents.get(i);
								presents.set(i, presents.get(j));
								presents.set(j, present);
								break;
							}
						}
					}
				}
			}
			if (posCntItem % 3 == 1) {
				sc = 0;
				if (posCntItem < itemCnt) {
					for (int j = posCntItem; j < itemCnt; j++) {
						if (presents.get(j).type != 0) {
							sc++;
							if (sc == 2) {
								Present present = presents.get(i);
								presents.set(i, presents.get(j));
								presents.set(j, present);
								break;
							}
						}
					}
				}
			}
		}
		
		int scPos = 0;
		int itemPos = 0;
		// Walks from last to first. A count not divisible by 3 puts the short row first, e.g. 5
		// cards give a row of 2 and then a row of 3.
		for (i = presents.size() - 1; i >= 0; i--) {
			final int id = presents.get(i).id;
			final int index = i;
			
			// Outer cells get 5 px at the grid edge and inner edges get 15 px each, so neighbours
			// end up 30 px apart.
			final int distancePresent = 15;
			final int distancePresentY = 30;
			
			final Button present = new Button(new TextureRegionDrawable(loader.assignRegion("present_board_down")), new TextureRegionDrawable(loader.assignRegion("present_board_down")));
			present.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Kept in a field because the OK listener reads it on release, so the most
					// recently opened present is the one exchanged.
					presentId = id;
					String message = Utils.alignString("Bạn có chắc chắn đổi một " + presents.get(index).des + " với giá " + NumberFormat.getInstance().format(presents.get(index).fee) + " không?", dialogWidth - 60, FontFactory.getFont20());
					presentConfirmLabel.setText(message);
					presentConfirmLabel.pack();
					presentConfirmLabel.setPosition((dialogWidth - presentConfirmLabel.getWidth())/2, 60);
					
					// Drops the previous present's OK listener so one release sends only one
					// request. This also removes any listener the Button registered itself.
					okPresentConfirmTable.clearListeners();
					okPresentConfirmTable.addListener(new ClickListener(){
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							if (button == Input.Buttons.LEFT) {
								okPresentConfirmTable.setColor(0.8f, 0.8f, 0.8f, 1);
								return true;
							}
							return false;
						}
						// touchUp is overridden without calling super, so the request goes out on
						// any release after a left press, even one off the button.
						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
							okPresentConfirmTable.setColor(1, 1, 1, 1);
							ISFSObject data = new SFSObject();
							data.putInt("id", presentId);
							connector.send("lobby.exchange_gift", data, true);
							// Clearing actions first stops a running show animation from fighting
							// the hide.
							presentConfirmTable.clearActions();
							presentConfirmTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
																		   Actions.alpha(0, 0.6f, Interpolation.fade)));
							alertMarquee.setVisible(false);
						}
					});
					
					presentConfirmTable.clearActions();
					presentConfirmTable.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
											 					   Actions.alpha(1, 0.6f, Interpolation.fade)));
				}
			});
			TextureRegion present_default = loader.assignRegion("present_default");
			Image presentImg = new Image(present_default);
			presentImgDownloader.download(presents.get(index).img, presentImg);
			presentImg.setPosition(5, 5);
			present.addActor(presentImg);
			Label pricePresent = new Label(NumberFormat.getInstance().format(presents.get(index).fee), new LabelStyle(font20, Color.WHITE));
			// Centres the price around x = 94 on the board.
			pricePresent.setPosition(94 - pricePresent.getWidth()/2, 150);
			present.addActor(pricePresent);
			if (presents.get(index).type == 0) {
				if (scratchCardCnt % 3 == 0) {
					if (scPos % 3 == 0) {
						scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(5).padRight(distancePresent); // left
					} else if (scPos % 3 == 1) {
						scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent); // center
					} else if (scPos % 3 == 2) {
						scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(5); // right
						scratchCardExContainer.row();
					}
				} else {
					if (scPos < (scratchCardCnt % 3)) {
						if (scPos % 3 == 0) {
							scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(5).padRight(distancePresent); // left
						} else {
							scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent); // center
						}
						if (scPos == (scratchCardCnt % 3) - 1) {
							scratchCardExContainer.row();
						}
					} else {
						if ((scPos - (scratchCardCnt % 3)) % 3 == 0) {
							scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(5).padRight(distancePresent); // left
						} else if ((scPos - (scratchCardCnt % 3)) % 3 == 1) {
							scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent); // center
						} else if ((scPos - (scratchCardCnt % 3)) % 3 == 2) {
							scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(5); // right
							scratchCardExContainer.row();
						}
					}
				}
				scPos++;
			} else {
				if (itemCnt % 3 == 0) {
					if (itemPos % 3 == 0) {
						itemExContainer.add(present).padBottom(distancePresentY).padLeft(5).padRight(distancePresent); // left
					} else if (itemPos % 3 == 1) {
						itemExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent); // center
					} else if (itemPos % 3 == 2) {
						itemExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(5); // right
						itemExContainer.row();
					}
				} else {
					if (itemPos < (itemCnt % 3)) {
						if (itemPos % 3 == 0) {
							itemExContainer.add(present).padBottom(distancePresentY).padLeft(5).padRight(distancePresent); // left
						} else {
							itemExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent); // center
						}
						if (itemPos == (itemCnt % 3) - 1) {
							itemExContainer.row();
						}
					} else {
						if ((itemPos - (itemCnt % 3)) % 3 == 0) {
							itemExContainer.add(present).padBottom(distancePresentY).padLeft(5).padRight(distancePresent); // left
						} else if ((itemPos - (itemCnt % 3)) % 3 == 1) {
							itemExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent); // center
						} else if ((itemPos - (itemCnt % 3)) % 3 == 2) {
							itemExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(5); // right
							itemExContainer.row();
						}
					}
				}
				itemPos++;
			}
		}
		
	}
	
	private void initPresentConfirmBoard() {
		if (presentConfirmTable == null) {
			presentConfirmTable = new Table();
			// A Table only applies scale when transform is on, and the show and hide animations
			// depend on it.
			presentConfirmTable.setTransform(true);
			
			// Claims every press on the dialog so the stage treats it as handled.
			presentConfirmTable.addCaptureListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});
			
			Image back = new Image(loader.assignRegion("dialog"));
			presentConfirmTable.addActor(back);
			
			presentConfirmTable.setPosition((Game.VIRTUAL_WIDTH - back.getWidth()) / 2.0f, (Game.VIRTUAL_HEIGHT - back.getHeight()) / 2.0f);
			// A centred origin makes the dialog grow and shrink from its middle.
			presentConfirmTable.setOrigin(back.getWidth()/2.0f, back.getHeight()/2.0f);
			
			presentConfirmLabel= new Label("", new LabelStyle(font20, Color.WHITE));
			presentConfirmTable.addActor(presentConfirmLabel);
			
			okPresentConfirmTable = new Button(new TextureRegionDrawable(loader.assignRegion("button_yes_up")), null);
			okPresentConfirmTable.setPosition(212, 186);
			presentConfirmTable.addActor(okPresentConfirmTable);
			
			cancelPresentConfirmTable = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
			cancelPresentConfirmTable.setPosition(40, 186);
			cancelPresentConfirmTable.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						cancelPresentConfirmTable.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					cancelPresentConfirmTable.setColor(1, 1, 1, 1);
					presentConfirmTable.clearActions();
					// Cancel only hides the dialog; nothing is sent.
					presentConfirmTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
																  Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			presentConfirmTable.addActor(cancelPresentConfirmTable);
			
		}
		// Each call starts the dialog collapsed at scale 0; only alpha is left as it was.
		presentConfirmTable.clearActions();
		presentConfirmTable.setScale(0f);
		
		// The dialog is built once and reused. Re-adding it moves it to the top of frontStage each
		// call.
		frontStage.addActor(presentConfirmTable);
	}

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

	// Bảng hướng dẫn
	private void initHelpBoard() {

		// Built only once; later calls skip construction and just reset the existing board below,
		// so every listener and field set in this block is created a single time.
		if (helpBoard == null) {

			helpBoard = new Table();
			// Returning true marks every press on the board as handled and gives this listener the
			// touch focus for it.
			helpBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Prevent touch down effect
					return true;
				}
			});
			// Without transform, a Table ignores its own scale when drawing children, and the
			// scaleTo actions on helpBoard would have no visible effect.
			helpBoard.setTransform(true);

			Image background = new Image(loader.assignRegion("bigbg"));
			helpBoard.addActor(background);

			// Centres the board in the virtual screen, then raises it 20 px.
			helpBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight())
					/ 2 + 20);
			// Origin at the background's centre makes the scale-to-zero animations shrink toward
			// the middle of the board rather than its lower-left corner.
			helpBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

			// Đóng bảng
			closeHelpButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
			// Right-aligned against the background with a 5 px overhang past its right edge, at
			// the bottom edge (y grows upward in scene2d).
			closeHelpButton.setPosition(background.getWidth() - closeHelpButton.getWidth() + 5, 0);
			closeHelpButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Only a left press is accepted. Returning false for other buttons means
					// touchUp is never delivered for them, so they neither tint nor close.
					if (button == Buttons.LEFT) {
						closeHelpButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				// touchUp reaches this listener for any touch it accepted in touchDown, even one
				// released outside the button, so the board closes whenever a left press that
				// started here ends.
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeHelpButton.setColor(1f, 1f, 1f, 1);

					marquee.setVisible(false);
					// Drops any running open animation so it cannot fight the close. Scale reaches
					// zero after 0.4 s while alpha fades over 0.6 s. The board stays on the stage
					// afterwards; it is only shrunk and faded.
					helpBoard.clearActions();
					helpBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f,
							Interpolation.fade)));
				}
			});

			// ---- Các tab trên bảng ----
			TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
			txtBtStyle.font = FontFactory.getFont22();
			// Unchecked tabs use white at 30% alpha; tab captions come from the centred images,
			// since the button text is empty.
			txtBtStyle.fontColor = new Color(1, 1, 1, 0.3f);
			txtBtStyle.checkedFontColor = Colors.colorCobanIdol;
			txtBtStyle.up = new TextureRegionDrawable(loader.assignRegion("large_tab_unselect"));
			txtBtStyle.down = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
			txtBtStyle.checked = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));

			// Tabs are 238 px apart: x = 24, 262 and 500, all at y = 24.
			int startPosX = 24;
			int startPosY = 24;

			// Tab luật chơi
			gameRulesTab = new TextButton("", txtBtStyle);
			Image imgGameRule = new Image(loader.assignRegion("luat_choi"));
			imgGameRule.setPosition(gameRulesTab.getWidth() / 2 - imgGameRule.getWidth() / 2, gameRulesTab.getHeight()
					/ 2 - imgGameRule.getHeight() / 2);
			gameRulesTab.addActor(imgGameRule);
			gameRulesTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					guideTable.setVisible(false);
					gameRulesTable.setVisible(true);
					clausesTable.setVisible(false);
					commentsTable.setVisible(false);
				}
			});
			gameRulesTab.setPosition(startPosX, startPosY);
			gameRulesTab.setChecked(true);
			helpBoard.addActor(gameRulesTab);

			// Tab điều khoản
			clausesTab = new TextButton("", txtBtStyle);
			Image imgClauses = new Image(loader.assignRegion("dieu_khoan_su_dung"));
			// Centred using gameRulesTab's size. This is correct only because all three tabs share
			// txtBtStyle and therefore have the same size.
			imgClauses.setPosition(gameRulesTab.getWidth() / 2 - imgClauses.getWidth() / 2, gameRulesTab.getHeight()
					/ 2 - imgClauses.getHeight() / 2);
			clausesTab.addActor(imgClauses);
			clausesTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					guideTable.setVisible(false);
					gameRulesTable.setVisible(false);
					clausesTable.setVisible(true);
					commentsTable.setVisible(false);
				}
			});
			clausesTab.setPosition(startPosX + 238, startPosY);
			helpBoard.addActor(clausesTab);

			// Tab góp ý
			commentsTab = new TextButton("", txtBtStyle);
			Image imgComments = new Image(loader.assignRegion("gop_y"));
			imgComments.setPosition(gameRulesTab.getWidth() / 2 - imgComments.getWidth() / 2, gameRulesTab.getHeight()
					/ 2 - imgComments.getHeight() / 2);
			commentsTab.addActor(imgComments);
			commentsTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					guideTable.setVisible(false);
					gameRulesTable.setVisible(false);
					clausesTable.setVisible(false);
					commentsTable.setVisible(true);
				}
			});
			commentsTab.setPosition(startPosX + 476, startPosY);
			helpBoard.addActor(commentsTab);

			// --------Nhóm tabs--------
			new ButtonGroup<TextButton>(gameRulesTab, clausesTab, commentsTab);

			guideTable = new Table();

			Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE);

			// -------------Bảng luật chơi--------------
			gameRulesTable = new Table();
			// Hình nền luật game
			Image gameRuleBackground = new Image(loader.assignRegion("bigInnerbg2"));
			gameRulesTable.addActor(gameRuleBackground);
			// Horizontally centred in the board background, with its top 25 px below the
			// background's top edge. The comment table below uses 35 px instead.
			gameRulesTable.setPosition((background.getWidth() - gameRuleBackground.getWidth()) / 2,
					background.getHeight() - gameRuleBackground.getHeight() - 25);

			// Hình mũi tên
			checkedButtonRule = new Image(loader.assignRegion("arrowRule"));
			// Hình nền chọn
			bgRuleSelect = new Image(loader.assignRegion("bg_select_rule"));

			// Khung chứa các game hiển thị rules
			listRuleButtonsContainer = new Table();
			listRuleButtonsContainer.align(Align.bottom);
			final ScrollPane listRuleButtonsScroll = new ScrollPane(listRuleButtonsContainer);
			// Placed 120 px below the rules table's origin, between the arrow images at x 30 and
			// 690, so the 640-wide strip spans x 40 to 680.
			listRuleButtonsScroll.setBounds(40, -120, 640, 300);
			// Chỉ cho phép ngang
			listRuleButtonsScroll.setScrollingDisabled(false, true);
			final Image nextTabImg = new Image(loader.assignRegion("next_btn"));
			final Image prevTabImg = new Image(loader.assignRegion("next_btn"));
			// Both arrows use the same region; a negative X scale mirrors this one to point left.
			prevTabImg.setScaleX(-1);
			gameRulesTable.addActor(nextTabImg);
			gameRulesTable.addActor(prevTabImg);
			prevTabImg.setPosition(30, -80);
			nextTabImg.setPosition(690, -80);
			listRuleButtonsScroll.addListener(new EventListener() {
				@Override
				public boolean handle(Event event) {
					// Scroll percent runs from 0 at the left end to 1 at the right end. This runs
					// for every event the pane receives and returns true for each one.
					if (listRuleButtonsScroll.getScrollPercentX() <= 0) {
						prevTabImg.setVisible(false);
					} else if (listRuleButtonsScroll.getScrollPercentX() >= 1) {
						nextTabImg.setVisible(false);
					} else {
						prevTabImg.setVisible(true);
						nextTabImg.setVisible(true);
					}
					return true;
				}
			});

			gameRulesTable.addActor(listRuleButtonsScroll);
			helpBoard.addActor(gameRulesTable);

			// ========== Các nút chọn luật)=========
			maubinhRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-maubinh")));
			maubinhRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI MẬU BINH");
					// The number passed to getRule must stay paired with the title above; the
					// numbers do not follow the order in which the buttons are declared.
					gameRuleContentLabel.setText(Documents.getRule(8));
					// checkedButtonRule and bgRuleSelect are single shared actors. Each rule
					// button detaches them from the previously selected button and re-parents them
					// to itself, so only one button ever shows the arrow and highlight.
					checkedButtonRule.remove();
					maubinhRuleButton.addActor(checkedButtonRule);
					// Arrow is horizontally centred and sits 10 px above the top of the button.
					// Coordinates are in the button's local space because the arrow is now its
					// child.
					checkedButtonRule.setPosition(
							(maubinhRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							maubinhRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					maubinhRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							maubinhRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2,
							maubinhRuleButton.getHeight() / 2 - bgRuleSelect.getHeight() / 2);
				}
			});
			samRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-sam")));
			samRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI SÂM");
					gameRuleContentLabel.setText(Documents.getRule(7));
					checkedButtonRule.remove();
					samRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(samRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2, samRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					samRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							samRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2, samRuleButton.getHeight() / 2
									- bgRuleSelect.getHeight() / 2);
				}
			});
			liengRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-lieng")));
			liengRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI LIÊNG");
					gameRuleContentLabel.setText(Documents.getRule(6));
					checkedButtonRule.remove();
					liengRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(liengRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							liengRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					liengRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							liengRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2,
							liengRuleButton.getHeight() / 2 - bgRuleSelect.getHeight() / 2);
				}
			});
			xitoRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-xito")));
			xitoRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÌ TỐ");
					gameRuleContentLabel.setText(Documents.getRule(5));
					checkedButtonRule.remove();
					xitoRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(xitoRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2, xitoRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					xitoRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							xitoRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2, xitoRuleButton.getHeight() / 2
									- bgRuleSelect.getHeight() / 2);
				}
			});
			bacayRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-bacay")));
			bacayRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI BA CÂY");
					gameRuleContentLabel.setText(Documents.getRule(3));
					checkedButtonRule.remove();
					bacayRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(bacayRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							bacayRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					bacayRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							bacayRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2,
							bacayRuleButton.getHeight() / 2 - bgRuleSelect.getHeight() / 2);
				}
			});
			tldlRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-tldl")));
			tldlRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TIẾN LÊN ĐẾM LÁ");
					gameRuleContentLabel.setText(Documents.getRule(2));
					checkedButtonRule.remove();
					tldlRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(tldlRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							tldlRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					tldlRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							tldlRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2,
							tldlRuleButton.getHeight() / 2 - bgRuleSelect.getHeight() / 2);
				}
			});
			pokerRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-poker")));
			pokerRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI POKER");
					gameRuleContentLabel.setText(Documents.getRule(4));
					checkedButtonRule.remove();
					pokerRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(pokerRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							pokerRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					pokerRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							pokerRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2,
							pokerRuleButton.getHeight() / 2 - bgRuleSelect.getHeight() / 2);
				}
			});
			talaRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-tala")));
			talaRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÁ LẢ");
					gameRuleContentLabel.setText(Documents.getRule(0));
					checkedButtonRule.remove();
					talaRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(talaRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							talaRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					talaRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							talaRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2,
							talaRuleButton.getHeight() / 2 - bgRuleSelect.getHeight() / 2);
				}
			});
			tlmnRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-tlmn")));
			tlmnRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TIẾN LÊN MIỀN NAM");
					gameRuleContentLabel.setText(Documents.getRule(10));
					checkedButtonRule.remove();
					tlmnRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(tlmnRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							tlmnRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					tlmnRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							tlmnRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2, tlmnRuleButton.getHeight() / 2
									- bgRuleSelect.getHeight() / 2);
				}
			});
			
			taixiuRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-tai-xiu")));
			taixiuRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÀI XỈU");
					gameRuleContentLabel.setText(Documents.getRule(12));
					checkedButtonRule.remove();
					taixiuRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(taixiuRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							taixiuRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					taixiuRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							taixiuRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2, taixiuRuleButton.getHeight() / 2
									- bgRuleSelect.getHeight() / 2);
				}
			});
			
			xocdiaRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-xoc-dia")));
			xocdiaRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÓC ĐĨA");
					gameRuleContentLabel.setText(Documents.getRule(11));
					checkedButtonRule.remove();
					xocdiaRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(xocdiaRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							xocdiaRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					xocdiaRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							xocdiaRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2, xocdiaRuleButton.getHeight() / 2
									- bgRuleSelect.getHeight() / 2);
				}
			});
			// Nhóm các button chọn luật
			new ButtonGroup<Button>(talaRuleButton, pokerRuleButton, tldlRuleButton, bacayRuleButton,
					xitoRuleButton, liengRuleButton, samRuleButton, maubinhRuleButton, tlmnRuleButton, taixiuRuleButton, xocdiaRuleButton);

			// Tên luật
			gameRuleTitleLabel = new Label("LUẬT CHƠI TÁ LẢ", labelStyle);
			// Nội dung luật
			gameRuleContentLabel = new Label(Documents.getRule(0), labelStyle);
			gameRuleContentLabel.setAlignment(Align.topLeft);
			// Wrapping needs a fixed width to break lines. 660 equals the scroll pane's width, so
			// text never overflows sideways and only vertical scrolling is needed.
			gameRuleContentLabel.setWidth(660);
			gameRuleContentLabel.setWrap(true);
			final ScrollPane gameRuleContentScroll = new ScrollPane(gameRuleContentLabel);
			gameRuleContentScroll.setBounds(20, 6, 660, 205);
			// Chỉ cho phép dọc
			gameRuleContentScroll.setScrollingDisabled(true, false);
			gameRulesTable.addActor(gameRuleContentScroll);

			// ---------Bảng điều khoản-----------
			clausesTable = new Table();
			Image clauseBackground = new Image(loader.assignRegion("bigInnerbg"));
			clausesTable.addActor(clauseBackground);
			clausesTable.setPosition((background.getWidth() - clauseBackground.getWidth()) / 2,
					background.getHeight() - clauseBackground.getHeight() - 25);
			// Nội dung điều khoản
			clauseContentLabel = new Label(Documents.getClauseOfUse(), labelStyle);
			clauseContentLabel.setAlignment(Align.topLeft);
			clauseContentLabel.setWidth(660);
			clauseContentLabel.setWrap(true);
			final ScrollPane clauseContentScroll = new ScrollPane(clauseContentLabel);
			clauseContentScroll.setBounds(20, 15, 660, 310);
			clauseContentScroll.setScrollingDisabled(true, false);
			clausesTable.addActor(clauseContentScroll);
			// Hidden at start; only the rules table is shown until a tab is clicked.
			clausesTable.setVisible(false);
			helpBoard.addActor(clausesTable);

			// ------------Bảng góp ý---------
			commentsTable = new Table();
			Image commentBackground = new Image(loader.assignRegion("background_comments"));
			commentsTable.addActor(commentBackground);
			commentsTable.setPosition((background.getWidth() - commentBackground.getWidth()) / 2,
					background.getHeight() - commentBackground.getHeight() - 35);

			// Khung chủ đề góp ý
			TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
			txtFieldStyle.font = FontFactory.getFont22();
			txtFieldStyle.fontColor = Color.WHITE;
			txtFieldStyle.messageFont = FontFactory.getFont22();
			txtFieldStyle.messageFontColor = new Color(1, 1, 1, 0.3f);
			commentSubjectField = new TextField("", txtFieldStyle);
			commentSubjectField.setMessageText("Chủ đề");
			commentSubjectField.setBounds(23, 0, 640, 48);
			commentSubjectField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			commentSubjectField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,
						int button) {
					// Registers this field with the virtual keyboard again on every press, so the
					// keyboard follows whichever field was touched last.
					parent.getVirtualKeyboard().registerTextField(commentSubjectField, 0, 0);
					return true;
				}
			});
			commentsTable.addActor(commentSubjectField);

			// Khung nội dung góp ý
			commentContentArea = new TextArea("", txtFieldStyle);
			commentContentArea.setMessageText("Nội dung");
			commentContentArea.setBounds(23, 65, 640, 200);
			commentContentArea.setOnscreenKeyboard(parent.getVirtualKeyboard());
			commentContentArea.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,
						int button) {
					parent.getVirtualKeyboard().registerTextField(commentContentArea, 0, 1);
					return true;
				}
			});
			commentsTable.addActor(commentContentArea);

			// Nút xác nhận
			commentsOkButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
			// Horizontally centred on the board background, 270 px above the comments table's
			// origin.
			commentsOkButton.setPosition(background.getWidth() / 2 - commentsOkButton.getWidth() / 2, 270);
			commentsOkButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						commentsOkButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					commentsOkButton.setColor(1f, 1f, 1f, 1);

					String title = commentSubjectField.getText();
					String content = commentContentArea.getText();

					// Empty content is rejected with a toast and the board stays open. A null
					// title is sent as an empty string so the "title" key is always present.
					if (content != null && content.length() > 0) {
						if (title == null) {
							title = "";
						}
						ISFSObject params = SFSObject.newInstance();
						params.putUtfString("title", title);
						params.putUtfString("content", content);
						connector.send("feed_back", params, true);
						// Fields are cleared only after a successful send; the board then closes
						// with the same animation as the close button.
						commentSubjectField.setText("");
						commentContentArea.setText("");

						marquee.setVisible(false);
						helpBoard.clearActions();
						helpBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f,
								Interpolation.fade)));
						toast("Cảm ơn bạn đã góp ý!");
					} else {
						toast("Bạn chưa nhập nội dung góp ý!");
					}
				}
			});
			commentsTable.addActor(commentsOkButton);
			commentsTable.setVisible(false);
			helpBoard.addActor(commentsTable);

			helpBoard.addActor(closeHelpButton);
		}
		// Runs on every call. Pending close or open actions are dropped and the board is left at
		// scale zero, so it stays invisible until an action scales it up. addActor detaches the
		// board from any previous parent first, so calling this again also brings it to the top of
		// frontStage's draw order.
		helpBoard.clearActions();
		helpBoard.setScale(0);
		frontStage.addActor(helpBoard);
	}
	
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
	
    /**
     * Builds the low-balance dialog on first call only. Later calls reuse the same actors and just
     * reset its state.
     */
    private void initAskReset(){
		if (resetBoard == null) {
			resetBoard = new Table();
			// Transform must be on, or scaleTo on this table would not scale its children and the
			// open/close animation would not show.
			resetBoard.setTransform(true);
			
			Image backBoard = new Image(loader.assignRegion("dialog"));
			resetBoard.addActor(backBoard);
			
			// Origin at the dialog centre makes the scale animation grow and shrink around the
			// middle, not the bottom-left corner.
			resetBoard.setOrigin(backBoard.getWidth()/2, backBoard.getHeight()/2);
			resetBoard.setPosition((Game.VIRTUAL_WIDTH - backBoard.getWidth())/2, (Game.VIRTUAL_HEIGHT - backBoard.getHeight())/2);
			
			// Wraps the text to the dialog width minus 40 px, so a 500 px dialog gives 460 px
			// lines. The label is then centred.
			String message = Utils.alignString("Bạn không còn đủ tiền để tiếp tục chơi, bạn có muốn nạp thêm tiền?", backBoard.getWidth() - 40, font20);
	        Label label = new Label(message, new LabelStyle(font20, Color.WHITE));
	        
	        label.setPosition((backBoard.getWidth() - label.getWidth())/2, 40);
	        resetBoard.addActor(label);
			
			okResetButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_yes_up")), null);
			// Yes sits 40 px from the right edge, mirroring No at x = 40.
			okResetButton.setPosition(backBoard.getWidth() - okResetButton.getWidth() - 40, 180);
			okResetButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Returning true only for the left button means touchUp is delivered only
					// after a left press. Other buttons are ignored.
					if (button == Input.Buttons.LEFT){
						okResetButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// Runs on any release after a left press, wherever the pointer ends up.
					okResetButton.setColor(1, 1, 1, 1);
					
					resetBoard.clearActions();
					// Hide animation: scale to 0 in 0.4 s and fade out in 0.6 s. The board stays
					// on the stage.
					resetBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
					// allSmsButton may be null. When present, its pressed tints are cleared before
					// the payment board appears.
					if(allSmsButton!=null){
	    		  		for(int i=0;i<allSmsButton.size();i++){
	    		  			allSmsButton.get(i).setColor(1, 1, 1, 1);
	    		  		}
					}
		        	// paymentBoard must already exist when Yes is released, or this throws.
		        	paymentBoard.clearActions();
		        	paymentBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
				}
			});
			resetBoard.addActor(okResetButton);
			
			noResetButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
			noResetButton.setPosition(40, 180);
			noResetButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT){
						noResetButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					
					noResetButton.setColor(1, 1, 1, 1);
					
					resetBoard.clearActions();
					resetBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
					marquee.setVisible(false);
				}
			});
			resetBoard.addActor(noResetButton);
		}
		// Drop any half-run animation and start fully shrunk, so the caller must animate the board
		// in.
		resetBoard.clearActions();
		resetBoard.setScale(0);
		// Adding again moves an existing board to the top of frontStage instead of duplicating it.
		frontStage.addActor(resetBoard);
		
	}
	private void initQuitBoard(){
		if (quitBoard == null) {
			quitBoard = new Table();
			quitBoard.setTransform(true);
			
			// Accepts every touch that reaches the board, so presses on the dialog itself are
			// consumed here.
			quitBoard.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});
			
			Image backImage = new Image(loader.assignRegion("dialog"));
			quitBoard.addActor(backImage);
			quitBoard.setPosition((Game.VIRTUAL_WIDTH - backImage.getWidth())/2, (Game.VIRTUAL_HEIGHT - backImage.getHeight())/2);
			quitBoard.setOrigin(backImage.getWidth()/2, backImage.getHeight()/2);
			
			Label quitLabel = new Label("Bạn muốn thoát game?", new LabelStyle(font20, Color.WHITE));
			quitLabel.setPosition((backImage.getWidth() - quitLabel.getWidth())/2, 70);
			quitBoard.addActor(quitLabel);
			
			okQuitButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_yes_up")), null);
			okQuitButton.setPosition(212, 186);
			okQuitButton.addListener(new ClickListener(){
				
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT){
						okQuitButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// No colour reset is needed because the app is exiting.
					Gdx.app.exit();
				}
				
			});
			
			quitBoard.addActor(okQuitButton);
			
			cancelQuitButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
			cancelQuitButton.setPosition(40, 186);
			cancelQuitButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT){
						cancelQuitButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					
					cancelQuitButton.setColor(1, 1, 1, 1);
					
					quitBoard.clearActions();
					quitBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
					alertMarquee.setVisible(false);
				}
				
			});
			quitBoard.addActor(cancelQuitButton);
		}
		quitBoard.clearActions();
		quitBoard.setScale(0);
		frontStage.addActor(quitBoard);
	}
	
	/**
	 * Builds the back-options menu on first call. Later calls only hide it again and re-add it.
	 */
	private void initBackOptions(){
		if (backOptionsTable == null) {
			backOptionsTable = new Table();
			backOptionsTable.setTransform(true);
			backOptionsTable.setPosition(15, 60);
			Image background = new Image(loader.assignRegion("back_options"));
			backOptionsTable.addActor(background);
			
			TextButtonStyle textBtStytle = new TextButtonStyle();
	        textBtStytle.font = FontFactory.getFont22();
	        textBtStytle.fontColor = Color.WHITE;
	        
	        logoutTextButton = new TextButton("Đăng xuất", textBtStytle);
			logoutTextButton.setBounds(0, 10, 200, 65);
			logoutTextButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Log out before switching to LoginState. The close animation is queued
					// afterwards on this table.
					connector.logout();
					
					parent.changeState("LoginState");
					
					backOptionsTable.clearActions();
					backOptionsTable.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
					
					
				}
				
			});
			backOptionsTable.addActor(logoutTextButton);
	        
			
			exitTextButton = new TextButton("Thoát game", textBtStytle);
			exitTextButton.setBounds(0, 65, 200, 65);
			exitTextButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// exit() only schedules shutdown, so the close animation below is still
					// queued.
					Gdx.app.exit();
					
					backOptionsTable.clearActions();
					backOptionsTable.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
					
				}
				
			});
			backOptionsTable.addActor(exitTextButton);
			
			TextButton closeOptions = new TextButton("Đóng", textBtStytle);
			closeOptions.setBounds(0, 130, 200, 65);
			closeOptions.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					
					backOptionsTable.clearActions();
					backOptionsTable.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
					
				}
				
			});
			backOptionsTable.addActor(closeOptions);
		}
		backOptionsTable.clearActions();
		backOptionsTable.setScale(0);
		frontStage.addActor(backOptionsTable);
	}

    /**
     * Builds the free-coin board on the first call only. Every call, including the first, resets
     * button visibility, stops any running animation, collapses the board to zero scale and puts
     * it on top of frontStage.
     */
    private void initFreeCoinBoard() {
        if (freeCoinBoard == null) {
            freeCoinBoard = new Table();
            // Transform must be on, or the scale actions used to open and close the board would
            // not apply to its children.
            freeCoinBoard.setTransform(true);
            // The event is only marked handled, not stopped, so listeners on the board's own
            // buttons still receive the touch.
            freeCoinBoard.addCaptureListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    return true;// don't forward the touch event to below
                }
            });
            Image backImage = new Image(loader.assignRegion("board_background"));
            freeCoinBoard.addActor(backImage);
            // Centres the board in the virtual screen. For example, an 800 wide screen and a 600
            // wide background give x = 100.
            freeCoinBoard.setPosition((Game.VIRTUAL_WIDTH - backImage.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - backImage.getHeight()) / 2);
            // Scaling happens around this origin, so the board grows and shrinks from its centre.
            freeCoinBoard.setOrigin(backImage.getWidth() / 2, backImage.getHeight() / 2);
            this.boardWidth = backImage.getWidth();
            this.boardHeight = backImage.getHeight();
            closeFreeCoinBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_messenger")), null);
            // Sits 10 px past the background's right edge and 5 px below the board's origin.
            closeFreeCoinBoard.setPosition(backImage.getWidth() - closeFreeCoinBoard.getWidth() + 10.0f, -5.0f);
            closeFreeCoinBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean handled = false;
                    // Only the left button is taken. Returning true is what makes this listener
                    // receive the matching touchUp.
                    if (button == Input.Buttons.LEFT) {
                        closeFreeCoinBoard.setColor(.8f, .8f, .8f, 1f);
                        handled = true;
                    }
                    return handled;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    // This override skips the click-area check, so releasing anywhere after a
                    // press closes the board.
                    closeFreeCoinBoard.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    freeCoinBoard.clearActions();
                    // Closing only shrinks and fades the board; it stays attached to frontStage at
                    // zero scale.
                    freeCoinBoard.addAction(Actions.parallel(
                            Actions.scaleTo(0.0f, 0.0f, 0.4f,
                                    Interpolation.swingIn),
                            Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                    marquee.setVisible(false);
                }
            });
            freeCoinBoard.addActor(closeFreeCoinBoard);
            // font20 is read here, so it must be assigned before the first call.
            freecoinLabel = new Label("", new LabelStyle(font20, Color.WHITE));
            freeCoinBoard.addActor(freecoinLabel);
            shareFbButton = new Button(new TextureRegionDrawable(loader.assignRegion("share_button")), null);
            shareFbButton.setPosition((backImage.getWidth() - shareFbButton.getWidth()) / 2, 150.0f);
            shareFbButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean handled = false;
                    // After a release sets alpha to 0.5, further presses are ignored until the
                    // alpha is set back to 1. The same gate guards the like, invite, rate and
                    // download buttons.
                    if (button == Input.Buttons.LEFT && shareFbButton.getColor().a == 1.0f) {
                        shareFbButton.setColor(.8f, .8f, .8f, 1f);
                        handled = true;
                    }
                    return handled;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    shareFbButton.setColor(1.0f, 1.0f, 1.0f, .5f);
                }
            });
            likeFbButton = new Button(new TextureRegionDrawable(loader.assignRegion("like_button")), null);
            // Like and invite get this spot beside share for now; both are placed again once they
            // are moved into their tab groups.
            likeFbButton.setPosition(shareFbButton.getX() - 10.0f - likeFbButton.getWidth(), shareFbButton.getY());
            likeFbButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean handled = false;
                    if (button == Input.Buttons.LEFT && likeFbButton.getColor().a == 1.0f) {
                        likeFbButton.setColor(.8f, .8f, .8f, 1f);
                        handled = true;
                    }
                    return handled;
                }


                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    likeFbButton.setColor(1.0f, 1.0f, 1.0f, .5f);
                }
            });
            inviteFbButton = new Button(new TextureRegionDrawable(loader.assignRegion("invite_fb_button")), null);
            inviteFbButton.setPosition(shareFbButton.getX() - 10.0f - inviteFbButton.getWidth(), shareFbButton.getY());
            inviteFbButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean handled = false;
                    if (button == Input.Buttons.LEFT && inviteFbButton.getColor().a == 1.0f) {
                        inviteFbButton.setColor(.8f, .8f, .8f, 1f);
                        handled = true;
                    }
                    return handled;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    inviteFbButton.setColor(1.0f, 1.0f, 1.0f, .5f);
                }
            });
            rateButton = new Button(new TextureRegionDrawable(loader.assignRegion("rate_button")), null);
            // Rate and download read share's position from the first setPosition call. They must
            // stay before share is moved into its tab, or they would follow share's new place.
            rateButton.setPosition(shareFbButton.getX() + shareFbButton.getWidth() + 10.0f, shareFbButton.getY());
            rateButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean handled = false;
                    if (button == Input.Buttons.LEFT && rateButton.getColor().a == 1.0f) {
                        rateButton.setColor(.8f, .8f, .8f, 1f);
                        handled = true;
                    }
                    return handled;
                }


                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    rateButton.setColor(1.0f, 1.0f, 1.0f, .5f);
                    ISFSObject params = SFSObject.newInstance();
                    params.putInt("type", 1);
                    // Rate requests bonus type 1; download requests type 2.
                    connector.send("lobby.get_bonus", params, true);
                }
            });
            downloadButton = new Button(new TextureRegionDrawable(loader.assignRegion("down_button")), null);
            // In scene2d y grows upward, so this puts download 5 px above share.
            downloadButton.setPosition(shareFbButton.getX(), shareFbButton.getY() + shareFbButton.getHeight() + 5.0f);
            downloadButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean handled = false;
                    if (button == Input.Buttons.LEFT && downloadButton.getColor().a == 1.0f) {
                        downloadButton.setColor(.8f, .8f, .8f, 1f);
                        handled = true;
                    }
                    return handled;
                }


                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    downloadButton.setColor(1.0f, 1.0f, 1.0f, .5f);
                    ISFSObject params = SFSObject.newInstance();
                    params.putInt("type", 2);
                    connector.send("lobby.get_bonus", params, true);
                }
            });

            Table tbInvite = new Table();
            tbInvite.align(12);
            ScrollPane scrollPane1 = new ScrollPane(tbInvite);
            scrollPane1.setBounds(30.0f, 75.0f, 520.0f, 280.0f);
            scrollPane1.setScrollingDisabled(true, false);
            freeCoinBoard.addActor(scrollPane1);

            LabelStyle labelStyle = new LabelStyle(FontFactory.getFont22(), Color.WHITE);
            LabelStyle labelStyle15 = new LabelStyle(FontFactory.getFont15(), Color.YELLOW);
            Group share = new Group();
            Image imShare = new Image(new TextureRegionDrawable(loader.assignRegion("tab_sms_on")));
            share.addActor(imShare);
            share.addActor(this.shareFbButton);
            // Right-aligns the button 20 px in from the tab edge and centres it vertically. For
            // example, a tab 80 high and a button 40 high give y = 20.
            this.shareFbButton.setPosition(imShare.getWidth() - this.shareFbButton.getWidth() - 20.0f, (imShare.getHeight() / 2) - (this.shareFbButton.getHeight() / 2));
            Label labelTitle = new Label("2. Chia sẻ bài VIP trên Facebook", labelStyle);
            // The title sits at y = 10 with the reward line above it at y = 40.
            labelTitle.setPosition(10.0f, 10.0f);

            share.addActor(labelTitle);

            labelShareDescription = new Label("Mức thưởng: <coin> Xu", labelStyle15);
            labelShareDescription.setPosition(10.0f, 40.0f);
            share.addActor(labelShareDescription);

            Group like = new Group();
            Image imlike = new Image(new TextureRegionDrawable(loader.assignRegion("tab_sms_on")));
            like.addActor(imlike);
            like.addActor(this.likeFbButton);
            this.likeFbButton.setPosition(imlike.getWidth() - this.likeFbButton.getWidth() - 20.0f, (imlike.getHeight() / 2) - (this.likeFbButton.getHeight() / 2));
            Label labelTitlelike = new Label("1. Like Fanpage", labelStyle);
            labelTitlelike.setPosition(10.0f, 10.0f);

            like.addActor(labelTitlelike);

            labelLikeDescription = new Label("Mức thưởng: <coi> Xu", labelStyle15);
            labelLikeDescription.setPosition(10.0f, 40.0f);
            like.addActor(labelLikeDescription);

            Group invite = new Group();
            Image imInvite = new Image(new TextureRegionDrawable(loader.assignRegion("tab_sms_on")));
            invite.addActor(imInvite);
            invite.addActor(this.inviteFbButton);
            this.inviteFbButton.setPosition(imInvite.getWidth() - this.inviteFbButton.getWidth() - 20.0f, (imInvite.getHeight() / 2) - (this.inviteFbButton.getHeight() / 2));
            Label labelInvite = new Label("3. Mời bạn bè tham gia", labelStyle);
            labelInvite.setPosition(10.0f, 10.0f);
            invite.addActor(labelInvite);

            labelInviteDescription = new Label("Mức thưởng: <coin> Xu", labelStyle15);
            labelInviteDescription.setPosition(10.0f, 40.0f);
            invite.addActor(labelInviteDescription);

            // A Group has no preferred size of its own, so each tab is given its background's size
            // before being added. Otherwise its table cell would be laid out with the wrong size.
            like.setSize(imlike.getWidth(), imlike.getHeight());
            share.setSize(imShare.getWidth(), imShare.getHeight());
            invite.setSize(imInvite.getWidth(), imInvite.getHeight());
            // Rows stack top to bottom in the order invite, share, like.
            tbInvite.add(invite).padTop(5);
            tbInvite.row();
            tbInvite.add(share).padTop(5);
            tbInvite.row();
            tbInvite.add(like).padTop(5);
        }
        int loginType = Data.LOGIN_TYPE;
        shareFbButton.setVisible(true);
        likeFbButton.setVisible(true);
        rateButton.setVisible(true);
        inviteFbButton.setVisible(true);
        downloadButton.setVisible(true);
        // Stops a close animation that is still running, so it cannot shrink the board again after
        // it reopens.
        freeCoinBoard.clearActions();
        // The board opens collapsed and only becomes visible once something scales it up.
        freeCoinBoard.setScale(0.0f);
        // Adding an actor that already has a parent detaches it first, so this brings the board
        // back to the top of the stage.
        frontStage.addActor(freeCoinBoard);

    }

    /**
     * Same build-once, reset-every-call pattern as the free-coin board, using the dialog
     * background.
     */
    private void initConfirmBoard() {
        if (confirmTable == null) {
            confirmTable = new Table();
            confirmTable.setTransform(true);
            // As with the free-coin board, buttons on the dialog still get the touch because the
            // event is not stopped.
            confirmTable.addCaptureListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    return true;// don't forward the touch event to below
                }
            });
            Image backImage = new Image(loader.assignRegion("dialog"));
            confirmTable.addActor(backImage);
            confirmTable.setPosition((Game.VIRTUAL_WIDTH - backImage.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - backImage.getHeight()) / 2);
            confirmTable.setOrigin(backImage.getWidth() / 2, backImage.getHeight() / 2);
            confirmLabel = new Label("", new LabelStyle(font20, Color.WHITE));
            confirmTable.addActor(confirmLabel);
            okConfirmButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_yes_up")), null);
            // Both buttons are placed relative to the dialog background's origin, with yes on the
            // right and no on the left.
            okConfirmButton.setPosition(212.0f, 186.0f);
            confirmTable.addActor(okConfirmButton);
            cancelConfirmButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
            cancelConfirmButton.setPosition(40.0f, 186.0f);
            cancelConfirmButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean handled = false;
                    if (button == Input.Buttons.LEFT) {
                        cancelConfirmButton.setColor(.8f, .8f, .8f, 1f);
                        handled = true;
                    }
                    return handled;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    cancelConfirmButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    confirmTable.clearActions();
                    confirmTable.addAction(Actions.parallel(
                            Actions.scaleTo(0.0f, 0.0f, 0.4f,
                                    Interpolation.swingIn),
                            Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                    // alertMarquee is read here, so it must be set before the dialog is first
                    // cancelled.
                    alertMarquee.setVisible(false);
                }
            });
            confirmTable.addActor(cancelConfirmButton);
        }
        confirmTable.clearActions();
        confirmTable.setScale(0.0f);
        frontStage.addActor(confirmTable);
    }

	private void initFriendsBoard() {
		// The board and every child are built once, on the first call; later calls skip this block
		// and only reset the scale and add the board to frontStage again.
		if (friendsBoard == null) {
			// MAIN TABLE
			friendsBoard = new Table();
			// Transform must be on for the scaleTo actions below to have any visible effect, since
			// a non-transformed Table draws its children unscaled.
			friendsBoard.setTransform(true);
			// Claiming every touch on the board stops it from reaching actors behind the board on
			// the same stage.
			friendsBoard.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});

			// BACKGROUND IMAGE
			Image backBoard = new Image(loader.assignRegion("board_background"));
			friendsBoard.addActor(backBoard);
			friendsBoard
					.setPosition((Game.VIRTUAL_WIDTH - backBoard.getWidth()) / 2,
							(Game.VIRTUAL_HEIGHT - backBoard.getHeight()) / 2 + 5);
			// The origin is at the centre of the background, so the open and close scale
			// animations grow and shrink around the middle.
			friendsBoard.setOrigin(backBoard.getWidth() / 2,
					backBoard.getHeight() / 2);

			// HEADER
			// 1. TITLE
			Label label = new Label("BẠN BÈ", new LabelStyle(font30,
					new Color(1, 1, 1, 0.5f)));
			// This local shadows the label field; the field is not assigned here.
			label.setPosition((backBoard.getWidth() - label.getWidth()) / 2,
					15);
			friendsBoard.addActor(label);

			// 2. CLOSE BUTTON
			closeFriendsButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("close_board")), null);
			closeFriendsButton.setPosition(540, 0);
			closeFriendsButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Only a left press is claimed. Returning false means touchUp will not be
					// called for that press.
					if (button == Buttons.LEFT) {
						closeFriendsButton.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					// touchUp is not routed through ClickListener's own handling, so it runs on
					// any release after a left press, even one that ends off the button.
					closeFriendsButton.setColor(1f, 1f, 1f, 1f);
					marquee.setVisible(false);

					// Clearing first stops any running action, such as an opening scale, from
					// competing with the closing animation.
					friendsBoard.clearActions();
					// The scale reaches 0 after 0.4s, while the fade runs for 0.6s. The board
					// stays in the stage afterwards.
					friendsBoard
							.addAction(Actions.parallel(
									Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
									Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			friendsBoard.addActor(closeFriendsButton);

			// 3. Bạn bè
			// TAB 1 - BẠN BÈ
			TextButtonStyle txtStyle = new TextButtonStyle();
			txtStyle.up = new TextureRegionDrawable(
					loader.assignRegion("small_tab_unselect"));
			txtStyle.checked = new TextureRegionDrawable(
					loader.assignRegion("small_tab_select"));
			txtStyle.font = font20;
			txtStyle.fontColor = Color.WHITE;

			friendsContactTab = new TextButton("Bạn bè", txtStyle);
			friendsContactTab.setChecked(true);
			friendsContactTab.setPosition(10, 65);
			friendsContactTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Switching tabs always hides the mail editor as well.
					friendsContact.setVisible(true);
					friendsInbox.setVisible(false);
					friendMailEditor.setVisible(false);
				}
			});
			friendsBoard.addActor(friendsContactTab);

			// TAB 2 - TIN NHẮN
			friendsInboxTab = new TextButton("Tin nhắn", txtStyle);
			friendsInboxTab.setPosition(160, 65);
			friendsInboxTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					friendsContact.setVisible(false);
					friendsInbox.setVisible(true);
					friendMailEditor.setVisible(false);
				}
			});
			friendsBoard.addActor(friendsInboxTab);

			// The group needs no field because each button keeps a reference to it. With its
			// default limits, exactly one of the two tabs is checked at any time.
			new ButtonGroup<TextButton>(friendsContactTab, friendsInboxTab);

			// 4. Ô tìm kiếm bạn
			Image friendSearchEdit = new Image(loader
					.assignRegion("friend_search_edit"));
			friendSearchEdit.setPosition(345, 65);
			friendsBoard.addActor(friendSearchEdit);

			Image friendSearchIcon = new Image(loader
					.assignRegion("friend_search_icon"));
			friendSearchIcon.setPosition(350, 70);
			friendsBoard.addActor(friendSearchIcon);

			// 5. Tìm kiếm bạn
			TextFieldStyle txtFieldStyle = new TextFieldStyle();
			txtFieldStyle.font = font20;
			txtFieldStyle.fontColor = new Color(1, 1, 1, 1);
			txtFieldStyle.messageFontColor = new Color(1, 1, 1, 0.3f);

			friendSearchField = new TextField("", txtFieldStyle);
			friendSearchField.setMessageText("Tìm kiếm bạn bè");
			friendSearchField.setBounds(385, 65,
					friendSearchEdit.getWidth() - 40,
					friendSearchEdit.getHeight());

			friendSearchField
					.setOnscreenKeyboard(parent.getVirtualKeyboard());
			friendSearchField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Buttons.LEFT) {
						parent.getVirtualKeyboard().registerTextField(
								friendSearchField, 0, 0);
						// A press sets a new done listener in place of the previous one, so only
						// the latest search handler runs.
						parent.getVirtualKeyboard().setDoneListener(
								new VirtualKeyboard.OnDoneListener() {
									@Override
									public void done() {
										// CHECK PATTERN VALID
										String parttern = friendSearchField
												.getText().toLowerCase();

										// An empty search restores the full list and selects the
										// last friend. If allFriends is empty, nothing is added
										// and the detail panel keeps its current state.
										if (parttern == null
												|| parttern.length() == 0) {
											friendsContainer.clear();
											for (int i = 0; i < allFriends
													.size(); i++) {
												friendsContainer.add(
														allFriends.get(i))
														.padTop(2);
												friendsContainer.row();

												// select the last friend and run its click handler
												if (i == allFriends.size() - 1) {
													allFriends.get(i)
															.setChecked(true);

													// This assumes the most recently added listener on
													// each friend button is a ClickListener that accepts
													// a null event. A different last listener would
													// throw ClassCastException.
													int size = allFriends.get(i)
															.getListeners()
															.size;
													((ClickListener) allFriends.get(i)
															.getListeners()
															.get(size - 1))
															.clicked(null, 0, 0);
												}

											}

										} else {
											// CHECK FRIEND CONTAINS PATTERN
											List<Button> temps = new ArrayList<Button>();
											// Matching is a case-insensitive prefix test on the
											// button name. For example, "an" matches "Anh" but not
											// "Lan". Every button in allFriends needs a name set,
											// because getName() is lowercased directly.
											for (Button item : allFriends) {
												String name = item.getName()
														.toLowerCase();
												if (name.startsWith(parttern)) {
													temps.add(item);
												}
											}

											friendsContainer.clear();

											// With no match the detail panel is hidden. Otherwise
											// the last match is selected, which updates the detail
											// panel through its click handler.
											if (temps.size() == 0)
												friendsDetail.setVisible(false);

											// UPDATE TO DIALOG
											for (int i = 0; i < temps.size(); i++) {

												friendsContainer.add(
														temps.get(i)).padTop(2);
												friendsContainer.row();

												// select the last match and run its click handler
												if (i == temps.size() - 1) {
													temps.get(i).setChecked(
															true);

													int size = temps.get(i)
															.getListeners()
															.size;
													((ClickListener) temps.get(i)
															.getListeners()
															.get(size - 1))
															.clicked(null, 0, 0);
												}

											}
										}

									}
								});

						return true;
					}
					return false;
				}
			});
			friendsBoard.addActor(friendSearchField);

			// 6. NỘI DUNG
			// BẠN BÈ
			friendsContact = new Table();
			friendsContact.setPosition(5, 108);
			friendsBoard.addActor(friendsContact);

			// LABEL ĐANG TẢI DỮ LIỆU...
			loadFriendLabel = new Label("Đang tải dữ liệu...", new LabelStyle(
					font20, Color.WHITE));
			loadFriendLabel.setPosition(
					(backBoard.getWidth() - loadFriendLabel.getWidth()) / 2,
					130);
			loadFriendLabel.setVisible(false);
			friendsContact.addActor(loadFriendLabel);

			// LIST BẠN BÈ
			friendsContainer = new Table();
			friendsContainer.align(Align.bottom);

			// The friend list sits inside a 270x280 pane on the left, and the detail panel starts
			// at x = 270, right next to it.
			ScrollPane friendsPane = new ScrollPane(friendsContainer);
			friendsPane.setBounds(2, 2, 270, 280);

			friendsContact.addActor(friendsPane);

			// CHI TIẾT BẠN BÈ
			friendsDetail = new Table();
			friendsDetail.setPosition(270, 1);
			friendsDetail.setVisible(false);
			friendsContact.addActor(friendsDetail);

			// 3. CHI TIẾT
			Image detailBack = new Image(loader.assignRegion("friend_content"));
			friendsDetail.addActor(detailBack);

			onlineImage = new TextureRegionDrawable(loader.assignRegion("online"));

			offlineImage = new TextureRegionDrawable(
					loader.assignRegion("offline"));

			friendAvatars = new ArrayList<Image>();
			allFriends = new ArrayList<Button>();

			// 4. TÊN
			friendName = new Label("Name", new LabelStyle(
					FontFactory.getFont20(), Color.BLACK));
			friendName.setAlignment(Align.left);
			friendName.setPosition(130, 50);
			friendsDetail.addActor(friendName);

			// SEND MESSAGE
			// 0. BUTTON SEND FRIEND MESSAGE
			sendFriendsMessageButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("send_massage")), null);
			sendFriendsMessageButton.setPosition(30, 160);
			sendFriendsMessageButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Buttons.LEFT) {
						sendFriendsMessageButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					sendFriendsMessageButton.setColor(1f, 1f, 1f, 1f);

					// hide content in tab1, tab2
					friendsContact.setVisible(false);
					friendsInbox.setVisible(false);

					// show friend mail editor
					friendMailEditor.setVisible(true);

				}
			});
			friendsDetail.addActor(sendFriendsMessageButton);

			// 1. BUTTON REMOVE FRIEND
			removeFriendsButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("remove_friend")), null);
			removeFriendsButton.setPosition(170, 160);
			removeFriendsButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Buttons.LEFT) {
						removeFriendsButton.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					removeFriendsButton.setColor(1f, 1f, 1f, 1f);

					// DELETE FRIEND
					ISFSObject params = SFSObject.newInstance();
					params.putUtfString("friend", friendID);
					// This only sends the request and does not change the local list.
					connector.send("lobby.delete_friend", params, true);
				}
			});
			friendsDetail.addActor(removeFriendsButton);

			// HỘP THƯ
			friendsInbox = new Table();
			friendsInbox.setPosition(5, 100);
			friendsInbox.setVisible(false);
			friendsBoard.addActor(friendsInbox);

			friendMails = new ArrayList<Button>();
			friendContentMails = new ArrayList<String>();

			// LABEL ĐANG TẢI DỮ LIỆU...
			loadFriendMessageLabel = new Label("Đang tải dữ liệu...",
					new LabelStyle(font20, Color.WHITE));
			loadFriendMessageLabel.setPosition(
					(backBoard.getWidth() - loadFriendMessageLabel.getWidth())
							/ 2, 138);
			loadFriendMessageLabel.setVisible(false);
			friendsInbox.addActor(loadFriendMessageLabel);

			// friends mail list
			friendsMailContainer = new Table();
			friendsMailContainer.align(Align.bottom);

			friendsMailScroll = new ScrollPane(friendsMailContainer);
			friendsMailScroll.setBounds(55, 10, 470, 250);
			// The mail list scrolls vertically only.
			friendsMailScroll.setScrollingDisabled(true, false);
			friendsInbox.addActor(friendsMailScroll);

			// 2. NỘI DUNG THƯ
			friendsMailContent = new Table();
			friendsMailContent.setPosition(10, 0);
			friendsMailContent.setVisible(false);

			Image mailContentBack = new Image(
					loader.assignRegion("content_mail"));
			mailContentBack.setPosition(0, 8);
			friendsMailContent.addActor(mailContentBack);

			friendsInbox.addActor(friendsMailContent);

			// NÚT ĐÓNG
			closeFriendsMailButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("close_messenger")), null);
			closeFriendsMailButton.setPosition(425, 0);
			closeFriendsMailButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Buttons.LEFT) {
						closeFriendsMailButton
								.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					closeFriendsMailButton.setColor(1f, 1f, 1f, 1f);
					friendsMailContent.clearActions();
					// setVisible(false) runs as the last step of the sequence so the content can
					// stay on screen while it fades. The content is left at alpha 0.
					friendsMailContent
							.addAction(Actions.sequence(
									Actions.alpha(0, 0.6f, Interpolation.fade),
									Actions.run(new Runnable() {
										@Override
										public void run() {
											friendsMailContent
													.setVisible(false);
										}
									})));

					// The mail list is shown immediately, while the content is still fading out
					// over it.
					friendsMailScroll.setVisible(true);
				}
			});
			friendsMailContent.addActor(closeFriendsMailButton);

			// 0. BUTTON XOA THU
			deleteFriendMailButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("button_delete_up")), null);
			deleteFriendMailButton.setPosition(
					mailContentBack.getWidth() + 5, 200);
			deleteFriendMailButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean result = false;
					if (button == Buttons.LEFT) {
						deleteFriendMailButton
								.setColor(0.8f, 0.8f, 0.8f, 1f);
						result = true;
					}
					return result;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					deleteFriendMailButton.setColor(1f, 1f, 1f, 1f);

					// SEND TO SERVER delete
					ISFSObject params = SFSObject.newInstance();
					// friendMailID identifies the mail currently open in the content view.
					params.putInt("id", friendMailID);
					connector.send("lobby.delete_friend_message", params, true);

					// HIDE MAIL CONTENT
					friendsMailContent.clearActions();
					friendsMailContent
							.addAction(Actions.sequence(
									Actions.alpha(0, 0.6f, Interpolation.fade),
									Actions.run(new Runnable() {
										@Override
										public void run() {
											friendsMailContent
													.setVisible(false);
										}
									})));
					friendsMailScroll.setVisible(true);
				}
			});
			friendsMailContent.addActor(deleteFriendMailButton);

			// 1. BUTTON REPLY MAIL
			replyFriendMailButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("button_reply_up")), null);
			replyFriendMailButton.setPosition(mailContentBack.getWidth() + 5,
					250);
			replyFriendMailButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean result = false;
					if (button == Buttons.LEFT) {
						// The pressed tint on this button also lowers alpha to 0.8.
						replyFriendMailButton.setColor(0.8f, 0.8f, 0.8f,
								0.8f);
						result = true;
					}
					return result;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					replyFriendMailButton.setColor(1f, 1f, 1f, 1f);

					// HIDE CONTENT, TABLE, ...
					friendsContact.setVisible(false);
					friendsInbox.setVisible(false);

					// SHOW REPLY EDITOR
					friendMailEditor.setVisible(true);
					// setChecked fires a change event, not clicked, so the tab's own visibility
					// handler does not run. That is why visibility is set by hand above. Through
					// the group, this also unchecks the inbox tab.
					friendsContactTab.setChecked(true);

					// RESET TEXT AREA
					friendMessageArea.setText("");
				}
			});
			friendsMailContent.addActor(replyFriendMailButton);

			// 2. MAIL CONTENT

			friendsMailContentContainer = new Table();
			friendsMailContentContainer.align(Align.bottomLeft);

			ScrollPane mailContentScroll = new ScrollPane(
					friendsMailContentContainer);
			mailContentScroll.setBounds(20, 40, 420, 250);
			mailContentScroll.setScrollingDisabled(true, false);
			friendsMailContent.addActor(mailContentScroll);

			friendsMailLabel = new Label("", new LabelStyle(
					FontFactory.getFont20(), Color.WHITE));
			friendsMailContentContainer.add(friendsMailLabel);

			// SOẠN THƯ
			friendMailEditor = new Table();
			friendMailEditor.setPosition(5, 100);
			friendMailEditor.setVisible(false);
			friendsBoard.addActor(friendMailEditor);

			// 0. EDITOR BACKGROUND
			Image commentBackground = new Image(loader
					.assignRegion("background_friend_mail"));
			commentBackground.setPosition(45, 10);
			friendMailEditor.addActor(commentBackground);

			// 1. MESSAGE TEXT AREA
			TextFieldStyle txtFieldStyle1 = new TextFieldStyle();
			txtFieldStyle1.font = FontFactory.getFont22();
			txtFieldStyle1.fontColor = Color.WHITE;
			txtFieldStyle1.messageFont = FontFactory.getFont22();
			txtFieldStyle1.messageFontColor = new Color(1, 1, 1, 0.3f);

			friendMessageArea = new TextArea("", txtFieldStyle1);
			friendMessageArea.setBounds(50, 10, 485, 220);
			friendMessageArea.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// This registers on any touch, of any button, and claims the touch.
					parent.getVirtualKeyboard().registerTextField(
							friendMessageArea, 0, 1);
					return true;
				}
			});
			friendMailEditor.addActor(friendMessageArea);

			// 3. CLOSE EDITOR
			closeFriendMessageEditorButton = new Button(
					new TextureRegionDrawable(loader
							.assignRegion("button_no_up")), null);
			closeFriendMessageEditorButton.setPosition(100,
					commentBackground.getY() + commentBackground.getHeight()
							+ 5);
			closeFriendMessageEditorButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Buttons.LEFT) {
						closeFriendMessageEditorButton.setColor(0.8f, 0.8f,
								0.8f, 1);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					closeFriendMessageEditorButton
							.setColor(1f, 1f, 1f, 1f);
					friendsContact.setVisible(true);
					// Closing always returns to the contacts view, even when the editor was opened
					// by replying from the inbox.
					friendMailEditor.setVisible(false);
					friendsInbox.setVisible(false);
				}
			});
			friendMailEditor.addActor(closeFriendMessageEditorButton);

			// 4. SEND MAIL
			sendFriendMessageButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("button_ok_up")), null);
			sendFriendMessageButton.setPosition(340,
					commentBackground.getY() + commentBackground.getHeight()
							+ 5);
			sendFriendMessageButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Buttons.LEFT) {
						sendFriendMessageButton.setColor(0.8f, 0.8f, 0.8f,
								1);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					sendFriendMessageButton.setColor(1f, 1f, 1f, 1f);

					// CHECK MESSAGE TEXT AREA
					String message = friendMessageArea.getText();
					// A message must be 1 to 200 characters long, counted as Java chars. For
					// example, a 201-character message gets the length toast and is not sent.
					if (message == null || message.length() <= 0) {
						toast("Bạn chưa nhập nội dung!");
					} else {
						if (message.length() > 200) {
							toast("Nội dung không được quá 200 ký tự!");
						} else {
							// SEND SERVER
							ISFSObject params = SFSObject.newInstance();
							// The recipient is friendID, the same id the remove button sends.
							// After sending, the editor stays open and keeps its text.
							params.putUtfString("recipient", friendID);
							params.putUtfString("content", message);
							connector.send("lobby.send_message", params, true);
						}
					}
				}
			});
			friendMailEditor.addActor(sendFriendMessageButton);

		}

		// Clearing first stops a close animation that is still running from shrinking the board
		// again. The board then starts at scale 0, so it stays invisible until an action scales it
		// up.
		friendsBoard.clearActions();
		friendsBoard.setScale(0);
		// Adding an actor that already belongs to frontStage moves it to the top of the draw
		// order, so repeated calls bring the board to the front.
		frontStage.addActor(friendsBoard);
		
	}

    /**
     * The board is built only on the first call. Every call then clears pending actions, collapses
     * it to scale 0 and re-adds it to the front stage. It stays invisible until an action scales
     * it back up.
     */
    private void initChangePassBoard() {
        if (this.changePassBoard == null) {
            this.changePassBoard = new Table();
            // Returning true swallows touches on the board's empty areas so they do not reach
            // actors behind it.
            this.changePassBoard.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            // Transform must stay on, otherwise the Table ignores its scale when drawing and the
            // open and close animations would not show.
            this.changePassBoard.setTransform(true);
            final Image background = new Image(loader.assignRegion("board_background"));
            this.changePassBoard.addActor(background);
            this.changePassBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2f, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2f + 5);
            // A centred origin makes the scale animation grow and shrink around the middle of the
            // board.
            this.changePassBoard.setOrigin(background.getWidth() / 2f, background.getHeight() / 2f);
            this.closeChangePassBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            this.closeChangePassBoard.setPosition(540, 0);
            this.closeChangePassBoard.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean handled;
                    // Only the primary button starts a press. For other buttons false is returned,
                    // so touchUp is never delivered to this listener.
                    if (button == 0) {
                        LobbyScene.this.closeChangePassBoard.setColor(0.8f, 0.8f, 0.8f, 1);
                        handled = true;
                    } else handled = false;
                    return handled;
                }

                @Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    LobbyScene.this.closeChangePassBoard.setColor(1, 1, 1, 1);
                    LobbyScene.this.marquee.setVisible(false);
                    LobbyScene.this.changePassBoard.clearActions();
                    // Closing scales to 0 in 0.4 s while fading out over 0.6 s. The board stays in
                    // the stage, only collapsed and transparent.
                    LobbyScene.this.changePassBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
            });
            this.changePassBoard.addActor(this.closeChangePassBoard);
            final Image imgChangePass = new Image(loader.assignRegion("doi_mat_khau"));
            imgChangePass.setPosition((background.getWidth() - imgChangePass.getWidth()) / 2.0f, 20);
            this.changePassBoard.addActor(imgChangePass);
            final TextureRegion upRegion = loader.assignRegion("edittext");
            final TextField.TextFieldStyle txfStyle = new TextField.TextFieldStyle();
            txfStyle.font = FontFactory.getFont20();
            txfStyle.fontColor = Color.WHITE;
            txfStyle.background = new TextureRegionDrawable(upRegion);
            txfStyle.background.setLeftWidth(10);
            // A cursor drawable is set only on desktop.
            if (GameBai.platform == GameBai.Platform.Desktop) txfStyle.cursor = new TextureRegionDrawable(loader.assignRegion("cursor"));
            this.oldPassField = new TextField("", txfStyle);
            // getRegionWidth() / 2 is integer division. With an odd width such as 301, the field
            // sits 0.5 px off centre.
            this.oldPassField.setPosition(background.getWidth() / 2.0f - upRegion.getRegionWidth() / 2, 90);
            this.oldPassField.setWidth(upRegion.getRegionWidth());
            this.oldPassField.setHeight(upRegion.getRegionHeight());
            this.oldPassField.setMessageText("Mật khẩu cũ");
            this.oldPassField.setPasswordMode(true);
            this.oldPassField.setPasswordCharacter('*');
            this.oldPassField.setOnscreenKeyboard(this.parent.getVirtualKeyboard());
            this.oldPassField.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    LobbyScene.this.parent.getVirtualKeyboard().registerTextField(LobbyScene.this.oldPassField, 2, 0);
                    return true;
                }
            });
            this.changePassBoard.addActor(this.oldPassField);
            this.newPassField = new TextField("", txfStyle);
            // Each field sits one region height plus 20 px past the previous one. With a height of
            // 50 the fields land at 90, 160 and 230, and OK at 300.
            this.newPassField.setPosition(background.getWidth() / 2.0f - upRegion.getRegionWidth() / 2, this.oldPassField.getY() + upRegion.getRegionHeight() + 20);
            this.newPassField.setWidth(upRegion.getRegionWidth());
            this.newPassField.setHeight(upRegion.getRegionHeight());
            this.newPassField.setMessageText("Mật khẩu mới");
            this.newPassField.setPasswordMode(true);
            this.newPassField.setPasswordCharacter('*');
            this.newPassField.setOnscreenKeyboard(this.parent.getVirtualKeyboard());
            this.newPassField.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    LobbyScene.this.parent.getVirtualKeyboard().registerTextField(LobbyScene.this.newPassField, 2, 0);
                    return true;
                }
            });
            this.changePassBoard.addActor(this.newPassField);
            this.confirmPassField = new TextField("", txfStyle);
            this.confirmPassField.setPosition(background.getWidth() / 2.0f - upRegion.getRegionWidth() / 2, this.newPassField.getY() + upRegion.getRegionHeight() + 20);
            this.confirmPassField.setWidth(upRegion.getRegionWidth());
            this.confirmPassField.setHeight(upRegion.getRegionHeight());
            this.confirmPassField.setMessageText("Nhập lại mật khẩu");
            this.confirmPassField.setPasswordMode(true);
            this.confirmPassField.setPasswordCharacter('*');
            this.confirmPassField.setOnscreenKeyboard(this.parent.getVirtualKeyboard());
            this.confirmPassField.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    LobbyScene.this.parent.getVirtualKeyboard().registerTextField(LobbyScene.this.confirmPassField, 2, 0);
                    return true;
                }
            });
            this.changePassBoard.addActor(this.confirmPassField);
            this.okChangePassButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
            this.okChangePassButton.setPosition(background.getWidth() / 2.0f - this.okChangePassButton.getWidth() / 2.0f, this.confirmPassField.getY() + upRegion.getRegionHeight() + 20);
            this.okChangePassButton.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean handled;
                    if (button == 0) {
                        LobbyScene.this.okChangePassButton.setColor(0.8f, 0.8f, 0.8f, 1);
                        handled = true;
                    } else handled = false;
                    return handled;
                }

                @Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    LobbyScene.this.okChangePassButton.setColor(1, 1, 1, 1);
                    final String oldPass = LobbyScene.this.oldPassField.getText();
                    final String newPass = LobbyScene.this.newPassField.getText();
                    final String confPass = LobbyScene.this.confirmPassField.getText();
                    // The fields are checked in order: old, new, confirm. Only the first empty one
                    // gets a toast, and null counts as empty. The mismatch check runs only when
                    // all three are filled. Only the old and new passwords are sent.
                    if (oldPass != null && oldPass.length() > 0) if (newPass != null && newPass.length() > 0) if (confPass != null && confPass.length() > 0) if (!confPass.equals(newPass)) LobbyScene.this.toast("Xác nhận mật khẩu mới không chính xác!"); else {
                        // The board closes before the request is sent, so the result has to be
                        // reported elsewhere.
                        LobbyScene.this.marquee.setVisible(false);
                        LobbyScene.this.changePassBoard.clearActions();
                        LobbyScene.this.changePassBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
                        final ISFSObject params = new SFSObject();
                        params.putUtfString("old_password", oldPass);
                        params.putUtfString("new_password", newPass);
                        LobbyScene.this.connector.send("lobby.change_pass", params, true);
                    } else LobbyScene.this.toast("Chưa xác nhận mật khẩu mới!"); else LobbyScene.this.toast("Chưa nhập mật khẩu mới!"); else LobbyScene.this.toast("Chưa nhập mật khẩu cũ!");
                }
            });
            this.changePassBoard.addActor(this.okChangePassButton);
        }
        this.changePassBoard.clearActions();
        this.changePassBoard.setScale(0f);
        this.frontStage.addActor(this.changePassBoard);
    }

    private void initTopRichBoard() {
        if (this.topRichBoard == null) {
            this.topRichBoard = new Table();
            this.topRichBoard.setTransform(true);
            // This swallows touches on the board so actors underneath are not triggered.
            this.topRichBoard.addListener(new InputListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            final Image background = new Image(loader.assignRegion("bigbg"));
            this.topRichBoard.addActor(background);
            this.topRichBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2f, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2f + 10);
            this.topRichBoard.setOrigin(background.getWidth() / 2f, background.getHeight() / 2f);
            this.closeTopRichBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            // The close button is aligned to the right edge of the background and hangs 5 px
            // beyond it.
            this.closeTopRichBoard.setPosition(background.getWidth() - this.closeTopRichBoard.getWidth() + 5, 0);
            this.closeTopRichBoard.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean handled;
                    if (button == 0) {
                        LobbyScene.this.closeTopRichBoard.setColor(0.8f, 0.8f, 0.8f, 1);
                        handled = true;
                    } else handled = false;
                    return handled;
                }

                @Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    LobbyScene.this.closeTopRichBoard.setColor(1, 1, 1, 1);
                    LobbyScene.this.marquee.setVisible(false);
                    LobbyScene.this.topRichBoard.clearActions();
                    LobbyScene.this.topRichBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
            });
            this.topRichBoard.addActor(this.closeTopRichBoard);
            final Image backgroundContent = new Image(loader.assignRegion("bigInnerbg"));
            // The inner background is anchored 30 px in from the far edges of the outer one on
            // both axes.
            backgroundContent.setPosition(background.getWidth() - backgroundContent.getWidth() - 30, background.getHeight() - backgroundContent.getHeight() - 30);
            this.topRichBoard.addActor(backgroundContent);
            final Image titleTopRichContent = new Image(loader.assignRegion("toptab"));
            titleTopRichContent.setPosition(background.getWidth() / 2.0f - titleTopRichContent.getWidth() / 2.0f - 3, 83);
            this.topRichBoard.addActor(titleTopRichContent);
            final Image title = new Image(loader.assignRegion("top_money"));
            title.setPosition((background.getWidth() - title.getWidth()) / 2.0f, 30);
            this.topRichBoard.addActor(title);
            final Image titleContentLabelTop = new Image(loader.assignRegion("toplabel"));
            final Image titleContentLabelName = new Image(loader.assignRegion("ten_dai_gia"));
            final Image titleContentLabelCoin = new Image(loader.assignRegion("so_xu"));
            // The column headers sit 20, 150 and 500 px from the tab's left edge and are each
            // centred vertically on it.
            titleContentLabelTop.setPosition(titleTopRichContent.getX() + 20, titleTopRichContent.getY()
                    + titleTopRichContent.getHeight() / 2.0f - titleContentLabelTop.getHeight() / 2.0f);
            this.topRichBoard.addActor(titleContentLabelTop);
            titleContentLabelName.setPosition(titleTopRichContent.getX() + 150, titleTopRichContent.getY()
                    + titleTopRichContent.getHeight() / 2.0f - titleContentLabelName.getHeight() / 2.0f);
            this.topRichBoard.addActor(titleContentLabelName);
            titleContentLabelCoin.setPosition(titleTopRichContent.getX() + 500, titleTopRichContent.getY()
                    + titleTopRichContent.getHeight() / 2.0f - titleContentLabelCoin.getHeight() / 2.0f);
            this.topRichBoard.addActor(titleContentLabelCoin);
            this.topRichContainer = new Table();
            // 4 is Align.bottom, so rows gather at that edge when they are shorter than the pane.
            this.topRichContainer.align(4);
            this.topRichScroll = new ScrollPane(this.topRichContainer);
            // Horizontal scrolling is disabled; the list only scrolls vertically.
            this.topRichScroll.setScrollingDisabled(true, false);
            this.topRichScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            // The list spans the tab width plus 10 px on each side, starts 1 px past the tab and
            // is 270 px tall.
            this.topRichScroll.setBounds(titleTopRichContent.getX() - 10, titleTopRichContent.getY() + titleTopRichContent.getHeight() + 1,
                    titleTopRichContent.getWidth() + 20, 270);
            this.topRichBoard.addActor(this.topRichScroll);
            this.topRichLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(this.font20, Color.WHITE));
            this.topRichLoadingLabel.setPosition((background.getWidth() - this.topRichLoadingLabel.getWidth()) / 2.0f, 200);
            this.topRichBoard.addActor(this.topRichLoadingLabel);
        }
        this.topRichBoard.clearActions();
        this.topRichBoard.setScale(0f);
        this.frontStage.addActor(this.topRichBoard);
    }

    private void initTopResetBoard() {
        if (this.topResetBoard == null) {
            this.topResetBoard = new Table();
            this.topResetBoard.setTransform(true);
            this.topResetBoard.addListener(new InputListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            final Image background = new Image(loader.assignRegion("board_background"));
            this.topResetBoard.addActor(background);
            this.topResetBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2f, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2f + 5);
            this.topResetBoard.setOrigin(background.getWidth() / 2f, background.getHeight() / 2f);
            this.closeTopResetBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            this.closeTopResetBoard.setPosition(540, 0);
            this.closeTopResetBoard.addListener(new ClickListener() {
                @Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean handled;
                    if (button == 0) {
                        LobbyScene.this.closeTopResetBoard.setColor(0.8f, 0.8f, 0.8f, 1);
                        handled = true;
                    } else handled = false;
                    return handled;
                }

                @Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    LobbyScene.this.closeTopResetBoard.setColor(1, 1, 1, 1);
                    LobbyScene.this.marquee.setVisible(false);
                    LobbyScene.this.topResetBoard.clearActions();
                    LobbyScene.this.topResetBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
            });
            this.topResetBoard.addActor(this.closeTopResetBoard);
            final Label title = new Label("TOP PHÁ SẢN", new Label.LabelStyle(this.font30, new Color(1, 1, 1, 0.5f)));
            title.setPosition((background.getWidth() - title.getWidth()) / 2.0f, 25);
            this.topResetBoard.addActor(title);
            this.topResetContainer = new Table();
            this.topResetContainer.align(4);
            this.topResetScroll = new ScrollPane(this.topResetContainer);
            this.topResetScroll.setScrollingDisabled(true, false);
            this.topResetScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            this.topResetScroll.setBounds(10, 75, 550, 270);
            this.topResetBoard.addActor(this.topResetScroll);
            this.topResetLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(this.font15, Color.WHITE));
            this.topResetLoadingLabel.setPosition((background.getWidth() - this.topResetLoadingLabel.getWidth()) / 2.0f, 180);
            this.topResetBoard.addActor(this.topResetLoadingLabel);
        }
        this.topResetBoard.clearActions();
        this.topResetBoard.setScale(0f);
        this.frontStage.addActor(this.topResetBoard);
    }

    @Override
	public void onErrorDispatched(String message) {
        // The message is wrapped to the dialog width less 40 px, measured with the 22 px font.
        final String s = Utils.alignString(message, this.dialogWidth - 40, FontFactory.getFont22());
        this.alertLabel.setText(s);
        this.alertLabel.pack();
        // The label is centred across the dialog and vertically in the space above the OK button
        // and a 10 px gap. For example, with height 300, button 60 and label 40, y = (300 - 60 -
        // 10 - 40) / 2 = 95.
        this.alertLabel.setPosition((this.dialogWidth - this.alertLabel.getWidth()) / 2.0f, (this.dialogHeight - this.okButton.getHeight()
                        - 10 - this.alertLabel.getHeight()) / 2.0f);
        // This removes every listener on the button, including the press-state listener that
        // Button adds itself. After an error the only action left on OK is quitting the app.
        this.okButton.clearListeners();
        this.okButton.addListener(new ClickListener() {
            @Override
			public void clicked(InputEvent event, float x, float y) {
                Gdx.app.exit();
            }
        });
        this.alertBoard.clearActions();
        this.alertBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));
        // Only one marquee is shown at a time: the lobby marquee is hidden and the alert one takes
        // over.
        if (this.marquee.isVisible()) this.marquee.setVisible(false);
        this.alertMarquee.setVisible(true);
    }

    @Override
	public void load() {
        this.loader.load();
    }

    @Override
	public void unload() {
        this.loader.unload();
    }

    private void drawAdvertisement(final SpriteBatch batch) {
        final BitmapFont.TextBounds textBound = FontFactory.getFont20().getBounds(this.adString);
        this.adPosX = this.adImage.getX() + 5;
        this.adPosY = this.adImage.getY() + (this.adImage.getHeight() - textBound.height) / 2.0f - 2;
        // A negative adTime means the scroll is paused. While running, the text moves left by
        // ADVERTISEMENT_SPEED * adTime until it has travelled its width plus the 80 px gap. For
        // example, at speed 50 and width 320 the cycle ends once adTime passes 8. The position is
        // then set so the second copy sits exactly where the first one began, so the pause shows
        // no jump.
        if (this.adTime >= 0) if (Constants.ADVERTISEMENT_SPEED * this.adTime > textBound.width + 80) {
            this.adPosX -= textBound.width + 80;
            this.adTime = -1;
            this.adWaitingTime = 0;
        } else this.adPosX -= Constants.ADVERTISEMENT_SPEED * this.adTime;
        // The batch is flushed before the clip is pushed, so sprites already queued are not cut by
        // it. It is flushed again before the pop, so the two text draws are rendered while the
        // clip is still active.
        batch.flush();
        final Rectangle scissor = new Rectangle();
        // The clip rectangle is the ad image inset by 5 px on the left and right. Text that
        // scrolls past either side is hidden.
        final Rectangle bound = new Rectangle(this.adImage.getX() + 5, this.adImage.getY(), this.adImage.getWidth() - 10,
                this.adImage.getHeight());
        // This converts the local rectangle to screen pixels through the scene camera, the
        // viewport offset and the batch transform. The scissor therefore follows any letterboxing.
        ScissorStack.calculateScissors(this.parent.getCamera(), this.parent.getViewPort().x, this.parent.getViewPort().y, this.parent.getViewPort().width,
                this.parent.getViewPort().height, batch.getTransformMatrix(), bound, scissor);
        ScissorStack.pushScissors(scissor);
        FontFactory.getFont20().setColor(Color.WHITE);
        FontFactory.getFont20().draw(batch, this.adString, this.adPosX, this.adPosY);
        // The second copy trails the first by the text width plus 80 px, so the strip wraps
        // without an empty stretch while scrolling.
        FontFactory.getFont20().draw(batch, this.adString, this.adPosX + textBound.width + 80, this.adPosY);
        batch.flush();
        ScissorStack.popScissors();
    }

    // Cuts the name so it fits the width, appending "..." when shortened.
    private String checkLengthOfString(final String userName, final BitmapFont font, final float width) {
        final char[] ch = userName.toCharArray();
        String result = "";
        String temp = "";
        // This is the width reserved for the ellipsis.
        final float off = font.getBounds("...").width;
        for (int i = 0; i < ch.length; i++) {
            temp = temp + ch[i];
            final BitmapFont.TextBounds bound = font.getBounds(temp);
            if (bound.width > width - off) break;
            result = result + ch[i];
        }
        // The ellipsis is appended only when at least one character was dropped.
        if (result.length() != userName.length()) result = result + "...";
        return result;
    }

	// Initialize
	private void initGameRule() {
		// remove all rule buttons
		listRuleButtonsContainer.clear();

		// Every rule button is laid out at 127 x 100 with 5 px left padding.
		int size = Data.ACTIVE_GAMES.size(), sizeButonRule = 100, padLeftSize = 5;

		// Walks ACTIVE_GAMES from last to first, so the buttons are added in reverse list order.
		// The first entry (i == 0) is handled last, and its rule text is what stays in the title
		// and content labels. An empty list leaves no buttons and the labels unchanged.
		for (int i = size - 1; i >= 0; i--) {
			int gameId = Data.ACTIVE_GAMES.get(i).intValue();

			switch (gameId) {
			case 0: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÁ LẢ");
					gameRuleContentLabel.setText(Documents.getRule(0));
					talaRuleButton.setChecked(true);
				}
				talaRuleButton.setChecked(true);
				listRuleButtonsContainer.add(talaRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 3: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI BA CÂY");
					gameRuleContentLabel.setText(Documents.getRule(3));
					bacayRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(bacayRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 2: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TLĐL");
					gameRuleContentLabel.setText(Documents.getRule(2));
					tldlRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(tldlRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 5: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÌ TỐ");
					gameRuleContentLabel.setText(Documents.getRule(5));
					xitoRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(xitoRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 4: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI POKER");
					gameRuleContentLabel.setText(Documents.getRule(4));
					pokerRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(pokerRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 6: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI LIÊNG");
					gameRuleContentLabel.setText(Documents.getRule(6));
					liengRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(liengRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 7: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI SÂM");
					gameRuleContentLabel.setText(Documents.getRule(7));
					samRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(samRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 8: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI MẬU BINH");
					gameRuleContentLabel.setText(Documents.getRule(8));
					maubinhRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(maubinhRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 10: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TLMN");
					gameRuleContentLabel.setText(Documents.getRule(10));
					tlmnRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(tlmnRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 11: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÓC ĐĨA");
					gameRuleContentLabel.setText(Documents.getRule(11));
					xocdiaRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(xocdiaRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}

			case 12: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÀI XỈU");
					gameRuleContentLabel.setText(Documents.getRule(12));
					taixiuRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(taixiuRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			// Ids without a case here, such as 1 or 9, get no rule button.
			default:
				break;
			}
		}
	}

	/**
	 * Builds the SMS buttons from the parent's SMS info. If that info is null, nothing changes and
	 * the lists keep their last buttons.
	 */
	private void initSms() {
		Sms[] sms = ((GameBai) parent).getSmsInfo();

		if (sms != null) {
			// Login type 1 is keyed by Data.ID, and any other type by Data.USER_NAME.
			String name = Data.LOGIN_TYPE == 1 ? Data.ID : Data.USER_NAME;
			// Rebuilds only when the login name differs from the one the current buttons were
			// built for. Otherwise the existing buttons, and their sent state, are kept.
			if (!username.equals(name)) {
				cheapSmsButton = new ArrayList<>();
				allSmsButton = new ArrayList<>();

				username = Data.LOGIN_TYPE == 1 ? Data.ID : Data.USER_NAME;

				for (int i = 0; i < sms.length; i++) {
					TextureRegion up = loader.assignRegion("tab_sms_on"), down = loader.assignRegion("tab_sms_down");
					// Copied into finals so the click listeners can capture them.
					final String number = sms[i].number, syntax = sms[i].syntax;
					final long cost = sms[i].cost;

					final Button smsButton = new Button(new TextureRegionDrawable(up), new TextureRegionDrawable(down));
					smsButton.addListener(new ClickListener() {
						public void clicked(InputEvent event, float x, float y) {
							// The cost is formatted with the default locale's grouping. The text
							// is wrapped to fit the dialog width minus 30 px.
							String message = Utils.alignString("Bạn có chắc chắn gửi một tin nhắn " + NumberFormat.getInstance().format(cost) + "Đ không?", dialogWidth - 30, FontFactory.getFont22());
							confirmLabel.setText(message);
							confirmLabel.pack();
							// Centres the message horizontally at y = 60 inside the dialog.
							confirmLabel.setPosition((dialogWidth - confirmLabel.getWidth()) / 2, 60);

							okConfirmButton.clearListeners();
							okConfirmButton.addListener(new ClickListener() {
								public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
									// Only a left-button press is claimed. Returning false for
									// other buttons means touchUp never runs for them.
									if (button == Input.Buttons.LEFT) {
										okConfirmButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
										return true;
									} else {
										return false;
									}
								}

								public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
									okConfirmButton.setColor(1f, 1f, 1f, 1f);
									confirmTable.clearActions();
									// Hides the dialog by shrinking it to zero scale and fading it
									// out together.
									confirmTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, .4f, Interpolation.swingIn), Actions.alpha(0, .6f, Interpolation.fade)));
									alertMarquee.setVisible(false);

									// a dimmed button marks an SMS that was already sent
									if (telephone != null) {
										// Sends only while the button is still fully opaque. A
										// second confirm on the same button therefore sends
										// nothing. With no telephone, nothing is sent and the
										// button is not dimmed.
										if (smsButton.getColor().a == 1) {
											smsButton.setColor(1.0f, 1.0f, 1.0f, 0.3f);
											telephone.sendSms(number, syntax, null);
										}
									}
								}
							});

							confirmTable.clearActions();
							// Shows the dialog by scaling it back to 1 and fading it in together.
							confirmTable.addAction(Actions.parallel(Actions.scaleTo(1, 1, .4f, Interpolation.swingOut), Actions.alpha(1, .6f, Interpolation.fade)));
							// The normal marquee is hidden so that only the alert marquee shows
							// while the dialog is up.
							if (marquee.isVisible()) {
								marquee.setVisible(false);
							}
							alertMarquee.setVisible(true);
						}
					});

					Table temp1 = new Table();
					temp1.align(Align.left);

					Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont22(), Color.WHITE);
					temp1.add(new Label("SMS", labelStyle));

					labelStyle = new Label.LabelStyle(FontFactory.getFont22(), Color.RED);
					temp1.add(new Label(sms[i].cost + "Đ:", labelStyle)).padLeft(10);

					labelStyle = new Label.LabelStyle(FontFactory.getFont22(), Color.ORANGE);
					temp1.add(new Label("" + sms[i].money, labelStyle)).padLeft(10);

					// Positions are relative to the button. The price row sits at y = 20 and the
					// syntax row at y = 50.
					temp1.setPosition(20, 20);
					smsButton.addActor(temp1);

					Table temp2 = new Table();
					temp2.align(Align.left);

					labelStyle = new Label.LabelStyle(font15, new Color(1f, 1f, 1f, .5f));
					temp2.add(new Label("Soạn tin: ", labelStyle));

					labelStyle = new Label.LabelStyle(font15, Color.WHITE);
					temp2.add(new Label(syntax, labelStyle)).padLeft(10);

					labelStyle = new Label.LabelStyle(font15, new Color(1f, 1f, 1f, .5f));
					temp2.add(new Label("gửi", labelStyle)).padLeft(5);

					labelStyle = new Label.LabelStyle(font15, Color.WHITE);
					temp2.add(new Label(sms[i].number, labelStyle)).padLeft(5);

					temp2.setPosition(20, 50);
					smsButton.addActor(temp2);

					allSmsButton.add(smsButton);

					// Every button goes into allSmsButton. Only type 0 entries are also put in
					// cheapSmsButton.
					if (sms[i].type == 0) {
						cheapSmsButton.add(smsButton);
					}
				}
			}
		}
	}

	/**
	 * Dispatches one server response by its command name. Each branch reads its own fixed keys
	 * from params. A command that matches no branch is ignored. Several branches reuse the same
	 * alertBoard, alertLabel and okButton, so whichever alert arrives last owns them.
	 */
	private void onUpdateResponseQueue(String cmd, ISFSObject params) {
		if (cmd.equals("user_info")) {
			loadingLabel.setVisible(false);
			Data.USER_NAME = params.getUtfString("nick_name");
			Data.URL_AVATAR = params.getUtfString("avatar");
			Data.MONEY = params.getLong("money");
			Data.VIP = params.getInt("is_vip") == 1 ? true : false;
			Data.PHONE = params.getUtfString("phone");
			// open_money only counts on Android and only when the key is present. Otherwise
			// Config.USE_PAYMENT keeps its earlier value.
			if (GameBai.platform == Platform.Android && params.containsKey("open_money")) {
				Config.USE_PAYMENT = params.getInt("open_money") == 1 ? true : false;
			}
			Config.USE_REFCODE = params.getBool("is_refcode");
			// iOS uses app_store_open instead. Both platform checks must run before the button
			// visibility below, which depends on the result.
			if (GameBai.platform == Platform.iOS && params.containsKey("app_store_open")) {
				Config.USE_PAYMENT = params.getInt("app_store_open") == 1 ? true : false;
			}
			// The exchange and coin buttons need both the server switch and the local permission.
			if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
				exchangeGiftButton.setVisible(true);
				coinButton.setVisible(true);
			} else {
				exchangeGiftButton.setVisible(false);
				coinButton.setVisible(false);
			}

			usernameLabel.setText(checkLengthOfString(Data.USER_NAME, FontFactory.getFont20(), 120));
			vipImage.setVisible(Data.VIP);
			vipInfoImage.setVisible(Data.VIP);

			// Card exchange rate table
			String type = params.getUtfString("card_types");
			String money = params.getUtfString("card_value");
			// Both lists are comma-separated and paired by position. Java's split drops trailing
			// empty entries.
			Data.cardType = type.split(",");
			Data.cardMoney = money.split(",");
			if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
				exchangeRateContainer.clear();
				Data.exchangeRowTable.clear();
				// Only complete pairs are shown. For example, "10000,20000,50000" with
				// "9000,18000" gives two rows, and the third type is dropped.
				int size = Math.min(Data.cardType.length, Data.cardMoney.length);
				LabelStyle labelStyle = new LabelStyle(FontFactory.getFont20(), Color.WHITE);
				// Walks from the last pair to the first, so the table shows the server order
				// reversed. The row shade comes from the pair's index, not from the row's
				// position.
				for (int i = size - 1; i >= 0; i--) {
					Group row = new Group();
					Image backRow;
					if (i % 2 == 0)
						backRow = new Image(exRow1);
					else
						backRow = new Image(exRow2);
					row.setSize(backRow.getWidth(), backRow.getHeight());
					row.addActor(backRow);
					// Every entry must be a whole number that fits in an int. Otherwise
					// Integer.valueOf throws a NumberFormatException.
					Label rowLabel1 = new Label(
							NumberFormat.getInstance().format(Integer.valueOf(Data.cardType[i])) + "VNĐ", labelStyle);
					// Fixed x columns at 120 and 460. The y value centres the label on the row
					// background.
					rowLabel1.setPosition(120, (backRow.getHeight() - rowLabel1.getHeight()) / 2);
					row.addActor(rowLabel1);
					Label rowLabel2 = new Label(NumberFormat.getInstance().format(Integer.valueOf(Data.cardMoney[i])),
							labelStyle);
					rowLabel2.setPosition(460, (backRow.getHeight() - rowLabel2.getHeight()) / 2);
					row.addActor(rowLabel2);
					Data.exchangeRowTable.add(row);
					exchangeRateContainer.add(row).size(backRow.getWidth(), backRow.getHeight());
					exchangeRateContainer.row();
				}
			}
			avatarUrl = new String(Data.URL_AVATAR);
			avatarDownloader.download(Data.URL_AVATAR, avatar);
			moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY) + "");
			moneyLabel.setAlignment(Align.left);
		} else if (cmd.equals("game_view")) {
			// Keeps only the ids the client also lists, in server order. A duplicate id in the
			// server list is added twice.
			List<Integer> list = (List<Integer>) params.getIntArray("game");
			Data.ACTIVE_GAMES.clear();
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < Config.LIST_ACTIVE_ID_GAME_CLIENT.length; j++) {
					if (Config.LIST_ACTIVE_ID_GAME_CLIENT[j] == list.get(i)) {
						Data.ACTIVE_GAMES.add(Config.LIST_ACTIVE_ID_GAME_CLIENT[j]);
						break;
					}
				}
			}
			// The cover flow is sized from the filtered count before any item is added. An id with
			// no case below is counted but gets no item.
			coverFlow.init(Data.ACTIVE_GAMES.size());
			int cc = 0;
			for (int i = 0; i < Data.ACTIVE_GAMES.size(); i++) {
				switch (Data.ACTIVE_GAMES.get(i)) {
				case 0:
					// Items are spaced 28% of the virtual width apart and sit 50 above centre. For
					// example, with a width of 1000 and an icon width of 200, item 2 is at 400 + 2
					// × 280 = 960.
					tala.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(tala);
					break;
				case 2:
					// Remembers the position of game id 2 so the flow can open centred on it.
					cc = i;
					tldl.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(tldl);
					break;
				case 3:
					bacay.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(bacay);
					break;
				case 4:
					poker.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(poker);
					break;
				case 5:
					xito.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(xito);
					break;
				case 6:
					lieng.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(lieng);
					break;
				case 7:
					sam.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(sam);
					break;
				case 8:
					maubinh.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(maubinh);
					break;
				case 10:
					tlmn.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(tlmn);
					break;
				case 11:
					xocdia.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(xocdia);
					break;
				case 12:
					taixiu.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(taixiu);
					break;
				}
			}
			// When id 2 is first, the flow centres on index 1 instead. This needs at least one
			// active game, because get(0) on an empty list throws.
			if (Data.ACTIVE_GAMES.get(0) == 2)
				cc = 1;
			coverFlow.setCenterIndex(cc);
			coverFlow.setVisible(true);
			// Runs only after the cover flow has been filled.
			initGameRule();
		} else if (cmd.equals("get_user_statistic")) {
			setUserInfo(params);
		} else if (cmd.equals("recharge_card")) {
			String message;
			if (params.getBool("is_success")) {
				long deltaMoney = params.getLong("money_recharge");
				long totalMoney = params.getLong("new_money");
				int vip = 0;
				// Any exception while reading is_vip leaves vip at 0, so a missing value counts as
				// non-VIP.
				try {
					vip = params.getInt("is_vip");
				} catch (Exception e) {
				}
				message = "Nạp tiền thành công,";
				if (vip == 1)
					message += " bạn đã trở thành VIP và được cộng ";
				else
					message += " bạn đã được cộng ";
				message += NumberFormat.getInstance().format(deltaMoney) + "$ vào tài khoản. ";
				message += "Số tiền hiện tại của bạn là " + NumberFormat.getInstance().format(totalMoney) + "$.";
				// Success text wraps at dialog width minus 20, and failure text at minus 30.
				message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
				Data.MONEY = totalMoney;
				Data.VIP = vip == 1 ? true : false;
				vipImage.setVisible(Data.VIP);
				vipInfoImage.setVisible(Data.VIP);
				moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
			} else {
				message = params.getUtfString("reason");
				message = Utils.alignString(message, dialogWidth - 30, FontFactory.getFont22());
			}
			alertLabel.setText(message);
			alertLabel.pack();
			// Centres the label in the space above the ok button and its 10-pixel gap. For
			// example, a height of 400, a button of 60 and a label of 100 give y = (400 − 60 − 10
			// − 100) / 2 = 115.
			alertLabel.setPosition((dialogWidth - alertLabel.getWidth()) / 2,
					(dialogHeight - okButton.getHeight() - 10 - alertLabel.getHeight()) / 2);
			// Old handlers are removed first so that a click runs only the handler of the latest
			// alert.
			okButton.clearListeners();
			okButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					alertMarquee.setVisible(false);
					// Boards are closed by scaling to 0, so a positive scaleX means that board is
					// open. The marquee comes back only while one of these boards is open.
					if (infoBoard.getScaleX() > 0 || mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0
							|| settingBoard.getScaleX() > 0 || topResetBoard.getScaleX() > 0
							|| topRichBoard.getScaleX() > 0 || changePassBoard.getScaleX() > 0)
						marquee.setVisible(true);
					alertBoard.clearActions();
					// Closing mirrors opening: the scale shrinks over 0.4 s while the alpha fades
					// over 0.6 s.
					alertBoard.addAction(
							parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			alertBoard.clearActions();
			alertBoard.addAction(
					parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
			// While the alert is up, alertMarquee replaces marquee.
			if (marquee.isVisible())
				marquee.setVisible(false);
			alertMarquee.setVisible(true);
		} else {
			if (cmd.equals("recharge_sms")) {
				long deltaMoney = params.getLong("money_recharge");
				long totalMoney = params.getLong("new_money");
				int vip = 0;
				try {
					vip = params.getInt("is_vip");
				} catch (Exception e) {
				}
				String message = "Nạp tiền thành công,";
				if (vip == 1)
					message += " bạn đã trở thành VIP và được cộng ";
				else
					message += " bạn đã được cộng ";
				message += NumberFormat.getInstance().format(deltaMoney) + "$ vào tài khoản. ";
				message += "Số tiền hiện tại của bạn là " + NumberFormat.getInstance().format(totalMoney) + "$.";
				message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
				Data.MONEY = totalMoney;
				Data.VIP = vip == 1 ? true : false;
				vipImage.setVisible(Data.VIP);
				vipInfoImage.setVisible(Data.VIP);
				// After an SMS top-up, every SMS button returns to full opacity.
				for (int i = 0; i < allSmsButton.size(); i++) {
					allSmsButton.get(i).setColor(1, 1, 1, 1);
				}
				moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				alertLabel.setText(message);
				alertLabel.pack();
				alertLabel.setPosition((dialogWidth - alertLabel.getWidth()) / 2,
						(dialogHeight - okButton.getHeight() - 10 - alertLabel.getHeight()) / 2);
				okButton.clearListeners();
				okButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						alertMarquee.setVisible(false);
						if (infoBoard.getScaleX() > 0 || mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0
								|| settingBoard.getScaleX() > 0 || topResetBoard.getScaleX() > 0
								|| topRichBoard.getScaleX() > 0 || changePassBoard.getScaleX() > 0)
							marquee.setVisible(true);
						alertBoard.clearActions();
						alertBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn),
								alpha(0, 0.6f, Interpolation.fade)));
					}
				});
				alertBoard.clearActions();
				alertBoard.addAction(
						parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
				if (marquee.isVisible())
					marquee.setVisible(false);
				alertMarquee.setVisible(true);
			} else if (cmd.equals("message_title")) {
				// The key is read exactly as spelled, so it must match the server's key.
				Data.AD_MESSAGE = params.getUtfString("admin_mesage");
				adString = Data.AD_MESSAGE;
				Data.AD_LINK = params.getUtfString("link_ad");
				// The fan page setting is overwritten with the ad link every time.
				Config.FANPAGE = Data.AD_LINK;
				// Cleared before the check, so a null or empty link leaves the ad image with no
				// click action.
				adImage.clearListeners();
				if (Data.AD_LINK != null && Data.AD_LINK.length() > 0) {
					adImage.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							telephone.openBrowser(Data.AD_LINK, null);
						}
					});
				}
				// Here the unread count is read as a long. The new_message branch reads it as an
				// int.
				Config.new_mails = params.getLong("number_message_not_read");
				if (Config.new_mails > 0) {
					newMailLabel.setText(Config.new_mails + "");
					newMailLabel.pack();
					newMailLabel.setPosition((newMailImage.getWidth() - newMailLabel.getWidth()) / 2,
							(newMailImage.getHeight() - newMailLabel.getHeight()) / 2);
					newMail.setVisible(true);
				} else
					newMail.setVisible(false);
				// Must come after the count logic, because it hides the badge whatever the count
				// is.
				if (Config.VERIFY_APPSTORE) {
					newMail.setVisible(false);
				}
			} else if (cmd.equals("sms_info")) {
				ISFSArray array = params.getSFSArray("sms_info");
				List<Integer> nsp = (List<Integer>) params.getIntArray("high_value_telco");
				// Earlier SMS info is replaced only when the array is non-empty. initSms still
				// runs in every case.
				if (array.size() > 0) {
					Sms[] smsInfo = new Sms[array.size()];
					for (int i = 0; i < array.size(); i++) {
						ISFSObject object = array.getSFSObject(i);
						int type = object.getInt("type");
						String number = object.getUtfString("sms_number");
						int money = object.getInt("money_exchange");
						int cost = object.getInt("fee");
						String syntax = object.getUtfString("syntax");
						smsInfo[i] = new Sms(type, number, cost, money, syntax);
					}
					((GameBai) parent).setSmsInfo(smsInfo, nsp);
				}
				initSms();
			} else if (cmd.equals("get_user_message")) {
				mailLoadingLabel.setVisible(false);
				ISFSArray array = params.getSFSArray("user_message");
				Mail[] mails = new Mail[array.size()];
				for (int i = array.size() - 1; i >= 0; i--) {
					ISFSObject mail = array.getSFSObject(i);
					int id = mail.getInt("id");
					String title = mail.getUtfString("title");
					String content = mail.getUtfString("content");
					long genDate = mail.getLong("gen_date");
					int isRead = mail.getInt("is_read");
					// Stores the mails in reverse. For example, with 3 mails the server's index 2
					// lands in slot 0.
					mails[array.size() - 1 - i] = new Mail(id, title, content, genDate, isRead == 1);
				}
				setPrivateMailData(mails);
			} else if (cmd.equals("get_admin_message")) {
				mailLoadingLabel.setVisible(false);
				ISFSArray array = params.getSFSArray("admin_message");
				Mail[] mails = new Mail[array.size()];
				for (int i = array.size() - 1; i >= 0; i--) {
					ISFSObject mail = array.getSFSObject(i);
					int id = mail.getInt("id");
					String title = mail.getUtfString("title");
					String content = mail.getUtfString("content");
					long genDate = mail.getLong("gen_date");
					int isRead = mail.getInt("is_read");
					mails[array.size() - 1 - i] = new Mail(id, title, content, genDate, isRead == 1);
				}
				setPublicMailData(mails);
			} else if (cmd.equals("change_pass")) {
				if (params.getBool("is_success")) {
					toast("Đổi mật khẩu thành công!");
				} else {
					String message = params.getUtfString("reason");
					toast(message);
				}
			} else if (cmd.equals("new_message")) {
				Config.new_mails = params.getInt("number_not_read");
				if (Config.new_mails > 0) {
					newMailLabel.setText(Config.new_mails + "");
					newMailLabel.pack();
					newMailLabel.setPosition((newMailImage.getWidth() - newMailLabel.getWidth()) / 2,
							(newMailImage.getHeight() - newMailLabel.getHeight()) / 2);
					newMail.clearActions();
					// The badge pulses to 1.5× and back, over 0.2 s in total.
					newMail.addAction(sequence(scaleTo(1.5f, 1.5f, 0.1f, Interpolation.fade),
							scaleTo(1f, 1f, 0.1f, Interpolation.fade)));
					newMail.setVisible(true);
				} else
					newMail.setVisible(false);
			} else if (cmd.equals("exchange_gift")) {
				boolean success = params.getBool("is_success");
				// money_need is read on success too, but only the failure text uses it.
				long moneyNeed = params.getLong("money_need");
				String message;
				if (success) {
					Data.MONEY = params.getLong("new_money");
					moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
					message = "Chúng tôi đã nhận được yêu cầu đổi thưởng của bạn. Yêu cầu sẽ được duyệt và trả lời trong thời gian sớm nhất!";
					message = Utils.alignString(message, dialogWidth - 30, FontFactory.getFont22());
				} else {
					message = "Số dư trong tài khoản cần tối thiểu " + NumberFormat.getInstance().format(moneyNeed);
					message = Utils.alignString(message, dialogWidth - 30, FontFactory.getFont22());
				}
				alertLabel.setText(message);
				alertLabel.pack();
				alertLabel.setPosition((dialogWidth - alertLabel.getWidth()) / 2,
						(dialogHeight - okButton.getHeight() - 10 - alertLabel.getHeight()) / 2);
				okButton.clearListeners();
				okButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						alertMarquee.setVisible(false);
						alertBoard.clearActions();
						alertBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn),
								alpha(0, 0.6f, Interpolation.fade)));
					}
				});
				alertBoard.clearActions();
				alertBoard.addAction(
						parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
				if (marquee.isVisible())
					marquee.setVisible(false);
				alertMarquee.setVisible(true);
			} else if (cmd.equals("purchase")) {
				String strFee = params.getUtfString("fee");
				String strExchange = params.getUtfString("exchange");
				String strId = params.getUtfString("id");
				String GOOGLE_KEY = params.getUtfString("google_key");
				String[] feeIAP = strFee.split(",");
				String[] exchangeIAP = strExchange.split(",");
				String[] idIAP = strId.split(",");
				this.creditCardTable.clear();
				Data.itemsPurchaseIAP.clear();
				// Non-Android platforms get only a placeholder label, whose left edge sits at the
				// table's horizontal centre.
				if (GameBai.platform != Platform.Android) {
					Label label = new Label("Chức năng đang cập nhật!",
							new LabelStyle(FontFactory.getFont20(), Color.WHITE));
					label.setPosition(this.creditCardTable.getWidth() / 2,
							this.creditCardTable.getHeight() / 2 - label.getHeight() / 2);
					this.creditCardTable.addActor(label);
				} else {
					// Fee and exchange are indexed by the id's position, so both lists must be at
					// least as long as the id list.
					for (int i = 0; i < idIAP.length; i++) {
						// An id with an empty fee gets no item, but its grid slot stays empty
						// because position uses i.
						if (feeIAP[i].length() > 0) {
							Image imgCreditCardBackground = new Image(loader.assignRegion("card_iap"));
							final CreditCardItem creditCardItem = new CreditCardItem(idIAP[i], imgCreditCardBackground,
									Long.parseLong(feeIAP[i]), Long.parseLong(exchangeIAP[i]));
							// Three columns 200 apart, with rows 165 apart going up. For example,
							// i = 4 gives x = 1 × 200 + 100 = 300 and y = 2 × 165 − 90 = 240.
							creditCardItem.setPosition(i % 3 * 200 + 100, (i / 3 + 1) * 165 - 90);
							creditCardItem.addListener(new ClickListener() {

								@Override
								public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
									if (button == Buttons.LEFT) {
										creditCardItem.setColor(0.8f, 0.8f, 0.8f, 0.5f);
										return true;
									}
									return false;
								}

								@Override
								public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
									// Since touchUp is overridden, releasing after a left press
									// requests the purchase. No request is made while iapResolver
									// is null.
									creditCardItem.setColor(1.0f, 1.0f, 1.0f, 1.0f);
									if (GameBai.iapResolver != null) {
										GameBai.iapResolver.requestPurchase(creditCardItem.id);
									}
								}
							});
							Data.itemsPurchaseIAP.add(creditCardItem);
							this.creditCardTable.addActor(creditCardItem);
							// The table is left hidden here.
							this.creditCardTable.setVisible(false);
						}
					}
				}
				((GameBai) parent).initIAPPurchase(GOOGLE_KEY, idIAP);
			} else if (cmd.equals("verify_purchase")) {
				if (params.getBool("is_success")) {
					int money_exchange = params.getInt("money_exchange");
					long new_money = params.getLong("new_money");
					// Results are queued as popups rather than shown immediately.
					this.popupQueues.add(new PopupMessage("Bạn đã nạp tiền thành công: " + money_exchange
							+ ".\n Tổng tiền hiện tại của bạn là: "
							+ NumberFormat.getInstance().format(new_money), ""));
					Data.MONEY = new_money;
					moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				} else {
					this.popupQueues.add(new PopupMessage(params.getUtfString("message"), ""));
				}
			} else if (cmd.equals("get_transaction_log")) {
				ISFSArray array1 = params.getSFSArray("recharge_money");
				ISFSArray array2 = params.getSFSArray("gift_exchange");

				// format accepts the long as epoch milliseconds.
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
				scratchCardHisContainer.clear();
				itemHisContainer.clear();
				// Both logs are listed from the server's last entry to its first.
				for (int i = array1.size() - 1; i >= 0; i--) {
					ISFSObject object = array1.getSFSObject(i);
					int type = object.getInt("type");
					String des = object.getUtfString("des");
					long gen = object.getLong("gen_date");
					Table scratch = new Table();
					Label genLabel = new Label(dateFormat.format(gen), new LabelStyle(font15, Color.WHITE));
					genLabel.setPosition(0, 5);
					scratch.addActor(genLabel);
					// Type 0 means different things in the two logs, so each list has its own
					// labels.
					Label typeLabel = new Label(type == 0 ? "Tin nhắn" : "Thẻ cào",
							new LabelStyle(font15, Color.WHITE));
					typeLabel.setPosition(170, 5);
					scratch.addActor(typeLabel);
					Label desLabel = new Label(des, new LabelStyle(font15, Color.WHITE));
					desLabel.setPosition(290, 5);
					scratch.addActor(desLabel);
					scratchCardHisContainer.add(scratch).height(30);
					scratchCardHisContainer.row();
				}
				for (int i = array2.size() - 1; i >= 0; i--) {
					ISFSObject object = array2.getSFSObject(i);
					int type = object.getInt("type");
					String des = object.getUtfString("des");
					long gen = object.getLong("gen_date");
					Table item = new Table();
					Label genLabel = new Label(dateFormat.format(gen), new LabelStyle(font15, Color.WHITE));
					genLabel.setPosition(0, 5);
					item.addActor(genLabel);
					Label typeLabel = new Label(type == 0 ? "Thẻ cào" : "Vật phẩm",
							new LabelStyle(font15, Color.WHITE));
					typeLabel.setPosition(170, 5);
					item.addActor(typeLabel);
					Label desLabel = new Label(des, new LabelStyle(font15, Color.WHITE));
					desLabel.setPosition(290, 5);
					item.addActor(desLabel);
					itemHisContainer.add(item).height(30);
					itemHisContainer.row();
				}
			} else if (cmd.equals("notify_all_server")) {
				String message = params.getUtfString("content");
				message = Utils.alignString(message, Game.VIRTUAL_WIDTH - 300, font30);
				foreRestartAlertLabel.setText(message);
				foreRestartAlertLabel.pack();
				foreRestartAlertLabel.setPosition((Game.VIRTUAL_WIDTH - foreRestartAlertLabel.getWidth()) / 2,
						(Game.VIRTUAL_HEIGHT - foreRestartAlertLabel.getHeight()) / 2);
				// Alpha is reset to 1 because the previous notice faded the label to 0. It fades
				// again after 5 s, over 0.7 s.
				foreRestartAlertLabel.getColor().a = 1;
				foreRestartAlertLabel.setVisible(true);
				foreRestartAlertLabel.addAction(sequence(delay(5), alpha(0, 0.7f, Interpolation.fade)));
			} else if (cmd.equals("version_info")) {
				// must_update 0 offers yes and cancel. Any other value leaves only ok.
				if (params.getInt("must_update") == 0) {
					String message = "Game có phiên bản mới, bạn có muốn cập nhật không?";
					message = Utils.alignString(message, dialogWidth - 30, font20);
					updateLabel.setText(message);
					updateLabel.pack();
					updateLabel.setPosition((dialogWidth - updateLabel.getWidth()) / 2, 60);
					yesUpdateButton.setVisible(true);
					cancelUpdateButton.setVisible(true);
					okUpdateButton.setVisible(false);
				} else {
					String message = "Game có phiên bản mới, bạn cần cập nhật để tiếp tục chơi.";
					message = Utils.alignString(message, dialogWidth - 30, font20);
					updateLabel.setText(message);
					updateLabel.pack();
					updateLabel.setPosition((dialogWidth - updateLabel.getWidth()) / 2, 60);
					yesUpdateButton.setVisible(false);
					cancelUpdateButton.setVisible(false);
					okUpdateButton.setVisible(true);
				}
				// Versions are compared as dd/MM/yyyy dates. The board opens only when the
				// server's date is later than Config.VERSION_CODE.
				String version = params.getUtfString("current_version");
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				try {
					Date d1 = dateFormat.parse(version);
					Date d2 = dateFormat.parse(Config.VERSION_CODE);
					if (d1.compareTo(d2) > 0) {
						this.updateUrl = params.getUtfString("link_update");
						this.updateBoard.clearActions();
						this.updateBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut),
								alpha(1, 0.6f, Interpolation.fade)));
						alertMarquee.setVisible(true);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else if (cmd.equals("pop_up")) {
				Data.MONEY = params.getLong("new_money");
				Data.VIP = params.getInt("is_vip") == 1 ? true : false;
				moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				vipImage.setVisible(Data.VIP);
				vipInfoImage.setVisible(Data.VIP);
				// Money and VIP always update. The popup is queued only when APP_STORE is 0 or
				// payment is enabled.
				if ((Config.APP_STORE) == 0 || Config.USE_PAYMENT)
					this.popupQueues.add(new PopupMessage(params.getUtfString("content"), params.getUtfString("link")));
			} else if (cmd.equals("top_rich")) {
				// Each top list is built once per scene. Later responses only hide the loading
				// label and show the scroll.
				if (!loadTopRich) {
					ISFSArray array = params.getSFSArray("top");
					LabelStyle style1 = new LabelStyle(font15, Color.WHITE);
					LabelStyle style2 = new LabelStyle(FontFactory.getFont20(), Color.YELLOW);
					topRichContainer.clear();
					for (int i = array.size() - 1; i >= 0; i--) {
						ISFSObject topUser = array.getSFSObject(i);
						Image background = new Image(loader.assignRegion("toptab2"));
						Image iconTop;
						// The rank icon follows the server index, while rows are added in reverse
						// order.
						if (i == 0) {
							iconTop = new Image(loader.assignRegion("top1"));
						} else if (i == 1) {
							iconTop = new Image(loader.assignRegion("top2"));
						} else if (i == 2) {
							iconTop = new Image(loader.assignRegion("top3"));
						} else {
							iconTop = new Image(loader.assignRegion("top4"));
						}
						Image avatar = new Image(avatarDefault);
						String nickName = topUser.getUtfString("fb_name");
						// Names over 28 characters are cut to 25 plus "...", which is 28 in total.
						if (nickName.length() > 28)
							nickName = nickName.substring(0, 25) + "...";
						Label name = new Label(nickName, style1);
						Label content = new Label(NumberFormat.getInstance().format(topUser.getLong("money")), style2);
						avatar.setSize(50, 50);
						avatarDownloader.download(topUser.getUtfString("avatar"), avatar);
						topRichContainer.add(new TopItem(background, iconTop, avatar, name, content)).size(
								background.getWidth(), background.getHeight());
						topRichContainer.row();
					}
				}
				loadTopRich = true;
				topRichLoadingLabel.setVisible(false);
				topRichScroll.setVisible(true);
			} else if (cmd.equals("top_reset")) {
				if (!loadTopReset) {
					ISFSArray array = params.getSFSArray("top");
					LabelStyle style1 = new LabelStyle(font15, Color.WHITE);
					LabelStyle style2 = new LabelStyle(font15, Color.DARK_GRAY);
					topResetContainer.clear();
					for (int i = array.size() - 1; i >= 0; i--) {
						ISFSObject topUser = array.getSFSObject(i);
						Image background = new Image(loader.assignRegion("mail_bar"));
						Image iconTop = new Image(loader.assignRegion("top1"));
						Image avatar = new Image(avatarDefault);
						Label name = new Label(topUser.getUtfString("fb_name"), style1);
						Label content = new Label(
								"Phá sản " + NumberFormat.getInstance().format(topUser.getInt("reset")) + " lần", style2);
						avatar.setSize(50, 50);
						avatarDownloader.download(topUser.getUtfString("avatar"), avatar);
						topResetContainer.add(new TopItem(background, iconTop, avatar, name, content))
								.size(background.getWidth(), background.getHeight()).padTop(2);
						topResetContainer.row();
					}
				}
				loadTopReset = true;
				topResetLoadingLabel.setVisible(false);
				topResetScroll.setVisible(true);
			} else if (cmd.equals("get_bonus")) {
				int deltaMoney = params.getInt("bonus_money");
				// A bonus of zero or less is ignored entirely, and button colours stay unchanged.
				if (deltaMoney > 0) {
					long totalMoney = params.getLong("new_money");
					String message = "Bạn đã được cộng " + NumberFormat.getInstance().format(deltaMoney)
							+ "$ vào tài khoản. ";
					message += "Số tiền hiện tại của bạn là " + NumberFormat.getInstance().format(totalMoney) + "$.";
					message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
					Data.MONEY = totalMoney;
					moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
					alertLabel.setText(message);
					alertLabel.pack();
					alertLabel.setPosition((dialogWidth - alertLabel.getWidth()) / 2,
							(dialogHeight - okButton.getHeight() - 10 - alertLabel.getHeight()) / 2);
					int bonus_type = params.getInt("bonus_type");
					// bonus_type maps 0 to like, 1 to rate, 2 to download and 3 to share. The
					// button is shown at full opacity when another bonus is possible and at half
					// opacity otherwise.
					if (params.getBool("can_bonus_next")) {
						if (bonus_type == 2) {
							downloadButton.setColor(1, 1, 1, 1);
						} else if (bonus_type == 0) {
							likeFbButton.setColor(1, 1, 1, 1);
						} else if (bonus_type == 1) {
							rateButton.setColor(1, 1, 1, 1);
						} else if (bonus_type == 3) {
							shareFbButton.setColor(1, 1, 1, 1);
						}
					} else {
						if (bonus_type == 2) {
							downloadButton.setColor(1, 1, 1, 0.5f);
						} else if (bonus_type == 0) {
							likeFbButton.setColor(1, 1, 1, 0.5f);
						} else if (bonus_type == 1) {
							rateButton.setColor(1, 1, 1, 0.5f);
						} else if (bonus_type == 3) {
							shareFbButton.setColor(1, 1, 1, 0.5f);
						}
					}
					okButton.clearListeners();
					okButton.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							alertMarquee.setVisible(false);
							// Unlike the recharge alerts, this close reshows the marquee only for
							// these four boards.
							if (infoBoard.getScaleX() > 0 || mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0
									|| settingBoard.getScaleX() > 0)
								marquee.setVisible(true);
							alertBoard.clearActions();
							alertBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn),
									alpha(0, 0.6f, Interpolation.fade)));
						}
					});
					alertBoard.clearActions();
					alertBoard.addAction(
							parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
					if (marquee.isVisible())
						marquee.setVisible(false);
					alertMarquee.setVisible(true);
				}
			} else if (cmd.equals("recharge_code")) {
				String message;
				if (params.getBool("is_success")) {
					long deltaMoney = params.getLong("value");
					long totalMoney = params.getLong("new_money");
					message = "Gift code hợp lệ, bạn đã được cộng " + NumberFormat.getInstance().format(deltaMoney)
							+ "$ vào tài khoản. ";
					message += "Số tiền hiện tại của bạn là " + NumberFormat.getInstance().format(totalMoney) + "$.";
					message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
					Data.MONEY = totalMoney;
					moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				} else {
					message = "Code không sử dụng được";
					message = Utils.alignString(message, dialogWidth - 30, FontFactory.getFont22());
				}
				alertLabel.setText(message);
				alertLabel.pack();
				alertLabel.setPosition((dialogWidth - alertLabel.getWidth()) / 2,
						(dialogHeight - okButton.getHeight() - 10 - alertLabel.getHeight()) / 2);
				okButton.clearListeners();
				okButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						alertMarquee.setVisible(false);
						if (infoBoard.getScaleX() > 0 || mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0
								|| settingBoard.getScaleX() > 0)
							marquee.setVisible(true);
						alertBoard.clearActions();
						alertBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn),
								alpha(0, 0.6f, Interpolation.fade)));
					}
				});
				alertBoard.clearActions();
				alertBoard.addAction(
						parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
				if (marquee.isVisible())
					marquee.setVisible(false);
				alertMarquee.setVisible(true);
			} else if (cmd.equals("ask_reset")) {
				// Both ask commands only set the flag.
				Data.showAskRequest = true;
			} else if (cmd.equals("ask_recharge")) {
				Data.showAskRequest = true;
			} else if (cmd.equals("bonus_first_play")) {
				String content = params.getUtfString("content");
				long totalMoney = params.getLong("new_money");
				String message = content + " Số tiền hiện tại của bạn là "
						+ NumberFormat.getInstance().format(totalMoney) + "$.";
				message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
				Data.MONEY = totalMoney;
				moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				alertLabel.setText(message);
				alertLabel.pack();
				alertLabel.setPosition((dialogWidth - alertLabel.getWidth()) / 2,
						(dialogHeight - okButton.getHeight() - 10 - alertLabel.getHeight()) / 2);
				okButton.clearListeners();
				okButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						alertMarquee.setVisible(false);
						if (infoBoard.getScaleX() > 0 || mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0
								|| settingBoard.getScaleX() > 0)
							marquee.setVisible(true);
						alertBoard.clearActions();
						alertBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn),
								alpha(0, 0.6f, Interpolation.fade)));
					}
				});
				alertBoard.clearActions();
				alertBoard.addAction(
						parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
				if (marquee.isVisible())
					marquee.setVisible(false);
				alertMarquee.setVisible(true);
			} else if (cmd.equals("get_gift_info")) {
				ISFSArray array = params.getSFSArray("info");
				presents.clear();
				for (int i = 0; i < array.size(); i++) {
					ISFSObject object = array.getSFSObject(i);
					int id = object.getInt("id");
					int type = object.getInt("type");
					long fee = object.getLong("fee");
					String img = object.getUtfString("img");
					String des = object.getUtfString("des");
					Present present = new Present(id, type, fee, img, des);
					presents.add(present);
				}
				loadingItemsLabel.setVisible(false);
				initPresents();
			} else if (cmd.equals("dialog")) {
				final String title = params.getUtfString("title");
				// Literal backslash-n sequences from the server become real line breaks.
				final String content = params.getUtfString("content").replace("\\n", "\n");
				final String link = params.getUtfString("link");
				TextButtonStyle txtBtStyle = new TextButtonStyle();
				txtBtStyle.font = FontFactory.getFont22();
				// Text on unchecked tabs is drawn 30% opaque.
				txtBtStyle.fontColor = new Color(1f, 1f, 1f, 0.3f);
				txtBtStyle.checked = new TextureRegionDrawable(loader.assignRegion("tab_notify_down"));
				txtBtStyle.down = new TextureRegionDrawable(loader.assignRegion("tab_notify_down"));
				txtBtStyle.up = new TextureRegionDrawable(loader.assignRegion("tab_notify_up"));
				txtBtStyle.checkedFontColor = Colors.colorCobanIdol;
				TextButton textButton = new TextButton(title, txtBtStyle);
				textButton.setSize(244, 79);
				textButton.getLabel().setWidth(244);
				textButton.getLabel().setWrap(true);
				textButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						notifyContent.setText(content);
						if (link != null && !link.equals("")) {
							notifyLink.setText(link);
						} else {
							notifyLink.setText("");
						}
					}
				});
				buttonTabNotify.add(textButton);
				// After each new tab is added, every tab except the first is toggled once.
				if (buttonTabNotify.getButtons().size > 1) {
					for (int i = 1; i < buttonTabNotify.getButtons().size; i++) {
						buttonTabNotify.getButtons().get(i).toggle();
					}
				}
				notifyButtonContainer.add(textButton).width(244).height(79).padTop(2);
				// The content area always shows the newest dialog.
				notifyContent.setText(content);
				if (link != null && !link.equals(""))
					notifyLink.setText(link);
				else
					notifyLink.setText("");
				notifyButtonContainer.row();
				Data.showNotifyBoard = true;
			} else if (cmd.equals("get_list_friend")) {
				ButtonStyle style = new ButtonStyle();
				style.up = new TextureRegionDrawable(loader.assignRegion("friend_item_up"));
				style.checked = new TextureRegionDrawable(loader.assignRegion("friend_item_checked"));
				// One group means only one friend button is checked at a time.
				ButtonGroup buttonGroup = new ButtonGroup<>();
				loadFriendLabel.setVisible(false);
				ISFSArray array = params.getSFSArray("friend");
				friendsContainer.clear();
				// Avatars were added to friendsDetail, not friendsContainer, so they must be
				// removed from it by hand.
				for (Image image : friendAvatars) {
					image.remove();
				}
				friendAvatars.clear();
				allFriends.clear();
				for (int i = 0; i < array.size(); i++) {
					ISFSObject ob = array.getSFSObject(i);
					final String userID = ob.getUtfString("user_id");
					final String nickName = ob.getUtfString("nick_name");
					final String linkAvatar = ob.getUtfString("avatar");
					int online = ob.getInt("is_online");
					// The index matches the avatar's position in friendAvatars, which is filled in
					// the same loop.
					final int index = i;
					Button button = new Button(style);
					button.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							for (Image image : friendAvatars) {
								image.setVisible(false);
							}
							friendAvatars.get(index).setVisible(true);
							friendName.setText(nickName);
							friendsDetail.setVisible(true);
							friendID = userID;
						}
					});
					button.setName(nickName);
					Image friendOnlImg = new Image(online == 1 ? onlineImage : offlineImage);
					friendOnlImg.setPosition(10, (button.getHeight() - friendOnlImg.getHeight()) / 2);
					button.addActor(friendOnlImg);
					Label friendNameLabel = new Label(checkLengthOfString(nickName, font15, 200),
							new LabelStyle(font15, Color.BLACK));
					friendNameLabel.setPosition(30, (button.getHeight() - friendNameLabel.getHeight()) / 2);
					button.addActor(friendNameLabel);
					friendsContainer.add(button).padTop(2);
					friendsContainer.row();
					Image avatarImg = new Image(avatarDefault);
					avatarDownloader.download(linkAvatar, avatarImg);
					avatarImg.setPosition(50, 40);
					avatarImg.setVisible(false);
					friendAvatars.add(avatarImg);
					friendsDetail.addActor(avatarImg);
					// The last friend starts selected.
					if (i == array.size() - 1) {
						button.setChecked(true);
						avatarImg.setVisible(true);
						friendName.setText(nickName);
						friendID = userID;
					}
					buttonGroup.add(button);
					allFriends.add(button);
				}
				// An empty list shows the no-data text and hides the detail panel.
				if (array.size() > 0) {
					friendsDetail.setVisible(true);
				} else {
					loadFriendLabel.setText("Không có dữ liệu");
					loadFriendLabel.setVisible(true);
					friendsDetail.setVisible(false);
				}
			} else if (cmd.equals("first_enter")) {
				// Shown only with payment permission. The marquee is raised only when no alert
				// marquee is up.
				if ((Config.PAYMENT_PERMISSION)) {
					if (!alertMarquee.isVisible())
						marquee.setVisible(true);
					registerNameGameBoard.clearActions();
					registerNameGameBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut),
							alpha(1, 0.6f, Interpolation.fade)));
				}
			} else if (cmd.equals("register_phone")) {
				// Skipped while the app-store verify flag is set.
				if ((!Config.VERIFY_APPSTORE)) {
					if (!alertMarquee.isVisible())
						marquee.setVisible(true);
					registerPhonenubmerBoard.clearActions();
					registerPhonenubmerBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut),
							alpha(1, 0.6f, Interpolation.fade)));
				}
			} else if (cmd.equals("change_nick")) {
				if (params.getBool("is_success")) {
					Data.USER_NAME = params.getUtfString("new_nick");
					usernameLabel.setText(checkLengthOfString(Data.USER_NAME, FontFactory.getFont20(), 120));
					toast("Thiết lập tên hiển thị thành công!");
				} else {
					String message = Utils.alignString(params.getUtfString("message"), Game.VIRTUAL_WIDTH / 2, font20);
					toast(message);
				}
			} else if (cmd.equals("transfer_coin")) {
				long new_money = params.getLong("new_money");
				boolean isSuccess = params.getBool("is_success");
				String message = params.getUtfString("message");
				toast(Utils.alignString(message, 500, FontFactory.getFont18()));
				if (isSuccess) {
					Data.MONEY = new_money;
					moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				}
			} else if (cmd.equals("get_friend_message")) {
				ISFSArray array = params.getSFSArray("friend_message");
				friendMails.clear();
				friendContentMails.clear();
				friendsMailContainer.clear();
				loadFriendMessageLabel.setVisible(false);
				for (int i = 0; i < array.size(); i++) {
					ISFSObject ob = array.getSFSObject(i);
					String sender = ob.getUtfString("sender");
					String content = ob.getUtfString("content");
					long genDate = ob.getLong("gen_date");
					final int mailID = ob.getInt("id");
					// The button name carries the id. The click handler finds the button by name
					// and recovers the id by skipping the four-character prefix, so "mail57" gives
					// 57.
					final String mailBtName = "mail" + mailID;
					String sendDate;
					Date date = new Date(genDate);
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
					sendDate = dateFormat.format(date);

					Button mailButton = new Button(new TextureRegionDrawable(loader.assignRegion("mail_bar")), null);
					mailButton.setName(mailBtName);
					friendMails.add(mailButton);
					mailButton.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							// Button i and its content text share an index because both are
							// appended in the same iteration.
							for (int i = 0; i < friendMails.size(); i++) {
								if (friendMails.get(i).getName().equals(mailBtName)) {
									friendsMailContent.clearActions();
									// Alpha starts at 0 so the content fades in from invisible.
									friendsMailContent.getColor().a = 0;
									friendsMailContent.setVisible(true);
									friendsMailContent.addAction(alpha(1, 0.6f, Interpolation.fade));
									friendsMailScroll.setVisible(false);
									friendsMailLabel.setText(friendContentMails.get(i));
									friendsMailLabel.pack();
									friendMailID = Integer.valueOf(mailBtName.substring(4));
									break;
								}
							}
						}
					});
					mailButton.align(Align.left);
					Label mailSender = new Label(checkLengthOfString(sender, font15, 90),
							new LabelStyle(font15, Color.WHITE));
					mailSender.setAlignment(Align.left);
					mailSender.setPosition(5, (mailButton.getHeight() - mailSender.getHeight()) / 2);
					mailButton.addActor(mailSender);
					friendContentMails.add(Utils.alignString(sender + ":\n" + content, 400, FontFactory.getFont20()));
					Label mailContent = new Label(checkLengthOfString(content, font15, 200),
							new LabelStyle(font15, Color.WHITE));
					mailContent.setPosition(100, (mailButton.getHeight() - mailContent.getHeight()) / 2);
					mailContent.setAlignment(Align.left);
					mailButton.addActor(mailContent);
					Label genMail = new Label(sendDate,
							new LabelStyle(FontFactory.getFont15(), new Color(1, 1, 1, 0.5f)));
					genMail.setPosition(360, (mailButton.getHeight() - genMail.getHeight()) / 2);
					mailButton.addActor(genMail);
					friendsMailContainer.add(mailButton).padTop(2);
					friendsMailContainer.row();
				}
				if (array.size() <= 0) {
					loadFriendMessageLabel.setText("Không có dữ liệu");
					loadFriendMessageLabel.setVisible(true);
				}
			} else if (cmd.equals("send_message")) {
				String message = params.getUtfString("reason");
				message = Utils.alignString(message, Game.VIRTUAL_WIDTH / 2, font20);
				toast(message);
				friendMessageArea.setText("");
				// Sending from an open friends board switches it back to the contact tab.
				if (friendsBoard.getScaleX() > 0) {
					if (friendMailEditor.isVisible()) {
						friendsContact.setVisible(true);
						friendsInbox.setVisible(false);
						friendMailEditor.setVisible(false);
						friendsContactTab.setChecked(true);
					}
				}
			} else if (cmd.equals("list_facebook_invite")) {
				boolean isSuccess = params.getBool("is_success");
				if (params.getBool("can_bonus_next")) {
					inviteFbButton.setColor(1, 1, 1, 1);
				} else {
					inviteFbButton.setColor(1, 1, 1, 0.5f);
				}
			} else if (cmd.equals("minigame_taixiu_finish_match")) {
				Data.MONEY = params.getLong("m");
				moneyLabel.setText((NumberFormat.getInstance().format(Data.MONEY)) + "");
				long mw = params.getLong("mw");
				long ml = params.getLong("ml");
				long mr = params.getLong("mr");
				int resultType = params.getInt("t");
				String message = "";
				// t = 0 gives the first result text, and any other value gives the second.
				if (resultType == 0)
					message += " Ván cược tài xỉu về TÀI. ";
				else
					message += " Ván cược tài xỉu về XỈU. ";
				// Only nonzero amounts add a line.
				if (ml != 0) {
					message += "\n";
					message += "Bạn thua " + NumberFormat.getInstance().format(ml);
				}
				if (mw != 0) {
					message += "\n";
					message += "Bạn thắng " + NumberFormat.getInstance().format(mw);
				}
				if (mr != 0) {
					message += "\n";
					message += "Bạn được hoàn lại " + NumberFormat.getInstance().format(mr);
				}
				toast(message);
			}
		}
	}

    private void showAskResetBoard() {
        if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
            // The pending action is cleared so the open tween starts cleanly even if a previous
            // one is still running.
            resetBoard.clearActions();
            resetBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));
            // The plain marquee is only turned on while the alert marquee is hidden, so only one
            // of them is made visible here.
            if (!alertMarquee.isVisible()) marquee.setVisible(true);
        }

    }

    private void setPublicMailData(Mail[] mails) {
        // The content strings, the container rows and the buttons are all cleared together. A
        // click handler relies on the same index pointing at matching entries in publicMails and
        // publicContentMails.
        publicContentMails.clear();
        publicMailContainer.clear();
        publicMails.clear();
        // An empty array only toggles the empty-mail label when the public tab is the one
        // selected. Otherwise the label belongs to the other tab and stays untouched.
        if (mails.length <= 0) {

            if (publicMailTab.isChecked())
                emptyMailLabel.setVisible(true);
        } else {
            if (publicMailTab.isChecked())
                emptyMailLabel.setVisible(false);
            for (int i = 0; i < mails.length; i++) {
                publicMails.add(new Button(new TextureRegionDrawable(loader.assignRegion("mail_bar")), null));

                // buttonID is shared by the public and private lists and only ever grows, so every
                // mail button in the scene gets a distinct name, even after the lists are rebuilt.
                final String mailBtName = "button" + buttonID++;
                publicMails.get(i).setName(mailBtName);
                if (mails[i].isRead == true)
                    publicMails.get(i).getColor().a = 0.5f;
                publicMails.get(i).addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The loop index of the enclosing method can't be captured because it is
                        // not final. The button is found again by its name, and its position is
                        // reused as the index into publicContentMails, which is filled in the same
                        // order.
                        for (int i = 0; i < publicMails.size(); i++) {
                            if (publicMails.get(i).getName().equals(mailBtName)) {
                                mailContent.clearActions();
                                mailContent.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                                        Actions.alpha(1, 0.6f, Interpolation.fade)));
                                // Both scroll panes are hidden so the opened mail content is the
                                // only thing showing.
                                privateMailScroll.setVisible(false);
                                publicMailScroll.setVisible(false);
                                publicMails.get(i).getColor().a = 0.5f;
                                contentMailLabel.setText(publicContentMails.get(i));
                                contentMailLabel.pack();
                                break;
                            }
                        }
                    }

                });
                publicMails.get(i).align(Align.left);

                Label mailContent = new Label(checkLengthOfString(mails[i].title, FontFactory.getFont20(), 350),
                        new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
                publicContentMails.add(Utils.alignString(mails[i].content, 400, FontFactory.getFont20()));
                mailContent.setAlignment(Align.left);
                mailContent.setPosition(10, 20);
                publicMails.get(i).addActor(mailContent);
                Label genDateLabel = new Label(mails[i].genDate,
                        new Label.LabelStyle(FontFactory.getFont18(), new Color(1, 1, 1, 0.5f)));
                genDateLabel.setPosition(400, 22);
                publicMails.get(i).addActor(genDateLabel);
                publicMailContainer.add(publicMails.get(i)).padTop(1);
                publicMailContainer.row();
            }
        }
        // This restores the scroll pane of whichever tab is checked, undoing the hiding done by a
        // click. If neither tab is checked, visibility is left as it was.
        if (privateMailTab.isChecked()) {
            privateMailScroll.setVisible(true);
            publicMailScroll.setVisible(false);
        } else if (publicMailTab.isChecked()) {
            privateMailScroll.setVisible(false);
            publicMailScroll.setVisible(true);
        }
    }

    private void setPrivateMailData(Mail[] mails) {
        // The list is rebuilt from scratch the same way as setPublicMailData, with the same index
        // pairing between privateMails and privateContentMails.
        privateContentMails.clear();
        privateMailContainer.clear();
        privateMails.clear();
        if (mails.length <= 0) {

            if (privateMailTab.isChecked())
                emptyMailLabel.setVisible(true);
        } else {
            if (privateMailTab.isChecked())
                emptyMailLabel.setVisible(false);
            for (int i = 0; i < mails.length; i++) {
                privateMails.add(new Button(new TextureRegionDrawable(loader.assignRegion("mail_bar")), null));

                final String mailBtName = "button" + buttonID++;
                // The mail id is copied into a final local so the click listener can send it.
                final int id = mails[i].id;
                privateMails.get(i).setName(mailBtName);
                if (mails[i].isRead == true)
                    privateMails.get(i).getColor().a = 0.5f;
                privateMails.get(i).addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The lookup is by name because the loop index isn't final. The matching
                        // position also indexes privateContentMails, since both lists are appended
                        // in step.
                        for (int i = 0; i < privateMails.size(); i++) {
                            if (privateMails.get(i).getName().equals(mailBtName)) {
                                mailContent.clearActions();
                                mailContent.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                                        Actions.alpha(1, 0.6f, Interpolation.fade)));
                                privateMailScroll.setVisible(false);
                                publicMailScroll.setVisible(false);
                                privateMails.get(i).getColor().a = 0.5f;
                                contentMailLabel.setText(privateContentMails.get(i));
                                contentMailLabel.pack();

                                // mark the personal message as read on the server
                                ISFSObject params = new SFSObject();
                                params.putInt("id", id);
                                connector.send("lobby.read_personal_message", params, true);
                                break;
                            }
                        }
                    }

                });
                privateMails.get(i).align(Align.left);

                Label mailContent = new Label(checkLengthOfString(mails[i].title, FontFactory.getFont20(), 350),
                        new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
                privateContentMails.add(Utils.alignString(mails[i].content, 400, FontFactory.getFont20()));
                mailContent.setAlignment(Align.left);
                mailContent.setPosition(10, 20);
                privateMails.get(i).addActor(mailContent);
                Label genDateLabel = new Label(mails[i].genDate,
                        new Label.LabelStyle(FontFactory.getFont18(), new Color(1, 1, 1, 0.5f)));
                genDateLabel.setPosition(400, 25);
                privateMails.get(i).addActor(genDateLabel);
                privateMailContainer.add(privateMails.get(i)).padTop(1);
                privateMailContainer.row();
            }
        }
        // Same tab-based restore as the public list, so either setter leaves the right pane
        // visible.
        if (privateMailTab.isChecked()) {
            privateMailScroll.setVisible(true);
            publicMailScroll.setVisible(false);
        } else if (publicMailTab.isChecked()) {
            privateMailScroll.setVisible(false);
            publicMailScroll.setVisible(true);
        }
    }

    private void setUserInfo(ISFSObject info) {
        long money = info.getLong("money");
        moneyInfoLabel.setText(NumberFormat.getInstance().format(money));
        moneyInfoLabel.pack();
        // The label is packed first so its width is known, then centred on x = 170. For example, a
        // width of 120 gives x = 110.
        moneyInfoLabel.setPosition(170 - moneyInfoLabel.getWidth() / 2, 145);
        // USER_ID is stored globally before the ID label is built from it.
        Data.USER_ID = info.getInt("user_id");
        idUserLabel.setText("(ID: " + Data.USER_ID + ")");
        idUserLabel.pack();
        idUserLabel.setPosition(170 - idUserLabel.getWidth() / 2, 125);

        int reset = info.getInt("reset");
        // A positive count shows the number of resets. Zero or a negative value shows the
        // not-reset text.
        if (reset > 0)
            resetAcLabel.setText("(reset " + reset + " lần)");
        else
            resetAcLabel.setText("(chưa reset)");

        // keep only the statistics of games active on this client
        ISFSArray array2 = info.getSFSArray("statistic");
        ISFSArray array = new SFSArray();
        int i;
        for (i = 0; i < array2.size(); i++) {
            ISFSObject inf = array2.getSFSObject(i);
            int gameId = inf.getInt("game_id");
            // Only statistics whose game_id is listed in LIST_ACTIVE_ID_GAME_CLIENT become panes.
            // The break adds each server entry at most once, but duplicate entries from the server
            // still produce duplicate panes.
            for (int j = 0; j < Config.LIST_ACTIVE_ID_GAME_CLIENT.length; j++) {
                if (gameId == Config.LIST_ACTIVE_ID_GAME_CLIENT[j]) {
                    array.addSFSObject(inf);
                    break;
                }
            }
        }

        // panes has exactly one slot per kept statistic, so setPanes receives no null entries.
        Group[] panes = new Group[array.size()];
        for (i = 0; i < array.size(); i++) {
            ISFSObject inf = array.getSFSObject(i);
            int gameId = inf.getInt("game_id");
            int numberMatchs = inf.getInt("number_matchs");
            int win = inf.getInt("win");
            int lose = inf.getInt("lose");
            int draw = inf.getInt("draw");
            int level = inf.getInt("level");
            int bestHand = inf.getInt("best_hand");
            int levelPercent = inf.getInt("level_percent");
            long moneyChange = inf.getLong("money_change");

            // The icon starts as the bacay icon. An id not handled by the switch keeps that icon
            // with an empty title.
            Image imgTitle = new Image(new TextureRegionDrawable(this.loader.assignRegion("icon-bacay")));
            String gameTitle = "";
            switch (gameId) {
                case 0:
                    gameTitle = "TÁ LẢ";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-tala")));
                    break;
                case 1:
                    gameTitle = "TIẾN LÊN MIỀN BẮC";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-tlmn")));
                    break;
                case 2:
                    gameTitle = "TIẾN LÊN ĐẾM LÁ";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-tldl")));
                    break;
                case 3:
                    gameTitle = "BA CÂY";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-bacay")));
                    break;
                case 4:
                    gameTitle = "POKER";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-poker")));
                    break;
                case 5:
                    gameTitle = "XÌ TỐ";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-xito")));
                    break;
                case 6:
                    gameTitle = "LIÊNG";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-lieng")));
                    break;
                case 7:
                    gameTitle = "SÂM";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-sam")));
                    break;
                case 8:
                    gameTitle = "MẬU BINH";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-maubinh")));
                    break;
                case 9:
                    gameTitle = "CHẮN";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-chan")));
                    break;
                case 10:
                    gameTitle = "TIẾN LÊN MIỀN NAM";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-tlmn")));
                    break;
                case 11:
                    gameTitle = "XÓC ĐĨA";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-xoc-dia")));
                    break;
                case 12:
                    gameTitle = "TÀI XỈU";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-tai-xiu")));
                    break;
                default:
                    break;
            }

            Group pane = new Group();
            pane.setWidth(380);
            pane.setHeight(280);
            Label gameLabel = new Label(gameTitle,
                    new Label.LabelStyle(FontFactory.getIciel20p0(), Colors.colorCobanIdol));
            imgTitle.setSize(110, 86);
            imgTitle.setPosition(0, -40);
            pane.addActor(imgTitle);
            gameLabel.setPosition(imgTitle.getX() + imgTitle.getWidth() + 20,
                    imgTitle.getY() + imgTitle.getHeight() / 2);
            pane.addActor(gameLabel);

            TextureAtlas atlas = this.parent.getAssetManager().get("atlas/_kkk.atlas", TextureAtlas.class);
            TextureRegion foreRegion = atlas.findRegion("level_foreground");
            TextureRegion backRegion = atlas.findRegion("level_background");
            foreRegion.flip(false, true);
            backRegion.flip(false, true);
            Image levelImage1 = new Image(backRegion);
            levelImage1.setPosition(20, 90);
            Image levelImage2 = new Image(foreRegion);
            levelImage2.setPosition(20, 90);
            // levelPercent is read as 0 to 100 and scales the foreground bar over the background.
            // For example, 75 gives a scale of 0.75, so the bar covers three quarters of the
            // background.
            levelImage2.setScaleX(levelPercent * 1.0f / 100);
            pane.addActor(levelImage1);
            pane.addActor(levelImage2);

            Label.LabelStyle styleInfoStatistic = new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE);
            Label levelLabel = new Label("Level " + level, styleInfoStatistic);
            levelLabel.setPosition(20, 60);
            pane.addActor(levelLabel);

            Label winLabel1 = new Label("Thắng", styleInfoStatistic);
            winLabel1.setPosition(20, 115);
            pane.addActor(winLabel1);
            // Zero matches shows "0" to avoid dividing by zero. The percentage uses integer
            // division, so 7 wins out of 9 gives 700 / 9 = 77%.
            Label winLabel2 = new Label(numberMatchs > 0 ? win + "/" + numberMatchs + "(" + (win * 100) / numberMatchs + "%)" : "0",
                    styleInfoStatistic);
            // The values are right-aligned on x = 350 using the width the Label gets from its text
            // when it is constructed.
            winLabel2.setPosition(350 - winLabel2.getWidth(), 115);
            pane.addActor(winLabel2);
            Label drawLabel1 = new Label("Hòa", styleInfoStatistic);
            drawLabel1.setPosition(20, 145);
            pane.addActor(drawLabel1);
            Label drawLabel2 = new Label(draw + "", styleInfoStatistic);
            drawLabel2.setPosition(350 - drawLabel2.getWidth(), 145);
            pane.addActor(drawLabel2);
            Label loseLabel1 = new Label("Thua", styleInfoStatistic);
            loseLabel1.setPosition(20, 175);
            pane.addActor(loseLabel1);
            Label loseLabel2 = new Label(lose + "", styleInfoStatistic);
            loseLabel2.setPosition(350 - loseLabel2.getWidth(), 175);
            pane.addActor(loseLabel2);
            Label bestHandLabel1 = new Label("Thắng nhiều nhất", styleInfoStatistic);
            bestHandLabel1.setPosition(20, 205);
            pane.addActor(bestHandLabel1);
            Label bestHandLabel2 = new Label(NumberFormat.getInstance().format(bestHand), styleInfoStatistic);
            bestHandLabel2.setPosition(350 - bestHandLabel2.getWidth(), 205);
            pane.addActor(bestHandLabel2);

            Label moneyChangeLabel1 = new Label("Lời lỗ", styleInfoStatistic);
            moneyChangeLabel1.setPosition(20, 235);
            pane.addActor(moneyChangeLabel1);
            Label moneyChangeLabel2 = new Label(NumberFormat.getInstance().format(moneyChange), styleInfoStatistic);
            moneyChangeLabel2.setPosition(350 - moneyChangeLabel2.getWidth(), 235);
            pane.addActor(moneyChangeLabel2);

            panes[i] = pane;
        }
        this.flipPane.setPanes(panes);
        this.flipPane.setVisible(true);
        // The loading label shown by showUserInfoBoard is swapped for the filled pane once the
        // data has arrived.
        this.loadingInfoLabel.setVisible(false);
    }

    private void showUserInfoBoard() {
        // The avatar is downloaded into the image every time the board opens.
        this.avatarDownloader.download(Data.URL_AVATAR, this.avatarInfo);
        this.nameLabel.setText(Data.USER_NAME);
        if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
            this.buttonInfo4.setVisible(true);
            this.historyLabel.setVisible(true);
        } else {
            this.buttonInfo4.setVisible(false);
            this.historyLabel.setVisible(false);
        }
        this.infoBoard.setVisible(true);
        // Any running show or hide animation is cleared first, so it can't fight the scale and
        // alpha tween back to full size.
        this.infoBoard.clearActions();
        this.infoBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                Actions.alpha(1, 0.6f, Interpolation.fade)));
        // Until setUserInfo delivers the statistics, the loading label stands in for the flip
        // pane.
        this.loadingInfoLabel.setVisible(true);
        this.flipPane.setVisible(false);
    }

    @Override
    public void resize(float x, float y, float width, float height) {
        // The viewport is updated with the real backbuffer size, and the parameters passed to
        // resize are ignored.
        this.viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        if (this.coverFlow != null) {
            int rw = Gdx.graphics.getWidth();
            // The cover flow gets the full screen width and a height that keeps the virtual aspect
            // ratio, centred vertically. For example, with a virtual size of 1280 x 720 on a 1920
            // x 1200 screen, rh = 1080 and ry = 60. A screen wider than that ratio gives a
            // negative ry.
            int rh = Math.round(Game.VIRTUAL_HEIGHT * rw * 1.0F / Game.VIRTUAL_WIDTH);
            int rx = 0;
            int ry = (Gdx.graphics.getHeight() - rh) / 2;
            this.coverFlow.setViewport(rx, ry, rw, rh);
        }

    }

    private void toast(String message) {
        this.label.setText(message);
        this.label.pack();
        toast.setPosition((Game.VIRTUAL_WIDTH - label.getWidth()) / 2, 300);
        // The origin is set to the label's centre so the swing scale grows from the middle of the
        // text.
        toast.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
        // A new toast restarts the sequence instead of queuing behind the previous one.
        toast.clearActions();
        // The sequence fades in over 0.2 s, swings to full scale, holds for 3 s, then fades out
        // over 0.3 s. The final scaleBy(-1, -1) leaves the scale at 0, so the next toast grows
        // from nothing again.
        toast.addAction(Actions.sequence(
                Actions.alpha(0), Actions.alpha(1f, .2f, Interpolation.fade),
                Actions.scaleTo(1, 1, .2f, Interpolation.swingOut),
                Actions.delay(3), Actions.alpha(1), Actions.alpha(0, .3f, Interpolation.fade),
                Actions.scaleBy(-1, -1)));
    }

    private class SFSJoinRoomListener implements ISFSConnector.OnResponseListener {
        @Override
        public void success() {
            Data.RoomName = "The Lobby";
            Data.RoomJoinReal = Data.RoomName;

            ISFSObject params = new SFSObject();
            params.putUtfString("nick_name", Data.USER_NAME);
            params.putUtfString("avatar", Data.URL_AVATAR);
            // A protocol code of 0 is reported as tcp, and any other value as udp.
            params.putUtfString("protocol", connector.getNetworkProtocol() == 0 ? "tcp" : "udp");
            params.putUtfString("platform", GameBai.platform + " - " + ((GameBai) parent).getPlatformResolver().getDeviceName());
            params.putUtfString("version", Config.VERSION_CODE);
            params.putInt("partner_id", Config.PARTNER_ID);
            // The type defaults to 2, so any platform other than iOS reports the Android value.
            int type = 2;
            if (GameBai.platform == GameBai.Platform.Android)
                type = 2;
            else if (GameBai.platform == GameBai.Platform.iOS)
                type = 3;
            params.putInt("type", type);
            params.putUtfString("package_game", Config.PACKAGE_GAME);

            // User info is only requested after the lobby join succeeds. The reply is what fills
            // the info board through setUserInfo.
            connector.send("lobby.user_info", params, true);
        }

        @Override
        public void error() {
            toast("Đã có lỗi xảy ra, vui lòng thử lại!");

            // quit once the error toast has been shown
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    Gdx.app.exit();
                }

            }, 3);
        }
    }

}
