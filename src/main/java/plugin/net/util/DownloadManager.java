/*
 * A single shared registry holding two collections: DownloadAsyncTask objects keyed by int opCode,
 * and a Vector of TaskInfo objects for downloads in progress. The async tasks remove their own
 * TaskInfo on failure, cancel or completion. removeRunningTask(String) clears both collections for
 * every task with a given URL, cancelling each matching downloader.
 */
package plugin.net.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Vector;

import mdm.plugin.util.common.LogUtil;

public class DownloadManager {
	private static final String TAG = DownloadManager.class.getSimpleName();
	
	private SparseArray<DownloadAsyncTask> downloaders;
	
	private Vector<TaskInfo> runningTasks;

	
	private  DownloadManager() {
		if (downloaders == null) {
			downloaders = new SparseArray<DownloadAsyncTask>();
		}
		if (runningTasks == null) {
			runningTasks = new Vector<TaskInfo>();
		}
	}
	
	/**
	 * The holder class is initialized only on the first getInstance call, and class initialization
	 * runs once, so exactly one instance is created.
	 */
	private static class SingletonHolder {
		public static final DownloadManager INSTANCE = new DownloadManager();
	}

	public static DownloadManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public DownloadAsyncTask getDownloader(int opCode) {
		return downloaders.get(opCode);
	}

	/**
	 * Cancels with interruption before removing the entry. Returns false when nothing is stored
	 * under the opCode.
	 */
	public boolean removeDownloader(int opCode) {
		boolean bSucess = false;
		if (null != downloaders.get(opCode)) {
			LogUtil.d(TAG, "关闭下载对象opCode:" + opCode);
			downloaders.get(opCode).cancel(true);
			downloaders.remove(opCode);
			bSucess = true;
		} else {
			LogUtil.d(TAG, "关闭下载对象opCode:" + opCode + " 不存在");
		}
		return bSucess;

	}

	/**
	 * The new task is stored but not executed; getDownloader returns it so that a TaskInfo can be
	 * set before execute. An existing entry is kept and false is returned.
	 */
	public boolean addDownloader(int opCode) {
		boolean bSuccess = false;
		if (null == downloaders.get(opCode)) {
			downloaders.put(opCode, new DownloadAsyncTask());
			bSuccess = true;
		} else {
			LogUtil.d(TAG, "指定opCode为'" + opCode + "'的下载对象已经存在");
		}
		return bSuccess;
	}
	
	/**
	 * Matches through TaskInfo.equals, so the same opCode with a different URL, path or mode
	 * counts as not running.
	 */
	public boolean isTaskRunning(TaskInfo taskInfo){
		boolean result = false;
		for(TaskInfo task:runningTasks){
			if(task.equals(taskInfo)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	public void addRunningTask(TaskInfo taskInfo){
		runningTasks.add(taskInfo);
	}
	
	/**
	 * Vector.remove(Object) removes only the first element equal to taskInfo and reports whether
	 * one was found.
	 */
	public boolean removeRunningTask(TaskInfo taskInfo){
		boolean bSuccess = false;
		try{
			bSuccess =runningTasks.remove(taskInfo);
		}catch(Exception e){
			LogUtil.e(TAG,"移除指定运行任务异常", e);
		}
		return bSuccess;
	}
	
	public void removeRunningTask(String url){
		// 遍历副本，避免在遍历时移除元素
		for(TaskInfo task:new ArrayList<TaskInfo>(runningTasks)){
			if(task.getDownloadUrl().equals(url)){
				// Each match loses its async task, which is cancelled, and its running entry.
				this.removeDownloader(task.getOpCode());
				this.removeRunningTask(task);
			}
		}
	}
	
	public void getInfo(String inUrl){
		for(TaskInfo task:runningTasks){
			if(task.getDownloadUrl().equals(inUrl)){
				int opCode =task.getOpCode();
				downloaders.get(opCode).getInfo();
			}
		}
	}

	/**
	 * Values stored in TaskInfo.mode; the builder defaults to NORMAL.
	 */
	public class DownloadMode {
		/** 普通模式 */
		public static final int NORMAL = 0;
		/** 断点续传模式 */
		public static final int BREAKPOINT = 1;
	}

	/**
	 * Status codes passed as the last argument of the JavaScript onStatus call; DownloadAsyncTask
	 * sends DOWNLOADING, COMPLETION and FAILURE.
	 */
	public class DownloadStatus {
		/** 正在下载 */
		public static final int DOWNLOADING = 0;
		/** 下载完成 */
		public static final int COMPLETION = 1;
		/** 下载失败 */
		public static final int FAILURE = 2;
		/** 存储空间不够 */
		public static final int LOW_STORAGE = 3;
		/** 无效的下载地址 */
		public static final int INVALID_URL = 4;
		/** 无效的保存路径 */
		public static final int INVALID_PATH = 5;

	}
}
