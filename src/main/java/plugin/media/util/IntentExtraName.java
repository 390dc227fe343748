/*
 * Defines the extra keys that audio broadcasts carry: the recorder's operation type, and the
 * player's file path, loop count, operation type and seek time.
 */
package plugin.media.util;

public interface IntentExtraName {
	/**
	 * 音频录制操作类型
	 */
	String AUDIO_RECORDER_OPERATION_TYPE = "com.dalretra.mdm.audiorecorder.operationtype";

	/**
	 * 音频播放文件路径
	 */
	String AUDIO_PLAYER_FILE_PATH = "com.dalretra.mdm.audioplayer.filepath";

	/**
	 * 音频播放循环次数
	 */
	String AUDIO_PLAYER_LOOPTIMES = "com.dalretra.mdm.audioplayer.looptimes";

	/**
	 * 音频播放操作类型
	 */
	String AUDIO_PLAYER_OPERATION_TYPE = "com.dalretra.mdm.audioplayer.operationtype";

	/**
	 * 音频播放时间 seek time
	 */
	String AUDIO_PLAYER_SEEKTIME = "com.dalretra.mdm.audioplayer.seektime";
}
