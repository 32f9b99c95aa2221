// Stand-in for the SmartFoxServer 2X client API (not on Maven Central): the members this project
// calls, over a plain TCP connection to the stand-in game server (standin.GameServer). Each frame
// is a 4-byte length and an SFSObject in SFSObject.toBinary() form: requests carry "r" (their
// kind), server answers carry "e" (the event type) and the event's arguments.
package sfs2x.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.requests.IRequest;

/**
 * Connects, sends requests and raises the server's answers as events to the listeners added for
 * their type, on the connection's reader thread.
 */
public class SmartFox {

	private final boolean debug;
	private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
	private volatile Socket socket;
	private DataOutputStream out;
	private volatile User mySelf;

	public SmartFox(boolean debug) {
		this.debug = debug;
	}

	// The stand-in does not reconnect and has no HTTP tunnel: both settings are accepted and unused.
	public void setReconnectionSeconds(int seconds) {
	}

	public void setUseBlueBox(boolean value) {
	}

	public synchronized void addEventListener(String type, IEventListener listener) {
		List<IEventListener> list = listeners.get(type);
		if (list == null) {
			list = new CopyOnWriteArrayList<IEventListener>();
			listeners.put(type, list);
		}
		list.add(listener);
	}

	/**
	 * Blocks until connected or refused, raises CONNECTION with "success", then reads the server's
	 * answers on a thread of its own.
	 */
	public void connect(String host, int port) {
		// Unlike the SmartFox client, whose connect returns at once and raises CONNECTION later,
		// this raises it before returning.
		final Socket s;
		try {
			s = new Socket(host, port);
			synchronized (this) {
				out = new DataOutputStream(s.getOutputStream());
				socket = s;
			}
		} catch (IOException e) {
			if (debug)
				System.out.println("SmartFox connect failed: " + e);
			raise(SFSEvent.CONNECTION, args("success", false));
			return;
		}
		raise(SFSEvent.CONNECTION, args("success", true));
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read(s);
			}
		}, "SmartFox reader");
		reader.setDaemon(true);
		reader.start();
	}

	public boolean isConnected() {
		return socket != null;
	}

	/**
	 * Raises no CONNECTION_LOST; the SmartFox client raises it with reason "manual" on
	 * disconnect().
	 */
	public void disconnect() {
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	public User getMySelf() {
		return mySelf;
	}

	public void setMySelf(User user) {
		mySelf = user;
	}

	/**
	 * Writes the request to the server; dropped while not connected.
	 */
	public synchronized void send(IRequest request) {
		if (socket == null)
			return;
		try {
			byte[] bytes = ((SFSObject) request.getMessage()).toBinary();
			out.writeInt(bytes.length);
			out.write(bytes);
			out.flush();
		} catch (IOException e) {
			if (debug)
				System.out.println("SmartFox send failed: " + e);
		}
	}

	private void read(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				byte[] bytes = new byte[in.readInt()];
				in.readFully(bytes);
				onMessage(SFSObject.newFromBinaryData(bytes));
			}
		} catch (IOException e) {
			// A disconnect() call has already cleared socket; anything else is a lost connection.
			if (socket == s) {
				socket = null;
				// Always reason "unknown" here; the SmartFox client also reports reasons such as
				// idle, kick and ban.
				raise(SFSEvent.CONNECTION_LOST, args("reason", "unknown"));
			}
		}
	}

	private void onMessage(ISFSObject msg) {
		String type = msg.getUtfString("e");
		Map<String, Object> a = new HashMap<String, Object>();
		if (type.equals(SFSEvent.LOGIN)) {
			mySelf = new User(msg.getInt("user_id"), msg.getUtfString("user_name"));
			a.put("user", mySelf);
			a.put("data", msg.getSFSObject("data"));
		} else if (type.equals(SFSEvent.ROOM_JOIN)) {
			a.put("room", new Room(msg.getInt("room_id"), msg.getUtfString("room")));
		} else if (type.equals(SFSEvent.LOGIN_ERROR) || type.equals(SFSEvent.ROOM_JOIN_ERROR)) {
			// Without errorCode, which the SmartFox client's error events also carry.
			a.put("errorMessage", msg.getUtfString("errorMessage"));
		} else if (type.equals(SFSEvent.EXTENSION_RESPONSE)) {
			a.put("cmd", msg.getUtfString("cmd"));
			a.put("params", msg.getSFSObject("params"));
		} else if (type.equals(SFSEvent.PUBLIC_MESSAGE)) {
			// Without the room and sender that the SmartFox client passes with a public message.
			a.put("message", msg.getUtfString("message"));
			a.put("data", msg.getSFSObject("data"));
		}
		raise(type, a);
	}

	private static Map<String, Object> args(String key, Object value) {
		Map<String, Object> a = new HashMap<String, Object>();
		a.put(key, value);
		return a;
	}

	private void raise(String type, Map<String, Object> arguments) {
		List<IEventListener> list;
		synchronized (this) {
			list = listeners.get(type);
		}
		if (list == null)
			return;
		BaseEvent event = new SFSEvent(type, arguments);
		for (IEventListener l : list) {
			try {
				l.dispatch(event);
			} catch (Exception e) {
				System.out.println("SmartFox listener failed on " + type + ": " + e);
				if (debug)
					e.printStackTrace();
			}
		}
	}
}
