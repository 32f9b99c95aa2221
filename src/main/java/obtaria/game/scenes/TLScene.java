/*
 * Runs the client side of a four-seat card table. Server replies arrive in onUpdateResponseQueue
 * and become changes to the entity world (cards, avatars, chairs, animations) and to scene2d
 * widgets. onUpdate advances the per-frame countdowns and their actions, and onRender draws the
 * world systems and both stages in a fixed order. A server seat becomes a screen position through
 * (seat - viewerSeat + 4) % 4, which falls back to oldSeat and then to the raw seat. Sorting the
 * viewer's hand goes through generateListPhom, which splits the hand into card sets and settles
 * cards that two sets share.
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
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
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
import java.util.LinkedList;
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
import obtaria.game.components.UserComponent;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.GameBai;
import obtaria.game.core.TalaConstants;
import obtaria.game.objects.CardSet;
import obtaria.game.objects.Clock;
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
 * Card table scene with four seats, chat board, turn and result timers, and sounds.
 *
 * Table scene for up to four seats, numbered 0 to 3. Seats 0, 1, 2 and 3 map to the 6h, 3h, 12h
 * and 9h seat buttons. The users and seats arrays are indexed by that seat number.
 *
 * Table scene: the ECS world does the logic, and render systems are drawn by hand in a fixed layer
 * order between the two stages.
 *
 * Table scene for up to four seats. Seat indices run from 0 to 3, and -1 in seat, waitingSeat or
 * host means none. The chat board, result board and back menu are hidden at scale 0 and are opened
 * and closed by scaling.
 *
 * Table scene for up to four seats; seat numbers from the server are turned into screen positions
 * relative to the viewer.
 *
 * Table scene. Per-position arrays and the eatCards lists are indexed by screen position (0 is the
 * local view, then 1 to 3), while users, host and seat use server seat numbers.
 *
 * Seat-indexed arrays here use the relative seat from drawCard, eatCard and offerCard (0 is this
 * view, 1 right, 2 top, 3 left), not the server node.
 *
 * Filters and arranges the card sets (phom) of a hand, including how duplicate
 * cards are exchanged between sets.
 */
public class TLScene extends Scene {
	/**
	 * Fetched from the "_ggg" atlas in initialize only while still null, so later initializations
	 * reuse it. Drawn at the origin with blending off at the start of every onRender, before the
	 * game viewport is applied.
	 */
	private TextureRegion background;
	/**
	 * Drawn over the control bar's rectangle in onRender, still under the full-screen viewport. It
	 * is drawn only while controlTable sits below Game.VIRTUAL_HEIGHT (bar shown) and the viewport
	 * has a positive vertical offset.
	 */
	private NinePatch fitPatch;
	/**
	 * Width of the result board image, set in initResultTable. closeBoard is placed at x =
	 * boardWidth - closeBoard width + 10 from it.
	 */
	private float boardWidth;

	/**
	 * Assigned in initialize: font from getFont18, font13 from getFont15 and font20 from
	 * getFont22. font13 also draws the chat preview and measures sender names when chat lines are
	 * wrapped.
	 */
	private BitmapFont font;
	private BitmapFont font20;
	private BitmapFont font13;

	/**
	 * Touch handler for the viewer's hand cards. The scene reads its selection, switches it
	 * between SINGLE_CHOICE and MULTIPLE_CHOICE, selects or unselects hint cards, and calls
	 * refresh after moving cards. In the input multiplexer it comes after frontStage, so
	 * front-stage widgets see touches first.
	 */
	private TouchedCardHandlerSystem cardHandlerSystem;
	private UserHandlerSystem userHandlerSystem;
	/**
	 * These render systems are registered with the passive flag, so world.process does not run
	 * them. onRender hands each one the batch and calls process itself, which fixes their layer
	 * order around backStage and frontStage.
	 */
	private UserRenderSystem userRenderSystem;
	private CardRenderSystem cardRenderSystem;
	private AnimationRenderSystem animationRenderSystem;
	private SceneRenderSystem sceneRenderSystem;
	private NumbersRenderSystem numbersRenderSystem;

	/**
	 * Chair sprites indexed by screen position. A non-null entry means that position shows a
	 * chair. createNewPlayer deletes it when a user is placed there, and deletePlayer,
	 * createSeat(s) and reseating create it again.
	 */
	private Entity[] seats;

    /**
     * Arrays indexed by seat 0..3; a seat of -1 falls outside them.
     *
     * Indexed by seat number; an empty seat holds null.
     */
	private Entity[] users;
	/**
	 * One persistent face-down card per screen position that stands for another player's hand.
	 * dealCards keeps only the first of six dealt backs (the one with expire -1). reseating and
	 * createTraceCards rebuild them, and deletePlayer, showResults and reseating delete them.
	 */
	private Entity[] tempCards;
    //card value - entity
	private WeakHashMap<Integer, Entity> cardByValue;

    //information of game
	private boolean playing = false; // check whether is playing
	/**
	 * Becomes true on deal_card. While true, the sort button is turned back on one second after
	 * dealing and at every nextTurn.
	 */
	private boolean displayXepButton = false;
	/**
	 * Copied from is_pay_for_all in finish_by_u. When true, showUResult gives a badge and a label
	 * prefix only to denSeat. Other losing seats get a zero-size spot, no badge animation and an
	 * empty prefix.
	 */
	private boolean denLang = false;

	/**
	 * The viewer's own nick, id and avatar from table_info. player_seat reuses them to create the
	 * viewer's user entity, because that reply carries only seat, state, host and money.
	 */
	private String name = "";
	private String id = "";
	private String avatarUrl = "";

	/**
	 * Built in the constructor over two atlases. The init methods take UI regions and nine-patches
	 * from it through assignRegion and assignPatch.
	 */
	private SceneLoader loader;

	/**
	 * Background image of the control bar. Its height is how far controlTable moves down from
	 * Game.VIRTUAL_HEIGHT when the viewer plays.
	 */
	private Image controlImage;

	/**
	 * arrow1 marks the last discard of the previous player when the viewer may take it, and arrow2
	 * bobs by bocTextButton1 when the viewer may draw. Both are hidden as soon as the viewer draws
	 * or takes, at every nextTurn and in results.
	 */
	private Image arrow1;
	private Image arrow2;

	/**
	 * Shown with the 15 second clock on new_match for viewers who are not host. It is hidden again
	 * on deal_card, or when at most one user remains after someone leaves.
	 */
	private Image beginImage;

	/**
	 * Visible from initInfoTable until the first table_info reply arrives.
	 */
	private Label loadingLabel;

    /**
     * Scratch lists for meld card values, cleared and refilled from server data before each use.
     * The same list objects go to createTraceCards and downCards. The uTime path reads them again
     * one second after finish_by_u filled them.
     */
    private List<Integer> phom1;
	private List<Integer> phom2;
	private List<Integer> phom3;
	/**
	 * Meld suggestions from request_show_phom, up to three. The click observer in initWorld
	 * compares the viewer's selection with them to select a whole suggestion at once.
	 */
	private List<Integer> suggest1;
	private List<Integer> suggest2;
	private List<Integer> suggest3;
	/**
	 * Values the viewer has already discarded. fightCard skips values found here, so when the
	 * server's fight reply repeats a discard the viewer already animated locally, the card is not
	 * moved a second time.
	 */
	private List<Integer> listFightCards;
	/**
	 * Cards the viewer took from other discards. generateListPhom passes them to filterPhom, which
	 * marks every set holding one of them as isMustShow.
	 */
	private List<Integer> listEatCards;
	/**
	 * Values now in the viewer's hand, in deal and draw order. Entries leave when cards are
	 * discarded, laid down or deposited. sort and generateListPhom read the list.
	 */
	private List<Integer> playerCards;
	/**
	 * Filled when fight_turn reports can_eat == 1, and those cards are selected in the hand. They
	 * are unselected and cleared when the viewer draws or eats, or in nextTurn when the turn
	 * passes from the viewer.
	 */
	private List<Integer> eatHints;// goi y an

	/**
	 * Values the server allows the viewer to discard. The list is replaced on deal_card,
	 * fight_turn and player_eat, extended by drawCard and emptied after the viewer's own discard.
	 * checkFightCard searches it.
	 */
	private List<Integer> canFightCards;
	/**
	 * Per screen position, the number of taken cards laid beside that hand. It decides where the
	 * next taken card goes. downCards sets it to zero for the position that lays down, and
	 * resetWorld zeroes all four.
	 */
	private int[] soBaiAn;// so bai da an

	// so bai o phom thu 1
    /**
     * Per-slot card counts indexed by seat position relative to the viewer (0 to 3). A count of
     * zero or less marks that phom slot as free when placing shown phoms.
     *
     * Cards shown in the first meld row per screen position. Row layout uses the loop index, not
     * these counters.
     */
    private int[] soBaiPhom1;
	private int[] soBaiPhom2;// phom thu 2
	/**
	 * Card counts of the second and third meld rows per screen position, kept like soBaiPhom1.
	 * offerCard places a deposited card at the row's base x plus count * 20 and then increments
	 * the count.
	 */
	private int[] soBaiPhom3;
	// so bai danh
    private int soBaiDanh[];

	/**
	 * game_result array from finish_by_u or finish_match. The uTime timer replays it a second
	 * later for the winner's own client, and showResults reads its size to choose the row for the
	 * lowest rank.
	 */
	private ISFSArray results;
	/**
	 * Working lists of generateListPhom. After it runs, listMainSet holds the sets that sort lays
	 * out first. listSetFilter keeps copies of the sets taken before filterPhom changes groups.
	 */
	private List<CardSet> listAllSetInHand;
	private List<CardSet> listMainSet;
	private List<CardSet> listMainSetTemp;
	private List<CardSet> listSecondarySet;
	private List<CardSet> listSecondarySetTemp;
	private LinkedList<CardSet> listSetFilter;

	private Button closeBoard;

	/**
	 * Result board. Each row is four labels with the same suffix 1 to 4 (ten, an, xephang,
	 * tongket). showResultTable opens it after a delay, and it closes by scaling to 0.
	 */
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

	/**
	 * Control bar buttons, children of controlTable at x 0, 160, 320, 480 and 640 (bocTextButton2,
	 * anTextButton, haTextButton, xepTextButton, danhTextButton). turnOffButton leaves them
	 * visible but dimmed and disabled.
	 */
	private TextButton xepTextButton;
	private TextButton danhTextButton;
	private TextButton haTextButton;
	private Button sendButton;
	private Button startButton;
	private Button quitButton;

	/**
	 * Sit-down buttons for the four chair positions. A click turns its screen position back into a
	 * server seat using oldSeat and sends game.choose_seat through choiceSeat.
	 */
	private Button seat9h;
	private Button seat12h;
	private Button seat3h;
	private Button seat6h;

	/**
	 * Button placed on the discard the viewer may take. It sends game.eat like anTextButton.
	 */
	private Button anButton;
	private TextButton anTextButton;
	private TextButton standupTextButton;
	private TextButton quitTextButton;
	private Button chatButton;

	/**
	 * Chat board, hidden at scale 0. onUpdate moves pending messages into messageContainer only
	 * once the board's alpha has reached 1, after its open action.
	 */
	private Table chatBoard;
	private TextField chatField;
	private Table messageContainer;
	private Button closeButton;
	private ScrollPane messageScroll;

	/**
	 * Messages in the small preview strip. Each new one is queued at the last message's y plus
	 * messageDistance. onUpdate scrolls the whole queue and drops the head while more than one is
	 * queued.
	 */
	private Vector<Message> messageQueue;
	int messageDistance = 30;
	/**
	 * Pause in seconds before the preview strip scrolls again. It is set to 3 after each finished
	 * scroll and held at 0 while at most one message is queued, so a second message starts
	 * scrolling at once.
	 */
	private float delayPreviewMessage;
	/**
	 * Seconds spent in the current 0.5 second scroll step.
	 */
	private float time;
	/**
	 * Messages waiting to enter the chat board, already wrapped by Utils.alignString. onUpdate
	 * moves one per frame to the front of messages, so messages keeps the newest first.
	 */
	private Vector<Message> newMessages;
	private Vector<Message> messages;
	private boolean showResult = false;

	/**
	 * Countdown drawn at (400, 226) from the big_numbers regions. It starts for 15 seconds on
	 * new_match for non-hosts and stops on deal_card, on a host change that gives the viewer the
	 * start button, or when players leave.
	 */
	private Clock clock;

	// cards nguoi choi 0 an
    //eaten card values per seat
	private List<Integer> eatCards0;
	/**
	 * Indexed by screen position like eatCards0. downCards clears the list of the position that
	 * lays down. deletePlayer deletes these cards' entities when that position empties.
	 */
	private List<Integer> eatCards1;
	private List<Integer> eatCards2;
	private List<Integer> eatCards3;

    /**
     * Phase lengths in whole seconds. The server sends milliseconds and the code divides by 1000
     * as an int, so 20500 becomes 20. nextTurn gives a normal turn drawTime + fightTime.
     */
    private int fightTime;
	/**
	 * Starts at 0 when the viewer takes a card. 0.1 seconds later onUpdate sorts the hand, unless
	 * a sort started by the button is still in its 0.2 second lock.
	 */
	private float eatTime;
	private int drawTime;
	/**
	 * Card the viewer will draw, sent ahead in fight_turn, or -1 when none. Both draw controls
	 * animate it at once instead of waiting for the draw reply. That reply's drawCard call then
	 * finds the value already present and does nothing.
	 */
	private int drawCard;
	private int showPhomTime;
	private int showDepositTime;
	private float sortTime;
	/**
	 * Number of losing rows showUResult has filled, so successive losers go to rows 2, 3 and 4.
	 * resetUI sets it back to 0.
	 */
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
	/**
	 * Starts when the first non-winner is dimmed in a result. 8 seconds later onUpdate gives every
	 * user still in PLAYING state full brightness again.
	 */
	private float winTime;
	private Sound sortSound;
	/**
	 * Seconds since dealCards started the looping deal sound. Past 1 the sound stops.
	 */
	private float dealerTime;

	/**
	 * Countdown for the player in turn, started by setTimerToPlayer with a positive duration. When
	 * it runs out on the viewer's turn, the viewer's client reports game.turn_time_out.
	 */
	private float turnTime;
	private float turnDuration;

	/**
	 * uTime delays the winner's own result display by one second. uSeat is the winning seat and
	 * typeU the win type from finish_by_u; types 1 and 4 choose their own badges.
	 */
	private float uTime;
	private int uSeat;
	private int typeU;

	/**
	 * Table bet from table_info. onBackPressed warns that leaving during a match costs fee * 4.
	 */
	int fee;
	private int tax;
	int minJoin;

	/**
	 * Starts at 0 when a result is shown. onUpdate calls reset once it reaches 15.
	 */
	private int resultTime;

    //information of controller
	private int host; // chu ban

	//diem o 4 goc ban choi
	private Table point12h;
	private Table point3h;
	private Table point6h;
	private Table point9h;

	/**
	 * Labels inside the four corner tables. showResults sets their text, and the tables scale in
	 * from 0 to show it.
	 */
	private Label pointLabel12h;
	private Label pointLabel3h;
	private Label pointLabel6h;
	private Label pointLabel9h;

	/**
	 * Set to 0 when a request is sent (sit, start, take, lay down) and back to -1 by the matching
	 * reply. After 5 seconds without a reply, a waiting toast is shown once.
	 */
	private float responseTime;
	
	/**
	 * The viewer's server seat, or -1 while watching. Most screen-position math subtracts it, and
	 * oldSeat stands in while it is -1.
	 */
	private int seat;	
	// node cu
	private int oldSeat;
	/**
	 * Seat whose countdown runs. onUpdate compares it with seat when the countdown expires.
	 */
	private int turn;
	/**
	 * Starts when another player's countdown expires. The first toast comes after 5 seconds, then
	 * one every 10 seconds while that seat is occupied and a match runs.
	 */
	private float outTime;
	private float outDuration;

	/**
	 * Shown when the viewer sat down during a match and waits for the next one.
	 */
	private Image waitingImage;

	private TextButton backTextButton;
	private Table backOptionsTable;

	/**
	 * Shown while the viewer is only watching.
	 */
	private Label dangxemLabel;

	/**
	 * Seat that pays for everyone. It is read from last_player_fight only when finish_by_u reports
	 * is_pay_for_all.
	 */
	private int denSeat;

	/**
	 * Seat granted while a match runs, or -1. resetWorld moves it into seat and oldSeat and calls
	 * reseating; standUp clears it.
	 */
	private int waitingSeat;

	/**
	 * Holds the control bar buttons. It rests at y = Game.VIRTUAL_HEIGHT when idle and moves to
	 * Game.VIRTUAL_HEIGHT minus controlImage's height while the viewer plays. onUpdate and
	 * onRender test its y to tell the two states apart.
	 */
	private Table controlTable;

	private Sound thirdSound;
	private Sound firstSound;
	private Sound secondSound;
	private Sound lowestSound;

	/**
	 * Bubble shown at a player who gets one more turn. It is hidden at scale 0 and animated by
	 * createTaiLuot.
	 */
	private Table tailuot;
	private Label tailuotLabel;

	/**
	 * Hand order built by sort: cards of main sets first, then the rest as ordered by
	 * sortPairPriorityForPhom.
	 */
	private List<Integer> newOrder;

	/**
	 * bocTextButton1 is the draw pile on the table and shows the remaining count. bocTextButton2
	 * is the draw button in the control bar. Either one draws when enabled.
	 */
	private TextButton bocTextButton1;
	private TextButton bocTextButton2;
	
	/**
	 * Per screen position, seconds during which a floating money number is still showing. A number
	 * shown while the value is positive starts 40 px further away so the two do not overlap.
	 * onUpdate counts the values down.
	 */
	private float numbersTime[];

	/**
	 * The two atlases given to SceneLoader here supply the UI regions. The game atlases and sounds
	 * are queued separately in load.
	 */
	public TLScene(Game game) {
		super(game);
		loader = new SceneLoader(parent, new String[] { "atlas/_kkk.atlas", "atlas/_eee.atlas" });
	}

	/**
	 * Queues atlases and sounds by path. initialize, initWorld, initUI and initSound later fetch
	 * them with get on the same paths, so a path changed here must change there too.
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
	 * Per-frame update. Chat preview scrolling and the chat board refresh run first. Then every
	 * countdown advances, and each fires its action once it passes its limit.
	 */
	@Override
	protected void onUpdate(float deltaT) {
		if (messageQueue.size() > 1) {
			if (delayPreviewMessage <= 0) {
				// One messageDistance per 0.5 seconds, which is 60 px per second with the default
				// 30.
				float scrollSpeed = messageDistance / 0.5f;
				time += deltaT;
				if (time >= 0.5f) {
					// Shortens the last step so that one scroll moves exactly messageDistance.
					// After 0.45 s have accumulated and a 0.1 s frame arrives, time is 0.55 and
					// deltaT becomes 0.05, so the queue moves 27 + 3 = 30 px.
					deltaT += 0.5f - time;
					delayPreviewMessage = 3f;
					// The head has scrolled past the clipped preview strip, so it is dropped and a
					// 3 second pause begins.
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

		// Moves one pending message per frame into messages, newest first. Then every label of the
		// board is rebuilt, starting with an empty spacer row.
		if (newMessages.size() > 0 && chatBoard.getColor().a == 1f) {
			messages.insertElementAt(newMessages.remove(0), 0);
			messageContainer.clearChildren();
			Label.LabelStyle sStyle = new Label.LabelStyle(font13, new Color(2f / 255f, 202f / 255f, 176f / 255f, 1));
			Label.LabelStyle cStyle = new Label.LabelStyle(font13, Color.WHITE);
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
			// The scroll pane is capped at 510 x 260 and placed at x 20 with y = 270 - height, so
			// y + height is 270 whatever the size.
			messageScroll.setWidth(Math.min(510f, messageContainer.getWidth()));
			messageScroll.setHeight(Math.min(260, messageContainer.getHeight()));
			messageScroll.setPosition(20f, 320 - messageScroll.getHeight() - 50f);
		}

		// Only positive entries count down, so a value stops at the first frame that takes it to
		// zero or below.
		for (int i = 0; i < numbersTime.length; i++) {
			if (numbersTime[i] > 0) {
				numbersTime[i] -= deltaT;
			}
		}

		clock.update(deltaT);

		// timers below run while non-negative and are stopped by setting them to -1
		if (dealerTime >= 0)
			dealerTime += deltaT;

		// One second after dealing, the deal sound stops and, when displayXepButton is set, the
		// sort button becomes usable.
		if (dealerTime > 1) {
			dealerSound.stop();
			dealerTime = -1;
			if (displayXepButton) {
				turnOnButton(xepTextButton);
			}
		}

		if (winTime >= 0)
			winTime += deltaT;

		// Eight seconds after the first loser was dimmed in a result, every seated user in PLAYING
		// state gets full brightness back.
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

		// A sort locks the sort button, and it is re-enabled 0.2 seconds later.
		if (sortTime >= 0.2f) {
			sortTime = -1;
			turnOnButton(xepTextButton);
		}

		if (turnTime >= 0)
			turnTime += deltaT;

		// When the countdown runs out on the viewer's own turn, the client reports the timeout.
		// Otherwise the out-time check starts with a 5 second first delay.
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

		// A request unanswered for 5 seconds shows a waiting toast once.
		if (responseTime >= 5) {
			responseTime = -1;
			toast("Đang chờ xử lý...");
		}

		if (outTime >= 0)
			outTime += deltaT;

		// Keeps toasting every 10 seconds while the seat in turn is occupied and a match runs, and
		// stops itself otherwise.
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

		// The winner's own client toasted its win a second ago in finish_by_u. Now it shows the
		// stored results, lays down the winning melds at uSeat and opens the board, as other
		// clients did at once.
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

		// 0.1 seconds after the viewer takes a card the hand is sorted, unless a button sort is
		// still inside its 0.2 second lock.
		if (eatTime >= 0.1f) {
			eatTime = -1;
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

		// The invite button moves to y 380 while the control bar is on screen and to 422
		// otherwise.
		if (controlTable.getY() < Game.VIRTUAL_HEIGHT) {
			inviteButton.setY(380);
		} else {
			inviteButton.setY(422);
		}
	}

    /**
     * Dispatches server replies by command name. Each branch reads only the keys it names. Replies
     * that answer a request set responseTime back to -1.
     */
    @Override
    protected void onUpdateResponseQueue(String cmd, ISFSObject params) {

        // table_info describes the room on join: flags, host, fee, the viewer's profile and every
        // seated player. During a match it also carries each player's discards, taken cards and
        // melds.
        if (cmd.equals("table_info")) {
            playing = params.getBool("is_playing");
            host = params.getInt("host_id");
            fee = params.getInt("table_fee");
            minJoin = params.getInt("min_join_room");
            tableFee.setText("Bàn " + Data.RoomTitle + ": " + checkDisplayMoney(fee));

            // Data.VIP is set from is_vip. The profile fields are kept for creating the viewer's
            // own entity when player_seat arrives.
            ISFSObject playerInfo = params.getSFSObject("player_info");
            name = playerInfo.getUtfString("nick_name");
            id = playerInfo.getUtfString("user_id");
            avatarUrl = playerInfo.getUtfString("avatar_img");
            Data.VIP = playerInfo.getInt("is_vip") == 1;

            ISFSObject matchInfo = params.getSFSObject("match_info");

            // All sit-down buttons are made visible before players are placed. createNewPlayer
            // hides the button of each occupied position.
            ISFSArray listPlayers = params.getSFSArray("list_players");
            loadingLabel.setVisible(false);
            dangxemLabel.setVisible(true);
            seat6h.setVisible(true);
            seat3h.setVisible(true);
            seat12h.setVisible(true);
            seat9h.setVisible(true);

            //Render position for list players
            for (int i = 0; i < listPlayers.size(); i++) {
                ISFSObject player = listPlayers.getSFSObject(i);
                int state = player.getInt("state");
                int seat = player.getInt("seat");
                long money = player.getLong("money");
                String nick = player.getUtfString("nick");
                String avatar = player.getUtfString("avatar");
                String id = player.getUtfString("user_id");

                createNewPlayer(nick, id, avatar, money, seat, state, player.getInt("is_vip") == 1);
            }
            // createSeats recreates a chair at every position, occupied ones included. Two-seat
            // rooms are trimmed below.
            createSeats();


            // Two-seat rooms remove every chair and button, then restore only the position
            // opposite a lone player, or positions 0 and 2 when the room is empty. For a lone
            // player at seat 1, s = (1 + 2) % 4 = 3, so chair 3 and seat9h come back.
            if (Data.RoomCapacity == 2) {
                for (int i = 0; i < seats.length; i++) {
                    if (seats[i] != null) {
                        seats[i].deleteFromWorld();
                        seats[i] = null;
                        if (i == 0) {
                            seat6h.setVisible(false);
                        } else if (i == 1) {
                            seat3h.setVisible(false);
                        } else if (i == 2) {
                            seat12h.setVisible(false);
                        } else if (i == 3) {
                            seat9h.setVisible(false);
                        }
                    }
                }
                if (listPlayers.size() == 1) {
                    int s = listPlayers.getSFSObject(0).getInt("seat");
                    s = (s + 2) % 4;
                    createSeat(s);
                    if (s == 0) {
                        seat6h.setVisible(true);
                    } else if (s == 1) {
                        seat3h.setVisible(true);
                    } else if (s == 2) {
                        seat12h.setVisible(true);
                    } else if (s == 3) {
                        seat9h.setVisible(true);
                    }
                } else if (listPlayers.size() == 0) {
                    createSeat(0);
                    seat6h.setVisible(true);

                    createSeat(2);
                    seat12h.setVisible(true);
                }
            }


            // Compares the player count with Data.RoomCapacity. Fewer players invites the viewer
            // to sit, and an equal count reports a full table.
            if (listPlayers.size() < Data.RoomCapacity) {
                toast("Bạn hãy ngồi xuống để bắt đầu chơi game");
            } else {
                toast("Bàn chơi đã đầy!");
            }

            // host may be -1 for no host, so it is checked before users is indexed.
            if (host >= 0 && users[host] != null)
                users[host].getComponent(UserComponent.class).isHost = true;


            // Present only when joining a match in progress. Turn lengths are read first because
            // setTimerToPlayer below uses them.
            if (matchInfo != null) {
                ISFSArray array = matchInfo.getSFSArray("list_player_state");

                fightTime = (int) matchInfo.getInt("fight_time") / 1000;
                drawTime = (int) matchInfo.getInt("draw_time") / 1000;
                showPhomTime = (int) matchInfo.getInt("show_phom_time") / 1000;
                showDepositTime = (int) matchInfo.getInt("show_deposit_time") / 1000;
                for (int i = 0; i < array.size(); i++) {
                    ISFSObject ob = array.getSFSObject(i);

                    List<Integer> fights = (List<Integer>) ob.getIntArray("list_fight_cards");
                    List<Integer> eats = (List<Integer>) ob.getIntArray("eat_cards");
                    ISFSArray phoms = ob.getSFSArray("list_phom");
                    int seat = ob.getInt("seat");

                    // phom1 to phom3 are shared scratch lists, so they are cleared for each player
                    // before that player's melds are copied in.
                    phom1.clear();
                    phom2.clear();
                    phom3.clear();
                    for (int j = 0; j < phoms.size(); j++) {
                        List<Integer> temp = (List<Integer>) phoms.getIntArray(j);
                        if (j == 0) {
                            phom1.addAll(temp);
                        } else if (j == 1) {
                            phom2.addAll(temp);
                        } else if (j == 2) {
                            phom3.addAll(temp);
                        }
                    }

                    // createTraceCards returns early for seats without a user entity, so trace
                    // data for an empty seat is dropped.
                    createTraceCards(seat, fights, eats, phom1, phom2, phom3);
                }
                int turn = matchInfo.getInt("fight_turn");

                // match_state 14 restarts the countdown of the seat in turn with fightTime +
                // drawTime, and 5 with showPhomTime. Other states leave it unset.
                int state = matchInfo.getInt("match_state");
                if (state == 14) {
                    setTimerToPlayer(turn, fightTime + drawTime);
                } else if (state == 5) {
                    setTimerToPlayer(turn, showPhomTime);
                }

                int number = matchInfo.getInt("number_card_remain");
                // The draw pile count is shown only when cards remain.
                if (number > 0) {
                    bocTextButton1.setText(number + "");
                    bocTextButton1.setVisible(true);
                }
            }
        } else if (cmd.equals("choose_seat")) {
            // choose_seat answers the sit-down request. If allowed, the client follows with
            // game.player_seat. If not, buttons for empty seats are shown again (only seats 0 and
            // 2 in two-seat rooms) and the server's reason is toasted.
            responseTime = -1;
            int canSeat = params.getInt("can_seat");
            int seat = params.getInt("seat");
            if (canSeat == 1) {
                ISFSObject p = new SFSObject();
                p.putInt("seat", seat);
                connector.sendUDP("game.player_seat", p, false);
            } else {
                String des = params.getUtfString("des");

                if (Data.RoomCapacity == 2) {
                    if (users[0] == null) seat6h.setVisible(true);
                    if (users[2] == null) seat12h.setVisible(true);
                } else {
                    if (users[0] == null) seat6h.setVisible(true);
                    if (users[1] == null) seat3h.setVisible(true);
                    if (users[2] == null) seat12h.setVisible(true);
                    if (users[3] == null) seat9h.setVisible(true);
                }

                toast(des);
            }
        } else if (cmd.equals("ask_vip")) {
            int level = params.getInt("level");
            showRequestVIPBoard(level);
        } else if (cmd.equals("player_seat")) {
            host = params.getInt("host_id");
            int canSeat = params.getInt("can_seat");
            if (canSeat == 1) {
                int state = params.getInt("state");
                int seat = params.getInt("seat");

                if (playing) {
                    waitingSeat = seat;
                } else {
                    this.seat = seat;
                }

                // The lock button is offered only to a seated host outside a match.
                if (!playing && this.seat >= 0 && this.seat == host) {
                    showLockButton(true);
                } else {
                    showLockButton(false);
                }
                showInviteButton(true);
                long money = params.getLong("total_money");
                // Outside a match this.seat was already updated above, so the new entity lands at
                // position 0. During a match it is placed relative to the old seat or oldSeat.
                createNewPlayer(name, id, avatarUrl, money, seat, state, Data.VIP);

                if (host == seat) users[seat].getComponent(UserComponent.class).isHost = true;

                seat6h.setVisible(false);
                seat3h.setVisible(false);
                seat12h.setVisible(false);
                seat9h.setVisible(false);
                dangxemLabel.setVisible(false);
                turnOnButton(standupTextButton);

                // Outside a match reseating moves every user and chair to match the new rotation.
                // During a match only the waiting notice shows.
                if (playing) {
                    waitingImage.setVisible(true);
                } else {
                    reseating();
                    waitingImage.setVisible(false);
                }
            }
        } else if (cmd.equals("new_player")) {
            int playerState = params.getInt("player_state");
            int playerSeat = params.getInt("player_seat");
            long playerMoney = params.getLong("player_money");
            String playerAvatar = params.getUtfString("player_avatar");
            String playerName = params.getUtfString("name");
            String playerId = params.getUtfString("user_id");
            boolean playerVip = params.getInt("is_vip") == 1;
            createNewPlayer(playerName, playerId, playerAvatar, playerMoney, playerSeat, playerState, playerVip);
            if (!playing && host >= 0 && host == this.seat) {
                int numberRemain = 0;
                for (int i = 0; i < users.length; i++) {
                    if (users[i] != null) numberRemain++;
                }
                if (numberRemain > 1) {
                    startButton.setVisible(true);
                }
            }
        } else if (cmd.equals("deal_card")) {
            responseTime = -1;
            int turn = params.getInt("fight_turn");
            fightTime = (int) params.getInt("fight_time") / 1000;
            drawTime = (int) params.getInt("draw_time") / 1000;
            showPhomTime = (int) params.getInt("show_phom_time") / 1000;
            showDepositTime = (int) params.getInt("show_deposit_time") / 1000;
            int number = params.getInt("number_card_remain");

            bocTextButton1.setText("" + number);
            bocTextButton1.setVisible(true);
            startButton.setVisible(false);
            showInviteButton(false);

            displayXepButton = true;

            List<Integer> listCards = (List<Integer>) params.getIntArray("cards");
            clock.stop();
            beginImage.setVisible(false);
            // The whole dealt hand may be discarded until a fight_turn or player_eat for the
            // viewer replaces the list.
            canFightCards.clear();
            canFightCards.addAll(listCards);
            movePlayerToPlayingSeat();
            dealCards(listCards);
            setTimerToPlayer(turn, fightTime);
            // The player with the first turn starts by discarding, so only that player's client
            // enables the discard button now.
            if (turn == seat) {
                turnOnButton(danhTextButton);
            }
        } else if (cmd.equals("new_match")) {
            if (seat != host) {
                clock.setDuration(15);
                clock.start();
                beginImage.setVisible(true);
            }
            if (this.seat >= 0) showInviteButton(true);
            reset();
        } else if (cmd.equals("reset_match")) {
            reset();
        } else if (cmd.equals("player_leave")) {
            int seat = params.getInt("seat");
            int reason = params.getInt("reason");
            deletePlayer(seat);
            if (this.seat == seat || waitingSeat == seat) {
                if (reason == 0) {
                    ((GameBai) parent).addChangeStateMessage("Bạn đã bị đẩy ra khỏi bàn vì không thao tác!");
                    parent.changeState("ChoiceRoomState");
                } else if (reason == 4) {
                    toast("Bạn không đủ tiền để tiếp tục chơi!");
                    standUp(seat);
                } else if (reason == 3) {
                    standUp(seat);
                } else if (reason == 6) {
                    ((GameBai) parent).addChangeStateMessage("Bạn bị đẩy ra khỏi bàn chơi vì kết nối mạng không ổn định!");
                    parent.changeState("ChoiceRoomState");
                } else parent.changeState("ChoiceRoomState");
            } else {
                // When at most one user remains, the start countdown and the start button are
                // withdrawn.
                int numberRemain = 0;
                for (int i = 0; i < users.length; i++) {
                    if (users[i] != null) numberRemain++;
                }
                if (numberRemain <= 1) {
                    clock.stop();
                    beginImage.setVisible(false);
                    startButton.setVisible(false);
                }
            }
        } else if (cmd.equals("update_host")) {
            int host = params.getInt("host_id");
            boolean isPlaying = params.getBool("is_playing");
            updateHost(host, isPlaying);
        } else if (cmd.equals("fight_turn")) {
            int newTurn = params.getInt("fight_turn");
            boolean taiLuot = params.getBool("is_have_more_turn");
            int canEat = params.getInt("can_eat");
            int lastTurn = params.getInt("last_player_fight");

            if (newTurn == seat) {
                drawCard = params.getInt("card_draw");
                List<Integer> cards = (List<Integer>) params.getIntArray("list_card_can_fight");
                canFightCards.clear();
                canFightCards.addAll(cards);
            }
            if (canEat == 1) {
                List<Integer> temp = (List<Integer>) params.getIntArray("card_hint");
                eatHints.clear();
                eatHints.addAll(temp);
                cardHandlerSystem.selectCards(eatHints);
            }
            if (taiLuot) {
                createTaiLuot(newTurn);
            }
            nextTurn(newTurn, lastTurn, canEat, 0);
        } else if (cmd.equals("fight")) {
            int canFight = params.getInt("can_fight");
            int seat = params.getInt("seat");
            List<Integer> cards = (List<Integer>) params.getIntArray("cards");
            // A rejected discard is reported only to the viewer, whose discard button is enabled
            // again for another try.
            if (canFight == 1) {
                fightCard(cards, seat);
            } else {
                if (seat == this.seat) {
                    toast("Đánh bài không hợp lệ!");
                    turnOnButton(danhTextButton);
                }
            }
        } else if (cmd.equals("draw")) {
            int seat = params.getInt("seat");
            int number = -1;
            try {
                number = params.getInt("number_card_remain");
            } catch (Exception ex) {
            }
            if (number <= 0) {
                turnOffButton(bocTextButton2);
                bocTextButton1.setVisible(false);
            } else {
                bocTextButton1.setVisible(true);
                bocTextButton1.setText(number + "");
            }


            // Only the viewer learns the drawn value. Others get 0, and drawCard shows a face-down
            // card for them.
            int card = 0;
            if (this.seat == seat) {
                card = params.getInt("card");
            }
            drawCard(seat, card);
        } else if (cmd.equals("player_eat")) {
            responseTime = -1;
            int currentTurn = params.getInt("fight_turn");
            int card = params.getInt("card");
            int lastTurn = params.getInt("last_player_fight");
            if (currentTurn == seat) {
                List<Integer> cards = (List<Integer>) params.getIntArray("list_card_can_fight");
                canFightCards.clear();
                canFightCards.addAll(cards);
            }
            eatCard(currentTurn, lastTurn, card);
        } else if (cmd.equals("move_fight_card")) {
            int from = params.getInt("from");
            int to = params.getInt("to");
            int card = params.getInt("card");
            shiftCard(card, from, to);
        } else if (cmd.equals("request_show_phom")) {
            int seat = params.getInt("seat");
            if (seat == this.seat) {
                suggest1.clear();
                suggest2.clear();
                suggest3.clear();

                int flag = params.getInt("is_more_fight_turn");
                ISFSArray phoms = params.getSFSArray("list_phom");
                cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);
                for (int i = 0; i < phoms.size(); i++) {
                    List<Integer> temp = (List<Integer>) phoms.getIntArray(i);
                    if (i == 0) {
                        suggest1.addAll(temp);
                    } else if (i == 1) {
                        suggest2.addAll(temp);
                    } else if (i == 2) {
                        suggest3.addAll(temp);
                    }
                }
                if (phoms.size() > 0) {
                    toast("Hãy chọn và hạ phỏm");
                } else if (flag == 0) {
                    toast("Móm!");
                }
            }
            nextTurn(seat, seat, 0, 1);

        } else if (cmd.equals("show_phom")) {
            responseTime = -1;
            int seat = params.getInt("seat");
            int canShow = params.getInt("can_show_phom");
            if (canShow == 1) {
                ISFSArray phoms = params.getSFSArray("phom");
                phom1.clear();
                phom2.clear();
                phom3.clear();
                int index;
                if (this.seat >= 0) {
                    index = (seat - this.seat + 4) % 4;
                } else if (oldSeat >= 0) {
                    index = (seat - oldSeat + 4) % 4;
                } else {
                    index = seat;
                }
                // Each server meld goes to the first row of that position whose count is zero or
                // less, starting from its own row. A position with no rows shown yet puts meld i
                // in row i + 1. When no candidate row is free, the meld keeps its own row.
                for (int i = 0; i < phoms.size(); i++) {
                    List<Integer> temp = (List<Integer>) phoms.getIntArray(i);
                    if (i == 0) {
                        if (soBaiPhom1[index] <= 0) {
                            phom1.addAll(temp);
                        } else if (soBaiPhom2[index] <= 0) {
                            phom2.addAll(temp);
                        } else if (soBaiPhom3[index] <= 0) {
                            phom3.addAll(temp);
                        } else {
                            phom1.addAll(temp);
                        }
                    } else if (i == 1) {
                        if (soBaiPhom2[index] <= 0) {
                            phom2.addAll(temp);
                        } else if (soBaiPhom3[index] <= 0) {
                            phom3.addAll(temp);
                        } else {
                            phom2.addAll(temp);
                        }
                    } else if (i == 2) {
                        phom3.addAll(temp);
                    }
                }
                downCards(phom1, phom2, phom3, seat);
            } else {
                String message = params.getUtfString("des");
                toast(message);
            }
            // The lay-down button is enabled again for the viewer whether or not the meld was
            // accepted.
            if (seat == this.seat) {
                turnOnButton(haTextButton);
            }
        } else if (cmd.equals("request_deposit")) {
            int seat = params.getInt("seat");
            if (seat == this.seat) {
                List<Integer> cards = (List<Integer>) params.getIntArray("cards");
                cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);
                cardHandlerSystem.selectCards(cards);
                nextTurn(seat, seat, 0, 2);
            }
        } else if (cmd.equals("finish_by_u")) {

            responseTime = -1;
            tax = params.getInt("pay_for_server");
            typeU = params.getInt("type");

            ISFSArray phoms = params.getSFSArray("list_phom");
            phom1.clear();
            phom2.clear();
            phom3.clear();

            for (int i = 0; i < phoms.size(); i++) {
                if (i == 0) phom1.addAll((List<Integer>) phoms.getIntArray(0));
                else if (i == 1) phom2.addAll((List<Integer>) phoms.getIntArray(1));
                else if (i == 2) phom3.addAll((List<Integer>) phoms.getIntArray(2));
            }

            results = params.getSFSArray("game_result");
            uSeat = params.getInt("player_u");
            denLang = params.getBool("is_pay_for_all");
            if (denLang) denSeat = params.getInt("last_player_fight");

            if (uSeat == this.seat) {
                turnOffButton(danhTextButton);
                turnOffButton(xepTextButton);
                toast("Bài Ù!");
                uTime = 0;
            } else {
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

                // Win type 1 also lays the cards from card_remain in the middle of the table.
                if (typeU == 1 && params.containsKey("card_remain")) {
                    List<Integer> cards = (List<Integer>) params.getIntArray("card_remain");
                    showUKhan(cards);
                }
                showResultTable();
            }
        } else if (cmd.equals("show_deposit")) {
            int seat = params.getInt("seat");
            ISFSArray cards = params.getSFSArray("list_deposit");
            for (int i = 0; i < cards.size(); i++) {
                ISFSObject temp = cards.getSFSObject(i);
                List<Integer> card = (List<Integer>) temp.getIntArray("cards");
                int target = temp.getInt("target");
                int phomID = temp.getInt("phom_id");
                offerCard(seat, target, phomID, card);
            }
        } else if (cmd.equals("finish_match")) {
            results = params.getSFSArray("game_result");
            tax = params.getInt("pay_for_server");
            for (int i = 0; i < results.size(); i++) {
                ISFSObject result = results.getSFSObject(i);
                int havePhom = result.getInt("is_have_phom");
                int finishRank = result.getInt("finish_rank");
                List<Integer> cards = (List<Integer>) result.getIntArray("card_remain");
                int totalPoint = result.getInt("total_point");
                long moneyChange = result.getLong("money_change");
                int seat = result.getInt("seat");
                long totalMoney = result.getLong("total_money");
                long eatMoney = result.getLong("eat_money");

                showResults(seat, finishRank, havePhom, moneyChange, eatMoney, totalMoney, cards, totalPoint);
                showResultTable();
            }

        } else if (cmd.equals("update_money")) {
            int seat = params.getInt("seat");
            long deltaMoney = params.getLong("delta_money");
            long totalMoney = params.getLong("new_money");
            updateMoney(seat, deltaMoney, totalMoney);
        } else if (cmd.equals("request_leave")) {
            int permit = params.getInt("permit");
            if (permit != 1) {
                toast("Bạn đã đăng ký rời bàn chơi sau khi hết ván!");
            }
        } else if (cmd.equals("finish_show_phom")) {
            int seat = params.getInt("seat");
            setTimerToPlayer(seat, 0);
            if (this.seat == seat) {
                turnOffButton(haTextButton);
                cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.SINGLE_CHOICE);
            }
        } else if (cmd.equals("network_slow")) {
            toast("Kết nối mạng hiện tại không ổn định!");
        } else if (cmd.equals("new_level")) {
            int seat = params.getInt("seat");
            int level = params.getInt("new_level");
            // The seat indexes users directly, so an empty seat shows no level-up effect.
            if (users[seat] != null) {
                PositionComponent p = users[seat].getComponent(PositionComponent.class);
                if (p != null) {
                    showLevelUp(p.x + 36, p.y + 45, level);
                }
            }
        }
    }

    /**
     * Draws one frame. The batch arrives begun, since it is ended here without a prior begin, and
     * is left begun on return. The order is world logic, background and bar filler over the full
     * screen, then inside the game viewport: table and users, backStage, cards, numbers,
     * animations, chat preview, and frontStage.
     */
    @Override
    protected void onRender(SpriteBatch batch) {
        world.process();

        // background and the control bar filler are drawn over the full screen
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Blending is off while the background is drawn and turned back on before anything else.
        batch.disableBlending();
        batch.draw(background, 0, 0);
        if (controlTable.getY() < Game.VIRTUAL_HEIGHT && parent.getViewPort().y > 0) {
            fitPatch.draw(batch, controlTable.getX(), controlTable.getY(), controlImage.getWidth(),
                    controlImage.getHeight());
        }
        batch.enableBlending();
        // Flushed before the viewport changes, so the background is drawn with the full-screen
        // viewport.
        batch.flush();

        Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width,
                (int) parent.getViewPort().height);
        batch.setColor(1, 1, 1, 1);
        sceneRenderSystem.setSpriteBatch(batch);
        sceneRenderSystem.process();
        clock.draw(batch);
        userRenderSystem.setSpriteBatch(batch, parent.getShaderBatch());
        userRenderSystem.process();
        // The batch is ended so backStage can draw, then begun again for the card, number and
        // animation layers.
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
        batch.end();

        frontStage.draw();
        // Begun again to match the state the caller passed in.
        batch.begin();
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void unload() {
        loader.unload();
    }

    /**
     * Builds the scene: containers, fonts and cached images, countdowns parked at -1, then world,
     * UI and sounds. The input chain is built last because it needs cardHandlerSystem and
     * userHandlerSystem from initWorld.
     */
    @Override
    protected void initialize() {
        users = new Entity[4];
        cardByValue = new WeakHashMap<>();
        tempCards = new Entity[4];
        seats = new Entity[4];
        soBaiDanh = new int[4];
        soBaiPhom1 = new int[4];
        soBaiPhom2 = new int[4];
        soBaiPhom3 = new int[4];
        soBaiAn = new int[4];
        playerCards = new ArrayList<>();
        listFightCards = new ArrayList<>();
        canFightCards = new ArrayList<>();
        suggest1 = new ArrayList<>();
        suggest2 = new ArrayList<>();
        suggest3 = new ArrayList<>();
        phom1 = new ArrayList<>();
        phom2 = new ArrayList<>();
        phom3 = new ArrayList<>();
        eatHints = new ArrayList<>();
        eatCards0 = new ArrayList<>();
        eatCards1 = new ArrayList<>();
        eatCards2 = new ArrayList<>();
        eatCards3 = new ArrayList<>();
        numbersTime = new float[4];
        messageQueue = new Vector<>();
        messages = new Vector<>();
        newMessages = new Vector<>();
        newOrder = new LinkedList<>();
        listEatCards = new LinkedList<>();
        listMainSetTemp = new LinkedList<>();
        listMainSet = new LinkedList<>();
        listSecondarySet = new LinkedList<>();
        listAllSetInHand = new LinkedList<>();
        listSecondarySetTemp = new LinkedList<>();
        listSetFilter = new LinkedList<>();

        font = FontFactory.getFont18();
        font13 = FontFactory.getFont15();
        font20 = FontFactory.getFont22();

        // Cached across calls; fetched only while still null.
        if (background == null) {
            background = parent.getAssetManager().get("atlas/_ggg.atlas", TextureAtlas.class).findRegion("background");
        }

        if (fitPatch == null) {
            fitPatch = loader.assignPatch("fit");
        }

        // -1 marks no seat, no pre-sent card or a stopped countdown. outTime is parked in
        // initWorld.
        seat = -1;
        waitingSeat = -1;
        oldSeat = -1;
        turnTime = -1;
        dealerTime = -1;
        responseTime = -1;
        winTime = -1;
        sortTime = -1;
        uTime = -1;
        eatTime = -1;
        drawCard = -1;
        resultTime = -1;

        this.initWorld();
        this.initUI();
        this.initSound();

        // Input goes in this order: virtual keyboard, frontStage, hand cards, user avatars,
        // backStage. InputMultiplexer stops at the first processor that handles an event, so later
        // ones do not see it.
        InputMultiplexer inputs = new InputMultiplexer(parent.getVirtualKeyboard(), frontStage, cardHandlerSystem,
                userHandlerSystem, backStage);
        Gdx.input.setInputProcessor(inputs);
    }

    /**
     * Registers the systems, attaches the hand-click observer, gives each render system its atlas
     * and adds the table and info backdrop sprites.
     */
    private void initWorld() {
        world.setSystem(new ExpiringSystem());
        world.setSystem(new PositionTweeningSystem());
        world.setSystem(new CardTweeningSystem());
        world.setSystem(new AnimationTweeningSystem());
        world.setSystem(new ZIndexCardHandlerSystem());
        world.setSystem(new NumbersTweeningSystem());
        world.setSystem(new AvatarDownloaderSystem(parent.getPlatformResolver()));
        cardHandlerSystem = world.setSystem(new TouchedCardHandlerSystem(parent.getCamera(), parent.getViewPort()));
        sceneRenderSystem = world.setSystem(new SceneRenderSystem(), true);
        userRenderSystem = world.setSystem(new UserRenderSystem(((GameBai) parent).getShaderManager(), parent.getViewPort()), true);
        userHandlerSystem = world.setSystem(new UserHandlerSystem(parent.getCamera(), parent.getViewPort(), this));
        cardRenderSystem = world.setSystem(new CardRenderSystem(), true);
        animationRenderSystem = world.setSystem(new AnimationRenderSystem(), true);
        numbersRenderSystem = world.setSystem(new NumbersRenderSystem(), true);
        world.initialize();

        winTime = -1;
        sortTime = -1;
        uTime = -1;
        eatTime = -1;
        outTime = -1;

        // when the selection covers a whole suggestion plus more, drop that suggestion's cards;
        // if what is left fits exactly one suggestion, select that suggestion
        cardHandlerSystem.registerClickedObserver(new SystemObserver() {
            @Override
            public void notify(Entity[] args) {
                // Runs only while the lay-down button is enabled. Example: suggest1 = [1, 2, 3],
                // suggest2 = [7, 8, 9] and a selection of [1, 2, 3, 7]. All of suggest1 is
                // selected plus more, so 1, 2 and 3 are dropped, leaving [7]. Only suggest2 holds
                // every remaining card, so suggest2 is selected.
                if (!haTextButton.isDisabled()) {
                    List<Integer> cards = cardHandlerSystem.getSelectedCards();

                    int count;
                    if (suggest1.size() > 0 && cards.size() > suggest1.size()) {
                        count = 0;
                        for (Integer i1 : suggest1) {
                            for (Integer i2 : cards) {
                                if (i1 == i2) {
                                    count++;
                                    break;
                                }
                            }
                        }
                        if (count == suggest1.size()) {
                            // Removal runs from the end, so the indexes not yet visited stay
                            // valid.
                            for (int i = cards.size() - 1; i >= 0; i--) {
                                for (int j = 0; j < suggest1.size(); j++) {
                                    if (cards.get(i) == suggest1.get(j)) {
                                        cards.remove(i);
                                        break;
                                    }
                                }
                            }

                        }
                    }


                    if (suggest2.size() > 0 && cards.size() > suggest2.size()) {
                        count = 0;
                        for (Integer i1 : suggest2) {
                            for (Integer i2 : cards) {
                                if (i1 == i2) {
                                    count++;
                                    break;
                                }
                            }
                        }
                        if (count == suggest2.size()) {
                            for (int i = cards.size() - 1; i >= 0; i--) {
                                for (int j = 0; j < suggest2.size(); j++) {
                                    if (cards.get(i) == suggest2.get(j)) {
                                        cards.remove(i);
                                        break;
                                    }
                                }
                            }

                        }
                    }


                    if (suggest3.size() > 0 && cards.size() > suggest3.size()) {
                        count = 0;
                        for (Integer i1 : suggest3) {
                            for (Integer i2 : cards) {
                                if (i1 == i2) {
                                    count++;
                                    break;
                                }
                            }
                        }
                        if (count == suggest3.size()) {
                            for (int i = cards.size() - 1; i >= 0; i--) {
                                for (int j = 0; j < suggest3.size(); j++) {
                                    if (cards.get(i) == suggest3.get(j)) {
                                        cards.remove(i);
                                        break;
                                    }
                                }
                            }

                        }
                    }


                    // Counts the suggestions that hold every remaining selected card. An empty
                    // selection matches all three and selects nothing, and a card found in two
                    // suggestions gives no single match either.
                    int matchCount = 0;
                    int matchedSuggest = 0;
                    count = 0;
                    for (Integer i1 : cards) {
                        for (Integer i2 : suggest1) {
                            if (i1 == i2) {
                                count++;
                                break;
                            }
                        }
                    }
                    if (count == cards.size()) {
                        matchCount++;
                        matchedSuggest = 1;

                    }

                    count = 0;
                    for (Integer i1 : cards) {
                        for (Integer i2 : suggest2) {
                            if (i1 == i2) {
                                count++;
                                break;
                            }
                        }
                    }
                    if (count == cards.size()) {
                        matchCount++;
                        matchedSuggest = 2;
                    }

                    count = 0;
                    for (Integer i1 : cards) {
                        for (Integer i2 : suggest3) {
                            if (i1 == i2) {
                                count++;
                                break;
                            }
                        }
                    }
                    if (count == cards.size()) {
                        matchCount++;
                        matchedSuggest = 3;
                    }

                    if (matchCount == 1) {

                        if (matchedSuggest == 1) {
                            cardHandlerSystem.selectCards(suggest1);
                        }

                        if (matchedSuggest == 2) {
                            cardHandlerSystem.selectCards(suggest2);
                        }

                        if (matchedSuggest == 3) {
                            cardHandlerSystem.selectCards(suggest3);
                        }
                    }
                }
            }
        });

        AssetManager asset = parent.getAssetManager();
        sceneRenderSystem.assignResource(asset.get("atlas/_ggg.atlas", TextureAtlas.class));
        userRenderSystem.assignResource(asset.get("atlas/_mmm.atlas", TextureAtlas.class));
        cardRenderSystem.assignResource(asset.get("atlas/_bbb.atlas", TextureAtlas.class));
        animationRenderSystem.assignResource(asset.get("atlas/_aaa.atlas", TextureAtlas.class));
        numbersRenderSystem.assignResource(asset.get("atlas/_fff.atlas", TextureAtlas.class));


        // VIP rooms draw a different table sprite at the same spot.
        if (Data.RoomVip) {
            EntityFactory.createSprite(world, 100, 80, "table1_vip", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
        } else {
            EntityFactory.createSprite(world, 100, 80, "table1", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
        }
        EntityFactory.createSprite(world, 25, 5, "info_back", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();

    }

    /**
     * Builds the scene2d parts in turn. The clock is created last from the big_numbers regions.
     */
    private void initUI() {
        this.initInfoTable();
        this.initBackOptions();
        this.initPlayButton();
        this.initResultTable();
        this.initChat();
        this.initUserInfoBoard();
        Array<TextureAtlas.AtlasRegion> numbers = ((TextureAtlas) parent.getAssetManager().get("atlas/_fff.atlas")).findRegions("big_numbers");
        clock = new Clock(400, 226, numbers);
    }

    /**
     * Adds the title, watching and loading labels, the fee label and the waiting and begin images
     * to backStage. The images are centred on Game.VIRTUAL_WIDTH at y 300.
     */
    private void initInfoTable() {
        //phai tao nhan
        Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getIciel22p0(), Colors.colorPinkIdol);
        Label gameTitle = new Label("TÁ LẢ", labelStyle);
        gameTitle.setPosition(Config.positionLabelName, 60);
        backStage.addActor(gameTitle);

        Label.LabelStyle style = new Label.LabelStyle(font20, new Color(1, 1, 1, 0.3f));
        dangxemLabel = new Label("Đang xem...", style);
        dangxemLabel.setPosition(10, 450);
        dangxemLabel.setVisible(false);
        backStage.addActor(dangxemLabel);

        style = new Label.LabelStyle(font20, new Color(1, 1, 1, 0.5f));
        loadingLabel = new Label("Đang tải dữ liệu...", style);
        loadingLabel.setPosition(10, 450);
        backStage.addActor(loadingLabel);

        // Table fee
        style = new Label.LabelStyle(font13, Color.WHITE);
        tableFee = new Label("Mức cược:", style);
        tableFee.setPosition(60, 10);
        backStage.addActor(tableFee);


        TextureRegion region = loader.assignRegion("watting_text");
        waitingImage = new Image(region);
        waitingImage.setPosition((Game.VIRTUAL_WIDTH - region.getRegionWidth()) / 2, 300);
        waitingImage.setVisible(false);
        backStage.addActor(waitingImage);

        region = loader.assignRegion("begin_text");
        beginImage = new Image(region);
        beginImage.setPosition((Game.VIRTUAL_WIDTH - region.getRegionWidth()) / 2, 300);
        beginImage.setVisible(false);
        backStage.addActor(beginImage);

    }

	/**
	 * Creates the sit-down buttons, the control bar and its five buttons, the draw pile, the take
	 * button, both arrows, the quit and chat buttons, and the hidden repeat-turn and point
	 * bubbles.
	 */
	private void initPlayButton() {
		TextButton.TextButtonStyle textBtStytle = new TextButton.TextButtonStyle();
		TextureRegion buttonTextureRegion = this.loader.assignRegion("seatdown");
		// Seat buttons pick a seat index rotated relative to the previously held seat.
		this.seat12h = new Button(new TextureRegionDrawable(buttonTextureRegion), null);
		this.seat12h.setPosition(372, 14);
		this.seat12h.setVisible(false);
		this.seat12h.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				// Only a viewer without a seat may pick one; a seated viewer gets an
				// invalid-action toast.
				if (TLScene.this.seat < 0) {
					int s;
					if (TLScene.this.oldSeat >= 0) {
						// 12h picks the seat two after the remembered one, so with oldSeat 3 the
						// request is for (3 + 2) % 4 = 1. Without a remembered seat it asks for
						// seat 2.
						s = (TLScene.this.oldSeat + 2) % 4;
					} else {
						s = 2;
					}
					// All four buttons hide at once, so no second request can be sent before the
					// reply.
					TLScene.this.seat6h.setVisible(false);
					TLScene.this.seat3h.setVisible(false);
					TLScene.this.seat12h.setVisible(false);
					TLScene.this.seat9h.setVisible(false);
					TLScene.this.choiceSeat(s);
				} else {
					TLScene.this.toast("Thao tác không hợp lệ!");
				}
			}
		});
		this.backStage.addActor(this.seat12h);

		this.seat3h = new Button(new TextureRegionDrawable(buttonTextureRegion), null);
		this.seat3h.setPosition(705, 217);
		this.seat3h.setVisible(false);
		this.seat3h.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				if (TLScene.this.seat < 0) {
					int s;
					if (TLScene.this.oldSeat >= 0) {
						s = (TLScene.this.oldSeat + 1) % 4;
					} else {
						s = 1;
					}
					TLScene.this.seat6h.setVisible(false);
					TLScene.this.seat3h.setVisible(false);
					TLScene.this.seat12h.setVisible(false);
					TLScene.this.seat9h.setVisible(false);
					TLScene.this.choiceSeat(s);
				} else {
					TLScene.this.toast("Thao tác không hợp lệ!");
				}
			}
		});
		this.backStage.addActor(this.seat3h);

		this.seat6h = new Button(new TextureRegionDrawable(buttonTextureRegion), null);
		this.seat6h.setPosition(372, 405);
		this.seat6h.setVisible(false);
		this.seat6h.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				if (TLScene.this.seat < 0) {
					int s;
					if (TLScene.this.oldSeat >= 0) {
						// 6h maps back to oldSeat itself.
						s = TLScene.this.oldSeat % 4;
					} else {
						s = 0;
					}
					TLScene.this.seat6h.setVisible(false);
					TLScene.this.seat3h.setVisible(false);
					TLScene.this.seat12h.setVisible(false);
					TLScene.this.seat9h.setVisible(false);
					TLScene.this.choiceSeat(s);
				} else {
					TLScene.this.toast("Thao tác không hợp lệ!");
				}
			}
		});
		this.backStage.addActor(this.seat6h);

		this.seat9h = new Button(new TextureRegionDrawable(buttonTextureRegion), null);
		this.seat9h.setPosition(33, 216);
		this.seat9h.setVisible(false);
		this.seat9h.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				if (TLScene.this.seat < 0) {
					int s;
					if (TLScene.this.oldSeat >= 0) {
						s = (TLScene.this.oldSeat + 3) % 4;
					} else {
						s = 3;
					}
					TLScene.this.seat6h.setVisible(false);
					TLScene.this.seat3h.setVisible(false);
					TLScene.this.seat12h.setVisible(false);
					TLScene.this.seat9h.setVisible(false);
					TLScene.this.choiceSeat(s);
				} else {
					TLScene.this.toast("Thao tác không hợp lệ!");
				}
			}
		});
		this.backStage.addActor(this.seat9h);


		buttonTextureRegion = this.loader.assignRegion("background_control");
		this.controlTable = new Table();
		this.controlImage = new Image(buttonTextureRegion);
		this.controlImage.setPosition(0, 0);

		this.controlTable.setPosition(0, Game.VIRTUAL_HEIGHT);
		this.controlTable.addActor(this.controlImage);

		buttonTextureRegion = this.loader.assignRegion("button_start_up");
		this.startButton = new Button(new TextureRegionDrawable(buttonTextureRegion), null);
		this.startButton.setPosition(Game.VIRTUAL_WIDTH / 2 - startButton.getWidth() / 2, 150);

		this.startButton.addListener(new ClickListener() {
			// touchDown accepts only button 0. scene2d delivers touchUp only for an accepted
			// touchDown, and the request is sent there.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					TLScene.this.startButton.setColor(0.8F, 0.8F, 0.8F, 1.0F);
					return true;
				}
				return false;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				TLScene.this.startButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				SFSObject sfso = new SFSObject();
				sfso.putInt("seat", TLScene.this.seat);
				TLScene.this.connector.sendUDP("game.ready", sfso, false);
				TLScene.this.startButton.setVisible(false);
				// Starts the reply timer.
				TLScene.this.responseTime = 0;
			}
		});

		this.startButton.setVisible(false);
		this.backStage.addActor(this.startButton);


		buttonTextureRegion = this.loader.assignRegion("button_bocbai_up");
		textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = FontFactory.getFont22();
		textBtStytle.fontColor = Color.WHITE;
		textBtStytle.up = new TextureRegionDrawable(buttonTextureRegion);
		this.bocTextButton1 = new TextButton("", textBtStytle);
		this.bocTextButton1.setPosition((Game.VIRTUAL_WIDTH - this.bocTextButton1.getWidth()) / 2, 198);
		this.bocTextButton1.setVisible(false);
		this.bocTextButton1.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					TLScene.this.bocTextButton1.setColor(0.8F, 0.8F, 0.8F, 1.0F);
					return true;
				}
				return false;
			}

			// Same flow as bocTextButton2: both draw controls and the take controls are locked,
			// the pre-sent card is animated at once, then game.draw is sent.
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				TLScene.this.bocTextButton1.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				if (!TLScene.this.bocTextButton1.isDisabled()) {
					TLScene.this.turnOffButton(TLScene.this.bocTextButton2);
					TLScene.this.turnOffButton(TLScene.this.anTextButton);
					TLScene.this.arrow1.setVisible(false);
					TLScene.this.arrow2.setVisible(false);
					TLScene.this.bocTextButton1.setDisabled(true);
					TLScene.this.anButton.setVisible(false);
					// drawCard is used up here, so the other draw control cannot animate it again.
					if (TLScene.this.drawCard >= 0) {
						TLScene.this.drawCard(TLScene.this.seat, TLScene.this.drawCard);
						TLScene.this.drawCard = -1;
					}
					SFSObject sfso = new SFSObject();
					sfso.putInt("seat", TLScene.this.seat);
					TLScene.this.connector.sendUDP("game.draw", sfso, false);
				}
			}
		});
		this.backStage.addActor(this.bocTextButton1);

		textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = this.font20;
		textBtStytle.fontColor = Color.WHITE;
		this.xepTextButton = new TextButton("Xếp bài", textBtStytle);
		this.xepTextButton.getLabelCell().padBottom(10);
		this.xepTextButton.setBounds(480, 0.0F, 160.0F, 60.0F);
		turnOffButton(this.xepTextButton);
		this.displayXepButton = false;
		this.xepTextButton.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				// sortTime is set before sort, so onUpdate re-enables the button 0.2 seconds
				// later.
				if (!TLScene.this.xepTextButton.isDisabled()) {
					TLScene.this.sortTime = 0;
					TLScene.this.turnOffButton(TLScene.this.xepTextButton);
					TLScene.this.sort();
				}
			}
		});
		this.controlTable.addActor(this.xepTextButton);

		textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = this.font20;
		textBtStytle.fontColor = Color.WHITE;
		this.danhTextButton = new TextButton("Đánh bài", textBtStytle);
		this.danhTextButton.getLabelCell().padBottom(10);
		this.danhTextButton.setBounds(640.0F, 0, 160.0F, 60.0F);
		turnOffButton(this.danhTextButton);

		this.danhTextButton.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				if (!TLScene.this.danhTextButton.isDisabled()) {
					List<Integer> fightcards = TLScene.this.cardHandlerSystem.getSelectedCards();
					// Exactly one selected card may be discarded, and it must be in canFightCards.
					// The discard is animated locally before game.fight is sent.
					if ((fightcards.size() == 1)) {
						if (TLScene.this.checkFightCard(fightcards.get(0))) {
							TLScene.this.turnOffButton(TLScene.this.danhTextButton);
							TLScene.this.fightCard(fightcards, TLScene.this.seat);
							SFSObject sfso = new SFSObject();
							sfso.putInt("seat", TLScene.this.seat);
							sfso.putIntArray("cards", fightcards);
							TLScene.this.connector.sendUDP("game.fight", sfso, false);
						} else {
							TLScene.this.toast("Đánh bài không hợp lệ!");
						}
					} else if (fightcards.size() > 0) {
						if (fightcards.size() > 1) {
							TLScene.this.toast("Đánh bài không hợp lệ!");
						}
					} else {
						TLScene.this.toast("Bạn chưa chọn quân bài để đánh!");
					}
				}
			}
		});
		this.controlTable.addActor(this.danhTextButton);

		textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = this.font20;
		textBtStytle.fontColor = Color.WHITE;
		this.bocTextButton2 = new TextButton("Bốc bài", textBtStytle);
		this.bocTextButton2.getLabelCell().padBottom(10);
		this.bocTextButton2.setBounds(0.0F, 0, 160.0F, 60.0F);
		turnOffButton(this.bocTextButton2);
		this.bocTextButton2.addListener(new ClickListener() {

			public void clicked(InputEvent inputEvent, float x, float y) {
				if (!TLScene.this.bocTextButton2.isDisabled()) {
					TLScene.this.turnOffButton(TLScene.this.bocTextButton2);
					TLScene.this.turnOffButton(TLScene.this.anTextButton);
					TLScene.this.arrow1.setVisible(false);
					TLScene.this.arrow2.setVisible(false);
					TLScene.this.bocTextButton1.setDisabled(true);
					TLScene.this.anButton.setVisible(false);
					if (TLScene.this.drawCard >= 0) {
						TLScene.this.drawCard(TLScene.this.seat, TLScene.this.drawCard);
						TLScene.this.drawCard = -1;
					}
					SFSObject sfso = new SFSObject();
					sfso.putInt("seat", TLScene.this.seat);
					TLScene.this.connector.sendUDP("game.draw", sfso, false);
				}
			}
		});
		this.controlTable.addActor(this.bocTextButton2);

		textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = this.font20;
		textBtStytle.fontColor = Color.WHITE;

		this.anTextButton = new TextButton("Ăn bài", textBtStytle);
		this.anTextButton.getLabelCell().padBottom(10);
		this.anTextButton.setBounds(160.0F, 0, 160.0F, 60.0F);
		turnOffButton(this.anTextButton);
		this.anTextButton.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				if (!TLScene.this.anTextButton.isDisabled()) {
					TLScene.this.turnOffButton(TLScene.this.bocTextButton2);
					TLScene.this.turnOffButton(TLScene.this.anTextButton);
					TLScene.this.arrow1.setVisible(false);
					TLScene.this.arrow2.setVisible(false);
					TLScene.this.anButton.setVisible(false);
					TLScene.this.bocTextButton1.setDisabled(true);
					SFSObject sfso = new SFSObject();
					sfso.putInt("seat", TLScene.this.seat);
					TLScene.this.connector.sendUDP("game.eat", sfso, false);
					TLScene.this.responseTime = 0;
				}
			}
		});
		this.controlTable.addActor(this.anTextButton);

		textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = this.font20;
		textBtStytle.fontColor = Color.WHITE;
		this.haTextButton = new TextButton("Hạ phỏm", textBtStytle);
		this.haTextButton.getLabelCell().padBottom(10);
		this.haTextButton.setBounds(320.0F, 0, 160.0F, 60.0F);
		turnOffButton(this.haTextButton);
		this.haTextButton.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				if (!TLScene.this.haTextButton.isDisabled()) {
					List<Integer> cards = TLScene.this.cardHandlerSystem.getSelectedCards();
					// A selection of exactly two cards is refused with a toast. Any other
					// selection, including none, is sent as the meld.
					if (cards.size() == 2) {
						TLScene.this.toast("Bạn chưa chọn phỏm để hạ!");
					} else {
						TLScene.this.turnOffButton(TLScene.this.haTextButton);
						SFSObject sfso = new SFSObject();
						sfso.putInt("seat", TLScene.this.seat);
						sfso.putIntArray("phom", cards);
						sfso.putInt("not_show_eat", 0);
						TLScene.this.connector.sendUDP("game.show_phom", sfso, false);
						TLScene.this.responseTime = 0;
					}
				}
			}
		});
		this.controlTable.addActor(this.haTextButton);


		buttonTextureRegion = this.loader.assignRegion("button_anbai");
		this.anButton = new Button(new TextureRegionDrawable(buttonTextureRegion), new TextureRegionDrawable(buttonTextureRegion));
		this.anButton.setVisible(false);
		// Sends the same take request as anTextButton. This button has no isDisabled check and is
		// shown only by nextTurn when a take is possible.
		this.anButton.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				TLScene.this.turnOffButton(TLScene.this.bocTextButton2);
				TLScene.this.turnOffButton(TLScene.this.anTextButton);
				TLScene.this.arrow1.setVisible(false);
				TLScene.this.arrow2.setVisible(false);
				TLScene.this.anButton.setVisible(false);
				TLScene.this.bocTextButton1.setDisabled(true);
				SFSObject sfso = new SFSObject();
				sfso.putInt("seat", TLScene.this.seat);
				TLScene.this.connector.sendUDP("game.eat", sfso, false);
				TLScene.this.responseTime = 0;
			}
		});
		this.backStage.addActor(this.anButton);

		this.arrow1 = new Image(this.loader.assignRegion("arrow"));
		this.arrow1.setVisible(false);
		this.frontStage.addActor(this.arrow1);

		this.arrow2 = new Image(this.loader.assignRegion("arrow"));
		// arrow2 is centred on bocTextButton1 at the pile's y minus its own height. It moves 10 px
		// and back over 0.15 s each way with 0.1 s pauses, forever.
		this.arrow2.setPosition(this.bocTextButton1.getX() + (this.bocTextButton1.getWidth() - this.arrow2.getWidth()) / 2, this.bocTextButton1.getY() - this.arrow2.getHeight());
		this.arrow2.addAction(Actions.forever(Actions.sequence(Actions.moveTo(this.arrow2.getX(), this.arrow2.getY() + 10, 0.15F), Actions.delay(0.1F), Actions.moveTo(this.arrow2.getX(), this.arrow2.getY(), 0.15F), Actions.delay(0.1F))));
		this.arrow2.setVisible(false);
		this.frontStage.addActor(this.arrow2);


		this.frontStage.addActor(this.controlTable);

		Image buttonImage = new Image(this.loader.assignRegion("chat_box"));
		buttonImage.setPosition(570, 2);
		this.backStage.addActor(buttonImage);

		buttonTextureRegion = this.loader.assignRegion("button_quit_up");
		this.quitButton = new Button(new TextureRegionDrawable(buttonTextureRegion), null);
		this.quitButton.setPosition(5, 2);
		this.quitButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					TLScene.this.quitButton.setColor(0.8F, 0.8F, 0.8F, 1.0F);
					return true;
				}
				return false;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				TLScene.this.quitButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				TLScene.this.onBackPressed();
			}
		});
		this.backStage.addActor(this.quitButton);

		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = this.font13;
		labelStyle.fontColor = Color.BLACK;
		labelStyle.background = new NinePatchDrawable(this.loader.assignPatch("white_patch"));
		this.tailuotLabel = new Label("Tái lượt", labelStyle);
		this.tailuot = new Table();
		// A Table needs transform on for setScale to affect its children. Scale 0 hides the bubble
		// until createTaiLuot animates it.
		this.tailuot.setTransform(true);
		this.tailuot.addActor(this.tailuotLabel);
		this.tailuot.setScale(0);
		this.frontStage.addActor(this.tailuot);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = this.font13;
		labelStyle.fontColor = Color.BLACK;
		labelStyle.background = new NinePatchDrawable(this.loader.assignPatch("white_patch"));
		this.pointLabel12h = new Label("", labelStyle);
		this.point12h = new Table();
		this.point12h.setTransform(true);
		this.point12h.addActor(this.pointLabel12h);
		this.point12h.setScale(0.0F);
		this.point12h.setPosition(350, 2);
		this.frontStage.addActor(this.point12h);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = this.font13;
		labelStyle.fontColor = Color.BLACK;
		labelStyle.background = new NinePatchDrawable(this.loader.assignPatch("white_patch"));
		this.pointLabel3h = new Label("", labelStyle);
		this.point3h = new Table();
		this.point3h.setTransform(true);
		this.point3h.addActor(this.pointLabel3h);
		this.point3h.setScale(0);
		this.point3h.setPosition(605, 235);
		this.frontStage.addActor(this.point3h);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = this.font13;
		labelStyle.fontColor = Color.BLACK;
		labelStyle.background = new NinePatchDrawable(this.loader.assignPatch("white_patch"));
		this.pointLabel6h = new Label("", labelStyle);
		this.point6h = new Table();
		this.point6h.setTransform(true);
		this.point6h.addActor(this.pointLabel6h);
		this.point6h.setScale(0);
		this.point6h.setPosition(145, 430);
		this.frontStage.addActor(this.point6h);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = this.font13;
		labelStyle.fontColor = Color.BLACK;
		labelStyle.background = new NinePatchDrawable(this.loader.assignPatch("white_patch"));
		this.pointLabel9h = new Label("", labelStyle);
		this.point9h = new Table();
		this.point9h.setTransform(true);
		this.point9h.addActor(this.pointLabel9h);
		this.point9h.setScale(0);
		this.point9h.setPosition(135, 235);
		this.frontStage.addActor(this.point9h);


		buttonTextureRegion = this.loader.assignRegion("button_chat_up");
		this.chatButton = new Button(new TextureRegionDrawable(buttonTextureRegion), null);
		this.chatButton.setPosition(742, 2);
		this.chatButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					TLScene.this.chatButton.setColor(0.8F, 0.8F, 0.8F, 1.0F);
					return true;
				}
				return false;
			}

			// Opens the chat board by scaling to 1 with a swing and fading in. onUpdate starts
			// filling it once alpha reaches 1.
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				TLScene.this.chatButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				TLScene.this.chatBoard.clearActions();
				TLScene.this.chatBoard.addAction(Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.4F, Interpolation.swingOut), Actions.alpha(1.0F, 0.6F, Interpolation.fade)));
			}
		});
		this.backStage.addActor(this.chatButton);
	}

    /**
     * Builds the hidden chat board: background, close and send buttons, a text field tied to the
     * virtual keyboard, and a scroll pane of messages. Opening and closing scale it around the
     * origin set at the end.
     */
    private void initChat() {
        chatBoard = new Table();
        chatBoard.setTransform(true);
        chatBoard.setPosition(Game.VIRTUAL_WIDTH - 600 - 5, 5);

        Image backImage = new Image(loader.assignRegion("chat_board"));
        chatBoard.addActor(backImage);

        TextureRegion region = loader.assignRegion("x_button_up");
        closeButton = new Button(new TextureRegionDrawable(region), null);
        closeButton.setPosition(585 - closeButton.getWidth() - 5, 5);
        closeButton.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    closeButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                closeButton.setColor(1f, 1f, 1f, 1f);
                chatBoard.clearActions();
                chatBoard.addAction(Actions.parallel(
                        Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        Actions.alpha(0, 0.6f, Interpolation.fade)
                ));
            }
        });
        chatBoard.addActor(closeButton);

        region = loader.assignRegion("button_send_up");
        sendButton = new Button(new TextureRegionDrawable(region), null);
        sendButton.setPosition(585 - sendButton.getWidth() - 5, 342 - sendButton.getHeight() - 5);
        sendButton.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    sendButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                sendButton.setColor(1f, 1f, 1f, 1f);
                String message = chatField.getText();
                // Blank or whitespace-only text is not sent, but the field and the keyboard buffer
                // are cleared either way.
                if (message.trim().length() > 0) {
                    connector.sendChatMessage(chatField.getText(), Data.USER_NAME);
                }
                //flush message
                parent.getVirtualKeyboard().flush();
                chatField.setText("");
            }
        });
        chatBoard.addActor(sendButton);

        TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle();
        textStyle.font = FontFactory.getFont22();
        textStyle.fontColor = Color.WHITE;

        chatField = new TextField("", textStyle);
        chatField.setBounds(25, 288, 420, 40);
        parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);

        // The keyboard's done key sends the same way as the send button, then clears the keyboard.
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
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Registers the field again on each touch, so the virtual keyboard types into it.
                parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
                return true;
            }
        });

        messageContainer = new Table();
        messageScroll = new ScrollPane(messageContainer);

        chatBoard.addActor(messageScroll);

        // Scaling pivots on (560, 10), so the board grows out of and shrinks into that point.
        chatBoard.setOrigin(560, 10);
        chatBoard.setScale(0);
        frontStage.addActor(chatBoard);
    }

    /**
     * Builds the result board: four columns of labels over a grid image and a close button. It is
     * hidden at scale 0 and pivots on its centre.
     */
    private void initResultTable() {
        sumTable = new Table();
        sumTable.setTransform(true);

        Image back = new Image(loader.assignRegion("board"));
        sumTable.addActor(back);
        sumTable.setPosition(Game.VIRTUAL_WIDTH / 2 - back.getWidth() / 2,
                Game.VIRTUAL_HEIGHT / 2 - back.getHeight() / 2);

        Image grid = new Image(loader.assignRegion("tablenew"));
        grid.setPosition(28, 80);
        sumTable.addActor(grid);

        boardWidth = back.getWidth();

        Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont14(), Color.WHITE);

        float height = 60;
        float distanceY = 30f;
        // Padding that centres the font's cap height in a 60 px row; every column is shifted by
        // it.
        float offsetY = (height - FontFactory.getFont14().getCapHeight()) / 2;

        // column alignment: center | bottom
        Table nameTable = new Table();
        nameTable.align(5);
        nameTable.setBounds(35, 77 + offsetY, 144, 152);
        Label.LabelStyle labelStyle1 = new Label.LabelStyle(font, Color.WHITE);
        // Every column adds its labels in the order 4, 3, 2, 1 and then its title, so labels with
        // the same suffix share a row across columns.
        ten4 = new Label("", labelStyle1);
        nameTable.add(ten4).padTop(distanceY);
        nameTable.row();
        ten3 = new Label("", labelStyle1);
        nameTable.add(ten3).padTop(distanceY);
        nameTable.row();
        ten2 = new Label("", labelStyle1);
        nameTable.add(ten2).padTop(distanceY);
        nameTable.row();
        ten1 = new Label("", labelStyle1);
        nameTable.add(ten1).padTop(distanceY);
        nameTable.row();
        Label.LabelStyle labelStyle2 = new Label.LabelStyle(font, Color.WHITE);
        Label nameTableTitle = new Label("Tên", labelStyle2);
        nameTable.add(nameTableTitle).padTop(distanceY);

        Table anBaiTable = new Table();
        anBaiTable.align(5);
        anBaiTable.setBounds(190, 77 + offsetY, 80, 152);
        an4 = new Label("", labelStyle2);
        anBaiTable.add(an4).padTop(distanceY);
        anBaiTable.row();
        an3 = new Label("", labelStyle2);
        anBaiTable.add(an3).padTop(distanceY);
        anBaiTable.row();
        an2 = new Label("", labelStyle2);
        anBaiTable.add(an2).padTop(distanceY);
        anBaiTable.row();
        an1 = new Label("", labelStyle2);
        anBaiTable.add(an1).padTop(distanceY);
        anBaiTable.row();
        Label.LabelStyle labelStyle3 = new Label.LabelStyle(font, Color.WHITE);
        Label anBaiTaLabelTitle = new Label("Ăn bài", labelStyle3);
        anBaiTable.add(anBaiTaLabelTitle).padTop(distanceY);

        Table xepHangTable = new Table();
        xepHangTable.align(5);
        xepHangTable.setBounds(270, 77 + offsetY, 144, 152);
        xephang4 = new Label("", labelStyle3);
        xepHangTable.add(xephang4).padTop(distanceY);
        xepHangTable.row();
        xephang3 = new Label("", labelStyle3);
        xepHangTable.add(xephang3).padTop(distanceY);
        xepHangTable.row();
        xephang2 = new Label("", labelStyle3);
        xepHangTable.add(xephang2).padTop(distanceY);
        xepHangTable.row();
        xephang1 = new Label("", labelStyle3);
        xepHangTable.add(xephang1).padTop(distanceY);
        xepHangTable.row();
        Label.LabelStyle labelStyle4 = new Label.LabelStyle(font, Color.WHITE);
        Label xepHangTableTitle = new Label("Xếp hạng", labelStyle4);
        xepHangTable.add(xepHangTableTitle).padTop(distanceY);

        Table tongKetTable = new Table();
        tongKetTable.align(5);
        tongKetTable.setBounds(435, 77 + offsetY, 105, 152);
        tongket4 = new Label("", labelStyle4);
        tongKetTable.add(tongket4).padTop(distanceY);
        tongKetTable.row();
        tongket3 = new Label("", labelStyle4);
        tongKetTable.add(tongket3).padTop(distanceY);
        tongKetTable.row();
        tongket2 = new Label("", labelStyle4);
        tongKetTable.add(tongket2).padTop(distanceY);
        tongKetTable.row();
        tongket1 = new Label("", labelStyle4);
        tongKetTable.add(tongket1).padTop(distanceY);
        tongKetTable.row();
        Label.LabelStyle labelStyle5 = new Label.LabelStyle(font, Color.WHITE);
        Label tongKetTableTitle = new Label("Tổng kết", labelStyle5);
        tongKetTable.add(tongKetTableTitle).padTop(distanceY);

        TextureRegion region = loader.assignRegion("close_messenger");
        closeBoard = new Button(new TextureRegionDrawable(region), null);
        closeBoard.setPosition(boardWidth - closeBoard.getWidth() + 10, -5);
        closeBoard.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    closeBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                closeBoard.setColor(1f, 1f, 1f, 1f);
                sumTable.clearActions();
                sumTable.addAction(Actions.parallel(
                        Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        Actions.alpha(0, 0.6f, Interpolation.fade)
                ));
            }
        });
        sumTable.addActor(closeBoard);

        sumTable.addActor(nameTable);
        sumTable.addActor(anBaiTable);
        sumTable.addActor(xepHangTable);
        sumTable.addActor(tongKetTable);

        sumTable.setScale(0);
        sumTable.setOrigin(back.getWidth() / 2, back.getHeight() / 2);

        frontStage.addActor(sumTable);
    }

    /**
     * Back menu with stand-up, leave-table and close entries, hidden at scale 0. Every entry
     * closes the menu after its action.
     */
    private void initBackOptions() {
        backOptionsTable = new Table();
        backOptionsTable.setTransform(true);
        backOptionsTable.setPosition(5, 55);

        Image background = new Image(loader.assignRegion("back_options"));
        backOptionsTable.addActor(background);

        TextButton.TextButtonStyle textBtStytle = new TextButton.TextButtonStyle();
        textBtStytle.font = FontFactory.getFont22();
        textBtStytle.fontColor = Color.WHITE;

        standupTextButton = new TextButton("Đứng lên", textBtStytle);
        standupTextButton.setBounds(0, 10, 200, 65);
        turnOffButton(standupTextButton);
        standupTextButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (!standupTextButton.isDisabled()) {
                    // The button stays locked until player_seat turns it on again for a new seat.
                    turnOffButton(standupTextButton);
                    connector.sendUDP("game.stand_up", new SFSObject(), false);
                }
                backOptionsTable.clearActions();
                backOptionsTable.addAction(Actions.parallel(
                        Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        Actions.alpha(0, 0.6f, Interpolation.fade)
                ));
            }
        });
        backOptionsTable.addActor(standupTextButton);

        backTextButton = new TextButton("Ra chọn bàn", textBtStytle);
        backTextButton.setBounds(0, 65, 200, 65);
        backTextButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (!backTextButton.isDisabled()) {
                    // A viewer with no seat and no waiting seat leaves at once. A seated or
                    // waiting viewer asks the server and waits.
                    if (seat < 0 && waitingSeat < 0) {
                        parent.changeState("ChoiceRoomState");
                    } else {
                        turnOffButton(backTextButton);
                        connector.sendUDP("game.leave_room", new SFSObject(), false);
                    }
                }
                backOptionsTable.clearActions();
                backOptionsTable.addAction(Actions.parallel(
                        Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        Actions.alpha(0, 0.6f, Interpolation.fade)
                ));
            }
        });
        backOptionsTable.addActor(backTextButton);

        TextButton closeOptions = new TextButton("Đóng", textBtStytle);
        closeOptions.setBounds(0, 130, 200, 65);
        closeOptions.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                backOptionsTable.clearActions();
                backOptionsTable.addAction(Actions.parallel(
                        Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        Actions.alpha(0, 0.6f, Interpolation.fade)
                ));
            }
        });
        backOptionsTable.addActor(closeOptions);

        backOptionsTable.setScale(0);
        frontStage.addActor(backOptionsTable);
    }

    private void initSound() {
        AssetManager asset = parent.getAssetManager();
        // Handles to the sounds queued in load. resetSounds stops them all.
        startSound = asset.get("data/sound/tala/BatDauGame.mp3", Sound.class);

        uSound = asset.get("data/sound/tala/U.mp3", Sound.class);

        firstSound = asset.get("data/sound/tala/Nhat.mp3", Sound.class);

        secondSound = asset.get("data/sound/tala/Ba.mp3", Sound.class);

        thirdSound = asset.get("data/sound/tala/Ba.mp3", Sound.class);

        lowestSound = asset.get("data/sound/tala/Bet.mp3", Sound.class);

        sortSound = asset.get("data/sound/tala/XepBai.mp3", Sound.class);

        eatSound = asset.get("data/sound/tala/AnBaiRac.mp3", Sound.class);

        turnSound = asset.get("data/sound/tala/DemGio.mp3", Sound.class);

        downPhomSound = asset.get("data/sound/tala/HaPhom.mp3", Sound.class);

        fightSound = asset.get("data/sound/tala/DanhBai.mp3", Sound.class);

        depositSound = asset.get("data/sound/tala/GuiBai.mp3", Sound.class);

        momSound = asset.get("data/sound/tala/Mom.mp3", Sound.class);

        bocSound = asset.get("data/sound/tala/BocBai.mp3", Sound.class);

        dealerSound = asset.get("data/sound/tala/ChiaBai.mp3", Sound.class);
    }

    /**
     * Reset scene
     */
    private void reset() {
        // playing is cleared first, so reseating, which resetWorld may call, uses idle positions.
        playing = false;

        resetUI();
        resetWorld();
        resetSounds();
    }

    /**
     * Reset UI
     */
    private void resetUI() {
        //hide start button
        startButton.setVisible(false);

        //invisible boc button
        bocTextButton1.setVisible(false);

        //turn off other buttons
        turnOffButton(xepTextButton);
        turnOffButton(danhTextButton);
        turnOffButton(haTextButton);
        turnOffButton(bocTextButton2);
        turnOffButton(anTextButton);

        anButton.setVisible(false);
        arrow1.setVisible(false);
        arrow2.setVisible(false);
        waitingImage.setVisible(false);

        tailuot.clearActions();
        tailuot.setScale(0);

        //reset time control
        point12h.clearActions();
        point12h.setScale(0);
        point3h.clearActions();
        point3h.setScale(0);
        point6h.clearActions();
        point6h.setScale(0);
        point9h.clearActions();
        point9h.setScale(0);

        //result table
        ten1.setText("");
        ten2.setText("");
        ten3.setText("");
        ten4.setText("");

        an1.setText("");
        an2.setText("");
        an3.setText("");
        an4.setText("");

        xephang1.setText("");
        xephang2.setText("");
        xephang3.setText("");
        xephang4.setText("");

        tongket1.setText("");
        tongket2.setText("");
        tongket3.setText("");
        tongket4.setText("");

        sumTable.clearActions();
        sumTable.addAction(Actions.parallel(
                Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                Actions.alpha(0, 0.6f, Interpolation.fade)
        ));

        count = 0;
        
        //flag show result false
        showResult = false;

        // Counts seated users, since the start button needs more than one.
        int numberRemain = 0;
        for (int i = 0; i < users.length; i++) {
            if (users[i] != null) {
                numberRemain++;
            }
        }
        //turn on startButton for host
        if (host >= 0 && seat == host && numberRemain > 1) {
            startButton.setVisible(true);
        }
    }

    /**
     * Reset world with cards, animation, timer...
     */
    private void resetWorld() {
        //reset world
        Array<Entity> cards = world.getManager(GroupManager.class).getEntities("cards");
        // Every card and animation entity is deleted through its group, so cardByValue is cleared
        // to match.
        Array<Entity> animations = world.getManager(GroupManager.class).getEntities("animation");
        for (Entity card : cards) {
            card.deleteFromWorld();
        }
        for (Entity animation : animations) {
            animation.deleteFromWorld();
        }
        cardByValue.clear();

        //reset players and per-seat counters
        for (int i = 0; i < 4; i++) {
            if (users[i] != null) {
                UserComponent user = users[i].getComponent(UserComponent.class);
                user.duration = 0;
                user.state = UserComponent.State.PLAYING;
                users[i].getComponent(BrightnessComponent.class).value = 1f;
            }
            soBaiDanh[i] = 0;
            soBaiAn[i] = 0;
            soBaiPhom1[i] = 0;
            soBaiPhom2[i] = 0;
            soBaiPhom3[i] = 0;
            numbersTime[i] = 0;
            tempCards[i] = null;
        }
        playerCards.clear();
        listFightCards.clear();
        listEatCards.clear();
        phom1.clear();
        phom2.clear();
        phom3.clear();
        eatCards0.clear();
        eatCards1.clear();
        eatCards2.clear();
        eatCards3.clear();

        cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.SINGLE_CHOICE);

        //exchange seat if exist in reseat
        if (waitingSeat >=0) {
            seat = waitingSeat;
            // oldSeat follows, so standing up later keeps this rotation.
            oldSeat = waitingSeat;
            waitingSeat = -1;
            reseating();
        }

        //reset timer
        drawCard = -1;
        dealerTime = -1f; responseTime = -1f; outTime = -1f; resultTime = -1;

        // Users move back to idle positions. This also slides the bar away and offers the lock
        // button to a seated host.
        movePlayerToPreparingSeat();
    }

    /**
     * Reset all sound to stop.
     */
    private void resetSounds() {
        startSound.stop();
        uSound.stop();
        firstSound.stop();
        secondSound.stop();
        thirdSound.stop();
        lowestSound.stop();
        dealerSound.stop();
        sortSound.stop();
        eatSound.stop();
        turnSound.stop();
        downPhomSound.stop();
        fightSound.stop();
        depositSound.stop();
        momSound.stop();
        bocSound.stop();
    }
	
	/**
	 * Deals the viewer's hand and six face-down cards for each other user. Each user's screen
	 * position decides the destination. Only the first back per position stays (expire -1), and
	 * the rest expire after their staggered flight.
	 */
	private void dealCards(List<Integer> cards) {
		if (Config.SOUND) {
			startSound.play();
		}
		if (Config.SOUND) {
			dealerSound.loop();
		}
		// dealerTime makes onUpdate stop the looping sound one second later.
		dealerTime = 0;
		playing = true;
		
		for(int j = 0; j < users.length; j++) {
			if (users[j] != null) {
				int index;
				if (seat >= 0) {
					index = (j - seat + 4) % 4;
				} else if (oldSeat >= 0) {
					index = (j - oldSeat + 4) % 4;
				} else {
					index = j;
				}
				
				if (index == 0) {
					if (seat == j) { // toi choi
						for (int i = 0; i < cards.size(); i++) {
							// Each dealt card is paired with a face-down back given z 700 that
							// expires after 0.1 + 0.05 * i seconds. Card i lands at x = 100 + 65 *
							// i after a delay of 0.05 * i, so card 3 goes to x 295 starting at
							// 0.15 s. Both grow from their starting scale to 1.
							Entity e1 = EntityFactory.createCard(world, 357, 164, cards.get(i), true, -1, 0.6f, CardComponent.Group.BAI_NGUOI_CHOI);
							Entity e2 = EntityFactory.createCard(world, 357, 164, 52, false, 0.1f + 0.05f * i, 0.6f, CardComponent.Group.BAI_NGUOI_CHOI);
							
							PositionComponent position1 = e1.getComponent(PositionComponent.class);
							PositionComponent position2 = e2.getComponent(PositionComponent.class);
	
							CardComponent card1 = e1.getComponent(CardComponent.class);
							CardComponent card2 = e2.getComponent(CardComponent.class);
							
							position2.z = 700;
							
							EntityUtils.tweeningPosition(e1, position1.x, position1.y, i * 65 + 100 - position1.x, TalaConstants.BAI_TREN_TAY_Y0 - position1.y, i * 0.05f, i * 0.05f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
							EntityUtils.tweeningCard(e1, card1.mScale, 1 - card1.mScale, i * 0.05f, 0.1f, EasingComponent.Type.Linear);
							
							EntityUtils.tweeningPosition(e2, position2.x, position2.y, i * 65 + 100 - position2.x, TalaConstants.BAI_TREN_TAY_Y0 - position2.y, i * 0.05f, i * 0.05f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
							EntityUtils.tweeningCard(e2, card2.mScale, 1 - card2.mScale, i * 0.05f, 0.1f, EasingComponent.Type.Linear);
							
							e1.addToWorld();
							e2.addToWorld();
							cardByValue.put(cards.get(i), e1);
							playerCards.add(cards.get(i));
						}
					} else {
						// When the viewer only watches, position 0 gets backs instead of real
						// cards.
						for (int i = 0; i < 6; i++) {
							float expire;
							if (i == 0) {
								expire = -1;
							} else {
								// Later backs live 0.1 + 0.08 * i seconds, which is 0.1 s past
								// their own 0.08 * i start delay.
								expire = 0.1f + 0.08f * i; 
							}
							Entity e = EntityFactory.createCard(world, 357, 164, 52, false, expire, 0.6f, CardComponent.Group.BAI_TREN_TAY);
							PositionComponent position = e.getComponent(PositionComponent.class);
							EntityUtils.tweeningPosition(e, position.x, position.y, 360 - position.x, 385 - position.y, 0.08f * i, 0.08f * i, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
							e.addToWorld();
							if (expire < 0) {
								tempCards[index] = e;
							}
						}
					}
				} else if (index == 1) {
					// Positions 1, 2 and 3 receive backs at (650, 195), (360, 0) and (75, 195).
					// These are the same hand spots that drawCard, fightCard and eatCard use for
					// those positions.
					for (int i = 0; i < 6; i++) {
						float expire;
						if (i == 0) {
							expire = -1;
						} else {
							expire = 0.1f + 0.08f * i; 
						}
						Entity e = EntityFactory.createCard(world, 357, 164, 52, false, expire, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						PositionComponent position = e.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(e, position.x, position.y, 650 - position.x, 195 - position.y, 0.08f * i, 0.08f * i, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
						e.addToWorld();
						if (expire < 0) {
							tempCards[index] = e;
						}
					}
				} else if (index == 2) {
					for (int i = 0; i < 6; i++) {
						float expire;
						if (i == 0) {
							expire = -1;
						} else {
							expire = 0.1f + 0.08f * i; 
						}
						Entity e = EntityFactory.createCard(world, 357, 164, 52, false, expire, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						PositionComponent position = e.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(e, position.x, position.y, 360 - position.x, 0 - position.y, 0.08f * i, 0.08f * i, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
						e.addToWorld();
						if (expire < 0) {
							tempCards[index] = e;
						}
					}
				} else if (index == 3) {
					for (int i = 0; i < 6; i++) {
						float expire;
						if (i == 0) {
							expire = -1;
						} else {
							expire = 0.1f + 0.08f * i; 
						}
						Entity e = EntityFactory.createCard(world, 357, 164, 52, false, expire, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						PositionComponent position = e.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(e, position.x, position.y, 75 - position.x, 195 - position.y, 0.08f * i, 0.08f * i, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
						e.addToWorld();
						if (expire < 0) {
							tempCards[index] = e;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Creates or replaces the user entity for a server seat at its idle spot on screen, removes
	 * the chair there and hides that sit-down button.
	 */
	private void createNewPlayer(String name, String id, String avatar, long money, int seat,
			int state, boolean vip) {
		int index;
		if (this.seat >= 0) {
			index = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			index = (seat - oldSeat + 4) % 4;
		} else {
			index = seat;
		}
		if (index == 0) {
			if (users[seat] != null) {
				users[seat].deleteFromWorld();
			}
			users[seat] = EntityFactory.createUser(world, TalaConstants.PREPARING_SEAT_X0, 385, name, id, money, 
					state, vip, avatar);
			users[seat].addToWorld();
			
			if (seats[0] != null) {
				seats[0].deleteFromWorld();
				seats[0] = null;
			}
			seat6h.setVisible(false);
		} else if (index == 1) {
			if (users[seat] != null) {
				users[seat].deleteFromWorld();
			}
			// Idle spots: position 1 at (703, 195), 2 at (PREPARING_SEAT_X2, 0) and 3 at (25,
			// 195). movePlayerToPreparingSeat and reseating use the same spots.
			users[seat] = EntityFactory.createUser(world, 703, 195, name, id, money, state, vip, avatar);
			users[seat].addToWorld();
			
			if (seats[1] != null) {
				seats[1].deleteFromWorld();
				seats[1] = null;
			}
			seat3h.setVisible(false);
		} else if (index == 2) {
			if (users[seat] != null) {
				users[seat].deleteFromWorld();
			}
			users[seat] = EntityFactory.createUser(world, TalaConstants.PREPARING_SEAT_X2, 0, name, id, money, state, vip, avatar);
			users[seat].addToWorld();
			
			if (seats[2] != null) {
				seats[2].deleteFromWorld();
				seats[2] = null;
			}
			seat12h.setVisible(false);
		} else if (index == 3) {
			if (users[seat] != null) {
				users[seat].deleteFromWorld();
			}
			users[seat] = EntityFactory.createUser(world, 25, 195, name, id, money, state, vip, avatar);
			users[seat].addToWorld();
			
			if (seats[3] != null) {
				seats[3].deleteFromWorld();
				seats[3] = null;
			}
			seat9h.setVisible(false);
		}
	}
	
	/**
	 * Removes a user and its hand back, restores the chair at its screen position and deletes that
	 * position's taken cards. Sit-down buttons come back only for a viewer with neither a seat nor
	 * a waiting seat.
	 */
	private void deletePlayer(int seat) {
		int index;
		if (this.seat >= 0) {
			index = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			index = (seat - oldSeat + 4) % 4;
		} else {
			index = seat;
		}
		if (users[seat] != null) {			
			users[seat].deleteFromWorld();
			users[seat] = null;
		}
		
		// tempCards is indexed by screen position, users by server seat.
		if (tempCards[index] != null) {
			tempCards[index].deleteFromWorld();
			tempCards[index] = null;
		}
		if (index == 0 && seats[0] == null) {
			seats[0] = EntityFactory.createSprite(world, 370, 400, "ghe", SpriteComponent.Layer.ACTORS_1, 0);
			seats[0].addToWorld();
			// When the leaver is the viewer, the eatCards0 values are hand cards and are left
			// alone.
			if (this.seat != seat) {
				for (int i = 0; i < eatCards0.size(); i++) {
					deleteCard(eatCards0.get(i));
				}
				eatCards0.clear();
			}
			if (this.seat < 0 && waitingSeat < 0) {
				seat6h.setVisible(true);
			}
		} else if (index == 1 && seats[1] == null) {
			seats[1] = EntityFactory.createSprite(world, 700, 215, "ghe", SpriteComponent.Layer.ACTORS_1, -90);
			seats[1].addToWorld();
			for (int i = 0; i < eatCards1.size(); i++) {
				deleteCard(eatCards1.get(i));
			}
			if (this.seat < 0 && waitingSeat < 0) {
				seat3h.setVisible(true);
			}
		} else if (index == 2 && seats[2] == null) {
			seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe", SpriteComponent.Layer.ACTORS_1, 180);
			seats[2].addToWorld();
			for (int i = 0; i < eatCards2.size(); i++) {
				deleteCard(eatCards2.get(i));
			}
			if (this.seat < 0 && waitingSeat < 0) {
				seat12h.setVisible(true);
			}
		} else if (index == 3 && seats[3] == null) {
			seats[3] = EntityFactory.createSprite(world, 28, 215, "ghe", SpriteComponent.Layer.ACTORS_1, 90);
			seats[3].addToWorld();
			for (int i = 0; i < eatCards3.size(); i++) {
				deleteCard(eatCards3.get(i));
			}
			if (this.seat < 0 && waitingSeat < 0) {
				seat9h.setVisible(true);
			}
		}
	}

	/**
	 * Moves every user to in-match positions. For a seated viewer the control bar slides on screen
	 * over 0.5 seconds. The lock button is withdrawn.
	 */
	private void movePlayerToPlayingSeat() {
		for (int i = 0; i < users.length; i++) {
			if (users[i] != null) {
				movePlayerToPlayingSeat(i);
			}
		}
		if (seat >= 0) {
			controlTable.clearActions();
			controlTable.addAction(Actions.moveTo(0, Game.VIRTUAL_HEIGHT - controlImage.getHeight(), 0.5f, Interpolation.fade));
		}
		showLockButton(false);
	}
	
	/**
	 * Tween targets per screen position. Position 0 differs for the viewer (x 20, PLAYING_SEAT_Y0)
	 * and for a watcher's rotation (430, 385).
	 */
	private void movePlayerToPlayingSeat(int seat) {
		int index;
		if (this.seat >= 0) {
			index = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			index = (seat - oldSeat + 4) % 4;
		} else {
			index = seat;
		}
		
		PositionComponent p = users[seat].getComponent(PositionComponent.class);
		if (index == 0) {
			if (this.seat == seat) {
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, 20 - p.x, TalaConstants.PLAYING_SEAT_Y0 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
			} else {
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, 430 - p.x, 385 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
			}
		} else if (index == 1) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y, TalaConstants.PLAYING_SEAT_X1 - p.x, 195 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
		} else if (index == 2) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y, 430 - p.x, 0 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
		} else if (index == 3) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y, 10 - p.x, 195 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
		}
	}
	
	/**
	 * Counterpart of movePlayerToPlayingSeat with idle targets. Position 0 uses PREPARING_SEAT_X0
	 * for the viewer and PREPARING_SEAT_X0_VIEW otherwise.
	 */
	private void movePlayerToPreparingSeat(int seat) {
		int index;
		if (this.seat >= 0) {
			index = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			index = (seat - oldSeat + 4) % 4;
		} else {
			index = seat;
		}
		
		PositionComponent p = users[seat].getComponent(PositionComponent.class);
		if (index == 0) {
			if (this.seat == seat) {
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, TalaConstants.PREPARING_SEAT_X0 - p.x, 385 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
			} else {
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, TalaConstants.PREPARING_SEAT_X0_VIEW - p.x, 385 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
			}
		} else if (index == 1) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y, 703 - p.x, 195 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
		} else if (index == 2) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y, TalaConstants.PREPARING_SEAT_X2 - p.x, 0 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
		} else if (index == 3) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y, 25 - p.x, 195 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
		}
	}
	
	/**
	 * Moves users to idle positions and hides the control bar over 0.2 seconds. A seated host
	 * regains the lock button.
	 */
	private void movePlayerToPreparingSeat() {
		for (int i = 0; i < users.length; i++) {
			if (users[i] != null) {
				movePlayerToPreparingSeat(i);
			}
		}
		if (seat >= 0) {
			controlTable.clearActions();
			controlTable.addAction(Actions.moveTo(0, Game.VIRTUAL_HEIGHT, 0.2f, Interpolation.fade));
		}
		if (seat >= 0 && seat == host) {
			showLockButton(true);
		}
	}
	
	/**
	 * Chair coordinates and rotations here match those in createSeat, deletePlayer and reseating.
	 */
	private void createSeats() {
		seats[0] = EntityFactory.createSprite(world, 370, 400, "ghe", SpriteComponent.Layer.ACTORS_1, 0);
		seats[0].addToWorld();
		seats[1] = EntityFactory.createSprite(world, 700, 215, "ghe", SpriteComponent.Layer.ACTORS_1, -90);
		seats[1].addToWorld();
		seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe", SpriteComponent.Layer.ACTORS_1, 180);
		seats[2].addToWorld();
		seats[3] = EntityFactory.createSprite(world, 28, 215, "ghe", SpriteComponent.Layer.ACTORS_1, 90);
		seats[3].addToWorld();
	}
	
	/**
	 * Creates one chair by screen position. Values outside 0 to 3 do nothing.
	 */
	private void createSeat(int index) {
		if (index == 0) {
			seats[0] = EntityFactory.createSprite(world, 370, 400, "ghe", SpriteComponent.Layer.ACTORS_1, 0);
			seats[0].addToWorld();
		} else if (index == 1) {
			seats[1] = EntityFactory.createSprite(world, 700, 215, "ghe", SpriteComponent.Layer.ACTORS_1, -90);
			seats[1].addToWorld();
		} else if (index == 2) {
			seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe", SpriteComponent.Layer.ACTORS_1, 180);
			seats[2].addToWorld();
		} else if (index == 3) {
			seats[3] = EntityFactory.createSprite(world, 28, 215, "ghe", SpriteComponent.Layer.ACTORS_1, 90);
			seats[3].addToWorld();
		}
	}
	
	/**
	 * Rebuilds the table around seat. Every hand back and chair is deleted, and each user is put
	 * straight at its spot: the in-match spot plus a hand back for PLAYING users during a match.
	 * Chairs are then recreated at empty positions.
	 */
	private void reseating() {
		int i;
		for (i = 0; i < 4; i++) {
			if (tempCards[i] != null) {
				tempCards[i].deleteFromWorld();
				tempCards[i] = null;
			}
			
			if (seats[i] != null) {
				seats[i].deleteFromWorld();
				seats[i] = null;
			}
		}
		
		int numberPlayers = 0;
		int s = 0;
		for (i = 0; i < users.length; i++) {
			if (users[i] != null) {
				numberPlayers++;
				s = i;
			}
		}
		
		for (i = 0; i < users.length; i++) {
			if (users[i] != null) {
				PositionComponent p = users[i].getComponent(PositionComponent.class);
				UserComponent u = users[i].getComponent(UserComponent.class);
				
				// Uses seat directly without the oldSeat fallback. Both callers set seat just
				// before calling.
				int index = (i - seat + 4) % 4;
				if (index == 0) {
					p.x = TalaConstants.PREPARING_SEAT_X0;
					p.y = 385;
				} else if (index == 1) {
					p.x = 703;
					p.y = 195;
					if (playing && u.state == UserComponent.State.PLAYING) {
						p.x = TalaConstants.PLAYING_SEAT_X1;
						p.y = 195;
						tempCards[1] = EntityFactory.createCard(world, 650, 195, 52, false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						tempCards[1].addToWorld();
					}
				} else if (index == 2) {
					p.x = TalaConstants.PREPARING_SEAT_X2;
					p.y = 0;
					if (playing && u.state == UserComponent.State.PLAYING) {
						p.x = 430;
						p.y = 0;
						tempCards[2] = EntityFactory.createCard(world, 360, 0, 52, false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						tempCards[2].addToWorld();
					}
				} else if (index == 3) {
					p.x = 25;
					p.y = 195;
					if (playing && u.state == UserComponent.State.PLAYING) {
						p.x = 10;						
						p.y = 195;
						tempCards[3] = EntityFactory.createCard(world, 75, 195, 52, false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						tempCards[3].addToWorld();
					}
				}
			} else {
				// a two-player room shows only the seat opposite the single player
				if (Data.RoomCapacity == 4
						|| (Data.RoomCapacity == 2
									&& (
										numberPlayers == 1
										&& i == (s + 2) % 4
									)
						
						)
						
					) {
					// Example: in a two-seat room with one player at seat 1, s = 1, and only i =
					// (1 + 2) % 4 = 3 gets a chair.
					int index = (i - seat + 4) % 4;
					if (index == 0 && seats[0] == null) {
						seats[0] = EntityFactory.createSprite(world, 370, 400, "ghe", SpriteComponent.Layer.ACTORS_1, 0);
						seats[0].addToWorld();
						if (seat < 0 && waitingSeat < 0) {
							seat6h.setVisible(true);
						}
					} else if (index == 1 && seats[1] == null) {
						seats[1] = EntityFactory.createSprite(world, 700, 215, "ghe", SpriteComponent.Layer.ACTORS_1, -90);
						seats[1].addToWorld();
						if (seat < 0 && waitingSeat < 0) {
							seat3h.setVisible(true);
						}
					} else if (index == 2 && seats[2] == null) {
						seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe", SpriteComponent.Layer.ACTORS_1, 180);
						seats[2].addToWorld();
						if (seat < 0 && waitingSeat < 0) {
							seat12h.setVisible(true);
						}
					} else if (index == 3 && seats[3] == null) {
						seats[3] = EntityFactory.createSprite(world, 28, 215, "ghe", SpriteComponent.Layer.ACTORS_1, 90);
						seats[3].addToWorld();
						if (seat < 0 && waitingSeat < 0) {
							seat9h.setVisible(true);
						}
					}
				}
			}
		}
	}

    /**
     * Stands the viewer up locally. During a match the hand cards are deleted and the bar slides
     * away. Sit-down buttons return for positions that have a chair, the rotation is kept in
     * oldSeat, and the seated-only UI is hidden.
     */
    private void standUp(int seat){

		if(this.seat == seat && playing){
			// Remove the player's own hand cards
			Iterator it = (Iterator) cardByValue.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry pairs = (Map.Entry)it.next();
				Entity e = (Entity) pairs.getValue();
				CardComponent card = e.getComponent(CardComponent.class);
				if(card!=null && card.mGroup == CardComponent.Group.BAI_NGUOI_CHOI){
					e.deleteFromWorld();
					it.remove();
				}
			}

			controlTable.clearActions();
			controlTable.addAction(Actions.moveTo(0, Game.VIRTUAL_HEIGHT, 0.2f, Interpolation.fade));
		}

		// Display seat inviting
		for(int i=0; i< seats.length; i++){
			if(i == 0 && seats[0]!=null){
				seat6h.setVisible(true);
			} else if( i == 1 && seats[1]!=null){
				seat3h.setVisible(true);
			} else if(i==2 && seats[2]!=null){
				seat12h.setVisible(true);
			} else if( i==3 && seats[3]!=null){
				seat9h.setVisible(true);
			}
		}
		// A viewer who was only waiting never changed rotation, so oldSeat keeps the older seat.
		if(waitingSeat<0) oldSeat = seat;
		this.seat = -1;
		waitingSeat = -1;
		dangxemLabel.setVisible(true);
		waitingImage.setVisible(false);
		startButton.setVisible(false);
		anButton.setVisible(false);

		arrow1.setVisible(false);
		arrow2.setVisible(false);
		turnOffButton(standupTextButton);
		
		showInviteButton(false);
		showLockButton(false);
	}

	/**
	 * Deletes the entity stored for a card value and forgets it. An unknown value does nothing.
	 */
	private void deleteCard(int id){
		if(cardByValue.get(id)!=null){
			cardByValue.get(id).deleteFromWorld();
			cardByValue.remove(id);
		}
	}

	/**
	 * Sets a user's countdown. A positive duration also starts turnTime and records turn, while 0
	 * only clears the user's display. The out-time check always stops, even for an empty seat.
	 */
	private void setTimerToPlayer(int seat, int duration){
		outTime = -1;
		if(users[seat]==null) return;
		UserComponent user = users[seat].getComponent(UserComponent.class);
		user.time = 0;
		user.duration = duration;
		if(duration>0) {
			turnTime = 0;
			turnDuration = duration;
			turn = seat;
		}
	}

	/**
	 * Places the repeat-turn bubble at the player's screen position and runs its show sequence.
	 */
	private void createTaiLuot(int s) {
		float x = 0, y = 0;
		int t = 0;
		if(seat >= 0)
			t = (s - seat + 4) % 4;
		else if(oldSeat >=0)
			t = (s - oldSeat + 4) % 4;
		else t = s;
		if (t == 0) {
			if(seat == s){
				x = 56 - tailuotLabel.getWidth()/2;
				y = TalaConstants.PLAYING_SEAT_Y0 - tailuotLabel.getHeight() - 8f;
			} else {
				x = 466 - tailuotLabel.getWidth()/2;
				y = 385 - tailuotLabel.getHeight() - 8f;
			}
			
		} else if (t == 1) {
			x = TalaConstants.PLAYING_SEAT_X1 + 36 - tailuotLabel.getWidth()/2;
			y = 195 - tailuotLabel.getHeight() - 8f;
		} else if (t == 2) {
			x = 466 - tailuotLabel.getWidth()/2;
			y = 98;
		} else if (t == 3) {
			x = 46 - tailuotLabel.getWidth()/2;
			y = 195 - tailuotLabel.getHeight() - 8f;
		} 
		
		tailuot.setPosition(x, y);
		tailuot.clearActions();
		tailuot.setOrigin(tailuotLabel.getWidth()/2, tailuotLabel.getHeight()/2);
		// Fades in over 0.2 s, scales to 1 over 0.2 s, holds 3 s and fades out over 0.3 s.
		// scaleBy(-1, -1) then takes the scale from 1 back to 0, so the bubble is hidden again.
		tailuot.addAction(Actions.sequence(Actions.alpha(0),Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
				Actions.delay(3f), Actions.alpha(1), Actions.alpha(0, 0.3f, Interpolation.fade), Actions.scaleBy(-1, -1)));
	}
	
	/**
	 * Rebuilds one player's table state when joining during a match: discards, taken cards and
	 * meld rows at that screen position, with counts set from list sizes. During a match a PLAYING
	 * user also moves to its in-match spot and gets a hand back.
	 */
	private void createTraceCards(int seat, List<Integer> fightCards, List<Integer> eatCards, List<Integer> phom1, List<Integer> phom2, List<Integer> phom3){
		int t;
		if(this.seat >= 0)
			t = (seat - this.seat + 4) % 4;
		else if(oldSeat >=0)
			t = (seat - oldSeat + 4) % 4;
		else 
			t = seat;
		if(users[seat]==null)
			return;
		
		UserComponent user = users[seat].getComponent(UserComponent.class);
		PositionComponent position = users[seat].getComponent(PositionComponent.class);
		if(t==0){
			if(playing){
				if(user.state == UserComponent.State.PLAYING){
					position.x = 430;
					position.y = 385;
					if(tempCards[0] == null){
						tempCards[0] = EntityFactory.createCard(world, 0, 0, 52, false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						tempCards[0].addToWorld();
					}
					PositionComponent po = tempCards[0].getComponent(PositionComponent.class);
					po.x = 360;
					po.y = 385;
				}
			}
			
			int i;
			for(i=0; i<fightCards.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 465, 250, fightCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_DANH);
				e.addToWorld();
				cardByValue.put(fightCards.get(i), e);
			}
			soBaiDanh[0] = fightCards.size();
			
			
			// Three meld rows start at y 200, so the rows sit at 200, 235 and 270. With fewer rows
			// they start at 235.
			int y = 235;
			if(phom1.size()>0 && phom2.size()>0 && phom3.size()>0)
				y=200;
			
			for(i=0; i<phom1.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 325, y, phom1.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom1.get(i), e);
			}
			y+=35;
			soBaiPhom1[0] = phom1.size();
			
			for(i=0; i<phom2.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 325, y, phom2.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom2.get(i), e);
			}
			y+=35;
			soBaiPhom2[0] = phom2.size();

			for(i=0; i<phom3.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 325, y, phom3.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom3.get(i), e);
			}
			
			soBaiPhom3[0] = phom3.size();
			
			// The viewer's own taken cards are part of the hand, so none are drawn beside it.
			if(this.seat != seat) {
				for(i=0; i<eatCards.size(); i++){
					Entity e = EntityFactory.createCard(world, 360-(i+1)*20, 385, eatCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
					e.addToWorld();
					cardByValue.put(eatCards.get(i), e);
				}
				soBaiAn[0] = eatCards.size();
			}

		} else if(t==1){
			if(playing){
				if(user.state == UserComponent.State.PLAYING){
					position.x = TalaConstants.PLAYING_SEAT_X1;
					position.y = 195;
					if(tempCards[1] == null){
						tempCards[1] = EntityFactory.createCard(world, 0, 0, 52, false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						tempCards[1].addToWorld();
					}
					PositionComponent po = tempCards[1].getComponent(PositionComponent.class);
					po.x = 650;
					po.y = 195;
				}
			}			
			
			// Position 1 discards start at (465, 90), taken cards sit at x 650 and y = 195 - (i +
			// 1) * 36, and meld rows sit at x 475 with y 150, 185 and 220.
			for(int i=0; i<fightCards.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 465, 90, fightCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_DANH);
				e.addToWorld();
				cardByValue.put(fightCards.get(i), e);
			}
			soBaiDanh[1] = fightCards.size();
			
			for(int i=0; i<eatCards.size(); i++){
				Entity e = EntityFactory.createCard(world, 650, 195 - (i+1)*36, eatCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_AN);
				e.addToWorld();
				cardByValue.put(eatCards.get(i), e);
			}
			soBaiAn[1] = eatCards.size();		
			
			for(int i=0; i<phom1.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 475, 150, phom1.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom1.get(i), e);
			}
			soBaiPhom1[1] = phom1.size();
			
			for(int i=0; i<phom2.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 475, 185, phom2.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom2.get(i), e);
			}
			soBaiPhom2[1] = phom2.size();

			for(int i=0; i<phom3.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 475, 220, phom3.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom3.get(i), e);
			}
			soBaiPhom3[1] = phom3.size();
		} else if(t==2){
			if(playing){
				if(user.state == UserComponent.State.PLAYING){
					position.x = 430;
					position.y = 0;
					if(tempCards[2] == null){
						tempCards[2] = EntityFactory.createCard(world, 0, 0, 52, false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						tempCards[2].addToWorld();
					}
					PositionComponent po = tempCards[2].getComponent(PositionComponent.class);
					po.x = 360;
					po.y = 0;
				}
			}			
			
			int i;
			// Position 2 discards start at (195, 90), taken cards sit at x = 360 - (i + 1) * 20
			// and y 0, and meld rows sit at x 325 with y 75, 110 and 145.
			for(i=0; i<fightCards.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 195, 90, fightCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_DANH);
				e.addToWorld();
				cardByValue.put(fightCards.get(i), e);
			}
			soBaiDanh[2] = fightCards.size();
			
			for(i=0; i<eatCards.size(); i++){
				Entity e = EntityFactory.createCard(world, 360-(i+1)*20, 0, eatCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_AN);
				e.addToWorld();
				cardByValue.put(eatCards.get(i), e);
			}
			soBaiAn[2] = eatCards.size();			

			for(i=0; i<phom1.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 325, 75, phom1.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom1.get(i), e);
			}
			soBaiPhom1[2] = phom1.size();
			
			for(i=0; i<phom2.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 325, 110, phom2.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom2.get(i), e);
			}
			soBaiPhom2[2] = phom2.size();

			for(i=0; i<phom3.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 325, 145, phom3.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom3.get(i), e);
			}
			soBaiPhom3[2] = phom3.size();
		} else if(t==3){
			if(playing){
				if(user.state == UserComponent.State.PLAYING){
					position.x = 10;
					position.y = 195;
					if(tempCards[3] == null){
						tempCards[3] = EntityFactory.createCard(world, 0, 0, 52, false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						tempCards[3].addToWorld();
					}
					PositionComponent po = tempCards[3].getComponent(PositionComponent.class);
					po.x = 75;
					po.y = 195;
				}
			}			
			
			// Position 3 discards start at (195, 250), and taken cards sit at x 75 and y = 195 -
			// (i + 1) * 36.
			for(int i=0; i<fightCards.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 195, 250, fightCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_DANH);
				e.addToWorld();
				cardByValue.put(fightCards.get(i), e);
			}
			soBaiDanh[3] = fightCards.size();
			
			for(int i=0; i<eatCards.size(); i++){
				Entity e = EntityFactory.createCard(world, 75, 195 - (i+1)*36, eatCards.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_AN);
				e.addToWorld();
				cardByValue.put(eatCards.get(i), e);
			}
			soBaiAn[3] = eatCards.size();
			
			for(int i=0; i<phom1.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 165, 165, phom1.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom1.get(i), e);
			}
			soBaiPhom1[3] = phom1.size();
			
			for(int i=0; i<phom2.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 165, 185, phom2.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom2.get(i), e);
			}
			soBaiPhom2[3] = phom2.size();

			for(int i=0; i<phom3.size(); i++){
				Entity e = EntityFactory.createCard(world, i*20 + 165, 220, phom3.get(i) , false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
				e.addToWorld();
				cardByValue.put(phom3.get(i), e);
			}
			soBaiPhom3[3] = phom3.size();
		}
	}

    /**
     * Orders the viewer's hand: whole main sets first in filter order, then the rest by
     * sortPairPriorityForPhom. It then tweens cards to their new slots.
     */
    private void sort(){

		generateListPhom();

        newOrder.clear();
        List<Integer> listCardIds= new LinkedList<>();
        listCardIds.addAll(playerCards);

        for(CardSet set : listMainSet){
            // A set is used only if its first card has not been placed yet, and its cards then
            // leave the remaining list.
            if (listCardIds.contains(set.getListCards().get(0))){
                newOrder.addAll(set.getListCards());
				listCardIds.removeAll(set.getListCards());
            }
        }
        List<Integer> newOrdesRemain= sortPairPriorityForPhom(listCardIds);
        newOrder.addAll(newOrdesRemain);
        sortCard(newOrder);
    }

	/**
	 * Slides each card along x to 100 + 65 * i in the given order, so the fifth card (i = 4) goes
	 * to 360; the y change is 0. Cards without an entity keep their index slot empty.
	 * cardHandlerSystem.refresh is called at the end.
	 */
	private void sortCard(List<Integer> values){
		//Play sound
		if (Config.SOUND)
			sortSound.play();
		for(int i=0; i< values.size(); i++){
			Entity e = cardByValue.get(values.get(i));
			if(e!=null){
				PositionComponent p = e.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y, i*65 + 100 - p.x, 0, 0, 0, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);				
			}				
		}	
		cardHandlerSystem.refresh();
	}
	
	/**
	 * Switches the turn UI. All action buttons go off, the previous player's countdown is cleared
	 * and the new one is started (type 0 draw and discard, 1 lay down, 2 none). For the viewer,
	 * that phase's buttons are turned on.
	 */
	private void nextTurn(int newTurn, int lastTurn, int canEat, int type){
		turnOffButton(danhTextButton);
		turnOffButton(haTextButton);
		turnOffButton(bocTextButton2);
		turnOffButton(anTextButton);
		anButton.setVisible(false);
		bocTextButton1.setDisabled(true);
		if(displayXepButton)
			turnOnButton(xepTextButton);
		arrow1.setVisible(false);
			arrow2.setVisible(false);
		
		if(newTurn == seat && Config.SOUND)
			turnSound.play();
		
		// lastTurn is cleared before newTurn starts, so when both are the same seat the new
		// countdown stays.
		setTimerToPlayer(lastTurn, 0);
		if(type == 0)
			setTimerToPlayer(newTurn, drawTime + fightTime);
		else if(type == 1)
			setTimerToPlayer(newTurn, showPhomTime);
		
		if(lastTurn == seat && eatHints.size()>0){
			cardHandlerSystem.unselectCards(eatHints);
			eatHints.clear();
		}
			
		if(seat == newTurn){
			if( type == 0){
				turnOnButton(bocTextButton2);
				bocTextButton1.setDisabled(false);
				arrow2.setVisible(true);
				if(canEat == 1){
					// Screen position of the player who just discarded; the take controls go on
					// that position's last discard. With soBaiDanh[1] = 3 and a 30 px arrow, x =
					// 465 + 2 * 20 + (86 - 30) / 2 = 533.
					int t = (lastTurn - seat + 4)%4;
					if(t==1){
						arrow1.setPosition(465+(soBaiDanh[1]-1)*20 + (86 - arrow1.getWidth())/2, 90 - arrow1.getHeight()*0.6f);
						arrow1.clearActions();
						arrow1.addAction(Actions.forever(Actions.sequence(Actions.moveTo(arrow1.getX(), arrow1.getY() + 10, 0.15f), Actions.delay(0.1f),
								Actions.moveTo(arrow1.getX(), arrow1.getY(), 0.15f), Actions.delay(0.1f))));
						arrow1.setVisible(true);

						anButton.setPosition(465+(soBaiDanh[1]-1)*20 + (86 - anButton.getWidth())/2, 90+(116 - anButton.getHeight())/2);
						anButton.setVisible(true);
							turnOnButton(anTextButton);
					} else if(t==2) {
						arrow1.setPosition(195+(soBaiDanh[2]-1)*20 + (86 - arrow1.getWidth())/2, 90 - arrow1.getHeight()*0.6f);
						arrow1.clearActions();
						arrow1.addAction(Actions.forever(Actions.sequence(Actions.moveTo(arrow1.getX(), arrow1.getY() + 10, 0.15f), Actions.delay(0.1f),
								Actions.moveTo(arrow1.getX(), arrow1.getY(), 0.15f), Actions.delay(0.1f))));
						arrow1.setVisible(true);
						
						anButton.setPosition(195+(soBaiDanh[2]-1)*20 + (86 - anButton.getWidth())/2, 90+(116 - anButton.getHeight())/2);
						anButton.setVisible(true);
							turnOnButton(anTextButton);
					} else if(t==3){
						arrow1.setPosition(195+(soBaiDanh[3]-1)*20 + (86 - arrow1.getWidth())/2, 250 - arrow1.getHeight()*0.6f);	
						arrow1.clearActions();
						arrow1.addAction(Actions.forever(Actions.sequence(Actions.moveTo(arrow1.getX(), arrow1.getY() + 10, 0.15f), Actions.delay(0.1f),
								Actions.moveTo(arrow1.getX(), arrow1.getY(), 0.15f), Actions.delay(0.1f))));
						arrow1.setVisible(true);
						
						anButton.setPosition(195+(soBaiDanh[3]-1)*20 + (86 - anButton.getWidth())/2, 250+(116 - anButton.getHeight())/2);
						anButton.setVisible(true);
							turnOnButton(anTextButton);
					}
				}
			}
			else if(type == 1){
				turnOnButton(haTextButton);
			}
		}
	}

    /**
     * Moves the host flag to newHost; nothing happens when the old or new host is -1. A seated
     * host outside a match gets the start button when at least two users remain, and the lock
     * button follows inviteButton's visibility.
     */
    private void updateHost(int newHost, boolean isPlaying) {
        if(host < 0 || newHost < 0) return;
        if(users[host] != null) {
            UserComponent sou_u = users[host].getComponent(UserComponent.class);
            sou_u.isHost = false;
        }
        host = newHost;
        if(users[host] != null) {
            UserComponent des_u = users[host].getComponent(UserComponent.class);
            des_u.isHost = true;
        }
        int numberRemain = 0;
        for(int i = 0; i<users.length; i++) {
            if(users[i] != null) numberRemain++;
        }
        if(!isPlaying &&
                host >= 0 &&
                seat == host && numberRemain > 1) {
            startButton.setVisible(true);
            clock.stop();
        }
        if(!playing && inviteButton.isVisible() &&
                seat >= 0 &&
                seat == host) {
            showLockButton(true);
        } else {
            showLockButton(false);
        }
    }

    /**
     * Shows a discard at its player's screen position. The viewer's own discard rebuilds the hand
     * card as a discard entity, and other players' cards fly from their hand spot. Each new card
     * goes to the row's base plus soBaiDanh * 20.
     */
    private void fightCard(List<Integer> cards, int seat) {
        int index;
        if(this.seat >= 0) {
            index = (seat - this.seat + 4)%4;
        } else if (oldSeat >= 0) {
            index = (seat - this.oldSeat + 4)%4;
        } else {
            index = seat;
        }

        if(index == 0) {
            //mycard
            if(this.seat == seat) {
                for (int i = 0; i < cards.size(); i++) {
                    // Cards already discarded are skipped, so the server's repeat of a local
                    // discard changes nothing.
                    if (!listFightCards.contains(cards.get(i))) {
                        if (Config.SOUND)
                            fightSound.play();
                        Entity e = cardByValue.get(cards.get(i));
                        if (e != null) {
                            PositionComponent p = e.getComponent(PositionComponent.class);
                            Entity en = EntityFactory.createCard(world, p.x, p.y, cards.get(i), false, -1, 1, CardComponent.Group.BAI_DANH);
                            PositionComponent po = en.getComponent(PositionComponent.class);
                            CardComponent ca = en.getComponent(CardComponent.class);
                            EntityUtils.tweeningPosition(en, po.x, po.y, 465 + soBaiDanh[0] * 20 - po.x, 250 - po.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                            EntityUtils.tweeningCard(en, ca.mScale, 0.6f - ca.mScale, 0.0f, 0.1f, EasingComponent.Type.Linear);
                            deleteCard(cards.get(i));
                            playerCards.remove(cards.get(i));
                            en.addToWorld();
                            cardByValue.put(cards.get(i), en);
                            listFightCards.add(cards.get(i));
                            soBaiDanh[0]++;
                        }
                    }
                }
                // After the viewer's discard nothing more may be discarded until a new list
                // arrives.
                canFightCards.clear();
                return;
            }

            if (Config.SOUND)
                fightSound.play();

            for (int i = 0; i < cards.size(); i++) {
                Entity e = EntityFactory.createCard(world, 360, 385, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 465 + soBaiDanh[0] * 20 - p.x, 250 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards.get(i), e);
                soBaiDanh[0]++;
            }
        } else if(index == 1) {
            // Other positions: cards start at that position's hand spot and land at base + count *
            // 20, with bases (465, 90) for 1, (195, 90) for 2 and (195, 250) for 3.
            if (Config.SOUND)
                fightSound.play();
            for (int i = 0; i < cards.size(); i++) {
                Entity e = EntityFactory.createCard(world, 650, 195, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 465 + soBaiDanh[1] * 20 - p.x, 90 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards.get(i), e);
                soBaiDanh[1]++;
            }
        } else if(index == 2) {
            if (Config.SOUND)
                fightSound.play();
            for (int i = 0; i < cards.size(); i++) {
                Entity e = EntityFactory.createCard(world, 360, 0, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 195 + soBaiDanh[2] * 20 - p.x, 90 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards.get(i), e);
                soBaiDanh[2]++;
            }
        } else if(index == 3) {
            if (Config.SOUND)
                fightSound.play();
            for (int i = 0; i < cards.size(); i++) {
                Entity e = EntityFactory.createCard(world, 75, 195, cards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_DANH);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 195 + soBaiDanh[3] * 20 - p.x, 250 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards.get(i), e);
                soBaiDanh[3]++;
            }
        }
    }

    /**
     * Lays down up to three meld rows for a seat. The viewer's own cards are rebuilt from hand
     * entities and shrink from 1 to 0.6, while others' cards appear at the hand spot. Rows are 35
     * px apart, the row counts grow per card, and the position's taken-card count and list are
     * reset.
     */
    private void downCards(List<Integer> cards1, List<Integer> cards2, List<Integer> cards3, int seat) {
        if(Config.SOUND)
            downPhomSound.play();

        int index;
        if(this.seat >= 0) {
            index = (seat - this.seat + 4)%4;
        } else if (oldSeat >= 0) {
            index = (seat - this.oldSeat + 4)%4;
        } else {
            index = seat;
        }

        if(index == 0) {
            int yStart = 235;
            if(cards1.size() > 0 && cards2.size() > 0 && cards3.size() > 0)
                yStart = 200;
            //mycard
            if(this.seat == seat) {
                for (int i = 0; i < cards1.size(); i++) {
                    Entity e = cardByValue.get(cards1.get(i));
                    if(e != null) {
                        PositionComponent p = e.getComponent(PositionComponent.class);
                        Entity en = EntityFactory.createCard(world, p.x, p.y, cards1.get(i), false, -1, 1, CardComponent.Group.BAI_PHOM);
                        PositionComponent po = en.getComponent(PositionComponent.class);
                        CardComponent ca = en.getComponent(CardComponent.class);
                        EntityUtils.tweeningPosition(en, po.x, po.y, 325 + i * 20 - po.x, yStart - po.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                        EntityUtils.tweeningCard(en, ca.mScale, 0.6f - ca.mScale, 0.0f, 0.1f, EasingComponent.Type.Linear);
                        deleteCard(cards1.get(i));
                        playerCards.remove(cards1.get(i));
                        en.addToWorld();
                        cardByValue.put(cards1.get(i), en);
                        soBaiPhom1[0]++;
                    }
                }

                for(int i = 0; i < cards2.size(); i++) {
                    Entity e = cardByValue.get(cards2.get(i));
                    if(e != null) {
                        PositionComponent p = e.getComponent(PositionComponent.class);
                        Entity en = EntityFactory.createCard(world, p.x, p.y, cards2.get(i), false, -1, 1, CardComponent.Group.BAI_PHOM);
                        PositionComponent po = en.getComponent(PositionComponent.class);
                        CardComponent ca = en.getComponent(CardComponent.class);
                        EntityUtils.tweeningPosition(en, po.x, po.y, 325 + i * 20 - po.x, yStart + 35 - po.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                        EntityUtils.tweeningCard(en, ca.mScale, 0.6f - ca.mScale, 0.0f, 0.1f, EasingComponent.Type.Linear);
                        deleteCard(cards2.get(i));
                        playerCards.remove(cards2.get(i));
                        en.addToWorld();
                        cardByValue.put(cards2.get(i), en);
                        soBaiPhom2[0]++;
                    }
                }

                for(int i = 0; i < cards3.size(); i++) {
                    Entity e = cardByValue.get(cards3.get(i));
                    if(e != null) {
                        PositionComponent p = e.getComponent(PositionComponent.class);
                        Entity en = EntityFactory.createCard(world, p.x, p.y, cards3.get(i), false, -1, 1, CardComponent.Group.BAI_PHOM);
                        PositionComponent po = en.getComponent(PositionComponent.class);
                        CardComponent ca = en.getComponent(CardComponent.class);
                        EntityUtils.tweeningPosition(en, po.x, po.y, 325 + i * 20 - po.x, yStart + 70 - po.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                        EntityUtils.tweeningCard(en, ca.mScale, 0.6f - ca.mScale, 0.0f, 0.1f, EasingComponent.Type.Linear);
                        deleteCard(cards3.get(i));
                        playerCards.remove(cards3.get(i));
                        en.addToWorld();
                        cardByValue.put(cards3.get(i), en);
                        soBaiPhom3[0]++;
                    }
                }
            } else {
                for(int i = 0; i < cards1.size(); i++) {
                    deleteCard(cards1.get(i));
                    Entity e = EntityFactory.createCard(world, 360, 385, cards1.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                    PositionComponent p = e.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(e, p.x, p.y, 325 + i * 20 - p.x, yStart - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                    e.addToWorld();
                    cardByValue.put(cards1.get(i), e);
                    soBaiPhom1[0]++;
                }

                for(int i = 0; i < cards2.size(); i++) {
                    deleteCard(cards2.get(i));
                    Entity e = EntityFactory.createCard(world, 360, 385, cards2.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                    PositionComponent p = e.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(e, p.x, p.y, 325 + i * 20 - p.x, yStart + 35 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                    e.addToWorld();
                    cardByValue.put(cards2.get(i), e);
                    soBaiPhom2[0]++;
                }

                for(int i = 0; i < cards3.size(); i++) {
                    deleteCard(cards3.get(i));
                    Entity e = EntityFactory.createCard(world, 360, 385, cards3.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                    PositionComponent p = e.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(e, p.x, p.y, 325 + i * 20 - p.x, yStart + 70 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                    e.addToWorld();
                    cardByValue.put(cards3.get(i), e);
                    soBaiPhom3[0]++;
                }
            }
            soBaiAn[0] = 0;
            eatCards0.clear();
        } else if(index == 1) {
            for(int i = 0; i < cards1.size(); i++) {
                deleteCard(cards1.get(i));
                Entity e = EntityFactory.createCard(world, 650, 195, cards1.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 475 + i * 20 - p.x, 150 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards1.get(i), e);
                soBaiPhom1[1]++;
            }

            for(int i = 0; i < cards2.size(); i++) {
                deleteCard(cards2.get(i));
                Entity e = EntityFactory.createCard(world, 650, 195, cards2.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 475 + i * 20 - p.x, 185 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards2.get(i), e);
                soBaiPhom2[1]++;
            }

            for(int i = 0; i < cards3.size(); i++) {
                deleteCard(cards3.get(i));
                Entity e = EntityFactory.createCard(world, 650, 195, cards3.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 475 + i * 20 - p.x, 220 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards3.get(i), e);
                soBaiPhom3[1]++;
            }
            soBaiAn[1] = 0;
            eatCards1.clear();
        } else if(index == 2) {
            for(int i = 0; i < cards1.size(); i++) {
                deleteCard(cards1.get(i));
                Entity e = EntityFactory.createCard(world, 360, 0, cards1.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 325 + i * 20 - p.x, 75 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards1.get(i), e);
                soBaiPhom1[2]++;
            }

            for(int i = 0; i < cards2.size(); i++) {
                deleteCard(cards2.get(i));
                Entity e = EntityFactory.createCard(world, 360, 0, cards2.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 325 + i * 20 - p.x, 110 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards2.get(i), e);
                soBaiPhom2[2]++;
            }

            for(int i = 0; i < cards3.size(); i++) {
                deleteCard(cards3.get(i));
                Entity e = EntityFactory.createCard(world, 360, 0, cards3.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 325 + i * 20 - p.x, 145 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards3.get(i), e);
                soBaiPhom3[2]++;
            }
            soBaiAn[2] = 0;
            eatCards2.clear();
        } else if(index == 3) {
            for(int i = 0; i < cards1.size(); i++) {
                deleteCard(cards1.get(i));
                Entity e = EntityFactory.createCard(world, 75, 195, cards1.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 165 + i * 20 - p.x, 150 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards1.get(i), e);
                soBaiPhom1[3]++;
            }

            for(int i = 0; i < cards2.size(); i++) {
                deleteCard(cards2.get(i));
                Entity e = EntityFactory.createCard(world, 75, 195, cards2.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 165 + i * 20 - p.x, 185 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards2.get(i), e);
                soBaiPhom2[3]++;
            }

            for(int i = 0; i < cards3.size(); i++) {
                deleteCard(cards3.get(i));
                Entity e = EntityFactory.createCard(world, 75, 195, cards3.get(i), false, -1, 0.6f, CardComponent.Group.BAI_PHOM);
                PositionComponent p = e.getComponent(PositionComponent.class);
                EntityUtils.tweeningPosition(e, p.x, p.y, 165 + i * 20 - p.x, 220 - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
                e.addToWorld();
                cardByValue.put(cards3.get(i), e);
                soBaiPhom3[3]++;
            }
            soBaiAn[3] = 0;
            eatCards3.clear();
        }
    }

    /**
     * Moves an existing discard between two positions' discard rows and adjusts both counts. A
     * value with no entity changes nothing, counts included.
     */
    private void shiftCard(int card, int seatSrc, int seatDest) {
        int indexSrc, indexDest;
        if(seat >= 0) {
            indexSrc = (seatSrc - seat + 4)%4;
            indexDest = (seatDest - seat + 4)%4;
        } else if(oldSeat >= 0) {
            indexSrc = (seatSrc - oldSeat + 4)%4;
            indexDest = (seatDest - oldSeat + 4)%4;
        } else {
            indexSrc = seatSrc;
            indexDest = seatDest;
        }

        Entity e = cardByValue.get(card);
        if(e != null) {
            PositionComponent p = e.getComponent(PositionComponent.class);
            float x = p.x, y = p.y;
            if(indexDest == 0) {
                x = 465;
                y = 250;
            } else if(indexDest == 1) {
                x = 465;
                y = 90;
            } else if(indexDest == 2) {
                x = 195;
                y = 90;
            } else if(indexDest == 3) {
                x = 195;
                y = 250;
            }

            EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiDanh[indexDest] * 20 - p.x, y - p.y, 0, 0.0f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
            soBaiDanh[indexSrc]--;
            soBaiDanh[indexDest]++;
        }

    }

	/**
	 * Rut 1 la bai
	 */
	@SuppressWarnings("unused")
	private void drawCard(int node, int value) {
		// Shows a draw. For the viewer the real card joins the hand end at x = 100 + 65 *
		// sizeContaining(), paired with a back given z 700, and a value already present is
		// ignored. Other players get a back that flies to their hand spot and expires after 0.1
		// seconds.
		int id;
		if (seat >= 0) {
			id = (node - seat + 4) % 4;
		} else if (oldSeat >= 0) {
			id = (node - oldSeat + 4) % 4;
		} else {
			id = node;
		}
		if (id == 0) {
			if (seat == node) { // ban than rut
				if (cardByValue.get(value) == null) {// xem neu thay ko ton tai card
					if (Config.SOUND) {
						bocSound.play();
					}
					Entity e0 = EntityFactory.createCard(world, 357, 164, value, true, -1, 0.6f,
							CardComponent.Group.BAI_NGUOI_CHOI);
					Entity e1 = EntityFactory.createCard(world, 357, 164, 52, false, 0.1f, 0.6f,
							CardComponent.Group.BAI_NGUOI_CHOI);
					PositionComponent p0 = e0.getComponent(PositionComponent.class);
					PositionComponent p1 = e1.getComponent(PositionComponent.class);
					CardComponent c0 = e0.getComponent(CardComponent.class);
					CardComponent c1 = e1.getComponent(CardComponent.class);
					p1.z = 700;
					int size = cardHandlerSystem.sizeContaining();
					EntityUtils.tweeningPosition(e0, p0.x, p0.y, 100 + size * 65 - p0.x, TalaConstants.BAI_TREN_TAY_Y0 - p0.y,
							0, 0, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					EntityUtils.tweeningCard(e0, c0.mScale, 1 - c0.mScale, 0, 0.1f, EasingComponent.Type.Linear);

					EntityUtils.tweeningPosition(e1, p1.x, p1.y, 100 + size * 65 - p1.x, TalaConstants.BAI_TREN_TAY_Y0 - p1.y,
							0, 0, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					EntityUtils.tweeningCard(e1, c1.mScale, 1 - c1.mScale, 0, 0.1f, EasingComponent.Type.Linear);

					e0.addToWorld();
					e1.addToWorld();

					cardByValue.put(value, e0);
					playerCards.add(value);

					canFightCards.add(value);

					if (eatHints.size() > 0) {
						cardHandlerSystem.unselectCards(eatHints);
						eatHints.clear();
					}

					// After drawing, the viewer may only discard.
					turnOnButton(danhTextButton);
					turnOffButton(bocTextButton2);
					turnOffButton(anTextButton);
					bocTextButton1.setDisabled(true);
					anButton.setVisible(false);
					arrow1.setVisible(false);
					arrow2.setVisible(false);
				}
			} else { // player 0 other rut
				if (Config.SOUND) {
					bocSound.play();
				}
				float x = 357;
				float y = 164;

				Entity e = EntityFactory.createCard(world, x, y, 52, false, 0.1f, 0.6f,
						CardComponent.Group.BAI_TREN_TAY);
				PositionComponent p = e.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e, p.x, p.y, 360 - p.x, 385 - p.y, 0, 0, 0.1f, 0.1f,
						TalaConstants.TWEENING1, TalaConstants.TWEENING1);
				e.addToWorld();
			}
		} else if (id == 1) {
			if (Config.SOUND) {
				bocSound.play();
			}
			float x = 357;
			float y = 164;

			Entity e = EntityFactory.createCard(world, x, y, 52, false, 0.1f, 0.6f,
					CardComponent.Group.BAI_TREN_TAY);
			PositionComponent p = e.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition(e, p.x, p.y, 650 - p.x, 195 - p.y, 0, 0, 0.1f, 0.1f,
					TalaConstants.TWEENING1, TalaConstants.TWEENING1);
			e.addToWorld();
		} else if (id == 2) {
			if (Config.SOUND) {
				bocSound.play();
			}
			float x = 357;
			float y = 164;

			Entity e = EntityFactory.createCard(world, x, y, 52, false, 0.1f, 0.6f,
					CardComponent.Group.BAI_TREN_TAY);
			PositionComponent p = e.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition(e, p.x, p.y, 360 - p.x, 0 - p.y, 0, 0, 0.1f, 0.1f,
					TalaConstants.TWEENING1, TalaConstants.TWEENING1);
			e.addToWorld();
		} else if (id == 3) {
			if (Config.SOUND) {
				bocSound.play();
			}
			float x = 357;
			float y = 164;

			Entity e = EntityFactory.createCard(world, x, y, 52, false, 0.1f, 0.6f,
					CardComponent.Group.BAI_TREN_TAY);
			PositionComponent p = e.getComponent(PositionComponent.class);
			EntityUtils.tweeningPosition(e, p.x, p.y, 75 - p.x, 195 - p.y, 0, 0, 0.1f, 0.1f,
					TalaConstants.TWEENING1, TalaConstants.TWEENING1);
			e.addToWorld();
		}
	}

	/**
	 * An 1 la bai
	 */
	private void eatCard(int node, int prevNode, int value) {
		// Moves the taken discard to the taker and lowers the count of the position that discarded
		// it. For the viewer it becomes a MARK hand card at the first eat hint's x when one
		// exists, otherwise at the hand end, and the auto sort is armed. For others it is laid
		// beside their hand.
		if (Config.SOUND) {
			eatSound.play();
		}
		int id;
		int idPrev;
		float tempX = 0;
		if (seat >= 0) {
			id = (node - seat + 4) % 4;
			idPrev = (prevNode - seat + 4) % 4;
		} else if (oldSeat >= 0) {
			id = (node - oldSeat + 4) % 4;
			idPrev = (prevNode - oldSeat + 4) % 4;
		} else {
			id = node;
			idPrev = prevNode;
		}
		Entity e = cardByValue.get(value);
		if (e != null) {
			PositionComponent p = e.getComponent(PositionComponent.class);
			if (id == 0) {
				if (seat == node) {
					Entity en = EntityFactory.createCard(world, p.x, p.y, value, true, -1, 0.6f,
							CardComponent.Group.BAI_NGUOI_CHOI);
					PositionComponent po = en.getComponent(PositionComponent.class);
					CardComponent ca = en.getComponent(CardComponent.class);
					ca.mState = CardComponent.State.MARK;
					po.z = 700;
					int size = cardHandlerSystem.sizeContaining();
					if (eatHints.size() > 0) {
						Entity eatEn = cardByValue.get(eatHints.get(0));
						if (eatEn != null) {
							tempX = eatEn.getComponent(PositionComponent.class).x;
						} else {
							tempX = 100 + size * 65;
						}
					} else {
						tempX = 100 + size * 65;
					}
					EntityUtils.tweeningPosition(en, po.x, po.y, tempX - po.x, TalaConstants.BAI_TREN_TAY_Y0 - po.y, 0, 0, 0.1f,
							0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					EntityUtils.tweeningCard(en, ca.mScale, 1 - ca.mScale, 0, 0.1f, TalaConstants.TWEENING1);
					deleteCard(value);
					en.addToWorld();
					playerCards.add(value);
					listEatCards.add(value);
					cardByValue.put(value, en);

					soBaiDanh[idPrev]--;

					turnOnButton(danhTextButton);
					if (eatHints.size() > 0) {
						cardHandlerSystem.unselectCards(eatHints);
						eatHints.clear();
					}
					eatTime = 0;
				} else {
					Entity en = EntityFactory.createCard(world, p.x, p.y, value, false, -1, 0.6f,
							CardComponent.Group.BAI_AN);
					PositionComponent po = en.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(en, po.x, po.y, 360 - (soBaiAn[0] + 1) * 20 - po.x, 385 - po.y, 0, 0,
							0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					deleteCard(value);
					en.addToWorld();
					cardByValue.put(value, en);

					soBaiAn[0]++;
					soBaiDanh[idPrev]--;
				}
				eatCards0.add(value);
			} else if (id == 1) {

				Entity en = EntityFactory.createCard(world, p.x, p.y, value, false, -1, 0.6f,
						CardComponent.Group.BAI_AN);
				PositionComponent po = en.getComponent(PositionComponent.class);
				// Taken cards at position 1 stack 36 px apart: the first goes to y = 195 - 36 =
				// 159, the second to 123.
				EntityUtils.tweeningPosition(en, po.x, po.y, 650 - po.x, 195 - (soBaiAn[1] + 1) * 36 - po.y, 0, 0,
						0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
				deleteCard(value);
				en.addToWorld();
				cardByValue.put(value, en);

				soBaiAn[1]++;
				soBaiDanh[idPrev]--;
				eatCards1.add(value);
			} else if (id == 2) {
				Entity en = EntityFactory.createCard(world, p.x, p.y, value, false, -1, 0.6f,
						CardComponent.Group.BAI_AN);
				PositionComponent po = en.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(en, po.x, po.y, 360 - (soBaiAn[2] + 1) * 20 - po.x, 0 - po.y, 0, 0,
						0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
				deleteCard(value);
				en.addToWorld();
				cardByValue.put(value, en);

				soBaiAn[2]++;
				soBaiDanh[idPrev]--;
				eatCards2.add(value);
			} else if (id == 3) {
				Entity en = EntityFactory.createCard(world, p.x, p.y, value, false, -1, 0.6f,
						CardComponent.Group.BAI_AN);
				PositionComponent po = en.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(en, po.x, po.y, 75 - po.x, 195 - (soBaiAn[3] + 1) * 36 - po.y, 0, 0,
						0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
				deleteCard(value);
				en.addToWorld();
				cardByValue.put(value, en);

				soBaiAn[3]++;
				soBaiDanh[idPrev]--;
				eatCards3.add(value);
			}
		}

	}

	/**
	 * gui bai vao phom
	 */
	private void offerCard(int fromNode, int toNode, int idPhom, List<Integer> array) {
		// Deposits cards onto a target's meld row. The row's y is that position's base plus idPhom
		// * 35. Each card lands at base x + row count * 20 and increments the count, so with three
		// cards already in row 0 of position 1 the next goes to (535, 150).
		if (Config.SOUND) {
			depositSound.play();
		}
		int id;
		int idTo;
		float x = 0;
		float y = 0;
		if (seat >= 0) {
			id = (fromNode - seat + 4) % 4;
			idTo = (toNode - seat + 4) % 4;
		} else if (oldSeat >= 0) {
			id = (fromNode - oldSeat + 4) % 4;
			idTo = (toNode - oldSeat + 4) % 4;
		} else {
			id = fromNode;
			idTo = toNode;
		}
		/*
		 * lay toa do phom cua thang duoc gui
		 */
		if (idTo == 0) {
			x = 325;
			y = 235 + idPhom * 35;
		} else if (idTo == 1) {
			x = 475;
			y = 150 + idPhom * 35;
		} else if (idTo == 2) {
			x = 325;
			y = 75 + idPhom * 35;
		} else if (idTo == 3) {
			x = 165;
			y = 150 + idPhom * 35;
		}
		// The viewer's own deposits start from the hand entity's position and shrink to 0.6. Other
		// players' cards start at the depositor's hand spot.
		if (id == 0) {
			for (int i = 0; i < array.size(); i++) {
				if (seat == fromNode) {
					// lay vi tri trong bo bai
					Entity e = cardByValue.get(array.get(i));
					if (e != null) {
						PositionComponent p = e.getComponent(PositionComponent.class);
						Entity en = EntityFactory.createCard(world, p.x, p.y, array.get(i), false, -1,
								1f, CardComponent.Group.BAI_PHOM);
						// card di chuyen
						PositionComponent po = e.getComponent(PositionComponent.class);
						CardComponent ca = e.getComponent(CardComponent.class);
						if (idPhom == 0) {
							EntityUtils.tweeningPosition(en, po.x, po.y,
									x + soBaiPhom1[idTo] * 20 - po.x, y - po.y, 0, 0, 0.1f, 0.1f,
									TalaConstants.TWEENING1, TalaConstants.TWEENING1);
							soBaiPhom1[idTo]++;
						} else if (idPhom == 1) {
							EntityUtils.tweeningPosition(en, po.x, po.y,
									x + soBaiPhom2[idTo] * 20 - po.x, y - po.y, 0, 0, 0.1f, 0.1f,
									TalaConstants.TWEENING1, TalaConstants.TWEENING1);
							soBaiPhom2[idTo]++;
						}
						EntityUtils.tweeningCard(en, ca.mScale, 0.6f - ca.mScale, 0, 0.1f,
								EasingComponent.Type.Linear);

						deleteCard(array.get(i));
						en.addToWorld();
						playerCards.remove(array.get(i));
						cardByValue.put(array.get(i), en);
					}
				} else {
					Entity e = EntityFactory.createCard(world, 360, 385, array.get(i), false, -1, 0.6f,
							CardComponent.Group.BAI_PHOM);
					PositionComponent p = e.getComponent(PositionComponent.class);

					if (idPhom == 0) {
						EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom1[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f,
								0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
						soBaiPhom1[idTo]++;
					} else if (idPhom == 1) {
						EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom2[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f,
								0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
						soBaiPhom2[idTo]++;
					}

					e.addToWorld();
					cardByValue.put(array.get(i), e);
				}
			}
		} else if (id == 1) {
			for (int i = 0; i < array.size(); i++) {
				Entity e = EntityFactory.createCard(world, 650, 195, array.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_PHOM);
				PositionComponent p = e.getComponent(PositionComponent.class);
				if (idPhom == 0) {
					EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom1[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f, 0.1f,
							TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					soBaiPhom1[idTo]++;
				} else if (idPhom == 1) {
					EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom2[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f, 0.1f,
							TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					soBaiPhom2[idTo]++;
				}
				e.addToWorld();
				cardByValue.put(array.get(i), e);
			}
		} else if (id == 2) {
			for (int i = 0; i < array.size(); i++) {
				Entity e = EntityFactory.createCard(world, 360, 0, array.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_PHOM);
				PositionComponent p = e.getComponent(PositionComponent.class);
				if (idPhom == 0) {
					EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom1[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f, 0.1f,
							TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					soBaiPhom1[idTo]++;
				} else if (idPhom == 1) {
					EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom2[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f, 0.1f,
							TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					soBaiPhom2[idTo]++;
				}
				e.addToWorld();
				cardByValue.put(array.get(i), e);
			}
		} else if (id == 3) {
			for (int i = 0; i < array.size(); i++) {
				Entity e = EntityFactory.createCard(world, 75, 195, array.get(i), false, -1, 0.6f,
						CardComponent.Group.BAI_PHOM);
				PositionComponent p = e.getComponent(PositionComponent.class);
				if (idPhom == 0) {
					EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom1[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f, 0.1f,
							TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					soBaiPhom1[idTo]++;
				} else if (idPhom == 1) {
					EntityUtils.tweeningPosition(e, p.x, p.y, x + soBaiPhom2[idTo] * 20 - p.x, y - p.y, 0, 0, 0.1f, 0.1f,
							TalaConstants.TWEENING1, TalaConstants.TWEENING1);
					soBaiPhom2[idTo]++;
				}
				e.addToWorld();
				cardByValue.put(array.get(i), e);
			}
		}
	}
	
	/**
	 * Shows one player's final result. It turns off the controls, stores the money, fills the
	 * board row for the rank and plays badges and sound. It also reveals the remaining cards, dims
	 * cards outside melds, and floats the money change with a points bubble.
	 */
	private void showResults(int seat, int rank, int hasPhom, long deltaMoney, long eatMoney, long totalMoney, List<Integer> particularCards, int point) {
		turnOffButton(danhTextButton);
		turnOffButton(haTextButton);
		turnOffButton(xepTextButton);
		turnOffButton(bocTextButton2);
		turnOffButton(anTextButton);
		
		anButton.setVisible(false);
		bocTextButton1.setVisible(false);
		
		arrow1.setVisible(false);
		arrow2.setVisible(false);
		
		int seatOfPlayer = -1;
		if(this.seat >= 0)
			seatOfPlayer = (seat - this.seat + 4) % 4;
		else if(oldSeat >=0)
			seatOfPlayer = (seat - oldSeat + 4) % 4;
		else
			seatOfPlayer = seat;
		
		float x = 0;
		float y = 0;
		String nameBig = "";
		String nameSmall = "";
		String back = "";
		Sound sound = null;
		
		showResult = true;
		resultTime = 0;
		// Small badge size. x and y centre it on the player's spot; for the viewer x = 56 - 150 /
		// 2 = -19.
		float width = 150;
		float height = 47;
		
		if(users[seat] != null) {
			
			UserComponent user = users[seat].getComponent(UserComponent.class);
			user.money = totalMoney;
			
			setTimerToPlayer(seat, 0);
			
			if(seatOfPlayer == 0) {
				if(this.seat == seat) {
					x = 56 - width/2;
					y = (TalaConstants.PLAYING_SEAT_Y0 + 45) - height/2;
				} else {
					x = 466 - width/2;
					y = 430 - height/2;
				}
			} else if(seatOfPlayer == 1) {
				x = TalaConstants.PLAYING_SEAT_X1 + 36 - width/2;
				y = 240 - height/2;
			} else if(seatOfPlayer == 2) {
				x = 466 - width/2;
				y = 45 - height/2;
			} else if(seatOfPlayer == 3) {
				x = 46 - width/2;
				y = 240 - height/2;
			}
			
			if(rank == 0) {
				sound = firstSound;
				nameBig = "first";
				nameSmall = "first_small";
				back = "light_back";
				
				ten1.setText(checkLengthOfString(user.name, font, 130));
				ten1.pack();
				if(this.seat == seat)
					ten1.setColor(Color.YELLOW);
				else
					ten1.setColor(Color.WHITE);
				an1.setText((eatMoney > 0 ? "+" : "") + eatMoney);
				an1.pack();
				if(this.seat == seat)
					an1.setColor(Color.YELLOW);
				else
					an1.setColor(Color.WHITE);
				xephang1.setText("Nhất: " + (deltaMoney > 0 ? "+" : "") + deltaMoney);
				xephang1.pack();
				if(this.seat == seat)
					xephang1.setColor(Color.YELLOW);
				else
					xephang1.setColor(Color.WHITE);
				tongket1.setText((deltaMoney + eatMoney > 0 ? "+" : "") + (deltaMoney + eatMoney));
				tongket1.pack();
				if(this.seat == seat)
					tongket1.setColor(Color.YELLOW);
				else
					tongket1.setColor(Color.WHITE);
			} else if(rank == 1) {
				sound = secondSound;
				nameBig = "second";
				nameSmall = "second_small";
				back = "dark_back";
				
				ten2.setText(checkLengthOfString(user.name, font, 130));
				ten2.pack();
				if(this.seat == seat)
					ten2.setColor(Color.YELLOW);
				else
					ten2.setColor(Color.WHITE);
				an2.setText((eatMoney > 0 ? "+" : "") + eatMoney);
				an2.pack();
				if(this.seat == seat)
					an2.setColor(Color.YELLOW);
				else
					an2.setColor(Color.WHITE);
				xephang2.setText("Nhì: " + (deltaMoney > 0 ? "+" : "") + deltaMoney);
				xephang2.pack();
				if(this.seat == seat)
					xephang2.setColor(Color.YELLOW);
				else
					xephang2.setColor(Color.WHITE);
				tongket2.setText((deltaMoney + eatMoney > 0 ? "+" : "") + (deltaMoney + eatMoney));
				tongket2.pack();
				if(this.seat == seat)
					tongket2.setColor(Color.YELLOW);
				else
					tongket2.setColor(Color.WHITE);
			} else if(rank == 2) {
				sound = thirdSound;
				nameBig = "third";
				nameSmall = "third_small";
				back = "dark_back";
				
				ten3.setText(checkLengthOfString(user.name, font, 130));
				ten3.pack();
				if(this.seat == seat)
					ten3.setColor(Color.YELLOW);
				else
					ten3.setColor(Color.WHITE);
				an3.setText((eatMoney > 0 ? "+" : "") + eatMoney);
				an3.pack();
				if(this.seat == seat)
					an3.setColor(Color.YELLOW);
				else
					an3.setColor(Color.WHITE);
				xephang3.setText("Ba: " + (deltaMoney > 0 ? "+" : "") + deltaMoney);
				xephang3.pack();
				if(this.seat == seat)
					xephang3.setColor(Color.YELLOW);
				else
					xephang3.setColor(Color.WHITE);
				tongket3.setText((deltaMoney + eatMoney > 0 ? "+" : "") + (deltaMoney + eatMoney));
				tongket3.pack();
				if(this.seat == seat)
					tongket3.setColor(Color.YELLOW);
				else
					tongket3.setColor(Color.WHITE);
			} else if(rank == 3 || rank == -1) {
				sound = lowestSound;
				nameBig = "lowest";
				nameSmall = "lowest_small";
				back = "dark_back";
				
				String str;
				if(hasPhom == 1)
					str = "Bét: ";
				else
					str = "Móm: ";
				
				// The lowest rank uses the last row in use, chosen by the result count: 2 results
				// fill row 2, 3 fill row 3 and 4 fill row 4.
				if(results.size() == 2) {
					ten2.setText(checkLengthOfString(user.name, font, 130));
					ten2.pack();
					if(this.seat == seat)
						ten2.setColor(Color.YELLOW);
					else
						ten2.setColor(Color.WHITE);
					an2.setText((eatMoney > 0 ? "+" : "") + eatMoney);
					an2.pack();
					if(this.seat == seat)
						an2.setColor(Color.YELLOW);
					else
						an2.setColor(Color.WHITE);
					xephang2.setText(str + (deltaMoney > 0 ? "+" : "") + deltaMoney);
					xephang2.pack();
					if(this.seat == seat)
						xephang2.setColor(Color.YELLOW);
					else
						xephang2.setColor(Color.WHITE);
					tongket2.setText((deltaMoney + eatMoney > 0 ? "+" : "") + (deltaMoney + eatMoney));
					tongket2.pack();
					if(this.seat == seat)
						tongket2.setColor(Color.YELLOW);
					else
						tongket2.setColor(Color.WHITE);
				} else if(results.size() == 3) {
					ten3.setText(checkLengthOfString(user.name, font, 130));
					ten3.pack();
					if(this.seat == seat)
						ten3.setColor(Color.YELLOW);
					else
						ten3.setColor(Color.WHITE);
					an3.setText((eatMoney > 0 ? "+" : "") + eatMoney);
					an3.pack();
					if(this.seat == seat)
						an3.setColor(Color.YELLOW);
					else
						an3.setColor(Color.WHITE);
					xephang3.setText(str + (deltaMoney > 0 ? "+" : "") + deltaMoney);
					xephang3.pack();
					if(this.seat == seat)
						xephang3.setColor(Color.YELLOW);
					else
						xephang3.setColor(Color.WHITE);
					tongket3.setText((deltaMoney + eatMoney > 0 ? "+" : "") + (deltaMoney + eatMoney));
					tongket3.pack();
					if(this.seat == seat)
						tongket3.setColor(Color.YELLOW);
					else
						tongket3.setColor(Color.WHITE);
				} else if(results.size() == 4) {
					ten4.setText(checkLengthOfString(user.name, font, 130));
					ten4.pack();
					if(this.seat == seat)
						ten4.setColor(Color.YELLOW);
					else
						ten4.setColor(Color.WHITE);
					an4.setText((eatMoney > 0 ? "+" : "") + eatMoney);
					an4.pack();
					if(this.seat == seat)
						an4.setColor(Color.YELLOW);
					else
						an4.setColor(Color.WHITE);
					xephang4.setText(str + (deltaMoney > 0 ? "+" : "") + deltaMoney);
					xephang4.pack();
					if(this.seat == seat)
						xephang4.setColor(Color.YELLOW);
					else
						xephang4.setColor(Color.WHITE);
					tongket4.setText((deltaMoney + eatMoney > 0 ? "+" : "") + (deltaMoney + eatMoney));
					tongket4.pack();
					if(this.seat == seat)
						tongket4.setColor(Color.YELLOW);
					else
						tongket4.setColor(Color.WHITE);
				}
			}
			
			// A non-winner without melds gets the other badge and sound instead of those for the
			// rank.
			if(rank != 0 && hasPhom == 0) {
				sound = momSound;
				nameBig = "mom";
				nameSmall = "mom_small";
			}
			
			Entity e = EntityFactory.createAnimation(world, x, y, nameSmall, 1, 
					AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1, 8);
			AnimationComponent animation = e.getComponent(AnimationComponent.class);
			animation.mScale = 0.0f;
			EntityUtils.tweeningAnimation(e, animation.mScale, 1, 0, 1, EasingComponent.Type.EaseOutElastic);
			e.addToWorld();
			
			// Non-winners are dimmed to 0.2, and the 8 second brightness restore is armed once.
			if(rank != 0) {
				if(users[seat] != null) {
					users[seat].getComponent(BrightnessComponent.class).value = 0.2f;
					
					if(winTime < 0)
						winTime = 0;
				} 
			}
			
			// Only the viewer's own result plays the sound and shows the large centred badge over
			// a back animation on layer ACTOR_1.
			if(this.seat == seat) {
				if(sound != null)
					if(Config.SOUND)
						sound.play();
				Entity e1 = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH/2 - 96, Game.VIRTUAL_HEIGHT/2 - 30 - 10, nameBig, 1, 
						AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1, 4);
				AnimationComponent an = e1.getComponent(AnimationComponent.class);
				an.mScale = 0.0f;
				EntityUtils.tweeningAnimation(e1, an.mScale, 1, 0, 1, EasingComponent.Type.EaseOutElastic);
				e1.addToWorld();
				
				Entity e2 = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH/2 - 88, Game.VIRTUAL_HEIGHT/2 - 88 - 10, back, 1, 
						AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1, 4);
				AnimationComponent an1 = e2.getComponent(AnimationComponent.class);
				an1.mScale = 0.0f;
				EntityUtils.tweeningAnimation(e2, an1.mScale, 1, 0, 1, EasingComponent.Type.EaseOutElastic);
				e2.addToWorld();
			}
			
			// Remaining cards are shown at half brightness in place of the hand back. Positions 1
			// and 3 get a column 36 px apart and position 2 a row 25 px apart. Position 0 is shown
			// only when the viewer has no seat.
			if(seatOfPlayer == 1) {
				if(tempCards[1] != null) {
					tempCards[1].deleteFromWorld();
					tempCards[1] = null;
				}
				
				int yStart;
				// More than six remaining cards start at y 298 instead of 195.
				if(particularCards.size() > 6) 
					yStart = 298;
				else
					yStart = 195;
				for(int i=0; i<particularCards.size(); i++) {
					Entity e3 = EntityFactory.createCard(world, 650, yStart - i*36, particularCards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
					CardComponent card = e3.getComponent(CardComponent.class);
					card.mBrightness = 0.5f;
					e3.addToWorld();
				}
			} else if(seatOfPlayer == 2) {
				if(tempCards[2] != null) {
					tempCards[2].deleteFromWorld();
					tempCards[2] = null;
				}
				
				for(int i=0; i<particularCards.size(); i++) {
					Entity e3 = EntityFactory.createCard(world, 360 - i*25, 0, particularCards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
					CardComponent card = e3.getComponent(CardComponent.class);
					card.mBrightness = 0.5f;
					e3.addToWorld();
				}
			} else if(seatOfPlayer == 3) {
				if(tempCards[3] != null) {
					tempCards[3].deleteFromWorld();
					tempCards[3] = null;
				}
				
				int yStart;
				if(particularCards.size() > 6) 
					yStart = 298;
				else
					yStart = 195;
				for(int i=0; i<particularCards.size(); i++) {
					Entity e3 = EntityFactory.createCard(world, 75, yStart - i*36, particularCards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
					CardComponent card = e3.getComponent(CardComponent.class);
					card.mBrightness = 0.5f;
					e3.addToWorld();
				}
			} else {
				if(this.seat < 0 && seatOfPlayer == 0) {
					if(tempCards[0] != null) {
						tempCards[0].deleteFromWorld();
						tempCards[0] = null;
					}
				
					for(int i=0; i<particularCards.size(); i++) {
						Entity e3 = EntityFactory.createCard(world, 360 - i*25, 385, particularCards.get(i), false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						CardComponent card = e3.getComponent(CardComponent.class);
						card.mBrightness = 0.5f;
						e3.addToWorld();
					}
				}
			}
			
			// Every card outside a meld row is dimmed to half brightness.
			Array<Entity> allCards = world.getManager(GroupManager.class).getEntities("cards");
			for(int i=0; i<allCards.size; i++) {
				CardComponent card = allCards.get(i).getComponent(CardComponent.class);
				if(card != null && card.mGroup != CardComponent.Group.BAI_PHOM) {
					card.mBrightness = 0.5f;
				}
			}
			
			// With no money change, no number and no points bubble are shown.
			if(deltaMoney == 0)
				return;
			
			String value;
			if(deltaMoney > 0)
				value = "+" + String.valueOf(deltaMoney);
			else
				value = String.valueOf(deltaMoney);
			
			String name;
			// deltaMoney is not zero here, so dark digits mean a loss by a non-winner; a winner's
			// number is always yellow.
			if(deltaMoney <= 0 && rank != 0)
				name = "dark_number";
			else 
				name = "yellow_number";
				
			if(seatOfPlayer == 0) {
				if(this.seat == seat) {
					float change = -80;
					// A number shown while this position's timer is still positive starts at -120
					// instead of -80, so the two do not overlap.
					if(numbersTime[seatOfPlayer] > 0)
						change = -120;
					
					Entity e1;
					// Amounts of 1000 or more are anchored left at x 10 instead of centred at x
					// 56.
					if(Math.abs(deltaMoney) < 1000)
						e1 = EntityFactory.createNumbers(world, 56, TalaConstants.PLAYING_SEAT_Y0 + 45, 
							4.5f, value, name, NumberComponent.Justification.CENTER);
					else
						e1 = EntityFactory.createNumbers(world, 10, TalaConstants.PLAYING_SEAT_Y0 + 45, 
							4.5f, value, name, NumberComponent.Justification.LEFT);
					PositionComponent p = e1.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(e1, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
					EntityUtils.tweeningNumbers(e1, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
					numbersTime[seatOfPlayer] += 4;
					e1.addToWorld();
					
					point6h.clearActions();
					// Points from 1 to 99 show as a count and exactly 100 gets a fixed text; any
					// other value keeps the label's previous text.
					if(point > 0 && point < 100)
						pointLabel6h.setText(point + " điểm");
					else if(point == 100)
						pointLabel6h.setText("Móm");
					pointLabel6h.pack();
					point6h.setPosition(145, 430);
					point6h.setOrigin(pointLabel6h.getWidth()/2, pointLabel6h.getHeight()/2);
					point6h.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)));
					return;
				} else {
					float change = -80;
					if(numbersTime[seatOfPlayer] > 0)
						change = -120;
					
					Entity e1 = EntityFactory.createNumbers(world, 466, 430, 
							4.5f, value, name, NumberComponent.Justification.CENTER);
					PositionComponent p = e1.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(e1, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
					EntityUtils.tweeningNumbers(e1, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
					numbersTime[seatOfPlayer] += 4;
					e1.addToWorld();
					
					point6h.clearActions();
					if(point > 0 && point < 100)
						pointLabel6h.setText(point + " điểm");
					else if(point == 100)
						pointLabel6h.setText("Móm");
					pointLabel6h.pack();
					point6h.setPosition(350, 460);
					point6h.setOrigin(pointLabel6h.getWidth()/2, pointLabel6h.getHeight()/2);
					point6h.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)));
					return;
				}
			} else if(seatOfPlayer == 1) {
				float change = -80;
				if(numbersTime[seatOfPlayer] > 0)
					change = -120;
				
				Entity e1;
				if(Math.abs(deltaMoney) < 1000)
					e1 = EntityFactory.createNumbers(world, TalaConstants.PLAYING_SEAT_X1 + 36, 240, 
							4.5f, value, name, NumberComponent.Justification.CENTER);
				else
					e1 = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 
						4.5f, value, name, NumberComponent.Justification.RIGHT);
				PositionComponent p = e1.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e1, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
				EntityUtils.tweeningNumbers(e1, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
				numbersTime[seatOfPlayer] += 4;
				e1.addToWorld();
				
				point3h.clearActions();
				if(point > 0 && point < 100)
					pointLabel3h.setText(point + " điểm");
				else if(point == 100)
					pointLabel3h.setText("Móm");
				pointLabel3h.pack();
				point3h.setOrigin(pointLabel3h.getWidth()/2, pointLabel3h.getHeight()/2);
				point3h.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)));
				return;
			} else if(seatOfPlayer == 2) {
				float change = 55;
				if(numbersTime[seatOfPlayer] > 0)
					change = 95;
				
				Entity e1 = EntityFactory.createNumbers(world, 466, 45, 
						4.5f, value, name, NumberComponent.Justification.CENTER);
				PositionComponent p = e1.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e1, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
				EntityUtils.tweeningNumbers(e1, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
				numbersTime[seatOfPlayer] += 4;
				e1.addToWorld();
				
				point12h.clearActions();
				if(point > 0 && point < 100)
					pointLabel12h.setText(point + " điểm");
				else if(point == 100)
					pointLabel12h.setText("Móm");
				pointLabel12h.pack();
				point12h.setOrigin(pointLabel12h.getWidth()/2, pointLabel12h.getHeight()/2);
				point12h.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)));
				return;
			} else if(seatOfPlayer == 3) {
				float change = -80;
				if(numbersTime[seatOfPlayer] > 0)
					change = -120;
				
				Entity e1;
				if(Math.abs(deltaMoney) < 1000)
					e1 = EntityFactory.createNumbers(world, 46, 240, 
						4.5f, value, name, NumberComponent.Justification.CENTER);
				else
					e1 = EntityFactory.createNumbers(world, 10, 240, 
						4.5f, value, name, NumberComponent.Justification.LEFT);
				PositionComponent p = e1.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e1, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
				EntityUtils.tweeningNumbers(e1, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
				numbersTime[seatOfPlayer] += 4;
				e1.addToWorld();
				
				point9h.clearActions();
				if(point > 0 && point < 100)
					pointLabel9h.setText(point + " điểm");
				else if(point == 100)
					pointLabel9h.setText("Móm");
				pointLabel9h.pack();
				point9h.setOrigin(pointLabel9h.getWidth()/2, pointLabel9h.getHeight()/2);
				point9h.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)));
				return;
			}
		} 
	}

    /**
     * Opens the result board after 4 seconds. clearActions cancels any pending open or close, so
     * repeated calls push the opening back.
     */
    private void showResultTable() {
        sumTable.clearActions();
        sumTable.addAction(Actions.sequence(
                Actions.delay(4),
                Actions.parallel(
                        Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                        Actions.alpha(1, 0.6f, Interpolation.fade))

        ));
    }

    /**
     * Hiện thông báo ù
     * @param seat : chỗ ngồi trên bàn của ai
     * @param state: 1 là ù, còn lại là bét / đền làng
     * @param deltaMoney: thay đổi trên ván chơi
     * @param eatMoney: thay đổi ăn trên ván chơi
     * @param totalMoney: tổng tiền sau khi kết thúc ván chơi
     * @param type: kiểu ù
     */
    private void showUResult(int seat, int state, long deltaMoney, long eatMoney, long totalMoney, int type) {
        // Per-player display for a win ending. The winner fills row 1, and every other player
        // fills the next of rows 2 to 4 in arrival order through count.
        turnOffButton(danhTextButton);
        turnOffButton(haTextButton);
        turnOffButton(xepTextButton);
        turnOffButton(bocTextButton2);
        turnOffButton(anTextButton);
        anButton.setVisible(false);
        bocTextButton1.setVisible(false);
        arrow1.setVisible(false);
        arrow2.setVisible(false);
        float x = 0, y = 0;
        String nameSmall = null;
        String nameBig = null;
        showResult = true;
        resultTime = 0;
        // Everything below needs the seat's user entity, so an empty seat shows nothing.
        if (users[seat] != null) {
            UserComponent user = users[seat].getComponent(UserComponent.class);
            user.money = totalMoney;
            setTimerToPlayer(seat, 0);
            int index;
            if (this.seat >= 0) {
                index = (seat - this.seat + 4) % 4;
            } else {
                if (oldSeat >= 0) {
                    index = (seat - oldSeat + 4) % 4;
                } else {
                    index = seat;
                }
            }

            float width, height;
            if (state == 1) {
                if (Config.SOUND)
                    uSound.play();
                // Win types 1 and 4 use their own badges at 86 x 80; other types use the plain
                // badge at 100 x 86.
                if (type == 1) {
                    nameSmall = "u_khan_small";
                    nameBig = "u_khan";
                    width = 86;
                    height = 80;
                } else {
                    if (type == 4) {
                        nameSmall = "u_tron_small";
                        nameBig = "u_tron";
                        width = 86;
                        height = 80;
                    } else {
                        nameSmall = "u_small";
                        nameBig = "u";

                        width = 100;
                        height = 86;
                    }
                }
                if (index == 0) {
                    if (this.seat == seat) {
                        x = 56 - width / 2;
                        y = TalaConstants.PLAYING_SEAT_Y0 + 45 - height / 2;
                    } else {
                        x = 466 - width / 2;
                        y = 430 - height / 2;
                    }
                } else {
                    if (index == 1) {
                        x = TalaConstants.PLAYING_SEAT_X1 + 36 - width / 2;
                        y = 240 - height / 2;
                    } else {
                        if (index == 2) {
                            x = 466 - width / 2;
                            y = 45 - height / 2;
                        } else if (index == 3) {
                            x = 46 - width / 2;
                            y = 240 - height / 2;
                        }
                    }
                }
                ten1.setText(checkLengthOfString(user.name, font, 130));
                ten1.pack();
                if (this.seat == seat) {
                    ten1.setColor(Color.YELLOW);
                } else {
                    ten1.setColor(Color.WHITE);
                }
                an1.setText((eatMoney > 0 ? "+" : "") + eatMoney);
                an1.pack();
                if (this.seat == seat) {
                    an1.setColor(Color.YELLOW);
                } else {
                    an1.setColor(Color.WHITE);
                }
                xephang1.setText("Ù: " + (deltaMoney > 0 ? "+" : "") + deltaMoney);
                xephang1.pack();
                if (this.seat == seat) {
                    xephang1.setColor(Color.YELLOW);
                } else {
                    xephang1.setColor(Color.WHITE);
                }
                tongket1.setText((eatMoney + deltaMoney > 0 ? "+" : "") + (eatMoney + deltaMoney));
                tongket1.pack();
                if (this.seat == seat) {
                    tongket1.setColor(Color.YELLOW);
                } else {
                    tongket1.setColor(Color.WHITE);
                }

            } else {
                if (Config.SOUND) {
                    lowestSound.play();
                }
                String str = "";
                // When one player pays for all, only that player gets a badge and a prefix. The
                // others get a zero-size spot and no animation.
                if (denLang) {
                    if (seat == denSeat) {
                        nameSmall = "den_lang_small";
                        nameBig = "den_lang_big";
                        width = 70;
                        height = 70;
                        str = "Đền làng: ";
                    } else {
                        width = 0;
                        height = 0;
                    }
                } else {
                    nameSmall = "lowest_small";
                    nameBig = "lowest";
                    width = 150;
                    height = 47;
                    str = "Bét: ";
                }
                if (index == 0) {
                    if (this.seat == seat) {
                        x = 56 - width / 2;
                        y = TalaConstants.PLAYING_SEAT_Y0 + 45 - height / 2;

                    } else {
                        x = 466 - width / 2;
                        y = 430 - height / 2;
                    }
                } else {
                    if (index == 1) {
                        x = TalaConstants.PLAYING_SEAT_X1 + 36 - width / 2;
                        y = 240 - height / 2;
                    } else {
                        if (index == 2) {
                            x = 466 - width / 2;
                            y = 45 - height / 2;
                        } else if (index == 3) {
                            x = 46 - width / 2;
                            y = 240 - height / 2;
                        }
                    }
                }
                // Losers are dimmed to 0.2, and the brightness restore is armed once.
                users[seat].getComponent(BrightnessComponent.class).value = 0.2f;
                if (winTime < 0) {
                    winTime = 0;
                }
                if (count == 0) {
                    ten2.setText(checkLengthOfString(user.name, font, 130));
                    ten2.pack();
                    if (this.seat == seat) {
                        ten2.setColor(Color.YELLOW);
                    } else {
                        ten2.setColor(Color.WHITE);
                    }
                    an2.setText((eatMoney > 0 ? "+" : "") + eatMoney);
                    an2.pack();
                    if (this.seat == seat) {
                        an2.setColor(Color.YELLOW);
                    } else {
                        an2.setColor(Color.WHITE);
                    }
                    xephang2.setText(str + (deltaMoney > 0 ? "+" : "") + deltaMoney);
                    xephang2.pack();
                    if (this.seat == seat) {
                        xephang2.setColor(Color.YELLOW);
                    } else {
                        xephang2.setColor(Color.WHITE);
                    }
                    tongket2.setText((eatMoney + deltaMoney > 0 ? "+" : "") + (eatMoney + deltaMoney));
                    tongket2.pack();
                    if (this.seat == seat) {
                        tongket2.setColor(Color.YELLOW);
                    } else {
                        tongket2.setColor(Color.WHITE);
                    }

                    count++;
                } else {
                    if (count == 1) {
                        ten3.setText(checkLengthOfString(user.name, font, 130));
                        ten3.pack();
                        if (this.seat == seat) {
                            ten3.setColor(Color.YELLOW);
                        } else {
                            ten3.setColor(Color.WHITE);
                        }
                        an3.setText((eatMoney > 0 ? "+" : "") + eatMoney);
                        an3.pack();
                        if (this.seat == seat) {
                            an3.setColor(Color.YELLOW);
                        } else {
                            an3.setColor(Color.WHITE);
                        }
                        xephang3.setText(str + (deltaMoney > 0 ? "+" : "") + deltaMoney);
                        xephang3.pack();
                        if (this.seat == seat) {
                            xephang3.setColor(Color.YELLOW);
                        } else {
                            xephang3.setColor(Color.WHITE);
                        }
                        tongket3.setText((eatMoney + deltaMoney > 0 ? "+" : "") + (eatMoney + deltaMoney));
                        tongket3.pack();
                        if (this.seat == seat) {
                            tongket3.setColor(Color.YELLOW);
                        } else {
                            tongket3.setColor(Color.WHITE);
                        }

                        count++;
                    } else {
                        if (count == 2) {
                            ten4.setText(checkLengthOfString(user.name, font, 130));
                            ten4.pack();
                            if (this.seat == seat) {
                                ten4.setColor(Color.YELLOW);
                            } else {
                                ten4.setColor(Color.WHITE);
                            }
                            an4.setText((eatMoney > 0 ? "+" : "") + eatMoney);
                            an4.pack();
                            if (this.seat == seat) {
                                an4.setColor(Color.YELLOW);
                            } else {
                                an4.setColor(Color.WHITE);
                            }
                            xephang4.setText(str + (deltaMoney > 0 ? "+" : "") + deltaMoney);
                            xephang4.pack();
                            if (this.seat == seat) {
                                xephang4.setColor(Color.YELLOW);
                            } else {
                                xephang4.setColor(Color.WHITE);
                            }
                            tongket4.setText((eatMoney + deltaMoney > 0 ? "+" : "") + (eatMoney + deltaMoney));
                            tongket4.pack();
                            if (this.seat == seat) {
                                tongket4.setColor(Color.YELLOW);
                            } else {
                                tongket4.setColor(Color.WHITE);
                            }
                            count++;
                        }
                    }
                }
            }
            // Small badge at the seat when one was chosen.
            if (nameSmall != null) {
                Entity e = EntityFactory.createAnimation(world, x, y, nameSmall, 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1, 8);
                AnimationComponent animation = e.getComponent(AnimationComponent.class);
                animation.mScale = 0f;
                EntityUtils.tweeningAnimation(e, animation.mScale, 1, 0, 1, EasingComponent.Type.EaseOutElastic);
                e.addToWorld();
            }
            if (nameBig != null) {
                if (this.seat == seat) {
                    width = 0;
                    height = 0;
                    // Large badge sizes by name. The badge is centred on the virtual screen and
                    // moved 10 px further from its middle in y.
                    if (nameBig.equals("u")) {
                        width = 128;
                        height = 110;
                    } else if (nameBig.equals("u_khan")) {
                        width = 280;
                        height = 83;
                    } else if (nameBig.equals("u_tron")) {
                        width = 280;
                        height = 83;
                    } else if (nameBig.equals("den_lang_big")) {
                        width = 340;
                        height = 84;
                    } else if (nameBig.equals("lowest")) {
                        width = 192;
                        height = 60;
                    }
                    if (state == 1) {
                        x = Game.VIRTUAL_WIDTH / 2 - width / 2;
                        y = Game.VIRTUAL_HEIGHT / 2 - height / 2 - 10;
                    } else {
                        x = Game.VIRTUAL_WIDTH / 2 - width / 2;
                        y = Game.VIRTUAL_HEIGHT / 2 - height / 2 - 10;
                    }
                    Entity e = EntityFactory.createAnimation(world, x, y, nameBig, 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1, 4);
                    AnimationComponent an = e.getComponent(AnimationComponent.class);
                    an.mScale = 0f;
                    EntityUtils.tweeningAnimation(e, an.mScale, 1, 0, 1, EasingComponent.Type.EaseOutElastic);
                    e.addToWorld();

                    if (state == 1) {
                        Entity e1 = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 145, Game.VIRTUAL_HEIGHT / 2 - 145, "bright_back", 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1, 4);
                        AnimationComponent an1 = e1.getComponent(AnimationComponent.class);
                        an1.mScale = 0f;
                        EntityUtils.tweeningAnimation(e1, an1.mScale, 1, 0, 1, EasingComponent.Type.EaseOutElastic);
                        e1.addToWorld();
                    } else {
                        Entity e1 = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 88, Game.VIRTUAL_HEIGHT / 2 - 88, "dark_back", 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1, 4);
                        AnimationComponent an1 = e1.getComponent(AnimationComponent.class);
                        an1.mScale = 0f;
                        EntityUtils.tweeningAnimation(e1, an1.mScale, 1, 0, 1, EasingComponent.Type.EaseOutElastic);
                        e1.addToWorld();
                    }
                }
            }
            Array<Entity> allCards = world.getManager(GroupManager.class).getEntities("cards");
            for (int i = 0; i < allCards.size; i++) {
                CardComponent card = allCards.get(i).getComponent(CardComponent.class);
                if (card != null && card.mGroup != CardComponent.Group.BAI_PHOM) {
                    card.mBrightness = 0.5f;
                }
            }
            if (deltaMoney == 0)
                return;
            String value;
            if (deltaMoney > 0)
                value = "+" + String.valueOf(deltaMoney);
            else
                value = String.valueOf(deltaMoney);
            String name;

            // deltaMoney is not zero here, so yellow means a gain and dark a loss.
            if (deltaMoney > 0) {
                name = "yellow_number";
            } else {
                name = "dark_number";
            }
            if (index == 0) {// ngay o duoi
                if (this.seat == seat) {
                    float change = -80f;
                    if (numbersTime[index] > 0) {
                        change = change - 40f;
                    }
                    Entity e;
                    if (Math.abs(deltaMoney) < 1000) {
                        e = EntityFactory.createNumbers(world, 56, TalaConstants.PLAYING_SEAT_Y0 + 45, 4.5f, value, name, NumberComponent.Justification.CENTER);
                    } else {
                        e = EntityFactory.createNumbers(world, 10, TalaConstants.PLAYING_SEAT_Y0 + 45, 4.5f, value, name, NumberComponent.Justification.LEFT);
                    }
                    PositionComponent p = e.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(e, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    EntityUtils.tweeningNumbers(e, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
                    numbersTime[index] = numbersTime[index] + 4;
                    e.addToWorld();
                } else {
                    float change = -80f;
                    if (numbersTime[index] > 0) {
                        change = change - 40f;
                    }
                    Entity e = EntityFactory.createNumbers(world, 466, 430, 4.5f, value, name, NumberComponent.Justification.CENTER);
                    PositionComponent p = e.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(e, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    EntityUtils.tweeningNumbers(e, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
                    numbersTime[index] = numbersTime[index] + 4;
                    e.addToWorld();
                }
            } else {
                if (index == 1) {//ngay o phai
                    float change = -80f;
                    if (numbersTime[index] > 0) {
                        change = change - 40f;
                    }
                    Entity e;
                    if (Math.abs(deltaMoney) < 1000) {
                        e = EntityFactory.createNumbers(world, TalaConstants.PLAYING_SEAT_X1 + 36, 240, 4.5f, value, name, NumberComponent.Justification.CENTER);
                    } else {
                        e = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 4.5f, value, name, NumberComponent.Justification.RIGHT);
                    }
                    PositionComponent p = e.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(e, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    EntityUtils.tweeningNumbers(e, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
                    numbersTime[index] = numbersTime[index] + 4;
                    e.addToWorld();
                } else {
                    if (index == 2) {//o tren
                        float change = 55f;
                        if (numbersTime[index] > 0) {
                            change = change + 40f;
                        }
                        Entity e = EntityFactory.createNumbers(world, 466, 45, 4.5f, value, name, NumberComponent.Justification.CENTER);
                        PositionComponent p = e.getComponent(PositionComponent.class);
                        EntityUtils.tweeningPosition(e, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                        EntityUtils.tweeningNumbers(e, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
                        numbersTime[index] = numbersTime[index] + 4;
                        e.addToWorld();
                    } else {
                        if (index == 3) {//ngay o trai
                            float change = -80f;
                            if (numbersTime[index] > 0) {
                                change = change - 40f;
                            }
                            Entity e;
                            if (Math.abs(deltaMoney) < 1000) {
                                e = EntityFactory.createNumbers(world, 46, 240, 4.5f, value, name, NumberComponent.Justification.CENTER);
                            } else {
                                e = EntityFactory.createNumbers(world, 10, 240, 4.5f, value, name, NumberComponent.Justification.LEFT);
                            }
                            PositionComponent p = e.getComponent(PositionComponent.class);
                            EntityUtils.tweeningPosition(e, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                            EntityUtils.tweeningNumbers(e, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
                            numbersTime[index] = numbersTime[index] + 4;
                            e.addToWorld();
                        }
                    }
                }
            }
        }
    }

    /**
     * Lays the listed cards in a row from x 160 in 50 px steps at y 170. Each starts at scale 0
     * and is changed by 0.75 through tweeningCard.
     */
    private void showUKhan(List<Integer> cards) {
        float x = 160;
        float y = 170;
        for (int i = 0; i < cards.size(); i++) {
            int card = cards.get(i);
            Entity e = EntityFactory.createCard(world, i * 50 + x, y,
                    card, false, -1, 0, CardComponent.Group.BAI_DANH);
            EntityUtils.tweeningCard(e, 0, 0.75f, 1, 0.1f, EasingComponent.Type.Linear);
            e.addToWorld();
        }
    }



	/**
	 * Shows a money change for a seat and stores the new total. Numbers here are smaller (2.5
	 * against 4.5) and keep their overlap timer for 2 seconds instead of 4. A zero change only
	 * stores the money.
	 */
	private void updateMoney(int seat, long deltaMoney, long totalMoney) {
		int index;
		if (this.seat >= 0) {
			index = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			index = (seat - oldSeat + 4) % 4;
		} else {
			index = seat;
		}

		if (users[seat] != null) {
			UserComponent user = users[seat].getComponent(UserComponent.class);
			if (user != null) {
				user.money = totalMoney;
			}
		}
		if (deltaMoney != 0L) {
			String value;
			if (deltaMoney > 0L) {
				value = "+" + String.valueOf(deltaMoney);
			} else {
				value = String.valueOf(deltaMoney);
			}
			String name;
			// Zero was excluded above, so yellow is chosen for gains only.
			if (deltaMoney >= 0L) {
				name = "yellow_number";
			} else {
				name = "dark_number";
			}
			if (index == 0) {
				if (this.seat == seat) {
					float change = -80F;
					if (numbersTime[index] > 0.0F) {
						change = -120F;
					}
					Entity e2;
					if (Math.abs(deltaMoney) < 1000L) {
						e2 = EntityFactory.createNumbers(world, 56.0F, TalaConstants.PLAYING_SEAT_Y0 + 45, 2.5F, value, name, NumberComponent.Justification.CENTER);
					} else {
						e2 = EntityFactory.createNumbers(world, 10.0F, TalaConstants.PLAYING_SEAT_Y0 + 45, 2.5F, value,
								name, NumberComponent.Justification.LEFT);
					}
					PositionComponent p = e2.getComponent(PositionComponent.class);
					EntityUtils.tweeningPosition(e2, p.x, p.y, 0.0F, change, 0.0F, 0.0F, 0.2F, 0.2F,
								EasingComponent.Type.Linear, EasingComponent.Type.Linear);
					EntityUtils.tweeningNumbers(e2, 1.0F, -1.0F, 2.0F, 0.3F,
								EasingComponent.Type.Linear);

					numbersTime[index] += 2.0F;
					e2.addToWorld();
				} else {
					float change = -80F;
					if (numbersTime[index] > 0.0F) {
						change = -120F;
					}
					Entity e2 = EntityFactory.createNumbers(world, 466.0F, 430.0F, 2.5F, value, name, NumberComponent.Justification.CENTER);
					PositionComponent p = e2.getComponent(PositionComponent.class);

					EntityUtils.tweeningPosition(e2, p.x, p.y, 0.0F, change, 0.0F, 0.0F, 0.2F, 0.2F,
								EasingComponent.Type.Linear,
								EasingComponent.Type.Linear);

					EntityUtils.tweeningNumbers(e2, 1.0F, -1.0F, 2.0F, 0.3F,
								EasingComponent.Type.Linear);

					numbersTime[index] += 2.0F;
					e2.addToWorld();
				}
			} else if (index == 1) {
				float change = -80F;
				if (numbersTime[index] > 0.0F) {
					change = -120F;
				}
				Entity e2;
				if (Math.abs(deltaMoney) < 1000L) {
					e2 = EntityFactory.createNumbers(world, TalaConstants.PLAYING_SEAT_X1 + 36, 240.0F, 2.5F, value,
								name, NumberComponent.Justification.CENTER);
				} else {
					e2 = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240.0F, 2.5F, value, name,
								NumberComponent.Justification.RIGHT);
				}
				PositionComponent p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0.0F, change, 0.0F, 0.0F, 0.2F, 0.2F,
							EasingComponent.Type.Linear, EasingComponent.Type.Linear);

				EntityUtils.tweeningNumbers(e2, 1.0F, -1.0F, 2.0F, 0.3F,
							EasingComponent.Type.Linear);

				numbersTime[index] += 2.0F;
				e2.addToWorld();
			} else if (index == 2) {
				float change = 55F;
				if (numbersTime[index] > 0.0F) {
					change = 95F;
				}
				Entity e2 = EntityFactory.createNumbers(world, 466.0F, 45.0F, 2.5F, value, name, NumberComponent.Justification.CENTER);
				PositionComponent p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0.0F, change, 0.0F, 0.0F, 0.2F, 0.2F,
							EasingComponent.Type.Linear, EasingComponent.Type.Linear);

				EntityUtils.tweeningNumbers(e2, 1.0F, -1.0F, 2.0F, 0.3F,
							EasingComponent.Type.Linear);

				numbersTime[index] += 2.0F;
				e2.addToWorld();
			} else if (index == 3) {
				float change = -80F;
				if (numbersTime[index] > 0.0F) {
					change = -120F;
				}
				Entity e2;
				if (Math.abs(deltaMoney) < 1000L) {
					e2 = EntityFactory.createNumbers(world, 46.0F, 240.0F, 2.5F, value, name,
								NumberComponent.Justification.CENTER);
				} else {
					e2 = EntityFactory.createNumbers(world, 10.0F, 240.0F, 2.5F, value, name,
								NumberComponent.Justification.LEFT);
				}
				PositionComponent p = e2.getComponent(PositionComponent.class);
				EntityUtils.tweeningPosition(e2, p.x, p.y, 0.0F, change, 0.0F, 0.0F, 0.2F, 0.2F,
							EasingComponent.Type.Linear, EasingComponent.Type.Linear);

				EntityUtils.tweeningNumbers(e2, 1.0F, -1.0F, 2.0F, 0.3F,
							EasingComponent.Type.Linear);

				numbersTime[index] += 2.0F;
				e2.addToWorld();
			}
		}
	}




	/**
	 * Draws the chat preview clipped to (575, 10, 165, 35). The batch is flushed before the
	 * scissor is pushed, so earlier drawing is not clipped, and again before it is popped, so the
	 * queued text is. Each line is the sender, then the content 5 px past the sender's measured
	 * width.
	 */
	private void drawPreviewChat(SpriteBatch batch) {

		batch.flush();
		Rectangle scissor = new Rectangle();
		Rectangle bound = new Rectangle(575, 10, 165, 35);
		ScissorStack.calculateScissors(parent.getCamera(), parent.getViewPort().x, parent.getViewPort().y,
					parent.getViewPort().width, parent.getViewPort().height, batch.getTransformMatrix(), bound,
					scissor);
		ScissorStack.pushScissors(scissor);



		for (int i = 0; i < messageQueue.size(); i++) {
			font13.setColor(0.007843138F, 0.7921569F, 0.6901961F, 1.0F);
			BitmapFont.TextBounds textBound = font13.getBounds(messageQueue.get(i).sender);
			font13.draw(batch, messageQueue.get(i).sender + ":", messageQueue.get(i).x, messageQueue.get(i).y);
			font13.setColor(Color.WHITE);
			font13.draw(batch, messageQueue.get(i).content, messageQueue.get(i).x + textBound.width + 5,
						messageQueue.get(i).y);
		}
		batch.flush();
		ScissorStack.popScissors();
	}


	/**
	 * Divides by 1000 until below 1000, stepping the unit K, M, B, then formats two decimals and
	 * trims trailing zeros. 1500000 becomes "1.50", then "1.5M", and 2000 becomes "2.00", then
	 * "2K". Amounts below 1000 are returned as plain numbers.
	 */
	private String checkDisplayMoney(long money) {
		if (money >= 1000L) {
			String unit = null;
			double temp = money;
			do {

				temp /= 1000.0D;
				if (unit == null) {
					unit = "K";
				} else if (unit.equals("K")) {
					unit = "M";
				} else if (unit.equals("M")) {
					unit = "B";
				}
			} while (temp >= 1000.0D);




			String result = String.format("%.2f", new Object[] { Double.valueOf(temp) });
			if (result.endsWith("00")) {
				result = result.substring(0, result.length() - 3);
			} else if (result.endsWith("0")) {
				result = result.substring(0, result.length() - 1);
			}
			return result + unit;
		}
		return Long.toString(money);
	}


	private void turnOnButton(Button button) {
		button.setVisible(true);
		button.setDisabled(false);
		button.getColor().a = 1.0F;
	}

	/**
	 * Disables the button and dims it to alpha 0.2 but leaves its visibility alone, so turned-off
	 * bar buttons stay visible.
	 */
	private void turnOffButton(Button button) {
		button.setDisabled(true);
		button.getColor().a = 0.2F;
	}


	/**
	 * Asks the server for a seat and starts the reply timer; the answer arrives as choose_seat.
	 */
	private void choiceSeat(int seat) {
		ISFSObject params = new SFSObject();
		params.putInt("seat", seat);
		connector.sendUDP("game.choose_seat", params, false);
		responseTime = 0.0F;
	}

	/**
	 * Keeps the longest prefix whose width fits width minus the width of "...", and adds "..."
	 * only when characters were dropped. A name whose full width is at most that limit comes back
	 * unchanged.
	 */
	private String checkLengthOfString(String userName, BitmapFont font, float width) {
		char[] ch = userName.toCharArray();
		String result = "";
		String temp = "";
		float off = font.getBounds("...").width;
		for (int i = 0; i < ch.length; i++) {
			temp = temp + ch[i];
			BitmapFont.TextBounds bound = font.getBounds(temp);
			if (bound.width > width - off) {
				break;
			}
			result = result + ch[i];
		}
		if (result.length() != userName.length()) {
			result = result + "...";
		}
		return result;
	}

	/**
	 * Updates the avatar URL on the viewer's user entity when seated.
	 */
	@Override
	public void onChangeAvatar(String url) {
		if ((seat >= 0) && (users[seat] != null)) {
			CloudComponent cloud = users[seat].getComponent(CloudComponent.class);
			if (cloud != null) {
				cloud.mUrl = url;
			}
		}
	}

	/**
	 * Toggles the back menu. A closed menu (scale 0) opens, with a warning of fee * 4 when the
	 * viewer plays and no result is showing; an open one closes.
	 */
	@Override
	protected void onBackPressed() {
		if (backOptionsTable.getScaleX() == 0.0F) {
			if ((playing) && (!showResult) && (seat >= 0)) {
				toast("Đứng lên hoặc thoát game khi đang chơi\nbạn sẽ mất "
											+ NumberFormat.getInstance().format(fee * 4));
			}
			backOptionsTable.clearActions();
			backOptionsTable
						.addAction(Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.4F, Interpolation.swingOut),
									Actions.alpha(1.0F, 0.6F, Interpolation.fade)));
		} else {
			backOptionsTable.clearActions();
			backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0.0F, 0.0F, 0.4F, Interpolation.swingIn),
						Actions.alpha(0.0F, 0.6F, Interpolation.fade)));
		}
	}

	/**
	 * Adds a chat line to the preview queue at the last line's y plus messageDistance, or at y 23
	 * when the queue is empty, so with one line at 23 the next is queued at 53. A wrapped copy
	 * goes to newMessages for the board.
	 */
	@Override
	protected synchronized void onChatHandle(String sender, String content) {
		if (messageQueue.size() > 0) {
			messageQueue.add(new Message(sender, content, 580.0F, messageQueue.lastElement().y + messageDistance));
		} else {
			messageQueue.add(new Message(sender, content, 580.0F, 23.0F));
		}

		// The wrap width is 490 px minus the sender's width, so sender and content share a 490 px
		// row.
		String s = Utils.alignString(content, 490.0F - font13.getBounds(sender).width, font13);
		newMessages.add(new Message(sender, s, 0.0F, 0.0F));
	}

	private boolean checkFightCard(int card) {
		for (int i = 0; i < canFightCards.size(); i++) {
			if (canFightCards.get(i) == card) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Builds listMainSet and listSecondarySet from the viewer's hand. After filtering, group 0
	 * sets go to both lists, group 3 to the main list and group 1 to the secondary list; group 2
	 * goes to neither.
	 */
	private void generateListPhom() {

		listAllSetInHand = extracPhom(playerCards);




		listSetFilter.clear();
		for (CardSet set : listAllSetInHand) {
			// Copies are taken before filterPhom, which sets groups and may replace the list's
			// contents.
			listSetFilter.add(new CardSet(set.getListCards(), set.getType()));
		}
		filterPhom(listAllSetInHand, listEatCards);



		listMainSetTemp.clear();
		listSecondarySetTemp.clear();

		boolean isHaveSeconryList = false;

		for (CardSet set : listAllSetInHand) {
			if (set.getGroup() == 0) {
				listMainSetTemp.add(set);
				listSecondarySetTemp.add(set);
			}
			if (set.getGroup() == 3) {
				listMainSetTemp.add(set);
			} else if (set.getGroup() == 1) {
				listSecondarySetTemp.add(set);
				isHaveSeconryList = true;
			}
		}

		// From here both fields refer to one list object, so the clear at the start of the next
		// call also empties listMainSet before it is refilled.
		listMainSet = listMainSetTemp;

		if (!isHaveSeconryList) {
			listSecondarySet.clear();
		} else {
			listSecondarySet = listSecondarySetTemp;
		}
	}

	/**
	 * Finds runs first, then same-rank groups, in an int copy of the hand. Both extractors reorder
	 * that array in place.
	 */
	private List<CardSet> extracPhom(List<Integer> listCardForExtract) {
		List<CardSet> listResults = new LinkedList();
		int numberCards = listCardForExtract.size();
		int[] listCards = new int[numberCards];


		for (int i = 0; i < numberCards; i++) {
			listCards[i] = listCardForExtract.get(i).intValue();
		}

		listResults.clear();


		List<CardSet> listFlush = extractFlush(listCards);

		listResults.addAll(listFlush);


		List<CardSet> listPair = extractPair(listCards);

		listResults.addAll(listPair);

		return listResults;
	}

	/**
	 * Sorts by suit (value / 13), then rank (value % 13), and cuts runs of three or more
	 * consecutive values in one suit into type 1 sets.
	 */
	private List<CardSet> extractFlush(int[] listCards) {
		int numberCards = listCards.length;
		List<CardSet> sets = new LinkedList();


		for (int i = 0; i < numberCards; i++) {
			for (int j = i + 1; j < numberCards; j++)
				if ((listCards[i] / 13 > listCards[j] / 13) || ((listCards[i] / 13 == listCards[j] / 13)
							&& (listCards[i] % 13 > listCards[j] % 13)))
					swap(i, j, listCards);
		}
		for (int i = 0; i < numberCards; i++) {
			int step = 0;
			for (int j = i + 1; j < numberCards; j++) {
				int cardId = listCards[i];
				// A run grows while each value is one more than the one before in the same suit.
				// [0, 1, 2, 5] gives step 2 at i = 0 and the set [0, 1, 2], and i then moves past
				// the run.
				if (((j - i) + cardId != listCards[j]) || (cardId / 13 != listCards[j] / 13)) {
					j = numberCards;
				} else {
					step++;
				}
			}
			if (step != 0) {
				int[] flsush = new int[step + 1];
				for (int k = i; k <= i + step; k++) {
					flsush[(k - i)] = listCards[k];
				}
				if (step >= 2) {
					CardSet flushSet = new CardSet(flsush, 1);


					sets.add(flushSet);
				}
				i += step;
			}
		}
		return sets;
	}

	/**
	 * Sorts by rank and groups equal ranks. Three or four cards of one rank become a type 2 set,
	 * and a plain pair is skipped.
	 */
	private List<CardSet> extractPair(int[] listCards) {
		List<CardSet> sets = new LinkedList();

		int numberCards = listCards.length;

		for (int i = 0; i < numberCards; i++) {
			for (int j = i + 1; j < numberCards; j++) {
				if (listCards[i] % 13 > listCards[j] % 13) {
					int temp = listCards[j];
					listCards[j] = listCards[i];
					listCards[i] = temp;
				}
			}
		}
		for (int i = 0; i < numberCards; i++) {
			int step = 0;
			int cardId = listCards[i];
			for (int j = i + 1; j < numberCards; j++) {
				if (cardId % 13 == listCards[j] % 13) {
					// Looks one and two cards past the match to tell 2, 3 and 4 equal ranks apart.
					if ((j < numberCards - 1) && (cardId % 13 == listCards[(j + 1)] % 13)) {
						if ((j < numberCards - 2) && (cardId % 13 == listCards[(j + 2)] % 13)) {
							step = 3;
						} else {
							step = 2;
						}
					} else {
						step = 1;
					}
					int[] pair = new int[step + 1];
					for (int k = i; k <= i + step; k++) {
						pair[(k - i)] = listCards[k];
					}
					if (step >= 2) {
						CardSet pairSet = new CardSet(pair, 2);

						sets.add(pairSet);
					}
					j = numberCards;
					i += step;
				}
			}
		}
		return sets;
	}

	private void swap(int i, int j, int[] listCards) {
		int temp = listCards[j];
		listCards[j] = listCards[i];
		listCards[i] = temp;
	}

	/**
	 * Marks sets that hold any taken card as must-show, then picks a resolver by set count. With
	 * 0, 1 or more than 6 sets the groups are left as they are.
	 */
	private void filterPhom(List<CardSet> listSetForFilter, List<Integer> listCardMustShow) {
		for (CardSet s : listSetForFilter) {
			if (s.containEatCard(listCardMustShow)) {
				s.isMustShow = true;
			}
		}
		int numberSets = listSetForFilter.size();
		if (numberSets == 2) {
			filterTwoPhom(listSetForFilter);
		} else if (numberSets == 3) {
			filterThreePhom(listSetForFilter);
		} else if (numberSets == 4) {
			filterFourPhom(listSetForFilter);
		} else if (numberSets == 5) {
			filterFivePhom(listSetForFilter);
		} else if (numberSets == 6) {
			filterSixPhom(listSetForFilter);
		}
	}

	/**
	 * Resolves two sets and replaces the list's contents with the result.
	 */
	public void filterTwoPhom(List<CardSet> listAllSetInHand) {
		List<CardSet> listResul = filterTwoPhom(listAllSetInHand.get(0), listAllSetInHand.get(1));

		listAllSetInHand.clear();

		listAllSetInHand.addAll(listResul);
	}

	private void filterThreePhom(List<CardSet> listAllSetInHand) {
		List<CardSet> listResul = filterThreePhomNotChangeMainSet(listAllSetInHand);

		listAllSetInHand.clear();

		listAllSetInHand.addAll(listResul);
	}

	/**
	 * Keeps setMustShow and tries to keep setRemain by cutting a shorter run without the shared
	 * card; group 3 means shown and 1 an alternative. When setRemain is a run, a piece cut from it
	 * joins as shown. When it is same-rank, a piece of setMustShow that keeps its taken cards
	 * makes setMustShow the alternative and shows the piece and setRemain.
	 */
	private List<CardSet> filterTwoPhomMustShowOneSet(CardSet setMustShow, CardSet setRemain, int cardDuplicate) {
		List<CardSet> listResult = new LinkedList();
		boolean isChooseSetRemain = false;
		setMustShow.setGroup(3);
		CardSet setExtract;
		if (setRemain.getType() == 2) {
			setExtract = extractSetFromFlushSet(setMustShow, cardDuplicate);
			if (setExtract != null) {
				List<Integer> eatCardInSet = setMustShow.getListEatCards();
				if ((eatCardInSet.size() > 0) && (!setExtract.containAll(eatCardInSet))) {
					setExtract = null;
				}
				if (setExtract != null) {
					setMustShow.setGroup(1);
					setExtract.setGroup(3);
					setRemain.setGroup(3);


					isChooseSetRemain = true;
				}
			}
		} else {
			setExtract = extractSetFromFlushSet(setRemain, cardDuplicate);
		}
		listResult.add(setMustShow);
		if (setExtract != null) {
			setExtract.setGroup(3);
			listResult.add(setExtract);
		}
		if (isChooseSetRemain) {
			listResult.add(setRemain);
		}
		return listResult;
	}

	/**
	 * Two sets of the same type, or sets with no shared card (duplicateChange returning -1), are
	 * both shown. Otherwise a single must-show set takes priority, and when both or neither are
	 * must-show both orders are tried.
	 */
	public List<CardSet> filterTwoPhom(CardSet set1, CardSet set2) {
		List<CardSet> listResults;
		if (set1.getType() != set2.getType()) {
			int cardDuplicate = set1.duplicateChange(set2);
			if (cardDuplicate != -1) {
				if ((set1.isMustShow) && (!set2.isMustShow)) {
					listResults = filterTwoPhomMustShowOneSet(set1, set2, cardDuplicate);
				} else if ((!set1.isMustShow) && (set2.isMustShow)) {
					listResults = filterTwoPhomMustShowOneSet(set2, set1, cardDuplicate);
				} else {
					listResults = filterTwoPhomEqualRole(set1, set2, cardDuplicate);
				}
			} else {
				listResults = new LinkedList();

				set1.setGroup(3);
				set2.setGroup(3);

				listResults.add(set1);
				listResults.add(set2);
			}
		} else {
			listResults = new LinkedList();

			set1.setGroup(3);
			set2.setGroup(3);

			listResults.add(set1);
			listResults.add(set2);
		}
		return listResults;
	}

	/**
	 * Both trials set groups on the same two CardSet objects, so groups read afterwards are those
	 * left by the second trial. A trial that keeps three sets wins alone; otherwise the larger
	 * trial's shown sets stay shown and the other trial's are added as alternatives.
	 */
	private List<CardSet> filterTwoPhomEqualRole(CardSet set1, CardSet set2, int cardDuplicate) {
		List<CardSet> result2;


		List<CardSet> result1 = filterTwoPhomMustShowOneSet(set1, set2, cardDuplicate);



		result2 = filterTwoPhomMustShowOneSet(set2, set1, cardDuplicate);



		if ((result1.size() == 3) && (result2.size() != 3)) {
			return result1;
		}
		if ((result2.size() == 3) && (result1.size() != 3)) {
			return result2;
		}


		List<CardSet> listResults = new LinkedList();

		if (result1.size() > result2.size()) {
			for (CardSet set : result1) {
				if (set.getGroup() == 3) {
					listResults.add(set);
				}
			}
			for (CardSet set : result2) {
				if (set.getGroup() == 3) {
					set.setGroup(1);
					listResults.add(set);
				}
			}
		} else {
			for (CardSet set : result2) {
				if (set.getGroup() == 3) {
					listResults.add(set);
				}
			}
			for (CardSet set : result1) {
				if (set.getGroup() == 3) {
					set.setGroup(1);
					listResults.add(set);
				}
			}
		}
		return listResults;
	}


    /**
     * Filter trong trường hợp có 4 phỏm
     *
     * @param listSets
     */
    private void filterFourPhom(List<CardSet> listSets) {
        // Counts, per set, how many sets of the other type share a card with it. If some set
        // shares nothing, the other three go through the three-set path. Otherwise, when some set
        // has exactly one such partner, each sharing same-rank and run pair is resolved as two; if
        // neither holds, the must-show balance decides.
        int numberOneDuplicate = 0;
        int numberZeroDuplicate = 0;
        for (int i = 0; i < listSets.size(); i++) {
            CardSet set1 = listSets.get(i);
            set1.setNumberDuplicate(0);
            for (int j = 0; j < listSets.size(); j++) {
                CardSet set2 = listSets.get(j);
                if (set1.getType() == set2.getType()) {
                    continue;
                }
                int result = set1.duplicateNotChange(set2);
                if(result != -1) {
                    set1.moreDuplicate();
                }
            }
        }
        for (CardSet set : listSets) {
            if (set.getNumberDuplicate() == 1) {
                numberOneDuplicate++;
            } else if (set.getNumberDuplicate() == 0) {
                numberZeroDuplicate++;
            }
        }
        if(numberZeroDuplicate > 0) {
            //Co 1 list khong trung card
            //Nen filter List bang filter 3 Pom
            CardSet setNotDuplicate = null;
            List<CardSet> listSetToFilter = new LinkedList<CardSet>();
            // If several sets share nothing, only the last one found is set aside; the others go
            // to the three-set path.
            for (CardSet set : listSets) {                
                if(set.getNumberDuplicate() == 0) {
                    setNotDuplicate = set;
                } else {
                    listSetToFilter.add(set);
                }
            }
            
            filterThreePhom(listSetToFilter);
            listSets.clear();
            listSets.add(setNotDuplicate);
            listSets.addAll(listSetToFilter);
        } else if(numberOneDuplicate > 0) {
            List<CardSet> listSetToFilter = new LinkedList<CardSet>();
            for (CardSet set1 : listSets) {
                if(set1.getType() != 2) {
                    continue;
                }
                for (CardSet set2 : listSets) {
                    if (set2.getType() != 1) {
                        continue;
                    }
                    if(set1.duplicateNotChange(set2) != -1) {
                        List<CardSet> result = filterTwoPhom(set1, set2);
                        listSetToFilter.addAll(result);
                    }
                }
            }
            
            listSets.clear();
            listSets.addAll(listSetToFilter);
        } else {
            List<CardSet> listSetToFilter = filterFourPhomAllEqualRole(listSets);
            listSets.clear();
            listSets.addAll(listSetToFilter);
        }
    }
    
    /**
     * Xu ly 5 phom
     * @param listSets
     */
    private void filterFivePhom(List<CardSet> listSets) {
        // With three same-rank sets the runs get group 2, and with three runs the same-rank sets
        // do. Group 2 keeps them out of both lists in generateListPhom.
        int numberPairs = 0;
        int numberFlush = 0;
        for (CardSet set : listSets) {
            if (set.getType() == 2) {
                numberPairs++;
            } else {
                numberFlush++;
            }
        }

        if (numberPairs == 3) {
            for (CardSet set : listSets) {
                if (set.getType() == 1) {
                    set.setGroup(2);
                }
            }
        } else if (numberFlush == 3) {
            for (CardSet set : listSets) {
                if (set.getType() == 2) {
                    set.setGroup(2);
                }
            }
        }
    }
    
    /**
     * With six sets every same-rank set gets group 2, so only runs reach the lists.
     */
    private void filterSixPhom(List<CardSet> listSets) {
        for (CardSet set : listSets) {
            if (set.getType() == 2) {
                set.setGroup(2);
            }
        }
    }
    
    /**
     * Compares must-show runs with must-show same-rank sets. More runs keeps only runs, and more
     * same-rank sets keeps only those. A tie keeps all, with runs shown and same-rank sets as
     * alternatives.
     */
    private List<CardSet> filterFourPhomAllEqualRole(List<CardSet> listSets) {
        List<CardSet> listResult = new LinkedList<CardSet>();
        int flustMustShow = 0;
        int pairMustShow = 0;

        for (CardSet set : listSets) {
            if (!set.isMustShow) {
                continue;
            }

            if (set.getType() == 2) {
                pairMustShow++;
            } else {
                flustMustShow++;
            }
        }

        if (flustMustShow > pairMustShow) {
            for (CardSet set : listSets) {
                if (set.getType() == 1) {
                    listResult.add(set);
                }
            }

            return listResult;
        }

        if (flustMustShow < pairMustShow) {
            //Chi filter 2 Doi
            for (CardSet set : listSets) {
                if (set.getType() == 2) {
                    listResult.add(set);
                }
            }
        } else {
            //Lay ca hai
            for (CardSet set : listSets) {
                if (set.getType() == 1) {
                    set.setGroup(3);
                } else {
                    set.setGroup(1);
                }
                listResult.add(set);
            }
        }

        return listResult;
        
    }
    
    
    /**
     * extract from flush set, after removing a card
     * @param set
     * @param cardDuplicate
     * @return 
     */
    private CardSet extractSetFromFlushSet(CardSet set, int cardDuplicate) {
        // A piece is cut only from sets of five or more cards. extractSetAfterRemove gives the
        // piece left after the shared card is removed, or null.
        if(set.getSetSize() < 5) {
            return null;
        }
        CardSet set1 = set.extractSetAfterRemove(cardDuplicate);
        if(set1 != null) {
            return set1;
        }
        return null;
    }
    
    /**
     * 
     * @param listSets
     * @return 
     */
    private List<CardSet> filterThreePhomNotChangeMainSet(List<CardSet> listSets) {
        // Counts, per set, partners of the other type that share a card. With no sharing the sets
        // come back unchanged. A set with two partners is resolved with both through
        // filterThreePhomAllSetDuplicate. Otherwise the unshared set is kept and the sharing pair
        // is resolved as two.
        List<CardSet> listResults = new LinkedList<CardSet>();

        boolean isHaveDuplicateTwo = false;
        boolean isSetDuplicate = false;
        for (int i = 0; i < listSets.size(); i++) {
            CardSet set1 = listSets.get(i);
            set1.setNumberDuplicate(0);
            int cardDuplicate = -1;
            for (int j = 0; j < listSets.size(); j++) {
                CardSet set2 = listSets.get(j);
                if (i != j) {
                    cardDuplicate = set1.duplicateNotChange(set2);
                }
                if (set1.getType() != set2.getType()) {
                    if (cardDuplicate != -1 && i != j) {
                        set1.moreDuplicate();
                        isSetDuplicate = true;
                    }
                }
            }

            if (set1.getNumberDuplicate() >= 2) {
                isHaveDuplicateTwo = true;
            }
        }
               
        if(!isSetDuplicate) {
            listResults.addAll(listSets);
            return listResults;
        }
        CardSet setNotDuplicate = null;
        List<CardSet> listSetDuplicate = new LinkedList<CardSet>();
        for(int i=0; i<listSets.size(); i++) {
            CardSet set1 = listSets.get(i);
            if(isHaveDuplicateTwo) {
                if(set1.getNumberDuplicate() >= 2) {
                    for(int j=0; j<listSets.size(); j++) {
                        CardSet set2 = listSets.get(j);
                        if(i != j && set2.getNumberDuplicate() == 1) {
                            listSetDuplicate.add(set2);
                        }
                    }

                    // With one common set of two partners, the partners are the sets whose count
                    // is 1.
                    CardSet setDuplicate1 = listSetDuplicate.get(0);
                    CardSet setDuplicate2 = listSetDuplicate.get(1);

                    listResults = filterThreePhomAllSetDuplicate(set1, setDuplicate1, setDuplicate2);
                    break;
                }
            } else {
                if(set1.getNumberDuplicate() == 1) {
                    listSetDuplicate.add(set1);
                } else {
                    setNotDuplicate = set1;
                }
            }
        }
        
        if(setNotDuplicate != null) {
            filterTwoPhom(listSetDuplicate);
            listSetDuplicate.add(setNotDuplicate);
            listResults.addAll(listSetDuplicate);
        }
            
        return listResults;
    }
    
    /**
     * 
     * @param setCommon           - set chung
     * @param setDuplicate1       - set phom trung1
     * @param setDuplicate2       - set pho trung2
     * @return 
     */
    private List<CardSet> filterThreePhomAllSetDuplicate(CardSet setCommon, CardSet setDuplicate1, CardSet setDuplicate2) {
        // Tests exchanges on copies first, so the real sets change only in the branch finally
        // chosen. The two results tell whether the common set can give its shared card to each
        // partner, and the branches settle which sets keep the shared cards.
        List<CardSet> listResults = new LinkedList<CardSet>();
            
        CardSet setDuplicateCopy1 = new CardSet(setDuplicate1.getListCards(), setDuplicate1.getType());
        setDuplicateCopy1.isMustShow = setDuplicate1.isMustShow;
        setDuplicateCopy1.addEatCard(setDuplicate1.getListEatCards());
        CardSet setCommonCopy = new CardSet(setCommon.getListCards(), setCommon.getType());
        setCommonCopy.isMustShow = setCommon.isMustShow;
        setCommonCopy.addEatCard(setCommon.getListEatCards());        
        int cardDuplicateChange1 = setCommonCopy.duplicateChange(setDuplicateCopy1);

        CardSet setCommonCopy1 = new CardSet(setCommon.getListCards(), setCommon.getType());
        setCommonCopy1.isMustShow  = setCommon.isMustShow;
        setCommonCopy1.addEatCard(setCommon.getListEatCards());
        CardSet setDuplicateCopy2 = new CardSet(setDuplicate2.getListCards(), setDuplicate2.getType());
        setDuplicateCopy2.isMustShow = setDuplicate2.isMustShow;
        setDuplicateCopy2.addEatCard(setDuplicate2.getListEatCards());
        int cardDuplicateChange2 = setCommonCopy1.duplicateChange(setDuplicateCopy2);
        
        if(cardDuplicateChange1 == -1 && cardDuplicateChange2 == -1) {
            int cardDuplicate1 = setCommon.duplicateNotChange(setDuplicate1);
            int cardDuplicate2 = setCommon.duplicateNotChange(setDuplicate2);

            boolean setCommonCanRemoveCard1 = setCommon.checkCanRemove(cardDuplicate1);
            boolean setCommonCanRemoveCard2 = setCommon.checkCanRemove(cardDuplicate2);
            
            // When the common set can spare both shared cards, whether each partner can spare its
            // own decides who gives way. If neither can, the common set itself is cut.
            if(setCommonCanRemoveCard1 && setCommonCanRemoveCard2) {
                boolean removeFromSet1 = setDuplicate1.checkCanRemove(cardDuplicate1);
                boolean removeFromSet2 = setDuplicate2.checkCanRemove(cardDuplicate2);
                if(!removeFromSet1 && !removeFromSet2) {
                    listResults = filterThreePhomChangeSetCommon(cardDuplicate1, cardDuplicate2, setCommon, setDuplicate1, setDuplicate2);
                } else if(removeFromSet1 && !removeFromSet2) {                    
                    //setDuplicate1 nhuong card cho setCommon, filter lai
                    setDuplicate1.duplicateChange(setCommon);
                    listResults = filterTwoPhom(setCommon, setDuplicate2);
                    listResults.add(setDuplicate1);
                } else if(!removeFromSet1 && removeFromSet2) {                    
                    //setDuplicate2 nhuong card cho setCommon, filter lai
                    setDuplicate2.duplicateChange(setCommon);
                    listResults = filterTwoPhom(setCommon, setDuplicate1);
                    listResults.add(setDuplicate2);                
                } else {                    
                    setDuplicate1.duplicateChange(setCommon);
                    setDuplicate2.duplicateChange(setCommon);

                    // After both partners gave way, the common set is shown only if it still has
                    // three or more cards.
                    if(setCommon.getSetSize() >= 3) {
                        listResults.add(setCommon);
                        listResults.add(setDuplicate1);
                        listResults.add(setDuplicate2);
                    } else {
                        setDuplicate1.setGroup(3);
                        setDuplicate2.setGroup(3);
                        setCommon.setGroup(1);
                        listResults.add(setCommon);
                        listResults.add(setDuplicate1);
                        listResults.add(setDuplicate2);
                    }
                }
            } else {                
                setCommon.duplicateChange(setDuplicate1);
                setCommon.duplicateChange(setDuplicate2);
                listResults.add(setCommon);
                listResults.add(setDuplicate1);
                listResults.add(setDuplicate2);
            }
        } else if(cardDuplicateChange1 == -1 && cardDuplicateChange2 != -1) {
            listResults = filterThreePhomCanShowOneDuplicateAndCommon(setCommon, setDuplicate1, setDuplicate2);
        } else if(cardDuplicateChange1 != -1 && cardDuplicateChange2 ==-1) {
            listResults = filterThreePhomCanShowOneDuplicateAndCommon(setCommon, setDuplicate2, setDuplicate1);
        } else {
            listResults = filterThreePhomAllDuplicate(setCommon, setDuplicate1, setDuplicate2);
            
        }

        return listResults;
    }
    
    /**
     * 
     * @param cardDuplicate1 - lá trùng giữa setCommon và set 1
     * @param cardDuplicate2 - lá trùng giữa setCommon và set 2
     * @param setCommon
     * @param setDuplicate1
     * @param setDuplicate2
     * @return 
     */
    private List<CardSet> filterThreePhomChangeSetCommon(int cardDuplicate1, int cardDuplicate2, CardSet setCommon, CardSet setDuplicate1, CardSet setDuplicate2) {
        // Tries to cut a set from setCommon without both shared cards, and if that works all three
        // are shown. Otherwise a must-show setCommon keeps one partner: first a must-show partner
        // whose first taken card is not the shared one, else the larger partner. A setCommon that
        // is not must-show gives way to both partners.
        List<CardSet> listResults = new LinkedList<CardSet>();
        List<Integer> listRemoves = new LinkedList<Integer>();
        listRemoves.add(cardDuplicate1);
        listRemoves.add(cardDuplicate2);
        
        CardSet setExtract = setCommon.extractSetAfterRemove(listRemoves);
        if(setExtract != null) {
            listResults.add(setExtract);
            listResults.add(setDuplicate1);
            listResults.add(setDuplicate2);
        } else {
            //Not extract success
            if(setCommon.isMustShow) {
                listResults.add(setCommon);
                boolean chooseSet1 = false;
                boolean chooseSet2 = false;
                if(setDuplicate1.isMustShow) {
                    int cardEat1 = setDuplicate1.getListEatCards().get(0);
                    if(cardEat1 != cardDuplicate1) {
                        chooseSet1 = true;
                    }
                }
                if(setDuplicate2.isMustShow) {
                    int cardEat2 = setDuplicate2.getListEatCards().get(0);
                    if(cardEat2 != cardDuplicate2) {
                        chooseSet2 = true;
                    }
                }
                if(setDuplicate1.isMustShow && chooseSet1) {
                    setCommon.duplicateChange(setDuplicate1);                    
                    listResults.add(setDuplicate1);
                } else if(setDuplicate2.isMustShow && chooseSet2) {
                    setCommon.duplicateChange(setDuplicate2);
                    listResults.add(setDuplicate2);
                } else {
                    if(setDuplicate1.getSetSize() > setDuplicate2.getSetSize()) {
                        setCommon.duplicateChange(setDuplicate1);
                        listResults.add(setDuplicate1);
                    } else {
                        setCommon.duplicateChange(setDuplicate2);
                        listResults.add(setDuplicate2);
                    }
                }
            } else {
            
                if(setDuplicate1.isMustShow || setDuplicate2.isMustShow) {
                    //setCommon khong du size de extract set -> setDuplicate must show
                    listResults.add(setDuplicate2);
                    listResults.add(setDuplicate1);
                } else {
                    setCommon.setGroup(1);
                    setDuplicate1.setGroup(3);
                    setDuplicate2.setGroup(3);
                    listResults.add(setDuplicate2);
                    listResults.add(setDuplicate1);
                    listResults.add(setCommon);
                }
            }
        }
            
        return listResults;
    }
    
    /**
     * 
     * @param setCommon
     * @param setDuplicateShow
     * @param setDuplicateRemain
     * @return 
     */
    private List<CardSet> filterThreePhomCanShowOneDuplicateAndCommon(CardSet setCommon, CardSet setDuplicateShow, CardSet setDuplicateRemain) {
        // setCommon gives its shared card to setDuplicateShow, which is always returned first.
        // setCommon and the other partner are then resolved as two.
        List<CardSet> listResult = new LinkedList<CardSet>();
        setCommon.duplicateChange(setDuplicateShow);
        List<CardSet> listFilter = filterTwoPhom(setCommon, setDuplicateRemain);
        listResult.add(setDuplicateShow);
        listResult.addAll(listFilter);
        return listResult;
    }
    
    
    /**
     * Chooses a resolver from the three must-show flags. When all three are must-show it falls
     * back to the equal-role resolver.
     */
    private List<CardSet> filterThreePhomAllDuplicate(CardSet setCommon, CardSet setDuplicate1, CardSet setDuplicate2) {        
        if(!setCommon.isMustShow && !setDuplicate1.isMustShow && !setDuplicate2.isMustShow) {
            //ca 3 deu ngang nhau
            return filterThreePhomAllEqualRole(setCommon, setDuplicate1, setDuplicate2);
        } else if(!setCommon.isMustShow && setDuplicate1.isMustShow && !setDuplicate2.isMustShow) {            
            return filterThreeMustShowOneDuplicateSet(setCommon, setDuplicate1, setDuplicate2);
        } else if(!setCommon.isMustShow && !setDuplicate1.isMustShow && setDuplicate2.isMustShow) {
            return filterThreeMustShowOneDuplicateSet(setCommon, setDuplicate2, setDuplicate1);
        } else if(setCommon.isMustShow && !setDuplicate1.isMustShow && !setDuplicate2.isMustShow) {            
            return filterThreePhomMustShowSetCommon(setCommon, setDuplicate1, setDuplicate2);
        } else if(setCommon.isMustShow && !setDuplicate1.isMustShow && setDuplicate2.isMustShow) {            
            return filterThreePhomMustShowSetCommonAndOneDuplicate(setCommon, setDuplicate2, setDuplicate1);
        } else if(setCommon.isMustShow && setDuplicate1.isMustShow && !setDuplicate2.isMustShow) { 
            return filterThreePhomMustShowSetCommonAndOneDuplicate(setCommon, setDuplicate1, setDuplicate2);
        } else if(!setCommon.isMustShow && setDuplicate1.isMustShow && setDuplicate2.isMustShow) { 
            return filterThreePhomMustShowTwoDuplicate(setCommon, setDuplicate1, setDuplicate2);
        } else {
            return filterThreePhomAllEqualRole(setCommon, setDuplicate1, setDuplicate2);
        }
    }
    
    /**
     * 
     * @param setCommon
     * @param setDuplicate1
     * @param setDuplicate2
     * @return 
     */
    private List<CardSet> filterThreePhomAllEqualRole(CardSet setCommon, CardSet setDuplicate1, CardSet setDuplicate2) {
        // Compares setCommon's two-set outcomes with each partner. On a tie of three sets each, a
        // cut of setCommon without both shared cards is tried when result1's alternative has
        // setCommon's type. On a tie below three, setCommon becomes the alternative and both
        // partners are shown.
        List<CardSet> listResult = new LinkedList<CardSet>();
        List<CardSet> result1 = filterTwoPhom(setCommon, setDuplicate1);
        List<CardSet> result2 = filterTwoPhom(setCommon, setDuplicate2);
        
        if(result1.size() > result2.size()) {
            for (CardSet set : result1) {
                if(set.getGroup() == 3) {
                    set.setGroup(1);
                }
            }
        } else if(result1.size() < result2.size()) {
            for (CardSet set : result2) {
                if(set.getGroup() == 3) {
                    set.setGroup(1);
                }
            }
        } else {
            //Size ngang nhau, can check nhau lan nua
            if(result1.size() == 3 && result2.size() == 3) {
                //Check truong hop dac biet
                CardSet setRemainOfResult1 = null;
                for (CardSet set : result1) {
                    if(set.getGroup() == 1) {
                        setRemainOfResult1 = set;
                        break;
                    }
                }
                if(setRemainOfResult1.getType() == setCommon.getType()) {
                    int cardDuplicate1 = setCommon.duplicateNotChange(setDuplicate1);
                    int cardDuplicate2 = setCommon.duplicateNotChange(setDuplicate2);
                    List<Integer> listRemoves = new LinkedList<Integer>();
                    listRemoves.add(cardDuplicate1);
                    listRemoves.add(cardDuplicate2);

                    CardSet setExtract = setCommon.extractSetAfterRemove(listRemoves);
                    if(setExtract != null) {
                        listResult.clear();
                        listResult.add(setExtract);
                        listResult.add(setDuplicate1);
                        listResult.add(setDuplicate2);
                    } else {
                        for (CardSet set : result2) {
                            if(set.getGroup() == 3) {
                                set.setGroup(1);
                                listResult.add(set);
                            }
                        }
                    }
                }else {
                    for (CardSet set : result1) {
                        if(set.getGroup() == 3) {
                            set.setGroup(1);
                            listResult.add(set);
                        }
                    }
                }
                
                CardSet setDuplicateCopy1 = new CardSet(setDuplicate1.getListCards(), setDuplicate1.getType());
                CardSet setDuplicateCopy2 = new CardSet(setDuplicate2.getListCards(), setDuplicate2.getType());
                setDuplicateCopy1.setGroup(3);
                setDuplicateCopy2.setGroup(3);

                listResult.add(setDuplicateCopy1);
                listResult.add(setDuplicateCopy2);
                return listResult;
            }

            setCommon.setGroup(1);
            setDuplicate1.setGroup(3);
            setDuplicate2.setGroup(3);
            listResult.add(setCommon);
            listResult.add(setDuplicate1);
            listResult.add(setDuplicate2);
        }
        
        return listResult;
    }
    /**
     * 
     * @param setCommon
     * @param setMustShow - chac suat hien trong listresult
     * @param setRemain
     * @return 
     */
    private List<CardSet> filterThreeMustShowOneDuplicateSet(CardSet setCommon, CardSet setMustShow, CardSet setRemain) {
        // setMustShow must be in the result. If pairing with it keeps two sets while pairing with
        // setRemain keeps three, a cut of setCommon without both shared cards is tried. Copies of
        // both partners, marked shown, are appended at the end.
        List<CardSet> listResult = new LinkedList<CardSet>();
        List<CardSet> result1 = filterTwoPhom(setCommon, setMustShow);
        List<CardSet> result2 = filterTwoPhom(setCommon, setRemain);
        
        if (result1.size() == 2 && result2.size() == 3)
        {   
            int cardDuplicate1 = setCommon.duplicateNotChange(setMustShow);
            int cardDuplicate2 = setCommon.duplicateNotChange(setRemain);
            List<Integer> listRemoves = new LinkedList<Integer>();
            listRemoves.add(cardDuplicate1);
            listRemoves.add(cardDuplicate2);

            CardSet setExtract = setCommon.extractSetAfterRemove(listRemoves);
            if(setExtract != null) { 
                listResult.clear();
                listResult.add(setExtract);
                listResult.add(setMustShow);
                listResult.add(setRemain);
            }
            
        } else {
            if (result1.size() >= 2) {
                for (CardSet set : result1) {
                    if (set.getGroup() == 3) {
                        set.setGroup(1);
                        listResult.add(set);
                    }
                }
            }
        }


        CardSet setMustShowCopy = new CardSet(setMustShow.getListCards(), setMustShow.getType());
        CardSet setRemainCopy = new CardSet(setRemain.getListCards(), setRemain.getType());
        setMustShowCopy.setGroup(3);
        setRemainCopy.setGroup(3);

        listResult.add(setMustShowCopy);
        listResult.add(setRemainCopy);

        return listResult;
    }
    
    /**
     * 
     * @param setCommon
     * @param setDuplicate1
     * @param setDuplicate2
     * @return 
     */
    private List<CardSet> filterThreePhomMustShowSetCommon(CardSet setCommon, CardSet setDuplicate1, CardSet setDuplicate2) {
        // Compares setCommon paired with each partner. Sizes (1, 1), (x, 1), (2, 3) and (3, 2)
        // take result1, (1, x) takes result2, and (3, 3) tries a cut of setCommon, falling back to
        // setCommon alone. Any other combination returns an empty list.
        List<CardSet> listResults = new LinkedList<CardSet>();        
        List<CardSet> result1 = filterTwoPhom(setCommon, setDuplicate1);
        List<CardSet> result2 = filterTwoPhom(setCommon, setDuplicate2);
        if (result1.size() == 1 && result2.size() == 1) {
            listResults.addAll(result1);
        } else if (result1.size() == 1 && result2.size() >= 2) {
            listResults.addAll(result2);
        } else if (result2.size() == 1 && result1.size() >= 2) {
            listResults.addAll(result1);
        } else if (result1.size() == 2 && result2.size() == 3) {
            listResults.addAll(result1);
        } else if (result2.size() == 2 && result1.size() == 3) {
            listResults.addAll(result1);
        } else if (result1.size() == 3 && result2.size() == 3) {
            List<Integer> listRemoves = new LinkedList<Integer>();
            listRemoves.add(setCommon.duplicateNotChange(setDuplicate1));
            listRemoves.add(setCommon.duplicateNotChange(setDuplicate2));
            
            CardSet setExtract = setCommon.extractSetAfterRemove(listRemoves);
            if(setExtract != null) {
                listResults.add(setExtract);
                listResults.add(setDuplicate1);
                listResults.add(setDuplicate2);
            } else {
                listResults.add(setCommon);
            }
        }

        return listResults;
    }


    @Override
    public int getMySeat() {
        return seat;
    }

    /**
     * Keeps the viewer's displayed money in step with a change made outside the table.
     */
    @Override
    public void onChangeMoney(long money) {
        if (seat < 0 || users[seat] == null) {
            return;
        }
        UserComponent user = users[seat].getComponent(UserComponent.class);
        if (user == null) {
            return;
        }
        user.money = money;
    }

    /**
     * Adds a bonus to a seated user's displayed money.
     */
    @Override
    public void onBonusMoney(int seat, long money) {
        if (seat < 0 || users[seat] == null) {
            return;
        }
        UserComponent user = users[seat].getComponent(UserComponent.class);
        if (user == null) {
            return;
        }
        user.money += money;
    }

    /**
     * setCommon and setMustShow are both must-show. The outcomes of pairing setCommon with each
     * partner are compared. When the chosen list holds exactly two sets, its alternatives are
     * dropped, its shown sets become alternatives and copies of both partners are added as shown.
     */
    private List<CardSet> filterThreePhomMustShowSetCommonAndOneDuplicate(CardSet setCommon, CardSet setMustShow, CardSet setRemain) {
        List<CardSet> listResults = new LinkedList<>();
        List<CardSet> result1 = filterTwoPhom(setCommon, setRemain);
        List<CardSet> result2 = filterTwoPhom(setCommon, setMustShow);

        if (result1.size() == 1 && result2.size() >= 2) {
            listResults.addAll(result2);
        } else if (result1.size() == 2 && result2.size() >= 2) {
            listResults.addAll(result1);
        } else if (result1.size() == 3 && result2.size() == 3) {
            CardSet setRemainInResult2 = null;
            for (CardSet set : result2) {
                if (set.getGroup() == 1) {
                    setRemainInResult2 = set;
                    break;
                }
            }
            if (setRemainInResult2.getType() == setCommon.getType()) {
                List<Integer> listRemoves = new LinkedList<>();
                listRemoves.add(setCommon.duplicateNotChange(setMustShow));
                listRemoves.add(setCommon.duplicateNotChange(setRemain));

                CardSet setExtract = setCommon.extractSetAfterRemove(listRemoves);
                if (setExtract != null) {
                    listResults.add(setExtract);
                    listResults.add(setMustShow);
                    listResults.add(setRemain);
                } else {
                    listResults.add(setCommon);
                }
            } else {
                result2.remove(setRemainInResult2);
                listResults.addAll(result2);
            }
        }
        if (listResults.size() == 2) {
            for (CardSet set : listResults) {
                if (set.getGroup() == 1) {
                    listResults.remove(set);
                }
            }
            for (CardSet set : listResults) {
                if (set.getGroup() == 3) {
                    set.setGroup(1);
                }
            }
            CardSet setMustShowCopy = new CardSet(setMustShow.getListCards(), setMustShow.getType());
            CardSet setRemainCopy = new CardSet(setRemain.getListCards(), setRemain.getType());
            setMustShowCopy.setGroup(3);
            setRemainCopy.setGroup(3);
            listResults.add(setMustShowCopy);
            listResults.add(setRemainCopy);
            return listResults;
        }
        return listResults;
    }

    /**
     * Both partners are must-show. If each pairing keeps two sets, a cut of setCommon without both
     * shared cards lets all three show; otherwise only the two partners are returned.
     */
    private List<CardSet> filterThreePhomMustShowTwoDuplicate(CardSet setCommon, CardSet setDuplicate1, CardSet setDuplicate2) {
        List<CardSet> listResults = new LinkedList<>();
        List<CardSet> result1 = filterTwoPhom(setCommon, setDuplicate1);
        List<CardSet> result2 = filterTwoPhom(setCommon, setDuplicate2);
        if (result1.size() == 2 && result2.size() == 2) {
            List<Integer> listRemoves = new LinkedList<>();
            listRemoves.add(setCommon.duplicateNotChange(setDuplicate1));
            listRemoves.add(setCommon.duplicateNotChange(setDuplicate2));

            CardSet setExtract = setCommon.extractSetAfterRemove(listRemoves);
            if (setExtract != null) {
                listResults.add(setExtract);
                listResults.add(setDuplicate1);
                listResults.add(setDuplicate2);
            }
        }
        if (listResults.size() == 0) {
            listResults.add(setDuplicate2);
            listResults.add(setDuplicate1);
        }
        return listResults;
    }

    /**
     * Orders the cards left after main sets. Same-rank groups come first, each between its nearest
     * same-suit leftovers within two ranks (one before the first card, one after the second).
     * Near-runs follow, then all other cards by rank.
     */
    public List<Integer> sortPairPriorityForPhom(List<Integer> listCards) {
        int numberCards = listCards.size();
        int[] cardIds = new int[numberCards];

        for (int i = 0; i < numberCards; ++i) {
            cardIds[i] = listCards.get(i);
        }

        List<Integer> newOrders = new LinkedList<>();

        List<CardSet> pairSet = extractAllPairForPhom(cardIds, 1);
        for (CardSet set : pairSet) {
            newOrders.addAll(set.getListCards());
        }

        int[] remainCard = getRemainCard(cardIds, newOrders);
        List<CardSet> flushPair = extractAllPairFlushForPhom(remainCard, 1);

        for (CardSet set : flushPair) {
            newOrders.addAll(set.getListCards());
        }

        remainCard = getRemainCard(cardIds, newOrders);

        List<Integer> finalSort = new LinkedList<>();

        // Place the nearest same-suit remaining card before the first and after the second card of each pair
        for (CardSet set : pairSet) {
            // Example: for a group whose first card has rank 5, a same-suit leftover of rank 4
            // (distance 1) beats one of rank 7 (distance 2). Rank 8 (distance 3) is never picked,
            // and on equal distance the first one found is kept.
            int rankCard1 = set.getCardId(0) % 13;
            int cardNearRank = -1;
            int minNearRank = 3;
            int chooseIndex = -1;
            for (int i = 0, l = remainCard.length; i < l; ++i) {
                if (remainCard[i] != -1 && remainCard[i] / 13 == set.getCardId(0) / 13) {
                    int rankCardRemain = remainCard[i] % 13;
                    if (Math.abs(rankCard1 - rankCardRemain) < minNearRank) {
                        minNearRank = Math.abs(rankCard1 - rankCardRemain);
                        chooseIndex = i;
                    }
                }
            }

            if (chooseIndex >= 0) {
                cardNearRank = remainCard[chooseIndex];
                // Marking the picked card -1 keeps it from being used for another group.
                remainCard[chooseIndex] = -1;
            }

            if (cardNearRank != -1) {
                finalSort.add(cardNearRank);
            }
            finalSort.add(set.getCardId(0));

            int rankCard2 = set.getCardId(1) % 13;
            cardNearRank = -1;
            minNearRank = 3;
            chooseIndex = -1;
            for (int i = 0, l = remainCard.length; i < l; ++i) {
                if (remainCard[i] != -1 && remainCard[i] / 13 == set.getCardId(1) / 13) {
                    int rankCardRemain = remainCard[i] % 13;
                    if (Math.abs(rankCard2 - rankCardRemain) < minNearRank) {
                        minNearRank = Math.abs(rankCard2 - rankCardRemain);
                        chooseIndex = i;
                    }
                }
            }

            if (chooseIndex >= 0) {
                cardNearRank = remainCard[chooseIndex];
                remainCard[chooseIndex] = -1;
            }

            finalSort.add(set.getCardId(1));

            if (cardNearRank != -1) {
                finalSort.add(cardNearRank);
            }
        }

        for (CardSet set : flushPair) {
            finalSort.addAll(set.getListCards());
        }

        // Recomputed from finalSort, which leaves out cards already placed, picked neighbours
        // included. Only the first two cards of each same-rank group were placed above, so a third
        // or fourth card returns here with the leftovers.
        remainCard = getRemainCard(cardIds, finalSort);

        for (int i = 0; i < remainCard.length - 1; ++i) {
            for (int j = i + 1; j < remainCard.length; ++j) {
                if (remainCard[i] % 13 > remainCard[j] % 13) {
                    int temp = remainCard[i];
                    remainCard[i] = remainCard[j];
                    remainCard[j] = temp;
                }
            }
        }

        for (int i = 0; i < remainCard.length; ++i) {
            if (remainCard[i] != -1) {
                finalSort.add(remainCard[i]);
            }
        }

        return finalSort;
    }

    /**
     * Like extractPair, but keeps groups of at least pairSize + 1 cards, so with pairSize 1 pairs
     * count. It sorts the caller's array by rank in place.
     */
    private List<CardSet> extractAllPairForPhom(int[] listCards, int pairSize) {
        List<CardSet> list = new LinkedList<>();
        int numberCards = listCards.length;
        for (int i = 0; i < numberCards; i++) {
            for (int j = i + 1; j < numberCards; j++) {
                if (listCards[i] % 13 > listCards[j] % 13) {
                    int temp = listCards[j];
                    listCards[j] = listCards[i];
                    listCards[i] = temp;
                }
            }
        }
        for (int i = 0; i < numberCards; i++) {
            int cardId = listCards[i];
            for (int j = i + 1; j < numberCards; j++) {
                if (cardId % 13 == listCards[j] % 13) {
                    int step = 1;
                    if (j < numberCards - 1 && cardId % 13 == listCards[j + 1] % 13) { // 3 cay
                        if (j < numberCards - 2 && cardId % 13 == listCards[j + 2] % 13) {// 4 cay
                            step = 3;
                        } else {
                            step = 2;
                        }
                    } else {
                        step = 1;
                    }

                    int[] pair = new int[step + 1]; // 2 hoac 3 + 1 cay

                    for (int k = i; k <= i + step; k++) {
                        pair[k - i] = listCards[k];
                    }

                    if (step >= pairSize) {
                        CardSet pairSet = new CardSet(pair, 2);
                        list.add(pairSet);
                    }
                    i = i + step;
                    j = numberCards;
                }
            }
        }

        return list;
    }

    /**
     * Returns the values of cardIds that are not in listRemoves, in cardIds order. The array is
     * sized cardIds.length - listRemoves.size(), which fits when every removed value occurs in
     * cardIds exactly once.
     */
    public int[] getRemainCard(int[] cardIds, List<Integer> listRemoves) {
        int[] remainCards = new int[cardIds.length - listRemoves.size()];
        int count = 0;
        for (Integer id : cardIds) {
            boolean isAdd = true;
            for (Integer cardRemove : listRemoves) {
                if (cardRemove == id) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                remainCards[count] = id;
                ++count;
            }
        }

        return remainCards;
    }

    /**
     * Sorts by suit descending, then rank ascending, and groups same-suit cards whose ranks rise
     * by 1 or skip one rank at a gap. Ranks 2, 4, 5 pass the skip test at 4 (deltaStep 1), then 5
     * = 2 + 2 + 1, giving [2, 4, 5]. With flushSize 1, two-card groups such as [3, 5] count too.
     */
    private List<CardSet> extractAllPairFlushForPhom(int[] listCards, int flushSize) {
        List<CardSet> listCardSets = new LinkedList<>();
        int numberCards = listCards.length;
        for (int i = 0; i < numberCards; i++) {
            for (int j = i + 1; j < numberCards; j++) {
                if (listCards[i] / 13 < listCards[j] / 13) {
                    swap(i, j, listCards);
                } else if (listCards[i] / 13 == listCards[j] / 13
                        && listCards[i] % 13 > listCards[j] % 13) {
                    swap(i, j, listCards);
                }
            }
        }

        for (int i = 0; i < numberCards; i++) {
            int step = 0;
            int cardId = listCards[i];
            int deltaStep = 0;
            for (int j = i + 1; j < numberCards; j++) {
                if (cardId % 13 + (j - i) + deltaStep == listCards[j] % 13
                        && cardId / 13 == listCards[j] / 13) {
                    step++;
                } else {
                    if (cardId % 13 + (j - i + 1) + deltaStep == listCards[j] % 13
                            && cardId / 13 == listCards[j] / 13) {
                        step++;
                        deltaStep++;
                    } else {
                        j = numberCards;
                    }
                }
            }

            if (step != 0) {
                int[] flush = new int[step + 1];

                for (int k = i; k <= i + step; k++) {
                    flush[k - i] = listCards[k];
                }

                if (step >= flushSize) {
                    CardSet flushSet = new CardSet(flush, 1);
                    listCardSets.add(flushSet);
                }
                i += step;
            }
        }
        return listCardSets;
    }
}
