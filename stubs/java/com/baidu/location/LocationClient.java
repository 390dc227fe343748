// Stand-in for the Baidu Location SDK's client (served by no registry). The position comes from
// Android's LocationManager: GPS (when the options open it) and network updates every scanSpan ms,
// each handed to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener androidListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			BDLocation fix = new BDLocation(location, option.coorType);
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(fix);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		// Here a span of 0 or less gives repeating updates as often as Android sends them, unlike
		// the Baidu SDK, where a span under 1000 ms asks for a single fix.
		long span = Math.max(0, option.scanSpan);
		if (option.openGps) {
			request(LocationManager.GPS_PROVIDER, span);
		}
		request(LocationManager.NETWORK_PROVIDER, span);
	}

	@SuppressWarnings("MissingPermission")
	private void request(String provider, long span) {
		if (locationManager.getAllProviders().contains(provider)) {
			locationManager.requestLocationUpdates(provider, span, 0, androidListener, Looper.getMainLooper());
		}
	}

	public void stop() {
		started = false;
		locationManager.removeUpdates(androidListener);
	}
}
