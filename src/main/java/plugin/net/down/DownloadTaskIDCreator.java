package plugin.net.down;

/**
 * 通过Task 获取唯一id
 * @see plugin.net.download.downUtil.IDCreate 获取唯一标识ID,使用的是任务已有的id(OpCode)
 * @see MD5DownloadTaskIDCreator 获取唯一标识ID 使用的是url的MD5码
 */
public interface DownloadTaskIDCreator {
	/**
	 * The returned id is used as the task's unique key.
	 */
	String createId(DownloadTask task);
}
