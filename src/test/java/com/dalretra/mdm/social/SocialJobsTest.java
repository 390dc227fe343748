/*
 * Exercises the social plugin's page objects tmbSocial and tmbWeibo. Each test evaluates script
 * with js(), and the plugin reaches the share service behind UMSocialUtil and the sign-in service
 * behind UMLoginUtil. The page callbacks replaced in startEngine record every call in the script
 * array got. got() runs pending work and drains that array, so each assertion sees only the calls
 * made since the previous got(). The SDK keeps handlers, listeners and both utility instances in
 * static state, which startEngine clears before each test; the tests read the SDK's private fields
 * with ReflectionHelpers.
 */
package com.dalretra.mdm.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.dalretra.mdm.EngineTestBase;
import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.smartcommunity.wxapi.WXEntryActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import plugin.umeng.util.UMLoginUtil;
import plugin.umeng.util.UMSocialUtil;

public class SocialJobsTest extends EngineTestBase {
	private static final String TEXT = "'{\"title\":\"T\",\"content\":\"hi\",\"targetUrl\":\"http://127.0.0.1/t\"}'";
	private static final String IMAGE = "'{\"title\":\"T\",\"content\":\"pic\",\"url\":\"wgt://index.html\"}'";

	/** The SDK's state is static: start each test from a fresh share panel, handlers and listeners. */
	@Before
	@Override
	public void startEngine() {
		UMSocialUtil.destroyInstance();
		UMLoginUtil.destroyInstance();
		ReflectionHelpers.<Map<?, ?>>getStaticField(UMSsoHandler.class, "ADDED").clear();
		// share() runs after destroyInstance, so it builds a fresh UMSocialUtil, and LISTENERS is
		// looked up on the class of that new controller.
		ReflectionHelpers.<List<?>>getStaticField(share().getClass(), "LISTENERS").clear();
		super.startEngine();
		// Each listed callback is replaced by one that appends its name and its arguments joined
		// by commas, for example cbopenShare(0,2,WEIXIN).
		js("var got = []; ['cbsetplatform', 'cbopenShare', 'cbDirectShare', 'cbPostShare', 'cbOatuth', 'cblogin']"
				+ ".forEach(function(n) { tmbSocial[n] = function() {"
				+ " got.push(n + '(' + Array.prototype.slice.call(arguments).join(',') + ')'); }; })");
	}

	private static String got() {
		// idle() first, so that posted callbacks have run before the array is read and reset.
		idle();
		return js("var g = got.join(' '); got = []; g");
	}

	private static UMSocialService share() {
		return UMSocialUtil.getInstance().getmController();
	}

	/** Records the platform of every share the share service makes. */
	private static List<SHARE_MEDIA> sharedTo() {
		final List<SHARE_MEDIA> to = new ArrayList<>();
		// The listener stays registered on the shared service until the next startEngine clears
		// LISTENERS; only completions are counted.
		share().registerListener(new SocializeListeners.SnsPostListener() {
			public void onStart() {}
			public void onComplete(SHARE_MEDIA p, int eCode, SocializeEntity e) { to.add(p); }
		});
		return to;
	}

	private static <T> T content(Class<T> cls) {
		// Scans the service's media list and returns the first entry of the given content class,
		// or null if none matches.
		for (Object o : ReflectionHelpers.<List<?>>getField(share(), "media")) {
			if (cls.isInstance(o)) return cls.cast(o);
		}
		return null;
	}

	// ---- jobs

	@Test
	public void setWXPlatformAddsWeChatAndMomentsHandlers() {
		js("tmbSocial.setWXPlatform('wx1', 's1')");
		assertEquals("cbsetplatform(0,0,1)", got());
		// One call registers both WEIXIN and WEIXIN_CIRCLE handlers with the same app id.
		assertEquals("wx1", UMSsoHandler.added(SHARE_MEDIA.WEIXIN).getAppId());
		assertEquals("wx1", UMSsoHandler.added(SHARE_MEDIA.WEIXIN_CIRCLE).getAppId());
	}

	@Test
	public void openPanelListsPlatformsAndReportsTheShareMade() {
		js("tmbSocial.openPanel(1, " + TEXT + ", 0)");
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		// The panel lists eight platforms in this fixed order; clicking index 2 gives WEIXIN,
		// which the callback reports by name.
		assertEquals("[SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SMS, EMAIL]",
				Arrays.toString(shadowOf(board).getItems()));
		shadowOf(board).clickOnItem(2);
		assertEquals("cbopenShare(0,2,WEIXIN)", got());

		js("tmbSocial.openPanel(1, " + TEXT + ", 0)");
		js("tmbSocial.dismissPanel()");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void panelOpensOnTheLatestActivity() {
		nextOpen();
		MDMActivity next = Robolectric.buildActivity(MDMActivity.class).setup().get();
		idle();
		js("tmbSocial.openPanel(1, " + TEXT + ", 0)");
		// The dialog's context wraps the Activity it was shown on, so its base context must be the
		// MDMActivity built last, not the test's first Activity.
		Object shownOn = ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext();
		js("tmbSocial.dismissPanel()");
		assertSame(next, shownOn);
	}

	@Test
	public void postShareReportsCompletion() {
		js("tmbSocial.postShare(3, 1, " + TEXT + ")");
		assertEquals("cbPostShare(0,2,0)", got());
	}

	@Test
	public void signInGivesTheUserInfo() {
		js("tmbSocial.openPanel(1, " + TEXT + ", 0); tmbSocial.dismissPanel()");
		js("tmbSocial.openSinaLogin()");
		// Sina sign-in first gives two cbOatuth calls, with 0 and then 2, and only then cblogin
		// with the user info as JSON.
		assertEquals("cbOatuth(0) cbOatuth(2) cblogin(0,1,{\"uid\":\"sina\",\"screen_name\":\"SINA\"})", got());
		// the QQ id comes from the manifest's meta-data; the panel listeners are gone
		js("tmbSocial.openQQLogin()");
		// The QQ uid is qq_ followed by the manifest id 100001; this time only cblogin arrives.
		assertEquals("cblogin(0,1,{\"uid\":\"qq_100001\",\"screen_name\":\"QQ\"})", got());
		assertEquals("授权成功.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qzoneQQWithKeyAndTencentWeiboSignIns() {
		// Keys given by setQQPlatform or openQQLoginWithKey replace the manifest id, so the uids
		// end in q5 and q6.
		js("tmbSocial.setQQPlatform('q5', 'k5'); tmbSocial.openQzoneLogin()");
		js("tmbSocial.openQQLoginWithKey('q6', 'k6'); tmbSocial.openTwbLogin()");
		assertEquals("cblogin(0,1,{\"uid\":\"qzone_q5\",\"screen_name\":\"QZONE\"})"
				+ " cblogin(0,1,{\"uid\":\"qq_q6\",\"screen_name\":\"QQ\"})"
				+ " cblogin(0,1,{\"uid\":\"tencent\",\"screen_name\":\"TENCENT\"})", got());
	}

	@Test
	public void weixinSignInChecksWeChatIsInstalled() {
		js("tmbSocial.openWeixinLogin('wx9', 's9')");
		// Without that package installed, the sign-in fails twice with an empty result and a toast
		// is shown.
		assertEquals("cblogin(1,1,) cblogin(1,1,)", got());
		assertTrue(ShadowToast.showedToast("请先安装微信..."));

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registering a package under that name is enough for the check to pass.
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		js("tmbSocial.openWeixinLogin('wx9', 's9')");
		assertEquals("cblogin(0,1,{\"uid\":\"weixin_wx9\",\"screen_name\":\"WEIXIN\"})", got());
	}

	@Test
	public void weiboShareSharesTheTextToThePlatformWithoutCallback() {
		List<SHARE_MEDIA> to = sharedTo();
		js("tmbWeibo.weiboShare(1, 'weibo text')");
		// Type 1 shares to SINA; weiboShare puts the text on the shared service and calls no page
		// callback.
		assertEquals("[SINA]", to.toString());
		assertEquals("weibo text", ReflectionHelpers.getField(share(), "text"));
		assertEquals("", got());
	}

	@Test
	public void weChatAnswerReachesThePageAndFinishes() {
		// errCode 0 reaches the page as cbDirectShare(0) and -2 as cbDirectShare(-1); in both
		// cases the entry Activity finishes at once.
		for (int code : new int[] { 0, -2 }) {
			Intent answer = new Intent(activity, WXEntryActivity.class).putExtra("errCode", code);
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
			assertTrue(entry.isFinishing());
		}
		assertEquals("cbDirectShare(0) cbDirectShare(-1)", got());
	}

	// ---- rules

	@Test
	public void mediaTypesMapToPlatformsAndBadTypesShareNothing() {
		List<SHARE_MEDIA> to = sharedTo();
		// Ten media values are tried and eight shares are recorded, so two of 0 to 9 map to no
		// platform; the asserted list fixes the order of the rest.
		for (int m = 0; m <= 9; m++) js("tmbSocial.directShare(" + m + ", 1, " + TEXT + ")");
		assertEquals("[SINA, TENCENT, SMS, EMAIL, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE]", to.toString());
		// A second argument outside 1 to 4, an empty JSON string and media 9 in openPanel each add
		// no share and open no dialog.
		js("tmbSocial.directShare(5, 5, " + TEXT + "); tmbSocial.postShare(5, 0, " + TEXT + ")");
		js("tmbSocial.directShare(5, 1, ''); tmbSocial.openPanel(9, " + TEXT + ", 0)");
		assertEquals(8, to.size());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void contentPerShareType() throws Exception {
		js("tmbSocial.directShare(5, 1, " + TEXT + ")");
		WeiXinShareContent wx = content(WeiXinShareContent.class);
		assertEquals("http://127.0.0.1/t", ReflectionHelpers.getField(wx, "targetUrl"));
		// Share type 1 takes its target URL from targetUrl and carries no image.
		assertNull(ReflectionHelpers.getField(wx, "image"));

		// a wgt:// image is the asset www/<path>, shared as a file
		js("tmbSocial.directShare(5, 2, " + IMAGE + ")");
		wx = content(WeiXinShareContent.class);
		// The JSON has no targetUrl, so its url becomes the target URL.
		assertEquals("wgt://index.html", ReflectionHelpers.getField(wx, "targetUrl"));
		UMImage image = ReflectionHelpers.getField(wx, "image");
		File file = ReflectionHelpers.getField(image, "file");
		assertArrayEquals(Files.readAllBytes(new File("src/main/assets/www/index.html").toPath()), Files.readAllBytes(file.toPath()));
		// The same UMImage object goes onto the SMS content, which gets no target URL.
		assertSame(image, ReflectionHelpers.getField(content(SmsShareContent.class), "image"));
		assertNull(ReflectionHelpers.getField(content(SmsShareContent.class), "targetUrl"));

		js("tmbSocial.directShare(5, 3, '{\"title\":\"M\",\"url\":\"http://127.0.0.1/m.mp3\",\"author\":\"A\"}')");
		// Type 3 wraps a music object with title and author; type 4 wraps a video whose media URL
		// is the JSON's url.
		Object music = ReflectionHelpers.getField(content(WeiXinShareContent.class), "media");
		assertEquals("A", ReflectionHelpers.getField(music, "author"));
		assertEquals("M", ReflectionHelpers.getField(music, "title"));
		js("tmbSocial.directShare(5, 4, '{\"url\":\"http://127.0.0.1/v.mp4\"}')");
		Object video = ReflectionHelpers.getField(content(WeiXinShareContent.class), "media");
		assertEquals("http://127.0.0.1/v.mp4", ReflectionHelpers.getField(video, "mediaUrl"));
	}

	@Test
	public void customKeysForMomentsAreWeChatKeys() {
		// With type 6 the custom keys go to the WEIXIN_CIRCLE handler, while QQ keeps the manifest
		// id 100001.
		js("tmbSocial.directShareByCustom(6, 1, " + TEXT + ", 'wx7', 's7')");
		assertEquals("cbsetplatform(0,0,1) cbDirectShare(0)", got());
		assertEquals("wx7", UMSsoHandler.added(SHARE_MEDIA.WEIXIN_CIRCLE).getAppId());
		assertEquals("100001", UMSsoHandler.added(SHARE_MEDIA.QQ).getAppId());
	}

	@Test
	public void directShareToAPlatformWithoutHandlerReportsFailure() {
		// Cleared again after startEngine, so any handler the engine registered while starting is
		// gone and type 7 fails with 1.
		ReflectionHelpers.<Map<?, ?>>getStaticField(UMSsoHandler.class, "ADDED").clear();
		js("tmbSocial.directShare(7, 1, " + TEXT + ")");
		assertEquals("cbDirectShare(1)", got());
	}

	@Test
	public void tencentWeiboSignInFailuresReachThePage() {
		final SocializeListeners.UMAuthListener[] auth = new SocializeListeners.UMAuthListener[1];
		// Replaces the sign-in controller with a proxy that keeps the listener passed as
		// doOauthVerify's third argument and returns null for every call, so the test drives the
		// outcomes by hand.
		ReflectionHelpers.setField(UMLoginUtil.getInstance(), "mController", Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { UMSocialService.class }, (p, m, a) -> {
					if (m.getName().equals("doOauthVerify")) auth[0] = (SocializeListeners.UMAuthListener) a[2];
					return null;
				}));
		js("tmbSocial.openTwbLogin()");
		auth[0].onError(null, SHARE_MEDIA.TENCENT);
		auth[0].onCancel(SHARE_MEDIA.TENCENT);
		auth[0].onComplete(new Bundle(), SHARE_MEDIA.TENCENT);
		// Error, cancel and completion with an empty Bundle each reach the page as a failed
		// cblogin with no info.
		assertEquals("cblogin(1,1,) cblogin(1,1,) cblogin(1,1,)", got());
	}
}
