package mdm.plugin.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;

/**
 * 设备信息工具类
 */
public final class DeviceUtil {

	private static final String TAG = DeviceUtil.class.getSimpleName();

	/**
	 * 判断网络是否可用
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 获取屏幕宽度(px)
	 */
	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获取屏幕高度(px)
	 */
	public static int getDeviceHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 获取状态栏高度，即Activity窗口可见区域的顶部位置
	 */
	public static int getStatusBarTop(Context context) {
		// Only an Activity has a window; any other context gives 0.
		if (!(context instanceof Activity)) {
			return 0;
		}
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 获取应用包名
	 */
	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 获取应用版本名称
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			LogUtil.e(TAG, "获取应用版本名称异常", e);
			return "";
		}
	}

	/**
	 * 获取系统版本信息: [0]SDK版本号，[1]系统版本，[2]机型
	 */
	public static String[] getVersion() {
		return new String[] { String.valueOf(Build.VERSION.SDK_INT),
				Build.VERSION.RELEASE, Build.MODEL };
	}

	/**
	 * 获取设备IMEI，无权限时返回null
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return null;
		}
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			// Ordinary apps may not read the device id from API 29 on.
			LogUtil.w(TAG, "无权限获取IMEI:" + e.getMessage());
			return null;
		}
	}

	/**
	 * 获取指定路径所在存储的总容量(字节)
	 */
	public static long getTotalSize(String path) {
		try {
			StatFs statFs = new StatFs(path);
			return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			LogUtil.e(TAG, "获取存储总容量异常", e);
			return 0;
		}
	}

	/**
	 * 获取指定路径所在存储的可用容量(字节)
	 */
	public static long getAvailableSize(String path) {
		try {
			StatFs statFs = new StatFs(path);
			return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			LogUtil.e(TAG, "获取存储可用容量异常", e);
			return 0;
		}
	}
}
