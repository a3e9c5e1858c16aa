/*
 * Keeps one withdrawal's amount, id, status and creation time as strings, all set once by the
 * constructor.
 */
package com.quaralix.xiangdaijiadr.bean;

/**
 * One withdrawal.
 */
public class MyTiXianInfo {
    private String amount;
    private String id;
    private String status;
    private String createTime;

    public MyTiXianInfo(String amount, String id, String status, String createTime) {
        this.amount = amount;
        this.id = id;
        this.status = status;
        this.createTime = createTime;
    }
}
