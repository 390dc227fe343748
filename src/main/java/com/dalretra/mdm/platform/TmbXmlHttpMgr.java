/*
 * Tracks HTTP requests by an integer id. The expected call order is open, which registers a
 * client, method, URL and timeout for the id, then setPostData, which fills POST parameters, then
 * send, which dispatches a GET or POST; close cancels the id's requests. A static cookie store is
 * shared by all instances: it is captured after each successful response and installed on the
 * client before later sends, so cookies carry over between requests.
 */
package com.dalretra.mdm.platform;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.AbstractHttpClient;

public class TmbXmlHttpMgr {
	private static final String TAG = TmbXmlHttpMgr.class.getSimpleName();
	public static final String POST_METHOD = "POST";
	public static final String GET_METHOD = "GET";
	/**
	 * Overwritten on every successful open; per-request clients are looked up in ascMap.
	 */
	private static AsyncHttpClient client;
	/**
	 * ascMap, methodMap and urlMap are keyed by the id as a String, while paramsMap uses the
	 * Integer id.
	 */
	public Map<String, AsyncHttpClient> ascMap = new HashMap<String, AsyncHttpClient>();
	private Map<String, String> methodMap = new HashMap<String, String>();
	private Map<String, String> urlMap = new HashMap<String, String>();
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Map<String, String>> paramsMap = new HashMap<Integer, Map<String, String>>();
	private Context context;

	public TmbXmlHttpMgr(Context context) {
		this.context = context;
	}

	public void open(int inXmlHttpID, String inMethods, String inUrl, int inTimeOut) {
		// When the network is unavailable, nothing is registered, and a later send for this id
		// reports failure.
		if (!DeviceUtil.isNetworkAvailable(context)) {
			LogUtil.i(TAG, "网络连接不可用");
		} else {
			if (POST_METHOD.equalsIgnoreCase(inMethods)) {
				// The parameter map is created only for POST. Reopening the same id replaces it,
				// which drops any earlier setPostData values.
				paramsMap.put(inXmlHttpID, new HashMap<String, String>());
			}
			client = new AsyncHttpClient();
			// Zero selects the default of 20 * 1000 = 20000, so open(1, "GET", url, 0) gives a
			// 20000 timeout.
			if(inTimeOut == 0){
				inTimeOut = 1000 * 20;
			}
			client.setTimeout(inTimeOut);
			ascMap.put(String.valueOf(inXmlHttpID), client);
			methodMap.put(String.valueOf(inXmlHttpID), inMethods);
			urlMap.put(String.valueOf(inXmlHttpID), inUrl);
		}
	}

	public void close(int inXmlHttpID) {
		AsyncHttpClient client = ascMap.get(String.valueOf(inXmlHttpID));
		if (client != null) {
			// The maps keep their entries for this id, so a later send with the same id reuses
			// this client.
			client.cancelRequests(context, true);
		}
	}

	public void send(int inXmlHttpID, AsyncHttpResponseHandler handler) {

		AsyncHttpClient client = ascMap.get(String.valueOf(inXmlHttpID));
		if (client == null) {// open时网络不可用等原因未登记该请求，通知失败
			handler.onFailure(new IOException("网络连接不可用或请求未打开"), null);
			return;
		}
		// The cookies come from the most recent successful response on any id or instance.
		if (client != null && client.getHttpClient() != null && cookieStore != null) {
			((AbstractHttpClient) client.getHttpClient()).setCookieStore(cookieStore);
		}
		String httpMethod = methodMap.get(String.valueOf(inXmlHttpID));
		// A method other than POST or GET sends nothing and never calls the handler.
		if (POST_METHOD.equalsIgnoreCase(httpMethod)) {
			httpPost(inXmlHttpID, handler, client);
		} else if (GET_METHOD.equalsIgnoreCase(httpMethod)) {
			httpGet(inXmlHttpID, handler, client);
		}
	}

	private static CookieStore cookieStore;

	private void httpGet(int inXmlHttpID, final AsyncHttpResponseHandler handler, final AsyncHttpClient client) {
		client.get(context, urlMap.get(String.valueOf(inXmlHttpID)), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				handler.onSuccess(result);
				// Runs after the caller's handler, so that handler sees the cookie store as it was
				// before this response.
				cookieStore = ((AbstractHttpClient) client.getHttpClient()).getCookieStore();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				handler.onFailure(error, content);
			}
		});
	}

	/**
	 * http post method
	 * @param inXmlHttpID
	 * @param handler
	 * @param client
	 */
	private void httpPost(int inXmlHttpID, final AsyncHttpResponseHandler handler, final AsyncHttpClient client) {
		Map<String, String> pMap = paramsMap.get(inXmlHttpID);
		// pMap cannot be null here, because send calls this only for POST and open creates the map
		// for every POST id.
		RequestParams params = new RequestParams(pMap);
		client.post(context, urlMap.get(String.valueOf(inXmlHttpID)), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				handler.onSuccess(result);
				cookieStore = ((AbstractHttpClient) client.getHttpClient()).getCookieStore();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				handler.onFailure(error, content);
			}
		});
	}

	/**
	 * set http post parameters
	 * @param inXmlHttpID
	 * @param inDataType
	 * @param inKey
	 * @param inValue
	 */
	public void setPostData(int inXmlHttpID, int inDataType, String inKey, String inValue) {
		// If the id was not opened with POST, the value is dropped; a repeated key overwrites the
		// earlier value.
		Map<String, String> pMap = paramsMap.get(inXmlHttpID);
		if (pMap != null) {
			pMap.put(inKey, inValue);
		}
	}

}
