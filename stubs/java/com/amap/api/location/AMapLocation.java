/* Stand-in for the AMap location SDK (not the real library): a location fix with reverse-geocoded place data. */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    int errorCode;
    String errorInfo = "success";
    private String address;
    private String poiName;
    private String adCode;
    private String city;
    private int locationType;

    public AMapLocation(Location location) {
        super(location);
        // The type comes only from the provider name here: GPS gives 1, network gives 5, and any
        // other provider gives 0.
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            locationType = 1;
        } else if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
            locationType = 5;
        } else {
            locationType = 0;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getLocationType() {
        return locationType;
    }
}
