// Stand-in for the Umeng social SDK 4.x share video (com.umeng.socialize.media.UMVideo).
package com.umeng.socialize.media;

public class UMVideo implements UMediaObject {
	private final String url;
	private String title;
	private String thumb;
	private String mediaUrl;

	public UMVideo(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
}
