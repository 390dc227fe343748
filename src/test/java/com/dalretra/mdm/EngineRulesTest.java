/*
 * Checks engine rules behind the bridge: how paths resolve against the top window, plugin registry
 * loading with bad entries, the lifecycle with plugins that cannot be built, and how the top
 * WebView's client routes mailto, file and http links. The http test runs a local HttpServer that
 * answers 200 for /ok and 404 for anything else, then uses waitFor while the probe finishes off
 * the main thread.
 */
package com.dalretra.mdm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalretra.mdm.platform.TmbWindow;
import com.dalretra.mdm.util.PluginManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import mdm.plugin.base.BasePlugin;

import org.junit.Test;

public class EngineRulesTest extends EngineTestBase {

	@Test
	public void urlsAreResolvedAgainstTheTopWindow() {
		nextOpen();
		js("tmbWindow.openWindow('a', 'sub/dir/a.html', '0', '0', '0')");
		assertEquals("file:///android_asset/www/sub/dir/b.html", TmbWindow.generateUrlPath("b.html"));
		assertEquals("file:///android_asset/www/sub/c.html", TmbWindow.generateUrlPath("../c.html"));
		assertEquals("file:///android_asset/www/d.html", TmbWindow.generateUrlPath("/d.html"));
		String sd = Environment.getExternalStorageDirectory().getAbsolutePath() + "/x.html";
		assertEquals("file://" + sd, TmbWindow.generateUrlPath(sd));
		assertNull(TmbWindow.generateUrlPath(""));
	}

	@Test
	public void pluginRegistrySkipsBadEntriesAndKeepsTheRest() {
		PluginManager.getInstance().initPlugins(true);
		WebView webView = new WebView(activity);
		PluginManager.getInstance().loadPlugins(activity, webView, true);
		// tmbWindow and tmbStore are defined while the four names between them stay undefined, so
		// bad registry entries do not stop the others from loading.
		assertEquals("object undefined undefined undefined undefined object",
				js(webView, "[typeof tmbWindow, typeof tmbEmpty, typeof tmbLogAgain, typeof tmbOld, typeof tmbHidden, typeof tmbStore].join(' ')"));
	}

	/** A configured plugin that makes every dialog. */
	public static class DialogPlugin extends BasePlugin {
		/**
		 * Returns a plain Dialog for any id, so the activity can show whatever id it asks for.
		 */
		@Override
		public Dialog onCreateDialog(int id) {
			return new Dialog(getContext());
		}
	}

	@Test
	public void lifecycleSkipsPluginsThatCannotBeMadeAndLaterPluginsKeepTheDialog() {
		PluginManager.getInstance().initPlugins(true);
		controller.pause().resume();
		// showDialog returns true only when an onCreateDialog hands back a dialog, here expected
		// from DialogPlugin.
		assertTrue(activity.showDialog(1, null));
	}

	@Test
	public void mailLinksGoToAMailAppAndLocalLinksLoadDirectly() {
		WebView top = TmbWindow.getTopWebView();
		WebViewClient client = shadowOf(top).getWebViewClient();
		// The client handles mailto itself by starting ACTION_SEND with the address as the first
		// EXTRA_EMAIL entry.
		assertTrue(client.shouldOverrideUrlLoading(top, "mailto:someone@example.com"));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("someone@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// Local file links are handled as well, by loading them straight into the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(top, "file:///android_asset/www/other.html"));
		assertEquals("file:///android_asset/www/other.html", shadowOf(top).getLastLoadedUrl());
	}

	@Test
	public void httpLinksAreProbedFirstAndFailuresShowTheErrorPage() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 sends no body; only /ok gets 200.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, -1);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			WebView top = TmbWindow.getTopWebView();
			WebViewClient client = shadowOf(top).getWebViewClient();
			assertTrue(client.shouldOverrideUrlLoading(top, base + "/ok"));
			waitFor(top, base + "/ok");
			assertEquals(base + "/ok", shadowOf(top).getLastLoadedUrl());

			// A 404 ends in HTML loaded as data rather than in the URL itself.
			client.shouldOverrideUrlLoading(top, base + "/missing");
			waitFor(top, base + "/missing");
			assertTrue(shadowOf(top).getLastLoadDataWithBaseURL().data.contains("<html"));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Done when the URL was loaded directly or is the base of loaded data. await stops quietly at
	 * its limit, so the assertion that follows is what reports a timeout.
	 */
	private static void waitFor(WebView view, String url) {
		await(() -> url.equals(shadowOf(view).getLastLoadedUrl()) || (shadowOf(view).getLastLoadDataWithBaseURL() != null
				&& url.equals(shadowOf(view).getLastLoadDataWithBaseURL().baseUrl)));
	}
}
