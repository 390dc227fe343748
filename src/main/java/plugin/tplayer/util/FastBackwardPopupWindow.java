/*
 * A small popup that shows the rewind progress text centred over the player and hides itself
 * later. show cancels any pending hide and displays the text. dimissDelay queues message 0 for one
 * second later, and the inner Handler then calls dimiss. The Handler binds to the creating
 * thread's Looper, so build this on a thread that has one, usually the UI thread.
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

public class FastBackwardPopupWindow {
	private Context mContext;
	private TextView fastbackward_popupwindow_text;
	private ImageView fastbackward_popupwindow_imageview;
	private LayoutInflater layoutInflater;
	private View fastbackward_view;
	private PopupWindow fastbackward_popupwindow;
	private FastBackwardPopupWindowHandler handler;

	public FastBackwardPopupWindow(Context context) {
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		// Inflated without a parent, so the WRAP_CONTENT size given to the PopupWindow sets the
		// popup size.
		fastbackward_view = layoutInflater.inflate(
				ResourcesUtil.getLayoutResIndentifier("tplayer_fast_back_popupwindow"), null);
		// The last argument, false, makes the popup not focusable, so touch and key input stay
		// with the player.
		fastbackward_popupwindow = new PopupWindow(fastbackward_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		handler = new FastBackwardPopupWindowHandler();
		initpopupwindow();
	}

	private void initpopupwindow() {
		fastbackward_popupwindow_text = (TextView) fastbackward_view
				.findViewById(ResourcesUtil.getIDResIndentifier("fast_back_popupwindow_text"));
		fastbackward_popupwindow_imageview = (ImageView) fastbackward_view
				.findViewById(ResourcesUtil.getIDResIndentifier("fast_back_popupwindow_imageview"));
	}
	public void setText(String progress){
		fastbackward_popupwindow_text.setText(progress);	
	}
	public void show(String progress,View view) {
		handler.removeMessages(0);// cancel the pending auto-dismiss
		fastbackward_popupwindow_text.setText(progress);
		// Centred in the window that holds view and moved 60 px down. If the popup is already
		// showing, PopupWindow ignores this call, so repeated calls only update the text.
		fastbackward_popupwindow.showAtLocation(view, Gravity.CENTER,
				0, 60);
		
	}
	public void dimiss() {
		// Removes any queued hide, so a delayed message cannot fire after the popup is closed by
		// hand.
		handler.removeMessages(0);
		if (fastbackward_popupwindow != null) {
			fastbackward_popupwindow.dismiss();
		}
	}
	public void dimissDelay(){
		Message msg = new Message();
		msg.what = 0;
		// Each call queues another message. A later show or dimiss removes all of them at once.
		handler.sendMessageDelayed(msg, 1000);
	}

	private final class FastBackwardPopupWindowHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dimiss();
				super.handleMessage(msg);
				break;

			default:
				break;
			}
		}

	}

}
