/*
 * Names of the three Baidu coordinate systems: bd09ll, gcj02 and bd09.
 */
package plugin.bmap.constants;

public class BaiduCoorType {

	/**
	 * 不进行转换
	 */
	public final static String	COORTYPE_BD09LL	= "bd09ll";

	/**
	 * 国家测绘局标准
	 */
	public final static String	COORTYPE_GCJ02	= "gcj02";

	/**
	 * 百度墨卡托标准
	 */
	public final static String	COORTYPE_BD09	= "bd09";
}
