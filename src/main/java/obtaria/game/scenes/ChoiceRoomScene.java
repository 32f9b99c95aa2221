/*
 * Runs the room-choice lobby for the current game. It builds a filterable room list and a set of
 * modal boards on two stages, sends lobby requests through the connector, and rebuilds widgets
 * when responses reach onUpdateResponseQueue. onResume asks for the full table list and resets the
 * filter and loading flags. onAssignResources then clears both stages and re-adds every widget,
 * building each one only while its field is still null. A board counts as open whenever its scaleX
 * is above zero, which the BACK handler and the alert OK handlers test, and two full-screen
 * marquee images block touches behind open boards.
 */
package obtaria.game.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import obtaria.connect.ISFSConnector;
import obtaria.game.core.CloudTextureStorage;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Constants;
import obtaria.game.core.Data;
import obtaria.game.core.Documents;
import obtaria.game.core.GameBai;
import obtaria.game.objects.CreditCardItem;
import obtaria.game.objects.FlipPane;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Mail;
import obtaria.game.objects.Present;
import obtaria.game.objects.ProgressBar;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.Sms;
import obtaria.game.objects.StretchImage;
import obtaria.game.objects.TextArea;
import obtaria.game.objects.TopItem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.IUploader;
import obtaria.input.InputType;
import obtaria.input.keyboard.VirtualKeyboard;
import obtaria.ui.CButton;
import obtaria.utils.Utils;

/**
 * Lobby scene. Assets and actors are reassigned on every onAssignResources call, but most actors
 * are built only once and reused.
 *
 * Scene for choosing a room. Each widget is created only on the first call, while its field is
 * null. Later calls reuse it and add it to its stage again. In scene2d, addActor first removes the
 * actor from any current parent, so repeated calls do not duplicate widgets.
 *
 * Scene with three pop-up boards: mail, rich list and reset list. Each board is built lazily and
 * opened and closed by scaling.
 *
 * Scene holding three modal boards: change password, room password and invite. Each board is built
 * on the first call to its init method and reused after that.
 *
 * Choice scene that also owns the recharge board: scratch cards and gift codes, SMS, IAP and an
 * exchange-rate table, each on its own tab.
 *
 * Scene that builds the user info panel and the boards it opens (top lists, mail, transaction
 * history, password change, friends).
 *
 * Scene that, among its parts, builds and shows the coin transfer board on the front stage.
 *
 * Room scene. Builds the help board with its rule, clause and comment tabs,
 * then hands over to the game rule setup.
 *
 * Room-choice lobby. Each server command rebuilds or updates the room list, mail, payment,
 * top-list, friend and alert boards shown here.
 */
public class ChoiceRoomScene extends ChoiceScene {
	/**
	 * avatar is the portrait in the top bar and avatarInfo the copy on the info board. The upload
	 * listener and onAssignResources send the same URL to both, while showUserInfoBoard refreshes
	 * only avatarInfo.
	 */
	private Image bottomBar, avatar, avatarInfo, backAvatar;

	/**
	 * Holds the avatar's corner as stored by drawAvatar. drawGame centres the avatar ring on these
	 * values before drawAvatar refreshes them, so the ring uses the position saved in the previous
	 * frame, which is (0, 0) before the first frame.
	 */
	int xPosMask, yPosMask;

	// Avatar buffer
	private Image vipImage, vipInfoImage;

	// offlineImage: Friend offline
	// onlineImage: Friend online
	private TextureRegionDrawable onlineImage, offlineImage;
	/**
	 * Spins without end while a refresh request is pending; the get_full_list_table response
	 * clears its actions and sets its rotation back to 0.
	 */
	private Image refreshImage;
	private Image iconMoneyLabel;
	/**
	 * Card-type drawables. When a card button is tapped, payIcon on the code form is switched to
	 * that button's drawable.
	 */
	private TextureRegionDrawable vinaImage, viettelImage, mobiImage, giftcodeImage,
			hopepayImage;

	/**
	 * updateRoom means a refresh request is in flight and blocks further refresh taps. online
	 * means the "playing" filter is on. joinLockedRoom means the pending join came from the
	 * password board, so an error is reported as a wrong password. loadTopRich and loadTopReset
	 * mean that list was already built since the last onResume.
	 */
	private boolean updateRoom, online, joinLockedRoom, loadTopRich, loadTopReset;
	/**
	 * Both downloaders come from GameBai. presentImgDownloader is assigned only in onResume, so
	 * onUpdate, which calls its update, depends on onResume having run first.
	 */
	private ImageDownloader avatarDownloader;
	private ImageDownloader presentImgDownloader;

	/**
	 * Last key pressed on the front stage, set to -1 once BACK is handled. keyUp acts on BACK only
	 * when it matches this value, so a release whose press happened before this scene took input
	 * is ignored.
	 */
	private int keycode;

	/*board recharge up*/
	// font18: Fonts and texts used
	// Content buffer
	private BitmapFont font18, font20, font30;
	/**
	 * numberFont and font18 both receive FontFactory.getFont20 in onAssignResources; numberFont
	 * draws the figures inside each room row.
	 */
	private BitmapFont numberFont;
	/**
	 * Ten digit regions named room_0_number to room_9_number, reloaded from the atlas on every
	 * onAssignResources call.
	 */
	private TextureRegion[] numbers;
	/**
	 * adString is the scrolling text copied from Data.AD_MESSAGE in onResume. The invite strings
	 * keep the room name and title from the last accepted game_invite until the invite OK button
	 * copies them into Data.
	 */
	private String adString = "", roomNameInvite = "", roomTitleInvite = "";

	/**
	 * username is the account for which initSms last built the SMS buttons: Data.ID when
	 * LOGIN_TYPE is 1, else Data.USER_NAME. friendID is the user id of the friend selected on the
	 * friends board; remove, send and reply act on it.
	 */
	private String username = "", friendID = "";
	/**
	 * The two timers alternate. While adWaitingTime counts up from 0, adTime stays at -1. When the
	 * wait reaches Constants.ADVERTISEMENT_DURATION, onUpdate sets adTime to 0 and the text starts
	 * to scroll. drawAdvertisement ends the scroll and restarts the wait.
	 */
	private float adTime, adPosX, adPosY, adWaitingTime;
	/**
	 * Lock flag of the room from the last invite; when set, the invite OK button opens the
	 * password board instead of joining directly.
	 */
	private boolean lockedRoomInvite;

	/**
	 * URL last loaded into the avatar images. onAssignResources compares it with Data.URL_AVATAR,
	 * and only a difference triggers a reload.
	 */
	private String avatarUrl;

	//info
	// info menu
	private Table infoBoard;
	private Button userInfoButton;
	private Button fanpageButton;
	/**
	 * helpButton, mailButton and exitButton are CButtons. drawGame and onUpdate draw and animate
	 * them instead of a stage, and they get touches through register with InputType.MOTION.
	 */
	private CButton helpButton;
	private Button settingButton, coinButton;
	private CButton mailButton;
	private CButton exitButton;
	private Button closeInfoButton;
	/**
	 * Info board shortcuts, as their listeners show: 1 top rich, 2 top reset, 3 mail, 4
	 * transaction history, 5 change password, 6 friends. initUserInfoBoard and showUserInfoBoard
	 * decide which ones are visible.
	 */
	private Button buttonInfo1, buttonInfo2, buttonInfo3, buttonInfo4, buttonInfo5, buttonInfo6;
	private Label idUserLabel;
	private Label usernameLabel;
	private Label nameLabel;
	/**
	 * Top-bar balance. Every response that changes Data.MONEY rewrites it with NumberFormat
	 * grouping.
	 */
	private Label moneyLabel;
	/**
	 * Centre-screen notice set by notify_all_server. It starts fully opaque and fades out after a
	 * five-second delay.
	 */
	private Label foreRestartAlertLabel;

	// room popup
	private Table popupBoard, helpBoard;

	// Scene buffer
	private Label popupLabel;
	/**
	 * popupOkButton closes popupBoard and hides alertMarquee; closeHelpButton closes helpBoard and
	 * hides marquee.
	 */
	private Button popupOkButton, closeHelpButton;
	/**
	 * Regulation page on the exchange-gift board. It is one of three scroll panes sharing the same
	 * bounds, switched by the exchange tabs.
	 */
	private ScrollPane regulationScroll;

	// room choice
	private Table listRuleButtonsContainer;
	/**
	 * A single marker pair moved between rule buttons. Each rule click removes both images from
	 * their current parent and adds them to the clicked button, because an actor can have only one
	 * parent.
	 */
	private Image bgRuleSelect, checkedButtonRule;
	private Button taixiuRuleButton;
	private Button maubinhRuleButton;
	private Button pokerRuleButton;
	private Button liengRuleButton;
	private Button talaRuleButton;
	private Button tlmnRuleButton;
	private Button samRuleButton;
	private Button tldlRuleButton;
	private Button bacayRuleButton;
	private Button xocdiaRuleButton;
	private Button xitoRuleButton;
	private Table roomBoard;
	/**
	 * -1 means no filter. Otherwise roomLevel holds a table fee matched against the
	 * "level<fee>level" tag, and roomType a type tag matched against "type<n>type" in each room
	 * button's name.
	 */
	private int roomLevel, roomType;
	/**
	 * Shows the chosen room type; the whole type picker is visible only when Data.GameID is 9.
	 */
	private Label roomTypeLabel;
	/**
	 * Type picker. Its scaleY of 0 or 1 is its closed or open state.
	 */
	private Table roomTypePopUpTable;
	/**
	 * Parallel lists filled in one loop per get_full_list_table response. Entry i of each belongs
	 * to the same room row, and the filters read roomStateImages.get(i) to judge allRooms.get(i),
	 * so they must be cleared and filled together.
	 */
	private List<Button> allRooms;
	private List<Image> roomStateImages;
	private List<Image> roomLockedImages;
	private List<Label> roomStateLabels;
	private ScrollPane roomScrollPane;
	/**
	 * The table the filters refill. It holds only rows passing the current level, type and playing
	 * filters, while allRooms keeps every row.
	 */
	private Table roomContainer;
	private Table roomTypeButton;

	/**
	 * Fee-level picker: roomLevelButton toggles roomPopUpTable, whose scroll pane lists one button
	 * per fee plus a final "all" button.
	 */
	private Label roomLevelLabel;
	private ScrollPane roomLevelScroll;
	private Table roomLevelContainer;
	private Table roomLevelButton;
	/**
	 * roomStateLabel's text, "TẤT CẢ" or "ĐANG CHƠI", is the state that roomStateButton reads to
	 * decide which way to toggle. roomMoneyFeeLabel is the column header above it.
	 */
	private Label roomStateLabel, roomMoneyFeeLabel;

	private Table guideTable;
	/**
	 * Password dialog for locked rooms. Its OK button joins Data.RoomName, which a room-row click
	 * or the invite OK button sets first.
	 */
	private Table roomPassBoard;
	/**
	 * Header bar of the room board that holds the level, state, type and refresh controls.
	 */
	private Table roomTitleTable;
	private Table roomRefreshButton;

	/**
	 * Unread-mail badge: an image with a count label, placed near mailButton and pulsed by
	 * new_message.
	 */
	private Table newMail;
	private Image newMailImage;
	private Label newMailLabel;

	// room pass
	private TextField roomPassField;
	private Button okRoomPassButton, closeRoomPassButton, cancelInviteButton;
	/**
	 * Once checked, by the player or by the invite cancel button, game_invite responses no longer
	 * open the invite board.
	 */
	private CheckBox dontShowInviteButton;

	/**
	 * Placeholder drawable put on avatar images until a download replaces it.
	 */
	private TextureRegionDrawable avatarDefault;
	private Button editAvatarButton;
	/**
	 * Card-type icon on the code form, drawn at half scale.
	 */
	private Image payIcon;

	/**
	 * Invite dialog filled by game_invite; it stays at scale 0 until such a response arrives.
	 */
	private Table inviteBoard;

	// invite
	private int roomMaxPlayerInvite;
	/**
	 * Capacity and type of the invited room, copied into Data.RoomCapacity and Data.RoomType by
	 * the invite OK button.
	 */
	private int roomTypeInvite;
	private Label inviteLabel;

	/**
	 * Settings dialog whose three checkboxes write Config.VIBRATE, Config.SOUND and
	 * Config.NOTIFICATION directly.
	 */
	private Table settingBoard;
	private Button closeSettingBt;
	private CheckBox vibrateCheckbox, notifyCheckbox, soundCheckbox;

    //mail_board
	private Table mailBoard, commerceHistoryBoard, itemHistory;
	/**
	 * Close buttons of their boards. closeMailButton closes only the mail reader inside the mail
	 * board, not the board itself.
	 */
	private Button closeMailBt, closeMailButton, closeTopRichBoard, closeTopResetBoard, closeCommerceHisBoardButton;
	private Button closeExchangeGiftBoard;
	/**
	 * loadingItemsLabel sits on the exchange-gift board and is hidden when get_gift_info arrives
	 * or the regulation tab is opened.
	 */
	private Label mailLabel, loadingItemsLabel;

	// ===========================================
	// ============== Friend editor ==============
	// ===========================================
	// friendMailEditor: mail editor use to send mail to friends
	// Friends board
	// friends message
	private Table friendsBoard, friendMailEditor;

	// friendsMailContent: mail content show screen
	// ===========================================
	// =================== Inbox ===================
	// ===========================================
	// friendsInbox: messenger board
	// friendsDetail: detail of a friend on the board
	// friendsContainer: buttons of friends on the board
	// friendsContact: friends container of the board
	private Table friendsContainer, friendsInbox, friendsContact, friendsDetail, friendsMailContent;
	/**
	 * Mail reader that pops up over the mail lists. A scaleX above 0 means it is open, which the
	 * tab and close handlers test.
	 */
	private Table mailContent, mailContentContainer;
										// board

	private Table friendsMailContainer; // mails container of inbox board

	// friendMails: mails of player
	// allFriends: all the friends of player
	private List<Button> allFriends, friendMails;
	/**
	 * One avatar image per friend, all stacked inside friendsDetail. Indices match allFriends, and
	 * only the selected friend's image is visible.
	 */
	private List<Image> friendAvatars; // all friends avatars
	/**
	 * Wrapped text of each friend mail. Indices match friendMails, so a mail click can find its
	 * text by position.
	 */
	private List<String> friendContentMails; // content of mails
	/**
	 * Id of the friend mail last opened. It is parsed from the button name and sent by the delete
	 * button.
	 */
	private int friendMailID; // id of the mail

	/**
	 * Name label on friendsDetail, set by selecting a friend.
	 */
	private Label friendName; // friend name used
	/**
	 * Full-screen reward board opened by exchangeGiftButton. Its tabs switch between card rewards,
	 * item rewards and regulations.
	 */
	private Table exchangeGiftBoard;


    //top dai gia
    private Table topRichBoard;

    //top Phasan
    private Table topResetBoard;

	/**
	 * Tab buttons of the exchange-gift and coin-transfer boards. Each pair or triple sits in a
	 * ButtonGroup so only one is checked.
	 */
	private TextButton exRegulationTab, exchangeRateTab, coinTransferMainTab, coinTransferHelpTab;

	// friendsInboxTab: messenger Button
	// friendsContactTab: contact button
	private TextButton friendsInboxTab, friendsContactTab, smsTab, creditCardTab, itemExTab, itemHisTab,
			scratchCardTab, scratchCardExTab, scratchCardHisTab,
			commentsTab, clausesTab;

	/**
	 * Captions under the top-rich and top-reset shortcut buttons on the info board.
	 */
	private Label topPhasanLabel, topDaiGiaLabel;

	/**
	 * smsTable is the SMS page of the payment board; smsContainer is refilled from allSmsButton
	 * each time the SMS tab is clicked.
	 */
	private Table smsContainer, smsTable;
	/**
	 * Built by initSms. Each button's alpha doubles as a sent flag: 1 allows sending, 0.3 blocks
	 * it until a recharge_sms response or a payment-board opening sets alpha back to 1.
	 */
	private List<Button> allSmsButton, cheapSmsButton;

	/**
	 * scratchCardExContainer holds type 0 presents and itemExContainer all other types.
	 * scratchCardHistory and its container list recharge history rows.
	 */
	private Table scratchCardTable, scratchCardHistory, scratchCardExContainer, scratchCardHisContainer;
	private ScrollPane scratchCardExScroll;

	/**
	 * IAP page of the payment board, refilled by choiceRoomPaymentAddition and by the purchase
	 * response.
	 */
	private Table creditCardTable;

	// exchangeRateContainer: dinh dang cho bang ty gia
	private Table exchangeBoard, exchangeRateContainer, coinTransferMainCointainer, itemExContainer,

			itemHisContainer, topRichContainer, topResetContainer, commentsTable;
	/**
	 * Scroll panes whose visibility reflects the selected tab or the loading state of their board.
	 */
	private ScrollPane itemExScroll, topRichScroll, topResetScroll;

	// friendsMailLabel: content of the mail
	// loadFriendMessageLabel: information label of the messenger
	// loadFriendLabel: information label of the contact
	private Label emptyMailLabel, loadFriendMessageLabel, loadFriendLabel, friendsLabel, payLabel,
			friendsMailLabel, resetAcLabel, mailLoadingLabel, topRichLoadingLabel, topResetLoadingLabel,
			mobiLabel, vinaLabel, viettelLabel, hopepayLabel, giftcodeLabel, gameNameLabel, historyLabel,
			loadingInfoLabel;

	private Label moneyInfoLabel, gameRuleTitleLabel, gameRuleContentLabel,
			clauseContentLabel, coinTransferLoadingHelpLabel, coinTransferLoadingLabel,
			coinTransferHelpLabel;

	/**
	 * Clauses page of the help board; it shows Documents.getClauseOfUse.
	 */
	private Table clausesTable;

	/**
	 * Coin transfer board, with a main page and a help page switched by two tabs.
	 */
	private Table coinTransferBoard, coinTransferMain, coinTransferHelp;

	/**
	 * Rules page of the help board, with a horizontal strip of game buttons above a scrolling rule
	 * text.
	 */
	private Table gameRulesTable;

	// Mail dialog buffer
	private Table paymentBoard, askPaymentBoard;
	/**
	 * Close button of paymentBoard, re-added on each initPaymentBoard call so it stays on top of
	 * the tab pages.
	 */
	private Button closePaymentButton;

	/**
	 * Row containers inside the two mail scroll panes, rebuilt by setPrivateMailData and
	 * setPublicMailData.
	 */
	private Table privateMailContainer, publicMailContainer;

	//tab
	private Button privateMailTab, publicMailTab;

	//mail box
	private List<Button> privateMails, publicMails;
	/**
	 * Wrapped mail bodies shown in the reader. Each index matches the button list of the same
	 * kind.
	 */
	private List<String> privateContentMails, publicContentMails;

																	// and
																	// return
																	// to old
																	// state
	// sendFriendMessageButton: click to send mail
	// closeFriendMessageEditorButton: close the mail editor
	// replyFriendMailButton: reply this mail
	// deleteFriendMailButton: delete this mail
	// closeFriendsMailButton: button to close
	// removeFriendsButton: button to remove a friend
	// sendFriendsMessageButton: button to send message
	private Button replyFriendMailButton, removeFriendsButton, deleteFriendMailButton, sendFriendMessageButton,
			sendFriendsMessageButton,
			closeFriendMessageEditorButton, closeFriendsMailButton;

	/**
	 * popup board
	 */
	// friendMessageArea: text area of editor
	private TextArea commentContentArea, friendMessageArea;
	/**
	 * Help-board feedback fields. The subject may be empty, but the OK button refuses an empty
	 * body.
	 */
	private TextField commentSubjectField;
	private Button commentsOkButton;
	/**
	 * quicklyPlayButton sends lobby.quick_play. The quick_play response then joins the room found
	 * or shows a toast.
	 */
	private Button giftcodeButton, hopepayButton, quicklyPlayButton;
	private Button mobiButton, vinaButton, viettelButton;
	private Button closeFriendsButton, closeCoinTransferBoard;
	/**
	 * Change-password dialog opened from the info board. It checks the three fields locally before
	 * sending.
	 */
	private Table changePassBoard;
	private Label changePassLabel;
	private Button closeChangePassBoard, okChangePassButton;

	// friendSearchField: search friend field
	private TextField paySeriField, payCodeField, confirmPassField, newPassField, oldPassField,
			friendSearchField;

	// nspType: 1: viettel,2:vina,3:mobi,6:hopepay,7:giftcode
	private int buttonID, nspType;

	/**
	 * Code and serial form shown in place of the card-type buttons once a type is picked.
	 */
	private Table paymentEditBoard;
	/**
	 * Yes and No buttons of askPaymentBoard.
	 */
	private Button okPayButton, noPayButton;
	/**
	 * Buttons of the code form: Yes validates and sends the card or gift code, No only returns to
	 * the card-type buttons.
	 */
	private Button yesPayCardButton, noPayCardButton;
	/**
	 * Holds the wrapped text of the friend mail being read.
	 */
	private Table friendsMailContentContainer;

	/**
	 * First help tab, checked when the board is built; it shows gameRulesTable.
	 */
	private TextButton gameRulesTab;
	/**
	 * Bottom-bar button that opens the exchange-gift board and asks for gift info. It reacts only
	 * when both payment flags are set.
	 */
	private Button exchangeGiftButton;

	// presents
	private List<Present> presents;
	/**
	 * Present confirmation dialog. The present click handler sets its text and replaces its OK
	 * listener before showing it.
	 */
	private Table presentConfirmTable;
	private Label presentConfirmLabel;
	/**
	 * okPresentConfirmTable gets a new listener on each present click; cancelPresentConfirmTable
	 * only closes the dialog.
	 */
	private Button okPresentConfirmTable, cancelPresentConfirmTable;

	/**
	 * paySeriImage is hidden together with the serial field when the gift-code type is picked.
	 */
	private Image payCodeImage, paySeriImage;
	/**
	 * Toggle between "all rooms" and "rooms with players"; disabled while connecting.
	 */
	private Table roomStateButton;
	/**
	 * Coin transfer inputs. The amount field's keyboard-done handler clamps it to
	 * Data.minTransferCoin..Data.maxTransferCoin.
	 */
	private TextField coinTransferCoinField, coinTransferContentField, coinTransferIdField;
	private Button coinTransferButton;
	/**
	 * Holds one statistics group per game, built by setUserInfo from the get_user_statistic
	 * response.
	 */
	private FlipPane flipPane;
	/**
	 * Full-window background region drawn with blending off at the start of drawGame; loaded once
	 * and kept.
	 */
	private TextureRegion background;
	/**
	 * font15 holds FontFactory.getFont18, the smallest font used for rows and small captions.
	 */
	private BitmapFont font15;

	// friendsMailScroll: mails container scroll
	private ScrollPane privateMailScroll, publicMailScroll, friendsMailScroll, contentMailScroll;
	/**
	 * Text of the mail opened in the reader; it is packed after each change so the scroll pane can
	 * size it.
	 */
	private Label contentMailLabel;

	//advertisement
	// Top bar buffer
	private Image adImage;
	/**
	 * Shape renderer taken from the parent. drawAlphaMask uses it to stamp the avatar circle into
	 * the depth buffer.
	 */
	private ShapeRenderer shapeCircle;
	/**
	 * Ring drawn around the avatar, centred on the avatar's middle, before the masked avatar is
	 * drawn.
	 */
	TextureRegion avatarBackgroundBound;
	
	private Button okInviteButton;
	
	/**
	 * Level picker pop-up, kept at scaleX 1 and opened or closed by animating scaleY between 0 and
	 * 1.
	 */
	private Table roomPopUpTable;
	
	/**
	 * Coin transfer slider and progress bar, both ranging 0 to 1. The amount field's done handler
	 * sets the bar to the amount's share of the allowed range.
	 */
	private Slider sliderCoinTransfer;
	private ProgressBar progressBarCoinTransfer; 

	/**
	 * Sets up the loader with three atlases and takes the avatar downloader and shape renderer
	 * from the parent. Everything visible is built later in onAssignResources.
	 */
	public ChoiceRoomScene(Game game) {
		super(game);

		loader = new SceneLoader(parent, new String[] {
				"atlas/_eee.atlas",
				"atlas/_kkk.atlas",
				"atlas/_mmm.atlas"
		});

		avatarDownloader = ((GameBai) parent).getImageDownloader();
		// A copy of the current avatar URL. onAssignResources compares it with Data.URL_AVATAR
		// using equals, so at first it only reloads if the URL changes after construction.
		avatarUrl = new String(Data.URL_AVATAR);
		shapeCircle = parent.getShapeRenderer();
	}

	/**
	 * Advances the manually drawn buttons and both downloaders, and runs the advertisement timers
	 * once per frame.
	 */
	@Override
	protected void onUpdate(float deltaT) {
		super.onUpdate(deltaT);

		// In VERIFY_APPSTORE mode the mail and help CButtons are neither updated here nor drawn in
		// drawGame.
		if (!Config.VERIFY_APPSTORE) {
			mailButton.update(deltaT);
			helpButton.update(deltaT);
		}
		exitButton.update(deltaT);

		avatarDownloader.update();
		presentImgDownloader.update();

		// Scroll timing: adTime counts only while it is non-negative. onResume sets it to -1, so
		// scrolling waits until adWaitingTime reaches the duration.
		if (adTime >= 0)
			adTime += deltaT;

		if (adWaitingTime >= 0)
			adWaitingTime += deltaT;
		// When the wait ends, adWaitingTime drops to -1 and stops counting, and adTime starts at
		// 0. With a duration of 5, the scroll starts once about 5 seconds have accumulated since
		// resume.
		if (adWaitingTime >= Constants.ADVERTISEMENT_DURATION) {
			adWaitingTime = -1;
			adTime = 0;
		}

	}

	/**
	 * Draws one frame. The batch is expected to be begun on entry and is left begun on exit. It is
	 * ended around each stage draw because Stage.draw begins its own batch, and is tinted grey
	 * while a connection is pending.
	 */
	@Override
	protected void drawGame(SpriteBatch batch) {
		if (connecting)
			batch.setColor(0.4f, 0.4f, 0.4f, 1);
		else
			batch.setColor(1.0f, 1.0f, 1.0f, 1);

		// The blend functions are saved before drawAvatar switches to destination-alpha blending,
		// and restored before the front stage draws.
		int dst = batch.getBlendDstFunc();
		int src = batch.getBlendSrcFunc();

		// The background is drawn with the viewport covering the whole window, so it also fills
		// any area outside the game viewport.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// Blending is off for the opaque background. The flush forces it out before the viewport
		// changes, since later draw calls would use the new viewport.
		batch.disableBlending();
		batch.draw(background, 0, 0);
		batch.enableBlending();
		batch.flush();

		// Restores the game viewport for everything after the background.
		Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y,
				(int) parent.getViewPort().width, (int) parent.getViewPort().height);
		// Ends the batch so backStage.draw can begin its own.
		batch.end();

		backStage.draw();

		// Batch reopened for the manually drawn CButtons and the avatar ring.
		batch.begin();

		if (!Config.VERIFY_APPSTORE) {
			mailButton.draw(batch);
			helpButton.draw(batch);
		}
		exitButton.draw(batch);

		// Centres the ring on the avatar: the avatar centre minus half the ring region's size in
		// each axis.
		batch.draw(avatarBackgroundBound, xPosMask + avatar.getWidth() / 2
				- avatarBackgroundBound.getRegionWidth()
				/ 2, yPosMask + avatar.getHeight() / 2
				- avatarBackgroundBound.getRegionHeight()
				/ 2);
		// Closed because drawAvatar begins and ends the batch itself.
		batch.end();

		drawAvatar(batch);

		// Restores the blending saved at the start so the front stage draws with the usual
		// function.
		batch.setBlendFunction(src, dst);

		// The front stage draws above the masked avatar, so its boards and marquees cover it.
		frontStage.draw();

		// Left begun for the caller; the connecting overlay, if any, draws into it.
		batch.begin();

		if (connecting)
			connecting(batch);
	}

	/**
	 * Draws the avatar clipped to a circle: drawAlphaMask stamps a disc into the depth buffer,
	 * then drawForeground draws the avatar only where the depth matches. Both steps need the
	 * current avatar bounds.
	 */
	private void drawAvatar(SpriteBatch batch) {
		batch.begin();

		// vi tri cua avatar
		xPosMask = (int) avatar.getX();
		// Stores the avatar corner for the ring that drawGame positions on the next frame.
		yPosMask = (int) avatar.getY();

		int w = (int) avatar.getWidth();
		int h = (int) avatar.getHeight();

		batch.enableBlending();
		// Source colours are weighted by the alpha already in the framebuffer, so the avatar shows
		// in proportion to what is beneath it.
		batch.setBlendFunction(GL20.GL_DST_ALPHA,
				GL20.GL_ONE_MINUS_DST_ALPHA);

		// ve foreground sau
		drawAlphaMask(batch, xPosMask, yPosMask, w, h);
		// Must follow drawAlphaMask, which leaves the depth test enabled and the batch ended;
		// drawForeground begins the batch again.
		drawForeground(batch, xPosMask, yPosMask, w, h);

		// Ends the batch that drawForeground began.
		batch.end();
	}

	// ve avatar hinh tron
	private void drawAlphaMask(SpriteBatch batch, float x, float y, float width, float height) {
		// The batch is ended so the shape renderer can draw; both share the batch's projection and
		// transform so the disc lands where the avatar will be drawn.
		batch.end();

		shapeCircle.setProjectionMatrix(batch.getProjectionMatrix());
		shapeCircle.setTransformMatrix(batch.getTransformMatrix());

		// Resets depth values so earlier frames' discs do not affect this one.
		Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);

		// Depth test set up so the disc, drawn at depth 0, passes against the cleared depth and
		// writes its depth into every pixel it covers.
		Gdx.gl.glClearDepthf(1f);
		Gdx.gl.glDepthFunc(GL20.GL_LESS);

		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.gl.glDepthMask(true);

		// Colour writes are off, so the disc changes only the depth buffer and nothing becomes
		// visible.
		Gdx.gl.glColorMask(false, false, false, false);

		shapeCircle.begin(ShapeRenderer.ShapeType.Filled);
		// Disc centred in the avatar with radius width/2 and 40 segments. A non-square avatar
		// would be clipped to a circle of its width.
		shapeCircle.circle(x + width / 2, y + height / 2, width / 2, 40);
		shapeCircle.end();

	}

	private void drawForeground(SpriteBatch batch, int x, int y, int width,
			int height) {
		// Begins the batch again, since drawAlphaMask ended it.
		batch.begin();

		Gdx.gl.glColorMask(true, true, true, true);
		// EQUAL passes only pixels whose depth was written by the disc. Outside the disc the
		// cleared depth differs from the sprite's depth, so those avatar pixels are dropped.
		Gdx.gl.glDepthFunc(GL20.GL_EQUAL);

		avatar.draw(batch, 1);
		// Flushed while the depth test is still on. Without it the sprite would be sent at
		// batch.end, after the depth test is disabled, and would not be clipped.
		batch.flush();

		// Depth testing is turned off again so the front stage draws normally.
		Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Re-entry point: requests the full table list and marks the scene as connecting until that
	 * response arrives. It also resets filters and loading flags and trims the shared texture
	 * cache.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		ISFSObject objOut = new SFSObject();

		objOut.putInt("game_id", Data.GameID);
		// The get_full_list_table response handler sets connecting back to false and rebuilds the
		// room rows.
		connector.send("lobby.get_full_list_table",
				objOut, true);
		connecting = true;

		// Cleared so the next top-rich and top-reset responses rebuild their lists, and pending
		// refresh or join state from a previous visit does not carry over.
		updateRoom = false;
		online = false;
		joinLockedRoom = false;
		loadTopReset = false;
		loadTopRich = false;

		avatarDownloader = ((GameBai) parent).getImageDownloader();
		presentImgDownloader = ((GameBai) parent).getPresentImgDownloader();

		// Starts the advertisement cycle in its waiting phase.
		adWaitingTime = 0;
		adTime = -1;
		adString = Data.AD_MESSAGE;

		// Both filters return to "all"; initRoomBoard resets their labels on the following
		// onAssignResources.
		roomLevel = -1;
		roomType = -1;
		
		// Empties the room rows and the lists indexed with them, so stale rows from the last visit
		// are not shown or filtered before the new response arrives.
		if (roomContainer != null) {
			roomContainer.clear();
		}

		if (allRooms != null) {
			allRooms.clear();
		}
		if (roomStateLabels != null) {
			roomStateLabels.clear();
		}
		if (roomStateImages != null) {
			roomStateImages.clear();
		}
		if (roomLockedImages != null) {
			roomLockedImages.clear();
		}
		if (roomLevelContainer != null) {
			roomLevelContainer.clear();
		}
		
		// Keeps only the player's own avatar in CloudTextureStorage. Its pixmap and texture are
		// taken out, both maps are cleared, and the two entries are put back.
		Pixmap p = CloudTextureStorage.cache.get(Data.URL_AVATAR);
		Texture t = CloudTextureStorage.storage.get(Data.URL_AVATAR);
		CloudTextureStorage.cache.clear();
		CloudTextureStorage.storage.clear();
		CloudTextureStorage.cache.put(Data.URL_AVATAR, p);
		CloudTextureStorage.storage.put(Data.URL_AVATAR, t);

	}

	/**
	 * Receives the avatar upload result as a JSON object. On success it switches both avatar
	 * images to the new URL and tells the server with lobby.change_avatar; otherwise it shows a
	 * toast.
	 */
	IUploader.ResponseListener avatarUploadListener = new IUploader.ResponseListener() {

		@Override
		public void response(String response) {
			// A null response is ignored with no message.
			if (response != null) {
				Json json = new Json();
				@SuppressWarnings("unchecked")
				ObjectMap<String, Object> map = json.fromJson(ObjectMap.class, response);
				String result = (String) map.get("result");
				String s = (String) map.get("message");

				// Only result "1" with a non-null url counts as success; any other result, or a
				// success without a url, shows the same toast.
				if (result.equals("1")) {
					String url = (String) map.get("url");
					if (url != null) {
						Data.URL_AVATAR = url;
						// Updating avatarUrl too keeps onAssignResources from downloading the same
						// image again.
						avatarUrl = new String(Data.URL_AVATAR);
						avatarDownloader.download(url, avatar);
						avatarDownloader.download(url, avatarInfo);

						ISFSObject params = new SFSObject();
						params.putUtfString("avatar", url);
						// Sends the new URL so the server stores it for this account.
						connector.send("lobby.change_avatar", params, true);
					}
					else {
						toast("L\u1ed7i t\u1ea3i \u1ea3nh l\u00ean!");
					}
				} else {
					toast("L\u1ed7i t\u1ea3i \u1ea3nh l\u00ean!");
				}
			}
		}
	};

	/**
	 * Leaves for LobbyState, then restores Data.RoomName from Data.RoomJoinReal if a room click or
	 * invite had overwritten it.
	 */
	@Override
	public void onBackPressed()
	{
		parent.changeState("LobbyState");

		if(!Data.RoomName.equals(Data.RoomJoinReal))
			Data.RoomName=Data.RoomJoinReal;
	}


	/**
	 * Rebuilds the scene's widget tree on both stages. Most widgets are created on the first call
	 * and re-added later, and actors added later sit on top. marquee is added before ordinary
	 * boards, and alertMarquee after them but before the confirm, ask-payment, exchange-gift,
	 * present-confirm, popup and alert boards.
	 */
	@Override
	protected void onAssignResources() {

		frontStage.clear();
		backStage.clear();

		// Handles the hardware BACK key for the whole scene on the front stage.
		frontStage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				ChoiceRoomScene.this.keycode = keycode;
				// keyDown only records the key and claims BACK; all work happens on release.
				boolean processed = keycode == Input.Keys.BACK;
				return processed;
			}

			@Override
			public boolean keyUp(
					InputEvent event, int keycode) {
				boolean processed = false;
				// Acts only on a release that matches the recorded press, then clears the record
				// so a repeated release does nothing.
				if (keycode == Input.Keys.BACK) {
					if (ChoiceRoomScene.this.keycode == keycode) {
						processed = true;
						ChoiceRoomScene.this.keycode = -1;

						// An open alert swallows BACK without closing anything, so the player must
						// answer it with its OK button.
						if (alertBoard.getScaleX() > 0) {
							return processed;
						}

						// Each open board below is checked in a fixed order, and the handler
						// returns after closing the first one, so one press closes at most one
						// board. Popup and confirm hide alertMarquee; the later boards hide
						// marquee.
						if (popupBoard.getScaleX() > 0) {
							alertMarquee.setVisible(false);
							popupBoard.clearActions();
							popupBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (confirmTable.getScaleX() > 0) {
							alertMarquee.setVisible(false);
							confirmTable.clearActions();
							confirmTable.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						// The present confirmation is closed without touching either marquee.
						if (presentConfirmTable.getScaleX() > 0) {
							presentConfirmTable.clearActions();
							presentConfirmTable.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (exchangeGiftBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							exchangeGiftBoard.clearActions();
							exchangeGiftBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (infoBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							infoBoard.clearActions();
							infoBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (topRichBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							topRichBoard.clearActions();
							topRichBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (topResetBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							topResetBoard.clearActions();
							topResetBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (changePassBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							changePassBoard.clearActions();
							changePassBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (paymentBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							paymentBoard.clearActions();
							paymentBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (mailBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							mailBoard.clearActions();
							mailBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (settingBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							settingBoard.clearActions();
							settingBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (helpBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							helpBoard.clearActions();
							helpBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (inviteBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							inviteBoard.clearActions();
							inviteBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						// Reached only when none of the boards tested above has scaleX above zero.
						// A board not in this chain does not hold back BACK, and the scene is
						// left.
						onBackPressed();
					}
				}
				return processed;
			}
		});

		// The field names do not follow the getter sizes: font15 gets size 18, font18 gets 20,
		// font20 gets 22, and numberFont shares the size-20 font.
		font15 = FontFactory.getFont18();
		font18 = FontFactory.getFont20();
		font20 = FontFactory.getFont22();
		font30 = FontFactory.getFont30();
		numberFont = FontFactory.getFont20();

		// The background region is kept across calls once loaded.
		if (background == null) {
			background = loader.assignRegion("background");
		}

		numbers = new TextureRegion[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = loader.assignRegion("room_" + i + "_number");
		}

		// The room board comes first because the function buttons and the later boards do not
		// depend on it, and it sits lowest on the front stage.
		initRoomBoard();

		// Must run before the badge below, which is positioned from mailButton's bounds.
		initFunctionButtons();

		// The badge is built once, placed just right of and above mailButton's centre, with its
		// origin at the image centre so the new_message pulse scales it in place.
		if (newMail == null) {
			newMail = new Table();
			newMail.setTransform(true);
			newMail.setPosition(mailButton.getX()
							+ mailButton.getWidth() / 2 + 5,
					mailButton.getY()
							- mailButton.getHeight() / 2 + 10);
			newMailImage = new Image(loader.assignRegion("numbermail"));
			newMail.addActor(newMailImage);
			newMail.setOrigin(newMailImage.getWidth() / 2,
					newMailImage.getHeight() / 2);
			newMailLabel = new Label("", new Label.LabelStyle(FontFactory.getFont14(),
					Color.WHITE));
			newMail.addActor(newMailLabel);
		}

		// The badge shows only when Config.new_mails is positive. Its count label is centred
		// inside the image; with 3 unread mails the label reads "3".
		newMail.setVisible(false);
		if (Config.new_mails > 0) {
			newMailLabel.setText("" + Config.new_mails);
			newMailLabel.pack();
			newMailLabel.setPosition((newMailImage.getWidth() - newMailLabel
							.getWidth()) / 2,
					(newMailImage.getHeight() - newMailLabel.getHeight())
							/ 2);
			newMail.setVisible(true);
		}
		frontStage.addActor(newMail);

		// VERIFY_APPSTORE always hides the badge, even with unread mail.
		if(Config.VERIFY_APPSTORE){
			newMail.setVisible(false);
		}

		// Full-screen dimmer shown under ordinary boards. Its touchDown returns true, so taps on
		// it never reach the room list behind it.
		if (marquee == null) {
			marquee = new StretchImage(loader.assignPatch("marquee"));
			marquee.addListener(new ClickListener() {
				@Override
				public boolean touchDown(
						InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});
			marquee.setWidth(Game.VIRTUAL_WIDTH);
			marquee.setHeight(Game.VIRTUAL_HEIGHT);
		}
		marquee.setVisible(false);
		frontStage.addActor(marquee);

		// Order matters from here on: each board added later covers the earlier ones.
		// initPaymentBoard must also run before choiceRoomPaymentAddition and
		// initExchangeGiftBoard, which read exchangeBoard, creditCardTable and
		// exchangeRateContainer.
		initInviteBoard();

		initRoomPassBoard();

		initSettingBoard();

		initMailBoard();

		initPaymentBoard();

		// Fills the IAP page and the exchange-rate table from Data, after initPaymentBoard has
		// created their tables.
		choiceRoomPaymentAddition();

		initSms();

		initHelpBoard();

		initCommerceHistoryBoard();

		initUserInfoBoard();

		initTopResetBoard();

		initTopRichBoard();

		initChangePassBoard();

		initFriendsBoard();

		initToast();

		// Built once with a semi-transparent yellow style; notify_all_server sets its text and
		// makes it visible.
		if (foreRestartAlertLabel == null) {
			foreRestartAlertLabel = new Label("", new Label.LabelStyle(
					font30, new Color(1f, 1f, 0, .7f)));
		}
		foreRestartAlertLabel.setVisible(false);
		frontStage.addActor(foreRestartAlertLabel);

		// Second dimmer, added above the ordinary boards and below the dialogs added after it.
		// Alert-style dialogs show it instead of marquee, so it dims any ordinary board still open
		// beneath them.
		if (alertMarquee == null) {
			alertMarquee = new StretchImage(loader.assignPatch("marquee"));
			alertMarquee.addListener(new ClickListener() {
				@Override
				public boolean touchDown(
						InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});
			alertMarquee.setWidth(Game.VIRTUAL_WIDTH);
			alertMarquee.setHeight(Game.VIRTUAL_HEIGHT);
		}
		alertMarquee.setVisible(false);
		frontStage.addActor(alertMarquee);

		initConfirmBoard();

		initAskPaymentBoard();

		// A fresh present list on each call. get_gift_info refills it and initPresents lays it
		// out.
		presents = new ArrayList<Present>();
		initExchangeGiftBoard();

		initPresentConfirmBoard();

		initPopupBoard();

		initAlertBoard();

		// If the avatar URL changed while the scene was away, both avatar images fall back to the
		// placeholder and download the new picture.
		if (!avatarUrl.equals(Data.URL_AVATAR)) {
			avatarUrl = new String(Data.URL_AVATAR);
			avatar.setDrawable(avatarDefault);
			avatarInfo.setDrawable(avatarDefault);
			avatarDownloader.download(Data.URL_AVATAR, avatar);
			avatarDownloader.download(Data.URL_AVATAR, avatarInfo);
		}
	}

	// Room buttons carry "level<N>level" and "type<N>type" tags in their names,
	// which the filters below match against.
	private void initRoomBoard() {
		// Builds the header, filter pop-ups and row scroll pane once. The code after this block
		// re-applies the game-specific layout and resets filter labels on every call.
		if (roomBoard == null) {
		
		roomBoard = new Table();
		roomTitleTable = new Table();
		roomBoard.addActor(roomTitleTable);
		// Board area inside the 800-wide virtual screen: 782 by 350 at (9, 70).
		roomBoard.setBounds(9, 70, 782, 350);
		TextureRegion upRegion = loader.assignRegion("top_room_bar");
		Image background = new Image(upRegion);
		roomTitleTable.addActor(background);

		Label tempLabel = new Label("BÀN", new Label.LabelStyle(
				FontFactory.getIciel20p0(), Colors.colorVioletIdol));
		tempLabel.setPosition(35, 20);
		roomTitleTable.addActor(tempLabel);
		roomLevelButton = new Table();
		roomLevelButton.align(Align.center | Align.bottom);
		// Toggles only when the pop-up rests at scaleY exactly 0 or 1, so taps during its 0.2 s
		// animation are ignored.
		roomLevelButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (roomPopUpTable.getScaleY() == 0) {
					roomPopUpTable.addAction(Actions.scaleTo(1, 1, 0.2f,
							Interpolation.swingOut));
				} else if (roomPopUpTable.getScaleY() == 1) {
					roomPopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f,
							Interpolation.swingIn));
				}
			}
		});
		roomTitleTable.addActor(roomLevelButton);

		Label tempLabel1 = new Label("Tiền cược", new Label.LabelStyle(font15,
				Color.ORANGE));
		roomLevelButton.add(tempLabel1);
		roomLevelButton.row();
		roomLevelLabel = new Label("TẤT CẢ", new Label.LabelStyle(
				FontFactory.getIciel18p0(), Colors.colorVioletIdol));
		roomLevelButton.add(roomLevelLabel).padTop(5).padBottom(5);
		Image roomLevelArrow = new Image(loader.assignRegion("arrow"));
		roomLevelButton.add(roomLevelArrow).size(26, 26).padLeft(8);
		// pop up bàn
		roomPopUpTable = new Table();
		// Transform must be on for scaleY to affect a Table and its children.
		roomPopUpTable.setTransform(true);
		roomPopUpTable.addActor(new Image(loader.assignRegion("room_top_up")));
		// Starts collapsed: full width but zero height.
		roomPopUpTable.setScaleX(1);
		roomPopUpTable.setScaleY(0);
		roomLevelContainer = new Table();
		roomLevelContainer.align(Align.bottom);
		roomLevelScroll = new ScrollPane(roomLevelContainer);
		roomLevelScroll.setBounds(0, 10, 135, 160);
		roomPopUpTable.addActor(roomLevelScroll);
		// Created once and reused; onResume and the list response clear them instead of replacing
		// them.
		allRooms = new ArrayList<Button>();
		roomStateLabels = new ArrayList<Label>();
		roomStateImages = new ArrayList<Image>();
		roomLockedImages = new ArrayList<Image>();

		roomStateButton = new Table();
		roomStateButton.align(Align.center | Align.bottom);
		// Toggles the "playing" filter and rebuilds roomContainer with the current level and type
		// filters applied too; ignored while connecting.
		roomStateButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Switching from "playing" back to "all": every room passing the level and type
				// tags is listed again.
				if (roomStateLabel.getText().toString().equals("ĐANG CHƠI")
						&& !connecting) {
					online = false;
					roomStateLabel.setText("TẤT CẢ");
					roomContainer.clear();
					// A room passes when roomLevel is -1 or its name contains
					// "level<roomLevel>level". The closing tag stops partial matches: fee 5 looks
					// for "level5level", which does not occur in "level50level".
					for (int i = 0; i < allRooms.size(); i++) {
						if (roomLevel < 0
								|| allRooms
										.get(i)
										.getName()
										.contains(
												"level" + roomLevel + "level")) {
							if (roomType < 0
									|| allRooms
											.get(i)
											.getName()
											.contains(
													"type"+roomType+"type"))
							{
								roomContainer.add(allRooms.get(i));
								roomContainer.row();
							}
						}
					}
				} else if (roomStateLabel.getText().toString().equals("TẤT CẢ")
						&& !connecting) {
					// Switching to "playing": only rooms whose fill bar scaleX is above 0, meaning
					// at least one player, are kept.
					online = true;
					roomStateLabel.setText("ĐANG CHƠI");
					roomContainer.clear();
					// Index i of roomStateImages is read together with allRooms.get(i); the two
					// lists are filled in the same order.
					for (int i = 0; i < roomStateImages.size(); i++) {
						if (roomStateImages.get(i).getScaleX() > 0) {
							if (roomLevel < 0
									|| allRooms
											.get(i)
											.getName()
											.contains(
													"level" + roomLevel + "level")) {
								if (roomType < 0
										|| allRooms
												.get(i)
												.getName()
												.contains(
														"type"+roomType+"type"))
								{
									roomContainer.add(allRooms.get(i));
									roomContainer.row();
								}
							}
						}
					}
				}
			}
		});
		roomTitleTable.addActor(roomStateButton);
		roomMoneyFeeLabel = new Label("", new Label.LabelStyle(font15,
				Color.ORANGE));
		roomStateButton.add(roomMoneyFeeLabel);
		roomStateButton.row();
		roomStateLabel = new Label("TẤT CẢ", new Label.LabelStyle(
				FontFactory.getIciel18p0(), Colors.colorVioletIdol));
		roomStateButton.add(roomStateLabel).padTop(5).padBottom(5);
		Image roomStateArrow = new Image(loader.assignRegion("arrow"));
		roomStateButton.add(roomStateArrow).size(26, 26).padLeft(5);

		// Room-type picker; initRoomBoard shows it only when Data.GameID is 9.
		roomTypeButton = new Table();
		roomTypeButton.setPosition(350, 5);
		roomTypeButton.align(Align.bottom | Align.left);
		// Unlike the level picker, this toggle clears running actions, so a tap during the
		// animation reverses it at once.
		roomTypeButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (roomTypePopUpTable.getScaleY() > 0) {
					roomTypePopUpTable.clearActions();
					roomTypePopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f,
							Interpolation.swingIn));
				} else {
					roomTypePopUpTable.clearActions();
					roomTypePopUpTable.addAction(Actions.scaleTo(1, 1, 0.2f,
							Interpolation.swingOut));
				}
			}
		});
		roomTitleTable.addActor(roomTypeButton);
		Label tempLabel2 = new Label("Loại phòng", new Label.LabelStyle(font15,
				Color.BLACK));
		roomTypeButton.add(tempLabel2);
		roomTypeButton.row();
		roomTypeLabel = new Label("TẤT CẢ", new Label.LabelStyle(font20,
				Color.WHITE));
		roomTypeButton.add(roomTypeLabel).padTop(5);
		Image roomTypeArrow = new Image(loader.assignRegion("arrow"));
		roomTypeButton.add(roomTypeArrow).size(26, 26).padLeft(5);
		
		
		
		// Pop-up with four type buttons stacked 45 px apart: "all", then type tags 0, 1 and 2.
		roomTypePopUpTable = new Table();
		roomTypePopUpTable.setTransform(true);
		roomTypePopUpTable.setPosition(335, 50);
		roomTypePopUpTable.addActor(new Image(loader.assignRegion("room_type_top_up")));
		
		// One style shared by all four type buttons. It has only a down drawable, so a button
		// shows a background only while pressed.
		TextButton.TextButtonStyle txtSytle = new TextButton.TextButtonStyle();
		txtSytle.font = font20;
		txtSytle.fontColor = Color.WHITE;
		
		txtSytle.down = new TextureRegionDrawable(loader.assignRegion("room_type_choice"));
		
		
		// Clears the type filter (-1) and relists rooms that pass the playing and level filters.
		TextButton textButton1 = new TextButton("TẤT CẢ",txtSytle);
		textButton1.setPosition(0, 0);
		textButton1.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				roomType=-1;
				roomContainer.clear();
				for (int i = 0; i < allRooms.size(); i++) {
						if (!online
								|| roomStateImages.get(i)
										.getScaleX() > 0) {
						if (roomLevel < 0
								|| allRooms
										.get(i)
										.getName()
										.contains(
												"level" + roomLevel + "level")) {
							roomContainer.add(allRooms.get(i));
							roomContainer.row();
						}
					}
				}
				roomTypeLabel.setText("TẤT CẢ");
				roomTypePopUpTable.clearActions();
				roomTypePopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f,
						Interpolation.swingIn));
			}
		});
		roomTypePopUpTable.addActor(textButton1);
		
		TextButton textButton2 = new TextButton("TẬP SỰ",txtSytle);
		textButton2.setPosition(0, 45);
		textButton2.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Type tag 0; only rooms named with "type0type" pass, then the playing and level
				// filters apply.
				roomType=0;
				roomContainer.clear();
				for (int i = 0; i < allRooms.size(); i++) {
						if (allRooms.get(i)
								.getName().contains("type0type")){
							if (!online
							|| roomStateImages.get(i)
									.getScaleX() > 0) {
					if (roomLevel < 0
							|| allRooms
									.get(i)
									.getName()
									.contains(
											"level" + roomLevel + "level")) {
						roomContainer.add(allRooms.get(i));
						roomContainer.row();
					}
				
			}	}
				}
				roomTypeLabel.setText("TẬP SỰ");
				roomTypePopUpTable.clearActions();
				roomTypePopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f,
						Interpolation.swingIn));
			}
		});
		roomTypePopUpTable.addActor(textButton2);
		
		TextButton textButton3 = new TextButton("TỰ DO",txtSytle);
		textButton3.setPosition(0, 90);
		textButton3.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Type tag 1. For game 9 the list response tags server types 1 and 2 this way.
				roomType=1;
				roomContainer.clear();
				for (int i = 0; i < allRooms.size(); i++) {
						if (allRooms.get(i)
								.getName().contains("type1type")){
							if (!online
							|| roomStateImages.get(i)
									.getScaleX() > 0) {
					if (roomLevel < 0
							|| allRooms
									.get(i)
									.getName()
									.contains(
											"level" + roomLevel + "level")) {
						roomContainer.add(allRooms.get(i));
						roomContainer.row();
					}
				
			}	}
				}
				roomTypeLabel.setText("TỰ DO");
				roomTypePopUpTable.clearActions();
				roomTypePopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f,
						Interpolation.swingIn));
			}
		});
		roomTypePopUpTable.addActor(textButton3);
		
		
		
		
		TextButton textButton4 = new TextButton("4 ĐIỂM",txtSytle);
		textButton4.setPosition(0, 135);
		textButton4.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Type tag 2. For game 9 the list response tags server types 3 and 4 this way.
				roomType=2;
				roomContainer.clear();
				for (int i = 0; i < allRooms.size(); i++) {
						if (allRooms.get(i)
								.getName().contains("type2type")){
							if (!online
							|| roomStateImages.get(i)
									.getScaleX() > 0) {
					if (roomLevel < 0
							|| allRooms
									.get(i)
									.getName()
									.contains(
											"level" + roomLevel + "level")) {
						roomContainer.add(allRooms.get(i));
						roomContainer.row();
					}
				
			}	}
				}
				roomTypeLabel.setText("4 ĐIỂM");
				roomTypePopUpTable.clearActions();
				roomTypePopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f,
						Interpolation.swingIn));
			}
		});
		roomTypePopUpTable.addActor(textButton4);
	
		
		
		
		roomTypePopUpTable.setScaleX(1);
		roomTypePopUpTable.setScaleY(0);

		// Refresh control: sends lobby.get_full_list_table and spins refreshImage until the
		// response arrives.
		roomRefreshButton = new Table();
		roomRefreshButton.align(Align.bottom | Align.left);
		roomRefreshButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Skipped while connecting or while an earlier refresh is pending, so taps cannot
				// stack requests.
				if (!connecting && !updateRoom) {
					updateRoom = true;
					refreshImage.clearActions();
					refreshImage
							.addAction(Actions.forever(Actions.rotateBy(5f)));
					ISFSObject params = new SFSObject();
					params.putInt("game_id", Data.GameID);
					connector.send("lobby.get_full_list_table", params, true);
				}
			}
		});
		roomTitleTable.addActor(roomRefreshButton);
		refreshImage = new Image(loader.assignRegion("refresh"));
		refreshImage.setOrigin(refreshImage.getWidth() / 2,
				refreshImage.getHeight() / 2);
		Table tempTable2 = new Table();
		tempTable2.add(new Label("Số người chơi", new Label.LabelStyle(font15,
				Color.ORANGE)));
		tempTable2.row();
		tempTable2.add(new Label("CẬP NHẬT", new Label.LabelStyle(
				FontFactory.getIciel18p0(), Colors.colorVioletIdol)))
				.padTop(5).padBottom(5);
		roomRefreshButton.add(tempTable2).padLeft(5);
		roomRefreshButton.add(refreshImage).size(39, 39).padLeft(10);
		
		// Rows are bottom-aligned inside the 260 px scroll area, so a short list sits at the
		// bottom edge.
		roomContainer = new Table();
		roomContainer.align(Align.bottom);
		roomScrollPane = new ScrollPane(roomContainer);
		roomScrollPane.setBounds(0, 52, 782, 260);
		roomBoard.addActor(roomScrollPane);

		// Added after the scroll pane so the pop-ups draw over the rows.
		roomBoard.addActor(roomPopUpTable);
		roomBoard.addActor(roomTypePopUpTable);

		}
		// Header text for the fee column. These four game ids get "Min/Max", matching the rows
		// where a second limit is shown after the slash.
		if (Data.GameID == 4 || Data.GameID == 3 || Data.GameID == 6
				|| Data.GameID == 5)
			roomMoneyFeeLabel.setText("Min/Max");
		else
			roomMoneyFeeLabel.setText("Min");
		// Game 9 shows the type picker, so the other header controls shift left to make room;
		// other games hide it and spread the controls out.
		if (Data.GameID == 9) {
			roomLevelButton.setPosition(170, 5);
			roomPopUpTable.setPosition(115, 50);
			roomStateButton.setPosition(310, 5);
			roomTypeButton.setVisible(true);
			roomRefreshButton.setPosition(500, 5);
		} else {
			roomLevelButton.setPosition(200, 5);
			roomPopUpTable.setPosition(145, 50);
			roomStateButton.setPosition(375, 5);
			roomTypeButton.setVisible(false);
			roomRefreshButton.setPosition(485, 5);
		}
		// Both pop-ups are collapsed and all three filter labels reset on every call, matching the
		// -1 filters set in onResume.
		roomTypePopUpTable.setScaleY(0);
		roomPopUpTable.setScaleY(0);
		roomLevelLabel.setText("TẤT CẢ");
		roomStateLabel.setText("TẤT CẢ");
		roomTypeLabel.setText("TẤT CẢ");
		frontStage.addActor(roomBoard);
	}

	private void initFunctionButtons() {
		// ------------------------------------- Button question Listener ---------------------------------------------
		if (helpButton == null) {
			TextureRegion help = loader.assignRegion("help_button_up");
			// Right-aligned with a 10 px margin. Math.abs keeps the width positive even if the
			// region is flipped.
			helpButton = new CButton(Game.VIRTUAL_WIDTH - Math.abs(help.getRegionWidth()) - 10, 15f);
			helpButton.setBackground(help);
			// Opens helpBoard, and shows marquee unless alertMarquee is already up, so two dimmers
			// never stack.
			helpButton.setPressedListener(new CButton.OnPressedListener() {
				@Override
				public void onPressed() {
					if (!alertMarquee.isVisible()) {
						marquee.setVisible(true);
					}
					helpBoard.clearActions();
					helpBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
					}
			});
		}
		// Clears any pressed state carried over from the last visit before the button is
		// registered again.
		helpButton.setPressed(false);
		register(helpButton, InputType.MOTION);

		// ------------------------------------- Button exit Listener ---------------------------------------------
		if (exitButton == null) {
			TextureRegion exit = loader.assignRegion("exit_button_up");
			exitButton = new CButton(15f, 15f);
			exitButton.setBackground(exit);
			exitButton.setPressedListener(new CButton.OnPressedListener() {
				@Override
				public void onPressed() {
					// The exit button does the same as BACK with no board open.
					onBackPressed();
				}
			});
		}
		exitButton.setPressed(false);
		register(exitButton, InputType.MOTION);

		// ----------------------------------- Button play now Listener ---------------------------------------------
		if (quicklyPlayButton == null) {
			// The same region serves as up and down, so press feedback comes from the alpha change
			// in the listener below.
			TextureRegion region = loader.assignRegion("quik_play_game");
			ButtonStyle quickButtonStyle = new ButtonStyle();
			quickButtonStyle.up = new TextureRegionDrawable(region);
			quickButtonStyle.down = new TextureRegionDrawable(region);
			quicklyPlayButton = new Button(quickButtonStyle);
			quicklyPlayButton.setPosition(665, 78);
			quicklyPlayButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					// Only the primary button starts a press; the half alpha shows it is held.
					if(button == 0){
						quicklyPlayButton.getColor().a = 0.5f;
						return true;
					}
					return false;
				}
				// touchUp fires wherever the pointer is released, so releasing off the button
				// still sends lobby.quick_play.
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					quicklyPlayButton.getColor().a = 1;
					ISFSObject params = new SFSObject();
					params.putInt("game_id", Data.GameID);
					connector.send("lobby.quick_play", params, true);
				}
			});
		}
		frontStage.addActor(quicklyPlayButton);

		// ---------------------------------------- Button message Listener ---------------------------------------------
		if (mailButton == null) {
			TextureRegion mail = loader.assignRegion("mail_button_up");
			// Placed 10 px right of the exit button at the same height.
			mailButton = new CButton(15 + exitButton.getWidth() + 10, 15f);
			mailButton.setBackground(mail);
			// Opens the mail board, hides the badge and asks for both admin and personal mail. The
			// lists stay hidden behind the loading label until the responses rebuild them.
			mailButton.setPressedListener(new CButton.OnPressedListener() {
				@Override
				public void onPressed() {
					if (!alertMarquee.isVisible()) {
						marquee.setVisible(true);
					}
					mailBoard.clearActions();
					mailBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
					newMail.setVisible(false);
					// Reset Content
					privateMailContainer.clear();
					publicMailContainer.clear();
					// Both mail lists are hidden here; setPublicMailData and setPrivateMailData
					// make the checked tab's list visible again.
					privateMailScroll.setVisible(false);
					publicMailScroll.setVisible(false);
					mailLoadingLabel.setVisible(true);
					connector.send("lobby.get_admin_message", new SFSObject(), true);
					ISFSObject params = new SFSObject();
					params.putUtfString("user_name", Data.USER_NAME);
					connector.send("lobby.get_user_message", params, true);
				}
			});

		}
		mailButton.setPressed(false);
		register(mailButton, InputType.MOTION);

		// ----------------------------------------- Bottom bar -----------------------------------------------
		if (bottomBar == null) {
			// Bar flush with the y = Game.VIRTUAL_HEIGHT edge and centred horizontally; the bar
			// buttons below are positioned from its x and y.
			bottomBar = new Image(new TextureRegionDrawable(loader.assignRegion("bottom_bar")));
			bottomBar.setPosition((Game.VIRTUAL_WIDTH - bottomBar.getWidth()) / 2, Game.VIRTUAL_HEIGHT - bottomBar.getHeight());
		}
		backStage.addActor(bottomBar);
		// ------------------------------------ Exchange gift button Listener ---------------------------------------------
		if (exchangeGiftButton == null) {
			ButtonStyle styleExhangeGiftButton = new ButtonStyle();
			styleExhangeGiftButton.up = new TextureRegionDrawable(loader.assignRegion("doi_thuong"));
			styleExhangeGiftButton.down = new TextureRegionDrawable(loader.assignRegion("doi_thuong"));
			exchangeGiftButton = new Button(styleExhangeGiftButton);
			// Centred on x offset 606 (477 + 129) along the bar.
			exchangeGiftButton.setPosition(bottomBar.getX() + 477 + 129 - exchangeGiftButton.getWidth() / 2,
					bottomBar.getY() + exchangeGiftButton.getHeight() - 15);
			exchangeGiftButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					// Returning false when payments are off means touchUp is never delivered, so
					// the board cannot open.
					return button == 0 && (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION);
				}

				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					if (!alertMarquee.isVisible()) {
						marquee.setVisible(true);
					}
					exchangeGiftBoard.clearActions();
					exchangeGiftBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
					connector.send("lobby.get_gift_info", new SFSObject(), true);
				}
			});
		}
		frontStage.addActor(exchangeGiftButton);
		// Hidden unless both Config.USE_PAYMENT and Config.PAYMENT_PERMISSION are set.
		if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
			exchangeGiftButton.setVisible(true);
		}else {
			exchangeGiftButton.setVisible(false);
		}
		// ------------------------------------ Setting button Listener ---------------------------------------------
		if (settingButton == null) {
			ButtonStyle settingStyleButton = new ButtonStyle();
			settingStyleButton.up = new TextureRegionDrawable(loader.assignRegion("setting_button_up"));
			settingStyleButton.down = new TextureRegionDrawable(loader.assignRegion("setting_button_up"));
			settingButton = new Button(settingStyleButton);
			// Centred on x offset 769 (735 + 34) along the bar.
			settingButton.setPosition(bottomBar.getX() + 735 + 34 - settingButton.getWidth() / 2, bottomBar.getY() + settingButton.getHeight());
			settingButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					return (button == 0);
				}

				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					if (!alertMarquee.isVisible()) {
						marquee.setVisible(true);
					}
					settingBoard.clearActions();
					settingBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
					}
			});
		}
		frontStage.addActor(settingButton);

		// ------------------------------------ Add coin button Listener ---------------------------------------------
		if (coinButton == null) {
			ButtonStyle styleCoinButton = new ButtonStyle();
			styleCoinButton.up = new TextureRegionDrawable(loader.assignRegion("add_coins"));
			styleCoinButton.down = new TextureRegionDrawable(loader.assignRegion("add_coins"));
			coinButton = new Button(styleCoinButton);
			// Centred on x offset 375 (274 + 101) along the bar.
			coinButton.setPosition(bottomBar.getX() + 274 + 101 - coinButton.getWidth() / 2, bottomBar.getY() + coinButton.getHeight() - 15);
			coinButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					if (button == 0) {
						if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
						}
					}
					return true;
				}

				// Opens the payment board and sets every SMS button back to full alpha, which
				// re-enables sending from each of them.
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					if (!alertMarquee.isVisible()) {
						marquee.setVisible(true);
					}
					if (allSmsButton != null) for (int i = 0; i < allSmsButton.size(); i++) {
						allSmsButton.get(i).setColor(1, 1, 1, 1);
					}
					paymentBoard.clearActions();
					paymentBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
				}
			});
		}
		frontStage.addActor(coinButton);
		// Hidden with the same payment flags as the exchange-gift button.
		if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
			coinButton.setVisible(true);
		}else {
			coinButton.setVisible(false);
		}
		// ------------------------------------ Top bar label ---------------------------------------------
		// Username label
		if (usernameLabel == null) {
			LabelStyle style = new LabelStyle(FontFactory.getFont20(), Colors.colorCobanIdol);
			usernameLabel = new Label("", style);
			usernameLabel.setBounds(100, 415, 120, 35);
			usernameLabel.setAlignment(Align.left);
		}
		// The name is cut to fit 120 px, with "..." added when anything was dropped.
		usernameLabel.setText(checkLengthOfString(Data.USER_NAME, FontFactory.getFont20(), 120));
		frontStage.addActor(usernameLabel);
		// Money label
		if (moneyLabel == null) {
			LabelStyle style = new LabelStyle(FontFactory.getFont20(), Color.YELLOW);
			moneyLabel = new Label("", style);
		}
		moneyLabel.setBounds(100, 440, 120, 35);
		// NumberFormat.getInstance uses the default locale's grouping, so 1234567 may read
		// "1,234,567".
		moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY) + "");
		frontStage.addActor(moneyLabel);
		// Icon money
		if (iconMoneyLabel == null) {
			iconMoneyLabel = new Image(new TextureRegionDrawable(loader.assignRegion("icon_coin")));
			// Vertically centred on y 457, beside the money label.
			iconMoneyLabel.setPosition(220, 457 - iconMoneyLabel.getHeight() / 2);
		}
		frontStage.addActor(iconMoneyLabel);

		// ------------------------------------- Fan page label ---------------------------------------------
		if (fanpageButton == null) {
			fanpageButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon_facebook")), null);
			fanpageButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					if (button == 0) {
						fanpageButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					fanpageButton.setColor(1, 1, 1, 1);
					// Opens the fan page only when Config.FANPAGE is set and longer than five
					// characters.
					if (Config.FANPAGE != null && Config.FANPAGE.length() > 5) {
						Gdx.net.openURI(Config.FANPAGE);
					}
				}
			});
			fanpageButton.setPosition(680, 15);
		}
		frontStage.addActor(fanpageButton);
		// Hidden in VERIFY_APPSTORE mode.
		if (Config.VERIFY_APPSTORE) {
			fanpageButton.setVisible(false);
		}

		// ------------------------------------ Avatar panel ---------------------------------------------
		if (avatarDefault == null) {
			avatarDefault = new TextureRegionDrawable(loader.assignRegion("avatar_default"));
		}

		// The portrait starts from the placeholder region and downloads Data.URL_AVATAR once, when
		// it is first built.
		if (avatar == null) {
			avatar = new Image(loader.assignRegion("avatar_default"));
			avatar.addListener(new ClickListener() {
				public void clicked (InputEvent event, float x, float y) {
					// In VERIFY_APPSTORE mode a tap on the portrait does nothing. Otherwise it
					// opens the info board and requests statistics when Data.ID is set; the
					// get_user_statistic response fills the board.
					if (!Config.VERIFY_APPSTORE) {
						if (!alertMarquee.isVisible()) {
							marquee.setVisible(true);
						}
						showUserInfoBoard();
						ISFSObject params = new SFSObject();
						if(Data.ID != null){
							params.putUtfString("user_name", Data.ID);
							connector.send("lobby.get_user_statistic", params, true);
						}
					}
				}
			});
			avatar.setPosition(12, 400);
			avatarDownloader.download(Data.URL_AVATAR, avatar);
		}
		// A new image on every call; unlike most widgets it is not kept across calls.
		backAvatar = new Image(loader.assignRegion("avatar_background"));
		backAvatar.setPosition(12, 400);

		// Region read again on every call.
		avatarBackgroundBound = loader.assignRegion("avatar_background_bound");
		// ------------------------------ VIP badge ---------------------------------

		if (vipImage == null) {
			// Badge placed at the avatar's right edge, 5 px over it and 10 px above it.
			vipImage = new Image(loader.assignRegion("vip"));
			vipImage.setPosition(avatar.getX() + avatar.getWidth() - vipImage.getWidth() + 5, avatar.getY() - 10);
		}
		// Visibility follows Data.VIP on each call; list, SMS, card and pop_up responses update it
		// later.
		vipImage.setVisible(Data.VIP);
		frontStage.addActor(vipImage);
		if (userInfoButton == null) {
			userInfoButton = new Button(new TextureRegionDrawable(loader.assignRegion("info_ava")), null);
			userInfoButton.setPosition(0, 387);
			userInfoButton.addListener(new ClickListener() {
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					if (button == 0) {
						userInfoButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				// Same action as tapping the portrait, with Data.ID read into a local first.
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					userInfoButton.setColor(1, 1, 1, 1);
					if (!Config.VERIFY_APPSTORE) {
						if (!alertMarquee.isVisible()) {
							marquee.setVisible(true);
						}
						showUserInfoBoard();
						String name = Data.ID;
						if (name != null) {
							ISFSObject params = new SFSObject();
							params.putUtfString("user_name", name);
							connector.send("lobby.get_user_statistic", params, true);
						}
					}
				}
			});
		}
		frontStage.addActor(userInfoButton);
		// ------------------------------------ Advertisement image ------------------------------
		if (adImage == null) {
			// Advertisement bar centred at the top; drawAdvertisement clips its scrolling text to
			// this image's bounds.
			adImage = new Image(loader.assignRegion("top_notification"));
			adImage.setPosition((Game.VIRTUAL_WIDTH - adImage.getWidth()) / 2, 20);
		}
		frontStage.addActor(adImage);
		// Game name label
		if (gameNameLabel == null) {
			gameNameLabel = new Label("", new LabelStyle(FontFactory.getIciel22p0(), Color.ORANGE));
		}
		// Title text by game id. An id with no case here keeps the previous text, which is empty
		// on the first build.
		if(Data.GameID == 3){
			gameNameLabel.setText("Ba Cây");
		}else if(Data.GameID == 9){
			gameNameLabel.setText("Chắn");
		}else if(Data.GameID == 6){
			gameNameLabel.setText("Liêng");
		}else if(Data.GameID == 8){
			gameNameLabel.setText("Mậu Binh");
		}else if(Data.GameID == 4){
			gameNameLabel.setText("Poker");
		}else if(Data.GameID == 7){
			gameNameLabel.setText("Sâm");
		}else if(Data.GameID == 0){
			gameNameLabel.setText("Tá Lả");
		}else if(Data.GameID == 2){
			gameNameLabel.setText("Tiến lên đếm lá");
		}else if(Data.GameID == 5){
			gameNameLabel.setText("Xì Tố");
		}else if(Data.GameID == 10){
			gameNameLabel.setText("Tiến lên miền nam");
		}else if(Data.GameID == 11){
			gameNameLabel.setText("Xóc Đĩa");
		}else if(Data.GameID == 12){
			gameNameLabel.setText("Tài xỉu");
		}
		gameNameLabel.pack();
		// Centres the packed title inside the advertisement image.
		gameNameLabel.setPosition(adImage.getX() + (adImage.getWidth() - gameNameLabel.getWidth()) / 2, adImage.getY() + (adImage.getHeight() - gameNameLabel.getHeight()) / 2);
		frontStage.addActor(gameNameLabel);
	}

	// ----------------------------------------------------- POP UP BOARD ---------------------------------------------------------
	private void initPopupBoard() {
		// Built once: a centred dialog whose own listener claims every touchDown, so taps inside
		// it never fall through.
		if (popupBoard == null)
		{
			popupBoard = new Table();
			popupBoard.setTransform(true);
			popupBoard.addListener(new ClickListener() {
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});
			Image backImage = new Image(loader.assignRegion("dialog"));
			popupBoard.addActor(backImage);
			popupBoard.setPosition((Game.VIRTUAL_WIDTH - backImage.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - backImage.getHeight()) / 2);
			// The origin is at the dialog centre, so scale animations grow and shrink it around
			// the middle.
			popupBoard.setOrigin(backImage.getWidth() / 2, backImage.getHeight() / 2);

			popupLabel = new Label("", new LabelStyle(font20, Color.WHITE));
			popupBoard.addActor(popupLabel);
			popupOkButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
			popupOkButton.setPosition((backImage.getWidth() - popupOkButton.getWidth()) / 2, backImage.getHeight() - popupOkButton.getHeight() - 10);
			popupOkButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					if (button == 0) {
						popupOkButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				// Closes the popup and hides alertMarquee, which every code path that opens the
				// popup shows.
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					popupOkButton.setColor(1, 1, 1, 1);
					alertMarquee.setVisible(false);
					popupBoard.clearActions();
					popupBoard.addAction(parallel(scaleTo(0.f, 0f, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			popupBoard.addActor(popupOkButton);
		}
		// Any running animation is dropped and the popup reset to hidden on each call.
		popupBoard.clearActions();
		popupBoard.setScale(0);
		frontStage.addActor(popupBoard);
	}

	/**
	 * Builds the "not enough money" dialog. Yes swaps it for the payment board, No closes it and
	 * hides marquee.
	 */
	private void initAskPaymentBoard() {
		if (askPaymentBoard == null) {
			askPaymentBoard = new Table();
			askPaymentBoard.setTransform(true);
			// swallow touches so they don't reach actors behind the board
			askPaymentBoard.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			Image backBoard = new Image(loader.assignRegion("dialog"));
			askPaymentBoard.addActor(backBoard);
			askPaymentBoard.setPosition((Game.VIRTUAL_WIDTH - backBoard.getWidth())/2,
					(Game.VIRTUAL_HEIGHT - backBoard.getHeight())/2 + 5);
			askPaymentBoard.setOrigin(backBoard.getWidth()/2, backBoard.getHeight()/2);
			// The message is wrapped to the dialog width minus 40 px by Utils.alignString before
			// the label measures it.
			String message = Utils.alignString(
					"Bạn không còn đủ tiền để tiếp tục chơi, bạn có muốn nạp thêm tiền?",
					backBoard.getWidth() - 40, font20);
			Label label = new Label(message, new LabelStyle(font20, Color.WHITE));
			label.setPosition(
					(backBoard.getWidth() - label.getWidth())/2,
					60);
			askPaymentBoard.addActor(label);
			okPayButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_yes_up")), null);
			okPayButton.setPosition(backBoard.getWidth() - okPayButton.getWidth() - 40, 180);
			okPayButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						okPayButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// Opening the payment board resets every SMS button to full alpha, the same as
					// the coin button does. marquee stays up because the payment board needs it.
					okPayButton.setColor(1, 1, 1, 1);
					askPaymentBoard.clearActions();
					askPaymentBoard.addAction(parallel(
							scaleTo(0, 0, 0.4f, Interpolation.swingIn),
							alpha(0, 0.6f, Interpolation.fade)
					));
					if (allSmsButton != null) {
						for (int i = 0; i < allSmsButton.size(); i++) {
							allSmsButton.get(i).setColor(1, 1, 1, 1);
						}
					}
					paymentBoard.clearActions();
					paymentBoard.addAction(parallel(
							scaleTo(1, 1, 0.4f, Interpolation.swingOut),
							alpha(1, 0.6f, Interpolation.fade)
					));
				}
			});
			askPaymentBoard.addActor(okPayButton);
			
			noPayButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
			noPayButton.setPosition(40, 180);
			noPayButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						noPayButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					noPayButton.setColor(1, 1, 1, 1);
					marquee.setVisible(false);
					askPaymentBoard.clearActions();
					askPaymentBoard.addAction(parallel(
							scaleTo(0, 0, 0.4f, Interpolation.swingIn),
							alpha(0, 0.6f, Interpolation.fade)
					));
				}
			});
			askPaymentBoard.addActor(noPayButton);
			
		}
		askPaymentBoard.clearActions();
		askPaymentBoard.setScale(0);
		frontStage.addActor(askPaymentBoard);
	}

	/**
	 * Settings dialog, built once. The checkboxes read Config only when created, so a later change
	 * to Config from elsewhere is not reflected until the scene rebuilds the board.
	 */
	private void initSettingBoard() {
		if (settingBoard == null) {
			settingBoard = new Table();
			// swallow touches so they don't reach actors behind the board
			settingBoard.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			settingBoard.setTransform(true);
			Image settingBackground = new Image(
					loader.assignRegion("setting_background"));
			settingBoard.addActor(settingBackground);
			settingBoard.setPosition(Game.VIRTUAL_WIDTH/2 - settingBackground.getWidth()/2,
					Game.VIRTUAL_HEIGHT/2 - settingBackground.getHeight()/2 + 5);
			settingBoard.setOrigin(
					settingBackground.getWidth()/2,
					settingBackground.getHeight()/2);
			closeSettingBt = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
			closeSettingBt.setPosition(settingBackground.getWidth() - closeSettingBt.getWidth() + 5, 0);
			closeSettingBt.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						closeSettingBt.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeSettingBt.setColor(1, 1, 1, 1);
					marquee.setVisible(false);
					settingBoard.clearActions();
					settingBoard.addAction(parallel(
							scaleTo(0, 0, 0.4f, Interpolation.swingIn),
							alpha(0, 0.6f, Interpolation.fade)
					));
				}
			});
			settingBoard.addActor(closeSettingBt);
			
			@SuppressWarnings("unused")
			LabelStyle titleStyle = new LabelStyle(
					FontFactory.getIciel24p0(), 
					Colors.colorCobanIdol);
				
			Image imageSetting = new Image(new TextureRegionDrawable(loader.assignRegion("setting")));
			imageSetting.setPosition(
					(settingBackground.getWidth() - imageSetting.getWidth())/2,
					25);
			settingBoard.addActor(imageSetting);
			
			LabelStyle labelStyle = new LabelStyle(FontFactory.getFont22(), Color.WHITE);
			
			Label label1 = new Label("Rung", labelStyle);
			label1.setPosition(settingBackground.getWidth()/2 - 140,
					125);
			settingBoard.addActor(label1);
			
			CheckBoxStyle checkBoxStytle = new CheckBoxStyle(
					new TextureRegionDrawable(loader.assignRegion("button_off")), 
					new TextureRegionDrawable(loader.assignRegion("button_on")), font15, Color.WHITE);
			vibrateCheckbox = new CheckBox("", checkBoxStytle);
			vibrateCheckbox.setPosition(settingBackground.getWidth()/2 - 10,
					100);
			// Each checkbox mirrors its Config flag and writes the new state straight back on
			// every change.
			vibrateCheckbox.setChecked(Config.VIBRATE);
			vibrateCheckbox.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Config.VIBRATE = vibrateCheckbox.isChecked();
				}
			});
			settingBoard.addActor(vibrateCheckbox);
			
			
			Label label2 = new Label("Âm thanh", labelStyle);
			label2.setPosition(settingBackground.getWidth()/2 - 140,
					205);
			settingBoard.addActor(label2);
			
			soundCheckbox = new CheckBox("", checkBoxStytle);
			soundCheckbox.setPosition(settingBackground.getWidth()/2 - 10,
					180);
			soundCheckbox.setChecked(Config.SOUND);
			soundCheckbox.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Config.SOUND = soundCheckbox.isChecked();
				}
			});
			settingBoard.addActor(soundCheckbox);
			
			Label label3 = new Label("Thông báo", labelStyle);
			label3.setPosition(settingBackground.getWidth()/2 - 140,
					285);
			settingBoard.addActor(label3);
			
			notifyCheckbox = new CheckBox("", checkBoxStytle);
			notifyCheckbox.setPosition(settingBackground.getWidth()/2 - 10,
					260);
			notifyCheckbox.setChecked(Config.NOTIFICATION);
			notifyCheckbox.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Config.NOTIFICATION = notifyCheckbox.isChecked();
				}
			});
			settingBoard.addActor(notifyCheckbox);
			
			
			
		}
		settingBoard.clearActions();
		settingBoard.setScale(0);
		frontStage.addActor(settingBoard);
	}

    /**
     * Mail board with a public tab and a private tab, each with its own scroll list, and a shared
     * reader pop-up. The lists are filled by setPublicMailData and setPrivateMailData.
     */
    private void initMailBoard(){
        if(mailBoard == null){
            mailBoard = new Table();
            mailBoard.setTransform(true);
            mailBoard.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    return true;
                }
            });

            /**
             * MAIL BOARD BACKGROUND
             */
            Image mailBackground = new Image(loader.assignRegion("board_background"));
            mailBoard.addActor(mailBackground);
            mailBoard.setPosition((Game.VIRTUAL_WIDTH - mailBackground.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - mailBackground.getHeight()) / 2 + 5);
            mailBoard.setOrigin(mailBackground.getWidth() / 2, mailBackground.getHeight() / 2);

            /**
             * CLOSE MAIL BUTTON
             */
            closeMailBt = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            closeMailBt.setPosition(mailBackground.getWidth() - closeMailBt.getWidth() + 10, -5);
            closeMailBt.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT){
                        closeMailBt.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Closing the board also collapses an open reader, and shows the checked tab's
                    // list again so it is not left hidden when the board reopens.
                    closeMailBt.setColor(Color.WHITE);
                    marquee.setVisible(false);
                    mailBoard.clearActions();
                    mailBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(0, 0.6f, Interpolation.fade)));
                    if(mailContent.getScaleX() > 0){
                        mailContent.clearActions();
                        mailContent.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0, 0.6f, Interpolation.fade)));
                        if(privateMailTab.isChecked()){
                            privateMailScroll.setVisible(true);
                        }
                        else if(publicMailTab.isChecked()){
                            publicMailScroll.setVisible(true);
                        }
                    }
                }
            });
            mailBoard.addActor(closeMailBt);

            /**
             * EMPTY MAILS LABEL
             */
            Label.LabelStyle labelStyle = new Label.LabelStyle(font20, new Color(1, 1, 1, 0.5f));
            emptyMailLabel = new Label("Không có thư", labelStyle);
            emptyMailLabel.setPosition(240, 165);
            emptyMailLabel.setVisible(false);
            mailBoard.addActor(emptyMailLabel);

            /**
             * LOADING MAILS LABEL
             */
            mailLoadingLabel = new Label("Đang tải dữ liệu...", labelStyle);
            mailLoadingLabel.setPosition(230, 165);
            mailLoadingLabel.setVisible(false);
            mailBoard.addActor(mailLoadingLabel);

            /**
             * PRIVATE MAIL TAB
             */
            TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
            txtBtStyle.font = FontFactory.getIciel20p0();
            txtBtStyle.fontColor = new Color(1, 1, 1, 0.3f);
            txtBtStyle.checked = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            txtBtStyle.down = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            txtBtStyle.up = new TextureRegionDrawable(loader.assignRegion("small_tab_unselect"));
            txtBtStyle.checkedFontColor = Colors.colorCobanIdol;
            privateMailTab = new TextButton("", txtBtStyle);
            Image imgPrivateMailTab = new Image(loader.assignRegion("tin_nhan"));
            privateMailTab.addActor(imgPrivateMailTab);
            imgPrivateMailTab.setPosition((privateMailTab.getWidth() - imgPrivateMailTab.getWidth()) / 2, (privateMailTab.getHeight() - imgPrivateMailTab.getHeight()) / 2);
            privateMailTab.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Switching tabs shows the private list, sets the empty label from whether any
                    // private mail bodies exist, and collapses the reader if it was open.
                    privateMailScroll.setVisible(true);
                    publicMailScroll.setVisible(false);
                    if (privateContentMails.size() > 0){
                        emptyMailLabel.setVisible(false);
                    } else {
                        emptyMailLabel.setVisible(true);
                    }
                    if(mailContent.getScaleX() > 0){
                        mailContent.clearActions();
                        mailContent.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0, 0.6f, Interpolation.fade)));
                    }
                }
            });
            privateMailTab.setPosition(192, 14);
            mailBoard.addActor(privateMailTab);
            /**
             * PUBLIC MAIL TAB
             */
            TextButton.TextButtonStyle txtBtStyle1 = new TextButton.TextButtonStyle();
            txtBtStyle1.font = FontFactory.getIciel20p0();
            txtBtStyle1.fontColor = new Color(1, 1, 1, 0.3f);
            txtBtStyle1.checked = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            txtBtStyle1.down = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            txtBtStyle1.up = new TextureRegionDrawable(loader.assignRegion("small_tab_unselect"));
            txtBtStyle1.checkedFontColor = Colors.colorCobanIdol;
            publicMailTab = new TextButton("", txtBtStyle1);
            Image imgPublicMailTab = new Image(loader.assignRegion("tin_he_thong"));
            publicMailTab.addActor(imgPublicMailTab);
            imgPublicMailTab.setPosition((publicMailTab.getWidth() - imgPublicMailTab.getWidth()) / 2, (publicMailTab.getHeight() - imgPublicMailTab.getHeight()) / 2);
            publicMailTab.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    privateMailScroll.setVisible(false);
                    publicMailScroll.setVisible(true);
                    if (publicContentMails.size() > 0){
                        emptyMailLabel.setVisible(false);
                    } else {
                        emptyMailLabel.setVisible(true);
                    }
                    if(mailContent.getScaleX() > 0){
                        mailContent.clearActions();
                        mailContent.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                                Actions.alpha(0, 0.6f, Interpolation.fade)));
                    }
                }
            });
            publicMailTab.setPosition(12, 14);
            // The public tab starts checked, so setPublicMailData shows its list after the first
            // responses.
            publicMailTab.setChecked(true);
            mailBoard.addActor(publicMailTab);

            // The group keeps the two tabs exclusive: checking one unchecks the other, and by
            // default one of them stays checked.
            new ButtonGroup<>(privateMailTab, publicMailTab);

            /**
             * MAIL CONTENT
             */
            mailContent = new Table();
            mailContent.setTransform(true);
            Image mailContentBackground = new Image(loader.assignRegion("content_mail"));
            mailContentBackground.setPosition(0, 2);
            mailContent.addActor(mailContentBackground);
            mailContent.setPosition((mailBackground.getWidth() - mailContentBackground.getWidth()) / 2, 70);
            // Reader starts collapsed; a mail click scales it to 1 and hides both lists.
            mailContent.setScale(0);
            mailContent.setOrigin(mailContentBackground.getWidth() / 2, mailContentBackground.getHeight() / 2);

            /**
             * CLOSE MAIL CONTENT
             */
            closeMailButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_messenger")), null);
            closeMailButton.setPosition(mailContentBackground.getWidth() - closeMailButton.getWidth() + 10, -10);
            closeMailButton.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT){
                        closeMailButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Closing the reader brings back whichever list belongs to the checked tab.
                    closeMailButton.setColor(Color.WHITE);
                    mailContent.clearActions();
                    mailContent.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(0, 0.6f, Interpolation.fade)));
                    if(privateMailTab.isChecked()){
                        privateMailScroll.setVisible(true);
                    }
                    else if(publicMailTab.isChecked()){
                        publicMailScroll.setVisible(true);
                    }
                }
            });
            mailContent.addActor(closeMailButton);
            /**
             * MAIL CONTENT LABEL
             */
            Label.LabelStyle labelStyle1 = new Label.LabelStyle(font18, Color.WHITE);
            contentMailLabel = new Label("", labelStyle1);
            mailContentContainer = new Table();
            mailContentContainer.align(Align.bottomLeft);
            mailContentContainer.add(contentMailLabel);
            // The reader scrolls both ways, with the same nine-patch knob on each bar.
            contentMailScroll = new ScrollPane(mailContentContainer);
            contentMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            contentMailScroll.getStyle().hScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            contentMailScroll.setBounds(20, 35, 500, 225);
            mailContent.addActor(contentMailScroll);

            /**
             * PUBLIC MAILS LIST
             */
            publicMailContainer = new Table();
            publicMailContainer.align(Align.bottom);
            publicMailScroll = new ScrollPane(publicMailContainer);
            // Horizontal scrolling is disabled, so the lists scroll only vertically.
            publicMailScroll.setScrollingDisabled(true, false);
            publicMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            publicMailScroll.setBounds(12, 65, 550, 270);
            publicMails = new ArrayList<>();
            publicContentMails = new ArrayList<>();
            mailBoard.addActor(publicMailScroll);

            /**
             * PRIVATE MAILS LIST
             */
            privateMailContainer = new Table();
            privateMailContainer.align(Align.bottom);
            privateMailScroll = new ScrollPane(privateMailContainer);
            privateMailScroll.setScrollingDisabled(true, false);
            privateMailScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            privateMailScroll.setBounds(12, 65, 550, 270);
            privateMails = new ArrayList<>();
            privateContentMails = new ArrayList<>();
            privateMailScroll.setVisible(false);
            mailBoard.addActor(privateMailScroll);

            /**
             * ADD TO BOARD
             */
            mailBoard.addActor(mailContent);
        }
        mailBoard.clearActions();
        mailBoard.setScale(0);
        frontStage.addActor(mailBoard);
    }

    /**
     * Top-rich board, built once. The info board's first button opens it and sends lobby.top_rich,
     * and the top_rich response fills topRichContainer.
     */
    private void initTopRichBoard(){
        if(topRichBoard == null){
            topRichBoard = new Table();
            topRichBoard.setTransform(true);
            topRichBoard.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    return true;
                }
            });

            /**
             * TOP RICH BOARD BACKGROUND
             */
            Image background = new Image(loader.assignRegion("bigbg"));
            topRichBoard.addActor(background);
            topRichBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 10);
            topRichBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

            /**
             * CLOSE TOP RICH BOARD BUTTON
             */
            closeTopRichBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            closeTopRichBoard.setPosition(background.getWidth() - closeTopRichBoard.getWidth() + 5, 0);
            closeTopRichBoard.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT){
                        closeTopRichBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    closeTopRichBoard.setColor(Color.WHITE);
                    marquee.setVisible(false);
                    topRichBoard.clearActions();
                    topRichBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
            });
            topRichBoard.addActor(closeTopRichBoard);

            /**
             * BACKGROUND CONTENT
             */
            Image backgroundContent = new Image(loader.assignRegion("bigInnerbg"));
            // Inner panel placed 30 px from the right and bottom edges of the background.
            backgroundContent.setPosition(background.getWidth() - backgroundContent.getWidth()- 30, background.getHeight() - backgroundContent.getHeight() - 30);
            topRichBoard.addActor(backgroundContent);

            /**
             * TOP RICH CONTENT TITLE
             */
            Image titleTopRichContent = new Image(loader.assignRegion("toptab"));
            titleTopRichContent.setPosition(background.getWidth() / 2 - titleTopRichContent.getWidth() / 2 - 3, 83);
            topRichBoard.addActor(titleTopRichContent);

            /**
             * TOP RICH TITLE
             */
            Image title = new Image(loader.assignRegion("top_money"));
            title.setPosition((background.getWidth() - title.getWidth()) / 2, 30);
            topRichBoard.addActor(title);

            /**
             * TOP RICH CONTENT TITLE LABEL
             */
            Image titleContentLabelTop = new Image(loader.assignRegion("toplabel"));
            Image titleContentLabelName = new Image(loader.assignRegion("ten_dai_gia"));
            Image titleContentLabelCoin = new Image(loader.assignRegion("so_xu"));
            // Column captions placed at x offsets 20, 150 and 500 from the header image, each
            // centred vertically on it.
            titleContentLabelTop.setPosition(titleTopRichContent.getX() + 20, titleTopRichContent.getY() + titleTopRichContent.getHeight() / 2 - titleContentLabelTop.getHeight() / 2);
            topRichBoard.addActor(titleContentLabelTop);
            titleContentLabelName.setPosition(titleTopRichContent.getX() + 150, titleTopRichContent.getY() + titleTopRichContent.getHeight() / 2 - titleContentLabelName.getHeight() / 2);
            topRichBoard.addActor(titleContentLabelName);
            titleContentLabelCoin.setPosition(titleTopRichContent.getX() + 500, titleTopRichContent.getY() + titleTopRichContent.getHeight() / 2 - titleContentLabelCoin.getHeight() / 2);
            topRichBoard.addActor(titleContentLabelCoin);

            /**
             * TOP RICH CONTENT
             */
            topRichContainer = new Table();
            topRichContainer.align(Align.bottom);
            topRichScroll = new ScrollPane(topRichContainer);
            topRichScroll.setScrollingDisabled(true, false);
            topRichScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            // The list starts just below the header image and is 20 px wider than it, 10 px on
            // each side.
            topRichScroll.setBounds(titleTopRichContent.getX() - 10, titleTopRichContent.getY() + titleTopRichContent.getHeight() + 1, titleTopRichContent.getWidth() + 20, 270);
            topRichBoard.addActor(topRichScroll);

            /**
             * LOADING TOP RICH CONTENT
             */
            topRichLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font20, Color.WHITE));
            topRichLoadingLabel.setPosition((background.getWidth() - topRichLoadingLabel.getWidth()) / 2, 200);
            topRichBoard.addActor(topRichLoadingLabel);
        }
        topRichBoard.clearActions();
        topRichBoard.setScale(0);
        frontStage.addActor(topRichBoard);
    }

    /**
     * Top-reset board, built like the top-rich board. The top_reset response fills its container.
     */
    private void initTopResetBoard(){
        if(topResetBoard == null){
            topResetBoard = new Table();
            topResetBoard.setTransform(true);
            topResetBoard.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    return true;
                }
            });

            /**
             * TOP RESET BOARD BACKGROUND
             */
            Image background = new Image(loader.assignRegion("board_background"));
            topResetBoard.addActor(background);
            topResetBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 5);
            topResetBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

            /**
             * CLOSE TOP RESET BUTTON
             */
            closeTopResetBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            closeTopResetBoard.setPosition(540, 0);
            closeTopResetBoard.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT){
                        closeTopResetBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    closeTopResetBoard.setColor(Color.WHITE);
                    marquee.setVisible(false);
                    topResetBoard.clearActions();
                    topResetBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
            });
            topResetBoard.addActor(closeTopResetBoard);

            /**
             * TOP RESET TITLE
             */
            Label.LabelStyle labelStyle = new Label.LabelStyle(font30, new Color(1, 1, 1, 0.5f));
            Label title = new Label("TOP PHÁ SẢN", labelStyle);
            title.setPosition((background.getWidth() - title.getWidth()) / 2, 25);
            topResetBoard.addActor(title);

            /**
             * TOP RESET CONTENT
             */
            topResetContainer = new Table();
            topResetContainer.align(Align.bottom);
            topResetScroll = new ScrollPane(topResetContainer);
            topResetScroll.setScrollingDisabled(true, false);
            topResetScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            topResetScroll.setBounds(10, 75, 550, 270);
            topResetBoard.addActor(topResetScroll);

            /**
             * LOADING TOP RESET CONTENT
             */
            topResetLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font20, Color.WHITE));
            topResetLoadingLabel.setPosition((background.getWidth() - topResetLoadingLabel.getWidth()) / 2, 180);
            topResetBoard.addActor(topResetLoadingLabel);
        }
        topResetBoard.clearActions();
        topResetBoard.setScale(0);
        frontStage.addActor(topResetBoard);
    }

	/**
	 * Exchange-gift board, built once over the whole virtual screen. Three tabs switch among three
	 * scroll panes that share one area. Its loading label reads exchangeBoard, so initPaymentBoard
	 * must run first.
	 */
	private void initExchangeGiftBoard() {
		if (exchangeGiftBoard == null) {
			exchangeGiftBoard = new Table();
			exchangeGiftBoard.addListener(new InputListener(){
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			exchangeGiftBoard.setTransform(true);
			
			Image background = new Image(loader.assignRegion("bigbg"));
			background.setPosition(
					(Game.VIRTUAL_WIDTH - background.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - background.getHeight()) / 2);
			exchangeGiftBoard.addActor(background);
			
			// The bounds cover the full screen with the origin at its centre, so the scale
			// animation opens from the middle, while the background image is centred inside.
			exchangeGiftBoard.setBounds(0, 0, Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT);
			exchangeGiftBoard.setOrigin(Game.VIRTUAL_WIDTH / 2,
					Game.VIRTUAL_HEIGHT / 2);
			
			closeExchangeGiftBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_messenger")), null);
			closeExchangeGiftBoard.setPosition(exchangeGiftBoard.getWidth()- closeExchangeGiftBoard.getWidth()- 20,  15);

			closeExchangeGiftBoard.addListener(new ClickListener(){

				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						closeExchangeGiftBoard.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return  false;
				}

				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					// Closing acts only for the primary button, repeating the check touchDown
					// already made.
					if (button == Input.Buttons.LEFT) {
						closeExchangeGiftBoard.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						marquee.setVisible(false);
						exchangeGiftBoard.clearActions();
						exchangeGiftBoard.addAction(
								Actions.parallel(
										Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
										Actions.alpha(0, 0.6f, Interpolation.fade)));
					}
				}
				
			});
			TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
			txtBtStyle.font = font15;
			txtBtStyle.fontColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
			txtBtStyle.checked = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
			txtBtStyle.down = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
			txtBtStyle.up = new TextureRegionDrawable(loader.assignRegion("large_tab_unselect"));
			txtBtStyle.checkedFontColor = Color.WHITE;
			scratchCardExTab = new TextButton("", txtBtStyle);
			Image imgScratchCardEx = new Image(loader.assignRegion("the_cao"));
			imgScratchCardEx.setPosition(
					scratchCardExTab.getWidth() / 2 - imgScratchCardEx.getWidth() / 2,
					scratchCardExTab.getHeight() / 2 - imgScratchCardEx.getHeight() / 2);
			scratchCardExTab.addActor(imgScratchCardEx);
			scratchCardExTab.setPosition(43, 44);
			// The card tab starts checked, matching the initial visibility set below.
			scratchCardExTab.setChecked(true);
			scratchCardExTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					scratchCardExScroll.setVisible(true);
					itemExScroll.setVisible(false);
					regulationScroll.setVisible(false);
				}
			});
			exchangeGiftBoard.addActor(scratchCardExTab);

			itemExTab = new TextButton("", txtBtStyle);
			Image imgItemEx = new Image(loader.assignRegion("vat_pham"));
			imgItemEx.setPosition(itemExTab.getWidth() / 2 - imgItemEx.getWidth() / 2, itemExTab.getHeight() / 2 - imgItemEx.getHeight() / 2);
			itemExTab.addActor(imgItemEx);
			itemExTab.setPosition(281, 44);
			itemExTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					scratchCardExScroll.setVisible(false);
					itemExScroll.setVisible(true);
					regulationScroll.setVisible(false);
				}
			});

			exRegulationTab = new TextButton("", txtBtStyle);
			Image imgExRegulation = new Image(loader.assignRegion("quy_dinh"));
			imgExRegulation.setPosition(exRegulationTab.getWidth() / 2 - imgExRegulation.getWidth() / 2, exRegulationTab.getHeight() / 2 - imgExRegulation.getHeight() / 2);
			exRegulationTab.addActor(imgExRegulation);
			exRegulationTab.setPosition(281, 44);
			exRegulationTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					scratchCardExScroll.setVisible(false);
					itemExScroll.setVisible(false);
					regulationScroll.setVisible(true);
					// The regulation tab also hides the loading label, which would otherwise sit
					// over the regulation text.
					loadingItemsLabel.setVisible(false);
				}
			});
			
			exchangeGiftBoard.addActor(exRegulationTab);

			// Makes the three tabs mutually exclusive
			new ButtonGroup<TextButton>(scratchCardExTab, itemExTab, exRegulationTab);

			scratchCardExContainer = new Table();
			scratchCardExScroll = new ScrollPane(scratchCardExContainer);	
			scratchCardExScroll.setBounds(45, 100, 720, 330);
			scratchCardExScroll.setScrollingDisabled(true, false);
			exchangeGiftBoard.addActor(scratchCardExScroll);


			itemExContainer = new Table();
			itemExScroll = new ScrollPane(itemExContainer);
			itemExScroll.setBounds(45, 100, 720, 330);
			itemExScroll.setScrollingDisabled(true, false);
			exchangeGiftBoard.addActor(itemExScroll);

			Table regulationContainer = new Table();
			Button fanpage = new Button(new TextureRegionDrawable(loader.assignRegion("icon_facebook")), null);
			fanpage.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// FB
					if (Config.FANPAGE != null && Config.FANPAGE.length() > 5) {
						Gdx.net.openURI(Config.FANPAGE);
					}
				}

			});
			// Regulation page: a fan-page button, a contact line, then
			// Documents.getExchangeRegulation wrapped at 680 px.
			regulationContainer.add(fanpage).padBottom(10).padTop(30);
			regulationContainer.row();
			regulationContainer.add(new Label("Mọi thắc mắc xin vui lòng liên hệ", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE))).padBottom(50).padTop(10);
			regulationContainer.row();
			Label regulationLabel = new Label(Documents.getExchangeRegulation(),new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
			regulationLabel.setAlignment(Align.topLeft);
			regulationLabel.setWidth(680);
			regulationLabel.setWrap(true);
			regulationLabel.pack();
			regulationContainer.add(regulationLabel).width(680);
			regulationScroll = new ScrollPane(regulationContainer);
			regulationScroll.setBounds(45, 100, 720, 330);
			regulationScroll.setScrollingDisabled(true, false);
			exchangeGiftBoard.addActor(regulationScroll);


			// Initial state: card rewards shown, the other two panes hidden.
			scratchCardExScroll.setVisible(true);
			itemExScroll.setVisible(false);
			regulationScroll.setVisible(false);

			loadingItemsLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(FontFactory.getFont20(), Color.DARK_GRAY));
			// Centred using exchangeBoard's size and raised by 30 px.
			loadingItemsLabel.setPosition(
					(exchangeBoard.getWidth() - loadingItemsLabel.getWidth()) / 2,
					(exchangeBoard.getHeight() - loadingItemsLabel.getHeight()) / 2 + 30);
			exchangeGiftBoard.addActor(loadingItemsLabel);
			
			exchangeGiftBoard.addActor(closeExchangeGiftBoard);
		}
		
		exchangeGiftBoard.clearActions();
		exchangeGiftBoard.setScale(0);
		frontStage.addActor(exchangeGiftBoard);
	}
	
	/**
	 * Lays out the present list from get_gift_info into two grids of three columns: type 0 into
	 * scratchCardExContainer and all other types into itemExContainer. First it swaps some
	 * entries, then it places buttons from the end of the list back to the start.
	 */
	private void initPresents() {
		scratchCardExContainer.clear();
		itemExContainer.clear();
		// count0 and count1 are the totals per type; the layout below uses them to decide the
		// width of the short row.
		int count0 = 0;
		int count1 = 0;
		for(int i=0;i<presents.size();i++) {
			if(presents.get(i).type == 0) count0++;
			else count1++;
		}
		int countIndex0 = 0;
		int countIndex1 = 0;
		
		// Reorder so that a leftover single item of each type does not sit alone in a row
		for (int i=0;i<presents.size();i++) {
			// countIndex0 and countIndex1 count how many presents of each type have been passed so
			// far.
			if(presents.get(i).type == 0) countIndex0++;
			else countIndex1++;
			
			// When a type's running count reaches 1, 4, 7 and so on, the scan from list position
			// countIndex to count-1 counts entries of that type and swaps the present at i with
			// the second one found. The scan bounds are per-type counts, but they are used as
			// positions in the whole list.
			if(countIndex0%3 ==1) {
				int count = 0;
				if(countIndex0 < count0) {
					for(int j=countIndex0;j<count0;j++) {
						if(presents.get(j).type == 0) {
							count++;
							if(count==2) {
								Present present = presents.get(i);
								presents.set(i, presents.get(j));
								presents.set(j, present);
								break;
							}
						}
						
					}
				}
				
			}
			
			if(countIndex1%3 ==1) {
				int count = 0;
				if(countIndex1 < count1) {
					for(int j=countIndex1;j<count1;j++) {
						if(presents.get(j).type != 0) {
							count++;
							if(count==2) {
								Present present = presents.get(i);
								presents.set(i, presents.get(j));
								presents.set(j, present);
								break;
							}
						}
					}
				}
			}
		}
		
		int index0 = 0;
		int index1 = 0;
		// Placement runs backwards and keeps separate running indices per type, so each grid is
		// filled in reverse list order.
		for (int i=presents.size()-1;i>=0;i--) {
			final int id = presents.get(i).id;
			// The index is captured for the click handler, which reads presents.get(index) when
			// the button is clicked, so it sees the list as it is then.
			final int index = i;
			final int distancePresent = 15; 
			final int distancePresentY = 30; 
			Button button = new Button(
					new TextureRegionDrawable(loader.assignRegion("present_board_down")),
					new TextureRegionDrawable(loader.assignRegion("present_board_down")));
			button.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					// presentId is stored here, and the confirm OK listener sends it with
					// lobby.exchange_gift.
					presentId = id;
					String messge = "Bạn có chắc chắn đổi một " + presents.get(index).des + " với giá " +
							NumberFormat.getInstance().format(presents.get(index).fee) +
							" không?";
					// The question is wrapped to the dialog width minus 60 px, then centred 60 px
					// from the dialog top.
					messge = Utils.alignString(messge, dialogWidth - 60, FontFactory.getFont20());
					
					presentConfirmLabel.setText(messge);

					presentConfirmLabel.pack();
					presentConfirmLabel.setPosition((dialogWidth - presentConfirmLabel.getWidth()) / 2, 60);

					// The old OK listener is removed first, so one OK tap sends only the present
					// chosen last.
					okPresentConfirmTable.clearListeners();
					okPresentConfirmTable.addListener(new ClickListener(){
						public boolean touchDown(InputEvent event, float x, float y,
									int pointer, int button) {
							if (button == Input.Buttons.LEFT) {
								okPresentConfirmTable.setColor(0.8f, 0.8f, 0.8f, 1.0f);
								return true;
							}
							return false;
						}

						public void touchUp(InputEvent event, float x, float y,
								int pointer, int button) {
							okPresentConfirmTable.setColor(1.0f, 1.0f, 1.0f, 1.0f);

							ISFSObject params = new SFSObject();
							params.putInt("id",presentId);
							connector.send("lobby.exchange_gift", params, true);

							presentConfirmTable.clearActions();
							presentConfirmTable.addAction(
									Actions.parallel(
											Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
											Actions.alpha(0, 0.6f, Interpolation.fade)));
							// Hides alertMarquee after the request is sent.
							alertMarquee.setVisible(false);
						}
					});
					presentConfirmTable.clearActions();
					presentConfirmTable.addAction(
							Actions.parallel(
									Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
									Actions.alpha(1, 0.6f, Interpolation.fade)));
				}
			});
			
			TextureRegion region = loader.assignRegion("present_default");
			
			Image image = new Image(region);
			// Each tile starts with the default present image and downloads the present's img URL
			// into it.
			presentImgDownloader.download(presents.get(i).img, image);
			image.setPosition(5, 5);
			button.addActor(image);
			
			Label label = new Label(NumberFormat.getInstance().format(presents.get(i).fee), new Label.LabelStyle(font20, Color.WHITE));
			// The fee label is centred on x 94 of the tile.
			label.setPosition(94 - label.getWidth()/2,150);
			button.addActor(label);
			
			if(presents.get(i).type == 0) {
			// When a type's total is a multiple of 3, each group of three fills a row. Padding is
			// 5 px on the row's outer edges and 15 px between tiles, and every third tile ends the
			// row.
			if(count0 % 3==0) {
				if(index0 % 3 == 0) scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(5).padRight(distancePresent);
				else if(index0 % 3 == 1) scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent);
				else if(index0 % 3 == 2) {
					scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(5);
					scratchCardExContainer.row();
				}
			}else {
				// Otherwise the first count0 % 3 tiles placed form a short row of their own, and
				// the remaining tiles fill full rows. With 5 card presents, 2 tiles form the first
				// row and the other 3 the second.
				int count = count0%3;
				if(index0<count){
					if(index0 % 3 == 0) scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(5).padRight(distancePresent);
					else scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent);
					if(index0 == count-1) scratchCardExContainer.row();
				}else {
					if((index0-count)%3 == 0) scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(5).padRight(distancePresent);
					else if((index0-count)%3 == 1) scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent);
					else if((index0-count)%3 == 2) {
						scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(5);
						scratchCardExContainer.row();
					}
				}
				
			}
			// Advances the card grid's index only after a type 0 tile is placed.
			index0++;
			}else {
				// Other types follow the same row rules in itemExContainer, using count1 and
				// index1.
				if(count1 % 3==0) {
					if(index1 % 3 == 0) itemExContainer.add(button).padBottom(distancePresentY).padLeft(5).padRight(distancePresent);
					else if(index1 % 3 == 1) itemExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent);
					else if(index1 % 3 == 2) {
						itemExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(5);
						itemExContainer.row();
					}
				}else {
					int count = count1%3;
					if(index1<count){
						if(index1 % 3 == 0) itemExContainer.add(button).padBottom(distancePresentY).padLeft(5).padRight(distancePresent);
						else itemExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent);
						if(index1 == count-1) itemExContainer.row();
					}else {
						if((index1-count)%3 == 0) itemExContainer.add(button).padBottom(distancePresentY).padLeft(5).padRight(distancePresent);
						else if((index1-count)%3 == 1) itemExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent);
						else if((index1-count)%3 == 2) {
							itemExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(5);
							itemExContainer.row();
						}
					}
					
				}
				index1++;
			}
		}
	}

	/**
	 * Present confirmation dialog, built once. It is opened by present clicks, and its OK listener
	 * is installed by each click.
	 */
	private void initPresentConfirmBoard() {


		if (presentConfirmTable == null) {
			presentConfirmTable = new Table();
			presentConfirmTable.setTransform(true);

			// A capture listener claims every touchDown in the capture phase, before the buttons'
			// own listeners run.
			presentConfirmTable.addCaptureListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});

			Image backImage = new Image(loader.assignRegion("dialog"));
			presentConfirmTable.addActor(backImage);
			presentConfirmTable.setPosition(
					(Game.VIRTUAL_WIDTH - backImage.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - backImage.getHeight()) / 2);
			presentConfirmTable.setOrigin(backImage.getWidth() / 2, backImage.getHeight() / 2);

			// Init Label
			presentConfirmLabel = new Label("", new Label.LabelStyle(font20, Color.WHITE));
			presentConfirmTable.addActor(presentConfirmLabel);

			okPresentConfirmTable = new Button(
					new TextureRegionDrawable(loader.assignRegion("button_yes_up")),
					null
			);
			// The Yes button sits on the right, the No button on the left at x 40.
			okPresentConfirmTable.setPosition(212, 186);
			presentConfirmTable.addActor(okPresentConfirmTable);

			cancelPresentConfirmTable = new Button(
					new TextureRegionDrawable(loader.assignRegion("button_no_up")),
					null
			);
			cancelPresentConfirmTable.setPosition(40, 186);

			cancelPresentConfirmTable.addListener(new ClickListener(){
				public boolean touchDown(InputEvent event, float x, float y,
							int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						cancelPresentConfirmTable.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				// Cancel only closes the dialog; alertMarquee is left as it is.
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					cancelPresentConfirmTable.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					presentConfirmTable.clearActions();
					presentConfirmTable.addAction(
							Actions.parallel(
									Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
									Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			presentConfirmTable.addActor(cancelPresentConfirmTable);
		}

		presentConfirmTable.clearActions();
		presentConfirmTable.setScale(0);
		frontStage.addActor(presentConfirmTable);
	}

	/**
	 * Change-password dialog, built once: three masked fields and an OK button that checks them
	 * before sending lobby.change_pass.
	 */
	private void initChangePassBoard(){
		if(changePassBoard == null){
			changePassBoard = new Table();
			changePassBoard.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			changePassBoard.setTransform(true);
			Image background = new Image(loader.assignRegion("board_background"));
			changePassBoard.addActor(background);
			changePassBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2  + 5);
			changePassBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

			closeChangePassBoard = new Button (new TextureRegionDrawable(loader.assignRegion("close_board")),null);
			closeChangePassBoard.setPosition(540, 0);
			closeChangePassBoard.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean handled = false;
					if (button == Buttons.LEFT) {
						closeChangePassBoard.setColor(0.8f, 0.8f, 0.8f, 1);
						handled = true;
					}
					return handled;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeChangePassBoard.setColor(1, 1, 1, 1);
					marquee.setVisible(false);
					changePassBoard.clearActions();
					changePassBoard.addAction(
							Actions.parallel(
									Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
									Actions.alpha(0, 0.6f, Interpolation.fade)
									)
							);
				}

			});
			changePassBoard.addActor(closeChangePassBoard);

			Image imgChangePass = new Image(loader.assignRegion("doi_mat_khau"));
			imgChangePass.setPosition((background.getWidth() - imgChangePass.getWidth()) / 2, 20);
			changePassBoard.addActor(imgChangePass);

			TextureRegion upRegion = loader.assignRegion("edittext");

			TextField.TextFieldStyle txfStyle = new TextField.TextFieldStyle();
			txfStyle.font = font18;
			txfStyle.fontColor = Color.WHITE;
			txfStyle.background = new TextureRegionDrawable(upRegion);
			// A 10 px left inset keeps text off the field's left edge; a cursor drawable is set
			// only on the desktop platform.
			txfStyle.background.setLeftWidth(10);
			if(GameBai.platform == GameBai.Platform.Desktop)
				txfStyle.cursor = new TextureRegionDrawable(loader.assignRegion("cursor"));
			oldPassField = new TextField("", txfStyle);
			oldPassField.setPosition(background.getWidth() / 2 - upRegion.getRegionWidth() / 2, 90);
			oldPassField.setWidth(upRegion.getRegionWidth());
			oldPassField.setHeight(upRegion.getRegionHeight());
			oldPassField.setMessageText("Mật khẩu cũ");
			oldPassField.setPasswordMode(true);
			oldPassField.setPasswordCharacter('*');
			oldPassField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			oldPassField.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
					// Tapping a field registers it with the virtual keyboard, which then edits it.
					parent.getVirtualKeyboard().registerTextField(oldPassField, 2, 0);
					return true;
				}
			});
			changePassBoard.addActor(oldPassField);
			
			newPassField = new TextField("", txfStyle);
			// The fields stack downward, each 20 px below the one before; the OK button follows
			// the last.
			newPassField.setPosition(background.getWidth() / 2 - upRegion.getRegionWidth() / 2, oldPassField.getY() + upRegion.getRegionHeight() + 20);
			newPassField.setWidth(upRegion.getRegionWidth());
			newPassField.setHeight(upRegion.getRegionHeight());
			newPassField.setMessageText("Mật khẩu mới");
			newPassField.setPasswordMode(true);
			newPassField.setPasswordCharacter('*');
			newPassField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			newPassField.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
					parent.getVirtualKeyboard().registerTextField(newPassField, 2, 0);
					return true;
				}
			});
			changePassBoard.addActor(newPassField);
			
			confirmPassField = new TextField("", txfStyle);
			confirmPassField.setPosition(background.getWidth() / 2 - upRegion.getRegionWidth() / 2, newPassField.getY() + upRegion.getRegionHeight() + 20);
			confirmPassField.setWidth(upRegion.getRegionWidth());
			confirmPassField.setHeight(upRegion.getRegionHeight());
			confirmPassField.setMessageText("Nhập lại mật khẩu");
			confirmPassField.setPasswordMode(true);
			confirmPassField.setPasswordCharacter('*');
			confirmPassField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			confirmPassField.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
					parent.getVirtualKeyboard().registerTextField(confirmPassField, 2, 0);
					return true;
				}
			});
			changePassBoard.addActor(confirmPassField);
			
			okChangePassButton = new Button (new TextureRegionDrawable(loader.assignRegion("button_ok_up")),null);
			okChangePassButton.setPosition(background.getWidth() / 2 - okChangePassButton.getWidth() / 2, confirmPassField.getY() + upRegion.getRegionHeight() + 20);
			okChangePassButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean handled = false;
					if (button == Buttons.LEFT) {
						okChangePassButton.setColor(0.8f, 0.8f, 0.8f, 1);
						handled = true;
					}
					return handled;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					okChangePassButton.setColor(1, 1, 1, 1);
					String oldPass = oldPassField.getText();
					String newPass = newPassField.getText();
					String confPass = confirmPassField.getText();
					// Checks run in order, and the first failure shows its toast and stops: old
					// empty, new empty, confirm empty, confirm differs. With new "abc" and confirm
					// "abd", only the last check fails.
					if(oldPass == null || oldPass.length() <= 0){
						toast("Chưa nhập mật khẩu cũ!");
					}else if(newPass == null || newPass.length() <= 0){
						toast("Chưa nhập mật khẩu mới!");
					}else if(confPass == null || confPass.length() <= 0){
						toast("Chưa xác nhận mật khẩu mới!");
					}else if(!confPass.equals(newPass)){
						toast("Xác nhận mật khẩu mới không chính xác!");
					}else{
						// The dialog closes before the reply arrives; the change_pass response
						// reports the outcome with a toast.
						marquee.setVisible(false);
						changePassBoard.clearActions();
						changePassBoard.addAction(
								Actions.parallel(
										Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
										Actions.alpha(0, 0.6f, Interpolation.fade)
										)
								);
						ISFSObject params = new SFSObject();
						params.putUtfString("old_password", oldPass);
						params.putUtfString("new_password", newPass);
						connector.send("lobby.change_pass", params, true);
					}
				}
			});
			changePassBoard.addActor(okChangePassButton);
			
		}
		changePassBoard.clearActions();
		changePassBoard.setScale(0);
		frontStage.addActor(changePassBoard);
	}
	
	/**
	 * Room-password dialog, built once. Its OK starts a join of Data.RoomName with the typed
	 * password.
	 */
	private void initRoomPassBoard(){
		if(roomPassBoard == null){
			roomPassBoard = new Table();
			roomPassBoard.setTransform(true);
			roomPassBoard.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			
			Image background = new Image(loader.assignRegion("dialog"));
			roomPassBoard.addActor(background);
			roomPassBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2);
			roomPassBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);
			
			Label.LabelStyle labelStyle = new Label.LabelStyle(font20, Color.WHITE);
			Label label = new Label("Mật khẩu bàn chơi:", labelStyle);
			label.setPosition((background.getWidth() - label.getWidth()) / 2, 60);
			roomPassBoard.addActor(label);
			
			Image edit = new Image(loader.assignRegion("phone_number"));
			edit.setPosition(38, 113);
			roomPassBoard.addActor(edit);
			
			TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
			txtFieldStyle.font = font20;
			txtFieldStyle.fontColor = Color.WHITE;
			txtFieldStyle.messageFontColor = new Color(1,1,1,0.3f);
			roomPassField = new TextField("", txtFieldStyle);
			
			// The field used below is this second instance; the earlier one is never added to the
			// board.
			roomPassField = new TextField("", txtFieldStyle);
			roomPassField.setBounds(45, 120, 283, 30);
			roomPassField.setMessageText("Mậu khẩu bàn chơi");
			roomPassField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			roomPassField.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
					parent.getVirtualKeyboard().registerTextField(roomPassField, 0,0);
					return true;
				}
			});
			roomPassBoard.addActor(roomPassField);
			
			okRoomPassButton = new Button (new TextureRegionDrawable(loader.assignRegion("button_ok_up")),null);
			okRoomPassButton.setPosition((background.getWidth() - okRoomPassButton.getWidth()) / 2, 180);
			okRoomPassButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean handled = false;
					if (button == Buttons.LEFT) {
						okRoomPassButton.setColor(0.8f, 0.8f, 0.8f, 1);
						handled = true;
					}
					return handled;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					okRoomPassButton.setColor(1, 1, 1, 1);
					String pass = roomPassField.getText();
					// An empty password shows a toast and sends nothing.
					if(pass == null || pass.length() <= 0){
						toast("Chưa nhập mật khẩu!");
					}else {
						// The flag makes SFSJoinRoomListener.error report a wrong password; on
						// success the state change leaves the scene.
						joinLockedRoom = true;
						connector.joinRoom(Data.RoomName, pass, null, false, new SFSJoinRoomListener());
					}
				}
				
			});
			roomPassBoard.addActor(okRoomPassButton);
			
			closeRoomPassButton = new Button (new TextureRegionDrawable(loader.assignRegion("close_messenger")),null);
			closeRoomPassButton.setPosition(background.getWidth() - closeRoomPassButton.getWidth() + 10, -5);
			closeRoomPassButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean handled = false;
					if (button == Buttons.LEFT) {
						closeRoomPassButton.setColor(0.8f, 0.8f, 0.8f, 1);
						handled = true;
					}
					return handled;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// Closing the dialog hides marquee.
					closeRoomPassButton.setColor(1, 1, 1, 1);
					marquee.setVisible(false);
					roomPassBoard.clearActions();
					roomPassBoard.addAction(
							Actions.parallel(
									Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
									Actions.alpha(0, 0.6f, Interpolation.fade)
									)
							);
				}
				
			});
			roomPassBoard.addActor(closeRoomPassButton);
			
		}
		roomPassBoard.clearActions();
		roomPassBoard.setScale(0);
		frontStage.addActor(roomPassBoard);
	}
	
	/**
	 * Invite dialog, built once. game_invite fills its label and the invite fields; OK copies
	 * those fields into Data before joining.
	 */
	private void initInviteBoard(){
		if(inviteBoard == null){
			inviteBoard = new Table();
			inviteBoard.setTransform(true);
			inviteBoard.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			Image background = new Image(loader.assignRegion("dialog"));
			inviteBoard.addActor(background);
			inviteBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2);
			inviteBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);
			
			inviteLabel = new Label("", new Label.LabelStyle(font20, Color.WHITE));
			// Positioned while the label is still empty; game_invite re-centres it after setting
			// the text.
			inviteLabel.setPosition(background.getWidth()/2 - inviteLabel.getWidth()/2, 50);
			inviteBoard.addActor(inviteLabel);
			
			CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
			style.checkboxOn = new TextureRegionDrawable(loader.assignRegion("checkbox_down"));
			style.checkboxOff = new TextureRegionDrawable(loader.assignRegion("checkbox_up"));
			style.font = font15;
			dontShowInviteButton = new CheckBox("",style);
			dontShowInviteButton.setPosition(65, 145);
			inviteBoard.addActor(dontShowInviteButton);
			
			Label checkLabel = new Label("Không hiện thông báo này nữa", new Label.LabelStyle(font15, Color.WHITE));
			checkLabel.setPosition(90,145);
			inviteBoard.addActor(checkLabel);
			
			okInviteButton = new Button (new TextureRegionDrawable(loader.assignRegion("button_yes_up")),null);
			okInviteButton.setPosition(212, 180);
			okInviteButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean handled = false;
					if (button == Buttons.LEFT) {
						okInviteButton.setColor(0.8f, 0.8f, 0.8f, 1);
						handled = true;
					}
					return handled;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
					okInviteButton.setColor(1, 1, 1, 1);
					// Data now describes the invited room, so the join and the state chosen by
					// SFSJoinRoomListener use it.
					Data.RoomName = roomNameInvite;
					Data.RoomTitle = roomTitleInvite;
					Data.RoomType = roomTypeInvite;
					Data.RoomCapacity = roomMaxPlayerInvite;
					// For a locked room the password board opens over the invite board, which
					// stays open. For an open room the join starts at once with an empty password.
					if(lockedRoomInvite){
						if(!alertMarquee.isVisible())marquee.setVisible(true);
						roomPassBoard.clearActions();
						roomPassBoard.addAction(
								Actions.parallel(
										Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
										Actions.alpha(1, 0.6f, Interpolation.fade)
										)
								);
					}else {
						connector.joinRoom(Data.RoomName, "", null, false, new SFSJoinRoomListener());
					}
					
				}
			});
			inviteBoard.addActor(okInviteButton);
			
			cancelInviteButton = new Button (new TextureRegionDrawable(loader.assignRegion("button_no_up")),null);
			cancelInviteButton.setPosition(40, 180);
			cancelInviteButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
					boolean handled = false;
					if (button == Buttons.LEFT) {
						cancelInviteButton.setColor(0.8f, 0.8f, 0.8f, 1);
						handled = true;
					}
					return handled;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					cancelInviteButton.setColor(1, 1, 1, 1);
					// Cancelling checks "don't show again", so later game_invite responses are
					// ignored.
					dontShowInviteButton.setChecked(true);
					marquee.setVisible(false);
					inviteBoard.clearActions();
					inviteBoard.addAction(
							Actions.parallel(
									Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
									Actions.alpha(0, 0.6f, Interpolation.fade)
									)
							);
				}
				
			});
			inviteBoard.addActor(cancelInviteButton);
			
		}
		inviteBoard.clearActions();
		inviteBoard.setScale(0);
		frontStage.addActor(inviteBoard);
		
	}

	// Builds the friends board once (contacts, inbox, mail reader, editor) and shows it on the front stage
	private void initFriendsBoard() {
		// ================ Build the friendsBoard ================

		if (friendsBoard == null) {

			// Transform must be on for the scale animation.
			friendsBoard = new Table();
			friendsBoard.setTransform(true);

			friendsBoard.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});

			// ===========================================
			// ============= Main page of board ==========
			// ===========================================

			Image backBoard = new Image(loader.assignRegion("board_background"));
			friendsBoard.addActor(backBoard);
			friendsBoard.setPosition((Game.VIRTUAL_WIDTH - backBoard.getWidth()) / 2.0f,
					(Game.VIRTUAL_HEIGHT - backBoard.getHeight()) / 2.0f + 5.0f);

			friendsBoard.setOrigin(backBoard.getWidth() / 2.0f, backBoard.getHeight() / 2.0f);

			Label label = new Label("BẠN BÈ", new Label.LabelStyle(font30, new Color(1.0f, 1.0f, 1.0f, 0.5f)));
			label.setPosition((backBoard.getWidth() - label.getWidth()) / 2.0f, 15);
			friendsBoard.addActor(label);

			closeFriendsButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
			closeFriendsButton.setPosition(540, 0);
			closeFriendsButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						closeFriendsButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeFriendsButton.setColor(1, 1, 1, 1.0f);
					marquee.setVisible(false);
					friendsBoard.clearActions();
					friendsBoard.addAction(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
							Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
				}
			});
			friendsBoard.addActor(closeFriendsButton);

			TextButtonStyle txtStyle = new TextButtonStyle();
			txtStyle.up = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
			txtStyle.checked = new TextureRegionDrawable(loader.assignRegion("small_tab_unselect"));
			txtStyle.font = font20;
			txtStyle.fontColor = Color.WHITE;

			// Both tab buttons share one style, with the select and unselect regions assigned the
			// other way round compared with the other boards' tab styles.
			friendsContactTab = new TextButton("Bạn bè", txtStyle);
			friendsContactTab.setChecked(true);
			friendsContactTab.setPosition(10, 65);
			friendsContactTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					friendsContact.setVisible(true);
					friendsInbox.setVisible(false);
					friendMailEditor.setVisible(false);
				}

			});
			friendsBoard.addActor(friendsContactTab);

			friendsInboxTab = new TextButton("Tin nhắn", txtStyle);
			friendsInboxTab.setPosition(160, 65);
			friendsInboxTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					friendsContact.setVisible(false);
					friendsInbox.setVisible(true);
					friendMailEditor.setVisible(false);
				}
			});
			friendsBoard.addActor(friendsInboxTab);

			// The group keeps the contact and inbox tabs exclusive.
			new ButtonGroup<Button>(friendsContactTab, friendsInboxTab);

			Image friendSearchEdit = new Image(loader.assignRegion("friend_search_edit"));
			friendSearchEdit.setPosition(345, 65);
			friendsBoard.addActor(friendSearchEdit);

			Image friendSearchIcon = new Image(loader.assignRegion("friend_search_icon"));
			friendSearchIcon.setPosition(350, 70);
			friendsBoard.addActor(friendSearchIcon);

			TextFieldStyle txtFieldStyle = new TextFieldStyle();
			txtFieldStyle.font = font20;
			txtFieldStyle.fontColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
			txtFieldStyle.messageFontColor = new Color(1.0f, 1.0f, 1.0f, 0.3f);

			friendSearchField = new TextField("", txtFieldStyle);
			friendSearchField.setMessageText("Tìm kiếm bạn bè");
			// The field fills the search image's height, starting 40 px in from its left edge.
			friendSearchField.setBounds(385, 65, friendSearchEdit.getWidth() - 40, friendSearchEdit.getHeight());

			friendSearchField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			friendSearchField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						parent.getVirtualKeyboard().registerTextField(friendSearchField, 0, 0);
						// The search runs when the keyboard reports done, not on each keystroke.
						parent.getVirtualKeyboard().setDoneListener(new VirtualKeyboard.OnDoneListener() {
							@Override
							public void done() {

								String parttern = friendSearchField.getText().toLowerCase();
								// An empty pattern relists every friend, then marks the last one
								// checked and runs its click handler to select it.
								if (parttern == null || parttern.length() == 0) {
									friendsContainer.clear();
									for (int i = 0; i < allFriends.size(); i++) {
										friendsContainer.add(allFriends.get(i)).padTop(2);
										friendsContainer.row();
										if (i == allFriends.size() - 1) {
											allFriends.get(i).setChecked(true);
											// The handler added in get_list_friend is the button's
											// last listener, after the one Button adds for itself.
											// Calling it with a null event selects that friend
											// exactly as a tap would.
											int size = allFriends.get(i).getListeners().size;
											((ClickListener) allFriends.get(i).getListeners().get(size - 1)).clicked(
													null, 0, 0);
										}
									}
									return;
								}

								List<Button> temps = new ArrayList<Button>();
								for (Button item : allFriends) {
									String name = item.getName().toLowerCase();
									// Friends match when their button name, the nickname set in
									// get_list_friend, starts with the lower-cased pattern,
									// compared in lower case. "an" matches "Anh" but not "Tuan".
									if (name.startsWith(parttern)) {
										temps.add(item);
									}
								}
								friendsContainer.clear();
								if (temps.size() == 0) {
									// With no match the detail panel is hidden, since no friend is
									// selected.
									friendsDetail.setVisible(false);
								}
								for (int i = 0; i < temps.size(); i++) {
									friendsContainer.add(temps.get(i)).padTop(2);
									friendsContainer.row();
									// The last match is selected in the same way as in the
									// empty-pattern case.
									if (i == temps.size() - 1) {
										temps.get(i).setChecked(true);
										int size = temps.get(i).getListeners().size;
										((ClickListener) temps.get(i).getListeners().get(size - 1)).clicked(null, 0, 0);
									}
								}
							}
						});
						return true;
					}
					return false;
				}
			});
			friendsBoard.addActor(friendSearchField);

			friendsContact = new Table();
			friendsContact.setPosition(5, 108);
			friendsBoard.addActor(friendsContact);

			loadFriendLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font20, Color.WHITE));
			loadFriendLabel.setPosition((backBoard.getWidth() - loadFriendLabel.getWidth()) / 2.0f, 130);
			loadFriendLabel.setVisible(false);
			// Shows a loading text until get_list_friend arrives, and "Không có dữ liệu" if the
			// list is empty.
			friendsContact.addActor(loadFriendLabel);

			// create friends container
			friendsContainer = new Table();
			friendsContainer.align(Align.bottom);

			// Friend list column at the left of the contacts page; friendsDetail sits beside it at
			// x 270.
			ScrollPane friendsPane = new ScrollPane(friendsContainer);
			friendsPane.setBounds(2, 2, 270, 280);
			friendsContact.addActor(friendsPane);

			friendsDetail = new Table();
			friendsDetail.setPosition(270, 1);
			friendsDetail.setVisible(false);
			friendsContact.addActor(friendsDetail);

			Image detailBack = new Image(loader.assignRegion("friend_content"));
			friendsDetail.addActor(detailBack);

			onlineImage = new TextureRegionDrawable(loader.assignRegion("online"));
			offlineImage = new TextureRegionDrawable(loader.assignRegion("offline"));
			// Avatar images per friend are added into friendsDetail by get_list_friend.
			friendAvatars = new ArrayList<Image>();

			allFriends = new ArrayList<Button>();

			friendName = new Label("Name", new Label.LabelStyle(font18, Color.BLACK));
			friendName.setAlignment(Align.left);
			friendName.setPosition(130, 50);
			friendsDetail.addActor(friendName);

			sendFriendsMessageButton = new Button(new TextureRegionDrawable(loader.assignRegion("send_massage")), null);
			sendFriendsMessageButton.setPosition(30, 160);
			sendFriendsMessageButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						sendFriendsMessageButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					sendFriendsMessageButton.setColor(1, 1, 1, 1.0f);
					// Opens the editor in place of both pages; the message goes to the friend in
					// friendID.
					friendsContact.setVisible(false);
					friendsInbox.setVisible(false);
					friendMailEditor.setVisible(true);
				}
			});
			friendsDetail.addActor(sendFriendsMessageButton);

			removeFriendsButton = new Button(new TextureRegionDrawable(loader.assignRegion("remove_friend")), null);
			removeFriendsButton.setPosition(170, 160);
			removeFriendsButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						removeFriendsButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					removeFriendsButton.setColor(1, 1, 1, 1.0f);
					// Asks the server to remove the selected friend; nothing on the board changes
					// locally.
					ISFSObject params = SFSObject.newInstance();
					params.putUtfString("friend", friendID);
					connector.send("lobby.delete_friend", params, true);
				}
			});
			friendsDetail.addActor(removeFriendsButton);

			friendsInbox = new Table();
			friendsInbox.setPosition(5, 100);
			friendsInbox.setVisible(false);
			friendsBoard.addActor(friendsInbox);

			friendMails = new ArrayList<Button>();
			friendContentMails = new ArrayList<String>();

			loadFriendMessageLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font20, Color.WHITE));
			loadFriendMessageLabel.setPosition((backBoard.getWidth() - loadFriendMessageLabel.getWidth()) / 2.0f, 138);
			loadFriendMessageLabel.setVisible(false);
			friendsInbox.addActor(loadFriendMessageLabel);

			// create mails container
			friendsMailContainer = new Table();
			friendsMailContainer.align(Align.bottom);

			// Inbox list; a mail click hides it and shows friendsMailContent.
			friendsMailScroll = new ScrollPane(friendsMailContainer);
			friendsMailScroll.setBounds(55, 10, 470, 250);
			friendsMailScroll.setScrollingDisabled(true, false);
			friendsInbox.addActor(friendsMailScroll);

			friendsMailContent = new Table();
			friendsMailContent.setPosition(10, 0);
			friendsMailContent.setVisible(false);
			Image mailContentBack = new Image(loader.assignRegion("content_mail"));
			mailContentBack.setPosition(0, 8);
			friendsMailContent.addActor(mailContentBack);
			friendsInbox.addActor(friendsMailContent);

			closeFriendsMailButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_messenger")),
					null);
			closeFriendsMailButton.setPosition(425, 0);
			closeFriendsMailButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						closeFriendsMailButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeFriendsMailButton.setColor(1, 1, 1, 1.0f);
					// Fades the reader out, hides it when the fade ends, and shows the list again
					// at once.
					friendsMailContent.clearActions();
					friendsMailContent.addAction(Actions.sequence(Actions.alpha(0.0f, 0.6f, Interpolation.fade),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									friendsMailContent.setVisible(false);
								}
							})));
					friendsMailScroll.setVisible(true);
				}
			});
			friendsMailContent.addActor(closeFriendsMailButton);

			deleteFriendMailButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_delete_up")),
					null);
			deleteFriendMailButton.setPosition(mailContentBack.getWidth() + 5, 200);
			deleteFriendMailButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						deleteFriendMailButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					deleteFriendMailButton.setColor(1, 1, 1, 1.0f);
					ISFSObject params = SFSObject.newInstance();
					// Deletes the mail last opened on the server and closes the reader; the list
					// is not rebuilt here.
					params.putInt("id", friendMailID);
					connector.send("lobby.delete_friend_message", params, true);
					friendsMailContent.clearActions();
					friendsMailContent.addAction(Actions.sequence(Actions.alpha(0.0f, 0.6f, Interpolation.fade),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									friendsMailContent.setVisible(false);
								}
							})));
					friendsMailScroll.setVisible(true);
				}
			});
			friendsMailContent.addActor(deleteFriendMailButton);

			replyFriendMailButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_reply_up")), null);
			replyFriendMailButton.setPosition(mailContentBack.getWidth() + 5, 250);
			replyFriendMailButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						replyFriendMailButton.setColor(0.8f, 0.8f, 0.8f, 0.8f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// Opens the editor with an empty text and checks the contacts tab. The reply
					// goes to friendID, the friend selected on the contacts page.
					replyFriendMailButton.setColor(1, 1, 1, 1.0f);
					friendsContact.setVisible(false);
					friendsInbox.setVisible(false);
					friendMailEditor.setVisible(true);
					friendsContactTab.setChecked(true);
					friendMessageArea.setText("");
				}
			});
			friendsMailContent.addActor(replyFriendMailButton);

			friendsMailContentContainer = new Table();
			friendsMailContentContainer.align(Align.bottomLeft);

			ScrollPane mailContentScroll = new ScrollPane(friendsMailContentContainer);
			mailContentScroll.setBounds(20, 40, 420, 250);
			mailContentScroll.setScrollingDisabled(true, false);
			friendsMailContent.addActor(mailContentScroll);

			friendsMailLabel = new Label("", new Label.LabelStyle(font18, Color.WHITE));
			friendsMailContentContainer.add(friendsMailLabel);

			// =====================================================
			// ========== Create New friend message editor =========
			// =====================================================
			friendMailEditor = new Table();
			friendMailEditor.setPosition(5, 100);
			friendMailEditor.setVisible(false);
			friendsBoard.addActor(friendMailEditor);

			Image commentBackground = new Image(loader.assignRegion("background_friend_mail"));
			commentBackground.setPosition(45, 10);
			friendMailEditor.addActor(commentBackground);

			// initialize the Text Field Style
			TextFieldStyle txtFieldStyle1 = new TextFieldStyle();
			txtFieldStyle1.font = FontFactory.getFont22();
			txtFieldStyle1.fontColor = Color.WHITE;
			txtFieldStyle1.messageFont = FontFactory.getFont22();
			txtFieldStyle1.messageFontColor = new Color(1.0f, 1.0f, 1.0f, 0.3f); // hint
																					// font

			friendMessageArea = new TextArea("", txtFieldStyle1);
			friendMessageArea.setBounds(50, 10, 485, 220);
			friendMessageArea.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					parent.getVirtualKeyboard().registerTextField(friendMessageArea, 0, 1);
					return true;
				}
			});
			friendMailEditor.addActor(friendMessageArea);

			closeFriendMessageEditorButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")),
					null);
			closeFriendMessageEditorButton.setPosition(100, commentBackground.getY() + commentBackground.getHeight()
					+ 5);
			closeFriendMessageEditorButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						closeFriendMessageEditorButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// Cancelling returns to the contacts page and hides the editor and inbox.
					closeFriendMessageEditorButton.setColor(1, 1, 1, 1.0f);
					friendsContact.setVisible(true);
					friendMailEditor.setVisible(false);
					friendsInbox.setVisible(false);
				}
			});
			friendMailEditor.addActor(closeFriendMessageEditorButton);

			sendFriendMessageButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
			sendFriendMessageButton.setPosition(340,
					commentBackground.getY() + commentBackground.getHeight() + 5);
			sendFriendMessageButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						sendFriendMessageButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					sendFriendMessageButton.setColor(1, 1, 1, 1.0f);
					String message = friendMessageArea.getText();
					// The message must hold 1 to 200 characters; a 201-character text shows the
					// length toast and is not sent.
					if (message == null || message.length() <= 0) {
						toast("Bạn chưa nhập nội dung!");
						return;
					}
					if (message.length() > 200) {
						toast("Nội dung không được quá 200 ký tự!");
						return;
					}
					ISFSObject params = SFSObject.newInstance();
					params.putUtfString("recipient", friendID);
					params.putUtfString("content", message);
					// The send_message response toasts its reason, clears the area, and returns to
					// contacts if the editor is still open.
					connector.send("lobby.send_message", params, true);
				}
			});
			friendMailEditor.addActor(sendFriendMessageButton);
		}
		// Each call resets the board to hidden.
		friendsBoard.clearActions();
		friendsBoard.setScale(0);

		frontStage.addActor(friendsBoard);
	}
	/**
	 * Payment board with four tabs: cards, SMS, IAP and exchange rates. The card page picks a card
	 * type, then shows a code form. The code after the build block resets the page and lays out
	 * the tabs that are visible.
	 */
	private void initPaymentBoard() {
		if(paymentBoard == null) {				
			paymentBoard = new Table();	
			paymentBoard.addListener(new InputListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {						
					return true;
				}
			});
			paymentBoard.setTransform(true);

			Image background = new Image(loader.assignRegion("bigbg"));
			paymentBoard.addActor(background);

			paymentBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2);
			paymentBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

			closePaymentButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);			
			closePaymentButton.setPosition(background.getWidth() - closePaymentButton.getWidth() + 5, 0);		
			closePaymentButton.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
					if(button == 0){
						closePaymentButton.setColor(.8f, .8f, .8f, 1);
						return true;
					} else {
						return false;
					}						
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {						
					closePaymentButton.setColor(1, 1, 1, 1);
					marquee.setVisible(false);
					paymentBoard.clearActions();
					paymentBoard.addAction(Actions.parallel(Actions.scaleTo(0,0, .4f, Interpolation.swingIn), Actions.alpha(0,.6f, Interpolation.fade)));

				}					
			});   
			
			// One style serves all four tabs; checkedFontColor marks the selected tab's text.
			TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
			txtBtStyle.font = FontFactory.getIciel20p0();				
			txtBtStyle.fontColor = new Color(1, 1, 1, 0.3f);				
			txtBtStyle.checked = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
			txtBtStyle.down = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
			txtBtStyle.up = new TextureRegionDrawable(loader.assignRegion("large_tab_unselect"));
			txtBtStyle.checkedFontColor = Colors.colorCobanIdol;				
			scratchCardTab = new TextButton("", txtBtStyle);			
			
			Image imgScratchCard = new Image(loader.assignRegion("the_cao"));
			imgScratchCard.setPosition(scratchCardTab.getWidth() / 2 - imgScratchCard.getWidth() / 2, scratchCardTab.getHeight() / 2 - imgScratchCard.getHeight() / 2);
			scratchCardTab.addActor(imgScratchCard);
			
			scratchCardTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {				
					scratchCardTable.setVisible(true);
					smsTable.setVisible(false);
					exchangeBoard.setVisible(false);
					creditCardTable.setVisible(false);
				}
			});
			scratchCardTab.setChecked(true);
			paymentBoard.addActor(scratchCardTab);	
	    	
	    	smsTab = new TextButton("SMS", txtBtStyle);
	    	smsTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {				
					// The SMS page is refilled from allSmsButton in reverse order each time its
					// tab is clicked.
					smsContainer.clear();
					for(int i = allSmsButton.size() - 1; i >= 0; i --){
						smsContainer.add(allSmsButton.get(i)).padTop(2);
						smsContainer.row();
					}
					scratchCardTable.setVisible(false);
					smsTable.setVisible(true);
					exchangeBoard.setVisible(false);
					creditCardTable.setVisible(false);
				}
			});
			paymentBoard.addActor(smsTab);
	    	
	    	creditCardTab = new TextButton("IAP", txtBtStyle);			
	    	
	    	Image imgCreaditCard = new Image(loader.assignRegion("iap"));
	    	imgCreaditCard.setPosition(creditCardTab.getWidth() / 2 - imgCreaditCard.getWidth() / 2, creditCardTab.getHeight() / 2 - imgCreaditCard.getHeight() / 2);
	    	creditCardTab.addActor(imgCreaditCard);
	    	
	    	creditCardTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {				
					scratchCardTable.setVisible(false);
					smsTable.setVisible(false);
					exchangeBoard.setVisible(false);
					creditCardTable.setVisible(true);
				}
			});
	    	paymentBoard.addActor(creditCardTab);
	    	
	    	exchangeRateTab = new TextButton("", txtBtStyle);
	    	
	    	Image imgExchangeRate = new Image(loader.assignRegion("ti_gia"));
	    	imgExchangeRate.setPosition(exchangeRateTab.getWidth() / 2 - imgExchangeRate.getWidth() / 2, exchangeRateTab.getHeight() / 2 - imgExchangeRate.getHeight() / 2);
	    	exchangeRateTab.addActor(imgExchangeRate);
	    	
	    	exchangeRateTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {				
					scratchCardTable.setVisible(false);
					smsTable.setVisible(false);
					exchangeBoard.setVisible(true);
					creditCardTable.setVisible(false);
				}
			});
	    	paymentBoard.addActor(exchangeRateTab);
	    	
			// The group keeps the four payment tabs exclusive.
			@SuppressWarnings("unused")
			ButtonGroup<TextButton> paymentTabGroup = new ButtonGroup<TextButton>(scratchCardTab, smsTab, creditCardTab, exchangeRateTab);
			
			scratchCardTable = new Table();
			scratchCardTable.setBounds(0, 13, 590, 344);																								
			paymentBoard.addActor(scratchCardTable);
			
			smsTable = new Table();
			smsTable.setBounds(0, 13, 590, 344);												
			smsTable.setVisible(false);																	
			paymentBoard.addActor(smsTable);
			
	    	creditCardTable = new Table();
	    	creditCardTable.setBounds(0, 13, 590, 344);				
	    	creditCardTable.setVisible(false);				
			// On the Android platform the IAP page shows a loading text until items arrive;
			// elsewhere it shows a not-available text.
			if(GameBai.platform == GameBai.Platform.Android){
				final Label purchaseLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
		    	purchaseLoadingLabel.setPosition(creditCardTable.getWidth() / 2, creditCardTable.getHeight() / 2 - purchaseLoadingLabel.getHeight() / 2);	    	
		    	creditCardTable.addActor(purchaseLoadingLabel);    	
			} else {
				Label label = new Label("Chức năng đang cập nhật!", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
		    	label.setPosition(creditCardTable.getWidth() / 2, creditCardTable.getHeight() / 2 - label.getHeight() / 2);	    	
		    	creditCardTable.addActor(label);
			}							
					
			paymentBoard.addActor(creditCardTable);		
						
			// EXCHANGE BOARD
			exchangeBoard = new Table();					
			exchangeBoard.setBounds(0, 13, 590, 344);
			exchangeBoard.setVisible(false);
			
			paymentBoard.addActor(exchangeBoard);
			
			Image bgInner = new Image(loader.assignRegion("bigInnerbg"));
			bgInner.setPosition(background.getWidth() / 2 - bgInner.getWidth() / 2, background.getHeight() - bgInner.getHeight() - 40);
			exchangeBoard.addActor(bgInner);		
			
			Image exTitleImage = new Image(loader.assignRegion("exchange_title"));
			exTitleImage.setPosition((background.getWidth() - exTitleImage.getWidth()) / 2 + 1, 73);		
			exchangeBoard.addActor(exTitleImage);
			
			Label exLabel1 = new Label("Mệnh giá", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
			exLabel1.setPosition(exTitleImage.getX() + 120, exTitleImage.getY() + (exTitleImage.getHeight() - exLabel1.getHeight()) / 2);
			exchangeBoard.addActor(exLabel1);
			
			Label exLabel2 = new Label("Tiền quy đổi", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
			exLabel2.setPosition(exTitleImage.getX() + 450, exTitleImage.getY() + (exTitleImage.getHeight() - exLabel2.getHeight()) / 2);
			exchangeBoard.addActor(exLabel2);
			
			exchangeRateContainer = new Table();
			
			ScrollPane exScroll = new ScrollPane(exchangeRateContainer);
			exScroll.setBounds(exTitleImage.getX(), exTitleImage.getY() + exTitleImage.getHeight(), exTitleImage.getWidth(), bgInner.getHeight() - 62);			
			exScroll.setScrollingDisabled(true, false);								
			exchangeBoard.addActor(exScroll);
						
			int spaceCard = 50, offsetCardY = 0;
			viettelImage = new TextureRegionDrawable(loader.assignRegion("card_viettel"));
			viettelButton = new Button(viettelImage, null);	
			// Card buttons in one row at y 70, three across: left of centre, centred, and right of
			// centre, 50 px apart.
			viettelButton.setPosition(background.getWidth() / 2 - viettelButton.getWidth() * 3 / 2 - spaceCard, 70);
			viettelButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
					if(button == 0){
						viettelButton.setColor(.8f, .8f, .8f, 1);
						return true;
					} else {
						return false;
					}						
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {						
					// nspType records the picked card type. Every card button then hides all five
					// buttons and labels, shows the code form, sets its icon and name, and clears
					// both fields.
					nspType = 1;
					viettelButton.setColor(1, 1, 1, 1);
					payIcon.setDrawable(viettelImage);									
	                payLabel.setText("Viettel");
	                paymentEditBoard.setVisible(true);
	                viettelButton.setVisible(false);
	    			vinaButton.setVisible(false);
	    			mobiButton.setVisible(false);
	    			hopepayButton.setVisible(false);
	    			giftcodeButton.setVisible(false);
	    			
	    			viettelLabel.setVisible(false);
	    			vinaLabel.setVisible(false);
	    			mobiLabel.setVisible(false);
	    			hopepayLabel.setVisible(false);
	    			giftcodeLabel.setVisible(false);
	    			
	    			smsTable.setVisible(false);
	    			scratchCardTable.setVisible(true);	    	
	    			
	    			payCodeField.setMessageText("Mã số thẻ");
	                payCodeField.setText("");
	                paySeriField.setText("");
	                
	                paySeriField.setVisible(true);
	    			paySeriImage.setVisible(true);
				}					
			});
			scratchCardTable.addActor(viettelButton);		
			
			Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont22(), Color.WHITE);
			viettelLabel = new Label("Viettel", labelStyle);
			viettelLabel.setAlignment(Align.center);
			viettelLabel.setBounds(viettelButton.getX(), viettelButton.getY() + viettelButton.getHeight(), viettelButton.getWidth(), 20);
			scratchCardTable.addActor(viettelLabel);
			
			vinaImage = new TextureRegionDrawable(loader.assignRegion("card_vinaphone"));
			vinaButton = new Button(vinaImage, null);		
			vinaButton.setPosition(background.getWidth() / 2 - vinaButton.getWidth() / 2, 70);
			vinaButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
					if(button == 0){
						vinaButton.setColor(.8f, .8f, .8f, 1);
						return true;
					} else {
						return false;
					}						
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {						
					nspType = 2;
					vinaButton.setColor(1, 1, 1, 1);
					payIcon.setDrawable(vinaImage);									
	                payLabel.setText("Vinaphone");
	                paymentEditBoard.setVisible(true);
	                viettelButton.setVisible(false);
	    			vinaButton.setVisible(false);
	    			mobiButton.setVisible(false);
	    			hopepayButton.setVisible(false);
	    			giftcodeButton.setVisible(false);
	    			
	    			viettelLabel.setVisible(false);
	    			vinaLabel.setVisible(false);
	    			mobiLabel.setVisible(false);
	    			hopepayLabel.setVisible(false);
	    			giftcodeLabel.setVisible(false);
	    			
	    			smsTable.setVisible(false);
	    			scratchCardTable.setVisible(true);
	    			
	                payCodeField.setMessageText("Mã số thẻ");
	                payCodeField.setText("");
	                paySeriField.setText("");
	                
	                paySeriField.setVisible(true);
	    			paySeriImage.setVisible(true);
				}					
			});
			scratchCardTable.addActor(vinaButton);	
    		
			vinaLabel = new Label("Vinaphone", labelStyle);
			vinaLabel.setAlignment(Align.center);
			vinaLabel.setBounds(vinaButton.getX(), vinaButton.getY() + vinaButton.getHeight(), vinaButton.getWidth(), 20);
			scratchCardTable.addActor(vinaLabel);
			
			mobiImage = new TextureRegionDrawable(loader.assignRegion("card_mobifone"));
			mobiButton = new Button(mobiImage, null);
			mobiButton.setPosition(background.getWidth() / 2 + mobiButton.getWidth() / 2 + spaceCard, 70);
			mobiButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
					if(button == 0){
						mobiButton.setColor(.8f, .8f, .8f, 1);
						return true;
					} else {
						return false;
					}						
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					nspType = 3;
					mobiButton.setColor(1, 1, 1, 1);
					payIcon.setDrawable(mobiImage);									
	                payLabel.setText("Mobifone");
	                paymentEditBoard.setVisible(true);
	                viettelButton.setVisible(false);
	    			vinaButton.setVisible(false);
	    			mobiButton.setVisible(false);
	    			hopepayButton.setVisible(false);
	    			giftcodeButton.setVisible(false);
	    			
	    			viettelLabel.setVisible(false);
	    			vinaLabel.setVisible(false);
	    			mobiLabel.setVisible(false);
	    			hopepayLabel.setVisible(false);
	    			giftcodeLabel.setVisible(false);
	    			
	    			smsTable.setVisible(false);
	    			scratchCardTable.setVisible(true);
	    			
	                payCodeField.setMessageText("Mã số thẻ");
	                payCodeField.setText("");
	                paySeriField.setText("");
	                
	                paySeriField.setVisible(true);
	    			paySeriImage.setVisible(true);
				}					
			});
			scratchCardTable.addActor(mobiButton);
			
			mobiLabel = new Label("Mobifone", labelStyle);
			mobiLabel.setAlignment(Align.center);
			mobiLabel.setBounds(mobiButton.getX(), mobiButton.getY() + mobiButton.getHeight(), mobiButton.getWidth(), 20);
			scratchCardTable.addActor(mobiLabel);
			
			// Hope-pay and gift-code buttons form a second row, 25 px each side of centre, one
			// button height plus 100 px lower than the first row's y.
			hopepayImage = new TextureRegionDrawable(loader.assignRegion("card_hopepay"));
			hopepayButton = new Button(hopepayImage, null);
			hopepayButton.setPosition(background.getWidth() / 2 - hopepayButton.getWidth() * 2 / 2 - 25, 50 + hopepayButton.getHeight() + spaceCard + offsetCardY);
			hopepayButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
					if(button == 0){
						hopepayButton.setColor(.8f, .8f, .8f, 1);
						return true;
					} else {
						return false;
					}						
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {						
					nspType = 6;
					hopepayButton.setColor(1, 1, 1, 1);
					payIcon.setDrawable(hopepayImage);									
	                payLabel.setText("Hope Pay");
	                paymentEditBoard.setVisible(true);
	                viettelButton.setVisible(false);
	    			vinaButton.setVisible(false);
	    			mobiButton.setVisible(false);
	    			hopepayButton.setVisible(false);
	    			giftcodeButton.setVisible(false);
	    			
	    			viettelLabel.setVisible(false);
	    			vinaLabel.setVisible(false);
	    			mobiLabel.setVisible(false);
	    			hopepayLabel.setVisible(false);
	    			giftcodeLabel.setVisible(false);
	    			
	    			smsTable.setVisible(false);
	    			scratchCardTable.setVisible(true);
	    			
	                payCodeField.setMessageText("Mã số thẻ");
	                payCodeField.setText("");
	                paySeriField.setText("");
	                
	                paySeriField.setVisible(true);
	    			paySeriImage.setVisible(true);
				}					
			});
			scratchCardTable.addActor(hopepayButton);		
			
			hopepayLabel = new Label("Hope Pay", labelStyle);
			hopepayLabel.setAlignment(Align.center);
			hopepayLabel.setBounds(hopepayButton.getX(), hopepayButton.getY() + hopepayButton.getHeight(), hopepayButton.getWidth(), 20);
			scratchCardTable.addActor(hopepayLabel);		
			
			giftcodeImage = new TextureRegionDrawable(loader.assignRegion("card_giftcode"));
			giftcodeButton = new Button(giftcodeImage, null);
			giftcodeButton.setPosition(background.getWidth() / 2 + 25, 50 + giftcodeButton.getHeight() + spaceCard + offsetCardY);
			giftcodeButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {					
					if(button == 0){
						giftcodeButton.setColor(.8f, .8f, .8f, 1);
						return true;
					} else {
						return false;
					}						
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {						
					nspType = 7;
					giftcodeButton.setColor(1, 1, 1, 1);
					payIcon.setDrawable(giftcodeImage);									
	                payLabel.setText("Gift Code");
	                paymentEditBoard.setVisible(true);
	                viettelButton.setVisible(false);
	    			vinaButton.setVisible(false);
	    			mobiButton.setVisible(false);
	    			hopepayButton.setVisible(false);
	    			giftcodeButton.setVisible(false);
	    			
	    			viettelLabel.setVisible(false);
	    			vinaLabel.setVisible(false);
	    			mobiLabel.setVisible(false);
	    			hopepayLabel.setVisible(false);
	    			giftcodeLabel.setVisible(false);
	    			
	    			smsTable.setVisible(false);
	    			scratchCardTable.setVisible(true);
	    			
	                // The gift-code type hides the serial field and its image, because a code
	                // alone is sent.
	                payCodeField.setMessageText("Gift code");
	                payCodeField.setText("");
	                paySeriField.setText("");
	                
	                paySeriField.setVisible(false);
	    			paySeriImage.setVisible(false);
				}					
			});
			scratchCardTable.addActor(giftcodeButton);		
			
			giftcodeLabel = new Label("Gift code", labelStyle);
			giftcodeLabel.setAlignment(Align.center);
			giftcodeLabel.setBounds(giftcodeButton.getX(), giftcodeButton.getY() + giftcodeButton.getHeight(), giftcodeButton.getWidth(), 20);
			scratchCardTable.addActor(giftcodeLabel);		
			
			int offset = 30;
			paymentEditBoard = new Table();
			// The form covers the card page from x 100 (offset 30 + 70) and holds the icon, the
			// label and the two fields.
			paymentEditBoard.setBounds(offset + 70, 30, 588, 348);
			paymentEditBoard.setOrigin(588 / 2, 348 / 2);
			paymentEditBoard.setVisible(false);										
			scratchCardTable.addActor(paymentEditBoard);
				
			payIcon = new Image(viettelImage);
			payIcon.setScale(0.5f);
			payIcon.setPosition(offset + 3, 67);
			paymentEditBoard.addActor(payIcon);
			
			payLabel = new Label("Viettel", labelStyle);
			payLabel.setAlignment(Align.center);
			payLabel.setBounds(payIcon.getX(), payIcon.getY() + payIcon.getHeight() * 0.5f + 5, payIcon.getWidth() * 0.5f, 20);
			paymentEditBoard.addActor(payLabel);
			
			payCodeImage = new Image(loader.assignRegion("number_seri"));
			payCodeImage.setPosition(offset + 114, 67);
			paymentEditBoard.addActor(payCodeImage);
			
			paySeriImage = new Image(loader.assignRegion("number_seri"));
			paySeriImage.setPosition(offset + 114, 149);
			paymentEditBoard.addActor(paySeriImage);
			
			TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
			txtFieldStyle.font = font20;
			txtFieldStyle.fontColor = new Color(1, 1, 1, 0.3f);
			txtFieldStyle.messageFontColor = new Color(1, 1, 1, 0.3f);
			
			payCodeField = new TextField("", txtFieldStyle);
			payCodeField.setMessageText("Mã số thẻ");
			payCodeField.setBounds(offset + 130, 68, 320, 50);
			payCodeField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			payCodeField.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {										
					parent.getVirtualKeyboard().registerTextField(payCodeField, 0, 0);
					return true;
				}										
			});
			paymentEditBoard.addActor(payCodeField);
			
			paySeriField = new TextField("", txtFieldStyle);
			paySeriField.setMessageText("Số seri");
			paySeriField.setBounds(offset + 130, 150, 320, 50);
			paySeriField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			paySeriField.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {										
					parent.getVirtualKeyboard().registerTextField(paySeriField, 0, 0);
					return true;
				}										
			});
			paymentEditBoard.addActor(paySeriField);
							
			yesPayCardButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
			yesPayCardButton.setPosition(365, 250);        
			yesPayCardButton.addListener(new ClickListener() {
				
				@Override
	            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
	                if (button == 0) {
	                    yesPayCardButton.setColor(.8f, .8f, .8f, 1);
	                    return true;
	                } else {
	                    return false;
	                }
	            }

				@Override
	            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {						
					yesPayCardButton.setColor(1, 1, 1, 1);						            
	                // Validation: the code is required for every type; the serial is required
	                // unless nspType is 7.
	                if (payCodeField.getText() != null && payCodeField.getText().length() > 0) {
	                	// gift codes need no serial number
	                	if (nspType == 7 || paySeriField.getText() != null && paySeriField.getText().length() > 0) {
	                        // A gift code goes out as lobby.recharge_code with only the code. A
	                        // card goes out as lobby.recharge_card with code, serial, ref_code "0"
	                        // and the card type.
	                        if(nspType == 7){		                        	
			                	ISFSObject params = SFSObject.newInstance();
			                	String code = payCodeField.getText();			                	
			                	params.putUtfString("code",code );
			                	connector.send("lobby.recharge_code", params, true);	
	                        } else {	                        	
	                        	ISFSObject params = new SFSObject();
	    		            	String cardCode = payCodeField.getText();
	    		            	String cardSeri = paySeriField.getText();
	    		            	params.putUtfString("card_code", cardCode);
	    		            	params.putUtfString("card_serial",cardSeri);
	    		            	params.putUtfString("ref_code", "0");
	    		            	params.putInt("card_type", nspType);
	    		            	connector.send("lobby.recharge_card", params, true);	
	                        }	                        
	                        // After sending, the form resets to the card buttons, the board
	                        // closes, and a toast asks the player to wait; the recharge_card or
	                        // recharge_code response later shows the result in the alert board.
	                        noPayCardButton.setColor(1, 1, 1, 1);
	                        paymentEditBoard.setVisible(false);
			                viettelButton.setVisible(true);
			    			vinaButton.setVisible(true);
			    			mobiButton.setVisible(true);
			    			hopepayButton.setVisible(true);
			    			giftcodeButton.setVisible(true);
			    			
			    			viettelLabel.setVisible(true);
			    			vinaLabel.setVisible(true);
			    			mobiLabel.setVisible(true);
			    			hopepayLabel.setVisible(true);
			    			giftcodeLabel.setVisible(true);
			    			
			    			exchangeRateTab.setVisible(true);
			    			
	                        paySeriField.setMessageText("Số seri");
			                payCodeField.setMessageText("Mã số thẻ");
			                paySeriField.setText("");
			                payCodeField.setText("");
			                
			                marquee.setVisible(false);
			    			paymentBoard.clearActions();
			    			paymentBoard.addAction(Actions.parallel(Actions.scaleTo(0,0, .4f, Interpolation.swingIn), Actions.alpha(0,.6f, Interpolation.fade)));
			                toast("Yêu cầu đã được gửi. Vui lòng chờ hệ thống xử lý!");	                        
	                    } else {
	                    	toast("Chưa nhập số serial!");
	                    }	                    
	                } else {
	                	if(nspType == 7){
	                		toast("Chưa nhập gift code!");
	                	} else {
	                		toast("Chưa nhập mã số thẻ!");
	                	}		                	
	                }
	            }
	        });
			paymentEditBoard.addActor(yesPayCardButton);
				
			noPayCardButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
			noPayCardButton.setPosition(140, 250);        
			noPayCardButton.addListener(new ClickListener() {
				@Override
	            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
	                if (button == 0) {
	                    noPayCardButton.setColor(.8f, .8f, .8f, 1);
	                    return true;
	                } else {
	                    return false;
	                }
	            }

				@Override
	            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {						
					// Returns to the card buttons without sending anything; the fields keep their
					// text.
					noPayCardButton.setColor(1, 1, 1, 1);
	                paymentEditBoard.setVisible(false);
	                viettelButton.setVisible(true);
	    			vinaButton.setVisible(true);
	    			mobiButton.setVisible(true);
	    			hopepayButton.setVisible(true);
	    			giftcodeButton.setVisible(true);
	    			
	    			viettelLabel.setVisible(true);
	    			vinaLabel.setVisible(true);
	    			mobiLabel.setVisible(true);
	    			hopepayLabel.setVisible(true);
	    			giftcodeLabel.setVisible(true);
	    			
	    			exchangeRateTab.setVisible(true);
	            }
	        });		    			
			paymentEditBoard.addActor(noPayCardButton);
	    			
	    	smsContainer = new Table();
			smsContainer.align(Align.bottom);

			ScrollPane smsScrollPane = new ScrollPane(smsContainer);
			// SMS list 520 px wide, shifted right of the page centre.
			smsScrollPane.setBounds((smsTable.getWidth() - 540) / 2 + 100, 70, 520, 260);
			smsScrollPane.setScrollingDisabled(true, false);
			smsTable.addActor(smsScrollPane);  	
		}
		
    	// The code form closes and the card picker shows again on every call.
    	paymentEditBoard.setVisible(false);
    	smsTable.setVisible(false);
    	exchangeBoard.setVisible(false);
    	scratchCardTable.setVisible(true);
    	scratchCardTab.setChecked(true);
    	viettelButton.setVisible(true);
		vinaButton.setVisible(true);
		mobiButton.setVisible(true);
		hopepayButton.setVisible(true);
		giftcodeButton.setVisible(true);
		
		viettelLabel.setVisible(true);
		vinaLabel.setVisible(true);
		mobiLabel.setVisible(true);
		hopepayLabel.setVisible(true);
		giftcodeLabel.setVisible(true);
		
		exchangeRateTab.setVisible(true);
		
		// Hidden and stopped on every call, like the other boards.
		paymentBoard.clearActions();
    	paymentBoard.setScale(0);
    	
    	// Tab visibility from the payment flags; the two lines after these set the SMS and IAP
    	// tabs again regardless of the flags.
    	smsTab.setVisible(Config.USE_SMS && Config.PAYMENT_SMS);
    	scratchCardTab.setVisible(Config.PAYMENT_CARD);
    	creditCardTab.setVisible(Config.PAYMENT_IAP);		
    	exchangeRateTab.setVisible(Config.PAYMENT_CARD);
    	
    	smsTab.setVisible(false);
    	creditCardTab.setVisible(true);
    	
    	// lay out the visible tabs left to right; the first visible one shows its table
    	int xPos = 22, yPos = 24, spaceTab = 238;    	
    	boolean flag = false;
    	if(scratchCardTab.isVisible()) {
    		scratchCardTab.setPosition(xPos, yPos);
    		xPos += spaceTab;
    		if(!flag) {
    			scratchCardTable.setVisible(true);
    			smsTable.setVisible(false);
    			exchangeBoard.setVisible(false);
    			creditCardTable.setVisible(false);
    			flag = true;
    		}
    	}    	
    	
    	if(smsTab.isVisible()) {
    		smsTab.setPosition(xPos, yPos);
    		xPos += spaceTab;
    		if(!flag) {
    			scratchCardTable.setVisible(false);
    			smsTable.setVisible(true);
    			exchangeBoard.setVisible(false);
    			creditCardTable.setVisible(false);
    			flag = true;
    		}
    	}    	
    	
    	if(creditCardTab.isVisible()) {
    		creditCardTab.setPosition(xPos, yPos);
    		xPos += spaceTab;
    		if(!flag) {
    			scratchCardTable.setVisible(false);
    			smsTable.setVisible(false);
    			exchangeBoard.setVisible(false);
    			creditCardTable.setVisible(true);
    			flag = true;
    		}
    	} 
    	
    	if(exchangeRateTab.isVisible()) {
    		exchangeRateTab.setPosition(xPos, yPos);
    		
    		if(!flag) {
    			scratchCardTable.setVisible(false);
    			smsTable.setVisible(false);
    			exchangeBoard.setVisible(true);
    			creditCardTable.setVisible(false);
    		}
    	}    	
				
		// Re-added on each call, so it stays above the tab pages.
		paymentBoard.addActor(closePaymentButton);
		frontStage.addActor(paymentBoard);
	}
		
	/**
	 * Refills the IAP page and the exchange-rate table from shared lists in Data; it must run
	 * after initPaymentBoard has created those tables.
	 */
	private void choiceRoomPaymentAddition() {
		creditCardTable.clear();
		if(GameBai.platform != GameBai.Platform.Android){
			Label label = new Label("Chức năng đang cập nhật!", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
	    	label.setPosition(creditCardTable.getWidth() / 2, creditCardTable.getHeight() / 2 - label.getHeight() / 2);	    	
	    	creditCardTable.addActor(label);
		} else {
			// On the Android platform, an empty Data.itemsPurchaseIAP shows a loading text;
			// otherwise the stored items are added back in list order.
			if(Data.itemsPurchaseIAP.size() <= 0) {
				Label label = new Label("Đang tải dữ liệu...", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
		    	label.setPosition(creditCardTable.getWidth() / 2, creditCardTable.getHeight() / 2 - label.getHeight() / 2);	    	
		    	creditCardTable.addActor(label);
			} else {
				for(int i = 0; i < Data.itemsPurchaseIAP.size(); i ++) {
					creditCardTable.addActor(Data.itemsPurchaseIAP.get(i));
				}
			}
		}
		/*hien thi bang ti gia*/
    	exchangeRateContainer.clear();
    	for(int i = 0; i < Data.exchangeRowTable.size(); i ++) {
    		// Each row is detached from any table that held it before it is added to this
    		// container again.
    		Data.exchangeRowTable.get(i).remove();
    		exchangeRateContainer.add(Data.exchangeRowTable.get(i)).size(Data.exchangeRowTable.get(i).getWidth(), Data.exchangeRowTable.get(i).getHeight());
    		exchangeRateContainer.row();
    	}
	}


    /**
     * Builds the info board once. Each call then lays out its shortcut buttons by Data.LOGIN_TYPE,
     * sets the avatar edit button and VIP badge, and hides the board.
     */
    private void initUserInfoBoard() {
        if(infoBoard == null) {
            infoBoard = new Table();
            infoBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            infoBoard.setTransform(true);
            TextureRegion textureRegion = loader.assignRegion("user_info_back");
            Image background = new Image(textureRegion);
            infoBoard.addActor(background);
            infoBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 15f);
            infoBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

            textureRegion = loader.assignRegion("close_board");
            closeInfoButton = new Button(new TextureRegionDrawable(textureRegion), null);
            closeInfoButton.setPosition(715, -5);
            closeInfoButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        closeInfoButton.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    marquee.setVisible(false);
                    closeInfoButton.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn)
                            , alpha(0, 0.6f, Interpolation.fade)));
                }
            });
            infoBoard.addActor(closeInfoButton);

            flipPane = new FlipPane();
            // The statistics pager fills the right part of the board; setUserInfo fills it and
            // showUserInfoBoard hides it until data arrives.
            flipPane.setBounds(330f, 80f, 380f, 350f);
            infoBoard.addActor(flipPane);

            loadingInfoLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
            loadingInfoLabel.setPosition(420f - loadingInfoLabel.getWidth() / 2, 210f);
            infoBoard.addActor(loadingInfoLabel);

            idUserLabel = new Label("", new Label.LabelStyle(FontFactory.getFont18(), Colors.colorCobanIdol));
            idUserLabel.setPosition(130f, 130f);
            infoBoard.addActor(idUserLabel);

            nameLabel = new Label("", new Label.LabelStyle(FontFactory.getFont20(), Colors.colorCobanIdol));
            nameLabel.setPosition(130f, 110f);
            infoBoard.addActor(nameLabel);

            resetAcLabel = new Label("()", new Label.LabelStyle(FontFactory.getFont14(), new Color(1, 1, 1, 0.5f)));
            resetAcLabel.setPosition(130, 120f);
            resetAcLabel.setVisible(false);
            infoBoard.addActor(resetAcLabel);

            moneyInfoLabel = new Label("", new Label.LabelStyle(FontFactory.getFont20(), Colors.colorYellowIdol));
            moneyInfoLabel.setPosition(160f, 140f);
            infoBoard.addActor(moneyInfoLabel);

            textureRegion = loader.assignRegion("top_daigia");
            buttonInfo1 = new Button(new TextureRegionDrawable(textureRegion), null);
            buttonInfo1.setPosition(20f, 210);
            buttonInfo1.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        buttonInfo1.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Each shortcut closes the info board, opens its target board and sends the
                    // request that fills it. Top rich shows its loading label until top_rich
                    // arrives.
                    buttonInfo1.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn)
                            , alpha(0, 0.6f, Interpolation.fade)));

                    topRichBoard.clearActions();
                    topRichBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut)
                            , alpha(1, 0.6f, Interpolation.fade)));
                    connector.send("lobby.top_rich", SFSObject.newInstance(), true);
                    topRichLoadingLabel.setVisible(true);
                    topRichScroll.setVisible(false);
                }
            });
            Label.LabelStyle styleInfoButtonLabel = new Label.LabelStyle(FontFactory.getFont18(), Colors.colorYellowIdol);
            infoBoard.addActor(buttonInfo1);
            topDaiGiaLabel = new Label("Top đại gia", styleInfoButtonLabel);
            topDaiGiaLabel.setPosition(buttonInfo1.getX() + buttonInfo1.getWidth() / 2f - topDaiGiaLabel.getWidth() / 2f, buttonInfo1.getY() + buttonInfo1.getHeight() + 2);
            infoBoard.addActor(topDaiGiaLabel);

            textureRegion = loader.assignRegion("top_phasan");
            buttonInfo2 = new Button(new TextureRegionDrawable(textureRegion), null);
            buttonInfo2.setPosition(95f, 210);
            buttonInfo2.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        buttonInfo2.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo2.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn)
                            , alpha(0, 0.6f, Interpolation.fade)));

                    topResetBoard.clearActions();
                    topResetBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut)
                            , alpha(1, 0.6f, Interpolation.fade)));
                    connector.send("lobby.top_reset", SFSObject.newInstance(), true);
                    topResetLoadingLabel.setVisible(true);
                    topResetScroll.setVisible(false);
                }
            });
            infoBoard.addActor(buttonInfo2);
            topPhasanLabel = new Label("Top phá sản", styleInfoButtonLabel);
            topPhasanLabel.setPosition(buttonInfo2.getX() + buttonInfo2.getWidth() / 2f - topPhasanLabel.getWidth() / 2f, buttonInfo2.getY() + buttonInfo2.getHeight() + 2);
            infoBoard.addActor(topPhasanLabel);

            textureRegion = loader.assignRegion("mail");
            buttonInfo3 = new Button(new TextureRegionDrawable(textureRegion), null);
            buttonInfo3.setPosition(170f, 210);
            buttonInfo3.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        buttonInfo3.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo3.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn)
                            , alpha(0, 0.6f, Interpolation.fade)));

                    mailBoard.clearActions();
                    mailBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut)
                            , alpha(1, 0.6f, Interpolation.fade)));
                    // The mail shortcut sends the same two requests as mailButton, but it does not
                    // reset the lists or show the loading label.
                    connector.send("lobby.get_admin_message", new SFSObject(), true);
                    ISFSObject data = new SFSObject();
                    data.putUtfString("user_name", Data.USER_NAME);
                    connector.send("lobby.get_user_message", data, true);
                }
            });
            infoBoard.addActor(buttonInfo3);
            mailLabel = new Label("Hộp thư", styleInfoButtonLabel);
            mailLabel.setPosition(buttonInfo3.getX() + buttonInfo3.getWidth() / 2f - mailLabel.getWidth() / 2f, buttonInfo3.getY() + buttonInfo3.getHeight() + 2);
            infoBoard.addActor(mailLabel);

            textureRegion = loader.assignRegion("icon_history_deal");
            buttonInfo4 = new Button(new TextureRegionDrawable(textureRegion), null);
            buttonInfo4.setPosition(20f, 295);
            buttonInfo4.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        buttonInfo4.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo4.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn)
                            , alpha(0, 0.6f, Interpolation.fade)));

                    commerceHistoryBoard.clearActions();
                    commerceHistoryBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut)
                            , alpha(1, 0.6f, Interpolation.fade)));
                    // The history board is filled by the get_transaction_log response.
                    connector.send("lobby.get_transaction_log", new SFSObject(), true);
                }
            });
            infoBoard.addActor(buttonInfo4);
            historyLabel = new Label("Lịch sử giao dịch", styleInfoButtonLabel);
            historyLabel.setPosition(buttonInfo4.getX() + buttonInfo4.getWidth() / 2f - historyLabel.getWidth() / 2f, buttonInfo4.getY() + buttonInfo4.getHeight() + 2);
            infoBoard.addActor(historyLabel);

            textureRegion = loader.assignRegion("icon_change_password");
            buttonInfo5 = new Button(new TextureRegionDrawable(textureRegion), null);
            buttonInfo5.setPosition(95f, 295);
            buttonInfo5.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        buttonInfo5.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo5.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn)
                            , alpha(0, 0.6f, Interpolation.fade)));

                    changePassBoard.clearActions();
                    changePassBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut)
                            , alpha(1, 0.6f, Interpolation.fade)));
                }
            });
            infoBoard.addActor(buttonInfo5);
            changePassLabel = new Label("Đổi mật khẩu", styleInfoButtonLabel);
            changePassLabel.setPosition(buttonInfo5.getX() + buttonInfo5.getWidth() / 2f - changePassLabel.getWidth() / 2f, buttonInfo5.getY() + buttonInfo5.getHeight()  + 2);
            infoBoard.addActor(changePassLabel);

            textureRegion = loader.assignRegion("icon_friend");
            buttonInfo6 = new Button(new TextureRegionDrawable(textureRegion), null);
            buttonInfo6.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        buttonInfo6.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttonInfo6.setColor(1, 1, 1, 1);
                    infoBoard.clearActions();
                    infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn)
                            , alpha(0, 0.6f, Interpolation.fade)));

                    friendsBoard.clearActions();
                    friendsBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut)
                            , alpha(1, 0.6f, Interpolation.fade)));
                    // The friends shortcut resets the friends board to the contacts page, shows
                    // both loading labels, and asks for the friend list and the friend messages.
                    connector.send("lobby.get_list_friend", SFSObject.newInstance(), true);

                    friendsContactTab.setChecked(true);
                    friendsContact.setVisible(true);
                    friendsInbox.setVisible(false);
                    friendsMailContent.setVisible(false);
                    friendsMailScroll.setVisible(true);
                    loadFriendLabel.setText("Đang tải dữ liệu...");
                    loadFriendLabel.setVisible(true);

                    loadFriendMessageLabel.setText("Đang tải dữ liệu...");
                    loadFriendMessageLabel.setVisible(true);

                    connector.send("lobby.get_friend_message", SFSObject.newInstance(), true);
                }
            });
            friendsLabel = new Label("Bạn bè", styleInfoButtonLabel);

            avatarInfo = new Image(avatarDefault);
            avatarInfo.setPosition(40f, 97f);
            avatarInfo.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Tapping the board's avatar starts image choice and upload only when
                    // Data.USER_NAME is set; avatarUploadListener handles the reply.
                    if(Data.USER_NAME != null)
                        uploader.choiceImageAndUploadToServer(avatarUploadListener);
                }
            });
            infoBoard.addActor(avatarInfo);

            vipInfoImage = new Image(loader.assignRegion("vip"));
            vipInfoImage.setPosition(avatarInfo.getX() + avatarInfo.getWidth() - vipInfoImage.getWidth() + 5, avatarInfo.getY() - 10);
            infoBoard.addActor(vipInfoImage);

            editAvatarButton = new Button(new TextureRegionDrawable(loader.assignRegion("setting_ava")), null);
            editAvatarButton.setPosition(80f, 85f);
            editAvatarButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(button == Input.Buttons.LEFT) {
                        editAvatarButton.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    editAvatarButton.setColor(1, 1, 1, 1);
                    if(Data.USER_NAME != null)
                        uploader.choiceImageAndUploadToServer(avatarUploadListener);
                }
            });

            infoBoard.addActor(editAvatarButton);
        }

        // With LOGIN_TYPE 0, four shortcuts show in a 2-by-2 grid at x 70 and 210, y 210 and 310:
        // top rich, mail, history, change password. Any other type leaves out change password. The
        // top-reset and friends shortcuts are hidden in both cases.
        if(Data.LOGIN_TYPE == 0) {
            buttonInfo1.setPosition(70f, 210);
            buttonInfo1.setVisible(true);
            topDaiGiaLabel.setPosition(buttonInfo1.getX() + buttonInfo1.getWidth() / 2f - topDaiGiaLabel.getWidth() / 2f, buttonInfo1.getY() + buttonInfo1.getHeight() + 5);
            topDaiGiaLabel.setVisible(true);
            buttonInfo3.setPosition(210f, 210);
            buttonInfo3.setVisible(true);
            mailLabel.setPosition(buttonInfo3.getX() + buttonInfo3.getWidth() / 2f - mailLabel.getWidth() / 2f, buttonInfo3.getY() + buttonInfo3.getHeight() + 5);
            mailLabel.setVisible(true);
            buttonInfo4.setPosition(70, 310);
            buttonInfo4.setVisible(true);
            historyLabel.setPosition(buttonInfo4.getX() + buttonInfo4.getWidth() / 2f - historyLabel.getWidth() / 2f, buttonInfo4.getY() + buttonInfo4.getHeight() + 5);
            historyLabel.setVisible(true);
            buttonInfo5.setPosition(210, 310);
            buttonInfo5.setVisible(true);
            changePassLabel.setPosition(buttonInfo5.getX() + buttonInfo5.getWidth() / 2f - changePassLabel.getWidth() / 2f, buttonInfo5.getY() + buttonInfo5.getHeight() + 5);
            changePassLabel.setVisible(true);

            buttonInfo2.setVisible(false);
            topPhasanLabel.setVisible(false);

            buttonInfo6.setVisible(false);
            friendsLabel.setVisible(false);
        } else {
            buttonInfo1.setPosition(70f, 210);
            buttonInfo1.setVisible(true);
            topDaiGiaLabel.setPosition(buttonInfo1.getX() + buttonInfo1.getWidth() / 2f - topDaiGiaLabel.getWidth() / 2f, buttonInfo1.getY() + buttonInfo1.getHeight() + 5);
            topDaiGiaLabel.setVisible(true);
            buttonInfo3.setPosition(210f, 210);
            buttonInfo3.setVisible(true);
            mailLabel.setPosition(buttonInfo3.getX() + buttonInfo3.getWidth() / 2f - mailLabel.getWidth() / 2f, buttonInfo3.getY() + buttonInfo3.getHeight() + 5);
            mailLabel.setVisible(true);
            buttonInfo4.setPosition(70, 310);
            buttonInfo4.setVisible(true);
            historyLabel.setPosition(buttonInfo4.getX() + buttonInfo4.getWidth() / 2f - historyLabel.getWidth() / 2f, buttonInfo4.getY() + buttonInfo4.getHeight() + 5);
            historyLabel.setVisible(true);

            buttonInfo2.setVisible(false);
            topPhasanLabel.setVisible(false);
            buttonInfo5.setVisible(false);
            changePassLabel.setVisible(false);
            buttonInfo6.setVisible(false);
            friendsLabel.setVisible(false);
        }

        // The avatar edit button is hidden only when LOGIN_TYPE is 1.
        editAvatarButton.setVisible(Data.LOGIN_TYPE != 1);
        vipInfoImage.setVisible(Data.VIP);

        infoBoard.clearActions();
        infoBoard.setScale(0f);

        frontStage.addActor(infoBoard);
    }

    /**
     * Builds the commerce history board on first use (close button, the two
     * history tabs and their scrollable lists) and puts it on the front stage.
     */
    private void initCommerceHistoryBoard() {
        // Built once; the header labels and scroll panes are placed inside the two tab pages.
        if (commerceHistoryBoard == null) {
            commerceHistoryBoard = new Table();
            commerceHistoryBoard.setTransform(true);

            // Prevent click event pass-through
            commerceHistoryBoard.addListener(new ClickListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });

            // board_background
            Image background = new Image(loader.assignRegion("board_background"));
            commerceHistoryBoard.addActor(background);
            commerceHistoryBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 5);
            commerceHistoryBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

            // Close action
            closeCommerceHisBoardButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            closeCommerceHisBoardButton.setPosition(540, 0);
            closeCommerceHisBoardButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (button == 0) {
                        closeCommerceHisBoardButton.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    closeCommerceHisBoardButton.setColor(1, 1, 1, 1);
                    marquee.setVisible(false);
                    commerceHistoryBoard.clearActions();
                    commerceHistoryBoard.addAction(Actions.parallel(
                            Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                            Actions.alpha(0, 0.6f, Interpolation.fade)
                    ));
                }
            });
            commerceHistoryBoard.addActor(closeCommerceHisBoardButton);

            TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
            txtBtStyle.font = FontFactory.getIciel24p0();
            txtBtStyle.fontColor = Colors.colorCobanIdol;
            txtBtStyle.up = new TextureRegionDrawable(loader.assignRegion("small_tab_unselect"));
            txtBtStyle.checked = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            txtBtStyle.down = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));

            // scratch_tab
            scratchCardHisTab = new TextButton("", txtBtStyle);
            Image imgScratchCardHis = new Image(loader.assignRegion("nap_tien_text"));
            imgScratchCardHis.setPosition(scratchCardHisTab.getWidth() / 2 - imgScratchCardHis.getWidth() / 2, scratchCardHisTab.getHeight() / 2 - imgScratchCardHis.getHeight() / 2);
            scratchCardHisTab.addActor(imgScratchCardHis);
            scratchCardHisTab.setPosition(12, 14);
            scratchCardHisTab.setChecked(true);
            scratchCardHisTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The two tabs show one history page each; the ButtonGroup below keeps them
                    // exclusive.
                    itemHistory.setVisible(false);
                    scratchCardHistory.setVisible(true);
                }
            });
            commerceHistoryBoard.addActor(scratchCardHisTab);

            // item_tab
            itemHisTab = new TextButton("", txtBtStyle);
            Image imgItemHis = new Image(loader.assignRegion("doi_thuong_text"));
            imgItemHis.setPosition(itemHisTab.getWidth() / 2 - imgItemHis.getWidth() / 2, itemHisTab.getHeight() / 2 - imgItemHis.getHeight() / 2);
            itemHisTab.addActor(imgItemHis);
            itemHisTab.setPosition(192, 14);
            itemHisTab.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    itemHistory.setVisible(true);
                    scratchCardHistory.setVisible(false);
                }
            });
            commerceHistoryBoard.addActor(itemHisTab);

            new ButtonGroup<TextButton>(scratchCardHisTab, itemHisTab);

            scratchCardHistory = new Table();
            scratchCardHistory.setPosition(0, 55);
            commerceHistoryBoard.addActor(scratchCardHistory);
            Label time1 = new Label("Thời gian", new Label.LabelStyle(font20, Color.WHITE));
            time1.setPosition(30, 15);
            scratchCardHistory.addActor(time1);
            Label type1 = new Label("Loại", new Label.LabelStyle(font20, Color.WHITE));
            type1.setPosition(200, 15);
            scratchCardHistory.addActor(type1);
            Label deal1 = new Label("Chi tiết", new Label.LabelStyle(font20, Color.WHITE));
            deal1.setPosition(320, 15);
            scratchCardHistory.addActor(deal1);

            scratchCardHisContainer = new Table();
            scratchCardHisContainer.align(Align.bottomLeft);
            // The rows are bottom-left aligned; get_transaction_log adds one 30 px row per entry.
            ScrollPane scrollPane1 = new ScrollPane(scratchCardHisContainer);
            scrollPane1.setBounds(35, 50, 520, 270);
            scrollPane1.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            scratchCardHistory.addActor(scrollPane1);

            itemHistory = new Table();
            itemHistory.setPosition(0, 55);
            itemHistory.setVisible(false);
            commerceHistoryBoard.addActor(itemHistory);
            Label time2 = new Label("Thời gian", new Label.LabelStyle(font20, Color.WHITE));
            time2.setPosition(30, 15);
            itemHistory.addActor(time2);
            Label type2 = new Label("Loại", new Label.LabelStyle(font20, Color.WHITE));
            type2.setPosition(200, 15);
            itemHistory.addActor(type2);
            Label deal2 = new Label("Chi tiết", new Label.LabelStyle(font20, Color.WHITE));
            deal2.setPosition(320, 15);
            itemHistory.addActor(deal2);

            itemHisContainer = new Table();
            itemHisContainer.align(Align.bottomLeft);
            ScrollPane scrollPane2 = new ScrollPane(itemHisContainer);
            scrollPane2.setBounds(30, 50, 520, 270);
            scrollPane2.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
            itemHistory.addActor(scrollPane2);
        }

        commerceHistoryBoard.clearActions();
        commerceHistoryBoard.setScale(0);
        frontStage.addActor(commerceHistoryBoard);
    }



    /**
     * Coin transfer board, built once. The main page holds recipient, amount and message fields, a
     * slider over a progress bar, and the send button; the help page shows
     * Documents.ruleCoinTranfer.
     */
    private void initCoinTransferBoard(){
        if (coinTransferBoard == null){
            /*** Initial coinBoard ***/
            coinTransferBoard = new Table();
            coinTransferBoard.
                    addListener(new ClickListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            return true;
                        }
                    });
            coinTransferBoard.setTransform(true);


            Image backgroundBoardTransfer = new Image(loader.assignRegion("board_background"));
            coinTransferBoard.addActor(backgroundBoardTransfer);
            // set coinBoard position
            coinTransferBoard.setPosition((Game.VIRTUAL_WIDTH - backgroundBoardTransfer.getWidth()) / 2, (Game.VIRTUAL_HEIGHT -  backgroundBoardTransfer.getHeight()) / 2  +5 );
            coinTransferBoard.setOrigin(backgroundBoardTransfer.getWidth() / 2, backgroundBoardTransfer.getHeight() / 2);
            // close board
            closeCoinTransferBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
            closeCoinTransferBoard.setPosition(540, 0);
            closeCoinTransferBoard.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (button == 0){
                        closeCoinTransferBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    closeCoinTransferBoard.setColor(1f, 1f, 1f, 1f);
                    marquee.setVisible(false);
                    coinTransferBoard.clearActions();
                    coinTransferBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
                }
            });
            coinTransferBoard.addActor(closeCoinTransferBoard);

            // MAIN TAB -> CHUYEN XU
            TextButton.TextButtonStyle txtStyle = new TextButton.TextButtonStyle();
            txtStyle.checked = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            txtStyle.down = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
            txtStyle.up = new TextureRegionDrawable(loader.assignRegion("small_tab_unselect"));
            txtStyle.font = font20;
            txtStyle.fontColor = Color.WHITE;

            coinTransferMainTab = new TextButton("Chuyển xu", txtStyle);
            coinTransferMainTab.setChecked(true);
            coinTransferMainTab.setPosition(30, 0);
            coinTransferMainTab.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    coinTransferMain.setVisible(true);
                    coinTransferHelp.setVisible(false);
                }
            });
            coinTransferBoard.addActor(coinTransferMainTab);

            // HELP TAB -> HUONG DAN
            coinTransferHelpTab = new TextButton("Hướng dẫn", txtStyle);
            coinTransferHelpTab.setPosition(190, 0);
            coinTransferHelpTab.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    coinTransferMain.setVisible(false);
                    coinTransferHelp.setVisible(true);
                }
            });
            coinTransferBoard.addActor(coinTransferHelpTab);

            // add group
            new ButtonGroup<TextButton>(coinTransferMainTab, coinTransferHelpTab);

            coinTransferMain = new Table();
            coinTransferMain.setPosition(5, 108);
            coinTransferBoard.addActor(coinTransferMain);

            coinTransferLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font20, Color.WHITE));
            coinTransferLoadingLabel.setWidth(300);
            coinTransferLoadingLabel.setWrap(true);
            coinTransferLoadingLabel.setPosition((backgroundBoardTransfer.getWidth() - coinTransferLoadingLabel.getWidth()) / 2, 100);
            coinTransferLoadingLabel.setVisible(false);
            coinTransferMain.addActor(coinTransferLoadingLabel);


            coinTransferMainCointainer = new Table();
            // txf initial
            TextureRegion upRegion = loader.assignRegion("edittext");
            TextField.TextFieldStyle txfStyle = new TextField.TextFieldStyle();
            txfStyle.font = font15;
            txfStyle.fontColor = Color.BLACK;
            txfStyle.background = new TextureRegionDrawable(upRegion);
            txfStyle.background.setLeftWidth(10);
            if (GameBai.platform == GameBai.Platform.Desktop)
                txfStyle.cursor = new TextureRegionDrawable(loader.assignRegion("cursor"));

            /* Create user id checkbox */
            CheckBox.CheckBoxStyle styleCheckBox = new CheckBox.CheckBoxStyle(
                    new TextureRegionDrawable(loader.assignRegion("remember password_up")),
                    new TextureRegionDrawable(loader.assignRegion("remember password_down")), FontFactory.getFont18(), Color.BLACK);
            // When checked, the request sends is_use_id true, so the recipient field is sent as an
            // id rather than a name.
            CheckBox checkboxFacebookID = new CheckBox(" Sử dụng ID", styleCheckBox);

            checkboxFacebookID.setPosition(100, 10);
            coinTransferMainCointainer.addActor(checkboxFacebookID);


            coinTransferIdField = new TextField("", txfStyle);
            coinTransferIdField.setPosition(backgroundBoardTransfer.getWidth() / 2 - upRegion.getRegionWidth() /2, 60);
            coinTransferIdField.setWidth(upRegion.getRegionWidth());
            coinTransferIdField.setHeight(upRegion.getRegionHeight());
            coinTransferIdField.setMessageText("Người nhận");
            coinTransferIdField.setOnscreenKeyboard(parent.getVirtualKeyboard());
            coinTransferIdField.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    parent.getVirtualKeyboard().registerTextField(coinTransferIdField, 0, 0);
                    return true;
                }
            });
            coinTransferMainCointainer.addActor(coinTransferIdField);


            // progress bar
            TextureRegion progressBGRegion = loader.assignRegion("hprogressbar_background");
            NinePatch patch = loader.assignPatch("hslider_knob");
            ProgressBar.ProgressBarStyle pbStyle = new ProgressBar.ProgressBarStyle(new TextureRegionDrawable(progressBGRegion),
                    new NinePatchDrawable(patch));
            // The bar and slider both span 0 to 1 in steps of 0.01 and start at 0.5.
            progressBarCoinTransfer = new ProgressBar(0F, 1F, 0.01F, false, pbStyle);
            progressBarCoinTransfer.setWidth(300);
            progressBarCoinTransfer.setHeight(160);
            progressBarCoinTransfer.setPosition(backgroundBoardTransfer.getWidth() / 2 - progressBarCoinTransfer.getWidth() / 2, 90);
            progressBarCoinTransfer.setValue(0.5F);
            coinTransferMainCointainer.addActor(progressBarCoinTransfer);

            // slider over the progress bar
            TextureRegion sliderBGRegion = loader.assignRegion("join_background");
            TextureRegion sliderKnobRegion = loader.assignRegion("join_board_slider_knob");
            Slider.SliderStyle coinTransferSliderStyle = new Slider.SliderStyle();
            coinTransferSliderStyle.background = new TextureRegionDrawable(sliderBGRegion);
            coinTransferSliderStyle.knob = new TextureRegionDrawable(sliderKnobRegion);
            sliderCoinTransfer = new Slider(0F, 1F, 0.01F, false, coinTransferSliderStyle);
            sliderCoinTransfer.setWidth(300);
            sliderCoinTransfer.setValue(0.5f);
            sliderCoinTransfer.setPosition(progressBarCoinTransfer.getX(), progressBarCoinTransfer.getY());
            coinTransferMainCointainer.addActor(sliderCoinTransfer);


            // so tien chuyen
            coinTransferCoinField = new TextField("", txfStyle);
            coinTransferCoinField.setPosition(backgroundBoardTransfer.getWidth() / 2 - upRegion.getRegionWidth() /2, 110);
            coinTransferCoinField.setWidth(upRegion.getRegionWidth());
            coinTransferCoinField.setHeight(upRegion.getRegionHeight());
            coinTransferCoinField.setMessageText("Số tiền chuyển");
            coinTransferCoinField.setOnscreenKeyboard(parent.getVirtualKeyboard());
            coinTransferCoinField.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    parent.getVirtualKeyboard().registerTextField(coinTransferCoinField, 1, 0);
                    parent.getVirtualKeyboard().setDoneListener(new VirtualKeyboard.OnDoneListener() {
                        @Override
                        public void done() {
                            // A value that does not parse stays 0 and is then raised to the
                            // minimum. It is clamped to the allowed range and written back to the
                            // field.
                            long coinGame = 0;
                            try{
                                coinGame = Long.parseLong(coinTransferCoinField.getText());
                            }catch (Exception e){

                            }
                            // clamp the entered amount to the allowed range
                            if (coinGame > Data.maxTransferCoin)
                                coinGame = Data.maxTransferCoin;
                            else if (coinGame < Data.minTransferCoin)
                                coinGame = Data.minTransferCoin;
                            coinTransferCoinField.setText(coinGame + "");
                            sliderCoinTransfer.setValue(coinGame);
                            // The bar shows the amount's share of the range, at least 0.05. With
                            // min 1000, max 11000 and 6000 typed, it shows (6000-1000)/10000 =
                            // 0.5; typing 1000 shows 0.05 instead of 0.
                            progressBarCoinTransfer.setValue(Math.max(0.05f, (1f * (coinGame - Data.minTransferCoin)) / (Data.maxTransferCoin - Data.minTransferCoin)));
                        }
                    });
                    return true;
                }
            });
            coinTransferMainCointainer.addActor(coinTransferCoinField);

            // noi dung chuyen khoan
            coinTransferContentField = new TextField("", txfStyle);
            coinTransferContentField.setPosition(backgroundBoardTransfer.getWidth() / 2 - upRegion.getRegionWidth() /2, 190);
            coinTransferContentField.setWidth(upRegion.getRegionWidth());
            coinTransferContentField.setHeight(upRegion.getRegionHeight());
            coinTransferContentField.setMessageText("Nội dung chuyển");
            coinTransferContentField.setOnscreenKeyboard(parent.getVirtualKeyboard());
            coinTransferContentField.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    parent.getVirtualKeyboard().registerTextField(coinTransferContentField, 0, 0);
                    return true;
                }
            });

            coinTransferMain.addActor(coinTransferMainCointainer);

            // button transfer coin
            Button.ButtonStyle styleButtonTransferCoin = new Button.ButtonStyle();
            styleButtonTransferCoin.up = new TextureRegionDrawable(loader.assignRegion("button_send_up"));
            coinTransferButton = new Button(styleButtonTransferCoin);
            coinTransferButton.setPosition(backgroundBoardTransfer.getWidth() / 2 - coinTransferButton.getWidth() /2, 230);
            coinTransferButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (button == 0){
                        coinTransferButton.setColor(0.8f, 0.8f, 0.8f, 1);
                        return true;
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    coinTransferButton.setColor(1f, 1f, 1f, 1);
                    // Checks in order: recipient present, amount parsed and non-zero, amount
                    // within min and max, message present. The first failure shows a toast and
                    // stops.
                    if (coinTransferIdField.getText().equals("")){
                        toast("Bạn chưa nhập người được chuyển xu");
                        return;
                    }
                    long moneyTransfer = 0;
                    try{
                    moneyTransfer = Long.parseLong(coinTransferCoinField.getText());
                    }catch (Exception e){}
                    if (moneyTransfer == 0){
                        toast("Bạn chưa nhập số tiền vào hoặc số tiền nhập không hợp lệ.");
                        return;
                    }else if (moneyTransfer > Data.maxTransferCoin){
                        toast("Số tiền gửi lớn hơn quy định.");
                        return;
                    }else if (moneyTransfer < Data.minTransferCoin){
                        toast("Số tiền gửi nhỏ hơn quy định.");
                        return;
                    }
                    if (coinTransferContentField.getText().equals("")){
                        toast("Bạn chưa nhập vào nội dung chuyển!");
                        return;
                    }
                    // The board closes and a progress toast shows before the request is sent.
                    marquee.setVisible(false);
                    coinTransferBoard.clearActions();
                    coinTransferBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
                    toast("Đang thực hiện chuyển tiền...");
                    SFSObject params = new SFSObject();
                     if (checkboxFacebookID.isChecked()){
                         params.putBool("is_use_id", true);
                     }else{
                         params.putBool("is_use_id", false);
                     }
                    params.putUtfString("user_receive", coinTransferIdField.getText());
                    params.putLong("money_transfer", moneyTransfer);
                    params.putUtfString("message", coinTransferContentField.getText());
                    connector.send("lobby.transfer_coin", params, false);
                }
            });

            // The send button and the message field are added after the other fields, so they draw
            // above them.
            coinTransferMainCointainer.addActor(coinTransferButton);
            coinTransferMainCointainer.addActor(coinTransferContentField);
            // end transfer coin button

            // HELP

            coinTransferHelp = new Table();
            coinTransferHelp.setPosition(5, 150);

            coinTransferBoard.addActor(coinTransferHelp);

            Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont18(), Color.WHITE);
            coinTransferHelpLabel = new Label(Documents.ruleCoinTranfer, labelStyle);
            // Alignment 10 is top (2) plus left (8) in the scene2d Align bits.
            coinTransferHelpLabel.setAlignment
                    (10);
            coinTransferHelpLabel.setWidth(500);
            coinTransferHelpLabel.setWrap(true);
            // scroll pane init
            ScrollPane coinTransferHelpLabelScrollPane = new ScrollPane(coinTransferHelpLabel);
            coinTransferHelpLabelScrollPane.setBounds(50, 0, 500,240);
            coinTransferHelpLabelScrollPane.setScrollingDisabled(true, false);
            coinTransferHelp.addActor(coinTransferHelpLabelScrollPane);

            coinTransferLoadingHelpLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font20, Color.WHITE));
            coinTransferLoadingHelpLabel.setWidth(300);
            coinTransferLoadingHelpLabel.setWrap(true);
            coinTransferLoadingHelpLabel.setPosition((backgroundBoardTransfer.getWidth() - coinTransferLoadingLabel.getWidth()) / 2, 100);
            coinTransferLoadingHelpLabel.setVisible(false);
            coinTransferHelp.addActor(coinTransferLoadingHelpLabel);
        }
        coinTransferBoard.clearActions();
        coinTransferBoard.setScale(0);
        // The help page starts hidden on each call; only the main page shows when the board opens.
        coinTransferHelp.setVisible(false);
        frontStage.addActor(coinTransferBoard);
    }

	/**
	 * Help board, built once, with tabs for rules, clauses and feedback. initGameRule runs on
	 * every call so the rule button strip follows Data.ACTIVE_GAMES.
	 */
	private void initHelpBoard() {
		if (helpBoard == null) {

			helpBoard = new Table();
			helpBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			helpBoard.setTransform(true);

			Image background = new Image(loader.assignRegion("bigbg"));
			helpBoard.addActor(background);

			helpBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth())
					/ 2.0f, (Game.VIRTUAL_HEIGHT - background.getHeight())
					/ 2.0f + 20.0f);
			helpBoard.setOrigin(background.getWidth() / 2.0f,
					background.getHeight() / 2.0f);

			closeHelpButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("close_board")), null);
			closeHelpButton.setPosition(background.getWidth()
					- closeHelpButton.getWidth() + 5.0f, 0);
			closeHelpButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == 0) closeHelpButton.setColor(0.8f, 0.8f, 0.8f,
							1.0f); else return false;
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					closeHelpButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					marquee.setVisible(false);
					helpBoard.clearActions();
					helpBoard.addAction(Actions.parallel(
							Actions.scaleTo(0.0f, 0.0f, 0.4f,
									Interpolation.swingIn), Actions.alpha(0.0f,
									0.6f, Interpolation.fade)));
				}
			});

			TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
			txtBtStyle.font = FontFactory.getFont22();
			txtBtStyle.fontColor = new Color(1.0f, 1.0f, 1.0f, 0.3f);
			txtBtStyle.checkedFontColor = Colors.colorCobanIdol;
			txtBtStyle.up = new TextureRegionDrawable(
					loader.assignRegion("large_tab_unselect"));
			txtBtStyle.down = new TextureRegionDrawable(
					loader.assignRegion("large_tab_select"));
			txtBtStyle.checked = new TextureRegionDrawable(
					loader.assignRegion("large_tab_select"));

			// Three 238-px-spaced tab slots: 24, 262 and 500.
			int startPosX = 24, startPosY = 24;
			gameRulesTab = new TextButton("", txtBtStyle);

			Image imgGameRule = new Image(loader.assignRegion("luat_choi"));
			imgGameRule.setPosition(gameRulesTab.getWidth() / 2
					- imgGameRule.getWidth() / 2, gameRulesTab.getHeight() / 2
					- imgGameRule.getHeight() / 2);
			gameRulesTab.addActor(imgGameRule);

			gameRulesTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					guideTable.setVisible(false);
					gameRulesTable.setVisible(true);
					clausesTable.setVisible(false);
					commentsTable.setVisible(false);
				}
			});
			gameRulesTab.setPosition(startPosX, startPosY);
			gameRulesTab.setChecked(true);
			helpBoard.addActor(gameRulesTab);

			clausesTab = new TextButton("", txtBtStyle);
			Image imgClauses = new Image(
					loader.assignRegion("dieu_khoan_su_dung"));
			imgClauses.setPosition(gameRulesTab.getWidth() / 2
					- imgClauses.getWidth() / 2, gameRulesTab.getHeight() / 2
					- imgClauses.getHeight() / 2);
			clausesTab.addActor(imgClauses);
			clausesTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					guideTable.setVisible(false);
					gameRulesTable.setVisible(false);
					clausesTable.setVisible(true);
					commentsTable.setVisible(false);
				}
			});
			clausesTab.setPosition(262, startPosY);
			helpBoard.addActor(clausesTab);

			commentsTab = new TextButton("", txtBtStyle);
			Image imgComments = new Image(loader.assignRegion("gop_y"));
			imgComments.setPosition(gameRulesTab.getWidth() / 2
					- imgComments.getWidth() / 2, gameRulesTab.getHeight() / 2
					- imgComments.getHeight() / 2);
			commentsTab.addActor(imgComments);
			commentsTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					guideTable.setVisible(false);
					gameRulesTable.setVisible(false);
					clausesTable.setVisible(false);
					commentsTable.setVisible(true);
				}
			});
			commentsTab.setPosition(500, startPosY);
			helpBoard.addActor(commentsTab);

			new ButtonGroup<TextButton>(gameRulesTab, clausesTab, commentsTab);

			/**
			 * LABEL STYLE
			 */
			guideTable = new Table();

			Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont20(),
					Color.WHITE);

			// GAME RULES
			gameRulesTable = new Table();
			Image gameRuleBackground = new Image(
					loader.assignRegion("bigInnerbg2"));
			gameRulesTable.addActor(gameRuleBackground);

			gameRulesTable.setPosition((background.getWidth() - gameRuleBackground
					.getWidth()) / 2.0f, background.getHeight()
					- gameRuleBackground.getHeight() - 25.0f);

			checkedButtonRule = new Image(loader.assignRegion("arrowRule"));
			bgRuleSelect = new Image(loader.assignRegion("bg_select_rule"));

			final Image nextTabImg = new Image(loader.assignRegion("next_btn"));
			final Image prevTabImg = new Image(loader.assignRegion("next_btn"));
			// The previous arrow reuses the next-arrow image mirrored by a negative x scale.
			prevTabImg.setScaleX(-1);
			gameRulesTable.addActor(nextTabImg);
			gameRulesTable.addActor(prevTabImg);
			prevTabImg.setPosition(30, -80);
			nextTabImg.setPosition(690, -80);

			helpBoard.addActor(gameRulesTable);

			/**
			 * RULE BUTTONS CONTAINER
			 */
			listRuleButtonsContainer = new Table();
			// Align 4 is bottom in the scene2d Align bits.
			listRuleButtonsContainer.align(4);

			final ScrollPane listRuleButtonsScroll = new ScrollPane(
					listRuleButtonsContainer);
			listRuleButtonsScroll.setBounds(40, -120, 640, 300);
			// This strip scrolls only horizontally.
			listRuleButtonsScroll.setScrollingDisabled(false, true);
			listRuleButtonsScroll.addListener(new EventListener() {
				@Override
				public boolean handle(Event event) {
					// The arrows follow the scroll: at the left end the previous arrow hides, at
					// the right end the next arrow hides, and anywhere between both show. The
					// listener handles every event it receives.
					if (listRuleButtonsScroll.getScrollPercentX() <= 0)
						prevTabImg.setVisible(false);
					else if (listRuleButtonsScroll.getScrollPercentX() >= 1)
						nextTabImg.setVisible(false);
					else {
						prevTabImg.setVisible(true);
						nextTabImg.setVisible(true);
					}
					return true;
				}
			});
			gameRulesTable.addActor(listRuleButtonsScroll);

			maubinhRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-maubinh")));
			maubinhRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI MẬU BINH");
					// Each rule button shows its game's title and rule text, then moves the shared
					// marker and highlight onto itself.
					gameRuleContentLabel.setText(Documents.getRule(8));

					checkedButtonRule.remove();
					maubinhRuleButton.addActor(checkedButtonRule);

					// The marker is centred horizontally and placed 10 px past the button's
					// height; the highlight is centred on the button.
					checkedButtonRule.setPosition((maubinhRuleButton
							.getWidth() - checkedButtonRule.getWidth()) / 2.0f,
							maubinhRuleButton.getHeight() + 10.0f);

					bgRuleSelect.remove();
					maubinhRuleButton.addActor(bgRuleSelect);
					bgRuleSelect
							.setPosition(maubinhRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
									maubinhRuleButton.getHeight() / 2.0f
											- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			samRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-sam")));
			samRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI SÂM");
					gameRuleContentLabel.setText(Documents.getRule(7));

					checkedButtonRule.remove();
					samRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((samRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, samRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					samRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							samRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							samRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			liengRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-lieng")));
			liengRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI LIÊNG");
					gameRuleContentLabel.setText(Documents.getRule(6));

					checkedButtonRule.remove();
					liengRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((liengRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, liengRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					liengRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							liengRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							liengRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			xitoRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-xito")));
			xitoRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÌ TỐ");
					gameRuleContentLabel.setText(Documents.getRule(5));

					checkedButtonRule.remove();
					xitoRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((xitoRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, xitoRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					xitoRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							xitoRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							xitoRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			bacayRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-bacay")));
			bacayRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI BA CÂY");
					gameRuleContentLabel.setText(Documents.getRule(3));

					checkedButtonRule.remove();
					bacayRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((bacayRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, bacayRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					bacayRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							bacayRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							bacayRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			tldlRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-tldl")));
			tldlRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TIẾN LÊN ĐẾM LÁ");
					gameRuleContentLabel.setText(Documents.getRule(2));

					checkedButtonRule.remove();
					tldlRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((tldlRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, tldlRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					tldlRuleButton.addActor(bgRuleSelect);
					bgRuleSelect
							.setPosition(tldlRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
									tldlRuleButton.getHeight() / 2.0f
											- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			pokerRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-poker")));
			pokerRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI POKER");
					gameRuleContentLabel.setText(Documents.getRule(4));

					checkedButtonRule.remove();
					pokerRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((pokerRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, pokerRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					pokerRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							pokerRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							pokerRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			talaRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-tala")));
			talaRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÁ LẢ");
					gameRuleContentLabel.setText(Documents.getRule(0));

					checkedButtonRule.remove();
					talaRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((talaRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, talaRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					talaRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							talaRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							talaRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			tlmnRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-tlmn")));
			tlmnRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TIẾN LÊN MIỀN NAM");
					gameRuleContentLabel.setText(Documents.getRule(10));

					checkedButtonRule.remove();
					tlmnRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((tlmnRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, tlmnRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					tlmnRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							tlmnRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							tlmnRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			taixiuRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-tai-xiu")));
			taixiuRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÀI XỈU");
					gameRuleContentLabel.setText(Documents.getRule(12));

					checkedButtonRule.remove();
					taixiuRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((taixiuRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, taixiuRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					taixiuRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							taixiuRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							taixiuRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			xocdiaRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-xoc-dia")));
			xocdiaRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÓC ĐĨA");
					gameRuleContentLabel.setText(Documents.getRule(11));

					checkedButtonRule.remove();
					xocdiaRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((xocdiaRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, xocdiaRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					xocdiaRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							xocdiaRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							xocdiaRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			// The group keeps one rule button checked at a time.
			new ButtonGroup<Button>(talaRuleButton, pokerRuleButton,
					tldlRuleButton, bacayRuleButton, xitoRuleButton,
					liengRuleButton, samRuleButton, maubinhRuleButton,
					tlmnRuleButton, taixiuRuleButton, xocdiaRuleButton);

			gameRuleTitleLabel = new Label("LUẬT CHƠI TÁ LẢ", labelStyle);

			// Starts with the rule for id 0; initGameRule replaces it with the first active game's
			// rule.
			gameRuleContentLabel = new Label(Documents.getRule(0), labelStyle);
			// top-left alignment
			gameRuleContentLabel.setAlignment(10);
			gameRuleContentLabel.setWidth(660.0f);
			gameRuleContentLabel.setWrap(true);

			final ScrollPane gameRuleContentScroll = new ScrollPane(
					gameRuleContentLabel);
			// The rule text wraps at 660 px and scrolls only vertically.
			gameRuleContentScroll.setBounds(20, 6, 660.0f, 205.0f);
			gameRuleContentScroll.setScrollingDisabled(true, false);

			gameRulesTable.addActor(gameRuleContentScroll);

			// CLAUSES
			clausesTable = new Table();
			Image clauseBackground = new Image(loader.assignRegion("bigInnerbg"));
			clausesTable.addActor(clauseBackground);

			clausesTable.setPosition((background.getWidth() - clauseBackground
					.getWidth()) / 2.0f, background.getHeight()
					- clauseBackground.getHeight() - 25.0f);

			clauseContentLabel = new Label(Documents.getClauseOfUse(),
					labelStyle);
			clauseContentLabel.setAlignment(10);
			clauseContentLabel.setWidth(660.0f);
			clauseContentLabel.setWrap(true);

			ScrollPane clauseContentScroll = new ScrollPane(clauseContentLabel);
			clauseContentScroll.setBounds(20, 15, 660.0f, 310.0f);
			clauseContentScroll.setScrollingDisabled(true, false);
			clausesTable.addActor(clauseContentScroll);
			clausesTable.setVisible(false);
			helpBoard.addActor(clausesTable);

			// COMMENTS
			commentsTable = new Table();
			Image commentBackground = new Image(
					loader.assignRegion("background_comments"));
			commentsTable.addActor(commentBackground);

			commentsTable.setPosition((background.getWidth() - commentBackground
					.getWidth()) / 2.0f, background.getHeight()
					- commentBackground.getHeight() - 35.0f);

			TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
			txtFieldStyle.font = FontFactory.getFont22();
			txtFieldStyle.fontColor = Color.WHITE;
			txtFieldStyle.messageFont = FontFactory.getFont22();
			txtFieldStyle.messageFontColor = new Color(1.0f, 1.0f, 1.0f, 0.3f);

			// The subject and body fields share one style, with a faint hint colour.
			commentSubjectField = new TextField("", txtFieldStyle);
			commentSubjectField.setMessageText("Chủ đề");
			commentSubjectField.setBounds(23, 0, 640.0f, 48.0f);
			commentSubjectField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			commentSubjectField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					parent.getVirtualKeyboard().registerTextField(
							commentSubjectField, 0, 0);
					return true;
				}
			});
			commentsTable.addActor(commentSubjectField);

			commentContentArea = new TextArea("", txtFieldStyle);
			commentContentArea.setMessageText("Nội dung");
			commentContentArea.setBounds(23, 65, 640.0f, 200.0f);
			commentContentArea.setOnscreenKeyboard(parent.getVirtualKeyboard());
			commentContentArea.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					parent.getVirtualKeyboard().registerTextField(
							commentContentArea, 0, 1);
					return true;
				}
			});

			commentsTable.addActor(commentContentArea);

			commentsOkButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("button_ok_up")), null);
			commentsOkButton.setPosition(background.getWidth() / 2.0f
					- commentsOkButton.getWidth() / 2.0f, 270.0f);
			commentsOkButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == 0) commentsOkButton.setColor(0.8f, 0.8f,
							0.8f, 1.0f); else return false;
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					commentsOkButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					String title = commentSubjectField.getText();
					String content = commentContentArea.getText();
					// Only the body is required; a null subject is sent as an empty string. After
					// sending, both fields are cleared and the board closes with a thank-you
					// toast.
					if (content != null && content.length() > 0) {
						if (title == null) title = "";

						ISFSObject data = SFSObject.newInstance();
						data.putUtfString("title", title);
						data.putUtfString("content", content);
						connector.send("feed_back", data, true);

						commentSubjectField.setText("");
						commentContentArea.setText("");

						marquee.setVisible(false);
						helpBoard.clearActions();
						helpBoard.addAction(Actions.parallel(Actions.scaleTo(
								0.0f, 0.0f, 0.4f, Interpolation.swingIn),
								Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
						toast("Cảm ơn bạn đã góp ý!");
					} else {
						toast("Bạn chưa nhập nội dung góp ý!");
					}
				}
			});
			commentsTable.addActor(commentsOkButton);
			commentsTable.setVisible(false);
			helpBoard.addActor(commentsTable);
			helpBoard.addActor(closeHelpButton);
		}
		helpBoard.clearActions();
		helpBoard.setScale(0.0f);
		frontStage.addActor(helpBoard);
		// Called on every initHelpBoard call, including later ones, so the strip is rebuilt after
		// each onAssignResources.
		initGameRule();
	}
	
	/**
	 * Refills the rule strip with one button per id in Data.ACTIVE_GAMES, iterating from last to
	 * first so the list's first game is added last. Ids without a case are skipped.
	 */
	private void initGameRule() {
		listRuleButtonsContainer.clear();
		int size = Data.ACTIVE_GAMES.size();
		int sizeButonRule = 100;
		int padLeftSize = 5;
		for (int i = size - 1; i >= 0; i--) {
			int gameId= Data.ACTIVE_GAMES.get(i).intValue();
			switch (gameId) {
			case 0:
				// Only the list's first entry (i == 0) sets the default title and text and checks
				// its button.
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÁ LẢ");
					gameRuleContentLabel.setText(Documents.getRule(0));
					talaRuleButton.setChecked(true);
				}
				talaRuleButton.setChecked(true);
				// Every button is 127 by 100 with 5 px left padding.
				listRuleButtonsContainer.add(talaRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 2:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TLĐL");
					gameRuleContentLabel.setText(Documents.getRule(2));
					tldlRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(tldlRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 3:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI BA CÂY");
					gameRuleContentLabel.setText(Documents.getRule(3));
					bacayRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(bacayRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 4:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI POKER");
					gameRuleContentLabel.setText(Documents.getRule(4));
					pokerRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(pokerRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 5:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÌ TỐ");
					gameRuleContentLabel.setText(Documents.getRule(5));
					xitoRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(xitoRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 6:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI LIÊNG");
					gameRuleContentLabel.setText(Documents.getRule(6));
					liengRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(liengRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 7:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI SÂM");
					gameRuleContentLabel.setText(Documents.getRule(7));
					samRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(samRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 8:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI MẬU BINH");
					gameRuleContentLabel.setText(Documents.getRule(8));
					maubinhRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(maubinhRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 10:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TLMN");
					gameRuleContentLabel.setText(Documents.getRule(10));
					tlmnRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(tlmnRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 11:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÓC ĐĨA");
					gameRuleContentLabel.setText(Documents.getRule(11));
					xocdiaRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(xocdiaRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 12:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÀI XỈU");
					gameRuleContentLabel.setText(Documents.getRule(12));
					taixiuRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(taixiuRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Builds the SMS purchase buttons from GameBai.getSmsInfo. It returns early when that is null
	 * and rebuilds only when the account name changed.
	 */
	private void initSms() {
		final Sms[] sms = ((GameBai) parent).getSmsInfo();
		
		if (sms == null) {
			return;
		}
		
		String name;
		
		if (Data.LOGIN_TYPE == 1) {
			name = Data.ID;
		} else {
			name = Data.USER_NAME;
		}
		// Rebuild the SMS buttons only when the logged-in account has changed
		if (!username.equals(name)) {
			cheapSmsButton = new ArrayList<Button>();
			allSmsButton = new ArrayList<Button>();
			
			// Stores the account just used, so the next call with the same account keeps the
			// existing buttons.
			username = (Data.LOGIN_TYPE == 1)? Data.ID : Data.USER_NAME;
			
			for (int i = 0; i < sms.length; i++) {
				
				// Each button uses the on and down regions and captures its number, syntax and
				// cost for the click handler.
				TextureRegion up = loader.assignRegion("tab_sms_on");
				TextureRegion down = loader.assignRegion("tab_sms_down");
				
				final String number = sms[i].number;
				final String syntax = sms[i].syntax;
				final long cost = sms[i].cost;
				
				final Button smsButton = new Button(new TextureRegionDrawable(up), new TextureRegionDrawable(down));
				
				smsButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// A click opens the shared confirm dialog with the cost wrapped to the
						// dialog width minus 30 px, and replaces the OK listener so it sends this
						// button's SMS.
						String message = Utils.alignString("Bạn có chắc chắn gửi một tin nhắn " + NumberFormat.getInstance().format(cost) + "Đ không?", dialogWidth - 30, FontFactory.getFont22());
						confirmLabel.setText(message);
						confirmLabel.pack();
						confirmLabel.setPosition((dialogWidth - confirmLabel.getWidth()) / 2, 60);
						
						okConfirmButton.clearListeners();
						okConfirmButton.addListener(new ClickListener() {
							@Override
							public boolean touchDown(InputEvent event, float x,
									float y, int pointer, int button) {
								if (button == 0) {
									okConfirmButton.setColor(.8f, .8f, .8f, 1);
									
									return true;
								}
								return false;
							}
							
							@Override
							public void touchUp(InputEvent event, float x, float y,
									int pointer, int button) {
								okConfirmButton.setColor(1, 1, 1, 1);
								confirmTable.clearActions();
								confirmTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, .4f, Interpolation.swingIn), Actions.alpha(0, .6f, Interpolation.fade)));
								alertMarquee.setVisible(false);
								// Sends only when a telephone service exists and the button is
								// still at full alpha, then dims it to 0.3, so repeated OK taps
								// send one SMS until something resets the alpha.
								if (telephone != null && smsButton.getColor().a == 1) {
									smsButton.setColor(1, 1, 1, 0.3f);
									telephone.sendSms(number, syntax, null);
								}
							}
						});
						
						confirmTable.clearActions();
						confirmTable.addAction(Actions.parallel(Actions.scaleTo(1, 1, .4f, Interpolation.swingOut), Actions.alpha(1, .6f, Interpolation.fade)));
						
						// The confirm dialog sits above alertMarquee, so marquee is swapped for
						// alertMarquee while it is open.
						if (marquee.isVisible()) {
							marquee.setVisible(false);
						}
						alertMarquee.setVisible(true);
					}
				});
				
				Table temp1 = new Table();
				temp1.align(8);
				temp1.add(new Label("SMS", new Label.LabelStyle(FontFactory.getFont22(), Color.WHITE)));
				// First caption line: "SMS", the cost with "Đ:" in red, and the money credited in
				// orange.
				temp1.add(new Label(cost + "Đ:", new Label.LabelStyle(FontFactory.getFont22(), Color.RED))).padLeft(10);
				temp1.add(new Label(sms[i].money + "" , new Label.LabelStyle(FontFactory.getFont22(), Color.ORANGE))).padLeft(10);
				temp1.setPosition(20, 20);
				smsButton.addActor(temp1);
				
				Table temp2 = new Table();
				temp2.align(8);
				temp2.add(new Label("Soạn tin: ", new Label.LabelStyle(font15, new Color(1, 1, 1, 0.5f))));
				temp2.add(new Label(syntax, new Label.LabelStyle(font15, Color.WHITE))).padLeft(10);
				temp2.add(new Label("gửi", new Label.LabelStyle(font15, new Color(1, 1, 1, 0.5f)))).padLeft(5);
				temp2.add(new Label(sms[i].number, new Label.LabelStyle(font15, Color.WHITE))).padLeft(5);
				temp2.setPosition(20 , 50);
				smsButton.addActor(temp2);
				
				// Type 0 entries also go into cheapSmsButton.
				if (sms[i].type == 0) {
					cheapSmsButton.add(smsButton);
				}
				
				allSmsButton.add(smsButton);
			}
		}
	}

	// Dispatches a server response by its command name.
	@Override
	protected void onUpdateResponseQueue(String cmd, ISFSObject params) {
		
		// Full room list: updates balance and VIP, stops the refresh spinner if one was running,
		// and rebuilds every row and fee button. The four parallel lists are cleared together so
		// their indices stay aligned.
		if (cmd.equals("get_full_list_table")){							
			connecting = false;
			Data.MONEY = params.getLong("money");
			if (params.containsKey("is_vip")){
				Data.VIP = (params.getInt("is_vip") == 1);
			}
			moneyLabel.setText(""+NumberFormat.getInstance().format(Data.MONEY));
			ISFSArray rooms = params.getSFSArray("list_rooms");
			List<Integer> fees = (List<Integer>) params.getIntArray("list_table_fee");	
			vipImage.setVisible(Data.VIP);	
			vipInfoImage.setVisible(Data.VIP);
			if (updateRoom){
				updateRoom = false;	
				refreshImage.clearActions();
				refreshImage.setRotation(0);
			}			
			roomContainer.clear();
			allRooms.clear();
			roomStateLabels.clear();
			roomStateImages.clear();
			roomLockedImages.clear();
			// Rooms are read from last to first, so rows appear in reverse server order.
			for (int i = rooms.size() - 1; i >= 0; i--){		
				ISFSObject p = rooms.getSFSObject(i);				
				final int title = p.getInt("title");	
				int fee = p.getInt("table_fee");				
				final int min = p.getInt("min_join_money");
				final String name = p.getUtfString("room_name");
				int playing = p.getInt("number_players");	
				final int type = p.getInt("type");
				final boolean isVipRoom = p.getBool("is_vip");
				final boolean locked = p.getBool("is_lock");
				final int maxPlayer = p.getInt("max_player");
				String roomPass = "";
				if (p.containsKey("room_pass")){
					roomPass = p.getUtfString("room_pass");
				}

				final String s = roomPass;
				Button room = new Button(
						new TextureRegionDrawable(loader.assignRegion("content_room_bar_down")),
						new TextureRegionDrawable(loader.assignRegion("content_room_bar_up")));	
				// For game 9 the type tag merges server types: 1 and 2 become 1, 3 and 4 become 2,
				// others stay. A fee-500 room of type 4 is named "level500level/type2type", so
				// type filter 2 lists it.
				if (Data.GameID == 9){
					int tempType = type;
					if (type == 1 || type == 2){
						tempType = 1;
					}else if (type == 3 || type == 4){
						tempType = 2;
					}
					room.setName("level" + fee + "level" + "/type" + tempType + "type");
				}else{
					room.setName("level" + fee + "level" + "/type" + type + "type");
				}			
				if (isVipRoom){
					Image imgVip = new Image(new TextureRegionDrawable(
							loader.assignRegion("vip")));
					// The VIP mark is shrunk to two thirds and centred vertically at the row's
					// left edge.
					imgVip.setSize(imgVip.getWidth()*2/3, imgVip.getHeight()*2/3);
					imgVip.setPosition(5, room.getHeight()/2 - imgVip.getHeight()/2);
					room.addActor(imgVip);
				}			
				allRooms.add(room);
				room.addListener(new ClickListener(){
					public void clicked(InputEvent event, float x, float y) {	
						// Clicking a row writes the room into Data. A locked room opens the
						// password board pre-filled with room_pass when the server sent one; an
						// open room joins at once with an empty password.
						Data.RoomName = name;
						Data.RoomType = type;
						Data.RoomTitle = title+"";
						Data.RoomVip = isVipRoom;
						Data.RoomCapacity = maxPlayer;
						if (locked){						
							if (!alertMarquee.isVisible()){
								marquee.setVisible(true);
							}
							roomPassBoard.clearActions();
							roomPassBoard.addAction(Actions.parallel(
									Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), 
									Actions.alpha(1, 0.6f, Interpolation.fade)));
							roomPassField.setText(s);
						}else{
							connector.joinRoom(Data.RoomName, "", null, false, new SFSJoinRoomListener());
						}
					}
				});
				Label titleLabel = new Label(title + "", new LabelStyle(numberFont,
						Color.WHITE));
				titleLabel.setPosition(50 - titleLabel.getWidth()/2, 18);
				room.addActor(titleLabel);
				
				// Every row gets a lock image, visible only for locked rooms, named after the
				// room.
				Image lock = new Image(loader.assignRegion("lockroom"));
				lock.setPosition(70, 15);
				lock.setName(name);
				if (locked){
					lock.setVisible(true);
				}else{
					lock.setVisible(false);
				}
				room.addActor(lock);
				roomLockedImages.add(lock);
				
				// Second limits per game id: id 4 shows fee / fee×2 and min / min×10, ids 5 and 6
				// show min / min×10, id 3 shows min / min×5. With id 3 and a minimum of 1000, the
				// row shows 1000 and 5000 through checkDisplayMoney.
				int maxFee = 0;
				int maxJoin = 0;			
				if (Data.GameID == 4){
					maxFee = 2;
					maxJoin = 10;
				}else if (Data.GameID == 5 || Data.GameID == 6){
					maxJoin = 10;						
				}else if (Data.GameID == 3){	
					maxJoin = 5;
				}
				Label feeLabel;
				if (maxFee > 0){
					feeLabel = new Label(checkDisplayMoney(fee) + " / " + 
							checkDisplayMoney(fee*maxFee), 
							new LabelStyle(numberFont, Colors.colorYellowIdol));					
				}else{
					feeLabel = new Label(checkDisplayMoney(fee), new LabelStyle(numberFont, 
							Colors.colorYellowIdol));
				}				
				// Game 9 rows shift the fee, minimum and player columns left to leave room for the
				// type column at x 415.
				if (Data.GameID == 9){
					feeLabel.setPosition(162 - feeLabel.getWidth()/2, 18);
				}else{
					feeLabel.setPosition(192 - feeLabel.getWidth()/2, 18);
				}
				
				room.addActor(feeLabel);
				Label minLabel;
				if (maxJoin > 0){
					minLabel = new Label(checkDisplayMoney(min)+" / "+
							checkDisplayMoney(min*maxJoin), 
							new LabelStyle(numberFont, Color.WHITE));					
				}else{
					minLabel = new Label(checkDisplayMoney(min), new LabelStyle(numberFont, 
							Color.WHITE));					
				}
				if (Data.GameID == 9){
					minLabel.setPosition(295 - minLabel.getWidth()/2, 18);
				}else{
					minLabel.setPosition(360 - minLabel.getWidth()/2, 18);
				}
				room.addActor(minLabel);				
				if (Data.GameID == 9){
					// Type labels and the extra icon for game 9 follow the same merged types: 0,
					// then 1 or 2, then 3 or 4; types 2 and 4 also get the chicken icon.
					if (type == 0){
						Label roomTypeLabel = new Label("Tập sự", new LabelStyle(numberFont, 
								Color.WHITE));
						roomTypeLabel.setPosition(415 - roomTypeLabel.getWidth()/2, 18);
						room.addActor(roomTypeLabel);					
					}else if (type == 1 || type == 2){
						Label roomTypeLabel = new Label("Tự do", new LabelStyle(numberFont, 
								Color.WHITE));
						roomTypeLabel.setPosition(415 - roomTypeLabel.getWidth()/2, 18);
						room.addActor(roomTypeLabel);
					}else if (type == 3 || type == 4){
						Label roomTypeLabel = new Label("4 điểm", new LabelStyle(numberFont, 
								Color.WHITE));
						roomTypeLabel.setPosition(415 - roomTypeLabel.getWidth()/2, 18);
						room.addActor(roomTypeLabel);
					}
					if (type == 2 || type == 4){
						Image chickenIcon = new Image(loader.assignRegion("chicken_icon"));
						chickenIcon.setPosition(415, 10);
						room.addActor(chickenIcon);
					}
				}				
				Label playingLabel = new Label(playing+" / " + maxPlayer, 
						new LabelStyle(numberFont, Colors.colorYellowIdol));
				playingLabel.setAlignment(Align.left);
				playingLabel.setName(name);
				
				Image state1 = new Image(loader.assignRegion("background_room_state"));
				room.addActor(state1);
				Image state2 = new Image(loader.assignRegion("foreground_room_state"));
				state2.setName(name);
				// The fill bar's x scale is the share of seats taken: 3 players of 4 gives 0.75,
				// and 0 players gives 0, which the playing filter treats as empty.
				state2.setScaleX(playing*1.0f/maxPlayer);
				if (Data.GameID == 9){
					playingLabel.setPosition(515, 18);
					state1.setPosition(560, 22);
					state2.setPosition(560 + 4, 22 + 3);
				}else{
					playingLabel.setPosition(505, 18);
					state1.setPosition(550, 22);
					state2.setPosition(550 + 4, 22 + 3);

				}
				room.addActor(state2);				
				room.addActor(playingLabel);
				roomStateLabels.add(playingLabel);
				roomStateImages.add(state2);
				// Negative padding overlaps neighbouring rows by 1 px, so their borders merge.
				roomContainer.add(room).pad(-1);
				roomContainer.row();
			}
			// Level pop-up: one button per fee from list_table_fee in reverse order, then an "all"
			// button at the end.
			roomLevelContainer.clear();
			TextButtonStyle txtBtSytle = new TextButtonStyle();
			txtBtSytle.font = font20;
			txtBtSytle.fontColor = Color.WHITE;
			txtBtSytle.down = new TextureRegionDrawable(loader.assignRegion("room_choice"));
			for (int i = fees.size()-1; i >= 0; i--){
				final int level = (int)fees.get(i);
				TextButton levelButton = new TextButton(checkDisplayMoney(level), 
						txtBtSytle);
				// A level tap filters rows locally by fee, type and playing state, stores the
				// level, collapses the pop-up, and asks the server for
				// lobby.get_list_table_by_money.
				levelButton.addListener(new ClickListener(){
					public void clicked(InputEvent event, float x, float y) {
						roomContainer.clear();
						for (int i = 0; i < allRooms.size(); i++) {						
							if (allRooms.get(i).getName().contains("level"+level+"level")){
								if (roomType < 0 || allRooms.get(i).getName().contains("type" + roomType + "type")){
									if (!online || roomStateImages.get(i).getScaleX() > 0){
										roomContainer.add(allRooms.get(i));
										roomContainer.row();	
									}											
								}														
							}
						}	
						roomLevel = level;
						roomLevelLabel.setText(checkDisplayMoney(level));				
						roomPopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f, Interpolation.swingIn));
						ISFSObject params = new SFSObject();
						params.putInt("game_id", Data.GameID);
						params.putInt("money", level);
						connector.send("lobby.get_list_table_by_money", params, true);
					}
				});
				roomLevelContainer.add(levelButton).padTop(5f);
				roomLevelContainer.row();
			}
			TextButton allButton = new TextButton("TẤT CẢ", txtBtSytle);
			// "All" clears the level filter but keeps the type and playing filters.
			allButton.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					roomContainer.clear();
					for (int i = 0; i < allRooms.size(); i++) {
						if (!online || roomStateImages.get(i).getScaleX() > 0){
							if (roomType < 0 || allRooms.get(i).getName().contains("type" + roomType + "type")){
								roomContainer.add(allRooms.get(i));
								roomContainer.row();		
							}										
						}															
					}			
					roomLevel = -1;
					roomLevelLabel.setText("TẤT CẢ");					
					roomPopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f, Interpolation.swingIn));
				}
			});		
			roomLevelContainer.add(allButton).padTop(5f);
			roomLevelButton.row();			
		}else if (cmd.equals("get_user_statistic")) {			
			// Fills the info board's labels and statistics pager.
			setUserInfo(params);
		}else if (cmd.equals("get_user_message")) {
			// Personal mail: the array is reversed into mails, so the server's last entry comes
			// first. With [A, B, C] the list shows C, B, A.
			mailLoadingLabel.setVisible(false);
			ISFSArray array = params.getSFSArray("user_message");
			Mail[] mails = new Mail[array.size()];
			for (int i = array.size() - 1; i >= 0; i--){
				ISFSObject mail = array.getSFSObject(i);
				int id = mail.getInt("id");
				String title = mail.getUtfString("title");
				String content = mail.getUtfString("content");
				long genDate = mail.getLong("gen_date");
				int isRead = mail.getInt("is_read");
				mails[array.size() - 1 - i] = new Mail(id, title, content, genDate, isRead == 1);
			}
			setPrivateMailData(mails);
		}else if (cmd.equals("purchase")){
			String strFee = params.getUtfString("fee");
			String strExchange = params.getUtfString("exchange");
			String strId = params.getUtfString("id");
			String GOOGLE_KEY = params.getUtfString("google_key");
			String[] feeIAP = strFee.split(",");
			String[] exchangeIAP = strExchange.split(",");
			String[] idIAP = strId.split(",");
			creditCardTable.clear();
			Data.itemsPurchaseIAP.clear();
			for (int i = 0; i < idIAP.length; i++) {
				if (feeIAP[i].length() > 0){
					Image imgCreditCardBackground = new Image(loader.assignRegion("card_iap"));
					final CreditCardItem creditCardItem = new CreditCardItem(idIAP[i], imgCreditCardBackground,
							Long.parseLong(feeIAP[i]), Long.parseLong(exchangeIAP[i]));
					// Grid of 3 columns 200 px apart from x 100; row y is (i/3 + 1)×165 - 90. Item
					// 4 lands at (300, 240) and item 0 at (100, 75).
					creditCardItem.setPosition((i % 3)*200 + 100, (i / 3 + 1)*165 - 90);
					creditCardItem.addListener(new ClickListener(){
						@Override
						public boolean touchDown(InputEvent event, float x,
								float y, int pointer, int button) {
							if (button == Buttons.LEFT) {
								creditCardItem
										.setColor(0.8f, 0.8f, 0.8f, 0.5f);
								return true;
							}
							return false;
						}

						@Override
						public void touchUp(InputEvent event, float x,float y, int pointer, int button) {
 							creditCardItem.setColor(1.0f, 1.0f, 1.0f, 1.0f);
 							// A release starts the purchase for this item id when an IAP resolver
 							// is installed.
 							if (GameBai.iapResolver != null) {
 								GameBai.iapResolver.requestPurchase(creditCardItem.id);
							}
						}
					});
					Data.itemsPurchaseIAP.add(creditCardItem);
					creditCardTable.addActor(creditCardItem);
					creditCardTable.setVisible(false);
				}				
			}
			((GameBai) parent).initIAPPurchase(GOOGLE_KEY, idIAP);
		} else if (cmd.equals("verify_purchase")) {
			// The purchase verification result is shown in the popup board over alertMarquee. On
			// success the balance is updated from new_money.
			boolean isSuccess = params.getBool("is_success");
			if (isSuccess) {
				int money_exchange = params.getInt("money_exchange");
				long new_money = params.getLong("new_money");
				popupLabel.setText("Bạn đã nạp tiền thành công: "
						+ money_exchange + ".\n Tổng tiền hiện tại của bạn là: "
						+ NumberFormat.getInstance().format(new_money));
				popupLabel.pack();
				popupLabel.setPosition(
						(dialogWidth - popupLabel.getWidth()) / 2, 50);
				popupBoard.clearActions();
				popupBoard.addAction(Actions.parallel(
						Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
						Actions.alpha(1, 0.6f, Interpolation.fade)));
				alertMarquee.setVisible(true);
				Data.MONEY = new_money;
				moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
			} else {
				popupLabel.setText(params.getUtfString("message"));
				popupLabel.pack();
				popupLabel.setPosition(
						(dialogWidth - popupLabel.getWidth()) / 2, 50);
				popupBoard.clearActions();
				popupBoard.addAction(Actions.parallel(
						Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
						Actions.alpha(1, 0.6f, Interpolation.fade)));
				alertMarquee.setVisible(true);
			}
		}else if (cmd.equals("get_admin_message")) {
			mailLoadingLabel.setVisible(false);
			ISFSArray array = params.getSFSArray("admin_message");
			Mail[] mails = new Mail[array.size()];
			for (int i = array.size() - 1; i >= 0; i--){
				ISFSObject mail = array.getSFSObject(i);
				int id = mail.getInt("id");
				String title = mail.getUtfString("title");
				String content = mail.getUtfString("content");
				long genDate = mail.getLong("gen_date");
				int isRead = mail.getInt("is_read");
				mails[array.size() - 1 - i] = new Mail(id, title, content, genDate, isRead == 1);
			}
			setPublicMailData(mails);
		}else if (cmd.equals("quick_play")){
			// Quick play: a room found is written into Data and joined. max_player is optional and
			// defaults to 0; with no room found, a toast is shown.
			boolean isFound = params.getBool("is_found");
			if (isFound){
				String roomName = params.getUtfString("room_name");
				int title = params.getInt("title");
				int type = params.getInt("type");
				Data.RoomName = roomName;
				Data.RoomType = type;
				Data.RoomTitle = title+"";
				int maxPlayer = 0;
				if (params.containsKey("max_player")){
					maxPlayer = params.getInt("max_player");
				}
				Data.RoomCapacity = maxPlayer;
				connector.joinRoom(Data.RoomName, "", null, false, new SFSJoinRoomListener());
			}else{				
				toast("Không tìm thấy bàn phù hợp!");
			}
		}else if (cmd.equals("recharge_sms")){
			// SMS recharge credited. is_vip is optional and treated as 0 when absent, so Data.VIP
			// becomes false in that case. Every SMS button is also set back to full alpha so it
			// can send again.
			long deltaMoney = params.getLong("money_recharge");
			long totalMoney = params.getLong("new_money");
			int vip = 0;
			try{
				vip = params.getInt("is_vip");
			}catch (Exception e){
				
			}			
			String message = "Nạp tiền thành công,";
			if (vip == 1){
				message += " bạn đã trở thành VIP và được cộng ";
			}else{
				message += " bạn đã được cộng ";
			}
			message += NumberFormat.getInstance().format(deltaMoney) + "$ "
					+ "vào tài khoản. Số tiền hiện tại của bạn là "
					+ NumberFormat.getInstance().format(totalMoney) + "$.";
			message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
			Data.MONEY = totalMoney;
			Data.VIP = vip == 1;
			vipImage.setVisible(Data.VIP);
			vipInfoImage.setVisible(Data.VIP);
			for (int i = 0; i < allSmsButton.size(); i++) {
				allSmsButton.get(i).setColor(1, 1, 1, 1);
			}
			moneyLabel.setText(""+NumberFormat.getInstance().format(Data.MONEY));
			alertLabel.setText(message);
			alertLabel.pack();
			alertLabel.setPosition(
					(dialogWidth - alertLabel.getWidth()) / 2,
					(dialogHeight - okButton.getHeight() - 10 - alertLabel
							.getHeight()) / 2);			
			okButton.clearListeners();
			// The alert's OK handler is replaced for this message. When dismissed, it shows
			// marquee again if any listed board is still open, meaning its scaleX is above zero.
			okButton.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					alertMarquee.setVisible(false);
					if (infoBoard.getScaleX() > 0 || paymentBoard.getScaleX() > 0
							|| mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0 
							|| settingBoard.getScaleX() > 0 || topResetBoard.getScaleX() > 0
							|| topRichBoard.getScaleX() > 0 || changePassBoard.getScaleX() > 0){
						marquee.setVisible(true);
					}			
					alertBoard.clearActions();
					alertBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 
							0.4f, Interpolation.swingIn),Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			alertBoard.clearActions();
			alertBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
			// Alerts replace marquee with alertMarquee while they are shown.
			if (marquee.isVisible()){
				marquee.setVisible(false);
			}
			alertMarquee.setVisible(true);
		}else if (cmd.equals("recharge_card")){
			String message;
			// Card recharge: on success the balance and VIP state are updated the same way as for
			// SMS; on failure the server's reason is shown.
			if (params.getBool("is_success")){
				long deltaMoney = params.getLong("money_recharge");
				long totalMoney = params.getLong("new_money");
				int vip = 0;
				try{
					vip = params.getInt("is_vip");
				}catch (Exception e){
					
				}
				message = "Nạp tiền thành công,";
				if (vip == 1){
					message += " bạn đã trở thành VIP và được cộng ";
				}else{
					message += " bạn đã được cộng ";
				}
				message += NumberFormat.getInstance().format(deltaMoney) + "$ "
						+ "vào tài khoản. Số tiền hiện tại của bạn là "
						+ NumberFormat.getInstance().format(totalMoney) + "$.";
				message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
				Data.MONEY = totalMoney;
				Data.VIP = vip == 1;
				vipImage.setVisible(Data.VIP);
				vipInfoImage.setVisible(Data.VIP);
				moneyLabel.setText(""+ NumberFormat.getInstance().format(Data.MONEY));
			}else{
				message = params.getUtfString("reason");				
				message = Utils.alignString(message, dialogWidth - 30, FontFactory.getFont22());
			}
			alertLabel.setText(message);
			alertLabel.pack();
			alertLabel.setPosition(
					(dialogWidth - alertLabel.getWidth()) / 2,
					(dialogHeight - okButton.getHeight() - 10 - alertLabel
							.getHeight()) / 2);		
			okButton.clearListeners();
			okButton.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					alertMarquee.setVisible(false);
					if (infoBoard.getScaleX() > 0 || paymentBoard.getScaleX() > 0
							|| mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0 
							|| settingBoard.getScaleX() > 0 || topResetBoard.getScaleX() > 0
							|| topRichBoard.getScaleX() > 0 || changePassBoard.getScaleX() > 0){
						marquee.setVisible(true);
					}					
					alertBoard.clearActions();
					alertBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 
							0.4f, Interpolation.swingIn),Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			alertBoard.clearActions();
			alertBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
			if (marquee.isVisible()){
				marquee.setVisible(false);
			}
			alertMarquee.setVisible(true);
		}else if (cmd.equals("game_invite")){
			// An invite is shown only when "don't show" is unchecked, the invite board is not
			// already open, and the invite is for the game this lobby lists.
			if (!dontShowInviteButton.isChecked() && inviteBoard.getScaleX() <= 0 ){
				int gameId = params.getInt("game_id");
				if (gameId == Data.GameID){
					String game = "";
					String gametype = "";
					if (gameId == 3){
						game = "BA CÂY";
					}else if (gameId == 9){
						game = "CHĂN";
					}else if (gameId == 6){
						game = "LIÊNG";
					}else if (gameId == 8){
						game = "MẬU BINH";
					}else if (gameId == 4){
						game = "POKER";
					}else if (gameId == 7){
						game = "SÂM";
					}else if (gameId == 0){
						game = "TÁ LẢ";
					}else if (gameId == 2){
						game = "TLDL";
					}else if (gameId == 1){
						game = "TLMB";
					}else if (gameId == 5){
						game = "XÌ TỐ";
					}else if (gameId == 10){
						game = "TLMN";
					}
					String invite = params.getUtfString("user_invite");
					int fee = params.getInt("table_fee") ;
					int title = params.getInt("title");
					int type = params.getInt("type");
					// For game 9 the message names the type with the merged grouping used by the
					// room rows.
					if (gameId == 9){
						if (type == 0){
							gametype = "tập sự ";
						}else if (type == 1 || type == 2){
							gametype = "tự do ";
						}else if (type == 3 || type == 4){
							gametype = "4 điểm ";
						}
					}
					boolean locked = params.getBool("is_lock");
					String message = "Người chơi " + invite + " mời bạn chơi " + game + " (Bàn "
							+ gametype + title + ": " + checkDisplayMoney(fee) + "$)";
					message = Utils.alignString(message, dialogWidth - 40, font20);
					inviteLabel.setText(message);
					inviteLabel.pack();
					inviteLabel.setPosition((dialogWidth - inviteLabel.getWidth()) / 2, 50);
					if (!alertMarquee.isVisible()){
						marquee.setVisible(true);
					}
					inviteBoard.clearActions();
					inviteBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, 
								Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));					
					roomNameInvite = params.getUtfString("room_name");
					// max_player is optional; when absent, the capacity from the previous invite
					// is kept.
					if (params.containsKey("max_player")){				
						roomMaxPlayerInvite = params.getInt("max_player");
					}
					roomTitleInvite = title + "";
					roomTypeInvite = type;
					lockedRoomInvite = locked;
				}
			}			
		}else if (cmd.equals("change_pass")){
			if (params.getBool("is_success")){
				toast("Đổi mật khẩu thành công!");
			}else{
				String message = params.getUtfString("reason");
				toast(message);
			}
		}else if (cmd.equals("new_message")){
			// The unread count sets the badge. A positive count pulses it to 1.5× and back over
			// 0.2 s, and zero hides it.
			Config.new_mails = params.getInt("number_not_read");
			if (Config.new_mails > 0){				
				newMailLabel.setText(""+Config.new_mails);
				newMailLabel.pack();
				newMailLabel.setPosition((newMailImage.getWidth() - newMailLabel.getWidth())/2, 
						(newMailImage.getHeight() - newMailLabel.getHeight())/2);
				newMail.clearActions();
				newMail.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.1f, Interpolation.fade),
						Actions.scaleTo(1, 1, 0.1f, Interpolation.fade)));
				newMail.setVisible(true);
			}else{
				newMail.setVisible(false);
			}	
			if (Config.VERIFY_APPSTORE){
				newMail.setVisible(false);
			}
		}else if (cmd.equals("exchange_gift")){
			// Reward exchange result in the alert board. Success updates the balance; failure
			// states the minimum balance the player needs.
			boolean success = params.getBool("is_success");
			long moneyNeed = params.getLong("money_need");
			String message;
			if (success){
				Data.MONEY = params.getLong("new_money");
				moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				message = Utils.alignString("Chúng tôi đã nhận được yêu cầu đổi thưởng của bạn. Yêu cầu"
						+ " sẽ được duyệt và trả lời trong thời gian sớm nhất!", 
						dialogWidth - 30, FontFactory.getFont22());
			}else{
				message = Utils.alignString("Số dư trong tài khoản cần tối thiểu " 
						+ NumberFormat.getInstance().format(moneyNeed), 
						dialogWidth - 30, FontFactory.getFont22());
			}			
			alertLabel.setText(message);
			alertLabel.pack();
			alertLabel.setPosition(
					(dialogWidth - alertLabel.getWidth()) / 2,
					(dialogHeight - okButton.getHeight() - 10 - alertLabel
							.getHeight()) / 2);
			
			okButton.clearListeners();
			okButton.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					alertMarquee.setVisible(false);
					alertBoard.clearActions();
					alertBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 
							0.4f, Interpolation.swingIn),Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			alertBoard.clearActions();
			alertBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
			if (marquee.isVisible()){
				marquee.setVisible(false);
			}
			alertMarquee.setVisible(true);
		}else if  (cmd.equals("get_gift_info")){
			// Gift info: rebuilds the present list from the server array, hides the loading label,
			// and lays out both grids.
			ISFSArray array = params.getSFSArray("info");
			presents.clear();
			for (int i = 0; i < array.size(); i++) {
				ISFSObject object = array.getSFSObject(i);
				int id = object.getInt("id");
				int type = object.getInt("type");
				long fee = object.getLong("fee");
				String img = object.getUtfString("img");
				String des = object.getUtfString("des");
				
				Present present = new Present(id, type, fee, img, des);
				presents.add(present);
			}
			loadingItemsLabel.setVisible(false);
			initPresents();
		}else if (cmd.equals("get_transaction_log")){
			// Transaction history: both arrays are read from last to first into their tab pages,
			// with dates formatted from epoch milliseconds as "dd/MM/yy HH:mm".
			ISFSArray array1 = params.getSFSArray("recharge_money");
			ISFSArray array2 = params.getSFSArray("gift_exchange");		
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
			scratchCardHisContainer.clear();
			itemHisContainer.clear();
			for (int i = array1.size() - 1; i >= 0; i--) {
				ISFSObject object = array1.getSFSObject(i);
				int type = object.getInt("type");
				String des = object.getUtfString("des");				
				long gen = object.getLong("gen_date");
								
				Table scratch = new Table();
				Label genLabel = new Label(dateFormat.format(gen),
						new LabelStyle(font15, Color.WHITE));
				genLabel.setPosition(0, 5);
				scratch.addActor(genLabel);
				
				// Recharge rows label type 0 one way and every other type another; the exchange
				// rows below use their own pair.
				Label typeLabel = new Label(type == 0 ? "Tin nhắn" : "Thẻ cào", 
						new LabelStyle(font15, Color.WHITE));
				typeLabel.setPosition(170, 5);
				scratch.addActor(typeLabel);
				
				Label desLabel = new Label(des, 
						new LabelStyle(font15, Color.WHITE));
				desLabel.setPosition(290, 5);
				scratch.addActor(desLabel);
				
				scratchCardHisContainer.add(scratch).height(30f);
				scratchCardHisContainer.row();
			}		
			for (int i = array2.size() - 1; i >= 0; i--) {
				ISFSObject object = array2.getSFSObject(i);
				int type = object.getInt("type");
				String des = object.getUtfString("des");				
				long gen = object.getLong("gen_date");
					
				Table item = new Table();
				Label genLabel = new Label(dateFormat.format(gen),
						new LabelStyle(font15, Color.WHITE));
				genLabel.setPosition(0, 5);
				item.addActor(genLabel);
				
				Label typeLabel = new Label(type == 0 ? "Thẻ cào" : "Vật phẩm", 
						new LabelStyle(font15, Color.WHITE));
				typeLabel.setPosition(170, 5);
				item.addActor(typeLabel);
				
				Label desLabel = new Label(des, 
						new LabelStyle(font15, Color.WHITE));
				desLabel.setPosition(290, 5);
				item.addActor(desLabel);
				
				itemHisContainer.add(item).height(30f);
				itemHisContainer.row();
			}											
		}else if (cmd.equals("notify_all_server")){
			String message = params.getUtfString("content");
			// Server-wide notice: wrapped to the screen width minus 300, centred, fully opaque,
			// and faded out after a 5 s delay.
			message = Utils.alignString(message, Game.VIRTUAL_WIDTH - 300, font30);
			foreRestartAlertLabel.setText(message);
			foreRestartAlertLabel.pack();
			foreRestartAlertLabel.setPosition((Game.VIRTUAL_WIDTH - foreRestartAlertLabel.getWidth())/2, 
					(Game.VIRTUAL_HEIGHT - foreRestartAlertLabel.getHeight())/2);
			foreRestartAlertLabel.getColor().a = 1;
			foreRestartAlertLabel.setVisible(true);
			foreRestartAlertLabel.addAction(Actions.sequence(Actions.delay(5f), 
					Actions.alpha(0, 0.7f, Interpolation.fade)));
		}else if  (cmd.equals("pop_up")){
			// Balance and VIP are always updated; the popup text is shown only when
			// Config.APP_STORE is 0 or payments are enabled.
			Data.MONEY = params.getLong("new_money");			
			Data.VIP = params.getInt("is_vip")==1;
			moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));				
			vipImage.setVisible(Data.VIP);	
			vipInfoImage.setVisible(Data.VIP);
			if (Config.APP_STORE == 0 || Config.USE_PAYMENT){
				String str = params.getUtfString("content");
				str = Utils.alignString(str, dialogWidth - 60, font20);
				popupLabel.setText(str);
				popupLabel.pack();
				popupLabel.setPosition((dialogWidth - popupLabel.getWidth()) / 2, 50);
				popupBoard.clearActions();
				popupBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, 
							Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));
				alertMarquee.setVisible(true);
			}			
		}else if (cmd.equals("top_rich")){
			// The rich list is built once per onResume; later responses only reveal it. Names
			// longer than 28 characters are cut to 25 plus "...".
			if (!loadTopRich){
				ISFSArray array = params.getSFSArray("top");				
				Label.LabelStyle style1 = new Label.LabelStyle(font15, Color.WHITE);
				Label.LabelStyle style2 = new Label.LabelStyle(FontFactory.getFont20(), Color.YELLOW);
				topRichContainer.clear();
				for (int i = array.size() - 1; i >= 0; i--){
					ISFSObject a = array.getSFSObject(i);				
					
					Image background = new Image(loader.assignRegion("toptab2"));
					
					Image iconTop;
					// Rank icons: the first three array entries get top1 to top3, all later
					// entries top4. The loop runs backwards, so rank 1 is added last.
					if (i == 0){
						iconTop = new Image(loader.assignRegion("top1"));
					}else if (i == 1){
						iconTop = new Image(loader.assignRegion("top2"));
					}else if (i == 2){
						iconTop = new Image(loader.assignRegion("top3"));
					}else{
						iconTop = new Image(loader.assignRegion("top4"));
					}
					
					Image avatar = new Image(avatarDefault);
					String nickName = a.getUtfString("fb_name");
					if (nickName.length() > 28){
						nickName = nickName.substring(0, 25)	+ "...";
					}
					Label name = new Label(nickName, style1);
					Label content = new Label(NumberFormat.getInstance().format(a.getLong("money")), style2);
					avatar.setSize(50, 50);
					avatarDownloader.download(a.getUtfString("avatar"), avatar);
					topRichContainer.add(new TopItem(background, iconTop, avatar, name, content))
								.size(background.getWidth(), background.getHeight()).padTop(2);
					topRichContainer.row();
				}
			}
			loadTopRich = true;
			topRichLoadingLabel.setVisible(false);
			topRichScroll.setVisible(true);
		}else if (cmd.equals("top_reset")){
			// The reset list is built once per onResume in the same way, with each line showing
			// how many times that player was reset.
			if (!loadTopReset){
				ISFSArray array = params.getSFSArray("top");
				Label.LabelStyle style1 = new Label.LabelStyle(font15, Color.WHITE);
				Label.LabelStyle style2 = new Label.LabelStyle(font15, Color.DARK_GRAY);
				topResetContainer.clear();
				for (int i = array.size() - 1; i >= 0; i--){
					ISFSObject a = array.getSFSObject(i);
					Image background = new Image(loader.assignRegion("mail_bar"));
					
					Image iconTop = new Image(loader.assignRegion("top1"));
					Image avatar = new Image(avatarDefault);
					Label name = new Label(a.getUtfString("fb_name"), style1);
					Label content = new Label("Phá sản " 
							+ NumberFormat.getInstance().format(a.getInt("reset")) + " lần", style2);
					avatar.setSize(50, 50);
					avatarDownloader.download(a.getUtfString("avatar"), avatar);
					topResetContainer.add(new TopItem(background, iconTop, avatar, name, content))
								.size(background.getWidth(), background.getHeight()).padTop(2);
					topResetContainer.row();
				}
			}
			loadTopReset = true;
			topResetLoadingLabel.setVisible(false);
			topResetScroll.setVisible(true);
		}else if (cmd.equals("recharge_code")){
			String message;
			// Gift code result in the alert board; success adds value and updates the balance.
			if (params.getBool("is_success")){
				long deltaMoney = params.getLong("value");
				long totalMoney = params.getLong("new_money");				
				message = "Gift code hợp lệ, bạn đã được cộng "
						+ NumberFormat.getInstance().format(deltaMoney) + "$ "
						+ "vào tài khoản. Số tiền hiện tại của bạn là "
						+ NumberFormat.getInstance().format(totalMoney) + "$.";
				message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
				Data.MONEY = totalMoney;
				moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
			}else{
				message = "Code không sử dụng được";
				message = Utils.alignString(message, dialogWidth - 30, FontFactory.getFont22());
			}
			alertLabel.setText(message);
			alertLabel.pack();
			alertLabel.setPosition(
					(dialogWidth - alertLabel.getWidth()) / 2,
					(dialogHeight - okButton.getHeight() - 10 - alertLabel
							.getHeight()) / 2);			
			okButton.clearListeners();
			okButton.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					alertMarquee.setVisible(false);
					if (infoBoard.getScaleX() > 0 || paymentBoard.getScaleX() > 0
							|| mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0 
							|| settingBoard.getScaleX() > 0){
						marquee.setVisible(true);
					}					
					alertBoard.clearActions();
					alertBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 
							0.4f, Interpolation.swingIn),Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			alertBoard.clearActions();
			alertBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
			if (marquee.isVisible()){
				marquee.setVisible(false);
			}
			alertMarquee.setVisible(true);
		}else if (cmd.equals("ask_reset")){			
			// Both prompts open the ask-payment dialog, each under its own config condition, and
			// show marquee unless alertMarquee is up.
			if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION){
				askPaymentBoard.clearActions();
				askPaymentBoard.addAction(Actions.parallel(
					Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), 
					Actions.alpha(1, 0.6f, Interpolation.fade)));
				if (!alertMarquee.isVisible()){
					marquee.setVisible(true);
				}
			}						
		}else if (cmd.equals("ask_recharge")){
			if (Config.APP_STORE == 0 || Config.USE_PAYMENT){
				askPaymentBoard.clearActions();
				askPaymentBoard.addAction(Actions.parallel(
					Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), 
					Actions.alpha(1, 0.6f, Interpolation.fade)));
				if (!alertMarquee.isVisible()){
					marquee.setVisible(true);
				}
			}						
		}else if (cmd.equals("bonus_first_play")){
			// First-play bonus: the server's text plus the new balance, shown in the alert board.
			String content = params.getUtfString("content");
			long totalMoney = params.getLong("new_money");
			String message = content + " Số tiền hiện tại của bạn là "
					+ NumberFormat.getInstance().format(totalMoney) + "$.";
			message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
			Data.MONEY = totalMoney;
			moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
			alertLabel.setText(message);
			alertLabel.pack();
			alertLabel.setPosition(
					(dialogWidth - alertLabel.getWidth()) / 2,
					(dialogHeight - okButton.getHeight() - 10 - alertLabel
							.getHeight()) / 2);		
			okButton.clearListeners();
			okButton.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					alertMarquee.setVisible(false);
					if (infoBoard.getScaleX() > 0 || mailBoard.getScaleX() > 0 
							|| helpBoard.getScaleX() > 0	
							|| settingBoard.getScaleX() > 0	){
						marquee.setVisible(true);
					}					
					alertBoard.clearActions();
					alertBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 
							0.4f, Interpolation.swingIn),Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			alertBoard.clearActions();
			alertBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
			if (marquee.isVisible()){
				marquee.setVisible(false);
			}
			alertMarquee.setVisible(true);
		}else if (cmd.equals("get_list_friend")){
			// Friend list: every friend becomes a checkable button in one ButtonGroup, and old
			// avatar images are removed from friendsDetail before new ones are added.
			final Button.ButtonStyle style = new Button.ButtonStyle();
			style.up = new TextureRegionDrawable(loader.assignRegion("friend_item_up"));
			style.checked = new TextureRegionDrawable(loader.assignRegion("friend_item_checked"));
			ButtonGroup buttonGroup = new ButtonGroup();
			loadFriendLabel.setVisible(false);
			ISFSArray array = params.getSFSArray("friend");
			friendsContainer.clear();
			
			for (Image  image : friendAvatars) {				
				image.remove();
			}
			friendAvatars.clear();
			
			allFriends.clear();
			for (int i = 0; i < array.size(); i++){
				ISFSObject ob = array.getSFSObject(i);
				final String userID = ob.getUtfString("user_id");
				final String nickName = ob.getUtfString("nick_name");
				String linkAvatar = ob.getUtfString("avatar");
				int online = ob.getInt("is_online");
				// The index ties each button to its avatar image in friendAvatars; the click shows
				// only that image and stores the friend's id and name.
				final int index = i;
				Button item = new Button(style);
				item.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {						
						for (Image image : friendAvatars) {
							image.setVisible(false);
						}
						friendAvatars.get(index).setVisible(true);		
						friendsDetail.setVisible(true);
						friendName.setText(nickName);
						friendID = userID;
					}
				});
				// The button name holds the nickname that the search compares against.
				item.setName(nickName);
				Image friendOnlImg = new Image(online == 1 ? onlineImage : offlineImage);
				friendOnlImg.setPosition(10, (item.getHeight() - friendOnlImg.getHeight()) / 2);
				item.addActor(friendOnlImg);
				Label friendNameLabel = new Label(checkLengthOfString(nickName, font15, 200), 
						new LabelStyle(font15, Color.BLACK));
				friendNameLabel.setPosition(30, (item.getHeight() - friendNameLabel.getHeight()) / 2);
				item.addActor(friendNameLabel);
				friendsContainer.add(item).padTop(2);
				friendsContainer.row();
				Image avatarImg = new Image(avatarDefault);
				avatarDownloader.download(linkAvatar, avatarImg);
				avatarImg.setPosition(50, 40);
				avatarImg.setVisible(false);
				friendAvatars.add(avatarImg);
				friendsDetail.addActor(avatarImg);
				// The last friend in the array starts selected, showing its avatar and setting
				// friendID.
				if (i == array.size()- 1){
					item.setChecked(true);
					avatarImg.setVisible(true);
					friendName.setText(nickName);
					friendID = userID;
				}		
				buttonGroup.add(item);
				allFriends.add(item);
			}
			// An empty array shows "Không có dữ liệu" and hides the detail panel.
			if (array.size() > 0){
				friendsDetail.setVisible(true);
			}else{
				loadFriendLabel.setText("Không có dữ liệu");
				loadFriendLabel.setVisible(true);
				friendsDetail.setVisible(false);
			}
		}else if (cmd.equals("get_friend_message")){
			// Friend messages: each mail button is named "mail<id>", and its wrapped text goes
			// into friendContentMails at the same index.
			ISFSArray array = params.getSFSArray("friend_message");	
			friendMails.clear();
			friendContentMails.clear();
			friendsMailContainer.clear();
			loadFriendMessageLabel.setVisible(false);
			for (int i = 0; i < array.size(); i++) {
				ISFSObject ob = array.getSFSObject(i);			
				final String sender = ob.getUtfString("sender");
				String content = ob.getUtfString("content");
				long genDate = ob.getLong("gen_date");
				int mailID = ob.getInt("id");
				final String mailBtName = "mail" + mailID;			
				Date date = new Date(genDate);				
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
				String sendDate = dateFormat.format(date);
				Button item = new Button(
						new TextureRegionDrawable(loader.assignRegion("mail_bar")), null);
				item.setName(mailBtName);
				friendMails.add(item);
				item.addListener(new ClickListener(){
					public void clicked(InputEvent event, float x, float y) {
						for (int i = 0; i < friendMails.size(); i++) {
							// A click finds the button's position by name to fetch its text. It
							// also takes the id back from the name: "mail57".substring(4) gives
							// 57.
							if (friendMails.get(i).getName().equals(mailBtName)){
								friendsMailContent.clearActions();
								friendsMailContent.getColor().a = 0;
								friendsMailContent.setVisible(true);
								friendsMailContent.addAction(Actions.alpha(1, 0.6f, Interpolation.fade));
								friendsMailScroll.setVisible(false);
								friendsMailLabel.setText(friendContentMails.get(i));
								friendsMailLabel.pack();
								friendMailID = Integer.valueOf(mailBtName.substring(4));
								break;
							}							
						}
					}
				});
				item.align(Align.left);
				Label mailSender = new Label(checkLengthOfString(sender, font15, 90),
						new LabelStyle(font15,Color.WHITE));
				mailSender.setAlignment(Align.left);
				mailSender.setPosition(5, (item.getHeight() - mailSender.getHeight()) / 2);
				item.addActor(mailSender);
				// The stored text prefixes the sender and a line break, and is wrapped at 400 px
				// for the reader.
				friendContentMails.add(Utils.alignString(sender + ":\n" + content, 400, font18));				
				Label mailContent = new Label(checkLengthOfString(content, font15, 200), 
						new LabelStyle(font15, Color.WHITE));
				mailContent.setPosition(100, (item.getHeight() - mailContent.getHeight()) / 2);
				mailContent.setAlignment(Align.left);
				item.addActor(mailContent);
				Label genMail = new Label(sendDate, new LabelStyle(FontFactory.getFont15(), 
						new Color(1, 1, 1, 0.5f)));
				genMail.setPosition(360, (item.getHeight() - genMail.getHeight()) / 2);
				item.addActor(genMail);
				friendsMailContainer.add(item).padTop(2);
				friendsMailContainer.row();
			}
			if (array.size() <= 0){
				loadFriendMessageLabel.setText("Không có dữ liệu");
				loadFriendMessageLabel.setVisible(true);
			}
		}else if (cmd.equals("send_message")){
			String message = params.getUtfString("reason");
			// The server's reason is wrapped to half the screen width and toasted. A still-open
			// editor returns to the contacts page.
			message = Utils.alignString(message, Game.VIRTUAL_WIDTH/2, font20);
			toast(message);
			friendMessageArea.setText("");
			if (friendsBoard.getScaleX() > 0 && friendMailEditor.isVisible()){
				friendsContact.setVisible(true);
				friendsInbox.setVisible(false);
				friendMailEditor.setVisible(false);
				friendsContactTab.setChecked(true);
			}
		}else if (cmd.equals("minigame_taixiu_finish_match")){
			// Tai-xiu round result: the new balance comes from m, and the toast adds a line only
			// for each non-zero amount. With t = 1, ml = 5000 and the others 0, it shows the
			// result line and one loss line.
			Data.MONEY = params.getLong("m");
			moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY)+"");	
			long mw = params.getLong("mw");
			long ml = params.getLong("ml");
			long mr = params.getLong("mr");
			int resultType = params.getInt("t");
			String message = "";
			if (resultType == 0){
				message += "Ván cược tài xỉu về TÀI.";
			}else{
				message += "Ván cược tài xỉu về XỈU.";
			}
			if (ml != 0){
				message += "\n";
				message += "Bạn thua " + NumberFormat.getInstance().format(ml);
			}
			if (mw != 0){
				message += "\n";
				message += "Bạn thắng " + NumberFormat.getInstance().format(mw);
			}
			if (mr != 0){
				message += "\n";
				message += "Bạn được hoàn lại " + NumberFormat.getInstance().format(mr);
			}
			toast(message);
		}

	}
	/**
     * Set data for public mail list
     */
    private void setPublicMailData(Mail[] listMail) {
    	// Rebuilds the public list. An empty array only shows the empty label when this tab is
    	// checked.
    	publicContentMails.clear();
        publicMailContainer.clear();
        publicMails.clear();
        if (listMail.length <= 0) {
        	if(publicMailTab.isChecked())
        		emptyMailLabel.setVisible(true);
        } else {
        	if(publicMailTab.isChecked())
            	emptyMailLabel.setVisible(false);
        	
        	for (int i = 0; i < listMail.length; i++) {
                publicMails.add(new Button(new TextureRegionDrawable(loader.assignRegion("mail_bar")), null));
                // buttonID keeps rising across rebuilds, so every mail button name is unique, even
                // between the public and private lists.
                final String mailBtName = "button" + buttonID++;
                publicMails.get(i).setName(mailBtName);
                // Read mails are drawn at half alpha; opening a mail dims it too.
                if(listMail[i].isRead){
                	publicMails.get(i).getColor().a = 0.5f;
                }
                publicMails.get(i).addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The click finds the button's current position by name, opens the reader
                        // with that mail body, and hides both lists.
                        for (int i = 0; i < publicMails.size(); i++) {
                            if (publicMails.get(i).getName().equals(mailBtName)) {
                            	mailContent.clearActions();
        	    				mailContent.addAction(Actions.parallel(
        	    						Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut),
        	    						Actions.alpha(1, 0.6f, Interpolation.fade)));
					    		privateMailScroll.setVisible(false);
					    		publicMailScroll.setVisible(false);
                            	publicMails.get(i).getColor().a = 0.5f;
                            	contentMailLabel.setText(publicContentMails.get(i));
                            	contentMailLabel.pack();
                                break;
                            }
                        }
                    }
                });
                publicMails.get(i).align(Align.left);
                
                // The title is cut to 350 px for the row; the body is wrapped at 400 px for the
                // reader.
                Label mailContentLabel = new Label(checkLengthOfString(listMail[i].title, font18, 350), new LabelStyle(font18, Color.WHITE));
                publicContentMails.add(Utils.alignString(listMail[i].content, 400, font18));
                mailContentLabel.setAlignment(Align.left);
                mailContentLabel.setPosition(10, 20);
                publicMails.get(i).addActor(mailContentLabel);
                Label dateLabel = new Label(listMail[i].genDate, new LabelStyle(FontFactory.getFont18(), new Color(1, 1, 1, 0.5f)));
                dateLabel.setPosition(400, 22);
                publicMails.get(i).addActor(dateLabel);
                
                publicMailContainer.add(publicMails.get(i)).padTop(1);
                publicMailContainer.row();
            }
        }
        // Ends by showing the checked tab's list, which also undoes the hiding done when
        // mailButton was tapped.
        if(privateMailTab.isChecked()){
            privateMailScroll.setVisible(true);
            publicMailScroll.setVisible(false);
        }
		else if(publicMailTab.isChecked()){
    		privateMailScroll.setVisible(false);
            publicMailScroll.setVisible(true);
        }
    }

    /**
     * Set data for private mail list
     */
    private void setPrivateMailData(Mail[] listMail) {
        // Rebuilds the private list like the public one; opening a private mail also sends
        // lobby.read_personal_message with its id.
        privateContentMails.clear();
        privateMailContainer.clear();
        privateMails.clear();
        if (listMail.length <= 0) {
        	if(privateMailTab.isChecked())
        		emptyMailLabel.setVisible(true);
        } else {
        	if(privateMailTab.isChecked())
            	emptyMailLabel.setVisible(false);
        	
        	for (int i = 0; i < listMail.length; i++) {
                privateMails.add(new Button(new TextureRegionDrawable(loader.assignRegion("mail_bar")), null));
                final String mailBtName = "button" + buttonID++;
                final int idMail = listMail[i].id;
                privateMails.get(i).setName(mailBtName);
                if(listMail[i].isRead){
                	privateMails.get(i).getColor().a = 0.5f;
                }
                privateMails.get(i).addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        for (int i = 0; i < privateMails.size(); i++) {
                            if (privateMails.get(i).getName().equals(mailBtName)) {
                            	mailContent.clearActions();
        	    				mailContent.addAction(Actions.parallel(
        	    						Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut),
        	    						Actions.alpha(1, 0.6f, Interpolation.fade)));
					    		privateMailScroll.setVisible(false);
					    		publicMailScroll.setVisible(false);
                            	privateMails.get(i).getColor().a = 0.5f;
                            	contentMailLabel.setText(privateContentMails.get(i));
                            	contentMailLabel.pack();
                                ISFSObject map = new SFSObject();
            					map.putInt("id", idMail);
                            	connector.send("lobby.read_personal_message", map, true);
                                break;
                            }
                        }
                    }
                });
                privateMails.get(i).align(Align.left);
                
                Label mailContentLabel = new Label(checkLengthOfString(listMail[i].title, font18, 350), new LabelStyle(font18, Color.WHITE));
                privateContentMails.add(Utils.alignString(listMail[i].content, 400, font18));
                mailContentLabel.setAlignment(Align.left);
                mailContentLabel.setPosition(10, 20);
                privateMails.get(i).addActor(mailContentLabel);
                Label dateLabel = new Label(listMail[i].genDate, new LabelStyle(FontFactory.getFont18(), new Color(1, 1, 1, 0.5f)));
                dateLabel.setPosition(400, 25);
                privateMails.get(i).addActor(dateLabel);
                privateMailContainer.add(privateMails.get(i)).padTop(1);
                privateMailContainer.row();
            }
        }
        if(privateMailTab.isChecked()){
            privateMailScroll.setVisible(true);
            publicMailScroll.setVisible(false);
        }
		else if(publicMailTab.isChecked()){
    		privateMailScroll.setVisible(false);
            publicMailScroll.setVisible(true);
        }
    }

    /**
     * Thin wrapper so row and invite labels format amounts through Utils.checkDisplayMoney.
     */
    private String checkDisplayMoney(long money) {
    	return Utils.checkDisplayMoney(money);
    }
    
    /**
     * Picks the first listed room with fewer than 20 users, stores its name in Data.GroupRoom
     * (null if none qualifies), and switches to ChoiceTableState.
     */
    private void autoJoin(ISFSObject map){
    	ISFSArray listRooms = map
				.getSFSArray("list_room_infos");
		String nameSuitableRoom = null;
		for (int i = 0; i < listRooms.size(); i++) {
			ISFSObject resObj = listRooms.getSFSObject(i);
			int countUsers = resObj.getInt("number_user_in_room");
			if (countUsers < 20) {
				nameSuitableRoom = resObj.getUtfString("room_name");
				break;
			}
		}
		Data.GroupRoom = nameSuitableRoom;
		parent.changeState("ChoiceTableState");
    }
    
    /**
     * Fills the info board from get_user_statistic: money and id labels, reset count, and one
     * statistics page per active game, then shows the pager and hides the loading label.
     */
    private void setUserInfo(ISFSObject map){
		long moneyInfo = map.getLong("money");
		moneyInfoLabel.setText(NumberFormat.getInstance().format(moneyInfo));
		moneyInfoLabel.pack();
		// Labels are packed and then centred on x 170.
		moneyInfoLabel.setPosition(170 - moneyInfoLabel.getWidth() /2, 145);
		
		Data.USER_ID = map.getInt("user_id");
		idUserLabel.setText("(ID: "+Data.USER_ID+")");
		idUserLabel.pack();
		idUserLabel.setPosition(170 - idUserLabel.getWidth() /2, 125);
		//set reset ac
		int resetNumber = map.getInt("reset");
		// Any positive count shows "reset N lần"; zero or less shows "chưa reset".
		if(resetNumber > 0)
			resetAcLabel.setText("(reset " + resetNumber + " lần)");
		else
			resetAcLabel.setText("(chưa reset)");
		ISFSArray tempArr2 = map.getSFSArray("statistic");
		ISFSArray tempArr = new SFSArray();
		
		// keep only statistics of games active on this client
		for(int i = 0; i < tempArr2.size(); i++){
			ISFSObject obj = tempArr2.getSFSObject(i);
			int gameid = obj.getInt("game_id");
			for(int j = 0; j < Config.LIST_ACTIVE_ID_GAME_CLIENT.length; j++){
				if(gameid == Config.LIST_ACTIVE_ID_GAME_CLIENT[j]){
					tempArr.addSFSObject(obj);
					break;
				}
			}
		}
		
		// One Group per kept game, in the server's order, handed to the pager as its pages.
		Group[] listGroup = new Group[tempArr.size()];
		for(int i = 0; i < tempArr.size(); i++){
			ISFSObject obj = tempArr.getSFSObject(i);
			int gameID = obj.getInt("game_id");
			int matchs = obj.getInt("number_matchs");
			int win = obj.getInt("win");
			int lose = obj.getInt("lose");
			int draw = obj.getInt("draw");
			int level = obj.getInt("level");
			int bestHand = obj.getInt("best_hand");
			int levelPercent = obj.getInt("level_percent");
			long moneyChanged = obj.getLong("money_change");

			Image icon;
			// The icon starts as the id 3 icon and is replaced per id. An id without a case keeps
			// that icon and an empty name.
			icon = new Image(new TextureRegionDrawable(loader.assignRegion("icon-bacay")));
			String gameName = "";
			switch (gameID) {
			case 0:
				gameName = "TÁ LẢ";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-tala")));
				break;
			case 1:
				gameName = "TIẾN LÊN MIỀN BẮC";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-tlmn")));
				break;
			case 2:
				gameName = "TIẾN LÊN ĐẾM LÁ";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-tldl")));
				break;
			case 3:
				gameName = "BA CÂY";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-bacay")));
				break;
			case 4:
				gameName = "POKER";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-poker")));
				break;
			case 5:
				gameName = "XÌ TỐ";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-xito")));
				break;
			case 6:
				gameName = "LIÊNG";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-lieng")));
				break;
			case 7:
				gameName = "SÂM";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-sam")));
				break;
			case 8:
				gameName = "MẬU BINH";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-maubinh")));
				break;
			case 9:
				gameName = "CHẮN";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-chan")));
				break;
			case 10:
				gameName = "TIẾN LÊN MIỀN NAM";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-tlmn")));
				break;
			case 11:
				gameName = "XÓC ĐĨA";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-xoc-dia")));
				break;	
			case 12:
				gameName = "TÀI XỈU";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-tai-xiu")));
				break;
			default:
				break;
			}
			Group group = new Group();
			group.setWidth(380);
			group.setHeight(280);
			
			Label labelName = new Label(gameName, new LabelStyle(FontFactory.getIciel20p0(), Colors.colorCobanIdol));
			icon.setSize(110, 86);
			icon.setPosition(0, -40);
			group.addActor(icon);
			labelName.setPosition(icon.getX() + icon.getWidth() + 20, icon.getY() + icon.getHeight()/2);
			group.addActor(labelName);
			
			TextureAtlas atl = parent.getAssetManager().get("atlas/_kkk.atlas", TextureAtlas.class);
			TextureRegion foregroundRegion = atl.findRegion("level_foreground");
	        TextureRegion backgroundRegion = atl.findRegion("level_background");

	        // Both level-bar regions are flipped vertically before use.
	        foregroundRegion.flip(false, true);
	        backgroundRegion.flip(false, true);
	        
	        Image backgroundImage = new Image(backgroundRegion);
	        backgroundImage.setPosition(20, 90);
	        Image foregroundImage = new Image(foregroundRegion);
	        foregroundImage.setPosition(20, 90);
	        // The bar fill scales with level_percent: 40 draws 0.4 of the foreground's width.
	        foregroundImage.setScaleX(1.0f*levelPercent/100);
	        
			group.addActor(backgroundImage);
			group.addActor(foregroundImage);
			
			Label levelLabel = new Label("Level " + level, new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			levelLabel.setPosition(20, 60);
			group.addActor(levelLabel);
			
			Label winLabel = new Label("Thắng", new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			winLabel.setPosition(20, 115);
			group.addActor(winLabel);
			// Wins read "win/matches(percent%)" with integer division, so 7 wins in 20 matches
			// give "7/20(35%)"; with no matches the text is "0".
			winLabel = new Label(""+((matchs > 0) ? (""+win +"/"+matchs+"("+win*100/matchs+"%)") : 0), new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			winLabel.setPosition(350 - winLabel.getWidth(), 115);
			group.addActor(winLabel);
			
			Label drawLabel = new Label("Hòa", new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			drawLabel.setPosition(20, 145);
			group.addActor(drawLabel);
			drawLabel = new Label(""+draw, new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			drawLabel.setPosition(350 - drawLabel.getWidth(), 145);
			group.addActor(drawLabel);
			
			Label loseLabel = new Label("Thua", new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			loseLabel.setPosition(20, 175);
			group.addActor(loseLabel);
			loseLabel = new Label(""+lose, new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			loseLabel.setPosition(350 - loseLabel.getWidth(), 175);
			group.addActor(loseLabel);
			
			Label bestHandLabel = new Label("Thắng nhiều nhất", new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			bestHandLabel.setPosition(20, 205);
			group.addActor(bestHandLabel);
			bestHandLabel = new Label(NumberFormat.getInstance().format(bestHand), new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			bestHandLabel.setPosition(350 - bestHandLabel.getWidth(), 205);
			group.addActor(bestHandLabel);
			
			Label moneyChangeLabel = new Label("Lời lỗ", new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			moneyChangeLabel.setPosition(20, 235);
			group.addActor(moneyChangeLabel);
			moneyChangeLabel = new Label(""+NumberFormat.getInstance().format(moneyChanged), new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			moneyChangeLabel.setPosition(350 - moneyChangeLabel.getWidth(), 235);
			group.addActor(moneyChangeLabel);
			
			listGroup[i] = group;
		}
		// Replaces the pager's pages with the new groups.
		flipPane.setPanes(listGroup);
		flipPane.setVisible(true);
		loadingInfoLabel.setVisible(false);
    }
    
    /**
     * Opens the info board with a fresh avatar download and the user name. It shows the loading
     * label until setUserInfo arrives, and sets the history shortcut by the payment flags each
     * time it opens.
     */
    private void showUserInfoBoard() {
    	avatarDownloader.download(Data.URL_AVATAR, avatarInfo);
		nameLabel.setText(Data.USER_NAME);
		if(Config.USE_PAYMENT && Config.PAYMENT_PERMISSION){
			buttonInfo4.setVisible(true);
			historyLabel.setVisible(true);
		}
		else{
			buttonInfo4.setVisible(false);
			historyLabel.setVisible(false);
		}
    	
    	infoBoard.clearActions();
		infoBoard.addAction(Actions.parallel(
				Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut),
				Actions.alpha(1, 0.6f, Interpolation.fade)));
		loadingInfoLabel.setVisible(true);
		flipPane.setVisible(false);
    }
     
	/**
	 * Draws the scrolling advertisement clipped to the ad bar. The text moves left at
	 * ADVERTISEMENT_SPEED per second of adTime and is drawn twice, 80 px apart, so the second copy
	 * follows the first across the bar.
	 */
	private void drawAdvertisement(SpriteBatch batch)
	{
		TextBounds tBound = font18.getBounds(adString);

		adPosX = adImage.getX() + 5;
		adPosY = adImage.getY() + (adImage.getHeight() - tBound.height)/2 - 2;
		
		// The scroll ends once the offset passes the text width plus 80. With a width of 300, the
		// cycle ends after 380 px; the final offset matches the second copy's start, and the
		// waiting phase begins again.
		if(adTime >= 0)
			if(Constants.ADVERTISEMENT_SPEED * adTime > tBound.width + 80)
			{
				adPosX -= tBound.width + 80;
				adTime = -1;
				adWaitingTime = 0;
			}
			else
				adPosX -= Constants.ADVERTISEMENT_SPEED * adTime;
		
		// clip the scrolling text to the advertisement bar
		batch.flush();	
		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle(adImage.getX() + 5, adImage.getY(), adImage.getWidth() - 10, adImage.getHeight());

		ScissorStack.calculateScissors(parent.getCamera(), parent.getViewPort().x, parent.getViewPort().y, parent.getViewPort().width, parent.getViewPort().height, batch.getTransformMatrix(), clipBounds, scissors);
		ScissorStack.pushScissors(scissors);
		
		font18.setColor(Color.WHITE);
		font18.draw(batch, adString, adPosX, adPosY);
		font18.draw(batch, adString, adPosX + tBound.width + 80, adPosY);
		batch.flush();
		ScissorStack.popScissors();
	}
	
	/**
	 * Cuts a string so that it, plus "...", fits within maxLength pixels in the given font.
	 * Characters are appended while the prefix stays within maxLength minus the width of "...".
	 * The ellipsis is added only when something was dropped; an empty string returns empty.
	 */
	private String checkLengthOfString(String str, BitmapFont font, float maxLength) {
		char[] temp = str.toCharArray();
		String resultStr = "";
		String tempStr = "";
		float offLength = font.getBounds("...").width;
		for (int i= 0; i< temp.length; i++) {
			tempStr = tempStr + temp[i];
			TextBounds tb = font.getBounds(tempStr);
			if (tb.width > maxLength - offLength) {
				break;
			}
			resultStr = resultStr + temp[i];
		}
		// A string that fits whole is returned unchanged; with "..." 12 px wide and a limit of
		// 120, a name is cut at the first prefix wider than 108 px.
		if (resultStr.length() != str.length()) {
			resultStr = resultStr + "...";
		}
		return resultStr;
	}

    /**
     * Handles the response to a join-room request: on success it switches to the state of the
     * current game, on failure it shows an error to the player.
     */
    private class SFSJoinRoomListener implements ISFSConnector.OnResponseListener {

        /**
         * Picks the game state from Data.GameID; an id with no case leaves the scene as it is.
         */
        @Override
        public void success() {
            if (Data.GameID == 0) {
                parent.changeState("TalaState");

            } else if (Data.GameID == 2) {
                parent.changeState("TLDLState");
            } else if (Data.GameID == 1) {
                parent.changeState("TLMBState");
            } else if (Data.GameID == 4) {
                parent.changeState("PokerState");
            } else if (Data.GameID == 3) {
                parent.changeState("BacayState");
            } else if (Data.GameID == 5) {
                parent.changeState("XitoState");
            } else if (Data.GameID == 6) {
                parent.changeState("LiengState");
            } else if (Data.GameID == 7) {
                parent.changeState("SamState");
            } else if (Data.GameID == 8) {
                parent.changeState("MaubinhState");
            } else if (Data.GameID == 9) {
                parent.changeState("ChanState");
            } else if (Data.GameID == 10) {
                parent.changeState("TLMNState");
            } else if (Data.GameID == 11) {
                parent.changeState("XocdiaState");
            } else if (Data.GameID == 12) {
                parent.changeState("TaxiuState");

            }

        }

        @Override
        public void error() {
            // Only a join started from the password board reports a wrong password; the flag is
            // cleared so later failures show the general join error.
            if (joinLockedRoom) {
                joinLockedRoom = false;
                toast("Sai mật khẩu bàn!");

            } else {
                toast("Lỗi vào bàn!");
            }
        }

    }
}
