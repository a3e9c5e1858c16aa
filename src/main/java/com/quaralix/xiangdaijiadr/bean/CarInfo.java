/*
 * Immutable record of one car's phone, nick name, plate, heading, id, position and speed, filled
 * only by its constructor and with no getters.
 */
package com.quaralix.xiangdaijiadr.bean;

/**
 * A car shown on the map near the driver.
 */
public class CarInfo {
    private String phone;
    private String nick_name;
    private String plate_no;
    private double orientation;
    private double id;
    private double latitude;
    private double longitude;
    private double speed;

    /**
     * Argument order is phone, nick name and plate, then orientation, id, latitude, longitude and
     * speed. The five doubles are easy to swap by mistake.
     */
    public CarInfo(String phone, String nick_name, String plate_no, double orientation, double id, double latitude, double longitude, double speed) {
        this.phone = phone;
        this.nick_name = nick_name;
        this.plate_no = plate_no;
        this.orientation = orientation;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
    }
}
