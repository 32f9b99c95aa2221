/*
 * Runs ImageDownloader.fetch against a local HttpServer on a free port and checks three paths. A
 * URL with a space must reach the percent-escaped path, a 302 must be followed to the image, and a
 * 404 must raise IOException instead of returning bytes. The server is stopped in finally, so a
 * failed assertion does not leave it bound to the port.
 */
package obtaria.game.objects;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ImageDownloaderTest {

	@Test(timeout = 10000)
	public void fetchFollowsRedirectEscapesSpacesAndFailsOnMissing() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			// The raw path keeps %20 as it was sent, so only a request that escaped the space
			// matches the image.
			String path = exchange.getRequestURI().getRawPath();
			if (path.equals("/old")) {
				exchange.getResponseHeaders().add("Location", base + "/my%20avatar.png");
				// A length of -1 sends no body.
				exchange.sendResponseHeaders(302, -1);
			} else if (path.equals("/my%20avatar.png")) {
				// The 0xff byte checks that values above 127 come back unchanged.
				byte[] body = { 1, 2, 3, (byte) 0xff };
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		try {
			assertArrayEquals(new byte[] { 1, 2, 3, (byte) 0xff }, ImageDownloader.fetch(base + "/my avatar.png"));
			assertArrayEquals(new byte[] { 1, 2, 3, (byte) 0xff }, ImageDownloader.fetch(base + "/old"));
			try {
				ImageDownloader.fetch(base + "/missing.png");
				fail("404 must not give bytes");
			} catch (IOException expected) {
			}
		} finally {
			server.stop(0);
		}
	}
}
