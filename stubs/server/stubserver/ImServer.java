package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the instant-message server (client: com.zalrorix.rdbase.message.comm.CommThread),
 * on 127.0.0.1:9088. Packets are lines of UTF-8 text: cmd, err, type, uid, content separated by a
 * tab, the content Base64. A "Login" with a non-empty uid is answered "Login" err "0" and the
 * connection is kept under that uid, closing an earlier connection of that uid (a user is logged
 * in once); an empty uid gets err "1". A message given to {@link #send} (or by
 * GET /im/send?uid=..&text=.. on the stub server) is pushed to that uid's connection as
 * "Message" type "M".
 */
public class ImServer {

	static final int PORT = 9088;

	private static ServerSocket serverSocket;
	/** uid to its open connection. */
	private static final Map<String, Socket> sockets = new HashMap<String, Socket>();
	private static final Map<Socket, Writer> writers = new HashMap<Socket, Writer>();

	static synchronized void start() throws IOException {
		if (serverSocket != null) {
			return;
		}
		serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket socket = serverSocket.accept();
					Thread t = new Thread(() -> serve(socket), "im-client");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "im-accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** Pushes text to the user's connection; false when the user is not logged in. */
	public static boolean send(String uid, String text) {
		Writer out;
		synchronized (sockets) {
			out = writers.get(sockets.get(uid));
		}
		String cnt = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
		return out != null && write(out, line("Message", "0", "M", uid, cnt));
	}

	/** GET /im/send?uid=..&text=.. : "sent", or 404 "no such user". */
	static void sendPage(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		String uid = query.getOrDefault("uid", "");
		boolean sent = send(uid, query.getOrDefault("text", ""));
		StubServer.reply(exchange, sent ? 200 : 404, "text/plain; charset=utf-8",
				(sent ? "sent" : "no such user").getBytes(StandardCharsets.UTF_8));
	}

	private static String line(String cmd, String err, String type, String uid, String cnt) {
		return cmd + "\t" + err + "\t" + type + "\t" + uid + "\t" + cnt;
	}

	private static boolean write(Writer out, String line) {
		try {
			synchronized (out) {
				out.write(line + "\n");
				out.flush();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void serve(Socket socket) {
		String uid = null;
		try {
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			BufferedReader in = new BufferedReader(
					new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String text;
			while ((text = in.readLine()) != null) {
				String[] f = text.split("\t", -1);
				if (!"Login".equals(f[0])) {
					continue;
				}
				String id = f.length > 3 ? f[3] : "";
				if (id.isEmpty()) {
					write(out, line("Login", "1", "", "", ""));
					continue;
				}
				synchronized (sockets) {
					if (uid != null) {
						sockets.remove(uid, socket);
					}
					uid = id;
					Socket earlier = sockets.put(uid, socket);
					writers.put(socket, out);
					if (earlier != null && earlier != socket) {
						close(earlier);
					}
				}
				write(out, line("Login", "0", "", uid, ""));
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			synchronized (sockets) {
				if (uid != null) {
					sockets.remove(uid, socket);
				}
				writers.remove(socket);
			}
			close(socket);
		}
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
