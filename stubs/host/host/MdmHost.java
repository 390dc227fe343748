// The host launcher: not part of the product. Under Robolectric it plays what the engine expects
// around it: the page's JavaScript (a Rhino scope per WebView), the user (keys, taps), the OS (started
// Activities and Services, results, running services) and the device (storage, Wi-Fi, location fixes,
// media durations, camera frames, video surfaces). Started by: mvn -q test -Dtest=MdmHost -Dpage=path/to/script.js

package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.hardware.Camera;
import android.location.*;
import android.net.*;
import android.os.*;
import android.os.Process;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.function.Function;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrappedException;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {MdmHost.ShadowRhinoWebView.class, MdmHost.ShadowHostCamera.class, MdmHost.ShadowHostSurfaceView.class})
public class MdmHost {

	/** The page's JavaScript: one Rhino scope per WebView. */
	@Implements(WebView.class)
	public static class ShadowRhinoWebView extends ShadowWebView {
		private Scriptable scope;

		public Scriptable scope() {
			if (scope == null) scope = js(cx -> {
				ScriptableObject s = cx.initStandardObjects();
				s.put("window", s, s);
				return s;
			});
			return scope;
		}

		@Override @Implementation
		protected void addJavascriptInterface(Object obj, String name) {
			// Here the object is visible to script at once; Android's WebView makes an added
			// interface visible only after the page next loads.
			super.addJavascriptInterface(obj, name);
			// A JS object in front of the Java one, so that the page can add its callbacks to it.
			js(cx -> {
				Scriptable o = cx.newObject(scope());
				o.setPrototype((Scriptable) Context.javaToJS(obj, scope(), cx));
				ScriptableObject.putProperty(scope(), name, o);
				return null;
			});
		}

		@Override @Implementation
		protected void loadUrl(String url) {
			loadUrl(url, null);
		}

		@Override @Implementation
		protected void loadUrl(String url, Map<String, String> headers) {
			if (url != null && url.startsWith("javascript:")) {
				page(url.substring("javascript:".length()));
				return;
			}
			System.out.println("load " + url);
			// Page-load callbacks run synchronously inside loadUrl here, whereas Android's WebView
			// reports them later, as its load proceeds.
			performSuccessfulPageLoadClientCallbacks();
			super.loadUrl(url, headers);
		}

		@Override @Implementation
		protected void loadData(String data, String mimeType, String encoding) {
			String d = String.valueOf(data);
			System.out.println("load data:" + mimeType + "," + (d.length() > 80 ? d.substring(0, 80) + "..." : d));
			super.loadData(data, mimeType, encoding);
		}

		@Override @Implementation
		protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
			System.out.println("load " + baseUrl);
			performSuccessfulPageLoadClientCallbacks();
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		}

		/** Evaluates on the main thread; a call into a function the page did not define is ignored. */
		private void page(String js) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				new Handler(Looper.getMainLooper()).post(() -> page(js));
				return;
			}
			System.out.println("page <- " + js);
			try {
				js(cx -> cx.evaluateString(scope(), js, "page", 1, null));
			} catch (EcmaError e) {
				// the page defined no such function
				if (!e.getName().equals("TypeError") && !e.getName().equals("ReferenceError")) System.out.println("page !! " + e.details());
			} catch (RhinoException e) {
				System.out.println("page !! " + e.details());
				if (e instanceof WrappedException) ((WrappedException) e).getWrappedException().printStackTrace();
			}
		}
	}

	/** Remembers the camera the app opened, so that frame() can feed it. */
	@Implements(Camera.class)
	public static class ShadowHostCamera extends ShadowCamera {
		static Camera last;

		@Implementation protected static Camera open() { return open(0); }
		@Implementation protected static Camera open(int id) { return last = ShadowCamera.open(id); }
	}

	/** The display: a SurfaceView's surface is created once the view is in a window. */
	@Implements(SurfaceView.class)
	public static class ShadowHostSurfaceView extends ShadowSurfaceView {
		@Override @Implementation
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			SurfaceHolder holder = getFakeSurfaceHolder();
			new Handler(Looper.getMainLooper()).post(() -> {
				// Only surfaceCreated is sent, and nothing is sent on detach; Android follows
				// surfaceCreated with at least one surfaceChanged and calls surfaceDestroyed when
				// the surface goes.
				for (SurfaceHolder.Callback c : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) c.surfaceCreated(holder);
			});
		}
	}

	/** Stand-in for the media provider (authority "media"): the gallery's answers. */
	public static class MediaProvider extends ContentProvider {
		static final Map<Long, String> paths = new HashMap<>();

		@Override public boolean onCreate() { return true; }
		/**
		 * getType, insert, delete and update store and answer nothing here; Android's media
		 * provider adds, removes and changes rows and returns the new row's URI from insert.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String sel, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }

		@Override
		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
			// The selection, its arguments and the sort order are ignored here, unlike Android's
			// provider. An id that is not in paths gives an empty cursor, and every requested
			// column other than _data is null.
			String path = paths.get(ContentUris.parseId(uri));
			String[] cols = projection != null ? projection : new String[] {MediaStore.MediaColumns.DATA};
			MatrixCursor c = new MatrixCursor(cols);
			if (path != null) {
				Object[] row = new Object[cols.length];
				for (int i = 0; i < cols.length; i++) row[i] = MediaStore.MediaColumns.DATA.equals(cols[i]) ? path : null;
				c.addRow(row);
			}
			return c;
		}
	}

	/** Runs f in a Rhino Context entered on this thread (interpreted mode; Java strings stay JS strings). */
	public static <T> T js(Function<Context, T> f) {
		Context cx = Context.enter();
		try {
			cx.setOptimizationLevel(-1);
			cx.setLanguageVersion(Context.VERSION_ES6);
			cx.getWrapFactory().setJavaPrimitiveWrap(false);
			return f.apply(cx);
		} finally {
			Context.exit();
		}
	}

	/** A live Activity, who started it and with what request. */
	record Act(ActivityController<? extends Activity> ctl, Activity caller, IntentForResult req) {}

	/** A startActivityForResult aimed outside the app, waiting for answer(). */
	record Ask(Activity caller, Intent intent) {}

	interface HostFn { Object run(Object[] a) throws Exception; }

	private static MdmHost host;
	private Application app;
	private final List<Act> acts = new ArrayList<>();
	private final List<Ask> outside = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private int startId, mediaId;
	private boolean mediaRegistered;

	/** Android's own default handler, there before the app starts: prints the crash and ends the app's Activities. */
	@BeforeClass
	public static void osCrashHandler() {
		// Android's default handler ends the app's process; here only the Activities are finished,
		// on a later main-looper turn, and the JVM keeps running.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			System.out.println("crash in " + t.getName());
			e.printStackTrace(System.out);
			new Handler(Looper.getMainLooper()).post(() -> { for (Act a : host.acts) a.ctl().get().finish(); });
		});
	}

	@Test
	public void run() throws Throwable {
		host = this;
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// each listed network with the type name the OS gives it
		for (NetworkInfo n : cm.getAllNetworkInfo()) ReflectionHelpers.setField(n, "mTypeName", ConnectivityManager.getNetworkTypeName(n.getType()));
		NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
		shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
		if (cm.getActiveNetwork() != null) shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// Alarms go off when their time comes, as the OS's AlarmManager does.
		ShadowAlarmManager.setAutoSchedule(true);
		// the media library from the start: Robolectric's own refuses the audio recorder's row (it sets _data)
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		mediaRegistered = true;

		Class<? extends Activity> main = Class.forName("com.dalretra.mdm.activity.MDMActivity").asSubclass(Activity.class);
		acts.add(new Act(Robolectric.buildActivity(main).setup(), null, null));
		settle();

		Throwable failure = null;
		String page = System.getProperty("page");
		if (page != null && !page.isEmpty() && !page.equals("${page}")) {
			String src = Files.readString(Path.of(page));
			WebView top = (WebView) Class.forName("com.dalretra.mdm.platform.TmbWindow").getMethod("getTopWebView").invoke(null);
			if (top == null) System.out.println("host: no top WebView; the script runs in a scope of its own");
			try {
				js(cx -> {
					Scriptable scope = top != null ? ((ShadowRhinoWebView) Shadow.extract(top)).scope() : cx.initStandardObjects();
					define(scope, "print", a -> { System.out.println(str(a, 0)); return null; });
					define(scope, "idle", a -> { idle((long) num(a, 0)); return null; });
					define(scope, "key", a -> { key((int) num(a, 0)); return null; });
					define(scope, "tap", a -> tap(str(a, 0)));
					define(scope, "answer", a -> { answer(str(a, 0)); return null; });
					define(scope, "media", a -> { media(str(a, 0), (int) num(a, 1)); return null; });
					define(scope, "fix", a -> { fix(num(a, 0), num(a, 1)); return null; });
					define(scope, "frame", a -> { frame(str(a, 0)); return null; });
					define(scope, "geo", a -> { geo(num(a, 0), num(a, 1), str(a, 2)); return null; });
					return cx.evaluateString(scope, src, page, 1, null);
				});
			} catch (RhinoException e) {
				System.out.println("script !! " + e.details() + "\n" + e.getScriptStackTrace());
				failure = e;
			}
		}

		settle();
		for (Toast t : shadowOf(app).getShownToasts()) {
			String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
			System.out.println("toast " + (text != null ? text : texts(t.getView())));
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			CharSequence title = shadowOf(d).getTitle(), message = null;
			if (d instanceof AlertDialog) {
				ShadowAlertDialog sa = shadowOf((AlertDialog) d);
				title = sa.getTitle();
				message = sa.getMessage();
			}
			if (message == null) message = texts(d.getWindow() != null ? d.getWindow().getDecorView() : null);
			System.out.println("dialog " + Objects.toString(title, "") + " " + message);
		}
		if (failure != null) throw failure;
	}

	private static void define(Scriptable scope, String name, HostFn fn) {
		Callable c = (cx, sc, thisObj, args) -> {
			try {
				Object r = fn.run(args);
				return r == null ? Undefined.instance : r;
			} catch (Exception e) {
				throw Context.throwAsScriptRuntimeEx(e);
			}
		};
		ScriptableObject.putProperty(scope, name, new LambdaFunction(scope, name, 1, c));
	}

	private static String str(Object[] a, int i) { return Context.toString(i < a.length ? a[i] : Undefined.instance); }
	private static double num(Object[] a, int i) { return i < a.length ? Context.toNumber(a[i]) : 0; }

	/** Runs the main looper (the clock moving with real time) for up to ms, acting as the OS meanwhile. */
	private void idle(long ms) throws Exception {
		long start = System.nanoTime(), last = start;
		while (true) {
			long now = System.nanoTime();
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofNanos(now - last));
			last = now;
			settle();
			if (now - start >= ms * 1_000_000L) break;
			Thread.sleep(20);
		}
	}

	private void settle() throws Exception {
		ShadowLooper.idleMainLooper();
		while (os()) ShadowLooper.idleMainLooper();
	}

	/** One round of the OS's work; true if it did something. */
	private boolean os() throws Exception {
		boolean did = false;
		ShadowApplication sa = shadowOf(app);
		List<IntentForResult> started = new ArrayList<>();
		for (IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; sa.getNextStartedActivity()) started.add(0, r);
		for (IntentForResult r : started) {
			did = true;
			Activity caller = top();
			String cls = inApp(r.intent, true);
			String data = r.intent.getData() != null ? " " + r.intent.getData() : "";
			if (cls == null) {
				ComponentName c = r.intent.getComponent();
				System.out.println("activity " + (c != null ? c.getClassName() : r.intent.getAction()) + " " + extras(r.intent) + data);
				if (r.requestCode >= 0 && caller != null) outside.add(new Ask(caller, r.intent));
				continue;
			}
			System.out.println("activity " + cls + " " + extras(r.intent) + data);
			acts.add(new Act(Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), r.intent).setup(), caller, r));
		}
		for (Act a : new ArrayList<>(acts)) {
			Activity act = a.ctl().get();
			if (!act.isFinishing()) continue;
			did = true;
			acts.remove(a);
			if (a.req() != null && a.req().requestCode >= 0 && a.caller() != null && !a.caller().isDestroyed()) {
				ShadowActivity s = shadowOf(act);
				shadowOf(a.caller()).receiveResult(a.req().intent, s.getResultCode(), s.getResultIntent());
			}
			a.ctl().pause().stop().destroy();
		}
		for (Intent i; (i = sa.getNextStartedService()) != null; ) {
			did = true;
			String cls = inApp(i, false);
			if (cls == null) continue;
			System.out.println("service " + cls);
			ServiceController<? extends Service> sc = services.get(cls);
			if (sc == null) {
				services.put(cls, sc = Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), i).create());
				running();
			}
			sc.withIntent(i).startCommand(0, ++startId);
		}
		for (Intent i; (i = sa.getNextStoppedService()) != null; ) did |= stopService(inApp(i, false));
		for (Map.Entry<String, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet()))
			if (shadowOf(e.getValue().get()).isStoppedBySelf()) did |= stopService(e.getKey());
		return did;
	}

	private boolean stopService(String cls) {
		ServiceController<? extends Service> sc = cls == null ? null : services.remove(cls);
		if (sc == null) return false;
		running();
		sc.destroy();
		return true;
	}

	/** Lists the live services among ActivityManager's running services, as the OS would. */
	private void running() {
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
		for (String cls : services.keySet()) {
			ActivityManager.RunningServiceInfo r = new ActivityManager.RunningServiceInfo();
			r.service = new ComponentName(app.getPackageName(), cls);
			r.process = app.getPackageName();
			r.pid = Process.myPid();
			r.uid = Process.myUid();
			r.started = true;
			list.add(r);
		}
		shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(list);
	}

	/** The class name of the app's component the intent is aimed at, or null if it is aimed outside the app. */
	private String inApp(Intent i, boolean activity) {
		ComponentName c = i.getComponent();
		if (c == null) {
			ResolveInfo ri = activity ? app.getPackageManager().resolveActivity(i, 0) : app.getPackageManager().resolveService(i, 0);
			ComponentInfo ci = ri == null ? null : activity ? ri.activityInfo : ri.serviceInfo;
			if (ci != null) c = new ComponentName(ci.packageName, ci.name);
		}
		return c != null && app.getPackageName().equals(c.getPackageName()) ? c.getClassName() : null;
	}

	private static String extras(Intent i) {
		Bundle b = i.getExtras();
		StringBuilder s = new StringBuilder("{");
		if (b != null) for (String k : new TreeSet<>(b.keySet())) {
			Object v = b.get(k);
			s.append(s.length() > 1 ? ", " : "").append(k).append('=').append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
		}
		return s.append('}').toString();
	}

	private Activity top() {
		for (int i = acts.size() - 1; i >= 0; i--) {
			Activity a = acts.get(i).ctl().get();
			if (!a.isFinishing() && !a.isDestroyed()) return a;
		}
		return null;
	}

	private void key(int code) {
		Activity a = top();
		if (a == null) { System.out.println("key: no Activity"); return; }
		long now = SystemClock.uptimeMillis();
		a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
		a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
	}

	/** Clicks the view showing text (an image button: its description), in the dialog on screen or else in the top Activity. */
	private boolean tap(String text) {
		View root = null;
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0 && root == null; i--) {
			Dialog d = shown.get(i);
			if (!d.isShowing()) continue;
			if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
				CharSequence[] items = shadowOf((AlertDialog) d).getItems();
				for (int j = 0; items != null && j < items.length; j++)
					if (text.equals(String.valueOf(items[j]))) { shadowOf((AlertDialog) d).clickOnItem(j); return true; }
			}
			root = d.getWindow().getDecorView();
		}
		if (root == null && top() != null) root = top().getWindow().getDecorView();
		View v = root == null ? null : find(root, text);
		// else in a window shown over the app (a floating window)
		WindowManager wm = (WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE);
		for (Iterator<View> w = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().iterator(); v == null && w.hasNext(); ) v = find(w.next(), text);
		if (v == null) { System.out.println("tap: nothing shows \"" + text + "\""); return false; }
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			if (c.hasOnClickListeners()) return c.performClick();
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int pos = list.getPositionForView(c);
				return list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
			}
		}
		return v.performClick();
	}

	private static View find(View v, String text) {
		if (v.isShown() && text.equals(String.valueOf(v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription()))) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	private static String texts(View v) {
		if (v instanceof TextView) return String.valueOf(((TextView) v).getText());
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty()) s.append(s.length() > 0 ? " " : "").append(t);
		}
		return s.toString();
	}

	/** Plays the outside app (camera, gallery, file chooser) answering the last request aimed at it. */
	private void answer(String path) throws Exception {
		settle();
		if (outside.isEmpty()) { System.out.println("answer: no request outside the app"); return; }
		Ask ask = outside.remove(outside.size() - 1);
		Intent data;
		Uri out = ask.intent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (out != null) {
			if ("content".equals(out.getScheme())) {
				try (OutputStream o = app.getContentResolver().openOutputStream(out)) { Files.copy(Path.of(path), o); }
			} else {
				Files.copy(Path.of(path), Path.of(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
			}
			data = new Intent();
		} else {
			if (!mediaRegistered) {
				Robolectric.buildContentProvider(MediaProvider.class).create("media");
				mediaRegistered = true;
			}
			MediaProvider.paths.put((long) ++mediaId, path);
			data = new Intent().setData(Uri.parse("content://media/external/" + mediaId));
		}
		shadowOf(ask.caller()).receiveResult(ask.intent(), Activity.RESULT_OK, data);
	}

	private static void media(String path, int ms) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
		if (!path.contains("://")) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path))), new ShadowMediaPlayer.MediaInfo(ms, 0));
		}
	}

	private void fix(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		ShadowLocationManager slm = shadowOf(lm);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if (!lm.isProviderEnabled(provider)) slm.setProviderEnabled(provider, true);
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setAccuracy(10);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			slm.simulateLocation(l);
		}
	}

	/** Plays the geocoding service: the place it answers both lookups with (address and coordinates). */
	private static void geo(double lat, double lng, String line) throws Exception {
		Address a = new Address(Locale.getDefault());
		a.setLatitude(lat);
		a.setLongitude(lng);
		a.setAddressLine(0, line);
		Geocoder g = (Geocoder) Class.forName("com.baidu.mapapi.search.geocode.GeoCoder").getMethod("geocoder").invoke(null);
		shadowOf(g).setFromLocation(List.of(a));
	}

	/** Shows text as a QR code to the open camera: one NV21 preview frame ("" shows a blank frame). */
	private static void frame(String text) throws Exception {
		Camera cam = ShadowHostCamera.last;
		if (cam == null || shadowOf(cam).isReleased()) { System.out.println("frame: no open camera"); return; }
		ShadowCamera.ShadowParameters p = Shadow.extract(cam.getParameters());
		int w = p.getPreviewWidth(), h = p.getPreviewHeight();
		BitMatrix m = text.isEmpty() ? new BitMatrix(1) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(w, h) / 2, Math.min(w, h) / 2,
				Map.of(EncodeHintType.MARGIN, 2, EncodeHintType.CHARACTER_SET, "UTF-8"));
		int x0 = Math.max(0, (w - m.getWidth()) / 2), y0 = Math.max(0, (h - m.getHeight()) / 2);
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, 0, w * h, (byte) 255);
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		for (int y = 0; y < m.getHeight() && y0 + y < h; y++)
			for (int x = 0; x < m.getWidth() && x0 + x < w; x++)
				if (m.get(x, y)) nv21[(y0 + y) * w + x0 + x] = 0;
		shadowOf(cam).invokePreviewCallback(nv21);
	}
}
