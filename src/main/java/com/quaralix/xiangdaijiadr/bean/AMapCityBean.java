/*
 * Immutable city record, set wholly by the constructor and read through getters. It is
 * Serializable, so it can travel in an Intent or Bundle.
 */
package com.quaralix.xiangdaijiadr.bean;

import java.io.Serializable;

/**
 * One city row of MyCityDatabase.
 */
public class AMapCityBean implements Serializable {
    private int id;
    private String name;
    private String adcode;
    private String citycode;
    private String level;
    private int parent;

    /**
     * All six values are stored as passed; nothing here checks or changes them afterwards.
     */
    public AMapCityBean(int id, String name, String adcode, String citycode, String level, int parent) {
        this.id = id;
        this.name = name;
        this.adcode = adcode;
        this.citycode = citycode;
        this.level = level;
        this.parent = parent;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getCitycode() {
        return citycode;
    }

    public String getLevel() {
        return level;
    }

    public int getParent() {
        return parent;
    }
}
