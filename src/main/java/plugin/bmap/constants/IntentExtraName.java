/*
 * Key names for intent extras that carry map settings, zoom requests, markers and coordinates.
 * Sender and receiver must use the same strings, or the extra is not found.
 */
package plugin.bmap.constants;

/**
 * Keys are case-sensitive; MARK_ID maps to the plural string markIds.
 */
public class IntentExtraName {

	/**
	 * 地图设定
	 */

	public static final String	BMAP_SETTING_TYPE				= "BmapSettingType";

	// 地图右下角的缩放级别控件是否显示
	public static final String	UI_SETTING_ZOOM					= "uiSettingZoom";

	// 是否开启指南针图层
	public static final String	UI_SETTING_ROTATE				= "uiSettingRotate";

	// 是否开启俯视图层
	public static final String	UI_SETTING_OVERLOOK				= "uiSettingOverlook";

	// 是否开启比例尺图层
	public static final String	UI_SETTING_SCALE				= "uiSettingScale";

	// 是否允许通过拖拽来移动地图
	public static final String	UI_SETTING_SCROLL				= "uiSettingScroll";

	/**
	 * 地图放大缩小
	 */

	public static final String	ZOOM_IN_OUT						= "zoomInOut";

	/**
	 * Key for a zoom level value, kept apart from the zoomInOut key.
	 */
	public static final String	ZOOM_LEVEL						= "zoomLevel";

	/**
	 * 地图标记
	 */
	public static final String	MARK_INFO						= "markInfo";

	/**
	 * 地图标记ID
	 */

	public static final String	MARK_ID							= "markIds";

	/**
	 * 纬度
	 */

	public static final String	LATITUDE						= "latitude";

	/**
	 * 经度
	 */

	public static final String	LONGITUDE						= "longitude";

}
