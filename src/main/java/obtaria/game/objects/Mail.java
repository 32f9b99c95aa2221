/*
 * Holds one mail's fields, with the send time turned into a display string once when built;
 * SimpleDateFormat uses the device's default time zone for it.
 */
package obtaria.game.objects;

import java.text.SimpleDateFormat;

/**
 * One mail of the admin or private list, with its send time formatted for display.
 */
public class Mail {
	public int id;
	public String title;
	public String content;
	public CharSequence genDate;
	public boolean isRead;

	public Mail(int id, String title, String content, long genDate, boolean isRead) {
		this.id = id;
		this.title = title;
		this.content = content;
		// gen_date is epoch milliseconds, shown like the other logs of the lobby.
		this.genDate = new SimpleDateFormat("dd/MM/yy HH:mm").format(genDate);
		this.isRead = isRead;
	}
}
