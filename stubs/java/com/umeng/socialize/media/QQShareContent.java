// Stand-in for the Umeng social SDK 4.x QQ share content (com.umeng.socialize.media.QQShareContent).
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
