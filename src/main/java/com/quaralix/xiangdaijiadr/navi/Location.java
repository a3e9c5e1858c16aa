/*
 * Immutable latitude/longitude pair, taken in that constructor order, used as a navigation start
 * or end point.
 */
package com.quaralix.xiangdaijiadr.navi;

/**
 * A point to navigate from or to.
 */
public class Location {
    private double latitude;
    private double longitude;

    public Location(double latitude, double longitude) {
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
