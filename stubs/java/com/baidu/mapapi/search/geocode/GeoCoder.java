// Stand-in for the Baidu Map SDK's geocoder (served by no registry). Addresses and coordinates are
// turned into each other by Android's Geocoder (its Android 13 listener forms), on the context given
// to SDKInitializer; the result always reaches the listener later, on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
	private static Geocoder geocoder;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	/** The Android Geocoder every GeoCoder asks (made on first use). */
	public static synchronized Geocoder geocoder() {
		if (geocoder == null) {
			geocoder = new Geocoder(SDKInitializer.getContext());
		}
		return geocoder;
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		geocoder().getFromLocationName(option.city + " " + option.address, 1, new Answer() {
			@Override
			void found(Address a) {
				result.location = new LatLng(a.getLatitude(), a.getLongitude());
			}

			@Override
			void deliver(OnGetGeoCoderResultListener l, boolean ok) {
				if (!ok) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				}
				l.onGetGeoCodeResult(result);
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		geocoder().getFromLocation(option.location.latitude, option.location.longitude, 1, new Answer() {
			@Override
			void found(Address a) {
				result.address = a.getAddressLine(0);
			}

			@Override
			void deliver(OnGetGeoCoderResultListener l, boolean ok) {
				if (!ok) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				}
				l.onGetReverseGeoCodeResult(result);
			}
		});
	}

	public void destroy() {
		listener = null;
	}

	/** Takes the first address Android finds and hands the result to the listener on the main thread. */
	private abstract class Answer implements Geocoder.GeocodeListener {
		abstract void found(Address a);

		abstract void deliver(OnGetGeoCoderResultListener l, boolean ok);

		@Override
		public void onGeocode(List<Address> addresses) {
			boolean ok = addresses != null && !addresses.isEmpty();
			if (ok) {
				found(addresses.get(0));
			}
			post(ok);
		}

		@Override
		public void onError(String message) {
			post(false);
		}

		private void post(final boolean ok) {
			main.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						deliver(listener, ok);
					}
				}
			});
		}
	}
}
