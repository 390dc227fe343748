/*
 * Tests window handling from page script: the root page and its core plugin objects, stacked
 * windows opened and closed, and the header and footer views beside a page. TmbWindow keeps the
 * stack of window names and the top page as static state, which tests read directly after each
 * script call. Tests call nextOpen before each openWindow or open, and idle lets queued loads and
 * page callbacks run.
 */
package com.dalretra.mdm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.platform.TmbWindow;
import com.dalretra.mdm.pojo.WebPageVO;

import org.junit.Test;

public class WindowJobsTest extends EngineTestBase {

	@Test
	public void startLoadsRootPageWithCorePluginsAndDropsSplash() {
		WebView root = TmbWindow.getTopWebView();
		// The root window loads index.html from the app's www assets.
		assertEquals("file:///android_asset/www/index.html", root.getOriginalUrl());
		assertEquals("object object object object",
				js("typeof tmbWindow + ' ' + typeof tmbWidgetOne + ' ' + typeof tmbWidget + ' ' + typeof tmbLog"));
		// Once started, the splash view is detached and the global layout holds exactly one child.
		assertNull(MDMActivity.getLaunchView().getParent());
		assertEquals(1, MDMActivity.mGlobalLayout.getChildCount());
	}

	@Test
	public void openWindowThenBackRevealsPreviousPage() {
		js("var got = []; window.onResume = function() { got.push('resume'); };");
		nextOpen();
		js("tmbWindow.openWindow('second', 'sub/second.html?id=7', '0', '0', '0')");
		idle();
		WebView second = TmbWindow.getTopWebView();
		assertEquals("[root, second]", TmbWindow.windowNames.toString());
		assertEquals("file:///android_asset/www/sub/second.html", second.getOriginalUrl());
		// The query is kept out of the loaded URL, and the new window reads it back through
		// getUrlQuery.
		assertEquals("id=7", js(second, "tmbWindow.getUrlQuery()"));

		js(second, "tmbWindow.back()");
		idle();
		assertEquals("[root]", TmbWindow.windowNames.toString());
		// back removes the top window and calls the revealed page's onResume once, and that page's
		// JavaScript must still be enabled.
		assertEquals("resume", js("got.join()"));
		assertTrue(TmbWindow.getTopWebView().getSettings().getJavaScriptEnabled());
	}

	@Test
	public void aWindowWithoutQueryHasNoneAndARemoteOneLoadsWithItsQuery() {
		nextOpen();
		js("tmbWindow.openWindow('a', 'a.html?id=7', '0', '0', '0')");
		nextOpen();
		js("tmbWindow.openWindow('plain', 'b.html', '0', '0', '0')");
		idle();
		// A page opened without a query answers an empty string.
		assertEquals("", js("tmbWindow.getUrlQuery()"));
		nextOpen();
		js("tmbWindow.openWindow('remote', 'http://127.0.0.1:9/r.html?q=2', '0', '0', '0')");
		idle();
		// A remote http URL loads as given, query included, with no asset prefix.
		assertEquals("http://127.0.0.1:9/r.html?q=2", TmbWindow.getTopWebView().getOriginalUrl());
	}

	@Test
	public void secondOpenWithinASecondIsIgnored() {
		nextOpen();
		js("tmbWindow.open('a', '0', 'a.html', '0', '', '', '', '')");
		js("tmbWindow.open('b', '0', 'b.html', '0', '', '', '', '')");
		// The second open, made at once after the first, is dropped, leaving only a above the
		// root.
		assertEquals("[root, a]", TmbWindow.windowNames.toString());
	}

	@Test
	public void goBackToPopsEveryWindowAboveAndIgnoresUnknownNames() {
		for (String name : new String[] { "a", "b", "c" }) {
			nextOpen();
			js("tmbWindow.openWindow('" + name + "', '" + name + ".html', '0', '0', '0')");
		}
		// An unknown name leaves the stack as it was, while a known name pops every window above
		// it.
		js("tmbWindow.goBackTo('nowhere')");
		assertEquals("[root, a, b, c]", TmbWindow.windowNames.toString());
		js("tmbWindow.goBackTo('a')");
		assertEquals("[root, a]", TmbWindow.windowNames.toString());

		// the revealed window can open its header
		js("tmbWindow.openSlibing('1', '0', 'head.html', '<p>h</p>', 0, 40)");
		idle();
		WebPageVO page = TmbWindow.getTopWebPage();
		assertNotNull(page.getHeaderWebView());
		// Header HTML loads as data with the www asset folder as base URL, so relative links
		// resolve there.
		assertEquals("file:///android_asset/www/", shadowOf(page.getHeaderWebView()).getLastLoadDataWithBaseURL().baseUrl);
	}

	@Test
	public void headerAndFooterShowAndRunScripts() {
		js("var got = []; window.tmbOnload = function(t) { got.push('load' + t); };"
				+ " window.tmbOnshow = function(t) { got.push('show' + t); };");
		// Type 2 is the footer, as getFooterWebView and the expected load2 and show2 calls show.
		// Its HTML is wrapped so the document body ends with the given markup.
		js("tmbWindow.openSlibing('2', '0', 'foot.html', '<b>f</b>', 0, 50)");
		idle();
		WebView footer = TmbWindow.getTopWebPage().getFooterWebView();
		assertTrue(shadowOf(footer).getLastLoadDataWithBaseURL().data.endsWith("<b>f</b></body></html>"));
		footer.setVisibility(View.GONE);
		js("tmbWindow.showSlibing('2')");
		idle();
		assertEquals(View.VISIBLE, footer.getVisibility());
		js(footer, "var mark = 0;");
		// evaluateScript with target 2 runs the script in the footer's view, not the page's.
		js("tmbWindow.evaluateScript('', '2', 'mark = 5')");
		idle();
		assertEquals("5", js(footer, "mark"));
		// Loading the footer and showing it each call the main page once with the type.
		assertEquals("load2,show2", js("got.join()"));
	}
}
