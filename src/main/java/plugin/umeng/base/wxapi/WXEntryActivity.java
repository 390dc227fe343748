/*
 * Inherits all callback handling from the SDK's WXCallbackActivity and adds no behavior of its
 * own.
 */
package plugin.umeng.base.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
