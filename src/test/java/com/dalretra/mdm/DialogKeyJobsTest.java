/*
 * Drives the tmbWindow page bridge from Java and checks the native results: alert, confirm, action
 * sheet, toast and progress dialogs, key reporting, back-key window and exit handling, and soft
 * input. Each test runs script with js(), then idle() so that work posted to the main looper runs
 * before the test looks at ShadowDialog or the activity. Page callbacks are caught by functions
 * assigned on tmbWindow that push into a page array got, which is read back with got.join().
 */
package com.dalretra.mdm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.platform.TmbWindow;
import com.dalretra.mdm.view.CusProgressDialog;
import com.dalretra.mdm.view.CusProgressDialog3D;
import com.dalretra.mdm.view.MDMAlertButtonDialog;
import com.dalretra.mdm.view.MDMAlertDialog;
import com.dalretra.mdm.view.MDMDialog;

import mdm.plugin.util.engine.ResourcesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class DialogKeyJobsTest extends EngineTestBase {

	/**
	 * Finds the view by resource name through ResourcesUtil. The view must exist in the dialog and
	 * be a TextView, or the cast or the getText call fails.
	 */
	private static String text(Dialog d, String id) {
		return ((TextView) d.findViewById(ResourcesUtil.getIDResIndentifier(id))).getText().toString();
	}

	@Test
	public void alertShowsTitleMessageAndButtonLabel() {
		js("tmbWindow.alert('Title', 'Body', 'Got it')");
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof MDMAlertDialog);
		assertEquals("Title Body Got it", text(d, "tv_title") + " " + text(d, "tv_info") + " " + text(d, "button_confim"));
		d.findViewById(ResourcesUtil.getIDResIndentifier("button_confim")).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void confirmReportsTheButtonPressed() {
		// cbConfirm gets the pressed index as its third argument. With ['No', 'Yes'] the first
		// label goes on button_confim and the second on button_positive, so clicking Yes reports
		// 1.
		js("var got = []; tmbWindow.cbConfirm = function(a, b, c) { got.push(c); };"
				+ " tmbWindow.confirm('T', 'M', ['No', 'Yes'])");
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof MDMAlertButtonDialog);
		Button yes = (Button) d.findViewById(ResourcesUtil.getIDResIndentifier("button_positive"));
		assertEquals("No", text(d, "button_confim"));
		assertEquals("Yes", yes.getText().toString());
		yes.performClick();
		// idle() lets any posted callback run before got is read.
		idle();
		assertEquals("1", js("got.join()"));
	}

	@Test
	public void actionSheetReportsTheItemAndOpensTheLink() {
		// actionSheet takes a link, a cancel label and the item labels. Clicking item 1 ('B') must
		// report index 1 to cbActionSheet and also start an ACTION_VIEW for the link.
		js("var got = []; tmbWindow.cbActionSheet = function(a, b, c) { got.push(c); };"
				+ " tmbWindow.actionSheet('http://127.0.0.1/x', 'Cancel', ['A', 'B'])");
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(1);
		idle();
		assertEquals("1", js("got.join()"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/x", view.getDataString());
	}

	@Test
	public void toastStaysUntilClosedOrItsDurationEnds() {
		// With these arguments the toast stays shown until closeToast() dismisses it.
		js("tmbWindow.toast('1', 0, 'Loading', 0)");
		idle();
		MDMDialog d = (MDMDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("Loading", text(d, "loading_bar_text"));
		js("tmbWindow.closeToast()");
		idle();
		assertFalse(d.isShowing());
	}

	@Test
	public void progressDialogsShowTheirImagesAndDismiss() {
		js("tmbWindow.showProgressDialog('wgt://logo.png', '40', '40', '1')");
		idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CusProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		js("tmbWindow.dismissProgressDialog()");
		// No idle() comes before this check, so dismissProgressDialog takes effect at once on the
		// calling thread.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// shown at once; its endless flip keeps the looper busy, so no idle() while it shows
		js("tmbWindow.showProgressDialog3D('wgt://a.png', 'wgt://b.png', '', '', '0')");
		Dialog d3 = ShadowDialog.getLatestDialog();
		assertTrue(d3 instanceof CusProgressDialog3D);
		assertTrue(d3.isShowing());
		js("tmbWindow.dismissProgressDialog3D()");
		assertFalse(d3.isShowing());
	}

	@Test
	public void reportedKeysGoToThePage() {
		// setReportKey(key, on): key 0 is Back and 1 is Menu; on 1 starts reporting and 0 stops
		// it. Back reports 0, the first Menu reports 1, and the Menu after reporting is switched
		// off adds nothing, which leaves "0,1".
		js("var got = []; tmbWindow.onKeyPressed = function(k) { got.push(k); };"
				+ " tmbWindow.setReportKey(0, 1)");
		key(KeyEvent.KEYCODE_BACK);
		js("tmbWindow.setReportKey(1, 1)");
		key(KeyEvent.KEYCODE_MENU);
		js("tmbWindow.setReportKey(1, 0)");
		key(KeyEvent.KEYCODE_MENU);
		idle();
		assertEquals("0,1", js("got.join()"));
		// A reported Back goes to the page and does not finish the activity.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backClosesTheTopWindowThenAsksBeforeQuitting() {
		// Clears the open throttle so openWindow is not ignored.
		nextOpen();
		js("tmbWindow.openWindow('w2', 'w2.html', '0', '0', '0')");
		key(KeyEvent.KEYCODE_BACK);
		idle();
		// The first Back pops w2 and leaves only the root window. With one window left, the second
		// Back asks for confirmation rather than finishing.
		assertEquals("[root]", TmbWindow.windowNames.toString());
		key(KeyEvent.KEYCODE_BACK);
		idle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(ResourcesUtil.getStringResIndentifier("mdm_exit_dialog")),
				shadowOf(exit).getTitle().toString());
		assertFalse(activity.isFinishing());
		// Only the positive button finishes the activity and sets TmbWindow's quit flag.
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(TmbWindow.isQuit());
	}

	@Test
	public void exitAppFinishesTheActivity() {
		js("tmbWindow.exitApp()");
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void softInputAndDecorHeight() {
		js("var got = []; tmbWindow.cbGetDecorViewHeight = function(h) { got.push(h); }; tmbWindow.getDecorViewHeight()");
		idle();
		// The decor view height reported here is 0.
		assertEquals("0", js("got.join()"));
		InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		js("tmbWindow.showSoftInput()");
		// showSoftInput takes effect only through delayed looper work, which idling 300 ms runs.
		// hideSoftInput needs no idle.
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(shadowOf(im).isSoftInputVisible());
		js("tmbWindow.hideSoftInput()");
		assertFalse(shadowOf(im).isSoftInputVisible());
	}

	/**
	 * Sends down and then up, so a handler that reacts to either event sees a full press.
	 */
	private void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}
}
