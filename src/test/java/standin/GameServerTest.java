package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.PublicMessageRequest;

public class GameServerTest {

	private GameServer server;
	private int port;

	@Before
	public void start() throws Exception {
		server = new GameServer("BaiF69Zone");
		port = server.start("127.0.0.1", 0);
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** A connected client whose events land in a queue. */
	private BlockingQueue<BaseEvent> connect(SmartFox sfs) throws Exception {
		final BlockingQueue<BaseEvent> events = new LinkedBlockingQueue<BaseEvent>();
		IEventListener l = new IEventListener() {
			@Override
			public void dispatch(BaseEvent event) {
				events.add(event);
			}
		};
		for (String type : new String[] { SFSEvent.CONNECTION, SFSEvent.LOGIN, SFSEvent.LOGIN_ERROR, SFSEvent.ROOM_JOIN,
				SFSEvent.ROOM_JOIN_ERROR, SFSEvent.EXTENSION_RESPONSE, SFSEvent.PUBLIC_MESSAGE })
			sfs.addEventListener(type, l);
		sfs.connect("127.0.0.1", port);
		assertEquals(true, next(events, SFSEvent.CONNECTION).getArguments().get("success"));
		return events;
	}

	private static BaseEvent next(BlockingQueue<BaseEvent> events, String type) throws InterruptedException {
		BaseEvent e = events.poll(5, TimeUnit.SECONDS);
		assertEquals(type, e.getType());
		return e;
	}

	@Test
	public void loginJoinAndLobbyReplies() throws Exception {
		SmartFox a = new SmartFox(false);
		BlockingQueue<BaseEvent> ea = connect(a);
		a.send(new LoginRequest("an", "pw", "BaiF69Zone", null));
		ISFSObject data = (ISFSObject) next(ea, SFSEvent.LOGIN).getArguments().get("data");
		assertEquals("an", data.getUtfString("$FS_NEW_LOGIN_NAME"));
		a.send(new JoinRoomRequest("The Lobby", "", null, false));
		Room lobby = (Room) next(ea, SFSEvent.ROOM_JOIN).getArguments().get("room");
		assertEquals("The Lobby", lobby.getName());

		ISFSObject info = new SFSObject();
		info.putUtfString("avatar", "a.png");
		a.send(new ExtensionRequest("lobby.user_info", info, null));
		BaseEvent reply = next(ea, SFSEvent.EXTENSION_RESPONSE);
		assertEquals("user_info", reply.getArguments().get("cmd"));
		ISFSObject params = (ISFSObject) reply.getArguments().get("params");
		assertEquals("an", params.getUtfString("nick_name"));
		assertEquals("a.png", params.getUtfString("avatar"));
		assertEquals(server.startMoney, (long) params.getLong("money"));
		reply = next(ea, SFSEvent.EXTENSION_RESPONSE);
		assertEquals("game_view", reply.getArguments().get("cmd"));
		assertEquals(server.games, ((ISFSObject) reply.getArguments().get("params")).getIntArray("game"));

		// A chat line reaches the others in the room, not its sender.
		SmartFox b = new SmartFox(false);
		BlockingQueue<BaseEvent> eb = connect(b);
		b.send(new LoginRequest("binh", "pw2", "BaiF69Zone", null));
		next(eb, SFSEvent.LOGIN);
		b.send(new JoinRoomRequest("The Lobby", "", null, false));
		next(eb, SFSEvent.ROOM_JOIN);
		ISFSObject from = new SFSObject();
		from.putUtfString("send_name", "an");
		a.send(new PublicMessageRequest("xin chao", from, lobby));
		BaseEvent chat = next(eb, SFSEvent.PUBLIC_MESSAGE);
		assertEquals("xin chao", chat.getArguments().get("message"));
		assertEquals("an", ((ISFSObject) chat.getArguments().get("data")).getUtfString("send_name"));
		assertNull(ea.poll(200, TimeUnit.MILLISECONDS));
		a.disconnect();
		b.disconnect();
	}

	@Test
	public void wrongPasswordsAreRefused() throws Exception {
		SmartFox a = new SmartFox(false);
		BlockingQueue<BaseEvent> ea = connect(a);
		a.send(new LoginRequest("an", "pw", "BaiF69Zone", null));
		next(ea, SFSEvent.LOGIN);
		server.createRoom("Ban 1", "123");
		a.send(new JoinRoomRequest("Ban 1", "12", null, false));
		next(ea, SFSEvent.ROOM_JOIN_ERROR);
		a.send(new JoinRoomRequest("Ban 1", "123", null, false));
		next(ea, SFSEvent.ROOM_JOIN);

		SmartFox b = new SmartFox(false);
		BlockingQueue<BaseEvent> eb = connect(b);
		b.send(new LoginRequest("an", "other", "BaiF69Zone", null));
		assertTrue(next(eb, SFSEvent.LOGIN_ERROR).getArguments().get("errorMessage") instanceof String);
		a.disconnect();
		b.disconnect();
	}
}
