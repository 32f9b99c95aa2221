package obtaria.game.scenes;

import braravan.Entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.text.NumberFormat;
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

public class SScene extends Scene {

	private List<Entity> resultEntity;

	private WeakHashMap<Integer, Entity> cardByValue;
	private WeakHashMap<Integer, Entity> cardFight;

	private Entity[] charCard;
	private Entity[] users;

	private Label[] cardRemainLabel;
	private Button[] selectSeatButton;
	private Table[] huySamTable;
	private Table[] countCard;
	private int[] cardRemain;
	private int[] soBaiDanh;

	private SceneLoader loader;
	private NinePatch fitPatch;

	private Button closeButton;
	private Button quitButton;
	private Button okButton;
	private Button sendButton;
	private Button chatButton;
	private Button startButton;

	private Image preparingPlayImage;
	private Image arrow;
	private Image buttonBackground;
	private Image bgTimeCountDown;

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

	private TextureRegion background;

	private TextField chatField;

	private Label comment1;
	private Label comment2;
	private Label comment3;
	private Label comment4;
	private Label countDownLabel;
	private Label dangxemLabel;
	private Label pheLabel;

	private Table boluot;
	private Table baoTable;

	private Table chatBoard;

	private Table resultTable;
	private Table countDownBaoSam;
	private Table baoSamTable;
	private Table backOptionsTable;

	private NumbersRenderSystem numbersRenderSystem;
	private AnimationRenderSystem animationRenderSystem;
	private SceneRenderSystem sceneRenderSystem;
	private CardRenderSystem cardRenderSystem;
	private UserRenderSystem userRenderSystem;
	private UserHandlerSystem userHandlerSystem;
	private TouchedCardHandlerSystem cardHandlerSystem;
	private Entity[] userSeat;
	private SystemObserver cardObserver;
	private BitmapFont font13;

	private Sound startGame;
	private Sound winGame;
	private Sound dealCardSound;
	private Sound sortCardSound;
	private Sound fightCardSound;
	private Sound lostGame;
	private Sound chatQuanSound;
	private Sound thangSamSound;

	private final int THUA_CONG = 0;
	private final int THUA_TRANG = 1;
	private final int THUA_THUONG = 2;

	private final int SANH_RONG = 1;
	private final int TU_QUY = 2;
	private final int DONG_HOA = 5;
	private final int _5_DOI = 3;
	private final int _3_SAM = 4;

	private boolean isPlaying;
	private boolean iPlaying;
	private boolean notSuggest;
	private boolean isSendTimeOut;

	private int player_sam_id;

	private List<Integer> cardRemainEntity;
	private List<Integer> resultSuggest;
	private List<Integer> listCardSelected;
	private List<Integer> listFightCard;

	private Vector<Message> messageQueue;
	private Vector<Message> newMessages;
	private Vector<Message> messages;

	private ScrollPane messageScroll;

	private Table messageContainer;

	private float delayPreviewMessage;
	private float time;

	private int messageDistance = 30;
	private ISFSArray listPlayersState;
	private int caculateSeat;
	private String user_name = "";
	private String user_id = "";
	private String avatarUrl = "";
	private int host;
	private int turn;
	private int seat;
	private int seatSelect;
	private int playingDuration;
	private int last_fight_turn;
	private int countSeat = -1;
	private int countDown;
	int countTimeNotify;
	List<Integer> temp = new ArrayList<Integer>();
	private int table_fee;
	private int minJoin;
	private int penalty_fight_two;
	
	private int penalty_notify_one;

	private Label ten3;
	private Label ten2;
	private Label ten1;

	private Label ten4;

	private Label money4;

	private Label money3;

	private Label money2;

	private Label money1;
	private long countTimePlayDealCard;

	private Label baoSamLabel;

	private Sound countDownSound;
	private Image bgCountDown;
	private Image knobCountDown;
	private Sound lowestSound;
	
	public SScene(Game parent) {
		super(parent);
		loader = new SceneLoader(parent, new String[] { "atlas/_kkk.atlas",
				"atlas/_eee.atlas" });
	}

	/**
	 * Toggles the back-options panel; while playing, first warns how much leaving would cost.
	 */
	protected void onBackPressed() {
		
		if(iPlaying){
			toast("Đứng lên hoặc thoát bàn khi đang chơi\nbạn sẽ mất "+NumberFormat.getInstance().format(checkQuitMoney()));
		}
		
		// Clears any running open or close animation so the new one does not compete with it.
		backOptionsTable.clearActions();
		// A zero x-scale means the panel is closed, so this branch opens it.
		if (backOptionsTable.getScaleX() == 0) {
			// A seat of -1 means the player is not seated, so the stand option is shown dimmed.
			if (seat == -1) {
				standButton.setColor(1, 1, 1, 0.2f);
			} else {
				standButton.setColor(1, 1, 1, 1);
			}
			backOptionsTable.addAction(Actions.parallel(
					Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
		} else {
			backOptionsTable.addAction(Actions.parallel(
					Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
		}
	}

	protected void initialize() {
		cardByValue = new WeakHashMap<Integer, Entity>();
		cardFight = new WeakHashMap<Integer, Entity>();

		// All per-seat arrays hold four entries, one per table seat.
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
			// Background and patch are loaded only once and kept if initialize runs again.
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
	
		resetSeat();

		caculateSeat = 0;
		host = -1;
		turn = -1;
		// The value -1 marks no host, no turn and no seat taken yet.
		seat = -1;

		countSeat = -1;
		countTimeNotify = -1;
		iPlaying = false;

		// Processors get events in this order, so the virtual keyboard and front stage can consume
		// touches before the card and user handlers or the back stage see them.
		InputMultiplexer inputs = new InputMultiplexer(
				parent.getVirtualKeyboard(), frontStage, cardHandlerSystem,
				userHandlerSystem, backStage);

		Gdx.input.setInputProcessor(inputs);
	}

	protected void onResume() {

	}

	/**
	 * Advances chat previews, merges one queued chat message into the board, fires this seat's
	 * turn timeout once, stops the deal sound and repositions the invite button.
	 */
	protected void onUpdate(float deltaT) {
		// scroll the preview messages up, pausing between each one
		if (messageQueue.size() > 1) {
			if (delayPreviewMessage <= 0) {
				// Speed is set so one step of 0.5 s moves exactly one message slot: 30 / 0.5 = 60
				// px per second.
				float v = messageDistance / 0.5f;

				time += deltaT;

				if (time >= 0.5f) {

					// Trims the last frame so the step totals exactly 0.5 s. With time at 0.45 and
					// a 0.1 s frame, time becomes 0.55 and the frame is cut to 0.05 s, adding 3 px
					// for a total of 30.
					deltaT += 0.5f - time;
					// After each finished step the queue holds still for 3 seconds before the next
					// one starts.
					delayPreviewMessage = 3f;
					messageQueue.remove(0);
					time = 0;
				}

				for (int i = 0; i < messageQueue.size(); i++) {
					Message message = messageQueue.get(i);
					message.y -= v * deltaT;
				}

			} else {
				delayPreviewMessage -= deltaT;
			}
		} else {
			delayPreviewMessage = 0;
		}
		// Only one pending message is merged per frame, and only while the chat board is fully
		// opaque, so messages arriving during a fade stay pending.
		if (newMessages.size() > 0 && chatBoard.getColor().a == 1) {
			// Inserting at index 0 keeps the newest message at the top of the list.
			messages.insertElementAt(newMessages.remove(0), 0);
			messageContainer.clearChildren();
			Label.LabelStyle sStyle = new Label.LabelStyle(font13,
					new Color(2 / 255f, 202 / 255f, 176 / 255f, 1));
			Label.LabelStyle cStyle = new Label.LabelStyle(font13, Color.WHITE);
			// An empty first row serves as top padding above the messages.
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
			// The scroll pane shrinks to fit its content but is capped at 510 x 260 px.
			messageScroll.setWidth(Math.min(510, messageContainer.getWidth()));
			messageScroll.setHeight(Math.min(260, messageContainer.getHeight()));
			// Places the pane's top edge at y = 270 (320 - 50) whatever its height.
			messageScroll.setPosition(20, 320 - messageScroll.getHeight() - 50);
		}

		if (seat >= 0 && seat == turn) {
			if (users[seat] != null) {

				UserComponent use = users[seat]
						.getComponent(UserComponent.class);
				if (use != null) {
					if (use.duration <= 0) {
						// The flag is cleared on sending, so at most one timeout request goes out
						// until something sets it again.
						if (isSendTimeOut) {
							isSendTimeOut = false;
							connector.sendUDP("game.turn_time_out",
									new SFSObject(), false);
						}
					}
				}
			}
		}

		// A value of -1 disables the check; otherwise the deal sound is cut 1500 ms after the
		// stored start time.
		if (countTimePlayDealCard > -1) {
			if ((System.currentTimeMillis() - countTimePlayDealCard) >= 1500) {
				dealCardSound.stop();
			}
		}

		if (buttonBackground.isVisible()) {
			inviteButton.setY(380);
		} else {
			inviteButton.setY(422);
		}
	}

}
