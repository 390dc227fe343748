// Stand-in for the Umeng social SDK 4.x service settings (com.umeng.socialize.bean.SocializeConfig).
package com.umeng.socialize.bean;

/** Keeps the settings a service is given; the share board lists the platforms in their order. */
public class SocializeConfig {
	private boolean simCheck = true;
	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
	private SHARE_MEDIA[] order = new SHARE_MEDIA[0];

	public void enableSIMCheck(boolean enable) {
		simCheck = enable;
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
	}

	public void setPlatformOrder(SHARE_MEDIA... order) {
		this.order = order;
	}

	/** The platforms in board order: the order given, else the platforms as set. */
	public SHARE_MEDIA[] getBoardPlatforms() {
		return order.length > 0 ? order : platforms;
	}
}
