/*
 * One account entry held as five strings, amount and create_time included. They are set once by
 * the constructor, with no getters.
 */
package com.quaralix.xiangdaijiadr.bean;

/**
 * One account entry.
 */
public class MyAccountInfo {
    private String id;
    private String amount;
    private String remark;
    private String no;
    private String create_time;

    public MyAccountInfo(String id, String amount, String remark, String no, String create_time) {
        this.id = id;
        this.amount = amount;
        this.remark = remark;
        this.no = no;
        this.create_time = create_time;
    }
}
