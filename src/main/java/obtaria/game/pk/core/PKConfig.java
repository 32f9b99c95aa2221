/*
 * Holds layout and tuning constants for the poker table: dealt and community card coordinates,
 * control x offsets, nine seat chair positions, action labels and group name strings. Every value
 * is a compile-time constant.
 */
package obtaria.game.pk.core;

public class PKConfig {
    public static final int DEFAULT = 0;
    /**
     * COIN_STAND and DEALING_CARD_ONE share the value 1000, and COIN_FLY and DEALING_CARD_TWO
     * share 2000, so these ints alone do not tell the categories apart.
     */
    public static final int COIN_STAND = 1000;
    public static final int COIN_FLY = 2000;
    public static final int DEALING_CARD_ONE = 1000;
    public static final int DEALING_CARD_TWO = 2000;
    public static final int DEALING_CARD_THREE = 3000;
    /**
     * Nine seats, matching the suffixes 0 to 8 of the SEAT_CHAIR_X and SEAT_CHAIR_Y constants.
     */
    public static final int POKER_MAX_USERS = 9;
    public static final float POSITION_Y_DEALCARD = 330f;
    public static final float POSITION_X_DEALCARD_1 = 432f;
    public static final float POSITION_X_DEALCARD_2 = 455f;
    public static final float POSITION_Y_COMMNUNITY_CARD = 165f;
    /**
     * Community card x positions step by 68 at one y of 165: 229, 297, 365, 433, 501.
     */
    public static final float POSITION_X_COMMNUNITY_CARD_1 = 229f;
    public static final float POSITION_X_COMMNUNITY_CARD_2 = 297f;
    public static final float POSITION_X_COMMNUNITY_CARD_3 = 365f;
    public static final float POSITION_X_COMMNUNITY_CARD_4 = 433f;
    public static final float POSITION_X_COMMNUNITY_CARD_5 = 501f;

    /**
     * Control x offsets step by 160, from 0 up to 640.
     */
    public static final int CONTROL_X1 = 0;
    public static final int CONTROL_X2 = 160;
    public static final int CONTROL_X3 = 320;
    public static final int CONTROL_X4 = 480;
    public static final int CONTROL_X5 = 640;

    /**
     * Chair coordinates pair by suffix, so seat 4 is at (200, 0) and seat 0 at (360, 345).
     */
    public static final float SEAT_CHAIR_X_0 = 360f;
    public static final float SEAT_CHAIR_X_1 = 200f;
    public static final float SEAT_CHAIR_X_2 = 30f;
    public static final float SEAT_CHAIR_X_3 = 35f;
    public static final float SEAT_CHAIR_X_4 = 200f;
    public static final float SEAT_CHAIR_X_5 = 520f;
    public static final float SEAT_CHAIR_X_6 = 680f;
    public static final float SEAT_CHAIR_X_7 = 690f;
    public static final float SEAT_CHAIR_X_8 = 530f;

    public static final float SEAT_CHAIR_Y_0 = 345f;
    public static final float SEAT_CHAIR_Y_1 = 345f;
    public static final float SEAT_CHAIR_Y_2 = 250f;
    public static final float SEAT_CHAIR_Y_3 = 100f;
    public static final float SEAT_CHAIR_Y_4 = 0f;
    public static final float SEAT_CHAIR_Y_5 = 0f;
    public static final float SEAT_CHAIR_Y_6 = 100f;
    public static final float SEAT_CHAIR_Y_7 = 250f;
    public static final float SEAT_CHAIR_Y_8 = 345f;

    public static final float SEAT_INIT_DEAL_CARD_X = 390f;
    public static final float SEAT_INIT_DEAL_CARD_Y = 120f;
    public static final String CHECK = "Check";
    /**
     * CALL ends with a trailing space, unlike the other labels, so appending an amount gives text
     * such as "Call 100".
     */
    public static final String CALL = "Call ";
    public static final String CALL_ANY = "Call Any";
    public static final String ALL_IN = "All in";
    public static final String RAISE = "Raise";
    public static final String FOLD = "Fold";
    public static final String CHECK_OR_FOLD = "Check/Fold";

    public static final int ZMIN_INDEX_SCENE = 0;

    /**
     * Group is a non-static inner class holding only string constants, read as
     * PKConfig.Group.USERS and so on.
     */
    public class Group {
        public static final String ANIMATION_12H = "animation_12h";

        public static final String ANIMATION_3H = "animation_3h";

        public static final String ANIMATION_6H = "animation_6h";

        public static final String ANIMATION_9H = "animation_9h";

        public static final String USERS = "users";

    public static final String CARDS = "cards";

    public static final String CARDS_DEALING = "cards_dealing";

    /**
     * SCENES is "scene" and COINS is "coin", singular, unlike their constant names.
     */
    public static final String SCENES = "scene";

    public static final String COINS = "coin";

    }
}
