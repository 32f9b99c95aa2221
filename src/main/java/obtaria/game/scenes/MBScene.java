/*
 * Runs one client's view of a four-seat card table in which each player arranges 13 cards into chi
 * of 5, 5 and 3. Server commands arrive by name in onUpdateResponseQueue, which creates or moves
 * user, chair and card entities in the world, toggles Scene2D widgets, and sets delay and timer
 * fields. onUpdate and _update advance those fields every frame to fire sounds, hints, chi numbers
 * and money updates at fixed offsets. While sorting, cardHandleSystem owns the touchable hand. Its
 * order is split into slots 0-4, 5-9 and 10-12, reversed by swapList and sent as three branches.
 * _resetMatch clears per-match state, and onRender interleaves the passive render systems with the
 * back and front stages in a fixed order.
 */
package obtaria.game.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import braravan.Entity;
import braravan.managers.GroupManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.CloudComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.SpriteComponent;
import obtaria.game.components.UserComponent.Action;
import obtaria.game.components.UserComponent.State;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.GameBai;
import obtaria.game.core.TalaConstants;
import obtaria.game.handeval.HandEval;
import obtaria.game.handeval.HandInfo;
import obtaria.game.handeval.StraightDetect;
import obtaria.game.handeval.StraightFound;
import obtaria.game.handeval.TexasHoldemHandResult;
import obtaria.game.mb.components.MBCardInfoComponent.Group;
import obtaria.game.mb.components.MBCardInfoComponent;
import obtaria.game.mb.components.MBDealCardComponent;
import obtaria.game.mb.components.MBEasingComponent.Type;
import obtaria.game.mb.components.MBEasingComponent;
import obtaria.game.mb.components.MBPositionComponent;
import obtaria.game.mb.core.MBConfig;
import obtaria.game.mb.core.MBEntityFactory;
import obtaria.game.mb.core.MBEntityUtils;
import obtaria.game.mb.core.PokerCombinator;
import obtaria.game.mb.systems.MBCardRenderSystem;
import obtaria.game.mb.systems.MBCardTweeningSystem;
import obtaria.game.mb.systems.MBDealCardRenderSystem;
import obtaria.game.mb.systems.MBDealCardTweeningSystem;
import obtaria.game.mb.systems.MBExpiringSystem;
import obtaria.game.mb.systems.MBPositionTweeningSystem;
import obtaria.game.mb.systems.MBTouchedCardHandlerSystem;
import obtaria.game.mb.systems.MBUserRenderSystem;
import obtaria.game.mb.systems.MBZIndexCardHandlerSystem;
import obtaria.game.objects.Clock;
import obtaria.game.objects.Message;
import obtaria.game.objects.ProgressBar;
import obtaria.game.objects.StretchImage;
import obtaria.game.pk.components.PKAnimationComponent;
import obtaria.game.pk.components.PKEasingComponent;
import obtaria.game.pk.components.PKNumberComponent;
import obtaria.game.pk.components.PKPositionComponent;
import obtaria.game.pk.core.PKEntityFactory;
import obtaria.game.pk.core.PKEntityUtils;
import obtaria.game.pk.systems.PKAnimationRenderSystem;
import obtaria.game.pk.systems.PKAnimationTweeningSystem;
import obtaria.game.pk.systems.PKExpiringSystem;
import obtaria.game.pk.systems.PKNumbersRenderSystem;
import obtaria.game.pk.systems.PKNumbersTweeningSystem;
import obtaria.game.pk.systems.PKPositionTweeningSystem;
import obtaria.game.systems.AvatarDownloaderSystem;
import obtaria.game.systems.ExpiringSystem;
import obtaria.game.systems.PositionTweeningSystem;
import obtaria.game.systems.SceneRenderSystem;
import obtaria.game.systems.UserHandlerSystem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.input.keyboard.VirtualKeyboard;
import obtaria.utils.Utils;

/**
 * Scene for four seats, each holding 13 cards laid out in groups of 5, 5 and 3. Per-seat arrays
 * below have length 4, and per-card arrays have length 13 (NUMBER_CARDS).
 *
 * Table scene for the game: the sorting board, the control bar, seat pickers, start, quit and
 * chat. The flags below follow the sorting phase between Sort again and Done or Bao.
 *
 * Client-side scene for a four-seat table. Seat indexes run from 0 to 3, and -1 in seat means this
 * client is not seated.
 *
 * Draws end-of-match results and per-chi numbers for four seats. Positions are relative to the
 * local player, who is always drawn at localSeat 0.
 *
 * Table scene laid out for four seats. Each seat's summary is placed according to its offset from
 * the viewer.
 *
 * Draws the end-of-round money change and result animations at the four table positions, relative
 * to the local player.
 *
 * Scene that shows end-of-round results for four seats, rotated so the viewer's own seat is drawn
 * at local position 0.
 *
 * Lays out card entities for other seats around the table. Both methods below share the same "show
 * all" target coordinates, so a layout change in one needs the same change in the other.
 *
 * Four-seat table scene. users is indexed by server seat, but chairs, piles and seat buttons are
 * laid out by slot relative to the viewer, with slot 0 being the viewer's own place.
 *
 * Scene for one four-seat table. Server seats are rotated so the local player is drawn at the
 * bottom (6h), and the other positions follow as 3h, 12h and 9h.
 */
public class MBScene extends Scene {

	private static final int ANIM_WIDTH = 178;
	/**
	 * Only seeds the countdown label text when the board is built; the live countdown comes from
	 * the server's sort_time in _updateSortTimeBoard.
	 */
	private static final float MAX_SORT_TIME = 60F;
	private static final int NUMBER_CARDS = 13;
	private static final float DISTANCE_CARD = 50F;
	private static final float DISTANCE_ROW_CARD_TREN_BAN = 35;
	private static final int EPSILON = 40;
	private static final float DISTANCE_CARD_TREN_BAN = 30f;
	/**
	 * Full-screen background region fetched from the _ggg atlas in _init and drawn first in
	 * onRender with blending off, under everything else.
	 */
	private TextureRegion background;

	/**
	 * Whole-hand special codes. The same numbers arrive as special_set in finish_match and as type
	 * in show_bao, are returned by checkSetSpecialMB, pick the text in checkDisplaySpecialMaubinh,
	 * and pick the animation names in showSumaryMatch and showSetSpecialText; 0 means none.
	 */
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


    /**
     * Per-chi bonus codes with the same numbering that checkDisplaySetSpecial switches on;
     * showHint and _checkRankNothing pass these values as integer literals rather than through the
     * constants.
     */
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


    // Card
	private float[] positionXCards = new float[13];

	/**
	 * Slot x positions on the sorting board. Slots 0-4 and 5-9 share five columns 86*0.9 = 77.4
	 * apart, centred on the virtual width, and slots 10-12 use three centred columns; filled in
	 * _init.
	 */
	private float[] positionXCardsWhenSort = new float[13];
    /**
     * Slot y positions on the sorting board: 320 for slots 0-4, 210 for slots 5-9 and 100 for
     * slots 10-12, so the three rows sit 110 apart.
     */
    private float [] positionYCards = new float[13];
	/**
	 * Chat lines shown in the small scrolling preview box. onChatHandle appends each below the
	 * previous one, onUpdate scrolls them and drops the oldest, and drawPreviewChat draws them
	 * clipped to the box.
	 */
	private Vector<Message> messageQueue;


	// RenderSystem
	protected MBCardRenderSystem cardRenderSystem;
	/**
	 * Owns the touchable hand during sorting. Its getListCards order is what the Done, Bao, auto
	 * sort and timeout paths read, split and send; buttonDoichi sets its swap flag.
	 */
	protected MBTouchedCardHandlerSystem cardHandleSystem;
	/**
	 * Passive render system that draws the dealt pile cards; onRender feeds it the batch.
	 */
	protected MBDealCardRenderSystem dealCardRenderSystem;
	/**
	 * Its recalculateZ flag is raised whenever _updateShowA changes card groups, so the system
	 * rebuilds draw order on its next pass.
	 */
	protected MBZIndexCardHandlerSystem zIndexCardHandlerSystem;

	// Handle System
	private UserHandlerSystem userHandlerSystem;

	/**
	 * Passive system that draws user avatars with the shader batch; it is processed manually in
	 * onRender.
	 */
	private MBUserRenderSystem userRenderSystem ;

	/**
	 * Draws the floating money numbers that the finish animations create through
	 * PKEntityFactory.createNumbers.
	 */
	private PKNumbersRenderSystem numbersRenderSystem;
    /**
     * Indexed by server seat 0-3, and null means the seat is empty. Where each entity sits on
     * screen depends on that seat's offset from the viewer, so the same index can move after
     * reseating.
     */
    private Entity[] users; // player 4 phuong

    // info
    private Entity[] seats; // dac cho
	/**
	 * Server seat of the host, set by table_info, player_seat and update_host. A negative value
	 * means none; it decides who gets startButton and which UserComponent has isHost.
	 */
	private int host;

	/**
	 * Scroll pane around messageContainer on the chat board; onUpdate resizes it whenever it
	 * rebuilds the message list.
	 */
	private ScrollPane messageScroll;
	/**
	 * Holds one row per chat message, newest first, rebuilt from messages in onUpdate.
	 */
	private Table messageContainer;

    // dat cho
    // buttons
	private Button startButton, sendButton,
	closeButton, seat3h, seat12h, seat6h, seat9h, buttonBao;
	/**
	 * Sorting control bar buttons. All start hidden and disabled through turnOffButton; deal_card,
	 * Done, Bao and sort again switch them as a group.
	 */
	private TextButton buttonSortDone, buttonSortAgain, buttonSortAuto, buttonDoichi;

    /**
     * Local player's server seat. A negative value means it is unset, and rotation then falls back
     * to oldSeat if that is non-negative.
     *
     * Checked as seat >= 0 before use; a negative value makes the scene fall back to oldSeat.
     *
     * The viewer's seat. A negative value means none, and oldSeat is then used as the reference.
     *
     * A negative value in either field counts as unset in the seat rotation.
     *
     * Used for rotation only while seat is negative; if this is negative too, seat numbers are
     * drawn unrotated.
     *
     * Every check below treats a negative value as the viewer holding no seat.
     */
	private int seat, waitingSeat, oldSeat;

	// Back options menu
	private Table backOptionsTable;
    /**
     * Entries of the back options menu. standupButton is enabled only once player_seat confirms a
     * seat.
     */
    private TextButton standupButton,backButton;

    // game flow control
    private boolean playing = false;
	
	/**
	 * Parent of the per-seat readyLabels; it is shown only between matches.
	 */
	private Table readyContainer;

	/**
	 * One label per server seat; showReadyState and reseating place it next to that seat's avatar.
	 */
	private Label[] readyLabels;
	/**
	 * Type labels for the local player's own three chi. _checkRankNothing sets their text every
	 * frame while isShowHintOfMine is true, and _checkRank hides them in favour of hintBinhlung.
	 */
	private Label hintChi1,hintChi2,hintChi3,hintBinhlung;
	/**
	 * End-of-match type labels, one per viewer-relative position. showHint fills them during the
	 * three timed windows of _updateShowHint.
	 */
	private Label hint3h,hint6h,hint9h,hint12h;
	/**
	 * Anchor points for the own-hand hint labels: the posXHintChi values and posYHintChi are used
	 * after sorting ends, and posXHintSorting with the three posYHintSorting values are used
	 * during sorting.
	 */
	private int posXHintChi1,posXHintChi2,posXHintChi3,posXHintBinhlung,posYHintChi, posXHintSorting,posYHintSortingChi1,posYHintSortingChi2,posYHintSortingChi3;
	/**
	 * Centre x and y for each position's end-of-match hint label; showHint centres the label on
	 * the x.
	 */
	private int posXHint3h,posYHint3h, posXHint6h, posYHint6h, posXHint9h, posYHint9h, posXHint12h, posYHint12h;

	// Chat stage
	int messageDistance = 30;
	/**
	 * Chat lines waiting to be added to the board (newMessages) and the full history shown on it
	 * (messages), kept newest first.
	 */
	private Vector<Message> newMessages, messages;
	/**
	 * Title label that table_info extends with the fee formatted by checkDisplayMoney.
	 */
	private Label tableFee;
	/**
	 * Table fee from table_info. finish_match divides money_ace by it with integer division, so it
	 * must be non-zero before results arrive.
	 */
	private int fee;
	/**
	 * Evaluator used by _checkRankNothing to rank each chi through rankForMauBinh.
	 */
	private TexasHoldemHandResult handResult;

	/**
	 * True while the local player still owes an arrangement. When the countdown reaches zero,
	 * _updateSortTimeBoard sends it once with is_bao 2 and clears the flag; Done and Bao clear it
	 * first so no second send happens.
	 */
	private boolean isSendRequestShowCard = false;

	/**
	 * True while the sorting board is open. It picks the sorting layout and widths for the hint
	 * labels and decides whether show_bao may reveal buttonBao.
	 */
	private boolean isSorting =  false;
	/**
	 * Face-up card entities for the local hand after Done or Bao, indexed by slot. showCardInHand
	 * and showAllCardInHand delete each entry as their copies take its place.
	 */
	private Entity[] cardsWhenSortDone = new Entity[13];
	/**
	 * Touchable card entities for the local hand while sorting, indexed by slot. They are created
	 * by dealCards and createCardWhenSortAgain and deleted when a face-up layout replaces them.
	 */
	private Entity[] cardsWhenSortTime = new Entity[13];
	
	/**
	 * The local hand in face-up slot order, 13 values, as set by createCardWhenSortDone or
	 * createCardWhenBao. The finish code matches each server branch card against it to find the
	 * card's slot and x position.
	 */
	private List<Integer> cardValues = new ArrayList<Integer>();
	/**
	 * Card values with value % 13 == 0 taken from players whose money_ace is positive.
	 * _updateShowA lights these up while dimming every other shown card.
	 */
	private List<Integer> cardsA;
	/**
	 * Card order that the server sent with show_bao; createCardWhenBao lays these values out face
	 * up when the player presses buttonBao.
	 */
	private List<Integer> cardArrBao;
    /**
     * The dealt hand after swapList reversed it. The third press of auto sort, and every third
     * after it, moves the cards back to this order.
     */
    private List<Integer> listDealCard = new ArrayList<Integer>();
    /**
     * Sorting board layer holding three panel images and a full-screen touch-catching image; it is
     * visible only while sorting.
     */
    private Table rectangeTable;
    private Image rectangeImage;
    /**
     * Backgrounds of the two control bars: bgButtonControl behind the sorting buttons,
     * bgButtonSortAgain behind the single re-sort button. Exactly one is visible while a seated
     * match runs.
     */
    private Image bgButtonSortAgain,bgButtonControl;
    /**
     * Number of auto sort presses since deal_card reset it to 0; its value mod 3 picks which
     * arrangement the next press applies.
     */
    private int countSort = 0;

	/**
	 * Local player's own profile from table_info's player_info. player_seat reuses it to build
	 * this client's user entity.
	 */
	private String name = "";
	private String id = "";
	private String avatarUrl = "";
	/**
	 * Seconds left to sort. deal_card sets it from sort_time in ms with integer division, so 59500
	 * gives 59.0, and _updateSortTimeBoard counts it down and acts when it reaches zero.
	 */
	private float sortTime = 0F;

	// Chat animation time
	private float time;
	/**
	 * Set when buttonBao sends the hand, cleared by Done and resets; it makes _updateCheckRank
	 * show the whole-hand special label instead of per-chi hints.
	 */
	private boolean isTouchBaoButton = false;

	/**
	 * Countdown and flag pair: once the countdown drops to zero with the flag set,
	 * _updateMoveSeatToPreparePlay moves avatars back to their preparing spots once.
	 */
	private float timeDelayMoveSeatToPreparePlay = 0f;
	private boolean isMoveSeatToPreparePlay = false;
	/**
	 * One pile entity per viewer-relative position: the dealt card created with no expiry. It is
	 * deleted on finish, reseating, player leave and reset.
	 */
	private Entity[] tempCards = new Entity[4];
	/**
	 * Starts at the ace phase offset set by finish_match. After it passes zero it keeps falling to
	 * -4, and that 4 s window is when cardsA cards are highlighted.
	 */
	private float delayShowA = 0;

	
	/**
	 * Maps a card value to the face-up entity that the finish code showed for it, so _updateShowA
	 * can dim or light cards by value; cleared in _resetUI.
	 */
	private WeakHashMap<Integer, Entity>	cardByValue;
    /**
     * Special hand code from show_bao, with 0 meaning none. A non-zero value lets buttonBao appear
     * while sorting and makes _checkRank show its label.
     */
    private int setSpecial = 0;
	/**
	 * True when any result in finish_match had a positive money_ace. It enables the ace highlight
	 * and moves the summary sound from 15.5 s to 20.5 s.
	 */
	private boolean isShowA = false;

    /**
     * Set when the local player's result is a special set. showNumberChi then draws the local chi
     * numbers beside the avatar instead of at the playing seat.
     */
    private boolean isShowNumberChiCenter = false;
	/**
	 * Seconds after finish_match before each user's money shown under the avatar is replaced with
	 * total_money. It is 21, 16, 6 or 2 depending on the timeline and whether an ace phase runs.
	 */
	private int delayTimeUpdateMoney = 0; 
	/**
	 * Per server seat, the branch type of each of the three chi from finish_match. -2 means no
	 * data, and showHint returns early for anything below -1.
	 */
	private int [] [] typeHint = new int[4][3];
	/**
	 * Stores each seat number at its own index so _updateShowHint can pass it back to showHint as
	 * the server seat.
	 */
	private int [] seatTypeHint = new int[4] ;
	/**
	 * Per server seat, the special_set code from finish_match; a non-zero value makes showHint
	 * show the whole-hand label.
	 */
	private int [] seatTypeSet = new int[4] ;
	/**
	 * Pending chi counts per server seat: indexes 0-2 are the three chi, 3 comes from money_ace
	 * and 4 is the total. _updateShowNumberChi shows each non-zero entry once its delay ends, then
	 * zeroes it.
	 */
	private int [][] numberChiEachRound = new int[4][5];
	
	/**
	 * -1 means idle. finish_match sets 0.7, 5.7 and 10.7 so the three chi counts appear 5 s apart,
	 * in step with the money animations that start at 1, 6 and 11 s.
	 */
	private float delayChi1 = -1;
	private float delayChi2 = -1;
	private float delayChi3 = -1;
	private float delayChiA = -1;
	/**
	 * Delay before the total chi count (index 4) appears: 21 or 16 s on the staged timeline, 5 or
	 * 0.5 s when all hands are shown at once.
	 */
	private float delaySumary = -1;
	/**
	 * Seconds since finish_match enabled isShowHint; _updateShowHint reads it to choose which
	 * chi's hints to show.
	 */
	private float timeHint = 0;
	private boolean isShowHint = false;
	private boolean isShowHintOfMine = false;
	/**
	 * Delays the own-hand hints by 1 s after deal_card, counted in _updateCheckRank.
	 */
	private float timeDelayHintOfMine = 0;

	/**
	 * Counter that _updateMoneyUnderAvar advances toward delayTimeUpdateMoney.
	 */
	private float timeDelayUpdateMoneyUnderAvar = 0;
	private boolean isDelayUpdateMoneyUnderAvar = false;
	/**
	 * A non-negative entry marks a seat whose money is waiting to be replaced by moneyUnderAvar;
	 * the arrays are indexed by server seat.
	 */
	private int [] seatUpdateMoneyUnderAvar = new int[4];
	private long [] moneyUnderAvar = new long[4];

	/**
	 * Deal sound timer, -1 when idle. deal_card sets it to 0, and onUpdate then plays the deal
	 * sound at each tenth of a second, stops it after 1 s and plays startSound at 1.6 s.
	 */
	private float dealerTime = -1;
	/**
	 * Each one fires compareSound once at 0.2, 5.2 and 10.2 s after finish_match, just before each
	 * chi reveal. Only compareTime3 starts at -1 here; _resetUI sets all three to -1 during
	 * initialize.
	 */
	private float compareTime1,compareTime2,compareTime3 = -1;
	/**
	 * Seconds since the summary phase began, -1 when idle. onUpdate plays the result sound when it
	 * crosses 20.5 or 15.5 s.
	 */
	private float sumaryTime = -1;
	/**
	 * Which result sound onUpdate plays: 1 loseSound, 2 winSound, 3 binhlungSound, 4 maubinhSound,
	 * -1 none. finish_match sets it from the local player's own result.
	 */
	private int kindSumarySound = -1;
	
	/**
	 * Dimmed background image of the countdown panel.
	 */
	private Image sortTimeBoardBG;

    //UI game
    private Table layerSortTimeBoard;
	/**
	 * Countdown text; _updateSortTimeBoard rewrites it every frame and makes it blink under 15 s.
	 */
	private Label sortTimeTextRemainTime;
	/**
	 * Countdown bar with range 0-316, the same as its width in pixels.
	 */
	private ProgressBar sortTimeProgressbar;
	

	/**
	 * Shown while this client only watches; hidden once player_seat confirms a seat, and shown
	 * again by standUp.
	 */
	private Label dangxemLabel;
	private Image waitingImage;

	/**
	 * Chat panel on frontStage. It starts at scale 0, is grown by chatButton and shrunk by
	 * closeButton or any backStage touch.
	 */
	private Table chatBoard;
	private Button chatButton;

	// chat GUI
	private TextField chatField;

    // Time
    private Clock clock;

	/**
	 * Seconds the preview chat holds still after each scroll step; onUpdate sets it to 3.
	 */
	private float delayPreviewMessage;
	
	private Sound binhlungSound;
	private Sound dealCardSound;

    //Sound
    private Sound startSound;
	private Sound countSound;
	private Sound compareSound;
	private Sound sortSound;
	private Sound maubinhSound;
	
	private Sound winSound;
	private Sound loseSound;

	/**
	 * Pre-match banner shown to non-hosts during the 15 s new_match countdown.
	 */
	private Image beginImage;

	/**
	 * Containers for the per-position chi count labels. They start at scale 0, and showNumberChi
	 * animates scale and alpha to pop them in and out.
	 */
	private Table tableChi3h,tableChi6h,tableChi9h,tableChi12h;
	private Label numberChi3h,numberChi6h,numberChi9h,numberChi12h;
	/**
	 * True from deal_card until finish_match, and set again by finish_match_remain_one.
	 * onBackPressed shows a warning toast while this, playing and a seat are all set.
	 */
	private boolean isQuitPenalty = false;

	private PKAnimationRenderSystem animationRenderSystem;
	private SceneRenderSystem sceneRenderSystem;

	// orders by suit (value / 13) descending, then by rank with ace highest ascending
	Comparator<Integer> comparator = new Comparator<Integer>() {
		@Override
		public int compare(Integer a, Integer b) {
			// Returns 1 (a after b) when a has the lower suit, or the same suit and a rank no
			// higher on the (x + 12) % 13 scale; otherwise -1. So suits run high to low and ranks
			// high to low, with rank 0 top. Example: a=1, b=2 gives shifted ranks 0 and 1, so 1 is
			// returned and 2 sorts first. Equal values return 1, not 0.
			int result = -1;
			if (a / 13 <= b / 13) {
				if (a / 13 < b / 13) {
					result = 1;
				} else if ((a + 12) % 13 <= (b + 12) % 13) {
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
			// Same rank returns 0; otherwise the card with the higher (x + 12) % 13 comes first.
			// Example: 0 vs 5 gives 12 vs 4, so -1 is returned and 0 sorts before 5.
			if (a % 13 == b % 13) {
				return 0;
			}
			return (a + 12) % 13 < (b + 12) % 13 ? 1 : -1;
		}
	};

	protected SceneLoader loader;
	
	/**
	 * The loader is given the _bbb, _kkk and _fff atlas paths; load() also queues _bbb, _ggg and
	 * _fff directly on the asset manager before delegating to it.
	 */
	public MBScene(Game parent) {
		super(parent);

		loader = new SceneLoader(parent, new String[]{"atlas/_bbb.atlas", "atlas/_kkk.atlas", "atlas/_fff.atlas"});
	}

	/**
	 * Only queues assets. initialize later fetches them with get, so loading must have finished by
	 * then, and _initSound uses exactly these sound paths.
	 */
	@Override
	public void load() {


		AssetManager assetManager = parent.getAssetManager();

		assetManager.load("atlas/_bbb.atlas", TextureAtlas.class);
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

	/**
	 * The order matters. _initWorld must run before _initUI and _initInputProcessor because they
	 * use cardHandleSystem and userHandlerSystem, and _resetMatch runs last because it touches
	 * widgets, sounds and world groups created by the earlier steps.
	 */
	@Override
	protected void initialize() {

		users = new Entity[4];
		seats = new Entity[4];
		
		// -1 in all three means the viewer holds no seat, so every position method falls back to
		// unrotated server seats.
		seat = -1;
		waitingSeat = -1;
		oldSeat = -1;
		
		messageQueue = new Vector<Message>();

		messages = new Vector<Message>();
		newMessages = new Vector<Message>();

		// Value-to-entity map used by the end-of-match ace highlight.
		cardByValue = new WeakHashMap<Integer, Entity>();// init map of cards
		cardsA = new ArrayList<Integer>();
		cardArrBao = new ArrayList<Integer>();

		_init();
		_initWorld();
		_initUI();

		_initSound();

		_initInputProcessor();
        _resetMatch();
	}

	/**
	 * Fills the fixed layout tables and fetches the background; the numbers here are screen
	 * coordinates that the card and hint methods index by slot.
	 */
	private void _init() {
		// Face-up slots form one line of 13 cards grouped 5, 5 and 3: 50 apart inside a group and
		// 70 between groups, giving x 90-290, 360-560 and 630-730.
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
		
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 5; j++) {
				numberChiEachRound[i][j] = 0;
			}
		}
		
		// Five columns 77.4 apart span 5 * 77.4 = 387, so (VIRTUAL_WIDTH - 387) / 2 centres them;
		// slots 5-9 copy the same x values and differ only in row.
		for(int i = 0; i < 5; i++){
			positionXCardsWhenSort[i] = (Game.VIRTUAL_WIDTH - 387.0F)/2.0F +i* 86*0.9f;
			positionXCardsWhenSort[i+5] = positionXCardsWhenSort[i];
		}

		for(int i = 0; i < 3; i++){
			// Three columns span 3 * 77.4 = 232.2, centred the same way, for slots 10-12.
			positionXCardsWhenSort[i+10] = (Game.VIRTUAL_WIDTH - 232.2F)/2.0F +i* 86*0.9f;
		}

        {
            // Row heights matching the three sorting board panels placed in _initUI at y 321, 213
            // and 101.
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

		// Hint anchors: after sorting, the labels sit over the face-up chi; during sorting they
		// stack at x 610 beside each row.
		posXHintChi1 = 230;
		posXHintChi2 = 500;
		posXHintBinhlung = 400;
		posXHintChi3 = 710;
		posYHintChi  = 388;
		posXHintSorting  = 610;
		posYHintSortingChi1  = 375;
		posYHintSortingChi2  = 265;
		posYHintSortingChi3  = 155;
		
		 // End-of-match hint anchor per position; showHint subtracts half the label width from
		 // these x values.
		 posXHint3h = 610;
		 posYHint3h = 185;
		 posXHint6h =400;
		 posYHint6h = 280;
		 posXHint9h = 170;
		 posYHint9h = 185;
		 posXHint12h = 400;
		 posYHint12h = 166;
		 

		// Created once and reused for every _checkRankNothing call.
		handResult = new TexasHoldemHandResult();


        // Fetched only if not already set, so reinitialising keeps the same region.
        if (background == null)
		background = parent.getAssetManager().get("atlas/_ggg.atlas", TextureAtlas.class).findRegion("background");
	}

	/**
	 * Looks up the sounds queued in load(); the paths must match those exactly or get fails.
	 */
	private void _initSound()
	{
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

	/**
	 * Builds the countdown panel on backStage fully transparent and shifted to y=-40. deal_card
	 * fades it in and lifts it into place, and Done or Bao slides it back down.
	 */
	private void createSortTimeBoard() {

        layerSortTimeBoard = new Table();
		layerSortTimeBoard.setSize(Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT);
		layerSortTimeBoard.setTransform(true);
		layerSortTimeBoard.setPosition(0, -40);
		backStage.addActor(layerSortTimeBoard);

		TextureRegion region = loader.assignRegion("background_choose_card");
		sortTimeBoardBG = new Image(new TextureRegionDrawable(region));
		sortTimeBoardBG.setPosition(200, 240);
		// Non-uniform scale stretches the background to cover the label and the bar.
		sortTimeBoardBG.setScale(1.667F, 0.65F);
		sortTimeBoardBG.setColor(sortTimeBoardBG.getColor().r, sortTimeBoardBG.getColor().g, sortTimeBoardBG.getColor().b, .8f);
		layerSortTimeBoard.addActor(sortTimeBoardBG);

		Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont22(), new Color(1.0f, 1.0f, 1.0f, 1f));
		int time = (int)MAX_SORT_TIME;
		sortTimeTextRemainTime = new Label("Thời gian còn " + time + " giây", labelStyle);
		sortTimeTextRemainTime.setPosition(290, 255);
		layerSortTimeBoard.addActor(sortTimeTextRemainTime);

		region = loader.assignRegion("nentime");
		// Flips the bar's track region vertically before it is used in the style.
		region.flip(false,true);

		NinePatch patch = loader.assignPatch("time_patch");

		ProgressBar.ProgressBarStyle pbStyle = new ProgressBar.ProgressBarStyle(new TextureRegionDrawable(region), new NinePatchDrawable(patch));

		// Range 0-316 with step 0.001, so _updateSortTimeBoard can map remaining seconds straight
		// to a pixel width.
		sortTimeProgressbar = new ProgressBar(0f, 316f, 0.001f, false, pbStyle);
		sortTimeProgressbar.setWidth(316);
		sortTimeProgressbar.setHeight(24);
		sortTimeProgressbar.setPosition(242, 293.5F);
		sortTimeProgressbar.setValue(316);

		layerSortTimeBoard.addActor(sortTimeProgressbar);

		// Alpha 0 keeps the panel invisible until deal_card fades it in; _resetUI and the finish
		// paths check this alpha.
		layerSortTimeBoard.setColor(layerSortTimeBoard.getColor().r, layerSortTimeBoard.getColor().g, layerSortTimeBoard.getColor().b, 0f);
		layerSortTimeBoard.setOrigin(Game.VIRTUAL_WIDTH/2f, Game.VIRTUAL_HEIGHT/2f);
	}


	/**
	 * Creates the hidden hint labels, the scaled-down tables holding the chi number
	 * labels, and places them on the front and back stages.
	 */
	private void createLayerHint(){
		NinePatch patchHint = loader.assignPatch("label_hint");
		// Trims the nine-patch padding so the hint labels stay compact.
		patchHint.setTopHeight(8f);
		patchHint.setBottomHeight(6f);
		Label.LabelStyle labelStyleHint = new Label.LabelStyle();
		labelStyleHint.background = new NinePatchDrawable(patchHint);
		labelStyleHint.font = FontFactory.getFont22();
		labelStyleHint.fontColor = new Color(1, 1, 1, 1);
		// The text is a placeholder; showHint sets the real text, packs the label and centres it
		// on posXHint6h.
		hint6h = new Label("   " ,labelStyleHint);
		hint6h.setVisible(false);
		hint6h.setAlignment(0);
		hint6h.pack();
		hint6h.setPosition(posXHint6h, posYHint6h);
		frontStage.addActor(hint6h);

		hint3h = new Label("   ", labelStyleHint);
		hint3h.setVisible(false);
		hint3h.setAlignment(0);
		hint3h.pack();
		hint3h.setPosition(posXHint3h, posYHint3h);
		frontStage.addActor(hint3h);

		hint12h = new Label("   ", labelStyleHint);
		hint12h.setVisible(false);
		hint12h.setAlignment(0);
		hint12h.pack();
		hint12h.setPosition(posXHint12h, posYHint12h);
		frontStage.addActor(hint12h);

		hint9h = new Label("   " ,labelStyleHint);
		hint9h.setVisible(false);
		hint9h.setAlignment(0);
		hint9h.pack();
		hint9h.setPosition(posXHint9h, posYHint9h);
		frontStage.addActor(hint9h);

		// Scale 0 hides the table; showNumberChi resets the origin to the label's centre before
		// scaling it up.
		tableChi12h = new Table();
		tableChi12h.setTransform(true);
		tableChi12h.setOrigin(Game.VIRTUAL_WIDTH/2,Game.VIRTUAL_HEIGHT/2);
		tableChi12h.setScale(0);
		frontStage.addActor(tableChi12h);

		tableChi3h = new Table();
		tableChi3h.setTransform(true);
		tableChi3h.setOrigin(Game.VIRTUAL_WIDTH/2, Game.VIRTUAL_HEIGHT/2);
		tableChi3h.setScale(0);
		frontStage.addActor(tableChi3h);

		tableChi6h = new Table();
		tableChi6h.setTransform(true);
		tableChi6h.setOrigin(Game.VIRTUAL_WIDTH/2, Game.VIRTUAL_HEIGHT/2);
		tableChi6h.setScale(0);
		frontStage.addActor(tableChi6h);

		tableChi9h = new Table();
		tableChi9h.setTransform(true);
		tableChi9h.setOrigin(Game.VIRTUAL_WIDTH/2, Game.VIRTUAL_HEIGHT/2);
		tableChi9h.setScale(0);
		frontStage.addActor(tableChi9h);

		NinePatch patch = loader.assignPatch("white_patch");
		patch.setTopHeight(4f);
		patch.setBottomHeight(4f);
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.background = new NinePatchDrawable(patch);
		labelStyle.font = FontFactory.getFont22();
		// Dark text on the white patch for the chi count labels.
		labelStyle.fontColor = new Color(0.09803922f, 0.09803922f, 0.09803922f, 1f);
		numberChi6h= new Label("   ", labelStyle);
		numberChi6h.setAlignment(0);
		numberChi6h.pack();
		tableChi6h.addActor(numberChi6h);

		numberChi3h = new Label("   ", labelStyle);
		numberChi3h.setAlignment(0);
		numberChi3h.pack();
		tableChi3h.addActor(numberChi3h);

		numberChi12h = new Label("   ", labelStyle);
		numberChi12h.setAlignment(0);
		numberChi12h.pack();
		tableChi12h.addActor(numberChi12h);

		numberChi9h = new Label("   ", labelStyle);
		numberChi9h.setAlignment(0);
		numberChi9h.pack();
		tableChi9h.addActor(numberChi9h);


		// Placed so the label's top sits on posYHintChi; _checkRankNothing and _checkRank move
		// these labels again for the sorting layout.
		hintChi1 = new Label("   ", labelStyleHint);
		hintChi1.setVisible(false);
		hintChi1.setAlignment(0);
		hintChi1.pack();
		hintChi1.setPosition(posXHintChi1, posYHintChi - hintChi1.getHeight());
		backStage.addActor(hintChi1);

		hintChi2 = new Label("   ", labelStyleHint);
		hintChi2.setVisible(false);
		hintChi2.setAlignment(0);
		hintChi2.pack();
		hintChi2.setPosition(posXHintChi2, posYHintChi - hintChi2.getHeight());
		backStage.addActor(hintChi2);

		hintChi3 = new Label("   ", labelStyleHint);
		hintChi3.setVisible(false);
		hintChi3.setAlignment(0);
		hintChi3.pack();
		hintChi3.setPosition(posXHintChi3, posYHintChi - hintChi3.getHeight());
		backStage.addActor(hintChi3);

		// The only hint label created with text; _checkRankNothing and _checkRank replace it as
		// needed.
		hintBinhlung = new Label(" Binh l\u1ee7ng ", labelStyleHint);
		hintBinhlung.setVisible(false);
		hintBinhlung.setAlignment(0);
		hintBinhlung.pack();
		hintBinhlung.setPosition(posXHintBinhlung , posYHintChi - hintBinhlung.getHeight());
		backStage.addActor(hintBinhlung);

	}

    /**
     * Builds every widget on both stages and sets their starting visibility; listeners here change
     * the sorting flags and send requests through connector.
     */
    private void _initUI() {

        // Any touch that reaches backStage collapses the options menu and chat board if either is
        // open; returning false leaves the touch unclaimed by this listener.
        backStage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (backOptionsTable.getScaleX() > 0) {
                    backOptionsTable.clearActions();
                    backOptionsTable.addAction(Actions.parallel(
                            Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(0, 0.6f, Interpolation.fade)));

                }
                if (chatBoard.getScaleX() > 0) {
                    chatBoard.clearActions();
                    chatBoard.addAction(Actions.parallel(
                            Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
                return false;
            }
        });
        // Ready labels are created first so their container sits beneath later backStage actors.
        initReadyLabels();
        Label.LabelStyle versionLbStyle = new Label.LabelStyle(FontFactory.getIciel22p0(),
                Colors.colorPinkIdol);
        Label tit = new Label("MẬU BINH", versionLbStyle);
        tit.setPosition(40, 55);
        backStage.addActor(tit);

        Label.LabelStyle dleStyle = new Label.LabelStyle(FontFactory.getFont22(), new Color(1, 1, 1,
                0.3f));
        dangxemLabel = new Label("Đang xem...", dleStyle);
        dangxemLabel.setPosition(10, 450);
        backStage.addActor(dangxemLabel);

        //table rectangle
        rectangeTable = new Table();
        // The sorting board spans the whole virtual screen; its panels and touch catcher are
        // children so one setVisible toggles all of them.
        rectangeTable.setSize(Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT);

        rectangeTable.setTransform(true);

        backStage.addActor(rectangeTable);

        rectangeImage = new StretchImage(loader.assignPatch("marquee"));
        // Claims touchDown so taps on the sorting board area do not reach backStage listeners; it
        // is added after the panels so it sits above them.
        rectangeImage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });

        rectangeImage.setWidth(Game.VIRTUAL_WIDTH);
        rectangeImage.setHeight(Game.VIRTUAL_HEIGHT);

        TextureRegion region = loader.assignRegion("board_maubinh");
        Image BGChi1 = new Image(new TextureRegionDrawable(region));
        // The scale factors shrink the board image to fit one row of five cards; BGChi3 gets a
        // narrower x scale for the three-card row.
        BGChi1.setScaleY(0.95454544f);
        BGChi1.setScaleX(0.975f);
        // Y values 321, 213 and 101 put the three panels under the sorting rows at 320, 210 and
        // 100.
        BGChi1.setPosition((Game.VIRTUAL_WIDTH / 2 - (0.98f * BGChi1.getWidth() / 2)) + 4, 321);
        rectangeTable.addActor(BGChi1);

        Image BGChi2 = new Image(new TextureRegionDrawable(region));
        BGChi2.setScaleY(0.95454544f);
        BGChi2.setScaleX(0.975f);
        BGChi2.setPosition((Game.VIRTUAL_WIDTH / 2 - (0.98f * BGChi2.getWidth() / 2)) + 4, 105 + 108);
        rectangeTable.addActor(BGChi2);

        Image BGChi3 = new Image(new TextureRegionDrawable(region));
        BGChi3.setScaleX(0.6200f);
        BGChi3.setScaleY(0.95454544f);
        BGChi3.setPosition((Game.VIRTUAL_WIDTH / 2 - BGChi3.getWidth() * 0.6f / 2), 101);
        rectangeTable.addActor(BGChi3);

        // Hidden until deal_card or sort again shows it.
        rectangeTable.setVisible(false);
        rectangeTable.addActor(rectangeImage);


        createSortTimeBoard();
        createLayerHint();
        //button group

        TextureRegion upRegion = loader.assignRegion("background_control");
        // Scaled only in x from origin 0, so it stretches right from the left edge across the top
        // control bar.
        bgButtonControl = new Image(new TextureRegionDrawable(upRegion));
        bgButtonControl.setOriginX(0);
        bgButtonControl.setScaleX(1.25f);
        bgButtonControl.setPosition(0, Game.VIRTUAL_HEIGHT - bgButtonControl.getHeight());

        backStage.addActor(bgButtonControl);

        TextButton.TextButtonStyle buttonGroupStyle = new TextButton.TextButtonStyle();
        buttonGroupStyle.font = FontFactory.getFont22();
        buttonGroupStyle.fontColor = new Color(1, 1, 1, 1);
        //button doichi
        buttonDoichi = new TextButton("Đổi chi", buttonGroupStyle);
        // The sorting buttons share the bar's height and sit 200 apart: swap at x 0, auto at 200,
        // Done at 400.
        buttonDoichi.setBounds(0, Game.VIRTUAL_HEIGHT - bgButtonControl.getHeight(), 200, 60);
        buttonDoichi.getLabelCell().padBottom(10);
        backStage.addActor(buttonDoichi);
        // touchDown dims the button to 40% alpha and claims the touch; touchUp restores it and, if
        // enabled, raises the card handler's swap flag for that system to act on.
        buttonDoichi.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonDoichi.setColor(buttonDoichi.getColor().r, buttonDoichi.getColor().g,
                        buttonDoichi.getColor().b, 0.4f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttonDoichi.setColor(buttonDoichi.getColor().r, buttonDoichi.getColor().g,
                        buttonDoichi.getColor().b, 1f);
                if (!buttonDoichi.isDisabled() && cardHandleSystem != null) {
                    cardHandleSystem.swap = true;
                }
            }
        });
        //button done
        buttonSortDone = new TextButton("Xong", buttonGroupStyle);
        buttonSortDone.setBounds(400, Game.VIRTUAL_HEIGHT - bgButtonControl.getHeight(), 200, 60);
        buttonSortDone.getLabelCell().padBottom(10);
        backStage.addActor(buttonSortDone);
        buttonSortDone.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonSortDone.setColor(buttonSortDone.getColor().r, buttonSortDone.getColor().g,
                        buttonSortDone.getColor().b, 0.4f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttonSortDone.setColor(buttonSortDone.getColor().r, buttonSortDone.getColor().g,
                        buttonSortDone.getColor().b, 1f);
                // Ends sorting. It disables itself against repeat taps, swaps the control bar for
                // the re-sort bar and clears isSendRequestShowCard so the countdown will not send
                // again. Then it sends the arrangement with is_bao 0 and replaces the touchable
                // cards with face-up ones. Sending comes first because createCardWhenSortDone
                // deletes the touchable entities.
                if (!buttonSortDone.isDisabled()) {
                    buttonSortDone.setDisabled(true);
                    turnOffButton(buttonSortDone);
                    turnOffButton(buttonSortAuto);
                    turnOffButton(buttonBao);
                    turnOffButton(buttonDoichi);
                    turnOnButton(buttonSortAgain);
                    bgButtonSortAgain.setVisible(true);
                    bgButtonControl.setVisible(false);
                    isSendRequestShowCard = false;
                    isSorting = false;
                    isTouchBaoButton = false;
                    rectangeTable.setVisible(false);
                    layerSortTimeBoard.addAction(Actions.moveTo(0, -40f, 0.6f, Interpolation.swing));
                    sendRequestShowCards(0);
                    createCardWhenSortDone(0);
                }

            }
        });
        //button bao
        buttonBao = new Button(new TextureRegionDrawable(loader.assignRegion("BTN_Bao_MB")));
        buttonBao.setPosition(620, Game.VIRTUAL_HEIGHT - 80);
        backStage.addActor(buttonBao);
        buttonBao.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonBao.setColor(buttonBao.getColor().r, buttonBao.getColor().g,
                        buttonBao.getColor().b, 0.4f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttonBao.setColor(buttonBao.getColor().r, buttonBao.getColor().g,
                        buttonBao.getColor().b, 1f);
                // Same teardown as Done, but isTouchBaoButton switches the hints to the special
                // label, the request goes out with is_bao 1, and createCardWhenBao lays out the
                // server's cardArrBao order instead of the player's.
                if (!buttonBao.isDisabled()) {
                    buttonBao.setDisabled(true);
                    turnOffButton(buttonSortDone);
                    turnOffButton(buttonDoichi);
                    turnOffButton(buttonSortAuto);
                    turnOffButton(buttonBao);
                    turnOnButton(buttonSortAgain);
                    isTouchBaoButton = true;
                    bgButtonSortAgain.setVisible(true);
                    bgButtonControl.setVisible(false);
                    isSendRequestShowCard = false;
                    isSorting = false;
                    rectangeTable.setVisible(false);
                    layerSortTimeBoard.addAction(Actions.moveTo(0, -40f, 0.6f, Interpolation.swing));

                    //SHOW BAO or NOT CASE
                    sendRequestShowCards(1);
                    createCardWhenBao();
                }

            }
        });
        //button sort auto
        buttonSortAuto = new TextButton("Tự động binh", buttonGroupStyle);
        // Auto sort sits between the swap and Done buttons on the same bar.
        buttonSortAuto.setBounds(200, Game.VIRTUAL_HEIGHT - bgButtonControl.getHeight(), 200, 60);
        buttonSortAuto.getLabelCell().padBottom(10);
        backStage.addActor(buttonSortAuto);
        buttonSortAuto.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonSortAuto.setColor(buttonSortAuto.getColor().r, buttonSortAuto.getColor().g,
                        buttonSortAuto.getColor().b, 0.4f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttonSortAuto.setColor(buttonSortAuto.getColor().r, buttonSortAuto.getColor().g,
                        buttonSortAuto.getColor().b, 1f);
                // Gated on buttonSortDone rather than this button, so it works only while Done is
                // still available.
                if (!buttonSortDone.isDisabled()) {
                    // each press cycles: priority sort, straight sort, then the dealt order
                    countSort++;
                    // Presses 1, 4, 7 (mod 3 == 1) run sortCardsWithPriority; presses 2, 5, 8 run
                    // the suit-sorted sortCardsWithStraight; presses 3, 6, 9 restore the dealt
                    // order. Each result moves the entities with sort() and is reported with
                    // game.player_sort.
                    if (countSort % 3 != 0) {
                        if (countSort % 3 == 1) {
                            // Copies the handler's current order into an int array for the
                            // combinator-based search.
                            List<Integer> preSort = cardHandleSystem.getListCards();
                            int[] arrCards = new int[preSort.size()];
                            for (int i = 0; i < arrCards.length; i++)
                                arrCards[i] = preSort.get(i);
                            List<Integer> cardsAfterSort = sortCardsWithPriority(arrCards);
                            sort(cardsAfterSort);
                            sendRequetSort(cardsAfterSort);
                        } else {
                            List<Integer> preSort = cardHandleSystem.getListCards();
                            // Sorted by suit first so sortCardsWithStraight receives cards already
                            // grouped by suit.
                            Collections.sort(preSort, comparator);
                            int[] arrCards = new int[preSort.size()];
                            for (int i = 0; i < arrCards.length; i++)
                                arrCards[i] = preSort.get(i);
                            List<Integer> cardsAfterSort = sortCardsWithStraight(arrCards);
                            sort(cardsAfterSort);
                            sendRequetSort(cardsAfterSort);

                        }
                    } else {
                        // Every third press returns to the order kept from deal_card.
                        sort(listDealCard);
                        sendRequetSort(listDealCard);
                    }
                }
            }
        });
        // Everything on the sorting bar starts hidden; deal_card turns it on for a seated player.
        turnOffButton(buttonSortAuto);
        turnOffButton(buttonSortDone);
        turnOffButton(buttonDoichi);
        turnOffButton(buttonBao);
        bgButtonControl.setVisible(false);

        //button sort again
        upRegion = loader.assignRegion("cell_control");
        // Narrower bar with one button, shown after Done or Bao so the player can reopen sorting.
        bgButtonSortAgain = new Image(new TextureRegionDrawable(upRegion));
        bgButtonSortAgain.setOriginX(0);
        bgButtonSortAgain.setScaleX(1.1f);
        bgButtonSortAgain.setPosition(0, Game.VIRTUAL_HEIGHT - bgButtonSortAgain.getHeight());
        bgButtonSortAgain.setVisible(false);
        backStage.addActor(bgButtonSortAgain);

        buttonSortAgain = new TextButton("Binh lại", buttonGroupStyle);
        buttonSortAgain.setBounds(0, Game.VIRTUAL_HEIGHT - bgButtonSortAgain.getHeight(), 90, 60);
        buttonSortAgain.getLabelCell().padBottom(10);
        backStage.addActor(buttonSortAgain);
        buttonSortAgain.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonSortAgain.setColor(buttonSortAgain.getColor().r, buttonSortAgain.getColor().g,
                        buttonSortAgain.getColor().b, 0.4f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttonSortAgain.setColor(buttonSortAgain.getColor().r, buttonSortAgain.getColor().g,
                        buttonSortAgain.getColor().b, 1f);
                // Reopens sorting: restores the flags that Done or Bao cleared, shows buttonBao
                // only if show_bao reported a special hand, tells the server with game.sort_again,
                // rebuilds touchable cards from cardValues and slides the countdown panel back up.
                // If the countdown has already reached zero, the restored isSendRequestShowCard
                // makes the next frame send the arrangement with is_bao 2.
                if (!buttonSortAgain.isDisabled()) {
                    isSendRequestShowCard = true;
                    isSorting = true;
                    buttonSortAgain.setDisabled(true);
                    turnOnButton(buttonSortDone);
                    turnOnButton(buttonSortAuto);
                    turnOnButton(buttonDoichi);
                    if (setSpecial != 0)
                        turnOnButton(buttonBao);
                    turnOffButton(buttonSortAgain);
                    bgButtonSortAgain.setVisible(false);
                    bgButtonControl.setVisible(true);

                    SFSObject data = new SFSObject();
                    data.putInt("seat", seat);
                    connector.sendUDP("game.sort_again", data, false);

                    // Rebuilds from cardValues, the face-up order, so the player resumes from the
                    // arrangement last shown.
                    createCardWhenSortAgain();
                    rectangeTable.setVisible(true);
                    layerSortTimeBoard.addAction(Actions.moveTo(0, -Game.VIRTUAL_HEIGHT / 2f + 20f, 0.4f, Interpolation.swing));
                }
            }
        });
        turnOffButton(buttonSortAgain);
        /**
         * SEAT CONTROL
         */
        upRegion = loader.assignRegion("seatdown");
        // Seat pickers. Each button stands for a viewer-relative position (6h slot 0, 3h slot 1,
        // 12h slot 2, 9h slot 3), and clicking one converts it back to a server seat.
        seat12h = new Button(new TextureRegionDrawable(upRegion), null);
        seat12h.setPosition(372, 14);
        seat12h.setVisible(false);
        seat12h.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only allowed while unseated. With a remembered oldSeat the slot is rotated back
                // into a server seat, e.g. oldSeat 3 gives (2 + 3) % 4 = 1. All four pickers hide
                // before the request so they cannot be tapped twice, and choose_seat shows them
                // again on refusal.
                if (seat < 0) {
                    int choice = 2;
                    if (oldSeat >= 0) {
                        choice = (2 + oldSeat) % 4;
                    }
                    seat6h.setVisible(false);
                    seat3h.setVisible(false);
                    seat12h.setVisible(false);
                    seat9h.setVisible(false);
                    choiceSeat(choice);
                } else {
                    toast("Thao tác không hợp lệ!");
                }
            }
        });
        backStage.addActor(seat12h);

        seat3h = new Button(new TextureRegionDrawable(upRegion), null);
        seat3h.setPosition(705, 220);
        seat3h.setVisible(false);
        seat3h.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Slot 1 picker: server seat (1 + oldSeat) % 4, or 1 when there is no oldSeat.
                if (seat < 0) {
                    int choice = 1;
                    if (oldSeat >= 0) {
                        choice = (1 + oldSeat) % 4;
                    }
                    seat6h.setVisible(false);
                    seat3h.setVisible(false);
                    seat12h.setVisible(false);
                    seat9h.setVisible(false);
                    choiceSeat(choice);
                } else {
                    toast("Thao tác không hợp lệ!");
                }
            }
        });
        backStage.addActor(seat3h);

        seat6h = new Button(new TextureRegionDrawable(upRegion), null);
        seat6h.setPosition(372, 405);
        seat6h.setVisible(false);
        seat6h.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Slot 0 picker: the viewer's own previous seat when oldSeat is set, otherwise
                // seat 0.
                if (seat < 0) {
                    int choice = 0;
                    if (oldSeat >= 0) {
                        choice = oldSeat % 4;
                    }
                    seat6h.setVisible(false);
                    seat3h.setVisible(false);
                    seat12h.setVisible(false);
                    seat9h.setVisible(false);
                    choiceSeat(choice);
                } else {
                    toast("Thao tác không hợp lệ!");
                }
            }
        });
        backStage.addActor(seat6h);

        seat9h = new Button(new TextureRegionDrawable(upRegion), null);
        seat9h.setPosition(33, 220);
        seat9h.setVisible(false);
        seat9h.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Slot 3 picker: server seat (3 + oldSeat) % 4, or 3 when there is no oldSeat.
                if (seat < 0) {
                    int choice = 3;
                    if (oldSeat >= 0) {
                        choice = (3 + oldSeat) % 4;
                    }
                    seat6h.setVisible(false);
                    seat3h.setVisible(false);
                    seat12h.setVisible(false);
                    seat9h.setVisible(false);
                    choiceSeat(choice);
                } else {
                    toast("Thao tác không hợp lệ!");
                }
            }
        });
        backStage.addActor(seat9h);

        upRegion = loader.assignRegion("button_start_up");
        startButton = new Button(new TextureRegionDrawable(upRegion), null);
        startButton.setPosition(Game.VIRTUAL_WIDTH / 2 - startButton.getWidth() / 2, 150);
        // touchDown returns true so touchUp is delivered; touchUp sends game.ready with this
        // client's seat and hides the button.
        startButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                SFSObject data = new SFSObject();
                data.putInt("seat", seat);
                connector.sendUDP("game.ready", data, false);
                startButton.setVisible(false);
            }
        });
        startButton.setVisible(false);
        frontStage.addActor(startButton);

        upRegion = loader.assignRegion("button_quit_up");
        Button quitButton = new Button(new TextureRegionDrawable(upRegion), null);
        quitButton.setPosition(5, 2);
        quitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Same path as the device back key, so both toggle the options menu.
                onBackPressed();
            }
        });
        backStage.addActor(quitButton);

        Label.LabelStyle titleLbStyle = new Label.LabelStyle(FontFactory.getFont15(), Color.WHITE);
        // Starts with the room title only; table_info adds the fee.
        tableFee = new Label("Bàn " + Data.RoomTitle + ":", titleLbStyle);
        tableFee.setPosition(60, 10);
        backStage.addActor(tableFee);

        upRegion = loader.assignRegion("watting_text");
        // Shown when a seat was confirmed during a running match and the client must wait.
        waitingImage = new Image(upRegion);
        waitingImage.setPosition((Game.VIRTUAL_WIDTH - upRegion.getRegionWidth()) / 2, 300);
        waitingImage.setVisible(false);
        backStage.addActor(waitingImage);

        upRegion = loader.assignRegion("begin_text");
        // Pre-match banner shown to non-hosts by new_match and hidden by deal_card or when too few
        // players remain.
        beginImage = new Image(upRegion);
        beginImage.setPosition((Game.VIRTUAL_WIDTH - upRegion.getRegionWidth()) / 2, 300);
        beginImage.setVisible(false);
        backStage.addActor(beginImage);

        // The options menu is created before the chat panel, so the chat panel sits above it on
        // frontStage.
        initBackOptions();

        //chat
        Image chatBoxImage = new Image(loader.assignRegion("chat_box"));
        // Static chat preview box; drawPreviewChat clips the scrolling lines to roughly this area.
        chatBoxImage.setPosition(570, 2);
        backStage.addActor(chatBoxImage);

        region = loader.assignRegion("button_chat_up");
        chatButton = new Button(new TextureRegionDrawable(region), null);
        chatButton.setPosition(742, 2);
        // Only a left-button press tints the button and claims the touch; touchUp then grows the
        // chat board from scale 0 to 1 and fades it in.
        chatButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean touched = false;
                if (button == Input.Buttons.LEFT) {
                    chatButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    touched = true;
                }
                return touched;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                chatButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

                chatBoard.clearActions();
                chatBoard.addAction(Actions.parallel(
                        Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                        Actions.alpha(1, 0.6f, Interpolation.fade)));
            }
        });
        backStage.addActor(chatButton);

        TextureAtlas atlas = parent.getAssetManager().get("atlas/_fff.atlas");
        com.badlogic.gdx.utils.Array<TextureAtlas.AtlasRegion> regions = atlas.findRegions("big_numbers");
        // Countdown clock at (400, 226) built from the big_numbers frames; onUpdate advances it
        // and onRender draws it.
        clock = new Clock(400, 226, regions);
        //chatboard
        initChat();
        //userinfoboard
        initUserInfoBoard();
    }

	/**
	 * The multiplexer order sets priority: virtual keyboard, frontStage popups, avatar touches,
	 * card dragging, then backStage. An open chat or options panel therefore takes a touch before
	 * the cards beneath it.
	 */
	private void _initInputProcessor() {
		InputMultiplexer inputs = new InputMultiplexer(parent.getVirtualKeyboard(), frontStage, userHandlerSystem,
				cardHandleSystem, backStage);
		Gdx.input.setInputProcessor(inputs);
	}

	/**
	 * Systems registered without the true flag run in world.process(); those registered with true
	 * are passive and onRender processes them in draw order.
	 */
	private void _initWorld() {
		world.setSystem(new MBCardTweeningSystem());
		world.setSystem(new MBDealCardTweeningSystem());
		world.setSystem(new MBPositionTweeningSystem());
		// Kept so _updateShowA can request a z-order rebuild after moving cards between groups.
		zIndexCardHandlerSystem = world.setSystem(new MBZIndexCardHandlerSystem());
		world.setSystem(new ExpiringSystem());
		world.setSystem(new PositionTweeningSystem());
		world.setSystem(new PKNumbersTweeningSystem());
		world.setSystem(new PKExpiringSystem());
		world.setSystem(new PKPositionTweeningSystem());
		world.setSystem(new MBExpiringSystem());
		world.setSystem(new PKAnimationTweeningSystem());
		// Given the camera and viewport so it can map touches to world coordinates.
		cardHandleSystem = world.setSystem(new MBTouchedCardHandlerSystem(parent.getCamera(), parent.getViewPort()));
		world.setSystem(new AvatarDownloaderSystem(parent.getPlatformResolver()));

		// Render systems are processed manually
		cardRenderSystem = world.setSystem(new MBCardRenderSystem(), true);
		dealCardRenderSystem = world.setSystem(new MBDealCardRenderSystem(), true);
		sceneRenderSystem = world.setSystem(new SceneRenderSystem(), true);
		userRenderSystem = world.setSystem(new MBUserRenderSystem(((GameBai) parent).getShaderManager(),
				parent.getViewPort()), true);
		// Not passive, so it updates in world.process, and it is also an input processor in the
		// multiplexer.
		userHandlerSystem = world.setSystem(new UserHandlerSystem(parent.getCamera(), parent.getViewPort(), this));
		animationRenderSystem = world.setSystem(new PKAnimationRenderSystem(), true);
		numbersRenderSystem = world.setSystem(new PKNumbersRenderSystem(), true);
		// Must follow every setSystem call; the system references and assignResource below depend
		// on an initialised world.
		world.initialize();

		AssetManager assetManager = parent.getAssetManager();
		cardRenderSystem.assignResource(assetManager.get("atlas/_bbb.atlas", TextureAtlas.class));
		dealCardRenderSystem.assignResource(assetManager.get("atlas/_bbb.atlas", TextureAtlas.class));
		sceneRenderSystem.assignResource(assetManager.get("atlas/_ggg.atlas", TextureAtlas.class));
		userRenderSystem.assignResource(assetManager.get("atlas/_mmm.atlas", TextureAtlas.class));
		animationRenderSystem.assignResource(assetManager.get("atlas/_aaa.atlas", TextureAtlas.class));
		numbersRenderSystem.assignResource(assetManager.get("atlas/_fff.atlas", TextureAtlas.class));

		// The table sprite depends on the room's VIP flag; both variants share one position.
		if (Data.RoomVip)
			EntityFactory.createSprite(world, 100, 80, "table1_vip", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
		else
			EntityFactory.createSprite(world, 100, 80, "table1", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
		EntityFactory.createSprite(world, 25, 5, "info_back", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
		// Chairs are created last, on top of the table and info sprites.
		createSeats();
	}

	/**
	 * Empty-chair sprites for the four viewer-relative slots, rotated 0, -90, 180 and 90 degrees.
	 * The array index is the slot, not the server seat, and createNewPlayer deletes a slot's chair
	 * when someone sits there.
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

	private void initChat() {
		chatBoard = new Table();
		// Claims every touch on the panel so it does not fall through to backStage, whose listener
		// would close the panel.
		chatBoard.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		chatBoard.setTransform(true);
		chatBoard.setPosition(Game.VIRTUAL_WIDTH - 600 - 5, 5);

		Image backImage = new Image(loader.assignRegion("chat_board"));
		chatBoard.addActor(backImage);

		TextureRegion region;
		region = loader.assignRegion("x_button_up");
		closeButton = new Button(new TextureRegionDrawable(region), null);
		// The close button sits at the panel's right edge, assuming a panel 585 wide.
		closeButton.setPosition(585 - closeButton.getWidth() - 5, 5);
		closeButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Buttons.LEFT) {
					closeButton.setColor(.8f, .8f, .8f, 1);
					return true;
				}
				return false;
			};
			// Shrinks and fades the panel out the same way backStage touches do.
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				closeButton.setColor(Color.WHITE);
				chatBoard.clearActions();
				chatBoard.addAction(parallel(
						scaleTo(0, 0, .4f, Interpolation.swingIn),
						alpha(0, .6f, Interpolation.fade)));
			};
		});
		chatBoard.addActor(closeButton);

		region = loader.assignRegion("button_send_up");
		sendButton = new Button(new TextureRegionDrawable(region), null);
		sendButton.setPosition(585 - sendButton.getWidth() - 5, 342
				- sendButton.getHeight() - 5);
		sendButton.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Buttons.LEFT) {
					sendButton.setColor(.8f, .8f, .8f, 1);
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				sendButton.setColor(Color.WHITE);
				// Sends only non-blank text. Either way it flushes the virtual keyboard and
				// empties the field.
				String message = chatField.getText();
				if (message.trim().length() > 0)
					connector.sendChatMessage(chatField.getText(), Data.USER_NAME);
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
		// Registers the field with the virtual keyboard now and again on every touch.
		parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
		// The keyboard's done key repeats the send logic, but clears the keyboard instead of
		// flushing it.
		parent.getVirtualKeyboard().setDoneListener(new VirtualKeyboard.OnDoneListener() {
			@Override
			public void done() {
				String message = chatField.getText();
				if (message.trim().length() > 0)
					connector.sendChatMessage(chatField.getText(), Data.USER_NAME);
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

		// Message container
		messageContainer = new Table();
		messageScroll = new ScrollPane(messageContainer);
		chatBoard.addActor(messageScroll);

		// Scaling and fading pivot on this board-local point; scale 0 hides the panel until
		// chatButton grows it.
		chatBoard.setOrigin(560, 10);
		chatBoard.setScale(0);
		frontStage.addActor(chatBoard);
	}
	private void initBackOptions() {
		backOptionsTable = new Table();

		// Claims touches so taps inside the menu do not fall through to backStage, which would
		// close it.
		backOptionsTable.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Consume touches on the menu
				return true;
			}
		});
		backOptionsTable.setTransform(true);
		backOptionsTable.setPosition(5, 55);

		Image idleImage = new Image(loader.assignRegion("back_options"));
		backOptionsTable.addActor(idleImage);

		TextButton.TextButtonStyle textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = FontFactory.getFont22();
		textBtStytle.fontColor = Color.WHITE;

		standupButton = new TextButton("Đứng lên", textBtStytle);
		standupButton.setBounds(0, 10, 200, 65);
		// Disabled and hidden until player_seat confirms a seat.
		turnOffButton(standupButton);

		standupButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Sends game.stand_up once and disables itself until player_seat enables it again;
				// the menu closes either way.
				if (!standupButton.isDisabled()) {
					turnOffButton(standupButton);

					// Send stand up request
					connector.sendUDP("game.stand_up", new SFSObject(), false);
				}
				backOptionsTable.clearActions();
				backOptionsTable.addAction(parallel(
						scaleTo(0, 0, .4f, Interpolation.swingIn),
						alpha(0, .6f, Interpolation.fade)));
			}
		});
		backOptionsTable.addActor(standupButton);

		backButton = new TextButton("Ra chọn bàn", textBtStytle);
		backButton.setBounds(0, 65, 200, 65);
		backButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// With neither a seat nor a waiting seat, it goes straight back to
				// ChoiceRoomState. Otherwise it disables itself, asks the server with
				// game.leave_room, and lets the player_leave response change state.
				if (!backButton.isDisabled()) {
					if (seat < 0 && waitingSeat < 0) {
						parent.changeState("ChoiceRoomState");
					} else {
						turnOffButton(backButton);
						connector.sendUDP("game.leave_room", new SFSObject(), false);
					}
				}
				backOptionsTable.clearActions();
				// The delay runs in parallel with the scale and fade, so it does not hold them
				// back; it only keeps the combined action running for 1 s.
				backOptionsTable.addAction(parallel( delay(1),
						scaleTo(0, 0, .4f, Interpolation.swingIn),
						alpha(0, .6f, Interpolation.fade)));
			}
		});
		backOptionsTable.addActor(backButton);

		TextButton closeOptions = new TextButton("Đóng", textBtStytle);
		closeOptions.setBounds(0, 130, 200, 65);
		closeOptions.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				backOptionsTable.clearActions();
				backOptionsTable.addAction(parallel(
						scaleTo(0, 0, .4f, Interpolation.swingIn),
						alpha(0, .6f, Interpolation.fade)));
			}
		});
		backOptionsTable.addActor(closeOptions);

		// Scale 0 doubles as the closed state; onBackPressed checks getScaleX() == 0.
		backOptionsTable.setScale(0);
		frontStage.addActor(backOptionsTable);
	}

	private void initReadyLabels() {
		readyContainer = new Table();
		backStage.addActor(readyContainer);

		// One style shared by all four labels: black text on a padded white patch.
		NinePatch patch = loader.assignPatch("white_patch");
		patch.setTopHeight(5);
		patch.setBottomHeight(5);
		patch.setLeftWidth(5);
		patch.setRightWidth(5);
		Label.LabelStyle style = new Label.LabelStyle(FontFactory.getFont18(), Color.BLACK);

		style.background = new NinePatchDrawable(patch);

		// Index is the server seat, matching users, so each label follows its seat through
		// reseating.
		readyLabels = new Label[4];
		for (int i = 0; i < readyLabels.length; i++) {
			readyLabels[i] = new Label("Sẵn sàng", style);
			readyLabels[i].setVisible(false);
			readyContainer.addActor(readyLabels[i]);
		}
		readyContainer.setVisible(false);
	}

	/**
	 * Per-frame upkeep driven by deltaT: the chat preview scroll, moving pending chat lines onto
	 * the board, the deal, compare and summary sound timers, and the clock.
	 */
	@Override
	protected void onUpdate(float deltaT) {

		// Update Message queue
		if (messageQueue.size() > 1) {
			if (delayPreviewMessage <= 0) {
				// Lines move at messageDistance / 0.5 = 60 units a second. After 0.5 s the oldest
				// line is dropped and a 3 s pause starts. The frame that crosses 0.5 s is trimmed,
				// e.g. time 0.4 plus a 0.2 frame gives time 0.6, and deltaT becomes 0.1, so each
				// cycle moves exactly messageDistance.
				float messageStep = messageDistance / .5f;
				time += deltaT;
				if (time >= .5f) {
					deltaT += .5f - time;
					delayPreviewMessage = 3;
					messageQueue.remove(0);
					time = 0;
				}
				Message message;
				for (int i = 0; i < messageQueue.size(); i++) {
					message = messageQueue.get(i);
					message.y -= messageStep * deltaT;
				}
			} else
				delayPreviewMessage -= deltaT;
		} else
			delayPreviewMessage = 0;

		// Only while the board is fully opaque, and one line per frame. Each new line goes to the
		// front of messages, and the whole container is rebuilt newest first.
		if (newMessages.size() > 0 && chatBoard.getColor().a == 1) {
			messages.insertElementAt(newMessages.remove(0), 0);

			messageContainer.clearChildren();
			Label.LabelStyle sStyle = new Label.LabelStyle(FontFactory.getFont15(), new Color(2.0f / 255, 202.0f / 255,
					176.0f / 255, 1));
			Label.LabelStyle cStyle = new Label.LabelStyle(FontFactory.getFont15(), Color.WHITE);
			// A blank first row keeps the newest message off the scroll pane's top edge.
			messageContainer.add(new Label("    ", cStyle));// Tạo hàng trống
			messageContainer.row();
			for (Message message : messages) {

				Label sLabel = new Label(message.sender + ":", sStyle);
				Label cLabel = new Label(message.content, cStyle);

				messageContainer.add(sLabel).left().padBottom(5);
				messageContainer.add(cLabel).padLeft(5).left().padBottom(5);
				messageContainer.row();

			}
			messageContainer.pack();
			// Capped at 510 by 260 and placed so the pane's top edge stays at y 270 however many
			// lines it holds.
			messageScroll.setWidth(Math.min(510, messageContainer.getWidth()));
			messageScroll.setHeight(Math.min(260, messageContainer.getHeight()));
			messageScroll.setPosition(20, 320 - messageScroll.getHeight() - 50);
		}

		// (int)(10 * t) changes every 0.1 s, so the deal sound is triggered about ten times during
		// the first second.
		if (dealerTime >= 0) {
			float pre = dealerTime;
			dealerTime += deltaT;
			if ((int) (10 * pre) != (int) (10 * dealerTime) && Config.SOUND)

				dealCardSound.play();
		}
		// Past 1 s both blocks add deltaT, so the timer runs at double speed and the 0.6 s left
		// before 1.6 takes 0.3 s of real time; the deal sound is stopped every frame in that span.
		if (dealerTime > 1) {
			dealerTime += deltaT;
			dealCardSound.stop();
		}
		// Start sound once, then back to idle.
		if (dealerTime > 1.6f) {
			if (Config.SOUND)
				startSound.play();
			dealerTime = -1;
		}
		// Each compare timer runs from 0 and fires once at its threshold, then resets to -1.
		if (compareTime1 >= 0) {
			compareTime1 += deltaT;
		}
		if (compareTime1 > .2f) {
			if (Config.SOUND)
				compareSound.play();
			compareTime1 = -1;
		}
		if (compareTime2 >= 0) {
			compareTime2 += deltaT;
		}
		if (compareTime2 > 5.2f) {
			if (Config.SOUND)
				compareSound.play();
			compareTime2 = -1;
		}
		if (compareTime3 >= 0) {
			compareTime3 += deltaT;
		}
		if(compareTime3>10.2f){
			if (Config.SOUND)
				compareSound.play();
			compareTime3 = -1;
		}
		// Ticks from whatever finish_match set, 0 for the staged timeline or 15 when all hands
		// show at once.
		if (sumaryTime >= 0)
			sumaryTime += deltaT;
		// With an ace phase, the result sound plays at 20.5 s. _updateShowA clears isShowA when
		// the highlight ends, so the 15.5 s branch below can take over and fire immediately if the
		// timer has already passed it.
		if (isShowA) {
			if (sumaryTime > 20.5f) {
				sumaryTime = -1;
				if (kindSumarySound == 1) {
					if (Config.SOUND)
						loseSound.play();
				} else if (kindSumarySound == 2) {

					if (Config.SOUND)
						winSound.play();
				} else if (kindSumarySound == 3) {
					if (Config.SOUND)
						binhlungSound.play();
				} else if (kindSumarySound == 4)
					if (Config.SOUND)
						maubinhSound.play();
			}
		}else
			if (sumaryTime > 15.5f) {
				// Without an ace phase the sound plays at 15.5 s; a start of 15 from finish_match
				// makes that 0.5 s later.
				sumaryTime = -1;
				if (kindSumarySound == 1) {
					if (Config.SOUND)
						loseSound.play();
				} else if (kindSumarySound == 2) {

					if (Config.SOUND)
						winSound.play();
				} else if (kindSumarySound == 3) {
					if (Config.SOUND)
						binhlungSound.play();
				} else if (kindSumarySound == 4)
					if (Config.SOUND)
						maubinhSound.play();
			}
		clock.update(deltaT);
	}

	@Override
	protected void onResume() {
	}

	/**
	 * Central dispatcher for server commands. Each branch reads params by key and updates fields,
	 * entities and widgets; branches share the seat rotation through this.seat and oldSeat.
	 */
	@Override
	protected void onUpdateResponseQueue(String cmd, ISFSObject params) {
		// Full snapshot on entering a table. It sets playing, host and fee, stores this client's
		// profile, creates a user per listed player and marks the ready ones. If a match is
		// running, it restarts the clock and restores each player's action.
		if (cmd.equals("table_info")) {
			playing = params.getBool("is_playing");
			host = params.getInt("host_id");
			fee = params.getInt("table_fee");
			// checkDisplayMoney shortens the fee, e.g. 1500 shows as 1.5K.
			tableFee.setText("Bàn " + Data.RoomTitle + ": " + checkDisplayMoney(fee));

			ISFSObject playerInfo = params.getSFSObject("player_info");
			name = playerInfo.getUtfString("nick_name");
			id = playerInfo.getUtfString("user_id");
			avatarUrl = playerInfo.getUtfString("avatar_img");

			ISFSObject matchInfo = params.getSFSObject("match_info");
			ISFSArray listPlayers = params.getSFSArray("list_players");

			// All four pickers are shown first; createNewPlayer then hides the picker for each
			// slot it fills.
			seat6h.setVisible(true);
			seat3h.setVisible(true);
			seat12h.setVisible(true);
			seat9h.setVisible(true);

			for (int i = 0; i < listPlayers.size(); i++) {
				ISFSObject player = listPlayers.getSFSObject(i);

				int state = player.getInt("state");
				// This local shadows the field; this.seat still means the client's own seat in
				// this branch.
				int seat = player.getInt("seat");
				long money = player.getLong("money");

				String nick = player.getUtfString("nick");
				String id = player.getUtfString("user_id");
				String avatar = player.getUtfString("avatar");

				createNewPlayer(nick, id, avatar, money, seat, state, false);

				// state 3 marks a ready player.
				if (state == 3) {
					showReadyState(seat, 1);
				}
			}

			// Ready labels only matter between matches.
			readyContainer.setVisible(!playing);

			if (listPlayers.size() < Data.RoomCapacity) {
				toast("Bạn hãy ngồi xuống để bắt đầu chơi game");
			} else {
				toast("Bàn chơi đã đầy!");
			}

			// host can be -1; the bounds check keeps the index valid.
			if (host >= 0 && users[host] != null) {
				users[host].getComponent(UserComponent.class).isHost = true;
			}

			// No match_info means no match is running, so the clock and play states are left
			// alone.
			if (matchInfo == null) {
				return;
			}

			int gameState = matchInfo.getInt("game_state");
			long timeWait = matchInfo.getLong("time_wait");

			clock.setVisible(true);
			// time_wait is in ms and is truncated to whole seconds, e.g. 14500 gives 14.
			clock.setDuration((int) (timeWait / 1000));
			clock.start();
			ISFSArray listStateInfo = matchInfo.getSFSArray("state_info");

			for (int i = 0; i < listStateInfo.size(); i++) {

				ISFSObject stateInfo = listStateInfo.getSFSObject(i);

				int seat = stateInfo.getInt("seat");
				int playState = stateInfo.getInt("play_state");

				// game_state 0: play_state 0 marks a player as sorting and 2 as done sorting.
				// game_state 1: actions return to default. Only users already in the PLAYING state
				// are changed.
				if (gameState == 0) {
					if (users[seat] != null && users[seat].getComponent(UserComponent.class).state == UserComponent.State.PLAYING) {
						if (playState == 0) {
							users[seat].getComponent(UserComponent.class).action = Action.SORTING;
						} else if (playState == 2) {
							users[seat].getComponent(UserComponent.class).action = Action.SORT_DONE;
						}
					}

				} else if (gameState == 1) {
					if (users[seat] != null && users[seat].getComponent(UserComponent.class).state == UserComponent.State.PLAYING) {
						users[seat].getComponent(UserComponent.class).action = Action.DEFAULT;
					}
				}
			}

		} else if (cmd.equals("choose_seat")) {

			// Two-step seating: the server first says whether the seat is free. If it is,
			// game.player_seat claims it; if not, the pickers hidden on click come back for every
			// slot that still has an empty chair.
			int canSeat = params.getInt("can_seat");
			int seat = params.getInt("seat");
			if (canSeat == 1) {
				ISFSObject p = new SFSObject();
				p.putInt("seat", seat);
				connector.sendUDP("game.player_seat", p, false);
			} else {
				String des = params.getUtfString("des");
				if (seats[0] != null) {
					seat6h.setVisible(true);
				}
				if (seats[1] != null) {
					seat3h.setVisible(true);
				}
				if (seats[2] != null) {
					seat12h.setVisible(true);
				}
				if (seats[3] != null) {
					seat9h.setVisible(true);
				}
				toast(des);
			}

		} else if (cmd.equals("player_seat")) {

			// Confirms this client's seat. During a match it is parked in waitingSeat and applied
			// by _resetWorld at the next reset; otherwise it becomes seat at once and reseating
			// rotates everyone around it.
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
				long money = params.getLong("total_money");
				// Builds this client's entity from the profile stored by table_info. The rotation
				// uses the seat just set, or oldSeat and raw seats when the seat was parked.
				createNewPlayer(name, id, avatarUrl, money, seat, state, false);
				if (host == seat) {
					users[seat].getComponent(UserComponent.class).isHost = true;
				}
				seat6h.setVisible(false);
				seat3h.setVisible(false);
				seat12h.setVisible(false);
				seat9h.setVisible(false);
				dangxemLabel.setVisible(false);

				turnOnButton(standupButton);

				if (playing) {
					waitingImage.setVisible(true);
				} else {
					// Only when idle; during a match the layout stays fixed until the reset.
					reseating();
					waitingImage.setVisible(false);
				}

				// Lock controls go to the idle host only; invite controls go to any seated client
				// while idle.
				if (playing == false && this.seat >= 0 && this.seat == host) {
					showLockButton(true);
				} else {
					showLockButton(false);
				}
				if (playing == false && this.seat >= 0) {
					showInviteButton(true);
				}
			}

		} else if (cmd.equals("new_player")) {

			// Another player sat down. If this client is the idle host and at least two users are
			// present, startButton appears.
			int playerState = params.getInt("player_state");
			int playerSeat = params.getInt("player_seat");
			long playerMoney = params.getLong("player_money");
			String playerAvatar = params.getUtfString("player_avatar");
			String playerName = params.getUtfString("name");
			String playerId = params.getUtfString("user_id");
			createNewPlayer(playerName, playerId, playerAvatar, playerMoney, playerSeat, playerState, false);
			if (!playing && host >= 0 && host == seat) {
				int numberRemain = 0;
				for (int i = 0; i < users.length; i++) {
					if (users[i] != null) {
						numberRemain++;
					}
				}
				if (numberRemain > 1) {
					startButton.setVisible(true);
				}
			}

		} else if (cmd.equals("deal_card")) {
			// Starts a match. It hides pre-match UI, moves avatars to playing spots, reverses and
			// deals the hand, marks every user as sorting, and opens the sorting controls when
			// this client is seated.
			readyContainer.setVisible(false);

			playing = true;
			isQuitPenalty = true;

			beginImage.setVisible(false);
			startButton.setVisible(false);

			showInviteButton(false);
			showLockButton(false);

			clock.stop();

			dealerTime = 0;

			// Avatars move first so the dealt piles land beside their playing positions.
			movePlayerToPlayingSeat();

			List<Integer> listCards = (List<Integer>) params.getIntArray("cards");
			// sort_time arrives in ms and is truncated to whole seconds before
			// _updateSortTimeBoard counts it down.
			sortTime = params.getInt("sort_time") / 1000;

			/**
			 * Xap xep lai mang bai
			 */
			listDealCard = swapList(listCards);

			// Auto sort restarts from its first arrangement for each new hand.
			countSort = 0;

			// Only this client's own slot receives real card values; the other seats get value 52
			// pile cards.
			dealCards(listDealCard);

			for (int i = 0; i < 4; i++) {
				if (users[i] != null && users[i].getComponent(UserComponent.class) != null) {
					users[i].getComponent(UserComponent.class).action = Action.SORTING;
				}
			}

			// A waiting seat leaves seat at -1, so a client that sat down mid-match gets no
			// sorting controls.
			if (this.seat != -1) {
				bgButtonSortAgain.setVisible(false);
				bgButtonControl.setVisible(true);
				turnOnButton(buttonSortDone);
				turnOnButton(buttonDoichi);
				turnOnButton(buttonSortAuto);
				turnOffButton(buttonSortAgain);
				isSendRequestShowCard = true;
				isShowHintOfMine = true;
				isSorting = true;
				timeDelayHintOfMine = 0;
				// The panel fades in after a 1 s delay, giving the deal animation time to finish;
				// it is lifted into place at once.
				layerSortTimeBoard.addAction(Actions.sequence(Actions.delay(1), Actions.alpha(1f, 1, Interpolation.fade)));
				layerSortTimeBoard.setPosition(0, -Game.VIRTUAL_HEIGHT / 2f + 20);
				rectangeTable.setVisible(true);
			}

		} else if (cmd.equals("finish_match")) {

			/**
			 * Table da xong game
			 */
			isQuitPenalty = false;

			// Match results. Money under avatars is replaced after delayTimeUpdateMoney, sorting
			// UI is torn down, then each result schedules animations on one of two timelines. Most
			// hands normal (countSpecial < sizeResults - 1) means chi revealed 5 s apart, then an
			// ace phase and a summary; otherwise every hand is shown at once with short timings.
			// Example: 4 results with 1 special gives 1 < 3, so staged; 2 results with 1 special
			// gives 1 < 1, so all at once.
			timeDelayUpdateMoneyUnderAvar = 0;
			isDelayUpdateMoneyUnderAvar = true;

			// Chi counts from any earlier match are cleared before new ones are queued.
			rectangeTable.setVisible(false);
			isShowNumberChiCenter = false;

			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 5; j++) {
					numberChiEachRound[i][j] = 0;
				}
			}

			delayChi1 = -1;
			delayChi2 = -1;
			delayChi3 = -1;
			delayChiA = -1;
			delaySumary = -1;

			// The countdown clock has no role after results.
			clock.stop();
			clock.setVisible(false);

			bgButtonSortAgain.setVisible(false);
			bgButtonControl.setVisible(false);

			turnOffButton(buttonSortAgain);
			turnOffButton(buttonSortDone);
			turnOffButton(buttonDoichi);
			turnOffButton(buttonSortAuto);
			turnOffButton(buttonBao);

			timeHint = 0;
			isShowHint = true;
			isShowHintOfMine = false;

			for (int i = 0; i < 4; i++) {
				if (users[i] != null) {
					users[i].getComponent(UserComponent.class).action = Action.DEFAULT;
				}
			}

			// Alpha drops straight to 0 when the panel is fully shown, with no fade.
			if (layerSortTimeBoard.getColor().a == 1) {
				layerSortTimeBoard.getColor().a = 0;
			}

			// Avatars head back toward their preparing spots; slot 0 is finished later by
			// _updateMoveSeatToPreparePlay.
			movePlayerToPreparingSeatOther();

			// The dealt piles are removed, and every seat's pending money update is cleared before
			// results mark their own seats.
			for (int i = 0; i < 4; i++) {
				if (tempCards[i] != null) {
					tempCards[i].deleteFromWorld();
					tempCards[i] = null;
				}
				seatUpdateMoneyUnderAvar[i] = -1;
			}

			if (layerSortTimeBoard.getColor().a == 1) {
				layerSortTimeBoard.addAction(Actions.alpha(0, 1, Interpolation.fade));
			}

			// -2 is the no-data sentinel that showHint skips; results below overwrite it for each
			// seat they cover.
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 3; j++) {
					typeHint[i][j] = -2;
				}
			}

			// First pass: counts specials, results and positive ace payouts to pick the timeline
			// before any animation is scheduled.
			int countSpecial = 0;
			int sizeResults = 0;
			int sizeMoneyAPos = 0;

			List<Integer> listPlayerLeave = (List<Integer>) params.getIntArray("player_leave");

			ISFSArray results = params.getSFSArray("game_result");
			for (int i = 0; i < results.size(); i++) {
				ISFSObject result = results.getSFSObject(i);
				int specialSet = result.getInt("special_set");
				int moneyA = result.getInt("money_ace");
				if (specialSet != 0) {
					countSpecial++;
				}
				sizeResults++;
				if (moneyA > 0) {
					sizeMoneyAPos++;
				}
			}

			// Any positive ace payout adds the ace phase and lengthens every later offset.
			if (sizeMoneyAPos > 0) {
				isShowA = true;
			}

			// The bat_sap and bi_sap lists are read only from this client's own result and passed
			// to every seat's summary.
			List<Integer> listBatSap = null;
			for (int i = 0; i < results.size(); i++) {
				ISFSObject result = results.getSFSObject(i);
				int seat = result.getInt("seat");

				if (this.seat >= 0 && this.seat == seat) {
					listBatSap = (List<Integer>) result.getIntArray("list_bat_sap");
				}

			}

			List<Integer> listBiSap = null;
			for (int i = 0; i < results.size(); i++) {
				ISFSObject result = results.getSFSObject(i);
				int seat = result.getInt("seat");

				if (this.seat >= 0 && this.seat == seat) {
					listBiSap = (List<Integer>) result.getIntArray("list_bi_sap");
				}

			}

			for (int i = 0; i < results.size(); i++) {

				ISFSObject result = results.getSFSObject(i);

				int specialSet = result.getInt("special_set");

				int seat = result.getInt("seat");
				long moneyChange = result.getLong("money_change");
				int numberchi = result.getInt("number_chi");
				boolean isLostAllBranch = result.getBool("is_lost_all_branch");

				int moneyA = result.getInt("money_ace");

				// The seat number itself marks the entry as pending for _updateMoneyUnderAvar.
				seatUpdateMoneyUnderAvar[seat] = seat;
				long totalMoney = result.getLong("total_money");
				moneyUnderAvar[seat] = totalMoney;

				// Staged timeline: ace money floats from 16 to 20 s and the ace chi count waits 16
				// s. Money under avatars updates at 21 s with an ace phase, or at 16 s without.
				if (countSpecial < sizeResults - 1) {
					showMoneyAndAnimAtWhenFinish(seat, moneyA, 16, 20);
					delayShowA = 16;
					delayChiA = 16;
					// Integer division turns the ace money into a chi count, e.g. 3000 with fee
					// 1000 gives 3.
					numberChiEachRound[seat][3] = moneyA / fee;
					if (isShowA) {
						delayTimeUpdateMoney = 21;
					} else {
						delayTimeUpdateMoney = 16;
					}

				} else {
					// All-at-once timeline: ace money shows from 1 to 4 s, and avatar money
					// updates at 6 s with an ace phase, or at 2 s without.
					showMoneyAndAnimAtWhenFinish(seat, moneyA, 1, 4);
					delayShowA = 1;
					delayChiA = 1;
					numberChiEachRound[seat][3] = moneyA / fee;
					if (isShowA) {
						delayTimeUpdateMoney = 6;
					} else {
						delayTimeUpdateMoney = 2;
					}
				}

				// branch_info lists the chi in reveal order, and j picks both the delay and the
				// numberChiEachRound slot.
				ISFSArray branchsInfo = result.getSFSArray("branch_info");

				for (int j = 0; j < branchsInfo.size(); j++) {
					ISFSObject branchInfo = branchsInfo.getSFSObject(j);

					List<Integer> cards = (List<Integer>) branchInfo.getIntArray("cards");
					int money = branchInfo.getInt("money_result");
					int type = branchInfo.getInt("type");
					int number = branchInfo.getInt("number_chi");

					// Collects every card with value % 13 == 0 from this seat's branches when it
					// won ace money, for _updateShowA.
					if (moneyA > 0) {
						for (int k = 0; k < cards.size(); k++) {
							if (cards.get(k) % 13 == 0) {
								cardsA.add(cards.get(k));
							}
						}
					}

					if (countSpecial < sizeResults - 1) {

						// Normal hand on the staged timeline: chi j is revealed in its own 5 s
						// window, and its count waits 0.7, 5.7 or 10.7 s. Cards stay on the table
						// until 30 s with an ace phase, or 25 s without.
						if (specialSet == 0) {
							if (j == 0) {
								delayChi1 = 0.7f;
								numberChiEachRound[seat][0] = number;
							} else if (j == 1) {
								delayChi2 = 5.7f;
								numberChiEachRound[seat][1] = number;
							} else if (j == 2) {
								delayChi3 = 10.7f;
								numberChiEachRound[seat][2] = number;
							}

							// The own hand is animated from its face-up slots; opponents' cards
							// rise from their seats. Both end with the compact layout from 15 s.
							if (this.seat >= 0 && this.seat == seat) {
								timeDelayMoveSeatToPreparePlay = 15;
								isMoveSeatToPreparePlay = true;
								if (sizeMoneyAPos > 0) {
									showCardInHand(cards, j, 30);
								} else {
									showCardInHand(cards, j, 25);
								}
								showMoneyAndAnimationWhenFinish(money, this.seat, j);
							} else {
								if (sizeMoneyAPos > 0) {
									showOppnentCards(cards, seat, j, 30);
								} else {
									showOppnentCards(cards, seat, j, 25);
								}
								showMoneyAndAnimationWhenFinish(money, seat, j);
							}

							// Recorded for _updateShowHint, which shows these types during the
							// matching time windows.
							typeHint[seat][j] = type;
							seatTypeHint[seat] = seat;
							seatTypeSet[seat] = specialSet;

						} else {

							// A special hand on the staged timeline skips the chi reveal: its
							// cards show at once, and its special text runs from 0 to 20 or 15 s.
							if (this.seat >= 0 && this.seat == seat) {
								timeDelayMoveSeatToPreparePlay = 0.1f;
								isMoveSeatToPreparePlay = true;
								isShowNumberChiCenter = true;
								if (sizeMoneyAPos > 0) {
									showAllCardInHand(cards, j, 30);
								} else {
									showAllCardInHand(cards, j, 25);
								}
							} else {
								if (sizeMoneyAPos > 0) {
									showAllOppnentCards(cards, seat, j, 30);
								} else {
									showAllOppnentCards(cards, seat, j, 25);
								}
							}
							if (sizeMoneyAPos > 0) {
								showSetSpecialText(seat, specialSet, 0, 20);
							} else {
								showSetSpecialText(seat, specialSet, 0, 15);
							}
						}
					} else {

						// All-at-once timeline: every hand shows immediately until 15 s with an
						// ace phase, or 10 s without, and avatars head home after 0.1 s.
						timeDelayMoveSeatToPreparePlay = 0.1f;
						isMoveSeatToPreparePlay = true;

						if (this.seat >= 0 && this.seat == seat) {
							if (sizeMoneyAPos > 0) {
								showAllCardInHand(cards, j, 15);
							} else {
								showAllCardInHand(cards, j, 10);
							}
						} else {
							if (sizeMoneyAPos > 0) {
								showAllOppnentCards(cards, seat, j, 15);
							} else {
								showAllOppnentCards(cards, seat, j, 10);
							}
						}
					}
				}

				// Staged summary: the compare and summary sound timers start, and sortTime = 0
				// ends any running countdown display.
				if (countSpecial < sizeResults - 1) {
					compareTime1 = 0;
					compareTime2 = 0;
					compareTime3 = 0;
					sumaryTime = 0;
					sortTime = 0;
					if (sizeMoneyAPos > 0) {
						// Summary starts at 21 s and ends at 30 s when there is an ace phase.
						showSumaryMatch(moneyChange, seat, totalMoney, specialSet, listBatSap, listBiSap, 21, 30);
						if (this.seat >= 0) {
							if (users[this.seat] != null
									&& users[this.seat].getComponent(UserComponent.class).state == UserComponent.State.PLAYING) {
								// Leaving players' labels show only to a client that is seated and
								// playing.
								showSuphamPlayerLeave(listPlayerLeave, 1, 30);
							}
						}
						// The total chi count takes the sign of the money change; a zero change
						// leaves 0, so nothing is shown.
						if (moneyChange > 0) {
							delaySumary = 21;
							numberChiEachRound[seat][4] = numberchi;
						} else if (moneyChange < 0) {
							delaySumary = 21;
							numberChiEachRound[seat][4] = -numberchi;
						}
					} else {
						showSumaryMatch(moneyChange, seat, totalMoney, specialSet, listBatSap, listBiSap, 16, 25);
						if (this.seat >= 0) {
							if (users[this.seat] != null
									&& users[this.seat].getComponent(UserComponent.class).state == UserComponent.State.PLAYING) {
								showSuphamPlayerLeave(listPlayerLeave, 1, 25);
							}
						}
						if (moneyChange > 0) {
							delaySumary = 16;
							numberChiEachRound[seat][4] = numberchi;
						} else if (moneyChange < 0) {
							delaySumary = 16;
							numberChiEachRound[seat][4] = -numberchi;
						}
					}
				} else {
					// The summary sound timer starts at 15, so it fires 0.5 s later without an ace
					// phase, or 5.5 s later with one.
					sumaryTime = 15;
					sortTime = 0;
					if (sizeMoneyAPos > 0) {
						// Summary runs from 5 to 15 s with an ace phase, and the special text from
						// 5 to 13 s.
						showAllSumaryMatch(moneyChange, seat, totalMoney, specialSet, listBatSap, listBiSap, 5, 15);
						if (this.seat >= 0) {
							if (users[this.seat] != null
									&& users[this.seat].getComponent(UserComponent.class).state == UserComponent.State.PLAYING) {
								showSuphamPlayerLeave(listPlayerLeave, 1, 15);
							}
						}
						if (moneyChange > 0) {
							delaySumary = 5;
							numberChiEachRound[seat][4] = numberchi;
						} else if (moneyChange < 0) {
							delaySumary = 5;
							numberChiEachRound[seat][4] = -numberchi;
						}
						showSetSpecialText(seat, specialSet, 5, 13);
					} else {
						showAllSumaryMatch(moneyChange, seat, totalMoney, specialSet, listBatSap, listBiSap, 0, 10);
						if (this.seat >= 0) {
							if (users[this.seat] != null
									&& users[this.seat].getComponent(UserComponent.class).state == UserComponent.State.PLAYING) {
								showSuphamPlayerLeave(listPlayerLeave, 1, 10);
							}
						}
						if (moneyChange > 0) {
							delaySumary = 0.5f;
							numberChiEachRound[seat][4] = numberchi;
						} else if (moneyChange < 0) {
							delaySumary = 0.5f;
							numberChiEachRound[seat][4] = -numberchi;
						}
						showSetSpecialText(seat, specialSet, 0, 8);
					}
				}

				// The sound is chosen from this client's own result: 4 for a special set, 2 for a
				// gain, 3 when every branch was lost, otherwise 1.
				if (this.seat >= 0 && this.seat == seat) {
					if (specialSet != 0) {
						kindSumarySound = 4;
					} else if (specialSet == 0) {
						if (moneyChange > 0) {
							kindSumarySound = 2;
						} else if (moneyChange < 0) {
							if (isLostAllBranch) {
								kindSumarySound = 3;
							} else {
								// Never replaces 3 with 1.
								if (kindSumarySound != 3) {
									kindSumarySound = 1;
								}
							}
						}
					}
				}
			}

		} else if (cmd.equals("finish_match_remain_one")) {

			// Match ended with one player left. This tears down sorting UI and the local hand,
			// sends avatars home, and plays a single win animation for the remaining seat.
			isQuitPenalty = true;

			for (int i = 0; i < 4; i++) {
				if (users[i] != null) {
					users[i].getComponent(UserComponent.class).action = Action.DEFAULT;
				}
			}

			layerSortTimeBoard.clearActions();
			if (layerSortTimeBoard.getColor().a != 0) {
				layerSortTimeBoard.getColor().a = 0;
			}
			bgButtonSortAgain.setVisible(false);
			bgButtonControl.setVisible(false);
			rectangeTable.setVisible(false);

			turnOffButton(buttonSortAgain);
			turnOffButton(buttonSortDone);
			turnOffButton(buttonDoichi);
			turnOffButton(buttonSortAuto);
			turnOffButton(buttonBao);
			isShowHintOfMine = false;
			// Removes the local hand entities, both the cards_6h group and any touchable sorting
			// cards.
			deleteCardInHand();
			movePlayerToPreparingSeatOther();

			int seat = params.getInt("seat");
			long money = params.getLong("money_change");
			long updateMoney = params.getLong("update_money");

			List<Integer> listPlayerLeave = (List<Integer>) params.getIntArray("player_leave");

			if (this.seat >= 0) {
				if (users[this.seat] != null
						&& users[this.seat].getComponent(UserComponent.class).state == UserComponent.State.PLAYING) {
					showSuphamPlayerLeave(listPlayerLeave, 0, 5);
				}
			}

			// Only a positive money change draws anything; see showAnimationWhenFinishRemainOne.
			showAnimationWhenFinishRemainOne(money, seat, updateMoney);

			timeDelayMoveSeatToPreparePlay = 0.1f;
			isMoveSeatToPreparePlay = true;

		} else if (cmd.equals("ready")) {

			// "ready" needs no handling in this scene

		} else if (cmd.equals("update_host")) {

			// Host change; updateHost moves the isHost flag and may show startButton.
			int host = params.getInt("host_id");
			boolean isPlaying = params.getBool("is_playing");
			updateHost(host, isPlaying);

		} else if (cmd.equals("new_match")) {

			// Next match pending: ready labels reappear, per-match state is reset, and non-hosts
			// see a 15 s countdown.
			readyContainer.setVisible(true);

			_resetMatch();

			if (this.seat != host) {
				clock.setVisible(true);
				clock.setDuration(15);
				clock.start();
				beginImage.setVisible(true);
			}

			int numberRemain = 0;
			for (int i = 0; i < users.length; i++) {
				if (users[i] != null) {
					numberRemain++;
				}
			}
			// The host gets startButton only with at least one other user present.
			if (host >= 0 && this.seat == host && numberRemain > 1) {
				startButton.setVisible(true);
			}

			if (this.seat >= 0 && this.seat == host) {
				showLockButton(true);
			} else {
				showLockButton(false);
			}
			if (this.seat >= 0) {
				showInviteButton(true);
			}
		} else if (cmd.equals("reset_match")) {

			// Same reset as new_match, plus avatars return home after 0.1 s and any pending or
			// running chi counts are cancelled.
			_resetMatch();

			timeDelayMoveSeatToPreparePlay = 0.1f;
			isMoveSeatToPreparePlay = true;

			delayChi1 = -1;
			delayChi2 = -1;
			delayChi3 = -1;
			delayChiA = -1;
			delaySumary = -1;

			tableChi6h.clearActions();
			tableChi12h.clearActions();
			tableChi9h.clearActions();
			tableChi3h.clearActions();

			tableChi6h.getColor().a = 0;
			tableChi12h.getColor().a = 0;
			tableChi9h.getColor().a = 0;
			tableChi3h.getColor().a = 0;

			if (this.seat >= 0 && this.seat == host) {
				showLockButton(true);
			} else {
				showLockButton(false);
			}
			if (this.seat >= 0) {
				showInviteButton(true);
			}

		} else if (cmd.equals("player_leave")) {

			// A player left. deletePlayer runs first in every case, before this client's own case
			// is checked.
			int seat = params.getInt("seat");
			int reason = params.getInt("reason");

			deletePlayer(seat);

			// This client's own seat or waiting seat: reason 3 or 4 stands the client up and stays
			// in the room; 0, 6, 9 and any other reason return to ChoiceRoomState, with a message
			// for 0, 6 and 9.
			if (this.seat == seat || waitingSeat == seat) {
				if (reason == 0) {
					((GameBai) parent)
							.addChangeStateMessage("B\u1ea1n \u0111\u00e3 b\u1ecb \u0111\u00e1 kh\u1ecfi ph\u00f2ng v\u00ec th\u1eddi gian time out qu\u00e1 l\u00e2u");
					parent.changeState("ChoiceRoomState");
				} else if (reason == 4) {
					toast("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 ti\u1ebfp t\u1ee5c ch\u01a1i!");
					standUp(seat);
				} else if (reason == 3) {
					standUp(seat);
				} else if (reason == 6) {
					((GameBai) parent)
							.addChangeStateMessage("B\u1ea1n b\u1ecb \u0111\u1ea9y ra kh\u1ecfi b\u00e0n ch\u01a1i v\u00ec k\u1ebft n\u1ed1i m\u1ea1ng kh\u00f4ng \u1ed5n \u0111\u1ecbnh!");
					parent.changeState("ChoiceRoomState");
				} else if (reason == 9) {
					((GameBai) parent)
							.addChangeStateMessage("B\u1ea1n b\u1ecb k\u00edch b\u1edfi ch\u1ee7 b\u00e0n"
									+ (readyLabels[seat].isVisible() ? "!" : " v\u00ec kh\u00f4ng s\u1eb5n s\u00e0ng!"));
					parent.changeState("ChoiceRoomState");
				} else {
					parent.changeState("ChoiceRoomState");
				}
			} else {
				// For another player: with at most one user left, the pre-match countdown, banner
				// and start button are cancelled.
				int numberRemain = 0;
				for (int i = 0; i < users.length; i++) {
					if (users[i] != null) {
						numberRemain++;
					}
				}
				if (numberRemain <= 1) {
					clock.stop();
					beginImage.setVisible(false);
					startButton.setVisible(false);
				}
			}
			// Indexed by the server seat, so the seat must be 0-3.
			readyLabels[seat].setVisible(false);

		} else if (cmd.equals("update_state")) {

			// State 1 sets PLAYING and 2 sets VIEWING; other values leave the state alone. Money
			// is updated for every listed seat with a user.
			ISFSArray newListPlayers = params.getSFSArray("update_player_state");
			for (int i = 0; i < newListPlayers.size(); i++) {
				ISFSObject player = newListPlayers.getSFSObject(i);

				int state = player.getInt("state");
				int seat = player.getInt("seat");
				long money = player.getLong("money");

				if (users[seat] != null) {
					UserComponent user = users[seat].getComponent(UserComponent.class);
					if (state == 1) {
						user.state = UserComponent.State.PLAYING;
					} else if (state == 2) {
						user.state = UserComponent.State.VIEWING;
					}
					user.money = money;
				}
			}

		} else if (cmd.equals("show_cards")) {

			// Another player finished sorting; only the avatar's action changes.
			int seat = params.getInt("seat");

			if (users[seat] != null) {
				users[seat].getComponent(UserComponent.class).action = Action.SORT_DONE;
			}

		} else if (cmd.equals("sort_again")) {

			// Another player reopened sorting.
			int seat = params.getInt("seat");

			if (users[seat] != null) {
				users[seat].getComponent(UserComponent.class).action = Action.SORT_AGAIN;
			}

		} else if (cmd.equals("new_level")) {
			// The level-up effect is placed at the avatar position offset by (36, 45).
			int seat = params.getInt("seat");
			int level = params.getInt("new_level");
			if (users[seat] != null) {
				PositionComponent p = users[seat].getComponent(PositionComponent.class);
				if (p != null) {

					showLevelUp(p.x + 36f, p.y + 45f, level);
				}
			}

		} else if (cmd.equals("show_bao")) {
			// The old list is cleared and then replaced by the server's list. buttonBao appears
			// only if the player is still sorting; otherwise _updateCheckRank picks it up later.
			cardArrBao.clear();
			setSpecial = params.getInt("type");
			if (isSorting) {
				turnOnButton(buttonBao);
			}
			cardArrBao = (List<Integer>) params.getIntArray("card");
		}
	}

	/**
	 * Ignores the update when either the stored host or the new host is negative. Otherwise it
	 * moves the isHost flag, and if idle with this client as the new host and company present, it
	 * shows startButton and stops the pre-match countdown.
	 */
	private void updateHost(int host, boolean isPlaying) {
		if (this.host < 0 || host < 0)
			return;

		if (users[this.host] != null)
			users[this.host].getComponent(UserComponent.class).isHost = false;

		this.host = host;
		if (users[this.host] != null)
			users[this.host].getComponent(UserComponent.class).isHost = true;

		int numberRemain = 0;
		for (int i = 0; i < users.length; i++)
			if (users[i] != null)
				numberRemain++;
		if (!isPlaying && host >= 0 && seat == host && numberRemain > 1) {
			startButton.setVisible(true);
			beginImage.setVisible(false);
			clock.stop();
		}
	}

	/**
	 * Shows one position's end-of-match hint: pos is the server seat, typeSet its special set,
	 * type the branch type, and i the chi slot counted down (2 for the first window, 0 for the
	 * last). Each position's label uses the same type-to-text table.
	 */
	private void showHint(int pos, int typeSet, int type, int i) {
		// seat index relative to the local player's view
		int seat = -1;
		// Rotates by the viewer's seat, or by oldSeat after standing up. Example: pos 1 with seat
		// 3 gives (1 - 3 + 4) % 4 = 2, the hint12h position.
		if (this.seat >= 0)
			seat = (pos - this.seat + 4) % 4;
		else if (this.oldSeat >= 0)
			seat = (pos - this.oldSeat + 4) % 4;
		else
			seat = pos;
		// -2 marks no data for this seat.
		if (type < -1) {
			return;
		} else {
			if (seat == 0 && users[pos] != null) {
				hint6h.setVisible(true);
				hint6h.pack();
				if (typeSet == 0) {
					// i == 0 is the three-card chi: type 3 and type 12 get bonus labels. i == 1
					// maps types 6, 7, 8, 10, 11 and 13, and i == 2 maps 7, 8, 10, 11 and 13; any
					// other type falls back to checkDisplayCardHint.
					if (i == 0) {
						if (type == 3) {
							hint6h.setText(checkDisplaySetSpecial(6));
						} else if (type == 12) {
							hint6h.setText(checkDisplaySetSpecial(11));
						} else {
							hint6h.setText(checkDisplayCardHint(type));
						}
					} else if (i == 1) {
						if (type == 6) {
							hint6h.setText(checkDisplaySetSpecial(3));
						} else if (type == 7) {
							hint6h.setText(checkDisplaySetSpecial(5));
						} else if (type == 8) {
							hint6h.setText(checkDisplaySetSpecial(4));
						} else if (type == 10) {
							hint6h.setText(checkDisplaySetSpecial(10));
						} else if (type == 11) {
							hint6h.setText(checkDisplaySetSpecial(9));
						} else if (type == 13) {
							hint6h.setText(checkDisplaySetSpecial(13));
						} else {
							hint6h.setText(checkDisplayCardHint(type));
						}

					} else if (i == 2) {
						if (type == 7) {
							hint6h.setText(checkDisplaySetSpecial(1));
						} else if (type == 8) {
							hint6h.setText(checkDisplaySetSpecial(2));
						} else if (type == 10) {
							hint6h.setText(checkDisplaySetSpecial(8));
						} else if (type == 11) {
							hint6h.setText(checkDisplaySetSpecial(7));
						} else if (type == 13) {
							hint6h.setText(checkDisplaySetSpecial(12));
						} else {
							hint6h.setText(checkDisplayCardHint(type));
						}

					}
				} else {
					// A whole-hand special replaces the per-chi text.
					hint6h.setText(checkDisplaySpecialMaubinh(typeSet));
				}

				// Centred horizontally on the position's anchor.
				hint6h.setPosition(posXHint6h - hint6h.getWidth() / 2,
						posYHint6h);
			} else if (seat == 1 && users[pos] != null) {
				hint3h.setVisible(true);
				hint3h.pack();
				if (typeSet == 0) {
					if (i == 0) {
						if (type == 3) {
							hint3h.setText(checkDisplaySetSpecial(6));
						} else if (type == 12) {
							hint3h.setText(checkDisplaySetSpecial(11));
						} else {
							hint3h.setText(checkDisplayCardHint(type));
						}
					} else if (i == 1) {
						if (type == 6) {
							hint3h.setText(checkDisplaySetSpecial(3));
						} else if (type == 7) {
							hint3h.setText(checkDisplaySetSpecial(5));
						} else if (type == 8) {
							hint3h.setText(checkDisplaySetSpecial(4));
						} else if (type == 10) {
							hint3h.setText(checkDisplaySetSpecial(10));
						} else if (type == 11) {
							hint3h.setText(checkDisplaySetSpecial(9));
						} else if (type == 13) {
							hint3h.setText(checkDisplaySetSpecial(13));
						} else {
							hint3h.setText(checkDisplayCardHint(type));
						}
					} else if (i == 2) {
						if (type == 7) {
							hint3h.setText(checkDisplaySetSpecial(1));
						} else if (type == 8) {
							hint3h.setText(checkDisplaySetSpecial(2));
						} else if (type == 10) {
							hint3h.setText(checkDisplaySetSpecial(8));
						} else if (type == 11) {
							hint3h.setText(checkDisplaySetSpecial(7));
						} else if (type == 13) {
							hint3h.setText(checkDisplaySetSpecial(12));
						} else {
							hint3h.setText(checkDisplayCardHint(type));
						}
					}
				} else {
					hint3h.setText(checkDisplaySpecialMaubinh(typeSet));
				}
				hint3h.setPosition(posXHint3h - hint3h.getWidth() / 2,
						posYHint3h);
			}

			else if (seat == 2 && users[pos] != null) {
				hint12h.setVisible(true);
				hint12h.pack();
				if (typeSet == 0) {
					if (i == 0) {
						if (type == 3) {
							hint12h.setText(checkDisplaySetSpecial(6));
						} else if (type == 12) {
							hint12h.setText(checkDisplaySetSpecial(11));
						} else {
							hint12h.setText(checkDisplayCardHint(type));
						}
					} else if (i == 1) {
						if (type == 6) {
							hint12h.setText(checkDisplaySetSpecial(3));
						} else if (type == 7) {
							hint12h.setText(checkDisplaySetSpecial(5));
						} else if (type == 8) {
							hint12h.setText(checkDisplaySetSpecial(4));
						} else if (type == 10) {
							hint12h.setText(checkDisplaySetSpecial(10));
						} else if (type == 11) {
							hint12h.setText(checkDisplaySetSpecial(9));
						} else if (type == 13) {
							hint12h.setText(checkDisplaySetSpecial(13));
						} else {
							hint12h.setText(checkDisplayCardHint(type));
						}
					} else if (i == 2) {
						if (type == 7) {
							hint12h.setText(checkDisplaySetSpecial(1));
						} else if (type == 8) {
							hint12h.setText(checkDisplaySetSpecial(2));
						} else if (type == 10) {
							hint12h.setText(checkDisplaySetSpecial(8));
						} else if (type == 11) {
							hint12h.setText(checkDisplaySetSpecial(7));
						} else if (type == 13) {
							hint12h.setText(checkDisplaySetSpecial(12));
						} else {
							hint12h.setText(checkDisplayCardHint(type));
						}
					}
				} else {
					hint12h.setText(checkDisplaySpecialMaubinh(typeSet));
				}
				hint12h.setPosition(posXHint12h - hint12h.getWidth() / 2,
						posYHint12h);
			}

			else if (seat == 3 && users[pos] != null) {
				hint9h.setVisible(true);
				hint9h.pack();
				if (typeSet == 0) {
					if (i == 0) {
						if (type == 3) {
							hint9h.setText(checkDisplaySetSpecial(6));
						} else if (type == 12) {
							hint9h.setText(checkDisplaySetSpecial(11));
						} else {
							hint9h.setText(checkDisplayCardHint(type));
						}
					} else if (i == 1) {
						if (type == 6) {
							hint9h.setText(checkDisplaySetSpecial(3));
						} else if (type == 7) {
							hint9h.setText(checkDisplaySetSpecial(5));
						} else if (type == 8) {
							hint9h.setText(checkDisplaySetSpecial(4));
						} else if (type == 10) {
							hint9h.setText(checkDisplaySetSpecial(10));
						} else if (type == 11) {
							hint9h.setText(checkDisplaySetSpecial(9));
						} else if (type == 13) {
							hint9h.setText(checkDisplaySetSpecial(13));
						} else {
							hint9h.setText(checkDisplayCardHint(type));
						}
					} else if (i == 2) {
						if (type == 7) {
							hint9h.setText(checkDisplaySetSpecial(1));
						} else if (type == 8) {
							hint9h.setText(checkDisplaySetSpecial(2));
						} else if (type == 10) {
							hint9h.setText(checkDisplaySetSpecial(8));
						} else if (type == 11) {
							hint9h.setText(checkDisplaySetSpecial(7));
						} else if (type == 13) {
							hint9h.setText(checkDisplaySetSpecial(12));
						} else {
							hint9h.setText(checkDisplayCardHint(type));
						}
					}
				} else {
					hint9h.setText(checkDisplaySpecialMaubinh(typeSet));
				}
				hint9h.setPosition(posXHint9h - hint9h.getWidth() / 2,
						posYHint9h);
			}

		}

	}

	/**
	 * After finish_match, shows one chi's hints per time window: 0.2-4 s the first entry, 5-9 s
	 * the second, 10-14 s the third. Between windows and after 14 s all four labels are hidden.
	 */
	private void _updateShowHint() {
		if (isShowHint) {
			timeHint += world.getDelta();
			if (timeHint >= 0.2 && timeHint <= 4) {
				for (int i = 0; i < 4; i++) {
					// Seats without a special set always go through; special seats go through only
					// when the entry is not -1. Entries of -2 are dropped inside showHint.
					if (seatTypeSet[i] == 0 || typeHint[i][0] != -1) {
						showHint(seatTypeHint[i], seatTypeSet[i],
								typeHint[i][0], 2);

					}

				}
			} else if (timeHint >= 5 && timeHint <= 9) {
				for (int i = 0; i < 4; i++) {
					if (seatTypeSet[i] == 0 || typeHint[i][1] != -1) {
						showHint(seatTypeHint[i], seatTypeSet[i],
								typeHint[i][1], 1);
					}
				}

			} else if (timeHint >= 10 && timeHint <= 14) {

				for (int i = 0; i < 4; i++) {
					if (seatTypeSet[i] == 0 || typeHint[i][2] != -1) {
						showHint(seatTypeHint[i], seatTypeSet[i],
								typeHint[i][2], 0);
					}
				}
			} else {
				hint9h.setVisible(false);
				hint3h.setVisible(false);
				hint6h.setVisible(false);
				hint12h.setVisible(false);
			}
		} else {
			hint9h.setVisible(false);
			hint3h.setVisible(false);
			hint6h.setVisible(false);
			hint12h.setVisible(false);
		}
	}

	/**
	 * Waits delayTimeUpdateMoney seconds, then copies each pending total into the user's money
	 * once. The counter is zeroed by finish_match and _resetUI, not here.
	 */
	private void _updateMoneyUnderAvar() {
		if (timeDelayUpdateMoneyUnderAvar < delayTimeUpdateMoney) {
			timeDelayUpdateMoneyUnderAvar += world.getDelta();
		} else if (isDelayUpdateMoneyUnderAvar) {
			isDelayUpdateMoneyUnderAvar = false;
			for (int i = 0; i < 4; i++) {
				if (seatUpdateMoneyUnderAvar[i] >= 0 && users[i] != null) {
					users[i].getComponent(UserComponent.class).money = moneyUnderAvar[i];
				}
			}
		}
	}

	/**
	 * Places and shows or hides a seat's ready label; seats outside 0-3 or without a user are
	 * ignored.
	 */
	private void showReadyState(int seat, int state) {
		if (seat < 0 || seat >= 4)
			return;
		if (users[seat] == null)
			return;

		// Same viewer-relative rotation as the other position methods.
		int pos = -1;
		if (this.seat >= 0)
			pos = (seat - this.seat + 4) % 4;
		else if (this.oldSeat >= 0)
			pos = (seat - this.oldSeat + 4) % 4;
		else
			pos = seat;

		float x = 0, y = 0;
		if (pos == 0) {
			// Slot 0 uses a different x for the client's own seat than for a watched seat,
			// following the two preparing positions in movePlayerToPreparingSeat.
			if (this.seat == seat) {
				x = TalaConstants.PREPARING_SEAT_X0 + 36 - readyLabels[seat].getWidth() / 2;
				y = 385;
			} else {
				x = TalaConstants.PREPARING_SEAT_X0_VIEW + 36 - readyLabels[seat].getWidth() / 2;
				y = 385;
			}
			// Below the avatar with a 5 px gap; slot 2 is instead placed at y 95, on the other
			// side of its avatar.
			y = y - (readyLabels[seat].getHeight() + 5);
		} else if (pos == 1) {
			x = 739 - readyLabels[seat].getWidth() / 2;
			y = 195;
			y = y - (readyLabels[seat].getHeight() + 5);
		} else if (pos == 2) {
			x = TalaConstants.PREPARING_SEAT_X2 + 36 - readyLabels[seat].getWidth() / 2;
			y = 0;
			y = y + 95;
		} else if (pos == 3) {
			x = 61 - readyLabels[seat].getWidth() / 2;
			y = 195;
			y = y - (readyLabels[seat].getHeight() + 5);
		}
		readyLabels[seat].setPosition(x, y);
		// Only state 1 shows the label.
		readyLabels[seat].setVisible(state == 1 ? true : false);
	}

	/**
	 * Shows the win effects for the last remaining player: floating money, a result icon and a
	 * light behind it. Nothing is drawn unless the money change is positive.
	 */
	private void showAnimationWhenFinishRemainOne(long money, int seat, long updateMoney) {
		String text;
		if (money > 0)
			text = "+" + String.valueOf(money);
		else
			text = String.valueOf(money);

		String color;
		if (money >= 0)
			color = "yellow_number";
		else
			color = "dark_number";

		// Rotates the server seat into a screen position the same way as the other methods.
		int pos = -1;
		if (this.seat >= 0)
			pos = (seat - this.seat + 4) % 4;
		else if (this.oldSeat >= 0)
			pos = (seat - this.oldSeat + 4) % 4;
		else
			pos = seat;

		if (money > 0) {
			Entity winMoney;
			Entity thangIcon;
			Entity blingAnimation;
			if (pos == 0) {
				float endY = -80.0f;
				// The number appears at once, drifts 80 units in y over 0.2 s, and fades during
				// its last 0.5 s before 5 s.
				winMoney = PKEntityFactory.createNumbers(world,
						TalaConstants.PREPARING_SEAT_X0 + 72 + 20.0f + 40.0f,
						497, 5, 1, text, color, 1, PKNumberComponent.Justification.LEFT, seat);

				PKPositionComponent position = winMoney
						.getComponent(PKPositionComponent.class);
				PKEntityUtils.tweeningPosition(winMoney, position.x, position.y,
						0, endY, 1, 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);

				PKEntityUtils.tweeningNumbers(winMoney, 1.0f, -1.0f, 4.5f, 0.5f, PKEasingComponent.Type.Linear);

				winMoney.addToWorld();
				// The icon starts at scale 5 and shrinks by 4 to normal over 0.5 s.
				thangIcon = PKEntityFactory.createAnimation(world,
						TalaConstants.PREPARING_SEAT_X0 - 30, 406,
						"thang_small", 1, PKAnimationComponent.Type.NORMAL,
						PKAnimationComponent.Layer.ACTOR_1, 4, 5, 1, false,
						seat);
				PKEntityUtils.tweeningAnimation(thangIcon, 5, -4, 1.0f, 0.5f,
						PKEasingComponent.Type.EaseOutCubic);
				thangIcon.addToWorld();

				blingAnimation = PKEntityFactory.createAnimation(world,
						TalaConstants.PREPARING_SEAT_X0 - 52, 406 - 64,
						"light_back", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, 4, 5, 1,
						true, seat);

				blingAnimation.addToWorld();

			} else if (pos == 1) {
				if (money == 0)
					return;
				float endY = -80.0f;
				// At the side positions, amounts of 1000 or more are right-justified at the screen
				// edge so the wider text stays on screen.
				if (Math.abs(money) < 1000)
					winMoney = PKEntityFactory.createNumbers(world, 739, 240, 5, 1,
							text, color, 1, PKNumberComponent.Justification.CENTER, seat);
				else
					winMoney = PKEntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 5, 1,
							text, color, 1, PKNumberComponent.Justification.RIGHT, seat);
				PKPositionComponent position = winMoney
						.getComponent(PKPositionComponent.class);
				PKEntityUtils.tweeningPosition(winMoney, position.x, position.y,
						0, endY, 1, 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);

				PKEntityUtils.tweeningNumbers(winMoney, 1.0f, -1.0f, 4.5f, 0.5f,
						PKEasingComponent.Type.Linear);

				winMoney.addToWorld();

				thangIcon = PKEntityFactory.createAnimation(world,
						673, 216, "thang_small", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 4, 5, 1, false,
						seat);
				PKEntityUtils.tweeningAnimation(thangIcon, 5, -4, 1.0f, 0.5f,
						PKEasingComponent.Type.EaseOutCubic);
				thangIcon.addToWorld();

				blingAnimation = PKEntityFactory.createAnimation(world, 651,
						216 - 64, "light_back", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, 4, 5, 1,
						true, seat);

				blingAnimation.addToWorld();
			} else if (pos == 2) {
				float endY = -80.0f;
				winMoney = PKEntityFactory.createNumbers(world, 
						TalaConstants.PREPARING_SEAT_X2 + 72 + 20.0f + 40.0f,
						112, 5, 1, text, color, 1, PKNumberComponent.Justification.LEFT, seat);
				PKPositionComponent position = winMoney
						.getComponent(PKPositionComponent.class);
				PKEntityUtils.tweeningPosition(winMoney, position.x, position.y,
						0, endY, 1, 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);

				PKEntityUtils.tweeningNumbers(winMoney, 1.0f, -1.0f, 4.5f, 0.5f,
						PKEasingComponent.Type.Linear);

				winMoney.addToWorld();
				thangIcon = PKEntityFactory.createAnimation(world, 
						TalaConstants.PREPARING_SEAT_X2 - 30, 21, "thang_small", 1,
						PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 4, 5, 1, false, seat);
				PKEntityUtils.tweeningAnimation(thangIcon, 5, -4, 1.0f, 0.5f,
						PKEasingComponent.Type.EaseOutCubic);
				thangIcon.addToWorld();

				blingAnimation = PKEntityFactory.createAnimation(world, 
						TalaConstants.PREPARING_SEAT_X2 - 52, -43, "light_back", 1,
						PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, 4, 5, 1, true, seat);

				blingAnimation.addToWorld();
			} else if (pos == 3) {
				float endY = -80.0f;
				if (Math.abs(money) < 1000)
					winMoney = PKEntityFactory.createNumbers(world, 61, 240, 5, 1,
							text, color, 1, PKNumberComponent.Justification.CENTER, seat);
				else
					winMoney = PKEntityFactory.createNumbers(world, 10, 70, 5, 1,
							text, color, 1, PKNumberComponent.Justification.LEFT, seat);
				PKPositionComponent position = winMoney
						.getComponent(PKPositionComponent.class);
				PKEntityUtils.tweeningPosition(winMoney, position.x, position.y,
						0, endY, 1, 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);

				PKEntityUtils.tweeningNumbers(winMoney, 1.0f, -1.0f, 4.5f, 0.5f,
						PKEasingComponent.Type.Linear);

				winMoney.addToWorld();
				thangIcon = PKEntityFactory.createAnimation(world, 
						-5, 216, "thang_small", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 4, 5, 1, false,
						seat);
				PKEntityUtils.tweeningAnimation(thangIcon, 5, -4, 1.0f, 0.5f,
						PKEasingComponent.Type.EaseOutCubic);
				thangIcon.addToWorld();

				blingAnimation = PKEntityFactory.createAnimation(world, 
						-27, 216 - 64, "light_back", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, 4, 5, 1,
						true, seat);

				blingAnimation.addToWorld();
			}
		}

	}

    /**
     * Summary when all hands show at once: the money number from startTime + 1, the result text
     * from st, a light for winners, and optional labels for listed seats. Everything ends at
     * endTime.
     */
    private void showAllSumaryMatch(long money, int seat, long totalMoney, int specialSet, List<Integer> listBatSap, List<Integer> listBiSap, int startTime, int endTime) {
        // Rotate the server seat so that the local player is always at position 0
        int localSeat;
        if (this.seat >= 0)
            localSeat = (seat - this.seat + 4) % 4;
        else if (this.oldSeat >= 0)
            localSeat = (seat - this.oldSeat + 4) % 4;
        else
            localSeat = seat;

        String value;
        if (money > 0)
            value = "+" + String.valueOf(money);
        else
            value = String.valueOf(money);

        String color;
        if (money >= 0)
            color = "yellow_number";
        else
            color = "dark_number";

        // A special set pushes the result text 3 s later, after its special label.
        float st = startTime;
        if (specialSet != 0)
            st = startTime + 3;

        if (localSeat == 0) {
            float change = -80;
            if (money != 0) {
                // Visible from startTime + 1 to endTime, drifting 80 units in y, and fading over
                // the last 0.5 s.
                Entity animationNumberSumary = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X0 + 72 + 20 + 40, 483 + 14, endTime, startTime + 1, value, color, 1f, PKNumberComponent.Justification.LEFT, seat);
                PKPositionComponent p = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary, p.x, p.y, 0, change, startTime + 1, startTime + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1, -1, endTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            String kind; float pos;
            if (money > 0) {
                kind = "mb_thang_small";
                pos = TalaConstants.PREPARING_SEAT_X0 - 40;
            }
            else if(money == 0){
                kind = "mb_hoa_small";
                pos = TalaConstants.PREPARING_SEAT_X0 - 40;
            }
            else {
                kind = "mb_thua_small";
                pos =  TalaConstants.PREPARING_SEAT_X0 - 40;
            }

            float stt = st;

            // The result text runs from stt to endTime, shrinking from scale 5 to 1 over 0.5 s.
            Entity animationTextSumary = PKEntityFactory.createAnimation(world, pos, 406, kind, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, endTime - stt, endTime, stt, false, seat);
            PKEntityUtils.tweeningAnimation(animationTextSumary, 5, -4, stt, 0.5f, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();

            if (money > 0) {
                // The light runs the full window for winners only.
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X0 - 52, 342, "light_back", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, endTime - startTime, endTime, startTime, true, seat);
                animationLightSumary.addToWorld();
            }

            // Shown at every position once either list is non-empty. The name depends on this
            // seat's membership, and listBiSap wins when the seat is in both.
            if ((listBiSap != null && listBiSap.size() > 0) || (listBatSap != null && listBatSap.size() > 0)) {
                float position = 146; String specialName = "";
                if (listBatSap != null && listBatSap.contains(seat)) {
                    specialName = "mb_sup_ham_minh";
                }
                if (listBiSap != null && listBiSap.contains(seat)) {
                    specialName = "mb_sap3chi_small";
                }
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X0 + 36 - position / 2, 406, specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, stt - st, stt, st, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8, -7, st, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }

        } else if (localSeat == 1) {
            if (money != 0) {
                float change = -80;
                Entity animationNumberSumary;
                if (Math.abs(money) < 1000) {
                    animationNumberSumary = PKEntityFactory.createNumbers(world, 739, 240, endTime, startTime + 1, value, color, 1f, PKNumberComponent.Justification.CENTER, seat);
                }
                else {
                    animationNumberSumary = PKEntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, endTime, startTime + 1, value, color, 1f, PKNumberComponent.Justification.RIGHT, seat);
                }

                PKPositionComponent p = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary, p.x, p.y, 0, change, startTime + 1, startTime + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1, -1, endTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            String kind; float pos;
            if (money > 0) {
                kind = "mb_thang_small";
                pos =  663;
            }
            else if(money == 0){
                kind = "mb_hoa_small";
                pos =  663;
            }
            else {
                kind = "mb_thua_small";
                pos = 663;
            }

            float stt = st;
            // At this position, membership in either list holds the result text back 3.5 s, so the
            // list label gets st to st + 3.5 on its own.
            if ((listBiSap != null && listBiSap.contains(seat)) || (listBatSap != null && listBatSap.contains(seat))) {
                stt = st + 3.5f;
            }

            Entity animationTextSumary = PKEntityFactory.createAnimation(world, pos, 216, kind, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, endTime - stt, endTime, stt, false, seat);
            PKEntityUtils.tweeningAnimation(animationTextSumary, 5, -4, stt, 0.5f, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();

            if (money > 0) {
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, 651, 152, "light_back", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, endTime - startTime, endTime, startTime, true, seat);
                animationLightSumary.addToWorld();
            }

            if ((listBiSap != null && listBiSap.size() > 0) || (listBatSap != null && listBatSap.size() > 0))  {
                float position = 178; String specialName = "";
                if (listBatSap != null && listBatSap.contains(seat)) {
                    specialName = "mb_sup_ham_minh";
                }
                if (listBiSap != null && listBiSap.contains(seat)) {
                    specialName = "mb_sap3chi_small";
                }
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, 739 - position / 2, 216, specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, stt - st, stt, st, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8, -7, st, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }
        }
        else if (localSeat == 2) {
            if (money != 0) {
                float change = -80;
                Entity animationNumberSumary = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X2 + 72 + 20 + 40, 112, endTime, startTime + 1, value, color, 1f, PKNumberComponent.Justification.LEFT, seat);
                PKPositionComponent p = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary, p.x, p.y, 0, change, startTime + 1, startTime + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1, -1, endTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            String kind; float pos;
            if (money > 0) {
                kind = "mb_thang_small";
                pos = TalaConstants.PREPARING_SEAT_X2 - 40;
            }
            else if(money == 0){
                kind = "mb_hoa_small";
                pos = TalaConstants.PREPARING_SEAT_X2 - 40;
            }
            else {
                kind = "mb_thua_small";
                pos = TalaConstants.PREPARING_SEAT_X2 - 40;
            }

            float stt = st;
            if ((listBiSap != null && listBiSap.contains(seat)) || (listBatSap != null && listBatSap.contains(seat)))
                stt = st + 3.5f;

            Entity animationTextSumary = PKEntityFactory.createAnimation(world, pos, 21, kind, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, endTime - stt, endTime, stt, false, seat);
            PKEntityUtils.tweeningAnimation(animationTextSumary, 5, -4, stt, 0.5f, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();

            if (money > 0) {
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X2 - 52, -43, "light_back", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, endTime - startTime, endTime, startTime, true, seat);
                animationLightSumary.addToWorld();
            }

            if ((listBiSap != null && listBiSap.size() > 0) || (listBatSap != null && listBatSap.size() > 0))  {
                float position = 146; String specialName = "";
                if (listBatSap != null && listBatSap.contains(seat)) {
                    specialName = "mb_sup_ham_minh";
                }
                if (listBiSap != null && listBiSap.contains(seat)) {
                    specialName = "mb_sap3chi_small";
                }
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X2 + 36 - position / 2, 21, specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, stt - st, stt, st, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8, -7, st, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }
        }
        else if (localSeat == 3) {
            if (money != 0) {
                float change = -80;
                Entity animationNumberSumary;
                if (Math.abs(money) < 1000) {
                    animationNumberSumary = PKEntityFactory.createNumbers(world, 61, 240, endTime, startTime + 1, value, color, 1f, PKNumberComponent.Justification.CENTER, seat);
                }
                else {
                    animationNumberSumary = PKEntityFactory.createNumbers(world, 10, 240, endTime, startTime + 1, value, color, 1f, PKNumberComponent.Justification.LEFT, seat);
                }

                PKPositionComponent p = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary, p.x, p.y, 0, change, startTime + 1, startTime + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1, -1, endTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            String kind; float pos;
            if (money > 0){
                kind = "mb_thang_small";
                pos = -15;
            }
            else if(money == 0){
                kind = "mb_hoa_small";
                pos = -15;
            }
            else {
                kind = "mb_thua_small";
                pos = -15;
            }

            float stt = st;
            if ((listBiSap != null && listBiSap.contains(seat)) || (listBatSap != null && listBatSap.contains(seat)))
                stt = st + 3.5f;

            Entity animationTextSumary = PKEntityFactory.createAnimation(world, pos, 216, kind, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, endTime - stt, endTime, stt, false, seat);
            PKEntityUtils.tweeningAnimation(animationTextSumary, 5, -4, stt, 0.5f, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();

            if (money > 0) {
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, -27, 152, "light_back", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, endTime - startTime, endTime, startTime, true, seat);
                animationLightSumary.addToWorld();
            }

            if ((listBiSap != null && listBiSap.size() > 0) || (listBatSap != null && listBatSap.size() > 0))  {
                float position = 178; String specialName = "";
                if (listBatSap != null && listBatSap.contains(seat)) {
                    specialName = "mb_sup_ham_minh";
                }
                if (listBiSap != null && listBiSap.contains(seat)) {
                    specialName = "mb_sap3chi_small";
                }
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, 61 - position / 2, 216, specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, stt - st, stt, st, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8, -7, st, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }
        }
    }

    /**
     * Pops a chi count label at a position: fade in over 0.2 s, scale up over 0.2 s, hold for
     * duration seconds, fade out over 0.3 s, then scaleBy(-1, -1) takes the scale from 1 back to
     * 0. index is 0-2 for the chi, 3 for the ace count and 4 for the total.
     */
    private void showNumberChi(int seat, int duration, String text, int index){
        // Rotate the server seat so that the local player is always at position 0
        int localSeat;
        if (this.seat >= 0)
            localSeat = (seat - this.seat + 4) % 4;
        else if (this.oldSeat >= 0)
            localSeat = (seat - this.oldSeat + 4) % 4;
        else
            localSeat = seat;

        if (localSeat == 0) {
            // The local player's own chi counts (index 0-2) go beside the playing-seat avatar
            // unless the hand was special; every other case at slot 0 goes beside the preparing
            // seat.
            if (this.seat >= 0 && !this.isShowNumberChiCenter && (index == 0 || index == 1 || index == 2)) {
                this.numberChi6h.setText(text);
                this.tableChi6h.setOrigin(this.numberChi6h.getWidth() / 2, this.numberChi6h.getHeight() / 2);
                this.numberChi6h.pack();

                this.tableChi6h.setPosition(46 - this.numberChi6h.getWidth() / 2, 385 + (this.numberChi6h.getHeight() / 2) - 8);
                this.tableChi6h.clearActions();

                // clearActions on every call restarts the pop if a previous count is still
                // showing.
                this.tableChi6h.addAction(Actions.sequence(
                        Actions.alpha(0.0f),
                        Actions.alpha(1.0f, 0.2f, Interpolation.fade),
                        Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut),
                        Actions.delay(duration),
                        Actions.alpha(1.0f),
                        Actions.alpha(0.0f, 0.3f, Interpolation.fade),
                        Actions.scaleBy(-1, -1)));
            }
            else {
                this.numberChi6h.setText(text);
                this.tableChi6h.setOrigin(this.numberChi6h.getWidth() / 2, this.numberChi6h.getHeight() / 2);
                this.numberChi6h.pack();

                // The ace count sits 30 units right of the other counts.
                if (index == 3)
                    this.tableChi6h.setPosition(TalaConstants.PREPARING_SEAT_X0 - 70, 430 - (this.numberChi6h.getHeight() / 2));
                else
                    this.tableChi6h.setPosition(TalaConstants.PREPARING_SEAT_X0 - 100, 430 - (this.numberChi6h.getHeight() / 2));

                this.tableChi6h.clearActions();

                this.tableChi6h.addAction(Actions.sequence(
                        Actions.alpha(0.0f),
                        Actions.alpha(1.0f, 0.2f, Interpolation.fade),
                        Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut),
                        Actions.delay(duration),
                        Actions.alpha(1.0f),
                        Actions.alpha(0.0f, 0.3f, Interpolation.fade),
                        Actions.scaleBy(-1, -1)));
            }
        } else if (localSeat == 1) {
            this.numberChi3h.setText(text);
            this.tableChi3h.setOrigin(this.numberChi3h.getWidth() / 2, this.numberChi3h.getHeight() / 2);
            this.numberChi3h.pack();

            // Side positions centre the label on the avatar column at x 739 or 61.
            this.tableChi3h.setPosition(739 - this.numberChi3h.getWidth() / 2, 295);
            this.tableChi3h.clearActions();

            this.tableChi3h.addAction(Actions.sequence(
                    Actions.alpha(0.0f),
                    Actions.alpha(1.0f, 0.2f, Interpolation.fade),
                    Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut),
                    Actions.delay(duration),
                    Actions.alpha(1.0f),
                    Actions.alpha(0.0f, 0.3f, Interpolation.fade),
                    Actions.scaleBy(-1, -1)));
        }
        else if (localSeat == 2) {
            this.numberChi12h.setText(text);
            this.tableChi12h.setOrigin(this.numberChi12h.getWidth() / 2, this.numberChi12h.getHeight() / 2);
            this.numberChi12h.pack();

            if (index == 3)
                this.tableChi12h.setPosition(TalaConstants.PREPARING_SEAT_X0 - 70, 45 - (this.numberChi12h.getHeight() / 2));
            else
                this.tableChi12h.setPosition(TalaConstants.PREPARING_SEAT_X0 - 100, 45 - (this.numberChi12h.getHeight() / 2));

            this.tableChi12h.clearActions();

            this.tableChi12h.addAction(Actions.sequence(
                    Actions.alpha(0.0f),
                    Actions.alpha(1.0f, 0.2f, Interpolation.fade),
                    Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut),
                    Actions.delay(duration),
                    Actions.alpha(1.0f),
                    Actions.alpha(0.0f, 0.3f, Interpolation.fade),
                    Actions.scaleBy(-1, -1)));
        }
        else {
            this.numberChi9h.setText(text);
            this.tableChi9h.setOrigin(this.numberChi9h.getWidth() / 2, this.numberChi9h.getHeight() / 2);
            this.numberChi9h.pack();

            this.tableChi9h.setPosition(61 - this.numberChi9h.getWidth() / 2, 295);
            this.tableChi9h.clearActions();

            this.tableChi9h.addAction(Actions.sequence(
                    Actions.alpha(0.0f),
                    Actions.alpha(1.0f, 0.2f, Interpolation.fade),
                    Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut),
                    Actions.delay(duration),
                    Actions.alpha(1.0f),
                    Actions.alpha(0.0f, 0.3f, Interpolation.fade),
                    Actions.scaleBy(-1, -1)));
        }
    }
    
    
   
    /**
     * Shows the same label at each leaving player's position from s to e; it is used by both end
     * paths for players who left mid-match.
     */
    private void showSuphamPlayerLeave(List<Integer> listLeave, int s, int e) {
    
        for (int i = 0; i < listLeave.size(); i++) {
            // Nếu vẫn còn local player ở bàn -> effect được show ở vị trí
            // so với vị trí local player
            // Ngược lại thì hiển thị full seat
            int localSeat;
    
            // Rotation uses the field seat here, since this method has no seat parameter.
            if (seat >= 0)
                localSeat = (listLeave.get(i) - seat + 4) % 4;
            // từcũ
            else if (oldSeat >= 0)
                localSeat = (listLeave.get(i) - oldSeat + 4) % 4;
            else
                localSeat = listLeave.get(i);
    
            if (localSeat == 0) {
                // Half of the label's 178 width, so the label centres on the avatar.
                final float ox = 178.f / 2;
                String specialName = "mb_sup_ham_minh";
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world,
                                                                                TalaConstants.PREPARING_SEAT_X0 + 36 
                                                                                    - ox,
                                                                                406.f,
                                                                                specialName,
                                                                                1,
                                                                                PKAnimationComponent.Type.NORMAL,
                                                                                PKAnimationComponent.Layer.ACTOR_1,
                                                                                e - s, e, s,
                                                                                false,
                                                                                seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch,
                        8, -7,
                        s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
    
                animationLostAllBranch.addToWorld();
            }
            else if (localSeat == 1) {
                final float ox = 178.f / 2;
                String specialName = "mb_sup_ham_minh";
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world,
                                                                                739.f -
                                                                                    ox,
                                                                                216.f,
                                                                                specialName,
                                                                                1,
                                                                                PKAnimationComponent.Type.NORMAL,
                                                                                PKAnimationComponent.Layer.ACTOR_1,
                                                                                e - s, e, s,
                                                                                false,
                                                                                seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch,
                        8, -7,
                        s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
    
                animationLostAllBranch.addToWorld();
            }
            else if (localSeat == 2) {
                final float ox = 178.f / 2;
                String specialName = "mb_sup_ham_minh";
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world,
                                                                                TalaConstants.PREPARING_SEAT_X2 + 36 
                                                                                    - ox,
                                                                                21.f,
                                                                                specialName,
                                                                                1,
                                                                                PKAnimationComponent.Type.NORMAL,
                                                                                PKAnimationComponent.Layer.ACTOR_1,
                                                                                e - s, e, s,
                                                                                false,
                                                                                seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch,
                        8, -7,
                        s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
    
                animationLostAllBranch.addToWorld();
            }
            else {
                final float ox = 178.f / 2;
                String specialName = "mb_sup_ham_minh";
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world,
                                                                                61.f - 
                                                                                    ox,
                                                                                216.f,
                                                                                specialName,
                                                                                1,
                                                                                PKAnimationComponent.Type.NORMAL,
                                                                                PKAnimationComponent.Layer.ACTOR_1,
                                                                                e - s, e, s,
                                                                                false,
                                                                                seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch,
                        8, -7,
                        s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
    
                animationLostAllBranch.addToWorld();
            }
            
        }
    }

    /**
     * Summary on the staged timeline: the money number from timeAmimation, the result text, a
     * light for winners, a special set label, and list labels. When any of the last two apply,
     * they take timeAmimation to duration - 4.5 and the result text moves 4.5 s later. Example:
     * time 16, duration 25, batBao 3 gives the special label 16-20.5 and the result text 20.5-25.
     */
    private void showSumaryMatch(long money, int seat, long allMoneyPlayer, int batBao, List<Integer> listPlayerSapHam, List<Integer> listPlayerSapChi, int timeAmimation, int duration) {
        String moneyText = "";
        int dis = 0;
        if (this.seat >= 0) {
            dis = (seat - this.seat + 4) % 4;
        } else if (oldSeat >= 0) {
            dis = (seat - oldSeat + 4) % 4;
        } else {
            dis = seat;
        }
        if (money > 0) {
            moneyText = "+" + String.valueOf(money);
        } else {
            moneyText = String.valueOf(money);
        }
        String numColor = "";
        if (money >= 0) {
            numColor = "yellow_number";
        } else {
            numColor = "dark_number";
        }
        float tempDuration = duration;
        // tempDuration is where the special and list labels end; it shrinks only when one of them
        // can show.
        if (batBao > 0 || (listPlayerSapChi != null && listPlayerSapChi.size() > 0) || (listPlayerSapHam != null && listPlayerSapHam.size() > 0)) {
            tempDuration = duration - 4.5f;
        }
        //  toshow my animation
        if (dis == 0) {
            float numberDis = -80;
            float nStartX = TalaConstants.PREPARING_SEAT_X0 + 72 + 20;
            float nStartY = 497f;
            // Visible from timeAmimation to duration, drifting 80 units in y over 0.2 s and fading
            // in the last 0.5 s.
            if (money != 0) {
                Entity animationNumberSumary = PKEntityFactory.createNumbers(world, nStartX + 40, nStartY,
                        duration, timeAmimation, moneyText, numColor, 1f, PKNumberComponent.Justification.LEFT, seat);
                PKPositionComponent pos = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary, pos.x, pos.y,
                          0, numberDis, timeAmimation, timeAmimation, 0.2f, 0.2f,
                          PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1f, -1, duration - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            // show animation text thang thua
            String animationName;
            float xStall;
            int numLayer = 1;
            float yStall = 406;
            if (money > 0) {
                animationName = "mb_thang_small";
                xStall = TalaConstants.PREPARING_SEAT_X0 - 40;
            } else if (money == 0) {
                animationName = "mb_hoa_small";
                xStall = TalaConstants.PREPARING_SEAT_X0 - 40;
            } else {
                animationName = "mb_thua_small";
                xStall = TalaConstants.PREPARING_SEAT_X0 - 40;
            }

            // At slot 0 only a special set delays the result text; the other slots also delay it
            // for a seat in either list.
            float tempStart = timeAmimation;
            if (batBao > 0) {
                tempStart = timeAmimation + 4.5f;
            }
            Entity animationTextSumary = PKEntityFactory.createAnimation(world, xStall, yStall, animationName,
                    numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, duration - tempStart, duration, tempStart, false, seat);
            float durationScaleDown = 0.5f;
            float deltaScale = 5;
            PKEntityUtils.tweeningAnimation(animationTextSumary, deltaScale, -4, tempStart, durationScaleDown, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();

            if (money > 0) {
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X0 - 52, 342f, "light_back",
                        numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, duration - timeAmimation, duration, timeAmimation, true, seat);
                animationLightSumary.addToWorld();
            }
            /// hien thi animation cac bai an
            if ((batBao) > 0) {
                // 178 is the label width and 36 half the 72-wide avatar, so the label centres over
                // the avatar.
                float widthChar = 178;
                float pos = 36f;
                String name = "";
                // Maps special code to animation name with the same numbering as
                // checkDisplaySpecialMaubinh.
                if (batBao == 2) {
                    name = "mb_sanh_rong_small";
                } else if (batBao == 1) {
                    name = "mb_rongcuon_small";
                } else if (batBao == 3) {
                    name = "mb_1_sam_small";
                } else if (batBao == 4) {
                    name = "mb_lucphebon_small";
                } else if (batBao == 6) {
                    name = "mb_ba_sanh_small";
                } else if (batBao == 5) {
                    name = "mb_ba_thung_small";
                } else if (batBao == 7) {
                    name = "mb_muoihai_do";
                } else if (batBao == 8) {
                    name = "mb_muoihai_den";
                } else if (batBao == 9) {
                    name = "mb_muoiba_do";
                } else if (batBao == 10) {
                    name = "mb_muoiba_den";
                } else if (batBao == 11) {
                    name = "mb_mot_xam";
                } else if (batBao == 12) {
                    name = "mb__5doithong";
                }
                Entity animationSpecial = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X0 + pos - widthChar / 2, 406, name,
                        1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationSpecial.addToWorld();
            }

            /// hien thi animation het tien
            if ((listPlayerSapChi != null && listPlayerSapChi.size() > 0)
                    || (listPlayerSapHam != null && listPlayerSapHam.size() > 0)) {
                String name = "";
                float widthChar = 178;
                float pos = 36f;
                if (listPlayerSapHam != null && listPlayerSapHam.contains(seat)) {
                    name = "mb_sup_ham_minh";
                }
                if (listPlayerSapChi != null && listPlayerSapChi.contains(seat)) {
                    name = "mb_sap3chi_small";
                }
                // listPlayerSapChi wins when the seat is in both lists.
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X0 + pos - widthChar / 2, 406, name,
                        numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }
        } else if (dis == 1) {
            ///         show animation tru tien 

            if (money != 0) {
                float numberDis = -80;
                float nStartX = 739f;
                float nStartY = 240f;
                Entity animationNumberSumary;
                if (Math.abs(money) < 1000) {
                    
                     animationNumberSumary = PKEntityFactory.createNumbers(world, nStartX, nStartY,
                    duration, timeAmimation, moneyText, numColor, 1f, PKNumberComponent.Justification.CENTER, seat);
                } else {
                    animationNumberSumary = PKEntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, nStartY,
                        duration, timeAmimation, moneyText, numColor, 1f, PKNumberComponent.Justification.RIGHT, seat);
                }
                PKPositionComponent pos = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary, pos.x, pos.y,
                        0, numberDis, timeAmimation, timeAmimation, 0.2f, 0.2f,
                        PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1f, -1, duration - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            /// hien thi animaiton thang thua 
            String animationName;
            float xStall;
            int numLayer = 1;
            float yStall = 216;
            if (money > 0) {
                animationName = "mb_thang_small";
                xStall = 663;
            } else if (money == 0) {
                animationName = "mb_hoa_small";
                xStall = 663;
            } else {
                animationName = "mb_thua_small";
                xStall = 663;
            }

            float tempStart = timeAmimation;
            // The result text waits 4.5 s here when there is a special set or this seat is in
            // either list.
            if (batBao != 0 || (listPlayerSapChi != null && listPlayerSapChi.contains(seat) || (listPlayerSapHam != null && listPlayerSapHam.contains(seat)))) {
                tempStart = timeAmimation + 4.5f;
            }

            Entity animationTextSumary = PKEntityFactory.createAnimation(world, xStall, yStall, animationName,
                    numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, duration - tempStart, duration, tempStart, false, seat);
            float durationScaleDown = 0.5f;
            float deltaScale = 5;
            PKEntityUtils.tweeningAnimation(animationTextSumary, deltaScale, -4, tempStart, durationScaleDown, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();

            if (money > 0) {
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, 651, 152f, "light_back",
                        numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, tempDuration - timeAmimation, tempDuration, timeAmimation, true, seat);
                animationLightSumary.addToWorld();
            }

            /// hien thi animation cac bai an
            if ((batBao) > 0) {
                float pos = 178f;
                String name = "";
                if (batBao == 2) {
                    name = "mb_sanh_rong_small";
                } else if (batBao == 1) {
                    name = "mb_rongcuon_small";
                } else if (batBao == 3) {
                    name = "mb_1_sam_small";
                } else if (batBao == 4) {
                    name = "mb_lucphebon_small";
                } else if (batBao == 6) {
                    name = "mb_ba_sanh_small";
                } else if (batBao == 5) {
                    name = "mb_ba_thung_small";
                } else if (batBao == 7) {
                    name = "mb_muoihai_do";
                } else if (batBao == 8) {
                    name = "mb_muoihai_den";
                } else if (batBao == 9) {
                    name = "mb_muoiba_do";
                } else if (batBao == 10) {
                    name = "mb_muoiba_den";
                } else if (batBao == 11) {
                    name = "mb_mot_xam";
                } else if (batBao == 12) {
                    name = "mb__5doithong";
                }
                Entity animationSpecial = PKEntityFactory.createAnimation(world, 739 - pos / 2, 216, name,
                        1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationSpecial.addToWorld();
            }

            ///         show animation tru tien khi het tien
            if ((listPlayerSapChi != null && listPlayerSapChi.size() > 0) || (listPlayerSapHam != null && listPlayerSapHam.size() > 0)) {
                String name = "";

                float pos = 178f;

                if (listPlayerSapHam != null && listPlayerSapHam.contains(seat)) {
                    name = "mb_sup_ham_minh";
                }

                if (listPlayerSapChi != null && listPlayerSapChi.contains(seat)) {
                    name = "mb_sap3chi_small";
                }
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, 739 - pos / 2, 216, name,
                        1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }
        } else if (dis == 2) {

            /// hien thi animation text tru tien
            if (money != 0) {
                float numberDis = -80;
                float nStartX = TalaConstants.PREPARING_SEAT_X2 + 72 + 20;
                float nStartY = 112f;
                Entity animationNumberSumary = PKEntityFactory.createNumbers(world, nStartX + 40, nStartY,
                         duration, timeAmimation, moneyText, numColor, 1f, PKNumberComponent.Justification.LEFT, seat);
                PKPositionComponent pos = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary,  pos.x, pos.y,
                        0, numberDis, timeAmimation, timeAmimation, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1f, -1, duration - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            String animationName;
            float xStall;
            int numLayer = 1;
            float yStall = 21;
            float tempStart = timeAmimation;

           
            /// hien thi animation thang thua
            if (money > 0) {
                animationName = "mb_thang_small";
                xStall = TalaConstants.PREPARING_SEAT_X2 - 40;
            } else if (money == 0) {
                animationName = "mb_hoa_small";
                xStall = TalaConstants.PREPARING_SEAT_X2 - 40;
            } else {
                animationName = "mb_thua_small";
                xStall = TalaConstants.PREPARING_SEAT_X2 - 40;
            }

            if (batBao != 0 || (listPlayerSapChi != null && listPlayerSapChi.contains(seat) || (listPlayerSapHam != null && listPlayerSapHam.contains(seat)))) {
                tempStart = timeAmimation + 4.5f;
            }

            Entity animationTextSumary = PKEntityFactory.createAnimation(world, xStall, yStall, animationName,
                    numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, duration - tempStart, duration, tempStart, false, seat);
            float durationScaleDown = 0.5f;
            float deltaScale = 5;
            PKEntityUtils.tweeningAnimation(animationTextSumary, deltaScale, -4, tempStart, durationScaleDown, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();
            if (money > 0) {
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X2 - 52, -43f, "light_back",
                        numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, duration - timeAmimation, duration, timeAmimation, true, seat);
                animationLightSumary.addToWorld();
            }

            /// hien thi animation cac bai an
            if ((batBao) > 0) {
                float widthChar = 178;
                float pos = 36f;
                String name = "";
                if (batBao == 2) {
                    name = "mb_sanh_rong_small";
                } else if (batBao == 1) {
                    name = "mb_rongcuon_small";
                } else if (batBao == 3) {
                    name = "mb_1_sam_small";
                } else if (batBao == 4) {
                    name = "mb_lucphebon_small";
                } else if (batBao == 6) {
                    name = "mb_ba_sanh_small";
                } else if (batBao == 5) {
                    name = "mb_ba_thung_small";
                } else if (batBao == 7) {
                    name = "mb_muoihai_do";
                } else if (batBao == 8) {
                    name = "mb_muoihai_den";
                } else if (batBao == 9) {
                    name = "mb_muoiba_do";
                } else if (batBao == 10) {
                    name = "mb_muoiba_den";
                } else if (batBao == 11) {
                    name = "mb_mot_xam";
                } else if (batBao == 12) {
                    name = "mb__5doithong";
                }
                Entity animationSpecial = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X2 + pos - widthChar / 2, 21, name,
                        1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationSpecial.addToWorld();

            }
            ///         show animation tru tien khi het tien
            if ((listPlayerSapChi != null && listPlayerSapChi.size() > 0) || (listPlayerSapHam != null && listPlayerSapHam.size() > 0)) {
                String name = "";
                float widthChar = 178;
                float pos = 36f;

                if (listPlayerSapHam != null && listPlayerSapHam.contains(seat)) {
                    name = "mb_sup_ham_minh";
                }

                if (listPlayerSapChi != null && listPlayerSapChi.contains(seat)) {
                    name = "mb_sap3chi_small";
                }
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X2 + pos - widthChar / 2, 21, name,
                        1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }
        } else if (dis == 3) {
            ///         show animation tru tien 
            Entity animationNumberSumary;
            if (money != 0) {
                float numberDis = -80;
                float nStartX = 61f;
                float nStartY = 240f;
                if (Math.abs(money) < 1000) {
                    animationNumberSumary = PKEntityFactory.createNumbers(world, nStartX, nStartY,
                    duration, timeAmimation, moneyText, numColor, 1f, PKNumberComponent.Justification.CENTER, seat);
                } else {
                     animationNumberSumary = PKEntityFactory.createNumbers(world, 10f, nStartY,
                    duration, timeAmimation, moneyText, numColor, 1f, PKNumberComponent.Justification.LEFT, seat);
                }
                PKPositionComponent pos = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary, pos.x, pos.y,
                        0, numberDis, timeAmimation, timeAmimation, 0.2f, 0.2f,
                        PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1f, -1, duration - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            /// hien thi animaiton thang thua 
            String animationName;
            float xStall;
            int numLayer = 1;
            float yStall = 216;
            float tempStart = timeAmimation;
            
            if (money > 0) {
                animationName = "mb_thang_small";
                xStall = -15;
            } else if (money == 0) {
                animationName = "mb_hoa_small";
                xStall = -15;
            } else {
                animationName = "mb_thua_small";
                xStall = -15;
            }

            if (batBao != 0 || (listPlayerSapChi != null && listPlayerSapChi.contains(seat) || (listPlayerSapHam != null && listPlayerSapHam.contains(seat)))) {
                tempStart = timeAmimation + 4.5f;
            }
            Entity animationTextSumary = PKEntityFactory.createAnimation(world, xStall, yStall, animationName,
                    numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, duration - tempStart, duration, tempStart, false, seat);
            float durationScaleDown = 0.5f;
            float deltaScale = 5;
            PKEntityUtils.tweeningAnimation(animationTextSumary, deltaScale, -4, tempStart, durationScaleDown, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();
            
            if (money > 0) {
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, -27f, 152f, "light_back",
                        numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, duration - timeAmimation, duration, timeAmimation, true, seat);
                animationLightSumary.addToWorld();
            }

            /// hien thi animation cac bai an
            if ((batBao) > 0) {
                float pos = 178f;
                String name = "";
                if (batBao == 2) {
                    name = "mb_sanh_rong_small";
                } else if (batBao == 1) {
                    name = "mb_rongcuon_small";
                } else if (batBao == 3) {
                    name = "mb_1_sam_small";
                } else if (batBao == 4) {
                    name = "mb_lucphebon_small";
                } else if (batBao == 6) {
                    name = "mb_ba_sanh_small";
                } else if (batBao == 5) {
                    name = "mb_ba_thung_small";
                } else if (batBao == 7) {
                    name = "mb_muoihai_do";
                } else if (batBao == 8) {
                    name = "mb_muoihai_den";
                } else if (batBao == 9) {
                    name = "mb_muoiba_do";
                } else if (batBao == 10) {
                    name = "mb_muoiba_den";
                } else if (batBao == 11) {
                    name = "mb_mot_xam";
                } else if (batBao == 12) {
                    name = "mb_5doithong";
                }
                Entity animationSpecial = PKEntityFactory.createAnimation(world, 61 - pos / 2, 216, name,
                        1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationSpecial.addToWorld();

            }

            ///         show animation tru tien khi het tien
            if ((listPlayerSapChi != null && listPlayerSapChi.size() > 0) || (listPlayerSapHam != null && listPlayerSapHam.size() > 0)) {
                String name = "";

                float pos = 178f;
                if (listPlayerSapHam != null && listPlayerSapHam.contains(seat)) {
                    name = "mb_sup_ham_minh";
                }
                if (listPlayerSapChi != null && listPlayerSapChi.contains(seat)) {
                    name = "mb_sap3chi_small";
                }
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, 61 - pos / 2, 216, name,
                        1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }
        }

    }

    // Shows the money change and the win/draw/lose animation for a seat when a round finishes.
    public void showSpecialMoneyAndAnimationWhenFinish(int moneyA, int mySeat, int delayTime) {
        // seat position relative to the local player
        int mSeat;
        // Rotates the server seat into a position. delayTime picks a 5 s slot visible from 5d + 1
        // to 5(d + 1) - 1, e.g. d = 2 gives 11 to 14, with the number fading over 13.5-14.
        if (seat >= 0)
            mSeat = (mySeat - seat + 4) % 4;
        else if (oldSeat >= 0)
            mSeat = (mySeat - oldSeat + 4) % 4;
        else
            mSeat = mySeat;
        String moneyAStr = "";
        if (moneyA > 0) {
            moneyAStr = "+" + String.valueOf(moneyA);
        } else {
            moneyAStr = String.valueOf(moneyA);
        }
        // Yellow digits for gains and zero, dark digits for losses.
        String numberColor = moneyA >= 0 ? "yellow_number" : "dark_number";
        switch (mSeat) {
            case 0:
                if (moneyA != 0) {
                    float y = -80;
                    float totime = 0.2f;
                    Entity number = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X0 + 72 + 10 + 40, 497, (delayTime + 1) * 5 - 1f, delayTime * 5 + 1f, moneyAStr, numberColor, 1, PKNumberComponent.Justification.LEFT, mySeat);
                    PKPositionComponent pos = number.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(number, pos.x, pos.y, 0, y, delayTime * 5 + 1f, delayTime * 5 + 1f, totime, totime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(number, 1, -1, (delayTime + 1) * 5 - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                    number.addToWorld();
                }

                String resAnim0;
                float resX0;
                if (moneyA > 0) {
                    resAnim0 = "mb_thang_small";
                    resX0 = TalaConstants.PREPARING_SEAT_X0 - 40;
                } else if (moneyA == 0) {
                    resAnim0 = "mb_hoa_small";
                    resX0 = TalaConstants.PREPARING_SEAT_X0 - 40;
                } else {
                    resAnim0 = "mb_thua_small";
                    resX0 = TalaConstants.PREPARING_SEAT_X0 - 40;
                }
                // The result icon starts at scale 0 and grows to 1 over 1 s with an elastic ease.
                Entity anim_0 = PKEntityFactory.createAnimation(this.world, resX0, 406, resAnim0, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, (delayTime + 1) * 5 - 1, delayTime * 5 + 1, false, mySeat);
                PKEntityUtils.tweeningAnimation(anim_0, 0, 1, delayTime * 5 + 1, 1, PKEasingComponent.Type.EaseOutElastic);
                anim_0.addToWorld();
                break;
            case 1:
                if (moneyA != 0) {
                    float y = -80;
                    float totime = 0.2f;
                    Entity number;
                    if (Math.abs(moneyA) < 1000) {
                        number = PKEntityFactory.createNumbers(world, 739, 240, (delayTime + 1) * 5 - 1f, delayTime * 5 + 1f, moneyAStr, numberColor, 1, PKNumberComponent.Justification.CENTER, mySeat);
                    } else {
                        number = PKEntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, (delayTime + 1) * 5 - 1f, delayTime * 5 + 1f, moneyAStr, numberColor, 1, PKNumberComponent.Justification.RIGHT, mySeat);
                    }
                    PKPositionComponent pos = number.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(number, pos.x, pos.y, 0, y, delayTime * 5 + 1f, delayTime * 5 + 1f, totime, totime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(number, 1, -1, (delayTime + 1) * 5 - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                    number.addToWorld();
                }

                String resAnim1;
                float resX1;
                if (moneyA > 0) {
                    resAnim1 = "thang_small";
                    resX1 = 673;
                } else if (moneyA == 0) {
                    resAnim1 = "hoa_small";
                    resX1 = 673;
                } else {
                    resAnim1 = "thua_small";
                    resX1 = 673;
                }
                Entity anim_1 = PKEntityFactory.createAnimation(this.world, resX1, 216, resAnim1, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, (delayTime + 1) * 5 - 1, delayTime * 5 + 1, false, mySeat);
                PKEntityUtils.tweeningAnimation(anim_1, 0, 1, delayTime * 5 + 1, 1, PKEasingComponent.Type.EaseOutElastic);
                anim_1.addToWorld();
                break;
            case 2:
                if (moneyA != 0) {
                    float y = -80;
                    float toTime = 0.2f;
                    Entity number = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X2 + 72 + 10 + 40, 112, (delayTime + 1) * 5 - 1f, delayTime * 5 + 1f, moneyAStr, numberColor, 1, PKNumberComponent.Justification.LEFT, mySeat);
                    PKPositionComponent pos = number.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(number, pos.x, pos.y, 0, y, delayTime * 5 + 1f, delayTime * 5 + 1f, toTime, toTime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(number, 1, -1, (delayTime + 1) * 5 - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                    number.addToWorld();
                }

                String resAnim2;
                float resX2;
                if (moneyA > 0) {
                    resAnim2 = "mb_thang_small";
                    resX2 = TalaConstants.PREPARING_SEAT_X2 - 40;
                } else if (moneyA == 0) {
                    resAnim2 = "mb_hoa_small";
                    resX2 = TalaConstants.PREPARING_SEAT_X2 - 40;
                } else {
                    resAnim2 = "mb_thua_small";
                    resX2 = TalaConstants.PREPARING_SEAT_X2 - 40;
                }
                Entity anim_2 = PKEntityFactory.createAnimation(this.world, resX2, 21, resAnim2, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, (delayTime + 1) * 5 - 1, delayTime * 5 + 1, false, mySeat);
                PKEntityUtils.tweeningAnimation(anim_2, 0, 1, delayTime * 5 + 1, 1, PKEasingComponent.Type.EaseOutElastic);
                anim_2.addToWorld();
                break;
            case 3:
                if (moneyA != 0) {
                    float y = -80;
                    float toTime = 0.2f;
                    Entity p;
                    if (Math.abs(moneyA) < 1000) {
                        p = PKEntityFactory.createNumbers(world, 61, 240, (delayTime + 1) * 5 - 1f, delayTime * 5 + 1f, moneyAStr, numberColor, 1, PKNumberComponent.Justification.CENTER, mySeat);
                    } else {
                        p = PKEntityFactory.createNumbers(world, 10, 240, (delayTime + 1) * 5 - 1f, delayTime * 5 + 1f, moneyAStr, numberColor, 1, PKNumberComponent.Justification.LEFT, mySeat);
                    }
                    PKPositionComponent pos = p.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(p, pos.x, pos.y, 0, y, delayTime * 5 + 1f, delayTime * 5 + 1f, toTime, toTime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(p, 1, -1, (delayTime + 1) * 5 - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                    p.addToWorld();
                }

                String resAnim3;
                float resX3;
                if (moneyA > 0) {
                    resAnim3 = "mb_thang_small";
                    resX3 = -15;
                } else if (moneyA == 0) {
                    resAnim3 = "mb_hoa_small";
                    resX3 = -15;
                } else {
                    resAnim3 = "mb_thua_small";
                    resX3 = -15;
                }
                Entity anim_3 = PKEntityFactory.createAnimation(this.world, resX3, 216, resAnim3, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, (delayTime + 1) * 5 - 1f, delayTime * 5 + 1, false, mySeat);
                PKEntityUtils.tweeningAnimation(anim_3, 0, 1, delayTime * 5 + 1, 1, PKEasingComponent.Type.EaseOutElastic);
                anim_3.addToWorld();
                break;
        }
    }

    // Shows the floating money change for a seat when a round finishes.
    private void showMoneyAndAnimAtWhenFinish(int mySeat, int moneyA, int delayTime, int animTime) {
        // seat position relative to the local player
        int mSeat;
        // Only the floating ace money, from delayTime to animTime; finish_match passes 16-20 or
        // 1-4. Zero draws nothing.
        if (seat >= 0)
            mSeat = (mySeat - seat + 4) % 4;
        else if (oldSeat >= 0)
            mSeat = (mySeat - oldSeat + 4) % 4;
        else
            mSeat = mySeat;

        String moneyAStr = moneyA > 0 ? "+" + String.valueOf(moneyA) : String.valueOf(moneyA);

        String numberColor;
        float y;
        float totime;

        switch (mSeat) {
            case 0:
                if (moneyA != 0) {
                    numberColor = moneyA >= 0 ? "yellow_number" : "dark_number";
                    if (moneyA > 0) {
                        moneyAStr = "+" + String.valueOf(moneyA);
                    } else {
                        moneyAStr = String.valueOf(moneyA);
                    }
                    y = -80;
                    totime = 0.2f;
                    // The number drifts 80 units in y over 0.2 s from delayTime and fades over its
                    // last 0.5 s.
                    Entity v = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X0 + 72 + 10, 497, animTime, delayTime, moneyAStr, numberColor, 1, PKNumberComponent.Justification.LEFT, mySeat);
                    PKPositionComponent pos = v.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(v, pos.x, pos.y, 0, y, delayTime, delayTime, totime, totime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(v, 1, -1, animTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                    v.addToWorld();
                }
                break;
            case 1:
                if (moneyA != 0) {
                    numberColor = moneyA >= 0 ? "yellow_number" : "dark_number";
                    if (moneyA > 0) {
                        moneyAStr = "+" + String.valueOf(moneyA);
                    } else {
                        moneyAStr = String.valueOf(moneyA);
                    }
                    y = -80;
                    totime = 0.2f;
                    Entity v;
                    if (Math.abs(moneyA) < 1000) {
                        v = PKEntityFactory.createNumbers(world, 739, 240, animTime, delayTime, moneyAStr, numberColor, 1, PKNumberComponent.Justification.CENTER, mySeat);
                    } else {
                        v = PKEntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, animTime, delayTime, moneyAStr, numberColor, 1, PKNumberComponent.Justification.RIGHT, mySeat);
                    }
                    PKPositionComponent pos = v.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(v, pos.x, pos.y, 0, y, delayTime, delayTime, totime, totime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(v, 1, -1, animTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                    v.addToWorld();
                }
                break;
            case 2:
                if (moneyA != 0) {
                    numberColor = moneyA >= 0 ? "yellow_number" : "dark_number";
                    if (moneyA > 0) {
                        moneyAStr = "+" + String.valueOf(moneyA);
                    } else {
                        moneyAStr = String.valueOf(moneyA);
                    }
                    y = -80;
                    totime = 0.2f;
                    Entity v = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X2 + 72 + 10, 112, animTime, delayTime, moneyAStr, numberColor, 1, PKNumberComponent.Justification.LEFT, mySeat);
                    PKPositionComponent pos = v.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(v, pos.x, pos.y, 0, y, delayTime, delayTime, totime, totime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(v, 1, -1, animTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                    v.addToWorld();
                }
                break;
            case 3:
                if (moneyA != 0) {
                    numberColor = moneyA >= 0 ? "yellow_number" : "dark_number";
                    if (moneyA > 0) {
                        moneyAStr = "+" + String.valueOf(moneyA);
                    } else {
                        moneyAStr = String.valueOf(moneyA);
                    }
                    y = -80;
                    totime = 0.2f;
                    Entity p;
                    if (Math.abs(moneyA) < 1000) {
                        p = PKEntityFactory.createNumbers(world, 61, 240, animTime, delayTime, moneyAStr, numberColor, 1, PKNumberComponent.Justification.CENTER, mySeat);
                    } else {
                        p = PKEntityFactory.createNumbers(world, 10, 240, animTime, delayTime, moneyAStr, numberColor, 1, PKNumberComponent.Justification.LEFT, mySeat);
                    }
                    PKPositionComponent pos = p.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(p, pos.x, pos.y, 0, y, delayTime, delayTime, totime, totime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(p, 1, -1, animTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                    p.addToWorld();
                }
                break;
        }
    }

    /**
     * Per-chi money and result icon. Chi index i shows from 5i + 1 to 5(i + 1) - 1, so chi 0 gets
     * 1-4 s, chi 1 gets 6-9 s and chi 2 gets 11-14 s. That lines up with the compare sounds at
     * 0.2, 5.2 and 10.2 and the chi counts at 0.7, 5.7 and 10.7.
     */
    private void showMoneyAndAnimationWhenFinish(int money, int seat, int index) {
        int localSeat;
        if (this.seat >= 0)
            localSeat = (seat - this.seat + 4) % 4;
        else if (oldSeat >= 0)
            localSeat = (seat - oldSeat + 4) % 4;
        else
            localSeat = seat;
        String textMoney = (money > 0) ? ("+" + String.valueOf(money)) : String.valueOf(money);
        String moneyTextAtlas = (money >= 0) ? "yellow_number" : "dark_number";
        // The viewer's own seat draws at the playing seat, with the number at x 51 centred, or at
        // x 10 left-justified once it reaches 1000. A watched slot 0 uses the preparing spot.
        if (localSeat == 0) {
            if (this.seat == seat) {
                if (money != 0) {
                    float posY = 0;
                    float delta = -80;

                    Entity entityMoney;
                    if (Math.abs(money) < 1000) { //So khong qua 1000
                        entityMoney = PKEntityFactory.createNumbers(world, 51, TalaConstants.PLAYING_SEAT_Y0 + 45 + 60.0f, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.CENTER, seat);
                    } else { //So lon hon 1000
                        entityMoney = PKEntityFactory.createNumbers(world, 10, TalaConstants.PLAYING_SEAT_Y0 + 45 + 60.0f, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.LEFT, seat);
                    }
                    PKPositionComponent position = entityMoney.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(entityMoney, position.x, position.y, 0, posY + delta, 5 * index + 1, 5 * index + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(entityMoney, 1, -1, 5 * (1 + index) - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                    entityMoney.addToWorld();
                }

                //animation win/lose
                float posX = 0;
                String atlasWinLose;
                if (money > 0) {
                    atlasWinLose = "mb_thang_small";
                    posX = -20;
                } else if (money == 0) {
                    atlasWinLose = "mb_hoa_small";
                    posX = -20;
                } else {
                    atlasWinLose = "mb_thua_small";
                    posX = -20;
                }

                // The own-seat icon sits at x -20, y 416, beside the playing-seat avatar.
                Entity entity = PKEntityFactory.createAnimation(world, posX, 416, atlasWinLose, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, 5 * (1 + index) - 1, 5 * index + 1, false, seat);
                // Grows from scale 0 to 1 over 1 s with an elastic ease when its window opens.
                PKEntityUtils.tweeningAnimation(entity, 0, 1, 5 * index + 1, 1, PKEasingComponent.Type.EaseOutElastic);
                entity.addToWorld();

            } else {
                if (money != 0) {
                    float posY = 0;
                    float delta = -80;
                    Entity entityMoney = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X0 + 72 + 10.0f + 40.0f, 497, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.LEFT, seat);
                    PKPositionComponent position = entityMoney.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(entityMoney, position.x, position.y, 0, posY + delta, 5 * index + 1, 5 * index + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(entityMoney, 1, -1, 5 * (1 + index) - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                    entityMoney.addToWorld();
                }

                //animation win/lose
                float posX = 0;
                String atlasWinLose;
                if (money > 0) {
                    atlasWinLose = "mb_thang_small";
                    posX = TalaConstants.PREPARING_SEAT_X0 - 40;
                } else if (money == 0) {
                    atlasWinLose = "mb_hoa_small";
                    posX = TalaConstants.PREPARING_SEAT_X0 - 40;
                } else {
                    atlasWinLose = "mb_thua_small";
                    posX = TalaConstants.PREPARING_SEAT_X0 - 40;
                }
                Entity entity = PKEntityFactory.createAnimation(world, posX, 406, atlasWinLose, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, 5 * (1 + index) - 1, 5 * index + 1, false, seat);
                PKEntityUtils.tweeningAnimation(entity, 0, 1, 5 * index + 1, 1, PKEasingComponent.Type.EaseOutElastic);
                entity.addToWorld();
            }
        } else if (localSeat == 1) {
            if (money != 0) {
                float posY = 0;
                float delta = -80;
                Entity entityMoney;
                if (Math.abs(money) < 1000) //So khong qua 1000
                    entityMoney = PKEntityFactory.createNumbers(world, 739, 240, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.CENTER, seat);
                else
                    entityMoney = PKEntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.RIGHT, seat);
                PKPositionComponent position = entityMoney.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(entityMoney, position.x, position.y, 0, posY + delta, 5 * index + 1, 5 * index + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(entityMoney, 1, -1, 5 * (1 + index) - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                entityMoney.addToWorld();
            }

            //animation win/lose
            float posX = 0;
            String atlasWinLose;
            if (money > 0) {
                atlasWinLose = "mb_thang_small";
                posX = 663;
            } else if (money == 0) {
                atlasWinLose = "mb_hoa_small";
                posX = 663;
            } else {
                atlasWinLose = "mb_thua_small";
                posX = 663;
            }
            Entity entity = PKEntityFactory.createAnimation(world, posX, 216, atlasWinLose, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, 5 * (1 + index) - 1, 5 * index + 1, false, seat);
            PKEntityUtils.tweeningAnimation(entity, 0, 1, 5 * index + 1, 1, PKEasingComponent.Type.EaseOutElastic);
            entity.addToWorld();
        } else if (localSeat == 2) {
            if (money != 0) {
                float posY = 0;
                float delta = -80;
                Entity entityMoney = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X2 + 72 + 10.0f + 40.0f, 112, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.LEFT, seat);
                PKPositionComponent position = entityMoney.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(entityMoney, position.x, position.y, 0, posY + delta, 5 * index + 1, 5 * index + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(entityMoney, 1, -1, 5 * (1 + index) - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                entityMoney.addToWorld();
            }
            //animation win/lose
            float posX = 0;
            String atlasWinLose;
            if (money > 0) {
                atlasWinLose = "mb_thang_small";
                posX = TalaConstants.PREPARING_SEAT_X2 - 40;
            } else if (money == 0) {
                atlasWinLose = "mb_hoa_small";
                posX = TalaConstants.PREPARING_SEAT_X2 - 40;
            } else {
                atlasWinLose = "mb_thua_small";
                posX = TalaConstants.PREPARING_SEAT_X2 - 40;
            }
            Entity entity = PKEntityFactory.createAnimation(world, posX, 21, atlasWinLose, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, 5 * (1 + index) - 1, 5 * index + 1, false, seat);
            PKEntityUtils.tweeningAnimation(entity, 0, 1, 5 * index + 1, 1, PKEasingComponent.Type.EaseOutElastic);
            entity.addToWorld();
        } else if (localSeat == 3) {
            if (money != 0) {
                float posY = 0;
                float delta = -80;
                Entity entityMoney;
                if (Math.abs(money) < 1000) { //So khong qua 1000
                    entityMoney = PKEntityFactory.createNumbers(world, 61, 240, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.CENTER, seat);
                } else { //So lon hon 1000
                    entityMoney = PKEntityFactory.createNumbers(world, 10, 240, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.LEFT, seat);
                }
                PKPositionComponent position = entityMoney.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(entityMoney, position.x, position.y, 0, posY + delta, 5 * index + 1, 5 * index + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(entityMoney, 1, -1, 5 * (1 + index) - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                entityMoney.addToWorld();
            }

            //animation win/lose
            float posX = 0;
            String atlasWinLose;
            if (money > 0) {
                atlasWinLose = "mb_thang_small";
                posX = -15;
            } else if (money == 0) {
                atlasWinLose = "mb_hoa_small";
                posX = -15;
            } else {
                atlasWinLose = "mb_thua_small";
                posX = -15;
            }
            Entity entity = PKEntityFactory.createAnimation(world, posX, 216, atlasWinLose, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, 5 * (1 + index) - 1.0f, 5 * index + 1, false, seat);
            PKEntityUtils.tweeningAnimation(entity, 0, 1, 5 * index + 1, 1, PKEasingComponent.Type.EaseOutElastic);
            entity.addToWorld();
        }
    }

	/**
	 * Each opponent card gets two entities. The first lives from index*5 to (index + 1)*5 - 0.6
	 * and rises from the seat to a centre row for the chi reveal; the second lives from 15 s to
	 * end in a compact three-row layout at the seat and is registered in cardByValue.
	 */
	private void showOppnentCards(List<Integer> cardOppnent, int seat, int index, int end) {
		int localSeat;
		if (this.seat >= 0) {
			localSeat = (seat - this.seat + 4) % 4;
		} else if (this.oldSeat >= 0) {
			localSeat = (seat - this.oldSeat + 4) % 4;
		} else {
			localSeat = seat;
		}

		// count is the card's column within this chi: x = 310 + 30 * count, or 340 for the
		// three-card chi so it sits one step in.
		int i, count = -1;
		for (i = 0; i < cardOppnent.size(); i++) {
			count++;
			if (localSeat == 0) {
				Entity cardOpponent = MBEntityFactory.createCard(world, TalaConstants.PREPARING_SEAT_X0,
						TalaConstants.PLAYING_SEAT_Y0, cardOppnent.get(i), false, (index + 1) * 5 - 0.6f, index * 5,
						0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponent.addToWorld();
				// Grows from scale 0.4 to 0.6 over 0.3 s when its window opens.
				MBEntityUtils.tweeningCard(cardOpponent, 0.4f, 0.20000002f, index * 5, 0.3f, Type.EaseOutCubic);
				MBPositionComponent position = cardOpponent.getComponent(MBPositionComponent.class);
				// All chi of a slot-0 opponent share the centre row at y 290; only x differs.
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							340 + 30 * count - position.x, 290 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							310 + 30 * count - position.x, 290 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				}

				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, MBConfig.INIT_POSITION_SHOW_ALLCARDX_0,
						385, cardOppnent.get(i), false, end, 15f, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 15f, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				// Compact rows at slot 0: y 300 for chi 0, 265 for chi 1, 230 for the three-card
				// chi (290 - index*35 + 10, or 220 + 10).
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 340 + 30 * count - pos.x,
							220 - pos.y + 10, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 310 + 30 * count - pos.x,
							290 - index * 35 - pos.y + 10, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				// Last write wins, so a value maps to its compact-layout entity.
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);

			} else if (localSeat == 1) {
				Entity cardOpponent = MBEntityFactory.createCard(world, TalaConstants.PLAYING_SEAT_X1, 195,
						cardOppnent.get(i), false, (index + 1) * 5 - 0.6f, index * 5, 0.4f, Group.BAI_NGUOI_CHOI,
						localSeat);
				cardOpponent.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponent, 0.4f, 0.20000002f, index * 5, 0.3f, Type.EaseOutCubic);
				MBPositionComponent position = cardOpponent.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							580 + 30 * count - position.x, 195 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							520 + 30 * count - position.x, 195 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				}

				// Compact rows at slot 1: y 230 for chi 0, 195 for chi 1, 160 for the three-card
				// chi, shifted one column left.
				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, 750, 195, cardOppnent.get(i), false, end,
						15f, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 15f, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 580 + 30 * count - 30 - pos.x,
							160 - pos.y, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 520 + 30 * count - pos.x,
							195 + (1 - index) * 35 - pos.y, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);

			} else if (localSeat == 2) {
				Entity cardOpponent = MBEntityFactory.createCard(world, TalaConstants.PREPARING_SEAT_X2, 0,
						cardOppnent.get(i), false, (index + 1) * 5 - 0.6f, index * 5, 0.4f, Group.BAI_NGUOI_CHOI,
						localSeat);
				cardOpponent.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponent, 0.4f, 0.20000002f, index * 5, 0.3f, Type.EaseOutCubic);
				MBPositionComponent position = cardOpponent.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							340 + 30 * count - position.x, 70 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							310 + 30 * count - position.x, 70 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				}

				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, MBConfig.INIT_POSITION_SHOW_ALLCARDX_2,
						0, cardOppnent.get(i), false, end, 15f, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 15f, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 340 + 30 * count - pos.x,
							140 - pos.y - 10, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 310 + 30 * count - pos.x,
							70 + index * 35 - pos.y - 10, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);
			} else {
				Entity cardOpponent = MBEntityFactory.createCard(world, 10, 195, cardOppnent.get(i), false,
						(index + 1) * 5 - 0.6f, index * 5, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponent.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponent, 0.4f, 0.20000002f, index * 5, 0.3f, Type.EaseOutCubic);
				MBPositionComponent position = cardOpponent.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							85 + 30 * count - position.x, 195 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponent, position.x, position.y,
							85 + 30 * count - position.x, 195 - position.y, index * 5, index * 5, 0.3f, 0.3f,
							Type.EaseOutCubic, Type.EaseOutCubic);
				}

				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, 10, 195, cardOppnent.get(i), false, end,
						15f, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 15f, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 85 + 30 * count + 30 - pos.x,
							160 - pos.y, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 85 + 30 * count - pos.x,
							195 + (1 - index) * 35 - pos.y, 15f, 15f, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);
			}
		}
	}

	private void showAllOppnentCards(List<Integer> cardOppnent, int seat, int index, int time) {
		int localSeat;
		if (this.seat >= 0) {
			localSeat = (seat - this.seat + 4) % 4;
		} else if (this.oldSeat >= 0) {
			localSeat = (seat - this.oldSeat + 4) % 4;
		} else {
			localSeat = seat;
		}

		int i, count = -1;
		// Compact layout only, from 0 to time, with no reveal stage; the targets match
		// showOppnentCards.
		for (i = 0; i < cardOppnent.size(); i++) {
			count++;
			if (localSeat == 0) {
				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, MBConfig.INIT_POSITION_SHOW_ALLCARDX_0,
						385, cardOppnent.get(i), false, time, 0, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 0, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 340 + 30 * count - pos.x,
							220 - pos.y + 10, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 310 + 30 * count - pos.x,
							290 - index * 35 - pos.y + 10, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);

			} else if (localSeat == 1) {
				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, 750, 195, cardOppnent.get(i), false,
						time, 0f, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 0, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 580 + 30 * count - 30 - pos.x,
							160 - pos.y, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 520 + 30 * count - pos.x,
							195 + (1 - index) * 35 - pos.y, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);

			} else if (localSeat == 2) {
				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, MBConfig.INIT_POSITION_SHOW_ALLCARDX_2,
						0, cardOppnent.get(i), false, time, 0, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 0, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 340 + 30 * count - pos.x,
							140 - pos.y - 10, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 310 + 30 * count - pos.x,
							70 + index * 35 - pos.y - 10, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);
			} else {
				Entity cardOpponentShowAll = MBEntityFactory.createCard(world, 10, 195, cardOppnent.get(i), false, time,
						0, 0.4f, Group.BAI_NGUOI_CHOI, localSeat);
				cardOpponentShowAll.addToWorld();
				MBEntityUtils.tweeningCard(cardOpponentShowAll, 0.4f, 0.20000002f, 0, 0.3f, Type.EaseOutCubic);
				MBPositionComponent pos = cardOpponentShowAll.getComponent(MBPositionComponent.class);
				if (index == 2) {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 85 + 30 * count + 30 - pos.x,
							160 - pos.y, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				} else {
					MBEntityUtils.tweeningPosition(cardOpponentShowAll, pos.x, pos.y, 85 + 30 * count - pos.x,
							195 + (1 - index) * 35 - pos.y, 0, 0, 0.3f, 0.3f, Type.EaseOutCubic, Type.EaseOutCubic);
				}
				cardByValue.put(cardOppnent.get(i), cardOpponentShowAll);
			}
		}
	}

	/**
	 * Reveal for the local hand. Each card of the chi is found in cardValues to get its slot i,
	 * then five timed copies are created. A lifted copy moves to the centre during the chi window,
	 * a copy flies back, a placeholder covers the slot until the window opens, a compact-layout
	 * copy runs from 15 s to end, and a slot copy fills the gap until 15 s.
	 */
	private void showCardInHand(List<Integer> cardInHand, int index, int end) {
		int count = 0;
		// Loops over slots so count follows slot order within the chi, not the server's order.
		for (int i = 0; i < cardValues.size(); i++) {
			for (int j = 0; j < cardInHand.size(); j++) {
				if (cardValues.get(i) == cardInHand.get(j)) {
					// Create card rise hand
					Entity tempcardOut = MBEntityFactory.createCard(world, positionXCards[i], 380, cardValues.get(i),
							false, index * 5 + 5 - 0.6f, index * 5, 0.7f, MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
					// Lifted copy: from 5*index to 5*index + 4.4, moving from (slot x, 380) down
					// 90 to the centre row. Example: chi 1, card in slot 6 with count 0 moves from
					// x 410 to 310 between 5 s and 9.4 s.
					tempcardOut.addToWorld();
					MBEntityUtils.tweeningCard(tempcardOut, 0.7f, -0.099999964f, index * 5, 0.3f,
							MBEasingComponent.Type.EaseOutCubic);
					if (index == 2) {
						MBEntityUtils.tweeningPosition(tempcardOut, positionXCards[i], 380, 340 + count * 30 - positionXCards[i], -90, index * 5,
								index * 5, 0.3f, 0.3f, MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);
					} else {
						MBEntityUtils.tweeningPosition(tempcardOut, positionXCards[i], 380, 310 + count * 30 - positionXCards[i], -90, index * 5,
								index * 5, 0.3f, 0.3f, MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);
					}

					// Create card out hand
					float posX;
					if (index == 2) {
						posX = 340 + count * 50;
					} else {
						posX = 310 + count * 50;
					}
					// Return copy, from 5*index + 4.4 to 5*index + 4.7: it starts at the centre
					// slot spaced 50 apart and moves back up 90 to the card's own slot.
					Entity tempcardIn = MBEntityFactory.createCard(world, posX, 290, cardValues.get(i), false,
							index * 5 + 5 - 0.3f, index * 5 + 5 - 0.6f, 0.8f, MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
					tempcardIn.addToWorld();
					MBEntityUtils.tweeningCard(tempcardIn, 0.6f, 0.099999964f, index * 5 + 5 - 0.6f, 0.3f,
							MBEasingComponent.Type.EaseOutCubic);

					if (index == 2) {
						MBEntityUtils.tweeningPosition(tempcardIn, 340 + count * 50, 290, positionXCards[i] - 340 - count * 50, 90,
								index * 5 + 5 - 0.6f, index * 5 + 5 - 0.6f, 0.3f, 0.3f, MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);
					} else {
						MBEntityUtils.tweeningPosition(tempcardIn, 310 + count * 50, 290, positionXCards[i] - 310 - count * 50, 90,
								index * 5 + 5 - 0.6f, index * 5 + 5 - 0.6f, 0.3f, 0.3f, MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);
					}

					// create stand card
					if (index != 0) {
						Entity cardstand = MBEntityFactory.createCard(world, positionXCards[i], 380, cardValues.get(i),
								false, index * 5, 0, 0.7f, MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
						cardstand.addToWorld();
					}

					// create cry hand card
					Entity cardAfter = MBEntityFactory.createCard(world, positionXCards[i], 380, cardValues.get(i), false,
							end, 15, 0.7f, MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
					// Compact copy from 15 s to end, laid out like the opponents' compact rows,
					// shrinking from 0.7 to 0.6.
					cardAfter.addToWorld();
					MBEntityUtils.tweeningCard(cardAfter, 0.7f, -0.099999964f, 15, 0.3f, MBEasingComponent.Type.EaseOutCubic);
					MBPositionComponent pos = cardAfter.getComponent(MBPositionComponent.class);
					if (index == 2) {
						MBEntityUtils.tweeningPosition(cardAfter, pos.x, pos.y, 340 + count * 30 - pos.x,
								10 + (220 - pos.y), 15, 15, 0.3f, 0.3f, MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);
					} else {
						MBEntityUtils.tweeningPosition(cardAfter, pos.x, pos.y, 310 + count * 30 - pos.x,
								10 + (290 - index * 35 - pos.y), 15, 15, 0.3f, 0.3f, MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);
					}

					// map the card value to its shown card
					cardByValue.put(cardValues.get(i), cardAfter);
					// The face-up entity from Done or Bao is deleted now that timed copies cover
					// this slot.
					if (cardsWhenSortDone[i] != null) {
						cardsWhenSortDone[i].deleteFromWorld();
						cardsWhenSortDone[i] = null;
					}

					// create card of mine hand
					Entity cardOfMine = MBEntityFactory.createCard(world, positionXCards[i], 380, cardValues.get(i), false,
							15, index * 5 + 5 - 0.3f, 0.7f, MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
					// Slot copy from 5*index + 4.7 to 15 s, covering the gap between the card's
					// return and the compact layout.
					cardOfMine.addToWorld();

					count++;

				}
			}
		}
	}

	/**
	 * Show text phai manh
	 * @param special special hand type code, -1 for binh lung
	 */
	private void showSetSpecialText(int seat, int special, int s, int e) {

		// Rotates the server seat, then draws the special hand label (codes 1-12) or the binh lung
		// label (-1) at that position from s to e.
		int localSeat;
		if (this.seat >= 0){
			localSeat = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0){
			localSeat = (seat - oldSeat + 4) % 4;
		} else {
			localSeat = seat;
		}

		if (localSeat == 0) {

			// The code-to-name table here matches the one in showSumaryMatch.
			if (special > 0) {
				float position = 178;
				String specialName = "";
				if (special == 2) {
					specialName = "mb_sanh_rong_small";
				} // rong
				else if (special == 1) {
					specialName = "mb_rongcuon_small";
				} // rong
				else if (special == 3) {
					specialName = "mb_1_sam_small";
				} // 1
				// sam
				else if (special == 4) {
					specialName = "mb_lucphebon_small";
				} // luc
				// phe

				else if (special == 6) {
					specialName = "mb_ba_sanh_small";
				} // ba
				// sanh

				else if (special == 5) {
					specialName = "mb_ba_thung_small";
				} // ba
				// thung

				else if (special == 7) {
					specialName = "mb_muoihai_do";
				} // muoihai Do

				else if (special == 8) {
					specialName = "mb_muoihai_den";
				} // muoihai Den

				else if (special == 9) {
					specialName = "mb_muoiba_do";
				} // muoiba Do

				else if (special == 10) {
					specialName = "mb_muoiba_den";
				} // muoiba Den
				else if (special == 11) {
					specialName = "mb_mot_xam";
				}
				else if (special == 12) {
					specialName = "mb_5doithong";
				}


				// Centred over the 72-wide avatar, shrinking from scale 8 to 1 over 0.5 s from s.
				Entity animationSpecial = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X0 + 36 - position / 2f, 406f, specialName, 1,
						PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s, e, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationSpecial.addToWorld();
			} else if (special == -1) {
				float position = 178;
				String specialName = "mb_binh_lung";
				// The -1 label ends 5 s earlier, at e - 5.
				Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X0 + 36 - position / 2f, 406f,
						specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s - 5, e - 5, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationLostAllBranch.addToWorld();
			}

		} // tao anhr phai manh
		else if (localSeat == 1) {
			if (special > 0) {
				float position = 178;

				String specialName = "";
				if (special == 2) {
					specialName = "mb_sanh_rong_small";
				} // rong
				else if (special == 1) {
					specialName = "mb_rongcuon_small";
				} // rong
				else if (special == 3) {
					specialName = "mb_1_sam_small";
				} // 1
				// sam
				else if (special == 4) {
					specialName = "mb_lucphebon_small";
				} // luc
				// phe

				else if (special == 6) {
					specialName = "mb_ba_sanh_small";
				} // ba
				// sanh

				else if (special == 5) {
					specialName = "mb_ba_thung_small";
				} // ba
				// thung

				else if (special == 7) {
					specialName = "mb_muoihai_do";
				} // muoihai Do

				else if (special == 8) {
					specialName = "mb_muoihai_den";
				} // muoihai Den

				else if (special == 9) {
					specialName = "mb_muoiba_do";
				} // muoiba Do

				else if (special == 10) {
					specialName = "mb_muoiba_den";
				} // muoiba Den
				else if (special == 11) {
					specialName = "mb_mot_xam";
				}
				else if (special == 12) {
					specialName = "mb_5doithong";
				}

				Entity animationSpecial = PKEntityFactory.createAnimation(world, 739f - position / 2f, 216f, specialName, 1,
						PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s, e, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationSpecial.addToWorld();

			} else if (special == -1) {
				float position = 178;
				String specialName = "mb_binh_lung";

				Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, 739f - position / 2f, 216f,
						specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s - 5, e - 5, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationLostAllBranch.addToWorld();
			}

		} // tao anhr phai manh
		else if (localSeat == 2) {
			if (special > 0) {
				float position = 178;

				String specialName = "";
				if (special == 2) {
					specialName = "mb_sanh_rong_small";
				} // rong
				else if (special == 1) {
					specialName = "mb_rongcuon_small";
				} // rong
				else if (special == 3) {
					specialName = "mb_1_sam_small";
				} // 1
				// sam
				else if (special == 4) {
					specialName = "mb_lucphebon_small";
				} // luc
				// phe

				else if (special == 6) {
					specialName = "mb_ba_sanh_small";
				} // ba
				// sanh

				else if (special == 5) {
					specialName = "mb_ba_thung_small";
				} // ba
				// thung

				else if (special == 7) {
					specialName = "mb_muoihai_do";
				} // muoihai Do

				else if (special == 8) {
					specialName = "mb_muoihai_den";
				} // muoihai Den

				else if (special == 9) {
					specialName = "mb_muoiba_do";
				} // muoiba Do

				else if (special == 10) {
					specialName = "mb_muoiba_den";
				} // muoiba Den
				else if (special == 11) {
					specialName = "mb_mot_xam";
				}
				else if (special == 12) {
					specialName = "mb_5doithong";
				}

				Entity animationSpecial = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X2 + 36 - position / 2f, 21f, specialName, 1,
						PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s, e, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationSpecial.addToWorld();

			} else if (special == -1) {
				float position = 178;
				String specialName = "mb_binh_lung";

				Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X2 + 36 - position / 2f, 21f,
						specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s - 5, e - 5, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationLostAllBranch.addToWorld();
			}

		} // tao anhr phai manh
		else if (localSeat == 3) {
			if (special > 0) {
				float position = 178;

				String specialName = "";
				if (special == 2) {
					specialName = "mb_sanh_rong_small";
				} // rong
				else if (special == 1) {
					specialName = "mb_rongcuon_small";
				} // rong
				else if (special == 3) {
					specialName = "mb_1_sam_small";
				} // 1
				// sam
				else if (special == 4) {
					specialName = "mb_lucphebon_small";
				} // luc
				// phe

				else if (special == 6) {
					specialName = "mb_ba_sanh_small";
				} // ba
				// sanh

				else if (special == 5) {
					specialName = "mb_ba_thung_small";
				} // ba
				// thung

				else if (special == 7) {
					specialName = "mb_muoihai_do";
				} // muoihai Do

				else if (special == 8) {
					specialName = "mb_muoihai_den";
				} // muoihai Den

				else if (special == 9) {
					specialName = "mb_muoiba_do";
				} // muoiba Do

				else if (special == 10) {
					specialName = "mb_muoiba_den";
				} // muoiba Den
				else if (special == 11) {
					specialName = "mb_mot_xam";
				}
				else if (special == 12) {
					specialName = "mb_5doithong";
				}

				Entity animationSpecial = PKEntityFactory.createAnimation(world, 61f - position / 2f, 216f,
						specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s, e, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationSpecial.addToWorld();

			} else if (special == -1) {
				float position = 178;
				String specialName = "mb_binh_lung";

				Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, 61f - position / 2f, 216f,
						specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, e - s - 5, e - 5, s, false, seat);

				PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
				animationLostAllBranch.addToWorld();
			}

		} // tao anhr phai manh
	}

	/*
	 * show all cards in hand
	 */
	private void showAllCardInHand(List<Integer> cardInHand, int index, int time) {
		// Like showCardInHand's compact copy only: each matched card appears at once and moves to
		// the compact layout, which runs from 0 to time.
		int count = 0;
		for (int i = 0; i < cardValues.size(); i++) {
			for (int j = 0; j < cardInHand.size(); j++) {
				// The slot is found by value in cardValues, so count follows slot order.
				if (cardValues.get(i) == cardInHand.get(j)) {
					// create cry hand card
					Entity cardAfter = MBEntityFactory.createCard(world, positionXCards[i], 380, cardValues.get(i), false, time, 0, 0.7f,
							MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
					cardAfter.addToWorld();
					// Shrinks from 0.7 to 0.6 over 0.3 s from time 0.
					MBEntityUtils.tweeningCard(cardAfter, 0.7f, -0.099999964f, 0, 0.3f, MBEasingComponent.Type.EaseOutCubic);
					MBPositionComponent pos = cardAfter.getComponent(MBPositionComponent.class);
					if (index == 2) {
						MBEntityUtils.tweeningPosition(cardAfter, pos.x, pos.y, 340 + count * 30 - pos.x, 220 - pos.y + 10, 0, 0, 0.3f,
								0.3f, MBEasingComponent.Type.EaseOutCubic, MBEasingComponent.Type.EaseOutCubic);
					} else {
						MBEntityUtils.tweeningPosition(cardAfter, pos.x, pos.y, 310 + count * 30 - pos.x, 290 - index * 35 - pos.y + 10, 0, 0,
								0.3f, 0.3f, MBEasingComponent.Type.EaseOutCubic, MBEasingComponent.Type.EaseOutCubic);
					}

					// map the card value to its shown card
					cardByValue.put(cardValues.get(i), cardAfter);

					// The face-up entity for this slot is replaced by the new copy.
					if (cardsWhenSortDone[i] != null) {
						cardsWhenSortDone[i].deleteFromWorld();
						cardsWhenSortDone[i] = null;
					}
					count++;
				}
			}
		}
	}

	/**
	 * Removes every entity in the cards_6h group and any touchable sorting cards still alive.
	 */
	private void deleteCardInHand() {
		Array<Entity> cards6h = world.getManager(GroupManager.class).getEntities("cards_6h");
		for (Entity card : cards6h) {
			card.deleteFromWorld();
		}
		for (int i = 0; i < 13; i++) {
			if (cardsWhenSortTime[i] != null) {

				cardsWhenSortTime[i].deleteFromWorld();
				cardsWhenSortTime[i] = null;
			}

		}

	}

	/**
	 * Moves only a slot-0 user back to the preparing row at y 385: the client's own seat to
	 * PREPARING_SEAT_X0, a watched seat to PREPARING_SEAT_X0_VIEW. Each tween lasts 0.5 s.
	 */
	private void movePlayerToPreparingSeat(final int seat) {
		int indexPos;
		if (this.seat >= 0) {
			indexPos = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			indexPos = (seat - oldSeat + 4) % 4;
		} else {
			indexPos = seat;
		}
		if (users[seat] != null) {
			PositionComponent p = users[seat]
					.getComponent(PositionComponent.class);
			if (indexPos == 0) {
				if (this.seat == seat) {
					EntityUtils
							.tweeningPosition(
									users[seat],
									p.x,
									p.y,
									TalaConstants.PREPARING_SEAT_X0 - p.x,
									385 - p.y,
									0f,
									0f,
									0.5f,
									0.5f,
									EasingComponent.Type.EaseOutCubic,
									EasingComponent.Type.EaseOutCubic);
				} else {
					EntityUtils
							.tweeningPosition(
									users[seat],
									p.x,
									p.y,
									TalaConstants.PREPARING_SEAT_X0_VIEW - p.x,
									385 - p.y,
									0f,
									0f,
									0.5f,
									0.5f,
									EasingComponent.Type.EaseOutCubic,
									EasingComponent.Type.EaseOutCubic);
				}

			}
		}
	}

	/**
	 * Moves a user to its preparing spot: slot 1 (703, 195), slot 2 (PREPARING_SEAT_X2, 0), slot 3
	 * (25, 195). users[seat] must be non-null; both callers check that.
	 */
	private void movePlayerToPreparingSeatOther(final int seat) {
		int indexPos;
		if (this.seat >= 0) {
			indexPos = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			indexPos = (seat - oldSeat + 4) % 4;
		} else {
			indexPos = seat;
		}
		PositionComponent p = users[seat]
				.getComponent(PositionComponent.class);
		if (indexPos == 1) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y,
					703 - p.x, 195 - p.y, 0f, 0f, 0.5f, 0.5f,
					EasingComponent.Type.EaseOutCubic,
					EasingComponent.Type.EaseOutCubic);
		} else if (indexPos == 2) {
			EntityUtils
					.tweeningPosition(
							users[seat],
							p.x,
							p.y,
							TalaConstants.PREPARING_SEAT_X2 - p.x,
							0 - p.y,
							0f,
							0f,
							0.5f,
							0.5f,
							EasingComponent.Type.EaseOutCubic,
							EasingComponent.Type.EaseOutCubic);
		} else if (indexPos == 3) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y,
					25 - p.x, 195 - p.y, 0f, 0f, 0.5f, 0.5f,
					EasingComponent.Type.EaseOutCubic,
					EasingComponent.Type.EaseOutCubic);
		} else if (indexPos == 0) {
			// The client's own avatar is only nudged 55 in y over 0.1 s here;
			// _updateMoveSeatToPreparePlay later moves it fully home. A watched slot 0 goes home
			// only while this client has no seat.
			if (this.seat == seat) {
				// own seat: shift upward by a fixed offset
				EntityUtils
						.tweeningPosition(
								users[seat],
								p.x,
								p.y,
								0,
								55,
								0f,
								0f,
								0.1f,
								0.1f,
								EasingComponent.Type.EaseOutCubic,
								EasingComponent.Type.EaseOutCubic);
			} else if (this.seat < 0) {
				EntityUtils
						.tweeningPosition(
								users[seat],
								p.x,
								p.y,
								TalaConstants.PREPARING_SEAT_X0 - p.x,
								385 - p.y,
								0f,
								0f,
								0.5f,
								0.5f,
								EasingComponent.Type.EaseOutCubic,
								EasingComponent.Type.EaseOutCubic);
			}

		}
	}

	/**
	 * Deals from a pile at (357, 164). The client's own slot gets 13 touchable cards plus 13
	 * value-52 cards flying to the sorting slots 0.05 s apart. Every other seated slot gets six
	 * value-52 cards, 0.08 s apart, flying to its pile spot.
	 */
	private void dealCards(final List<Integer> cardsList) {
		for (int userID = 0; userID < users.length; userID++) {
			if (users[userID] != null) {
				int indexPos;
				if (seat >= 0) {
					indexPos = (userID - seat + 4) % 4;
				} else if (oldSeat >= 0) {
					indexPos = (userID - oldSeat + 4) % 4;
				} else {
					indexPos = userID;
				}
				// Slot 0 holds the real hand only when it is the client's own seat; a watched slot
				// 0 gets a pile like any opponent.
				if (indexPos == 0) {
					if (seat == userID) {
						for (int i = 0; i < cardsList.size(); i++) {

							// Touchable cards start at scale 0.6 and grow to 0.9 over 0.1 s as
							// they reach their slot.
							cardsWhenSortTime[i] = MBEntityFactory
									.createCardTouchable(
											world,
											357,
											164,
											cardsList.get(i),
											-1,
											0,
											0.6f,
											MBCardInfoComponent.Group.BAI_NGUOI_CHOI);
							// Value-52 card over each real card; it expires at 0.1 + 0.05i, and z
							// 5000 draws it on top until then.
							Entity card = MBEntityFactory.createCard(world,
									357,
									164, 52, false,
									0.1f + 0.05f * i,
									0, 0.6f,
									MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
							MBPositionComponent p = cardsWhenSortTime[i]
									.getComponent(MBPositionComponent.class);
							MBPositionComponent pcard = card
									.getComponent(MBPositionComponent.class);
							MBCardInfoComponent com = cardsWhenSortTime[i]
									.getComponent(MBCardInfoComponent.class);
							MBCardInfoComponent comcard = card
									.getComponent(MBCardInfoComponent.class);
							pcard.z = 5000;
							MBEntityUtils
									.tweeningPosition(
											cardsWhenSortTime[i],
											p.x,
											p.y,
											positionXCardsWhenSort[i] - p.x,
											positionYCards[i] - p.y,
											0.05f * i,
											0.05f * i,
											0.1f,
											0.1f,
											MBEasingComponent.Type.EaseOutCubic,
											MBEasingComponent.Type.EaseOutCubic);
							MBEntityUtils
									.tweeningCard(
											cardsWhenSortTime[i],
											com.scale,
											0.9f - com.scale,
											0.05f * i,
											0.1f,
											MBEasingComponent.Type.Linear);

							MBEntityUtils
									.tweeningPosition(
											card,
											pcard.x,
											pcard.y,
											positionXCardsWhenSort[i]
													- pcard.x,
											positionYCards[i] - pcard.y,
											0.05f * i,
											0.05f * i,
											0.1f,
											0.1f,
											MBEasingComponent.Type.EaseOutCubic,
											MBEasingComponent.Type.EaseOutCubic);
							MBEntityUtils
									.tweeningCard(
											card,
											comcard.scale,
											0.9f - comcard.scale,
											0.05f * i,
											0.1f,
											MBEasingComponent.Type.Linear);
							cardsWhenSortTime[i].addToWorld();
							card.addToWorld();
						}
					} else {
						// Only the first card (i == 0) has no expiry and stays as the seat's pile;
						// the other five expire 0.1 + 0.08i s in.
						for (int i = 0; i < 6; i++) {
							float expired;
							if (i == 0) {
								expired = -1;
							} else {
								expired = 0.1f + 0.08f * i;
							}
							Entity tempCard = MBEntityFactory.createDealCard(
									world, 357,
									164, 52, expired, 0,
									0.6f,
									MBDealCardComponent.Group.BAI_TREN_BAN, 0);

							MBPositionComponent p = tempCard
									.getComponent(MBPositionComponent.class);
							MBEntityUtils
									.tweeningPosition(
											tempCard,
											p.x,
											p.y,
											360
													- p.x,
											385 - p.y,
											(i) * 0.08f,
											(i) * 0.08f,
											0.1f,
											0.1f,
											MBEasingComponent.Type.EaseOutCubic,
											MBEasingComponent.Type.EaseOutCubic);

							tempCard.addToWorld();
							// the card without expiry stays on the table as the seat's pile
							if (expired < 0) {
								// Indexed by slot, so deletePlayer and reseating clear it by slot
								// as well.
								tempCards[indexPos] = tempCard;
							}
						}

					}
				} else if (indexPos == 1) {
					for (int i = 0; i < 6; i++) {
						float expired;
						if (i == 0) {
							expired = -1;
						} else {
							expired = 0.1f + 0.08f * i;
						}
						Entity tempCard = MBEntityFactory.createDealCard(world,
								357,
								164, 52, expired, 0,
								0.6f,
								MBDealCardComponent.Group.BAI_TREN_BAN, 0);

						MBPositionComponent p = tempCard
								.getComponent(MBPositionComponent.class);
						MBEntityUtils.tweeningPosition(tempCard, p.x, p.y,
								650 - p.x, 195
										- p.y, (i) * 0.08f, (i) * 0.08f, 0.1f,
								0.1f,
								MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);

						tempCard.addToWorld();
						if (expired < 0) {
							tempCards[indexPos] = tempCard;
						}
					}
				} else if (indexPos == 2) {
					for (int i = 0; i < 6; i++) {
						float expired;
						if (i == 0) {
							expired = -1;
						} else {
							expired = 0.1f + 0.08f * i;
						}
						Entity tempCard = MBEntityFactory.createDealCard(world,
								357,
								164, 52, expired, 0,
								0.6f,
								MBDealCardComponent.Group.BAI_TREN_BAN, 0);

						MBPositionComponent p = tempCard
								.getComponent(MBPositionComponent.class);
						MBEntityUtils
								.tweeningPosition(
										tempCard,
										p.x,
										p.y,
										360 - p.x,
										0 - p.y,
										(i) * 0.08f,
										(i) * 0.08f,
										0.1f,
										0.1f,
										MBEasingComponent.Type.EaseOutCubic,
										MBEasingComponent.Type.EaseOutCubic);

						tempCard.addToWorld();
						if (expired < 0) {
							tempCards[indexPos] = tempCard;
						}
					}
				} else if (indexPos == 3) {
					for (int i = 0; i < 6; i++) {
						float expired;
						if (i == 0) {
							expired = -1;
						} else {
							expired = 0.1f + 0.08f * i;
						}
						Entity tempCard = MBEntityFactory.createDealCard(world,
								357,
								164, 52, expired, 0,
								0.6f,
								MBDealCardComponent.Group.BAI_TREN_BAN, 0);

						MBPositionComponent p = tempCard
								.getComponent(MBPositionComponent.class);
						MBEntityUtils.tweeningPosition(tempCard, p.x, p.y, 75
								- p.x, 195 - p.y, (i) * 0.08f, (i) * 0.08f,
								0.1f, 0.1f,
								MBEasingComponent.Type.EaseOutCubic,
								MBEasingComponent.Type.EaseOutCubic);

						tempCard.addToWorld();
						if (expired < 0) {
							tempCards[indexPos] = tempCard;
						}
					}
				}
			}
		}

	}

	/**
	 * Tweens a user to its playing spot over 0.5 s: own seat (10, PLAYING_SEAT_Y0), watched slot 0
	 * (430, 385), slot 1 (PLAYING_SEAT_X1, 195), slot 2 (430, 0), slot 3 (10, 195). users[seat]
	 * must be non-null.
	 */
	private void movePlayerToPlayingSeat(final int seat) {
		int indexPos;
		if (this.seat >= 0) {
			indexPos = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			indexPos = (seat - oldSeat + 4) % 4;
		} else {
			indexPos = seat;
		}
		PositionComponent p = users[seat]
				.getComponent(PositionComponent.class);
		if (indexPos == 0) {
			if (this.seat == seat) {
				EntityUtils
						.tweeningPosition(
								users[seat],
								p.x,
								p.y,
								10 - p.x,
								TalaConstants.PLAYING_SEAT_Y0 - p.y,
								0f,
								0f,
								0.5f,
								0.5f,
								EasingComponent.Type.EaseOutCubic,
								EasingComponent.Type.EaseOutCubic);
			} else {
				EntityUtils
						.tweeningPosition(
								users[seat],
								p.x,
								p.y,
								430 - p.x,
								385 - p.y,
								0f,
								0f,
								0.5f,
								0.5f,
								EasingComponent.Type.EaseOutCubic,
								EasingComponent.Type.EaseOutCubic);
			}

		} else if (indexPos == 1) {
			EntityUtils
					.tweeningPosition(
							users[seat],
							p.x,
							p.y,
							TalaConstants.PLAYING_SEAT_X1 - p.x,
							195 - p.y,
							0f,
							0f,
							0.5f,
							0.5f,
							EasingComponent.Type.EaseOutCubic,
							EasingComponent.Type.EaseOutCubic);
		} else if (indexPos == 2) {
			EntityUtils
					.tweeningPosition(
							users[seat],
							p.x,
							p.y,
							430 - p.x,
							0 - p.y,
							0f,
							0f,
							0.5f,
							0.5f,
							EasingComponent.Type.EaseOutCubic,
							EasingComponent.Type.EaseOutCubic);
		} else if (indexPos == 3) {
			EntityUtils
					.tweeningPosition(
							users[seat],
							p.x,
							p.y,
							10 - p.x,
							195 - p.y,
							0f,
							0f,
							0.5f,
							0.5f,
							EasingComponent.Type.EaseOutCubic,
							EasingComponent.Type.EaseOutCubic);
		}
	}

	/**
	 * Applies the per-seat move to every occupied server seat.
	 */
	private void movePlayerToPlayingSeat() {
		for (int userID = 0; userID < users.length; userID++) {
			if (users[userID] != null) {
				movePlayerToPlayingSeat(userID);
			}
		}
	}

	private void movePlayerToPreparingSeatOther() {
		for (int userID = 0; userID < users.length; userID++) {
			if (users[userID] != null) {
				movePlayerToPreparingSeatOther(userID);
			}
		}
	}

	private void movePlayerToPreparingSeat() {
		for (int userID = 0; userID < users.length; userID++) {
			if (users[userID] != null) {
				movePlayerToPreparingSeat(userID);
			}
		}
	}

	/**
	 * Rebuilds the layout around seat. It deletes all piles and chairs, then snaps each user to
	 * its preparing spot, or to its playing spot when a match is running and the user is PLAYING,
	 * with its ready label beside it. Empty slots get a new chair. Callers set seat to a
	 * non-negative value first.
	 */
	private void reseating() {
		int indexPos;
		for (int userID = 0; userID < 4; userID++) {
			if (tempCards[userID] != null) {
				tempCards[userID].deleteFromWorld();
				tempCards[userID] = null;
			}
			if (seats[userID] != null) {
				seats[userID].deleteFromWorld();
				seats[userID] = null;
			}
		}
		for (int userID = 0; userID < users.length; userID++) {
			PositionComponent p;
			if (users[userID] != null) {

				p = users[userID]
						.getComponent(PositionComponent.class);
				UserComponent u = users[userID]
						.getComponent(UserComponent.class);
				// Uses seat directly, with no oldSeat fallback.
				indexPos = (userID - seat + 4) % 4;
				if (indexPos == 0) {
					p.x = TalaConstants.PREPARING_SEAT_X0;
					p.y = 385;
					readyLabels[userID].setPosition(
							p.x + (72 - readyLabels[userID].getWidth()) / 2,
							p.y - readyLabels[userID].getHeight() - 5);
				} else if (indexPos == 1) {
					p.x = 703;
					p.y = 195;
					if (playing && u.state == UserComponent.State.PLAYING) {
						p.x = TalaConstants.PLAYING_SEAT_X1;
						p.y = 195;
					}
					readyLabels[userID].setPosition(
							p.x + (72 - readyLabels[userID].getWidth()) / 2,
							p.y - readyLabels[userID].getHeight() - 5);

				} else if (indexPos == 2) {
					p.x = TalaConstants.PREPARING_SEAT_X2;
					p.y = 0;
					if (playing && u.state == UserComponent.State.PLAYING) {
						p.x = 430;
						p.y = 0;
					}
					// The ready label at slot 2 goes 95 above the avatar's y; the other slots
					// place it below.
					readyLabels[userID].setPosition(
							p.x + (72 - readyLabels[userID].getWidth()) / 2, p.y + 90 + 5);

				} else if (indexPos == 3) {
					p.x = 25;
					p.y = 195;
					if (playing && u.state == UserComponent.State.PLAYING) {
						p.x = 10;
						p.y = 195;
					}
					readyLabels[userID].setPosition(
							p.x + (72 - readyLabels[userID].getWidth()) / 2,
							p.y - readyLabels[userID].getHeight() - 5);

				}
			} else {
				indexPos = (userID - seat + 4) % 4;
				if (indexPos == 0 && seats[0] == null) {
					seats[0] = EntityFactory.createSprite(world, 370, 400,
							"ghe", SpriteComponent.Layer.ACTORS_1, 0);
					seats[0].addToWorld();
					// A picker reappears with a chair only when the client has neither a seat nor
					// a waiting seat.
					if (seat < 0 && waitingSeat < 0) {
						seat6h.setVisible(true);
					}
				} else if (indexPos == 1 && seats[1] == null) {
					seats[1] = EntityFactory.createSprite(world, 700, 215,
							"ghe", SpriteComponent.Layer.ACTORS_1, -90);
					seats[1].addToWorld();
					if (seat < 0 && waitingSeat < 0) {
						seat3h.setVisible(true);
					}
				} else if (indexPos == 2 && seats[2] == null) {
					seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe",
							SpriteComponent.Layer.ACTORS_1, 180);
					seats[2].addToWorld();
					if (seat < 0 && waitingSeat < 0) {
						seat12h.setVisible(true);
					}
				} else if (indexPos == 3 && seats[3] == null) {
					seats[3] = EntityFactory.createSprite(world, 28, 215,
							"ghe", SpriteComponent.Layer.ACTORS_1, 90);
					seats[3].addToWorld();
					if (seat < 0 && waitingSeat < 0) {
						seat9h.setVisible(true);
					}
				}
			}
		}

	}

	/**
	 * Leaves the seat locally. During a match, the own hand, hints and pending chi counts are
	 * cleared first. Then pickers return for every free chair, the seat fields reset, and all
	 * sorting and owner controls are switched off.
	 */
	private void standUp(int seat) {
		if (this.seat == seat && playing) {
			layerSortTimeBoard.clearActions();
			if (layerSortTimeBoard.getColor().a != 0) {
				layerSortTimeBoard.addAction(Actions.alpha(0, 0.5f,
						Interpolation.fade));
			}
			deleteCardInHand();
			hint6h.setVisible(false);
			hintChi1.setVisible(false);
			hintChi2.setVisible(false);
			hintChi3.setVisible(false);
			hintBinhlung.setVisible(false);
			isShowHintOfMine = false;
			isSendRequestShowCard = false;
			isShowHint = false;
			tableChi12h.clearActions();
			tableChi9h.clearActions();
			tableChi6h.clearActions();
			tableChi3h.clearActions();

			tableChi6h.getColor().a = 0;
			tableChi9h.getColor().a = 0;
			tableChi12h.getColor().a = 0;
			tableChi3h.getColor().a = 0;

			delayChi1 = -1;
			delayChi2 = -1;
			delayChi3 = -1;
			delayChiA = -1;
			delaySumary = -1;
		}
		// seats is indexed by slot, so each non-null chair re-enables its slot's picker.
		for (int i = 0; i < seats.length; i++) {
			if (i == 0 && seats[0] != null) {
				seat6h.setVisible(true);
			} else if (i == 1 && seats[1] != null) {
				seat3h.setVisible(true);
			} else if (i == 2 && seats[2] != null) {
				seat12h.setVisible(true);
			} else if (i == 3 && seats[3] != null) {
				seat9h.setVisible(true);
			}
		}
		// The parameter, not the field, becomes oldSeat, so the table keeps the same rotation
		// after standing. A waiting seat is not kept.
		if (waitingSeat < 0) {
			oldSeat = seat;
		}
		this.seat = -1;
		waitingSeat = -1;
		dangxemLabel.setVisible(true);
		waitingImage.setVisible(false);
		startButton.setVisible(false);
		bgButtonSortAgain.setVisible(false);
		bgButtonControl.setVisible(false);

		rectangeTable.setVisible(false);

		turnOffButton(buttonSortAgain);
		turnOffButton(buttonSortDone);
		turnOffButton(buttonDoichi);
		turnOffButton(buttonSortAuto);
		turnOffButton(buttonBao);
		turnOffButton(standupButton);

		showInviteButton(false);
		showLockButton(false);

		// Idle with at most one user left: the pre-match countdown and banner stop.
		if (!playing) {
			int numberRemain = 0;
			for (int i = 0; i < users.length; i++) {
				if (users[i] != null) {
					numberRemain++;
				}
			}
			if (numberRemain <= 1) {
				clock.stop();
				beginImage.setVisible(false);
			}
		}
	}

    @Override
    protected void onPause() {

    }
    /**
     * Replaces any existing entity for the server seat with a new user at the rotated slot's
     * preparing spot, removes that slot's chair, and hides its picker. Without a seat or oldSeat,
     * the server seat is used as the slot.
     */
    private void createNewPlayer(String nameStr, String userIdS32, String avataStr, long silver, int thisSeat, int state, boolean isMaster) {
        // Example: thisSeat 0 with seat 2 gives (0 - 2 + 4) % 4 = 2, the preparing spot at
        // PREPARING_SEAT_X2.
        int newSeat = thisSeat;
        if (seat >= 0) {
            newSeat = (thisSeat - seat + 4) % 4;
        } else if (oldSeat >= 0) {
            newSeat = (thisSeat - oldSeat + 4) % 4;
        }
        if (newSeat == 0) {
            if (users[thisSeat] != null) {
                users[thisSeat].deleteFromWorld();
                users[thisSeat] = null;
            }
            users[thisSeat] = EntityFactory.createUser(world, TalaConstants.PREPARING_SEAT_X0, 385.0F, nameStr, userIdS32, silver, state, isMaster, avataStr);
            users[thisSeat].addToWorld();

            if (seats[0] != null) {
                seats[0].deleteFromWorld();
                seats[0] = null;
            }
            seat6h.setVisible(false);
        } else if (newSeat == 1) {
            if (users[thisSeat] != null) {
                users[thisSeat].deleteFromWorld();
                users[thisSeat] = null;
            }
            users[thisSeat] = EntityFactory.createUser(world, 703.0F, 195.0F, nameStr, userIdS32, silver, state, isMaster, avataStr);
            users[thisSeat].addToWorld();

            if (seats[1] != null) {
                seats[1].deleteFromWorld();
                seats[1] = null;
            }
            seat3h.setVisible(false);
        } else if (newSeat == 2) {
            if (users[thisSeat] != null) {
                users[thisSeat].deleteFromWorld();
                users[thisSeat] = null;
            }

            users[thisSeat] = EntityFactory.createUser(world, TalaConstants.PREPARING_SEAT_X2, 0.0F, nameStr, userIdS32, silver, state, isMaster, avataStr);
            users[thisSeat].addToWorld();

            if (seats[2] != null) {
                seats[2].deleteFromWorld();
                seats[2] = null;
            }
            seat12h.setVisible(false);
        } else if (newSeat == 3) {
            if (users[thisSeat] != null) {
                users[thisSeat].deleteFromWorld();
                users[thisSeat] = null;
            }

            users[thisSeat] = EntityFactory.createUser(world, 25.0F, 195.0F, nameStr, userIdS32, silver, state, isMaster, avataStr);
            users[thisSeat].addToWorld();

            if (seats[3] != null) {
                seats[3].deleteFromWorld();
                seats[3] = null;
            }
            seat9h.setVisible(false);
        }
    }
    /**
     * Removes a player's entity, the animations of that seat, and the slot's pile, then restores
     * the slot's empty chair, its picker if the viewer is unseated, and hides the slot's hint.
     */
    private void deletePlayer(int thisSeat) {
        int newSeat = thisSeat;
        if (seat >= 0) {
            newSeat = (thisSeat - seat + 4) % 4;
        } else if (oldSeat >= 0) {
            newSeat = (thisSeat - oldSeat + 4) % 4;
        }

        // The animation group is picked by the server seat number: 0 animation_6h, 1 animation_3h,
        // 2 animation_12h, otherwise animation_9h.
        if(thisSeat == 0){
            Array<Entity> anims = world.getManager(GroupManager.class).getEntities("animation_6h");
            for (Entity entity : anims) {
                entity.deleteFromWorld();
            }
        }else if( thisSeat == 1){
            Array<Entity> anims = world.getManager(GroupManager.class).getEntities("animation_3h");
            for (Entity entity : anims) {
                entity.deleteFromWorld();
            }
        }else if( thisSeat == 2){
            Array<Entity> anims = world.getManager(GroupManager.class).getEntities("animation_12h");
            for (Entity entity : anims) {
                entity.deleteFromWorld();
            }
        }else {
            Array<Entity> anims = world.getManager(GroupManager.class).getEntities("animation_9h");
            for (Entity entity : anims) {
                entity.deleteFromWorld();
            }
        }

        if (users[thisSeat] != null) {
            users[thisSeat].deleteFromWorld();
            users[thisSeat] = null;
        }

        // tempCards, chairs and hints are indexed by slot, so newSeat is used from here on.
        if (tempCards[newSeat] != null) {
            tempCards[newSeat].deleteFromWorld();
            tempCards[newSeat] = null;
        }

        if (newSeat == 0 && seats[0] == null) {
            seats[0] = EntityFactory.createSprite(world, 370.0F, 400.0F, "ghe",
                    SpriteComponent.Layer.ACTORS_1, 0);
            seats[0].addToWorld();
            if (this.seat < 0 && waitingSeat < 0) {
                seat6h.setVisible(true);
            }
        } else if (newSeat == 1 && seats[1] == null) {
            seats[1] = EntityFactory.createSprite(world, 700.0F, 215.0F,
                    "ghe",
                    SpriteComponent.Layer.ACTORS_1, -90);
            seats[1].addToWorld();
            if (this.seat < 0 && waitingSeat < 0) {
                seat3h.setVisible(true);
            }
        } else if (newSeat == 2 && seats[2] == null) {

            seats[2] = EntityFactory.createSprite(world, 370.0F, 8.0F,
                    "ghe",
                    SpriteComponent.Layer.ACTORS_1, 180);
            seats[2].addToWorld();
            if (this.seat < 0 && waitingSeat < 0) {
                seat12h.setVisible(true);
            }
        } else if (newSeat == 3 && seats[3] == null) {
            seats[3] = EntityFactory.createSprite(world, 28.0F, 215.0F,
                    "ghe",
                    SpriteComponent.Layer.ACTORS_1, 90);
            seats[3].addToWorld();
            if (this.seat < 0 && waitingSeat < 0) {
                seat9h.setVisible(true);
            }
        }

        if (newSeat == 0) {
            hint6h.setVisible(false);
        } else if (newSeat == 1) {
            hint3h.setVisible(false);
        } else if (newSeat == 2) {
            hint12h.setVisible(false);
        } else if (newSeat == 3) {
            hint9h.setVisible(false);
        }
    }

    /**
     * Sends the current arrangement with game.show_cards. For isBao 1, the cards are first
     * re-arranged so the special hand comes out as the client detects it. is_bao is 0 for Done, 1
     * for Bao and 2 when time runs out.
     */
    private void sendRequestShowCards(int isBao) {
        List<Integer> tempListCards = cardHandleSystem.getListCards();
        List<Integer> response;
        if(isBao == 1){
            List<Integer> cards1 = new ArrayList<>();
            List<Integer> cards2 = new ArrayList<>();
            List<Integer> cards3 = new ArrayList<>();

            for(int i=0; i<5;i++){
                cards1.add(tempListCards.get(i));
            }
            for(int i=5; i<10; i++){
                cards2.add(tempListCards.get(i));
            }
            for(int i=10; i<13; i++){
                cards3.add(tempListCards.get(i));
            }

            // Arguments go three-card chi first, matching the order checkSetSpecialMB expects.
            // Example: a 6 result rebuilds the lists and runs StraightDetect on the same 3 + 5 + 5
            // layout.
            int spResult = checkSetSpecialMB(cards3, cards2, cards1);
            if(spResult == 6){
                int[] rank = new int[13];
                int[] rank1 = new int[3];
                int[] rank2 = new int[5];
                int[] rank3 = new int[5];

                // checkSetSpecialMB reorders the lists it is given through checkThreeFlush, so
                // they are rebuilt from tempListCards before use.
                cards1.clear();
                cards2.clear();
                cards3.clear();
                for(int i=0; i<5;i++){
                    cards1.add(tempListCards.get(i));
                }
                for(int i=5; i<10; i++){
                    cards2.add(tempListCards.get(i));
                }
                for(int i=10; i<13; i++){
                    cards3.add(tempListCards.get(i));
                }
                for (int i=0; i<5; i++){
                    if(i<3){
                        rank1[i]=cards3.get(i);
                    }
                    rank2[i] = cards2.get(i);
                    rank3[i] = cards1.get(i);
                }
                // Builds the 13-card array as three-card chi, then middle, then first, the layout
                // checkSetSpecialMB also builds.
                for (int i = 0; i < rank.length; i++) {
                    if(i<3){
                        rank[i] = rank1[i];
                    }else if(i<8){
                        rank[i] = rank2[i-3];
                    }else {
                        rank[i] = rank3[i-8];
                    }
                }

                // Returns null when no split into straights is found, and the order then stays as
                // it was.
                StraightFound res2 = StraightDetect.detect(rank);
                if (res2 != null) {
                    cards1.clear();
                    cards2.clear();
                    cards3.clear();

                    cards1 = res2.getBranch1();
                    cards2 = res2.getBranch2();
                    cards3 = res2.getBranch3();

                    tempListCards.clear();
                    tempListCards.addAll(cards1);
                    tempListCards.addAll(cards2);
                    tempListCards.addAll(cards3);
                }
            }else if (spResult == 5) {
                // For a 5 result, suit order then sortCardsWithStraight yields the two five-card
                // suit groups and the remainder.
                Collections.sort(tempListCards, comparator);
                int[] arr = new int[tempListCards.size()];
                for (int i = 0; i < arr.length; i++) {
                    arr[i] = tempListCards.get(i).intValue();
                }
                tempListCards.clear();
                tempListCards = sortCardsWithStraight(arr);
            }
        }

        // The reversal puts slot 12 first, so branch1 is slots 12-10 (the three-card chi), branch2
        // slots 9-5 and branch3 slots 4-0.
        response = swapList(tempListCards);
        // Anything other than 13 cards sends nothing.
        if(response.size()==13){
            List<Integer> cards1 = new ArrayList<>();
            List<Integer> cards2 = new ArrayList<>();
            List<Integer> cards3 = new ArrayList<>();

            for(int i=0; i<3;i++){
                cards1.add(response.get(i));
            }
            for(int i=3; i<8; i++){
                cards2.add(response.get(i));
            }
            for(int i=8; i<13; i++){
                cards3.add(response.get(i));
            }
            SFSObject dataPlayerSort = new SFSObject();
            dataPlayerSort.putInt("seat", seat);
            dataPlayerSort.putIntArray("branch1", cards1);
            dataPlayerSort.putIntArray("branch2", cards2);
            dataPlayerSort.putIntArray("branch3", cards3);
            dataPlayerSort.putInt("is_bao", isBao);
            connector.sendUDP("game.show_cards", dataPlayerSort, false);
        }
    }
    /**
     * Same reversal and 3/5/5 split as sendRequestShowCards, sent as game.player_sort with no
     * is_bao.
     */
    private void sendRequetSort(List<Integer> sortResponse) {
        List<Integer> response = swapList(sortResponse);
        if(response.size()==13){
            List<Integer> cards1 = new ArrayList<>();
            List<Integer> cards2 = new ArrayList<>();
            List<Integer> cards3 = new ArrayList<>();

            for(int i=0; i<3;i++){
                cards1.add(response.get(i));
            }
            for(int i=3; i<8; i++){
                cards2.add(response.get(i));
            }
            for(int i=8; i<13; i++){
                cards3.add(response.get(i));
            }
            SFSObject dataPlayerSort = new SFSObject();
            dataPlayerSort.putInt("seat", seat);
            dataPlayerSort.putIntArray("branch1", cards1);
            dataPlayerSort.putIntArray("branch2", cards2);
            dataPlayerSort.putIntArray("branch3", cards3);
            connector.sendUDP("game.player_sort", dataPlayerSort, false);
        }

    }
    /**
     * Ties visibility to enabled state, so hidden buttons are always disabled too.
     */
    private void turnOnButton(Button button) {
        button.setDisabled(false);
        button.setVisible(true);
    }
    private void turnOffButton(Button button) {
        button.setDisabled(true);
        button.setVisible(false);
    }

    /**
     * Per-match reset: flags, then UI, then world entities, then sounds. _resetWorld may promote a
     * waiting seat and reseat, so it runs after the UI flags are cleared.
     */
    private void _resetMatch() {
        playing = false;
        isQuitPenalty = false;
        _resetUI();
        _resetWorld();
        _resetSound();
    }
    private void _resetUI() {
        // Clears per-match data in the order the finish and sorting code reads it: card maps, ace
        // state, chi delays and special codes.
        startButton.setVisible(false);
        clock.stop();
        clock.setVisible(false);
        cardValues.clear();
        cardByValue.clear();
        cardsA.clear();
        isShowA = false;
        delayShowA = 0.0f;
        isShowNumberChiCenter = false;

        delayChi1 = -1.0f;
        delayChi2 = -1.0f;
        delayChi3 = -1.0f;
        delayChiA = -1.0f;
        delaySumary = -1.0f;

        setSpecial = 0;
        cardArrBao.clear();

        // Only a fully shown panel is snapped to transparent; any running fade is removed right
        // after.
        if(layerSortTimeBoard.getColor().a == 1){
            layerSortTimeBoard.setColor(layerSortTimeBoard.getColor().r,layerSortTimeBoard.getColor().g,layerSortTimeBoard.getColor().b,0);
        }
        layerSortTimeBoard.clearActions();
        sortTime = 0.0f;
        timeHint = 0.0f;
        isShowHint = false;
        isShowHintOfMine = false;
        timeDelayHintOfMine = 0.0f;
        dealerTime = -1.0f;
        compareTime1 = -1.0f;
        compareTime2 = -1.0f;
        compareTime3 = -1.0f;
        sumaryTime = -1.0f;
        kindSumarySound = -1;

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                typeHint[i][j] = -2;
            }
        }

        isSendRequestShowCard = false;
        isTouchBaoButton = false;

        bgButtonSortAgain.setVisible(false);
        bgButtonControl.setVisible(false);
        turnOffButton(buttonSortAgain);
        turnOffButton(buttonSortDone);
        turnOffButton(buttonDoichi);
        turnOffButton(buttonSortAuto);
        turnOffButton(buttonBao);

        waitingImage.setVisible(false);
        int count = 0;
        for (int i = 0; i < users.length; i++) {
            if (users[i] != null) {
                count++;
            }
        }
        // The host gets startButton back when at least two users remain.
        if (host >= 0 && seat == host && count > 1) {
            startButton.setVisible(true);
        }

        // Cancels any pending money update from the last results.
        timeDelayUpdateMoneyUnderAvar = 0.0f;
        isDelayUpdateMoneyUnderAvar = false;
        for (int i = 0; i < 4; i++) {
            seatUpdateMoneyUnderAvar[i] = -1;
        }
        hintChi1.setVisible(false);
        hintChi2.setVisible(false);
        hintChi3.setVisible(false);
        hintBinhlung.setVisible(false);
        hint3h.setVisible(false);
        hint6h.setVisible(false);
        hint9h.setVisible(false);
        hint12h.setVisible(false);

        for (int i = 0; i < readyLabels.length; i++) {
            readyLabels[i].setVisible(false);
        }
    }
    private void _resetWorld() {
        // Deletes every card and animation entity in the per-position groups and the touchable
        // group, then drops the array references to them.
        Array<Entity> cards3h = world.getManager(GroupManager.class).getEntities("cards_3h");
        Array<Entity> cards6h = world.getManager(GroupManager.class).getEntities("cards_6h");
        Array<Entity> cards9h = world.getManager(GroupManager.class).getEntities("cards_9h");
        Array<Entity> cards12h = world.getManager(GroupManager.class).getEntities("cards_12h");

        Array<Entity> cardTouchables = world.getManager(GroupManager.class).getEntities("cards_touchable");

        Array<Entity> anims3h = world.getManager(GroupManager.class).getEntities("animation_3h");
        Array<Entity> anims6h = world.getManager(GroupManager.class).getEntities("animation_6h");
        Array<Entity> anims9h = world.getManager(GroupManager.class).getEntities("animation_9h");
        Array<Entity> anims12h = world.getManager(GroupManager.class).getEntities("animation_12h");

        for (Entity entity : cards3h) {
            entity.deleteFromWorld();
        }

        for (Entity entity : cards6h) {
            entity.deleteFromWorld();
        }

        for (Entity entity : cards9h) {
            entity.deleteFromWorld();
        }

        for (Entity entity : cards12h) {
            entity.deleteFromWorld();
        }

        for (Entity entity : cardTouchables) {
            entity.deleteFromWorld();
        }

        for (Entity entity : anims3h) {
            entity.deleteFromWorld();
        }

        for (Entity entity : anims6h) {
            entity.deleteFromWorld();
        }

        for (Entity entity : anims9h) {
            entity.deleteFromWorld();
        }

        for (Entity entity : anims12h) {
            entity.deleteFromWorld();
        }

        for (int i = 0; i < 4; i++) {
            tempCards[i] = null;
        }

        for (int i = 0; i < 13; i++) {
            cardsWhenSortTime[i] = null;
            cardsWhenSortDone[i] = null;
        }

        // Every remaining user is reset to PLAYING with full brightness and the default action for
        // the next deal.
        for (int i = 0; i < 4; i++) {
            if(users[i] != null){
                UserComponent user = users[i].getComponent(UserComponent.class);
                user.duration = 0.0f;
                user.state = UserComponent.State.PLAYING;
                BrightnessComponent bt = users[i].getComponent(BrightnessComponent.class);
                bt.value = 1f;
                users[i].getComponent(UserComponent.class).action = UserComponent.Action.DEFAULT;
            }
        }
        // A seat taken during the last match becomes the real seat now, and becomes oldSeat as
        // well; reseating then rotates the table around it.
        if (waitingSeat >= 0) {
            seat = waitingSeat;
            oldSeat = waitingSeat;
            waitingSeat = -1;
            reseating();
        }
    }
    private void _resetSound(){
        binhlungSound.stop();
        dealCardSound.stop();
        startSound.stop();
        countSound.stop();
        compareSound.stop();
        sortSound.stop();
        maubinhSound.stop();
        winSound.stop();
        loseSound.stop();
    }

    /**
     * Lays out the server's show_bao order face up, one entity per slot at y 380 with no expiry,
     * replacing any sorting or face-up cards.
     */
    private void createCardWhenBao() {
        cardValues.clear();
        cardValues.addAll(cardArrBao);
        for (int i = 0; i < 13; i++) {
            if (cardsWhenSortTime[i] != null) {
                cardsWhenSortTime[i].deleteFromWorld();
                cardsWhenSortTime[i] = null;
            }
            if(cardsWhenSortDone[i] != null){
                cardsWhenSortDone[i].deleteFromWorld();
                cardsWhenSortDone[i] = null;
            }
        }
        for (int i = 0; i < cardValues.size(); i++) {
            cardsWhenSortDone[i] = MBEntityFactory.createCard(world, positionXCards[i], 380.0F, cardValues.get(i), false, -1, 0, 0.7f,
                    MBCardInfoComponent.Group.BAI_NGUOI_CHOI,
                    0);
            cardsWhenSortDone[i].addToWorld();
        }
    }


	/**
	 * Replaces the touchable hand with face-up cards in slot order and records that order in
	 * cardValues. For Bao, special hands are re-arranged as in sendRequestShowCards; otherwise chi
	 * 1 and 2 are reordered by significance and chi 3 by rank. Nothing happens unless the handler
	 * holds 13 cards.
	 */
	private void createCardWhenSortDone(int i_Bao) {
		List<Integer> cards = cardHandleSystem.getListCards();
		if (cards.size() == 13) {
			cardValues.clear();
			int[] branch1 = new int[5];
			int[] branch2 = new int[5];
			int[] branch3 = new int[3];
			// branch1 is slots 0-4, branch2 slots 5-9 and branch3 slots 10-12.
			for (int i = 0; i < 5; i++) {
				branch1[i] = cards.get(i);
			}
			for (int i = 5; i < 10; i++) {
				branch2[i - 5] = cards.get(i);
			}
			for (int i = 10; i < 13; i++) {
				branch3[i - 10] = cards.get(i);
			}
			if (i_Bao == 1) {
				List<Integer> card1 = new ArrayList<Integer>();
				List<Integer> card2 = new ArrayList<Integer>();
				List<Integer> card3 = new ArrayList<Integer>();
				for (int i = 0; i < 5; i++) {
					card1.add(cards.get(i));
				}
				for (int i = 5; i < 10; i++) {
					card2.add(cards.get(i));
				}
				for (int i = 10; i < 13; i++) {
					card3.add(cards.get(i));
				}
				// Arguments go three-card chi first; the lists are rebuilt below because the check
				// reorders them.
				int setSpecial = checkSetSpecialMB(card3, card2, card1);

				if (setSpecial == 6) {
					int[] allCard = new int[13];
					int[] pbranch1 = new int[3];
					int[] pbranch2 = new int[5];
					int[] pbranch3 = new int[5];

					card1.clear();
					card2.clear();
					card3.clear();

					for (int i = 0; i < 5; i++) {
						card1.add(cards.get(i));
					}
					for (int i = 5; i < 10; i++) {
						card2.add(cards.get(i));
					}
					for (int i = 10; i < 13; i++) {
						card3.add(cards.get(i));
					}

					for (int i = 0; i < 5; i++) {
						if (i < 3) {
							pbranch1[i] = card3.get(i);
						}
						pbranch2[i] = card2.get(i);
						pbranch3[i] = card1.get(i);
					}
					for (int i = 0; i < 13; i++) {
						if (i < 3) {
							allCard[i] = pbranch1[i];
						} else if (i < 8) {
							allCard[i] = pbranch2[i - 3];
						} else {
							allCard[i] = pbranch3[i - 8];
						}
					}

					StraightFound found = StraightDetect.detect(allCard);
					if (found != null) {
						card1.clear();
						card2.clear();
						card3.clear();
						card1 = found.getBranch1();
						card2 = found.getBranch2();
						card3 = found.getBranch3();

						cardValues.clear();
						cardValues.addAll(card1);
						cardValues.addAll(card2);
						cardValues.addAll(card3);

					}
				} else if (setSpecial == 5) {
					// The handler's list is sorted by suit before the suit-group search.
					Collections.sort(cards, comparator);

					int[] cardArr = new int[cards.size()];
					for (int i = 0; i < cardArr.length; i++) {
						cardArr[i] = cards.get(i);
					}

					cardValues.clear();
					cardValues = sortCardsWithStraight(cardArr);
				} else {
					// Any other special keeps the player's order.
					cardValues.clear();
					cardValues.addAll(cards);
				}
			} else {
				// Each five-card chi is reordered by the indexes in highestCard, so its
				// significant cards come first, e.g. the pair before the kickers.
				HandInfo info1 = rankWithIndex(branch1);
				HandInfo info2 = rankWithIndex(branch2);

				int[] highestCard1 = info1.highestCard;
				int[] highestCard2 = info2.highestCard;

				int[] tempBranch1 = new int[5];
				int[] tempBranch2 = new int[5];

				if (highestCard1.length == 5) {
					for (int i = 0; i < 5; i++) {
						tempBranch1[i] = branch1[highestCard1[i]];
					}
				}
				if (highestCard2.length == 5) {
					for (int i = 0; i < 5; i++) {
						tempBranch2[i] = branch2[highestCard2[i]];
					}
				}

				for (int i = 0; i < 5; i++) {
					cardValues.add(tempBranch1[i]);
				}
				for (int i = 0; i < 5; i++) {
					cardValues.add(tempBranch2[i]);
				}
				
				// The three-card chi is ordered by rank, high to low, with rank 0 highest.
				List<Integer> listBranch3 = new ArrayList<Integer>(Arrays.asList(branch3[0], branch3[1], branch3[2]));
				Collections.sort(listBranch3, comparatorWithIndex);

				branch3[0] = listBranch3.get(0);
				branch3[1] = listBranch3.get(1);
				branch3[2] = listBranch3.get(2);

				for (int i = 0; i < branch3.length; i++) {
					cardValues.add(branch3[i]);
				}
			}
			// Old sorting and face-up entities are removed before the new face-up row is built.
			for (int i = 0; i < 13; i++) {
				if (cardsWhenSortTime[i] != null) {
					cardsWhenSortTime[i].deleteFromWorld();
					cardsWhenSortTime[i] = null;
				}
				if (cardsWhenSortDone[i] != null) {
					cardsWhenSortDone[i].deleteFromWorld();
					cardsWhenSortDone[i] = null;
				}
			}
			for (int i = 0; i < cardValues.size(); i++) {
				cardsWhenSortDone[i] = MBEntityFactory.createCard(world, positionXCards[i], 380.0F,
						cardValues.get(i), false, -1, 0, 0.7F, MBCardInfoComponent.Group.BAI_NGUOI_CHOI, 0);
				cardsWhenSortDone[i].addToWorld();
			}
		}
	}

	/**
	 * Turns the face-up row back into touchable cards at the sorting slots, in cardValues order,
	 * at scale 0.9.
	 */
	private void createCardWhenSortAgain() {
		for (int i = 0; i < 13; i++) {
			if (cardsWhenSortTime[i] != null) {
				cardsWhenSortTime[i].deleteFromWorld();
				cardsWhenSortTime[i] = null;
			}
			if (cardsWhenSortDone[i] != null) {
				cardsWhenSortDone[i].deleteFromWorld();
				cardsWhenSortDone[i] = null;
			}
		}
		for (int i = 0; i < cardValues.size(); i++) {
			cardsWhenSortTime[i] = MBEntityFactory.createCardTouchable(world, positionXCardsWhenSort[i], positionYCards[i],
					cardValues.get(i), -1, 0, 0.9F, MBCardInfoComponent.Group.BAI_NGUOI_CHOI);
			cardsWhenSortTime[i].addToWorld();
		}
	}

	/**
	 * Frame order: logic and world update first, then the background full screen without blending,
	 * then the scene, clock, avatars and deal cards. backStage comes next, then cards, numbers,
	 * animations and chat preview, and frontStage on top. The batch is begun on entry and is left
	 * begun on exit.
	 */
	@Override
	protected void onRender(SpriteBatch batch) {
		_update();
		world.process();

		// The background fills the whole window, outside the letterboxed viewport.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// Blending off for the opaque background, then on again for everything else.
		batch.disableBlending();
		batch.draw(background, 0f, 0f);
		batch.enableBlending();

		batch.flush();

		// Back to the game viewport for all later drawing.
		Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width,
				(int) parent.getViewPort().height);

		batch.setColor(1f, 1f, 1f, 1f);
		sceneRenderSystem.setSpriteBatch(batch);
		sceneRenderSystem.process();
		clock.draw(batch);

		userRenderSystem.setSpriteBatch(batch, parent.getShaderBatch());
		userRenderSystem.process();

		batch.setColor(1f, 1f, 1f, 1f);
		dealCardRenderSystem.setSpriteBatch(batch);
		dealCardRenderSystem.process();

		// The batch must be ended while a stage draws with its own batch, and begun again
		// afterwards.
		batch.end();

		backStage.draw();

		// Cards, numbers and animations draw after backStage, so they cover its widgets.
		batch.begin();

		batch.setColor(1f, 1f, 1f, 1f);
		cardRenderSystem.setSpriteBatch(batch);
		cardRenderSystem.process();

		numbersRenderSystem.setSpriteBatch(batch);
		numbersRenderSystem.process();

		animationRenderSystem.setSpriteBatch(batch);
		animationRenderSystem.process();

		drawPreviewChat(batch);

		batch.end();

		frontStage.draw();

		// Leaves the batch begun, as the caller passed it in.
		batch.begin();
	}

	/**
	 * Runs every frame before world.process; each step reads timers or flags set by the response
	 * handlers.
	 */
	private void _update() {
		_updateSortTimeBoard();
		_updateMoveSeatToPreparePlay();
		_updateShowHint();
		_updateCheckRank();
		_updateMoneyUnderAvar();
		_updateShowA();
		_updateShowNumberChi();
	}

	/**
	 * Each of the five chi count slots waits for its own delay to drop to 0 or below, then shows
	 * every non-zero entry for its seat and clears it. Idle delays sit at -1, so nothing is shown
	 * until finish_match queues entries. Example: delayChi2 5.7 shows the chi 2 counts about 5.7 s
	 * after results and holds them 3 s.
	 */
	private void _updateShowNumberChi() {

		if (delaySumary > 0) {
			delaySumary -= world.getDelta();
		} else {
			for (int i = 0; i < 4; i++) {
				if (numberChiEachRound[i][4] != 0) {
					showNumberChi(i, 8, numberChiEachRound[i][4] + " CHI", 4);
					numberChiEachRound[i][4] = 0;
				}
			}
		}

		if (delayChiA > 0) {
			delayChiA -= world.getDelta();
		} else {
			for (int i = 0; i < 4; i++) {
				if (numberChiEachRound[i][3] != 0) {
					showNumberChi(i, 3, numberChiEachRound[i][3] + " CHI", 3);
					numberChiEachRound[i][3] = 0;
				}
			}
		}

		if (delayChi1 > 0) {
			delayChi1 -= world.getDelta();
		} else {
			for (int i = 0; i < 4; i++) {
				if (numberChiEachRound[i][0] != 0) {
					showNumberChi(i, 3, numberChiEachRound[i][0] + " CHI", 0);
					numberChiEachRound[i][0] = 0;
				}
			}
		}

		if (delayChi2 > 0) {
			delayChi2 -= world.getDelta();
		} else {
			for (int i = 0; i < 4; i++) {
				if (numberChiEachRound[i][1] != 0) {
					showNumberChi(i, 3, numberChiEachRound[i][1] + " CHI", 1);
					numberChiEachRound[i][1] = 0;
				}
			}
		}

		if (delayChi3 > 0) {
			delayChi3 -= world.getDelta();
		} else {
			for (int i = 0; i < 4; i++) {
				if (numberChiEachRound[i][2] != 0) {
					showNumberChi(i, 3, numberChiEachRound[i][2] + " CHI", 2);
					numberChiEachRound[i][2] = 0;
				}
			}
		}
	}

	// Dims all cards and highlights the ones in cardsA for a few seconds, then restores them.
	private void _updateShowA() {
		// Ace highlight. While delayShowA is positive it only counts down; from 0 to -4 it dims
		// every shown card to 0.2 and lights the cardsA cards; past -4 it restores all cards and
		// ends.
		if (isShowA) {
			if (delayShowA > 0) {
				delayShowA -= world.getDelta();
			} else {
				// Runs every frame of the 4 s window, re-applying brightness in case other systems
				// changed it.
				if (delayShowA > -4) {
					delayShowA -= world.getDelta();
					Iterator<Map.Entry<Integer, Entity>> it = cardByValue.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<Integer, Entity> pairs = it.next();
						Entity e = pairs.getValue();
						if (e != null) {
							MBCardInfoComponent card = e.getComponent(MBCardInfoComponent.class);
							if (card != null) {
								card.brightness = 0.2F;
							}
						}
					}

					for (int i = 0; i < cardsA.size(); i++) {
						Entity e = cardByValue.get(cardsA.get(i));
						if (e != null) {
							MBCardInfoComponent card = e.getComponent(MBCardInfoComponent.class);
							if (card != null) {
								card.brightness = 1;
								// Cards still at exactly scale 0.6 grow to 0.8 over 0.2 s; the
								// group change raises them above the others once z is rebuilt.
								if (card.scale == 0.6F) {
									MBEntityUtils.tweeningCard(e, 0.6F, 0.19999999F, 0, 0.2F,
											MBEasingComponent.Type.Linear);
								}
								card.group = MBCardInfoComponent.Group.BAI_TREN_BAN;
								zIndexCardHandlerSystem.recalculateZ = true;
							}
						}
					}
				} else {
					// Restores full brightness and the normal group for every shown card, then
					// shrinks the ace cards from 0.8 back to 0.6.
					isShowA = false;
					Iterator<Map.Entry<Integer, Entity>> it = cardByValue.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<Integer, Entity> pairs = it.next();
						Entity e = pairs.getValue();
						if (e != null) {
							MBCardInfoComponent card = e.getComponent(MBCardInfoComponent.class);
							if (card != null) {
								card.brightness = 1;
								card.group = MBCardInfoComponent.Group.BAI_NGUOI_CHOI;
							}
						}
					}

					zIndexCardHandlerSystem.recalculateZ = true;

					for (int i = 0; i < cardsA.size(); i++) {
						Entity e = cardByValue.get(cardsA.get(i));
						if (e != null) {
							MBEasingComponent easing = e.getComponent(MBEasingComponent.class);
							if (easing != null) {

								MBEntityUtils.tweeningCard(e, 0.8F, -0.19999999F, 0, 0.2F,
										MBEasingComponent.Type.Linear);
							}
						}
					}
				}

			}
		}
	}

	/**
	 * One second after deal_card, refreshes the local player's hint labels every frame. With no
	 * special hand the per-chi hints show and buttonBao is hidden; with one, per-chi hints and
	 * buttonBao show while sorting, and after Bao the special label shows.
	 */
	private void _updateCheckRank() {
		if (isShowHintOfMine) {
			if (timeDelayHintOfMine < 1) {
				timeDelayHintOfMine += world.getDelta();
			} else {
				if (setSpecial == 0) {
					_checkRankNothing();
					turnOffButton(buttonBao);
				} else {
					if (isSorting) {
						turnOnButton(buttonBao);
						_checkRankNothing();
					} else if (isTouchBaoButton) {
						_checkRank();
					} else {
						_checkRankNothing();
					}
				}
			}
		} else {
			hintBinhlung.setVisible(false);
			hintChi1.setVisible(false);
			hintChi2.setVisible(false);
			hintChi3.setVisible(false);
		}
	}
	
	/**
	 * Ranks each chi with rankForMauBinh and labels it, or shows the binh lung label when the
	 * order is rejected. Chi 1 is slots 0-4, chi 2 slots 5-9, chi 3 slots 10-12.
	 */
	private void _checkRankNothing()
	{
		List<Integer> cards = cardHandleSystem.getListCards();
		// Skips the frame if the handler has no full hand.
		if(cards == null || cards.size() != 13) return;
		
		List<Integer> card1 = new ArrayList<Integer>();
		List<Integer> card2 = new ArrayList<Integer>();
		List<Integer> card3 = new ArrayList<Integer>();
		
		int i;
		
		// chi 1: cards 0-4, chi 2: cards 5-9, chi 3: cards 10-12
		for(i = 0; i < 5;  i++)
			card1.add(cards.get(i));
		
		for(i = 5; i < 10; i++)
			card2.add(cards.get(i));
		
		for(i = 10; i < 13; i++)
			card3.add(cards.get(i));
		
		// Ranks compare as plain ints, so a larger rank means a stronger chi.
		HandInfo info1 = handResult.rankForMauBinh(card1);
		HandInfo info2 = handResult.rankForMauBinh(card2);
		HandInfo info3 = handResult.rankForMauBinh(card3);
		
		
		// valid order of the three chi
		if(info1.rank >= info2.rank && info2.rank >= info3.rank && (info1.type != 8 || info2.type != 10) && (info1.type != 4 || info2.type != 14))
		{
			// Accepted when ranks do not rise from chi 1 to chi 3, except for the type pairs (8
			// over 10) and (4 over 14). The two branches below accept the reversed pairs (10 over
			// 8, 14 over 4) even though the ranks rise.
			if(info1.type == 7)
			{
				// Type 7 with two or more cards of value % 13 == 0 gets bonus label 12 instead of
				// 1.
				int countA = 0;
				for( i = 0; i < card1.size(); i++)
				{
					if(card1.get(i) % 13 == 0)
					{
						countA += 1;
					}
				}
				
				if(isSorting)
				{
					if(countA >= 2)
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(12), 180, FontFactory.getFont22()));
					else
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(1), 180, FontFactory.getFont22()));
				}
				else
				{
					if(countA >= 2)	hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(12), 220, FontFactory.getFont22()));
					else hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(1), 220, FontFactory.getFont22()));
				}
			}
			else if(info1.type == 8 || info1.type == 10 || info1.type == 11)
			{
				// The hex form of the rank is compared with two fixed strings to choose between
				// bonus labels 8, 7 and 2.
				String card20StrRank = Integer.toHexString(info1.rank);

				
				if(isSorting)
				{
					if(card20StrRank.equals("8030000"))
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(8), 180, FontFactory.getFont22()));
					else if(card20StrRank.equals("80c0000"))
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(7), 180, FontFactory.getFont22()));
					else
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(2), 180, FontFactory.getFont22()));
				}
				else
				{
					if(card20StrRank.equals("8030000"))
					{
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(8), 220, FontFactory.getFont22()));
					}
					else if(card20StrRank.equals("80c0000"))
					{
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(7), 220, FontFactory.getFont22()));
					}
					else
					{
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(2), 220, FontFactory.getFont22()));
					}
				}
			}
			else
			{
				// Sorting and face-up layouts differ only in alignment width for plain types.
				if(isSorting)
				{
					hintChi1.setText(Utils.alignString(checkDisplayCardHint(info1.type), 170, FontFactory.getFont22())); // hand info type
				}
				else
				{
					hintChi1.setText(Utils.alignString(checkDisplayCardHint(info1.type), 170, FontFactory.getFont22())); // hand info type
				}
			}
			
			
			if(info2.type == 7)
			{
				int countA = 0;
				for( i = 0; i < card2.size(); i++)
				{
					if(card2.get(i) % 13 == 0)
					{
						countA += 1;
					}
				}
				if(isSorting)
				{
					if(countA >= 2)
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(13), 180, FontFactory.getFont22()));
					else
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(5), 180, FontFactory.getFont22()));
				}
				else
				{
					if(countA >= 2)
					{
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(13), 220, FontFactory.getFont22()));
					}
					else
					{
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(5), 220, FontFactory.getFont22()));
					}
				}
				
			}
			else if(info2.type == 6)
			{				
				if(isSorting)
				{
					hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(3), 180, FontFactory.getFont22()));
				}
				else
				{
					hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(3), 220, FontFactory.getFont22()));
				}
			}
			else if(info2.type == 8 || info2.type == 10 ||
					info2.type == 11)
			{
				// Same hex comparison for chi 2, choosing bonus labels 10, 9 or 4.
				String card20StrRank = Integer.toHexString(info2.rank);
				
				if(isSorting)
				{
					if(card20StrRank.equals("8030000"))
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(10), 180, FontFactory.getFont22()));
					else if(card20StrRank.equals("80c0000"))
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(9), 180, FontFactory.getFont22()));
					else
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(4), 180, FontFactory.getFont22()));
				}
				else
				{
					if(card20StrRank.equals("8030000"))
					{
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(10), 220, FontFactory.getFont22()));
					}
					else if(card20StrRank.equals("80c0000"))
					{
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(9), 220, FontFactory.getFont22()));
					}
					else
					{
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(4), 220, FontFactory.getFont22()));
					}
				}
			}
			else
			{
				if(isSorting)
				{
					hintChi2.setText(Utils.alignString(checkDisplayCardHint(info2.type), 170, FontFactory.getFont22())); // hand info type
				}
				else
				{
					hintChi2.setText(Utils.alignString(checkDisplayCardHint(info2.type), 170, FontFactory.getFont22())); // hand info type
				}
			}
			
			
			// A three-card type 3 chooses bonus label 11 or 6 by comparing the hex rank with a
			// fixed string.
			if(info3.type == 3)
			{
				String card20StrRank = Integer.toHexString(info3.rank);

				if(isSorting)
				{
					if(card20StrRank.equals("30c0000"))
						hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(11), 180, FontFactory.getFont22()));
					else
						hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(6), 180, FontFactory.getFont22()));
				}
				else
				{
					if(card20StrRank.equals("30c0000")) hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(11), 160, FontFactory.getFont22()));
					else hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(6), 160, FontFactory.getFont22()));
				}
			}
			else
			{
				if(isSorting)
				{
					hintChi3.setText(Utils.alignString(checkDisplayCardHint(info3.type), 160, FontFactory.getFont22())); // hand info type
				}
				else
				{
					hintChi3.setText(Utils.alignString(checkDisplayCardHint(info3.type), 160, FontFactory.getFont22())); // hand info type
				}
			}

			// Packing after setText updates the widths used for centring below.
			hintChi1.pack();
			hintChi2.pack();
			hintChi3.pack();
			

			
			hintBinhlung.setVisible(false);
			hintChi1.setVisible(true);
			hintChi2.setVisible(true);
			hintChi3.setVisible(true);
			
			// While sorting, the labels stack at one x beside the rows; afterwards each is centred
			// over its face-up chi.
			if(isSorting)
			{
				hintChi1.setPosition(posXHintSorting, posYHintSortingChi1 - hintChi1.getHeight() / 2);
				hintChi2.setPosition(posXHintSorting, posYHintSortingChi2 - hintChi2.getHeight() / 2);
				hintChi3.setPosition(posXHintSorting, posYHintSortingChi3 - hintChi3.getHeight() / 2);
			}
			else
			{
				hintChi1.setPosition(posXHintChi1 - hintChi1.getWidth() / 2, posYHintChi - hintChi1.getHeight());
				hintChi2.setPosition(posXHintChi2 - hintChi2.getWidth() / 2, posYHintChi - hintChi2.getHeight());
				hintChi3.setPosition(posXHintChi3 - hintChi3.getWidth() / 2, posYHintChi - hintChi3.getHeight());
			}
		}
		else if(info1.rank < info2.rank && info1.type == 10 && info2.type == 8)
		{
			// check set special chi 3
			if(info3.type == 3)
			{
				// For this accepted pair, chi 1 and chi 2 get fixed bonus labels 8 and 4; chi 3 is
				// labelled as usual.
				String card20StrRank = Integer.toHexString(info3.rank);
				if(isSorting)
				{
					if(card20StrRank.equals("30c0000"))
						hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(11), 180, FontFactory.getFont22()));
					else
						hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(6), 180, FontFactory.getFont22()));
				}
				else
				{
					if(card20StrRank.equals("30c0000")) hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(11), 160, FontFactory.getFont22()));
					else hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(6), 160, FontFactory.getFont22()));
				}
				
			}
			else
			{
				if(isSorting)
				{
					hintChi3.setText(Utils.alignString(checkDisplayCardHint(info3.type), 160, FontFactory.getFont22())); // hand info type
				}
				else
				{
					hintChi3.setText(Utils.alignString(checkDisplayCardHint(info3.type), 160, FontFactory.getFont22())); // hand info type
				}
			}
			
			
			
			// For the (14 over 4) pair, both five-card chi show their plain type names.
			if(isSorting)
			{
				hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(8), 180, FontFactory.getFont22()));
				hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(4), 180, FontFactory.getFont22()));
			}
			else
			{
				hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(8), 220, FontFactory.getFont22()));
				hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(4), 220, FontFactory.getFont22()));
			}
			
			hintChi1.pack();
			hintChi2.pack();
			hintChi3.pack();
			
			hintBinhlung.setVisible(false);
			hintChi1.setVisible(true);
			hintChi2.setVisible(true);
			hintChi3.setVisible(true);
			
			if(isSorting)
			{
				hintChi1.setPosition(posXHintSorting, posYHintSortingChi1 - hintChi1.getHeight() / 2);
				hintChi2.setPosition(posXHintSorting, posYHintSortingChi2 - hintChi2.getHeight() / 2);
				hintChi3.setPosition(posXHintSorting, posYHintSortingChi3 - hintChi3.getHeight() / 2);
			}
			else
			{
				hintChi1.setPosition(posXHintChi1 - hintChi1.getWidth() / 2, posYHintChi - hintChi1.getHeight());
				hintChi2.setPosition(posXHintChi2 - hintChi2.getWidth() / 2, posYHintChi - hintChi2.getHeight());
				hintChi3.setPosition(posXHintChi3 - hintChi3.getWidth() / 2, posYHintChi - hintChi3.getHeight());
			}
		}
		else if(info1.rank < info2.rank && info1.type == 14 && info2.type == 4)
		{
			// check set special chi 3
			if(info3.type == 3)
			{
				String card20StrRank = Integer.toHexString(info3.rank);
				if(isSorting)
				{
					if(card20StrRank.equals("30c0000"))
						hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(11), 180, FontFactory.getFont22()));
					else
						hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(6), 180, FontFactory.getFont22()));
				}
				else
				{
					if(card20StrRank.equals("30c0000")) hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(11), 160, FontFactory.getFont22()));
					else hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(6), 160, FontFactory.getFont22()));
				}
			}
			else
			{
				if(isSorting)
				{
					hintChi3.setText(Utils.alignString(checkDisplayCardHint(info3.type), 160, FontFactory.getFont22())); // hand info type
				}
				else
				{
					hintChi3.setText(Utils.alignString(checkDisplayCardHint(info3.type), 160, FontFactory.getFont22())); // hand info type
				}
			}
			
			// chi 1 and chi 2
			if(isSorting)
			{
				hintChi1.setText(Utils.alignString(checkDisplayCardHint(info1.type), 180, FontFactory.getFont22())); // hand info type
				hintChi2.setText(Utils.alignString(checkDisplayCardHint(info2.type), 180, FontFactory.getFont22())); // hand info type
			}
			else
			{
				hintChi1.setText(Utils.alignString(checkDisplayCardHint(info1.type), 220, FontFactory.getFont22())); // hand info type
				hintChi2.setText(Utils.alignString(checkDisplayCardHint(info2.type), 220, FontFactory.getFont22())); // hand info type
			}
			
			hintChi1.pack();
			hintChi2.pack();
			hintChi3.pack();
			
			hintBinhlung.setVisible(false);
			hintChi1.setVisible(true);
			hintChi2.setVisible(true);
			hintChi3.setVisible(true);
			
			if(isSorting)
			{
				hintChi1.setPosition(posXHintSorting, posYHintSortingChi1 - hintChi1.getHeight() / 2);
				hintChi2.setPosition(posXHintSorting, posYHintSortingChi2 - hintChi2.getHeight() / 2);
				hintChi3.setPosition(posXHintSorting, posYHintSortingChi3 - hintChi3.getHeight() / 2);
			}
			else
			{
				hintChi1.setPosition(posXHintChi1 - hintChi1.getWidth() / 2, posYHintChi - hintChi1.getHeight());
				hintChi2.setPosition(posXHintChi2 - hintChi2.getWidth() / 2, posYHintChi - hintChi2.getHeight());
				hintChi3.setPosition(posXHintChi3 - hintChi3.getWidth() / 2, posYHintChi - hintChi3.getHeight());
			}
		}
		else
		{
			// Rejected order: one binh lung label replaces the three chi labels.
			hintBinhlung.setText(checkDisplayCardHint(-1)); // hand info type
			hintBinhlung.pack();
			hintBinhlung.setVisible(true);
			
			if(isSorting)
			{
				hintBinhlung.setPosition(posXHintSorting, posYHintSortingChi2);
			}
			else
			{
				hintBinhlung.setPosition(posXHintBinhlung - hintBinhlung.getWidth() / 2, posYHintChi - hintBinhlung.getHeight());
			}
			
			hintChi1.setVisible(false);
			hintChi2.setVisible(false);
			hintChi3.setVisible(false);
		}
	}
	
	/**
	 * After Bao, shows the whole-hand special label for setSpecial and hides the per-chi labels.
	 */
	private void _checkRank()
	{
		if(isSorting)
		{
			hintBinhlung.setText(Utils.alignString(checkDisplaySpecialMaubinh(setSpecial), 180, FontFactory.getFont22()));
		}
		else
		{
			hintBinhlung.setText(checkDisplaySpecialMaubinh(setSpecial));
		}
		hintBinhlung.pack();
		hintBinhlung.setVisible(true);
		if(isSorting)
		{
			hintBinhlung.setPosition(posXHintSorting, posYHintSortingChi2 - hintBinhlung.getHeight() / 2);
		}
		else
		{
			hintBinhlung.setPosition(posXHintBinhlung - hintBinhlung.getWidth() / 2, posYHintChi - hintBinhlung.getHeight());
		}

		hintChi1.setVisible(false);
		hintChi2.setVisible(false);
		hintChi3.setVisible(false);
	}
	
	/**
	 * Counts the delay down, then moves avatars to their preparing spots once.
	 */
	private void _updateMoveSeatToPreparePlay()
	{
		if(timeDelayMoveSeatToPreparePlay > 0)
		{
			timeDelayMoveSeatToPreparePlay -= world.getDelta();
		}
		else if(isMoveSeatToPreparePlay)
		{
			isMoveSeatToPreparePlay = false;
			movePlayerToPreparingSeat();
		}
	}
	/**
	 * Counts the sorting time down. The text and bar assume a 58 s span: remaining = sortTime * 60
	 * / 58, e.g. 29 s shows 30 and the bar 316 * 29 / 58 = 158 px, never below 15 px. At zero, the
	 * owed arrangement is sent once with is_bao 2 and the panel fades out.
	 */
	private void _updateSortTimeBoard()
	{
		if(sortTime > 0)
		{
			float preTime = sortTime;
			
			sortTime -= world.getDelta();
			
			// Truncated to whole seconds for the label.
			int remainTime = (int) (sortTime * 60 / 58);
			
			sortTimeTextRemainTime.setText("Thời gian còn " + remainTime + " giây");
			sortTimeProgressbar.setValue(Math.max(15, (316 * sortTime) / 58 ));
			
			// blink the remaining time during the last seconds
			if(sortTime < 15)
			{
				// Under 15 s the label blinks: visible when the fractional part of the scaled time
				// is over 0.5, e.g. 10.7 shows and 10.3 hides.
				if((sortTime * 60 / 58) - remainTime > 0.5f)
				{
					sortTimeTextRemainTime.setVisible(true);
				}
				else
				{
					sortTimeTextRemainTime.setVisible(false);
				}
			}
			else
			{
				sortTimeTextRemainTime.setVisible(true);
			}
			
			// Plays the tick sound each time the whole second changes below 16 s.
			if(sortTime < 16 && (int)preTime !=  (int)sortTime)
			{
				if(Config.SOUND) countSound.play();
			}
		}
		else
		{
			// Clamped so the timer never goes negative after zero.
			sortTime = 0;
			if(isSendRequestShowCard)
			{
				isSendRequestShowCard = false;
				sendRequestShowCards(2);
				createCardWhenSortDone(2);
			}
			
			// Fades only a fully visible panel; later frames see an alpha below 1 and do not
			// restart the fade.
			if(layerSortTimeBoard.getColor().a == 1)
			{
				layerSortTimeBoard.addAction(Actions.alpha(0, 1, Interpolation.fade));
			}
		}
	}
	
	@Override
	public void unload() {
	}
	
	/**
	 * First step of seating; the choose_seat response decides whether game.player_seat follows.
	 */
	private void choiceSeat(int seat)
	{
		ISFSObject params = new SFSObject();
		
		params.putInt("seat", seat);
		
		connector.sendUDP("game.choose_seat", params, false);
	}
	

	
	/**
	 * Short money text: under 1000 as is, otherwise divided by 1000 per step with K, M then B and
	 * two decimals with trailing zeros trimmed. Example: 1500 gives 1.50 then 1.5K; 2000 gives
	 * 2.00 then 2K; 2500000 gives 2.5M.
	 */
	private String checkDisplayMoney(long money)
	{
		String result = "";
		if(money >= 1000) {
			String unit = null;
			double temp = money;
			do {
				temp /= 1000;
				if(unit == null) {
					unit = "K";
				} else if(unit.equals("K")) {
					unit = "M";
				} else if(unit.equals("M")) {
					unit = "B";
				}
			} while(temp >= 1000);
			result = String.format("%.2f", temp);
			// 00 drops the last three characters, separator included; a single trailing 0 drops
			// one.
			if(result.endsWith("00")) {
				result = result.substring(0, result.length() - 3);
			} else if(result.endsWith("0")) {
				result = result.substring(0, result.length() - 1);
			}
			result += unit;
		} else {
			result = Long.toString(money);
		}
		return result;
	}
	@Override
	protected void onBackPressed() {
		// Scale 0 means the menu is closed, so this opens it; otherwise it closes it.
		if(backOptionsTable.getScaleX() == 0) {
			// Leaving now would count against a seated player in a running match, so a warning
			// toast is shown first.
			if(playing && isQuitPenalty && seat >= 0) toast("Bạn sẽ bị tính sập hầm khi đứng lên\nhoặc thoát ra vào thời điểm này.");
			backOptionsTable.clearActions();
			backOptionsTable.addAction(
					Actions.parallel(
							Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
							Actions.alpha(1, 0.6f, Interpolation.fade)
				));
		} else {
			backOptionsTable.clearActions();
			backOptionsTable.addAction(
					Actions.parallel(
							Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
							Actions.alpha(0, 0.6f, Interpolation.fade)
				));
		}
	}
	/**
	 * Plain hand type code to label text, with -1 for binh lung; codes without a case give an
	 * empty string.
	 */
	private String checkDisplayCardHint(int rank)
	{
		String result = "";
		switch(rank)
		{
			case -1:
				result = " Binh lủng ";
				break;
				
			case 0:
				result = " Mậu thầu ";
				break;
				
			case 1:
				result = " Đôi ";
				break;
				
			case 2:
				result = " Thú ";
				break;
				
			case 3:
				result = " Xám chi ";
				break;
				
			case 4:
				result = " Sảnh ";
				break;
				
			case 5:
				result = " Thùng ";
				break;
				
			case 6:
				result = " Cù lũ ";
				break;
				
			case 7:
				result = " Tứ quý ";
				break;
				
			case 8:
				result = " Thùng phá sảnh ";
				break;
			
			case 9:
				result = " Thùng phá sảnh lớn ";
				break;
				
			case 14:
				result = " Sảnh hạ ";
				break;
				
			case 15:
				result = " Sảnh thượng ";
				break;
		}
		return result;
	}

	
	/**
	 * Whole-hand special code to label text, using the same numbering as the SPECIAL_ constants;
	 * unknown codes give an empty string.
	 */
	private String checkDisplaySpecialMaubinh(int value) {
		String result = "";
		switch (value) {
		case 1:
			result = " M\u1eadu binh r\u1ed3ng cu\u1ed1n x 78 ";
			break;
		case 2:
			result = " M\u1eadu binh s\u1ea3nh r\u1ed3ng x 39 ";
			break;
		case 3:
			result = " M\u1eadu binh 5 \u0111\u00f4i 1 x\u00e1m x 8 ";
			break;
		case 4:
			result = " M\u1eadu binh l\u1ee5c ph\u00e9 b\u00f4n x 6 ";
			break;
		case 5:
			result = " M\u1eadu binh 3 th\u00f9ng x 6  ";
			break;
		case 6:
			result = " M\u1eadu binh 3 s\u1ea3nh x 6 ";
			break;
		case 7:
			result = " M\u1eadu binh 12 l\u00e1 \u0111\u1ecf x 18 ";
			break;
		case 8:
			result = " M\u1eadu binh 12 l\u00e1 \u0111en x 18 ";
			break;
		case 9:
			result = " M\u1eadu binh 13 l\u00e1 \u0111\u1ecf x 26 ";
			break;
		case 10:
			result = " M\u1eadu binh 13 l\u00e1 \u0111en x 26 ";
			break;
		case 11:
			result = " M\u1eadu binh x\u00e1m c\u00f4 duy nh\u1ea5t x 12 ";
			break;
		case 12:
			result = " M\u1eadu binh 5 \u0111\u00f4i th\u00f4ng x 6 ";
			break;


		}
		return result;
	}

	/**
	 * Per-chi bonus code to label text, using the SET_SPECIAL_ numbering; unknown codes give an
	 * empty string.
	 */
	private String checkDisplaySetSpecial(int value) {
		String result = "";
		switch (value) {
		case 1:
			result = " T\u1ee9 qu\u00fd chi cu\u1ed1i x 4 ";
			break;
		case 2:
			result = " Th\u00f9ng ph\u00e1 s\u1ea3nh chi cu\u1ed1i x 5 ";
			break;
		case 3:
			result = " C\u00f9 l\u0169 chi gi\u1eefa x 2 ";
			break;
		case 4:
			result = " Th\u00f9ng ph\u00e1 s\u1ea3nh chi gi\u1eefa x 10 ";
			break;
		case 5:
			result = " T\u1ee9 qu\u00fd chi gi\u1eefa x 8  ";
			break;
		case 6:
			result = " X\u00e1m chi \u0111\u1ea7u x 3 ";
			break;
		case 7:
			result = " Th\u00f9ng ph\u00e1 s\u1ea3nh th\u01b0\u1ee3ng chi cu\u1ed1i x 10 ";
			break;
		case 8:
			result = " Th\u00f9ng ph\u00e1 s\u1ea3nh h\u1ea1 chi cu\u1ed1i x 7 ";
			break;
		case 9:
			result = " Th\u00f9ng ph\u00e1 s\u1ea3nh th\u01b0\u1ee3ng chi gi\u1eefa x 20 ";
			break;
		case 10:
			result = " Th\u00f9ng ph\u00e1 s\u1ea3nh h\u1ea1 chi gi\u1eefa x 14 ";
			break;
		case 11:
			result = " X\u00e1m chi A x 9 ";
			break;
		case 12:
			result = " T\u1ee9 qu\u00fd A chi cu\u1ed1i x 16 ";
			break;
		case 13:
			result = " T\u1ee9 qu\u00fd A chi gi\u1eefa x 32 ";
			break;

		}
		return result;
	}

	/**
	 * Draws the chat preview lines clipped to a 165 by 35 box at (575, 10). The batch is flushed
	 * before the scissor is pushed and again before it is popped, so earlier and later draws are
	 * not clipped.
	 */
	private void drawPreviewChat(SpriteBatch batch) {
		batch.flush();
		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle(575, 10, 165, 35);
		// Converts the world-space box into screen scissors using the camera and the letterboxed
		// viewport.
		ScissorStack.calculateScissors(parent.getCamera(), parent.getViewPort().x, parent.getViewPort().y,
				parent.getViewPort().width, parent.getViewPort().height, batch.getTransformMatrix(), clipBounds,
				scissors);
		ScissorStack.pushScissors(scissors);

		for (int i = 0; i < messageQueue.size(); i++) {
			FontFactory.getFont15().setColor(2f / 255f, 202f / 255f, 176f / 255f, 1);
			// The sender is drawn in teal and the message in white, offset by the sender's width
			// plus 5.
			BitmapFont.TextBounds sender = FontFactory.getFont15().getBounds(messageQueue.get(i).sender);
			FontFactory.getFont15().draw(batch, messageQueue.get(i).sender + ":", messageQueue.get(i).x,
					messageQueue.get(i).y);
			FontFactory.getFont15().setColor(Color.WHITE);
			FontFactory.getFont15().draw(batch, messageQueue.get(i).content, messageQueue.get(i).x + sender.width + 5,
					messageQueue.get(i).y);
		}
		batch.flush();
		ScissorStack.popScissors();
	}


	/**
	 * Maps a card value to a rank in which value % 13 == 0 is highest: 1 gives 0, 12 gives 11, 0
	 * and 13 give 12.
	 */
	private int getRankForBacay(int cardId) {
		return (cardId - 1 + 13) % 13;
	}

	/**
	 * Detects whole-hand specials from the three chi (three-card chi first) and returns a SPECIAL_
	 * code or 0. Checks run in order: 13 straight ranks, then suit colour counts, pair and triple
	 * patterns, three flushes, and three straights.
	 */
	public int checkSetSpecialMB(List<Integer> firstPart, List<Integer> secondPart, List<Integer> thirdPart) {
		// Lays all 13 cards out as three-card chi, middle, first, then sorts them by
		// getRankForBacay ascending.
		int[] allCard = new int[13];
		int[] firstCard = new int[3];
		int[] secondCard = new int[5];
		int[] thirdCard = new int[5];
		for (int i = 0; i < 5; i++) {
			if (i < 3)
				firstCard[i] = firstPart.get(i);
			secondCard[i] = secondPart.get(i);
			thirdCard[i] = thirdPart.get(i);
		}
		for (int i = 0; i < 13; i++) {
			if (i < 3) {
				allCard[i] = firstCard[i];
			} else if (i < 8) {
				allCard[i] = secondCard[i - 3];
			} else {
				allCard[i] = thirdCard[i - 8];
			}
		}

		for (int i = 0; i < 12; i++) {
			for (int j = i + 1; j < 13; j++) {
				if (getRankForBacay(allCard[i]) > getRankForBacay(allCard[j])) {
					int temp = allCard[i];
					allCard[i] = allCard[j];
					allCard[j] = temp;
				}
			}
		}

		// --------------- Sanh Rong-----------------
		int startCardId = allCard[0];
		// Walks the sorted cards counting those whose rank equals the start rank plus the count so
		// far; 13 means every rank once, returning 1 if all share the start card's suit, otherwise
		// 2.
		boolean isSameColor = true;
		int countConsecutive = 0;
		for (int i = 0; i < 13; i++) {
			if (getRankForBacay(startCardId) == getRankForBacay(allCard[i]) - countConsecutive) {
				if (startCardId / 13 != allCard[i] / 13)
					isSameColor = false;
				countConsecutive++;
			}
		}
		if (countConsecutive == 13) {
			if (isSameColor)
				return 1;
			else
				return 2;
		}

		// -------------- end Sanh Rong

		// -------------- 2 -> 6 Doi

		int countTwoPair = 0;
		// Sorted by rank, equal ranks are adjacent. Each run counts 1 for a pair, 2 for a triple
		// and 3 for four of a kind, and the index skips past the run. A pair adds to countTwoPair
		// and its rank to listRanks, a triple adds to countThreeOfKind, and four of a kind adds
		// two pairs.
		int countThreeOfKind = 0;
		ArrayList<Integer> listRanks = new ArrayList<>();
		for (int i = 0; i < 13; i++) {
			int cardId = allCard[i];
			for (int j = i + 1; j < 13; j++) {
				if (cardId % 13 == allCard[j] % 13) {
					int count = 1;
					if (j < 12 && cardId % 13 == allCard[j + 1] % 13) {
						count++;
						if(j < 11 && cardId % 13 == allCard[j+2] % 13) {
							count ++;
						}
					}

					if (count >= 1) {
						if (count == 1) {
							listRanks.add(getRankForBacay(cardId));
							countTwoPair++;
						} else if (count == 2) {
							countThreeOfKind++;
						} else if (count == 3) {
							countTwoPair+=2;
						}
					}
					i = i + count;
					j = 13;
				}
			}
		}
		// -----------------thung rong ------
		int countNumberHeart = 0, countNumberDiamon = 0, countNumberSpade = 0, countNumberCub = 0;
		// Suits are value / 13. Suits 2 and 3 together, then 0 and 1 together, reaching 12 or 13
		// cards return 8, 10, 7 or 9.
		for (int i = 0; i < 13; i++) {
			int suit = allCard[i] / 13;
			if (suit == 0)
				countNumberHeart++;
			else if (suit == 1)
				countNumberDiamon++;
			else if (suit == 2) {
				countNumberSpade++;
			} else
				countNumberCub++;
		}
		if (countNumberCub + countNumberSpade == 12) {
			return 8;
		} else if (countNumberCub + countNumberSpade == 13) {
			return 10;
		} else if (countNumberHeart + countNumberDiamon == 12) {
			return 7;
		} else if (countNumberHeart + countNumberDiamon == 13) {
			return 9;
		} else if (countThreeOfKind == 1 && countTwoPair == 0 && countNumberDiamon < 5 && countNumberHeart < 5
				&& countNumberCub < 5 && countNumberSpade < 5) {
			// Exactly one triple, no pairs and no suit with five or more cards returns 11, unless
			// any card has value % 13 equal to 4 or 9.
			boolean flag = true;
			for (int i = 0; i < 13; i++) {
				if(allCard[i] % 13 == 4 || allCard[i] % 13 == 9) {
					flag = false ;
				}
			}
			if(flag == true) {
				return 11;
			}
			
		} else if (countTwoPair == 6) {
			// Six pairs return 4, five pairs plus a triple return 3.
			return 4;
		} else if (countTwoPair == 5 && countThreeOfKind == 1) {
			return 3;
		} else if(countTwoPair == 5) {
			// Five pairs with ranks running consecutively return 12; four consecutive also count
			// when the list starts at rank 0 and ends at 12.
			countConsecutive = 0;
			int startRank = listRanks.get(0);
			for(Integer rank : listRanks) {
				if(rank == startRank + countConsecutive) {
					countConsecutive++;
				}
			}
			if(countConsecutive == 5) {
				return 12;
			}else if(countConsecutive == 4) {
				int lastRank = listRanks.get(listRanks.size() - 1);
				if(startRank == 0 && lastRank == 12) {
					return 12;
				}
			}
		}
		// -----------------end thung rong ------

		// --------------- Check 3 thung ---------
		boolean threeFlush = checkThreeFlush(firstPart, secondPart, thirdPart);
		// checkThreeFlush reorders the argument lists in place before testing them.
		if (threeFlush) {
			return 5;
		}
		// A full split into three straights returns 6; otherwise no special.
		StraightFound found = StraightDetect.detect(allCard);
		if(found != null){
			return 6;
		}

		return 0;
	}


	// Rearranges the three parts in place (5, 5, 3 cards) before checking them for flushes.
	private boolean checkThreeFlush(List<Integer> firstPart, List<Integer> secondPart, List<Integer> thirdPart) {
		// Sorts all 13 by suit, splits them into two five-card suit groups and a remainder through
		// sortCardsWithStraight, and writes them back into the argument lists.
		List<Integer> preSort = new ArrayList<>();
		preSort.addAll(firstPart);
		preSort.addAll(secondPart);
		preSort.addAll(thirdPart);
		Collections.sort(preSort, comparator);
		int[] cardArr = new int[preSort.size()];
		for (int i = 0; i < cardArr.length; i++) {
			cardArr[i] = preSort.get(i);
		}
		List<Integer> sortCard = sortCardsWithStraight(cardArr);
		firstPart.clear();
		secondPart.clear();
		thirdPart.clear();
		for(int i = 0 ; i < 5 ; i++){
			firstPart.add(sortCard.get(i));
		}
		for(int i = 5 ; i < 10 ; i++){
			secondPart.add(sortCard.get(i));
		}
		for(int i = 10 ; i < 13 ; i++){
			thirdPart.add(sortCard.get(i));
		}
		
		int[] first = new int[5];
		int[] second = new int[5];
		for (int i = 0; i < 5; i++) {
			first[i] = firstPart.get(i);
		}
		for (int i = 0; i < 5; i++) {
			second[i] = secondPart.get(i);
		}

		// Index 1 of HandEval.eval is the type; both five-card groups must be type 5 and the three
		// remaining cards must share one suit.
		int firstType = HandEval.eval(first)[1];
		int secondType = HandEval.eval(second)[1];
		if (firstType == 5 && secondType == 5) {
			if (thirdPart.get(0) / 13 == thirdPart.get(1) / 13 && thirdPart.get(0) / 13 == thirdPart.get(2) / 13) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * Returns a new list in reverse order; the input is not changed. The send paths use it to turn
	 * slot order into server branch order.
	 */
	private List<Integer> swapList(List<Integer> list) {
		List<Integer> result = new ArrayList<>();

		for (int i = list.size() - 1; i >= 0; i--) {
			result.add(list.get(i));
		}

		return result;
	}

	/**
	 * True when three cards form a run: sort by value, take ranks with % 13, sort those, then test
	 * consecutive ranks or the set {0, 11, 12}. Example: 11, 12, 13 give ranks 11, 12, 0, sorted
	 * 0, 11, 12, so true.
	 */
	static boolean checkLieng(int[] cardValues) {
		int[] sortCardValue = new int[3];
		sortCardValue[0] = Math.min(Math.min(cardValues[0], cardValues[1]), cardValues[2]);
		sortCardValue[2] = Math.max(Math.max(cardValues[0], cardValues[1]), cardValues[2]);
		// The middle value is the sum minus the minimum and the maximum.
		sortCardValue[1] = cardValues[0] + cardValues[1] + cardValues[2] - sortCardValue[0] - sortCardValue[2];
		int[] tempValue = new int[3];
		int[] value = new int[3];
		tempValue[0] = sortCardValue[0] % 13;
		tempValue[1] = sortCardValue[1] % 13;
		tempValue[2] = sortCardValue[2] % 13;
		value[0] = Math.min(Math.min(tempValue[0], tempValue[1]), tempValue[2]);
		value[2] = Math.max(Math.max(tempValue[0], tempValue[1]), tempValue[2]);
		value[1] = tempValue[0] + tempValue[1] + tempValue[2] - value[0] - value[2];
		if (value[2] == value[1] + 1 && value[1] == value[0] + 1) {
			return true;
		} else if (value[0] == 0 && value[1] == 11 && value[2] == 12) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only when both five-card types are 4 and the first three cards of firstPart pass
	 * checkLieng.
	 */
	protected boolean checkThreeStraight(int typeFirst, int typeSecond, List<Integer> firstPart) {
		boolean hasThreeStraight = false;
		int[] cards = { firstPart.get(0), firstPart.get(1), firstPart.get(2) };
		boolean isLieng = checkLieng(cards);
		if (typeFirst == 4 && typeSecond == 4) {
			if (isLieng) {
				hasThreeStraight = true;
			}
		}
		return hasThreeStraight;
	}

	@Override
	public void onChangeAvatar(String url){
		// Applies only to the client's own seated user; any missing piece ends the call quietly.
		if(seat < 0 ) return;
		if(users[this.seat] == null) return;
		CloudComponent cc = users[this.seat].getComponent(CloudComponent.class);
		if(cc == null) return;
		cc.mUrl = url;
	}
	
	@Override
	public void onChangeMoney(long money){
		if(seat < 0 ) return;
		if(users[this.seat] == null) return;
		UserComponent cc = users[this.seat].getComponent(UserComponent.class);
		if(cc == null) return;
		cc.money = money;
	}
	
	/**
	 * Returns cardArr minus the values in remove, in original order. It expects every value in
	 * remove to appear in cardArr exactly once, since the result length is cardArr.length -
	 * remove.length.
	 */
	private static int[] filterRemain(int[] cardArr , int[] remove){
		int[] cardArrRemain = new int[cardArr.length - remove.length];
		int count = 0;
		for(int i = 0 ; i < cardArr.length ; i++){
			boolean isRemain = true;
			for(int j = 0 ; j < remove.length ; j++ ){
				if(cardArr[i] == remove[j]){
					isRemain = false;
					break;
				}
			}
			if(isRemain){
				cardArrRemain[count] = cardArr[i];
				count++;
			}
		}
		return cardArrRemain;
	}

	
	public HandInfo rankWithIndex(int[] hand){
		// Evaluates a 2, 5, 6 or 7 card hand with HandEval and reports the rank, type and the
		// indexes in hand of its best five cards, most significant first.
		HandInfo handInfo = new HandInfo();
		int rank ;
		int[] highest5Card = new int[5];
		
		int type;
		int[] evaluatedCards = new int[5];
		int numOfSignificantCards = 0;

		if(hand.length == 2){
			rank = HandEval.hand2Eval(HandEval.encode(hand));
		}else if(hand.length == 5){
			rank = HandEval.hand5Eval(HandEval.encode(hand));
		}else if(hand.length == 6){
			rank = HandEval.hand6Eval(HandEval.encode(hand));
		}else if(hand.length == 7){
			rank = HandEval.hand7Eval(HandEval.encode(hand));
		}else{
			throw new IllegalArgumentException("Length of hand is not valid: " + hand.length);
		}

		// The type sits in bits 24-27 and five rank nibbles in bits 16-19 down to 0-3. Example:
		// rank 0x010C5321 gives type 1 and evaluatedCards {12, 5, 3, 2, 1}.
		type = (rank & 0xF000000) >> 24;
		for (int i = 0; i < 5; i++) {
			evaluatedCards[i] = (rank & (0xF << (4 - i) * 4)) >> ((4 - i) * 4);
		}
		int suidFind = 0;
		switch (type) {
		
		// Each case maps evaluated ranks back to card indexes with search, taking as many cards
		// per rank as the type needs.
		case 0:{
			for(int i = 0 ; i < 5 ; i ++){
				highest5Card[i] = search(evaluatedCards[i],hand)[0];
			}
			numOfSignificantCards = 1 ;
			break;
		}
		case 1: {
			int[] pair = search(evaluatedCards[0],hand);
			highest5Card[0] = pair[0];
			highest5Card[1] = pair[1];
			
			for(int i = 1 ; i < 4 ; i ++){
				highest5Card[i+1] = search(evaluatedCards[i],hand)[0];
			}
			numOfSignificantCards = 2 ;
			break;
		}
		case 2: {
			int[] pair = search(evaluatedCards[0],hand);
			highest5Card[0] = pair[0];
			highest5Card[1] = pair[1];
			
			pair = search(evaluatedCards[1],hand);
			highest5Card[2] = pair[0];
			highest5Card[3] = pair[1];
			
			highest5Card[4] = search(evaluatedCards[2],hand)[0]; 
			
			numOfSignificantCards = 4;
			break;
		}
		case 3: {
			int[] triple = search(evaluatedCards[0],hand);
			for(int i = 0 ; i < 3 ; i++){
				highest5Card[i] = triple[i];
			}
			highest5Card[3] = search(evaluatedCards[1],hand)[0]; 
			highest5Card[4] = search(evaluatedCards[2],hand)[0]; 
			numOfSignificantCards = 3; 
			break;
		}
		case 4:
		
		// Straights take five descending ranks from the top one, wrapping below 0, one card each.
		case 8:{
			for(int i = 0 ; i < 5 ; i++){
				highest5Card[i] = search((evaluatedCards[0] - i + 13)%13,hand)[0];
			}
			numOfSignificantCards = 5; 
			break;
		}
	
		// Flush: the suit comes from the first evaluated rank that appears exactly once in hand,
		// then each rank is searched in that suit.
		case 5:{
			for(int i = 0 ; i < evaluatedCards.length ; i++){
				int[] cardPos = search(evaluatedCards[i],hand);	
				if(cardPos.length == 1){
					suidFind = hand[cardPos[0]]/13;
					break;
				}
			}
			for(int i = 0 ; i < 5 ; i ++){
				highest5Card[i] = search(evaluatedCards[i],hand,suidFind)[0];
			}
			
			numOfSignificantCards = 5 ;
			break;
		}
		case 6: {
			int[] triple = search(evaluatedCards[0],hand);
			for(int i = 0 ; i < 3 ; i++){
				highest5Card[i] = triple[i];
			}
			int[] pair = search(evaluatedCards[1],hand);
			highest5Card[3] = pair[0] ;
			highest5Card[4] = pair[1] ; 
			numOfSignificantCards = 5; 
			break;
		}
		case 7: {
			int[] quat = search(evaluatedCards[0],hand);
			for(int i = 0 ; i < 4 ; i++){
				highest5Card[i] = quat[i];
			}
			
			highest5Card[4] = search(evaluatedCards[1],hand)[0];
			numOfSignificantCards = 4; 
			break;
		}
		}

		// Types without a case keep highestCard all zero.
		handInfo.rank = rank;
		handInfo.highestCard = highest5Card;
		handInfo.type = type; 
		handInfo.numOfSignificantCards = numOfSignificantCards;
		handInfo.hand = hand;
		return handInfo;
	}
	
	public int[] search(int rank, int[] cards , int suitfind) {
		// Indexes of the cards in cards that match rank, on the getRankForBacay scale, and
		// suitfind. At most four cards share a rank, so the five-slot buffer holds every match.
		int[] save = new int[5];
		for (int i = 0; i < save.length; i++)
			save[i] = -1;
		int count = 0;
		for (int i = 0; i < cards.length; i++) {
			int rnk = (cards[i]-1 + 13)%13;
			if (rnk == rank && cards[i]/13 == suitfind) {
				save[count] = i;
				count++;
			}
		}
		int[] result = new int[count];
		for (int i = 0; i < count; i++) {
			result[i] = save[i];
		}
		return result;
	}

	public int[] search(int rank, int[] cards) {
		// Same as the suit-aware search but matches rank alone.
		int[] save = new int[5];
		for (int i = 0; i < save.length; i++)
			save[i] = -1;
		int count = 0;
		for (int i = 0; i < cards.length; i++) {
			int rnk = (cards[i]-1 +13)%13;
			if (rnk == rank) {
				save[count] = i;
				count++;
			}
		}
		int[] result = new int[count];
		for (int i = 0; i < count; i++) {
			result[i] = save[i];
		}
		return result;
	}
	
	/**
	 * Auto sort, first arrangement: takes the five-card group that PokerCombinator.comb returns
	 * from all 13, another from the 8 left, and the last 3. It returns them in slot order: two
	 * five-card chi, then three cards sorted by rank.
	 */
	private List<Integer> sortCardsWithPriority(int[] cards) {
		PokerCombinator pcObj = new PokerCombinator();
		int[] tl3 = pcObj.comb(5, 13, cards);
		int[] bo5 = filterRemain(cards, tl3);
		int[] thung = pcObj.comb(5, 8, bo5);
		int[] remainCards = filterRemain(bo5, thung);
		List<Integer> resultCards = new ArrayList<Integer>();
		
		HandInfo tlInfo = rankWithIndex(tl3);
		HandInfo thungInfo = rankWithIndex(thung);
		int i;
		// For the type pairs (8, 10) and (4, 14) the second group goes first; otherwise the first
		// group leads.
		if (tlInfo.type == 8 && thungInfo.type == 10) {
			for (i = 0; i < thung.length; i++) {
				resultCards.add(thung[i]);
			}
			for (i = 0; i < tl3.length; i++) {
				resultCards.add(tl3[i]);
			}
		} else if (tlInfo.type == 4 && thungInfo.type == 14) {
			for (i = 0; i < thung.length; i++) {
				resultCards.add(thung[i]);
			}
			for (i = 0; i < tl3.length; i++) {
				resultCards.add(tl3[i]);
			}
		} else {
			// Each group is reordered by its highestCard indexes, so significant cards come first.
			int[] tlHighest = tlInfo.highestCard;
			int[] thungHighest = thungInfo.highestCard;
			
			int[] tlBestHand = new int[5];
			int[] thungBestHand = new int[5];
			
			if (tlHighest.length == 5) {
				for (i = 0; i < 5; i++) {
					tlBestHand[i] = tl3[tlHighest[i]];
				}
			}
			
			if (thungHighest.length == 5) {
				for (i = 0; i < 5; i++) {
					thungBestHand[i] = thung[thungHighest[i]];
				}
			}
			
			for (i = 0; i < tlBestHand.length; i++) {
				resultCards.add(tlBestHand[i]);
			}
			
			for (i = 0; i < thungBestHand.length; i++) {
				resultCards.add(thungBestHand[i]);
			}
		}
		
		// The three-card chi is sorted high to low, with rank 0 highest.
		List<Integer> listRemain = new ArrayList<>(Arrays.asList(remainCards[0], remainCards[1], remainCards[2]));
		Collections.sort(listRemain, comparatorWithIndex);
		remainCards[0] = listRemain.get(0);
		remainCards[1] = listRemain.get(1);
		remainCards[2] = listRemain.get(2);
		
		for (i = 0; i < remainCards.length; i++) {
			resultCards.add(remainCards[i]);
		}
		
		return resultCards;
	}
	
	private List<Integer> sortCardsIncrement(List<Integer> listCards) {
		// Repeatedly takes the suit with the most cards left, appends its cards in their current
		// order and removes them from listCards, which ends empty. Ties prefer suit 0, then 1, 3
		// and 2.
		List<Integer> result = new ArrayList<>();
		int countZo, countCo, countBich, countTep, indexZo, indexCo, indexBich, indexTep, i, j;
		while (listCards.size() != 0) {
			countZo = countCo = countBich = countTep = 0;
			// suit of a card is its value divided by 13
			for (i = 0; i < listCards.size(); i++) {
				int suit = listCards.get(i) / 13;
				switch (suit) {
				case 0:
					countCo++;
					break;
				case 1:
					countZo++;
					break;
				case 2:
					countTep++;
					break;
				case 3:
					countBich++;
					break;
				default:
					break;
				}
			}
			int[] cardZo = new int[countZo];
			int[] cardCo = new int[countCo];
			int[] cardBich = new int[countBich];
			int[] cardTep = new int[countTep];
			indexZo = indexCo = indexBich = indexTep = 0;
			for (i = 0; i < listCards.size(); i++) {
				int suit = listCards.get(i) / 13;
				switch (suit) {
				case 0:
					cardCo[indexCo] = listCards.get(i);
					indexCo++;
					break;
				case 1:
					cardZo[indexZo] = listCards.get(i);
					indexZo++;
					break;
				case 2:
					cardTep[indexTep] = listCards.get(i);
					indexTep++;
					break;
				case 3:
					cardBich[indexBich] = listCards.get(i);
					indexBich++;
					break;
				default:
					break;
				}
			}
			
			// Example: suit counts 3, 5, 0, 0 for suits 0-3 append suit 1's five cards first, then
			// suit 0's three.
			int max = Math.max(Math.max(countCo, countZo), Math.max(countBich, countTep));
			
			if (max == countCo) {
				for (i = 0; i < cardCo.length; i++) {
					result.add(cardCo[i]);
					for (j = 0; j < listCards.size(); j++) {
						if (cardCo[i] == listCards.get(j)) {
							listCards.remove(j);
						}
					}
				}
			} else if (max == countZo) {
				for (i = 0; i < cardZo.length; i++) {
					result.add(cardZo[i]);
					for (j = 0; j < listCards.size(); j++) {
						if (cardZo[i] == listCards.get(j)) {
							listCards.remove(j);
						}
					}
				}
			} else if (max == countBich) {
				for (i = 0; i < cardBich.length; i++) {
					result.add(cardBich[i]);
					for (j = 0; j < listCards.size(); j++) {
						if (cardBich[i] == listCards.get(j)) {
							listCards.remove(j);
						}
					}
				}
			} else if (max == countTep) {
				for (i = 0; i < cardTep.length; i++) {
					result.add(cardTep[i]);
					for (j = 0; j < listCards.size(); j++) {
						if (cardTep[i] == listCards.get(j)) {
							listCards.remove(j);
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Finds the best five cards of one suit, then another five from the rest, then groups the
	 * remainder by suit. Without even one group, the whole hand is just grouped by suit.
	 */
	private List<Integer> sortCardsWithStraight(int[] cards) {
		List<Integer> result = new ArrayList<>();
		int i;
		
		for (i = 0; i < cards.length; i++) {
			result.add(cards[i]);
		}
		
		int[] maxStraight = getMaxCardsStraight(cards);
		if (maxStraight != null) {
			int[] remainMax = filterRemain(cards, maxStraight);
			int[] remainStraight = getMaxCardsStraight(remainMax);
			
			if (remainStraight != null) {
				result.clear();
				
				int[] remainCards = filterRemain(remainMax, remainStraight);
				
				int[] max1 = HandEval.eval(maxStraight);
				int[] max2 = HandEval.eval(remainStraight);
				
				// For types 8 then 10, the second group is placed first.
				if (max1[1] == 8 && max2[1] == 10) {
					for (i = 0; i < remainStraight.length; i++) {
						result.add(remainStraight[i]);
					}
					for (i = 0; i < maxStraight.length; i++) {
						result.add(maxStraight[i]);
					}
				} else {
					for (i = 0; i < maxStraight.length; i++) {
						result.add(maxStraight[i]);
					}
					for (i = 0; i < remainStraight.length; i++) {
						result.add(remainStraight[i]);
					}
				}
				
				List<Integer> listRemain = new ArrayList<>();
				for (i = 0; i < remainCards.length; i++) {
					listRemain.add(remainCards[i]);
				}
				result.addAll(sortCardsIncrement(listRemain));
			} else {
				result.clear();
				for (i = 0; i < maxStraight.length; i++) {
					result.add(maxStraight[i]);
				}
				
				List<Integer> listRemain = new ArrayList<>();
				for (i = 0; i < remainMax.length; i++) {
					listRemain.add(remainMax[i]);
				}
				result.addAll(sortCardsIncrement(listRemain));
			}
		} else {
			result = sortCardsIncrement(result);
		}
		
		return result;
	}
	
	/**
	 * For every suit holding five or more cards, evaluates the five-card pick from
	 * PokerCombinator.comb and returns the best. Ties prefer suit 1, then 0, 2 and 3; null when no
	 * suit has five cards.
	 */
	private int[] getMaxCardsStraight(int[] cards) {
		int[] result = null, cardZo, cardCo, cardBich, cardTep, bestCardZo, bestCardCo, bestCardTep, bestCardBich;
		PokerCombinator pcObj = new PokerCombinator();
		int countZo = 0, countCo = 0, countBich = 0, countTep = 0, indexZo, indexCo, indexBich, indexTep, i, max;
		
		for (i = 0; i < cards.length; i++) {
			int suit = cards[i] / 13;
			switch (suit) {
			case 0:
				countCo++;
				break;
			case 1:
				countZo++;
				break;
			case 2:
				countTep++;
				break;
			case 3:
				countBich++;
				break;
			default:
				break;
			}
		}
		
		cardZo = new int[countZo];
		cardCo = new int[countCo];
		cardBich = new int[countBich];
		cardTep = new int[countTep];
		
		indexZo = indexCo = indexBich = indexTep = 0;
		for (i = 0; i < cards.length; i++) {
			int suit = cards[i] / 13;
			switch (suit) {
			case 0:
				cardCo[indexCo] = cards[i];
				indexCo++;
				break;
			case 1:
				cardZo[indexZo] = cards[i];
				indexZo++;
				break;
			case 2:
				cardTep[indexTep] = cards[i];
				indexTep++;
				break;
			case 3:
				cardBich[indexBich] = cards[i];
				indexBich++;
				break;
			default:
				break;
			}
		}
		
		bestCardZo = new int[5];
		bestCardCo = new int[5];
		bestCardTep = new int[5];
		bestCardBich = new int[5];
		
		int rankZo = 0, rankCo = 0, rankTep = 0, rankBich = 0;
		
		if (countZo >= 5) {
			bestCardZo = pcObj.comb(5, countZo, cardZo);
			rankZo = HandEval.eval(bestCardZo)[0];
		}
		
		if (countCo >= 5) {
			bestCardCo = pcObj.comb(5, countCo, cardCo);
			rankCo = HandEval.eval(bestCardCo)[0];
		}
		
		if (countTep >= 5) {
			bestCardTep = pcObj.comb(5, countTep, cardTep);
			rankTep = HandEval.eval(bestCardTep)[0];
		}
		
		if (countBich >= 5) {
			bestCardBich = pcObj.comb(5, countBich, cardBich);
			rankBich = HandEval.eval(bestCardBich)[0];
		}
		
		int[] listRank = new int[4];
		// A max of zero or below means no suit qualified.
		max = Math.max(Math.max(rankZo, rankCo), Math.max(rankBich, rankTep));
		for (i = 0; i < listRank.length; i++) {
			if (max <= 0) {
				result = null;
				break;
			} else if (max == rankZo) {
				result = bestCardZo;
				break;
			} else if (max == rankCo) {
				result = bestCardCo;
				break;
			} else if (max == rankTep) {
				result = bestCardTep;
				break;
			} else if (max == rankBich) {
				result = bestCardBich;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Moves the handler's entities into the order of cards: each value is found at its current
	 * index j, and that entity tweens to handler slot i over 0.08 s. refresh then lets the handler
	 * resync its order.
	 */
	private void sort(List<Integer> cards) {
		List<Integer> preCard = cardHandleSystem.getListCards();
		for (int i = 0; i < cards.size(); i++) {
			for (int j = 0; j < preCard.size(); j++) {
				if (cards.get(i) == preCard.get(j)) {
					Entity e = cardHandleSystem.sortedEntities.get(j);
					if (e != null) {
						MBPositionComponent pos = e.getComponent(MBPositionComponent.class);
						MBEntityUtils.tweeningPosition(e, pos.x, pos.y, cardHandleSystem.positionXCards[i] - pos.x, cardHandleSystem.positionYCards[i] - pos.y, 0,  0, 
								0.08f, 0.08f, MBEasingComponent.Type.Linear, MBEasingComponent.Type.Linear);
					}
				}
			}
		}
		cardHandleSystem.refresh();
	}

	@Override
	protected void onChatHandle(String pName, String data) {
		// Each preview line starts messageDistance beyond the last queued one, or at y 23 when the
		// queue is empty.
		if (messageQueue.size() > 0) {
			messageQueue.add(new Message(pName, data, 580, messageQueue.lastElement().y + messageDistance));
		} else {
			messageQueue.add(new Message(pName, data, 580, 23));
		}

		// The board copy is wrapped to 490 minus the sender's width, so sender and text fit one
		// column.
		String s = Utils.alignString(data, 490 - FontFactory.getFont15().getBounds(pName).width,
				FontFactory.getFont15());
		newMessages.add(new Message(pName, s, 0, 0));
	}
	
	/**
	 * id is a server seat; the bonus is added to the money shown for that user.
	 */
	@Override
	public void onBonusMoney(int id, long money) {
		if (id >= 0 && users[id] != null) {
			UserComponent u = users[id].getComponent(UserComponent.class);
			if (u != null)
				u.money += money;
		}
	}

	/**
	 * Returns -1 while unseated, including while a waiting seat is parked.
	 */
	@Override
	public int getMySeat() {
		return seat;
	}



}
