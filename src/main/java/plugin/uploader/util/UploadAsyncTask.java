/*
 * Sends a single file in one multipart HTTP POST in the background, while a horizontal progress
 * dialog shows the percentage sent. onPreExecute shows the dialog on the UI thread, and
 * doInBackground builds the request, sends it and buffers the reply. onProgressUpdate pushes each
 * percentage to the page, and onPostExecute hands the response to setResult for the final report.
 * Each report calls JS_OBJ.onStatus with the operation code, the file's current length, a
 * percentage, a response text and a state: 0 while sending, 1 after HTTP 200, 2 otherwise. path,
 * inputName and the dialog texts must be set before execute.
 */
package plugin.uploader.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalretra.mdm.util.JSUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.StringUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import plugin.uploader.base.UploadPlugin;

public class UploadAsyncTask extends AsyncTask<HttpResponse, Integer, HttpResponse>
{
	public final static String TAG = UploadAsyncTask.class.getSimpleName();
	private Context context;
	private int opCode;
	/**
	 * Byte length of the whole multipart body, the base of every percentage.
	 */
	private long totalSize;
	private String url;
	private String path;
	private ProgressDialog pd;
	private String uploadTitle;
	private String uploadMessage;
	private String inputName;
	/**
	 * Last percentage reached, reused in the failure report.
	 */
	private int currentPercent;
	String responseStr;
	
	public UploadAsyncTask(Context context, int opCode, String url)
	{
		this.context = context;
		this.opCode = opCode;
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		// Mapped once here, so the callbacks measure the real file.
		this.path = StringUtil.handleBoxPath(path);
	}

	public String getUploadTitle()
	{
		return uploadTitle;
	}

	public void setUploadTitle(String uploadTitle)
	{
		this.uploadTitle = uploadTitle;
	}

	public String getUploadMessage()
	{
		return uploadMessage;
	}

	public void setUploadMessage(String uploadMessage)
	{
		this.uploadMessage = uploadMessage;
	}

	public String getInputName()
	{
		return inputName;
	}

	public void setInputName(String inputName)
	{
		this.inputName = inputName;
	}

	@Override
	protected void onPreExecute()
	{
		LogUtil.d(TAG, "开始上传文件:" + path);
		LogUtil.d(TAG, "上传地址:" + url);
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(uploadMessage);
		pd.setTitle(uploadTitle);
		// The back key can dismiss the dialog, but that alone does not stop the upload.
		pd.setCancelable(true);
		pd.show();
	}

	@Override
	protected HttpResponse doInBackground(HttpResponse... params)
	{
		// params is not used. Any exception, including a missing file, is logged and leaves
		// response null, which setResult reports as state 2.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpResponse response = null;
		CustomMultiPartEntity multipartContent;
		try
		{
			
			LogUtil.d(TAG, "上传中----:");
			HttpPost httpPost = new HttpPost(url);
			multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
				@Override
				public void transferred(long num)
				{
					// Runs on the sending thread; publishProgress hands the value to
					// onProgressUpdate on the UI thread. With totalSize 2000 and 500 bytes sent,
					// (500 / 2000f) * 100 gives 25.
					publishProgress((int) ((num / (float) totalSize) * 100));
					currentPercent = (int) ((num / (float) totalSize) * 100);
					LogUtil.d(TAG, "上传进度..." + currentPercent);
				}
			});
			File file = new File(StringUtil.handleBoxPath(path));
			LogUtil.d(TAG, "文件真实路径--->" + StringUtil.handleBoxPath(path));
			if (!file.exists())
			{
				throw new RuntimeException("上传文件不存在");
			}
			ContentBody fileContentBody = new FileBody(file);
			
			multipartContent.addPart(inputName, fileContentBody);
			// Set before execute, since the listener divides by it while the body is written.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			response = httpClient.execute(httpPost, httpContext);
			// Buffered, so onPostExecute can read the body after the shutdown below.
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
		} catch (Exception e)
		{
			LogUtil.e(TAG, "上传文件异常", e);
		} finally
		{
			LogUtil.e(TAG, "关闭");
			// Runs on every path and releases the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{
		pd.setProgress(progress[0]);
		String percentStr = progress[0] + "";
		LogUtil.d(TAG, "上传进度：" + percentStr + "%");
		// path was already mapped by setPath, so this is the file being sent; a missing file
		// reports length 0.
		File file = new File(path);
		long fileLength = 0;
		if (file.exists())
			fileLength = file.length();
		StringBuilder uploadJs = new StringBuilder();
		uploadJs.append("javascript:").append(UploadPlugin.JS_OBJ).append(".").append(UploadPlugin.CB_STATUS);
		uploadJs.append("('").append(opCode).append("',");
		uploadJs.append("'").append(fileLength).append("',");
		uploadJs.append("'").append(percentStr).append("',");
		// An empty response text and state 0 mark an interim report.
		uploadJs.append("\"\", 0)");
		JSUtil.executeJS(uploadJs.toString());
	}
		
		private void setpercent(int progress)
		{
			String percentStr = progress + "";
			LogUtil.d(TAG, "上传进度：" + percentStr + "%");
			File file = new File(path);
			long fileLength = 0;
			if (file.exists())
				fileLength = file.length();
			StringBuilder uploadJs = new StringBuilder();
			uploadJs.append("javascript:").append(UploadPlugin.JS_OBJ).append(".").append(UploadPlugin.CB_STATUS);
			uploadJs.append("('").append(opCode).append("',");
			uploadJs.append("'").append(fileLength).append("',");
			uploadJs.append("'").append(percentStr).append("',");
			uploadJs.append("\"\", 0)");
			JSUtil.executeJS(uploadJs.toString());
	}

	@Override
	protected void onPostExecute(HttpResponse result)
	{
		// The only final report, also when the upload failed (result null).
		setResult(result);
	}
	
	
		private void setResult(HttpResponse result)
	{
		System.out.println("我执行了");
		File file = new File(path);
		StringBuilder uploadJs = new StringBuilder();
		long fileLength = 0;
		if (file.exists())
			fileLength = file.length();
		// Only status 200 counts as success; a null result or any other status takes the else
		// branch.
		if (result != null && result.getStatusLine().getStatusCode() == 200)
		{
			try
			{
				responseStr = EntityUtils.toString(result.getEntity());
				// Line breaks are removed because a raw newline inside a quoted JavaScript string
				// literal is a syntax error.
				responseStr = getStringNoBlank(responseStr); 
				// escape for a single-quoted JS string literal
				String safeResponse = responseStr == null ? null
						: responseStr.replace("\\", "\\\\").replace("'", "\\'");
				
				uploadJs.append("javascript:").append(UploadPlugin.JS_OBJ).append(".").append(UploadPlugin.CB_STATUS);
				uploadJs.append("('").append(opCode).append("',");
				uploadJs.append("'").append(fileLength).append("',");
				// Success reports 100 percent, the response text and state 1.
				uploadJs.append("'100', ").append("'" + safeResponse + "'").append(", 1)");
			} catch (Exception e)
			{
				// If reading the body fails, uploadJs stays empty, so the isEmpty check below
				// skips both closing the dialog and the callback.
				LogUtil.e(TAG, "上传文件异常", e);
			}
		} else
		{
			uploadJs.append("javascript:").append(UploadPlugin.JS_OBJ).append(".").append(UploadPlugin.CB_STATUS);
			uploadJs.append("('").append(opCode).append("',");
			uploadJs.append("'").append(fileLength).append("',");
			uploadJs.append("'").append(currentPercent).append("',");
			// Failure sends the last percentage reached, for example 40 if the transfer stopped at
			// 40 percent.
			uploadJs.append("\"\", 2)");
		}
		String JS = uploadJs.toString();
		LogUtil.d(TAG, "执行js：" + JS);
		if (!TextUtils.isEmpty(JS))
		{
			LogUtil.d(TAG, "测试代码---------------------------------JS执行" + responseStr);
			if((pd!= null)&&(pd.isShowing()))
			{
				pd.cancel();
			}
			
			JSUtil.executeJS(uploadJs.toString());
		}
	}
		
	/**
	 * Removes every carriage return and line feed, so "a\r\nb" becomes "ab"; null and empty input
	 * come back unchanged.
	 */
	public static String getStringNoBlank(String str) {
        if(str!=null && !"".equals(str)) {
            Pattern p = Pattern.compile("\\r|\n");
            Matcher m = p.matcher(str);
            String strNoBlank = m.replaceAll("");
            return strNoBlank;
        }else {
            return str;
        }
    }
}
