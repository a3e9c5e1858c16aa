/* Stand-in for the AMap 3D map SDK (not the real library): map controller that keeps camera, overlays and my-location state in memory. */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public static final int LOCATION_TYPE_LOCATE = 1;

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final LocationSource.OnLocationChangedListener locationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        // In this stub the fix is only copied; nothing is drawn and the camera
                        // does not move, whereas the real map shows the position.
                        lastLocation = new Location(location);
                    }
                }
            };

    private float zoom = 10f;
    private LatLng target = new LatLng(39.90923, 116.397428);
    private MyLocationStyle myLocationStyle;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private float myLocationRotateAngle;
    private Location lastLocation;

    AMap() {
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        if (update.hasZoom) {
            zoom = Math.max(3f, Math.min(20f, update.zoom));
        }
        if (update.target != null) {
            target = update.target;
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public void setMyLocationType(int type) {
        this.myLocationType = type;
    }

    public void setLocationSource(LocationSource source) {
        if (source == locationSource) {
            return;
        }
        LocationSource old = locationSource;
        locationSource = source;
        if (myLocationEnabled) {
            if (old != null) {
                old.deactivate();
            }
            if (source != null) {
                source.activate(locationListener);
            }
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(locationListener);
        } else {
            locationSource.deactivate();
        }
    }

    public void setMyLocationRotateAngle(float angle) {
        float a = angle % 360f;
        myLocationRotateAngle = a < 0 ? a + 360f : a;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /**
     * Markers and polylines are only kept in lists here; nothing is drawn.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options != null ? options : new MarkerOptions());
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options != null ? options : new PolylineOptions());
        polylines.add(polyline);
        return polyline;
    }
}
