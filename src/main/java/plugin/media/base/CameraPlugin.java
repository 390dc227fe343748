/*
 * Launches the system camera from JavaScript to take a photo that is saved under the Camera folder
 * of the box directory. open first checks that the SD card is available. It then builds a fresh
 * timestamped .jpg path in the shared photoPath buffer and passes it to SysCameraManager with
 * REQUEST_CODE_OPEN_CAMERA. When the camera activity returns OK with that code, onActivityResult
 * asks the same SysCameraManager singleton to save the photo.
 */
package plugin.media.base;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.DateUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;
import mdm.plugin.util.engine.SDCardUtil;

import plugin.media.util.SysCameraManager;

public class CameraPlugin extends BasePlugin {

    private static final String TAG = CameraPlugin.class.getSimpleName();
    public static final String JS_OBJ = "tmbCamera";
    public static final String CB_OPEN = "cbOpen";
    public static final int REQUEST_CODE_OPEN_CAMERA = 1;
    /**
     * Reused by getPhotoPath on every open; it holds the path built by the most recent open.
     */
    public StringBuilder photoPath = null;
    public static final String CAMERA_PATH =SDCardUtil.getBoxAbsoluteDir()
            + File.separator
            + "Camera"
            + File.separator;

    /**
     * Rebuilds photoPath in place rather than allocating a new builder. The quoted 'IMG' in the
     * pattern is a literal, so the file name is IMG_ followed by the date and the time to the
     * second, then .jpg. Two opens within the same second therefore produce the same path.
     */
    private void getPhotoPath() {
        if (photoPath == null) {
            photoPath = new StringBuilder();
        } else {
            photoPath.setLength(0);
        }
        photoPath.append(CAMERA_PATH);
        photoPath.append(DateUtil.formatDate(new Date(System.currentTimeMillis()),
                "'IMG'_yyyyMMdd_HHmmss"));

        // 图片文件统一为后缀名为.jpg文件
        photoPath.append(".jpg");
    }

    /**
     * 调起系统拍照
     */
    @JavascriptInterface
    public void open() {
        // Without an SD card the user sees a toast from the camera_sdcard_not_found string
        // resource, the camera is not started and no JS callback is sent.
        if (!SDCardUtil.isAvailable()) {
            LogUtil.i(TAG, "SD卡不可用，不能拍照");
            Toast.makeText(
                    this.getContext(),
                    this.getContext()
                            .getResources()
                            .getString(
                                    ResourcesUtil
                                            .getStringResIndentifier("camera_sdcard_not_found")),
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            getPhotoPath();
            Runtime.getRuntime().gc();
            SysCameraManager.getInstance().openCamera(this.getContext(),
                    photoPath.toString(), REQUEST_CODE_OPEN_CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "------------------处理拍照返回结果-------------------");
        // Only an OK result carrying the camera request code triggers savePhoto; cancelled
        // captures are dropped.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_OPEN_CAMERA) {
                SysCameraManager.getInstance().savePhoto();
            }
        }
    }

}
