/*
 * Gathers shared constants: entity group names, per-game seat counts and chair coordinates,
 * z-order values, user state codes, action labels, deal and control x positions and coin codes.
 * XTEntityFactory reads the Group names and the STATE_USER_* codes.
 */
package obtaria.game.xt.core;

public class XTConfig{
	
	/**
	 * Inner class used as a namespace; its static final Strings are compile-time constants, so
	 * XTConfig.Group.CARDS works without any XTConfig instance.
	 */
	public class Group{
		public static final String CARDS = "cards";
		public static final String USERS = "users";
		public static final String COINS = "coin";
		public static final String SCENES = "scene";
	}
	
	/**
	 * Five xito chair pairs (0-4) and nine lieng chair pairs (0-8) follow, matching these counts.
	 */
	public static final int XITO_MAX_USERS = 5;
	public static final int LIENG_MAX_USERS = 9;
	
	//SCENE
	public static final int ZMIN_INDEX_SCENE = 0;
	/**
	 * Scene z values rise from background (100) through chair (500) to table (1000).
	 */
	public static final int Z_INDEX_SCENE_BG = 100;
	public static final int Z_INDEX_SCENE_CHAIR = 500;
	public static final int Z_INDEX_SCENE_TABLE = 1000;
	
	//xito
	public static final float  SEAT_CHAIR_X_0 = 320;
	public static final float  SEAT_CHAIR_Y_0 = 345;
	public static final float  SEAT_CHAIR_X_1 = 665;
	public static final float  SEAT_CHAIR_Y_1 = 270;
	public static final float  SEAT_CHAIR_X_2 = 660;
	public static final float  SEAT_CHAIR_Y_2 = 70;
	public static final float  SEAT_CHAIR_X_3 = 55;
	public static final float  SEAT_CHAIR_Y_3 = 70;
	public static final float  SEAT_CHAIR_X_4 = 50;
	public static final float  SEAT_CHAIR_Y_4 = 270;
	
	//lieng
	public static final float  LIENG_SEAT_CHAIR_X_0 = 360;
	public static final float  LIENG_SEAT_CHAIR_Y_0 = 345;
	public static final float  LIENG_SEAT_CHAIR_X_1 = 530;
	public static final float  LIENG_SEAT_CHAIR_Y_1 = 345;
	public static final float  LIENG_SEAT_CHAIR_X_2 = 690;
	public static final float  LIENG_SEAT_CHAIR_Y_2 = 250;
	public static final float  LIENG_SEAT_CHAIR_X_3 = 680;
	public static final float  LIENG_SEAT_CHAIR_Y_3 = 100;
	public static final float  LIENG_SEAT_CHAIR_X_4 = 520;
	public static final float  LIENG_SEAT_CHAIR_Y_4 = 0;
	public static final float  LIENG_SEAT_CHAIR_X_5 = 200;
	public static final float  LIENG_SEAT_CHAIR_Y_5 = 0;
	public static final float  LIENG_SEAT_CHAIR_X_6 = 35;
	public static final float  LIENG_SEAT_CHAIR_Y_6 = 100;
	public static final float  LIENG_SEAT_CHAIR_X_7 = 30;
	public static final float  LIENG_SEAT_CHAIR_Y_7 = 250;
	public static final float  LIENG_SEAT_CHAIR_X_8 = 200;
	public static final float  LIENG_SEAT_CHAIR_Y_8 = 345;
	
	// GAME
	//xito
	public static final int Z_CARD_1 = 0;
	public static final int Z_CARD_2 = 100;
	public static final int Z_CARD_3 = 200;
	public static final int Z_CARD_4 = 300;
	public static final int Z_CARD_5 = 400;
	public static final int Z_CARD_FLY = 500;
	public static final int Z_CARD_CHOOSE = 1000;
	
	/**
	 * createUser maps 1 to State.PLAYING and 2 to State.VIEW; any other value leaves state unset.
	 */
	public static final int STATE_USER_PLAYING = 1;
	public static final int STATE_USER_VIEWING = 2;
	
	//CONTROLLER
	public static final String FOLD = "Úp bài";
	public static final String RAISE = "Tố";
	public static final String CALL = "Theo";
	public static final String CHECK = "Xem";
	public static final String ALL_IN = "Xả láng";
	public static final String CHECK_OR_FOLD = "Xem/Úp";
	public static final String CALL_ANY = "Theo tất";
	
	//deal card
	public static final float  POSITION_X_DEALCARD_1 = 400;
	public static final float  POSITION_X_DEALCARD_2 = 440;
	public static final float  POSITION_X_DEALCARD_3 = 480;
	public static final float  POSITION_X_DEALCARD_4 = 520;
	public static final float  POSITION_X_DEALCARD_5 = 560;
	public static final float  POSITION_Y_DEALCARD = 336;
	
	//choose card
	public static final float SEAT_INIT_DEAL_CARD_X = 380f;
	public static final float SEAT_INIT_DEAL_CARD_Y = 80f;
	
	//coin value
	public static final int COIN_DEFAULT = 0;
	public static final int COIN_STAND = 1000;
	public static final int COIN_FLY = 2000;
	
	//control
	public static final int CONTROL_X1 = 0; 
	public static final int CONTROL_X2 = 160; 
	public static final int CONTROL_X3 = 320; 
	public static final int CONTROL_X4 = 480; 
	public static final int CONTROL_X5 = 640; 
}
