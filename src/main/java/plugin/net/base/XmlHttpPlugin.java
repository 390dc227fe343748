/*
 * Lets page script make HTTP requests through XmlHttpMgr, keyed by a request ID. open sets up a
 * request, setPostData adds body fields, send runs it with a response handler, and close or
 * cancelAllRequest stop requests. Results come back to the page's onData(id, status, data), with
 * status 1 on success and -1 on failure. Each initContext call builds a new manager bound to the
 * new context.
 */
package plugin.net.base;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dalretra.mdm.util.JSUtil;

import java.util.Iterator;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import plugin.net.util.XmlHttpMgr;

/**
 * 跨域asyncthronous请求<br>
 * 用法实例：<br>
 * 1.创建对象<br>
 * var txhm = tmbXmlHttpMgr; //tmbXmlHttpMgr为javaScript对象的名称<br>
 * 2. open(id,method,url,timeout)参数：<br>
 * <1> id 标识ID<br>
 * <2> method 请求的方式POST或GET<br>
 * <3> url请求的URL地址<br>
 * <4> timeout 连接超时时间，单位为毫秒<br>
 * 3.绑定统一的回调函数<br>
 * function onData(id,status,data){<br>
 * <1> status 请求恢复的状态码<br>
 * <2> data 返回的数据,json 类型<br>
 * }<br>
 * 4.释放对象资源<br>
 * txhm.close(id);<br>
 */
public class XmlHttpPlugin extends BasePlugin {

	private static final String TAG = XmlHttpPlugin.class.getSimpleName();

	/**
	 * Null until initContext runs. open catches the resulting NullPointerException and reports it,
	 * but the other methods let it propagate.
	 */
	private XmlHttpMgr txhm = null;

	/** JavaScript 对象的名称 */
	public static final String JS_OBJ = "tmbXmlHttpMgr";

	/** 回调函数名称 */
	public static final String CB_ONDATA = "onData";

	/** 网络请求可用状态 */
	public static final int NETWORK_AVAILABLE_STATUS = 1;

	/** 网络请求异常状态 */
	public static final int NETWORK_ERROR_STATUS = -1;

	/** 请求资源不存在状态 */
	public static final String NO_RESOURCE_ERROR_CODE = "404";

	/**
	 * 上下文发生变化的时候调用
	 *
	 * @param context
	 *            新的上下文
	 */
	@Override
	public void initContext(Context context) {
		super.initContext(context);
		txhm = new XmlHttpMgr(context);

	}

	/**
	 * 打开一个异步请求。相当于此函数的功能是:
	 * 1)创建HTTPResponseHandler处理相关的回调2)重置异步请求相关的变量
	 *
	 * @param inXmlHttpID
	 *            请求ID
	 * @param inMethods
	 *            请求的方式POST 或GET(不区分大小写)
	 * @param inUrl
	 *            请求的URL 地址，格式为http://...或者https://.... 此时包含了查询字符串,格式形如url
	 *            ?paramname1=paramvalue1&....
	 * @param inTimeOut
	 *            连接的超时时间，单位为毫秒
	 */
	@JavascriptInterface
	public void open(int inXmlHttpID, String inMethods, String inUrl,
			int inTimeOut) {

		LogUtil.d(TAG, "open method was invoked ,request ID:" + inXmlHttpID
				+ "  URL address:" + inUrl);
		try {
			// Any exception from the manager, such as a bad method or URL, reaches the page as
			// status -1 with data "404"; this is a fixed code, not an HTTP status from a server.
			txhm.open(inXmlHttpID, inMethods, inUrl, inTimeOut);
		} catch (Exception e) {
			LogUtil.e(TAG, "打开跨域异步请求异常", e);
			this.loadJS(inXmlHttpID, NETWORK_ERROR_STATUS,
					NO_RESOURCE_ERROR_CODE);

		}
	}

	/**
	 * 取消所有请求
	 */
	@JavascriptInterface
	public void cancelAllRequest() {
		// For each client in the manager's map, cancels the requests tied to this plugin's context
		// and interrupts running ones. The map entries themselves stay.
		Iterator<String> its = txhm.ascMap.keySet().iterator();
		while (its.hasNext()) {
			String key = its.next();
			AsyncHttpClient client = txhm.ascMap.get(key);
			if (client != null) {
				client.cancelRequests(this.getContext(), true);
			}
		}
	}

	/**
	 * 中断请求
	 */
	@JavascriptInterface
	public void close(int inXmlHttpID) {
		txhm.close(inXmlHttpID);
	}

	/**
	 * 发送一个请求
	 *
	 * @param inXmlHttpID
	 *            请求ID
	 */
	@JavascriptInterface
	public void send(final int inXmlHttpID) {

		LogUtil.d(TAG, "send method was invoked,request ID:" + inXmlHttpID);
		txhm.send(inXmlHttpID, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d(TAG, "request ID:" + inXmlHttpID + " return Data:"
						+ content);
				// An empty or null body sends no onData at all, so the page hears nothing for an
				// empty successful response.
				if (!TextUtils.isEmpty(content)) {
					XmlHttpPlugin.this.loadJS(inXmlHttpID, NETWORK_AVAILABLE_STATUS, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtil.e(TAG, "request ID:" + inXmlHttpID + " occurs errors:"
						+ content);
				// The content may be null here; toJsStringContent then sends the text "null".
				XmlHttpPlugin.this.loadJS(inXmlHttpID, NETWORK_ERROR_STATUS, content);
			}

		});

	}

	/**
	 * 设置数据
	 *
	 * @param inKey
	 *            加体str1
	 * @param inValue
	 *            实体str2
	 */
	@JavascriptInterface
	public void setPostData(int inXmlHttpID, int inDataType, String inKey,
			String inValue) {
		txhm.setPostData(inXmlHttpID, inDataType, inKey, inValue);
	}

	/**
	 * 异步请求JS回调函数
	 *
	 * @param inXmlHttpID
	 *            请求ID
	 * @param status
	 *            请求状态
	 * @param requestResult
	 *            返回数据
	 */
	private void loadJS(int inXmlHttpID, int status, String requestResult) {

		// For ID 7, status 1 and content "ok", this builds
		// javascript:tmbXmlHttpMgr.onData(7,1,'ok').
		StringBuilder js = new StringBuilder();
		js.append("javascript:").append(JS_OBJ);
		js.append(".").append(CB_ONDATA);
		js.append("(").append(inXmlHttpID).append(",");
		js.append(status).append(",");
		js.append("'").append(toJsStringContent(requestResult)).append("')");
		JSUtil.executeJS(js.toString());
	}

	/**
	 * 将文本转换为单引号JS字符串字面量中的内容
	 *
	 * @param value
	 *            原始文本
	 * @return 转义后的内容
	 */
	private static String toJsStringContent(String value) {
		// A null value becomes the four letters "null" rather than an empty literal.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				// Characters outside the basic plane arrive as two surrogate chars, each escaped
				// on its own, and JavaScript joins them back together.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
