/*
 * Exposes a JavaScript bridge that lets page script upload files, each upload keyed by a numeric
 * operation code. createUploader stores a task for a code and target address in taskMap.
 * uploadToast sets that task's dialog texts, uploadFile adds the path and form field name and
 * starts it on the UI thread, and closeUploader cancels it. initContext must run first, because it
 * creates taskMap. Results reach the page through callbacks on the JS_OBJ object.
 */
package plugin.uploader.base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;

import com.dalretra.mdm.util.JSUtil;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.ActivityUtil;
import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.LogUtil;

import plugin.uploader.util.UploadAsyncTask;

public class UploadPlugin extends BasePlugin
{
	private static final String TAG = UploadPlugin.class.getSimpleName();
	public static final String JS_OBJ = "tmbUploaderMgr";
	public static final String CB_CREATEUPLOADER = "cbCreateUploader";
	public static final String CB_STATUS = "onStatus";

	/**
	 * Tasks keyed by the operation code the page passes; a later createUploader or uploadFile for
	 * the same code replaces the entry.
	 */
	private SparseArray<UploadAsyncTask> taskMap;

	private void init()
	{
		taskMap = new SparseArray<UploadAsyncTask>();
	}

	@Override
	public void initContext(Context context)
	{
		super.initContext(context);
		init();
	}

	@JavascriptInterface
	public void createUploader(int inOpCode, String inTargetAddress)
	{
		// Without a network, nothing is stored and the page gets no cbCreateUploader callback.
		if (!DeviceUtil.isNetworkAvailable(getContext()))
		{
			LogUtil.i(TAG, "网络连接异常，无法创建文件上传对象");
			return;
		}

		UploadAsyncTask task = new UploadAsyncTask(getContext(), inOpCode, inTargetAddress);
		taskMap.put(inOpCode, task);
		// Tells the page the uploader for this code exists, passing the integer 0.
		JSUtil.loadJS(JS_OBJ, inOpCode, CB_CREATEUPLOADER, DATATYPE_INT, 0);// 加载CallBack
	}

	@JavascriptInterface
	public void uploadToast(int opCode, String title, String message)
	{
		UploadAsyncTask task = taskMap.get(opCode);
		if (task != null)
		{
			// The task reads these texts when it starts, so they change the dialog only for an
			// upload not yet started; uploadFile copies them to later tasks.
			task.setUploadTitle(title);
			task.setUploadMessage(message);
		}
	}

	@JavascriptInterface
	public void closeUploader(int inOpCode)
	{
		UploadAsyncTask task = taskMap.get(inOpCode);
		if (task != null)
		{
			// AsyncTask then calls onCancelled instead of onPostExecute, so no final onStatus
			// report follows; an unknown code is ignored.
			task.cancel(true);
		}
	}

	@JavascriptInterface
	public void closeUploader(String inOpCode)
	{
		// Integer.valueOf throws NumberFormatException for text that is not a whole number.
		closeUploader(Integer.valueOf(inOpCode));
	}

	@JavascriptInterface
	public void uploadFile(final int inOpCode, final String inFilePath, final String inInputName, String inCompress)
	{
		if (!DeviceUtil.isNetworkAvailable(getContext()))
		{
			LogUtil.i(TAG, "网络连接异常，无法上传文件");
			return;
		}

		// The task shows its progress dialog in onPreExecute, so it starts on the UI thread.
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			@Override
			public void run()
			{
				UploadAsyncTask task = taskMap.get(inOpCode);
				if (task != null && task.getStatus() != AsyncTask.Status.PENDING)
				{
					// A task runs only once: each upload after the first gets a new one, to the same
					// address and with the same dialog texts.
					UploadAsyncTask used = task;
					task = new UploadAsyncTask(getContext(), inOpCode, used.getUrl());
					task.setUploadTitle(used.getUploadTitle());
					task.setUploadMessage(used.getUploadMessage());
					taskMap.put(inOpCode, task);
				}
				// With no task created for this code, the call does nothing.
				if (task != null)
				{
					task.setInputName(inInputName);
					task.setPath(inFilePath);
					task.execute();
				}
			}
		});
	}

}
