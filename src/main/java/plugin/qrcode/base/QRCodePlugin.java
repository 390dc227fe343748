/*
 * Lets the web page scan a barcode or QR code and get the result back as JSON. The page calls
 * open(), which starts BarCodeScanActivity for a result under REQUEST_CODE_SCANNER. The host later
 * delivers the outcome to onActivityResult. There the "type" and "code" extras are wrapped in a
 * CodeResult, serialized, and passed to the page's tmbScanner.cbOpen callback through JSUtil. The
 * shared request code links the two halves; a result under any other code is ignored.
 */
package plugin.qrcode.base;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalretra.mdm.util.JSUtil;

import java.io.Serializable;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.JsonUtil;
import mdm.plugin.util.common.LogUtil;

import plugin.qrcode.zxing.activity.BarCodeScanActivity;

/**
 * 二维码扫描插件
 * 
 */
public class QRCodePlugin extends BasePlugin {
	private static final String TAG = QRCodePlugin.class.getSimpleName();

	/**
	 * 请求码-启动扫描器
	 */
	public final static int REQUEST_CODE_SCANNER = 2;
	/**
	 * 扫描的类型标志
	 */
	public final static String SCANNER_TYPE = "type";
	/**
	 * 扫描的结果编码标志
	 */
	public final static String SCANNER_CODE = "code";
	/**
	 * 前端需要加载的JS对象-扫描器
	 */
	public final static String JS_OBJ = "tmbScanner";
	/**
	 * 返回扫描结果-回调函数
	 */
	public final static String CB_OPEN = "cbOpen";

	/**
	 * 前端加载的二维码扫描的JS方法
	 */
	@JavascriptInterface
	public void open() {
		// getContext() is cast to Activity on the next line, so this plugin must be attached to an
		// Activity context or the call throws ClassCastException.
		Intent intent = new Intent(getContext(), BarCodeScanActivity.class);
		((Activity) getContext()).startActivityForResult(intent,
				REQUEST_CODE_SCANNER);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i(TAG, "------------------处理条码扫描结果-------------------");
		// A cancelled or failed scan returns a code other than RESULT_OK, so the page's callback
		// is not called at all in that case.
		if (resultCode == Activity.RESULT_OK) {
			if (REQUEST_CODE_SCANNER == requestCode) {
				String scannerType = data.getStringExtra(SCANNER_TYPE);
				String scannerCode = data.getStringExtra(SCANNER_CODE);
				// The JSON keys are "type" and "code", taken from the SerializedName annotations
				// that reuse SCANNER_TYPE and SCANNER_CODE.
				CodeResult codeResult = new CodeResult(scannerType, scannerCode);
				String codeResultJson = JsonUtil.getInstance()
						.serializeToJson(codeResult);
				LogUtil.i(TAG, "二维码扫描结果：" + codeResultJson);
				JSUtil.loadJS(JS_OBJ, 0, CB_OPEN, DATATYPE_JSON, codeResultJson);
			}
		}
	}

	/**
	 * 扫描的结果编码，编码类型实体对象
	 * 
	 */
	public class CodeResult implements Serializable {
		/**
		 * 序列化运行时使用的一个版本号
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * 扫描的类型标志
		 */
		@Expose
		@SerializedName(SCANNER_TYPE)
		public String type;

		/**
		 * 扫描的结果编码标志
		 */
		@Expose
		@SerializedName(SCANNER_CODE)
		public String code;

		/**
		 * 扫描的结果编码，编码类型实体对象
		 * 
		 * @param type
		 *            扫描的类型标志
		 * @param code
		 *            扫描的结果编码标志
		 */
		public CodeResult(String type, String code) {
			this.type = type;
			this.code = code;
		}

		public CodeResult() {
		}
	}
}
