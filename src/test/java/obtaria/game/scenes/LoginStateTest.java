/*
 * Logs in over a real socket to a GameServer started on a free loopback port, under Robolectric so
 * the Android connector runs without a device. Each test builds a new GameBai whose changeState
 * only records the state name, with a connector that sends every server reply to the test's queue.
 * Config.HOST and Config.SOCKET_PORT_TCP are static and are set in setUp before any scene is
 * built. Replies and state changes arrive while the test thread polls for them, which is why the
 * shared collections are the concurrent ones.
 */
package obtaria.game.scenes;

import static org.junit.Assert.*;

import com.s69.gamebai.doithuong.AndroidClient;
import com.s69.gamebai.doithuong.desktop.DesktopClient;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obtaria.connect.ISFSConnector;
import obtaria.connect.SFSResponse;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import standin.GameServer;

/** The login through AndroidClient and the stand-in server, without GL. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {
	private GameServer server;
	/**
	 * Filled by whichever thread calls changeState while the test polls it.
	 */
	private final List<String> changes = new CopyOnWriteArrayList<String>();
	/**
	 * Holds every SFSResponse that is dispatched, so a test can wait for one with a timeout.
	 */
	private final BlockingQueue<SFSResponse> replies = new LinkedBlockingQueue<SFSResponse>();
	private LoginState login;

	@Before
	public void setUp() throws Exception {
		server = new GameServer(Config.ZONE_GAME);
		Config.HOST = "127.0.0.1";
		// Port 0 lets the server pick a free port, and start returns the port it bound.
		Config.SOCKET_PORT_TCP = server.start("127.0.0.1", 0);
		login = newLogin(false);
	}

	/** A login scene of a new game, with its own connection: the Android or the desktop one. */
	private LoginState newLogin(boolean desktop) {
		GameBai game = new GameBai() {
			@Override
			public boolean changeState(String state) {
				changes.add(state);
				return true;
			}
		};
		// Both connectors take the game and are set on it before the scene is made.
		ISFSConnector client = desktop ? new DesktopClient(game) : new AndroidClient(game);
		game.setConnector(client);
		// The replies go to the test instead of GameBai's queue, which only create() builds.
		client.registerResponseDispatchListener(new ISFSConnector.OnResponseDispatchListener() {
			@Override
			public void dispatch(SFSResponse response) {
				replies.add(response);
			}
		});
		LoginState state = new LoginState(game);
		state.onResume();
		return state;
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	private void waitForLobby() throws InterruptedException {
		// Polls up to 100 times at 50 ms, 5 s in all, then requires exactly one change, to
		// LobbyState.
		for (int i = 0; i < 100 && changes.isEmpty(); i++)
			Thread.sleep(50);
		assertEquals("[LobbyState]", changes.toString());
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnythingIsSent() throws Exception {
		// A non-null result is the refusal; null means the request went out.
		assertNotNull(login.login("", "secret"));
		assertNotNull(login.login("alice", ""));
		// The pause gives a connection time to reach the server if one had been opened.
		Thread.sleep(200);
		assertTrue(server.clients.isEmpty());
		assertTrue(changes.isEmpty());
	}

	@Test
	public void goodLoginReachesTheLobby() throws Exception {
		assertNull(login.login("alice", "secret"));
		waitForLobby();
		// The login stores the name in Data as both the id and the user name, with login type 0.
		assertEquals("alice", Data.ID);
		assertEquals(0, Data.LOGIN_TYPE);
		assertEquals("alice", Data.USER_NAME);
	}

	@Test
	public void desktopConnectorLogsInToo() throws Exception {
		login = newLogin(true);
		assertNull(login.login("carol", "secret"));
		waitForLobby();
	}

	@Test
	public void wrongPasswordIsRefusedAndAnotherTryWorks() throws Exception {
		assertNull(login.login("bob", "secret"));
		waitForLobby();
		// Cleared so that the next waitForLobby sees only the second scene's change.
		changes.clear();
		// A new game and a new connection, so the wrong password is tried from a fresh session
		// after the account has logged in once.
		login = newLogin(false);

		assertNull(login.login("bob", "wrong"));
		// With no reply in 5 s, poll returns null and the next line fails.
		SFSResponse reply = replies.poll(5, TimeUnit.SECONDS);
		assertEquals("login_error", reply.cmd);
		// The error carries a non-empty message under data.
		assertTrue(reply.params.getUtfString("data").length() > 0);
		assertTrue(changes.isEmpty());

		// The connection stays; the next try only logs in.
		assertNull(login.login("bob", "secret"));
		waitForLobby();
	}
}
