/*
 * Screen that scans one barcode from the camera preview and returns its format and text as the
 * activity result, or RESULT_CANCELED if the camera cannot be used. Frames are requested one at a
 * time. The preview callback sends each frame to a background decode thread, which posts success
 * or failure back to the main-thread handler, and only a failure requests the next frame. The
 * camera and decode thread live from onResume, once the surface exists, until onPause, which stops
 * the thread before releasing the camera.
 */
package plugin.qrcode.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;

import plugin.qrcode.base.QRCodePlugin;
import plugin.qrcode.zxing.decoding.MsgID;
import plugin.qrcode.zxing.view.ViewfinderResultPointCallback;
import plugin.qrcode.zxing.view.ViewfinderView;

/**
 * 条码扫描界面：打开摄像头预览，在后台线程用zxing解码预览帧，返回条码类型和内容
 */
public class BarCodeScanActivity extends Activity implements SurfaceHolder.Callback {
	private static final String TAG = BarCodeScanActivity.class.getSimpleName();

	private SurfaceView surfaceView;
	private ViewfinderView viewfinderView;
	/**
	 * Tells onResume whether the surface already exists, so the camera either opens at once or
	 * waits for surfaceCreated.
	 */
	private boolean hasSurface;
	private Camera camera;
	private int previewWidth;
	private int previewHeight;
	/**
	 * Used only by the decode thread while scanning runs; its hints are set once in onCreate.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private HandlerThread decodeThread;
	private Handler decodeHandler;

	/**
	 * 界面线程：处理解码结果
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MsgID.id_decode_succeeded) {
				Result result = (Result) msg.obj;
				LogUtil.i(TAG, "扫描成功：" + result.getText());
				Intent intent = new Intent();
				intent.putExtra(QRCodePlugin.SCANNER_TYPE, result.getBarcodeFormat().toString());
				intent.putExtra(QRCodePlugin.SCANNER_CODE, result.getText());
				setResult(RESULT_OK, intent);
				finish();
			} else if (msg.what == MsgID.id_decode_failed) {
				// 本帧没有条码，继续取下一帧
				if (camera != null) {
					// The camera is null here if onPause released it before this message arrived.
					camera.setOneShotPreviewCallback(previewCallback);
				}
			}
		}
	};

	/**
	 * 预览帧交给解码线程
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			if (decodeHandler != null) {
				// Width and height travel as the message arguments, since the frame array alone
				// carries no size.
				decodeHandler.obtainMessage(MsgID.id_decode, previewWidth, previewHeight, data).sendToTarget();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayoutResIndentifier("qrcode_scanner"));
		surfaceView = (SurfaceView) findViewById(ResourcesUtil.getIDResIndentifier("preview_view"));
		viewfinderView = (ViewfinderView) findViewById(ResourcesUtil.getIDResIndentifier("viewfinder_view"));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(viewfinderView));
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = surfaceView.getHolder();
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Quitting through the queue lets frames already queued be decoded first. join then waits,
		// so decode() is not running while the camera is released below.
		if (decodeThread != null) {
			decodeHandler.obtainMessage(MsgID.id_quit).sendToTarget();
			try {
				decodeThread.join();
			} catch (InterruptedException e) {
				LogUtil.e(TAG, "等待解码线程结束被中断", e);
			}
			decodeThread = null;
			decodeHandler = null;
		}
		if (camera != null) {
			// Clears any pending frame callback before the preview stops.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// Only a holder still waiting for a surface needs its callback removed. With a surface,
		// the callback stays so that surfaceDestroyed can clear the flag.
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// This guard stops a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera itself is released in onPause, not here.
		hasSurface = false;
	}

	/**
	 * 打开摄像头，开始预览和解码；打不开则取消扫描
	 */
	private void openCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Camera.open returns null on a device without a back-facing camera.
			if (camera == null) {
				LogUtil.e(TAG, "没有可用的摄像头");
				cancel();
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is set only where it is listed as supported; otherwise the camera's
			// default mode stays.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// 预览帧为NV21格式
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			LogUtil.e(TAG, "打开摄像头失败", e);
			cancel();
			return;
		}
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MsgID.id_decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				} else if (msg.what == MsgID.id_quit) {
					// Ending the looper lets decodeThread.join in onPause return.
					Looper.myLooper().quit();
				}
			}
		};
		camera.setOneShotPreviewCallback(previewCallback);
	}

	/**
	 * 解码线程：在取景框范围内解码一帧，结果交回界面线程
	 */
	private void decode(byte[] data, int width, int height) {
		// The crop uses preview coordinates with the same centred 3/4 box as the drawing. For
		// example, a 640x480 frame is cut to 480x360 starting at (80, 60).
		Rect rect = ViewfinderView.framingRect(width, height);
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
				rect.left, rect.top, rect.width(), rect.height(), false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = reader.decodeWithState(bitmap);
			handler.obtainMessage(MsgID.id_decode_succeeded, result).sendToTarget();
		} catch (ReaderException e) {
			handler.obtainMessage(MsgID.id_decode_failed).sendToTarget();
		} finally {
			// Reset after every frame so no state carries over to the next one.
			reader.reset();
		}
	}

	private void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
