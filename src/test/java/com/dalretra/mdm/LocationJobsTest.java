/*
 * Drives tmbLocation from page script and feeds GPS fixes through Robolectric's LocationManager
 * shadow. The tests check that openLocation passes fixes to onChange until closeLocation, that a
 * second open leaves location running, and that address and coordinate lookups answer through the
 * GeoCoder shadow only once the looper runs, and not at all when nothing is found.
 */
package com.dalretra.mdm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import plugin.bmap.util.GeoCoderManager;

public class LocationJobsTest extends EngineTestBase {
	/**
	 * Static elapsed-time counter. Each fix adds 60 s so it is always newer than the one before,
	 * even across tests.
	 */
	private static long clock;

	/** The device gets a GPS fix, well after the last one. */
	static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Accuracy 12 shows up as radius 12.0 in the location JSON that MapJobsTest checks.
		l.setAccuracy(12);
		l.setElapsedRealtimeNanos(clock += 60_000_000_000L);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(l);
		idle();
	}

	/** The shared location client outlives the test's application. */
	@After
	public void stopLocation() {
		plugin.bmap.util.LocationManager.getInstance().closeLocation();
	}

	@Test
	public void openLocationReportsEachFixUntilClosed() {
		js("var got = []; tmbLocation.cbOpenLocation = function(a, b, c) { got.push('open' + c); };"
				+ " tmbLocation.onChange = function(lat, lng) { got.push(lat + '/' + lng); };");
		js("tmbLocation.openLocation()");
		idle();
		fix(31.2304, 121.4737);
		// The fix after closeLocation must add nothing to got.
		js("tmbLocation.closeLocation()");
		fix(31.3, 121.5);
		assertEquals("open0,31.2304/121.4737", js("got.join()"));
	}

	@Test
	public void secondOpenLeavesRunningLocationOn() {
		js("var got = []; tmbLocation.cbOpenLocation = function(a, b, c) { got.push('open' + c); };"
				+ " tmbLocation.onChange = function(lat, lng) { got.push(lat + '/' + lng); };");
		// The first open reports 0 and the second, made while location is running, reports 1. One
		// fix then still reaches onChange.
		js("tmbLocation.openLocation(); tmbLocation.openLocation()");
		idle();
		fix(30.5, 120.5);
		assertEquals("open0,open1,30.5/120.5", js("got.join()"));
	}

	@Test
	public void geocoderAnswersAddressAndCoordinatesLaterOrNotAtAll() {
		js("var got = []; tmbLocation.cbGetAddress = function(a, b, c) { got.push(c); };"
				+ " tmbLocation.cbGetLonLat = function(a, b, c) { got.push(c); };");
		Address a = new Address(Locale.CHINA);
		a.setLatitude(31.2304);
		a.setLongitude(121.4737);
		a.setAddressLine(0, "People Square");
		shadowOf(GeoCoder.geocoder()).setFromLocation(Collections.singletonList(a));
		// Both lookups answer only after idle(), so got is still empty right after the calls.
		js("tmbLocation.getAddress('31.2304', '121.4737'); tmbLocation.getLonLat('Shanghai', 'People Square')");
		assertEquals("", js("got.join()"));
		idle();
		// getAddress yields the address line. getLonLat yields location JSON with the address's
		// coordinates and empty or zero values in the other fields.
		assertEquals("People Square|{\"coorType\":\"\",\"radius\":0.0,\"latitude\":31.2304,\"province\":\"\",\"city\":\"\","
				+ "\"district\":\"\",\"address\":\"\",\"longitude\":121.4737,\"locType\":0}", js("got.join('|')"));

		// nothing found: no callback
		shadowOf(GeoCoder.geocoder()).setFromLocation(Collections.<Address>emptyList());
		js("got = []; tmbLocation.getAddress('1', '2'); tmbLocation.getLonLat('Nowhere', 'x')");
		idle();
		assertEquals("", js("got.join()"));

		// a released coder is made anew for the next lookup
		GeoCoderManager.getInstance().destoryGeoCoder();
		shadowOf(GeoCoder.geocoder()).setFromLocation(Collections.singletonList(a));
		js("tmbLocation.getAddress('31.2304', '121.4737')");
		idle();
		assertEquals("People Square", js("got.join()"));
	}
}
