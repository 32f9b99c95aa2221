package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

	/** A logged-in client in the lobby room. */
	private BlockingQueue<BaseEvent> enter(SmartFox sfs, String name) throws Exception {
		BlockingQueue<BaseEvent> events = connect(sfs);
		sfs.send(new LoginRequest(name, "pw", "BaiF69Zone", null));
		next(events, SFSEvent.LOGIN);
		sfs.send(new JoinRoomRequest("The Lobby", "", null, false));
		next(events, SFSEvent.ROOM_JOIN);
		return events;
	}

	/** The params of the next extension reply named cmd; other events are passed over. */
	private static ISFSObject reply(BlockingQueue<BaseEvent> events, String cmd) throws InterruptedException {
		while (true) {
			BaseEvent e = events.poll(5, TimeUnit.SECONDS);
			assertNotNull(cmd, e);
			if (cmd.equals(e.getArguments().get("cmd")))
				return (ISFSObject) e.getArguments().get("params");
		}
	}

	/** Sends a zone command and waits for its reply. */
	private static ISFSObject ask(SmartFox sfs, BlockingQueue<BaseEvent> events, String cmd, ISFSObject params,
			String replyCmd) throws InterruptedException {
		sfs.send(new ExtensionRequest(cmd, params, null));
		return reply(events, replyCmd);
	}

	/** Params from key, value pairs. */
	private static ISFSObject obj(Object... kv) {
		ISFSObject o = new SFSObject();
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			if (kv[i + 1] instanceof String)
				o.putUtfString(k, (String) kv[i + 1]);
			else if (kv[i + 1] instanceof Integer)
				o.putInt(k, (Integer) kv[i + 1]);
			else if (kv[i + 1] instanceof Long)
				o.putLong(k, (Long) kv[i + 1]);
			else
				o.putBool(k, (Boolean) kv[i + 1]);
		}
		return o;
	}

	private void setMoney(String name, long money) {
		synchronized (server) {
			server.accounts.get(name).money = money;
		}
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
		reply(ea, "first_enter");

		// A chat line reaches everyone in the room, its sender too.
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
		assertEquals("xin chao", next(ea, SFSEvent.PUBLIC_MESSAGE).getArguments().get("message"));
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

	@Test
	public void lobbyAccountBoards() throws Exception {
		SmartFox a = new SmartFox(false), b = new SmartFox(false);
		BlockingQueue<BaseEvent> ea = enter(a, "an"), eb = enter(b, "binh");
		// A new account is asked for a display name.
		ask(a, ea, "lobby.user_info", obj(), "first_enter");
		assertEquals("An", ask(a, ea, "lobby.change_nick", obj("new_nick", "An "), "change_nick").getUtfString("new_nick"));
		assertFalse(ask(b, eb, "lobby.change_nick", obj("new_nick", "an"), "change_nick").getBool("is_success"));
		assertFalse(ask(a, ea, "lobby.change_pass", obj("old_password", "x", "new_password", "n"), "change_pass").getBool("is_success"));
		assertTrue(ask(a, ea, "lobby.change_pass", obj("old_password", "pw", "new_password", "n"), "change_pass").getBool("is_success"));

		// Transfers within the limits and the money only; the receiver gets a mail.
		setMoney("an", 1000000);
		String transfer = "lobby.transfer_coin";
		ISFSObject r = ask(a, ea, transfer, obj("is_use_id", false, "user_receive", "binh", "money_transfer", 2000000L, "message", "qua"), "transfer_coin");
		assertFalse(r.getBool("is_success"));
		assertFalse(ask(a, ea, transfer, obj("is_use_id", false, "user_receive", "binh", "money_transfer", 100000L, "message", "qua"), "transfer_coin").getBool("is_success"));
		r = ask(a, ea, transfer, obj("is_use_id", false, "user_receive", "binh", "money_transfer", 300000L, "message", "qua"), "transfer_coin");
		assertTrue(r.getBool("is_success"));
		assertEquals(700000, (long) r.getLong("new_money"));
		assertEquals(1, (int) reply(eb, "new_message").getInt("number_not_read"));
		ISFSObject mail = ask(b, eb, "lobby.get_user_message", obj("user_name", "binh"), "get_user_message").getSFSArray("user_message").getSFSObject(0);
		assertTrue(mail.getUtfString("content").contains("qua"));
		assertEquals(0, (int) ask(b, eb, "lobby.read_personal_message", obj("id", mail.getInt("id")), "new_message").getInt("number_not_read"));
		assertEquals(1, ask(b, eb, "lobby.get_admin_message", obj(), "get_admin_message").getSFSArray("admin_message").size());

		// Statistic, top rich; a broke account is refilled once and counted in top reset.
		assertEquals(400000, (long) ask(a, ea, "lobby.get_user_statistic", obj("user_name", "binh"), "get_user_statistic").getLong("money"));
		assertEquals("An", ask(b, eb, "lobby.top_rich", obj(), "top_rich").getSFSArray("top").getSFSObject(0).getUtfString("fb_name"));
		setMoney("binh", 0);
		assertEquals(server.startMoney, (long) ask(b, eb, "lobby.ask_reset", obj(), "pop_up").getLong("new_money"));
		assertEquals(1, (int) ask(a, ea, "lobby.top_reset", obj(), "top_reset").getSFSArray("top").getSFSObject(0).getInt("reset"));

		// Gifts: one too dear is refused, one paid for is logged.
		assertEquals(3, ask(a, ea, "lobby.get_gift_info", obj(), "get_gift_info").getSFSArray("info").size());
		assertFalse(ask(a, ea, "lobby.exchange_gift", obj("id", 2), "exchange_gift").getBool("is_success"));
		assertEquals(100000, (long) ask(a, ea, "lobby.exchange_gift", obj("id", 1), "exchange_gift").getLong("new_money"));
		assertEquals(1, ask(a, ea, "lobby.get_transaction_log", obj(), "get_transaction_log").getSFSArray("gift_exchange").size());
		a.disconnect();
		b.disconnect();
	}

	@Test
	public void friendsAndMessages() throws Exception {
		SmartFox a = new SmartFox(false), b = new SmartFox(false);
		BlockingQueue<BaseEvent> ea = enter(a, "an"), eb = enter(b, "binh");
		assertFalse(ask(a, ea, "lobby.send_message", obj("recipient", "binh", "content", "hi"), "send_message").getUtfString("reason").startsWith("Đã"));
		assertTrue(ask(a, ea, "game.make_friend", obj("friend", "binh"), "make_friend").getBool("is_success"));
		assertFalse(ask(a, ea, "game.make_friend", obj("friend", "binh"), "make_friend").getBool("is_success"));
		ISFSObject f = ask(b, eb, "lobby.get_list_friend", obj(), "get_list_friend").getSFSArray("friend").getSFSObject(0);
		assertEquals("an", f.getUtfString("user_id"));
		assertEquals(1, (int) f.getInt("is_online"));
		ask(a, ea, "lobby.send_message", obj("recipient", "binh", "content", "hi"), "send_message");
		ISFSObject m = ask(b, eb, "lobby.get_friend_message", obj(), "get_friend_message").getSFSArray("friend_message").getSFSObject(0);
		assertEquals("hi", m.getUtfString("content"));
		assertEquals(0, ask(b, eb, "lobby.delete_friend_message", obj("id", m.getInt("id")), "get_friend_message").getSFSArray("friend_message").size());
		assertEquals(0, ask(b, eb, "lobby.delete_friend", obj("friend", "an"), "get_list_friend").getSFSArray("friend").size());
		assertEquals(0, ask(a, ea, "lobby.get_list_friend", obj(), "get_list_friend").getSFSArray("friend").size());
		a.disconnect();
		b.disconnect();
	}

	@Test
	public void paymentsAreRefused() throws Exception {
		SmartFox a = new SmartFox(false);
		BlockingQueue<BaseEvent> ea = enter(a, "an");
		ISFSObject card = obj("card_code", "1234", "card_serial", "5678", "ref_code", "0", "card_type", 1);
		assertFalse(ask(a, ea, "lobby.recharge_card", card, "recharge_card").getBool("is_success"));
		assertFalse(ask(a, ea, "lobby.recharge_code", obj("code", "GIFT"), "recharge_code").getBool("is_success"));
		assertFalse(ask(a, ea, "lobby.verify_purchase", obj("orderId", "1"), "verify_purchase").getBool("is_success"));
		assertEquals(server.startMoney, (long) ask(a, ea, "lobby.get_user_statistic", obj("user_name", "an"), "get_user_statistic").getLong("money"));
		a.disconnect();
	}

	@Test
	public void roomListInviteAndLockedTables() throws Exception {
		SmartFox a = new SmartFox(false), b = new SmartFox(false);
		BlockingQueue<BaseEvent> ea = enter(a, "an"), eb = enter(b, "binh");
		ISFSObject list = ask(a, ea, "lobby.get_full_list_table", obj("game_id", 2), "get_full_list_table");
		assertEquals(LobbyHandlers.FEES, list.getIntArray("list_table_fee"));
		String name = list.getSFSArray("list_rooms").getSFSObject(0).getUtfString("room_name");
		a.send(new JoinRoomRequest(name, "", null, false));
		Room table = (Room) next(ea, SFSEvent.ROOM_JOIN).getArguments().get("room");
		a.send(new ExtensionRequest("game.set_room_pass", obj("pass", "abc"), table));
		assertTrue(reply(ea, "set_room_pass").getBool("is_lock"));
		a.send(new ExtensionRequest("game.player_seat", obj("seat", 0), table));
		reply(ea, "player_seat");

		// The invite reaches the lobby; the list shows the table locked with its two seated players
		// (the one who sat and a stand-in beside them), quick play passes it over.
		a.send(new ExtensionRequest("game.get_list_invite", obj(), table));
		assertEquals("binh", reply(ea, "get_list_invite").getSFSArray("invite").getSFSObject(0).getUtfString("user_id"));
		ISFSObject invite = reply(eb, "game_invite");
		assertEquals(name, invite.getUtfString("room_name"));
		assertTrue(invite.getBool("is_lock"));
		ISFSObject room = ask(b, eb, "lobby.get_full_list_table", obj("game_id", 2), "get_full_list_table").getSFSArray("list_rooms").getSFSObject(0);
		assertTrue(room.getBool("is_lock"));
		assertEquals(2, (int) room.getInt("number_players"));
		ISFSObject quick = ask(b, eb, "lobby.quick_play", obj("game_id", 2), "quick_play");
		assertTrue(quick.getBool("is_found"));
		assertFalse(name.equals(quick.getUtfString("room_name")));
		b.send(new JoinRoomRequest(name, "abd", null, false));
		next(eb, SFSEvent.ROOM_JOIN_ERROR);
		b.send(new JoinRoomRequest(name, "abc", null, false));
		next(eb, SFSEvent.ROOM_JOIN);

		// Too little money for any table; the minigame room still opens.
		setMoney("binh", 500);
		b.send(new JoinRoomRequest(quick.getUtfString("room_name"), "", null, false));
		next(eb, SFSEvent.ROOM_JOIN_ERROR);
		assertFalse(ask(b, eb, "lobby.quick_play", obj("game_id", 2), "quick_play").getBool("is_found"));
		b.send(new JoinRoomRequest(LobbyHandlers.TAI_XIU_ROOM, "", null, false));
		next(eb, SFSEvent.ROOM_JOIN);
		a.disconnect();
		b.disconnect();
	}
}
