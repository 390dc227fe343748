// Stand-in for the Baidu Map SDK's coordinate bounds (served by no registry): the box around the
// included points.
package com.baidu.mapapi.model;

public class LatLngBounds {
	private final double south, west, north, east;

	private LatLngBounds(Builder b) {
		south = b.south;
		west = b.west;
		north = b.north;
		east = b.east;
	}

	public LatLng getCenter() {
		return new LatLng((south + north) / 2, (west + east) / 2);
	}

	public static class Builder {
		private double south = Double.MAX_VALUE, west = Double.MAX_VALUE;
		private double north = -Double.MAX_VALUE, east = -Double.MAX_VALUE;

		public Builder include(LatLng p) {
			south = Math.min(south, p.latitude);
			north = Math.max(north, p.latitude);
			west = Math.min(west, p.longitude);
			east = Math.max(east, p.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(this);
		}
	}
}
