/*
 * Holds the settings for DownloadManager, which are made only through Builder: the save folder,
 * the thread count and the creator that turns a task into its id. build() copies the builder's
 * current values, so the builder can be changed and built again without affecting configs already
 * built.
 */
package plugin.net.down;

import android.content.Context;

/**
 * 下载配置: 保存路径、最大下载线程数、任务id的生成
 */
public class DownloadConfig {

	private String downloadSavePath;
	private int maxDownloadThread;
	private DownloadTaskIDCreator downloadTaskIDCreator;

	private DownloadConfig() {
	}

	public String getDownloadSavePath() {
		return downloadSavePath;
	}

	public int getMaxDownloadThread() {
		return maxDownloadThread;
	}

	public DownloadTaskIDCreator getDownloadTaskIDCreator() {
		return downloadTaskIDCreator;
	}

	public static class Builder {

		private String downloadSavePath = Env.ROOT_DIR + "/download";
		private int maxDownloadThread = 3;
		private DownloadTaskIDCreator downloadTaskIDCreator;

		public Builder(Context context) {
		}

		public Builder setDownloadSavePath(String downloadSavePath) {
			this.downloadSavePath = downloadSavePath;
			return this;
		}

		/**
		 * The value is not checked here. DownloadManager.init sizes a fixed thread pool with it on
		 * its first call only, and that pool rejects values below 1.
		 */
		public Builder setMaxDownloadThread(int maxDownloadThread) {
			this.maxDownloadThread = maxDownloadThread;
			return this;
		}

		public Builder setDownloadTaskIDCreator(DownloadTaskIDCreator downloadTaskIDCreator) {
			this.downloadTaskIDCreator = downloadTaskIDCreator;
			return this;
		}

		public DownloadConfig build() {
			DownloadConfig config = new DownloadConfig();
			config.downloadSavePath = downloadSavePath;
			config.maxDownloadThread = maxDownloadThread;
			config.downloadTaskIDCreator = downloadTaskIDCreator != null ? downloadTaskIDCreator
					: new MD5DownloadTaskIDCreator();
			return config;
		}
	}
}
