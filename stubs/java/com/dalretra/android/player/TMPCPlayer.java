// Stand-in for the maker's closed video engine (com.dalretra.android.player, a native library that
// no registry serves). Not part of the product: own code written from the calls in plugin.tplayer,
// built on android.media.MediaPlayer. One engine is live at a time: createPlayer stops and releases
// the previous one. States, as the player tests them: 0 idle or released, 1 stopped, 4 paused,
// 5 buffering, 6 playing. Listeners are called on the main looper.
package com.dalretra.android.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public class TMPCPlayer {
	private static final String TAG = "TMPCPlayer";

	public static boolean IS_DEBUG_MODE = false;
	public static int DEBUG_PRINT_INFO_DELAY = 0;

	private static TMPCPlayer live;

	public static class ParamaterFormatException extends Exception {
		public ParamaterFormatException(String msg) {
			super(msg);
		}
	}

	public static class OperationException extends Exception {
		public OperationException(String msg) {
			super(msg);
		}
	}

	public interface OnPreparedListener {
		void onPrepared(TMPCPlayer player);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(TMPCPlayer player);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(TMPCPlayer player, int percent);

		void onBufferingBegin(TMPCPlayer player);

		void onBufferingComplete(TMPCPlayer player);
	}

	public interface OnCompletionListener {
		void onCompletion(TMPCPlayer player);
	}

	public interface OnErrorListener {
		boolean onError(TMPCPlayer player, int what, int extra);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(TMPCPlayer player, int width, int height);
	}

	public interface OnParseBitrateListFromSmoListener {
		void onParseBitrateListFromSmo(List<TBitrate> list, TBitrate current);
	}

	private final MediaPlayer mp = new MediaPlayer();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int state = 0;
	private String source;
	private boolean opened;
	private int duration;
	private int startAt;

	private OnPreparedListener onPrepared;
	private OnSeekCompleteListener onSeekComplete;
	private OnBufferingUpdateListener onBuffering;
	private OnCompletionListener onCompletion;
	private OnErrorListener onError;
	private OnVideoSizeChangedListener onVideoSize;

	/**
	 * url, when given, is set as the data source. A proxy, an APN and an interface name have no
	 * counterpart in MediaPlayer: the device's current network is used.
	 */
	public static TMPCPlayer createPlayer(String packageName, String url, byte apn, String proxyHost,
			int proxyPort, String connName, SurfaceHolder holder) throws ParamaterFormatException {
		if (packageName == null || (proxyHost != null && (proxyPort <= 0 || proxyPort > 65535))) {
			throw new ParamaterFormatException("package " + packageName + ", proxy " + proxyHost + ":" + proxyPort);
		}
		if (live != null) {
			live.stopQuietly();
			live.release();
		}
		TMPCPlayer p = new TMPCPlayer();
		live = p;
		if (holder != null) {
			p.setDisplay(holder);
		}
		if (url != null) {
			try {
				p.setDataSource(url);
			} catch (Exception e) {
				throw new ParamaterFormatException(e.toString());
			}
		}
		return p;
	}

	private TMPCPlayer() {
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer m) {
				if (state != 5) {
					return;
				}
				duration = mp.getDuration();
				if (onPrepared != null) onPrepared.onPrepared(TMPCPlayer.this);
				if (onBuffering != null) {
					onBuffering.onBufferingBegin(TMPCPlayer.this);
					onBuffering.onBufferingUpdate(TMPCPlayer.this, 100);
				}
				if (startAt > 0 && duration > 0) {
					mp.seekTo(startAt);
				}
				startAt = 0;
				mp.start();
				setState(6);
				if (onBuffering != null) onBuffering.onBufferingComplete(TMPCPlayer.this);
			}
		});
		mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			public void onSeekComplete(MediaPlayer m) {
				if (onSeekComplete != null) onSeekComplete.onSeekComplete(TMPCPlayer.this);
				if (state == 6 && onBuffering != null) onBuffering.onBufferingComplete(TMPCPlayer.this);
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer m) {
				if (state != 6) {
					return;
				}
				// End of stream closes it; the clip's length stays known until a stop or another clip.
				int length = duration;
				stopQuietly();
				duration = length;
				if (onCompletion != null) onCompletion.onCompletion(TMPCPlayer.this);
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer m, int what, int extra) {
				Log.e(TAG, "error " + what + "/" + extra);
				setState(1);
				duration = 0;
				return onError == null || onError.onError(TMPCPlayer.this, errorCode(what, extra), extra);
			}
		});
		mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
				if (onVideoSize != null) onVideoSize.onVideoSizeChanged(TMPCPlayer.this, width, height);
			}
		});
	}

	/** The engine's codes: 3 stream init, 4 network, 6 timeout, 7 media format, 8 unsupported, 9 unknown. */
	private static int errorCode(int what, int extra) {
		switch (extra != 0 ? extra : what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			return 3;
		case MediaPlayer.MEDIA_ERROR_IO:
			return 4;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			return 6;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			return 7;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			return 8;
		default:
			return 9;
		}
	}

	private void setState(int s) {
		if (IS_DEBUG_MODE) Log.d(TAG, "state " + state + " -> " + s);
		state = s;
	}

	/** "files:///p" is the engine's name for the local file /p; other URLs go to MediaPlayer as they are. */
	public void setDataSource(String url) throws IOException {
		source = url.startsWith("files://") ? url.substring("files://".length()) : url;
		mp.reset();
		mp.setDataSource(source);
		opened = false;
		duration = 0;
		setState(1);
	}

	public void setDisplay(SurfaceHolder holder) {
		mp.setDisplay(holder);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mp.setDisplay(null);
	}

	public void setScreenOnWhilePlaying(boolean on) {
		mp.setScreenOnWhilePlaying(on);
	}

	// The engine's render, buffering, monitor and link settings: MediaPlayer chooses these itself.
	public void SetDisplayOutside(boolean outside) {
	}

	public void set_BufferTime(int ms) {
	}

	public void set_moniter(int mode) {
	}

	public void set_LinkType(int type) {
	}

	public void SetShouldBufferTime(int ms) {
	}

	public void setContext(Context context) {
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
		onSeekComplete = l;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		onBuffering = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		onCompletion = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		onError = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		onVideoSize = l;
	}

	/** MediaPlayer reads no .smo index, so this listener is never called. */
	public void setOnParseBitrateListFromSmoListener(OnParseBitrateListFromSmoListener l) {
	}

	public void start() throws OperationException {
		start(0);
	}

	/** Stopped: opens the stream and plays from ms. Paused: resumes at ms (0: where it paused). */
	public void start(int ms) throws OperationException {
		if (state == 0) {
			throw new OperationException("no data source");
		} else if (state == 1) {
			try {
				if (opened) {
					// A stream played before must be set again before MediaPlayer prepares it.
					mp.reset();
					mp.setDataSource(source);
				}
				opened = true;
				startAt = ms;
				setState(5);
				mp.prepareAsync();
			} catch (Exception e) {
				setState(1);
				throw new OperationException(e.toString());
			}
		} else if (state == 4) {
			if (ms > 0) {
				mp.seekTo(ms);
			}
			mp.start();
			setState(6);
			handler.post(new Runnable() {
				public void run() {
					if (state == 6 && onBuffering != null) onBuffering.onBufferingComplete(TMPCPlayer.this);
				}
			});
		} else if (state == 5) {
			startAt = ms;
		} else if (ms > 0) {
			seekTo(ms, 0);
		}
	}

	public void pause() throws OperationException {
		if (state != 6) {
			throw new OperationException("not playing");
		}
		mp.pause();
		setState(4);
	}

	/** Stopping a stopped engine does nothing. */
	public void stop() throws OperationException {
		stopQuietly();
	}

	private void stopQuietly() {
		if (state > 1) {
			try {
				mp.stop();
			} catch (IllegalStateException e) {
				// still preparing: the prepared callback is ignored, and the next start sets the source again
			}
			setState(1);
		}
		duration = 0;
		startAt = 0;
		handler.removeCallbacksAndMessages(null);
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
		mp.release();
		setState(0);
		duration = 0;
		if (live == this) {
			live = null;
		}
	}

	/** mode 0 asks for the exact position, 1 for the nearest key frame; MediaPlayer on API 21 chooses itself. */
	public void seekTo(int ms, int mode) throws OperationException {
		if (state == 5) {
			startAt = ms;
		} else if (state == 4 || state == 6) {
			mp.seekTo(ms);
		} else {
			throw new OperationException("not open");
		}
	}

	public boolean isPlaying() {
		return state == 6;
	}

	public boolean isPausable() {
		return state >= 4;
	}

	/** An open stream of known length seeks; a live one (unknown length) does not. */
	public boolean isSeekable() {
		return isPausable() && getDuration() > 0;
	}

	public int getDuration() {
		return state > 0 ? Math.max(duration, 0) : 0;
	}

	public int getCurrentPosition() {
		return state == 4 || state == 6 ? mp.getCurrentPosition() : 0;
	}

	public int getTPlayerState() {
		return state;
	}

	public int State() {
		return state;
	}

	// MediaPlayer plays one program per source.
	public int getProgramNum() {
		return 0;
	}

	public int getCurProgramNum() {
		return 0;
	}

	public String getProgramsTag() {
		return "";
	}
}
