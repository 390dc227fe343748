/*
 * Static helpers that switch Baidu map gestures and the compass on or off. Each setter checks for
 * a null map and then only logs and does nothing, and setMapGestureEnable applies one flag to the
 * zoom, rotate, scroll and overlook gestures in turn.
 */
package plugin.bmap.util;

import com.baidu.mapapi.map.BaiduMap;

import mdm.plugin.util.common.LogUtil;

/**
 * UI设置类
 *
 */
public class UISettingManager {
	
	private static final String TAG = UISettingManager.class.getSimpleName();
	
	public static void setZoomEnable(BaiduMap baiduMap, boolean flag) {
		// A null map is logged instead of throwing, so callers get no error.
		if (baiduMap == null) {
			LogUtil.d(TAG, "设置缩放手势失败，baiduMap不能为空");
		} else {
			baiduMap.getUiSettings().setZoomGesturesEnabled(flag);
		}
	}
	
	public static void setScrollEnable(BaiduMap baiduMap, boolean flag) {
		if (baiduMap == null) {
			LogUtil.d(TAG, "设置平移手势失败，baiduMap不能为空");
		} else {
			baiduMap.getUiSettings().setScrollGesturesEnabled(flag);
		}
	}
	
	public static void setRotateEnable(BaiduMap baiduMap, boolean flag) {
		if (baiduMap == null) {
			LogUtil.d(TAG, "设置旋转手势失败，baiduMap不能为空");
		} else {
			baiduMap.getUiSettings().setRotateGesturesEnabled(flag);
		}
	}
	
	public static void setOverlookEnable(BaiduMap baiduMap, boolean flag) {
		if (baiduMap == null) {
			LogUtil.d(TAG, "设置俯视手势失败，baiduMap不能为空");
		} else {
			baiduMap.getUiSettings().setOverlookingGesturesEnabled(flag);
		}
	}
	
	public static void setCompassEnable(BaiduMap baiduMap, boolean flag) {
		if (baiduMap == null) {
			LogUtil.d(TAG, "设置指南针图层失败，baiduMap不能为空");
		} else {
			baiduMap.getUiSettings().setCompassEnabled(flag);
		}
	}
	
	//设置所有手势
	public static void setMapGestureEnable(BaiduMap baiduMap, boolean flag) {
		// The compass is not part of this group and keeps its current state.
		setZoomEnable(baiduMap, flag);
		setRotateEnable(baiduMap, flag);
		setScrollEnable(baiduMap, flag);
		setOverlookEnable(baiduMap, flag);
	}
}
