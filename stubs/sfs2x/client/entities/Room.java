// Stand-in for the SmartFoxServer 2X client API (not on Maven Central).
package sfs2x.client.entities;

/**
 * A room the server reported joined.
 */
public class Room {

	private final int id;
	private final String name;

	/**
	 * A class here; the SmartFox client's Room is an interface.
	 */
	public Room(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
