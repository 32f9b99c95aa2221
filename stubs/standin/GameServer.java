// STAND-IN game server, not the real one: a small replacement written from what the client code
// sends and reads, so the client can be run and tested on this machine. It speaks the frames of
// the stand-in sfs2x.client.SmartFox (4-byte length + SFSObject.toBinary()).
//
// Start: java -cp <classes> standin.GameServer <port> [bindAddress, default 127.0.0.1]
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntSupplier;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.core.SFSEvent;

/**
 * One zone with accounts (a new name is registered with its password), rooms joined by name with
 * a password check, public messages to everyone in a room (the sender too, as SmartFoxServer
 * sends them), and extension requests handed to a handler table by command: the room's own table
 * first, then the zone's (the lobby's commands: LobbyHandlers). Every request is handled under
 * the server's lock, one at a time.
 */
public class GameServer {

	/** Handles one extension command. room is null for a zone request. */
	public interface Handler {
		void handle(Client user, Room room, ISFSObject params);
	}

	public static class Room {
		public final int id;
		public final String name;
		public String password = "";
		public final List<Client> users = new ArrayList<Client>();
		public final Map<String, Handler> handlers = new HashMap<String, Handler>();
		// A card table's place in the room list (gameId -1: not a table); see LobbyHandlers.
		public int gameId = -1, title, type, fee, minJoin, maxPlayer;
		// The players the room list shows: those seated at its table (stand-in players too).
		public IntSupplier players = () -> users.size();
		// A stand-in player's money by the user_id its table sends (null: none seated there).
		public Function<String, Long> standinMoney = id -> null;

		Room(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/** One connection; account is null until login. */
	public class Client {
		public Account account;
		public Room room;
		private final Socket socket;
		private final DataOutputStream out;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		synchronized void write(ISFSObject frame) {
			try {
				byte[] bytes = ((SFSObject) frame).toBinary();
				out.writeInt(bytes.length);
				out.write(bytes);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	public final String zone;
	public final Map<String, Handler> zoneHandlers = new HashMap<String, Handler>();
	public final Map<String, Room> rooms = new HashMap<String, Room>();
	public final Map<String, Account> accounts = new HashMap<String, Account>();
	public final List<Client> clients = new ArrayList<Client>();
	public final LobbyHandlers lobby;
	public TaiXiu taiXiu;

	// What a new account and the lobby's first replies carry.
	public long startMoney = 100000;
	public int openMoney = 1;
	public String cardTypes = "10000,20000,50000,100000,200000,500000";
	public String cardValues = "10000,20000,50000,100000,200000,500000";
	public List<Integer> games = Arrays.asList(0, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12);

	private ServerSocket serverSocket;
	private int nextId = 1;

	public GameServer(String zone) {
		this.zone = zone;
		createRoom("The Lobby", "");
		lobby = new LobbyHandlers(this);
		CardTable.installAll(this);
		PokerTable.attach(this);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: standin.GameServer <port> [bindAddress]");
			System.exit(2);
		}
		GameServer server = new GameServer("BaiF69Zone");
		server.start(args.length > 1 ? args[1] : "127.0.0.1", Integer.parseInt(args[0]));
		System.out.println("Stand-in game server on " + server.serverSocket.getLocalSocketAddress());
	}

	public synchronized Room createRoom(String name, String password) {
		Room room = new Room(nextId++, name);
		room.password = password;
		rooms.put(name, room);
		return room;
	}

	/**
	 * Listens on host:port (port 0 picks a free one) and accepts connections on a thread of its
	 * own. Returns the port.
	 */
	public int start(String host, int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "GameServer accept");
		t.start();
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
		synchronized (this) {
			for (Client c : new ArrayList<Client>(clients))
				c.close();
		}
	}

	private void acceptLoop() {
		while (true) {
			final Socket s;
			try {
				s = serverSocket.accept();
			} catch (IOException e) {
				return;
			}
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					serve(s);
				}
			}, "GameServer client");
			t.setDaemon(true);
			t.start();
		}
	}

	private void serve(Socket s) {
		Client c = null;
		try {
			c = new Client(s);
			synchronized (this) {
				clients.add(c);
			}
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				byte[] bytes = new byte[in.readInt()];
				in.readFully(bytes);
				ISFSObject msg = SFSObject.newFromBinaryData(bytes);
				synchronized (this) {
					onRequest(c, msg);
				}
			}
		} catch (IOException e) {
			// connection closed
		} finally {
			if (c != null) {
				synchronized (this) {
					leaveRoom(c);
					clients.remove(c);
				}
				c.close();
			}
		}
	}

	private void onRequest(Client c, ISFSObject msg) {
		String r = msg.getUtfString("r");
		if (r.equals("login")) {
			login(c, msg.getUtfString("user"), msg.getUtfString("pass"), msg.getUtfString("zone"));
		} else if (c.account == null) {
			// Nothing but login before logging in.
		} else if (r.equals("logout")) {
			leaveRoom(c);
			// Logout sends no reply here and the connection stays open, while SmartFoxServer
			// answers a logout request with a LOGOUT event to the client.
			c.account = null;
		} else if (r.equals("join")) {
			Room room = msg.containsKey("room_id") ? roomById(msg.getInt("room_id")) : rooms.get(msg.getUtfString("room"));
			join(c, room, msg.getUtfString("pass"));
		} else if (r.equals("leave")) {
			// Leaving tells no one here, while SmartFoxServer sends USER_EXIT_ROOM to the users of
			// the room, the leaver too.
			leaveRoom(c);
		} else if (r.equals("pub")) {
			if (c.room == null)
				return;
			ISFSObject f = frame(SFSEvent.PUBLIC_MESSAGE);
			f.putUtfString("message", msg.getUtfString("message"));
			f.putSFSObject("data", msg.getSFSObject("params"));
			for (Client other : c.room.users)
				other.write(f);
		} else if (r.equals("ext")) {
			String cmd = msg.getUtfString("cmd");
			Room room = roomById(msg.getInt("room_id"));
			Handler h = room == null ? null : room.handlers.get(cmd);
			if (h == null)
				h = zoneHandlers.get(cmd);
			if (h != null)
				h.handle(c, room, msg.getSFSObject("params"));
			else
				System.out.println("GameServer: no handler for " + cmd);
		}
	}

	private void login(Client c, String name, String pass, String zoneName) {
		if (!zone.equals(zoneName)) {
			c.write(error(SFSEvent.LOGIN_ERROR, "Zone " + zoneName + " does not exist"));
			return;
		}
		if (name.isEmpty())
			name = "Guest" + nextId;
		Account a = accounts.get(name);
		if (a == null) {
			a = new Account(nextId++, name, pass, startMoney);
			accounts.put(name, a);
		} else if (!a.password.equals(pass)) {
			c.write(error(SFSEvent.LOGIN_ERROR, "Wrong password for " + name));
			return;
		}
		c.account = a;
		ISFSObject data = new SFSObject();
		data.putUtfString("$FS_NEW_LOGIN_NAME", a.name);
		ISFSObject f = frame(SFSEvent.LOGIN);
		f.putInt("user_id", a.id);
		f.putUtfString("user_name", a.name);
		f.putSFSObject("data", data);
		c.write(f);
	}

	private void join(Client c, Room room, String pass) {
		if (room == null) {
			c.write(error(SFSEvent.ROOM_JOIN_ERROR, "No such room"));
			return;
		}
		if (!room.password.isEmpty() && !room.password.equals(pass)) {
			c.write(error(SFSEvent.ROOM_JOIN_ERROR, "Wrong room password"));
			return;
		}
		if (c.account.money < room.minJoin) {
			c.write(error(SFSEvent.ROOM_JOIN_ERROR, "Not enough money for this table"));
			return;
		}
		if (c.room != room) {
			leaveRoom(c);
			room.users.add(c);
			c.room = room;
		}
		// The other users of the room get no notice of the join here, while SmartFoxServer sends
		// them USER_ENTER_ROOM; its ROOM_JOIN also carries the room's user list, which this frame
		// lacks.
		ISFSObject f = frame(SFSEvent.ROOM_JOIN);
		f.putInt("room_id", room.id);
		f.putUtfString("room", room.name);
		c.write(f);
	}

	public void leaveRoom(Client c) {
		if (c.room != null) {
			Handler h = c.room.handlers.get("$leave");
			if (h != null)
				h.handle(c, c.room, null);
			c.room.users.remove(c);
			c.room = null;
		}
	}

	public Room roomById(int id) {
		for (Room room : rooms.values())
			if (room.id == id)
				return room;
		return null;
	}

	/** Sends an extension reply (cmd without its request prefix) to one user. */
	public void send(Client to, String cmd, ISFSObject params) {
		ISFSObject f = frame(SFSEvent.EXTENSION_RESPONSE);
		f.putUtfString("cmd", cmd);
		f.putSFSObject("params", params);
		to.write(f);
	}

	private static ISFSObject frame(String event) {
		ISFSObject f = new SFSObject();
		f.putUtfString("e", event);
		return f;
	}

	private static ISFSObject error(String event, String message) {
		ISFSObject f = frame(event);
		f.putUtfString("errorMessage", message);
		return f;
	}
}
