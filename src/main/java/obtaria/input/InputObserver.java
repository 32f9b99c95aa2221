/*
 * Input callback; returning true consumes the event wherever the adapter checks the result.
 */
package obtaria.input;

public interface InputObserver {

	/**
	 * 输入事件分发
	 */
	public boolean dispatch(final InputEvent event);
}
