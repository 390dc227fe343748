/*
 * Key names for stored preferences: a general key, an SDK init flag, and the map's position, size
 * and movability.
 */
package plugin.bmap.constants;

public class SPKey {

	/**
	 * 任意key
	 */
	public static final String	GLOBAL_KEY				= "Global.Key";

	/**
	 * SDK初始化标记
	 */
	public static final String	SDK_INIT_FLAG			= "sdk_init_flag";

	/** 地图的存储key */
	public static final String	ENABLED					= "/enabled";

	public static final String	X						= "x";

	public static final String	Y						= "y";

	public static final String	WIDTH					= "width";

	/** 地图的存储key */
	public static final String	HEIGHT					= "height";

	public static final String	MOVEABLE				= "moveable";

	/**
	 * The constant OR stores under the key isPortrait.
	 */
	public static final String	OR						= "isPortrait";
}
