package braravan.utils;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntArray;

/**
 * Used for creating new identifiers, and reusing old identifiers.
 * 
 * Stores created identifiers in a IntArray, and first tries to
 * remove an id from this IntArray, nextAvailableId otherwise.
 */
public class IdentifierPool implements Disposable {
	
	protected int nextAvailableId;
	protected IntArray ids = new IntArray();
	
	public int checkOut() {
		int resultId;
		
		if (ids.size > 0) {
			// Recycled ids come back last-in, first-out.
			resultId = ids.pop();
		} else {
			resultId = nextAvailableId++;
		}
		
		return resultId;
	}
	
	public void checkIn(int id) {
		// An id checked in twice is stored twice, so checkOut returns it twice.
		ids.add(id);
	}
	
	@Override
	public void dispose() {
		ids.clear();
		// After dispose, new ids start again from 0.
		nextAvailableId = 0;
	}
	
}
