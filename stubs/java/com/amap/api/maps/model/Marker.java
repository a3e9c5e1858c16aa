/* Stand-in for the AMap 3D map SDK (not the real library): a marker placed on the map. */
package com.amap.api.maps.model;

public final class Marker {

    private final BitmapDescriptor icon;
    private final LatLng position;
    private Object object;

    public Marker(MarkerOptions options) {
        this.icon = options.icon;
        this.position = options.position;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public LatLng getPosition() {
        return position;
    }
}
