/*
 * Runs the shared frame of every game screen: a Loading/Running cycle, a set of popup boards, and
 * the handling of server replies. resume wires the connector, telephone, uploader and reply queue
 * from the parent and sets Loading. update then spins the indicator until the asset manager
 * finishes, and calls assignResources once. assignResources clears both stages, lets the subclass
 * build its actors in initialize, and re-adds the shared widgets, which are built once and kept in
 * fields. While Running, each queued reply is handled here first and then passed to
 * onUpdateResponseQueue. A board counts as open while its scaleX is above zero.
 */
package obtaria.game.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import braravan.World;
import braravan.managers.GroupManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import obtaria.connect.ISFSConnector;
import obtaria.connect.SFSResponse;
import obtaria.connect.SFSResponseController;
import obtaria.game.core.CloudTextureStorage;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.objects.FlipPane;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Level;
import obtaria.game.objects.LevelUp;
import obtaria.game.objects.Mail;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.Sms;
import obtaria.game.objects.StretchImage;
import obtaria.game.objects.TopItem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ITelephone;
import obtaria.impl.IUploader;
import obtaria.utils.Utils;

/**
 * Base class for game scenes. The constructor builds the viewport, the back and front stages, the
 * scene loader and the loading indicator.
 *
 * Base class for game screens. resume, render and pause are final and hand off to onResume,
 * onRender and onPause, so every subclass gets the same connector wiring, loading screen and
 * texture-cache trimming.
 *
 * Base scene whose popup boards are built lazily on first use and reused afterwards. Each init
 * method leaves its board on frontStage at scale 0, so the caller must animate it open.
 *
 * Base scene that owns the lazily built payment board and the connector the recharge requests are
 * sent through.
 */
public abstract class Scene extends obtaria.impl.State {

	// Cac trang thai cua man choi
	public static enum State {
		/**
		 * Loading shows only the spinner and skips the subclass hooks. Running drains the reply
		 * queue and acts the stages.
		 */
		Loading, Running
	}

	/**
	 * The responses controller
	 */
	private SFSResponseController responseController;

	/**
	 * Public y positions kept as constants for the invite button. Nothing in the code shown reads
	 * them.
	 */
	public static final int INVITE_BUTTON_POS_Y_UP = 380;
	public static final int INVITE_BUTTON_POS_Y_DOWN = 422;

	/**
	 * loading objects
	 */
	private Vector2 loadingPos;
	/**
	 * Spinning part of the indicator. update rotates it about its centre at 500 degrees a second
	 * while Loading.
	 */
	private Sprite loadingSp;
	/**
	 * The static frame, drawn at loadingPos. loading2 is the rotating piece, which loadingSp
	 * wraps.
	 */
	private TextureRegion loading1;
	private TextureRegion loading2;

	/**
	 * Holds -1 while no state message is waiting. Otherwise it counts the seconds since the last
	 * message toast, and the next one shows after 5.
	 */
	private float messageTime = -1.0f;
	/**
	 * Holds -1 while the signal icon is steady. Otherwise it counts the seconds the icon has been
	 * blinking.
	 */
	private float signalTime = -1.0f;
	/**
	 * Holds -1 when no level-up is on screen. Otherwise it counts the seconds the current one has
	 * been shown.
	 */
	private float levelUpTime = -1.0f;

	/**
	 * The parent's queue, fetched again on each resume. update shows its entries as toasts, one
	 * every 5 seconds at most.
	 */
	private Vector<String> changeStateMessages;
	/**
	 * Read by update and render to choose between the loading path and the running path.
	 */
	protected State state;

	/**
	 * Keeps the virtual size with letterboxing, and both stages share it.
	 */
	protected Viewport viewport;
	/**
	 * Holds the clock, signal icon, lock button and invite button, none of which take part in
	 * back-key handling.
	 */
	protected Stage backStage;
	/**
	 * Holds the popups, overlays, toast and level-up, plus the listener that turns the BACK key
	 * into closing the top open board.
	 */
	protected Stage frontStage;

	protected IUploader uploader;
	/**
	 * Set again on every resume from the parent. Every request in this class goes through it.
	 */
	protected ISFSConnector connector;
	/**
	 * Used only to send SMS. When it is null, confirming an SMS sends nothing and the button keeps
	 * full alpha.
	 */
	protected ITelephone telephone;

	/**
	 * When true, resume sends game.get_table_info over UDP before the subclass's onResume.
	 */
	public boolean getTableInfo = true;
	/**
	 * The {@link World} instance.
	 */
	protected World world;

	/**
	 * Resolves regions and nine-patches by name from the three atlases passed in the constructor.
	 */
	private SceneLoader stateLoader;
	/**
	 * Nine-patch from the loading atlas, used as the toast label's background.
	 */
	private NinePatch patch;
	/**
	 * Transform table that holds the toast label. It sits at scale 0 until toast() animates it.
	 */
	private Table toast;
	/**
	 * Shared yes/no dialog. Each user of it replaces okConfirmButton's listeners before opening
	 * it, so only the latest action runs.
	 */
	private Table confirmTable;
	private Label confirmLabel;
	private Label alertLabel;
	private Label popupLabel;
	private Table alertBoard;
	private Table popupBoard;
	/**
	 * OK button of alertBoard. onErrorDispatched replaces its listeners so that pressing it exits
	 * the app.
	 */
	private Button okButton;
	/**
	 * Top-bar button that toggles the room password. Its up image follows setPass.
	 */
	protected Button lockButton;
	protected Button inviteButton;
	private Button addFriendButton;
	private Button popupOkButton;
	private Button closeInfoButton;
	private Button closeInviteButton;
	private Button closeMailButton;
	private Button closePassSettingButton;
	private Button closeCommerceHisBoardButton;
	private Button closePaymentButton;

	private Button closeTopRichBoard;

	/**
	 * Last drawable set for a lost or weak signal. It is kept only as a field.
	 */
	private TextureRegionDrawable drawable;
	private TextureRegionDrawable lockImage;
	private TextureRegionDrawable unlockImage;
	/**
	 * avatarInfo shows the avatar of the player whose info board is open. payIcon shows the chosen
	 * card type at half scale.
	 */
	private Image avatarInfo, payIcon;
	private Label nameLabel, idUserLabel, moneyInfoLabel;
	// ------------------------------
	private StretchImage marquee;
	private StretchImage alertMarquee;
	private FlipPane flipPane;
	private Table infoBoard, paymentEditBoard;
	private Table paymentBoard;
	private Table commerceHistoryBoard;
	/**
	 * smsContainer is refilled from allSmsButton on each click of the SMS tab.
	 * exchangeRateContainer sits in the exchange scroll pane.
	 */
	private Table smsContainer, exchangeRateContainer;
	private Table itemHistory;
	private Table exchangeBoard;
	/**
	 * Tables of the invite, payment and history boards. Only the board init methods and the reply
	 * handlers fill them.
	 */
	private Table inviteBoard, creditCardTable, smsTable, scratchCardHistory, scratchCardTable, itemHisContainer, scratchCardHisContainer, inviteContainer;
	private Table mailBoard;
	// Mail content
	private Table mailContent;
	private Table mailContentContainer;
	private Table publicMailContainer;
	private Table privateMailContainer;
	private Button mobiButton;
	private Button vinaButton;
	private Button viettelButton;
	private Button closeMailBt;
	/**
	 * SMS buttons whose entry has type 0. allSmsButton holds every SMS button, in the order the
	 * parent lists them.
	 */
	private List<Button> cheapSmsButton;
	private List<Button> allSmsButton;
	/**
	 * Mail row buttons for each tab. They are rebuilt on every mail reply and named uniquely so
	 * click handlers can find their index.
	 */
	private List<Button> publicMails;
	private List<Button> privateMails;
	/**
	 * Parallel to the row lists by index. Each entry is the wrapped body text shown when the
	 * matching row is clicked.
	 */
	private List<String> publicContentMails;
	private List<String> privateContentMails;
	private Label resetAcLabel;
	private TextureRegionDrawable mobiImage;
	private TextureRegionDrawable giftcodeImage;
	private TextureRegionDrawable vinaImage;
	private TextureRegionDrawable viettelImage;
	private Label mobiLabel;
	private Label giftcodeLabel;
	private Label vinaLabel;
	private Label viettelLabel;
	private Label timeLabel;
	private Label historyLabel;
	private Label mailLabel;
	private Label inviteLabel;
	private Label payLabel;
	private Label label;
	private Label foreRestartAlertLabel;
	private Label loadingInfoLabel;
	private Image payCodeImage;
	private Image paySeriImage;
	private TextField payCodeField;
	private TextField paySeriField;
	private TextField roomPassField;
	private Button okPassSettingButton;
	private Button okResetButton, yesPayCardButton, noPayCardButton;
	private Button noResetButton;
	private Label vipRequestLabel;
	private Button okVipButton;
	private Button noVipButton;
	private Image signalImage;
	private Image vipInfoImage;
	/**
	 * Size of the payment board background, measured when the board is first built.
	 */
	private float boardWidth;
	private float boardHeight;
	/**
	 * Size of the dialog region, measured when alertBoard is first built. The confirm, error and
	 * VIP texts wrap to this width.
	 */
	private float dialogWidth;
	private float dialogHeight;
	/**
	 * Last key pressed on frontStage. keyUp acts on BACK only when it matches, so a release whose
	 * press went elsewhere is ignored.
	 */
	private int keycode;
	/**
	 * The login the SMS buttons were built for. While it is the empty string, initSms builds the
	 * buttons on its first call.
	 */
	private String username = "";
	/**
	 * ID of the player whose info board is open. The add-friend button sends it.
	 */
	private String addFriendID = "";

	// UI Manage
	private BitmapFont font30;
	private BitmapFont font20;
	private BitmapFont font15;
	/**
	 * Grows on every mail row ever built and is never reset, so row names stay unique across
	 * rebuilds.
	 */
	private int buttonID = 0;

	/**
	 * Card type picked on the payment board: 1, 2 or 3 for the three card buttons, and 7 for a
	 * gift code. It is sent as card_type, and 7 also selects the code path.
	 */
	private int nspType;

	/**
	 * Whether the room is thought to have a password. resume clears it, and each set_room_pass
	 * reply flips it.
	 */
	private boolean setPass;

	private Table passSettingBoard;
	private Table resetBoard;
	private Table vipRequestBoard;

	private Label topPhasanLabel;

	private Label topDaiGiaLabel;

	private Button cancelConfirmButton;

	private Button okConfirmButton;

	private Button buttonInfo1;

	private Button buttonInfo2;

	private Button buttonInfo3;

	private Button buttonInfo4;

	private Table topRichBoard;
	private Table topResetBoard;
	// ------------------------------
	private ScrollPane topRichScroll;
	// ------------------------------
	private ScrollPane topResetScroll;
	private Table topRichContainer;
	private Table topResetContainer;
	private Label topRichLoadingLabel;
	private Label topResetLoadingLabel;
	/**
	 * Set once a top list has been built since the last resume. Later replies only show the
	 * existing rows again.
	 */
	private boolean loadTopRich = false;
	private boolean loadTopReset = false;

	private Button closeTopResetBoard;
	private ScrollPane privateMailScroll;
	private Label emptyMailLabel;
	private Label contentMailLabel;
	private ScrollPane contentMailScroll;
	private ScrollPane publicMailScroll;
	private Label mailLoadingLabel;
	/**
	 * Built once in assignResources. It is hidden and re-added on every resume.
	 */
	private LevelUp levelUp;
	/**
	 * Level-ups that arrive while one is showing. update starts them in arrival order.
	 */
	private Vector<Level> levelUps = new Vector<Level>();

	private TextureRegionDrawable avatarDefault;
	private ImageDownloader avatarDownloader;

	private TextButton smsTab;
	private TextButton publicMailTab;
	private TextButton privateMailTab;
	private TextButton creditCardTab;
	private TextButton scratchCardTab;
	private TextButton scratchCardHisTab;
	private TextButton itemHisTab;
	private TextButton exchangeRateTab;
	/**
	 * Four icons from the _kkk atlas. changeSignalStrength maps quality 0 to index 0, 3 to 1, 2 to
	 * 2 and 1 to 3, and index 3 is also the starting icon.
	 */
	private TextureRegionDrawable[] mobiSignal;
	private TextureRegionDrawable[] wifiSignal;

	private Button giftcodeButton;

	/**
	 * Clock format set to the Asia/Ho_Chi_Minh zone. update formats the current time with it on
	 * every frame.
	 */
	private SimpleDateFormat sdf;

	/**
	 * The constructor.
	 * 
	 * @param game
	 *            a reference to the {@link Game} instance.
	 */
	public Scene(Game game) {
		// The super constructor must run first, because the fields below read parent's camera,
		// batch and asset manager.
		super(game);

		// The virtual width and height stay fixed, and the FitViewport scales them into the real
		// window. It is updated at once so the stages start with the right screen size.
		viewport = new FitViewport(Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT, parent.getCamera());
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// Both stages share one viewport and the parent's batch, so their coordinates line up.
		backStage = new Stage(viewport, parent.getSpriteBatch());
		frontStage = new Stage(viewport, parent.getSpriteBatch());

		// Scene regions come from these three atlases. The loading indicator uses a separate
		// atlas, loaded right away in initLoading.
		stateLoader = new SceneLoader(parent, new String[] { "atlas/_eee.atlas", "atlas/_kkk.atlas","atlas/_mmm.atlas" });

		// The loading art must exist before the first render, because render draws it while state
		// is Loading.
		initLoading();
	}

	/**
	 * Loads the loading indicator and the toast patch.
	 */
	private void initLoading() {
		// load loading bar
		AssetManager asset = parent.getAssetManager();
		// Loads synchronously when needed, because the constructor needs the regions at once.
		// finishLoading blocks until the queued atlas is in.
		if (!asset.isLoaded("atlas/_ddd.atlas", TextureAtlas.class)) {
			asset.load("atlas/_ddd.atlas", TextureAtlas.class);
			asset.finishLoading();
		}
		TextureAtlas loading = asset.get("atlas/_ddd.atlas", TextureAtlas.class);
		loading1 = loading.findRegion("loading");
		loading2 = loading.findRegion("rotating");
		// Linear filtering smooths the spinner as it rotates and scales.
		loading1.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		loading2.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Regions come from the shared asset manager, so the flip is applied only once. Without
		// the check, a second scene would flip them back.
		if (!loading1.isFlipY()) {
			loading1.flip(false, true);
		}
		if (!loading2.isFlipY()) {
			loading2.flip(false, true);
		}
		loadingPos = new Vector2();
		// Centres the static frame. For example, a 200-unit-wide region on an 800-unit virtual
		// width is drawn at x 300.
		loadingPos.x = ((Game.VIRTUAL_WIDTH - Math.abs(loading1.getRegionWidth())) / 2);
		loadingPos.y = ((Game.VIRTUAL_HEIGHT - Math.abs(loading1.getRegionHeight())) / 2);

		loadingSp = new Sprite(loading2);
		loadingSp.flip(false, true);
		// The origin is set at the sprite's centre so that rotate in update spins it in place
		// instead of swinging it around a corner.
		loadingSp.setOrigin(loadingSp.getWidth() / 2, loadingSp.getHeight() / 2);
		// Centred like the static frame, but shifted 28 units left of centre.
		loadingSp.setPosition((Game.VIRTUAL_WIDTH - Math.abs(loadingSp.getWidth())) / 2 - 28, (Game.VIRTUAL_HEIGHT - Math.abs(loadingSp.getHeight())) / 2);

		// Taken from the same loading atlas, so the toast can be styled without the scene atlases.
		patch = loading.createPatch("toast");
	}

	/**
	 * Handles the avatar upload reply, a JSON map with result, message and url. A null reply is
	 * ignored. A result of "1" with a url stores the url, shows it on the info board, tells the
	 * subclass, and sends lobby.change_avatar. Any other outcome shows an error toast.
	 */
	IUploader.ResponseListener avatarUploadListener = new IUploader.ResponseListener() {

		@Override
		public void response(String response) {
			if (response != null) {
				Json json = new Json();
				ObjectMap<String, Object> map = json.fromJson(ObjectMap.class, response);
				String result = (String) map.get("result");
				String s = (String) map.get("message");
				if (result.equals("1")) {
					String url = (String) map.get("url");
					if (url != null) {
						Data.URL_AVATAR = url;
						avatarDownloader.download(url, avatarInfo);
						onChangeAvatar(url);
						ISFSObject params = new SFSObject();
						params.putUtfString("avatar", url);
						connector.send("lobby.change_avatar", params, true);
					} else {
						toast("Lỗi tải ảnh lên!");
					}
				} else {
					toast("Lỗi tải ảnh lên!");
				}
			}
		}

	};

    @Override
    public final void assignResources() {
        world = new World();

        // Both stages are emptied because every widget is re-added below. The fields keep the
        // built widgets, so nothing is rebuilt.
        frontStage.clear();
        backStage.clear();

        font15 = FontFactory.getFont18();
        font20 = FontFactory.getFont22();
        font30 = FontFactory.getFont30();

        world.setManager(new GroupManager());

        // Closes the first open board in a fixed order on each BACK release. Only one board closes
        // per press. When no board is open, the press goes to onBackPressed.
        frontStage.addListener(new InputListener() {

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                boolean keyBack = false;
                if (keycode == Keys.BACK
                        && Scene.this.keycode == keycode) {
                    Scene.this.keycode = -1;
                    keyBack = true;
                    // popups
                    if (alertBoard.getScaleX() > 0f) {
                        return keyBack;
                    }
                    
                    // popupBoard and confirmTable sit over alertMarquee, so that overlay is hidden
                    // with them. The boards after them use marquee instead.
                    if (popupBoard.getScaleX() > 0f) {
                        alertMarquee.setVisible(false);
                        popupBoard.clearActions();
                        popupBoard.addAction(Actions.parallel(Actions.scaleTo(0f,
                                0f, 0.4f, Interpolation.swingIn), Actions.alpha(0f,
                                0.6f, Interpolation.fade)));
                        return keyBack;
                    }
                    if (confirmTable.getScaleX() > 0f) {
                        alertMarquee.setVisible(false);
                        confirmTable.clearActions();
                        confirmTable.addAction(Actions.parallel(Actions.scaleTo(
                                0f, 0f, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0f, 0.6f, Interpolation.fade)));
                        return keyBack;
                    }
                    // The boards checked from here on are built by initUserInfoBoard.
                    if (inviteBoard.getScaleX() > 0f) {
                        marquee.setVisible(false);
                        inviteBoard.clearActions();
                        inviteBoard.addAction(Actions.parallel(Actions.scaleTo(
                                0f, 0f, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0f, 0.6f, Interpolation.fade)));
                        return keyBack;
                    }
                    if (passSettingBoard.getScaleX() > 0f) {
                        marquee.setVisible(false);
                        passSettingBoard.clearActions();
                        passSettingBoard.addAction(Actions.parallel(Actions
                                .scaleTo(0f, 0f, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0f, 0.6f, Interpolation.fade)));
                        return keyBack;
                    }
                    if (mailBoard.getScaleX() > 0f) {
                        marquee.setVisible(false);
                        mailBoard.clearActions();
                        mailBoard.addAction(Actions.parallel(Actions.scaleTo(0f,
                                0f, 0.4f, Interpolation.swingIn), Actions.alpha(0f,
                                0.6f, Interpolation.fade)));
                        return keyBack;
                    }
                    if (infoBoard.getScaleX() > 0f) {
                        marquee.setVisible(false);
                        infoBoard.clearActions();
                        infoBoard
                                .addAction(Actions.parallel(Actions.scaleTo(0f,
                                        0f, 0.4f, Interpolation.swingIn),
                                        Actions.alpha(0f, 0.6f,
                                                Interpolation.fade)));
                        return keyBack;
                    }
                    if (topRichBoard.getScaleX() > 0f) {
                        marquee.setVisible(false);
                        topRichBoard.clearActions();
                        topRichBoard.addAction(Actions.parallel(Actions.scaleTo(
                                0f, 0f, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0f, 0.6f, Interpolation.fade)));
                        return keyBack;
                    }
                    if (topResetBoard.getScaleX() > 0f) {
                        marquee.setVisible(false);
                        topResetBoard.clearActions();
                        topResetBoard.addAction(Actions.parallel(Actions.scaleTo(
                                0f, 0f, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0f, 0.6f, Interpolation.fade)));
                        return keyBack;
                    }
                    
                    // Reached only when every board checked above has scale 0.
                    onBackPressed();
                }
                return keyBack;
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Records every key press so keyUp can match it. BACK is reported as handled.
                Scene.this.keycode = keycode;
                if (keycode == Keys.BACK) {
                    return true;
                }
                return false;
            }

        });

        // Subclass hook. Actors it adds to frontStage sit below the overlays added after it.
        initialize();

        // Copies the current room name into Data.RoomJoinReal on every resume.
        Data.RoomJoinReal = Data.RoomName;

        // Built once. The digit frames come from the _fff atlas, which must already be loaded in
        // the asset manager, because get does not load on demand.
        if (levelUp == null) {
            TextureRegion lvNormal = stateLoader.assignRegion("level_up");
            Array<TextureAtlas.AtlasRegion> lvNumberRegions = parent.getAssetManager()
                    .get("atlas/_fff.atlas", TextureAtlas.class)
                    .findRegions("yellow_number");
            // Copies the atlas Array into the plain array LevelUp takes, keeping the atlas order
            // of the frames.
            TextureRegion[] lvNumber = new TextureRegion[lvNumberRegions.size];
            int i = 0;
            for (TextureRegion t : lvNumberRegions) {
                lvNumber[i++] = t;
            }
            levelUp = new LevelUp(lvNormal, Gdx.files.internal("effect/star.p"),
                    Gdx.files.internal("effect"), lvNumber);
        }
        // Actions are cleared and the actor is hidden, so a level-up cut off by a pause does not
        // resume on return.
        levelUp.clearActions();
        levelUp.setVisible(false);
        frontStage.addActor(levelUp);

        // Full-screen overlay placed under the alert, confirm and popup dialogs. Its touchDown
        // returns true, so touches do not reach actors beneath it.
        if (alertMarquee == null) {
            alertMarquee = new StretchImage(stateLoader.assignPatch("marquee"));
            alertMarquee.addListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                        int pointer, int button) {
                    return true;
                }
            });

            alertMarquee.setWidth(Game.VIRTUAL_WIDTH);
            alertMarquee.setHeight(Game.VIRTUAL_HEIGHT);
            alertMarquee.setVisible(false);
        }
        frontStage.addActor(alertMarquee);

        if (confirmTable == null) {
            // Transform is on so that the scale and alpha actions also apply to its children. The
            // dialog opens by scaling from 0 to 1.
            confirmTable = new Table();
            confirmTable.setTransform(true);
            // The capture listener marks touches on the dialog as handled before its children see
            // them. The buttons still get their own events.
            confirmTable.addCaptureListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                        int pointer, int button) {
                    return true;
                }
            });

            Image backImage = new Image(stateLoader.assignRegion("dialog"));
            confirmTable.addActor(backImage);
            confirmTable.setPosition(
                    (Game.VIRTUAL_WIDTH - backImage.getWidth()) / 2f,
                    (Game.VIRTUAL_HEIGHT - backImage.getHeight()) / 2f);
            // The origin at the centre makes the open and close animations grow and shrink from
            // the middle.
            confirmTable.setOrigin(backImage.getWidth() / 2f,
                    backImage.getHeight() / 2f);

            confirmLabel = new Label("", new Label.LabelStyle(font20,
                    Color.WHITE));
            confirmTable.addActor(confirmLabel);

            okConfirmButton = new Button(new TextureRegionDrawable(
                    stateLoader.assignRegion("button_yes_up")), null);
            // Yes sits on the right and No on the left, both at y 186. This layout is reused by
            // the VIP and reset dialogs.
            okConfirmButton.setPosition(212f, 186f);
            confirmTable.addActor(okConfirmButton);

            cancelConfirmButton = new Button(new TextureRegionDrawable(
                    stateLoader.assignRegion("button_no_up")), null);
            cancelConfirmButton.setPosition(40f, 186f);
            // No closes the dialog and hides alertMarquee. It does not touch okConfirmButton's
            // listener, which the next opener replaces.
            cancelConfirmButton.addListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                        int pointer, int button) {
                    // touchDown accepts only the left button and returns true, so this listener
                    // also receives touchUp. It tints the button grey while pressed.
                    if (button == Buttons.LEFT) {
                        cancelConfirmButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                        int pointer, int button) {
                    cancelConfirmButton.setColor(Color.WHITE);
                    confirmTable.clearActions();
                    confirmTable.addAction(Actions.parallel(Actions.scaleTo(0f,
                            0f, 0.4f, Interpolation.swingIn), Actions.alpha(0f,
                            0.6f, Interpolation.fade)));
                    alertMarquee.setVisible(false);
                }
            });
            confirmTable.addActor(cancelConfirmButton);

        }
        // Scale 0 is the closed state that the back handler and other checks test. Each resume
        // starts it closed.
        confirmTable.setScale(0f);
        frontStage.addActor(confirmTable);

        // Order matters on frontStage: these boards are added after alertMarquee and the confirm
        // dialog, so they draw above them.
        initPopupBoard();

        initAskReset();

        // Created once and hidden. Yellow at 70 percent alpha.
        if (foreRestartAlertLabel == null) {
            foreRestartAlertLabel = new Label("", new Label.LabelStyle(
                    font30, new Color(1f, 1f, 0f, 0.7f)));
        }
        foreRestartAlertLabel.setVisible(false);
        frontStage.addActor(foreRestartAlertLabel);

        // The toast label is built once with the nine-patch background. Its text and position are
        // set on each call to toast.
        if (toast == null) {
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.background = new NinePatchDrawable(patch);
            labelStyle.font = FontFactory.getFont18();
            labelStyle.fontColor = Color.WHITE;

            label = new Label("", labelStyle);
            label.setAlignment(0);
            toast = new Table();
            toast.setTransform(true);
            toast.addActor(label);
        }
        toast.setScale(0f);
        frontStage.addActor(toast);

        // This capture EventListener returns true for every event, not only touches. Anything on
        // the alert is therefore marked handled.
        if (alertBoard == null) {
            alertBoard = new Table();
            alertBoard.setTransform(true);
            alertBoard.addCaptureListener(new EventListener() {

                @Override
                public boolean handle(Event event) {
                    return true;
                }

            });

            TextureRegion gradDialog = stateLoader.assignRegion("dialog");
            Image backImage = new Image(gradDialog);
            // These sizes are measured here and reused by onErrorDispatched, showRequestVIPBoard
            // and the SMS confirm text.
            dialogWidth = backImage.getWidth();
            dialogHeight = backImage.getHeight();
            alertBoard.addActor(backImage);
            alertBoard.setPosition(
                    (Game.VIRTUAL_WIDTH - dialogWidth) / 2f,
                    (Game.VIRTUAL_HEIGHT - dialogHeight) / 2f);
            alertBoard.setOrigin(dialogWidth / 2f, dialogHeight / 2f);

            TextureRegion okBtUp = stateLoader.assignRegion("button_ok_up");
            okButton = new Button(new TextureRegionDrawable(okBtUp), null);
            // Centred horizontally, 20 units in from the dialogHeight edge.
            okButton.setPosition((dialogWidth - okButton.getWidth()) / 2f,
                    dialogHeight - okButton.getHeight() - 20f);
            alertBoard.addActor(okButton);

            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = FontFactory.getFont22();
            labelStyle.fontColor = Color.WHITE;
            alertLabel = new Label("", labelStyle);
            alertLabel.setAlignment(0);
            alertBoard.addActor(alertLabel);
        }

        alertBoard.setScale(0f);
        frontStage.addActor(alertBoard);

        // Built once. The pattern "HH:mm aa" gives the 24-hour time followed by the AM/PM marker.
        if (timeLabel == null) {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = TimeZone.getTimeZone("Asia/Ho_Chi_Minh");
            cal.setTimeZone(tz);

            sdf = new SimpleDateFormat("HH:mm aa");
            sdf.setTimeZone(cal.getTimeZone());

            Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont14(),
                    new Color(1f, 1f, 1f, 0.3f));

            timeLabel = new Label("", labelStyle);
            timeLabel.setPosition(60f, 40f);

        }
        backStage.addActor(timeLabel);

        if (lockImage == null) {
            lockImage = new TextureRegionDrawable(stateLoader.assignRegion("lock_button"));
        }
        if (unlockImage == null) {
            unlockImage = new TextureRegionDrawable(stateLoader.assignRegion("unlock_button"));
        }
        // The toggle works in two ways. When setPass is true, it sends an empty password.
        // Otherwise it opens the password board. In both cases the set_room_pass reply flips
        // setPass and the icon.
        if (lockButton == null) {
            lockButton = new Button(lockImage, null);
            lockButton.addListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                        int pointer, int button) {
                    if (button == Buttons.LEFT) {
                        lockButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                        int pointer, int button) {
                    lockButton.setColor(1f, 1f, 1f, 1f);
                    if (setPass) {
                        ISFSObject params = new SFSObject();
                        params.putUtfString("pass", "");
                        connector.send("game.set_room_pass", params, false);
                        return;
                    }
                    // marquee is shown only when alertMarquee is not already up, so two overlays
                    // are never stacked.
                    if (!alertMarquee.isVisible()) {
                        marquee.setVisible(true);
                    }
                    passSettingBoard.clearActions();
                    passSettingBoard.addAction(Actions.parallel(Actions.scaleTo(1f, 1f, 0.4f,
                            Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)));

                }
            });
        }
        // Back to the locked image each resume, in step with resume clearing setPass.
        lockButton.getStyle().up = lockImage;
        lockButton.setPosition(690, 422);
        // Hidden by default. The subclass shows it through showLockButton.
        lockButton.setVisible(false);
        backStage.addActor(lockButton);

        // Opens the invite board with a loading text, empties the old list, and asks the server.
        // The get_list_invite reply fills it in update.
        if (inviteButton == null) {
            inviteButton = new Button(new TextureRegionDrawable(
                    stateLoader.assignRegion("invite_button")), null);
            inviteButton.addListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                        int pointer, int button) {
                    if (button == Buttons.LEFT) {
                        inviteButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                        int pointer, int button) {
                    inviteButton.setColor(1f, 1f, 1f, 1f);
                    if (!alertMarquee.isVisible()) {
                        marquee.setVisible(true);
                    }
                    inviteBoard.clearActions();
                    inviteBoard.addAction(Actions.parallel(Actions.scaleTo(1f, 1f, 0.4f,
                            Interpolation.swingOut), Actions.alpha(1f, 0.6f,
                            Interpolation.fade)));
                    inviteLabel.setText("Đang tải dữ liệu...");
                    inviteLabel.pack();
                    inviteLabel.setVisible(true);
                    inviteContainer.clear();
                    connector.send("game.get_list_invite", new SFSObject(), false);

                }
            });
        }
        inviteButton.setPosition(748, 428);
        inviteButton.setVisible(false);
        backStage.addActor(inviteButton);

        // Built once. Each region is flipped on Y only if not flipped yet, because the atlas
        // regions are shared.
        if (mobiSignal == null) {
            mobiSignal = new TextureRegionDrawable[4];

            TextureAtlas uiAtlas = parent.getAssetManager().get("atlas/_kkk.atlas",
                    TextureAtlas.class);

            for (int i = 0; i < mobiSignal.length; i++) {
                TextureRegion region = uiAtlas.findRegion("mobi_signal", i);
                if (!region.isFlipY()) {
                    region.flip(false, true);
                }
                mobiSignal[i] = new TextureRegionDrawable(region);
            }
        }

        if (wifiSignal == null) {
            wifiSignal = new TextureRegionDrawable[4];

            TextureAtlas uiAtlas = parent.getAssetManager().get("atlas/_kkk.atlas",
                    TextureAtlas.class);

            for (int i = 0; i < wifiSignal.length; i++) {
                TextureRegion region = uiAtlas.findRegion("wifi_signal", i);
                if (!region.isFlipY()) {
                    region.flip(false, true);
                }
                wifiSignal[i] = new TextureRegionDrawable(region);
            }
        }

        // Starts at the full-strength icon, index 3, for the current network type.
        // changeSignalStrength swaps it later.
        if (signalImage == null) {
            if (GameBai.network == GameBai.Network.MobiData) {
                signalImage = new Image(mobiSignal[3]);
            } else {
                signalImage = new Image(wifiSignal[3]);
            }
            // Position is set only when first built, and the image is re-added to backStage on
            // every resume.
            signalImage.setPosition(140, 25);
        }
        backStage.addActor(signalImage);

    }

	/**
	 * Builds the SMS buttons from the parent's SMS info only when the logged-in identity changes.
	 * That identity is the ID for login type 1 and the user name otherwise. For the same user the
	 * old lists are reused. When the info is null, nothing changes.
	 */
	private void initSms() {
		Sms[] sms = ((GameBai) parent).getSmsInfo();
		if (sms != null) {
			String name = null;
			if (Data.LOGIN_TYPE == 1) {
				name = Data.ID;
			} else {
				name = Data.USER_NAME;
			}

			if (!username.equals(name)) {
				cheapSmsButton = new ArrayList<Button>();
				allSmsButton = new ArrayList<Button>();
				username = Data.LOGIN_TYPE == 1 ? Data.ID : Data.USER_NAME;

				for (int i = 0; i < sms.length; i++) {
					final TextureRegion up = stateLoader.assignRegion("tab_sms_on");
					final TextureRegion down = stateLoader.assignRegion("tab_sms_down");
					final String number = sms[i].number;
					final String syntax = sms[i].syntax;
					final long cost = sms[i].cost;
					final Button smsButton = new Button(new TextureRegionDrawable(up),
							new TextureRegionDrawable(down));
					smsButton.addListener(new ClickListener() {

						@Override
						public void clicked(InputEvent event, float x, float y) {
							// The cost is formatted with the default-locale NumberFormat. For
							// example, 15000 becomes "15,000" in an English locale. The text is
							// wrapped to fit inside the dialog.
							String stringConfirm = Utils.alignString("Bạn có chắc chắn gửi một tin nhắn "+NumberFormat.getInstance().format(cost)+"Đ không?", dialogWidth - 30,
									FontFactory.getFont22());
							confirmLabel.setText(stringConfirm);
							confirmLabel.pack();
							confirmLabel.setPosition((dialogWidth - confirmLabel.getWidth()) / 2, 60);

							// Removes the listener from the previous confirm, so OK sends only for
							// the button that opened the dialog this time.
							okConfirmButton.clearListeners();
							okConfirmButton.addListener(new ClickListener() {
								@Override
								public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
									if (button == 0) {
										okConfirmButton.setColor(0.8f, 0.8f, 0.8f, 1f);
										return true;
									}
									return false;
								}

								@Override
								public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
									okConfirmButton.setColor(1f, 1f, 1f, 1f);
									confirmTable.clearActions();
									confirmTable.addAction(Actions.parallel(
											Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
											Actions.alpha(0, 0.6f, Interpolation.fade)));
									alertMarquee.setVisible(false);

									// Nút mờ đi sau khi gửi, chỉ gửi khi nút còn sáng
									if (telephone != null && smsButton.getColor().a == 1)
									{
										smsButton.setColor(1f, 1f, 1f, 0.3f);
										telephone.sendSms(number, syntax, null);
									}
								}
							});

							confirmTable.clearActions();
							confirmTable.addAction(
									Actions.parallel(Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut),
											Actions.alpha(1f, 0.6f, Interpolation.fade)));
							// marquee is swapped for alertMarquee because the confirm dialog
							// belongs to the alert layer.
							if (marquee.isVisible()) {
								marquee.setVisible(false);
							}
							alertMarquee.setVisible(true);
						}
					});

					Table temp1 = new Table();
					temp1.align(8);
					Label.LabelStyle labelStyle = new Label.LabelStyle(font30, Color.WHITE);
					temp1.add(new Label("SMS", labelStyle));
					temp1.add(new Label(sms[i].cost + "Đ:", labelStyle)).padLeft(10);
					labelStyle = new Label.LabelStyle(font30, Color.ORANGE);
					temp1.add(new Label("" + sms[i].money, labelStyle)).padLeft(10);
					temp1.setPosition(20, 20);
					smsButton.addActor(temp1);

					Table temp2 = new Table();
					temp2.align(8);
					labelStyle = new Label.LabelStyle(font15, new Color(1f, 1f, 1f, 0.5f));
					temp2.add(new Label("Soạn tin: ", labelStyle));
					labelStyle = new Label.LabelStyle(font15, Color.WHITE);
					temp2.add(new Label(syntax, labelStyle)).padLeft(10);
					labelStyle = new Label.LabelStyle(font15, new Color(1f, 1f, 1f, 0.5f));
					temp2.add(new Label("gửi", labelStyle)).padLeft(5);
					labelStyle = new Label.LabelStyle(font15, Color.WHITE);
					temp2.add(new Label(sms[i].number, labelStyle)).padLeft(5);
					temp2.setPosition(20, 50);
					smsButton.addActor(temp2);

					// Type 0 entries also go into the cheap list. Every entry goes into
					// allSmsButton.
					if (sms[i].type == 0) {
						cheapSmsButton.add(smsButton);
					}
					allSmsButton.add(smsButton);
				}

			}
		}
	}

	/**
	 * While loading, spins the indicator until the queued assets are in, then assigns them and
	 * runs. While running, runs the subclass update, hands every queued server reply to the boards
	 * of this class and then to the subclass, frees it, and steps the toasts, level-ups, signal
	 * icon, clock and stages.
	 */
	@Override
	public final void update(float deltaT) {
		// Like render, the subclass is left out while loading, as its objects come with assignResources.
		if (state == State.Loading) {
			// 500 degrees per second, scaled by the frame time.
			loadingSp.rotate(500 * deltaT);
			// update loads one step of the queue and returns true once every queued asset is in.
			// Only then are the scene's widgets built.
			if (parent.getAssetManager().update()) {
				assignResources();
				state = State.Running;
			}
			return;
		}
		onUpdate(deltaT);
		// state is checked before each reply, so a handler that leaves Running keeps the rest of
		// the queue for later.
		while (state == State.Running && responseController.hasNext()) {
			SFSResponse response = responseController.obtain();
			String cmd = response.cmd;
			ISFSObject params = response.params;
			// The reply is removed before it is handled, so it is never handled twice, even if a
			// handler fails.
			responseController.remove();
			if (cmd.equals("get_user_statistic")) {
				setUserInfo(params);
			} else if (cmd.equals("get_user_message") || cmd.equals("get_admin_message")) {
				mailLoadingLabel.setVisible(false);
				boolean personal = cmd.equals("get_user_message");
				ISFSArray array = params.getSFSArray(personal ? "user_message" : "admin_message");
				Mail[] mails = new Mail[array.size()];
				// The mail order is reversed: server entries [a, b, c] become mails [c, b, a].
				for (int i = array.size() - 1; i >= 0; i--) {
					ISFSObject mail = array.getSFSObject(i);
					mails[array.size() - 1 - i] = new Mail(mail.getInt("id"), mail.getUtfString("title"),
							mail.getUtfString("content"), mail.getLong("gen_date"), mail.getInt("is_read") == 1);
				}
				if (personal) {
					setPrivateMailData(mails);
				} else {
					setPublicMailData(mails);
				}
			} else if (cmd.equals("top_rich") || cmd.equals("top_reset")) {
				boolean rich = cmd.equals("top_rich");
				Table container = rich ? topRichContainer : topResetContainer;
				// Each list is built once per resume; later replies only show it again.
				if (!(rich ? loadTopRich : loadTopReset)) {
					ISFSArray array = params.getSFSArray("top");
					container.clear();
					// Rows are added from the last entry to the first. The rank icon uses the
					// original index, capped at 4: i = 0 gives top1, and i = 7 gives top4.
					for (int i = array.size() - 1; i >= 0; i--) {
						ISFSObject a = array.getSFSObject(i);
						Image background = new Image(stateLoader.assignRegion(rich ? "toptab2" : "mail_bar"));
						Image iconTop = new Image(stateLoader.assignRegion(rich ? "top" + Math.min(i + 1, 4) : "top1"));
						Image avatar = new Image(avatarDefault);
						avatar.setSize(50, 50);
						avatarDownloader.download(a.getUtfString("avatar"), avatar);
						Label name = new Label(a.getUtfString("fb_name"), new Label.LabelStyle(font15, Color.WHITE));
						// The rich list shows the formatted money in yellow. The reset list shows
						// the formatted reset count in a sentence.
						Label content = rich ? new Label(NumberFormat.getInstance().format(a.getLong("money")), new Label.LabelStyle(font20, Color.YELLOW))
								: new Label("Phá sản " + NumberFormat.getInstance().format(a.getInt("reset")) + " lần", new Label.LabelStyle(font15, Color.DARK_GRAY));
						container.add(new TopItem(background, iconTop, avatar, name, content)).size(background.getWidth(), background.getHeight()).padTop(2);
						container.row();
					}
				}
				// The flag is set and the scroll shown even when the build was skipped, so a
				// repeat request shows the kept rows.
				if (rich) {
					loadTopRich = true;
					topRichLoadingLabel.setVisible(false);
					topRichScroll.setVisible(true);
				} else {
					loadTopReset = true;
					topResetLoadingLabel.setVisible(false);
					topResetScroll.setVisible(true);
				}
			} else if (cmd.equals("recharge_card") || cmd.equals("recharge_code")) {
				// On success the new balance replaces Data.MONEY and the subclass is told. The
				// credited amount is money_recharge for cards and value for codes.
				if (params.getBool("is_success")) {
					Data.MONEY = params.getLong("new_money");
					onChangeMoney(Data.MONEY);
					toast("Nạp tiền thành công, bạn đã được cộng "
							+ NumberFormat.getInstance().format(params.getLong(cmd.equals("recharge_card") ? "money_recharge" : "value")) + "$ vào tài khoản.");
				} else {
					// A failed card shows the server's reason. A failed code always shows the same
					// text.
					toast(cmd.equals("recharge_card") ? params.getUtfString("reason") : "Code không sử dụng được");
				}
			} else if (cmd.equals("get_transaction_log")) {
				// Rows as the room list builds them: time, type and details, oldest at the bottom.
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
				// Pass 0 fills the top-up history from recharge_money, and pass 1 fills the item
				// history from gift_exchange. Each container is cleared before it is refilled.
				for (int list = 0; list < 2; list++) {
					ISFSArray array = params.getSFSArray(list == 0 ? "recharge_money" : "gift_exchange");
					Table container = list == 0 ? scratchCardHisContainer : itemHisContainer;
					container.clear();
					for (int i = array.size() - 1; i >= 0; i--) {
						ISFSObject entry = array.getSFSObject(i);
						int type = entry.getInt("type");
						Table row = new Table();
						Label genLabel = new Label(dateFormat.format(entry.getLong("gen_date")), new Label.LabelStyle(font15, Color.WHITE));
						genLabel.setPosition(0, 5);
						row.addActor(genLabel);
						// The same type number means a different thing in each list. Type 0 is a
						// text message in the first list and a scratch card in the second.
						Label typeLabel = new Label(list == 0 ? (type == 0 ? "Tin nhắn" : "Thẻ cào") : (type == 0 ? "Thẻ cào" : "Vật phẩm"),
								new Label.LabelStyle(font15, Color.WHITE));
						typeLabel.setPosition(170, 5);
						row.addActor(typeLabel);
						Label desLabel = new Label(entry.getUtfString("des"), new Label.LabelStyle(font15, Color.WHITE));
						desLabel.setPosition(290, 5);
						row.addActor(desLabel);
						container.add(row).height(30f);
						container.row();
					}
				}
			} else if (cmd.equals("get_list_invite")) {
				// The players the invitation went to, by name; an empty list says so, as the
				// friends board does.
				ISFSArray array = params.getSFSArray("invite");
				// The container was emptied when the invite button was tapped, so rows are
				// appended here without clearing.
				for (int i = 0; i < array.size(); i++) {
					inviteContainer.add(new Label(array.getSFSObject(i).getUtfString("nick_name"), new Label.LabelStyle(font20, Color.WHITE))).height(30f);
					inviteContainer.row();
				}
				// The loading text is replaced by the no-data text, which shows only when the list
				// came back empty.
				inviteLabel.setText("Không có dữ liệu");
				inviteLabel.pack();
				inviteLabel.setVisible(array.size() == 0);
			} else if (cmd.equals("ask_reset")) {
				// Out of money: the reset question built by initAskReset.
				resetBoard.clearActions();
				resetBoard.addAction(parallel(scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
						alpha(1.0f, 0.6f, Interpolation.fade)));
			} else if (cmd.equals("set_room_pass")) {
				// The lock button sends an empty password once one is set, so each reply flips it.
				setPass = !setPass;
				lockButton.getStyle().up = setPass ? unlockImage : lockImage;
			}
			// Every reply reaches the subclass, including the ones handled above.
			onUpdateResponseQueue(cmd, params);
		}
		if (messageTime >= 0) messageTime += deltaT;
		// A message shows when the queue is idle or 5 seconds after the last one. With two
		// messages queued, the first shows and the timer goes to 0. After 5 seconds the second
		// shows, and the timer goes back to -1, so the next message appears at once.
		if (changeStateMessages.size() > 0 && (messageTime < 0 || messageTime > 5)) {
			toast(changeStateMessages.remove(0));
			messageTime = changeStateMessages.size() == 0 ? -1 : 0;
		}
		// A level-up shows until LevelUp hides itself; then the next queued one starts.
		if (levelUpTime >= 0) {
			levelUpTime += deltaT;
			// LevelUp hides itself when its animation ends. At that point the next queued level-up
			// is started.
			if (!levelUp.isVisible()) {
				levelUpTime = -1;
				if (levelUps.size() > 0) {
					Level next = levelUps.remove(0);
					showLevelUp(next.x, next.y, next.level);
				}
			}
		}
		// A lost or weak signal blinks its icon until the next quality change stops the timer.
		if (signalTime >= 0) signalTime += deltaT;
		// Blinks at 1 Hz. (int)(t*2) % 2 is 0 for t in [0, 0.5) and 1 for [0.5, 1), so at t = 0.7
		// the icon is hidden.
		signalImage.setVisible(signalTime < 0 || (int) (signalTime * 2) % 2 == 0);
		timeLabel.setText(sdf.format(new Date()));
		// Pumps the shared downloader, so finished avatar images get applied to their images.
		avatarDownloader.update();
		backStage.act(deltaT);
		frontStage.act(deltaT);
	}

	@Override
	public void onErrorDispatched(String message) {
		// Hiện thông báo lỗi, nhấn OK để thoát game
		message = Utils.alignString(message, dialogWidth - 40, FontFactory.getFont22());
		alertLabel.setText(message);
		alertLabel.pack();
		alertLabel.setPosition((dialogWidth - alertLabel.getWidth()) / 2,
				(dialogHeight - okButton.getHeight() - 10 - alertLabel.getHeight()) / 2);

		okButton.clearListeners();
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
			}
		});
		alertBoard.clearActions();
		alertBoard.addAction(
				Actions.parallel(Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut),
						Actions.alpha(1f, 0.6f, Interpolation.fade)));
		if (marquee.isVisible()) {
			marquee.setVisible(false);
		}
		alertMarquee.setVisible(true);
	}

    @Override
    public final void resume() {

        state = State.Loading;
        messageTime = -1f;
        // Matches assignResources, which resets the lock icon to the locked image.
        setPass = false;
        connector = ((GameBai) parent).getConnector();
        telephone = ((GameBai) parent).getTelephone();
        uploader = ((GameBai) parent).getUploader();
        // A new chat listener is registered on every resume. Incoming chat goes to onChatHandle.
        connector.registerChatListener(new SfsChatListener());
        responseController = ((GameBai) parent).getResponseController();
        changeStateMessages = ((GameBai) parent).getChangeStateMessages();
        avatarDownloader = ((GameBai) parent).getImageDownloader();
        connector.resetUDPController();


        // Cleared so the next top-list replies rebuild their rows.
        loadTopReset = false;
        loadTopRich = false;


        if (getTableInfo) {
            connector.sendUDP("game.get_table_info", new SFSObject(), false);
        }

        // Runs after the connector and reply queue are set, so the subclass can send requests from
        // onResume.
        onResume();


        // Keep only the user's own avatar in the texture cache
        Pixmap pixmap = CloudTextureStorage.cache.get(Data.URL_AVATAR);
        Texture texture = CloudTextureStorage.storage.get(Data.URL_AVATAR);
        CloudTextureStorage.cache.clear();
        CloudTextureStorage.storage.clear();
        CloudTextureStorage.cache.put(Data.URL_AVATAR, pixmap);
        CloudTextureStorage.storage.put(Data.URL_AVATAR, texture);


    }

    /**
     * Swaps the argument order: the connector gives the message first, and onChatHandle takes the
     * sender first.
     */
    private class SfsChatListener implements ISFSConnector.OnChatListener {
        @Override
        public void response(String message, String sender) {
            onChatHandle(sender, message);
        }
    }


    @Override
    public final void render() {
        SpriteBatch batch = parent.getSpriteBatch();

        if (state == State.Loading) {
            batch.draw(loading1, loadingPos.x, loadingPos.y);
            loadingSp.draw(batch);
            return;
        }


        onRender(batch);
    }

    @Override
    public final void pause() {
        onPause();
    }

    /**
     * The subclass calls this to build the info board and every board reached from it. marquee is
     * added first, so the boards added after it draw above it. Its fixed layout is applied again
     * on every call.
     */
    protected void initUserInfoBoard() {

        if (marquee == null) {
            marquee = new StretchImage(stateLoader.assignPatch("marquee"));
            marquee.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            marquee.setWidth(Game.VIRTUAL_WIDTH);
            marquee.setHeight(Game.VIRTUAL_HEIGHT);
        }
        marquee.setVisible(false);
        frontStage.addActor(marquee);

        initMailBoard();
        initSms();
        initCommerceHistoryBoard();
        initRoomPassSettingBoard();
        initInviteBoard();
        initTopResetBoard();
        initTopRichBoard();

        initVipBoard();
        initPaymentBoard();
        // Built once. It swallows touches so the scene behind does not react while the board is
        // open.
        if (infoBoard == null) {
            infoBoard = new Table();
            infoBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            infoBoard.setTransform(true);


            TextureRegion region = stateLoader.assignRegion("user_info_back");
            Image background = new Image(region);
            infoBoard.addActor(background);
            infoBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2.0f, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2.0f);
            infoBoard.setOrigin(background.getWidth() / 2.0f, background.getHeight() / 2.0f);


            region = stateLoader.assignRegion("close_board");
            closeInfoButton = new Button(new TextureRegionDrawable(region), null);
            closeInfoButton.setPosition(715, -5);
            closeInfoButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    boolean consume = false;
                    if (button == Buttons.LEFT) {
                        closeInfoButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                        consume = true;
                    }
                    return consume;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    marquee.setVisible(false);
                    closeInfoButton.setColor(1f, 1f, 1f, 1f);

                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(
                            scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
                            alpha(0.0f, 0.6f, Interpolation.fade)
                    ));
                }
            });
            infoBoard.addActor(closeInfoButton);


            // Shows one pane per active game from the statistics reply. It stays hidden until
            // setUserInfo fills it.
            flipPane = new FlipPane();
            flipPane.setBounds(330, 80, 380, 350);
            infoBoard.addActor(flipPane);

            loadingInfoLabel = new Label("Đang tải dữ liệu...", new LabelStyle(FontFactory.getFont20(), Color.WHITE));
            loadingInfoLabel.setPosition(420 - loadingInfoLabel.getWidth() / 2f, 210);
            infoBoard.addActor(loadingInfoLabel);


            idUserLabel = new Label("", new Label.LabelStyle(FontFactory.getFont18(), Colors.colorCobanIdol));
            idUserLabel.setPosition(130, 130);
            infoBoard.addActor(idUserLabel);

            nameLabel = new Label("", new Label.LabelStyle(FontFactory.getFont20(), Colors.colorCobanIdol));
            nameLabel.setPosition(130, 110);
            infoBoard.addActor(nameLabel);


            region = stateLoader.assignRegion("add_friend_button");
            addFriendButton = new Button(new TextureRegionDrawable(region), null);
            addFriendButton.setPosition(65, 265);
            // Sends game.make_friend with the ID stored by showUserInfoBoard, then hides itself so
            // the request is not sent twice.
            addFriendButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean consume = false;

                    if (button == Buttons.LEFT) {
                        addFriendButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                        consume = true;
                    }

                    return consume;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    addFriendButton.setColor(1, 1, 1, 1);

                    ISFSObject params = SFSObject.newInstance();
                    params.putUtfString("friend", addFriendID);
                    connector.send("game.make_friend", params, false);
                    addFriendButton.setVisible(false);
                }
            });
            infoBoard.addActor(addFriendButton);

            resetAcLabel = new Label("()", new LabelStyle(FontFactory.getFont14(), new Color(1, 1, 1, 0.5f)));
            resetAcLabel.setPosition(130, 120);
            resetAcLabel.setVisible(false);
            infoBoard.addActor(resetAcLabel);

            moneyInfoLabel = new Label("", new Label.LabelStyle(FontFactory.getFont20(), Colors.colorYellowIdol));
            moneyInfoLabel.setPosition(160, 140);
            infoBoard.addActor(moneyInfoLabel);


            region = stateLoader.assignRegion("top_daigia");
            buttonInfo1 = new Button(new TextureRegionDrawable(region), null);
            buttonInfo1.setPosition(20, 210);
            // Closes the info board, opens the rich list with its loading text, and requests
            // lobby.top_rich. The list appears when the reply comes.
            buttonInfo1.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    boolean consume = false;

                    if (button == Buttons.LEFT) {
                        buttonInfo1.setColor(0.8f, 0.8f, 0.8f, 1f);
                        consume = true;
                    }

                    return consume;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo1.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(
                            scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
                            alpha(0.0f, 0.6f, Interpolation.fade)
                    ));
                    topRichBoard.clearActions();
                    topRichBoard.addAction(parallel(
                            scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
                            alpha(1.0f, 0.6f, Interpolation.fade)
                    ));

                    connector.send("lobby.top_rich", SFSObject.newInstance(), true);
                    topRichLoadingLabel.setVisible(true);
                    topRichScroll.setVisible(false);
                }
            });
            LabelStyle buttonLabelStyle = new LabelStyle(FontFactory.getFont18(), Colors.colorYellowIdol);

            infoBoard.addActor(buttonInfo1);

            topDaiGiaLabel = new Label("Top đại gia", buttonLabelStyle);
            topDaiGiaLabel.setPosition(
                    buttonInfo1.getX() + buttonInfo1.getWidth() / 2 - topDaiGiaLabel.getWidth() / 2,
                    buttonInfo1.getY() + buttonInfo1.getHeight() + 2
            );
            infoBoard.addActor(topDaiGiaLabel);


            region = stateLoader.assignRegion("top_phasan");
            buttonInfo2 = new Button(new TextureRegionDrawable(region), null);
            buttonInfo2.setPosition(95, 210);
            // Like the rich-list button, but it requests lobby.top_reset and opens the reset
            // board.
            buttonInfo2.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean consume = false;

                    if (button == Buttons.LEFT) {
                        buttonInfo2.setColor(0.8f, 0.8f, 0.8f, 1f);
                        consume = true;
                    }

                    return consume;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo2.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(
                            scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
                            alpha(0.0f, 0.6f, Interpolation.fade)
                    ));
                    topResetBoard.clearActions();
                    topResetBoard.addAction(parallel(
                            scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
                            alpha(1.0f, 0.6f, Interpolation.fade)
                    ));

                    connector.send("lobby.top_reset", SFSObject.newInstance(), true);
                    topResetLoadingLabel.setVisible(true);
                    topResetScroll.setVisible(false);
                }
            });

            infoBoard.addActor(buttonInfo2);

            topPhasanLabel = new Label("Top phá sản", buttonLabelStyle);
            topPhasanLabel.setPosition(
                    buttonInfo2.getX() + buttonInfo2.getWidth() / 2 - topPhasanLabel.getWidth() / 2,
                    buttonInfo2.getY() + buttonInfo2.getHeight() + 2
            );
            infoBoard.addActor(topPhasanLabel);

            region = stateLoader.assignRegion("mail");
            buttonInfo3 = new Button(new TextureRegionDrawable(region), null);
            buttonInfo3.setPosition(45, 295);
            // Opens the mail board and requests both lists: admin messages, and messages for the
            // current user name. Each reply fills its tab.
            buttonInfo3.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean consume = false;

                    if (button == Buttons.LEFT) {
                        buttonInfo3.setColor(0.8f, 0.8f, 0.8f, 1f);
                        consume = true;
                    }

                    return consume;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo3.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(
                            scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
                            alpha(0.0f, 0.6f, Interpolation.fade)
                    ));
                    mailBoard.clearActions();
                    mailBoard.addAction(parallel(
                            scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
                            alpha(1.0f, 0.6f, Interpolation.fade)
                    ));

                    connector.send("lobby.get_admin_message", new SFSObject(), true);

                    ISFSObject params = new SFSObject();
                    params.putUtfString("user_name", Data.USER_NAME);
                    connector.send("lobby.get_user_message", params, true);
                }
            });

            infoBoard.addActor(buttonInfo3);

            mailLabel = new Label("Hộp thư", buttonLabelStyle);
            mailLabel.setPosition(
                    buttonInfo3.getX() + buttonInfo3.getWidth() / 2 - mailLabel.getWidth() / 2,
                    buttonInfo3.getY() + buttonInfo3.getHeight() + 2
            );
            infoBoard.addActor(mailLabel);

            region = stateLoader.assignRegion("icon_history_deal");
            buttonInfo4 = new Button(new TextureRegionDrawable(region), null);
            buttonInfo4.setPosition(145, 295);
            // Opens the transaction history and requests lobby.get_transaction_log. Both tabs are
            // filled from that one reply.
            buttonInfo4.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean consume = false;
                    if (button == Buttons.LEFT) {
                        buttonInfo4.setColor(0.8f, 0.8f, 0.8f, 1f);
                        consume = true;
                    }

                    return consume;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo4.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(
                            scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
                            alpha(0.0f, 0.6f, Interpolation.fade)
                    ));
                    commerceHistoryBoard.clearActions();
                    commerceHistoryBoard.addAction(parallel(
                            scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
                            alpha(1.0f, 0.6f, Interpolation.fade)
                    ));

                    connector.send("lobby.get_transaction_log", new SFSObject(), true);

                }
            });

            infoBoard.addActor(buttonInfo4);

            historyLabel = new Label("Lịch sử giao dịch", buttonLabelStyle);
            historyLabel.setPosition(
                    buttonInfo4.getX() + buttonInfo4.getWidth() / 2 - historyLabel.getWidth() / 2,
                    buttonInfo4.getY() + buttonInfo4.getHeight() + 2
            );
            infoBoard.addActor(historyLabel);

            // avatarDefault is set here. The top-list rows and showUserInfoBoard use it as the
            // placeholder until a download arrives.
            avatarDefault = new TextureRegionDrawable(stateLoader.assignRegion("avatar_default"));
            avatarInfo = new Image(avatarDefault);
            avatarInfo.setPosition(40, 97);
            infoBoard.addActor(avatarInfo);


            vipInfoImage = new Image(stateLoader.assignRegion("vip"));
            vipInfoImage.setPosition(
                    avatarInfo.getX() + avatarInfo.getWidth() - vipInfoImage.getWidth() + 5,
                    avatarInfo.getY() - 10
            );
            infoBoard.addActor(vipInfoImage);

        }

        // The layout used on every call. It moves the buttons from their creation spots and hides
        // the reset-list button with its label.
        buttonInfo1.setPosition(70, 210);
        buttonInfo1.setVisible(true);
        topDaiGiaLabel.setPosition(
                buttonInfo1.getX() + buttonInfo1.getWidth() / 2 - topDaiGiaLabel.getWidth() / 2,
                buttonInfo1.getY() + buttonInfo1.getHeight() + 5
        );
        topDaiGiaLabel.setVisible(true);

        buttonInfo2.setVisible(false);
        topPhasanLabel.setVisible(false);

        buttonInfo3.setPosition(210, 210);
        buttonInfo3.setVisible(true);
        mailLabel.setPosition(
                buttonInfo3.getX() + buttonInfo3.getWidth() / 2 - mailLabel.getWidth() / 2,
                buttonInfo3.getY() + buttonInfo3.getHeight() + 5
        );
        mailLabel.setVisible(true);

        buttonInfo4.setPosition(70, 310);
        buttonInfo4.setVisible(true);
        historyLabel.setPosition(
                buttonInfo4.getX() + buttonInfo4.getWidth() / 2 - historyLabel.getWidth() / 2,
                buttonInfo4.getY() + buttonInfo4.getHeight() + 5
        );
        historyLabel.setVisible(true);

        // The board starts closed. showUserInfoBoard opens it.
        infoBoard.clearActions();
        infoBoard.setScale(0f);
        frontStage.addActor(infoBoard);
    }

	/**
	 * Khoi tao vung thong bao dat mat khau ban choi
	 */
	private void initRoomPassSettingBoard() {
		// Password dialog. OK sends the typed password when it has at least 3 characters. It is
		// built once and re-added closed on every call.
		if (passSettingBoard == null) {
			passSettingBoard = new Table();
			passSettingBoard.setTransform(true);

			passSettingBoard.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});

			Image background = new Image(stateLoader.assignRegion("dialog"));
			passSettingBoard.addActor(background);

			passSettingBoard
					.setPosition(
							(Game.VIRTUAL_WIDTH - background.getWidth()) / 2.0f,
							(Game.VIRTUAL_HEIGHT - background.getHeight()) / 2.0f);
			passSettingBoard.setOrigin(background.getWidth() / 2.0f,
					background.getHeight() / 2.0f);

			final String message = "Mật khẩu bàn chơi cần có ít nhất 3 ký tự và không được chứa ký tự đặc biệt.";

			String alignedMsg = Utils.alignString(message,
					background.getWidth() - 40, font20);
			Label label = new Label(alignedMsg, new Label.LabelStyle(font20,
					Color.WHITE));
			label.setPosition((background.getWidth() - label.getWidth()) / 2.0f, 40);
			passSettingBoard.addActor(label);

			final Image edit = new Image(stateLoader.assignRegion("phone_number"));
			edit.setPosition(38, 133);
			passSettingBoard.addActor(edit);

			TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
			txtFieldStyle.font = font20;
			txtFieldStyle.fontColor = Color.WHITE;
			txtFieldStyle.messageFontColor = new Color(1.0f, 1.0f, 1.0f, 0.3f);
			this.roomPassField = new TextField("", txtFieldStyle);
			this.roomPassField.setBounds(45, 140, 283, 30);
			this.roomPassField.setMessageText("Mật khẩu bàn chơi");
			this.roomPassField.setOnscreenKeyboard(parent
					.getVirtualKeyboard());
			// Tapping the field binds it to the parent's virtual keyboard.
			this.roomPassField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent e, float x, float y,
						int pointer, int button) {
					parent.getVirtualKeyboard().registerTextField(
							roomPassField, 0, 0);
					return true;
				}
			});

			passSettingBoard.addActor(roomPassField);

			// Them nut dong y dat mat khau.
			this.okPassSettingButton = new Button(new TextureRegionDrawable(
					stateLoader.assignRegion("button_ok_up")), null);
			okPassSettingButton.setPosition(
					(background.getWidth() - okPassSettingButton.getWidth())
							/ 2.0f, 180);
			okPassSettingButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean isHandle = false;
					if (button == Input.Buttons.LEFT) {
						okPassSettingButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						isHandle = true;
					}
					return isHandle;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					okPassSettingButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					String pass = roomPassField.getText();
					// An empty field and a too-short password get different toasts. For example,
					// "ab" has length 2 and is refused, while "abc" is sent as game.set_room_pass
					// and the board closes.
					if (pass != null && pass.length() > 0) {
						int len = pass.length();
						if (len < 3) {
							toast("Mật khẩu phải có ít nhất 3 ký tự!");
						} else {
							ISFSObject data = new SFSObject();
							data.putUtfString("pass", pass);

							connector.send("game.set_room_pass", data, false);

							marquee.setVisible(false);
							passSettingBoard.clearActions();
							passSettingBoard.addAction(parallel(scaleTo(0.0f,
									0.0f, 0.4f, Interpolation.swingIn), alpha(
									0.0f, 0.6f, Interpolation.fade)));
						}
					} else {
						toast("Chưa nhập mật khẩu!");
					}
				}
			});
			passSettingBoard.addActor(okPassSettingButton);

			closePassSettingButton = new Button(new TextureRegionDrawable(
					stateLoader.assignRegion("close_messenger")), null);
			closePassSettingButton.setPosition(background.getWidth()
					- closePassSettingButton.getWidth() + 15, -10);
			closePassSettingButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean isHandle = false;
					if (button == Input.Buttons.LEFT) {
						closePassSettingButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						isHandle = true;
					}
					return isHandle;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					closePassSettingButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

					marquee.setVisible(false);
					passSettingBoard.clearActions();
					passSettingBoard.addAction(parallel(scaleTo(0.0f, 0.0f,
							0.4f, Interpolation.swingIn), alpha(0.0f, 0.6f,
							Interpolation.fade)));
				}
			});
			passSettingBoard.addActor(closePassSettingButton);
		}

		passSettingBoard.clearActions();
		passSettingBoard.setScale(0.0f);
		frontStage.addActor(passSettingBoard);
	}

	/**
	 * Khoi tao giao dien popup thong bao
	 */
	private void initPopupBoard() {
		// Message dialog with a single OK button. Tapping OK closes it along with alertMarquee. It
		// is built once and re-added closed on every call.
		if (this.popupBoard == null) {
			this.popupBoard = new Table();
			this.popupBoard.setTransform(true);

			this.popupBoard.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});

			Image backImage = new Image(stateLoader.assignRegion("dialog"));
			this.popupBoard.addActor(backImage);

			this.popupBoard
					.setPosition(
							(Game.VIRTUAL_WIDTH - backImage.getWidth()) / 2.0f,
							(Game.VIRTUAL_HEIGHT - backImage.getHeight()) / 2.0f);
			this.popupBoard.setOrigin(backImage.getWidth() / 2.0f,
					backImage.getHeight() / 2.0f);

			this.popupLabel = new Label("", new Label.LabelStyle(font20,
					Color.WHITE));
			this.popupBoard.addActor(this.popupLabel);

			// Them nut Dong bang tin nhan.
			this.popupOkButton = new Button(new TextureRegionDrawable(
					stateLoader.assignRegion("button_ok_up")), null);
			this.popupOkButton.setPosition(
					(backImage.getWidth() - this.popupOkButton.getWidth()) / 2.0f,
					backImage.getHeight() - this.popupOkButton.getHeight() - 10);
			this.popupOkButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean isHandle = false;
					if (button == Input.Buttons.LEFT) {
						popupOkButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						isHandle = true;
					}
					return isHandle;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					popupOkButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

					alertMarquee.setVisible(false);
					popupBoard.clearActions();
					popupBoard.addAction(parallel(
							scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
							alpha(0.0f, 0.6f, Interpolation.fade)));
				}
			});
			this.popupBoard.addActor(this.popupOkButton);
		}

		this.popupBoard.clearActions();
		this.popupBoard.setScale(0.0f);
		frontStage.addActor(this.popupBoard);
	}
	/**
	 * Khoi tao noi dung chon co mua goi VIP khong
	 */
	private void initVipBoard() {
		// VIP question dialog. showRequestVIPBoard fills its text. Yes leads to the payment board,
		// and No closes it.
		if (this.vipRequestBoard == null) {
			this.vipRequestBoard = new Table();
			this.vipRequestBoard.setTransform(true);
			
			Image backBoard = new Image(stateLoader.assignRegion("dialog"));
			this.vipRequestBoard.addActor(backBoard);
			
			this.vipRequestBoard.setOrigin(backBoard.getWidth() / 2.0f, backBoard.getHeight() / 2.0f);
			this.vipRequestBoard.setPosition((Game.VIRTUAL_WIDTH - backBoard.getWidth()) / 2.0f, 
					(Game.VIRTUAL_HEIGHT - backBoard.getHeight()) / 2.0f);
			
			vipRequestLabel = new Label("", new Label.LabelStyle(font20, Color.WHITE));
			this.vipRequestBoard.addActor(this.vipRequestLabel);
			
			this.okVipButton = new Button(new TextureRegionDrawable(stateLoader.assignRegion("button_yes_up")), null);
			this.okVipButton.setPosition(backBoard.getWidth() - this.okVipButton.getWidth() - 40, 200);
			// Yes also sets every SMS button back to full alpha, so each can send again, before
			// opening the payment board.
			this.okVipButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean isHandle = false;
					if (button == Input.Buttons.LEFT) {
						okVipButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						isHandle = true;
					}
					return isHandle;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					okVipButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

					vipRequestBoard.clearActions();
					vipRequestBoard.addAction(parallel(
							scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
							alpha(0.0f, 0.6f, Interpolation.fade)));
					if (!alertMarquee.isVisible()) {
						marquee.setVisible(true);
					}
					
					if (allSmsButton != null) {
						for (int i = 0; i < allSmsButton.size(); i++) {
							Button smsButton = allSmsButton.get(i);
							smsButton.setColor(1f, 1f, 1f, 1f);
						}
					}
					
					paymentBoard.clearActions();
					paymentBoard.addAction(parallel(
							scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
							alpha(1.0f, 0.6f, Interpolation.fade)));
				}
			});
			this.vipRequestBoard.addActor(this.okVipButton);
			
			this.noVipButton = new Button(new TextureRegionDrawable(stateLoader.assignRegion("button_no_up")), null);
			this.noVipButton.setPosition(40, 200);
			// No closes the dialog and hides marquee.
			this.noVipButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean isHandle = false;
					if (button == Input.Buttons.LEFT) {
						noVipButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						isHandle = true;
					}
					return isHandle;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					noVipButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					
					marquee.setVisible(false);
					
					vipRequestBoard.clearActions();
					vipRequestBoard.addAction(parallel(
							scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
							alpha(0.0f, 0.6f, Interpolation.fade)));
				}
			});
			this.vipRequestBoard.addActor(this.noVipButton);
		}
		
		//Thiet lap lai gia tri mac dinh va hien len giao dien
		vipRequestBoard.clearActions();
		vipRequestBoard.setScale(0.0f);
		
		frontStage.addActor(vipRequestBoard);
	}
	
	/**
	 * Khoi tao man hinh xac nhan chuyen thanh nguoi choi moi
	 */
	private void initAskReset() {
		// Dialog shown on the ask_reset reply. Yes opens the payment board. No confirms the reset
		// by sending lobby.ask_reset.
		if (this.resetBoard == null) {
			this.resetBoard = new Table();
			this.resetBoard.setTransform(true);

			Image backBoard = new Image(stateLoader.assignRegion("dialog"));
			this.resetBoard.addActor(backBoard);

			this.resetBoard.setOrigin(backBoard.getWidth() / 2.0f,
					backBoard.getHeight() / 2.0f);
			this.resetBoard.setPosition(
					(Game.VIRTUAL_WIDTH - backBoard.getWidth()) / 2.0f,
					(Game.VIRTUAL_HEIGHT - backBoard.getHeight()) / 2.0f);

			final String message = "Bạn không còn đủ tiền để tiếp tục chơi, hệ thống sẽ cộng tiền và reset tài khoản của bạn. "
					+ "Bạn có muốn nạp tiền để tiếp tục là VIP?";

			String alignedMessage = Utils.alignString(message,
					backBoard.getWidth() - 40, font20);
			Label label = new Label(alignedMessage, new Label.LabelStyle(
					font20, Color.WHITE));
			label.setPosition((backBoard.getWidth() - label.getWidth()) / 2.0f,
					40);
			this.resetBoard.addActor(label);

			// Them nut Co: mo bang nap tien
			this.okResetButton = new Button(new TextureRegionDrawable(
					stateLoader.assignRegion("button_yes_up")), null);
			this.okResetButton.setPosition(backBoard.getWidth()
					- this.okResetButton.getWidth() - 40, 200);
			// Like the VIP Yes, it re-enables every SMS button and opens the payment board. It
			// does not change marquee.
			this.okResetButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean isHandle = false;
					if (button == Input.Buttons.LEFT) {
						okResetButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						isHandle = true;
					}
					return isHandle;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					okResetButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

					resetBoard.clearActions();
					resetBoard.addAction(parallel(
							scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
							alpha(0.0f, 0.6f, Interpolation.fade)));

					if (allSmsButton != null) {
						for (int i = 0; i < allSmsButton.size(); i++) {
							Button smsButton = allSmsButton.get(i);
							smsButton.setColor(1f, 1f, 1f, 1f);
						}
					}

					paymentBoard.clearActions();
					paymentBoard.addAction(parallel(
							scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
							alpha(1.0f, 0.6f, Interpolation.fade)));
				}
			});
			this.resetBoard.addActor(this.okResetButton);

			// Them nut Khong: dong y reset tai khoan
			this.noResetButton = new Button(new TextureRegionDrawable(
					stateLoader.assignRegion("button_no_up")), null);
			this.noResetButton.setPosition(40, 200);
			// Closing with No sends lobby.ask_reset with empty parameters.
			this.noResetButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean isHandle = false;
					if (button == Input.Buttons.LEFT) {
						noResetButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						isHandle = true;
					}
					return isHandle;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					noResetButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

					resetBoard.clearActions();
					resetBoard.addAction(parallel(
							scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
							alpha(0.0f, 0.6f, Interpolation.fade)));
					marquee.setVisible(false);

					// Gui xac nhan
					connector.send("lobby.ask_reset", SFSObject.newInstance(),
							true);
				}
			});
			this.resetBoard.addActor(this.noResetButton);
		}

		this.resetBoard.clearActions();
		this.resetBoard.setScale(0.0f);

		frontStage.addActor(this.resetBoard);
	}

    private void initInviteBoard() {
        if (this.inviteBoard == null) {
            this.inviteBoard = new Table();
            this.inviteBoard.setTransform(true);
            // Swallows touches so they do not reach the actors behind the board.
            this.inviteBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            Image background = new Image(this.stateLoader.assignRegion("exchange_board"));
            this.inviteBoard.addActor(background);
            this.inviteBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2.0f, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2.0f);
            this.inviteBoard.setOrigin(background.getWidth() / 2.0f, background.getHeight() / 2.0f);
            this.closeInviteButton = new Button(new TextureRegionDrawable(this.stateLoader.assignRegion("close_board")), null);
            this.closeInviteButton.setPosition((background.getWidth() - this.closeInviteButton.getWidth()) + 10.0f, -5.0f);
            this.closeInviteButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (button != 0) {
                        return false;
                    }
                    Scene.this.closeInviteButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    Scene.this.closeInviteButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    Scene.this.marquee.setVisible(false);
                    Scene.this.inviteBoard.clearActions();
                    Scene.this.inviteBoard.addAction(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn), Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                }
            });
            this.inviteBoard.addActor(this.closeInviteButton);
            Image imgInvite = new Image(this.stateLoader.assignRegion("invite_play"));
            imgInvite.setPosition((background.getWidth() - imgInvite.getWidth()) / 2.0f, 20.0f);
            this.inviteBoard.addActor(imgInvite);
            this.inviteLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
            this.inviteLabel.setPosition((background.getWidth() - this.inviteLabel.getWidth()) / 2.0f, 100.0f);
            this.inviteBoard.addActor(this.inviteLabel);
            this.inviteContainer = new Table();
            this.inviteContainer.align(4);
            // Only vertical scrolling, because the horizontal axis is disabled. The bottom-aligned
            // container keeps rows at the bottom when the list is short.
            ScrollPane scrollPane = new ScrollPane(this.inviteContainer);
            scrollPane.setBounds(15.0f, 65.0f, 545.0f, 260.0f);
            scrollPane.setScrollingDisabled(true, false);
            this.inviteBoard.addActor(scrollPane);
        }
        this.inviteBoard.clearActions();
        this.inviteBoard.setScale(0.0f);
        this.frontStage.addActor(this.inviteBoard);
    }

    /**
     * Mail board with two exclusive tabs, a list scroll for each, and one content pane for the
     * clicked mail. It is built once and re-added closed.
     */
    private void initMailBoard() {
        if (this.mailBoard == null) {
            this.mailBoard = new Table();
            this.mailBoard.setTransform(true);
            this.mailBoard.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });

            Image mailBackground = new Image(this.stateLoader.assignRegion("board_background"));
            this.mailBoard.addActor(mailBackground);
            this.mailBoard.setPosition((Game.VIRTUAL_WIDTH - mailBackground.getWidth()) / 2.0f, (Game.VIRTUAL_HEIGHT - mailBackground.getHeight()) / 2.0f + 5.0f);
            this.mailBoard.setOrigin(mailBackground.getWidth() / 2.0f, mailBackground.getHeight() / 2.0f);
            this.closeMailBt = new Button(new TextureRegionDrawable(this.stateLoader.assignRegion("close_board")), null);
            this.closeMailBt.setPosition((mailBackground.getWidth() - this.closeMailBt.getWidth()) + 10.0f, -5.0f);
            // Closing the board also closes an open mail body and shows the checked tab's list
            // again, so the next opening starts on the list.
            this.closeMailBt.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (button != 0) {
                        return false;
                    }
                    Scene.this.closeMailBt.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    Scene.this.closeMailBt.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    Scene.this.marquee.setVisible(false);
                    Scene.this.mailBoard.clearActions();
                    Scene.this.mailBoard.addAction(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn), Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                    if (Scene.this.mailContent.getScaleX() > 0.0f) {
                        Scene.this.mailContent.clearActions();
                        Scene.this.mailContent.addAction(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn), Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                        if (Scene.this.privateMailTab.isChecked()) {
                            Scene.this.privateMailScroll.setVisible(true);
                        } else if (Scene.this.publicMailTab.isChecked()) {
                            Scene.this.publicMailScroll.setVisible(true);
                        }
                    }
                }
            });
            this.mailBoard.addActor(this.closeMailBt);
            Label.LabelStyle labelStyle = new Label.LabelStyle(this.font20, new Color(1.0f, 1.0f, 1.0f, 0.5f));
            this.emptyMailLabel = new Label("Không có thư", labelStyle);
            this.emptyMailLabel.setPosition(240.0f, 165.0f);
            this.emptyMailLabel.setVisible(false);
            this.mailBoard.addActor(this.emptyMailLabel);
            this.mailLoadingLabel = new Label("Đang tải dữ liệu...", labelStyle);
            this.mailLoadingLabel.setPosition(230.0f, 165.0f);
            this.mailLoadingLabel.setVisible(false);
            this.mailBoard.addActor(this.mailLoadingLabel);
            TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
            txtBtStyle.font = FontFactory.getIciel20p0();
            txtBtStyle.fontColor = new Color(1.0f, 1.0f, 1.0f, 0.3f);
            txtBtStyle.checked = new TextureRegionDrawable(this.stateLoader.assignRegion("small_tab_select"));
            txtBtStyle.down = new TextureRegionDrawable(this.stateLoader.assignRegion("small_tab_select"));
            txtBtStyle.up = new TextureRegionDrawable(this.stateLoader.assignRegion("small_tab_unselect"));
            txtBtStyle.checkedFontColor = Colors.colorCobanIdol;
            this.privateMailTab = new TextButton("", txtBtStyle);
            Image imgPrivateMailTab = new Image(this.stateLoader.assignRegion("tin_nhan"));
            this.privateMailTab.addActor(imgPrivateMailTab);
            imgPrivateMailTab.setPosition((this.privateMailTab.getWidth() - imgPrivateMailTab.getWidth()) / 2.0f, (this.privateMailTab.getHeight() - imgPrivateMailTab.getHeight()) / 2.0f);
            // Switches the list views, shows the empty label when this tab has no mail, and closes
            // an open mail body.
            this.privateMailTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Scene.this.privateMailScroll.setVisible(true);
                    Scene.this.publicMailScroll.setVisible(false);
                    if (Scene.this.privateContentMails.size() > 0) {
                        Scene.this.emptyMailLabel.setVisible(false);
                    } else {
                        Scene.this.emptyMailLabel.setVisible(true);
                    }
                    if (Scene.this.mailContent.getScaleX() > 0.0f) {
                        Scene.this.mailContent.clearActions();
                        Scene.this.mailContent.addAction(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn), Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                    }
                }
            });
            this.privateMailTab.setPosition(192.0f, 14.0f);
            this.mailBoard.addActor(this.privateMailTab);
            TextButton.TextButtonStyle txtBtStyle1 = new TextButton.TextButtonStyle();
            txtBtStyle1.font = FontFactory.getIciel20p0();
            txtBtStyle1.fontColor = new Color(1.0f, 1.0f, 1.0f, 0.3f);
            txtBtStyle1.checked = new TextureRegionDrawable(this.stateLoader.assignRegion("small_tab_select"));
            txtBtStyle1.down = new TextureRegionDrawable(this.stateLoader.assignRegion("small_tab_select"));
            txtBtStyle1.up = new TextureRegionDrawable(this.stateLoader.assignRegion("small_tab_unselect"));
            txtBtStyle1.checkedFontColor = Colors.colorCobanIdol;
            this.publicMailTab = new TextButton("", txtBtStyle1);
            Image imgPublicMailTab = new Image(this.stateLoader.assignRegion("tin_he_thong"));
            this.publicMailTab.addActor(imgPublicMailTab);
            imgPublicMailTab.setPosition((this.publicMailTab.getWidth() - imgPublicMailTab.getWidth()) / 2.0f, (this.publicMailTab.getHeight() - imgPublicMailTab.getHeight()) / 2.0f);
            this.publicMailTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Scene.this.privateMailScroll.setVisible(false);
                    Scene.this.publicMailScroll.setVisible(true);
                    if (Scene.this.publicContentMails.size() > 0) {
                        Scene.this.emptyMailLabel.setVisible(false);
                    } else {
                        Scene.this.emptyMailLabel.setVisible(true);
                    }
                    if (Scene.this.mailContent.getScaleX() > 0.0f) {
                        Scene.this.mailContent.clearActions();
                        Scene.this.mailContent.addAction(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn), Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                    }
                }
            });
            this.publicMailTab.setPosition(12.0f, 14.0f);
            this.publicMailTab.setChecked(true);
            this.mailBoard.addActor(this.publicMailTab);
            // Groups the two tabs so only one is checked at a time. The public tab starts checked.
            new ButtonGroup<>(this.privateMailTab, this.publicMailTab);
            // The mail body pane sits inside the board at scale 0. Clicking a mail row scales it
            // to 1 and hides both lists.
            this.mailContent = new Table();
            this.mailContent.setTransform(true);
            Image mailContentBackground = new Image(this.stateLoader.assignRegion("content_mail"));
            mailContentBackground.setPosition(0.0f, 2.0f);
            this.mailContent.addActor(mailContentBackground);
            this.mailContent.setPosition((mailBackground.getWidth() - mailContentBackground.getWidth()) / 2.0f, 70.0f);
            this.mailContent.setScale(0.0f);
            this.mailContent.setOrigin(mailContentBackground.getWidth() / 2.0f, mailContentBackground.getHeight() / 2.0f);
            this.closeMailButton = new Button(new TextureRegionDrawable(this.stateLoader.assignRegion("close_messenger")), null);
            this.closeMailButton.setPosition((mailContentBackground.getWidth() - this.closeMailButton.getWidth()) + 10.0f, -10.0f);
            // Closing the body shows the list of the checked tab again.
            this.closeMailButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (button != 0) {
                        return false;
                    }
                    Scene.this.closeMailButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    Scene.this.closeMailButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    Scene.this.mailContent.clearActions();
                    Scene.this.mailContent.addAction(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn), Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
                    if (Scene.this.privateMailTab.isChecked()) {
                        Scene.this.privateMailScroll.setVisible(true);
                    } else if (Scene.this.publicMailTab.isChecked()) {
                        Scene.this.publicMailScroll.setVisible(true);
                    }
                }
            });
            this.mailContent.addActor(this.closeMailButton);
            Label.LabelStyle labelStyle1 = new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE);
            this.contentMailLabel = new Label("", labelStyle1);
            this.mailContentContainer = new Table();
            this.mailContentContainer.align(12);
            this.mailContentContainer.add(this.contentMailLabel);
            this.contentMailScroll = new ScrollPane(this.mailContentContainer);
            this.contentMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(this.stateLoader.assignPatch("scroll_bar"));
            this.contentMailScroll.getStyle().hScrollKnob = new NinePatchDrawable(this.stateLoader.assignPatch("scroll_bar"));
            this.contentMailScroll.setBounds(20.0f, 35.0f, 500.0f, 225.0f);
            this.mailContent.addActor(this.contentMailScroll);
            this.publicMailContainer = new Table();
            this.publicMailContainer.align(4);
            this.publicMailScroll = new ScrollPane(this.publicMailContainer);
            this.publicMailScroll.setScrollingDisabled(true, false);
            this.publicMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(this.stateLoader.assignPatch("scroll_bar"));
            this.publicMailScroll.setBounds(12.0f, 65.0f, 550.0f, 270.0f);
            this.publicMails = new ArrayList<>();
            this.publicContentMails = new ArrayList<>();
            this.mailBoard.addActor(this.publicMailScroll);
            this.privateMailContainer = new Table();
            this.privateMailContainer.align(4);
            this.privateMailScroll = new ScrollPane(this.privateMailContainer);
            this.privateMailScroll.setScrollingDisabled(true, false);
            this.privateMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(this.stateLoader.assignPatch("scroll_bar"));
            this.privateMailScroll.setBounds(12.0f, 65.0f, 550.0f, 270.0f);
            this.privateMails = new ArrayList<>();
            this.privateContentMails = new ArrayList<>();
            this.privateMailScroll.setVisible(false);
            this.mailBoard.addActor(this.privateMailScroll);
            this.mailBoard.addActor(this.mailContent);
        }
        this.mailBoard.clearActions();
        this.mailBoard.setScale(0.0f);
        this.frontStage.addActor(this.mailBoard);
    }

	/**
	 * Rich-list board with a fixed header row over a scroll that the top_rich reply fills. The
	 * loading label shows until that reply arrives.
	 */
	private void initTopRichBoard() {
		// init board
		if (topRichBoard == null) {
			topRichBoard = new Table();
			topRichBoard.setTransform(true);
			topRichBoard.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// catching event only
					return true;
				}
			});
			Image background = new Image(stateLoader.assignRegion("bigbg"));
			topRichBoard.addActor(background);
			topRichBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 10);
			topRichBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

			// exit button
			closeTopRichBoard = new Button(new TextureRegionDrawable(stateLoader.assignRegion("close_board")), null);
			closeTopRichBoard.setPosition(background.getWidth() - closeTopRichBoard.getWidth() + 5, 0);
			closeTopRichBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						closeTopRichBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeTopRichBoard.setColor(Color.WHITE);
					// hide marquee
					marquee.setVisible(false);
					// scale-out animation
					topRichBoard.clearActions();
					topRichBoard.addAction(
						Actions.parallel(
							Actions.scaleTo(0f, 0f, 0.4f, Interpolation.swingIn),
							Actions.alpha(0f, 0.6f, Interpolation.fade)
						)
					);
				}
			});
			topRichBoard.addActor(closeTopRichBoard);

			// inner bg
			Image backgroundContent = new Image(stateLoader.assignRegion("bigInnerbg"));
			backgroundContent.setPosition(background.getWidth() - backgroundContent.getWidth() - 30, background.getHeight() - backgroundContent.getHeight() - 30);
			topRichBoard.addActor(backgroundContent);

			// top rich label
			Image titleTopRichContent = new Image(stateLoader.assignRegion("toptab"));
			titleTopRichContent.setPosition(background.getWidth() / 2f - titleTopRichContent.getWidth() / 2f - 3f, 83);
			topRichBoard.addActor(titleTopRichContent);

			// title
			Image title = new Image(stateLoader.assignRegion("top_money"));
			title.setPosition((background.getWidth() - title.getWidth()) / 2f, 30);
			topRichBoard.addActor(title);

			// label
			Image titleContentLabelTop = new Image(stateLoader.assignRegion("toplabel"));
			Image titleContentLabelName = new Image(stateLoader.assignRegion("ten_dai_gia"));
			Image titleContentLabelCoin = new Image(stateLoader.assignRegion("so_xu"));
			titleContentLabelTop.setPosition(titleTopRichContent.getX() + 20,
					titleTopRichContent.getY() + titleTopRichContent.getHeight() / 2f - titleContentLabelTop.getHeight() / 2f);
			topRichBoard.addActor(titleContentLabelTop);
			titleContentLabelName.setPosition(titleTopRichContent.getX() + 150,
					titleTopRichContent.getY() + titleTopRichContent.getHeight() / 2f - titleContentLabelName.getHeight() / 2f);
			topRichBoard.addActor(titleContentLabelName);
			titleContentLabelCoin.setPosition(titleTopRichContent.getX() + 500,
					titleTopRichContent.getY() + titleTopRichContent.getHeight() / 2f - titleContentLabelCoin.getHeight() / 2f);
			topRichBoard.addActor(titleContentLabelCoin);

			// content
			topRichContainer = new Table();
			topRichContainer.align(Align.bottom);

			// scroll pane
			topRichScroll = new ScrollPane(topRichContainer);
			topRichScroll.setScrollingDisabled(true, false);
			topRichScroll.getStyle().vScrollKnob = new NinePatchDrawable(stateLoader.assignPatch("scroll_bar"));
			// The scroll sits right under the header image and is 20 units wider than it, with 270
			// units of height.
			topRichScroll.setBounds(titleTopRichContent.getX() - 10,
					titleTopRichContent.getY() + titleTopRichContent.getHeight() + 1,
					titleTopRichContent.getWidth() + 20, 270);
			topRichBoard.addActor(topRichScroll);

			// loading label
			topRichLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font20, Color.WHITE));
			topRichLoadingLabel.setPosition((background.getWidth() - topRichLoadingLabel.getWidth()) / 2, 200);
			topRichBoard.addActor(topRichLoadingLabel);
		}
		// reset action & add board
		topRichBoard.clearActions();
		topRichBoard.setScale(0f);
		frontStage.addActor(topRichBoard);
	}

	/**
	 * Reset-list board. It has a text title and a scroll that the top_reset reply fills.
	 */
	private void initTopResetBoard() {
		// init board
		if (topResetBoard == null) {
			topResetBoard = new Table();
			topResetBoard.setTransform(true);
			topResetBoard.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// catching event only
					return true;
				}
			});
			Image background = new Image(stateLoader.assignRegion("board_background"));
			topResetBoard.addActor(background);
			topResetBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 5);
			topResetBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);
			// exit button
			closeTopResetBoard = new Button(new TextureRegionDrawable(stateLoader.assignRegion("close_board")), null);
			closeTopResetBoard.setPosition(540, 0);
			closeTopResetBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						closeTopResetBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeTopResetBoard.setColor(Color.WHITE);
					// hide marquee
					marquee.setVisible(false);
					// scale-out animation
					topResetBoard.clearActions();
					topResetBoard.addAction(
							Actions.parallel(
								Actions.scaleTo(0f, 0f, 0.4f, Interpolation.swingIn),
								Actions.alpha(0f, 0.6f, Interpolation.fade)
							)
					);
				}
			});
			topResetBoard.addActor(closeTopResetBoard);

			// title
			Label title = new Label("TOP PHÁ SẢN", new Label.LabelStyle(font30, new Color(1f, 1f, 1f, 0.5f)));
			title.setPosition((background.getWidth() - title.getWidth()) / 2f, 25);
			topResetBoard.addActor(title);

			// content
			topResetContainer = new Table();
			topResetContainer.align(Align.bottom);

			// scroll pane
			topResetScroll = new ScrollPane(topResetContainer);
			topResetScroll.setScrollingDisabled(true, false);
			topResetScroll.getStyle().vScrollKnob = new NinePatchDrawable(stateLoader.assignPatch("scroll_bar"));
			topResetScroll.setBounds(10, 75, 550, 270);
			topResetBoard.addActor(topResetScroll);

			// loading label
			topResetLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font15, Color.WHITE));
			topResetLoadingLabel.setPosition((background.getWidth() - topResetLoadingLabel.getWidth()) / 2, 180);
			topResetBoard.addActor(topResetLoadingLabel);
		}
		// reset action & add board
		topResetBoard.clearActions();
		topResetBoard.setScale(0f);
		frontStage.addActor(topResetBoard);
	}

	/**
	 * History board with two tabs. Each tab has a header row and a scroll container that the
	 * get_transaction_log reply fills.
	 */
	private void initCommerceHistoryBoard() {
		// init board
		if (commerceHistoryBoard == null) {
			commerceHistoryBoard = new Table();
			commerceHistoryBoard.setTransform(true);
			commerceHistoryBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// catching event only
					return true;
				}
			});
			Image background = new Image(stateLoader.assignRegion("board_background"));
			commerceHistoryBoard.addActor(background);
			commerceHistoryBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 5);
			commerceHistoryBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);
			// exit button
			closeCommerceHisBoardButton = new Button(new TextureRegionDrawable(stateLoader.assignRegion("close_board")), null);
			closeCommerceHisBoardButton.setPosition(540, 0);
			closeCommerceHisBoardButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						closeCommerceHisBoardButton.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeCommerceHisBoardButton.setColor(Color.WHITE);
					// hide marquee
					marquee.setVisible(false);
					// scale-out animation
					commerceHistoryBoard.clearActions();
					commerceHistoryBoard.addAction(
							Actions.parallel(
								Actions.scaleTo(0f, 0f, 0.4f, Interpolation.swingIn),
								Actions.alpha(0f, 0.6f, Interpolation.fade)
							)
					);
				}
			});
			commerceHistoryBoard.addActor(closeCommerceHisBoardButton);

			// tab: scratch card history
			TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
			txtBtStyle.font = FontFactory.getIciel24p0();
			txtBtStyle.fontColor = Colors.colorCobanIdol;
			txtBtStyle.up = new TextureRegionDrawable(stateLoader.assignRegion("small_tab_unselect"));
			txtBtStyle.checked = new TextureRegionDrawable(stateLoader.assignRegion("small_tab_select"));
			txtBtStyle.down = new TextureRegionDrawable(stateLoader.assignRegion("small_tab_select"));
			scratchCardHisTab = new TextButton("", txtBtStyle);
			Image imgScratchCardHis = new Image(stateLoader.assignRegion("nap_tien_text"));
			imgScratchCardHis.setPosition(scratchCardHisTab.getWidth() / 2 - imgScratchCardHis.getWidth() / 2, scratchCardHisTab.getHeight() / 2 - imgScratchCardHis.getHeight() / 2);
			scratchCardHisTab.addActor(imgScratchCardHis);
			scratchCardHisTab.setPosition(12, 14);
			scratchCardHisTab.setChecked(true);
			// The tabs switch which of the two history tables is visible. The group below keeps
			// exactly one tab checked.
			scratchCardHisTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					itemHistory.setVisible(false);
					scratchCardHistory.setVisible(true);
				}
			});
			commerceHistoryBoard.addActor(scratchCardHisTab);

			// button: Lich su doi qua
			itemHisTab = new TextButton("", txtBtStyle);
			Image imgItemHis = new Image(stateLoader.assignRegion("doi_thuong_text"));
			imgItemHis.setPosition(itemHisTab.getWidth() / 2 - imgItemHis.getWidth() / 2, itemHisTab.getHeight() / 2 - imgItemHis.getHeight() / 2);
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

			new ButtonGroup<>(scratchCardHisTab, itemHisTab);

			// Scratch card history
			scratchCardHistory = new Table();
			scratchCardHistory.setPosition(0, 55);
			commerceHistoryBoard.addActor(scratchCardHistory);

			// title
			Label time1 = new Label("Thời gian", new Label.LabelStyle(font20, Color.WHITE));
			time1.setPosition(30, 15);
			scratchCardHistory.addActor(time1);

			Label type1 = new Label("Loại", new Label.LabelStyle(font20, Color.WHITE));
			type1.setPosition(200, 15);
			scratchCardHistory.addActor(type1);

			Label deal1 = new Label("Chi tiết", new Label.LabelStyle(font20, Color.WHITE));
			deal1.setPosition(320, 15);
			scratchCardHistory.addActor(deal1);

			// content
			scratchCardHisContainer = new Table();
			scratchCardHisContainer.align(Align.bottomLeft);

			ScrollPane scrollPane1 = new ScrollPane(scratchCardHisContainer);
			scrollPane1.setBounds(35, 75, 520, 270);
			scrollPane1.getStyle().vScrollKnob = new NinePatchDrawable(stateLoader.assignPatch("scroll_bar"));
			scratchCardHistory.addActor(scrollPane1);

			// Item history
			itemHistory = new Table();
			itemHistory.setPosition(0, 55);
			itemHistory.setVisible(false);
			commerceHistoryBoard.addActor(itemHistory);

			// title
			Label time2 = new Label("Thời gian", new Label.LabelStyle(font20, Color.WHITE));
			time2.setPosition(30, 15);
			itemHistory.addActor(time2);

			Label type2 = new Label("Loại", new Label.LabelStyle(font20, Color.WHITE));
			type2.setPosition(200, 15);
			itemHistory.addActor(type2);

			Label deal2 = new Label("Chi tiết", new Label.LabelStyle(font20, Color.WHITE));
			deal2.setPosition(320, 15);
			itemHistory.addActor(deal2);

			// content
			itemHisContainer = new Table();
			itemHisContainer.align(Align.bottomLeft);

			ScrollPane scrollPane2 = new ScrollPane(itemHisContainer);
			scrollPane2.setBounds(30, 45, 530, 245);
			scrollPane2.getStyle().vScrollKnob = new NinePatchDrawable(stateLoader.assignPatch("scroll_bar"));
			itemHistory.addActor(scrollPane2);
		}
		// reset action & add board
		commerceHistoryBoard.clearActions();
		commerceHistoryBoard.setScale(0f);
		frontStage.addActor(commerceHistoryBoard);
	}
  
  /**
   * Payment board with scratch-card, SMS, credit and rate tabs over same-sized tables, only one of
   * them visible. Choosing a card type replaces the type buttons with the code and serial form.
   * Each call resets it to the card chooser, closed.
   */
  private void initPaymentBoard() {
    if(paymentBoard == null) {
      paymentBoard = new Table();
      paymentBoard.addListener(new InputListener() {
        
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          return true;
        }
        
      });
      paymentBoard.setTransform(true);
      final Image background = new Image(stateLoader.assignRegion("board_background"));
      
      paymentBoard.addActor(background);
      paymentBoard.setPosition((Game.VIRTUAL_WIDTH-background.getWidth())/2f, (Game.VIRTUAL_HEIGHT-background.getHeight())/2f + 5);
      paymentBoard.setOrigin(background.getWidth()/2f, background.getHeight()/2f);
      boardWidth = background.getWidth();
      boardHeight = background.getHeight();
      closePaymentButton = new Button(new TextureRegionDrawable(stateLoader.assignRegion("close_board")), null);
      closePaymentButton.setPosition(540, 0);
      closePaymentButton.addListener(new ClickListener() {
        
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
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
          paymentBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
        }
        
      });
      paymentBoard.addActor(closePaymentButton);
      
      TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
      txtBtStyle.font = FontFactory.getIciel20p0();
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
      // Rebuilds the SMS list on each click from allSmsButton, last entry first, into a
      // bottom-aligned container.
      smsTab.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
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
      
      // Makes the four tabs exclusive.
      ButtonGroup<Button> tabGroup = new ButtonGroup<Button>(scratchCardTab, smsTab, creditCardTab, exchangeRateTab);
      
      scratchCardTable = new Table();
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
      exLabel1.setPosition(exTitleImage.getX() + 20, exTitleImage.getY() + (exTitleImage.getHeight() - exLabel1.getHeight())/2);
      exchangeBoard.addActor(exLabel1);
      
      Label exLabel2 = new Label("Tiền quy đổi", new Label.LabelStyle(FontFactory.getFont18(), Color.WHITE));
      exLabel2.setPosition(exTitleImage.getX() + 200, exTitleImage.getY() + (exTitleImage.getHeight() - exLabel2.getHeight())/2);
      exchangeBoard.addActor(exLabel2);
      
      exchangeRateContainer = new Table();
      
      ScrollPane exScroll = new ScrollPane(exchangeRateContainer);
      exScroll.setBounds(exTitleImage.getX(), exTitleImage.getY() + exTitleImage.getHeight(), exTitleImage.getWidth(), 250);
      exScroll.setScrollingDisabled(true, false);
      exchangeBoard.addActor(exScroll);
      exScroll.toBack();
      
      // Spaces the three card buttons 30 units apart around the centre. With a 590-unit background
      // and 125.6-unit buttons, they start at x 76.6, 232.2 and 387.8.
      int spaceCard = 30;
      
      viettelImage = new TextureRegionDrawable(stateLoader.assignRegion("card_viettel"));
      
      
      
      viettelButton = new Button(viettelImage, null);
      viettelButton.setSize(125.6f, 98.4f);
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
        
        // Every type button does the same steps: store its type, show its icon and name, hide the
        // chooser, and show the form. Gift code also hides the serial field.
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          nspType = 1;
          viettelButton.setColor(1, 1, 1, 1);
          payIcon.setDrawable(viettelImage);
          payLabel.setText("Viettel");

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
      // Centred in a second row: y = 80 + 98.4 + 30 = 208.4.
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
      
      
      
      
      paymentEditBoard = new Table();
      paymentEditBoard.setBounds(0, 30, 588, 348);
      paymentEditBoard.setOrigin(588/2, 348/2);
      paymentEditBoard.setVisible(false);
      scratchCardTable.addActor(paymentEditBoard);
      
      
      payIcon = new Image(viettelImage);
      // The icon is drawn at half scale, which is why payLabel's bounds use half its width.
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
      txtFieldStyle.fontColor = new Color(1,1,1,0.3f);
      txtFieldStyle.messageFontColor = new Color(1,1,1,0.3f);
      payCodeField = new TextField("", txtFieldStyle);
      payCodeField.setMessageText("Mã số thẻ");
      payCodeField.setBounds(160, 68, 320, 50);
      payCodeField.setOnscreenKeyboard(parent.getVirtualKeyboard());
      payCodeField.addListener(new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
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
          // Checks the code first and then, except for gift codes, the serial, with one toast for
          // each missing field.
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
          
          // Gift codes go out as lobby.recharge_code with only the code. Cards go out as
          // lobby.recharge_card with code, serial, a fixed ref_code and the type.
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

          // After sending, the form is reset to the chooser and cleared, and the board closes. The
          // credit result arrives later as a recharge reply in update.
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
          // Returns to the chooser without sending. The typed text is kept.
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
      
      smsContainer.align(Align.bottom);
      ScrollPane smsScrollPane = new ScrollPane(smsContainer);
      
      // Centres a 540-unit band in the table. With a width of 590 this gives x 25.
      smsScrollPane.setBounds((smsTable.getWidth()-540)/2, 70, 520, 260);
      smsScrollPane.setScrollingDisabled(true, false);
      smsTable.addActor(smsScrollPane);
      
    }
    // Every call brings the board back to the card chooser on the scratch-card tab.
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
    
    paymentBoard.clearActions();
    paymentBoard.setScale(0);
    // The SMS tab shows only when Config.USE_SMS is set. Without it, the rate tab moves into the
    // gap at x 200.
    smsTab.setVisible(Config.USE_SMS);
    if(Config.USE_SMS) {
      exchangeRateTab.setPosition(350, 13);
    }else {
      exchangeRateTab.setPosition(200, 13);
    }
    frontStage.addActor(paymentBoard);
  }

	/**
	 * The lobby.get_user_statistic reply reaches setUserInfo through update.
	 */
	public void sendUserInfoRequest(String username) {
		ISFSObject params = new SFSObject();
		params.putUtfString("user_name", username);
		connector.send("lobby.get_user_statistic", params, true);
	}

	/**
	 * Does nothing when Config.VERIFY_APPSTORE is set. It opens the info board with the loading
	 * label, and the statistics come later. The user's own board shows the list buttons, while
	 * another player's board shows add-friend.
	 */
	public void showUserInfoBoard(String username, String id, String linkAvatar, boolean isVip) {
		if (!Config.VERIFY_APPSTORE) {
			avatarInfo.setDrawable(avatarDefault);
			avatarDownloader.download(linkAvatar, avatarInfo);

			vipInfoImage.setVisible(isVip);

			addFriendID = id;
			// Login type 1 matches the player by ID. Other login types match by user name.
			if ((Data.LOGIN_TYPE == 1 && id.equals(Data.ID)) || (Data.LOGIN_TYPE != 1 && username.equals(Data.USER_NAME))) {
				buttonInfo1.setVisible(true);
				buttonInfo3.setVisible(true);

				// History is offered only when both payment flags are on.
				if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
					buttonInfo4.setVisible(true);
					historyLabel.setVisible(true);
				} else {
					buttonInfo4.setVisible(false);
					historyLabel.setVisible(false);
				}

				topDaiGiaLabel.setVisible(true);
				mailLabel.setVisible(true);
				addFriendButton.setVisible(false);
			} else {
				buttonInfo1.setVisible(false);
				buttonInfo3.setVisible(false);
				buttonInfo4.setVisible(false);

				topDaiGiaLabel.setVisible(false);
				mailLabel.setVisible(false);
				historyLabel.setVisible(false);
				addFriendButton.setVisible(true);
			}

			nameLabel.setText(username);

			resetAcLabel.setVisible(false);

			infoBoard.setVisible(true);
			infoBoard.clearActions();
			infoBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)));

			// marquee is shown only when alertMarquee is not already covering the screen.
			if (!alertMarquee.isVisible()) {
				marquee.setVisible(true);
			}

			loadingInfoLabel.setVisible(true);
			flipPane.setVisible(false);
		}
	}

	/**
	 * Trivial visibility setter for the subclass.
	 */
	public void showLockButton(boolean isShow) {
		lockButton.setVisible(isShow);
	}

	public void showInviteButton(boolean isShow) {
		inviteButton.setVisible(isShow);
	}

	/**
	 * Fills the info board from the statistics reply: money and ID centred at x 170, the reset
	 * count, and one pane per game whose ID is listed in Config.LIST_ACTIVE_ID_GAME_CLIENT.
	 */
	private void setUserInfo(ISFSObject data) {
		long money = data.getLong("money");
		moneyInfoLabel.setText(NumberFormat.getInstance().format(money));
		moneyInfoLabel.pack();
		moneyInfoLabel.setPosition(170 - moneyInfoLabel.getWidth() / 2, 145);

		// The reply's user_id is written to Data.USER_ID as well as shown.
		Data.USER_ID = data.getInt("user_id");
		idUserLabel.setText("(ID: " + Data.USER_ID + ")");
		idUserLabel.pack();
		idUserLabel.setPosition(170 - idUserLabel.getWidth() / 2, 125);

		int resets = data.getInt("reset");
		// A count above 0 gives the reset sentence. A count of 0, or a negative one, gives the
		// not-reset text.
		if (resets > 0) {
			resetAcLabel.setText("(reset " + resets + " lần)");
		} else {
			resetAcLabel.setText("(chưa reset)");
		}

		ISFSArray arr = data.getSFSArray("statistic");

		ISFSArray arrActive = new SFSArray();
		for (int i = 0; i < arr.size(); i++) {
			ISFSObject sfs = arr.getSFSObject(i);
			int id = sfs.getInt("game_id");

			// Keeps the server order and drops games not on the client's active list.
			for (int j = 0; j < Config.LIST_ACTIVE_ID_GAME_CLIENT.length; j++) {
				if (id == Config.LIST_ACTIVE_ID_GAME_CLIENT[j]) {
					arrActive.addSFSObject(sfs);
					break;
				}
			}
		}

		Group[] panes = new Group[arrActive.size()];

		for (int i = 0; i < arrActive.size(); i++) {
			ISFSObject sfs = arrActive.getSFSObject(i);

			int id = sfs.getInt("game_id");
			int number = sfs.getInt("number_matchs");
			int win = sfs.getInt("win");
			int lose = sfs.getInt("lose");
			int draw = sfs.getInt("draw");
			int level = sfs.getInt("level");
			int bestHand = sfs.getInt("best_hand");
			int promoteLevel = sfs.getInt("level_percent");
			long change = sfs.getLong("money_change");

			Image imgTitle = new Image(new TextureRegionDrawable(stateLoader.assignRegion("icon-bacay")));
			String nameNameGame = "";

			// Picks the name and icon by game ID. An unknown ID keeps the default icon and an
			// empty name.
			switch (id) {
			case 0:
				nameNameGame = "TÁ LẢ";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-tala")));
				break;
			case 1:
				nameNameGame = "TIẾN LÊN MIỀN BẮC";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-tlmn")));
				break;
			case 2:
				nameNameGame = "TIẾN LÊN ĐẾM LÁ";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-tldl")));
				break;
			case 3:
				nameNameGame = "BA CÂY";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-bacay")));
				break;
			case 4:
				nameNameGame = "POKER";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-poker")));
				break;
			case 5:
				nameNameGame = "XÌ TỐ";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-xito")));
				break;
			case 6:
				nameNameGame = "LIÊNG";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-lieng")));
				break;
			case 7:
				nameNameGame = "SÂM";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-sam")));
				break;
			case 8:
				nameNameGame = "MẬU BINH";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-maubinh")));
				break;
			case 9:
				nameNameGame = "CHẮN";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-chan")));
				break;
			case 10:
				nameNameGame = "TIẾN LÊN MIỀN NAM";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-tlmn")));
				break;
			case 11:
				nameNameGame = "XÓC ĐĨA";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-xoc-dia")));
				break;
			case 12:
				nameNameGame = "TÀI XỈU";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-tai-xiu")));
				break;
			default:
				break;
			}

			Group pane = new Group();
			pane.setWidth(380);
			pane.setHeight(280);

			// Statistic
			Label label = new Label(nameNameGame, new LabelStyle(FontFactory.getIciel20p0(), Colors.colorCobanIdol));

			imgTitle.setSize(110, 86);
			imgTitle.setPosition(0, -40);
			pane.addActor(imgTitle);

			label.setPosition(imgTitle.getX() + imgTitle.getWidth() + 20, imgTitle.getY() + imgTitle.getHeight() / 2);
			pane.addActor(label);

			// Bar (copies of the atlas regions, so flipping does not touch the shared ones)
			TextureAtlas atlas = parent.getAssetManager().get("atlas/_kkk.atlas", TextureAtlas.class);
			// These are copies of the atlas regions, so flipping them leaves the shared regions as
			// they are.
			TextureRegion regionFore = new TextureRegion(atlas.findRegion("level_foreground"));
			TextureRegion regionBack = new TextureRegion(atlas.findRegion("level_background"));

			regionFore.flip(false, true);
			regionBack.flip(false, true);
			Image barBack = new Image(regionBack);
			barBack.setPosition(20, 90);

			Image barFore = new Image(regionFore);
			barFore.setPosition(20, 90);
			// level_percent becomes the fill fraction. For example, 45 scales the bar to 0.45 of
			// its width.
			barFore.setScaleX(promoteLevel * 1f / 100);

			pane.addActor(barBack);
			pane.addActor(barFore);

			// Info statistic
			LabelStyle styleInfoStatistic = new LabelStyle(FontFactory.getFont20(), Color.WHITE);

			// Level
			Label nameInfo = new Label("Level " + level, styleInfoStatistic);
			nameInfo.setPosition(20, 60);
			pane.addActor(nameInfo);

			nameInfo = new Label("Thắng", styleInfoStatistic);
			nameInfo.setPosition(20, 115);
			pane.addActor(nameInfo);

			// Integer percentage: 7 wins of 20 gives 7*100/20 = 35, shown as "7/20(35%)". With 0
			// matches it shows "0".
			nameInfo = new Label(number > 0 ? win + "/" + number + "(" + (win * 100 / number) + "%)" : "0", styleInfoStatistic);
			// Right-aligned so every value ends at x 350.
			nameInfo.setPosition(350 - nameInfo.getWidth(), 115);
			pane.addActor(nameInfo);

			nameInfo = new Label("Hòa", styleInfoStatistic);
			nameInfo.setPosition(20, 145);
			pane.addActor(nameInfo);

			nameInfo = new Label(draw + "", styleInfoStatistic);
			nameInfo.setPosition(350 - nameInfo.getWidth(), 145);
			pane.addActor(nameInfo);

			nameInfo = new Label("Thua", styleInfoStatistic);
			nameInfo.setPosition(20, 175);
			pane.addActor(nameInfo);

			nameInfo = new Label(lose + "", styleInfoStatistic);
			nameInfo.setPosition(350 - nameInfo.getWidth(), 175);
			pane.addActor(nameInfo);

			nameInfo = new Label("Thắng nhiều nhất", styleInfoStatistic);
			nameInfo.setPosition(20, 205);
			pane.addActor(nameInfo);

			nameInfo = new Label(NumberFormat.getInstance().format(bestHand), styleInfoStatistic);
			nameInfo.setPosition(350 - nameInfo.getWidth(), 205);
			pane.addActor(nameInfo);

			nameInfo = new Label("Lời lỗ", styleInfoStatistic);
			nameInfo.setPosition(20, 235);
			pane.addActor(nameInfo);

			nameInfo = new Label(NumberFormat.getInstance().format(change), styleInfoStatistic);
			nameInfo.setPosition(350 - nameInfo.getWidth(), 235);
			pane.addActor(nameInfo);

			panes[i] = pane;
		}

		flipPane.setPanes(panes);

		flipPane.setVisible(true);
		loadingInfoLabel.setVisible(false);
	}

	/**
	 * Rebuilds the public tab from the reply's mails. Read mails get half alpha, and each row
	 * opens its wrapped body.
	 */
	private void setPublicMailData(Mail[] mails) {
		publicContentMails.clear();
		publicMailContainer.clear();
		publicMails.clear();

		if (mails.length > 0) {
			if (publicMailTab.isChecked()) {
				emptyMailLabel.setVisible(false);
			}

			for (int i = 0; i < mails.length; i++) {
				publicMails.add(new Button(new TextureRegionDrawable(stateLoader.assignRegion("mail_bar")), null));

				// A unique name lets the click handler find the row's current index by scanning
				// the list.
				final String mailBtName = "button" + buttonID++;

				publicMails.get(i).setName(mailBtName);

				if (mails[i].isRead == true) {
					publicMails.get(i).getColor().a = 0.5f;
				}

				publicMails.get(i).addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						for (int i = 0; i < publicMails.size(); i++) {
							if (publicMails.get(i).getName().equals(mailBtName)) {
								// Show detail
								mailContent.clearActions();
								mailContent.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)));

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

				// Title
				Label title = new Label(checkLengthOfString(mails[i].title, FontFactory.getFont20(), 350), new LabelStyle(FontFactory.getFont20(), Color.WHITE));

				// Content
				publicContentMails.add(Utils.alignString(mails[i].content, 400, FontFactory.getFont20()));

				title.setAlignment(Align.left);
				title.setPosition(10, 20);
				publicMails.get(i).addActor(title);

				// Gen date
				Label genDate = new Label(mails[i].genDate, new LabelStyle(FontFactory.getFont18(), new Color(1, 1, 1, 0.5f)));
				genDate.setPosition(400, 22);
				publicMails.get(i).addActor(genDate);

				publicMailContainer.add(publicMails.get(i)).padTop(1);
				publicMailContainer.row();
			}
		} else {
			if (publicMailTab.isChecked()) {
				emptyMailLabel.setVisible(true);
			}
		}

		// The checked tab decides which list is visible, whichever reply arrived.
		if (privateMailTab.isChecked()) {
			privateMailScroll.setVisible(true);
			publicMailScroll.setVisible(false);
		} else if (publicMailTab.isChecked()) {
			privateMailScroll.setVisible(false);
			publicMailScroll.setVisible(true);
		}
	}

	/**
	 * Like setPublicMailData, but each click of a row also sends lobby.read_personal_message with
	 * that mail's id.
	 */
	private void setPrivateMailData(Mail[] mails) {
		privateContentMails.clear();
		privateMailContainer.clear();
		privateMails.clear();

		if (mails.length > 0) {
			if (privateMailTab.isChecked()) {
				emptyMailLabel.setVisible(false);
			}

			for (int i = 0; i < mails.length; i++) {
				privateMails.add(new Button(new TextureRegionDrawable(stateLoader.assignRegion("mail_bar")), null));

				final String mailBtName = "button" + buttonID++;

				final int id = mails[i].id;

				privateMails.get(i).setName(mailBtName);

				if (mails[i].isRead == true) {
					privateMails.get(i).getColor().a = 0.5f;
				}

				privateMails.get(i).addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						for (int i = 0; i < privateMails.size(); i++) {
							if (privateMails.get(i).getName().equals(mailBtName)) {

								// Show detail
								mailContent.clearActions();
								mailContent.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)));

								privateMailScroll.setVisible(false);
								publicMailScroll.setVisible(false);

								privateMails.get(i).getColor().a = 0.5f;

								contentMailLabel.setText(privateContentMails.get(i));
								contentMailLabel.pack();

								// Mark read
								ISFSObject params = new SFSObject();
								params.putInt("id", id);
								connector.send("lobby.read_personal_message", params, true);

								break;
							}
						}
					}
				});

				privateMails.get(i).align(Align.left);

				// Title
				Label title = new Label(checkLengthOfString(mails[i].title, FontFactory.getFont20(), 350), new LabelStyle(FontFactory.getFont20(), Color.WHITE));

				// Content
				privateContentMails.add(Utils.alignString(mails[i].content, 400, FontFactory.getFont20()));

				title.setAlignment(Align.left);
				title.setPosition(10, 20);
				privateMails.get(i).addActor(title);

				// Gen date
				Label genDate = new Label(mails[i].genDate, new LabelStyle(FontFactory.getFont18(), new Color(1, 1, 1, 0.5f)));
				genDate.setPosition(400, 25);
				privateMails.get(i).addActor(genDate);

				privateMailContainer.add(privateMails.get(i)).padTop(1);
				privateMailContainer.row();
			}
		} else {
			if (privateMailTab.isChecked()) {
				emptyMailLabel.setVisible(true);
			}
		}

		if (privateMailTab.isChecked()) {
			privateMailScroll.setVisible(true);
			publicMailScroll.setVisible(false);
		} else if (publicMailTab.isChecked()) {
			privateMailScroll.setVisible(false);
			publicMailScroll.setVisible(true);
		}
	}

	/**
	 * An empty or null message is ignored. A new call cancels the current toast and starts over.
	 * The sequence fades in for 0.2 s and scales up for 0.2 s, holds 3 s, fades out for 0.3 s, and
	 * then scaleBy(-1) brings the scale back to 0.
	 */
	public synchronized void toast(String message) {
		if (message != null && message.length() > 0) {
			label.setText(message);
			label.pack();
			toast.setPosition((Game.VIRTUAL_WIDTH - label.getWidth()) / 2, 300);
			toast.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
			toast.clearActions();
			toast.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, .2f, Interpolation.fade),
					Actions.scaleTo(1, 1, .2f, Interpolation.swingOut), Actions.delay(3), Actions.alpha(1),
					Actions.alpha(0, .3f, Interpolation.fade), Actions.scaleBy(-1, -1)));
		}
	}

	/**
	 * A level-up that arrives while one is showing waits in levelUps, and update starts it later.
	 * Otherwise it is shown now, centred on (x, y).
	 */
	protected void showLevelUp(float x, float y, int level) {
		// A new level-up is queued while one is showing, so they appear in call order.
		if (levelUpTime >= 0) {
			levelUps.add(new Level(x, y, level));
		} else {
			levelUpTime = 0;
			levelUp.setLevel(level);
			levelUp.setPosition(x - levelUp.getWidth() / 2, y
					- levelUp.getHeight() / 2);
			levelUp.show();
		}
	}

	/**
	 * Shows a fixed toast for a lost connection.
	 */
	public void onConnectionInterrupt() {
		toast("K\u1ebft n\u1ed1i m\u1ea1ng b\u1ecb gi\u00e1n \u0111o\u1ea1n");
	}

	public void onConnectionAlive() {
		toast("K\u1ebft n\u1ed1i l\u1ea1i th\u00e0nh c\u00f4ng");
	}

	/**
	 * Fills the VIP question with the required level, wraps it to the dialog width, and opens the
	 * board. marquee is shown unless alertMarquee is already up.
	 */
	protected void showRequestVIPBoard(int level) {
		if(!alertMarquee.isVisible()) marquee.setVisible(true);
		String message = "\u0110\u1ec3 ch\u01a1i \u1edf b\u00e0n n\u00e0y b\u1ea1n c\u1ea7n \u0111\u1ea1t level "
				+ level + " ho\u1eb7c l\u00e0 VIP. B\u1ea1n c\u00f3 mu\u1ed1n tr\u1edf th\u00e0nh VIP?";
		message = Utils.alignString(message, dialogWidth - 40f, font20);
		vipRequestLabel.setText(message);
		vipRequestLabel.pack();
		vipRequestLabel.setPosition((dialogWidth - vipRequestLabel.getWidth())/2, 60);
		vipRequestBoard.clearActions();
		vipRequestBoard.addAction(Actions.parallel(
				Actions.scaleTo(1, 1, .4f, Interpolation.swingOut),
				Actions.alpha(1, .6f, Interpolation.fade)));
	}
	
	/**
	 * Every call first stops the blinking. Quality 0 sets the lowest icon, blinks and toasts.
	 * Quality 3 sets the second icon and blinks. Qualities 2 and 1 set steady icons. Other network
	 * types, or icons not built yet, only stop the blinking.
	 */
	public void changeSignalStrength(int quality) {
		signalTime = -1;
		if(GameBai.network == GameBai.Network.Wireless && wifiSignal!=null) {
			if(quality == 0) {
				signalTime = 0;
				drawable = wifiSignal[0];
				signalImage.setDrawable(drawable);
				toast("K\u1ebft n\u1ed1i m\u1ea1ng v\u1eeba m\u1ea5t!");
			} else if(quality == 3){
				signalTime = 0;
				drawable = wifiSignal[1];
				signalImage.setDrawable(drawable);
			} else if(quality == 2) {
				signalImage.setDrawable(wifiSignal[2]);
			} else if(quality == 1) {
				signalImage.setDrawable(wifiSignal[3]);
			}
		} else if(GameBai.network == GameBai.Network.MobiData && mobiSignal!=null) {
			if(quality == 0) {
				signalTime = 0;
				drawable = mobiSignal[0];
				signalImage.setDrawable(drawable);
				toast("K\u1ebft n\u1ed1i m\u1ea1ng v\u1eeba m\u1ea5t!");
			} else if(quality == 3){
				signalTime = 0;
				drawable = mobiSignal[1];
				signalImage.setDrawable(drawable);
			} else if(quality == 2) {
				signalImage.setDrawable(mobiSignal[2]);
			} else if(quality == 1) {
				signalImage.setDrawable(mobiSignal[3]);
			}
		}
	}

	// Cuts the name so it fits the width, ending it with "..." when shortened
	private String checkLengthOfString(String userName, BitmapFont font,
			float width) {
		char[] ch = userName.toCharArray();
		String result = "";
		String temp = "";
		final float off = font.getBounds("...").width;
		for (int i = 0; i < ch.length; i++) {
			temp += ch[i];
			BitmapFont.TextBounds bound = font.getBounds(temp);
			if (bound.width > width - off)
				break;
			result += ch[i];
		}
		if (result.length() != userName.length())
			result += "...";
		return result;
	}
	
	@Override
	public void resize(float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public abstract int getMySeat();
	protected abstract void onBackPressed();
	protected abstract void onUpdate(float deltaTime);
	/**
	 * Receives every reply taken from the queue, after this class has handled the ones it knows.
	 */
	protected abstract void onUpdateResponseQueue(String cmd, ISFSObject params);
	/**
	 * Called only while Running. The subclass draws with the parent's batch.
	 */
	protected abstract void onRender(SpriteBatch batch);
	public abstract void onChangeAvatar(String url);
	public abstract void onBonusMoney(int seat, long amount);
	public abstract void onChangeMoney(long amount);
	/**
	 * Called from assignResources after the stages are cleared and before the shared overlays are
	 * added again.
	 */
	protected abstract void initialize();
	/**
	 * Gets the sender first and then the message, as SfsChatListener reorders them.
	 */
	protected abstract void onChatHandle(String name,String message);
	protected abstract void onPause();
	protected abstract void onResume();

}
