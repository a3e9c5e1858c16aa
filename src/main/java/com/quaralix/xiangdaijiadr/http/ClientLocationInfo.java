/*
 * Immutable holder for one location fix. Longitude, latitude, speed and orientation are kept as
 * strings exactly as passed in, while type and accuracy stay numeric. There are no setters, so
 * every value is fixed when the object is constructed.
 */
package com.quaralix.xiangdaijiadr.http;

/**
 * A location fix as it is reported to the server.
 */
public class ClientLocationInfo {
    private String longitude;
    private String latitude;
    private String speed;
    private String orientation;
    /**
     * The code attaches no meaning to particular type values. It stores and returns the value
     * unchanged.
     */
    private int type;
    private float accuracy;

    public ClientLocationInfo(String longitude, String latitude, String speed, String orientation, int type, float accuracy) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.speed = speed;
        this.orientation = orientation;
        this.type = type;
        this.accuracy = accuracy;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getSpeed() {
        return speed;
    }

    public String getOrientation() {
        return orientation;
    }

    public int getType() {
        return type;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
