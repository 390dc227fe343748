package mdm.plugin.util.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;

import mdm.plugin.util.engine.SDCardUtil;
import mdm.plugin.util.engine.StringUtil;

/**
 * 图片处理工具类
 */
public final class ImageUtil {

	private static final String TAG = ImageUtil.class.getSimpleName();

	private static final String ASSET_URL_PREFIX = SDCardUtil.FILE_PROTOCOL
			+ SDCardUtil.ASSEST_DIRECTORY;

	/**
	 * 根据页面传入的路径(box://、wgt://、file://或绝对路径)获取图片
	 * 
	 * @param context 上下文对象
	 * @param path 图片路径
	 * @return 图片，无法读取时返回null
	 */
	public static Bitmap getBitmap(Context context, String path) {
		String realPath = StringUtil.handlePath(path);
		if (TextUtils.isEmpty(realPath)) {
			return null;
		}
		try {
			if (realPath.startsWith(ASSET_URL_PREFIX)) {
				// file:///android_asset/x is the asset x.
				try (InputStream in = context.getAssets().open(
						realPath.substring(ASSET_URL_PREFIX.length()))) {
					return BitmapFactory.decodeStream(in);
				}
			}
			if (realPath.startsWith(SDCardUtil.FILE_PROTOCOL)) {
				realPath = realPath.substring(SDCardUtil.FILE_PROTOCOL.length());
			}
			if (!new File(realPath).isFile()) {
				LogUtil.i(TAG, "图片文件不存在:" + realPath);
				return null;
			}
			return BitmapFactory.decodeFile(realPath);
		} catch (Exception e) {
			LogUtil.e(TAG, "读取图片异常:" + path, e);
			return null;
		}
	}

	/**
	 * 图片转Base64字符串
	 * 
	 * @param bitmap 图片
	 * @param type 图片类型，jpg/jpeg/png
	 * @param quality 压缩质量0-100
	 * @return Base64字符串(不换行)，失败时返回""
	 */
	public static String bitmapToBase64(Bitmap bitmap, String type, int quality) {
		if (bitmap == null || type == null) {
			return "";
		}
		CompressFormat format;
		String lowerType = type.toLowerCase(Locale.US);
		if ("jpg".equals(lowerType) || "jpeg".equals(lowerType)) {
			format = CompressFormat.JPEG;
		} else if ("png".equals(lowerType)) {
			format = CompressFormat.PNG;
		} else {
			LogUtil.i(TAG, "不支持的图片类型:" + type);
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!bitmap.compress(format, quality, out)) {
			return "";
		}
		// NO_WRAP: the result goes inside a single-quoted JS literal, where a line break is fatal.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 按采样率获取压缩图片
	 * 
	 * @param path 文件绝对路径，或assets下的相对路径(如www/a.png)
	 * @param inSampleSize 采样率
	 * @return 图片，无法读取时返回null
	 */
	public static Bitmap getCompressedBitmap(String path, int inSampleSize) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		try {
			if (new File(path).isFile()) {
				return BitmapFactory.decodeFile(path, options);
			}
			// Not a file: read the asset from the classpath, as no Context is given.
			try (InputStream in = ImageUtil.class.getResourceAsStream("/assets/" + path)) {
				if (in == null) {
					LogUtil.i(TAG, "图片不存在:" + path);
					return null;
				}
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "读取压缩图片异常:" + path, e);
			return null;
		}
	}

	/**
	 * 按采样率获取资源图片
	 * 
	 * @param context 上下文对象
	 * @param resId 资源id
	 * @param inSampleSize 采样率
	 * @return 图片，无法读取时返回null
	 */
	public static Bitmap getCompressedBitmap(Context context, int resId, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		try {
			return BitmapFactory.decodeResource(context.getResources(), resId, options);
		} catch (Exception e) {
			LogUtil.e(TAG, "读取资源图片异常:" + resId, e);
			return null;
		}
	}
}
