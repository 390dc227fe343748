/*
 * Runs third-party login for the SINA, QQ, WEIXIN, QZONE and TENCENT platforms through one
 * UMSocialService per instance, and reports every outcome through JSUtil.loadJS with JS_OBJ and
 * CB_LOGIN. Each open...Login method starts doOauthVerify. When the returned Bundle has a
 * non-empty uid, it shows a toast and calls the matching profile fetch, which uses getPlatformInfo
 * and mapToJson. The second loadJS argument is 0 only when that fetch gives status 200 with a
 * non-null map; it is 1 on every error, cancel, missing uid or failed fetch. openQQLoginWithKey
 * and openWeixinLogin register a handler built from the given id and key before verifying.
 */
package plugin.umeng.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalretra.mdm.util.JSUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.LogUtil;

public class UMLoginUtil {

    private static final String TAG = UMLoginUtil.class.getSimpleName();

    /**
     * Shared instance, created lazily by getInstance and cleared by destroyInstance. The next
     * getInstance after a clear builds a new instance, which looks up its service again.
     */
    public static UMLoginUtil INSTANCE = null;
    /**
     * Key passed to UMServiceFactory to get this instance's controller; it is a different string
     * from Constants.DESCRIPTOR.
     */
    public final String DESCRIPTOR = "com.umeng.login";
    /**
     * First argument of every loadJS call in this class, always paired with CB_LOGIN as the
     * callback name.
     */
    public final String JS_OBJ = "tmbSocial";
    // 登录回调
    public final String CB_LOGIN = "cblogin";

    /**
     * Set in the constructor and used by every authorization and profile request this instance
     * makes.
     */
    private UMSocialService mController;

    private UMLoginUtil() {

        if (mController == null) {
            mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
        }

    }

    /**
     * Only drops the static reference. Listeners already handed to the SDK are anonymous inner
     * classes, so they still hold the old instance.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    public static UMLoginUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UMLoginUtil();
        }

        return INSTANCE;
    }

    public void openSinaLogin(final Activity activity) {
        // Starts SINA authorization. The listener then either chains into the profile fetch or
        // reports status 1 with an empty payload.
        mController.doOauthVerify(activity, SHARE_MEDIA.SINA,
                new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onError(SocializeException e,
                            SHARE_MEDIA platform) {
                        // 错误，回调原来界面 失败
                        JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        // 授权回调
                        if (value != null
                                && !TextUtils.isEmpty(value.getString("uid"))) {
                            // Authorization counts as successful only when the Bundle is non-null
                            // and its uid is non-empty. A null Bundle, or a missing or empty uid,
                            // takes the failure branch.
                            Toast.makeText(activity, "授权成功.", Toast.LENGTH_SHORT)
                                    .show();
                            // 读取用户的昵称
                            getSinaUserInfo(activity);
                        } else {
                            Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT)
                                    .show();
                            // 失败
                            JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        // 取消，回调原来界面 失败
                        JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");
                    }
                });
    }

    public void getSinaUserInfo(Activity activity) {

        // The profile result reaches JS only inside this callback; the method itself returns
        // nothing.
        mController.getPlatformInfo(activity, SHARE_MEDIA.SINA,
                new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                        LogUtil.d(TAG, "获取用户数据开始....");

                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        String result = "";
                        // Success needs status exactly 200 and a non-null map. For example, status
                        // 200 with info null is reported as status 1 with payload "".
                        if (status == 200 && info != null) {
                            result = mapToJson(info);

                            JSUtil.loadJS(JS_OBJ, 0, CB_LOGIN, BasePlugin.DATATYPE_JSON, result);

                        } else {
                            if (info != null) {
                                // On failure, a non-null map is still serialized so its contents
                                // reach JS with status 1; otherwise the payload stays "".
                                result = mapToJson(info);
                            }
                            LogUtil.d(TAG, "发生错误：" + status);
                            JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, result);
                        }

                    }
                });
    }

    /**
     * Map对象转换成json字符窜
     */
    public <T> String mapToJson(Map<String, T> map) {
        // Builds a new default Gson on each call. Every caller here passes a non-null map, so the
        // output is a JSON object of the map's entries.
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    public void openQQLogin(final Activity activity) {
        // Registers no QQ handler itself and relies on one already added to the SDK;
        // openQQLoginWithKey adds one just before calling this method.
        mController.doOauthVerify(activity, SHARE_MEDIA.QQ,
                new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    // 授权错误的回调方法
                    public void onError(SocializeException e,
                            SHARE_MEDIA platform) {
                        // 错误，回调原来界面，授权失败
                        JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");
                    }

                    @Override
                    // 授权完成的回调方法
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        if (value != null
                                && !TextUtils.isEmpty(value.getString("uid"))) {
                            Toast.makeText(activity, "授权成功.", Toast.LENGTH_SHORT)
                                    .show();

                            // The token comes from the authorization Bundle and is passed on so
                            // that getQQUserInfo can add it to the profile payload.
                            String access_token = value
                                    .getString("access_token");
                            // 读取用户的昵称
                            getQQUserInfo(activity, access_token);
                        } else {
                            Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT)
                                    .show();
                            // 失败，回调原来界面
                            JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");
                        }
                    }

                    @Override
                    // qq登录的取消的回调方法
                    public void onCancel(SHARE_MEDIA platform) {
                        // 取消，回调原来界面，失败
                        JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");
                    }
                });
    }

    public void getQQUserInfo(Activity activity, final String accessToken) {
        mController.getPlatformInfo(activity, SHARE_MEDIA.QQ,
                new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                        LogUtil.d(TAG, "获取用户数据开始....");

                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        String result = "";
                        // Only in the success branch is access_token put into the SDK's map before
                        // serialization. Success JSON therefore carries the token as an extra key,
                        // and failure JSON never does.
                        if (status == 200 && info != null) {
                            // 添加accessToken
                            info.put("access_token", accessToken);
                            result = mapToJson(info);

                            JSUtil.loadJS(JS_OBJ, 0, CB_LOGIN, BasePlugin.DATATYPE_JSON, result);
                        } else {
                            if (info != null) {
                                result = mapToJson(info);
                            }
                            LogUtil.d(TAG, "发生错误：" + status);
                            JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, result);
                        }

                    }
                });
    }

    public void openQQLoginWithKey(final Activity activity, String QQ_APPID,
            String QQ_APPKEY) {
        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, QQ_APPID,
                QQ_APPKEY);
        // A new QQ handler is built and registered on every call, before openQQLogin starts the
        // authorization.
        qqSsoHandler.addToSocialSDK();

        openQQLogin(activity);

    }

    public void openWeixinLogin(final Activity activity, String WEIXIN_APPID,
            String WEIXIN_APPKEY) {
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(activity, WEIXIN_APPID,
                WEIXIN_APPKEY);
        // A new WEIXIN handler is built from the given id and key and registered on every call,
        // before doOauthVerify.
        wxHandler.addToSocialSDK();

        mController.doOauthVerify(activity, SHARE_MEDIA.WEIXIN,
                new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        LogUtil.d(TAG, "weixin doOauthVerify onStart");
                        // When the package is missing, this listener shows a toast and reports
                        // status 1, but it does not stop the authorization that has already
                        // started.
                        if (!isAppInstalled(activity, "com.tencent.mm")) {
                            Toast.makeText(activity, "请先安装微信...",
                                    Toast.LENGTH_SHORT).show();
                            // 错误，回调
                            JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");

                        }
                    }

                    @Override
                    public void onError(SocializeException e,
                            SHARE_MEDIA platform) {
                        LogUtil.d(TAG, "weixin doOauthVerify onError");
                        // 错误，回调原来界面
                        JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        if (value != null
                                && !TextUtils.isEmpty(value.getString("uid"))) {
                            Toast.makeText(activity, "授权成功.", Toast.LENGTH_SHORT)
                                    .show();
                            // 读取用户的昵称
                            getWeixinUserInfo(activity);
                        } else {
                            Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT)
                                    .show();
                            // 失败
                            JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        LogUtil.d(TAG, "weixin doOauthVerify onCancel");
                        // 取消，回调原来界面，授权失败
                        JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");
                    }

                });

    }

    /** 是否安装指定包名的应用 */
    private boolean isAppInstalled(Activity activity, String packageName) {
        // A null or empty package name counts as not installed, without querying the
        // PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for unknown packages.
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
            // data, so these count as installed.
            activity
                    .getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getWeixinUserInfo(Activity activity) {
        // WEIXIN profile fetch, reached from openWeixinLogin once a uid is present; it follows the
        // same status-200 rule and payload as the SINA fetch.
        mController.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN,
                new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                        LogUtil.d(TAG, "获取用户数据开始....");

                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        String result = "";
                        if (status == 200 && info != null) {
                            result = mapToJson(info);

                            JSUtil.loadJS(JS_OBJ, 0, CB_LOGIN, BasePlugin.DATATYPE_JSON, result);

                        } else {
                            if (info != null) {
                                result = mapToJson(info);
                            }
                            LogUtil.d(TAG, "发生错误：" + status);
                            JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, result);
                        }

                    }
                });
    }

    /**
     * QQ空间登录
     */
    public void openQzoneLogin(final Activity activity) {
        // Same flow as the SINA login but for QZONE; no handler is registered here.
        mController.doOauthVerify(activity, SHARE_MEDIA.QZONE,
                new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    // 授权错误的回调方法
                    public void onError(SocializeException e,
                            SHARE_MEDIA platform) {
                        // 失败，回调 原有界面
                        JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");

                    }

                    @Override
                    // 授权完成的回调方法
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        // The same uid test as the other platforms decides between the profile
                        // fetch and a failure report with an empty payload.
                        if (value != null
                                && !TextUtils.isEmpty(value.getString("uid"))) {
                            Toast.makeText(activity, "授权成功.", Toast.LENGTH_SHORT)
                                    .show();

                            // 读取用户的昵称
                            getQzoneUserInfo(activity);
                        } else {
                            Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT)
                                    .show();
                            // 失败
                            JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");
                        }
                    }

                    @Override
                    // 取消授权的回调方法
                    public void onCancel(SHARE_MEDIA platform) {
                        // 取消，回调原来界面
                        JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");
                    }
                });
    }

    private void getQzoneUserInfo(Activity activity) {
        // Private, so it is only reached from openQzoneLogin after a uid is present.
        mController.getPlatformInfo(activity, SHARE_MEDIA.QZONE,
                new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                        LogUtil.d(TAG, "获取用户数据开始....");

                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        String result = "";
                        if (status == 200 && info != null) {
                            result = mapToJson(info);
                            JSUtil.loadJS(JS_OBJ, 0, CB_LOGIN, BasePlugin.DATATYPE_JSON, result);
                        } else {
                            if (info != null) {
                                result = mapToJson(info);
                            }
                            // Here loadJS runs before the error is logged, the reverse of the
                            // SINA, QQ and WEIXIN fetches; the payload rules are the same.
                            JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, result);
                            LogUtil.d(TAG, "发生错误：" + status);
                        }
                    }
                });
    }

    /**
     * 腾讯微博登录
     */
    public void openTwbLogin(final Activity activity) {
        // TENCENT authorization, with the same branching as the other platforms; every failure
        // path reports status 1 with payload "".
        mController.doOauthVerify(activity, SHARE_MEDIA.TENCENT,
                new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    // 授权错误的回调方法
                    public void onError(SocializeException e,
                            SHARE_MEDIA platform) {
                        JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");
                    }

                    @Override
                    // 授权完成的回调方法
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        if (value != null
                                && !TextUtils.isEmpty(value.getString("uid"))) {
                            Toast.makeText(activity, "授权成功.", Toast.LENGTH_SHORT)
                                    .show();
                            // 读取用户的昵称
                            getTwbUserInfo(activity);
                        } else {
                            Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT)
                                    .show();
                            JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");
                        }
                    }

                    @Override
                    // 取消授权的回调方法
                    public void onCancel(SHARE_MEDIA platform) {
                        JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, "");
                    }
                });
    }

    /**
     * Private, so it is only reached from openTwbLogin after a successful uid check.
     */
    private void getTwbUserInfo(Activity activity) {
        mController.getPlatformInfo(activity, SHARE_MEDIA.TENCENT,
                new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                        LogUtil.d(TAG, "获取用户数据开始....");

                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        String result = "";
                        // Status 0 with the serialized map only for status 200 and a non-null map;
                        // any other status yields 1, with the map's JSON if one came back, or ""
                        // if not.
                        if (status == 200 && info != null) {
                            result = mapToJson(info);
                            JSUtil.loadJS(JS_OBJ, 0, CB_LOGIN, BasePlugin.DATATYPE_JSON, result);
                        } else {
                            if (info != null) {
                                result = mapToJson(info);
                            }
                            JSUtil.loadJS(JS_OBJ, 1, CB_LOGIN, BasePlugin.DATATYPE_JSON, result);
                            LogUtil.d(TAG, "发生错误：" + status);
                        }
                    }
                });
    }
}
