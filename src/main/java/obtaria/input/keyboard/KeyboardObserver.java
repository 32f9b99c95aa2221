/*
 * Supplies keyboard settings and a hint, receives events, and reports the latest one.
 */
package obtaria.input.keyboard;

public interface KeyboardObserver {
    public int getMode();
    public int getType();
    public int getMaxLength();
    public int getMaxLine();
    public String getHint();
    public void dispatch(Event event);
    public Event getLatestEvent();
}
