// Stand-in for the SmartFoxServer 2X client API (not on Maven Central): only the members this
// project calls, written from its callers.
package com.smartfoxserver.v2.entities.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Typed values by position.
 */
public class SFSArray implements ISFSArray {

	private final List<Object> data = new ArrayList<Object>();

	@Override
	public int size() {
		return data.size();
	}

	@Override
	public ISFSObject getSFSObject(int index) {
		return (ISFSObject) data.get(index);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<Integer> getIntArray(int index) {
		return (Collection<Integer>) data.get(index);
	}

	@Override
	public void addSFSObject(ISFSObject value) {
		data.add(value);
	}

	@Override
	public void addIntArray(Collection<Integer> value) {
		data.add(new ArrayList<Integer>(value));
	}

	@Override
	public void removeElementAt(int index) {
		data.remove(index);
	}

	@Override
	public String toString() {
		return data.toString();
	}

	/**
	 * Writes an int count and then tagged values, with no leading type byte; SmartFoxServer's own
	 * SFSArray binary encoding differs.
	 */
	void write(DataOutputStream out) throws IOException {
		out.writeInt(data.size());
		for (Object v : data)
			SFSObject.writeValue(out, v);
	}

	static SFSArray read(DataInputStream in) throws IOException {
		SFSArray arr = new SFSArray();
		for (int n = in.readInt(); n > 0; n--)
			arr.data.add(SFSObject.readValue(in));
		return arr;
	}
}
