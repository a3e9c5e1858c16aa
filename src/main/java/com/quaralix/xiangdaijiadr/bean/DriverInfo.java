/*
 * Immutable record of another driver's phone, nick name, heading, id and position, set only by the
 * constructor and with no getters.
 */
package com.quaralix.xiangdaijiadr.bean;

/**
 * Another driver shown on the map.
 */
public class DriverInfo {
    private String phone;
    private String nick_name;
    private double orientation;
    private double id;
    private double latitude;
    private double longitude;

    public DriverInfo(String phone, String nick_name, double orientation, double id, double latitude, double longitude) {
        this.phone = phone;
        this.nick_name = nick_name;
        this.orientation = orientation;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
