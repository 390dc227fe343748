package mdm.plugin.activity;

import android.app.Application;

import com.dalretra.mdm.constants.Constants;
import com.dalretra.mdm.error.mail.sender.MailACRASender;
import com.dalretra.mdm.util.PluginManager;

import mdm.plugin.util.engine.ResourcesUtil;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

/**
 * 应用程序入口，初始化崩溃日志，生成插件集并分发应用级生命周期事件
 */
@ReportsCrashes(formKey = "", customReportContent = { ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
		ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.STACK_TRACE })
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
		// 崩溃日志通过邮件和http发送
		ACRA.init(this);
		ACRA.getErrorReporter().setReportSender(new MailACRASender());
		PluginManager.getInstance().initPlugins(Constants.TRUE_VALUE.equalsIgnoreCase(Constants.IS_PLUGIN_PROJECT));
		PluginManager.getInstance().notifyOnAppCreate(this);
	}

	@Override
	public void onTerminate() {
		PluginManager.getInstance().notifyOnAppTerminate(this);
		super.onTerminate();
	}
}
