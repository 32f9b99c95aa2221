/*
 * Immutable pair of an Action and a text, read through its public final fields.
 */
package obtaria.input.keyboard;

/**
 * What the virtual keyboard sends to the input it types into: EDIT with the input's whole new
 * text, or DONE with the text as it stands.
 */
public class Event {
	public final Action action;
	public final String text;

	public Event(Action action, String text) {
		this.action = action;
		this.text = text;
	}
}
