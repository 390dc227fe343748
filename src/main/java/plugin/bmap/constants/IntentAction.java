/*
 * Holds one action string, which senders and receivers must match exactly.
 */
package plugin.bmap.constants;

public class IntentAction {

	/**
	 * 设置地图参数的广播
	 */

	public static final String	RECEIVER_BMAP_SETMAP			= "com.dalretra.mdm.service.BMapService.setMapReceiver";

}
