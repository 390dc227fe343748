// Stand-in for the Umeng social SDK 4.x service implementation: keeps what it is given in memory
// and answers the listeners itself (no network, no platform apps).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SocialService implements UMSocialService {
	static final int OK = 200;
	static final int NO_PLATFORM = 40000;

	/** Registered listeners hear every share and sign-in, whichever service runs it. */
	private static final List<CallbackConfig.ICallbackListener> LISTENERS = new ArrayList<CallbackConfig.ICallbackListener>();

	private final SocializeConfig config = new SocializeConfig();
	/** The content set last, one object per kind (image, each platform's content...). */
	private final List<UMediaObject> media = new ArrayList<UMediaObject>();
	private String text;
	private AlertDialog board;

	@Override
	public SocializeConfig getConfig() {
		return config;
	}

	/** Shows the board: one item per platform; picking one shares to it (signing in first if forced). */
	@Override
	public void openShare(final Activity activity, final boolean forceLogin) {
		final List<SHARE_MEDIA> shown = new ArrayList<SHARE_MEDIA>();
		List<String> names = new ArrayList<String>();
		for (SHARE_MEDIA p : config.getBoardPlatforms()) {
			if (p != null) {
				shown.add(p);
				names.add(p.name());
			}
		}
		dismissShareBoard();
		board = new AlertDialog.Builder(activity).setTitle("share")
				.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						board = null;
						if (forceLogin) {
							doOauthVerify(activity, shown.get(which), null);
						}
						share(shown.get(which), null);
					}
				}).show();
	}

	@Override
	public void dismissShareBoard() {
		if (board != null) {
			board.dismiss();
			board = null;
		}
	}

	@Override
	public void setShareContent(String text) {
		this.text = text;
	}

	@Override
	public void setShareMedia(UMediaObject m) {
		for (int i = media.size() - 1; i >= 0; i--) {
			if (media.get(i).getClass() == m.getClass()) {
				media.remove(i);
			}
		}
		media.add(m);
	}

	@Override
	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		share(platform, listener);
	}

	/** The edit screen is left out: the content goes as set. */
	@Override
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		share(platform, listener);
	}

	@Override
	public void registerListener(CallbackConfig.ICallbackListener listener) {
		if (!LISTENERS.contains(listener)) {
			LISTENERS.add(listener);
		}
	}

	@Override
	public void unregisterListener(CallbackConfig.ICallbackListener listener) {
		LISTENERS.remove(listener);
	}

	@Override
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		List<SocializeListeners.UMAuthListener> all = listeners(SocializeListeners.UMAuthListener.class, listener);
		for (SocializeListeners.UMAuthListener l : all) {
			l.onStart(platform);
		}
		// WeChat signs in through its app: without it installed the sign-in fails.
		String uid = platform == SHARE_MEDIA.WEIXIN && !installed(context, "com.tencent.mm") ? null : uid(platform);
		for (SocializeListeners.UMAuthListener l : all) {
			if (uid == null) {
				l.onError(new SocializeException("no sign-in for " + platform), platform);
			} else {
				Bundle value = new Bundle();
				value.putString("uid", uid);
				l.onComplete(value, platform);
			}
		}
	}

	@Override
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		String uid = uid(platform);
		if (uid == null) {
			listener.onComplete(NO_PLATFORM, null);
		} else {
			Map<String, Object> info = new HashMap<String, Object>();
			info.put("uid", uid);
			info.put("screen_name", platform.name());
			listener.onComplete(OK, info);
		}
	}

	private void share(SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		List<SocializeListeners.SnsPostListener> all = listeners(SocializeListeners.SnsPostListener.class, listener);
		for (SocializeListeners.SnsPostListener l : all) {
			l.onStart();
		}
		int eCode = uid(platform) == null ? NO_PLATFORM : OK;
		SocializeEntity entity = new SocializeEntity(platform.name());
		for (SocializeListeners.SnsPostListener l : all) {
			l.onComplete(platform, eCode, entity);
		}
	}

	/** The registered listeners of that kind, then the call's own one. */
	private static <T> List<T> listeners(Class<T> kind, T own) {
		List<T> all = new ArrayList<T>();
		for (CallbackConfig.ICallbackListener l : LISTENERS) {
			if (kind.isInstance(l)) {
				all.add(kind.cast(l));
			}
		}
		if (own != null) {
			all.add(own);
		}
		return all;
	}

	/**
	 * The user id a platform gives: its name, with the app id its handler was added with; null when
	 * it needs a handler (QQ, Qzone, WeChat, Moments, Yixin) and none was added.
	 */
	private static boolean installed(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static String uid(SHARE_MEDIA platform) {
		String name = platform.name().toLowerCase(Locale.ROOT);
		UMSsoHandler handler = UMSsoHandler.added(platform);
		if (handler != null) {
			return handler.getAppId() == null ? name : name + "_" + handler.getAppId();
		}
		switch (platform) {
		case QQ:
		case QZONE:
		case WEIXIN:
		case WEIXIN_CIRCLE:
		case YIXIN:
		case YIXIN_CIRCLE:
			return null;
		default:
			return name;
		}
	}
}
