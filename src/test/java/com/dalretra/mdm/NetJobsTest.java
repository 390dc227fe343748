package com.dalretra.mdm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.dalretra.mdm.platform.TmbXmlHttpMgr;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import plugin.net.base.CopyOfDownloadPlugin;

/**
 * tmbXmlHttpMgr, tmbWebSocket, tmbDownloaderMgr and tmbUploaderMgr (and the older downloader and uploader), against
 * servers on 127.0.0.1.
 */
public class NetJobsTest extends EngineTestBase {
	/**
	 * 100 000 ASCII bytes. Downloaded files and the upload body are compared with it byte for
	 * byte.
	 */
	private static final byte[] FILE = "0123456789".repeat(10000).getBytes(StandardCharsets.UTF_8);
	private HttpServer http;
	private String base;
	/**
	 * Server threads write this list while the test thread reads it, so a copy-on-write list is
	 * used.
	 */
	private final List<String> seen = new CopyOnWriteArrayList<>();

	@Before
	public void startServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/json", ex -> {
			// Records the method, the Cookie header (null when absent) and the body. Setting
			// sid=42 lets a later request be checked for the cookie.
			seen.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Cookie") + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ex.getResponseHeaders().add("Set-Cookie", "sid=42");
			// The reply holds quotes, a newline and an apostrophe, to show the body reaches the
			// page unaltered.
			reply(ex, 200, "{\"m\":\"" + ex.getRequestMethod() + "\"}\nit's");
		});
		http.createContext("/missing", ex -> reply(ex, 404, "no 'page'"));
		// /slow answers after 600 ms, late enough for close() to cancel the request first.
		http.createContext("/slow", ex -> { sleep(600); reply(ex, 200, "late"); });
		http.createContext("/file.bin", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			seen.add("range " + range);
			// Takes the start offset by dropping every non-digit, e.g. "bytes=30000-" gives 30000.
			// Only an open-ended range parses this way.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// A ranged request gets 206 with the remaining length; otherwise the reply is 200 with
			// all 100 000 bytes.
			ex.sendResponseHeaders(range == null ? 200 : 206, FILE.length - from);
			try (OutputStream out = ex.getResponseBody()) {
				// Pieces go out 40 ms apart, so a download can be paused or replaced midway.
				for (int i = from; i < FILE.length; i += 10000) {
					out.write(FILE, i, Math.min(10000, FILE.length - i));
					out.flush();
					sleep(40);
				}
			}
		});
		// servers that ignore Range: with the length given, and without it (chunked)
		for (String path : new String[] { "/whole.bin", "/chunked.bin" }) {
			http.createContext(path, ex -> {
				// A length of 0 makes HttpServer use chunked encoding, while /whole.bin declares
				// the full length.
				ex.sendResponseHeaders(200, path.startsWith("/whole") ? FILE.length : 0);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(FILE);
				}
			});
		}
		http.createContext("/up", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			// Reduces the multipart body to the field name, the file name and the part's content,
			// e.g. "image p.jpg " followed by the bytes. ISO-8859-1 keeps each byte as one char.
			seen.add(body.replaceAll("(?s).*name=\"([^\"]*)\"; filename=\"([^\"]*)\".*?\r\n\r\n(.*?)\r\n--.*", "$1 $2 $3"));
			// Any query string, as in /up?fail, turns the reply into a 500.
			reply(ex, ex.getRequestURI().getQuery() == null ? 200 : 500, "ok 'up'");
		});
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		// Page array that each test's callbacks push into.
		js("var got = [];");
	}

	@After
	public void stopServer() {
		http.stop(0);
	}

	private static void reply(HttpExchange ex, int code, String text) throws java.io.IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the page condition holds (or 5 s pass). */
	private static void await(String cond) {
		// Compares with "true" because js() returns the value as a string.
		await(() -> "true".equals(js(cond)));
	}

	private static File box(String path) {
		return new File(Environment.getExternalStorageDirectory(), "DCIM/" + path);
	}

	@Test
	public void xmlHttpGetAndPostGiveBodyIntactAndCarryCookie() {
		js("tmbXmlHttpMgr.onData = function(id, st, d) { got.push(id + ' ' + st + ' ' + d); };");
		js("tmbXmlHttpMgr.open(1, 'GET', '" + base + "/json?a=1', 0); tmbXmlHttpMgr.send(1);");
		await("got.length == 1");
		js("tmbXmlHttpMgr.open(2, 'post', '" + base + "/json', 0); tmbXmlHttpMgr.setPostData(2, 0, 'k', 'v w');"
				+ " tmbXmlHttpMgr.send(2);");
		await("got.length == 2");
		// Status 1 marks success for both requests. The lower-case 'post' goes out as POST. The
		// first request has no cookie and an empty body, while the second carries sid=42 set by
		// the first and form-encodes 'v w' as v+w.
		assertEquals("1 1 {\"m\":\"GET\"}\nit's|2 1 {\"m\":\"POST\"}\nit's", js("got.join('|')"));
		assertEquals("[GET null , POST sid=42 k=v+w]", seen.toString());
	}

	@Test
	public void xmlHttpErrorReplyFailsAndCloseCancels() {
		js("tmbXmlHttpMgr.onData = function(id, st, d) { got.push(id + ' ' + st + ' ' + d); };");
		// Request 3 is closed before /slow answers. The 404 on request 4 reports status -1 with
		// the reply body.
		js("tmbXmlHttpMgr.open(3, 'GET', '" + base + "/slow', 0); tmbXmlHttpMgr.send(3); tmbXmlHttpMgr.close(3);");
		js("tmbXmlHttpMgr.open(4, 'GET', '" + base + "/missing', 0); tmbXmlHttpMgr.send(4);");
		await("got.length == 1");
		// Waits past /slow's 600 ms to show that request 3 stays silent.
		sleep(800);
		idle();
		assertEquals("4 -1 no 'page'", js("got.join('|')"));
	}

	@Test
	public void windowHttpRequestOpenedOfflineFailsOnSend() {
		// With no active network, send fails at once on this thread: seen holds "failed" without
		// any idle().
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TmbXmlHttpMgr mgr = new TmbXmlHttpMgr(activity);
		mgr.open(1, "GET", base + "/json", 0);
		mgr.send(1, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				seen.add("failed");
			}
		});
		assertEquals("[failed]", seen.toString());
	}

	@Test
	public void webSocketEchoesQuotedMessageAndCloses() throws Exception {
		WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
			@Override public void onOpen(WebSocket conn, ClientHandshake hs) {}
			@Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {}
			@Override public void onError(WebSocket conn, Exception e) {}
			@Override public void onStart() {}
			// The echo wraps the message in quotes, a newline and a backslash to check escaping on
			// the way to the page.
			@Override public void onMessage(WebSocket conn, String msg) { conn.send("it's \"" + msg + "\"\n\\"); }
		};
		server.start();
		while (server.getPort() == 0) sleep(20);
		sleep(200);
		try {
			js("tmbWebSocket.onOpen = function() { got.push('open'); tmbWebSocket.sendData('hi'); };"
					+ " tmbWebSocket.onMessage = function(m) { got.push(m); tmbWebSocket.disconnect(); };"
					+ " tmbWebSocket.onClose = function(r) { got.push('close'); };");
			js("tmbWebSocket.connect('ws://127.0.0.1:" + server.getPort() + "')");
			await("got.length == 3");
			// onMessage disconnects, so the order is open, then the message, then close.
			assertEquals("open|it's \"hi\"\n\\|close", js("got.join('|')"));
		} finally {
			server.stop(100);
		}
	}

	@Test
	public void webSocketConnectAgainClosesThePreviousSocket() throws Exception {
		WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
			@Override public void onOpen(WebSocket conn, ClientHandshake hs) {}
			@Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { seen.add("close"); }
			@Override public void onError(WebSocket conn, Exception e) {}
			@Override public void onStart() {}
			@Override public void onMessage(WebSocket conn, String msg) {}
		};
		server.start();
		while (server.getPort() == 0) sleep(20);
		sleep(200);
		try {
			js("tmbWebSocket.onOpen = function() { got.push('open'); }; tmbWebSocket.onClose = function(r) { got.push('close'); };");
			js("tmbWebSocket.connect('ws://127.0.0.1:" + server.getPort() + "')");
			await("got.length == 1");
			// Connecting again closes the first socket. The server sees one close, and the page
			// gets close and a second open in either order, hence the sort.
			js("tmbWebSocket.connect('ws://127.0.0.1:" + server.getPort() + "')");
			await("got.length == 3");
			assertEquals("[close]", seen.toString());
			assertEquals("close,open", js("got.slice(1).sort().join()"));
		} finally {
			server.stop(100);
		}
	}

	/** The older downloader (not in MDMPlugin.xml): it calls the same tmbDownloaderMgr.onStatus. */
	private CopyOfDownloadPlugin olderDownloader() {
		// Registers storage stats for external storage so the plugin sees free space there.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		CopyOfDownloadPlugin plugin = new CopyOfDownloadPlugin();
		plugin.initContext(activity);
		return plugin;
	}

	/** Whether this process still holds the file open. */
	private static boolean heldOpen(File file) throws Exception {
		// Resolves the real path and scans the links in /proc/self/fd, so it works only where
		// /proc exists, as on Linux.
		Path real = file.toPath().toRealPath();
		try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			return fds.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(real);
				} catch (Exception e) {
					return false;
				}
			});
		}
	}

	@Test
	public void olderDownloaderRunsANewDownloadOnTheSameOpCodeAndStopsTheFirstQuietly() throws Exception {
		// Only nonzero statuses are pushed; go is set once progress reaches 30%.
		js("tmbDownloaderMgr.onStatus = function(op, size, pct, st) { if (st) got.push(op + ':' + st); else if (pct >= 30) go = 1; };"
				+ " var go = 0;");
		CopyOfDownloadPlugin plugin = olderDownloader();
		plugin.createDownloader(21);
		// A target ending in / is a folder: the file keeps its name from the URL, as
		// box("dl/d/file.bin") shows.
		plugin.download(21, base + "/file.bin", "box://dl/d/", 0);
		await("go == 1");
		// A second download on op code 21 while the first is still running. The first stops with
		// no status of its own, so only 21:1 for whole.bin appears, and file.bin is left shorter
		// than FILE and no longer open.
		plugin.download(21, base + "/whole.bin", "box://dl/d/", 0);
		await("got.length > 0");
		// Gives the stopped download time to report, to show that it does not.
		sleep(300);
		idle();
		assertEquals("21:1", js("got.join()"));
		assertArrayEquals(FILE, Files.readAllBytes(box("dl/d/whole.bin").toPath()));
		assertTrue(box("dl/d/file.bin").length() < FILE.length);
		assertFalse(heldOpen(box("dl/d/file.bin")));
	}

	@Test
	public void olderDownloaderRewritesPartialFileWhenServerIgnoresRange() throws Exception {
		js("tmbDownloaderMgr.onStatus = function(op, size, pct, st) { if (st) got.push(op + ':' + st); };");
		Files.createDirectories(box("dl/e").toPath());
		// Each file already holds 30 000 bytes. Both servers answer 200 with the whole file, which
		// must replace the partial data rather than append to it.
		Files.write(box("dl/e/whole.bin").toPath(), Arrays.copyOf(FILE, 30000));
		Files.write(box("dl/e/chunked.bin").toPath(), Arrays.copyOf(FILE, 30000));
		CopyOfDownloadPlugin plugin = olderDownloader();
		plugin.createDownloader(22);
		plugin.createDownloader(23);
		plugin.download(22, base + "/whole.bin", "box://dl/e/", 0);
		plugin.download(23, base + "/chunked.bin", "box://dl/e/", 0);
		await("got.length == 2");
		assertEquals("22:1,23:1", js("got.join()"));
		assertArrayEquals(FILE, Files.readAllBytes(box("dl/e/whole.bin").toPath()));
		assertArrayEquals(FILE, Files.readAllBytes(box("dl/e/chunked.bin").toPath()));
	}

	@Test
	public void downloadWritesBoxFileWithProgressThenSuccess() throws Exception {
		js("tmbDownloaderMgr.cbCreateDownloader = function(op, t, c) { got.push('create ' + op + ' ' + t + ' ' + c); };"
				+ " tmbDownloaderMgr.onStatus = function(op, size, pct, st) { got.push(op + ':' + pct + ':' + st); };");
		js("tmbDownloaderMgr.createDownloader(11); tmbDownloaderMgr.download(11, '" + base + "/file.bin', 'box://dl/a.bin', 0)");
		await("got[got.length - 1] == '11:0:1'");
		// createDownloader reports type 2 and code 0, and the first status for the download is 5.
		assertEquals("create 11 2 0,11:0:5", js("got.slice(0, 2).join()"));
		assertEquals("11:100:0,11:0:1", js("got.slice(-2).join()"));
		// Between the first and last two entries, every status is 0 with a percentage that never
		// falls. More than ten entries are expected from the ten streamed pieces, ending with 100
		// and then 1 with pct 0.
		assertEquals("true", js("got.slice(2, -1).every(function(s, i, a) { return /^11:\\d+:0$/.test(s) && (i == 0"
				+ " || +s.split(':')[1] >= +a[i - 1].split(':')[1]); }) && got.length > 10"));
		assertArrayEquals(FILE, Files.readAllBytes(box("dl/a.bin").toPath()));
	}

	@Test
	public void downloadResumesFromWhereItPausedAndCancelForgetsTask() throws Exception {
		// Pauses once, at the first progress of 30% or more; status 3 then shows the pause.
		js("var paused = 0; tmbDownloaderMgr.onStatus = function(op, size, pct, st) { got.push(st);"
				+ " if (st == 0 && pct >= 30 && !paused++) tmbDownloaderMgr.pauseDownload(op); };");
		js("tmbDownloaderMgr.download(12, '" + base + "/file.bin', 'box://dl/b.bin', 0)");
		await("got.indexOf(3) >= 0");
		sleep(200);
		idle();
		long paused = box("dl/b.bin").length();
		// The partial file lies between 30 000 and 100 000 bytes.
		assertTrue(paused >= 30000 && paused < FILE.length);
		js("got = []; tmbDownloaderMgr.resumeDownload(12)");
		await("got[got.length - 1] == 1");
		// The first request had no Range, and the resume asks for bytes=<partial size>-, so the
		// server sends the rest with 206.
		assertEquals("[range null, range bytes=" + paused + "-]", seen.toString());
		assertArrayEquals(FILE, Files.readAllBytes(box("dl/b.bin").toPath()));
		// After the resume the statuses begin with 4 and then 5.
		assertEquals("4,5", js("got.slice(0, 2).join()"));

		// Cancelling 13 and then resuming it yields only status 6, apart from any 5.
		js("got = []; tmbDownloaderMgr.download(13, '" + base + "/file.bin', 'box://dl/c.bin', 0);"
				+ " tmbDownloaderMgr.cancelDownload(13); tmbDownloaderMgr.resumeDownload(13);");
		sleep(600);
		idle();
		assertEquals("6", js("got.filter(function(s) { return s != 5; }).join()"));
	}

	@Test
	public void downloadRefusesPathsOutsideBoxAndParentSegments() {
		js("tmbDownloaderMgr.onStatus = function(op, size, pct, st) { got.push(op + ':' + st); };");
		js("tmbDownloaderMgr.download(14, '" + base + "/file.bin', '/sdcard/x.bin', 0);"
				+ " tmbDownloaderMgr.download(15, '" + base + "/file.bin', 'box://dl/..\\\\x.bin', 0);"
				+ " tmbDownloaderMgr.download(16, '', 'box://dl/x.bin', 0);");
		idle();
		assertEquals("14:2,15:2,16:2", js("got.join()"));
		assertTrue(seen.isEmpty());
	}

	@Test
	public void uploadPostsFileAsMultipartWithProgressOnceThenSuccess() throws Exception {
		Files.createDirectories(box("up").toPath());
		// The file is posted in field image. The statuses are create 5 2 0, one progress entry at
		// 100% with status 0, and then success 1 with the server's reply text.
		Files.write(box("up/p.jpg").toPath(), FILE);
		js("tmbUploaderMgr.cbCreateUploader = function(op, t, c) { got.push('create ' + op + ' ' + t + ' ' + c); };"
				+ " tmbUploaderMgr.onStatus = function(op, size, pct, text, st) { got.push([op, size, pct, text, st].join('/')); };");
		js("tmbUploaderMgr.createUploader(5, '" + base + "/up'); tmbUploaderMgr.uploadFile(5, 'box://up/p.jpg', 'image', '0');");
		await("got.length > 2 && got[got.length - 1].slice(-2) == '/1'");
		assertEquals("create 5 2 0", js("got[0]"));
		assertEquals("5/100000/100/ok 'up'/1", js("got[got.length - 1]"));
		assertEquals("5/100000/100//0", js("got.filter(function(s) { return s.indexOf('/100/') > 0; })[0]"));
		// length - 1 equal to 1 means exactly two entries contain /100/: the progress entry and
		// the final one.
		assertEquals("1", js("got.filter(function(s) { return s.indexOf('/100/') > 0; }).length - 1"));
		assertEquals("[image p.jpg " + new String(FILE, StandardCharsets.ISO_8859_1) + "]", seen.toString());
	}

	@Test
	public void uploadRunsAgainOnTheSameUploader() throws Exception {
		Files.createDirectories(box("up").toPath());
		Files.write(box("up/r.jpg").toPath(), FILE);
		js("tmbUploaderMgr.onStatus = function(op, size, pct, text, st) { if (st) got.push(op + ':' + st); };");
		js("tmbUploaderMgr.createUploader(8, '" + base + "/up'); tmbUploaderMgr.uploadFile(8, 'box://up/r.jpg', 'f', '0');");
		await("got.length == 1");
		// A second upload on uploader 8 also runs, which gives two successes and two requests.
		js("tmbUploaderMgr.uploadFile(8, 'box://up/r.jpg', 'g', '0');");
		await("got.length == 2");
		assertEquals("8:1,8:1", js("got.join()"));
		assertEquals(2, seen.size());
	}

	/** The older uploader (not in MDMPlugin.xml), with a progress dialog; called from the page's bridge thread. */
	@Test
	public void olderUploaderStartsOnUiThreadReportsFailureAndRunsAgain() throws Exception {
		Files.createDirectories(box("up").toPath());
		Files.write(box("up/s.jpg").toPath(), FILE);
		js("tmbUploaderMgr.onStatus = function(op, size, pct, text, st) { if (st) got.push(op + ':' + st); };");
		plugin.uploader.base.UploadPlugin plugin = new plugin.uploader.base.UploadPlugin();
		plugin.initContext(activity);
		plugin.createUploader(9, base + "/up");
		// uploadFile is called from another thread to check that it starts its work on the UI
		// thread. The missing file gives status 2, and the dialog is closed afterwards.
		Thread bridge = new Thread(() -> plugin.uploadFile(9, "box://up/none.jpg", "f", "0"));
		bridge.start();
		bridge.join();
		await("got.length == 1");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		plugin.uploadFile(9, "box://up/s.jpg", "f", "0");
		await("got.length == 2");
		// Failure and then success on the same plugin show that it can run again after a failure.
		assertEquals("9:2,9:1", js("got.join()"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void uploadErrorReplyAndMissingFileReportOnlyFailure() throws Exception {
		Files.createDirectories(box("up").toPath());
		Files.write(box("up/q.jpg").toPath(), new byte[] { 1, 2, 3 });
		js("tmbUploaderMgr.onStatus = function(op, size, pct, text, st) { if (st) got.push(op + ':' + st); };");
		// Uploader 6 points at a missing file and uploader 7 at /up?fail for a 500. Each must end
		// in status 2 only.
		js("tmbUploaderMgr.createUploader(6, '" + base + "/up'); tmbUploaderMgr.uploadFile(6, 'box://up/none.jpg', 'f', '0');"
				+ " tmbUploaderMgr.createUploader(7, '" + base + "/up?fail'); tmbUploaderMgr.uploadFile(7, 'box://up/q.jpg', 'f', '0');");
		await("got.length == 2");
		// Waits and idles again so that any late success status would show up.
		sleep(300);
		idle();
		assertEquals("6:2,7:2", js("got.sort().join()"));
	}
}
