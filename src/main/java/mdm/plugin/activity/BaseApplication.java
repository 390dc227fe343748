package mdm.plugin.activity;

import android.app.Application;

import com.dalretra.mdm.constants.Constants;
import com.dalretra.mdm.util.PluginManager;

import mdm.plugin.util.engine.ResourcesUtil;

/**
 * 应用程序入口，生成插件集并分发应用级生命周期事件
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ResourcesUtil.initContext(this);
		PluginManager.getInstance().initPlugins(Constants.TRUE_VALUE.equalsIgnoreCase(Constants.IS_PLUGIN_PROJECT));
		PluginManager.getInstance().notifyOnAppCreate(this);
	}

	@Override
	public void onTerminate() {
		PluginManager.getInstance().notifyOnAppTerminate(this);
		super.onTerminate();
	}
}
