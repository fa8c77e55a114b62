package com.dordetro.trackingsdk;

/**
 * Location values as read from preferences, kept as strings, with time -1 when never set.
 */
final class LocationInfo {
    String latitude;
    String longitude;
    String city;
    String province;
    String address;
    boolean isNew;
    long time;
    String country;

    /**
     * The constructor takes country before address.
     */
    LocationInfo(final String latitude, final String longitude, final String city
            , final String province, final String country, final String address, final boolean isNew, final long time) {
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
