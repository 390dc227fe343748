/*
 * Shows a video player as an overlay window drawn by the system over other apps. onStartCommand
 * reads the play URL, ad, playlist, start percent, size and position extras, and builds one
 * VideoRelativeLayout on the first start. It keeps that layout for later starts, then calls
 * createView to size it either full screen or as a floating box kept on screen. The view is added
 * to the WindowManager the first time and has its layout updated after that. State is shared
 * through TPlayerPlugin statics (context, flags, listener), and onDestroy removes the window and
 * resets those params.
 */
package plugin.tplayer.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import mdm.plugin.activity.BaseActivity;
import mdm.plugin.util.common.LogUtil;

import plugin.tplayer.base.TPlayerPlugin;
import plugin.tplayer.model.JsonUrlData;
import plugin.tplayer.util.Constants;
import plugin.tplayer.util.OnStateChangeListener;
import plugin.tplayer.util.VideoRelativeLayout;

public class FloatVideoService extends Service {
	private static final String TAG = FloatVideoService.class.getSimpleName();

	private WindowManager mWindowManager;
	private VideoRelativeLayout mVideoRelativeLayout;
	private OnStateChangeListener mOnStateChangeListener;

	@Override
	public void onCreate() {
		super.onCreate();
		// The listener is captured once at creation, so if the plugin instance is still null here,
		// onExit is never sent for this service instance.
		if (TPlayerPlugin.mTPlayerPlugin != null) {
			mOnStateChangeListener = TPlayerPlugin.mTPlayerPlugin;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system restart the service with a null intent, which this check
		// skips.
		if (intent != null) {
			String playUrl = intent.getStringExtra("url");
			String adUrl = intent.getStringExtra(Constants.AD_URL_KEY);
			// The extra defaults to false when absent, which selects the single-URL constructors
			// below.
			Boolean is_url_list_choose = intent.getExtras().getBoolean(
					Constants.IS_HAVE_URL_LIST);
			JsonUrlData jsonUrlData = null;
			if (is_url_list_choose) {
				Bundle bundle = intent.getExtras();
				jsonUrlData = (JsonUrlData) bundle
						.get(Constants.PLAYER_PLAY_LIST_URL);
			}
			// Defaults of -1 for the ad id and 0 for the percent are passed on unchanged when the
			// sender omits them.
			int adId = intent.getIntExtra(Constants.AD_ID, -1);
			int videoPercent = intent.getIntExtra(
					Constants.PLAYER_VIDEO_PERCENT, 0);
			// 初始化大小和位置
			int mSectionWidth = intent.getIntExtra("sectionWidth", 0);
			int mSectionHeight = intent.getIntExtra("sectionHeight", 0);
			int mXCoorindate = intent.getIntExtra("xCoordinate", 0);
			int mYCoordinate = intent.getIntExtra("yCooridnate", 0);
			LogUtil.i(TAG, "url：" + playUrl);
			LogUtil.i(TAG, "x坐标点：" + mXCoorindate);
			LogUtil.i(TAG, "y坐标点：" + mYCoordinate);
			LogUtil.i(TAG, "悬浮窗宽度：" + mSectionWidth);
			LogUtil.i(TAG, "悬浮窗高度：" + mSectionHeight);

			// Built only once; later starts reuse the same layout, so their URL, ad and playlist
			// extras are read but not applied, and only the size, position and full-screen state
			// change.
			if (mVideoRelativeLayout == null) {
				VideoRelativeLayout.v_x = mXCoorindate;
				VideoRelativeLayout.v_y = mYCoordinate;
				// Picks one of four constructors. For example, adUrl set and a playlist sent gives
				// the playlist-plus-ad form, while no adUrl and no playlist gives the plain URL
				// form.
				if (adUrl != null) {
					if (is_url_list_choose) {
						mVideoRelativeLayout = new VideoRelativeLayout(this,
								jsonUrlData, adUrl, adId, videoPercent);
					} else {
						mVideoRelativeLayout = new VideoRelativeLayout(this,
								playUrl, adUrl, adId, videoPercent);
					}

				} else {
					if (is_url_list_choose) {
						mVideoRelativeLayout = new VideoRelativeLayout(this,
								jsonUrlData, videoPercent);
					} else {
						mVideoRelativeLayout = new VideoRelativeLayout(this,
								playUrl, videoPercent);
					}

				}
				mVideoRelativeLayout.v_width = mSectionWidth;
				mVideoRelativeLayout.v_height = mSectionHeight;
			}

			mVideoRelativeLayout.setBackgroundColor(Color.BLACK);
			mVideoRelativeLayout
					.setADClickListener(TPlayerPlugin.mTPlayerPlugin);
			boolean isFullScreen = intent.getBooleanExtra(
					Constants.PLAYER_FULL_SCREEN, false);
			boolean is_update = intent.getBooleanExtra("is_update", false);
			createView(isFullScreen, is_update, mXCoorindate, mYCoordinate,
					mSectionWidth, mSectionHeight);
		}
		// Asks the system to recreate the service after it is killed, which is why a null intent
		// is handled above.
		return START_STICKY;
	}

	/**
	 * Adds the overlay when it is not in a window yet and updates it otherwise.
	 */
	private void createView(boolean isFullScreen, boolean isUpdate,
			int xCoordinate, int yCoordinate, int sectionWidth, int sectionHeight) {
		final LayoutParams mWindowParams = new LayoutParams();
		// 设置悬浮框的对齐方式
		mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
		// TYPE_PHONE places the view above other apps, and FLAG_NOT_FOCUSABLE leaves key input
		// with the window behind it.
		mWindowParams.type = LayoutParams.TYPE_PHONE;
		mWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowParams.format = PixelFormat.RGBA_8888;
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		LogUtil.i(TAG, "dm.heightPixels = " + dm.heightPixels
				+ "dm.widthPixels = " + dm.widthPixels);
		Configuration config = TPlayerPlugin.getContext().getResources()
				.getConfiguration();
		// The Activity cast means the plugin context must be an Activity whenever
		// bAutoHideStatusBar is set.
		if (isFullScreen) {
			if (TPlayerPlugin.bAutoHideStatusBar) {
				((Activity) TPlayerPlugin.getContext()).getWindow()
						.setFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			LogUtil.i(TAG, "使用全屏播放");
			if (Configuration.ORIENTATION_LANDSCAPE == config.orientation) {
				mVideoRelativeLayout.screenWidth = dm.widthPixels;
				mVideoRelativeLayout.screenHeight = dm.heightPixels;
				mWindowParams.width = dm.widthPixels;
				if (TPlayerPlugin.bAutoHideStatusBar) {
					mWindowParams.height = dm.heightPixels;
				} else {
					// When the status bar stays visible, its height (the top of the visible frame)
					// is taken off. For example, 1080 minus 63 gives 1017.
					mWindowParams.height = dm.heightPixels
							- getFrameTop(TPlayerPlugin.getContext());
				}

			} else if (Configuration.ORIENTATION_PORTRAIT == config.orientation) {
				// In portrait the screen sides are swapped because the window asks for landscape
				// below. On a 1080x1920 screen the window becomes 1920 wide and at most 1080 tall.
				mVideoRelativeLayout.screenWidth = dm.heightPixels;
				mVideoRelativeLayout.screenHeight = dm.widthPixels;
				mWindowParams.width = dm.heightPixels;
				if (TPlayerPlugin.bAutoHideStatusBar) {
					mWindowParams.height = dm.widthPixels;
				} else {
					mWindowParams.height = dm.widthPixels
							- getFrameTop(TPlayerPlugin.getContext());
				}

				if (TPlayerPlugin.bAutoRatation) {
					mWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				} else {
					mWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				}

			}
			mVideoRelativeLayout.setFullVideoWindow();
		} else {
			LogUtil.i(TAG, "不使用全屏播放");
			if (TPlayerPlugin.bAutoHideStatusBar) {
				((Activity) TPlayerPlugin.getContext()).getWindow()
						.clearFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			// The metrics are swapped to portrait sizes in landscape because the floating window
			// is requested in portrait further down.
			if (Configuration.ORIENTATION_LANDSCAPE == config.orientation) {
				int temp = dm.widthPixels;
				dm.widthPixels = dm.heightPixels;
				dm.heightPixels = temp;
			}
			// 将悬浮窗的大小和位置限制在屏幕范围内
			if (sectionWidth > dm.widthPixels) {
				sectionWidth = dm.widthPixels;
			} else if (sectionWidth < dm.widthPixels / 4) {
				sectionWidth = dm.widthPixels / 4;
			}
			if (sectionHeight > dm.heightPixels) {
				sectionHeight = dm.heightPixels;
			} else if (sectionHeight < dm.heightPixels / 5) {
				sectionHeight = dm.heightPixels / 5;
			}

			// The position is clamped after the size so the box stays inside the screen. With
			// x=900 and width 270 on 1080, the right edge would be 1170, so x becomes 810.
			if (xCoordinate < 0) {
				xCoordinate = 0;
			} else if (xCoordinate + sectionWidth > dm.widthPixels) {
				xCoordinate = dm.widthPixels - sectionWidth;
			}
			if (yCoordinate < 0) {
				yCoordinate = 0;
			} else if (yCoordinate + sectionHeight > dm.heightPixels) {
				yCoordinate = dm.heightPixels - sectionHeight;
			}

			mVideoRelativeLayout.v_width = sectionWidth;
			mVideoRelativeLayout.v_height = sectionHeight;
			mVideoRelativeLayout.screenWidth = sectionWidth;
			mVideoRelativeLayout.screenHeight = sectionHeight;
			if (Configuration.ORIENTATION_LANDSCAPE == config.orientation) {
				if (TPlayerPlugin.bAutoRatation) {
					mWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
				} else {
					mWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}

			}
			mWindowParams.width = sectionWidth;
			mWindowParams.height = sectionHeight;
			mWindowParams.x = xCoordinate;
			mWindowParams.y = yCoordinate;
			mVideoRelativeLayout.setNotFullVideoWindow();

		}
		// A null parent means the view is not in any window yet, so it is added; otherwise only
		// its size and position change.
		if (mVideoRelativeLayout.getParent() == null) {

			LogUtil.i(TAG,
					"1更新界面....VideoRelativeLayout.screenWidth = "
							+ mVideoRelativeLayout.screenWidth
							+ "VideoRelativeLayout.sectionHeight = "
							+ mVideoRelativeLayout.screenHeight);
			mVideoRelativeLayout.setFocusable(true);
			mWindowManager.addView(mVideoRelativeLayout, mWindowParams);
		} else {
			LogUtil.i(TAG, "更新界面....VideoRelativeLayout.screenWidth = "
					+ mVideoRelativeLayout.screenWidth
					+ "VideoRelativeLayout.sectionHeight = "
					+ mVideoRelativeLayout.screenHeight);
			mWindowManager.updateViewLayout(mVideoRelativeLayout, mWindowParams);
		}

	}

	/**
	 * Returns the top of the activity's visible display frame, which is the status bar height
	 * while the bar is shown. The context must be a BaseActivity.
	 */
	private int getFrameTop(Context context) {
		View view = ((BaseActivity) context).getWindow().getDecorView();
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mOnStateChangeListener != null) {
			mOnStateChangeListener.onExit();
		}
		// mWindowManager is set only in createView, the same method that adds the view, so it acts
		// as the sign that there is a view to remove. The view is removed before the layout is
		// destroyed.
		if (mWindowManager != null) {
			mWindowManager.removeView(mVideoRelativeLayout);
			mVideoRelativeLayout.destory();
		}
		TPlayerPlugin.resetParams();
	}
}
