/*
 * Holds no state; reset() is empty, so calling it every frame costs nothing.
 */
package obtaria.ui;

/**
 * Per-frame state of a ManualState's perspective objects; the state resets it before each
 * onRender. No screen registers objects with it yet, so a frame starts with nothing to undo.
 */
public class PerspectiveController {

	public void reset() {
	}
}
