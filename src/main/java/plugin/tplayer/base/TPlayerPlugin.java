/*
 * Exposes a video player to page JavaScript: the page first sets options such as ad URL, display
 * mode, full-screen flag and start position through setter methods, which store them in static
 * fields. Then play or playList opens TPlayerActivity, while embedPlay or embedPlayList starts
 * FloatVideoService for a floating window. Options are copied into Intent extras only at launch
 * time, so setters must be called before the launch they should affect. Later calls such as pause,
 * hideEmbedPlayer or getEmbedPlayerStatus act on the running service through VideoRelativeLayout's
 * static members, and results reach the page via JSUtil.loadJS callbacks. onCreate registers a
 * broadcast receiver and a call-state listener that hides the floating window while the phone
 * rings and shows it again once idle; onDestroy undoes both and closes the window.
 */
package plugin.tplayer.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalretra.mdm.util.JSUtil;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.AnnotationUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.common.ServiceUtil;
import mdm.plugin.util.engine.PropertiesUtil;

import plugin.tplayer.activity.TPlayerActivity;
import plugin.tplayer.model.JsonUrlData;
import plugin.tplayer.receiver.HomePressedReceiver;
import plugin.tplayer.service.FloatVideoService;
import plugin.tplayer.util.DisplayMode;
import plugin.tplayer.util.FullScreen;
import plugin.tplayer.util.OnADClickListener;
import plugin.tplayer.util.OnStateChangeListener;
import plugin.tplayer.util.VideoRelativeLayout;

/** 
 * @Description:播放器插件
 */

public class TPlayerPlugin extends BasePlugin implements OnADClickListener, OnStateChangeListener
{
	private static final String TAG = TPlayerPlugin.class.getSimpleName();

	/**
	 * Object name passed as the first argument of every JSUtil.loadJS callback sent from this
	 * class.
	 */
	public static final String JS_OBJ = "tmbPlayer";
	
	
	public static final String CB_SELECTED = "cbSelected";	//选中集合
	public static final String CB_DOWNLOADURL = "cbDownloadUrl";	//点击缓存/缓存选集
	public static final String CB_GETSHARE = "cbGetShare";	//获得分享
	public static final String CB_GETEMBEDSTATUS = "cbGetEmbedStatus";//获取播放器状态
	public static final String CB_PLAYFINISHED = "cbFinished";
	public static final String CB_PLAYCLOSE = "cbExited";
	public static final String CB_FAVOR = "cbGetFavor";
	public static final String CB_ADDETAIL = "cbADDetailClicked";
	public static final String CB_ADSKIP = "cbSkipADClicked";

	/**
	 * embedPlay and embedPlayList pass isFullScreen together with FullScreen.class to
	 * AnnotationUtil.checkParam before turning it into the player_fullscreen extra.
	 */
	@FullScreen
	public static final int FULLSCREEN_FALSE = 0;
	@FullScreen
	public static final int FULLSCREEN_TRUE = 1;

	/**
	 * play passes displayMode together with DisplayMode.class to AnnotationUtil.checkParam before
	 * adding it as play_display_mode; DISPLAY_MODE_DEFAULT is what resetParams restores.
	 */
	@DisplayMode
	public static final int DISPLAY_MODE_DEFAULT = -1;
	@DisplayMode
	public static final int DISPLAY_MODE_ORIGINAL = 0;
	@DisplayMode
	public static final int DISPLAY_MODE_SCREEN_WIDTH = 1;
	@DisplayMode
	public static final int DISPLAY_MODE_SCREEN_HEIGTH = 2;
	@DisplayMode
	public static final int DISPLAY_MODE_FULLSCREEN = 3;

	/**
	 * Launch options are static, so they are shared by all instances and persist from one launch
	 * to the next until resetParams restores them.
	 */
	private static int displayMode = DISPLAY_MODE_DEFAULT;
	private static int isFullScreen = 0;// 0==false，1==true
	private static String adUrl;
	/**
	 * Start position in milliseconds; only values above 0 are forwarded as video_percent, so the
	 * default -1 starts without a seek.
	 */
	public static int millisecond = -1;
	/**
	 * close clears bShowMore and bIsFavor once it stops the service; resetParams leaves all of
	 * these flags as they are.
	 */
	public static boolean bAutoRatation = false;
	public static boolean bAutoHideStatusBar = false;
	public static boolean bShowMore = false;
	public static boolean bIsAutoChoose = false;
	public static boolean bIsFavor = false;
	private int adId;
	private HomePressedReceiver mHomeReceiver;
	private tmbPhoneStateListener mPhoneStateListener;
	
	/**
	 * 当前类对象，供代理播放器，播放器回收，会话结束调用JS用
	 */
	public static TPlayerPlugin mTPlayerPlugin = null;
	
	@JavascriptInterface
	public void setAdUrl(String url)
	{
		adUrl = url;
	}
	
	@JavascriptInterface
	public void setDisplayMode(int displayMode)
	{
		TPlayerPlugin.displayMode = displayMode;
	}
	
	@JavascriptInterface
	public void setIsFullScreen(int isFullScreen)
	{
		TPlayerPlugin.isFullScreen = isFullScreen;
	}
	
	@JavascriptInterface
	public void seekTo(int millisecond)
	{
		TPlayerPlugin.millisecond = millisecond;
	}
	
	@JavascriptInterface
	public void setAutoRotation(int isAuto)
	{
		// Only 1 enables auto rotation; any other value, such as 0 or 2, disables it.
		if(isAuto == 1)
		{
			bAutoRatation = true;
		}
		else
		{
			bAutoRatation = false;
		}
	}
	
	@JavascriptInterface
	public void setShowStatusBar(int isAuto)
	{
		// This check guards the whole if/else below: unless show_notification_bar reads true in
		// any letter case, bAutoHideStatusBar keeps its previous value whatever isAuto is.
		if(PropertiesUtil.readValue("show_notification_bar").compareToIgnoreCase("true") == 0)
		if(isAuto == 1)
		{
			bAutoHideStatusBar = true;
		}
		else
		{
			bAutoHideStatusBar = false;
		}
	}
	
	@JavascriptInterface
	public void setShowMore(int bshow)
	{
		if(bshow == 1)
		{
			bShowMore = true;
		}
		else
		{
			bShowMore = false;
		}
	}
	
	@JavascriptInterface
	public void setFavor(int bshow)
	{
		// what = 1 selects the favourite-button branch of handler. The static flag changes at
		// once, while the checkbox update runs later on the handler's thread.
		Message message = new Message();
		message.what = 1;
		if(bshow == 1)
		{
			bIsFavor = true;
			message.obj = true;
			handler.sendMessage(message);
		}
		else
		{
			bIsFavor = false;
			message.obj = false;
			handler.sendMessage(message);
		}
	}

	/**
	 * 播放指定视频
	 * 
	 * @param url 播放地址
	 */
	@JavascriptInterface
	public void play(String url)
	{
		// Set before the activity starts, so mTPlayerPlugin points at this instance from this
		// launch on.
		mTPlayerPlugin = this;
		Intent intent = new Intent(this.getContext(), TPlayerActivity.class);
		intent.putExtra("player_url", url);
		intent.putExtra("is_have_url_list", false);
		intent.putExtra("moniter_mode", 0);// 播放类型 1==点播，0==直播
		intent.putExtra("display_mode", 0);// 多码流起播码流数
		intent.putExtra("link_type", 1);// 播放协议类型
		// 6 * 1000 gives a buffer_time of 6000; the other fixed extras mark a single URL rather
		// than a list.
		intent.putExtra("buffer_time", 6 * 1000);

		// An ad is attached only when adUrl is non-null and non-empty; adid travels with it in
		// that case.
		if (adUrl != null && !adUrl.equals(""))
		{
			intent.putExtra("adUrl", adUrl);
			intent.putExtra("adid", adId);
		}

		// When checkParam rejects displayMode, no play_display_mode extra is sent at all.
		if (AnnotationUtil.checkParam(displayMode, TPlayerPlugin.class, DisplayMode.class))
			intent.putExtra("play_display_mode", displayMode);

		if (millisecond > 0)
			intent.putExtra("video_percent", millisecond);

		getContext().startActivity(intent);
	}

	/**
	 * 播放指定视频列表
	 * 
	 * @param jsonListUrl 
	 * 播放列表地址String
	 * 数据格式{"CURRENTINDEX":"0","LIST":[{"TITLE":"video1","URL":"http://1080.flv","ISDOWNLOADED":false,"ISCURRENT":false,"MOVIEID":"1","SHARE":""},
	 * {"TITLE":"video2","URL":"http://720.flv","ISDOWNLOADED":false,"ISCURRENT":false,"MOVIEID":"1","SHARE":""}]}
	 */
	@JavascriptInterface
	public void playList(String jsonListUrl)
	{
		Intent intent = new Intent(this.getContext(), TPlayerActivity.class);
		Bundle bundle = new Bundle();
		Gson gson = new Gson();
		JsonUrlData ourListUrl = new JsonUrlData();
		// Any parse failure, thrown or null, shows a toast and returns before an Intent is
		// started.
		try
		{
			LogUtil.d(TAG, "获取的JSON=" + jsonListUrl);
			// Gson returns null for an empty or null string instead of throwing: no list either.
			ourListUrl = gson.fromJson(jsonListUrl, JsonUrlData.class);
			if (ourListUrl == null) {
				Toast.makeText(getContext(),"传递过来的JSON数据有问题", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e)
		{
			LogUtil.d(TAG, "传递过来的JSON数据有问题");
			Toast.makeText(getContext(),"传递过来的JSON数据有问题", Toast.LENGTH_SHORT).show();
			return;
		}

		// The parsed list goes as a Serializable under player_list_url and is merged in by
		// putExtras; unlike play, no ad, display mode or seek option is copied.
		bundle.putSerializable("player_list_url", ourListUrl);
		intent.putExtra("is_have_url_list", true);
		intent.putExtra("moniter_mode", 0);// 播放类型 1==点播，0==直播
		intent.putExtra("display_mode", 0);// 多码流起播码流数
		intent.putExtra("link_type", 1);// 播放协议类型
		intent.putExtra("buffer_time", 6 * 1000);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}
	
	/**
	 * 启动悬浮窗口
	 * 
	 * @param url
	 * @param xCoordinate
	 * @param yCoordinate
	 * @param sectionWidth
	 * @param sectionHeight
	 */
	@JavascriptInterface
	public void embedPlay(String url, String xCoordinate, String yCoordinate, String sectionWidth, String sectionHeight)
	{
		Intent intent = new Intent();
		LogUtil.i(TAG, "embedPlay---");
		LogUtil.i(TAG, "embedPlay的millisecond=" + millisecond);
		// If the service runs and its view exists, the call only re-shows the window and returns,
		// so the new url and geometry are not applied; a running service with a null
		// global_video_view gets a fresh start.
		if (ServiceUtil.isServiceRunning(getContext(), FloatVideoService.class.getName()))
		{
			LogUtil.i(TAG, "embedPlay---悬浮窗视频播放服务已经启动");
			if (VideoRelativeLayout.global_video_view != null)
			{
				showEmbedPlayer();
				return;
			}
		}

		mTPlayerPlugin = this;
		intent.setClass(getContext(), FloatVideoService.class);
		intent.putExtra("url", url);
		// Any non-numeric string makes parseInt throw; the error is logged and no service starts.
		// For example "100" becomes 100, while "100px" aborts the whole call.
		try
		{
			intent.putExtra("xCoordinate", Integer.parseInt(xCoordinate));
			intent.putExtra("yCooridnate", Integer.parseInt(yCoordinate));
			intent.putExtra("sectionWidth", Integer.parseInt(sectionWidth));
			intent.putExtra("sectionHeight", Integer.parseInt(sectionHeight));
		} catch (Exception e)
		{
			LogUtil.e(TAG, "悬浮窗坐标和宽高转换异常", e);
			return;
		}
		if (adUrl != null && !adUrl.equals(""))
		{
			intent.putExtra("adUrl", adUrl);
			intent.putExtra("adid", adId);
		}

		// Only FULLSCREEN_FALSE and FULLSCREEN_TRUE yield a player_fullscreen extra; otherwise the
		// service gets none.
		if (AnnotationUtil.checkParam(isFullScreen, TPlayerPlugin.class, FullScreen.class))
		{
			if (isFullScreen == FULLSCREEN_FALSE)
				intent.putExtra("player_fullscreen", false);
			else if (isFullScreen == FULLSCREEN_TRUE)
				intent.putExtra("player_fullscreen", true);
		}

		if (millisecond > 0)
			intent.putExtra("video_percent", millisecond);

		getContext().startService(intent);
	}

	/**
	 * 播放指定视频列表
	 * 
	 * @param jsonListUrl
	 * 播放列表地址String
	 * 数据格式{"CURRENTINDEX":"0","LIST":[{"TITLE":"video1","URL":"http://1080.flv","ISDOWNLOADED":false,"ISCURRENT":false,"MOVIEID":"1","SHARE":""},
	 * {"TITLE":"video2","URL":"http://720.flv","ISDOWNLOADED":false,"ISCURRENT":false,"MOVIEID":"1","SHARE":""}]}
	 */
	@JavascriptInterface
	public void embedPlayList(String jsonListUrl, String xCoordinate, String yCoordinate, String sectionWidth,
			String sectionHeight)
	{
		// Same early exit as embedPlay: an existing floating view is shown again instead of
		// loading the new list.
		if (ServiceUtil.isServiceRunning(getContext(), FloatVideoService.class.getName()))
		{
			LogUtil.i(TAG, "悬浮窗视频播放服务已经启动");
			if (VideoRelativeLayout.global_video_view != null)
			{
				showEmbedPlayer();
				return;
			}
		}
		
		Gson gson = new Gson();
		JsonUrlData ourListUrl = new JsonUrlData();
		// A Gson exception toasts and returns before mTPlayerPlugin is set or the service is
		// started.
		try
		{
			LogUtil.d(TAG, "获取的JSON=" + jsonListUrl);
			ourListUrl = gson.fromJson(jsonListUrl, JsonUrlData.class);
		} catch (Exception e)
		{
			LogUtil.d(TAG, "传递过来的JSON数据有问题");
			Toast.makeText(getContext(),"传递过来的JSON数据有问题", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Assigned after the JSON parse but before the coordinate parse, so a bad coordinate still
		// leaves mTPlayerPlugin pointing here.
		mTPlayerPlugin = this;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("player_list_url", ourListUrl);
		intent.putExtras(bundle);
		intent.putExtra("is_have_url_list", true);
		intent.setClass(getContext(), FloatVideoService.class);
		try
		{
			intent.putExtra("xCoordinate", Integer.parseInt(xCoordinate));
			intent.putExtra("yCooridnate", Integer.parseInt(yCoordinate));
			intent.putExtra("sectionWidth", Integer.parseInt(sectionWidth));
			intent.putExtra("sectionHeight", Integer.parseInt(sectionHeight));
		} catch (Exception e)
		{
			LogUtil.e(TAG, "悬浮窗坐标和宽高转换异常", e);
			return;
		}
		if (adUrl != null && !adUrl.equals(""))
		{
			intent.putExtra("adUrl", adUrl);
			intent.putExtra("adid", adId);
		}

		if (AnnotationUtil.checkParam(isFullScreen, TPlayerPlugin.class, FullScreen.class))
		{
			if (isFullScreen == FULLSCREEN_FALSE)
				intent.putExtra("player_fullscreen", false);
			else if (isFullScreen == FULLSCREEN_TRUE)
				intent.putExtra("player_fullscreen", true);
		}

		if (millisecond > 0)
			intent.putExtra("video_percent", millisecond);

		getContext().startService(intent);
	}

	@JavascriptInterface
	public void resume()
	{
		// Each playback control checks the service first; when it is not running the call only
		// logs, so calling these before an embedded launch has no effect.
		if (!ServiceUtil.isServiceRunning(getContext(), FloatVideoService.class.getName()))
			LogUtil.i(TAG, "悬浮窗视频播放服务没有启动");
		else
			VideoRelativeLayout.play();
		
	}

	@JavascriptInterface
	public void pause()
	{
		if (!ServiceUtil.isServiceRunning(getContext(), FloatVideoService.class.getName()))
			LogUtil.i(TAG, "悬浮窗视频播放服务没有启动");
		else
			VideoRelativeLayout.pause();
	}
	
	@JavascriptInterface
	public void stop()
	{
		if (!ServiceUtil.isServiceRunning(getContext(), FloatVideoService.class.getName()))
			LogUtil.i(TAG, "悬浮窗视频播放服务没有启动");
		else
			VideoRelativeLayout.stop();
	}

	/**
	 * 开始播放悬浮窗视频
	 */
	@JavascriptInterface
	public void startPlay()
	{
		// Same action as resume: both call VideoRelativeLayout.play once the service is running.
		if (!ServiceUtil.isServiceRunning(getContext(), FloatVideoService.class.getName()))
			LogUtil.i(TAG, "悬浮窗视频播放服务没有启动");
		else
			VideoRelativeLayout.play();
	}
	
	/**
	 * The no-argument constructor binds the handler to the Looper of the thread that constructs
	 * the plugin. JavascriptInterface methods run on a WebView background thread, so window and
	 * checkbox changes are posted here to run on that thread instead.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			
			switch (msg.what) 
			{
			case 0:// 关闭视频，恢复竖屏并退出全屏
			{
				// getContext() is cast to Activity, so the plugin's context must be an Activity;
				// portrait is requested only when not already set, then the full-screen window
				// flag is dropped.
				if(((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				{
					((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			}
			case 1:// 更新收藏按钮状态
			{
				if(null != VideoRelativeLayout.bt_share_attention)
				{
					// msg.obj is a Boolean set by setFavor, unboxed by the cast.
					if((boolean) msg.obj == true)
					{
						VideoRelativeLayout.bt_share_attention.setChecked(true);
					}
					else
					{
						VideoRelativeLayout.bt_share_attention.setChecked(false);
					}
				}
				// Checked separately from the floating view, so whichever of the two UIs exists
				// shows the same favourite state.
				if(null != TPlayerActivity.bt_share_attention)
				{
					if((boolean) msg.obj == true)
					{
						TPlayerActivity.bt_share_attention.setChecked(true);
					}
					else
					{
						TPlayerActivity.bt_share_attention.setChecked(false);
					}
				}
				break;
			}
			default:
				break;
			}
		};
		
	};

	/**
	 * 关闭悬浮窗
	 */
	@JavascriptInterface
	public void close()
	{
		// The orientation and full-screen reset is posted even when the service is not running;
		// stopping it and clearing the two flags happen only when it is.
		handler.sendEmptyMessage(0);
		
		if (!ServiceUtil.isServiceRunning(getContext(), FloatVideoService.class.getName()))
			LogUtil.i(TAG, "悬浮窗视频播放服务没有启动");
		else
		{
			Intent intent = new Intent();
			intent.setClass(getContext(), FloatVideoService.class);
			getContext().stopService(intent);
			bShowMore = false;
			bIsFavor = false;
		}
		
	}

	/**
	 * Restores displayMode, isFullScreen, adUrl and millisecond only; the b-prefixed flags and
	 * adId keep their values.
	 */
	public static void resetParams()
	{
		displayMode = DISPLAY_MODE_DEFAULT;
		isFullScreen = FULLSCREEN_FALSE;
		adUrl = null;
		millisecond = -1;
	}
	/**
	 * 隐藏播放器
	 */
	@JavascriptInterface
	public void hideEmbedPlayer() {
		// Pauses first and hides only when shown, so a second call pauses again but does not hide
		// twice.
		if (!ServiceUtil.isServiceRunning(getContext(), FloatVideoService.class.getName()))
			LogUtil.i(TAG, "悬浮窗视频播放服务没有启动");
		else
		{
			LogUtil.d(TAG, "pauseHideWindow");
			VideoRelativeLayout.pause();
			if(VideoRelativeLayout.isWindowShow())
				VideoRelativeLayout.hideWindow();
		}
	}
	
	/**
	 * 悬浮窗隐藏的时候自动根据网路状态选择码流，true为自动，false为不自动调整码流
	 * @param isauto
	 */
	@JavascriptInterface
	public void setAutoAdjustStream(boolean isauto) {
		bIsAutoChoose = isauto;
	}
	/**
	 * 显示播放器
	 */
	@JavascriptInterface
	public void showEmbedPlayer() {
		
		// Only the window's visibility changes here; unlike hideEmbedPlayer, no playback call is
		// made.
		if (!ServiceUtil.isServiceRunning(getContext(), FloatVideoService.class.getName()))
			LogUtil.i(TAG, "悬浮窗视频播放服务没有启动");
		else
		{
			LogUtil.d(TAG, "playShowWindow()");
			if(!VideoRelativeLayout.isWindowShow())
				VideoRelativeLayout.showWindow();
		}
	}
	
	/**
	 * 获取悬浮窗视频播放的状态并回调JS
	 * 0 播放服务未启动
	 * 1 悬浮窗显示中
	 * 2 悬浮窗已隐藏
	 */
	@JavascriptInterface
	public void getEmbedPlayerStatus()
	{
		// The result is not returned but sent to the page through the cbGetEmbedStatus callback;
		// for example a running service with a hidden window sends 2.
		int status = 0;
		if (!ServiceUtil.isServiceRunning(getContext(), FloatVideoService.class.getName()))
			status = 0;
		else
		{
			if(VideoRelativeLayout.isWindowShow())
				status = 1;
			else
				status = 2;
		}
		
		JSUtil.loadJS(JS_OBJ, CB_GETEMBEDSTATUS, status);
	}

	@Override
	public void onExit()
	{
	}

	@Override
	public void onSkipADClicked(int flag)
	{
		JSUtil.loadJS(JS_OBJ, CB_ADSKIP);
	}

	@Override
	public void onADDetailClicked(int id)
	{
		JSUtil.loadJS(JS_OBJ, CB_ADDETAIL);
	}

	/**
	 * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when Home is pressed; screen on/off and two
	 * notification-bar actions are added. The receiver is kept in mHomeReceiver so
	 * unregisterReceiver removes the same instance.
	 */
	private void registerHomePressedReceiver(Context context)
	{
		IntentFilter homePressedFilter = new IntentFilter();
		homePressedFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		homePressedFilter.addAction(Intent.ACTION_SCREEN_ON);
		homePressedFilter.addAction(Intent.ACTION_SCREEN_OFF);
		homePressedFilter.addAction("hide_notification_bar");
		homePressedFilter.addAction("show_notification_bar");
		mHomeReceiver = new HomePressedReceiver();
		context.registerReceiver(mHomeReceiver, homePressedFilter);
	}

	private void unregisterReceiver()
	{
		// Skips unregistering when onCreate never created a receiver.
		if (mHomeReceiver != null)
			getContext().unregisterReceiver(mHomeReceiver);
	}

	/**
	 * needHidePlayer remembers whether the window was visible when the phone rang, so IDLE
	 * restores it only in that case; ringing with the window already hidden leaves it false and
	 * IDLE does nothing.
	 */
	class tmbPhoneStateListener extends PhoneStateListener
	{
		private boolean needHidePlayer = false;
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			switch (state)
			{

			// Answering a call changes nothing; the window stays hidden until the call ends and
			// IDLE arrives.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;

			case TelephonyManager.CALL_STATE_RINGING:
				LogUtil.i(this.getClass().getSimpleName(), "TelephonyManager.CALL_STATE_RINGING");
				// Computed before hideEmbedPlayer runs, since hiding would make isWindowShow
				// false.
				needHidePlayer = ServiceUtil.isServiceRunning(getContext(), FloatVideoService.class.getName()) && VideoRelativeLayout.isWindowShow();
				hideEmbedPlayer();
				break;

			case TelephonyManager.CALL_STATE_IDLE:
				LogUtil.i(this.getClass().getSimpleName(), "TelephonyManager.CALL_STATE_IDLE");
				// 需要恢复操作
				if (needHidePlayer)
				{
					// Cleared first so a later IDLE without a new ring does not show the window
					// again.
					needHidePlayer = false;
					LogUtil.i(this.getClass().getSimpleName(), "TelephonyManager-requestAudioFocus");
					showEmbedPlayer();
				}
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onCreate(Context context, Bundle savedInstanceState)
	{
		// 注册广播接收器
		registerHomePressedReceiver(context);
		TelephonyManager tpm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener is kept so onDestroy can unregister the same instance.
		mPhoneStateListener = new tmbPhoneStateListener();
		// LISTEN_CALL_STATE makes the telephony service deliver ringing, off-hook and idle changes
		// to the listener.
		tpm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

	}

	@Override
	public void onDestroy(Context context)
	{
		unregisterReceiver();
		// Passing the same listener with LISTEN_NONE stops its call-state updates, so no hide or
		// show runs after destruction.
		if (mPhoneStateListener != null)
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		LogUtil.i(TAG, "TPlayerPlugin onDestroy");
		// Runs last: it posts the orientation reset and stops the floating service once the
		// receiver and listener are gone.
		close();// 关闭悬浮窗

	}

}
