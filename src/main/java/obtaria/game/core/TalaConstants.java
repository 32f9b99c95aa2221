/*
 * Fixed layout sizes, positions, spacing, scales and timings for a card table whose seats are
 * indexed 0 to 3, plus separate _VIEW and PREPARING variants for some seats. Several positions are
 * derived from Game.VIRTUAL_WIDTH and Game.VIRTUAL_HEIGHT together with the avatar and card sizes
 * declared first, so changing those sizes also moves the derived seats and the hand row. All
 * members are static final, so the class holds no mutable state.
 */
package obtaria.game.core;

import obtaria.game.components.EasingComponent;
import obtaria.impl.Game;

public class TalaConstants {
	public static final int AVATAR_WIDTH = 72;
	public static final int AVATAR_HEIGHT = 90;
	public static final int CARD_WIDTH = 86;
	public static final int CARD_HEIGHT = 116;

	/**
	 * The height minus 90 minus 55 places a 90-high avatar so that it ends 55 units short of the
	 * far vertical edge of the virtual screen.
	 */
	public static final int PLAYING_SEAT_Y0 = Game.VIRTUAL_HEIGHT - AVATAR_HEIGHT - 55;
	/**
	 * The width minus 72 minus 10 keeps a 72-wide avatar 10 units inside the far horizontal edge.
	 */
	public static final int PLAYING_SEAT_X1 = Game.VIRTUAL_WIDTH - AVATAR_WIDTH - 10;
	public static final int PREPARING_SEAT_X1 = 703;
	public static final int PREPARING_SEAT_Y1 = 195;
	public static final int PREPARING_SEAT_Y2 = 0;
	public static final int PREPARING_SEAT_X3 = 25;
	public static final int PREPARING_SEAT_Y3 = 195;




	public static final int PLAYING_SEAT_X0 = 20;

	public static final int PLAYING_SEAT_Y1 = 195;
	public static final int PLAYING_SEAT_Y2 = 0;
	public static final int PLAYING_SEAT_X3 = 10;
	public static final int PLAYING_SEAT_Y3 = 195;

	public static final int SEAT_Y0 = 400;
	public static final int SEAT_Y1 = 215;
	public static final int SEAT_Y2 = 8;

	public static final int SEAT_Y3 = 215;

	public static final int BAI_AN_DISTANCE_X = 20;
	public static final int BAI_CON_DISTANCE_X = 25;
	public static final int BAI_AN_DISTANCE_Y = 36;
	public static final int BAI_CON_DISTANCE_Y = 36;

	public static final int BAI_BOC_X = 400;
	public static final int BAI_BOC_Y = 222;

	public static final int BAI_DANH_X0 = 465;
	public static final int BAI_DANH_X1 = 465;
	public static final int BAI_DANH_X2 = 195;
	public static final int BAI_DANH_X3 = 195;

	public static final int BAI_DANH_Y0 = 250;
	public static final int BAI_DANH_Y1 = 90;
	public static final int BAI_DANH_Y2 = 90;
	public static final int BAI_DANH_Y3 = 250;


	public static final int BAI_PHOM_X0 = 325;
	public static final int BAI_PHOM_X1 = 475;
	public static final int BAI_PHOM_X2 = 325;
	public static final int BAI_PHOM_X3 = 165;

	public static final int BAI_PHOM_Y0 = 235;
	public static final int BAI_PHOM_Y1 = 150;
	public static final int BAI_PHOM_Y2 = 75;
	public static final int BAI_PHOM_Y3 = 150;


	public static final int BAI_PHOM_DISTANCE_X = 20;
	public static final int BAI_PHOM_DISTANCE_Y = 35;

	public static final int BAI_DANH_DISTANCE = 20;
	/**
	 * At a scale of 0.6, an 86 by 116 card is drawn at about 51.6 by 69.6. BAI_NGUOI_CHOI_SCALE
	 * below keeps cards at full size.
	 */
	public static final float BAI_TREN_BAN_SCALE = 0.6f;

	/**
	 * A step of 65 against an 86-wide card leaves 21 units of overlap between neighbouring cards
	 * when the step runs along the card width.
	 */
	public static final int BAI_TREN_TAY_DISTANCE = 65;
	public static final float BAI_NGUOI_CHOI_SCALE = 1f;

	public static final int PLAYING_SEAT_X0_VIEW = 430;
	/**
	 * This field aliases PLAYING_SEAT_X0_VIEW, so the two always move together. It must stay below
	 * that field, because Java rejects a simple-name forward reference in a static initializer.
	 */
	public static final int PLAYING_SEAT_X2 = PLAYING_SEAT_X0_VIEW ;


	/**
	 * 36 is half of AVATAR_WIDTH, so an avatar drawn from this x spans evenly across the
	 * horizontal centre of the virtual width.
	 */
	public static final int PREPARING_SEAT_X2 = Game.VIRTUAL_WIDTH/2 - 36;
	public static final int PREPARING_SEAT_X0_VIEW = Game.VIRTUAL_WIDTH/2 - 36 ;


	public static final int PREPARING_SEAT_Y0_VIEW = 385 ;

	public static final int BAI_TREN_TAY_X0_VIEW = 360;
	public static final int BAI_TREN_TAY_Y0_VIEW = 385 ;
	/**
	 * The height minus 116 minus 50 keeps a row of full-size cards 50 units short of the far
	 * vertical edge.
	 */
	public static final int BAI_TREN_TAY_Y0 = Game.VIRTUAL_HEIGHT - CARD_HEIGHT - 50 ;

	public static final int BAI_TREN_TAY_Y1 = 195 ;
	public static final int BAI_TREN_TAY_Y2 = 0 ;
	public static final int BAI_TREN_TAY_Y3 = 195 ;

	public static final int BAI_TREN_TAY_X0 = 100 ;
	public static final int BAI_TREN_TAY_X1 = 650 ;
	public static final int BAI_TREN_TAY_X2 = 360 ;
	public static final int BAI_TREN_TAY_X3 = 75 ;

	public static final int BAI_CON_Y1 = 298;
	public static final int BAI_CON_Y3 = 298;
	public static final float TIME_MONEY_DELAY = 2;



	public static final int SEAT_X0 = 370;
	public static final int SEAT_X1 = 700;
	public static final int SEAT_X2 = 370;
	public static final int SEAT_X3 = 28;

	public static final int PLAYING_SEAT_Y0_VIEW = 385;

	public static final int PREPARING_SEAT_X0 = Game.VIRTUAL_WIDTH/2 - 36;
	public static final int PREPARING_SEAT_Y0 = 385;

	public static final EasingComponent.Type TWEENING1	        		= EasingComponent.Type.Linear;
	public static final float TIME1	= 0.1f;
	public static final float TIME2	= 0.1f;
	public static final float TIME3  = 0.2f;
	public static final float TIME4  = 0.3f;
	public static final float TIME_EAT = 0.1F;


	public static final float TIME_SORT = 0.2f;
 	public static final float TIME_OUT = 5f; //thoi gian TU DONG danh
	public static final float TIME_FINISH = 15f; //thoi gian hien thi man hinh win tinh toan tinh diem
	public static final float TIME_WIN = 8f; //thoi gian hien thi nguoi thang cuoc
	public static final float TIME_U = 1f;

}
