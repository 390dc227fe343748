package plugin.storage.base;

import android.webkit.JavascriptInterface;

import mdm.plugin.base.BasePlugin;

import plugin.storage.util.LocalStorageAdapter;

/**
 * LocalStorage能力接口实现
 *
 */
public class LocalStoragePlugin extends BasePlugin {

	/**
	 *  添加键值对
	 *  
	 * @param inKey		键
	 * @param inValue	值
	 */
	@JavascriptInterface
	public void setItem(String inKey, String inValue) {
		// The adapter is fetched from the current context on every call, and no callback is sent.
		LocalStorageAdapter.getInstance(getContext()).setItem(inKey, inValue);
	}

	/**
	 * 读取键值对
	 * 
	 * @param inKey	键
	 * @return		值
	 */
	@JavascriptInterface
	public String getItem(String inKey) {
		// The value is returned directly through the JS bridge rather than through a loadJS
		// callback.
		return LocalStorageAdapter.getInstance(getContext()).getItem(inKey);
	}

	/**
	 * 删除指定的键值对
	 * 
	 * @param inKey	键
	 */
	@JavascriptInterface
	public void removeItem(String inKey) {
		LocalStorageAdapter.getInstance(getContext()).removeItem(inKey);
	}

	/**
	 * 清除所有键值对
	 */
	@JavascriptInterface
	public void clear() {
		LocalStorageAdapter.getInstance(getContext()).clear();
	}
}
