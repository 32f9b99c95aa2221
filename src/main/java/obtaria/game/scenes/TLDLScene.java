package obtaria.game.scenes;

import braravan.Entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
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
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.WeakHashMap;
import obtaria.game.components.UserComponent;
import obtaria.game.objects.Message;
import obtaria.game.systems.AnimationRenderSystem;
import obtaria.game.systems.CardRenderSystem;
import obtaria.game.systems.NumbersRenderSystem;
import obtaria.game.systems.SceneRenderSystem;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.game.systems.UserHandlerSystem;
import obtaria.game.systems.UserRenderSystem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.game.utils.SystemObserver;
import obtaria.impl.Game;

public class TLDLScene extends Scene {
	private TextureRegion background;
	private NinePatch fitPatch;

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
	/**
	 * Lõu giữ số bài còn của mỗi người chơi, dùng để đếm còn mấy lá.(Này là
	 * hiện thị, phải chờ người cập nhật mới được)
	 */
	private int cardRemain[];
	private List<Integer> cardRemainLabelDummyGuard;
	private Label[] cardRemainLabel;
	/** Số các vị trí ngồi */
	private Entity[] seats;
	/**
	 * Thong tin player
	 */
	private Entity[] users;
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
	private SceneRenderSystem sceneRenderSystem;
	private AnimationRenderSystem animationRenderSystem;
	private UserRenderSystem userRenderSystem;
	private NumbersRenderSystem numbersRenderSystem;
	private UserHandlerSystem userHandlerSystem;
	private CardRenderSystem cardRenderSystem;
	private TouchedCardHandlerSystem cardHandlerSystem;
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
	private boolean isPlaying;
	private boolean isReturn;
	private ISFSArray listPlayersState;
	private float delayPreviewMessage;
	private boolean iPlaying; // biến iPlaying sẽ là true khi có dữ liệu đang
								// chơi được gửi về.

	private int caculateSeat;
	private int seat, turn;
	private int last_fight_turn;
	private String name = "";
	private String id = "", avatarUrl = "";
	private int countDown = 15;
	private boolean notSuggest = false;
	List<Integer> temp = new ArrayList<>();

	private BitmapFont font13;
	Label.LabelStyle labelStyle;
	private Label money1, money2, money3, money4;
	private Label ten1, ten2, ten3, ten4;
	private Label pheLabel, dangxemLabel;
	private Label countDownLabel;
	private Label comment1, comment2, comment3, comment4; // các comment của
															// người chơi.

	private int table_fee;
	private int host;
	private Vector<Message> messageQueue; // hàng đợi chứa các tin nhắn.
	private Vector<Message> newMessages; // hàng đợi chứa các tin nhắn mới.

	private Vector<Message> messages;

	private int messageDistance = 30;

	private boolean isSendTimeOut;

	private Table chatBoard;
	private Table messageContainer;
	private ScrollPane messageScroll;
	private TextField chatField;
	private Button chatButton;
	private Button sendButton;
	private Button closeButton;
	private Button okButton;
	private Button quitButton;
	private Button startButton;
	private TextButton boluotButton;
	private TextButton chonBanButton;
	private TextButton danhButton;
	private TextButton dongButton;
	private TextButton standButton;
	private TextButton thoatButton;
	private Image arrow;
	private Image buttonBackground;
	private Image preparingPlayImage;
	private Table backOptionsTable;
	private Table resultTable;

	private Table boluot;

	private SceneLoader loader;

	public TLDLScene(Game game) {
		super(game);
		loader = new SceneLoader(parent, new String[] { "atlas/_kkk.atlas", "atlas/_eee.atlas" });
	}

	@Override
	public void load() {
		// Only queues the atlases; they are read from the asset manager in initialize.
		AssetManager asset = parent.getAssetManager();
		asset.load("atlas/_bbb.atlas", TextureAtlas.class);
		asset.load("atlas/_mmm.atlas", TextureAtlas.class);
		asset.load("atlas/_ggg.atlas", TextureAtlas.class);
		asset.load("atlas/_aaa.atlas", TextureAtlas.class);
		asset.load("atlas/_fff.atlas", TextureAtlas.class);
		loader.load();
	}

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
		// Kept across re-initialization; the atlas must be finished loading before this runs.
		if (background == null) {
			background = parent.getAssetManager().get("atlas/_ggg.atlas", TextureAtlas.class)
					.findRegion("background");
		}
		if (fitPatch == null) {
			fitPatch = loader.assignPatch("fit");
		}
		initWorld();
		initUI();
		initSound();
		resetSeat();
		// A value of -1 here marks no seat, host or turn yet.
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

	private void resetSeat() {
		seat = -1;
		caculateSeat = 0;
		// Turn time in seconds is restored to 20 whenever the seat is reset.
		playingDuration = 20;
	}

	@Override
	protected void onUpdate(float deltaT) {
		// Scrolling only runs while at least two messages are queued; each finished slide drops
		// the head message.
		if (messageQueue.size() > 1) {
			if (delayPreviewMessage <= 0) {

				// Speed in pixels per second so that one slide of messageDistance lasts 0.5 s;
				// with 30 this is 60 px/s.
				float v = (float) messageDistance / 0.5f;

				this.time += deltaT;

				if (this.time >= 0.5f) {
					// Trims the overshoot so a slide covers exactly messageDistance. Example: time
					// 0.45, deltaT 0.1 gives time 0.55, so deltaT becomes 0.05 and the last step
					// moves 3 px instead of 6.
					deltaT += (0.5f - time);

					// After each finished slide the queue rests 3 seconds before the next one
					// starts.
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
			// With one or no message left the rest delay is cleared, so the next arrival starts
			// sliding at once.
			delayPreviewMessage = 0;
		}

		// UPDATE MESSAGE
		if (newMessages.size() > 0 && chatBoard.getColor().a == 1) {
			// Inserting at index 0 keeps the list newest first.
			messages.insertElementAt(newMessages.remove(0), 0);
			// The whole list is rebuilt each time, so the cost grows with the number of stored
			// messages.
			messageContainer.clearChildren();
			Label.LabelStyle sStyle = new Label.LabelStyle(font13, new Color(
					0.007843138f, 0.7921569f, 0.6901961f, 1));
			Label.LabelStyle cStyle = new Label.LabelStyle(font13, Color.WHITE);

			// Blank first row used as a spacer above the messages.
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
			// The scroll area grows with its content up to 510 by 260.
			messageScroll.setWidth(Math.min(510, messageContainer.getWidth()));
			messageScroll.setHeight(Math.min(260, messageContainer.getHeight()));
			// Keeps the top edge at 270; a full 260-high area sits at y = 10.
			messageScroll.setPosition(20, 320 - messageScroll.getHeight() - 50);
		}

		// Only the local player's own turn is checked; seat is -1 while not seated.
		if (seat >= 0 && seat == turn && users[seat] != null) {
			// Neu het thoi gian cua nguoi choi hien tai va chua bao, gui
			// thong bao het gio len server mot lan
			UserComponent use = users[seat].getComponent(UserComponent.class);
			// The flag is cleared before sending, so the timeout goes to the server once until
			// isSendTimeOut is set true again.
			if (use != null && use.duration <= 0 && isSendTimeOut) {
				isSendTimeOut = false;
				connector.sendUDP("game.turn_time_out", new SFSObject(),
						false);
			}
		}

		if (buttonBackground.isVisible()) {
			// The invite button sits lower, at 380 instead of 422, while the button background is
			// shown.
			inviteButton.setY(220 + 160);
		} else {
			inviteButton.setY(262 + 160);
		}
	}

}
