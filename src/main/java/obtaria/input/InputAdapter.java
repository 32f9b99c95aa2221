/*
 * Base holding an observer list; each subclass must create the list in its constructor, since it
 * starts null here.
 */
package obtaria.input;

import java.util.Vector;

public class InputAdapter {

	protected Vector<InputObserver> observers;
	
	public void register(final InputObserver observer){
		observers.add(observer);
	}
	
	public void unregister(final InputObserver observer){
		observers.remove(observer);
	}
	
	public void reset(){
		observers.clear();
	}
}
