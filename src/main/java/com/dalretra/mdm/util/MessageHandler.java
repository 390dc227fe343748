package com.dalretra.mdm.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.dalretra.mdm.constants.Constants;
import com.dalretra.mdm.view.MDMAlertDialog;
import com.dalretra.mdm.view.MDMDialog;

import mdm.plugin.util.common.LogUtil;

/**
 * 处理提示框、警告框及退出应用的消息，运行在主线程
 */
public class MessageHandler extends Handler {
	private static final String TAG = MessageHandler.class.getSimpleName();

	private static MessageHandler instance = null;

	private Context mContext;

	/**
	 * 当前显示的提示框
	 */
	private MDMDialog mDialog;

	private MessageHandler() {
		super(Looper.getMainLooper());
	}

	public static synchronized MessageHandler getInstance() {
		if (instance == null) {
			instance = new MessageHandler();
		}
		return instance;
	}

	/**
	 * 发送关闭提示框消息
	 */
	public static void sendCloseDialogMsg() {
		getInstance().sendEmptyMessage(Constants.CLOSE_DIALOG_MESSAGE);
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constants.OPEN_DIALOG_MESSAGE: // 显示提示框
			showDialog(msg.getData());
			break;
		case Constants.CLOSE_DIALOG_MESSAGE: // 关闭提示框
			closeDialog();
			break;
		case Constants.CLOSE_MDM_MESSAGE: // 退出应用
			LogUtil.i(TAG, "退出应用");
			if (mContext instanceof Activity) {
				((Activity) mContext).finish();
			}
			break;
		case Constants.ALERT_DIALOG_MEESAGE: // 警告框
			showAlert(msg.getData());
			break;
		default:
			break;
		}
	}

	private void showDialog(Bundle data) {
		closeDialog();
		mDialog = new MDMDialog(mContext, data.getString(Constants.DIALOG_TYPE),
				data.getString(Constants.DIALOG_MSG), data.getInt(Constants.DIALOG_DURATION));
		mDialog.show();
	}

	private void closeDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private void showAlert(Bundle data) {
		final MDMAlertDialog alertDialog = new MDMAlertDialog(mContext);
		alertDialog.setTitle(data.getString(Constants.ALERT_DIALOG_TITLE));
		alertDialog.setMessage(data.getString(Constants.ALERT_DIALOG_MESSAGE));
		alertDialog.setNegativeButton(data.getString(Constants.ALERT_DIALOG_BUTTON), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
