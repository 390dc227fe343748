/*
 * Keeps a set of HTTP requests, each identified by an integer ID and built in steps. open stores a
 * client, method and URL for the ID, setPostData adds form fields to a POST, send starts the
 * request, and close cancels it. Each ID's values live in maps keyed by the ID as a string, and
 * POST fields in a map keyed by the Integer. A static cookie store, copied from the client after a
 * successful response, is set on the next sent client, so cookies carry over between requests.
 */
package plugin.net.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.AbstractHttpClient;

public class XmlHttpMgr {
	private static final String TAG = XmlHttpMgr.class.getSimpleName();
	public static  final String  POST_METHOD ="POST";
	public static  final String  GET_METHOD ="GET";
	/**
	 * One client per ID; opening an ID again replaces its client.
	 */
	public Map<String, AsyncHttpClient> ascMap = new HashMap<String, AsyncHttpClient>();
	private static AsyncHttpClient client ;
	private Map<String,String> methodMap = new HashMap<String, String>();
	private Map<String,String> urlMap = new HashMap<String,String>();
	/**
	 * Only IDs opened with POST have an entry, so posted fields for other IDs are dropped.
	 */
	@SuppressLint("UseSparseArrays") private HashMap< Integer,Map<String,String>> paramsMap = new HashMap< Integer, Map<String,String>>();
	
	private Context context;
	/**
	 * Static, so every instance shares it; it holds the cookies of the most recent successful
	 * response.
	 */
	private static CookieStore cookieStore = null;
	
	public XmlHttpMgr(Context context){
		this.context = context;
	}
	
	/**
	 * With no network nothing is stored for the ID, so a later send finds no client or method for
	 * it.
	 */
	public void open(int inXmlHttpID,String inMethods,String inUrl,int inTimeOut){
		if(!DeviceUtil.isNetworkAvailable(context)){
			LogUtil.i(TAG,"网络连接不可用");
		}else{
			if(XmlHttpMgr.POST_METHOD.equalsIgnoreCase(inMethods)){
				paramsMap.put(inXmlHttpID, new HashMap<String, String>());
			}
			client = new AsyncHttpClient();
			int timeout = inTimeOut;
			// A timeout of 0 becomes 20 * 1000 = 20000 ms; any other value is used as given.
			if(timeout == 0){
				timeout = 20*1000;
			}
			client.setTimeout(timeout);
			ascMap.put(inXmlHttpID+"",client);
			methodMap.put(inXmlHttpID+"",inMethods);
			urlMap.put(inXmlHttpID+"", inUrl);
		}
	}
	
	public void close(int inXmlHttpID){
		AsyncHttpClient ac = ascMap.get(inXmlHttpID+"");
		if(ac != null){
			ac.cancelRequests(context,true);
		}
	}
	
	public void send(int inXmlHttpID,final AsyncHttpResponseHandler  handler){
		final   AsyncHttpClient ha  = ascMap.get(inXmlHttpID+"");
		// Copies the cookies kept from an earlier success into this client before the request
		// starts.
		if(ha!=null && ha.getHttpClient() != null && cookieStore != null){
			((AbstractHttpClient) ha.getHttpClient()).setCookieStore(cookieStore);
		}
		final String method = methodMap.get(inXmlHttpID+"");
		
		// The method match ignores case; a method other than GET or POST sends nothing.
		if(XmlHttpMgr.POST_METHOD.equalsIgnoreCase(method)){
			httpPost(inXmlHttpID,handler,ha);
		}else if(XmlHttpMgr.GET_METHOD.equalsIgnoreCase(method)){
			httpGet(inXmlHttpID,handler,ha);
		}
	}

	

	private void httpGet(int inXmlHttpID,final  AsyncHttpResponseHandler handler,final AsyncHttpClient client) {
		client.get(context, urlMap.get(inXmlHttpID+""), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				handler.onSuccess(content);				
				// The handler is called first, and only then are the cookies kept for the next
				// request.
				cookieStore = ((AbstractHttpClient) client.getHttpClient()).getCookieStore();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onFailure(error, content);
			}
		});
	}

	private void httpPost(int inXmlHttpID,final   AsyncHttpResponseHandler handler,final AsyncHttpClient client) {
		Map<String, String> pMap = paramsMap.get(inXmlHttpID);
		
		// The parameters are taken from the map when send is called, so fields set after that are
		// not posted.
		RequestParams params = new RequestParams(pMap);
		client.post(context, urlMap.get(inXmlHttpID+""),params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				handler.onSuccess(content);
				cookieStore = ((AbstractHttpClient) client.getHttpClient()).getCookieStore();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onFailure(error, content);
			}
		});
	}
	

	/**
	 * Fields are kept only after the ID was opened as POST; a repeated key replaces the earlier
	 * value.
	 */
	public void setPostData(int inXmlHttpID,int inDataType, String inKey, String inValue) {
		Map<String, String> pMap = paramsMap.get(inXmlHttpID);
		if(pMap != null ){
			pMap.put(inKey, inValue);
		}
	}
}
