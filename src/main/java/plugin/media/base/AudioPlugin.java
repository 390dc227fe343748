/*
 * Exposes audio playback, recording, volume and file-picking controls to JavaScript running in a
 * WebView. Playback begins with open, which starts AudioPlayerService with the file path. play,
 * pause, stop and seekTo then only broadcast an operation type to that running service; if it is
 * not running they log and return. Recording follows the same pattern: startRecord starts
 * AudioRecorderService and stopRecord stops it by broadcast. Volume calls need the AudioManager
 * fetched in init, and pick results come back through onActivityResult, which passes the chosen
 * path to the cbPick callback.
 */
package plugin.media.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dalretra.mdm.util.JSUtil;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.common.ServiceUtil;
import mdm.plugin.util.engine.StringUtil;

import plugin.media.service.AudioPlayerService;
import plugin.media.service.AudioRecorderService;

public class AudioPlugin extends BasePlugin {

    private static final String TAG = AudioPlugin.class.getSimpleName();
    /**
     * Set in init; volumeUp and volumeDown dereference it, so init must run before either is
     * called from JavaScript.
     */
    private AudioManager audioManager;
    /**
     * Request code that pick passes to startActivityForResult and that onActivityResult matches to
     * recognise the chooser's result.
     */
    public static final int REQUEST_CODE_AUDIO_PICK = 4;

    @Override
    public void init(Context context) {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * js节点对象名称
     */
    public static final String JS_OBJ = "tmbAudio";
    /**
     * javascript回调方法
     */
    public static final String CB_OPEN = "cbOpen";
    public static final String CB_RECORD = "cbRecord";
    public static final String CB_PLAY_FINISH = "cbPlayFinished";
    public static final String CB_PICK = "cbPick";

    /**
     * js调用打开音频播放组件的接口
     * @param inPath
     *            播放器的初始化音频全路径
     */
    @JavascriptInterface
    public void open(String inPath) {
        // A null or empty path sends -1 to the JS cbOpen callback instead of starting the service,
        // so the page still gets an answer.
        if (TextUtils.isEmpty(inPath)) {
            // 如果文件路径为空，不起动服务
            LogUtil.i(TAG, "音频文件路径为空，不能初始化播放");
            JSUtil.loadJS(JS_OBJ, 0, CB_OPEN, DATATYPE_TEXT, -1);
            return;
        }
        Context context = this.getContext();

        // Only one player service is started: a second open while it runs also reports -1 and does
        // not start the service with the new file.
        if (ServiceUtil.isServiceRunning(context,
                AudioPlayerService.class.getName())) {
            LogUtil.i(TAG, "音频播放服务已经启动");
            JSUtil.loadJS(JS_OBJ, 0, CB_OPEN, DATATYPE_TEXT, -1);
            return;
        }

        Intent intent = new Intent(context, AudioPlayerService.class);
        // The path goes through StringUtil.handleBoxPath before the service receives it under the
        // filepath extra. No JS callback is sent from here when the start succeeds.
        intent.putExtra("com.dalretra.mdm.audioplayer.filepath", StringUtil.handleBoxPath(inPath));
        context.startService(intent);

    }

    /**
     * js调用播放音频的接口
     * @param loopTimes
     *            循环播放的次数
     */
    @JavascriptInterface
    public void play(String loopTimes) {
        Context context = this.getContext();
        // Control calls need the service that open started; if it is not running, the command is
        // dropped with only a log entry and no JS callback.
        if (!ServiceUtil.isServiceRunning(context,
                AudioPlayerService.class.getName())) {
            LogUtil.i(TAG, "音频播放服务还没有启动");
            return;
        }

        // The command travels as a broadcast rather than a service intent, so the action string
        // and the operation-type extra form the contract with the service's receiver.
        Intent intent = new Intent();
        intent.setAction("com.dalretra.mdm.receiver.audioplayer");
        intent.putExtra("com.dalretra.mdm.audioplayer.operationtype",
                AudioPlayerService.PlayerOPType.START);
        // loopTimes is forwarded as the raw string from JavaScript; nothing here parses it or
        // checks its range.
        intent.putExtra("com.dalretra.mdm.audioplayer.looptimes", loopTimes);
        context.sendBroadcast(intent);
    }

    /**
     * js调用暂停的播放的接口
     */
    @JavascriptInterface
    public void pause() {

        Context context = this.getContext();
        if (!ServiceUtil.isServiceRunning(context,
                AudioPlayerService.class.getName())) {
            LogUtil.i(TAG, "音频播放服务还没有启动");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.dalretra.mdm.receiver.audioplayer");
        intent.putExtra("com.dalretra.mdm.audioplayer.operationtype",
                AudioPlayerService.PlayerOPType.PAUSE);
        context.sendBroadcast(intent);
    }

    /**
     * js调用停止音频的接口
     */
    @JavascriptInterface
    public void stop() {
        Context context = this.getContext();
        if (!ServiceUtil.isServiceRunning(context,
                AudioPlayerService.class.getName())) {
            LogUtil.i(TAG, "音频播放服务还没有启动");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.dalretra.mdm.receiver.audioplayer");
        intent.putExtra("com.dalretra.mdm.audioplayer.operationtype",
                AudioPlayerService.PlayerOPType.STOP);
        context.sendBroadcast(intent);
    }

    /**
     * js调用定位音频的接口
     * @param position
     *            播放器的时间点
     */
    @JavascriptInterface
    public void seekTo(String position) {

        Context context = this.getContext();
        if (!ServiceUtil.isServiceRunning(context,
                AudioPlayerService.class.getName())) {
            LogUtil.i(TAG, "音频播放服务还没有启动");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.dalretra.mdm.receiver.audioplayer");
        intent.putExtra("com.dalretra.mdm.audioplayer.operationtype",
                AudioPlayerService.PlayerOPType.SEEK);
        // position is likewise sent unparsed, as a string under the seektime extra.
        intent.putExtra("com.dalretra.mdm.audioplayer.seektime", position);
        context.sendBroadcast(intent);
    }

    /**
     * js调用开始录音的接口
     */
    @JavascriptInterface
    public void startRecord() {
        Context context = this.getContext();

        // A second startRecord while the recorder service runs is logged and does nothing.
        if (ServiceUtil.isServiceRunning(context,
                AudioRecorderService.class.getName())) {
            LogUtil.i(TAG, "录音服务已经启动");
            return;
        }

        // No extras are attached, so nothing in this call tells the recorder service where or how
        // to record.
        Intent intent = new Intent(context, AudioRecorderService.class);
        context.startService(intent);
    }

    /**
     * js调用停止录音的接口
     */
    @JavascriptInterface
    public void stopRecord() {

        Context context = this.getContext();
        if (!ServiceUtil.isServiceRunning(context,
                AudioRecorderService.class.getName())) {
            LogUtil.i(TAG, "录音服务还没有启动");
            return;
        }

        // Stopping uses the recorder's own broadcast action with the STOP operation type, the same
        // way the player commands work.
        Intent intent = new Intent();
        intent.setAction("com.dalretra.mdm.receiver.audiorecorder");
        intent.putExtra("com.dalretra.mdm.audiorecorder.operationtype",
                AudioRecorderService.RecordOPType.STOP);
        context.sendBroadcast(intent);

    }

    /**
     * 选择音频文件
     * （该接口不提供给JS使用）
     */
    public void pick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        // The chooser has no title; getContext() must be an Activity for the cast below, and the
        // result arrives in onActivityResult with REQUEST_CODE_AUDIO_PICK.
        Intent wrapperIntent = Intent.createChooser(intent, null);
        ((Activity)getContext()).startActivityForResult(wrapperIntent, REQUEST_CODE_AUDIO_PICK);
    }

    /**
     * 音量增大
     */
    @JavascriptInterface
    public void volumeUp(){
        // Raises STREAM_MUSIC by one step and shows the system volume UI; volumeDown makes the
        // same call with ADJUST_LOWER.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 音量降低
     */
    @JavascriptInterface
    public void volumeDown(){
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the page gets no cbPick callback in that
        // case.
        if (Activity.RESULT_OK != resultCode) {
            LogUtil.i(TAG, "没有返回任何结果");
            return;
        }
        if (requestCode == REQUEST_CODE_AUDIO_PICK) {
            LogUtil.i(TAG, "处理音频选择返回结果");
            Uri uri = data.getData();
            // content URIs are turned into a filesystem path by StringUtil.getAbosultePathByUri,
            // and file URIs already carry their path. Any other scheme sends nothing to
            // JavaScript.
            if ("content".equals(uri.getScheme())) {
                String audioUriPath = StringUtil.getAbosultePathByUri(this.getContext(), uri);
                JSUtil.loadJS(JS_OBJ, 0, CB_PICK, DATATYPE_TEXT, audioUriPath);
            } else if ("file".equals(uri.getScheme())) {
                JSUtil.loadJS(JS_OBJ, 0, CB_PICK, DATATYPE_TEXT, uri.getPath());
            }

        }
    }
}
