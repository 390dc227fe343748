/*
 * Drives tmbWindow popover calls from the page script and checks the PullToRefreshWebView each
 * creates in the top page layout: its url, frame, stacking order, animation and pull-to-refresh
 * states. Each call goes through js and then idle, so queued UI work has run before the asserts.
 * Popovers are found by name through TmbWindow.
 */
package com.dalretra.mdm;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import com.dalretra.mdm.platform.TmbWindow;
import com.dalretra.mdm.view.PullToRefreshWebView;

import org.junit.Test;

public class PopoverJobsTest extends EngineTestBase {

	private PullToRefreshWebView open(String name, int w, int h) {
		// Arguments are the name, '0', a url relative to the www assets, '', x 10, y 20, the width
		// and height, 0 and ''.
		js("tmbWindow.openPopover('" + name + "', '0', 'pop/" + name + ".html', '', 10, 20, " + w + ", " + h + ", 0, '')");
		idle();
		return TmbWindow.getPopPullToRefreshWebView(name);
	}

	@Test
	public void openRunScriptMoveAndClosePopover() {
		PullToRefreshWebView pop = open("p1", 100, 200);
		assertEquals("file:///android_asset/www/pop/p1.html", pop.getRefreshableView().getOriginalUrl());
		assertSame(TmbWindow.getTopPageLayout(), pop.getParent());
		// The popover's own web view also gets the tmbWindow object.
		assertEquals("object", js(pop.getRefreshableView(), "typeof tmbWindow"));

		js("tmbWindow.evaluatePopoverScript('', 'p1', 'var mark = 3')");
		idle();
		assertEquals("3", js(pop.getRefreshableView(), "mark"));

		js("tmbWindow.setPopoverFrame('p1', 5, 6, 70, 80)");
		idle();
		// setPopoverFrame's x becomes the left margin and its height the layout height.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pop.getLayoutParams();
		assertEquals(5, lp.leftMargin);
		assertEquals(80, lp.height);

		js("tmbWindow.closePopover('p1')");
		idle();
		assertNull(pop.getParent());
		assertNull(TmbWindow.getPopPullToRefreshWebView("p1"));
	}

	@Test
	public void aRemotePopoverLoadsWithItsQueryAndALocalOneWithoutHasNone() {
		// A remote url loads with its query kept; after a local popover opens, getUrlQuery gives
		// an empty string.
		js("tmbWindow.openPopover('r', '0', 'http://127.0.0.1:9/r.html?q=2', '', 0, 0, 50, 50, 0, '')");
		idle();
		assertEquals("http://127.0.0.1:9/r.html?q=2", TmbWindow.getPopPullToRefreshWebView("r").getRefreshableView().getOriginalUrl());
		open("p1", 100, 200);
		assertEquals("", js("tmbWindow.getUrlQuery()"));
	}

	@Test
	public void movingAPopoverKeepsTheOtherViewsOfThePage() {
		// Adds a header web view beside the page; moving p1 must remove neither it nor p2.
		js("tmbWindow.openSlibing('1', '0', 'head.html', '', 0, 40)");
		open("p1", 100, 200);
		open("p2", 100, 200);
		RelativeLayout page = TmbWindow.getTopPageLayout();
		int children = page.getChildCount();
		js("tmbWindow.setPopoverFrame('p1', 0, 0, 50, 50)");
		idle();
		assertEquals(children, page.getChildCount());
		assertSame(TmbWindow.getTopWebPage().getHeaderWebView().getParent(), page);
		assertSame(TmbWindow.getPopPullToRefreshWebView("p2").getParent(), page);
	}

	@Test
	public void reopenAndBringToFrontPutThePopoverOnTop() {
		// A 0 by 0 size gives a WRAP_CONTENT width; bringing to front or reopening makes p1 the
		// last child, drawn on top.
		PullToRefreshWebView p1 = open("p1", 0, 0);
		open("p2", 100, 100);
		RelativeLayout page = TmbWindow.getTopPageLayout();
		js("tmbWindow.bringToFront('p1')");
		assertSame(p1, page.getChildAt(page.getChildCount() - 1));

		open("p2", 100, 100);
		open("p1", 0, 0);
		assertSame(p1, page.getChildAt(page.getChildCount() - 1));
		assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, p1.getLayoutParams().width);
		assertTrue(p1.getRefreshableView().getSettings().getJavaScriptEnabled());
		assertFalse(TmbWindow.getPopWebView("p2", "").getSettings().getJavaScriptEnabled());
	}

	@Test
	public void animationIsCommittedToThePopover() {
		PullToRefreshWebView pop = open("p1", 100, 100);
		// The translation and the scale make two animations in one AnimationSet with duration 400.
		js("tmbWindow.beginAnimition(); tmbWindow.setAnimitionDuration(400);"
				+ " tmbWindow.makeTranslation('p1', 30, 40); tmbWindow.makeScale(2, 2, 1); tmbWindow.commitAnimition('p1')");
		AnimationSet set = (AnimationSet) pop.getAnimation();
		assertEquals(2, set.getAnimations().size());
		assertEquals(400, set.getDuration());
	}

	@Test
	public void pullingTheBounceViewReportsEachStateToThePopover() {
		PullToRefreshWebView pop = open("p1", 100, 300);
		// The stub runs in the popover's own page and records type:state.
		js(pop.getRefreshableView(), "var got = []; tmbWindow.onBounceStateChange = function(t, s) { got.push(t + ':' + s); };");
		js("tmbWindow.showBounceView('p1', '0', '#336699'); tmbWindow.setBounceParams('p1', '0',"
				+ " '{\"releaseToReloadText\":\"let go\",\"loadingText\":\"wait\"}')");
		idle();
		// Down at 0, a move to 60, then to 2000 past the threshold shows the release text; up
		// starts loading, giving states 0, 1, 2.
		touch(pop, MotionEvent.ACTION_DOWN, 0);
		touch(pop, MotionEvent.ACTION_MOVE, 60);
		touch(pop, MotionEvent.ACTION_MOVE, 2000);
		assertEquals("let go", pop.headerLayout.headerText.getText().toString());
		touch(pop, MotionEvent.ACTION_UP, 2000);
		idle();
		assertEquals("0:0,0:1,0:2", js(pop.getRefreshableView(), "got.join()"));
		assertEquals("wait", pop.headerLayout.headerText.getText().toString());

		// Reset scrolls the pulled header back to 0.
		js("tmbWindow.resetBounceView('p1', '0')");
		idle();
		assertEquals(0, pop.getScrollY());

		// Once hidden, a pull adds no state.
		js("tmbWindow.hiddenBounceView('p1', '0')");
		idle();
		touch(pop, MotionEvent.ACTION_DOWN, 0);
		touch(pop, MotionEvent.ACTION_MOVE, 2000);
		idle();
		assertEquals("0:0,0:1,0:2", js(pop.getRefreshableView(), "got.join()"));
	}

	private static void touch(PullToRefreshWebView view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event is at x 10 and recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(now, now, action, 10, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}
}
