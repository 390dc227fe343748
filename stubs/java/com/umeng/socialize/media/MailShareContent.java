// Stand-in for the Umeng social SDK 4.x e-mail share content (com.umeng.socialize.media.MailShareContent).
package com.umeng.socialize.media;

public class MailShareContent extends BaseShareContent {
}
