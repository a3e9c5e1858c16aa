/* Stand-in for the AMap 3D map SDK (not the real library): a camera change holding a zoom and/or a target. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    final boolean hasZoom;
    final float zoom;
    final LatLng target;

    CameraUpdate(boolean hasZoom, float zoom, LatLng target) {
        this.hasZoom = hasZoom;
        this.zoom = zoom;
        this.target = target;
    }
}
