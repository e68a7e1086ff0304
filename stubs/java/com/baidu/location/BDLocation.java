package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's position (com.baidu.location.BDLocation): the latitude
 * and longitude of a fix, in degrees, as the platform reported them.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
