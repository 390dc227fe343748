/*
 * Uploads one local file to a URL as a multipart POST on a background thread and reports each
 * stage to the page's JavaScript uploader through tmbUploaderMgr.onStatus. The caller builds it
 * with the operation code and URL, then sets the path and form field name before execute, because
 * doInBackground reads both. While the body is written, the multipart entity's listener turns
 * bytes sent into a percentage that goes to onProgressUpdate. onPostExecute then sends one final
 * status built from the buffered response, or a failure status when no usable response exists.
 */
package plugin.net.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalretra.mdm.util.JSUtil;

import java.io.File;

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

/**
 * The HttpResponse arguments given to execute are never read; the result is the server response,
 * or null when the upload throws before or during the request.
 */
public class UploadAsyncTask extends AsyncTask<HttpResponse, Integer, HttpResponse> {

    public static final String TAG = UploadAsyncTask.class.getSimpleName();
    private String path;
    private String url;
    /**
     * Echoed as the first argument of every onStatus call, so the page can tell which upload a
     * report belongs to.
     */
    private int opCode;
    private Context context;
    /**
     * Written in doInBackground before the request runs and read by the progress listener while
     * the body is sent.
     */
    private long totalSize;
    private String uploadTitle;
    private String uploadMessage;
    private String inputName;
    /**
     * Last percentage computed by the listener, reused as the progress value in the failure
     * report.
     */
    private int currentPercent;
    
    public UploadAsyncTask(Context context,int opCode,String url){

        this.context = context;
        this.opCode = opCode;
        this.url = url;
        
    }
    
    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }


    public void setPath(String path) {
        // Mapped once here, so the callbacks measure the real file.
        this.path = StringUtil.handleBoxPath(path);
    }


    public void setUploadTitle(String uploadTitle) {
        this.uploadTitle = uploadTitle;
    }


    public void setUploadMessage(String uploadMessage) {
        this.uploadMessage = uploadMessage;
    }


    public String getInputName() {
        return inputName;
    }

    /**
     * Form field name under which the file part is added to the multipart body.
     */
    public void setInputName(String inputName) {
        this.inputName = inputName;
    }

    @Override
    protected void onPreExecute() {
        LogUtil.d(TAG,"开始上传文件:"+this.path);
        LogUtil.d(TAG,"上传地址:"+url);
    }

    @Override
    protected HttpResponse doInBackground(HttpResponse... params) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpResponse response = null;
        try { 
            {
                LogUtil.d(TAG,"上传中----:");
                HttpPost httpPost = new HttpPost(url);
                CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // For example, 512 bytes sent of a 2048-byte body gives 0.25 * 100 = 25;
                        // the float cast keeps the division from truncating to 0.
                        publishProgress((int) (((float) num / totalSize) * 100));
                        currentPercent = (int) (((float) num / totalSize) * 100);
                        LogUtil.d(TAG,"上传进度..."+currentPercent);
                    }
                });
                // The stored path goes through handleBoxPath a second time here; a missing file
                // throws, and the catch below leaves the response null.
                File file = new File(StringUtil.handleBoxPath(path));
                LogUtil.d(TAG,"文件真实路径--->"+StringUtil.handleBoxPath(path));
                if(!file.exists()){
                    throw new RuntimeException("上传文件不存在");
                }
                ContentBody cb = new FileBody(file);
                multipartContent.addPart(inputName, cb);
                // This must run before execute, because the listener divides by totalSize while
                // the body is being written.
                totalSize = multipartContent.getContentLength();
                httpPost.setEntity(multipartContent);

                response = httpClient.execute(httpPost, localContext);              
                // The body is buffered here, so onPostExecute can read it after the shutdown below.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
        } catch (Exception e) {
            // Any failure lands here with the response still null, so onPostExecute sends the
            // failure status.
            LogUtil.e(TAG,"上传文件异常",e);
        }finally{
            LogUtil.e(TAG,"关闭");
            // Runs on success and on failure alike, so no connection stays open once the task
            // returns.
            httpClient.getConnectionManager().shutdown();
        }
        return response;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        // AsyncTask runs this on the UI thread with the values passed to publishProgress.
        String temp = progress[0] + "";
        LogUtil.d(TAG,"上传进度："+temp+"%");
        StringBuilder uploadJs = new StringBuilder();
       
        // The size is measured from the file on disk at each report and stays 0 if the file no
        // longer exists.
        File file = new File(this.path);
        long size = 0;
        if(file.exists()){
            size =  file.length();
        }
        uploadJs.append("javascript:").append("tmbUploaderMgr").append(".").append("onStatus");
        uploadJs.append("('").append(opCode).append("',");
        uploadJs.append("'").append(size).append("',");
        uploadJs.append("'").append(temp).append("',");
        // The body argument is empty and the status argument is 0; onPostExecute sends 1 on
        // success and 2 on failure.
        uploadJs.append("\"\"").append(", 0)");
        JSUtil.executeJS(uploadJs.toString());
    }
    
    
    /**
     * Builds the same in-progress onStatus call as onProgressUpdate, but from a percentage given
     * directly.
     */
    private void setpercent(int percents) {
     
        String temp = percents + "";
        LogUtil.d(TAG,"上传进度："+temp+"%");
        StringBuilder uploadJs = new StringBuilder();
            File file = new File(this.path);
            long size = 0;
            if(file.exists()){
                size =  file.length();
            }
            uploadJs.append("javascript:").append("tmbUploaderMgr").append(".").append("onStatus");
            uploadJs.append("('").append(opCode).append("',");
            uploadJs.append("'").append(size).append("',");
            uploadJs.append("'").append(temp).append("',");
            uploadJs.append("\"\"").append(", 0)");
        JSUtil.executeJS(uploadJs.toString());
    }

    @Override
    protected void onPostExecute(HttpResponse result) {
        System.out.println("我执行了");
        File file = new File(this.path);
        StringBuilder uploadJs = new StringBuilder();
        long size = 0;
        if(file.exists()){
            size =  file.length();
        }
        // Only status 200 counts as success; any other code, or a null response, takes the failure
        // branch.
        if(result != null && result.getStatusLine().getStatusCode() == 200){
            try {
                // If reading the body throws, uploadJs stays empty, and the isEmpty check below
                // skips the JavaScript call.
                String jsonRes = EntityUtils.toString(result.getEntity());
                uploadJs.append("javascript:").append("tmbUploaderMgr").append(".").append("onStatus");
                uploadJs.append("('").append(opCode).append("',");
                uploadJs.append("'").append(size).append("',");
                // For a body of it's, the call ends with '100', 'it\'s', 1), so the quote cannot
                // close the literal early.
                uploadJs.append("'").append(100).append("', '").append(escapeJs(jsonRes)).append("', 1)");
            } catch (Exception e) {
                LogUtil.e(TAG,"上传文件异常1",e);
            }
        }else{
            uploadJs.append("javascript:").append("tmbUploaderMgr").append(".").append("onStatus");
            uploadJs.append("('").append(opCode).append("',");
            uploadJs.append("'").append(size).append("',");
            // Reports how far the upload got before it failed, with an empty body and status 2.
            uploadJs.append("'").append(currentPercent).append("',");
            uploadJs.append("\"\"").append(", 2)");
        }
                
        String JS = uploadJs.toString();
        LogUtil.d(TAG,"执行js："+JS);
        if(!TextUtils.isEmpty(JS)){
            JSUtil.executeJS(JS);
        }
    }
    
    
    private void setResult(HttpResponse result) {
        System.out.println("我执行了");
        File file = new File(this.path);
        StringBuilder uploadJs = new StringBuilder();
        long size = 0;
        if(file.exists()){
            size =  file.length();
        }

        // No longer called: onPostExecute, which applies the 200 rule, gives the only final report.
        if(result != null && result.getStatusLine().getStatusCode() == 200){
            try {
                String jsonRes = EntityUtils.toString(result.getEntity());
                uploadJs.append("javascript:").append("tmbUploaderMgr").append(".").append("onStatus");
                uploadJs.append("('").append(opCode).append("',");
                uploadJs.append("'").append(size).append("',");
                uploadJs.append("'").append(100).append("', '").append(escapeJs(jsonRes)).append("', 1)");
            } catch (Exception e) {
                LogUtil.e(TAG,"上传文件异常",e);
            }
        }else{
            uploadJs.append("javascript:").append("tmbUploaderMgr").append(".").append("onStatus");
            uploadJs.append("('").append(opCode).append("',");
            uploadJs.append("'").append(size).append("',");
            uploadJs.append("'").append(currentPercent).append("',");
            uploadJs.append("\"\"").append(", 2)");
        }
                
        String JS = uploadJs.toString();
        LogUtil.d(TAG,"执行js："+JS);
        if(!TextUtils.isEmpty(JS)){
            JSUtil.executeJS(JS);
        }
    }

    // Makes server text safe to embed in a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; otherwise the backslashes added for quotes and line
        // breaks would be doubled too.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
