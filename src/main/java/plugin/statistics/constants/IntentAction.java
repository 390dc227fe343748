/*
 * Action strings linking the scheduled broadcast to StatisticsReceiver and to the upload service.
 */
package plugin.statistics.constants;

public interface IntentAction {

	String RECEIVER_STATISTICS = "com.dalretra.mdm.action.receiver.statistics";

	String SERVICE_STATISTICS = "com.dalretra.mdm.action.service.statistics";
}
