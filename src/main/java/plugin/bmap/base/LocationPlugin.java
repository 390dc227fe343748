/*
 * Exposes device location and geocoding to page JavaScript through the singleton LocationManager
 * and GeoCoderManager helpers. openLocation starts location updates and reports the start outcome
 * to cbOpenLocation. It then registers a listener that pushes each fix to the page's onChange
 * function, latitude first. getAddress and getLonLat each send a request and register a result
 * listener that forwards the address text, or a JSON coordinate object, to their callbacks.
 * closeLocation stops the updates.
 */
package plugin.bmap.base;

import android.webkit.JavascriptInterface;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dalretra.mdm.util.JSUtil;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.JsonUtil;
import mdm.plugin.util.common.LogUtil;

import plugin.bmap.pojo.LocationResult;
import plugin.bmap.util.GeoCoderManager;
import plugin.bmap.util.LocationManager;

/**
 * 用于定位，获取当前位置地址功能
 */
public class LocationPlugin extends BasePlugin {

    private static final String TAG = LocationPlugin.class.getSimpleName();
    /** 回调函数: 开启定位结果 */
    public static final String CB_OPEN_LOCATION = "cbOpenLocation";
    /** 回调函数: 根据经纬度获取的地址 */
    public static final String CB_GETADDRESS = "cbGetAddress";
    /** 回调函数: 根据地址获取的经纬度 */
    public static final String CB_GETLONLAT = "cbGetLonLat";
    public static final String CB_ONCHANGE = "onChange";
    /** js文件对象 */
    public static final String JS_OBJ = "tmbLocation";


    /**
     * 开启定位服务
     * @param scanSpan 时间间隔
     */
    public void openLocation(int scanSpan) {
        LocationManager baiduLoc = LocationManager.getInstance();
        // The listener below is registered after startLocation returns, whichever branch ran, so
        // the page gets fixes in both cases.
        if( baiduLoc.startLocation( getContext(), scanSpan, null ) ) {
            // The last argument reports the start result to the JS callback: 0 means started, 1
            // means already started.
            JSUtil.loadJS( JS_OBJ, 0, CB_OPEN_LOCATION, DATATYPE_INT, 0 );
        } else {
            // Already started: the running location stays on.
            JSUtil.loadJS( JS_OBJ, 0, CB_OPEN_LOCATION, DATATYPE_INT, 1 );
        }


        //监听位置变化
        baiduLoc.setOnGetLocResultListener(new LocationManager.OnGetLocResultListener() {

            //得到经纬度
            @Override
            public void getLocResult(LocationResult locationResult) {
                LogUtil.d("测试数据", "测试数据=" + JsonUtil.getInstance().serializeToJson(locationResult));
                // Latitude goes first because executeJS takes latitude before longitude; swapping
                // them here would swap the values the page receives.
                executeJS( JS_OBJ, CB_ONCHANGE, locationResult.latitude, locationResult.longitude);
            }
        });
    }

    /**
     * 开启定位服务
     */
    @JavascriptInterface
    public void openLocation() {
        // Only this no-argument form is marked for JavaScript, so pages always start locating with
        // a scanSpan of 0; the int overload can be called only from Java.
        openLocation(0);
    }


    /**
     * 关闭定位服务
     */
    @JavascriptInterface
    public void closeLocation() {
        LocationManager baiduLoc = LocationManager.getInstance();
        // Stops the shared LocationManager; no JavaScript callback reports the outcome.
        baiduLoc.closeLocation();
    }

     /**
     * 根据经纬度获取地址
     * @param inLatitude 纬度
     * @param inLongitude 经度
     */
    @JavascriptInterface
    public void getAddress(String inLatitude, String inLongitude) {
        LogUtil.d( TAG, "根据经纬度检索地址" );
        double latitude, longitude;
        try {
            // Both coordinates must parse as doubles, and a failure ends the call with only a log
            // entry.
            latitude = Double.parseDouble( inLatitude );
            longitude = Double.parseDouble( inLongitude );
        } catch ( Exception ex ) {
            LogUtil.e( TAG, "经纬度数据转换异常", ex );
            return;
        }

        GeoCoderManager baiduGeoCoder = GeoCoderManager.getInstance();
        // The page passes latitude first, but reverseGeoCode takes longitude first, so the order
        // is swapped here and must follow GeoCoderManager's parameter order.
        baiduGeoCoder.reverseGeoCode(getContext(), longitude, latitude);
        baiduGeoCoder.setOnReverseGeoResultListener(new GeoCoderManager.OnReverseGeoResultListener() {


            @Override
            public void getReverseGeoResult(ReverseGeoCodeResult result) {
                LogUtil.d(TAG, "获取的地址：" + result.getAddress());
                // The address goes to cbGetAddress as plain text.
                JSUtil.loadJS(JS_OBJ, 0, CB_GETADDRESS, DATATYPE_TEXT, result.getAddress());

            }
        });

    }

    /**
     * 根据地址获取经纬度
     * @param inCity 城市
     * @param inAddress 地址
     */
    @JavascriptInterface
    public void getLonLat(String inCity, String inAddress) {
        LogUtil.d( TAG, "根据地址检索经纬度" );

        GeoCoderManager baiduGeoCoder = GeoCoderManager.getInstance();

        // City and address are passed on unparsed and unchecked; the listener registered next is
        // what reports the result.
        baiduGeoCoder.geoCode(getContext(), inCity, inAddress);
        baiduGeoCoder.setOnGeoResultListener(new GeoCoderManager.OnGeoResultListener() {

            @Override
            public void getGeoResult(GeoCodeResult result) {
                LogUtil.d(TAG, "经度：" + result.getLocation().longitude);
                LogUtil.d(TAG, "纬度：" + result.getLocation().latitude);
                // Only the result's coordinates are copied into a LocationResult, which is
                // serialized to JSON for cbGetLonLat.
                LocationResult locationResult = new LocationResult();
                locationResult.longitude = result.getLocation().longitude;
                locationResult.latitude = result.getLocation().latitude;
                JSUtil.loadJS(JS_OBJ, 0, CB_GETLONLAT, DATATYPE_JSON, JsonUtil.getInstance().serializeToJson(locationResult));

            }
        });
    }

    /**
    * 执行js代码
    * @param latitude  纬度
    * @param longitude 经度
    */
   private void executeJS(String jsObj, String funName, Double latitude, Double longitude) {
       // Builds a direct function call instead of going through loadJS. For example, jsObj
       // "tmbLocation", funName "onChange", 30.5 and 114.3 give
       // javascript:tmbLocation.onChange(30.5,114.3).
       StringBuilder jsBuilder = new StringBuilder();
       jsBuilder.append( "javascript:" ).append( jsObj );
       jsBuilder.append( '.' ).append( funName ).append( '(' );
       jsBuilder.append( latitude ).append( ',' ).append( longitude ).append( ')' );
       JSUtil.executeJS( jsBuilder.toString() );
   }
}
