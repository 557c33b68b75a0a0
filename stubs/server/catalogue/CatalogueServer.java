// Stands in for the app's catalogue server api.gamehall.example (game lists and game downloads),
// answering from a catalogue file and the files in its folder.
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogueServer {
	private final HttpServer server;

	private CatalogueServer(HttpServer server) {
		this.server = server;
	}

	public static CatalogueServer start(final File catalogueFile, int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			server.createContext("/", exchange -> {
				try {
					handle(exchange, catalogueFile);
				} catch (JSONException e) {
					throw new IOException(e);
				} finally {
					exchange.close();
				}
			});
			server.start();
			return new CatalogueServer(server);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The app's absolute URLs, unchanged, then reach this server as their HTTP proxy. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	// Proxied requests carry absolute URIs; getPath() and getRawQuery() still give /api/... and its query.
	private static void handle(HttpExchange exchange, File catalogueFile) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		if (path.equals("/api/game/selectGame")) {
			List<String> packageNames = Arrays.asList(param(query, "packageNames").split(","));
			JSONArray games = games(catalogueFile), found = new JSONArray();
			for (int i = 0; i < games.length(); i++) {
				if (packageNames.contains(games.getJSONObject(i).getString("packageName")))
					found.put(games.get(i));
			}
			sendGames(exchange, found);
		} else if (path.equals("/api/game/findGame.json")) {
			int pageIndex = Integer.parseInt(param(query, "pageIndex"));
			int pageSize = Integer.parseInt(param(query, "pageSize"));
			JSONArray games = games(catalogueFile), page = new JSONArray();
			for (int i = (pageIndex - 1) * pageSize; i < Math.min(games.length(), pageIndex * pageSize); i++)
				page.put(games.get(i));
			sendGames(exchange, page);
		} else {
			sendFile(exchange, new File(catalogueFile.getParentFile(), path));
		}
	}

	private static String param(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
		}
		return null;
	}

	private static JSONArray games(File catalogueFile) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8)).getJSONArray("game");
	}

	private static void sendGames(HttpExchange exchange, JSONArray games) throws IOException {
		byte[] body = ("{\"game\":" + games + "}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	// "Range: bytes=N-" resumes a download: 206 from byte N, or 416 once the file is whole.
	private static void sendFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		long length = file.length();
		String range = exchange.getRequestHeaders().getFirst("Range");
		long from = 0;
		if (range != null) {
			from = Long.parseLong(range.substring("bytes=".length(), range.indexOf('-')));
			if (from >= length) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		}
		exchange.sendResponseHeaders(range == null ? 200 : 206, length - from);
		try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
			in.skipNBytes(from);
			in.transferTo(out);
		}
	}
}
