/*
 * Holds one chat line's sender and text with the position it is drawn at.
 */
package obtaria.game.objects;

/**
 * A chat line of a table: who sent it, the text and where the ticker draws it.
 */
public class Message {
	public CharSequence sender;
	public CharSequence content;
	public float x, y;

	public Message(String sender, String content, float x, float y) {
		this.sender = sender;
		this.content = content;
		this.x = x;
		this.y = y;
	}
}
