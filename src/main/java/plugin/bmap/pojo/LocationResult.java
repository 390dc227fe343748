/*
 * A location result mapped to and from JSON by Gson. Each field carries @Expose, so a Gson built
 * to require exposure still maps it, and a @SerializedName equal to its own name.
 */
package plugin.bmap.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationResult implements Serializable {

	/**
	 * Fixed version for Java serialization; changing it breaks reading objects serialized earlier.
	 */
	private static final long	serialVersionUID	= 1L;

	// 返回的定位结果，经纬度默认
	// bd09ll（百度经纬度坐标）、gcj02（国测局经纬度坐标）、bd09（百度墨卡托坐标）
	@Expose
	@SerializedName(value = "coorType")
	public String				coorType			= "";

	@Expose
	@SerializedName(value = "radius")
	public float				radius;

	// 经纬度值
	@Expose
	@SerializedName(value = "latitude")
	public double				latitude;

	/**
	 * String fields default to empty, so they stay non-null unless the JSON sets them to null.
	 */
	@Expose
	@SerializedName(value = "province")
	public String				province			= "";

	@Expose
	@SerializedName(value = "city")
	public String				city				= "";

	@Expose
	@SerializedName(value = "district")
	public String				district			= "";

	@Expose
	@SerializedName(value = "address")
	public String				address				= "";

	@Expose
	@SerializedName(value = "longitude")
	public double				longitude;

	@Expose
	@SerializedName(value = "locType")
	public int					locType;
}
