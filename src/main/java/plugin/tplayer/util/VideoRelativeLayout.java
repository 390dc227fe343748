/*
 * Plays an optional ad, then one URL or the play-list entries in order. Static play, pause, stop
 * and show/hide controls act on the most recently built instance. Playback begins only when the
 * surface is created: an ad plays from 0 and the main video from videoPercent. When the ad
 * completes or is skipped, the main video starts. Each finished entry reports cbFinished to the
 * page and, with a list, opens the next entry. destory releases the engine and detaches the static
 * reference.
 */
package plugin.tplayer.util;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.mdm.util.JSUtil;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.ActivityUtil;
import mdm.plugin.util.common.JsonUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;
import mdm.plugin.util.engine.StringUtil;

import plugin.tplayer.model.JsonUrlData;

/**
 * The floating player that FloatVideoService puts in a window: a video surface with the engine,
 * the ad first when one is given, then the URL or the list entry at the 1-based index. The static
 * controls act on the one live view and may be called from any thread; view and engine work runs
 * on the main thread.
 */
public class VideoRelativeLayout extends RelativeLayout implements SurfaceHolder.Callback,
		TMPCPlayer.OnCompletionListener, TMPCPlayer.OnErrorListener, View.OnClickListener {
	private static final String TAG = "VideoRelativeLayout";

	/**
	 * Set by every constructor; destory clears it only when it still points at that instance.
	 */
	public static VideoRelativeLayout global_video_view;
	/** The floating player has no favourite toggle, so this stays null. */
	public static ToggleButton bt_share_attention;
	public static int v_x;
	public static int v_y;
	public int v_width;
	public int v_height;
	/**
	 * screenWidth and screenHeight size the surface in layoutVideo; they stay 0 until assigned
	 * from outside.
	 */
	public int screenWidth;
	public int screenHeight;

	private static boolean windowShow;
	/**
	 * True only after a pause succeeds; play, stop, destory and a new instance clear it.
	 */
	private static boolean pauseing;

	private SurfaceView video_view;
	private View adView;
	private SurfaceHolder holder;
	private TMPCPlayer player;
	private OnADClickListener adClickListener;
	private JsonUrlData jsonUrlData;
	private String playUrl;
	private String adUrl;
	private int adId;
	/**
	 * Start position for the main video, passed to open() as its ms argument; 0 or less starts
	 * from the beginning.
	 */
	private int videoPercent;
	private boolean playingAd;

	public VideoRelativeLayout(Context context, String url, int videoPercent) {
		this(context, url, null, null, -1, videoPercent);
	}

	public VideoRelativeLayout(Context context, JsonUrlData jsonUrlData, int videoPercent) {
		this(context, null, jsonUrlData, null, -1, videoPercent);
	}

	public VideoRelativeLayout(Context context, String url, String adUrl, int adId, int videoPercent) {
		this(context, url, null, adUrl, adId, videoPercent);
	}

	public VideoRelativeLayout(Context context, JsonUrlData jsonUrlData, String adUrl, int adId, int videoPercent) {
		this(context, null, jsonUrlData, adUrl, adId, videoPercent);
	}

	private VideoRelativeLayout(Context context, String url, JsonUrlData jsonUrlData, String adUrl, int adId,
			int videoPercent) {
		super(context);
		this.jsonUrlData = jsonUrlData;
		if (jsonUrlData != null) {
			// As in TPlayerActivity: an index outside 1..size plays the first entry.
			int index = jsonUrlData.getIndex();
			// Example: with 3 entries, index 2 plays entry [1], and index 0 or 4 plays entry [0].
			// An empty list throws here.
			url = jsonUrlData.UrlList.get(index >= 1 && index <= jsonUrlData.UrlList.size() ? index - 1 : 0).url;
		}
		this.playUrl = url;
		this.adUrl = adUrl;
		this.adId = adId;
		this.videoPercent = videoPercent;
		// Decides whether the ad overlay shows and which URL surfaceCreated opens first.
		playingAd = adUrl != null;

		inflate(context, ResourcesUtil.getLayoutResIndentifier("tplayer_webview_video_view"), this);
		video_view = (SurfaceView) findViewById(ResourcesUtil.getIDResIndentifier("video_view"));
		adView = findViewById(ResourcesUtil.getIDResIndentifier("rlayout_ad_bg"));
		adView.setVisibility(playingAd ? View.VISIBLE : View.GONE);
		findViewById(ResourcesUtil.getIDResIndentifier("skip_ad")).setOnClickListener(this);
		findViewById(ResourcesUtil.getIDResIndentifier("know_detail")).setOnClickListener(this);
		video_view.getHolder().addCallback(this);

		// A newer view replaces the static reference, so the static controls act on it from now
		// on, and the pause flag resets.
		global_video_view = this;
		windowShow = true;
		pauseing = false;
	}

	public void setADClickListener(OnADClickListener listener) {
		adClickListener = listener;
	}

	public void setFullVideoWindow() {
		layoutVideo();
	}

	public void setNotFullVideoWindow() {
		layoutVideo();
	}

	private void layoutVideo() {
		// Both window modes use the same two fields, so the size is whatever screenWidth and
		// screenHeight hold at the time.
		video_view.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
	}

	/** Playback starts once the surface exists. */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		// Only the first surface opens a stream; a recreated surface is just handed to the running
		// engine.
		if (player == null) {
			open(playingAd ? adUrl : playUrl, playingAd ? 0 : videoPercent);
		} else {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void open(String url, int ms) {
		try {
			// Each call builds a new engine on the current holder. Any failure along the way is
			// logged and nothing plays.
			player = TMPCPlayer.createPlayer(getContext().getPackageName(), null, (byte) 0, null, 0, null, holder);
			player.setDataSource(StringUtil.handlePath(url));
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setScreenOnWhilePlaying(true);
			if (ms > 0) {
				player.start(ms);
			} else {
				player.start();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "play " + url + ": " + e);
		}
	}

	/** After the ad the main URL plays; after an entry, cbFinished as TPlayerActivity sends it, then the next entry. */
	@Override
	public void onCompletion(TMPCPlayer player) {
		if (playingAd) {
			endAd();
			return;
		}
		// The index is 1-based and names the entry just played; it is 0 without a list.
		int nIndex = jsonUrlData != null ? jsonUrlData.getIndex() : 0;
		String result = JsonUtil.getInstance().serializeToJson(
				new FinishResult(playUrl, formatTime(player.getDuration()), nIndex));
		LogUtil.i(TAG, "handlePlayFinished...= " + result);
		JSUtil.loadJS("tmbPlayer", 0, "cbFinished", BasePlugin.DATATYPE_JSON, result);
		// Example: index 2 of 3 moves to index 3 and opens UrlList[2], the third entry. At index 3
		// of 3, playback ends.
		if (jsonUrlData != null && nIndex + 1 <= jsonUrlData.UrlList.size()) {
			jsonUrlData.setIndex(nIndex + 1);
			playUrl = jsonUrlData.UrlList.get(nIndex).url;
			open(playUrl, 0);
		}
	}

	@Override
	public boolean onError(TMPCPlayer player, int what, int extra) {
		LogUtil.e(TAG, "play error " + what + "/" + extra);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Skip notifies the listener and starts the main video. The only other click, the detail
		// button, just reports adId.
		if (v.getId() == ResourcesUtil.getIDResIndentifier("skip_ad")) {
			if (adClickListener != null) {
				adClickListener.onSkipADClicked(Constants.PLAY_FLAG_FLOAT);
			}
			endAd();
		} else if (adClickListener != null) {
			adClickListener.onADDetailClicked(adId);
		}
	}

	private void endAd() {
		playingAd = false;
		adView.setVisibility(View.GONE);
		// The main video starts at videoPercent, whether the ad ended or was skipped.
		open(playUrl, videoPercent);
	}

	/** [h:]mm:ss, as TPlayerActivity shows times. */
	private static String formatTime(int ms) {
		int s = ms / 1000;
		// Example: 3725000 ms gives "1:02:05" and 65000 ms gives "01:05"; hours are not
		// zero-padded.
		return (s >= 3600 ? s / 3600 + ":" : "") + String.format("%02d:%02d", s / 60 % 60, s % 60);
	}

	/** Resumes a paused player, or plays a stopped one from the start. */
	public static void play() {
		ActivityUtil.runOnUIThread(null, new Runnable() {
			@Override
			public void run() {
				pauseing = false;
				TMPCPlayer p = global_video_view != null ? global_video_view.player : null;
				// A playing engine is left alone. With no view or engine, this does nothing but
				// clear the flag.
				if (p != null && !p.isPlaying()) {
					try {
						p.start();
					} catch (TMPCPlayer.OperationException e) {
						LogUtil.e(TAG, "play: " + e);
					}
				}
			}
		});
	}

	public static void pause() {
		ActivityUtil.runOnUIThread(null, new Runnable() {
			@Override
			public void run() {
				if (isPlayering()) {
					try {
						global_video_view.player.pause();
						// Set only after pause returns, so a failed pause leaves the flag false.
						pauseing = true;
					} catch (TMPCPlayer.OperationException e) {
						LogUtil.e(TAG, "pause: " + e);
					}
				}
			}
		});
	}

	public static void stop() {
		ActivityUtil.runOnUIThread(null, new Runnable() {
			@Override
			public void run() {
				pauseing = false;
				if (global_video_view != null && global_video_view.player != null) {
					try {
						global_video_view.player.stop();
					} catch (TMPCPlayer.OperationException e) {
						LogUtil.e(TAG, "stop: " + e);
					}
				}
			}
		});
	}

	public static boolean isPlayering() {
		return global_video_view != null && global_video_view.player != null && global_video_view.player.isPlaying();
	}

	public static boolean isPauseing() {
		return pauseing;
	}

	public static boolean isWindowShow() {
		// False when there is no live view, even if the flag says shown.
		return global_video_view != null && windowShow;
	}

	public static void showWindow() {
		setWindowShow(true);
	}

	public static void hideWindow() {
		setWindowShow(false);
	}

	private static void setWindowShow(final boolean show) {
		// The flag changes at once on the caller's thread; the visibility follows later on the
		// main thread.
		windowShow = show;
		ActivityUtil.runOnUIThread(null, new Runnable() {
			@Override
			public void run() {
				if (global_video_view != null) {
					global_video_view.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	/** Stops and releases the engine; the static controls then act on nothing. */
	public void destory() {
		if (player != null) {
			try {
				player.stop();
			} catch (TMPCPlayer.OperationException e) {
				LogUtil.e(TAG, "stop: " + e);
			}
			// Release runs even when stop failed.
			player.release();
			player = null;
		}
		// Destroying an older view leaves a newer live one attached.
		if (global_video_view == this) {
			global_video_view = null;
		}
		pauseing = false;
	}
}
