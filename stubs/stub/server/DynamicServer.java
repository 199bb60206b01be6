// Stand-in for the dynamic-content server, which can't be had. It listens on 127.0.0.1 at the
// port of the dynamic.server setting (DynamicResourceImpl.SERVER): it records each download-over
// report and answers it, and answers cell display requests with type "0" for the cells that it
// was told to show and "1" for the rest.
// A person starts it with: java -cp target/classes stub.server.DynamicServer PORT [CELL_ID...]
package stub.server;

import com.pelbelia.dynamic.sdk.utils.UrlEncoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DynamicServer {
	public static class Report {
		public final String type;
		public final String ci;
		/** Whether its sk is the signature of the rest of its url. */
		public final boolean signed;

		Report(String type, String ci, boolean signed) {
			this.type = type;
			this.ci = ci;
			this.signed = signed;
		}
	}

	public final List<Report> reports = new CopyOnWriteArrayList<>();
	private final Set<String> shown = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public DynamicServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/cell/over", this::over);
		server.createContext("/cell/display", this::display);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		DynamicServer server = new DynamicServer(Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++) {
			server.show(args[i]);
		}
	}

	public void show(String cellId) {
		shown.add(cellId);
	}

	public void stop() {
		server.stop(0);
	}

	private void over(HttpExchange ex) throws IOException {
		String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
		Map<String, String> q = query(ex);
		int sk = url.lastIndexOf("&sk=");
		boolean signed = sk > 0 && UrlEncoder.encoder(url.substring(0, sk)).equals(q.get("sk"));
		reports.add(new Report(q.get("type"), q.get("ci"), signed));
		answer(ex, "{\"code\":0}");
	}

	private void display(HttpExchange ex) throws IOException {
		String type = shown.contains(query(ex).get("ci")) ? "0" : "1";
		answer(ex, "{\"data\":{\"info\":{\"type\":\"" + type + "\"}}}");
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static void answer(HttpExchange ex, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
