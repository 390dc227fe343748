// Stand-in for the Umeng social SDK 4.x share music (com.umeng.socialize.media.UMusic).
package com.umeng.socialize.media;

public class UMusic implements UMediaObject {
	private final String url;
	private String title;
	private String author;
	private String thumb;

	public UMusic(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
