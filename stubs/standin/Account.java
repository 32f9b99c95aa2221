// STAND-IN game server, not the real one: the state the stand-in keeps per user (see GameServer).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One registered user: login, profile, money and what the lobby boards show (mails, friends,
 * statistics, the gift-exchange log). The table handlers change money through {@link #addResult}.
 */
public class Account {

	/** A private mail (title) or a message from a friend (title = sender's nick). */
	public static class Mail {
		public final int id;
		public final String title;
		public final String content;
		public final long date = System.currentTimeMillis();
		public boolean read;

		Mail(int id, String title, String content) {
			this.id = id;
			this.title = title;
			this.content = content;
		}
	}

	/** A line of the transaction log: its type, what it was and when. */
	public static class Entry {
		public final int type;
		public final String des;
		public final long date = System.currentTimeMillis();

		Entry(int type, String des) {
			this.type = type;
			this.des = des;
		}
	}

	/** One game's record; bestHand is the most won in one match. */
	public static class Statistic {
		public int matches, win, lose, draw, bestHand;
		public long moneyChange;
	}

	private static int nextMailId = 1;

	public final int id;
	public final String name;
	public String password;
	public String nick;
	/** False until the user chose a display name (the lobby asks with first_enter). */
	public boolean named;
	public String avatar = "";
	public long money;
	public int vip;
	public String phone = "";
	/** Times the account was refilled after going broke (top_reset). */
	public int resets;
	/** Friends by account name. */
	public final List<String> friends = new ArrayList<String>();
	public final List<Mail> mails = new ArrayList<Mail>();
	public final List<Mail> friendMails = new ArrayList<Mail>();
	/** Gift exchanges asked for (get_transaction_log; type 0 a scratch card, 1 an item). */
	public final List<Entry> gifts = new ArrayList<Entry>();
	/** Free-coin bonus types already taken. */
	public final List<Integer> bonuses = new ArrayList<Integer>();
	public final Map<Integer, Statistic> statistics = new HashMap<Integer, Statistic>();

	Account(int id, String name, String password, long money) {
		this.id = id;
		this.name = name;
		this.password = password;
		this.nick = name;
		this.money = money;
	}

	public Mail mail(String title, String content) {
		Mail m = new Mail(nextMailId++, title, content);
		mails.add(m);
		return m;
	}

	public Mail message(String sender, String content) {
		Mail m = new Mail(nextMailId++, sender, content);
		friendMails.add(m);
		return m;
	}

	public int unreadMails() {
		int n = 0;
		for (Mail m : mails)
			if (!m.read)
				n++;
		return n;
	}

	public Statistic statistic(int gameId) {
		Statistic s = statistics.get(gameId);
		if (s == null) {
			s = new Statistic();
			statistics.put(gameId, s);
		}
		return s;
	}

	/**
	 * A finished match: result above 0 won, below 0 lost, 0 a draw; money changes by moneyChange.
	 */
	public void addResult(int gameId, int result, long moneyChange) {
		Statistic s = statistic(gameId);
		s.matches++;
		if (result > 0)
			s.win++;
		else if (result < 0)
			s.lose++;
		else
			s.draw++;
		s.moneyChange += moneyChange;
		s.bestHand = (int) Math.max(s.bestHand, Math.min(moneyChange, Integer.MAX_VALUE));
		money += moneyChange;
	}
}
