/*
 * Tests the widget, widget-one and log plugin objects from page script. Answers are checked
 * through page callbacks and through side effects on the host activity, the storage and the log.
 * CONFIG is a minimal widget config.xml: it is packed into a zip for installing, and written
 * directly as a config file for reading back. Answers reach the page only after the main looper
 * runs, so tests idle before reading got.
 */
package com.dalretra.mdm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.dalretra.mdm.platform.TmbWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mdm.plugin.util.engine.SDCardUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class WidgetJobsTest extends EngineTestBase {

	/**
	 * Holds one value for each key getWidgetInfo reports, so the installed widget's info can be
	 * compared field by field.
	 */
	private static final String CONFIG = "<widget appId=\"w1\" version=\"2.0\"><name>Shop</name>"
			+ "<description>A shop</description><updateurl>http://127.0.0.1/u</updateurl><icon src=\"i.png\"/></widget>";

	@Test
	public void widgetOneAnswersPlatformInfoAndIdAndCleansCache() throws Exception {
		js("var got = {}; function keep(n) { return function(a, b, c) { got[n] = c; }; }"
				+ " ['cbGetPlatform', 'cbGetWidgetInfo', 'cbGetMainWidgetId', 'cbCleanCache'].forEach(function(n) { tmbWidgetOne[n] = keep(n); });"
				+ " tmbWidgetOne.getPlatform(); tmbWidgetOne.getCurrentWidgetInfo(); tmbWidgetOne.getMainWidgetId(); tmbWidgetOne.cleanCache();");
		idle();
		// getPlatform answers 1, getMainWidgetId the application id, and cleanCache 0.
		assertEquals("1 com.dalretra.smartcommunity 0", js("got.cbGetPlatform + ' ' + got.cbGetMainWidgetId + ' ' + got.cbCleanCache"));
		JSONObject info = new JSONObject(js("got.cbGetWidgetInfo"));
		// The current widget's info comes from the app's own settings, not from CONFIG.
		assertEquals("smartcommunity", info.getString("appId"));
		assertEquals("1.0.0", info.getString("version"));
	}

	@Test
	public void widgetOneReportsBackgroundAndActiveAndExits() {
		js("var got = []; tmbWidgetOne.cbEnterBackGround = function() { got.push('bg'); };"
				+ " tmbWidgetOne.cbBecomeActive = function() { got.push('active'); };");
		// Going to the background and coming back must call the page once each, in that order.
		controller.pause().stop().restart().start().resume();
		idle();
		assertEquals("bg,active", js("got.join()"));
		js("tmbWidgetOne.exit()");
		assertTrue(activity.isFinishing());
		// exit finishes the activity and also marks the window layer as quitting.
		assertTrue(TmbWindow.isQuit());
	}

	@Test
	public void widgetInstallsFromZipAndIsRemoved() throws Exception {
		File zip = new File(Environment.getExternalStorageDirectory(), "DCIM/shop.zip");
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Entries sit under www/, with config.xml beside index.html.
			out.putNextEntry(new ZipEntry("www/index.html"));
			out.write("<html></html>".getBytes("UTF-8"));
			out.putNextEntry(new ZipEntry("www/config.xml"));
			out.write(CONFIG.getBytes("UTF-8"));
		}
		js("var got = []; function keep(n) { return function(a, b, c) { got.push(n + '=' + c); }; }"
				+ " ['cbIsWidgetInstalled', 'cbInstallWidget', 'cbGetWidgetInfo', 'cbRemoveWidget'].forEach(function(n) { tmbWidget[n] = keep(n); });"
				+ " tmbWidget.installWidget('../up', 'box://shop.zip'); tmbWidget.isWidgetInstalled('shop'); tmbWidget.installWidget('shop', 'box://shop.zip');");
		// Installing finishes asynchronously. The loop polls up to 100 times, 20 ms apart (about
		// two seconds), and idles the main looper so the answer can post.
		for (int i = 0; i < 100 && !js("got.join()").contains("cbInstallWidget"); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		js("tmbWidget.isWidgetInstalled('shop'); tmbWidget.getWidgetInfo('shop'); tmbWidget.removeWidget('shop'); tmbWidget.isWidgetInstalled('shop');");
		idle();
		assertEquals("cbIsWidgetInstalled=1,cbInstallWidget=0,cbIsWidgetInstalled=0,"
				+ "cbGetWidgetInfo={\"name\":\"Shop\",\"appId\":\"w1\",\"updateurl\":\"http://127.0.0.1/u\","
				+ "\"description\":\"A shop\",\"icon\":\"i.png\",\"version\":\"2.0\"},cbRemoveWidget=0,cbIsWidgetInstalled=1", js("got.join()"));
		// removeWidget deletes the widget's whole root folder.
		assertFalse(new File(SDCardUtil.getWidgetRootDir("shop")).exists());
	}

	@Test
	public void widgetInfoKeepsQuotesAndLineBreaksAndStaysInTheWidgetsFolder() throws Exception {
		for (String name : new String[] { "shop", "../other" }) {
			File conf = new File(SDCardUtil.getWidgetConfDir(name));
			conf.getParentFile().mkdirs();
			// The description gets a single quote, a literal backslash and a real newline.
			Files.write(conf.toPath(), CONFIG.replace("A shop", "it's a\\b\nc").getBytes("UTF-8"));
		}
		js("var got = []; tmbWidget.cbGetWidgetInfo = function(a, b, c) { got.push(c); };"
				+ " tmbWidget.getWidgetInfo('shop'); tmbWidget.getWidgetInfo('../other');");
		idle();
		// Only shop answers. A name using .. gets no callback, even though a config file exists
		// where it points.
		assertEquals("1", js("got.length"));
		// The page must receive the quote, backslash and newline as written in the config.
		assertTrue(js("got[0]").contains("\"description\":\"it's a\\b\nc\""));
	}

	@Test
	public void loadAppStartsTheActivityForTheData() {
		// loadApp starts an activity whose action, MIME type and data are the three arguments as
		// given.
		js("tmbWidget.loadApp('android.intent.action.VIEW', 'text/html', 'http://127.0.0.1/p')");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("text/html", intent.getType());
		assertEquals("http://127.0.0.1/p", intent.getDataString());
	}

	@Test
	public void logSendsAtTheGivenLevel() {
		// Level 4 logs as error, and the unrecognised level 9 falls back to info. sendLog writes
		// at debug under the LogPlugin tag.
		js("tmbLog.send('page', 'bad thing', 4); tmbLog.send('page', 'odd level', 9); tmbLog.sendLog('note')");
		StringBuilder levels = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("page")) {
			levels.append(item.type).append(item.msg);
		}
		assertEquals(Log.ERROR + "bad thing" + Log.INFO + "odd level", levels.toString());
		assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("LogPlugin").get(0).type);
	}
}
