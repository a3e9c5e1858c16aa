/*
 * Immutable rebate record: a double amount and its create_time text, both set in the constructor
 * and read by getters.
 */
package com.quaralix.xiangdaijiadr.bean;

/**
 * One rebate credited to the driver.
 */
public class MyFanLiInfo {
    private double amount;
    private String create_time;

    public MyFanLiInfo(double amount, String create_time) {
        this.amount = amount;
        this.create_time = create_time;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreate_time() {
        return create_time;
    }
}
