/*
 * Holds the upload payload built by StatisticsService: device and app descriptors plus every
 * stored session. Gson writes each field under its SerializedName, so Java names such as IMEI and
 * MDMVersion appear in the JSON as "imei" and "mdmVersion".
 */
package plugin.statistics.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Statistics implements Serializable {
	/**
	 * 序列化运行时使用的一个版本号
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 手机IMEI
	 */
	@Expose
	@SerializedName("imei")
	public String IMEI;

	/**
	 * 手机型号
	 */
	@Expose
	@SerializedName("phoneModel")
	public String phoneModel;

	/**
	 * 平台类型,1表示android
	 */
	@Expose
	@SerializedName("platformType")
	public String platformType;

	/**
	 * mdm框架的版本号
	 */
	@Expose
	@SerializedName("mdmVersion")
	public String MDMVersion;

	/**
	 * 操作系统的版本号
	 */
	@Expose
	@SerializedName("osVersion")
	public String osVersion;

	/**
	 * 应用名称
	 */
	@Expose
	@SerializedName("appName")
	public String appName;

	/**
	 * 应用版本号
	 */
	@Expose
	@SerializedName("appVersion")
	public String appVersion;

	/**
	 * 使用时间
	 */
	@Expose
	@SerializedName("usingTimes")
	public List<AppStartEnd> usingTimes;
}
