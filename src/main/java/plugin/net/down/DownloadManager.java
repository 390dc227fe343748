/*
 * Runs download tasks on a fixed thread pool and keeps them in an in-memory store keyed by id.
 * Pause, resume and cancel change the status under the manager lock, then drop or replace the
 * task's entry in workers. Before it starts, before every write and before ending, each Worker
 * checks under that same lock that it is still the entry for its id. A removed or replaced worker
 * therefore stops without touching the file or the status. init must run before any other call,
 * because config and pool are used unchecked.
 */
package plugin.net.down;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mdm.plugin.util.common.LogUtil;

import plugin.net.download.util.FileUtil;

/**
 * 下载管理: 任务队列在 maxDownloadThread 个线程上执行, 支持断点续传(Range)、暂停、恢复、取消
 */
public class DownloadManager {

	private static final String TAG = DownloadManager.class.getSimpleName();

	private static DownloadManager instance;

	private DownloadConfig config;
	private ExecutorService pool;
	private final DownloadProvider provider = new MemoryDownloadProvider();
	/** The worker that currently owns each task id; a worker no longer here stops. */
	private final Map<String, Worker> workers = new HashMap<String, Worker>();

	private DownloadManager() {
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Runs on every plugin load: keeps the tasks and the pool, which is made once.
	 */
	public synchronized void init(DownloadConfig config) {
		// Later calls replace the config, so a new id creator applies only to tasks added
		// afterwards. The pool keeps the thread count from the first call.
		this.config = config;
		if (pool == null) {
			pool = Executors.newFixedThreadPool(config.getMaxDownloadThread());
		}
	}

	public void addDownloadTask(DownloadTask task, DownloadListener listener) {
		task.setId(config.getDownloadTaskIDCreator().createId(task));
		synchronized (this) {
			DownloadTask old = provider.findDownloadTaskById(task.getId());
			// A duplicate of a pending, running or paused task is dropped with no listener call. A
			// task that has finished or failed is replaced by the new task object and downloaded
			// again.
			if (old != null && (old.getStatus() == DownloadTask.STATUS_PENDING
					|| old.getStatus() == DownloadTask.STATUS_RUNNING
					|| old.getStatus() == DownloadTask.STATUS_PAUSED)) {
				LogUtil.i(TAG, "任务已存在:" + task.getId());
				return;
			}
			task.setStatus(DownloadTask.STATUS_PENDING);
			provider.saveDownloadTask(task);
			queue(task, listener);
		}
	}

	public DownloadTask findDownloadTaskById(String id) {
		return provider.findDownloadTaskById(id);
	}

	public void pauseDownload(DownloadTask task, DownloadListener listener) {
		if (task == null) {
			return;
		}
		synchronized (this) {
			if (task.getStatus() != DownloadTask.STATUS_PENDING
					&& task.getStatus() != DownloadTask.STATUS_RUNNING) {
				return;
			}
			// Removing the entry is what stops a running worker. At its next chunk it sees it is
			// no longer current and returns, and the bytes written so far stay in the file.
			workers.remove(task.getId());
			task.setStatus(DownloadTask.STATUS_PAUSED);
			provider.updateDownloadTask(task);
		}
		listener.onDownloadPaused(task);
	}

	public void resumeDownload(DownloadTask task, DownloadListener listener) {
		if (task == null) {
			return;
		}
		synchronized (this) {
			if (task.getStatus() != DownloadTask.STATUS_PAUSED) {
				return;
			}
			// The finished size is left as it is, so the new worker asks for the rest with a Range
			// header.
			task.setStatus(DownloadTask.STATUS_PENDING);
			provider.updateDownloadTask(task);
			// Told before the worker is queued, so the page sees resumed before start.
			listener.onDownloadResumed(task);
			queue(task, listener);
		}
	}

	public void cancelDownload(DownloadTask task, DownloadListener listener) {
		if (task == null) {
			return;
		}
		synchronized (this) {
			// This works on any status. The task leaves the store, but this method does not delete
			// the partly written file.
			workers.remove(task.getId());
			task.setStatus(DownloadTask.STATUS_CANCELED);
			provider.deleteDownloadTask(task);
		}
		listener.onDownloadCanceled(task);
	}

	public List<DownloadTask> getAllDownloadTask() {
		return provider.getAllDownloadTask();
	}

	private void queue(DownloadTask task, DownloadListener listener) {
		Worker worker = new Worker(task, listener);
		// The new worker replaces any older one for the id, and the older one stops at its next
		// check. Both callers hold the manager lock here.
		workers.put(task.getId(), worker);
		pool.execute(worker);
	}

	/**
	 * 下载线程: 从已完成的大小续传, 每块之后报告进度
	 */
	private class Worker implements Runnable {

		private final DownloadTask task;
		private final DownloadListener listener;

		Worker(DownloadTask task, DownloadListener listener) {
			this.task = task;
			this.listener = listener;
		}

		/** Call with the manager locked. */
		private boolean current() {
			return workers.get(task.getId()) == this;
		}

		/** Ends the task as finished or failed, unless it was paused or cancelled meanwhile. */
		private boolean end(int status) {
			synchronized (DownloadManager.this) {
				if (!current()) {
					return false;
				}
				workers.remove(task.getId());
				task.setStatus(status);
				provider.updateDownloadTask(task);
				return true;
			}
		}

		@Override
		public void run() {
			synchronized (DownloadManager.this) {
				if (!current()) {
					return;
				}
				task.setStatus(DownloadTask.STATUS_RUNNING);
			}
			listener.onDownloadStart(task);
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			try {
				String name = task.getName();
				if (TextUtils.isEmpty(name)) {
					name = FileUtil.getFileNameByUrl(task.getUrl());
				}
				File file = new File(task.getDownloadSavePath(), name);
				long finished = task.getDownloadFinishedSize();
				conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
				if (finished > 0) {
					// Example: with 1000 bytes already saved, the request asks for "bytes=1000-".
					conn.setRequestProperty("Range", "bytes=" + finished + "-");
				}
				int code = conn.getResponseCode();
				// Any non-2xx code, such as 416 when the range lies past the end, goes to the
				// failure path below.
				if (code / 100 != 2) {
					throw new IOException("HTTP " + code);
				}
				long length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				raf = new RandomAccessFile(file, "rw");
				synchronized (DownloadManager.this) {
					if (!current()) {
						return;
					}
					// Example of a 206 reply: with 1000 bytes saved and a body length of 500, the
					// total becomes 1500 and writing starts at offset 1000. An unknown length
					// stores the total as 0.
					if (code == HttpURLConnection.HTTP_PARTIAL) {
						task.setDownloadTotalSize(length < 0 ? 0 : finished + length);
					} else {
						// The whole file comes again: write it from the start.
						task.setDownloadFinishedSize(0);
						task.setDownloadTotalSize(length < 0 ? 0 : length);
						raf.setLength(0);
					}
					raf.seek(task.getDownloadFinishedSize());
				}
				byte[] buffer = new byte[8192];
				int n;
				// Each chunk of up to 8192 bytes is written and counted under the lock. A pause
				// between chunks therefore never leaves a written chunk uncounted.
				while ((n = in.read(buffer)) != -1) {
					synchronized (DownloadManager.this) {
						if (!current()) {
							return;
						}
						raf.write(buffer, 0, n);
						task.setDownloadFinishedSize(task.getDownloadFinishedSize() + n);
					}
					if (task.getDownloadTotalSize() > 0) {
						// Progress is skipped while the total is unknown. Here length is the
						// response body length, which for a 206 reply covers only the remaining
						// part.
						listener.onDownloadUpdated(task, n, length);
					}
				}
				// Success and failure are reported only when end() finds this worker still
				// current. A paused or cancelled task therefore gets no second callback.
				if (end(DownloadTask.STATUS_FINISHED)) {
					listener.onDownloadSuccessed(task);
				}
			} catch (IOException e) {
				LogUtil.e(TAG, "下载失败:" + task.getUrl(), e);
				if (end(DownloadTask.STATUS_FAILED)) {
					listener.onDownloadFailed(task);
				}
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						LogUtil.e(TAG, "关闭文件失败", e);
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * 任务保存在内存中 (id -> task)
	 */
	private static class MemoryDownloadProvider implements DownloadProvider {

		/**
		 * Insertion order means getAllDownloadTask lists tasks in the order they were first saved,
		 * and an update keeps a task's place. The returned list is a fresh copy holding the same
		 * task objects.
		 */
		private final Map<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();

		@Override
		public synchronized void deleteDownloadTask(DownloadTask task) {
			tasks.remove(task.getId());
		}

		@Override
		public synchronized void saveDownloadTask(DownloadTask task) {
			tasks.put(task.getId(), task);
		}

		@Override
		public synchronized void updateDownloadTask(DownloadTask task) {
			tasks.put(task.getId(), task);
		}

		@Override
		public synchronized DownloadTask findDownloadTaskById(String id) {
			return tasks.get(id);
		}

		@Override
		public DownloadTask findDownloadTask(String[] keys, String fuzzyKey, String[] values,
				String fuzzyValue, String orderBy, String orderType) {
			// No caller: tasks are found by id only.
			throw new UnsupportedOperationException();
		}

		@Override
		public synchronized List<DownloadTask> getAllDownloadTask() {
			return new ArrayList<DownloadTask>(tasks.values());
		}

		@Override
		public void notifyDownloadStatusChanged(DownloadTask task) {
			// No DownloadObserver registers.
		}
	}
}
