/*
 * Fixed screen coordinates, spacing and timing values for a card table, grouped as x and y pairs
 * by position index: some sets run 0 to 3 and others 00 to 05 or 0 to 5, so a four-position layout
 * and a six-position layout can each look up a position by index. Several x values are computed
 * from Game.VIRTUAL_WIDTH, so those positions follow the virtual width while the rest stay fixed.
 * Every member is static and final, so there is no shared mutable state and no call order to
 * respect.
 */
package obtaria.game.core;

import obtaria.game.components.EasingComponent;
import obtaria.impl.Game;

/**
 * Holds only static members, so callers read the values directly and never need an instance.
 */
public class TLenConstants {

	/**
	 * Integer division by 2 followed by minus 36 puts this x 36 units left of the horizontal
	 * centre of the virtual width; with an odd width the half is rounded down first.
	 */
	public static final int player_0_x = Game.VIRTUAL_WIDTH/2-36;
	public static final int player_0_y = 380;

	public static final int player_1_x = 710;
	public static final int player_1_y = 200;

	public static final int player_2_x = Game.VIRTUAL_WIDTH/2-36;
	public static final int player_2_y = 0;

	public static final int player_3_x = 20;
	public static final int player_3_y = 200;

	/**
	 * The 00 to 05 pairs form a six-position set beside the four-position 0 to 3 set above;
	 * indexes 00 and 03 reuse the same centred x expression.
	 */
	public static final int player_00_x = Game.VIRTUAL_WIDTH/2-36;
	public static final int player_00_y = 385;

	public static final int player_01_x = 700;
	public static final int player_01_y = 295;

	public static final int player_02_x = 700;
	public static final int player_02_y = 105;

	public static final int player_03_x = Game.VIRTUAL_WIDTH/2-36;
	public static final int player_03_y = 0;

	public static final int player_04_x = 20;
	public static final int player_04_y = 105;

	public static final int player_05_x = 20;
	public static final int player_05_y = 295;
	
	public static final int playing_seat_0 = 10;
	public static final int playing_seat_1 = 710;
	public static final int playing_seat_2 = 430;
	public static final int playing_seat_3 = 20;
	
	
	public static final int card_0_x = 100;
	public static final int card_0_y = 320;
	
	public static final int card_1_x = 605;
	public static final int card_1_y = 185;
	
	public static final int card_2_x = 330;
	/**
	 * This y is negative, so this position sits 10 units beyond the y=0 edge of the virtual space.
	 */
	public static final int card_2_y = -10;
	
	public static final int card_3_x = 98;
	public static final int card_3_y = 185;
	
	
	public static final int card_00_x = 360;
	public static final int card_00_y = 260;
	
	public static final int card_01_x = 530;
	public static final int card_01_y = 270;
	
	public static final int card_02_x = 530;
	public static final int card_02_y = 110;
	
	public static final int card_03_x = 350;
	public static final int card_03_y = 90;
	
	public static final int card_04_x = 160;
	public static final int card_04_y = 110;
	
	public static final int card_05_x = 160;
	public static final int card_05_y = 270;
	
	public static final int seat_0_x = Game.VIRTUAL_WIDTH/2-36;
	public static final int seat_0_y = 405;
	
	public static final int seat_1_x = 660;
	public static final int seat_1_y = 375;
	
	public static final int seat_2_x = 700;
	public static final int seat_2_y = 185;
	
	/**
	 * Here the offset is +30 rather than the -36 used by the centred entries, so this x falls
	 * right of the horizontal centre.
	 */
	public static final int seat_3_x = Game.VIRTUAL_WIDTH/2+30;
	public static final int seat_3_y = 75;
	
	public static final int seat_4_x = 140;
	public static final int seat_4_y = 115;
	
	public static final int seat_5_x = 95;
	public static final int seat_5_y = 315;
	
	public static final float CARD_OPEN = 0.1f;
	
	public static final int chip_0_x = 380;
	public static final int chip_0_y = 355;
	
	public static final int chip_1_x = 642;
	public static final int chip_1_y = 305;
	
	public static final int chip_2_x = 642;
	public static final int chip_2_y = 165;
	
	public static final int chip_3_x = Game.VIRTUAL_WIDTH/2-20;
	public static final int chip_3_y = 95;
	
	public static final int chip_4_x = 140;
	public static final int chip_4_y = 150;
	
	public static final int chip_5_x = 135;
	public static final int chip_5_y = 305;

	/**
	 * In this set, index 0 sits at the origin, while indexes 1 to 5 carry real offsets.
	 */
	public static final int kecua_0_x = 0;
	public static final int kecua_0_y = 0;

	public static final int kecua_1_x = 710;
	public static final int kecua_1_y = 265;

	public static final int kecua_2_x = 710;
	public static final int kecua_2_y = 75;

	public static final int kecua_3_x = Game.VIRTUAL_WIDTH/2+10;
	public static final int kecua_3_y = 5;

	public static final int kecua_4_x = 30;
	public static final int kecua_4_y = 75;

	public static final int kecua_5_x = 30;
	public static final int kecua_5_y = 265;



	//VITRI BAI DANH VAO O GIUA
	public static final int card_remain_0_x = 358;
	public static final int card_remain_0_y = 425;
	
	public static final int card_remain_1_x = 632;
	public static final int card_remain_1_y = 230;
	
	public static final int card_remain_2_x = 358;
	public static final int card_remain_2_y = 30;
	
	public static final int card_remain_3_x = 125;
	public static final int card_remain_3_y = 230;
	
	
	public static final float TIME_DEAL_CARD = 0.1f;
	public static final float TIME_CARD_FLY = 0.08f;
	public static final float NUMBER_FLY = 0.2f;
	public static final float MOVE_PLAYER = 0.3f;

	/**
	 * Step between adjacent cards. CARD_DISTANCE_SAM gives a step 10 units wider wherever it is
	 * used instead.
	 */
	public static final int CARD_DISTANCE = 50;
	public static final int CARD_DISTANCE_SAM = 60;
	/**
	 * The values 116 and 86 match CARD_HEIGHT and CARD_WIDTH in TalaConstants.
	 */
	public static final int SHOW100 = 116;
	public static final int SHOW77 = 86;
	
	/**
	 * Linear easing moves a tween at a constant rate from its start value to its end value.
	 */
	public static final EasingComponent.Type TWEENING1	        		= EasingComponent.Type.Linear;
}
