/*
 * Holds the String keys that name JavaScript-facing objects, one per native feature, plus a URL
 * prefix. Interface fields are implicitly public, static and final, so classes can implement JSObj
 * or write JSObj.CAMERA directly. Each value is a compile-time constant that gets copied into the
 * classes that use it, so changing a value needs those classes recompiled, and page scripts must
 * use the same text.
 */
package mdm.plugin.base;

/**
 * Javascript交互对象关键字接口
 *
 */
public interface JSObj {
	/**
	 * window对象扩展
	 */
	public final static String WINDOW = "tmbWindow";
	
	/**
	 * 播放器对象
	 */
	public final static String TMPC_PLAYER = "tmbPlayer";
	
	/**
	 * 二维码对象
	 */
	public static final String QRCODE = "tmbScanner";

	/**
	 * 网络状态对象
	 */
	public final static String NET = "tmbNet";

	/**
	 * 多媒体Html特殊标签兼容对象
	 * audio标签扩展
	 */
	public final static String AUDIO = "tmbAudio";
	/**
	 * video标签扩展
	 */
	public final static String VIDEO = "tmbVideo";

	/**
	 * 摇一摇对应的js关键字
	 */
	public final static String SHAKE = "tmbShake";

	/**
	 * 3D效果对应的js关键字
	 */
	public final static String THREE_DIMENSION = "tmb3D";

	/**
	 * 相机对应的js关键字
	 */
	public final static String CAMERA = "tmbCamera";

	/**
	 * 日历对应的js关键字
	 */
	public final static String DATETIME = "tmbDateTime";

	/**
	 * 邮件发送
	 */
	public final static String EMAIL = "tmbEmail";

	/**
	 * XmlHttp请求管理的Javascript对象注入
	 */
	public final static String XML_HTTP = "tmbXmlHttpMgr";

	/**
	 * 文件管理的Javascript对象注入
	 */
	public final static String FILEMGR = "tmbFileMgr";
	
	/**
	 * 拨打电话对象
	 */
	public final static String CALL = "tmbCall";
	
	/**
	 * 短信对象
	 */
	public final static String SMS = "tmbSMS";
	
	/**
	 * 文件上传功能注入
	 */
	public final static String UPLOADER = "tmbUploaderMgr";
	
	/**
	 * 文件下载功能注入
	 */
	public final static String DOWNLOADER = "tmbDownloaderMgr";
	
	/**
	 * 百度定位功能注入
	 */
	public final static String BDLOCATION = "tmbLocation";
	
	/**
	 * 百度地图功能注入
	 */
	public final static String BDMAP = "tmbBaiduMap";
	
	/**
	 * Alarm功能注册
	 */
	public final static String ALARM = "tmbAlarm";
	
	/**
	 * 百度推送功能
	 */
	public final static String BDPUSH = "tmbBaiduPush";
	
	/**
	 * 小部件展示功能
	 */
	public final static String WIDGET = "tmbWidget";
	
	/**
	 *  单元格小部件展示功能
	 */
	public final static String WIDGET_ONE = "tmbWidgetOne";
	
	/**
	 * 图片浏览器js关键字
	 */
	public final static String IMAGE_BROWSER = "tmbImageBrowser";
	
	/**
	 * 日志js关键字
	 */
	public final static String LOG = "tmbLog";
	
	/**
	 * 数据库操作js关键字
	 */
	public final static String SQLITE = "tmbSqlite";
	
	/**
	 * 设备信息关键字
	 */
	public final static String DEVICE = "tmbDevice";
	
	/**
	 * Key for the background service object. Like the others, it only works where the exact string
	 * matches on both the Java and the script side.
	 */
	public static final String BGSERVICE = "tmbBackgroundService";
	
	/**
	 * Prepending this to script text forms a javascript: URL. WebView.loadUrl runs such a URL as
	 * script in the current page instead of navigating.
	 */
	public static final String JS_PREFIX = "javascript:";
}
