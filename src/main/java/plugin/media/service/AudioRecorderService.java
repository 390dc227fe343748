/*
 * Records audio in a Service into a timestamped .3gp file under DCIM/Audio on external storage,
 * using the shared AudioRecorderManager singleton. Recording begins in onCreate, before the
 * ongoing notification is posted and the control receiver is registered; onStartCommand only logs.
 * Broadcasts carrying an operation-type extra either start a new recording with a new file name or
 * stop the current one. On stop, a successful recording is added to the MediaStore and a media
 * scan is requested, and its path is rewritten and sent to the cbRecord callback. The service then
 * stops itself on either outcome. audioFilePath and audioFileName are shared between start and
 * stop, so stop always uses the file from the latest start.
 */
package plugin.media.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.util.JSUtil;

import java.io.File;
import java.util.Date;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.DateUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;
import mdm.plugin.util.engine.SDCardUtil;
import mdm.plugin.util.media.AudioRecorderManager;

/**
 * 音频录制服务
 */
public class AudioRecorderService extends Service {

	private static final String TAG = AudioRecorderService.class.getSimpleName();

	/**
	 * Used both to post and to cancel the notification; it differs from the player service's ID,
	 * so both notifications can be shown together.
	 */
	private static final int NOTIFICATION_ID = 4369;

	private static final String AUDIO_FILE_PREFIX = "AID_";

	/**
	 * Computed once when the class loads; stopRecord also looks for this prefix to rewrite the
	 * reported path.
	 */
	private static final String DCIM_PATH = SDCardUtil.getSDCardDir() + File.separator + "DCIM" + File.separator;
	private static final String AUDIO_DIR = DCIM_PATH + "Audio" + File.separator;
	/**
	 * These builders are cleared and refilled by getAudioFilePath instead of being replaced.
	 */
	private StringBuilder audioFilePath;// 音频全路径
	private StringBuilder audioFileName;// 音频文件名

	private AudioRecorderManager audioRecorder;

	private Notification notification;
	private NotificationManager notifiManager;

	/************ 录音操作类型 *****************************************************************************************************/
	public interface RecordOPType {
		/**
		 * Values of the operation-type int extra; a missing extra reads as UNKNOWN and is ignored.
		 */
		public int UNKNOWN = -1; // 未知
		public static final int RECORD = 1; // 开始录制
		public static final int STOP = 2; // 停止录制
	}

	/********* 录音广播接收器 ********************************************************************************************************/
	private BroadcastReceiver recordAudioReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			operateRecorder(intent);// 操作录音器
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		audioRecorder = AudioRecorderManager.getInstance();

		// onCreate runs once per service instance, so only the first start begins recording; later
		// start commands only reach onStartCommand.
		startRecord();
		createNotification();
		registerReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		LogUtil.i(TAG, "录音服务启动");
		// If the system recreates the service, onCreate runs again and starts a new recording
		// under a new file name.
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
						.getStringResIndentifier("audio_recording")));

		Intent intent = new Intent(this, MDMActivity.class);
		PendingIntent pd = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		if (Build.VERSION.SDK_INT > 10) {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setContentIntent(PendingIntent.getActivity(this, 0,
					new Intent(this, MDMActivity.class),
					PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setSmallIcon(ResourcesUtil.getDrawResIndentifier("mdm_logo"));
			builder.setTicker(getString(ResourcesUtil
					.getStringResIndentifier("audio_recording")));
			builder.setContent(contentView);
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(false);
			builder.setOngoing(true);
			builder.setContentIntent(pd);
			notification = builder.build();
		} else {
			notification = new Notification(ResourcesUtil.getDrawResIndentifier("mdm_logo"),
					getString(ResourcesUtil
							.getStringResIndentifier("audio_recording")),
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
		unRegisterReceiver();
		notifiManager.cancel(NOTIFICATION_ID);

		super.onDestroy();
	}

	// 注册广播接收器
	private void registerReceiver() {
		if (recordAudioReceiver != null) {
			IntentFilter filter = new IntentFilter(
					"com.dalretra.mdm.receiver.audiorecorder");
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(recordAudioReceiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				// Without that flag a signature permission keeps other apps from sending it.
				registerReceiver(recordAudioReceiver, filter,
						getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			}
		}

	}

	// 注销广播接收器
	private void unRegisterReceiver() {
		if (recordAudioReceiver != null) {
			unregisterReceiver(recordAudioReceiver);
		}
	}

	private void operateRecorder(Intent intent) {
		int operationType = intent.getIntExtra("com.dalretra.mdm.audiorecorder.operationtype", RecordOPType.UNKNOWN);
		switch (operationType) {
		case RecordOPType.RECORD:
			startRecord();// 开始录音
			break;
		case RecordOPType.STOP:
			stopRecord();// 停止录音
			break;
		default:
			break;
		}
	}

	private void startRecord() {
		// When external storage is unavailable, no file is prepared and nothing is recorded.
		if (SDCardUtil.isAvailable()) {// sd可用
			File audioDir = new File(AUDIO_DIR);
			if (!audioDir.exists()) {// 音频文件夹不存在,创建
				// mkdirs also creates any missing parent directories, such as DCIM.
				audioDir.mkdirs();
			}
			getAudioFilePath();
			// If prepareRecorder fails, recording does not start; a later stop then reports
			// failure if stopRecorder returns false.
			if (audioRecorder.prepareRecorder(audioFilePath.toString(), 4)) {
				audioRecorder.startRecorder();
			}
		}
	}

	private void stopRecord() {
		String path = "";
		// On failure the callback gets status 0 and an empty path.
		if (audioRecorder.stopRecorder()) {
			path = audioFilePath.toString();

			// 将录音添加进媒体库
			ContentValues values = new ContentValues(3);
			long current = System.currentTimeMillis();
			// The title is "audio" followed by the file name, for example "audioAID_" plus the
			// timestamp plus ".3gp".
			values.put(MediaStore.Audio.Media.TITLE, "audio"
					+ audioFileName.toString());
			values.put(MediaStore.Audio.Media.DATE_ADDED,
					(int) (current / 1000));
			values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/3gpp");
			values.put(MediaStore.Audio.Media.DATA, path);
			ContentResolver contentResolver = getContentResolver();
			Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			Uri newUri = contentResolver.insert(base, values);
			// Asks the media scanner to process the row just inserted.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					newUri));

			if (path.indexOf(DCIM_PATH) != -1) {
				path = path.replace(DCIM_PATH, "box://");
			}

			LogUtil.i(TAG, "录音成功");
			JSUtil.loadJS("tmbAudio", 1,
					"cbRecord", BasePlugin.DATATYPE_TEXT, path);
		} else {
			JSUtil.loadJS("tmbAudio", 0,
					"cbRecord", BasePlugin.DATATYPE_TEXT, path);
		}

		// Runs after success and after failure, so each service instance reports at most one stop.
		stopSelf();
	}

	/**
	 * 获取文件名
	 */
	private void getAudioFilePath() {
		// Both builders are reset, so each call yields a new file name and a new full path, and
		// stopRecord reads whichever path was built last.
		if (audioFilePath != null) {
			audioFilePath.setLength(0);
		} else {
			audioFilePath = new StringBuilder();
		}

		if (audioFileName != null) {
			audioFileName.setLength(0);
		} else {
			audioFileName = new StringBuilder();
		}
		// AID_yyyyMMdd_HHmmss.3gp
		audioFileName.append(AUDIO_FILE_PREFIX); // 拼接加入文件名中
		// The timestamp has one-second resolution, so two starts within the same second build the
		// same name and path.
		audioFileName.append(DateUtil.formatDate(new Date(),
				"yyyyMMdd_HHmmss"));
		audioFileName.append(".3gp");
		audioFilePath.append(AUDIO_DIR);
		audioFilePath.append(audioFileName);
	}
}
