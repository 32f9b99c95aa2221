// STAND-IN game server, not the real one: the requests of the lobby, the room list and the boards
// every game scene shares, answered from the stand-in's own state (see GameServer). Payments are
// refused: there is no billing behind the stand-in, so nothing is ever paid.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import standin.GameServer.Client;
import standin.GameServer.Handler;
import standin.GameServer.Room;

/**
 * Creates the rooms the client joins by name (the tables of each game in the room list, the Tài
 * xỉu minigame room) and registers the zone handlers of the lobby commands. Replies carry the
 * keys the client reads (shared/protocol.md §2-4, §12).
 */
public class LobbyHandlers {

	public static final String TAI_XIU_ROOM = "Room Minigame Tai Xiu";
	public static final int TAI_XIU = 12;
	/** Table fees of the room list; a table asks for ten times its fee to sit down. */
	public static final List<Integer> FEES = Arrays.asList(100, 1000, 5000);
	public static final int TABLES_PER_FEE = 2;
	/** The client's limits of a coin transfer (Data.minTransferCoin, maxTransferCoin). */
	public static final long MIN_TRANSFER = 200000, MAX_TRANSFER = 50000000;
	/** Free coins for rating (type 1) or downloading (type 2), once each. */
	public static final int BONUS = 10000;
	/** Gifts to exchange money for: id, type (0 scratch card, 1 item), fee, description. */
	static final Object[][] GIFTS = { { 1, 0, 600000L, "Thẻ cào 50.000đ" }, { 2, 0, 1200000L, "Thẻ cào 100.000đ" },
			{ 3, 1, 5000000L, "Tai nghe" } };

	private final GameServer server;
	public final List<Account.Mail> adminMails = new ArrayList<Account.Mail>();
	public final List<String> feedback = new ArrayList<String>();
	/** The newest client version (dd/MM/yyyy), sent as version_info. */
	public String version = "12/10/2016";
	private final Set<Account> asked = new HashSet<Account>();
	private int nextAdminMail = 1;

	LobbyHandlers(GameServer server) {
		this.server = server;
		for (int game : server.games)
			if (game != TAI_XIU)
				createTables(game);
		server.createRoom(TAI_XIU_ROOM, "").gameId = TAI_XIU;
		adminMail("Chào mừng", "Chào mừng bạn đến với máy chủ thử của trò chơi.");

		put("lobby.user_info", this::userInfo);
		put("lobby.get_user_statistic", this::userStatistic);
		put("lobby.get_admin_message", this::adminMessages);
		put("lobby.get_user_message", this::userMessages);
		put("lobby.read_personal_message", this::readMessage);
		put("lobby.top_rich", this::topRich);
		put("lobby.top_reset", this::topReset);
		put("lobby.get_transaction_log", this::transactionLog);
		put("lobby.get_list_friend", this::friends);
		put("lobby.get_friend_message", this::friendMessages);
		put("lobby.delete_friend", this::deleteFriend);
		put("lobby.delete_friend_message", this::deleteFriendMessage);
		put("lobby.send_message", this::sendMessage);
		put("lobby.get_gift_info", this::giftInfo);
		put("lobby.exchange_gift", this::exchangeGift);
		put("lobby.change_pass", this::changePass);
		put("lobby.change_nick", this::changeNick);
		put("lobby.register_phone", this::registerPhone);
		put("lobby.change_avatar", this::changeAvatar);
		put("lobby.get_bonus", this::bonus);
		put("lobby.ask_reset", this::reset);
		put("lobby.transfer_coin", this::transferCoin);
		put("feed_back", this::feedBack);
		put("report_error", this::reportError);
		put("lobby.recharge_card", this::rechargeCard);
		put("lobby.recharge_code", this::rechargeCode);
		put("lobby.verify_purchase", this::verifyPurchase);
		put("lobby.get_full_list_table", this::fullListTable);
		// The client filters its list by money itself and reads no reply.
		put("lobby.get_list_table_by_money", (c, r, p) -> {
		});
		put("lobby.quick_play", this::quickPlay);
		put("game.set_room_pass", this::setRoomPass);
		put("game.get_list_invite", this::invite);
		put("game.make_friend", this::makeFriend);
	}

	private void put(String cmd, Handler h) {
		server.zoneHandlers.put(cmd, h);
	}

	/** Seats per table, as the game scenes lay them out (xóc đĩa has no scene; 8 taken). */
	static int seats(int game) {
		switch (game) {
		case 3:
			return 6;
		case 4:
		case 6:
			return 9;
		case 5:
			return 5;
		case 11:
			return 8;
		default:
			return 4;
		}
	}

	private void createTables(int game) {
		int title = 1;
		for (int fee : FEES)
			for (int i = 0; i < TABLES_PER_FEE; i++, title++) {
				Room r = server.createRoom("Ban " + game + "-" + title, "");
				r.gameId = game;
				r.title = title;
				r.fee = fee;
				r.minJoin = fee * 10;
				r.maxPlayer = seats(game);
			}
	}

	public Account.Mail adminMail(String title, String content) {
		Account.Mail m = new Account.Mail(nextAdminMail++, title, content);
		adminMails.add(m);
		return m;
	}

	/** An account by its name, or by its id as text. */
	public Account find(String key) {
		Account a = server.accounts.get(key);
		if (a == null)
			for (Account b : server.accounts.values())
				if (String.valueOf(b.id).equals(key))
					return b;
		return a;
	}

	private boolean online(Account a) {
		for (Client c : server.clients)
			if (c.account == a)
				return true;
		return false;
	}

	/** Sends a reply to every connection of an account. */
	public void push(Account a, String cmd, ISFSObject params) {
		for (Client c : server.clients)
			if (c.account == a)
				server.send(c, cmd, params);
	}

	private void newMessage(Account a) {
		ISFSObject o = new SFSObject();
		o.putInt("number_not_read", a.unreadMails());
		push(a, "new_message", o);
	}

	// ---- lobby

	private void userInfo(Client c, Room room, ISFSObject params) {
		Account a = c.account;
		if (a.avatar.isEmpty() && params.containsKey("avatar"))
			a.avatar = params.getUtfString("avatar");
		ISFSObject info = new SFSObject();
		info.putUtfString("nick_name", a.nick);
		info.putUtfString("avatar", a.avatar);
		info.putLong("money", a.money);
		info.putInt("is_vip", a.vip);
		info.putUtfString("phone", a.phone);
		info.putInt("open_money", server.openMoney);
		info.putBool("is_refcode", false);
		info.putUtfString("card_types", server.cardTypes);
		info.putUtfString("card_value", server.cardValues);
		server.send(c, "user_info", info);
		ISFSObject view = new SFSObject();
		view.putIntArray("game", server.games);
		server.send(c, "game_view", view);

		ISFSObject title = new SFSObject();
		title.putUtfString("admin_mesage", adminMails.get(adminMails.size() - 1).title);
		title.putUtfString("link_ad", "");
		title.putLong("number_message_not_read", a.unreadMails());
		server.send(c, "message_title", title);
		ISFSObject v = new SFSObject();
		v.putInt("must_update", 0);
		v.putUtfString("current_version", version);
		v.putUtfString("link_update", "");
		server.send(c, "version_info", v);
		// The name and phone boards open only on the server's word, once per account and run.
		if (asked.add(a)) {
			if (!a.named)
				server.send(c, "first_enter", new SFSObject());
			else if (a.phone.isEmpty())
				server.send(c, "register_phone", new SFSObject());
		}
		if (a.money < FEES.get(0) * 10)
			server.send(c, "ask_reset", new SFSObject());
	}

	private void userStatistic(Client c, Room room, ISFSObject params) {
		String name = params.getUtfString("user_name");
		Account a = find(name);
		// A stand-in player has no account: its money from its table, no record.
		Long standin = a != null || c.room == null ? null : c.room.standinMoney.apply(name);
		if (a == null && standin == null)
			return;
		ISFSArray stats = new SFSArray();
		for (int game : server.games) {
			if (game == TAI_XIU)
				continue;
			Account.Statistic s = a == null ? new Account.Statistic() : a.statistic(game);
			ISFSObject o = new SFSObject();
			o.putInt("game_id", game);
			o.putInt("number_matchs", s.matches);
			o.putInt("win", s.win);
			o.putInt("lose", s.lose);
			o.putInt("draw", s.draw);
			// A level for every ten wins.
			o.putInt("level", s.win / 10 + 1);
			o.putInt("level_percent", s.win % 10 * 10);
			o.putInt("best_hand", s.bestHand);
			o.putLong("money_change", s.moneyChange);
			stats.addSFSObject(o);
		}
		ISFSObject o = new SFSObject();
		o.putLong("money", a == null ? standin : a.money);
		o.putInt("user_id", a == null ? 0 : a.id);
		o.putInt("reset", a == null ? 0 : a.resets);
		o.putSFSArray("statistic", stats);
		server.send(c, "get_user_statistic", o);
	}

	private static ISFSArray mails(List<Account.Mail> list, boolean withTitle) {
		ISFSArray arr = new SFSArray();
		for (Account.Mail m : list) {
			ISFSObject o = new SFSObject();
			o.putInt("id", m.id);
			o.putUtfString(withTitle ? "title" : "sender", m.title);
			o.putUtfString("content", m.content);
			o.putLong("gen_date", m.date);
			if (withTitle)
				o.putInt("is_read", m.read ? 1 : 0);
			arr.addSFSObject(o);
		}
		return arr;
	}

	private void adminMessages(Client c, Room room, ISFSObject params) {
		ISFSObject o = new SFSObject();
		o.putSFSArray("admin_message", mails(adminMails, true));
		server.send(c, "get_admin_message", o);
	}

	private void userMessages(Client c, Room room, ISFSObject params) {
		ISFSObject o = new SFSObject();
		o.putSFSArray("user_message", mails(c.account.mails, true));
		server.send(c, "get_user_message", o);
	}

	private void readMessage(Client c, Room room, ISFSObject params) {
		for (Account.Mail m : c.account.mails)
			if (m.id == params.getInt("id"))
				m.read = true;
		newMessage(c.account);
	}

	private List<Account> top(Comparator<Account> order) {
		List<Account> list = new ArrayList<Account>(server.accounts.values());
		Collections.sort(list, order);
		return list.subList(0, Math.min(10, list.size()));
	}

	private void topRich(Client c, Room room, ISFSObject params) {
		ISFSArray arr = new SFSArray();
		for (Account a : top((x, y) -> Long.compare(y.money, x.money))) {
			ISFSObject o = new SFSObject();
			o.putUtfString("fb_name", a.nick);
			o.putLong("money", a.money);
			o.putUtfString("avatar", a.avatar);
			arr.addSFSObject(o);
		}
		ISFSObject o = new SFSObject();
		o.putSFSArray("top", arr);
		server.send(c, "top_rich", o);
	}

	private void topReset(Client c, Room room, ISFSObject params) {
		ISFSArray arr = new SFSArray();
		for (Account a : top((x, y) -> y.resets - x.resets)) {
			if (a.resets == 0)
				break;
			ISFSObject o = new SFSObject();
			o.putUtfString("fb_name", a.nick);
			o.putInt("reset", a.resets);
			o.putUtfString("avatar", a.avatar);
			arr.addSFSObject(o);
		}
		ISFSObject o = new SFSObject();
		o.putSFSArray("top", arr);
		server.send(c, "top_reset", o);
	}

	private void transactionLog(Client c, Room room, ISFSObject params) {
		ISFSArray gifts = new SFSArray();
		for (Account.Entry e : c.account.gifts) {
			ISFSObject o = new SFSObject();
			o.putInt("type", e.type);
			o.putUtfString("des", e.des);
			o.putLong("gen_date", e.date);
			gifts.addSFSObject(o);
		}
		ISFSObject o = new SFSObject();
		// Nothing is ever paid here, so no recharge is logged.
		o.putSFSArray("recharge_money", new SFSArray());
		o.putSFSArray("gift_exchange", gifts);
		server.send(c, "get_transaction_log", o);
	}

	// ---- friends

	private void friends(Client c, Room room, ISFSObject params) {
		ISFSArray arr = new SFSArray();
		for (String name : c.account.friends) {
			Account f = server.accounts.get(name);
			ISFSObject o = new SFSObject();
			o.putUtfString("user_id", f.name);
			o.putUtfString("nick_name", f.nick);
			o.putUtfString("avatar", f.avatar);
			o.putInt("is_online", online(f) ? 1 : 0);
			arr.addSFSObject(o);
		}
		ISFSObject o = new SFSObject();
		o.putSFSArray("friend", arr);
		server.send(c, "get_list_friend", o);
	}

	private void friendMessages(Client c, Room room, ISFSObject params) {
		ISFSObject o = new SFSObject();
		o.putSFSArray("friend_message", mails(c.account.friendMails, false));
		server.send(c, "get_friend_message", o);
	}

	/** Both stop being friends; the new list is the reply. */
	private void deleteFriend(Client c, Room room, ISFSObject params) {
		Account f = server.accounts.get(params.getUtfString("friend"));
		if (f != null) {
			c.account.friends.remove(f.name);
			f.friends.remove(c.account.name);
		}
		friends(c, room, params);
	}

	private void deleteFriendMessage(Client c, Room room, ISFSObject params) {
		for (Iterator<Account.Mail> it = c.account.friendMails.iterator(); it.hasNext();)
			if (it.next().id == params.getInt("id"))
				it.remove();
		friendMessages(c, room, params);
	}

	private void sendMessage(Client c, Room room, ISFSObject params) {
		Account f = server.accounts.get(params.getUtfString("recipient"));
		String content = params.getUtfString("content");
		String reason;
		if (f == null || !c.account.friends.contains(f.name))
			reason = "Người nhận không có trong danh sách bạn bè!";
		else if (content.isEmpty() || content.length() > 200)
			reason = "Nội dung phải có từ 1 đến 200 ký tự!";
		else {
			f.message(c.account.nick, content);
			reason = "Đã gửi tin nhắn cho " + f.nick + ".";
		}
		ISFSObject o = new SFSObject();
		o.putUtfString("reason", reason);
		server.send(c, "send_message", o);
	}

	/** Table player board: both become friends at once. Reply: is_success, message. */
	private void makeFriend(Client c, Room room, ISFSObject params) {
		Account a = c.account, f = find(params.getUtfString("friend"));
		ISFSObject o = new SFSObject();
		o.putBool("is_success", false);
		if (f == null || f == a)
			o.putUtfString("message", "Không tìm thấy người chơi!");
		else if (a.friends.contains(f.name))
			o.putUtfString("message", f.nick + " đã là bạn của bạn.");
		else {
			a.friends.add(f.name);
			f.friends.add(a.name);
			o.putBool("is_success", true);
			o.putUtfString("message", "Bạn và " + f.nick + " đã là bạn bè.");
		}
		server.send(c, "make_friend", o);
	}

	// ---- gifts, account

	private void giftInfo(Client c, Room room, ISFSObject params) {
		ISFSArray arr = new SFSArray();
		for (Object[] g : GIFTS) {
			ISFSObject o = new SFSObject();
			o.putInt("id", (Integer) g[0]);
			o.putInt("type", (Integer) g[1]);
			o.putLong("fee", (Long) g[2]);
			o.putUtfString("img", "");
			o.putUtfString("des", (String) g[3]);
			arr.addSFSObject(o);
		}
		ISFSObject o = new SFSObject();
		o.putSFSArray("info", arr);
		server.send(c, "get_gift_info", o);
	}

	/** The gift is paid at once and the request logged; handing it out is the operator's job. */
	private void exchangeGift(Client c, Room room, ISFSObject params) {
		Account a = c.account;
		for (Object[] g : GIFTS) {
			if ((Integer) g[0] != params.getInt("id").intValue())
				continue;
			long fee = (Long) g[2];
			ISFSObject o = new SFSObject();
			o.putBool("is_success", a.money >= fee);
			o.putLong("money_need", fee);
			if (a.money >= fee) {
				a.money -= fee;
				a.gifts.add(new Account.Entry((Integer) g[1], (String) g[3]));
				o.putLong("new_money", a.money);
			}
			server.send(c, "exchange_gift", o);
		}
	}

	private void changePass(Client c, Room room, ISFSObject params) {
		String old = params.getUtfString("old_password"), pass = params.getUtfString("new_password");
		ISFSObject o = new SFSObject();
		o.putBool("is_success", false);
		if (!c.account.password.equals(old))
			o.putUtfString("reason", "Mật khẩu cũ không chính xác!");
		else if (pass.isEmpty())
			o.putUtfString("reason", "Chưa nhập mật khẩu mới!");
		else {
			c.account.password = pass;
			o.putBool("is_success", true);
		}
		server.send(c, "change_pass", o);
	}

	private void changeNick(Client c, Room room, ISFSObject params) {
		String nick = params.getUtfString("new_nick").trim();
		String taken = null;
		for (Account a : server.accounts.values())
			if (a != c.account && a.nick.equalsIgnoreCase(nick))
				taken = "Tên hiển thị đã có người dùng!";
		ISFSObject o = new SFSObject();
		if (nick.isEmpty() || nick.length() > 20)
			taken = "Tên hiển thị phải có từ 1 đến 20 ký tự!";
		o.putBool("is_success", taken == null);
		if (taken == null) {
			c.account.nick = nick;
			c.account.named = true;
			o.putUtfString("new_nick", nick);
		} else
			o.putUtfString("message", taken);
		server.send(c, "change_nick", o);
	}

	private void registerPhone(Client c, Room room, ISFSObject params) {
		c.account.phone = params.getUtfString("phone").trim();
	}

	private void changeAvatar(Client c, Room room, ISFSObject params) {
		c.account.avatar = params.getUtfString("avatar");
	}

	private void bonus(Client c, Room room, ISFSObject params) {
		int type = params.getInt("type");
		ISFSObject o = new SFSObject();
		if ((type == 1 || type == 2) && !c.account.bonuses.contains(type)) {
			c.account.bonuses.add(type);
			c.account.money += BONUS;
			o.putInt("bonus_money", BONUS);
			o.putLong("new_money", c.account.money);
			o.putInt("bonus_type", type);
			o.putBool("can_bonus_next", false);
		} else
			o.putInt("bonus_money", 0);
		server.send(c, "get_bonus", o);
	}

	/** A broke account starts again with the start money; the reset counts for top_reset. */
	private void reset(Client c, Room room, ISFSObject params) {
		Account a = c.account;
		if (a.money >= FEES.get(0) * 10)
			return;
		a.money = server.startMoney;
		a.resets++;
		ISFSObject o = new SFSObject();
		o.putLong("new_money", a.money);
		o.putInt("is_vip", a.vip);
		o.putUtfString("content", "Tài khoản của bạn đã được cấp lại " + server.startMoney + "$.");
		o.putUtfString("link", "");
		server.send(c, "pop_up", o);
	}

	private void transferCoin(Client c, Room room, ISFSObject params) {
		Account a = c.account;
		String to = params.getUtfString("user_receive").trim();
		long money = params.getLong("money_transfer");
		Account f = null;
		if (params.getBool("is_use_id")) {
			for (Account b : server.accounts.values())
				if (String.valueOf(b.id).equals(to))
					f = b;
		} else
			for (Account b : server.accounts.values())
				if (b.name.equals(to) || b.nick.equals(to))
					f = b;
		String message;
		boolean ok = false;
		if (f == null || f == a)
			message = "Không tìm thấy người nhận " + to + "!";
		else if (money < MIN_TRANSFER)
			message = "Số tiền gửi nhỏ hơn quy định.";
		else if (money > MAX_TRANSFER)
			message = "Số tiền gửi lớn hơn quy định.";
		else if (money > a.money)
			message = "Bạn không đủ tiền để chuyển " + money + "$.";
		else {
			a.money -= money;
			f.money += money;
			f.mail("Nhận tiền", a.nick + " đã chuyển cho bạn " + money + "$: " + params.getUtfString("message"));
			newMessage(f);
			message = "Đã chuyển " + money + "$ cho " + f.nick + ".";
			ok = true;
		}
		ISFSObject o = new SFSObject();
		o.putLong("new_money", a.money);
		o.putBool("is_success", ok);
		o.putUtfString("message", message);
		server.send(c, "transfer_coin", o);
	}

	private void feedBack(Client c, Room room, ISFSObject params) {
		feedback.add(c.account.name + ": " + params.getUtfString("title") + "\n" + params.getUtfString("content"));
		System.out.println("GameServer: feedback from " + feedback.get(feedback.size() - 1));
	}

	private void reportError(Client c, Room room, ISFSObject params) {
		System.out.println("GameServer: client error from " + c.account.name + ": " + params.getUtfString("description"));
	}

	// ---- payments: refused, nothing is paid

	private void rechargeCard(Client c, Room room, ISFSObject params) {
		ISFSObject o = new SFSObject();
		o.putBool("is_success", false);
		o.putUtfString("reason", "Thẻ không được chấp nhận: máy chủ thử không nhận thanh toán.");
		server.send(c, "recharge_card", o);
	}

	private void rechargeCode(Client c, Room room, ISFSObject params) {
		ISFSObject o = new SFSObject();
		o.putBool("is_success", false);
		server.send(c, "recharge_code", o);
	}

	private void verifyPurchase(Client c, Room room, ISFSObject params) {
		ISFSObject o = new SFSObject();
		o.putBool("is_success", false);
		o.putUtfString("message", "Giao dịch chưa được thanh toán.");
		server.send(c, "verify_purchase", o);
	}

	// ---- room list and tables

	private List<Room> tables(int game) {
		List<Room> list = new ArrayList<Room>();
		for (Room r : server.rooms.values())
			if (r.gameId == game && game != TAI_XIU)
				list.add(r);
		Collections.sort(list, (x, y) -> x.title - y.title);
		return list;
	}

	private void fullListTable(Client c, Room room, ISFSObject params) {
		ISFSArray arr = new SFSArray();
		for (Room r : tables(params.getInt("game_id"))) {
			ISFSObject o = new SFSObject();
			o.putInt("title", r.title);
			o.putInt("table_fee", r.fee);
			o.putInt("min_join_money", r.minJoin);
			o.putUtfString("room_name", r.name);
			o.putInt("number_players", r.players.getAsInt());
			o.putInt("type", r.type);
			o.putBool("is_vip", false);
			o.putBool("is_lock", !r.password.isEmpty());
			o.putInt("max_player", r.maxPlayer);
			arr.addSFSObject(o);
		}
		ISFSObject o = new SFSObject();
		o.putLong("money", c.account.money);
		o.putInt("is_vip", c.account.vip);
		o.putSFSArray("list_rooms", arr);
		o.putIntArray("list_table_fee", FEES);
		server.send(c, "get_full_list_table", o);
	}

	/** The fullest open table with a free seat the user can afford, the dearest of those. */
	private void quickPlay(Client c, Room room, ISFSObject params) {
		Room best = null;
		for (Room r : tables(params.getInt("game_id")))
			if (r.password.isEmpty() && r.players.getAsInt() < r.maxPlayer && r.minJoin <= c.account.money
					&& (best == null || r.players.getAsInt() > best.players.getAsInt()
							|| r.players.getAsInt() == best.players.getAsInt() && r.fee > best.fee))
				best = r;
		ISFSObject o = new SFSObject();
		o.putBool("is_found", best != null);
		if (best != null) {
			o.putUtfString("room_name", best.name);
			o.putInt("title", best.title);
			o.putInt("type", best.type);
			o.putInt("max_player", best.maxPlayer);
		}
		server.send(c, "quick_play", o);
	}

	/** A password of 3 or more characters locks the table, an empty one unlocks it. */
	private void setRoomPass(Client c, Room room, ISFSObject params) {
		String pass = params.getUtfString("pass");
		if (room == null || room.gameId < 0 || !room.users.contains(c) || (!pass.isEmpty() && pass.length() < 3))
			return;
		room.password = pass;
		ISFSObject o = new SFSObject();
		o.putBool("is_lock", !pass.isEmpty());
		server.send(c, "set_room_pass", o);
	}

	/**
	 * Invites everyone in the lobby who can afford the table (game_invite); the reply lists them:
	 * invite:[{user_id, nick_name}].
	 */
	private void invite(Client c, Room room, ISFSObject params) {
		if (room == null || room.gameId < 0 || !room.users.contains(c))
			return;
		ISFSObject inv = new SFSObject();
		inv.putInt("game_id", room.gameId);
		inv.putUtfString("user_invite", c.account.nick);
		inv.putInt("table_fee", room.fee);
		inv.putInt("title", room.title);
		inv.putInt("type", room.type);
		inv.putBool("is_lock", !room.password.isEmpty());
		inv.putUtfString("room_name", room.name);
		inv.putInt("max_player", room.maxPlayer);
		ISFSArray arr = new SFSArray();
		for (Client other : server.rooms.get("The Lobby").users)
			if (other.account != null && other.account != c.account && other.account.money >= room.minJoin) {
				server.send(other, "game_invite", inv);
				ISFSObject o = new SFSObject();
				o.putUtfString("user_id", other.account.name);
				o.putUtfString("nick_name", other.account.nick);
				arr.addSFSObject(o);
			}
		ISFSObject o = new SFSObject();
		o.putSFSArray("invite", arr);
		server.send(c, "get_list_invite", o);
	}
}
