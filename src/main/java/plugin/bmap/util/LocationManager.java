/*
 * Runs Baidu location updates through one singleton LocationClient and turns each fix into a
 * LocationResult for a single registered listener. startLocation creates and configures the client
 * only when none exists, registers either the caller's listener or the built-in one, and starts it
 * if it is not already running. The built-in listener copies coordinates, accuracy and type, and
 * fills the address fields only for one location type. closeLocation stops and drops a running
 * client, so the next start builds it again with new options.
 */
package plugin.bmap.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import mdm.plugin.util.common.LogUtil;

import plugin.bmap.pojo.LocationResult;

public class LocationManager{

	public static String TAG = LocationManager.class.getSimpleName();
	
	/**
	 * Scan interval used when a caller passes a timeSpan of 0.
	 */
	public static int LOCATION_TIME_INTERVAL = 10000;
	
	public LocationClient mLocClient;
	
	private OnGetLocResultListener mLocResultListener;
	
	/**
	 * Default listener; it is used only when startLocation gets a null BDLocationListener.
	 */
	private BDLocationListener mLocListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				//保存定位数据
				LocationResult result = new LocationResult();
				result.latitude = location.getLatitude();
				result.longitude = location.getLongitude();
				result.locType = location.getLocType();
				result.coorType = location.getCoorType();
				result.radius = location.getRadius();
				// Province, city, district and address are copied only when the type equals 161;
				// otherwise they keep LocationResult's defaults.
				if (location.getLocType() == 161) {
					result.province = location.getProvince();
					result.city = location.getCity();
					result.district = location.getDistrict();
					result.address = location.getAddrStr();
				}
				
				// The listener runs before the debug logging, so it sees the result even if
				// logging is off.
				if (mLocResultListener != null) {
					mLocResultListener.getLocResult(result);
				}
				
				LogUtil.d(TAG, "经度-->" + result.longitude);
				LogUtil.d(TAG, "维度-->" + result.latitude);
				LogUtil.d(TAG, "定位精度-->" + result.radius);
				LogUtil.d(TAG, "定位方式-->" + result.locType);
				LogUtil.d(TAG, "坐标系-->" + result.coorType);
			}
		}

	};
	
	private static class Singleton {
		public static final LocationManager INSTANCE = new LocationManager();
	}

	private LocationManager() {
	}
	
	public static LocationManager getInstance() {
		return Singleton.INSTANCE;
	}
	
	public interface OnGetLocResultListener {
		public abstract void getLocResult(LocationResult result);
	}
	
	/**
	 * Options are set before start; a timeSpan of 0 becomes LOCATION_TIME_INTERVAL, and any other
	 * value is passed through unchanged.
	 */
	private void setLocationOption(int timeSpan) {
		LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
        option.setCoorType("bd09ll");// 设置百度经纬度坐标系
        option.setProdName("MDM_PLATFORM");// 设置产品线名称
        option.setOpenGps(true);// 打开gps
        option.setScanSpan(timeSpan == 0 ? LOCATION_TIME_INTERVAL : timeSpan);
        option.setIsNeedAddress(true);// 需要地址信息
        option.setNeedDeviceDirect(true);// 设置返回结果包含手机的方向
        mLocClient.setLocOption(option);
	}
	
	private void initLocation(Context context, int timeSpan, BDLocationListener locListener) {
		// Options and the listener are applied only when the client is created, so
		// startLocation(ctx, 5000) followed by startLocation(ctx, 2000) keeps 5000 and the second
		// call returns false.
		if (mLocClient == null) {
			LogUtil.d(TAG,"重新创建定位对象，配置参数并注册监听");
			mLocClient = new LocationClient(context);
			setLocationOption(timeSpan);
			// A caller-supplied listener replaces the default one, and then
			// setOnGetLocResultListener callbacks never fire.
			mLocClient.registerLocationListener(locListener == null ? mLocListener : locListener);
		}
	}
	
	/**
	 * Returns false when the client is already running, true after starting it.
	 */
	public boolean startLocation(Context context, int timeSpan, BDLocationListener locListener) {
		boolean flag = true;
		initLocation(context, timeSpan, locListener);
		
		if (mLocClient.isStarted()) {
			LogUtil.d(TAG, "启动定位失败，定位服务已经启动");
			flag = false;
		} else {
			LogUtil.d(TAG, "打开百度定位");
			mLocClient.start();
		}
		return flag;
	}
	
	public boolean startLocation(Context context, int timeSpan) {
		return startLocation(context, timeSpan, null);
	}
	
	//打开定位服务
	public boolean startLocation(Context context) {
		return startLocation(context, 0, null);
	}
	
	public void setOnGetLocResultListener(OnGetLocResultListener listener) {
		this.mLocResultListener = listener;
	}
	
	public void closeLocation() {
		// A client that exists but is not started is left in place here.
		if (mLocClient != null && mLocClient.isStarted()) {
			LogUtil.d(TAG, "关闭百度定位");
			mLocClient.stop();
			mLocClient = null;
		}
	}
}
