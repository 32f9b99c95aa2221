/*
 * Collects the game's fixed values: card size and scales, fly time, player and hand limits,
 * integer layer bases, screen coordinates for each seat's shown and initial cards, and entity
 * group names. Every value is a static constant that other classes read directly, and
 * MBEntityFactory passes the Group names to GroupManager.
 */
package obtaria.game.mb.core;

import obtaria.impl.Game;

public class MBConfig {
	
	
	public static final float CARD_SORT_SCALE = 0.9f;
	public static final float DELTA_CARD_SORT_SCALE = 0.08f;
	
	public static final float TIME_CARD_FLY = 0.3f;
	
	public static final int CARD_WIDTH = 86;
	public static final int CARD_HEIGHT = 116;
	
	public static final int MAX_USERS = 4;
	public static final int MAX_CARD_EACH_USER = 13;
	
	public static final float BAI_TREN_BAN_SCALE = 0.6f;
	public static final float BAI_NGUOI_CHOI_SCALE = 0.7f;
	
	public static final int DEFAULT = 0;
	
	/**
	 * Layer bases step by 1000 in the same order as MBCardInfoComponent.Group, so ordinal times
	 * 1000 gives the matching base, e.g. BAI_TREN_BAN ordinal 4 gives 4000.
	 */
	public static final int BAI_TREN_TAY = 1000;
	public static final int BAI_NGUOI_CHOI = 2000;
	public static final int BAI_TREN_BAN_12H = 3000;
	public static final int BAI_TREN_BAN = 4000;
	public static final int TOP = 5000;
	
	public static final float POSITION_SHOW_CARDY_0= 290f ;
	public static final float POSITION_SHOW_CARDX_00= 340f ;
	public static final float POSITION_SHOW_CARDX_01=  310f ;
	
	public static final float POSITION_SHOW_CARDY_1= 195f ;
	public static final float POSITION_SHOW_CARDX_10= 580f ;
	public static final float POSITION_SHOW_CARDX_11=  520f ;
	
	public static final float POSITION_SHOW_CARDY_2= 70f ;
	public static final float POSITION_SHOW_CARDX_20= 340f ;
	public static final float POSITION_SHOW_CARDX_21=  310f ;
	
	public static final float POSITION_SHOW_CARDY_3= 195f ;
	public static final float POSITION_SHOW_CARDX_30= 85f ;
	
	public static final float POSITION_CARD_Y = 380f;
	/**
	 * Five units below POSITION_CARD_Y (375 versus 380).
	 */
	public static final float POSITION_CARD_WHEN_CLICK_Y = 375;
	
	public static final float INIT_POSITION_SHOW_ALLCARDY_0 = 385.0f;
	/**
	 * Half of Game.VIRTUAL_WIDTH minus 30; seats 0 and 2 share this x and differ only in y (385
	 * versus 0).
	 */
	public static final float INIT_POSITION_SHOW_ALLCARDX_0 =  Game.VIRTUAL_WIDTH/2 - 30;
	
	public static final float INIT_POSITION_SHOW_ALLCARDY_1 = 195.0f;
	public static final float INIT_POSITION_SHOW_ALLCARDX_1 =  750;
	
	public static final float INIT_POSITION_SHOW_ALLCARDY_2 = 0.0f;
	public static final float INIT_POSITION_SHOW_ALLCARDX_2 = Game.VIRTUAL_WIDTH/2-30;
	
	public static final float INIT_POSITION_SHOW_ALLCARDY_3 = 195.0f;
	public static final float INIT_POSITION_SHOW_ALLCARDX_3 = 10;
	
	
	
	/**
	 * Group names for GroupManager; MBEntityFactory maps seat 0 to CARDS_6H, 1 to CARDS_3H, 2 to
	 * CARDS_12H and 3 to CARDS_9H.
	 */
	public class Group {
		public static final String USERS = "users";
		public static final String CARDS_3H = "cards_3h";
		public static final String CARDS_6H = "cards_6h";
		public static final String CARDS_9H = "cards_9h";
		public static final String CARDS_12H = "cards_12h";
		public static final String CARDS_TOUCHABLE = "cards_touchable";
		public static final String COINS = "coin";
		public static final String SCENES = "scene";
	}
	
}
