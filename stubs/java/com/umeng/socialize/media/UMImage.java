// Stand-in for the Umeng social SDK 4.x share image (com.umeng.socialize.media.UMImage).
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/** An image to share: a web address or a local file. */
public class UMImage implements UMediaObject {
	private String url;
	private File file;
	private String title;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, File file) {
		this.file = file;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
