// Stand-in for the Umeng social SDK 4.x Qzone share content (com.umeng.socialize.media.QZoneShareContent).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
