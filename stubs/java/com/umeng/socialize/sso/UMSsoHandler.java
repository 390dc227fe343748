// Stand-in for the Umeng social SDK 4.x platform handler base (the common part of the *Handler classes).
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/** A platform's app id and key; addToSocialSDK makes the platform usable for every service. */
public abstract class UMSsoHandler {
	private static final Map<SHARE_MEDIA, UMSsoHandler> ADDED = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);

	protected SHARE_MEDIA platform;
	private final String appId;
	private final String appKey;
	private String targetUrl;

	protected UMSsoHandler(SHARE_MEDIA platform, String appId, String appKey) {
		this.platform = platform;
		this.appId = appId;
		this.appKey = appKey;
	}

	/** Adds this handler for its platform, in place of one added before. */
	public void addToSocialSDK() {
		ADDED.put(platform, this);
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getAppId() {
		return appId;
	}

	/** The handler added for the platform, or null. */
	public static UMSsoHandler added(SHARE_MEDIA platform) {
		return ADDED.get(platform);
	}
}
