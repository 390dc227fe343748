/*
 * Mutable record of one download, shared by DownloadManager, its worker threads and the listener.
 * It holds where the file comes from, where it goes, how far it got and its status.
 */
package plugin.net.down;

/**
 * 下载任务
 */
public class DownloadTask {

	/** 状态: 等待、下载中、暂停、完成、失败、取消 */
	public static final int STATUS_PENDING = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_FINISHED = 3;
	public static final int STATUS_FAILED = 4;
	public static final int STATUS_CANCELED = 5;

	/**
	 * Set by DownloadManager from the configured id creator. It keys both the task store and the
	 * running workers.
	 */
	private String id;
	private String url;
	private String name;
	private String downloadSavePath;
	/**
	 * Also the byte offset that a resumed download asks the server to start from.
	 */
	private long downloadFinishedSize;
	private long downloadTotalSize;
	/**
	 * Starts at 0, which is STATUS_PENDING, until DownloadManager sets it.
	 */
	private int status;

	public DownloadTask() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	/** The id stays as it is (it is the page's opCode). */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 保存的文件夹 */
	public String getDownloadSavePath() {
		return downloadSavePath;
	}

	public void setDownloadSavePath(String downloadSavePath) {
		this.downloadSavePath = downloadSavePath;
	}

	/** 文件中已有的字节数 */
	public long getDownloadFinishedSize() {
		return downloadFinishedSize;
	}

	public void setDownloadFinishedSize(long downloadFinishedSize) {
		this.downloadFinishedSize = downloadFinishedSize;
	}

	/** 文件总大小, 未知时为0 */
	public long getDownloadTotalSize() {
		return downloadTotalSize;
	}

	public void setDownloadTotalSize(long downloadTotalSize) {
		this.downloadTotalSize = downloadTotalSize;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
