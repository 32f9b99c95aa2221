package standin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.s69.gamebai.doithuong.AndroidClient;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import obtaria.connect.ISFSConnector;
import obtaria.connect.SFSResponse;
import obtaria.game.core.Config;
import obtaria.game.core.GameBai;

/**
 * People using the program's own connector, AndroidClient (it needs the Android main looper,
 * hence Robolectric), with the stand-in game server on this machine as its counterpart.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClientCase {

	protected GameServer server;
	private int port;
	private final List<Person> people = new ArrayList<Person>();

	@Before
	public void start() throws Exception {
		server = new GameServer(Config.ZONE_GAME);
		port = server.start("127.0.0.1", 0);
	}

	@After
	public void stop() throws Exception {
		for (Person p : people)
			p.client.disconnect();
		server.stop();
	}

	/** Connected and logged in with password "pw", in room unless it is null. */
	protected Person person(String name, String room) throws InterruptedException {
		Person p = new Person();
		people.add(p);
		p.client.connect("127.0.0.1", port, p.outcome);
		assertTrue(p.ok());
		p.client.login(name, "pw", new SFSObject(), Config.ZONE_GAME, p.outcome);
		assertTrue(p.ok());
		assertTrue(room == null || p.join(room, ""));
		return p;
	}

	protected void setMoney(String name, long money) {
		synchronized (server) {
			server.accounts.get(name).money = money;
		}
	}

	/** One client: the replies, chat lines ("sender: message") and outcomes it gives, in order. */
	protected static class Person {
		final AndroidClient client = new AndroidClient(new GameBai());
		private final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
		private final ISFSConnector.OnResponseListener outcome = new ISFSConnector.OnResponseListener() {
			@Override
			public void success() {
				got.add(true);
			}

			@Override
			public void error() {
				got.add(false);
			}
		};

		Person() {
			client.registerResponseDispatchListener(got::add);
			client.registerChatListener((message, sender) -> got.add(sender + ": " + message));
		}

		/** The next thing of that type; replies before it are freed and passed over. */
		private Object take(Class<?> type) throws InterruptedException {
			while (true) {
				Object o = got.poll(5, TimeUnit.SECONDS);
				assertNotNull("no " + type.getSimpleName(), o);
				if (type.isInstance(o))
					return o;
				if (o instanceof SFSResponse)
					client.free((SFSResponse) o);
			}
		}

		/** Whether the pending connect, login or join succeeded. */
		boolean ok() throws InterruptedException {
			return (Boolean) take(Boolean.class);
		}

		/**
		 * AndroidClient clears a join's listener only after calling it, so a join sent the moment the
		 * last one ends may lose its own; as in the scenes, something goes to the server and back
		 * between two joins.
		 */
		boolean join(String room, String password) throws InterruptedException {
			client.joinRoom(room, password, null, false, outcome);
			return ok();
		}

		String chat() throws InterruptedException {
			return (String) take(String.class);
		}

		/** The next reply named one of cmds (any, when none), its name under "cmd"; others are passed over. */
		ISFSObject next(String... cmds) throws InterruptedException {
			while (true) {
				SFSResponse r = (SFSResponse) take(SFSResponse.class);
				String cmd = r.cmd;
				ISFSObject params = r.params;
				client.free(r);
				if (cmds.length == 0 || Arrays.asList(cmds).contains(cmd)) {
					params.putUtfString("cmd", cmd);
					return params;
				}
			}
		}

		/** A room request, as the scenes send most. */
		void send(String cmd, Object... keysAndValues) {
			client.send(cmd, params(keysAndValues), false);
		}

		void sendUDP(String cmd, Object... keysAndValues) {
			client.sendUDP(cmd, params(keysAndValues), false);
		}

		/** Sends a zone request and returns its reply. */
		ISFSObject ask(String cmd, String reply, Object... keysAndValues) throws InterruptedException {
			client.send(cmd, params(keysAndValues), true);
			return next(reply);
		}

		@SuppressWarnings("unchecked")
		private static SFSObject params(Object... kv) {
			SFSObject o = new SFSObject();
			for (int i = 0; i < kv.length; i += 2) {
				String k = (String) kv[i];
				if (kv[i + 1] instanceof String)
					o.putUtfString(k, (String) kv[i + 1]);
				else if (kv[i + 1] instanceof Integer)
					o.putInt(k, (Integer) kv[i + 1]);
				else if (kv[i + 1] instanceof Long)
					o.putLong(k, (Long) kv[i + 1]);
				else if (kv[i + 1] instanceof Boolean)
					o.putBool(k, (Boolean) kv[i + 1]);
				else
					o.putIntArray(k, (Collection<Integer>) kv[i + 1]);
			}
			return o;
		}
	}
}
