/*
 * Drives one shared MediaRecorder through prepare, start and stop to record a 3GP file.
 * prepareRecorder builds and prepares a recorder, and startRecorder starts it and sets recording.
 * stopRecorder stops only a started recording, then always releases the recorder, so each new
 * recording needs prepareRecorder again.
 */
package mdm.plugin.util.media;

import android.media.MediaRecorder;

import mdm.plugin.util.common.LogUtil;

/**
 * 录音管理类，录制3GP(AMR)格式音频
 */
public final class AudioRecorderManager {

	private static final String TAG = AudioRecorderManager.class.getSimpleName();

	/** 录音来源：1 通话，2 上行，3 下行，4 麦克风 */
	private static final int[] AUDIO_SOURCES = { MediaRecorder.AudioSource.VOICE_CALL,
			MediaRecorder.AudioSource.VOICE_UPLINK, MediaRecorder.AudioSource.VOICE_DOWNLINK,
			MediaRecorder.AudioSource.MIC };

	private static AudioRecorderManager instance;

	private MediaRecorder mediaRecorder;
	private boolean recording;

	public static synchronized AudioRecorderManager getInstance() {
		if (instance == null) {
			instance = new AudioRecorderManager();
		}
		return instance;
	}

	/**
	 * 准备录音
	 * 
	 * @param path 录音文件路径
	 * @param sourceType 录音来源(1-4)
	 * @return 准备成功返回true
	 */
	public boolean prepareRecorder(String path, int sourceType) {
		recording = false;
		try {
			mediaRecorder = new MediaRecorder();
			// A sourceType of 4 maps to index 3. A value outside 1-4 throws; the catch then
			// releases the new recorder and the method returns false.
			mediaRecorder.setAudioSource(AUDIO_SOURCES[sourceType - 1]);
			// MediaRecorder needs the source first, then the output format, then the encoder and
			// the file, all before prepare.
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(path);
			mediaRecorder.prepare();
			return true;
		} catch (Exception e) {
			LogUtil.e(TAG, "准备录音失败:" + path, e);
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
			return false;
		}
	}

	public boolean startRecorder() {
		try {
			mediaRecorder.start();
			recording = true;
		} catch (Exception e) {
			LogUtil.e(TAG, "开始录音失败", e);
		}
		return recording;
	}

	/**
	 * 停止录音
	 * 
	 * @return 正常停止一段已开始的录音时返回true
	 */
	public boolean stopRecorder() {
		if (mediaRecorder == null) {
			return false;
		}
		boolean stopped = false;
		try {
			// If no recording was started, stop is skipped and the recorder is only released, so
			// the result is false.
			if (recording) {
				mediaRecorder.stop();
				stopped = true;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "停止录音失败", e);
		}
		mediaRecorder.release();
		mediaRecorder = null;
		recording = false;
		return stopped;
	}
}
