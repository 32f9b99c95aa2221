/*
 * Holds one SMS top-up offer; the coin amount is kept as a string already grouped by the default
 * locale's number format.
 */
package obtaria.game.objects;

import java.text.NumberFormat;

/**
 * One SMS top-up: the number and syntax to send, what it costs and the coins it gives.
 */
public class Sms {
	public int type;
	public String number;
	public long cost;
	public String money;
	public String syntax;

	public Sms(int type, String number, int cost, int money, String syntax) {
		this.type = type;
		this.number = number;
		this.cost = cost;
		this.money = NumberFormat.getInstance().format(money);
		this.syntax = syntax;
	}
}
