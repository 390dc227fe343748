// Stand-in for the Baidu Location SDK's fix (served by no registry): an Android Location as given
// (no coordinate conversion); locType 61 for a GPS fix, 161 for a network fix; no address.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
	private final Location location;
	private final String coorType;

	BDLocation(Location location, String coorType) {
		this.location = location;
		this.coorType = coorType;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public int getLocType() {
		return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
	}

	/**
	 * Names the requested type even though the coordinates stay unconverted.
	 */
	public String getCoorType() {
		return coorType;
	}

	public float getRadius() {
		return location.getAccuracy();
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public String getAddrStr() {
		return "";
	}
}
