/*
 * Collects the command names exchanged as plain strings, grouped by game. Several constants share
 * a value, so a receiver matching on the string can't tell them apart.
 */
package obtaria.game.core;

public class Cmd {
	public static final String UPDATE_HOST = "update_host";
	public static final String PLAYER_SEAT = "player_seat";
	public static final String NEW_PLAYER = "new_player";
	public static final String NEW_MATCH = "new_match";
	public static final String START_BET_MONEY = "start_bet_money";
	public static final String PLAYER_LEAVE = "player_leave";
	public static final String DEAL_CARD = "deal_card";
	public static final String BET_TURN = "bet_turn";
	/**
	 * The string sent for NEXT_TURN is fight_turn, so match on the constant, not on its name.
	 */
	public static final String NEXT_TURN = "fight_turn";
	public static final String FIGHT = "fight";
	public static final String FINISH_MATCH = "finish_match";
	public static final String NEW_ROUND = "new_round";
	public static final String RESET_MATCH = "reset_match";
	public static final String TABLE_INFO = "table_info";

	//sâm
	public static final String BAO_SAM = "game.sam";
	
	
	public static final String REPORT_ERROR = "report_error";
	/**
	 * Unlike PHOM_SORT_CARD and TLDL_SORT_CARD, this value has no game. prefix.
	 */
	public static final String SORT_CARD = "sort";
	public static final String SKIP = "skip";

	public static final String READY = "game.ready";
	/**
	 * This is the same string as DEAL_CARD and TLDL_DEAL_CARD, so all three match the same
	 * message.
	 */
	public static final String PHOM_DEAL_CARD = "deal_card";
	public static final String BACAY_BET_TOGETHER = "game.bet_together";
	public static final String BACAY_BET_MASTER = "game.bet_master";
	public static final String PHOM_DRAW_CARD = "game.draw";
	public static final String PHOM_EAT_CARD = "game.eat";
	public static final String PHOM_OFFER_CARD = "game.show_deposit";
	public static final String PHOM_FIGHT_CARD = "game.fight";
	public static final String PHOM_DOWN_CARD = "game.show_phom";
	/**
	 * This is the same string as TLDL_SORT_CARD.
	 */
	public static final String PHOM_SORT_CARD = "game.sort";

	//Lobby
	public static final String LIST_TABLE = "lobby.list_tables";
	public static final String USER_INFO = "lobby.user_info";
	public static final String LIST_ROOM = "lobby.list_rooms";


	/**
	 * TLDL_SKIP carries a game. prefix while SKIP does not, so the two are different strings.
	 */
	public static final String TLDL_SKIP = "game.skip";
	public static final String TLDL_SORT_CARD = "game.sort";
	public static final String TLDL_DEAL_CARD = "deal_card";
}
