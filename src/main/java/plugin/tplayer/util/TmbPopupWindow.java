/*
 * Shows a small non-focusable popup with a text and a brightness or sound icon. show cancels any
 * pending hide and dimissDelay schedules one. A caller that calls show on every change and
 * dimissDelay at the end keeps the popup up until a second after the last change.
 */
package plugin.tplayer.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import mdm.plugin.util.engine.ResourcesUtil;

/**
 * Popup showing the brightness or volume level with its icon; it hides itself one second after
 * dimissDelay.
 */
public class TmbPopupWindow {
	public static final int type_bright = 0;
	public static final int type_sound = 1;

	private TextView popupwindow_text;
	private ImageView popupwindow_imageview;
	private PopupWindow popupwindow;
	/**
	 * A no-argument Handler binds to the constructing thread's looper, so the window must be built
	 * on a looper thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dimiss();
			}
		}
	};

	public TmbPopupWindow(Context context) {
		View view = LayoutInflater.from(context).inflate(
				ResourcesUtil.getLayoutResIndentifier("tplayer_popupwindow"), null);
		popupwindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		popupwindow_text = (TextView) view.findViewById(ResourcesUtil.getIDResIndentifier("tplayer_popupwindow_text"));
		popupwindow_imageview = (ImageView) view.findViewById(ResourcesUtil.getIDResIndentifier("tplayer_popupwindow_imageview"));
	}

	public void show(String text, int type, View view) {
		// cancel the pending auto-dismiss
		handler.removeMessages(0);
		popupwindow_text.setText(text);
		popupwindow_imageview.setImageResource(ResourcesUtil.getDrawResIndentifier(
				type == type_bright ? "tplayer_popupwindow_bright" : "tplayer_popupwindow_sound"));
		// Centred, shifted 60 pixels down.
		popupwindow.showAtLocation(view, Gravity.CENTER, 0, 60);
	}

	public void dimiss() {
		handler.removeMessages(0);
		popupwindow.dismiss();
	}

	public void dimissDelay() {
		handler.sendEmptyMessageDelayed(0, 1000);
	}
}
