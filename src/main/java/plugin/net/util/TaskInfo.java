/*
 * Describes one download by opCode, URL, save path and mode, created only through TaskBuilder and
 * unchanged afterwards. equals and hashCode compare all four fields, which DownloadManager relies
 * on when it looks up or removes entries in its running list.
 */
package plugin.net.util;

public class TaskInfo {
	private final int opCode;

	private final String downloadUrl;

	private final String savePath;

	private final int mode;

	private TaskInfo(TaskBuilder builder) {
		opCode = builder.opCode;
		downloadUrl = builder.downloadUrl;
		savePath = builder.savePath;
		mode = builder.mode;
	}

	public int getOpCode() {
		return opCode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getSavePath() {
		return savePath;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Folds the same four fields that equals compares, with a null string counting as 0, so equal
	 * objects always hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((downloadUrl == null) ? 0 : downloadUrl.hashCode());
		result = prime * result + mode;
		result = prime * result  + opCode;
		result = prime * result
				+ ((savePath == null) ? 0 : savePath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TaskInfo other = (TaskInfo) obj;
		if (downloadUrl == null) {
			if (other.downloadUrl != null)
				return false;
		} else if (!downloadUrl.equals(other.downloadUrl))
			return false;
		if (mode != other.mode)
			return false;
		if (opCode != other.opCode)
			return false;
		if (savePath == null) {
			if (other.savePath != null)
				return false;
		} else if (!savePath.equals(other.savePath))
			return false;
		return true;
	}

	public static class TaskBuilder {
		private final int opCode;

		private final String downloadUrl;

		private final String savePath;

		private int mode = 0;

		/**
		 * The three required values are fixed here, while mode stays 0 unless setMode is chained,
		 * as in new TaskBuilder(7, url, path).setMode(1).build().
		 */
		public TaskBuilder(int opCode, String downloadUrl, String savePath) {
			this.opCode = opCode;
			this.downloadUrl = downloadUrl;
			this.savePath = savePath;
		}

		public TaskBuilder setMode(int mode) {
			this.mode = mode;
			return this;
		}

		public TaskInfo build() {
			return new TaskInfo(this);
		}
	}

}
