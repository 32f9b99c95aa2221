/*
 * Drives one card table on the client: onUpdateResponseQueue takes each server command and calls
 * helpers that add, move or delete entities in the entity world and show or hide actors on
 * backStage and frontStage, while button listeners send requests through connector.sendUDP. Server
 * seats 0 to 3 map to screen slots by (seat - caculateSeat + 4) % 4. users is indexed by seat,
 * while charCard, cardRemainLabel, countCard and userSeat are indexed by slot. The hand lives in
 * cardRemainEntity and cardByValue, and listFightCard holds the play the suggestion helpers try to
 * beat. load must finish before initialize reads assets.
 */
package obtaria.game.scenes;

import braravan.Entity;
import braravan.managers.GroupManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import obtaria.game.components.AnimationComponent;
import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.CardComponent.Group;
import obtaria.game.components.CardComponent;
import obtaria.game.components.CloudComponent;
import obtaria.game.components.EasingComponent.Type;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.NumberComponent.Justification;
import obtaria.game.components.NumberComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.SpriteComponent;
import obtaria.game.components.TouchComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.GameBai;
import obtaria.game.core.TLenConstants;
import obtaria.game.objects.Message;
import obtaria.game.systems.AnimationRenderSystem;
import obtaria.game.systems.AnimationTweeningSystem;
import obtaria.game.systems.AvatarDownloaderSystem;
import obtaria.game.systems.CardRenderSystem;
import obtaria.game.systems.CardTweeningSystem;
import obtaria.game.systems.ExpiringSystem;
import obtaria.game.systems.NumbersRenderSystem;
import obtaria.game.systems.NumbersTweeningSystem;
import obtaria.game.systems.PositionTweeningSystem;
import obtaria.game.systems.SceneRenderSystem;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.game.systems.UserHandlerSystem;
import obtaria.game.systems.UserRenderSystem;
import obtaria.game.systems.ZIndexCardHandlerSystem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.game.utils.SystemObserver;
import obtaria.impl.Game;
import obtaria.input.keyboard.VirtualKeyboard;
import obtaria.utils.Utils;

/**
 * Scene that proposes card selections when a card is clicked. A card's rank is its value % 13 and
 * its suit is value / 13. Rank 0 may follow rank 12 in a run, and rank 1 never joins a run. Per
 * the comments below, rank 0 is the A and rank 1 is the heo.
 *
 * Draws end-of-round results for up to four seats, placed by slot relative to caculateSeat.
 */
public class SScene extends Scene {    // Ket qua
    /**
     * Animation entities created by showResult, showResultSam, showResultPenalty and
     * showResultSpecial for the end-of-match effects; resetWord empties this list before the next
     * match.
     */
    private List<Entity> resultEntity;


    // Xu ly the bai ;
    // Vector de build lai bo bai sau khi sap
    private WeakHashMap<Integer, Entity> cardByValue;
    // Cac quan the bi chat
    private WeakHashMap<Integer, Entity> cardFight;

	/**
	 * One entity with card value 52 per screen slot, drawn at an opponent's pile next to the
	 * remaining-card count. dealCards and showPlayGame create it; it is deleted when the count
	 * reaches zero, by setVisibleCardRemain, and by the result methods.
	 */
	private Entity[] charCard;
	/**
	 * User entity for each server seat 0 to 3, or null when the seat is empty; most handlers test
	 * for null before reading its components.
	 */
	private Entity[] users;

	/**
	 * Per-slot count labels. Once the count drops below 10 a label moves 10 px right so a single
	 * digit stays centred on the pile, e.g. slot 1 moves from x 632 to 642.
	 */
	private Label[] cardRemainLabel;
	/**
	 * Sit-down buttons indexed by server seat. setPositionSelectSeat places button i at the slot
	 * of seat i, so a button's index and its screen place can differ after the view rotates.
	 */
	private Button[] selectSeatButton;
	/**
	 * Per-slot cancel bubbles; showHuySam opens the one at the declaring seat's slot and it stays
	 * until inviHuySam hides it.
	 */
	private Table[] huySamTable;
	/**
	 * Per-slot tables that showCountCard refills with a card-count bubble after a result.
	 */
	private Table[] countCard;
    // So luong bai con lai cua tung user
    private int[] cardRemain;
	/**
	 * Per-slot number of cards played this round. fightCard offsets each new table card by 20 px
	 * times this count, so the third card from slot 0 lands at x 310 + 2 * 20 = 350. Reset on
	 * new_round and in resetWord.
	 */
	private int[] soBaiDanh;

	/**
	 * Loads the two atlases given in the constructor and hands out regions and nine-patches by
	 * name through assignRegion and assignPatch.
	 */
	private SceneLoader loader;
	/**
	 * Nine-patch that onRender draws under the top control bar, only while the bar is visible and
	 * the viewport has a vertical offset.
	 */
	private NinePatch fitPatch;

	private Button closeButton;
	private Button quitButton;
	private Button okButton;
	private Button sendButton;
	private Button chatButton;
	/**
	 * Shown only to the host, and by updateHost only once at least two seats are occupied; a tap
	 * sends game.ready and hides it.
	 */
	private Button startButton;

    // UI choi game
    private Image preparingPlayImage;
	/**
	 * Hint image that suggestionCard places at (65, 405) and sets bobbing when no suggestion beats
	 * the lead; plays, skips, results and leaving hide it.
	 */
	private Image arrow;
	/**
	 * Top control bar behind the play and declaration buttons; its visibility also decides whether
	 * onRender draws fitPatch and where onUpdate puts the invite button.
	 */
	private Image buttonBackground;
	private Image bgTimeCountDown;

	/**
	 * Play button. Its alpha works as an enabled flag: the click handler acts only at alpha 1, and
	 * 0.2 marks it disabled. boluotButton, baoSamButton, huySamButton, standButton, backButton and
	 * closeOptions follow the same convention.
	 */
	private TextButton danhButton;
	private TextButton quitSelectButton;
	private TextButton closeOptions;
	private TextButton boluotButton;
	private TextButton baoSamButton;
	private TextButton quickSelectButton;
	private TextButton backButton;
	private TextButton huySamButton;
	private TextButton xepButton;
	private TextButton standButton;

	/**
	 * Full-screen region drawn first in onRender, with blending switched off.
	 */
	private TextureRegion background;

	private TextField chatField;

	private Label comment1;
	private Label comment2;
	private Label comment3;
	private Label comment4;
	/**
	 * Never given text in the shown code; startCountDown uses it only as a carrier for its
	 * repeating one-second actions, so clearing its actions stops the countdown.
	 */
	private Label countDownLabel;
	/**
	 * Spectator label at (10, 450); a player_seat reply hides it and playerLeave shows it again
	 * when this client is turned into a spectator.
	 */
	private Label dangxemLabel;
	private Label pheLabel;

	/**
	 * Shared bubble tables: boluot moves to whichever seat last skipped, baoTable to whichever
	 * seat was flagged with notify_one_card, so a newer bubble replaces an older one.
	 */
	private Table boluot;
	private Table baoTable;

	/**
	 * Chat window opened and closed by scale and alpha; onUpdate rebuilds its message list only
	 * while its alpha is exactly 1.
	 */
	private Table chatBoard;

	private Table resultTable;
	/**
	 * Panel with a shrinking time bar and label, shown by actionBaoSam on deal_card and hidden by
	 * clearAllSamInfo.
	 */
	private Table countDownBaoSam;
	private Table baoSamTable;
    // Table back options
    private Table backOptionsTable;

	/**
	 * The render systems are registered as passive in initWorld, so world.process skips them and
	 * onRender calls process on each of them in draw order.
	 */
	private NumbersRenderSystem numbersRenderSystem;
	private AnimationRenderSystem animationRenderSystem;
	private SceneRenderSystem sceneRenderSystem;
	private CardRenderSystem cardRenderSystem;
	private UserRenderSystem userRenderSystem;
	private UserHandlerSystem userHandlerSystem;
	/**
	 * Handles touches on card entities; it reports the current selection and notifies the single
	 * registered cardObserver of clicks.
	 */
	private TouchedCardHandlerSystem cardHandlerSystem;
	/**
	 * Chair sprite per screen slot; null where a player sits, or where a two-player room keeps no
	 * free seat.
	 */
	private Entity[] userSeat;
	/**
	 * The one click observer on cardHandlerSystem; showSuggest and showSuggestFight remove it
	 * before registering a new one, so only one suggestion handler runs at a time.
	 */
	private SystemObserver cardObserver;

    // font
    private BitmapFont font13;

	private Sound startGame;
	private Sound winGame;
	private Sound dealCardSound;

    // Am thanh
    private Sound sortCardSound;
	private Sound fightCardSound;
	private Sound lostGame;
	private Sound chatQuanSound;
	private Sound thangSamSound;

	/**
	 * Loss kinds; finish_match passes 0 when a player still holds all ten cards and 2 otherwise,
	 * and showResult picks the all-cards loss effect only for 0.
	 */
	private final int THUA_CONG = 0;
	private final int THUA_TRANG = 1;
	private final int THUA_THUONG = 2;

	/**
	 * finish_type codes sent with finish_special; the switch in showResultSpecial chooses the
	 * winner's effect by these same values 1 to 5.
	 */
	private final int SANH_RONG = 1;
	private final int TU_QUY = 2;
	private final int DONG_HOA = 5;
	private final int _5_DOI = 3;
	private final int _3_SAM = 4;

	/**
	 * Server's is_playing flag as of the last table_info or player_seat; it decides whether
	 * sitting down rotates the view at once.
	 */
	private boolean isPlaying;
	/**
	 * True from this client's own deal_card until finish_match, finish_by_penalty_sam,
	 * finish_special or leaving the seat; onBackPressed warns about the quit cost only while it is
	 * set.
	 */
	private boolean iPlaying;
	/**
	 * Set by testSelectedCard after it trims a duplicate from the selection; resetWord clears it.
	 */
	private boolean notSuggest;
    /**
     * Arms a single game.turn_time_out request: onUpdate sends it once this client's own turn
     * timer has run down and clears the flag, so the request is not repeated every frame.
     */
    private boolean isSendTimeOut = false;

	/**
	 * Seat that declared, taken from finish_sam, or -1. deletePlayer clears it when that seat
	 * leaves, and checkQuitMoney prices the declarer's quit differently.
	 */
	private int player_sam_id;

    // sam
    private List<Integer> cardRemainEntity;
    // Duoc chon
    private List<Integer> resultSuggest;

    // Quan the co dang duoc chon ; hay dung de cho vao list hoac lay phan tu trong list
    private List<Integer> listCardSelected;
    // Danh sach cac bai can danh duoc chon
    private List<Integer> listFightCard;
    // Noi dung chat
    private Vector<Message> messageQueue;
	/**
	 * Chat lines waiting to be added to the chat board; onUpdate moves one per frame into messages
	 * while the board is fully open.
	 */
	private Vector<Message> newMessages;
	/**
	 * Chat board history with the newest message at index 0.
	 */
	private Vector<Message> messages;

	private ScrollPane messageScroll;

	private Table messageContainer;

	/**
	 * Seconds left in the 3 s pause between two preview scroll steps.
	 */
	private float delayPreviewMessage;
	/**
	 * Seconds already spent in the current 0.5 s scroll step.
	 */
	private float time;

    // chat
	private int messageDistance = 30;
	/**
	 * Per-seat state from match_info when joining a running match; table_info empties it in place
	 * before reading a new one.
	 */
	private ISFSArray listPlayersState;
	/**
	 * Server seat drawn in slot 0. Every slot is (seat - caculateSeat + 4) % 4; with caculateSeat
	 * 2, seat 1 maps to (1 - 2 + 4) % 4 = 3, the left slot. It becomes this client's own seat when
	 * it sits down between matches or at the next new_match.
	 */
	private int caculateSeat;
	private String user_name = "";
	private String user_id = "";
	private String avatarUrl = "";
	/**
	 * Seat of the table host, or -1 when nobody holds it.
	 */
	private int host;
	/**
	 * Seat whose turn it is, set by finish_sam and nextTurn.
	 */
	private int turn;
    /**
     * -1 while spectating: resetSeat sets it and playerLeave sets it again when this client is
     * moved out of its seat.
     */
    private int seat; // chỗ ngồi của người chơi
	/**
	 * Seat of the last sit-down button clicked, sent again in game.player_seat once the server
	 * accepts game.choose_seat.
	 */
	private int seatSelect;
	/**
	 * Turn length handed to setTimerToPlayer; resetSeat sets it to 20.
	 */
	private int playingDuration;
	private int last_fight_turn;
	/**
	 * Row index for the result table: -1 after resetWord, incremented at the start of each
	 * showResultTable call, so the first result fills row 1 (ten1) and a fifth call fills nothing.
	 */
	private int countSeat = -1;
	private int countDown;
	/**
	 * Seconds left to declare: deal_card sets it from time_wait_sam, actionBaoSam counts it down
	 * once per second, and clearAllSamInfo and resetWord set it back to 9.
	 */
	int countTimeNotify;
	List<Integer> temp = new ArrayList<Integer>();
	/**
	 * Per-table stake from table_info, shown in the info label in short form and multiplied in
	 * checkQuitMoney.
	 */
	private int table_fee;
	private int minJoin;
	/**
	 * Seat penalised as named in finish_match, or -1 after resetWord; showResult and
	 * showResultTable compare each result's seat with it.
	 */
	private int penalty_fight_two;
	
	/**
	 * Seat penalised for the one-card notice, from finish_match, or -1; showResultTable also needs
	 * it at -1 to write a draw remark.
	 */
	private int penalty_notify_one;

	/**
	 * Result-table labels. showResultTable fills ten, money and comment rows 1 to 4 in call order;
	 * the rows are added top to bottom from 4 to 1, so row 1 sits just above the column titles.
	 */
	private Label ten3;
	private Label ten2;
	private Label ten1;

	private Label ten4;

	private Label money4;

	private Label money3;

	private Label money2;

	private Label money1;
	/**
	 * System time in ms when the deal sound was started, or -1 after resetWord; onUpdate stops the
	 * looping sound 1500 ms after this stamp.
	 */
	private long countTimePlayDealCard;

	private Label baoSamLabel;

	private Sound countDownSound;
	private Image bgCountDown;
	/**
	 * Time bar that actionBaoSam scales in x from 1 to 0 over countTimeNotify seconds.
	 */
	private Image knobCountDown;
	private Sound lowestSound;
	
	/**
	 * Only prepares the scene loader; assets, entities and actors are created later by load and
	 * initialize.
	 */
	public SScene(Game parent) {
		super(parent);
		// These two atlases are queued by loader.load() inside load(); regions and patches are
		// taken from them with the loader's assign calls after loading.
		loader = new SceneLoader(parent, new String[] { "atlas/_kkk.atlas",
				"atlas/_eee.atlas" });
	}

	/**
	 * Toggles the back-options panel, using its x scale as the open flag: 0 means closed. While
	 * this client holds a hand it first toasts how much quitting would cost, as computed by
	 * checkQuitMoney.
	 */
	protected void onBackPressed() {
		
		// iPlaying is true only while this client holds a dealt hand, so spectators and waiting
		// players get no warning.
		if(iPlaying){
			toast("Đứng lên hoặc thoát bàn khi đang chơi\nbạn sẽ mất "+NumberFormat.getInstance().format(checkQuitMoney()));
		}
		
		// Drops any running open or close tween before choosing a direction; a panel caught while
		// opening already has a scale above 0 and is therefore closed.
		backOptionsTable.clearActions();
		if (backOptionsTable.getScaleX() == 0) {
			// The stand-up button is dimmed to the disabled alpha for a spectator, so its click
			// handler ignores it.
			if (seat == -1) {
				standButton.setColor(1, 1, 1, 0.2f);
			} else {
				standButton.setColor(1, 1, 1, 1);
			}
			backOptionsTable.addAction(Actions.parallel(
					Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
		} else {
			// Closing shrinks the panel to scale 0, which the next call reads as closed; alpha
			// stays 1 so reopening needs only the scale tween.
			backOptionsTable.addAction(Actions.parallel(
					Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
		}
	}

	/**
	 * Builds all state in a fixed order: collections, cached assets, the entity world, the UI and
	 * sounds, then the default seat values and the input chain. initWorld runs first because the
	 * input chain and several UI listeners use the card and user handler systems it creates.
	 */
	protected void initialize() {
		cardByValue = new WeakHashMap<Integer, Entity>();
		cardFight = new WeakHashMap<Integer, Entity>();

		// Four entries each, one per server seat or per screen slot depending on the array.
		users = new Entity[4];
		charCard = new Entity[4];
		cardRemainLabel = new Label[4];
		selectSeatButton = new Button[4];
		huySamTable = new Table[4];
		countCard = new Table[4];
		cardRemain = new int[4];
		soBaiDanh = new int[4];
		cardRemainEntity = new ArrayList<Integer>();
		listCardSelected = new ArrayList<Integer>();
		listFightCard = new ArrayList<Integer>();

		resultSuggest = new ArrayList<Integer>();
		resultEntity = new ArrayList<Entity>();

		messageQueue = new Vector<Message>();
		newMessages = new Vector<Message>();
		messages = new Vector<Message>();

		font13 = FontFactory.getFont15();
		{
			// Fetched only when still null, so a repeated initialize reuses them; AssetManager.get
			// needs the atlas already loaded, which load queues.
			if (background == null) {
				background = parent.getAssetManager()
						.get("atlas/_ggg.atlas", TextureAtlas.class)
						.findRegion("background");
			}
			if (fitPatch == null) {
				fitPatch = loader.assignPatch("fit");
			}
		}

		initWorld();
		initUI();
		initSound();
	
		// resetSeat also sets the turn length; the assignments below repeat its seat values and
		// reset host, turn and the declaration counter.
		resetSeat();

		caculateSeat = 0;
		host = -1;
		turn = -1;
		seat = -1;

		countSeat = -1;
		countTimeNotify = -1;
		iPlaying = false;

		// Processors see a touch in this order and pass it on only when unhandled, so the virtual
		// keyboard and frontStage overlays take touches before card and user entities, and
		// backStage gets what is left.
		InputMultiplexer inputs = new InputMultiplexer(
				parent.getVirtualKeyboard(), frontStage, cardHandlerSystem,
				userHandlerSystem, backStage);

		// Replaces the application's input processor, so this scene receives all input from now
		// on.
		Gdx.input.setInputProcessor(inputs);
	}

	protected void onResume() {

	}

	/**
	 * Per-frame work outside the entity world: scrolls the chat preview, moves one pending chat
	 * line into the chat board, sends the turn timeout once, stops the dealing sound and places
	 * the invite button.
	 */
	protected void onUpdate(float deltaT) {
		// scroll the preview messages up, pausing between each one
		if (messageQueue.size() > 1) {
			if (delayPreviewMessage <= 0) {
				// Scroll speed is messageDistance px per 0.5 s, i.e. 60 px/s with the default gap
				// of 30.
				float v = messageDistance / 0.5f;

				time += deltaT;

				// At the end of a step the overshoot is taken off this frame's delta so each step
				// covers exactly 0.5 s. Example: time 0.48 plus a 0.05 frame gives 0.53, so deltaT
				// becomes 0.05 + (0.5 - 0.53) = 0.02 and the step totals 30 px.
				if (time >= 0.5f) {

					deltaT += 0.5f - time;
					delayPreviewMessage = 3f;
					// The front line is dropped from the queue and a 3 s pause follows before the
					// next step starts.
					messageQueue.remove(0);
					time = 0;
				}

				for (int i = 0; i < messageQueue.size(); i++) {
					Message message = messageQueue.get(i);
					// Lines move down toward the 35 px clip box used by drawPreviewChat;
					// onChatHandle queues each new line above the last one.
					message.y -= v * deltaT;
				}

			} else {
				delayPreviewMessage -= deltaT;
			}
		} else {
			// With one line or none there is nothing to scroll, so the pause is cleared and the
			// next line to arrive starts a step at once.
			delayPreviewMessage = 0;
		}
		// One pending line is merged per frame, and only while the board is fully open; closing
		// fades alpha to 0, so lines wait in newMessages until the board reopens.
		if (newMessages.size() > 0 && chatBoard.getColor().a == 1) {
			// Inserted at index 0 so the newest message is listed first.
			messages.insertElementAt(newMessages.remove(0), 0);
			// The container is rebuilt from scratch with every message each time one line is
			// merged.
			messageContainer.clearChildren();
			Label.LabelStyle sStyle = new Label.LabelStyle(font13,
					new Color(2 / 255f, 202 / 255f, 176 / 255f, 1));
			Label.LabelStyle cStyle = new Label.LabelStyle(font13, Color.WHITE);
			// Blank first row that spaces the newest line from the top.
			messageContainer.add(new Label("    ", cStyle));
			messageContainer.row();
			for (Message message : messages) {
				Label sLabel = new Label(message.sender + ":", sStyle);
				Label cLabel = new Label(message.content, cStyle);
				messageContainer.add(sLabel).left().padBottom(5);
				messageContainer.add(cLabel).padLeft(5).left().padBottom(5);
				messageContainer.row();
			}
			messageContainer.pack();
			// The scroll pane fits the content up to 510 x 260 and is placed so its top edge stays
			// at y 270 inside the board whatever its height.
			messageScroll.setWidth(Math.min(510, messageContainer.getWidth()));
			messageScroll.setHeight(Math.min(260, messageContainer.getHeight()));
			messageScroll.setPosition(20, 320 - messageScroll.getHeight() - 50);
		}

		// Own-turn timeout: when this client's UserComponent duration is zero or less and the
		// request is armed, game.turn_time_out is sent once; setTimerToPlayer and fight_turn arm
		// it again for the next own turn.
		if (seat >= 0 && seat == turn) {
			if (users[seat] != null) {

				UserComponent use = users[seat]
						.getComponent(UserComponent.class);
				if (use != null) {
					if (use.duration <= 0) {
						if (isSendTimeOut) {
							isSendTimeOut = false;
							connector.sendUDP("game.turn_time_out",
									new SFSObject(), false);
						}
					}
				}
			}
		}

		// The deal sound is started with loop() in dealCards; once 1500 ms have passed since
		// countTimePlayDealCard it is stopped, and resetWord puts the stamp back to -1.
		if (countTimePlayDealCard > -1) {
			if ((System.currentTimeMillis() - countTimePlayDealCard) >= 1500) {
				dealCardSound.stop();
			}
		}

		// inviteButton belongs to the parent Scene; it sits at y 380 while the top control bar
		// shows and at 422 otherwise.
		if (buttonBackground.isVisible()) {
			inviteButton.setY(380);
		} else {
			inviteButton.setY(422);
		}
	}
    /**
     * Dispatches one server command per call: each branch reads its fields from params, updates
     * seats, hands and UI, and returns, so at most one branch runs. Seat numbers in params are
     * server seats; the helpers convert them to slots.
     */
    @Override
    protected void onUpdateResponseQueue(String cmd, ISFSObject params) {
        if (cmd.equals("table_info")) {
            // Previous match state is emptied in place, from the end so each removal leaves the
            // indices still to visit unchanged.
            if (listPlayersState != null) {
                for (int i = listPlayersState.size() - 1; i >= 0; i--) {
                    listPlayersState.removeElementAt(i);
                }
            }

            this.host = params.getInt("host_id");
            this.isPlaying = params.getBool("is_playing");

            table_fee = params.getInt("table_fee");
            minJoin = params.getInt("min_join_room");

            // The info label and seat buttons are built before players are added so
            // setOffSelectSeatButton can hide the button of each taken seat below.
            createInfoTable();
            createSelectSeatButton();
                        
            // A chair for every slot to start with; the two-player block below and later sit-downs
            // remove those not needed.
            for (int i = 0; i < 4; i++) {
                createSeat(i);
            }

            ISFSObject playerInfo = params.getSFSObject("player_info");

            user_name = playerInfo.getUtfString("nick_name");
            user_id = playerInfo.getUtfString("user_id");
            avatarUrl = playerInfo.getUtfString("avatar_img");

            // This client's VIP flag is kept globally and reused when its own user entity is
            // created on sit-down.
            Data.VIP = (playerInfo.getInt("is_vip") == 1);

            ISFSArray listPlayers = params.getSFSArray("list_players");

            for (int i = 0; i < listPlayers.size(); i++) {
                ISFSObject player = listPlayers.getSFSObject(i);
                int state = player.getInt("state");
                int seat = player.getInt("seat");
                long money = player.getLong("money");
                String nick = player.getUtfString("nick");
                String avatar = player.getUtfString("avatar");
                String id = player.getUtfString("user_id");

                // Players are placed with the current caculateSeat, 0 after initialize, so a
                // newcomer sees them relative to that seat.
                createNewPlayer(nick, id, avatar, money, seat, state, player.getInt("is_vip") == 1);

                // The button of each occupied seat is hidden by server seat number.
                setOffSelectSeatButton(selectSeatButton[seat]);
            }
            
            //Xoa ghe o bàn choi 2 người
            if (Data.RoomCapacity == 2) {
                // Two-player rooms drop every chair first, then restore only the usable ones: the
                // seat opposite a lone player, or slots 0 and 2 when the table is empty. Example:
                // a lone player at seat 1 gives (1 + 2) % 4 = 3.
                for (int i= 0 ; i< userSeat.length; i++) {
                    if (userSeat[i] != null) {
                        userSeat[i].deleteFromWorld();
                        userSeat[i] = null;
                        selectSeatButton[i].setVisible(false);
                    }
                }
                if (listPlayers.size() == 1) {
                    int s = listPlayers.getSFSObject(0).getInt("seat");
                    
                    s = (s+2)%4;
                    
                    createSeat(s);
                    selectSeatButton[s].setVisible(true);
                } else if (listPlayers.size() == 0) {
                    createSeat(0);
                    selectSeatButton[0].setVisible(true);
                    createSeat(2);
                    selectSeatButton[2].setVisible(true);
                }
            }

            // Compares the player count with Data.RoomCapacity to choose between inviting the
            // viewer to sit down and saying the table is full.
            if (listPlayers.size() < Data.RoomCapacity) {
                toast("Bạn hãy ngồi xuống để bắt đầu chơi game");
            } else {
                toast("Bàn chơi đã đầy!");
            }

            // Joining a match in progress: the cards on the table are drawn as played by
            // last_fight_turn, and each seat in list_player_state gets its count and pile card
            // through showPlayGame.
            if (isPlaying) {
                ISFSObject match_info = params.getSFSObject("match_info");
                listPlayersState = match_info.getSFSArray("list_player_state");
                turn = match_info.getInt("fight_turn");
                last_fight_turn = match_info.getInt("last_fight_turn");

                // listFightCard is pointed at the server's card list only to draw it, then emptied
                // so a late joiner's suggestions do not try to beat it.
                listFightCard.clear();
                listFightCard = (List<Integer>) match_info.getIntArray("card_on_table");
                fightCard(listFightCard, last_fight_turn);
                listFightCard.clear();

                for (int i = 0; i < listPlayersState.size(); i++) {
                    ISFSObject player = listPlayersState.getSFSObject(i);
                    int remains_card = player.getInt("number_remains_cards");
                    int seat = player.getInt("seat");
                    showPlayGame(seat, remains_card);
                }
            }

            // Marks the host only when that seat has a user entity; host -1 means no host.
            if (host != -1 && users[host] != null) {
                users[host].getComponent(UserComponent.class).isHost = true;
            }
            return;
        }
        
        // Second step of sitting down: the server answers game.choose_seat. can_seat 1 makes the
        // client send game.player_seat for the same seatSelect; can_seat 0 toasts the reason and
        // shows the buttons again, since a button click hid all four.
        if (cmd.equals("choose_seat")) {
            int canSeat = params.getInt("can_seat");
            if (canSeat == 0) {
                String des = params.getUtfString("des");
                toast(des);
                
                // In a two-player room only indices whose chair still exists get their button
                // back; otherwise every empty seat does.
                if (Data.RoomCapacity == 2) {
                    for (int i = 0; i < userSeat.length; i++) {
                        if (userSeat[i] != null) {
                            selectSeatButton[i].setVisible(true);
                        }
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        if (users[i] == null) {
                            setOnSelectSeatButton(selectSeatButton[i]);
                        }
                    }
                }
            } else if (canSeat == 1) {
                ISFSObject param = new SFSObject();
                param.putInt("seat", seatSelect);
                connector.sendUDP("game.player_seat", param, false);
            }

            return;
        }

        // Server reply to game.player_seat. On success this client becomes a player: its own user
        // entity is created and, between matches, the view turns so its seat is slot 0.
        if (cmd.equals("player_seat")) {
            int canSeat = params.getInt("can_seat");

            dangxemLabel.setVisible(false);

            if (canSeat == 1) {
                host = params.getInt("host_id");
                this.isPlaying = params.getBool("is_playing");
                int state = params.getInt("state");

                long money = params.getLong("total_money");
                seat = params.getInt("seat");

                // The view only turns between matches; during a match the player is added at its
                // current slot and new_match turns the view later.
                if (!this.isPlaying) {
                    // caculateSeat must change before createNewPlayer and reseating, which both
                    // compute slots from it, and before setPositionSelectSeat moves the buttons.
                    caculateSeat = seat;

                    createNewPlayer(user_name, user_id, avatarUrl, money, seat, state, Data.VIP);

                    reseating();

                    setPositionSelectSeat();

                    if (Config.SOUND) {
                        startGame.play();
                    }
                } else {
                    createNewPlayer(user_name, user_id, avatarUrl, money, seat, state, Data.VIP);
                }

                if (users[host] != null) {
                    users[host].getComponent(UserComponent.class).isHost = true;
                }

                // The lock button is offered only to a seated host between matches.
                if (seat >= 0 && !isPlaying && seat == host) {
                    showLockButton(true);
                } else {
                    showLockButton(false);
                }

                showInviteButton(true);

                // Removes the chair under every occupied seat, using slots computed after the
                // possible rotation.
                for (int i = 0; i < 4; i++) {
                    int index = (i - caculateSeat + 4) % 4;
                    if (users[i] != null && userSeat[index] != null) {
                        userSeat[index].deleteFromWorld();
                        userSeat[index] = null;
                    }
                }
            }
            return;
        }

        if (cmd.equals("ask_vip")) {
            int level = params.getInt("level");
            showRequestVIPBoard(level);
            return;
        }

        if (cmd.equals("new_player")) {
            // them 1 nguoi choi moi
            int playerState = params.getInt("player_state");
            int playerSeat = params.getInt("player_seat");
            long playerMoney = params.getLong("player_money");
            String playerAvatar = params.getUtfString("player_avatar");
            String playerName = params.getUtfString("name");
            String playerId = params.getUtfString("user_id");
            boolean z = params.getInt("is_vip") == 1;
            
            // The slot is computed before createNewPlayer so the chair at that slot can be removed
            // below.
            int index = (playerSeat - caculateSeat + 4) % 4;

            createNewPlayer(playerName, playerId, playerAvatar, playerMoney, playerSeat, playerState, z);

            ISFSObject param = new SFSObject();
            param.putInt("seat", playerSeat);
            connector.sendUDP("game.draw_user", param, false);

            // Hides the newcomer's sit-down button by server seat.
            setOffSelectSeatButton(selectSeatButton[playerSeat]);

            if (userSeat[index] != null) {
                userSeat[index].deleteFromWorld();
                userSeat[index] = null;
            }
            return;
        }

        if (cmd.equals("player_leave")) {
            int seat = params.getInt("seat");
            int reason = params.getInt("reason");

            playerLeave(seat, reason);
            return;
        }

        // A client that sat down during the previous match still sees the old rotation; it is
        // turned to its own seat here before the board is reset and the countdown starts.
        if (cmd.equals("new_match")) {
            if (seat != -1 && seat != caculateSeat) {
                caculateSeat = seat;
                reseating();
                setPositionSelectSeat();
            }

            if (seat >= 0) {
                showInviteButton(true);
            }

            // reset clears cards, bubbles and sounds and moves players back to their waiting spots
            // before startCountDown shows the host's start button or the 15-second countdown to
            // the others.
            reset();
            startCountDown();
            return;
        }

        // Match cancelled: the board is reset and both the start button and the countdown are
        // stopped.
        if (cmd.equals("reset_match")) {
            reset();
            startButton.setVisible(false);
            countDownLabel.clearActions();
            return;
        }

        // Deal begins: the waiting image, countdown and invite button go away and the declaration
        // window opens.
        if (cmd.equals("deal_card")) {
            preparingPlayImage.setVisible(false);

            countDownLabel.clearActions();

            showInviteButton(false);

            // time_wait_sam arrives in milliseconds and is cut to whole seconds, e.g. 10000
            // becomes 10, which actionBaoSam then counts down.
            countTimeNotify = params.getInt("time_wait_sam") / 1000;

            // The declaration countdown panel runs for every viewer, seated or not.
            actionBaoSam();

            // Only a seated client whose seat is already slot 0 receives and lays out its own
            // cards; everyone else shows a count of 10 and a pile card for each occupied seat.
            if (seat == caculateSeat && seat != -1) {
                startButton.setVisible(false);
                iPlaying = true;

                // The declaration buttons appear only for this client's own seat.
                setVisibleAllSamButton(true);

                // The dealt hand is sorted once here; the suggestion helpers rely on this order
                // when they scan cardRemainEntity.
                List<Integer> listCards = (List<Integer>) params.getIntArray("cards");
                cardRemainEntity.clear();
                cardRemainEntity = sortListCard(listCards);
                
                // Players move to their playing spots while the card tweens start from the deck at
                // (357, 164).
                movePlayerToPlayingSeat();
                dealCards(cardRemainEntity);
            } else {
                for (int i = 0; i < users.length; i++) {
                    if (users[i] != null) {
                        showPlayGame(i, 10);
                    }
                }
            }
            return;
        }

        // moi 1 lan vong choi bat dau
        if (cmd.equals("finish_sam")) {
            turn = params.getInt("fight_turn");
            player_sam_id = params.getInt("player_sam_id");

            clearAllSamInfo();

            if (seat == caculateSeat && seat != -1) {
                if (cardRemainEntity.size() > 0) {
                    setVisibleAllButton(true);
                }
            }

            if (turn == seat) {
                danhButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }

            // The first move is a free lead, so clicks only extend the selection through
            // suggetsSelectedCard.
            listFightCard.clear();
            showSuggestFight();

            // The first mover's timer starts with the standard turn length.
            setTimerToPlayer(turn, playingDuration);

            // All cancel bubbles are hidden; the declaration bubble is shown again only when
            // someone declared.
            for (int i = 0; i < 4; i++) {
                inviHuySam(i);
            }

            if (player_sam_id > -1) {
                showBaoSam(player_sam_id);
            }
            return;
        }


        // Moves the turn; nextTurn restarts timers and builds a suggestion on this client's own
        // turn. The timeout flag is armed here too for the own turn.
        if (cmd.equals("fight_turn")) {
            int newTurn = params.getInt("fight_turn");
            int canSkip = params.getInt("can_skip");

            nextTurn(newTurn, canSkip);

            if (newTurn == seat) {
                isSendTimeOut = true;
            }
            return;
        }

        // A skip by this client first drops its card selection; every accepted skip stops that
        // seat's timer and shows the skip bubble at it.
        if (cmd.equals("skip")) {
            int seat = params.getInt("id");
            int can_skip = params.getInt("can_skip");

            if (can_skip == 1) {
                if (seat == this.seat) {
                    List<Integer> cardSelect = cardHandlerSystem.getSelectedCards();
                    cardHandlerSystem.unselectCards(cardSelect);
                }

                arrow.setVisible(false);
                setTimerToPlayer(seat, 0);
                showBoluot(seat);
            }
            return;
        }

        // Clears the table: each played card entity is deleted and its entry removed through the
        // iterator, which allows removal while iterating the map.
        if (cmd.equals("new_round")) {
            Iterator<Map.Entry<Integer, Entity>> it = cardFight.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Entity> pairs = it.next();
                pairs.getValue().deleteFromWorld();
                it.remove();
            }

            for (int i = 0; i < 4; i++) {
                soBaiDanh[i] = 0;
            }

            // An empty lead makes the next play free, so the suggestion observer switches to
            // selection-only mode.
            listFightCard.clear();
            showSuggestFight();
            return;
        }

        // can_fight 1: the play is drawn at the player's slot and that player's timer stops. A
        // play by another seat becomes listFightCard, the set this client has to beat; an own play
        // disables the skip button instead.
        if (cmd.equals("fight")) {
            if (params.getInt("can_fight") == 1) {
                boolean notify_one_card = params.getBool("notify_one_card");

                int seat = params.getInt("player_fight");

                List<Integer> cards = (List<Integer>) params.getIntArray("cards");

                fightCard(cards, seat);

                if (users[seat] != null) {
                    setTimerToPlayer(seat, 0);
                }
                listFightCard.clear();
                
                // A spectator (seat -1) stores no lead, since it has no hand to suggest from.
                if (seat != this.seat && this.seat != -1) {
                    listFightCard = cards;
                } else {
                    boluotButton.setColor(1.0f, 1.0f, 1.0f, 0.2f);
                }

                // The one-card notice shows a bubble at the player who just played.
                if (notify_one_card) {
                    showBao(seat);
                }
            } else {
                // Rejected play: the play button is re-enabled so the player can try again.
                toast("Đánh bài không hợp lệ!");
                danhButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                int reason = params.getInt("reason");
                
                // Reason 5 carries the one card the server requires; the current selection is
                // dropped and that card becomes resultSuggest, so the next card click selects it
                // when the active observer is the one from showSuggest.
                if (reason == 5) {
                    new ArrayList<Integer>();
                    List<Integer> result = cardHandlerSystem.getSelectedCards();
                    cardHandlerSystem.unselectCards(result);
                    result.clear();
                    int card_must_fight = params.getInt("card_must_fight");
                    result.add(card_must_fight);
                    resultSuggest.clear();
                    resultSuggest = result;
                }
            }

            return;
        }

        if (cmd.equals("update_money")) {
            int seat = params.getInt("seat");
            long new_money = params.getLong("new_money");
            long delta_money = params.getLong("delta_money");

            updateMoney(seat, new_money, delta_money);
            return;
        }

        // cuoi vong
        if (cmd.equals("finish_match")) {
            clearAllSamInfo();
            clearResultLabel();

            iPlaying = false;
            ISFSArray results = params.getSFSArray("game_result");

            // Penalty seats are stored before the loop because showResult and showResultTable
            // compare every seat with them.
            penalty_notify_one = params.getInt("penalty_notify_one");
            int match_type = params.getInt("match_type");
            penalty_fight_two = params.getInt("penalty_fight_two");
            for (int i = 0; i < results.size(); i++) {
                ISFSObject result = results.getSFSObject(i);
                long money_change = result.getLong("money_change");
                long total_money = result.getLong("total_money");
                int seat = result.getInt("seat");
                // Loss kind defaults to 2; a player left with all ten cards gets 0.
                int typeLost = 2;
                // card_remains holds the seat's unplayed cards; the other three lists hold the
                // penalised cards named in the result remark.
                List<Integer> listCardRemain = (List<Integer>) result.getIntArray("card_remains");
                List<Integer> twoCard = (List<Integer>) result.getIntArray("list_two_card");
                List<Integer> threePair = (List<Integer>) result.getIntArray("list_three_pair");
                List<Integer> fourKind = (List<Integer>) result.getIntArray("list_four_of_kind");

                if (listCardRemain.size() == 10) {
                    typeLost = 0;
                }

                // match_type 0 uses the normal result effects; any other value shows the
                // declaration result effects.
                if (match_type == 0) {
                    if (seat >= 0 && users[seat] != null) {
                        showResult(seat, money_change, total_money, listCardRemain, typeLost, penalty_notify_one);
                    }
                } else {
                    if (seat >= 0 && users[seat] != null) {
                        showResultSam(seat, money_change, total_money, listCardRemain);
                    }
                }

                // Hides every count label and deletes any pile card entities that are left.
                setVisibleCardRemain(false);

                if (seat >= 0 && users[seat] != null) {
                    // Each result writes the next row, so rows follow the server's result order.
                    showResultTable(users[seat].getComponent(UserComponent.class), seat, money_change, listCardRemain.size(), twoCard, threePair, fourKind, false);
                }
            }

            actionShowResultTable();
            return;
        }

        // End caused by a declaration penalty: same flow as finish_match with showResultPenalty,
        // and rows get the declaration wording without a card breakdown.
        if (cmd.equals("finish_by_penalty_sam")) {
            clearAllSamInfo();
            clearResultLabel();

            iPlaying = false;
            ISFSArray results = params.getSFSArray("game_result");

            for (int i = 0; i < results.size(); i++) {
                ISFSObject result = results.getSFSObject(i);
                long money_change = result.getLong("money_change");
                long total_money = result.getLong("total_money");
                int seat = result.getInt("seat");
                List<Integer> listCardRemain = (List<Integer>) result.getIntArray("card_remains");

                if (seat >= 0 && users[seat] != null) {
                    showResultPenalty(seat, money_change, total_money, listCardRemain);
                }

                setVisibleCardRemain(false);

                if (seat >= 0 && users[seat] != null) {
                    showResultTable(users[seat].getComponent(UserComponent.class), seat, money_change, listCardRemain.size(), null, null, null, true);
                }
            }

            actionShowResultTable();
            return;
        }

        if (cmd.equals("update_host")) {
            int host = params.getInt("host_id");
            boolean isPlaying = params.getBool("is_playing");

            updateHost(host, isPlaying);
            return;
        }

        // cuoi vong
        if (cmd.equals("finish_special")) {
            clearAllSamInfo();
            clearResultLabel();

            iPlaying = false;
            ISFSArray results = params.getSFSArray("game_result");

            List<Integer> specialCard = (List<Integer>) params.getIntArray("set_special");
            int typeSpecial = params.getInt("finish_type");
            for (int i = 0; i < results.size(); i++) {
                ISFSObject result = results.getSFSObject(i);
                List<Integer> listCardRemain = (List<Integer>) result.getIntArray("card_remains");
                long money_change = result.getLong("money_change");
                long total_money = result.getLong("total_money");
                int seat = result.getInt("seat");

                setVisibleCardRemain(false);
                if (seat >= 0 && users[seat] != null) {
                    // Every seat's effect uses the same special cards and finish_type; only the
                    // money change and its sign differ.
                    showResultSpecial(seat, money_change, total_money, specialCard, typeSpecial);
                }
                if (seat >= 0 && users[seat] != null) {
                    showResultTable(users[seat].getComponent(UserComponent.class), seat, money_change, listCardRemain.size(), null, null, null, false);
                }
            }

            actionShowResultTable();
            return;
        }

        // Declaration events during the window: notify 0 shows a cancel bubble at that seat,
        // anything else the declaration bubble.
        if (cmd.equals("sam")) {
            int seat = params.getInt("seat");
            int notify = params.getInt("notify");

            if (notify == 0) {
                showHuySam(seat);
            } else {
                showBaoSam(seat);
            }
            return;
        }

        // Level-up effect offset (36, 45) from the player's position.
        if (cmd.equals("new_level")) {
            int seat = params.getInt("seat");
            int level = params.getInt("new_level");

            if (users[seat] != null) {
                PositionComponent p = users[seat].getComponent(PositionComponent.class);
                if (p != null) {
                    showLevelUp(p.x + 36, p.y + 45, level);
                }
            }
            return;
        }
    }

    /**
     * Feeds one incoming chat line to both views: the scrolling preview queue and the chat board's
     * pending list.
     */
    @Override
    protected void onChatHandle(String sender, String content) {
        // A new preview line starts messageDistance px above the last queued one, or at y 23
        // inside the clip box when the queue is empty; all lines share x 580.
        if (messageQueue.size() > 0) {
            messageQueue.add(new Message(sender, content, 580, messageQueue.lastElement().y + messageDistance));
        } else {
            messageQueue.add(new Message(sender, content, 580, 23));
        }

        // Content is passed through Utils.alignString with 490 px minus the sender's measured
        // width, so a wider sender name leaves less room for the text.
        String s = Utils.alignString(content, 490 - font13.getBounds(sender).width, font13);
        // Board entries carry no position; only the preview uses x and y.
        newMessages.add(new Message(sender, s, 0, 0));
    }

    @Override
    protected void onPause() {
    }

    /**
     * Runs the world step, then draws in fixed layers: full-window background, table sprites and
     * users, backStage, cards, floating numbers, animations, chat preview and finally frontStage.
     * The caller hands over a begun batch; it is ended around each stage draw and left begun on
     * return.
     */
    @Override
    protected void onRender(SpriteBatch batch) {
        // Processes only the active systems (tweening, expiry, handlers); the passive render
        // systems are called below in draw order.
        world.process();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        // The background uses the whole window; the viewport is narrowed to the game area further
        // down.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // The opaque background and control-bar patch are drawn with blending off; blending is
        // restored and the batch flushed before the viewport changes, so those draws use the
        // full-window viewport.
        batch.disableBlending();

        batch.draw(background, 0, 0);

        // Drawn only while the control bar shows and the game viewport is offset vertically.
        if (buttonBackground.isVisible() && parent.getViewPort().y > 0) {
            fitPatch.draw(batch, buttonBackground.getX(), buttonBackground.getY(), buttonBackground.getWidth(),
                    buttonBackground.getHeight());
        }
        batch.enableBlending();
        batch.flush();

        // From here drawing goes to the letterboxed game area given by the parent's viewport.
        Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y,
                (int) parent.getViewPort().width, (int) parent.getViewPort().height);

        // Batch colour reset to opaque white before the systems draw.
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        sceneRenderSystem.setSpriteBatch(batch);
        sceneRenderSystem.process();

        // The user renderer also gets the parent's shader batch.
        userRenderSystem.setSpriteBatch(batch, parent.getShaderBatch());
        userRenderSystem.process();

        // The batch is ended before each stage draw and begun again afterwards.
        batch.end();

        backStage.draw();

        batch.begin();

        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

        cardRenderSystem.setSpriteBatch(batch);
        cardRenderSystem.process();

        numbersRenderSystem.setSpriteBatch(batch);
        numbersRenderSystem.process();

        animationRenderSystem.setSpriteBatch(batch);
        animationRenderSystem.process();

        drawPreviewChat(batch);

        batch.end();

        frontStage.draw();

        // Left begun for the caller, matching how the batch was received.
        batch.begin();
    }

    /**
     * Queues the atlases used by the render systems and the background, plus the loader's two;
     * initialize reads them with AssetManager.get, so loading must be finished first.
     */
    @Override
    public void load() {
        AssetManager asset = parent.getAssetManager();
        // Load atlas
        asset.load("atlas/_bbb.atlas", TextureAtlas.class);
        asset.load("atlas/_mmm.atlas", TextureAtlas.class);
        asset.load("atlas/_ggg.atlas", TextureAtlas.class);
        asset.load("atlas/_aaa.atlas", TextureAtlas.class);
        asset.load("atlas/_fff.atlas", TextureAtlas.class);
        loader.load();
    }


    /**
     * Stops all ten sounds, including the looping deal sound.
     */
    private void resetSound(){
        sortCardSound.stop();
        dealCardSound.stop();
        fightCardSound.stop();
        startGame.stop();
        lostGame.stop();
        winGame.stop();
        lowestSound.stop();
        chatQuanSound.stop();
        countDownSound.stop();
        thangSamSound.stop();
    }

    @Override
    public void unload() {

    }

    /**
     * AssetManager.get requires each of these sound files to be loaded already.
     */
    private void initSound() {
        // Lay asset manager tu Game
        AssetManager asset = parent.getAssetManager();
        dealCardSound = asset.get("data/sound/tala/ChiaBai.mp3", Sound.class);
        fightCardSound = asset.get("data/sound/tala/DanhBai.mp3", Sound.class);
        startGame = asset.get("data/sound/tala/BatDauGame.mp3", Sound.class);
        lostGame = asset.get("data/sound/tala/Bet.mp3", Sound.class);
        winGame = asset.get("data/sound/tala/Nhat.mp3", Sound.class);
        sortCardSound = asset.get("data/sound/tala/XepBai.mp3", Sound.class);
        lowestSound = asset.get("data/sound/tala/Mom.mp3", Sound.class);
        chatQuanSound = asset.get("data/sound/tala/AnBaiRac.mp3", Sound.class);
        countDownSound = asset.get("data/sound/tala/DemGio.mp3", Sound.class);
        thangSamSound = asset.get("data/sound/tala/U.mp3", Sound.class);
    }

    /**
     * Registers the systems; those passed true are passive, so world.process skips them and
     * onRender drives them in draw order. Resources are assigned after world.initialize, and the
     * table sprite depends on Data.RoomVip.
     */
    private void initWorld() {
        // Khoi tao he thong
        world.setSystem(new PositionTweeningSystem());
        world.setSystem(new AnimationTweeningSystem());
        world.setSystem(new CardTweeningSystem());
        world.setSystem(new ExpiringSystem());
        world.setSystem(new ZIndexCardHandlerSystem());
        world.setSystem(new NumbersTweeningSystem());
        // Avatar downloads use the platform resolver from the parent game.
        world.setSystem(new AvatarDownloaderSystem(parent.getPlatformResolver()));
        // Khoi tao render system theo thu tu
        animationRenderSystem = world.setSystem(new AnimationRenderSystem(), true);
        // The card and user handler systems are active systems and also serve as input processors
        // in initialize.
        cardHandlerSystem = world.setSystem(new TouchedCardHandlerSystem(parent.getCamera(), parent.getViewPort()));
        sceneRenderSystem = world.setSystem(new SceneRenderSystem(), true);
        // The user renderer needs the shader manager, so parent must be a GameBai.
        userRenderSystem = world.setSystem(new UserRenderSystem(((GameBai) parent).getShaderManager(), parent.getViewPort()), true);
        userHandlerSystem = world.setSystem(new UserHandlerSystem(parent.getCamera(), parent.getViewPort(), this));
        cardRenderSystem = world.setSystem(new CardRenderSystem(), true);
        numbersRenderSystem = world.setSystem(new NumbersRenderSystem(), true);
        // Several cards can be selected at once; resetWord restores this mode before each match.
        cardHandlerSystem.setOnlyChoice(true);
        cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);

        world.initialize();
        AssetManager asset = parent.getAssetManager();

        // Chuan bi assets
        sceneRenderSystem.assignResource(asset.get("atlas/_ggg.atlas", TextureAtlas.class));
        userRenderSystem.assignResource(asset.get("atlas/_mmm.atlas", TextureAtlas.class));
        cardRenderSystem.assignResource(asset.get("atlas/_bbb.atlas", TextureAtlas.class));
        animationRenderSystem.assignResource(asset.get("atlas/_aaa.atlas", TextureAtlas.class));
        numbersRenderSystem.assignResource(asset.get("atlas/_fff.atlas", TextureAtlas.class));

        // Tao background table
        if (Data.RoomVip) {
            EntityFactory.createSprite(world, 100, 80, "table1_vip", SpriteComponent.Layer.ACTORS_1, 0f).addToWorld();
        } else {
            EntityFactory.createSprite(world, 100, 80, "table1", SpriteComponent.Layer.ACTORS_1, 0f).addToWorld();
        }
        // Info panel sprite under the table info label.
        EntityFactory.createSprite(world, 25, 5, "info_back", SpriteComponent.Layer.ACTORS_1, 0f).addToWorld();
    }

    private void initUI() {

        Label.LabelStyle style = new Label.LabelStyle(FontFactory.getIciel22p0(), Colors.colorPinkIdol);
        Label gameTitle = new Label("SÂM LỐC", style);
        gameTitle.setPosition(Config.positionLabelName, 60);
        backStage.addActor(gameTitle);

        // Chair array, one entry per slot, filled by createSeat.
        userSeat = new Entity[4];
        // Label dang xem
        Label.LabelStyle style1 = new Label.LabelStyle(FontFactory.getFont22(), new Color(1, 1, 1, 0.3f));
        dangxemLabel = new Label("Đang xem...", style1);
        dangxemLabel.setPosition(10, 450);
        backStage.addActor(dangxemLabel);

        // Button quit
        TextureRegion upRegion = loader.assignRegion("button_quit_up");
        quitButton = new Button(new TextureRegionDrawable(upRegion), null);
        quitButton.setPosition(5, 2);
        // touchDown must return true for the left button or scene2d does not deliver the matching
        // touchUp, which is where the back-options panel is toggled.
        quitButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    quitButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                onBackPressed();
            }
        });
        frontStage.addActor(quitButton);
        createButton();
        createSamButton();
        preparingPlayImage = new Image(loader.assignRegion("begin_text"));
        preparingPlayImage.setVisible(false);
        // Waiting image centred horizontally, 80 px above centre.
        preparingPlayImage.setPosition(Game.VIRTUAL_WIDTH / 2 - 153, Game.VIRTUAL_HEIGHT / 2 - 17 + 80);
        frontStage.addActor(preparingPlayImage);
        // Button start
        upRegion = loader.assignRegion("button_start_up");
        startButton = new Button(new TextureRegionDrawable(upRegion), null);
        startButton.setPosition(Game.VIRTUAL_WIDTH / 2 - startButton.getWidth() / 2, Game.VIRTUAL_HEIGHT / 2 - startButton.getHeight() / 2 - 20);
        // A tap sends game.ready with this client's seat and hides the button; updateHost and
        // startCountDown show it again.
        startButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    startButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                startButton.setColor(1f, 1f, 1f, 1f);
                // Send => game.ready
                SFSObject object = new SFSObject();
                object.putInt("seat", seat);
                connector.sendUDP("game.ready", object, false);
                startButton.setVisible(false);
            }
        });
        startButton.setVisible(false);
        backStage.addActor(startButton);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontFactory.getFont30();
        countDownLabel = new Label("", labelStyle);
        countDownLabel.setScale(4);
        countDownLabel.setVisible(false);
        // The label stays invisible; only its actions are used.
        countDownLabel.setPosition(385, 205);
        frontStage.addActor(countDownLabel);

        // Each slot gets a count label; the 13 in cardRemain is overwritten with the dealt count
        // later.
        for (int i = 0; i < 4; i++) {
            cardRemain[i] = 13;
            cardRemainLabel[i] = new Label("10", labelStyle);
            frontStage.addActor(cardRemainLabel[i]);
        }
        setVisibleCardRemain(false);

        createBoluotTable();
        createBaoTable();
        createBaoSamTable();
        createHuySamTable();
        createCountBaoSam();

        // Mui ten
        arrow = new Image(loader.assignRegion("arrow"));
        arrow.setVisible(false);
        frontStage.addActor(arrow);

        createResultTable();
        initBackOptions();

        createCountCardTable();

        createChatBox();

        // Built last so the user info board is added after the other frontStage actors.
        initUserInfoBoard();
    }

    /**
     * Clears the entity world first, then the UI, then any playing sounds.
     */
    private void reset() {
        resetWord();
        resetUI();
        resetSound();
    }

    /**
     * Moves the host flag from the old seat's user to the new one. An idle host that is this
     * client resets the table and cancels the countdown, and gets the start button once at least
     * two seats are occupied.
     */
    private void updateHost(int newHost, boolean isPlaying) {
        if(host != -1 && users[host] != null && users[host].getComponent(UserComponent.class) != null){
            users[host].getComponent(UserComponent.class).isHost = false;
        }
        host = newHost;
        // Either host may be -1, when no one holds the table.
        if(host != -1 && users[host] != null && users[host].getComponent(UserComponent.class) != null) {
            users[host].getComponent(UserComponent.class).isHost = true;
        }
        if (!isPlaying && seat == host) {
            reset();
            preparingPlayImage.setVisible(false);
            countDownLabel.clearActions();
        }
        // The lock button is shown only while the invite button is visible and this client is the
        // idle host.
        if (!isPlaying && inviteButton.isVisible() && seat >= 0 && seat == host) {
            showLockButton(true);
        } else {
            showLockButton(false);
        }
        // Counts occupied seats for the start-button rule below.
        int numberRemain = 0;
        for(int i=0;i<users.length;i++){
            if(users[i]!=null){
                numberRemain++;
            }
        }
        // Hien button bat dau
        if (!isPlaying && host >= 0 && seat == host && numberRemain > 1) {
            startButton.setVisible(true);
        }
    }

    /**
     * Clears everything tied to a match: card and animation group entities, per-slot play counts,
     * timers, hand and selection lists, flags and penalty seats. Every user's state goes back to
     * PLAYING and players return to their waiting spots.
     */
    private void resetWord() {
        // Xoa tat ca cac quan bai khoi man hinh
        Array<Entity> cards = world.getManager(GroupManager.class).getEntities("cards");
        for (Entity card : cards) {
            card.deleteFromWorld();
        }
        // Everything in the animation group is deleted as well.
        Array<Entity> animations = world.getManager(GroupManager.class).getEntities("animation");
        for (Entity animation : animations) {
            animation.deleteFromWorld();
        }
        for (int i = 0; i < 4; i++) {
            soBaiDanh[i] = 0;
        }
        for (int i = 0; i < 4; i++) {
            setTimerToPlayer(i, 0);
            if(users[i] != null) {
                UserComponent user = users[i].getComponent(UserComponent.class);
                user.state = UserComponent.State.PLAYING;
            }
        }
        // Reset back ground cards
        cardByValue.clear();
        cardFight.clear();
        cardRemainEntity.clear();
        listCardSelected.clear();
        listFightCard.clear();
        resultSuggest.clear();
        resultEntity.clear();
        isSendTimeOut = false;
        notSuggest = false;
        countSeat = -1;
        player_sam_id = -1;
        penalty_fight_two = -1;
        penalty_notify_one = -1;
        countTimePlayDealCard = -1;
        // Declaration countdown default of 9 s until deal_card supplies the server's value.
        countTimeNotify = 9;
        cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);
        // Also shows the lock button again for a seated host.
        movePlayerToPreparingSeat();
    }

    private void resetUI() {
        arrow.setVisible(false);
        setVisibleAllButton(false);
        setVisibleCardRemain(false);
        for (int i = 0; i < 4; i++) {
            if (users[i] != null)
                users[i].getComponent(BrightnessComponent.class).value = 1;
            // Brightness back to 1 undoes the dimming of losers from the last results.
            inviHuySam(i);
        }
    }

    /**
     * The host gets the start button; everyone else sees a 15-second countdown that spawns a
     * fading number entity once per second.
     */
    private void startCountDown() {
        if (seat == host && seat != -1) {
            startButton.setVisible(true);
        } else {
            countDown = 15;
            preparingPlayImage.setVisible(true);
            // Countdown play
            countDownLabel.clearActions();
            // The sequence repeats until another handler clears countDownLabel's actions; after
            // reaching 0 each tick only hides the waiting image.
            countDownLabel.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (countDown > 0) {
                        if (Config.SOUND) countDownSound.play();
                        String value = String.valueOf(countDown);
                        // Big numbers at (394, 212): 15 on the first tick, 14 one second later,
                        // and so on.
                        Entity numbers = EntityFactory.createNumbers(world, 394, 212, 0, value, "big_numbers", NumberComponent.Justification.CENTER);
                        EntityUtils.tweeningNumbers(numbers, 1f, -1, 0, 0.5f, EasingComponent.Type.Linear);
                        numbers.addToWorld();
                        countDown--;
                    } else {
                        preparingPlayImage.setVisible(false);
                    }
                }
            }), Actions.delay(1))));
        }
    }

    /**
     * Back to spectating: no seat, slot 0 shows server seat 0, and turns last 20.
     */
    private void resetSeat(){
        seat = -1;
        caculateSeat = 0;
        playingDuration = 20;
    }

    /**
     * Draws the preview lines clipped to the chat box rectangle (575, 10, 165, 35) in game
     * coordinates, turned into a scissor through the camera and viewport.
     */
    private void drawPreviewChat(SpriteBatch batch){
        // Flush first so earlier draws are not clipped by the scissor.
        batch.flush();
        Rectangle scissor = new Rectangle();
        Rectangle bound = new Rectangle(575, 10, 165, 35);
        ScissorStack.calculateScissors(parent.getCamera(), parent.getViewPort().x, parent.getViewPort().y, parent.getViewPort().width, parent.getViewPort().height, batch.getTransformMatrix(), bound, scissor);
        ScissorStack.pushScissors(scissor);
        for (int i = 0; i < messageQueue.size(); i++) {
            // Sender in the same teal as the chat board, content in white 5 px after the sender's
            // measured width.
            font13.setColor(2f / 255f, 202f / 255f, 176f / 255f, 1f);
            BitmapFont.TextBounds textBound = font13.getBounds(messageQueue.get(i).sender);
            font13.draw(batch,  messageQueue.get(i).sender + ":", messageQueue.get(i).x, messageQueue.get(i).y);
            font13.setColor(Color.WHITE);
            font13.draw(batch, messageQueue.get(i).content, messageQueue.get(i).x + textBound.width + 5, messageQueue.get(i).y);
        }
        // Flush again before popping so the queued text is drawn while the scissor is active.
        batch.flush();
        ScissorStack.popScissors();
    }

    /**
     * Creates the chair for a slot only if none is there, turned to face the table: slot 1 by -90,
     * slot 2 by 180, slot 3 by 90 degrees. index must be 0 to 3.
     */
    private void createSeat(int index){
        if (index == 0 && userSeat[0] == null) {
            userSeat[0] = EntityFactory.createSprite(world, 370, 400, "ghe", SpriteComponent.Layer.ACTORS_1, 0);
        } else if (index == 1 && userSeat[1] == null) {
            userSeat[1] = EntityFactory.createSprite(world, 700, 215, "ghe", SpriteComponent.Layer.ACTORS_1, -90f);

        } else if (index == 2 && userSeat[2] == null) {
            userSeat[2] = EntityFactory.createSprite(world, 370, 8, "ghe", SpriteComponent.Layer.ACTORS_1, 180f);

        } else if (index == 3 && userSeat[3] == null) {
            userSeat[3] = EntityFactory.createSprite(world, 28, 215, "ghe", SpriteComponent.Layer.ACTORS_1, 90f);
        }
        // addToWorld runs whether the chair was just created or already existed.
        userSeat[index].addToWorld();
    }

    /**
     * Builds the hidden back-options panel with three stacked buttons (stand up, back to the room
     * list, close) over a background; scale 0 marks it closed.
     */
    private void initBackOptions() {
        backOptionsTable = new Table();
        // Claims every touch on the panel so it does not reach the cards or backStage underneath.
        backOptionsTable.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                return true;
            }
        });
        // Transform on so the scale tweens show when drawn.
        backOptionsTable.setTransform(true);
        backOptionsTable.setPosition(5, 55);

        Image background = new Image(loader.assignRegion("back_options"));
        backOptionsTable.addActor(background);

        TextButton.TextButtonStyle styleTextButton = new TextButton.TextButtonStyle();
        styleTextButton.font = FontFactory.getFont22();
        styleTextButton.fontColor = Color.WHITE;

        standButton = new TextButton("Đứng lên", styleTextButton);
        // Buttons stack from the bottom: stand at y 10, back at 65, close at 130, each 200 x 65.
        standButton.setBounds(0, 10, 200, 65);
        standButton.setColor(1, 1, 1, 0.2f);
        standButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Acts only when enabled, i.e. seated; asks the server to stand up and closes the
                // panel.
                if (standButton.getColor().a == 1) {
                    ISFSObject params = new SFSObject();
                    params.putInt("seat", seat);
                    connector.sendUDP("game.stand_up", params, false);
                    backOptionsTable.addAction(Actions.parallel(
                            Actions.scaleTo(0, 0, 0.4f, Interpolation.swingOut),
                            Actions.alpha(1, 0.6f, Interpolation.fade)));
                }
            }

        });
        backOptionsTable.addActor(standButton);

        backButton = new TextButton("Ra chọn bàn", styleTextButton);
        backButton.setBounds(0, 65, 200, 65);

        backButton.setColor(1, 1, 1, 1);

        backButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // A seated player asks the server to leave and waits for player_leave; a spectator
                // goes straight back to the room list.
                if (backButton.getColor().a == 1) {
                    if (seat >= 0) {
                        connector.sendUDP("game.leave_room", new SFSObject(), false);
                    } else {
                        parent.changeState("ChoiceRoomState");
                    }
                }
            }

        });
        backOptionsTable.addActor(backButton);

        closeOptions = new TextButton("Đóng", styleTextButton);
        closeOptions.setBounds(0, 130, 200, 65);
        closeOptions.setColor(1, 1, 1, 1);

        closeOptions.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (closeOptions.getColor().a == 1) {
                    backOptionsTable.addAction(Actions.parallel(
                            Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(1, 0.6f, Interpolation.fade)));
                }
            }

        });
        backOptionsTable.addActor(closeOptions);

        backOptionsTable.setScale(0);

        frontStage.addActor(backOptionsTable);
    }

    /**
     * Builds the preview box and chat button on backStage and frontStage, and the chat board
     * popup: close and send buttons, a text field tied to the virtual keyboard, and a vertical
     * scroll pane of messages.
     */
    private void createChatBox() {

        Image chatBoxImage = new Image(loader.assignRegion("chat_box"));
        chatBoxImage.setPosition(570, 2);
        backStage.addActor(chatBoxImage);

        TextureRegion upRegion = loader.assignRegion("button_chat_up");
        Drawable drawableUp = new TextureRegionDrawable(upRegion);

        chatButton = new Button(drawableUp, null);
        chatButton.setPosition(742, 2);
        chatButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // Button 0 is the left mouse button or a touch; returning true lets touchUp reach
                // this listener.
                if (button == 0) {
                    chatButton.setColor(0.8f, 0.8f, 0.8f, 1);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                chatButton.setColor(1, 1, 1, 1);
                // Opening scales to 1 and fades to alpha 1, which lets onUpdate start merging
                // pending lines.
                chatBoard.addAction(Actions.parallel(
                        Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                        Actions.alpha(1, 0.6f, Interpolation.fade)));
            }
        });
        frontStage.addActor(chatButton);
        // Create table chat board
        chatBoard = new Table();
        chatBoard.setTransform(true);
        // Placed 5 px from the right and bottom edges for a 600 px wide board.
        chatBoard.setPosition(Game.VIRTUAL_WIDTH - 600 - 5, 5 * 1);

        Image backImage = new Image(loader.assignRegion("chat_board"));
        chatBoard.addActor(backImage);

        upRegion = loader.assignRegion("x_button_up");
        Drawable drawableUpClose = new TextureRegionDrawable(upRegion);

        closeButton = new Button(drawableUpClose, null);

        closeButton.setPosition(585 - closeButton.getWidth() - 5, 5);

        closeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                if (button == 0) {
                    closeButton.setColor(0.8f, 0.8f, 0.8f, 1);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                closeButton.setColor(1, 1, 1, 1);

                // Closing fades to alpha 0, which pauses the message merge in onUpdate.
                chatBoard.addAction(Actions.parallel(
                        Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        Actions.alpha(0, 0.6f, Interpolation.fade)));
            }
        });

        chatBoard.addActor(closeButton);
        // send button

        upRegion = loader.assignRegion("button_send_up");
        Drawable drawableUpSend = new TextureRegionDrawable(upRegion);
        sendButton = new Button(drawableUpSend, null);
        sendButton.setPosition(585 - sendButton.getWidth() - 5, 342
                - sendButton.getHeight() - 5);
        sendButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                if (button == 0) {
                    sendButton.setColor(0.8f, 0.8f, 0.8f, 1);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                sendButton.setColor(1, 1, 1, 1);
                String message = chatField.getText();
                // Blank or whitespace-only text is not sent, but the field is cleared either way.
                if (message.trim().length() > 0) {
                    connector.sendChatMessage(
                            chatField.getText(),
                            Data.USER_NAME);

                }
                parent.getVirtualKeyboard().flush();
                chatField.setText("");
            }
        });

        chatBoard.addActor(sendButton);

        // text field
        TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle();

        textStyle.font = FontFactory.getFont22();
        textStyle.fontColor = Color.WHITE;
        chatField = new TextField("", textStyle);
        chatField.setBounds(25, 288, 420, 40);

        parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
        // The keyboard's done action sends the same way as the send button.
        parent.getVirtualKeyboard().setDoneListener(new VirtualKeyboard.OnDoneListener() {

            @Override
            public void done() {
                String message = chatField.getText();
                if (message.trim().length() > 0) {
                    connector.sendChatMessage(
                            chatField.getText(),
                            Data.USER_NAME);
                }

                chatField.setText("");
                parent.getVirtualKeyboard().clear();

            }
        });
        chatBoard.addActor(chatField);

        chatField.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button) {
                // The field registers itself with the virtual keyboard again each time it is
                // touched.
                parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
                return true;
            }

        });

        // Message panel;

        messageContainer = new Table();
        messageScroll = new ScrollPane(messageContainer);
        // Horizontal scrolling off; onUpdate sizes the pane to its content.
        messageScroll.setScrollingDisabled(true, false);
        messageScroll.setPosition(20, 10);
        chatBoard.addActor(messageScroll);

        // Scaling about (560, 10) makes the board grow out of its lower right, near the chat
        // button.
        chatBoard.setOrigin(560, 10);
        chatBoard.setScale(0);

        frontStage.addActor(chatBoard);
    }

    /**
     * Adds a label with the room title and the table fee in short form.
     */
    private void createInfoTable() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.WHITE);
        Label betLabel = new Label("Bàn " + Data.RoomTitle + ": "
                + checkDisplayMoney(table_fee), labelStyle);
        betLabel.setPosition(60, 10);
        backStage.addActor(betLabel);
    }

    /**
     * Shortens amounts of 1000 or more: divides by 1000 until below 1000, moving the suffix from K
     * to M to B, prints two decimals and trims trailing zeros. Examples: 1500 gives 1.50 then
     * 1.5K; 2000 gives 2.00 then 2K; 1234567 gives 1.23M. Smaller amounts are printed as they are.
     */
    private String checkDisplayMoney(long money) {
        String display;
        if (money >= 1000) {
            double temp = money;
            String type = null;
            do {
                temp /= 1000;
                if (type == null)
                    type = "K";
                else if (type.equals("K"))
                    type = "M";
                else if (type.equals("M")) {
                    type = "B";
                }

            } while (temp >= 1000);
            String result = String.format("%.2f", temp);
            // Ending in 00 drops three characters, the separator with both zeros; ending in a
            // single 0 drops one.
            if (result.endsWith("00")) {
                result = result.substring(0, result.length() - 3);
            } else if (result.endsWith("0")) {
                result = result.substring(0, result.length() - 1);
            }
            display = result + type;
        } else {
            display = Long.toString(money);
        }

        return display;
    }

    /*
     * Set action cho table ket qua
     */
    private void actionShowResultTable() {

        // Runs the result table's timeline: wait 3 s, pop in over 0.4 s, hold 2 s, shrink and fade
        // out. Clearing first makes each finish restart it; the close button cuts it short.
        resultTable.clearActions();
        resultTable.addAction(Actions.sequence(
                Actions.delay(3),
                Actions.parallel(Actions.scaleTo(1, 1, 0.4f,
                        Interpolation.swingOut), Actions.alpha(1, 0.6f,
                        Interpolation.fade)), Actions.delay(2),
                Actions.parallel(Actions.scaleTo(0, 0, 0.4f,
                        Interpolation.swingIn), Actions.alpha(0, 0.6f,
                        Interpolation.fade))));
    }

    /**
     * Buttons are built only on the first call, each closing over its own seat index t; every call
     * moves them back to their unrotated positions.
     */
    private void createSelectSeatButton() {
        TextureRegion upRegion = loader.assignRegion("seatdown");
        // create buttons
        if (selectSeatButton[0] == null) {
            for (int i = 0; i < 4; i++) {
                final int t = i;
                selectSeatButton[i] = new Button(new TextureRegionDrawable(
                        upRegion), new TextureRegionDrawable(
                        upRegion));
                selectSeatButton[i].addListener(new ClickListener() {
                    // A click stores the seat, sends game.choose_seat and hides all four buttons
                    // until the server's choose_seat reply.
                    public void clicked(InputEvent event, float x, float y) {
                        seatSelect = t;
                        // send choose seat
                        ISFSObject params = new SFSObject();
                        params.putInt("seat", seatSelect);
                        connector.sendUDP("game.choose_seat", params, false);
                        // turn off all button
                        for (int j = 0; j < 4; j++) {
                            setOffSelectSeatButton(selectSeatButton[j]);
                        }
                    }
                });

                backStage.addActor(selectSeatButton[i]);
                selectSeatButton[i].setVisible(true);
            }
        }
        // Positions by server seat, the unrotated layout; setPositionSelectSeat remaps them once
        // the view turns.
        selectSeatButton[0].setPosition(370, 400);
        selectSeatButton[1].setPosition(700, 215);
        selectSeatButton[2].setPosition(372, 11);
        selectSeatButton[3].setPosition(32, 215);
    }

    private void setOffSelectSeatButton(Button button) {
        if (button != null)
            button.setVisible(false);
    }

    private void setOnSelectSeatButton(Button button) {
        if (button != null)
            button.setVisible(true);
    }

    /**
     * Replaces any existing entity for the server seat with a new user entity placed at the seat's
     * slot: 0 at (player_0_x, 380), 1 at (710, 200), 2 at (player_2_x, 0), 3 at (20, 200).
     */
    private void createNewPlayer(String name, String id, String avatar,
                                 long money, int seat, int state, boolean vip) {

        // create user entity base on seat select
        int index = (seat - this.caculateSeat + 4) % 4;
        if (this.users[seat] != null) {
            this.users[seat].deleteFromWorld();
            this.users[seat] = null;
        }
        // position seat 0 Top , seat 1 Right, seat 2 Bot, seat 3 Left
        if (index == 0) {
            this.users[seat] = EntityFactory.createUser(this.world,
                    TLenConstants.player_0_x, 380, name, id, money, state, vip,
                    avatar);
            this.users[seat].addToWorld();
        } else if (index == 1) {
            this.users[seat] = EntityFactory.createUser(this.world, 710, 200,
                    name, id, money, state, vip, avatar);
            this.users[seat].addToWorld();
        } else if (index == 2) {
            this.users[seat] = EntityFactory.createUser(this.world,
                    TLenConstants.player_2_x, 0,
                    name, id, money, state, vip, avatar);
            this.users[seat].addToWorld();
        } else if (index == 3) {
            this.users[seat] = EntityFactory.createUser(this.world, 20, 200,
                    name, id, money, state, vip, avatar);
            this.users[seat].addToWorld();
        }
    }

    /**
     * Removes a seat's user, clearing the declarer if it was that seat, restores the chair at its
     * slot and, when a pile card sits at the slot, deletes it and hides the count label.
     */
    private void deletePlayer(int seat) {
        // delete user and charcard entity
        // if this player is the sam
        if (seat == this.player_sam_id) {
            this.player_sam_id = -1;
        }

        int index = (seat - this.caculateSeat + 4) % 4;
        if (this.users[seat] != null) {
            this.users[seat].deleteFromWorld();
            this.users[seat] = null;
            // create new seat
            this.createSeat(index);
            if (this.charCard[index] != null) {
                this.charCard[index].deleteFromWorld();
                this.charCard[index] = null;
                // set charcard label
                this.cardRemainLabel[index].setVisible(false);
            }
        }

    }

    // change user positions and remove seats that are taken or not needed
    private void reseating() {
        // All four chairs are recreated first, then removed again where a player sits; in a
        // two-player room empty seats lose their chair too, except the one opposite a lone player.
        for (int i = 0; i < 4; i++) {
            this.createSeat(i);
        }
        // numberPlayers counts occupied seats and s ends as the highest occupied one, which is the
        // lone player's seat when only one is seated.
        int numberPlayers = 0, s = 0;
        for (int i = 0; i < users.length; i++) {
            if (users[i] != null) {
                numberPlayers += 1;
                s = i;
            }
        }

        // Example in a two-player room with a lone player at seat 1: the chairs at the slots of
        // seats 0 and 2 go, seat 3 = (1 + 2) % 4 keeps its chair, and seat 1's chair goes because
        // a player sits there.
        for (int i = 0; i < users.length; i++) {

            if (users[i] != null) {
                PositionComponent p = users[i]
                        .getComponent(PositionComponent.class);
                int index = (i - this.caculateSeat + 4) % 4;
                if (index == 0) {
                    p.x = TLenConstants.player_0_x;
                    p.y = 380;
                } else if (index == 1) {
                    p.x = 710;
                    p.y = 200;
                } else if (index == 2) {
                    p.x = TLenConstants.player_2_x;
                    p.y = 0;
                } else if (index == 3) {
                    p.x = 20;
                    p.y = 200;
                }
                PositionComponent component = this.users[i]
                        .getComponent(PositionComponent.class);

                if (this.userSeat[index] != null) {
                    this.userSeat[index].deleteFromWorld();
                    this.userSeat[index] = null;
                }
            } else if (Data.RoomCapacity == 2
                    && (numberPlayers >= 2 || (numberPlayers == 1 && i != ((s + 2) % 4)))) {
                // two-player room: only the seat opposite a lone player stays free
                int index = (i - this.caculateSeat + 4) % 4;
                if (this.userSeat[index] != null) {
                    this.userSeat[index].deleteFromWorld();
                    this.userSeat[index] = null;
                }
            }
        }
    }

    // SetPosition for selectSeatButton
    private void setPositionSelectSeat() {
        // Moves each seat's button to the screen spot of that seat's slot. Example: with
        // caculateSeat 2, seat 2's button goes to slot 0 at (370, 400) and seat 3's to slot 1 at
        // (700, 215).
        for (int i = 0; i < 4; i++) {
            int index = (i - this.caculateSeat + 4) % 4;
            int x = 0, y = 0;
            switch (index) {

                case 0:
                    x = 370;
                    y = 400;
                    break;
                case 1:
                    x = 700;
                    y = 215;
                    break;
                case 2:
                    x = 372;
                    y = 11;
                    break;
                case 3:
                    x = 32;
                    y = 215;
                    break;

                default:
                    break;
            }

            this.selectSeatButton[i].setPosition(x, y);
        }
    }

    /**
     * Handles a seat becoming empty. For another seat, the waiting countdown and start button are
     * cancelled once at most one player remains. For this client, reasons 3 and 4 turn it into a
     * spectator with its hand entities removed, and any other reason returns to the room list;
     * reasons 0, 4 and 6 also tell the user why.
     */
    private void playerLeave(int seat, int reason) {
        // delete player and charcard
        deletePlayer(seat);
        // if all players leave then set all stuff for preparing to play
        int i;
        if (seat != this.seat) {
            int numberRemain = 0;
            for (i = 0; i < this.users.length; i++) {
                if (this.users[i] != null) {
                    numberRemain += 1;
                }
            }
            if (numberRemain <= 1) {
                this.preparingPlayImage.setVisible(false);
                this.countDownLabel.clearActions();
                this.startButton.setVisible(false);
            }
        } else {
            this.iPlaying = false;
            if (reason == 3 || reason == 4) {
                this.seat = -1;// dang xem
                this.dangxemLabel.setVisible(true);
                // turn off
                this.preparingPlayImage.setVisible(false);
                // Actor.clear removes the label's actions and listeners, which also ends any
                // countdown it was carrying.
                this.countDownLabel.clear();
                this.setVisibleAllButton(false);
                this.showInviteButton(false);
                this.showLockButton(false);
                // hide arrow to rotate
                this.arrow.setVisible(false);
                // deleteCard removes each hand card's entity and its cardByValue entry; the value
                // list itself is kept.
                for (int i1 = 0; i1 < this.cardRemainEntity.size(); i1++) {
                    this.deleteCard(this.cardRemainEntity.get(i1));
                }
            } else {
                this.parent.changeState("ChoiceRoomState");
            }
            switch (reason) {
                case 0:
                    this.toast("Bạn rời bàn do không thao tác");
                    break;
                case 4:
                    this.toast("Bạn không đủ tiền để tiếp tục chơi");
                    break;
                case 6:
                    ((GameBai)this.parent).addChangeStateMessage("Bạn bị đẩy ra khỏi bàn chơi vì kết nối mạng không ổn định!");
                    break;
            }
        }
        // tim xem cho nao trong, edit lai select seat
        if (this.seat == -1) {
            // A spectator gets buttons back for every empty seat whose slot still has a chair.
            for (i = 0; i < 4; i++) {
                int index = (i - this.caculateSeat + 4) % 4;
                if (this.users[i] == null && this.userSeat[index] != null) {
                    this.setOnSelectSeatButton(this.selectSeatButton[i]);
                }
            }
        }
    }

	/**
	 * Builds the top control bar and the play and skip buttons on it; both start hidden and
	 * disabled.
	 */
	private void createButton() {
		buttonBackground = new Image(loader.assignRegion("background_control"));
		buttonBackground.setVisible(false);
		buttonBackground.setPosition(0, Game.VIRTUAL_HEIGHT
				- buttonBackground.getHeight());
		backStage.addActor(buttonBackground);

		TextButton.TextButtonStyle styleTextButton = new TextButton.TextButtonStyle();
		styleTextButton.font = FontFactory.getFont22();
		danhButton = new TextButton("Đánh", styleTextButton);
		danhButton.setBounds(640, buttonBackground.getY(), 160, 60);
		danhButton.getLabelCell().padBottom(10);
		danhButton.setColor(1, 1, 1, 0.2f);
		danhButton.setVisible(false);
		danhButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Acts only when enabled; an empty selection is refused locally. After sending,
				// the button disables itself until nextTurn or a rejected play enables it again.
				if (danhButton.getColor().a == 1) {
					// get selected card through cardHandlerSystem
					List<Integer> cars = cardHandlerSystem.getSelectedCards();
					if (cars.size() <= 0) {
						toast("Bạn chưa chọn quân bài để đánh");
					} else {
						SFSObject params = new SFSObject();
						params.putInt("seat", seat);
						params.putIntArray("cards", cars);
						connector.sendUDP("game.fight", params, false);
						danhButton.setColor(1, 1, 1, 0.2f);
						arrow.setVisible(false);
					}
				}
			}
		});
		frontStage.addActor(danhButton);
		boluotButton = new TextButton("Bỏ lượt", styleTextButton);
		boluotButton.setBounds(0, buttonBackground.getY(), 160, 60);
		boluotButton.getLabelCell().padBottom(10);
		boluotButton.setColor(1, 1, 1, 0.2f);
		boluotButton.setVisible(false);
		boluotButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Sends game.skip and disables itself; the server's skip reply shows the bubble.
				if (boluotButton.getColor().a == 1) {
					SFSObject params = new SFSObject();
					params.putInt("seat", seat);
					connector.sendUDP("game.skip", params, false);
					boluotButton.setColor(1, 1, 1, 0.2f);
					arrow.setVisible(false);
				}
			}
		});
		frontStage.addActor(boluotButton);
	}

	private void setVisibleAllButton(boolean isVisible) {
		danhButton.setVisible(isVisible);
		boluotButton.setVisible(isVisible);
		buttonBackground.setVisible(isVisible);
	}

	/**
	 * Adds the declare and cancel buttons to the bar; clicking either one disables both, so only
	 * one answer is sent per deal.
	 */
	private void createSamButton() {
		TextButton.TextButtonStyle styleTextButton = new TextButton.TextButtonStyle();
		styleTextButton.font = FontFactory.getFont22();
		baoSamButton = new TextButton("Báo sâm", styleTextButton);
		baoSamButton.setBounds(480, buttonBackground.getY(), 160, 60);
		baoSamButton.getLabelCell().padBottom(10);
		baoSamButton.setColor(1, 1, 1, 1);
		baoSamButton.setVisible(false);
		baoSamButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (baoSamButton.getColor().a == 1) {
					SFSObject params = new SFSObject();
					params.putInt("notify", 1);
					connector.sendUDP("game.sam", params, false);
					baoSamButton.setColor(1, 1, 1, 0.2f);
					huySamButton.setColor(1, 1, 1, 0.2f);
				}
			}
		});
		frontStage.addActor(baoSamButton);
		huySamButton = new TextButton("Hủy báo", styleTextButton);
		huySamButton.setBounds(640, buttonBackground.getY(), 160, 60);
		huySamButton.getLabelCell().padBottom(10);
		huySamButton.setColor(1, 1, 1, 1);
		huySamButton.setVisible(false);
		huySamButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (huySamButton.getColor().a == 1) {
					SFSObject params = new SFSObject();
					params.putInt("notify", 0);
					connector.sendUDP("game.sam", params, false);
					baoSamButton.setColor(1, 1, 1, 0.2f);
					huySamButton.setColor(1, 1, 1, 0.2f);
				}
			}
		});
		frontStage.addActor(huySamButton);
	}

	/**
	 * Showing re-enables both buttons; hiding also hides the bar, which clearAllSamInfo brings
	 * back if the play buttons are up.
	 */
	private void setVisibleAllSamButton(boolean isVisible) {
		buttonBackground.setVisible(isVisible);
		if (isVisible) {
			baoSamButton.setColor(1, 1, 1, 1);
			huySamButton.setColor(1, 1, 1, 1);
		}
		baoSamButton.setVisible(isVisible);
		huySamButton.setVisible(isVisible);
	}

	private void clearAllSamInfo() {
		setVisibleAllSamButton(false);
		if (danhButton.isVisible()) {
			buttonBackground.setVisible(true);
		}
		countDownBaoSam.setVisible(false);
		// Declaration seconds back to the default of 9.
		countTimeNotify = 9;
	}

	/**
	 * Returns a new list of the same values ordered by strength: rank shifted by 2 so rank 2 sorts
	 * first and ranks 0 and 1 last, ties broken by higher suit (value / 13) first. Example: ranks
	 * 2, 0 and 1 shift to 0, 11 and 12. The input list is left unchanged.
	 */
	private List<Integer> sortListCard(List<Integer> listCard) {
		List<Integer> transList = new ArrayList<Integer>();
		List<Integer> resultList = new ArrayList<Integer>();
		int i;
		for (i = 0; i < listCard.size(); i++) {
			// rank shifted so that the 3 ranks lowest and the 2 highest
			transList.add(((listCard.get(i) % 13) - 2 + 13) % 13);
			resultList.add(listCard.get(i));
		}

		for (i = 0; i < transList.size() - 1; i++) {
			for (int j = i + 1; j < transList.size(); j++) {
				// Pairwise exchange sort that swaps transList and resultList together, when the
				// left shifted rank is higher, or equal with a lower suit.
				if ((transList.get(i) > transList.get(j))
						|| (transList.get(i) == transList.get(j) && (resultList
								.get(i) / 13 < resultList.get(j) / 13))) {
					Integer temp = transList.get(i);
					transList.set(i, transList.get(j));
					transList.set(j, temp);
					Integer temp1 = resultList.get(i);
					resultList.set(i, resultList.get(j));
					resultList.set(j, temp1);
				}
			}
		}

		return resultList;
	}

	/**
	 * Orders values by raw rank 0 to 12 with no suit tie-break, so rank 0 sorts first; checkDay
	 * uses this order to test and extend runs.
	 */
	private List<Integer> sortDay(List<Integer> listCard) {
		List<Integer> transList = new ArrayList<Integer>();
		List<Integer> resultList = new ArrayList<Integer>();
		int i;
		for (i = 0; i < listCard.size(); i++) {
			transList.add(listCard.get(i) % 13);
			resultList.add(listCard.get(i));
		}

		for (i = 0; i < transList.size() - 1; i++) {
			for (int j = i + 1; j < transList.size(); j++) {
				if (transList.get(i) > transList.get(j)) {
					Integer temp = transList.get(i);
					transList.set(i, transList.get(j));
					transList.set(j, temp);
					Integer temp1 = resultList.get(i);
					resultList.set(i, resultList.get(j));
					resultList.set(j, temp1);
				}
			}
		}
		return resultList;
	}

	/**
	 * Moves every seated user to its playing spot and hides the lock button for the match.
	 */
	private void movePlayerToPlayingSeat() {
		for (int i = 0; i < users.length; i++) {
			if (users[i] != null) {
				movePlayerToPlayingSeat(i);
			}
		}
		showLockButton(false);
	}

	/**
	 * Tweens a user to its playing spot over 0.3 s. tweeningPosition takes the start, then the
	 * change (target minus start), then delays and durations; only x changes except in slot 0 for
	 * a seated client.
	 */
	private void movePlayerToPlayingSeat(int seat) {
		int index = (seat - caculateSeat + 4) % 4;
		if (users[seat] != null) {
			PositionComponent p = users[seat]
					.getComponent(PositionComponent.class);
			if (index == 0) {
				// A seated client's slot 0 player moves to the corner (10, 338); a spectator's
				// slot 0 player only moves in x to 430.
				if (this.seat != -1) {
					EntityUtils.tweeningPosition(users[seat], p.x, p.y, 10
							- p.x, 338 - p.y, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);
				} else {
					EntityUtils.tweeningPosition(users[seat], p.x, p.y, 430
							- p.x, 0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);

				}
			} else if (index == 1) {
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, 710 - p.x,
						0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			} else if (index == 2) {
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, 430 - p.x,
						0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			} else if (index == 3) {
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, 20 - p.x,
						0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			}
		}
	}

	/**
	 * Only slots 0 and 2 move back; slots 1 and 3 keep x 710 and 20 in both layouts, so nothing is
	 * tweened for them.
	 */
	private void movePlayerToPreparingSeat(int seat) {
		int index = (seat - caculateSeat + 4) % 4;
		PositionComponent p = users[seat]
				.getComponent(PositionComponent.class);
		if (index == 0) {

			EntityUtils.tweeningPosition(users[seat], p.x, p.y,
					TLenConstants.player_0_x - p.x, 380 - p.y, 0, 0, 0.3f,
					0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);


		} else if (index == 2) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y,
					TLenConstants.player_2_x - p.x, 0, 0, 0, 0.3f, 0.3f,
					EasingComponent.Type.Linear, EasingComponent.Type.Linear);
		}

	}

	private void movePlayerToPreparingSeat() {
		for (int i = 0; i < users.length; i++) {
			if (users[i] != null) {
				movePlayerToPreparingSeat(i);
			}
		}
		if (seat >= 0 && seat == host) {
			showLockButton(true);
		}
	}

	/**
	 * Whatever the flag, the per-slot pile cards are deleted; only the labels follow isVisible.
	 */
	private void setVisibleCardRemain(boolean isVisible) {
		for (int i = 0; i < 4; i++) {
			if (charCard[i] != null) {
				charCard[i].deleteFromWorld();
				charCard[i] = null;
			}
			cardRemainLabel[i].setVisible(isVisible);
		}
	}

	/**
	 * Lays the given values out left to right at x = 100 + 60 * i over 0.08 s and rebuilds
	 * cardRemainEntity in that order, skipping values no longer in the hand. Example: the third
	 * value goes to 220. Suggestions are rebuilt when it is this client's turn.
	 */
	private void sortCard(List<Integer> values) {
		if (Config.SOUND) {
			sortCardSound.play();
		}
		cardRemainEntity.clear();
		for (int i = 0; i < values.size(); i++) {
			Entity e = cardByValue.get(values.get(i));
			if (e != null) {
				PositionComponent p = e
						.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y, i * 60 + 100
						- p.x, 0, 0, 0, 0.08f, 0.08f,
						TLenConstants.TWEENING1,
						TLenConstants.TWEENING1);
				cardRemainEntity.add(values.get(i));
			}
		}
		cardHandlerSystem.refresh();
		if (seat == turn) {
			showSuggestFight();
		}
	}

	/**
	 * Restarts a seat's timer from 0 with the given duration; 0 stops it.
	 */
	private void setTimerToPlayer(int seat, int duration) {
		if (users[seat] != null) {
			UserComponent user = users[seat]
					.getComponent(UserComponent.class);
			if (user != null) {
				user.time = 0;
				user.duration = duration;
				// isSendTimeOut is set for this client's own seat with a positive duration, and
				// cleared when that seat's timer is stopped.
				if (duration > 0) {
					if (seat == this.seat) {
						isSendTimeOut = true;
					}
				} else if (seat == this.seat) {
					isSendTimeOut = false;
				}
			}
		}
	}

	/**
	 * Animates the deal from the deck at (357, 164). For this client's slot every value gets a
	 * face-up entity and a value 52 entity drawn on top of it (z 700) that expires after 0.1 +
	 * 0.05 * i s; both fly to (100 + 60 * i, 320) with a 0.05 * i delay and grow to scale 1. Other
	 * slots get six entities streaming to their pile. Every occupied slot's count reads 10.
	 */
	private void dealCards(List<Integer> values) {
		if (Config.SOUND) {
			// loop() keeps it playing until onUpdate or resetSound stops it.
			dealCardSound.loop();
		}
		countTimePlayDealCard = System.currentTimeMillis();
		for (int j = 0; j < 4; j++) {
			if (users[j] != null) {
				int index = (j - caculateSeat + 4) % 4;
				// Count arrays are per slot, so the slot index is used rather than the seat.
				cardRemain[index] = 10;
				cardRemainLabel[index].setText("10");
				if (index == 0) {

					for (int i = 0; i < values.size(); i++) {
						Entity e1 = EntityFactory.createCard(world, 357, 164,
								values.get(i), true, -1.0f, 0.7f,
								CardComponent.Group.BAI_NGUOI_CHOI);
						Entity e2 = EntityFactory.createCard(world, 357, 164, 52,
								false, 0.1f + 0.05f * i, 0.7f,
								CardComponent.Group.BAI_NGUOI_CHOI);
						PositionComponent position1 = e1
								.getComponent(PositionComponent.class);
						PositionComponent position2 = e2
								.getComponent(PositionComponent.class);
						CardComponent card1 = e1
								.getComponent(CardComponent.class);
						CardComponent card2 = e2
								.getComponent(CardComponent.class);
						position2.z = 700;
						// Example: the fifth card, i = 4, goes to x 340, starts after 0.2 s, and
						// the entity above it expires at 0.3 s.
						EntityUtils.tweeningPosition(e1, position1.x, position1.y,
								i * 60 + 100 - position1.x, 320
								- position1.y, i * 0.05f, i * 0.05f,
								0.1f, 0.1f, TLenConstants.TWEENING1,
								TLenConstants.TWEENING1);
						EntityUtils.tweeningCard(e1, card1.mScale, 1
								- card1.mScale, i * 0.05f, 0.1f, EasingComponent.Type.Linear);
						EntityUtils.tweeningPosition(e2, position2.x, position2.y,
								i * 60 + 100 - position2.x, 320
								- position2.y, i * 0.05f, i * 0.05f,
								0.1f, 0.1f, TLenConstants.TWEENING1,
								TLenConstants.TWEENING1);
						EntityUtils.tweeningCard(e2, card2.mScale, 1
								- card2.mScale, i * 0.05f, 0.1f,
								TLenConstants.TWEENING1);
						e1.addToWorld();
						e2.addToWorld();
						// Only the face-up entity is recorded in cardByValue.
						cardByValue.put(values.get(i), e1);
					}

				} else if (index == 1) {

					// Six entities fly to the pile 0.08 s apart; the first never expires (-1) and
					// is kept in charCard, the rest expire at 0.5 + 0.08 * i s, i.e. 0.58 s to 0.9
					// s.
					for (int i = 0; i < 6; i++) {
						float expire;
						if (i == 0) {
							expire = -1.0f;
						} else {
							expire = 0.5f + 0.08f * i;
						}
						Entity e = EntityFactory.createCard(world, 357, 164, 52,
								false, expire, 0.7f,
								CardComponent.Group.BAI_TREN_TAY);
						PositionComponent position = e
								.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(e, position.x, position.y,
								605 - position.x, 185 - position.y, 0.08f
								* i, 0.08f * i, 0.1f, 0.1f,
								TLenConstants.TWEENING1,
								TLenConstants.TWEENING1);
						e.addToWorld();
						if (expire < 0) {
							charCard[index] = e;
						}
					}
					cardRemainLabel[index].setPosition(632, 230);
					cardRemainLabel[index].setVisible(true);
				} else if (index == 2) {

					for (int i = 0; i < 6; i++) {
						float expire;
						if (i == 0) {
							expire = -1.0f;
						} else {
							expire = 0.5f + 0.08f * i;
						}
						Entity e = EntityFactory.createCard(world, 357, 164, 52,
								false, expire, 0.7f,
								CardComponent.Group.BAI_TREN_TAY);
						PositionComponent position = e
								.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(e, position.x, position.y,
								330 - position.x, -10 - position.y, 0.08f
								* i, 0.08f * i, 0.1f, 0.1f,
								TLenConstants.TWEENING1,
								TLenConstants.TWEENING1);
						e.addToWorld();
						if (expire < 0) {
							charCard[index] = e;
						}
					}
					cardRemainLabel[index].setPosition(358, 30);
					cardRemainLabel[index].setVisible(true);
				} else if (index == 3) {

					for (int i = 0; i < 6; i++) {
						float expire;
						if (i == 0) {
							expire = -1.0f;
						} else {
							expire = 0.5f + 0.08f * i;
						}
						Entity e = EntityFactory.createCard(world, 357, 164, 52,
								false, expire, 0.7f,
								CardComponent.Group.BAI_TREN_TAY);
						PositionComponent position = e
								.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(e, position.x, position.y,
								98 - position.x, 185 - position.y, 0.08f
								* i, 0.08f * i, 0.1f, 0.1f,
								TLenConstants.TWEENING1,
								TLenConstants.TWEENING1);
						e.addToWorld();
						if (expire < 0) {
							charCard[index] = e;
						}
					}
					cardRemainLabel[index].setPosition(125, 230);
					cardRemainLabel[index].setVisible(true);
				}
			}
		}
	}
	/**
	 * Draws a play at the player's slot and lowers that slot's count. Own plays turn each hand
	 * entity into a table card at the same spot and delete it from the hand; other seats' cards
	 * appear at their pile. Each card lands 20 px right of the previous one in that slot's row.
	 */
	private void fightCard(List<Integer> cards, int seat) {
		// Dim the cards already on the table
		Iterator<Map.Entry<Integer, Entity>> it = cardFight.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Entity> pairs = it.next();
			CardComponent c = pairs.getValue()
					.getComponent(CardComponent.class);
			if (c != null)
				c.mBrightness = 0.5f;
		}
		if(Config.SOUND)
			fightCardSound.play();

		int index = (seat - caculateSeat + 4) % 4;

		if (index == 0) {
			// Only a seated client's own play has hand entities to move; a spectator looking at
			// slot 0 takes the else branch.
			if (this.seat == seat) {
				// This client's own count label is not shown, so only the count changes here.
				cardRemain[index] = cardRemain[index] - cards.size();
				for (int i = 0; i < cards.size(); i++) {
					Entity e = cardByValue.get(cards.get(i));
					if (e != null) {
						PositionComponent p = e
								.getComponent(PositionComponent.class);
						Entity en = EntityFactory.createCard(world, p.x, p.y,
								cards.get(i), false, -1, 1,
								CardComponent.Group.BAI_DANH);
						PositionComponent po = en
								.getComponent(PositionComponent.class);
						CardComponent ca = en.getComponent(CardComponent.class);
						// Example: with two cards already played this round from slot 0, the next
						// lands at x 310 + 2 * 20 = 350, y 250, shrinking to scale 0.6.
						EntityUtils.tweeningPosition(en, po.x, po.y,
								soBaiDanh[0] * 20 + 310 - po.x, 250 - po.y,
								0, 0, 0.08f, 0.08f,
								TLenConstants.TWEENING1,
								TLenConstants.TWEENING1);
						EntityUtils.tweeningCard(en, ca.mScale, 0.6f
								- ca.mScale, 0, 0.08f,
								TLenConstants.TWEENING1);
						// The hand entity is deleted and the value leaves cardRemainEntity, so
						// suggestions stop offering it.
						deleteCard(cards.get(i));
						en.addToWorld();
						cardFight.put(cards.get(i), en);
						soBaiDanh[0]++;
						cardRemainEntity.remove(cards.get(i));
					}
				}
			} else {
				cardRemain[index] = cardRemain[index] - cards.size();
				cardRemainLabel[index].setText("" + cardRemain[index]);
				// Below 10 the label shifts right 10 px to centre a single digit.
				if (cardRemain[index] < 10) {
					cardRemainLabel[index].setPosition(368, 425);
				}

				for (int i = 0; i < cards.size(); i++) {
					Entity e = EntityFactory.createCard(world, 340, 425,
							cards.get(i), false, -1, 0.6f,
							CardComponent.Group.BAI_DANH);
					PositionComponent p = e
							.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(e, p.x, p.y,
							soBaiDanh[0] * 20 + 310 - p.x, 250 - p.y, 0, 0,
							0.08f, 0.08f, TLenConstants.TWEENING1,
							TLenConstants.TWEENING1);
					e.addToWorld();
					cardFight.put(cards.get(i), e);
					soBaiDanh[0]++;
				}
			}
		} else if (index == 1) {
			cardRemain[index] = cardRemain[index] - cards.size();
			cardRemainLabel[index].setText("" + cardRemain[index]);
			if (cardRemain[index] < 10) {
				cardRemainLabel[index].setPosition(642, 230);
			}
			for (int i = 0; i < cards.size(); i++) {
				Entity e = EntityFactory.createCard(world, 630, 195,
						cards.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_DANH);
				PositionComponent p = e.getComponent(PositionComponent.class);
				// Slot 1 plays land in a row from x 410 at y 195, slot 2 from 305 at y 125, slot 3
				// from 180 at y 195; each slot keeps its own running offset.
				EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[1] * 20
						+ 410 - p.x, 195 - p.y, 0, 0, 0.08f, 0.08f,
						TLenConstants.TWEENING1, TLenConstants.TWEENING1);
				e.addToWorld();
				cardFight.put(cards.get(i), e);
				soBaiDanh[1]++;
			}
		} else if (index == 2) {
			cardRemain[index] = cardRemain[index] - cards.size();
			cardRemainLabel[index].setText("" + cardRemain[index]);
			if (cardRemain[index] < 10) {
				cardRemainLabel[index].setPosition(368, 30);
			}
			for (int i = 0; i < cards.size(); i++) {
				Entity e = EntityFactory.createCard(world, 340, 0,
						cards.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_DANH);
				PositionComponent p = e.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[2] * 20
						+ 305 - p.x, 125 - p.y, 0, 0, 0.08f, 0.08f,
						TLenConstants.TWEENING1, TLenConstants.TWEENING1);
				e.addToWorld();
				cardFight.put(cards.get(i), e);
				soBaiDanh[2]++;
			}
		} else if (index == 3) {
			cardRemain[index] = cardRemain[index] - cards.size();
			cardRemainLabel[index].setText("" + cardRemain[index]);
			if (cardRemain[index] < 10) {
				cardRemainLabel[index].setPosition(135, 230);
			}
			for (int i = 0; i < cards.size(); i++) {
				Entity e = EntityFactory.createCard(world, 95, 195,
						cards.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_DANH);
				PositionComponent p = e.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[3] * 20
						+ 180 - p.x, 195 - p.y, 0, 0, 0.08f, 0.08f,
						TLenConstants.TWEENING1, TLenConstants.TWEENING1);
				e.addToWorld();
				cardFight.put(cards.get(i), e);
				soBaiDanh[3]++;
			}

		}
		// An emptied hand loses its label and pile card.
		if (cardRemain[index] == 0) {
			cardRemainLabel[index].setVisible(false);
			if (charCard[index] != null) {
				charCard[index].deleteFromWorld();
				charCard[index] = null;
			}
		}
	}

	/**
	 * Disables the play button, then, if the new turn's seat has a user, stops every timer, starts
	 * the new one and records the turn. On this client's own turn canSkip 1 means there is a lead
	 * to beat: skip is enabled and a suggestion computed; otherwise the lead is cleared for a free
	 * play. Play is enabled either way.
	 */
	private void nextTurn(int newTurn, int canSkip) {
		danhButton.setColor(1, 1, 1, 0.2f);

		if (users[newTurn] != null) {
			for (int i = 0; i < 4; i++)
				setTimerToPlayer(i, 0);

			setTimerToPlayer(newTurn, playingDuration);
			this.turn = newTurn;
			if (this.seat == newTurn) {
				if (canSkip == 1) {
					boluotButton.setColor(1, 1, 1, 1);
					suggestionCard(listFightCard);
				} else {
					listFightCard.clear();
					showSuggestFight();
				}
				danhButton.setColor(1, 1, 1, 1);
			}
		}

	}

	/**
	 * Deletes a hand card's entity and forgets its value; unknown values are ignored.
	 */
	private void deleteCard(int value) {

		if (cardByValue.get(value) != null) {
			cardByValue.get(value).deleteFromWorld();
			cardByValue.remove(value);
		}
	}

	/**
	 * Places the skip bubble 20 px below the player, or 100 px above for slot 2 at the bottom
	 * edge, then fades and pops it in, holds 2 s, fades it out and scales it back to 0 with
	 * scaleBy(-1, -1) so the next show starts from 0.
	 */
	private void showBoluot(int seat) {
		int index = (seat - caculateSeat + 4) % 4;
		float x, y;
		if (users[seat] != null)
			if (users[seat].getComponent(PositionComponent.class) != null) {
				if (index == 2) {
					x = users[seat].getComponent(PositionComponent.class).x + 8;
					y = users[seat].getComponent(PositionComponent.class).y + 100;

				} else {
					x = users[seat].getComponent(PositionComponent.class).x + 8;
					y = users[seat].getComponent(PositionComponent.class).y - 20;
				}
				boluot.setPosition(x, y);
				boluot.clearActions();
				boluot.addAction(Actions.sequence(Actions.alpha(0),
						Actions.alpha(1f, 0.2f, Interpolation.fade),
						Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
						Actions.delay(2.0f), Actions.alpha(1),
						Actions.alpha(0, 0.3f, Interpolation.fade),
						Actions.scaleBy(-1, -1)));
			}
	}

	/**
	 * Same bubble sequence as showBoluot for the one-card notice, 16 px right of the player and
	 * held 4 s.
	 */
	private void showBao(int seat) {
		int index = (seat - caculateSeat + 4) % 4;
		float x, y;
		if (users[seat] != null)
			if (users[seat].getComponent(PositionComponent.class) != null) {
				if (index == 2) {
					x = users[seat].getComponent(PositionComponent.class).x + 16;
					y = users[seat].getComponent(PositionComponent.class).y + 100;

				} else {
					x = users[seat].getComponent(PositionComponent.class).x + 16;
					y = users[seat].getComponent(PositionComponent.class).y - 20;
				}
				baoTable.setPosition(x, y);
				baoTable.clearActions();
				baoTable.addAction(Actions.sequence(Actions.alpha(0),
						Actions.alpha(1f, 0.2f, Interpolation.fade),
						Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
						Actions.delay(4.0f), Actions.alpha(1),
						Actions.alpha(0, 0.3f, Interpolation.fade),
						Actions.scaleBy(-1, -1)));
			}
	}

	/**
	 * Opens the cancel bubble of the seat's slot at a fixed spot; slot 0 uses (16, 318) when this
	 * client's seat is slot 0 and otherwise sits beside the top player. The bubble stays until
	 * inviHuySam hides it.
	 */
	private void showHuySam(int seat) {
		int index = (seat - caculateSeat + 4) % 4;
		float x = 0, y = 0;
		if (users[seat] != null)
			if (users[seat].getComponent(PositionComponent.class) != null) {
				if (index == 0) {
					if (this.seat == caculateSeat) {
						x = 16;
						y = 318;
					} else {
						x = TLenConstants.player_0_x + 6;
						y = 360;
					}
				} else if (index == 1) {
					x = 718;
					y = 180;
				} else if (index == 3) {
					x = 17;
					y = 180;
				} else if (index == 2) {
					x = TLenConstants.player_2_x + 66;
					y = 100;
				}
				huySamTable[index].setVisible(true);

				huySamTable[index].setPosition(x, y);
				huySamTable[index].clearActions();
				huySamTable[index].addAction(Actions.sequence(Actions.alpha(0),
						Actions.alpha(1f, 0.2f, Interpolation.fade),
						Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)));
			}
	}

	/**
	 * The argument is used directly as a slot index; callers loop it over 0 to 3.
	 */
	private void inviHuySam(int seat) {
		huySamTable[seat].setVisible(false);
	}

	/**
	 * Moves the single declaration bubble to the seat's slot and shows it for 2 s, so a later call
	 * replaces an earlier one.
	 */
	private void showBaoSam(int seat) {
		int index = (seat - caculateSeat + 4) % 4;
		float x = 0, y = 0;
		if (users[seat] != null)
			if (users[seat].getComponent(PositionComponent.class) != null) {
				if (index == 0) {
					if (this.seat == caculateSeat) {
						x = 16;
						y = 318;
					} else {
						x = TLenConstants.player_0_x + 6;
						y = 360;
					}
				} else if (index == 1) {
					x = 710;
					y = 180;
				} else if (index == 3) {
					x = 20;
					y = 180;
				} else if (index == 2) {
					x = TLenConstants.player_2_x + 6;
					y = 100;
				}
				baoSamTable.setPosition(x, y);
				baoSamTable.clearActions();
				baoSamTable.addAction(Actions.sequence(Actions.alpha(0),
						Actions.alpha(1f, 0.2f, Interpolation.fade),
						Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
						Actions.delay(2.0f), Actions.alpha(1),
						Actions.alpha(0, 0.3f, Interpolation.fade),
						Actions.scaleBy(-1, -1)));
			}
	}

	/**
	 * Transform must be on for the table's scale to take effect when drawn; it starts at scale 0
	 * with its origin at the label's centre, so pop-ins grow from the middle.
	 */
	private void createBoluotTable() {
		Label.LabelStyle style = new Label.LabelStyle();
		boluot = new Table();
		boluot.setTransform(true);
		Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.BLACK);
		labelStyle.background = new NinePatchDrawable(
				loader.assignPatch("white_patch"));
		Label boluotLabel = new Label("Bỏ lượt", labelStyle);
		boluot.addActor(boluotLabel);
		boluot.setScale(0);
		boluot.setOrigin(boluotLabel.getWidth() / 2,
				boluotLabel.getHeight() / 2);
		frontStage.addActor(boluot);
	}

	private void createBaoTable() {
		Label.LabelStyle style = new Label.LabelStyle();
		baoTable = new Table();
		baoTable.setTransform(true);
		Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.BLACK);
		labelStyle.background = new NinePatchDrawable(
				loader.assignPatch("white_patch"));
		Label boluotLabel = new Label("Báo 1", labelStyle);
		baoTable.addActor(boluotLabel);
		baoTable.setScale(0);
		baoTable.setOrigin(boluotLabel.getWidth() / 2,
				boluotLabel.getHeight() / 2);
		frontStage.addActor(baoTable);
	}

	private void createHuySamTable() {
		Label.LabelStyle style = new Label.LabelStyle();
		Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.BLACK);
		labelStyle.background = new NinePatchDrawable(
				loader.assignPatch("white_patch"));
		for (int i = 0; i < 4; i++) {
			// Each slot gets its own label and table, unlike the single shared skip, notify and
			// declaration bubbles.
			Label boluotLabel = new Label("Hủy sâm", labelStyle);
			huySamTable[i] = new Table();
			huySamTable[i].setTransform(true);
			huySamTable[i].addActor(boluotLabel);
			huySamTable[i].setScale(0);
			huySamTable[i].setOrigin(boluotLabel.getWidth() / 2,
					boluotLabel.getHeight() / 2);
			frontStage.addActor(huySamTable[i]);

		}

	}

	/**
	 * Empty transformable tables at scale 0, one per slot, filled later by showCountCard.
	 */
	private void createCountCardTable() {
		for (int i = 0; i < 4; i++) {
			countCard[i] = new Table();
			countCard[i].setTransform(true);
			countCard[i].setScale(0);
			frontStage.addActor(countCard[i]);
		}

	}

	private void createBaoSamTable() {
		Label.LabelStyle style = new Label.LabelStyle();
		baoSamTable = new Table();
		baoSamTable.setTransform(true);
		Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.BLACK);
		labelStyle.background = new NinePatchDrawable(
				loader.assignPatch("white_patch"));
		Label baoSamLabel = new Label("Báo sâm", labelStyle);
		baoSamTable.addActor(baoSamLabel);
		baoSamTable.setScale(0);
		baoSamTable.setOrigin(baoSamLabel.getWidth() / 2,
				baoSamLabel.getHeight() / 2);
		frontStage.addActor(baoSamTable);
	}

	/**
	 * Finds a play from the hand that beats the lead cardsFight, chosen by the lead's size and
	 * shape, and stores it in resultSuggest; when none is found the hint arrow starts bobbing.
	 * Either way showSuggest then installs the click observer.
	 */
	private void suggestionCard(List<Integer> cardsFight) {
		List<Integer> resultSuggets = new ArrayList<Integer>();
		switch (cardsFight.size()) {
		case 1:
			// Single card: a lead of rank 0 is answered with the first rank 1 card, a lead of rank
			// 1 with a four of a kind or the pairs-in-a-row check, any other rank with the
			// cheapest higher card.
			switch (cardsFight.get(0) % 13) {
			case 0:
				for (int i = 0; i < cardRemainEntity.size(); i++) {
					if (cardRemainEntity.get(i) % 13 == 1) {
						resultSuggets.add(cardRemainEntity.get(i));
						break;
					}
				}
				break;
			case 1:
				if (checkTuquy(-1, false) != null) {
					resultSuggets = checkTuquy(-1, false);
				} else {
					if (checkDoiThong(3, 4) != null) {
						resultSuggets = checkDoiThong(3, 4);
					}
				}
				break;
			default:
				// 77 marks that no card has been picked yet
				int tempResult = 77;
				// Keeps the lowest ordinary rank above the lead; rank 0 is taken only if no such
				// card exists, and rank 1 only if nothing else is. Example: lead rank 5 with hand
				// ranks 7, 9 and 0 picks the 7.
				for (int i = 0; i < cardRemainEntity.size(); i++) {
					if (cardRemainEntity.get(i) % 13 == 1) {
						if (tempResult == 77)
							tempResult = cardRemainEntity.get(i);
						continue;
					} else if (cardRemainEntity.get(i) % 13 == 0) {
						if (tempResult == 77 || tempResult % 13 == 1)
							tempResult = cardRemainEntity.get(i);
						continue;
					} else if (cardRemainEntity.get(i) % 13 > cardsFight.get(0)
							% 13) {
						if (tempResult == 77) {
							tempResult = cardRemainEntity.get(i);
							continue;
						} else if (tempResult % 13 == 0
								|| tempResult % 13 == 1) {
							tempResult = cardRemainEntity.get(i);
							continue;
						} else if (tempResult % 13 > cardRemainEntity.get(i)
								% 13) {
							tempResult = cardRemainEntity.get(i);
							continue;
						}

					}
				}
				// No card was picked, so nothing is suggested.
				if (tempResult != 77)
					resultSuggets.add(tempResult);
				break;
			}
			break;
		case 2:
			// Pair: a pair of rank 1 is answered with a four of a kind or the pairs-in-a-row
			// check, any other pair with checkDoi.
			switch (cardsFight.get(0) % 13) {
			case 1:
				if (checkTuquy(-1, false) != null) {
					resultSuggets = checkTuquy(-1, false);
				} else {
					if (checkDoiThong(4, 6) != null) {
						resultSuggets = checkDoiThong(4, 6);

					}
				}
				break;
			default:
				resultSuggets = checkDoi(cardsFight.get(0) % 13);
			}
			break;
		case 3:
			// Three cards: equal first two ranks mean a triple; otherwise a run of three from the
			// first lead rank.
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13)
				resultSuggets = checkVenh3(cardsFight.get(0) % 13);
			else
				resultSuggets = checkDay(3, cardsFight.get(0) % 13,
						cardsFight.get(2) % 13);
			break;
		case 4:
			// Four cards: a four of a kind is answered by a higher one or checkDoiThong; a
			// four-card run by checkDay.
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
				if (checkTuquy(cardsFight.get(0) % 13, false) != null) {
					resultSuggets = checkTuquy(cardsFight.get(0) % 13, false);
				} else {
					resultSuggets = checkDoiThong(4, 5);
				}
			} else {
				resultSuggets = checkDay(4, cardsFight.get(0) % 13,
						cardsFight.get(3) % 13);
			}
			break;
		case 6:
			// Six cards led with a pair first are answered by a four of a kind or checkDoiThong,
			// otherwise as a six-card run.
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
				if (checkTuquy(-1, false) != null) {
					resultSuggets = checkTuquy(-1, false);
				} else {
					if (checkDoiThong(3, cardsFight.get(5) % 13) != null) {
						resultSuggets = checkDoiThong(3,
								cardsFight.get(5) % 13);
					} else {
						resultSuggets = checkDoiThong(4, 5);
					}
				}
			} else {
				resultSuggets = checkDay(6, cardsFight.get(0) % 13,
						cardsFight.get(5) % 13);
			}
			break;
		case 8:
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
				resultSuggets = checkDoiThong(4, cardsFight.get(7) % 13);
			} else {
				resultSuggets = checkDay(8, cardsFight.get(0) % 13,
						cardsFight.get(7) % 13);
			}
			break;

		default:
			// Any other length is treated as a run of the same length above the first lead rank.
			if (cardsFight.size() > 0)
				resultSuggets = checkDay(cardsFight.size(),
						cardsFight.get(0) % 13,
						cardsFight.get(cardsFight.size() - 1) % 13);
			break;
		}
		if (resultSuggets != null && resultSuggets.size() > 0) {
			resultSuggest = resultSuggets;
		} else {
			// No answer: the arrow bobs 10 px at (65, 405) until something hides it.
			arrow.setVisible(true);
			arrow.setPosition(65, 405);
			arrow.clearActions();
			arrow.addAction(Actions.forever(Actions.sequence(
					Actions.moveTo(arrow.getX(), arrow.getY() + 10, 0.15f),
					Actions.delay(0.1f), Actions.moveTo(arrow.getX(),
							arrow.getY(), 0.15f), Actions.delay(0.1f))));
		}
		showSuggest();
	}


    // check tứ quý
    private List<Integer> checkTuquy(int cardMask, boolean standardCard) {
        // Looks for four cards of one rank; counting only from i onward, the first card of a rank
        // sees all four. cardMask -1 returns the first such set; with standardCard false a set of
        // rank 0, rank 1 or above cardMask is returned, with true only a set of rank cardMask.
        // Null when the hand has fewer than four cards or nothing qualifies.
        List<Integer> resultCheckCards = new ArrayList<Integer>();
        int so = -1;
        int countTuQuy;
        if (cardRemainEntity.size() >= 4)
            for (int i = 0; i < cardRemainEntity.size() - 1; i++) {
                if (resultCheckCards != null && resultCheckCards.size() > 0)
                    resultCheckCards.clear();
                countTuQuy = 1;
                for (int j = i + 1; j < cardRemainEntity.size(); j++)
                    if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13)
                        countTuQuy++;
                if (countTuQuy == 4)
                    if (cardMask == so) {
                        resultCheckCards.add(cardRemainEntity.get(i));
                        for (int j = i + 1; j < cardRemainEntity.size(); j++)
                            if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13)
                                resultCheckCards.add(cardRemainEntity.get(j));
                        return resultCheckCards;
                    } else if (!standardCard) {
                        resultCheckCards.add(cardRemainEntity.get(i));
                        // A set that does not qualify leaves one stray value in resultCheckCards,
                        // which the next iteration clears.
                        if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0 || cardRemainEntity.get(i) % 13 > cardMask) {
                            for (int j = i + 1; j < cardRemainEntity.size(); j++)
                                if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13)
                                    resultCheckCards.add(cardRemainEntity.get(j));
                            return resultCheckCards;
                        }
                    } else if (standardCard) {
                        resultCheckCards.add(cardRemainEntity.get(i));
                        if (cardRemainEntity.get(i) % 13 == cardMask) {
                            for (int j = i + 1; j < cardRemainEntity.size(); j++)
                                if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13)
                                    resultCheckCards.add(cardRemainEntity.get(j));
                            return resultCheckCards;
                        }
                    }

            }
        return null;
    }

    //check đôi thông
    private List<Integer> checkDoiThong(int typeMask, int cardMax) {
        return null;
    }

    //check vênh 3
    private List<Integer> checkVenh3(int minCard) {
        // Returns three cards of one rank that beat a triple of rank minCard: nothing beats rank
        // 1, only rank 1 beats rank 0, otherwise rank 0, 1 or above minCard. With the hand in
        // sortListCard order ordinary ranks come first, so the lowest qualifying triple is found
        // first. Null when none exists.
        List<Integer> resultCheckCards = new ArrayList<Integer>();
        int so = 0;
        int so1 = 1;
        if (cardRemainEntity.size() >= 3)
            for (int i = 0; i < cardRemainEntity.size(); i++) {
                if (resultCheckCards.size() > 0) resultCheckCards.clear();
                if (minCard == so1)
                    return null;
                if (minCard == so) {
                    if (cardRemainEntity.get(i) % 13 == 1) {
                        resultCheckCards.add(cardRemainEntity.get(i));
                        for (int j = 0; j < cardRemainEntity.size(); j++) {
                            if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13 && j != i)
                                resultCheckCards.add(cardRemainEntity.get(j));

                            if (resultCheckCards.size() == 3)
                                return resultCheckCards;
                        }
                    }
                } else {
                    if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0 || cardRemainEntity.get(i) % 13 > minCard) {
                        resultCheckCards.add(cardRemainEntity.get(i));
                        for (int j = 0; j < cardRemainEntity.size(); j++) {
                            if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13 && j != i)
                                resultCheckCards.add(cardRemainEntity.get(j));

                            if (resultCheckCards.size() == 3)
                                return resultCheckCards;
                        }
                    }
                }
            }

        return null;
    }

    // check đôi
    private List<Integer> checkDoi(int minCard) {
        // Same rules as checkVenh3 for pairs: nothing beats a pair of rank 1, only two rank 1
        // cards beat rank 0, otherwise the first pair of rank 0, 1 or above minCard. Example:
        // minCard 5 with hand ranks 4, 4, 7, 7 returns the two 7s.
        int so = 0;
        int so1 = 1;
        List<Integer> resultCheckCards = new ArrayList<Integer>();
        if (minCard == so1) {
            resultCheckCards = null;
        } else {
            if (minCard == so) {
                if (resultCheckCards != null && resultCheckCards.size() > 0)
                    resultCheckCards.clear();
                for (int i = 0; i < cardRemainEntity.size(); i++) {
                    if (cardRemainEntity.get(i) % 13 == 1) {
                        resultCheckCards.add(cardRemainEntity.get(i));
                        if (resultCheckCards.size() == 2) {
                            return resultCheckCards;

                        }
                    }
                }
            } else if (cardRemainEntity.size() >= 2) {
                for (int i = 0; i < cardRemainEntity.size() - 1; i++)
                    if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0 || cardRemainEntity.get(i) % 13 > minCard) {
                        if (resultCheckCards != null && resultCheckCards.size() > 0)
                            resultCheckCards.clear();
                        resultCheckCards.add(cardRemainEntity.get(i));
                        for (int j = 0; j < cardRemainEntity.size(); j++)
                            if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13 && i != j)
                                if (cardRemainEntity.get(i) % 13 == 0 || cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 > minCard) {
                                    resultCheckCards.add(cardRemainEntity.get(j));
                                    return resultCheckCards;
                                }
                    }
            }
            // Reached when no pair qualified, including the rank 0 case with fewer than two rank 1
            // cards.
            resultCheckCards = null;
        }
        return resultCheckCards;
    }


    // check dãy
    private List<Integer> checkDay(int dayArrays, int cardMask, int cardMax) {
        // Builds a run of dayArrays cards starting above cardMask. For each start card it scans
        // the hand once, skipping rank 1 and appending a card whose rank follows the last one, or
        // a rank 0 after rank 12; the hand's sorted order makes one pass enough. Example: cardMask
        // 3 with hand ranks 4, 5, 6, 7 and length 3 returns 4, 5, 6.
        List<Integer> resultCheckCards = new ArrayList<Integer>();
        if (cardRemainEntity.size() >= dayArrays)
            for (int i = 0; i < cardRemainEntity.size(); i++) {
                if (resultCheckCards != null && resultCheckCards.size() > 0)
                    resultCheckCards.clear();
                if (cardRemainEntity.get(i) % 13 > cardMask) {
                    resultCheckCards.add(cardRemainEntity.get(i));
                    for (int j = 0; j < cardRemainEntity.size(); j++)
                        if (cardRemainEntity.get(j) % 13 != 1) {
                            if (i != j) {
                                // A second card of the same rank does not follow the last rank, so
                                // duplicates are skipped.
                                if (cardRemainEntity.get(j) % 13 == 0 && resultCheckCards.get(resultCheckCards.size() - 1) % 13 == 12)
                                    resultCheckCards.add(cardRemainEntity.get(j));
                                else if (resultCheckCards.get(resultCheckCards.size() - 1) % 13 + 1 == cardRemainEntity.get(j) % 13)
                                    resultCheckCards.add(cardRemainEntity.get(j));
                            }
                            if (resultCheckCards.size() == dayArrays)
                                return resultCheckCards;
                        }

                }
            }

        return null;
    }

    private List<Integer> checkDoiThong(List<Integer> selectedCards) {
        return null;
    }

    //check vênh 3
    private List<Integer> checkVenh3(List<Integer> selectedCards) {
        // Completes a triple from one or two selected cards of the same rank with other hand cards
        // of that rank, keeping the selection first. Example: selected value 5 with values 18 and
        // 31 in the hand gives 5, 18, 31. Null when three cannot be reached or the selection has
        // another size.
        List<Integer> resultSugest = new ArrayList<Integer>();
        for (int i = 0; i < selectedCards.size(); i++)
            resultSugest.add(selectedCards.get(i));
        if (selectedCards.size() == 1) {
            for (int i = 0; i < cardRemainEntity.size(); i++) {
                if (cardRemainEntity.get(i) % 13 == selectedCards.get(0) % 13 && cardRemainEntity.get(i) != selectedCards.get(0)) {
                    resultSugest.add(cardRemainEntity.get(i));
                }
                if (resultSugest.size() == 3)
                    return resultSugest;
            }
        }
        if (selectedCards.size() == 2) {
            for (int i = 0; i < cardRemainEntity.size(); i++) {
                if (cardRemainEntity.get(i) % 13 == selectedCards.get(0) % 13 && cardRemainEntity.get(i) != selectedCards.get(0) && cardRemainEntity.get(i) != selectedCards.get(1)) {
                    resultSugest.add(cardRemainEntity.get(i));
                    if (resultSugest.size() == 3)
                        return resultSugest;
                }
            }
        }
        return null;
    }

    /**
     * Pairs the first selected card with the first hand card of the same rank and a different
     * suit; null if there is none. The selection must not be empty.
     */
    private List<Integer> checkDoi(List<Integer> selectedCards) {
        List<Integer> resultSugest = new ArrayList<Integer>();
        resultSugest.add(selectedCards.get(0));
        for (int i = 0; i < cardRemainEntity.size(); i++)
            if (cardRemainEntity.get(i) % 13 == selectedCards.get(0) % 13)
                if (cardRemainEntity.get(i) / 13 != selectedCards.get(0) / 13) {
                    resultSugest.add(cardRemainEntity.get(i));
                    return resultSugest;
                }
        resultSugest = null;
        return resultSugest;
    }

    //	 check dãy
    private List<Integer> checkDay(List<Integer> selectedCards, int dayArrays, int cardNew) {
        // Grows the selection into a run. The selection is sorted by raw rank and must already be
        // consecutive; then hand cards are added one at a time at either end, re-sorting after
        // each, until the length reaches dayArrays. The clicked card cardNew steers the direction:
        // as the lowest card the run grows down, as the highest it grows up. dayArrays -1 accepts
        // any run of three or more.
        List<Integer> resultSugest = new ArrayList<Integer>();
        List<Integer> temp = sortDay(selectedCards);
        for (int i = 0; i < temp.size(); i++)
            resultSugest.add(temp.get(i));
        // A selection with a gap is rejected, e.g. ranks 4 and 6 give null.
        for (int i = 0; i < resultSugest.size() - 1; i++)
            if (Math.abs(resultSugest.get(i) % 13 - resultSugest.get(i + 1) % 13) != 1)
                return null;
        if (Math.abs(resultSugest.get(resultSugest.size() - 1) % 13 - resultSugest.get(0) % 13) == 12) {
            if (resultSugest.size() >= 3 && dayArrays == -1 || resultSugest.size() == dayArrays)
                return resultSugest;
        }
        if (temp.size() == 2 && dayArrays == 3) {
            if (Math.abs(resultSugest.get(0) % 13 - resultSugest.get(1) % 13) == 12) {
                for (int i = 0; i < cardRemainEntity.size(); i++) {
                    if (cardRemainEntity.get(i) % 13 == 11) {
                        resultSugest.add(cardRemainEntity.get(i));
                        return resultSugest;
                    }
                }
            }
        }
        // Worked case: selected rank 5 (the clicked card), hand ranks 3 to 8, length 3. Rank 4 is
        // added below, giving 4, 5; rank 5 matches the last rank and is skipped; the clicked card
        // is now the highest, so rank 6 is added above and 4, 5, 6 is returned.
        for (int i = 0; i < cardRemainEntity.size(); i++) {
            if (cardRemainEntity.get(i) % 13 != resultSugest.get(resultSugest.size() - 1) % 13) {
                if (cardRemainEntity.get(i) % 13 == 0 && resultSugest.get(resultSugest.size() - 1) % 13 == 12)         // th1 thêm A vào dãy cuối
                {
                    if (resultSugest.get(0) % 13 != 0)
                        resultSugest.add(cardRemainEntity.get(i));
                } else {                                                                                                // th3 thêm búa ở đầu dãy
                    if (cardNew == resultSugest.get(0) && resultSugest.size() > 1) {
                        if (resultSugest.get(0) % 13 - 1 == cardRemainEntity.get(i) % 13)
                            resultSugest.add(cardRemainEntity.get(i));
                    } else if (cardNew == resultSugest.get(resultSugest.size() - 1) && resultSugest.size() > 1) {
                        if (resultSugest.get(resultSugest.size() - 1) % 13 + 1 == cardRemainEntity.get(i) % 13)
                            resultSugest.add(cardRemainEntity.get(i));
                    } else {              //th2 thêm bình thường
                        if (resultSugest.get(resultSugest.size() - 1) % 13 + 1 == cardRemainEntity.get(i) % 13 ||
                                resultSugest.get(0) % 13 - 1 == cardRemainEntity.get(i) % 13)
                            resultSugest.add(cardRemainEntity.get(i));
                    }
                }
                temp = sortDay(resultSugest);
                resultSugest = temp;
                if (resultSugest.size() == dayArrays)
                    return resultSugest;
                // When the run's lowest raw rank is 1, the first rank 0 card in the hand is
                // appended as well.
                if (resultSugest.get(0) % 13 == 1) {
                    for (int j = 0; j < cardRemainEntity.size(); j++)
                        if (cardRemainEntity.get(j) % 13 == 0) {
                            resultSugest.add(cardRemainEntity.get(j));
                            break;
                        }
                }
                temp = sortDay(resultSugest);
                resultSugest = temp;
                if (resultSugest.size() == dayArrays)
                    return resultSugest;
            }
        }
        // An open length (-1) accepts whatever run of three or more was built; a fixed length that
        // was not reached gives null.
        return dayArrays == -1 && resultSugest.size() >= 3 ? resultSugest : null;
    }

    /**
     * Returns whether adding cardNew leaves the selection a valid shape. With more than three
     * mixed cards, clicking a second card of a rank already held may instead drop that duplicate
     * and return true. Otherwise two cards must be equal, adjacent or ranks 0 and 12; three, four
     * and six or more cards get shape checks against the lead; failing those, the sorted selection
     * must form a run. Zero or one card is accepted.
     */
    private boolean testSelectedCard(List<Integer> selectedCard, int cardNew) {
        boolean isAddCard = true;
        final int cardVenh3 = 3;
        boolean checkChot = true;
        int numberCard = selectedCard.size();
        if (numberCard > 1) {
            List<Integer> result = sortListCard(selectedCard);
            if (numberCard > cardVenh3 && result.get(0) % 13 != result.get(numberCard - 1) % 13) {
                for (int i = 0; i < numberCard; i++)
                    if (cardNew % 13 == result.get(i) % 13 && cardNew != result.get(i)) {
                        if (cardNew % 13 == result.get(0) % 13) {
                            if (result.get(numberCard - 1) % 13 != result.get(numberCard - 2) % 13)
                                isAddCard = true;
                            else isAddCard = false;
                        } else if (cardNew % 13 == result.get(numberCard - 1) % 13) {
                            if (result.get(0) % 13 != result.get(1) % 13)
                                isAddCard = true;
                            else isAddCard = false;
                        } else if (result.get(0) % 13 != result.get(1) % 13 && result.get(numberCard - 1) % 13 != result.get(numberCard - 2) % 13)
                            isAddCard = true;
                        else isAddCard = false;
                        if (isAddCard) {
                            List<Integer> temp = new ArrayList<Integer>();
                            temp = cardHandlerSystem.getSelectedCards();
                            // The duplicate value is taken out of the sorted copy, the handler's
                            // selection is replaced with that copy and notSuggest is set.
                            result.remove(result.get(i));
                            cardHandlerSystem.unselectCards(temp);
                            cardHandlerSystem.selectCards(result);
                            notSuggest = true;
                            return true;
                        }
                    }
            }
            switch (numberCard) {
                // Example: ranks 12 and 0 pass through the difference of 12.
                case 2:
                    return result.get(0) % 13 == result.get(1) % 13
                            || Math.abs(result.get(0) % 13 - result.get(1) % 13) == 1
                            || Math.abs(result.get(0) % 13 - result.get(1) % 13) == 12;
                case cardVenh3:
                    // Three cards are checked here only when the lead is empty or has three or
                    // more cards and the first two ranks match.
                    if ((listFightCard.size() < 3 && listFightCard.size() != 0) || result.get(0) % 13 != result.get(1) % 13) {
                        break;
                    } else {
                        if (result.get(2) % 13 == result.get(1) % 13)     //th ve 3 so nhau(3 đinh)
                            return true;
                        else if (result.get(2) % 13 - 1 == result.get(1) % 13 && result.get(2) % 13 != 1)    //ve 3 canh
                            return true;
                    }
                    break;
                case 4:
                    // A four of a kind is allowed on a free lead, on a single rank 1 lead, or on a
                    // lead of four or more cards.
                    if (((listFightCard.size() == 1 && listFightCard.get(0) % 13 == 1) || listFightCard.size() >= 4 || listFightCard.size() == 0)
                            && result.get(0) % 13 == result.get(1) % 13 && result.get(2) % 13 == result.get(1) % 13
                            && result.get(2) % 13 == result.get(3) % 13)             //th tứ quý (chặt heo)
                        return true;
                    break;
                default:
                    // Six or more cards: with an odd count, if ranks 1 and 2 match cardNew must be
                    // one rank below them, and if ranks 0 and 1 match it must be one above the
                    // second-to-last rank or rank 0 after 12; with an even count it must match the
                    // second or the second-to-last rank.
                    if (numberCard >= 6) {
                        if (numberCard % 2 == 1) {
                            if (result.get(1) % 13 == result.get(2) % 13) {
                                if (cardNew % 13 == result.get(1) % 13 - 1)
                                    return true;
                            } else if (result.get(1) % 13 == result.get(0) % 13) {
                                if (cardNew % 13 == result.get(numberCard - 2) % 13 + 1 || (cardNew % 13 == 0 && result.get(numberCard - 2) % 13 == 12))
                                    return true;
                            }
                        } else {
                            if (cardNew % 13 == result.get(1) % 13 || cardNew % 13 == result.get(numberCard - 2) % 13)
                                return true;
                        }
                    }
                    break;
            }
            // Run check on the sortListCard order, which puts ranks 0 and 1 last, allowed only for
            // a free lead or a lead at least as long. A final rank 0 needs rank 12 before it and
            // steps of 1 before that; a final ordinary rank needs steps of 1 throughout; a final
            // rank 1 has its steps checked only when the run starts at rank 2. Example: ranks 10,
            // 11, 12, 0 pass.
            if ((listFightCard.size() >= numberCard) || listFightCard.size() == 0) {
                if (result.get(numberCard - 1) % 13 == 0) {
                    if (result.get(numberCard - 2) % 13 == 12) {
                        for (int i = 1; i < result.size() - 1; i++) {
                            int a = result.get(i) % 13 - result.get(i - 1) % 13;
                            if (a != 1) {
                                checkChot = false;
                                break;
                            }
                        }
                    } else {
                        checkChot = false;
                    }
                } else if (result.get(numberCard - 1) % 13 != 1) {
                    for (int i = 1; i < result.size(); i++) {
                        int a = result.get(i) % 13 - result.get(i - 1) % 13;
                        if (a != 1) {
                            checkChot = false;
                            break;
                        }
                    }
                } else {
                    if (result.get(numberCard - 2) % 13 != 0) {
                        if (result.get(0) % 13 == 2) {
                            for (int i = 1; i < result.size() - 1; i++) {
                                int a = result.get(i) % 13 - result.get(i - 1) % 13;
                                if (a != 1) {
                                    checkChot = false;
                                    break;
                                }
                            }
                        }
                    } else {
                        if (result.get(0) % 13 == 2) {
                            for (int i = 1; i < result.size() - 2; i++) {
                                int a = result.get(i) % 13 - result.get(i - 1) % 13;
                                if (a != 1) {
                                    checkChot = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                checkChot = false;
            }
        }
        return checkChot;
    }

    /**
     * Extends the current selection toward a play and selects the result in cardHandlerSystem; a
     * null result leaves the selection alone. With a lead, the lead's size decides the target
     * shape; without one, the selection's size does, each click growing a run by one card.
     */
    private void suggetsSelectedCard(List<Integer> selectedCard, int cardNew) {
        List<Integer> resultSugest = new ArrayList<Integer>();
        if (listFightCard.size() > 0 && selectedCard.size() > 0) {
            switch (listFightCard.size()) {
                case 1:
                    // Against a single rank 1 card, the selected card's rank is offered as a four
                    // of a kind.
                    if (listFightCard.get(0) % 13 == 1)
                        resultSugest = checkTuquy(selectedCard.get(0) % 13, true);
                    break;
                case 2:                //check đôi
                    if (selectedCard.size() == 1)
                        resultSugest = checkDoi(selectedCard);
                    break;
                case 3:                //check vênh 3
                    // Lead of three: equal first ranks ask for a triple, rising ranks for a run of
                    // three.
                    if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13)
                        resultSugest = checkVenh3(selectedCard);
                    else if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13 - 1)
                        resultSugest = checkDay(selectedCard, 3, cardNew);
                    break;
                case 4:
                    if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13)    // check tứ quý
                        resultSugest = checkTuquy(listFightCard.get(0) % 13, true);
                    else                                                                //check 4 dãy
                        if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13 - 1)
                            resultSugest = checkDay(selectedCard, 4, cardNew);
                    break;
                case 6:
                case 8:
                    // Six or eight card leads react only once two cards are selected: a pair
                    // starts the pairs-in-a-row check, adjacent ranks a run of the lead's length.
                    if (selectedCard.size() == 2) {
                        if (selectedCard.get(0) % 13 == selectedCard.get(1) % 13) // check đôi thông
                            resultSugest = checkDoiThong(selectedCard);
                        else                                                        // check dãy
                            if (selectedCard.get(0) % 13 == selectedCard.get(1) % 13 - 1)
                                resultSugest = checkDay(selectedCard, listFightCard.size(), cardNew);
                    }
                    break;
                default:                                                            //check dãy
                    resultSugest = checkDay(selectedCard, listFightCard.size(), cardNew);
                    break;
            }

        } else if (selectedCard.size() > 1) {
            // No lead: two equal cards suggest a triple, two adjacent ones (or ranks 0 and 12) a
            // run of three.
            switch (selectedCard.size()) {
                case 2:                  // check vênh 3
                    if (selectedCard.get(0) % 13 == selectedCard.get(1) % 13)
                        resultSugest = checkVenh3(selectedCard);
                    else
                    {// vì khi chọn 2 búa  chọn ngược vẫn gợi ý 3 dãy nên check th abs =12
                        if (Math.abs(selectedCard.get(0) % 13 - selectedCard.get(1) % 13) == 1 || Math.abs(selectedCard.get(0) % 13 - selectedCard.get(1) % 13) == 12)
                            resultSugest = checkDay(selectedCard, 3, cardNew);
                    }
                    break;
                case 3:             // check đôi thông ban đầu và check dãy 4
                    // Three cards: a pair followed by the next rank goes to checkDoiThong, a plain
                    // pair to a four of that rank, and a rising run to four cards.
                    if (selectedCard.get(0) % 13 == selectedCard.get(1) % 13 && selectedCard.get(1) % 13 == selectedCard.get(2) % 13 - 1)
                        resultSugest = checkDoiThong(selectedCard);
                    else if (selectedCard.get(0) % 13 == selectedCard.get(1) % 13)
                        resultSugest = checkTuquy(selectedCard.get(0) % 13, true);
                    else {
                        List<Integer> temp = sortListCard(selectedCard);
                        if (temp.get(2) % 13 == temp.get(1) % 13 + 1)
                            resultSugest = checkDay(temp, 4, cardNew);
                    }
                    break;
                case 7:         // check đôi thông Lần 2 và check dãy 8
                    if (selectedCard.get(0) % 13 == selectedCard.get(1) % 13 && selectedCard.get(1) % 13 == selectedCard.get(2) % 13 - 1)
                        resultSugest = checkDoiThong(selectedCard);
                    else {
                        List<Integer> temp = sortListCard(selectedCard);
                        if (temp.get(2) % 13 == temp.get(1) % 13 + 1)
                            resultSugest = checkDay(temp, 8, cardNew);
                    }
                    break;
                // Longer selections ask for one more card, e.g. four selected cards ask for a run
                // of five.
                default: {    //  check dãy lần 3 trở đi
                    List<Integer> temp = sortListCard(selectedCard);
                    if (temp.get(2) % 13 == temp.get(1) % 13 + 1)
                        if (temp.size() > 0)
                            resultSugest = checkDay(temp, temp.size() + 1, cardNew);
                }
                break;
            }
        }
        if (resultSugest != null) {
            cardHandlerSystem.selectCards(resultSugest);
        }

    }

    /**
     * Replaces the click observer with one that passes each card click straight to
     * suggetsSelectedCard, with no stored suggestion; nothing is registered when the hand is
     * empty.
     */
    private void showSuggestFight() {
        if (cardObserver != null) {
            cardHandlerSystem.removeClickedObserver(cardObserver);
        }
        if (cardRemainEntity.size() > 0) {
            cardObserver = new SystemObserver() {
                @Override
                public void notify(Entity[] entities) {
                    // Only a CLICK on a card entity counts; other touch states are ignored.
                    if (entities != null && entities.length > 0) {
                        CardComponent cardComp = entities[0].getComponent(CardComponent.class);
                        TouchComponent tc = entities[0].getComponent(TouchComponent.class);
                        if (cardComp != null && tc.state == TouchComponent.State.CLICK) {
                            listCardSelected = cardHandlerSystem.getSelectedCards();
                            suggetsSelectedCard(listCardSelected, cardComp.mValue);
                        }
                    }
                }
            };
            cardHandlerSystem.registerClickedObserver(cardObserver);

        }
    }

	/**
	 * Picks a play for a free lead in order of preference: the first run of three or more from any
	 * card, then a triple, then a pair, then a single card. Returns null for an empty hand.
	 */
	private List<Integer> quickSelectCard() {
		List<Integer> list;
		if (cardRemainEntity.size() > 0) {
			list = new ArrayList<Integer>();
		} else {
			return null;
		}
		// 77 marks that no card has been picked yet
		int tempResult = 77;
		// checkDay is called once to test and again with cardNew -1 to build the returned run.
		for (int i = 0; i < cardRemainEntity.size(); i++) {
			list.clear();
			list.add(cardRemainEntity.get(i));
			if (checkDay(list, -1, cardRemainEntity.get(i)) != null) {
				return checkDay(list, -1, -1);
			}
		}
		for (int i = 0; i < cardRemainEntity.size(); i++) {
			list.clear();
			list.add(cardRemainEntity.get(i));
			if (checkVenh3(list) != null) {
				return checkVenh3(list);
			}
		}
		for (int i = 0; i < cardRemainEntity.size(); i++) {
			list.clear();
			list.add(cardRemainEntity.get(i));
			if (checkDoi(list) != null) {
				return checkDoi(list);
			}
		}
		// Single card: starting from the first hand card, a lower ordinary rank replaces it, an
		// equal rank replaces it only with a higher suit, rank 0 replaces only rank 1, and rank 1
		// replaces only a rank 1 of lower suit.
		for (int i = 0; i < cardRemainEntity.size(); i++) {
			if (tempResult == 77) {
				tempResult = cardRemainEntity.get(i);
			} else {
				if (cardRemainEntity.get(i) % 13 == 1) {
					if (tempResult % 13 == 1) {
						if (tempResult / 13 < cardRemainEntity.get(i) / 13) {
							tempResult = cardRemainEntity.get(i);
						}
					}
				} else if (cardRemainEntity.get(i) % 13 == 0) {
					if (tempResult % 13 == 1) {
						tempResult = cardRemainEntity.get(i);
					}
				} else if (cardRemainEntity.get(i) % 13 < tempResult % 13) {
					tempResult = cardRemainEntity.get(i);

				} else if (cardRemainEntity.get(i) % 13 == tempResult % 13) {
					if (cardRemainEntity.get(i) / 13 > tempResult / 13) {
						tempResult = cardRemainEntity.get(i);
					}
				}
			}
		}
		list.clear();
		list.add(tempResult);
		return list;
	}

	/**
	 * Replaces the click observer with one that first offers the stored suggestion: if every
	 * selected card belongs to resultSuggest, the whole suggestion is selected and the list
	 * emptied, so it is used once. An empty selection also passes this test. Otherwise the click
	 * goes to suggetsSelectedCard.
	 */
	private void showSuggest() {
		if (cardObserver != null) {
			cardHandlerSystem.removeClickedObserver(cardObserver);
		}
		if (cardRemainEntity.size() > 0) {
			cardObserver = new SystemObserver() {
				@Override
				public void notify(Entity[] value) {
					if (value != null && value.length > 0) {
						CardComponent card = value[0].getComponent(CardComponent.class);
						TouchComponent touch = value[0].getComponent(TouchComponent.class);
						if (card != null && touch.state == TouchComponent.State.CLICK) {
							listCardSelected = cardHandlerSystem.getSelectedCards();
							if (resultSuggest != null && resultSuggest.size() > 0) {
								int count = 0;
								for (int i = 0; i < listCardSelected.size(); i++) {
									if (resultSuggest.contains(listCardSelected.get(i))) {
										count++;
									}
								}
								if (count == listCardSelected.size()) {
									cardHandlerSystem.selectCards(resultSuggest);
									resultSuggest.clear();
									return;
								}
							}
							suggetsSelectedCard(listCardSelected, card.mValue);

						}
					}

				}
			};
			cardHandlerSystem.registerClickedObserver(cardObserver);
		}

	}

	/**
	 * Builds the result popup: board, grid, close button and three aligned columns (names, money,
	 * remarks) of four rows above a title row. It starts at scale 0 with origin (220, 166) and is
	 * centred for a 500 x 332 board.
	 */
	private void createResultTable() {
		resultTable = new Table();
		Image board = new Image(loader.assignRegion("board"));
		resultTable.addActor(board);
		Image grid = new Image(loader.assignRegion("tablenew2"));
		grid.setPosition(28, 80);
		resultTable.addActor(grid);

		TextureRegion upRegion = loader.assignRegion("close_messenger");
		okButton = new Button(new TextureRegionDrawable(upRegion), null);
		okButton.setPosition(board.getWidth() - okButton.getWidth() + 10, -5);
		okButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					okButton.setColor(0.8f, 0.8f, 0.8f, 1f);
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				okButton.setColor(1f, 1f, 1f, 1f);
				// Clearing first cancels the show timeline so a close during its 3 s delay is not
				// undone by the pop-in.
				resultTable.clearActions();
				resultTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
						Actions.alpha(0f, 0.6f, Interpolation.fade)));

			}
		});
		resultTable.addActor(okButton);

		Label.LabelStyle labelStyle = new Label.LabelStyle();
		float height = 60;
		float distanceY = 30;
		// Offset that centres a 60 px row on the font's cap height.
		float offsetY = (height - FontFactory.getFont14().getCapHeight()) / 2;
		labelStyle.font = FontFactory.getFont18();

		Table nameTable = new Table();
		// Align value 5 combines the libGDX Align bits center (1) and bottom (4).
		nameTable.align(5);
		nameTable.setBounds(45, 77 + offsetY, 144, 152);
		ten4 = new Label("", labelStyle);
		nameTable.add(ten4).padTop(distanceY);
		nameTable.row();
		ten3 = new Label("", labelStyle);
		nameTable.add(ten3).padTop(distanceY);
		nameTable.row();
		ten2 = new Label("", labelStyle);
		nameTable.add(ten2).padTop(distanceY);
		nameTable.row();
		ten1 = new Label("", labelStyle);
		nameTable.add(ten1).padTop(distanceY);
		nameTable.row();
		Label nameTableTitle = new Label("Người chơi", labelStyle);
		nameTable.add(nameTableTitle).padTop(distanceY);

		Table moneyTable = new Table();
		moneyTable.align(5);
		moneyTable.setBounds(190, 77 + offsetY, 80, 152);
		money4 = new Label("", labelStyle);
		moneyTable.add(money4).padTop(distanceY);
		moneyTable.row();
		money3 = new Label("", labelStyle);
		moneyTable.add(money3).padTop(distanceY);
		moneyTable.row();
		money2 = new Label("", labelStyle);
		moneyTable.add(money2).padTop(distanceY);
		moneyTable.row();
		money1 = new Label("", labelStyle);
		moneyTable.add(money1).padTop(distanceY);
		moneyTable.row();
		Label moneyLabelTitle = new Label("Tiền", labelStyle);
		moneyTable.add(moneyLabelTitle).padTop(distanceY);

		Table commentTable = new Table();
		commentTable.align(5);
		commentTable.setBounds(270, 77 + offsetY, 247, 152);
		comment4 = new Label("", labelStyle);
		commentTable.add(comment4).padTop(distanceY);
		commentTable.row();
		comment3 = new Label("", labelStyle);
		commentTable.add(comment3).padTop(distanceY);
		commentTable.row();
		comment2 = new Label("", labelStyle);
		commentTable.add(comment2).padTop(distanceY);
		commentTable.row();
		comment1 = new Label("", labelStyle);
		commentTable.add(comment1).padTop(distanceY);
		commentTable.row();
		Label commentLabelTitle = new Label("Ghi chú", labelStyle);
		commentTable.add(commentLabelTitle).padTop(distanceY);

		resultTable.addActor(nameTable);
		resultTable.addActor(moneyTable);
		resultTable.addActor(commentTable);

		frontStage.addActor(resultTable);

		resultTable.setPosition((Game.VIRTUAL_WIDTH - 500) / 2, (Game.VIRTUAL_HEIGHT - 332) / 2);
		resultTable.setTransform(true);
		resultTable.setScale(0f);
		resultTable.setOrigin(220, 166);
	}

	/**
	 * Empties all twelve result labels before a new set of rows is written.
	 */
	private void clearResultLabel() {
		ten1.setText("");
		ten2.setText("");
		ten3.setText("");
		ten4.setText("");

		comment1.setText("");
		comment2.setText("");
		comment3.setText("");
		comment4.setText("");
		money1.setText("");
		money2.setText("");
		money3.setText("");
		money4.setText("");
	}

	/**
	 * Writes one result row, the next free one by countSeat: shortened name, money change and a
	 * remark; rows for this client are yellow. Remarks: the fight-two penalty seat first; then a
	 * win, or a draw when the change is 0 and no notify penalty was set; otherwise the declaration
	 * penalty or the cards left with the penalised sets.
	 */
	private void showResultTable(UserComponent user, int seat, long money_change, int numbercardRemain,
			List<Integer> twoCard, List<Integer> threePair, List<Integer> fourKind, boolean isPenaltySam) {
		countSeat = countSeat + 1;
		String comment = new String();
		Color color = Color.WHITE;
		BitmapFont font = FontFactory.getFont18();
		if (seat == this.seat && this.seat != -1) {
			color = Color.YELLOW;
		}
		if (penalty_fight_two != -1 && seat == penalty_fight_two) {
			comment = "Thối 2 cuối";
		} else {
			if (money_change > 0) {
				if (isPenaltySam) {
					comment = "Thắng sâm";
				} else {
					comment = "Thắng";
				}
			} else if (money_change == 0 && penalty_notify_one == -1) {
				comment = "Hòa";
			} else {
				if (isPenaltySam) {
					comment = "Phạt sâm";
				} else {
					// Example: 3 cards left, two rank 1 cards and one four of a kind give "Còn 3
					// lá, thối 2 heo, thối 1 tứ quý".
					comment = "Còn " + numbercardRemain + " lá";
					if (twoCard != null && twoCard.size() > 0) {
						comment += ", thối " + twoCard.size() + " heo";
					}
					if (fourKind != null && fourKind.size() > 0) {
						// fourKind and threePair list cards, so their sizes are divided by 4 and
						// by 2 to count sets.
						comment += ", thối " + fourKind.size() / 4 + " tứ quý";
					}
					if (threePair != null && threePair.size() > 0) {
						comment += ", thối " + threePair.size() / 2 + " đôi thông";
					}
				}
			}
		}
		if (countSeat == 0) {
			ten1.setText(checkLengthOfString(user.name, font, 130));
			money1.setText("" + money_change);
			comment1.setText(comment);
			// Labels are packed after their text changes so the tables lay them out at their new
			// size.
			ten1.pack();
			money1.pack();
			comment1.pack();
			ten1.setColor(color);
			money1.setColor(color);
			comment1.setColor(color);
		} else if (countSeat == 1) {
			ten2.setText(checkLengthOfString(user.name, font, 130));
			money2.setText("" + money_change);
			comment2.setText(comment);
			ten2.pack();
			money2.pack();
			comment2.pack();
			ten2.setColor(color);
			money2.setColor(color);
			comment2.setColor(color);
		} else if (countSeat == 2) {
			ten3.setText(checkLengthOfString(user.name, font, 130));
			money3.setText("" + money_change);
			comment3.setText(comment);
			ten3.pack();
			money3.pack();
			comment3.pack();
			ten3.setColor(color);
			money3.setColor(color);
			comment3.setColor(color);
		} else if (countSeat == 3) {
			ten4.setText(checkLengthOfString(user.name, font, 130));
			money4.setText("" + money_change);
			comment4.setText(comment);
			ten4.pack();
			money4.pack();
			comment4.pack();
			ten4.setColor(color);
			money4.setColor(color);
			comment4.setColor(color);
		}
	}

	/**
	 * Cuts a name to fit width px, reserving the width of "..." and appending it when anything was
	 * cut. Example: with width 130 and "..." measuring 12 px, characters are kept while the prefix
	 * stays within 118 px.
	 */
	private String checkLengthOfString(String userName, BitmapFont font, float width) {
		char[] ch = userName.toCharArray();
		String result = "";
		String temp = "";
		float off = font.getBounds("...").width;
		for (int i = 0; i < ch.length; i++) {
			temp += ch[i];
			BitmapFont.TextBounds bound = font.getBounds(temp);
			if (bound.width > width - off) {
				break;
			}
			result += ch[i];
		}
		if (result.length() != userName.length()) {
			result += "...";
		}
		return result;
	}

	/**
	 * Shows one seat's normal result: stops its timer, sets its money, plays a win or loss effect
	 * sized for its slot, dims losers to 0.3 and floats the money change. For this client in slot
	 * 0 a centred large effect with a light or dark glow follows. Other seats' leftover cards are
	 * laid out at their slot with a count bubble.
	 */
	private void showResult(int seat, long deltaMoney, long total_money, List<Integer> listCardRemain, int typeLost,
			int penalty_notify_one) {
		arrow.setVisible(false);
		int index = (seat - caculateSeat + 4) % 4;
		cardRemainLabel[index].setVisible(false);
		if (charCard[index] != null) {
			charCard[index].deleteFromWorld();
			charCard[index] = null;
		}
		setTimerToPlayer(seat, 0);
		setMoneyToPlayer(seat, total_money);
		String name = "";
		int width = 0, height = 0;
		// The loss effect depends on typeLost 0 (all cards left) and on whether the seat is a
		// penalty seat; a change of 0 leaves the name empty and the size 0.
		if (deltaMoney > 0) {
			if (Config.SOUND) {
				winGame.play();
			}
			name = "thang_small";
			width = 120;
			height = 48;
		} else if (deltaMoney < 0) {
			if (typeLost == 0) {
				name = "thuacong_small";
				if (Config.SOUND) {
					lowestSound.play();
				}
				width = 80;
				height = 53;
			} else {
				if (penalty_notify_one == seat || penalty_fight_two == seat) {
					name = "den_lang_small";
					width = 70;
					height = 78;
				} else {
					name = "thua_small";
					width = 120;
					height = 48;
				}
				if (Config.SOUND) {
					lostGame.play();
				}
			}
		}
		if (users[seat] != null && deltaMoney < 0) {
			users[seat].getComponent(BrightnessComponent.class).value = 0.3f;
		}
		Entity e = createSmallEff(index, width, height, name, listCardRemain);
		AnimationComponent animation = e.getComponent(AnimationComponent.class);
		animation.mScale = 0f;
		EntityUtils.tweeningAnimation(e, animation.mScale, 1f, 0.f, 1f, EasingComponent.Type.EaseOutElastic);
		e.addToWorld();
		resultEntity.add(e);
		String value;
		if (deltaMoney > 0) {
			value = "+" + String.valueOf(deltaMoney);
		} else {
			value = String.valueOf(deltaMoney);
		}
		createNumberResult(index, deltaMoney, value);
		// Only a seated client whose seat is slot 0 gets the large effect, and only when its money
		// changed.
		if (index == 0 && deltaMoney != 0 && this.seat == caculateSeat) {
			if (deltaMoney > 0) {
				name = "thang";
				width = 231;
				height = 92;
			} else if (deltaMoney < 0) {
				if (typeLost == 0) {
					name = "thuacong_big";
					width = 356;
					height = 71;
				} else {
					if (seat == penalty_notify_one || penalty_fight_two == seat) {
						name = "den_lang_big";
						width = 340;
						height = 84;
					} else {
						name = "thua";
						width = 236;
						height = 94;
					}
				}
			}
			Entity en = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2
					- width / 2, Game.VIRTUAL_HEIGHT / 2
					- height / 2, name, 1,
					AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1f, 3f);
			AnimationComponent an = en.getComponent(AnimationComponent.class);
			an.mScale = 0f;
			EntityUtils.tweeningAnimation(en, an.mScale, 1f, 0.f, 1f, EasingComponent.Type.EaseOutElastic);
			en.addToWorld();
			resultEntity.add(en);
			Entity t = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2
					- 88, Game.VIRTUAL_HEIGHT / 2
					- 88, deltaMoney > 0 ? "light_back" : "dark_back", 1,
					AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1f, 3f);
			AnimationComponent a = t.getComponent(AnimationComponent.class);
			a.mScale = 0f;
			EntityUtils.tweeningAnimation(t, a.mScale, 1f, 0.f, 1f, EasingComponent.Type.EaseOutElastic);
			t.addToWorld();

		}
		// Leftover cards of other seats: slots 0 and 2 in a row running left 20 px per card from
		// the centre, slots 1 and 3 in a column 25 px apart starting at (13 - n) * 10 + 50.
		// Example: three cards at slot 1 sit at y 150, 175 and 200.
		if (listCardRemain.size() > 0) {
			if (seat != this.seat) {
				if (index == 0) {
					for (int i = 0; i < listCardRemain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 340, 425, listCardRemain.get(i), false, -1, 0.7f,
								CardComponent.Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 5 - i * 20 - p.x,
								425 - p.y - 37, 0, 0, 0.1f, 0.1f, EasingComponent.Type.Linear,
								EasingComponent.Type.Linear);
						EntityUtils.tweeningPosition(users[seat], p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 80 - p.x, 0, 0, 0,
								0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
						c.addToWorld();
					}
				} else if (index == 1) {
					for (int i = 0; i < listCardRemain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 650, 180, listCardRemain.get(i), false, -1, 0.7f,
								CardComponent.Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, 630 - p.x,
								i * 25 + ((13 - listCardRemain.size()) * 20 / 2 + 50 - p.y), 0, 0, 0.1f, 0.1f,
								EasingComponent.Type.Linear, EasingComponent.Type.Linear);
						c.addToWorld();
					}
				} else if (index == 2) {
					for (int i = 0; i < listCardRemain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 340, 5, listCardRemain.get(i), false, -1, 0.7f,
								CardComponent.Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 5 - i * 20 - p.x, -4 - p.y,
								0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
						EntityUtils.tweeningPosition(users[seat], p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 80 - p.x, 0, 0, 0,
								0.1f, 0.1f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
						c.addToWorld();
					}
				} else if (index == 3) {
					for (int i = 0; i < listCardRemain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 60, 180, listCardRemain.get(i), false, -1, 0.7f,
								CardComponent.Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, 90 - p.x,
								i * 25 + ((13 - listCardRemain.size()) * 20 / 2 + 50 - p.y), 0, 0, 0.1f, 0.1f,
								EasingComponent.Type.Linear, EasingComponent.Type.Linear);
						c.addToWorld();
					}
				}
				showCountCard(seat, listCardRemain.size());
			}

		}

	}

	/**
	 * Declaration variant of showResult with the declaration effects and dimming to 0.2; slot 0's
	 * leftover cards are shown only to a spectator.
	 */
	private void showResultSam(int seat, long deltaMoney, long total_money, List<Integer> list_card_remain) {

		arrow.setVisible(false);

		int index = ((seat - caculateSeat) + 4) % 4;

		cardRemainLabel[index].setVisible(false);
		if (charCard[index] != null) {
			charCard[index].deleteFromWorld();
			charCard[index] = null;
		}
		setTimerToPlayer(seat, 0);

		setMoneyToPlayer(seat, total_money);

		String name = "";
		int width = 0;
		int height = 0;
		if (deltaMoney > 0) {
			if (Config.SOUND) {
				winGame.play();
			}
			name = "thang_sam_small";
			width = 100;
			height = 70;

		} else if (deltaMoney < 0) {
			name = "thuasam_smallandroid";
			if (Config.SOUND) {
				lowestSound.play();
			}
			width = 72;
			height = 48;
		}
		if (users[seat] != null) {
			if (deltaMoney < 0) {
				users[seat].getComponent(BrightnessComponent.class).value = 0.2f;
			}
		}

		Entity e = createSmallEff(index, width, height, name, list_card_remain);
		AnimationComponent animation = e.getComponent(AnimationComponent.class);
		animation.mScale = 0;
		EntityUtils.tweeningAnimation(e, animation.mScale, 1, 0, 1.0f, Type.EaseOutElastic);
		e.addToWorld();
		resultEntity.add(e);

		String value;
		if (deltaMoney > 0) {
			value = "+" + String.valueOf(deltaMoney);
		} else {
			value = String.valueOf(deltaMoney);
		}
		createNumberResult(index, deltaMoney, value);

		if (index == 0 && deltaMoney != 0 && this.seat == caculateSeat) {
			if (deltaMoney > 0) {
				name = "thang_sam";
				width = 294;
				height = 70;
			} else if (deltaMoney < 0) {
				name = "thuasam";
				width = 329;
				height = 58;
			}

			Entity en = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - width / 2, Game.VIRTUAL_HEIGHT / 2 - height / 2, name, 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1f, 3f);
			AnimationComponent an = en.getComponent(AnimationComponent.class);
			an.mScale = 0;
			EntityUtils.tweeningAnimation(en, an.mScale, 1, 0, 1.0f, Type.EaseOutElastic);
			en.addToWorld();
			resultEntity.add(en);

			Entity t = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 88, Game.VIRTUAL_HEIGHT / 2 - 88, deltaMoney > 0 ? "light_back" : "dark_back", 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1f, 3f);
			AnimationComponent a = t.getComponent(AnimationComponent.class);
			a.mScale = 0;
			EntityUtils.tweeningAnimation(t, a.mScale, 1, 0, 1.0f, Type.EaseOutElastic);
			t.addToWorld();
		}

		if (list_card_remain.size() > 0) {
			if (seat != this.seat) {
				if (index == 0 && this.seat == -1) {
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 340, 425, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 5 - i * 20 - p.x, 425 - p.y - 37, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						EntityUtils.tweeningPosition(users[seat], p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 80 - p.x, 0 - 0, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				} else if (index == 1) {
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 650, 180, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, 630 - p.x, (13 - list_card_remain.size()) * 20 / 2 + 50 + i * 25 - p.y, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				} else if (index == 2) {
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 340, 5, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 5 - i * 20 - p.x, -4 - p.y, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						EntityUtils.tweeningPosition(users[seat], p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 80 - p.x, 0 - 0, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				} else if (index == 3) {
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 60, 180, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, 90 - p.x, (13 - list_card_remain.size()) * 20 / 2 + 50 + i * 25 - p.y, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				}
				showCountCard(seat, list_card_remain.size());
			}
		}
	}

	/**
	 * Penalty variant with three outcomes, including a draw effect for a zero change; the large
	 * centred effect needs this client seated in slot 0.
	 */
	private void showResultPenalty(int seat, long deltaMoney, long total_money, List<Integer> list_card_remain) {

		arrow.setVisible(false);

		int index = ((seat - caculateSeat) + 4) % 4;
		cardRemainLabel[index].setVisible(false);
		if (charCard[index] != null) {
			charCard[index].deleteFromWorld();
			charCard[index] = null;
		}
		setTimerToPlayer(seat, 0);
		setMoneyToPlayer(seat, total_money);

		String name;
		int width;
		int height;
		if (deltaMoney > 0) {
			if (Config.SOUND) {
				thangSamSound.play();
			}
			name = "thang_sam_small";
			width = 100;
			height = 70;
		} else if (deltaMoney < 0) {
			name = "phat_sam_small";
			if (Config.SOUND) {
				lostGame.play();
			}
			width = 75;
			height = 64;
		} else {
			name = "hoa_small";
			width = 78;
			height = 35;
		}
		if (users[seat] != null) {
			if (deltaMoney < 0) {
				users[seat].getComponent(BrightnessComponent.class).value = 0.2f;
			}
		}
		Entity e = createSmallEff(index, width, height, name, list_card_remain);
		AnimationComponent animation = e.getComponent(AnimationComponent.class);
		animation.mScale = 0;
		EntityUtils.tweeningAnimation(e, animation.mScale, 1, 0, 1.0f, Type.EaseOutElastic);
		e.addToWorld();
		resultEntity.add(e);

		String value;
		if (deltaMoney > 0) {
			value = "+" + String.valueOf(deltaMoney);
		} else {
			value = String.valueOf(deltaMoney);
		}

		createNumberResult(index, deltaMoney, value);
		if (index == 0 && this.seat == caculateSeat && this.seat != -1) {

			if (deltaMoney > 0) {
				name = "thang_sam";
				width = 294;
				height = 70;
			} else if (deltaMoney < 0) {
				name = "phat_sam";
				width = 246;
				height = 57;
			} else {
				name = "hoa";
				width = 149;
				height = 67;
			}

			Entity en = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - width / 2, Game.VIRTUAL_HEIGHT / 2 - height / 2, name, 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1f, 3f);
			AnimationComponent an = en.getComponent(AnimationComponent.class);
			an.mScale = 0;
			EntityUtils.tweeningAnimation(en, an.mScale, 1, 0, 1.0f, Type.EaseOutElastic);
			en.addToWorld();
			resultEntity.add(en);

			Entity t = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 88, Game.VIRTUAL_HEIGHT / 2 - 88, deltaMoney > 0 ? "light_back" : "dark_back", 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1f, 3f);
			AnimationComponent a = t.getComponent(AnimationComponent.class);
			a.mScale = 0;
			EntityUtils.tweeningAnimation(t, a.mScale, 1, 0, 1.0f, Type.EaseOutElastic);
			t.addToWorld();
		}

		if (list_card_remain.size() > 0) {
			if (seat != this.seat)
			{
				if (index == 0)
				{
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 340, 425, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 5 - i * 20 - p.x, 425 - p.y - 37, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						EntityUtils.tweeningPosition(users[seat], p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 80 - p.x, 0 - 0, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				}
				else if (index == 1)
				{
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 650, 180, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, 630 - p.x, (13 - list_card_remain.size()) * 20 / 2 + 50 + i * 25 - p.y, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				}
				else if (index == 2) {
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 340, 5, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 5 - i * 20 - p.x, -4 - p.y, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						EntityUtils.tweeningPosition(users[seat], p.x, p.y, (Game.VIRTUAL_WIDTH / 2) + 80 - p.x, 0 - 0, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				} else if (index == 3) {
					for (int i = 0; i < list_card_remain.size(); i++) {
						Entity c = EntityFactory.createCard(world, 60, 180, list_card_remain.get(i), false, -1, 0.7f, Group.BAI_DANH);
						PositionComponent p = c.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(c, p.x, p.y, 90 - p.x, (13 - list_card_remain.size()) * 20 / 2 + 50 + i * 25 - p.y, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						c.addToWorld();
					}
				}
			}
		}
	}

	/**
	 * Sets a seat's shown money total; empty seats are ignored.
	 */
	private void setMoneyToPlayer(int seat, long money) {
		if (users[seat] != null) {
			UserComponent user = users[seat].getComponent(UserComponent.class);
			if (user != null) {
				user.money = money;
			}
		}
	}

	/**
	 * Floats a money change near a slot: yellow digits for gains, dark for losses, nothing for 0.
	 * At slots 1 and 3, and at slot 0 for a seated client, amounts of 1000 or more are anchored to
	 * the screen edge with left or right justification instead of centred. Example: -2500 at slot
	 * 1 is right-aligned at VIRTUAL_WIDTH - 10. Slot 2 floats up 55 px, the others down 90 px.
	 */
	private void createNumberResult(int index, long deltaMoney, String value) {
		if (deltaMoney != 0) {
			Entity e2;
			PositionComponent p;
			String name;
			if (deltaMoney > 0) {
				name = "yellow_number";
			} else {
				name = "dark_number";
			}
			if (index == 0) {
				if (seat == caculateSeat) {
					if (Math.abs(deltaMoney) < 1000) {
						e2 = EntityFactory.createNumbers(world, 46, 420, 3f, value, name, Justification.CENTER);
					} else {
						e2 = EntityFactory.createNumbers(world, 10, 420, 3f, value, name, Justification.LEFT);
					}
				} else {
					e2 = EntityFactory.createNumbers(world, 480, 420, 3f, value, name, Justification.CENTER);
				}

				p = e2.getComponent(PositionComponent.class);
				if (p != null && e2 != null) {
					EntityUtils.tweeningPosition(e2, p.x, p.y, 0, -90, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
					EntityUtils.tweeningNumbers(e2, 1, -1, 2, 0.5f, Type.Linear);
					e2.addToWorld();
				}
			} else if (index == 1) {
				if (Math.abs(deltaMoney) < 1000) {
					e2 = EntityFactory.createNumbers(world, 746, 240, 3f, value, name, Justification.CENTER);
				} else {
					e2 = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 3f, value, name, Justification.RIGHT);
				}

				p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0, -90, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(e2, 1, -1, 2, 0.5f, Type.Linear);
				e2.addToWorld();
			} else if (index == 2) {
				e2 = EntityFactory.createNumbers(world, 480, 43, 3f, value, name, Justification.CENTER);
				p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0, 55, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(e2, 1, -1, 2, 0.5f, Type.Linear);
				e2.addToWorld();
			} else if (index == 3) {
				if (Math.abs(deltaMoney) < 1000) {
					e2 = EntityFactory.createNumbers(world, 56, 240, 3f, value, name, Justification.CENTER);
				} else {
					e2 = EntityFactory.createNumbers(world, 10, 240, 3f, value, name, Justification.LEFT);
				}
				p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0, -90, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(e2, 1, -1, 2, 0.5f, Type.Linear);
				e2.addToWorld();
			}
		}
	}

	/**
	 * Shows a count bubble beside a seat's revealed cards for 3 s. Slots 1 and 3 sit 65 px above
	 * the column's last card: three cards at slot 1 give y = 100 + 50 + 75 + 65 = 290. Slot 0 has
	 * no case and uses (0, 0).
	 */
	private void showCountCard(int seat, int cardRemain) {
		int index = ((seat - caculateSeat) + 4) % 4;
		float x = 0;
		float y = 0;
		if (index == 1) {
			x = 660;
			y = (13 - cardRemain) * 20 / 2 + 50 + cardRemain * 25 + 65;
		} else if (index == 2) {
			// Slot 2 centres the bubble under the card row by shifting 10 px left per card.
			x = Game.VIRTUAL_WIDTH / 2 + 5 - cardRemain * 10;
			y = 0;
		} else if (index == 3) {
			x = 115;
			y = (13 - cardRemain) * 20 / 2 + 50 + cardRemain * 25 + 65;
		}

		final LabelStyle labelStyle = new Label.LabelStyle(font13, Color.BLACK);
		labelStyle.background = new NinePatchDrawable(loader.assignPatch("white_patch"));
		countCard[index].clear();
		Label countCardLabel = new Label(cardRemain + " l\u00e1", labelStyle);
		countCard[index].setPosition(x, y);
		countCard[index].addActor(countCardLabel);
		countCard[index].setOrigin(countCardLabel.getWidth() / 2, countCardLabel.getHeight() / 2);

		countCard[index].clearActions();
		countCard[index].addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut), Actions.delay(3), Actions.alpha(1), Actions.alpha(0, 0.3f, Interpolation.fade), Actions.scaleBy(-1, -1)));
	}
	
	/**
	 * Restores one playing seat for a late joiner or a spectator: moves the player to its playing
	 * spot, stores and prints the card count, removes the chair and, while cards remain, places
	 * one value 52 card at the slot's pile.
	 */
	private void showPlayGame(int seat,int cardRemain) {
		// position of the seat on screen, relative to the viewing seat
		int index = (seat - caculateSeat + 4) % 4;
		this.movePlayerToPlayingSeat(seat);
		int posX = 0;
		int posY = 0;
		this.cardRemain[index] = cardRemain;
		this.cardRemainLabel[index].setText(cardRemain + "");
		if (userSeat[index] != null) {
			userSeat[index].deleteFromWorld();
			userSeat[index] = null;
		}
		switch (index) {
		case 0:
			if (cardRemain < 10)
				this.cardRemainLabel[index].setPosition(368, 425);
			else
				this.cardRemainLabel[index].setPosition(358, 425);
			posX = 330;
			posY = 375;
			break;
		case 1:
			if (cardRemain < 10)
				this.cardRemainLabel[index].setPosition(642, 230);
			else
				this.cardRemainLabel[index].setPosition(632, 230);
			posX = 605;
			posY = 185;
			break;
		case 2:
			if (cardRemain < 10)
				this.cardRemainLabel[index].setPosition(368, 30);
			else
				this.cardRemainLabel[index].setPosition(358, 30);
			posX = 330;
			posY = -10;
			break;
		case 3:
			if (cardRemain < 10)
				this.cardRemainLabel[index].setPosition(135, 230);
			else
				this.cardRemainLabel[index].setPosition(125, 230);
			posX = 98;
			posY = 185;
			break;
		default:
			break;
		}

		if (cardRemain > 0) {
			this.cardRemainLabel[index].setVisible(true);
			Entity e = EntityFactory.createCard(world, posX, posY, 52, false, 0, 0.7f, CardComponent.Group.BAI_TREN_TAY);
			e.addToWorld();
			this.charCard[index] = e;
		}
	}
	
	/**
	 * Instant-win variant: a winner's effect follows finish_type 1 to 5 and a loser's effect is
	 * fixed; winner effects of types 4 and 5 grow only to scale 0.5. The special cards are fanned
	 * out in the centre at y 220.
	 */
	private void showResultSpecial(int seat, long deltaMoney, long total_money,
			List<Integer> specialCard, int typeSpecial) {
		this.arrow.setVisible(false);
		int index = (seat - caculateSeat + 4) % 4;
		this.cardRemainLabel[index].setVisible(false);
		if (this.charCard[index] != null) {
			this.charCard[index].deleteFromWorld();
			this.charCard[index] = null;
		}
		this.setTimerToPlayer(seat, 0);
		this.setMoneyToPlayer(seat, total_money);
		if (this.users[seat] != null && deltaMoney < 0) {
			users[seat].getComponent(BrightnessComponent.class).value = 0.2f;
		}
		// Create eff
		float x = 0, y = 0;
		String name = "";
		int width = 0;
		int height = 0;
		if (deltaMoney > 0) {
			if (Config.SOUND)
				this.winGame.play();
			switch (typeSpecial) {
			case 1:
				name = "sanhrong_small";
				width = 100;
				height = 100;
				break;
			case 2:
				name = "tuquy_small";
				width = 100;
				height = 100;
				break;
			case 3:
				name = "5doi";
				width = 85;
				height = 29;
				break;
			case 4:
				name = "3sam";
				width = 102;
				height = 29;
				break;
			case 5:
				name = "donghoa_smallandroid";
				width = 78;
				height = 55;
				break;
			default:
				break;
			}

		} else if (deltaMoney < 0) {
			if (Config.SOUND)
				this.lowestSound.play();
			name = "thuatrang_small";
			width = 80;
			height = 53;
		}
		// Anchors match createSmallEff, except that slot 0's seated y is 420 - 37 and the other
		// slot 0 y is 425.
		if (index == 0) {
			if (this.seat == caculateSeat) {
				x = 46 - width / 2;
				y = 420 - 37 - height / 2;
			} else {
				x = 466 - width / 2;
				y = 420 + 5 - height / 2;
			}
		} else if (index == 1) {
			x = 746 - width / 2;
			y = 245 - height / 2;
		} else if (index == 2) {
			x = 466 - width / 2;
			y = 45 - height / 2;
		} else if (index == 3) {
			x = 56 - width / 2;
			y = 245 - height / 2;
		}
		Entity e = EntityFactory.createAnimation(world, x, y, name, 1,
				AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1.0f, 4f);

		AnimationComponent animation = e
				.getComponent(AnimationComponent.class);
		animation.mScale = 0.0f;
		EntityUtils.tweeningAnimation(e, animation.mScale,
				deltaMoney > 0 && typeSpecial > 3 ? 0.5f : 1.0f, 0, 1.0f,
				EasingComponent.Type.EaseOutElastic);
		e.addToWorld();
		this.resultEntity.add(e);
		String value;
		if (deltaMoney > 0)
			value = "+" + String.valueOf(deltaMoney);
		else
			value = String.valueOf(deltaMoney);
		this.createNumberResult(index, deltaMoney, value);

		// Create effect 2
		if (index == 0 && this.seat == caculateSeat) {
			if (deltaMoney > 0) {
				if (typeSpecial == 1) {
					name = "sanhrong_big";
					width = 350;
				}

				else if (typeSpecial == 2) {
					name = "tuquy_big";
					width = 350;
				} else if (typeSpecial == 5) {
					name = "donghoa";
					width = 293;
				} else if (typeSpecial == 3) {
					width = 169;
				} else if (typeSpecial == 4) {
					name = "donghoa";
					width = 205;
				}
			} else {
				name = "thuatrang_big";
				width = 356;
			}
			Entity en = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH
					/ 2 - width / 2, Game.VIRTUAL_HEIGHT / 2 - 100, name, 1,
					AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1.0f, 4f);
			AnimationComponent an = en.getComponent(AnimationComponent.class);
			an.mScale = 0.0f;
			EntityUtils.tweeningAnimation(en, an.mScale, 1.0f, 0,
					1.0f, EasingComponent.Type.EaseOutElastic);
			en.addToWorld();
			this.resultEntity.add(en);

			final Entity t = EntityFactory.createAnimation(world,
					Game.VIRTUAL_WIDTH / 2 - 175 + 87, Game.VIRTUAL_HEIGHT / 2 - 100 - 45, (deltaMoney > 0?"light_back":"dark_back"), 1,
					AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1.0f, 4f);
			AnimationComponent a = t.getComponent(AnimationComponent.class);
			a.mScale = 0.0f;
			EntityUtils.tweeningAnimation(t, a.mScale, 1.0f, 0,
					1.0f, EasingComponent.Type.EaseOutElastic);
			t.addToWorld();
		}

		//Create card result 
		for (int i = 0; i < specialCard.size(); i++) {
			// Cards start at (362, 172) and spread 35 px apart from VIRTUAL_WIDTH / 2 - n * 20;
			// ten cards start 200 px left of centre.
			final Entity c = EntityFactory.createCard(world, 362, 172,
					specialCard.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
			PositionComponent p = c.getComponent(PositionComponent.class);
			CardComponent card = c.getComponent(CardComponent.class);
			card.mScale = 0;
			EntityUtils.tweeningPosition(c, p.x, p.y,
					Game.VIRTUAL_WIDTH / 2 - specialCard.size() * 20 + i * 35
							- p.x, 220 - p.y, 0, 0, 0.2f, 0.2f,
					EasingComponent.Type.Linear,
					EasingComponent.Type.Linear);
			EntityUtils.tweeningCard(c, card.mScale, (1 - card.mScale), 0,
					0.2f, TLenConstants.TWEENING1);
			c.addToWorld();
		}

	}
	
	/**
	 * Applies a mid-match money change for a seat: plays a sound, stores the new total when the
	 * seat is occupied and floats the signed change near its slot, as createNumberResult does for
	 * results.
	 */
	private void updateMoney(int seat, long new_money, long deltaMoney) {
		int index = (seat - caculateSeat + 4) % 4;
		if (Config.SOUND)
			this.chatQuanSound.play();
		if (seat != -1 && this.users[seat] != null)
			this.setMoneyToPlayer(seat, new_money);
		String value = null;
		if (deltaMoney > 0)
			value = "+" + String.valueOf(deltaMoney);
		else
			value = String.valueOf(deltaMoney);
		String name = null;
		if (deltaMoney > 0)
			name = "yellow_number";
		else
			name = "dark_number";
		if (index == 0) {
			
			Entity e2;
			if (caculateSeat == this.seat) {
				e2 = EntityFactory.createNumbers(world,
						46, 420, 3,
						value, name, NumberComponent.Justification.CENTER);
			} else {
				e2 = EntityFactory.createNumbers(world,
						480, 420 + 15, 3, value,
						name, NumberComponent.Justification.CENTER);
			}
			PositionComponent p = e2.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition( e2,p.x,p.y, 0, -90, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningNumbers(e2, 1.0f, -1f, 2f, 0.5f, EasingComponent.Type.Linear);
			e2.addToWorld();
			

		} else if (index == 1) {
			Entity e2 = null;
			if (deltaMoney < 1000)
				e2 = EntityFactory.createNumbers(world, 746, 240, 3, value, name,
						NumberComponent.Justification.CENTER);
			else
				e2 = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH
						- 10, 240, 3, value, name,
						NumberComponent.Justification.RIGHT);
			PositionComponent p = e2.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition( e2,p.x,p.y, 0, -90, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningNumbers(e2, 1.0f, -1f, 2f, 0.5f, EasingComponent.Type.Linear);
			e2.addToWorld();
		} else if (index == 2) {
			Entity e2 = EntityFactory.createNumbers(world, 480, 40 + 3, 3, value, name,
										NumberComponent.Justification.CENTER);
			PositionComponent p = e2.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition( e2,p.x,p.y, 0, 55, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningNumbers(e2, 1.0f, -1f, 2f, 0.5f, EasingComponent.Type.Linear);
			e2.addToWorld();
		} else if (index == 3) {
			Entity e2 = null;
			if (deltaMoney < 1000)
				e2 = EntityFactory.createNumbers(world, 56, 240, 3,
						value, name, NumberComponent.Justification.CENTER);
			else
				e2 = EntityFactory
						.createNumbers(world, 10, 240, 3, value, name,
								NumberComponent.Justification.LEFT);
			PositionComponent p = e2.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition( e2,p.x,p.y, 0, -90, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningNumbers(e2, 1.0f, -1f, 2f, 0.5f, EasingComponent.Type.Linear);
			e2.addToWorld();
		}
	}
	
	/**
	 * Centres a small effect of the given size on the slot's anchor by subtracting half its width
	 * and height; for slot 2 the anchor moves right when leftover cards are shown there. The
	 * caller sets its scale and adds it to the world.
	 */
	private Entity createSmallEff(int index, int width, int height,String name,List<Integer>listCardRemain){
		int x = 0, y = 0;
		if (index == 0) {
			if (seat == caculateSeat) {
				x = 46 - width / 2;
				y = 383 - height / 2;
			} else {
				x = 466 - width / 2;
				y = 425 - height / 2;
			}
		} else if (index == 1) {
			x = 746 - width / 2;
			y = 245 - height / 2;
		} else if (index == 2) {
			if (listCardRemain.size() > 0) {
				x = Game.VIRTUAL_WIDTH / 2 + 80 + 36 - width / 2;
			} else
				x = 466 - width / 2;
			y = 45 - height / 2;
		} else if (index == 3) {
			x = 56 - width / 2;
			y = 245 - height / 2;
		}
		Entity e = EntityFactory.createAnimation(world, x, y,
				name , 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3,
				1.0f, 5f);
		return e;
	}
	/**
	 * Builds the hidden declaration countdown panel: background, bar track, bar knob and label,
	 * placed around the screen centre.
	 */
	private void createCountBaoSam(){
		this.countDownBaoSam = new Table();
		this.countDownBaoSam.setTransform(true);
		bgCountDown = new Image(this.loader.assignRegion("background_choose_card"));
		bgCountDown.setScale(1.667f, 0.65f);
		bgTimeCountDown = new Image(this.loader.assignRegion("nentime"));
		knobCountDown = new Image(this.loader.assignRegion("time"));
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = FontFactory.getFont22();
		baoSamLabel = new Label("", labelStyle);
		
		countDownBaoSam.addActor(bgCountDown);
		countDownBaoSam.addActor(bgTimeCountDown);
		countDownBaoSam.addActor(knobCountDown);
		countDownBaoSam.addActor(baoSamLabel);
		baoSamLabel.setPosition(45, 25);
		bgTimeCountDown.setPosition(40, 45);
		knobCountDown.setPosition(44, 50);
		countDownBaoSam.setOrigin(Game.VIRTUAL_WIDTH / 2, Game.VIRTUAL_HEIGHT / 2);
		countDownBaoSam.setPosition(Game.VIRTUAL_WIDTH / 2 - 200, Game.VIRTUAL_HEIGHT / 2 - 49);
		this.backStage.addActor(countDownBaoSam);
		this.countDownBaoSam.setVisible(false);
	}
	
	/**
	 * Shows the countdown panel for 20 s after a 0.5 s fade-in. The knob shrinks in x from 1 to 0
	 * over countTimeNotify seconds while the label is rewritten each second. Example: with 10 s
	 * the label reads 10, 9 and so on down to 1, and the bar empties after 10 s.
	 */
	private void actionBaoSam(){
		countDownBaoSam.setVisible(true);
		countDownBaoSam.clearActions();
		countDownBaoSam.addAction(Actions.sequence(Actions.alpha(1.0f, 0.5f, Interpolation.fade),Actions.delay(20.0f), Actions.alpha(0.0f, 0.3f, Interpolation.fade)));
		knobCountDown.clearActions();
		knobCountDown.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0f),Actions.scaleTo(0.0f, 1.0f, countTimeNotify)));
		baoSamLabel.clearActions();
		baoSamLabel.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {		
			@Override
			public void run() {
				if(countTimeNotify > 0){
					baoSamLabel.setText("Thời gian báo sâm còn "+countTimeNotify+" giây");
					countTimeNotify -- ;
				}
			}
		}), Actions.delay(1.0f))));
	}
	/**
	 * Updates only this client's own user entity, and only while seated.
	 */
	@Override
	public void onChangeAvatar(String url) {
		if (this.seat >= 0 && this.users[seat] != null) {
			CloudComponent cloud = this.users[seat]
					.getComponent(CloudComponent.class);
			if (cloud != null) {
				cloud.mUrl = url;
			}
		}
	}

	@Override
	public void onChangeMoney(long money) {
		if (this.seat >= 0 && this.users[seat] != null) {
			UserComponent user = this.users[seat]
					.getComponent(UserComponent.class);
			if (user != null) {
				user.money = money;
			}
		}
	}

	/**
	 * Adds to the seat's shown money instead of replacing it.
	 */
	@Override
	public void onBonusMoney(int seat, long money) {
		if (seat >= 0 && this.users[seat] != null) {
			UserComponent user = this.users[seat]
					.getComponent(UserComponent.class);
			if (user != null) {
				user.money += money;
			}
		}
	}

	/**
	 * -1 while spectating.
	 */
	@Override
	public int getMySeat() {
		return this.seat;
	}

	/**
	 * Estimates what leaving now would cost this client. The declarer pays 20 fees for each other
	 * playing seat: fee 100 with four playing seats gives 6000. Otherwise a full ten-card hand
	 * costs 20 fees, a smaller hand one fee per card, plus 15 fees per rank 1 card held: fee 100
	 * with three cards including one rank 1 gives 300 + 1500 = 1800.
	 */
	private long checkQuitMoney() {
		long money = 0;
		if (this.seat == this.player_sam_id) {
			int numberUser = 0;
			for (int i = 0; i < this.users.length; i++) {
				if (this.users[i] != null
						&& this.users[i].getComponent(UserComponent.class).state == UserComponent.State.PLAYING)
					numberUser++;
			}
			money += this.table_fee * 20 * (numberUser - 1);
			return money;
		}
		if (this.cardRemainEntity.size() == 10) {
			money += this.table_fee * 20;
		} else
			money += this.cardRemainEntity.size() * this.table_fee;
		for (int i = 0; i < this.cardRemainEntity.size(); i++) {
			if (this.cardRemainEntity.get(i) % 13 == 1)
				money += this.table_fee * 15;
		}
		return money;
	}

}
