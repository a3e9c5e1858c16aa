/*
 * Carries a list of AMapCityBean as one serializable object; the list is kept by reference, not
 * copied, and stays null after the no-argument constructor.
 */
package com.quaralix.xiangdaijiadr.bean;

import java.io.Serializable;
import java.util.List;

public class AMapCityData implements Serializable {
    private List<AMapCityBean> cityBeanList;

    public AMapCityData() { }

    public AMapCityData(List<AMapCityBean> cityBeanList) {
        this.cityBeanList = cityBeanList;
    }

    public List<AMapCityBean> getCityBeanList() {
        return cityBeanList;
    }

    public void setCityBeanList(List<AMapCityBean> cityBeanList) {
        this.cityBeanList = cityBeanList;
    }
}
