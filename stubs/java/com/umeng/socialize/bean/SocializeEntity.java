// Stand-in for the Umeng social SDK 4.x share result entity (com.umeng.socialize.bean.SocializeEntity).
package com.umeng.socialize.bean;

public class SocializeEntity {
	private final String nickName;

	public SocializeEntity(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}
}
