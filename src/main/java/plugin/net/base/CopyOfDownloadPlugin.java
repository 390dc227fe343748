package plugin.net.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.JavascriptInterface;

import com.dalretra.mdm.util.JSUtil;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.LogUtil;

import plugin.net.util.DownloadAsyncTask;
import plugin.net.util.DownloadManager;
import plugin.net.util.TaskInfo;

/**
 * 下载器
 * <p/>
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
public class CopyOfDownloadPlugin extends BasePlugin {

	private static final String TAG = CopyOfDownloadPlugin.class.getSimpleName();

	/** 错误码*/
	public static final String SUCCESS = "0";
	/**
	 * Error codes are sent to cbCreateDownloader as strings, with SUCCESS as "0".
	 */
	public static final String NO_SDCARD = "1";
	public static final String NET_ERROR = "2";
	public static final String DUPLICATE_OPCODE = "3";

	/** 回调函数名称*/
	public static final String CB_CREATE = "cbCreateDownloader";
	public  static final String CB_STATUS = "onStatus";

	/** JavaScript 对象的名称 */
	public static final String JS_OBJ = "tmbDownloaderMgr";

	/** 下载管理类 */
	private DownloadManager downloaderManager;

	/**
	 * The singleton manager is fetched again on every context change, so downloaders persist
	 * across contexts.
	 */
	private void init() {
		downloaderManager = DownloadManager.getInstance();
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

		// Only the unmounted state is reported as NO_SDCARD; every other storage state goes on to
		// the network check.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)) {
			LogUtil.d(TAG, "没有检测到SD卡，创建下载对象失败");
			JSUtil.loadJS(JS_OBJ, opCode,CB_CREATE,DATATYPE_INT, NO_SDCARD);

		} else  if (!DeviceUtil.isNetworkAvailable(getContext())) {
			LogUtil.d(TAG, "网络出错，创建下载对象失败");
			JSUtil.loadJS(JS_OBJ, opCode,CB_CREATE,DATATYPE_INT, NET_ERROR);

		} else {
			LogUtil.d(TAG, "创建下载对象成功");
			// A false result means this opCode is already registered, so the page gets
			// DUPLICATE_OPCODE and keeps the existing downloader.
			if (downloaderManager.addDownloader(opCode)) {
				JSUtil.loadJS(JS_OBJ, opCode,CB_CREATE,DATATYPE_INT, SUCCESS);
			} else {
				JSUtil.loadJS(JS_OBJ, opCode,CB_CREATE,DATATYPE_INT, DUPLICATE_OPCODE);
			}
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
	 * @param inMode
	 *            下载模式
	 */
	@JavascriptInterface
	public void download(int opCode, String inDLUrl, String inSavePath,
						 int inMode) {
		LogUtil.d(TAG, "操作码:" + opCode + " 下载链接地址:" + inDLUrl + " 保存路径:"
				+ inSavePath);
		// This is null when createDownloader never succeeded for opCode; the call then does
		// nothing and sends no callback.
		DownloadAsyncTask currTask = downloaderManager.getDownloader(opCode);

		TaskInfo taskInfo = new TaskInfo.TaskBuilder(opCode, inDLUrl,
				inSavePath).setMode(inMode).build();

		// Nothing starts if the manager already reports this task running. The task is recorded as
		// running before it starts.
		if (!downloaderManager.isTaskRunning(taskInfo) && currTask != null) {
			downloaderManager.addRunningTask(taskInfo);

			if (currTask.getStatus() != AsyncTask.Status.PENDING) {
				// A task runs only once: the download gets a new one, as closeDownloader and
				// createDownloader would give it; a download still running on the old one stops.
				downloaderManager.removeDownloader(opCode);
				downloaderManager.addDownloader(opCode);
				currTask = downloaderManager.getDownloader(opCode);
			}
			LogUtil.d(TAG, "下载任务开始,opCode:" + opCode);
			currTask.setTaskInfo(taskInfo);
			currTask.execute();
		}

	}

	/**
	 * 暂停下载任务
	 *
	 * @param opCode
	 *            操作码
	 */
	@JavascriptInterface
	public void pauseDownload(int opCode) {
		LogUtil.d(TAG, "操作码:" + opCode);
		DownloadAsyncTask currTask = downloaderManager.getDownloader(opCode);
		// Pause and resume only set a flag on the task; a finished task or an unknown opCode is
		// ignored.
		if (currTask != null
				&& currTask.getStatus() != AsyncTask.Status.FINISHED) {
			currTask.setPause(true);
		}

	}

	/**
	 * 恢复下载任务
	 *
	 * @param opCode
	 *            操作码
	 */
	@JavascriptInterface
	public void resumeDownload(int opCode) {
		LogUtil.d(TAG, "操作码:" + opCode);
		DownloadAsyncTask currTask = downloaderManager.getDownloader(opCode);
		if (currTask != null
				&& currTask.getStatus() != AsyncTask.Status.FINISHED) {
			currTask.setPause(false);
		}

	}

	/**
	 * 关闭下载对象
	 *
	 * @param opCode
	 *            操作码
	 */
	@JavascriptInterface
	public void closeDownloader(int opCode) {
		// After this, download, pause and resume for opCode do nothing until createDownloader
		// registers it again.
		downloaderManager.removeDownloader(opCode);

	}

	/**
	 * 清理下载任务列表
	 *
	 * @param inUrl
	 */
	@JavascriptInterface
	public void clearTask(String inUrl) {
		// Running tasks are cleared by URL here, not by opCode.
		downloaderManager.removeRunningTask(inUrl);

	}

	/**
	 * 获取下载信息
	 *
	 * @param inUrl 下载地址
	 */
	@Deprecated
	@JavascriptInterface
	public void getInfo(String inUrl) {
		downloaderManager.getInfo(inUrl);
	}
}
