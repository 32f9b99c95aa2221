// STAND-IN web server, not the real one: serves the files the client reads over HTTP (settings,
// rules, regulation) from a folder, by their path in Config's URLs, and takes avatar uploads
// (the image bytes POSTed to /GameFileUpload/ProfilePicture), answering as the scenes read it.
//
// Start: java -cp <classes> standin.WebServer <port> [folder, default stubs/web]
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class WebServer {

	private final File folder;
	/** Uploaded images by the path they are served at. */
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private HttpServer server;

	public WebServer(File folder) {
		this.folder = folder;
	}

	public void start(String host, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (exchange.getRequestMethod().equals("POST") && path.equals("/GameFileUpload/ProfilePicture")) {
			InputStream in = exchange.getRequestBody();
			byte[] image = in.readAllBytes();
			String reply;
			if (image.length == 0) {
				reply = "{\"result\":\"0\",\"message\":\"Không có ảnh!\"}";
			} else {
				String name = "/avatar/" + (uploads.size() + 1);
				uploads.put(name, image);
				String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + name;
				reply = "{\"result\":\"1\",\"message\":\"\",\"url\":\"" + url + "\"}";
			}
			send(exchange, 200, reply.getBytes("UTF-8"));
			return;
		}
		byte[] body = uploads.get(path);
		File file = new File(folder, path);
		if (body == null && file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator))
			body = Files.readAllBytes(file.toPath());
		if (body == null)
			send(exchange, 404, "Not found".getBytes("UTF-8"));
		else
			send(exchange, 200, body);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: standin.WebServer <port> [folder]");
			System.exit(2);
		}
		WebServer server = new WebServer(new File(args.length > 1 ? args[1] : "stubs/web"));
		server.start("127.0.0.1", Integer.parseInt(args[0]));
		System.out.println("Stand-in web server on 127.0.0.1:" + server.getPort());
	}
}
