package com.dalretra.mdm.error;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.acra.ACRA;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The application's ACRA reporter sends a crash by mail and by an http post, to the servers of MDMConfig.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	/**
	 * Filled from server threads and read by the test thread, hence a blocking queue.
	 */
	private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	private HttpServer http;
	private ServerSocket smtp;

	/** The crash-log server on crash_log_url; it answers with status. */
	private void startHttp(int status) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		http.createContext("/mdm/stat/errorlog", exchange -> {
			received.add("post " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 tells HttpServer to send no response body.
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		http.start();
	}

	/** One SMTP session on smtp_host:smtp_port; a refusing server turns the client away at the greeting. */
	private void startSmtp(boolean refuse) throws Exception {
		// With backlog 1 and a single accept, the fake serves one connection, and then its thread
		// ends.
		smtp = new ServerSocket(2525, 1, java.net.InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try (Socket s = smtp.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				if (refuse) {
					// A 554 in place of the 220 greeting refuses the session before any command.
					out.print("554 no service\r\n");
					out.flush();
					return;
				}
				out.print("220 localhost\r\n");
				out.flush();
				StringBuilder mail = new StringBuilder();
				// Every command other than DATA and QUIT gets 250, so HELO, MAIL FROM and RCPT TO
				// are accepted. The reply ending the DATA body also falls through to this 250.
				for (String line; (line = in.readLine()) != null;) {
					if (line.startsWith("DATA")) {
						out.print("354 go on\r\n");
						out.flush();
						// The body ends at a line holding only a dot. If the client hangs up
						// first, readLine returns null and the resulting exception lands in the
						// queue as an smtp error.
						while (!(line = in.readLine()).equals(".")) {
							mail.append(line).append('\n');
						}
						received.add("mail " + mail);
					} else if (line.startsWith("QUIT")) {
						out.print("221 bye\r\n");
						out.flush();
						return;
					}
					out.print("250 ok\r\n");
					out.flush();
				}
			} catch (Exception e) {
				// Errors go into the same queue, so a waiting test sees them in place of a mail.
				received.add("smtp error " + e);
			}
		}).start();
	}

	@After
	public void stopServers() throws Exception {
		// Either server may be null if a test failed before starting it.
		if (http != null) {
			http.stop(0);
		}
		if (smtp != null) {
			smtp.close();
		}
	}

	@Test
	public void crashIsMailedAndPosted() throws Exception {
		startHttp(200);
		startSmtp(false);
		ACRA.getErrorReporter().handleException(new IllegalStateException("boom in page"));
		String mail = null, post = null;
		// Exactly two items are expected, and they are sorted by prefix because mail and post
		// arrive in either order.
		for (int i = 0; i < 2; i++) {
			String got = received.poll(20, TimeUnit.SECONDS);
			assertNotNull("nothing received", got);
			if (got.startsWith("mail ")) {
				mail = got;
			} else {
				post = got;
			}
		}
		assertTrue(mail, mail.contains("To: crash@localhost") && mail.contains("boom in page"));
		assertTrue(post, post.startsWith("post json="));
		// The post body is form-encoded json=..., so the rest is URL-decoded before parsing.
		JSONObject json = new JSONObject(URLDecoder.decode(post.substring("post json=".length()), "UTF-8"));
		assertEquals("0", json.getString("platform_type"));
		assertTrue(json.getString("trace").contains("IllegalStateException: boom in page"));
		assertEquals("Smart Community 1", json.getString("app_name") + " " + json.getString("app_version"));
		for (String key : new String[] { "os_version", "phone_model", "error_time" }) {
			assertFalse(key, json.getString(key).isEmpty());
		}
	}

	@Test
	public void refusingServersAreLoggedAndDoNotStopTheReporter() throws Exception {
		startHttp(500);
		startSmtp(true);
		ACRA.getErrorReporter().handleException(new IllegalStateException("second"));
		// Only the post is awaited, since the refusing SMTP server adds nothing to the queue.
		String post = received.poll(20, TimeUnit.SECONDS);
		assertTrue(post, post.startsWith("post json="));
		// The http failure is logged only after the 500 reply, so the log is polled up to 100
		// times, 50 ms apart, about five seconds.
		for (int i = 0; i < 100 && !logged("MailACRASender", "http崩溃日志发送失败"); i++) {
			Thread.sleep(50);
		}
		assertTrue(logged("SendEmail", "崩溃日志邮件发送失败"));
		assertTrue(logged("MailACRASender", "http崩溃日志发送失败"));
	}

	/**
	 * True when any log line under tag starts with text.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(text)) {
				return true;
			}
		}
		return false;
	}
}
