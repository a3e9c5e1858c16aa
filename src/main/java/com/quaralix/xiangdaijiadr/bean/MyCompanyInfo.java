/*
 * Company record of id, phone and name, set by the constructor; only the phone can be read back.
 */
package com.quaralix.xiangdaijiadr.bean;

/**
 * The driver's company.
 */
public class MyCompanyInfo {
    private String id;
    private String phone;
    private String name;

    public MyCompanyInfo(String id, String phone, String name) {
        this.id = id;
        this.phone = phone;
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }
}
