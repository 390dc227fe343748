/*
 * Wraps one lazily created Baidu GeoCoder behind a process-wide singleton so that an address can
 * be turned into coordinates and coordinates into an address. Each lookup first calls init, which
 * creates the coder and attaches one shared result callback, then sends the request; the answer
 * comes back only through that callback. The callback logs failed or empty results and passes good
 * ones to whichever of the two single-slot listeners is set. destoryGeoCoder releases the coder,
 * and the next lookup builds a new one.
 */
package plugin.bmap.util;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import mdm.plugin.util.common.LogUtil;

public class GeoCoderManager {
	
	private static final String TAG = GeoCoderManager.class.getSimpleName();
	
	/**
	 * Null until the first lookup and again after destoryGeoCoder; both lookup methods share this
	 * one instance.
	 */
	private GeoCoder mGeoCoder = null;
	
	private OnGeoResultListener mGeoResultListener;
	
	private OnReverseGeoResultListener mReverseGeoResultListener;
	
	/**
	 * The one SDK callback for both request kinds; on a null or error result no listener is
	 * called, so callers get no failure signal.
	 */
	private OnGetGeoCoderResultListener mOnGetGeoCodeResultListener = new OnGetGeoCoderResultListener() {
		
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			//获取地理编码结果
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				LogUtil.d(TAG, "没有检索到对应的经纬度");
			} else {
				if (mGeoResultListener != null) {
					mGeoResultListener.getGeoResult(result);
				}
			}
		}
		
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			//获取反向地理编码结果
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				LogUtil.d(TAG, "没有检索到对应的具体地址");
			} else {
				if (mReverseGeoResultListener != null) {
					mReverseGeoResultListener.getReverseGeoResult(result);
				}
			}
		}
	};
	
	private GeoCoderManager() {
	}
	
	/**
	 * Holder class: INSTANCE is built once, when getInstance first touches this class.
	 */
	private static class Singleton {
		public static final GeoCoderManager INSTANCE = new GeoCoderManager();
	}
	
	public static GeoCoderManager getInstance() {
		return Singleton.INSTANCE;
	}
	
	public interface OnGeoResultListener {
		public abstract void getGeoResult(GeoCodeResult result);
	}
	
	public interface OnReverseGeoResultListener {
		public abstract void getReverseGeoResult(ReverseGeoCodeResult result);
	}
	
	/**
	 * One listener per result kind; a new call replaces the old one, and null stops delivery.
	 */
	public void setOnGeoResultListener(OnGeoResultListener listener) {
		this.mGeoResultListener = listener;
	}
	
	public void setOnReverseGeoResultListener(OnReverseGeoResultListener listener) {
		this.mReverseGeoResultListener = listener;
	}
	
	/**
	 * Creates the coder on first use and reuses it until destoryGeoCoder; the context argument is
	 * not used.
	 */
	private void init(Context context) {
		if (mGeoCoder == null) {
			mGeoCoder = GeoCoder.newInstance();
			// Attached at creation so every later request reports into the shared dispatcher.
			mGeoCoder.setOnGetGeoCodeResultListener(mOnGetGeoCodeResultListener);
		}
	}
	
	//根据经纬度反向地理编码得到具体地址
	public void reverseGeoCode(Context context, double longitude, double latitude) {
		init(context);
		// LatLng takes latitude first while this method takes longitude first, e.g.
		// reverseGeoCode(ctx, 116.4, 39.9) builds LatLng(39.9, 116.4).
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
	}
	
	//根据具体地址获取经纬度
	public void geoCode(Context context, String city, String address) {
		init(context);
		// Nothing is returned here; the coordinates arrive later in onGetGeoCodeResult.
		mGeoCoder.geocode(new GeoCodeOption().city(city).address(address));
	}
	
	/**
	 * Releases the underlying coder; the next lookup creates a new one.
	 */
	public void destoryGeoCoder() {
		if (mGeoCoder != null) {
			mGeoCoder.destroy();
			// Clearing the field lets init create a fresh coder on the next lookup.
			mGeoCoder = null;
		}
	}
}
