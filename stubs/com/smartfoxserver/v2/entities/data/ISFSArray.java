// Stand-in for the SmartFoxServer 2X client API (not on Maven Central): only the members this
// project calls, written from its callers.
package com.smartfoxserver.v2.entities.data;

import java.util.Collection;

/**
 * An ordered list of typed values.
 */
public interface ISFSArray {

	/**
	 * Far fewer members than SmartFoxServer's real ISFSArray.
	 */
	int size();

	ISFSObject getSFSObject(int index);

	Collection<Integer> getIntArray(int index);

	void addSFSObject(ISFSObject value);

	void addIntArray(Collection<Integer> value);


	void removeElementAt(int index);
}
