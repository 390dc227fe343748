// Stand-in for the Umeng social SDK 4.x callback settings (com.umeng.socialize.bean.CallbackConfig).
package com.umeng.socialize.bean;

public class CallbackConfig {
	/** A listener a service takes through registerListener. */
	public interface ICallbackListener {
	}
}
