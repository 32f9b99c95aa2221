/*
 * Modal handler; ManualState routes touches and the back key to the one with the highest z-order.
 */
package obtaria.input;

public interface ModalObserver {
	
	public void begin();
	
	public void touchHandle(final InputEvent event);
	
	public void backHandle();
	
	public int getZOrder();
	
	public void end();
}
