package plugin.net.down;

/**
 * 监听
 * 
 */
public interface DownloadListener {
	/**
	 * 下载更新对应的进度
	 * @param task
	 */
	public void onDownloadUpdated(DownloadTask task,long lastBytesRead,long lastContentLength);


	/**
	 * Called when a download is retried; the DownLoadUtils listener does nothing here.
	 */
	public void onDownloadRetry(DownloadTask task);

	/**
	 * 由等待转为开始下载
	 * @param task
	 */
	public void onDownloadStart(DownloadTask task);

	/**
	 * 下载取消
	 * @param task
	 */
	public void onDownloadCanceled(DownloadTask task);

	/**
	 * 下载成功
	 * @param task
	 */
	public void onDownloadSuccessed(DownloadTask task);

	/**
	 * 下载失败
	 * @param task
	 */
	public void onDownloadFailed(DownloadTask task);

	/**
	 * Called when a download is paused.
	 */
	public void onDownloadPaused(DownloadTask task);

	public void onDownloadResumed(DownloadTask task);
}
