/*
 * Holds a popup's text and the link it may open.
 */
package obtaria.game.objects;

/**
 * A queued lobby popup; link is opened from the popup when it is not empty.
 */
public class PopupMessage {
	public String message;
	public String link;

	public PopupMessage(String message, String link) {
		this.message = message;
		this.link = link;
	}
}
