package plugin.tplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import plugin.tplayer.util.VideoRelativeLayout;

/**
 * Receives the intents it is registered for and pauses playback when the screen turns off,
 * resuming it when the screen turns back on.
 */
public class HomePressedReceiver extends BroadcastReceiver {
	public final static String SHOW_NOTIFICATION_BAR = "show_notification_bar";
	public final static String HIDE_NOTIFICATION_BAR = "hide_notification_bar";

	// Home Key
	public final static String SYSTEM_DIALOG_REASON_KEY = "reason";
	final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	public final static String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	// Set when screen-off paused the player, so a pause the user made stays on at screen-on.
	private boolean pausedByScreenOff = false;

	public HomePressedReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Log.d("jackey_log", "action:" + action);
		if (SHOW_NOTIFICATION_BAR.equals(action)
				|| HIDE_NOTIFICATION_BAR.equals(action)) {
		}

		else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			if (reason != null) {
				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				}
			}

		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			// 开屏
			Log.d("jackey_log", "ACTION_SCREEN_ON");
			// Only resumes if screen-off paused the player, so a video the user paused or that
			// stopped for another reason stays so.
			if (pausedByScreenOff && VideoRelativeLayout.isPauseing()) {
				VideoRelativeLayout.play();
			}
			pausedByScreenOff = false;

		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			// 锁屏
			Log.d("jackey_log", "ACTION_SCREEN_OFF");
			// Pauses only while playing, so the screen-on branch can tell this pause apart from a
			// stopped player.
			if (VideoRelativeLayout.isPlayering()) {
				VideoRelativeLayout.pause();
				pausedByScreenOff = true;
			}
		}
	}
}
