/*
 * Records analytics reports by printing events and screen names to standard output. The two public
 * static fields are written and read only by callers; this class never reads them.
 */
package obtaria.connect;

/**
 * Screen tracking: GameBai keeps the current screen and its entry time here and reports each
 * screen change. Reports are written to the program's log.
 */
public class GameService {

	public static long timePerScreen;
	public static String currenScreenCheck;

	public static void sendEvent(String category, String action, String label, long value) {
		System.out.println("GameService event: " + category + " / " + action + " / " + label + " = " + value);
	}

	public static void sendScreenName(String name) {
		System.out.println("GameService screen: " + name);
	}
}
