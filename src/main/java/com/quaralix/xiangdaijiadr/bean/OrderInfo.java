/*
 * Describes one order: its passenger, its route as start and end coordinates plus addresses, its
 * estimate and its running figures. The constructor fixes the fields known when the order is
 * built. car_id, waitMinutes and realDistance start at zero and are filled later through setters,
 * while distance, destination and the end point can be replaced afterwards. Being Serializable, an
 * instance can travel whole in an Intent or Bundle.
 */
package com.quaralix.xiangdaijiadr.bean;

import java.io.Serializable;

/**
 * One order as the server and the push message describe it. type and serviceType hold the display
 * labels made by type2String and serviceType2String.
 */
public class OrderInfo implements Serializable {
    private int title;
    private int status;
    private String phone;
    private String nick_name;
    private String head_portrait;
    private String no;
    private String setouttime;
    private String type;
    private String serviceType;
    private boolean set_out_flag;
    private long id;
    private double distance;
    private double ygAmount;
    /**
     * MyOrderDialog passes the start pair into an AMap LatLng to measure how far the driver is
     * from the pickup.
     */
    private double startLatitude;
    private double startLongitude;
    private double endLatitude;
    private double endLongitude;
    private String reservationAddress;
    private String destination;
    private String remark;
    /**
     * car_id, waitMinutes and realDistance are not constructor parameters, so they read 0 until
     * their setters run.
     */
    private int car_id;
    private int waitMinutes;
    private double realDistance;
    //抢单倒计时（秒）
    private int timeOut = 30;

    /**
     * Stores every argument as given, with no checks or conversions, so null strings stay null and
     * coordinates are not range-checked.
     */
    public OrderInfo(int title, int status, String phone, String nick_name, String head_portrait, String no,
                     String setouttime, String type, String serviceType, boolean set_out_flag, long id,
                     double distance, double ygAmount, double startLatitude, double startLongitude,
                     double endLatitude, double endLongitude, String reservationAddress, String destination,
                     String remark) {
        this.title = title;
        this.status = status;
        this.phone = phone;
        this.nick_name = nick_name;
        this.head_portrait = head_portrait;
        this.no = no;
        this.setouttime = setouttime;
        this.type = type;
        this.serviceType = serviceType;
        this.set_out_flag = set_out_flag;
        this.id = id;
        this.distance = distance;
        this.ygAmount = ygAmount;
        this.startLatitude = startLatitude;
        this.startLongitude = startLongitude;
        this.endLatitude = endLatitude;
        this.endLongitude = endLongitude;
        this.reservationAddress = reservationAddress;
        this.destination = destination;
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public String getPhone() {
        return phone;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getNo() {
        return no;
    }

    public String getSetouttime() {
        return setouttime;
    }

    public String getServiceType() {
        return serviceType;
    }

    public boolean isSet_out_flag() {
        return set_out_flag;
    }

    public long getId() {
        return id;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    /**
     * The end coordinates and destination have setters, so the drop-off can change after
     * construction; the start point has none and keeps its constructed values.
     */
    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public String getReservationAddress() {
        return reservationAddress;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getRemark() {
        return remark;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public int getWaitMinutes() {
        return waitMinutes;
    }

    public void setWaitMinutes(int waitMinutes) {
        this.waitMinutes = waitMinutes;
    }

    public double getRealDistance() {
        return realDistance;
    }

    public void setRealDistance(double realDistance) {
        this.realDistance = realDistance;
    }

    /**
     * No method of this class assigns timeOut, so it keeps its initial 30 unless deserialization
     * restores another value.
     */
    public int getTimeOut() {
        return timeOut;
    }
}
