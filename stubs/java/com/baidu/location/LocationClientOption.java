// Stand-in for the Baidu Location SDK's options (served by no registry).
package com.baidu.location;

public class LocationClientOption {
	LocationMode mode;
	String coorType = "gcj02";
	String prodName;
	boolean openGps;
	int scanSpan;
	boolean needAddress, needDeviceDirect;

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/**
	 * The flag is kept but not read. This stub's fixes carry no address, unlike the Baidu SDK's
	 * fixes when this is set.
	 */
	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}
}
