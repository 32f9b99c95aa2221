/*
 * Holds process-wide mutable state in public static fields: the current game and room, the
 * logged-in user's profile and balance, server-supplied rule texts, coin-transfer limits and UI
 * flags. Nothing here synchronizes access or resets values, so every reader sees whatever was last
 * assigned. Documents reads RULES, REGULATION and REGULATION_EXCHANGE from here.
 */
package obtaria.game.core;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;

import obtaria.game.objects.CreditCardItem;

public class Data {

    public static int GameID = 0;
    public static String GroupRoom = "";
    public static String RoomName = "";
    public static String RoomTitle = "";
    public static String RoomJoinReal = "";
    public static boolean RoomVip = false;
    public static int RoomType = 0;
    public static int RoomCapacity = 0;
    public static String AD_MESSAGE = "";
    /**
     * Starts null, unlike the empty-string fields above, so readers must handle null.
     */
    public static String AD_LINK;

    public static String ID = "";
    public static int USER_ID = 0;
    public static String USER_NAME = "";
    public static long MONEY = 0;
    public static String URL_AVATAR = "";
    public static String PHONE = "";
    public static boolean VIP = false;
    public static int LOGIN_TYPE = 0;

    public static List<Integer> ACTIVE_GAMES = new ArrayList<>();
    /**
     * Indexed by Documents.getRule through its game-id mapping. While null, every rule lookup
     * falls back to the default text.
     */
    public static String[] RULES;
    public static List<String> friendInvited = new ArrayList<>();
    public static String myFacebookInvitedId = "";
    public static boolean CHANGE_QUICK_NAME_LOGIN = false;
    /**
     * Both regulation texts start null. Documents substitutes its own defaults until they are
     * assigned.
     */
    public static String REGULATION;
    public static String REGULATION_EXCHANGE;
    public static boolean isLikedFacebook = false;
    public static String[] cardType;
    public static String[] cardMoney;

    public static long minTransferCoin = 200000;
    public static long maxTransferCoin = 50000000;
    public static Boolean canTransferCoin = false;
    public static List<CreditCardItem> itemsPurchaseIAP = new ArrayList<>();
    public static List<Group> exchangeRowTable = new ArrayList<>();
    public static boolean showMiniGame = false;
    public static boolean showAskRequest = false;
    public static boolean showNotifyBoard = false;

    public static int IS_ACTIVE = 0;
    public static boolean loginQuickVipAccount = false;
}
