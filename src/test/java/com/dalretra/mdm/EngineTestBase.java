package com.dalretra.mdm;

import android.os.Environment;
import android.webkit.WebView;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.platform.TmbWindow;

import java.util.function.BooleanSupplier;

import host.MdmHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MDMActivity as the launcher does, with the host's WebView that runs the page's JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MdmHost.ShadowRhinoWebView.class)
public abstract class EngineTestBase {
	protected ActivityController<MDMActivity> controller;
	protected MDMActivity activity;

	@Before
	public void startEngine() {
		// Storage is mounted before the activity starts, so paths under it resolve from the first
		// page on.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clears the last-open time left by an earlier test, so the root window is not dropped.
		nextOpen();
		controller = Robolectric.buildActivity(MDMActivity.class).setup();
		activity = controller.get();
		idle();
	}

	/** Runs what is posted to the main thread. */
	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until done holds (or 5 s pass), for work on other threads. */
	protected static void await(BooleanSupplier done) {
		// 250 rounds of 20 ms give 5 s. It returns without failing if done never holds, so callers
		// assert afterwards.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	/** A window opened less than a second after the previous one is ignored: forget the previous open. */
	protected static void nextOpen() {
		// A last-open time of 0 lies far more than a second back.
		ReflectionHelpers.setStaticField(TmbWindow.class, "start", 0L);
	}

	/** Evaluates page script in the top window and returns its value as a string. */
	protected static String js(String script) {
		return js(TmbWindow.getTopWebView(), script);
	}

	protected static String js(WebView webView, String script) {
		MdmHost.ShadowRhinoWebView page = Shadow.extract(webView);
		// Evaluates in the page's script scope; Context.toString turns the result into its script
		// string, for example an array into "0,1".
		return MdmHost.js(cx -> Context.toString(cx.evaluateString(page.scope(), script, "test", 1, null)));
	}
}
