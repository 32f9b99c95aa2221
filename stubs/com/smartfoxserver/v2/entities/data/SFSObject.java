// Stand-in for the SmartFoxServer 2X client API (not on Maven Central): only the members this
// project calls, written from its callers, plus the binary form the stand-in transport sends.
package com.smartfoxserver.v2.entities.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Typed values by name. A getter returns null for a missing key and throws ClassCastException for
 * a value of another type.
 */
public class SFSObject implements ISFSObject {

	// Wire tags of the binary form
	static final int BOOL = 1, INT = 2, LONG = 3, UTF = 4, INT_ARRAY = 5, OBJECT = 6, ARRAY = 7;

	private final Map<String, Object> data = new LinkedHashMap<String, Object>();

	public static SFSObject newInstance() {
		return new SFSObject();
	}

	@Override
	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	@Override
	public Boolean getBool(String key) {
		return (Boolean) data.get(key);
	}

	@Override
	public Integer getInt(String key) {
		return (Integer) data.get(key);
	}

	@Override
	public Long getLong(String key) {
		return (Long) data.get(key);
	}

	@Override
	public String getUtfString(String key) {
		return (String) data.get(key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<Integer> getIntArray(String key) {
		return (Collection<Integer>) data.get(key);
	}

	@Override
	public ISFSObject getSFSObject(String key) {
		return (ISFSObject) data.get(key);
	}

	@Override
	public ISFSArray getSFSArray(String key) {
		return (ISFSArray) data.get(key);
	}

	@Override
	public void putBool(String key, boolean value) {
		data.put(key, value);
	}

	@Override
	public void putInt(String key, int value) {
		data.put(key, value);
	}

	@Override
	public void putLong(String key, long value) {
		data.put(key, value);
	}

	@Override
	public void putUtfString(String key, String value) {
		data.put(key, value);
	}

	@Override
	public void putIntArray(String key, Collection<Integer> value) {
		data.put(key, new ArrayList<Integer>(value));
	}

	@Override
	public void putSFSObject(String key, ISFSObject value) {
		data.put(key, value);
	}

	@Override
	public void putSFSArray(String key, ISFSArray value) {
		data.put(key, value);
	}

	@Override
	public String toString() {
		return data.toString();
	}

	/**
	 * The bytes use this class's own tag numbers and int counts, not SmartFoxServer's binary
	 * encoding; newFromBinaryData reads them back.
	 */
	public byte[] toBinary() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			write(new DataOutputStream(bytes));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	public static SFSObject newFromBinaryData(byte[] bytes) throws IOException {
		return read(new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	void write(DataOutputStream out) throws IOException {
		out.writeInt(data.size());
		for (Map.Entry<String, Object> e : data.entrySet()) {
			out.writeUTF(e.getKey());
			writeValue(out, e.getValue());
		}
	}

	static SFSObject read(DataInputStream in) throws IOException {
		SFSObject obj = new SFSObject();
		for (int n = in.readInt(); n > 0; n--) {
			String key = in.readUTF();
			obj.data.put(key, readValue(in));
		}
		return obj;
	}

	/**
	 * null, and any type not listed here such as a Double, throws IOException, which toBinary
	 * wraps in IllegalStateException. SmartFoxServer's SFSObject has types for null and for
	 * doubles.
	 */
	@SuppressWarnings("unchecked")
	static void writeValue(DataOutputStream out, Object v) throws IOException {
		if (v instanceof Boolean) {
			out.writeByte(BOOL);
			out.writeBoolean((Boolean) v);
		} else if (v instanceof Integer) {
			out.writeByte(INT);
			out.writeInt((Integer) v);
		} else if (v instanceof Long) {
			out.writeByte(LONG);
			out.writeLong((Long) v);
		} else if (v instanceof String) {
			out.writeByte(UTF);
			byte[] s = ((String) v).getBytes("UTF-8");
			out.writeInt(s.length);
			out.write(s);
		} else if (v instanceof List) {
			List<Integer> list = (List<Integer>) v;
			out.writeByte(INT_ARRAY);
			out.writeInt(list.size());
			for (Integer i : list)
				out.writeInt(i);
		} else if (v instanceof SFSObject) {
			out.writeByte(OBJECT);
			((SFSObject) v).write(out);
		} else if (v instanceof SFSArray) {
			out.writeByte(ARRAY);
			((SFSArray) v).write(out);
		} else {
			throw new IOException("No wire form for " + v);
		}
	}

	static Object readValue(DataInputStream in) throws IOException {
		int tag = in.readByte();
		switch (tag) {
		case BOOL:
			return in.readBoolean();
		case INT:
			return in.readInt();
		case LONG:
			return in.readLong();
		case UTF:
			byte[] s = new byte[in.readInt()];
			in.readFully(s);
			return new String(s, "UTF-8");
		case INT_ARRAY:
			int n = in.readInt();
			List<Integer> list = new ArrayList<Integer>(n);
			for (int i = 0; i < n; i++)
				list.add(in.readInt());
			return list;
		case OBJECT:
			return read(in);
		case ARRAY:
			return SFSArray.read(in);
		default:
			throw new IOException("Unknown wire tag " + tag);
		}
	}
}
