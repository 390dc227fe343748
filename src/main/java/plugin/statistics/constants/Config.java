/*
 * Holds the upload schedule in milliseconds (first send after 5000, then every 60000), the server
 * URL read from properties once at class load, and the expected success response.
 */
package plugin.statistics.constants;

import mdm.plugin.util.engine.PropertiesUtil;

public interface Config {
	long SEND_DELAY_TIME = 5000;
	long SEND_PERIOD_TIME = 60000;

	String SERVER_URL = PropertiesUtil.readValue("statistics_url");
	String RETURN_CODE = "returnCode";
	int SUCCESS_CODE = 200;
}
