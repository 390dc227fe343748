/*
 * Intent extra keys and bundle keys, passed between the plugin and FloatVideoService, plus play
 * flags and status texts.
 */
package plugin.tplayer.util;

public class Constants {
	public static final String PLAYER_PLAY_URL = "player_url";
	public static final String PLAYER_PLAY_LIST_URL = "player_list_url";

	public static final String PLAYER_CURRENT_TIME = "current_time";

	public static final String PLAYER_DISPLAY_MODE_KEY = "play_display_mode";

	public static final String PLAYER_FULL_SCREEN = "player_fullscreen"; // screen
																			// style
																			// :
																			// easy-window
																			// or
																			// full-screen

	public static final int PLAY_FLAG_FLOAT = 0x01;
	/**
	 * The play flags are separate bits (1 and 2), so they can be combined with OR and tested with
	 * AND.
	 */
	public static final int PLAY_FLAG_ACTIVITY = 0x02;	
	public static final int PLAYER_BACK_KEY_PROGRESSED = 8;
	// ad
	public static final String AD_ID = "adid";
	/**
	 * FloatVideoService treats the presence of this extra as the choice between the ad and the
	 * no-ad constructors.
	 */
	public static final String AD_URL_KEY = "adUrl";
	/**
	 * When true, the playlist is read from the bundle under PLAYER_PLAY_LIST_URL instead of using
	 * a single URL.
	 */
	public final static String IS_HAVE_URL_LIST = "is_have_url_list";

	public static final String PLAYER_VIDEO_PERCENT = "video_percent";

	/**
	 * Chinese status texts: paused, complete, error, buffering, playing, stopped, getting media
	 * info, and no play URL.
	 */
	public static final String STR_PAUSED = "播放暂停";
	public static final String STR_COMPLETE = "播放结束";
	public static final String STR_ERROR = "播放出错";
	public static final String STR_BUFFERING = "缓冲中";
	public static final String STR_PLAYING = "播放中";
	public static final String STR_STOPED = "播放停止";
	public static final String STR_PREPARE = "正在获取媒体信息";
	public static final String STR_NO_PLAY_URL = "缺少播放地址";
}
