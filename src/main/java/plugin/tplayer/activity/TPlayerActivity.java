/*
 * Plays one video in a full-screen activity built on TMPCPlayer. It reads the URL, an optional ad
 * URL, a URL list and display options from the launching Intent, and checkurl strips suffixes from
 * the URL that set buffer time, proxy and network. Playback begins only when the SurfaceView
 * reports surfaceCreated, which calls start() on the saved holder. When an ad is given it plays
 * first, and on completion or skip the main URL kept in paramPlayUrl is started on the same
 * holder. Handler loops refresh the position every 250 ms, step the info-text fade every 35 ms and
 * clear the click debounce. Touch gestures change volume, brightness or position, and results go
 * back to the page through JSUtil.loadJS callbacks.
 */
package plugin.tplayer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dalretra.android.player.TBitrate;
import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.mdm.util.JSUtil;

import java.util.List;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.JsonUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;
import mdm.plugin.util.engine.StringUtil;
import mdm.plugin.util.file.FileTools;

import plugin.tplayer.adapter.SelectUrlAdapter;
import plugin.tplayer.base.TPlayerPlugin;
import plugin.tplayer.model.JsonUrlData;
import plugin.tplayer.util.Constants;
import plugin.tplayer.util.DisplayMetricsUtil;
import plugin.tplayer.util.ExitResult;
import plugin.tplayer.util.FastBackwardPopupWindow;
import plugin.tplayer.util.FastforwordPopupWindow;
import plugin.tplayer.util.FinishResult;
import plugin.tplayer.util.NetworkHandler;
import plugin.tplayer.util.OnADClickListener;
import plugin.tplayer.util.OnStateChangeListener;
import plugin.tplayer.util.SelectResult;
import plugin.tplayer.util.SmoParse;
import plugin.tplayer.util.TmbPopupWindow;

/**
 * Every player, seek-bar, click and surface callback is registered with this same instance. The
 * inner Handler subclasses hold the activity implicitly, which is why the HandlerLeak lint warning
 * is suppressed here.
 */
@SuppressLint({"HandlerLeak", "ParserError"})
public class TPlayerActivity extends Activity implements TMPCPlayer.OnPreparedListener,
		TMPCPlayer.OnSeekCompleteListener, TMPCPlayer.OnBufferingUpdateListener,
		TMPCPlayer.OnCompletionListener, TMPCPlayer.OnErrorListener, TMPCPlayer.OnVideoSizeChangedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener, SurfaceHolder.Callback, TMPCPlayer.OnParseBitrateListFromSmoListener {
	private final static String TAG = "PlayerActivity.class";

	// Delays in milliseconds used with setInfo and callPanel. Passing TIME_FOREVER (-1) keeps the
	// info text on screen with no fade.
	private static final long INFO_TIME = 2000;
	private static final long PANEL_TIME = 2000;
	private static final long TIME_FOREVER = -1;

	// Status texts passed to setInfo. A duration of -1 keeps them shown, and INFO_TIME lets them
	// fade after two seconds.
	private static final String STR_BUFFERING = "缓冲中...";
	private static final String STR_PLAYING = "播放中...";
	private static final String STR_PAUSED = "播放暂停";
	private static final String STR_STOPED = "播放停止";
	private static final String STR_COMPLETE = "播放结束";
	private static final String STR_ERROR = "播放出错";
	private static final String STR_PREPARE = "正在获取媒体信息...";
	private static final String STR_NO_PLAY_URL = "缺少播放地址";
	// 分享功能宏定义
	public static final int SHARE_ATTENTION_CODE = 0; 
	// These codes are sent as strings to the page's cbGetShare callback by shareJS. The attention
	// toggle never sends code 0 and goes through FavJS instead.
	public static final int SHARE_YINGSHI_CODE = 1;
	public static final int SHARE_WEIXIN_CODE = 2;
	public static final int SHARE_PENGYOU_CODE = 3;
	public static final int SHARE_TXWEIBO_CODE = 4;
	public static final int SHARE_XINLANGWEIBO_CODE = 5;
	public static final int SHARE_QQZONE_CODE = 6;

	// Static fields are read from the Intent extras in onCreate and handed to the player in
	// start(). Because they are static they keep the previous launch's values until overwritten,
	// and a missing extra reads as 0.
	public static int DISPLAY_MODE = 0;   //显示模式
	public static int MONITER_MODE = 0;
	public static int LINK_TYPE = 0;
	// A value of 0 is replaced by 6000 in start() before set_BufferTime is called.
	public static int BUFFER_TIME_ = 6000;

	public static final String MODE_DALRETRA = "PUBLIC_SURFACE";              //画面通过public render显示
	public static final String MODE_JAVA = "JAVA_RENDER";                 //画面通过java render显示
	public static final String MODE_DALRETRA_REALTIME_TCP = "PUBLIC_SURFACE_REALTIME_TCP";                 //画面通过public render显示+实时流+TCP
	public static final String MODE_DALRETRA_REALTIME_UDP = "PUBLIC_SURFACE_REALTIME_UDP";                 //画面通过public render显示+实时流+UDP
	public static final String[][] Mobile_List={
		{MODE_JAVA,MODE_JAVA,"PUSH_BUFFER"},
		{MODE_DALRETRA,MODE_DALRETRA,"PIXEL_FORMAT_RGB_565"},
		{MODE_DALRETRA_REALTIME_TCP,MODE_DALRETRA_REALTIME_TCP,"PIXEL_FORMAT_RGB_565"},
		{MODE_DALRETRA_REALTIME_UDP,MODE_DALRETRA_REALTIME_UDP,"PIXEL_FORMAT_RGB_565"} 
	};

	// playUrl is the URL being played and holds the adUrl object while an ad runs. paramPlayUrl
	// keeps the main video URL so it can be restored afterwards.
	String playUrl;
	String adUrl;
	String paramPlayUrl;
	// Taken from the "adid" extra, defaulting to -1, and passed to onADDetailClicked when the
	// detail button is pressed.
	private int adId;
	private tmbPhoneStateListener mPhoneStateListener;
	// Null between a release and the next start(), so most methods check it first. start() always
	// creates a new instance.
	TMPCPlayer player;
	// Set in surfaceCreated. Every restart (ad end, bitrate switch, list item, network retry)
	// reuses this holder.
	SurfaceHolder myholder;

	// Filled by checkurl from an "@@host:port" suffix. Without that suffix proxy_addr stays null
	// and proxy_port stays 0.
	String proxy_addr;
	int proxy_port;
	boolean isProxy;
	String mobileType;
	// Tracks which icon the play/pause button shows. Because the field is static, onCreate resets
	// it to true for each launch.
	private static boolean isPlaying = true;

	SurfaceView video_view;
	ImageView button_close;
	ImageView button_play;
	ImageButton ibtn_resolution;
	Button btn_more;
	

	ProgressBar video_prg_live;
	SeekBar video_prg;
	TextView current_time;
	TextView end_time;
	TextView info_text;
	Time time = new Time();
	RelativeLayout video_screen;
	public RelativeLayout relativeLayoutAd;
	public RelativeLayout controlPanelLayout;
	public RelativeLayout navigationBarLayout;
	public Button btnSkipAd;
	public Button btnKnow_detail;
	public TextView textViewRemaning_ad_time;
	public TextView nameTextv;
	public TextView pastTimeTextv;
	public TextView totalTimeTextv;
	public SeekBar playerSeekbar;
	public ImageButton pauseImgBtn;
	public ImageButton volumeImgBtn;
	public ImageButton lockImgBtn;
	public ImageButton fullSrceenImgBtn;
	
	LinearLayout ctrl_panel;
	RelativeLayout rlayout_navigationbar;	
	boolean controllable;
	boolean touchable;
	boolean watching;

	// Info-text fade state. After infoTime has passed since callInfoTime, each 35 ms tick lowers
	// infoFadeAlphaLevel from 10, so setInfo(STR_PLAYING, 2000) hides the text after about 2000 +
	// 10 × 35 = 2350 ms.
	long callInfoTime;
	boolean infoGone;
	int infoFadeAlphaLevel;
	long infoTime;

	// Panel timing. disablePanel writes 0 to panelTime and callPanel(TIME_FOREVER) writes -1.
	// onTouchEvent compares panelTime with TIME_FOREVER.
	long callPanelTime;
	boolean panelGone;
	long panelTime;
	
	public RelativeLayout fl_select_url_show;
	public GridView gridview_select_url_show;
	private SelectUrlAdapter _selectUrlAdapter;
	public Button selecturlBtn;
	// Holds the list of URLs with a 1-based current index. It is set only when the
	// "is_have_url_list" extra is true, which is recorded in is_url_list_choose.
	private JsonUrlData mJsonUrlData;
	private boolean is_url_list_choose = false;

	// Set by each accepted onClick and cleared 5 ms later by ClickTimeHandler. A second click
	// inside that window is only logged.
	boolean buttonBusy;
    // Time at which start() began, so onPrepared can log how long preparing took.
    long beginPrepare;
    
    // Cycled by the ibtn_resolution button through ORIGINAL, WIDTH, HEIGHT, FULLSCREEN and back to
    // ORIGINAL. It starts at FULLSCREEN (3), so the first click wraps 4 to ORIGINAL (0). playVideo
    // sets DEFAULT (-1), so the next click also lands on ORIGINAL.
    public  int mDisplayMode = DISPLAY_FULLSCREEN;  
    public static final int DISPLAY_DEFAULT = -1;
    public static final int DISPLAY_ORIGINAL = 0;  
    public static final int DISPLAY_WIDTH = 1;
    public static final int DISPLAY_HEIGHT = 2;
    public static final int DISPLAY_FULLSCREEN = 3;    
    // Read from the "play_display_mode" extra. onVideoSizeChanged uses it to pick the first layout
    // once the video size is known.
    public  int specifyDisplayMode = DISPLAY_DEFAULT;  
    // Set by onPause. onBufferingComplete re-pauses a player that finished buffering while this is
    // set, and surfaceCreated uses it to re-attach and resume a paused player.
    boolean inpauseing = false;
    // The start position given to player.start(int). onProgressChanged overwrites it with every
    // seek-bar change, and the bar's max is the duration, so it tracks the playback position in
    // the player's time unit.
    int video_percent = 0;
    boolean has_des = true;
    int zoom_index;
    
    private AudioManager audioManager;
    private TmbPopupWindow BrightnessmMpopupWindow;
    private TmbPopupWindow audioManagermMpopupWindow;
    private FastBackwardPopupWindow fastbackwardpopupwindow;
    private FastforwordPopupWindow fastforwardpopupwindow;
    // The music stream's maximum volume. onVolumeSlide divides by it when converting between steps
    // and percent.
    private int volume_Max ;
    // -1 means the current volume has not been read since the last ACTION_UP. The first slide
    // event then reads and converts it.
    private int mGestureVolume = -1;
    private float mLastVolumePercent = 0;
    // Brightness in percent during a gesture. -1 means it is read from the window on the next
    // slide event.
    private float mGestureBrightness = -1;// 按下时亮度
    private float mLastBrightPercent = 0;
    // The previous horizontal fraction. onScollSlide compares the new fraction with it to decide
    // whether to step forward or back.
    private float mLastPlayPercent = 0;
    // Set during a vertical volume or brightness slide, so the following ACTION_UP does not treat
    // the gesture as a tap and hide the panel.
    private Boolean bAdjustVolumeAndBright = false;
    // Target position built up by horizontal scrolling. -1 makes onScollSlide start from the
    // player's current position.
    private int seekDuration=-1;
    // Each horizontal scroll event moves the target by this many milliseconds.
    private int SEEK_SECOND_ADD = 1000;
    // Set when a horizontal seek gesture happened. The ACTION_UP handler then calls seekTo with
    // seekDuration and clears the flag.
    private Boolean isscoll = false;
    public RadioGroup mRadioGroup;
    public LinearLayout mRateMenu;
    public Animation menuShowAnimation;
    public Animation menuHideAnimation;
    public ImageButton resolutionBtn;
    public ImageButton switchplayBtn;
    public ImageButton returnImgBtn;
    // Incremented on each 250 ms freshTime tick. handlePlayerExit divides it by 4 to report
    // seconds, so 480 ticks are reported as 120.
    private int mcensustime = 0;
    
    //联网
	NetworkHandler netHandler;
	int rawWidth;
	int rawHeight;
	int videoWidth;
	int videoHeight;
	int screenWidth;
	int screenHeight;
	boolean isFullScreen;
	ConnectivityManager mConnMgr;
	// Chooses what a bitrate row does when tapped. 0 sends the row's URL to cbDownloadUrl and 1
	// switches playback to it.
	public int nShowType = 0; //0 下载模式，1 切码播放
    // True when the "display_mode" extra is 1. The surface type is then left unset and the player
    // is told to display outside the view.
    boolean displayOutside = false;
    int isRealtimeMode = 0;
    // Chosen by checkurl. Only the value "cmwap" makes start() pass byte 1 to createPlayer, and
    // every other value passes 0.
    String apn_type = "internet";
    String connName = null;
    // Set on the first buffering callback. onSetFullScreen does nothing until it is true.
    boolean init = false;
    int count = 0;
    int Max = 20;
    // Overridden by a "***N" URL suffix and passed to SetShouldBufferTime in start().
    int buffertime = 6000;
    boolean isTCP = false;
    // True while the ad is playing. setUIDisplayOnAdPlay shows the ad overlay only while it is
    // set.
    private boolean mPlayingAd = false;
	private OnADClickListener mOnADClickListener;
    String apnss = "mobile";
    private OnStateChangeListener mOnStateChangeListener;
    
    public static ToggleButton  bt_share_attention;
    private Button bt_share_yingshi;
    private Button bt_share_weixin;
    private Button bt_share_pengyou;
    private Button bt_share_txweibo;
    private Button bt_share_xinlangweibo;
    private Button bt_share_qqzone;
    private RelativeLayout share_view;
    // Lets checkIsSmoUrl seek to TPlayerPlugin.millisecond on the first buffering completion only.
    // It is cleared even when the URL is not a .smo one.
    private boolean isfirst = true;
    // Created with no Looper argument, so it binds to the thread that constructs the activity. The
    // other two handlers name the main Looper explicitly.
    private TimingHandler timingHandler 		   = new TimingHandler();
    private ClickTimeHandler clickTimeHandler      = new ClickTimeHandler(Looper.getMainLooper());
    private FadingHandler fadingHandler            = new FadingHandler(Looper.getMainLooper());
    // Posted by setcontrolPanel to auto-hide the controls. Menus and gestures that must keep the
    // controls open remove it from spHandler.
    private Runnable hidePanelRunnable    		   = new Runnable() {
		@Override
		public void run() {
			hidePanel();
		}
	};
	// Posted by setselecturPanel to close both the URL grid and the share view after a delay.
	private Runnable hideselecturPanel    		   = new Runnable() {
		@Override
		public void run() {
			fl_select_url_show.setVisibility(View.GONE);
			share_view.setVisibility(View.GONE);
		}
	};
          
	// Posts the layout and hide runnables. It also drives the network wait: netConnectedAndOpen
	// calls sleep(500), and handleMessage calls netConnectedAndOpen again.
	private StartPlayHandler spHandler                  = new StartPlayHandler();
    // Set when the player reports a bitrate list. Until then showRateMenu shows a toast instead of
    // the menu.
    private boolean isBitrateFlag = false;
    
    // Normalises playUrl and picks the network. Suffixes must come in the order URL, then
    // $network, then @@proxy, then ***buffer, because each is cut off from the end in reverse
    // order.
    private void checkurl()
    {
        if (StringUtil.isBoxRoot(playUrl))
        {
            playUrl = StringUtil.handleBoxPath(playUrl);
            if (!FileTools.isFileExist(playUrl)) {
                LogUtil.e(TAG, "File not exit,Please check!");
            }
            playUrl = "file://" + playUrl;

        }

        if (playUrl.startsWith("file:///")) {
            playUrl = "files:///" + playUrl.substring(8);
        }
        if (playUrl.startsWith("tmss://")
                || playUrl.startsWith("file://")
                || playUrl.startsWith("rtsp://")
                || playUrl.startsWith("http://")
                || playUrl.startsWith("tmvs://")) {
            // Both markers are located in the URL as it stands before any suffix is removed.
            int index = playUrl.indexOf("@@");
			int index2 = playUrl.indexOf("***");			
			// "***N" gives the buffer time in milliseconds. A non-numeric value throws
			// NumberFormatException out of onCreate.
			if(index2>-1){
				String sBuffertime = playUrl.substring(index2+3);
				buffertime = Integer.parseInt(sBuffertime);
				playUrl = playUrl.substring(0,index2);
			}

            if (index > -1) {
                String proxy;
                if(index2 >-1)
                	proxy = playUrl.substring(index+2,index2);
                else
                	proxy = playUrl.substring(index+2);

                proxy = proxy.replaceAll(" ","");
                LogUtil.d(TAG, "proxy = " + proxy);
                playUrl = playUrl.substring(0, index);
                int port_pos = proxy.indexOf(':');
                // A proxy with no ':' is dropped, and the fields keep their defaults.
                if (port_pos > -1) {
                    proxy_addr = proxy.substring(0, port_pos);
                    proxy_port = Integer.parseInt(proxy.substring(port_pos + 1));

                }

            }
            // A network suffix forces that network. netConnect starts the connection, and
            // firstplay later waits on isConnected through netConnectedAndOpen.
            if (playUrl.endsWith("$cmwap")) {
                playUrl = playUrl.substring(0, playUrl.length() - 6);
                apn_type = "cmwap";
                netHandler = new NetworkHandler(this, apn_type);

                netHandler.netConnect();
                setInfo("初始化网络...  " + apn_type, -1);
            } else if (playUrl.endsWith("$wlan")) {
                playUrl = playUrl.substring(0, playUrl.length() - 5);
                apn_type = "WIFI";
                netHandler = new NetworkHandler(this, apn_type);
                netHandler.netConnect();
                setInfo("初始化网络...  " + apn_type, -1);
            } else if (playUrl.endsWith("$cmnet")) {
                playUrl = playUrl.substring(0, playUrl.length() - 6);
                apn_type = "cmnet";
                netHandler = new NetworkHandler(this, apn_type);
                netHandler.netConnect();
                setInfo("初始化网络...  " + apn_type, -1);

            } else {
                // With no suffix the active connection is used. Unless isOMS is set, its name is
                // stored in the handler, and the apn_type kept for createPlayer becomes "cmwap"
                // only for a cmwap connection and "cmnet" for every other one, WIFI included.
                apn_type = "default";
                netHandler = new NetworkHandler(this, apn_type);                
                String apn = netHandler.getSucceedConnection();
                if(apn!=null && true!=netHandler.isOMS)
                {
                	apn_type=apn;
                	netHandler.setApnType(apn_type);
                }
                
                // With no active connection isConnected is not set here, so netConnectedAndOpen
                // keeps retrying every 500 ms until the handler reports a connection.
                if (apn == null) {
                    setInfo("当前无激活接入点", -1);
                } else {
                    if( apn.equalsIgnoreCase("WIFI") ){
                        apn_type = "cmnet";
                    }else if( apn.equalsIgnoreCase("cmwap") ){
                    	apn_type = "cmwap";
                    }else
                    	apn_type = "cmnet";
                    
                    // Marked connected at once, so the first netConnectedAndOpen call starts
                    // playback without waiting.
                    netHandler.isConnected = true;
                    setInfo("使用默认网络" + apn, -1);
                }
            }
        }
    }

	// Builds the UI, reads the Intent and prepares the URL, but does not play anything. Playback
	// waits for surfaceCreated. The three init helpers must run before the Intent is handled,
	// because selecturlBtn and the share view are used further down.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isPlaying = true;

		setContentView(ResourcesUtil.getLayoutResIndentifier("tplayer_video_view"));
		
		screenWidth = DeviceUtil.getDeviceWidth(this);
		screenHeight = DeviceUtil.getDeviceHeight(this);
		// The plugin instance is both the ad-click and the state listener. When it is null, ad
		// buttons do nothing and no exit is reported.
		if(TPlayerPlugin.mTPlayerPlugin!=null){
			mOnADClickListener = TPlayerPlugin.mTPlayerPlugin;
			mOnStateChangeListener = TPlayerPlugin.mTPlayerPlugin;
		}
		
		seekDuration=-1;
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
		// Hardware volume keys then control the music stream, which is the same stream the volume
		// gesture changes.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);// 设置音量调整值 
		audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//获取当前音量
		volume_Max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		BrightnessmMpopupWindow = new TmbPopupWindow(TPlayerActivity.this); 
		audioManagermMpopupWindow = new TmbPopupWindow(TPlayerActivity.this);
		fastbackwardpopupwindow = new FastBackwardPopupWindow(TPlayerActivity.this);
		fastforwardpopupwindow = new FastforwordPopupWindow(TPlayerActivity.this);

        LogUtil.i(TAG, "onCreate-->onCreate90");
		controlPanelLayout = (RelativeLayout) findViewById(ResourcesUtil.getIDResIndentifier("layout_control_panel"));
		relativeLayoutAd	= (RelativeLayout)findViewById(ResourcesUtil.getIDResIndentifier("layout_ad_bg"));
		video_screen   =   (RelativeLayout) findViewById( ResourcesUtil.getIDResIndentifier("video_screen"));
		Region region = new Region(0, 0, screenWidth , screenHeight);
		video_screen.gatherTransparentRegion(region);
		info_text  = (TextView) this.findViewById(ResourcesUtil.getIDResIndentifier("info_text"));
		video_view = (SurfaceView) this.findViewById( ResourcesUtil.getIDResIndentifier("video_view"));
		button_close = (ImageView) findViewById(ResourcesUtil.getIDResIndentifier("button_close"));
		rlayout_navigationbar = (RelativeLayout) findViewById(ResourcesUtil.getIDResIndentifier("rlayout_navigationbar"));
		ctrl_panel = (LinearLayout)this.findViewById(ResourcesUtil.getIDResIndentifier("ctrl_panel"));
		// The preparing text stays until a player callback replaces it, and the panel is set never
		// to fade.
		setInfo(STR_PREPARE, -1);
		callPanel(TIME_FOREVER);
		video_prg = (SeekBar) this.findViewById( ResourcesUtil.getIDResIndentifier("video_prg"));
		video_prg_live = (ProgressBar) this.findViewById(ResourcesUtil.getIDResIndentifier("video_prg_live"));
		current_time = (TextView) this.findViewById( ResourcesUtil.getIDResIndentifier("current_time"));
		end_time = (TextView) this.findViewById( ResourcesUtil.getIDResIndentifier("end_time"));
		button_play = (ImageView) this.findViewById(ResourcesUtil.getIDResIndentifier("bt_playpause"));
		ibtn_resolution = (ImageButton) this.findViewById(ResourcesUtil.getIDResIndentifier("ibtn_resolution"));
		btn_more = (Button) this.findViewById(ResourcesUtil.getIDResIndentifier("btn_more"));
		btn_more.setOnClickListener(this);
		// TPlayerPlugin.bShowMore decides whether the share/more button is visible.
		if(TPlayerPlugin.bShowMore)
			btn_more.setVisibility(View.VISIBLE);
		else
			btn_more.setVisibility(View.GONE);
		initShareView();
		
		btnSkipAd		   = (Button)		this.findViewById(ResourcesUtil.getIDResIndentifier("skip_ad"));
		btnKnow_detail = (Button)		this.findViewById(ResourcesUtil.getIDResIndentifier("know_detail"));
        textViewRemaning_ad_time = (TextView)this.findViewById(ResourcesUtil.getIDResIndentifier("remaning_ad_time"));
        initVideoRateChoice();
        initselecturl();
    		
		ctrl_panel.setOnClickListener(this);		 	
		video_prg.setOnSeekBarChangeListener(this);
		button_close.setOnClickListener(this);
		button_play.setOnClickListener(this);
		ibtn_resolution.setOnClickListener(this);
		btnSkipAd.setOnClickListener(this);
		btnKnow_detail.setOnClickListener(this);	
		// Only DOWN and MOVE events are passed to the detector, so onScroll gets the DOWN event as
		// e1 and its offsets are measured from where the finger landed.
		gestureDetector = new GestureDetector(new PlayerGestureListener());		
		video_screen.setOnTouchListener(new  View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN and UP always report the event as consumed. MOVE returns whatever the
				// detector decides.
				boolean result = true;
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					LogUtil.i("", "event = ACTION_DOWN");
					gestureDetector.onTouchEvent(event);
				}else if(MotionEvent.ACTION_MOVE == event.getAction())
				{
					LogUtil.i("", "event = ACTION_MOVE");
					result = gestureDetector.onTouchEvent(event);					
				}else if(MotionEvent.ACTION_UP == event.getAction())
				{
					LogUtil.i("", "event = ACTION_UP");					
					// Resetting the baselines makes the next gesture read the current volume,
					// brightness and position again.
					mGestureVolume = -1;
					mLastVolumePercent = 0;
					mGestureBrightness = -1;
					mLastBrightPercent = 0;
					mLastPlayPercent = 0;
					BrightnessmMpopupWindow.dimissDelay();
					audioManagermMpopupWindow.dimissDelay();
					fastbackwardpopupwindow.dimissDelay();
					fastforwardpopupwindow.dimissDelay();
					if(fl_select_url_show.getVisibility()==View.VISIBLE) //如果选择码流列表此时刚好是显示在屏幕上，当用户滑动屏幕时，则隐藏
					{
						fl_select_url_show.setVisibility(View.GONE);
					}
					if(share_view.getVisibility()==View.VISIBLE) //如果更多此时刚好是显示在屏幕上，当用户滑动屏幕时，则隐藏
					{
						share_view.setVisibility(View.GONE);
					}
					// When the controls are hidden, an UP shows them and schedules a hide after 4
					// s, except during the ad. The check compares object identity and is true only
					// while playUrl is the very adUrl object.
					if(ctrl_panel.getVisibility()==View.GONE)
					{  //播放广告时不显示控制面板
				        if( playUrl !=adUrl)
				        {
				        	 ctrl_panel.setVisibility(View.VISIBLE);
				        	 rlayout_navigationbar.setVisibility(View.VISIBLE);
				        	 fl_select_url_show.setVisibility(View.GONE);
				        	 share_view.setVisibility(View.GONE);
				        	 setcontrolPanel(4000);
				        	 // Cancels a pending grid/share hide, because both were just closed
				        	 // directly.
				        	 if(spHandler!=null){
				        		spHandler.removeCallbacks(hideselecturPanel);
							}
				        }
					}
                    else
					{
						// A tap, meaning a gesture that was neither a slide nor a seek, hides
						// visible controls.
						if(ctrl_panel.getVisibility() == View.VISIBLE)
						{
					        if(  false == bAdjustVolumeAndBright && false == isscoll)
					        {
					        	hidePanel();
					        }
						}	 
					}
					bAdjustVolumeAndBright = false;		
					// The seek built up by onScroll is applied only when the finger lifts.
					// seekDuration is not reset, so the next horizontal gesture continues from
					// this target.
					if( isscoll)
					{
						isscoll = false;
					    if(player!=null)
					    {
						   try {
			                        player.seekTo(seekDuration, 1);
			                    } catch (TMPCPlayer.OperationException e) {
			                        e.printStackTrace();
			                    }
					    }
					} 
					
				}				 
				return result;
			}
		});	
			
		current_time.setText("00:00");
		end_time.setText("00:00");
		proxy_addr = null;
		Intent intent = getIntent();
		// Both fields start from the "player_url" extra.
		paramPlayUrl = playUrl = intent.getStringExtra("player_url");
		adUrl = intent.getStringExtra("adUrl");
        adId = intent.getIntExtra("adid", -1);

		isFullScreen = intent.getBooleanExtra("player_fullscreen", false);

        video_percent = intent.getIntExtra("video_percent", 0);
        LogUtil.i("播放器全屏video_percent", "播放器全屏video_percent"+ video_percent);
        specifyDisplayMode = intent.getIntExtra("play_display_mode", DISPLAY_DEFAULT);
        is_url_list_choose = intent.getExtras().getBoolean("is_have_url_list");
        if(is_url_list_choose)
        {
           // The URL list arrives as a serialized extra. Its adapter is made now so the grid can
           // show the list.
           mJsonUrlData = (JsonUrlData) intent.getExtras().get("player_list_url");
           LogUtil.d(TAG, mJsonUrlData.toString());     
           selecturlBtn.setVisibility(View.VISIBLE);
           initselectadapter();
        }
        // With no player_url, the URL comes from the list's 1-based index. For example index 3 of
        // 5 picks UrlList.get(2), while index 0 or one past the size picks the first entry. This
        // path needs the list extra to be present.
        if (playUrl == null)
        {
        	int index = mJsonUrlData.getIndex();
        	if( index <= mJsonUrlData.UrlList.size()    && index -1 >=0 && mJsonUrlData.UrlList.size()>0 )
        	   playUrl =  mJsonUrlData.UrlList.get(index-1).url;
        	else
        	   playUrl =  mJsonUrlData.UrlList.get(0).url;
        	selecturlBtn.setVisibility(View.VISIBLE);
        }
        else   //传统播放地址
        	selecturlBtn.setVisibility(View.GONE);
        
        // paramPlayUrl now holds the main URL even when the ad takes over playUrl.
        paramPlayUrl = playUrl;
        if (adUrl != null)
        	playUrl = adUrl;
        
        // Main video only: the controls auto-hide after 4 s. With an ad, the controls are hidden
        // instead.
        if (playUrl != null && adUrl ==null)//表示播放器将播放电影
            setcontrolPanel(4000);  
        else if( playUrl != null && adUrl !=null ){ //表示播放器将播放广告
        	setUIDisplayOnAdPlay();
        }
		DISPLAY_MODE = intent.getExtras().getInt("display_mode");
		MONITER_MODE = intent.getExtras().getInt("moniter_mode");
		LINK_TYPE    = intent.getExtras().getInt("link_type");
		BUFFER_TIME_ = intent.getExtras().getInt("buffer_time");
		LogUtil.d(TAG,"DISPLAY_MODE="+DISPLAY_MODE);
		if(DISPLAY_MODE == 1){
			displayOutside = true;
		}
		
		// Parses whatever playUrl holds at this point, which is the ad URL when one was given.
		// paramPlayUrl is left as received.
		checkurl();
		

		buttonBusy = false;

		if( !displayOutside ){
			video_view.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		}
		// surfaceCreated on this callback is what starts playback.
		video_view.getHolder().addCallback(this);
		
        // Call-state changes pause and resume playback through tmbPhoneStateListener.
        TelephonyManager tpm=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is kept so onDestroy can unregister the same instance.
        mPhoneStateListener = new tmbPhoneStateListener();
        tpm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);	
	}
	
    public static String changeUrlPort(String url, int newPort) {
        int startPos = url.lastIndexOf(":");
        int endPos = startPos + url.substring(startPos).indexOf("/");
        String port = url.substring(startPos, endPos + 1);
        return url.replace(port, ":" + newPort + "/");
    }

	protected void openDataConnection() {
	}

    // Creates and starts a new player on the given holder. Callers must release the previous
    // player first, because this overwrites the field. Failures only show STR_ERROR, and the
    // player may stay assigned.
    private void start(SurfaceHolder holder) {
    	if (playUrl == null || playUrl.trim().length() < 1) {
            setInfo(STR_NO_PLAY_URL, -1);
            return;
        }
        try {
        	
			TMPCPlayer.IS_DEBUG_MODE=true;
			TMPCPlayer.DEBUG_PRINT_INFO_DELAY = 10;
			
			// The connection name is passed only when the NetworkHandler reports isOMS. The proxy
			// comes from checkurl.
			player = TMPCPlayer.createPlayer(getApplicationContext().getPackageName(), 
					 				   null,
					  				   apn_type.equals("cmwap") ? (byte) 1 : (byte) 0, 
											   proxy_addr,								
											   proxy_port,
											   netHandler!=null  && netHandler.isOMS ? netHandler.connName : null, 											
											   holder );								
				
			if ( displayOutside ){
				  player.SetDisplayOutside(true);	
			}else{
				  player.SetDisplayOutside(false);
			}
			
			if ( BUFFER_TIME_ == 0 ){
					  BUFFER_TIME_ = 6000;
			}
			
			player.set_BufferTime(BUFFER_TIME_);
			player.set_moniter(MONITER_MODE);
			player.set_LinkType(LINK_TYPE);    

    		// The data source, display, listeners and buffer settings are all set before start()
    		// is called.
    		player.setDataSource(playUrl);
			player.setDisplay(holder);
			player.setOnBufferingUpdateListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setOnVideoSizeChangedListener(this);
			player.setScreenOnWhilePlaying(true);
			player.setOnSeekCompleteListener(this);
			player.setOnPreparedListener(this);
			player.SetShouldBufferTime(buffertime);
			player.setContext(TPlayerActivity.this);
			player.setOnParseBitrateListFromSmoListener( this);
	    	beginPrepare = System.currentTimeMillis();
	    	
	    	// A non-zero video_percent resumes at that position, for example after an ad is
	    	// skipped or a bitrate is switched. Otherwise both position fields are zeroed.
	    	if (video_percent != 0)
	        {
	            player.start(video_percent);
	            LogUtil.i("播放器全屏video_percent", "播放器全屏player.start(video_percent);" + video_percent);
	        }
	    	else
	        {
	            video_percent = 0;
	            video_seek_prg = 0;
	            player.start();
	        }
			buttonBusy = false;
			
			// A non-seekable stream keeps the bar hidden and shows the live label in place of a
			// duration.
			if (player.isSeekable())
				video_prg.setVisibility(View.VISIBLE);
			else{ 
				end_time.setText("直播");
			}

		} catch (TMPCPlayer.ParamaterFormatException e) {
			setInfo(STR_ERROR, -1);
 			LogUtil.e(TAG, e.getMessage());
			e.printStackTrace();

		} catch (Exception e) {
			setInfo(STR_ERROR, -1);
			e.printStackTrace();
		}

	}
	
	// Locks the whole surface and fills the screen rectangle with opaque blue (ARGB 0xff0000FF)
	// before posting it.
	public void clearView(SurfaceHolder holder) {
		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas(null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	
		Paint mPaint = new Paint();
		mPaint.setColor(0xff0000FF);
		canvas.drawRect(new RectF(0, 0, screenWidth, screenHeight), mPaint);
		holder.unlockCanvasAndPost(canvas);
	}

	// Sets init, so onSetFullScreen starts working. While the ad URL is playing, it marks the ad
	// and shows its overlay. A non-seekable main stream hides the resolution button.
	public void onBufferingBegin(TMPCPlayer player){			
		setInfo(STR_BUFFERING, -1);
		init = true;
        if( playUrl == adUrl){
	        mPlayingAd = true;
	        setUIDisplayOnAdPlay();
        }else if(false == player.isSeekable()){
		    resolutionBtn.setVisibility(View.INVISIBLE);
	    }
	}
	
	// Runs once, on the first buffering completion. For a .smo URL it seeks to the saved
	// TPlayerPlugin.millisecond when that is positive.
	public void checkIsSmoUrl(){
		if(playUrl.endsWith(".smo") && isfirst)
        {
			LogUtil.d("显示代码", "显示代码endsWith.smo");
			LogUtil.d("显示代码","显示代码TPlayerPlugin.millisecond=" + TPlayerPlugin.millisecond);
			if (TPlayerPlugin.millisecond > 0)
		    {
                if (player != null)
                {
                    try {
                        player.seekTo(TPlayerPlugin.millisecond, 1);
                        LogUtil.d("显示代码", "显示代码seekTo.smo");
                    } catch (TMPCPlayer.OperationException e) {
                    	LogUtil.d("显示代码","显示代码player不为null"+e.toString());
                        e.printStackTrace();
                    }
                }
                else
                {
                	LogUtil.d("显示代码","显示代码player为null");
                }
		    }
        }	
		isfirst = false;
	}

	// Runs when buffering ends. For seekable streams it sets the duration and bar range, applies
	// full-screen state, and restarts the 250 ms freshTime loop.
	public void onBufferingComplete(TMPCPlayer player) {
		setInfo(STR_PLAYING, INFO_TIME);
		if(player.isSeekable()){
	        totalTime = player.getDuration();
		    end_time.setText(formatTime(totalTime));
		    video_prg.setMax(totalTime);
		}else{
			video_prg.setMax(0);
			end_time.setText("直播");
		}
		if (isFullScreen) {
			callPanel(INFO_TIME);			
		}		
		// Lets freshTime move the thumb again after a drag or a gesture seek.
		isSeeking = false;
		init = true;
        freshTime();
		onSetFullScreen(isFullScreen);

        LogUtil.i(TAG, "inpauseing = " + inpauseing);
        // The activity was paused while buffering, so the now-ready player is paused and the
        // button is set to play.
        if ( inpauseing) {
            pause();
            button_play.setImageResource(ResourcesUtil.getDrawResIndentifier("tplayer_play_btn_bg"));
            isPlaying = false;
        }
        
        checkIsSmoUrl();
		// The surface background is cleared one second later, once the first frames are drawn.
		spHandler.postDelayed(new Runnable() {  

  		  @Override   
  		  public void run()  
  		  {    
  			  video_view.setBackgroundColor(Color.TRANSPARENT);   
  		   }   
  		  }, 1000);
	
	}

	// Shows the buffering percentage with no fade.
	public void onBufferingUpdate(TMPCPlayer player, int percent) {
		setInfo("缓冲中..." + percent + "%", -1);
	}

	// When the ad finishes, its player is released and the main URL is restored and started on the
	// same holder. When the main video finishes, the finished callback runs, which may advance the
	// URL list.
	public void onCompletion(TMPCPlayer player) {
        // The ad's end shows the preparing text, and the main video's end shows STR_COMPLETE. Both
        // checks compare object identity with adUrl.
        if (playUrl == adUrl)
        {
        	setInfo(STR_PREPARE, -1);
        }
        else
        {
            seekDuration = -1;
            setInfo(STR_COMPLETE, -1);
        }
        button_play.setImageResource(ResourcesUtil.getDrawResIndentifier("tplayer_play_btn_bg"));
        isPlaying = false;
        current_time.setText(formatTime(0));
        video_prg.setProgress(0);

        // The parameter shadows the field, so this.player is named explicitly when the ad player
        // is released.
        if (playUrl == adUrl)
        {
            mPlayingAd = false;
            setUIDisplayOnAdPlay();
            playUrl = paramPlayUrl;
            try {
                this.player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.player.release();
            this.player = null;
            start(myholder);
            button_play.setImageResource(ResourcesUtil.getDrawResIndentifier("tplayer_pause_btn_bg"));
        }
        else
        {
            seekDuration = -1;
            button_play.setImageResource(ResourcesUtil.getDrawResIndentifier("tplayer_play_btn_bg"));
            isPlaying = false;
            setInfo(STR_COMPLETE, -1);
            ibtn_resolution.setClickable(false);
            // handlePlayFinished reads player.getDuration(), so it must run while the finished
            // player is still assigned.
            handlePlayFinished();
        }
      }

	// Maps each known error code to an info text shown with no fade. Unknown codes leave the text
	// as it was. Returning true tells the player the error was handled.
	public boolean onError(TMPCPlayer player, int what, int extra) {
		switch (what) {
		case 2:
              setInfo("播放器库文件不存在！", -1);
			break;
		case 3:
			setInfo("初始化流失败", -1);
			break;
		case 4:
			setInfo("网络连接失败", -1);
			break;
		case 5:
			setInfo("无网络连接权限！", -1);
			break;
		case 6:
			setInfo("网络连接超时", -1);
			break;
		case 0:
			setInfo("内存不足!", -1);
			break;
		case 1:
			setInfo("初始化设备出错！", -1);
			break;
		case 7:
			setInfo("媒体格式错误", -1);
			break;
		case 8:
			setInfo("文件格式不支持！", -1);
			break;
		case 9:
			setInfo("未知错误", -1);
			break;
		case 10:
			setInfo("播放对象不存在！",-1);
			break;
		default:
			break;
		}
		return true;
	}

	// Records the raw video size, then lays the view out by specifyDisplayMode.
	public void onVideoSizeChanged(TMPCPlayer player, int w, int h) {
		rawWidth = w;
		rawHeight = h;

		if (specifyDisplayMode == DISPLAY_DEFAULT || specifyDisplayMode == DISPLAY_FULLSCREEN) {		
			if (specifyDisplayMode == DISPLAY_FULLSCREEN) {
				video_view.getHolder().setFixedSize(rawWidth, rawHeight);
				setDisplayMode(specifyDisplayMode);
			} else {
				// Example: a 640×360 video on a 1280×720 screen gets margins (1280−640)/2 = 320
				// and (720−360)/2 = 180.
				RelativeLayout.LayoutParams params = null;
				if (params == null) {
					params = new RelativeLayout.LayoutParams(rawWidth, rawHeight);
				}
				params.leftMargin = (screenWidth - rawWidth) / 2;
				params.topMargin = (screenHeight - rawHeight) / 2;

				video_view.setLayoutParams(params);
				video_view.getHolder().setFixedSize(rawWidth, rawHeight);
			}
		} else {
			setDisplayMode(specifyDisplayMode);
		}

		// Fill-parent params are applied after every branch. Modes 0 to 2 post their layout
		// through spHandler, so that posted layout runs later and replaces these params, while the
		// default and full-screen paths keep fill-parent.
		video_screen.updateViewLayout(video_view,
				new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));

        LogUtil.i(TAG, "program number:"+ player.getProgramNum());
		int nums = mRadioGroup.getChildCount();
		if( nums <=0){
			player.getProgramNum();
		}
	}

	// Releases resources in order: network feature, player and network handler, then the exit
	// notice. After that the shared plugin reference is cleared, plugin params are reset, and the
	// call listener registered in onCreate is removed.
	protected void onDestroy() { 
		if (mConnMgr != null)
			mConnMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, apn_type);

		if( player != null )
			close();
        // The listener was copied in onCreate, so the exit notice still reaches the plugin even
        // though the static reference is cleared next.
        if((mOnStateChangeListener!=null) ){
			mOnStateChangeListener.onExit();	
        }
        if((TPlayerPlugin.mTPlayerPlugin!=null) ){
        	TPlayerPlugin.mTPlayerPlugin = null;	
        }
		TPlayerPlugin.resetParams();
		if (mPhoneStateListener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	protected void onResume() {
		inpauseing = false;
		super.onResume();

	}

	// The flag is set after pause(), so a player still buffering, which pause() only marks, is
	// paused later by onBufferingComplete.
	protected void onPause() {
		pause();
		inpauseing = true;
		super.onPause();
	}

	// Back on key down reports the exit position while the player still exists. The matching key
	// up then closes the player and finishes.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handlePlayerExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			finish();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	// Handles every button registered with this. A click is ignored if another was accepted less
	// than 5 ms earlier.
	public void onClick(View btn) {
		if (!buttonBusy) {
			clickTimeHandler.sleep(5);
			buttonBusy = true;
			if ( btn.getId() == ResourcesUtil.getIDResIndentifier("bt_playpause")) { // 播放、暂停。
				// Pausing is done only in player states 5 or 6, and resuming only in states 1 or
				// 4. In other states just the icon and isPlaying change.
				if (isPlaying) {
					button_play.setImageResource(ResourcesUtil.getDrawResIndentifier("tplayer_play_btn_bg"));
					isPlaying = false;
					
					if (player != null && (player.getTPlayerState() == 6 || player.getTPlayerState() == 5)) {
						pause();
					}
				} else {
					button_play.setImageResource(ResourcesUtil.getDrawResIndentifier("tplayer_pause_btn_bg"));
					isPlaying = true;
					inpauseing = false;
					if (player != null && (player.getTPlayerState() == 1 || player.getTPlayerState() == 4)) {
						play();					
					}
				}

			} else if (btn.getId() == ResourcesUtil.getIDResIndentifier("bt_full_not")) { // 全屏、窗口。
				onSetFullScreen(!isFullScreen);

			} else if (btn.getId() == ResourcesUtil.getIDResIndentifier("button_close")) { // 关闭、退出
				// Reports the exit, then releases the player before finishing.
				handlePlayerExit();
				close();
				finish();
			} else if (btn.getId() == ResourcesUtil.getIDResIndentifier("ibtn_resolution")) { // 原比例，扩充比例
				// Example: from ORIGINAL (0) the button goes to WIDTH (1), and from FULLSCREEN (3)
				// it wraps to ORIGINAL.
				mDisplayMode += 1;
				if (mDisplayMode > DISPLAY_FULLSCREEN) {
					mDisplayMode = DISPLAY_ORIGINAL;
				}

				setDisplayMode(mDisplayMode);
            }
            else if (ResourcesUtil.getIDResIndentifier("btn_resolution")==btn.getId())
            {
            	LogUtil.i(TAG, "点击下载");
			   if(mRateMenu.getVisibility()== View.VISIBLE)
			   {
				  LogUtil.i(TAG, "onclick hideRateMenu");
				  if(nShowType ==0)
				      hideRateMenu();
				  hideRateMenu();
			   }	
			   else
			   {
				  LogUtil.i(TAG, "onclick showRateMenu");
				  nShowType  = 0;
				  showRateMenu();
               } 
			}
		    else if (ResourcesUtil.getIDResIndentifier("btn_switchplay")==btn.getId())
		    {
		    	LogUtil.i(TAG, "切换码率播放");
		      if(mRateMenu.getVisibility()== View.VISIBLE)
			  {
			     LogUtil.i(TAG, "onclick hideRateMenu");
				 if(nShowType==1)
				      hideRateMenu();
			  }	
			  else
			  {
				 LogUtil.i(TAG, "onclick showRateMenu");
				 nShowType = 1;
				 showRateMenu();
              }    
			}
            else if (ResourcesUtil.getIDResIndentifier("skip_ad") == btn.getId())//跳过广告
            {
              if(mOnADClickListener!=null) {
            	mOnADClickListener.onSkipADClicked(Constants.PLAY_FLAG_ACTIVITY);	
            	skipAd();
              }
            }
		    else if (ResourcesUtil.getIDResIndentifier("know_detail") == btn.getId())//了解详情
            {
                if(mOnADClickListener!=null) {
                	mOnADClickListener.onADDetailClicked(adId);
                }
            }
		   else if (ResourcesUtil.getIDResIndentifier("button_select_url") == btn.getId())//选择播放码流
	        {
               if(fl_select_url_show.getVisibility()== View.GONE)
               { 
            	   hideRateMenu();
                   fl_select_url_show.setVisibility(View.VISIBLE);
                   if(spHandler!=null){
       				spHandler.removeCallbacks(hidePanelRunnable);
       	           }
               }
               else
               {
            	   if(spHandler!=null){
 					spHandler.removeCallbacks(hideselecturPanel);
 	               }
                   fl_select_url_show.setVisibility(View.GONE);
               }
	        }
        	else if (ResourcesUtil.getIDResIndentifier("btn_more") == btn.getId())//更多
	        {
                if(share_view.getVisibility()== View.GONE)
                { 
             	   hideRateMenu();
             	   share_view.setVisibility(View.VISIBLE);
                   if(spHandler!=null){
        				spHandler.removeCallbacks(hidePanelRunnable);
        	           }
                }
                else
                { 
                	if(spHandler!=null){
    					spHandler.removeCallbacks(hideselecturPanel);
    	            }
                	share_view.setVisibility(View.GONE);
                }
	        }
		} else {
			LogUtil.w(TAG, "button is busy");
		}
	}

	/**
	 * 忽略广告播放，开始播放视频
	 */
	public void skipAd()
	{
		mPlayingAd = false;
		if(player!=null){
		   try {
	            player.stop();
			}catch (Exception e) {
			    e.printStackTrace();
			}
            player.release();
            player = null;
		}
		if(video_percent > 0){
			playVideo(video_percent);
		}else{
		  playVideo(0);
		}	
	}
	
	// Restores the main URL and the normal controls, then starts a new player on the saved holder.
	// DISPLAY_DEFAULT makes the next resolution click land on ORIGINAL.
	private void playVideo(int startPos)
	{
		playUrl = paramPlayUrl;
		video_percent = startPos;
		relativeLayoutAd.setVisibility(View.GONE);
		ctrl_panel.setVisibility(View.VISIBLE);
		mPlayingAd = false;
		mDisplayMode = DISPLAY_DEFAULT;
		start(myholder);
	}
	
	// Gets DOWN and MOVE events from video_screen's touch listener and passes scrolls to
	// PlayerGestureListener.
	private GestureDetector gestureDetector;

	// video_seek_prg is the position dragged on the bar. totalTime is the duration from the last
	// buffering completion. isSeeking stops freshTime from moving the thumb.
	int video_seek_prg;
	int totalTime;
	boolean isSeeking;

	// Does nothing until a video size is known, which also keeps the layout divisions away from
	// zero. Modes 0 to 2 are posted to spHandler and run after the current callback, while full
	// screen is applied at once.
	private void setDisplayMode(final int displayMode) {
		if (rawWidth > 0 && rawHeight > 0) {
			LogUtil.d(TAG, "displayMode:" + displayMode + " w:" + rawWidth	+ " h:" + rawHeight);
			switch (displayMode) {
			case DISPLAY_ORIGINAL: // original scale
				ibtn_resolution.setBackgroundResource(ResourcesUtil.getDrawResIndentifier("tplayer_original_btn_bg"));
				spHandler.post(new Runnable() {

					public void run() {
						setVideoLayoutParams(rawWidth, rawHeight);
					}
				});

				break;
			case DISPLAY_WIDTH: // 扩充宽度
				ibtn_resolution.setBackgroundResource(ResourcesUtil.getDrawResIndentifier("tplayer_expand_width_bg"));
				spHandler.post(new Runnable() {

					public void run() {
						expandVideoLayoutWidth(rawWidth, rawHeight);
					}
				});

				break;
			case DISPLAY_HEIGHT: // 扩充高度
				ibtn_resolution.setBackgroundResource(ResourcesUtil.getDrawResIndentifier("tplayer_expand_height_bg"));
				spHandler.post(new Runnable() {

					public void run() {
						expandVideoLayoutHeight(rawWidth, rawHeight);
					}
				});

				break;
			case DISPLAY_FULLSCREEN: // 全屏
				setFullScreen();
				break;
			default:
				break;
			}
		}
	}

	private void setFullScreen() {
        ibtn_resolution.setBackgroundResource(ResourcesUtil.getDrawResIndentifier("tplayer_btn_full_bg"));
        video_screen.updateViewLayout(video_view, new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		hideRateMenu();
	}

	// Uses the video's own size, shrunk to the screen width if wider and centred. For example
	// 1920×1080 on a 1280×720 screen becomes 1280×720 with margins 0. Only width is clamped, so a
	// taller video gets a negative top margin.
	private void setVideoLayoutParams(int w, int h) {
		LogUtil.d(TAG, "v_w:" + w + " v_h:" + h + " screenWidth:"	+ screenWidth + " - screenHeight:" + screenHeight);

		int tw = w, th = h;
		if (tw > screenWidth) {
			tw = screenWidth;
			th = screenWidth * h / w;
		}

		// The surface buffer stays at the raw video size, and the view scales it to the layout
		// size.
		video_view.getHolder().setFixedSize(w, h);

		RelativeLayout.LayoutParams params = null;
		if (params == null) {
			params = new RelativeLayout.LayoutParams(tw, th);
		}
		params.leftMargin = (screenWidth - tw) / 2;
		params.topMargin = (screenHeight - th) / 2;

		LogUtil.d(TAG, "params.leftMargin:" + params.leftMargin + " params.topMargin:" + params.topMargin);

		video_view.setLayoutParams(params);
		video_screen.updateViewLayout(video_view, params);
	}

	// Fills the screen width and scales the height. For example 640×480 on 1280×720 gives height
	// 960, which is clamped to 720, so the picture stretches and the margins are 0.
	private void expandVideoLayoutWidth(int w, int h) {
		LogUtil.d(TAG, "w v_w:" + w + " v_h:" + h + " screenWidth:"+ screenWidth + " - screenHeight:" + screenHeight);

		int tw = screenWidth, th = screenWidth * h / w;
		if (th > screenHeight) {
			th = screenHeight;
		}

		video_view.getHolder().setFixedSize(w, h);

		RelativeLayout.LayoutParams params = null;
		if (params == null) {
			params = new RelativeLayout.LayoutParams(tw, th);
		}
		params.leftMargin = (screenWidth - tw) / 2;
		params.topMargin = (screenHeight - th) / 2;

		LogUtil.d(TAG, "w params.leftMargin:" + params.leftMargin + " params.topMargin:" + params.topMargin);

		video_view.setLayoutParams(params);
		video_screen.updateViewLayout(video_view, params);
	}

	// Fills the screen height and scales the width. For example 640×360 on 1280×720 gives width
	// 720×640/360 = 1280, clamped to the screen width if larger, then centred.
	private void expandVideoLayoutHeight(int w, int h) {
		LogUtil.d(TAG, "h v_w:" + w + " v_h:" + h + " screenWidth:"	+ screenWidth + " - screenHeight:" + screenHeight);

		int th = screenHeight, tw = screenHeight * w / h;
		if (tw > screenWidth) {
			tw = screenWidth;
		}

		video_view.getHolder().setFixedSize(w, h);

		RelativeLayout.LayoutParams params = null;
		if (params == null) {
			params = new RelativeLayout.LayoutParams(tw, th);
		}

		params.leftMargin = (screenWidth - tw) / 2;
		params.topMargin = (screenHeight - th) / 2;

		LogUtil.d("TAG", "h params.leftMargin:" + params.leftMargin+ " params.topMargin:" + params.topMargin);

		video_view.setLayoutParams(params);
		video_screen.updateViewLayout(video_view, params);
	}

	public void onCheckedChanged(CompoundButton button, boolean check) {

	}

	// Receives touches no view consumed. A DOWN stops a running panel fade and toggles full
	// screen.
	public boolean onTouchEvent(MotionEvent event)
	{
	    if (event.getAction() == MotionEvent.ACTION_DOWN)
		   {
		      if (panelTime != TIME_FOREVER)
		    	  if (!panelGone)
		    		   disablePanel();
		      onSetFullScreen(!isFullScreen);
	    }
		return super.onTouchEvent(event);
	}

	// Programmatic updates from freshTime also land here, so video_percent follows playback. Only
	// user drags set video_seek_prg.
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		video_percent = progress;

		if (bar == video_prg) {
			if (fromUser) {
				video_seek_prg = progress;
			}		
		}
	}

	public void onStartTrackingTouch(SeekBar bar) {
		if (bar == video_prg) {
			isSeeking = true;
		}
	}

	// Applies the dragged position. A drag to the very end backs off 60 s, so a 600000 ms video
	// seeks to 540000. State 6 uses seekTo, and states 4 or 1 restart at the position. isSeeking
	// stays true until the next onBufferingComplete.
	public void onStopTrackingTouch(SeekBar bar) {
		if (bar == video_prg) {
			if(player!=null){
				if(video_seek_prg == player.getDuration()) //拖到末尾时回退60秒
				{
					video_seek_prg -= 60000;
				}
				try {	
					if(player.getTPlayerState() == 6)
				       player.seekTo(video_seek_prg, 0);
					else if(player.getTPlayerState() == 4 || player.getTPlayerState() == 1)
						player.start(video_seek_prg);
					button_play.setImageResource(ResourcesUtil.getDrawResIndentifier("tplayer_pause_btn_bg"));
					isPlaying = true;
					setInfo("缓冲中...",-1);
					seekDuration = -1;
				} catch (Exception e) {
					e.printStackTrace();
				}
	       }
		}
	}

	// Refreshes the time text and bar and reschedules itself every 250 ms. The loop runs only
	// while the player exists and State() is above 1; otherwise it stops until onBufferingComplete
	// calls it again.
	private void freshTime() {
		if( player!=null && player.State()>1)
		{
	      int current = player.getCurrentPosition();
	      current_time.setText(formatTime(current));
	      mcensustime+=1;
	      time.setToNow();
	      if (!isSeeking) {
		     video_prg.setProgress(current);
	      }
	      timingHandler.sleep(250);
  
	      // During the ad, shows whole seconds left. For example duration 15000 and position 4200
	      // show 10.
	      if(textViewRemaning_ad_time != null && playUrl == adUrl)
		  {
	          int lefttime = player.getDuration() - current;
	          String adLeftTimeStr = "广告时间:"+lefttime/1000;
	          textViewRemaning_ad_time.setText(adLeftTimeStr);	
		   }
		}
	}	
	
	// Formats milliseconds as [h:]mm:ss. For example 65000 gives "01:05", and 3725000 gives 3725
	// s, which becomes 1 hour, 2 minutes, 5 seconds, so "1:02:05".
	private StringBuffer formatTime(int t) {
		int second = t / 1000;
		int minute = second / 60;
		second %= 60;
		int hour = minute / 60;
		minute %= 60;

		StringBuffer time = new StringBuffer();
		if (hour > 0) {
			time.append(hour).append(':');
		}

		if (minute < 10) {
			time.append(0).append(minute);
		} else {
			time.append(minute);
		}

		time.append(':');

		if (second < 10) {
			time.append(0).append(second);
		} else {
			time.append(second);
		}

		return time;
	}

	// Steps the info fade and schedules the next step in 35 ms. FadingHandler keeps calling it
	// while either infoGone or panelGone is false.
	private void fade() {
		if (!infoGone) {
			infoFade();
		}

		fadingHandler.sleep(35);
	}

	// An info text with TIME_FOREVER is marked done at once but stays visible. Otherwise the level
	// drops once per tick after the delay, and the text hides at 0.
	private void infoFade() {
		if (infoTime == TIME_FOREVER) {
			infoGone = true;
		} else {
			long fadeTime = System.currentTimeMillis();

			if (fadeTime - callInfoTime > infoTime) {
				this.infoFadeAlphaLevel--;
				if (this.infoFadeAlphaLevel <= 0) {
					infoGone = true;
					info_text.setVisibility(View.GONE);
				}
			}
		}
	}

	// Removes any pending auto-hide first, so a later post cannot act on controls already hidden.
	private void hidePanel() {
		if(spHandler!=null){
			spHandler.removeCallbacks(hidePanelRunnable);
	     }
	     ctrl_panel.setVisibility(View.GONE);
	     rlayout_navigationbar.setVisibility(View.GONE);
	     hideRateMenu();
	}

	// Each call adds another post and does not replace earlier ones, so several hides can be
	// queued.
	private void setcontrolPanel(long t) {
		spHandler.postDelayed(hidePanelRunnable, t); 
	}
	
	private void setselecturPanel(long t) {
		spHandler.postDelayed(hideselecturPanel, t); 
	}
	// Does nothing when there is no ad URL. Otherwise it hides the controls and shows the ad
	// overlay only while mPlayingAd is set.
	private void setUIDisplayOnAdPlay()
	{
		if(adUrl != null && !adUrl.equals(""))
		{
			if(ctrl_panel.getVisibility()==View.VISIBLE)
			{
				ctrl_panel.setVisibility(View.GONE);
			}
			if(rlayout_navigationbar.getVisibility()==View.VISIBLE)
			{
				rlayout_navigationbar.setVisibility(View.GONE);
			}
			if(mPlayingAd){
			   relativeLayoutAd.setVisibility(View.VISIBLE);
			}
			else
				relativeLayoutAd.setVisibility(View.GONE);
		}
	}

    // Takes effect only after the first buffering has set init. In windowed mode the margins
    // centre the raw video size; a video drawn outside the view (display_mode 1) gets no params.
    public void onSetFullScreen(boolean full) {       
            if (this.init == true) {
                RelativeLayout.LayoutParams params = null;
                boolean toFullscreen = false;
                if (full) {
                    // full screen
                	LogUtil.d(TAG,"set FullScreen");
                	if (params == null){
                        LogUtil.d(TAG,">>>>>>>>>>>11>>>>>>>>>>>>>>>>>>>>>");
                        // Full screen also forces landscape orientation.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                		params = new RelativeLayout.LayoutParams(
                              screenWidth, screenHeight);                	
					}

                    toFullscreen = true;
                    // callPanel at once replaces the 0 written by disablePanel with INFO_TIME and
                    // restarts the panel timer.
                    disablePanel(); // 切换全屏和标准大小时，禁止显示控制面板
                    callPanel(INFO_TIME); // 调用一次，显示出控制面板
                    hideRateMenu();

                } else {
                    LogUtil.d(TAG,"set to standard Screen");
                    if (params == null){
                    	if( false == displayOutside  )
                    	    params = new RelativeLayout.LayoutParams(rawWidth, rawHeight);
                    }
                    toFullscreen = false;
                    
                    if (params != null) {
                        params.leftMargin = (screenWidth - rawWidth) / 2;
                        params.topMargin = (screenHeight - rawHeight) / 2;
                    }

                    // In windowed mode the panel never fades.
                    callPanel(TIME_FOREVER); // 禁止自动淡出控制面板，直到捕获到down事件的时候
                }

                if (params != null) {
                    LogUtil.d(TAG,"params.width=" + params.width);
                    LogUtil.d(TAG,"params.height=" + params.height);
                }

                isFullScreen = toFullscreen;
            }            
        }

	// Each call restarts the fade: timer from now, level 10, text visible. It then runs one fade
	// step at once.
	private void setInfo(String info, long duration) {
		infoTime = duration;		
		callInfoTime = System.currentTimeMillis();		
		info_text.setText(info);
		info_text.setVisibility(View.VISIBLE);
		infoGone = false;
		infoFadeAlphaLevel = 10;

		fade();
	}

	// Marks the info fade as finished while keeping the text visible.
	private void callInfo() {
		infoGone = true;
		info_text.setVisibility(View.VISIBLE);
	}

	private void callPanel(long duration) {
		panelTime = duration;
		callPanelTime = System.currentTimeMillis();
		panelGone = false;

		fade();
	}



	private void disablePanel() {
		panelTime = 0;
	}

	/* MediaPlayer method */
	private void play() {		
		if (null != player && !player.isPlaying()) {
			if(player.getTPlayerState()<=1)
			{
				try {
					player.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				player.release();
				player = null;
				start(myholder);
			}else
			{	
				try {
					player.start();
					setInfo(STR_PREPARE, -1);
				} catch (Exception e) {
					setInfo(STR_ERROR, -1);
					e.printStackTrace();
				}
			}
		}
	}

	// A pausable player is paused, and any other is stopped. A player not yet playing but in state
	// 5 is only flagged, so onBufferingComplete pauses it once ready.
	private void pause() {
		if (null != player) {
			if (player.isPlaying()) {			
				try {
					if (player.isPausable()) {
						player.pause();
						setInfo(STR_PAUSED, -1);
					} else {
						player.stop();
						setInfo(STR_STOPED, -1);
					}
					
					button_play.setVisibility(View.VISIBLE);

				} catch (Exception e) {
					setInfo(STR_ERROR, -1);
					e.printStackTrace();
				}
			} else {
				if (player.getTPlayerState() == 5) {
					inpauseing = true;
				}
			}
		}
	}

	// Stopping can throw, so it is caught, and release still runs. count is set to Max, and the
	// network handler is closed even when no player exists.
	private void close() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.release();
			player = null;
		}
		count = Max;
		watching = false;
		if (null != netHandler) {
			netHandler.close();
		}
	}

	public void onSeekComplete(TMPCPlayer player) {

	}

	public void onPrepared(TMPCPlayer player) {
	    LogUtil.d(TAG, ".................... prepared time = "	+ (System.currentTimeMillis() - beginPrepare));

	}

	// Requires netHandler to be non-null, which firstplay checks. Until isConnected is true it
	// retries every 500 ms through spHandler. Once connected it starts on the saved holder, or
	// does nothing if there is none yet.
	private void netConnectedAndOpen() {
		try {
			if (netHandler.isConnected) {

				setInfo("连接网络成功！视频加载中...", -1);

				if (null != myholder) {
                    start(myholder);
				}
			} else {
				spHandler.sleep(500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
		LogUtil.d(TAG, "----------------------> PlayerActivity.surfaceChanged to"+ holder + "; width: " + width + "; height: " + height);
	}

	// Called each time the surface comes back. A paused, pausable player is re-attached to the new
	// holder and resumed. Otherwise the old player is released and playback starts from scratch,
	// first resolving a .smo URL into its bitrate list.
	public void surfaceCreated(SurfaceHolder holder) {

		has_des = false;
		LogUtil.e(TAG, "----------------------> PlayerActivity.surfaceCreaeted: "	+ holder);
		myholder = holder;
		if (true==inpauseing && null != player && player.isPausable()) {
			setInfo("播放中...", -1);
			callInfo();
        	player.setDisplay(holder);
			play();
			inpauseing = false;
		} else {
			if (player != null) {
				try {
					player.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				player.release();
				player = null;
			}

			        // A parse failure plays the URL as it is. On success the chosen bitrate's URL
			        // replaces playUrl before playback, and the list then fills the bitrate menu.
			        SmoParse parse = new SmoParse(
							new SmoParse.OnSmoParseListener() {

								public void OnFail() {
								    firstplay();
	
								}

								public void onParseBitrateListFromSmo(
										List<SmoParse.Tbate> list,
										SmoParse.Tbate tBitrate) 

								{
									playUrl = tBitrate.playUrl;
									firstplay();
									LogUtil.d("显示代码","显示代码playUrl = tBitrate.playUrl"+playUrl);
									setVideoRateChoice1(list, tBitrate);

								}

							}, getApplicationContext());
			        // Only URLs ending in .smo are parsed first.
			        if (playUrl.endsWith(".smo"))
				    	 parse.checkIssmo(playUrl);
			        else
			    	     firstplay();


		}
	}
	// When a NetworkHandler exists, playback waits for the connection. Without one, start() runs
	// directly on the saved holder.
	private void firstplay()
	{
		if (playUrl != null) {
			LogUtil.e(TAG, "======================>surfaceCreated:"+ playUrl);
			if (null != netHandler) {

				netConnectedAndOpen();
			} else {
				start(myholder);
			}
		}
		
	}

	// Only the flag changes. The player keeps the old holder until the next surfaceCreated
	// re-attaches or replaces it.
	public void surfaceDestroyed(SurfaceHolder holder) {
		has_des = true;
		LogUtil.d(TAG, "----------------------> PlayerActivity.surfaceDestroyed: "+ holder);
	}

	// Clears buttonBusy after the delay given to sleep.
	class ClickTimeHandler extends Handler {

		public ClickTimeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			buttonBusy = false;
		}

		/**
		 * Removing the pending message first means only the most recent delay counts. All the
		 * handlers below share this pattern.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};
	
	class FadingHandler extends Handler {

		public FadingHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (!(infoGone && panelGone)) {
				fade();
			}
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};
	
	// Each message runs freshTime, which schedules the next tick itself.
	class TimingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			freshTime();
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};
	
	class TimerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			openDataConnection();
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

	// Its message retries netConnectedAndOpen, which closes the network wait loop.
	private class StartPlayHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {			
			netConnectedAndOpen();
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

	private void initselecturl()
	{
	   selecturlBtn   = (Button)this.findViewById( ResourcesUtil.getIDResIndentifier("button_select_url"));
	   selecturlBtn.setOnClickListener(this);
	   fl_select_url_show = (RelativeLayout)this.findViewById(ResourcesUtil.getIDResIndentifier("fl_select_url_show"));
	   gridview_select_url_show = (GridView)this.findViewById(ResourcesUtil.getIDResIndentifier("gridview_select_url_show"));
	}
	// Must run after mJsonUrlData is set. Row taps reach itemOnclickListener.
	private void initselectadapter()
	{
		_selectUrlAdapter =new SelectUrlAdapter(getApplicationContext(),mJsonUrlData,itemOnclickListener);
		gridview_select_url_show.setAdapter(_selectUrlAdapter);
	}
	
	private void initVideoRateChoice()
	{
		  resolutionBtn  = (ImageButton)this.findViewById( ResourcesUtil.getIDResIndentifier("btn_resolution"));
		  switchplayBtn  = (ImageButton)this.findViewById( ResourcesUtil.getIDResIndentifier("btn_switchplay"));
		  mRateMenu = (LinearLayout)this.findViewById(ResourcesUtil.getIDResIndentifier("rateMenu"));
		  mRadioGroup = (RadioGroup) this.findViewById(ResourcesUtil.getIDResIndentifier("radioGroup1"));
		  resolutionBtn.setOnClickListener(this);
		  resolutionBtn.setClickable(true);
		  switchplayBtn.setOnClickListener(this);
		  switchplayBtn.setClickable(true);	
	}
	// Each RadioButton sits inside its own RelativeLayout row. RadioGroup handles only direct
	// RadioButton children, so the other rows are unchecked by hand. The lookup relies on each
	// button's id being its row index, for example tapping 2 of 4 unchecks rows 0, 1 and 3.
	private void ratebuttonOnClick(int id)
	{
		int count = mRadioGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i != id) {
                RelativeLayout rowItem = (RelativeLayout) mRadioGroup
                        .getChildAt(i);
                RadioButton rb = (RadioButton) rowItem.findViewById(i);

                rb.setChecked(false);
			}
		}
		
	}
	// Without a bitrate list it shows a toast matching nShowType. Otherwise it shows the menu with
	// the tplayer_show_menu animation, which is cached after the first load, and cancels the
	// controls' auto-hide.
	private void showRateMenu() {
		LogUtil.i(TAG, "showRateMenu");	
	if(!isBitrateFlag){
	 
	if(nShowType ==0)
      Toast.makeText(this,ResourcesUtil.getStringResIndentifier("tplayer_notsupport_download"), Toast.LENGTH_SHORT).show();
	else
	  Toast.makeText(this,ResourcesUtil.getStringResIndentifier("tplayer_notsupport_switch"), Toast.LENGTH_SHORT).show();	  
	
	}else{ 
		if (mRateMenu.getVisibility() != View.VISIBLE) {
			mRateMenu.setVisibility(View.VISIBLE);
			if (this.menuHideAnimation == null) {
				this.menuHideAnimation = AnimationUtils.loadAnimation(
						TPlayerActivity.this,
						ResourcesUtil.getAnimResIndentifier("tplayer_show_menu"));
			}
			mRateMenu.startAnimation(this.menuHideAnimation);
			if(spHandler!=null){
				spHandler.removeCallbacks(hidePanelRunnable);
		     }
		}
	}
}
	// INVISIBLE keeps the menu's layout space. The tplayer_hide_menu animation is loaded once and
	// reused.
	private void hideRateMenu() {
		LogUtil.i(TAG, "hideRateMenu");
		if (mRateMenu.getVisibility() == View.VISIBLE) {
			mRateMenu.setVisibility(View.INVISIBLE);
			if (this.menuShowAnimation == null) {
				this.menuShowAnimation = AnimationUtils.loadAnimation(
						TPlayerActivity.this,
						ResourcesUtil.getAnimResIndentifier("tplayer_hide_menu"));
			}
			mRateMenu.startAnimation(this.menuShowAnimation);
		}
	}
	// Builds one radio row per program from the player's tag string, where each tag ends with '$'.
	// For example "t0$t1$" with two programs gives "t0", then "t1". A missing final '$' makes
	// indexOf return -1 and substring throw. Rows are appended without clearing.
	private void setVideoRateChoice() {
		int programNum = player.getProgramNum();
        int curprogram = player.getCurProgramNum();
		String programTag = player.getProgramsTag();
	
		if (programNum > 0) {
			mRadioGroup = (RadioGroup) mRateMenu.findViewById(ResourcesUtil.getIDResIndentifier("radioGroup1"));
			LayoutInflater inflater = getLayoutInflater();
			
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					ratebuttonOnClick(v.getId());
					hideRateMenu();
                }
	    	};
	    	
	        int start = 0;
	        for (int i = 0; i < programNum; i++) {
                RelativeLayout rowItem = (RelativeLayout) inflater.inflate(
                        ResourcesUtil.getLayoutResIndentifier("tplayer_ratebutton"), null);
                RadioButton rb = (RadioButton) rowItem.findViewById(ResourcesUtil.getIDResIndentifier("rate_button"));
		    	// 码率标签之间以'$'分隔
		    	int end = programTag.indexOf('$', start);
		    	String tmpTag = programTag.substring(start, end);

                // Each tag is turned into a width and height, then into the label shown on the
                // row.
                int size[] = DisplayMetricsUtil.getWHFromVideoTag(tmpTag);
                tmpTag = DisplayMetricsUtil.parserDisplayHD(this, size[0], size[1]);
		    	
               rb.setText(tmpTag);
		    	
		        start = end + 1;

			    rb.setId(i);
                rb.setOnClickListener(listener);
                if(curprogram == i)
                	rb.setChecked(true);
                
                mRadioGroup.addView(rowItem);
		    
		    }

			resolutionBtn.setClickable(true);

        }		
	}
	// Rebuilds the menu from the player's bitrate list, checking the row whose name matches the
	// current bitrate. Each row either reports its URL for download or switches playback,
	// depending on nShowType when tapped.
	private void setVideoRateChoice(List<TBitrate> list,
			TBitrate tBitrate) {

		int programNum = list.size();
		LogUtil.i(TAG, "播放码率集合长度："+programNum);

		if (programNum > 0) {
			mRadioGroup = (RadioGroup) mRateMenu.findViewById(ResourcesUtil.getIDResIndentifier("radioGroup1"));
			mRadioGroup.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();
			
	    	
	        for (int i = 0; i < programNum; i++) {
	        	final TBitrate bitrate = list.get(i);
	        	LogUtil.i(TAG, "播放码率："+bitrate.bitrateName);
	        	LogUtil.i(TAG, "播放地址："+bitrate.playUrl);
                RelativeLayout rowItem = (RelativeLayout) inflater.inflate(
                        ResourcesUtil.getLayoutResIndentifier("tplayer_ratebutton"), null);
                RadioButton rb = (RadioButton) rowItem.findViewById(ResourcesUtil.getIDResIndentifier("rate_button"));

			    rb.setId(i);
			    String programTag=bitrate.bitrateName;
                rb.setText(programTag);
 		    	
                rb.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        ratebuttonOnClick(v.getId());
                        hideRateMenu();
                        if(nShowType ==0)
                          JSUtil.loadJS("tmbPlayer", "cbDownloadUrl", bitrate.playUrl);
                        else
                          bitreateSwitchPlay(bitrate);
                    }
                });

                if (bitrate.bitrateName.equals(tBitrate.bitrateName))
                    rb.setChecked(true);
		    
                mRadioGroup.addView(rowItem);
		    
		    }
			resolutionBtn.setClickable(true);
			switchplayBtn.setClickable(true);
		}		
	
	}
	
	// Releases the current player and starts the chosen URL. start() reads video_percent, which
	// follows the seek-bar progress, so the new stream begins near the current position. Nothing
	// happens when no player exists.
	private void bitreateSwitchPlay(TBitrate selectedBitrate) {
		LogUtil.i(TAG,"bitreateSwitchPlay--currentBitrate="+selectedBitrate.toString());
		if(this.player != null){
			try {
				player.stop();
				player.release();
				
			    LogUtil.i(TAG,"bitreateSwitchPlay--video_percent="+video_percent);
			    playUrl = selectedBitrate.playUrl;
			    LogUtil.i(TAG,"bitreateSwitchPlay--playUrl="+playUrl);
			    start(myholder);			
			} catch (TMPCPlayer.OperationException e) {
				e.printStackTrace();
			}
		}
	}

	// The player's own bitrate-list callback. It enables the menu and fills it.
	public void onParseBitrateListFromSmo(List<TBitrate> list,
			TBitrate tBitrate)
	{
    isBitrateFlag = true;
	setVideoRateChoice(list, tBitrate);

	}
	// Steps the target one second per event in the direction of the finger. For example from 30000
	// moving right gives 31000. It is clamped to 0 through totalTime − 1000, so with totalTime
	// 60000 a target of 60000 becomes 59000.
	private int onScollSlide(float percent){
		LogUtil.i("", "onScollSlide percent = " + percent);
		if(player != null && seekDuration<0)
		   seekDuration = player.getCurrentPosition();	
		if(percent - mLastPlayPercent > 0){
			seekDuration += SEEK_SECOND_ADD;
		}else{
			seekDuration -= SEEK_SECOND_ADD;
		}
		mLastPlayPercent = percent;
		if (seekDuration >= totalTime)
			seekDuration = totalTime - SEEK_SECOND_ADD;
		else if (seekDuration < 0)
			seekDuration = 0;
		return seekDuration;
		
	}
	// Window brightness -1 (system default) is treated as 0.5, so the gesture starts at 50. Each
	// event adds or subtracts 1, and the result is written as a fraction clamped to 0.01–1. For
	// example 51 gives 0.51, shown as "51%".
	private void onBrightnessSlide(float percent) {
		if (mGestureBrightness < 0) {
				mGestureBrightness = getWindow().getAttributes().screenBrightness;
				if (mGestureBrightness <= 0.00f) {
					mGestureBrightness = 0.50f;
				}
				if (mGestureBrightness < 0.01f) {
					mGestureBrightness = 0.01f;
				}
				mGestureBrightness = mGestureBrightness * 100;
		}
		
		if(percent - mLastBrightPercent > 0){
			mGestureBrightness = mGestureBrightness + 1;
			
		}else{
			mGestureBrightness = mGestureBrightness - 1;
		}
		
		mLastBrightPercent = percent;
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = mGestureBrightness / 100;
			
		if (lp.screenBrightness > 1){
			 lp.screenBrightness = 1;
		}
		else if (lp.screenBrightness < 0.01f){
			lp.screenBrightness = 0.01f;
	    }
			
		getWindow().setAttributes(lp);
		int progress = (int)Math.floor(lp.screenBrightness * 100);
		
		BrightnessmMpopupWindow.show(progress + "%", TmbPopupWindow.type_bright,video_view);
	}
	// Volume is tracked in percent of the stream's maximum volume. Each event moves it by one
	// point. For example, with a maximum of 15 and a current volume of 7 it starts at 46%, and 47%
	// maps back to 7 by integer division. The flag asks for no sound or vibration.
	private void onVolumeSlide(float percent) {
		LogUtil.i("", "onVolumeSlide percent = " + percent);
		if (mGestureVolume < 0) {
			mGestureVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mGestureVolume < 0) {
				mGestureVolume = 0;
			}
			mGestureVolume = mGestureVolume * 100/volume_Max;
		}
		
		if(percent - mLastVolumePercent > 0){
			mGestureVolume +=1;
		}else{
            mGestureVolume -=1;
		}
		mLastVolumePercent = percent;
		
		// Clamping to 0–100 keeps the conversion to 0–volume_Max, so 100% maps to exactly
		// volume_Max.
		if (mGestureVolume > 100) {
			mGestureVolume = 100;
		} else if (mGestureVolume < 0) {
			mGestureVolume = 0;
		}

		int currVolume = mGestureVolume*volume_Max/100;

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currVolume,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		

		LogUtil.i("", "onVolumeSlide currVolume = " + currVolume);
		
		int index=mGestureVolume;
		audioManagermMpopupWindow.show(index + "%", TmbPopupWindow.type_sound,video_view);
	}
	// Taps only dismiss the popups. The panel show/hide logic runs on ACTION_UP in the touch
	// listener.
	private class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
		

	    @Override
	    public boolean onSingleTapConfirmed(MotionEvent ev) {
	    	LogUtil.i("", "event = onSingleTapConfirmed");
	    	
	    	BrightnessmMpopupWindow.dimiss();
			audioManagermMpopupWindow.dimiss();
			fastbackwardpopupwindow.dimiss();
			fastforwardpopupwindow.dimiss();
	    	return true;
	    }

	    @Override
	    public boolean onSingleTapUp(MotionEvent ev) {
	    	LogUtil.i("", "event = onSingleTapUp");

	    	return true;
	    }
        
	    @Override
	    public boolean onDoubleTap(MotionEvent e){
			LogUtil.i("", "event = onDoubleTap");
			return true;
	    }
	    
		/**
		 * Offsets are measured from the DOWN event, with a 30 px threshold. A vertical move in the
		 * right third changes volume and in the left third brightness; a horizontal move anywhere
		 * previews a seek. For example on a 1080-wide display the right third starts past x = 720.
		 * A vertical move in the middle third does nothing.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY)
		{
			if(spHandler!=null){
				spHandler.removeCallbacks(hidePanelRunnable);
		    }
			float mOldX = e1.getRawX();
			float mOldY = e1.getRawY();
			float mNewx = e2.getRawX();
			float mNewy = e2.getRawY();
			Display disp = getWindowManager().getDefaultDisplay();
			int windowWidth = disp.getWidth();
			int windowHeight = disp.getHeight();			
			
			// (oldY − newY) is positive when the finger moves up, which raises the value.
			if (mOldX > windowWidth * 2 / 3 && Math.abs(mOldY - mNewy) > 30.0f && Math.abs(mOldX - mNewx) < 30.0f) {
				fastbackwardpopupwindow.dimiss();	
			    fastforwardpopupwindow.dimiss();	
				onVolumeSlide((mOldY - mNewy) / windowHeight);
				bAdjustVolumeAndBright = true;
			} else if (mOldX < windowWidth / 3 && Math.abs(mOldY - mNewy) > 30.0f && Math.abs(mOldX - mNewx) < 30.0f) {
				fastbackwardpopupwindow.dimiss();	
			    fastforwardpopupwindow.dimiss();	
				onBrightnessSlide((mOldY - mNewy) / windowHeight);
			    bAdjustVolumeAndBright = true;
			 } else if (Math.abs(mOldY - mNewy) < 30.0f  && Math.abs(mOldX - mNewx) > 30.0f) {
				 	audioManagermMpopupWindow.dimiss();	
					BrightnessmMpopupWindow.dimiss();	
					// The preview only moves the text and bar. The actual seek happens on
					// ACTION_UP because isscoll is set.
					if(player != null && player.isSeekable())
					{
					   isSeeking = true;
					   seekDuration = (onScollSlide((mNewx - mOldX) / windowWidth));
					   String startTime = formatTime(seekDuration).toString();
					   LogUtil.i("", "startTime = " + startTime);					 					   
			           if (null != player) 
			           {
					      int dur = player.getDuration();
				          if (dur > 0) 
					      {
				        	  LogUtil.i("", "startTime = seekDuration = " + seekDuration);
						      current_time.setText(startTime);
						      video_prg.setProgress(seekDuration);
					      }
			           }
			           // The move direction picks the forward or backward popup, and the other one
			           // is dismissed.
			           if((mNewx - mOldX)>0){
			           fastforwardpopupwindow.setText(startTime);
			           fastbackwardpopupwindow.dimiss();	
			           fastforwardpopupwindow.show(startTime, video_view);
			           }
			           else if((mNewx - mOldX)<0){
		               fastbackwardpopupwindow.setText(startTime);
		               fastforwardpopupwindow.dimiss();
		               fastbackwardpopupwindow.show(startTime, video_view);
					   }
			           isscoll = true;   
					}
			 }			
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	
	// Detaches the player from the saved surface and clears it to transparent before another URL
	// is played.
	private void clearPlayer()  
	{  
	    Canvas canvas = null;  
	    try  
	    {  
	        if (player != null) 
	        {  
	        	player.surfaceDestroyed(myholder);
	            canvas = myholder.lockCanvas();  
	            canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);  
	        }  
	    }  
	    catch(Exception e)
	    {  
	        e.printStackTrace();  
	        LogUtil.d(TAG, "clearPlayer() playerMainActivity.playerHandler.stopPlayer() error:" + e.getMessage());
	    }
	    finally 
	    {  
	        if (canvas != null)  
	        {  
	            myholder.unlockCanvasAndPost(canvas);  
	        }
	    }
	}
	
	// Reports cbFinished with the URL, the formatted duration and the 1-based index, then plays
	// the next list entry. For example index 2 of 3 reports 2 and plays UrlList.get(2); index 3 of
	// 3 gives 4, which is past the size, so playback stops. Without a list the index reported is
	// 0.
	private void handlePlayFinished()
	{
		int nIndex = 0;
		LogUtil.i("VideoRelativeLayout", "handlePlayFinished...");
		if(is_url_list_choose){   //存在码流列表
		
		  nIndex = mJsonUrlData.getIndex();
          String result = JsonUtil.getInstance().serializeToJson(new FinishResult(playUrl,formatTime(player.getDuration()).toString(),nIndex));
		  LogUtil.i("VideoRelativeLayout", "handlePlayFinished...= " + result);
          JSUtil.loadJS("tmbPlayer", 0, "cbFinished", BasePlugin.DATATYPE_JSON, result);
          nIndex += 1;
		  if(nIndex <= mJsonUrlData.UrlList.size() ){
		     mJsonUrlData.setIndex(nIndex);
		     String url = mJsonUrlData.UrlList.get(nIndex-1).url;
		     playWithUrl(url);
		     _selectUrlAdapter.refresh(mJsonUrlData);
		   }
		}
		else
		{
        	String result = JsonUtil.getInstance().serializeToJson(new FinishResult(playUrl,formatTime(player.getDuration()).toString(),0));        
            JSUtil.loadJS("tmbPlayer", 0, "cbFinished", BasePlugin.DATATYPE_JSON, result);
		}
		totalTime = 0;
	}
	
    // Dismisses the popups and, when a player exists, reports cbExited with the position as text
    // and in milliseconds plus the watched seconds (ticks / 4).
    private void handlePlayerExit()   //播放器播放退出
	{
		BrightnessmMpopupWindow.dimiss();
		audioManagermMpopupWindow.dimiss();
		fastbackwardpopupwindow.dimiss();
		fastforwardpopupwindow.dimiss();
		if(player!=null){
            String result = JsonUtil.getInstance().serializeToJson(new ExitResult(playUrl,formatTime(player.getCurrentPosition()).toString(),player.getCurrentPosition()+"",(mcensustime/4)+""));
            JSUtil.loadJS("tmbPlayer", 0, "cbExited", BasePlugin.DATATYPE_JSON, result);
		}
	}
 // Ringing pauses playback and remembers whether it had been playing. Idle resumes only in that
 // case, so a video paused before the call stays paused. Other call states are ignored.
 class  tmbPhoneStateListener extends PhoneStateListener
 {
    private boolean needPausePlayer = false;
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
            LogUtil.i("tmbPhoneStateListener", "TelephonyManager.CALL_STATE_IDLE");
           if (needPausePlayer)
            {
                 needPausePlayer = false;
                 LogUtil.i("tmbPhoneStateListener", "TelephonyManager-requestAudioFocus");
                 play();
                 isPlaying = true;
             }
            break;
        case TelephonyManager.CALL_STATE_RINGING:
			LogUtil.i("tmbPhoneStateListener", "TelephonyManager.CALL_STATE_RINGING");
               if (isPlaying) needPausePlayer = true;
               pause();
               isPlaying = false;
                break;
         default:
            break;
        } 
     } 
  } 
 
 // Same as a bitrate switch but for a list URL. With no current player nothing is started.
 private void playWithUrl(String url) {
		if(this.player != null){
			try {
				player.stop();
				player.release();
				
			    LogUtil.i(TAG,"bitreateSwitchPlay--video_percent="+video_percent);
			    playUrl = url;
			    LogUtil.i(TAG,"bitreateSwitchPlay--playUrl="+playUrl);
			    start(myholder);			
			} catch (TMPCPlayer.OperationException e) {
				e.printStackTrace();
			}
		}
	}
 
    // The attention toggle has already flipped when the click arrives; its new state is reported
    // to the page through FavJS and kept in TPlayerPlugin.bIsFavor so it survives the next launch.
    private View.OnClickListener ShareclickListener = new View.OnClickListener() {
        
        public void onClick(View v)
        {
            if (ResourcesUtil.getIDResIndentifier("bt_share_attention") == v.getId())
            {
                boolean c = bt_share_attention.isChecked();
                FavJS(c);
                TPlayerPlugin.bIsFavor = c;
            }
            else if (ResourcesUtil.getIDResIndentifier("bt_share_yingshi") == v.getId())
            {
                shareJS(SHARE_YINGSHI_CODE);
            }
            else if (ResourcesUtil.getIDResIndentifier("bt_share_weixin") == v.getId()) 
            {
                shareJS(SHARE_WEIXIN_CODE); 
            }
            else if (ResourcesUtil.getIDResIndentifier("bt_share_pengyou") == v.getId())
            {
                shareJS(SHARE_PENGYOU_CODE); 
            }
            else if (ResourcesUtil.getIDResIndentifier("bt_share_txweibo") == v.getId())
            {
                shareJS(SHARE_TXWEIBO_CODE);     
            }
            else if (ResourcesUtil.getIDResIndentifier("bt_share_xinlangweibo") == v.getId())
            {
                shareJS(SHARE_XINLANGWEIBO_CODE);     
            }
            else if (ResourcesUtil.getIDResIndentifier("bt_share_qqzone") == v.getId())
            {
                shareJS(SHARE_QQZONE_CODE);    
            }
        }
    };
    
    // Copies a checked change to the toggle, the page and TPlayerPlugin.bIsFavor.
    private  CompoundButton.OnCheckedChangeListener sharechangeListener =  new CompoundButton.OnCheckedChangeListener() 
    {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
    	    bt_share_attention.setChecked(isChecked);
    	    FavJS(isChecked);
            TPlayerPlugin.bIsFavor = isChecked;   
        }
    };
 
	// Restores the toggle from bIsFavor before any listener is attached, then routes all share
	// buttons to ShareclickListener.
	private void initShareView()
	{
		share_view = (RelativeLayout) this.findViewById(ResourcesUtil
                .getIDResIndentifier("share_view"));
		bt_share_attention = (ToggleButton) this.findViewById(ResourcesUtil
                .getIDResIndentifier("bt_share_attention"));
        bt_share_yingshi = (Button) this.findViewById(ResourcesUtil
                .getIDResIndentifier("bt_share_yingshi"));
        bt_share_weixin = (Button) this.findViewById(ResourcesUtil
                .getIDResIndentifier("bt_share_weixin"));
        bt_share_pengyou = (Button) this.findViewById(ResourcesUtil
                .getIDResIndentifier("bt_share_pengyou"));
        bt_share_txweibo = (Button) this.findViewById(ResourcesUtil
                .getIDResIndentifier("bt_share_txweibo"));
        bt_share_xinlangweibo = (Button) this.findViewById(ResourcesUtil
                .getIDResIndentifier("bt_share_xinlangweibo"));
        bt_share_qqzone = (Button) this.findViewById(ResourcesUtil
                .getIDResIndentifier("bt_share_qqzone"));
        if (TPlayerPlugin.bIsFavor)
        {
            bt_share_attention.setChecked(true);
        }
        else
        {
            bt_share_attention.setChecked(false);
        }
        bt_share_attention.setOnClickListener(ShareclickListener);
		bt_share_yingshi.setOnClickListener(ShareclickListener);
        bt_share_weixin.setOnClickListener(ShareclickListener);
        bt_share_pengyou.setOnClickListener(ShareclickListener);
        bt_share_txweibo.setOnClickListener(ShareclickListener);  
        bt_share_xinlangweibo.setOnClickListener(ShareclickListener);
        bt_share_qqzone.setOnClickListener(ShareclickListener);
    }
	//收藏合集接口
    private void FavJS(boolean code)
    {
    	int mcode;
    	if (code)	
    		mcode = 1;
    	else
    		mcode = 0;
        JSUtil.loadJS("tmbPlayer", "cbGetFavor", mcode);
    }
    
    //分享接口
    private void shareJS(int code)
    {
    	String mcode = String.valueOf(code); 
        Toast.makeText(getApplicationContext(), "code="+code, Toast.LENGTH_SHORT).show();
        JSUtil.loadJS("tmbPlayer", "cbGetShare", mcode);
        
    }
    
    // setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
    // minimum size first.
    private void set_bt_top_drawable(int res,Button button)
    {
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                .getMinimumHeight());
        button.setCompoundDrawables(null, drawable, null, null);
    }
    
    // Same menu building as setVideoRateChoice but for the SmoParse list. It clears old rows,
    // checks the row matching the chosen bitrate, and sends switch taps to bitreateSwitchPlay1.
    private void setVideoRateChoice1(List<SmoParse.Tbate> list,
			SmoParse.Tbate tBitrate) 
    {
		int programNum = list.size();
		if (programNum > 0) {
			mRadioGroup = (RadioGroup) mRateMenu.findViewById(ResourcesUtil.getIDResIndentifier("radioGroup1"));
			mRadioGroup.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());    	
	        for (int i = 0; i < programNum; i++) 
	        {
	        	final SmoParse.Tbate bitrate = list.get(i);
                RelativeLayout rowItem = (RelativeLayout) inflater.inflate(
                        ResourcesUtil.getLayoutResIndentifier("tplayer_ratebutton"), null);
                RadioButton rb = (RadioButton) rowItem.findViewById(ResourcesUtil.getIDResIndentifier("rate_button"));
			    rb.setId(i);
			    String programTag=bitrate.bitrateName;
                rb.setText(programTag);
                rb.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v) 
                    {
                        ratebuttonOnClick(v.getId());
                        hideRateMenu();
                        if(nShowType ==0)
                          JSUtil.loadJS("tmbPlayer", "cbDownloadUrl", bitrate.playUrl);
                        else
                          bitreateSwitchPlay1(bitrate);
                    }
                });
                if (bitrate.bitrateName.equals(tBitrate.bitrateName))
                	rb.setChecked(true);
                mRadioGroup.addView(rowItem); 
		    }
			resolutionBtn.setClickable(true);
			switchplayBtn.setClickable(true);
		}		
	
	}
   // Releases the current player and starts the chosen SmoParse URL on the saved holder. Nothing
   // happens when no player exists.
   private void bitreateSwitchPlay1(SmoParse.Tbate selectedBitrate) {
	  if(this.player != null){
		try {
			player.stop();
			player.release();
			playUrl = selectedBitrate.playUrl;
			start(myholder);			
		} catch (TMPCPlayer.OperationException e) {
			e.printStackTrace();
		}
	  }
  }  
   // Position is 0-based here, while mJsonUrlData stores a 1-based index. The hide runnable is
   // posted 200 ms ahead so the grid closes after the tap. The selection callback carries the
   // picked URL and its index.
   SelectUrlAdapter.SelectUrlItemOnclickListener itemOnclickListener = new SelectUrlAdapter.SelectUrlItemOnclickListener()   
   {
		
		@Override
		public void onItemClick(int position) 
		{	
			setselecturPanel(200);
			hideRateMenu();
			// The surface is cleared before playWithUrl replaces the player.
			clearPlayer();
	        mJsonUrlData.setIndex(position+1);
	        String url = mJsonUrlData.UrlList.get(position).url;   
            String result = JsonUtil.getInstance().serializeToJson(new SelectResult(url,mJsonUrlData.getIndex()));
            JSUtil.loadJS("tmbPlayer", 0, "cbSelected", BasePlugin.DATATYPE_JSON, result);
			playWithUrl(url);
			// The adapter is refreshed so the grid marks the newly selected index.
			_selectUrlAdapter.refresh(mJsonUrlData);
			
		}
	};
	
	
}
