/*
 * Runs a floating Android service that hosts a Baidu map inside the layout returned by
 * getFloatingView and lets other code drive it through broadcasts. onCreate prepares the marker
 * collections and registers the receiver, and each onStartCommand creates the map on first use or
 * recenters it later. Each broadcast carries a BmapSettingType int that operateBmap dispatches to
 * show or hide, center, zoom, location, UI-gesture and marker add or clear handlers, all of which
 * assume the map already exists. Markers, their icons and info-window bitmaps are kept in
 * SparseArrays keyed by mark id, so duplicates can be skipped, markers removed and bitmaps
 * recycled in onDestroy. Marker taps open an info window and report the mark id to JavaScript
 * through JSUtil.
 */
package plugin.bmap.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.dalretra.mdm.service.FloatingService;
import com.dalretra.mdm.util.JSUtil;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.ImageUtil;
import mdm.plugin.util.common.JsonUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;
import mdm.plugin.util.engine.StringUtil;

import plugin.bmap.base.BMapPlugin;
import plugin.bmap.pojo.LocationResult;
import plugin.bmap.pojo.Mark;
import plugin.bmap.pojo.MarkInfo;
import plugin.bmap.util.LocationManager;
import plugin.bmap.util.UISettingManager;

/**
 * 创建地图必要条件
 * 
 * 经度,纬度
 * 
 * Marker:
 * 
 * 图片路径
 * 
 * 经度,纬度
 * 
 * 地图中心点位置
 * 
 * uisetting:地图可见,地图不可见
 * 
 * 地图控制:放大,缩小
 * 
 * 功能:
 * 
 * 增加Marker
 * 
 * 更改中心点位置
 * 
 * （删除所有，删除单个）
 * 
 * 设置缩放系数
 * 
 */
public class BMapService extends FloatingService {

	private static final String TAG = BMapService.class.getSimpleName();
	public static final float DEFAULT_ZOOM_LEVEL = 12.0f;
	private static final int CLOSE_BTN_MIN_SIZE = 35;
	public static final int ANIM_UPDATE_MAP_STATUS = 1000;
	/**
	 * DEFAULT_LAT and DEFAULT_LON act as sentinels: setMapCenter treats a coordinate exactly equal
	 * to 0 on either axis as "no center given" and falls back to a default map status.
	 */
	private static final double DEFAULT_LAT = 0d;
	private static final double DEFAULT_LON = 0d;
	private Context context;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private LinearLayout mapViewContainer;
	private LocationManager locationManager;

	/**
	 * Marker icon descriptors keyed by mark id, kept only so recycleAllIcons can release them when
	 * the service is destroyed.
	 */
	private SparseArray<BitmapDescriptor> markerIcons;
	/**
	 * Info-window bitmaps keyed by mark id; showInfoWindow puts a freshly decoded bitmap here on
	 * every tap, replacing any earlier entry for the same id.
	 */
	private SparseArray<Bitmap> winIcons;

	/**
	 * Live map overlays keyed by mark id; addMarkers checks this map to skip ids already on the
	 * map, and both clear paths remove entries from it.
	 */
	private SparseArray<Marker> markers;

	/**
	 * Forwards every broadcast matching the filter set up in registerReceiver to operateBmap; it
	 * is registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver setMapReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			operateBmap(intent);
		}
	};
	/**
	 * Scratch map that is cleared and refilled for each add request; if one request repeats an id,
	 * the later Mark overwrites the earlier one, so only that one is added.
	 */
	private SparseArray<Mark> addMarks;
	/**
	 * Scratch set of mark ids to remove, storing each id as both key and value, so repeated ids in
	 * one request collapse to a single entry.
	 */
	private SparseIntArray clearMarks;
	private MarkInfo markInfo;
	/**
	 * Bundle key under which addMarkers attaches each Mark to its Marker and from which the click
	 * listener reads it back.
	 */
	private static final String MARKER_INFO = "markerInfo";
	/**
	 * Root of the floating layout; hideMap and showMap toggle its visibility.
	 */
	private View view;

	public BMapService() {
		super();
		// The context comes from BMapPlugin and is used for resources, inflation and creating the
		// MapView, whereas getFloatingView inflates with the service itself.
		context = BMapPlugin.getContext();
	}

	private ImageView closeMapBtn;

	/**
	 * 设置关闭按钮
	 */
	private void setCloseMapBtn() {
		int size = DeviceUtil.dip2px(context, CLOSE_BTN_MIN_SIZE);
		// The cast requires the close button's parent to be a RelativeLayout; the button is then
		// resized to a square of 35 dp.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeMapBtn.getLayoutParams();
		lp.width = size;
		lp.height = size;
		closeMapBtn.setLayoutParams(lp);
		closeMapBtn.setImageDrawable(context.getResources().getDrawable(
				ResourcesUtil.getDrawResIndentifier("bmap_close_btn")));
		closeMapBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stopping the service leads to onDestroy, which shuts down location, destroys the
				// map, unregisters the receiver and recycles the icons.
				stopSelf();
			}
		});
	}

	/**
	 * 加载地图
	 * 
	 * @param centerLon
	 * 
	 * @param centerLat
	 */
	private void loadBMap(final double centerLon, final double centerLat) {
		// The first call builds the MapView and defers centering to the load callback; later calls
		// reuse the existing map and recenter right away.
		if (mMapView == null) {
			LogUtil.d(TAG, "首次加载地图");
			BaiduMapOptions options = new BaiduMapOptions()
					.zoomControlsEnabled(false);
			mMapView = new MapView(context, options);
			mBaiduMap = mMapView.getMap();
			// mapViewContainer is set in getFloatingView, so the floating view must be inflated
			// before the first loadBMap call.
			mapViewContainer.addView(mMapView);
			mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

				@Override
				public void onMapLoaded() {
					LogUtil.d(TAG, "----------------地图加载完成----------------");
					// 地图加载完成后，执行中心点操作
					setMapCenter(centerLon, centerLat);
				}
			});
		} else {
			// 更新中心点操作
			setMapCenter(centerLon, centerLat);
		}
	}

	/**
	 * 设置标注注点击事件监听
	 */
	private void setMarkerClickListener() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The extra-info bundle is the one attached in addMarkers, and the Mark stored in
				// it supplies the id, text and icon path for the bubble.
				final Mark markInfo = (Mark) marker.getExtraInfo()
						.getSerializable(MARKER_INFO);
				if (markInfo != null) {
					// 弹出热度框
					showInfoWindow(markInfo);
					// 回调JS,值为标注ID
					JSUtil.loadJS("tmbBaiduMap", "cbMarkSelected", markInfo.id
							+ "");
				}
				// Returning true marks the click as handled by this listener.
				return true;
			}
		});
	}

	/**
	 * 设置热度框
	 * 
	 * @param markInfo
	 */
	private void showInfoWindow(final Mark markInfo) {
		InfoWindow.OnInfoWindowClickListener infoClickListener = new InfoWindow.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick() {
				// 回调JS
				JSUtil.loadJS("tmbBaiduMap", "cbMarkBubbleSelected", markInfo.id
						+ "");
				// 隐藏infoWindow
				mBaiduMap.hideInfoWindow();
			}
		};
		// 创建热度框
		View view = LayoutInflater.from(context).inflate(
				ResourcesUtil.getLayoutResIndentifier("bmap_infowindow"), null);
		TextView title = (TextView) view.findViewById(ResourcesUtil
				.getIDResIndentifier("win_title"));
		TextView message = (TextView) view.findViewById(ResourcesUtil
				.getIDResIndentifier("win_msg"));
		title.setText(markInfo.title);
		message.setText(markInfo.message);
		ImageView winImg = (ImageView) view.findViewById(ResourcesUtil
				.getIDResIndentifier("win_img"));
		// The bitmap is stored under the mark id so recycleAllIcons can release it at destroy
		// time.
		Bitmap winIcon = getWinIcon(markInfo.imageUrl);
		winImg.setImageBitmap(winIcon);
		winIcons.put(markInfo.id, winIcon);
		InfoWindow win = new InfoWindow(view, new LatLng(markInfo.latitude,
				markInfo.longitude), -47);
		// Tapping the bubble reports cbMarkBubbleSelected with the mark id to JavaScript, then
		// closes the bubble.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回调JS
				JSUtil.loadJS("tmbBaiduMap", "cbMarkBubbleSelected", markInfo.id
						+ "");
				// 隐藏infoWindow
				mBaiduMap.hideInfoWindow();
			}
		});
		// 显示热度框
		mBaiduMap.showInfoWindow(win);
	}

	/**
	 * 获取热度框图标
	 * 
	 * @param iconUrl
	 * @return
	 */
	private Bitmap getWinIcon(String iconUrl) {
		Bitmap winIcon;
		// 找到指定的standard文件夹,路径为..../appkey/standard
		if (!TextUtils.isEmpty(iconUrl) && StringUtil.isBoxRoot(iconUrl)) {
			winIcon = ImageUtil.getCompressedBitmap(
					StringUtil.handleBoxPath(iconUrl), 2);
		}
		// 找到assets 下面的widget目录
		else if (!TextUtils.isEmpty(iconUrl)
				&& StringUtil.isWidgetRoot(iconUrl)) {
			winIcon = ImageUtil.getCompressedBitmap(
					StringUtil.handleWidgetPath(iconUrl), 2);
		}
		// 若不存在，则考虑使用默认标注
		else {
			winIcon = ImageUtil.getCompressedBitmap(context,
					ResourcesUtil.getDrawResIndentifier("bmap_mark1"), 4);
		}
		return winIcon;
	}

	/**
	 * 设置地图中心点(经度或纬度为0时使用默认地图状态)
	 * 
	 * @param centerLon
	 * @param centerLat
	 */
	private void setMapCenter(double centerLon, double centerLat) {
		MapStatusUpdate mapStautsUpdate;
		// 默认地图状态
		if (centerLon == DEFAULT_LON || centerLat == DEFAULT_LAT) {
			MapStatus mapStatus = new MapStatus.Builder().build();
			mapStautsUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		}// 使用参数作为纬度和经度
		else {
			LogUtil.d(TAG, "更新中心点位置操作");
			// LatLng takes latitude first, while this method takes longitude first, so the
			// arguments are swapped here.
			LatLng p = new LatLng(centerLat, centerLon);
			mapStautsUpdate = MapStatusUpdateFactory.newLatLng(p);
		}
		mBaiduMap.animateMapStatus(mapStautsUpdate);
	}

	/**
	 * 初始化地图
	 */
	private void initBMap(Intent intent) {
		// Missing extras default to 0, which makes setMapCenter fall back to the default map
		// status.
		double centerLon = intent.getDoubleExtra("longitude", DEFAULT_LON);
		double centerLat = intent.getDoubleExtra("latitude", DEFAULT_LAT);
		LogUtil.d(TAG, "中心点经度:" + centerLon);
		LogUtil.d(TAG, "中心点纬度:" + centerLat);
		loadBMap(centerLon, centerLat);
		// 添加标注点击事件监听
		setMarkerClickListener();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = super.onStartCommand(intent, flags, startId);
		initBMap(intent);
		return result;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The collections are created before the receiver is registered, so any broadcast handled
		// afterwards finds them non-null.
		initDatas();
		registerReceiver();
	}

	/**
	 * 初始化相关数据
	 */
	private void initDatas() {
		// The null checks let initDatas run again without discarding existing contents.
		if (markers == null) {
			markers = new SparseArray<Marker>();
		}
		if (markerIcons == null) {
			markerIcons = new SparseArray<BitmapDescriptor>();
		}
		if (winIcons == null) {
			winIcons = new SparseArray<Bitmap>();
		}
		if (addMarks == null) {
			addMarks = new SparseArray<Mark>();
		}
		if (clearMarks == null) {
			clearMarks = new SparseIntArray();
		}
	}

	/**
	 * 注册receiver
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(
				"com.dalretra.mdm.service.BMapService.setMapReceiver");
		// On API 33 and above, the receiver is registered as not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(setMapReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Without that flag a signature permission keeps other apps from sending it.
			registerReceiver(setMapReceiver, filter,
					getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	/**
	 * 反注册receiver
	 */
	private void unRegisterReceiver() {
		unregisterReceiver(setMapReceiver);
	}

	@Override
	protected View getFloatingView() {
		// Besides returning the layout, this assigns mapViewContainer, which loadBMap adds the
		// MapView to.
		view = LayoutInflater.from(this).inflate(
				ResourcesUtil.getLayoutResIndentifier("bmap_main"), null);
		mapViewContainer = (LinearLayout) view.findViewById(ResourcesUtil
				.getIDResIndentifier("mapViewContainer"));
		return view;
	}

	/**
	 * 操作地图
	 * 
	 * @param intent
	 */
	private void operateBmap(Intent intent) {
		// A missing or unknown type (-1 by default) falls through to the default branch and does
		// nothing.
		int settingType = intent.getIntExtra("BmapSettingType", -1);
		switch (settingType) {
		case BMapPlugin.BMAPSettingType.HIDE:
			hideMap();
			break;
		case BMapPlugin.BMAPSettingType.SHOW:
			showMap();
			break;
		case BMapPlugin.BMAPSettingType.SET_CENTER:
			setMapCenter(intent.getDoubleExtra("longitude", DEFAULT_LON),
					intent.getDoubleExtra("latitude", DEFAULT_LAT));
			break;
		case BMapPlugin.BMAPSettingType.START_GET_LOCATION:
			requestCurrLocation();
			break;
		case BMapPlugin.BMAPSettingType.STOP_GET_LOCATION:
			stopGetLocation();
			break;
		case BMapPlugin.BMAPSettingType.SET_ZOOM_LEVEL:
			// A missing zoomLevel extra reads as 0, which setZoomLevel rejects as out of range.
			setZoomLevel(intent.getFloatExtra("zoomLevel", 0));
			break;
		case BMapPlugin.BMAPSettingType.ZOOM_IN_OUT:
			// A missing extra reads as false, which zooms out.
			zoomInOut(intent.getBooleanExtra("zoomInOut", false));
			break;
		case BMapPlugin.BMAPSettingType.UI_SETTING:
			changeUISetting(intent);
			break;
		case BMapPlugin.BMAPSettingType.MARKER_ADD:
			addMarkers(intent);
			break;
		case BMapPlugin.BMAPSettingType.MARKER_CLEAR:
			clearMarkers(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏地图
	 */
	private void hideMap() {
		// Pauses map rendering and hides the whole floating view; mMapView must already exist.
		mMapView.onPause();
		view.setVisibility(View.GONE);
	}

	/**
	 * 显示地图
	 */
	private void showMap() {
		mMapView.onResume();
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 增加标注
	 * 
	 * @param intent
	 */
	private void addMarkers(Intent intent) {
		// Clearing first ensures that only marks from this request are considered for adding.
		addMarks.clear();
		markInfo = JsonUtil.getInstance().deserializeToObj(
				intent.getStringExtra("markInfo"), MarkInfo.class);
		// A failed deserialization or an absent mark list leaves addMarks empty, so addMarkers
		// returns without changing the map.
		if (markInfo != null && markInfo.markInfos != null) {
			for (Mark mark : markInfo.markInfos) {
				addMarks.put(mark.id, mark);
			}
		}
		addMarkers();
	}

	/**
	 * 获取标注图标
	 * 
	 * @param iconUrl
	 * @return
	 */
	private BitmapDescriptor getMarkerIcon(String iconUrl) {
		BitmapDescriptor markerIcon;
		// 找到指定的standard文件夹,路径为..../appkey/standard
		if (!TextUtils.isEmpty(iconUrl) && StringUtil.isBoxRoot(iconUrl)) {
			markerIcon = BitmapDescriptorFactory.fromPath(StringUtil
					.handleBoxPath(iconUrl));
		}
		// 找到assets 下面的widget目录
		else if (!TextUtils.isEmpty(iconUrl)
				&& StringUtil.isWidgetRoot(iconUrl)) {
			markerIcon = BitmapDescriptorFactory.fromAsset(StringUtil
					.handleWidgetPath(iconUrl));
		}
		// 若不存在，则考虑使用默认标注
		else {
			markerIcon = BitmapDescriptorFactory.fromResource(ResourcesUtil
					.getDrawResIndentifier("bmap_mark_default"));
		}
		return markerIcon;
	}

	/**
	 * 增加标注(marker)
	 */
	private void addMarkers() {
		int len = addMarks.size();
		if (len == 0) {
			return;
		}
		// Counts ids skipped because they are already on the map; if every requested id is
		// skipped, the camera does not move.
		int repeatMarkSize = 0;
		// The bounds include only newly added positions; for example, new marks at (30, 120) and
		// (32, 122) move the camera to about (31, 121).
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < len; i++) {
			int key = addMarks.keyAt(i);
			if (markers.get(key) != null) {
				LogUtil.d(TAG, "标注id:" + key + "已经添加，将忽略...");
				repeatMarkSize++;
				continue;
			}
			Mark mark = addMarks.get(key);
			LatLng position = new LatLng(mark.latitude, mark.longitude);
			Bundle bundle = new Bundle();
			bundle.putSerializable(MARKER_INFO, mark);
			BitmapDescriptor markIcon = getMarkerIcon(mark.annotationUrl);
			OverlayOptions option = new MarkerOptions().position(position)
					.icon(markIcon).anchor(0.5f, 0.5f).title(mark.title)
					.extraInfo(bundle);
			Marker marker = (Marker) mBaiduMap.addOverlay(option);
			// The marker and its icon are keyed by mark.id, which equals the key read from
			// addMarks.
			markers.put(mark.id, marker);
			markerIcons.put(mark.id, markIcon);
			builder.include(position);

		}
		if (repeatMarkSize == len) {
			LogUtil.d(TAG, "没有添加任何新的标注...");
			return;
		}
		// 移动到新增标注范围的中心
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(builder.build()
				.getCenter());
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 清除标注
	 * 
	 * @param intent
	 */
	private void clearMarkers(Intent intent) {
		// The presence of the extra decides the branch: a present but null array reaches
		// clearMarks and logs, rather than clearing every marker.
		if (intent.hasExtra("markIds")) {
			String[] markIds = intent.getStringArrayExtra("markIds");
			clearMarks(markIds);
		} else {
			clearAllMarkers();
		}
	}

	/**
	 * 清除指定标注
	 * 
	 * @param markIds
	 */
	private void clearMarks(String[] markIds) {
		if (markIds == null || markIds.length == 0) {
			LogUtil.d(TAG, "指定清除的标注为空");
			return;
		}
		clearMarks.clear();
		int len = markIds.length;
		int markerId;
		for (int i = 0; i < len; i++) {
			try {
				// Non-numeric ids are logged and skipped; for example, ["5", "x"] removes only
				// marker 5.
				markerId = Integer.parseInt(markIds[i]);
				clearMarks.put(markerId, markerId);
			} catch (Exception e) {
				LogUtil.e(TAG, "标注ID:" + markIds[i] + "数据转换异常", e);
			}

		}
		clearMarks();
	}

	/**
	 * 移除标注
	 */
	private void clearMarks() {
		int len = clearMarks.size();
		if (len == 0) {
			return;
		}
		LogUtil.d(TAG, "移除指定标注一共有:" + len + "个");
		// This loop reads clearMarks and removes from markers, which are separate arrays, so
		// iterating forward keeps the indices stable; ids with no marker are simply ignored. Icons
		// stay in markerIcons until recycleAllIcons runs.
		for (int i = 0; i < len; i++) {
			int key = clearMarks.keyAt(i);
			Marker marker = markers.get(key);
			if (marker != null) {
				LogUtil.d(TAG, "移除标注:" + key);
				marker.remove();
			}
			markers.remove(key);
		}
	}

	/**
	 * 清除所有标注
	 */
	private void clearAllMarkers() {
		int len = markers.size();
		if (len == 0) {
			return;
		}
		LogUtil.d(TAG, "移除全部标注一共有:" + len + "个");
		// 倒序遍历,删除时不影响未遍历的下标
		for (int i = len - 1; i >= 0; i--) {
			int key = markers.keyAt(i);
			Marker marker = markers.get(key);
			if (marker != null) {
				LogUtil.d(TAG, "移除标注:" + key);
				marker.remove();
			}
			markers.remove(key);
		}
	}

	/**
	 * 回收所有图标
	 */
	private void recycleAllIcons() {

		// Each non-null descriptor and bitmap is recycled and removed, then both arrays are set to
		// null, which is why this runs last in onDestroy.
		if (markerIcons != null && markerIcons.size() != 0) {
			int len = markerIcons.size();
			for (int i = len - 1; i >= 0; i--) {
				int key = markerIcons.keyAt(i);
				if (markerIcons.get(key) != null) {
					markerIcons.get(key).recycle();
					markerIcons.remove(key);
				}
			}
		}
		markerIcons = null;
		if (winIcons != null && winIcons.size() != 0) {
			int len = winIcons.size();
			for (int i = len - 1; i >= 0; i--) {
				int key = winIcons.keyAt(i);
				if (winIcons.get(key) != null) {
					winIcons.get(key).recycle();
					winIcons.remove(key);
				}
			}
		}
		winIcons = null;
	}

	/**
	 * 控制地图内部UI的设定
	 * 
	 * @param intent
	 */
	private void changeUISetting(Intent intent) {
		// 指南针
		if (intent.hasExtra("uiSettingScale")) {
			LogUtil.d(TAG, "设置指南针图层");
			boolean isEnable = intent.getBooleanExtra(
					"uiSettingScale", true);
			UISettingManager.setCompassEnable(mBaiduMap, isEnable);
		}
		// 移动手势
		else if (intent.hasExtra("uiSettingScroll")) {
			LogUtil.d(TAG, "设置平移手势");
			boolean isEnable = intent.getBooleanExtra(
					"uiSettingScroll", true);
			UISettingManager.setScrollEnable(mBaiduMap, isEnable);
		}
		// 旋转手势
		else if (intent.hasExtra("uiSettingRotate")) {
			LogUtil.d(TAG, "设置旋转手势");
			boolean isEnable = intent.getBooleanExtra(
					"uiSettingRotate", true);
			UISettingManager.setRotateEnable(mBaiduMap, isEnable);
		}
		// 缩放手势
		else if (intent.hasExtra("uiSettingZoom")) {
			LogUtil.d(TAG, "设置缩放手势");
			boolean isEnable = intent.getBooleanExtra(
					"uiSettingZoom", true);
			UISettingManager.setZoomEnable(mBaiduMap, isEnable);
		}
		// 俯视手势
		else if (intent.hasExtra("uiSettingOverlook")) {
			LogUtil.d(TAG, "设置俯视手势");
			boolean isEnable = intent.getBooleanExtra(
					"uiSettingOverlook", true);
			UISettingManager.setOverlookEnable(mBaiduMap, isEnable);
		}

	}

	/**
	 * 缩放
	 * 
	 * @param zoomInOutFlag
	 */
	private void zoomInOut(boolean zoomInOutFlag) {
		MapStatusUpdate mapStautsUpdate;
		if (zoomInOutFlag) {
			// 放大
			mapStautsUpdate = MapStatusUpdateFactory.zoomIn();
		} else {
			// 缩小
			mapStautsUpdate = MapStatusUpdateFactory.zoomOut();
		}
		mBaiduMap.animateMapStatus(mapStautsUpdate);
	}

	/**
	 * 设置缩放级别
	 * 
	 * @param zoomLevel
	 */
	private void setZoomLevel(float zoomLevel) {
		// The accepted range is 3 to 19 inclusive: 3 and 19 are applied, while 2.5 or 20 are
		// logged and ignored.
		if (zoomLevel < 3 || zoomLevel > 19) {
			LogUtil.d(TAG, "缩放率不合法(必须为3-19间的数字),不做任何操作");
			return;
		}
		MapStatusUpdate mapStautsUpdate = MapStatusUpdateFactory
				.zoomTo(zoomLevel);
		mBaiduMap.animateMapStatus(mapStautsUpdate);
	}

	/**
	 * 请求当前位置
	 */
	private void requestCurrLocation() {
		// Each request fetches the LocationManager instance, starts location and sets a new result
		// listener.
		locationManager = LocationManager.getInstance();
		locationManager.startLocation(this);
		locationManager
				.setOnGetLocResultListener(new LocationManager.OnGetLocResultListener() {

					@Override
					public void getLocResult(LocationResult locResult) {
						// On each result, the map enables the location layer, animates to the fix,
						// draws it with the reported radius and a fixed direction of 100, and
						// sends the result as JSON to cbGetCurrentLocation.
						LogUtil.d(TAG, "地图定位成功");
						// 开启定位图层
						mBaiduMap.setMyLocationEnabled(true);
						// 设置中心点
						MapStatusUpdate u = MapStatusUpdateFactory
								.newLatLng(new LatLng(locResult.latitude,
										locResult.longitude));
						mBaiduMap.animateMapStatus(u);
						// 设置定位位置
						mBaiduMap
								.setMyLocationData(new MyLocationData.Builder()
										.accuracy(locResult.radius)
										// 方向信息，顺时针0-360
										.direction(100)
										.latitude(locResult.latitude)
										.longitude(locResult.longitude).build());
						// 当前位置回调JS
						JSUtil.loadJS("tmbBaiduMap", 0,
								"cbGetCurrentLocation", BasePlugin.DATATYPE_JSON, JsonUtil
										.getInstance().serializeToJson(
												locResult));
					}

				});
	}

	/**
	 * 停止请求当前位置
	 */
	private void stopGetLocation() {
		// locationManager stays null until the first START_GET_LOCATION request, so stopping
		// before that does nothing.
		if (locationManager != null) {
			locationManager.closeLocation();
		}
	}

	@Override
	public void onDestroy() {
		// The map and location are torn down first and the icons are recycled last, after the map
		// view that drew them is destroyed.
		destoryBMap();
		unRegisterReceiver();
		recycleAllIcons();
		super.onDestroy();
	}

	/**
	 * 销毁浮动地图Service
	 */
	private void destoryBMap() {
		// 关闭定位,关闭地图定位图层
		if (locationManager != null) {
			locationManager.closeLocation();
		}
		if (mMapView != null && mBaiduMap != null) {
			// The location layer is turned off only if the map was created.
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			// Setting the field to null lets later checks in this class see that no map exists.
			mMapView = null;
		}
	}
}
