package obtaria.game.scenes;

import braravan.Entity;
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
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.WeakHashMap;
import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.objects.CardSet;
import obtaria.game.objects.Clock;
import obtaria.game.objects.Message;
import obtaria.game.systems.AnimationRenderSystem;
import obtaria.game.systems.CardRenderSystem;
import obtaria.game.systems.NumbersRenderSystem;
import obtaria.game.systems.SceneRenderSystem;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.game.systems.UserHandlerSystem;
import obtaria.game.systems.UserRenderSystem;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

/**
 * Card table scene with four seats, chat board, turn and result timers, and sounds.
 */
public class TLScene extends Scene {
	private TextureRegion background;
	private NinePatch fitPatch;
	private float boardWidth;

	private BitmapFont font;
	private BitmapFont font20;
	private BitmapFont font13;

	private TouchedCardHandlerSystem cardHandlerSystem;
	private UserHandlerSystem userHandlerSystem;
	private UserRenderSystem userRenderSystem;
	private CardRenderSystem cardRenderSystem;
	private AnimationRenderSystem animationRenderSystem;
	private SceneRenderSystem sceneRenderSystem;
	private NumbersRenderSystem numbersRenderSystem;

	private Entity[] seats;
	private Entity[] users;
	private Entity[] tempCards;
	private WeakHashMap<Integer, Entity> cardByValue;

	private boolean playing = false; // check whether is playing
	private boolean displayXepButton = false;
	private boolean denLang = false;

	private String name = "";
	private String id = "";
	private String avatarUrl = "";

	private SceneLoader loader;

	private Image controlImage;

	private Image arrow1;
	private Image arrow2;

	private Image beginImage;

	private Label loadingLabel;

	private List<Integer> phom1;
	private List<Integer> phom2;
	private List<Integer> phom3;
	private List<Integer> suggest1;
	private List<Integer> suggest2;
	private List<Integer> suggest3;
	private List<Integer> listFightCards;
	private List<Integer> listEatCards;
	private List<Integer> playerCards;
	private List<Integer> eatHints;

	private List<Integer> canFightCards;

	private int[] soBaiAn;
	private int[] soBaiPhom1;
	private int[] soBaiPhom2;
	private int[] soBaiPhom3;
	private int[] soBaiDanh;

	private ISFSArray results;
	private List<CardSet> listAllSetInHand;
	private List<CardSet> listMainSet;
	private List<CardSet> listMainSetTemp;
	private List<CardSet> listSecondarySet;
	private List<CardSet> listSecondarySetTemp;
	private LinkedList<CardSet> listSetFilter;

	private Button closeBoard;

	private Table sumTable;
	private Label an1;
	private Label an2;
	private Label an3;
	private Label an4;
	private Label ten1;
	private Label ten2;
	private Label ten3;
	private Label ten4;
	private Label tongket1;
	private Label tongket2;
	private Label tongket3;
	private Label tongket4;
	private Label xephang1;
	private Label xephang2;
	private Label xephang3;
	private Label xephang4;
	private Label pheLabel;
	private Label tableFee;

	private TextButton xepTextButton;
	private TextButton danhTextButton;
	private TextButton haTextButton;
	private Button sendButton;
	private Button startButton;
	private Button quitButton;

	private Button seat9h;
	private Button seat12h;
	private Button seat3h;
	private Button seat6h;

	private Button anButton;
	private TextButton anTextButton;
	private TextButton standupTextButton;
	private TextButton quitTextButton;
	private Button chatButton;

	private Table chatBoard;
	private TextField chatField;
	private Table messageContainer;
	private Button closeButton;
	private ScrollPane messageScroll;

	private Vector<Message> messageQueue;
	int messageDistance = 30;
	private float delayPreviewMessage;
	private float time;
	private Vector<Message> newMessages;
	private Vector<Message> messages;
	private boolean showResult = false;

	private Clock clock;

	private List<Integer> eatCards0;
	private List<Integer> eatCards1;
	private List<Integer> eatCards2;
	private List<Integer> eatCards3;
	private int fightTime;
	private float eatTime;
	private int drawTime;
	private int drawCard;
	private int showPhomTime;
	private int showDepositTime;
	private float sortTime;
	private int count;
	private Sound eatSound;
	private Sound fightSound;
	private Sound turnSound;
	private Sound uSound;
	private Sound momSound;
	private Sound startSound;
	private Sound bocSound;
	private Sound depositSound;
	private Sound downPhomSound;
	private Sound dealerSound;
	private float winTime;
	private Sound sortSound;
	private float dealerTime;

	private float turnTime;
	private float turnDuration;

	private float uTime;
	private int uSeat;
	private int typeU;

	int fee;
	private int tax;
	int minJoin;

	private int resultTime;

	private int host;

	private Table point12h;
	private Table point3h;
	private Table point6h;
	private Table point9h;

	private Label pointLabel12h;
	private Label pointLabel3h;
	private Label pointLabel6h;
	private Label pointLabel9h;

	private float responseTime;
	private int seat;
	private int oldSeat;
	private int turn;
	private float outTime;
	private float outDuration;

	private Image waitingImage;

	private TextButton backTextButton;
	private Table backOptionsTable;

	private Label dangxemLabel;

	private int denSeat;

	private int waitingSeat;

	private Table controlTable;

	private Sound thirdSound;
	private Sound firstSound;
	private Sound secondSound;
	private Sound lowestSound;

	private Table tailuot;
	private Label tailuotLabel;

	private List<Integer> newOrder;

	private TextButton bocTextButton1;
	private TextButton bocTextButton2;

	private float[] numbersTime;

	public TLScene(Game game) {
		super(game);
		loader = new SceneLoader(parent, new String[] { "atlas/_kkk.atlas", "atlas/_eee.atlas" });
	}

	/**
	 * Queues the table's atlases and sounds on the shared AssetManager before the scene loader
	 * starts its own atlases.
	 */
	@Override
	public void load() {
		AssetManager asset = parent.getAssetManager();
		asset.load("atlas/_bbb.atlas", TextureAtlas.class);
		asset.load("atlas/_mmm.atlas", TextureAtlas.class);
		asset.load("atlas/_ggg.atlas", TextureAtlas.class);
		asset.load("atlas/_aaa.atlas", TextureAtlas.class);
		asset.load("atlas/_fff.atlas", TextureAtlas.class);

		asset.load("data/sound/tala/BatDauGame.mp3", Sound.class);
		asset.load("data/sound/tala/U.mp3", Sound.class);
		asset.load("data/sound/tala/Nhat.mp3", Sound.class);
		asset.load("data/sound/tala/Ba.mp3", Sound.class);
		asset.load("data/sound/tala/Bet.mp3", Sound.class);
		asset.load("data/sound/tala/XepBai.mp3", Sound.class);
		asset.load("data/sound/tala/AnBaiRac.mp3", Sound.class);
		asset.load("data/sound/tala/DemGio.mp3", Sound.class);
		asset.load("data/sound/tala/HaPhom.mp3", Sound.class);
		asset.load("data/sound/tala/DanhBai.mp3", Sound.class);
		asset.load("data/sound/tala/GuiBai.mp3", Sound.class);
		asset.load("data/sound/tala/Mom.mp3", Sound.class);
		asset.load("data/sound/tala/BocBai.mp3", Sound.class);
		asset.load("data/sound/tala/ChiaBai.mp3", Sound.class);

		loader.load();
	}

	/**
	 * Runs every frame. It scrolls the chat preview, refreshes chat history, and advances the
	 * table's timers.
	 */
	@Override
	protected void onUpdate(float deltaT) {
		// The queue scrolls only while a second message is waiting. Each scroll ends by dropping
		// the front message and pausing 3 s before the next one.
		if (messageQueue.size() > 1) {
			if (delayPreviewMessage <= 0) {
				// Speed that covers messageDistance in 0.5 s: 30 / 0.5 = 60 units per second.
				float scrollSpeed = messageDistance / 0.5f;
				time += deltaT;
				if (time >= 0.5f) {
					// The overshoot past 0.5 s is cut from this frame's step so each scroll moves
					// exactly messageDistance. With time 0.52 and deltaT 0.05, deltaT becomes
					// 0.03, and the total move is 60 × 0.5 = 30.
					deltaT += 0.5f - time;
					delayPreviewMessage = 3f;
					messageQueue.remove(0);
					time = 0;
				}
				for (int i = 0; i < messageQueue.size(); i++) {
					Message message = messageQueue.get(i);
					message.y -= scrollSpeed * deltaT;
				}

			} else
				delayPreviewMessage -= deltaT;
		} else
			delayPreviewMessage = 0;

		// Chat history is rebuilt only while the chat board is fully opaque, and only one pending
		// message is taken per frame.
		if (newMessages.size() > 0 && chatBoard.getColor().a == 1f) {
			// Newest message goes to index 0, so the history lists newest first.
			messages.insertElementAt(newMessages.remove(0), 0);
			messageContainer.clearChildren();
			Label.LabelStyle sStyle = new Label.LabelStyle(font13, new Color(2f / 255f, 202f / 255f, 176f / 255f, 1));
			Label.LabelStyle cStyle = new Label.LabelStyle(font13, Color.WHITE);
			// A blank first row acts as top padding above the messages.
			messageContainer.add(new Label("    ", cStyle));
			messageContainer.row();
			for (Message message : messages) {

				Label sLabel = new Label(message.sender + ":", sStyle);
				Label cLabel = new Label(message.content, cStyle);
				messageContainer.add(sLabel).left().padBottom(5f);
				messageContainer.add(cLabel).padLeft(5f).left().padBottom(5f);
				messageContainer.row();
			}

			messageContainer.pack();
			// The scroll pane shrinks to its content but never grows past 510 × 260. Its top edge
			// stays at 320 − 50 = 270.
			messageScroll.setWidth(Math.min(510f, messageContainer.getWidth()));
			messageScroll.setHeight(Math.min(260, messageContainer.getHeight()));
			messageScroll.setPosition(20f, 320 - messageScroll.getHeight() - 50f);
		}

		// Per-slot countdowns. A slot may end slightly below zero and stays there until reset.
		for (int i = 0; i < numbersTime.length; i++) {
			if (numbersTime[i] > 0) {
				numbersTime[i] -= deltaT;
			}
		}

		clock.update(deltaT);

		// timers below run while non-negative and are stopped by setting them to -1
		if (dealerTime >= 0)
			dealerTime += deltaT;

		// The dealing sound is cut after one second. The sort button is shown only if
		// displayXepButton was set.
		if (dealerTime > 1) {
			dealerSound.stop();
			dealerTime = -1;
			if (displayXepButton) {
				turnOnButton(xepTextButton);
			}
		}

		if (winTime >= 0)
			winTime += deltaT;

		// Eight seconds after a win, every seated player still PLAYING gets full brightness back.
		// Empty seats are null and are skipped.
		if (winTime > 8) {
			winTime = -1;
			for (int i = 0; i < users.length; i++) {
				if (users[i] != null) {
					UserComponent user = users[i].getComponent(UserComponent.class);
					BrightnessComponent brightness = users[i].getComponent(BrightnessComponent.class);
					if (user.state == UserComponent.State.PLAYING) {
						brightness.value = 1f;
					}
				}
			}
		}

		if (sortTime >= 0)
			sortTime += deltaT;

		// The sort button comes back 0.2 s after a sort began.
		if (sortTime >= 0.2f) {
			sortTime = -1;
			turnOnButton(xepTextButton);
		}

		if (turnTime >= 0)
			turnTime += deltaT;

		// When the local player's turn runs out, the timeout is reported to the server. For
		// another player's turn, the waiting warnings start instead, first after 5 s.
		if (turnTime >= turnDuration) {
			turnTime = -1;
			if (seat == turn) {
				connector.sendUDP("game.turn_time_out", new SFSObject(), false);
			} else {
				outTime = 0;
				outDuration = 5;
			}
		}

		if (responseTime >= 0)
			responseTime += deltaT;

		// A single toast after 5 s with no response. The timer then stops until restarted.
		if (responseTime >= 5) {
			responseTime = -1;
			toast("Đang chờ xử lý...");
		}

		if (outTime >= 0)
			outTime += deltaT;

		// Repeats the waiting toast every 10 s while the seat on turn is occupied and a game is
		// playing. Otherwise this timer stops.
		if (outTime >= outDuration) {
			if (users[turn] != null && playing) {
				outTime = 0;
				outDuration = 10;
				toast("Đang chờ người chơi: " + users[turn].getComponent(UserComponent.class).name);
			} else
				outTime = -1;
		}

		if (uTime >= 0)
			uTime += deltaT;

		// One second after the result arrives, each entry in results is shown. The entry whose
		// seat matches uSeat gets state 1. The cards are then laid down and the result table
		// opened. results must be set before uTime is started.
		if (uTime >= 1) {
			uTime = -1;
			for (int i = 0; i < results.size(); i++) {
				ISFSObject result = results.getSFSObject(i);
				long deltaMoney = result.getLong("money_change");
				long totalMoney = result.getLong("total_money");
				long eatMoney = result.getLong("eat_money");
				int rseat = result.getInt("seat");
				int state = 0;
				if (rseat == uSeat) {
					state = 1;
				}
				showUResult(rseat, state, deltaMoney, eatMoney, totalMoney, typeU);
			}
			downCards(phom1, phom2, phom3, uSeat);
			showResultTable();
		}

		if (eatTime >= 0)
			eatTime += deltaT;

		// Auto-sort runs 0.1 s after an eat.
		if (eatTime >= 0.1f) {
			eatTime = -1;
			// Sorting starts only if no sort lockout is running. It disables the sort button for
			// the 0.2 s window checked above.
			if (sortTime < 0) {
				sortTime = 0;
				turnOffButton(xepTextButton);
				sort();
			}
		}

		if (resultTime >= 0)
			resultTime += deltaT;

		if (resultTime >= 15) {
			reset();
		}

		// The invite button moves down while the control table is on screen, that is, below the
		// virtual height.
		if (controlTable.getY() < Game.VIRTUAL_HEIGHT) {
			inviteButton.setY(380);
		} else {
			inviteButton.setY(422);
		}
	}
}
