/*
 * Wraps one shared MediaPlayer that plays a single audio file a set number of times. preparePlayer
 * must run first, then startPlayer sets the pass count. Each completion goes to passFinished,
 * which either replays from the start or, once the count is used up, tells the listener. Every
 * caller of getInstance shares the player, the listener and the counters.
 */
package mdm.plugin.util.media;

import android.media.MediaPlayer;

import mdm.plugin.util.common.LogUtil;

/**
 * 音频播放管理类
 */
public final class AudioPlayerManager {

	private static final String TAG = AudioPlayerManager.class.getSimpleName();

	private static AudioPlayerManager instance;

	private MediaPlayer mediaPlayer;
	private OnPlayFinishedListener onPlayFinishedListener;
	/** startPlayer给出的循环次数 */
	private int loopTimes;
	/** 还要播放的遍数 */
	private int passesLeft;

	/**
	 * 播放完成监听
	 */
	public interface OnPlayFinishedListener {
		void playFinished(int loopTimes);
	}

	public static synchronized AudioPlayerManager getInstance() {
		if (instance == null) {
			instance = new AudioPlayerManager();
		}
		return instance;
	}

	/**
	 * 准备播放器
	 * 
	 * @param path 音频文件路径
	 * @return 准备成功返回true
	 */
	public boolean preparePlayer(String path) {
		// Releasing first means at most one MediaPlayer is held. A failed prepare also releases
		// it, leaving mediaPlayer null, so getDuration then gives -1.
		releasePlayer();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					passFinished(mp);
				}
			});
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			return true;
		} catch (Exception e) {
			LogUtil.e(TAG, "准备播放器失败:" + path, e);
			releasePlayer();
			return false;
		}
	}

	/**
	 * 获取音频时长(毫秒)，未准备时返回-1
	 */
	public int getDuration() {
		return mediaPlayer == null ? -1 : mediaPlayer.getDuration();
	}

	/**
	 * 开始播放，暂停后调用则从暂停处继续
	 * 
	 * @param loopTimes -1：无限循环，0：播放一次，n>0：播放n次
	 */
	public void startPlayer(int loopTimes) {
		if (mediaPlayer == null) {
			LogUtil.i(TAG, "播放器未准备");
			return;
		}
		this.loopTimes = loopTimes;
		// Each call resets the count, a resume after a pause included. Example: loopTimes 3 gives
		// 3 passes, while 0, -1 and any other negative value give 1; with -1 the player loops by
		// itself.
		passesLeft = loopTimes > 0 ? loopTimes : 1;
		mediaPlayer.setLooping(loopTimes == -1);
		mediaPlayer.start();
	}

	// 一遍播放结束
	private void passFinished(MediaPlayer mp) {
		// Example with 3 passes: the first two completions drop passesLeft to 2 and then 1 and
		// replay. The third reaches 0 and calls the listener with the original 3.
		if (--passesLeft > 0) {
			mp.seekTo(0);
			mp.start();
		} else if (onPlayFinishedListener != null) {
			onPlayFinishedListener.playFinished(loopTimes);
		}
	}

	public void setOnPlayFinishedListener(OnPlayFinishedListener listener) {
		onPlayFinishedListener = listener;
	}

	public void pausePlayer() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void stopPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	public void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void seekTo(int ms) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(ms);
		}
	}
}
