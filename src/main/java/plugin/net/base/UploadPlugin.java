/*
 * Gives page script an uploader object. createUploader stores one UploadAsyncTask per op code in a
 * SparseArray. uploadToast sets that task's title and message, uploadFile gives it a path and name
 * and runs it, and closeUploader cancels it. The map is built in initContext, so that call must
 * come before any page call. createUploader and uploadFile only log and do nothing else when the
 * network is down.
 */
package plugin.net.base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;

import com.dalretra.mdm.util.JSUtil;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.LogUtil;

import plugin.net.util.UploadAsyncTask;

public class UploadPlugin extends BasePlugin {

	private static final String TAG = UploadPlugin.class.getSimpleName();

	/** JavaScript 对象的名称 */
	public static final String JS_OBJ = "tmbUploaderMgr";

	/** 回调函数名称 */
	public static final String CB_CREATEUPLOADER = "cbCreateUploader";
	public static final String CB_STATUS = "onStatus";

	/** 使用SparseArray对象，保存所有Task */
	private SparseArray<UploadAsyncTask> taskMap;

	private void init() {
		taskMap = new SparseArray<UploadAsyncTask>();
	}

	@Override
	public void initContext(Context context) {
		super.initContext(context);
		init();
	}

	/**
	 * 创建Task
	 * 
	 * @param inOpCode
	 *            ID号
	 * @param inTargetAddress
	 *            传输地址
	 */
	@JavascriptInterface
	public void createUploader(int inOpCode, String inTargetAddress) {
		if (!DeviceUtil.isNetworkAvailable(getContext())) {
			LogUtil.i(TAG, "网络连接异常，无法创建文件上传对象");
		} else {
			UploadAsyncTask task = new UploadAsyncTask(getContext(), inOpCode,
					inTargetAddress);
			// A second create with the same op code replaces the stored task without cancelling
			// it, so an upload already started on the old task goes on.
			taskMap.put(inOpCode, task);

			// Code 0 is sent only on success; a network failure sends the page no callback at all.
			JSUtil.loadJS(JS_OBJ, inOpCode, CB_CREATEUPLOADER, DATATYPE_INT, 0);
		}

	}

	/**
	 * 设置上传过程中提示信息
	 * 
	 * @param opCode
	 *            上传唯一标示符ID号
	 * @param title
	 *            标题
	 * @param message
	 *            信息内容
	 */
	@JavascriptInterface
	public void uploadToast(int opCode, String title, String message) {
		// An unknown op code is ignored. Title and message go only to the task stored now, so a
		// task that uploadFile later replaces does not keep them.
		UploadAsyncTask task = taskMap.get(opCode);
		if (task != null) {
			task.setUploadTitle(title);
			task.setUploadMessage(message);
		}
	}

	@JavascriptInterface
	public void closeUploader(int inOpCode) {
		UploadAsyncTask task = taskMap.get(inOpCode);
		if (task != null) {
			task.cancel(true);
		}
	}

	@JavascriptInterface
	public void closeUploader(String inOpCode) {
		// Integer.valueOf throws NumberFormatException for non-numeric text: "12" closes task 12,
		// while "abc" fails.
		closeUploader(Integer.valueOf(inOpCode));
	}

	/**
	 * 上传文件
	 * 
	 * @param inOpCode
	 *            唯一标示符ID号
	 * @param inFilePath
	 *            文件路径
	 * @param inInputName
	 *            文件名称(若不为空，则重新命名)
	 * @param inCompress
	 *            是否压缩文件
	 */
	@JavascriptInterface
	public void uploadFile(int inOpCode, String inFilePath, String inInputName,
			String inCompress) {
		if (!DeviceUtil.isNetworkAvailable(getContext())) {
			LogUtil.i(TAG, "网络连接异常，无法上传文件");
		} else {
			UploadAsyncTask task = taskMap.get(inOpCode);
			if (task != null && task.getStatus() != AsyncTask.Status.PENDING) {
				// A task runs only once: each upload after the first gets a new one to the same address.
				task = new UploadAsyncTask(getContext(), inOpCode, task.getUrl());
				taskMap.put(inOpCode, task);
			}
			// If no uploader was created for this op code, the call does nothing.
			if (task != null) {
				task.setInputName(inInputName);
				task.setPath(inFilePath);
				task.execute();
			}
		}
	}
}
