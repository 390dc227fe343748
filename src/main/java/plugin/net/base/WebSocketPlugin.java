/*
 * Bridges one WebSocket connection to the page's tmbWebSocket object. connect checks the scheme,
 * parses the URL, closes any earlier client and opens a new one. Its four callbacks forward the
 * open, message, error and close events to the page. sendData writes text through the current
 * client, and disconnect and onDestroy close it. The client field is the only state, and each
 * connect replaces it.
 */
package plugin.net.base;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dalretra.mdm.util.JSUtil;

import java.net.URI;
import java.net.URISyntaxException;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.LogUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import plugin.net.util.CommonUtils;

/**
 * WebSocket是HTML5下一种新的协议。它以双向实时通讯，低开销，易于实现等优势，逐渐取代应用层面的Socket技术。
 * 
 * HTML5 WebSocket HTML5 WebSocket设计出来的目的是取代轮询和Comet 技术，使客户端浏览器具备像C/S
 * 架构下桌面系统的实时通讯能力，是浏览器向游戏开发迈出的重要一步。<br>
 * 
 * WebSocket 引入了ws(加密：wss)的URI协议，为服务器和浏览器的通讯增加无缝对接。<br>
 * 
 * var ws = tmbWebSocket;<br>
 * ws.connect(url);<br>
 * function onOpen(){}<br>
 * function onClose(reason){}<br>
 * function onMessage(msg){}<br>
 * function onError(errMsg){}<br>
 * ws.sendData(data);<br>
 * ws.disconnect();<br>
 */
public class WebSocketPlugin extends BasePlugin {

	private static final String TAG = WebSocketPlugin.class.getSimpleName();

	/** JavaScript 对象的名称 */
	public static final String JS_OBJ = "tmbWebSocket";

	/** 回调函数 */
	public static final String CB_ON_OPEN = "onOpen";
	public static final String CB_ON_MESSAGE = "onMessage";
	public static final String CB_ON_CLOSE = "onClose";
	public static final String CB_ON_ERROR = "onError";

	/** websocket 客户端对象 */
	private WebSocketClient client;

	/**
	 * 创建websocket连接
	 * 
	 * @param url
	 *            websocket的主机地址
	 */
	@JavascriptInterface
	public void connect(String url) {

		// A rejected URL is only logged, and the page gets no onError for it.
		if (!CommonUtils.isWSProtocol(url)) {
			LogUtil.i(TAG, "url地址必须是ws://协议，不能发起WebSocket连接");
			return;
		}
		URI uri;

		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			LogUtil.e(TAG, "地址异常，不能发起WebSocket连接", e);
			return;
		}

		// The previous connection is closed first, or its thread would go on calling the page.
		disconnect();
		client = new WebSocketClient(uri) {

			@Override
			public void onOpen(ServerHandshake serverHandshake) {

				JSUtil.loadJS(JS_OBJ, CB_ON_OPEN);
			}

			@Override
			public void onMessage(String data) {

				// String.valueOf turns a null into the text "null"; the same holds for the error
				// message and close reason below.
				JSUtil.loadJS(JS_OBJ, CB_ON_MESSAGE, String.valueOf(data));
			}

			@Override
			public void onError(Exception e) {

				JSUtil.loadJS(JS_OBJ, CB_ON_ERROR, String.valueOf(e.getMessage()));
			}

			@Override
			public void onClose(int code, String reason, boolean wasClean) {

				JSUtil.loadJS(JS_OBJ, CB_ON_CLOSE, String.valueOf(reason));
			}
		};
		// connect starts the handshake in the background and returns at once, so the page should
		// wait for onOpen before sending.
		client.connect();
	}

	/**
	 * 断开websocket连接
	 */
	@JavascriptInterface
	public void disconnect() {
		// The field keeps pointing at the closed client, so a later sendData reaches the closed
		// client instead of logging that none exists.
		if (client != null)
			client.close();
	}

	/**
	 * 发送数据
	 * 
	 * @param data
	 *            待发送的数据
	 */
	@JavascriptInterface
	public void sendData(String data) {
		if (client == null) {
			LogUtil.i(TAG, "还没有创建WebSocket对象");
		} else {
			// Null or empty data is logged and dropped.
			if (TextUtils.isEmpty(data)) {
				LogUtil.i(TAG, "发送数据为空，不能发送");
			} else {
				client.send(data);
			}
		}
	}

	@Override
	public void onDestroy(Context context) {
		disconnect();
	}
}
