/*
 * Carries one past order as the server reports it: number, creation time, status, payment status,
 * amount paid, pickup address and destination are fixed by the constructor. Phone, real name and
 * departure time start null and are filled later through their setters. Every value except id is
 * kept as a string, so amounts and times arrive already formatted.
 */
package com.quaralix.xiangdaijiadr.bean;

/**
 * One finished order in the driver's business records.
 */
public class MyHistoryOrderInfo {
    private int id;
    private String no;
    private String create_time;
    private String status;
    private String pay_status;
    private String real_pay;
    private String reservation_address;
    private String destination;
    private String phone;
    private String real_name;
    private String setouttime;

    /**
     * Leaves phone, real_name and setouttime null; callers that need them must call the matching
     * setters after construction.
     */
    public MyHistoryOrderInfo(int id, String no, String create_time, String status, String pay_status,
                              String real_pay, String reservation_address, String destination) {
        this.id = id;
        this.no = no;
        this.create_time = create_time;
        this.status = status;
        this.pay_status = pay_status;
        this.real_pay = real_pay;
        this.reservation_address = reservation_address;
        this.destination = destination;
    }

    public String getNo() {
        return no;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getReal_pay() {
        return real_pay;
    }

    public String getReservation_address() {
        return reservation_address;
    }

    public String getDestination() {
        return destination;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setSetouttime(String setouttime) {
        this.setouttime = setouttime;
    }
}
