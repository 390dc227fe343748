/*
 * Drives the barcode scanning flow end to end under Robolectric. The page calls tmbScanner.open,
 * and the test builds the scan activity from the intent the host started for a result. It then
 * feeds synthetic camera preview frames and hands the scan result back to the host activity. open
 * must run before show or deliver, because it fills req and scan, which both helpers read. Page
 * answers collect in the script array got, one entry per cbOpen call.
 */
package com.dalretra.mdm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;

import mdm.plugin.util.engine.ResourcesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

import plugin.qrcode.zxing.activity.BarCodeScanActivity;

public class ScannerJobsTest extends EngineTestBase {
	private IntentForResult req;
	private BarCodeScanActivity scan;

	/** The page opens the scanner; the OS shows it and creates its preview surface. */
	private void open() {
		// The third argument goes through JSON.parse and JSON.stringify, so the script throws if
		// it is not valid JSON, and the comparison does not depend on the host's spacing.
		js("var got = []; tmbScanner.cbOpen = function(a, b, c) { got.push(a + ',' + b + ',' + JSON.stringify(JSON.parse(c))); }; tmbScanner.open()");
		req = shadowOf(activity).getNextStartedActivityForResult();
		// The host must start the scanner with request code 2, and deliver returns the result
		// under this same request.
		assertEquals(2, req.requestCode);
		scan = Robolectric.buildActivity(BarCodeScanActivity.class, req.intent).setup().get();
		SurfaceView preview = scan.findViewById(ResourcesUtil.getIDResIndentifier("preview_view"));
		FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Iterating over a copy lets a callback add or remove callbacks without a
		// ConcurrentModificationException.
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
	}

	/** One 640x480 NV21 preview frame showing the matrix in its middle, as a one-shot callback gets it. */
	private void show(BitMatrix m) {
		// NV21 is a full luminance plane followed by an interleaved chroma plane of half that
		// size: 640*480 = 307200 bytes plus 153600, 460800 in all. Chroma 128 is neutral and
		// luminance 255 is white, so only modules written as 0 show dark.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		Arrays.fill(nv21, 0, 640 * 480, (byte) 255);
		for (int y = 0; m != null && y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				if (m.get(x, y)) nv21[(240 - m.getHeight() / 2 + y) * 640 + 320 - m.getWidth() / 2 + x] = 0;
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		shadowOf(camera).invokePreviewCallback(nv21);
		// Clearing the stored callback makes each frame one-shot, so a non-null callback later
		// proves the activity asked for another frame.
		ReflectionHelpers.setField(shadowOf(camera), "previewCallback", null);
	}

	/** The scan screen's result goes back to MDMActivity, as the OS delivers it. */
	private void deliver() {
		// Passes the scan activity's own result code and intent to the host under the original
		// request, then idles so the page callback runs.
		shadowOf(activity).receiveResult(req.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		idle();
	}

	@Test
	public void qrCodeInPreviewGoesToPage() throws Exception {
		open();
		show(new QRCodeWriter().encode("say \"hi\", it's 3 o'clock", BarcodeFormat.QR_CODE, 240, 240));
		await(scan::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		deliver();
		// The quotes in the decoded text are escaped once by JSON and once more by the Java
		// literal.
		assertEquals("0,1,{\"type\":\"QR_CODE\",\"code\":\"say \\\"hi\\\", it's 3 o'clock\"}", js("got.join()"));
	}

	@Test
	public void frameWithoutCodeKeepsScanningUntilABarcodeShows() throws Exception {
		open();
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		show(null);
		// A frame without a code must not finish the activity, and it must register a fresh
		// preview callback.
		await(() -> ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null);
		assertNotNull("asks for the next frame", ReflectionHelpers.getField(shadowOf(camera), "previewCallback"));
		assertFalse(scan.isFinishing());

		show(new Code128Writer().encode("MDM-42", BarcodeFormat.CODE_128, 400, 100));
		await(scan::isFinishing);
		deliver();
		assertEquals("0,1,{\"type\":\"CODE_128\",\"code\":\"MDM-42\"}", js("got.join()"));
	}

	@Test
	public void backCancelsWithNothingToPage() {
		open();
		scan.onBackPressed();
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
		deliver();
		// A cancelled scan calls no page callback at all.
		assertEquals("", js("got.join()"));
	}
}
