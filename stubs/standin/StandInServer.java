/*
 * Stand-in for the servers that the app calls and that can't be had here (valuation, app store,
 * file store, update, stats and APK download hosts). One small HTTP server on 127.0.0.1:80; stubs/hosts
 * maps every host name to it, and each host's requests go to the handler registered for that name.
 * Every request is recorded so that a run can check what the app sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

	/** One host's answers. */
	public interface Handler {
		void handle(Request request, HttpExchange exchange) throws IOException;
	}

	/** What the app sent: host, path, query and body. */
	public static class Request {
		public final String method;
		public final String host;
		public final String path;
		public final String query;
		public final byte[] body;

		Request(String method, String host, String path, String query, byte[] body) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.query = query;
			this.body = body;
		}

		public String bodyText() {
			return new String(body, java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	private final HttpServer server;
	private final java.util.concurrent.ExecutorService executor =
			java.util.concurrent.Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			});
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

	private StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
		server.createContext("/", this::dispatch);
		server.setExecutor(executor);
	}

	/** Starts the server on port 80 with every host's handler. */
	public static StandInServer start() throws IOException {
		StandInServer s = new StandInServer(80);
		// Each host's handler is registered here: s.host("name", handler);
		s.host("update.example", new UpdateStandIn());
		s.host("update.appstore.example", new UpdateStandIn());
		s.host("stats.host.example", new FeedbackStandIn());
		s.host("stats.example", new StatsStandIn());
		s.host("dl.vendor.example", new ApkStandIn());
		s.host("down.vendor.example", new ApkStandIn());
		s.host("api.example", new ValuationHandler());
		s.host("api.appstore.example", new CmsFileHandler());
		s.host("api.filestore.example", new CmsFileHandler());
		s.host("api.transfer.example", new TransferHandler());
		s.server.start();
		return s;
	}

	public void host(String name, Handler handler) {
		handlers.put(name, handler);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The requests received so far, in order. */
	public List<Request> received() {
		synchronized (received) {
			return new ArrayList<Request>(received);
		}
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = "";
			}
			int colon = host.indexOf(':');
			if (colon >= 0) {
				host = host.substring(0, colon);
			}
			Request request = new Request(exchange.getRequestMethod(), host,
					exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
					readAll(exchange.getRequestBody()));
			received.add(request);
			Handler handler = handlers.get(host);
			if (handler == null) {
				send(exchange, 404, "text/plain", "no such host".getBytes("UTF-8"));
			} else {
				handler.handle(request, exchange);
			}
		} finally {
			exchange.close();
		}
	}

	public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
