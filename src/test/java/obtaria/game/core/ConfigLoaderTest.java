/*
 * Serves settings and text files from an in-process JDK HttpServer on a free port and points the
 * Config URLs at it. It then runs ConfigLoader.load and checks the Config and Data static fields
 * that the loader fills. Files are looked up by request path in the files map, and unknown paths
 * answer 404 with no body.
 */
package obtaria.game.core;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConfigLoaderTest {
	private HttpServer server;
	private final Map<String, String> files = new HashMap<String, String>();

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = files.get(exchange.getRequestURI().getPath());
				byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
				// A length of -1 sends no body, whereas 0 would make the JDK server use chunked
				// encoding.
				exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		// The port is read back after start because 0 asked the system to pick one.
		String web = "http://127.0.0.1:" + server.getAddress().getPort();
		Config.CONFIG_URL = web + "/config/config.html";
		Config.RULES_URL = web + "/config/rules.json";
		Config.REGULATION_URL = web + "/config/regulation.json";
		Config.REGULATION_EXCHANGE = web + "/config/rule_doithuong.txt";
		files.put("/config/rules.json", "[\"Tá lả\", \"Tiến lên\"]");
		files.put("/config/regulation.json", "\"Điều khoản\\nsử dụng\"");
		files.put("/config/rule_doithuong.txt", "Quy định đổi thưởng");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void fillsConfigAndDataFromServedFiles() throws IOException {
		// Both start true: USE_SMS must be overwritten by the file, and PAYMENT_CARD must survive
		// because the file omits it.
		Config.PAYMENT_CARD = true;
		Config.USE_SMS = true;
		// Covers a comment line, spaces around '=', a comma list with spaces, and a key that lands
		// in Data rather than Config.
		files.put("/config/config.html", "# settings\nUSE_SMS=false\nAPP_STORE=1\nVERIFY_APPSTORE = true\n"
				+ "LIST_ACTIVE_ID_GAME_CLIENT=0, 2,12\nmaxTransferCoin=900000\n");

		ConfigLoader.load();

		assertFalse(Config.USE_SMS);
		assertTrue(Config.VERIFY_APPSTORE);
		assertEquals(1, Config.APP_STORE);
		assertArrayEquals(new int[] { 0, 2, 12 }, Config.LIST_ACTIVE_ID_GAME_CLIENT);
		assertEquals(900000, Data.maxTransferCoin);
		// A field the file leaves out keeps its value.
		assertTrue(Config.PAYMENT_CARD);
		assertArrayEquals(new String[] { "Tá lả", "Tiến lên" }, Data.RULES);
		assertEquals("Điều khoản\nsử dụng", Data.REGULATION);
		assertEquals("Quy định đổi thưởng", Data.REGULATION_EXCHANGE);
	}

	@Test(expected = IOException.class)
	public void missingSettingsFileFails() throws IOException {
		// This test never serves config.html, so the 404 makes load throw IOException.
		ConfigLoader.load();
	}
}
