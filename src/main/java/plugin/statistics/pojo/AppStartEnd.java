/*
 * Holds one recorded app session: its start and end timestamps as formatted strings, read from
 * database rows and serialized under the same names.
 */
package plugin.statistics.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppStartEnd implements Serializable {
	/**
	 * 序列化运行时使用的一个版本号
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 应用启动时间
	 */
	@Expose
	@SerializedName("startTime")
	public String startTime;

	/**
	 * 应用关闭时间
	 */
	@Expose
	@SerializedName("endTime")
	public String endTime;
}
