/*
 * Bridges page JavaScript to a floating Baidu map run by BMapService. The map SDK is initialized
 * when the app is created, open starts the service with a layout and a centre point, and close or
 * onDestroy stops it. Every other JavaScript call first checks that the service is running and
 * parses its string arguments. If both succeed, it sends a broadcast with one shared action
 * string, a BmapSettingType code from BMAPSettingType (1 to 10) and the extras for that command.
 * Calls made while the service is stopped, or with unparsable arguments, are only logged, so the
 * action string, extra keys and code values must change together with the receiving side.
 */
package plugin.bmap.base;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.baidu.mapapi.SDKInitializer;
import com.dalretra.mdm.view.FloatViewLayoutParam;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.AnnotationUtil;
import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.JsonUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.common.ServiceUtil;

import plugin.bmap.pojo.MarkInfo;
import plugin.bmap.service.BMapService;

/**
 * 百度地图-悬浮窗地图服务插件
 */
public class BMapPlugin extends BasePlugin {

    private static final String TAG = BMapPlugin.class.getSimpleName();

    /** 回调函数: 获取地图上标记的经纬度 */
    public static final String CB_SELECTMARKER = "cbMarkSelected";
    /** 回调函数: 获取地图标记气泡信息的经纬度 */
    public static final String CB_SELECTBUBBLE = "cbMarkBubbleSelected";
    /** 回调函数: 获取当前定位点的经纬度 */
    public static final String CB_GETLOCATION = "cbGetCurrentLocation";
    /** js文件对象 */
    public static final String JS_OBJ = "tmbBaiduMap";


    /**
     * Initializing the SDK in the app-creation hook puts SDK setup ahead of open, which is what
     * starts the map service.
     */
    @Override
    public void onAppCreate( Context context ) {
        initBDSDK( context );
    }

    /**
     * 初始化百度地图SDK
     * @param context
     */
    private void initBDSDK( Context context ) {
        LogUtil.i( TAG, "初始化百度地图SDK" );
        LogUtil.i(TAG, "应用程序上下文引用：" + context);
        // The SDK is initialized with the context handed to onAppCreate, not with getContext().
        SDKInitializer.initialize( context );
    }

    /**
     * 百度地图服务打开
     * @param key 未使用
     * @param inX 服务显示x点坐标
     * @param inY 服务显示y点坐标
     * @param inWidth 百度地图服务的宽度(单位像素)
     * @param inHeight 百度地图服务的高度(单位像素)
     * @param inLongitude 百度地图的中心经度
     * @param inLatitude 百度地图的中心纬度
     */
    @JavascriptInterface
    public void open( String key, String inX, String inY, String inWidth, String inHeight, String inLongitude, String inLatitude ) {
        // Opening does nothing while the service runs, so a second open cannot change size,
        // position or centre; close must come first for new values to apply.
        if( ServiceUtil.isServiceRunning( getContext(), BMapService.class.getName() ) ) {
            LogUtil.d( TAG, "悬浮窗地图服务已经启动" );
            return;
        }

        int x, y;
        int w, h;
        double longitude, latitude;
        // All six strings are parsed before anything starts. One bad or null value aborts the
        // whole open with only a log entry: a null gives NumberFormatException or
        // NullPointerException, and both are caught as Exception. Sizes and coordinates are not
        // range-checked, so zero or negative values reach the layout builder.
        try {
            w = Integer.parseInt( inWidth );
            h = Integer.parseInt( inHeight );
            x = Integer.parseInt( inX );
            y = Integer.parseInt( inY );
            longitude = Double.parseDouble( inLongitude );
            latitude = Double.parseDouble( inLatitude );
        } catch ( Exception ex ) {
            LogUtil.e( TAG, "数据格式转换异常", ex );
            return;
        }

        // 计算布局位置
        int deviceWidth = DeviceUtil.getDeviceWidth( getContext() );
         int deviceHeight = DeviceUtil.getDeviceHeight( getContext() );
        int statusBarTop = DeviceUtil.getStatusBarTop( getContext() );
        // The usable height leaves out the status bar. On a 1080x1920 screen with a 60-pixel
        // status bar, the builder gets 1080, 1860 and the requested w and h, then x and y.
        FloatViewLayoutParam layoutParam = new FloatViewLayoutParam.Builder( deviceWidth, deviceHeight - statusBarTop, w, h )
                .setX( x ).setY( y ).build();

        // 启动悬浮窗地图服务，传递布局参数及中心点坐标
        Intent intent = new Intent( getContext(), BMapService.class );
        // The layout, longitude and latitude travel as intent extras under these keys, and the
        // service side must read the same keys.
        intent.putExtra( "layoutParams", layoutParam );
        intent.putExtra( "longitude", longitude );
        intent.putExtra( "latitude", latitude );
        LogUtil.d( TAG, "指定地图中心点经度:" + longitude );
        LogUtil.d( TAG, "指定地图中心点纬度:" + latitude );
        getContext().startService( intent );
    }

    /**
     * 关闭地图服务
     */
    @JavascriptInterface
    public void close() {
        // Stopping is skipped when the service is not running, so repeated close calls, including
        // the one from onDestroy, only log.
        Context context = getContext();
        String serviceName = BMapService.class.getName();
        if( ! ServiceUtil.isServiceRunning( context, serviceName ) ) {
            LogUtil.d( TAG, "悬浮窗地图服务没有启动" );
            return;
        }

        Intent intent = new Intent( context, BMapService.class );
        context.stopService( intent );
    }

    /**
     * 析构响应
     * @param context
     */
    @Override
    public void onDestroy( Context context ) {
        // Tearing down the plugin also removes the floating map, through the same running-service
        // check that a JavaScript close uses.
        close();
    }

    /**
     * 百度地图服务隐藏
     */
    @JavascriptInterface
    public void hide() {
        if( ! ServiceUtil.isServiceRunning( getContext(), BMapService.class.getName() ) ) {
            LogUtil.d( TAG, "悬浮窗地图服务没有启动" );
            return;
        }

        // Hide and show only send a visibility command and never stop the service, so the running
        // check in the other commands still passes while the map is hidden.
        Intent intent = new Intent();
        intent.setAction( "com.dalretra.mdm.service.BMapService.setMapReceiver" );               // 地图操作隐藏
        intent.putExtra( "BmapSettingType", BMAPSettingType.HIDE );
        getContext().sendBroadcast( intent );
    }

    /**
     * 百度地图服务显示
     */
    @JavascriptInterface
    public void show() {
        if( ! ServiceUtil.isServiceRunning( getContext(), BMapService.class.getName() ) ) {
            LogUtil.d( TAG, "悬浮窗地图服务没有启动" );
            return;
        }

        Intent intent = new Intent();
        intent.setAction( "com.dalretra.mdm.service.BMapService.setMapReceiver" );                // 地图操作显示
        intent.putExtra( "BmapSettingType", BMAPSettingType.SHOW );
        getContext().sendBroadcast( intent );
    }

    /**
     * 设置百度地图中心点
     * @param inLongitude 百度地图的中心经度
     * @param inLatitude 百度地图的中心纬度
     */
    @JavascriptInterface
    public void setCenter( String inLongitude, String inLatitude ) {
        if( ! ServiceUtil.isServiceRunning( getContext(), BMapService.class.getName() ) ) {
            LogUtil.d( TAG, "悬浮窗地图服务没有启动，无法设置地图中心坐标" );
            return;
        }

        double longitude, latitude;
        // Unlike open, this changes the centre of a map that is already running. The values are
        // parsed but not range-checked, so a latitude of 200 is still sent.
        try {
            longitude = Double.parseDouble( inLongitude );
            latitude = Double.parseDouble( inLatitude );
        } catch ( Exception ex ) {
            LogUtil.e( TAG, "数据格式转换异常", ex );
            return;
        }

        Intent intent = new Intent();
        intent.setAction( "com.dalretra.mdm.service.BMapService.setMapReceiver" );
        intent.putExtra( "BmapSettingType", BMAPSettingType.SET_CENTER );
        intent.putExtra( "longitude", longitude );
        intent.putExtra( "latitude", latitude );

        LogUtil.d( TAG, "指定地图中心点经度:" + longitude );
        LogUtil.d( TAG, "指定地图中心点纬度:" + latitude );

        getContext().sendBroadcast( intent );
    }

    /**
     * 获取当前所在位置
     */
    @JavascriptInterface
    public void getCurrentLocation() {
        if( ! ServiceUtil.isServiceRunning( getContext(), BMapService.class.getName() ) ) {
            LogUtil.d( TAG, "悬浮窗地图服务没有启动，无法请求当前位置" );
            return;
        }

        // This only asks the service to start locating; this method returns nothing to the page.
        Intent intent = new Intent();
        intent.setAction( "com.dalretra.mdm.service.BMapService.setMapReceiver" );
        intent.putExtra( "BmapSettingType", BMAPSettingType.START_GET_LOCATION );
        getContext().sendBroadcast( intent );
    }

    /**
     * 停止获取当前所在位置
     */
    @JavascriptInterface
    public void stopGetLocation() {
        if( ! ServiceUtil.isServiceRunning( getContext(), BMapService.class.getName() ) ) {
            LogUtil.d( TAG, "悬浮窗地图服务没有启动，无法停止请求当前位置" );
            return;
        }

        Intent intent = new Intent();
        intent.setAction( "com.dalretra.mdm.service.BMapService.setMapReceiver" );
        intent.putExtra( "BmapSettingType", BMAPSettingType.STOP_GET_LOCATION );
        getContext().sendBroadcast( intent );
    }

    /**
     * 设置地图的缩放比级别
     * @param level 缩放比率级别
     */
    @JavascriptInterface
    public void setZoomLevel( String level ) {
        if( ! ServiceUtil.isServiceRunning( getContext(), BMapService.class.getName() ) ) {
            LogUtil.d( TAG, "悬浮窗地图服务没有启动，无法设置地图缩放率" );
            return;
        }

        float zoomLevel;
        // The zoom level is parsed as a float, so a fractional level such as "15.5" passes. No
        // bounds are applied here.
        try {
            zoomLevel = Float.parseFloat( level );
        } catch ( Exception ex ) {
            LogUtil.e( TAG, "数据格式转换异常", ex );
            return;
        }

        Intent intent = new Intent();
        intent.setAction( "com.dalretra.mdm.service.BMapService.setMapReceiver" );
        intent.putExtra( "BmapSettingType", BMAPSettingType.SET_ZOOM_LEVEL );
        intent.putExtra( "zoomLevel", zoomLevel );
        getContext().sendBroadcast( intent );
    }

    /**
     * 放大地图一级
     */
    @JavascriptInterface
    public void zoomIn() {
        if( ! ServiceUtil.isServiceRunning( getContext(), BMapService.class.getName() ) ) {
            LogUtil.d( TAG, "悬浮窗地图服务没有启动，无法放大地图" );
            return;
        }

        // Zoom in and zoom out share the ZOOM_IN_OUT code; the boolean zoomInOut picks the
        // direction, true for in and false for out.
        Intent intent = new Intent();
        intent.setAction( "com.dalretra.mdm.service.BMapService.setMapReceiver" );
        intent.putExtra( "BmapSettingType", BMAPSettingType.ZOOM_IN_OUT );
        intent.putExtra( "zoomInOut", true );
        getContext().sendBroadcast( intent );
    }

    /**
     * 缩小地图一级
     */
    @JavascriptInterface
    public void zoomOut() {
        if( ! ServiceUtil.isServiceRunning( getContext(), BMapService.class.getName() ) ) {
            LogUtil.d( TAG, "悬浮窗地图服务没有启动，无法缩小地图" );
            return;
        }

        Intent intent = new Intent();
        intent.setAction( "com.dalretra.mdm.service.BMapService.setMapReceiver" );
        intent.putExtra( "BmapSettingType", BMAPSettingType.ZOOM_IN_OUT );
        intent.putExtra( "zoomInOut", false );
        getContext().sendBroadcast( intent );
    }

    /**
     * 设置地图UI控制
     * 1:缩放
     * 2:手势滚动地图
     * 3:地图视角改变
     * 4:地图旋转操作
     * 5:比例尺
     */
    public static interface UISettingType {
        /**
         * Each code carries the UISetting mark, and the public setUISetting passes this interface
         * and that annotation to AnnotationUtil.checkParam to validate the type. RUNTIME retention
         * keeps the marks readable by reflection.
         */
        @UISetting
        int ZOOM = 1;
        @UISetting
        int SCROLL = 2;
        @UISetting
        int OVERLOOK = 3;
        @UISetting
        int ROTATE = 4;
        @UISetting
        int SCALE = 5;
    }

    /** UI控制类型 */
    @Retention( RetentionPolicy.RUNTIME )
    public @interface UISetting {}

    /**
     * Maps a type to its own boolean extra, so one broadcast changes exactly one control. A type
     * outside 1 to 5 matches no case and sends the UI_SETTING code with no flag extra, which is
     * why the public overload validates the type first.
     */
    private void setUISetting( int settingType, boolean isEnable ) {
        Intent intent = new Intent();
        intent.setAction( "com.dalretra.mdm.service.BMapService.setMapReceiver" );
        intent.putExtra( "BmapSettingType", BMAPSettingType.UI_SETTING );
        switch ( settingType ) {
            case UISettingType.ZOOM : intent.putExtra("uiSettingZoom", isEnable); break;
            case UISettingType.SCROLL : intent.putExtra("uiSettingScroll", isEnable); break;
            case UISettingType.OVERLOOK : intent.putExtra("uiSettingOverlook", isEnable); break;
            case UISettingType.ROTATE : intent.putExtra("uiSettingRotate", isEnable); break;
            case UISettingType.SCALE : intent.putExtra("uiSettingScale", isEnable); break;
        }
        getContext().sendBroadcast( intent );
    }

    /**
     * 设置地图UI控制
     * @param settingType UI设置类型
     * @param isEnable 开关标志位 1：开；
     */
    @JavascriptInterface
    public void setUISetting( String settingType, String isEnable ) {
        if( ! ServiceUtil.isServiceRunning( getContext(), BMapService.class.getName() ) ) {
            LogUtil.d( TAG, "悬浮窗地图服务没有启动，无法设置地图UI控制" );
            return;
        }

        // Both values must parse as ints, so inputs such as "true" or "1.0" fail here and stop the
        // call.
        int type, enable;
        try {
            type = Integer.parseInt( settingType );
            enable = Integer.parseInt( isEnable );
        } catch ( Exception ex ) {
            LogUtil.e( TAG, "数据格式转换异常", ex );
            return;
        }

        // 参数校验
        if( ! AnnotationUtil.checkParam( type, UISettingType.class, UISetting.class ) ) {
            LogUtil.d( TAG, "设置地图UI控制设置失败，UI控制类型settingType不正确" );
            return;
        } else if( ! AnnotationUtil.checkParam( enable, BasePlugin.class, DataInt.class ) ) {
            LogUtil.d( TAG, "设置地图UI控制设置失败，开关标志位isEnable不正确" );
            return;
        }

        // Only an enable value of 1 turns the control on. Any other value that passed the DataInt
        // check turns it off; for example, "0" gives false.
        setUISetting( type, enable == 1 );
    }

    /**
     * 百度地图-标记添加
     * @param markInfo 标注信息
     */
    @JavascriptInterface
    public void addMark( String markInfo ) {
        if( ! ServiceUtil.isServiceRunning( getContext(), BMapService.class.getName() ) ) {
            LogUtil.d( TAG, "悬浮窗地图服务没有启动，无法添加标注" );
            return;
        }
        LogUtil.d( TAG, "要添加的标注JSON字符窜:" + markInfo );

        // The JSON is parsed only to reject bad input, and a null result stops the call. The
        // broadcast carries the original string, not the parsed MarkInfo, so the receiving side
        // must parse it again.
        MarkInfo info = JsonUtil.getInstance().deserializeToObj( markInfo, MarkInfo.class );
        if( info == null ) {
            LogUtil.d( TAG, "添加标注失败，inMarkInfo必须为有效的Json格式" );
            return;
        }

        Intent intent = new Intent();
        intent.setAction( "com.dalretra.mdm.service.BMapService.setMapReceiver" );
        intent.putExtra( "BmapSettingType", BMAPSettingType.MARKER_ADD );
        intent.putExtra( "markInfo", markInfo );
        getContext().sendBroadcast( intent );
    }


    /**
     * 百度地图-标记清除
     * @param markIds 数组,标记ID列表（标记ID唯一）
     */
    @JavascriptInterface
    public void clearMarks( String[] markIds ) {
        if( ! ServiceUtil.isServiceRunning( getContext(), BMapService.class.getName() ) ) {
            LogUtil.d( TAG, "悬浮窗地图服务没有启动，无法清除标注" );
            return;
        }

        Intent intent = new Intent();
        intent.setAction( "com.dalretra.mdm.service.BMapService.setMapReceiver" );
        intent.putExtra( "BmapSettingType", BMAPSettingType.MARKER_CLEAR );
        // The id array is sent as given; a null or empty array is not filtered out here.
        intent.putExtra( "markIds", markIds );
        getContext().sendBroadcast( intent );
    }

    /**
     * 百度地图-标记清除
     */
    @JavascriptInterface
    public void clearMarks() {
        if( ! ServiceUtil.isServiceRunning( getContext(), BMapService.class.getName() ) ) {
            LogUtil.d( TAG, "悬浮窗地图服务没有启动，无法清除标注" );
            return;
        }

        // The missing markIds extra is the only difference between this broadcast and the one from
        // the overload that takes ids.
        Intent intent = new Intent();
        intent.setAction( "com.dalretra.mdm.service.BMapService.setMapReceiver" );
        intent.putExtra( "BmapSettingType", BMAPSettingType.MARKER_CLEAR );
        getContext().sendBroadcast( intent );
    }


    /** 百度地图服务-类型 */
    public static interface BMAPSettingType {
        /** 隐藏服务 */
        int HIDE = 1;
        /** 显示服务 */
        int SHOW = 2;
        /** 设置地图中心点 */
        int SET_CENTER = 3;
        /** 开启定位 */
        int START_GET_LOCATION = 4;
        /** 关闭定位 */
        int STOP_GET_LOCATION = 5;
        /** 设置地图的缩放级别 */
        int SET_ZOOM_LEVEL = 6;
        /** 地图放大缩小操作 */
        int ZOOM_IN_OUT = 7;
        /** UI控制操作 */
        int UI_SETTING = 8;
        /** 百度地图-标记添加 */
        int MARKER_ADD = 9;
        /** 百度地图-标记清除 */
        int MARKER_CLEAR = 10;
    }
}
