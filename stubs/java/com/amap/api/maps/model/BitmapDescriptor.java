/* Stand-in for the AMap 3D map SDK (not the real library): reference to an icon image. */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
