/*
 * Defines the string command names as constants. Each REQUEST_ constant and EXCHANGE_MONEY carry a
 * "game." prefix, while the others are bare lowercase names.
 */
package obtaria.game.pk.core;

public class PKCmd {
    public static final String BET_TURN = "bet_turn";
    public static final String CARD_HINT = "card_hint";
    public static final String CHOOSE_SEAT = "choose_seat";
    public static final String DEAL_CARD = "deal_card";
    /**
     * EXCHANGE is request_exchange_money and REQUEST_EXCHANGE_MONEY is
     * game.request_exchange_money. They differ only by the prefix, so pick the matching constant
     * rather than building the string.
     */
    public static final String EXCHANGE = "request_exchange_money";
    public static final String EXCHANGE_MONEY = "game.exchange_money";
    public static final String FINISH_BY_FOLD = "finish_by_fold";
    public static final String FINISH_MATCH = "finish_match";
    public static final String NEW_MATCH = "new_match";
    public static final String NEW_PLAYER = "new_player";
    public static final String NEW_ROUND = "new_round";
    public static final String OPEN_CARD = "open_card";
    public static final String OUT_OF_MONEY = "out_of_money";
    public static final String PLAYER_BET = "player_bet";
    public static final String PLAYER_LEAVE = "player_leave";
    public static final String PLAYER_ROLE = "player_role";
    public static final String PLAYER_SEAT = "player_seat";
    /**
     * REQUEST_CHOOSE_SEAT is game.choose_seat while CHOOSE_SEAT is choose_seat. The same pairing
     * holds for PLAYER_BET and PLAYER_SEAT with their REQUEST_ forms.
     */
    public static final String REQUEST_CHOOSE_SEAT = "game.choose_seat";
    public static final String REQUEST_EXCHANGE_MONEY = "game.request_exchange_money";
    public static final String REQUEST_PLAYER_BET = "game.player_bet";
    public static final String REQUEST_PLAYER_SEAT = "game.player_seat";
    public static final String RESET_MATCH = "reset_match";
    public static final String TABLE_INFO = "table_info";
    public static final String UPDATE_MONEY = "update_money";
    public static final String UPDATE_STATE = "update_state";
}
