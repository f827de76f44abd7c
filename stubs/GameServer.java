/*
 * GameServer: a small stand-in for the game's server, run for development and tests (not shipped).
 * It answers the version check, keeps a score table in memory, and answers OK on any other path
 * (the start-up prompt target), printing that request. Loopback only; stops when the process is killed.
 *
 * Run (Java 17 single-file launch, the game's classes on the class path for unnamed.ByteCipher):
 *   java -cp target/classes stubs/GameServer.java [port] [latestVersion] [url] [note]
 * port defaults to 8080, latestVersion to "1.0", url to "http://127.0.0.1:<port>/download".
 *
 * GET /checkversion.jsp?vj=..&vc=..&vg=..&id=..&p=..&u=..
 *   "N" when vg equals latestVersion, else "Y@<url>", or "A@<url>@<note>" when started with a note.
 * GET /submit_en.jsp?en=<signed bytes joined by ':'>
 *   RC4-decrypted (unnamed.ByteCipher, ScoreSubmitter's key) into game:protocol:name:top:platform:jbf:core:game:device;
 *   keeps each name's best numeric top and answers the top five as "<rank>. <name> <score>" joined by '@'.
 *   Unparseable input answers 400.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class GameServer {
	private static final String CIPHER_KEY = "CIPHER_KEY_PLACEHOLDER";
	private static final Map<String, Long> BEST = new HashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String latest = args.length > 1 ? args[1] : "1.0";
		String url = args.length > 2 ? args[2] : "http://127.0.0.1:" + port + "/download";
		String note = args.length > 3 ? args[3] : null;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				String path = ex.getRequestURI().getPath();
				Map<String, String> q = query(ex.getRequestURI().getRawQuery());
				if (path.equals("/checkversion.jsp")) {
					String body = latest.equals(q.get("vg")) ? "N" : note == null ? "Y@" + url : "A@" + url + "@" + note;
					send(ex, 200, body);
				} else if (path.equals("/submit_en.jsp")) {
					String body = submit(q.get("en"));
					send(ex, body == null ? 400 : 200, body == null ? "bad request" : body);
				} else {
					System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
					System.out.flush();
					send(ex, 200, "OK");
				}
			} catch (IllegalArgumentException e) {
				send(ex, 400, "bad request"); // e.g. a malformed %-escape in the query
			} finally {
				ex.close();
			}
		});
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		System.out.println("GameServer listening on " + server.getAddress().getPort());
		System.out.flush();
	}

	// Decrypts en, records a numeric top, and answers the ranking; null when en cannot be parsed.
	private static String submit(String en) {
		if (en == null || en.isEmpty()) {
			return null;
		}
		String[] nums = en.split(":");
		byte[] bytes = new byte[nums.length];
		try {
			for (int i = 0; i < nums.length; i++) {
				bytes[i] = Byte.parseByte(nums[i].trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		String[] f = new String(new unnamed.ByteCipher(CIPHER_KEY.getBytes()).encrypt(bytes)).split(":", -1);
		if (f.length < 4) {
			return null;
		}
		synchronized (BEST) {
			try {
				BEST.merge(f[2], Long.parseLong(f[3].trim()), Math::max);
			} catch (NumberFormatException ignored) {
				// a non-numeric top is not recorded, but the table is still answered
			}
			List<Map.Entry<String, Long>> rows = new ArrayList<>(BEST.entrySet());
			rows.sort((a, b) -> a.getValue().equals(b.getValue()) ? a.getKey().compareTo(b.getKey()) : Long.compare(b.getValue(), a.getValue()));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < rows.size() && i < 5; i++) {
				sb.append(i == 0 ? "" : "@").append(i + 1).append(". ").append(rows.get(i).getKey()).append(' ').append(rows.get(i).getValue());
			}
			return sb.toString();
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
