/*
 * Uses the id already set on the task as its id, unchanged.
 */
package plugin.net.download.downUtil;

import plugin.net.down.DownloadTask;
import plugin.net.down.DownloadTaskIDCreator;

public class IDCreate implements DownloadTaskIDCreator{

	@Override
	public String createId(DownloadTask task) {
		return task.getId();
		
	}

}
