// Stand-in for the SmartFoxServer 2X client API (not on Maven Central).
package sfs2x.client.entities;

/**
 * The logged-in user as the server reported it.
 */
public class User {

	private final int id;
	private final String name;

	/**
	 * A class here; the SmartFox client's User is an interface.
	 */
	public User(int id, String name) {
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
