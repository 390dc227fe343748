// Stand-in for the Umeng social SDK 4.x per-platform share content (the common part of *ShareContent).
package com.umeng.socialize.media;

/** What one platform shares: title, text, link and an image or other media. */
public abstract class BaseShareContent implements UMediaObject {
	private String title;
	private String text;
	private String targetUrl;
	private UMImage image;
	private UMediaObject media;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	public void setShareMedia(UMediaObject media) {
		this.media = media;
	}
}
