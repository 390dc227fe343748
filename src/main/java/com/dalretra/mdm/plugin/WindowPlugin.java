/*
 * Exposes window, popover, dialog, animation, pull-to-refresh, soft keyboard and HTTP operations
 * to web page scripts, and forwards almost every call to a TmbWindow instance. HTTP calls go to a
 * TmbXmlHttpMgr, and progress dialogs are managed here directly. initContext must run before
 * initWebView, because init creates both helpers and initWebView hands the WebView to the
 * TmbWindow. Methods annotated with @JavascriptInterface are invoked on a WebView background
 * thread. Many of them therefore post their work through ActivityUtil.runOnUIThread, while the
 * others call into TmbWindow directly on the calling thread.
 */
package com.dalretra.mdm.plugin;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalretra.mdm.platform.TmbWindow;
import com.dalretra.mdm.platform.TmbXmlHttpMgr;
import com.dalretra.mdm.util.JSUtil;
import com.dalretra.mdm.view.CusProgressDialog;
import com.dalretra.mdm.view.CusProgressDialog3D;

import mdm.plugin.activity.BaseActivity;
import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.ActivityUtil;
import mdm.plugin.util.common.LogUtil;

public class WindowPlugin extends BasePlugin{
	/**
	 * Log tag for every LogUtil call in this class.
	 */
	private static final String TAG = WindowPlugin.class.getSimpleName();
	/**
	 * Object name passed to JSUtil.loadJS when a result is pushed back to the page; the constants
	 * below are callback names.
	 */
	public static final String JS_OBJ = "tmbWindow";
	public static final String CB_ONLOAD = "tmbOnload";
	public static final String CB_STARTLOAD = "tmbStartload";
	public static final String CB_GETDECORVIEWINFO = "cbGetDecorViewHeight";
	public static final String CB_KEY_PRESSED = "onKeyPressed";
	public static final String CB_ONBOUNCE_STATE_CHANGE = "onBounceStateChange";
	public static final String CB_CLOSE = "close";
	/**
	 * Created in init; every window, popover, animation and bounce call delegates to it, so it is
	 * null until initContext has run.
	 */
	private TmbWindow tw;
	/**
	 * Created in init; only openHttp uses it.
	 */
	private TmbXmlHttpMgr txhm;
	/**
	 * Holds at most one open 3D progress dialog; the show method cancels any previous one before
	 * replacing it.
	 */
	private CusProgressDialog3D pd3d;
	/**
	 * Holds at most one open plain progress dialog, replaced the same way as pd3d.
	 */
	private CusProgressDialog pd;
	
	@Override
	public void init(Context context) {
		LogUtil.i(TAG, "执行窗口插件初始化方法");
		txhm = new TmbXmlHttpMgr(context);
		tw = new TmbWindow(context);
	}
	
	@Override
	public void initContext(Context context) {
		super.initContext(context);
		// Runs after the base class has received the context, so both helpers are created from the
		// same context.
		init(context);
	}
	@Override
	public void initWebView(WebView webView) {
		super.initWebView(webView);
		// Needs tw from init; if initContext has not run first, this line throws a
		// NullPointerException.
		tw.setCurrWebView(webView);
	}
	
	
	@JavascriptInterface
	public void getDecorViewHeight(){
		// Assumes the plugin context is a BaseActivity; any other context type fails with a
		// ClassCastException here.
		View v = ((BaseActivity)getContext()).getWindow().getDecorView();
		Rect r = new Rect();
		// Fills r with the visible part of the window. Only r.top, the offset of that area from
		// the top of the screen, is sent to the page, not a height.
		v.getWindowVisibleDisplayFrame(r);
		//调用js
		JSUtil.loadJS(JS_OBJ, CB_GETDECORVIEWINFO, r.top);
	}
	/**
	 * @param inWinName
	 * 窗口名字
	 * @param inData 
	 * 窗口所携带的数据
	 * @param inAniID 
	 * 打开窗口的动画ID
	 * @param outAniID
	 * 关闭窗口的动画ID
	 * @param animDuration 
	 * 过渡动画持续时间
	 */
	@JavascriptInterface
	public void openWindow(String inWinName,String inData,String inAniID,String outAniID,String animDuration){
		// All three values default to 0. One try block parses them in order, so a failure keeps
		// the values parsed before it. For example, ("1", "abc", "300") gives in=1, out=0,
		// duration=0.
		int _inAniID=0;
		int _outAniID=0;
		int _animDuration=0;
		try {
			_inAniID=Integer.parseInt(inAniID);
			_outAniID = Integer.parseInt(outAniID);
			_animDuration = Integer.parseInt(animDuration);
		} catch (Exception e) {
			LogUtil.e(TAG, "参数转换异常",e);
		}
		// Copies into final locals so the anonymous Runnable can capture them; inData is passed on
		// as the url.
		final String windowNm=inWinName;
		final String url=inData;
		final int inID = _inAniID;
		final int outID = _outAniID;
		final int tmpDuration = _animDuration;
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			public void run() {
				tw.open(windowNm, url, inID, outID, tmpDuration, false);
			}
		});
	}
	
	/**
	 * 打开窗口，空的宽度、高度、flag和动画时长按0处理
	 * @param inWndName 窗口名字
	 * @param inDataType 数据类型
	 * @param inData 窗口所携带的数据
	 * @param inAniID 动画ID
	 * @param inWidth 窗口的宽度
	 * @param inHeight 窗口的高度
	 * @param inFlag 窗口的flag标记
	 * @param _animDuration 过渡动画持续时间
	 */
	@JavascriptInterface
	public void open(String inWndName,String inDataType,String inData,String inAniID,String inWidth,String inHeight,String inFlag,String _animDuration){
		// Packs the arguments into the eight-slot array the private open expects. Blank or null
		// width, height, flag and duration become "0". inAniID is not defaulted, and a value like
		// " " is not blank, so it reaches parseInt and aborts the open.
		String[] parms=new String[8];
		parms[0]=inWndName;
		parms[1] = inDataType;
		parms[2]=inData;
		parms[3]=inAniID;
		if (inWidth != null && !inWidth.equalsIgnoreCase("")) {
			parms[4] = inWidth;
		} else {
			parms[4] = "0";
		}
		if (inHeight != null && !inHeight.equalsIgnoreCase("")) {
			parms[5] = inHeight;
		} else {
			parms[5] = "0";
		}
		if (inFlag != null && !inFlag.equalsIgnoreCase("")) {
			parms[6] = inFlag;
		} else {
			parms[6] = "0";
		}
		if (_animDuration != null && !_animDuration.equalsIgnoreCase("")) {
			parms[7] = _animDuration;
		} else {
			parms[7] = "0";
		}
		open(parms);
	}
	/**
	 * The length check always passes when called from the public open. All four numbers are parsed
	 * before anything is posted. For example, width "320", height "" (already "0") and flag "abc"
	 * throw at the flag and no window opens. ParmList[1] is not read, and tw.open receives a
	 * literal 0 as its second argument.
	 */
	private void open(final String[] ParmList){
		LogUtil.i(TAG, "---打开窗口1---");
		if (ParmList == null || ParmList.length != 8) {
			LogUtil.i(TAG, "参数不正确，打开窗口终止");
			return;
		}
		try {
			final String inWndName = ParmList[0];
			final String inData = ParmList[2];
			final String inAniID = ParmList[3];
			final int inWidth = Integer.parseInt(ParmList[4]);
			final int inHeight = Integer.parseInt(ParmList[5]);
			final int inFlag = Integer.parseInt(ParmList[6]);
			final int animDuration = Integer.parseInt(ParmList[7]);
			ActivityUtil.runOnUIThread(getContext(), new Runnable() {
				public void run() {
					tw.open(inWndName, 0, inData, inAniID, inWidth, inHeight,
							inFlag, animDuration);
				}
			});
			
		} catch (NumberFormatException e) {
			LogUtil.e(TAG, "打开窗口的时候参数转换数字异常", e);

		}
	}
	@JavascriptInterface
	public void evaluateScript(String inWindowName,String inType,String inScript){
		// Runs on the calling bridge thread, not posted to the UI thread.
		tw.evaluateScript(inWindowName, inType, inScript);
	}
	@JavascriptInterface
	public void openSlibing(final String inType,final String inDataType,final String inUrl ,
			final String inData,final int inWidth,final int inHeight){
		LogUtil.i(TAG, "打开三窗口");
		// Width and height arrive already as ints from the bridge, so no parsing or defaults apply
		// here.
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			public void run() {
				tw.openSlibing(inType, inDataType, inUrl, inData, inWidth, inHeight);
			}
		});
	}
	@JavascriptInterface
	public void showSlibing(final String inType){
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			public void run() {
				tw.showSlibing(inType);
			}
		});
	}
	@JavascriptInterface
	public void goForward(){
		// Called directly on the bridge thread, unlike goBack.
		tw.goForward();
	}
	@JavascriptInterface
	public void close(int id){
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			public void run() {
				tw.goBack();
			}
		});
	}
	@JavascriptInterface
	public void back(){
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			public void run() {
				tw.goBack();
			}
		});
	}
	@JavascriptInterface
	public void goBackTo(final String windowName){
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			public void run() {
				tw.goBackTo(windowName);
			}
		});
	}
	@JavascriptInterface
	public void openPopover(final String inPopName,final String inDataType,final String url,
			final String data,final int inX,final int inY,final int width,final int height,final int fontSize,
			final String flag){
		// All ten arguments are captured unchanged and handed to tw on the UI thread.
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			public void run() {
				tw.openPopover(inPopName, inDataType, url, data, inX, inY, width, height, fontSize, flag);
			}
		});
	}
	@JavascriptInterface
	public void closePopover(final String inPopName){
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			public void run() {
				tw.closePopover(inPopName);
			}
		});
	}
	@JavascriptInterface
	public void setPopoverFrame(final String inPopName, final int inX, final int inY, final int inWidth, final int inHeight){
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			public void run() {
				tw.setPopoverFrame(inPopName, inX, inY, inWidth, inHeight);
			}
		});
	}
	@JavascriptInterface
	public void evaluatePopoverScript(String inWndName,String inPopName,String inScript){
		// Unlike the other popover calls, this one is not posted to the UI thread.
		tw.evaluatePopoverScript(inWndName, inPopName, inScript);
	}
	@JavascriptInterface
	public void bringToFront(final String inPopName){
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			public void run() {
				tw.bringToFront(inPopName);
			}
		});
	}
	@JavascriptInterface
	public void alert(final String inTitle,final String inMessage,final String inButtonLable){
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			
			@Override
			public void run() {
				tw.alert(inTitle, inMessage, inButtonLable);
			}
		});
	}
	@JavascriptInterface
	public void alert(final String msg){
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			
			@Override
			public void run() {
				tw.alert("", msg, "ok");
			}
		});
	}
	
	@JavascriptInterface
	public void confirm(final String inTitle,final String inMessage,final String[] inButtonLables){
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			
			@Override
			public void run() {
				tw.confirm(inTitle, inMessage, inButtonLables);
			}
		});
		
	}
	/**
	 * Forwarded directly on the bridge thread, as are toast and closeToast below.
	 */
	@JavascriptInterface
	public void actionSheet(String inTitle,String inCancel,String[] inButtonLables){
		tw.actionSheet(inTitle, inCancel, inButtonLables);
	}
	@JavascriptInterface
	public void toast(String inType,int inLocation,String inMsg,int inDuration){
		tw.toast(inType, inLocation, inMsg, inDuration);
	}
	@JavascriptInterface
	public void closeToast(){
		tw.closeToast();
	}
	@JavascriptInterface
	public void beginAnimition(){
		tw.beginAnimition();
	}
	@JavascriptInterface
	public void setAnimitionDelay(int inDelay){
		tw.setAnimitionDelay(inDelay);
	}
	@JavascriptInterface
	public void setAnimitionDuration(int inDuration){
		tw.setAnimitionDuration(inDuration);
	}
	@JavascriptInterface
	public void setAnimitionRepeatCount(int inCount){
		tw.setAnimitionRepeatCount(inCount);
	}
	@JavascriptInterface
	public void setAnimitionAutoReverse(int inReverse){
		tw.setAnimitionAutoReverse(inReverse);
	}
	@JavascriptInterface
	public void makeTranslation(String inPopName,int inToX,int inToY){
		tw.makeTranslation(inPopName, inToX, inToY);
	}
	/**
	 * Overload with separate from/to types and values per axis; the three-argument version passes
	 * only a popover name and target coordinates.
	 */
	@JavascriptInterface
	public void makeTranslation(String inPopName,int fromXType,float fromXValue,int toXType,float toXValue,
			int fromYType,float fromYValue,int toYType,float toYValue){
		tw.makeTranslation(inPopName, fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
	}
	@JavascriptInterface
	public void makeScale(float inToX,float inToY,float inToZ){
		tw.makeScale(inToX, inToY, inToZ);
	}
	@JavascriptInterface
	public void makeRotate(int inDegrees,int inX,int inY,int inZ){
		tw.makeRotate(inDegrees, inX, inY, inZ);
	}
	@JavascriptInterface
	public void makeAlpha(float inAlpha){
		tw.makeAlpha(inAlpha);
	}
	@JavascriptInterface
	public void commitAnimition(String inPopName){
		tw.commitAnimition(inPopName);
	}
			    
	@JavascriptInterface
	public void openHttp(int inXmlHttpID,String inMethods,String inUrl,int inTimeOut){
		try {
			txhm.open(inXmlHttpID, inMethods, inUrl, inTimeOut);
		} catch (Exception e) {
			LogUtil.e(TAG, "网络存在异常,"+e.getMessage());
		}
	}
	@JavascriptInterface
	public void historyBack(final String windowName,final String popName){
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			
			@Override
			public void run() {
				tw.historyBack(windowName, popName);
			}
		});
	}
	@JavascriptInterface
	public void historyForward(final String windowName,final String popName){
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			
			@Override
			public void run() {
				tw.historyForward(windowName, popName);
			}
		});
	}
	@JavascriptInterface
	public void exitApp(){
		tw.exitApp();
	}
	@JavascriptInterface
	public void exitAppWithDialog(){
		tw.exitAppWithDialog();
	}
	
	@JavascriptInterface
    public String getUrlQuery(){
       return tw.getUrlQuery();
    }
	/**
	 * 注册按键事件
	 * @param inKeyCode
	 * @param inEnable
	 */
	@JavascriptInterface
	public void setReportKey(int inKeyCode, int inEnable) {
		tw.setReportKey(inKeyCode, inEnable);
	}
	
	/**
	 * 设置窗口弹性效果
	 * @param inPopName
	 * @param opId
	 */
	@JavascriptInterface
	public void setBounce(String inPopName, String opId) {
		tw.setBounce(inPopName, opId);
	}
	
	/**
	 * 拉取视图
	 * @param inPopName
	 * @param inType
	 * @param inColor
	 */
	@JavascriptInterface
	public void showBounceView(final String inPopName, final String inType, final String inColor) {
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			public void run() {
				tw.showBounceView(inPopName, inType, inColor);
			}
		});
	}
	
	/**
	 * 设置拉取视图参数
	 * @param inPopName
	 * @param inType
	 * @param inJson
	 */
	@JavascriptInterface
	public void setBounceParams(final String inPopName, final String inType, final String inJson) {
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			
			@Override
			public void run() {
				tw.setBounceParams(inPopName, inType, inJson);
			}
		});
	}
	
	/**
	 * 复位拉取视图
	 * @param inPopName
	 * @param inType
	 */
	@JavascriptInterface
	public void hiddenBounceView(final String inPopName, final String inType) {
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			
			@Override
			public void run() {
				tw.hiddenBounceView(inPopName, inType);
			}
		});
	}
	
	/**
	 * 通知弹性事件结束
	 * @param inPopName
	 * @param inType
	 * @param inStatus
	 */
	@JavascriptInterface
	public void notifyBounceEvent(final String inPopName, final String inType, final String inStatus) {
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			
			@Override
			public void run() {
				tw.notifyBounceEvent(inPopName, inType, inStatus);
			}
		});
	}
	
	/**
	 * 重置下拉刷新状态
	 * @param inPopName
	 * @param inType
	 */
	@JavascriptInterface
	public void resetBounceView(final String inPopName, final String inType) {
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			
			@Override
			public void run() {
				tw.resetBounceView(inPopName, inType);
			}
		});
	}
	
	/**
	 * 显示软键盘
	 * 
	 */
	@JavascriptInterface
	public void showSoftInput(){
		LogUtil.i(TAG, "调用弹出软键盘方法");
		// The no-argument Handler binds to the calling thread's Looper, so the runnable runs on
		// that thread after 200 ms, not necessarily on the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The WebView is the view that should receive keyboard input; getWebView is read
				// when the delay fires, not when the call is made.
				im.showSoftInput(getWebView(), 0);
			}
		}, 200);
		
	}
	
	/**
	 * 隐藏软键盘
	 */
	@JavascriptInterface
	public void hideSoftInput(){
		LogUtil.i(TAG, "调用隐藏软键盘方法");
		// Runs at once, without the delay used by showSoftInput. The WebView's window token
		// identifies which window's keyboard to hide.
		InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getWebView().getWindowToken(), 0);
	}


	/**
	 * 显示3D进度条弹窗
	 */
	@JavascriptInterface
	public void showProgressDialog3D(
			String imgPath, String imgReversePath, String imgWidth, String imgHeight, String cancelable) {
		// Defaults: size 0 by 0 and cancelable. Parsing stops at the first bad value. For example,
		// ("100", "x", "0") gives width 100, height 0 and cancelType still 1, so the dialog stays
		// cancelable.
		int width = 0, height = 0, cancelType = 1;
		try{
			width = Integer.parseInt(imgWidth);
			height = Integer.parseInt(imgHeight);
			cancelType = Integer.parseInt(cancelable);
		} catch (Exception e) {
			LogUtil.e(TAG, "数据类型转换异常", e);
		}
		// Cancels any dialog still showing, so repeated calls never stack dialogs.
		dismissProgressDialog3D();
		pd3d = new CusProgressDialog3D(getContext());
		pd3d.setDialogImage(imgPath, imgReversePath);
		pd3d.setDialogImageLayout(width, height);
		// Only exactly 1 makes the dialog cancelable; 0, 2 or any other number make it
		// non-cancelable.
		pd3d.setCancelable(cancelType == 1 ? true : false);
		pd3d.show();
	}

	/**
	 * 移除3D进度条弹窗
	 */
	@JavascriptInterface
	public void dismissProgressDialog3D() {
		// The null check makes repeated calls harmless, and clearing the field lets the next show
		// start fresh.
		if(pd3d != null) {
			pd3d.cancel();
			pd3d = null;
		}
	}
	/**
	 * 显示进度条弹窗
	 */
	@JavascriptInterface
	public void showProgressDialog(String imgPath, String imgWidth, String imgHeight, String cancelable) {
		// Same defaults and parse order as the 3D version, for example "abc" for the width leaves
		// 0, 0 and cancelable.
		int width = 0, height = 0, cancelType = 1;
		try{
			width = Integer.parseInt(imgWidth);
			height = Integer.parseInt(imgHeight);
			cancelType = Integer.parseInt(cancelable);
		} catch (Exception e) {
			LogUtil.e(TAG, "数据类型转换异常", e);
		}
		
		// Closes the previous plain dialog first, so the pd field always refers to the only one
		// that may be open.
		dismissProgressDialog();
		pd = new CusProgressDialog(getContext());
		pd.setDialogImage(imgPath);
		pd.setDialogImageLayout(width, height);
		pd.setCancelable(cancelType == 1 ? true : false);
		pd.show();
	}
	@JavascriptInterface
	public void dismissProgressDialog() {
		// Does nothing if no dialog is open or it was already dismissed.
		if(pd != null) {
			pd.cancel();
			pd = null;
		}
	}
}
