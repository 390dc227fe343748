package mdm.plugin.activity;

import android.app.Activity;

/**
 * 引擎及插件Activity的基类
 */
public class BaseActivity extends Activity {
}
