/*
 * Drives the image browser through the page's tmbImageBrowser object. Each test evaluates script
 * with js(); the page's call starts ImageBrowseActivity by intent, and browser() builds that
 * Activity from the intent the test Activity recorded, so every browser() call must follow the
 * js() call that opened it. Views are then found by resource name through ResourcesUtil. Gallery
 * answers come from the media content provider and the mediaUri rows that MediaTestBase sets up.
 */
package com.dalretra.mdm.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.dalretra.mdm.view.SuperImageView;

import java.util.Base64;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.engine.ResourcesUtil;
import mdm.plugin.util.engine.SDCardUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import plugin.media.activity.ImageBrowseActivity;

public class ImageBrowserJobsTest extends MediaTestBase {

	private String urls() throws Exception {
		String dir = SDCardUtil.getBoxAbsoluteDir() + "/img/";
		png(dir + "a.png");
		png(dir + "b.png");
		return "['box://img/a.png', '" + png(dir + "c.png") + "', 'box://img/b.png']";
	}

	/** Starts the browser the page asked for. */
	private ActivityController<ImageBrowseActivity> browser() {
		// getNextStartedActivity consumes the recorded intent, so each open needs its own
		// browser() call.
		Intent i = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(ImageBrowseActivity.class, i).setup();
	}

	private <T> T view(Activity a, String id) {
		// The cast is unchecked and takes whatever type the caller wants; witnesses such as
		// this.<GridView>view pick the type where no assignment does.
		return (T) a.findViewById(ResourcesUtil.getIDResIndentifier(id));
	}

	@Test
	public void openShowsGridAndSingleImageFromBoxPath() throws Exception {
		// With the extra arguments '0', 0 the browser shows a grid, and its adapter holds one item
		// per URL, three here.
		js("tmbImageBrowser.open(" + urls() + ", '0', 0)");
		ImageBrowseActivity grid = browser().get();
		assertEquals(3, this.<GridView>view(grid, "gridview").getAdapter().getCount());

		js("tmbImageBrowser.open(" + urls() + ")");
		ImageBrowseActivity single = browser().get();
		SuperImageView image = view(single, "image_view");
		// The drawable may arrive only after pending work has run, so the loop polls up to 100
		// times at 20 ms, about two seconds, and runs the main looper between polls.
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull("box:// image loaded", image.getDrawable());
		this.<TextView>view(single, "return_back").performClick();
		assertTrue(single.isFinishing());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void pagerShowsPositionWithMarginScaledOnce() throws Exception {
		// The position argument 2 counts from one: the pager sits at index 1 and the label reads
		// 2/3, position over the three URLs.
		js("tmbImageBrowser.open(" + urls() + ", '1', 2)");
		ImageBrowseActivity pager = browser().get();
		ViewPager vp = view(pager, "pager");
		assertEquals(1, vp.getCurrentItem());
		assertEquals("2/3", this.<TextView>view(pager, "text_net_middle").getText().toString());
		// getDimension already gives pixels for xhdpi's density, so equality with getPageMargin
		// shows the margin was not scaled a second time.
		int px = (int) pager.getResources().getDimension(ResourcesUtil.getDimenIndentifier("imgbrowse_detail_pager_margin"));
		assertEquals(px, vp.getPageMargin());
	}

	@Test
	public void pickAnswersChosenPathAndHandsContextBack() throws Exception {
		js("var got = []; tmbImageBrowser.cbPick = function(a, b, c) { got.push(a + ',' + b + ',' + c); }");
		js("tmbImageBrowser.pick()");
		ActivityController<ImageBrowseActivity> ctl = browser();
		ImageBrowseActivity b = ctl.get();
		Intent gallery = shadowOf(b).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The apostrophe in the file name must reach the page's callback unchanged.
		String path = png(SDCardUtil.getBoxAbsoluteDir() + "/Tom's photo.png");
		shadowOf(b).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(mediaUri(path)));
		this.<TextView>view(b, "img_sys_right").performClick();
		idle();
		assertEquals("0,0," + path, js("got.join()"));
		assertTrue(b.isFinishing());
		ctl.pause().stop().destroy();
		// Once the browser is destroyed, BasePlugin's context must point at the test's Activity
		// again.
		assertSame(activity, BasePlugin.getContext());

		// the user backs out of the gallery: no answer
		js("tmbImageBrowser.pick()");
		b = browser().get();
		// A cancelled pick finishes the browser without calling cbPick, so got keeps its single
		// entry.
		shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(b.isFinishing());
		assertEquals(1, Integer.parseInt(js("got.length")));
	}

	@Test
	public void base64GivesPngDataAndEmptyForUnknownType() throws Exception {
		String png = png(SDCardUtil.getBoxAbsoluteDir() + "/x.png");
		// Same PNG bytes but a .bin name, so the type must come from the name; this one gives an
		// empty string.
		String odd = png(SDCardUtil.getBoxAbsoluteDir() + "/x.bin");
		js("var one = [], many = []; tmbImageBrowser.cbImageToBase64 = function(s) { one.push(s); };"
				+ " tmbImageBrowser.cbImagesToBase64 = function(a) { many.push(a.length + ':' + a[1]); }");
		js("tmbImageBrowser.imageToBase64('" + png + "'); tmbImageBrowser.imageToBase64('" + odd + "')");
		js("tmbImageBrowser.imagesToBase64(['box://x.png', 'box://x.bin']); tmbImageBrowser.imagesToBase64([])");
		idle();
		String data = js("one[0]");
		assertTrue(data.startsWith("data:image/png;base64,"));
		byte[] bytes = Base64.getDecoder().decode(data.substring("data:image/png;base64,".length()));
		// Bytes 1 to 3 of a PNG signature spell PNG, so this checks that the payload decodes to
		// the file.
		assertEquals("PNG", new String(bytes, 1, 3));
		assertEquals("", js("one[1]"));
		// Only the first imagesToBase64 call answers: two items, the second (x.bin) empty. The
		// empty array gives no callback at all.
		assertEquals("2:", js("many.join()"));
	}
}
