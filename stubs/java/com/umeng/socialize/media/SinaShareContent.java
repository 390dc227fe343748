// Stand-in for the Umeng social SDK 4.x Sina share content (com.umeng.socialize.media.SinaShareContent).
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
