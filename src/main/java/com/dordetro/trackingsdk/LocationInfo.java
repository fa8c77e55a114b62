/*
 * Holds one cached location snapshot as strings, plus a freshness flag and a stored timestamp;
 * AdRequest.Builder fills it from shared preferences, with time -1 when none was saved.
 */
package com.dordetro.trackingsdk;

final class LocationInfo {

	String latitude;
	String longitude;
	String city;
	String province;
	String country;
	String address;
	boolean isNew;
	long time;

	/**
	 * Constructor
	 */
	LocationInfo(String latitude, String longitude, String city, String province, String country, String address, boolean isNew, long time) {

		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.province = province;
		this.address = address;
		this.isNew = isNew;
		this.time = time;
		this.country = country;
	}
}
