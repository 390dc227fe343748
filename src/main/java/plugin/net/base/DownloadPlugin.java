package plugin.net.base;

import android.content.Context;
import android.os.Environment;
import android.webkit.JavascriptInterface;

import com.dalretra.mdm.util.JSUtil;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.LogUtil;

import plugin.net.download.downUtil.DownLoadUtils;

/**
 * 下载器
 * <p>
 * 	var maxID = 2;
 * 	var downloader = tmbDownloaderMgr;
 * 	downloader.createDownloader(maxID);
 * 	function cbCreateDownloader(id,errCode, errMsg) {
 *   if (errCode == 0) {
 * 	downloader.download(id,url,filePath,1);
 * 	downloader.pauseDownload(id);
 * 	downloader.resumeDownload(id);
 * 	downloader.closeDownloader(id);
 * }else {
 * 	//创建类型失败，参考对应plugin的回调错误码进行错误处理
 * }
 * 
 * 
 * 
 */
public class DownloadPlugin extends BasePlugin {

	/**
	 * This variant hands all work to the DownLoadUtils singleton, which tracks downloads by
	 * opCode.
	 */
	private static final String TAG = DownloadPlugin.class.getSimpleName();

	/** 错误码 */
	public static final String SUCCESS = "0";
	public static final String NO_SDCARD = "1";
	public static final String NET_ERROR = "2";
	public static final String DUPLICATE_OPCODE = "3";

	/** 回调函数名称 */
	public static final String CB_CREATE = "cbCreateDownloader";
	public static final String CB_STATUS = "onStatus";

	/** JavaScript 对象的名称 */
	public static final String JS_OBJ = "tmbDownloaderMgr";

	/** 下载管理类 */
	private DownLoadUtils downLoadUtils;

	/**
	 * The singleton's downloader is bound to this plugin's context again on every context change.
	 */
	private void init() {
		downLoadUtils = DownLoadUtils.getInstance();
		downLoadUtils.createDownloader(getContext()); // 指定上下文
	}

	@Override
	public void initContext(Context context) {
		super.initContext(context);
		init();
	}

	/**
	 * 创建下载对象
	 * 
	 * @param opCode
	 *            操作码，由外网指定，标识不同的下载对象
	 */
	@JavascriptInterface
	public void createDownloader(int opCode) {

		// Only the unmounted state counts as no SD card.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)) {
			LogUtil.d(TAG, "没有检测到SD卡，创建下载对象失败");
			JSUtil.loadJS(JS_OBJ, opCode, CB_CREATE, DATATYPE_INT, NO_SDCARD);

		} else if (!DeviceUtil.isNetworkAvailable(getContext())) {
			LogUtil.d(TAG, "网络出错，创建下载对象失败");
			JSUtil.loadJS(JS_OBJ, opCode, CB_CREATE, DATATYPE_INT, NET_ERROR);

		} else {
			// Success is reported without registering anything, so createDownloader can be
			// repeated for any opCode without a duplicate error.
			JSUtil.loadJS(JS_OBJ, opCode, CB_CREATE, DATATYPE_INT, SUCCESS);
		}

	}

	/**
	 * 开始下载任务
	 * 
	 * @param opCode
	 *            操作码
	 * @param inDLUrl
	 *            下载地址
	 * @param inSavePath
	 *            保存路径
	 * @param nouseid
	 *            <b>注 此参数无效</b>
	 */
	@JavascriptInterface
	public void download(int opCode, String inDLUrl, String inSavePath,
			int nouseid) {
		// The mode argument is ignored; every download goes through DownLoadUtils with only
		// opCode, URL and path.
		downLoadUtils.download(opCode, inDLUrl, inSavePath);
	}

	/**
	 * 暂停下载任务
	 * 
	 * @param opCode
	 *            操作码
	 */
	@JavascriptInterface
	public void pauseDownload(int opCode) {
		// Pause, resume and cancel act only through DownLoadUtils by opCode.
		downLoadUtils.pauseDownload(opCode);
	}

	/**
	 * 恢复下载任务
	 * 
	 * @param opCode
	 *            操作码
	 */
	@JavascriptInterface
	public void resumeDownload(int opCode) {
		downLoadUtils.resumeDownload(opCode);
	}

	/**
	 * 关闭下载对象（无操作）
	 * 
	 * @param opCode
	 *            操作码
	 */
	@JavascriptInterface
	public void closeDownloader(int opCode) {
	}

	/**
	 * 取消下载
	 * 
	 * @param opCode
	 *            操作码
	 */
	@JavascriptInterface
	public void cancelDownload(int opCode) {
		downLoadUtils.cancelDownload(opCode);
	}

	/**
	 * 清理下载任务列表（无操作）
	 * 
	 * @param inUrl
	 *            <b>注 此参数无效</b>
	 */
	@JavascriptInterface
	public void clearTask(String inUrl) {

	}

	/**
	 * 获取下载信息（无操作）
	 * 
	 * @param inUrl
	 *            下载地址
	 */
	@Deprecated
	@JavascriptInterface
	public void getInfo(String inUrl) {
	}

	@Override
	public void onDestroy(Context context) {
		// Downloads are paused, not cancelled, before the base plugin is torn down.
		downLoadUtils.PauseAllDownLoad();
		super.onDestroy(context);
	}
}
