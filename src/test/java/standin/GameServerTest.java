package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/** The client's lobby and room-list jobs, sent as the scenes send them. */
public class GameServerTest extends ClientCase {

	@Test
	public void lobbyRepliesAndChat() throws Exception {
		Person a = person("an", "The Lobby"), b = person("binh", "The Lobby");
		ISFSObject info = a.ask("lobby.user_info", "user_info", "avatar", "a.png");
		assertEquals("an", info.getUtfString("nick_name"));
		assertEquals("a.png", info.getUtfString("avatar"));
		assertEquals(server.startMoney, (long) info.getLong("money"));
		ISFSObject view = a.next();
		assertEquals("game_view", view.getUtfString("cmd"));
		assertEquals(server.games, view.getIntArray("game"));
		a.next("first_enter");

		// A chat line reaches everyone in the room, its sender too.
		a.client.sendChatMessage("xin chao", "an");
		assertEquals("an: xin chao", b.chat());
		assertEquals("an: xin chao", a.chat());
	}

	@Test
	public void lobbyAccountBoards() throws Exception {
		Person a = person("an", "The Lobby"), b = person("binh", "The Lobby");
		// A new account is asked for a display name.
		a.ask("lobby.user_info", "first_enter");
		assertEquals("An", a.ask("lobby.change_nick", "change_nick", "new_nick", "An ").getUtfString("new_nick"));
		assertFalse(b.ask("lobby.change_nick", "change_nick", "new_nick", "an").getBool("is_success"));
		assertFalse(a.ask("lobby.change_pass", "change_pass", "old_password", "x", "new_password", "n").getBool("is_success"));
		assertTrue(a.ask("lobby.change_pass", "change_pass", "old_password", "pw", "new_password", "n").getBool("is_success"));

		// Transfers within the limits and the money only; the receiver gets a mail.
		setMoney("an", 1000000);
		for (long money : new long[] { 2000000, 100000, 300000 })
			a.send("lobby.transfer_coin", "is_use_id", false, "user_receive", "binh", "money_transfer", money, "message", "qua");
		assertFalse(a.next("transfer_coin").getBool("is_success"));
		assertFalse(a.next("transfer_coin").getBool("is_success"));
		ISFSObject r = a.next("transfer_coin");
		assertTrue(r.getBool("is_success"));
		assertEquals(700000, (long) r.getLong("new_money"));
		assertEquals(1, (int) b.next("new_message").getInt("number_not_read"));
		ISFSObject mail = b.ask("lobby.get_user_message", "get_user_message", "user_name", "binh").getSFSArray("user_message").getSFSObject(0);
		assertTrue(mail.getUtfString("content").contains("qua"));
		assertEquals(0, (int) b.ask("lobby.read_personal_message", "new_message", "id", mail.getInt("id")).getInt("number_not_read"));
		assertEquals(1, b.ask("lobby.get_admin_message", "get_admin_message").getSFSArray("admin_message").size());

		// Statistic, top rich; a broke account is refilled once and counted in top reset.
		assertEquals(400000, (long) a.ask("lobby.get_user_statistic", "get_user_statistic", "user_name", "binh").getLong("money"));
		assertEquals("An", b.ask("lobby.top_rich", "top_rich").getSFSArray("top").getSFSObject(0).getUtfString("fb_name"));
		setMoney("binh", 0);
		assertEquals(server.startMoney, (long) b.ask("lobby.ask_reset", "pop_up").getLong("new_money"));
		assertEquals(1, (int) a.ask("lobby.top_reset", "top_reset").getSFSArray("top").getSFSObject(0).getInt("reset"));

		// Gifts: one too dear is refused, one paid for is logged.
		assertEquals(3, a.ask("lobby.get_gift_info", "get_gift_info").getSFSArray("info").size());
		assertFalse(a.ask("lobby.exchange_gift", "exchange_gift", "id", 2).getBool("is_success"));
		assertEquals(100000, (long) a.ask("lobby.exchange_gift", "exchange_gift", "id", 1).getLong("new_money"));
		assertEquals(1, a.ask("lobby.get_transaction_log", "get_transaction_log").getSFSArray("gift_exchange").size());
	}

	@Test
	public void friendsAndMessages() throws Exception {
		Person a = person("an", "The Lobby"), b = person("binh", "The Lobby");
		assertFalse(a.ask("lobby.send_message", "send_message", "recipient", "binh", "content", "hi").getUtfString("reason").startsWith("Đã"));
		a.send("game.make_friend", "friend", "binh");
		assertTrue(a.next("make_friend").getBool("is_success"));
		a.send("game.make_friend", "friend", "binh");
		assertFalse(a.next("make_friend").getBool("is_success"));
		ISFSObject f = b.ask("lobby.get_list_friend", "get_list_friend").getSFSArray("friend").getSFSObject(0);
		assertEquals("an", f.getUtfString("user_id"));
		assertEquals(1, (int) f.getInt("is_online"));
		a.ask("lobby.send_message", "send_message", "recipient", "binh", "content", "hi");
		ISFSObject m = b.ask("lobby.get_friend_message", "get_friend_message").getSFSArray("friend_message").getSFSObject(0);
		assertEquals("hi", m.getUtfString("content"));
		assertEquals(0, b.ask("lobby.delete_friend_message", "get_friend_message", "id", m.getInt("id")).getSFSArray("friend_message").size());
		assertEquals(0, b.ask("lobby.delete_friend", "get_list_friend", "friend", "an").getSFSArray("friend").size());
		assertEquals(0, a.ask("lobby.get_list_friend", "get_list_friend").getSFSArray("friend").size());
	}

	@Test
	public void paymentsAreRefused() throws Exception {
		Person a = person("an", "The Lobby");
		assertFalse(a.ask("lobby.recharge_card", "recharge_card", "card_code", "1234", "card_serial", "5678", "ref_code", "0", "card_type", 1)
				.getBool("is_success"));
		assertFalse(a.ask("lobby.recharge_code", "recharge_code", "code", "GIFT").getBool("is_success"));
		assertFalse(a.ask("lobby.verify_purchase", "verify_purchase", "orderId", "1").getBool("is_success"));
		assertEquals(server.startMoney, (long) a.ask("lobby.get_user_statistic", "get_user_statistic", "user_name", "an").getLong("money"));
	}

	@Test
	public void roomListInviteAndLockedTables() throws Exception {
		Person a = person("an", "The Lobby"), b = person("binh", "The Lobby");
		ISFSObject list = a.ask("lobby.get_full_list_table", "get_full_list_table", "game_id", 2);
		assertEquals(LobbyHandlers.FEES, list.getIntArray("list_table_fee"));
		String name = list.getSFSArray("list_rooms").getSFSObject(0).getUtfString("room_name");
		assertTrue(a.join(name, ""));
		a.send("game.set_room_pass", "pass", "abc");
		assertTrue(a.next("set_room_pass").getBool("is_lock"));
		a.sendUDP("game.player_seat", "seat", 0);
		a.next("player_seat");

		// The invite reaches the lobby; the list shows the table locked with its two seated players
		// (the one who sat and a stand-in beside them), quick play passes it over.
		a.send("game.get_list_invite");
		assertEquals("binh", a.next("get_list_invite").getSFSArray("invite").getSFSObject(0).getUtfString("user_id"));
		ISFSObject invite = b.next("game_invite");
		assertEquals(name, invite.getUtfString("room_name"));
		assertTrue(invite.getBool("is_lock"));
		ISFSObject room = b.ask("lobby.get_full_list_table", "get_full_list_table", "game_id", 2).getSFSArray("list_rooms").getSFSObject(0);
		assertTrue(room.getBool("is_lock"));
		assertEquals(2, (int) room.getInt("number_players"));
		assertFalse(b.join(name, "abd"));
		ISFSObject quick = b.ask("lobby.quick_play", "quick_play", "game_id", 2);
		assertTrue(quick.getBool("is_found"));
		assertFalse(name.equals(quick.getUtfString("room_name")));
		assertTrue(b.join(name, "abc"));
		b.sendUDP("game.get_table_info");
		b.next("table_info");

		// Too little money for any table; the minigame room still opens.
		setMoney("binh", 500);
		assertFalse(b.join(quick.getUtfString("room_name"), ""));
		assertFalse(b.ask("lobby.quick_play", "quick_play", "game_id", 2).getBool("is_found"));
		assertTrue(b.join(LobbyHandlers.TAI_XIU_ROOM, ""));
	}
}
