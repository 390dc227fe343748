/*
 * Creates a dialog whose window covers the device's full width and height and is fully
 * transparent, acting as an invisible screen cover.
 */
package com.dalretra.mdm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.engine.ResourcesUtil;

/**
 * 蒙板Dialog
 * 
 */
public class Mask extends Dialog {
	private Context context;

	public Mask(Context context) {
		// Defaults to the style resource named MDMMask.
		this(context, ResourcesUtil.getStyleResIndentifier("MDMMask"));
	}

	public Mask(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		// The context field must be set before measureLayoutParams, which reads it to get the
		// device size.
		this.context = context;
		measureLayoutParams();
	}
	
	public Mask(Context context, int theme) {
		super(context, theme);
		this.context = context;
		measureLayoutParams();
	}	
	
	private void measureLayoutParams(){
		Window dialogWindow = getWindow();  
        WindowManager.LayoutParams wLp = dialogWindow.getAttributes();  
        dialogWindow.setGravity(Gravity.CENTER);  
        wLp.width = DeviceUtil.getDeviceWidth(context);
        wLp.height = DeviceUtil.getDeviceHeight(context);
        // Alpha 0.0 makes the whole window invisible while it still covers the full screen.
        wLp.alpha = 0.0f;
        dialogWindow.setAttributes(wLp);
	}
}
