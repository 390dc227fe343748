/*
 * Tests the app-usage statistics upload. An alarm broadcast starts StatisticsService, which posts
 * stored usage records to a local HttpServer bound to the port and path of the statistics_url
 * property. The records are cleared only when the JSON answer reports 200. Each received body is
 * URL-decoded and queued in posts. answer sets the reply, and whilePosting runs inside the handler
 * between receiving a post and replying. Tests destroy the host activity before firing the alarm
 * so that a usage record exists.
 */
package com.dalretra.mdm;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mdm.plugin.util.engine.PropertiesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import plugin.statistics.util.AppStatisticsAdapter;
import plugin.statistics.util.StatisticsService;

public class StatisticsJobsTest extends EngineTestBase {
	private HttpServer server;
	private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
	/**
	 * These are volatile because the server's handler thread reads them while the test thread sets
	 * them.
	 */
	private volatile String answer = "{\"returnCode\":200}";
	private volatile Runnable whilePosting = () -> {};

	@Before
	public void startServer() throws Exception {
		URI url = URI.create(PropertiesUtil.readValue("statistics_url"));
		assertEquals("127.0.0.1", url.getHost());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		server.createContext(url.getPath(), ex -> {
			// The body arrives form-encoded as json=..., and decoding it here lets tests parse it
			// directly.
			posts.add(URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), UTF_8));
			whilePosting.run();
			byte[] b = answer.getBytes(UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** The repeating alarm goes off: its broadcast reaches the receiver, which starts the service. */
	private ServiceController<StatisticsService> alarm() {
		ShadowAlarmManager am = shadowOf(activity.getSystemService(AlarmManager.class));
		// Fires the next scheduled alarm, which must exist. The service is then built from the
		// intent the receiver started, with start id 1.
		am.fireAlarm(am.peekNextScheduledAlarm());
		idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return Robolectric.buildService(StatisticsService.class, started).create().startCommand(0, 1);
	}

	private static void awaitStop(ServiceController<StatisticsService> sc) {
		// The service must stop itself once the upload is over, whatever the outcome.
		await(() -> shadowOf(sc.get()).isStoppedBySelf());
		assertTrue(shadowOf(sc.get()).isStoppedBySelf());
	}

	private int stored() {
		// Counts the usage rows still held in the local database.
		return AppStatisticsAdapter.getInstance(activity).filterAllTimes().size();
	}

	@Test
	public void appStartAndEndArePostedAndClearedOnSuccess() throws Exception {
		controller.pause().stop().destroy();
		ServiceController<StatisticsService> sc = alarm();
		String post = posts.poll(10, TimeUnit.SECONDS);
		assertTrue(post, post.startsWith("json="));
		JsonObject json = JsonParser.parseString(post.substring(5)).getAsJsonObject();
		assertEquals("1", json.get("platformType").getAsString());
		assertEquals("com.dalretra.smartcommunity", json.get("appName").getAsString());
		assertEquals("1.0 1.0", json.get("appVersion").getAsString() + " " + json.get("mdmVersion").getAsString());
		JsonArray times = json.getAsJsonArray("usingTimes");
		JsonObject last = times.get(times.size() - 1).getAsJsonObject();
		// Times use the fixed yyyy-MM-dd HH:mm:ss form, so plain string comparison orders them,
		// which the end-not-before-start check relies on.
		assertTrue(last.get("startTime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(last.get("endTime").getAsString().compareTo(last.get("startTime").getAsString()) >= 0);
		awaitStop(sc);
		// A 200 returnCode clears every stored record.
		assertEquals(0, stored());
	}

	@Test
	public void aRecordWrittenWhileThePostIsUnderWayStays() {
		// The row inserted during the post was not part of the upload, so the clear after success
		// must keep it, leaving one row.
		whilePosting = () -> AppStatisticsAdapter.getInstance(activity).insertTime("2024-01-01 10:00:00", "2024-01-01 10:05:00");
		controller.pause().stop().destroy();
		awaitStop(alarm());
		assertEquals(1, stored());
	}

	@Test
	public void nothingIsPostedWithoutRecordsAndRecordsStayUnlessTheServerSays200() throws Exception {
		AppStatisticsAdapter.getInstance(activity).deleteAllTimes();
		alarm();
		// With an empty table, no post arrives within half a second.
		assertNull(posts.poll(500, TimeUnit.MILLISECONDS));

		// A 500 returnCode inside the JSON body, with HTTP status still 200, must leave the record
		// in place.
		answer = "{\"returnCode\":500}";
		controller.pause().stop().destroy();
		awaitStop(alarm());
		assertNotNull(posts.poll());
		assertEquals(1, stored());
	}
}
