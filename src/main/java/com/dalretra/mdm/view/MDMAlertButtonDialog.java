/*
 * Shows a centered alert dialog with a title, a message and up to two buttons, built from its own
 * layout. The setters only store texts, listeners and which buttons to show. onCreate inflates the
 * layout and copies every stored value into the views, so values take effect only if they are set
 * before the dialog is first created, which normally happens on the first show.
 */
package com.dalretra.mdm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import mdm.plugin.util.engine.ResourcesUtil;

public class MDMAlertButtonDialog extends AlertDialog {

	private int inDuration;

	private TextView tv_title;   //标题
	private String mtitleString;
	
	private TextView tv_info;    //内容
	private String mmessageString;
	
	private Button button_confim;     //取消
	private String mNegativeString;
	private boolean isNegativeshow = false;  
	private View.OnClickListener mOnNegativeClickListener; 
	
	private Button button_positive;   //确认
	private String mPositiveString;
	private boolean isPositiveshow = false;  
	private View.OnClickListener mOnPositiveClickListener; 
	
	private int dialogType;  //dialog类型
	
	public MDMAlertButtonDialog(Context context) {
		super(context);
		setProperty();
	}

	public MDMAlertButtonDialog(Context context, String inType, int inDuration) {
		super(context);
		this.inDuration = inDuration;
		// Integer.valueOf throws NumberFormatException when inType is null or not a decimal
		// integer, so the dialog is not constructed in that case.
		dialogType= Integer.valueOf(inType);
		setProperty();
	}

	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View downloadingView = getLayoutInflater().inflate(
				ResourcesUtil.getLayoutResIndentifier("mdm_alert_button_dialog"), null);
		
		setContentView(downloadingView);
		
		tv_title = (TextView) findViewById(ResourcesUtil.getIDResIndentifier("tv_title"));  //标题
		tv_info = (TextView) findViewById(ResourcesUtil.getIDResIndentifier("tv_info"));    //内容
		
		button_confim = (Button) findViewById(ResourcesUtil.getIDResIndentifier("button_confim"));  //取消
		button_positive = (Button) findViewById(ResourcesUtil.getIDResIndentifier("button_positive"));  //确认
		
		tv_title.setText(mtitleString);
		tv_info.setText(mmessageString);  //设置内容
		button_confim.setText(mNegativeString);
		button_positive.setText(mPositiveString);
		
		// Each button is shown only if its setter ran before onCreate; otherwise it is GONE.
		if(isNegativeshow){
			button_confim.setVisibility(View.VISIBLE);
		}else{
			button_confim.setVisibility(View.GONE);
		}
		
		if(isPositiveshow){
			button_positive.setVisibility(View.VISIBLE);
		}else{
			button_positive.setVisibility(View.GONE);
		}
		
		
		// With no stored listener, no click handler is attached to the button here.
		if (mOnNegativeClickListener != null) {
			button_confim.setOnClickListener(mOnNegativeClickListener);
		}
		
		if (mOnPositiveClickListener != null) {
			button_positive.setOnClickListener(mOnPositiveClickListener); 
		}
		
	}
    //以下方法用于设置值
	public void setTitle(String title) {
		// Taking a String, this overloads the inherited setTitle(CharSequence), so a String
		// argument goes to tv_title and not to the dialog's built-in title.
		mtitleString = title;
	}
	
	public void setMessage(String message) {
		mmessageString = message;
	}

	public void setNegativeButton(String button, View.OnClickListener clickListener) {
		// Marks the negative button, which the layout holds as button_confim, to be shown.
		isNegativeshow = true;
		mNegativeString = button;
		this.mOnNegativeClickListener = clickListener;
	}
	
	public void setPositiveButton(String button, View.OnClickListener clickListener) {
		isPositiveshow = true;
		mPositiveString = button;
		this.mOnPositiveClickListener = clickListener;
	}

}
