/*
 * Callback that receives a download task whenever its status changes.
 */
package plugin.net.down;

/**
 * 后台下载通知
 *
 */
public interface DownloadObserver {
	public void onDownloadTaskStatusChanged(DownloadTask task);

}
