/*
 * Wraps one social-sharing service obtained from UMServiceFactory so a caller can register share
 * platforms, load text, image, music or video content, and then open the share panel or post to a
 * single platform. The expected order is getInstance, then initSharePanel (which stores the
 * Activity, removes duplicate platforms and creates a handler for each supported one), then a
 * content setter, then openSharePanel, directShare or postShare. Most setters and openSharePanel
 * first call checkParams, so they do nothing until an Activity has been stored. The platform
 * handlers and the last image, music and video objects live in instance fields that later calls
 * reuse.
 */
package plugin.umeng.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.socialize.yixin.controller.UMYXHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.StringUtil;

import plugin.umeng.pojo.Platform;
import plugin.umeng.pojo.ShareContent;

/**
 * Lazily created singleton: getInstance builds it on first use and destroyInstance drops it, so
 * the next getInstance starts with a new controller and empty handler fields.
 */
public class UMSocialUtil {
	private static final String TAG = UMSocialUtil.class.getSimpleName();
	//Js对象的名称
	public static final String JS_OBJ = "tmbSocial";

	/**
	 * Public and mutable; getInstance fills it only while it is null.
	 */
	public static UMSocialUtil INSTANCE = null;
	/**
	 * Set only by a successful initShareParams; used both to build platform handlers and to open
	 * the panel.
	 */
	private Activity activity;
	/**
	 * Built once in the constructor; setmController can replace it, and checkParams rejects a null
	 * value.
	 */
	private UMSocialService mController;
	
	
	//暂时只支持单个图片、音乐、视频的设置
	private UMImage mUMImage = null;
	/**
	 * Each music setter overwrites this, and setshareinfo reads it only for MUSIC content;
	 * mUMVideo works the same way for VIDEO.
	 */
	private UMusic mUMusic = null;
	private UMVideo mUMVideo = null;


	private UMSocialUtil()
	{
		// On a fresh instance the field is still null, so the constructor always builds the
		// controller here and turns off the SIM check in its config.
		if(mController==null)
		{
			mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);		
			mController.getConfig().enableSIMCheck(false);
		}	
	}
	
	public static void destroyInstance()
	{
		// Only clears the static reference; the old instance's fields are not touched.
		INSTANCE = null;
	}
	

	public static UMSocialUtil getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new UMSocialUtil();
		}
		return INSTANCE;
	}

	/**
	 * 注册三方对象
	 */
	private UMWXHandler wxHandler;
	/**
	 * Each handler stays null until getShareMedia registers its platform, and a later registration
	 * of the same platform replaces it; setAllTargetUrl skips any that are still null.
	 */
	private UMWXHandler wxCircleHandler;
	private UMQQSsoHandler qqSsoHandler;
	private QZoneSsoHandler qZoneSsoHandler;
	private UMYXHandler yixinHandler;
	private UMYXHandler yxCircleHandler;

	/**
	 * 校验分享参数并保存Activity引用
	 * @param activity
	 * @param platforms
	 */
	private boolean initShareParams(Activity activity, List<Platform> platforms) {
		// If either check fails, the method returns false and the previously stored Activity stays
		// in place.
		if (activity == null) {
			Log.i(TAG, "传入Activity引用不能为空");
			return false;
		}
		if (platforms == null || platforms.size() == 0) {
			Log.i(TAG, "支持平台数据不能为空");
			return false;
		}
		// The latest Activity replaces the stored one, so a recreated Activity is used for the
		// panel and the handlers instead of the destroyed one.
		this.activity = activity;
		return true;
	}

	/**
	 * 初始化分享面板，设置支持的分享平台和对应的分享平台AppId, AppKey
	 * @param activity
	 * @param platforms
	 */
	public void initSharePanel(Activity activity, List<Platform> platforms) {
		// If the Activity is null or the list is empty, this logs and returns without changing the
		// panel config. Example: [qq, QQ, weixin] becomes [qq, weixin], handlers are created for
		// QQ and WEIXIN, and the panel shows QQ then WEIXIN.
		if (false == initShareParams(activity, platforms)) {
			Log.i(TAG, "初始化分享服务参数失败");
			return;
		}
		// This removes duplicates from the caller's own list as a side effect.
		SHARE_MEDIA[] platformArrs = getShareMedias(platforms);
		// The same array sets both the enabled platforms and their order, so the panel follows the
		// order of the input list.
		mController.getConfig().setPlatforms(platformArrs);
		mController.getConfig().setPlatformOrder(platformArrs);
	}
	
	/**
	 *  分享参数验证
	 * @return
	 */
	private boolean checkParams() {
		// activity is null until initSharePanel succeeds; mController is null only after
		// setmController(null).
		if (null == activity) {
			Log.i(TAG, "Activity引用为空");
			return false;
		}
		if (null == mController) {
			Log.i(TAG, "分享服务对象引用为空");
			return false;
		}
		return true;
	}


	/**
	 * 	打开分享面板，进行第三方分享
	 * @param isForceLogin 是否强制登录
	 */
	public void openSharePanel(boolean isForceLogin) {
		// 判断参数
		if (checkParams() == false) {
			Log.i(TAG, "参数检查失败，请先调用方法初始化分享面板");
			return;
		}
		// Uses the Activity stored at init time, not one passed by the caller.
		mController.openShare(activity, isForceLogin);
	}
	/**
	 * 关闭分享面板
	 */
	public void dismissShareBoard(){
		// Calls the controller directly, without checkParams.
		this.mController.dismissShareBoard();
	}
	/**
	 * 同一个平台的APPID和APPKEY只保留一个
	 * @param platforms
	 * @return
	 */
	private List<Platform> getRidOfDuplicate(List<Platform> platforms) {
		// For each i, the inner loop runs backward from the end and removes later entries whose
		// appName matches ignoring case, so the first occurrence wins. Running backward keeps the
		// unvisited indices valid after a removal. Example: [QQ, sina, qq, SINA] becomes [QQ,
		// sina, SINA] at i=0 and [QQ, sina] at i=1. A null appName throws a NullPointerException.
		for (int i = 0; i < platforms.size(); i++) {
			for (int j = platforms.size() - 1; j > i; j--) {
				if (platforms.get(j).appName.equalsIgnoreCase(platforms.get(i).appName)) {
					platforms.remove(j);
				}
			}
		}
		return platforms;
	}

	/**
	 * 设置SNS平台
	 * @param platforms
	 */
	private SHARE_MEDIA[] getShareMedias(List<Platform> platforms) {
		//过滤一下数据:同一个平台的APPID和APPKEY只保留一个
		getRidOfDuplicate(platforms);
		Log.i(TAG, "打印支持的平台元素开始...");
		CommonUtil.printList(platforms);
		Log.i(TAG, "打印支持的平台元素结束...");
		// The size is read after deduplication, so the array has one slot per remaining entry.
		int size = platforms.size();
		
		SHARE_MEDIA[] platformArrs = new SHARE_MEDIA[size];
		for (int i = 0; i < size; i++) {
			Platform platform = platforms.get(i);
			SHARE_MEDIA shareMedia = getShareMedia(platform);
			// An unrecognized appName leaves slot i null in the returned array, and the loop goes
			// on with the remaining entries.
			if (shareMedia == null) {
				Log.i(TAG, "传入支持平台格式错误，请检查");
				continue;
			}
			platformArrs[i] = shareMedia;
		}
		return platformArrs;
	}
	/**
	 * 获得平台元素，并对具体平台进行必要的处理
	 * @param platform
	 * @return SHARE_MEDIA 枚举类型
	 */
	private SHARE_MEDIA getShareMedia(Platform platform) {
		// Matches appName against SHARE_MEDIA enum names ignoring case. QQ, QZONE, WEIXIN,
		// WEIXIN_CIRCLE, YIXIN, YIXIN_CIRCLE, EMAIL and SMS also get a handler registered with the
		// SDK; SINA, TENCENT, RENREN and DOUBAN only get the enum. For example, "weixin_circle"
		// gives WEIXIN_CIRCLE plus a circle handler. Handlers use this.activity, so
		// initShareParams must have stored it first.
		SHARE_MEDIA platformShareMedia = null;
		if (platform.appName.equalsIgnoreCase(SHARE_MEDIA.QQ.name())) {
			platformShareMedia = SHARE_MEDIA.QQ; 
			addQQPlatform(this.activity,platform.appId, platform.appKey); 
		} else if (platform.appName.equalsIgnoreCase(SHARE_MEDIA.QZONE.name())) {
			platformShareMedia = SHARE_MEDIA.QZONE;
			addQZonePlatform(activity, platform.appId, platform.appKey);
		} else if (platform.appName.equalsIgnoreCase(SHARE_MEDIA.WEIXIN.name())) {
			platformShareMedia = SHARE_MEDIA.WEIXIN;
			addWXPlatform(activity, platform.appId, platform.appKey);
		} else if (platform.appName.equalsIgnoreCase(SHARE_MEDIA.WEIXIN_CIRCLE.name())) {
			platformShareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
			addWXCirclePlatform(activity, platform.appId, platform.appKey);
		} else if (platform.appName.equalsIgnoreCase(SHARE_MEDIA.SINA.name())) {
			platformShareMedia = SHARE_MEDIA.SINA;
		} else if (platform.appName.equalsIgnoreCase(SHARE_MEDIA.TENCENT.name())) {
			platformShareMedia = SHARE_MEDIA.TENCENT;
		} else if (platform.appName.equalsIgnoreCase(SHARE_MEDIA.RENREN.name())) {
			platformShareMedia = SHARE_MEDIA.RENREN;
		} else if (platform.appName.equalsIgnoreCase(SHARE_MEDIA.DOUBAN.name())) {
			platformShareMedia = SHARE_MEDIA.DOUBAN;
		} else if (platform.appName.equalsIgnoreCase(SHARE_MEDIA.YIXIN.name())) {
			platformShareMedia = SHARE_MEDIA.YIXIN;
			addYXPlatform(activity, platform.appId);
		} else if(platform.appName.equalsIgnoreCase(SHARE_MEDIA.YIXIN_CIRCLE.name())) {
			platformShareMedia = SHARE_MEDIA.YIXIN_CIRCLE;
			addYXCirclePlatform(activity, platform.appId);
		} else if (platform.appName.equalsIgnoreCase(SHARE_MEDIA.EMAIL.name())) {
			platformShareMedia = SHARE_MEDIA.EMAIL;
			addEmail();
		} else if(platform.appName.equalsIgnoreCase(SHARE_MEDIA.SMS.name())) {
			platformShareMedia = SHARE_MEDIA.SMS;
			addSMS();
		}
		return platformShareMedia;
	}
	/**
	 * 短信分享，添加sms平台支持
	 */
	private void addSMS() {
		Log.i(TAG, "加入短信分享支持");
		// The SMS handler, like the email handler, is kept only in a local variable, so
		// setAllTargetUrl cannot reach it.
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}
	/**
	 * 邮件分享
	 */
	private void addEmail() {
		Log.i(TAG, "加入邮件分享支持");
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK(); 
	}

	/**
	 * 添加微信平台
	 * @param appId
	 * @param appKey
	 */
	private void addWXPlatform(Context activity ,String appId, String appKey) {
		// Each call replaces wxHandler; only the newest handler later receives target URLs.
		Log.i(TAG, "加入微信分享支持");
		Log.i(TAG, "微信appId:" + appId);
		// 注册到微信的类为：UMWXHandler
		wxHandler = new UMWXHandler(activity, appId, appKey);  
		wxHandler.addToSocialSDK(); 
	}
	/**
	 *添加微信朋友圈平台分享 
	 * @param appId
	 * @param appKey
	 */
	private void addWXCirclePlatform(Context activity, String appId, String appKey) {
		Log.i(TAG, "加入微信朋友圈分享支持");
		Log.i(TAG, "微信朋友圈appId:" + appId);
		// Takes the same kind of id and key as the WEIXIN handler; setToCircle is what makes it
		// the circle target.
		wxCircleHandler = new UMWXHandler(activity, appId, appKey); 
		//这个地方，由于是微信朋友圈的分享，所以要将此handler设置到朋友圈
		wxCircleHandler.setToCircle(true); 
		wxCircleHandler.addToSocialSDK();  
	}
	/**
	 * 添加QQ平台
	 * @param appId
	 * @param appKey
	 */
	private void addQQPlatform( Activity activity,String appId, String appKey) {
		Log.i(TAG, "加入QQ分享支持");
		Log.i(TAG, "QQ平台appId:" + appId);
		// 参数:点击执行分享的 Activity,appid,appkey
		qqSsoHandler = new UMQQSsoHandler(activity, appId, appKey); 
		qqSsoHandler.addToSocialSDK();
	}
	
	/**
	 * 添加QZone平台
	 * @param appId
	 * @param appKey
	 */
	private void addQZonePlatform(Activity activity, String appId, String appKey) {
		Log.i(TAG, "加入QQ空间分享支持");
		Log.i(TAG, "QQ空间appId:" + appId);
		qZoneSsoHandler = new QZoneSsoHandler(activity, appId, appKey); 
		qZoneSsoHandler.addToSocialSDK();
	}
	/**
	 * 	添加易信平台分享
	 * @param appid
	 */
	private void addYXPlatform(Context context, String appid) {
		Log.i(TAG, "加入易信分享支持");
		Log.i(TAG, "易信appId:" + appid);
		yixinHandler = new UMYXHandler(context, appid);
		// The loading dialog is turned off for this handler only; the YIXIN_CIRCLE handler keeps
		// its default.
		yixinHandler.enableLoadingDialog(false);
		yixinHandler.addToSocialSDK(); 
	}
	/**
	 * 添加易信朋友圈平台分享
	 * @param context
	 * @param appid
	 */
	private void addYXCirclePlatform(Context context, String appid) {
		Log.i(TAG, "加入易信朋友圈分享支持");
		Log.i(TAG, "易信朋友圈appId:" + appid);
		yxCircleHandler = new UMYXHandler(context, appid);
		yxCircleHandler.setToCircle(true);  
		yxCircleHandler.addToSocialSDK();
	}
	/**
	 * 设置默认的分享内容
	 * @param shareContent
	 */
	public void setShareContent(String shareContent) {
		// Empty or null text is logged and ignored, so the controller keeps whatever text it had
		// before.
		LogUtil.d("显示代码", "显示代码"+shareContent);
		if (false == checkParams()) {
			Log.i(TAG, "参数检查失败，请先调用方法初始化分享面板");
			return;
		}
		if (TextUtils.isEmpty(shareContent)) {
			Log.i(TAG, "分享文字内容不能为空");
		} else {
			LogUtil.d("显示代码", "显示代码代码setShareContent");
			mController.setShareContent(shareContent);
		}
	}
	/**
	 * 设置分享图片
	 * @param imgUrl
	 */
	public void setShareImage(Context context,String imgUrl,String title,String content) {
		if (false == checkParams()) {
			Log.i(TAG, "参数检查失败，请先调用方法初始化分享面板");
			return;
		}

		if (TextUtils.isEmpty(imgUrl)) {
			Log.i(TAG, "分享图片的Url不能为空");
			return;
		}
		if (!StringUtil.isBoxRoot(imgUrl) && !StringUtil.isWidgetRoot(imgUrl)
				&& !StringUtil.isHttpUrl(imgUrl)) {
			Log.i(TAG, "分享图片URL必须以http://,box://或wgt://开头");
			return;
		}

		if(StringUtil.isHttpUrl(imgUrl)){
			//网络地址
			mUMImage = new UMImage(context,imgUrl);
		}else{

			String filePath  = null;
			if(StringUtil.isBoxRoot(imgUrl)){
				//box://地址
				filePath = StringUtil.handleBoxPath(imgUrl);
			}else if(StringUtil.isWidgetRoot(imgUrl)){
				//wgt://地址
				filePath = StringUtil.handleWidgetPath(imgUrl);
			}
			File file = new File(filePath);
			// A missing local file returns here, so mUMImage keeps its previous value.
			if(null != file && !file.exists()){
				Log.i(TAG, "要分享的本地图片文件不存在，请检查");
				return;
			}
			mUMImage = new UMImage(context,new File(filePath));
		}
		
		if (mUMImage == null) {
			Log.i(TAG, "分享图片对象为空");
		} else {
			 
			// The title is applied only when it is non-empty.
			if(!TextUtils.isEmpty(title))
			{
				mUMImage.setTitle(title);
			}
			Log.d("显示代码", "显示代码title==="+ title);
			// Every registered handler gets the image URL as its target link before the image
			// becomes the controller's single share media.
			setAllTargetUrl(imgUrl);
			Log.d("显示代码", "显示代码content===" +content);
			mController.setShareMedia(mUMImage);
		}
	}

	/**
	 * 设置分享音乐信息
	 * 
	 * @param musicUrl 音乐源文件Url地址
	 * @param thumbUrl 音乐缩略图Url地址
	 * @param musicTitle 音乐标题
	 * @param author 音乐作者
	 */
	public void setShareMusic(String musicUrl,String musicTitle,
			String  author, String thumbUrl, String content) {
		if (false == checkParams()) {
			Log.i(TAG, "参数检查失败，请先调用方法初始化分享面板");
			return;
		}

		if (TextUtils.isEmpty(musicUrl)) {
			Log.i(TAG, "分享音乐的Url不能为空");
			return;
		}
		// Title, author and thumbnail are applied only when non-empty. Unlike setShareContent, the
		// content text is passed to the controller without an emptiness check.
		mUMusic = new UMusic(musicUrl);  
		if (mUMusic == null) {
			Log.i(TAG, "分享音乐对象为空");
		} else {
			if(!TextUtils.isEmpty(musicTitle))
				mUMusic.setTitle(musicTitle);
			if(!TextUtils.isEmpty(author))
				mUMusic.setAuthor(author);
			if(!TextUtils.isEmpty(thumbUrl))
				mUMusic.setThumb(thumbUrl);
			 
			setAllTargetUrl(musicUrl);
			mController.setShareContent(content);
			mController.setShareMedia(mUMusic); 
		}
	}
	/**
	 * 设置分享视频
	 * @param videoUrl 视频的Url
	 * @param videoTitle 视频的标题
	 * @param thumbUrl  视频的缩略图Url
	 * @param content  视频的分享描述文字
	 */
	public void setShareVideo(String videoUrl,String videoTitle, String thumbUrl,
			String content) {
		if (false == checkParams()) {
			Log.i(TAG, "参数检查失败，请先调用方法初始化分享面板");
			return;
		}

		if (TextUtils.isEmpty(videoUrl)) {
			Log.i(TAG, "分享视频的Url不能为空");
			return;
		}
		mUMVideo = new UMVideo(videoUrl);   
		if (mUMVideo == null) {
			Log.i(TAG, "分享视频对象为空");
		} else {
			if(!TextUtils.isEmpty(videoTitle))
				mUMVideo.setTitle(videoTitle);
			if(!TextUtils.isEmpty(thumbUrl))
				mUMVideo.setThumb(thumbUrl);
			mUMVideo.setMediaUrl(videoUrl);
			
			// The video URL is used as the target link for all registered handlers, as in the
			// image and music setters.
			setAllTargetUrl(videoUrl);
			mController.setShareContent(content); 
			mController.setShareMedia(mUMVideo); 
		}
	}
 
	/**
	 * Codes accepted by directShare and postShare through getShareMedia(int); YIXIN, RENREN and
	 * DOUBAN have no code here.
	 */
	public interface MediaType
	{
		int SINA=1;
		int TENCENT=2;
		int SMS=3;
		int EMAIL=4;
		int WEIXIN=5;
		int WEIXIN_CIRCLE=6;
		int QQ=7;
		int QZONE=8;
	}
	
	/**
	 * Chooses the setter in setContent and the media branch in setshareinfo.
	 */
	public interface ContentType{
		int  TEXT=1;
		int  IMAGE=2;
		int  MUSIC=3;
		int  VIDEO=4;
	}
	/**
	 * 设置分享内容
	 * @param type
	 * @param data
	 * @return
	 */
	public boolean setContent(Context activity, int type, ShareContent data)
	{
		boolean result = false;		
		if(data == null)
		{
			LogUtil.i(TAG,"分享数据为空");
			return result;
		}
		
		switch (type) { 
			case ContentType.IMAGE:
			{
				setImage(activity,data.title,data.content,data.url); 
				result=true;
			}
			break;
			case ContentType.TEXT:
			{
				settext(data.title, data.content,data.targetUrl);
				result=true;
			}
			break;
			case ContentType.MUSIC:
			{
				setMusic(data.title,data.content,data.author,data.thumbUrl,data.url);
				result=true;
			}
			break;
			case ContentType.VIDEO:
			{
				setVideo(data.title,data.content,data.thumbUrl,data.url); 
				result=true;
			}
			break;
	
		}
		return result;
	}
	/**
	 * 直接分享
	 * @param type
	 * @param listener
	 */
	public void directShare(Context activity, int type,SocializeListeners.SnsPostListener listener)
	{
		// Codes outside 1 to 8 map to null, which is logged and nothing is shared. No checkParams
		// is done here, and the caller's Context is used rather than the stored Activity.
		SHARE_MEDIA media=this.getShareMedia(type);
		if(media==null)
		{
			LogUtil.i(TAG, "分享平台类型不正确，输入1-8之间的数字");
		}
		else
		{
			mController.directShare(activity,media,listener);
		}
		
	}
	/**
	 * 带分享面板的分享
	 * @param type
	 * @param listener
	 */
	public void postShare(Context activity, int type,SocializeListeners.SnsPostListener listener)
	{
		// Uses the same code mapping as directShare, but hands the platform to the controller's
		// postShare.
		SHARE_MEDIA media=this.getShareMedia(type);
		if(media==null)
		{
			LogUtil.i(TAG, "分享平台类型不正确，输入1-8之间的数字");
		}
		else
		{
			mController.postShare(activity,media,listener);
		}
	}

	/**
	 * 从媒体平台编号返回媒体枚举
	 * @param type
	 * @return
	 */
	private SHARE_MEDIA getShareMedia(int type) {
		// Maps only MediaType codes to enums; for example 6 gives WEIXIN_CIRCLE, while 0 or 9
		// gives null. Unlike the Platform overload, it registers no handler, so the target
		// platform must already have been set up by initSharePanel.
		SHARE_MEDIA result=null;
		switch (type) { // 参考MediaType
			case MediaType.SINA:
		    {
			    result = SHARE_MEDIA.SINA;
		    }
			break;
		    case MediaType.TENCENT:
		    {
			    result = SHARE_MEDIA.TENCENT;
		    }
			break;
		    case MediaType.SMS:
		    {
			    result = SHARE_MEDIA.SMS;
		    }
			break;
		    case MediaType.EMAIL:
		    {
			    result = SHARE_MEDIA.EMAIL;
		    }
			break;
		    case MediaType.WEIXIN:
		    {
			    result = SHARE_MEDIA.WEIXIN;
		    }
			break;
		    case MediaType.WEIXIN_CIRCLE:
		    {
			    result = SHARE_MEDIA.WEIXIN_CIRCLE;
		    }
			break;
		    case MediaType.QQ:
		    {
			    result = SHARE_MEDIA.QQ;
		    }
			break;
		    case MediaType.QZONE:
		    {
			    result = SHARE_MEDIA.QZONE;
		    }
			break;
		}
		return result;
	}
	public UMSocialService getmController() {
		return mController;
	}

	public void setmController(UMSocialService mController) {
		// Replacing the controller leaves the handler fields and the stored Activity as they are.
		this.mController = mController;
	}
	/**
	 * 为已注册的平台设置目标链接
	 * @param shareId
	 */
	public void setAllTargetUrl(String shareId){
		// Applies the URL to whichever of the six handler fields are non-null; a platform that has
		// not been registered yet is skipped and keeps no record of this URL.
		if(wxHandler != null)
		{
			wxHandler.setTargetUrl(shareId);
		}
		if(wxCircleHandler!=null)
		{
			wxCircleHandler.setTargetUrl(shareId);
		}
		if(qqSsoHandler!=null)
		{
			qqSsoHandler.setTargetUrl(shareId);	
		}
		if(qZoneSsoHandler!=null)
		{
			qZoneSsoHandler.setTargetUrl(shareId);
		}
		if(yixinHandler!=null)
		{
			yixinHandler.setTargetUrl(shareId);	
		}
		if(yxCircleHandler!=null)
		{
			yxCircleHandler.setTargetUrl(shareId);
		}

		
	}
	/**
	 * 设置分享内容
	 * @param title
	 * @param targetUrl
	 */
	public void settext(String title,String content,String targetUrl) {
		// Skips checkParams and media: setshareinfo's TEXT branch gives every platform only title,
		// text and link.
		setshareinfo(ContentType.TEXT,title,content,targetUrl); 
	} 
	public void setImage(Context context, String title, String content, String imgUrl)
	{
		if (false == checkParams()) {
			Log.i(TAG, "参数检查失败，请先调用方法初始化分享面板");
			return;
		}

		if (TextUtils.isEmpty(imgUrl)) {
			Log.i(TAG, "分享图片的Url不能为空");
			return;
		}

		if (!StringUtil.isBoxRoot(imgUrl) && !StringUtil.isWidgetRoot(imgUrl)
				&& !StringUtil.isHttpUrl(imgUrl)) {
			Log.i(TAG, "分享图片URL必须以http://,box://或wgt://开头");
			return;
		}

		if(StringUtil.isHttpUrl(imgUrl)){
			//网络地址
			mUMImage = new UMImage(context,imgUrl);
		}else{

			String filePath  = null;
			if(StringUtil.isBoxRoot(imgUrl)){
				//box://地址
				filePath = StringUtil.handleBoxPath(imgUrl);
			}else if(StringUtil.isWidgetRoot(imgUrl)){
				//wgt://地址: an asset, copied to the cache so it can be shared as a file
				File copy = new File(context.getCacheDir(), new File(imgUrl).getName());
				// The path returned by handleWidgetPath is opened as an asset. try-with-resources
				// closes both streams, and any IOException while opening or copying logs, returns
				// and leaves mUMImage unchanged.
				try (InputStream in = context.getAssets().open(StringUtil.handleWidgetPath(imgUrl));
						OutputStream out = new FileOutputStream(copy)) {
					byte[] buf = new byte[8192];
					// Copies in 8 KB chunks until read returns -1, writing only the n bytes read
					// in each pass.
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
				} catch (IOException e) {
					Log.i(TAG, "要分享的本地图片文件不存在，请检查");
					return;
				}
				// Points at the cache copy, so the exists check below passes for a successful
				// copy.
				filePath = copy.getPath();
			}
			File file = new File(filePath);
			if(null != file && !file.exists()){
				Log.i(TAG, "要分享的本地图片文件不存在，请检查");
				return;
			}
			mUMImage = new UMImage(context,new File(filePath));
		}

		if (mUMImage == null) {
			Log.i(TAG, "分享图片对象为空");
		} else {     
			// The image URL also becomes each platform's target link.
			setshareinfo(ContentType.IMAGE,title,content,imgUrl); 
		}
	}

	public void setMusic(String title,String content, String  author, String thumbUrl, String musicUrl) {

		if (false == checkParams()) {
			Log.i(TAG, "参数检查失败，请先调用方法初始化分享面板");
			return;
		}

		if (TextUtils.isEmpty(musicUrl)) {
			Log.i(TAG, "分享音乐的Url不能为空");
			return;
		}
		mUMusic = new UMusic(musicUrl);  
		
		if (mUMusic == null) {
			Log.i(TAG, "分享音乐对象为空");
		} else {  
			if(!TextUtils.isEmpty(author)) {
				mUMusic.setAuthor(author);
			}
			if(!TextUtils.isEmpty(thumbUrl)) {
				mUMusic.setThumb(thumbUrl);
			}
			// Unlike setShareMusic, the title is set even when it is null or empty.
			mUMusic.setTitle(title);
			setshareinfo(ContentType.MUSIC,title,content,musicUrl); 
		}
	}

	public void setVideo(String title,String content, String thumbUrl,String videoUrl) {
		
		if (false == checkParams()) {
			Log.i(TAG, "参数检查失败，请先调用方法初始化分享面板");
			return;
		}

		if (TextUtils.isEmpty(videoUrl)) {
			Log.i(TAG, "分享视频的Url不能为空");
			return;
		}
		mUMVideo = new UMVideo(videoUrl);   
		if (mUMVideo == null) {
			Log.i(TAG, "分享视频对象为空");
		} else {
			if(!TextUtils.isEmpty(thumbUrl))
				mUMVideo.setThumb(thumbUrl);
			mUMVideo.setMediaUrl(videoUrl);
			setshareinfo(ContentType.VIDEO,title,content,videoUrl);  
		}
	}
	
	/**
	 * 
	 * 添加分享内容
	 * @param type
	 * @param title
	 * @param targetUrl
	 */
	private void setshareinfo(int type, String title, String content,String targetUrl)
	{
		// Builds one content object for each of eight platforms with title, text and link,
		// attaches the media chosen by type, and hands all eight to the controller. SMS and mail
		// objects get only the text and, for IMAGE, the image; they get no title, link, music or
		// video. The media comes from mUMImage, mUMusic or mUMVideo, so the caller must assign the
		// matching field first.
		Log.d("测试代码", "测试代码"+title);
		SinaShareContent sin =new SinaShareContent();
		sin.setTitle(title);
		sin.setShareContent(content);
		sin.setTargetUrl(targetUrl);

		TencentWbShareContent tencent=new TencentWbShareContent();
		tencent.setTitle(title);
		tencent.setShareContent(content);
		tencent.setTargetUrl(targetUrl);

		WeiXinShareContent wxs=new WeiXinShareContent();
		wxs.setTitle(title);
		wxs.setShareContent(content);
		wxs.setTargetUrl(targetUrl);

		CircleShareContent circle=new CircleShareContent();
		circle.setTitle(title);
		circle.setShareContent(content);
		circle.setTargetUrl(targetUrl);

		QQShareContent qqshare= new QQShareContent();
		qqshare.setTitle(title);
		qqshare.setShareContent(content);
		qqshare.setTargetUrl(targetUrl);

		QZoneShareContent qzone=new QZoneShareContent();
		qzone.setTitle(title);
		qzone.setShareContent(content);
		qzone.setTargetUrl(targetUrl);

		SmsShareContent sms =new SmsShareContent();
		sms.setShareContent(content);

		MailShareContent mail =new MailShareContent();
		mail.setShareContent(content);
		
		
		
		// TEXT attaches no media, and an unknown type also falls through without media, leaving
		// plain text, title and link.
		switch (type) {
		case ContentType.TEXT:
			break;
		case ContentType.IMAGE:
					sin.setShareImage(mUMImage);
					tencent.setShareImage(mUMImage);
					wxs.setShareImage(mUMImage);
					circle.setShareImage(mUMImage);
					qqshare.setShareImage(mUMImage);
					qzone.setShareImage(mUMImage);
					sms.setShareImage(mUMImage);
					mail.setShareImage(mUMImage);
			break;
		case ContentType.MUSIC:
			sin.setShareMedia(mUMusic);
			tencent.setShareMedia(mUMusic);
			wxs.setShareMedia(mUMusic);
			circle.setShareMedia(mUMusic);
			qqshare.setShareMedia(mUMusic);
			qzone.setShareMedia(mUMusic);
			break;
		case ContentType.VIDEO:
			sin.setShareMedia(mUMVideo);
			tencent.setShareMedia(mUMVideo);
			wxs.setShareMedia(mUMVideo);
			circle.setShareMedia(mUMVideo);
			qqshare.setShareMedia(mUMVideo);
			qzone.setShareMedia(mUMVideo);
			break;
		}
		mController.setShareMedia(sin);
		mController.setShareMedia(tencent);
		mController.setShareMedia(wxs);
		mController.setShareMedia(circle);
		mController.setShareMedia(qqshare);
		mController.setShareMedia(qzone);
		mController.setShareMedia(sms);
		mController.setShareMedia(mail); 
	}
 
    /**
     *  定义错误码
     */
    public static final int DATA_SUCCESS = 0;
    public static final int DATA_FAILURE = 1;
	
	 /**
     * 设置平台授权及回调组件
     */
    public static final String CB_SETPLATFORM = "cbsetplatform";
	
	/**
	 * Commponent描述
	 */
	public static final String DESCRIPTOR = "com.umeng.share"; 
}
