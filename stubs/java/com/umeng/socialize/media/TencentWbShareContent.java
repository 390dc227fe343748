// Stand-in for the Umeng social SDK 4.x Tencent Weibo share content (com.umeng.socialize.media.TencentWbShareContent).
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
