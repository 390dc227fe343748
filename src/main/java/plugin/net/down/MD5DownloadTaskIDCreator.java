/*
 * Derives each task id from the MD5 of the task's URL.
 */
package plugin.net.down;

import plugin.net.download.util.MD5;

public class MD5DownloadTaskIDCreator implements DownloadTaskIDCreator{

	@Override
	public String createId(DownloadTask task) {
		return MD5.getMD5(task.getUrl());
		
	}

}
