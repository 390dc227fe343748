package com.dalretra.mdm.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;


import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CaptureJobsTest extends MediaTestBase {

	/** The outside app answers the request it got with RESULT_OK. */
	private IntentForResult answer(Intent data) {
		// Takes the next request started for a result and answers it.
		IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, data);
		idle();
		return req;
	}

	@Test
	public void videoRecordPickAndPlay() {
		js("var got = []; tmbVideo.cbRecord = tmbVideo.cbPick = function(a, b, c) { got.push(a + ',' + b + ',' + c); }");
		js("tmbVideo.startRecord()");
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, answer(new Intent().setData(mediaUri("/v/rec.mp4"))).intent.getAction());
		js("tmbVideo.pick()");
		Intent chooser = answer(new Intent().setData(mediaUri("/v/it's mine.mp4"))).intent;
		assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// The answer is 0,0 and the path, with the apostrophe kept.
		assertEquals("0,0,/v/rec.mp4 0,0,/v/it's mine.mp4", js("got.join(' ')"));
		// a chosen clip the library no longer holds: still one answer
		js("got = []; tmbVideo.pick()");
		answer(new Intent().setData(Uri.parse("content://media/external/0")));
		// A URI the media library cannot resolve still gets exactly one callback.
		assertEquals("1", js("got.length"));

		js("tmbVideo.play('/v/pick.mp4')");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// play() builds a file URI from the path and types it video/mp4.
		assertEquals(Uri.parse("file:///v/pick.mp4"), view.getData());
		assertEquals("video/mp4", view.getType());
	}

	@Test
	public void cameraSavesPhotoUnderDcimCameraAndAnswersBoxPath() throws Exception {
		js("var got = []; tmbCamera.cbOpen = function(a, b, c) { got.push(a + ',' + b + ',' + c); }");
		js("tmbCamera.open()");
		IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
		File photo = new File(((Uri) req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// the folder is fixed once per process, so compare its place under the storage root only
		assertTrue(photo.getParent(), photo.getParent().endsWith("/DCIM/Camera"));
		// The folder has to exist before the camera app writes into it.
		assertTrue(photo.getParentFile().isDirectory());
		png(photo.getPath());
		shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, new Intent());
		idle();
		// box://Camera/<name> when the storage root is the one CameraPlugin fixed when it loaded (the first test's)
		String got = js("got.join(' ')");
		// Success answers 1,0 and the photo's box path.
		assertTrue(got, got.startsWith("1,0,") && got.endsWith("Camera/" + photo.getName()));
	}

	@Test
	public void cameraWithoutPhotoOrStorageAnswersFailure() {
		js("var got = []; tmbCamera.cbOpen = function(a, b, c) { got.push(a + ',' + b + ',' + c); }");
		js("tmbCamera.open()");
		IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
		// the camera app saved nothing (an earlier test may have left a photo of the same second there)
		new File(((Uri) req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
		shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, new Intent());
		idle();
		// A missing photo answers 0,0 with an empty path.
		assertEquals("0,0,", js("got.join(' ')"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		js("tmbCamera.open()");
		// Without storage, no camera request is made; a toast is shown instead.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertNotNull(ShadowToast.getLatestToast());
	}
}
