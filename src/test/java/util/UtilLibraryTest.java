/*
 * Tests the request helper, the game database and the resumable downloader against a local HTTP
 * server started on a free port for each test. serve answers by path. /file returns a 50000-byte
 * pattern that honours a Range start and stalls at the halfway point until release is counted
 * down. /echo reflects method, query and body. /game and /err return fixed JSON, /text returns
 * non-JSON, and any other path gets a bodyless 500. The latch is shared: the download test
 * releases it midway, and stop always releases it so stalled handler threads end before the server
 * stops.
 */
package util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlatix.hall.RequestHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import co.callaro.arcade.G8Service;
import co.callaro.arcade.G8Service.RequestMethod;
import co.callaro.arcade.Game;
import co.callaro.arcade.GameDB;
import co.callaro.arcade.GameListBean;
import co.callaro.arcade.TempCache;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.downloads.AjaxCallBack;
import util.downloads.FinalHttp;
import util.downloads.HttpHandler;
import util.net.NetTool;

@RunWith(RobolectricTestRunner.class)
public class UtilLibraryTest {
	/**
	 * Filled in start with the repeating byte pattern 0..255, so any misplaced or missing chunk
	 * changes the comparison.
	 */
	static final byte[] FILE = new byte[50000];
	HttpServer server;
	String url;
	CountDownLatch release = new CountDownLatch(1);

	@Before
	public void start() throws Exception {
		for (int i = 0; i < FILE.length; i++) FILE[i] = (byte) i;
		// Port 0 lets the system pick a free port, which is then read back into url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets a request that is stalled on release keep its thread while later
		// requests are served.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::serve);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		// Counting down before stopping frees any /file handler still stalled, which would
		// otherwise hold its thread for up to 10 seconds.
		release.countDown();
		server.stop(0);
	}

	void serve(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath(), range = ex.getRequestHeaders().getFirst("Range");
		OutputStream out = ex.getResponseBody();
		byte[] body;
		if (path.equals("/file")) {
			// All non-digits are stripped from the Range header, so "bytes=1000-" gives 1000. A
			// start of 50000 or more gets 416 and no body, a missing header gets 200, and anything
			// else gets 206. The length is always the remaining bytes, for example 49000 for a
			// start of 1000.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			ex.sendResponseHeaders(from >= FILE.length ? 416 : range == null ? 200 : 206, from >= FILE.length ? -1 : FILE.length - from);
			// For a start of 1000, bytes 1000 to 24999 are sent and flushed, then the handler
			// waits for release before sending 25000 to 49999.
			if (from < FILE.length / 2) {
				// a transfer from before the middle stalls there
				out.write(FILE, from, FILE.length / 2 - from);
				out.flush();
				try { release.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) {}
				from = FILE.length / 2;
			}
			if (from < FILE.length) {
				out.write(FILE, from, FILE.length - from);
			}
			ex.close();
			return;
		} else if (path.equals("/echo")) {
			// The reply is single-quoted, JSON-like text with the method under m, the raw query
			// under q and the request body under b.
			body = String.format("{m:'%s',q:'%s',b:'%s'}", ex.getRequestMethod(), ex.getRequestURI().getQuery(),
					new String(NetTool.read(ex.getRequestBody()))).getBytes();
		} else if (path.equals("/game")) {
			body = "{\"game\":[{\"name\":\"骑士\",\"downloadCount\":3,\"size\":null}],\"x\":1}".getBytes("UTF-8");
		} else if (path.equals("/err")) {
			body = "{\"error\":\"bad\",\"code\":\"42\"}".getBytes();
		} else {
			// /text gets 200 with text that is not JSON, and any other path, such as /500, gets a
			// null body and therefore a bodyless 500.
			body = path.equals("/text") ? "not json".getBytes() : null;
		}
		ex.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
		if (body != null) out.write(body);
		ex.close();
	}

	/**
	 * Records which callback fired in out: "r" for a result, "f" followed by code and message for
	 * a failure, and "e" followed by the message for an exception. A non-null out is what req
	 * waits for.
	 */
	static class H extends RequestHandler {
		Class<?> clz;
		String out;
		Object result;
		H(Class<?> clz) { this.clz = clz; }
		public void result(Object o) { result = o; out = "r"; }
		public Class<?> getClz() { return clz; }
		public void failure(String code, String msg) { out = "f" + code + msg; }
		public void exception(String msg) { out = "e" + msg; }
	}

	/**
	 * Used as POST parameters. The expected body leaves out b, whose getter returns null, and
	 * URL-encodes c.
	 */
	public static class P {
		public String getA() { return "1"; }
		public Integer getB() { return null; }
		public String getC() { return "x&y=z 骑士"; }
		String a; Integer b; String c;
	}

	/**
	 * String parameters and object parameters go through different request overloads, and the
	 * method returns only after one of the handler callbacks has run.
	 */
	H req(String path, Object params, RequestMethod m, Class<?> clz, String element) {
		H h = new H(clz);
		if (params instanceof String) G8Service.request(url + path, (String) params, m, h, element);
		else G8Service.request(url + path, params, m, h, element);
		TestSupport.waitUntil(() -> h.out != null);
		return h;
	}

	@Test
	public void g8ServiceRequests() throws Exception {
		// Naming element "m" is expected to return just that field of the reply as the result.
		assertEquals("GET", req("/echo", "x=1", RequestMethod.GET, String.class, "m").result);
		JSONObject post = (JSONObject) req("/echo", new P(), RequestMethod.POST, JSONObject.class, null).result;
		assertEquals("POST a=1&c=x%26y%3Dz+%E9%AA%91%E5%A3%AB", post.get("m") + " " + post.get("b"));
		// With POSTJSON the method sent is POST, while the "k=v" parameters are expected back in
		// the query string.
		JSONObject json = (JSONObject) req("/echo", "k=v", RequestMethod.POSTJSON, JSONObject.class, null).result;
		assertEquals("POST k=v", json.get("m") + " " + json.get("q"));
		Game game = ((GameListBean) req("/game", "", RequestMethod.GET, GameListBean.class, null).result).getGame().get(0);
		assertEquals("骑士 3 null", game.getName() + " " + game.getDownloadCount() + " " + game.getSize());
		// The error JSON is expected to reach failure with code "42" and message "bad".
		assertEquals("f42bad", req("/err", "", RequestMethod.GET, GameListBean.class, null).out);
		assertTrue(req("/text", "", RequestMethod.GET, String.class, null).out.startsWith("e请求异常"));
		assertEquals("e请求服务器失败！", req("/500", "", RequestMethod.GET, String.class, null).out);

	}

	@Test
	public void gameDbKeepsOneCacheRow() {
		TestSupport.mountStorage();
		GameDB db = new GameDB(RuntimeEnvironment.getApplication());
		TempCache cache = new TempCache();
		// Replacing the cache twice is expected to leave one row holding the later saving rate of
		// 1.
		db.replace(cache);
		cache.setSavingRate(1);
		db.replace(cache);
		Game a = new Game(), b = new Game();
		a.setPackageName("a");
		b.setPackageName("b");
		// Game "a" appears twice in the list, yet deleting it below leaves exactly one game, "b".
		db.replace(Arrays.asList(a, b, a));
		db.close();
		// calls after close() reopen the file
		assertEquals(1, db.findAll(TempCache.class, null).size());
		assertEquals(1, db.findOne(TempCache.class).getSavingRate());
		assertNull(db.findAll(Game.class, "packageName=?", "a").get(0).getDownloadCount());
		db.delete(Game.class, "packageName=?", "a");
		assertEquals(1, db.findAll(Game.class, null).size());
		db.close();
	}

	@Test
	public void downloadResumesAfterStop() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "f.apk");
		long[] loaded = new long[2];
		Object[] end = new Object[1];
		// The target starts with the first 1000 bytes of the pattern, so the first download begins
		// partway through.
		Files.write(file.toPath(), Arrays.copyOf(FILE, 1000));
		HttpHandler<File> first = new FinalHttp().download(url + "/file", file.getPath(), true, new AjaxCallBack<File>() {
			public void onLoading(long count, long current) { loaded[0] = current; }
			public void onSuccess(File t) { end[0] = "wrong"; }
		});
		// 25000 is where the server stalls, so the first transfer is stopped while its connection
		// is still held open.
		TestSupport.waitUntil(() -> loaded[0] == FILE.length / 2);
		first.stop();
		AjaxCallBack<File> cb = new AjaxCallBack<File>() {
			public void onLoading(long count, long current) { loaded[1] = count; }
			public void onSuccess(File t) { end[0] = t; }
			public void onFailure(Throwable t, int errorNo, String strMsg) { end[0] = errorNo; }
		};
		// The second download is expected to report the full 50000 as its count and to finish with
		// the complete pattern in the file.
		new FinalHttp().download(url + "/file", file.getPath(), true, cb);
		TestSupport.waitUntil(() -> end[0] != null);
		assertEquals(file, end[0]);
		assertEquals(FILE.length, loaded[1]);
		assertArrayEquals(FILE, Files.readAllBytes(file.toPath()));
		// the stopped transfer gets the rest of its reply; it posts to the main looper after it would have written
		release.countDown();
		// The loop waits up to 10 seconds until something is posted to the main looper, which
		// signals that the released first transfer has done its remaining work.
		for (long t = System.currentTimeMillis(); shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() - t < 10000; )
			Thread.sleep(10);
		assertArrayEquals(FILE, Files.readAllBytes(file.toPath()));
		// the whole file is there: the server answers 416
		end[0] = null;
		// With the file already complete, the Range start is 50000, so the server answers 416 and
		// that status is expected as the failure's error number.
		new FinalHttp().download(url + "/file", file.getPath(), true, cb);
		TestSupport.waitUntil(() -> end[0] != null);
		assertEquals(416, end[0]);
	}
}
