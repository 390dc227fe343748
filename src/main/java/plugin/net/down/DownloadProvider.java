/*
 * Storage contract for download tasks: delete, save, update, look up by id or by key and value
 * filters with ordering, list all, and push status-change notifications.
 */
package plugin.net.down;

import java.util.List;

/**
 * 此类定义了下载任务的增,删,改,查
 */
public interface DownloadProvider {
	void deleteDownloadTask(DownloadTask task);
	void saveDownloadTask(DownloadTask task);
	void updateDownloadTask(DownloadTask task);
	DownloadTask findDownloadTaskById(String id);
	DownloadTask findDownloadTask(String[] keys, String fuzzyKey, String[] values, String fuzzyValue, String orderBy, String orderType);
	List<DownloadTask> getAllDownloadTask();
	/**
	 * 动态通知
	 */
	void notifyDownloadStatusChanged(DownloadTask task);
}
