/* Stand-in for the AMap location SDK (not the real library): callback for location results. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
