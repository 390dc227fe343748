/*
 * Checks the map overlay service behind tmbBaiduMap: open starts BMapService, and the tests read
 * its window and map by reflection from its view and mMapView fields. The open helper acts as the
 * OS: it builds the service from the started intent, runs onStartCommand and lists the service as
 * running in ActivityManager. The tests cover window layout, re-centring on later starts, camera
 * and gesture commands, hide and show, marks with info bubbles and their clearing, and following
 * location fixes.
 */
package com.dalretra.mdm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dalretra.mdm.view.FloatViewLayoutParam;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import plugin.bmap.service.BMapService;

public class MapJobsTest extends EngineTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Service under test. It is null until open() runs and is set back to null once a test
	 * destroys it, so stopMap does not destroy it twice.
	 */
	private ServiceController<BMapService> map;

	/** Plays the OS for tmbBaiduMap.open: creates and starts the service and lists it as running. */
	private void open(String args) {
		js("tmbBaiduMap.open(" + args + ")");
		Intent started = shadowOf(app).getNextStartedService();
		// create() and then startCommand() do for the intent from tmbBaiduMap.open what the OS
		// would do.
		map = Robolectric.buildService(BMapService.class, started).create().startCommand(0, 1);
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, BMapService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
		idle();
	}

	private MapView mapView() {
		// These helpers read private fields by name; renaming view or mMapView in BMapService
		// breaks them.
		return ReflectionHelpers.getField(map.get(), "mMapView");
	}

	private BaiduMap baiduMap() {
		return mapView().getMap();
	}

	private View window() {
		return ReflectionHelpers.getField(map.get(), "view");
	}

	@After
	public void stopMap() {
		if (map != null) map.destroy();
	}

	@Test
	public void openShowsWindowAtSizeAndCentreAndCloseRemovesIt() {
		// With 'x' as the y position, open starts no service.
		js("tmbBaiduMap.open('', '10', 'x', '200', '300', '121.47', '31.23')");
		assertNull(shadowOf(app).getNextStartedService());

		// The arguments after the first are x, y, width, height, longitude and latitude. The
		// window lands at 10,20 with size 200x300 as an application overlay, and the map is
		// centred on latitude 31.23, longitude 121.47.
		open("'', '10', '20', '200', '300', '121.47', '31.23'");
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window().getLayoutParams();
		assertEquals("10 20 200 300 " + WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				lp.x + " " + lp.y + " " + lp.width + " " + lp.height + " " + lp.type);
		MapStatus status = baiduMap().getMapStatus();
		assertEquals(31.23, status.target.latitude, 0);
		assertEquals(121.47, status.target.longitude, 0);

		// a later start moves the window and only re-centres the map
		MapView before = mapView();
		Intent next = new Intent(app, BMapService.class).putExtra("longitude", 120.0).putExtra("latitude", 30.0)
				.putExtra("layoutParams", new FloatViewLayoutParam.Builder(320, 470, 100, 120).build());
		// A second onStartCommand on the same service keeps its MapView.
		map.withIntent(next).startCommand(0, 2);
		assertSame(before, mapView());
		assertEquals(30.0, baiduMap().getMapStatus().target.latitude, 0);
		assertEquals(120, ((WindowManager.LayoutParams) window().getLayoutParams()).height);

		js("tmbBaiduMap.close()");
		assertEquals(BMapService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		View shown = window();
		// close() only asks for the stop. The test destroys the service itself, as the OS would,
		// and then checks that its view has left the window.
		map.destroy();
		map = null;
		assertNull(shown.getParent());
	}

	@Test
	public void commandsMoveZoomHideAndSetGestures() {
		open("'', '0', '0', '200', '300', '121.47', '31.23'");
		// Zoom is set to 15, and 25 leaves it at 15. Two zoom-ins and one zoom-out then end at 16.
		// setUISetting('2', '0') turns scroll gestures off, and zoom gestures stay on after the
		// other two calls.
		js("tmbBaiduMap.setCenter('120.1', '30.2'); tmbBaiduMap.setZoomLevel('15'); tmbBaiduMap.setZoomLevel('25');"
				+ " tmbBaiduMap.zoomIn(); tmbBaiduMap.zoomIn(); tmbBaiduMap.zoomOut();"
				+ " tmbBaiduMap.setUISetting('2', '0'); tmbBaiduMap.setUISetting('6', '0'); tmbBaiduMap.setUISetting('1', '2')");
		idle();
		MapStatus status = baiduMap().getMapStatus();
		assertEquals("30.2 120.1 16.0", status.target.latitude + " " + status.target.longitude + " " + status.zoom);
		assertFalse(baiduMap().getUiSettings().isScrollGesturesEnabled());
		assertTrue(baiduMap().getUiSettings().isZoomGesturesEnabled());

		// hide() sets the window to GONE and pauses the MapView; show() makes it visible again.
		js("tmbBaiduMap.hide()");
		idle();
		assertEquals(View.GONE, window().getVisibility());
		assertTrue(mapView().isPaused());
		js("tmbBaiduMap.show()");
		idle();
		assertEquals(View.VISIBLE, window().getVisibility());
	}

	@Test
	public void marksShowInfoWindowAnswerTapsAndClear() {
		open("'', '0', '0', '200', '300', '121.47', '31.23'");
		js("var got = []; tmbBaiduMap.cbMarkSelected = function(id) { got.push('mark' + id); };"
				+ " tmbBaiduMap.cbMarkBubbleSelected = function(id) { got.push('bubble' + id); };");
		String marks = "{\"markInfo\":[{\"id\":1,\"title\":\"One\",\"message\":\"first\",\"longitude\":120,\"latitude\":30},"
				+ "{\"id\":2,\"title\":\"Two\",\"message\":\"second\",\"longitude\":122,\"latitude\":32}]}";
		js("tmbBaiduMap.addMark('" + marks + "')");
		idle();
		// Two markers are added and the camera moves to the midpoint of their coordinates: (30 +
		// 32) / 2 = 31 and (120 + 122) / 2 = 121.
		assertEquals(2, baiduMap().getOverlays().size());
		assertEquals(31.0, baiduMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(121.0, baiduMap().getMapStatus().target.longitude, 1e-9);

		MapView mapView = mapView();
		// Clicking the label that shows a mark's title reports cbMarkSelected and adds an info
		// bubble as the map view's third child.
		label(mapView, "One").performClick();
		idle();
		View bubble = mapView.getChildAt(2);
		assertEquals("first", String.valueOf(label((ViewGroup) bubble, "first").getText()));
		// Clicking the bubble reports cbMarkBubbleSelected and removes it, which leaves two
		// children again.
		bubble.performClick();
		idle();
		assertEquals("mark1,bubble1", js("got.join()"));
		assertEquals(2, mapView.getChildCount());

		// marks already on the map are skipped and leave the camera where it is
		js("tmbBaiduMap.setCenter('100', '10'); tmbBaiduMap.addMark('" + marks + "')");
		idle();
		assertEquals(2, baiduMap().getOverlays().size());
		assertEquals(10.0, baiduMap().getMapStatus().target.latitude, 0);

		// clearMarks removes the marks whose ids match and ignores the unknown 'x'. An empty array
		// removes none, and no argument removes all.
		js("tmbBaiduMap.clearMarks(['x', '1'])");
		idle();
		assertEquals("Two", ((Marker) baiduMap().getOverlays().get(0)).title);
		js("tmbBaiduMap.clearMarks([])");
		idle();
		assertEquals(1, baiduMap().getOverlays().size());
		js("tmbBaiduMap.clearMarks()");
		idle();
		assertEquals(0, baiduMap().getOverlays().size());
	}

	/**
	 * Finds a direct TextView child with exactly this text. fail() throws, so the null return is
	 * never reached.
	 */
	private static TextView label(ViewGroup parent, String text) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View v = parent.getChildAt(i);
			if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return (TextView) v;
		}
		fail("no view shows " + text);
		return null;
	}

	@Test
	public void currentLocationFollowsFixesUntilStopped() {
		open("'', '0', '0', '200', '300', '121.47', '31.23'");
		js("var got = []; tmbBaiduMap.cbGetCurrentLocation = function(a, b, c) { got.push(c); };");
		js("tmbBaiduMap.getCurrentLocation()");
		idle();
		LocationJobsTest.fix(31.25, 121.48);
		// The fix is reported as JSON with coorType bd09ll, radius 12.0 from the fix's accuracy
		// and locType 61. It also turns on the my-location layer and centres the camera there.
		assertEquals("{\"coorType\":\"bd09ll\",\"radius\":12.0,\"latitude\":31.25,\"province\":\"\",\"city\":\"\",\"district\":\"\","
				+ "\"address\":\"\",\"longitude\":121.48,\"locType\":61}", js("got.join()"));
		assertTrue(baiduMap().isMyLocationEnabled());
		assertEquals(31.25, baiduMap().getLocationData().latitude, 0);
		assertEquals(31.25, baiduMap().getMapStatus().target.latitude, 0);

		// After stopGetLocation a further fix adds no callback, so got keeps one entry.
		js("tmbBaiduMap.stopGetLocation()");
		idle();
		LocationJobsTest.fix(31.26, 121.49);
		assertEquals(1, Integer.parseInt(js("got.length")));
	}
}
