/* Stand-in for the AMap 3D map SDK (not the real library): offline map download states. */
package com.amap.api.maps.offlinemap;

public final class OfflineMapStatus {

    public static final int LOADING = 0;
    public static final int SUCCESS = 4;
    public static final int ERROR = -1;

    private OfflineMapStatus() {
    }
}
