/*
 * Runs a four-seat card table scene from server commands. onUpdateResponseQueue reads each
 * command's SFS parameters and updates user, chair and card entities in the entity world, the
 * scene2d widgets and the suggestion state. Each frame, onUpdate scrolls the chat preview and
 * reports the user's own turn timeout once, and onRender draws the background, the render systems
 * and the two stages in a fixed layer order. The user's hand is held as values in
 * cardRemainEntity, with its entities in cardByValue. The suggestion helpers read that hand and
 * listFightCard, the last cards to beat, and preselect cards through the touched-card system.
 */
package obtaria.game.scenes;

import braravan.Entity;
import braravan.managers.GroupManager;

import com.badlogic.gdx.Gdx;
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
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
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
import obtaria.game.components.CardComponent;
import obtaria.game.components.CloudComponent;
import obtaria.game.components.EasingComponent;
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
 * Table scene for a four-seat card game, driven by server commands. Server seats run 0..3 and
 * index users and selectSeatButton directly. caculateSeat is the seat the on-screen layout is
 * rotated around, and seat is -1 while the user only watches.
 *
 * Table scene for a four-seat card game. Arrays named users are indexed by server seat, while
 * seats, charCard, cardRemain and cardRemainLabel are indexed by screen position, computed as
 * (seat - caculateSeat + 4) % 4.
 *
 * Cards are ints: value % 13 is the rank and value / 13 the suit. In the suggestion code, rank 1
 * is never used to grow a straight or consecutive pairs, and rank 0 follows rank 12 at the top of
 * a sequence.
 *
 * Scene for a four-seat card table: chairs, seat-choice buttons, the turn marker, card counts,
 * money popups, a chat preview and the result board.
 */
public class TLDLScene extends Scene {
	/**
	 * Table backdrop region. initialize fetches it once, and onRender draws it with blending off
	 * at the origin, before any entity system draws.
	 */
	private TextureRegion background;
	/**
	 * Nine-patch that onRender draws behind the action button bar, only while that bar is visible
	 * and the game viewport has a positive y offset.
	 */
	private NinePatch fitPatch;

	/**
	 * Entities of the face-up cards in the user's own hand, keyed by card value. dealCards fills
	 * it, deleteCard removes entries, and fightCard takes an entry out when it puts a played copy
	 * of that card into cardFight.
	 */
	private WeakHashMap<Integer, Entity> cardByValue;
	/**
	 * Luu giu Entity cac la bai muon danh doi voi cac la bai dang o vi tri x0
	 * va y0, cac key cua map nay chinh la value cua la bai. Khi reset UI de
	 * hien thi ket qua danh bai, mac dinh check tu map nay.
	 */
	private WeakHashMap<Integer, Entity> cardFight;
	/** Lưu giữ các lá bài trên tay người chơi - BÀI TAY NGUOI CHOI **/
	private List<Entity> result;
	/** Lưu giữ số các lá bài còn lại chưa đánh - BÀI CÒN LẠI **/
    private List<Integer> cardRemainEntity;
	/**
	 * Cards selected by the user.
	 */
	private List<Integer> listFightCard;
	/**
	 * Lưu giữ các lá bài được select trong lần gần nhất - DÙNG ĐỂ GỢI Ý CÁC LẦN
	 * SAU
	 */
	private List<Integer> listCardSelected;
	/** Các lá bài được gợi ý - BÀI GỢI Ý **/
	private List<Integer> resultSuggest;
	/** Lặp để sắp xếp bài */
	private int soBaiDanh[];
	private final int THUA_CONG = 0;
	private final int THUA_TRANG = 1;
	private final int THUA_THUONG = 2;
	// thu tu index
	/**
	 * Lõu giữ số bài còn của mỗi người chơi, dùng để đếm còn mấy lá.(Này là
	 * hiện thị, phải chờ người cập nhật mới được)
	 */
	private int cardRemain[];
	private List<Integer> cardRemainLabelDummyGuard;
	/**
	 * One count label per screen position, showing cardRemain for that hand. When the count drops
	 * below 10 the label moves 10 px right so the single digit stays centred; for example,
	 * position 1 goes from x 632 to 642.
	 */
	private Label[] cardRemainLabel;
	/** Số các vị trí ngồi */
	private Entity[] seats;
	/**
	 * Thong tin player
	 */
	private Entity[] users;
	/**
	 * Face-down card shown next to each opponent's screen position as a hand marker. dealCards
	 * keeps the one card created with -1, and showPlayGame creates one. It is deleted when that
	 * hand empties, when the player leaves and when results are shown.
	 */
	private Entity[] charCard;
	/** Hiển thị số bài đang còn */
	private Table[] countCard;
	/** Count player */
	private int countSeat = -1;
	/**
	 * Stores the seat index in the list the player request to join.
	 */
	private int seatSelect;
	/** Đồ họa minh họa các vị trí ngồi */
	private Button[] selectSeatButton;
	/**
	 * The render systems below are registered with the true flag. onRender sets their batch and
	 * calls process on each in turn, so they interleave with backStage and frontStage in a fixed
	 * order.
	 */
	private SceneRenderSystem sceneRenderSystem;
	private AnimationRenderSystem animationRenderSystem;
	private UserRenderSystem userRenderSystem;
	private NumbersRenderSystem numbersRenderSystem;
	private UserHandlerSystem userHandlerSystem;
	private CardRenderSystem cardRenderSystem;
	/**
	 * Handles touches on the hand cards in multiple-choice mode. The scene reads and changes its
	 * selection through getSelectedCards, selectCards and unselectCards, and receives card clicks
	 * through cardObserver. In the input chain it comes after the virtual keyboard and frontStage,
	 * and before userHandlerSystem and backStage.
	 */
	private TouchedCardHandlerSystem cardHandlerSystem;
	/**
	 * The single click observer this scene keeps registered on cardHandlerSystem. showSuggest and
	 * showSuggestFight each remove it before registering a replacement, so at most one observer
	 * from here is active.
	 */
	private SystemObserver cardObserver;
	/** sound system **/
	private Sound chatQuanSound;
	private Sound countDownSound;
	private Sound dealCardSound;
	private Sound fightCardSound;
	private Sound lowestSound; /* hết quân bài */
	private Sound lostGame; /* khi bị 1 bét hoặc 3 trắng (3 trắng - sound thua) */
	private Sound sortCardSound;
	private Sound startGame;
	private Sound winGame; /* hết quân bài */
	/**
	 * Time in milliseconds when the looping deal sound started, or -1 when it is not running.
	 * onRender stops the loop on the first frame more than 1500 ms later, and resetWorld sets this
	 * back to -1.
	 */
	private long countSoundDealCard = -1L;
	/** Time */
	private float time;
	private int minJoin;
	/**
	 * Thời gian chờ của mỗi lượt chơi. Mỗi khi chơi 1 lượt, hệ thống sẽ trừ dần
	 * thời gian này. Hết thời gian chờ, etc. chuyển lượt.
	 */
	private int playingDuration;
	/**
	 * Thời gian chuẩn bị trước khi chuyển lượt chơi.
	 */
	private int waitingDuration;
	/**
	 * Whether a match is running, as told by the last table_info or player_seat. In player_seat it
	 * decides between rotating the table around the user's seat and only placing the user. In
	 * table_info it decides whether match_info is read.
	 */
	private boolean isPlaying;
	private boolean isReturn;
	/**
	 * Per-player state array from the last table_info match_info. Each table_info first removes
	 * its elements from the end, then replaces it when a match is running.
	 */
	private ISFSArray listPlayersState;
	/**
	 * Seconds the chat preview holds still after a scroll step. It counts down in onUpdate and is
	 * forced to 0 whenever one message or none is queued.
	 */
	private float delayPreviewMessage;
	/**
	 * deal_card sets it only for a seated user who is the rotation centre. finish_match,
	 * finish_special and the user's own player_leave clear it. onBackPressed shows the quit
	 * penalty warning only while it is true.
	 */
	private boolean iPlaying; // biến iPlaying sẽ là true khi có dữ liệu đang
								// chơi được gửi về.

	private int caculateSeat;

	// seat: cho biết thứ tự người chơi trên bàn
    // turn: vi tri cua nguoi choi dang duoc tinh luot
	private int seat, turn;
    /**
     * Read from match_info in table_info, so that the cards still on the table are redrawn as
     * played from that seat.
     */
    private int last_fight_turn;   // vi tri nguoi choi dang danh tren ban
	/**
	 * The user's own nick, id and avatar, taken from table_info player_info. player_seat reuses
	 * them when it creates the user's entity.
	 */
	private String name = "";
	private String id = "", avatarUrl = "";
	/**
	 * Seconds left in the pre-match countdown. startCountDown sets it to 15, and its repeating
	 * action shows the value and lowers it once per second until it reaches 0.
	 */
	private int countDown = 15;
	private boolean notSuggest = false;
	List<Integer> temp = new ArrayList<>();

	/**
	 * Font from FontFactory.getFont15. It is used for the chat text, the room info label and the
	 * black-on-white skip and card count pills.
	 */
	private BitmapFont font13;
	/**
	 * Style shared by the result board's name, money and note labels. createResultTable assigns
	 * it.
	 */
	Label.LabelStyle labelStyle;
	/**
	 * Result board cells. showResultTable fills them in order of arrival: the first result goes to
	 * money1, ten1 and comment1, the fourth to the 4 labels.
	 */
	private Label money1, money2, money3, money4;
	private Label ten1, ten2, ten3, ten4;
	/**
	 * dangxemLabel is shown while the user watches without a seat. player_seat hides it, and it
	 * comes back when the server removes the user from the seat with reason 3 or 4.
	 */
	private Label pheLabel, dangxemLabel;
	/**
	 * Never given text. It hosts the countdown's repeating action, so clearing its actions, as
	 * deal_card, reset_match, update_host and player_leave do, stops the countdown.
	 */
	private Label countDownLabel;
	/**
	 * Note cells of the result board, each 265 px wide with wrapping, paired row by row with the
	 * ten and money labels.
	 */
	private Label comment1, comment2, comment3, comment4; // các comment của

															// người chơi.
	private int table_fee; // cho biết phí bàn chơi
    /**
     * -1 until table_info arrives. The host's UserComponent carries isHost. Only a seated host
     * outside a match gets the start button and the lock button.
     */
    private int host;       // vi tri nguoi choi lam chu phong
	/**
	 * Messages of the scrolling preview strip, each with its own y. onUpdate moves them down, and
	 * drops the head after each half-second step. drawPreviewChat draws them clipped to the strip.
	 */
	private Vector<Message> messageQueue; // hàng đợi chứa các tin nhắn.
	/**
	 * onChatHandle fills it with content wrapped to the board width. onUpdate moves one message
	 * per frame into messages, and only while the chat board is fully opaque.
	 */
	private Vector<Message> newMessages; // hàng đợi chứa các tin nhắn mới.

	/**
	 * Full chat history shown on the chat board, newest first. The board's table is rebuilt from
	 * it every time a message is moved in.
	 */
	private Vector<Message> messages;

	/**
	 * Pixels between preview lines. It is also the distance each scroll step moves them.
	 */
	private int messageDistance = 30;

	/**
	 * Set when the user's own turn timer starts and cleared when it stops. onUpdate sends
	 * game.turn_time_out once the duration is used up, and clears this first so the report is not
	 * repeated on later frames.
	 */
	private boolean isSendTimeOut;

	/**
	 * Chat panel opened and closed by scale and alpha actions. onUpdate pulls in new messages only
	 * when its alpha is exactly 1, which is after the open animation has finished.
	 */
	private Table chatBoard;
	private Table messageContainer;
	/**
	 * Resized after each new message to the packed message table, capped at 510 by 260 px. Its y
	 * is set to 270 minus its height, so its top edge stays at 270.
	 */
	private ScrollPane messageScroll;
	/**
	 * Chat input registered with the virtual keyboard. The send button and the keyboard's done
	 * callback both send its text when the trimmed text is not empty, then clear it.
	 */
	private TextField chatField;
	private Button chatButton;
	private Button sendButton;
	private Button closeButton;
	private Button okButton;
	private Button quitButton;
	/**
	 * Shown only to the seated host. Releasing it sends game.ready with the user's seat and hides
	 * it again.
	 */
	private Button startButton;
	/**
	 * Action buttons whose alpha doubles as their enabled flag: alpha exactly 1 means usable and
	 * 0.2 means disabled. Their click handlers check the alpha before sending.
	 */
	private TextButton boluotButton;
	private TextButton chonBanButton;
	private TextButton danhButton;
	private TextButton dongButton;
	private TextButton standButton;
	private TextButton thoatButton;
	/**
	 * Bouncing pointer. suggestionCard shows it when no card in the hand beats the current play.
	 */
	private Image arrow;
	/**
	 * Bar behind the action buttons. Its visibility also sets inviteButton's y in onUpdate and
	 * decides whether onRender draws fitPatch.
	 */
	private Image buttonBackground;
	private Image preparingPlayImage;
	/**
	 * Menu opened by onBackPressed. A scale of exactly 0 is read as closed.
	 */
	private Table backOptionsTable;
	private Table resultTable;

	/**
	 * Short-lived pill that showBoluot shows next to a player who skipped their turn.
	 */
	private Table boluot;

	/**
	 * Loads and unloads the scene's two own atlases, and supplies the regions and nine-patches
	 * that initUI and the board builders use.
	 */
	private SceneLoader loader;

	/**
	 * Only sets up the SceneLoader. Assets are queued in load, and widgets and entities are built
	 * in initialize.
	 */
	public TLDLScene(Game game) {
		super(game);
		loader = new SceneLoader(parent, new String[] { "atlas/_kkk.atlas", "atlas/_eee.atlas" });
	}

	/**
	 * Queues five atlases plus the loader's own. initWorld and initialize later read them with
	 * AssetManager.get, so loading must have finished before initialize runs.
	 */
	@Override
	public void load() {
		AssetManager asset = parent.getAssetManager();
		asset.load("atlas/_bbb.atlas", TextureAtlas.class);
		asset.load("atlas/_mmm.atlas", TextureAtlas.class);
		asset.load("atlas/_ggg.atlas", TextureAtlas.class);
		asset.load("atlas/_aaa.atlas", TextureAtlas.class);
		asset.load("atlas/_fff.atlas", TextureAtlas.class);
		loader.load();
	}

	/**
	 * Creates the collections and arrays first, because initWorld, initUI and the seat helpers
	 * index into them. It then builds the world, the UI and the sounds, and leaves the user
	 * unseated with no host and no turn.
	 */
	@Override
	protected void initialize() {
		users = new Entity[4];
		charCard = new Entity[4];
		cardByValue = new WeakHashMap<>();
		cardFight = new WeakHashMap<>();
		result = new ArrayList<>();
		cardRemainEntity = new ArrayList<>();
		listFightCard = new ArrayList<>();
		listCardSelected = new ArrayList<>();
		resultSuggest = new ArrayList<>();
		soBaiDanh = new int[13];
		cardRemain = new int[4];
		seats = new Entity[4];
		countCard = new Table[4];
		selectSeatButton = new Button[4];
		messageQueue = new Vector<>();
		newMessages = new Vector<>();
		messages = new Vector<>();
		font13 = FontFactory.getFont15();
		// The background and fitPatch are fetched only while still null, so a repeated initialize
		// keeps the region and patch it already has.
		if (background == null) {
			background = parent.getAssetManager().get("atlas/_ggg.atlas", TextureAtlas.class)
					.findRegion("background");
		}
		if (fitPatch == null) {
			fitPatch = loader.assignPatch("fit");
		}
		// The systems must exist before the input chain below is built, because that chain refers
		// to cardHandlerSystem and userHandlerSystem.
		initWorld();
		initUI();
		initSound();
		resetSeat();
		// caculateSeat 0 means no rotation: server seat s is shown at screen position s until
		// player_seat or new_match rotates the layout around the user's seat.
		caculateSeat = 0;
		seat = -1;
		host = -1;
		turn = -1;
		countSeat = -1;
		iPlaying = false;
		// Thu tu xu ly input: ban phim ao, UI phia truoc, bai, nguoi choi, UI phia sau
		InputMultiplexer inputs = new InputMultiplexer(parent.getVirtualKeyboard(), frontStage, cardHandlerSystem,
				userHandlerSystem, backStage);
		Gdx.input.setInputProcessor(inputs);
	}

	/**
	 * Besides clearing the seat, it restores the turn length to 20 seconds. setTimerToPlayer gives
	 * this length on deal_card and on each fight_turn.
	 */
	private void resetSeat() {
		seat = -1;
		caculateSeat = 0;
		playingDuration = 20;
	}

	@Override
	protected void onUpdate(float deltaT) {
		// The preview scrolls only while at least two messages are queued, so the last message
		// stays on view.
		if (messageQueue.size() > 1) {
			if (delayPreviewMessage <= 0) {

				// Speed that moves a line by messageDistance in 0.5 s: 30 / 0.5 = 60 px per
				// second.
				float v = (float) messageDistance / 0.5f;

				this.time += deltaT;

				// When the time gathered in this step passes 0.5 s, deltaT is cut back by the
				// overshoot so the whole step moves exactly messageDistance. For example, with
				// time 0.52 after a 0.03 frame, deltaT becomes 0.01, and the total is 60 × (0.49 +
				// 0.01) = 30.
				if (this.time >= 0.5f) {
					deltaT += (0.5f - time);

					// After each step the preview holds for 3 s, and the head message, now moved
					// out of the clip strip, is dropped.
					delayPreviewMessage = 3;

					messageQueue.remove(0);

					this.time = 0;
				}
				for (int i = 0; i < messageQueue.size(); i++) {
					Message message = messageQueue.get(i);
					message.y -= (v * deltaT);

				}

			} else {
				delayPreviewMessage -= deltaT;
			}
		} else {
			delayPreviewMessage = 0;
		}

		// UPDATE MESSAGE
		if (newMessages.size() > 0 && chatBoard.getColor().a == 1) {
			messages.insertElementAt(newMessages.remove(0), 0);
			messageContainer.clearChildren();
			Label.LabelStyle sStyle = new Label.LabelStyle(font13, new Color(
					0.007843138f, 0.7921569f, 0.6901961f, 1));
			Label.LabelStyle cStyle = new Label.LabelStyle(font13, Color.WHITE);

			// A blank first row gives some space above the newest message.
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
			messageScroll.setWidth(Math.min(510, messageContainer.getWidth()));
			messageScroll.setHeight(Math.min(260, messageContainer.getHeight()));
			messageScroll.setPosition(20, 320 - messageScroll.getHeight() - 50);
		}

		// Only the user's own seat is checked, and only while it holds the turn.
		if (seat >= 0 && seat == turn && users[seat] != null) {
			// Neu het thoi gian cua nguoi choi hien tai va chua bao, gui
			// thong bao het gio len server mot lan
			UserComponent use = users[seat].getComponent(UserComponent.class);
			// The report is sent when the timer's duration is 0 or less and the flag is still set.
			// Clearing the flag first keeps later frames from sending again.
			if (use != null && use.duration <= 0 && isSendTimeOut) {
				isSendTimeOut = false;
				connector.sendUDP("game.turn_time_out", new SFSObject(),
						false);
			}
		}

		// inviteButton sits at y 380 while the action bar is visible and at 422 otherwise, 42 px
		// apart.
		if (buttonBackground.isVisible()) {
			inviteButton.setY(220 + 160);
		} else {
			inviteButton.setY(262 + 160);
		}
	}

    @Override
    protected void onUpdateResponseQueue(String cmd, ISFSObject params) {

        // table_info rebuilds the table when entering it: info label, seat buttons, chairs at all
        // four positions, every listed player and, during a match, the cards on the table and each
        // player's hand count.
        if (cmd.equals("table_info")) {
            if (listPlayersState != null) {
                // Elements are removed from the end, so the indexes still to be removed do not
                // shift.
                for (int i = listPlayersState.size() - 1; i >= 0; i--) {
                    listPlayersState.removeElementAt(i);
                }
            }
                this.host = params.getInt("host_id");
                this.isPlaying = params.getBool("is_playing");
                this.table_fee = params.getInt("table_fee");
                this.minJoin = params.getInt("min_join_room");
                createInfoTable();

                // The seat buttons are created visible. The player loop below then hides the
                // button of each occupied server seat.
                createButtonSelectSeat(true);
                for(int i=0;i<4; i++){
                    createSeat(i);
                }

                // thong tin nguoi choi
                ISFSObject inFoPlayer = params.getSFSObject("player_info");
                name = inFoPlayer.getUtfString("nick_name");
                id = inFoPlayer.getUtfString("user_id");
                avatarUrl = inFoPlayer.getUtfString("avatar_img");
                Data.VIP = inFoPlayer.getInt("is_vip") == 1;

                ISFSArray listPlayers = params.getSFSArray("list_players");
                for (int i = 0; i < listPlayers.size(); i++) {
                    ISFSObject player = listPlayers.getSFSObject(i);
                    int state = player.getInt("state");
                    int seat = player.getInt("seat");
                    long money = player.getLong("money");
                    String nick = player.getUtfString("nick");
                    String avatar = player.getUtfString("avatar");
                    String id = player.getUtfString("user_id");
                    int is_vip = player.getInt("is_vip");
                    createNewPlayer(nick, id, avatar, money, seat, state, is_vip == 1);
                    setOffSelectSeatButton(this.selectSeatButton[seat]);
                }

                // In a two-seat room every existing chair is removed and its button hidden. Only
                // opposite positions are offered: with one player at seat s, the chair at (s + 2)
                // % 4 (for example seat 3 offers 1); with nobody seated, positions 0 and 2.
                if(Data.RoomCapacity == 2){
                    for(int i=0;i< seats.length;i++){
                        if(seats[i] != null){
                            seats[i].deleteFromWorld();
                            seats[i] = null;
                            this.selectSeatButton[i].setVisible(false);
                        }
                    }
                    if(listPlayers.size() == 1){
                        // ghe doi dien voi nguoi choi dang ngoi
                        int pseat = listPlayers.getSFSObject(0).getInt("seat");
                        pseat = (pseat + 2) % 4;
                        createSeat(pseat);
                        this.selectSeatButton[pseat].setVisible(true);
                    } else if(listPlayers.size() == 0){
                        createSeat(0);
                        this.selectSeatButton[0].setVisible(true);
                        createSeat(2);
                        this.selectSeatButton[2].setVisible(true);
                    }
                }
            // The toast depends only on the number of listed players compared with
            // Data.RoomCapacity.
            if (listPlayers.size() < Data.RoomCapacity) {
                toast("Bạn hãy ngồi xuống để bắt đầu chơi game");
            } else {
                toast("Bàn chơi đã đầy!");
            }
                // While a match runs, the cards on the table are redrawn as played from
                // last_fight_turn, and each listed player gets a hand marker and count.
                // listFightCard holds the table cards only for that call and is emptied again.
                if (this.isPlaying) {
                    ISFSObject matchInfo = params.getSFSObject("match_info");
                    listPlayersState = matchInfo.getSFSArray("list_player_state");
                    turn = matchInfo.getInt("fight_turn");
                    last_fight_turn = matchInfo.getInt("last_fight_turn");
                     listFightCard.clear();
                    listFightCard.addAll(matchInfo.getIntArray("card_on_table"));
                    fightCard(listFightCard, last_fight_turn);
                    listFightCard.clear();
                    for (int j = 0; j < listPlayersState.size(); j++) {
                        ISFSObject player = listPlayersState.getSFSObject(j);
                        int remains_card = player.getInt("number_remains_cards");
                        int seat = player.getInt("seat");
                        showPlayGame(seat, remains_card);
                    }
                }

                // Only the host's entity, if that seat is occupied, gets the isHost flag here.
                if (this.host != -1) {
                    if (users[this.host] != null) {
                        users[this.host].getComponent(UserComponent.class).isHost = true;
                    }

                }
        } else if (cmd.equals("choose_seat")) {
            int can_seat = params.getInt("can_seat");
            if (can_seat == 0) {
                String des = params.getUtfString("des");
                toast(des);
                if (Data.RoomCapacity == 2){
                    for (int i = 0; i < seats.length; i++) {
                        if (seats[i] != null) {
                            this.selectSeatButton[i].setVisible(true);
                        }
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        if (users[i] == null) {
                            setOnSelectSeatButton(this.selectSeatButton[i]);
                        }
                    }
                }
            } else if (can_seat == 1) {
                ISFSObject param = new SFSObject();
                param.putInt("seat", this.seatSelect);
                connector.sendUDP("game.player_seat", param, false);
            }
        } else if(cmd.equals("ask_vip")){
            int level = params.getInt("level");
            showRequestVIPBoard(level);
        }else if (cmd.equals("player_seat")) {
            int can_seat = params.getInt("can_seat");
            dangxemLabel.setVisible(false);
            if (can_seat == 1) { // co the ngoi
                this.host = params.getInt("host_id");
                this.isPlaying = params.getBool("is_playing");
                int state = params.getInt("state");
                long money = params.getLong("total_money");
                this.seat = params.getInt("seat");
                if (!this.isPlaying) {  // ban chua choi
                    // For example, seat 2 sets caculateSeat to 2, so server seat 3 maps to (3 - 2
                    // + 4) % 4 = 1 and server seat 0 maps to 2.
                    caculateSeat = seat;
                    createNewPlayer(name, id, avatarUrl, money, seat, state, Data.VIP);
                    reseating();
                    setPositionSelectSeat();
                    if(Config.SOUND){
                        startGame.play();
                    }
                } else { // co the dang choi
                    createNewPlayer(name, id, avatarUrl, money, seat, state, Data.VIP);
                }
                if(users[host] != null){
                    users[host].getComponent(UserComponent.class).isHost = true;
                }

                // The lock button appears only for a seated host while no match runs.
                if((isPlaying || seat < 0 || seat != host)){
                    showLockButton(false);
                } else {
                    showLockButton(true);
                }
                showInviteButton(true);

                // The chair under every occupied server seat i is removed, at its screen position
                // (i - caculateSeat + 4) % 4.
                for (int i = 0; i < 4; i++) {
                    int index = (i - caculateSeat + 4) % 4;
                    if (users[i] != null) {
                        if( seats[index] != null) {
                            seats[index].deleteFromWorld();
                            seats[index] = null;
                        }
                    }
                }
            }
        } else if (cmd.equals("new_player")) {
            int state2 = params.getInt("player_state");
            int seat2 = params.getInt("player_seat");
            long money2 = params.getLong("player_money");
            String avatar = params.getUtfString("player_avatar");
            String nick2 = params.getUtfString("name");
            String id = params.getUtfString("user_id");
            int is_vip = params.getInt("is_vip");
            int index = (seat2 - caculateSeat + 4) % 4;
            createNewPlayer(nick2, id, avatar, money2, seat2, state2, is_vip == 1);
            ISFSObject param = new SFSObject();
            param.putInt("seat", seat2);
            connector.sendUDP("game.draw_user", param, false);
            setOffSelectSeatButton(this.selectSeatButton[seat2]);

            if(seats[index] != null) {
                seats[index].deleteFromWorld();
                seats[index] = null;
            }

        } else if (cmd.equals("new_match")) {
            if(this.seat != -1){
                if(this.seat != caculateSeat){
                    caculateSeat = seat;
                    reseating();
                    setPositionSelectSeat();
                }
            }

            if(this.seat >= 0) {
                showInviteButton(true);
            }
            reset();
            startCountDown();

        } else if (cmd.equals("reset_match")) {
            reset();
            startButton.setVisible(false);
            countDownLabel.clearActions();
        } else if (cmd.equals("deal_card")) {
            preparingPlayImage.setVisible(false);
            countDownLabel.clearActions();
            turn = params.getInt("fight_turn");
            setTimerToPlayer(turn, this.playingDuration);
            if (this.seat == caculateSeat && this.seat != -1) {
                startButton.setVisible(false);
                showInviteButton(false);
                iPlaying = true;
                setVisibleAllButton(true);

                List<Integer> listCard = (List<Integer>) params.getIntArray("cards");
                cardRemainEntity.clear();
                // sortListCard returns a new list, which replaces cardRemainEntity.
                cardRemainEntity = sortListCard(listCard);
                movePlayerToPlayingSeat();
                dealCards(cardRemainEntity);

                // When the user leads, there is nothing to beat, so listFightCard is emptied and
                // the free-play click observer is registered.
                if (turn == this.seat) {
                    danhButton.setColor(1, 1, 1, 1);
                    listFightCard.clear();
                    showSuggestFight();
                }
            } else {
                for (int i = 0; i < users.length; i++) {
                    if (users[i] != null) {
                        showPlayGame(i, 13);
                    }
                }
            }
        } else if (cmd.equals("player_leave")) {
            int seat2 = params.getInt("seat");
            int reason = params.getInt("reason");
            deletePlayer(seat2);

            if (seat2 != this.seat) {
                int number = 0;
                for (int i = 0; i < users.length; i++) {
                    if (users[i] != null) {
                        number++;
                    }
                }
                if (number <= 1) {
                    this.preparingPlayImage.setVisible(false);
                    countDownLabel.clearActions();
                    startButton.setVisible(false);
                }
            } else {
                this.iPlaying = false;
                if (reason == 3 || reason == 4) {
                    this.seat = -1;
                    dangxemLabel.setVisible(true);
                    this.preparingPlayImage.setVisible(false);
                    countDownLabel.clear();
                    this.arrow.setVisible(false);
                    setVisibleAllButton(false);
                    showLockButton(false);
                    showInviteButton(false);
                    for (int i = 0; i < cardRemainEntity.size(); i++) {
                        deleteCard(cardRemainEntity.get(i));
                    }
                } else {
                    parent.changeState("ChoiceRoomState");
                }

                switch (reason) {
                    case 0:
                        toast("Bạn rời bàn do không thao tác");
                        break;
                    case 4:
                        toast("Bạn không đủ tiền để tiếp tục chơi");
                        break;
                    case 6:
                        ((GameBai) parent).addChangeStateMessage("Bạn bị đẩy ra khỏi bàn chơi vì kết nối mạng không ổn định!");
                        break;
                }
            }
            // For a watcher, buttons come back for every empty server seat whose chair exists at
            // its screen position.
            if (this.seat == -1) {
                for (int i = 0; i < 4; i++) {
                    int index = (i - caculateSeat + 4) % 4;
                    if (users[i] == null && seats[index] != null) {
                        setOnSelectSeatButton(this.selectSeatButton[i]);
                    }
                }
            }
        } else if (cmd.equals("update_host")) {
            int host2 = params.getInt("host_id");
            boolean is_playing2 = params.getBool("is_playing");
            updateHost(host2, is_playing2);
        } else if (cmd.equals("update_money")) {
            int seat2 = params.getInt("seat");
            long new_money = params.getLong("new_money");
            long delta_money = params.getLong("delta_money");
            updateMoney(seat2, new_money, delta_money);

        } else if (cmd.equals("fight")) {

            int can_fight = params.getInt("can_fight");
            if (can_fight == 1) {
                int seat2 = params.getInt("player_fight");
                List<Integer> cards = (List<Integer>) params.getIntArray("cards");
                fightCard(cards, seat2);
                if (users[seat2] != null) {
                    setTimerToPlayer(seat2, 0);
                }
                listFightCard.clear();
                if (seat2 == this.seat || this.seat == -1) {
                    this.boluotButton.setColor(1, 1, 1, 0.2f);
                } else {
                    listFightCard.addAll(cards);
                }
            } else {
                toast("Đánh bài không hợp lệ!");
                danhButton.setColor(1, 1, 1, 1);
                int reason = params.getInt("reason");
                if (reason == 5) {
                    List<Entity> selected = new ArrayList<>();
                    List<Integer> result = cardHandlerSystem.getSelectedCards();
                    cardHandlerSystem.unselectCards(result);
                    result.clear();
                    int card_must_fight = params.getInt("card_must_fight");
                    result.add(card_must_fight);

                    resultSuggest.clear();
                    resultSuggest.addAll(result);
                }
            }
        } else if (cmd.equals("fight_turn")) {
            int seat2 = params.getInt("fight_turn");
            int can_skip = params.getInt("can_skip");
            nextTurn(seat2, can_skip);
            if (seat2 == this.seat) {
                isSendTimeOut = true;
            }
        } else if (cmd.equals("skip")) {
            int seat2 = params.getInt("id");
            int can_skip = params.getInt("can_skip");
            if (can_skip == 1) {
                if (seat2 == this.seat) {
                    List<Integer> cardSelect = cardHandlerSystem.getSelectedCards();
                    cardHandlerSystem.unselectCards(cardSelect);
                }
                arrow.setVisible(false);
                setTimerToPlayer(seat2, 0);
                showBoluot(seat2);
            }

        } else if (cmd.equals("new_round")) {
            Iterator<Map.Entry<Integer, Entity>> iterator = cardFight.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<Integer, Entity> item = iterator.next();
                item.getValue().deleteFromWorld();
                iterator.remove();
            }

            for(int i=0;i<4;i++){
                soBaiDanh[i]=0;
            }
            this.listFightCard.clear();
            showSuggestFight();

        } else if (cmd.equals("finish_match")) {
            clearResultLabel();
            iPlaying = false;
            ISFSArray arr = params.getSFSArray("game_result");
            for (int i = 0; i < arr.size(); i++) {
                ISFSObject item = arr.getSFSObject(i);
                long money_change = item.getLong("money_change");
                long total_money = item.getLong("total_money");
                int seat2 = item.getInt("seat");
                boolean remain_three_cub = item.getBool("remain_three_cub");
                String note = item.getUtfString("note");
                int typeLost = 2;
                List<Integer> listCardRemain = (List<Integer>) item.getIntArray("card_remains");
                List<Integer> twoCard = (List<Integer>) item.getIntArray("list_two_card");
                List<Integer> threePair = (List<Integer>) item.getIntArray("list_three_pair");
                List<Integer> fourKind = (List<Integer>) item.getIntArray("list_four_of_kind");

                if (listCardRemain.size() == 13) {
                    typeLost = 0;
                }
                if (seat2 >= 0) {
                    if (users[seat2] != null) {
                        showResult(seat2, money_change, total_money, listCardRemain, typeLost);
                    }
                }

                setVisibleCardRemain(false);

                if (seat2 >= 0) {
                    if (users[seat2] != null) {
                        showResultTable(users[seat2].getComponent(UserComponent.class), seat2, money_change, listCardRemain.size(), twoCard, threePair, fourKind, remain_three_cub, note);
                    }
                }
            }
            resultTable.clearActions();
            resultTable.addAction(Actions.sequence(
                    Actions.delay(3f),
                    Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)),
                    Actions.delay(2f),
                    Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade))
            ));

        } else if (cmd.equals("finish_special")) {
            clearResultLabel();
            iPlaying = false;
            int type = params.getInt("finish_type");
            ISFSArray arr = params.getSFSArray("game_result");
            List<Integer> specialCard = (List<Integer>) params.getIntArray("set_special");
            for (int i = 0; i < arr.size(); i++) {
                ISFSObject item = arr.getSFSObject(i);
                List<Integer> listCardRemain = (List<Integer>) item.getIntArray("card_remains");
                long money_change = item.getLong("money_change");
                long total_money = item.getLong("total_money");
                List<Integer> twoCard = (List<Integer>) item.getIntArray("list_two_card");
                List<Integer> threePair = (List<Integer>) item.getIntArray("list_three_pair");
                List<Integer> fourKind = (List<Integer>) item.getIntArray("list_four_of_kind");
                int seat2 = item.getInt("seat");

                setVisibleCardRemain(false);

                showResultSpecial(seat2, money_change, total_money, type);

                if (users[seat2] != null) {
                    showResultTable(users[seat2].getComponent(UserComponent.class), seat2, money_change, listCardRemain.size(), twoCard, threePair, fourKind, false, "");
                }
                // Actions are cleared and added again for every entry, so the board's 3 s delay
                // counts from the last entry handled.
                resultTable.clearActions();
                resultTable.addAction(Actions.sequence(
                        Actions.delay(3f),
                        Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)),
                        Actions.delay(2f),
                        Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade))
                ));
            }

            showSpecialCard(specialCard);

        }else if (cmd.equals("reset_match")){
            Iterator<Map.Entry<Integer, Entity>> itCardValue = cardByValue.entrySet().iterator();
            while (itCardValue.hasNext()){
                Map.Entry<Integer, Entity> item = itCardValue.next();
                item.getValue().deleteFromWorld();
                itCardValue.remove();
            }
            Iterator<Map.Entry<Integer, Entity>> itCardFight = cardFight.entrySet().iterator();
            while (itCardFight.hasNext()){
                Map.Entry<Integer, Entity> item = itCardFight.next();
                item.getValue().deleteFromWorld();
                itCardFight.remove();
            }
            for(int i=0;i<4;i++) {
                cardRemainLabel[i].setVisible(false);
                if(charCard[i] != null){
                    charCard[i].deleteFromWorld();
                    charCard[i] = null;
                }

                if(users[i] != null){
                    setTimerToPlayer(i, 0);
                }
            }
            setVisibleAllButton(false);
            startButton.setVisible(false);
            arrow.setVisible(false);
            movePlayerToPreparingSeat();

        }else if (cmd.equals("request_leave")) {
            int permit = params.getInt("permit");
            if (permit != 1) {
                toast("Bạn đã đăng ký rời bàn chơi sau khi hết ván!");
            }
        } else if (cmd.equals("new_level")) {
            int seat2 = params.getInt("seat");
            int new_level = params.getInt("new_level");
            if (users[seat2] != null) {
                PositionComponent p = users[seat2].getComponent(PositionComponent.class);
                if (p != null) {
                    showLevelUp(p.x + 36, p.y + 45, new_level);
                }
            }
        }
    }

    /**
     * Restarts the seat's timer with the given duration, where 0 stops it. A positive duration on
     * the user's own seat arms the timeout report, and 0 there disarms it. index must be 0..3, and
     * an empty seat is ignored.
     */
    private void setTimerToPlayer(int index, int duration) {
        if (users[index] != null) {
            UserComponent user = users[index].getComponent(UserComponent.class);
            if (user != null) {
                user.time = 0;
                user.duration = duration;
                if (duration > 0 && index == this.seat) {
                    isSendTimeOut = true;
                } else if (index == this.seat) {
                    isSendTimeOut = false;
                }
            }
        }
    }

    /**
     * Overwrites the money shown for a server seat. Empty seats and entities without a
     * UserComponent are skipped.
     */
    private void setMoneyToPlayer(int index, long money) {
        if (users[index] != null) {
            UserComponent user = users[index].getComponent(UserComponent.class);
            if (user != null) {
                user.money = money;
            }
        }
    }
	

	/**
	 * Draws the background over the whole window, then everything else inside the game viewport.
	 * The batch is ended around each stage draw, so backStage lands between players and cards, and
	 * frontStage above everything.
	 */
	@Override
	protected void onRender(SpriteBatch batch) {
		// The world is processed before any drawing, so this frame's draw shows this frame's tween
		// results.
		world.process();
		Gdx.gl.glClearColor(0,0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());
		// Blending is off only for the opaque backdrop and the button bar patch, and is turned
		// back on right after.
		batch.disableBlending();
		batch.draw(background, 0, 0);
		if (buttonBackground.isVisible() && parent.getViewPort().y > 0){
			fitPatch.draw(batch, buttonBackground.getX(), buttonBackground.getY(), buttonBackground.getWidth(), buttonBackground.getHeight());
		}

		batch.enableBlending();
		// Sprites already batched must be flushed before the viewport changes; otherwise they
		// would be drawn with the new viewport.
		batch.flush();
		Gdx.gl.glViewport((int)parent.getViewPort().x, (int)parent.getViewPort().y,
				(int)parent.getViewPort().width, (int)parent.getViewPort().height);
		batch.setColor(Color.WHITE);

		sceneRenderSystem.setSpriteBatch(batch);
		sceneRenderSystem.process();
		userRenderSystem.setSpriteBatch(batch, parent.getShaderBatch());
		userRenderSystem.process();

		// A Stage draws with its own batch, so this batch is ended before the stage draws and
		// begun again afterwards.
		batch.end();
		backStage.draw();
		batch.begin();
		batch.setColor(Color.WHITE);
		cardRenderSystem.setSpriteBatch(batch);
		cardRenderSystem.process();

		numbersRenderSystem.setSpriteBatch(batch);
		numbersRenderSystem.process();

		animationRenderSystem.setSpriteBatch(batch);
		animationRenderSystem.process();
		drawPreviewChat(batch);
		// The deal sound loops from dealCards until 1500 ms have passed; this check stops it on
		// the first frame after that.
		if(countSoundDealCard== -1){
		}else if(System.currentTimeMillis()- countSoundDealCard > 1500L){
			dealCardSound.stop();
			countSoundDealCard = -1;
		}
		batch.end();
		frontStage.draw();
		batch.begin();
	}

	

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void unload() {
		loader.unload();
	}

	private void initSound() {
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
	}


	/**
	 * Registers all systems, calls world.initialize, and only then gives the render systems their
	 * atlases. Last, it adds two sprites: the table, chosen by Data.RoomVip, and the info back.
	 */
	private void initWorld(){
		world.setSystem(new PositionTweeningSystem());
		world.setSystem(new AnimationTweeningSystem());
		world.setSystem(new CardTweeningSystem());
		world.setSystem(new ExpiringSystem());
		world.setSystem(new ZIndexCardHandlerSystem());
		world.setSystem(new NumbersTweeningSystem());
		world.setSystem(new AvatarDownloaderSystem(parent.getPlatformResolver()));

		animationRenderSystem =  world.setSystem(new AnimationRenderSystem(), true);
		cardHandlerSystem = world.setSystem(new TouchedCardHandlerSystem(parent.getCamera(),parent.getViewPort()));
		sceneRenderSystem =  world.setSystem(new SceneRenderSystem(), true);
		userRenderSystem = world.setSystem(new UserRenderSystem(((GameBai) parent).getShaderManager(),parent.getViewPort()),true);
		userHandlerSystem =  world.setSystem(new UserHandlerSystem(parent.getCamera(),parent.getViewPort(),this));
		cardRenderSystem = world.setSystem(new CardRenderSystem(), true);
		numbersRenderSystem = world.setSystem(new NumbersRenderSystem(), true);
		cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);
		cardHandlerSystem.setOnlyChoice(true);
		world.initialize();
		//end create systems
		AssetManager asset = parent.getAssetManager();
		sceneRenderSystem.assignResource(asset.get("atlas/_ggg.atlas", TextureAtlas.class));
		userRenderSystem.assignResource(asset.get("atlas/_mmm.atlas", TextureAtlas.class));
		cardRenderSystem.assignResource(asset.get("atlas/_bbb.atlas", TextureAtlas.class));
		animationRenderSystem.assignResource(asset.get("atlas/_aaa.atlas", TextureAtlas.class));
		numbersRenderSystem.assignResource(asset.get("atlas/_fff.atlas", TextureAtlas.class));
		//create entity
		if (Data.RoomVip) {
			EntityFactory.createSprite(world,100,80,"table1_vip",SpriteComponent.Layer.ACTORS_1,0).addToWorld();
		} else {
			EntityFactory.createSprite(world,100,80,"table1",SpriteComponent.Layer.ACTORS_1,0).addToWorld();
		}
		EntityFactory.createSprite(world,25,5,"info_back",SpriteComponent.Layer.ACTORS_1,0).addToWorld();
	}

	private void initUI(){
		TextureRegion upRegion = loader.assignRegion("button_start_up");;
		
		Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getIciel22p0(),Colors.colorPinkIdol);
		Label gameLabel = new Label("TLĐL", labelStyle);
		gameLabel.setPosition(Config.positionLabelName,60);
		backStage.addActor(gameLabel);
		
		
		
		startButton = new Button(new TextureRegionDrawable(upRegion), null);
		startButton.setPosition(Game.VIRTUAL_WIDTH / 2 - startButton.getWidth() / 2, Game.VIRTUAL_HEIGHT / 2 - startButton.getHeight() / 2 - 20);
		// The image buttons share this pattern. touchDown tints the button grey for the left
		// button and returns true, which in scene2d is what makes the same listener receive
		// touchUp; the action runs on release.
		startButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0){
					startButton.setColor(0.8f, 0.8f, 0.8f, 1f);
					return true;
				}
				return false;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				startButton.setColor(Color.WHITE);
				SFSObject params = new SFSObject();
				params.putInt("seat", seat);
				connector.sendUDP("game.ready", params, false);
				startButton.setVisible(false);
			}
		});
		startButton.setVisible(false);
		backStage.addActor(startButton);

		buttonBackground = new Image(loader.assignRegion("background_control"));
		buttonBackground.setVisible(false);
		buttonBackground.setPosition(0, Game.VIRTUAL_HEIGHT - buttonBackground.getHeight());
		backStage.addActor(buttonBackground);
		TextButton.TextButtonStyle styleTextButton = new TextButton.TextButtonStyle();
		styleTextButton.font = FontFactory.getFont22();
		danhButton = new TextButton("Đánh",styleTextButton);
		danhButton.setBounds(640, buttonBackground.getY(), 160, 60);
		
		danhButton.getLabelCell().padBottom(10);
		danhButton.setColor(1,1,1,0.2f);
		danhButton.setVisible(false);
		danhButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// After sending, the alpha drops to 0.2, so further clicks are ignored until
				// nextTurn or a rejected play turns the button back on.
				if (danhButton.getColor().a == 1f) {
					List<Integer> cars = cardHandlerSystem.getSelectedCards();
					if (cars.size()<=0) {
						toast("Bạn chưa chọn quân bài để đánh");
					} else {
						SFSObject params = new SFSObject();
						params.putInt("seat", seat);
						params.putIntArray("cards", cars);
						connector.sendUDP("game.fight", params, false);
						danhButton.setColor(1,1,1,0.2f);
						arrow.setVisible(false);
					}

				}
			};
		});

		frontStage.addActor(danhButton);
		boluotButton = new TextButton("Bỏ lượt",styleTextButton);
		boluotButton.setBounds(0, buttonBackground.getY(), 160, 60);
		
		boluotButton.getLabelCell().padBottom(10);
		boluotButton.setColor(1,1,1,0.2f);
		boluotButton.setVisible(false);
		boluotButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Like the play button, a skip is sent only at alpha 1, and the button is dimmed
				// right after sending.
				if(boluotButton.getColor().a == 1f){
					SFSObject params = new SFSObject();
					params.putInt("seat", seat);
					connector.sendUDP("game.skip", params, false);
					boluotButton.setColor(1,1,1,0.2f);
					arrow.setVisible(false);
					arrow.setVisible(false);
				}
			}
		});
		frontStage.addActor(boluotButton);
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = FontFactory.getFont30();
		
		countDownLabel = new Label("", style);
		countDownLabel.setScale(4);
		countDownLabel.setVisible(false);
		countDownLabel.setPosition(385, 205);
		frontStage.addActor(countDownLabel);
		cardRemainLabel = new Label[4];
		// Every count label starts at 13. dealCards and showPlayGame place them later by screen
		// position.
		for(int i = 0 ; i < 4 ; i++){
			cardRemain[i] = 13;
			cardRemainLabel[i] = new Label("13", style);
			frontStage.addActor(cardRemainLabel[i]);
		}
		setVisibleCardRemain(false);

		arrow = new Image(loader.assignRegion("arrow"));
		arrow.setVisible(false);
		frontStage.addActor(arrow);
		preparingPlayImage = new Image(loader.assignRegion("begin_text"));
		preparingPlayImage.setVisible(false);
		
		
		preparingPlayImage.setPosition(Game.VIRTUAL_WIDTH/2-153,Game.VIRTUAL_HEIGHT/2-17+80);
		frontStage.addActor(preparingPlayImage);
		upRegion = loader.assignRegion("button_quit_up");
		quitButton = new Button(new TextureRegionDrawable(upRegion), null);
		quitButton.setPosition(5, 2);
		quitButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0){
					quitButton.setColor(0.8f, 0.8f, 0.8f, 1f);
					return true;
				}
				return false;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				quitButton.setColor(Color.WHITE);
				onBackPressed();
			};
		});
		frontStage.addActor(quitButton);
		Label.LabelStyle labelStyle2 = new Label.LabelStyle();
		
		// The skip pill starts at scale 0 and grows around its label's centre when showBoluot
		// runs.
		boluot = new Table();
		boluot.setTransform(true);
		Label.LabelStyle labelStyle1 = new Label.LabelStyle(font13,Color.BLACK);
		labelStyle1.background = new NinePatchDrawable(loader.assignPatch("white_patch"));
		Label boluotLabel = new Label("Bỏ lượt", labelStyle1);
		boluot.addActor(boluotLabel);
		boluot.setScale(0);
		boluot.setOrigin(boluotLabel.getWidth()/2,boluotLabel.getHeight()/2);
		frontStage.addActor(boluot);
		// One count pill table per screen position, each hidden at scale 0 until showCountCard
		// fills and animates it.
		for (int i = 0; i < 4; i++) {
			countCard[i] = new Table();
			countCard[i].setTransform(true);
			countCard[i].setScale(0);
			frontStage.addActor(countCard[i]);
		}
		Label.LabelStyle labelStyle3 = new Label.LabelStyle(FontFactory.getFont22(), new Color(1,1,1,0.3f));
		dangxemLabel = new Label("Đang xem...",labelStyle3);
		dangxemLabel.setPosition(10,450);
		
		backStage.addActor(dangxemLabel);
		createBackOptionTable();
		
		createResultTable();

		Image chatBoxImage = new Image(loader.assignRegion("chat_box"));
		chatBoxImage.setPosition(570,2);
		backStage.addActor(chatBoxImage);

		//Khung chat
		upRegion = loader.assignRegion("button_chat_up");
		chatButton = new Button(new TextureRegionDrawable(upRegion), null);
		chatButton.setPosition(742, 2);
		chatButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0){
					chatButton.setColor(0.8f, 0.8f, 0.8f, 1f);
					return true;
				}
				return false;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				chatButton.setColor(Color.WHITE);
				chatBoard.clearActions();
				// Opening scales the board to 1 over 0.4 s and fades it in over 0.6 s. onUpdate
				// waits for the fade to reach 1 before adding messages.
				chatBoard.addAction(Actions.parallel(Actions.scaleTo(1f, 1f,0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)));
			};
		});
		frontStage.addActor(chatButton);

		//board

		chatBoard = new Table();
		chatBoard.setTransform(true);
		chatBoard.setPosition(Game.VIRTUAL_WIDTH - 600 - 5,5);
		Image backImage = new Image(loader.assignRegion("chat_board"));
		chatBoard.addActor(backImage);
		
		upRegion = loader.assignRegion("x_button_up");
		closeButton = new Button(new TextureRegionDrawable(upRegion), null);
		closeButton.setPosition(585 - closeButton.getWidth() - 5, 5);
		closeButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0){
					closeButton.setColor(0.8f, 0.8f, 0.8f, 1f);
					return true;
				}
				return false;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				closeButton.setColor(Color.WHITE);
				chatBoard.clearActions();
				chatBoard.addAction(Actions.parallel(Actions.scaleTo(0f, 0f,0.4f, Interpolation.swingIn), Actions.alpha(0f, 0.6f, Interpolation.fade)));
			};
		});
		chatBoard.addActor(closeButton);

		upRegion = loader.assignRegion("button_send_up");
		sendButton = new Button(new TextureRegionDrawable(upRegion), null);
		sendButton.setPosition(585 - sendButton.getWidth() - 5, 342 - sendButton.getHeight() - 5);
		sendButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0){
					sendButton.setColor(0.8f, 0.8f, 0.8f, 1f);
					return true;
				}
				return false;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				sendButton.setColor(Color.WHITE);

				// Text that is empty after trimming is not sent, but the field is cleared and the
				// keyboard flushed in every case.
				String message = chatField.getText();
				if (message.trim().length() > 0) {
					connector.sendChatMessage(chatField.getText(),Data.USER_NAME);
				}

				chatField.setText("");

				parent.getVirtualKeyboard().flush();
			};
		});
		chatBoard.addActor(sendButton);
		TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle();
		textStyle.font = FontFactory.getFont22();
		textStyle.fontColor = Color.WHITE;
		chatField = new TextField("", textStyle);
		chatField.setBounds(25, 288, 420, 40);
		parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
		// The keyboard's done key acts like the send button, then clears the keyboard instead of
		// flushing it.
		parent.getVirtualKeyboard().setDoneListener(new VirtualKeyboard.OnDoneListener() {
			@Override
			public void done() {
				String message = chatField.getText();
				if (message.trim().length() > 0) {
					connector.sendChatMessage(chatField.getText(),Data.USER_NAME);
				}

				chatField.setText("");
				parent.getVirtualKeyboard().clear();
			}
		});
		chatBoard.addActor(chatField);

		chatField.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
				return true;
			}
		});

		messageContainer = new Table();
		messageScroll = new ScrollPane(messageContainer);
		// Only vertical scrolling is enabled. onUpdate resizes the pane whenever the history
		// changes.
		messageScroll.setScrollingDisabled(true, false);
		messageScroll.setPosition(20, 10);
		chatBoard.addActor(messageScroll);
		chatBoard.setOrigin(560,10);
		chatBoard.setScale(0);
		frontStage.addActor(chatBoard);

		initUserInfoBoard();
	}

    /**
     * Clears the board between matches: UI first, then world entities and per-hand lists, then
     * every sound.
     */
    private void reset(){
        resetUI();
        resetWorld();
        resetSound();
    }

    /**
     * Hand counts go back to 13, players go back to full brightness, and opponents' hand markers
     * are deleted.
     */
    private void resetUI(){
    	arrow.setVisible(false);

		setVisibleAllButton(false);

		setVisibleCardRemain(false);
        for (int i = 0; i < 4; ++i) {
            cardRemain[i] = 13;
            cardRemainLabel[i].setText("13");
            if (users[i] != null) {
                users[i].getComponent(BrightnessComponent.class).value = 1;
            }
            if(charCard[i] != null){
                charCard[i].deleteFromWorld();
                charCard[i] = null;
            }
        }
    }

    /**
     * The seated host gets the start button instead of a countdown. Everyone else sees a forever
     * action on countDownLabel that, once per second, shows the current number as a floating
     * entity and lowers it from 15 to 1, then hides the banner. The action keeps running at 0
     * until its actions are cleared.
     */
    private void startCountDown() {
        if (seat == host && seat != -1) {
            startButton.setVisible(true);
        } else {
            //Countdown
            countDown = 15;
            preparingPlayImage.setVisible(true);
            countDownLabel.clearActions();
            countDownLabel.addAction(
                    Actions.forever(
                            Actions.sequence(
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (countDown > 0) {
                                                if (Config.SOUND) {
                                                    countDownSound.play();
                                                }
                                                String value = String.valueOf(countDown);
                                                Entity e = EntityFactory.createNumbers(world, 394, 212, 0, value, "big_numbers", NumberComponent.Justification.CENTER);
                                                EntityUtils.tweeningNumbers(e, 1, -1, 0, 0.5f, EasingComponent.Type.Linear);
                                                e.addToWorld();
                                                countDown--;
                                            } else {
                                                preparingPlayImage.setVisible(false);
                                            }
                                        }
                                    }),
                                    Actions.delay(1)
                            )
                    ));
        }
    }

    /**
     * Deletes every entity in the cards and animation groups, clears the card maps and hand lists,
     * stops every timer, sets every present player to PLAYING, and tweens players back to their
     * waiting spots.
     */
    private void resetWorld(){
		Array<Entity> cards = world.getManager(GroupManager.class).getEntities("cards");
		for (Entity card : cards) {
			card.deleteFromWorld();
		}
		cardByValue.clear();
        cardFight.clear();
        countSoundDealCard = -1;
        countSeat = -1;

        //Reset timer
        for (int i = 0; i < 4; i++) {
            setTimerToPlayer(i, 0);
            if (users[i] != null) {
                UserComponent user = users[i].getComponent(UserComponent.class);
                user.state = UserComponent.State.PLAYING;
            }
        }

        // All 13 offset slots are cleared here, while new_round clears only the first four.
        for(int i=0;i<13;i++) soBaiDanh[i] = 0;

		Array<Entity> animations = world.getManager(GroupManager.class).getEntities("animation");
		for (Entity animation : animations) {
			animation.deleteFromWorld();
		}

		result.clear();
        listFightCard.clear();
        cardRemainEntity.clear();
        listCardSelected.clear();
        resultSuggest.clear();

        isSendTimeOut = false;

		//Change mode
		cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);

        //Move player to right seat
		movePlayerToPreparingSeat();
	}

	/**
	 * The bar and both action buttons always share one visibility.
	 */
	private void setVisibleAllButton(boolean isVisible){
		danhButton.setVisible(isVisible);
		boluotButton.setVisible(isVisible);

		buttonBackground.setVisible(isVisible);
	}

    private void resetSound(){
        //Stop all sounds
        sortCardSound.stop();
        dealCardSound.stop();
        fightCardSound.stop();
        startGame.stop();
        lostGame.stop();
        winGame.stop();
        lowestSound.stop();
        chatQuanSound.stop();
        countDownSound.stop();
    }

    /**
     * Replaces any entity already at the server seat. The start point depends on the screen
     * position: 0 at (player_0_x, 380), 1 at (710, 200), 2 at (player_2_x, 0), 3 at (20, 200).
     * reseating snaps players to the same points.
     */
    private void createNewPlayer(String name, String id, String avatar, long money, int seat, int state, boolean vip) {
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {
            users[seat].deleteFromWorld();
            users[seat] = null;
        }
        if (index == 0) {
            users[seat] = EntityFactory.createUser(world, TLenConstants.player_0_x, 380, name, id, money, state, vip, avatar);
            users[seat].addToWorld();
        } else if (index == 1) {
            users[seat] = EntityFactory.createUser(world, 710, 200, name, id, money, state, vip, avatar);
            users[seat].addToWorld();
        } else if (index == 2) {
            users[seat] = EntityFactory.createUser(world, TLenConstants.player_2_x, 0, name, id, money, state, vip, avatar);
            users[seat].addToWorld();
        } else if (index == 3) {
            users[seat] = EntityFactory.createUser(world, 20, 200, name, id, money, state, vip, avatar);
            users[seat].addToWorld();
        }
    }

    /**
     * Puts a chair back at the leaver's screen position and removes their hand marker and count
     * label. An empty seat is left unchanged.
     */
    private void deletePlayer(int seat) {
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {
            users[seat].deleteFromWorld();
            users[seat] = null;
            createSeat(index);
            if(charCard[index] != null){
                charCard[index].deleteFromWorld();
                charCard[index] = null;
                cardRemainLabel[index].setVisible(false);
            }
        }
    }

    /**
     * Moves every present player to their in-match spot and hides the lock button for the rest of
     * the match.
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
     * Tweens a player to their in-match spot over 0.3 s. tweeningPosition takes a start and a
     * delta, so targets appear as target minus current: 710 - p.x ends at x 710 with y unchanged.
     * Position 0 goes to (10, 338) for a seated user and to x 430 for a watcher.
     */
    private void movePlayerToPlayingSeat(int seat) {
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {

            PositionComponent p = users[seat].getComponent(PositionComponent.class);
            if (index == 0) {
                if (this.seat != -1) {
                    EntityUtils.tweeningPosition(users[seat], p.x, p.y, 10 - p.x, 338 - p.y, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                } else {
                    EntityUtils.tweeningPosition(users[seat], p.x, p.y, 430 - p.x, 0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                }
            } else if (index == 1) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y, 710 - p.x, 0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            } else if (index == 2) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y, 430 - p.x, 0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            } else if (index == 3) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y, 20 - p.x, 0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            }
        }
    }

    /**
     * Undoes the in-match move only for screen positions 0 and 2. Positions 1 and 3 have the same
     * x in both layouts (710 and 20), so they have nothing to move back.
     */
    private void movePlayerToPreparingSeat(int seat) {
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {

            PositionComponent p = users[seat].getComponent(PositionComponent.class);

            if (index == 0) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y, TLenConstants.player_0_x - p.x, 380 - p.y, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            } else if (index == 2) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y, TLenConstants.player_2_x - p.x, 0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            }
        }
    }

    /**
     * After moving players back, a seated host gets the lock button again.
     */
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
     * Moves the isHost flag from the old host's entity to the new one. When the user becomes host
     * outside a match, the board is reset and any countdown is stopped; the start button appears
     * once at least one other player is seated.
     */
    private void updateHost(int newHost, boolean isPlaying) {
        if (host >= 0 && users[host] != null && users[host].getComponent(UserComponent.class) != null) {
            users[host].getComponent(UserComponent.class).isHost = false;
        }
        host = newHost;
        if (host >= 0 && users[host] != null && users[host].getComponent(UserComponent.class) != null) {
            users[host].getComponent(UserComponent.class).isHost = true;
        }
        if (!isPlaying && seat == host) {
            reset();
            preparingPlayImage.setVisible(false);
            countDownLabel.clearActions();
        }
        // The lock button needs a visible invite button as well as a seated, idle host.
        if (!isPlaying && inviteButton.isVisible() && seat >= 0 && seat == host) {
            showLockButton(true);
        } else {
            showLockButton(false);
        }
        int numberRemain = 0;
        for (int i = 0; i < users.length; i++) {
            if (users[i] != null) {
                numberRemain++;
            }
        }
        if (!isPlaying && host >= 0 && seat == host && numberRemain > 1) {
            startButton.setVisible(true);
        }
    }

    /**
     * Rebuilds the layout after caculateSeat changes. Chairs are created at all four positions,
     * and each player is snapped, not tweened, to the spot of their new screen position, removing
     * the chair there. In a two-seat room chairs at empty seats are removed too, except, with one
     * player at s, the one for seat (s + 2) % 4.
     */
    private void reseating() {
        int i;
        for (i = 0; i < 4; ++i) {
            createSeat(i);
        }
        int numberPlayers = 0;
        int s = 0;
        for (i = 0; i < users.length; ++i) {
            if (users[i] != null) {
                ++numberPlayers;
                s = i;
            }
        }

        for (i = 0; i < users.length; ++i) {
            if (users[i] != null) {
                PositionComponent p = users[i].getComponent(PositionComponent.class);
                int index = (i - caculateSeat + 4) % 4;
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
                PositionComponent component = users[i].getComponent(PositionComponent.class);
                if (seats[index] != null) {
                    seats[index].deleteFromWorld();
                    seats[index] = null;
                }
            } else if (Data.RoomCapacity == 2 && (numberPlayers >= 2 || (numberPlayers == 1 && i != (s + 2) % 4))) {
                int index = (i - caculateSeat + 4) % 4;
                if (seats[index] != null) {
                    seats[index].deleteFromWorld();
                    seats[index] = null;
                }
            }
        }
    }

	/**
	 * Starts the looping deal sound, which onRender stops 1.5 s later, and deals by screen
	 * position. Position 0 gets one face-up entity per value and a face-down twin passed 0.1 +
	 * 0.05 × i, both flying to x 100 + 50 × i, y 320. Each opponent gets six face-down cards
	 * flying to their marker spot; the one created with -1 is kept as charCard.
	 */
	private void dealCards(List<Integer> values) {
        if (Config.SOUND) {
            dealCardSound.loop();
        }
        countSoundDealCard = System.currentTimeMillis();
        for (int j = 0; j < 4; ++j) {
            if (users[j] != null) {
                int index = (j - caculateSeat + 4) % 4;
                // Counts are reset to 13 for every present player, the user included, before any
                // cards move.
                cardRemain[index] = 13;
                cardRemainLabel[index].setText("13");
                if (index == 0) {
                    for (int i = 0; i < values.size(); ++i) {
                        Entity e1 = EntityFactory.createCard(world, 357, 164, values.get(i), true, -1, 0.7f, CardComponent.Group.BAI_NGUOI_CHOI);
                        Entity e2 = EntityFactory.createCard(world, 357, 164, 52, false, 0.1f + 0.05f * i, 0.7f, CardComponent.Group.BAI_NGUOI_CHOI);
                        PositionComponent position1 = e1.getComponent(PositionComponent.class);
                        PositionComponent position2 = e2.getComponent(PositionComponent.class);
                        CardComponent card1 = e1.getComponent(CardComponent.class);
                        CardComponent card2 = e2.getComponent(CardComponent.class);
                        position2.z = 700;
                        EntityUtils.tweeningPosition(e1, position1.x, position1.y, i * 50 + 100 - position1.x, 320 - position1.y, 0.05f * i, 0.05f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                        EntityUtils.tweeningCard(e1, card1.mScale, 1 - card1.mScale, i * 0.05f, 0.1f, EasingComponent.Type.Linear);
                        EntityUtils.tweeningPosition(e2, position2.x, position2.y, i * 50 + 100 - position2.x, 320 - position2.y, 0.05f * i, 0.05f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                        EntityUtils.tweeningCard(e2, card2.mScale, 1 - card2.mScale, i * 0.05f, 0.1f, TLenConstants.TWEENING1);
                        e1.addToWorld();
                        e2.addToWorld();

                        // Only the face-up entity is indexed by value; the twin is not tracked.
                        cardByValue.put(values.get(i), e1);
                    }
                } else if (index == 1) {
                    for (int i = 0; i < 6; ++i) {
                        float expire;
                        if (i == 0) {
                            expire = -1f;
                        } else {
                            expire = 0.5f + 0.08f * i;
                        }
                        Entity e = EntityFactory.createCard(world, 357, 164, 52, false, expire, 0.7f, CardComponent.Group.BAI_TREN_TAY);
                        PositionComponent position = e.getComponent(PositionComponent.class);
                        EntityUtils.tweeningPosition(e, position.x, position.y, 605 - position.x, 185 - position.y, 0.08f * i, 0.08f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                        e.addToWorld();
                        if (expire < 0) {
                            charCard[index] = e;
                        }
                    }
                    cardRemainLabel[index].setPosition(632, 230);
                    cardRemainLabel[index].setVisible(true);
                } else if (index == 2) {
                    for (int i = 0; i < 6; ++i) {
                        float expire;
                        if (i == 0) {
                            expire = -1f;
                        } else {
                            expire = 0.5f + 0.08f * i;
                        }
                        Entity e = EntityFactory.createCard(world, 357, 164, 52, false, expire, 0.7f, CardComponent.Group.BAI_TREN_TAY);
                        PositionComponent position = e.getComponent(PositionComponent.class);
                        EntityUtils.tweeningPosition(e, position.x, position.y, 330 - position.x, -10 - position.y, 0.08f * i, 0.08f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                        e.addToWorld();
                        if (expire < 0) {
                            charCard[index] = e;
                        }
                    }
                    cardRemainLabel[index].setPosition(358, 30);
                    cardRemainLabel[index].setVisible(true);
                } else if (index == 3) {
                    for (int i = 0; i < 6; ++i) {
                        float expire;
                        if (i == 0) {
                            expire = -1f;
                        } else {
                            expire = 0.5f + 0.08f * i;
                        }
                        Entity e = EntityFactory.createCard(world, 357, 164, 52, false, expire, 0.7f, CardComponent.Group.BAI_TREN_TAY);
                        PositionComponent position = e.getComponent(PositionComponent.class);
                        EntityUtils.tweeningPosition(e, position.x, position.y, 98 - position.x, 185 - position.y, 0.08f * i, 0.08f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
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
     * Does nothing when the value has no entity in the hand map.
     */
    private void deleteCard(int value) {
        if (cardByValue.get(value) != null) {
            cardByValue.get(value).deleteFromWorld();
            cardByValue.remove(value);
        }
    }

    private void sortCard(List<Integer> values) {
        if (Config.SOUND) {
            sortCardSound.play();
        }
        cardRemainEntity.clear();
        for (int i = 0; i < values.size(); ++i) {
            Entity e = cardByValue.get(values.get(i));
            if (e != null) {
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, i * 50 + 100 - p.x, 0, 0, 0, 0.2f, 0.2f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                cardRemainEntity.add(values.get(i));
            }
        }
        cardHandlerSystem.refresh();
        if (seat == turn) {
            showSuggestFight();
        }
    }

	/**
	 * Dims the cards already on the table to brightness 0.5, then lays the new cards out from the
	 * player's screen position, each 20 px further along by soBaiDanh. For the user's own play,
	 * each hand card is replaced by a new entity that moves to the table and scales to 0.6. For
	 * others, cards start at the player's marker and cardRemain drops by the number played.
	 */
	private void fightCard(List<Integer> cards, int seat) {
		Iterator<Map.Entry<Integer, Entity>> iterator = cardFight.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Entity> pairs = iterator.next();
			CardComponent c = pairs.getValue().getComponent(
					CardComponent.class);
			if (c != null)
				c.mBrightness = 0.5f;
		}

		if (Config.SOUND)
			fightCardSound.play();

		// table position of the seat as seen from the local player
		int index = (seat - caculateSeat + 4) % 4;
		if (index == 0) {
			if (this.seat == seat) {
				for (int i = 0; i < cards.size(); i++) {
					Entity e = cardByValue.get(cards.get(i));
					if (e != null) {
						PositionComponent p = e
								.getComponent(PositionComponent.class);
						Entity en = EntityFactory.createCard(world, p.x, p.y,
								(int) cards.get(i), false, -1, 1,
								CardComponent.Group.BAI_DANH);
						PositionComponent po = en
								.getComponent(PositionComponent.class);
						CardComponent ca = en
								.getComponent(CardComponent.class);
						// For example, the third card played from position 0 in a round goes to x
						// 2 × 20 + 310 = 350, y 250.
						EntityUtils.tweeningPosition(en, po.x, po.y,
								soBaiDanh[0] * 20 + 310 - po.x, 250 - po.y, 0,
								0, 0.08f, 0.08f, TLenConstants.TWEENING1,
								TLenConstants.TWEENING1);
						EntityUtils.tweeningCard(en, ca.mScale,
								0.6f - ca.mScale, 0, 0.08f,
								TLenConstants.TWEENING1);
						deleteCard((int) cards.get(i));
						en.addToWorld();
						cardFight.put(cards.get(i), en);
						soBaiDanh[0]++;

						// cards.get(i) is an Integer, so this calls remove(Object) and removes the
						// value, not an index.
						cardRemainEntity.remove(cards.get(i));
					}
				}
			} else {
				// Position 0 played by someone else happens for a watcher, whose layout puts
				// server seat caculateSeat at position 0.
				cardRemain[index] -= cards.size();
				cardRemainLabel[index].setText("" + cardRemain[index]);
				if (cardRemain[index] < 10) {
					cardRemainLabel[index].setPosition(368, 425);
				}
				for (int i = 0; i < cards.size(); i++) {
					Entity e = EntityFactory.createCard(world, 340, 425,
							(int) cards.get(i), false, -1, 0.6f,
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
			cardRemain[index] -= cards.size();
			cardRemainLabel[index].setText("" + cardRemain[index]);
			if (cardRemain[index] < 10) {
				cardRemainLabel[index].setPosition(642, 230);
			}
			for (int i = 0; i < cards.size(); i++) {
				Entity e = EntityFactory.createCard(world, 630, 195,
						(int) cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
				PositionComponent p = e.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[1] * 20
						+ 410 - p.x, 195 - p.y, 0, 0, 0.08f, 0.08f,
						TLenConstants.TWEENING1, TLenConstants.TWEENING1);
				e.addToWorld();
				cardFight.put(cards.get(i), e);
				soBaiDanh[1]++;
			}
		} else if (index == 2) {
			cardRemain[index] -= cards.size();
			cardRemainLabel[index].setText("" + cardRemain[index]);
			if (cardRemain[index] < 10) {
				cardRemainLabel[index].setPosition(368, 30);
			}
			for (int i = 0; i < cards.size(); i++) {
				Entity e = EntityFactory.createCard(world, 340, 0,
						(int) cards.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_DANH);
				PositionComponent p = e
						.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y,
						soBaiDanh[2] * 20 + 305 - p.x, 125 - p.y, 0, 0, 0.08f,
						0.08f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
				e.addToWorld();
				cardFight.put(cards.get(i), e);
				soBaiDanh[2]++;
			}
		} else if (index == 3) {
			cardRemain[index] -= cards.size();
			cardRemainLabel[index].setText("" + cardRemain[index]);
			if (cardRemain[index] < 10) {
				cardRemainLabel[index].setPosition(135, 230);
			}
			for (int i = 0; i < cards.size(); i++) {
				Entity e = EntityFactory.createCard(world, 95, 195,
						(int) cards.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_DANH);
				PositionComponent p = e
						.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y,
						soBaiDanh[3] * 20 + 180 - p.x, 195 - p.y, 0, 0, 0.08f,
						0.08f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
				e.addToWorld();
				cardFight.put(cards.get(i), e);
				soBaiDanh[3]++;
			}
		}

		// When a hand is empty, its count label and marker go. If it is the user's own hand, the
		// user's entity also moves to x VIRTUAL_WIDTH / 2 - 36.
		if (cardRemain[index] == 0) {
			cardRemainLabel[index].setVisible(false);
			if (charCard[index] != null) {
				charCard[index].deleteFromWorld();
				charCard[index] = null;
			}

			if (seat == this.seat) {
				PositionComponent p = users[seat]
						.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, Game.VIRTUAL_WIDTH / 2 - 36 - p.x, 0, 0, 0, 0.08f,
						0.08f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			}
		}
	}

	/**
	 * Dims the play button, stops every timer and starts the new player's timer. On the user's own
	 * turn the play button is turned on. With can_skip 1 there is a play to beat, so skip is
	 * turned on and suggestionCard looks for an answer to listFightCard. Otherwise the user leads
	 * and free-play suggestions are used. Nothing happens if the seat is empty.
	 */
	private void nextTurn(int newTurn, int canSkip) {
		danhButton.setColor(1, 1, 1, 0.2f);
		if (users[newTurn] != null) {
			for (int i = 0; i < 4; i++)
				setTimerToPlayer(i, 0);
			setTimerToPlayer(newTurn, playingDuration);

			turn = newTurn;
			if (seat == newTurn) {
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
	 * Shows one player's match result: hides their count and marker, stops the timer and sets the
	 * total money. It places a small win or loss badge by screen position and a floating money
	 * number. For the user at position 0 it adds a large centred banner over a light or dark glow.
	 * Losers dim to 0.2; other players' remaining cards are spread face up with a count pill.
	 */
	private void showResult(int seat, long deltaMoney, long total_money,
			List<Integer> listCardRemain, int typeLost) {
		arrow.setVisible(false);
		int index = (seat - caculateSeat + 4) % 4;

		cardRemainLabel[index].setVisible(false);
		if (charCard[index] != null) {
			charCard[index].deleteFromWorld();
			charCard[index] = null;
		}

		setTimerToPlayer(seat, 0);
		setMoneyToPlayer(seat, total_money);
		float x = 0, y = 0;
		String name = "";
		if (index == 0) {
			if (this.seat == caculateSeat) {
				x = 10;
				y = 370;
			} else {
				x = 430;
				y = 390;
			}
		} else if (index == 1) {
			x = 710;
			y = 210;
		} else if (index == 2) {
			if (listCardRemain.size() > 0)
				x = Game.VIRTUAL_WIDTH / 2 + 80 + 36 - 36;
			else
				x = 430;
			y = 10;
		} else if (index == 3) {
			x = 20;
			y = 210;
		}

		if (deltaMoney > 0) {
			if (Config.SOUND && seat == this.seat)
				winGame.play();
			name = "thang_small";
		} else if (deltaMoney < 0) {
			if (typeLost == 0) {
				name = "thuacong_small";
				if (Config.SOUND && seat == this.seat)
					lowestSound.play();
			} else {
				name = "thua_small";
				if (Config.SOUND && seat == this.seat)
					lostGame.play();
			}
		}
		if (users[seat] != null && deltaMoney < 0)
			users[seat].getComponent(BrightnessComponent.class).value = 0.2f;

		// The plain win and loss badges are drawn 22 px left of the spot; the thirteen-card loss
		// badge is not shifted.
		Entity e = EntityFactory.createAnimation(world,
				x - (name.equals("thang_small") || name.equals("thua_small") ? 22 :0), y, name, 1, AnimationComponent.Type.NORMAL,
				AnimationComponent.Layer.ACTOR_3, 1f, 5f);
		AnimationComponent animation = e
				.getComponent(AnimationComponent.class);
		animation.mScale = 0;
		EntityUtils.tweeningAnimation(e, animation.mScale, 0.9f, 0, 1,
				EasingComponent.Type.EaseOutElastic);
		e.addToWorld();

		result.add(e);

		String value;
		if (deltaMoney > 0)
			value = "+" + String.valueOf(deltaMoney);
		else
			value = String.valueOf(deltaMoney);
		createNumberResult(index, deltaMoney, value);

		int width = 0, height = 0;
		// Width and height centre the banner. For example, 231 by 92 puts its left edge at
		// VIRTUAL_WIDTH / 2 - 115 with integer division.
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
					name = "thua";
					width = 236;
					height = 94;
				}
			}
			Entity en = EntityFactory.createAnimation(world,
					Game.VIRTUAL_WIDTH / 2 - width / 2, Game.VIRTUAL_HEIGHT / 2 - height / 2, name, 1,
					AnimationComponent.Type.NORMAL,
					AnimationComponent.Layer.ACTOR_3, 1f, 3f);
			AnimationComponent an = en
					.getComponent(AnimationComponent.class);
			an.mScale = 0;
			EntityUtils.tweeningAnimation(en, an.mScale, 1f, 0, 1,
					EasingComponent.Type.EaseOutElastic);
			en.addToWorld();

			result.add(en);

			Entity t = EntityFactory.createAnimation(world,
					Game.VIRTUAL_WIDTH / 2 - 88, Game.VIRTUAL_HEIGHT / 2 - 88, (deltaMoney > 0 ? "light_back"
							: "dark_back"), 1, AnimationComponent.Type.NORMAL,
					AnimationComponent.Layer.ACTOR_1, 1f, 3f);
			AnimationComponent a = t
					.getComponent(AnimationComponent.class);
			a.mScale = 0;
			EntityUtils.tweeningAnimation(t, a.mScale, 1f, 0, 1,
					EasingComponent.Type.EaseOutElastic);
			t.addToWorld();
		}

		// Other players' remaining cards are shown face up. Positions 0 and 2 lay them in a row
		// going left 20 px per card from VIRTUAL_WIDTH / 2 + 5. Positions 1 and 3 stack them 25 px
		// apart, starting higher for shorter hands: 5 cards start at y (13 - 5) × 20 / 2 + 50 =
		// 130.
		if (listCardRemain.size() > 0 && seat != this.seat) {
			if (index == 0) {
				for (int i = 0; i < listCardRemain.size(); i++) {
					Entity c = EntityFactory.createCard(world, 340, 425,
							listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
					PositionComponent p = c
							.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 5 - i * 20
							- p.x, 425 - p.y - 37, 0, 0, 0.1f, 0.1f,
							EasingComponent.Type.Linear, EasingComponent.Type.Linear);
					EntityUtils.tweeningPosition(users[seat],
							p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 80 - p.x, 0, 0, 0, 0.2f,
							0.2f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);
					c.addToWorld();
				}
			} else if (index == 1) {
				for (int i = 0; i < listCardRemain.size(); i++) {
					Entity c = EntityFactory.createCard(world, 650, 180,
							listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
					PositionComponent p = c
							.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(c, p.x, p.y, 630 - p.x,
							(13 - listCardRemain.size()) * 20 / 2 + 50 - p.y
									+ i * 25, 0, 0, 0.1f, 0.1f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);
					c.addToWorld();
				}
			} else if (index == 2) {
				for (int i = 0; i < listCardRemain.size(); i++) {
					Entity c = EntityFactory.createCard(world, 340, 5,
							listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
					PositionComponent p = c
							.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 5 - i * 20
							- p.x, -4 - p.y, 0, 0, 0.1f, 0.1f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);
					EntityUtils.tweeningPosition(users[seat],
							p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 80 - p.x, 0, 0, 0, 0.2f,
							0.2f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);
					c.addToWorld();
				}
			} else if (index == 3) {
				for (int i = 0; i < listCardRemain.size(); i++) {
					Entity c = EntityFactory.createCard(world, 60, 180,
							listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
					PositionComponent p = c
							.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(c, p.x, p.y, 90 - p.x,
							(13 - listCardRemain.size()) * 20 / 2 + 50 - p.y
									+ i * 25, 0, 0, 0.1f, 0.1f, EasingComponent.Type.Linear,
							EasingComponent.Type.Linear);
					c.addToWorld();
				}
			}
			showCountCard(seat, listCardRemain.size());
		}
	}

	/**
	 * Shows the result of an instant win. Winners get a small badge chosen by the finish type, and
	 * losers share one loss badge and dim to 0.2. For the user at position 0, a large banner and a
	 * glow are added at fixed offsets from the centre. Types 3 and 6 share the same badges.
	 */
	private void showResultSpecial(int seat, long deltaMoney,
			long total_money, int type) {
		arrow.setVisible(false);
		int index = (seat - caculateSeat + 4) % 4;

		cardRemainLabel[index].setVisible(false);
		if (charCard[index] != null) {
			charCard[index].deleteFromWorld();
			charCard[index] = null;
		}
		setTimerToPlayer(seat, 0);
		setMoneyToPlayer(seat, total_money);
		if (users[seat] != null && deltaMoney < 0)
			users[seat].getComponent(BrightnessComponent.class).value = 0.2f;

		float x = 0, y = 0;
		String name = "";

		if (index == 0) {
			if (this.seat == caculateSeat)
				x = -4;
			else
				x = 416;
			y = 370;
		} else if (index == 1) {
			x = 696;
			y = 205;
		} else if (index == 2) {
			x = 416;
			y = 20;
		} else if (index == 3) {
			x = 6;
			y = 205;
		}

		if (deltaMoney > 0) {
			if (Config.SOUND && seat == this.seat)
				winGame.play();
			if (type == 3 || type == 6)
				name = "tuquy_small";
			else if (type == 2)
				name = "5doithong_small";
			else if (type == 4)
				name = "3doithong_small";
			else if (type == 5)
				name = "6_doi_small";
			else if (type == 1)
				name = "sanhrong_small";
			else if (type == 7)
				name = "cung_mau";
		} else if (deltaMoney < 0) {
			if (Config.SOUND && seat == this.seat)
				lowestSound.play();
			name = "thuatrang_small";
		}

		// The shared loss badge is moved 10 px right; every other badge is moved 20 px down.
		Entity e = EntityFactory.createAnimation(world,
				x + (name.equals("thuatrang_small") ? 10 : 0), y - (name.equals("thuatrang_small") ? 0 : 20), name, 1,
				AnimationComponent.Type.NORMAL,
				AnimationComponent.Layer.ACTOR_3, 1f, 4f);
		AnimationComponent animation = e
				.getComponent(AnimationComponent.class);
		animation.mScale = 0;
		EntityUtils.tweeningAnimation(e, animation.mScale, 0.9f, 0, 1,
				EasingComponent.Type.EaseOutElastic);
		e.addToWorld();

		result.add(e);

		String value;
		if (deltaMoney > 0)
			value = "+" + String.valueOf(deltaMoney);
		else
			value = String.valueOf(deltaMoney);
		createNumberResult(index, deltaMoney, value);

		if (index == 0 && this.seat == caculateSeat) {
			if (deltaMoney > 0) {
				if (type == 3 || type == 6)
					name = "tuquy_big";
				else if (type == 2)
					name = "5doithong_big";
				else if (type == 4)
					name = "3doithong_big";
				else if (type == 5)
					name = "6_doi";
				else if (type == 1)
					name = "sanhrong_big";
				else if (type == 7)
					name = "cung_mau_small";
			} else {
				name = "thuatrang_big";
			}

			Entity en = EntityFactory.createAnimation(world,
					Game.VIRTUAL_WIDTH / 2 - 175, Game.VIRTUAL_HEIGHT / 2 - 100, name, 1,
					AnimationComponent.Type.NORMAL,
					AnimationComponent.Layer.ACTOR_3, 1f, 4f);
			AnimationComponent an = en
					.getComponent(AnimationComponent.class);
			an.mScale = 0;
			EntityUtils.tweeningAnimation(en, an.mScale, 1f, 0, 1,
					EasingComponent.Type.EaseOutElastic);
			en.addToWorld();

			result.add(en);

			Entity t = EntityFactory.createAnimation(world,
					Game.VIRTUAL_WIDTH / 2 - 175 + 87, Game.VIRTUAL_HEIGHT / 2 - 100 - 45, (deltaMoney > 0 ? "light_back"
							: "dark_back"), 1, AnimationComponent.Type.NORMAL,
					AnimationComponent.Layer.ACTOR_1, 1f, 4f);
			AnimationComponent a = t
					.getComponent(AnimationComponent.class);
			a.mScale = 0;
			EntityUtils.tweeningAnimation(t, a.mScale, 1f, 0, 1,
					EasingComponent.Type.EaseOutElastic);
			t.addToWorld();

		}
	}

	/**
	 * Lays the winning set out face up at y 220, 35 px apart, starting at VIRTUAL_WIDTH / 2 - 20 ×
	 * n, each growing from scale 0 to 1 in 0.2 s. For example, 4 cards start at VIRTUAL_WIDTH / 2
	 * - 80.
	 */
	private void showSpecialCard(List<Integer> specialCard) {
		for (int i = 0; i < specialCard.size(); i++) {
			Entity c = EntityFactory.createCard(world, 357, 164,
					specialCard.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
			PositionComponent p = c.getComponent(PositionComponent.class);
			CardComponent card = c.getComponent(CardComponent.class);
			card.mScale = 0;
			EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2
					- specialCard.size() * 20 + i * 35 - p.x, 220 - p.y, 0, 0,
					0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningCard(c, card.mScale,
					1 - card.mScale, 0, 0.2f, TLenConstants.TWEENING1);
			c.addToWorld();
		}
	}

    /**
     * Floats a money change at screen position status: yellow digits for gains, dark digits
     * otherwise. Amounts of 1000 or more in absolute value are anchored near a screen edge with
     * left or right justification instead of being centred. Positions 0, 1 and 3 drift 90 px down,
     * and position 2 drifts 55 px up.
     */
    private void createNumberResult(int status, long money, String type) {
        String path;
        if (money > 0)
            path = "yellow_number";
        else
            path = "dark_number";

        switch (status) {
            case 0: {
                Entity number = null;
                // At position 0 the spot depends on whether the user is the rotation centre, as in
                // showResult.
                if (seat == caculateSeat) {
                    if (Math.abs(money) < 1000)
                        number = EntityFactory.createNumbers(world, 46, 420, 3, type, path, NumberComponent.Justification.CENTER);
                    else
                        number = EntityFactory.createNumbers(world, 10, 420, 3, type, path, NumberComponent.Justification.LEFT);
                } else {
                    number = EntityFactory.createNumbers(world, 480, 420, 3, type, path, NumberComponent.Justification.CENTER);
                }

                PositionComponent positionComponent = number.getComponent(PositionComponent.class);
                if (positionComponent == null || number == null)
                    return;
                EntityUtils.tweeningPosition(number, positionComponent.x, positionComponent.y, 0f, -90f, 0, 0, .2f, .2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                EntityUtils.tweeningNumbers(number, 1f, -1f, 2f, .5f, EasingComponent.Type.Linear);
                number.addToWorld();
                break;
            }
            case 1: {
                Entity number = null;
                if (Math.abs(money) < 1000) {
                    number = EntityFactory.createNumbers(world, 746, 240, 3, type, path, NumberComponent.Justification.CENTER);
                } else {
                    number = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 3, type, path, NumberComponent.Justification.RIGHT);
                }

                PositionComponent positionComponent = number.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(number, positionComponent.x, positionComponent.y, 0f, -90f, 0, 0, .2f, .2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                EntityUtils.tweeningNumbers(number, 1f, -1f, 2f, .5f, EasingComponent.Type.Linear);
                number.addToWorld();
                break;
            }
            case 2: {
                Entity number = EntityFactory.createNumbers(world, 480, 43, 3, type, path, NumberComponent.Justification.CENTER);
                PositionComponent positionComponent = number.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(number, positionComponent.x, positionComponent.y, 0f, 55f, 0, 0, .2f, .2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                EntityUtils.tweeningNumbers(number, 1f, -1f, 2f, .5f, EasingComponent.Type.Linear);
                number.addToWorld();
                break;
            }
            case 3: {
                Entity number = null;
                if (Math.abs(money) < 1000) {
                    number = EntityFactory.createNumbers(world, 56, 240, 3, type, path, NumberComponent.Justification.CENTER);
                } else {
                    number = EntityFactory.createNumbers(world, 10, 240, 3, type, path, NumberComponent.Justification.LEFT);
                }
                PositionComponent positionComponent = number.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(number, positionComponent.x, positionComponent.y, 0f, -90f, 0, 0, .2f, .2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                EntityUtils.tweeningNumbers(number, 1f, -1f, 2f, .5f, EasingComponent.Type.Linear);
                number.addToWorld();
                break;
            }
        }
    }

    /**
     * Finds a play from cardRemainEntity that beats cardsFight, chosen by its length: singles,
     * pairs, triples or 3-runs, quads or 4-runs, three pairs or 6-runs, four pairs or 8-runs, and
     * any other length as a run. A found play replaces resultSuggest. If nothing is found, the
     * arrow bounces at (65, 405) and resultSuggest keeps its earlier contents. showSuggest then
     * registers the click observer.
     */
    private void suggestionCard(List<Integer> cardsFight) {
        int tempResult;
        List<Integer> temp;
        List<Integer> resultSuggets = new ArrayList<>();
        switch (cardsFight.size()) {
            case 1:
                switch (cardsFight.get(0) % 13) {
                    // Against a rank-1 single, a set of four is tried first, then three pairs in
                    // sequence from rank 2, then the first rank-1 card whose value / 13 is smaller
                    // than the played card's.
                    case 1:
                        if ((temp = checkTuquy(-1, false)) != null) {
                            resultSuggets.addAll(temp);
                        } else if ((temp = checkDoiThong(3, 2, -1)) != null) {
                            resultSuggets.addAll(temp);
                        } else {
                            for (int i = 0; i < cardRemainEntity.size(); i++) {
                                if (cardRemainEntity.get(i) % 13 == 1 && (cardRemainEntity.get(i) / 13 < cardsFight.get(0) / 13)) {
                                    resultSuggets.add(cardRemainEntity.get(i));
                                    break;
                                }
                            }
                        }
                        break;
                    // Against a rank-0 single, the first card taken is either a rank-0 card with a
                    // smaller value / 13 or any rank-1 card.
                    case 0:
                        for (int i = 0; i < cardRemainEntity.size(); i++) {
                            if ((cardRemainEntity.get(i) % 13 == 0 && cardRemainEntity.get(i) / 13 < cardsFight.get(0) / 13)
                                    || cardRemainEntity.get(i) % 13 == 1) {
                                resultSuggets.add(cardRemainEntity.get(i));
                                break;
                            }
                        }
                        break;
                    // tempResult holds the best candidate so far, with 77 meaning none. A higher
                    // plain rank replaces none, rank 0, rank 1 or a higher candidate. Rank 0
                    // replaces only none or rank 1. Rank 1 is taken only when nothing else is
                    // held. For example, against rank 5 with ranks 1, 9 and 7 in hand: 1 is taken,
                    // then 9 replaces it, then 7 replaces 9.
                    default:
                        tempResult = 77;
                        for (int i = 0; i < cardRemainEntity.size(); i++) {
                            if (cardRemainEntity.get(i) % 13 == 1) {
                                if (tempResult == 77)
                                    tempResult = cardRemainEntity.get(i);
                            } else if (cardRemainEntity.get(i) % 13 == 0) {
                                if (tempResult == 77 || tempResult % 13 == 1)
                                    tempResult = cardRemainEntity.get(i);
                            } else if (cardRemainEntity.get(i) % 13 == cardsFight.get(0) % 13) {
                                // A card of the played rank with a smaller value / 13 replaces
                                // whatever was chosen, even a better-ranked candidate.
                                if (cardRemainEntity.get(i) / 13 < cardsFight.get(0) / 13)
                                    tempResult = cardRemainEntity.get(i);
                            } else if (cardRemainEntity.get(i) % 13 > cardsFight.get(0) % 13) {
                                if (tempResult == 77)
                                    tempResult = cardRemainEntity.get(i);
                                else if (tempResult % 13 == 0 || tempResult % 13 == 1)
                                    tempResult = cardRemainEntity.get(i);
                                else if (tempResult % 13 > cardRemainEntity.get(i) % 13)
                                    tempResult = cardRemainEntity.get(i);
                            }
                        }
                        if (tempResult != 77)
                            resultSuggets.add(tempResult);
                        break;
                }
                break;
            // A rank-1 pair is answered by a rank-1 pair that includes value / 13 of 0, then a set
            // of four, then three pairs in sequence. Other pairs go to checkDoi with the played
            // rank.
            case 2:
                switch (cardsFight.get(0) % 13) {
                    case 1:
                        if ((temp = checkDoi(1)) != null) {
                            resultSuggets.addAll(temp);
                        } else if ((temp = checkTuquy(-1, false)) != null) {
                            resultSuggets.addAll(temp);
                        } else if ((temp = checkDoiThong(3, 2, -1)) != null) {
                            resultSuggets.addAll(temp);
                        }
                        break;
                    default:
                        if ((temp = checkDoi(cardsFight.get(0) % 13)) != null) {
                            resultSuggets.addAll(temp);
                        }
                        break;
                }
                break;
            // Equal first two ranks mean a triple; otherwise the play is a run. checkDay gets the
            // run's length, its first and last ranks, and the last card's value / 13.
            case 3:
                if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
                    if ((temp = checkVenh3(cardsFight.get(0) % 13)) != null) {
                        resultSuggets.addAll(temp);
                    }
                } else {
                    if ((temp = checkDay(3, cardsFight.get(0) % 13, cardsFight.get(2) % 13, cardsFight.get(2) / 13)) != null) {
                        resultSuggets.addAll(temp);
                    }
                }
                break;
            case 4:
                if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
                    if ((temp = checkTuquy(cardsFight.get(0) % 13, false)) != null) {
                        resultSuggets.addAll(temp);
                    } else if ((temp = checkDoiThong(4, 2, -1)) != null) {
                        resultSuggets.addAll(temp);
                    }
                } else {
                    if ((temp = checkDay(4, cardsFight.get(0) % 13, cardsFight.get(3) % 13, cardsFight.get(3) / 13)) != null) {
                        resultSuggets.addAll(temp);
                    }
                }
                break;
            // Six cards with equal first two ranks are three pairs in sequence. They are answered
            // by a set of four, then a higher three-pair sequence from the played rank, then four
            // pairs from rank 2. Otherwise the play is a six-card run.
            case 6:
                if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
                    if ((temp = checkTuquy(-1, false)) != null) {
                        resultSuggets.addAll(temp);
                    } else if ((temp = checkDoiThong(3, cardsFight.get(0) % 13, cardsFight.get(5) / 13)) != null) {
                        resultSuggets.addAll(temp);
                    } else if ((temp = checkDoiThong(4, 2, -1)) != null) {
                        resultSuggets.addAll(temp);
                    }
                } else {
                    if ((temp = checkDay(6, cardsFight.get(0) % 13, cardsFight.get(5) % 13, cardsFight.get(5) / 13)) != null) {
                        resultSuggets.addAll(temp);
                    }
                }
                break;
            case 8:
                if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
                    // The break leaves the switch only when a four-pair answer was found.
                    if ((temp = checkDoiThong(4, cardsFight.get(0) % 13, cardsFight.get(7) / 13)) != null) {
                        resultSuggets.addAll(temp);
                        break;
                    }
                }
                // no matching pair sequence: fall back to a straight
                if ((temp = checkDay(8, cardsFight.get(0) % 13, cardsFight.get(7) % 13, cardsFight.get(7) / 13)) != null) {
                    resultSuggets.addAll(temp);
                }
                break;
            // Runs of 5, 7, 9 or more cards use the general checkDay call. An empty cardsFight
            // finds nothing and leads to the arrow.
            default:
                if (cardsFight.size()>0){
                    if ((temp = checkDay(cardsFight.size(), cardsFight.get(0) % 13,
                            cardsFight.get(cardsFight.size()-1) % 13, cardsFight.get(cardsFight.size()-1) / 13)) != null) {
                        resultSuggets.addAll(temp);
                    }
                }
                break;
        }

        if (resultSuggets == null || resultSuggets.size() <= 0) {
            arrow.setVisible(true);
            arrow.setPosition(215 - 150, 455 - 50);
            arrow.clearActions();
            arrow.addAction(Actions.forever(Actions.sequence(Actions.moveTo(arrow.getX(), arrow.getY() + 10, .15f), Actions.delay(.1f), Actions.moveTo(arrow.getX(), arrow.getY(), .15f), Actions.delay(.1f))));
        } else {
            resultSuggest.clear();
            resultSuggest.addAll(resultSuggets);
        }

        showSuggest();
    }

    /**
     * Looks for four cards of one rank. Each card is counted against the cards after it, so the
     * count reaches 4 only at the first card of that rank. mask -1 takes any set. With isEqual
     * false the rank must be 1, 0 or above mask; with isEqual true it must equal mask. Returns the
     * four values, or null, which is also the result when fewer than four cards remain.
     */
    private List<Integer> checkTuquy(int mask, boolean isEqual) {
        List<Integer> result = new ArrayList<>();
        if (cardRemainEntity.size() < 4)
            return null;

        int countTuQuy;
        for (int i = 0; i < cardRemainEntity.size() - 1; i++) {
            if (result != null && result.size() > 0) {
                result.clear();
            }
            countTuQuy = 1;
            for (int j = i + 1; j < cardRemainEntity.size(); j++) {
                if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13) {
                    countTuQuy++;
                }
            }

            if (countTuQuy == 4) {
                if (mask == -1) {
                    result.add(cardRemainEntity.get(i));
                    for (int j = i + 1; j < cardRemainEntity.size(); j++) {
                        if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13) {
                            result.add(cardRemainEntity.get(j));
                        }
                    }
                    return result;
                } else {
                    if (!isEqual) {
                        result.add(cardRemainEntity.get(i));
                        if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0 || (cardRemainEntity.get(i) % 13) > mask) {
                            for (int j = i + 1; j < cardRemainEntity.size(); j++) {
                                if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13) {
                                    result.add(cardRemainEntity.get(j));
                                }
                            }
                            return result;
                        }
                    } else {
                        if (isEqual) {
                            result.add(cardRemainEntity.get(i));
                            if (cardRemainEntity.get(i) % 13 == mask) {
                                for (int j = i + 1; j < cardRemainEntity.size(); j++) {
                                    if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13) {
                                        result.add(cardRemainEntity.get(j));
                                    }
                                }

                                return result;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches for length pairs of consecutive ranks, starting from each card whose rank is not 1
     * and lies between min and 11. One forward pass alternates between a card of the tail's rank
     * with another value / 13 and a card of the next rank. With 2 × length cards it returns when
     * the start rank is not min, or either last card has value / 13 of 0, or chat is -1.
     */
    private List<Integer> checkDoiThong(int length, int min, int chat) {
        List<Integer> result = new ArrayList<>();
        if (cardRemainEntity.size() < length * 2)
            return null;

        for (int i = 0; i < cardRemainEntity.size(); i++) {
            if (cardRemainEntity.get(i) % 13 != 1 && cardRemainEntity.get(i) % 13 >= min) {
                if (result != null && result.size() > 0) {
                    result.clear();
                }

                if (cardRemainEntity.get(i) % 13 <= 11) {
                    result.add(cardRemainEntity.get(i));
                    for (int j = 0; j < cardRemainEntity.size(); j++) {
                        // For example, with length 3 and hand order 4, 17, 5, 18, 6, 19, starting
                        // at 4 the pass adds 17, 5, 18, 6 and 19, giving six cards.
                        if (result.size() % 2 == 1) {
                            if (cardRemainEntity.get(j) % 13 == result.get(result.size() - 1) % 13
                                    && cardRemainEntity.get(j) / 13 != result.get(result.size() - 1) / 13) {
                                result.add(cardRemainEntity.get(j));
                            }
                        } else {
                            if (cardRemainEntity.get(j) % 13 == 0 && result.get(result.size() - 1) % 13 == 12 ||
                                    cardRemainEntity.get(j) % 13 - 1 == result.get(result.size() - 1) % 13) {
                                result.add(cardRemainEntity.get(j));
                            }
                        }

                        if (result.size() == length * 2) {
                            if (result.get(0) % 13 != min || result.get(result.size() - 1) / 13 == 0
                                    || result.get(result.size() - 2) / 13 == 0 || chat == -1)
                                return result;

                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds three cards of one rank to beat a triple. mask 1 never matches, and mask 0 accepts
     * only rank 1. Other masks accept ranks 1, 0 or above mask. Returns the first qualifying card
     * plus the next two of its rank, or null.
     */
    private List<Integer> checkVenh3(int mask) {
        List<Integer> result = new ArrayList<>();
        if (cardRemainEntity.size() < 3)
            return null;

        for (int i = 0; i < cardRemainEntity.size(); i++) {
            if (result.size() > 0)
                result.clear();

            if (mask == 1) {
                return null;
            } else {
                if (mask == 0) {
                    if (cardRemainEntity.get(i) % 13 == 1) {
                        result.add(cardRemainEntity.get(i));
                        for (int j = 0; j < cardRemainEntity.size(); j++) {
                            if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13 && j != i) {
                                result.add(cardRemainEntity.get(j));
                            }
                            if (result.size() == 3) {
                                return result;
                            }
                        }
                    }
                } else {
                    if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0 || cardRemainEntity.get(i) % 13 > mask) {
                        result.add(cardRemainEntity.get(i));
                        for (int j = 0; j < cardRemainEntity.size(); j++) {
                            if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13 && j != i) {
                                result.add(cardRemainEntity.get(j));
                            }
                            if (result.size() == 3) {
                                return result;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds a pair to beat rank mask. Two cards of the mask rank pair only when one has value / 13
     * of 0. For mask 0, only rank-1 pairs count. For mask 1, nothing besides that same-rank case
     * counts. Other masks take ranks 1, 0 or above mask. The outer loop stops before the last
     * card, whose partner is found from an earlier one.
     */
    private List<Integer> checkDoi(int mask) {
        List<Integer> result = new ArrayList<>();
        if (cardRemainEntity.size() < 2) {
            return null;
        }

        for (int i = 0; i < cardRemainEntity.size() - 1; i++) {
            if (cardRemainEntity.get(i) % 13 == 1
                    || cardRemainEntity.get(i) % 13 == 0
                    || cardRemainEntity.get(i) % 13 >= mask) {

                if (result != null && result.size() > 0) {
                    result.clear();
                }

                result.add(cardRemainEntity.get(i));
                for (int j = 0; j < cardRemainEntity.size(); j++) {
                    if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13 && i != j) {
                        if (cardRemainEntity.get(i) % 13 == mask) {
                            if (cardRemainEntity.get(i) / 13 == 0 || cardRemainEntity.get(j) / 13 == 0) {
                                result.add(cardRemainEntity.get(j));
                                return result;
                            }
                        } else {
                            if (mask == 0) {
                                if (cardRemainEntity.get(i) % 13 == 1) {
                                    result.add(cardRemainEntity.get(j));
                                    return result;
                                }
                            } else if (mask != 1) {
                                if (cardRemainEntity.get(i) % 13 == 0
                                        || cardRemainEntity.get(i) % 13 == 1
                                        || cardRemainEntity.get(i) % 13 > mask) {
                                    result.add(cardRemainEntity.get(j));
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a run of length from each card of rank at least min. It scans the hand once, adding a
     * card that is not rank 1 and whose rank follows the tail. At full length it accepts a run
     * ending at rank 0 or above max; a run ending exactly at max needs a last value / 13 below
     * chat, or that card is dropped and the scan goes on. Returns null when nothing fits.
     */
    private List<Integer> checkDay(int length, int min, int max, int chat) {
        List<Integer> result = new ArrayList<>();
        if (cardRemainEntity.size() < length) {
            return null;
        }

        for (int i = 0; i < cardRemainEntity.size(); i++) {
            if (result != null && result.size() > 0) {
                result.clear();
            }

            if (cardRemainEntity.get(i) % 13 >= min) {
                result.add(cardRemainEntity.get(i));

                for (int j = 0; j < cardRemainEntity.size(); j++) {
                    if (cardRemainEntity.get(j) % 13 != 1) {
                        if (i != j) {
                            if (cardRemainEntity.get(j) % 13 == 0 && result.get(result.size() - 1) % 13 == 12) {
                                result.add(cardRemainEntity.get(j));
                            }else if (result.get(result.size() - 1) % 13 + 1 == cardRemainEntity.get(j) % 13) {
                                result.add(cardRemainEntity.get(j));
                            }
                        }

                        if (result.size() == length) {
                            if (result.get(result.size() - 1) % 13 == max) {
                                if (result.get(result.size() - 1) / 13 < chat) {
                                    return result;
                                } else {
                                    result.remove(result.size() - 1);
                                }
                            } else if (result.get(result.size() - 1) % 13 == 0 || result.get(result.size() - 1) % 13 > max)
                                return result;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces the click observer with one for answering a play. On a card click, if every
     * selected card is in resultSuggest, the whole suggestion is selected and then cleared, so
     * later clicks go to suggetsSelectedCard. A click that leaves nothing selected also matches,
     * since 0 of 0 cards differ. No observer is registered for an empty hand.
     */
    private void showSuggest() {
        if (cardObserver != null) {
            cardHandlerSystem.removeClickedObserver(cardObserver);
        }

        if (cardRemainEntity.size() > 0) {
            cardObserver = new SystemObserver() {
                @Override
                public void notify(Entity[] es) {
                    if (es != null && es.length > 0) {
                        CardComponent card = es[0].getComponent(CardComponent.class);
                        TouchComponent touch = es[0].getComponent(TouchComponent.class);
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
                                } else {
                                    suggetsSelectedCard(listCardSelected, card.mValue);
                                }
                            } else
                                suggetsSelectedCard(listCardSelected, card.mValue);
                        }
                    }
                }
            };

            cardHandlerSystem.registerClickedObserver(cardObserver);
        }
    }

    /**
     * goi y bai danh khi nguoi choi bam vao mot la bai
     */
    private void showSuggestFight() {

        if (cardObserver != null) {
            cardHandlerSystem.removeClickedObserver(cardObserver);
        }
        if (cardRemainEntity.size() > 0) {
            // Free-play observer: there is no stored suggestion, so every card click goes straight
            // to suggetsSelectedCard with the current selection and the clicked value.
            cardObserver = new SystemObserver() {

                @Override
                public void notify(Entity[] entities) {
                    if (entities == null || entities.length <= 0)
                        return;
                    CardComponent card = entities[0].getComponent(CardComponent.class);
                    TouchComponent touch = entities[0].getComponent(TouchComponent.class);

                    if ((card != null) && (touch.state == TouchComponent.State.CLICK)) {
                        listCardSelected = cardHandlerSystem.getSelectedCards();
                        suggetsSelectedCard(listCardSelected, card.mValue);
                    }
                }

            };
            cardHandlerSystem.registerClickedObserver(cardObserver);
        }

    }

    /**
     * check doi thong
     */
    private List<Integer> checkDoiThong(List<Integer> selectedCard) {
        // Grows a pair sequence from the selection by at most one card per pass. It takes the
        // first hand card, other than rank 1, that either pairs the tail (same rank, other value /
        // 13) or follows it in rank. It returns as soon as the size is even and at least 6, and
        // returns null after a pass that adds nothing. For example, [4] with hand 4, 17, 5, 18, 6,
        // 19 reaches six cards after five passes.
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < selectedCard.size(); i++)
            result.add(selectedCard.get(i));
        while (true) {
            int sizeMask = result.size();
            for (int j = 0; j < cardRemainEntity.size(); j++) {
                if (cardRemainEntity.get(j) % 13 == 1)
                    continue;
                if (result.size() % 2 == 1) {
                    if ((cardRemainEntity.get(j) % 13 == (result.get(result.size() - 1) % 13))
                            && ((cardRemainEntity.get(j) / 13) != (result.get(result.size() - 1) / 13))) {
                        result.add(cardRemainEntity.get(j));
                        break;
                    }
                } else {
                    if (((cardRemainEntity.get(j) % 13 == 0 && result.get(result.size() - 1) % 13 == 12)
                            || (cardRemainEntity.get(j) % 13 - 1 == (result.get(result.size() - 1) % 13)))) {
                        result.add(cardRemainEntity.get(j));
                        break;
                    }
                }

            }

            if (result.size() >= 6) {
                if (result.size() % 2 == 0)
                    return result;

            }

            // tiep tuc tim khi vua them duoc dung mot la
            if (result.size() - sizeMask != 1)
                return null;
        }
    }

    /**
     * check venh ba
     */
    private List<Integer> checkVenh3(List<Integer> selectedCard) {
        // Completes a triple from one or two selected cards of the same rank by adding hand cards
        // of that rank that are not the selected ones. Returns null when three are not reached,
        // and also when more than two cards are selected.
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < selectedCard.size(); i++)
            result.add(selectedCard.get(i));
        if (selectedCard.size() == 1) {
            for (int i = 0; i < cardRemainEntity.size(); i++) {
                if (cardRemainEntity.get(i) % 13 == selectedCard.get(0) % 13) {
                    if (cardRemainEntity.get(i) != selectedCard.get(0))
                        result.add(cardRemainEntity.get(i));
                }
                if (result.size() == 3)
                    return result;
            }
        }
        if (selectedCard.size() == 2) {
            for (int i = 0; i < cardRemainEntity.size(); i++) {
                if (cardRemainEntity.get(i) % 13 == selectedCard.get(0) % 13
                        && cardRemainEntity.get(i) != selectedCard.get(0)
                        && cardRemainEntity.get(i) != selectedCard.get(1)) {
                    result.add(cardRemainEntity.get(i));
                    if (result.size() == 3)
                        return result;
                } else {
                    continue;
                }
            }
        }
        result = null;
        return result;
    }

    /**
     * check doi
     */
    private List<Integer> checkDoi(List<Integer> selectedCard) {
        // Pairs the first selected card with the first hand card of the same rank and a different
        // value / 13, or returns null. The selection must hold at least one card, and only its
        // first card is read.
        List<Integer> result = new ArrayList<Integer>();
        result.add(selectedCard.get(0));
        for (int i = 0; i < cardRemainEntity.size(); i++) {
            if ((cardRemainEntity.get(i) % 13 == selectedCard.get(0) % 13)
                    && (cardRemainEntity.get(i) / 13 != selectedCard.get(0) / 13)) {
                result.add(cardRemainEntity.get(i));

                return result;
            }

        }
        result = null;
        return result;
    }

    /**
     * Check Day
     */
    private List<Integer> checkDay(List<Integer> selectedCard, int length, int cardNew) {
        // Extends the selection into a run. Sorted, it must step by exactly one rank, or null is
        // returned. If it already ends at rank 0, it is returned when it has length cards, or 3 or
        // more when length is -1. Two cards 12 ranks apart with length 3 are completed by the
        // first rank-11 card. Otherwise hand cards are tried at the low or high end, depending on
        // whether cardNew is the first or last card.
        List<Integer> result = new ArrayList<Integer>();
        List<Integer> list = sortListCard(selectedCard);

        for (int i = 0; i < list.size(); i++) {
            result.add(list.get(i));
        }
        for (int i = 0; i < result.size() - 1; i++) {
            if ((Math.abs(result.get(i) % 13 - result.get(i + 1) % 13) != 1)) {
                return null;

            }
        }
        if (result.get(result.size() - 1) % 13 == 0) {
            if ((result.size() >= 3 && length == -1) || (result.size() == length)) {
                return result;

            }
        }
        if (list.size() == 2 && length == 3) {
            if (Math.abs(result.get(0) % 13 - result.get(1) % 13) == 12) {
                for (int i = 0; i < cardRemainEntity.size(); i++) {
                    if (cardRemainEntity.get(i) % 13 == 11) {
                        result.add(cardRemainEntity.get(i));
                        return result;
                    }
                }
            }
        }
        for (int i = 0; i < cardRemainEntity.size(); i++) {
            if ((cardRemainEntity.get(i) % 13 != result.get(result.size() - 1) % 13)
                    && (cardRemainEntity.get(i) % 13 != 1)) {

                if (cardRemainEntity.get(i) % 13 == 0) {
                    if (result.get(result.size() - 1) % 13 == 12) {
                        result.add(cardRemainEntity.get(i));
                    }
                } else {
                    if (cardNew == result.get(0) && result.size() > 1) {
                        if ((result.get(0) % 13 - 1 == cardRemainEntity.get(i) % 13)) {

                            result.add(cardRemainEntity.get(i));
                        }
                    } else {
                        if (cardNew == result.get(result.size() - 1) && result.size() > 1) {
                            if ((result.get(result.size() - 1) % 13 + 1 == cardRemainEntity.get(i) % 13)) {
                                result.add(cardRemainEntity.get(i));
                            }
                        } else {
                            if (((result.get(result.size() - 1) % 13 + 1 == cardRemainEntity.get(i) % 13)
                                    && (cardRemainEntity.get(i) % 13 > result.get(0) % 13))
                                    || ((result.get(0) % 13 - 1 == cardRemainEntity.get(i) % 13)
                                    && (cardRemainEntity.get(i) % 13 < result.get(result.size() - 1) % 13))) {
                                result.add(cardRemainEntity.get(i));
                            }
                        }

                    }
                }
                // The run is sorted again after each tried card and returned once it reaches
                // length. length -1 never matches this test, so the whole hand is scanned and the
                // run is returned at the end if it has 3 or more cards.
                result = sortListCard(result);
                if (result.size() == length) {
                    return result;
                }

            }
        }
        if (length == -1 && (result.size() >= 3)) {

            return result;
        } else
            return null;
    }

    /**
     * ham kiem tra xem bai moi chon co phu hop ko?
     */
    private boolean testSelectedCard(List<Integer> selectedCard, int newCard) {
        int size = selectedCard.size();
        boolean check = true;
        if (size > 1) {
            List<Integer> list = sortListCard(selectedCard);

            if (size > 3 && list.get(0) % 13 != list.get(size - 1) % 13) {
                if ((size == 6 || size == 8)
                        && (checkDoiThong(size / 2, list.get(0) % 13, -1) != null)) {
                    return true;
                }
                for (int i = 0; i < size; i++) {
                    if (newCard % 13 == list.get(i) % 13 && newCard != list.get(i)) {
                        check = false;
                        if (newCard % 13 == list.get(0) % 13 && list.get(size - 1) % 13 != list.get(size - 2) % 13) {
                            check = true;
                        } else if (newCard % 13 == list.get(size - 1) % 13 && list.get(0) % 13 != list.get(1) % 13) {
                            check = true;
                        } else if ((list.get(0) % 13 != list.get(1) % 13)
                                && list.get(size - 1) % 13 != list.get(size - 2) % 13) {
                            check = true;
                        }

                        if (check) {
                            List<Integer> temp = new ArrayList<Integer>();
                            temp = cardHandlerSystem.getSelectedCards();
                            list.remove(list.get(i));
                            cardHandlerSystem.unselectCards(temp);
                            cardHandlerSystem.selectCards(list);

                            notSuggest = true;
                            return true;
                        }

                    }
                }
            }

            switch (size) {
                case 2:
                    return (list.get(0) % 13 == list.get(1) % 13)
                            || (Math.abs(list.get(0) % 13 - list.get(1) % 13) == 1)
                            || (Math.abs(list.get(0) % 13 - list.get(1) % 13)) == 12;
                case 3:
                    if ((listFightCard.size() == 1) && (listFightCard.get(0) % 13 == 1)
                            && (list.get(0) % 13 == list.get(1) % 13) && (list.get(2) % 13 == list.get(1) % 13)) {
                        return true;
                    }
                    if ((listFightCard.size() == 2) && listFightCard.get(0) % 13 == 1) {
                        return true;
                    }
                    if ((listFightCard.size() >= 3 || listFightCard.size() == 0)
                            && (list.get(0) % 13 == list.get(1) % 13)) {
                        if (list.get(2) % 13 == list.get(1) % 13) {
                            return true;
                        }
                        if (list.get(2) % 13 - 1 == list.get(1) % 13 && list.get(2) % 13 != 1) {
                            return true;
                        }
                    }
                    break;
                case 4:
                    if (listFightCard.size() == 2 && listFightCard.get(0) % 13 == 1) {
                        return true;
                    }
                    if (listFightCard.size() == 1 && (listFightCard.get(0) % 13 == 1)
                            && (list.get(0) % 13 == list.get(1) % 13)
                            && (list.get(2) % 13 == list.get(1) % 13) && (list.get(2) % 13 == list.get(3) % 13)) {
                        return true;
                    }
                    if ((listFightCard.size() >= 4 || listFightCard.size() == 0)
                            && (list.get(0) % 13 == list.get(1) % 13) && (list.get(2) % 13 == list.get(1) % 13)
                            && (list.get(2) % 13 == list.get(3) % 13)) {
                        return true;
                    }
                    break;

                default:
                    if (size >= 6) {
                        if (listFightCard.size() == 2 && listFightCard.get(0) % 13 == 1) {
                            return true;
                        }
                        if (size % 2 == 1) {
                            if ((list.get(1) % 13 == list.get(2) % 13) && (newCard % 13 == list.get(1) % 13 - 1)) {
                                return true;
                            }
                            if (list.get(1) % 13 == list.get(0) % 13
                                    && ((newCard % 13 == list.get(size - 2) % 13 + 1)
                                    || (newCard % 13 == 0 && list.get(size - 2) % 13 == 12))) {
                                return true;
                            }
                        } else if ((newCard % 13 == list.get(1) % 13)
                                || (newCard % 13 == list.get(size - 2) % 13)) {
                            return true;
                        }
                    }
                    break;
            }
            if (listFightCard.size() == 2 && listFightCard.get(0) % 13 == 1) {
                check = true;
            } else if (!(listFightCard.size() >= size || listFightCard.size() == 0)) {
                check = false;
            } else {
                if (list.get(size - 1) % 13 == 0) {
                    if (list.get(size - 2) % 13 != 12) {
                        return false;
                    }
                    for (int i = 1; i < list.size() - 1; i++) {
                        if (list.get(i) % 13 - list.get(i - 1) % 13 != 1) {
                            return false;
                        }
                    }
                } else {
                    for (int i = 1; i < list.size(); i++) {
                        if (list.get(i) % 13 - list.get(i - 1) % 13 != 1) {
                            return false;
                        }
                    }
                }
                check = true;
            }
        }
        return check;
    }

    /**
     * Extends the selection after a card click and selects the result. With a play to beat,
     * listFightCard's shape picks the helper: a four of a kind or pair sequence against a rank-1
     * single, a matching pair against a pair, a triple or quad against equal ranks, and a run of
     * equal length against runs. In free play the selection size decides. Nothing changes when no
     * helper matches.
     */
    private void suggetsSelectedCard(List<Integer> selectedCard, int cardNew) {
        List<Integer> resultSugest = new ArrayList<Integer>();
        List<Integer> list = sortListCard(selectedCard);

        // With a play to beat and nothing selected, neither branch runs, because free play needs
        // more than one card.
        if (listFightCard.size() > 0 && list.size() > 0) {
            switch (listFightCard.size()) {
                case 1:
                    if (listFightCard.get(0) % 13 == 1) {
                        // check tu quy
                        resultSugest = checkTuquy(list.get(0) % 13, true);
                        if (resultSugest == null && list.size() == 2) {
                            resultSugest = checkDoiThong(list);

                        }
                    }

                    break;
                case 2:
                    if (list.size() == 1) {
                        resultSugest = checkDoi(list);

                    }
                    break;
                case 3:
                    // For three or four cards to beat, equal first two ranks mean a triple or
                    // quad. First two ranks one apart mean a run. Any other shape finds nothing.
                    if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13) {
                        resultSugest = checkVenh3(list);
                    } else if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13 - 1) {
                        resultSugest = checkDay(list, 3, cardNew);
                    }
                    break;
                case 4:
                    if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13) {
                        resultSugest = checkTuquy(listFightCard.get(0) % 13, true);
                    } else if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13 - 1) {
                        resultSugest = checkDay(list, 4, cardNew);
                    }

                    break;
                case 6:
                case 8:
                    if (list.size() == 2) {
                        if (list.get(0) % 13 == list.get(1) % 13) {
                            resultSugest = checkDoiThong(list);
                        } else if (list.get(0) % 13 == list.get(1) % 13 - 1) {
                            resultSugest = checkDay(list, listFightCard.size(), cardNew);
                        }
                    }
                    break;

                default:

                    resultSugest = checkDay(list, listFightCard.size(), cardNew);
                    break;
            }
        } else if (list.size() > 1) {
            // Free play: two cards grow into a triple or a 3-run. Three cards grow into a pair
            // sequence, a quad of their rank or a 4-run. Seven cards grow into a pair sequence or
            // an 8-run. Other sizes whose third card follows the second grow into a run one card
            // longer.
            switch (list.size()) {
                case 2:
                    if (list.get(0) % 13 == list.get(1) % 13) {
                        resultSugest = checkVenh3(list);
                    } else if ((Math.abs(list.get(0) % 13 - list.get(1) % 13) == 1)
                            || (Math.abs(list.get(0) % 13 - list.get(1) % 13)) == 12) {
                        resultSugest = checkDay(list, 3, cardNew);

                    }
                    break;
                case 3:
                    if ((list.get(0) % 13 == list.get(1) % 13)
                            && list.get(1) % 13 == list.get(2) % 13 - 1) {
                        resultSugest = checkDoiThong(list);

                    } else if (list.get(0) % 13 == list.get(1) % 13) {
                        resultSugest = checkTuquy(list.get(0) % 13, true);
                    } else {
                        List<Integer> list1 = sortListCard(list);
                        if (list1.get(2) % 13 == list1.get(1) % 13 + 1) {

                            resultSugest = checkDay(list1, 4, cardNew);
                        }
                    }

                    break;
                case 7:
                    if ((list.get(0) % 13 == list.get(1) % 13)
                            && list.get(1) % 13 == list.get(2) % 13 - 1) {
                        resultSugest = checkDoiThong(list);

                    } else {
                        List<Integer> list1 = sortListCard(list);
                        if (list1.get(2) % 13 == list1.get(1) % 13 + 1) {
                            resultSugest = checkDay(list1, 8, cardNew);
                        }
                    }

                    break;

                default:
                    if (list.get(2) % 13 == list.get(1) % 13 + 1 && list.size() > 0) {

                        resultSugest = checkDay(list, list.size()+1, cardNew);
                    }
                    break;
            }

        }
        if (resultSugest != null) {
            cardHandlerSystem.selectCards(resultSugest);
        }

    }

    /**
     * Shows a player as seated in a running match: moves them to their in-match spot, records
     * their count at their screen position, removes the chair there and places the count label, 10
     * px further right below 10 cards. A face-down marker is added only if any cards remain.
     */
    private void showPlayGame(int seat, int cardRemain) {
        int newSeat = (seat - caculateSeat + 4) % 4;
        movePlayerToPlayingSeat(seat);

        int posX = 0;
        int posY = 0;

        this.cardRemain[newSeat] = cardRemain;
        cardRemainLabel[newSeat].setText("" + cardRemain);

        // Xóa entity cũ ở ghế này (nếu có)
        if (seats[newSeat] != null) {
            seats[newSeat].deleteFromWorld();    // Hủy entity trong thế giới game
            seats[newSeat] = null;                   // Xóa tham chiếu đến entity
        }
        switch (newSeat) {
            case 0:
                if (cardRemain < 10) {
                    cardRemainLabel[newSeat].setPosition(368, 425);
                } else {
                    cardRemainLabel[newSeat].setPosition(358, 425);
                }

                posX = 330;
                posY = 375;
                break;

            case 1:
                if (cardRemain < 10) {
                    cardRemainLabel[newSeat].setPosition(642, 230);
                } else {
                    cardRemainLabel[newSeat].setPosition(632, 230);
                }

                posX = 605;
                posY = 185;
                break;
            case 2:
                if (cardRemain < 10) {
                    cardRemainLabel[newSeat].setPosition(368, 30);
                } else {
                    cardRemainLabel[newSeat].setPosition(358, 30);
                }
                posX = 330;
                posY = -10;
                break;
            case 3:
                if (cardRemain < 10) {
                    cardRemainLabel[newSeat].setPosition(135, 230);
                } else {
                    cardRemainLabel[newSeat].setPosition(125, 230);
                }

                posX = 98;
                posY = 185;
                break;
        }
        if (cardRemain > 0) {
            cardRemainLabel[newSeat].setVisible(true);
            Entity e = EntityFactory.createCard(world, posX, posY, 52, false, 0.0f, 0.7f, CardComponent.Group.BAI_TREN_TAY);
            e.addToWorld();
            charCard[newSeat] = e;
        }

    }

    /**
     * Shortens amounts of 1000 or more by dividing by 1000 per suffix step, K then M then B,
     * keeping two decimals and dropping trailing zeros. 1500 becomes 1.50 and then 1.5K; 2000000
     * becomes 2.00 and then 2M. Smaller amounts are returned as the plain number.
     */
    private String checkDisplayMoney(long money) {
        String playerGold = null;
        if (money >= 1000) {
            String[] mags = {"K", "M", "B"};
            String mag = null;
            double temp = money;
            do {
                temp /= 1000;
                if (mag == null) {
                    mag = mags[0];
                } else if (mag.equals(mags[0])) {
                    mag = mags[1];
                } else if (mag.equals(mags[1])) {
                    mag = mags[2];
                }
            } while (temp >= 1000);
            playerGold = String.format("%.2f", temp);
            if (playerGold.endsWith("00")) {
                playerGold = playerGold.substring(0, playerGold.length() - 3);
            } else if (playerGold.endsWith("0")) {
                playerGold = playerGold.substring(0, playerGold.length() - 1);
            }
            playerGold += mag;

        } else {
            playerGold = Long.toString(money);
        }
        return playerGold;
    }

    /**
     * Toggles the back menu: when closed (scale 0) it opens, with the stand-up button dimmed for a
     * watcher; when open it closes. During a match it first warns with checkQuitMoney, formatted
     * by the default NumberFormat.
     */
    @Override
    protected void onBackPressed() {
        if (iPlaying)
            toast("Đứng lên hoặc thoát bàn khi đang chơi\nbạn sẽ mất " + NumberFormat.getInstance().format(checkQuitMoney()));
        backOptionsTable.clearActions();

        if (backOptionsTable.getScaleX() == 0) {
            if (seat == -1)
                standButton.setColor(1, 1, 1, 0.2f);
            else
                standButton.setColor(1, 1, 1, 1);

            backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));
        } else
            backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(1, 0.6f, Interpolation.fade)));

    }

    @Override
    protected synchronized void onChatHandle(String userName, String content) {
        if (messageQueue.size() > 0) {
            messageQueue.add(new Message(userName, content, 580, messageQueue.lastElement().y + messageDistance));
        } else {
            messageQueue.add(new Message(userName, content, 580, 23));
        }
        content = Utils.alignString(content, 490 - font13.getBounds(userName).width, font13);
        newMessages.add(new Message(userName, content, 0, 0));
    }
    /**
     * Clips drawing to the 165 by 35 strip at (575, 10), with the scissor computed for the game
     * viewport. Flushing before pushing and before popping confines the clip to these lines. Each
     * sender is drawn in the colour used for names on the chat board, with the content 5 px after
     * the name.
     */
    private void drawPreviewChat(SpriteBatch batch) {
        batch.flush();
        Rectangle scissor = new Rectangle();
        Rectangle bound = new Rectangle(575, 10 + 0, 165, 35);
        ScissorStack.calculateScissors(parent.getCamera(), parent.getViewPort().x,
                                        parent.getViewPort().y, parent.getViewPort().width,
                                        parent.getViewPort().height, batch.getTransformMatrix(), bound, scissor);
        ScissorStack.pushScissors(scissor);
        for (int i = 0; i < messageQueue.size(); i++) {
            font13.setColor(0.00784313725f, 0.792156863f, 0.690196078f, 1);
            BitmapFont.TextBounds textBound = font13.getBounds(messageQueue.get(i).sender);
            font13.draw(batch, messageQueue.get(i).sender + ":", messageQueue.get(i).x, messageQueue.get(i).y);
            font13.setColor(Color.WHITE);
            font13.draw(batch, messageQueue.get(i).content, messageQueue.get(i).x + textBound.width + 5, messageQueue.get(i).y);
        }
        batch.flush();
        ScissorStack.popScissors();
    }

    /**
     * Adds a label with the room title and the table fee, shortened by checkDisplayMoney, to
     * backStage.
     */
    private void createInfoTable() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.WHITE);
        Label betLabel = new Label("Bàn " + Data.RoomTitle + ": " + checkDisplayMoney(table_fee), labelStyle);
        betLabel.setPosition(60, 10);
        backStage.addActor(betLabel);
    }

    /**
     * Floats a money change that happens during play, with its own sound, after setting the seat's
     * new total. Positions 1 and 3 compare deltaMoney itself with 1000, so every negative change
     * takes the centred spot. Position 0 uses y 420 when the user is the rotation centre and 435
     * otherwise.
     */
    private void updateMoney(int seat, long new_money, long deltaMoney) {
        int index = (seat - caculateSeat + 4) % 4;
        if (Config.SOUND)
            chatQuanSound.play();
        if (seat != -1 && users[seat] != null) {
            setMoneyToPlayer(seat, new_money);
        }
        String value;
        String name;
        if (deltaMoney > 0)
            value = "+" + String.valueOf(deltaMoney);
        else
            value = String.valueOf(deltaMoney);
        if (deltaMoney > 0)
            name = "yellow_number";
        else
            name = "dark_number";

        if (index == 0) {
            Entity e2;
            if(caculateSeat == this.seat)
                e2 = EntityFactory.createNumbers(world, 46 , 420f, 3, value, name, NumberComponent.Justification.CENTER);
            else
                e2 = EntityFactory.createNumbers(world, 480 , 435f, 3, value, name, NumberComponent.Justification.CENTER);
            PositionComponent p = e2.getComponent(PositionComponent.class);
            EntityUtils.tweeningPosition(e2,p.x,p.y,0 ,-90,0,0,0.2f,0.2f,EasingComponent.Type.Linear,EasingComponent.Type.Linear);
            EntityUtils.tweeningNumbers(e2 , 1, -1, 2, 0.5f,EasingComponent.Type.Linear);
            e2.addToWorld();
        } else if (index == 1) {
            Entity e2;
            if (deltaMoney < 1000) {
                e2 = EntityFactory.createNumbers(world, 746, 240, 3, value, name, NumberComponent.Justification.CENTER);
            } else {
                e2 = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 3, value, name, NumberComponent.Justification.RIGHT);
            }
            PositionComponent p = e2.getComponent(PositionComponent.class);
            EntityUtils.tweeningPosition(e2,p.x,p.y,0 ,-90,0,0,0.2f,0.2f,EasingComponent.Type.Linear,EasingComponent.Type.Linear);
            EntityUtils.tweeningNumbers(e2 , 1, -1, 2, 0.5f,EasingComponent.Type.Linear);
            e2.addToWorld();
        } else if (index == 2) {
            Entity e2 = EntityFactory.createNumbers(world, 480, 43, 3, value, name, NumberComponent.Justification.CENTER);
            PositionComponent p = e2.getComponent(PositionComponent.class);
            EntityUtils.tweeningPosition(e2,p.x,p.y,0 ,55,0,0,0.2f,0.2f,EasingComponent.Type.Linear,EasingComponent.Type.Linear);
            EntityUtils.tweeningNumbers(e2 , 1, -1, 2, 0.5f,EasingComponent.Type.Linear);
            e2.addToWorld();
        } else if (index == 3) {
            Entity e2;
            if (deltaMoney < 1000) {
                e2 = EntityFactory.createNumbers(world, 56, 240, 3, value, name, NumberComponent.Justification.CENTER);
            } else {
                e2 = EntityFactory.createNumbers(world, 10, 240, 3, value, name, NumberComponent.Justification.LEFT);
            }
            PositionComponent p = e2.getComponent(PositionComponent.class);
            EntityUtils.tweeningPosition(e2,p.x,p.y,0 ,-90,0,0,0.2f,0.2f,EasingComponent.Type.Linear,EasingComponent.Type.Linear);
            EntityUtils.tweeningNumbers(e2 , 1, -1, 2, 0.5f,EasingComponent.Type.Linear);
            e2.addToWorld();
        }
    }

    /**
     * Adds a chair sprite at a screen position unless one is already there, rotated by 0, -90, 180
     * and 90 for positions 0 to 3.
     */
    private void createSeat(int index) {
        if (index == 0 && seats[0] == null) {
            seats[0] = EntityFactory.createSprite(world, 370, 400, "ghe", SpriteComponent.Layer.ACTORS_1, 0);
            seats[0].addToWorld();
        } else if (index == 1 && seats[1] == null) {
            seats[1] = EntityFactory.createSprite(world, 700, 215, "ghe", SpriteComponent.Layer.ACTORS_1, -90);
            seats[1].addToWorld();
        } else if (index == 2 && seats[2] == null) {
            seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe", SpriteComponent.Layer.ACTORS_1, 180);
            seats[2].addToWorld();
        } else if (index == 3 && seats[3] == null) {
            seats[3] = EntityFactory.createSprite(world, 28, 215, "ghe", SpriteComponent.Layer.ACTORS_1, 90);
            seats[3].addToWorld();
        }
    }

    /**
     * Creates the four buttons only once. Each one remembers its server seat in seatSelect, sends
     * game.choose_seat and hides all four buttons until choose_seat answers. Every call resets the
     * positions to the unrotated layout.
     */
    private void createButtonSelectSeat(boolean isSelect) {
        TextureRegion upRegion = loader.assignRegion("seatdown");
        if (selectSeatButton[0] == null) {
            for (int i = 0; i < 4; i++) {
                final int t = i;
                selectSeatButton[i] = new Button(new TextureRegionDrawable(upRegion), new TextureRegionDrawable(upRegion));
                selectSeatButton[i].addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        seatSelect = t;
                        ISFSObject params;
                        params = new SFSObject();
                        params.putInt("seat", seatSelect);
                        connector.sendUDP("game.choose_seat", params, false);
                        for (int j = 0; j < 4; j++) {
                            setOffSelectSeatButton(selectSeatButton[j]);
                        }
                    }
                });
                backStage.addActor(selectSeatButton[i]);
                selectSeatButton[i].setVisible(isSelect);
            }
        }
        selectSeatButton[0].setPosition(370, 400);
        selectSeatButton[1].setPosition(700, 215);
        selectSeatButton[2].setPosition(372, 11);
        selectSeatButton[3].setPosition(32, 215);
    }

    private List<Integer> quickSelectCard() {
        List<Integer> selectedCard = null;
        if (cardRemainEntity.size() > 0) {
            selectedCard = new ArrayList<Integer>();
            if (checkDoiThong(4, 2, -1) != null) {
                selectedCard = checkDoiThong(4, 2, -1);
            } else if (checkDoiThong(3, 2, -1) != null) {
                selectedCard = checkDoiThong(3, 2, -1);
            } else {
                for (int i = 0; i < cardRemainEntity.size(); i++) {
                    selectedCard.clear();
                    selectedCard.add(cardRemainEntity.get(i));
                    if (cardRemainEntity.get(i) % 13 != 1) {
                        if (checkDay(selectedCard, -1, cardRemainEntity.get(i)) != null)
                            return checkDay(selectedCard, -1, cardRemainEntity.get(i));
                    }
                }

                for (int i = 0; i < cardRemainEntity.size(); i++) {
                    selectedCard.clear();
                    selectedCard.add(cardRemainEntity.get(i));
                    if (checkVenh3(selectedCard) != null)
                        return checkVenh3(selectedCard);
                }

                for (int i = 0; i < cardRemainEntity.size(); i++) {
                    selectedCard.clear();
                    selectedCard.add(cardRemainEntity.get(i));
                    if (checkDoi(selectedCard) != null)
                        return checkDoi(selectedCard);
                }
                // 77 means no card has been picked yet
                int tempResult = 77;
                for (int i = 0; i < cardRemainEntity.size(); i++) {
                    if (tempResult == 77)
                        tempResult = cardRemainEntity.get(i);
                    else {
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
                        } else {
                            if (cardRemainEntity.get(i) % 13 < tempResult % 13) {
                                tempResult = cardRemainEntity.get(i);
                            } else if (cardRemainEntity.get(i) % 13 == tempResult % 13 && cardRemainEntity.get(i) / 13 > tempResult / 13) {
                                tempResult = cardRemainEntity.get(i);
                            }
                        }
                    }
                }
                selectedCard.clear();
                selectedCard.add(tempResult);
                return selectedCard;
            }
        }
        return selectedCard;
    }

    /**
     * Pops the skip pill 100 px above the entity at position 2, or 20 px below it at other
     * positions. It fades in with a swing scale, holds 2 s, then fades out and is scaled by -1
     * back to 0.
     */
    private void showBoluot(int seat) {
        int index = (seat - caculateSeat + 4) % 4;

        if (users[seat] != null && users[seat].getComponent(PositionComponent.class) != null) {
            float x, y;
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
                Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
                Actions.delay(2), Actions.alpha(1), Actions.alpha(0, 0.3f, Interpolation.fade), Actions.scaleBy(-1, -1)));
        }
    }

    /**
     * Shows a count pill next to an opponent's spread of remaining cards. For example, at position
     * 1 with 5 cards, y = (8 × 20) / 2 + 50 + 5 × 25 + 65 = 320.
     */
    private void showCountCard(int seat, int cardRemain) {
        int index = (seat - caculateSeat + 4) % 4;
        float x = 0, y = 0;

        if (index == 1) {
            x = 660;
            y = ((13 - cardRemain) * 20) / 2 + 50 + cardRemain * 25 + 65;
        } else if (index == 2) {
            x = Game.VIRTUAL_WIDTH / 2 + 5 - cardRemain * 10;
            y = 0;
        } else if (index == 3) {
            x = 115;
            y = ((13 - cardRemain) * 20) / 2 + 50 + cardRemain * 25 + 65;
        }

        Label.LabelStyle labelStyle = new Label.LabelStyle(font13, Color.BLACK);
        labelStyle.background = new NinePatchDrawable(loader.assignPatch("white_patch"));
        countCard[index].clear();
        Label countCardLabel = new Label(cardRemain + " lá", labelStyle);
        countCard[index].setPosition(x, y);
        countCard[index].addActor(countCardLabel);
        countCard[index].setOrigin(countCardLabel.getWidth() / 2, countCardLabel.getHeight() / 2);
        countCard[index].clearActions();
        countCard[index].addAction(Actions.sequence(Actions.alpha(0),
            Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
            Actions.delay(3), Actions.alpha(1), Actions.alpha(0, 0.3f, Interpolation.fade), Actions.scaleBy(-1, -1)));
    }

    private void setOffSelectSeatButton(Button button) {
        if (button != null) {
            button.setVisible(false);
        }
    }

    private void setOnSelectSeatButton(Button button) {
        if (button != null) {
            button.setVisible(true);
        }
    }
    
    /**
     * Places each server seat's button at the spot of its screen position. For example, with
     * caculateSeat 2, seat 2's button moves to (370, 400) and seat 0's to (372, 11).
     */
    private void setPositionSelectSeat() {
		for(int i = 0; i <4; i++){
			int index = (i + 4 - caculateSeat) % 4;
			int x=0, y=0;
			switch(index) {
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
			}
			selectSeatButton[i].setPosition(x, y);
		}
    }

    /**
     * Builds the result board, hidden at scale 0: background, grid, close button and three columns
     * for names, money and notes. Each column adds its 4 row first and its 1 row last, followed by
     * a title row. align(5) is Align.center | Align.bottom in libGDX.
     */
    private void createResultTable() {
    	resultTable = new Table();
		Image board = new Image(loader.assignRegion("board"));
		resultTable.addActor(board); 
		
		Image grid = new Image(loader.assignRegion("tablenew2"));
		grid.setPosition(28, 80);
		resultTable.addActor(grid); 
		
		final TextureRegion upRegion = loader.assignRegion("close_messenger");
		okButton = new Button(new TextureRegionDrawable(upRegion), null); 
		okButton.setPosition(board.getWidth() - okButton.getWidth() + 10, -5);
		okButton.addListener(new ClickListener(){
		   	@Override
		    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		    	if (button == 0) {
		    		okButton.setColor(0.8f, 0.8f, 0.8f, 1);
		    		return true;
		    	}
		    	else 
		   			return false;
		   	}
		   	@Override
		   	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		   		okButton.setColor(1, 1, 1, 1);
		   		resultTable.clearActions();
		   		resultTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
		   	}
		});
		resultTable.addActor(okButton);
		
		labelStyle = new Label.LabelStyle();
        labelStyle.font = FontFactory.getFont20();
        labelStyle.fontColor = Color.WHITE;
		
		float height = 60;
        float distanceY = 30;                                                                    
        // Vertical offset that centres the font-14 cap height inside a 60 px row.
        float offsetY = (height - FontFactory.getFont14().getCapHeight()) / 2;
        
		Table nameTable = new Table();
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
		commentTable.setBounds(285, 77 + offsetY - 2.5f, 260, 152);
		
		comment4 = new Label("", labelStyle);
		commentTable.add(comment4).width(265).height(45);
		comment4.setWidth(265);
		comment4.setAlignment(3);
		comment4.setWrap(true);
		commentTable.row();
		comment3 = new Label("", labelStyle);
		commentTable.add(comment3).width(265).height(45);
		comment3.setWidth(265);
		comment3.setAlignment(3);
		comment3.setWrap(true);
		commentTable.row();
		comment2 = new Label("", labelStyle);
		commentTable.add(comment2).width(265).height(45);
		comment2.setWidth(265);
		comment2.setAlignment(3);
		comment2.setWrap(true);
		commentTable.row();
		comment1 = new Label("", labelStyle);
		commentTable.add(comment1).width(265).height(45);
		comment1.setWidth(265);
		comment1.setAlignment(3);
		comment1.setWrap(true);
		commentTable.row();		
		Label commentLabelTitle = new Label("Ghi chú", labelStyle);
		commentTable.add(commentLabelTitle).padTop(distanceY);
		
		resultTable.addActor(nameTable);
		resultTable.addActor(moneyTable);
		resultTable.addActor(commentTable);
		
		frontStage.addActor(resultTable);
		
		// Centres a 500 by 332 board in the virtual screen, and scales it around (220, 166).
		resultTable.setPosition((Game.VIRTUAL_WIDTH - 500)/2, (Game.VIRTUAL_HEIGHT - 332)/2);
		resultTable.setTransform(true);
		resultTable.setScale(0);
		resultTable.setOrigin(220, 166);
    }
    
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
    
    private void setVisibleCardRemain(boolean isVisible) {
        for (int i = 0; i < 4; i++)
            cardRemainLabel[i].setVisible(isVisible);
    }

	/**
	 * Fills the next result row, counted by countSeat, which resetWorld sets to -1 so a match's
	 * first result lands in row 1. The user's own row is yellow. For a loser, the note lists
	 * remaining cards and adds a phrase for each non-empty list: twoCard by its size, fourKind by
	 * size / 4 (8 cards give 2), threePair by size / 2, plus the threecard flag. Rows past the
	 * fourth are dropped.
	 */
	private void showResultTable(UserComponent user, int seat, long money_change, int numbercardRemain,
	        List<Integer> twoCard, List<Integer> threePair, List<Integer> fourKind, boolean threecard, String note) {
		countSeat++;
		String s = new String();
		Color color = Color.WHITE;
		BitmapFont font = FontFactory.getFont18();
		if (seat == this.seat && this.seat != -1) {
			color = Color.YELLOW;
		}
		String comment;
		if (money_change > 0) {
			comment = "Thắng";
		} else {
			comment = "Còn " + numbercardRemain + " lá";
			if (twoCard != null && twoCard.size() > 0) {
				comment += ", thối " + twoCard.size() + " heo";
			}
			if (threecard) {
				comment += ", thối 3 bích";
			}
			if (fourKind != null && fourKind.size() > 0) {
				comment += ", thối " + fourKind.size() / 4 + " tứ quý";
			}
			if (threePair != null && threePair.size() > 0) {
				comment += ", thối " + threePair.size() / 2 + " đôi thông";
			}
		}
		if (note != null && !note.equals("")) {
			comment += ". " + note;
		}
		if (countSeat == 0) {
			ten1.setText(checkLengthOfString(user.name, font, 130));
			money1.setText("" + money_change);
			comment1.setText(comment);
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
	 * Returns a new list ordered by play rank, mapping rank r to (r - 2 + 13) % 13; equal ranks
	 * put the larger value / 13 first. For example, values 0, 1 and 2 map to 11, 12 and 0, and
	 * sort as 2, 0, 1. The pairwise exchange sort swaps both parallel lists together.
	 */
	private List<Integer> sortListCard(List<Integer> listCard) {
		List<Integer> trans = new ArrayList<Integer>();
		List<Integer> mid = new ArrayList<Integer>();
		for (int i = 0; i < listCard.size(); i++) {
			// rank in play order, with card % 13 == 1 highest
			trans.add((listCard.get(i) % 13 - 2 + 13) % 13);
			mid.add(listCard.get(i));
		}
		for (int i = 0; i < trans.size() - 1; i++) {
			for (int j = i + 1; j < trans.size(); j++) {
				if (trans.get(i) > trans.get(j) || trans.get(i) == trans.get(j) && mid.get(i) / 13 < mid.get(j) / 13) {
					Integer temp = trans.get(i);
					trans.set(i, trans.get(j));
					trans.set(j, temp);
					Integer h = mid.get(i);
					mid.set(i, mid.get(j));
					mid.set(j, h);
				}
			}
		}
		return mid;
	}

	/**
	 * Keeps the longest prefix whose width fits in maxWidth minus the width of the ellipsis, and
	 * adds the ellipsis only when the text was cut. For example, with 130 px and a 12 px ellipsis,
	 * the prefix may be at most 118 px wide.
	 */
	private String checkLengthOfString(String s, BitmapFont font, float maxWidth) {
		char[] ch = s.toCharArray();
		String realName = "";
		String subName = "";
		float off = font.getBounds("...").width;
		for (int j = 0; j < ch.length; j++) {
			subName += ch[j];
			BitmapFont.TextBounds b = font.getBounds(subName);
			if (b.width > maxWidth - off) {
				break;
			} else {
				realName += ch[j];
			}
		}
		if (realName.length() != s.length()) {
			realName += "...";
		}
		return realName;

	}

	private void createBackOptionTable() {
		TextButton.TextButtonStyle bs = new TextButton.TextButtonStyle();
		backOptionsTable = new Table();
		backOptionsTable.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});
		backOptionsTable.setTransform(true);
		backOptionsTable.setPosition(5, 55);
		Image background = new Image(loader.assignRegion("back_options"));
		backOptionsTable.addActor(background);

		TextButton.TextButtonStyle textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = FontFactory.getFont22();
		textBtStytle.fontColor = Color.WHITE;
		standButton = new TextButton("Đứng lên", textBtStytle);
		standButton.setBounds(0, 10, 200, 65);
		standButton.setColor(1, 1, 1, 0.2f);
		standButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// The stand-up button counts as enabled only at alpha 1, which onBackPressed sets
				// for a seated user.
				if (standButton.getColor().a == 1) {
					ISFSObject params = new SFSObject();
					params.putInt("seat", seat);
					connector.sendUDP("game.stand_up", params, false);

					backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingOut),
					        Actions.alpha(1, 0.6f, Interpolation.fade)));
				}
			}
		});
		backOptionsTable.addActor(standButton);

		chonBanButton = new TextButton("Ra chọn bàn", textBtStytle);
		chonBanButton.setBounds(0, 65, 200, 65);
		chonBanButton.setColor(1, 1, 1, 1);
		chonBanButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (chonBanButton.getColor().a == 1) {
					// A seated user asks the server to leave; a watcher goes straight back to the
					// room list.
					if (seat >= 0) {
						connector.sendUDP("game.leave_room", new SFSObject(), false);
					} else {
						parent.changeState("ChoiceRoomState");
					}
				}

			}
		});
		backOptionsTable.addActor(chonBanButton);

		dongButton = new TextButton("Đóng", textBtStytle);
		dongButton.setBounds(0, 130, 200, 65);
		dongButton.setColor(1, 1, 1, 1);
		dongButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (dongButton.getColor().a == 1) {
					backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
					        Actions.alpha(1, 0.6f, Interpolation.fade)));
				}
			}
		});
		backOptionsTable.addActor(dongButton);

		backOptionsTable.setScale(0);

		frontStage.addActor(backOptionsTable);
	}

	/**
	 * Applies only to the user's own entity, and only while seated.
	 */
	@Override
	public void onChangeAvatar(String url) {
		if (seat >= 0 && users[seat] != null) {
			CloudComponent cloud = users[seat].getComponent(CloudComponent.class);
			if (cloud != null) {
				cloud.mUrl = url;
			}
		}
	}

	@Override
	public void onChangeMoney(long money) {
		if (seat >= 0 && users[seat] != null) {
			UserComponent user = users[seat].getComponent(UserComponent.class);
			if (user != null) {
				user.money = money;
			}
		}
	}

	/**
	 * Adds the bonus to the seat's shown money instead of replacing it.
	 */
	@Override
	public void onBonusMoney(int seat, long money) {
		if (seat >= 0 && users[seat] != null) {
			UserComponent user = users[seat].getComponent(UserComponent.class);
			if (user != null) {
				user.money += money;
			}
		}
	}

	@Override
	public int getMySeat() {
		return seat;
	}

	/**
	 * True when any remaining card has value 41.
	 */
	private boolean checkThreeCub(List<Integer> cardRemains) {
		for (int i = 0; i < cardRemains.size(); ++i) {
			if (cardRemains.get(i) == 41) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds up the quit penalty in units of table_fee. One unit per remaining card. For each rank-1
	 * card, 8 - 2 × (value / 13) more: value 1 adds 8, value 40 adds 2. 12 for any set of four; 16
	 * for four pairs in sequence, or else 10 for three. 13 more for a full hand. Extra when value
	 * 41 remains.
	 */
	private long checkQuitMoney() {

		long s = 0;
		s += cardRemainEntity.size() * table_fee;
		for (int i = 0; i < cardRemainEntity.size(); ++i) {
			if (cardRemainEntity.get(i) % 13 == 1) {
				s += (8 - cardRemainEntity.get(i) / 13 * 2) * table_fee;
			}
		}
		if (checkTuquy(-1, false) != null) {
			s += table_fee * 12;
		}
		if (checkDoiThong(4, 2, -1) != null) {
			s += table_fee * 16;
		} else if (checkDoiThong(3, 2, -1) != null) {
			s += table_fee * 10;
		}

		if (cardRemainEntity.size() == 13) {
			s += table_fee * 13;
		}
		if (checkThreeCub(cardRemainEntity)) {
			// count seated players who have already played a card
			int count = 0;
			for (int i = 0; i < 4; ++i) {
				if (users[i] != null) {
					int seat = (i - caculateSeat + 4) % 4;
					if (cardRemain[seat] != 13) {
						count++;
					}
				}
			}
			// With value 41 in hand, the extra is 26 units when every seated player still shows 13
			// cards, and otherwise one more unit per remaining card.
			if (count == 0) {
				s += table_fee * 26;
			} else {
				s += cardRemainEntity.size() * table_fee;
			}
		}
		return s;
	}

}
