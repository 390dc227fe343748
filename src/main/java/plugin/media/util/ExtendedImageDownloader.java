/*
 * Adds three more URI kinds to the image loader's downloader, checked in order. The engine's box
 * prefix opens a file from the path StringUtil.handleBoxPath gives, and the wgt prefix opens an
 * asset from handleWidgetPath. A path starting with / opens that file directly, and any other URI
 * falls back to the base class.
 */
package plugin.media.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import mdm.plugin.util.engine.SDCardUtil;
import mdm.plugin.util.engine.StringUtil;

/**
 * 图片下载器，另外支持引擎的box://、wgt://路径及本地绝对路径
 */
public class ExtendedImageDownloader extends BaseImageDownloader {

	public ExtendedImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
		if (imageUri.startsWith(SDCardUtil.BOX_PROTOCOL)) {
			return new FileInputStream(StringUtil.handleBoxPath(imageUri));
		} else if (imageUri.startsWith(SDCardUtil.WGT_PROTOCOL)) {
			return context.getAssets().open(StringUtil.handleWidgetPath(imageUri));
		} else if (imageUri.startsWith("/")) {
			return new FileInputStream(imageUri);
		}
		return super.getStreamFromOtherSource(imageUri, extra);
	}
}
