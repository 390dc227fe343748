// Stand-in for the reader of the .smo bitrate index, a format of the maker's closed video engine
// that no file of the project gives. Not part of the product.
package plugin.tplayer.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import mdm.plugin.util.common.LogUtil;

/**
 * Resolves a .smo index into its bitrate list. This one reads none: every index counts as
 * unreadable, the listener gets OnFail on the main thread and the caller plays the URL as it is.
 */
public class SmoParse {
	private static final String TAG = SmoParse.class.getSimpleName();

	public interface OnSmoParseListener {
		void OnFail();

		void onParseBitrateListFromSmo(List<SmoParse.Tbate> list, SmoParse.Tbate current);
	}

	public static class Tbate {
		public String bitrateName;
		public String playUrl;
	}

	private final OnSmoParseListener listener;

	public SmoParse(OnSmoParseListener listener, Context appContext) {
		this.listener = listener;
	}

	public void checkIssmo(final String url) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				LogUtil.w(TAG, "cannot read the index " + url);
				listener.OnFail();
			}
		});
	}
}
