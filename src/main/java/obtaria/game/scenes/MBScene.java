package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.WeakHashMap;
import obtaria.game.handeval.TexasHoldemHandResult;
import obtaria.game.mb.systems.MBCardRenderSystem;
import obtaria.game.mb.systems.MBDealCardRenderSystem;
import obtaria.game.mb.systems.MBTouchedCardHandlerSystem;
import obtaria.game.mb.systems.MBUserRenderSystem;
import obtaria.game.mb.systems.MBZIndexCardHandlerSystem;
import obtaria.game.objects.Clock;
import obtaria.game.objects.Message;
import obtaria.game.objects.ProgressBar;
import obtaria.game.pk.systems.PKAnimationRenderSystem;
import obtaria.game.pk.systems.PKNumbersRenderSystem;
import obtaria.game.systems.SceneRenderSystem;
import obtaria.game.systems.UserHandlerSystem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

/**
 * Scene for four seats, each holding 13 cards laid out in groups of 5, 5 and 3. Per-seat arrays
 * below have length 4, and per-card arrays have length 13 (NUMBER_CARDS).
 */
public class MBScene extends Scene {

	private static final int ANIM_WIDTH = 178;
	private static final float MAX_SORT_TIME = 60F;
	private static final int NUMBER_CARDS = 13;
	private static final float DISTANCE_CARD = 50F;
	private static final float DISTANCE_ROW_CARD_TREN_BAN = 35;
	private static final int EPSILON = 40;
	private static final float DISTANCE_CARD_TREN_BAN = 30f;
	private TextureRegion background;

	public static final int SPECIAL_NOTHING = 0;
	public static final int SPECIAL_RONG_CUON =1;
	public static final int SPECIAL_SANH_RONG = 2;
	public static final int SPECIAL_5_DOI_1_SAM =3;
	public static final int SPECIAL_LUC_PHE_BON =4;
	public static final int SPECIAL_BA_THUNG =5;
	public static final int SPECIAL_BA_SANH =6;
	public static final int SPECIAL_MUOI_HAI_DO = 7;
	public static final int SPECIAL_MUOI_HAI_DEN = 8;
	public static final int SPECIAL_MUOI_BA_DO = 9;
	public static final int SPECIAL_MUOI_BA_DEN = 10;
	public static final int SPECIAL_XAM_CO = 11;
	public static final int SPECIAL_5_DOI_THONG = 12;


    public static final int SET_SPECIAL_NOTHING = 0;
    public static final int SET_SPECIAL_TUQUYCHI1 = 1;
    public static final int SET_SPECIAL_THUNGPHASANHCHI1 = 2;
    public static final int SET_SPECIAL_CULUCHI2 = 3;
    public static final int SET_SPECIAL_THUNGPHASANHCHI2 = 4;
    public static final int SET_SPECIAL_TUQUYCHI2 = 5;
    public static final int SET_SPECIAL_SAMCHI3 = 6;
    public static final int SET_SPECIAL_THUNGPHASANHTHUONGCHI1 = 7;
    public static final int SET_SPECIAL_THUNGPHASANHHACHI1 = 8;
    public static final int SET_SPECIAL_THUNGPHASANHTHUONGCHI2 = 9;
    public static final int SET_SPECIAL_THUNGPHASANHHACHI2 = 10;
    public static final int SET_SPECIAL_SAMATCHI3 = 11;
    public static final int SET_SPECIAL_TUQUYATCHI1 = 12;
    public static final int SET_SPECIAL_TUQUYATCHI2 = 13;


	/**
	 * Indices 0-4, 5-9 and 10-12 are the three groups; the x positions step by DISTANCE_CARD (50)
	 * inside a group and by 70 between groups.
	 */
	private float[] positionXCards = new float[13];
	private float[] positionXCardsWhenSort = new float[13];
    private float [] positionYCards = new float[13];
	private Vector<Message> messageQueue;

	protected MBCardRenderSystem cardRenderSystem;
	protected MBTouchedCardHandlerSystem cardHandleSystem;
	protected MBDealCardRenderSystem dealCardRenderSystem;
	protected MBZIndexCardHandlerSystem zIndexCardHandlerSystem;
	private UserHandlerSystem userHandlerSystem;

	private MBUserRenderSystem userRenderSystem ;

	private PKNumbersRenderSystem numbersRenderSystem;
	private Entity[] users;
	private Entity[] seats;
	private int host;

	private ScrollPane messageScroll;
	private Table messageContainer;

	private Button startButton, sendButton,
	closeButton, seat3h, seat12h, seat6h, seat9h, buttonBao;
	private TextButton buttonSortDone, buttonSortAgain, buttonSortAuto, buttonDoichi;
	private int seat, waitingSeat, oldSeat;

    private Table backOptionsTable;
    private TextButton standupButton,backButton;

	private boolean playing = false;
	
	private Table readyContainer;

	private Label[] readyLabels;
	private Label hintChi1,hintChi2,hintChi3,hintBinhlung;
	private Label hint3h,hint6h,hint9h,hint12h;
	private int posXHintChi1,posXHintChi2,posXHintChi3,posXHintBinhlung,posYHintChi, posXHintSorting,posYHintSortingChi1,posYHintSortingChi2,posYHintSortingChi3;
	private int posXHint3h,posYHint3h, posXHint6h, posYHint6h, posXHint9h, posYHint9h, posXHint12h, posYHint12h;

	int messageDistance = 30;
	private Vector<Message> newMessages, messages;
	private Label tableFee;
	private int fee;
	private TexasHoldemHandResult handResult;

	private boolean isSendRequestShowCard = false;

	private boolean isSorting =  false;
	private Entity[] cardsWhenSortDone = new Entity[13];
	private Entity[] cardsWhenSortTime = new Entity[13];
	
	private List<Integer> cardValues = new ArrayList<Integer>();
	private List<Integer> cardsA;
	private List<Integer> cardArrBao;
	private List<Integer> listDealCard = new ArrayList<Integer>();
    private Table rectangeTable;
    private Image rectangeImage;
    private Image bgButtonSortAgain,bgButtonControl;
	private int countSort = 0;

	private String name = "";
	private String id = "";
	private String avatarUrl = "";
	private float sortTime = 0F;
	private float time;
	private boolean isTouchBaoButton = false;

	private float timeDelayMoveSeatToPreparePlay = 0f;
	private boolean isMoveSeatToPreparePlay = false;
	private Entity[] tempCards = new Entity[4];
	private float delayShowA = 0;
	
	private WeakHashMap<Integer, Entity> cardByValue;
	
	private int setSpecial = SET_SPECIAL_NOTHING;
	private boolean isShowA = false;
	private boolean isShowNumberChiCenter =false;
	private int delayTimeUpdateMoney = 0; 
	private int [] [] typeHint = new int[4][3];
	private int [] seatTypeHint = new int[4] ;
	private int [] seatTypeSet = new int[4] ;
	private int [][] numberChiEachRound = new int[4][5];
	
	private float delayChi1 = -1;
	private float delayChi2 = -1;
	private float delayChi3 = -1;
	private float delayChiA = -1;
	private float delaySumary = -1;
	private float timeHint = 0;
	private boolean isShowHint = false;
	private boolean isShowHintOfMine = false;
	private float timeDelayHintOfMine = 0;

	private float timeDelayUpdateMoneyUnderAvar = 0;
	private boolean isDelayUpdateMoneyUnderAvar = false;
	private int [] seatUpdateMoneyUnderAvar = new int[4];
	private long [] moneyUnderAvar = new long[4];

	private float dealerTime = -1;
	/**
	 * Only compareTime3 gets -1 here; compareTime1 and compareTime2 start at the Java default of
	 * 0.
	 */
	private float compareTime1,compareTime2,compareTime3 = -1;
	private float sumaryTime = -1;
	private int kindSumarySound = -1;
	
	private Image sortTimeBoardBG;
	private Table layerSortTimeBoard;
	private Label sortTimeTextRemainTime;
	private ProgressBar sortTimeProgressbar;
	

	private Label dangxemLabel;
	private Image waitingImage;

	private Table chatBoard;
	private Button chatButton;
	private TextField chatField;
	
	private Clock clock;

	private float delayPreviewMessage;
	
	private Sound binhlungSound;
	private Sound dealCardSound;
	private Sound startSound;
	private Sound countSound;
	private Sound compareSound;
	private Sound sortSound;
	private Sound maubinhSound;
	
	private Sound winSound;
	private Sound loseSound;

	private Image beginImage;
	private Table tableChi3h,tableChi6h,tableChi9h,tableChi12h;
	private Label numberChi3h,numberChi6h,numberChi9h,numberChi12h;
	private boolean isQuitPenalty = false;

	private PKAnimationRenderSystem animationRenderSystem;
	private SceneRenderSystem sceneRenderSystem;

	// orders by suit (value / 13) descending, then by rank with ace highest ascending
	Comparator<Integer> comparator = new Comparator<Integer>() {
		@Override
		public int compare(Integer a, Integer b) {
			// Returning 1 puts a after b, so a lower suit index (value / 13) sorts later. Equal
			// values also return 1.
			int result = -1;
			if (a / 13 <= b / 13) {
				if (a / 13 < b / 13) {
					result = 1;
				} else if ((a + 12) % 13 <= (b + 12) % 13) {
					// Within one suit, the lower mapped rank sorts later. Value%13 == 0 maps to 12
					// (the top) and value%13 == 1 maps to 0, so 13 sorts ahead of 14.
					result = 1;
				}
			}
			return result;
		}
	};

	// orders by rank only, ace highest, descending
	Comparator<Integer> comparatorWithIndex = new Comparator<Integer>() {
		@Override
		public int compare(Integer a, Integer b) {
			if (a % 13 == b % 13) {
				return 0;
			}
			// Cards that differ only in suit compare equal. Otherwise the higher mapped rank comes
			// first, e.g. 0 (maps to 12) before 12 (maps to 11).
			return (a + 12) % 13 < (b + 12) % 13 ? 1 : -1;
		}
	};

	protected SceneLoader loader;
	
	public MBScene(Game parent) {
		super(parent);

		// Built in the constructor so load() can queue its resources through it.
		loader = new SceneLoader(parent, new String[]{"atlas/_bbb.atlas", "atlas/_kkk.atlas", "atlas/_fff.atlas"});
	}

	@Override
	public void load() {


		// These calls only queue work. Every asset read with get() in initialize and _init must
		// have finished loading by then, or the AssetManager throws.
		AssetManager assetManager = parent.getAssetManager();

		assetManager.load("atlas/_bbb.atlas", TextureAtlas.class);
		// Queued here because _init reads the "background" region from this atlas.
		assetManager.load("atlas/_ggg.atlas", TextureAtlas.class);
		assetManager.load("atlas/_fff.atlas", TextureAtlas.class);
		
		assetManager.load("data/sound/tala/Bet.mp3", Sound.class);
		assetManager.load("data/sound/tala/Nhat.mp3", Sound.class);
		assetManager.load("data/sound/tala/ChiaBai.mp3", Sound.class);
		assetManager.load("data/sound/maubinh/BinhLung.mp3", Sound.class);
		assetManager.load("data/sound/maubinh/DemGio.mp3", Sound.class);
		assetManager.load("data/sound/maubinh/MauBinh.mp3", Sound.class);
		assetManager.load("data/sound/maubinh/SoBai.mp3", Sound.class);
		assetManager.load("data/sound/maubinh/Start.mp3", Sound.class);
		assetManager.load("data/sound/maubinh/XepBai.mp3", Sound.class);
		
		/**
		 * Load resource in SceneLoader
		 */
		loader.load();
	}

	@Override
	protected void initialize() {

		// Four seats; users and seats are indexed by seat number 0..3.
		users = new Entity[4];
		seats = new Entity[4];
		
		// All three start at -1, outside the 0..3 range of the seat arrays.
		seat = -1;
		waitingSeat = -1;
		oldSeat = -1;
		
		messageQueue = new Vector<Message>();

		messages = new Vector<Message>();
		newMessages = new Vector<Message>();

		// These collections are created before the _init calls, so they are non-null when those
		// run.
		cardByValue = new WeakHashMap<Integer, Entity>();// init map of cards
		cardsA = new ArrayList<Integer>();
		cardArrBao = new ArrayList<Integer>();

		// _init fills the card positions and handResult before the world and UI setup. Sounds come
		// after. _resetMatch runs last, once everything it may touch exists.
		_init();
		_initWorld();
		_initUI();

		_initSound();

		_initInputProcessor();
        _resetMatch();
	}

	private void _init() {
		positionXCards[0] = 90f;
		positionXCards[1] = 140f;
		positionXCards[2] = 190f;
		positionXCards[3] = 240f;
		positionXCards[4] = 290f;

		positionXCards[5] = 360;
		positionXCards[6] = 410;
		positionXCards[7] = 460;
		positionXCards[8] = 510;
		positionXCards[9] = 560;

		positionXCards[10] = 630;
		positionXCards[11] = 680;
		positionXCards[12] = 730;
		
		// A new array already holds zeros. This loop only matters if _init runs again on the same
		// instance.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 5; j++) {
				numberChiEachRound[i][j] = 0;
			}
		}
		
		for(int i = 0; i < 5; i++){
			// Sorted cards step by 86 * 0.9 = 77.4. Five of them span 387, so subtracting 387 and
			// halving centres the row. Rows 0-4 and 5-9 share these x values.
			positionXCardsWhenSort[i] = (Game.VIRTUAL_WIDTH - 387.0F)/2.0F +i* 86*0.9f;
			positionXCardsWhenSort[i+5] = positionXCardsWhenSort[i];
		}

		for(int i = 0; i < 3; i++){
			// The last group has three cards: 3 * 77.4 = 232.2 wide, centred the same way.
			positionXCardsWhenSort[i+10] = (Game.VIRTUAL_WIDTH - 232.2F)/2.0F +i* 86*0.9f;
		}

        {
            // Each group gets its own row: y 320 for 0-4, 210 for 5-9 and 100 for 10-12.
            positionYCards[0] = 320f;
            positionYCards[1] = 320f;
            positionYCards[2] = 320f;
            positionYCards[3] = 320f;
            positionYCards[4] = 320f;

            positionYCards[5] = 210f;
            positionYCards[6] = 210f;
            positionYCards[7] = 210f;
            positionYCards[8] = 210f;
            positionYCards[9] = 210f;

            positionYCards[10] = 100f;
            positionYCards[11] = 100f;
            positionYCards[12] = 100f;
        }

		posXHintChi1 = 230;
		posXHintChi2 = 500;
		posXHintBinhlung = 400;
		posXHintChi3 = 710;
		posYHintChi  = 388;
		posXHintSorting  = 610;
		posYHintSortingChi1  = 375;
		posYHintSortingChi2  = 265;
		posYHintSortingChi3  = 155;
		
		 posXHint3h = 610;
		 posYHint3h = 185;
		 posXHint6h =400;
		 posYHint6h = 280;
		 posXHint9h = 170;
		 posYHint9h = 185;
		 posXHint12h = 400;
		 posYHint12h = 166;
		 

		handResult = new TexasHoldemHandResult();


        // The region is looked up only once and kept if _init runs again.
        if (background == null)
		background = parent.getAssetManager().get("atlas/_ggg.atlas", TextureAtlas.class).findRegion("background");
	}

	private void _initSound()
	{
		// Every path here must match one queued in load(), or get() fails.
		AssetManager asset = parent.getAssetManager();
		binhlungSound = asset.get("data/sound/maubinh/BinhLung.mp3", Sound.class);
		dealCardSound =  asset.get("data/sound/tala/ChiaBai.mp3", Sound.class);
		startSound =  asset.get("data/sound/maubinh/Start.mp3", Sound.class);
		countSound =  asset.get("data/sound/maubinh/DemGio.mp3", Sound.class);
		compareSound =  asset.get("data/sound/maubinh/SoBai.mp3", Sound.class);
		sortSound =  asset.get("data/sound/maubinh/XepBai.mp3", Sound.class);
		maubinhSound =  asset.get("data/sound/maubinh/MauBinh.mp3", Sound.class);
		
		winSound = asset.get("data/sound/tala/Nhat.mp3", Sound.class);
		loseSound = asset.get("data/sound/tala/Bet.mp3", Sound.class);
	}

	private void createSortTimeBoard() {

        layerSortTimeBoard = new Table();
		layerSortTimeBoard.setSize(Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT);
		// Transform is enabled so the scale and rotation of this table apply to its children
		// around the origin set at the end.
		layerSortTimeBoard.setTransform(true);
		// The whole board sits 40 units below the screen origin.
		layerSortTimeBoard.setPosition(0, -40);
		backStage.addActor(layerSortTimeBoard);

		TextureRegion region = loader.assignRegion("background_choose_card");
		sortTimeBoardBG = new Image(new TextureRegionDrawable(region));
		sortTimeBoardBG.setPosition(200, 240);
		sortTimeBoardBG.setScale(1.667F, 0.65F);
		// Only the alpha changes, to 0.8; the image's own rgb is kept.
		sortTimeBoardBG.setColor(sortTimeBoardBG.getColor().r, sortTimeBoardBG.getColor().g, sortTimeBoardBG.getColor().b, .8f);
		layerSortTimeBoard.addActor(sortTimeBoardBG);

		Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont22(), new Color(1.0f, 1.0f, 1.0f, 1f));
		// This local hides the field time. It only supplies the starting text, e.g. 60 seconds
		// from MAX_SORT_TIME.
		int time = (int)MAX_SORT_TIME;
		sortTimeTextRemainTime = new Label("Thời gian còn " + time + " giây", labelStyle);
		sortTimeTextRemainTime.setPosition(290, 255);
		layerSortTimeBoard.addActor(sortTimeTextRemainTime);

		region = loader.assignRegion("nentime");
		// Flips the track region vertically before it goes into the bar style.
		region.flip(false,true);

		NinePatch patch = loader.assignPatch("time_patch");

		ProgressBar.ProgressBarStyle pbStyle = new ProgressBar.ProgressBarStyle(new TextureRegionDrawable(region), new NinePatchDrawable(patch));

		// The range 0..316 equals the bar width in pixels, so the value is the filled length. It
		// starts full at 316.
		sortTimeProgressbar = new ProgressBar(0f, 316f, 0.001f, false, pbStyle);
		sortTimeProgressbar.setWidth(316);
		sortTimeProgressbar.setHeight(24);
		sortTimeProgressbar.setPosition(242, 293.5F);
		sortTimeProgressbar.setValue(316);

		layerSortTimeBoard.addActor(sortTimeProgressbar);

		// The board starts fully transparent. Its origin is the screen centre so scaling happens
		// around the middle of the screen.
		layerSortTimeBoard.setColor(layerSortTimeBoard.getColor().r, layerSortTimeBoard.getColor().g, layerSortTimeBoard.getColor().b, 0f);
		layerSortTimeBoard.setOrigin(Game.VIRTUAL_WIDTH/2f, Game.VIRTUAL_HEIGHT/2f);
	}



}
