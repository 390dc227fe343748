/*
 * Defines the broadcast action strings for audio recording and audio playback messages.
 */
package plugin.media.util;

public interface IntentAction {

	/**
	 * 外网接收Plugin 音频录制信息广播
	 */
	String RECEIVER_AUDIO_RECORDER = "com.dalretra.mdm.receiver.audiorecorder";

	/**
	 * 外网接收Plugin 音频播放信息广播
	 */
	String RECEIVER_AUDIO_PLAYER = "com.dalretra.mdm.receiver.audioplayer";

}
