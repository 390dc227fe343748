/*
 * Runs one download described by a TaskInfo, which setTaskInfo must supply before execute.
 * onPreExecute validates the TaskInfo and builds the final file path, cancelling the task if
 * validation fails. doInBackground reads the content length, checks free space, and resumes from
 * the bytes already on disk with a Range request, writing through RandomAccessFile and publishing
 * percentages. Its result "length,savePath,opCode" goes to onPostExecute, which reports completion
 * unless a failure or cancel flag is set. Every outcome reaches the page through loadJS, and
 * failure and cancel also take the TaskInfo out of DownloadManager's running list.
 */
package plugin.net.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalretra.mdm.util.JSUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.SDCardUtil;
import mdm.plugin.util.engine.StringUtil;
import plugin.net.util.DownloadManager.DownloadStatus;

public class DownloadAsyncTask extends AsyncTask<Void, String, String> {

	private static final String TAG = DownloadAsyncTask.class.getSimpleName();

	private String opCode;

	private String savePath;

	private String downloadUrl;

	private HttpURLConnection connection;// 连接

	/**
	 * Highest percent already sent; onProgressUpdate drops any value that is not above it.
	 */
	private int currentPercent = 0;

	private TaskInfo taskInfo;

	private boolean isCancel = false;// 是否取消了

	/**
	 * Polled by the read loop, which sleeps one second per turn and reads nothing while this is
	 * true.
	 */
	private boolean bPause = false;

	/**
	 * Set on each failure path so that onPostExecute does not report completion.
	 */
	private boolean isException = false;

	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}

	public void setPause(boolean isPause) {
		bPause = isPause;
	}

	public void getInfo() {

	}

	/**
	 * Fills opCode, savePath and downloadUrl from taskInfo. On an empty URL or a rejected path it
	 * sends FAILURE and returns false.
	 */
	public boolean validateParams() {
		opCode = String.valueOf(taskInfo.getOpCode());
		savePath = taskInfo.getSavePath();
		LogUtil.d(TAG, "文件保存路径:" + savePath);
		downloadUrl = taskInfo.getDownloadUrl();
		if (TextUtils.isEmpty(taskInfo.getDownloadUrl())) {
			LogUtil.d(TAG, "文件下载地址无效");
			loadJS(opCode, "0", "0", DownloadStatus.FAILURE);
			return false;
		}

		if (!TextUtils.isEmpty(savePath) && StringUtil.isBoxRoot(savePath)
				&& !hasParentSegment(savePath)) {
			String fileName = downloadUrl
					.substring(downloadUrl.lastIndexOf("/") + 1);
			if (hasParentSegment(fileName)) {
				LogUtil.d(TAG, "文件保存路径无效");
				loadJS(opCode, "0", "0", DownloadStatus.FAILURE);
				return false;
			}
			// The name is appended directly, so the handled path must end with a separator for the
			// file to land inside the folder: "dir/" plus "a.zip" gives "dir/a.zip".
			savePath = StringUtil.handleBoxPath(savePath);
			// filepath路径的文件夹不存在则创建
			File file = new File(savePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			savePath += fileName;
			return true;
		} else {
			LogUtil.d(TAG, "文件保存路径无效");
			// 其它情况回调失败，告知路径无效
			loadJS(opCode, "0", "0", DownloadStatus.FAILURE);
			return false;
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A task cancelled here goes to onCancelled instead of onPostExecute.
		if (!validateParams()) {
			this.cancel(true);
		}
	}

	@Override
	protected String doInBackground(Void... nothing) {
		RandomAccessFile raf = null;
		InputStream input = null;

		int position = 0;
		long lengthOfFile = 0;
		try {
			long total = 0;
			URL url = new URL(downloadUrl);
			HttpURLConnection mHttpURLConnection = (HttpURLConnection) url
					.openConnection();
			// This first connection only reads Content-Length, which getContentLength returns as
			// -1 when the server sends none.
			mHttpURLConnection.setConnectTimeout(3000);
			lengthOfFile = mHttpURLConnection.getContentLength();// 文件长度
			mHttpURLConnection.disconnect();

			// 判断SD卡是否有足够多的空间，没有就回调失败
			if (SDCardUtil.getSDCardAvailableSize() <= lengthOfFile) {
				LogUtil.d(TAG, "SD卡存储空间不足");
				// Uses the same completion guard as the catch block below; the result's leading
				// "0" is never read as a size.
				isException = true;
				loadJS(opCode, "0", "0",
						DownloadStatus.FAILURE);
				return "0," + savePath + "," + opCode;
			}

			// 判断文件是否存在，存在读取文件大小
			File file = new File(savePath);
			if (file.exists()) {
				// The existing file's length becomes the resume offset, cast to int.
				position = (int) file.length();
				// A file already at full size returns at once with no new request; with no length
				// given (-1) the file can't be known complete, so it is fetched.
				if (lengthOfFile >= 0 && position >= lengthOfFile) {
					return position + "," + savePath + "," + opCode;
				}
			}

			url = new URL(downloadUrl);
			connection = (HttpURLConnection) url.openConnection();			
			// 打开连接，以及设置超时处理的时限
			connection.setConnectTimeout(5000);
			// Asks only for the missing bytes. A server that ignores Range sends the whole body,
			// which is then written from the start.
			if (position != 0 && lengthOfFile != 0) {
				// For 1000 bytes on disk of a 5000-byte file, this sends "bytes=1000-5000".
				connection.setRequestProperty("Range", "bytes=" + position
						+ "-" + lengthOfFile);
			}
			connection.connect();
			input = connection.getInputStream();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				position = 0;
			}
			// 将文件写到本地
			raf = new RandomAccessFile(savePath, "rw");
			// 跳过已经下载的部分
			raf.skipBytes(position);
			int readLength = 8192;
			byte data[] = new byte[readLength];
			// isCancelled() is checked each turn, and cancel(true) can also interrupt a sleep; the
			// resulting InterruptedException lands in the catch block.
			while (!isCancelled()) {
				if (bPause) {
					Thread.sleep(1000);
					continue;
				}
				int count = input.read(data);
				if (count == -1) {
					break;
				}
				total += count;
				// Counts bytes on disk plus bytes read in this run: (1000 + 2000) * 100 / 5000 =
				// 60. With a length of -1 the value is negative and onProgressUpdate drops it.
				String percent = ((int) ((position + total) * 100 / lengthOfFile))
						+ "";
				publishProgress(percent, String.valueOf(lengthOfFile),
						opCode);

				raf.write(data, 0, count);
				// The 20 ms pause per chunk limits the loop to about 50 reads a second.
				Thread.sleep(20);
			}

			if (raf != null && input != null) {
				raf.close();
				input.close();
			}
		} catch (Exception e) {
			LogUtil.e(TAG,"下载异常",e);
			
			// A cancel also throws, when cancel(true) interrupts the sleep; no FAILURE is sent then.
			if (!isCancelled()) {
				// 告知开发者异常发生
				loadJS(opCode, "0", "0",
						DownloadStatus.FAILURE);
			}
			isException = true;
			// A failed task leaves the running list so that DownloadManager no longer reports it
			// as running.
			DownloadManager.getInstance().removeRunningTask(taskInfo);
			// The end of the try was not reached: the file, stream and connection are closed here.
			try {
				if (raf != null) {
					raf.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception closeFailure) {
				closeFailure.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Joined as length, path and opCode. onPostExecute reads up to the first comma and after
		// the last one, so a comma inside the path does not disturb either value.
		return lengthOfFile + "," + savePath + "," + opCode;
	}

	@Override
	protected void onProgressUpdate(String... values) {
	
		// Values arrive in publishProgress order: percent, total length, opCode.
		int nPercent = Integer.valueOf(values[0]);
		// Only values in 0..100 that exceed the last one sent get through, so each percent is sent
		// at most once.
		if (nPercent <= currentPercent || nPercent > 100 || nPercent < 0) {
			return;
		}
		LogUtil.i(TAG, " onProgressUpdate = " + nPercent);
		currentPercent = nPercent;
		// Reorders the values into loadJS's order: opCode, size, percent.
		loadJS(values[2], values[1], values[0], DownloadStatus.DOWNLOADING);
	}

	@Override
	protected void onPostExecute(String result) {

		// The early return for an already complete file also arrives here: "5000,/x/a.zip,7"
		// reports opCode 7 with size 5000.
		if (!isException && !isCancel) {
			LogUtil.d(TAG, "下载完毕");
			String opCode = result.substring(result.lastIndexOf(",") + 1);
			String fileSize = result.substring(0, result.indexOf(","));
			DownloadManager.getInstance().removeRunningTask(taskInfo);
			// 告诉开发者下载完成
			loadJS(opCode, fileSize, "100", DownloadStatus.COMPLETION);
		}
	}

	@Override
	protected void onCancelled() {
		// 从运行的线程中移除
		DownloadManager.getInstance().removeRunningTask(taskInfo);
		// Set once doInBackground has returned; the read loop itself asks isCancelled().
		isCancel = true;
		// Disconnecting can unblock a read in progress on the background thread.
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Splits on '/' and '\' and flags only segments that are exactly "..".
	 */
	private static boolean hasParentSegment(String path) {
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}

	// 通过此命令回调JavaScript的tmbDownloaderMgr.onStatus方法
	private void loadJS(String opCode, String fileSize, String percent,
			int status) {
		// Builds tmbDownloaderMgr.onStatus(opCode,fileSize,percent,status) with the values
		// unquoted.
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

}
