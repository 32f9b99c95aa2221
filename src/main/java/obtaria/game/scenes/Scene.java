package obtaria.game.scenes;

import braravan.World;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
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
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

import obtaria.connect.ISFSConnector;
import obtaria.connect.SFSResponseController;
import obtaria.game.core.Data;
import obtaria.game.objects.FlipPane;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Level;
import obtaria.game.objects.LevelUp;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ITelephone;
import obtaria.impl.IUploader;

/**
 * Base class for game scenes. The constructor builds the viewport, the back and front stages, the
 * scene loader and the loading indicator.
 */
public abstract class Scene extends obtaria.impl.State {

	public static enum State {
		Loading, Running
	}

	/**
	 * The responses controller
	 */
	private SFSResponseController responseController;

	public static final int INVITE_BUTTON_POS_Y_UP = 380;
	public static final int INVITE_BUTTON_POS_Y_DOWN = 422;

	/**
	 * loading objects
	 */
	private Vector2 loadingPos;
	private Sprite loadingSp;
	private TextureRegion loading1;
	private TextureRegion loading2;

	private float messageTime = -1.0f;
	private float signalTime = -1.0f;
	private float levelUpTime = -1.0f;

	private Vector<String> changeStateMessages;
	protected State state;
	protected Viewport viewport;
	protected Stage backStage;
	protected Stage frontStage;

	protected IUploader uploader;
	protected ISFSConnector connector;
	protected ITelephone telephone;

	public boolean getTableInfo = true;
	/**
	 * The {@link World} instance.
	 */
	protected World world;

	private SceneLoader stateLoader;
	private NinePatch patch;
	private Table toast;
	private Table confirmTable;
	private Label confirmLabel;
	private Label alertLabel;
	private Label popupLabel;
	private Table alertBoard;
	private Table popupBoard;
	private Button okButton;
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

	private TextureRegionDrawable drawable;
	private TextureRegionDrawable lockImage;
	private TextureRegionDrawable unlockImage;
	private Image avatarInfo, payIcon;
	private Label nameLabel, idUserLabel, moneyInfoLabel;
	private StretchImage marquee;
	private StretchImage alertMarquee;
	private FlipPane flipPane;
	private Table infoBoard, paymentEditBoard;
	private Table paymentBoard;
	private Table commerceHistoryBoard;
	private Table smsContainer, exchangeRateContainer;
	private Table itemHistory;
	private Table exchangeBoard;
	private Table inviteBoard, creditCardTable, smsTable, scratchCardHistory, scratchCardTable, itemHisContainer, scratchCardHisContainer, inviteContainer;
	private Table mailBoard;
	private Table mailContent;
	private Table mailContentContainer;
	private Table publicMailContainer;
	private Table privateMailContainer;
	private Button mobiButton;
	private Button vinaButton;
	private Button viettelButton;
	private Button closeMailBt;
	private List<Button> cheapSmsButton;
	private List<Button> allSmsButton;
	private List<Button> publicMails;
	private List<Button> privateMails;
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
	private float boardWidth;
	private float boardHeight;
	private float dialogWidth;
	private float dialogHeight;
	private int keycode;
	private String username = "";
	private String addFriendID = "";

	private BitmapFont font30;
	private BitmapFont font20;
	private BitmapFont font15;

	private int buttonID;

	private int nspType;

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
	private ScrollPane topRichScroll;
	private ScrollPane topResetScroll;
	private Table topRichContainer;
	private Table topResetContainer;
	private Label topRichLoadingLabel;
	private Label topResetLoadingLabel;
	private boolean loadTopRich = false;
	private boolean loadTopReset = false;

	private Button closeTopResetBoard;
	private ScrollPane privateMailScroll;
	private Label emptyMailLabel;
	private Label contentMailLabel;
	private ScrollPane contentMailScroll;
	private ScrollPane publicMailScroll;
	private Label mailLoadingLabel;
	private LevelUp levelUp;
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
	private TextureRegionDrawable[] mobiSignal;
	private TextureRegionDrawable[] wifiSignal;

	private Button giftcodeButton;

	private SimpleDateFormat sdf;

	/**
	 * The constructor.
	 * 
	 * @param game
	 *            a reference to the {@link Game} instance.
	 */
	public Scene(Game game) {
		super(game);

		// Every scene draws in the fixed virtual resolution, and the first update sizes it to the
		// current window before any frame is drawn.
		viewport = new FitViewport(Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT, parent.getCamera());
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// Both stages share one viewport and one batch, so their actors use the same virtual
		// coordinates.
		backStage = new Stage(viewport, parent.getSpriteBatch());
		frontStage = new Stage(viewport, parent.getSpriteBatch());

		stateLoader = new SceneLoader(parent, new String[] { "atlas/_eee.atlas", "atlas/_kkk.atlas","atlas/_mmm.atlas" });

		initLoading();
	}

	/**
	 * Loads the loading indicator and the toast patch.
	 */
	private void initLoading() {
		// load loading bar
		AssetManager asset = parent.getAssetManager();
		// Loaded synchronously because the loading indicator must exist before any asynchronous
		// loading can be shown; finishLoading blocks until everything queued on the manager is
		// loaded, not just this atlas.
		if (!asset.isLoaded("atlas/_ddd.atlas", TextureAtlas.class)) {
			asset.load("atlas/_ddd.atlas", TextureAtlas.class);
			asset.finishLoading();
		}
		TextureAtlas loading = asset.get("atlas/_ddd.atlas", TextureAtlas.class);
		loading1 = loading.findRegion("loading");
		loading2 = loading.findRegion("rotating");
		// The filter is set on the whole texture, so it applies to every region on that atlas
		// page, not only these two.
		loading1.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		loading2.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The atlas is cached by the asset manager, so these regions are shared with every other
		// Scene instance; flipping only when not yet flipped keeps a second scene from flipping
		// them back upright.
		if (!loading1.isFlipY()) {
			loading1.flip(false, true);
		}
		if (!loading2.isFlipY()) {
			loading2.flip(false, true);
		}
		loadingPos = new Vector2();
		// Centres the loading region in the virtual screen. For example, with a width of 800 and a
		// region 200 wide, x is (800 - 200) / 2 = 300.
		loadingPos.x = ((Game.VIRTUAL_WIDTH - Math.abs(loading1.getRegionWidth())) / 2);
		loadingPos.y = ((Game.VIRTUAL_HEIGHT - Math.abs(loading1.getRegionHeight())) / 2);

		// Sprite copies the region's texture coordinates, so this flip changes only the sprite and
		// cancels the flip already applied to loading2.
		loadingSp = new Sprite(loading2);
		loadingSp.flip(false, true);
		// Origin at the centre so that rotating the sprite spins it in place.
		loadingSp.setOrigin(loadingSp.getWidth() / 2, loadingSp.getHeight() / 2);
		// Centred like the loading region, then moved 28 units to the left.
		loadingSp.setPosition((Game.VIRTUAL_WIDTH - Math.abs(loadingSp.getWidth())) / 2 - 28, (Game.VIRTUAL_HEIGHT - Math.abs(loadingSp.getHeight())) / 2);

		patch = loading.createPatch("toast");
	}

	/**
	 * Handles the upload reply. A null response is ignored with no toast, and the avatar is only
	 * changed when "result" is "1" and a url is present.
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
						// The new url is stored and shown locally before the server is told
						// through "lobby.change_avatar".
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

}
