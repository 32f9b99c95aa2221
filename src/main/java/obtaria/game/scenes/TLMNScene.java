/*
 * Runs one client's view of a four-seat card table on an entity world plus two scene2d stages.
 * Server commands reach onUpdateResponseQueue, which creates or deletes user, chair and card
 * entities and toggles widgets. Each frame, onUpdate scrolls the chat preview and watches the
 * local turn timer. Card values are read as rank value % 13 and quotient value / 13.
 * cardRemainEntity holds the local hand in sortListCard order, and the suggestion helpers search
 * it to preselect cards through cardHandlerSystem. Plays leave only through the two action
 * buttons, which send game.fight and game.skip and then wait for the server's reply.
 */
package obtaria.game.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import braravan.Entity;
import braravan.managers.GroupManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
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
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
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
import obtaria.game.components.EasingComponent.Type;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.NumberComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.SpriteComponent.Layer;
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
 * Scene for a four-seat card table. All server traffic arrives through onUpdateResponseQueue,
 * which keeps host, seat, caculateSeat and isPlaying in step with the server. Seat arrays are
 * indexed by server seat 0..3 or by view slot, as each step notes.
 *
 * Table scene for four seats. Arrays that are indexed by screen slot use (seat - caculateSeat + 4)
 * % 4, where slot 0 is the bottom of the screen. The users array is indexed by the raw seat number
 * instead.
 */
public class TLMNScene extends Scene {

    private final int THUA_CONG = 0;
    private final int THUA_TRANG = 1;
    private final int THUA_THUONG = 2;

    /**
     * A null entry marks an empty seat, and handlers test for it before reading components.
     * createNewPlayer deletes any entity already at a seat before placing a new one there, so a
     * repeated player message does not leave two entities on one seat.
     */
    private Entity[] users;

    /**
     * Slot-indexed. Each entry is the one value-52 card entity kept beside another player's hand,
     * set by dealCards (the card made with delay -1) or by showPlayGame. It is deleted when that
     * slot's count reaches 0, when the player leaves, when results are shown, or when the UI
     * resets.
     */
    private Entity[] charCard;
    /**
     * Slot-indexed chair sprites made by createSeat. An entry is deleted and set to null once a
     * user occupies that slot, and createSeat does nothing for a slot that already holds a chair.
     */
    private Entity[] seats;
    /**
     * Entities of the local hand, keyed by card value and filled by dealCards. deleteCard removes
     * both the entity from the world and its entry, so a value missing here means that card has
     * left the hand.
     */
    private WeakHashMap<Integer, Entity> cardByValue;
    /**
     * Entities of cards lying on the table, keyed by value. fightCard dims every existing entry to
     * brightness 0.5 before adding the new play, and new_round deletes them all through an
     * iterator.
     */
    private WeakHashMap<Integer, Entity> cardFight;

    private AnimationRenderSystem animationRenderSystem;
    private SceneRenderSystem sceneRenderSystem;
    private CardRenderSystem cardRenderSystem;
    private TouchedCardHandlerSystem cardHandlerSystem;
    private UserRenderSystem userRenderSystem;
    private UserHandlerSystem userHandlerSystem;
    private NumbersRenderSystem numbersRenderSystem;

    private String name = "", id = "", avatarUrl = "";

    /**
     * Result animation entities added by showResult and showResultSpecial. resetWorld clears the
     * list after deleting the animation group from the world.
     */
    private List<Entity> result;
    /**
     * Local hand values in sortListCard order. deal_card replaces the list and fightCard removes
     * played values by value. The check* helpers and quickSelectCard scan it front to back and
     * build pairs and runs in a single sweep, which works because the list is sorted by rank.
     */
    private List<Integer> cardRemainEntity;
    /**
     * Holds the combination the local player must beat. fight fills it only when another seat
     * played while the local player is seated. It is cleared when the local player leads, on
     * new_round and in resetWorld, and an empty list puts the suggestion code in leading mode.
     */
    private List<Integer> listFightCard; // danh sach card choice, card dc su' dung trong 1 lan danh bai
    /**
     * Selection snapshot taken from cardHandlerSystem on each card click by the observers that
     * showSuggest and showSuggestFight register.
     */
    private List<Integer> listCardSelected;
    /**
     * Holds either the cards suggestionCard found to beat the table, or the single card_must_fight
     * after a play rejected with reason 5. The showSuggest observer selects them in one go and
     * then clears the list.
     */
    private List<Integer> resultSuggest;

    /**
     * Local flag, separate from the server-mirrored isPlaying. It is true from the local deal_card
     * until finish_match, finish_special or the local player's removal, and only onBackPressed
     * reads it, to pick its warning toast.
     */
    private boolean iPlaying;


    /**
     * Turn length that deal_card and nextTurn hand to setTimerToPlayer; resetSeat sets it to 20.
     */
    private int playingDuration;    // thoi gian danh bai
    /**
     * Seconds left in the non-host pre-match countdown. startCountDown sets it to 15, and its
     * repeating action shows and decrements it once per second until it reaches 0.
     */
    private int countDown = 15;

    /**
     * fightCard uses only indices 0..3. Example: with soBaiDanh[1] = 2, the next card for slot 1
     * ends at x = 2 * 20 + 410 = 450. new_round and resetWorld zero it so rows restart at their
     * first position.
     */
    private int[] soBaiDanh;

    // Vị trí người chơi mình
    private int seat, seatSelect;
    /**
     * Rotation applied to every slot index. player_seat sets it to the local seat when no match is
     * running, and new_match sets it when the two differ; otherwise it stays 0, so slot and raw
     * seat coincide for a spectator.
     */
    private int caculateSeat; // seat neu minh in dau tien
    /**
     * Raw seat of the table host, -1 until table_info or player_seat supply host_id. Its user
     * entity carries the isHost flag, and the start and lock buttons depend on seat == host.
     */
    private int host;

    // Index người được đi
    private int turn;
    /**
     * Table stake from table_info, shown in the info label through checkDisplayMoney.
     */
    private int table_fee;
    private int minJoin;
    /**
     * Seat that made the cards currently on the table, read from match_info so a rejoining client
     * can draw them in that slot's row.
     */
    private int last_fight_turn;
    private int waitingDuration;

    /**
     * Both arrays are indexed by screen slot. soBaiDanh also sets the x offset of the next played
     * card in that slot's row.
     */
    // card tai xuat phat, so bai ma nguoi choi da danh
    private int[] cardRemain;

    /**
     * Mirror of the server's is_playing, updated by table_info and player_seat. When the local
     * player sits, it decides whether the view rotates at once or waits for new_match.
     */
    private boolean isPlaying;
    /**
     * Arms one game.turn_time_out message. onUpdate sends it once the local user's duration is at
     * or below zero, then clears the flag so the message goes out only once per armed turn.
     */
    private boolean isSendTimeOut;
    /**
     * Seconds elapsed in the current 0.5 s preview slide; reset to 0 when a slide ends.
     */
    private float time;
    private boolean isReturn;
    /**
     * Per-player state from match_info, kept so table_info can rebuild a match that is already in
     * progress.
     */
    private ISFSArray listPlayersState;

    /**
     * Full-screen background region, drawn with blending off under everything else in onRender.
     */
    private TextureRegion background;
    /**
     * Control-bar background. Its visibility also decides whether onRender draws the letterbox
     * fill and at which height onUpdate places the invite button.
     */
    private Image buttonBackground;
    private boolean notSuggest = false;
    
    /**
     * Wall-clock millisecond time at which the looping deal sound started, or -1 when it is not
     * looping. onRender stops the loop once 1500 ms have passed, and resetWorld sets it back to
     * -1.
     */
    private long countSoundDealCard = -1L;
    /**
     * Result-table row counter. showResultTable increments it before writing, so starting from -1
     * the first result fills row 1 and the fourth result fills row 4. resetWorld sets it back to
     * -1.
     */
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
    /**
     * Nine-patch drawn over the control bar's area, with blending off, in onRender when the
     * viewport is offset vertically.
     */
    private NinePatch fitPatch;

    private TextField chatField;
    private Button sendButton;
    private Button chatButton;
    private Button quitButton, okButton, closeButton, startButton;
    private Label dangxemLabel;
    /**
     * Slot-indexed rank labels. createRankLabel builds them, and showRankLabel moves each one next
     * to its player's avatar.
     */
    private Label[] rankLabel;
    /**
     * Host actor for the countdown action; see initUI.
     */
    private Label countDownLabel;
    private Image arrow;
    /**
     * Waiting banner shown during the countdown. It is hidden on deal, on the countdown's final
     * tick, and when at most one user remains.
     */
    private Image preparingPlayImage;
    private Table chatBoard;
    private ScrollPane messageScroll;
    private BitmapFont font13;
    private Label pheLabel;
    private Table resultTable;
    /**
     * Result-table cells. showResultTable fills them in arrival order, so the first result goes
     * into ten1, money1 and comment1.
     */
    private Label money1, ten1, money2, ten2, money3, ten3, money4, ten4;
    private Label comment1, comment2, comment3, comment4;
    /**
     * Slot-indexed transform tables for the 'N lá' bubble made by showCountCard. Each starts at
     * scale 0, so it is hidden until animated.
     */
    private Table[] countCard;
    /**
     * Slot-indexed hand-count labels. fightCard lowers the number shown, while showPlayGame and
     * dealCards place and reveal them.
     */
    private Label[] cardRemainLabel;
    Label.LabelStyle labelStyle;
    private Table backOptionsTable;
    private Table boluot;

    private Table messageContainer;
    /**
     * Lines of the small scrolling preview box. onChatHandle appends them, onUpdate slides them
     * and drops the head, and drawPreviewChat draws them clipped.
     */
    private Vector<Message> messageQueue;
    /**
     * Chat lines waiting to enter the board. onUpdate moves one per frame, and only while the
     * board is fully opaque.
     */
    private Vector<Message> newMessages;
    /**
     * Board history, newest first, rebuilt into messageContainer each time a line arrives.
     */
    private Vector<Message> messages;

    List<Integer> temp = new ArrayList<Integer>();

    /**
     * Vertical gap between preview lines in pixels. A slide covers this gap in 0.5 s, so lines
     * move at 30 / 0.5 = 60 px per second.
     */
    private int messageDistance = 30;
    /**
     * Seconds left to hold the preview still. It is set to 3 after each slide and zeroed whenever
     * one line or none is queued.
     */
    private float delayPreviewMessage;

    /**
     * One seat-down button per raw seat. createButtonSelectSeat builds them once, and
     * setPositionSelectSeat moves each one onto its slot's chair.
     */
    private Button[] selectSeatButton;

    /**
     * Click observer currently registered on cardHandlerSystem. showSuggest and showSuggestFight
     * remove it before registering a new one, so only one observer reacts to clicks.
     */
    private SystemObserver cardObserver;

    /**
     * Loads and unloads the two atlases named in the constructor, and resolves the regions and
     * nine-patches that initUI and the widget builders ask for by name.
     */
    private SceneLoader loader;

    /**
     * Only prepares the loader here; entities, widgets and sounds are made later, in initialize.
     */
    public TLMNScene(Game parent) {
        super(parent);
        loader = new SceneLoader(parent, new String[]{"atlas/_kkk.atlas", "atlas/_eee.atlas"});
    }

    /**
     * Queues five atlases on the shared asset manager plus the loader's two. initialize and
     * initWorld later fetch the five by these exact paths, so renaming a path means changing it in
     * both places. unload releases only the loader's atlases.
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
     * Every per-match collection and slot array is recreated here, so state from an earlier visit
     * to the scene does not carry over. background and fitPatch are the exceptions: they are
     * reused when already set.
     */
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

        if (background == null) {
            background = parent.getAssetManager()
                    .get("atlas/_ggg.atlas", TextureAtlas.class)
                    .findRegion("background");
        }

        if (fitPatch == null) fitPatch = loader.assignPatch("fit");

        // initWorld must run before the multiplexer below, which needs cardHandlerSystem and
        // userHandlerSystem. initUI must run before resetRankLabel, which reads the labels that
        // createRankLabel fills in.
        initWorld();
        initUI();
        initSound();
        resetSeat();
        resetRankLabel();
        // Unseated defaults: slot index equals raw seat while caculateSeat is 0, and -1 marks no
        // seat, no host and no turn.
        caculateSeat = 0;
        seat = -1;
        host = -1;
        turn = -1;
        countSeat = -1;
        iPlaying = false;

        // An InputMultiplexer tries processors in this order and stops at the first one that
        // handles the event. The virtual keyboard and frontStage widgets therefore take touches
        // before the card and user handlers, and backStage gets only what all the others leave.
        InputMultiplexer inputs = new InputMultiplexer(parent.getVirtualKeyboard(),
                frontStage,
                cardHandlerSystem,
                userHandlerSystem,
                backStage);

        Gdx.input.setInputProcessor(inputs);
    }

    /**
     * Returns the view to unseated: no local seat, no rotation, and the default turn length.
     */
    private void resetSeat() {
        seat = -1;
        caculateSeat = 0;
        this.playingDuration = 20;
    }

    /**
     * Clears and hides all four rank labels. It runs on each match reset, before finish results,
     * and when a running match is rebuilt from table_info.
     */
    private void resetRankLabel() {
        for (int i = 0; i < rankLabel.length; i++) {
            rankLabel[i].setText("");
            rankLabel[i].setVisible(false);
        }
    }

    /**
     * rankLabel is slot-indexed, so the raw seat is converted first. Example: seat 1 with
     * caculateSeat 2 gives (1 - 2 + 4) % 4 = 3.
     */
    private void resetRankLabelBySeat(int seat) {
        int index = (seat - caculateSeat + 4) % 4;
        rankLabel[index].setText("");
        rankLabel[index].setVisible(false);
    }


    /**
     * Per frame: slides the chat preview, moves one queued chat line into the board, sends the
     * local turn timeout when it is due, and keeps the invite button clear of the control bar.
     */
    @Override
    protected void onUpdate(float deltaT) {
        // Scrolling happens only while a second line is queued behind the visible one. Each slide
        // lasts 0.5 s and moves every queued line down by messageDistance; then the head line is
        // dropped and the queue rests for 3 s.
        if (messageQueue.size() > 1) {
            if (delayPreviewMessage <= 0) {
                float v = messageDistance / 0.5f;
                time += deltaT;
                if (time >= 0.5f) {
                    // Trims the last frame's step so a slide covers exactly 0.5 s. Example: deltaT
                    // 0.05 that pushes time to 0.52 becomes 0.05 + 0.5 - 0.52 = 0.03, which keeps
                    // the total at 60 * 0.5 = 30 px.
                    deltaT += 0.5f - time;
                    delayPreviewMessage = 3.0f;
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
            // With one line or none, nothing scrolls. The zeroed hold lets the next arrival start
            // sliding at once instead of waiting 3 s.
            delayPreviewMessage = 0;
        }

        // Only one pending line moves per frame, and only while the board's alpha is exactly 1.
        // Closing the board fades it to alpha 0, so lines wait in newMessages until it reopens.
        // The board starts scaled to 0 but at alpha 1, so lines flow in before it is first opened.
        if (newMessages.size() > 0 && chatBoard.getColor().a == 1.0f) {
            messages.insertElementAt(newMessages.remove(0), 0);
            // The whole container is rebuilt from messages each time: newest line first, below an
            // empty spacer row.
            messageContainer.clearChildren();
            // Same sender colour that drawPreviewChat uses: 2, 202 and 176 out of 255.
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
            // The scroll pane grows with its content up to 510 x 260 and sits at y = 270 - height,
            // so its top edge stays at 270 as it grows.
            messageScroll.setWidth(Math.min(510, messageContainer.getWidth()));
            messageScroll.setHeight(Math.min(260, messageContainer.getHeight()));
            messageScroll.setPosition(20,
                    320 - messageScroll.getHeight() - 50);
        }


        // Timeout check for the local turn only. setTimerToPlayer(seat, 0) disarms isSendTimeOut,
        // so zeroing the local timer after a play does not trigger this send.
        if (seat >= 0 && seat == turn && users[seat] != null) {
            UserComponent use = users[seat].getComponent(UserComponent.class);
            if (use != null && use.duration <= 0 && isSendTimeOut) {
                isSendTimeOut = false;
                connector.sendUDP("game.turn_time_out", new SFSObject(), false);
            }
        }
         
        // The invite button sits at 380 while the control bar is shown and at 422 otherwise, which
        // keeps it off the bar.
        if (this.buttonBackground.isVisible()) {
            inviteButton.setY(380);
        } else {
            inviteButton.setY(422);
        }
    }


    /**
     * Commands arrive one per call with their parameters. Each branch updates both scene fields
     * and widgets, and later branches read fields set by earlier commands, for example rotation
     * from player_seat or the hand from deal_card.
     */
    @Override
    protected void onUpdateResponseQueue(final String cmd, final ISFSObject params) {
        // table_info is the snapshot sent on entry. It sets host, stake and play state, rebuilds
        // the info label, the four seat buttons and the chairs, then creates a user entity for
        // each listed player and hides that seat's button.
        if (cmd.equals("table_info")) {
            if (listPlayersState != null) {
                for (int i = 0; i < listPlayersState.size(); ++i) {
                    listPlayersState.removeElementAt(i);
                }
            }
            host = params.getInt("host_id").intValue();
            isPlaying = params.getBool("is_playing").booleanValue();
            table_fee = params.getInt("table_fee").intValue();
            minJoin = params.getInt("min_join_room").intValue();
            createInfoTable();
            createButtonSelectSeat(true);
            // createSeat takes a slot index. Calling it for all four slots lays out every chair
            // before the players are placed over them.
            for (int j = 0; j < 4; ++j) {
                createSeat(j);
            }
            final ISFSObject playerInfo = params.getSFSObject("player_info");
            name = playerInfo.getUtfString("nick_name");
            id = playerInfo.getUtfString("user_id");
            avatarUrl = playerInfo.getUtfString("avatar_img");
            // Data.VIP keeps the local player's flag so that createNewPlayer can use it when the
            // local player later sits.
            Data.VIP = (playerInfo.getInt("is_vip").intValue() == 1);
            final ISFSArray listPlayers = params.getSFSArray("list_players");
            for (int j = 0; j < listPlayers.size(); ++j) {
                final ISFSObject player = listPlayers.getSFSObject(j);
                final int state = player.getInt("state").intValue();
                final int seat = player.getInt("seat").intValue();
                final long money = player.getLong("money").longValue();
                final String nick = player.getUtfString("nick");
                final String avatar = player.getUtfString("avatar");
                final String id = player.getUtfString("user_id");
                createNewPlayer(nick, id, avatar, money, seat, state, player.getInt("is_vip").intValue() == 1);
                setOffSelectSeatButton(selectSeatButton[seat]);
            }
            // Two-seat rooms keep only chairs that face each other. All chairs and buttons are
            // removed first. One listed player at seat s leaves a chair at (s + 2) % 4 (s = 3
            // gives 1), and an empty room keeps 0 and 2. createSeat expects a slot while s is a
            // raw seat; the two match while caculateSeat is 0.
            if (Data.RoomCapacity == 2) {
                for (int j = 0; j < seats.length; ++j) {
                    if (seats[j] != null) {
                        seats[j].deleteFromWorld();
                        seats[j] = null;
                        selectSeatButton[j].setVisible(false);
                    }
                }
                if (listPlayers.size() == 1) {
                    int s = listPlayers.getSFSObject(0).getInt("seat").intValue();
                    s = (s + 2) % 4;
                    this.createSeat(s);
                    selectSeatButton[s].setVisible(true);
                } else if (listPlayers.size() == 0) {
                    this.createSeat(0);
                    selectSeatButton[0].setVisible(true);
                    this.createSeat(2);
                    selectSeatButton[2].setVisible(true);
                }
            }
            // Compares the player count with room capacity to tell a spectator whether a seat is
            // still free.
            if (listPlayers.size() < Data.RoomCapacity) {
                toast("Bạn hãy ngồi xuống để bắt đầu chơi game");
            } else {
                toast("Bàn chơi đã đầy!");
            }
            // A match is already running. The table cards are drawn in last_fight_turn's row, then
            // rank labels and hand counts are restored for each listed player. listFightCard is
            // emptied again afterwards, so the joining client has nothing recorded to beat.
            if (isPlaying) {
                final ISFSObject match_info = params.getSFSObject("match_info");
                listPlayersState = match_info.getSFSArray("list_player_state");
                turn = match_info.getInt("fight_turn").intValue();
                last_fight_turn = match_info.getInt("last_fight_turn").intValue();
                listFightCard.clear();
                listFightCard.addAll(match_info.getIntArray("card_on_table"));
                fightCard(listFightCard, last_fight_turn);
                listFightCard.clear();
                resetRankLabel();
                for (int j = 0; j < listPlayersState.size(); ++j) {
                    final ISFSObject player = listPlayersState.getSFSObject(j);
                    final int remains_card = player.getInt("number_remains_cards").intValue();
                    final int seat = player.getInt("seat").intValue();
                    final int rank = player.getInt("rank").intValue();
                    if (rank != 0) {
                        showRankLabel(seat, this.getRankText(rank));
                    }
                    showPlayGame(seat, remains_card);
                }
            }
            // Marks the host's entity for the user renderer; skipped when host is -1 or that seat
            // is empty.
            if (host != -1 && this.users[host] != null) {
                this.users[host].getComponent(UserComponent.class).isHost = true;
            }
        } else if (cmd.equals("choose_seat")) {
            final int canSeat = params.getInt("can_seat").intValue();
            if (canSeat == 0) {
                final String des = params.getUtfString("des");
                toast(des);
                if (Data.RoomCapacity == 2) {
                    for (int k = 0; k < seats.length; ++k) {
                        if (seats[k] != null) {
                            selectSeatButton[k].setVisible(true);
                        }
                    }
                } else {
                    for (int k = 0; k < 4; ++k) {
                        if (users[k] == null) {
                            setOnSelectSeatButton(selectSeatButton[k]);
                        }
                    }
                }
            } else if (canSeat == 1) {
                ISFSObject param = new SFSObject();
                param.putInt("seat", seatSelect);
                connector.sendUDP("game.player_seat", param, false);
            }
        } else if (cmd.equals("ask_vip")) {
            int level = params.getInt("level").intValue();
            showRequestVIPBoard(level);
        } else if (cmd.equals("player_seat")) {
            final int canSeat = params.getInt("can_seat").intValue();
            dangxemLabel.setVisible(false);
            if (canSeat == 1) {
                host = params.getInt("host_id").intValue();
                isPlaying = params.getBool("is_playing").booleanValue();
                final int state = params.getInt("state").intValue();
                final long money = params.getLong("total_money").longValue();
                seat = params.getInt("seat").intValue();
                // Outside a match, the view rotates at once so the local seat becomes slot 0, and
                // reseating plus setPositionSelectSeat move every user, chair and button to the
                // new slots. During a match, the player is placed under the old rotation and
                // new_match applies the rotation later.
                if (!isPlaying) {
                    caculateSeat = seat;
                    createNewPlayer(name, id, avatarUrl, money, seat, state, Data.VIP);
                    reseating();
                    setPositionSelectSeat();
                    if (Config.SOUND) {
                        startGame.play();
                    }
                } else {
                    createNewPlayer(name, id, avatarUrl, money, seat, state, Data.VIP);
                }
                if (this.users[host] != null) {
                    this.users[host].getComponent(UserComponent.class).isHost = true;
                }
                // The lock button is offered only to the host and only between matches.
                if (!isPlaying && seat >= 0 && seat == host) {
                    showLockButton(true);
                } else {
                    showLockButton(false);
                }
                showInviteButton(true);
                // Removes chairs under occupied seats. j is a raw seat and the chair array is
                // slot-indexed, hence the conversion.
                for (int j = 0; j < 4; ++j) {
                    final int index = (j - caculateSeat + 4) % 4;
                    if (users[j] != null && seats[index] != null) {
                        seats[index].deleteFromWorld();
                        seats[index] = null;
                    }
                }
            }
        } else if (cmd.equals("new_player")) {
            final int playerState = params.getInt("player_state").intValue();
            final int playerSeat = params.getInt("player_seat").intValue();
            final long playerMoney = params.getLong("player_money").longValue();
            final String playerAvatar = params.getUtfString("player_avatar");
            final String playerName = params.getUtfString("name");
            final String playerId = params.getUtfString("user_id");
            final boolean z = params.getInt("is_vip").intValue() == 1;
            final int index2 = (playerSeat - caculateSeat + 4) % 4;
            createNewPlayer(playerName, playerId, playerAvatar, playerMoney, playerSeat, playerState, z);
            ISFSObject param = new SFSObject();
            param.putInt("seat", playerSeat);
            connector.sendUDP("game.draw_user", param, false);
            setOffSelectSeatButton(selectSeatButton[playerSeat]);
            if (seats[index2] != null) {
                seats[index2].deleteFromWorld();
                seats[index2] = null;
            }
        } else if (cmd.equals("new_match")) {
            if (seat != -1 && seat != caculateSeat) {
                caculateSeat = seat;
                reseating();
                setPositionSelectSeat();
            }
            reset();
            startCountDown();
            if (seat >= 0) {
                showInviteButton(true);
            }
        } else if (cmd.equals("reset_match")) {
            reset();
            startButton.setVisible(false);
            countDownLabel.clearActions();
        } else if (cmd.equals("deal_card")) {
            preparingPlayImage.setVisible(false);
            showInviteButton(false);
            countDownLabel.clearActions();
            turn = params.getInt("fight_turn").intValue();
            setTimerToPlayer(turn, playingDuration);

            // The full hand is drawn only when the local player is seated and the rotation has
            // been applied. Spectators, and a player seated with rotation still pending, see
            // 13-card counters beside every occupied seat instead.
            if (seat == caculateSeat && seat != -1) {
                startButton.setVisible(false);
                iPlaying = true;
                setVisibleAllButton(true);
                final List<Integer> listCards = (List<Integer>) params.getIntArray("cards");
                cardRemainEntity.clear();
                // The server's hand is re-sorted into display order first. dealCards lays cards
                // out in list order, and the suggestion helpers scan cardRemainEntity in that
                // order.
                cardRemainEntity = sortListCard(listCards);
                movePlayerToPlayingSeat();
                dealCards(cardRemainEntity);
                // If the local player leads first, Đánh is enabled and the leading-mode observer
                // is installed with nothing to beat.
                if (turn == seat) {
                    danhButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    listFightCard.clear();
                    showSuggestFight();
                }
            } else {
                for (int k = 0; k < users.length; ++k) {
                    if (users[k] != null) {
                        showPlayGame(k, 13);
                    }
                }
            }
        } else if (cmd.equals("player_leave")) {
            int seat = params.getInt("seat").intValue();
            resetRankLabelBySeat(seat);
            int reason = params.getInt("reason").intValue();
            deletePlayer(seat);
            int i;
            // Another player left. With at most one user remaining, the pre-match banner,
            // countdown and start button are withdrawn.
            if (seat != this.seat) {
                int numberRemain = 0;
                for (i = 0; i < this.users.length; ++i) {
                    if (this.users[i] != null) {
                        ++numberRemain;
                    }
                }
                if (numberRemain <= 1) {
                    preparingPlayImage.setVisible(false);
                    this.countDownLabel.clearActions();
                    this.startButton.setVisible(false);
                }
            } else {
                // The local player was removed. Reasons 3 and 4 keep the scene as a spectator,
                // clearing seat, buttons and any hand cards; other reasons return to the room
                // list. Reasons 0, 4 and 6 also show a message.
                iPlaying = false;
                if (reason == 3 || reason == 4) {
                    this.seat = -1;
                    this.dangxemLabel.setVisible(true);
                    this.preparingPlayImage.setVisible(false);
                    this.countDownLabel.clear();
                    arrow.setVisible(false);
                    setVisibleAllButton(false);
                    showLockButton(false);
                    showInviteButton(false);
                    for (i = 0; i < cardRemainEntity.size(); ++i) {
                        deleteCard(cardRemainEntity.get(i));
                    }
                } else {
                    this.parent.changeState("ChoiceRoomState");
                }
                switch (reason) {
                    case 0: {
                        this.toast("Bạn rời bàn do không thao tác");
                        break;
                    }
                    case 4: {
                        this.toast("Bạn không đủ tiền để tiếp tục chơi");
                        break;
                    }
                    case 6: {
                        ((GameBai) this.parent)
                                .addChangeStateMessage("Bạn bị đẩy ra khỏi bàn chơi vì kết nối mạng không ổn định!");
                        break;
                    }
                }
            }
            // While spectating, seat buttons reappear for empty seats whose slot still has a
            // chair. i is a raw seat and index is its slot.
            if (this.seat == -1) {
                for (i = 0; i < 4; ++i) {
                    final int index = (i - caculateSeat + 4) % 4;
                    if (this.users[i] == null && seats[index] != null) {
                        this.setOnSelectSeatButton(this.selectSeatButton[i]);
                    }
                }
            }
        } else if (cmd.equals("update_host")) {
            final int host = params.getInt("host_id").intValue();
            final boolean isPlaying = params.getBool("is_playing").booleanValue();
            updateHost(host, isPlaying);
        } else if (cmd.equals("update_money")) {
            final int seat = params.getInt("seat").intValue();
            final long new_money = params.getLong("new_money").longValue();
            final long delta_money = params.getLong("delta_money").longValue();
            updateMoney(seat, new_money, delta_money);
        } else if (cmd.equals("fight")) {
            int canFight = params.getInt("can_fight").intValue();
            if (canFight == 1) {
                final int seat = params.getInt("player_fight").intValue();
                List<Integer> cards = (List<Integer>) params.getIntArray("cards");
                this.fightCard(cards, seat);
                if (this.users[seat] != null) {
                    this.setTimerToPlayer(seat, 0);
                }
                listFightCard.clear();
                if (seat != this.seat && this.seat != -1) {
                    listFightCard.addAll(cards);
                } else {
                    // The local player's own play was accepted, so the skip button is dimmed; its
                    // click handler ignores any alpha other than 1.
                    boluotButton.setColor(1.0f, 1.0f, 1.0f, 0.2f);
                }
            } else {
                // Rejected play: Đánh is re-enabled so the player can choose again without waiting
                // for another turn message.
                toast("Đánh bài không hợp lệ!");
                danhButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

                int reason = params.getInt("reason").intValue();
                // Reason 5 comes with card_must_fight. The current selection is cleared and that
                // card becomes the sole entry of resultSuggest, which the showSuggest observer
                // selects on the next qualifying click.
                if (reason == 5) {
                    List<Integer> result = new ArrayList<>();
                    result = cardHandlerSystem.getSelectedCards();
                    cardHandlerSystem.unselectCards(result);
                    result.clear();
                    int card_must_fight = params.getInt("card_must_fight").intValue();
                    result.add(card_must_fight);

                    resultSuggest.clear();
                    resultSuggest.addAll(result);
                }
            }
        } else if (cmd.equals("fight_turn")) {
            final int newTurn = params.getInt("fight_turn").intValue();
            final int canSkip = params.getInt("can_skip").intValue();
            nextTurn(newTurn, canSkip);
            if (newTurn == seat) {
                this.isSendTimeOut = true;
            }
        } else if (cmd.equals("skip")) {
            final int seat = params.getInt("id").intValue();
            int can_skip = params.getInt("can_skip").intValue();
            if(can_skip==1){
                if (seat == this.seat) {
                    List<Integer> cardSelect = cardHandlerSystem.getSelectedCards();
                    cardHandlerSystem.unselectCards(cardSelect);
                }
                arrow.setVisible(false);
                this.setTimerToPlayer(seat, 0);
                this.showBoluot(seat);
            }

        }
        else if (cmd.equals("new_round")) {
            Iterator<Map.Entry<Integer, Entity>> it = this.cardFight.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Entity> pairs = it.next();
                pairs.getValue().deleteFromWorld();
                it.remove();
            }
            // Rows restart at their first position. Clearing listFightCard and installing the
            // leading observer lets the player who starts the round choose any combination.
            for (int j = 0; j < 4; ++j) {

                this.soBaiDanh[j] = 0;
            }
            listFightCard.clear();
            this.showSuggestFight();
        } else if (cmd.equals("fight_all_card")) {
            final int rank = params.getInt("rank").intValue();
            final int seat = params.getInt("seat").intValue();
            this.showRankLabel(seat, this.getRankText(rank));
        } else if (cmd.equals("finish_match")) {
            this.resetRankLabel();
            this.clearResultLabel();
            this.iPlaying = false;
            final ISFSArray results = params.getSFSArray("game_result");
            for (int j = 0; j < results.size(); ++j) {
                final ISFSObject result = results.getSFSObject(j);
                final long money_change = result.getLong("money_change");
                final long money_change_in_table = result.getLong("money_change_in_table");
                final long total_money = result.getLong("total_money");
                final int seat = result.getInt("seat").intValue();
                final int rank = result.getInt("rank").intValue();
                boolean remain_three_cub = false;
                final String note = result.getUtfString("note");
                int typeLost = 2;
                List<Integer> listCardRemain = (List<Integer>) result.getIntArray("card_remains");
                List<Integer> twoCard = (List<Integer>) result.getIntArray("list_two_card");
                List<Integer> threePair = (List<Integer>) result.getIntArray("list_three_pair");
                List<Integer> fourKind = (List<Integer>) result.getIntArray("list_four_of_kind");
                // Exactly 13 remaining cards sets typeLost to 0; otherwise it stays 2.
                if (listCardRemain.size() == 13) {
                    typeLost = 0;
                }
                // Results for seats with no user entity are skipped, both for the badge and for
                // the table row.
                if (seat >= 0 && this.users[seat] != null) {
                    this.showResult(seat, money_change, total_money, listCardRemain, typeLost, rank);
                }
                this.setVisibleCardRemain(false);
                if (seat >= 0 && this.users[seat] != null) {
                    this.showResultTable(this.users[seat].getComponent(UserComponent.class), seat, money_change_in_table, listCardRemain.size(), twoCard, threePair, fourKind, remain_three_cub, note, rank);
                }
            }
            // The result board opens 3 s after this call. It pops in over 0.4 s while fading in
            // over 0.6 s, holds for 2 s, then shrinks and fades out, so it is gone about 3 + 0.6 +
            // 2 + 0.6 = 6.2 s after the call.
            this.resultTable.clearActions();
            this.resultTable.addAction(
                    Actions.sequence(
                            Actions.delay(3.0f),
                            Actions.parallel(
                                    Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
                                    Actions.alpha(1.0f, 0.6f, Interpolation.fade)
                            ),
                            Actions.delay(2.0f),
                            Actions.parallel(
                                    Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
                                    Actions.alpha(0.0f, 0.6f, Interpolation.fade)
                            )
                    )
            );
        } else if (cmd.equals("finish_special")) {
            this.clearResultLabel();
            this.iPlaying = false;
            final int type = params.getInt("finish_type").intValue();
            final ISFSArray results = params.getSFSArray("game_result");
            List<Integer> specialCard = (List<Integer>) params.getIntArray("set_special");
            for (int j = 0; j < results.size(); ++j) {
                final ISFSObject result = results.getSFSObject(j);
                List<Integer> listCardRemain = (List<Integer>) result.getIntArray("card_remains");
                final long money_change2 = result.getLong("money_change");
                final long total_money2 = result.getLong("total_money");
                final long money_change_in_table2 = result.getLong("money_change_in_table");
                List<Integer> twoCard = (List<Integer>) result.getIntArray("list_two_card");
                List<Integer> threePair = (List<Integer>) result.getIntArray("list_three_pair");
                List<Integer> fourKind = (List<Integer>) result.getIntArray("list_four_of_kind");
                final int seat = result.getInt("seat").intValue();
                this.setVisibleCardRemain(false);
                this.showResultSpecial(seat, money_change2, total_money2, type);
                if (this.users[seat] != null) {
                    int rank;
                    if (money_change2 > 0L) {
                        rank = 1;
                    } else {
                        rank = -1;
                    }
                    this.showResultTable(this.users[seat].getComponent(UserComponent.class), seat, money_change_in_table2, listCardRemain.size(), twoCard, threePair, fourKind, false, "", rank);
                }
                // The board animation is cleared and restarted on every pass, so only the one
                // started for the last result keeps running.
                this.resultTable.clearActions();
                this.resultTable.addAction(
                        Actions.sequence(
                                Actions.delay(3.0f),
                                Actions.parallel(
                                        Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
                                        Actions.alpha(1.0f, 0.6f, Interpolation.fade)
                                ),
                                Actions.delay(2.0f),
                                Actions.parallel(
                                        Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
                                        Actions.alpha(0.0f, 0.6f, Interpolation.fade)
                                )
                        )
                );

            }

            // The winning set is laid out once, after every result has been drawn.
            this.showSpecialCard(specialCard);
        } else if (cmd.equals("reset_match")) {

            Iterator<Map.Entry<Integer,Entity>> it = this.cardByValue.entrySet().iterator();
            while (it.hasNext()){
                Map.Entry<Integer,Entity> pairs = it.next();
                pairs.getValue().deleteFromWorld();
                it.remove();
            }

            it = this.cardFight.entrySet().iterator();
            while (it.hasNext()){
                Map.Entry<Integer,Entity> pairs = it.next();
                pairs.getValue().deleteFromWorld();
                it.remove();
            }

            for (int order = 0; order < 4; ++order) {
                this.cardRemainLabel[order].setVisible(false);
                if (this.charCard[order] != null) {
                    this.charCard[order].deleteFromWorld();
                    this.charCard[order] = null;
                }
                if (this.users[order] != null) {
                    this.setTimerToPlayer(order, 0);
                }
            }

            this.setVisibleAllButton(false);
            this.startButton.setVisible(false);
            this.arrow.setVisible(false);
            this.movePlayerToPreparingSeat();
        } else if (cmd.equals("request_leave")) {
            final int permit = params.getInt("permit").intValue();
            if (permit != 1) {
                this.toast("Bạn đã đăng ký rời bàn chơi sau khi hết ván!");
            }
        } else if (cmd.equals("new_level")) {
            final int seat = params.getInt("seat").intValue();
            final int level = params.getInt("new_level").intValue();
            if (this.users[seat] != null) {
                final PositionComponent p = this.users[seat].getComponent(PositionComponent.class);
                if (p != null) {
                    this.showLevelUp(p.x + 36.0f, p.y + 45.0f, level);
                }
            }
        }
    }
    /**
     * Maps server rank codes -2, -1, 1, 2 and 3 to label text; any other code yields an empty
     * string.
     */
    private String getRankText(final int rank) {
        String rankText = "";
        switch (rank) {
            case -2: {
                rankText = "THUA CÓNG";
                break;
            }
            case -1: {
                rankText = "BÉT";
                break;
            }
            case 1: {
                rankText = "NHẤT";
                break;
            }
            case 2: {
                rankText = "NHÌ";
                break;
            }
            case 3: {
                rankText = "BA";
                break;
            }
        }
        return rankText;
    }
    /**
     * Restarts a player's timer from zero with the given duration. Callers pass 0 once a player
     * has acted. A positive duration on the local seat arms isSendTimeOut, and 0 there disarms it.
     * Empty seats, or users without the component, are ignored.
     */
    private void setTimerToPlayer(final int seat, final int duration) {
        if (this.users[seat] != null) {
            final UserComponent user = this.users[seat].getComponent(UserComponent.class);
            if (user != null) {
                user.time = 0.0f;
                user.duration = duration;
                if (duration > 0 && seat == this.seat) {
                    this.isSendTimeOut = true;
                } else if (seat == this.seat) {
                    this.isSendTimeOut = false;
                }
            }
        }
    }
    /**
     * Writes the displayed total on the user component. Empty seats and users without the
     * component are ignored.
     */
    private void setMoneyToPlayer(final int seat, final long money) {
        if (this.users[seat] != null) {
            final UserComponent user = this.users[seat].getComponent(UserComponent.class);
            if (user != null) {
                user.money = money;
            }
        }
    }


    /**
     * Draw order sets the layering: background, scene sprites, users, backStage, cards, floating
     * numbers, animations, the chat preview, and frontStage last. The batch arrives begun and is
     * left begun.
     */
    @Override
    protected void onRender(SpriteBatch batch) {
        // Advances the world before anything is drawn. The renderers registered with true in
        // initWorld are driven by the explicit process calls below, in the order that sets their
        // layering.
        world.process();

        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // The background and the letterbox fill use the whole window, so they also cover the bars
        // outside the game viewport.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());


        batch.disableBlending();
        batch.draw(background, 0, 0);
        // The fill is drawn only when the game viewport is offset vertically, that is, when there
        // is space below it.
        if (buttonBackground.isVisible() && parent.getViewPort().y > 0) {
            fitPatch.draw(batch, buttonBackground.getX(), buttonBackground.getY(), buttonBackground.getWidth(), buttonBackground.getHeight());
        }
        batch.enableBlending();
        // Flush before switching viewports so the queued background is drawn with the full-window
        // viewport.
        batch.flush();


        // Everything drawn after this uses the scaled game viewport.
        Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width, (int) parent.getViewPort().height);
        batch.setColor(1, 1, 1, 1);

        sceneRenderSystem.setSpriteBatch(batch);
        sceneRenderSystem.process();

        userRenderSystem.setSpriteBatch(batch, parent.getShaderBatch());
        userRenderSystem.process();


        // The batch is ended around backStage.draw and frontStage.draw because each Stage draws
        // with its own batch.
        batch.end();

        backStage.draw();


        batch.begin();
        batch.setColor(1, 1, 1, 1);

        cardRenderSystem.setSpriteBatch(batch);
        cardRenderSystem.process();


        numbersRenderSystem.setSpriteBatch(batch);
        numbersRenderSystem.process();


        animationRenderSystem.setSpriteBatch(batch);
        animationRenderSystem.process();

        drawPreviewChat(batch);

        // stop the deal sound once it has played for 1.5 seconds
        if(countSoundDealCard != -1 && System.currentTimeMillis() - countSoundDealCard > 1500){
            dealCardSound.stop();
            countSoundDealCard = -1;
        }

        batch.end();


        frontStage.draw();
        batch.begin();


    }

    @Override
    public void onPause(){

    }

    @Override
    public void onResume(){

    }

    @Override
    public void unload() {
        loader.unload();
    }





    /**
     * AssetManager.get throws if a path was not loaded beforehand, and load in this class queues
     * none of these sound paths.
     */
    private void initSound(){
        AssetManager asset = parent.getAssetManager();
        dealCardSound = asset.get("data/sound/tala/ChiaBai.mp3", Sound.class);
        fightCardSound = asset.get("data/sound/tala/DanhBai.mp3", Sound.class);
        startGame = asset.get("data/sound/tala/BatDauGame.mp3", Sound.class);
        lostGame  = asset.get("data/sound/tala/Bet.mp3", Sound.class);
        winGame = asset.get("data/sound/tala/Nhat.mp3", Sound.class);
        sortCardSound = asset.get("data/sound/tala/XepBai.mp3", Sound.class);
        lowestSound = asset.get("data/sound/tala/Mom.mp3", Sound.class);
        chatQuanSound = asset.get("data/sound/tala/AnBaiRac.mp3", Sound.class);
        countDownSound = asset.get("data/sound/tala/DemGio.mp3", Sound.class);
    }
    /**
     * All systems are added before world.initialize. The render systems then receive atlases
     * fetched from the asset manager, which must already hold them because AssetManager.get throws
     * otherwise.
     */
    private void initWorld() {

        world.setSystem(new PositionTweeningSystem());
        world.setSystem(new AnimationTweeningSystem());
        world.setSystem(new CardTweeningSystem());
        world.setSystem(new ExpiringSystem());
        world.setSystem(new ZIndexCardHandlerSystem());
        world.setSystem(new NumbersTweeningSystem());
        world.setSystem(new AvatarDownloaderSystem(parent.getPlatformResolver()));

        animationRenderSystem = world.setSystem(new AnimationRenderSystem(), true);
        cardHandlerSystem = world.setSystem(new TouchedCardHandlerSystem(parent.getCamera(), parent.getViewPort()));
        sceneRenderSystem = world.setSystem(new SceneRenderSystem(), true);
        userRenderSystem = world.setSystem(new UserRenderSystem(((GameBai) parent).getShaderManager(), parent.getViewPort()), true);
        userHandlerSystem = world.setSystem(new UserHandlerSystem(parent.getCamera(), parent.getViewPort(), this));
        cardRenderSystem = world.setSystem(new CardRenderSystem(), true);
        numbersRenderSystem = world.setSystem(new NumbersRenderSystem(), true);
        // Lets the player tap several cards into one selection. The suggestion code reads and
        // rewrites that selection through getSelectedCards, selectCards and unselectCards.
        cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);
        cardHandlerSystem.setOnlyChoice(true);

        world.initialize();

        AssetManager asset = parent.getAssetManager();
        sceneRenderSystem.assignResource(asset.get("atlas/_ggg.atlas", TextureAtlas.class));
        userRenderSystem.assignResource(asset.get("atlas/_mmm.atlas", TextureAtlas.class));
        cardRenderSystem.assignResource(asset.get("atlas/_bbb.atlas", TextureAtlas.class));
        animationRenderSystem.assignResource(asset.get("atlas/_aaa.atlas", TextureAtlas.class));
        numbersRenderSystem.assignResource(asset.get("atlas/_fff.atlas", TextureAtlas.class));

        // The table sprite depends on whether the room is a VIP room.
        if (Data.RoomVip) {
            EntityFactory.createSprite(world, 100, 80, "table1_vip", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
        } else {
            EntityFactory.createSprite(world, 100, 80, "table1", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
        }

        EntityFactory.createSprite(world, 25, 5, "info_back", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
    }


    /**
     * Builds both stages' widgets once per initialize. Widgets whose alpha or scale doubles as
     * state, such as the action buttons and the popup tables, start at their idle values here.
     */
    private void initUI() {
        TextureRegion button_up = loader.assignRegion("button_start_up");

        Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getIciel22p0(), Colors.colorPinkIdol);
        Label gameLabel = new Label("TLMN", labelStyle);
        gameLabel.setPosition(Config.positionLabelName, 60);
        backStage.addActor(gameLabel);

        // Start button for the host. Pressing it sends game.ready with the local seat and hides
        // it; startCountDown and updateHost show it again.
        startButton = new Button(new TextureRegionDrawable(button_up), null);
        startButton.setPosition(Game.VIRTUAL_WIDTH / 2 - startButton.getWidth() / 2, Game.VIRTUAL_HEIGHT / 2 - startButton.getHeight() / 2 - 20);
        startButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true only for the left button claims the touch, so touchUp fires only
                // for a press that began here. The grey tint marks the press, and the same pattern
                // is used for the other image buttons.
                if (button == Input.Buttons.LEFT) {
                    startButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                startButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                SFSObject param = new SFSObject();
                param.putInt("seat", seat);
                connector.sendUDP("game.ready", param, false);
                startButton.setVisible(false);
            }
        });
        startButton.setVisible(false);
        backStage.addActor(startButton);
        //action button
        buttonBackground = new Image(loader.assignRegion("background_control"));
        buttonBackground.setVisible(false);
        buttonBackground.setPosition(0, Game.VIRTUAL_HEIGHT - buttonBackground.getHeight());
        backStage.addActor(buttonBackground);

        TextButton.TextButtonStyle styleTextButton = new TextButton.TextButtonStyle();
        styleTextButton.font = FontFactory.getFont22();

        // Play button. Alpha 1 means enabled and 0.2 disabled, and the click handler checks for
        // exactly 1. Sending a play dims it at once, so a second click cannot resend before the
        // reply; nextTurn and a rejected play re-enable it.
        danhButton = new TextButton("Đánh", styleTextButton);
        danhButton.setBounds(640, buttonBackground.getY(), 160, 60);
        danhButton.getLabelCell().padBottom(10);
        danhButton.setColor(1, 1, 1, 0.2f);
        danhButton.setVisible(false);
        danhButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (danhButton.getColor().a == 1.0f) {
                    // An empty selection is not sent; a toast asks the player to pick cards first.
                    List<Integer> cars = cardHandlerSystem.getSelectedCards();
                    if (cars.size() > 0) {
                        SFSObject param = new SFSObject();
                        param.putInt("seat", seat);
                        param.putIntArray("cards", cars);
                        connector.sendUDP("game.fight", param, false);
                        danhButton.setColor(1, 1, 1, 0.2f);
                        arrow.setVisible(false);
                    } else {
                        toast("Bạn chưa chọn quân bài để đánh");
                    }
                }
            }
        });
        frontStage.addActor(danhButton);

        // Skip button with the same alpha convention. nextTurn enables it only when the server
        // allows skipping, and sending dims it again.
        boluotButton = new TextButton("Bỏ lượt", styleTextButton);
        boluotButton.setBounds(0, buttonBackground.getY(), 160, 60);
        boluotButton.getLabelCell().padBottom(10);
        boluotButton.setColor(1, 1, 1, 0.2f);
        boluotButton.setVisible(false);
        boluotButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (boluotButton.getColor().a == 1.0f) {
                    SFSObject param = new SFSObject();
                    param.putInt("seat", seat);
                    connector.sendUDP("game.skip", param, false);

                    boluotButton.setColor(1, 1, 1, 0.2f);
                    arrow.setVisible(false);
                    arrow.setVisible(false);
                }
            }
        });
        frontStage.addActor(boluotButton);


        Label.LabelStyle style = new Label.LabelStyle();

        style.font = FontFactory.getFont30();

        // Never shows text: it stays invisible with an empty string and only hosts the repeating
        // countdown action. Actors act whether or not they are visible, so clearing its actions is
        // how the countdown stops.
        countDownLabel = new Label("", style);
        countDownLabel.setScale(4f);
        countDownLabel.setVisible(false);
        countDownLabel.setPosition(385, 205);

        frontStage.addActor(countDownLabel);


        cardRemainLabel = new Label[4];
        // All four counters start at 13 and hidden; dealCards and showPlayGame place and reveal
        // them.
        for (int i = 0; i < 4; i++) {
            cardRemain[i] = 13;
            cardRemainLabel[i] = new Label("13", style);
            frontStage.addActor(cardRemainLabel[i]);
        }
        setVisibleCardRemain(false);


        // Hint arrow. suggestionCard makes it bounce when no beating combination is found, and
        // plays, skips and results hide it.
        arrow = new Image(loader.assignRegion("arrow"));
        arrow.setVisible(false);
        frontStage.addActor(arrow);



        preparingPlayImage = new Image(loader.assignRegion("begin_text"));
        preparingPlayImage.setVisible(false);
        preparingPlayImage.setPosition(Game.VIRTUAL_WIDTH / 2 - 153, Game.VIRTUAL_HEIGHT / 2 - 17 + 80);
        frontStage.addActor(preparingPlayImage);


        button_up = loader.assignRegion("button_quit_up");

        quitButton = new Button(new TextureRegionDrawable(button_up), null);
        quitButton.setPosition(5, 2);
        quitButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    quitButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                quitButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                onBackPressed();
            }
        });
        frontStage.addActor(quitButton);

        Label.LabelStyle labelStyle1 = new Label.LabelStyle();
        // The 'Bỏ lượt' bubble is a transform table at scale 0, hidden until showBoluot scales it
        // up. Its origin at the label's centre makes it grow from the middle.
        boluot = new Table();
        boluot.setTransform(true);
        labelStyle1 = new Label.LabelStyle(font13, Color.BLACK);
        labelStyle1.background = new NinePatchDrawable(loader.assignPatch("white_patch"));
        Label boluotLabel = new Label("Bỏ lượt", labelStyle1);
        boluot.addActor(boluotLabel);
        boluot.setScale(0);
        boluot.setOrigin(boluotLabel.getWidth() / 2, boluotLabel.getHeight() / 2);
        frontStage.addActor(boluot);


        for (int i = 0; i < 4; i++) {
            countCard[i] = new Table();
            countCard[i].setTransform(true);
            countCard[i].setScale(0);
            frontStage.addActor(countCard[i]);
        }


        createRankLabel();


        // 'Đang xem...' marks spectating. player_seat hides it, and being moved back to spectator
        // by reason 3 or 4 shows it again.
        Label.LabelStyle labelStyle2 = new Label.LabelStyle(FontFactory.getFont22(), new Color(1, 1, 1, 0.3f));
        dangxemLabel = new Label("Đang xem...", labelStyle2);
        dangxemLabel.setPosition(10, 450);
        backStage.addActor(dangxemLabel);

        createBackOptionTable();

        createResultTable();


        Image chatBoxImage = new Image(loader.assignRegion("chat_box"));
        chatBoxImage.setPosition(570, 2);
        backStage.addActor(chatBoxImage);

        button_up = loader.assignRegion("button_chat_up");

        // Opens the chat board by scaling it to 1 and fading it in; closeButton does the reverse,
        // which also pauses the flow of board messages.
        chatButton = new Button(new TextureRegionDrawable(button_up), null);
        chatButton.setPosition(742, 2);
        chatButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    chatButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                chatButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                chatBoard.clearActions();
                chatBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                        Actions.alpha(1, 0.6f, Interpolation.fade)));
            }
        });
        frontStage.addActor(chatButton);

        chatBoard = new Table();
        chatBoard.setTransform(true);
        chatBoard.setPosition(Game.VIRTUAL_WIDTH - 600 - 5, 5);

        Image backImage = new Image(loader.assignRegion("chat_board"));

        chatBoard.addActor(backImage);

        button_up = loader.assignRegion("x_button_up");


        closeButton = new Button(new TextureRegionDrawable(button_up), null);
        closeButton.setPosition(585 - closeButton.getWidth() - 5, 5);
        closeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    closeButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                closeButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                chatBoard.clearActions();
                chatBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        Actions.alpha(0, 0.6f, Interpolation.fade)));
            }
        });
        chatBoard.addActor(closeButton);

        button_up = loader.assignRegion("button_send_up");
        sendButton = new Button(new TextureRegionDrawable(button_up), null);
        sendButton.setPosition(585 - sendButton.getWidth() - 5, 342 - sendButton.getHeight() - 5);
        sendButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    sendButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }
                return false;
            }

            // Blank or whitespace-only text is not sent, but the field is cleared either way and
            // the virtual keyboard flushed.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                sendButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                String message = chatField.getText();

                if (message.trim().length() > 0) {
                    connector.sendChatMessage(chatField.getText(), Data.USER_NAME);
                }
                chatField.setText("");

                parent.getVirtualKeyboard().flush();
            }
        });
        chatBoard.addActor(sendButton);


        TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle();
        textStyle.font = FontFactory.getFont22();
        textStyle.fontColor = Color.WHITE;

        chatField = new TextField("", textStyle);
        chatField.setBounds(25, 288, 420, 40);
        // The field is registered with the virtual keyboard here and again on every touch, so the
        // keyboard targets it whenever the player taps it.
        parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
        // Confirming on the virtual keyboard sends like the send button does, but clears the
        // keyboard instead of flushing it.
        parent.getVirtualKeyboard().setDoneListener(new VirtualKeyboard.OnDoneListener() {
            @Override
            public void done() {
                String message = chatField.getText();
                if (message.trim().length() > 0) {
                    connector.sendChatMessage(chatField.getText(), Data.USER_NAME);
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
        // Vertical scrolling only; the history is one column of sender and text.
        messageScroll.setScrollingDisabled(true, false);
        messageScroll.setPosition(20.0f, 10.0f);

        chatBoard.addActor(messageScroll);

        // Origin near the chat button's corner, so the board grows out of that corner when scaled.
        chatBoard.setOrigin(560, 10);
        chatBoard.setScale(0);

        frontStage.addActor(chatBoard);


        initUserInfoBoard();


    }

    /**
     * Widgets first, then the world (which also returns players to their preparing spots), then
     * sounds and rank labels. new_match, reset_match and updateHost call it.
     */
    private void reset() {
        resetUI();
        resetWorld();
        resetSound();
        resetRankLabel();
    }

    /**
     * Counters return to 13, users go back to full brightness after a loss dimmed them, and the
     * per-slot pile cards are deleted.
     */
    private void resetUI() {
        arrow.setVisible(false);
        setVisibleAllButton(false);
        setVisibleCardRemain(false);

        for (int i = 0; i < 4; i++) {
            cardRemain[i] = 13;
            cardRemainLabel[i].setText("13");
            if (users[i] != null) {
                users[i].getComponent(BrightnessComponent.class).value = 1;
            }
            if (charCard[i] != null) {
                charCard[i].deleteFromWorld();
                charCard[i] = null;
            }
        }
    }

    /**
     * The host only gets the start button, since starting is left to them; everyone else sees a 15
     * s countdown.
     */
    private void startCountDown() {
        if (seat == host && seat != -1) {
            startButton.setVisible(true);
            return;
        } else {
            countDown = 15;
        }
        preparingPlayImage.setVisible(true);

        countDownLabel.clearActions();

        // The run fires at once and then every second. Ticks 1 to 15 show 15 down to 1, each as a
        // number entity at (394, 212) tweened over 0.5 s, and the 16th tick hides the banner. The
        // action repeats until something clears countDownLabel's actions.
        RepeatAction repeatAction = Actions.forever(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (countDown > 0) {
                    if (Config.SOUND) {
                        countDownSound.play();
                    }
                    String value = String.valueOf(countDown);
                    Entity e = EntityFactory.createNumbers(world, 394f, 212f, 0f, value, "big_numbers",
                            NumberComponent.Justification.CENTER);
                    EntityUtils.tweeningNumbers(e, 1f, -1, 0f, 0.5f, EasingComponent.Type.Linear);
                    e.addToWorld();
                    countDown--;
                } else {
                    preparingPlayImage.setVisible(false);
                }
            }
        }), Actions.delay(1.0f)));
        countDownLabel.addAction(repeatAction);
    }

    /**
     * Deletes every entity in the cards group before clearing the two maps, so the card entities
     * leave the world instead of only being forgotten by the maps.
     */
    private void resetWorld() {
        Array<Entity> cards = world.getManager(GroupManager.class)
                .getEntities("cards");
        for (Entity e : cards) {
            e.deleteFromWorld();
        }
        cardByValue.clear();
        cardFight.clear();
        countSoundDealCard = -1;
        countSeat = -1;
        // All timers stop and every seated user's state is set back to PLAYING.
        for (int i = 0; i < 4; i++) {
            setTimerToPlayer(i, 0);
            if (users[i] != null) {
                UserComponent user = users[i].getComponent(UserComponent.class);
                user.state = UserComponent.State.PLAYING;
            }
        }
        // Clears all 13 entries, of which fightCard uses slots 0 to 3.
        for (int i = 0; i < 13; i++) {
            soBaiDanh[i] = 0;
        }

        Array<Entity> animations = world.getManager(GroupManager.class)
                .getEntities("animation");
        for (Entity e : animations) {
            e.deleteFromWorld();
        }
        result.clear();
        listFightCard.clear();
        cardRemainEntity.clear();
        listCardSelected.clear();
        resultSuggest.clear();

        isSendTimeOut = false;
        // Selection mode and player positions go back to their pre-deal setup, and the lock button
        // returns for a seated host.
        cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);
        movePlayerToPreparingSeat();
    }
    /**
     * Shows or hides the control bar together with both action buttons, so the bar never appears
     * without them.
     */
    private void setVisibleAllButton(boolean isVisible) {
        danhButton.setVisible(isVisible);
        boluotButton.setVisible(isVisible);
        buttonBackground.setVisible(isVisible);
    }

    /**
     * Stops all nine sounds so nothing from the previous match keeps playing, including a deal
     * loop that onRender has not yet stopped.
     */
    private void resetSound() {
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
     * Places the user at its slot's preparing spot: slot 0 at (player_0_x, 380), 1 at (710, 200),
     * 2 at (player_2_x, 0), 3 at (20, 200). Example: seat 0 with caculateSeat 2 lands in slot 2.
     */
    private void createNewPlayer(String name, String id, String avatar, long money,
                                int seat, int state, boolean vip) {
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {
            users[seat].deleteFromWorld();
            users[seat] = null;
        }
        if (index == 0) {
            users[seat] = EntityFactory.createUser(world,
                    TLenConstants.player_0_x, 380f, name, id,
                    money,  state, vip, avatar);
            users[seat].addToWorld();
        } else if (index == 1) {
            users[seat] = EntityFactory.createUser(world, 710f, 200f, name, id,
                    money, state, vip, avatar);
            users[seat].addToWorld();
        } else if (index == 2) {
            users[seat] = EntityFactory.createUser(world, TLenConstants.player_2_x, 0f, name, id,
                    money, state, vip, avatar);
            users[seat].addToWorld();
        } else if (index == 3) {
            users[seat] = EntityFactory.createUser(world, 20f, 200f, name, id,
                    money, state, vip, avatar);
            users[seat].addToWorld();
        }
    }

    /**
     * Removing a user restores the chair at their slot and deletes their pile card and counter. An
     * empty seat leaves everything unchanged.
     */
    private void deletePlayer(int seat) {
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {
            users[seat].deleteFromWorld();
            users[seat] = null;
            createSeat(index);
            if (charCard[index] != null) {
                charCard[index].deleteFromWorld();
                charCard[index] = null;
                cardRemainLabel[index].setVisible(false);
            }
        }
    }

    /**
     * Tweens every seated user to their in-match spot and hides the lock button, which applies
     * only between matches.
     */
    private void movePlayerToPlayingSeat() {
        for (int i = 0; i < users.length; i++) {
            if (users[i] != null) {
                movePlayerToPlayingSeat(i);
            }
        }
        showLockButton(false);
    }

    private void movePlayerToPlayingSeat(int seat) {
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {
            PositionComponent p = users[seat].getComponent(PositionComponent.class);
            // Slot 0 has two spots. A seated local player moves to (10, 338), freeing the centre
            // for their hand, while a spectator's slot-0 player moves to x 430. Each tween passes
            // target minus current position and lasts 0.3 s.
            if (index == 0) {
                if (this.seat != -1) {
                    EntityUtils.tweeningPosition(users[seat], p.x, p.y,
                            10f - p.x, 338f - p.y, 0, 0, 0.3f,
                            0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                } else {
                    EntityUtils.tweeningPosition(users[seat], p.x, p.y,
                            430 - p.x, 0, 0, 0, 0.3f,
                            0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                }
            } else if (index == 1) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y,710 -
                        p.x, 0, 0, 0, 0.3f, 0.3f, EasingComponent.Type.Linear,
                        EasingComponent.Type.Linear);
            } else if (index == 2) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y,
                        430 - p.x, 0, 0, 0, 0.3f,
                        0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            } else if (index == 3) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y,
                        20 - p.x, 0, 0, 0, 0.3f,
                        0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            }
        }
    }

    /**
     * Only slots 0 and 2 move back. Slots 1 and 3 have the same x (710 and 20) and y in both
     * layouts, so they need no tween.
     */
    private void movePlayerToPreparingSeat(int seat) {
        int index = (seat - caculateSeat + 4) % 4;
        if (users[seat] != null) {
            PositionComponent p = users[seat].getComponent(PositionComponent.class);
            if (index == 0) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y,
                        TLenConstants.player_0_x - p.x, 380f - p.y, 0, 0, 0.3f,
                        0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            } else if (index == 2) {
                EntityUtils.tweeningPosition(users[seat], p.x, p.y,
                        TLenConstants.player_2_x - p.x, 0, 0, 0, 0.3f,
                        0.3f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            }
        }
    }

    /**
     * Also re-shows the lock button to a seated host.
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
     * Moves the isHost flag from the old host's entity to the new one. Between matches it resets
     * the board for a new local host and decides the lock and start buttons: the lock needs the
     * invite button visible, and the start needs at least two seated users.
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
     * Runs after a rotation change. Chairs are recreated in all slots, users are snapped to their
     * new slot positions without tweening, and chairs under users are removed. In two-seat rooms,
     * two players remove every empty chair, and a single player at seat s keeps only raw seat (s +
     * 2) % 4 (s = 1 keeps seat 3).
     */
    private void reseating() {
        for (int i = 0; i < 4; i++) {
            createSeat(i);
        }
        int numberPlayers = 0;
        int s = 0;

        // s ends as the highest occupied seat, which is the only occupied one when numberPlayers
        // is 1.
        for (int i = 0; i < users.length; i++) {
            if (users[i] != null) {
                numberPlayers ++;
                s = i;
            }
        }
        for (int i = 0; i < users.length; i++) {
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
            } else {
                if (Data.RoomCapacity == 2) {
                    if (numberPlayers >= 2){
                        int index = (i - caculateSeat + 4) % 4;
                        if (seats[index] != null) {
                            seats[index].deleteFromWorld();
                            seats[index] = null;
                        }
                    } else {
                        if (numberPlayers == 1) {
                            if (i != (s+2)%4) {
                                int index = (i - caculateSeat + 4) % 4;
                                if (seats[index] != null) {
                                    seats[index].deleteFromWorld();
                                    seats[index] = null;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the deal-sound loop and stamps its start so onRender stops it after 1.5 s, then
     * animates cards for each occupied seat. values is the local hand and is used only for slot 0.
     */
    private void dealCards(List<Integer> values) {
        if (Config.SOUND) {
            dealCardSound.loop();
        }
        countSoundDealCard = System.currentTimeMillis();
        for (int j = 0; j < 4; j++) {
            if (users[j] == null) {
                continue;
            }
            int index = (j - caculateSeat + 4) % 4;
            cardRemain[index] = 13;
            cardRemainLabel[index].setText("13");
            // Local hand: each value gets its own card entity plus a value-52 card stacked at z
            // 700 with delay 0.1 + 0.05 * i. Both fly to x = 100 + 50 * i, y 320 (card 0 at 100,
            // card 12 at 700), staggered 0.05 s apart and scaled from 0.7 toward 1.
            if (index == 0) {
                /** Bài của người chơi */
                Entity card, back;
                for (int i = 0; i < values.size(); i++) {
                    card = EntityFactory.createCard(world, 357f, 164f,
                            values.get(i), true, -1, 0.7f,
                            CardComponent.Group.BAI_NGUOI_CHOI);
                    back = EntityFactory.createCard(world, 357f, 164f,
                            52, false, 0.1f + 0.05f * i, 0.7f, CardComponent.Group.BAI_NGUOI_CHOI);

                    PositionComponent position1 = card.getComponent(PositionComponent.class);
                    PositionComponent position2 = back.getComponent(PositionComponent.class);
                    CardComponent card1 = card.getComponent(CardComponent.class);
                    CardComponent card2 = back.getComponent(CardComponent.class);

                    position2.z = 700;
                    EntityUtils.tweeningPosition(card, position1.x, position1.y, i * 50 + 100 - position1.x, 320 - position1.y,
                            0.05f * i, 0.05f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                    EntityUtils.tweeningCard(card, card1.mScale, 1 - card1.mScale, i * 0.05f, 0.1f, EasingComponent.Type.Linear);
                    EntityUtils.tweeningPosition(back, position2.x, position2.y, i * 50 + 100 - position2.x, 320 - position2.y,
                            0.05f * i, 0.05f * i, 0.1f, 0.1f,TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                    EntityUtils.tweeningCard(back, card2.mScale, 1 - card2.mScale, i * 0.05f, 0.1f, TLenConstants.TWEENING1);

                    card.addToWorld();
                    back.addToWorld();
                    cardByValue.put(values.get(i), card);
                }
            } else if (index == 1) {
                /** Bài trên tay của người chơi bên phải */
                Entity backCard;
                // Other slots get six value-52 cards flying to that slot's pile 0.08 s apart:
                // right pile at (605, 185), opposite at (330, -10), left at (98, 185). Only the
                // first, made with delay -1, is kept in charCard; the rest carry delays from 0.58
                // to 0.9.
                for (int i = 0; i < 6; i++) {
                    float delay;
                    if (i == 0) {
                        delay = -1;
                    } else {
                        delay = 0.5f + 0.08f * i;
                    }
                    backCard = EntityFactory.createCard(world, 357f, 164f,
                            52, false, delay, 0.7f, CardComponent.Group.BAI_TREN_TAY);
                    PositionComponent position = backCard.getComponent(PositionComponent.class) ;
                    EntityUtils.tweeningPosition(backCard, position.x, position.y, 605 - position.x, 185 - position.y,
                            0.08f * i, 0.08f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                    backCard.addToWorld();
                    if (delay < 0) {
                        charCard[index] = backCard;
                    }
                }
                cardRemainLabel[index].setPosition(632f, 230f);
                cardRemainLabel[index].setVisible(true);
            } else if (index == 2) {
                /** Bài trên tay của người chơi phía trước */
                Entity backCard;
                // Opposite pile, with its counter placed at (358, 30).
                for (int i = 0; i < 6; i++) {
                    float delay;
                    if (i == 0) {
                        delay = -1;
                    } else {
                        delay = 0.5f + 0.08f * i;
                    }
                    backCard = EntityFactory.createCard(world, 357f, 164f,
                            52, false, delay, 0.7f, CardComponent.Group.BAI_TREN_TAY);
                    PositionComponent position = backCard.getComponent(PositionComponent.class) ;
                    EntityUtils.tweeningPosition(backCard, position.x, position.y, 330 - position.x, -10 - position.y,
                            0.08f * i, 0.08f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                    backCard.addToWorld();
                    if (delay < 0) {
                        charCard[index] = backCard;
                    }
                }
                cardRemainLabel[index].setPosition(358f, 30f);
                cardRemainLabel[index].setVisible(true);
            } else if (index == 3) {
                /** Bài trên tay của người chơi bên trái */
                Entity backCard;
                // Left pile, with its counter placed at (125, 230).
                for (int i = 0; i < 6; i++) {
                    float delay;
                    if (i == 0) {
                        delay = -1;
                    } else {
                        delay = 0.5f + 0.08f * i;
                    }
                    backCard = EntityFactory.createCard(world, 357f, 164f,
                            52, false, delay, 0.7f, CardComponent.Group.BAI_TREN_TAY);
                    PositionComponent position = backCard.getComponent(PositionComponent.class) ;
                    EntityUtils.tweeningPosition(backCard, position.x, position.y, 98 - position.x, 185 - position.y,
                            0.08f * i, 0.08f * i, 0.1f, 0.1f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                    backCard.addToWorld();
                    if (delay < 0) {
                        charCard[index] = backCard;
                    }
                }
                cardRemainLabel[index].setPosition(125f, 230f);
                cardRemainLabel[index].setVisible(true);
            }
        }
    }

    /**
     * Does nothing for a value not in the hand.
     */
    private void deleteCard(int value) {
        if (cardByValue.get(value) != null) {
            cardByValue.get(value).deleteFromWorld();
            cardByValue.remove(value);
        }
    }

    /**
     * Re-lays the hand in the given order at x = 100 + 50 * i and rebuilds cardRemainEntity from
     * only the values still held, so order and content stay in step. The card handler is
     * refreshed, and suggestions are redone on the local turn.
     */
    private void sortCard(List<Integer> values) {
        if (Config.SOUND) {
            sortCardSound.play();
        }
        cardRemainEntity.clear();
        Entity card;
        for (int i = 0; i < values.size(); i++) {
            card = cardByValue.get(values.get(i));
            if (card != null) {
                PositionComponent p = card.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(card, p.x, p.y, i * 50 + 100 - p.x, 0, 0, 0, 0.2f, 0.2f,
                        TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                cardRemainEntity.add(values.get(i));
            }
        }

        cardHandlerSystem.refresh();
        if (seat == turn) {
            showSuggestFight();
        }
    }

    /**
     * Animates a play into the player's row on the table and updates the counts. Existing table
     * cards are dimmed first, so the newest play stands out.
     */
    private void fightCard(List<Integer> cards, int seat) {
        Iterator<Map.Entry<Integer, Entity>> iterator = cardFight.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Entity> entry = iterator.next();
            CardComponent c = entry.getValue().getComponent(CardComponent.class);
            if (c != null)
                c.mBrightness = 0.5f;
        }
        if (Config.SOUND) {
            fightCardSound.play();
        }
        int index = (seat - caculateSeat + 4) % 4;

        if (index == 0) {
            // Local play: each card is re-created at its hand position, shrunk to 0.6 and slid
            // into the row, then its hand entity is deleted and its value removed. cards.get(i) is
            // an Integer, so List.remove(Object) removes by value, not by index.
            if (this.seat == seat) {
                for (int i = 0; i < cards.size(); i++) {
                    Entity e = cardByValue.get(cards.get(i));
                    if (e != null) {
                        PositionComponent p = e.getComponent(PositionComponent.class);
                        Entity en = EntityFactory.createCard(world, p.x, p.y, cards.get(i), false, -1, 1f, CardComponent.Group.BAI_DANH);
                        PositionComponent po = en.getComponent(PositionComponent.class);
                        CardComponent ca = en.getComponent(CardComponent.class);
                        EntityUtils.tweeningPosition(en, po.x, po.y, soBaiDanh[0] * 20 + 310 - po.x, 250f - po.y, 0f, 0f, 0.08f, 0.08f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                        EntityUtils.tweeningCard(en, ca.mScale, 0.6f - ca.mScale, 0, 0.08f, TLenConstants.TWEENING1);
                        deleteCard(cards.get(i));
                        en.addToWorld();
                        cardFight.put(cards.get(i), en);

                        soBaiDanh[0]++;
                        cardRemainEntity.remove(cards.get(i));
                    }
                }
            } else {
                // Slot 0 belongs to someone else only in a spectator's view. Their cards come from
                // the pile at (340, 425), and the counter shifts 10 px right once it drops to one
                // digit.
                cardRemain[index] -= cards.size();
                cardRemainLabel[index].setText("" + cardRemain[index]);
                if (cardRemain[index] < 10) {
                    cardRemainLabel[index].setPosition(368f, 425f);
                }
                for (int i = 0; i < cards.size(); i++) {
                    Entity e = EntityFactory.createCard(world, 340f, 425f, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                    PositionComponent p = e.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[0] * 20 + 310 - p.x, 250f - p.y, 0f, 0f, 0.08f, 0.08f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                    e.addToWorld();
                    cardFight.put(cards.get(i), e);
                    soBaiDanh[0]++;
                }
            }
        } else if (index == 1) {
            // Other slots: the counter drops by the play size and each card slides from the pile
            // into the row. Example: slot 3's third card ends at x = 2 * 20 + 180 = 220, y 195.
            cardRemain[index] -= cards.size();
            cardRemainLabel[index].setText("" + cardRemain[index]);
            if (cardRemain[index] < 10) {
                cardRemainLabel[index].setPosition(642f, 230f);
            }
            for (int i = 0; i < cards.size(); i++) {
                Entity e = EntityFactory.createCard(world, 630f, 195f, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[1] * 20 + 410 - p.x, 195f - p.y, 0f, 0f, 0.08f, 0.08f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                e.addToWorld();
                cardFight.put(cards.get(i), e);
                soBaiDanh[1]++;
            }
        } else if (index == 2) {
            cardRemain[index] -= cards.size();
            cardRemainLabel[index].setText("" + cardRemain[index]);
            if (cardRemain[index] < 10) {
                cardRemainLabel[index].setPosition(368f, 30f);
            }
            for (int i = 0; i < cards.size(); i++) {
                Entity e = EntityFactory.createCard(world, 340f, 0f, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[2] * 20 + 305 - p.x, 125f - p.y, 0f, 0f, 0.08f, 0.08f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                e.addToWorld();
                cardFight.put(cards.get(i), e);
                soBaiDanh[2]++;
            }
        } else if (index == 3) {
            cardRemain[index] -= cards.size();
            cardRemainLabel[index].setText("" + cardRemain[index]);
            if (cardRemain[index] < 10) {
                cardRemainLabel[index].setPosition(135f, 230f);
            }
            for (int i = 0; i < cards.size(); i++) {
                Entity e = EntityFactory.createCard(world, 95f, 195f, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, soBaiDanh[3] * 20 + 180 - p.x, 195f - p.y, 0f, 0f, 0.08f, 0.08f, TLenConstants.TWEENING1, TLenConstants.TWEENING1);
                e.addToWorld();
                cardFight.put(cards.get(i), e);
                soBaiDanh[3]++;
            }
        }
        // A slot that reaches 0 cards loses its counter and pile card, and the local player is
        // slid to x = VIRTUAL_WIDTH / 2 - 36.
        if (cardRemain[index] == 0) {
            cardRemainLabel[index].setVisible(false);
            if (charCard[index] != null) {
                charCard[index].deleteFromWorld();
                charCard[index] = null;
            }
            if (seat == this.seat) {
                PositionComponent p = users[seat].getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(users[seat], p.x, p.y, Game.VIRTUAL_WIDTH / 2 - 36 - p.x, 0, 0, 0, 0.08f, 0.08f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            }
        }
    }

    /**
     * Nothing changes when the new turn's seat has no user. Otherwise every timer is zeroed before
     * the new turn's timer starts, so only one runs at a time.
     */
    private void nextTurn(int newTurn, int canSkip) {
        danhButton.setColor(1, 1, 1, 0.2f);
        if (users[newTurn] != null) {
            for (int i = 0; i < 4; i++) {
                setTimerToPlayer(i, 0);
            }
            setTimerToPlayer(newTurn, playingDuration);
            turn = newTurn;
            // can_skip 1 means the local player must beat listFightCard, so skipping is allowed
            // and suggestionCard looks for an answer. Otherwise they lead, and the record of what
            // to beat is dropped.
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
     * Draws one player's result: clears their pile, counter and timer, sets their total, pops a
     * small rank badge by their slot, and floats the money change. For other players it also lays
     * out the cards they still hold. Sounds play only for the local seat.
     */
    private void showResult(int seat, long deltaMoney, long total_money, List<Integer> listCardRemain, int typeLost, int rank) {
        arrow.setVisible(false);
        int index = (seat - caculateSeat + 4) % 4;
        cardRemainLabel[index].setVisible(false);
        if (charCard[index] != null) {
            charCard[index].deleteFromWorld();
            charCard[index] = null;
        }
        setTimerToPlayer(seat, 0);
        setMoneyToPlayer(seat, total_money);
        float x = 0f;
        float y = 0f;
        String name = "";
        // Badge positions per slot. Slot 0 differs for a seated local player, whose avatar sits in
        // the corner.
        if (index == 0) {
            if (this.seat == caculateSeat) {
                x = -29;
                y = 370f;
            } else {
                x = 391;
                y = 380f;
            }
        } else if (index == 1) {
            x = 671f;
            y = 220f;
        } else if (index == 2) {
            x = 391;
            y = 20f;
        } else if (index == 3) {
            x = -19f;
            y = 220f;
        }
        // The badge name depends only on rank; the money sign picks the sound. A gain plays the
        // win sound, ranks 1 to 3 without a gain the lost sound, and ranks -1 and -2 the lowest
        // sound.
        if (deltaMoney > 0) {
            if (Config.SOUND && seat == this.seat) {
                winGame.play();
            }
            if (rank == 1) {
                name = "first_small";
            } else if (rank == 2) {
                name = "second_small";
            } else if (rank == 3) {
                name = "third_small";
            } else if (rank == -1) {
                name = "lowest_small";
            } else if (rank == -2) {
                name = "thuacong_small";
            }
        } else if (deltaMoney <= 0) {
            if (rank == 1) {
                name = "first_small";
                if (Config.SOUND && seat == this.seat) {
                    lostGame.play();
                }
            } else if (rank == 2) {
                name = "second_small";
                if (Config.SOUND && seat == this.seat) {
                    lostGame.play();
                }
            } else if (rank == 3) {
                name = "third_small";
                if (Config.SOUND && seat == this.seat) {
                    lostGame.play();
                }
            } else if (rank == -1) {
                if (Config.SOUND && seat == this.seat) {
                    lowestSound.play();
                }
                name = "lowest_small";
            } else if (rank == -2) {
                if (Config.SOUND && seat == this.seat) {
                    lowestSound.play();
                }
                name = "thuacong_small";
            }
        }
        // The wider rank -2 badge is shifted 35 px right.
        if (rank == -2)
            x += 35f;
        // Players who lost money are dimmed to 0.2 brightness; resetUI restores 1.
        if (users[seat] != null && deltaMoney < 0) {
            users[seat].getComponent(BrightnessComponent.class).value = 0.2f;
        }

        Entity e = EntityFactory.createAnimation(world, x, y, name, 1, AnimationComponent.Type.NORMAL,
                AnimationComponent.Layer.ACTOR_3, 1, 5);
        AnimationComponent animation = e.getComponent(AnimationComponent.class);
        animation.mScale = 0;
        EntityUtils.tweeningAnimation(e, animation.mScale, 0.9f, 0, 1f, EasingComponent.Type.EaseOutElastic);
        e.addToWorld();
        result.add(e);

        String value;
        if (deltaMoney > 0) {
            value = "+" + String.valueOf(deltaMoney);
        } else {
            value = String.valueOf(deltaMoney);
        }
        if (deltaMoney != 0)
            createNumberResult(index, deltaMoney, value);
        int width = 0;
        int height = 0;

        // The local seated player also gets a large centred banner over a light or dark backing.
        // width and height centre it: for example, 192 x 60 is placed at VIRTUAL_WIDTH / 2 - 96.
        if (index == 0 && this.seat == caculateSeat) {
            if (rank == 1) {
                name = "first";
                width = 192;
                height = 60;
            } else if (rank == 2) {
                name = "second";
                width = 192;
                height = 60;
            } else if (rank == 3) {
                name = "third";
                width = 192;
                height = 60;
            } else if (rank == -1) {
                name = "lowest";
                width = 192;
                height = 60;
            } else if (rank == -2) {
                name = "thuacong_big";
                width = 356;
                height = 71;
            }
            Entity bigEntity = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - width / 2, Game.VIRTUAL_HEIGHT / 2 - height / 2, name, 1, AnimationComponent.Type.NORMAL,
                    AnimationComponent.Layer.ACTOR_3, 1, 3);
            AnimationComponent bigAnimation = bigEntity.getComponent(AnimationComponent.class);
            bigAnimation.mScale = 0;
            EntityUtils.tweeningAnimation(bigEntity, bigAnimation.mScale, 1f, 0, 1f, EasingComponent.Type.EaseOutElastic);
            bigEntity.addToWorld();
            result.add(bigEntity);

            Entity backEntity = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 88, Game.VIRTUAL_HEIGHT / 2 - 88, (deltaMoney > 0) ? "light_back" : "dark_back", 1, AnimationComponent.Type.NORMAL,
                    AnimationComponent.Layer.ACTOR_1, 1, 3);
            AnimationComponent backAnimation = backEntity.getComponent(AnimationComponent.class);
            backAnimation.mScale = 0;
            EntityUtils.tweeningAnimation(backEntity, backAnimation.mScale, 1f, 0, 1f, EasingComponent.Type.EaseOutElastic);
            backEntity.addToWorld();
        }

        // show the remaining cards of the other players
        if (seat != this.seat) {
            if (index == 0) {
                for (int i = 0; i < listCardRemain.size(); i++) {
                    Entity c = EntityFactory.createCard(world, 340f, 425f, listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
                    PositionComponent p = c.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 5 - i * 20 - p.x, 425f - p.y - 37, 0f, 0f, 0.1f, 0.1f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    EntityUtils.tweeningPosition(users[seat], p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 80 - p.x, 0f, 0f, 0f, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    c.addToWorld();
                }
            } else if (index == 1) {
                // Side slots stack cards vertically, centred for the hand size: y = 25 * i + (13 -
                // n) * 20 / 2 + 50. With n = 5 the column starts at 80 + 50 = 130 and steps 25.
                for (int i = 0; i < listCardRemain.size(); i++) {
                    Entity c = EntityFactory.createCard(world, 650f, 180f, listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
                    PositionComponent p = c.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(c, p.x, p.y, 630 - p.x, i * 25 + ((13 - listCardRemain.size()) * 20 / 2 + 50 - p.y), 0f, 0f, 0.1f, 0.1f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    c.addToWorld();
                }
            } else if (index == 2) {
                for (int i = 0; i < listCardRemain.size(); i++) {
                    Entity c = EntityFactory.createCard(world, 340f, 5f, listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
                    PositionComponent p = c.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 5 - i * 20 - p.x, -4 - p.y, 0f, 0f, 0.1f, 0.1f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    EntityUtils.tweeningPosition(users[seat], p.x, p.y, Game.VIRTUAL_WIDTH / 2 + 80 - p.x, 0f, 0f, 0f, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    c.addToWorld();
                }
            } else if (index == 3) {
                for (int i = 0; i < listCardRemain.size(); i++) {
                    Entity c = EntityFactory.createCard(world, 60f, 180f, listCardRemain.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
                    PositionComponent p = c.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(c, p.x, p.y, 90f - p.x, i * 25 + ((13 - listCardRemain.size()) * 20 / 2 + 50 - p.y), 0f, 0f, 0.1f, 0.1f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    c.addToWorld();
                }
            }
        }

    }

    /**
     * Same flow as showResult, for an instant win. finish_type picks the winner's badge, and every
     * loser gets the same loss badge.
     */
    private void showResultSpecial(int seat, long deltaMoney, long total_money, int type) {
        arrow.setVisible(false);
        int index = (seat - caculateSeat + 4) % 4;
        cardRemainLabel[index].setVisible(false);
        if (charCard[index] != null) {
            charCard[index].deleteFromWorld();
            charCard[index] = null;
        }
        setTimerToPlayer(seat, 0);
        setMoneyToPlayer(seat, total_money);
        if (users[seat] != null && deltaMoney < 0) {
            users[seat].getComponent(BrightnessComponent.class).value = 0.2f;
        }
        float x = 0f;
        float y = 0f;
        String name = "";
        if (index == 0) {
            if (this.seat == caculateSeat) {
                x = -4;
            } else {
                x = 416;
            }
            y = 370;
        } else if (index == 1) {
            x = 696f;
            y = 205f;
        } else if (index == 2) {
            x = 416f;
            y = 20f;
        } else if (index == 3) {
            x = 6f;
            y = 205f;
        }
        if (deltaMoney > 0) {
            if (Config.SOUND && seat == this.seat) {
                winGame.play();
            }
            // Types 3 and 6 share a badge; an unlisted type with a gain leaves the name empty.
            if (type == 3 || type == 6) {
                name = "tuquy_small";
            } else if (type == 2) {
                name = "5doithong_small";
            } else if (type == 4) {
                name = "3doithong_small";
            } else if (type == 5) {
                name = "6_doi_small";
            } else if (type == 1) {
                name = "sanhrong_small";
            } else if (type == 7) {
                name = "cung_mau";
            }
        } else if (deltaMoney < 0) {
            if (Config.SOUND && seat == this.seat) {
                lowestSound.play();
            }
            name = "thuatrang_small";
        }

        // The loss badge sits 10 px right and every other badge 20 px lower than the slot's base
        // point.
        Entity e = EntityFactory.createAnimation(world, x + ((name.equals("thuatrang_small")) ? 10 : 0), y - ((!name.equals("thuatrang_small")) ? 20 : 0), name, 1, AnimationComponent.Type.NORMAL,
                AnimationComponent.Layer.ACTOR_3, 1, 4);
        AnimationComponent animation = e.getComponent(AnimationComponent.class);
        animation.mScale = 0;
        EntityUtils.tweeningAnimation(e, animation.mScale, 0.9f, 0, 1f, EasingComponent.Type.EaseOutElastic);
        e.addToWorld();
        result.add(e);

        String value;
        if (deltaMoney > 0) {
            value = "+" + String.valueOf(deltaMoney);
        } else {
            value = String.valueOf(deltaMoney);
        }
        if (deltaMoney != 0)
            createNumberResult(index, deltaMoney, value);

        if (index == 0 && this.seat == caculateSeat) {
            if (deltaMoney > 0) {
                if (type == 3 || type == 6) {
                    name = "tuquy_big";
                } else if (type == 2) {
                    name = "5doithong_big";
                } else if (type == 4) {
                    name = "3doithong_big";
                } else if (type == 5) {
                    name = "6_doi";
                } else if (type == 1) {
                    name = "sanhrong_big";
                } else if (type == 7) {
                    name = "cung_mau_small";
                }
            } else {
                name = "thuatrang_big";
            }
            Entity bigEntity = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 175, Game.VIRTUAL_HEIGHT / 2 - 100, name, 1, AnimationComponent.Type.NORMAL,
                    AnimationComponent.Layer.ACTOR_3, 1, 4);
            AnimationComponent bigAnimation = bigEntity.getComponent(AnimationComponent.class);
            bigAnimation.mScale = 0;
            EntityUtils.tweeningAnimation(bigEntity, bigAnimation.mScale, 1f, 0, 1f, EasingComponent.Type.EaseOutElastic);
            bigEntity.addToWorld();
            result.add(bigEntity);

            Entity backEntity = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 175 + 87, Game.VIRTUAL_HEIGHT / 2 - 100 - 45, (deltaMoney > 0) ? "light_back" : "dark_back", 1, AnimationComponent.Type.NORMAL,
                    AnimationComponent.Layer.ACTOR_1, 1, 4);
            AnimationComponent backAnimation = backEntity.getComponent(AnimationComponent.class);
            backAnimation.mScale = 0;
            EntityUtils.tweeningAnimation(backEntity, backAnimation.mScale, 1f, 0, 1f, EasingComponent.Type.EaseOutElastic);
            backEntity.addToWorld();
        }
    }

    /**
     * Lays the winning set in a centred row at y 220 with x = VIRTUAL_WIDTH / 2 - 20 * n + 35 * i,
     * so four cards start 80 px left of centre and step 35 px. Each grows from scale 0 over 0.2 s.
     */
    private void showSpecialCard(List<Integer> specialCard) {
        for (int i = 0; i < specialCard.size(); i++) {
            Entity c = EntityFactory.createCard(world, 357f, 164f, specialCard.get(i), false, -1, 0.7f, CardComponent.Group.BAI_DANH);
            PositionComponent p = c.getComponent(PositionComponent.class);
            CardComponent card = c.getComponent(CardComponent.class);
            card.mScale = 0;
            EntityUtils.tweeningPosition(c, p.x, p.y, Game.VIRTUAL_WIDTH / 2 - specialCard.size() * 20 + i * 35 - p.x, 220 - p.y, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
            EntityUtils.tweeningCard(c, card.mScale, 1 - card.mScale, 0, 0.2f, TLenConstants.TWEENING1);
            c.addToWorld();
        }
    }

	/**
	 * Floats a money change by the player's slot: gains use the yellow digits, anything else the
	 * dark ones. Amounts of 1000 or more in absolute value are anchored to a screen edge with left
	 * or right justification so long strings stay on screen; smaller ones are centred.
	 */
	private void createNumberResult(int index, long money, String name) {

		String imageSplit = "yellow_number";
		if (money > 0) {
			imageSplit = "yellow_number";
		} else {
			imageSplit = "dark_number";
		}
		if (index == 0) {
			Entity id;
			// In slot 0, a seated local player's number sits by the corner avatar, while a
			// spectator's slot-0 number is centred at x 480.
			if (seat == caculateSeat) {
				if (Math.abs(money) < 1000) {
					id = EntityFactory.createNumbers(world, 46, 240 + 180, 3, name, imageSplit,
							NumberComponent.Justification.CENTER);
				} else {
					id = EntityFactory.createNumbers(world, 10, 240 + 180, 3, name, imageSplit,
							NumberComponent.Justification.LEFT);
				}
			} else {
				id = EntityFactory.createNumbers(world, 480, 240 + 180, 3, name, imageSplit,
						NumberComponent.Justification.CENTER);
			}

			final PositionComponent position = id.getComponent(PositionComponent.class);
			if (position != null) {
				if (id != null) {
					// Moves 90 px down over 0.2 s; slot 2 moves +55 instead.
					EntityUtils.tweeningPosition(id, position.x, position.y, // start pos
							0, -90f, // end pos
							0, 0, 0.2f, 0.2f, // duration
							EasingComponent.Type.Linear, EasingComponent.Type.Linear);
					EntityUtils.tweeningNumbers(id, 1, -1, 2, 0.5f, EasingComponent.Type.Linear);
					id.addToWorld();
				}
			}

		} else if (index == 1) {
			Entity id;
			if (Math.abs(money) < 1000) {
				id = EntityFactory.createNumbers(world, 746, 240, 3, name, imageSplit,
						NumberComponent.Justification.CENTER);
			} else {
				id = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 3, name, imageSplit,
						NumberComponent.Justification.RIGHT);
			}
			final PositionComponent position = id.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition(id, position.x, position.y, // start pos
					0, -90f, // end pos
					0, 0, 0.2f, 0.2f, // duration
					EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningNumbers(id, 1, -1, 2, 0.5f, EasingComponent.Type.Linear);
			id.addToWorld();
		} else if (index == 2) {
			Entity id = EntityFactory.createNumbers(world, 480, 43, 3, name, imageSplit,
					NumberComponent.Justification.CENTER);

			final PositionComponent position1 = id.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition(id, position1.x, position1.y, // start
																		// pos
					0, 55, // end pos
					0, 0, 0.2f, 0.2f, // duration
					EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningNumbers(id, 1, -1, 2, 0.5f, EasingComponent.Type.Linear);
			id.addToWorld();

		} else if (index == 3) {
			Entity id;
			if (Math.abs(money) < 1000) {
				id = EntityFactory.createNumbers(world, 56, 240, 3, name, imageSplit,
						NumberComponent.Justification.CENTER);
			} else {
				id = EntityFactory.createNumbers(world, 10, 240, 3, name, imageSplit, NumberComponent.Justification.LEFT);
			}

			final PositionComponent position1 = id.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition(id, position1.x, position1.y, // start
																		// pos
					0, -90, // end pos
					0, 0, 0.2f, 0.2f, // duration
					EasingComponent.Type.Linear, EasingComponent.Type.Linear);
			EntityUtils.tweeningNumbers(id, 1, -1, 2, 0.5f, EasingComponent.Type.Linear);
			id.addToWorld();

		}
	}

	/**
	 * Finds a combination in the local hand that beats cardsFight and stores it in resultSuggest.
	 * The case is chosen by the size of the play. On equal rank, a smaller value / 13 counts as
	 * stronger here, matching quickSelectCard's choice of the larger quotient as its weakest
	 * single.
	 */
	private void suggestionCard(List<Integer> cardsFight) {
		List<Integer> resultSuggets = new ArrayList<Integer>();
		List<Integer> temp = null;
		// 77 marks that no candidate card has been found yet
		int tempResult = 77;
		switch (cardsFight.size()) {
		case 1:
			// A single card of rank 0 is met by the first hand card that is rank 0 with a smaller
			// quotient, or by any rank 1 card; && binds before ||.
			switch (cardsFight.get(0) % 13) {

			case 0:
				for (int i = 0; i < cardRemainEntity.size(); i++) {
					if (cardRemainEntity.get(i) % 13 == 0
							&& cardRemainEntity.get(i) / 13 < cardsFight.get(0) / 13
							|| cardRemainEntity.get(i) % 13 == 1) {
						resultSuggets.add(cardRemainEntity.get(i));
						break;
					}

				}
				break;
			// A single rank-1 card is met by a four of a rank, then three consecutive pairs, then
			// a rank-1 card with a smaller quotient.
			case 1:
				temp = checkTuquy(-1, false);
				if (temp != null) {
					resultSuggets.addAll(temp);
				} else {
					temp = checkDoiThong(3, 2, -1);
					if (temp != null) {
						resultSuggets.addAll(temp);
					} else {
						for (int i = 0; i < cardRemainEntity.size(); i++) {
							if (cardRemainEntity.get(i) % 13 == 1
									&& cardRemainEntity.get(i) / 13 < cardsFight.get(0) / 13) {
								resultSuggets.add(cardRemainEntity.get(i));
								break;
							}

						}
					}
				}
				break;
			// Any other single: keeps the weakest card that beats it. Same rank with a smaller
			// quotient replaces any pick; a higher rank replaces none yet, rank 0 or 1, or a
			// higher rank; rank 0 replaces none or rank 1; rank 1 only fills an empty pick.
			// Against 18 (rank 5, quotient 1) with hand 5, 7, 14, the result is 5.
			default:
				for (int i = 0; i < cardRemainEntity.size(); i++) {

					if (cardRemainEntity.get(i) % 13 == 1) {
						if (tempResult == 77) {
							tempResult = cardRemainEntity.get(i);
						}
					} else if (cardRemainEntity.get(i) % 13 == 0) {
						if ((tempResult == 77) || (tempResult % 13 == 1)) {
							tempResult = cardRemainEntity.get(i);
						}
					} else if (cardRemainEntity.get(i) % 13 == cardsFight.get(0) % 13) {
						if (cardRemainEntity.get(i) / 13 < cardsFight.get(0) / 13) {
							tempResult = cardRemainEntity.get(i);
						}
					} else if (cardRemainEntity.get(i) % 13 > cardsFight.get(0) % 13) {
						if (tempResult == 77)
							tempResult = cardRemainEntity.get(i);
						else if ((tempResult % 13 == 0) || (tempResult % 13 == 1)) {
							tempResult = cardRemainEntity.get(i);
						} else if (tempResult % 13 > cardRemainEntity.get(i) % 13) {
							tempResult = cardRemainEntity.get(i);
						}
					}

				}
				if (tempResult != 77) {
					resultSuggets.add(tempResult);
				}
				break;
			}
			break;
		// A rank-1 pair is answered by a rank-1 pair that checkDoi accepts, then a four, then
		// three consecutive pairs; other pairs by what checkDoi finds for that rank.
		case 2:
			switch (cardsFight.get(0) % 13) {
			case 1:
				temp = checkDoi(1);
				if (temp != null) {
					resultSuggets.addAll(temp);
				} else {
					temp = checkTuquy(-1, false);
					if (temp != null) {
						resultSuggets.addAll(temp);
					} else {
						temp = checkDoiThong(3, 2, -1);
						if (temp != null) {
							resultSuggets.addAll(temp);

						}
					}
				}
				break;

			default:
				temp = checkDoi(cardsFight.get(0) % 13);
				if (temp != null)
					resultSuggets.addAll(temp);
				break;
			}

			break;
		// Three cards: a triple if the first two ranks match; otherwise a three-card run, with
		// maxCard and the quotient tiebreak taken from the third card.
		case 3:
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
				temp = checkVenh3(cardsFight.get(0) % 13);
				if (temp != null)
					resultSuggets.addAll(temp);
			} else {
				temp = checkDay(3, cardsFight.get(0) % 13, cardsFight.get(2) % 13, cardsFight.get(2) / 13);
				if (temp != null)
					resultSuggets.addAll(temp);
			}
			break;
		// Four cards: a higher four, else four consecutive pairs; a four-card run is answered by a
		// longer-topped run of four.
		case 4:
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
				temp = checkTuquy(cardsFight.get(0) % 13, false);
				if (temp != null) {
					resultSuggets.addAll(temp);
				} else {
					temp = checkDoiThong(4, 2, -1);
					if (temp != null)
						resultSuggets.addAll(temp);
				}
			} else {
				temp = checkDay(4, cardsFight.get(0) % 13, cardsFight.get(3) % 13, cardsFight.get(3) / 13);
				if (temp != null)
					resultSuggets.addAll(temp);
			}
			break;
		// Six cards: three consecutive pairs are met by a four, by higher pairs, or by four pairs;
		// otherwise by a run of six.
		case 6:
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
				temp = checkTuquy(-1, false);
				if (temp != null) {
					resultSuggets.addAll(temp);
				} else {
					temp = checkDoiThong(3, cardsFight.get(0) % 13, cardsFight.get(5) / 13);
					if (temp != null) {
						resultSuggets.addAll(temp);
					} else {
						temp = checkDoiThong(4, 2, -1);
						if (temp != null)
							resultSuggets.addAll(temp);
					}
				}
			} else {
				temp = checkDay(6, cardsFight.get(0) % 13, cardsFight.get(5) % 13, cardsFight.get(5) / 13);
				if (temp != null)
					resultSuggets.addAll(temp);
			}
			break;
		// Eight cards: four consecutive pairs, else a run of eight; both paths fall back to
		// checkDay.
		case 8:
			if (cardsFight.get(0) % 13 == cardsFight.get(1) % 13) {
				temp = checkDoiThong(4, cardsFight.get(0) % 13, cardsFight.get(7) / 13);
				if (temp != null) {
					resultSuggets.addAll(temp);
				} else {
					temp = checkDay(8, cardsFight.get(0) % 13, cardsFight.get(7) % 13, cardsFight.get(7) / 13);
					if (temp != null)
						resultSuggets.addAll(temp);
				}
			} else {
				temp = checkDay(8, cardsFight.get(0) % 13, cardsFight.get(7) % 13, cardsFight.get(7) / 13);
				if (temp != null)
					resultSuggets.addAll(temp);
			}
			break;
		// Other lengths are runs of the same length, compared on the last card.
		default:
			if (cardsFight.size() > 0) {
				temp = checkDay(cardsFight.size(), cardsFight.get(0) % 13,
						cardsFight.get(cardsFight.size() - 1) % 13, cardsFight.get(cardsFight.size() - 1) / 13);
				if (temp != null)
					resultSuggets.addAll(temp);
			}
			break;
		}
		// A hit replaces resultSuggest. A miss keeps the previous suggestion and starts the arrow
		// bouncing 10 px up and back every 0.5 s at (65, 405).
		if (resultSuggets != null && resultSuggets.size() > 0) {
			resultSuggest.clear();
			resultSuggest.addAll(resultSuggets);
		} else {
			arrow.setVisible(true);
			arrow.setPosition(65f, 405f);
			arrow.clearActions();
			arrow.addAction(Actions.forever(Actions.sequence(
					Actions.moveTo(arrow.getX(), arrow.getY() + 10.0f, 0.15f), Actions.delay(0.1f),
					Actions.moveTo(arrow.getX(), arrow.getY(), 0.15f), Actions.delay(0.1f))));
		}
		// The reply-mode observer is installed whether or not a suggestion was found.
		showSuggest();
	}

	/**
	 * Finds four cards of one rank. For each position it counts same-rank cards after it, so a
	 * four is found at the first card of that rank in hand order. mask -1 takes the first four;
	 * with isEqual false the rank must be 1, 0 or above mask; with isEqual true it must equal
	 * mask. Returns null when none qualifies.
	 */
	private List<Integer> checkTuquy(int mask, boolean isEqual) {
		List<Integer> result = new ArrayList<Integer>();
		if (cardRemainEntity.size() >= 4) {
			for (int i = 0; i < cardRemainEntity.size() - 1; i++) {
				if (result != null && result.size() > 0) {
					result.clear();
				}
				int countTuQuy = 1;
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
							if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0
									|| cardRemainEntity.get(i) % 13 > mask) {
								for (int j = i + 1; j < cardRemainEntity.size(); j++) {
									if (cardRemainEntity.get(i) % 13 == cardRemainEntity.get(j) % 13) {
										result.add(cardRemainEntity.get(j));
									}
								}
								return result;
							}
						} else if (isEqual) {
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
	 * Builds count consecutive pairs from the sorted hand. A start card has rank between minCard
	 * and 11, rank 1 excluded. One sweep then adds, in turn, a same-rank card with another
	 * quotient and a card of the next rank, with rank 0 following 12. Example: count 3, minCard 2,
	 * hand 3, 16, 4, 17, 5, 18 yields all six.
	 */
	private List<Integer> checkDoiThong(int count, int minCard, int chat) {
		List<Integer> result = new ArrayList<Integer>();
		if (cardRemainEntity.size() >= count * 2) {
			for (int i = 0; i < cardRemainEntity.size(); i++) {
				if (cardRemainEntity.get(i) % 13 != 1 && cardRemainEntity.get(i) % 13 >= minCard) {
					if (result != null && result.size() > 0) {
						result.clear();
					}
					if (cardRemainEntity.get(i) % 13 <= 11) {
						result.add(cardRemainEntity.get(i));
						for (int j = 0; j < cardRemainEntity.size(); j++) {
							if (result.size() % 2 == 1) {
								if (cardRemainEntity.get(j) % 13 == result.get(result.size() - 1) % 13) {
									if (cardRemainEntity.get(j) / 13 != result.get(result.size() - 1) / 13) {
										result.add(cardRemainEntity.get(j));
									}
								}
							} else {
								if ((cardRemainEntity.get(j) % 13 == 0 && result.get(result.size() - 1) % 13 == 12)
										|| (cardRemainEntity.get(j) % 13 - 1 == result.get(result.size() - 1) % 13)) {
									result.add(cardRemainEntity.get(j));
								}
							}
							// When the run starts at minCard itself, one of its top two cards
							// needs quotient 0 unless chat is -1. A run starting higher returns
							// without that test.
							if (result.size() == count * 2) {
								if (result.get(0) % 13 == minCard) {
									if (result.get(result.size() - 1) / 13 == 0 || result.get(result.size() - 2) / 13 == 0
											|| chat == -1) {
										return result;
									}
								} else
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
	 * Three of a rank above mask. mask 1 has no answer, mask 0 accepts only rank 1, and other
	 * masks accept ranks 1, 0 or above mask. The first qualifying rank holding three cards wins.
	 */
	private List<Integer> checkVenh3(int mask) {
		List<Integer> result = new ArrayList<Integer>();
		if (cardRemainEntity.size() >= 3) {
			for (int i = 0; i < cardRemainEntity.size(); i++) {
				if (result.size() > 0) {
					result.clear();
				}
				if (mask == 1) {
					return null;
				} else if (mask == 0) {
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
				} else if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0
						|| cardRemainEntity.get(i) % 13 > mask) {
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
		return null;
	}

	/**
	 * A pair that beats a pair of rank mask. An equal rank needs one card with quotient 0; against
	 * mask 0 only rank 1 answers; otherwise ranks 0, 1 or above mask do. Example: mask 7 with hand
	 * cards 7 and 20 (both rank 7, quotients 0 and 1) returns [7, 20].
	 */
	private List<Integer> checkDoi(int mask) {
		List<Integer> result = new ArrayList<Integer>();
		if (cardRemainEntity.size() >= 2) {
			for (int i = 0; i < cardRemainEntity.size() - 1; i++) {
				if (cardRemainEntity.get(i) % 13 == 1 || cardRemainEntity.get(i) % 13 == 0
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
							} else if (mask == 0) {
								if (cardRemainEntity.get(i) % 13 == 1) {
									result.add(cardRemainEntity.get(j));
									return result;
								}
							} else if (mask != 1) {
								if (cardRemainEntity.get(i) % 13 == 0 || cardRemainEntity.get(i) % 13 == 1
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
	 * A run of length cards beating one from minCard to maxCard whose top quotient is chat. Each
	 * start of rank at least minCard is extended by sweeping the hand for the next rank, skipping
	 * rank 1 and letting rank 0 follow 12. At full length, a higher or rank-0 top wins; an equal
	 * top needs a smaller quotient, else it is dropped and the sweep continues.
	 */
	private List<Integer> checkDay(int length, int minCard, int maxCard, int chat) {
		List<Integer> result = new ArrayList<Integer>();
		if (cardRemainEntity.size() >= length) {
			for (int i = 0; i < cardRemainEntity.size(); i++) {
				if (result != null && result.size() > 0) {
					result.clear();
				}
				if (cardRemainEntity.get(i) % 13 >= minCard) {
					result.add(cardRemainEntity.get(i));
					for (int j = 0; j < cardRemainEntity.size(); j++) {
						if (cardRemainEntity.get(j) % 13 != 1) {
							if (i != j) {
								if (cardRemainEntity.get(j) % 13 == 0 && result.get(result.size() - 1) % 13 == 12) {
									result.add(cardRemainEntity.get(j));
								} else {
									if (result.get(result.size() - 1) % 13 + 1 == cardRemainEntity.get(j) % 13) {
										result.add(cardRemainEntity.get(j));
									}
								}
							}
							if (result.size() == length) {
								if (result.get(result.size() - 1) % 13 == maxCard) {
									if (result.get(result.size() - 1) / 13 < chat) {
										return result;
									} else {
										result.remove(result.size() - 1);
									}
								} else if (result.get(result.size() - 1) % 13 == 0
										|| result.get(result.size() - 1) % 13 > maxCard) {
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
	 * Reply-mode observer. When the selection lies entirely within resultSuggest, the whole
	 * suggestion is selected and then forgotten, so one tap on a suggested card picks the full
	 * combination; otherwise suggetsSelectedCard extends the selection. An empty selection also
	 * counts as inside, since 0 of 0 cards match.
	 */
	private void showSuggest() {
		if (cardObserver != null) {
			cardHandlerSystem.removeClickedObserver(cardObserver);
		}
		if (cardRemainEntity.size() > 0) {

			cardObserver = new SystemObserver() {

				@Override
				public void notify(Entity[] entities) {
					if (entities != null && entities.length > 0) {
						CardComponent card = entities[0].getComponent(CardComponent.class);
						TouchComponent touch = entities[0].getComponent(TouchComponent.class);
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
	 * Leading-mode observer: there is no stored suggestion, so each card click goes straight to
	 * suggetsSelectedCard.
	 */
	private void showSuggestFight() {

		if (cardObserver != null) {
			cardHandlerSystem.removeClickedObserver(cardObserver);// remove
																	// observer
																	// cũ
		}
		if (cardRemainEntity.size() > 0) {
			cardObserver = new SystemObserver() {

				@Override
				public void notify(Entity[] entities) {
					if (entities != null && entities.length > 0) {
						
						CardComponent card = entities[0].getComponent(CardComponent.class);
						TouchComponent touch = entities[0].getComponent(TouchComponent.class);
						if (card != null && touch.state == TouchComponent.State.CLICK) {							
							listCardSelected = cardHandlerSystem.getSelectedCards();
							suggetsSelectedCard(listCardSelected, card.mValue);
						}
					}
				}
			};
			
			cardHandlerSystem.registerClickedObserver(cardObserver);
		}
	}
	
	/**
	 * Extends the selection into consecutive pairs, one card per pass. Odd sizes look for the
	 * partner of the last card, even sizes for the next rank, and rank 1 is skipped. It returns at
	 * the first even size of 6 or more: 3, 16 grows through 4, 17, 5, 18 and returns six cards. A
	 * pass that adds nothing ends with null.
	 */
	private List<Integer> checkDoiThong(List<Integer> selectedCard) {

		List<Integer> result = new ArrayList<Integer>();
		for (int j = 0; j < selectedCard.size(); j++) {
			result.add(selectedCard.get(j));
		}
		result.size();
		// moi lan them duoc mot con thi quet lai tu dau
		boolean added = true;
		while (added) {
			added = false;
			for (int i = 0; i < cardRemainEntity.size(); i++) {

				if (cardRemainEntity.get(i) % 13 == 1) { // A bỏ qua
					continue;
				}

				if (result.size() % 2 == 1) {// đôi

					if (cardRemainEntity.get(i) % 13 == result.get(result.size() - 1)
							% 13
							&& (cardRemainEntity.get(i) / 13 != result
									.get(result.size() - 1) / 13)) {
						result.add(cardRemainEntity.get(i));
						added = true;
						break;
					}
				} else {// con ke tiep
					if ((cardRemainEntity.get(i) % 13 == 0
							&& result.get(result.size() - 1) % 13 == 12)
							|| (cardRemainEntity.get(i) % 13 - 1 == result
									.get(result.size() - 1) % 13)) {
						result.add(cardRemainEntity.get(i));
						added = true;
						break;
					}
				}
			}
			if (result.size() >= 6 && result.size() % 2 == 0) {
				return result;
			}
		}
		return null;
	}
	
	
	/**
	 * Completes a triple from one or two selected cards, using other hand cards of the same rank.
	 * Returns null if the hand holds fewer than three of that rank.
	 */
	private List<Integer> checkVenh3(List<Integer> selectedCard) {

		List<Integer> result = new ArrayList<Integer>();
		for (int j = 0; j < selectedCard.size(); j++) {
			result.add(selectedCard.get(j));
		}
		if (selectedCard.size() == 1) {
			for (int i = 0; i < cardRemainEntity.size(); i++) {
				if (cardRemainEntity.get(i) % 13 == selectedCard.get(0) % 13) {
					if (cardRemainEntity.get(i) != selectedCard.get(0)) {
						result.add(cardRemainEntity.get(i));
					}
				}
				if (result.size() == 3) {
					return result;
				}
			}
		}
		if (selectedCard.size() == 2) {
			for (int i = 0; i < cardRemainEntity.size(); i++) {
				if (cardRemainEntity.get(i) % 13 == selectedCard.get(0) % 13) {
					if (cardRemainEntity.get(i) != selectedCard.get(0)
							&& cardRemainEntity.get(i) != selectedCard.get(1)) {
						result.add(cardRemainEntity.get(i));
						if (result.size() == 3) {
							return result;
						}
					}
				}
			}
		}

		return null;
	}
	
	//check selected card la doi
	private List<Integer> checkDoi(List<Integer> selectedCard) {
		
		//neu bai remain khac bai selected
		List<Integer> result = new ArrayList<Integer>();
		// Pairs the first selected card with the first hand card of the same rank but another
		// quotient; returns null if there is none.
		result.add(selectedCard.get(0));
		for (int i = 0; i < cardRemainEntity.size(); i++) {
			if (cardRemainEntity.get(i) % 13 == selectedCard.get(0) % 13
					&& (cardRemainEntity.get(i) / 13 != selectedCard.get(0) / 13)) {
				result.add(cardRemainEntity.get(i));
				return result;
			}
		}
		result = null;
		return result;
	}
	
	/**
	 * Grows the sorted selection into a run. length is the target size, or -1 for any run of at
	 * least 3. The selection must already step by one rank from card to card, or null comes back
	 * at once.
	 */
	private List<Integer> checkDay(List<Integer> selectedCard, int length, int cardNew) {
		List<Integer> result = new ArrayList<Integer>();
		List<Integer> list = sortListCard(selectedCard);
		for(int i = 0; i < list.size(); i++){
			result.add(list.get(i));
		}
		//Kiem tra tu nho den lon
		for (int i = 0; i < result.size() - 1; i++) {
			if (Math.abs(result.get(i) % 13 - result.get(i + 1) % 13) != 1) {
				return null;
			}
		}
		if (result.get(result.size() - 1) % 13 == 0
				&& ((result.size() >= 3 && length == -1) || result.size() == length)) {
			return result;
		} else if (list.size() == 2 && length == 3
				&& Math.abs(result.get(0) % 13 - result.get(1) % 13) == 12) {
			for (int i = 0; i < cardRemainEntity.size(); i++) {
				if (cardRemainEntity.get(i) % 13 == 11) {
					result.add(cardRemainEntity.get(i));
					return result;
				}
			}
		}
		// Each hand card of a new rank (rank 1 excluded, rank 0 only after 12) is added if it
		// extends the run: downward when cardNew is the lowest selected card, upward when it is
		// the highest, either way otherwise. The list is re-sorted after each step and returned as
		// soon as it reaches length.
		for (int i = 0; i < cardRemainEntity.size(); i++) {
			if (cardRemainEntity.get(i) % 13 == result.get(result.size() - 1) % 13
					|| cardRemainEntity.get(i) % 13 == 1) {// Neu trong tay
															// nguoi choi co bai
															// trung voi cac con
															// trong mang thi bo
															// qua
				continue;
			} else {

				if (cardRemainEntity.get(i) % 13 == 0) {// Neu co A\
					if (result.get(result.size() - 1) % 13 == 12)// thi con
																	// truoc A la
																	// K
					{
						result.add(cardRemainEntity.get(i));
					}
				} else {
					// Lay con moi khac con dang co
					if (cardNew == result.get(0) && result.size() > 1) {
						if (result.get(0) % 13 - 1 == cardRemainEntity.get(i) % 13) {
							result.add(cardRemainEntity.get(i));
						}
					} else if (cardNew == result.get(result.size() - 1)
							&& result.size() > 1) {
						if (result.get(result.size() - 1) % 13 + 1 == cardRemainEntity
								.get(i) % 13) {
							result.add(cardRemainEntity.get(i));
						}
					} else if ((result.get(result.size() - 1) % 13 + 1 == cardRemainEntity
							.get(i) % 13 && cardRemainEntity.get(i) % 13 > result
								.get(0) % 13)
							|| (result.get(0) % 13 - 1 == cardRemainEntity.get(i) % 13 && cardRemainEntity
									.get(i) % 13 < result
									.get(result.size() - 1) % 13)) {
						result.add(cardRemainEntity.get(i));
					}
				}
				result = sortListCard(result);
				if (result.size() == length) {
					return result;
				}
			}
		}
		if (length == -1 && result.size() >= 3) {
			return result;
		}
		return null;
	}
		
	/**
	 * Judges whether the selection, after newCard was clicked, can still form a legal play against
	 * listFightCard. In a run of more than three that gained a duplicate rank at an end, the
	 * duplicate is dropped from the selection in place and true is returned.
	 */
	private boolean testSelectedCard(List<Integer> selectedCard, int newCard) {

		boolean check = false;
		int size = selectedCard.size();
		if (size > 1) {
			List<Integer> list = sortListCard(selectedCard);
			if (size > 3 && list.get(0) % 13 != list.get(size - 1) % 13) {
				if (size == 6 || size == 8) {
					List<Integer> checkDoiThong = checkDoiThong(size / 2,
							list.get(0) % 13, -1);
					if (checkDoiThong != null) {
						return true;
					}
				}
				for (int j = 0; j < size; j++) {
					if (newCard % 13 == list.get(j) % 13
							&& newCard != list.get(j)) {
						check = false;
						if (newCard % 13 == list.get(0) % 13
								&& list.get(size - 1) % 13 != list.get(size - 2)
										% 13) {
							check = true;
						} else if (newCard % 13 == list.get(size - 1) % 13
								&& (list.get(0) % 13 != list.get(1) % 13)) {
							check = true;
						} else if ((list.get(0) % 13 != list.get(1) % 13)
								&& (list.get(size - 1) % 13 != list
										.get(size - 2) % 13)) {
							check = true;
						}
						if (check) {
							List<Integer> temp = new ArrayList<Integer>();
							temp = cardHandlerSystem.getSelectedCards();
							list.remove(list.get(j));
							cardHandlerSystem.unselectCards(temp);
							cardHandlerSystem.selectCards(list);
							notSuggest = true;
							return true;
						}
					}
				}
			}

			// Size rules: two cards need equal or adjacent ranks (difference 1 or 12). Three cards
			// pass as a triple or a pair plus the next rank, and four as a four of a rank, with
			// allowances when the table holds rank-1 cards. Six or more are checked as a run of
			// pairs.
			switch (size) {
			case 2:
				return list.get(0) % 13 == list.get(1) % 13
						|| Math.abs(list.get(0) % 13 - list.get(1) % 13) == 1
						|| Math.abs(list.get(0) % 13 - list.get(1) % 13) == 12;
			case 3:
				if (listFightCard.size() == 1
						&& listFightCard.get(0) % 13 == 1
						&& list.get(0) % 13 == list.get(1) % 13
						&& list.get(2) % 13 == list.get(1) % 13) {
					return true;
				} else if (listFightCard.size() == 2
						&& listFightCard.get(0) % 13 == 1) {
					return true;
				} else if (listFightCard.size() < 3
						&& listFightCard.size() != 0) {
				} else {
					if (list.get(0) % 13 == list.get(1) % 13) {
						if (list.get(2) % 13 == list.get(1) % 13) {
							return true;
						} else if ((list.get(2) % 13 - 1 == list.get(1) % 13)
								&& list.get(2) % 13 != 1) {
							return true;
						}
					}
				}
				break;
			case 4:
				if (listFightCard.size() == 2 && listFightCard.get(0) % 13 == 1) {
					return true;
				} else if (listFightCard.size() == 1
						&& listFightCard.get(0) % 13 == 1
						&& list.get(0) % 13 == list.get(1) % 13
						&& list.get(2) % 13 == list.get(1) % 13
						&& list.get(2) % 13 == list.get(3) % 13) {
					return true;
				} else if (listFightCard.size() < 4
						&& listFightCard.size() != 0) {
				} else {
					if (list.get(0) % 13 == list.get(1) % 13
							&& list.get(2) % 13 == list.get(1) % 13
							&& list.get(2) % 13 == list.get(3) % 13) {
						return true;
					}
				}
				break;
			default:
				if (size >= 6) {
					if (listFightCard.size() == 2 && listFightCard.get(0) % 13 == 1) {
						return true;
					}// Kiem tra đôi thong
					if (size % 2 == 1) {
						if(list.get(1) %13 == list.get(2) %13){
							if(newCard % 13 == list.get(1) %13 - 1){
								return true;
							}
						}
						if(list.get(1) %13 == list.get(0) %13){
							if(newCard %13 == list.get(size - 2) %13 + 1){
								return true;
							}else if(newCard %13 == 0 && list.get(size - 2)%13 == 12){
								return true;
							}
						}

					} else {
						if (newCard % 13 == list.get(1) % 13
								|| newCard % 13 == list.get(size - 2) % 13) {
							return true;
						}
					}
				}
				break;
			}

			// Remaining cases are judged as a plain run: each rank one above the previous, with
			// rank 0 allowed on top only after 12.
			if (listFightCard.size() == 2 && listFightCard.get(0) % 13 == 1) {
				check = true;
			} else if (listFightCard.size() < size && listFightCard.size() != 0) {
				check = false;
			} else {
				if (list.get(size - 1) % 13 == 0) {
					if (list.get(size - 2) % 13 != 12) {// Theo J Q K A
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
		}else{			
			
			return true;
		}
		return check;
	}
	
	
	/**
	 * Completes the player's partial selection into a full combination and selects it. With a play
	 * on the table, the shape comes from listFightCard; when leading, it is guessed from the
	 * selection's size and ranks. A null result leaves the selection as it is.
	 */
	private void suggetsSelectedCard(List<Integer> selectedCard, int cardNew){
		
		List<Integer> resultSugest = new ArrayList<Integer>();//luu danh sach con bai goi y
		// sort from min to max
		List<Integer> list = sortListCard(selectedCard);
		int length = 0;		
		//chan
		if (listFightCard.size() > 0 && list.size() > 0) {
			// Responding: a single rank-1 card is answered by a four of the selected rank or, from
			// two selected cards, consecutive pairs. A pair is answered by completing a pair from
			// one card, and triples and fours by their own kind. Runs, and 6 or 8 cards, go to
			// checkDay or checkDoiThong.
			switch (listFightCard.size()) {
			case 1:		
				if (listFightCard.get(0) % 13 == 1) {					
					resultSugest = checkTuquy(list.get(0) % 13, true);
					if(resultSugest == null && list.size() == 2){
						resultSugest = checkDoiThong(list);
					}
				}
				break;
			case 2:
				if(list.size() == 1){
					resultSugest = checkDoi(list);
				}
				break;
			case 3:
				if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13) {
					resultSugest = checkVenh3(list);
				} else {
					if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13 - 1) {
						// lay ca con cu
						length = 3;
						resultSugest = checkDay(list, length, cardNew);
					}
				}
				break;
			case 4:
				if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13) {
					resultSugest = checkTuquy(listFightCard.get(0) % 13, true);
				} else {
					if (listFightCard.get(0) % 13 == listFightCard.get(1) % 13 - 1) {
						resultSugest = checkDay(list, 4, cardNew);
					}
				}
				break;
			case 6:
			case 8:
				if (list.size() == 2) {
					if (list.get(0) % 13 == list.get(1) % 13) {
						resultSugest = checkDoiThong(list);
					} else if (list.get(0) % 13 == list.get(1) % 13 - 1) {
						resultSugest = checkDay(list, listFightCard.size(),
								cardNew);
					}
				}
				break;
			default:
				resultSugest = checkDay(list, listFightCard.size(), cardNew);
				break;
			}
		
			// chu
		} else {
			// Leading: two cards of one rank become a triple, and two adjacent ranks (difference 1
			// or 12) a three-card run. Three cards become pairs, a four or a four-card run; seven
			// become eight; other sizes become a run one card longer. Example: selected ranks 5
			// and 6 ask checkDay for a run of three.
			if (list.size() > 1) {
				switch (list.size()) {
				case 2:
					if (list.get(0) % 13 == list.get(1) % 13) {//ven 3
						resultSugest = checkVenh3(list);
					} else if (Math.abs(list.get(0) % 13 - list.get(1) % 13) == 1 || Math.abs(list.get(0) % 13 - list.get(1) % 13) == 12) {
						resultSugest = checkDay(list, 3, cardNew);
					}
					break;
				case 3:
					if (list.get(0) % 13 == list.get(1) % 13 && list.get(1) % 13 == list.get(2) % 13 - 1) {								
						resultSugest = checkDoiThong(list);
					}
					else if (list.get(0) % 13 == list.get(1) % 13) {
						resultSugest = checkTuquy(list.get(0) % 13, true);
					} 
					else {
						List<Integer> list1 = sortListCard(list);
						if (list1.get(2) % 13 == list1.get(1) % 13 + 1) {
							resultSugest = checkDay(list1, 4, cardNew);
						}
					}
					break;
				case 7:
					if (list.get(0) % 13 == list.get(1) % 13 && list.get(1) % 13 == list.get(2) % 13 - 1) {								
						resultSugest = checkDoiThong(list);
					} 
					else {
						List<Integer> list1 = sortListCard(list);
						if (list1.get(2) % 13 == list1.get(1) % 13 + 1) {
							resultSugest = checkDay(list1, 8, cardNew);
						}
					}
					break;
				default:
					if (list.get(2) % 13 == list.get(1) % 13 + 1 && list.size() > 0) {
						resultSugest = checkDay(list, list.size() + 1, cardNew);
					}
					break;
				}
			}
		}
		if (resultSugest != null) {
			cardHandlerSystem.selectCards(resultSugest);
		}
	}
	
	/**
	 * Restores a player's in-match look without a deal animation. It moves them to the playing
	 * spot, sets the counter, removes the chair and, while cards remain, places one value-52 card
	 * on their pile. One-digit counts sit 10 px further right, for example 368 against 358 in slot
	 * 0.
	 */
	private void showPlayGame(int seat, int cardRemainOfSeat){
		int temp = (seat - caculateSeat + 4) % 4;
		movePlayerToPlayingSeat(seat);
		int posX = 0, posY = 0;
		cardRemain[temp] = cardRemainOfSeat;					
		cardRemainLabel[temp].setText("" + cardRemainOfSeat);
		
		if(seats[temp] != null){//ghe da ngoi
			seats[temp].deleteFromWorld();
			seats[temp] = null;
		}
		
		switch (temp) {
		case 0:
			if(cardRemainOfSeat < 10){
				cardRemainLabel[temp].setPosition(368, 425);
			}else{
				cardRemainLabel[temp].setPosition(358, 425);
			}
			posX = 330;
			posY = 375;
			break;
		case 1:
			// right
			if(cardRemainOfSeat < 10){
				cardRemainLabel[temp].setPosition(642, 230);
			}else{
				cardRemainLabel[temp].setPosition(632, 230);
			}
			posX = 605;
			posY = 185;
			break;
		case 2:
			if(cardRemainOfSeat < 10){
				cardRemainLabel[temp].setPosition(368, 30);
			}else{
				cardRemainLabel[temp].setPosition(358, 30);
			}
			posX = 330;
			posY = -10;
			break;
		case 3:
			// left							
			if(cardRemainOfSeat < 10){
				cardRemainLabel[temp].setPosition(135, 230);
			}else{
				cardRemainLabel[temp].setPosition(125, 230);
			}
			posX = 98;
			posY = 185;
			break;
		default:
			break;
		}
		if(cardRemainOfSeat > 0){
			cardRemainLabel[temp].setVisible(true);
			Entity e = EntityFactory.createCard(world, posX, posY, 52,false, 0, 0.7f, CardComponent.Group.BAI_TREN_TAY);
			e.addToWorld();
			charCard[temp] = e;
		}		
	}
	
	/**
	 * Shortens amounts of 1000 or more by dividing by 1000 per suffix K, M, B and trimming
	 * trailing zeros: 1500 gives '1.50' then '1.5K', 2000000 gives '2.00' then '2M', 1234 gives
	 * '1.23K'. Smaller and negative amounts print as they are. String.format follows the default
	 * locale, so the separator may be a comma.
	 */
	private String checkDisplayMoney(long money) {
		String result = "";
		if (money >= 1000) {
			String temp = null;
			double dMoney = money;
			do {
				dMoney = dMoney / 1000;
				if (temp == null) {
					temp = "K";
				} else if (temp.equals("K")) {
					temp = "M";
				} else if (temp.equals("M")) {
					temp = "B";
				}
			} while (dMoney >= 1000);
			result = String.format("%.2f", dMoney);
			if (result.endsWith("00")) {
				result = result.substring(0, result.length() - 3);
			} else if (result.endsWith("0")) {
				result = result.substring(0, result.length() - 1);
			}
			return result + temp;
		} else {
			return Long.toString(money);
		}
	}
	
	/**
	 * Toggles the options panel. At scale 0 it opens, with the stand-up button enabled only for a
	 * seated player; otherwise it closes. During a match, a toast first warns of the penalty,
	 * chosen by whether hand cards remain.
	 */
	@Override
	protected void onBackPressed() {

		if(iPlaying){
			if(cardRemainEntity.size() > 0){
				toast("Thoát ra khi ván chơi chưa kết thúc\n bạn sẽ bị tính thua cóng và mất 8 lần tiền cược của bàn!");
			}else{
				toast("Thoát vào thời điểm ván chơi chưa kết thúc\n bạn sẽ không được cộng tiền thắng ván này!");
			}
		}

		backOptionsTable.clearActions();
		if(backOptionsTable.getScaleX() == 0){
			
			if(seat == -1){
				standButton.setColor(1, 1, 1, 0.2f);
			}else{
				standButton.setColor(1, 1, 1, 1f);
			}
			
			backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(1,1,0.4f, Interpolation.swingOut), Actions.alpha(1,0.6f, Interpolation.fade)));
		}else{
			backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0,0,0.4f, Interpolation.swingIn), Actions.alpha(1,0.6f, Interpolation.fade)));
		}
	}
	
	/**
	 * Each message goes to two places. The preview line is stacked messageDistance above the last
	 * queued line, or at y 23 when the queue is empty: a second line starts at 53, outside the
	 * clip box, and one slide brings it to 23 while the head leaves. The board copy is wrapped to
	 * 490 px minus the sender's width.
	 */
	@Override
	protected synchronized void onChatHandle(final String sender,final String content) {
		if (messageQueue.size() > 0)
			messageQueue.add(new Message(sender, content, 580, messageQueue.lastElement().y + messageDistance));
		else
			messageQueue.add(new Message(sender, content, 580, 23));
		String alignedContent = Utils.alignString(content, 490 - font13.getBounds(sender).width, font13);
		newMessages.add(new Message(sender, alignedContent, 0, 0));
	}

	/**
	 * Clips the preview to a 165 x 35 box at (575, 10), converted to window pixels through the
	 * camera and viewport. The flushes before push and pop confine the scissor to these draws
	 * only.
	 */
	private void drawPreviewChat(SpriteBatch batch) {
		batch.flush();
		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle(575, 10, 165, 35);
		ScissorStack.calculateScissors(parent.getCamera(), parent.getViewPort().x, parent.getViewPort().y,
				parent.getViewPort().width, parent.getViewPort().height, batch.getTransformMatrix(), clipBounds, scissors);
		ScissorStack.pushScissors(scissors);
		for (int i = 0; i < messageQueue.size(); i++) {
			font13.setColor(2 / 255f, 202 / 255f, 176 / 255f, 1);
			TextBounds textBound = font13.getBounds(messageQueue.get(i).sender);
			font13.draw(batch, messageQueue.get(i).sender + ":", messageQueue.get(i).x, messageQueue.get(i).y);
			font13.setColor(Color.WHITE);
			font13.draw(batch, messageQueue.get(i).content, messageQueue.get(i).x + textBound.width + 5,
					messageQueue.get(i).y);
		}
		batch.flush();
		ScissorStack.popScissors();
	}

	private void createInfoTable() {
		LabelStyle textLabelStyle = new LabelStyle(font13, Color.WHITE);
		Label labelBan = new Label("Bàn " + Data.RoomTitle + ": " + checkDisplayMoney(table_fee), textLabelStyle);
		labelBan.setPosition(60, 10);
		backStage.addActor(labelBan);
	}
	
	/**
	 * Applies a mid-match money change: it sets the new total, plays the sound and floats the
	 * signed delta by the player's slot, as createNumberResult does. A zero delta changes the
	 * total without a number.
	 */
	private void updateMoney(int seat,long new_money,long deltaMoney){
		int i = (seat - caculateSeat + 4) % 4;
		
		if(Config.SOUND) chatQuanSound.play();
		if (seat != -1 && users[seat] != null) {
			setMoneyToPlayer(seat, new_money);
		}
		String strMoney;
		if (deltaMoney > 0) {
			strMoney = "+" + String.valueOf(deltaMoney);
		} else {
			strMoney = String.valueOf(deltaMoney);
		}
		String color;
		if (deltaMoney > 0) {
			color = "yellow_number";
		} else {
			color = "dark_number";
		}
		if (deltaMoney != 0) {
			if (i == 0) {
				Entity number;
				if (caculateSeat == this.seat) {
					number = EntityFactory.createNumbers(world, 46, 420, 3, strMoney, color,
							NumberComponent.Justification.CENTER);
					} else {
					number = EntityFactory.createNumbers(world, 480, 435, 3, strMoney, color,
							NumberComponent.Justification.CENTER);
				}
				PositionComponent p = number.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(number, p.x, p.y, 0, -90, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(number, 1, -1, 2, 0.5f, Type.Linear);
				number.addToWorld();
			} else if (i == 1) {
				Entity number;
				if (deltaMoney < 1000) {
					number = EntityFactory.createNumbers(world, 746, 240, 3, strMoney, color,
							NumberComponent.Justification.CENTER);
				} else {
					number = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 3, strMoney, color,
							NumberComponent.Justification.RIGHT);
					}
				PositionComponent p = number.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(number, p.x, p.y, 0, -90, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(number, 1, -1, 2, 0.5f, Type.Linear);
				number.addToWorld();
			} else if (i == 2) {
				Entity number = EntityFactory.createNumbers(world, 480, 43, 3, strMoney, color,
						NumberComponent.Justification.CENTER);
				PositionComponent p = number.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(number, p.x, p.y, 0, 55, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(number, 1, -1, 2, 0.5f, Type.Linear);
				number.addToWorld();
			} else if (i == 3) {
				Entity number;
				if (deltaMoney < 1000) {
					number = EntityFactory.createNumbers(world, 20 + 36, 240, 3, strMoney, color,
							NumberComponent.Justification.CENTER);
				} else {
					number = EntityFactory.createNumbers(world, 10, 240, 3, strMoney, color, NumberComponent.Justification.LEFT);
					}
				PositionComponent p = number.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(number, p.x, p.y, 0, -90, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
				EntityUtils.tweeningNumbers(number, 1, -1, 2, 0.5f, Type.Linear);
				number.addToWorld();
			}
		}
	}
	/**
	 * Takes a slot index. Chairs for slots 1 to 3 are rotated -90, 180 and 90 degrees toward the
	 * table, and a chair is made only when none exists in that slot.
	 */
	private void createSeat(int seat){
		if (seat == 0 && seats[0] == null) {
			seats[0] = EntityFactory.createSprite(world, 370, 400, "ghe", Layer.ACTORS_1,
					0);
			this.seats[0].addToWorld();

		} else if (seat == 1 && seats[1] == null) {
			seats[1] = EntityFactory.createSprite(world, 700, 215,
					"ghe", Layer.ACTORS_1, -90);
			this.seats[1].addToWorld();
		} else if (seat == 2 && seats[2] == null) {
			seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe", Layer.ACTORS_1,
					180);
			this.seats[2].addToWorld();

		} else if (seat == 3 && seats[3] == null) {
			this.seats[3] = EntityFactory.createSprite(world, 28, 215, "ghe", Layer.ACTORS_1, 90);
			this.seats[3].addToWorld();
		}
	}
	/**
	 * The buttons are created once per scene instance, guarded by the first entry. The positions
	 * set below are the unrotated ones, and setPositionSelectSeat moves them after a rotation.
	 */
	private void createButtonSelectSeat(boolean visible){
        TextureRegion seatDownRegion = loader.assignRegion("seatdown");
        if (selectSeatButton[0] == null) {

            for (int i = 0; i < 4; i++) {
                final int j = i;
                selectSeatButton[i] = new Button(new TextureRegionDrawable(seatDownRegion),new TextureRegionDrawable(seatDownRegion));
                selectSeatButton[i].addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // A click records the choice and hides all four buttons until the
                        // choose_seat reply re-shows them or seating goes ahead.
                        seatSelect = j;
                        ISFSObject obj = new SFSObject();
                        obj.putInt("seat", seatSelect);
                        connector.sendUDP("game.choose_seat", obj, false);
                        for (int k = 0; k < 4; k++) {
                            setOffSelectSeatButton(selectSeatButton[k]);
                        }
                    }
                });
                backStage.addActor(selectSeatButton[i]);
                selectSeatButton[i].setVisible(visible);
            }
        }

        selectSeatButton[0].setPosition(370, 400);
        selectSeatButton[1].setPosition(700, 215);
        selectSeatButton[2].setPosition(372, 11);
        selectSeatButton[3].setPosition(32, 215);
    }


	/**
	 * Alignment 1 centres the text. Labels start hidden at each slot's fixed spot, and
	 * showRankLabel repositions them by the player's avatar.
	 */
	private void createRankLabel(){
		LabelStyle rankLabelStyle = new LabelStyle(FontFactory.getFont18(), Color.BLACK);
		rankLabelStyle.background = new NinePatchDrawable(loader.assignPatch("white_patch"));
		for (int i = 0; i < 4; i++) {
			rankLabel[i] = new Label("", rankLabelStyle);
			rankLabel[i].setAlignment(1);
			rankLabel[i].setVisible(false);
			frontStage.addActor(rankLabel[i]);
		}
		rankLabel[0].setPosition(370, 365);
		rankLabel[1].setPosition(700, 180);
		rankLabel[2].setPosition(370, 83);
		rankLabel[3].setPosition(28, 180);
	}
	/**
	 * Picks a leading play from the hand in priority order: four consecutive pairs, three
	 * consecutive pairs, a run of three or more started from a card not of rank 1, a triple, a
	 * pair, then a single. Each finder is called twice, once to test and once to return. Returns
	 * null for an empty hand.
	 */
	private List<Integer> quickSelectCard() {
		List<Integer> quickResult = null;
		
		if (cardRemainEntity.size() > 0) {
			List<Integer> quickResult2 = new ArrayList<Integer>();
			if (checkDoiThong(4, 2, -1) != null)
				quickResult = checkDoiThong(4, 2, -1);
			else if (checkDoiThong(3, 2, -1) != null)
				quickResult = checkDoiThong(3, 2, -1);
			else {
				for (int i = 0; i < cardRemainEntity.size(); i++) {
					quickResult2.clear();
					quickResult2.add(cardRemainEntity.get(i));
					if (cardRemainEntity.get(i) % 13 != 1 && checkDay(quickResult2, -1, cardRemainEntity.get(i)) != null)
						return checkDay(quickResult2, -1, cardRemainEntity.get(i));
				}
				for (int i = 0; i < cardRemainEntity.size(); i++) {
					quickResult2.clear();
					quickResult2.add(cardRemainEntity.get(i));
					if (checkVenh3(quickResult2) != null)
						return checkVenh3(quickResult2);
				}
				for (int i = 0; i < cardRemainEntity.size(); i++) {
					quickResult2.clear();
					quickResult2.add(cardRemainEntity.get(i));
					if (checkDoi(quickResult2) != null)
						return checkDoi(quickResult2);
				}
				// 77 marks that no card has been picked yet
				int lowestCard = 77;
				// Single pick: starts from the first card. A rank-1 card replaces only a rank-1
				// pick with a smaller quotient, and rank 0 replaces only a rank-1 pick. Otherwise
				// a lower rank number, or an equal rank with a larger quotient, replaces the pick.
				for (int i = 0; i < cardRemainEntity.size(); i++) {
					if (lowestCard == 77) {
						lowestCard = cardRemainEntity.get(i);
					} else if (cardRemainEntity.get(i) % 13 == 1) {
						// co 2
						if (lowestCard % 13 == 1 && lowestCard / 13 < cardRemainEntity.get(i) / 13)
							lowestCard = cardRemainEntity.get(i);
					} else if (cardRemainEntity.get(i) % 13 == 0) {
						if (lowestCard % 13 == 1)
							lowestCard = cardRemainEntity.get(i);
					} else if (cardRemainEntity.get(i) % 13 < lowestCard % 13) {
						lowestCard = cardRemainEntity.get(i);
					} else if ((cardRemainEntity.get(i) % 13 == lowestCard % 13) && (cardRemainEntity.get(i) / 13 > lowestCard / 13)) {
						lowestCard = cardRemainEntity.get(i);
					}
				}

				quickResult2.clear();
				quickResult2.add(lowestCard);
				quickResult = quickResult2;

			}
		}
		return quickResult;
	}
	
	/**
	 * Places the bubble by the avatar: 100 px above for slot 2, 20 px below elsewhere. It then
	 * fades in over 0.2 s, pops to full size over 0.2 s, holds 2 s and fades out over 0.3 s.
	 * Finally scaleBy(-1, -1) takes the scale from 1 back to 0, hiding it until the next use.
	 */
	private void showBoluot(int seat){
		int i = (seat - caculateSeat + 4) % 4;
		float distance = 0;
		float x, y;
		if (users[seat] == null || users[seat].getComponent(PositionComponent.class) == null)
			return;
		if (i == 2) {
			distance = 100;
			x = users[seat].getComponent(PositionComponent.class).x + 8;
			y = users[seat].getComponent(PositionComponent.class).y + distance;
		} else {
			distance = 20;
			x = users[seat].getComponent(PositionComponent.class).x + 8;
			y = users[seat].getComponent(PositionComponent.class).y - distance;
		}
		boluot.setPosition(x, y);
		boluot.clearActions();
		boluot.addAction(sequence(alpha(0), //
				alpha(1, 0.2f, Interpolation.fade), //
				scaleTo(1, 1, 0.2f, Interpolation.swingOut), //
				delay(2), //
				alpha(1), //
				alpha(0, 0.3f, Interpolation.fade), //
				scaleBy(-1, -1) //
				));
	}
	/**
	 * Same placement as showBoluot. 'THUA CÓNG' is moved 10 px left, and pack sizes the label to
	 * its text before it is positioned.
	 */
	private void showRankLabel(int seat, String rank) {
		if (rank != null && !rank.equals("")) {
			int i = (seat - caculateSeat + 4) % 4;
			float distance = 0;
			float x, y;
			if (users[seat] == null || users[seat].getComponent(PositionComponent.class) == null)
				return;
			if (i == 2) {
				distance = 100;
				x = users[seat].getComponent(PositionComponent.class).x + 8;
				y = users[seat].getComponent(PositionComponent.class).y + distance;
			} else {
				distance = 20;
				x = users[seat].getComponent(PositionComponent.class).x + 8;
				y = users[seat].getComponent(PositionComponent.class).y - distance;
			}

			if(rank.equals("THUA CÓNG")) x = x-10;

			rankLabel[i].setVisible(true);
			rankLabel[i].setText(rank);
			rankLabel[i].pack();
			rankLabel[i].setPosition(x, y);

		}
	}
	/**
	 * Pops an 'N lá' bubble beside another player's revealed cards for 3 s. Side slots line up
	 * with the top of showResult's column: with 5 cards, y = 80 + 50 + 125 + 65 = 320.
	 */
	private void showCountCard(int seat, int remainCard) {
		int i = (seat - caculateSeat + 4) % 4;
		float x = 0;
		float y = 0;
		if (i == 1) {
			x = 660;
			y = (13 - remainCard) * 20 / 2 + 50 + remainCard * 25 + 65;
		} else if (i == 2) {
			x = Game.VIRTUAL_WIDTH / 2 + 5 - remainCard * 10;
			y = 0;
		} else if (i == 3) {
			x = 115;
			y = (13 - remainCard) * 20 / 2 + 50 + remainCard * 25 + 65;
		}
		LabelStyle rankLabelStyle = new LabelStyle(font13, Color.BLACK);
		rankLabelStyle.background = new NinePatchDrawable(loader.assignPatch("white_patch"));
		countCard[i].clear();
		Label countCardLabel = new Label(String.valueOf(remainCard) + " lá", rankLabelStyle);
		countCard[i].setPosition(x, y);
		countCard[i].addActor(countCardLabel);
		countCard[i].setOrigin(countCardLabel.getWidth() / 2, countCardLabel.getHeight() / 2);
		countCard[i].clearActions();
		countCard[i].addAction(sequence(alpha(0), //
				alpha(1, 0.2f, Interpolation.fade), //
				scaleTo(1, 1, 0.2f, Interpolation.swingOut), //
				delay(3), //
				alpha(1), //
				alpha(0, 0.3f, Interpolation.fade), //
				scaleBy(-1, -1) //
				));
	}
	private void setOffSelectSeatButton(Button btn){
	    if(btn != null)
		    btn.setVisible(false);
	}
	private void setOnSelectSeatButton(Button btn){
	    if(btn != null)
	    	btn.setVisible(true);
	}
	/**
	 * Moves each raw seat's button to the chair spot of its slot. Example: with caculateSeat 1,
	 * seat 1's button goes to slot 0 at (370, 400) and seat 0's to slot 3 at (32, 215).
	 */
	private void setPositionSelectSeat(){
		int i;
		for (int j = 0; j < 4; j++){
			i = (j - caculateSeat + 4) % 4;
			int x = 0;
			int y = 0;
			switch (i) {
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
			selectSeatButton[j].setPosition(x, y);
		}
	}
    /**
     * Builds the hidden result board: three column tables (names, money, notes), each with four
     * rows and a title row. It is scaled to 0 with origin (220, 166) so it pops from its middle;
     * the finish handlers animate it in and okButton closes it.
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
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				okButton.setColor(1, 1, 1, 1);
				resultTable.clearActions();
				resultTable.addAction(Actions.parallel(Actions.scaleTo(0.0f,
						0.0f, 0.4f, Interpolation.swingIn), Actions.alpha(0,
						0.6f, Interpolation.fade)));
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				if (button == Buttons.LEFT) {

					okButton.setColor(0.8f, 0.8f, 0.8f, 1);
					return true;
				}

				return false;
			}
		});
		resultTable.addActor(okButton);
		float height = 60;
		labelStyle = new Label.LabelStyle();
		labelStyle.font = FontFactory.getFont20();
		labelStyle.fontColor = Color.WHITE;

		float distanceY = 30;
		// Centres text vertically in a 60 px row using the cap height of the 14 px font.
		float offsetY = (height - FontFactory.getFont14().getCapHeight()) / 2;
		Table nameTable = new Table();
		// 5 combines the centre and bottom align bits.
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
		// 3 combines the centre and top align bits; wrapping keeps long notes within 265 px.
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
		resultTable.setPosition((Game.VIRTUAL_WIDTH - 500) / 2,
				(Game.VIRTUAL_HEIGHT - 332) / 2);
		resultTable.setTransform(true);
		resultTable.setScale(0.0f);
		resultTable.setOrigin(220, 166);
	}

	/**
	 * Blanks all twelve cells before a new set of results is written.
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

    private void setVisibleCardRemain(boolean isVisible) {
        for (int i = 0; i < 4; i++) {
            cardRemainLabel[i].setVisible(isVisible);
        }
    }

    /**
     * Writes the next row: the rank word, then penalties from the lists (heo count = list size, tứ
     * quý = size / 4, đôi thông = size / 2), then the server note. The local row is yellow.
     * Example: rank -1, a two-card list of 2 and a pair list of 6 give 'Bét, thối 2 heo, thối 3
     * đôi thông'. Rows beyond the fourth are not written.
     */
    private void showResultTable(UserComponent user, int seat, long money_change, int numbercardRemain,
                                 List<Integer> twoCard, List<Integer> threePair, List<Integer> fourKind, boolean threecard, String note, int rank) {
        countSeat += 1;
        String comment = new String();
        Color color = Color.WHITE;
        BitmapFont font = FontFactory.getFont18();
        if (seat == this.seat) {
            if (this.seat != -1)
                color = Color.YELLOW;
        }
        switch (rank) {
            case -2:
                comment = "Thua Công";
                break;
            case -1:
                comment = "Bét";
                break;
            case 1:
                comment = "Nhất";
                break;
            case 2:
                comment = "Nhì";
                break;
            case 3:
                comment = "Ba";
                break;
        }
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
     * Returns a sorted copy. The key (value % 13 - 2 + 13) % 13 puts rank 2 first and ranks 0 and
     * 1 last, and equal ranks put the larger quotient first. Example: [1, 2, 0, 15] has keys 12,
     * 0, 11, 0 and comes back as [15, 2, 0, 1]. The input list is not changed.
     */
    private List<Integer> sortListCard(List<Integer> listCard) {
        List<Integer> transList = new ArrayList<Integer>();
        List<Integer> resultList = new ArrayList<Integer>();
        for (int i = 0; i < listCard.size(); i++) {
            transList.add((listCard.get(i) % 13 - 2 + 13) % 13);
            resultList.add(listCard.get(i));
        }
        for (int i = 0; i < transList.size() - 1; i++) {
            for (int j = i + 1; j < transList.size(); j++) {
                if (transList.get(i) > transList.get(j)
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
     * Keeps the longest prefix whose width fits width minus the width of '...', then appends '...'
     * only if something was cut. A name that fits 130 px is returned unchanged.
     */
    private String checkLengthOfString(String userName, BitmapFont font,
                                       float width) {
        char[] ch = userName.toCharArray();
        String result = "";
        String temp = "";
        float off = font.getBounds("...").width;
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

    /**
     * tao bang quit ban
     */
    private void createBackOptionTable() {
        TextButton.TextButtonStyle textBtStytle = new TextButton.TextButtonStyle();
        backOptionsTable = new Table();
        // Claims every touch that lands on the panel, so it does not fall through to
        // cardHandlerSystem and the processors behind frontStage.
        backOptionsTable.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                return true;
            }
        });
        backOptionsTable.setTransform(true);
        backOptionsTable.setPosition(5, 55);
        Image background = new Image(loader
                .assignRegion("back_options"));
        backOptionsTable.addActor(background);

        textBtStytle = new TextButton.TextButtonStyle();
        textBtStytle.font = FontFactory.getFont22();
        textBtStytle.fontColor = Color.WHITE;
        // Acts only at alpha 1, which onBackPressed sets for a seated player. It sends
        // game.stand_up and closes the panel.
        standButton = new TextButton("Đứng lên", textBtStytle);
        standButton.setBounds(0, 10, 200, 65);
        standButton.setColor(1, 1, 1, 0.2f);
        standButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (standButton.getColor().a == 1) {

                    ISFSObject params = new SFSObject();
                    params.putInt("seat", seat);
                    connector.sendUDP("game.stand_up", params, false);
                    backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(
                            0.0f, 0.0f, 0.4f, Interpolation.swingOut),
                            Actions.alpha(1.0f, 0.6f, Interpolation.fade)));
                }

            }
        });
        backOptionsTable.addActor(standButton);

        // A spectator leaves the scene directly; a seated player asks the server with
        // game.leave_room and waits for player_leave.
        chonBanButton = new TextButton("Ra chọn bàn", textBtStytle);
        chonBanButton.setBounds(0, 65, 200, 65);
        chonBanButton.setColor(1, 1, 1, 1);
        chonBanButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (chonBanButton.getColor().a == 1) {
                    if (seat < 0) {

                        parent.changeState("ChoiceRoomState");

                    } else {

                        connector.sendUDP("game.leave_room",
                                new SFSObject(), false);
                    }
                }
            }
        });
        backOptionsTable.addActor(chonBanButton);
        dongButton = new TextButton("Đóng", textBtStytle);
        dongButton.setBounds(0, 130, 200, 65);
        dongButton.setColor(1, 1, 1, 1);
        dongButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (dongButton.getColor().a == 1) {

                    backOptionsTable.addAction(Actions.parallel(Actions
                                    .scaleTo(0.0f, 0.0f, 0.4f,
                                            Interpolation.swingIn),
                            Actions.alpha(1.0f, 0.6f, Interpolation.fade)));
                }
            }
        });
        backOptionsTable.addActor(dongButton);
        backOptionsTable.setScale(0.0f);
        frontStage.addActor(backOptionsTable);
    }

    /**
     * Avatar and money updates apply only to the local seated player's entity; they are ignored
     * while spectating.
     */
    @Override
    public void onChangeAvatar(String url) {
        if (seat >= 0 && users[seat] != null) {
            CloudComponent cloud = users[seat]
                    .getComponent(CloudComponent.class);
            if (cloud != null)
                cloud.mUrl = url;
        }

    }

    @Override
    public void onChangeMoney(long money) {
        if (seat >= 0 && users[seat] != null) {
            UserComponent user = users[seat].getComponent(UserComponent.class);
            if (user != null)
                user.money = money;
        }

    }

    /**
     * Adds a bonus to a seat's displayed money; empty seats are ignored.
     */
    @Override
    public void onBonusMoney(int seat, long money) {
        if (seat >= 0 && users[seat] != null) {
            UserComponent user = users[seat].getComponent(UserComponent.class);
            if (user != null)
                user.money += money;
        }
    }

    /**
     * Raw seat of the local player, or -1 while spectating.
     */
    @Override
    public int getMySeat() {
        return seat;
    }

    private boolean checkThreeCub(List<Integer> cardRemains) {
        for (int i = 0; i < cardRemains.size(); i++) {
            if (cardRemains.get(i) == 41)
                return true;
        }
        return false;
    }

    private long checkQuitMoney() {
        return 0;
    }
}
