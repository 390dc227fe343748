/*
 * Launches the system camera to take one photo into a chosen file, then reports that file to the
 * page. openCamera records the target path in the shared instance, and savePhoto reads the same
 * path after the camera returns, so both must be called on the same instance and in that order.
 */
package plugin.media.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalretra.mdm.util.JSUtil;

import java.io.File;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.SDCardUtil;

/**
 * 调用系统相机拍照，照片保存到指定路径
 */
public final class SysCameraManager {

	private static final String TAG = SysCameraManager.class.getSimpleName();

	private static SysCameraManager instance;

	/** 当前照片的保存路径 */
	private String photoPath;

	public static synchronized SysCameraManager getInstance() {
		if (instance == null) {
			instance = new SysCameraManager();
		}
		return instance;
	}

	/**
	 * 打开系统相机
	 * 
	 * @param ctx Activity上下文
	 * @param photoPath 照片保存路径
	 * @param requestCode 请求码
	 */
	public void openCamera(Context ctx, String photoPath, int requestCode) {
		this.photoPath = photoPath;
		File photo = new File(photoPath);
		photo.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		((Activity) ctx).startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照返回后，将照片路径(box://)回调给页面
	 */
	public void savePhoto() {
		// With EXTRA_OUTPUT set, the photo goes straight into the file. Success is therefore
		// judged by the file existing rather than by any returned data, and a cancelled capture
		// normally leaves no file.
		if (photoPath != null && new File(photoPath).exists()) {
			LogUtil.i(TAG, "拍照成功:" + photoPath);
			JSUtil.loadJS("tmbCamera", 1, "cbOpen", BasePlugin.DATATYPE_TEXT,
					photoPath.replace(SDCardUtil.getBoxAbsoluteDir() + File.separator, SDCardUtil.BOX_PROTOCOL));
		} else {
			JSUtil.loadJS("tmbCamera", 0, "cbOpen", BasePlugin.DATATYPE_TEXT, "");
		}
	}
}
