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

public class TLMNScene extends Scene {

    private final int THUA_CONG = 0;
    private final int THUA_TRANG = 1;
    private final int THUA_THUONG = 2;

    private Entity[] users;
    private Entity[] charCard;
    private Entity[] seats;
    private WeakHashMap<Integer, Entity> cardByValue;
    private WeakHashMap<Integer, Entity> cardFight;

    private AnimationRenderSystem animationRenderSystem;
    private SceneRenderSystem sceneRenderSystem;
    private CardRenderSystem cardRenderSystem;
    private TouchedCardHandlerSystem cardHandlerSystem;
    private UserRenderSystem userRenderSystem;
    private UserHandlerSystem userHandlerSystem;
    private NumbersRenderSystem numbersRenderSystem;

    private String name = "", id = "", avatarUrl = "";

    private List<Entity> result;
    private List<Integer> cardRemainEntity;
    private List<Integer> listFightCard;
    private List<Integer> listCardSelected;
    private List<Integer> resultSuggest;

    private boolean iPlaying;
    private int playingDuration;
    private int countDown = 15;

    private int[] soBaiDanh;
    private int seat, seatSelect;
    private int caculateSeat;
    private int host;
    private int turn;
    private int table_fee;
    private int minJoin;
    private int last_fight_turn;
    private int waitingDuration;
    private int[] cardRemain;

    private boolean isPlaying;
    private boolean isSendTimeOut;
    private float time;
    private boolean isReturn;
    private ISFSArray listPlayersState;

    private TextureRegion background;
    private Image buttonBackground;
    private boolean notSuggest = false;
    
    private long countSoundDealCard = -1L;
    private int countSeat = -1;

    // Sounds
    private Sound chatQuanSound;
    private Sound countDownSound;
    private Sound dealCardSound;
    private Sound fightCardSound;
    private Sound lostGame;
    private Sound lowestSound;
    private Sound sortCardSound;
    private Sound startGame;
    private Sound winGame;

    // UI //
    private TextButton dongButton,
            standButton,
            chonBanButton,
            thoatButton,
            boluotButton,
            danhButton;
    private NinePatch fitPatch;

    private TextField chatField;
    private Button sendButton;
    private Button chatButton;
    private Button quitButton, okButton, closeButton, startButton;
    private Label dangxemLabel;
    private Label[] rankLabel;
    private Label countDownLabel;
    private Image arrow;
    private Image preparingPlayImage;
    private Table chatBoard;
    private ScrollPane messageScroll;
    private BitmapFont font13;
    private Label pheLabel;
    private Table resultTable;
    private Label money1, ten1, money2, ten2, money3, ten3, money4, ten4;
    private Label comment1, comment2, comment3, comment4;
    private Table[] countCard;
    private Label[] cardRemainLabel;
    Label.LabelStyle labelStyle;
    private Table backOptionsTable;
    private Table boluot;

    private Table messageContainer;
    private Vector<Message> messageQueue;
    private Vector<Message> newMessages;
    private Vector<Message> messages;

    List<Integer> temp = new ArrayList<Integer>();

    private int messageDistance = 30;
    private float delayPreviewMessage;

    private Button[] selectSeatButton;

    private SystemObserver cardObserver;

    private SceneLoader loader;

    public TLMNScene(Game parent) {
        super(parent);
        loader = new SceneLoader(parent, new String[]{"atlas/_kkk.atlas", "atlas/_eee.atlas"});
    }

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

    @Override
    protected void initialize() {
        users = new Entity[4];
        charCard = new Entity[4];
        cardByValue = new WeakHashMap<Integer, Entity>();
        cardFight = new WeakHashMap<Integer, Entity>();
        result = new ArrayList<Entity>();
        cardRemainEntity = new ArrayList<Integer>();
        listFightCard = new ArrayList<Integer>();
        listCardSelected = new ArrayList<Integer>();
        resultSuggest = new ArrayList<Integer>();
        soBaiDanh = new int[13];
        cardRemain = new int[4];
        seats = new Entity[4];
        countCard = new Table[4];
        selectSeatButton = new Button[4];
        rankLabel = new Label[4];
        messageQueue = new Vector<Message>();
        newMessages = new Vector<Message>();
        messages = new Vector<Message>();
        font13 = FontFactory.getFont15();

        // Assets are looked up only once and kept across later initialize calls.
        // "atlas/_ggg.atlas" must already be loaded by load() for get to succeed.
        if (background == null) {
            background = parent.getAssetManager()
                    .get("atlas/_ggg.atlas", TextureAtlas.class)
                    .findRegion("background");
        }

        if (fitPatch == null) fitPatch = loader.assignPatch("fit");

        initWorld();
        initUI();
        initSound();
        resetSeat();
        // rankLabel entries are created in initUI, so this must run after it.
        resetRankLabel();
        caculateSeat = 0;
        seat = -1;
        host = -1;
        turn = -1;
        countSeat = -1;
        iPlaying = false;

        // InputMultiplexer tries processors in this order and stops at the first that handles the
        // event. The virtual keyboard and front stage get input before the card and user handlers,
        // and the back stage comes last.
        InputMultiplexer inputs = new InputMultiplexer(parent.getVirtualKeyboard(),
                frontStage,
                cardHandlerSystem,
                userHandlerSystem,
                backStage);

        Gdx.input.setInputProcessor(inputs);
    }

    private void resetSeat() {
        seat = -1;
        caculateSeat = 0;
        this.playingDuration = 20;
    }

    private void resetRankLabel() {
        for (int i = 0; i < rankLabel.length; i++) {
            rankLabel[i].setText("");
            rankLabel[i].setVisible(false);
        }
    }

    private void resetRankLabelBySeat(int seat) {
        // This maps a server seat to a local label slot. Adding 4 keeps the result non-negative
        // when seat < caculateSeat: seat 1 with caculateSeat 3 gives (1 - 3 + 4) % 4 = 2.
        int index = (seat - caculateSeat + 4) % 4;
        rankLabel[index].setText("");
        rankLabel[index].setVisible(false);
    }


    @Override
    protected void onUpdate(float deltaT) {
        // Scrolling runs only while more than one message is queued. With one or none, the delay
        // is cleared so the next arrival scrolls at once.
        if (messageQueue.size() > 1) {
            if (delayPreviewMessage <= 0) {
                // Messages scroll at 30 / 0.5 = 60 px per second, so each queued message moves up
                // one slot in half a second.
                float v = messageDistance / 0.5f;
                time += deltaT;
                if (time >= 0.5f) {
                    // This shortens the last step so the total travel is exactly 0.5 s worth. For
                    // example, if time goes from 0.45 to 0.52 on a 0.07 step, deltaT becomes 0.05
                    // and the messages stop at 30 px.
                    deltaT += 0.5f - time;
                    delayPreviewMessage = 3.0f;
                    // The head is dropped before the move loop, so the final partial step moves
                    // only the messages that remain.
                    messageQueue.remove(0);
                    time = 0.0f;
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

        // New chat lines are taken only while the chat board is fully opaque, one per frame. The
        // board is then rebuilt from the full list.
        if (newMessages.size() > 0 && chatBoard.getColor().a == 1.0f) {
            // The newest message goes to index 0, so it is listed first.
            messages.insertElementAt(newMessages.remove(0), 0);
            messageContainer.clearChildren();
            Label.LabelStyle sStyle = new Label.LabelStyle(font13, new Color(0.007843138f, 0.7921569f, 0.6901961f, 1.0f));
            Label.LabelStyle cStyle = new Label.LabelStyle(font13, Color.WHITE);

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
            // The scroll pane is capped at 510 x 260, and its top edge stays at 320 - 50 = 270. At
            // the full 260 height, y is 10.
            messageScroll.setPosition(20,
                    320 - messageScroll.getHeight() - 50);
        }


        // Only the local player's own turn can trigger a timeout report.
        if (seat >= 0 && seat == turn && users[seat] != null) {
            UserComponent use = users[seat].getComponent(UserComponent.class);
            if (use != null && use.duration <= 0 && isSendTimeOut) {
                // The flag is cleared before sending, so one timeout goes out per time the flag is
                // set, not once per frame.
                isSendTimeOut = false;
                connector.sendUDP("game.turn_time_out", new SFSObject(), false);
            }
        }
         
        // The invite button is moved to a different height depending on whether buttonBackground
        // is showing.
        if (this.buttonBackground.isVisible()) {
            inviteButton.setY(380);
        } else {
            inviteButton.setY(422);
        }
    }
}
