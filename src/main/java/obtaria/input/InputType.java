/*
 * Event categories; ManualState.register routes MOTION, KEY and GESTURE and ignores WINDOW.
 */
package obtaria.input;

public enum InputType {
	MOTION,
	GESTURE,
	KEY,
	WINDOW
}
