package mdm.plugin.util.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.List;

/**
 * Service工具类
 */
public final class ServiceUtil {

	/**
	 * 判断指定的服务是否正在运行
	 * 
	 * @param context 上下文对象
	 * @param serviceClassName 服务的完整类名
	 */
	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String serviceClassName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// A null name can never match, so there is no need to query.
		if (am == null || serviceClassName == null) {
			return false;
		}
		// From API 26 this lists only the app's own services, which is all that is asked here.
		List<RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		// Only the class name is compared. The package of the service is not checked.
		for (RunningServiceInfo info : services) {
			if (info.service != null
					&& serviceClassName.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
