/*
 * Passenger profile record. The constructor fills seventeen fields in one call, and statusList is
 * set separately. Getters read back the address, contact and identity parts. level, type, phone,
 * certificate_type and the urgent contact fields have no getter here.
 */
package com.quaralix.xiangdaijiadr.bean;

import java.util.List;

/**
 * A passenger's profile.
 */
public class Client {
    private int level;
    private String type;
    private String phone;
    private String post_code;
    private String urgent_name;
    private String urgent_phone;
    private String nick_name;
    private String certificate_type;
    private String head_portrait;
    private String county;
    private String province;
    private String city;
    private String address;
    private String email;
    private int gender;
    private String certificate_no;
    private String real_name;
    /**
     * Not set by the constructor, so it stays null until setStatusList is called.
     */
    private List<String> statusList;

    /**
     * The argument order differs from Driver's: here county comes before province. level and
     * gender are ints, while type and certificate_type are strings.
     */
    public Client(int level, String type, String phone, String post_code, String urgent_name, String urgent_phone,
                  String nick_name, String certificate_type, String head_portrait, String county, String province,
                  String city, String address, String email, int gender, String certificate_no, String real_name) {
        this.level = level;
        this.type = type;
        this.phone = phone;
        this.post_code = post_code;
        this.urgent_name = urgent_name;
        this.urgent_phone = urgent_phone;
        this.nick_name = nick_name;
        this.certificate_type = certificate_type;
        this.head_portrait = head_portrait;
        this.county = county;
        this.province = province;
        this.city = city;
        this.address = address;
        this.email = email;
        this.gender = gender;
        this.certificate_no = certificate_no;
        this.real_name = real_name;
    }

    public void setStatusList(List<String> statusList) {
        this.statusList = statusList;
    }

    public String getPost_code() {
        return post_code;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public String getCounty() {
        return county;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public String getCertificate_no() {
        return certificate_no;
    }

    public String getReal_name() {
        return real_name;
    }
}
