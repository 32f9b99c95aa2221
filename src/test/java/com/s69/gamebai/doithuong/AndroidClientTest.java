/*
 * Runs AndroidClient against a local GameServer on a free port of 127.0.0.1. Every callback goes
 * into one blocking queue: listener() success or error strings, SFSResponse objects from the
 * dispatch listener, and chat lines. next() waits up to five seconds for each, so the assertions
 * check content and order. Helpers perform connect, login and the lobby join in that order. The
 * UDP tests feed SFSEvents straight into dispatch and read the private ack field by reflection to
 * check the acknowledgement window and resending.
 */
package com.s69.gamebai.doithuong;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import obtaria.connect.ISFSConnector;
import obtaria.connect.SFSResponse;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import sfs2x.client.core.SFSEvent;
import standin.GameServer;

/**
 * AndroidClient against the stand-in game server on this machine. It needs the Android main
 * looper, hence Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidClientTest {

	private GameServer server;
	private int port;
	private AndroidClient client;
	/**
	 * A thread-safe queue, since the client's callbacks add to it while the test thread polls it.
	 */
	private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

	@Before
	public void start() throws Exception {
		server = new GameServer("BaiF69Zone");
		// Port 0 lets the server pick a free port, which start returns for the client to use.
		port = server.start("127.0.0.1", 0);
		client = new AndroidClient(new GameBai());
		client.registerResponseDispatchListener(new ISFSConnector.OnResponseDispatchListener() {
			@Override
			public void dispatch(SFSResponse response) {
				events.add(response);
			}
		});
	}

	@After
	public void stop() throws Exception {
		client.disconnect();
		server.stop();
	}

	private ISFSConnector.OnResponseListener listener(final String name) {
		return new ISFSConnector.OnResponseListener() {
			@Override
			public void success() {
				events.add(name + " success");
			}

			@Override
			public void error() {
				events.add(name + " error");
			}
		};
	}

	private Object next() throws InterruptedException {
		// Gives null after five seconds without an event, so a missing reply fails the next
		// assertEquals instead of hanging.
		return events.poll(5, TimeUnit.SECONDS);
	}

	/**
	 * Connected, logged in and in the lobby, whose "game.echo" answers "echo" with the params and
	 * "room", the room the request named ("" for a zone request).
	 */
	private void enterLobby() throws Exception {
		// Registered before login so it is ready for the first request; it answers with the
		// incoming params plus the room name.
		server.zoneHandlers.put("game.echo", new GameServer.Handler() {
			@Override
			public void handle(GameServer.Client user, GameServer.Room room, ISFSObject params) {
				params.putUtfString("room", room == null ? "" : room.name);
				server.send(user, "echo", params);
			}
		});
		logIn();
		client.joinRoom("The Lobby", "", null, false, listener("join"));
		// The join must complete before any room request is sent.
		assertEquals("join success", next());
	}

	private void logIn() throws Exception {
		client.connect("127.0.0.1", port, listener("connect"));
		assertEquals("connect success", next());
		client.login("an", "pw", new SFSObject(), "BaiF69Zone", listener("login"));
		assertEquals("login success", next());
		// A successful login also records the user name in Data.
		assertEquals("an", Data.USER_NAME);
	}

	@Test
	public void roomAndZoneRequestsComeBackThroughTheDispatchListener() throws Exception {
		enterLobby();
		ISFSObject params = new SFSObject();
		params.putInt("seat", 3);
		// Judging by the echoed "room" value, false sends to the joined room and true, below,
		// sends to the zone.
		client.send("game.echo", params, false);
		SFSResponse response = (SFSResponse) next();
		assertEquals("echo", response.cmd);
		assertEquals(3, (int) response.params.getInt("seat"));
		assertEquals("The Lobby", response.params.getUtfString("room"));
		client.send("game.echo", new SFSObject(), true);
		assertEquals("", ((SFSResponse) next()).params.getUtfString("room"));
	}

	@Test
	public void aChatLineReachesTheChatListener() throws Exception {
		enterLobby();
		client.registerChatListener((message, sender) -> events.add(sender + ": " + message));
		// The line goes to the lobby and comes back through the chat listener along with the
		// sender's name.
		client.sendChatMessage("xin chào", "an");
		assertEquals("an: xin chào", next());
	}

	@Test
	public void aWrongRoomPasswordReachesError() throws Exception {
		// The room is created with its own password before login, so the mismatched one given in
		// the join must reach the error callback.
		server.createRoom("Bàn 1", "abc");
		logIn();
		client.joinRoom("Bàn 1", "abd", null, false, listener("join"));
		assertEquals("join error", next());
	}

	@Test
	public void aRefusedLoginReachesErrorAndQueuesLoginError() throws Exception {
		enterLobby();
		// A second login with a different password yields two events in order: the listener's
		// error, then a "login_error" response carrying the server's message.
		client.login("an", "other", new SFSObject(), "BaiF69Zone", listener("login"));
		assertEquals("login error", next());
		SFSResponse response = (SFSResponse) next();
		assertEquals("login_error", response.cmd);
		assertEquals("Wrong password for an", response.params.getUtfString("data"));
	}

	private static SFSEvent event(String type, Object... arguments) {
		Map<String, Object> a = new HashMap<String, Object>();
		// The arguments are read as alternating key and value, so ("success", true) becomes
		// {success=true}.
		for (int i = 0; i < arguments.length; i += 2)
			a.put((String) arguments[i], arguments[i + 1]);
		return new SFSEvent(type, a);
	}

	private static SFSEvent udpResponse(int serverId) {
		SFSObject params = new SFSObject();
		params.putInt("server_request_id", serverId);
		return event(SFSEvent.EXTENSION_RESPONSE, "cmd", "udp_move", "params", params);
	}

	private Object field(String name) throws Exception {
		// setAccessible is needed to read the private field from outside AndroidClient.
		Field f = AndroidClient.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(client);
	}

	@Test
	public void udpResponsesMoveTheAckWindow() throws Exception {
		// No connection is needed here: dispatch is called directly with a built event.
		client.dispatch(udpResponse(22));
		// Slot 22 received; the window starts at slot 22 + 1 - 16 = 7, written in bits 27-31.
		assertEquals("{22, 27, 28, 29}", field("ack").toString());
		// An older id only marks its slot.
		client.dispatch(udpResponse(5));
		assertEquals("{5, 22, 27, 28, 29}", field("ack").toString());
		// Both replies reach the game like TCP replies, without their "udp_".
		assertEquals(2, events.size());
		// The first reply, for id 22, is skipped; the second must arrive with its cmd shortened to
		// "move".
		events.poll();
		assertEquals("move", ((SFSResponse) events.poll()).cmd);
	}

	@Test
	public void udpRequestsTheServerHasNotAckedAreSentAgain() throws Exception {
		final BlockingQueue<Integer> received = new LinkedBlockingQueue<Integer>();
		server.rooms.get("The Lobby").handlers.put("game.move", new GameServer.Handler() {
			@Override
			public void handle(GameServer.Client user, GameServer.Room room, ISFSObject params) {
				received.add(params.getInt("client_request_id"));
			}
		});
		enterLobby();
		// A successful udpInit event enables sendUDP, and the four requests go out with ids 0 to
		// 3.
		client.dispatch(event("udpInit", "success", true));
		for (int i = 0; i < 4; i++)
			client.sendUDP("game.move", new SFSObject(), false);
		// From slot 0, slots 0 and 2 received: 1 and 3 again. From slot 1 (bit 27), 1 and 2: 3.
		SFSObject ack = new SFSObject();
		// Bit i set means the server has received slot i, counted from the window start.
		ack.putLong("ack", 0b101);
		client.dispatch(event(SFSEvent.EXTENSION_RESPONSE, "cmd", "ack", "params", ack));
		ack = new SFSObject();
		ack.putLong("ack", (1L << 27) | 0b110);
		client.dispatch(event(SFSEvent.EXTENSION_RESPONSE, "cmd", "ack", "params", ack));
		// Collecting exactly seven ids in arrival order checks both the resends and that
		// acknowledged slots are not sent again.
		Integer[] ids = new Integer[7];
		for (int i = 0; i < ids.length; i++)
			ids[i] = received.poll(5, TimeUnit.SECONDS);
		assertEquals(Arrays.asList(0, 1, 2, 3, 1, 3, 3), Arrays.asList(ids));
	}
}
