/*
 * Collects shared constants: group names, number style names, brightness and speed tuning,
 * network-related codes and card-area codes spaced by hundreds.
 */
package obtaria.game.core;

public class Constants {
	/**
	 * An inner class, but it holds only compile-time String constants, so Constants.Groups.CARDS
	 * can be read without any Constants instance.
	 */
	public class Groups{
		public static final String ANIMATIONS ="animation";
		public static final String SCENES = "scene";
		public static final String LIGHTS="light";
		public static final String CHIPS="chip";
		public static final String USERS="users";
		public static final String CARDS="cards";
	}
	public final static String DARK_NUMBER="dark_number";
	public final static String YELLOW_NUMBER="yellow_number";
	public final static String BIG_NUMBER="big_number";

	public static float DARK_BRIGHTNESS=1f;
	public static final int DEFAULT = 0;
	public static final int GOOD = 1;
	public static final int FAIR = 2;
	public static final int SLOW = 3;
	/**
	 * NOT_CONNECTED, TCP and DEFAULT all equal 0, so an int alone can't say which meaning it
	 * carries.
	 */
	public static final int NOT_CONNECTED = 0;
	public static final int TCP = 0;
	public static final int UDP = 1;

	public static float ADVERTISEMENT_SPEED=50f;
	public static float ADVERTISEMENT_DURATION=5f;





	/**
	 * These codes step by 100, leaving room between them, and they differ from
	 * CardComponent.Group's ordinal layer ids.
	 */
	public final static  int  BAI_DANH=100;
	public final static  int BAI_PHOM=200;
	public final static  int BAI_AN=300;
	public final static  int BAI_TREN_TAY=400;
	public final static  int BAI_BAY=500;
	public final static int BAI_NGUOI_CHOI=600;
	public final static int TOP=700;
}
