/*
 * Shows a centered alert with a title, a message and one button, built from layout and id
 * resources looked up by name through ResourcesUtil. Callers must set the texts and the button
 * listener before the dialog is first shown, because onCreate copies the stored values into the
 * inflated views only once.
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

/**
 * 普通Dialog
 * 
 */
public class MDMAlertDialog extends AlertDialog {
	private String mtitleString;
	private String mmessageString;
	private TextView tv_title;
	private TextView tv_info;
	private Button button_confim;	
	private String mbuttonString;
	private View.OnClickListener mOnClickListener;
	/**持续时间*/
	private int inDuration;
	/**Dialog类型*/
	private int dialogType;
	
	public MDMAlertDialog(Context context) {
		super(context);
		setProperty();
	}
	
	/**
	 * @param context
	 * @param inType Dialog类型
	 * @param inDuration 持续时间
	 */
	public MDMAlertDialog(Context context, String inType, int inDuration) {
		super(context);
		this.inDuration = inDuration;
		// Integer.valueOf throws NumberFormatException if inType is null or not a decimal integer,
		// so a value such as "1" is required.
		dialogType = Integer.valueOf(inType);
		setProperty();
	}
	
	/**
	 * Centers the window; each constructor calls it after super, once the dialog's window exists.
	 */
	private void setProperty(){
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View downloadingView = getLayoutInflater().inflate(ResourcesUtil.getLayoutResIndentifier("mdm_alert_dialog"), null);
		setContentView(downloadingView);
		tv_title = (TextView) findViewById(ResourcesUtil.getIDResIndentifier("tv_title"));
		tv_info = (TextView) findViewById(ResourcesUtil.getIDResIndentifier("tv_info"));
		// findViewById on the dialog searches the content set just above, so these lookups must
		// come after setContentView.
		button_confim = (Button) findViewById(ResourcesUtil.getIDResIndentifier("button_confim"));
		tv_title.setText(mtitleString);
		tv_info.setText(mmessageString);
		button_confim.setText(mbuttonString);
		button_confim.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * set dialog title
	 * @param title
	 */
	public void setTitle(String title) {
		this.mtitleString = title;
	}
	
	/**
	 * set dialog message
	 * @param message
	 */
	
	public void setMessage(String message) {
		this.mmessageString = message;
	}
	
	/**
	 * set dialog button action 
	 */
	
	public void setNegativeButton(String button,View.OnClickListener l) {
		this.mbuttonString = button;
		this.mOnClickListener = l;
	}

}
