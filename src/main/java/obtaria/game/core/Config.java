/*
 * Holds global settings as static fields: build identity, server endpoints, feature and payment
 * flags, game ids and asset paths. Non-final fields can be reassigned at runtime, while final ones
 * are compile-time constants. setup overwrites the build identity according to its pakage
 * selector, so code that reads TITLE, PARTNER_ID and the related fields should run after setup.
 * getDefaultMaxPlayer maps a game id to a seat count.
 */
package obtaria.game.core;

public class Config {
    /**
     * TITLE starts as Beta, while the other identity fields below start with the ANDROID_F69
     * values from setup; setup then replaces them all together.
     */
    public static String TITLE = "Beta";
    //partner id, packagegame , config url, versioncode, versionname, preferencename
    public static int PARTNER_ID = 15;
    public static String PACKAGE_GAME = "com.example.alphaandroid";
    public static String CONFIG_URL = "http://config.example/config/config_android_alpha_2.html"; //url config
    /**
     * Held as a String, not an int, and rewritten by every setup branch.
     */
    public static String VERSION_CODE = "15/09/2016";
    public static String VERSION_NAME = "1.1";
    public static String PREFERENCE_NAME = "baif69preference";
    /**
     * Every setup branch sets this true, and only the useLocal block turns it off.
     */
    public static boolean LOAD_CONFIG_HTTP = true;//load config tu url

    /**
     * This is a final compile-time constant, so a branch guarded by it is dropped at compile time
     * and it can't be changed at runtime.
     */
    public static final boolean LAG_MONITOR = false;
    /**
     * setup changes HOST and SOCKET_PORT_TCP only inside its useLocal block.
     */
    public static String HOST = "server.example"; //host server game
    public static String ZONE_GAME = "BaiF69Zone"; //zone game
    public static int SOCKET_PORT_TCP = 9933; //cong tcp
    public static String HOTLINE = ""; //ho tro cu the
    public static String UPLOAD_URI = "http://203.0.113.10/GameFileUpload/ProfilePicture";
    public static final String REFCODE = "0";

    /**
     * Config game theo nhung server mac dinh
     */
    public static boolean DEBUG = false; //setup debug
    /**
     * Flags declared without final, like this one, can be reassigned while the app runs; those
     * marked final, such as USE_FACEBOOK_LOGIN, are fixed at compile time.
     */
    public static boolean USE_PAYMENT = false; //dung thanh toan cua game
    public static boolean USE_TRANSFER_COIN = false;
    public static boolean USE_SMS = true;
    public static final boolean USE_FACEBOOK_LOGIN = false;
    public static boolean USE_FREE_COIN = false;
    public static boolean SOUND = true;
    public static boolean VIBRATE  = false;
    public static boolean NOTIFICATION = true;
    public static boolean VERIFY_APPSTORE = false; //su dung server verify google play
    /**
     * Entries are GAME_ ids, with GAME_TLMB (1) and GAME_CHAN (9) absent. Neither the field nor
     * its elements are final.
     */
    public static int[] LIST_ACTIVE_ID_GAME_CLIENT = new int[]{
            0, 2, 3, 4, 5, 6, 7, 8,
            10, 11, 12,};
    public static int APP_STORE = 0;
    public static boolean USE_REFCODE = false;

    public static final boolean FRIEND_FUNCTION = false;
    public static final boolean USE_PING_PONG = false;
    public static final boolean USE_UDP = false;
    public static final boolean SHOW_MESSAGE_NOTIFICATION = true;
    public static final boolean SHOW_SOCIAL_QUICKPLAY = true;

    /**
     * web port va socket port udp
     */
    public static final int WEB_PORT = 8888;
    /**
     * Final, unlike SOCKET_PORT_TCP, so setup can't change it.
     */
    public static final int SOCKET_PORT_UPD = 59935;

    /**
     * Host sub
     */
    public static final String HOST_SUB = "203.0.113.10";

    /**
     * Game ids run from 0 to 12. getDefaultMaxPlayer and LIST_ACTIVE_ID_GAME_CLIENT use the same
     * numbers, so renumbering here means updating both.
     */
    public static final int GAME_TALA = 0;
    public static final int GAME_TLMB = 1;
    public static final int GAME_TLDL = 2;
    public static final int GAME_BACAY = 3;
    public static final int GAME_POKER = 4;
    public static final int GAME_XITO = 5;
    public static final int GAME_LIENG = 6;
    public static final int GAME_SAM = 7;
    public static final int GAME_MAUBINH = 8;
    public static final int GAME_CHAN = 9;
    public static final int GAME_TLMN = 10;
    public static final int GAME_XOCDIA = 11;
    public static final int GAME_TAIXIU = 12;

    // payment types
    public static final int VIETTEL = 1;
    /**
     * Payment type codes run from 1 to 4, then 6 and 7; 5 is not assigned among them.
     */
    public static final int VINA = 2;
    public static final int MOBI = 3;
    public static final int VCOIN = 4;
    public static final int HOPE_PAY = 6;
    public static final int GIFT_CODE = 7;

    // bonus types
    public static final int TYPE_BONUS_LIKE_FB = 0;
    /**
     * Bonus type codes run from 0 to 4 in declaration order.
     */
    public static final int TYPE_BONUS_RATE_APP = 1;
    public static final int TYPE_BONUS_DOWNLOAD = 2;
    public static final int TYPE_BONUS_SHARE_FB = 3;
    public static final int TYPE_BONUS_INVITE_FB = 4;

    public static int positionLabelName = 60;

    /**
     * Config debug server
     */
    public static com.badlogic.gdx.utils.StringBuilder stringBuidlerDebug = new com.badlogic.gdx.utils.StringBuilder();

    /**
     * FTP
     */
    public static final int FPT = 5;
    /**
     * Same host and path as UPLOAD_URI, split into two fields.
     */
    public static final String UPLOAD_HOST_2 = "203.0.113.10";
    public static final String UPLOAD_PATH_2 = "GameFileUpload/ProfilePicture";

    /**
     * Atlas paths in a fixed order; the array is final, but its elements can still be reassigned.
     */
    public static final String[] resources = new String[]{

            "atlas/_eee.atlas",
            "atlas/_bbb.atlas",
            "atlas/_mmm.atlas",
            "atlas/_ggg.atlas",
            "atlas/_aaa.atlas",
            "atlas/_fff.atlas",
            "atlas/_kkk.atlas",
            "atlas/_ccc.atlas",
            "atlas/_hhh.atlas",
            "atlas/_iii.atlas",

    };


    /**
     * Sound file paths grouped by game under the inline comments; the elements stay writable even
     * though the reference is final.
     */
    public static final String[] sounds = new String[]{
            // tala
            "data/sound/tala/BatDauGame.mp3",
            "data/sound/tala/U.mp3",
            "data/sound/tala/Nhat.mp3",
            "data/sound/tala/Ba.mp3",
            "data/sound/tala/Bet.mp3",
            "data/sound/tala/XepBai.mp3",
            "data/sound/tala/AnBaiRac.mp3",
            "data/sound/tala/DemGio.mp3",
            "data/sound/tala/HaPhom.mp3",
            "data/sound/tala/DanhBai.mp3",
            "data/sound/tala/GuiBai.mp3",
            "data/sound/tala/Mom.mp3",
            "data/sound/tala/BocBai.mp3",
            "data/sound/tala/ChiaBai.mp3",
            // tldl
            "data/sound/tienlen/deal_card.mp3",
            "data/sound/tienlen/desk_player_turn.mp3",
            "data/sound/tienlen/start_game.mp3",
            "data/sound/tienlen/lost_game.mp3",
            "data/sound/tienlen/win_game.mp3",
            // poker
            "data/sfx/poker_move_chips.mp3",
            "data/sfx/poker_new_card.mp3",
            "data/sfx/poker_player_fold.mp3",
            "data/sfx/poker_player_turn.mp3",
            "data/sfx/poker_post_bet.mp3",
            "data/sfx/poker_game_wheel_tick.mp3",
            // mb
            "data/sound/maubinh/BinhLung.mp3",
            "data/sound/maubinh/DemGio.mp3",
            "data/sound/maubinh/MauBinh.mp3",
            "data/sound/maubinh/SoBai.mp3",
            "data/sound/maubinh/Start.mp3",
            "data/sound/maubinh/XepBai.mp3",
    };

    /**
     * Empty, so any loop over it does nothing.
     */
    public static final String[] musics = new String[]{};
    public static long new_mails = 0;

    public static boolean FORGET_PASS_FUNCTION = false;
    public static String FANPAGE = "";

    /**
     * Payment switches, all true by default and non-final, so any code may reassign them.
     */
    public static boolean USE_IAP = true;
    public static boolean PAYMENT_PERMISSION = true;
    public static boolean PAYMENT_CARD = true;
    public static boolean PAYMENT_SMS = true;
    public static boolean PAYMENT_IAP = true;

    // RULES
    public static String REGULATION_URL = "http://config.example/config/regulation.json";
    /**
     * Like REGULATION_URL and RULES_URL, this is non-final, so it can be replaced at runtime.
     */
    public static String REGULATION_EXCHANGE = "http://config.example/config/rule_doithuong.txt";
    public static String RULES_URL = "http://config.example/config/rules.json";

    /**
     * main setup config
     */
    public static void setup() {
        // Selector values for the three build variants handled below.
        final int ANDROID_F69 = 1;
        final int ANDROID_S69 = 2;
        final int IOS_F69 = 3;
        // Fixed at ANDROID_S69, so only the third branch runs and TITLE ends as Beta with
        // PARTNER_ID 21; change this value to pick another branch.
        int pakage = ANDROID_S69;
        // Each branch writes the same nine fields, so for those fields the result never depends on
        // the field initializers.
        if (pakage == ANDROID_F69) {
            PARTNER_ID = 15;
            PACKAGE_GAME = "com.example.alphaandroid";
            CONFIG_URL = "http://config.example/config/config_android_alpha_2.html";
            VERSION_CODE = "15/09/2016";
            VERSION_NAME = "1.1";
            PREFERENCE_NAME = "baif69preference";
            TITLE = "Alpha";
            LOAD_CONFIG_HTTP = true;
            DEBUG = false;
        } else if (pakage == IOS_F69) {
            PARTNER_ID = 16;
            PACKAGE_GAME = "com.example.alphaios";
            CONFIG_URL = "";
            VERSION_CODE = "15/09/2016";
            VERSION_NAME = "1.1";
            PREFERENCE_NAME = "baif69preference";
            TITLE = "Alpha";
            LOAD_CONFIG_HTTP = true;
            DEBUG = false;
        } else if (pakage == ANDROID_S69) {
            PARTNER_ID = 21;
            PACKAGE_GAME = "com.example.betaandroid";
            CONFIG_URL = "http://config.example/config/config_android_beta_1.html";
            VERSION_CODE = "12/10/2016";
            VERSION_NAME = "1.0";
            PREFERENCE_NAME = "s69preference";
            TITLE = "Beta";
            LOAD_CONFIG_HTTP = true;
            DEBUG = false;
        }

        // With useLocal false, HOST, SOCKET_PORT_TCP and the two flags keep the values set above.
        // Setting it true replaces HOST and the TCP port and turns off LOAD_CONFIG_HTTP; the block
        // runs after the branches, so its values win.
        final boolean useLocal = false;
        if (useLocal) {
            HOST = "203.0.113.20";
            SOCKET_PORT_TCP = 9999;
            LOAD_CONFIG_HTTP = false;
            DEBUG = false;
        }
    }

    /**
     * Returns a default seat count per game id, and 0 for ids with no case, which covers
     * GAME_CHAN, GAME_XOCDIA, GAME_TAIXIU and any out-of-range id. For example, GAME_BACAY (3)
     * gives 6 and GAME_POKER (4) gives 9.
     */
    public static int getDefaultMaxPlayer(int idGame) {
        int maxPlayer = 0;
        switch (idGame) {
            // Ids 0 to 2 fall through to one shared value of 4.
            case 0:
            case 1:
            case 2:
                maxPlayer = 4;
                break;
            case 3:
                maxPlayer = 6;
                break;
            case 4:
                maxPlayer = 9;
                break;
            case 5:
                maxPlayer = 5;
                break;
            case 6:
                maxPlayer = 9;
                break;
            case 7:
                maxPlayer = 4;
                break;
            case 8:
                maxPlayer = 4;
                break;
            case 10:
                maxPlayer = 4;
                break;
        }
        return maxPlayer;
    }
}
