// Stand-in for the Umeng social SDK 4.x Yixin callback Activity (com.umeng.socialize.yixin.controller.activity.YXCallbackActivity).
package com.umeng.socialize.yixin.controller.activity;

import android.app.Activity;

public class YXCallbackActivity extends Activity {
}
