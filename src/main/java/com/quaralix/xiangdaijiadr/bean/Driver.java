/*
 * Driver profile record. One constructor call fills fifteen fields, and type and types can be set
 * later. Getters read back the company, name, contact, address and identity parts.
 */
package com.quaralix.xiangdaijiadr.bean;

import java.util.List;

/**
 * The signed-in driver's profile from /api/member.
 */
public class Driver {
    private String company;
    private String phone;
    private String post_code;
    private String type;
    private String nick_name;
    /**
     * An int here, unlike the String in Client; it has no getter.
     */
    private int certificate_type;
    private String head_portrait;
    private String province;
    private String county;
    private String city;
    private String address;
    private String email;
    private int gender;
    private String certificate_no;
    private String real_name;
    /**
     * Not set by the constructor, so it stays null until setTypes is called.
     */
    private List<String> types;

    /**
     * province comes before county here, the reverse of Client's constructor, so positional calls
     * must follow each class's own order.
     */
    public Driver(String company, String phone, String post_code, String type, String nick_name, int certificate_type,
                  String head_portrait, String province, String county, String city, String address, String email,
                  int gender, String certificate_no, String real_name) {
        this.company = company;
        this.phone = phone;
        this.post_code = post_code;
        this.type = type;
        this.nick_name = nick_name;
        this.certificate_type = certificate_type;
        this.head_portrait = head_portrait;
        this.province = province;
        this.county = county;
        this.city = city;
        this.address = address;
        this.email = email;
        this.gender = gender;
        this.certificate_no = certificate_no;
        this.real_name = real_name;
    }

    public String getCompany() {
        return company;
    }

    public String getPhone() {
        return phone;
    }

    public String getPost_code() {
        return post_code;
    }

    /**
     * type can be replaced after construction; it has no getter.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public String getProvince() {
        return province;
    }

    public String getCounty() {
        return county;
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

    public void setTypes(List<String> types) {
        this.types = types;
    }
}
