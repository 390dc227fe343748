/*
 * Drives the plugin.net.down DownloadManager for callers that name downloads by an int opCode, and
 * reports every state change back to the page as a JavaScript onStatus call. initdown picks a save
 * folder, allows three download threads, and sets IDCreate so that task ids equal the opCode
 * string. download checks the URL and path and then queues a DownloadTask; pause, resume and
 * cancel find that task again by the same string. initdown must run first, because downloadMgr
 * stays null until it does.
 */
package plugin.net.download.downUtil;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dalretra.mdm.util.JSUtil;

import java.io.File;
import java.util.List;

import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.StringUtil;

import plugin.net.down.DownloadConfig;
import plugin.net.down.DownloadListener;
import plugin.net.down.DownloadManager;
import plugin.net.down.DownloadTask;

public class DownLoadUtils {

	/*
	 * 下载管理，类库
	 */
	private DownloadManager downloadMgr;
	private static DownLoadUtils instance;
	private DownLoadUtils() {

	}
	/**
	 * Created on the first call and reused by every later call.
	 */
	public static DownLoadUtils getInstance(){
		if(instance == null){
			instance=new DownLoadUtils();
		}
		return instance;
	}
	/**
	 * Status codes passed as the fourth argument of the JavaScript onStatus call.
	 */
	public class DownloadStatusInfo {
		/** 正在下载 */
		public static final int DOWNLOADING = 0;
		/** 下载完成 */
		public static final int COMPLETION = 1;
		/** 下载失败 */
		public static final int FAILURE = 2;

		public static final int PAUSED = 3;

		public static final int RESUMED = 4;

		public static final int START = 5;

		public static final int CANCLE = 6;
	}
	
	/**
	 * Uses external storage when it is mounted and the app data folder otherwise. It throws
	 * IllegalAccessError when the folder is missing and mkdirs fails.
	 */
	public void initdown(Context context){
		downloadMgr = DownloadManager.getInstance();
		DownloadConfig.Builder builder = new DownloadConfig.Builder(context);
		String savePath = "";
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// SD存在就存在SD卡中
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "sampleuser" + File.separator
					+ "Download";

		} else {
			// 否则存在手机中
			savePath = Environment.getDataDirectory().getAbsolutePath()
					+ File.separator + "data" + File.separator
					+ context.getPackageName() + File.separator
					+ "Sample_Owner" + File.separator + "Download";
		}
		// savePath路径的文件夹不存在则创建
		File file = new File(savePath);
		if (!file.isDirectory()) {
			if (!file.mkdirs()) {
				throw new IllegalAccessError(" cannot create download folder");
			}
		}
		builder.setDownloadSavePath(savePath);
		builder.setMaxDownloadThread(3);
		// IDCreate returns task.getId(), so the manager keys each task by the opCode string set in
		// download; this is what lets findDownloadTaskById find it again.
		builder.setDownloadTaskIDCreator(new IDCreate());
		downloadMgr.init(builder.build());
	}
	
	public void createDownloader(Context context) {
		initdown(context);
	}

	/**
	 * 下载
	 * @param opCode 
	 * @param downlaodUrl
	 * @param filepath
	 */
	public void download(int opCode,String downlaodUrl,String filepath){
		// A null or empty URL reports FAILURE with size and percent "0" and queues nothing.
		if (TextUtils.isEmpty(downlaodUrl)) {
			loadJS(String.valueOf(opCode), "0", "0",
					DownloadStatusInfo.FAILURE);
			return ;
		}
		// 是否是boxroot下的文件路径
		if (!TextUtils.isEmpty(filepath) && StringUtil.isBoxRoot(filepath)
				&& !hasParentSegment(filepath)) {
			// The path is accepted only if it is non-empty, StringUtil.isBoxRoot accepts it, and
			// it has no ".." segment. The file name is the text after its last '/', so
			// ".../docs/a.pdf" gives "a.pdf".
			String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
			String newfilepath = StringUtil.handleBoxPath(filepath);
			// handleBoxPath's result must contain a '/', or substring(0, -1) throws
			// StringIndexOutOfBoundsException.
			String newfileDir = newfilepath.substring(0,
					newfilepath.lastIndexOf("/"));

			// filepath路径的文件夹不存在则创建
			File file = new File(newfileDir);
			if (!file.exists()) {
				file.mkdirs();
			}

			LogUtil.d("显示下载文件路径", "显示下载文件路径=" + newfilepath
					+ "显示下载文件名称=" + fileName + "新文件路径" + newfileDir);
			DownloadTask task = new DownloadTask();
			task.setId(String.valueOf(opCode));
			task.setUrl(downlaodUrl);
			task.setName(fileName);
			task.setDownloadSavePath(newfileDir);
			// Every task shares the single downloadListener, which tells tasks apart by
			// task.getId().
			downloadMgr.addDownloadTask(task, downloadListener);
		} else {
			// 其它情况回调失败，告知路径无效
			loadJS(String.valueOf(opCode), "0", "0",
					DownloadStatusInfo.FAILURE);
		}
		
	}
	/**
	 * 暂停下载
	 * @param opCode
	 */
	public void pauseDownload(int opCode){

		// The opCode is turned into the same string that download stored as the task id.
		DownloadTask task = downloadMgr.findDownloadTaskById(String.valueOf(opCode));
		downloadMgr.pauseDownload(task, downloadListener);
		
	}
	/**
	 * 重新开始下载
	 * @param opCode
	 */
	public void resumeDownload(int opCode){
		DownloadTask task = downloadMgr.findDownloadTaskById(String.valueOf(opCode));
		downloadMgr.resumeDownload(task, downloadListener);

		
	}
	/**
	 * 取消下载
	 * @param opCode
	 */
	public void cancelDownload(int opCode){
		DownloadTask task = downloadMgr.findDownloadTaskById(String.valueOf(opCode));
		downloadMgr.cancelDownload(task, downloadListener);
		
	}
	/**
	 * 暂停所有正在下载的任务
	 */
	public void PauseAllDownLoad(){
		// Sends a pause for every task the manager lists, whatever state each task is in.
		List<DownloadTask> downloadTaskList = downloadMgr.getAllDownloadTask();

		for (DownloadTask downloadTask : downloadTaskList) {
			downloadMgr.pauseDownload(downloadTask, downloadListener);
		}
	}
	
	/**
	 * Splits on both '/' and '\', so "a/../b" and "a\..\b" are both caught, while a segment such
	 * as "..a" is not.
	 */
	private static boolean hasParentSegment(String path) {
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Arguments are inserted without quotes. For example, opCode 7, size "0", percent "42" and
	 * status 0 produce "javascript:tmbDownloaderMgr.onStatus(7,0,42,0)".
	 */
	private void  loadJS(String opCode, String fileSize, String percent, int status){
		
		StringBuilder js = new StringBuilder();
		js.append("javascript:").append("tmbDownloaderMgr");
		js.append(".")
				.append("onStatus").append("(");
		js.append(opCode).append(",")
				.append(fileSize).append(",");
		js.append(percent).append(",")
				.append(status).append(")");
		JSUtil.executeJS(js.toString());
	}

	/**
	 * 正在下载中，暂停，开始、、、等回调
	 */
	private DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onDownloadUpdated(DownloadTask task,long nbytes,long totalbytes) {
			// Integer percent, computed by multiplying before dividing: 512 of 2048 bytes gives
			// 51200 / 2048 = 25. The size argument is always "0" in these callbacks.
			long finishSize = task.getDownloadFinishedSize();
			long totalSize = task.getDownloadTotalSize();
			long p = finishSize * 100 / totalSize;
			loadJS(task.getId(), "0", String.valueOf(p),
					DownloadStatusInfo.DOWNLOADING);
		}

		@Override
		public void onDownloadSuccessed(DownloadTask task) {
			loadJS(task.getId(), "0", "0",DownloadStatusInfo.COMPLETION);
		}

		@Override
		public void onDownloadStart(DownloadTask task) {
			loadJS(task.getId(), "0", "0",DownloadStatusInfo.START);
		}

		// A retry sends nothing to the page.
		@Override
		public void onDownloadRetry(DownloadTask task) {

		}

		@Override
		public void onDownloadResumed(DownloadTask task) {
			loadJS(task.getId(), "0", "0",DownloadStatusInfo.RESUMED);
		}

		@Override
		public void onDownloadPaused(DownloadTask task) {
			loadJS(task.getId(), "0", "0",DownloadStatusInfo.PAUSED);
		}

		@Override
		public void onDownloadFailed(DownloadTask task) {
			loadJS(task.getId(), "0", "0", DownloadStatusInfo.FAILURE);
		}

		@Override
		public void onDownloadCanceled(DownloadTask task) {
			loadJS(task.getId(), "0", "0",DownloadStatusInfo.CANCLE);
		}
	};
	
	
}
