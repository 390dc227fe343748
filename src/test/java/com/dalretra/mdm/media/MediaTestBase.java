package com.dalretra.mdm.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalretra.mdm.EngineTestBase;

import host.MdmHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Plays the OS for the media jobs: started services, the gallery's content URIs, test files. */
public abstract class MediaTestBase extends EngineTestBase {
	private int mediaId;
	private final List<ServiceController<? extends Service>> running = new ArrayList<>();

	/** Creates and starts the service last started by the app, and lists it as running. */
	protected <T extends Service> T startService(Class<T> cls) {
		// Pops the intent of the service the app started last. If none was started, i is null.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<T> sc = Robolectric.buildService(cls, i).create();
		running.add(sc);
		// The service is listed before its start command so that it already sees itself as
		// running.
		listRunning();
		// The start id is the number of listed services, this one included: 1 for the first.
		sc.startCommand(0, running.size());
		idle();
		return sc.get();
	}

	/** Stops and destroys the services that stopped themselves. */
	protected void reapServices() {
		// Iterates over a copy because stopped services are removed from running inside the loop.
		for (ServiceController<? extends Service> sc : new ArrayList<>(running)) {
			if (shadowOf(sc.get()).isStoppedBySelf()) {
				running.remove(sc);
				sc.destroy();
			}
		}
		listRunning();
	}

	private void listRunning() {
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
		for (ServiceController<? extends Service> sc : running) {
			ActivityManager.RunningServiceInfo r = new ActivityManager.RunningServiceInfo();
			r.service = new ComponentName(activity, sc.get().getClass());
			list.add(r);
		}
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}

	/** The media library, as the host launcher has it: the gallery's answers, and it takes the recorder's row. */
	@Before
	public void mediaLibrary() {
		Robolectric.buildContentProvider(MdmHost.MediaProvider.class).create("media");
	}

	/** A content://media URI whose _data is path, as the gallery answers. */
	protected Uri mediaUri(String path) {
		Map<Long, String> paths = ReflectionHelpers.getStaticField(MdmHost.MediaProvider.class, "paths");
		// The map is static and never cleared, while the counter restarts at 0 for each test
		// instance. Ids therefore repeat from 1, and put overwrites the earlier test's path.
		paths.put((long) ++mediaId, path);
		return Uri.parse("content://media/external/" + mediaId);
	}

	/** Writes a small PNG (a copy of the logo art) at path. */
	protected static String png(String path) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		// REPLACE_EXISTING lets one path be written again, as urls() does when called twice in a
		// test. The source path is relative, so tests must run from the module root.
		Files.copy(new File("src/main/res/drawable/mdm_logo.png").toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return f.getAbsolutePath();
	}
}
