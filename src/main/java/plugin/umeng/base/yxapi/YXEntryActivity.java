package plugin.umeng.base.yxapi;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

/** 作用：易信 回调 */
public class YXEntryActivity extends YXCallbackActivity {}
