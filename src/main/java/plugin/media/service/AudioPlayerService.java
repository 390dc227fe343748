/*
 * Plays one audio file in a Service while an ongoing notification is shown, using the shared
 * AudioPlayerManager singleton. onCreate gets the player, posts the notification and registers a
 * receiver. onStartCommand prepares the file named in an intent extra and reports the duration, or
 * -1 on failure, to the cbOpen callback. Later play, pause, stop and seek commands arrive as
 * broadcasts with an operation-type extra, and operatePlayer sends each to its handler. stop
 * releases the player and stops the service, and onDestroy then unregisters the receiver and
 * removes the notification.
 */
package plugin.media.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.util.JSUtil;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;
import mdm.plugin.util.media.AudioPlayerManager;

/**
 * 音频播放服务
 */
public class AudioPlayerService extends Service {

	private static final String TAG = AudioPlayerService.class.getSimpleName();

	/**
	 * The same ID is used to post the notification and to cancel it, and it differs from the
	 * recorder service's ID, so both notifications can be shown together.
	 */
	private static final int NOTIFICATION_ID = 4370;

	private AudioPlayerManager audioPlayer;

	private Notification notification;
	private NotificationManager notifiManager;

	/************ 播放器操作类型 **************************************************************************************************************/
	public interface PlayerOPType {
		int UNKNOWN = -1; // 未知
		int START = 1; // 播放
		int PAUSE = 2; // 暂停
		int STOP = 3; // 停止
		int SEEK = 4; // 快进、快退
	}

	/********** 操作播放器广播接收器 ****************************************************************************************************************/
	private BroadcastReceiver playAudioReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A receiver registered without a Handler runs on the main thread, so every player
			// command runs there.
			operatePlayer(intent);// 操作播放器
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		audioPlayer = AudioPlayerManager.getInstance();

		createNotification();
		registerReceiver();
	}

	private void initPlayer(Intent intent) {
		String inPath = intent
				.getStringExtra("com.dalretra.mdm.audioplayer.filepath");

		// The result of preparePlayer decides the reply: on success the status argument is 1 and
		// the duration is sent; on failure the status is 0, -1 is sent and the service stops
		// itself.
		if (audioPlayer.preparePlayer(inPath)) {
			JSUtil.loadJS("tmbAudio", 1, "cbOpen", BasePlugin.DATATYPE_TEXT, audioPlayer.getDuration());
		} else {
			JSUtil.loadJS("tmbAudio", 0,
					"cbOpen", BasePlugin.DATATYPE_TEXT, -1);
			stopSelf();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		LogUtil.i(TAG, "音频播放服务启动");

		// A null intent arrives when the system restarts this sticky service; there is no file to
		// play then.
		if (intent != null) {
			initPlayer(intent);
		} else {
			stopSelf();
		}

		// START_STICKY lets the system recreate the service after it is killed, passing a null
		// intent, which the check above handles.
		return START_STICKY;
	}

	@SuppressLint("NewApi")
	private void createNotification() {
		notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		RemoteViews contentView = new RemoteViews(getPackageName(),
				ResourcesUtil.getLayoutResIndentifier("audio_notification"));
		contentView.setTextViewText(
				ResourcesUtil.getIDResIndentifier("noti_title"),
				getString(ResourcesUtil
						.getStringResIndentifier("audio_playing")));

		Intent intent = new Intent(this, MDMActivity.class);
		PendingIntent pd = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Notification.Builder exists from API 11; older devices fall back to the Notification
		// constructor, where the flags give the same ongoing, non-clearable behaviour as
		// setOngoing(true) and setAutoCancel(false).
		if (Build.VERSION.SDK_INT > 10) {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setContentIntent(PendingIntent.getActivity(this, 0,
					new Intent(this, MDMActivity.class),
					PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setSmallIcon(ResourcesUtil.getDrawResIndentifier("mdm_logo"));
			builder.setTicker(getString(ResourcesUtil
					.getStringResIndentifier("audio_playing")));
			builder.setContent(contentView);
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(false);
			builder.setOngoing(true);
			// This replaces the content intent set a few lines above; both open the same activity.
			builder.setContentIntent(pd);
			notification = builder.build();
		} else {
			notification = new Notification(ResourcesUtil.getDrawResIndentifier("mdm_logo"),
					getString(ResourcesUtil
							.getStringResIndentifier("audio_playing")),
					System.currentTimeMillis());
			notification.contentIntent = pd;
			notification.flags = Notification.FLAG_NO_CLEAR
					| Notification.FLAG_ONGOING_EVENT;
			notification.contentView = contentView;
		}

		notifiManager.notify(NOTIFICATION_ID, notification);
	}

	@Override
	public void onDestroy() {
		// Undoes the registerReceiver and notify calls made in onCreate; unregisterReceiver throws
		// if the receiver was never registered, so these two must stay paired.
		unRegisterReceiver();
		notifiManager.cancel(NOTIFICATION_ID);

		super.onDestroy();
	}

	// 注册广播接收器
	private void registerReceiver() {
		if (playAudioReceiver != null) {
			IntentFilter filter = new IntentFilter(
					"com.dalretra.mdm.receiver.audioplayer");
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(playAudioReceiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				// Without that flag a signature permission keeps other apps from sending it.
				registerReceiver(playAudioReceiver, filter,
						getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			}
		}
	}

	// 注销广播接收器
	private void unRegisterReceiver() {
		if (playAudioReceiver != null) {
			unregisterReceiver(playAudioReceiver);
		}
	}

	// 操作播放器
	private void operatePlayer(Intent intent) {
		// An unknown or missing type falls to the default branch and does nothing.
		int operationType = intent.getIntExtra(
				"com.dalretra.mdm.audioplayer.operationtype",
				PlayerOPType.UNKNOWN);
		switch (operationType) {
		case PlayerOPType.START:
			play(intent);
			break;
		case PlayerOPType.PAUSE:
			pause();
			break;
		case PlayerOPType.STOP:
			stop();
			break;
		case PlayerOPType.SEEK:
			seek(intent);
			break;
		default:
			break;
		}
	}

	// 播放
	private void play(Intent intent) {
		String loopTimes = intent
				.getStringExtra("com.dalretra.mdm.audioplayer.looptimes");
		// A null or non-numeric loop-count extra makes parseInt throw, so the error is logged and
		// 0 is passed on; startPlayer decides what 0 means.
		int times = 0;
		try {
			times = Integer.parseInt(loopTimes);
		} catch (Exception e) {
			LogUtil.e(TAG, "数字转换异常,使用默认looptimes", e);
		}
		audioPlayer.startPlayer(times);

		// 播放完成回调
		audioPlayer
				.setOnPlayFinishedListener(new AudioPlayerManager.OnPlayFinishedListener() {
					@Override
					public void playFinished(int loopTimes) {
						JSUtil.loadJS("tmbAudio",
								"cbPlayFinished", loopTimes);
					}
				});
	}

	// 暂停
	private void pause() {
		audioPlayer.pausePlayer();
	}

	// 停止
	private void stop() {
		// Stops, then releases the player, then stops the service, so a later play needs a new
		// start command that prepares a file again.
		audioPlayer.stopPlayer();
		audioPlayer.releasePlayer();
		stopSelf();
	}

	// 快进、快退
	private void seek(Intent intent) {
		String seekTime = intent
				.getStringExtra("com.dalretra.mdm.audioplayer.seektime");
		int position = 0;
		try {
			// Unlike play, a bad seek value causes no seek at all rather than a seek to 0; seekTo
			// decides the unit.
			position = Integer.parseInt(seekTime);
		} catch (Exception e) {
			LogUtil.e(TAG, "数字转换异常，不进行seek", e);
			return;
		}
		audioPlayer.seekTo(position);
	}
}
