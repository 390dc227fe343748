package com.dalretra.mdm.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Observable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mdm.plugin.util.common.LogUtil;

/**
 * 后台解压zip文件，完成后通知观察者，参数为Boolean解压结果
 */
public class UnZipper extends Observable {
	private static final String TAG = UnZipper.class.getSimpleName();

	private final String mZipPath;
	private final String mDestDir;
	AsyncTask<Void, Void, Boolean> task;

	public UnZipper(String zipPath, String destDir) {
		mZipPath = zipPath;
		mDestDir = destDir;
	}

	public void unzip() {
		task = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				return unzipAll();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				setChanged();
				notifyObservers(result);
			}
		}.execute();
	}

	private boolean unzipAll() {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(mZipPath);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(mDestDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			LogUtil.e(TAG, "解压文件失败:" + mZipPath, e);
			return false;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					LogUtil.e(TAG, "关闭zip文件失败", e);
				}
			}
		}
	}
}
