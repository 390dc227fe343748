/*
 * Unzips an archive through UnZipper and, when it reports completion, stops its task and tells the
 * page through the tmbWidget callback cbInstallWidget.
 */
package com.dalretra.mdm.util;

import java.util.Observable;
import java.util.Observer;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.LogUtil;

public class ZipObserver implements Observer {
    private UnZipper unzipper;
	public static final String TAG = ZipObserver.class.getSimpleName();
	@Override
	public void update(Observable observable, Object data) {
		LogUtil.d(TAG, "解压文件完成!");
        if(unzipper != null && unzipper.task!=null){
            if (!unzipper.task.isCancelled()) {
                unzipper.task.cancel(true);
            }
        }
		// data must be a Boolean: true sends 0, false sends 1.
		Boolean result = (Boolean) data;
		JSUtil.loadJS("tmbWidget", 0, "cbInstallWidget", BasePlugin.DATATYPE_INT,
				result ? 0 : 1, BasePlugin.getWebView());
	}

	public void unzipFile(String srcPath, String unzipLocation) {
		unzipper = new UnZipper(srcPath, unzipLocation);
        // Registered before unzip starts so the completion notice reaches update.
        unzipper.addObserver(this);
        unzipper.unzip();
	}
}
