/*
 * Lets page scripts record, pick and play videos through other apps on the device. startRecord and
 * pick launch system activities with startActivityForResult, each with its own request code.
 * onActivityResult uses that code to handle the result, turns the returned Uri into a file path
 * and passes it to JSUtil.loadJS under the callback name cbRecord or cbPick. Every launch casts
 * getContext() to Activity, so the plugin must be given an Activity context.
 */
package plugin.media.base;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dalretra.mdm.util.JSUtil;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.StringUtil;

public class VideoPlugin extends BasePlugin {

	private static final String TAG = VideoPlugin.class.getSimpleName();

	/**
	 * Passed as the object name in every JSUtil.loadJS call in this class.
	 */
	public static final String JS_OBJ = "tmbVideo";

	public static final String CB_RECORD = "cbRecord";
	public static final String CB_PICK = "cbPick";

	// 处理请求
	public static final int REQUEST_CODE_VIDEO_PICK = 3;
	/**
	 * The two codes must differ, because onActivityResult tells pick results from record results
	 * only by this value.
	 */
	public static final int REQUEST_CODE_VIDEO_RECORDING = 6;

	/**
	 * @category startRecord
	 * @description 开始录制视频
	 */
	@JavascriptInterface
	public void startRecord() {
		LogUtil.i(TAG, "开始录制视频...");

		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

		Runtime.getRuntime().gc();
		((Activity) getContext()).startActivityForResult(intent,REQUEST_CODE_VIDEO_RECORDING);
	}

	/**
	 * @category play
	 * @description 播放指定地址的视频
	 */
	@JavascriptInterface
	public void play(String path) {
		if (TextUtils.isEmpty(path)) {
			LogUtil.i(TAG, "播放地址为空！");
		} else {
			if (path.startsWith("/")) {
				path = "file://" + path;
			}
			LogUtil.d(TAG, "播放地址 : " + path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The MIME type is always video/mp4 whatever the file holds, and it decides which
			// viewer apps can take the intent.
			intent.setDataAndType(Uri.parse(path), "video/mp4");
			getContext().startActivity(intent);
		}
	}

	/**
	 * 将Uri转换为绝对路径
	 * */
	private String getRealPathFromUri(Uri contentUri) {
		// A null Uri gives a null path, which the record branch then passes to the script
		// unchanged.
		if (contentUri == null) {
			return null;
		}
		String[] proj = { Media.DATA };
		// Reads the MediaStore DATA column of the first row the content provider returns for this
		// Uri.
		Cursor actualimagecursor = ((Activity) getContext()).managedQuery(
				contentUri, proj, null, null, null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		return img_path;
	}

	/**
	 * @category pick
	 * @description 选择视频文件
	 */
	@JavascriptInterface
	public void pick() {
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // 显示手机上所有的可选择文件
		innerIntent.setType("video/*");
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);

		((Activity) getContext()).startActivityForResult(wrapperIntent,
				REQUEST_CODE_VIDEO_PICK);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A cancelled or failed activity is only logged, and the script gets no callback.
		if (Activity.RESULT_OK != resultCode) {
			LogUtil.i(TAG, "没有返回任何结果");
		} else {
			if (requestCode == REQUEST_CODE_VIDEO_PICK) {
				LogUtil.i(TAG, "处理视频选择返回结果");
				Uri uri = intent.getData();
				// Content Uris are resolved to a path through StringUtil, file Uris give their
				// path directly, and any other scheme sends no callback.
				if ("content".equals(uri.getScheme())) {
					String realPath = StringUtil.getAbosultePathByUri(
							getContext(), uri);
					JSUtil.loadJS(JS_OBJ, 0, CB_PICK, DATATYPE_TEXT, realPath);
				} else if ("file".equals(uri.getScheme())) {
					JSUtil.loadJS(JS_OBJ, 0, CB_PICK, DATATYPE_TEXT, uri.getPath());
				}
			}
			if (requestCode == REQUEST_CODE_VIDEO_RECORDING) {
				LogUtil.i(TAG, "处理视频录制返回结果");
				// The intent is null-checked here, so a missing result gives a null path instead
				// of a crash.
				Uri uri = intent == null ? null : intent.getData();
				String path = getRealPathFromUri(uri);
				JSUtil.loadJS(JS_OBJ, 0, CB_RECORD, DATATYPE_TEXT, path);
			}
		}
	}
}
