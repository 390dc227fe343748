/*
 * Shows a centered message dialog whose layout holds a text and a progress bar, and can hide the
 * bar and close itself after a delay. Constructors store the text, type and delay; onCreate
 * inflates the layout by resource name, applies those values and starts the close timer.
 */
package com.dalretra.mdm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import mdm.plugin.util.engine.ResourcesUtil;

/**
 * 下载提示Dialog
 * 
 */
public class MDMDialog extends AlertDialog {
	private String mLoadingBarText;
	/**持续时间(ms)，0表示不自动关闭*/
	private int inDuration;
	/**Dialog类型，0-纯文字，其他-文字+进度条*/
	private int dialogType;

	/**
	 * @param context
	 * @param inLoadingBarText 蒙板上的文字
	 */
	public MDMDialog(Context context, String inLoadingBarText) {
		// This constructor leaves dialogType and inDuration at 0, which gives text only with no
		// automatic close.
		super(context);
		mLoadingBarText = inLoadingBarText;
		setProperty();
	}
	
	/**
	 * @param context
	 * @param inType 0-纯文字，其他-文字+进度条
	 * @param inLoadingBarText 蒙板上的文字
	 * @param inDuration 消息停留时间(ms)
	 */
	public MDMDialog(Context context, String inType, String inLoadingBarText, int inDuration) {
		super(context);
		this.mLoadingBarText = inLoadingBarText;
		this.inDuration = inDuration;
		dialogType = Integer.valueOf(inType);
		setProperty();
	}
	
	private void setProperty(){
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View downloadingView = getLayoutInflater().inflate(ResourcesUtil.getLayoutResIndentifier("mdm_downloading_dialog"), null);
		ProgressBar loadingPb = (ProgressBar) downloadingView.findViewById(ResourcesUtil.getIDResIndentifier("loading_bar_progress"));
		
		// Only type 0 hides the bar; any other number, such as 2, keeps it shown.
		if(dialogType == 0){
			loadingPb.setVisibility(View.GONE);
		}
		
		TextView loadingBarText = (TextView) downloadingView.findViewById(ResourcesUtil.getIDResIndentifier("loading_bar_text"));
		loadingBarText.setText(mLoadingBarText);
		getWindow().setContentView(downloadingView);
		
		// For example, inDuration 3000 calls dismiss about three seconds after onCreate; each
		// onCreate creates a new Timer.
		if(inDuration != 0){
	        Timer timer = new Timer();
	        timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					dismiss();
				}
			}, inDuration);
		}
	}

}
