/*
 * Holds a recommended person's avatar, phone, nickname and real name as strings set once by the
 * constructor; only avatar, phone and real name have getters.
 */
package com.quaralix.xiangdaijiadr.bean;

/**
 * A person the driver recommended.
 */
public class MyTuiJianInfo {
    private String head_portrait;
    private String phone;
    private String nick_name;
    private String real_name;

    public MyTuiJianInfo(String head_portrait, String phone, String nick_name, String real_name) {
        this.head_portrait = head_portrait;
        this.phone = phone;
        this.nick_name = nick_name;
        this.real_name = real_name;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public String getPhone() {
        return phone;
    }

    public String getReal_name() {
        return real_name;
    }
}
