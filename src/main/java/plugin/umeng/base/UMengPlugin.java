/*
 * Bridges a WebView's JavaScript to the Umeng social SDK for sharing and third-party login. Each
 * JavaScript-facing method posts its work to the UI thread, where private helpers deserialize the
 * JSON share content into ShareContent, load it into the UMSocialUtil singleton and start a panel,
 * direct or editable share. Results go back to the page through JSUtil.loadJS under the tmbSocial
 * object, with one named callback per flow. initContext must run before any share, because it
 * stores the context that platform setup casts to Activity and builds the share panel; onDestroy
 * dismisses the panel and destroys the singleton.
 */
package plugin.umeng.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.dalretra.mdm.util.JSUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.ActivityUtil;
import mdm.plugin.util.common.JsonUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.common.ManifestUtil;

import plugin.umeng.pojo.Platform;
import plugin.umeng.pojo.ShareContent;
import plugin.umeng.util.UMLoginUtil;
import plugin.umeng.util.UMSocialUtil;

public class UMengPlugin extends BasePlugin {
	private static final String TAG = UMengPlugin.class.getSimpleName();

	public static final String JS_OBJ = "tmbSocial";
	public static final String CB_LOGIN = "cblogin";// 登录回调
	public static final String CB_POST_SHARE = "cbPostShare";// 可编辑分享回调
	public static final String CB_DIRECE_SHARE = "cbDirectShare";// 直接分享回调
	public static final String CB_SHAREOATUTH = "cbOatuth";// 授权通知前端回调
	public static final String CB_SHAREREUSLT = "cbsharereuslt";// 分享回调
	public static final String CB_OPEN_SHARE = "cbopenShare";// 打开系统icon分享回调
	public static final String CB_SETPLATFORM = "cbsetplatform";

	/**
	 * Status values sent to cbDirectShare and cbsetplatform; the authorization and panel callbacks
	 * use their own numbers instead.
	 */
	public static final int DATA_SUCCESS = 0;// 返回数据成功
	public static final int DATA_FAILURE = 1;// 返回数据失败

	// 打开分享面板的分享回调
	private SocializeListeners.SnsPostListener postListener = null;
	private List<Platform> platforms;
	private Context mContext;

	/**
	 * The context is stored before super and before the panel is built, so later platform setup
	 * can use it. It must be an Activity, or the cast in initSharePlatforms throws
	 * ClassCastException.
	 */
	@Override
	public void initContext(Context context) {
		this.mContext = context;
		super.initContext(context);
		platforms = new ArrayList<Platform>();
		initSharePlatforms(context);
	}

	@Override
	public void onPause(Context context) {
		LogUtil.i(TAG, "UMengPlugin-onPause");
	}

	@Override
	public void onDestroy(Context context) {
		LogUtil.i(TAG, "UMengPlugin-onDestroy");
		// The board is dismissed through the current instance before destroyInstance drops it.
		UMSocialUtil.getInstance().dismissShareBoard();
		UMSocialUtil.destroyInstance();
		platforms = null;
		super.onDestroy(context);
	}

	private void initSharePlatforms(Context context) {
		// 初始化分享
		UMSocialUtil.getInstance().initSharePanel((Activity) context, getPlatforms(context));
	}

	/**
	 * Builds eight panel entries. Sina, Tencent Weibo, SMS and email carry only a name, while both
	 * WeChat entries share one ID/key pair and both QQ entries share another, all read from
	 * manifest meta-data with the third argument as fallback.
	 */
	private List<Platform> getPlatforms(Context context) {
		String weixinAppID = ManifestUtil.getAppStringMeta(context, "com.dalretra.mdm.share.WEIXIN_APPID", "YOUR_WEIXIN_APPID");
		String weixinAppKey = ManifestUtil.getAppStringMeta(context, "com.dalretra.mdm.share.WEIXIN_APPKEY", "YOUR_WEIXIN_APPKEY");
		// The QQ ID is read as an integer meta value and turned into text, so the fallback 0
		// becomes the string "0".
		String qqAppID = String.valueOf(ManifestUtil.getAppIntMeta(context, "com.dalretra.mdm.share.QQ_APPID", 0));
		String qqAppKey = ManifestUtil.getAppStringMeta(context, "com.dalretra.mdm.share.QQ_APPKEY", "YOUR_QQ_APPKEY");
		List<Platform> platforms = new ArrayList<Platform>();
		// 初始化sina
		platforms.add(new Platform(SHARE_MEDIA.SINA.toString()));
		// 初始化腾讯微博
		platforms.add(new Platform(SHARE_MEDIA.TENCENT.toString()));
		// 初始化微信
		platforms.add(new Platform(SHARE_MEDIA.WEIXIN.toString(), weixinAppID, weixinAppKey));
		// 初始化朋友圈
		platforms.add(new Platform(SHARE_MEDIA.WEIXIN_CIRCLE.toString(), weixinAppID, weixinAppKey));
		// 初始化qq
		platforms.add(new Platform(SHARE_MEDIA.QQ.toString(), qqAppID, qqAppKey));
		// 初始化qq空间
		platforms.add(new Platform(SHARE_MEDIA.QZONE.toString(), qqAppID, qqAppKey));
		// 初始化sms
		platforms.add(new Platform(SHARE_MEDIA.SMS.toString()));
		// 初始化email
		platforms.add(new Platform(SHARE_MEDIA.EMAIL.toString()));
		return platforms;
	}

	/**
	 * Registers the same ID and secret with both the QQ and Qzone SSO handlers. Unlike
	 * setWXPlatform, it sends no callback to the page.
	 */
	@JavascriptInterface
	public void setQQPlatform(String appId, String appSecret) {
		// add QQ support appId appKey
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) mContext, appId, appSecret);
		qqSsoHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) mContext, appId, appSecret);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * Two WeChat handlers share the credentials: the first serves chats and the second, switched
	 * to circle mode, serves moments. The page is told through cbsetplatform only after both are
	 * added.
	 */
	@JavascriptInterface
	public void setWXPlatform(String appId, String appSecret) {
		// add WEIXIN support appId appKey
		UMWXHandler wxHandler = new UMWXHandler((Activity) mContext, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler((Activity) mContext, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		JSUtil.loadJS(UMengPlugin.JS_OBJ, 0, CB_SETPLATFORM, DATA_SUCCESS, 1);
	}

	// **************** 打开分享 *******************

	/**
	 * 打开分享
	 */
	@JavascriptInterface
	public void openPanel(final int shareType, final String shareContent, final int flag) {
		// The SDK panel is a UI object, so opening it is posted to the UI thread rather than run
		// on the JavaScript bridge thread.
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			@Override
			public void run() {
				open(shareType, shareContent, flag);
			}
		});
	}

	/**
	 * 关闭panel
	 */
	@JavascriptInterface
	public void dismissPanel() {
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			@Override
			public void run() {
				UMSocialUtil.getInstance().dismissShareBoard();
			}
		});
	}

	/**
	 * 分享,弹出所有的分享平台
	 */
	@JavascriptInterface
	private void open(final int shareType, final String shareContent, final int flag) {
		LogUtil.i(TAG, "打开默认的分享面板");

		ShareContent content = JsonUtil.getInstance().deserializeToObj(shareContent, ShareContent.class);
		LogUtil.d(TAG, "显示代码+shareContent=" + shareContent + "-------shareType=" + shareType);
		// If setContent rejects the shareType, no panel opens and the page receives no callback;
		// only a log line is written.
		boolean contentSet = UMSocialUtil.getInstance().setContent(getContext(), shareType, content);

		if (contentSet) {
			// postListener and mOatuthListener are created once and reused, so they are removed
			// before being registered again. This keeps repeated opens from adding the same
			// instances a second time.
			unregListenerOpen();
			registerPostListener();
			registerAuthListener();
			// flag 1 passes true to openSharePanel; any other value, including 0, passes false.
			UMSocialUtil.getInstance().openSharePanel(flag == 1);
		} else {
			LogUtil.i(TAG, "分享内容类型不正确，设置分享内容失败");
		}
	}

	/**
	 * 分享完成通知前端
	 */
	private void registerPostListener() {
		// Created lazily on the first panel open and reused afterwards. Its completion reports the
		// nickname from the returned entity to cbopenShare.
		if (postListener == null) {
			postListener = new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
					LogUtil.i(TAG, "-------打开onStart-->");
				}

				@Override
				public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					// 分享完成通知前端
					LogUtil.i(TAG, "-------打开分享成功-->" + entity.getNickName());
					// The nickname is sent on completion whatever eCode holds.
					JSUtil.loadJS(UMengPlugin.JS_OBJ, 0, CB_OPEN_SHARE, DATATYPE_INT, entity.getNickName());
				}
			};
		}
		UMSocialUtil.getInstance().getmController().registerListener(postListener);
	}

	// ****************直接分享监听*******************
	SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			LogUtil.d("测试代码","测试代码----分享onStart");
		}

		@Override
		public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			LogUtil.d("测试代码","测试代码----分享onComplete");
			// Only 200 counts as success; any other eCode is reported as DATA_FAILURE.
			if (eCode == 200) {
				JSUtil.loadJS(UMengPlugin.JS_OBJ, UMengPlugin.CB_DIRECE_SHARE, UMengPlugin.DATA_SUCCESS);
				LogUtil.d("测试代码","测试代码----分享成功");
			} else {
				JSUtil.loadJS(UMengPlugin.JS_OBJ, UMengPlugin.CB_DIRECE_SHARE, UMengPlugin.DATA_FAILURE);
				LogUtil.d("测试代码","测试代码----分享失败");
			}
		}
	};

	// ****************授权监听*******************
	private SocializeListeners.UMAuthListener mOatuthListener;

	/**
	 * Reports each authorization stage to cbOatuth as a number: 0 on start, 1 on cancel, 2 on
	 * complete and 3 on error. The page reads these values rather than DATA_SUCCESS or
	 * DATA_FAILURE.
	 */
	private void registerAuthListener() {
		if (mOatuthListener == null) {
			mOatuthListener = new SocializeListeners.UMAuthListener() {
				@Override
				public void onError(SocializeException e, com.umeng.socialize.bean.SHARE_MEDIA platform) {
					LogUtil.d(TAG, "OauthCallbackListener onError");
					JSUtil.loadJS(JS_OBJ, CB_SHAREOATUTH, 3);
				}

				@Override
				public void onComplete(Bundle value, com.umeng.socialize.bean.SHARE_MEDIA platform) {
					LogUtil.d(TAG, "OauthCallbackListener onComplete");
					JSUtil.loadJS(JS_OBJ, CB_SHAREOATUTH, 2);
				}

				@Override
				public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
					LogUtil.d(TAG, "OauthCallbackListener onCancel");
					JSUtil.loadJS(JS_OBJ, CB_SHAREOATUTH, 1);
				}

				@Override
				public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
					LogUtil.d(TAG, "OauthCallbackListener onStart");
					JSUtil.loadJS(JS_OBJ, CB_SHAREOATUTH, 0);
				}
			};
		}

		UMSocialUtil.getInstance().getmController().registerListener(mOatuthListener);
	}

	/**
	 * The null checks cover calls made before any panel was opened, such as a login first, when
	 * neither listener exists yet.
	 */
	private void unregListenerOpen() {
		if (postListener != null) {
			UMSocialUtil.getInstance().getmController().unregisterListener(postListener);
		}
		if (mOatuthListener != null) {
			UMSocialUtil.getInstance().getmController().unregisterListener(mOatuthListener);
		}
	}

	// **************** 打开分享--end *******************

	// 直接分享
	@JavascriptInterface
	public void directShare(final int mediaType, final int shareType, final String shareContent) {
		LogUtil.i(TAG, "直接分享");
		// Deserialization, content setup and the SDK share all run inside the posted task, in that
		// order.
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			@Override
			public void run() {
				directShareTo(mediaType, shareType, shareContent);
			}
		});
	}

	//自定义平台
	@JavascriptInterface
	public void directShareByCustom(final int mediaType, final int shareType, final String shareContent, final String appId, final String appSecret) {
		LogUtil.i(TAG, "直接分享");
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			@Override
			public void run() {
				// mediaType 5 or 6 uses the WeChat keys and 7 or 8 use the QQ/Qzone keys.
				// Registration must finish before directShareTo, which runs right after it on the
				// same UI-thread task.
				if (mediaType == UMSocialUtil.MediaType.WEIXIN
						|| mediaType == UMSocialUtil.MediaType.WEIXIN_CIRCLE) {
					setWXPlatform(appId, appSecret);
				} else if (mediaType == UMSocialUtil.MediaType.QQ
						|| mediaType == UMSocialUtil.MediaType.QZONE) {
					setQQPlatform(appId, appSecret);
				}
				directShareTo(mediaType, shareType, shareContent);
			}
		});
	}

	/**
	 * Shared by directShare and directShareByCustom. The result reaches the page only through the
	 * snsPostListener field, which is common to every direct share.
	 */
	private void directShareTo(int mediaType, int shareType, final String shareContent) {
		Activity context = (Activity) getContext();
		ShareContent content = JsonUtil.getInstance().deserializeToObj(shareContent, ShareContent.class);
		LogUtil.d("测试代码","测试代码直接分享+_---------");
		boolean contentSet = true;
		// 判断分享平台
		if (mediaType == UMSocialUtil.MediaType.SINA) {
			contentSet = UMSocialUtil.getInstance().setContent(context, UMSocialUtil.ContentType.TEXT, content);
		}
		if (!contentSet && mediaType == UMSocialUtil.MediaType.SINA) {
			LogUtil.i(TAG, "设置分享内容失败");
			return;
		}

		contentSet = UMSocialUtil.getInstance().setContent(context, shareType, content);

		if (contentSet) {
			LogUtil.d("测试代码","测试代码----分享准备开始");
			UMSocialUtil.getInstance().directShare(context, mediaType, snsPostListener);
		} else {
			LogUtil.i(TAG, "设置分享内容失败");
		}
	}

	// 可编辑分享
	@JavascriptInterface
	public void postShare(final int mediaType, final int shareType, final String shareContent) {
		LogUtil.i(TAG, "内容可编辑分享");
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			@Override
			public void run() {
				postShareTo(mediaType, shareType, shareContent);
			}
		});
	}

	/**
	 * Follows the same Sina text pre-step as directShareTo, but opens the SDK's editable share and
	 * attaches a new listener on every call.
	 */
	private void postShareTo(int mediaType, int shareType, final String shareContent) {
		Activity context = (Activity) getContext();
		ShareContent content = JsonUtil.getInstance().deserializeToObj(shareContent, ShareContent.class);

		boolean contentSet = true;
		if ((mediaType == UMSocialUtil.MediaType.SINA)) {
			contentSet = UMSocialUtil.getInstance().setContent(context, UMSocialUtil.ContentType.TEXT, content);
		}
		if (!contentSet && (mediaType == UMSocialUtil.MediaType.SINA)) {
			LogUtil.i(TAG, "设置分享内容失败");
			return;
		}
		contentSet = UMSocialUtil.getInstance().setContent(context, shareType, content);
		if (contentSet) {
			// 可编辑分享
			UMSocialUtil.getInstance().postShare(context, mediaType, new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					LogUtil.i(TAG, "---间接分享成功-->" + entity.getNickName());
					// Completion always sends 0, regardless of eCode.
					JSUtil.loadJS(JS_OBJ, 0, CB_POST_SHARE, DATATYPE_INT, 0);
				}
			});
		} else {
			LogUtil.i(TAG, "设置分享内容失败");
		}
	}

	// **************** 第三方登录 *******************

	@JavascriptInterface
	public void openSinaLogin() {
		// Unlike the other login entry points, this one leaves the panel listeners registered.
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			@Override
			public void run() {
				Activity activity = (Activity) getContext();
				UMLoginUtil.getInstance().openSinaLogin(activity);
			}
		});
	}

	@JavascriptInterface
	public void openQQLogin() {
		// Unregistering runs on the calling thread before the login is posted. Panel share and
		// authorization callbacks therefore stop reaching the page until the panel is opened
		// again.
		unregListenerOpen();
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			@Override
			public void run() {
				Activity activity = (Activity) getContext();
				UMLoginUtil.getInstance().openQQLogin(activity);
			}
		});
	}

	@JavascriptInterface
	public void openQQLoginWithKey(final String appId, final String appSecret) {
		unregListenerOpen();
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			@Override
			public void run() {
				Activity activity = (Activity) getContext();
				UMLoginUtil.getInstance().openQQLoginWithKey(activity, appId, appSecret);
			}
		});
	}

	@JavascriptInterface
	public void openWeixinLogin(final String appId, final String appSecret) {
		unregListenerOpen();
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			@Override
			public void run() {
				Activity activity = (Activity) getContext();
				UMLoginUtil.getInstance().openWeixinLogin(activity, appId, appSecret);
			}
		});
	}

	@JavascriptInterface
	public void openQzoneLogin() {
		unregListenerOpen();
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			@Override
			public void run() {
				Activity activity = (Activity) getContext();
				UMLoginUtil.getInstance().openQzoneLogin(activity);
			}
		});
	}

	@JavascriptInterface
	public void openTwbLogin() {
		unregListenerOpen();
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			@Override
			public void run() {
				Activity activity = (Activity) getContext();
				UMLoginUtil.getInstance().openTwbLogin(activity);
			}
		});
	}

	// **************** 第三方登录--end *******************

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to BasePlugin and only logs the codes here.
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "授权回调resultCode=" + resultCode + "-----requestCode" + requestCode);
	}

	/**
	 * Serializes with a new Gson on each call; a null map produces the text "null".
	 */
	public <T> String mapToJson(Map<String, T> map) {
		Gson gson = new Gson();
		return gson.toJson(map);
	}
}
