package plugin.statistics.constants;

public interface Config {
	long SEND_DELAY_TIME = 5000;
	long SEND_PERIOD_TIME = 60000;

	String SERVER_URL = "http://203.0.113.10:8084/mdm/stat/app";
	String RETURN_CODE = "returnCode";
	int SUCCESS_CODE = 200;
}
