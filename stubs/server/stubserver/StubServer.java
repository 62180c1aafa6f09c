package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Stand-in for the app's XML server, on 127.0.0.1 only. A POST carries a request
 * {@code <dns>...<mode>m</mode>...</dns>} and is answered by the handler registered for that mode;
 * a GET is answered by the page handler whose path prefix matches (HTML pages, images). The
 * areas register their handlers in {@link #start()}; the IM side listens on its own port.
 */
public class StubServer {

	/** The port that the app's URL strings name. */
	public static final int PORT = 18088;
	/** The base that the app's URL strings name. */
	public static final String BASE = "http://127.0.0.1:" + PORT;

	/** Answers one posted request. */
	public interface Mode {
		String answer(String request) throws Exception;
	}

	/** Answers one GET; path is the request path, query its decoded parameters. */
	public interface Page {
		void serve(HttpExchange exchange, String path, Map<String, String> query) throws Exception;
	}

	private static StubServer running;

	private final Map<String, Mode> modes = new ConcurrentHashMap<String, Mode>();
	private final Map<String, Page> pages = new ConcurrentHashMap<String, Page>();
	private HttpServer http;

	/** Starts the servers once per JVM and returns them. */
	public static synchronized StubServer start() throws IOException {
		if (running == null) {
			StubServer server = new StubServer();
			NewsModes.register(server);
			MemberModes.register(server);
			CommentModes.register(server);
			SmsSide.register(server);
			ImServer.start();
			server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.http.createContext("/", server::handle);
			server.http.setExecutor(Executors.newCachedThreadPool());
			server.http.start();
			running = server;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on " + BASE + ", IM on 127.0.0.1:" + ImServer.PORT);
		Thread.currentThread().join();
	}

	public void mode(String mode, Mode handler) {
		modes.put(mode, handler);
	}

	public void page(String prefix, Page handler) {
		pages.put(prefix, handler);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(exchange.getRequestMethod())) {
				String request = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
				// as at an XML server, a request that is not well-formed XML is answered with an error
				DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(request)));
				Mode handler = modes.get(tag(request, "mode"));
				if (handler == null) {
					reply(exchange, 404, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(exchange, 200, "text/xml; charset=utf-8",
							handler.answer(request).getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			String best = null;
			for (String prefix : pages.keySet()) {
				if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
					best = prefix;
				}
			}
			if (best == null) {
				reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				pages.get(best).serve(exchange, path, query(exchange.getRequestURI().getRawQuery()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** The text of the first element with this name, "" when there is none. */
	public static String tag(String xml, String name) {
		int start = xml.indexOf("<" + name + ">");
		if (start < 0) {
			return "";
		}
		start += name.length() + 2;
		int end = xml.indexOf("</" + name + ">", start);
		return end < 0 ? "" : unescape(xml.substring(start, end));
	}

	/** Escapes text for an XML reply. */
	public static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&amp;", "&");
	}

	public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				result.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return result;
	}
}
