/*
 * Overwrites static fields of Config and Data from four HTTP GETs made one after another. Each
 * request must return status 200 or the load stops with an IOException. Fields already set by then
 * keep their new values. Settings missing from the property text keep their current values,
 * because each default passed to getProperty is the field itself.
 */
package obtaria.game.core;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * The settings that Config.LOAD_CONFIG_HTTP asks for, read over HTTP by the login scene.
 */
public class ConfigLoader {

	/**
	 * Reads the settings at Config.CONFIG_URL (lines of FIELD=value, each field named as in Config
	 * or Data; a missing line keeps the field as it is), the rules at Config.RULES_URL (a JSON array
	 * of strings, in the order Documents.getRule reads), the regulation at Config.REGULATION_URL (a
	 * JSON string) and the exchange regulation at Config.REGULATION_EXCHANGE (plain text).
	 */
	public static void load() throws IOException {
		Properties p = new Properties();
		// Properties parses the body as key=value lines, so lines can come in any order and
		// comment lines are skipped.
		p.load(new StringReader(httpGet(Config.CONFIG_URL)));
		Config.USE_SMS = flag(p, "USE_SMS", Config.USE_SMS);
		Config.VERIFY_APPSTORE = flag(p, "VERIFY_APPSTORE", Config.VERIFY_APPSTORE);
		Config.PAYMENT_PERMISSION = flag(p, "PAYMENT_PERMISSION", Config.PAYMENT_PERMISSION);
		Config.PAYMENT_CARD = flag(p, "PAYMENT_CARD", Config.PAYMENT_CARD);
		Config.PAYMENT_SMS = flag(p, "PAYMENT_SMS", Config.PAYMENT_SMS);
		Config.PAYMENT_IAP = flag(p, "PAYMENT_IAP", Config.PAYMENT_IAP);
		// Values are trimmed first; a value that is not a number throws NumberFormatException,
		// which is unchecked and not an IOException.
		Config.APP_STORE = Integer.parseInt(p.getProperty("APP_STORE", String.valueOf(Config.APP_STORE)).trim());
		Data.minTransferCoin = Long.parseLong(p.getProperty("minTransferCoin", String.valueOf(Data.minTransferCoin)).trim());
		Data.maxTransferCoin = Long.parseLong(p.getProperty("maxTransferCoin", String.valueOf(Data.maxTransferCoin)).trim());
		// The game list is replaced only when the key is present: "3, 5,8" gives {3, 5, 8}, while
		// an empty item such as "3,,5" throws.
		String games = p.getProperty("LIST_ACTIVE_ID_GAME_CLIENT");
		if (games != null) {
			String[] ids = games.split(",");
			int[] list = new int[ids.length];
			for (int i = 0; i < ids.length; i++)
				list[i] = Integer.parseInt(ids[i].trim());
			Config.LIST_ACTIVE_ID_GAME_CLIENT = list;
		}

		JsonReader json = new JsonReader();
		// The rules body must be a JSON array of strings, and the regulation body a single JSON
		// string, or parsing fails.
		Data.RULES = json.parse(httpGet(Config.RULES_URL)).asStringArray();
		Data.REGULATION = json.parse(httpGet(Config.REGULATION_URL)).asString();
		// The exchange regulation is stored as the raw body, with no parsing.
		Data.REGULATION_EXCHANGE = httpGet(Config.REGULATION_EXCHANGE);
	}

	private static boolean flag(Properties p, String key, boolean value) {
		// Any text other than "true", ignoring case, reads as false, so a mistyped value turns a
		// flag off.
		return Boolean.parseBoolean(p.getProperty(key, String.valueOf(value)).trim());
	}

	private static String httpGet(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			// Any status other than 200 becomes an IOException that names the URL and the code.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException(url + ": " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			// Bodies are always decoded as UTF-8, whatever the server declares.
			String text = new String(StreamUtils.copyStreamToByteArray(in), "UTF-8");
			in.close();
			return text;
		} finally {
			// Disconnecting in finally releases the connection on both success and failure.
			connection.disconnect();
		}
	}
}
