// Stand-in for the SmartFoxServer 2X client API (not on Maven Central): only the members this
// project calls, written from its callers.
package com.smartfoxserver.v2.entities.data;

import java.util.Collection;

/**
 * A map of named, typed values: the parameters of every request and reply.
 */
public interface ISFSObject {

	/**
	 * Only part of SmartFoxServer's ISFSObject: no byte, short, float or double getters or
	 * putters.
	 */
	boolean containsKey(String key);

	Boolean getBool(String key);

	Integer getInt(String key);

	Long getLong(String key);

	String getUtfString(String key);

	Collection<Integer> getIntArray(String key);

	ISFSObject getSFSObject(String key);

	ISFSArray getSFSArray(String key);

	void putBool(String key, boolean value);

	void putInt(String key, int value);

	void putLong(String key, long value);

	void putUtfString(String key, String value);

	void putIntArray(String key, Collection<Integer> value);

	void putSFSObject(String key, ISFSObject value);

	void putSFSArray(String key, ISFSArray value);

}
